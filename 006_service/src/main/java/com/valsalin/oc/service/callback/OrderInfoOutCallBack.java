/*
 * Applies a warehouse outbound result message to a sales order. It records one logistics header
 * with its detail rows and moves the order to part-delivered or delivered. Shipped quantities go
 * through four matching passes in a fixed order: plain items, non-gift detail rows, gift items,
 * then gift detail rows. Each pass consumes what it can and hands the leftover message lines to
 * the next. All passes append to one shared logistics-detail list and change the loaded order rows
 * in place. After saving, it sends a delivery message, invoices, records receivable expense and
 * sends a status MQ, and it also offers separate fund-flow and invoice helpers.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.cus.model.dto.customer.CustomerInvoiceDTO;
import com.valsalin.cus.vo.CustomerInvoiceVO;
import com.valsalin.fc.api.model.vo.invoice.InvoiceVO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceDTO;
import com.valsalin.fc.model.dto.invoice.output.QueryPayerDTO;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OrderInfoInvoiceService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoLogisticsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcOrderInvoiceAdapter;
import com.valsalin.oc.service.adapter.fc.FcOutputInvoiceAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.OrderInfoPaymentInfoBiz;
import com.valsalin.oc.service.business.OrderInfoSendMqBiz;
import com.valsalin.oc.service.business.order.AutoInvoiceProcessorBiz;
import com.valsalin.oc.service.business.order.OrderInfoSendMsgContentBiz;
import com.valsalin.oc.service.business.order.SuppFcArExpenseBiz;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.sg.warehouse.api.model.vo.OutResultItemMqVo;
import com.valsalin.sg.warehouse.api.model.vo.OutResultMqBackBillVo;
import com.valsalin.sg.warehouse.api.model.vo.OutResultMqVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Spring service whose constructor, generated by Lombok for the final fields, receives every
 * collaborator below. It keeps no mutable state of its own, so each call works only with data it
 * loads itself.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OrderInfoOutCallBack implements MqCallBack {

    private final OrderInfoServiceImpl orderInfoService;

    private final OrderInfoLogisticsServiceImpl orderInfoLogisticsService;

    /**
     * Supplies ids for the logistics header, each logistics detail row and any new invoice row.
     * Ids are taken before saving so detail rows can point at their header from the start.
     */
    private final IdSequenceGenerator idSequenceGenerator;

    private final OrderInfoItemsServiceImpl orderInfoItemsService;

    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    private final OrderLogApi orderLogApi;

    private final MdmAdapter mdmAdapter;

    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;

    private final OrderInfoInvoiceService orderInfoInvoiceService;

    private final CusAdapter cusAdapter;

    private final FcOrderInvoiceAdapter fcOrderInvoiceAdapter;

    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    private final OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService;

    private final OrderInfoPaymentInfoBiz paymentInfoBiz;

    private final FcOutputInvoiceAdapter fcOutputInvoiceAdapter;

    private final OrderInfoGeneralBiz generalBiz;

    private final AutoInvoiceProcessorBiz autoInvoiceProcessorBiz;

    private final SuppFcArExpenseBiz suppFcArExpenseBiz;

    private final OrderInfoSendMsgContentBiz sendMsgContentBiz;

    private final OrderInfoSendMqBiz orderInfoSendMqBiz;

    /**
     * 销售订单发货出库结果通知
     * @param processInstanceId OA 流程ID
     * @param result 接口入参体
     * @param status 流程状态
     */
    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if(log.isInfoEnabled()){
            log.info("销售订单出库回写服务入参, processInstanceId:{}, status:{}, messageBody:{}", processInstanceId, status, result);
        }
        // A null body fails fast with IllegalArgumentException from Spring's Assert, before any
        // parsing.
        Assert.notNull(result, "消息体为空，请检查！");

        // The body is an envelope: "param" holds the warehouse bill and "user" holds the operator
        // written as updater.
        JSONObject jsonObject = JSONObject.parseObject(result);
        //获取接口入参
        OutResultMqBackBillVo mqBackVo = JSONObject.parseObject(jsonObject.getString("param"), OutResultMqBackBillVo.class);
        LoginUserInfo user = JSON.parseObject(jsonObject.getString("user"), LoginUserInfo.class);
        Assert.notNull(user, "销售订单出库回写服务用户信息为空，请检查！");

        // The order number may come either on the bill itself or on its main part; the message is
        // rejected only when both are missing.
        if((ObjectUtil.isNull(mqBackVo.getMain()) || ObjectUtil.isNull(mqBackVo.getMain().getSourceBillNo())) && ObjectUtil.isNull(mqBackVo.getSourceBillNo())){
            throw new IllegalArgumentException("销售订单出库回写服务订单编码为空，请检查！");
        }
        // The top-level number wins when both are present. main can still be null here when only
        // the top-level number was sent.
        String sourceBillNo = ObjectUtil.isNull(mqBackVo.getSourceBillNo()) ? mqBackVo.getMain().getSourceBillNo() : mqBackVo.getSourceBillNo();
        OutResultMqVo main = mqBackVo.getMain();

        OrderInfo orderInfo = orderInfoService.getOrderInfo(sourceBillNo);
        Assert.notNull(orderInfo, "当前销售订单[" + sourceBillNo + "]不存在，请检查！");

        Long orderInfoId = orderInfo.getId();

        // An order that is already fully delivered is left untouched, so a repeated or late
        // message for it is silently ignored.
        if(OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus())){
            return;
        }

        //手动完结的
        if(CollUtil.isEmpty(mqBackVo.getItemList()) && mqBackVo.getIsManualFinish().equals(true)){
            // Only orders still waiting for delivery or partway through it get the part-delivery
            // flag; other statuses are closed without it.
            if(ObjectUtil.equals(OrderStatusEnum.PART_DELIVERY.getStatus(),orderInfo.getStatus()) || ObjectUtil.equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus(),orderInfo.getStatus())){
                orderInfo.setIsPartDelivery("1");//部分是否发货，1是0否，手动完结的才需要设置
            }
            orderInfo.setStatus(OrderStatusEnum.ALREADY_DELIVERYED.getStatus());
            orderInfo.setOutStoreNoticeStatus("4");
            orderInfo.setUpdateUserId(user.getUserId());
            orderInfo.setUpdateUserName(user.getName());
            orderInfo.setUpdateTime(new Date());

            // Both flags go to "0" in the same updateById as the new status, so they are stored
            // together.
            orderInfo.setIsArVerification("0");
            orderInfo.setIsArSave("0");
            orderInfoService.updateById(orderInfo);

            //自动开票逻辑，发货
            autoInvoiceProcessorBiz.addInvoice(orderInfo.getId(), null, false);

            return;

        }

        // From here on at least one shipped line is required, so a message that is not a manual
        // finish and has no lines fails here.
        Assert.isTrue(CollUtil.isNotEmpty(mqBackVo.getItemList()),"销售订单出库回写服务订单明细为空，请检查！");

        //查询订单明细，获取到可发货数量 0  ，可退数量，发货数量
        List<OrderInfoItems> infoItems = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
        List<OrderInfoItems> itemsList = new ArrayList<>();
        List<OrderInfoItemsDetails> itemsDetailsList = new ArrayList<>();

        List<OrderInfoItemsDetails> infoItemsDetailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfoId);
        List<OrderInfoItemsGift> infoItemsGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfoId);
        List<OrderInfoItemsGift> giftList = new ArrayList<>();

        List<OrderInfoLogisticsDetails> list = new ArrayList<>();

        // These three lists chain the passes. Each holds the message lines, with their reduced
        // qty, that the previous pass could not fully place.
        List<OutResultItemMqVo> outItemMqVoList = new ArrayList<>();
        List<OutResultItemMqVo> outResultItemMqVoList = new ArrayList<>();
        List<OutResultItemMqVo> outResultGiftMqVoList = new ArrayList<>();

        List<OutResultItemMqVo> itemMqVoList = mqBackVo.getItemList();
        // Must be computed before the passes, because they lower each line's qty in place.
        // intValue drops any fraction of the sum, so lines of 2 and 3 give 5.
        int totQtyOut = mqBackVo.getItemList().stream().map(OutResultItemMqVo::getQty).reduce(BigDecimal.ZERO,BigDecimal::add).intValue();

        int itemsDetailsQty = infoItemsDetailsList.stream().mapToInt(OrderInfoItemsDetails::getSkuQty).sum();

        List<OrderInfoItems> itemsNoComposeList = infoItems.stream().filter(a -> !OrderEnum.Classify.BASE.getValue().equals(a.getPsSpuClassify()) && !OrderEnum.Classify.GROUP.getValue().equals(a.getPsSpuClassify())).collect(Collectors.toList());
        int itemsNoComposeListQty = itemsNoComposeList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
        List<OrderInfoItemsGift> giftNoComposeList = infoItemsGiftList.stream().filter(a -> !OrderEnum.Classify.BASE.getValue().equals(a.getPsSpuClassify()) && !OrderEnum.Classify.GROUP.getValue().equals(a.getPsSpuClassify())).collect(Collectors.toList());
        int giftNoComposeListQty = giftNoComposeList.stream().mapToInt(OrderInfoItemsGift::getSkuQty).sum();
        // Expected total for the whole order: every detail row, plus items and gifts whose
        // classify is neither BASE nor GROUP. BASE and GROUP rows themselves are left out.
        // Example: a plain item of 3, a GROUP item of 1 and detail rows of 2 and 4 give 6 + 3 = 9.
        int orderTotalQty = itemsDetailsQty + itemsNoComposeListQty + giftNoComposeListQty;

        // The header id is created first so each detail row built in the passes can carry it.
        Long orderLogisticsId = idSequenceGenerator.generateId(OrderInfoLogistics.class);
        //循环订单明细 对回传数据--商品
        getItemsList(infoItems, itemMqVoList, outItemMqVoList, orderLogisticsId, orderInfoId, list, itemsList);


        //循环订单明细套件 对回传数据--商品加上套件
        getItemsDetailsList(infoItemsDetailsList, outItemMqVoList, outResultItemMqVoList, orderLogisticsId, orderInfoId, list, itemsDetailsList);

        //循环订单赠品明细 对回传数据--赠品
        getItemsGiftList(infoItemsGiftList, outResultItemMqVoList, outResultGiftMqVoList, orderLogisticsId, orderInfoId, list, giftList);

        //循环订单赠品明细套件 对回传数据--赠品加上赠品套件
        getItemsGiftDetailsList(infoItemsDetailsList, outResultGiftMqVoList, orderLogisticsId, orderInfoId, list, itemsDetailsList);

        //订单主表和物流表保存
        OrderInfoLogistics orderLogistics = new OrderInfoLogistics();
        // Must run before saveOrderInfoLogistics. It adds totQtyOut to the logistics already
        // stored for the order, so saving the new header first would count it twice. It also sets
        // the order status used by the calls below.
        getOrderInfoOrLogistics(orderLogistics, orderInfo, main, totQtyOut, orderLogisticsId, mqBackVo, orderTotalQty);

        // Built from the order after its new status has been set.
        OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
        // Saves the header, every detail row, and the changed order, item, gift and detail rows in
        // one call.
        orderInfoLogisticsService.saveOrderInfoLogistics(orderLogistics, list, orderInfo, itemsList, giftList, itemsDetailsList, null, ocOrderInfoStatus);

        saveLogs(orderInfoId);

        if(log.isInfoEnabled()){
            log.info("销售订单出库结果通知成功，订单编号为{}", sourceBillNo);
        }

        // A failure while sending the delivery message is logged and does not stop invoicing or
        // the later steps.
        try{
            //当状态为已发货时发送消息到沟通
            if(OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus())) {
                sendMsgContentBiz.orderDeliverySendMsg(orderInfo, orderLogistics.getExpressName(),
                        orderLogistics.getExpressNo(), infoItems);
            }
        }catch (Exception e){
            log.error("已发货通知失败{}",e.getMessage());
            e.printStackTrace();
        }


        //自动开票逻辑，发货
        CustomerInvoiceVO customerInvoiceVO = new CustomerInvoiceVO();
        try{
            customerInvoiceVO = autoInvoiceProcessorBiz.addInvoice(orderInfo.getId(), null, false);
        }catch (Exception e){
            e.printStackTrace();
            if(log.isErrorEnabled()){
                log.error("自动开票失败：{}",e.getMessage());
            }
        }

        //业务财务关联处理 业务生成应收费用
        try{
            //业务生成应收费用
            List<Long> orderLogisticsIds= new ArrayList<>();
            // The receivable expense covers only this shipment's logistics header, not earlier
            // ones.
            orderLogisticsIds.add(orderLogistics.getId());
            suppFcArExpenseBiz.saveFcArExpense(orderInfo, orderLogisticsIds, customerInvoiceVO);
        }catch (Exception e){
            log.error("自动开票或生成应收费用失败", e);
        }

        // The MQ status update runs last and outside any try, so its exception reaches the caller
        // after everything else has been saved.
        List<OrderInfo> infoList = new ArrayList<>();
        infoList.add(orderInfo);
        //主订单分销订单状态发送MQ
        orderInfoSendMqBiz.updateMcOrderStatusToSendMq(infoList);
    }

    /**
     * Creates fund-flow records for a shipped order. It reloads the order and acts only when the
     * stored status is 6, whatever status the passed object holds. When the order has capital or
     * payment rows, it calls generalBiz.createFtp twice with the same lists: first the
     * shipped-release scene with true, then the shipped-enter-account scene with false. Any
     * exception is logged, so the second call is skipped if the first throws, and the caller never
     * sees the failure.
     */
    public void createFtp(OrderInfo orderInfo){
        OrderInfo info = orderInfoService.getById(orderInfo.getId());

        // Integer.valueOf(6).equals returns false for a null status, so such orders also produce
        // no flows.
        if (!Integer.valueOf(6).equals(info.getStatus())) {
            //订单状态不为6时不生成流水
            return;
        }

        Long orderInfoId = orderInfo.getId();
        List<OrderInfoCapital> capitalList = ocOrderInfoCapitalService.queryByOrderId(orderInfoId);
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfoId);
        // Nothing is created when both lists are empty; one non-empty list is enough.
        if(CollUtil.isNotEmpty(capitalList) || CollUtil.isNotEmpty(paymentInfoList)) {
            try {
                // 订单发货释放
                generalBiz.createFtp(orderInfo, null, capitalList, paymentInfoList, CreateFtpSceneEnum.SHIPPED_RELEASE.getCode(), true);
                // 订单发货到账
                generalBiz.createFtp(orderInfo, null, capitalList, paymentInfoList, CreateFtpSceneEnum.SHIPPED_ENTER_ACCOUNT.getCode(), false);
            } catch (Exception e) {
                e.printStackTrace();
                log.error("生成流水失败:{}", e.getMessage());
            }
        }
    }

    /**
     * Last pass: places the leftover lines on detail rows whose isGift is "1". Each non-zero line
     * with the same SKU as a row that still has room ships the smaller of the line qty and the
     * unshipped qty. Rows are written with isGift 1 and isDetails "1". Quantity left on a line
     * after this pass is not handed on anywhere.
     */
    private void getItemsGiftDetailsList(List<OrderInfoItemsDetails> infoItemsDetailsList,
                                         List<OutResultItemMqVo> outResultGiftMqVoList, Long orderLogisticsId, Long orderInfoId,
                                         List<OrderInfoLogisticsDetails> list, List<OrderInfoItemsDetails> itemsDetailsList) {
        List<OrderInfoItemsDetails> giftDetailsList = infoItemsDetailsList.stream().filter(a->"1".equalsIgnoreCase(a.getIsGift())).collect(Collectors.toList());
        // Nothing to do when there are no gift detail rows or nothing was left over.
        if(CollUtil.isEmpty(giftDetailsList) || CollUtil.isEmpty(outResultGiftMqVoList)){
            return;
        }
        outResultGiftMqVoList.stream().forEach(vo->{
            giftDetailsList.stream().forEach(gift->{
                // vo's qty is read again for every row. After one row consumes the line, later
                // rows with the same SKU see only the remainder, and none at all once it reaches
                // zero.
                if (vo.getPsSkuCode().equals(gift.getPsSkuCode()) && BigDecimalUtil.isNotZero(vo.getQty())) {
                    if (BigDecimalUtils.lessThan(BigDecimal.valueOf(gift.getShipSkuQty()), BigDecimal.valueOf(gift.getSkuQty()))) {
                        OrderInfoLogisticsDetails logisticsDetails = new OrderInfoLogisticsDetails();
                        logisticsDetails.setId(idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class));
                        logisticsDetails.setPsSkuCode(gift.getPsSkuCode());
                        //发货数量取回调数量与当前订单明细未发货数量中的较小者
                        int notShipQty = gift.getSkuQty().intValue() - gift.getShipSkuQty().intValue();
                        int qty = BigDecimalUtils.greaterThan(vo.getQty(), BigDecimal.valueOf(notShipQty)) ? notShipQty: vo.getQty().intValue();
                        logisticsDetails.setSkuQty(qty);
                        logisticsDetails.setOcOrderInfoLogisticsId(orderLogisticsId);
                        logisticsDetails.setOcOrderInfoId(orderInfoId);
                        logisticsDetails.setIsGift(1);
                        logisticsDetails.setPsCostPrice(vo.getPriceCost());
                        logisticsDetails.setOutPrice(vo.getPriceOut());
                        // Out money is the line's out price times the quantity shipped to this
                        // row, not the line's whole quantity.
                        logisticsDetails.setOutMoney(BigDecimalUtil.multiply(vo.getPriceOut(), BigDecimal.valueOf(logisticsDetails.getSkuQty())));
                        logisticsDetails.setIsDetails("1");
                        logisticsDetails.setOid(gift.getId());

                        // The line is reduced so the same quantity cannot be placed on another
                        // row.
                        vo.setQty(BigDecimalUtil.subtract(vo.getQty(), BigDecimal.valueOf(qty)));
                        // The available-return qty grows by the same amount as the shipped qty,
                        // keeping both in step with the logistics row.
                        gift.setAvailableReturnQty(gift.getAvailableReturnQty() + qty);
                        gift.setShipSkuQty(gift.getShipSkuQty() + qty);

                        //回写物流表--详情
                        list.add(logisticsDetails);
                        //回写订单明细
                        itemsDetailsList.add(gift);
                    }
                }
            });
        });
    }


    /**
     * Second pass, over detail rows whose isGift is "0". For each line, every row with the same
     * SKU, a non-zero line qty and room left ships as much as fits, and the line's qty is reduced
     * in place. A line that matched no row is handed on whole. A line that overflowed a row is
     * handed on with its remainder at that moment. A fully consumed line is dropped. Price and
     * cost come from the line.
     */
    private void getItemsDetailsList(List<OrderInfoItemsDetails> infoItemsDetailsList, List<OutResultItemMqVo> outResultMqVoList,
                                     List<OutResultItemMqVo> outResultItemMqVoList, Long orderLogisticsId, Long orderInfoId,
                                     List<OrderInfoLogisticsDetails> list, List<OrderInfoItemsDetails> itemsDetailsList) {
        List<OrderInfoItemsDetails> goodsDetailsList = infoItemsDetailsList.stream().filter(a->"0".equalsIgnoreCase(a.getIsGift())).collect(Collectors.toList());
        for (OutResultItemMqVo vo : outResultMqVoList) {
            boolean flag = true;
            for (OrderInfoItemsDetails items : goodsDetailsList) {
                if (vo.getPsSkuCode().equals(items.getPsSkuCode()) && BigDecimalUtil.isNotZero(vo.getQty()) && BigDecimalUtils.lessThan(BigDecimal.valueOf(items.getShipSkuQty()), BigDecimal.valueOf(items.getSkuQty()))) {
                    if (!BigDecimalUtils.equal(BigDecimal.ZERO, vo.getQty())) {
                        flag = false;
                        int outQty;
                        //回调总数量大于当前订单明细可发货数量
                        if (BigDecimalUtils.greaterThan(vo.getQty().add(new BigDecimal(items.getShipSkuQty())), new BigDecimal(items.getSkuQty()))) {
                            outQty = items.getSkuQty() - items.getShipSkuQty();
                            int yetInQty = vo.getQty().intValue() - outQty;
                            vo.setQty(BigDecimal.valueOf(yetInQty));
                            // Only a non-zero remainder is handed on. vo is the same object, so a
                            // later row in this loop that takes more also lowers the qty the next
                            // pass sees.
                            if (!BigDecimalUtil.equals(BigDecimal.valueOf(yetInQty), BigDecimal.ZERO)) {
                                outResultItemMqVoList.add(vo);
                            }
                        } else {
                            // Fits entirely: the line's qty becomes 0, so later rows with the same
                            // SKU skip it through the isNotZero check.
                            outQty = vo.getQty().intValue();
                            int yetInQty = vo.getQty().intValue() - outQty;
                            vo.setQty(BigDecimal.valueOf(yetInQty));
                        }


                        OrderInfoLogisticsDetails logisticsDetails = new OrderInfoLogisticsDetails();
                        long logisticsDetailsId = idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class);
                        logisticsDetails.setId(logisticsDetailsId);
                        logisticsDetails.setPsSkuCode(items.getPsSkuCode());
                        logisticsDetails.setSkuQty(outQty);
                        logisticsDetails.setOcOrderInfoLogisticsId(orderLogisticsId);
                        logisticsDetails.setOcOrderInfoId(orderInfoId);
                        logisticsDetails.setIsGift(0);
                        logisticsDetails.setIsDetails("1");
                        logisticsDetails.setPsCostPrice(vo.getPriceCost());
                        logisticsDetails.setOutPrice(vo.getPriceOut());
                        logisticsDetails.setOutMoney(BigDecimalUtil.multiply(vo.getPriceOut(), BigDecimal.valueOf(logisticsDetails.getSkuQty())));
                        logisticsDetails.setOid(items.getId());
                        // The available-return qty and the shipped qty grow by the same outQty
                        // recorded on the logistics row.
                        items.setAvailableReturnQty(items.getAvailableReturnQty() + outQty);
                        items.setShipSkuQty(items.getShipSkuQty() + outQty);

                        //回写物流表--详情
                        list.add(logisticsDetails);
                        //回写订单明细
                        itemsDetailsList.add(items);
                    }
                }

            }
            // flag stays true only when no row matched; unmatched lines are handed on with their
            // qty unchanged.
            if (flag) {
                outResultItemMqVoList.add(vo);
            }
        }
    }


    /**
     * Finds the customer invoice info for an order and, when allowed, stores it as the order's
     * invoice and sends it through fcOrderInvoiceAdapter. It returns null without doing anything
     * when the order already has an invoice row. It also returns null when a personal payer has no
     * usable invoice data from the payer lookup. Otherwise it returns the looked-up info, even
     * when no row is saved because the order is not delivered or the config is off.
     */
    public CustomerInvoiceVO addInvoice(Long orderInfoId){
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        String allowInvoice = mdmAdapter.selectMdmSystemConfig("IS_ALLOW_AUTO_INVOICE");
        CustomerInvoiceVO customerInvoiceInfo = null;
        List<OrderInfoPaymentInfo> orderInfoPaymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfoId);
        // The payer is the first payment's payer name, or the customer name when there are no
        // payment rows. It is not trimmed here.
        String payer = CollUtil.isNotEmpty(orderInfoPaymentInfoList) ? orderInfoPaymentInfoList.get(0).getPayerName() : orderInfo.getCusCustomerName();
        OrderInfoInvoice oldOrderInfoInvoice = orderInfoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());
        if(ObjectUtil.isNull(oldOrderInfoInvoice)){
            CustomerInvoiceDTO dto = new CustomerInvoiceDTO();

            String payerTypeConfig =  mdmAdapter.selectMdmSystemConfig("OC_PAYER_TYPE");
            String[] split = payerTypeConfig.split(",");
            List<String> payerTypeConfigList = new ArrayList<>(Arrays.asList(split));
            // Blank entries are removed, so a config of "a,,b" gives the list ["a","b"].
            List<String> payerTypeConfigs = payerTypeConfigList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            //1公司 2个人
            int type = 1;
            if (CollUtil.isNotEmpty(orderInfoPaymentInfoList)) {
                dto.setCusCustomerId(orderInfo.getCusCustomerId());
                // 判断 是否 是付款人类型 个人
                for (String payerType : payerTypeConfigs) {
                    if (orderInfoPaymentInfoList.get(0).getPayerName().trim().contains(payerType)) {
                        type = 2;
                        break;
                    }
                }
                // A company title uses the customer name. A personal title uses the trimmed payer
                // name, which is replaced below by the title from the payer lookup.
                if (type == 1) {
                    dto.setInvoiceTitle(orderInfo.getCusCustomerName());
                } else {
                    dto.setInvoiceTitle(orderInfoPaymentInfoList.get(0).getPayerName().trim());
                }
            } else {
                dto.setCusCustomerId(orderInfo.getCusCustomerId());
                dto.setInvoiceTitle(orderInfo.getCusCustomerName());
                // Without payment rows, the customer name itself is tested against the configured
                // fragments.
                for (String payerType : payerTypeConfigs) {
                    if (orderInfo.getCusCustomerName().contains(payerType)) {
                        type = 2;
                        break;
                    }
                }
            }

            dto.setInvoiceTitleType(type);
            // For a personal payer, the title and invoice type come from the lookup by payer and
            // customer. A missing result, an empty title or a null invoice line returns null
            // before the customer invoice query.
            if (2==type) {
                QueryPayerDTO queryPayerDTO = new QueryPayerDTO();
                queryPayerDTO.setSettlementId(orderInfo.getCusCustomerId());
                queryPayerDTO.setSettlementType("1");
                queryPayerDTO.setPayer(payer);
                InvoiceVO invoiceVO = fcOutputInvoiceAdapter.getByPayer(queryPayerDTO);
                if(ObjectUtil.isNull(invoiceVO)) {
                    return null;
                }

                if(StringUtils.isEmpty(invoiceVO.getInvoiceTitle()) || null == invoiceVO.getInvoiceLine()){
                    return null;
                }
                dto.setInvoiceTitle(invoiceVO.getInvoiceTitle());
                dto.setInvoiceType(Integer.valueOf(invoiceVO.getInvoiceLine()));
            } else {
                // The company path sets isRule to 1 instead of taking data from the payer lookup.
                dto.setIsRule(1);
            }
            dto.setCustomerName(orderInfo.getCusCustomerName());
            dto.setPayerName(payer);

            // The query uses whichever title the branches above settled on.
            customerInvoiceInfo = cusAdapter.selectCustomerInvoiceByInvoiceTitle(dto);

            //只有 该配置开启时，才进行自动开票
            if (OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus()) && "1".equalsIgnoreCase(allowInvoice) && ObjectUtil.isNotNull(customerInvoiceInfo)) {
                OrderInfoInvoice orderInfoInvoice = new OrderInfoInvoice();
                // Properties with matching names are copied first. The lines after set the fields
                // whose names differ and replace the id with a new one.
                BeanUtils.copyProperties(customerInvoiceInfo, orderInfoInvoice);
                orderInfoInvoice.setId(idSequenceGenerator.generateId(OrderInfoInvoice.class));
                orderInfoInvoice.setCusInvoiceInfoId(customerInvoiceInfo.getId());
                orderInfoInvoice.setInvoiceType(customerInvoiceInfo.getInvoiceType());
                orderInfoInvoice.setInvoiceHead(String.valueOf(customerInvoiceInfo.getInvoiceTitleType()));
                orderInfoInvoice.setInvoiceHeadName(customerInvoiceInfo.getInvoiceTitle());
                orderInfoInvoice.setBankName(customerInvoiceInfo.getBank());
                orderInfoInvoice.setTaxpayerNo(customerInvoiceInfo.getTaxpayerIdentificationNo());
                orderInfoInvoice.setOcOrderInfoId(orderInfoId);
                // Set on the in-memory order before saveOrderInfoInvoice, which receives the order
                // together with the invoice row.
                orderInfo.setIsInvoice(1);

                //把orderInfoInvoice的属性给fcOrderInfoInvoiceDTO
                FcOrderInfoInvoiceDTO fcOrderInfoInvoiceDTO = new FcOrderInfoInvoiceDTO();
                // The outgoing DTO is copied before the save. isInvoice and the source bill number
                // are added to it afterwards.
                BeanUtil.copyProperties(orderInfoInvoice, fcOrderInfoInvoiceDTO);

                orderInfoInvoiceService.saveOrderInfoInvoice(orderInfoInvoice, orderInfo);
                //是否开票
                fcOrderInfoInvoiceDTO.setIsInvoice(String.valueOf(orderInfo.getIsInvoice()));
                //主订单编码
                fcOrderInfoInvoiceDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                fcOrderInvoiceAdapter.saveFcOrderInvoice(fcOrderInfoInvoiceDTO);
            }
        }

        return customerInvoiceInfo;
    }

    /**
     * Writes one order log entry per processed message, keyed by the order id as a string, with
     * bizType "4".
     */
    private void saveLogs(Long orderInfoId) {
        SaveLogDTO saveLogDTO = new SaveLogDTO();
        saveLogDTO.setIdName(String.valueOf(orderInfoId));
        saveLogDTO.setBizType("4");
        saveLogDTO.setValue("订单出库结果通知");
        orderLogApi.saveLog(saveLogDTO);
    }

    /**
     * Fills the logistics header from the message's main part and decides the order's new status.
     * It compares all shipped quantity, earlier plus this message, with the order total from
     * oaCallback. It only sets fields on orderLogistics and orderInfo; saving is left to the
     * caller.
     */
    private void getOrderInfoOrLogistics(OrderInfoLogistics orderLogistics, OrderInfo orderInfo,
                                                OutResultMqVo main, int totQtyOut, Long orderLogisticsId, OutResultMqBackBillVo mqBackVo, int orderTotalQty) {
        orderLogistics.setId(orderLogisticsId);
        orderLogistics.setCreateTime(new Date());
        orderLogistics.setOcOrderInfoId(orderInfo.getId());
        orderLogistics.setExpressCode(main.getLogisticsCode());
        orderLogistics.setExpressName(main.getLogisticsName());
        orderLogistics.setExpressNo(main.getLogisticNumber());
        orderLogistics.setSgBillNo(main.getBillNo());
        orderLogistics.setSgBillId(main.getId());
        orderLogistics.setSkuQty(totQtyOut);
        orderLogistics.setOutTime(main.getOutTime());
        orderLogistics.setOutAuditTime(main.getAuditTime());

        // Read before the new header is saved, so it holds only earlier shipments.
        List<OrderInfoLogistics> logisticsList = orderInfoLogisticsService.getOrderInfoLogisticsByOrderId(orderInfo.getId());
        int totalQty  = logisticsList.stream().mapToInt(OrderInfoLogistics::getSkuQty).sum() + totQtyOut;
        // Example: order total 10, earlier 4, now 3 gives 7 < 10, so the order becomes
        // PART_DELIVERY. If the message is a manual finish or main's isLast is 1, it becomes
        // delivered with isPartDelivery "1", since 10 > 7. Reaching 10 gives delivered without the
        // flag.
        if (totalQty < orderTotalQty && !mqBackVo.getIsManualFinish().equals(true) && !Integer.valueOf(1).equals(main.getIsLast())) {
            orderInfo.setStatus(OrderStatusEnum.PART_DELIVERY.getStatus());
        }else {
            orderInfo.setStatus(OrderStatusEnum.ALREADY_DELIVERYED.getStatus());
            orderInfo.setOutStoreNoticeStatus("4");
            if (orderTotalQty > totalQty) {
                orderInfo.setIsPartDelivery("1");
            }
        }
        // Each message overwrites the audit and ship times, so the order shows the latest
        // outbound.
        orderInfo.setOutAuditTime(main.getAuditTime());
        orderInfo.setShipTime(main.getOutTime());
        orderInfo.setUpdateTime(new Date());
    }

    /**
     * Third pass, over gift rows, skipping GROUP classify rows. It matches, splits and hands on
     * lines exactly like the detail pass, feeding outResultGiftMqVoList. Its rows carry mcType,
     * isGift 1 and isDetails "0".
     */
    private void getItemsGiftList(List<OrderInfoItemsGift> infoItemsGiftList, List<OutResultItemMqVo> outResultItemMqVoList, List<OutResultItemMqVo> outResultGiftMqVoList, Long orderLogisticsId, Long orderInfoId, List<OrderInfoLogisticsDetails> list, List<OrderInfoItemsGift> giftList) {
        for (OutResultItemMqVo vo : outResultItemMqVoList) {
            boolean flag = true;
            for (OrderInfoItemsGift items : infoItemsGiftList) {
                if(!OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())){
                    if (vo.getPsSkuCode().equals(items.getPsSkuCode()) && BigDecimalUtil.isNotZero(vo.getQty()) && BigDecimalUtils.lessThan(BigDecimal.valueOf(items.getShipSkuQty()), BigDecimal.valueOf(items.getSkuQty()))) {
                        if (!BigDecimalUtils.equal(BigDecimal.ZERO, vo.getQty())) {
                            flag = false;
                            int outQty;
                            //回调数量大于当前订单明细的可发货数量
                            if (BigDecimalUtils.greaterThan(vo.getQty().add(new BigDecimal(items.getShipSkuQty())), new BigDecimal(items.getSkuQty()))) {
                                outQty = items.getSkuQty() - items.getShipSkuQty();
                                int yetInQty = vo.getQty().intValue() - outQty;
                                vo.setQty(BigDecimal.valueOf(yetInQty));
                                if (!BigDecimalUtil.equals(BigDecimal.valueOf(yetInQty), BigDecimal.ZERO)) {
                                    outResultGiftMqVoList.add(vo);
                                }
                            } else {
                                outQty = vo.getQty().intValue();
                                int yetInQty = vo.getQty().intValue() - outQty;
                                vo.setQty(BigDecimal.valueOf(yetInQty));
                            }


                            OrderInfoLogisticsDetails logisticsDetails = new OrderInfoLogisticsDetails();
                            long logisticsDetailsId = idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class);
                            logisticsDetails.setMcType(String.valueOf(items.getMcType()));
                            logisticsDetails.setId(logisticsDetailsId);
                            logisticsDetails.setPsSkuCode(items.getPsSkuCode());
                            logisticsDetails.setSkuQty(outQty);
                            logisticsDetails.setOcOrderInfoLogisticsId(orderLogisticsId);
                            logisticsDetails.setOcOrderInfoId(orderInfoId);
                            logisticsDetails.setIsGift(1);
                            logisticsDetails.setIsDetails("0");
                            logisticsDetails.setPsCostPrice(vo.getPriceCost());
                            logisticsDetails.setOutPrice(vo.getPriceOut());
                            logisticsDetails.setOutMoney(BigDecimalUtil.multiply(vo.getPriceOut(), BigDecimal.valueOf(logisticsDetails.getSkuQty())));
                            logisticsDetails.setOid(items.getId());
                            items.setAvailableReturnQty(items.getAvailableReturnQty() + outQty);
                            items.setShipSkuQty(items.getShipSkuQty() + outQty);

                            //回写物流表--详情
                            list.add(logisticsDetails);
                            //回写订单明细
                            giftList.add(items);
                        }
                    }
                }
            }
            if (flag) {
                outResultGiftMqVoList.add(vo);
            }
        }
    }

    /**
     * First pass, over order items, skipping GROUP classify rows. Matching, splitting and hand-off
     * follow the same rules as the detail pass, and leftovers go to the list read by the detail
     * pass. Rows are written with isGift 0 and isDetails "0". The message's own line objects are
     * changed here, so their qty no longer equals what the warehouse sent.
     */
    private void getItemsList(List<OrderInfoItems> infoItems, List<OutResultItemMqVo> itemMqVoList, List<OutResultItemMqVo> outResultItemMqVoList, Long orderLogisticsId, Long orderInfoId, List<OrderInfoLogisticsDetails> list, List<OrderInfoItems> itemsList) {
        for (OutResultItemMqVo vo : itemMqVoList) {
            boolean flag = true;
            for (OrderInfoItems items : infoItems) {
                if(!OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())){
                    if (vo.getPsSkuCode().equals(items.getPsSkuCode()) && BigDecimalUtil.isNotZero(vo.getQty()) && BigDecimalUtils.lessThan(BigDecimal.valueOf(items.getShipSkuQty()), BigDecimal.valueOf(items.getSkuQty()))) {
                        if (!BigDecimalUtils.equal(BigDecimal.ZERO, vo.getQty())) {
                            flag = false;
                            int outQty;
                            //回调数量大于订单明细可发货数量
                            if (BigDecimalUtils.greaterThan(vo.getQty().add(new BigDecimal(items.getShipSkuQty())), new BigDecimal(items.getSkuQty()))) {
                                outQty = items.getSkuQty() - items.getShipSkuQty();
                                int yetInQty = vo.getQty().intValue() - outQty;
                                vo.setQty(BigDecimal.valueOf(yetInQty));
                                if (!BigDecimalUtil.equals(BigDecimal.valueOf(yetInQty), BigDecimal.ZERO)) {
                                    outResultItemMqVoList.add(vo);
                                }
                            } else {
                                outQty = vo.getQty().intValue();
                                int yetInQty = vo.getQty().intValue() - outQty;
                                vo.setQty(BigDecimal.valueOf(yetInQty));
                            }


                            OrderInfoLogisticsDetails logisticsDetails = new OrderInfoLogisticsDetails();
                            long logisticsDetailsId = idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class);
                            logisticsDetails.setId(logisticsDetailsId);
                            logisticsDetails.setPsSkuCode(items.getPsSkuCode());
                            logisticsDetails.setSkuQty(outQty);
                            logisticsDetails.setOcOrderInfoLogisticsId(orderLogisticsId);
                            logisticsDetails.setOcOrderInfoId(orderInfoId);
                            logisticsDetails.setIsGift(0);
                            logisticsDetails.setIsDetails("0");
                            logisticsDetails.setPsCostPrice(vo.getPriceCost());
                            logisticsDetails.setOutPrice(vo.getPriceOut());
                            logisticsDetails.setOutMoney(BigDecimalUtil.multiply(vo.getPriceOut(), BigDecimal.valueOf(logisticsDetails.getSkuQty())));
                            logisticsDetails.setOid(items.getId());
                            items.setAvailableReturnQty(items.getAvailableReturnQty() + outQty);
                            items.setShipSkuQty(items.getShipSkuQty() + outQty);

                            //回写物流表--详情
                            list.add(logisticsDetails);
                            //回写订单明细
                            itemsList.add(items);
                        }
                    }
                }
            }
            // A line that matched no item is handed on unchanged, so the detail pass can still
            // place it.
            if (flag) {
                outResultItemMqVoList.add(vo);
            }
        }
    }

}
