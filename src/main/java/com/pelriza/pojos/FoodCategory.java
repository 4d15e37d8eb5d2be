/*
 * Serializable group of food items. It holds one category's id, name, quantity and three display
 * strings, plus a list of CategoryDetails entries. The fields are plain storage, with no totals or
 * consistency kept between the category and its items.
 */
package com.pelriza.pojos;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodCategory implements Serializable {
	/**
	 * lsQuantity is independent of the items' own lsQuantity values. colFlag, headImage and
	 * selectImg are free text, and all six fields start as null.
	 */
	String lsCategoryId, lsCategoryName, lsQuantity, colFlag, headImage, selectImg;
	/**
	 * Null until set. The setter stores the list reference it receives rather than a copy, so
	 * later changes to that list show through this object.
	 */
	ArrayList<CategoryDetails> FoodBeverage_Details_List;

	public String getSelectImg() {
		return selectImg;
	}

	public void setSelectImg(String selectImg) {
		this.selectImg = selectImg;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getColFlag() {
		return colFlag;
	}

	public void setColFlag(String colFlag) {
		this.colFlag = colFlag;
	}

	public String getLsCategoryId() {
		return lsCategoryId;
	}

	public void setLsCategoryId(String lsCategoryId) {
		this.lsCategoryId = lsCategoryId;
	}

	public String getLsCategoryName() {
		return lsCategoryName;
	}

	public void setLsCategoryName(String lsCategoryName) {
		this.lsCategoryName = lsCategoryName;
	}

	public String getLsQuantity() {
		return lsQuantity;
	}

	public void setLsQuantity(String lsQuantity) {
		this.lsQuantity = lsQuantity;
	}

	public ArrayList<CategoryDetails> getFoodBeverage_Details_List() {
		return FoodBeverage_Details_List;
	}

	public void setFoodBeverage_Details_List(ArrayList<CategoryDetails> foodBeverage_Details_List) {
		// The capitalised field differs from the parameter only in case, so no this is needed.
		FoodBeverage_Details_List = foodBeverage_Details_List;
	}

}
