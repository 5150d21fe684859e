package com.valsalin.oc.api.model.vo.sales;

import lombok.Data;

/**
 * 退货关联的入库结果明细
 */
@Data
public class SgBStoInResultDetailVO {
}
