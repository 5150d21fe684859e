/*
 * Declares the service contract for payment apportionment rows, adding one save method and four
 * list queries to the generic CRUD inherited from MyBatis-Plus IService.
 */
package com.valsalin.oc.dao.repository.order;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.goods.OrderPayApportionQueryDTO;
import com.valsalin.oc.model.entity.order.OrderInfoPayApportion;

import java.util.List;

/**
 * <p>
 * 付款分摊地址信息 服务类
 * </p>
 */
public interface OrderInfoPayApportionService extends IService<OrderInfoPayApportion> {

    /**
     * Takes the rows to store together with a separate list of ids.
     */
    void saveOrderInfoPayApportion(List<OrderInfoPayApportion> payApportions,List<Long> ids);

    List<OrderInfoPayApportion> queryItemsCashAccountList(Long payOrderId, String channelCashAccountCode, String itemCode);

    List<OrderInfoPayApportion> selectItemPayApportionList(OrderPayApportionQueryDTO orderPayApportionQueryDTO);

    List<OrderInfoPayApportion> selectByOrderInfoIds(List<Long> orderInfoIds);

    /**
     * Takes the same order info id list as selectByOrderInfoIds.
     */
    List<OrderInfoPayApportion> selectNoZeroByOrderInfoIds(List<Long> orderInfoIds);
}
