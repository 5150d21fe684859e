/*
 * Log save request holding an id name, a biz type and a value.
 */
package com.valsalin.oc.model.dto.order.log;

import lombok.Data;

@Data
public class SaveLogDTO {

    private String idName;
    private String bizType;
    private String value;
}
