package com.valsalin.oc.model.entity.purchase;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 采购需求生单记录表: failed purchase callbacks kept for resending the expense to settlement.
 */
@Data
@TableName("oc_purchase_log")
public class OcPurchaseLog extends BaseDo implements Serializable {

    /**
     * errorCount and errorCause describe the last resend attempts. content is kept so settlement
     * can be sent the same request again.
     */
    private static final long serialVersionUID = 1L;

    /** 单据id */
    private Long orderId;

    /** 单据编号 */
    private String orderNo;

    /** 类型 */
    private String type;

    /** 结果单号 */
    private String resultNo;

    /** 状态 */
    private String status;

    /** 失败次数 */
    private Integer errorCount;

    /** 失败原因 */
    private String errorCause;

    /** 传结算请求内容(JSON) */
    private String content;

    /** 回调内容(JSON) */
    private String callbackContent;
}
