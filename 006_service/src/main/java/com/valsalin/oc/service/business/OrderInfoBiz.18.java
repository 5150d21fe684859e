package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.google.common.collect.Lists;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyPlatformVO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsQueryDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.oa.IsSubmitOADTO;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.OrderOADTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.tic.TicAdapter;
import com.valsalin.oc.service.business.order.OrderInfoSendMsgContentBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.exception.SpecialOrderException;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;
import com.valsalin.tic.model.dto.wechat.MiniQrDTO;

import feign.RetryableException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
@RequiredArgsConstructor
public class OrderInfoBiz {

    private final OrderInfoServiceImpl orderInfoService;
    private final MdmAdapter mdmAdapter;
    private final IdSequenceGenerator idSequenceGenerator;
    private final OrderInfoItemsBiz orderInfoItemsBiz;
    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
    private final OrderInfoAddressBiz orderInfoAddressBiz;
    private final GateWayWebAuthService gateWayWebAuthService;
    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    private final OrderInfoItemsServiceImpl orderInfoItemsService;
    private final OrderInfoPushBiz orderInfoPushBiz;
    private final PsStoreAdapter psStoreAdapter;
    private final OrderLogApi orderLogApi;
    private final BaseDaoInitialService baseDaoInitialService;
    private final OrderInfoSubmitBiz orderInfoSubmitBiz;
    private final BusinessCodeBiz businessCodeBiz;
    private final OrderInfoTransactionBiz orderInfoTransactionBiz;
    private final TicAdapter ticAdapter;
    private final OrderInfoGeneralBiz generalBiz;
    private final OrderInfoSendMsgContentBiz sendMsgContentBiz;

    /**
     * 修改订单指定仓库及店铺
     */
    public void updateOrderInfoWarehouse(OrderInfo orderInfo, String isAppointWarehouse, SgWarehouseVo sgWarehouseVo, List<SgStoreVO> storeVOList) {
        if (!OrderStatusEnum.READY_TO_COMMIT.getStatus().equals(orderInfo.getCheckStatus())
                && OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(orderInfo.getCheckStatus())) {
            throw new IllegalArgumentException("订单状态不正确" + orderInfo.getTradeOrderNo());
        }

        // Orders already being confirmed or already confirmed cannot have their warehouse changed,
        // whatever the check above decides.
        if (OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus())
                || OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfo.getCheckStatus())) {
            throw new IllegalArgumentException("订单状态不正确" + orderInfo.getTradeOrderNo());
        }

        // The flag is stored on the order whether or not it equals YES, so any other value takes
        // the clearing path below.
        orderInfo.setIsAppointWarehouse(isAppointWarehouse);
        List<OrderInfoStore> storeList = new ArrayList<>();
        if (StringUtils.equalsIgnoreCase(isAppointWarehouse, OrderEnum.IsAppointWarehouse.YES.getValue())) {
            orderInfo.setSgWarehouseId(sgWarehouseVo.getId());
            orderInfo.setSgWarehouseName(sgWarehouseVo.getName());
            orderInfo.setSgWarehouseCode(sgWarehouseVo.getCode());

            // One new store row is built for each selected store, each with its own sequence id
            // and the system base fields set. With YES, sgWarehouseVo and storeVOList must not be
            // null.
            storeVOList.stream().forEach(store -> {
                    OrderInfoStore orderInfoStore = new OrderInfoStore();
                    orderInfoStore.setId(idSequenceGenerator.generateId(OrderInfoStore.class));
                    orderInfoStore.setOcOrderInfoId(orderInfo.getId());
                    orderInfoStore.setSgStoreName(store.getName());
                    orderInfoStore.setSgStoreId(store.getId());
                    orderInfoStore.setSgStoreCode(store.getCode());
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoStore);
                    storeList.add(orderInfoStore);
            });
        } else {
            // Any value other than YES, compared ignoring case, clears the warehouse: the id
            // becomes null and the code and name become empty strings.
            orderInfo.setSgWarehouseId(null);
            orderInfo.setSgWarehouseCode("");
            orderInfo.setSgWarehouseName("");
        }

        // In the clearing case storeList is still empty, so the order is saved with no appointed
        // stores.
        orderInfoService.updateOrderInfoWarehouse(orderInfo,storeList);
    }

    /**
     * 批量修改物流公司
     *
     * @param orderInfoQueryDTO orderInfoQueryDTO
     * @return String
     */
    public String updateBatchOrderInfoLogisticsCompany(OrderInfoQueryDTO orderInfoQueryDTO) {
        LogisticsQueryDTO logisticsQueryDTO = new LogisticsQueryDTO();
        logisticsQueryDTO.setLogisticsCompanyId(orderInfoQueryDTO.getMdmLogisticsCompanyId());
        LogisticsCompanyPlatformVO logisticsCompanyVO = mdmAdapter.queryLogisticsCompanyPlatformById(logisticsQueryDTO);
        Assert.isTrue(ObjectUtil.isNotNull(logisticsCompanyVO), "物流公司数据不正确");
        String errorMsg = "";
        // The success count starts at the number of submitted ids and drops by one for each
        // skipped order. For example, 5 ids with 2 skipped give "3条处理成功。<br>2条处理失败" followed by
        // the collected reasons.
        int count = orderInfoQueryDTO.getOrderInfoIds().size();

        List<OrderInfoAddress> orderInfoAddressList = new ArrayList<>();
        for (Long orderInfoId : orderInfoQueryDTO.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo)) {
                count--;
                errorMsg = getErrorMsg(errorMsg, "订单id:" + orderInfoId + "数据不存在");
                continue;
            }

            // Both flags are compared as numbers, so neither may be null. Any order that is itself
            // an additional order is rejected.
            if (1 == orderInfo.getIsAdditionalOrder() || 1 == orderInfo.getIsAdditional()) {
                count--;
                errorMsg = getErrorMsg(errorMsg, "订单编号:" + orderInfo.getTradeOrderNo() + "追加订单不允许修改物流公司!");
                continue;
            }

            // An order that already has additional orders attached is also rejected, with the same
            // message.
            List<OrderInfo> additonalOrderList = orderInfoService.selectAdditonalOrderList(orderInfo.getId());
            if (CollUtil.isNotEmpty(additonalOrderList)) {
                count--;
                errorMsg = getErrorMsg(errorMsg, "订单编号:" + orderInfo.getTradeOrderNo() + "追加订单不允许修改物流公司!");
                continue;
            }

            // Only orders whose out-store notice status is exactly "1" go on to the logistics
            // update. Any other value, including null, is skipped.
            if (!StringUtils.equalsIgnoreCase(orderInfo.getOutStoreNoticeStatus(), "1")) {
                count--;
                errorMsg = getErrorMsg(errorMsg, "订单编号:" + orderInfo.getTradeOrderNo() + "已下发出库!");
                continue;
            }

            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(orderInfo.getPsStoreId());
            // The store is needed below to choose between the fixed office freight and the
            // calculated freight.
            StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
            if (!StringUtils.equalsIgnoreCase(orderInfo.getOutStoreNoticeStatus(), "1")) {
                count--;
                errorMsg = getErrorMsg(errorMsg, "订单编号:" + orderInfo.getTradeOrderNo() + "店铺查询失败");
                continue;
            }

            OrderInfoAddress address = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfoId);
            List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectByOrderInfoIds(Lists.newArrayList(orderInfoId));

            // 运费总额
            BigDecimal logisticsMoney = BigDecimal.ZERO;
            // 【样品支持】、【营销】及【废弃发货单】单类型单据的运费设为为零
            if (!(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())
                    || OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfo.getOrderType())
                    || OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().equals(orderInfo.getOrderType()))) {

                // For stores of type "1" the freight is the store's fixed office transport amount.
                // Otherwise it is calculated from the receiver area, the items, the gifts and the
                // new logistics company type, so the address must exist.
                if (StringUtils.equalsIgnoreCase("1", storeVO.getStoreType())) {
                    logisticsMoney = storeVO.getOfficeTransport();
                } else {
                    logisticsMoney = generalBiz.calculateTransFee(orderInfo.getTradeOrderNo(), address.getCusReceiverAreaId(), itemsList, giftList,
                            logisticsCompanyVO.getLogisticsCompanyTypeId(),orderInfo.getPsStoreId());
                }
            }
            // A fresh entity carrying only the id and the changed fields is used, so updateById
            // writes just these columns.
            OrderInfo update = new OrderInfo();
            update.setId(orderInfoId);
            update.setMdmLogisticsCompanyId(logisticsCompanyVO.getLogisticsCompanyId());
            update.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());
            update.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
            update.setMdmLogisticsCompanyTypeId(logisticsCompanyVO.getLogisticsCompanyTypeId());
            update.setMdmLogisticsCompanyTypeName(logisticsCompanyVO.getLogisticsCompanyTypeName());
            update.setMdmLogisticsCompanyTypeCode(logisticsCompanyVO.getLogisticsCompanyTypeCode());
            update.setMdmLogisticsPlatformId(logisticsCompanyVO.getMdmPlatformId());
            update.setMdmLogisticsPlatformName(logisticsCompanyVO.getMdmPlatformName());
            update.setLogisticsMoney(logisticsMoney);
            // The order total is rebuilt as commodity money plus the new freight. For example, 100
            // + 12 = 112. For the zero-freight order types the total equals the commodity money.
            update.setOrderTotalMoney(orderInfo.getCommodityMoney().add(logisticsMoney));
            orderInfoService.updateById(update);

        }

        // An empty string means every order was updated. A message is returned only when at least
        // one order was skipped.
        if (StringUtils.isNotEmpty(errorMsg)) {
            return count + "条处理成功。<br>" + (orderInfoQueryDTO.getOrderInfoIds().size() - count) + "条处理失败,失败原因:" + errorMsg;
        }

        return "";
    }


    /**
     * 列表状态数量查询
     *
     * @param orderInfoQueryDTO orderInfoQueryDTO
     * @return HashMap<String, String>
     */
    public HashMap<String, String> queryOrderInfoListCount(QueryOrderInfoDTO orderInfoQueryDTO) {

        generalBiz.covertQueryDTO(orderInfoQueryDTO);

        // When this check returns true, every status count is returned as zero without running the
        // count query.
        if (selectOrderSubData(orderInfoQueryDTO)) {
            return this.getOrderStatusQtyForListSetZero();
        }

        return this.getOrderStatusQtyForList(orderInfoQueryDTO);
    }

    /**
     * 销退单【售后单】商品
     *
     * @param orderInfoQueryDTO OrderInfoQueryDTO
     * @return List
     */
    public List<OrderInfoItemsVO> selectSalesReturnGoods(OrderInfoQueryDTO orderInfoQueryDTO) {
        Assert.isTrue(StringUtils.isNotEmpty(orderInfoQueryDTO.getTradeOrderNo()), "批发订单编号不能为空");
        OrderInfo orderInfo = orderInfoService.getOrderNo(orderInfoQueryDTO.getTradeOrderNo());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "批发订单不存在");

        OrderInfoGoodsQueryDTO orderInfoGoodsQueryDTO = new OrderInfoGoodsQueryDTO();
        orderInfoGoodsQueryDTO.setOrderInfoId(orderInfo.getId());

        List<OrderInfoItemsVO> list = new ArrayList<>();
        // oc_order_info_items
        List<OrderInfoItemsVO> orderInfoItemsVOS = orderInfoItemsBiz.selectOrderInfoItemsByParam(orderInfoGoodsQueryDTO);

        // oc_order_info_items_gift
        List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByParam(orderInfoGoodsQueryDTO);
        // Gift rows are converted to item VOs so that items and gifts can be merged into one list.
        List<OrderInfoItemsVO> giftList = BeanConvertUtil.convertList(orderInfoItemsGiftVOList, OrderInfoItemsVO.class);

        list.addAll(orderInfoItemsVOS);
        list.addAll(giftList);

        // 对于重复的psSkuCode进行处理
        return new ArrayList<>(list.stream()
                .collect(Collectors.toMap(OrderInfoItemsVO::getPsSkuCode, a -> a, (o1, o2) -> {
                    o1.setSkuQty((o1.getSkuQty() + o2.getSkuQty()));
                    o1.setAvailableReturnQty((o1.getAvailableReturnQty() + o2.getAvailableReturnQty()));
                    return o1;
                })).values());
    }


    /**
     * oa提交审核
     *
     * @param id id
     * @param type 日志内容
     */
    public ApiResponse<BasicsBatchVO> submitOrderInfoToOa(String id, String type) {

        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        OrderInfo orderInfo = orderInfoService.getById(id);
        // 订单状态的效验
        orderInfoSubmitBiz.verifyStatus(orderInfo);

        try {
            // Stock is occupied first. If that call throws, the order is not confirmed, and the
            // error is rethrown with code 201.
            ApiResponse<BasicsBatchVO> response = orderInfoPushBiz.createOutOrder(orderInfo, true, false);
            // A response that carries error messages is returned to the caller as it is, and
            // confirmation stops. When the response is non-null, its content must also be
            // non-null.
            if (Objects.nonNull(response) && CollUtil.isNotEmpty(response.getContent().getErrorMessageList())) {
                return response;
            }

        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("ErrorBiz:订单占用库存失败" + e);
            }
            throw new SpecialOrderException(201, "订单确认-占用库存失败,错误信息为：" + e.getMessage(), String.valueOf(id));
        }

        // 订单商品
        List<OrderInfoItems> orderInfoItemsList = orderInfoItemsBiz.selectOrderInfoItemsByOrderId(orderInfo.getId());
        List<OrderInfoItemsGift> orderInfoItemsGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());
        List<OrderInfoItemsGift> removedItemsGiftList = new ArrayList<>();
        try {
            List<OrderInfoItemsGift> autoPromotionGiftItemList = orderInfoItemsGiftService.selectOrderInfoItemsAutoGiftByOrderId(orderInfo.getId());
            // Auto-promotion gifts whose SKU is missing from the non-zero gift list and whose
            // quantity is above 0 count as removed gifts for the gross calculation. A failure here
            // is only logged, and the calculation goes on with whatever was collected.
            for (OrderInfoItemsGift autoGift : autoPromotionGiftItemList) {
                Optional<OrderInfoItemsGift> findGift = orderInfoItemsGiftList.stream().filter(x -> x.getPsSkuId().equals(autoGift.getPsSkuId())).findFirst();
                // 自动赠品不在上面的赠品列表中且数量大于0
                if (!findGift.isPresent() && autoGift.getSkuQty() > 0) {
                    removedItemsGiftList.add(autoGift);
                }
            }
        } catch (Exception ex) {
            log.error("CalRemovedItemsGift.Error", ex);
        }

        // 毛利计算
        generalBiz.calculateCostAndGross(orderInfo, orderInfoItemsList, orderInfoItemsGiftList, removedItemsGiftList);

        // 赠品（全部赠品数据）
        List<OrderInfoItemsGift> allGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfo.getId());

        IsSubmitOADTO isSubmitOADTO = orderInfoSubmitBiz.isSubmitOA(orderInfo, orderInfoItemsList, allGiftList);

        OrderOADTO orderOADTO = generalBiz.getOrderOADTO(user);

        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        try {
            // 判断是否需要提交 OA
            if (isSubmitOADTO.isSubmitOA()) {
                // A new operation code is taken and set on the order before it is sent to OA.
                orderInfo.setOaOperationCode(businessCodeBiz.fetchOperationCode());
                orderInfoSubmitBiz.submitOa(orderInfo, orderOADTO, orderInfo.getOrgSalesmanId(), orderInfo.getOaDeptId(),
                        orderInfoItemsList, orderInfoItemsGiftList, allGiftList, isSubmitOADTO);
            } else {
                // 否则自动确认订单
                orderInfoSubmitBiz.autoSubmitOrder(orderInfo, orderOADTO, orderInfoItemsList, orderInfoItemsGiftList, userInfo, true);
            }

            SaveLogDTO saveLogDTO = new SaveLogDTO();
            saveLogDTO.setIdName(id);
            saveLogDTO.setBizType("4");
            saveLogDTO.setValue(type);
            orderLogApi.saveLog(saveLogDTO);

            sendMsgContentBiz.sendSinglePointSkuMsg(orderInfo,orderInfoItemsList,orderInfoItemsGiftList);

            // 供应公司
            orderInfoTransactionBiz.suppCompany(Lists.newArrayList(orderInfo.getId()));
            // A null return signals success to the caller. Error responses are returned only from
            // the stock step above.
            return null;
        } catch (RetryableException ex) {
            if (log.isErrorEnabled()) {
                log.error("ErrorBiz:订单确认失败,调用超时", ex);
            }
            // 修改状态
            orderInfo.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
            orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus());
            orderInfo.setOaSubmitTime(new Date());
            orderInfo.setSubmitTime(new Date());
            orderInfo.setOaCheckTime(null);
            orderInfo.setSubmitUserName(orderOADTO.getName());
            orderInfo.setConfirmTime(new Date());
            orderInfo.setConfirmUserName(orderOADTO.getName());


            OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
            orderInfoService.submitOaProcess(orderInfo, orderInfoItemsList, orderInfoItemsGiftList, ocOrderInfoStatus);

            SaveLogDTO saveLogDTO = new SaveLogDTO();
            saveLogDTO.setIdName(id);
            saveLogDTO.setBizType("4");
            saveLogDTO.setValue(type);
            orderLogApi.saveLog(saveLogDTO);
            // 订单确认时超时 不回滚库存占用
            return null;
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("ErrorBiz:订单确认失败", e);
            }
            // For any other failure, voidSend is called for the order before the exception is
            // rethrown. The timeout branch above does not make this call. The id must parse as a
            // Long here.
            orderInfoPushBiz.voidSend(Long.valueOf(id));
            throw new SpecialOrderException(201, "订单确认失败,错误信息为：" + e.getMessage(), id);
        }
    }

    /**
     * 获取订单分享链接
     *
     * @param orderInfoQueryDTO orderInfoQueryDTO
     * @return String
     */
    public String shareOrderInfo(OrderInfoQueryDTO orderInfoQueryDTO) {
        Assert.isTrue(ObjectUtil.isNotNull(orderInfoQueryDTO.getOrderInfoId()), "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(orderInfoQueryDTO.getOrderInfoId());
        // A share URL saved earlier is reused, so a QR link is requested only once per order. The
        // order must exist.
        if (StringUtils.isNotEmpty(orderInfo.getShareUrl())) {
            return orderInfo.getShareUrl();
        }
        MiniQrDTO miniQrDTO = new MiniQrDTO();
        // The scene joins the customer code and the order id with a comma. For example, customer
        // code C001 and id 123 give "C001,123".
        miniQrDTO.setScene(orderInfo.getCusCustomerCode() + "," + orderInfo.getId());
        //跳转登陆页
        miniQrDTO.setPage("pages/login/login");
        miniQrDTO.setType("2");

        String shareUrl = ticAdapter.getShareUrl(miniQrDTO);
        // An empty link is never stored, so it throws instead, and a later call will request a
        // link again.
        if (StringUtils.isNotEmpty(shareUrl)) {
            OrderInfo update = new OrderInfo();
            update.setShareUrl(shareUrl);
            update.setId(orderInfo.getId());
            update.setUpdateTime(new Date());
            orderInfoService.updateById(update);

            return shareUrl;
        }
        throw new IllegalArgumentException("链接获取失败");
    }

    /**
     * This always returns true and ignores the query.
     */
    public Boolean selectByCustomerOrderCode(QueryOrderInfoDTO queryDTO) {
        return true;
    }
}
