package com.obleria.internal;

import android.view.MotionEvent;
import android.view.View;

import c.i.a.a.c_2;

import com.futuremind.recyclerviewfastscroll.FastScroller;

public class ScrollerTouchListener implements View.OnTouchListener {

    public final FastScroller scroller;


    public ScrollerTouchListener(FastScroller fastScroller) {
        this.scroller = fastScroller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Runs for every event, including ones that return false below, so the parent stops
        // intercepting from the first touch.
        scroller.requestDisallowInterceptTouchEvent(true);
        if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {

            // Only ACTION_DOWN triggers these calls; ACTION_MOVE skips them.
            if (FastScroller.b(scroller) != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                c_2 viewProvider = FastScroller.c(scroller);
                if (viewProvider.c() != null)
                    viewProvider.c().a();
                if (viewProvider.a() != null)
                    viewProvider.a().a();
            }
            // Must run before the position is read from the event and applied.
            FastScroller.a(scroller, true);
            float touchedPosition = FastScroller.a(scroller, event);
            scroller.setScrollerPosition(touchedPosition);
            FastScroller.a(scroller, touchedPosition);
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            FastScroller.a(scroller, false);

            if (FastScroller.b(scroller) != null) {
                c_2 viewProvider = FastScroller.c(scroller);
                if (viewProvider.c() != null)
                    viewProvider.c().b();
                if (viewProvider.a() != null)
                    viewProvider.a().b();
            }

            // DOWN, MOVE and UP are consumed. Every other action, ACTION_CANCEL included, returns
            // false without making any of the calls above.
            return true;
        }
        return false;

    }
}
