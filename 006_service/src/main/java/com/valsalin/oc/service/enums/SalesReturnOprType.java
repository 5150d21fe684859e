/*
 * Tells whether a return is only saved (1) or saved and submitted (2), and checks a code against
 * an allowed subset.
 */
package com.valsalin.oc.service.enums;

import java.util.List;

/**
 * 退货单操作类型
 */
public enum SalesReturnOprType {

    SAVE(1), //只是保存
    SAVE_AND_SUBMIT(2); //保存并提交

    private Integer type;

    SalesReturnOprType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }

    /**
     * 判断订单状态有效性
     * @param validTypeList
     * @param toCheckStatusCode
     * @return
     */
    public static boolean checkValidStatus(List<SalesReturnOprType> validTypeList, Integer toCheckStatusCode){
        for(SalesReturnOprType salesReturnType : validTypeList){
            // True when the code equals any listed type. An empty list returns false, and a null
            // code throws once the list has an entry.
            if(toCheckStatusCode.equals(salesReturnType.getType())){
                return true;
            }
        }
        return false;
    }
}
