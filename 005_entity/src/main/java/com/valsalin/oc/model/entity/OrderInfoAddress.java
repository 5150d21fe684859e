package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.model.anntation.EnDecryptField;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * <p>
 * 订单收货地址表
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("oc_order_info_address")
public class OrderInfoAddress extends BaseDo implements Serializable {


  /**
   * 订单id
   */
  private Long ocOrderInfoId;

  /**
   * 收货地址relId
   */
  private Long cusAddressInfoId;

  /**
   * 省id
   */
  private Long cusReceiverProvinceId;

  /**
   * 省名
   */
  private String receiverProvince;

  /**
   * 市id
   */
  private Long cusReceiverCityId;

  /**
   * 市名
   */
  private String receiverCity;

  /**
   * 区id
   */
  private Long cusReceiverAreaId;

  /**
   * 区名
   */
  private String receiverArea;

  /**
   * 收货人地址
   */
  @EnDecryptField
  private String receiverAddress;

  /**
   * 收货人电话
   */
  @EnDecryptField
  private String receiverPhone;

  /**
   * 收货人
   */
  private String receiverName;

  /**
   * 收货人邮编
   */
  private String receiverZipCode;

  /**
   * 收货人手机hash
   */
  private String receiverHashPhone;

  /**
   * 收货人手机号转换后的秘文
   */
  private String receiverTomiPhone;

  /**
   * 收货人地址hash
   */
  private String hashReceiverAddress;

  /**
   * 是否临时地址(0:否，1:是)
   */
  private Integer isTemporarily;

  /**
   * 地址类型
   */
  private Integer type;


}
