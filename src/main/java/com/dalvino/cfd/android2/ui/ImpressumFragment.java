/*
 * Fragment that shows the page at the configured impressum URL in a web view. After views are
 * bound, loading is posted to the web view with a 500 ms delay, so the URL is read from the
 * injected configuration only when the Runnable runs. List item clicks open the context menu for
 * the clicked row, and the tab refresh callback does nothing.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_impressum)
public class ImpressumFragment extends CFDFragment {

    private static final Logger LOG = LoggerFactory.getLogger(ImpressumFragment.class.getSimpleName());

    @Bean(ConfigurationImpl.class)
    protected Configuration configuration;

    @ViewById(R.id.impressumWebView)
    protected WebView webView;

    /**
     * Loads the impressum page into the webview after a short delay
     */
    @AfterViews
    protected void initImpressum() {
        // postDelayed runs the Runnable on the view's UI thread about 500 ms later.
        webView.postDelayed(new Runnable() {

            @Override
            public void run() {
                init();
            }
        }, 500);
    }

    private void init() {
        webView.loadUrl(configuration.getImpressumUrl());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parent.showContextMenuForChild(view);
    }

    /**
     * Tab changes leave the loaded page untouched.
     */
    @Override
    public void onTabChangedContinueRefreshing(boolean showWaitingDialog) {

    }
}
