package com.talnotra.server;

/**
 * Order flow steps declared from INIT to END. Reordering them changes ordinal() values.
 */
public enum GoujiStateEnum {
	INIT, 			//初始状态
	PERSONAL,		//填写个人信息状态
	PHONE,			//选择手机状态
	YUYUE,			//预约状态
	SELECT_NUM,		//选号状态
	SELECT_TC,		//选套餐状态
	END				//订单完成
}
