/*
 * Holds one city's id and name as strings, read and written through plain getters and setters.
 */
package com.pelriza.pojos;

public class CityPojo {
	String cityId, cityName;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
