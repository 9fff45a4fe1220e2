package app.ui.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.nav.BaseNavFragment;

import com.eldevan.map.R;

public class BrowserFragment extends BaseNavFragment implements BrowserView {

    /**
     * getTitle returns this tag string, while getTitleResId holds the displayed title.
     */
    public static final String FRAGMENT_TAG = "c.h.a.h.b.d";

    public BrowserPresenter presenter;
    public WebView webView;

    public View rootView;

    @Override
    public String getTitle() {
        return FRAGMENT_TAG;
    }

    @Override
    public void accept(BrowserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getTitleResId() {
        return R.string.fragment_browser_title;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onLeave();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_browser, container, false);

        // webView must be assigned before onEnter, because the event handler loads the URL into
        // it.
        webView = rootView.findViewById(R.id.fragment_browser_web_view);

        // A new presenter is created on every view creation; onEnter then hands itself back
        // through accept.
        presenter = new BrowserPresenterImpl(this);
        presenter.onEnter();
        return rootView;
    }
}
