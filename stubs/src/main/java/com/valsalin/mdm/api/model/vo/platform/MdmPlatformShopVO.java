// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api.model.vo.platform;

import java.io.Serializable;
import lombok.Data;

@Data
public class MdmPlatformShopVO implements Serializable {
    private Long id;
    private String shopCode;
    private String shopName;
}
