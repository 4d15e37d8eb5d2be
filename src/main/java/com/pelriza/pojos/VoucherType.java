/*
 * Holds three code and name pairs, for voucher type, message and amount. Each value sits behind a
 * getter and setter. Values are stored as given and start as null.
 */
package com.pelriza.pojos;

public class VoucherType {
	/**
	 * Each code is stored independently of its name. Setting lsVoucherTypeCode does not look up or
	 * change lsVoucherTypeName, so callers must keep each pair consistent.
	 */
	String lsVoucherTypeCode, lsVoucherTypeName, lsVoucherMessageCode, lsVoucherMessageName, lsVoucherAmountCode,
			lsVoucherAmountName;

	public String getLsVoucherTypeCode() {
		return lsVoucherTypeCode;
	}

	public void setLsVoucherTypeCode(String lsVoucherTypeCode) {
		this.lsVoucherTypeCode = lsVoucherTypeCode;
	}

	public String getLsVoucherTypeName() {
		return lsVoucherTypeName;
	}

	public void setLsVoucherTypeName(String lsVoucherTypeName) {
		this.lsVoucherTypeName = lsVoucherTypeName;
	}

	public String getLsVoucherMessageCode() {
		return lsVoucherMessageCode;
	}

	public void setLsVoucherMessageCode(String lsVoucherMessageCode) {
		this.lsVoucherMessageCode = lsVoucherMessageCode;
	}

	public String getLsVoucherMessageName() {
		return lsVoucherMessageName;
	}

	public void setLsVoucherMessageName(String lsVoucherMessageName) {
		this.lsVoucherMessageName = lsVoucherMessageName;
	}

	public String getLsVoucherAmountCode() {
		return lsVoucherAmountCode;
	}

	public void setLsVoucherAmountCode(String lsVoucherAmountCode) {
		// The amount code is text, with no numeric check.
		this.lsVoucherAmountCode = lsVoucherAmountCode;
	}

	public String getLsVoucherAmountName() {
		return lsVoucherAmountName;
	}

	public void setLsVoucherAmountName(String lsVoucherAmountName) {
		// Stored as given; null and empty strings are accepted.
		this.lsVoucherAmountName = lsVoucherAmountName;
	}

}
