/*
 * Navigation screen base supplying its title as resource id and text.
 */
package app.nav;

import androidx.fragment.app.Fragment;

public abstract class BaseNavFragment extends Fragment {

    public abstract int getTitleResId();

    public abstract String getTitle();

}
