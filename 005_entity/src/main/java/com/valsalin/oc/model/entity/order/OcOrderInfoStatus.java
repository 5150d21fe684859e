/*
 * Maps one row of oc_order_info_status through MyBatis-Plus, holding three integer status codes
 * for an order info record.
 */
package com.valsalin.oc.model.entity.order;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("oc_order_info_status")
public class OcOrderInfoStatus extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so an unlinked row reads as null.
     */
    private Long ocOrderInfoId;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 对账状态
     */
    private Integer checkStatus;

    /**
     * 账金状态
     */
    private Integer payCheckStatus;

}
