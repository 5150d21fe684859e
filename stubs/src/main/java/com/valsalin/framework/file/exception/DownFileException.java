// Stand-in for the maker's framework exception (the framework can't be had): a stored file could not be copied back.
package com.valsalin.framework.file.exception;

public class DownFileException extends Exception {

    public DownFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
