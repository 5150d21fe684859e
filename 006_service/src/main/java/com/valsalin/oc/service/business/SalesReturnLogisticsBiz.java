/*
 * Records the return logistics pushed for a sales return: it checks the request, loads the return,
 * its refund record, its returned goods and gifts and the order lines they came from, then turns
 * each detail line into a go-down entry. Detail lines are matched to return goods by "P" plus the
 * goods id and to gifts by "G" plus the gift id. Each match lowers the in-memory available-return
 * quantity of its order line and adds its amount to the refund's return money. No record is saved
 * until every line has passed its checks, so a rejection returns before anything is persisted. One
 * call to saveSalesReturnLogistics then stores the header, entries, return status, refund and
 * quantities, and an order log entry follows. getCode supplies each entry's number from a monthly
 * distributed sequence.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.impl.OcSalesReturnRefundServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnLogisticsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsSaveDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsSkuDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnLogistics;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 退货单物流信息推送
 *
 */

@Slf4j
@Service
public class SalesReturnLogisticsBiz {

    @Autowired
    private SalesReturnServiceImpl salesReturnService;

    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;

    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;

    /**
     * Issues the numeric ids for the logistics header and for each go-down entry.
     */
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;

    /**
     * The logistics service is the single place where every result of saveSalesReturnLogistics is
     * persisted.
     */
    @Autowired
    private SalesReturnLogisticsServiceImpl salesReturnLogisticsService;

    /**
     * Backs getCode with formatted entry numbers.
     */
    @Autowired
    private DistributedSequenceGenerator distributedSequenceGenerator;

    @Autowired
    private OrderInfoItemsServiceImpl orderInfoItemsService;

    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    @Autowired
    private OcSalesReturnRefundServiceImpl ocSalesReturnRefundService;

    @Autowired
    private OrderLogApi orderLogApi;

    /**
     * 保存退货单物流信息，生成退货入库记录并更新退货单
     */
    public ApiResponse<Void> saveSalesReturnLogistics(OrderInfoLogisticsSaveDTO dto) {
        if (log.isInfoEnabled()) {
            log.info("退货单物流信息推送开始：参数为{}", JSON.toJSONString(dto));
        }
        //所有非空必填参数校验
        if (ObjectUtil.isNotNull(dto)) {
            // Both the detail list and the return id tid are required; an empty detail list still
            // passes here and produces a header with skuQty 0 and no entries.
            if (null == dto.getDetail() || null == dto.getTid()) {
                log.error("ErrorBiz:退货单物流信息推送失败：参数异常");
                return ApiResponse.failed("参数异常");
            }
        } else {
            log.error("ErrorBiz:退货单物流信息推送失败：参数为空");
            return ApiResponse.failed("参数为空");
        }
        //获取退货单信息
        SalesReturn salesReturn = salesReturnService.getSalesReturn(dto.getTid());
        if (ObjectUtil.isNull(salesReturn)) {
            log.error("ErrorBiz:退货单物流信息推送失败：无效的退货单");
            return ApiResponse.failed("无效的退货单");
        }
        // The refund record supplies the starting return money that line amounts are added to, so
        // it must exist for this return.
        OcSalesReturnRefund ocSalesReturnRefund = ocSalesReturnRefundService.queryBySalesReturnId(salesReturn.getId());
        //获取订单商品
        List<SalesReturnGoodsDTO> goodsList = salesReturnGoodsService.selectBySalesReturnId(salesReturn.getId());
        // 用来更新订单商品["可退数量"]
        List<Long> orderInfoItemsIdList = goodsList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
        // Order lines are loaded once so that the quantity checks and decrements below act on the
        // same objects that are later persisted.
        List<OrderInfoItems> infoItemsList = orderInfoItemsService.listByIds(orderInfoItemsIdList);
        //获取订单赠品
        List<SalesReturnGiftDTO> giftList = salesReturnGiftService.selectBySalesReturnId(salesReturn.getId());
        //用来更新订单赠品["可退数量"]
        List<OrderInfoItemsGift> itemsGiftList = new ArrayList<>();
        // Gift order rows are looked up only when the return has gifts; otherwise itemsGiftList
        // stays an empty list rather than null for the save call.
        if (CollUtil.isNotEmpty(giftList)) {
            List<Long> orderInfoGiftIdList = giftList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
            itemsGiftList = orderInfoItemsGiftService.listByIds(orderInfoGiftIdList);
        }
        List<SalesReturnGoDownEntry> list = new ArrayList<>();
        // The logistics id is drawn before the loop so every go-down entry can point at the header
        // before the header itself is built.
        long logisticsId = idSequenceGenerator.generateId(SalesReturnLogistics.class);
        //退货商品数量
        int count = 0;
        // 统计退货总金额
        BigDecimal returnMoney = ocSalesReturnRefund.getReturnMoney();
        for (OrderInfoLogisticsSkuDTO sku : dto.getDetail()) {
            // The oid decides the route: an oid containing P is a returned good, otherwise one
            // containing G is a gift, and anything else rejects the whole request. A P or G oid
            // that names no line of this return produces no entry.
            if (null != sku.getOid() && sku.getOid().contains("P")) {
                for (SalesReturnGoodsDTO goods : goodsList) {
                    // The match is exact on the prefixed id; for example, goods id 1001 must
                    // arrive as oid "P1001".
                    if (("P" + goods.getId()).equals(sku.getOid())) {
                        // qty must be a numeric string, because Integer.parseInt throws
                        // NumberFormatException otherwise.
                        int skuQty = Integer.parseInt(sku.getQty());
                        OrderInfoItems matchedItems = infoItemsList.stream()
                                .filter(infoItems -> infoItems.getId().equals(goods.getOcOrderInfoItemsId()))
                                .findFirst().orElse(null);
                        // Rejects a negative quantity, a negative amount, or a quantity above the
                        // order line's current available-return quantity; the cap is skipped when
                        // the order line was not found. Earlier lines have already decremented the
                        // same object, so repeated oids are capped cumulatively: with 3 available,
                        // two lines of qty 2 give 2 ≤ 3 and pass, then 2 > 1 and fail.
                        if (skuQty < 0 || (null != sku.getAmount() && sku.getAmount().signum() < 0)
                                || (null != matchedItems && skuQty > matchedItems.getAvailableReturnQty().intValue())) {
                            log.error("ErrorBiz:退货单物流信息推送失败：存在无效的商品数量或金额," + sku.getOid());
                            return ApiResponse.failed("存在无效的商品数量或金额," + sku.getOid());
                        }
                        //退货数量
                        count = count + skuQty;
                        SalesReturnGoDownEntry salesReturnGoDownEntry = new SalesReturnGoDownEntry();
                        long salesReturnGoDownEntryId = idSequenceGenerator.generateId(SalesReturnGoDownEntry.class);
                        salesReturnGoDownEntry.setId(salesReturnGoDownEntryId);
                        salesReturnGoDownEntry.setGoDownEntryNo(getCode());//退货入库单号
                        salesReturnGoDownEntry.setOcSalesReturnLogisticsId(logisticsId);
                        salesReturnGoDownEntry.setOcSalesReturnId(salesReturn.getId());
                        salesReturnGoDownEntry.setQty(Integer.valueOf(sku.getQty()));
                        salesReturnGoDownEntry.setPrice(sku.getPrice());
                        salesReturnGoDownEntry.setSkuId(goods.getPsSkuId());
                        salesReturnGoDownEntry.setMoney(sku.getAmount());
                        salesReturnGoDownEntry.setSkuName(goods.getPsSkuName());
                        salesReturnGoDownEntry.setSkuCode(goods.getPsSkuCode());
                        salesReturnGoDownEntry.setSpuName(goods.getPsSpuName());
                        salesReturnGoDownEntry.setSpuCode(goods.getPsSpuCode());
                        salesReturnGoDownEntry.setUnit(goods.getPsUnit());
                        // Goods type 1 marks a returned good; the gift branch writes 2.
                        salesReturnGoDownEntry.setGoodsType(1);
                        salesReturnGoDownEntry.setCreateTime(new Date());
                        salesReturnGoDownEntry.setUpdateTime(new Date());
                        //叠加商品金额
                        if (null != sku.getAmount()) {
                            // Amounts accumulate onto the refund's existing return money: starting
                            // at 50.00 with lines of 20.00 and 10.50 gives 80.50, and a null
                            // amount adds nothing.
                            returnMoney = returnMoney.add(sku.getAmount());
                        }
                        list.add(salesReturnGoDownEntry);
                        //可退数量处理
                        infoItemsList.stream().forEach(infoItems -> {
                            if (infoItems.getId().equals(goods.getOcOrderInfoItemsId())) {
                                // The decrement happens in memory only and reaches storage through
                                // the final save.
                                infoItems.setAvailableReturnQty(infoItems.getAvailableReturnQty().intValue() - Integer.valueOf(sku.getQty()).intValue());
                            }
                        });
                        // Stops at the first matching return good, so one detail line yields at
                        // most one entry.
                        break;
                    }
                }
            } else if (null != sku.getOid() && sku.getOid().contains("G")) {
                // Mirrors the goods branch against the gift list, matching on "G" plus the gift id
                // and capping against the order gift's available-return quantity.
                for (SalesReturnGiftDTO gift : giftList) {
                    if (("G" + gift.getId()).equals(sku.getOid())) {
                        int skuQty = Integer.parseInt(sku.getQty());
                        OrderInfoItemsGift matchedGift = itemsGiftList.stream()
                                .filter(infoItemsGift -> infoItemsGift.getId().equals(gift.getOcOrderInfoGiftId()))
                                .findFirst().orElse(null);
                        if (skuQty < 0 || (null != sku.getAmount() && sku.getAmount().signum() < 0)
                                || (null != matchedGift && skuQty > matchedGift.getAvailableReturnQty().intValue())) {
                            log.error("ErrorBiz:退货单物流信息推送失败：存在无效的商品数量或金额," + sku.getOid());
                            return ApiResponse.failed("存在无效的商品数量或金额," + sku.getOid());
                        }
                        //退货数量
                        count = count + skuQty;
                        SalesReturnGoDownEntry salesReturnGoDownEntry = new SalesReturnGoDownEntry();
                        long salesReturnGoDownEntryId = idSequenceGenerator.generateId(SalesReturnGoDownEntry.class);
                        salesReturnGoDownEntry.setId(salesReturnGoDownEntryId);
                        salesReturnGoDownEntry.setGoDownEntryNo(getCode());//退货入库单号
                        salesReturnGoDownEntry.setOcSalesReturnLogisticsId(logisticsId);
                        salesReturnGoDownEntry.setOcSalesReturnId(salesReturn.getId());
                        salesReturnGoDownEntry.setQty(Integer.valueOf(sku.getQty()));
                        salesReturnGoDownEntry.setSkuId(gift.getPsSkuId());
                        //价格
                        salesReturnGoDownEntry.setPrice(sku.getPrice());
                        //商品金额
                        salesReturnGoDownEntry.setMoney(sku.getAmount());
                        salesReturnGoDownEntry.setSkuName(gift.getPsSkuName());
                        salesReturnGoDownEntry.setSkuCode(gift.getPsSkuCode());
                        salesReturnGoDownEntry.setSpuName(gift.getPsSpuName());
                        salesReturnGoDownEntry.setSpuCode(gift.getPsSpuCode());
                        salesReturnGoDownEntry.setUnit(gift.getPsUnit());
                        salesReturnGoDownEntry.setGoodsType(2);
                        salesReturnGoDownEntry.setCreateTime(new Date());
                        salesReturnGoDownEntry.setUpdateTime(new Date());
                        if (null != sku.getAmount()) {
                            returnMoney = returnMoney.add(sku.getAmount());
                        }
                        list.add(salesReturnGoDownEntry);
                        //可退数量处理
                        if (CollUtil.isNotEmpty(itemsGiftList)) {
                            itemsGiftList.stream().forEach(infoItemsGift -> {
                                if (infoItemsGift.getId().equals(gift.getOcOrderInfoGiftId())) {
                                    infoItemsGift.setAvailableReturnQty(infoItemsGift.getAvailableReturnQty().intValue() - Integer.valueOf(sku.getQty()).intValue());
                                }
                            });
                        }
                        break;
                    }
                }
            } else {
                log.error("ErrorBiz:退货单物流信息推送失败：存在无效的商品," + sku.getOid());
                return ApiResponse.failed("存在无效的商品," + sku.getOid());
            }
        }
        //构建物流主表信息
        SalesReturnLogistics salesReturnLogistics = new SalesReturnLogistics();
        salesReturnLogistics.setId(logisticsId);
        salesReturnLogistics.setCreateTime(new Date());
        salesReturnLogistics.setUpdateTime(new Date());
        salesReturnLogistics.setOcSalesReturnId(salesReturn.getId());
        salesReturnLogistics.setExpressCode(dto.getExpresscode());
        salesReturnLogistics.setExpressName(dto.getExpressname());
        salesReturnLogistics.setExpressNo(dto.getExpressno());
        // issplit must be a numeric string for Integer.valueOf.
        salesReturnLogistics.setIsSplit(Integer.valueOf(dto.getIssplit()));
        // skuQty is the summed quantity of all accepted lines, goods and gifts alike.
        salesReturnLogistics.setSkuQty(count);
        //更新退货单状态
        salesReturn.setStatus(SalesReturnStatusConstants.RETURN_WAREHOUSING);
        salesReturn.setUpdateTime(new Date());
        //更新售后单退货总金额["实退金额"]
        ocSalesReturnRefund.setReturnMoney(returnMoney);
        ocSalesReturnRefund.setUpdateTime(new Date());
        //持久化处理
        salesReturnLogisticsService.saveSalesReturnLogistics(salesReturnLogistics, list, salesReturn, ocSalesReturnRefund, infoItemsList, itemsGiftList, null, null, null);
        if (log.isInfoEnabled()) {
            log.info("退货单物流信息推送成功");
        }

        // The order log entry is written only on the success path, after the save, and is keyed by
        // the return id as a string.
        SaveLogDTO saveLogDTO = new SaveLogDTO();
        saveLogDTO.setIdName(String.valueOf(salesReturn.getId()));
        saveLogDTO.setBizType("2");
        saveLogDTO.setValue("退货入库中");
        orderLogApi.saveLog(saveLogDTO);

        return ApiResponse.success();
    }


    /**
     * 生成退货入库单号
     */
    public String getCode() {
        // Each call yields the next number of the named sequence, formatted as WIN, then the
        // current yyyyMM, then an eight-digit zero-padded serial; for example, serial 12 ends in
        // 00000012.
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc_sales_return_go_down_code");
        sequenceInfo.setSequenceRegex("WIN[[${#dates.format(new java.util.Date(),'yyyyMM')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setIncrementNumber(1L);
        // Serials run from 1 in steps of 1 up to 99999999, which fits the eight-digit width, and
        // the month cycle type pairs with the yyyyMM part of the template.
        sequenceInfo.setMaxNo(99999999L);
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }
}
