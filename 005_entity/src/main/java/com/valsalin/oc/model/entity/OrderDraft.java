/*
 * Row of oc_order_draft that holds cached order data as a single string, keyed to the id of the
 * account that created it. MyBatis-Plus maps it and Lombok supplies accessors.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 订单暂存，提交常用条件
 */
@Data
@TableName("oc_order_draft")
public class OrderDraft extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 创建人账号id */
    private Long createAccountId;

    /** 暂存数据 */
    private String cacheData;
}
