/*
 * Shows the chat list screen and switches between the list, the empty text and the error text as
 * the presenter reports load results. Each successful load builds a new adapter, swipe helper and
 * DeleteDialogHandler, so swipes, their confirmations and row taps all act on the current adapter.
 * The presenter is created in onCreateView, started in onResume and stopped in onPause. A
 * confirmed deletion also removes the chat from the adapter's list locally.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.map.App;
import com.eldevan.map.R;
import app.model.ChatSummary;
import app.nav.BaseNavFragment;
import common.util.CommonUtils;

import java.util.List;

/**
 * Фрагмент отображения списка диалоговых сессий
 */
public class DialogsFragment extends BaseNavFragment implements DialogsView {
    /**
     * Returned by getTitle.
     */
    public static final String TAG = "c.h.a.h.d.p";

    /**
     * Each state makes exactly one of the list, empty text and error text visible; see setState.
     */
    private enum State {
        LOADED, EMPTY, ERROR
    }

    /**
     * Created in onCreateView. The presenter's onEnter passes the same instance back through
     * accept.
     */
    public DialogsPresenter presenter;
    public DialogsAdapter adapter;
    /**
     * Kept so the next load can detach the old helper before attaching a new one.
     */
    public ItemTouchHelper swipeHelper;

    public View rootView;
    public RecyclerView recyclerView;
    public TextView errorText;
    public TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dialogs, container, false);

        // Ставим название фрагмента
        getActivity().setTitle(getString(R.string.fragment_dialogs_title));

        // Список диалоговых сессий
        recyclerView = rootView.findViewById(R.id.fragment_dialogs_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        errorText = rootView.findViewById(R.id.fragment_dialogs_error_text_view);
        emptyText = rootView.findViewById(R.id.fragment_dialogs_empty_text_view);

        // Создаем презентер
        presenter = new DialogsPresenterImpl(this);

        return rootView;
    }

    // Отображает диалоговые сессии
    public void showDialogs(List<ChatSummary> dialogs) {
        // Создаем адаптер для списка диалоговх сессий
        adapter = new DialogsAdapter(dialogs);

        // Обработчик для swipe-событий (удаление элементов списка)
        SwipeDeleteCallback deleteCallback = new SwipeDeleteCallback(this, getActivity());
        // The callback fetches the adapter through getAdapter when a swipe happens, so it uses
        // whichever adapter is current.
        // One helper at a time: the one from an earlier load is detached first.
        if (swipeHelper != null) {
            swipeHelper.attachToRecyclerView(null);
        }
        swipeHelper = new ItemTouchHelper(deleteCallback);
        swipeHelper.attachToRecyclerView(recyclerView);

        // Обработчик удаления диалога
        adapter.listener = new DeleteDialogHandler(this);

        // Загружаем данные в список
        recyclerView.setAdapter(adapter);
        // Shows the list and hides both the empty and error texts.
        setState(State.LOADED);
    }

    // Список пуст
    public void showEmpty() {
        setState(State.EMPTY);
    }

    public void showError(String message) {
        // Only switches visibility. The message argument is not displayed; the user sees the fixed
        // error text from the layout.
        setState(State.ERROR);
    }

    public void showDeleteError(String error) {
        // The server or network error text is substituted into a formatted string resource.
        Toast.makeText(App.instance, getString(R.string.fragment_dialogs_delete_dialog_error, error), Toast.LENGTH_LONG).show();
    }

    public void onDialogDeleted(ChatSummary dialog) {
        CommonUtils.showToast(this, R.string.fragment_dialogs_delete_dialog_success, App.instance, Toast.LENGTH_LONG);

        // Удаляем диалог из списка на клиенте
        DialogsAdapter adapter = this.adapter;
        // indexOf matches by equals. The chat passed in is the one taken from items when the row
        // was swiped, so it finds that row.
        int index = adapter.items.indexOf(dialog);
        adapter.items.remove(index);
        // Notifying only the removed position after removing from items keeps the remaining
        // positions consistent and animates just that row.
        adapter.notifyItemRemoved(index);
    }

    @Override
    public void accept(DialogsPresenter presenter) {
        // Called from the presenter's onEnter on every resume.
        this.presenter = presenter;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_dialogs_title;
    }

    // Устанавливает видимость элементов управления при загрузке сессий
    public final void setState(State state) {
        // LOADED shares its branch with default, so any state other than ERROR or EMPTY shows the
        // list.
        switch (state) {
            case ERROR:
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                break;

            case EMPTY:
                errorText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                break;

            case LOADED:
            default:
                errorText.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list and subscribes to bus refreshes. onPause removes that
        // subscription.
        presenter.onEnter();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onLeave();
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    /**
     * These static accessors return whatever is current at call time. adapter stays null until the
     * first showDialogs, and presenter until onCreateView.
     */
    public static DialogsAdapter getAdapter(DialogsFragment fragment) {
        return fragment.adapter;
    }

    public static DialogsPresenter getPresenter(DialogsFragment fragment) {
        return fragment.presenter;
    }
}
