/*
 * Turns a two-level JSON map into Power entries and searches them. parse makes one entry per
 * top-level key, with one child in app for each key of that entry's _mobile object. The three
 * CheckPowers overloads walk those entries depth first, matching by id, by act string, or by the
 * act of another Power.
 */
package com.talnotra.bnu2015.bean;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class Power  extends   Bean {
  int id;
  String name;
  String act;
  ArrayList<Power> app =new ArrayList<Power>();
  int ismobile;
  String keyName;
  
	public int getId() {
	return id;
}

public String getName() {
	return name;
}

public String getAct() {
	return act;
}

public ArrayList<Power> getApp() {
	return app;
}

	/**
	 * Example: {"mail":{"_name":"Mail","_id":3,"_mobile":{"send":{"_name":"Send","_id":4}}}} gives
	 * an entry with act mail and id 3, and a child with act mail/send and id 4. Children never get
	 * children of their own. Any exception is swallowed without printing, and the entries added
	 * before it are returned. An entry missing _name, _id or _mobile is dropped along with every
	 * key after it.
	 */
	public  static ArrayList parse(String json) {
		ArrayList<Power> list_power = new ArrayList<Power>();
		try {
			JSONObject jObject = new JSONObject(json);
			Iterator<String> keys = jObject.keys();
			while (keys.hasNext()) {
				Power power = new Power();
			    String key = keys.next();
			    JSONObject level1 =jObject.getJSONObject(key);
			    power.act=key;
			    power.name=level1.getString("_name");
			    power.id=level1.getInt("_id");
			    JSONObject webObject=level1.getJSONObject("_mobile");
			    
			    Iterator<String> webkeys = webObject.keys();
			    while (webkeys.hasNext()) {
			    	String webkey = webkeys.next();
			    	Power webpower = new Power();
			    	JSONObject level2 =webObject.getJSONObject(webkey);
			    	webpower.act=power.act+"/"+webkey;
			    	webpower.name=level2.getString("_name");
			    	webpower.id=level2.getInt("_id");
			    	power.app.add(webpower);
			    }
			   
			    list_power.add(power);
			    
			}
			
			
		} catch (Exception e) {
			
		}
		return list_power;
	}
	
	/**
	 * Returns true if any entry or child in the tree has this id; each entry's own id is tested
	 * before its children, and an empty list gives false.
	 */
	public static boolean CheckPowers(ArrayList<Power> listPower,int id){
		boolean found = false;
		for (Power power : listPower) {
			if (power.getId()==id) {
				found = true;
				break;
			}else if(power.getApp()!=null&&power.getApp().size()>0  ){
				found =CheckPowers(power.getApp(), id);
				if (found) {
					break;
				}
			}
		}
		return found;
	}
	
	public static boolean CheckPowers(ArrayList<Power> listPower,String act){
		boolean found = false;
		for (Power power : listPower) {
			if (power.getAct()!=null&&power.getAct().equals(act)) {
				found = true;
				break;
			}else if(power.getApp()!=null&&power.getApp().size()>0  ){
				found =CheckPowers(power.getApp(), act);
				if (found) {
					break;
				}
			}
		}
		return found;
	}
	// Returns the top-level entry that matches or contains the matching sub-entry
	public static Power CheckPowers(ArrayList<Power> listPower,Power checkPower){
		Power powerExist = null;
		for (Power power : listPower) {
			if (power.getAct()!=null&&power.getAct().equals(checkPower.getAct())) {
				powerExist = power;
				break;
			}else if(power.getApp()!=null&&power.getApp().size()>0  ){
				if (CheckPowers(power.getApp(), checkPower) != null) {
					powerExist = power;
					break;
				}
			}
		}
		return powerExist;
	}

}
