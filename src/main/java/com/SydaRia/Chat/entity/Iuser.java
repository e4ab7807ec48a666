package com.SydaRia.Chat.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Iuser {
	public int iv_a;
	public int iv_b;
	public String tv_c;
	public String tv_a;
	public String tv_b;
	public String tv_d;
	public String rankimage_url;
	public String head_url;

	public Iuser(JSONObject jsonobj) {
		// Keys are read in order. A missing key stops the rest, leaving later fields null, and the
		// object is still built; isValid tells callers so.
		try {
			tv_a = jsonobj.getString("rank");
			tv_b = jsonobj.getString("nickname");
			tv_d = jsonobj.getString("sign");
			rankimage_url = jsonobj.getString("rankimage");
			head_url = jsonobj.getString("headurl");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public Iuser() {

	}

	public boolean isValid() {
		return head_url != null;
	}
}
