/*
 * Builds the rows of a sliding menu and supplies shared helpers for the subclasses that extend it.
 * Each row shows an optional icon and a title, with the height, text style and background set
 * here. getView reads items by position from the list given to the constructor and stores the
 * views it binds in protected fields, so subclasses can change them after calling it. The chart
 * helpers turn an EnumChartSettings value into labelled spinner options and save a chosen value
 * into shared preferences as name strings.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.charts.EnumChartAutomatic;
import com.dalvino.cfd.android2.charts.EnumChartInterval;
import com.dalvino.cfd.android2.charts.EnumChartType;
import com.dalvino.cfd.android2.ui.components.AutoResizeTextView;
import com.dalvino.cfd.android2.util.SpinnerData;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.EnumPriceHistoryFrequency;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for standard sliding menu items which are built like:
 * 
 * [Icon][Text]
 * 
 */
public abstract class SlidingMenuListAdapter extends ArrayAdapter<SlidingMenuListItem> {

    /**
     * The caption constants are for subclasses. DEFAULT_ROW_HEIGHT is converted by getPixelsForDp before
     * getView sets it as the row height.
     */
    protected static final int DEFAULT_CAPTION_ROW_HEIGHT = 32;
    protected static final int DEFAULT_CAPTION_ROW_PADDING = 5;
    private static final int DEFAULT_ROW_HEIGHT = 46;

    protected static final int ROW_COLOR_DEFAULT = Color.rgb(38, 38, 38);

    /**
     * The same activity is passed to the superclass as its context, and is used here for
     * resources, the theme, the package name and shared preferences.
     */
    protected FragmentActivity activity;

    /**
     * The constructor replaces this with the caller's list reference, so getCount and getItem read
     * that same list object.
     */
    private List<SlidingMenuListItem> slidingMenuItemsList = new ArrayList<SlidingMenuListItem>();

    /**
     * These views are looked up again on every getView call, so after each call they refer to the
     * views of the row that was just bound.
     */
    protected ImageView slidingMenuItemIcon;
    protected AutoResizeTextView slidingMenuItemName;

    /**
     * getView hides this view on every row, so a subclass that wants it visible must show it after
     * calling super.getView.
     */
    protected ImageView accessoryIcon;
    protected int rowViewResourceId;

    /**
     * The row layout must contain views with the ids row_icon, row_title and menu_accessory_icon,
     * because getView casts and uses each one without a null check.
     */
    public SlidingMenuListAdapter(FragmentActivity context, int viewResourceId, List<SlidingMenuListItem> objects) {
        super(context, viewResourceId, objects);
        this.activity = context;
        this.rowViewResourceId = viewResourceId;
        this.slidingMenuItemsList = objects;
    }

    /**
     * Both overrides read the list stored by the constructor, so positions match that list's order
     * and size.
     */
    @Override
    public int getCount() {
        return slidingMenuItemsList.size();
    }

    @Override
    public SlidingMenuListItem getItem(int index) {
        return slidingMenuItemsList.get(index);
    }

    /**
     * getView resets the background on every bind, so a row marked here keeps this drawable only
     * until it is bound again.
     */
    protected void setSelectedRow(View row) {
        row.setBackgroundResource(R.drawable.sliding_menu_selected);
    }

    /**
     * Returns the height of the action bar. If this
     * feature is not available, the default value of
     * 0 is returned.
     * 
     */
    protected int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // resolveAttribute returns false when the theme has no actionBarSize, so the method
        // returns 0; otherwise the resolved dimension is converted to pixels using the display
        // metrics.
        if (activity
                .getTheme()
                .resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }

        return actionBarHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView is reused as it is, and a new row is inflated only when there is
        // none to reuse. The parent is passed with attachToRoot false so the row gets layout
        // parameters without being attached.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(rowViewResourceId, parent, false);
        }

        // A recycled row may still carry the selected drawable from setSelectedRow, so the default
        // background is set again each time.
        row.setBackgroundResource(R.drawable.sliding_menu_item_background);

        SlidingMenuListItem slidingMenuListItem = getItem(position);

        slidingMenuItemIcon = (ImageView) row.findViewById(R.id.row_icon);
        slidingMenuItemName = (AutoResizeTextView) row.findViewById(R.id.row_title);

        // A null Name becomes an empty string so a recycled row does not keep the previous item's
        // title.
        if (slidingMenuListItem.Name != null)
            slidingMenuItemName.setText(slidingMenuListItem.Name);
        else
            slidingMenuItemName.setText("");

        if (slidingMenuListItem.IconResourceId != null) {
            // getIdentifier is called with a null type, so IconResourceId must hold a name that
            // includes its resource type. The icon is shown when IconResourceId is set and hidden
            // (GONE) when it is null.
            int imageResource = activity.getResources().getIdentifier(slidingMenuListItem.IconResourceId, null, activity.getPackageName());
            slidingMenuItemIcon.setImageResource(imageResource);
            slidingMenuItemIcon.setVisibility(View.VISIBLE);
        } else {
            slidingMenuItemIcon.setVisibility(View.GONE);
        }

        // The style is applied first because it may set a text size, and the next line must
        // override it.
        slidingMenuItemName.setTextAppearance(activity, R.style.MenuItemText);

        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // twice; the value is truncated to an int first.
        slidingMenuItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.sliding_menu_item_text_size));

        accessoryIcon = (ImageView) row.findViewById(R.id.menu_accessory_icon);
        accessoryIcon.setVisibility(View.GONE);

        // 46 dp is converted to pixels for the current screen, so rows have the same physical
        // height on every screen density.
        row.getLayoutParams().height = getPixelsForDp(DEFAULT_ROW_HEIGHT);

        return row;
    }

    protected int getPixelsForDp(int dp) {
        return Utils.getPixelsForDp(dp, activity.getResources());
    }

    /**
     * Each SpinnerData is shown with the platform's simple dropdown item layout, and ArrayAdapter
     * renders it with its toString.
     */
    protected ArrayAdapter<SpinnerData> getChartSettingsAdapter(SpinnerData[] data) {
        return new ArrayAdapter<SpinnerData>(activity, android.R.layout.simple_spinner_dropdown_item, data);
    }

    /**
     * For example, PERIOD yields 4 entries from 1 min to 1 hour and INTERVAL yields 5 from 15 s to
     * 5 min. Each label comes from string resources and is paired with its enum value.
     */
    protected SpinnerData[] getData(EnumChartSettings chartSettings) {
        SpinnerData[] data = null;
        switch (chartSettings) {
            case TYPE:
                data = new SpinnerData[3];
                data[0] = new SpinnerData(activity.getResources().getString(R.string.chart_type_candlestick), EnumChartType.CANDLESTICK);
                data[1] = new SpinnerData(activity.getResources().getString(R.string.chart_type_ohlc), EnumChartType.OHLC);
                data[2] = new SpinnerData(activity.getResources().getString(R.string.chart_type_line), EnumChartType.LINE);
                break;
            case PERIOD:
                data = new SpinnerData[4];
                data[0] = new SpinnerData(activity.getResources().getString(R.string.chart_period_1min), EnumPriceHistoryFrequency.FQ_1MIN);
                data[1] = new SpinnerData(activity.getResources().getString(R.string.chart_period_5min), EnumPriceHistoryFrequency.FQ_5MIN);
                data[2] = new SpinnerData(activity.getResources().getString(R.string.chart_period_15min), EnumPriceHistoryFrequency.FQ_15MIN);
                data[3] = new SpinnerData(activity.getResources().getString(R.string.chart_period_1hour), EnumPriceHistoryFrequency.FQ_1HOUR);
                break;
            case INTERVAL:
                data = new SpinnerData[5];
                data[0] = new SpinnerData(activity.getResources().getString(R.string.chart_interval_15s), EnumChartInterval.S15);
                data[1] = new SpinnerData(activity.getResources().getString(R.string.chart_interval_30s), EnumChartInterval.S30);
                data[2] = new SpinnerData(activity.getResources().getString(R.string.chart_interval_1min), EnumChartInterval.MIN1);
                data[3] = new SpinnerData(activity.getResources().getString(R.string.chart_interval_3min), EnumChartInterval.MIN3);
                data[4] = new SpinnerData(activity.getResources().getString(R.string.chart_interval_5min), EnumChartInterval.MIN5);
                break;
            case TAKE_PROFIT:
            // Take-profit and stop-loss share the same 8 choices, from NONE through P50.
            case STOP_LOSS:
                data = new SpinnerData[8];
                data[0] = new SpinnerData(activity.getResources().getString(R.string.chart_automatic_none), EnumChartAutomatic.NONE);
                data[1] = new SpinnerData(activity.getResources().getString(R.string.chart_automatic_5), EnumChartAutomatic.P5);
                data[2] = new SpinnerData(activity.getResources().getString(R.string.chart_automatic_10), EnumChartAutomatic.P10);
                data[3] = new SpinnerData(activity.getResources().getString(R.string.chart_automatic_15), EnumChartAutomatic.P15);
                data[4] = new SpinnerData(activity.getResources().getString(R.string.chart_automatic_20), EnumChartAutomatic.P20);
                data[5] = new SpinnerData(activity.getResources().getString(R.string.chart_automatic_30), EnumChartAutomatic.P30);
                data[6] = new SpinnerData(activity.getResources().getString(R.string.chart_automatic_40), EnumChartAutomatic.P40);
                data[7] = new SpinnerData(activity.getResources().getString(R.string.chart_automatic_50), EnumChartAutomatic.P50);
                break;
        }
        // For a setting with no case above, data stays null and null is returned.
        return data;
    }

    /**
     * The enum names are stored as strings. For example, storePreferences(TYPE,
     * EnumChartType.LINE) writes key "TYPE" with value "LINE". A null value throws a
     * NullPointerException at value.name().
     */
    protected void storePreferences(EnumChartSettings chartSettings, Enum value) {
        SharedPreferences settings = activity.getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(chartSettings.name(), value.name());
        // commit writes synchronously, so the value is stored when this method returns.
        editor.commit();
    }

}
