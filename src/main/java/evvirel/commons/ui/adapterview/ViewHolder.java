package evvirel.commons.ui.adapterview;

import android.view.View;

/**
 * The child views of one row, kept as the row's tag so an update need not look them up again.
 */
public class ViewHolder {
    private View[] mParams;

    public ViewHolder(View... params) {
        mParams = params;
    }

    public View[] getParams() {
        return mParams;
    }
}
