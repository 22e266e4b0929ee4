/*
 * Lazily created singleton that reuses one Toast. The first show builds it from the application
 * context; later calls only change its text and duration and show it again.
 */
package com.sylavan.widget;

import android.content.Context;
import android.widget.Toast;

public class CToast {
    private Toast toast;

    public static CToast instance;

    private CToast() {

    }

    public static CToast getInstance() {
        if (instance == null) {
            instance = new CToast();
        }
        return instance;
    }


    public void show(Context context, String content) {
        show(context, content, Toast.LENGTH_SHORT);
    }

    public void show(Context context, String content, int duration) {
        if (toast != null) {
            toast.setText(content);
            toast.setDuration(duration);
        } else {
            // The passed context is used only on the first call, and only to reach the application
            // context, so the stored Toast does not hold the caller's context.
            toast = Toast.makeText(context.getApplicationContext(), content, duration);
        }
        toast.show();
    }
}
