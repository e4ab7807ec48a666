/*
 * Three boolean hooks for starting, stopping and cancelling listening.
 */
package com.SydaRia.Chat.util;

public interface  OnEventListener{
	abstract boolean onStartListening();
	abstract boolean onStopListening();
	abstract boolean onCancel();
}
