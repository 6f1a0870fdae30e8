/*
 * Abstract source of a menu's items, built from an activity's resources.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.app.Activity;

import java.util.List;

public abstract class SlidingMenuList {
	public abstract List<SlidingMenuListItem> getSlidingMenu(Activity activity);
}
