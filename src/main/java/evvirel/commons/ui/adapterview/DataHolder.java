package evvirel.commons.ui.adapterview;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * One row of a GenericAdapter: its data and how to build and rebind its view.
 */
public abstract class DataHolder {
    private Object mData;
    private DisplayImageOptions[] mOptions;

    public DataHolder(Object data) {
        this(data, null);
    }

    public DataHolder(Object data, DisplayImageOptions[] options) {
        mData = data;
        mOptions = options;
    }

    public Object getData() {
        return mData;
    }

    public DisplayImageOptions[] getDisplayImageOptions() {
        return mOptions;
    }

    /** The view type, below the adapter's view type count; rows of one type share views. */
    public int getType() {
        return 0;
    }

    public abstract View onCreateView(Context context, int position, Object data);

    public abstract void onUpdateView(Context context, int position, View view, Object data);
}
