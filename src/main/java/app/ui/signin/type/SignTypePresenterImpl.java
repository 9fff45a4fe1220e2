package app.ui.signin.type;

import app.events.RxEventBus;
import app.network.ApiRepository;

public class SignTypePresenterImpl implements SignTypePresenter {
    public SignTypeView view;

    public RxEventBus repository;

    public SignTypePresenterImpl(SignTypeView view) {
        this.view = view;
        this.repository = RxEventBus.getInstance();
        ApiRepository.getInstance();
    }

    @Override
    public void onEnter() {
        view.accept(this);
    }

    @Override
    public void onLeave() {
        repository.unregister(this);
    }
}
