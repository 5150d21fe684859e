/*
 * Maps the operation type keys "save" and "submit" to descriptions, separating a plain save from a
 * save with submission.
 */
package com.valsalin.oc.service.enums;

public enum OperationTypeEnums {

    /**
     * 操作类型
     */
    SAVE("save", "保存"),
    SUBMIT("submit", "保存并提交"),
    ;

    private String desc;

    private String operationType;

    OperationTypeEnums(String operationType, String desc){
        this.operationType = operationType;
        this.desc = desc;
    }

    /**
     * Scans values() in order; an unknown or null operation type returns null instead of throwing.
     */
    public static String getDescByOperationType(String operationType){
        for (OperationTypeEnums value : values()) {
            if (value.getOperationType().equals(operationType)) {
                return value.getDesc();
            }
        }
        return null;
    }

    public String getDesc() {
        return desc;
    }

    public String getOperationType() {
        return operationType;
    }


}
