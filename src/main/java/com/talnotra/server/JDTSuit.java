/*
 * Holds one suit record as DataHelper.parseSuits fills it: ID, name, suitGSM text, integer price
 * and old price, backupInfo text, image URL, the list of colours and the chosen colour. Apart from
 * the two constructors, the class only reads and writes fields.
 */
package com.talnotra.server;

import java.util.ArrayList;

public class JDTSuit {

	private String _id;
	private String suitName;
	private String suitGSM;
	private int price;
	private String backupInfo;
	private String imgUrl;
	private int oldprice;
	
	private ArrayList<String> colors;
	private String selectedColor;
	
	/**
	 * Starts with an empty colour list and no selected colour. parseSuits sets the fields one by
	 * one, so selectedColor stays null until setSelectedColor is called.
	 */
	public JDTSuit(){
		colors = new ArrayList<String>();
	}
	
	public JDTSuit(
			String id,
			String name,
			String suitGSM,
			int price,
			String info,
			String img,
			int oprice,
			ArrayList<String> colors
			){
		this._id = id;
		this.suitName = name;
		this.suitGSM = suitGSM;
		this.price = price;
		this.backupInfo = info;
		this.imgUrl = img;
		this.oldprice = oprice;
		this.colors = colors;
		// Defaults the choice to the first colour, so colors must be non-null and non-empty or
		// this line throws; the list is stored as the same object the caller passed in.
		this.selectedColor = colors.get(0);
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getSuitName() {
		return suitName;
	}

	public void setSuitName(String suitName) {
		this.suitName = suitName;
	}

	public String getSuitGSM() {
		return suitGSM;
	}

	public void setSuitGSM(String suitGSM) {
		this.suitGSM = suitGSM;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getBackupInfo() {
		return backupInfo;
	}

	public void setBackupInfo(String backupInfo) {
		this.backupInfo = backupInfo;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getOldprice() {
		return oldprice;
	}

	public void setOldprice(int oldprice) {
		this.oldprice = oldprice;
	}

	public ArrayList<String> getColors() {
		return colors;
	}

	public void setColors(ArrayList<String> colors) {
		this.colors = colors;
	}

	public String getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(String selectedColor) {
		this.selectedColor = selectedColor;
	}
}
