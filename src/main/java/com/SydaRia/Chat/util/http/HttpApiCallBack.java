/*
 * Callback for ApiHttpUtil requests. Every hook except the JSON onSuccess and onFailure does
 * nothing by default. onSuccess(String) returning false lets ApiHttpUtil parse the reply itself.
 */
package com.SydaRia.Chat.util.http;

import org.json.JSONObject;

public abstract class HttpApiCallBack {

	public void onStart() {
	}

	/**
	 * 上传/下载进度回调
	 * 
	 * @param total
	 *            总大小
	 * @param current
	 *            当前已完成大小
	 * @param isUploading
	 *            是否为上传
	 */
	public void onLoading(long total, long current, boolean isUploading) {

	}

	/**
	 * 访问成功回调后调用
	 * 
	 * @param content
	 *            响应的内容
	 * @return 返回true表示处理掉，不再往下执行回调
	 */
	
	public boolean onSuccess(String content) {
		return false;
	}

	public void onCancelled() {

	}

	/**
	 * An exception thrown here is caught by ApiHttpUtil and reported through onFailure.
	 */
	public abstract void onSuccess(JSONObject response) throws Exception;

	public abstract void onFailure(Exception e, String alert);

}
