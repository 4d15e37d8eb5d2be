/*
 * Serializable holder of ten string fields, each with a getter and setter. They cover two titles,
 * three address lines, an image URL, contact values and a latitude and longitude pair. Every value
 * is stored as given and starts as null, with no parsing or validation.
 */
package com.pelriza.pojos;

import java.io.Serializable;

public class LocationPojo implements Serializable {
	/**
	 * str_Address3 is declared last but is otherwise like the other two address lines. None of the
	 * three is built from the others.
	 */
	String str_LongValue, str_Title1, str_ImageUrl, str_Title2, str_Address1, str_Address2, str_MobileNo, str_EmailId,
			str_LatValue,str_Address3;

	public String getStr_Address3() {
		return str_Address3;
	}

	public void setStr_Address3(String str_Address3) {
		this.str_Address3 = str_Address3;
	}

	public String getStr_Address1() {
		return str_Address1;
	}

	public void setStr_Address1(String str_Address1) {
		this.str_Address1 = str_Address1;
	}

	public String getStr_Address2() {
		return str_Address2;
	}

	public void setStr_Address2(String str_Address2) {
		this.str_Address2 = str_Address2;
	}

	public String getStr_EmailId() {
		return str_EmailId;
	}

	public void setStr_EmailId(String str_EmailId) {
		this.str_EmailId = str_EmailId;
	}

	public String getStr_ImageUrl() {
		return str_ImageUrl;
	}

	public void setStr_ImageUrl(String str_ImageUrl) {
		this.str_ImageUrl = str_ImageUrl;
	}

	public String getStr_LatValue() {
		return str_LatValue;
	}

	/**
	 * Latitude is kept as text. Callers that need a number must parse it and cope with null or
	 * malformed input.
	 */
	public void setStr_LatValue(String str_LatValue) {
		this.str_LatValue = str_LatValue;
	}

	public String getStr_LongValue() {
		return str_LongValue;
	}

	/**
	 * Longitude is stored separately from latitude, so nothing ensures both are set together.
	 */
	public void setStr_LongValue(String str_LongValue) {
		this.str_LongValue = str_LongValue;
	}

	public String getStr_MobileNo() {
		return str_MobileNo;
	}

	/**
	 * Any text is accepted; no format check is applied to the number or the email id.
	 */
	public void setStr_MobileNo(String str_MobileNo) {
		this.str_MobileNo = str_MobileNo;
	}

	public String getStr_Title1() {
		return str_Title1;
	}

	public void setStr_Title1(String str_Title1) {
		this.str_Title1 = str_Title1;
	}

	public String getStr_Title2() {
		return str_Title2;
	}

	public void setStr_Title2(String str_Title2) {
		this.str_Title2 = str_Title2;
	}

}
