/*
 * Query parameters: a nullable Integer flag and a list of strings.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.util.List;

@Data
public class OcCovertQueryParamDTO {
    private Integer isUnion;
    private List<String> splitList;
}
