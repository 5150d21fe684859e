/*
 * Answer to whether an order must go to OA approval, with a message.
 */
package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

/**
 * 订单是否需提交OA审批
 */
@Data
public class VerifySubmitOaVO {

    private boolean submit;
    private String msg;
}
