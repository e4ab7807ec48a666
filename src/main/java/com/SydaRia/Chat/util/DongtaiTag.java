/*
 * Groups public references to the text, image and layout views of one list row, so they are looked
 * up once and reused.
 */
package com.SydaRia.Chat.util;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Callers set and read the fields, and the class holds no logic.
 */
public class DongtaiTag {
	
	public TextView dongtai_tv_nichen;
	public ImageView dongtai_iv_touxiang;
	public ImageView dongtai_iv_url;
	public TextView dongtai_tv_sign;
	public TextView dongtai_tv_time;
	public TextView dongtai_tv_guanzhu;
	public FrameLayout dongtai_show;
	public ImageView play_iv_btn;
	public TextView tv_dongtaiitem_digg;
	public TextView tv_dongtaiitem_share;
	public TextView tv_dongtaiitem_comment;
	public TextView dongtai_tv_id;
	public LinearLayout ly_gotoDongtaiD;
	public LinearLayout ll_dongtaiitem_digg;
	public LinearLayout ll_dongtaiitem_share;
	public LinearLayout ll_dongtaiitem_pinglun;
	public LinearLayout ll_dongtaiitem_bury;
	public TextView tv_dongtaiitem_cai;
}
