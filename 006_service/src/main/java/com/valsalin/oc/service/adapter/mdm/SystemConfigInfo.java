/*
 * Lombok data holder that pairs a system config name with its string value.
 */
package com.valsalin.oc.service.adapter.mdm;

import lombok.Data;

/**
 * 主数据系统参数
 */
@Data
public class SystemConfigInfo {

    private String systemConfigName;

    private String value;
}
