/*
 * Shows a dialog holding the dialog_disclaimer layout and dismisses it when btn_got_it is tapped;
 * the layout has to be set before the button is looked up.
 */
package com.taldatec.downloader.tiklot.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.taldatec.downloader.tiklot.R;

/**
 * Shows the app's disclaimer text.
 */
public class DisclaimerDialog extends BaseDialog {

    public DisclaimerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before findViewById, because the lookup searches this layout for the
        // button.
        setContentView(R.layout.dialog_disclaimer);
        findViewById(R.id.btn_got_it).setOnClickListener(v -> dismiss());
    }
}
