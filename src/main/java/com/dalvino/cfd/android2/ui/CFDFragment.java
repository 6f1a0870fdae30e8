/*
 * Base fragment that finds the hosting activity's account info panel once views are injected,
 * passes the fragment's pause and resume on to it, and shows errors on the UI thread through the
 * shared notification dialog manager. Subclasses still implement the item-click and tab-refresh
 * callbacks.
 */
package com.dalvino.cfd.android2.ui;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.refresh.TabsContinueRefreshing;
import com.dalvino.cfd.android2.ui.components.AccountInfoPanel_;
import com.dalvino.cfd.android2.util.NotificationDialogManager;

@EFragment
public abstract class CFDFragment extends Fragment implements AdapterView.OnItemClickListener, TabsContinueRefreshing {

    private AccountInfoPanel_ accountInfoPanel;

    @AfterViews
    protected void initInfoPanel() {
        // The panel is looked up in the activity's layout, not the fragment's own view, so it is
        // null when the activity has no such view.
        accountInfoPanel = (AccountInfoPanel_) getActivity().findViewById(R.id.accountInfoPanel);
    }

    @UiThread
    protected void showError(String errorMessage) {
        NotificationDialogManager.showError(errorMessage);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped when no panel was found in the activity.
        if (accountInfoPanel != null) {
            accountInfoPanel.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (accountInfoPanel != null) {
            accountInfoPanel.onResume();
        }
    }
}
