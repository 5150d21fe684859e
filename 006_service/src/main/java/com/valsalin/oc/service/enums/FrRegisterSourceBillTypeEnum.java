/*
 * Lists the source bill types of a register record, each with a string type code and a
 * description, plus helpers to test a code against an allowed subset and to resolve a code to its
 * constant.
 */
package com.valsalin.oc.service.enums;

import lombok.Getter;

import java.util.List;

/**
 * 登记来源单据类型
 */
@Getter
public enum FrRegisterSourceBillTypeEnum {

    SALE("1", "销售订单"),
    RETURN("2", "退款订单"),
    RETURN_REFUND("3", "退货退款订单"),
    HANDWORK("4", "手工创建"),
    EXCHANGE("5", "换货退款订单"),
    REPLENISHMENT_GOODS("6", "补货订单"),
    RETURN_MONEY("7", "退款不退货订单"),
    PRE_REGISTER("8", "预收登记"),
    SALES_BILL("9", "销售账单"),
    CREDIT_BILL("10", "信用账单"),
    ONLY_REFUND("11", "仅退款（发货后）"),

    /**
     * Codes 12 to 16 are not defined, so getEnum returns null for them.
     */
    ONLY_RETURN_MONEY("17", "仅退款");

    private String type;
    private String desc;

    FrRegisterSourceBillTypeEnum(final String type,
                                 final String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Returns true on the first list entry whose type equals the code; an empty list gives false,
     * and a null code with a non-empty list throws NullPointerException.
     */
    public static boolean checkValidStatus(List<FrRegisterSourceBillTypeEnum> validTypeList, String toCheckStatusCode) {

        for (FrRegisterSourceBillTypeEnum salesReturnType : validTypeList) {
            if (toCheckStatusCode.equals(salesReturnType.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or unknown code returns null, so callers must check the result.
     */
    public static FrRegisterSourceBillTypeEnum getEnum(final String code){
        for(FrRegisterSourceBillTypeEnum em : FrRegisterSourceBillTypeEnum.values()){
            if(em.getType().equals(code)){
                return em;
            }
        }
        return null;
    }
}
