/*
 * View contract for the sign-type screen, receiving its presenter through ValueCallback's accept.
 */
package app.ui.signin.type;

import app.nav.ValueCallback;

public interface SignTypeView extends ValueCallback<SignTypePresenter> {
}
