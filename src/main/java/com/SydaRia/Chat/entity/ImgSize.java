/*
 * The constructor receives width and height as strings and keeps neither.
 */
package com.SydaRia.Chat.entity;

/** A user's picture size, as the server sends it under "imgsize"; nothing reads it. */
public class ImgSize {

	public ImgSize(String w, String h) {
	}
}
