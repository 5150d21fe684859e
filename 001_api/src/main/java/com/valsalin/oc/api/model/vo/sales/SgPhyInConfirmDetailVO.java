package com.valsalin.oc.api.model.vo.sales;

import lombok.Data;

/**
 * 退货关联的入库确认明细
 */
@Data
public class SgPhyInConfirmDetailVO {
}
