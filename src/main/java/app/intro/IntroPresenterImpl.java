/*
 * Pairs with IntroFragment through the shared RxEventBus singleton. On entering it posts false to
 * events 101 and 102 and registers itself with the view through accept. On leaving it posts true
 * to both events and unregisters from the bus.
 */
package app.intro;

import app.events.RxEventBus;
import app.network.ApiRepository;

public class IntroPresenterImpl implements IntroPresenter {

    public IntroView view;
    public RxEventBus eventBus;

    public IntroPresenterImpl(IntroView view) {
        this.view = view;
        this.eventBus = RxEventBus.getInstance();
        ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        eventBus.post(101, false);
        eventBus.post(102, false);
        view.accept(this);
    }

    @Override
    public void onLeave() {
        eventBus.post(101, true);
        eventBus.post(102, true);
        eventBus.unregister(this);
    }
}
