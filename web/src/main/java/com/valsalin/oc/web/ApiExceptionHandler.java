package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * A request that one of the code's own checks refuses (AssertUtils, OrderException, a @Valid constraint …) answers with
 * that check's message.
 */
@RestControllerAdvice
public class ApiExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(ApiExceptionHandler.class);

    @ExceptionHandler(BindException.class)
    public ApiResponse<Void> invalid(BindException e) {
        // Only the first error's message goes back; any further field errors are dropped.
        // MethodArgumentNotValidException extends BindException, so @Valid body failures also land
        // here.
        return ApiResponse.failed(e.getBindingResult().getAllErrors().get(0).getDefaultMessage());
    }

    /**
     * Catches every RuntimeException, including unplanned ones, so their message (possibly null)
     * goes to the caller; checked exceptions such as a missing request parameter bypass this
     * handler.
     */
    @ExceptionHandler(RuntimeException.class)
    public ApiResponse<Void> refused(RuntimeException e) {
        log.warn("request refused: {}", e.getMessage(), e);
        return ApiResponse.failed(e.getMessage());
    }
}
