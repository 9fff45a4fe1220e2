/*
 * Contract for the session view: it receives its SessionPresenter through accept.
 */
package app.session;

import app.nav.ValueCallback;

public interface SessionView extends ValueCallback<SessionPresenter> {
}
