/*
 * An unchecked exception with a numeric code and an order id. The id is kept apart from the
 * message and is read back through getOrderId.
 */
package com.valsalin.oc.service.exception;

/**
 * 订单异常
 */

public class SpecialOrderException extends RuntimeException {

    private final Integer code;

    private String orderId;


    public SpecialOrderException(Integer code, String message, String orderId) {
        super(message);
        this.code = code;
        this.orderId = orderId;
    }

    public Integer getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }
}
