/*
 * A ListView that can reveal a hidden search row when the user pulls down past its top. A touch
 * listener records whether the last move went down. onOverScrolled combines that with the first
 * visible position and the show flag to decide when to show the row set through setSearchView.
 */
package com.dalvino.cfd.android2.ui.hotstocks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanelAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchListView extends ListView {

    private static final Logger LOG = LoggerFactory.getLogger(SearchListView.class.getSimpleName());

    private View searchView;
    private boolean show = true;
    private boolean scrollDown = false;

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new OnTouchListener() {
            private float mInitialY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The Y of the down event is the reference for later moves. For example, a down at
                // 100 and a move to 140 give +40, a downward pull. A zero difference keeps the
                // last direction.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mInitialY = event.getY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        float yDiff = y - mInitialY;
                        if (yDiff > 0.0) {
                            scrollDown = true;
                        } else if (yDiff < 0.0) {
                            scrollDown = false;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // The row is revealed only when it is set, revealing is allowed, the row is hidden, the
        // list is at its first item and the finger moved down. Once the row is visible the adapter
        // count grows by one, so placing position 1 at the top keeps the instruments where they
        // were, with the row just above them.
        if (searchView != null && show && searchView.getVisibility() != View.VISIBLE) {
            if (getFirstVisiblePosition() == 0) {
                if (scrollDown) {
                    searchView.setVisibility(View.VISIBLE);
                    if (getAdapter() instanceof InstrumentPanelAdapter) {
                        ((InstrumentPanelAdapter) getAdapter()).refresh();
                        setSelectionFromTop(1, 0);
                    }
                }
            }
        }
    }

    public void setSearchView(View searchView) {
        this.searchView = searchView;
    }

    /**
     * HotStocksFragment passes false while the top search panel is open, so overscrolling cannot
     * reveal the row during that time.
     */
    public void showSearchView(boolean show) {
        this.show = show;
    }
}
