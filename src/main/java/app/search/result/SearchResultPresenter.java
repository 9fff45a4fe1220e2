/*
 * Presenter contract for the result screen, whose onEnter and onLeave the fragment calls.
 */
package app.search.result;

import app.nav.TabCallback;

public interface SearchResultPresenter extends TabCallback {

}
