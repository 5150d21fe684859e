/*
 * Writes the invoiced flag back to orders from an invoice message. The JSON body becomes a
 * CallInvoiceVo whose entries each name an order by source bill number. Each order is looked up by
 * that number and gets its invoice flag updated. The work runs in one transaction that rolls back
 * on any exception, so a bad entry undoes the updates already made for earlier entries.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.fc.api.model.vo.invoice.CallInvoiceVo;
import com.valsalin.fc.api.model.vo.invoice.InvoiceMqVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * 更新订单开票状态
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class UpdateOrderInvoiceCallBack implements MqCallBack {

    private final OrderInfoServiceImpl orderInfoService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isInfoEnabled()) {
            log.info("订单开票状态回写, messageBody:{}", result);
        }

        // A null body is refused before parsing.
        Assert.notNull(result, "消息体为空，请检查！");

        CallInvoiceVo callInvoiceVo = JSONObject.parseObject(result, CallInvoiceVo.class);

        List<InvoiceMqVO> invoiceMqVOList = callInvoiceVo.getInvoiceMqList();
        // An empty or missing list ends the call without changes.
        if (CollUtil.isNotEmpty(invoiceMqVOList)) {
            for (InvoiceMqVO invoiceMqVO : invoiceMqVOList) {
                // Both fields must be non-blank; a blank one throws and rolls back the whole
                // message.
                Assert.isTrue(StringUtils.isNotBlank(invoiceMqVO.getIsInvoice()), "是否开票不能为空");
                Assert.isTrue(StringUtils.isNotBlank(invoiceMqVO.getSourceBillNo()), "来源单据编号不能为空");

                // The source bill number is used as the order number to find the order.
                OrderInfo orderInfo = orderInfoService.getOrderNo(invoiceMqVO.getSourceBillNo());
                Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在" + invoiceMqVO.getSourceBillNo());

                // 更新是否开票
                OrderInfo updateOrder = new OrderInfo();
                updateOrder.setId(orderInfo.getId());
                updateOrder.setIsNnInvoice(invoiceMqVO.getIsInvoice());
                orderInfoService.updateById(updateOrder);
            }
        }
    }
}
