package com.valsalin.oc.api.model.vo.oms;

import lombok.Data;

/**
 * 履单 信息
 */
@Data
public class MappingDataVO {

    /**
     * 履单编号
     */
    private String platNo;
    /**
     * 履单状态 	"WMS_WAIT_SEND" 等待WMS发货（波次状态） "WMS_SENDED" WMS已发货（波次状态） "WMS_SIGNED" WMS已签收（波次状态） "WMS_WAIT_SHIPPING_PRINT_NOTIFY" 等待物流打单（指令状态 "WMS_SHIPPING_PRINTED" 物流已打单（指令状态） "WMS_WAIT_OUTBOUND_NOTIFY" 等待发货出库（指令状态） "WMS_WAIT_OUTBOUND_SCAN" 等待发货扫描（指令状态） "WMS_WAIT_OUTBOUND" 等待发货出库（指令状态） "WMS_OUTBOUND_SCANED" 已发货扫描（指令状态） "WMS_OUTBOUND" 已发货出库（指令状态） "WMS_OUTBOUND_TO_C" 发货至消费者（指令状态） "WMS_OUTBOUND_SIGNED" 物流已签收（指令状态）
     */
    private String platStatus;
    /**
     * 变更状态时间
     */
    private String platUpdateTime;
    /**
     * 抽象数据
     */
    private Object data;
    /**
     * 原始数据
     */
    private Object original;
}
