/*
 * Plain holder whose four fields match, one to one, the columns ChannelDao.addCache writes: id,
 * name, orderId and selected.
 */
package com.SydaRia.Chat.bean;

/** 一个频道: its id, name, place in the list and whether the user chose it (1) or not (0). */
public class ChannelItem {
	private int id;
	private String name;
	/**
	 * ChannelDao.listCache orders rows by this column, ascending.
	 */
	private int orderId;
	private int selected;

	/**
	 * Leaves every field at 0 or null, to be filled through the setters.
	 */
	public ChannelItem() {
	}

	public ChannelItem(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
