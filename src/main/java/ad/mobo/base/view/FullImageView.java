/*
 * ImageView subclass whose measuring adds nothing of its own: onMeasure hands both specs straight
 * to ImageView.
 */
package ad.mobo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FullImageView extends ImageView {
    public FullImageView(Context context) {
        super(context);
    }

    public FullImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measurement here is exactly ImageView's, so any custom sizing would go in this override.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
