/*
 * Batch operation result that extends BasicsBatchVO with a keyed data map; Lombok's equals and
 * hashCode also compare the superclass fields.
 */
package com.valsalin.oc.api.model.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;
import java.util.Map;

/**
 * 订单中心批量操作结果：通用批量结果之外另带页面数据
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OcBasicsBatchVO extends BasicsBatchVO {

    /**
     * Null unless a caller sets it.
     */
    private Map<String, Object> data;

    public OcBasicsBatchVO() {
    }

    public OcBasicsBatchVO(List<Long> errorIds, List<ErrorMessage> errorMessageList) {
        super(errorIds, errorMessageList);
    }
}
