/*
 * Lombok data holder that carries only a company name from master data.
 */
package com.valsalin.oc.service.adapter.mdm;

import lombok.Data;

/**
 * 主数据公司信息
 */
@Data
public class MdmCompanyInfo {

    private String companyName;
}
