/*
 * Wraps an OA approval callback whose jsonData payload holds the return code and the approval
 * result as strings.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import java.io.Serializable;

import lombok.Data;

/**
 * OA回调参数
 */
@Data
public class CallBackOaReq implements Serializable {
	/**
	 * A fixed id keeps the serialized form stable across recompiles.
	 */
	private static final long serialVersionUID = 7399882520187010914L;

	private CallBackOaSalesReturnReq jsonData;


	@Data
	public static class CallBackOaSalesReturnReq{

		/**
		 * 售后单编号
		 */
		private String sales_return_code;

		/**
		 * 审批结果
		 */
		private String approve_result;
	}

}
