/*
 * One import error, located by sheet number and row number, with its message.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.io.Serializable;

@Data
public class ImportErrorMsgDTO implements Serializable {

    private Integer sheetNo;
    private Integer rowNo;
    private String errorMsg;
}
