// Stand-in for the maker's framework exception (the framework can't be had): a message could not be handled.
package com.valsalin.framework.mq.exception;

public class ProcessMqException extends Exception {

    public ProcessMqException(String message) {
        super(message);
    }
}
