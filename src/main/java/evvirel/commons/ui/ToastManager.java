package evvirel.commons.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new text replaces the one still on screen. Each call shows the
 * toast and returns it.
 */
public class ToastManager {
    private static Toast sToast;

    public static Toast showShort(Context context, CharSequence text) {
        return show(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast showShort(Context context, int resId) {
        return show(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static Toast showLong(Context context, CharSequence text) {
        return show(context, text, Toast.LENGTH_LONG);
    }

    public static Toast showLong(Context context, int resId) {
        return show(context, context.getText(resId), Toast.LENGTH_LONG);
    }

    private static Toast show(Context context, CharSequence text, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
        return sToast;
    }
}
