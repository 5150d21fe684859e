/*
 * Numeric return states, from unreviewed through storage to finished or cancelled, coded 1 to 6 in
 * declaration order.
 */
package com.valsalin.oc.service.enums;

/**
 * 退货状态：退货未审核 退货待审核 退货待入库 退货入库中 退货完成 已取消
 */
public enum SalesReturnStatusEnum {

    RETURN_NOT_REVIEWED( 1,"退货未审核"    ),
    RETURN_PENDING_REVIEWED(2, "退货待审核"),
    RETURN_PENDING_STORAGE(3, "退货待入库"     ),
    RETURN_FOR_STORAGE(4, "退货入库中"     ),
    FINISHED(5,"退货完成"),
    CANCELLED(6,"已取消");

    private String desc;
    private Integer code;

    SalesReturnStatusEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public static String getCodeByDesc(Integer code){
        for(SalesReturnStatusEnum value: SalesReturnStatusEnum.values()){
            // Returns the label for a code; for example, 3 gives RETURN_PENDING_STORAGE's label.
            // Null, or a code outside 1 to 6, returns null.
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
