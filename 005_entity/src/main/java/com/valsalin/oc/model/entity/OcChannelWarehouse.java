/*
 * Holds one channel-to-physical-warehouse configuration record on top of BaseDo; business logs go
 * to the oc_log table, and every declared field is excluded from field-level logging.
 */
package com.valsalin.oc.model.entity;

import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.model.anntation.BizLogField;
import com.valsalin.framework.model.anntation.BizLogTable;
import lombok.Data;

/**
 * <p>
 * 渠道实体仓配置
 * </p>
 */
@Data
@BizLogTable(logTableName = "oc_log", operateTableDesc = "渠道实体仓配置")
public class OcChannelWarehouse extends BaseDo {

    private static final long serialVersionUID = 1L;

    @BizLogField(isExclude = true)
    private String channel;

    /**
     * Warehouse id is kept as a String, unlike the Long ids in the payment-code entity.
     */
    @BizLogField(isExclude = true)
    private String sgWarehouseId;

    /**
     * sg_warehouse#code
     */
    @BizLogField(isExclude = true)
    private String sgWarehouseCode;

}
