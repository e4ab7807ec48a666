package com.SydaRia.Chat.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Iuser {
	public int iv_a;
	public int iv_b;
	public String tv_c;
	public String rank;
	public String nickname;
	public String sign;
	public String rankimage_url;
	public String head_url;

	public Iuser(JSONObject jsonobj) {
		// Keys are read in order. A missing key stops the rest, leaving later fields null, and the
		// object is still built; isValid tells callers so.
		try {
			rank = jsonobj.getString("rank");
			nickname = jsonobj.getString("nickname");
			sign = jsonobj.getString("sign");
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
