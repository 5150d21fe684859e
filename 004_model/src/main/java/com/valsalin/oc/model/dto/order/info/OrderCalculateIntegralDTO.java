/*
 * A plain Lombok @Data holder for an order's currency, settlement type, receivable amount,
 * customer, store, creation time, type and source, with no validation constraints.
 */
package com.valsalin.oc.model.dto.order.info;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class OrderCalculateIntegralDTO {

    private Integer currencyType;

    private Integer settleType;

    private BigDecimal receivableMoney;

    private Long cusCustomerId;

    private Long psStoreId;

    private Date createTime;

    private Integer orderType;

    private Integer orderSource;
}
