package app.search.result;

import app.nav.ValueCallback;

/**
 * ValueCallback supplies accept, called from the presenter's onEnter.
 */
public interface SearchResultView extends ValueCallback<SearchResultPresenter> {
}
