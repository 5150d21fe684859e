/*
 * Types of after-sale return by string code: return with refund, exchange, replenishment, and the
 * refund-only cases. Helpers test a code against an allowed subset or resolve it to its constant.
 */
package com.valsalin.oc.service.enums;

import java.util.List;

/**
 * 退货单类型
 */
public enum SalesReturnTypeEnum {

    RETURN_GOODS("1","退货退款"),
    EXCHANGE_GOODS( "2","换货退款"),
    REPLENISHMENT_GOODS("3","补货"),
    RETURN_MONEY_NOT_RETURN_GOODS("4","退款不退货"),
    /**
     * Codes 5 and 6 both mean refund only. Their labels tell them apart by whether the goods had
     * already shipped.
     */
    RETURN_MONEY("5","仅退款(未发货)"),
    REFUND_MONEY("6","仅退款（发货后）");

    private String type;
    private String  desc;


    /**
     * 判断订单状态有效性
     * @param validTypeList
     * @param toCheckStatusCode
     * @return
     */
    public static boolean checkValidStatus(List<SalesReturnTypeEnum> validTypeList,String toCheckStatusCode){
        for(SalesReturnTypeEnum salesReturnType : validTypeList){
            // An empty list gives false, and a null code throws when the list has an entry.
            if(toCheckStatusCode.equals(salesReturnType.getType())){
                return true;
            }
        }
        return false;
    }

    public static SalesReturnTypeEnum getEnum(String code) {
        for (SalesReturnTypeEnum em : SalesReturnTypeEnum.values()) {
            // Unknown or null codes return null, because the stored type is the receiver of
            // equals.
            if (em.getType().equals(code)) {
                return em;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    private SalesReturnTypeEnum(final String type, final String desc) {
        this.type = type;
        this.desc = desc;
    }
}
