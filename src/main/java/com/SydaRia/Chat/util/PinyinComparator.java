/*
 * Orders GotyeUserProxy entries by firstChar: "@" sorts first, "#" sorts last, and other values
 * compare as strings, so "@" < "A" < "B" < "#".
 */
package com.SydaRia.Chat.util;

import com.SydaRia.Chat.bean.GotyeUserProxy;

import java.util.Comparator;

/**
 * 按拼音字符排序
 * 
 */
public class PinyinComparator implements Comparator<GotyeUserProxy> {
	public int compare(GotyeUserProxy o1, GotyeUserProxy o2) {
		// Equal first characters return 0, so the order within one letter group is whatever the
		// sort keeps. A null firstChar throws NullPointerException.
		if (o1.firstChar.equals(o2.firstChar)) {
			return 0;
		} else if (o1.firstChar.equals("@") || o2.firstChar.equals("#")) {
			return -1;
		} else if (o1.firstChar.equals("#") || o2.firstChar.equals("@")) {
			return 1;
		} else {
			return o1.firstChar.compareTo(o2.firstChar);
		}
	}
}
