// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.vo.customer;

import lombok.Data;
import java.io.Serializable;

@Data
public class CusCustomerOrderConfigurationDetailsVO implements Serializable {

    private Long psSkuId;
    private Long psBrandId;
    private String errorMsg;
}
