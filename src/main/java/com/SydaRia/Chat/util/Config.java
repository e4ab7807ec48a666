/*
 * Holds global sound and volume display switches as mutable static flags.
 */
package com.SydaRia.Chat.util;

public class Config {

	/**
	 * Both index getters return 0, since nothing in this class changes these private fields.
	 */
	private static int CURRENT_LANGUAGE_INDEX = 0;

	private static int CURRENT_PROP_INDEX = 0;

	public static int getCurrentLanguageIndex() {
		return CURRENT_LANGUAGE_INDEX;
	}

	public static int getCurrentPropIndex() {
		return CURRENT_PROP_INDEX;
	}

	/**
	 * 是否播放开始音效
	 */
	public static boolean PLAY_START_SOUND = true;

	/**
	 * 是否播放结束音效
	 */
	public static boolean PLAY_END_SOUND = true;

	/**
	 * 是否播放输入提示音效
	 */
	public static boolean DIALOG_TIPS_SOUND = true;

	/**
	 * 是否显示音量
	 */
	public static boolean SHOW_VOL = true;

}
