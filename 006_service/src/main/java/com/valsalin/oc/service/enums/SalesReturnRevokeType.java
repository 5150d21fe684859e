/*
 * Names the two kinds of revocation, return or refund, by string code.
 */
package com.valsalin.oc.service.enums;

import java.util.List;

/**
 * 撤销退货退款类型
 */
public enum SalesReturnRevokeType {
    RETURN("1"),
    REFUND("2");

    private String type;

    SalesReturnRevokeType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * 判断订单状态有效性
     * @param validTypeList
     * @param toCheckStatusCode
     * @return
     */
    public static boolean checkValidStatus(List<SalesReturnRevokeType> validTypeList, Integer toCheckStatusCode){
        for(SalesReturnRevokeType salesReturnType : validTypeList){
            // The Integer input is turned into text before it is compared with the string codes,
            // so 2 becomes "2" and matches REFUND. A null input becomes "null", matches nothing
            // and returns false instead of throwing.
            if(String.valueOf(toCheckStatusCode).equals(salesReturnType.getType())){
                return true;
            }
        }
        return false;
    }
}
