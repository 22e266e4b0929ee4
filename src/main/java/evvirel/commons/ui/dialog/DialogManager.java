/*
 * Builds, shows and returns a platform AlertDialog from string resource ids, with one click
 * listener shared by all of its buttons.
 */
package evvirel.commons.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogManager {

    /**
     * Shows an alert with up to three buttons: buttonIds[0] answers BUTTON_POSITIVE, [1]
     * BUTTON_NEGATIVE, [2] BUTTON_NEUTRAL.
     */
    public static Dialog showAlertDialog(Context context, int titleId, int messageId, int[] buttonIds,
            DialogInterface.OnClickListener listener, boolean cancelable, boolean canceledOnTouchOutside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId);
        // The number of buttons follows buttonIds.length: an empty array gives an alert without
        // buttons, and entries past the third are ignored. The listener tells the buttons apart by
        // its which argument, e.g. BUTTON_NEGATIVE for buttonIds[1].
        if (buttonIds.length > 0) {
            builder.setPositiveButton(buttonIds[0], listener);
        }
        if (buttonIds.length > 1) {
            builder.setNegativeButton(buttonIds[1], listener);
        }
        if (buttonIds.length > 2) {
            builder.setNeutralButton(buttonIds[2], listener);
        }
        // Both cancel flags are set on the created dialog before show, so they already apply once
        // it is on screen.
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
