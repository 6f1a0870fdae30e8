// Stand-in for the SlidingMenu library's SlidingFragmentActivity, written from this app's calls:
// a support FragmentActivity whose window content is a SlidingMenu holding the content view
// (setContentView) and the menu view (setBehindContentView). An activity without a menu works
// as a plain FragmentActivity.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    // Each overload does its work itself instead of calling another overload, so a subclass that
    // overrides all of them (the generated Foo_ classes) runs its own code once per call.
    @Override
    public void setContentView(int layoutResID) {
        View view = getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false);
        getSlidingMenu().setContent(view);
        attachFrame();
    }

    @Override
    public void setContentView(View view) {
        view.setLayoutParams(matchParent());
        getSlidingMenu().setContent(view);
        attachFrame();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        getSlidingMenu().setContent(view);
        attachFrame();
    }

    public void setBehindContentView(int layoutResID) {
        View view = getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false);
        getSlidingMenu().setMenu(view);
        attachFrame();
    }

    public void setBehindContentView(View view) {
        view.setLayoutParams(matchParent());
        getSlidingMenu().setMenu(view);
        attachFrame();
    }

    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        getSlidingMenu().setMenu(view);
        attachFrame();
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }

    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    /** Makes the SlidingMenu the window's content, once; findViewById then reaches both views. */
    private void attachFrame() {
        SlidingMenu menu = getSlidingMenu();
        if (menu.getParent() == null) {
            super.setContentView(menu, matchParent());
        }
    }

    private static ViewGroup.LayoutParams matchParent() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
