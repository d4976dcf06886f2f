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

    /**
     * Width divided by height. A value of 0 or less turns off aspect fitting.
     */
    private float radio;
    private boolean isVedios;

    /**
     * Call requestLayout afterwards if the view has already been measured, because onMeasure only
     * reads these values.
     */
    public void setRadio(float r,boolean isVedios) {
        this.radio = r;
        this.isVedios = isVedios;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isVedios) {
            if (radio > 0) {
                // Videos: constrain the measure specs to the width/height ratio before measuring
                int h = MeasureSpec.getSize(heightMeasureSpec);
                int w = MeasureSpec.getSize(widthMeasureSpec);
                // For example, with w=400 and radio=2, hPlus=200. A taller spec is cut to 200;
                // otherwise the width spec is taken from the height spec.
                int hPlus = (int) (w / radio);
                if (h > hPlus) {
                    int hMode = MeasureSpec.getMode(heightMeasureSpec);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(hPlus, hMode);
                } else {
                    int wMode = MeasureSpec.getMode(widthMeasureSpec);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (h * radio), wMode);
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (radio <= 0) {
            return;
        }
        // Non-video content is measured first, then cropped to the ratio along whichever side is
        // too large.
        int hPlus = (int) (getMeasuredWidth() / radio);
        if (getMeasuredHeight() > hPlus) {
            setMeasuredDimension(getMeasuredWidth(), hPlus);
        } else {
            setMeasuredDimension((int) (getMeasuredHeight() * radio), getMeasuredHeight());
        }
    }
}
