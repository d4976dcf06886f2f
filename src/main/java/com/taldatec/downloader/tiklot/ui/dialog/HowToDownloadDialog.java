/*
 * Shows the download-steps layout in a dialog. Tapping btn_got_it first sends a help_close_click
 * event through the shared tracker instance, then dismisses the dialog.
 */
package com.taldatec.downloader.tiklot.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.business.tracker.FirebaseTracker;

/**
 * Shows the steps for downloading a video by its share link.
 */
public class HowToDownloadDialog extends BaseDialog {

    public HowToDownloadDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_how_to_download);
        findViewById(R.id.btn_got_it).setOnClickListener(v -> {
            // The event is sent before dismiss, so each button close is recorded even though the
            // dialog goes away right after.
            FirebaseTracker.getInstance().track("help_close_click");
            dismiss();
        });
    }
}
