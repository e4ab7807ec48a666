/*
 * Declares one abstract complete() callback for subclasses to implement.
 */
package com.SydaRia.Chat.fragment.adapter;

public abstract class AdapterCallBack {

	public abstract void complete();

}
