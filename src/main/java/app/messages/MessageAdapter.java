/*
 * Lists chat messages, with the layout chosen by sender. Messages whose fromUserId equals the
 * stored profile id use the own-message layout; all others use the other-user layout. Each row
 * shows the body and a date, relative when under a day old and fixed otherwise. The list is copied
 * at construction, so new data needs a new adapter.
 */
package app.messages;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppPreferences;
import app.model.ChatMessage;

import com.eldevan.map.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    public List<ChatMessage> messages;

    public MessageAdapter(List<ChatMessage> messages) {
        this.messages = new ArrayList<>(messages);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        ChatMessage message = messages.get(position);
        messageViewHolder.messageTextView.setText(message.body);

        // A null timestamp shows as empty text.
        messageViewHolder.dateTextView.setText(formatDatePretty(message.timestamp));
    }

    private CharSequence formatDatePretty(Date date) {
        if (date == null) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Formats with the device's default locale and time zone, as hour:minute day.month.year.
        SimpleDateFormat defaultDateFormat = new SimpleDateFormat("HH:mm dd.MM.yyyy");
        long when = date.getTime();
        long now = System.currentTimeMillis();
        // A message 23 hours old shows relative time and one 25 hours old shows the fixed format;
        // future timestamps also take the relative branch.
        if (when + DateUtils.DAY_IN_MILLIS > now) {
            return DateUtils.getRelativeTimeSpanString(when, now, DateUtils.SECOND_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NUMERIC_DATE);
        }
        return defaultDateFormat.format(cal.getTime());
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater =
                LayoutInflater.from(parent.getContext());
        // View type 0 comes from getItemViewType for the user's own messages.
        if (viewType == 0) {
            return new MessageViewHolder(
                    inflater.inflate(R.layout.item_my_message, parent, false));
        } else {
            return new MessageViewHolder(
                    inflater.inflate(R.layout.item_user_message, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        // A null or empty fromUserId always counts as another user's message.
        if (!TextUtils.isEmpty(message.fromUserId)) {
            if (message.fromUserId.equals(AppPreferences.getProfileId())) {
                return 0;
            }
        }
        return 1;
    }


    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ConstraintLayout container;
        public TextView messageTextView;
        public TextView dateTextView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            container = (ConstraintLayout) itemView;
            messageTextView = container.findViewById(R.id.item_message_text);
            dateTextView = container.findViewById(R.id.item_message_date);
        }

        @Override
        public void onClick(View v) {

        }
    }


}
