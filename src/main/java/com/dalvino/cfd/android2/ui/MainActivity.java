/*
 * Hosts the main screen, with one content fragment in the content frame and a sliding menu in the
 * menu frame. init builds one fragment per EnumFragment value and shows either the restored
 * fragment or the first one. switchContent and fireClickOnHistoryMenuItem replace mContent and
 * push the old content on previousMContentList, and onBackPressed pops that list. Each content
 * fragment is cast to TabsContinueRefreshing and is told to stop refreshing when it leaves or the
 * activity pauses, and to resume when it shows. A "clicked" result for request code 1 opens
 * History, and the next Back reopens the trade pad details for the returned instrument.
 */
package com.dalvino.cfd.android2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.lockpattern.PatternController;
import com.dalvino.cfd.android2.refresh.TabsContinueRefreshing;
import com.dalvino.cfd.android2.ui.components.AccountPanelListener;
import com.dalvino.cfd.android2.ui.history.HistoryFragment;
import com.dalvino.cfd.android2.ui.slidingmenu.ChartsSlidingMenuListFragment;
import com.dalvino.cfd.android2.ui.slidingmenu.MainSlidingMenuListFragment;
import com.dalvino.cfd.android2.ui.slidingmenu.RulesSlidingMenuListFragment;
import com.dalvino.cfd.android2.ui.slidingmenu.SettingsSlidingMenuListFragment;
import com.dalvino.cfd.android2.ui.tradepad.vertical.TradePadDetailsActivity_;
import com.dalvino.cfd.android2.util.EnumFragment;
import com.dalvino.cfd.android2.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * MainActivity switching the content fragments. Based on sliding menu.
 * 
 */
@EActivity
public class MainActivity extends CFDActivity implements
		AdapterView.OnItemClickListener, AccountPanelListener {

	/**
	 * Bundle key that holds the current content fragment across recreation.
	 */
	private static final String M_CONTENT = "mContent";

	/**
	 * Fragment shown in the content frame; it stays null until it is restored or init runs, and
	 * every cast assumes it implements TabsContinueRefreshing.
	 */
	private Fragment mContent;

	/**
	 * Instrument returned by the trade pad details screen; onBackPressed reopens that screen with
	 * it.
	 */
	private String instrumentId;

	/**
	 * Set when History was opened from the trade pad result, so the next Back reopens the details
	 * screen instead of popping the content stack; onBackPressed clears it.
	 */
	private boolean isPreviousTradePadDetails = false;

	/**
	 * Stack of earlier content fragments, with the top as the last element; it is created on the
	 * first push.
	 */
	private List<Fragment> previousMContentList;

	/**
	 * Content fragments indexed by EnumFragment ordinal; empty until init runs.
	 */
	private List<Fragment> fragmList;

	@Bean
	protected MainSlidingMenuListFragment mainSlidingMenuListFragment;

	/**
	 * Restores the saved content fragment before the layout is set, so init, which runs after the
	 * views exist, reuses that instance instead of creating a second fragment of the same class.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, M_CONTENT);
		}

		// set the Above View
		setContentView(R.layout.content_frame);

		// set the Behind View
		setBehindContentView(R.layout.sliding_menu_frame);

	}

	@AfterViews
	protected void init() {
		// One fragment per EnumFragment value, in declaration order, so an EnumFragment ordinal
		// indexes this list (see History.ordinal() and getFragment). A content fragment restored
		// on recreation takes its place, so checks against the list's instances still hold.
		fragmList = new Vector<Fragment>();
		for (EnumFragment frag : EnumFragment.values()) {
			fragmList.add(mContent != null && mContent.getClass().getName().equals(frag.getName())
					? mContent : Fragment.instantiate(this, frag.getName()));
		}

		// First launch: the fragment for the first EnumFragment value becomes the content.
		if (mContent == null) {
			mContent = fragmList.get(0);
		}

		// Main View
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		// Sliding Menu View
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.sliding_menu_frame, mainSlidingMenuListFragment)
				.commit();

		// SIDING MENU CONFIGURATION
		SlidingMenu slidingMenu = getSlidingMenu();
		// Full-screen touch mode lets a swipe anywhere over the content open the menu.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.sliding_menu_shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setMenu(R.layout.sliding_menu_frame);

		// Registers this activity with the lock-pattern controller and sets its show-pattern-login
		// flag to false; onResume registers it again.
		PatternController.setActivity(MainActivity.this);
		PatternController.setShowPatternLoginFlag(false);

		// Subscribes this activity to the gateway service's request observable.
		mgService.getRequestObservable().addObserver(this);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the fragment by fragment-manager reference, so onCreate gets the same instance
		// back under M_CONTENT.
		getSupportFragmentManager().putFragment(outState, M_CONTENT, mContent);
	}

	/**
	 * Handle click to contextMenu button
	 * 
	 * @param lv
	 * @param v
	 * @param position
	 * @param id
	 */
	public void onItemClick(AdapterView<?> lv, View v, int position, long id) {
		// Opens the context menu of the clicked row instead of acting on the click.
		lv.showContextMenuForChild(v);
	}

	/**
	 * Method used for switching fragments in main view
	 * 
	 * @param newContent
	 */
	public void switchContent(Fragment newContent) {
		// Public switches always push the current content, so Back can return to it.
		this.switchContent(newContent, true);
	}

	/**
	 * putInMap is false only when onBackPressed pops, so the popped fragment is not pushed again.
	 * The outgoing fragment stops refreshing before the replace, and the new one starts after it.
	 */
	private void switchContent(Fragment newContent, boolean putInMap) {
		((TabsContinueRefreshing) mContent)
				.onTabChangedContinueRefreshing(false);

		if (putInMap) {
			if (previousMContentList == null) {
				previousMContentList = new ArrayList<Fragment>();
			}
			previousMContentList.add(mContent);
		}

		mContent = newContent;
		FragmentManager fm = getSupportFragmentManager();

		fm.beginTransaction().replace(R.id.content_frame, newContent).commit();

		// The menu is closed 50 ms later on a Handler of the calling thread, after this method has
		// committed the replace.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);

		((TabsContinueRefreshing) mContent)
				.onTabChangedContinueRefreshing(true);
	}

	/**
	 * Shows History in back mode and pushes the current content so back returns to it. It also
	 * puts the main menu back in the menu frame when a submenu shows there. If History is already
	 * shown, only back mode is set and nothing is pushed.
	 */
	private void fireClickOnHistoryMenuItem() {
		// Compares identity with the History instance held in fragmList.
		if (mContent != fragmList.get(EnumFragment.History.ordinal())) {
			((TabsContinueRefreshing) mContent)
					.onTabChangedContinueRefreshing(false);

			if (previousMContentList == null) {
				previousMContentList = new ArrayList<Fragment>();
			}
			previousMContentList.add(mContent);

			// Only when another menu shows there: replacing the main menu by itself empties the frame.
			if (getSupportFragmentManager().findFragmentById(R.id.sliding_menu_frame) != mainSlidingMenuListFragment) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.sliding_menu_frame, mainSlidingMenuListFragment)
						.commit();
			}

			mContent = fragmList.get(EnumFragment.History.ordinal());
			((HistoryFragment) mContent).setBackMode(true);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, mContent).commit();
			// Redraws the main menu rows after the content changed.
			mainSlidingMenuListFragment.getAdapter().notifyDataSetChanged();

			// Hides the soft keyboard so it does not stay open over the new content.
			Utils.hideSoftKeyboard(this);

			((TabsContinueRefreshing) mContent)
					.onTabChangedContinueRefreshing(true);
		} else {
			((HistoryFragment) mContent).setBackMode(true);
		}
	}

	/**
	 * 
	 * @return content fragment
	 */
	public Fragment getContent() {
		return mContent;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// onBackPressed starts the trade pad details screen with request code 1.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("result");
				// A "clicked" result stores the instrument and opens History, so the next Back
				// reopens the details for that instrument.
				if ("clicked".equals(result)) {
					isPreviousTradePadDetails = true;

					instrumentId = data.getStringExtra("instrument");
					fireClickOnHistoryMenuItem();
				}
			} else if (mContent == fragmList.get(EnumFragment.History
					.ordinal())) {
				// Any other result while History is shown runs the back logic, which pops the
				// content stack.
				onBackPressed();
			}

			// Results for request code 1 also reach the pattern controller, under
			// REQ_ENTER_PATTERN.
			PatternController.processActivityResult(PatternController.REQ_ENTER_PATTERN, resultCode, data);
		} else {
			// Any other request code is passed to the pattern controller unchanged.
			PatternController.processActivityResult(requestCode, resultCode,
					data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		PatternController.setActivity(MainActivity.this);

		// Pairs with onPause, so only the visible content refreshes while the activity is in
		// front.
		if (mContent != null) {
			((TabsContinueRefreshing) mContent)
					.onTabChangedContinueRefreshing(true);
		}

		PatternController.showLockPattern();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mContent != null) {
			((TabsContinueRefreshing) mContent)
					.onTabChangedContinueRefreshing(false);
		}
	}

	@Override
	public void onBackPressed() {
		// The flag is cleared first, so a second Back pops the content stack as normal.
		if (isPreviousTradePadDetails) {
			isPreviousTradePadDetails = false;

			// Without an instrument, this Back does nothing more.
			if (instrumentId != null) {
				PatternController.setShowPatternLoginFlag(false);
				TradePadDetailsActivity_.intent(MainActivity.this)
						.instrumentID(instrumentId).startForResult(1);
			}
		} else if (previousMContentList != null
				&& !previousMContentList.isEmpty()
				&& previousMContentList.get(previousMContentList.size() - 1) != mContent) {
			// Pops only when the top differs from the current content. For example, with stack [A,
			// B] and History shown, Back shows B and leaves [A]. An empty stack does nothing, and
			// this method never calls the superclass.
			switchContent(
					previousMContentList.remove(previousMContentList.size() - 1),
					false);

			mainSlidingMenuListFragment.getAdapter().notifyDataSetChanged();

			Utils.hideSoftKeyboard(this);
		}
	}

	/**
	 * Back with the menu open steps back through the menus. From the main menu it closes the menu,
	 * from the charts or rules submenu it shows a new settings menu, and from any other menu it
	 * returns to the main menu. Back with the menu closed, and any other key, go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (getSlidingMenu() != null && getSlidingMenu().isMenuShowing()) {
				if (mainSlidingMenuListFragment == getSupportFragmentManager()
						.findFragmentById(R.id.sliding_menu_frame)) {
					// showContent closes the sliding menu.
					showContent();
					result = true;
				} else if (getSupportFragmentManager().findFragmentById(
						R.id.sliding_menu_frame) instanceof ChartsSlidingMenuListFragment
						|| getSupportFragmentManager().findFragmentById(
								R.id.sliding_menu_frame) instanceof RulesSlidingMenuListFragment) {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.slideinright,
							R.anim.slideoutright);
					// A new settings menu instance is created each time and slides in from the
					// right.
					ft.replace(R.id.sliding_menu_frame,
							new SettingsSlidingMenuListFragment());
					ft.commit();

					result = true;
				} else {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.slideinright,
							R.anim.slideoutright);
					ft.replace(R.id.sliding_menu_frame,
							mainSlidingMenuListFragment);
					ft.commit();

					result = true;
				}
			} else {
				result = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * idx is an EnumFragment ordinal; this works only after init has filled the list.
	 */
	public Fragment getFragment(int idx) {
		return fragmList.get(idx);
	}

	@Override
	public void accountPanelClicked() {
		// A tap on the account panel opens History in back mode, the same as the trade pad result
		// does.
		fireClickOnHistoryMenuItem();
	}

	public MainSlidingMenuListFragment getMainSlidingMenuListFragment() {
		return mainSlidingMenuListFragment;
	}
}
