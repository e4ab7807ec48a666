package com.SydaRia.Chat.util;

/** The name most callers use for ToastUtil (show(Context, String)). */
public class ToastUtils extends ToastUtil {
}
