/*
 * Binds a list of chat summaries to RecyclerView rows showing the partner's avatar, name, last
 * message, date and an unread badge. The adapter copies the given list into items. The swipe
 * callback reads that copy, and DialogsFragment.onDialogDeleted shrinks it, so it is the list that
 * must stay in step with the rows. Taps on a row or its avatar reach the presenter through
 * listener, which must be a DeleteDialogHandler by the time any tap arrives.
 */
package dialogs;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.eldevan.map.R;
import app.model.ChatSummary;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Рекуклер-вью адаптер диалоговой сессии - отображает список пользователей,
 * последние сообщения, даты отправки сообщений
 */
public class DialogsAdapter extends RecyclerView.Adapter<DialogsAdapter.DialogViewHolder> {

    /**
     * The adapter's own mutable list. Any removal must be followed by a notify call so
     * RecyclerView positions keep matching the entries.
     */
    public List<ChatSummary> items;
    /**
     * Set by DialogsFragment.showDialogs right after construction. The holder's click handlers and
     * SwipeDeleteCallback both cast it to DeleteDialogHandler.
     */
    public DeleteListener listener;

    public DialogsAdapter(List<ChatSummary> dialogs) {
        // Copying into a new ArrayList keeps later removals from touching the caller's list.
        this.items = new ArrayList<>(dialogs);
    }

    public class DialogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ConstraintLayout root;
        public ConstraintLayout messagesLayout;
        public CircleImageView thumbnail;
        public TextView userName;
        public TextView messageText;
        public TextView dateText;
        public CardView newCountView;
        public TextView newCountText;
        /**
         * The chat this holder shows. It is replaced on every bind, so a recycled holder's click
         * handlers act on the row's current chat.
         */
        public ChatSummary dialog;

        public DialogViewHolder(View itemView) {
            super(itemView);

            root = (ConstraintLayout) itemView;

            messagesLayout = root.findViewById(R.id.item_dialog_user_messages_layout);
            thumbnail = root.findViewById(R.id.item_dialog_user_thumbnail_image);
            userName = root.findViewById(R.id.item_dialog_user_name_text_view);
            messageText = root.findViewById(R.id.item_dialog_message_text_view);
            dateText = root.findViewById(R.id.item_dialog_message_date_text_view);

            newCountView = root.findViewById(R.id.item_dialog_new_count_view);
            newCountText = root.findViewById(R.id.item_dialog_new_count_text_view);
        }

        // Отправляем выбранный диалог в шину событий
        public void onDialogClicked(Object obj) throws Exception {
            ((DialogsPresenterImpl) DialogsFragment.getPresenter(((DeleteDialogHandler) listener).fragment)).bus.post(206, dialog);
        }

        /**
         * Takes the bound chat's userId and asks the presenter to fetch that user. The fetched
         * details are posted to the event bus, not returned here.
         */
        public void onUserClicked(Object obj) throws Exception {
            // Same cast as onDialogClicked. dialog is null until onBindViewHolder has run for this
            // holder.
            String userId = dialog.userId;
            ((DialogsPresenterImpl) DialogsFragment.getPresenter(((DeleteDialogHandler) listener).fragment)).openChat(userId);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DialogViewHolder holder, int position) {
        // Текущий диалог
        ChatSummary dialog = items.get(position);
        // Stored on the holder because the click handlers subscribed below run later and read the
        // chat from there.
        holder.dialog = dialog;

        // ===========================================
        // Реагируем на клики по диалогу
        // ===========================================

        RxView.clicks(holder.messagesLayout).subscribe(obj -> {
            holder.onDialogClicked(obj);
        });

        // ===========================================
        // Загружаем данные в layout-view
        // ===========================================

        RequestBuilder<Bitmap> thumbnailRequest = Glide
                .with(holder.root.getContext())
                .asBitmap()
                .apply(new RequestOptions()
                .placeholder(holder.root.getContext()
                .getResources()
                .getDrawable(R.drawable.ic_man_user_image_stub)));

        // Glide loads the bitmap asynchronously. The stub drawable set as placeholder shows in the
        // avatar until the image arrives.
        thumbnailRequest.load(dialog.imageUrl);
        thumbnailRequest.into(holder.thumbnail);

        RxView.clicks(holder.thumbnail).subscribe(obj -> {
            holder.onUserClicked(obj);
        });

        holder.userName.setText(dialog.userName);
        holder.messageText.setText(dialog.lastMessage);

        String date;
        // A chat without a last message time shows an empty date instead of failing on format.
        if (dialog.lastTime == null) {
            date = "";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dialog.lastTime);
            // Only the day is kept: two-digit day, two-digit month and four-digit year separated
            // by dots, with the time of day dropped.
            date = new SimpleDateFormat("dd.MM.yyyy").format(calendar.getTime());
        }
        holder.dateText.setText(date);

        // The badge is hidden for the string "0" or an empty string. Any other string, for example
        // "3", is shown exactly as given.
        if (dialog.newCount.equals("0") || dialog.newCount.isEmpty()) {
            holder.newCountView.setVisibility(View.GONE);
        } else {
            holder.newCountView.setVisibility(View.VISIBLE);
            holder.newCountText.setText(dialog.newCount);
        }
    }

    @Override
    public DialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout-view диалога (сообщение - автор и дата отправки)
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog, parent, false);
        return new DialogViewHolder(itemView);
    }

    /**
     * Has no methods. Callers cast it to DeleteDialogHandler to reach confirmDelete and the
     * fragment.
     */
    public interface DeleteListener {
    }
}
