package com.valsalin.oc.model.dto.order.info;

import lombok.Data;

/**
 * <p>
 * 客户指定销售公司
 * </p>
 */
@Data
public class CustomerAppointSalesCompanyDTO {

    /**
     * 销售公司id
     */
    private Long saleCompanyId;

    /**
     * 客户编码
     */
    private String cusCustomerCode;
}
