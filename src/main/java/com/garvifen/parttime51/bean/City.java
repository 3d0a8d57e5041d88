/*
 * Plain holder for the id and display name of a city or area, filled in by setters.
 */
package com.garvifen.parttime51.bean;

/**
 * 城市或区域
 */
public class City {
	private int id;
	private String name;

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
}
