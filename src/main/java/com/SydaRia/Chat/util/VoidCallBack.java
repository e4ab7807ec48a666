/*
 * Holds one argument-free action for callers to supply and run.
 */
package com.SydaRia.Chat.util;

public abstract class VoidCallBack {
	public abstract void callBack() ;
}
