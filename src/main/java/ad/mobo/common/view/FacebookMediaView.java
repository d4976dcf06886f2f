/*
 * A Facebook media view that keeps a width-to-height ratio set through setRatio. Video content has
 * its measure specs shaped before the SDK measures. Other content is measured first and then
 * trimmed to the ratio. A ratio of zero or less, the default, leaves measuring unchanged.
 */
package ad.mobo.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads.MediaView;

public class FacebookMediaView extends MediaView {

    public FacebookMediaView(Context context) {
        super(context);
    }

    public FacebookMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float ratio;
    private boolean isVideo;

    /**
     * The values are only stored; the new ratio takes effect on the next measure pass.
     */
    public void setRatio(float ratio,boolean isVideo) {
        this.ratio = ratio;
        this.isVideo = isVideo;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isVideo) {
            if (ratio > 0) {
                // Videos: constrain the measure specs to the width/height ratio before measuring
                int h = MeasureSpec.getSize(heightMeasureSpec);
                int w = MeasureSpec.getSize(widthMeasureSpec);
                // For example, with w=400 and ratio=2, hPlus=200. A taller spec is cut to 200;
                // otherwise the width spec is taken from the height spec.
                int hPlus = (int) (w / ratio);
                if (h > hPlus) {
                    int hMode = MeasureSpec.getMode(heightMeasureSpec);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(hPlus, hMode);
                } else {
                    int wMode = MeasureSpec.getMode(widthMeasureSpec);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (h * ratio), wMode);
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An unset ratio of zero keeps the SDK's own measurement.
        if (ratio <= 0) {
            return;
        }
        // With width 400 and ratio 2, hPlus is 200. A measured height of 300 gives 400 by 200,
        // while a height of 150 keeps the height and sets the width to 300.
        int hPlus = (int) (getMeasuredWidth() / ratio);
        if (getMeasuredHeight() > hPlus) {
            setMeasuredDimension(getMeasuredWidth(), hPlus);
        } else {
            setMeasuredDimension((int) (getMeasuredHeight() * ratio), getMeasuredHeight());
        }
    }
}
