/*
 * Looks up outbound timeliness records for a set of order ids and returns them converted to VOs.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.oc.api.model.vo.logistics.OrderInfoOutEffectiveVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoOutEffectiveServiceImpl;
import com.valsalin.oc.model.dto.order.info.OrderEffectiveQueryDTO;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.framework.util.BeanConvertUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <p>
 * 订单出库时效业务类
 * </p>
 */
@Service
public class OrderInfoOutEffectiveBiz  {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoOutEffectiveBiz.class);

    @Autowired
    private OrderInfoOutEffectiveServiceImpl effectiveService;

    /**
     * 根据订单id集合查询出库时效
     */
    public List<OrderInfoOutEffectiveVO> selectOrderInfoOutEffectiveList(OrderEffectiveQueryDTO dto){
        // A null or empty id list fails with IllegalArgumentException before any query runs.
        Assert.isTrue(CollUtil.isNotEmpty(dto.getOrderInfoIds()), "订单id集合不能为空");
        List<OrderInfoOutEffective> effectiveList = effectiveService.queryByOrderIds(dto.getOrderInfoIds());
       return BeanConvertUtil.convertList(effectiveList, OrderInfoOutEffectiveVO.class);
    }
}
