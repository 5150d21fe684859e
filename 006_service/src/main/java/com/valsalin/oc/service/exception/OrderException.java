/*
 * An unchecked exception that carries a numeric code. Two constructors tag the message with a
 * trade order number or a sales return id.
 */
package com.valsalin.oc.service.exception;

/**
 * 订单异常
 */
public class OrderException extends RuntimeException {

    private final Integer code;
    private String tradeOrderNo;
    private Long salesReturnId;

    public OrderException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public OrderException(Integer code, String message, String tradeOrderNo) {
        // The number is appended in brackets, so message "x" with order "T1" becomes "x[T1]", and
        // a null number becomes "x[null]".
        super(message + "[" + tradeOrderNo + "]");
        this.code = code;
        this.tradeOrderNo = tradeOrderNo;
    }
    public OrderException(Integer code, String message, Long salesReturnId) {
        super(message + "[" + salesReturnId + "]");
        this.code = code;
        this.salesReturnId = salesReturnId;
    }

    public Integer getCode() {
        return code;
    }
}
