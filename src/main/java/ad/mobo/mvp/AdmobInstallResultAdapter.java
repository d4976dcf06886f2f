/*
 * Reads display fields from an app-install native ad handed to init. init must run first, since
 * each getter dereferences info. An empty headline or a missing icon yields an empty string, and
 * getIcon returns null when there is no icon.
 */
package ad.mobo.mvp;

import ad.mobo.base.interfaces.IAdResultAdapter;
import ad.mobo.common.adapter.AbsAdResultAdapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdmobInstallResultAdapter extends AbsAdResultAdapter<NativeAppInstallAd> {

	@Override
	public IAdResultAdapter init(Object object) {
		this.info = (NativeAppInstallAd) object;
		return this;
	}

	@Override
	public String getTitle() {
		return TextUtils.isEmpty(info.getHeadline()) ? "" : info.getHeadline().toString();
	}

	@Override
	public String getIconUri() {
		return info.getIcon() != null ? info.getIcon().getUri().toString() : "";
	}

	@Override
	public Drawable getIcon() {
		if(info.getIcon() == null){
			return null;
		}
		return info.getIcon().getDrawable();
	}


	/**
	 * Returns a fresh adapter with no info set; the new instance must be given its own ad through
	 * init.
	 */
	@Override
	public IAdResultAdapter copy() {
		return new AdmobInstallResultAdapter();
	}
}
