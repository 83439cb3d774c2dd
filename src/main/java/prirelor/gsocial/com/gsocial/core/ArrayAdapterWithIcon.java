/*
 * Lets a dialog list show a drawable id beside each label, reading items and icons as parallel
 * arrays by row position.
 */
package prirelor.gsocial.com.gsocial.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A dialog list whose rows show each item's text with its icon (a drawable id) beside it.
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

    /**
     * Indexed by the same position as the items, so it must be at least as long; an entry of 0
     * draws no icon.
     */
    private final Integer[] icons;

    public ArrayAdapterWithIcon(Context context, String[] items, Integer[] icons) {
        super(context, android.R.layout.select_dialog_item, items);
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        // 12 dp in pixels: at density 2.0 the padding is 24 px, and at 1.5 it is 18, the cast
        // dropping any fraction.
        view.setCompoundDrawablePadding((int) (12 * getContext().getResources().getDisplayMetrics().density));
        return view;
    }
}
