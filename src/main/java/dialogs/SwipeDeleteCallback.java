/*
 * On a swipe, looks up the swiped chat in the current adapter and asks its DeleteDialogHandler to
 * confirm the deletion. The row stays removed from view until the user answers.
 */
package dialogs;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ChatSummary;
import app.widget.BaseSwipeCallback;

/**
 * Callback удаления
 */
public class SwipeDeleteCallback extends BaseSwipeCallback {
    public final DialogsFragment fragment;

    public SwipeDeleteCallback(DialogsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        DialogsAdapter adapter = DialogsFragment.getAdapter(fragment);
        // The position is read at swipe time and indexes the adapter's items list.
        int position = viewHolder.getAdapterPosition();
        ChatSummary chat = adapter.items.get(position);
        ((DeleteDialogHandler) adapter.listener).confirmDelete(position, chat);
    }
}
