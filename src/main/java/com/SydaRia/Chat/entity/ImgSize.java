package com.SydaRia.Chat.entity;

/** Width and height of a user's picture, as the server sends them under "imgsize". */
public class ImgSize {

	private String w;

	private String h;

	public ImgSize(String w, String h) {
		this.w = w;
		this.h = h;
	}
}
