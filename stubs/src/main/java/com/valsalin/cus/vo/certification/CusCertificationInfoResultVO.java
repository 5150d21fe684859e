// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.vo.certification;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class CusCertificationInfoResultVO implements Serializable {

    private String personName;
    private String subjectType;
    private String code;
    private List<String> cusCustomerIdList;
    private Long id;
}
