/*
 * Checked exception for contact-list errors, with or without a message.
 */
package com.SydaRia.Chat.widget;

/***
 * 通信录自己定义的异常处理类
 * 
 */
public class ContactItemException extends Exception{

	public ContactItemException(){
		
	}

	public ContactItemException(String detailMessage){
		super(detailMessage);
		
	}
}
