/*
 * Runs a four-page onboarding ViewPager whose pages change only through code, because every touch
 * on the pager is consumed. IntroPagerAdapter builds the pages and calls back into this fragment
 * through IntroNavigationClickListener. The third page moves on only once location permission is
 * settled, and the fourth asks for location before posting a sign-up event. IntroPresenterImpl
 * shares the RxEventBus with the fragment; it is created in onCreateView, hands itself back
 * through accept, and gets onEnter and onLeave as the fragment resumes and pauses.
 */
package app.intro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.nav.BaseNavFragment;
import app.util.AppUtils;

import com.jakewharton.rxbinding2.view.RxView;

import com.eldevan.map.App;
import com.eldevan.map.R;

public class IntroFragment extends BaseNavFragment implements IntroView {

    public static final String TAG = "";

    /**
     * These request codes let onRequestPermissionsResult tell the page-advance request from the
     * sign-up request, so the two values must differ.
     */
    private static final int NEXT_PAGE_PERMISSION_REQUEST = 1001;
    private static final int SIGN_UP_PERMISSION_REQUEST = 1002;

    public ViewPager viewPager;
    public IntroPresenter presenter;

    public ImageView backImageView;
    public View rootView;

    @Override
    public int getTitleResId() {
        return R.string.fragment_intro_title;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onEnter();
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public void accept(IntroPresenter introPresenter) {
        this.presenter = introPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_intro, container, false);

        IntroPagerAdapter introPagerAdapter = new IntroPagerAdapter(App.instance);
        introPagerAdapter.navigationListener = new IntroNavigationClickListener(this);
        viewPager = rootView.findViewById(R.id.fragment_intro_view_pager);
        // The listener returns true for every event, so the pager never sees swipes and only
        // setCurrentItem calls change the page.
        viewPager.setOnTouchListener(IntroTouchConsumer.INSTANCE);
        viewPager.setAdapter(introPagerAdapter);

        backImageView = rootView.findViewById(R.id.fragment_intro_back_image_view);
        // The cast runs on each click, after onCreateView has assigned an IntroPresenterImpl; any
        // other IntroPresenter here would throw ClassCastException.
        RxView.clicks(backImageView).subscribe(unit -> {
            ((IntroPresenterImpl) presenter).eventBus.post(199, null);
        });

        presenter = new IntroPresenterImpl(this);
        // onEnter ends by calling accept, which stores this same presenter in the field again.
        presenter.onEnter();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public final void checkLocationPermission() {
        // The pager advances at once only if both coarse and fine location are already granted;
        // otherwise the dialog result decides in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(App.instance, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            int pos = viewPager.getCurrentItem();
            viewPager.setCurrentItem(pos + 1);
        } else {
            requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, NEXT_PAGE_PERMISSION_REQUEST);
        }
    }

    public final void requestLocationAndSignUp() {
        // The lambda handed to AppUtils.runWhenGranted posts event 212 with no payload on the
        // presenter's bus, and the fragment and sign-up request code go with it.
        AppUtils.runWhenGranted(() -> ((IntroPresenterImpl) presenter).eventBus.post(212, null),
                this, SIGN_UP_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEXT_PAGE_PERMISSION_REQUEST:
                // moves on when any of the requested permissions was granted
                boolean havePermissions = false;
                for (int result : grantResults) {
                    // For example, grantResults of denied then granted yields true, so the pager
                    // moves on even though checkLocationPermission needs both permissions.
                    havePermissions |= result == PackageManager.PERMISSION_GRANTED;
                }
                if (havePermissions) {
                    int pos = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(pos + 1);
                }
                break;
            case SIGN_UP_PERMISSION_REQUEST:
                // No action is taken for the sign-up request code in this method.
                break;
        }
    }

    /**
     * Returns true without looking at its arguments; IntroTouchConsumer calls it and returns its
     * own true regardless.
     */
    public static boolean onTouchConsumed(View view, MotionEvent event) {
        return true;
    }
}
