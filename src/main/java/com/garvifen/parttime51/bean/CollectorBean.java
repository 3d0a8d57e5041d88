/*
 * Mutable holder for one row of the resume or favourite lists: the job id, a title, the time text
 * and a publish flag, all set through setters.
 */
package com.garvifen.parttime51.bean;

/**
 * 简历、收藏列表的一行
 */
public class CollectorBean {
	private int id;
	private String title;
	private String times;
	private boolean publish;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public boolean isPublish() {
		return publish;
	}

	public void setPublish(boolean publish) {
		this.publish = publish;
	}
}
