/*
 * Sends sales orders to outside systems and drives their stock and shipping steps. pushOrderInfo
 * builds a DistributionOrderDTO from the order, its salesman, customer, payment rows and item and
 * gift lines, plus a freight line, and sends it through pushEcpAdapter, writing the outcome to the
 * order's push fields. createOutOrder reserves stock through sgOutAdapter and writes the warehouse
 * and sender fields that createOutNoticeForOrderToSg later reads. createOutNoticeForOrder picks
 * one of two routes from the b2c_switch setting: a notice through sgOutAdapter, or a push through
 * the OMS adapters that sends a main order and its additional orders as one group. The cancel
 * methods use the isOmsOutbound flag set by that push to pick which route to undo.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.api.model.vo.basic.FcCurrencyExchangeRateVO;
import com.valsalin.fc.model.dto.basic.FcCurrencyExchangeRateDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.goods.OrderItemsDetailsDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.info.PushOrderDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcCurrencyAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.mdm.SystemConfigInfo;
import com.valsalin.oc.service.adapter.oms.OmsOrderAdapter;
import com.valsalin.oc.service.adapter.oms.OmsWharfAdapter;
import com.valsalin.oc.service.adapter.order.PushEcpAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderOutStoreNoticeStatusEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.OutStockErrorEnum;
import com.valsalin.oc.service.enums.PlatOrderStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.DateUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.oms.oc.model.dto.OcOrderCancelDto;
import com.valsalin.oms.oc.model.dto.wharf.PlatformOrderDTO;
import com.valsalin.oms.oc.model.dto.wharf.PlatformOrderItemDTO;
import com.valsalin.oms.oc.model.dto.wharf.PlatformOrderPayInfoDTO;
import com.valsalin.oms.wharf.model.dto.down.QueryOrderDto;
import com.valsalin.oms.wharf.model.dto.pull.MappingDataDto;
import com.valsalin.oms.wharf.model.dto.pull.PlatformDataPullDto;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.sg.basic.model.common.OutEnum;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.api.model.vo.SgOutBillVo;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;
import com.valsalin.sg.itface.model.dto.out.SgOutBillDto;
import com.valsalin.sg.itface.model.dto.out.SgOutItemSaveDto;
import com.valsalin.sg.itface.model.dto.out.SgOutMainDto;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillCleanVo;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillVoidVo;
import com.valsalin.sg.store.model.dto.send.SgSendBillCleanDto;
import com.valsalin.sg.store.model.dto.send.SgSendBillVoidDto;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillSaveVo;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillVoidVo;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesBillSaveDto;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesBillVoidDto;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesItemSaveDto;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesSaveDto;
import com.valsalin.tic.model.dto.ecp.CancelOrderDTO;
import com.valsalin.tic.model.dto.ecp.DistributionOrderDTO;
import com.valsalin.tic.model.dto.ecp.DistributionOrderDetailsDTO;
import com.valsalin.tic.model.dto.ecp.PayWayDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * A Spring singleton with no mutable fields of its own. All state lives in the order tables and is
 * read and written through the injected repositories, so concurrent calls for the same order can
 * interleave their reads and updates.
 */
@Service
public class OrderInfoPushBiz {
    private static final Logger log = LoggerFactory.getLogger(OrderInfoPushBiz.class);

    /**
     * The central repository. Every status, push-result and warehouse change in this class is
     * written through it, either on the loaded OrderInfo or on a new OrderInfo that carries only
     * an id and the changed fields.
     */
    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    @Autowired
    private OrderInfoItemsServiceImpl orderInfoItemsService;

    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    @Autowired
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    @Autowired
    private OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;

    @Autowired
    private OrgAdapter orgAdapter;

    @Autowired
    private CusAdapter cusAdapter;

    /**
     * Both the order push and the order cancel go through the same pushToECP call. The request's
     * _functionname field picks the remote operation.
     */
    @Autowired
    private PushEcpAdapter pushEcpAdapter;

    @Autowired
    private PsAdapter psAdapter;

    @Autowired
    private MdmAdapter mdmAdapter;

    /**
     * Handles stock reservation (createOut), release (cleanSend), voiding (voidSend) and the
     * creation and voiding of out notices.
     */
    @Autowired
    private SgOutAdapter sgOutAdapter;


    /**
     * Used only to look up the reserved physical warehouse, so its contact and address can be
     * copied onto the order as sender data.
     */
    @Autowired
    private SgBasicAdapter sgBasicAdapter;

    @Autowired
    private OrderInfoAddressServiceImpl orderInfoAddressService;

    /**
     * Receives the grouped platform-order payload that pushOrderInfoToOms builds.
     */
    @Autowired
    private OmsWharfAdapter omsWharfAdapter;

    /**
     * Cancels a shipment that was issued through OMS, for one trade number or a whole
     * main-plus-additional group.
     */
    @Autowired
    private OmsOrderAdapter omsOrderAdapter;

    /**
     * Takes over stock reservation completely when an order appoints its own warehouse.
     */
    @Autowired
    private OrderInfoAppointDeliveryBiz deliveryBiz;

    /**
     * Receives the updated orders after a batch cancel and after a successful OMS push.
     */
    @Autowired
    private OrderInfoSendMqBiz orderInfoSendMqBiz;

    /**
     * Turns an out-of-stock list into a BasicsBatchVO when stock reservation fails in batch mode.
     */
    @Autowired
    private OrderInfoGeneralBiz generalBiz;

    /**
     * Collects per-order failures in batchCreateOutNoticeForOrder into the shared error id and
     * message lists.
     */
    @Autowired
    private BatchErrorMsgBiz errorMsgBiz;

    /**
     * Supplies the exchange-rate record that handlerOmsOrder uses to fill the payment currency
     * fields.
     */
    @Autowired
    private FcCurrencyAdapter fcCurrencyAdapter;

    /**
     * Writes order log entries of type "4" when an additional round ends or an OMS cancel asks for
     * logging.
     */
    @Autowired
    private LogBiz logBiz;

    /**
     * 订单推送
     * 1、调用存接口之前判断，当前订单是否已经推送过,如已推送，则禁止再次调用
     * 2、调用接口之前判断，当前订单是否可以支持
     * 3、订单推送时必传参数的验证(订单主数据、支付方式，支付方式表数据)
     * 4、商品项和赠品项处理
     * 5、物流项处理
     *
     * @param orderInfoId
     */
    @Async
    public void pushOrderInfo(Long orderInfoId) {
        // The checks here throw instead of returning. The order must exist, must not already hold
        // the push status that a success writes, and must have payCheckStatus 4.
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单查询失败");
        // A success sets pushStatus to 4, so an order pushed once is refused on any later call. A
        // failed push leaves status 3, so it can be retried.
        Assert.isTrue(!Integer.valueOf(4).equals(orderInfo.getPushStatus()), "当前订单已推送至客悦，请勿重复推送");
        Assert.isTrue(Integer.valueOf(4).equals(orderInfo.getPayCheckStatus()), "当前订单状态不支持推送客悦");
        // Building the DTO can throw before anything is sent. In that case the failure code and
        // remark have usually been saved on the order already, and the code below does not run.
        DistributionOrderDTO dto = this.getDistributionOrderDTO(orderInfo);
        dto.set_functionname("ecp.scm.wholesale.orderpush");
        log.info("订单推送数据为,{}", JSON.toJSON(dto));
        // The DTO is serialised to a JSON string and parsed back, so the adapter gets a generic
        // JSONObject built from the DTO's properties.
        ApiResponse<String> res = pushEcpAdapter.pushToECP(JSON.parseObject(JSON.toJSONString(dto)));
        if (res.isSuccess()) {
            //修改推送状态
            orderInfo.setPushStatus(4);
            orderInfo.setPushResCode("200");
            // pushNum is incremented on both success and failure, so it counts attempts, not
            // successful pushes.
            orderInfo.setPushNum(orderInfo.getPushNum() + 1);
            orderInfo.setUpdateTime(new Date());
            orderInfo.setPushRemark("推送成功");
        } else {
            // A remote rejection is recorded as code 801 with the remote description. The other
            // failure codes in this class are 800 (an exception message containing
            // "ErrorCode:800"), 802 (product), 803 (gift), 804 (salesman), 805 (customer), 806 (no
            // payment rows) and 807 (payment config missing).
            orderInfo.setPushStatus(3);
            orderInfo.setPushRemark(res.getDesc());
            orderInfo.setPushResCode("801");
            orderInfo.setPushNum(orderInfo.getPushNum() + 1);
        }
        // One write saves the result together with the third-party codes that vaildThirdCode
        // copied onto this same OrderInfo instance.
        orderInfoService.updateById(orderInfo);
    }

    /**
     * 取消订单下发发货通知
     * 调用取消订单下发出库通知接口
     *
     * @param orderInfo
     */
    public String cancelOutNotice(OrderInfo orderInfo, boolean isRefund) {
        // Returns null on success and a readable message otherwise. It never throws: any exception
        // from the cancel paths is logged and its message returned.
        try {
            //判断当前订单状态是否 可取消 发货通知
            if (!OrderStatusEnum.READY_TO_DELIVERY.getStatus().equals(orderInfo.getStatus())) {
                return "当前订单【" + orderInfo.getTradeOrderNo() + "】状态【" + OrderStatusEnum.getDescByValue(orderInfo.getStatus()) + "】不允许取消出库！";
            }
            // An order whose notice status is NO_NOTICE has nothing to cancel, so it is refused
            // instead of being sent to either system.
            if (OrderOutStoreNoticeStatusEnum.NO_NOTICE.getStatus().equals(orderInfo.getOutStoreNoticeStatus())) {
                return "当前订单【" + orderInfo.getTradeOrderNo() + "】通知状态【" + OrderOutStoreNoticeStatusEnum.getDescByStatus(orderInfo.getOutStoreNoticeStatus()) + "】不允许取消出库！";
            }
            //发货通知取消
            if (YesOrNoEnum.YesOrNoLettersEnum.YES.getCode().equalsIgnoreCase(orderInfo.getIsOmsOutbound())) {
                this.cancelShipOmsOrder(orderInfo, false);
            } else {
                this.cancelOutNoticeForOrderToSg(orderInfo, isRefund);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("取消出库通知异常:{}", AssertUtils.getExceptionMsg(e));
            return e.getMessage();
        }
        return null;
    }

    public DistributionOrderDTO getDistributionOrderDTO(OrderInfo orderInfo) {
        // vaildThirdCode runs first. It checks the salesman, customer and payment rows and builds
        // the header, so a failure there stops the build before any product lookup.
        Long orderInfoId = orderInfo.getId();
        PushOrderDTO dto = orderInfoService.getOrderInfoPushDTO(orderInfoId);
        DistributionOrderDTO distributionOrderDTO = this.vaildThirdCode(dto, orderInfo);
        List<DistributionOrderDetailsDTO> skuPushDTOList = new ArrayList<>();
        // Product and gift lines are loaded as separate lists of the same DTO type. Each list is
        // then matched by skuId against the product service's results for this customer.
        List<OrderItemsDetailsDTO> skuList = orderInfoItemsService.getSkuPushDTOList(orderInfoId);
        List<Long> skuIds = skuList.stream().map(OrderItemsDetailsDTO::getSkuId).collect(Collectors.toList());
        List<OrderItemsDetailsDTO> skuGiftList = orderInfoItemsGiftService.getSkuPushDTOGiftList(orderInfoId);
        List<Long> giftSkuIds = skuGiftList.stream().map(OrderItemsDetailsDTO::getSkuId).collect(Collectors.toList());
        //商品对象
        try {
            List<QueryInteriorSkuVO> skuInfoList = psAdapter.selectProducts(skuIds, orderInfo.getCusCustomerId());
            // Each line is compared with every product result. On a match with an empty
            // third-party code, the 802 failure is saved and an exception is thrown. It leaves the
            // forEach and lands in the catch below.
            skuList.stream().forEach(skuPushDTO -> skuInfoList.stream().forEach(skuInfo -> {
                if (skuPushDTO.getSkuId().equals(skuInfo.getSkuId())) {
                    if (StringUtils.isEmpty(skuInfo.getKyThirdPlatformCode())) {
                        orderInfo.setPushStatus(3);
                        orderInfo.setPushNum(orderInfo.getPushNum() + 1);
                        orderInfo.setPushRemark("商品编码为：" + skuPushDTO.getTradegoodsno() + "的第三方编码为空，无法推送");
                        orderInfo.setPushResCode("802");
                        orderInfoService.updateById(orderInfo);
                        throw new IllegalArgumentException("商品编码为：" + skuPushDTO.getTradegoodsno() + "的第三方编码为空，无法推送");
                    }
                    //需要第三方编码
                    skuPushDTO.setSku_code(skuInfo.getKyThirdPlatformCode());

                    // Product lines get oid "P"+id and gift lines get "G"+id. A product and a gift
                    // that share an id, say 15, still stay apart as "P15" and "G15".
                    skuPushDTO.setOid("P" +skuPushDTO.getId());
                }
            }));
            //赠品对象
            if (CollUtil.isNotEmpty(giftSkuIds)) {
                List<QueryInteriorSkuVO> giftPsSkuInfoList = psAdapter.selectProducts(giftSkuIds, orderInfo.getCusCustomerId());
                skuGiftList.stream().forEach(skuPushDTO -> giftPsSkuInfoList.stream().forEach(skuInfo -> {
                    if (skuPushDTO.getSkuId().equals(skuInfo.getSkuId())) {
                        if (StringUtils.isEmpty(skuInfo.getKyThirdPlatformCode())) {
                            orderInfo.setPushStatus(3);
                            orderInfo.setPushRemark("赠品编码为：" + skuPushDTO.getTradegoodsno() + "的第三方编码为空，无法推送");
                            orderInfo.setPushNum(orderInfo.getPushNum() + 1);
                            orderInfo.setPushResCode("803");
                            orderInfoService.updateById(orderInfo);
                            throw new IllegalArgumentException("赠品编码为：" + skuPushDTO.getTradegoodsno() + "的第三方编码为空，无法推送");
                        }
                        //需要第三方编码
                        skuPushDTO.setSku_code(skuInfo.getKyThirdPlatformCode());
                        skuPushDTO.setOid("G" +skuPushDTO.getId());
                    }
                }));

            }
            // The lists are joined only after both passes succeed. The detail order is: products,
            // then gifts, then the freight line added below.
            skuPushDTOList.addAll(skuList);
            skuPushDTOList.addAll(skuGiftList);
        }catch (Exception e){
            // handlerException always rethrows, so the code after this catch runs only when both
            // passes succeeded.
            this.handlerException(orderInfo,e.getMessage());
        }

        // A null logistics amount becomes 0. The freight line is added in every case, even when
        // the freight is zero.
        BigDecimal logisticsMoney = null != orderInfo.getLogisticsMoney() ? orderInfo.getLogisticsMoney() : new BigDecimal(0);
        //配置的运费
        skuPushDTOList.add(this.getSkuPushDTOForLogistics(logisticsMoney));
        distributionOrderDTO.setDetail(skuPushDTOList);
        return distributionOrderDTO;
    }

    public DistributionOrderDTO vaildThirdCode(PushOrderDTO dto, OrderInfo orderInfo) {
        /*将订单推送数据转换成 DistributionOrderDTO 对象  */
        DistributionOrderDTO orderInfoPushDTO = new DistributionOrderDTO();
        // copyProperties copies only properties whose names match. The snake_case receiver,
        // department and customer fields do not match PushOrderDTO's camelCase getters, so they
        // are set by hand.
        BeanUtils.copyProperties(dto, orderInfoPushDTO);
        orderInfoPushDTO.setReceiver_mobile(dto.getReceiverMobile());
        orderInfoPushDTO.setReceiver_name(dto.getReceiverName());
        orderInfoPushDTO.setDepartment_code(dto.getDepartmentCode());
        orderInfoPushDTO.setCustomer_code(dto.getCustomerCode());
        orderInfoPushDTO.setReceiver_address(dto.getReceiverAddress());
        orderInfoPushDTO.setReceiver_city(dto.getReceiverCity());
        orderInfoPushDTO.setReceiver_state(dto.getReceiverState());
        orderInfoPushDTO.setReceiver_district(dto.getReceiverDistrict());
        orderInfoPushDTO.setReceiver_phone(dto.getReceiverPhone());
        orderInfoPushDTO.setReceiver_zip(dto.getReceiverZip());
        if (log.isDebugEnabled()) {
            log.debug("订单推送，查询订单主数据为：{}", JSON.toJSONString(orderInfoPushDTO));
        }
        // The salesman must exist and have both a third-party code and a third-party department
        // code. Otherwise code 804 is saved and the push stops.
        try {
            //业务员信息
            SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
            salesmanDetailDTO.setId(orderInfo.getOrgSalesmanId());
            SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
            if (!ObjectUtil.isNotNull(orgUser) || !StringUtils.isNotEmpty(orgUser.getThirdPlatformCode()) || !StringUtils.isNotEmpty(orgUser.getThirdDeptCode())) {
                orderInfo.setPushStatus(3);
                orderInfo.setPushRemark("订单业务员或业务员部门第三方编码为空，无法推送");
                orderInfo.setPushNum(orderInfo.getPushNum() + 1);
                orderInfo.setPushResCode("804");
                orderInfoService.updateById(orderInfo);
                throw new IllegalArgumentException("订单业务员或业务员部门第三方编码为空，无法推送");
            }
            orderInfoPushDTO.setSalesman_code(orgUser.getThirdPlatformCode());
            orderInfoPushDTO.setSalesman(orgUser.getName());

            // This replaces the department_code copied from PushOrderDTO above with the salesman's
            // own third-party department code.
            orderInfoPushDTO.setDepartment_code(orgUser.getThirdDeptCode());

            orderInfo.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());

            orderInfo.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());

            orderInfoPushDTO.setOrdertype_code(orgUser.getThirdCauseDeptCode());

            // The salesman's third-party codes are saved on the order right away, so they remain
            // even if a later check fails.
            orderInfoService.updateById(orderInfo);
        }catch (Exception e){
            this.handlerException(orderInfo,e.getMessage());
        }

        try {
            //客户
            CustomerVO customerInfo = cusAdapter.selectCustomerInfo(orderInfo.getCusCustomerId());
            if (!ObjectUtil.isNotNull(customerInfo) || !StringUtils.isNotEmpty(customerInfo.getCustomerCode())) {
                orderInfo.setPushStatus(3);
                orderInfo.setPushRemark("客户第三方编码为空，无法推送");
                orderInfo.setPushResCode("805");
                orderInfo.setPushNum(orderInfo.getPushNum() + 1);
                orderInfoService.updateById(orderInfo);
                throw new IllegalArgumentException("客户第三方编码为空，无法推送");
            }
            orderInfoPushDTO.setCustomer_code(customerInfo.getCustomerCode());
            orderInfo.setCusCustomerThirdCode(customerInfo.getCustomerCode());
            orderInfoService.updateById(orderInfo);
        }catch (Exception e){
            this.handlerException(orderInfo,e.getMessage());
        }
        orderInfoPushDTO.setReceiver_mobile(orderInfoPushDTO.getReceiver_mobile());
        orderInfoPushDTO.setReceiver_phone(orderInfoPushDTO.getReceiver_phone());
        //按支付方式读取订单支付信息
        List<PushOrderDTO> pushOrderDTOList = orderInfoPaymentInfoService.selectPayWayListByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(pushOrderDTOList)){
            orderInfoPushDTO.setRemitter(pushOrderDTOList.get(0).getRemitter());
            orderInfoPushDTO.setFimemo(pushOrderDTOList.get(0).getFimemo());
            List<PayWayDTO> payWayDTOList = new ArrayList<>();
            pushOrderDTOList.stream().forEach(pushOrderDTO -> {
                String amount = pushOrderDTO.getAmount();
                PayWayDTO payWayDTO = new PayWayDTO();
                // Each payment type becomes a config key. Type 1 and 2 map to the two ON_LINE
                // keys. Type 3 uses offlineType 1, 2 or 3 to pick the WX, ALIPAY or BANK_CARD
                // OFF_LINE key. Any other combination adds an empty PayWayDTO to the list.
                if (StringUtils.equalsIgnoreCase("1",pushOrderDTO.getPayType().toString())){
                    payWayDTO = getPayWayDTO("ON_LINE_WX_PAY_CODE",amount,orderInfo);
                }else if (StringUtils.equalsIgnoreCase("2",pushOrderDTO.getPayType().toString())){
                    payWayDTO = getPayWayDTO("ON_LINE_ALIPAY_CODE",amount,orderInfo);
                }else if (StringUtils.equalsIgnoreCase("3",pushOrderDTO.getPayType().toString())){
                    if (StringUtils.equalsIgnoreCase("1",pushOrderDTO.getOfflineType().toString())){
                        payWayDTO = getPayWayDTO("OFF_LINE_WX_PAY_CODE",amount,orderInfo);
                    }else if (StringUtils.equalsIgnoreCase("2",pushOrderDTO.getOfflineType().toString())){
                        payWayDTO = getPayWayDTO("OFF_LINE_ALIPAY_CODE",amount,orderInfo);
                    }else if (StringUtils.equalsIgnoreCase("3",pushOrderDTO.getOfflineType().toString())){
                        payWayDTO = getPayWayDTO("OFF_LINE_BANK_CARD_PAY_CODE",amount,orderInfo);
                    }
                }
                payWayDTOList.add(payWayDTO);
            });
            orderInfoPushDTO.setTenderlist(payWayDTOList);
        }else{
            // With no payment rows, code 806 is saved and the exception is thrown directly, not
            // through handlerException.
            orderInfo.setPushStatus(3);
            orderInfo.setPushRemark("订单支付信息数据不存在，无法推送");
            orderInfo.setPushResCode("806");
            orderInfo.setPushNum(orderInfo.getPushNum() + 1);
            orderInfoService.updateById(orderInfo);
            throw new IllegalArgumentException("订单支付信息数据不存在，无法推送");
        }
        // The warehouse and express codes come from MDM system config. isoccupancy is always sent
        // as 1.
        orderInfoPushDTO.setStore_code(mdmAdapter.selectMdmSystemConfig("KY_STOREHOUSE_CODE"));
        orderInfoPushDTO.setExpress_code(mdmAdapter.selectMdmSystemConfig("KY_LOGISTICS_CODE"));
        orderInfoPushDTO.setIsoccupancy(1);
        return orderInfoPushDTO;
    }

    public DistributionOrderDetailsDTO getSkuPushDTOForLogistics(BigDecimal logisticsMoney) {
        /*系统配置的运费信息 logisticsMoney */
        DistributionOrderDetailsDTO skuPushDTO = new DistributionOrderDetailsDTO();
        // The freight line uses a configured SKU code with quantity 1. Every price and amount
        // field therefore equals the freight: 12.50 freight gives unitprice, price and amount all
        // 12.50. It is marked as not a gift.
        String freightSkuCode = mdmAdapter.selectMdmSystemConfig("KY_FREIGHT_SKU_CODE");
        skuPushDTO.setSku_code(freightSkuCode);
        skuPushDTO.setQty(1);
        skuPushDTO.setIsgift(0);
        skuPushDTO.setUnitprice(logisticsMoney);
        skuPushDTO.setCurrentprice(logisticsMoney);
        skuPushDTO.setCurrentamount(logisticsMoney);
        skuPushDTO.setPrice(logisticsMoney);
        skuPushDTO.setAmount(logisticsMoney);
        skuPushDTO.setNote("运费");
        return skuPushDTO;
    }

    private void handlerException(OrderInfo orderInfo,String msg){
        // Only messages containing "ErrorCode:800" are saved here as code 800. The 802–805 checks
        // save their own code before throwing, so their messages pass through without a second
        // write.
        if (msg.contains("ErrorCode:800")){
            orderInfo.setPushStatus(3);
            orderInfo.setPushResCode("800");
            orderInfo.setPushRemark(msg);
            orderInfo.setPushNum(orderInfo.getPushNum() + 1);
            orderInfoService.updateById(orderInfo);
        }
        // Always throws, including after the 800 write. Callers treat reaching this method as the
        // end of the push.
        throw new IllegalArgumentException(msg);
    }

    /**
     * 获取订单支付方式交易编码信息
     * @param key
     * @param amount
     * @param orderInfo
     * @return
     */
    private PayWayDTO getPayWayDTO(String key, String amount , OrderInfo orderInfo){
        PayWayDTO payWayDTO = new PayWayDTO();
        // The config row gives the tender code (its value) and the tender name. A missing row
        // saves code 807 and throws. That stops the payment loop and vaildThirdCode with it.
        SystemConfigInfo configInfo = mdmAdapter.selectMdmSystemConfigByKey(key);
        if (ObjectUtil.isNotNull(configInfo)){
            payWayDTO.setTendercode(configInfo.getValue());
            payWayDTO.setTendername(configInfo.getSystemConfigName());
            payWayDTO.setAmount(amount);
        }else{
            orderInfo.setPushStatus(3);
            orderInfo.setPushRemark("订单支付方式获取失败，无法推送");
            orderInfo.setPushResCode("807");
            orderInfo.setPushNum(orderInfo.getPushNum() + 1);
            orderInfoService.updateById(orderInfo);
            throw new IllegalArgumentException("订单支付方式获取失败，无法推送");
        }
        return payWayDTO;
    }

    /**
     * 取消订单同步至客悦
     *
     * @param orderInfoId
     * @return
     */
    public ApiResponse<String> cancelOrderPushEcp(Long orderInfoId, String reason) {
        // Unlike pushOrderInfo, this changes no fields on the order. It only sends the trade
        // number and reason and returns the remote response to the caller.
        Assert.isTrue(ObjectUtil.isNotNull(orderInfoId), "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
        CancelOrderDTO cancelOrderDTO = new CancelOrderDTO();
        cancelOrderDTO.setTid(orderInfo.getTradeOrderNo());
        cancelOrderDTO.setReason(reason);
        cancelOrderDTO.set_functionname("ecp.scm.wholesale.cancelorder");
        ApiResponse<String> res = pushEcpAdapter.pushToECP(JSON.parseObject(JSON.toJSONString(cancelOrderDTO)));
        if (log.isInfoEnabled()) {
            log.info("取消订单返回值为：{}", JSON.toJSONString(res));
        }
        return res;
    }

    public ApiResponse<BasicsBatchVO> createOutOrder(OrderInfo orderInfo, boolean isBatch, Boolean isPc) {
        // Only orders with isOccupyStore "0" are reserved. Any other value returns an empty
        // success with no remote call, so a repeated call does not reserve twice.
        if (/*只处理未占用库存的订单*/StringUtils.equalsIgnoreCase("0", orderInfo.getIsOccupyStore())){
            CustomerVO customerVO = cusAdapter.selectCustomerInfo(orderInfo.getCusCustomerId());
            List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());
            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());
            List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfo.getId());

            //有效期冗余天数
            int effectiveRedundantDays = 0;
            //从客户扩展属性读取允许发货冗余天数，不存在或无效时按 0 处理
            if (customerVO != null && customerVO.getCustomerExtend() != null && customerVO.getCustomerExtend().getCusCustomerExtendValue() != null) {
                // The allowed shipping margin in days is read from the customer's extend JSON.
                // NumberUtil.parseInt falls back to 0, so "15" gives 15 while a missing or
                // non-numeric value gives 0.
                String sapLTTSValue = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_sales_YY1_LTTS_cco");
                effectiveRedundantDays = NumberUtil.parseInt(sapLTTSValue, 0);
            } else {
                log.warn("CustomerVO.Null.LLTS.Value.Null");
            }

            // An order with an appointed warehouse is handed whole to deliveryBiz with the same
            // lines and margin. Nothing else in this method runs for it.
            if (StringUtils.equalsIgnoreCase("1", orderInfo.getIsAppointWarehouse())) {
                return deliveryBiz.generalOccupySend(orderInfo, itemsList, giftList, detailsList, effectiveRedundantDays, isBatch, isPc);
            }

            SgOutBillDto dto = new SgOutBillDto();
            SgOutMainDto main = new SgOutMainDto();
            // Product, gift and combination-detail lines become one reservation line per SKU, with
            // quantities summed.
            List<SgOutItemSaveDto> itemList = this.getItemList(itemsList, giftList, detailsList);
            main.setSourceBillId(orderInfo.getId());
            main.setSourceBillNo(orderInfo.getTradeOrderNo());
            main.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
            main.setMdmDepartmentId(orderInfo.getOrgSalesmanCauseDeptId());
            main.setMdmChildDepartmentId(orderInfo.getOrgSalesmanDeptId());
            main.setRemark(orderInfo.getRemark());
            main.setServiceNode(ServiceNodeEnum.SALE_OUT_CONFIRM.getCode());
            main.setSourceCode(orderInfo.getTradeOrderNo());
            main.setBuyerNick(orderInfo.getCusCustomerName());
            main.setShopId(orderInfo.getPsStoreId());
            main.setShopTitle(orderInfo.getPsStoreName());
            //业务类型取系统配置的策略值
            String isOpenPolicy = mdmAdapter.selectMdmSystemConfig("order_info_is_open_policy");
            if (OrderSourceEnum.MANUAL_SOURCE.getStatus().equals(orderInfo.getOrderSource()) || !StringUtils.equalsIgnoreCase(isOpenPolicy, "1")) {
                main.setBusinessType(Integer.valueOf(mdmAdapter.selectMdmSystemConfig("order_info_policy_default_value")));
            } else {
                main.setBusinessType(Integer.valueOf(mdmAdapter.selectMdmSystemConfig("order_info_policy_self_place_value")));
            }
            //分销客户
            main.setCusCustomerId(orderInfo.getCusCustomerId());
            main.setCusCustomerCode(orderInfo.getCusCustomerCode());
            main.setOrgSalesmanId(String.valueOf(orderInfo.getOrgSalesmanId()));
            main.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());

            main.setDestMdmCompanyId(orderInfo.getMdmBelongCompanyId());
            main.setOrderTime(orderInfo.getCreateTime());
            // The salesman is stamped on each line after merging, so every merged line carries the
            // order's salesman.
            itemList.stream().forEach(a -> {
                a.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
                a.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());
            });

            dto.setMain(main);
            dto.setItemList(itemList);
            //有效期冗余天数
            dto.setRedundantDays(effectiveRedundantDays);
            //有效期标签
            dto.setEffectiveLabel(orderInfo.getDeliveryExpiryDate());
            ApiResponse<SgOutBillVo> res = sgOutAdapter.createOut(dto);
            // Success requires both a success flag and returned content. The content supplies the
            // physical warehouse the stock was reserved in.
            if (res.isSuccess() && ObjectUtil.isNotNull(res.getContent())) {
                SgOutBillVo vo = BeanUtil.toBean(res.getContent(), SgOutBillVo.class);
                // A new OrderInfo carrying only the id and changed fields is written. The
                // passed-in orderInfo keeps its old warehouse and occupancy values.
                OrderInfo updateOrder = new OrderInfo();
                updateOrder.setId(orderInfo.getId());
                updateOrder.setUpdateTime(new Date());
                updateOrder.setIsOccupyStore("1");
                updateOrder.setSgWarehouseId(vo.getCpCPhyWarehouseId());
                updateOrder.setSgWarehouseCode(vo.getCpCPhyWarehouseEcode());
                updateOrder.setSgWarehouseName(vo.getCpCPhyWarehouseEname());
                updateOrder.setSgWarehouseDescription("库存占用成功");
                orderInfoService.updateById(updateOrder);
                //物流发货时，用占用的实体仓信息回填寄件人
                if ((StringUtils.equalsIgnoreCase(OrderEnum.IsSKinShipping.NO.getValue(), orderInfo.getIsSkinShipping()) || StringUtils.equalsIgnoreCase(OrderEnum.IsSKinShipping.SKIN_SHIP.getValue(), orderInfo.getIsSkinShipping())) &&
                        StringUtils.equalsIgnoreCase(OrderEnum.ShippingMethod.LOGISTICS.getValue(), orderInfo.getShippingMethod())){
                    List<Long> ids = new ArrayList<>();
                    ids.add(updateOrder.getSgWarehouseId());
                    try{
                        // Any failure in the warehouse lookup, including an empty result, releases
                        // the reservation just made through voidSend. It then fails with code 201,
                        // so the order does not stay reserved without sender data.
                        List<SgWarehouseVo> sgWarehouseVoList = sgBasicAdapter.batchQueryById(ids);
                        if (CollUtil.isNotEmpty(sgWarehouseVoList)){
                            SgWarehouseVo sgWarehouseVo = sgWarehouseVoList.get(0);
                            updateOrder.setSenderName(sgWarehouseVo.getContactName());
                            if (StringUtils.isNotEmpty(sgWarehouseVo.getMobilePhoneNum())){
                                String phone = sgWarehouseVo.getMobilePhoneNum();
                                updateOrder.setSenderPhone(phone);
                                // The hashed phone holds StringUtil.bytesToHexString of the
                                // phone's bytes in the platform default charset. The masked phone
                                // holds the desensitization result.
                                updateOrder.setSenderHashPhone(StringUtil.bytesToHexString(phone.getBytes()));
                                updateOrder.setSenderTomiPhone(StringUtil.desensitization(phone));
                            }
                            // The mobile fields copy the phone fields, so they stay null when the
                            // warehouse has no mobile number.
                            updateOrder.setSenderMobile(updateOrder.getSenderPhone());
                            updateOrder.setSenderHashMobile(updateOrder.getSenderHashPhone());
                            updateOrder.setSenderTomiMobile(updateOrder.getSenderTomiPhone());

                            updateOrder.setSenderRegionProvinceId(sgWarehouseVo.getSellerProvinceId());
                            updateOrder.setSenderRegionProvinceName(sgWarehouseVo.getSellerProvinceName());
                            updateOrder.setSenderRegionCityId(sgWarehouseVo.getSellerCityId());
                            updateOrder.setSenderRegionCityName(sgWarehouseVo.getSellerCityName());
                            updateOrder.setSenderRegionAreaId(sgWarehouseVo.getSellerAreaId());
                            updateOrder.setSenderRegionAreaName(sgWarehouseVo.getSellerAreaName());
                            updateOrder.setSenderAddress(sgWarehouseVo.getSendAddress());
                            // A second partial update adds the sender fields on top of the
                            // occupancy update saved above.
                            orderInfoService.updateById(updateOrder);
                        }else{
                            //解除占用
                            this.voidSend(orderInfo.getId());
                            AssertUtils.throwMsg("查询实体仓失败,实体仓编号为：" + orderInfo.getSgWarehouseCode() , 201);
                        }
                    }catch (Exception e){
                        //解除占用
                        this.voidSend(orderInfo.getId());
                        AssertUtils.throwMsg("查询实体仓失败,错误信息为："+e.getMessage() , 201);
                    }
                }

            } else {
                // On failure, only the remote description is saved to sgWarehouseDescription.
                // isOccupyStore stays "0", so the order can be reserved again.
                OrderInfo updateOrder = new OrderInfo();
                updateOrder.setId(orderInfo.getId());
                updateOrder.setUpdateTime(new Date());
                updateOrder.setSgWarehouseDescription(res.getDesc());
                orderInfoService.updateById(updateOrder);
                SgOutBillVo content = res.getContent();
                //批量时返回缺货明细
                if (isBatch && content != null && CollUtil.isNotEmpty(content.getOutStockItemList())) {
                    return generalBiz.suppStorageResult(itemList.size(), content.getOutStockItemList(), isPc, orderInfo.getId());
                }
                // The PC caller gets the OutStockErrorEnum text for the remote code. Other callers
                // get a message with the trade number and remote description. Both fail with code
                // 201.
                AssertUtils.throwMsg(isPc ? OutStockErrorEnum.getDescribeByValue(res.getCode()) :
                        "订单【" + orderInfo.getTradeOrderNo() + "】占用库存失败，失败原因：" + res.getDesc(), 201);
            }
        }
        // Reached after a successful reservation or when the order was already reserved.
        return ApiResponse.success(new BasicsBatchVO());
    }

    /**
     * 组装库存占用明细
     */
    private List<SgOutItemSaveDto> getItemList(List<OrderInfoItems> itemsList, List<OrderInfoItemsGift> giftList, List<OrderInfoItemsDetails> detailsList) {
        List<SgOutItemSaveDto> itemSaveDtoList = new ArrayList<>();

        if (CollUtil.isNotEmpty(itemsList)) {
            for (OrderInfoItems item : itemsList) {
                // Classify "4" lines are not sent themselves. Their detail rows with the same item
                // id and gift flag ("0" for products, "1" for gifts) are sent instead.
                if (StringUtils.equalsIgnoreCase("4", item.getPsSpuClassify().toString())) {
                    //组合商品处理,处理明细即可
                    this.handlerCombineSpu(item.getId(), "0", detailsList, itemSaveDtoList);
                    continue;
                }
                //商品项
                SgOutItemSaveDto itemSaveDto = new SgOutItemSaveDto();
                itemSaveDto.setSourceBillItemId(item.getId());
                // When a package unit quantity is set, the stock quantity is lines times units, so
                // 3 packages of 12 reserve 36. Otherwise skuQty is used as is.
                BigDecimal skuQty = BigDecimal.valueOf(item.getSkuQty());
                if (item.getSkuPackageUnitQty() != null) {//如果包装数量不为空则计算计量数量
                    BigDecimal skuPackageUnitQty = BigDecimal.valueOf(item.getSkuPackageUnitQty());
                    skuQty = skuQty.multiply(skuPackageUnitQty);
                }
                itemSaveDto.setQty(skuQty); //skuQty*skuPackageUnitQty
                itemSaveDto.setPsPackageUnitQty(item.getSkuPackageUnitQty());
                itemSaveDto.setPsSkuId(item.getPsSkuId());
                itemSaveDto.setPsSkuCode(item.getPsSkuCode());
                itemSaveDto.setPsProId(item.getPsSpuId());
                itemSaveDto.setPsProCode(item.getPsSpuCode());
                itemSaveDto.setPsProName(item.getPsSpuName());
                itemSaveDto.setPsBrandId(item.getPsBrandId());
                itemSaveDto.setPsBrandCode(item.getPsBrandCode());
                itemSaveDto.setPsBrandName(item.getPsBrandName());
                itemSaveDto.setPsSpec1Id(item.getPsSkuId());
                itemSaveDto.setPsSpec1Code(item.getPsSkuCode());
                itemSaveDto.setPsSpec1Name(item.getPsSkuName());

                itemSaveDto.setPsProClassify(item.getPsSpuClassify());
                itemSaveDto.setBarCode(item.getPsBarCode());
                itemSaveDto.setWmsThirdCode(item.getPsWmsSkuThirdCode());
                itemSaveDtoList.add(itemSaveDto);
            }
        }
        if (CollUtil.isNotEmpty(giftList)) {
            //赠品项
            for (OrderInfoItemsGift gift : giftList) {
                if (StringUtils.equalsIgnoreCase("4", gift.getPsSpuClassify().toString())) {
                    //组合商品处理,处理明细即可
                    this.handlerCombineSpu(gift.getId(), "1", detailsList, itemSaveDtoList);
                    continue;
                }
                SgOutItemSaveDto itemSaveDto = new SgOutItemSaveDto();
                itemSaveDto.setSourceBillItemId(gift.getId());
                BigDecimal skuQty = BigDecimal.valueOf(gift.getSkuQty());
                if (gift.getSkuPackageUnitQty() != null) {//如果包装数量不为空则计算计量数量
                    BigDecimal skuPackageUnitQty = BigDecimal.valueOf(gift.getSkuPackageUnitQty());
                    skuQty = skuQty.multiply(skuPackageUnitQty);
                }
                itemSaveDto.setQty(skuQty); //skuQty*skuPackageUnitQty
                itemSaveDto.setPsPackageUnitQty(gift.getSkuPackageUnitQty());
                itemSaveDto.setPsSkuId(gift.getPsSkuId());
                itemSaveDto.setPsSkuCode(gift.getPsSkuCode());
                itemSaveDto.setPsProId(gift.getPsSpuId());
                itemSaveDto.setPsProCode(gift.getPsSpuCode());
                itemSaveDto.setPsProName(gift.getPsSpuName());
                itemSaveDto.setPsBrandId(gift.getPsBrandId());
                itemSaveDto.setPsBrandCode(gift.getPsBrandCode());
                itemSaveDto.setPsBrandName(gift.getPsBrandName());
                itemSaveDto.setPsSpec1Id(gift.getPsSkuId());
                itemSaveDto.setPsSpec1Code(gift.getPsSkuCode());
                itemSaveDto.setPsSpec1Name(gift.getPsSkuName());
                itemSaveDto.setPsProClassify(gift.getPsSpuClassify());
                itemSaveDto.setBarCode(gift.getPsBarCode());
                itemSaveDto.setWmsThirdCode(gift.getPsWmsSkuThirdCode());
                itemSaveDtoList.add(itemSaveDto);
            }
        }
        //排重,将相同的商品合并一下
        return new ArrayList<>(itemSaveDtoList.stream().collect(Collectors.toMap(SgOutItemSaveDto::getPsSkuId, a -> a, (o1, o2) -> {
            o1.setQty(o1.getQty().add(o2.getQty()));
            return o1;
        })).values());
    }

    /**
     * 组合商品处理占用库存
     */
    private void handlerCombineSpu(Long itemId, String isGift, List<OrderInfoItemsDetails> detailsList, List<SgOutItemSaveDto> sendItemSaveDtoList) {
        // Detail rows are matched by gift flag and parent item id. Their skuQty is used as is,
        // without the package-unit multiplication applied to ordinary lines.
        detailsList.stream().forEach(item -> {
            if (isGift.equalsIgnoreCase(item.getIsGift()) && itemId.equals(item.getOcOrderInfoItemsId())) {
                SgOutItemSaveDto itemSaveDto = new SgOutItemSaveDto();
                itemSaveDto.setSourceBillItemId(item.getId());
                itemSaveDto.setQty(BigDecimal.valueOf(item.getSkuQty()));
                itemSaveDto.setSourceBillItemId(item.getId());
                itemSaveDto.setPsSkuId(item.getPsSkuId());
                itemSaveDto.setPsSkuCode(item.getPsSkuCode());
                itemSaveDto.setPsProId(item.getPsSpuId());
                itemSaveDto.setPsProCode(item.getPsSpuCode());
                itemSaveDto.setPsProName(item.getPsSpuName());
                itemSaveDto.setPsBrandId(item.getPsBrandId());
                itemSaveDto.setPsBrandCode(item.getPsBrandCode());
                itemSaveDto.setPsBrandName(item.getPsBrandName());
                itemSaveDto.setPsSpec1Id(item.getPsSkuId());
                itemSaveDto.setPsSpec1Code(item.getPsSkuCode());
                itemSaveDto.setPsSpec1Name(item.getPsSkuName());
                itemSaveDto.setPsProClassify(item.getPsSpuClassify());
                itemSaveDto.setBarCode(item.getPsBarCode());
                itemSaveDto.setWmsThirdCode(item.getPsWmsSkuThirdCode());
                sendItemSaveDtoList.add(itemSaveDto);
            }
        });
    }


    /**
     * 释放订单占用的库存
     * 订单上有预占库存字段：is_occupy_store （0：未占用，1：已占用）
     *
     * @param orderInfoId
     */
    public void cleanSendOrder(Long orderInfoId) {
        // Releases a reservation through cleanSend. voidSend below is the same except for the
        // remote call. Both use the SALE_OUT_CANCEL node and mark the order through
        // updateVoidSend.
        Assert.isTrue(ObjectUtil.isNotNull(orderInfoId), "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
        //判断订单上有预占库存的字段是否 0：未占用
        if (StringUtils.equalsIgnoreCase("0", orderInfo.getIsOccupyStore())) {
            return;
        }
        /* 调用释放库存的接口 */
        SgSendBillCleanDto dto = new SgSendBillCleanDto();
        dto.setSourceBillId(orderInfoId);
        dto.setSourceBillNo(orderInfo.getTradeOrderNo());
        dto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
        dto.setServiceNode(ServiceNodeEnum.SALE_OUT_CANCEL.getCode());
        ApiResponse<SgSendBillCleanVo> res = sgOutAdapter.cleanSend(dto);
        if (res.isSuccess()) {
            orderInfoService.updateVoidSend(orderInfo);
        } else {
            // A failed release throws and leaves the order's occupancy fields unchanged.
            throw new IllegalArgumentException("订单释放库存失败");
        }
    }

    /**
     * 作废订单占用的库存
     * 订单上有预占库存字段：is_occupy_store （0：未占用，1：已占用）
     *
     * @param orderInfoId
     */
    public void voidSend(Long orderInfoId) {
        Assert.isTrue(ObjectUtil.isNotNull(orderInfoId), "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
        //判断订单上有预占库存的字段是否 0：未占用
        if (StringUtils.equalsIgnoreCase("0", orderInfo.getIsOccupyStore())) {
            return;
        }
        //调用接口，释放库存
        SgSendBillVoidDto dto = new SgSendBillVoidDto();
        dto.setSourceBillId(orderInfoId);
        dto.setSourceBillNo(orderInfo.getTradeOrderNo());
        dto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
        dto.setServiceNode(ServiceNodeEnum.SALE_OUT_CANCEL.getCode());
        ApiResponse<SgSendBillVoidVo> res = sgOutAdapter.voidSend(dto);
        if (res.isSuccess()) {
            orderInfoService.updateVoidSend(orderInfo);
        } else {
            throw new IllegalArgumentException("订单释放库存失败");
        }
    }

    /**
     * 下达出库：根据 b2c 开关推送至 OMS 或生成出库通知单
     *
     * @param orderInfoId
     */
    public void createOutNoticeForOrder(Long orderInfoId, boolean isThrowMsg) {
        // b2c_switch "1" sends the order and its group to OMS, and "0" creates a notice through
        // sgOutAdapter. Any other or missing value does nothing. isThrowMsg affects only the OMS
        // route.
        String isOpenB2C = mdmAdapter.selectMdmSystemConfig("b2c_switch");
        if (StringUtils.equalsIgnoreCase("1",isOpenB2C)){
            this.pushOrderInfoToOms(orderInfoId, isThrowMsg);
        }else if (StringUtils.equalsIgnoreCase("0",isOpenB2C)){
            this.createOutNoticeForOrderToSg(orderInfoId);
        }
    }

    public void createOutNoticeForOrderToSg(Long orderInfoId) {
        Assert.isTrue(ObjectUtil.isNotNull(orderInfoId), "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
        // The status must be exactly 4; the message calls this awaiting delivery. The warehouse
        // used below is the one createOutOrder saved when it reserved the stock.
        Assert.isTrue(StringUtils.equalsIgnoreCase("4", orderInfo.getStatus().toString()), "订单状态不是待发货状态");
        //查询订单商品和赠品信息
        List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
        List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfoId);
        List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfoId);
        OrderInfoAddress address = orderInfoAddressService.selectOrderInfoAddressByOrderId(orderInfoId);
        List<SgPhyOutNoticesItemSaveDto> itemSaveDtos = new ArrayList<>();
        if (CollUtil.isNotEmpty(itemsList)) {
            for (OrderInfoItems item : itemsList) {
                if (StringUtils.equalsIgnoreCase("4", item.getPsSpuClassify().toString())) {
                    //组合商品处理,处理明细即可
                    this.handlerCombineSpuForOut(item.getId(), "0", detailsList, itemSaveDtos);
                    continue;
                }
                SgPhyOutNoticesItemSaveDto itemSaveDto = new SgPhyOutNoticesItemSaveDto();
                itemSaveDto.setSourceBillItemId(item.getId());
                itemSaveDto.setPsSkuId(item.getPsSkuId());
                itemSaveDto.setPsSkuCode(item.getPsSkuCode());
                itemSaveDto.setPsSkuName(item.getPsSkuName());
                itemSaveDto.setPsProId(item.getPsSkuId());
                itemSaveDto.setPsProCode(item.getPsSpuCode());
                itemSaveDto.setPsProName(item.getPsSpuName());
                itemSaveDto.setPsBrandId(item.getPsBrandId());
                itemSaveDto.setPsBrandCode(item.getPsBrandCode());
                itemSaveDto.setPsBrandName(item.getPsBrandName());
                itemSaveDto.setPsProClassify(item.getPsSpuClassify());
                itemSaveDto.setPriceList(item.getPsCounterPrice());
                // Notice quantities are the raw skuQty with no package-unit multiplication, unlike
                // the reservation lines built by getItemList.
                itemSaveDto.setQty(new BigDecimal(item.getSkuQty()));
                itemSaveDto.setPriceSupply(item.getPsSupplyPrice());
                itemSaveDto.setPriceOut(item.getSettlePrice());
                // The list amount is quantity times counter price. Products carry totalMoney as
                // cost amount and gifts carry 0, so gifts add no cost when lines merge.
                itemSaveDto.setAmtList(BigDecimalUtil.multiply(BigDecimal.valueOf(item.getSkuQty()), item.getPsCounterPrice()));
                itemSaveDto.setAmtCost(item.getTotalMoney());
                itemSaveDtos.add(itemSaveDto);
            }
        }
        if (CollUtil.isNotEmpty(giftList)) {
            for (OrderInfoItemsGift gift : giftList) {
                if (StringUtils.equalsIgnoreCase("4", gift.getPsSpuClassify().toString())) {
                    //组合商品处理,处理明细即可
                    this.handlerCombineSpuForOut(gift.getId(), "1", detailsList, itemSaveDtos);
                    continue;
                }
                SgPhyOutNoticesItemSaveDto itemSaveDto = new SgPhyOutNoticesItemSaveDto();
                itemSaveDto.setSourceBillItemId(gift.getId());
                itemSaveDto.setPsSkuId(gift.getPsSkuId());
                itemSaveDto.setPsSkuCode(gift.getPsSkuCode());
                itemSaveDto.setPsSkuName(gift.getPsSkuName());
                itemSaveDto.setPsProId(gift.getPsSkuId());
                itemSaveDto.setPsProCode(gift.getPsSpuCode());
                itemSaveDto.setPsProName(gift.getPsSpuName());
                itemSaveDto.setPsBrandId(gift.getPsBrandId());
                itemSaveDto.setPsBrandCode(gift.getPsBrandCode());
                itemSaveDto.setPsBrandName(gift.getPsBrandName());
                itemSaveDto.setPsProClassify(gift.getPsSpuClassify());
                itemSaveDto.setPriceList(gift.getPsCounterPrice());
                itemSaveDto.setQty(new BigDecimal(gift.getSkuQty()));
                itemSaveDto.setPriceSupply(gift.getPsSupplyPrice());
                itemSaveDto.setPriceOut(gift.getPsSupplyPrice());
                itemSaveDto.setAmtList(BigDecimalUtil.multiply(BigDecimal.valueOf(gift.getSkuQty()), gift.getPsCounterPrice()));
                itemSaveDto.setPriceOut(gift.getSettlePrice());
                itemSaveDto.setAmtCost(new BigDecimal(0));
                itemSaveDtos.add(itemSaveDto);
            }
        }
        //排重,将相同的商品合并一下
        List<SgPhyOutNoticesItemSaveDto> newItemSaveDtos = new ArrayList<>(itemSaveDtos.stream().collect(Collectors.toMap(SgPhyOutNoticesItemSaveDto::getPsSkuId, a -> a, (o1, o2) -> {
            o1.setQty(o1.getQty().add(o2.getQty()));
            o1.setAmtCost(o1.getAmtCost().add(o2.getAmtCost()));
            return o1;
        })).values());
        // The check runs after merging. An order with only combination lines and no matching
        // details also ends here.
        if (CollUtil.isEmpty(newItemSaveDtos)) {
            throw new IllegalArgumentException("下达出库通知，商品或赠品不能为空");
        }
        List<Long> skuIds = newItemSaveDtos.stream().map(SgPhyOutNoticesItemSaveDto::getPsSkuId).collect(Collectors.toList());
        // Unit cost prices come from the product service. A missing cost becomes 0, and an empty
        // result stops the notice.
        List<QueryInteriorSkuVO> list = psAdapter.selectProducts(skuIds, orderInfo.getCusCustomerId());
        Assert.isTrue(CollUtil.isNotEmpty(list), "商品不存在,请联系系统管理员！");
        newItemSaveDtos.stream().forEach(dto1 -> list.stream().forEach(vo -> {
            if (dto1.getPsSkuId().equals(vo.getSkuId())) {
                dto1.setPriceCost(ObjectUtil.isNull(vo.getCostPrice()) ? BigDecimal.ZERO : vo.getCostPrice());
            }
        }));
        //请求出库通知
        SgPhyOutNoticesBillSaveDto dto = new SgPhyOutNoticesBillSaveDto();
        SgPhyOutNoticesSaveDto main = new SgPhyOutNoticesSaveDto();
        main.setSourceBillId(orderInfoId);
        main.setSourceBillNo(orderInfo.getTradeOrderNo());
        main.setSgWarehouseId(orderInfo.getSgWarehouseId());
        main.setSgWarehouseCode(orderInfo.getSgWarehouseCode());
        main.setSgWarehouseName(orderInfo.getSgWarehouseName());
        main.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
        main.setOutType(OutEnum.OutTypeEnum.RETAIL.getValue());
        main.setReceiverAddress(address.getReceiverAddress());
        main.setReceiverName(address.getReceiverName());
        // Both receiver mobile and receiver phone are filled from the address's single
        // receiverPhone.
        main.setReceiverMobile(address.getReceiverPhone());
        main.setReceiverPhone(address.getReceiverPhone());
        main.setRegionProvinceId(address.getCusReceiverProvinceId());
        main.setRegionProvinceName(address.getReceiverProvince());
        main.setRegionCityId(address.getCusReceiverCityId());
        main.setRegionCityName(address.getReceiverCity());
        main.setRegionAreaId(address.getCusReceiverAreaId());
        main.setRegionAreaName(address.getReceiverArea());
        main.setRemark(orderInfo.getRemark());
        main.setLogisticsId(orderInfo.getMdmLogisticsCompanyId());
        main.setLogisticsName(orderInfo.getMdmLogisticsCompanyName());
        main.setLogisticsCode(orderInfo.getMdmLogisticsCompanyThirdCode());
        main.setMdmDeptId(String.valueOf(orderInfo.getOrgSalesmanDeptId()));
        main.setMdmDeptName(orderInfo.getOrgSalesmanDeptName());
        main.setOrderTime(orderInfo.getCreateTime());
        main.setPayTime(orderInfo.getPayTime());
        main.setSourceCode(orderInfo.getTradeOrderNo());
        main.setBuyerNick(orderInfo.getCusCustomerName());
        main.setShopId(orderInfo.getPsStoreId());
        main.setShopTitle(orderInfo.getPsStoreName());
        main.setBuyerRemark(orderInfo.getCustomerRemark());
        main.setSellerRemark(orderInfo.getShippingRemark());
        main.setSenderName(orderInfo.getSenderName());
        main.setSenderRegionProvinceName(orderInfo.getSenderRegionProvinceName());
        main.setSenderRegionProvinceId(orderInfo.getSenderRegionProvinceId());
        main.setSenderRegionCityName(orderInfo.getSenderRegionCityName());
        main.setSenderRegionCityId(orderInfo.getSenderRegionCityId());
        main.setSenderRegionAreaName(orderInfo.getSenderRegionAreaName());
        main.setSenderRegionAreaName(orderInfo.getSenderRegionAreaName());
        main.setSenderRegionAreaId(orderInfo.getSenderRegionAreaId());
        main.setSenderAddress(orderInfo.getSenderAddress());
        // Sender phone and mobile are sent only when the order has a sender phone, the same
        // condition createOutOrder uses when filling them.
        if (StringUtils.isNotEmpty(orderInfo.getSenderPhone())){
            main.setSenderPhone(orderInfo.getSenderPhone());
            main.setSenderMobile(orderInfo.getSenderMobile());
        }
        main.setSenderZip(orderInfo.getSenderZip());

        dto.setItemList(newItemSaveDtos);
        dto.setMain(main);
        ApiResponse<SgPhyOutNoticesBillSaveVo> res = sgOutAdapter.createOutNotice(dto);
        if (res.isSuccess()) {
            // On success, notice status "2" is written, the notice counter goes up and the
            // warehouse description is cleared. On failure the order is left as it was and the
            // remote reason is thrown.
            orderInfo.setOutStoreNoticeStatus("2");
            orderInfo.setOutStoreNoticeTimes(orderInfo.getOutStoreNoticeTimes() + 1);
            orderInfo.setUpdateTime(new Date());
            orderInfo.setSgWarehouseDescription("");
            orderInfoService.updateById(orderInfo);
        } else {
            if (log.isErrorEnabled()) {
                log.error("生成出库通知单失败,{}", res.getDesc());
            }
            throw new IllegalArgumentException("生成出库通知单失败,原因：" + res.getDesc());
        }
    }

    private void handlerCombineSpuForOut(Long itemId, String isGift, List<OrderInfoItemsDetails> detailsList, List<SgPhyOutNoticesItemSaveDto> itemSaveDtos) {
        // The notice version of handlerCombineSpu. Each matched detail row becomes a priced notice
        // line with its own totalMoney as cost, added before merging.
        detailsList.stream().forEach(item -> {
            if (isGift.equalsIgnoreCase(item.getIsGift()) && itemId.equals(item.getOcOrderInfoItemsId())) {
                SgPhyOutNoticesItemSaveDto itemSaveDto = new SgPhyOutNoticesItemSaveDto();
                itemSaveDto.setSourceBillItemId(item.getId());
                itemSaveDto.setPsSkuId(item.getPsSkuId());
                itemSaveDto.setPsSkuCode(item.getPsSkuCode());
                itemSaveDto.setPsSkuName(item.getPsSkuName());
                itemSaveDto.setPsProId(item.getPsSkuId());
                itemSaveDto.setPsProCode(item.getPsSpuCode());
                itemSaveDto.setPsProName(item.getPsSpuName());
                itemSaveDto.setPsBrandId(item.getPsBrandId());
                itemSaveDto.setPsBrandCode(item.getPsBrandCode());
                itemSaveDto.setPsBrandName(item.getPsBrandName());
                itemSaveDto.setPsProClassify(item.getPsSpuClassify());
                itemSaveDto.setPriceList(item.getPsCounterPrice());
                itemSaveDto.setQty(new BigDecimal(item.getSkuQty()));
                itemSaveDto.setPriceSupply(item.getPsSupplyPrice());
                itemSaveDto.setPriceOut(item.getSettlePrice());
                itemSaveDto.setAmtList(BigDecimalUtil.multiply(BigDecimal.valueOf(item.getSkuQty()), item.getPsCounterPrice()));
                itemSaveDto.setAmtCost(item.getTotalMoney());
                itemSaveDtos.add(itemSaveDto);
            }
        });
    }


    public String cancelOutNoticeForOrder(List<Long> orderInfoIds, boolean isRefund) {
        String errorMsg = "";
        // count starts at the number of ids and drops by one per failed order, giving the success
        // count in the summary.
        int count = orderInfoIds.size();
        List<OrderInfo> orderInfoList = new ArrayList<>();
        if (CollectionUtils.isEmpty(orderInfoIds)) {
            throw new IllegalArgumentException("取消下达出库通知入参不能为空！");
        }
        for (Long orderInfoId : orderInfoIds) {
            try {
                OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
                Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
                Assert.isTrue(OrderStatusEnum.READY_TO_DELIVERY.getStatus().equals(orderInfo.getStatus()), "当前订单【" + orderInfo.getTradeOrderNo() + "】流程节点不支持取消出库");
                // Orders still in NO_NOTICE skip the remote cancel but count as successes and are
                // included in the MQ update.
                if (!StringUtils.equalsIgnoreCase(orderInfo.getOutStoreNoticeStatus(), OrderOutStoreNoticeStatusEnum.NO_NOTICE.getStatus())) {
                    //取消对接
                    if (YesOrNoEnum.YesOrNoLettersEnum.YES.getCode().equalsIgnoreCase(orderInfo.getIsOmsOutbound())) {
                        this.cancelShipOmsOrder(orderInfo, false);
                    } else {
                        this.cancelOutNoticeForOrderToSg(orderInfo, isRefund);
                    }
                }
                // The order is reloaded after cancelling, so the MQ update sees the reset notice
                // fields instead of the copy loaded above.
                OrderInfo newOrderInfo = orderInfoService.getById(orderInfoId);
                orderInfoList.add(newOrderInfo);
            } catch (Exception e) {
                count--;
                if (StringUtils.isNotEmpty(errorMsg)) {
                    errorMsg = errorMsg + "<br>" + e.getMessage();
                } else {
                    errorMsg = e.getMessage();
                }
            }
        }
        if (CollUtil.isNotEmpty(orderInfoList)) {
            orderInfoSendMqBiz.updateMcOrderStatusToSendMq(orderInfoList);
        }
        if (StringUtils.isNotEmpty(errorMsg)) {
            // For example, 5 ids with 2 failures return "3条处理成功。<br>2条处理失败,失败原因:" followed by both
            // messages joined by <br>. An empty string means every order succeeded.
            return count + "条处理成功。<br>" + (orderInfoIds.size() - count) + "条处理失败,失败原因:" + errorMsg;
        }
        return "";
    }

    /**
     * 调用接口，取消下达出库通知单
     *
     * @param orderInfo
     */
    public void cancelOutNoticeForOrderToSg(OrderInfo orderInfo, boolean isRefund) {
        //作废出库通知
        SgPhyOutNoticesBillVoidDto dto = new SgPhyOutNoticesBillVoidDto();
        dto.setSourceBillId(orderInfo.getId());
        dto.setSourceBillNo(orderInfo.getTradeOrderNo());
        dto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
        // isRefund is passed through unchanged. On success the order is reset with
        // isOmsCancelDelivery NO, which marks the cancel as not coming from the OMS route.
        dto.setIsCleanSend(false);
        dto.setIsRefund(isRefund);
        ApiResponse<SgPhyOutNoticesBillVoidVo> res = sgOutAdapter.voidOutNotice(dto);
        if (res.isSuccess()) {
            this.updateOrderInfo(orderInfo, YesOrNoEnum.YesOrNoLettersEnum.NO.getCode());
        } else {
            if (log.isErrorEnabled()) {
                log.error(orderInfo.getTradeOrderNo() + "取消下达出库通知失败," + res.getDesc());
            }
            throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "取消下达出库通知失败,原因：" + res.getDesc());
        }
    }

    public void cancelShipOmsOrder(OrderInfo orderInfo, boolean isSaveLog) {
        List<OrderInfo> orderInfoList = Lists.newArrayList();
        // For an additional order, the group is its main order plus the main order's additional
        // orders that are already issued. For a main order, the group is filled only when such
        // additional orders exist. Otherwise the list stays empty and only this order is
        // cancelled.
        if (1 == orderInfo.getIsAdditionalOrder()) {
            //追加单：查询正单
            OrderInfo info = orderInfoService.getById(orderInfo.getAdditionalOrderId());
            //正单下已下达的追加单
            List<OrderInfo> additonalOrderList = orderInfoService.selectAdditonAlreadyToDeliveryOrderList(orderInfo.getAdditionalOrderId());
            orderInfoList.add(info);
            orderInfoList.addAll(additonalOrderList);
        } else {
            //正单：查询追加单
            List<OrderInfo> additonalOrderList = orderInfoService.selectAdditonAlreadyToDeliveryOrderList(orderInfo.getId());
            if (CollUtil.isNotEmpty(additonalOrderList)) {
                orderInfoList.add(orderInfo);
                orderInfoList.addAll(additonalOrderList);
            }
        }

        //存在多单时，不允许有未通知出库的订单
        if (CollUtil.isNotEmpty(orderInfoList) && orderInfoList.size() > 1) {
            List<OrderInfo> infoList = orderInfoList.stream().filter(a -> StringUtils.equalsIgnoreCase(a.getOutStoreNoticeStatus(), "1")).collect(Collectors.toList());
            Assert.isTrue(CollUtil.isEmpty(infoList), "当前订单中存在追加订单下发出库状态为未通知");
        }
        OcOrderCancelDto ocOrderCancelDto = new OcOrderCancelDto();
        ocOrderCancelDto.setTid(orderInfo.getTradeOrderNo());
        ocOrderCancelDto.setMdmPlatformCode("ZYPT");
        // For a group, the request asks to cancel all and lists every trade number. A lone order
        // sends only its own tid.
        if (CollUtil.isNotEmpty(orderInfoList)) {
            ocOrderCancelDto.setIsCancelAll(true);
            ocOrderCancelDto.setTidList(orderInfoList.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList()));
        }
        ApiResponse<Void> res = omsOrderAdapter.cancelShipOmsOrder(ocOrderCancelDto);
        if (res.isSuccess()) {
            if (CollUtil.isNotEmpty(orderInfoList)) {
                //正单与追加单一起取消
                for (OrderInfo info : orderInfoList) {
                    //标记为对接系统取消
                    this.updateOrderInfo(info, YesOrNoEnum.YesOrNoLettersEnum.YES.getCode());
                    if (isSaveLog) {
                        logBiz.saveLogs(info.getId(), "4", "取消下达出库,开始追加");
                    }
                }
            } else {
                //标记为对接系统取消
                this.updateOrderInfo(orderInfo, YesOrNoEnum.YesOrNoLettersEnum.YES.getCode());
                if (isSaveLog) {
                    logBiz.saveLogs(orderInfo.getId(), "4", "取消下达出库,开始追加");
                }
            }
        } else {
            if (log.isErrorEnabled()) {
                log.error(orderInfo.getTradeOrderNo() + "取消下达出库通知失败," + res.getDesc());
            }
            throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "取消下达出库通知失败,原因：" + res.getDesc());
        }
    }

    private void updateOrderInfo(OrderInfo orderInfo, String isOmsCancelDelivery) {
        // Only the id and reset fields are written. The notice status returns to NO_NOTICE with
        // its counter at 0, so the order can be issued again.
        OrderInfo update = new OrderInfo();
        update.setId(orderInfo.getId());
        update.setOutStoreNoticeStatus(OrderOutStoreNoticeStatusEnum.NO_NOTICE.getStatus());
        update.setOutStoreNoticeTimes(0);
        update.setUpdateTime(new Date());
        //是否由对接系统取消出库
        update.setIsOmsCancelDelivery(isOmsCancelDelivery);
        orderInfoService.updateById(update);
    }


    /**
     * 将订单（连同正单与追加单）推送至 OMS 下达出库
     *
     * @param orderInfoId
     */
    public void pushOrderInfoToOms(Long orderInfoId, boolean isThrowMsg) {
        Assert.isTrue(ObjectUtil.isNotNull(orderInfoId), "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
        //正单与追加单统一下发
        List<OrderInfo> orderInfoList = Lists.newArrayList();
        // For an additional order, the group is its main order plus all of that main order's
        // additional orders. For a main order, it is the order itself plus its additional orders.
        // The whole group is pushed in one request.
        if (1 == orderInfo.getIsAdditionalOrder()) {
            //追加单：查询正单
            OrderInfo info = orderInfoService.getById(orderInfo.getAdditionalOrderId());
            //正单下的追加单
            List<OrderInfo> additonalOrderList = orderInfoService.selectAdditonalOrderList(orderInfo.getAdditionalOrderId());
            orderInfoList.add(info);
            orderInfoList.addAll(additonalOrderList);
        } else {
            // 正单：查询追加单
            orderInfoList.add(orderInfo);
            List<OrderInfo> additonalOrderList = orderInfoService.selectAdditonalOrderList(orderInfoId);
            if (CollUtil.isNotEmpty(additonalOrderList)) {
                orderInfoList.addAll(additonalOrderList);
            }
        }
        if (CollUtil.isNotEmpty(orderInfoList)) {
            // 下达不允许有非待发货的订单
            List<OrderInfo> illegalOrderInfoList = orderInfoList.stream().filter(a -> !a.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(illegalOrderInfoList)) {
                if (isThrowMsg) {
                    throw new IllegalArgumentException("下达出库失败-您有追加订单尚未完成支付，请尽快完成支付或取消追加订单");
                }
                return;
            }
            PlatformDataPullDto dto = new PlatformDataPullDto();
            List<MappingDataDto> mappingDataDtoList = new ArrayList<>();
            List<String> codes = orderInfoList.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());
            for (OrderInfo info : orderInfoList) {
                // If any order in the group has already been notified, the method returns without
                // pushing or saving anything. Payloads built for earlier orders in the loop are
                // dropped.
                if (OrderOutStoreNoticeStatusEnum.YET_NOTICE.getStatus().equals(info.getOutStoreNoticeStatus())) {
                    return;
                }
                MappingDataDto mappingDataDto = new MappingDataDto();
                PlatformOrderDTO platformOrderDTO = new PlatformOrderDTO();
                // The address is read for each order in the group, so every order uses its own
                // address.
                OrderInfoAddress orderInfoAddress = orderInfoAddressService.selectOrderInfoAddressByOrderId(info.getId());
                //handler订单主体信息
                this.handlerOmsOrder(info, orderInfoAddress, platformOrderDTO);
                //handler支付信息
                this.handlerOmsOrderPayInfo(platformOrderDTO, info);
                //handler明细信息
                this.handlerPlatformOrderItem(platformOrderDTO, info);
                //handler公司信息
                this.handlerCompany(platformOrderDTO);
                // For a group, oaId becomes the comma-joined trade numbers, such as "A1,A2,A3",
                // replacing the order's own oaId that handlerOmsOrder set.
                if (codes.size() > 1) {
                    platformOrderDTO.setOaId(StringUtils.join(codes, ","));
                }
                mappingDataDto.setPlatNo(platformOrderDTO.getTid());
                mappingDataDto.setPlatStatus(platformOrderDTO.getStatus());
                mappingDataDto.setPlatUpdateTime(platformOrderDTO.getTradeUpdateTime());
                mappingDataDto.setData(JSON.toJSON(platformOrderDTO));
                mappingDataDtoList.add(mappingDataDto);
            }
            dto.setBusinessType(1);
            // Platform code, seller nick and call type come from MDM config with surrounding
            // whitespace trimmed.
            dto.setPlatformCode(mdmAdapter.selectMdmSystemConfig("B2B_PLATFORM_CODE").trim());
            dto.setSellerNick(mdmAdapter.selectMdmSystemConfig("SELLER_NICK").trim());
            dto.setCallType(mdmAdapter.selectMdmSystemConfig("CALL_TYPE").trim());
            dto.setSign("YOUR_SIGN");

            dto.setData(mappingDataDtoList);
            ApiResponse<String> res = omsWharfAdapter.pushOrderToOms(dto);
            // A rejected push throws before any local update, so no order in the group is marked
            // as notified.
            if (!res.isSuccess()) {
                if (log.isErrorEnabled()) {
                    log.error("生成出库通知单失败,{}", res.getDesc());
                }
                throw new IllegalArgumentException("生成出库通知单失败,原因：" + res.getDesc());
            }
            boolean isSaveLog = false;
            for (OrderInfo info : orderInfoList) {
                // After a successful push, every order in the group is marked as notified and
                // flagged isOmsOutbound YES. That flag sends later cancels to cancelShipOmsOrder.
                info.setOutStoreNoticeStatus(OrderOutStoreNoticeStatusEnum.YET_NOTICE.getStatus());
                info.setOutStoreNoticeTimes(info.getOutStoreNoticeTimes() + 1);
                info.setUpdateTime(new Date());
                info.setSgWarehouseDescription("");
                info.setIsOmsOutbound(YesOrNoEnum.YesOrNoLettersEnum.YES.getCode());
                //追加中的订单，下达后结束追加
                if (Integer.valueOf(1).equals(info.getIsAdditional())) {
                    if (!isSaveLog) {
                        isSaveLog = true;
                    }
                    info.setIsAdditional(0);
                    info.setCurrentAdditionalRoundOrderCode("");
                }
                //包含追加单时同样记录结束追加日志
                if (!isSaveLog && Integer.valueOf(1).equals(info.getIsAdditionalOrder())) {
                    isSaveLog = true;
                }
            }
            // The whole group is saved in one batch, then sent to MQ. When logging is on, every
            // order in the group gets a log entry, not only the ones that changed.
            orderInfoService.updateBatchById(orderInfoList);
            orderInfoSendMqBiz.updateMcOrderStatusToSendMq(orderInfoList);
            if (isSaveLog) {
                orderInfoList.stream().forEach(a -> logBiz.saveLogs(a.getId(), "4", "下达出库,自动结束追加"));
            }
        }
    }

    /**
     * Collects non-blank company names from all lines, including combination details, and removes
     * duplicates in first-seen order. Sale companies A, B, A give "A,B". The header names set by
     * handlerOmsOrder are replaced only when at least one name was found.
     */
    private void handlerCompany(PlatformOrderDTO platformOrderDTO) {
        List<String> saleCompanyNameList = Lists.newArrayList();
        List<String> supplyCompanyNameList = Lists.newArrayList();
        if (CollUtil.isNotEmpty(platformOrderDTO.getItems())) {
            saleCompanyNameList.addAll(platformOrderDTO.getItems().stream().filter(a->StringUtils.isNotBlank(a.getDestMdmCompanyName())).map(PlatformOrderItemDTO::getDestMdmCompanyName).collect(Collectors.toList()));
            supplyCompanyNameList.addAll(platformOrderDTO.getItems().stream().filter(a->StringUtils.isNotBlank(a.getBrandMdmCompanyName())).map(PlatformOrderItemDTO::getBrandMdmCompanyName).collect(Collectors.toList()));
        }
        if (CollUtil.isNotEmpty(saleCompanyNameList)) {
            platformOrderDTO.setDestMdmCompanyName(StringUtils.join(saleCompanyNameList.stream().distinct().collect(Collectors.toList()), ","));
        }
        if (CollUtil.isNotEmpty(supplyCompanyNameList)) {
            platformOrderDTO.setBrandMdmCompanyName(StringUtils.join(supplyCompanyNameList.stream().distinct().collect(Collectors.toList()), ","));
        }
    }

    private void handlerPlatformOrderItem(PlatformOrderDTO platformOrderDTO, OrderInfo orderInfo) {
        List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());
        List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());
        List<PlatformOrderItemDTO> platformOrderItemDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(itemsList)) {
            for (OrderInfoItems items : itemsList) {
                PlatformOrderItemDTO itemDTO = new PlatformOrderItemDTO();
                // Products use oid "S"+id, gifts "Z"+id and combination details "ZH"+detail id, so
                // ids shared across the three tables do not collide.
                itemDTO.setOid("S" + items.getId());
                itemDTO.setTitle(items.getPsSpuName());
                itemDTO.setNumIid(items.getPsSpuCode());
                itemDTO.setSku(items.getPsSkuCode());
                itemDTO.setSkuId(items.getPsSkuCode());
                itemDTO.setNum((long)items.getSkuQty());
                itemDTO.setOuterIid(items.getPsSpuCode());
                itemDTO.setOuterSkuId(items.getPsSkuCode());
                itemDTO.setIsPresent("0");
                itemDTO.setPriceList(items.getPsCounterPrice());

                // A null totalMoney becomes 0. Distribution amount, total fee and payment all use
                // it, and no per-line discount is sent.
                BigDecimal totalMoney = ObjectUtil.isNotNull(items.getTotalMoney()) ? items.getTotalMoney() : BigDecimal.ZERO;
                itemDTO.setDistributionAmount(totalMoney);
                itemDTO.setTotalFee(totalMoney);
                itemDTO.setPayment(totalMoney);
                itemDTO.setProductDiscount(BigDecimal.ZERO);
                itemDTO.setPriceActual(items.getSettlePrice());
                itemDTO.setPrice(items.getUnitPrice());
                itemDTO.setStatus(platformOrderDTO.getStatus());
                itemDTO.setRefundStatus("NOT_REFUND");
                itemDTO.setPsCostPrice(items.getPsCostPrice());
                itemDTO.setDestMdmCompanyId(items.getSaleCompanyId());
                itemDTO.setDestMdmCompanyName(items.getSaleCompanyName());
                itemDTO.setBrandMdmCompanyId(items.getSupplyCompanyId());
                itemDTO.setBrandMdmCompanyName(items.getSupplyCompanyName());
                // A product line is added before its combination details, but a gift line is added
                // after its details.
                platformOrderItemDTOList.add(itemDTO);
                // A combination line gets proType 4 and its detail lines get proType 2. All of
                // them share the mark "<id>-comb", so item 88 and its details all carry "88-comb".
                // Other lines get proType 0.
                if (OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                    itemDTO.setProType(4);
                    itemDTO.setGroupGoodsMark(items.getId() + "-comb");
                    this.handLerComposeSku(platformOrderItemDTOList, platformOrderDTO, "0", items.getId());
                } else {
                    itemDTO.setProType(0);
                }
            }
        }
        if (CollUtil.isNotEmpty(giftList)) {
            for (OrderInfoItemsGift items : giftList) {
                PlatformOrderItemDTO itemDTO = new PlatformOrderItemDTO();
                itemDTO.setOid("Z" + items.getId());
                itemDTO.setTitle(items.getPsSpuName());
                itemDTO.setNumIid(items.getPsSpuCode());
                itemDTO.setSku(items.getPsSkuCode());
                itemDTO.setSkuId(items.getPsSkuCode());
                itemDTO.setNum((long)items.getSkuQty());
                itemDTO.setOuterIid(items.getPsSpuCode());
                itemDTO.setOuterSkuId(items.getPsSkuCode());
                itemDTO.setIsPresent("1");
                itemDTO.setPriceList(items.getPsCounterPrice());

                BigDecimal totalMoney = ObjectUtil.isNotNull(items.getTotalMoney()) ? items.getTotalMoney() : BigDecimal.ZERO;
                itemDTO.setDistributionAmount(totalMoney);
                itemDTO.setTotalFee(totalMoney);
                itemDTO.setPayment(totalMoney);
                itemDTO.setProductDiscount(BigDecimal.ZERO);
                itemDTO.setPriceActual(items.getSettlePrice());
                itemDTO.setPrice(items.getUnitPrice());
                itemDTO.setStatus(platformOrderDTO.getStatus());
                itemDTO.setRefundStatus("NOT_REFUND");
                itemDTO.setPsCostPrice(items.getPsCostPrice());
                itemDTO.setDestMdmCompanyId(items.getSaleCompanyId());
                itemDTO.setDestMdmCompanyName(items.getSaleCompanyName());
                itemDTO.setBrandMdmCompanyId(items.getSupplyCompanyId());
                itemDTO.setBrandMdmCompanyName(items.getSupplyCompanyName());
                if (OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                    itemDTO.setProType(4);
                    itemDTO.setGroupGoodsMark(items.getId() + "-comb");
                    this.handLerComposeSku(platformOrderItemDTOList, platformOrderDTO, "1", items.getId());
                } else {
                    itemDTO.setProType(0);
                }
                platformOrderItemDTOList.add(itemDTO);
            }
        }
        platformOrderDTO.setItems(platformOrderItemDTOList);
    }

    private void handLerComposeSku(List<PlatformOrderItemDTO> platformOrderItemDTOList, PlatformOrderDTO platformOrderDTO, String isGift, Long itemsId) {
        // Detail rows are loaded for one parent item and gift flag, and isPresent repeats that
        // row's own gift flag.
        List<OrderInfoItemsDetails> orderInfoItemsDetailsList = orderInfoItemsDetailsService.selectByItemsId(itemsId, isGift);
        if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
            for (OrderInfoItemsDetails details : orderInfoItemsDetailsList) {
                PlatformOrderItemDTO itemDTO = new PlatformOrderItemDTO();
                itemDTO.setOid("ZH" + details.getId());
                itemDTO.setTitle(details.getPsSpuName());
                itemDTO.setNumIid(details.getPsSpuCode());
                itemDTO.setSku(details.getPsSkuCode());
                itemDTO.setSkuId(details.getPsSkuCode());
                itemDTO.setNum((long)details.getSkuQty());
                itemDTO.setOuterIid(details.getPsSpuCode());
                itemDTO.setOuterSkuId(details.getPsSkuCode());
                itemDTO.setIsPresent(details.getIsGift());
                itemDTO.setPriceList(details.getPsCounterPrice());
                // The detail amount is quantity times unit price, so 2 at 15.00 gives 30.00. The
                // same value is used for distribution amount, total fee and payment.
                BigDecimal totalMoney = BigDecimalUtil.multiply(BigDecimal.valueOf(details.getSkuQty()), details.getUnitPrice());
                itemDTO.setDistributionAmount(totalMoney);
                itemDTO.setPriceActual(details.getSettlePrice());
                itemDTO.setPrice(details.getUnitPrice());
                itemDTO.setTotalFee(totalMoney);
                itemDTO.setPayment(totalMoney);
                itemDTO.setProductDiscount(BigDecimal.ZERO);
                itemDTO.setStatus(platformOrderDTO.getStatus());
                itemDTO.setRefundStatus("NOT_REFUND");
                itemDTO.setProType(2);
                itemDTO.setGroupGoodsMark(itemsId + "-comb");
                itemDTO.setPsCostPrice(details.getPsCostPrice());
                itemDTO.setDestMdmCompanyId(details.getSaleCompanyId());
                itemDTO.setDestMdmCompanyName(details.getSaleCompanyName());
                itemDTO.setBrandMdmCompanyId(details.getSupplyCompanyId());
                itemDTO.setBrandMdmCompanyName(details.getSupplyCompanyName());
                platformOrderItemDTOList.add(itemDTO);
            }
        }
    }

    private void handlerOmsOrderPayInfo(PlatformOrderDTO platformOrderDTO, OrderInfo orderInfo) {
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId());
        List<PlatformOrderPayInfoDTO> platformOrderPayInfoDTOList = new ArrayList<>();

        // For cash orders that have payment rows, each row becomes a pay entry. Pay type 2 maps to
        // method 3 and any other type to method 1. The header payment becomes the sum of the rows,
        // so rows of 60 and 40 give 100.
        BigDecimal payMoney = orderInfo.getOrderTotalMoney();
        //现付的情况下读明细...
        if (OrderSettleTypeConstants.CASH.equals(orderInfo.getSettleType()) && CollUtil.isNotEmpty(paymentInfoList)) {
            for (OrderInfoPaymentInfo pay : paymentInfoList) {
                PlatformOrderPayInfoDTO payInfoDTO = new PlatformOrderPayInfoDTO();
                payInfoDTO.setPayment(pay.getPayMoney());
                payInfoDTO.setPayTime(DateUtil.getFormatDateStr(pay.getPayTime(), "yyyy-MM-dd HH:mm:ss"));
                payInfoDTO.setPayAccount(pay.getPayAccount());
                payInfoDTO.setPayNo(pay.getPayNo());
                if (Integer.valueOf(2).equals(pay.getPayType())) {
                    payInfoDTO.setPayMethod(3);
                } else {
                    payInfoDTO.setPayMethod(1);
                }
                payInfoDTO.setPayChannel(pay.getOfflineType());
                payInfoDTO.setPaySerialNumber(pay.getPayCode());
                platformOrderPayInfoDTOList.add(payInfoDTO);
            }
            payMoney = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
        } else {
            //若没有读取到支付明细... 塞一条默认的
            PlatformOrderPayInfoDTO payInfoDTO = new PlatformOrderPayInfoDTO();
            payInfoDTO.setPayment(payMoney);
            payInfoDTO.setPayTime(DateUtil.getFormatDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
            payInfoDTO.setPayMethod(OrderSettleTypeConstants.CASH.equals(orderInfo.getSettleType()) ? 3 : 4);
            platformOrderPayInfoDTOList.add(payInfoDTO);
        }
        // Replaces the payment that handlerOmsOrder set from payMoney, so this method must run
        // after it.
        platformOrderDTO.setPayment(payMoney);
        platformOrderDTO.setPayInfos(platformOrderPayInfoDTOList);
    }

    private void handlerOmsOrder(OrderInfo orderInfo, OrderInfoAddress orderInfoAddress, PlatformOrderDTO platformOrderDTO) {
        platformOrderDTO.setTid(orderInfo.getTradeOrderNo());

        //订单状态
        platformOrderDTO.setStatus(this.getOrderInfoStatus(orderInfo.getStatus()));
        platformOrderDTO.setBillType(this.getOrderInfoTypeEnum(orderInfo));
        platformOrderDTO.setTradeCreateTime(DateUtil.getFormatDateStr(orderInfo.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        platformOrderDTO.setPayTime(DateUtil.getFormatDateStr(orderInfo.getPayTime(), "yyyy-MM-dd HH:mm:ss"));
        platformOrderDTO.setTradeUpdateTime(DateUtil.getFormatDateStr(orderInfo.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
        platformOrderDTO.setReceiverName(orderInfoAddress.getReceiverName());
        String receiverPhone = orderInfoAddress.getReceiverPhone();
        // A number matching the mobile pattern goes to receiverMobile, and any other number to
        // receiverPhone. Only one of the two is set.
        if (isMobileNumber(receiverPhone)) {
            platformOrderDTO.setReceiverMobile(receiverPhone);
        } else {
            platformOrderDTO.setReceiverPhone(receiverPhone);
        }
        platformOrderDTO.setReceiverProvince(orderInfoAddress.getReceiverProvince());
        platformOrderDTO.setReceiverCity(orderInfoAddress.getReceiverCity());
        platformOrderDTO.setReceiverDistrict(orderInfoAddress.getReceiverArea());
        platformOrderDTO.setReceiverAddress(orderInfoAddress.getReceiverAddress());
        platformOrderDTO.setReceiverZip(orderInfoAddress.getReceiverZipCode());
        platformOrderDTO.setOaId(orderInfo.getOaId());
        platformOrderDTO.setSalesMan(orderInfo.getOrgSalesmanName());
        platformOrderDTO.setBuyerMessage(orderInfo.getCustomerRemark());
        platformOrderDTO.setSellerMemo(orderInfo.getShippingRemark());
        platformOrderDTO.setSystemMemo(orderInfo.getRemark());
        platformOrderDTO.setTotalFee(orderInfo.getCommodityMoney());
        platformOrderDTO.setPayment(orderInfo.getPayMoney());
        BigDecimal logisticsMoney = ObjectUtil.isNull(orderInfo.getLogisticsMoney()) ? BigDecimal.ZERO : orderInfo.getLogisticsMoney();
        //邮费
        platformOrderDTO.setPostFee(logisticsMoney);
        //优惠金额
        platformOrderDTO.setAdjustFee(BigDecimalUtil.subtract(orderInfo.getCommodityMoney(), BigDecimalUtil.subtract(orderInfo.getOrderTotalMoney(),logisticsMoney)));
        platformOrderDTO.setAmtOrder(orderInfo.getOrderTotalMoney());
        platformOrderDTO.setAmtOrderAr(orderInfo.getOrderTotalMoney());
        platformOrderDTO.setIsInvoice(0);
        platformOrderDTO.setBuyerNick(orderInfo.getCusCustomerName());
        // The item count is product SKU count plus gift SKU count.
        platformOrderDTO.setNum((long)(orderInfo.getSkuCount() + orderInfo.getGiftSkuCount()));
        platformOrderDTO.setSendName(orderInfo.getSenderName());
        if (StringUtils.isNotEmpty(orderInfo.getSenderPhone())){
            platformOrderDTO.setSendPhone(orderInfo.getSenderMobile());
        }
        platformOrderDTO.setSendAddress(orderInfo.getSenderAddress());
        platformOrderDTO.setSgWarehouseId(orderInfo.getSgWarehouseId());
        platformOrderDTO.setSgWarehouseCode(orderInfo.getSgWarehouseCode());
        platformOrderDTO.setSgWarehouseName(orderInfo.getSgWarehouseName());
        //物流公司
        platformOrderDTO.setMdmLogisticsCompanyId(orderInfo.getMdmLogisticsCompanyId());
        platformOrderDTO.setMdmLogisticsCompanyCode(orderInfo.getMdmLogisticsCompanyThirdCode());
        platformOrderDTO.setMdmLogisticsCompanyName(orderInfo.getMdmLogisticsCompanyName());
        //事业部、部门
        platformOrderDTO.setMdmDivisionId(orderInfo.getOrgSalesmanCauseDeptId());
        platformOrderDTO.setMdmDivisionCode(orderInfo.getOrgSalesmanCauseDeptThirdCode());
        platformOrderDTO.setMdmDivisionName(orderInfo.getOrgSalesmanCauseDeptName());
        platformOrderDTO.setMdmCauseDeptId(orderInfo.getOrgSalesmanDeptId());
        platformOrderDTO.setMdmCauseDeptCode(orderInfo.getOrgSalesmanDeptThirdCode());
        platformOrderDTO.setMdmCauseDeptName(orderInfo.getOrgSalesmanDeptName());
        //业务员、销售公司、供货公司
        platformOrderDTO.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());
        platformOrderDTO.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
        platformOrderDTO.setOrgSalesmanName(orderInfo.getOrgSalesmanName());
        platformOrderDTO.setDestMdmCompanyId(orderInfo.getSaleCompanyId());
        platformOrderDTO.setDestMdmCompanyName(orderInfo.getSaleCompanyName());
        platformOrderDTO.setBrandMdmCompanyId(orderInfo.getSupplyCompanyId());
        platformOrderDTO.setBrandMdmCompanyName(orderInfo.getSupplyCompanyName());
        // Sample shop fields are sent only for SAMPLES_SUPPORT orders.
        if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
            platformOrderDTO.setSampleMdmShopId(orderInfo.getMdmPlatformShopId());
            platformOrderDTO.setSampleMdmShopName(orderInfo.getMdmPlatformShopName());
        }
        // The exchange rate is looked up from the order's currency type to internal code "1". Only
        // the first matching record is used. With no order currency or no record, the payment
        // currency fields stay unset.
        if (null != orderInfo.getCurrencyType()) {
            FcCurrencyExchangeRateDTO rateDTO = new FcCurrencyExchangeRateDTO();
            rateDTO.setFromInternalCode(orderInfo.getCurrencyType().toString());
            //目标币种内部编码 1
            rateDTO.setReachInternalCode("1");
            List<FcCurrencyExchangeRateVO> rateVOList = fcCurrencyAdapter.selectFcCurrencyExchangeRateList(rateDTO);
            if (CollUtil.isNotEmpty(rateVOList)) {
                platformOrderDTO.setPaymentCurrencyId(rateVOList.get(0).getCurrencyFromId());
                platformOrderDTO.setPaymentCurrencyCode(rateVOList.get(0).getFromCurrencyCode());
                platformOrderDTO.setPaymentCurrencyName(rateVOList.get(0).getFromCurrencyName());
                platformOrderDTO.setPaymentExchangeRate(rateVOList.get(0).getExchangeRate());
            }
        }
        // Extra properties are sent as JSON. The order and customer ids are sent as text, and a
        // null id becomes the text "null" through String.valueOf.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sale_id", String.valueOf(orderInfo.getId()));
        hashMap.put("customer_id", String.valueOf(orderInfo.getCusCustomerId()));
        hashMap.put("cus_customer_order_no", orderInfo.getCustomerOrderCode());
        HashMap<String, String> senderInfoMap = new HashMap<>();
        senderInfoMap.put("sender_name", orderInfo.getSenderName());
        // sender_mobile is filled only when a sender phone exists, and takes the phone whether or
        // not it matches the mobile pattern.
        if (StringUtils.isNotEmpty(orderInfo.getSenderPhone())){
            String phone = orderInfo.getSenderPhone();
            if (isMobileNumber(phone)){
                senderInfoMap.put("sender_mobile", phone);
            }else{
                senderInfoMap.put("sender_mobile", phone);
            }
        }
        senderInfoMap.put("sender_region_province_id", String.valueOf(orderInfo.getSenderRegionProvinceId()));
        senderInfoMap.put("sender_region_city_id", String.valueOf(orderInfo.getSenderRegionCityId()));
        senderInfoMap.put("sender_region_area_id", String.valueOf(orderInfo.getSenderRegionAreaId()));
        senderInfoMap.put("sender_region_province_name", orderInfo.getSenderRegionProvinceName());
        senderInfoMap.put("sender_region_city_name", orderInfo.getSenderRegionCityName());
        senderInfoMap.put("sender_region_area_name", orderInfo.getSenderRegionAreaName());
        senderInfoMap.put("sender_address", orderInfo.getSenderAddress());
        senderInfoMap.put("sender_zip", orderInfo.getSenderZip());
        hashMap.put("sender_info", senderInfoMap);
        platformOrderDTO.setExtendProps((JSONObject) JSON.toJSON(hashMap));
    }

    private String getOrderInfoStatus(Integer status) {
        // Only partial delivery, awaiting delivery, delivered and completed are mapped. Any other
        // status is sent as an empty string.
        if (OrderStatusEnum.PART_DELIVERY.getStatus().equals(status)) {
            return PlatOrderStatusEnum.SELLER_CONSIGNED_PART.getCode();
        }
        if (OrderStatusEnum.READY_TO_DELIVERY.getStatus().equals(status)) {
            return PlatOrderStatusEnum.WAIT_SELLER_SEND_GOODS.getCode();
        }
        if (OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(status)) {
            return PlatOrderStatusEnum.WAIT_BUYER_CONFIRM_GOODS.getCode();
        }
        if (OrderStatusEnum.COMOLETED.getStatus().equals(status)) {
            return PlatOrderStatusEnum.TRADE_FINISHED.getCode();
        }
        return "";
    }

    public static boolean isMobileNumber(String mobiles) {
        // Matches exactly 11 digits starting with 1. "10000000000" matches, while a landline such
        // as "021-5555555" or a 12-digit number does not.
        String telRegex = "^[1][0-9][0-9]{9}$";
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }

    private int getProType(Integer type) {
        if (Integer.valueOf(2).equals(type)) {
            return 2;
        }
        return 0;
    }

    /**
     * 订单类型转换为对接系统的单据类型
     */
    private String getOrderInfoTypeEnum(OrderInfo orderInfo) {
        // Each order type maps to a fixed bill type code for the receiving system. An unmapped
        // type sends an empty string.
        String type = "";
        if (OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType())) {
            type = "NORMAL";
        } else if (OrderEnum.OrderInfoType.IAP.getValue().equals(orderInfo.getOrderType())) {
            type = "IN_PURCHASING";
        } else if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
            type = "SAMPLE";
        } else if (OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfo.getOrderType())) {
            type = "MARKETING";
        } else if (OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().equals(orderInfo.getOrderType())) {
            type = "SPLIT_DELIVERY";
        } else if (OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())) {
            type = "A_UNDERTAKES_TO";
        } else if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())) {
            type = "EXCHANGE";
        } else if (OrderEnum.OrderInfoType.REPLENISHMENT.getValue().equals(orderInfo.getOrderType())) {
            type = "REISSUE";
        }
        return type;
    }

    public void downOrderInfo(QueryOrderDto dto) {
        // Requests for any seller nick other than the configured SELLER_NICK are ignored.
        if (!dto.getSellerNick().equals(mdmAdapter.selectMdmSystemConfig("SELLER_NICK").trim())) {
            return;
        }
        List<OrderInfo> orderInfoList = orderInfoService.downOrderInfoList(dto);
        if (CollUtil.isNotEmpty(orderInfoList)) {
            for (OrderInfo orderInfo : orderInfoList) {
                // isThrowMsg is true, so the first order that fails stops the loop, and later
                // orders in the list are not pushed.
                this.pushOrderInfoToOms(orderInfo.getId(), true);
            }
        }
    }

    private Integer getOrderStatus(String orderStatus) {
        if ("WAIT_BUYER_PAY".equals(orderStatus)) {
            return OrderStatusEnum.READY_TO_PAY.getStatus();
        }
        if ("WAIT_SELLER_SEND_GOODS".equals(orderStatus)) {
            return OrderStatusEnum.READY_TO_DELIVERY.getStatus();
        }
        if ("WAIT_BUYER_CONFIRM_GOODS".equals(orderStatus)) {
            return OrderStatusEnum.ALREADY_DELIVERYED.getStatus();
        }
        if ("TRADE_FINISHED".equals(orderStatus)) {
            return OrderStatusEnum.COMOLETED.getStatus();
        }
        if ("TRADE_CLOSED".equals(orderStatus)) {
            return OrderStatusEnum.INVALID.getStatus();
        }
        if ("SELLER_CONSIGNED_PART".equals(orderStatus)) {
            return OrderStatusEnum.PART_DELIVERY.getStatus();
        }
        return null;
    }

    public BasicsBatchVO batchCreateOutNoticeForOrder(OrderInfoQueryDTO dto) {
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            // A missing order is recorded with a blank trade number, and the loop moves on.
            if (ObjectUtil.isNull(orderInfo)) {
                errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单不存在");
                continue;
            }
            try {
                // isThrowMsg is true, so a group with an unpaid additional order becomes an error
                // entry instead of a silent skip.
                this.createOutNoticeForOrder(orderInfo.getId(), true);
            } catch (Exception e) {
                e.printStackTrace();
                errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        basicsBatchVO.setErrorIds(errorIds);
        basicsBatchVO.setErrorMessageList(errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        // Successes are the total minus recorded errors. Calls that return without pushing, such
        // as an unknown b2c_switch value or an already-notified group, count as successes.
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }
}
