/*
 * Holds sales-return counts, a total plus one per status, as boxed Integers that stay null when
 * unset.
 */
package com.valsalin.oc.api.model.vo.sales;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class SalesReturnCountVo implements Serializable {

    private static final long serialVersionUID = -3403023239810250749L;

    /**
     * 全部数量
     */
    private Integer allCount;

    /**
     * 未提交
     */
    private Integer notSubmitCount;

    /**
     * 待入库
     */
    private Integer waitForInCount;

    /**
     * 已入库
     */
    private Integer inCount;

    /**
     * 已下架
     */
    private Integer downCount;

    /**
     * 已取消
     */
    private Integer cancelCount;
}
