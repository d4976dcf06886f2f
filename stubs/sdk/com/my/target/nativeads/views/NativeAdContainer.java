// Stand-in for the myTarget SDK's native ad container view (com.my.target.nativeads.views),
// which no registry serves: a plain FrameLayout.
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
