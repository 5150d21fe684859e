/*
 * Finds online payments that still need a receipt register, and for each one builds finance
 * records (receipt registers and account FTP entries) and sends them through the finance adapters.
 * It then writes the returned register id and code back onto the payment and logs the result per
 * order. A payment whose status is PAID_CLOSE takes the direct path: one marked register listing
 * all linked trade order numbers. Any other payment takes the full path: cancelled or invalid
 * orders are dropped, one register with per-order details plus FTP entries goes out in a single
 * call, payment-to-order link rows are saved, and an out notice is issued per order. Errors are
 * caught per payment, so one failure only raises that payment's retry counter and the loop moves
 * on.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;

import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.account.FcPackagingForOcDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.repository.OcPaymentInfoOrderService;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OcOrderLogServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcPaymentInfoOrder;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderLog;
import com.valsalin.oc.service.adapter.fc.FcAccountFtpAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.business.OrderInfoPushBiz;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 描述：在线支付生成实收
 **/
@Slf4j
@Service
@AllArgsConstructor
public class OnlinePayGenerateArRegisterBiz {
    private final OrderInfoServiceImpl orderInfoService;
    private final MdmAdapter mdmAdapter;
    private final OcPaymentInfoService ocPaymentInfoService;
    private final OcPaymentInfoOrderService ocPaymentInfoOrderService;
    private final FcAccountFtpAdapter fcAccountFtpAdapter;
    private final IdSequenceGenerator idSequenceGenerator;
    private final OrderInfoPushBiz orderInfoPushBiz;
    private final OcOrderLogServiceImpl orderLogService;
    private final FcFrRegisterAdapter fcFrRegisterAdapter;
    /***
     * @Description: 自动生成实收记录
     *
     */

    public void onlinePayGenerateArRegister() {

        // The config value is parsed before the try block. A missing or non-numeric value throws
        // here and ends the whole run before any payment is read. The parsed number is passed
        // unchanged to the repository query.
        Integer time = Integer.valueOf(mdmAdapter.selectMdmSystemConfig("MALL_ONLINE_PAY_TO_SAVE_AR_REGISTER_TIME"));

        List<OcPaymentInfo> ocPaymentInfoList = ocPaymentInfoService.selectPayNoArRegisterIdList(time);
        if (CollUtil.isEmpty(ocPaymentInfoList)) {
            return;
        }

        if (CollUtil.isNotEmpty(ocPaymentInfoList)) {
            for (OcPaymentInfo paymentInfo : ocPaymentInfoList) {
                // A new list is made for each payment and only the full path fills it. After the
                // direct path the list stays empty and no order log is written. After a failure
                // midway, the orders added before the exception are still logged, with the failure
                // title.
                List<OrderInfo> orderInfoList = new ArrayList<>();
                String logTitle = "";

                try {
                    // The choice depends only on the payment status (see
                    // isDirectGenerateArRegister); neither path is tried as a fallback for the
                    // other.
                    boolean isDirectGenerateArRegister = isDirectGenerateArRegister(paymentInfo);

                    if (isDirectGenerateArRegister) {
                        directGenerateArRegister(paymentInfo);
                    } else {
                        generateArRegister(paymentInfo, orderInfoList);
                    }

                    // This is reached only when neither path threw. That includes the early
                    // returns inside generateArRegister, so a skipped payment still gets the
                    // success title.
                    logTitle = "生成实收和下发出库通知成功";
                } catch (Exception e) {
                    e.printStackTrace();
                    // saveRegisterTimes is unboxed for the increment, so it must be non-null. Each
                    // path raises it itself on success; this branch covers the failure case and
                    // persists the counter at once.
                    paymentInfo.setSaveRegisterTimes(paymentInfo.getSaveRegisterTimes() + 1);
                    ocPaymentInfoService.updateById(paymentInfo);
                    log.error("生成实收或下达出库通知失败！" + e.getMessage());
                    logTitle = "生成实收或下达出库通知失败" + e.getMessage();
                }
                // Runs after both success and failure. It is not inside the try, so an exception
                // thrown while logging is not caught here.
                saveLogs(orderInfoList, logTitle);
            }
        }
    }


    //生成实收单（实收单与及订单绑定）
    private void generateArRegister(OcPaymentInfo paymentInfo, List<OrderInfo> orderInfoList) {
        //订单信息
        List<OcPaymentInfoOrder> ocPaymentInfoOrderList = ocPaymentInfoOrderService.selectListByPaymentId(paymentInfo.getId());

        //组合不要废弃订单的
        List<OcPaymentInfoOrder> paymentInfoOrderList = new ArrayList<>();
        // The order ids are collected so all linked orders load in one query. infoList is used
        // only to filter out cancelled and invalid orders.
        List<Long> orderInfoIds = ocPaymentInfoOrderList.stream().map(OcPaymentInfoOrder::getOcOrderInfoId).collect(Collectors.toList());
        List<OrderInfo> infoList = orderInfoService.listByIds(orderInfoIds);

        for (OcPaymentInfoOrder paymentInfoOrder : ocPaymentInfoOrderList) {
            // A link is kept only if its order was found and its status is neither CANCLE nor
            // INVALID. Example: a payment linked to order A (paid) and order B (cancelled) keeps
            // only A's link.
            OrderInfo orderInfo = infoList.stream().filter(o -> o.getId().equals(paymentInfoOrder.getOcOrderInfoId()) &&
                    !OrderStatusEnum.CANCLE.getStatus().equals(o.getStatus()) &&
                    !OrderStatusEnum.INVALID.getStatus().equals(o.getStatus())).findAny().orElse(null);
            if (null != orderInfo) {
                paymentInfoOrderList.add(paymentInfoOrder);
            }
        }
        //如果订单都废弃了，什么都不要做
        if (CollUtil.isEmpty(paymentInfoOrderList)) {
            // Returns without updating the payment, its retry counter, or the order list, so
            // nothing is logged for this payment.
            return;
        }
        //如果有订单金额是null，什么都不要做
        OcPaymentInfoOrder ocPaymentInfoOrder = paymentInfoOrderList.stream().filter(item -> null == item.getOrderMoney()).findAny().orElse(null);
        // Every kept link's orderMoney becomes a verification amount and is negated in
        // handlerDjFtp. One null therefore makes the method skip the whole payment instead of
        // failing partway.
        if (null != ocPaymentInfoOrder) {
            return;
        }

        // The first kept order supplies the customer, company, department and store for the
        // register, and the header data for the whole-payment receipt FTP.
        OrderInfo orderInfo = orderInfoService.getById(paymentInfoOrderList.get(0).getOcOrderInfoId());

        FcPackagingForOcDTO fcPackagingForOcDTO = new FcPackagingForOcDTO();

        //原FTP单
        List<FcFrRegisterDTO> fcFrRegisterDTOList = saveFrRegister(paymentInfo, orderInfo, "1", "");
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();

        // This DTO only carries the per-order detail list. The register header itself travels in
        // fcFrRegisterDTOList built by saveFrRegister with type "1", which sets no mark fields.
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        //实收FTP
        fcAccountFtpDTOList.addAll(createOnLineReceiveFtp(orderInfo, paymentInfo, CreateFtpSceneEnum.ONLINE_PAYED.getCode()));
        List<FcFrRegisterDetailDTO> list = new ArrayList<>();
        for (OcPaymentInfoOrder pay : paymentInfoOrderList) {
            // Each order is reloaded by id and added to orderInfoList. saveLogs later takes the
            // before-status from this instance, which is loaded before the out notices are issued.
            OrderInfo order = orderInfoService.getById(pay.getOcOrderInfoId());
            orderInfoList.add(order);
            FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
            detailDTO.setSourceBillId(order.getId());
            detailDTO.setSourceBillNo(order.getTradeOrderNo());
            detailDTO.setSourceType(SourceBillEnum.SALE.getCode());
            detailDTO.setSettlementType("1");
            detailDTO.setSourceBillType(String.valueOf(order.getOrderType()));
            detailDTO.setVerificationMoney(pay.getOrderMoney());
            detailDTO.setCusCustomerId(order.getCusCustomerId());
            detailDTO.setCusCustomerCode(order.getCusCustomerCode());
            detailDTO.setCusCustomerName(order.getCusCustomerName());
            detailDTO.setPayNo(paymentInfo.getPayNo());
            detailDTO.setOfflineType(String.valueOf(paymentInfo.getOfflineType()));
            list.add(detailDTO);
            //单据FTP
            fcAccountFtpDTOList.addAll(handlerDjFtp(null, paymentInfo, pay, CreateFtpSceneEnum.ONLINE_PAYED_DJ.getCode(), order));
        }
        fcFrRegisterDTO.setFrRegisterDetailDTOList(list);
        fcPackagingForOcDTO.setFcAccountFtpDTOList(fcAccountFtpDTOList);
        fcPackagingForOcDTO.setFcFrRegisterDTO(fcFrRegisterDTO);
        fcPackagingForOcDTO.setFcFrRegisterDTOList(fcFrRegisterDTOList);
        //一个单据，多个支付信息的实收单和支付id的绑定
        List<FcFrRegisterVO> frRegisterAndFtp = fcAccountFtpAdapter.createFrRegisterAndFtp(fcPackagingForOcDTO);
        // If the adapter returns nothing, the payment is not updated and no link rows are saved.
        // Execution still falls through to the out-notice loop.
        if (CollUtil.isNotEmpty(frRegisterAndFtp)) {
            //创建支付单和实收单中间表
            List<OrderInfoPaymentInfo> orderInfoPaymentInfoList = new ArrayList<>();
            frRegisterAndFtp.stream().forEach(register -> {
                // Registers are matched to the payment by serial number, ignoring case. If several
                // match, the last one's id and code remain on the payment and link rows are added
                // once per match.
                if (StringUtils.equalsIgnoreCase(register.getPaySerialNo(), paymentInfo.getPayNo())) {
                    paymentInfo.setFcFrRegisterId(register.getId());
                    paymentInfo.setFcFrRegisterCode(register.getBillNo());
                    for (OcPaymentInfoOrder paymentInfoOrder : paymentInfoOrderList) {
                        OrderInfoPaymentInfo orderInfoPaymentInfo = new OrderInfoPaymentInfo();
                        // The link row starts as a copy of the payment's same-named properties;
                        // then order id, amounts, a new id and timestamps are overwritten.
                        // Example: a 300 payment covering orders of 100 and 200 gives two rows
                        // with amount and payMoney 100 and 200.
                        BeanUtil.copyProperties(paymentInfo, orderInfoPaymentInfo);
                        orderInfoPaymentInfo.setOcOrderInfoId(paymentInfoOrder.getOcOrderInfoId());
                        orderInfoPaymentInfo.setAmount(paymentInfoOrder.getOrderMoney());
                        orderInfoPaymentInfo.setPayMoney(paymentInfoOrder.getOrderMoney());
                        orderInfoPaymentInfo.setId(idSequenceGenerator.generateId(OrderInfoPaymentInfo.class));
                        orderInfoPaymentInfo.setCreateTime(new Date());
                        orderInfoPaymentInfo.setUpdateTime(new Date());
                        orderInfoPaymentInfoList.add(orderInfoPaymentInfo);
                    }
                }
            });
            paymentInfo.setSaveRegisterTimes(paymentInfo.getSaveRegisterTimes() + 1);
            // The raised counter, the new register id and code, and the link rows are handed to
            // the repository together.
            ocPaymentInfoService.generateArRegister(paymentInfo, orderInfoPaymentInfoList);
        }
        //下达出库通知
        for (OcPaymentInfoOrder pay : paymentInfoOrderList) {
            OrderInfo order = orderInfoService.getById(pay.getOcOrderInfoId());
            orderInfoPushBiz.createOutNoticeForOrder(order.getId(), true);
        }

    }

    //生成原FTP单
    private void directGenerateArRegister(OcPaymentInfo paymentInfo) {
        // This path applies no status or null-amount filter. If the payment has no linked orders,
        // get(0) throws, and the caller's catch raises the retry counter.
        List<OcPaymentInfoOrder> ocPaymentInfoOrderList = ocPaymentInfoOrderService.selectListByPaymentId(paymentInfo.getId());
        List<Long> orderInfoIds = ocPaymentInfoOrderList.stream().map(OcPaymentInfoOrder::getOcOrderInfoId).collect(Collectors.toList());
        List<OrderInfo> infoList = orderInfoService.listByIds(orderInfoIds);
        OrderInfo orderInfo = orderInfoService.getById(ocPaymentInfoOrderList.get(0).getOcOrderInfoId());

        // The trade order numbers are joined with commas in the order listByIds returns them. For
        // example, orders T1 and T2 give "T1,T2", which is stored as the register's markSourceNo.
        List<String> codeList = infoList.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());
        String codeStr = String.join(",", codeList);
        //生成原FTP单
        List<FcFrRegisterDTO> fcFrRegisterDTOList = saveFrRegister(paymentInfo, orderInfo, "2", codeStr);
        List<FcFrRegisterVO> registerVOList = fcFrRegisterAdapter.saveFrRegistersAndAccountFtp(fcFrRegisterDTOList);

        // With an empty result the payment is left as it was, counter included. Otherwise the
        // matched register's id and code and the raised counter are saved in one update.
        if (CollUtil.isNotEmpty(registerVOList)) {
            registerVOList.stream().forEach(register -> {
                if (StringUtils.equalsIgnoreCase(register.getPaySerialNo(), paymentInfo.getPayNo())) {
                    paymentInfo.setFcFrRegisterId(register.getId());
                    paymentInfo.setFcFrRegisterCode(register.getBillNo());
                }
            });
            paymentInfo.setSaveRegisterTimes(paymentInfo.getSaveRegisterTimes() + 1);
            ocPaymentInfoService.updateById(paymentInfo);
        }
    }

    private boolean isDirectGenerateArRegister(OcPaymentInfo paymentInfo) {
        // Only the PAID_CLOSE status selects the direct path; every other status, including null,
        // goes to the full path.
        return OrderPaymentInfoStatusEnum.PAID_CLOSE.getCode().equals(paymentInfo.getStatus());
    }


    /**
     * 描述：生成单据处理日志
     **/
    private void saveLogs(List<OrderInfo> list, String title) {
        List<OrderLog> logList = new ArrayList<>();
        // An empty list saves nothing, which is the case for the direct path and for skipped
        // payments.
        if (CollUtil.isNotEmpty(list)) {
            list.stream().forEach(orderInfo -> {
                OrderLog orderLog = new OrderLog();
                orderLog.setBizType("4");
                orderLog.setBusinessId(String.valueOf(orderInfo.getId()));
                orderLog.setTitle(title);
                orderLog.setOperateResult("1");
                orderLog.setType("0");
                orderLog.setCreateUserName("系统管理员");
                orderLog.setCreateTime(new Date());
                orderLog.setUpdateTime(new Date());
                // The before-status comes from the instance loaded in generateArRegister, while
                // the after-status is reloaded here. Any change made by the out notice shows up as
                // a difference between the two.
                orderLog.setOcOrderBefStatus(String.valueOf(orderInfo.getStatus()));
                OrderInfo info = orderInfoService.getById(orderInfo.getId());
                orderLog.setOcOrderStatus(String.valueOf(info.getStatus()));
                // Each log row gets a fresh generated id; the rows are saved in one batch after
                // the loop.
                orderLog.setId(idSequenceGenerator.generateId(OrderLog.class));
                logList.add(orderLog);
            });
            orderLogService.saveBatch(logList);
        }

    }


    /**
     * 描述：支付单FTP
     **/
    private List<FcAccountFtpDTO> handlerDjFtp(List<OrderInfoCapital> capitalList, OcPaymentInfo paymentInfo, OcPaymentInfoOrder pay, String scene, OrderInfo orderInfo) {
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        // With a capital list, one entry is built per capital row. For payWay JF the freeze amount
        // and amount come from useIntegral; for any other payWay they come from amount.
        if (CollUtil.isNotEmpty(capitalList)) {
            for (OrderInfoCapital capital : capitalList) {
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                ftpDTO.setEntryRegulationNo(scene);
                ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                ftpDTO.setSourceBillId(orderInfo.getId());
                ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                ftpDTO.setOppositeMessage(orderInfo.getCusCustomerName());
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                ftpDTO.setPayWay(capital.getPayWay());
                ftpDTO.setPaymentWay(capital.getPayWay());
                ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
                if (PayTypeEnum.JF.getCode().equalsIgnoreCase(capital.getPayWay())) {
                    ftpDTO.setFreezeAmount(capital.getUseIntegral());
                } else {
                    ftpDTO.setFreezeAmount(capital.getAmount());
                }
                // The freeze amount is always stored negated. Example: a capital amount of 50
                // gives freeze -50 with paymentsAmount and amount 50. A null source value fails at
                // negate.
                ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
                ftpDTO.setPaymentsAmount(capital.getAmount());
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                if (StringUtils.equalsIgnoreCase(PayTypeEnum.JF.getCode(), capital.getPayWay())) {
                    ftpDTO.setAmount(capital.getUseIntegral());
                } else {
                    ftpDTO.setAmount(capital.getAmount());
                }
                fcAccountFtpDTOList.add(ftpDTO);
            }
        }

        // This entry ties the payment to one order. paymentsAmount is the full payMoney, but
        // freeze and amount use this order's share. Example: a 300 payment with a 100 order gives
        // paymentsAmount 300, amount 100 and freeze -100.
        if (null != pay) {
            FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
            ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
            ftpDTO.setEntryRegulationNo(scene);
            ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
            ftpDTO.setSourceBillId(orderInfo.getId());
            ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
            ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
            ftpDTO.setOppositeMessage(paymentInfo.getPayerName());
            ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
            ftpDTO.setPayWay(String.valueOf(paymentInfo.getOfflineType()));
            ftpDTO.setPaymentWay(PayTypeEnum.XJ.getCode());
            ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
            ftpDTO.setPaymentsAmount(paymentInfo.getPayMoney());
            ftpDTO.setSerialNo(paymentInfo.getPayNo());
            ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
            ftpDTO.setFreezeAmount(pay.getOrderMoney());
            // Unlike the whole-payment entry, this one carries the payment's register number and
            // id as they stand when it is built.
            ftpDTO.setFcFrRegisterNo(paymentInfo.getFcFrRegisterCode());
            ftpDTO.setFcFrRegisterId(paymentInfo.getFcFrRegisterId());
            ftpDTO.setRemark(paymentInfo.getRemark());
            ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
            ftpDTO.setAmount(pay.getOrderMoney());
            fcAccountFtpDTOList.add(ftpDTO);
        }
        return fcAccountFtpDTOList;
    }

    /**
     * 描述：实收FTP
     **/
    private List<FcAccountFtpDTO> createOnLineReceiveFtp(OrderInfo orderInfo, OcPaymentInfo paymentInfo, String scene) {
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
        ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
        ftpDTO.setEntryRegulationNo(scene);
        ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
        ftpDTO.setSourceBillId(orderInfo.getId());
        ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
        ftpDTO.setOppositeMessage(paymentInfo.getPayerName());
        ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        ftpDTO.setPayWay(String.valueOf(paymentInfo.getOfflineType()));
        ftpDTO.setPaymentWay(PayTypeEnum.XJ.getCode());
        ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
        ftpDTO.setPaymentsAmount(paymentInfo.getPayMoney());
        ftpDTO.setSerialNo(paymentInfo.getPayNo());
        ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        ftpDTO.setFreezeAmount(paymentInfo.getPayMoney());
        ftpDTO.setRemark(paymentInfo.getRemark());
        ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
        ftpDTO.setAmount(paymentInfo.getPayMoney());
        fcAccountFtpDTOList.add(ftpDTO);

        return fcAccountFtpDTOList;
    }

    /*
     * 源ftp
     */
    private List<FcFrRegisterDTO> saveFrRegister(OcPaymentInfo paymentInfo, OrderInfo orderInfo, String type, String markSourceNo) {
        List<FcFrRegisterDTO> fcFrRegisterDTOList = new ArrayList<>();

        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        fcFrRegisterDTO.setSourceBillType(SourceBillEnum.SALE.getCode());
        fcFrRegisterDTO.setSourceBillId(paymentInfo.getId());
        fcFrRegisterDTO.setSourceBillNo(paymentInfo.getPayCode());
        fcFrRegisterDTO.setSettlement(orderInfo.getCusCustomerName());
        fcFrRegisterDTO.setSettlementNo(orderInfo.getCusCustomerCode());
        // settleType and offlineType are converted with toString, so both must be non-null on the
        // order and the payment.
        fcFrRegisterDTO.setSettleType(orderInfo.getSettleType().toString());
        fcFrRegisterDTO.setSettlementId(orderInfo.getCusCustomerId());
        fcFrRegisterDTO.setSettlementType("1");
        fcFrRegisterDTO.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
        fcFrRegisterDTO.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
        fcFrRegisterDTO.setPayer(paymentInfo.getPayerName());
        fcFrRegisterDTO.setFlowPayer(paymentInfo.getPayerName());
        fcFrRegisterDTO.setReceiptsType("1");
        fcFrRegisterDTO.setReceiptsWay(paymentInfo.getOfflineType().toString());
        fcFrRegisterDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        fcFrRegisterDTO.setReceiptsTime(paymentInfo.getPayTime());
        fcFrRegisterDTO.setOcOrderInfoPaymentInfoId(paymentInfo.getId());
        fcFrRegisterDTO.setPaySerialNo(paymentInfo.getPayNo());
        fcFrRegisterDTO.setChargeOffStatus("1");
        fcFrRegisterDTO.setAccount(paymentInfo.getReceiveAccount());
        fcFrRegisterDTO.setBank(paymentInfo.getReceiveBank());
        fcFrRegisterDTO.setCusBank(paymentInfo.getPayBank());
        fcFrRegisterDTO.setRemark(paymentInfo.getRemark());
        fcFrRegisterDTO.setCusAccount(paymentInfo.getPayAccount());
        fcFrRegisterDTO.setConfirmStatus("2");
        // The whole payMoney starts as both receipts money and should-unverified money, with
        // tally-unverified and deduction set to zero.
        fcFrRegisterDTO.setShouldUnVerificationMoney(paymentInfo.getPayMoney());
        fcFrRegisterDTO.setTallyUnVerificationMoney(BigDecimal.valueOf(0));
        fcFrRegisterDTO.setDeductionMoney(BigDecimal.valueOf(0));
        fcFrRegisterDTO.setReceiptsMoney(paymentInfo.getPayMoney());

        // Only type "2" (the direct path) sets the mark fields; type "1" leaves them unset.
        if (StringUtils.equalsIgnoreCase("2", type)) {
            fcFrRegisterDTO.setMark(0);
            fcFrRegisterDTO.setMarkSourceNo(markSourceNo);
        }
        /*平台类型*/
        fcFrRegisterDTO.setPlatformType(paymentInfo.getPlatformType());
        /*支付方式*/
        fcFrRegisterDTO.setOfflineType(paymentInfo.getOfflineType());
        /*销售店铺*/
        fcFrRegisterDTO.setPsStoreId(orderInfo.getPsStoreId());
        fcFrRegisterDTO.setMdmBusinessDeptId(orderInfo.getMdmDeptId());
        fcFrRegisterDTO.setMdmBusinessDeptName(orderInfo.getMdmDeptName());

        fcFrRegisterDTOList.add(fcFrRegisterDTO);

        return fcFrRegisterDTOList;
    }

}
