package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.google.common.collect.Lists;
import com.valsalin.fc.model.enums.FcCommonEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoOutEffectiveVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnDetailVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnGiftVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnGoodsVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoFileService;
import com.valsalin.oc.dao.repository.OrderInfoOutEffectiveService;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.api.model.vo.SgInBillVo;
import com.valsalin.sg.warehouse.model.dto.in.SgBPhyInNoticesBillVoidDto;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class SalesReturnBiz {

    @Autowired
    private SalesReturnServiceImpl salesReturnService;

    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;

    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;

    @Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;

    @Autowired
    private SgInAdapter sgInAdapter;

    @Autowired
    private OrderInfoOutEffectiveService orderInfoOutEffectiveService;

    @Autowired
    private OrderInfoSendMqBiz orderInfoSendMqBiz;

    @Autowired
    private ScAdapter scAdapter;

    @Autowired
    private OcRefundOrderInfoFileService ocRefundOrderInfoFileService;


    /**
     * Fills the attachment lists only with files whose URL got a presigned link; when the query is
     * empty both lists are left unset.
     */
    private void querySaleReturnFile(SalesReturnDetailVO vo, Long saleReturnId) {
        LambdaQueryWrapper<OcRefundOrderInfoFile> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(OcRefundOrderInfoFile::getOcRefundOrderInfoId, saleReturnId);
        queryWrapper.eq(OcRefundOrderInfoFile::getRefundType, "2");
        List<OcRefundOrderInfoFile> list = ocRefundOrderInfoFileService.list(queryWrapper);
        if (CollectionUtils.isNotEmpty(list)) {
            List<String> fileList = Lists.newArrayList();
            List<String> fullUrlFileList = Lists.newArrayList();
            // Duplicate URLs are signed once, but each file row still adds its own entry, so the
            // two lists stay index-aligned.
            List<String> urlList = list.stream().map(OcRefundOrderInfoFile::getFileUrl).distinct().collect(Collectors.toList());
            Map<String, String> urlMap = this.scAdapter.generatePreassignedUrlMap(urlList, "PRIVATE");
            list.forEach((file) -> {
                // A file with no signed URL is left out of both lists, keeping them the same
                // length.
                if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(file.getFileUrl())) {
                    fileList.add(file.getFileUrl());
                    fullUrlFileList.add((String) urlMap.get(file.getFileUrl()));
                }
            });
            vo.setFileList(fileList);
            vo.setFullUrlfileList(fullUrlFileList);
        }
    }

    /**
     * Attaches to every goods and gift line the batches with the same SKU; a line with no match
     * gets an empty list, never null.
     */
    private void setOutEffectiveVO(List<SalesReturnGoodsVO> salesReturnGoodsVOList, List<SalesReturnGiftVO> salesReturnGiftVOList, List<OrderInfoOutEffective> orderInfoOutEffectiveList) {

        for (SalesReturnGoodsVO goodsDTO : salesReturnGoodsVOList) {
            List<OrderInfoOutEffectiveVO> orderInfoOutEffectives = new ArrayList<>();
            for (OrderInfoOutEffective orderInfoOutEffective : orderInfoOutEffectiveList) {
                // Calls equals on the line's SKU id, so a line without a SKU id throws.
                if (goodsDTO.getPsSkuId().equals(orderInfoOutEffective.getPsSkuId())) {
                    OrderInfoOutEffectiveVO orderOutEffective = new OrderInfoOutEffectiveVO();
                    orderOutEffective.setBatchCode(orderInfoOutEffective.getBatchCode());
                    orderOutEffective.setExpireDate(orderInfoOutEffective.getExpireDate());
                    orderOutEffective.setProductDate(orderInfoOutEffective.getExpireDate());
                    orderOutEffective.setQty(orderInfoOutEffective.getQty());
                    orderInfoOutEffectives.add(orderOutEffective);
                }
            }
            goodsDTO.setOrderInfoOutEffectiveVOS(orderInfoOutEffectives);
        }

        for (SalesReturnGiftVO salesReturnGiftVO : salesReturnGiftVOList) {
            List<OrderInfoOutEffectiveVO> orderInfoOutEffectives = new ArrayList<>();
            for (OrderInfoOutEffective orderInfoOutEffective : orderInfoOutEffectiveList) {
                if (salesReturnGiftVO.getPsSkuId().equals(orderInfoOutEffective.getPsSkuId())) {
                    OrderInfoOutEffectiveVO orderOutEffective = new OrderInfoOutEffectiveVO();
                    orderOutEffective.setBatchCode(orderInfoOutEffective.getBatchCode());
                    orderOutEffective.setExpireDate(orderInfoOutEffective.getExpireDate());
                    orderOutEffective.setProductDate(orderInfoOutEffective.getExpireDate());
                    orderOutEffective.setQty(orderInfoOutEffective.getQty());
                    orderInfoOutEffectives.add(orderOutEffective);
                }
            }
            salesReturnGiftVO.setOrderInfoOutEffectiveVOS(orderInfoOutEffectives);
        }

    }

    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    /**
     * Does nothing without a return id; if the return is not found, the order query runs with no
     * after-sales id filter.
     */
    private void queryAfterSalesOrder(SalesReturnDetailDTO dto, SalesReturnDetailVO vo) {
        if (ObjectUtil.isNotNull(dto.getSalesReturnId())) {
            SalesReturn salesReturn = this.querySalesReturn(dto.getSalesReturnId());
            OrderInfoQueryDTO queryDTO = new OrderInfoQueryDTO();
            if (ObjectUtil.isNotNull(salesReturn)) {
                Long salesReturnId = salesReturn.getId();
                queryDTO.setAfterSalesOrderIdList(Arrays.asList(salesReturnId));
            }
            //通过售后单获取订单列表
            List<OrderInfo> orderInfoList = this.orderInfoService.getOrderInfoListByAfterSales(queryDTO);
            this.orderInfoService.list(new QueryWrapper<OrderInfo>().lambda().in(CollUtil.isNotEmpty(queryDTO.getAfterSalesOrderIdList()), OrderInfo::getAfterSalesOrderId, queryDTO.getAfterSalesOrderIdList()).eq(OrderInfo::getIsDelete, Integer.valueOf(0)).in(OrderInfo::getOrderType, new Object[]{OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue(), OrderEnum.OrderInfoType.REPLENISHMENT.getValue()}).notIn(OrderInfo::getStatus, new Object[]{OrderStatusEnum.CANCLE.getStatus(), OrderStatusEnum.INVALID.getStatus()}).groupBy(OrderInfo::getAfterSalesOrderId));
            if (CollUtil.isNotEmpty(orderInfoList)) {
                // With several orders the last one iterated wins the after-sales fields.
                orderInfoList.forEach((orderInfo) -> {
                    vo.setAfterSalesOrderInfoId(orderInfo.getId());
                    vo.setAfterSalesOrderInfoNo(orderInfo.getTradeOrderNo());
                });
            }
        }
    }

    /**
     * Cancels a sales return: requires a logged-in user and an existing return, otherwise an
     * assertion throws and nothing is written.
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public void deleteSalesReturn(Long salesReturnId) {
        LoginUserInfo currentLoginUserInfo = this.gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
        SalesReturn salesReturn = (SalesReturn)this.salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "售后单数据不存在");
        // Refund-only returns are judged by the refund's check status; other types are judged by
        // the return's own check status and warehousing status.
        if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())) {
            OcSalesReturnRefund salesReturnRefund = this.salesReturnRefundBiz.queryBySalesReturnId(salesReturnId);
            Assert.isTrue(ObjectUtil.isNotNull(salesReturnRefund), "退款单数据不存在");
            // Only unchecked or rejected refunds let the return be flagged as deleted; otherwise
            // it is still cancelled below but kept.
            if (SalesReturnCheckStatusConstants.UNCHECK.equals(salesReturnRefund.getCheckStatus()) || SalesReturnCheckStatusConstants.REJECT.equals(salesReturnRefund.getCheckStatus())) {
                salesReturn.setIsDelete(FcCommonEnum.YesOrNoEnum.YES.getValue());
            }
        } else {
            if (SalesReturnCheckStatusConstants.UNCHECK.equals(salesReturn.getCheckStatus()) || SalesReturnCheckStatusConstants.REJECT.equals(salesReturn.getCheckStatus())) {
                salesReturn.setStatus(6);
            }
            // This check reads the status after the previous step may have overwritten it, so
            // reordering these two blocks changes which returns get their inbound notice voided.
            if (SalesReturnStatusConstants.RETURN_NOT_WAREHOUSED.equals(salesReturn.getStatus())) {
                // The inbound notice is voided before the delete flag is set; if the void call
                // fails, the assertion throws and the whole transaction rolls back.
                this.sgCleanInBill(salesReturn);
                salesReturn.setIsDelete(FcCommonEnum.YesOrNoEnum.YES.getValue());
            }
        }
        salesReturn.setUpdateUserName(currentLoginUserInfo.getName());
        salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
        salesReturn.setUpdateTime(new Date());
        // Set for every type, whether or not a delete flag or status change was applied above.
        salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.CANCELED);
        // When this query finds any matching return, the order is left untouched and no message is
        // sent.
        List<SalesReturn> list = this.salesReturnService.querySalesReturnBySalesReturn(salesReturn);
        OrderInfo orderInfo = new OrderInfo();
        if (CollUtil.isNotEmpty(list)) {
            orderInfo = null;
        } else {
            orderInfo = (OrderInfo)this.orderInfoService.getById(salesReturn.getOcOrderInfoId());
        }

        OrderInfo updateOrderInfo = new OrderInfo();
        if (ObjectUtil.isNotNull(orderInfo)) {
            updateOrderInfo.setId(orderInfo.getId());
            // Clearing the after-sales status is only sent for the order when the query above
            // returned nothing.
            updateOrderInfo.setAfterSalesStatus((Integer)null);
            updateOrderInfo.setTradeOrderNo(orderInfo.getTradeOrderNo());
        } else {
            updateOrderInfo = null;
        }
        if (ObjectUtil.isNotNull(updateOrderInfo)) {
            this.orderInfoSendMqBiz.updateAfterSalesToSendMq(Arrays.asList(updateOrderInfo));
        }
        // Queried again for every type, so a refund found here is marked cancelled even when its
        // check status kept the return from being deleted.
        OcSalesReturnRefund salesReturnRefund = this.salesReturnRefundBiz.queryBySalesReturnId(salesReturn.getId());
        if(ObjectUtil.isNotNull(salesReturnRefund)){
            salesReturnRefund.setStatus(SalesReturnRefundStatusConstants.CANCELED);
        }
        // The order update, the return and its refund are handed over together so they are saved
        // as one cancellation; a null order or null refund is passed through when there is nothing
        // to change.
        salesReturnService.cancelSalesReturn(updateOrderInfo,salesReturn,salesReturnRefund);
        // Runs after the cancellation is saved, inside the same transaction, so a failed quantity
        // update rolls back the cancellation too.
        this.updateEffectiveCanReturnQty(salesReturn.getId());
    }

    //将售后单申请的退货数量加回到出库批次的可退数量
    private void updateEffectiveCanReturnQty(Long id) {
        // No goods lines means no batch quantities change.
        List<SalesReturnGoods> goodsList = this.salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(id);
        if (CollUtil.isNotEmpty(goodsList)) {
            // Batches whose ids are not found are skipped by the containsKey check below.
            List<OrderInfoOutEffective> orderInfoOutEffectives = this.orderInfoOutEffectiveService.listByIds(goodsList.stream().map(SalesReturnGoods::getOcOrderInfoOutEffectiveId).collect(Collectors.toList()));
            List<OrderInfoOutEffective> updateEffecktiveList = new ArrayList<>();
            if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
                Map<Long, OrderInfoOutEffective> effectiveMap = orderInfoOutEffectives.stream().collect(Collectors.toMap((k) -> {
                    return k.getId();
                }, (v) -> {
                    return v;
                }));
                for (SalesReturnGoods salesReturnGoods : goodsList) {
                    if (effectiveMap.containsKey(salesReturnGoods.getOcOrderInfoOutEffectiveId())) {
                        OrderInfoOutEffective orderInfoOutEffective = (OrderInfoOutEffective)effectiveMap.get(salesReturnGoods.getOcOrderInfoOutEffectiveId());
                        // Several goods lines pointing at the same batch share one map entry, so
                        // each line's applied quantity is added on top of the previous one and
                        // that batch appears in the update list more than once.
                        int newCanReturnQty = orderInfoOutEffective.getCanReturnQty() + salesReturnGoods.getApplyReturnQty();
                        orderInfoOutEffective.setCanReturnQty(newCanReturnQty);
                        updateEffecktiveList.add(orderInfoOutEffective);
                    }
                }
            }

            if (CollUtil.isNotEmpty(updateEffecktiveList)) {
                // Writes the increased can-return quantities back in one batch; nothing is written
                // when no batch matched.
                this.orderInfoOutEffectiveService.updateBatchById(updateEffecktiveList);
            }
        }

    }

    private void sgCleanInBill(SalesReturn salesReturn) {
        SgBPhyInNoticesBillVoidDto sgBPhyInNoticesBillVoidDto = new SgBPhyInNoticesBillVoidDto();
        sgBPhyInNoticesBillVoidDto.setSourceBillId(salesReturn.getId());
        sgBPhyInNoticesBillVoidDto.setSourceBillNo(salesReturn.getCode());
        sgBPhyInNoticesBillVoidDto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        // Also clears any receipt already recorded against the notice.
        sgBPhyInNoticesBillVoidDto.setIsCleanReceive(true);
        sgBPhyInNoticesBillVoidDto.setServiceNode(ServiceNodeEnum.REF_SALE_OUT_CANCEL.getCode());
        ApiResponse<SgInBillVo> response = this.sgInAdapter.cleanInBill(sgBPhyInNoticesBillVoidDto);
        // A failed void aborts the cancellation with the downstream description in the message.
        Assert.isTrue(response.isSuccess(), "取消入库通知失败，失败原因：" + response.getDesc());
    }


}
