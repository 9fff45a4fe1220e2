package profile.history;

import app.nav.ValueCallback;

/**
 * View interface for the history screen
 */
public interface HistoryView extends ValueCallback<HistoryPresenter> {
}
