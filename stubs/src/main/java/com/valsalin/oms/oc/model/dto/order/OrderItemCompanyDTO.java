// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.model.dto.order;

import lombok.Data;
import java.io.Serializable;

@Data
public class OrderItemCompanyDTO implements Serializable {

    private String destMdmCompanyName;
    private String brandMdmCompanyName;
    private String oid;
    private String groupGoodsMark;
    private String psSkuCode;
    private Long destMdmCompanyId;
    private Long brandMdmCompanyId;
}
