/*
 * Extends Spinner so the height of its drop-down list can be set in pixels. Each constructor reads
 * Spinner's private mPopup field by reflection and keeps it only when it is a ListPopupWindow.
 * setDropDownHeight then resizes that popup, and does nothing when the lookup failed or the popup
 * has another type.
 */
package com.sylavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import com.umeng.socialize.utils.Log;

import java.lang.reflect.Field;

public class AdvancedSpinner extends Spinner {

    public AdvancedSpinner(Context context) {
        super(context);
        init();
    }

    public AdvancedSpinner(Context context, int mode) {
        super(context, mode);
        init();
    }

    public AdvancedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AdvancedSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
        init();
    }

    private void init() {
        try {
            Class clazz = Spinner.class;
            Field f1 = clazz.getDeclaredField("mPopup");
            f1.setAccessible(true);
            Object obj = f1.get(this);
            if (obj instanceof ListPopupWindow) {
                mPopup = (ListPopupWindow) obj;
            }

        } catch (Exception e) {
            // Any reflection failure is logged and swallowed, leaving mPopup null so
            // setDropDownHeight becomes a no-op.
            Log.e("AdvancedSpinner", "reflect mPopup failed.", e);
        }
    }

    /**
     * The field has no initializer, so the value init stores during construction is not
     * overwritten afterwards.
     */
    private ListPopupWindow mPopup;

    public void setDropDownHeight(int pixels) {
        if (mPopup != null) {
            mPopup.setHeight(pixels);
        }
    }
}
