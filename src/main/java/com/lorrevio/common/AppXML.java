/*
 * Holds the text fields of one app entry, filled through setters. AboutActivity reads the name
 * through getName and reads store directly as the row's link.
 */
package com.lorrevio.common;

// One application of the more apps list (an Application element of the apps XML)
public class AppXML {

	String name;
	String category;
	String age;
	String code;
	String version;
	String price;
	String isNew;
	String store;

	/**
	 * Fields start as null until this runs; afterwards each one is an empty string instead.
	 */
	public void Init()
	{
		name = "";
		category = "";
		age = "";
		code = "";
		version = "";
		price = "";
		isNew = "";
		store = "";
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public void setStore(String store) {
		this.store = store;
	}
}
