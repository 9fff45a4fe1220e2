/*
 * Contract for the invite screen: it receives its InviteFriendPresenter through accept.
 */
package app.invite;

import app.nav.ValueCallback;

public interface InviteFriendView extends ValueCallback<InviteFriendPresenter> {}
