/*
 * Writes one log row per refund order number, holding a JSON snapshot of the business records
 * behind the refund, and reads back the rows that are due to be pushed. saveRefundTtxLog checks
 * for an existing row first, copies the DTO, adds the snapshot, and then fills in a generated id,
 * zero counters and base system values before inserting. The snapshot's contents depend on the
 * business type: a sales-order refund or a sales-return refund. queryOcRefundTtxLogByPush chooses
 * rows that are unpushed or failed, still under the retry limit and past their next time.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.mapper.mysql.OcRefundTtxLogMapper;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundTtxLogService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoItemsDetailsService;
import com.valsalin.oc.dao.repository.OrderInfoItemsGiftService;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.SalesReturnGiftService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.model.OcCommonEnum;
import com.valsalin.oc.model.dto.order.refund.OcRefundTtxLogDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundTtxLog;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;

import jakarta.annotation.Resource;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class OcRefundTtxLogServiceImpl extends ServiceImpl<OcRefundTtxLogMapper, OcRefundTtxLog> implements OcRefundTtxLogService {
    @Resource
    private IdSequenceGenerator idSequenceGenerator;

    @Resource
    private BaseDaoInitialService baseDaoInitialService;

    @Resource
    private OcRefundOrderInfoService ocRefundOrderInfoService;

    @Resource
    private SalesReturnService salesReturnService;

    @Resource
    private OcSalesReturnRefundService ocSalesReturnRefundService;

    @Resource
    private SalesReturnGoodsService salesReturnGoodsService;

    @Resource
    private SalesReturnGiftService salesReturnGiftService;

    @Resource
    private OrderInfoItemsService orderInfoItemsService;

    @Resource
    private OrderInfoItemsDetailsService orderInfoItemsDetailsService;

    @Resource
    private OrderInfoItemsGiftService orderInfoItemsGiftService;


    /**
     * A null DTO, or one with an empty refund order number, is ignored without writing anything.
     */
    @Override
    public void saveRefundTtxLog(OcRefundTtxLogDTO dto) {
        if (dto == null || StringUtils.isEmpty(dto.getRefundOrderNo())) {
            return;
        }
        LambdaQueryWrapper<OcRefundTtxLog> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(OcRefundTtxLog::getRefundOrderNo, dto.getRefundOrderNo());
        // The refund order number acts as the duplicate key. A second call for the same number
        // finds a count of 1 and returns before inserting.
        Long count = baseMapper.selectCount(queryWrapper);
        if (count > 0L) {
            return;
        }
        OcRefundTtxLog ocRefundTtxLog = new OcRefundTtxLog();
        // Properties are copied first, because suppBusinessContent reads businessId and
        // businessType from the entity.
        BeanUtil.copyProperties(dto, ocRefundTtxLog);
        // 补充业务内容
        suppBusinessContent(ocRefundTtxLog);

        // The id, counters and base system fields are set after the copy, so they override any
        // values that came from the DTO.
        ocRefundTtxLog.setId(idSequenceGenerator.generateId(OcRefundTtxLog.class));
        // A new row starts with zero failures and push status 0, which keeps it eligible for the
        // push query while the rest of that query's conditions also match.
        ocRefundTtxLog.setFailedCount(0);
        ocRefundTtxLog.setPushStatus(0);
        baseDaoInitialService.initialInsertBaseDaoSystemValue(ocRefundTtxLog);
        this.save(ocRefundTtxLog);
    }

    /**
     * Replaces businessContent only when the main record is found. If the record is missing or the
     * type matches neither branch, the value copied from the DTO stays as it is.
     */
    private void suppBusinessContent(OcRefundTtxLog ocRefundTtxLog) {
        JSONObject businessContent = new JSONObject();
        Long businessId = ocRefundTtxLog.getBusinessId();
        // The enum code is the receiver of equals, so a null businessType falls through both
        // branches.
        if (OcCommonEnum.BusinessTypeEnum.REFUND_ORDER.getCode().equals(ocRefundTtxLog.getBusinessType())) {
            //销售单退款
            OcRefundOrderInfo refundOrderInfo = ocRefundOrderInfoService.getById(businessId);
            if (refundOrderInfo == null) {
                return;
            }
            // 数据详情
            Long orderInfoId = refundOrderInfo.getOcOrderInfoId();
            List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfoId);
            // The JSON keys are fixed strings, so readers of businessContent depend on these exact
            // names.
            businessContent.put("oc_refund_order_info", refundOrderInfo);
            businessContent.put("oc_order_info_items", itemsList);
            businessContent.put("oc_order_info_items_gift", giftList);
            ocRefundTtxLog.setBusinessContent(businessContent.toJSONString());

        } else if (OcCommonEnum.BusinessTypeEnum.SALES_RETURN.getCode().equals(ocRefundTtxLog.getBusinessType())) {
            // 售后单退款
            SalesReturn salesReturn = salesReturnService.getById(businessId);
            if (salesReturn == null) {
                return;
            }
            // 数据详情
            OcSalesReturnRefund salesReturnRefund = ocSalesReturnRefundService.queryBySalesReturnId(businessId);
            List<SalesReturnGoods> goodsList = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(businessId);
            List<SalesReturnGift> giftList = salesReturnGiftService.selectReturnGiftBySalesReturnId(businessId);
            businessContent.put("oc_sales_return", salesReturn);
            businessContent.put("oc_sales_return_refund", salesReturnRefund);
            businessContent.put("oc_sales_return_goods", goodsList);
            businessContent.put("oc_sales_return_gift", giftList);
            ocRefundTtxLog.setBusinessContent(businessContent.toJSONString());
        }

    }

    @Override
    public List<OcRefundTtxLog> queryOcRefundTtxLogByPush(OcRefundTtxLogDTO dto) {
        LambdaQueryWrapper<OcRefundTtxLog> queryWrapper = Wrappers.lambdaQuery();
        // Only rows whose push status is not-pushed or failed-push are selected.
        queryWrapper.in(OcRefundTtxLog::getPushStatus, Lists.newArrayList(OcCommonEnum.PushStatusEnum.NOT_PUSH.getCode(), OcCommonEnum.PushStatusEnum.FAILED_PUSH.getCode()));
        // Uses less-or-equal, so a row with 5 failures is still selected and one with 6 is not.
        queryWrapper.le(OcRefundTtxLog::getFailedCount, 5);
        // A null next_time compares as unknown in SQL, so rows without a next time are not
        // selected.
        queryWrapper.le(OcRefundTtxLog::getNextTime, new Date());
        // A null DTO skips the optional filters. The refund order number filter also ignores an
        // empty string.
        if (dto != null) {
            queryWrapper.eq(StringUtils.isNotEmpty(dto.getRefundOrderNo()), OcRefundTtxLog::getRefundOrderNo, dto.getRefundOrderNo());
            queryWrapper.eq(dto.getRefundType() != null, OcRefundTtxLog::getRefundType, dto.getRefundType());
        }
        // The clause is appended as raw SQL, so each call returns at most 1000 rows.
        queryWrapper.last(" LIMIT 1000");
        return this.list(queryWrapper);
    }
}
