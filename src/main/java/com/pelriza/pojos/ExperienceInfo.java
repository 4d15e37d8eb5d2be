/*
 * Serializable node pairing a place string with a list of ShowTime entries. It sits one level
 * below MovieSchedule, whose Container holds a list of these.
 */
package com.pelriza.pojos;

import java.io.Serializable;
import java.util.ArrayList;

public class ExperienceInfo implements Serializable {
	String place;
	ArrayList<ShowTime> containerInfoItem;

	public ArrayList<ShowTime> getContainerInfoItem() {
		return containerInfoItem;
	}

	public void setContainerInfoItem(ArrayList<ShowTime> containerInfoItem) {
		this.containerInfoItem = containerInfoItem;
	}

	/**
	 * Only place gets a default of ""; containerInfoItem stays null until set, so code iterating
	 * it must check for null first.
	 */
	public ExperienceInfo() {
		place = "";
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

}
