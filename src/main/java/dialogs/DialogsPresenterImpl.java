/*
 * Loads the signed-in user's chat list from the API and reports it to DialogsFragment. It also
 * deletes a chat on request and fetches a user's details for opening a chat. Each request sends
 * the stored profile id together with a signature made from it by CommonUtils.sign. Load and
 * delete results reach the fragment by casting view to DialogsFragment, while user details are
 * posted to the event bus instead.
 */
package dialogs;

import app.events.RxEventBus;
import app.model.AppPreferences;
import app.model.ChatSummary;
import app.network.ApiRepository;
import app.network.SchedulerTransformers;
import common.util.CommonUtils;

/**
 * Презентер фрагмента отображения списка диалоговых сессий
 */
public class DialogsPresenterImpl implements DialogsPresenter {
    public DialogsView view;
    public ApiRepository api;
    public RxEventBus bus;

    public DialogsPresenterImpl(DialogsView view) {
        this.view = view;
        this.bus = RxEventBus.getInstance();
        this.api = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        // Hands this presenter to the view again on every entry.
        view.accept(this);

        // Обновляем список диалогов по событию 400
        bus.subscribeLast(400, this, event -> loadDialogs());

        // Подгружаем диалоги
        loadDialogs();
    }

    @Override
    public void onLeave() {
        // Pairs with the subscribeLast in onEnter, which registered this presenter as the owner.
        bus.unregister(this);
    }

    // Подгружаем диалоги с сервера
    public void loadDialogs() {
        String profileId = AppPreferences.getProfileId();
        // The same signing step is repeated in openChat and deleteDialog.
        String hash = CommonUtils.sign(profileId, "YOUR_API_SALT");

        // An empty result selects the empty state, a non-empty one rebuilds the list through
        // showDialogs, and any error selects the error state.
        api.apiService.getUserDialogs(profileId, hash).compose(SchedulerTransformers.applySchedulers())
                .subscribe(result -> {
                    // Передаем диалоги в список
                    if (result.isEmpty())
                        ((DialogsFragment) view).showEmpty();
                    else
                        ((DialogsFragment) view).showDialogs(result);
                }, e -> {
                    // Уведомляем об ошибке
                    ((DialogsFragment) view).showError(e.getLocalizedMessage());
                });
    }

    // Запрашиваем данные пользователя
    public void openChat(String userId) {
        String profileId = AppPreferences.getProfileId();
        String hash = CommonUtils.sign(profileId, "YOUR_API_SALT");

        api.getUserInfo(profileId, hash, userId)
                .subscribe(result -> {
                    // Отправляем результат в шину событий
                   bus.post(210, result);
                });
    }

    //Удаление диалога
    public void deleteDialog(ChatSummary dialog) {
        String profileId = AppPreferences.getProfileId();
        String hash = CommonUtils.sign(profileId, "YOUR_API_SALT");

        // A response with success false carries the server's text in result.error. A network
        // failure instead reports the exception's localized message.
        api.apiService.deleteUserDialog(profileId, dialog.userId, hash).compose(SchedulerTransformers.applySchedulers()).subscribe(result -> {
            if (result.success) {
                // Диалог удален на сервере и клиенте
                ((DialogsFragment) view).onDialogDeleted(dialog);
            } else {
                // Уведомляем об ошибке на сервере
                ((DialogsFragment) view).showDeleteError(result.error);
            }
        }, e -> {
            // Уведомляем об ошибке при сетевых запросах
            ((DialogsFragment) view).showDeleteError(e.getLocalizedMessage());
        });
    }
}
