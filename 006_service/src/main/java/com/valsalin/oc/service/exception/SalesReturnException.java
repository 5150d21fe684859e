/*
 * Unchecked exception for after-sales errors that carries an Integer code and a data string
 * alongside the message, so throwers need no throws clause.
 */
package com.valsalin.oc.service.exception;

/**
 * 售后异常，data 带出相关单据标识
 */
public class SalesReturnException extends RuntimeException {

    private final Integer code;
    private final String data;

    public SalesReturnException(Integer code, String message, String data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
