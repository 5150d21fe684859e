// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.ecp;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class DistributionOrderDTO implements Serializable {

    private String _functionname;
    private List<DistributionOrderDetailsDTO> detail;
    private String receiver_mobile;
    private String receiver_name;
    private String department_code;
    private String customer_code;
    private String receiver_address;
    private String receiver_city;
    private String receiver_state;
    private String receiver_district;
    private String receiver_phone;
    private String receiver_zip;
    private String salesman_code;
    private String salesman;
    private String ordertype_code;
    private String remitter;
    private String fimemo;
    private List<PayWayDTO> tenderlist;
    private String store_code;
    private String express_code;
    private Integer isoccupancy;
}
