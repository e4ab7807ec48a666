/*
 * Builds and shows the ShareSDK one-key share screen. The full showShare fills an OnekeyShare with
 * the title, text, link, image, comment and site name. It falls back to the share string resource
 * when title is empty and to the app name when siteName is empty. The shorter overloads pass
 * either the content as title or nothing at all, along with a fixed site name.
 */
package com.SydaRia.Chat.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.SydaRia.Chat.R;

public class ShareSDKUtil {

	public static void showShare(Context context, String url, String content,
			String title, String imagePath, String comment, String siteName) {
		// initSDK runs on every share, before the OnekeyShare is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享标题
		String shareTitle = context.getString(R.string.share);
		if (!StringUtils.isEmpty(title))
			shareTitle = title;
		// The single url argument also fills the title link, the share link and the site link
		// below.
		oks.setTitle(shareTitle);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(content);
		// imagePath是图片的本地路径
		if (!StringUtils.isEmpty(imagePath))
			oks.setImagePath(imagePath);
		// 分享链接
		oks.setUrl(url);
		// comment是我对这条分享的评论
		if (!StringUtils.isEmpty(comment))
			oks.setComment(comment);
		// 分享网站名称
		String shareSiteName = context.getString(R.string.app_name);
		if (!StringUtils.isEmpty(siteName))
			shareSiteName = siteName;
		// site是分享此内容的网站名称
		oks.setSite(shareSiteName);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(context);
	}

	public static void showShare(Context context, String url, String content) {
		showShare(context, url, content, content, null, null,
				"滴滴聊天");
	}

	/**
	 * Every value except the site name is null, so the title falls back to R.string.share.
	 */
	public static void showShare(Context context) {
		showShare(context, null, null, null, null, null,
				"滴滴聊天");
	}
}
