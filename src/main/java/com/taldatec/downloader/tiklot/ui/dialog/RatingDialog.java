/*
 * Shows a star rating bar. A user rating above 3 opens the rating page in a web view and closes
 * the dialog. A rating of 3 or below calls the FeedbackItemOnClick listener and leaves the dialog
 * open. Each whole rating from 1 to 5 is also tracked as its own named event. The bar is reset to
 * 0 on show and dismiss, so every opening starts blank.
 */
package com.taldatec.downloader.tiklot.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.business.tracker.FirebaseTracker;
import com.taldatec.downloader.tiklot.common.SystemUtils;

public class RatingDialog extends BaseDialog implements View.OnClickListener {

    private AppCompatRatingBar compatRatingBar;
    /**
     * Called without a null check on low ratings, so setFeedbackItemOnClick must be called before
     * the dialog is shown.
     */
    private FeedbackItemOnClick feedbackItemOnClick;


    public RatingDialog(Activity activity) {
        super(activity);
    }

    public void setFeedbackItemOnClick(FeedbackItemOnClick feedbackItemOnClick) {
        this.feedbackItemOnClick = feedbackItemOnClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);
        initView();
        setListener();
    }

    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        compatRatingBar = findViewById(R.id.ratingBar);
    }


    private void setListener() {
        // Only user-made changes (fromUser true) count; the resets to 0 in show and dismiss come through
        // with fromUser false and are ignored.
        compatRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (fromUser) {
                // For example 4 or 5 stars go to the rating page; 1, 2 or 3 go to the feedback
                // listener.
                if (rating > 3) {
                    SystemUtils.startWebView(getContext(), getContext().getString(R.string.rating_url));
                    dismiss();
                } else {
                    // This branch does not dismiss, so the caller decides whether to close the
                    // dialog.
                    feedbackItemOnClick.FeedBackItem();
                }

                //mark rate dialog
                if (rating == 1) {
                    FirebaseTracker.getInstance().track("rateus_onestar_click");
                } else if (rating == 2) {
                    FirebaseTracker.getInstance().track("rateus_twostar_click");
                } else if (rating == 3) {
                    FirebaseTracker.getInstance().track("rateus_threestar_click");
                } else if (rating == 4) {
                    FirebaseTracker.getInstance().track("rateus_fourstar_click");
                } else if (rating == 5) {
                    FirebaseTracker.getInstance().track("rateus_fivestar_click");
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Reset after super.show, since the first show runs onCreate, which assigns
        // compatRatingBar.
        compatRatingBar.setRating(0);
    }

    @Override
    public void dismiss() {
        // Reset before closing, so a reopened dialog never shows the previous rating.
        compatRatingBar.setRating(0);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }

    }

    public interface FeedbackItemOnClick {
        void FeedBackItem();
    }
}
