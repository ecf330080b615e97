// Stand-in for ShareSDK's one-key share panel, which is not here. With no social platforms here,
// show hands the share to Android's own share sheet: a chooser for ACTION_SEND text/plain with the
// text (and the url, when set) as EXTRA_TEXT, the title as EXTRA_SUBJECT and every field set under
// its own name. It reports onComplete once the sheet opens, onError when no activity takes it and
// onCancel when there is no text to share.
package cn.sharesdk.onekeyshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
	private final Bundle mFields = new Bundle();
	private PlatformActionListener mCallback;

	// No platform signs in here, so there is no single sign-on to turn off.
	public void disableSSOWhenAuthorize() {
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	public void setText(String text) {
		mFields.putString("text", text);
	}

	public void setTitle(String title) {
		mFields.putString("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		mFields.putString("titleUrl", titleUrl);
	}

	public void setImagePath(String imagePath) {
		mFields.putString("imagePath", imagePath);
	}

	public void setUrl(String url) {
		mFields.putString("url", url);
	}

	public void setComment(String comment) {
		mFields.putString("comment", comment);
	}

	public void setSite(String site) {
		mFields.putString("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		mFields.putString("siteUrl", siteUrl);
	}

	public void setImageUrl(String imageUrl) {
		mFields.putString("imageUrl", imageUrl);
	}

	public void setLatitude(float latitude) {
		mFields.putFloat("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		mFields.putFloat("longitude", longitude);
	}

	public void show(Context context) {
		String text = mFields.getString("text");
		if (text == null) {
			mCallback.onCancel(null, 0);
			return;
		}
		String url = mFields.getString("url");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtras(mFields)
				.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url)
				.putExtra(Intent.EXTRA_SUBJECT, mFields.getString("title"));
		try {
			context.startActivity(Intent.createChooser(send, mFields.getString("title")));
			mCallback.onComplete(null, 0, new HashMap<String, Object>());
		} catch (ActivityNotFoundException e) {
			mCallback.onError(null, 0, e);
		}
	}
}
