/*
 * Writes fund-account deduction ledger entries for orders whose online payment starts or is
 * cancelled. batchCreateFtp does a release pass for one id list and then a freeze pass for the
 * other. Each pass loads the capital rows for its ids and groups them by order. It then hands each
 * order and its rows to OrderInfoGeneralBiz.createFtp, with a scene code and a release flag.
 */
package com.valsalin.oc.service.business.payment;

import cn.hutool.core.collection.CollUtil;
import com.valsalin.oc.dao.repository.OcOrderInfoCapitalService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 线上支付单：发起支付时订单资金账抵扣的冻结/释放流水
 */
@Service
public class OcPaymentInfoBiz {

    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private OcOrderInfoCapitalService orderInfoCapitalService;
    @Autowired
    private OrderInfoGeneralBiz generalBiz;

    /**
     * 批量生成资金流水：releaseOrderIds 的订单按“发起支付取消”释放资金账抵扣，
     * freezeOrderIds 的订单按“发起支付”重新冻结资金账抵扣
     */
    public void batchCreateFtp(List<Long> releaseOrderIds, List<Long> freezeOrderIds) {
        // Release runs first, so an order id in both lists gets its release entries written before
        // its new freeze entries.
        this.createFtp(releaseOrderIds, CreateFtpSceneEnum.ONLINE_PAYED_BATCH_SF_DK.getCode(), true);
        this.createFtp(freezeOrderIds, CreateFtpSceneEnum.ONLINE_PAYED_BATCH_DJ_DK.getCode(), false);
    }

    private void createFtp(List<Long> orderInfoIds, String scene, boolean isRelease) {
        // A null or empty id list, or ids with no capital rows, write nothing.
        if (CollUtil.isEmpty(orderInfoIds)) {
            return;
        }
        List<OrderInfoCapital> capitalList = orderInfoCapitalService.selectByOrderIds(orderInfoIds);
        if (CollUtil.isEmpty(capitalList)) {
            return;
        }
        // Groups the rows by order id so that each order receives only its own capital rows.
        Map<Long, List<OrderInfoCapital>> capitalMap = capitalList.stream().collect(Collectors.groupingBy(OrderInfoCapital::getOcOrderInfoId));
        // Only ids that have capital rows are loaded as orders; an id whose order is not found is
        // skipped.
        for (OrderInfo orderInfo : orderInfoService.listByIds(capitalMap.keySet())) {
            generalBiz.createFtp(orderInfo, null, capitalMap.get(orderInfo.getId()), null, scene, isRelease);
        }
    }
}
