/*
 * Row of oc_to_fc_compensate_task, mapped by MyBatis-Plus with Lombok accessors. Like
 * OcAlnsToOmsCompensateTask, it keeps a bill id and number, a JSON request body, a status, a
 * failure count and cause, and a next execution time. It adds a bill type string, so bills of
 * different kinds can share the one table.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * oms与fc补偿任务记录
 */
@Data
@TableName("oc_to_fc_compensate_task")
public class OcToFcCompensateTask extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 单据id */
    private Long billId;

    /** 单据编号 */
    private String billNo;

    /** 单据类型 */
    private String billType;

    /** 请求内容(JSON) */
    private String content;

    /** 状态 */
    private String status;

    /** 失败次数 */
    private Integer errorCount;

    /** 失败原因 */
    private String errorCause;

    /** 下次执行时间 */
    private Date nextExeTime;
}
