/*
 * Holds one post from a server reply; the constructor keeps twelve of its fourteen values and
 * drops area and status.
 */
package com.SydaRia.Chat.entity;

/** One wall post: z counts lauds, c buries, p comments; type 1 is a video post. */
public class Dongtai {

	private String nickname;
	private int id;
	private int type;
	private String username;
	private String title;
	private String content;
	private String url;
	private String vodurl;
	private String createtime;
	/**
	 * c, z and p are the only fields with setters, so these numbers can change on a post that is
	 * already in a list.
	 */
	private int c;
	private int z;
	private int p;

	/**
	 * Arguments are positional and many share a type, so two swapped strings or two of the
	 * trailing ints still compile; callers must follow this order.
	 */
	public Dongtai(String nickname, int id, int type, String username, String title, String content, String url,
			String vodurl, String area, String createtime, int c, int z, int p, String status) {
		this.nickname = nickname;
		this.id = id;
		this.type = type;
		this.username = username;
		this.title = title;
		this.content = content;
		this.url = url;
		this.vodurl = vodurl;
		this.createtime = createtime;
		this.c = c;
		this.z = z;
		this.p = p;
	}

	public String getNickname() {
		return nickname;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getVodurl() {
		return vodurl;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getC() {
		return c;
	}

	public void setC(int c) {
		this.c = c;
	}

	public int getZ() {
		return z;
	}

	public void setZ(int z) {
		this.z = z;
	}

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}
}
