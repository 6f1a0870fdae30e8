/*
 * A base list fragment for sliding-menu lists. onActivityCreated installs the adapter supplied by
 * the subclass. Each click is turned into the item at that position in getSlidingMenu and handed
 * to the subclass. switchFragment asks MainActivity either to show its current content or to
 * replace it with another fragment.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.MainActivity;
import com.dalvino.cfd.android2.util.Utils;

import java.util.List;

/**
 * A Fragment for the slide out menu item lists
 * 
 */
public abstract class SlidingMenuListFragment extends ListFragment {

    protected List<SlidingMenuListItem> slidingMenuList;

    protected SlidingMenuListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The layout is inflated with no parent, so its root takes no layout parameters from
        // container.
        return inflater.inflate(R.layout.sliding_menu_holo_dark_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here because SlidingMenuListAdapter needs a FragmentActivity,
        // which is attached by this point.
        setListAdapter(getAdapter());
    }

    abstract protected List<SlidingMenuListItem> getSlidingMenu();

    abstract protected SlidingMenuListAdapter getAdapter();

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // getSlidingMenu is called again on each click, and its order must match the adapter's
        // rows for the position to pick the right item.
        SlidingMenuListItem item = getSlidingMenu().get(position);
        onListItemClick(item);
    }

    protected abstract void onListItemClick(SlidingMenuListItem item);

    protected void switchFragment(Fragment fragment) {
        // The fragment may be detached, so nothing happens when there is no activity; nothing
        // happens either if the activity is not a MainActivity.
        if (getActivity() == null)
            return;

        if (getActivity() instanceof MainActivity) {

            Utils.hideSoftKeyboard(getActivity());

            MainActivity mainActivity = (MainActivity) getActivity();
            // If the fragment is already the content, the menu is only closed instead of the same
            // fragment being swapped in again.
            if (fragment == mainActivity.getContent())
                mainActivity.getSlidingMenu().showContent();
            else
                mainActivity.switchContent(fragment);
        }
    }

}
