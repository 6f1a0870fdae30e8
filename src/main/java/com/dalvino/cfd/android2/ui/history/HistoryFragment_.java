/*
 * Subclass that fills in the annotated members and runs the setup hooks at the right lifecycle
 * points. onCreate creates the adapter and refresh source. After the view exists, the list view is
 * found, both beans finish their own setup, and then initHistory and initInfoPanel run. The error
 * and info methods are posted to a Handler, and a builder creates instances with an empty argument
 * bundle.
 */
package com.dalvino.cfd.android2.ui.history;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.refresh.impl.PnLHistoryRefreshObservableImpl_;

public final class HistoryFragment_
    extends HistoryFragment
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate so that code in the base class lifecycle
        // already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        adapter = HistoryListAdapter_.getInstance_(getActivity());
        pnlHistoryRefresh = PnLHistoryRefreshObservableImpl_.getInstance_(getActivity());
    }

    private View contentView_;
    /**
     * Created with the fragment, so it is bound to the Looper of the thread that constructs it;
     * posted messages run there.
     */
    private Handler handler_ = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the fragment layout when the base class supplies no view;
        // attachToRoot is false because the container adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    private void afterSetContentView_() {
        // Works only after onCreateView has set contentView_, which is why it runs from
        // onViewCreated.
        lv = (ListView) findViewById(R.id.historyList);
        ((HistoryListAdapter_) adapter).afterSetContentView_();
        ((PnLHistoryRefreshObservableImpl_) pnlHistoryRefresh).afterSetContentView_();
        // initHistory posts on lv, so lv must be bound before this call.
        initHistory();
        initInfoPanel();
    }

    /**
     * Returns null before onCreateView has run.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void notifyError(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HistoryFragment_.super.notifyError(message);
                } catch (RuntimeException e) {
                    Log.e("HistoryFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void notifyInfo(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HistoryFragment_.super.notifyInfo(message);
                } catch (RuntimeException e) {
                    Log.e("HistoryFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showError(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HistoryFragment_.super.showError(message);
                } catch (RuntimeException e) {
                    Log.e("HistoryFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @SuppressWarnings("unused")
	public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * No arguments are ever put in args_, so the fragment receives an empty Bundle.
         */
        public HistoryFragment build() {
            HistoryFragment_ fragment_ = new HistoryFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
