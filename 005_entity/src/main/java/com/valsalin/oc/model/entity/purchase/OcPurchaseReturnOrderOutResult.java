/*
 * Row of table oc_purchase_return_order_out_result linking one purchase return order to an
 * original outbound result, with the requested quantity, the quantity actually reported back, and
 * spare string, long and decimal columns.
 */
package com.valsalin.oc.model.entity.purchase;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
@TableName(value = "oc_purchase_return_order_out_result")
public class OcPurchaseReturnOrderOutResult extends BaseDo implements Serializable {

  /**
   * Fixed value, so instances serialized earlier still deserialize after the class changes.
   */
  private static final long serialVersionUID = -1380582772008825987L;
  /** ID */
  private Long id;

  /** 采购退货单ID */
  private Long ocPurchaseReturnOrderId;

  /** 原发货单ID */
  private Long sgOutResultId;

  /** 原发货单单号 */
  private String sgOutResultBillNo;

  /** 申请数量 */
  private Integer totQty;

  /** 实际回传数量 */
  private Integer totQtyOut;

  /** 备注 */
  private String remark;

  /** 备用字段01 */
  private String reserveVarchar01;

  /** 备用字段02 */
  private String reserveVarchar02;

  /** 备用字段03 */
  private String reserveVarchar03;

  /** 备用字段01 */
  private Long reserveBigint01;

  /** 备用字段02 */
  private Long reserveBigint02;

  /** 备用字段03 */
  private Long reserveBigint03;

  /** 备用字段01 */
  private BigDecimal reserveDecimal01;

  /** 备用字段02 */
  private BigDecimal reserveDecimal02;

  /** 备用字段03 */
  private BigDecimal reserveDecimal03;
}
