/*
 * Serializable holder of nine string fields describing one item, each with a getter and setter.
 * FoodCategory groups instances of this class into a list. Values are stored as given, start as
 * null, and are never parsed or validated.
 */
package com.pelriza.pojos;

import java.io.Serializable;

public class CategoryDetails implements Serializable {
	/**
	 * Each item carries its own lsFbCategoryId and lsFbCategoryName. Nothing here ensures they
	 * match the lsCategoryId of the FoodCategory whose list holds the item.
	 */
	String lsFoodName, lsCinemCode, lsFoodType, lsFoodCost, lsImageUrl, lsFbId, lsFbCategoryId,
			lsFbCategoryName, lsQuantity;

	

	public String getLsCinemCode() {
		return lsCinemCode;
	}

	public void setLsCinemCode(String lsCinemCode) {
		this.lsCinemCode = lsCinemCode;
	}

	

	public String getLsFbCategoryId() {
		return lsFbCategoryId;
	}

	public void setLsFbCategoryId(String lsFbCategoryId) {
		this.lsFbCategoryId = lsFbCategoryId;
	}

	public String getLsFbCategoryName() {
		return lsFbCategoryName;
	}

	public void setLsFbCategoryName(String lsFbCategoryName) {
		this.lsFbCategoryName = lsFbCategoryName;
	}

	

	public String getLsFbId() {
		return lsFbId;
	}

	public void setLsFbId(String lsFbId) {
		this.lsFbId = lsFbId;
	}

	public String getLsFoodCost() {
		return lsFoodCost;
	}

	/**
	 * The cost is text, so summing costs or multiplying by lsQuantity needs parsing by the caller,
	 * who must also handle null.
	 */
	public void setLsFoodCost(String lsFoodCost) {
		this.lsFoodCost = lsFoodCost;
	}

	public String getLsFoodName() {
		return lsFoodName;
	}

	public void setLsFoodName(String lsFoodName) {
		this.lsFoodName = lsFoodName;
	}

	public String getLsFoodType() {
		return lsFoodType;
	}

	public void setLsFoodType(String lsFoodType) {
		this.lsFoodType = lsFoodType;
	}

	public String getLsImageUrl() {
		return lsImageUrl;
	}

	public void setLsImageUrl(String lsImageUrl) {
		this.lsImageUrl = lsImageUrl;
	}

	public String getLsQuantity() {
		return lsQuantity;
	}

	/**
	 * Any string is accepted, including null or non-numeric text. This per-item quantity is not
	 * summed into FoodCategory's lsQuantity.
	 */
	public void setLsQuantity(String lsQuantity) {
		this.lsQuantity = lsQuantity;
	}

}
