/*
 * Serializable holder of a single string reachable through getImageur and setImageur.
 */
package com.pelriza.pojos;

import java.io.Serializable;

public class IamgeUrlPojo implements Serializable {
	String imageurl;

	public String getImageur() {
		return imageurl;
	}

	public void setImageur(String imageurl) {
		this.imageurl = imageurl;
	}
}
