package com.valsalin.oc.model.dto.order.info;

import lombok.Data;

/**
 * <p>
 * 物流收货dto
 * </p>
 */
@Data
public class LogisticsReceiptDTO {
}
