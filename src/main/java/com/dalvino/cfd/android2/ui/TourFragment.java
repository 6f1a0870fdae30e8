/*
 * Loads the tour address from the configuration into a web view once the views are bound, and
 * answers an item click by opening the context menu for the clicked row.
 */
package com.dalvino.cfd.android2.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.util.Configuration;
import com.dalvino.cfd.android2.util.ConfigurationImpl;

/**
 * Shows the tour pages of the configured tour URL.
 */
@EFragment(R.layout.fragment_tour)
public class TourFragment extends CFDFragment {

    @Bean(ConfigurationImpl.class)
    protected Configuration configuration;

    @ViewById(R.id.tourWebView)
    protected WebView webView;

    @AfterViews
    protected void initTour() {
        // Needs both webView and configuration injected first, which TourFragment_ does before
        // calling this.
        webView.loadUrl(configuration.getTourUrl());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parent.showContextMenuForChild(view);
    }

    /**
     * Empty: a tab change starts no refreshing here, whatever showWaitingDialog says.
     */
    @Override
    public void onTabChangedContinueRefreshing(boolean showWaitingDialog) {
    }
}
