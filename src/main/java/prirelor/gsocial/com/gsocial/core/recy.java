package prirelor.gsocial.com.gsocial.core;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The divider between the rows of the report list.
 */
public class recy extends DividerItemDecoration {

    public recy(Context context) {
        super(context, VERTICAL);
    }
}
