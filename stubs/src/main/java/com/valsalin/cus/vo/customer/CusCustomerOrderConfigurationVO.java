// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.vo.customer;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class CusCustomerOrderConfigurationVO implements Serializable {

    private String isAppointDeliveryWarehouse;
    private Long sgWarehouseId;
    private String isAppointDeliveryStore;
    private List<AppointWarehouseVO> appointWarehouseVOList;
    private String isAppointDeliveryExpiryDate;
    private String deliveryExpiryDate;
    private String deliveryMethod;
    private String sgWarehouseType;
    private String sgWarehouseCode;
    private String sgWarehouseName;

    @Data
    public static class AppointWarehouseVO implements Serializable {
        private Long sgWarehouseId;
        private String sgWarehouseCode;
        private String sgWarehouseName;
    }
}
