package com.SydaRia.Chat.widget;

/**
 * getItemForIndex is the key ContactItemComparator sorts contacts by.
 */
public interface ContactItemInterface {
	/**
	 * 返回显示的数据
	 * @return
	 */
	public String getDisplayInfo();
	/** 
	 * 返回排序依据的数据
	 * @return
	 */
	public String getItemForIndex();
}
