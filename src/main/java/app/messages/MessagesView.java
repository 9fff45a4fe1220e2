/*
 * View contract of the messages screen, which receives its controller through accept.
 */
package app.messages;

import app.nav.ValueCallback;

public interface MessagesView extends ValueCallback<MessagesController> {
}
