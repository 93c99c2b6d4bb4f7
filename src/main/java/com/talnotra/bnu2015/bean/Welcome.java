/*
 * Holds one welcome cartoon record and builds its image URL on demand when none was supplied.
 */
package com.talnotra.bnu2015.bean;

public class Welcome extends Bean{
	String cartoon_name;// 版本号
	int cartoon_id;// 卡通ID
	String cartoon_createtime;// 更新时间
	String version_jpg;// URL

	public int getVersion_id() {
		return cartoon_id;
	}

	public void setVersion_id(int version_id) {
		this.cartoon_id = version_id;
	}

	public String getVersion_createtime() {
		return cartoon_createtime;
	}

	public void setVersion_createtime(String version_createtime) {
		this.cartoon_createtime = version_createtime;
	}

	public String getVersion_jpg() {
		// When version_jpg is null or empty, it is derived from cartoon_id and cached in the
		// field. Id 123456 gives BASE_USRL + "upload/kjdh/12/123456.jpg", because integer division
		// by 10000 picks the folder.
		if(version_jpg==null||version_jpg.equals("")){
		version_jpg=Urls.BASE_USRL+"upload/kjdh/"+cartoon_id/10000+"/"+cartoon_id+".jpg";
		}
		return version_jpg;
	}

	public void setVersion_jpg(String version_jpg) {
		this.version_jpg = version_jpg;
	}
	
	
}
