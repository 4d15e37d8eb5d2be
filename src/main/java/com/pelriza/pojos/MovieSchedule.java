/*
 * Serializable top of a nested schedule. It holds an image URL and a list of ExperienceInfo, and
 * each ExperienceInfo in turn holds ShowTime entries.
 */
package com.pelriza.pojos;

import java.io.Serializable;
import java.util.ArrayList;

public class MovieSchedule implements Serializable {
	String ImageUrl;
	ArrayList<ExperienceInfo> Container;

	public ArrayList<ExperienceInfo> getContainer() {
		return Container;
	}

	public void setContainer(ArrayList<ExperienceInfo> container) {
		Container = container;
	}

	/**
	 * Only ImageUrl defaults to ""; Container stays null until setContainer is called.
	 */
	public MovieSchedule() {
		ImageUrl = "";
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

}
