/*
 * Serializable holder of seven string fields with getters and setters. In the declaration list
 * only bgcolor receives an initial value. A freshly built instance therefore reports "false" for
 * getBgcolor() and null for every other getter.
 */
package com.pelriza.pojos;

import java.io.Serializable;

public class CardsList implements Serializable {
	/**
	 * The initializer applies only to bgcolor, the last name in the list; PaymentMethodID,
	 * PaymentMethodName, DisplayName and IsAutoDebit start as null. IsAutoDebit is text, not a
	 * boolean.
	 */
	String PaymentMethodID, PaymentMethodName, DisplayName, IsAutoDebit, bgcolor = "false";
	String PaymentCardId, PaymentCardName;

	public String getPaymentMethodID() {
		return PaymentMethodID;
	}

	/**
	 * The field name starts with a capital letter while the parameter does not, so the plain
	 * assignment reaches the field without this.
	 */
	public void setPaymentMethodID(String paymentMethodID) {
		PaymentMethodID = paymentMethodID;
	}

	public String getPaymentMethodName() {
		return PaymentMethodName;
	}

	public void setPaymentMethodName(String paymentMethodName) {
		PaymentMethodName = paymentMethodName;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public String getIsAutoDebit() {
		return IsAutoDebit;
	}

	public void setIsAutoDebit(String isAutoDebit) {
		IsAutoDebit = isAutoDebit;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public String getPaymentCardId() {
		return PaymentCardId;
	}

	public void setPaymentCardId(String paymentCardId) {
		// Same case difference as above. Renaming the parameter to match the field would make this
		// line assign the parameter to itself.
		PaymentCardId = paymentCardId;
	}

	public String getPaymentCardName() {
		return PaymentCardName;
	}

	public void setPaymentCardName(String paymentCardName) {
		PaymentCardName = paymentCardName;
	}

}
