// Stand-in for the maker's mc service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.mc.api.model.vo.specialGift;

import lombok.Data;
import java.io.Serializable;

@Data
public class McSpecialGiftDetailsVO implements Serializable {

    private String skuPictureUrl;
    private String psMainImgUrl;
    private Integer mcClassification;
    private Integer specialGiftType;
}
