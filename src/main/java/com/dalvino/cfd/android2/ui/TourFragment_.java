/*
 * Wires TourFragment: the configuration is fetched in onCreate before the base runs, onCreateView
 * keeps the base's view or inflates fragment_tour, and onViewCreated binds the web view, finishes
 * the configuration and runs initTour and initInfoPanel in that order.
 */
package com.dalvino.cfd.android2.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.util.ConfigurationImpl_;

public final class TourFragment_
    extends TourFragment
{

    private View contentView_;
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        configuration = ConfigurationImpl_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in contentView_ because findViewById below searches only this view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tour, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    private void afterSetContentView_() {
        webView = (WebView) findViewById(R.id.tourWebView);
        ((ConfigurationImpl_) configuration).afterSetContentView_();
        // Order matters: the web view and the configuration must both be ready before initTour
        // loads the URL from one into the other.
        initTour();
        initInfoPanel();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            // Before onCreateView has run, every lookup gives null.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void showError(final String errorMessage) {
        // The error display is posted to handler_, so it runs later on that handler's thread, and
        // any runtime exception is logged, not thrown.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    TourFragment_.super.showError(errorMessage);
                } catch (RuntimeException e) {
                    Log.e("TourFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
