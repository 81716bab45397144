/*
 * Builds a dialog from the shared message layout, with no title and no cancelling, sets its text
 * and wires its single button. showMessage shows a dialog whose button closes it. createDialog
 * shows the same dialog but gives the button to the caller's listener, and returns the dialog so
 * the caller can close it.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DialogHelper {

    public void showMessage(Activity activity, String message) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancellable, so the back key and taps outside leave it open, and the button is the
        // only way out.
        dialog.setCancelable(false);
        dialog.setContentView (R.layout.cusmsg_dialog);

        // set values for custom dialog components - text and button
        TextView text = (TextView) dialog.findViewById (R.id.text_dialog);

        text.setText (message);

        Button declineButton = (Button) dialog.findViewById (R.id.btn_dialog);

        // if decline button is clicked, close the custom dialog
        declineButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();
            }
        });

        dialog.show ();
    }

    public Dialog createDialog(Activity activity, String message, View.OnClickListener listener) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView (R.layout.cusmsg_dialog);

        // set values for custom dialog components - text and button
        TextView text = (TextView) dialog.findViewById (R.id.text_dialog);

        text.setText (message);

        Button declineButton = (Button) dialog.findViewById (R.id.btn_dialog);

        // The caller's listener replaces the self-closing click, so it has to dismiss the returned
        // dialog itself.
        declineButton.setOnClickListener (listener);

        dialog.show ();

        return  dialog;
    }
}
