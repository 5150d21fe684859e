/*
 * Numeric refund states, from draft and review through refunded, posted to account, cancelled and
 * in progress, each with a label. Codes are 1 and then 3 to 10, with no 2.
 */
package com.valsalin.oc.service.enums;

/**
 * 退款状态：1 待提交 3 待提审 4 退款待审核 5 待退款 6 待挂账 7 已退款 8 已挂账 9 已取消 10 退款中
 */
public enum RefundStatusEnum {

    WAIT_SUBMIT( 1,"待提交"    ),
    WAIT_AUDIT(3, "待提审"),
    AUDIT_REFUND(4, "退款待审核"     ),
    WAIT_REFUND(5, "待退款"     ),
    WAIT_ON_ACCOUNT(6,"待挂账"),
    HAS_REFUNDED(7,"已退款"),
    HAS_ON_ACCOUNT(8,"已挂账"),
    HAS_CANCELLED(9,"已取消"),
    REFUND_ING(10,"退款中");

    private String desc;
    private Integer code;

    RefundStatusEnum(Integer code,String desc) {
        this.code = code;
        this.desc = desc;
    }

    public static String getCodeByDesc(Integer code){
        for(RefundStatusEnum value: RefundStatusEnum.values()){
            // Looks up the label by code: 10 gives REFUND_ING's label. A code of 2, or null,
            // returns null because no constant holds it.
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
