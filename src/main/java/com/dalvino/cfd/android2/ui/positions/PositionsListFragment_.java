/*
 * Concrete PositionsListFragment that wires its collaborators and views itself. onCreate fills the
 * four bean fields from the activity before the parent's onCreate. onViewCreated then finds lv in
 * contentView_, calls afterSetContentView_ on each bean, and runs initPositions and initInfoPanel.
 * onDataUpdated and showError are posted to a Handler, so the parent code runs on that Handler's
 * thread with RuntimeExceptions logged. builder() creates instances with an argument Bundle.
 */
package com.dalvino.cfd.android2.ui.positions;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.impl.OpenPositionsRefreshObservableImpl_;

public final  class PositionsListFragment_
    extends PositionsListFragment
{

    private View contentView_;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
        refreshOpenPositions = OpenPositionsRefreshObservableImpl_.getInstance_(getActivity());
        adapter = PositionsListAdapter_.getInstance_(getActivity());
        dynData = DataDynamic_.getInstance_(getActivity());
        dataStatic = DataStatic_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Beans are set before super.onCreate, so parent code run from onCreate already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs only once the view exists: lv must be found here, because initPositions posts its
     * delayed setup through lv.
     */
    private void afterSetContentView_() {
        lv = ((ListView) findViewById(R.id.positionsList));
        ((OpenPositionsRefreshObservableImpl_) refreshOpenPositions).afterSetContentView_();
        ((PositionsListAdapter_) adapter).afterSetContentView_();
        ((DataDynamic_) dynData).afterSetContentView_();
        ((DataStatic_) dataStatic).afterSetContentView_();
        initPositions();
        initInfoPanel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // If the parent returns no view, the positions layout is inflated here without
            // attaching it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_positions_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has stored a view.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onDataUpdated() {
        // Posting also defers the update, so it runs after the current message even when called on
        // the Handler's own thread.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    PositionsListFragment_.super.onDataUpdated();
                } catch (RuntimeException e) {
                    Log.e("PositionsListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void showError(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    PositionsListFragment_.super.showError(msg);
                } catch (RuntimeException e) {
                    Log.e("PositionsListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        public PositionsListFragment build() {
            PositionsListFragment_ fragment_ = new PositionsListFragment_();
            // The Bundle is passed on empty, because the builder has no methods that fill it.
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
