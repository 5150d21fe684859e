/*
 * Names the outbound-notice stages by string codes "1" to "4" with labels. Helpers fetch a label
 * by code or test a code against an allowed list.
 */
package com.valsalin.oc.service.enums;

import java.util.List;

/**
 * 订单的出库通知单中的出库状态
 */
public enum  OrderOutStoreNoticeStatusEnum {
	NO_NOTICE("1","未通知"),
	YET_NOTICE("2","已通知"),
	IN_STOCK("3","配货中"),
	FINISH("4","出库完成");
	private final String status;
	private final String desc;

	OrderOutStoreNoticeStatusEnum(String status, String desc) {
		this.status = status;
		this.desc = desc;
	}
	/**
	 * Null or unknown codes return null, because the stored status is the receiver of equals.
	 */
	public static String getDescByStatus(String status) {
		for(OrderOutStoreNoticeStatusEnum noticeStatusEnum : OrderOutStoreNoticeStatusEnum.values()){
			if(noticeStatusEnum.status.equals(status)){
				return noticeStatusEnum.desc;
			}
		}
		return null;
	}

	/**
	 * An empty list gives false. A null code throws NullPointerException, since equals is called
	 * on the argument.
	 */
	public static boolean checkValidStatus(List<OrderOutStoreNoticeStatusEnum> validStatusList, String toCheckStatusCode){
		for(OrderOutStoreNoticeStatusEnum validStatus : validStatusList){
			if(toCheckStatusCode.equals(validStatus.getStatus())){
				return true;
			}
		}
		return false;
	}

	public String getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}
}
