// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.vo;

import lombok.Data;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.cus.model.dto.customer.certification.CusCertificationInfoDetailsDTO;
import com.valsalin.cus.vo.customer.CusCustomerOrderConfigurationVO;
import com.valsalin.cus.vo.tag.CusTagVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class CustomerVO implements Serializable {

    private String settleType;
    private Long id;
    private String customerRole;
    private Long mdmDepartmentId;
    private List<CusCertificationInfoDetailsDTO> cusCertificationInfoList;
    private Integer orderMethod;
    private String customerCode;
    private String customerName;
    private Integer customerType;
    private String customerAccountPhone;
    private String customerCategory;
    private String mdmDepartmentName;
    private String defaultDeliverRemark;
    private Long mdmCompanyId;
    private String mdmCompanyName;
    private String cusThirdCode;
    private CusCustomerExtendVO customerExtend;
    private Integer pcMinOrderControl;
    private Integer pcMinOrderQty;
    private BigDecimal pcMinMoney;
    private CusCustomerOrderConfigurationVO orderConfigurationVO;
    private String isAppointDeliveryExpiryDate;
    private String isAppointDeliveryWarehouse;
    private String deliveryExpiryDate;
    private List<CusTagVO> psTagList;

    @Data
    public static class CusCustomerExtendVO implements Serializable {
        private JSONObject cusCustomerExtendValue;
    }
}
