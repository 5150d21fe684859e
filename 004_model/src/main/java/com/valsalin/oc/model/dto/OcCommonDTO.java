/*
 * Generic holder for an id, code and name, plus an optional warehouse type.
 */
package com.valsalin.oc.model.dto;

import lombok.Data;

@Data
public class OcCommonDTO {

    private Long id;
    private String code;
    private String name;
    private String warehouseType;
}
