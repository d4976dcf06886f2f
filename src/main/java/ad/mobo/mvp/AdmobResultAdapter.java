/*
 * Reads headline and logo from a content native ad handed to init, which must run first. An empty
 * headline or a missing logo yields null, where the app-install adapter returns an empty string.
 */
package ad.mobo.mvp;

import ad.mobo.base.interfaces.IAdResultAdapter;
import ad.mobo.common.adapter.AbsAdResultAdapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeContentAd;

public class AdmobResultAdapter extends AbsAdResultAdapter<NativeContentAd> {

	@Override
	public IAdResultAdapter init(Object object) {
		this.info = (NativeContentAd) object;
		return this;
	}

	@Override
	public String getTitle() {
		return TextUtils.isEmpty(info.getHeadline()) ? null : info.getHeadline().toString();
	}

	@Override
	public String getIconUri() {
		// The ad's logo serves as the icon for content ads.
		return info.getLogo() == null ? null : info.getLogo().getUri().toString();
	}

	@Override
	public Drawable getIcon() {
		return info.getLogo() == null ? null : info.getLogo().getDrawable();
	}

	@Override
	public IAdResultAdapter copy() {
		// Returns a fresh adapter with no info set; the new instance must be given its own ad
		// through init.
		return new AdmobResultAdapter();
	}
}
