// Stand-in for android-spinnerwheel's AbstractWheelTextAdapter, written from this app's callers.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes the view of each wheel item: inflates the item layout (or makes a plain TextView when
 * there is none) and puts getItemText(index) into its text view.
 */
public abstract class AbstractWheelTextAdapter {

    /** Means "no layout" for the item, or "the item view itself" for the text view. */
    public static final int NO_RESOURCE = 0;

    protected Context context;
    protected int itemResource;
    protected int itemTextResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * Returns the view for the item at index, reusing cachedView when given; null when the index
     * is outside 0..getItemsCount()-1.
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView != null ? cachedView : createView(parent);
        TextView text = findTextView(view);
        if (text != null) {
            CharSequence value = getItemText(index);
            text.setText(value == null ? "" : value);
        }
        return view;
    }

    private View createView(ViewGroup parent) {
        if (itemResource == NO_RESOURCE) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            return text;
        }
        return LayoutInflater.from(context).inflate(itemResource, parent, false);
    }

    private TextView findTextView(View view) {
        if (itemTextResource == NO_RESOURCE) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View found = view.findViewById(itemTextResource);
        if (found != null && !(found instanceof TextView)) {
            throw new IllegalStateException("The item text resource is not a TextView");
        }
        return (TextView) found;
    }
}
