package com.valsalin.oc.model.dto.order.gift;

import lombok.Data;

import java.util.List;

/**
 * 赠品，赠品规则等描述
 **/
@Data
public class GiftAndActivityDTO {

  /**
   * 赠品规则，预估金额
   */
  private List<ActGiftDescDTO> actGiftDescDTOS;

  /**
   * 固定赠品列表
   */
  private List<ItemsGiftDTO> giftDTOS;

  /**
   * 多重赠品，随机赠品
   */
  private List<ItemsGiftDTO> randomGiftDTOS;
  /**
   * 活动
   */
  private List<ActivityDTO> activityDTOS;


  /**
   * 退单活动金额详情
   */

  private List<OrderMcReturnInfoDTO> mcReturnInfoDTOS;

}
