package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.handler.OcSalesReturnRefundHandlerDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundTtxLogService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentInfoServiceImpl;
import com.valsalin.oc.model.OcCommonEnum;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.OcRefundTtxLogDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import com.valsalin.oc.service.adapter.tic.TicAdapter;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoTypeEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.PlatformTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.tic.model.dto.pay.RefundDTO;
import com.valsalin.tic.model.vo.RefundResultVO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class SalesReturnRefundBiz {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnRefundBiz.class);

    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private OcRefundOrderPaymentInfoServiceImpl refundOrderPaymentInfoService;
    @Autowired
    OrderInfoPaymentInfoService orderInfoPaymentInfoService;

    @Autowired
    GateWayWebAuthService gateWayWebAuthService;

    @Autowired
    private TicAdapter ticAdapter;
    @Autowired
    private OrderLogApi orderLogApi;
    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private SalesReturnService salesReturnService;
    @Autowired
    private FcHandlerAdapter fcHandlerAdapter;
    @Autowired
    private SalesReturnGoodsBiz salesReturnGoodsBiz;
    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;
    @Autowired
    SalesReturnGetArExpenseBiz salesReturnGetArExpenseBiz;
    @Autowired
    OcPaymentInfoService ocPaymentInfoService;
    @Autowired
    private OcRefundTtxLogService ocRefundTtxLogService;

    @Autowired
    SendMessageBiz sendMessageBiz;
    @Autowired
    SynTableRedisRepository synTableRedisRepository;
    /**
     * 确认退款 - 线上
     * 1、同步请求tic退款接口-->更新退款索引
     * 2、退款索引同步更新应收费用
     *
     * @param ocSalesReturnRefund
     */
    @Transactional(rollbackFor = Exception.class)
    public void confirmRefund(OcSalesReturnRefund ocSalesReturnRefund) {

        // Looks up the single refund payment row of type REFUND for this refund record. The false
        // argument makes getOne return the first match instead of throwing when more than one row
        // matches. A null result is not handled, and later lines dereference it.
        OcRefundOrderPaymentInfo refundOrderPaymentInfo = refundOrderPaymentInfoService.getOne(new QueryWrapper<OcRefundOrderPaymentInfo>()
                .lambda()
                .eq(OcRefundOrderPaymentInfo::getBusinessId, ocSalesReturnRefund.getId())
                .eq(OcRefundOrderPaymentInfo::getRefundPaymentType, RefundPaymentTypeConstants.REFUND), false);

        Long ocSalesReturnId = ocSalesReturnRefund.getOcSalesReturnId();
        SalesReturn salesReturn = salesReturnService.getById(ocSalesReturnId);

        //判断是否虚拟退款
        if (!StringUtils.equals("虚拟退款", salesReturn.getReasonTypeName())) {

            //查询原订单支付明细
            OrderInfoPaymentInfo orderPayment = orderInfoPaymentInfoService.getById(refundOrderPaymentInfo.getOcOrderInfoPaymentInfoId());
            //查询订单支付信息
            OcPaymentInfo ocPaymentInfo = ocPaymentInfoService.findPaySuccessByOcOrderInfoId(orderPayment.getOcOrderInfoId());

            //组装退款请求参数
            RefundDTO refundDTO = getRefundDTO(refundOrderPaymentInfo, orderPayment, ocPaymentInfo, salesReturn.getPsStoreId());

            // Buyer-deduction payments never reach the tic refund interface. In that case no log
            // is written, and the refund row keeps its current status and goes straight to the FC
            // update at the end of the method.
            if (!OrderPaymentInfoTypeEnum.BUYER_DEDUCTION.getCode().equals(orderPayment.getOfflineType())) {
                //call tic退款接口
                ApiResponse<RefundResultVO> apiResponse = ticAdapter.onlineReturnRefund(refundDTO);
                //保存日志
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setIdName(String.valueOf(ocSalesReturnId));
                logDTO.setBizType("2");
                if (!apiResponse.isSuccess()) {
                    logDTO.setValue("线上退款接口调用失败");
                    orderLogApi.saveLog(logDTO);
                    refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.FAIL.getCode());
                    refundOrderPaymentInfoService.updateById(refundOrderPaymentInfo);
                    // Assert.isTrue(false, ...) throws IllegalArgumentException. Because the
                    // method is transactional with rollbackFor = Exception.class, the FAIL status
                    // written just above is rolled back together with everything else in this
                    // transaction.
                    Assert.isTrue(false, apiResponse.getDesc());
                }

                RefundResultVO content = apiResponse.getContent();


                // A platform-type TWO refund is only accepted here, not finished. On the success
                // code the row moves to PAYING, so in updateReturnConfirm it does not count as
                // PAID and the refund ends up REFUNDING rather than REFUNDED.
                if (StringUtils.equals(PlatformTypeEnum.TWO.getCode(), ocPaymentInfo.getPlatformType())) {
                    // "0000" is the status value this branch treats as a successful refund. Any
                    // other value goes to the failure path.
                    if (StringUtils.equals("0000", content.getStatus())) {
                        //退款接口返回成功
                        logDTO.setValue("确认退款");

                        //设置退款索引 退款表数据更新
                        baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderPaymentInfo);
                        refundOrderPaymentInfo.setPayTime(DateUtil.date());
                        refundOrderPaymentInfo.setPayNo(content.getRefundId());
                        // This refund row is still not PAID, so the online refund status computed
                        // later is REFUNDING.
                        refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
                    } else {
                        //退款接口返回失败
                        logDTO.setValue("线上退款接口调用失败");
                        orderLogApi.saveLog(logDTO);

                        //退款失败-设置退款状态
                        refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.FAIL.getCode());
                        refundOrderPaymentInfoService.updateById(refundOrderPaymentInfo);
                        // The error shown is apiResponse.getDesc(), not the content status, even
                        // though the failure was detected from content.getStatus().
                        Assert.isTrue(false, apiResponse.getDesc());
                    }
                } else {
                    // For every platform other than TWO, the call's success is taken as a
                    // completed refund. The row is handled by dealRefundData and the refund record
                    // is marked REFUNDED right away.
                    logDTO.setValue("线上退款接口调用成功");
                    dealRefundData(refundOrderPaymentInfo, content, ocPaymentInfo);

                    //线下退款通知买家
                    ocSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDED);
                    // This system config is read as a plain string and checked with contains(). An
                    // order type of 1 therefore also matches a config such as "10". A blank or
                    // missing config becomes "", so no notice is sent.
                    String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
                    orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
                    OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
                    // orderInfo comes from the sales return's order id. If that order is missing,
                    // orderInfo is null and getOrderType() throws.
                    if(orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))){
                        sendMessageBiz.refundSuccessSendMsg(salesReturn.getCusCustomerId(),salesReturn.getTradeOrderNo(),
                                ocSalesReturnRefund.getReturnMoney(),null,salesReturn.getId(),orderInfo.getId(),
                                "退款约在2个工作日到账，详情>>");
                    }

                }


                // This is the single log write for both the platform-two success path and the
                // other-platform path. The failure paths log earlier and throw before reaching
                // here.
                orderLogApi.saveLog(logDTO);
            }


        }else{
            //虚拟退款
            refundOrderPaymentInfo.setPayTime(DateUtil.date());
            // A virtual refund never calls tic. It is marked PAID immediately, and its pay number
            // is copied from its own pay code.
            refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
            refundOrderPaymentInfo.setPayNo(refundOrderPaymentInfo.getPayCode());
            ocSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDED);
        }
        //更新应收费用
        updateReturnConfirm(ocSalesReturnRefund, Arrays.asList(refundOrderPaymentInfo));
    }

    /**
     * 更新FC应收费用、实收费用信息
     *
     * @param ocSalesReturnRefund
     * @param refundOrderPaymentInfos
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateReturnConfirm(OcSalesReturnRefund ocSalesReturnRefund,
                                     List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos) {

        // This method is also public and can be called with several refund rows. confirmRefund
        // always passes exactly one.
        Long ocSalesReturnId = ocSalesReturnRefund.getOcSalesReturnId();

        //设置退款确认时间
        long startTime = System.currentTimeMillis();
        // An existing confirmation time is kept, so the AR expense reversal is dated by the first
        // confirmation. The update record built further down always stamps a new Date(), so the
        // two times can differ.
        if (ObjectUtil.isNull(ocSalesReturnRefund.getConfirmationTime())) {
            ocSalesReturnRefund.setConfirmationTime(new Date());
        }

        //应收费用-冲减
        List<FcArExpenseDTO> fcArExpenseDTOList = salesReturnGetArExpenseBiz.getUpdateArExpenseDTOList(ocSalesReturnRefund, ocSalesReturnRefund.getConfirmationTime(), true);
        long getArTime = System.currentTimeMillis() - startTime;
        if(log.isDebugEnabled()){
            log.debug("获取需要更新的应收费用耗时:{}",getArTime);
        }

        SalesReturn salesReturn = salesReturnService.getById(ocSalesReturnId);
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());

        //组装非现金资金流水
        startTime = System.currentTimeMillis();
        // Non-cash fund flows are built from the refund's points and its should-return money,
        // under the CONFIRM_MONEY_NON_CASH scene.
        List<FcAccountFtpDTO> nonCashFcAccountFtpDTOList = getNonCashFcAccountFtpDTO(salesReturn, orderInfo, CreateFtpSceneEnum.CONFIRM_MONEY_NON_CASH.getCode(), ocSalesReturnRefund.getPoints(), ocSalesReturnRefund.getShouldReturnMoney());
        long getAccountFtpTime = System.currentTimeMillis() - startTime;
        if(log.isDebugEnabled()){
            log.debug("组装非现金资金流水耗时:{}",getAccountFtpTime);
        }


        //获取实收费用
        startTime = System.currentTimeMillis();
        List<FcFrRegisterDTO> fcFrRegisterDTOList = getFcFrRegisterDTOList(refundOrderPaymentInfos, salesReturn, orderInfo);
        long getFrTime = System.currentTimeMillis() - startTime;
        if(log.isDebugEnabled()){
            log.debug("获取实收费用耗时:{}",getFrTime);
        }

        //获取应收配送费
        startTime = System.currentTimeMillis();
        List<FcArExpenseDTO> deliverFee = salesReturnGetArExpenseBiz.getDeliverFee(orderInfo, salesReturn);
        long getDeliverTime = System.currentTimeMillis() - startTime;
        if(log.isDebugEnabled()){
            log.debug("组装应收配送费耗时:{}",getDeliverTime);
        }
        //获取其他费用
        startTime = System.currentTimeMillis();
        List<FcArExpenseDTO> otherExpenseDTOList = salesReturnGetArExpenseBiz.getOtherExpenseDTOList(orderInfo, salesReturn);
        long getOtherExpenseTime = System.currentTimeMillis() - startTime;
        if(log.isDebugEnabled()){
            log.debug("组装其他应收费耗时:{}",getOtherExpenseTime);
        }

        List<FcArExpenseDTO> fcArExpenseDTOS = new ArrayList<>();
        // Only the return-money-without-goods type adds one AR line per returned goods item and
        // per gift. Each call passes exactly one of goods or gift, and null for the other.
        if(StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(),salesReturn.getType())){
            //增加退货商品及赠品应收
            List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsBiz.getBySalesReturnId(salesReturn.getId());
            for(SalesReturnGoods salesReturnGood:salesReturnGoods){
                FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, salesReturnGood, null, ocSalesReturnRefund);
                fcArExpenseDTOS.add(arExpenseDTO);
            }
            List<SalesReturnGift> salesReturnGifts = salesReturnGiftBiz.getBySalesReturnId(salesReturn.getId());
            for(SalesReturnGift salesReturnGift:salesReturnGifts){
                FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, null, salesReturnGift, ocSalesReturnRefund);
                fcArExpenseDTOS.add(arExpenseDTO);
            }

        }


        //增加仅退款应收退款
        if(StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(),salesReturn.getType())){
            List<FcArExpenseDTO> onlyRefundExpenseDTO = salesReturnGetArExpenseBiz.getOnlyRefundExpenseDTO(orderInfo, salesReturn);
            fcArExpenseDTOS.addAll(onlyRefundExpenseDTO);
        }



        //配送费
        if (CollUtil.isNotEmpty(deliverFee)) {
            // Appending assumes getUpdateArExpenseDTOList returned a mutable, non-null list.
            fcArExpenseDTOList.addAll(deliverFee);
        }

        if(CollUtil.isNotEmpty(otherExpenseDTOList)){
            fcArExpenseDTOList.addAll(otherExpenseDTOList);
        }
        if(CollUtil.isNotEmpty(fcArExpenseDTOS)){
            fcArExpenseDTOList.addAll(fcArExpenseDTOS);
        }


        //调用FC接口写入资料FC数据
        OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
        handlerDTO.setFcArExpenseDTOList(fcArExpenseDTOList);
        handlerDTO.setFcFrRegisterDTOList(fcFrRegisterDTOList);
        handlerDTO.setFcAccountFtpDTOList(nonCashFcAccountFtpDTOList);

        // Everything is sent to FC in one call: AR expenses, FR registers and account flows. The
        // register numbers FC returns are written back onto the refund rows below.
        List<FcFrRegisterVO> fcFrRegisterVOList = fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);

        //将fc传入的登记号信息更新到退款/收款信息明细
        if (CollUtil.isNotEmpty(refundOrderPaymentInfos)) {
            setRefundOrderPaymentInfoList(refundOrderPaymentInfos, fcFrRegisterVOList);
        }


        //保存退款确认时间,状态
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        OcSalesReturnRefund updateSalesRefund = new OcSalesReturnRefund();
        updateSalesRefund.setId(ocSalesReturnRefund.getId());
        updateSalesRefund.setConfirmationTime(new Date());
        if (ObjectUtil.isNotNull(user)) {
            updateSalesRefund.setConfirmationPerson(user.getName());
            updateSalesRefund.setConfirmationPersonId(user.getId());
        } else {
            // With no logged-in user, as in a scheduled or system call, the confirmer falls back
            // to id 1 and the system-administrator name.
            updateSalesRefund.setConfirmationPersonId(1L);
            updateSalesRefund.setConfirmationPerson("系统管理员");
        }

        if (PaymentPayTypeEnum.ON_LINE.getCode().equals(ocSalesReturnRefund.getPayType())) {
            //判断是否退款完成,完成更新状态为已退款,否则更新状态为退款中
            List<OcRefundOrderPaymentInfo> finishPayList = refundOrderPaymentInfos.stream().filter(ocRefundOrderPaymentInfo -> OrderPaymentInfoStatusEnum.PAID.getCode().equals(ocRefundOrderPaymentInfo.getStatus())).collect(Collectors.toList());
            // A refund is REFUNDED only when every row is PAID. A single PAYING or FAIL row keeps
            // it REFUNDING. An empty list gives 0 == 0, which counts as REFUNDED.
            if (finishPayList.size() == refundOrderPaymentInfos.size()) {
                updateSalesRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDED);
            } else {
                updateSalesRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDING);
            }
        } else {
            // Offline refunds are always marked REFUNDED, whatever the status of each row.
            updateSalesRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDED);
        }
        updateSalesRefund.setRefundException(YesOrNoEnum.YesOrNoForIntEnum.NO.getCode());
        // The exception reason is set to a single space rather than null. A null field may be
        // skipped by the update, which would leave an old reason in place.
        updateSalesRefund.setRefundExceptionReason(" ");

        refundOrderPaymentInfoService.confirmRefund(refundOrderPaymentInfos, updateSalesRefund);
        /*退款成功回写ttx日志*/
        if (SalesReturnRefundStatusConstants.REFUNDED.equals(updateSalesRefund.getStatus()) || SalesReturnRefundStatusConstants.ON_ACCOUNT.equals(updateSalesRefund.getStatus())) {
            OcRefundTtxLogDTO dto = new OcRefundTtxLogDTO();
            dto.setType(salesReturn.getType());
            dto.setTradeOrderNo(salesReturn.getTradeOrderNo());
            dto.setRefundOrderNo(salesReturn.getCode());
            dto.setRefundType(ocSalesReturnRefund.getRefundType());
            dto.setStatus(updateSalesRefund.getStatus());
            dto.setBusinessId(salesReturn.getId());
            dto.setBusinessType(OcCommonEnum.BusinessTypeEnum.SALES_RETURN.getCode());
            ocRefundTtxLogService.saveRefundTtxLog(dto);
        }
    }



    /**
     * 构建实收费用信息
     * @param ocRefundPaymentList
     * @param salesReturn
     * @param orderInfo
     * @return
     */
    private List<FcFrRegisterDTO> getFcFrRegisterDTOList(List<OcRefundOrderPaymentInfo> ocRefundPaymentList, SalesReturn salesReturn, OrderInfo orderInfo) {

        List<FcFrRegisterDTO> fcFrRegisterDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(ocRefundPaymentList)) {
            for (int i = 0; i < ocRefundPaymentList.size(); i++) {
                OcRefundOrderPaymentInfo refundPayment = ocRefundPaymentList.get(i);
                // The register DTO is built from a copy of the row, so the caller's row is not
                // changed by getFrRegisterDTO.
                OcRefundOrderPaymentInfo refundOrderPaymentInfo = new OcRefundOrderPaymentInfo();
                com.valsalin.framework.util.BeanConvertUtil.copyProperties(refundPayment, refundOrderPaymentInfo);
                // A minimal original-payment object carrying only the offline type and the
                // register code is built from the refund row, so the original payment row is not
                // read here.
                OrderInfoPaymentInfo orderInfoPaymentInfo = new OrderInfoPaymentInfo();
                orderInfoPaymentInfo.setOfflineType(refundPayment.getOfflineType());
                orderInfoPaymentInfo.setFcFrRegisterCode(refundPayment.getFcFrRegisterCode());
                FcFrRegisterDTO dto = getFrRegisterDTO(salesReturn, orderInfo, refundOrderPaymentInfo, orderInfoPaymentInfo);
                fcFrRegisterDTOList.add(dto);
            }
        }
        // An empty or null input list gives an empty list, never null.
        return fcFrRegisterDTOList;
    }


}
