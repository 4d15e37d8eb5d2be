/*
 * Pairs a list of SeatPojo objects with a single Seat_AreacodePojo, each behind a getter and
 * setter.
 */
package com.pelriza.pojos;

import com.pelriza.common.SeatPojo;

import java.util.ArrayList;

public class SeatDetailsPojo {
	/**
	 * Both fields start as null. Nothing checks that the seats in the list belong to the area held
	 * beside them.
	 */
	ArrayList<SeatPojo> seatPojos;
	Seat_AreacodePojo AreaCode_Amount;

	public Seat_AreacodePojo getAreaCode_Amount() {
		return AreaCode_Amount;
	}

	public void setAreaCode_Amount(Seat_AreacodePojo areaCode_Amount) {
		AreaCode_Amount = areaCode_Amount;
	}

	public ArrayList<SeatPojo> getSeatPojos() {
		return seatPojos;
	}

	public void setSeatPojos(ArrayList<SeatPojo> seatPojos) {
		this.seatPojos = seatPojos;
	}

}
