// Stands in for recyclerview-fastscroll's FastScroller. The library's other classes (view providers,
// SectionTitleProvider, Utils) come for real inside ccp 2.5.1's classes.jar, with their resources,
// and this class takes the place of the copy there: its listeners are the app's own pieces in
// com.obleria.internal, which reach the members below. It keeps the public members that ccp's
// CountryCodeDialog and the library's view providers call.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.viewprovider.DefaultScrollerViewProvider;
import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;
import com.obleria.internal.ChildChangeListener;
import com.obleria.internal.ScrollListener;
import com.obleria.internal.ScrollerTouchListener;

/**
 * Replacement for recyclerview-fastscroll's FastScroller (the copy inside ccp is replaced, joined
 * with the pieces in com.obleria.internal): a handle (and a bubble with the section title) beside
 * a RecyclerView: dragging the handle scrolls the list, and scrolling the list moves the handle.
 */
public class FastScroller extends LinearLayout {

    public ScrollListener scrollListener;
    public RecyclerView recyclerView;
    public View bubble;
    public View handle;
    public TextView bubbleTextView;
    public int bubbleOffset;
    public int handleColor = -1;
    public int bubbleColor = -1;
    public int bubbleTextAppearance = -1;
    /** Set by setOrientation, which LinearLayout's constructor already calls: no initializer. */
    public int scrollerOrientation;
    public int maxVisibility;
    public boolean manuallyChangingPosition;
    public ScrollerViewProvider viewProvider;
    public SectionTitleProvider titleProvider;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes reach LinearLayout only; the library's FastScroller also reads the bubble
     * colour, handle colour and bubble text appearance from them.
     */
    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollListener = new ScrollListener(this);
        setClipChildren(false);
        maxVisibility = getVisibility();
        setViewProvider(new DefaultScrollerViewProvider());
    }

    public void setViewProvider(ScrollerViewProvider viewProvider) {
        removeAllViews();
        this.viewProvider = viewProvider;
        viewProvider.setFastScroller(this);
        bubble = viewProvider.provideBubbleView(this);
        handle = viewProvider.provideHandleView(this);
        bubbleTextView = viewProvider.provideBubbleTextView();
        addView(bubble);
        addView(handle);
    }

    public ScrollerViewProvider getViewProvider() {
        return viewProvider;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView.getAdapter() instanceof SectionTitleProvider) {
            titleProvider = (SectionTitleProvider) recyclerView.getAdapter();
        }
        recyclerView.addOnScrollListener(scrollListener);
        invalidateVisibility();
        recyclerView.setOnHierarchyChangeListener(new ChildChangeListener(this));
    }

    /**
     * The scroll direction. Bubble and handle sit side by side across it, so the layout itself
     * runs the other way.
     */
    @Override
    public void setOrientation(int orientation) {
        scrollerOrientation = orientation;
        super.setOrientation(orientation == HORIZONTAL ? VERTICAL : HORIZONTAL);
    }

    public boolean isVertical() {
        return scrollerOrientation == VERTICAL;
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    public void setHandleColor(int color) {
        handleColor = color;
        invalidate();
    }

    public void setBubbleTextAppearance(int textAppearanceResId) {
        bubbleTextAppearance = textAppearanceResId;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        maxVisibility = visibility;
        if (recyclerView == null) {
            super.setVisibility(visibility);
        } else {
            invalidateVisibility();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        handle.setOnTouchListener(new ScrollerTouchListener(this));
        bubbleOffset = viewProvider.getBubbleOffset();
        applyStyling();
        if (recyclerView != null) {
            scrollListener.updatePosition(recyclerView);
        }
    }

    public void applyStyling() {
        if (bubbleColor != -1) {
            tint(bubbleTextView, bubbleColor);
        }
        if (handleColor != -1) {
            tint(handle, handleColor);
        }
        if (bubbleTextAppearance != -1 && bubbleTextView != null) {
            TextViewCompat.setTextAppearance(bubbleTextView, bubbleTextAppearance);
        }
    }

    private static void tint(View view, int color) {
        if (view != null && view.getBackground() != null) {
            Drawable background = view.getBackground().mutate();
            background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            view.setBackground(background);
        }
    }

    /**
     * Shown only while the list has items and can scroll, and never more than setVisibility
     * allows.
     */
    public void invalidateVisibility() {
        boolean scrollable = recyclerView.getAdapter() != null
                && recyclerView.getAdapter().getItemCount() > 0
                && recyclerView.getChildCount() > 0
                && (isVertical()
                ? recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)
                : recyclerView.canScrollHorizontally(1) || recyclerView.canScrollHorizontally(-1));
        super.setVisibility(scrollable && maxVisibility == VISIBLE ? VISIBLE : INVISIBLE);
    }

    /** The handle follows the list unless it is being dragged. */
    public boolean shouldUpdateHandlePosition() {
        return handle != null && !manuallyChangingPosition && recyclerView != null
                && recyclerView.getChildCount() > 0;
    }

    /** Where along the track a touch falls, from 0 (start) to 1 (end), the handle centred on it. */
    public float getRelativeTouchPosition(MotionEvent event) {
        if (isVertical()) {
            float y = event.getRawY() - Utils.getViewRawY(this) - handle.getHeight() / 2f;
            return y / (getHeight() - handle.getHeight());
        }
        float x = event.getRawX() - Utils.getViewRawX(this) - handle.getWidth() / 2f;
        return x / (getWidth() - handle.getWidth());
    }

    /** Scrolls the list to the item at that share of it and shows its section title. */
    public void setRecyclerViewPosition(float relativePosition) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        int target = (int) Utils.getValueInRange(0, itemCount - 1, (int) (relativePosition * itemCount));
        recyclerView.scrollToPosition(target);
        if (titleProvider != null && bubbleTextView != null) {
            bubbleTextView.setText(titleProvider.getSectionTitle(target));
        }
    }

    /** Moves handle and bubble to that share of the track. */
    public void setScrollerPosition(float relativePosition) {
        if (Float.isNaN(relativePosition)) {
            relativePosition = 0;
        }
        if (isVertical()) {
            float track = getHeight() - handle.getHeight();
            bubble.setY(Utils.getValueInRange(0, getHeight() - bubble.getHeight(),
                    relativePosition * track + bubbleOffset));
            handle.setY(Utils.getValueInRange(0, track, relativePosition * track));
        } else {
            float track = getWidth() - handle.getWidth();
            bubble.setX(Utils.getValueInRange(0, getWidth() - bubble.getWidth(),
                    relativePosition * track + bubbleOffset));
            handle.setX(Utils.getValueInRange(0, track, relativePosition * track));
        }
    }
}
