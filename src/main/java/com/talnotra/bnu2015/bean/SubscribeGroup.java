/*
 * Describes a subscription group with an id, a name and a list of child groups of the same type,
 * so groups can nest into a tree.
 */
package com.talnotra.bnu2015.bean;

import java.util.ArrayList;

public class SubscribeGroup extends Bean{

	int group_id;
	String group_name;
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public void setSubGroup(ArrayList<SubscribeGroup> subGroup) {
		this.subGroup = subGroup;
	}
	/**
	 * Starts as an empty list, so getSubGroup returns a usable list even when setSubGroup is never
	 * called.
	 */
	ArrayList<SubscribeGroup> subGroup=new ArrayList<SubscribeGroup>();
	
	public int getGroup_id() {
		return group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public ArrayList<SubscribeGroup> getSubGroup() {
		return subGroup;
	}
	
	
	

}
