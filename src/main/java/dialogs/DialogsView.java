package dialogs;

import app.nav.ValueCallback;

/**
 * Интерфейс отображения списка диалоговых сессий
 */
public interface DialogsView extends ValueCallback<DialogsPresenter> {
}
