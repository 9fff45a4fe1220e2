/*
 * Binds a list of events to rows of item_place: each row shows a picture loaded through Glide, a
 * name, a description and a start time, and a tap on the row is forwarded to the adapter's
 * listener. The adapter copies the list it is given, so later changes to the caller's list do not
 * appear until a new adapter is built. The listener field must be set before any row is tapped,
 * because the view holder calls it directly.
 */
package app.ui.places;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.event.Event;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * The adapter's own copy of the events; row positions index straight into it, and getItemCount
   * returns its size.
   */
  public List<Event> places;
  /**
   * Set by the owner after construction; PlaceViewHolder.onItemClicked calls it without a null
   * check.
   */
  public OnPlaceClickListener listener;

  public PlacesAdapter(List<Event> places) {
    this.places = new ArrayList<>(places);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
    // Inflates without attaching to the parent because RecyclerView attaches the row itself; the
    // layout's root must be a ConstraintLayout, since PlaceViewHolder casts it.
    return new PlaceViewHolder(
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_place, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    PlacesAdapter.PlaceViewHolder holder = (PlacesAdapter.PlaceViewHolder) viewHolder;
    // Stores the event on the holder so that a later tap reports the event now bound to this
    // recycled row.
    holder.place = places.get(position);
    Context context = holder.root.getContext();
    // The stub drawable is shown while the picture is loading.
    RequestOptions options = new RequestOptions().placeholder(context.getResources().getDrawable(R.drawable.ic_place_image_stub));
    RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().apply(options);
    builder.load(holder.place.pictureUrl);
    builder.into(holder.imageView);
    holder.nameView.setText(holder.place.name);
    holder.descriptionView.setText(holder.place.description);
    // A null result from parseStartDate leaves the date text empty.
    Date date = holder.place.parseStartDate();
    CharSequence dateToShow;
    if (date == null) {
      dateToShow = "";
    } else {
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm dd.MM.yyyy");
      long eventTime = date.getTime();
      long now = System.currentTimeMillis();
      // Future dates are shown relative to now, past ones as an absolute date.
      if (eventTime > now) {
        // For a start time 90 minutes ahead, the text is a span relative to now, with seconds as
        // the smallest unit and abbreviated, numeric formatting.
        dateToShow = DateUtils.getRelativeTimeSpanString(eventTime, now, DateUtils.SECOND_IN_MILLIS,
            DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NUMERIC_DATE);
      } else {
        // A time equal to now or in the past uses the hour:minute day.month.year pattern.
        dateToShow = dateFormatter.format(cal.getTime());
      }
    }
    holder.dateView.setText(dateToShow);
    // Row taps are emitted through RxView and reach onItemClicked, which passes the bound event to
    // the listener.
    RxView.clicks(holder.root).subscribe(holder::onItemClicked);
  }

  @Override
  public int getItemCount() {
    return places.size();
  }

  /**
   * Looks up the row's child views once by id and keeps them for each later bind.
   */
  public class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Event place;
    public ConstraintLayout root;
    public ImageView imageView;
    public TextView nameView;
    public TextView descriptionView;
    public TextView dateView;

    public PlaceViewHolder(View itemView) {
      super(itemView);
      root = (ConstraintLayout) itemView;
      imageView = root.findViewById(R.id.item_place_image_view);
      nameView = root.findViewById(R.id.item_place_name_text_view);
      descriptionView = root.findViewById(R.id.item_place_description_text_view);
      dateView = root.findViewById(R.id.item_place_date_text_view);
    }

    public void onItemClicked(Object o) throws Exception {
      listener.onPlaceClick(place);
    }

    @Override
    public void onClick(View view) {

    }
  }

  public interface OnPlaceClickListener {
    void onPlaceClick(Event place);
  }
}
