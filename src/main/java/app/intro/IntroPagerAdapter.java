package app.intro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.intro.features.IntroFirstFeatureView;
import app.intro.features.IntroFourthFeatureView;
import app.intro.features.IntroSecondFeatureView;
import app.intro.features.IntroThirdFeatureView;

import java.util.ArrayList;
import java.util.List;

public class IntroPagerAdapter extends b.z.a.a_2 {

    public List<ConstraintLayout> pages = new ArrayList<>();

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
            ((IntroNavigationClickListener) navigationListener).fragment.requestLocationSettings();
        });
        pages.add(introFirstFeatureView);
        pages.add(introSecondFeatureView);
        pages.add(introThirdFeatureView);
        pages.add(introFourthFeatureView);
    }

    @Override
    public int a() {
        return pages.size();
    }

    @Override
    public boolean a(View view, Object o) {
        return view == o;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface NavigationListener {

    }

}
