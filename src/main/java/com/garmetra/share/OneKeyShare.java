/*
 * Opens the ShareSDK one-key share panel with content taken from a JSON string and reports the
 * outcome to Unity. Share parses the fields, initializes ShareSDK on the singleton activity,
 * copies the non-empty fields into an OnekeyShare and shows it. The shared static listener then
 * sends one map under the OneKeyShare name with Success and, for errors and cancels, ErrorDesc.
 */
package com.garmetra.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garmetra.app.UnityPlayerNativeActivity;
import com.garmetra.app.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyShare
{
	static final String c_strOneKeyShare = "OneKeyShare";

	/**
	 * One listener instance serves every share, so it holds no per-share state; onComplete ignores
	 * the response map and sends only Success true.
	 */
	static final PlatformActionListener c_Listener = new PlatformActionListener()
	{

		@Override
		public void onError(Platform platform, int action, Throwable t)
		{
			Map<String, Object> mapRet = new HashMap<String, Object>();
			mapRet.put("Success", false);
			mapRet.put("ErrorDesc", "Failure");
			Utils.SendResultToUnity(c_strOneKeyShare, mapRet);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res)
		{
			Map<String, Object> mapRet = new HashMap<String, Object>();
			mapRet.put("Success", true);
			Utils.SendResultToUnity(c_strOneKeyShare, mapRet);
		}

		@Override
		public void onCancel(Platform platform, int action)
		{
			Map<String, Object> mapRet = new HashMap<String, Object>();
			mapRet.put("Success", false);
			mapRet.put("ErrorDesc", "Cancel");
			Utils.SendResultToUnity(c_strOneKeyShare, mapRet);
		}
	};

	public static void Share(String params)
	{
		String strTitle = "";
		String strTitleUrl = "";
		String strText = "";
		String strImagePath = "";
		String strUrl = "";
		String strComment = "";
		String strSite = "";
		String strSiteUrl = "";
		String strImageUrl = "";
		boolean bHasLatitude = false;
		float fLatitude = 0.0f;
		boolean bHasLongitude = false;
		float fLongitude = 0.0f;
		try
		{
			// Text is the one required key: if it is missing, getString throws, the catch keeps
			// the fields read before it but skips the rest, and strText stays empty.
			JSONObject jo = new JSONObject(params);

			if (jo.has("Title"))
				strTitle = jo.getString("Title");
			if (jo.has("TitleUrl"))
				strTitleUrl = jo.getString("TitleUrl");
			strText = jo.getString("Text");
			if (jo.has("ImagePath"))
				strImagePath = jo.getString("ImagePath");
			if (jo.has("Url"))
				strUrl = jo.getString("Url");
			if (jo.has("Comment"))
				strComment = jo.getString("Comment");
			if (jo.has("Site"))
				strSite = jo.getString("Site");
			if (jo.has("SiteUrl"))
				strSiteUrl = jo.getString("SiteUrl");
			if (jo.has("ImageUrl"))
				strImageUrl = jo.getString("ImageUrl");
			if (jo.has("Latitude"))
			{
				bHasLatitude = true;
				// Coordinates are read as double and narrowed to float for the setters, so a value
				// such as 31.2304123 keeps only about seven significant digits.
				fLatitude = (float) jo.getDouble("Latitude");
			}

			if (jo.has("Longitude"))
			{
				bHasLongitude = true;
				fLongitude = (float) jo.getDouble("Longitude");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ShareSDK.initSDK(UnityPlayerNativeActivity.s_SingletonActivity);
		OnekeyShare oks = new OnekeyShare();

		oks.disableSSOWhenAuthorize();
		oks.setCallback(c_Listener);

		// Every content setter sits behind a non-empty Text, so a missing or empty Text shows the
		// panel with no preset content, even if keys such as Title or Url were given.
		if (!strText.isEmpty())
		{
			oks.setText(strText);
			if (!strTitle.isEmpty())
				oks.setTitle(strTitle);
			if (!strTitleUrl.isEmpty())
				oks.setTitleUrl(strTitleUrl);
			if (!strImagePath.isEmpty())
				oks.setImagePath(strImagePath);
			if (!strUrl.isEmpty())
				oks.setUrl(strUrl);
			if (!strComment.isEmpty())
				oks.setComment(strComment);
			if (!strSite.isEmpty())
				oks.setSite(strSite);
			if (!strSiteUrl.isEmpty())
				oks.setSiteUrl(strSiteUrl);
			if (!strImageUrl.isEmpty())
				oks.setImageUrl(strImageUrl);
			if (bHasLongitude)
				oks.setLongitude(fLongitude);
			if (bHasLatitude)
				oks.setLatitude(fLatitude);
		}

		oks.show(UnityPlayerNativeActivity.s_SingletonActivity);
	}
}
