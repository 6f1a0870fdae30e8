// Stand-in for the SlidingMenu library's SlidingMenu view (com.jeremyfeinstein.slidingmenu.lib),
// written from this app's calls: a FrameLayout holding the content ("above") and the menu
// ("behind"). Showing the menu makes it visible at the left and moves the content aside.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** Touch mode: the menu may be opened from anywhere on the content. Kept as a setting. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout above;
    private final FrameLayout behind;
    private View menu;
    private boolean menuShowing;
    private boolean closingTouch;
    private MenuChangeListener menuChangeListener;

    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private int behindOffset;
    private int behindWidth;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        // The menu is added last, so it lies on top and receives the touches on its own area.
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));
    }

    /** Puts view in the content place, replacing the previous content. */
    public void setContent(View view) {
        above.removeAllViews();
        if (view != null) {
            above.addView(view);
        }
    }

    /** Inflates res as the menu, replacing the previous menu. */
    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, behind, false));
    }

    /** Puts view in the menu place, replacing the previous menu. */
    public void setMenu(View view) {
        behind.removeAllViews();
        menu = view;
        if (view != null) {
            behind.addView(view);
        } else if (menuShowing) {
            showContent();
        }
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int res) {
        shadowWidth = getResources().getDimensionPixelSize(res);
        invalidate();
    }

    @SuppressWarnings("deprecation")
    public void setShadowDrawable(int res) {
        shadowDrawable = getResources().getDrawable(res);
        invalidate();
    }

    /** The menu leaves this much of the content visible at the right. */
    public void setBehindOffsetRes(int res) {
        behindOffset = getResources().getDimensionPixelSize(res);
        behindWidth = 0;
        updateBehindSize();
    }

    /** The menu is this wide (overrides an earlier offset). */
    public void setBehindWidthRes(int res) {
        behindWidth = getResources().getDimensionPixelSize(res);
        updateBehindSize();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setMenuChangeListener(MenuChangeListener listener) {
        menuChangeListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Opens the menu; does nothing when no menu was set. */
    public void showMenu() {
        if (menu == null || menuShowing) {
            return;
        }
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        placeAbove();
        notifyChanged();
    }

    /** Closes the menu, showing the content alone. */
    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        behind.setVisibility(View.GONE);
        placeAbove();
        notifyChanged();
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void notifyChanged() {
        if (menuChangeListener != null) {
            menuChangeListener.menuChanged(menuShowing);
        }
    }

    private void updateBehindSize() {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        if (behindWidth > 0) {
            lp.width = behindWidth;
            lp.rightMargin = 0;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.rightMargin = behindOffset;
        }
        behind.setLayoutParams(lp);
    }

    /** Moves the content right by the menu's width while the menu shows. */
    private void placeAbove() {
        above.setTranslationX(menuShowing ? menuRight() : 0);
        invalidate();
    }

    private int menuRight() {
        if (behind.getWidth() > 0) {
            return behind.getRight();
        }
        // Not laid out yet: compute from the settings.
        int width = getWidth();
        return behindWidth > 0 ? Math.min(behindWidth, width) : Math.max(0, width - behindOffset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeAbove();
    }

    // While the menu shows, a touch on the uncovered part of the content closes the menu.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closingTouch = menuShowing && ev.getX() >= menuRight();
        }
        return closingTouch || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (closingTouch) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                closingTouch = false;
                showContent();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                closingTouch = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
            int x = menuRight();
            shadowDrawable.setBounds(x - shadowWidth, 0, x, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
