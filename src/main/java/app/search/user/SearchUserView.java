package app.search.user;

import app.nav.ValueCallback;

/**
 * ValueCallback supplies accept, which the presenter calls from onEnter.
 */
public interface SearchUserView extends ValueCallback<SearchUserPresenter> {
}
