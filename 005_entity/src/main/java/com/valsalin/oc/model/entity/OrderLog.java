package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单操作日志表. The creator id is kept as text, so the row does not extend BaseDo.
 */
@Data
@TableName("oc_order_info_log")
public class OrderLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ASSIGN_ID lets MyBatis-Plus generate the Long id on insert when it is null. The id has to be
     * declared here because there is no base class.
     */
    @TableId(type = IdType.ASSIGN_ID)
    private Long id;

    /** 日志类型 */
    private String type;

    /** 日志标题 */
    private String title;

    /** 业务类型 */
    private String bizType;

    /** 业务id */
    private String businessId;

    /** 操作结果 1成功 0失败 */
    private String operateResult;

    /** 操作前单据状态 */
    private String ocOrderBefStatus;

    /** 操作后单据状态 */
    private String ocOrderStatus;

    /** 请求参数 */
    private String params;

    /** 异常信息 */
    private String exception;

    /** 耗时(毫秒) */
    private Long time;

    /** 用户类型 */
    private Integer userType;

    /** 请求地址 */
    private String requestUri;

    /** 请求方式 */
    private String method;

    /** 操作IP */
    private String remoteAddr;

    /** 用户代理 */
    private String userAgent;

    private String createUserId;

    private String createUserName;

    private Date createTime;

    private Date updateTime;
}
