/*
 * Presenter for the session tab. On entering, it fetches the profile's signed count of new
 * messages, saves it and posts it on the event bus. On leaving, it schedules periodic tracking.
 * The open methods turn notification records or ids into bus events: code 206 for a chat and 210
 * for a user.
 */
package app.session;

import app.model.ApiResponse;
import app.model.AppPreferences;
import app.model.ChatSummary;
import app.model.NotificationInfo;
import app.model.NotificationRecord;
import app.model.UserDetails;
import app.events.RxEventBus;
import app.location.TrackingScheduler;
import app.nav.TabCallback;
import app.network.ApiRepository;

import common.util.CommonUtils;

public class SessionPresenter implements TabCallback {
    public RxEventBus eventBus;
    public ApiRepository api;

    /**
     * The view argument is not stored; only the bus and API singletons are fetched.
     */
    public SessionPresenter(SessionView view) {
        eventBus = RxEventBus.getInstance();
        api = ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        String profileId = CommonUtils.getProfileId(true, eventBus, 100);
        api.getNewMessageCount(
                profileId,
                CommonUtils.sign(profileId, "API_SECRET_PLACEHOLDER")
        ).subscribe(
                messageCount -> {
                    AppPreferences.saveLastMessageCount(messageCount);
                    RxEventBus.getInstance().post(401, messageCount.resultId);
                },
                ErrorLogger.INSTANCE,
                () -> eventBus.post(100, false)
        );
    }

    @Override
    public void onLeave() {
        // 1800000 ms is 30 minutes.
        TrackingScheduler.schedulePeriodic(1800000L);
    }

    public void openChat(NotificationInfo notificationInfo) {
        // Maps the notification's recordId to userId and copies the user name.
        ChatSummary chatSummary = new ChatSummary();
        chatSummary.userId = notificationInfo.recordId;
        chatSummary.userName = notificationInfo.userName;
        eventBus.post(206, chatSummary);
    }

    public void openUser(NotificationRecord locationUpdate) {
        // The UserDetails carries only the id; openUser(String) posts under the same code 210.
        ApiResponse response = new UserDetails();
        response.resultId = locationUpdate.recordId;
        eventBus.post(210, response);
    }

    public void openUser(String userId) {
        ApiResponse response = new UserDetails();
        response.resultId = userId;
        eventBus.post(210, response);
    }
}
