package app.ui.browser;

import app.events.RxEventBus;

public class BrowserPresenterImpl implements BrowserPresenter {

    public BrowserView view;
    public RxEventBus eventBus;

    public BrowserPresenterImpl(BrowserView view) {
        this.view = view;
        this.eventBus = RxEventBus.getInstance();
    }

    @Override
    public void onEnter() {
        view.accept(this);
        // A non-null value is a URL to load and show as the title; null posts event 199 instead.
        // The cast below assumes the view is a BrowserFragment.
        eventBus.subscribeLast(223, this, url -> {
            if (url != null) {
                BrowserFragment fragment = (BrowserFragment) view;
                fragment.webView.loadUrl((String) url);
                fragment.getActivity().setTitle((String) url);
            } else {
                eventBus.post(199, null);
            }
        });
    }

    @Override
    public void onLeave() {
        eventBus.unregister(this);
    }
}
