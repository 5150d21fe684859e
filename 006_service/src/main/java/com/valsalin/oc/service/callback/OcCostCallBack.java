/*
 * Writes actual cost figures from a warehouse result message back onto purchase-return goods lines
 * or sales order logistics detail lines. oaCallback parses the body's "param" key into the result
 * and its "user" key into the operator, then requires a source bill type and id. It branches on
 * the type: purchase-return items update cost price and cost money, plus operator values when a
 * user is present, while sale items update cost price only. Every item is matched by bill id plus
 * SKU code, so an item may update several rows or none. Other bill types are accepted without any
 * update.
 */
package com.valsalin.oc.service.callback;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.model.BizOperatorInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsDetailsService;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderGoodsService;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.warehouse.api.model.vo.ResultItemMqBackVo;
import com.valsalin.sg.warehouse.api.model.vo.ResultMqBackVo;

import java.util.List;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@AllArgsConstructor
public class OcCostCallBack implements MqCallBack {

    private static final Logger log = LoggerFactory.getLogger(OcCostCallBack.class);

    private final OrderInfoLogisticsDetailsService orderInfoLogisticsDetailsService;

    private final PurchaseReturnOrderGoodsService purchaseReturnOrderGoodsService;

    private final BaseDaoInitialService baseDaoInitialService;

    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isInfoEnabled()) {
            log.info("成本调整回写服务入参, processInstanceId:{}, status:{}, messageBody:{}", processInstanceId, status, result);
        }
        Assert.notNull(result, "消息体为空，请检查！");
        JSONObject jsonObject = JSONObject.parseObject(result);
        ResultMqBackVo mqBackVo = JSONObject.parseObject(jsonObject.getString("param"), ResultMqBackVo.class);
        LoginUserInfo user = JSONObject.parseObject(jsonObject.getString("user"), LoginUserInfo.class);
        // A missing type or id throws IllegalArgumentException, so the message is rejected before
        // any row changes.
        Assert.isTrue(mqBackVo.getSourceBillType() != null, "来源单据类型不能为空！");
        Assert.isTrue(mqBackVo.getSourceBillId() != null, "来源单据id不能为空！");
        List<ResultItemMqBackVo> itemList = mqBackVo.getItemList();
        if (SourceBillTypeEnum.PURCHASE_RETURN.getCode() == mqBackVo.getSourceBillType()) {
            for (ResultItemMqBackVo itemMqBackVo : itemList) {
                OcPurchaseReturnOrderGoods purchaseReturnOrderGoods = new OcPurchaseReturnOrderGoods();
                purchaseReturnOrderGoods.setCostPrice(itemMqBackVo.getPriceCostActual());
                purchaseReturnOrderGoods.setCostMoney(itemMqBackVo.getAmtPriceCostActual());
                // Operator values are only applied when the message carries a user; otherwise the
                // row is updated with the cost fields alone.
                if (user != null) {
                    BizOperatorInfo operatorInfo = new BizOperatorInfo();
                    BeanConvertUtil.copyProperties(user, operatorInfo);
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(purchaseReturnOrderGoods, operatorInfo);
                }
                // The update targets rows whose return order id equals the source bill id and
                // whose SKU code equals the item's code; when nothing matches, no row changes and
                // no error is raised.
                LambdaUpdateWrapper<OcPurchaseReturnOrderGoods> wrapper = new LambdaUpdateWrapper<>();
                wrapper.eq(OcPurchaseReturnOrderGoods::getPurchaseReturnOrderId, mqBackVo.getSourceBillId());
                wrapper.eq(OcPurchaseReturnOrderGoods::getPsSkuCode, itemMqBackVo.getPsCSkuEcode());
                purchaseReturnOrderGoodsService.update(purchaseReturnOrderGoods, wrapper);
            }
        } else if (SourceBillTypeEnum.SALE.getCode() == mqBackVo.getSourceBillType()) {
            for (ResultItemMqBackVo itemMqBackVo : itemList) {
                // In the sale branch only the cost price is written; there is no cost money and no
                // operator info.
                OrderInfoLogisticsDetails details = new OrderInfoLogisticsDetails();
                details.setPsCostPrice(itemMqBackVo.getPriceCostActual());
                // Logistics details are matched by order info id and SKU code, the same way as the
                // purchase-return branch.
                LambdaUpdateWrapper<OrderInfoLogisticsDetails> wrapper = new LambdaUpdateWrapper<>();
                wrapper.eq(OrderInfoLogisticsDetails::getOcOrderInfoId, mqBackVo.getSourceBillId());
                wrapper.eq(OrderInfoLogisticsDetails::getPsSkuCode, itemMqBackVo.getPsCSkuEcode());
                orderInfoLogisticsDetailsService.update(details, wrapper);
            }
        }
    }

}
