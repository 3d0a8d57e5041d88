/*
 * Holds one job listing's title, welfare and count, fixed by the constructor; id stays 0 until
 * setId is called.
 */
package com.garvifen.parttime51.bean;

/**
 * job.asp 返回的一条兼职
 */
public class PartTimeBean {
	private int id;
	private String title;
	private String welfare;
	private int counts;

	public PartTimeBean(String title, String welfare, int counts) {
		this.title = title;
		this.welfare = welfare;
		this.counts = counts;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getWelfare() {
		return welfare;
	}

	public int getCounts() {
		return counts;
	}
}
