/*
 * Holds one order's fields for JSON output, with Lombok generating getters, setters, equals,
 * hashCode and toString.
 */
package com.valsalin.oc.api.model.vo.order;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class AdditionalOrderVO {

    private Long id;

    /**
     * fastjson writes and reads this Date as text in this pattern rather than as epoch
     * milliseconds.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    private String tradeOrderNo;

    private Integer status;

    private Integer isAdditionalOrder;

    private Integer isAdditional;

    private Boolean isMainOrderInfo;

    private Boolean isCurrentOrderInfo;

    private List<String> psMainImgUrlList;

}
