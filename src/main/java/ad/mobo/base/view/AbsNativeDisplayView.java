/*
 * FrameLayout that renders one native ad response and watches touches on it. inflateLayout builds
 * the child layout and finds the slot views by id. setNativeResoponseInfo then picks an
 * IAdViewAdapter for the ad type, which fills those slots and places the layout in this view, so
 * inflation must come first. Touch interception forwards every event to onEvent and lets
 * subclasses intercept after the down event. It also releases the ad from NativeResponseCache on
 * an up event that was not intercepted.
 */
package ad.mobo.base.view;

import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.base.factory.ViewAdapterFactory;
import ad.mobo.base.interfaces.AdEventHandler;
import ad.mobo.base.interfaces.AdEventIntercepter;
import ad.mobo.base.interfaces.IAdViewAdapter;
import ad.mobo.base.interfaces.IMediaSizeAdapter;
import ad.mobo.base.manager.NativeResponseCache;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class AbsNativeDisplayView extends FrameLayout implements AdEventHandler, AdEventIntercepter {

    /**
     * Adapter chosen per ad type in parseAdInfo; null until an ad is set.
     */
    protected IAdViewAdapter helper;

    protected TextView titleView;

    protected TextView desView;

    protected TextView ctaView;

    protected ImageView tagView;

    protected FrameLayout choiceContainer;

    protected ContentLayout contentContainer;

    protected ContentLayout iconContainer;

    /**
     * Size adapter used when setNativeResoponseInfo is called without one.
     */
    protected IMediaSizeAdapter adapter;

    protected NativeResponseInfo info;

    protected ViewGroup childLayout;

    public AbsNativeDisplayView(Context context) {
        super(context);
    }

    public AbsNativeDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsNativeDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void inflateLayout(int id, AdViewIds ids) {
        // Inflated without a parent, so it is not attached here; the helper's inflateContainer
        // call receives it together with this view.
        childLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(id, null);
        // Any id not found in the layout leaves its field null, and the helper receives that null.
        titleView = childLayout.findViewById(ids.getTitleId());
        desView = childLayout.findViewById(ids.getDescriptionId());
        iconContainer = childLayout.findViewById(ids.getIconId());
        tagView = childLayout.findViewById(ids.getTagId());
        ctaView = childLayout.findViewById(ids.getCtaId());
        choiceContainer = childLayout.findViewById(ids.getChoiceId());
        contentContainer = childLayout.findViewById(ids.getContentId());
    }

    public void setMediaSizeAdapter(IMediaSizeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * A null info is logged and ignored, keeping the previous ad and adapter.
     */
    public void setNativeResoponseInfo(NativeResponseInfo info, IMediaSizeAdapter adapter) {
        if (info == null) {
            Log.d("AbsNativeDisplayView", "not valid ad info");
            return;
        }
        setMediaSizeAdapter(adapter);
        this.info = info;
        Log.d("AbsNativeDisplayView", "ad type " + info.type);
        parseAdInfo(info, adapter);
    }

    public void setNativeResoponseInfo(NativeResponseInfo info) {
        setNativeResoponseInfo(info, adapter);
    }

    private void parseAdInfo(NativeResponseInfo info, IMediaSizeAdapter adapter) {
        // Throws when no adapter is registered for the type, so an unknown type fails at once
        // instead of leaving an unfilled view.
        helper = ViewAdapterFactory.getInstance().get(info.type);
        if (helper == null) {
            throw new AndroidRuntimeException("view can not load native!");
        }
        helper.initNative(info.data, adapter);
        helper
                .inflateChoice(choiceContainer)
                .inflateTitle(titleView)
                .inflateDescription(desView)
                .inflateIcon(iconContainer)
                .inflateCta(ctaView)
                .inflateContent(contentContainer)
                .inflateContainer(childLayout, this);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event is forwarded first, including ones that end up intercepted.
        onEvent(ev);
        //取消父类拦截和自己的判断逻辑比较
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The result on down is ignored so the gesture always starts in the children; only
            // later events can be taken over.
            onInterceptEvent(ev);
        } else {
            if (onInterceptEvent(ev)) {
                return true;
            }
        }
        // The release runs only on an up event that was not intercepted just above.
        if (MotionEvent.ACTION_UP == ev.getActionMasked()) {
            //抬起时从缓存中释放当前广告
            NativeResponseCache.getInstance().release(info);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Left empty so children cannot stop this view from seeing the rest of a gesture, which
     * onEvent and the release on up rely on.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        //忽略子视图的禁止拦截请求

    }


    /**
     * Resource ids of the seven slot views that inflateLayout looks up.
     */
    public static interface AdViewIds {
        int getTitleId();

        int getDescriptionId();

        int getIconId();

        int getContentId();

        int getChoiceId();

        int getCtaId();

        int getTagId();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDesView() {
        return desView;
    }

    public TextView getCtaView() {
        return ctaView;
    }

    public ImageView getTagView() {
        return tagView;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public ViewGroup getChoiceContainer() {
        return choiceContainer;
    }

    public ViewGroup getIconContainer() {
        return iconContainer;
    }

    public NativeResponseInfo getInfo() {
        return info;
    }

    /**
     * False before an ad has been set.
     */
    public boolean isVedioType() {
        return helper != null && helper.isVideo();
    }

}
