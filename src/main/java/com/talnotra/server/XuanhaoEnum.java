/*
 * Five named states declared INIT through END; ordinal() follows this order.
 */
package com.talnotra.server;

public enum XuanhaoEnum {
	INIT,
	PERSONAL,
	SELECT_NUM,
	YUYUE,
	END
}
