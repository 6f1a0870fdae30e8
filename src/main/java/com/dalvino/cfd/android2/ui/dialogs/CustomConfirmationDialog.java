/*
 * Shows a titleless window with a custom layout, a title, a message, and yes and no buttons whose
 * labels come from resource ids. The title view stays visible even when the title is empty. The
 * back key cannot close it. By default either button only dismisses the dialog, through onClick.
 */
package com.dalvino.cfd.android2.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;

public class CustomConfirmationDialog extends Dialog implements View.OnClickListener {
    public Button yesButton;
    public Button noButton;

    public CustomConfirmationDialog(final Context context, final String title, final String message, final int yesbuttontext, final int nobuttontext) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customconfirmationdialog);

        final TextView titleView = (TextView) findViewById(R.id.ConfirmTitleView);
        titleView.setText(title);

        final TextView messageView = (TextView) findViewById(R.id.ConfirmMessageView);
        messageView.setText(message);

        this.yesButton = (Button) findViewById(R.id.yesButton);
        yesButton.setOnClickListener(this);
        yesButton.setText(yesbuttontext);

        this.noButton = (Button) findViewById(R.id.noButton);
        noButton.setOnClickListener(this);
        noButton.setText(nobuttontext);

        setCancelable(false);

    }

    /**
     * Puts one listener on both buttons in place of this dialog's own onClick, so the buttons no
     * longer dismiss by themselves; the given listener must close the dialog if needed and can
     * tell the buttons apart by the view it receives.
     */
    public void setOnClickListener(View.OnClickListener confirmationListener) {
        yesButton.setOnClickListener(confirmationListener);
        noButton.setOnClickListener(confirmationListener);
    }

    @Override
    public void onClick(final View v) {
        if (v == yesButton) {
            dismiss();
        }

        if (v == noButton) {
            dismiss();
        }

    }
}
