/*
 * Controller type for the messages screen that adds nothing to TabCallback.
 */
package app.messages;

import app.nav.TabCallback;

public interface MessagesController extends TabCallback {
}
