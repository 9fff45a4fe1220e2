/*
 * Hosts the chat screen: a message list, an input box, a send button, and switching among the
 * list, the empty text and the error text. onCreateView makes a new MessagesControllerImpl for
 * this fragment. onResume and onPause call onEnter and onLeave, so bus handlers live only while
 * the fragment is resumed. Sending reads and clears the input, sends the text through the
 * controller's api, and puts the text back if the send fails.
 */
package app.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.util.CommonUtils;
import app.nav.BaseNavFragment;
import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;

public class MessagesFragment
        extends BaseNavFragment
        implements MessagesView {

    /**
     * getTitle returns this value.
     */
    public static final String TAG = "c.h.a.h.l.q";
    public MessagesController controller;
    public MessageAdapter adapter;
    public View rootView;
    public RecyclerView recyclerView;
    public EditText inputEditText;
    public ImageView sendButton;
    public TextView errorText;
    public TextView emptyText;

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the controller's bus handlers, so no handler touches this fragment while it
        // is paused.
        controller.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onEnter();
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    public void showError(String error) {
        // The error string is not shown; only the error text view is made visible.
        showState(errorText);
    }

    public void showEmptyState() {
        showState(emptyText);
    }

    /** Shows one of the list (null), the empty text and the error text. */
    public void showState(TextView shown) {
        // For example, showState(emptyText) hides the list, shows the empty text and hides the
        // error text.
        recyclerView.setVisibility(shown == null ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(shown == emptyText ? View.VISIBLE : View.GONE);
        errorText.setVisibility(shown == errorText ? View.VISIBLE : View.GONE);
    }

    @Override
    public void accept(MessagesController controller) {
        this.controller = controller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_messages, container, false);

        recyclerView = rootView.findViewById(R.id.fragment_messages_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        inputEditText = rootView.findViewById(R.id.fragment_messages_input_edit_text);
        sendButton = rootView.findViewById(R.id.fragment_messages_send_button);
        errorText = rootView.findViewById(R.id.fragment_messages_error_text_view);
        emptyText = rootView.findViewById(R.id.fragment_messages_empty_text_view);
        // The input is cleared before sending and restored only in the error handler, so a failed
        // send keeps what was typed.
        RxView.clicks(sendButton).subscribe(v -> {
                    String text = inputEditText.getText().toString();
                    inputEditText.getText().clear();
                    // Empty input is not sent, but the field is still cleared.
                    if (!text.isEmpty()) {
                        MessagesControllerImpl messagesController = (MessagesControllerImpl) controller;
                        String profileId = CommonUtils.getProfileId(true, messagesController.eventBus, 100);
                        // Needs chatInfo to have been set by a type 206 event before the first
                        // send.
                        String toProfileId = messagesController.chatInfo.userId;
                        messagesController.api.sendMessage(profileId, toProfileId, text)
                                .subscribe(response -> messagesController.onNewMessage(response),
                                        error -> {
                                            inputEditText.setText(text);
                                            Toast.makeText(App.instance, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                            messagesController.onLoadFailed();
                                        },
                                        () -> messagesController.onLoadFailed());
                    }
                }
        );
        // The controller is created after the click handler is set up; the handler reads
        // controller only when the button is clicked.
        controller = new MessagesControllerImpl(this);
        return rootView;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_messages_title;
    }
}
