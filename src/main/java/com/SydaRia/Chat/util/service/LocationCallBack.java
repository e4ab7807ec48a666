package com.SydaRia.Chat.util.service;

import baiduLocation.service.BDLocationCallBack;

/**
 * Receives LocationInfoService's fixes: latitude first, then longitude.
 */
public abstract class LocationCallBack extends BDLocationCallBack {
}
