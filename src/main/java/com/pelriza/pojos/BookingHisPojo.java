/*
 * Mutable record of twenty-three string fields, each exposed through a plain getter and setter. It
 * covers ids, show date and time, ticket and food costs, seat and flags. Every value is stored
 * exactly as given and starts as null. Nothing is computed, validated or cross-checked between
 * fields. Unlike several other holders in this package, the class does not implement Serializable,
 * so ObjectOutputStream would reject it.
 */
package com.pelriza.pojos;

public class BookingHisPojo {
	/**
	 * All costs and counts are strings. lsTotalAmount is not derived from lsTotalTicketCost,
	 * lsBookingCharge, lsFoodCost or lsFoodServiceCharge; it holds only what a caller sets.
	 * Changing one cost therefore leaves the total untouched.
	 */
	String lsBookId, lsTransactionId, lsMailHide, lsBookingCharge, lsFoodCost, lsFoodItems, lsFoodServiceCharge,
			lsLanguage, lsMovieName, lsNoofTickets;
	/**
	 * The show date is split into lsShowDay and lsShowMonthYear, with lsTime kept separately.
	 * Callers that need a full date or time must join and parse these themselves. lsSessionId is
	 * likewise free text.
	 */
	String lsShowDay, lsShowMonthYear, lsTicketCostPerTicket, lsTime, lsTotalAmount, lsTotalTicketCost,lsSessionId;
	/**
	 * A second booking id held alongside lsBookId. The two are set independently, and neither is
	 * filled from the other.
	 */
	String vistaBookid;
	String lscinema;
	/**
	 * Separate from lsFoodItems. Setting one does not update the other.
	 */
	String lsfoodDtls;
	/**
	 * A string rather than a boolean, so any text is accepted. Callers must agree on the values
	 * they compare against.
	 */
	String visFlag;
	String lsSeat;
	/**
	 * Another charge kept as text. It is not added into lsTotalAmount here.
	 */
	String lsthreedCrg;
	
	public String getVisFlag() {
		return visFlag;
	}

	public void setVisFlag(String visFlag) {
		this.visFlag = visFlag;
	}

	public String getLsfoodDtls() {
		return lsfoodDtls;
	}

	public void setLsfoodDtls(String lsfoodDtls) {
		this.lsfoodDtls = lsfoodDtls;
	}

	public String getLscinema() {
		return lscinema;
	}

	public void setLscinema(String lscinema) {
		this.lscinema = lscinema;
	}

	public String getLsSeat() {
		return lsSeat;
	}

	public void setLsSeat(String lsSeat) {
		this.lsSeat = lsSeat;
	}

	public String getLsthreedCrg() {
		return lsthreedCrg;
	}

	public void setLsthreedCrg(String lsthreedCrg) {
		this.lsthreedCrg = lsthreedCrg;
	}

	public String getLsSessionId() {
		return lsSessionId;
	}

	public void setLsSessionId(String lsSessionId) {
		this.lsSessionId = lsSessionId;
	}

	public String getVistaBookid() {
		return vistaBookid;
	}

	public void setVistaBookid(String vistaBookid) {
		this.vistaBookid = vistaBookid;
	}

	public String getLsBookId() {
		return lsBookId;
	}

	/**
	 * Stores the reference as passed, with no trimming or null check.
	 */
	public void setLsBookId(String lsBookId) {
		this.lsBookId = lsBookId;
	}

	public String getLsMailHide() {
		return lsMailHide;
	}

	public void setLsMailHide(String lsMailHide) {
		this.lsMailHide = lsMailHide;
	}

	public String getLsBookingCharge() {
		return lsBookingCharge;
	}

	public void setLsBookingCharge(String lsBookingCharge) {
		this.lsBookingCharge = lsBookingCharge;
	}

	public String getLsFoodCost() {
		return lsFoodCost;
	}

	public void setLsFoodCost(String lsFoodCost) {
		this.lsFoodCost = lsFoodCost;
	}

	public String getLsFoodItems() {
		return lsFoodItems;
	}

	public void setLsFoodItems(String lsFoodItems) {
		this.lsFoodItems = lsFoodItems;
	}

	public String getLsFoodServiceCharge() {
		return lsFoodServiceCharge;
	}

	public void setLsFoodServiceCharge(String lsFoodServiceCharge) {
		this.lsFoodServiceCharge = lsFoodServiceCharge;
	}

	public String getLsLanguage() {
		return lsLanguage;
	}

	public void setLsLanguage(String lsLanguage) {
		this.lsLanguage = lsLanguage;
	}

	public String getLsMovieName() {
		return lsMovieName;
	}

	public void setLsMovieName(String lsMovieName) {
		this.lsMovieName = lsMovieName;
	}

	public String getLsNoofTickets() {
		return lsNoofTickets;
	}

	public void setLsNoofTickets(String lsNoofTickets) {
		this.lsNoofTickets = lsNoofTickets;
	}

	public String getLsShowDay() {
		return lsShowDay;
	}

	public void setLsShowDay(String lsShowDay) {
		this.lsShowDay = lsShowDay;
	}

	public String getLsShowMonthYear() {
		return lsShowMonthYear;
	}

	public void setLsShowMonthYear(String lsShowMonthYear) {
		this.lsShowMonthYear = lsShowMonthYear;
	}

	public String getLsTicketCostPerTicket() {
		return lsTicketCostPerTicket;
	}

	public void setLsTicketCostPerTicket(String lsTicketCostPerTicket) {
		this.lsTicketCostPerTicket = lsTicketCostPerTicket;
	}

	public String getLsTime() {
		return lsTime;
	}

	public void setLsTime(String lsTime) {
		this.lsTime = lsTime;
	}

	public String getLsTotalAmount() {
		return lsTotalAmount;
	}

	public void setLsTotalAmount(String lsTotalAmount) {
		this.lsTotalAmount = lsTotalAmount;
	}

	public String getLsTotalTicketCost() {
		return lsTotalTicketCost;
	}

	public void setLsTotalTicketCost(String lsTotalTicketCost) {
		this.lsTotalTicketCost = lsTotalTicketCost;
	}

	public String getLsTransactionId() {
		return lsTransactionId;
	}

	/**
	 * Stored as given. No link to lsSessionId or either booking id is kept.
	 */
	public void setLsTransactionId(String lsTransactionId) {
		this.lsTransactionId = lsTransactionId;
	}

}
