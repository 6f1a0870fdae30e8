package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Single callback for each change; menuOpen false means the menu is now closed.
 */
public interface MenuChangeListener {
    /**
     * Called, when the drawer state changed
     * @param menuOpen true, if menu is open
     */
    public void menuChanged(boolean menuOpen);
}
