/*
 * Carries the owning IntroFragment so the pager adapter's page clicks can reach its ViewPager and
 * permission methods.
 */
package app.intro;

public class IntroNavigationClickListener implements IntroPagerAdapter.NavigationListener {
    public final IntroFragment fragment;

    public IntroNavigationClickListener(IntroFragment fragment) {
        this.fragment = fragment;
    }
}
