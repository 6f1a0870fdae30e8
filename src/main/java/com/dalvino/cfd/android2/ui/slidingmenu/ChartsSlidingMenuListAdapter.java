/*
 * Menu adapter for chart settings. Each getView call reloads the stored chart type, frequency and
 * interval from the cfdmtpref preferences, hides the back button and spinner, and then styles the
 * row by its item ID. Caption rows get a background, a height and a text style, and the charts
 * caption also gets a back button that returns to the general settings menu. Setting rows get a
 * spinner of choices that writes each pick through storePreferences and starts at the stored
 * value's ordinal.
 */
package com.dalvino.cfd.android2.ui.slidingmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.charts.EnumChartInterval;
import com.dalvino.cfd.android2.charts.EnumChartType;
import com.dalvino.cfd.android2.util.SpinnerData;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.EnumPriceHistoryFrequency;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartsSlidingMenuListAdapter extends SlidingMenuListAdapter {

    private final static Logger LOG = LoggerFactory.getLogger(ChartsSlidingMenuListAdapter.class.getSimpleName());

    /**
     * These defaults are overwritten by restorePreferences on every getView, so they only hold
     * before the first row is drawn; when no type is stored, the preference default is
     * CANDLESTICK.
     */
    private EnumChartType chartType = EnumChartType.LINE;
    private EnumPriceHistoryFrequency chartFrequency = EnumPriceHistoryFrequency.FQ_1MIN;
    private EnumChartInterval chartInterval = EnumChartInterval.MIN1;

    public ChartsSlidingMenuListAdapter(FragmentActivity activity, int rowViewResourceId, List<SlidingMenuListItem> objects) {
        super(activity, rowViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        // Reading again for each row means a value stored from one spinner shows up when rows are
        // redrawn.
        restorePreferences();

        final SlidingMenuListItem slidingMenuListItem = getItem(position);
        // Rows may be recycled through convertView, so the back button and spinner are hidden
        // first and shown again only by the cases that use them.
        final Button backBtn = (Button) row.findViewById(R.id.menu_back_button);
        backBtn.setVisibility(View.GONE);
        Spinner spinner = (Spinner) row.findViewById(R.id.menu_spinner);
        spinner.setVisibility(View.GONE);

        switch (slidingMenuListItem.Id) {

            case R.slidingmenu.list_item_settings_general_caption_id:
                row.setBackgroundResource(R.drawable.sliding_menu_not_selected_empty2);
                // The dp constant is converted to pixels because layout params take pixel heights.
                row.getLayoutParams().height = getPixelsForDp(DEFAULT_CAPTION_ROW_HEIGHT);
                this.slidingMenuItemName.setTextAppearance(activity, R.style.MenuItemCaptionText);
                this.slidingMenuItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.sliding_menu_item_caption_text_size));
                break;
            case R.slidingmenu.list_item_charts_caption_id:
                // The top caption takes the action bar's height rather than the fixed caption
                // height.
                row.getLayoutParams().height = getActionBarHeight();
                row.setBackgroundResource(R.drawable.sliding_menu_not_selected_empty1);
                backBtn.setText(R.string.list_item_settings_caption_label);
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces the content of sliding_menu_frame with the general settings
                        // menu using a rightward slide, without adding the transaction to the back
                        // stack.
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.slideinright, R.anim.slideoutright);
                        ft.replace(R.id.sliding_menu_frame, new SettingsSlidingMenuListFragment());
                        ft.commit();
                    }
                });
                this.slidingMenuItemName.setTextAppearance(activity, R.style.MenuItemText);
                this.slidingMenuItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.sliding_menu_caption_text_size));
                break;
            case R.slidingmenu.list_item_charts_type_id:
                spinner.setVisibility(View.VISIBLE);
                final SpinnerData[] typeData = getData(EnumChartSettings.TYPE);
                ArrayAdapter<SpinnerData> spinnerAdapter = getChartSettingsAdapter(typeData);
                spinner.setAdapter(spinnerAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the same array the spinner's adapter shows, so the
                        // value stored is the one the user picked.
                        storePreferences(EnumChartSettings.TYPE, typeData[position].getValue());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // The listener is set before this call, so the initial selection may be reported
                // and stored as well. The ordinal indexes typeData, so getData(TYPE) must list
                // values in EnumChartType order: a stored type that is the enum's third constant
                // selects typeData[2].
                spinner.setSelection(chartType.ordinal());
                break;
            case R.slidingmenu.list_item_charts_period_id:
                spinner.setVisibility(View.VISIBLE);
                final SpinnerData[] periodData = getData(EnumChartSettings.PERIOD);
                spinnerAdapter = getChartSettingsAdapter(periodData);
                spinner.setAdapter(spinnerAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        storePreferences(EnumChartSettings.PERIOD, periodData[position].getValue());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // The period spinner is placed by the EnumPriceHistoryFrequency ordinal, so
                // periodData must follow that enum's order.
                spinner.setSelection(chartFrequency.ordinal());
                break;
            case R.slidingmenu.list_item_charts_interval_id:
                spinner.setVisibility(View.VISIBLE);
                final SpinnerData[] intervalData = getData(EnumChartSettings.INTERVAL);
                spinnerAdapter = getChartSettingsAdapter(intervalData);
                spinner.setAdapter(spinnerAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        storePreferences(EnumChartSettings.INTERVAL, intervalData[position].getValue());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Placed by the EnumChartInterval ordinal, so intervalData must follow that enum's
                // order.
                spinner.setSelection(chartInterval.ordinal());
                break;
            default:
                break;
        }
        return row;
    }

    private void restorePreferences() {
        // Keys are the EnumChartSettings constant names, and values are read back as enum constant
        // names; valueOf throws IllegalArgumentException for a stored string that matches no
        // constant.
        SharedPreferences settings = activity.getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE);
        chartType = EnumChartType.valueOf(settings.getString(EnumChartSettings.TYPE.name(), EnumChartType.CANDLESTICK.name()));
        chartFrequency = EnumPriceHistoryFrequency.valueOf(settings.getString(EnumChartSettings.PERIOD.name(), EnumPriceHistoryFrequency.FQ_1MIN.name()));
        chartInterval = EnumChartInterval.valueOf(settings.getString(EnumChartSettings.INTERVAL.name(), EnumChartInterval.MIN1.name()));
    }
}
