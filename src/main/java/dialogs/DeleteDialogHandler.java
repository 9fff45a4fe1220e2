/*
 * Asks the user to confirm deleting one chat and routes the answer. Yes hands the chat to the
 * presenter's deleteDialog; No redraws the list. DialogsFragment creates one per list load and
 * stores it in the adapter's listener field, where the swipe callback finds it.
 */
package dialogs;

import androidx.appcompat.app.AlertDialog;

import com.eldevan.map.R;
import app.model.ChatSummary;

/**
 * Реализация диалогового окна удаления
 */
public class DeleteDialogHandler implements DialogsAdapter.DeleteListener {
    /**
     * The owning fragment. Its presenter and adapter are read when a button is pressed, so the
     * answer reaches whichever ones are current then. DialogsAdapter's click handlers also read
     * this field to reach the presenter.
     */
    public final DialogsFragment fragment;

    public DeleteDialogHandler(DialogsFragment fragment) {
        this.fragment = fragment;
    }

    public void confirmDelete(int position, ChatSummary chat) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());

        // Диалог с вопросом
        builder.setTitle(R.string.fragment_dialogs_delete_dialog_warning);
        builder.setMessage(fragment.getString(R.string.fragment_dialogs_delete_dialog_are_you_sure, chat.userName));

        // Выбор "да"
        builder.setPositiveButton(R.string.yes, (dialog, which) -> ((DialogsPresenterImpl) DialogsFragment.getPresenter(fragment)).deleteDialog(chat));

        // Выбор "нет" - обновляем список, чтобы вернуть элемент
        builder.setNegativeButton(R.string.no, (dialog, which) -> DialogsFragment.getAdapter(fragment).notifyDataSetChanged());

        // Вид диалогового окна
        builder.setIcon(R.drawable.ic_warning);

        // Открываем окно
        builder.show();
    }
}
