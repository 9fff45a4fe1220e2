/*
 * Loads the conversation with the user in chatInfo and marks incoming unread messages as read.
 * onEnter registers two bus handlers: type 206 stores a new ChatSummary and reloads, and type 400
 * reloads the current one. Each load replaces the fragment's adapter with a fresh MessageAdapter.
 * Each unread message sent to this profile then gets a setOldMessage call, and each call triggers
 * a new-message count refresh that is saved and posted as type 401.
 */
package app.messages;

import common.util.CommonUtils;
import app.model.AppPreferences;
import app.model.ApiResponse;
import app.model.ChatMessage;
import app.model.ChatSummary;
import app.events.RxEventBus;
import app.network.ApiRepository;
import app.network.SchedulerTransformers;

import com.eldevan.map.R;

import java.util.ArrayList;
import java.util.List;

public class MessagesControllerImpl implements MessagesController {
    public MessagesView view;
    /**
     * Set only by the type 206 handler; loadMessages reads userId and userName from it.
     */
    public ChatSummary chatInfo;
    public RxEventBus eventBus;
    public ApiRepository api;

    public MessagesControllerImpl(MessagesView view) {
        this.view = view;
        this.eventBus = RxEventBus.getInstance();
        this.api = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        view.accept(this);
        eventBus.subscribeLast(400, this, object -> {
            loadMessages();
        });
        eventBus.subscribeLast(206, this, object -> {
            chatInfo = (ChatSummary) object;
            loadMessages();
        });
    }

    /**
     * Called with the sendMessage response; a success reloads the conversation so the sent message
     * shows.
     */
    public void onNewMessage(ApiResponse response) throws Exception {
        if (response.success) {
            loadMessages();
        }
    }

    /**
     * Also serves as the completion handler for sendMessage.
     */
    public void onLoadFailed() throws Exception {
        eventBus.post(100, false);
    }

    @Override
    public void onLeave() {
        eventBus.unregister(this);
    }

    public void loadMessages() {
        eventBus.post(100, true);
        {
            // Copying chatInfo into a local lets the callback use the chat the request was made
            // for, even if a 206 event replaces chatInfo in the meantime.
            ChatSummary chat = chatInfo;
            String profileId = AppPreferences.getProfileId();
            String authHash = CommonUtils.sign(profileId, "YOUR_API_SALT");
            api.apiService.getChatMessages(profileId, chat.userId, "0", authHash)
                    .compose(SchedulerTransformers.applySchedulers())
                    .subscribe(allMessages -> {
                        // An empty result shows the empty text and hides the list, leaving the
                        // previous adapter unused.
                        if (allMessages.isEmpty()) {
                            ((MessagesFragment) view).showEmptyState();
                        } else {
                            MessagesFragment fragment = (MessagesFragment) view;
                            fragment.getActivity().setTitle(fragment.getString(R.string.fragment_messages_title_with, chat.userName));
                            fragment.showState(null);
                            // Each load builds a new adapter and scrolls to the last message at
                            // index size - 1.
                            fragment.adapter = new MessageAdapter(allMessages);
                            fragment.recyclerView.setAdapter(fragment.adapter);
                            fragment.recyclerView.scrollToPosition(allMessages.size() - 1);
                            // unread messages addressed to the current profile get marked as read
                            List<String> idForRead = new ArrayList<>();
                            for (ChatMessage message : allMessages) {
                                // Three unread messages addressed to this profile lead to three
                                // setOldMessage calls and three count refreshes.
                                if (message.readFlag.equals("0") && message.toUserId.equals(AppPreferences.getProfileId())) {
                                    idForRead.add(message.messageId);
                                }
                            }
                            eventBus.post(100, true);
                            for (String messageId : idForRead) {
                                String messageHash = CommonUtils.sign(messageId, "YOUR_API_SALT");
                                // Failures go to NoOpErrorConsumer, so a message that failed to be
                                // marked stays unread until a later load.
                                api.apiService.setOldMessage(messageId, messageHash)
                                        .compose(SchedulerTransformers.applySchedulers())
                                        .subscribe(readResponse -> {
                                            String readerId = AppPreferences.getProfileId();
                                            String readerHash = CommonUtils.sign(readerId, "YOUR_API_SALT");
                                            api.getNewMessageCount(readerId, readerHash)
                                                    .subscribe(messageCountResponse -> {
                                                        // The whole count response is saved, and its
                                                        // resultId, when present, is posted to type 401
                                                        // listeners.
                                                        AppPreferences.saveLastMessageCount(messageCountResponse);
                                                        if (messageCountResponse.resultId != null) {
                                                            RxEventBus.getInstance().post(401, messageCountResponse.resultId);
                                                        }
                                                    }, NoOpErrorConsumer.INSTANCE, () -> {
                                                        eventBus.post(100, false);
                                                    });
                                        }, NoOpErrorConsumer.INSTANCE);
                            }
                        }
                    }, throwable -> {
                        ((MessagesFragment) view).showError(throwable.getLocalizedMessage());
                        eventBus.post(100, false);
                    }, () -> {
                        eventBus.post(100, false);
                    });
        }
    }

}
