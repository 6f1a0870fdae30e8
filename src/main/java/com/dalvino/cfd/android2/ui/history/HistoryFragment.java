/*
 * Shows the PnL history as a list and keeps the action bar in step with a back mode. Setup is
 * split in two. The views are bound first. After a delay, init attaches the adapter and registers
 * it with the refresh source. It then switches refreshing on, loads the current history and looks
 * up the action bar buttons in the hosting activity. While back mode is set, resuming swaps the
 * menu toggle for a back button. Pausing swaps it back and clears back mode, so a caller must set
 * it again before the next resume. Tab changes pause or continue refreshing, and destruction
 * unregisters the adapter.
 */
package com.dalvino.cfd.android2.ui.history;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.refresh.impl.PnLHistoryRefreshObservableImpl;
import com.dalvino.cfd.android2.ui.CFDFragment;
import com.dalvino.cfd.android2.ui.MainActivity;
import com.dalvino.cfd.android2.util.NotificationDialogManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_history)
public class HistoryFragment extends CFDFragment {
	private static final Logger LOG = LoggerFactory.getLogger(HistoryFragment.class.getSimpleName());

	@ViewById(R.id.historyList)
	protected ListView lv;
	@Bean
	protected HistoryListAdapter adapter;
	@Bean
	protected PnLHistoryRefreshObservableImpl pnlHistoryRefresh;

	/**
	 * Action bar views belong to the activity, not to this layout, and stay null until init runs;
	 * setupActionBar checks actionBarBackButton for that reason.
	 */
	private Button slidingMenuToggleButton;
	private ProgressBar actionBarProgressBar;
	private Button actionBarBackButton;

	@AfterViews
	protected void initHistory() {
		// init() runs 500 ms after the views are bound, posted on the list view so it executes on
		// the UI thread. Until then the list has no adapter and actionBarBackButton is still null.
		// A fragment that was left in the meantime is not set up.
		lv.postDelayed(new Runnable() {
			public void run() {
				if (isAdded()) {
					init();
				}
			}
		}, 500);
	}

	private void init() {
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		
		// Add Listener and fetch data
		pnlHistoryRefresh.addObserver(adapter);
		// Switches the refresh source on with the same flag that onTabChangedContinueRefreshing
		// later toggles.
		pnlHistoryRefresh.goOn(true);
		// Fills the list at once from the history already held by the dynamic data, without
		// waiting for the next refresh.
		adapter.onDataUpdated();
		
		// actionbar init
		slidingMenuToggleButton = (Button) getActivity().findViewById(R.id.slidingMenuToggleButton);
		actionBarProgressBar = (ProgressBar) getActivity().findViewById(R.id.actionBarProgressBar);
		actionBarBackButton = (Button) getActivity().findViewById(R.id.actionBarBackButton);
		actionBarBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).onBackPressed();
			}
		});
		// Needed here because onResume may have run before this delayed init, while
		// actionBarBackButton was still null and setupActionBar did nothing.
		setupActionBar(true);
	}

	/**
	 * Does nothing unless back mode is set and init has run. With true it hides the menu toggle,
	 * shows the back button and moves the progress bar left of the edit button. With false it
	 * restores the toggle and pins the bar to the right edge again.
	 */
	private void setupActionBar(boolean showBackButton) {
		if (isBackMode && actionBarBackButton != null) {
			if (showBackButton) {
				slidingMenuToggleButton.setVisibility(View.INVISIBLE);
				actionBarBackButton.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBarProgressBar.getLayoutParams();
				// addRule with 0 clears ALIGN_PARENT_RIGHT, so only LEFT_OF places the bar.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				params.addRule(RelativeLayout.LEFT_OF, R.id.actionBarEditButton);
				actionBarProgressBar.setLayoutParams(params);
			} else {
				slidingMenuToggleButton.setVisibility(View.VISIBLE);
				actionBarBackButton.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBarProgressBar.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.LEFT_OF, 0);
				actionBarProgressBar.setLayoutParams(params);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on a row opens that row's context menu rather than navigating.
		parent.showContextMenuForChild(view);
	}

	@Override
	public void onTabChangedContinueRefreshing(boolean continueRefreshing) {
		// The field is null until onCreate injects it, and this callback can arrive before that.
		if (pnlHistoryRefresh != null) {
			pnlHistoryRefresh.goOn(continueRefreshing);
		}
	}

	@UiThread
	void notifyError(String message) {
		NotificationDialogManager.showError(message);
	}

	@UiThread
	void notifyInfo(String message) {
		NotificationDialogManager.showMsg(message);
	}

	@Override
	public void onDestroy() {
		if (pnlHistoryRefresh != null) {
			// Unregisters the adapter so the refresh source stops notifying it once the fragment
			// is gone.
			pnlHistoryRefresh.removeObserver(adapter);
		}
		super.onDestroy();
	}
	
	/** when set, the action bar shows the back button while this fragment is resumed */
	private boolean isBackMode = false;
	public void setBackMode(boolean isBackMode) {
		this.isBackMode = isBackMode;
	}
	
	public boolean isBackMode() {
		return isBackMode;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setupActionBar(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The back button is hidden before back mode is cleared, because setupActionBar acts only
		// while isBackMode is true; in the other order the back button would stay visible.
		setupActionBar(false);
		setBackMode(false);
	}

}
