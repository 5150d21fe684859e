/*
 * Carries the filter criteria for a paged search of sales return records, adding them to the
 * paging fields inherited from PageParam; Lombok @Data generates the accessors, and the TaskAware
 * methods keep no task state.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import com.valsalin.framework.model.TaskAware;
import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * @desc： 售后单 - 分页入参
 */
@Data
public class SalesReturnPageReq extends PageParam implements TaskAware, Serializable {

    /**
     * Keeping this value fixed lets previously serialized instances still deserialize after
     * compatible class changes.
     */
    @Serial
    private static final long serialVersionUID = 6750850990366423726L;

    private String code;
    private Long psStoreId;
    private String createTimeStart;
    private String createTimeEnd;

    private Integer status;
    private List<Integer> statusList;

    private String psSpuCodeOrName;
    private String psSkuCode;
    private String psBarCode;

    private String sgPhyOutResultBillNo;
    //根据批号查询
    private String batchNo;
    //销售单号
    private String orderInfoNo;

    private List<Long> salesReturnIds;
    private List<Long> orderInfoIds;
    private Long customerId;

    /**
     * Discards the given id, so nothing set here can be read back.
     */
    @Override
    public void setTaskId(Long taskId) {

    }

    @Override
    public String getTaskName() {
        // Null here and in getTaskTotalCount means callers get no task name or count from this
        // request.
        return null;
    }

    @Override
    public Long getTaskTotalCount() {
        return null;
    }

}
