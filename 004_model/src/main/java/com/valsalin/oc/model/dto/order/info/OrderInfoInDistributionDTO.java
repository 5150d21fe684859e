/*
 * Carries the order numbers to add to the distribution pool, the logged-in user, and an FTP-file
 * flag.
 */
package com.valsalin.oc.model.dto.order.info;

import com.valsalin.framework.auth.model.LoginUserInfo;
import lombok.Data;

import java.util.List;

/**
 * For the primitive isCreateFtp, Lombok generates isCreateFtp() and setCreateFtp().
 */
@Data
public class OrderInfoInDistributionDTO {

    /**
     * 需要加入配货池的订单号
     */
    private List<String> orderNoList;

    /**
     * 登录用户信息
     */
    private LoginUserInfo userInfo;

    /**
     * 是否需要生成ftp文件：true-需要生成；false-不需要生成
     */
    private boolean isCreateFtp;

}
