// Stand-in for android-spinnerwheel's AbstractWheel, written from this app's callers.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items. It shows the items around the current one in mItemsLayout (its only child, a
 * row or a column) and keeps the current item in its middle.
 *
 * A drag moves the current item by one for each item size (the items row's length divided by the
 * number of shown items, taken when the finger goes down) the finger travels, rounded to the
 * nearest item; moving the finger left (horizontal) or up (vertical) goes to later items. When
 * the finger lifts the wheel settles; if the finger was still moving fast it first glides on for
 * a quarter of a second at that speed. Scrolling listeners hear "started" once the drag passes
 * the touch slop and "finished" when the wheel has settled.
 */
public abstract class AbstractWheel extends ViewGroup {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final float DEFAULT_ITEM_SIZE_DP = 48f;
    private static final float FLING_SECONDS = 0.25f;

    /** The views of the items now shown, first one being item mFirstItemIdx. */
    protected LinearLayout mItemsLayout;
    /** Index of the current item. */
    protected int mCurrentItemIdx = 0;
    /** Index of the first item shown in mItemsLayout (negative is possible when cyclic). */
    protected int mFirstItemIdx = 0;

    private final boolean vertical;
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic = false;
    private float selectorPaintCoeff = 0f;
    private final List<OnWheelScrollListener> scrollingListeners =
            new ArrayList<OnWheelScrollListener>();

    // drag state
    private final int touchSlop;
    private final int minFlingVelocity;
    private boolean dragging;
    private boolean scrolling;
    private float downPos;
    private int downItem;
    private float dragItemSize;
    private float lastPos;
    private long lastTime;
    /** How far (pixels) the items are shifted from the settled position while dragging. */
    private float dragOffset;

    protected AbstractWheel(Context context, AttributeSet attrs, int defStyle, boolean vertical) {
        super(context, attrs, defStyle);
        this.vertical = vertical;
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mItemsLayout.setGravity(Gravity.CENTER);
        addView(mItemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    // ----------------------------------------------------------------- settings

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        // Takes the adapter's items as they are at this call; later changes to them show only
        // after another setter rebuilds the items, whereas the library's wheel registers a
        // data-set observer on its adapter and redraws by itself.
        this.adapter = viewAdapter;
        mCurrentItemIdx = normalize(mCurrentItemIdx);
        rebuildItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuildItems();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        mCurrentItemIdx = normalize(mCurrentItemIdx);
        rebuildItems();
    }

    public int getCurrentItem() {
        return mCurrentItemIdx;
    }

    /**
     * Selects the item at index: wrapped when cyclic, else clamped to the adapter's items.
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items this still stores the index (at least 0), and a non-cyclic
        // index out of range is clamped to the first or last item; the library's setCurrentItem
        // instead returns and leaves the current item unchanged in both cases.
        mCurrentItemIdx = normalize(index);
        rebuildItems();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Called with 1 when a drag starts and 0 when the wheel settles. This stand-in draws no
     * selector; it only keeps the value, and subclasses may override it.
     */
    public void setSelectorPaintCoeff(float coeff) {
        selectorPaintCoeff = coeff;
        invalidate();
    }

    // ----------------------------------------------------------------- items

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index) {
        int count = itemsCount();
        if (count <= 0) {
            return Math.max(0, index);
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    /**
     * Puts the views of the items around the current one into mItemsLayout, reusing old views.
     */
    private void rebuildItems() {
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            old.add(mItemsLayout.getChildAt(i));
        }
        mItemsLayout.removeAllViews();
        int count = itemsCount();
        if (count <= 0) {
            mFirstItemIdx = mCurrentItemIdx;
        } else {
            int first;
            int last;
            if (cyclic) {
                int shown = Math.min(visibleItems, count);
                first = mCurrentItemIdx - shown / 2;
                last = first + shown - 1;
            } else {
                int wantedFirst = mCurrentItemIdx - visibleItems / 2;
                first = Math.max(0, wantedFirst);
                last = Math.min(count - 1, wantedFirst + visibleItems - 1);
            }
            mFirstItemIdx = first;
            for (int i = first; i <= last; i++) {
                int slot = i - first;
                View cached = slot < old.size() ? old.get(slot) : null;
                View view = adapter.getItem(((i % count) + count) % count, cached, mItemsLayout);
                if (view != null) {
                    mItemsLayout.addView(view);
                }
            }
        }
        requestLayout();
        invalidate();
    }

    // ----------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (vertical) {
            mItemsLayout.measure(
                    getChildMeasureSpec(widthMeasureSpec, padW, LayoutParams.MATCH_PARENT),
                    unspecified);
        } else {
            mItemsLayout.measure(unspecified,
                    getChildMeasureSpec(heightMeasureSpec, padH, LayoutParams.MATCH_PARENT));
        }
        setMeasuredDimension(
                resolveSize(mItemsLayout.getMeasuredWidth() + padW, widthMeasureSpec),
                resolveSize(mItemsLayout.getMeasuredHeight() + padH, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int innerW = Math.max(0, r - l - left - getPaddingRight());
        int innerH = Math.max(0, b - t - top - getPaddingBottom());
        // Measured again here: the items may have changed during this layout pass.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (vertical) {
            mItemsLayout.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    unspecified);
        } else {
            mItemsLayout.measure(unspecified,
                    MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        }
        mItemsLayout.layout(left, top, left + mItemsLayout.getMeasuredWidth(),
                top + mItemsLayout.getMeasuredHeight());
        // Shift the row/column so that the current item's middle is the wheel's middle.
        View current = mItemsLayout.getChildAt(mCurrentItemIdx - mFirstItemIdx);
        if (current != null) {
            int shift;
            if (vertical) {
                shift = innerH / 2 - (current.getTop() + current.getHeight() / 2);
            } else {
                shift = innerW / 2 - (current.getLeft() + current.getWidth() / 2);
            }
            shift -= Math.round(dragOffset);
            if (vertical) {
                mItemsLayout.offsetTopAndBottom(shift);
            } else {
                mItemsLayout.offsetLeftAndRight(shift);
            }
        }
    }

    // ----------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The items are only shown; every touch on the wheel drives the wheel.
        return isEnabled() && adapter != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        float pos = vertical ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                downPos = pos;
                downItem = mCurrentItemIdx;
                dragItemSize = itemSize();
                lastPos = pos;
                lastTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragTo(pos);
                    lastPos = pos;
                    lastTime = event.getEventTime();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragTo(pos);
                    float extra = 0f;
                    long dt = event.getEventTime() - lastTime;
                    if (scrolling && dt > 0) {
                        float velocity = (pos - lastPos) * 1000f / dt; // pixels per second
                        if (Math.abs(velocity) > minFlingVelocity) {
                            extra = -velocity * FLING_SECONDS;
                        }
                    }
                    if (extra != 0f) {
                        moveToDistance(downPos - pos + extra);
                    }
                    settle();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    /** The size of one item along the wheel, used to turn drag distance into item steps. */
    private float itemSize() {
        int children = mItemsLayout.getChildCount();
        int length = vertical ? mItemsLayout.getHeight() : mItemsLayout.getWidth();
        if (children > 0 && length > 0) {
            return (float) length / children;
        }
        return DEFAULT_ITEM_SIZE_DP * getResources().getDisplayMetrics().density;
    }

    private void dragTo(float pos) {
        float distance = downPos - pos;
        if (!scrolling) {
            if (Math.abs(distance) <= touchSlop) {
                return;
            }
            scrolling = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setSelectorPaintCoeff(1f);
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
        moveToDistance(distance);
    }

    /**
     * Makes the item that lies distance pixels (in items' order) from the item under the finger
     * at DOWN the current one, and keeps the remainder as a visual shift.
     */
    private void moveToDistance(float distance) {
        int steps = Math.round(distance / dragItemSize);
        int target = cyclic ? downItem + steps : normalize(downItem + steps);
        int moved = target - downItem;
        float rest = distance - moved * dragItemSize;
        float half = dragItemSize / 2;
        dragOffset = Math.max(-half, Math.min(half, rest));
        int newItem = normalize(target);
        if (newItem != mCurrentItemIdx) {
            mCurrentItemIdx = newItem;
            rebuildItems();
        } else {
            requestLayout();
        }
    }

    /**
     * Snaps to the settled place in one layout pass, with no animation, whereas the library
     * scrolls the wheel to the nearest item over time before it reports that scrolling has
     * finished.
     */
    private void settle() {
        dragging = false;
        dragOffset = 0f;
        requestLayout();
        if (scrolling) {
            scrolling = false;
            setSelectorPaintCoeff(0f);
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
    }
}
