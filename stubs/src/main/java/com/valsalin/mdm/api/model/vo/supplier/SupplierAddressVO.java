// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api.model.vo.supplier;

import java.io.Serializable;
import lombok.Data;

@Data
public class SupplierAddressVO implements Serializable {
}
