/*
 * Builds the four intro feature pages once and gives the same view instances to the ViewPager,
 * attaching and detaching them as pages come and go. Each page's click handler reads
 * navigationListener at click time and casts it to IntroNavigationClickListener to reach the
 * fragment. The first two pages advance one page, the third asks the fragment to check location
 * permission, and the fourth asks it to request location and sign up.
 */
package app.intro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import app.intro.features.IntroFirstFeatureView;
import app.intro.features.IntroFourthFeatureView;
import app.intro.features.IntroSecondFeatureView;
import app.intro.features.IntroThirdFeatureView;

import java.util.ArrayList;
import java.util.List;

public class IntroPagerAdapter extends PagerAdapter {

    public List<ConstraintLayout> pages = new ArrayList<>();

    /**
     * This must be set to an IntroNavigationClickListener before any page is clicked; null or
     * another implementation makes the click handlers throw.
     */
    public NavigationListener navigationListener = null;

    public IntroPagerAdapter(Context context) {
        IntroFirstFeatureView introFirstFeatureView = new IntroFirstFeatureView(context);
        introFirstFeatureView.setOnClickListener(() -> {
            IntroNavigationClickListener listener = (IntroNavigationClickListener) navigationListener;
            int pos = listener.fragment.viewPager.getCurrentItem();
            listener.fragment.viewPager.setCurrentItem(pos + 1);
        });
        IntroSecondFeatureView introSecondFeatureView = new IntroSecondFeatureView(context);
        introSecondFeatureView.setOnClickListener(() -> {
            IntroNavigationClickListener listener = (IntroNavigationClickListener) navigationListener;
            int pos = listener.fragment.viewPager.getCurrentItem();
            listener.fragment.viewPager.setCurrentItem(pos + 1);
        });
        IntroThirdFeatureView introThirdFeatureView = new IntroThirdFeatureView(context);
        introThirdFeatureView.setOnClickListener(() -> {
            ((IntroNavigationClickListener) navigationListener).fragment.checkLocationPermission();
        });
        IntroFourthFeatureView introFourthFeatureView = new IntroFourthFeatureView(context);
        introFourthFeatureView.setOnClickListener(() -> {
            ((IntroNavigationClickListener) navigationListener).fragment.requestLocationAndSignUp();
        });
        // The order of adding fixes page positions 0 to 3, which the advance-by-one handlers rely
        // on.
        pages.add(introFirstFeatureView);
        pages.add(introSecondFeatureView);
        pages.add(introThirdFeatureView);
        pages.add(introFourthFeatureView);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns each page as its own key object, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are reused rather than inflated per position, so destroyItem has to remove a page
        // before addView can attach it to the container again.
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface NavigationListener {

    }

}
