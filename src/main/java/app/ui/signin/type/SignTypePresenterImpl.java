/*
 * Presenter for the sign-type screen: it holds the view and the shared RxEventBus that the
 * fragment posts to, hands itself back through accept on onEnter, and unregisters from the bus on
 * onLeave.
 */
package app.ui.signin.type;

import app.events.RxEventBus;
import app.network.ApiRepository;

public class SignTypePresenterImpl implements SignTypePresenter {
    public SignTypeView view;

    public RxEventBus eventBus;

    public SignTypePresenterImpl(SignTypeView view) {
        this.view = view;
        this.eventBus = RxEventBus.getInstance();
        ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        view.accept(this);
    }

    @Override
    public void onLeave() {
        eventBus.unregister(this);
    }
}
