/*
 * Marks the profile edit view as a receiver of its ProfileEditPresenter through ValueCallback.
 */
package app.ui.profile;

import app.nav.ValueCallback;

public interface ProfileEditView extends ValueCallback<ProfileEditPresenter> {

}
