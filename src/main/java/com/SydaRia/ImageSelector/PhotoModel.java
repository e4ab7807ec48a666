/*
 * Holds one image's file path and whether it is marked. It is Serializable so that a list of these
 * can travel in an Intent bundle.
 */
package com.SydaRia.ImageSelector;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class PhotoModel implements Serializable {

	private String originalPath;
	private boolean checked;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
