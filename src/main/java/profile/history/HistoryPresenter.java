package profile.history;

import app.nav.TabCallback;

/**
 * Presenter interface for the history screen
 */
public interface HistoryPresenter extends TabCallback {

}
