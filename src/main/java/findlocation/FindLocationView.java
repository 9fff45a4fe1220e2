package findlocation;

import app.nav.ValueCallback;

/**
 * Интерфейс фрагмента поиска локации пользователя
 */
public interface FindLocationView extends ValueCallback<FindLocationPresenter> {
}
