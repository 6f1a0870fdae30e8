/*
 * Shows a titleless window with a custom layout, a message, and one OK button whose label comes
 * from a resource id. The title view is hidden when the title is null or blank. The back key
 * cannot close the dialog. The dialog sets no listener on OK itself, so callers supply that
 * through setOnClickListener. The dismiss action is only stored, for callers to read through
 * getDismissAction.
 */
package com.dalvino.cfd.android2.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.util.EnumDialogDismissAction;

public class CustomAlertDialog extends Dialog {
    public Button okButton;

    private final EnumDialogDismissAction dismissAction;

    public CustomAlertDialog(final Context context, final String title, final String message, final int okbuttontext, final EnumDialogDismissAction dismissAction) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customalertdialog);

        final TextView titleView = (TextView) findViewById(R.id.AlertTitleView);
        titleView.setText(title);
        if (title == null || ("").equals(title.trim())) {
            titleView.setVisibility(View.GONE);
        }

        final TextView messageView = (TextView) findViewById(R.id.AlertMessageView);
        messageView.setText(message);

        this.okButton = (Button) findViewById(R.id.alertokButton);
        okButton.setText(okbuttontext);

        this.dismissAction = dismissAction;

        setCancelable(false);

    }

    /**
     * Replaces any listener already on the OK button.
     */
    public void setOnClickListener(View.OnClickListener confirmationListener) {
        okButton.setOnClickListener(confirmationListener);
    }

    public EnumDialogDismissAction getDismissAction() {
        return dismissAction;
    }

}
