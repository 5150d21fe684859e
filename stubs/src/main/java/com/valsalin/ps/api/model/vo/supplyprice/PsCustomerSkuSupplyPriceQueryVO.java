// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api.model.vo.supplyprice;

import lombok.Data;
import java.io.Serializable;

@Data
public class PsCustomerSkuSupplyPriceQueryVO implements Serializable {

}
