/*
 * Presenter contract for the search form, whose onEnter and onLeave the fragment calls on resume
 * and pause.
 */
package app.search.user;

import app.nav.TabCallback;

public interface SearchUserPresenter extends TabCallback {
}
