/*
 * Numeric refund review states with their labels. The codes skip 2, so the values are 1, 3, 4 and
 * 5 and do not match ordinals.
 */
package com.valsalin.oc.service.enums;

/**
 * 退款审核状态：1 未审核 3 审核中  4 审核驳回 5 已审核
 */
public enum RefundCheckStatusEnum {

    NOT_AUDIT(1,"未审核"     ),
    DURING_AUDIT(3,"审核中"   ),
    AUDIT_REFUND(4,"审核驳回"     ),
    APPROVED(5,"已审核");

    private String desc;
    private Integer code;

    RefundCheckStatusEnum(Integer code,String desc) {
        this.code = code;
        this.desc = desc;
    }

    public static String getCodeByDesc(Integer code){
        for(RefundCheckStatusEnum value: RefundCheckStatusEnum.values()){
            // Returns the label for a code; for example, 4 gives AUDIT_REFUND's label. A code of
            // 2, any other unknown code, and null all return null.
            if(value.getCode().equals(code)){
                return value.getDesc();
            }
        }
        return null;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getCode() {
        return code;
    }
}
