/*
 * A plain record of one menu row, filled by the constructor; its fields are public and not final,
 * so callers read and may overwrite them directly.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

/**
 * One row of a sliding menu: its id, label and icon resource name ("drawable/...").
 */
public class SlidingMenuListItem {

    public int Id;
    public String Name;
    public String IconResourceId;

    public SlidingMenuListItem(int id, String name, String iconResourceId) {
        Id = id;
        Name = name;
        IconResourceId = iconResourceId;
    }
}
