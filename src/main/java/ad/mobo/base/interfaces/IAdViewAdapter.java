/*
 * Binds a native ad object to views: initNative takes the ad object and a size adapter, and the
 * inflate methods fill the container, content, icon, title, description, choice area and
 * call-to-action.
 */
package ad.mobo.base.interfaces;

import ad.mobo.base.view.ContentLayout;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public interface IAdViewAdapter {
    boolean isVideo();

    void inflateContainer(ViewGroup container, ViewGroup parent);

    IAdViewAdapter inflateContent(ContentLayout layout);

    IAdViewAdapter initNative(Object nativeResponse, IMediaSizeAdapter adapter);

    void destory();

    /**
     * ViewAdapterFactory returns copies made here, so each copy must work independently of the
     * cached prototype.
     */
    IAdViewAdapter copy();

    IAdViewAdapter inflateIcon(ContentLayout layout);

    IAdViewAdapter inflateTitle(TextView title);

    IAdViewAdapter inflateDescription(TextView description);

    IAdViewAdapter inflateChoice(FrameLayout layout);

    IAdViewAdapter inflateCta(TextView callToAction);
}
