/*
 * Row of oc_compensate_task, mapped by MyBatis-Plus with Lombok accessors. A task carries an
 * integer type, a parameter string and a remark, counts of work to do and work done, a progress
 * percentage, a run count and a failure reason. Progress is a stored column and is not computed
 * from the two counts in this class.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 补偿任务记录
 */
@Data
@TableName("oc_compensate_task")
public class OcCompensateTask extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 任务类型 */
    private Integer type;

    /** 任务参数 */
    private String param;

    /** 备注 */
    private String remark;

    /** 需执行数量 */
    private BigDecimal executeSize;

    /** 已执行数量 */
    private BigDecimal alreadyExecuteSize;

    /** 进度(百分比) */
    private BigDecimal progress;

    /** 执行次数 */
    private Integer times;

    /** 失败原因 */
    private String failReason;
}
