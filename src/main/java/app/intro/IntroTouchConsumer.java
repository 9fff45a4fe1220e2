/*
 * Stateless singleton touch listener that reports every event as consumed, which is what stops the
 * intro ViewPager from being swiped.
 */
package app.intro;

import android.view.MotionEvent;
import android.view.View;

public final class IntroTouchConsumer implements View.OnTouchListener {

    public static final IntroTouchConsumer INSTANCE = new IntroTouchConsumer();

    private IntroTouchConsumer() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        IntroFragment.onTouchConsumed(view, event);
        return true;
    }
}
