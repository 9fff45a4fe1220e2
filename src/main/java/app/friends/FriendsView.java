/*
 * Marks the friends screen as a ValueCallback that receives its FriendsPresenter.
 */
package app.friends;

import app.nav.ValueCallback;

public interface FriendsView extends ValueCallback<FriendsPresenter> {

}
