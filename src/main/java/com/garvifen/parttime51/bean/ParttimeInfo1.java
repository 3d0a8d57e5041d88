/*
 * Mutable holder for one job's details: title, times, company name, image, hangye and intro, job
 * requirements and job times, contact person, address, phone and xinyu. Every field is a String
 * with a plain getter and setter, and nothing here converts or checks the values.
 */
package com.garvifen.parttime51.bean;

/**
 * job_show.asp 返回的兼职详情
 */
public class ParttimeInfo1 {
	/**
	 * Every field starts null and nothing here supplies defaults, so each getter returns null
	 * until its setter runs.
	 */
	private String title;
	private String times;
	private String company_name;
	/**
	 * Stored as given; nothing here checks that the value is a usable image address.
	 */
	private String company_img;
	private String company_hangye;
	private String job_require;
	private String job_times;
	private String contactor;
	private String address;
	private String telphone;
	private String company_intro;
	private String xinyu;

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

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_img() {
		return company_img;
	}

	public void setCompany_img(String company_img) {
		this.company_img = company_img;
	}

	public String getCompany_hangye() {
		return company_hangye;
	}

	public void setCompany_hangye(String company_hangye) {
		this.company_hangye = company_hangye;
	}

	public String getJob_require() {
		return job_require;
	}

	public void setJob_require(String job_require) {
		this.job_require = job_require;
	}

	public String getJob_times() {
		return job_times;
	}

	public void setJob_times(String job_times) {
		this.job_times = job_times;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getCompany_intro() {
		return company_intro;
	}

	public void setCompany_intro(String company_intro) {
		this.company_intro = company_intro;
	}

	public String getXinyu() {
		return xinyu;
	}

	public void setXinyu(String xinyu) {
		this.xinyu = xinyu;
	}
}
