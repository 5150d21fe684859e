/*
 * Classifies product SPUs by a string type code: either a regular product or a combination
 * product. Helpers test a code against an allowed subset or resolve it to its constant.
 */
package com.valsalin.oc.service.enums;

import java.util.List;

/**
 * 商品spu类型
 */
public enum PsSpuTypeEnum {

    CERTIFIED_PRODUCTS("1","正品"),
    COMBINATION("2","组合商品");

    private String type;

    private String  desc;


    /**
     * 判断订单状态有效性
     * @param validTypeList
     * @param toCheckStatusCode
     * @return
     */
    public static boolean checkValidStatus(List<PsSpuTypeEnum> validTypeList,String toCheckStatusCode){
        // Compares the string code with each listed type. An empty list gives false, and a null
        // code throws when the list has an entry.
        for(PsSpuTypeEnum salesReturnType : validTypeList){
            if(toCheckStatusCode.equals(salesReturnType.getType())){
                return true;
            }
        }
        return false;
    }

    public static PsSpuTypeEnum getEnum(String code) {
        for (PsSpuTypeEnum em : PsSpuTypeEnum.values()) {
            // Returns null for an unknown code. A null code also returns null, because the stored
            // type is the receiver of equals.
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

    private PsSpuTypeEnum(final String type, final String desc) {
        this.type = type;
        this.desc = desc;
    }
}
