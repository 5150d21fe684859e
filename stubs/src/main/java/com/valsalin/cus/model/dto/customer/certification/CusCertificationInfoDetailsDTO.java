// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.model.dto.customer.certification;

import lombok.Data;
import java.io.Serializable;

@Data
public class CusCertificationInfoDetailsDTO implements Serializable {

    private String code;
}
