/*
 * Presenter for the invite screen that keeps its view and the shared event bus. Entering the tab
 * does nothing, and leaving it unregisters this presenter from the bus.
 */
package app.invite;

import app.events.RxEventBus;
import app.nav.TabCallback;

import app.network.ApiRepository;

public class InviteFriendPresenter implements TabCallback {
    public RxEventBus eventBus;

    public InviteFriendView view;

    public InviteFriendPresenter(InviteFriendView view) {
        this.view = view;
        eventBus = RxEventBus.getInstance();
        ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onLeave() {
        eventBus.unregister(this);
    }
}
