/*
 * Issues and cancels the warehouse inbound notice for a purchase order by calling the inbound-bill
 * adapter and then switching the order's notice status. issueInNotice holds a Redis lock for the
 * order. It checks that the order is approved, not yet notified and not completed, and that every
 * allotment detail is fully allocated. getSgInBillDto then turns each detail's per-warehouse split
 * into inbound items with prorated settlement prices. cancelInNotice checks that nothing has been
 * stored yet and asks the adapter to void the notice. Both finish through updatePurchaseOrder,
 * which writes a fresh order object holding only the id and the changed fields.
 */
package com.valsalin.oc.service.business.purchase;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.dao.repository.PurchaseOrderAllotDetailService;
import com.valsalin.oc.dao.repository.PurchaseOrderAllotDetailWarehouseService;
import com.valsalin.oc.dao.repository.PurchaseOrderGoodsService;
import com.valsalin.oc.dao.repository.PurchaseOrderService;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetail;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetailWarehouse;
import com.valsalin.oc.model.entity.PurchaseOrderGoods;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.sg.basic.model.common.InTypeEnum;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.api.model.vo.SgInBillVo;
import com.valsalin.sg.itface.api.model.vo.SgInNoticesVO;
import com.valsalin.sg.itface.model.dto.in.SgInBillDto;
import com.valsalin.sg.itface.model.dto.in.SgInItemDto;
import com.valsalin.sg.itface.model.dto.in.SgInMainDto;
import com.valsalin.sg.warehouse.model.dto.in.SgBPhyInNoticesBillVoidDto;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

import static com.valsalin.oc.service.enums.OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_YES;
import static com.valsalin.oc.service.enums.OcPurchaseOrderEnum.StatusEnum.STATUS_YES;
import static com.valsalin.oc.service.enums.OcPurchaseOrderEnum.WarehousingNoticeStatusEnum.WAREHOUSING_NOTICE_STATUS_NO;
import static com.valsalin.oc.service.enums.OcPurchaseOrderEnum.WarehousingNoticeStatusEnum.WAREHOUSING_NOTICE_STATUS_YES;

@Service
@Slf4j
public class OcPurchaseOrderInBiz {
    @Resource
    private SgInAdapter sgInAdapter;
    @Resource
    private PurchaseOrderService purchaseOrderService;
    @Resource
    private PurchaseOrderGoodsService purchaseOrderGoodsService;
    @Resource
    private BaseDaoInitialService baseDaoInitialService;
    @Resource
    private PurchaseOrderAllotDetailService allotDetailService;
    @Resource
    private PurchaseOrderAllotDetailWarehouseService allotDetailWarehouseService;

    /**
     * The whole check-then-create sequence runs under a lock keyed by the order id, so concurrent
     * requests for the same order are serialised around the status check and the adapter call.
     */
    public void issueInNotice(PurchaseOrderQueryDTO dto) {
        Long purchaseOrderId = dto.getId();
        if (log.isDebugEnabled()) {
            log.debug("issueInNoticeParam:{}", JSON.toJSONString(dto));
        }
        Assert.notNull(purchaseOrderId, "请选择数据！");
        String lockKey = "oc:oc_purchase_order" + purchaseOrderId;
        RedisReentrantLock lock = null;
        try {
            lock = OcRedisLockUtil.lock(lockKey, "当前订单正在操作中，请稍后重试...");
            PurchaseOrder purchaseOrder = purchaseOrderService.getById(purchaseOrderId);
            Assert.notNull(purchaseOrder, "当前记录已不存在！");
            Assert.isTrue(CHECK_STATUS_YES.getValue().equals(purchaseOrder.getCheckStatus())
                            && WAREHOUSING_NOTICE_STATUS_NO.getValue().equals(purchaseOrder.getWarehousingNoticeStatus()),
                    "“审核状态”为“已审核”且“入库通知状态”为“未通知”时才可执行下达入库通知！");
            AssertUtils.isFalse(STATUS_YES.getValue().equals(purchaseOrder.getStatus()), "当前订单已完成，不允许下达入库通知！");
            List<PurchaseOrderAllotDetail> detailList = allotDetailService.getBaseMapper().selectList(new QueryWrapper<PurchaseOrderAllotDetail>().lambda()
                    .eq(PurchaseOrderAllotDetail::getOcPurchaseOrderId, purchaseOrderId));
            Assert.isTrue(CollectionUtils.isNotEmpty(detailList), "请生成入库分配明细再下达入库通知！");
            // Every allotment detail must have a not-allotted quantity of exactly 0; a single
            // detail with 2 still unallotted blocks the notice.
            long count = detailList.stream().filter(obj -> obj.getNotAllotQty() != 0).count();
            Assert.isTrue(count == 0, "存在未分配完成的SKU，请先分配！");

            List<PurchaseOrderAllotDetailWarehouse> warehouseList = allotDetailWarehouseService.list(new QueryWrapper<PurchaseOrderAllotDetailWarehouse>().lambda()
                    .eq(PurchaseOrderAllotDetailWarehouse::getOcPurchaseOrderId, purchaseOrderId));
            Assert.isTrue(CollectionUtils.isNotEmpty(warehouseList), "分配明细仓库为空，请检查！");

            // Groups the warehouse split rows by their allotment detail id, so getSgInBillDto can
            // look up each detail's splits directly instead of scanning the whole list.
            Map<Long, List<PurchaseOrderAllotDetailWarehouse>> listMap = warehouseList.stream().collect(Collectors.groupingBy(PurchaseOrderAllotDetailWarehouse::getOcAllotDetailId));

            PurchaseOrder update = new PurchaseOrder();
            // The remark is set on the loaded order as well as the update, so the bill header
            // built next carries the new remark and the same value is saved.
            if (null != dto.getRemark()) {
                purchaseOrder.setRemark(dto.getRemark());
                update.setRemark(dto.getRemark());
            }
            SgInBillDto sgInBillDto = getSgInBillDto(purchaseOrder, detailList, listMap);
            ApiResponse<SgInBillVo> response = sgInAdapter.createInBill(sgInBillDto);
            // The order's status is only changed after this succeeds, so a failed bill creation
            // leaves the order in the not-notified state and it can be retried.
            Assert.isTrue(response.isSuccess(), "下达入库通知失败，失败原因：" + response.getDesc());

            // 保存入库通知单号
            List<SgInNoticesVO> sgInNoticesList = response.getContent().getSgInNoticesList();
            // Notice numbers are joined as billNo(warehouse name) separated by commas, e.g.
            // N1(East),N2(West); if the adapter returns no notices, sgInNoticeNo is not set on the
            // update.
            if (CollUtil.isNotEmpty(sgInNoticesList)) {
                String billNo = sgInNoticesList.stream()
                        .map(o -> o.getBillNo() + "(" + o.getCpCPhyWarehouseEname() + ")")
                        .collect(Collectors.joining(","));
                update.setSgInNoticeNo(billNo);
            }
            update.setId(purchaseOrderId);
            update.setWarehousingNoticeStatus(WAREHOUSING_NOTICE_STATUS_YES.getValue());
            updatePurchaseOrder(update);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("下达入库通知异常,单号:{},异常信息:{}", purchaseOrderId, AssertUtils.getExceptionMsg(e));
            AssertUtils.throwMsg("下达失败！" + e.getMessage());
        } finally {
            if (lock != null) {
                OcRedisLockUtil.unlock(lock, lockKey, log, this.getClass().getName());
            }
        }
    }

    /**
     * Unlike issueInNotice, there is no lock and no catch, so assertion and adapter failures
     * propagate unchanged. It requires the notice status to be notified and every allotment detail
     * to have a storage quantity of 0.
     */
    public void cancelInNotice(PurchaseOrderQueryDTO dto) {
        Long purchaseOrderId = dto.getId();
        if (log.isDebugEnabled()) {
            log.debug("cancelInNoticeParam:{}", purchaseOrderId);
        }
        Assert.notNull(purchaseOrderId, "请选择数据！");
        PurchaseOrder purchaseOrder = purchaseOrderService.getBaseMapper().selectById(purchaseOrderId);
        Assert.notNull(purchaseOrder, "当前记录已不存在！");
        Assert.isTrue(WAREHOUSING_NOTICE_STATUS_YES.getValue().equals(purchaseOrder.getWarehousingNoticeStatus()), "入库通知状态为未通知，无需取消入库通知！”");
        List<PurchaseOrderAllotDetail> detailList = allotDetailService.getBaseMapper().selectList(new QueryWrapper<PurchaseOrderAllotDetail>().lambda()
                .eq(PurchaseOrderAllotDetail::getOcPurchaseOrderId, purchaseOrderId));
        Assert.isTrue(CollectionUtils.isNotEmpty(detailList), "当前采购订单无商品明细，请检查！");
        long count = detailList.stream().filter(obj -> obj.getStorageQty() != 0).count();
        Assert.isTrue(count == 0, "存在入库量不为0的sku，不允许取消入库通知！");

        // The void request identifies the notice by the same source bill id, number and PURCHASE
        // type used at creation, with the clean-receive flag and the cancel service node.
        SgBPhyInNoticesBillVoidDto sgBPhyInNoticesBillVoidDto = new SgBPhyInNoticesBillVoidDto();
        sgBPhyInNoticesBillVoidDto.setSourceBillId(purchaseOrder.getId());
        sgBPhyInNoticesBillVoidDto.setSourceBillNo(purchaseOrder.getOrderCode());
        sgBPhyInNoticesBillVoidDto.setSourceBillType(SourceBillTypeEnum.PURCHASE.getCode());
        sgBPhyInNoticesBillVoidDto.setIsCleanReceive(true);
        sgBPhyInNoticesBillVoidDto.setServiceNode(ServiceNodeEnum.PUR_IN_CANCEL.getCode());
        ApiResponse<SgInBillVo> response = sgInAdapter.cleanInBill(sgBPhyInNoticesBillVoidDto);
        Assert.isTrue(response.isSuccess(), "取消入库通知失败，失败原因：" + response.getDesc());

        PurchaseOrder update = new PurchaseOrder();
        if (null != dto.getRemark()) {
            update.setRemark(dto.getRemark());
        }
        update.setId(purchaseOrderId);
        // Resetting the status to not-notified makes issueInNotice's precondition pass again for
        // this order.
        update.setWarehousingNoticeStatus(WAREHOUSING_NOTICE_STATUS_NO.getValue());
        updatePurchaseOrder(update);
    }

    /**
     * Applies baseDaoInitialService's system update values to the object before updateById; both
     * callers pass a new object carrying only the id and the changed fields, not the loaded row.
     */
    private void updatePurchaseOrder(PurchaseOrder purchaseOrder) {
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(purchaseOrder);
        purchaseOrderService.updateById(purchaseOrder);
    }

    /**
     * Builds the bill header from the order, then produces one item per warehouse split row of
     * each allotment detail.
     */
    private SgInBillDto getSgInBillDto(PurchaseOrder purchaseOrder, List<PurchaseOrderAllotDetail> detailList, Map<Long, List<PurchaseOrderAllotDetailWarehouse>> listMap) {
        SgInBillDto sgInBillDto = new SgInBillDto();
        sgInBillDto.setIsCreateNotice(true);
        SgInMainDto main = new SgInMainDto();
        main.setServiceNode(ServiceNodeEnum.PUR_IN_CREATE.getCode());
        main.setSourceBillId(purchaseOrder.getId());
        main.setSourceBillNo(purchaseOrder.getOrderCode());
        main.setSourceBillType(SourceBillTypeEnum.PURCHASE.getCode());
        main.setInType(InTypeEnum.LARGE_GOODS.getCode());
        main.setEstimateInTime(purchaseOrder.getPredictArrivalDate());
        main.setRemark(purchaseOrder.getRemark());
        main.setSupplierId(purchaseOrder.getSupplierId());
        main.setSupplierName(purchaseOrder.getSupplierName());
        // 归属公司
        main.setOcMdmBelongCompanyId(purchaseOrder.getMdmBelongCompanyId());
        main.setOcMdmBelongCompanyName(purchaseOrder.getMdmBelongCompanyName());
        sgInBillDto.setMain(main);

        // Goods rows are keyed by SKU code, and Collectors.toMap throws IllegalStateException if
        // two rows share a code. With no goods, the map stays empty and every item takes the
        // zero-price branch.
        LambdaQueryWrapper<PurchaseOrderGoods> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(PurchaseOrderGoods::getOcPurchaseOrderId, purchaseOrder.getId());
        List<PurchaseOrderGoods> goodsList = purchaseOrderGoodsService.list(queryWrapper);
        Map<String, PurchaseOrderGoods> goodsMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(goodsList)) {
            goodsMap = goodsList.stream().collect(Collectors.toMap(PurchaseOrderGoods::getPsSkuCode, Function.identity()));
        }
        List<SgInItemDto> itemList = Lists.newArrayList();
        for (PurchaseOrderAllotDetail allotDetail : detailList) {
            // A detail with no warehouse split rows contributes no items.
            List<PurchaseOrderAllotDetailWarehouse> warehouseList = listMap.get(allotDetail.getId());
            if (CollectionUtils.isNotEmpty(warehouseList)) {

                PurchaseOrderGoods goods = goodsMap.get(allotDetail.getPsSkuCode());
                BigDecimal totalMoney = goods != null ? goods.getTotalMoney() : BigDecimal.ZERO;
                BigDecimal accMoney = BigDecimal.ZERO;
                for (int i = 0; i < warehouseList.size(); i++) {
                    PurchaseOrderAllotDetailWarehouse allotDetailWarehouse = warehouseList.get(i);
                    SgInItemDto itemDto = new SgInItemDto();
                    itemDto.setCpCStoreId(allotDetailWarehouse.getSgStoreId());
                    itemDto.setPsCSkuEcode(allotDetailWarehouse.getPsSkuCode());
                    itemDto.setBarCode(allotDetail.getPsBarCode());
                    itemDto.setQty(new BigDecimal(allotDetailWarehouse.getQty()));
                    itemDto.setSourceBillItemId(allotDetailWarehouse.getId());

                    if (goods != null) {
                        itemDto.setPurchaseDiscount(goods.getDiscount());

                        // The unit price is the goods total divided by the detail's purchase
                        // quantity, to 8 decimals with HALF_UP rounding.
                        BigDecimal avgPrice = BigDecimalUtil.divide(totalMoney, new BigDecimal(allotDetail.getPurchaseQty()), 8, RoundingMode.HALF_UP);
                        itemDto.setPurchasePrice(avgPrice);
                        // When a single row carries the full purchase quantity, it gets the whole
                        // total, so no rounding occurs.
                        if (allotDetail.getPurchaseQty().equals(allotDetailWarehouse.getQty())){
                            itemDto.setSettlementPrice(totalMoney);
                        }else {
                            // Rows other than the last get unit price times quantity rounded to 2
                            // decimals, and the last row gets the remainder so the rows add up to
                            // the total. For example, 100.00 over quantity 3 split 1/1/1 gives
                            // 33.33, 33.33 and 100.00−66.66=33.34.
                            if (i != warehouseList.size() - 1) {
                                BigDecimal multiply = avgPrice.multiply(itemDto.getQty()).setScale(2, RoundingMode.HALF_UP);
                                itemDto.setSettlementPrice(multiply);
                                accMoney = accMoney.add(multiply);
                            } else {
                                itemDto.setSettlementPrice(totalMoney.subtract(accMoney));
                            }
                        }
                        // The refund amount and quantity are the goods row's full totals, repeated
                        // on every split row rather than prorated.
                        itemDto.setRefundAmountAmt(totalMoney);
                        itemDto.setRefundQty(new BigDecimal(goods.getPurchaseQty()));
                    } else {
                        itemDto.setSettlementPrice(BigDecimal.ZERO);
                        itemDto.setPurchaseDiscount(BigDecimal.ZERO);
                        itemDto.setPurchasePrice(BigDecimal.ZERO);
                        itemDto.setRefundAmountAmt(BigDecimal.ZERO);
                        itemDto.setRefundQty(BigDecimal.ZERO);
                    }
                    itemList.add(itemDto);
                }
            }

        }
        // Rows whose quantity is zero or negative are dropped only after pricing, just before the
        // list is attached to the bill.
        itemList = itemList.stream().filter(o -> o.getQty().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList());
        sgInBillDto.setItemList(itemList);
        return sgInBillDto;
    }

}
