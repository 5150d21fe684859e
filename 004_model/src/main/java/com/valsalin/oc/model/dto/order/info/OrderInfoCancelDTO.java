/*
 * Carries the order ids and cancel reason for a cancellation that runs as a task, with the task id
 * and total count kept alongside.
 */
package com.valsalin.oc.model.dto.order.info;

import com.valsalin.framework.model.TaskAware;
import lombok.Data;

import java.util.List;

@Data
public class OrderInfoCancelDTO implements TaskAware {

    /**
     * 订单id
     */
    private List<Long> orderInfoIds;

    /**
     * 撤销原因
     */
    private String cancelReason;

    /**
     * 任务id
     */
    private Long taskId;

    /**
     * 总数量
     */
    private Long taskTotalCount;

    /**
     * Written out explicitly to implement TaskAware, so Lombok does not generate this setter.
     */
    @Override
    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getTaskName() {
        // No task name is supplied, so callers always receive null.
        return null;
    }
}
