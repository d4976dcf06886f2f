/*
 * Bottom-anchored dialog with a transparent background that shows one of three states. These are
 * an indeterminate spinner while a link is resolved, a circular progress ring while downloading,
 * or a failure icon. Callers create it, call show(int) with a TYPE_ code to switch state, then
 * push updates through setProgress and setTextViewInfo. Those setters do nothing until onCreate
 * has looked up the views.
 */
package com.taldatec.downloader.tiklot.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.view.CircleProgressBar;

public class LoadingDialog extends Dialog {
    /**
     * State codes for show(int); any value other than TYPE_FAIL or TYPE_DOWNLOAD takes the spinner
     * branch.
     */
    public static int TYPE_URL = 0;
    public static int TYPE_FAIL = 1;
    public static int TYPE_DOWNLOAD = 2;

    private ProgressBar loadingProgress;
    private CircleProgressBar loadingCircle;
    private ImageView loadingFail;
    private TextView tvLoading;


    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        Window window = getWindow();
        // Returning here skips initView, so the view fields stay null and show(int),
        // setTextViewInfo and setProgress then do nothing.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        loadingProgress = findViewById(R.id.loading_progress);
        loadingCircle = findViewById(R.id.loading_circle);
        loadingFail = findViewById(R.id.loading_fail);
        tvLoading = findViewById(R.id.loading_tv);
    }

    public void show(int loadingType) {
        // The first show() runs onCreate, which fills the view fields checked next.
        if (!isShowing()) {
            show();
        }
        if (loadingProgress == null || loadingCircle == null || loadingFail == null || tvLoading == null) {
            return;
        }
        // All three indicators are hidden and outside touches blocked first, so only the chosen
        // branch's view appears. Only the failure state lets a touch outside close the dialog.
        loadingProgress.setVisibility(View.GONE);
        loadingCircle.setVisibility(View.GONE);
        loadingFail.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
        if (loadingType == TYPE_FAIL) {
            setCanceledOnTouchOutside(true);
            loadingFail.setVisibility(View.VISIBLE);
            tvLoading.setText(R.string.parse_link_failed);
        } else if (loadingType == TYPE_DOWNLOAD) {
            // The ring restarts at 0 each time the download state is entered; later values arrive
            // through setProgress.
            loadingCircle.setProgress(0);
            loadingCircle.setVisibility(View.VISIBLE);
            tvLoading.setText(R.string.downloading);
            if(loadingCircle.getProgress() == 100){
                setCanceledOnTouchOutside(true);
            }
        } else{
            loadingProgress.setVisibility(View.VISIBLE);
            tvLoading.setText(R.string.downloading_url);
        }
    }

    public void setTextViewInfo(String info){
        if(tvLoading != null) {
            tvLoading.setText(info);
        }
    }


    public void setProgress(int progress) {
        if(loadingCircle != null) {
            loadingCircle.setProgress(progress);
        }
    }

}
