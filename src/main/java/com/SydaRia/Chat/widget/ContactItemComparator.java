/*
 * Sorts contacts by getItemForIndex() in case-sensitive String natural order, with null keys
 * before all others and two nulls counted equal.
 */
package com.SydaRia.Chat.widget;

import java.util.Comparator;

/**
 * 数据比较
 * 
 */
public class ContactItemComparator implements Comparator<ContactItemInterface>{
	
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		
		if(lhs.getItemForIndex() == null || rhs.getItemForIndex() == null){
			// items without a key come first
			return lhs.getItemForIndex() == null ? (rhs.getItemForIndex() == null ? 0 : -1) : 1;
		}else{
            return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
        }
	}
	
}
