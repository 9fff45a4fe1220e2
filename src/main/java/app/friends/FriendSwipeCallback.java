/*
 * Turns a swipe on a row into the adapter listener's onSwiped call, passing the row's current
 * adapter position and the item at that position. Swipe directions and drawing come from
 * BaseSwipeCallback.
 */
package app.friends;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.BaseSwipeCallback;

public class FriendSwipeCallback extends BaseSwipeCallback {

    public final FriendsFragment fragment;

    public FriendSwipeCallback(FriendsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        FriendsAdapter adapter = FriendsFragment.getAdapter(this.fragment);
        int position = viewHolder.getAdapterPosition();
        adapter.listener.onSwiped(position, adapter.items.get(position));
    }
}
