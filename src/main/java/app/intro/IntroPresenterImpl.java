package app.intro;

import app.events.RxEventBus;
import app.network.ApiRepository;

public class IntroPresenterImpl implements IntroPresenter {

    public IntroView view;
    public RxEventBus analytics;

    public IntroPresenterImpl(IntroView view) {
        this.view = view;
        this.analytics = RxEventBus.getInstance();
        ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        analytics.post(101, false);
        analytics.post(102, false);
        view.accept(this);
    }

    @Override
    public void onLeave() {
        analytics.post(101, true);
        analytics.post(102, true);
        analytics.unregister(this);
    }
}
