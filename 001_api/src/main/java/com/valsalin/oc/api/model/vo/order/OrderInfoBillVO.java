/*
 * Groups an order's data for a PC-side bill page into one object that holds other view objects
 * instead of copying their fields. The three capital lists share the OrderInfoCapitalVO type, so
 * the code that fills them decides which entries go in each list.
 */
package com.valsalin.oc.api.model.vo.order;

import com.valsalin.oc.api.model.vo.OrderInfoAddressVO;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.api.model.vo.OrderInfoLogisticsTrackVO;
import lombok.Data;

import java.util.List;

@Data
public class OrderInfoBillVO {

    /**
     * 基本信息
     */
    private OrderInfoForPcVO orderInfoVO;

    /**
     * 明细展示
     */
    private List<OrderInfoItemForPcVO> itemForPcVOList;

    /**
     * 订单地址
     */
    private OrderInfoAddressVO addressVO;

    /**
     * 物流轨迹
     */
    private List<OrderInfoLogisticsTrackVO> logisticsVOList;

    /**
     * 订单资金详情
     */
    private List<OrderInfoCapitalVO> capitalVOList;

    /**
     *  订单-pc-费用列表
     */
    private List<OrderInfoCapitalVO> pcShowCapitalVOList;

    /**
     * 订单-pc-费用(现金)列表
     * */
    private List<OrderInfoCapitalVO> pcShowCashCapitalVOList;
}
