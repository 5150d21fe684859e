/*
 * Data for an OA request: a name, user name and mobile, department id and an Excel file path.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

@Data
public class OrderOADTO {

    private String name;
    private String userName;
    private String userMobile;
    private String deptId;
    private String excelFilePath;
}
