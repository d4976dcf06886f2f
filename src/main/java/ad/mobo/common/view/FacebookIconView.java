/*
 * A Facebook ad icon view that always measures square.
 */
package ad.mobo.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads.AdIconView;

public class FacebookIconView extends AdIconView {

    public FacebookIconView(Context context) {
        super(context);
    }

    public FacebookIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The side is the smaller of the two measured sizes, so a 300 by 200 measurement becomes
        // 200 by 200.
        int mWidth= getMeasuredHeight() > getMeasuredWidth() ? getMeasuredWidth() : getMeasuredHeight();
        setMeasuredDimension(mWidth, mWidth);
    }
}
