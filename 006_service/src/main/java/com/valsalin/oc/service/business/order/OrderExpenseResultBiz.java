/*
 * Packages an order's finance expense results into one OrderExpenseResult record, returning null
 * when the list is null or empty and otherwise a record tied to the order by id and trade order
 * number.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.model.vo.ar.SaveFcArExpenseVO;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.order.OrderExpenseResult;

import java.util.List;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class OrderExpenseResultBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderExpenseResultBiz.class);

    private final IdSequenceGenerator idSequenceGenerator;

    private final BaseDaoInitialService baseDaoInitialService;

    public OrderExpenseResult saveOrderExpenseResult(List<SaveFcArExpenseVO> saveFcArExpenseVOList, OrderInfo orderInfo) {
        if (CollUtil.isNotEmpty(saveFcArExpenseVOList)){
            OrderExpenseResult orderExpenseResult = new OrderExpenseResult();
            orderExpenseResult.setId(idSequenceGenerator.generateId(OrderExpenseResult.class));
            orderExpenseResult.setOcOrderInfoId(orderInfo.getId());
            orderExpenseResult.setTradeOrderNo(orderInfo.getTradeOrderNo());
            // The whole list is kept as a single JSON string made by fastjson rather than as
            // separate rows.
            orderExpenseResult.setExpenseResult(JSON.toJSONString(saveFcArExpenseVOList));
            // A new record starts as not yet apportioned, with zero apportion attempts.
            orderExpenseResult.setIsGeneratePayApportion(0);
            orderExpenseResult.setGeneratePayApportionTimes(0);
            // Base system values are filled in through baseDaoInitialService before the record is
            // returned, and the caller receives this same instance.
            baseDaoInitialService.initialInsertBaseDaoSystemValue(orderExpenseResult);
            return orderExpenseResult;
        }
        return null;
    }
}
