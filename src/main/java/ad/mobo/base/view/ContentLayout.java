/*
 * FrameLayout whose measured height can be capped: setMaxHeight stores a limit, and onMeasure
 * shrinks the incoming height spec to it before normal FrameLayout measuring.
 */
package ad.mobo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ContentLayout  extends FrameLayout{
    public ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * -1 means no cap; any value of 0 or below leaves measuring unchanged.
     */
    private int mMaxHeight = -1;
    /**
     * With layout false the new cap applies from the next measure pass. A non-positive cap never
     * requests a layout, so removing the cap also waits for the next pass.
     */
    public void setMaxHeight(int maxHeight, boolean layout){
            this.mMaxHeight = maxHeight;
            if(layout && mMaxHeight > 0){
                requestLayout();
            }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(mMaxHeight > 0){
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Only the size is capped, the measure mode is kept, e.g. AT_MOST 800 with cap 500
            // becomes AT_MOST 500. An unspecified height becomes AT_MOST the cap.
            if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED){
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            }else if(heightSize > mMaxHeight){
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.getMode(heightMeasureSpec));
            }
        }

        // The width spec always passes through untouched.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
