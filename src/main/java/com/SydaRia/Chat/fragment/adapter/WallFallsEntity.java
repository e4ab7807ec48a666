/*
 * Holds one entry's title, sign, image URL and image width and height, all set once by the
 * constructor and only read back through getters, since nothing here changes them afterwards.
 */
package com.SydaRia.Chat.fragment.adapter;

/** One picture of the image wall (WallFallsAdapter), with its size in pixels. */
public class WallFallsEntity {
	private String title;
	private String sign;
	private String imageUrl;
	private int image_w;
	private int image_h;

	public WallFallsEntity(String title, String sign, String imageUrl, int image_w, int image_h) {
		this.title = title;
		this.sign = sign;
		this.imageUrl = imageUrl;
		this.image_w = image_w;
		this.image_h = image_h;
	}

	public String getTitle() {
		return title;
	}

	public String getSign() {
		return sign;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getImage_w() {
		return image_w;
	}

	public int getImage_h() {
		return image_h;
	}
}
