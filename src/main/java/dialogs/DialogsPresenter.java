package dialogs;

import app.nav.TabCallback;

/**
 * Интерфейс презентера фрагмента диалоговых сессий
 */
public interface DialogsPresenter extends TabCallback {
}
