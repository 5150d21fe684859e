/*
 * Validates, assembles and persists an order's payment info, which has two parts: deductions from
 * the customer's fund accounts (capital) and write-offs against received-payment records (FR
 * registers). It also builds the order detail view of these records. savePaymentInfo and the cash
 * branch of submitFinanceAudit both go through handlerPayment. That method runs verifyCapital
 * before handlerCapitalData, resets receivableMoney to the order total minus the capital sum, then
 * runs verifyFrRegister before handlerFrRegisterData. Each verify step fills the list that its
 * matching handler step later searches, so the order of these calls matters. Rows are written
 * through OrderInfoTransactionBiz. The monthly-settlement branch of submitFinanceAudit skips all
 * of these checks.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import com.valsalin.fc.api.model.vo.account.FcAccountManageBillVO;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.account.FcAccountDetailQueryDTO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.api.model.vo.OrderInfoPaymentCapitalVO;
import com.valsalin.oc.api.model.vo.PaymentCapitalVO;
import com.valsalin.oc.api.model.vo.PaymentVO;
import com.valsalin.oc.api.model.vo.order.OcPaymentInfoVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoPaymentInfoReceiptVO;
import com.valsalin.oc.api.model.vo.payment.PaymentVo;
import com.valsalin.oc.dao.repository.OcOrderInfoCapitalService;
import com.valsalin.oc.dao.repository.OcOrderInfoPaymentInfoCodeService;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoReceiptService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.order.paymentInfo.OcFrRegisterDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoCapitalDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.SavePaymentInfoDTO;
import com.valsalin.oc.model.entity.OcOrderInfoPaymentInfoCode;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.fc.FcAccountManageAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.builder.FcAccountFtpDTOBuilder;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.OcUserUtil;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 订单支付信息：资金账抵扣与实收核销的校验、保存、提交财审及详情展示
 */
@Service
public class OrderInfoPaymentInfoBiz {

    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    @Autowired
    private OcOrderInfoCapitalService orderInfoCapitalService;
    @Autowired
    private OrderInfoPaymentInfoReceiptService orderInfoPaymentInfoReceiptService;
    @Autowired
    private OcOrderInfoPaymentInfoCodeService orderInfoPaymentInfoCodeService;
    @Autowired
    private OcPaymentInfoService ocPaymentInfoService;
    /**
     * Queried in verifyCapital for the customer's usable fund accounts and their available
     * balances.
     */
    @Autowired
    private FcAccountManageAdapter fcAccountManageAdapter;
    /**
     * Queried in verifyFrRegister for the received-payment records named in the request.
     */
    @Autowired
    private FcFrRegisterAdapter fcFrRegisterAdapter;
    @Autowired
    private FcAccountFtpDTOBuilder fcAccountFtpDTOBuilder;
    // Lazy: OrderInfoTransactionBiz reaches this bean back through OrderInfoSubmitBiz, both by constructor.
    @Lazy
    @Autowired
    private OrderInfoTransactionBiz orderInfoTransactionBiz;
    @Autowired
    private OrderInfoGeneralBiz generalBiz;
    /**
     * Gives each new capital and payment row its id before the rows are handed on for saving.
     */
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    /**
     * 订单的收款记录
     */
    public List<OrderInfoPaymentInfo> queryPaymentByOrderId(Long orderInfoId) {
        // verifyFrRegister runs this same query to find how much this order has already written
        // off against each register.
        return orderInfoPaymentInfoService.selectPaymentInfoList(orderInfoId);
    }

    /**
     * 订单详情的资金账、凭证、线上支付和收款记录
     */
    public OrderInfoPaymentCapitalVO selectPaymentOrAccountList(Long orderInfoId, List<OrderInfoPaymentInfo> paymentInfoList) {
        // Spring Assert throws IllegalArgumentException with the message when the order is
        // missing; the same holds for every Assert in this class.
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.notNull(orderInfo, "订单不存在");
        OrderInfoPaymentCapitalVO result = new OrderInfoPaymentCapitalVO();
        // Both amounts come from the order as stored; nothing here recomputes them.
        result.setTotalMoney(orderInfo.getOrderTotalMoney());
        result.setReceivableMoney(orderInfo.getReceivableMoney());

        PaymentCapitalVO capitalVO = new PaymentCapitalVO();
        capitalVO.setCapitalVOList(BeanConvertUtil.convertList(orderInfoCapitalService.queryByOrderId(orderInfoId), OrderInfoCapitalVO.class));
        capitalVO.setVoucherVOList(BeanConvertUtil.convertList(orderInfoPaymentInfoReceiptService.listByOrderInfoId(orderInfoId), OrderInfoPaymentInfoReceiptVO.class));
        List<OcOrderInfoPaymentInfoCode> codeList = orderInfoPaymentInfoCodeService.listByOrderInfoId(orderInfoId);
        if (CollUtil.isNotEmpty(codeList)) {
            // Pay codes are joined with commas after blanks and repeats are dropped. For example,
            // A, blank, A and B give "A,B". If the order has no code rows, codes is left unset.
            capitalVO.setCodes(codeList.stream().map(OcOrderInfoPaymentInfoCode::getPayCode).filter(StringUtils::isNotBlank).distinct().collect(Collectors.joining(",")));
        }
        // Only a successful online payment is shown. When there is none, paymentInfoVO stays null
        // in the result.
        OcPaymentInfo ocPaymentInfo = ocPaymentInfoService.findPaySuccessByOcOrderInfoId(orderInfoId);
        if (ocPaymentInfo != null) {
            OcPaymentInfoVO paymentInfoVO = new OcPaymentInfoVO();
            BeanConvertUtil.copyProperties(ocPaymentInfo, paymentInfoVO);
            capitalVO.setPaymentInfoVO(paymentInfoVO);
        }
        result.setCapitalVO(capitalVO);

        PaymentVO paymentVO = new PaymentVO();
        // The payment records come from the caller (for example, from queryPaymentByOrderId); this
        // method does not load them itself.
        paymentVO.setPaymentVoList(BeanConvertUtil.convertList(paymentInfoList, PaymentVo.class));
        result.setPaymentVO(paymentVO);
        return result;
    }

    /**
     * 校验资金账抵扣：账户须可用、金额不超可用余额，合计不超订单总金额；补全账户信息。
     * 查询带本单单号，本单已占用的资金算作可用。
     */
    public void verifyCapital(List<OrderInfoCapitalDTO> capitalDTOList, OrderInfo orderInfo, List<FcAccountManageBillVO> billVOList) {
        // With no deduction lines, nothing is queried or checked, and billVOList is left
        // untouched.
        if (CollUtil.isEmpty(capitalDTOList)) {
            return;
        }
        FcAccountDetailQueryDTO queryDTO = new FcAccountDetailQueryDTO();
        queryDTO.setCustomerId(orderInfo.getCusCustomerId());
        queryDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        // The order's trade number is sent with the query, along with the customer, the currency
        // as a string and the order total.
        queryDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        queryDTO.setTotAmount(orderInfo.getOrderTotalMoney());
        List<FcAccountManageBillVO> accountList = fcAccountManageAdapter.selectFcAccountManage(queryDTO);
        if (CollUtil.isNotEmpty(accountList)) {
            // The caller's list is appended to, not replaced, so handlerCapitalData can later
            // reuse these accounts. Entries the caller already put in the list also count as
            // usable accounts.
            billVOList.addAll(accountList);
        }
        // This can pass even when the query returns nothing, as long as the caller's list was not
        // empty.
        Assert.isTrue(CollUtil.isNotEmpty(billVOList), "当前客户没有账户资金可用");

        BigDecimal total = BigDecimal.ZERO;
        for (OrderInfoCapitalDTO capitalDTO : capitalDTOList) {
            // The first account whose platform account id matches is used; ids are compared with
            // Objects.equals.
            FcAccountManageBillVO billVO = billVOList.stream()
                    .filter(bill -> Objects.equals(bill.getFcPlatformAccountId(), capitalDTO.getFcPlatformAccountId()))
                    .findFirst().orElse(null);
            Assert.notNull(billVO, "资金账户不存在或不可用");
            // Every line on the same account is summed before the balance check, so split lines
            // are judged together. For example, lines of 30 and 50 on an account with 70 available
            // give 80, which fails, even though each line alone would fit. The check reruns for
            // each such line with the same result.
            BigDecimal accountAmount = capitalDTOList.stream()
                    .filter(dto -> Objects.equals(dto.getFcPlatformAccountId(), capitalDTO.getFcPlatformAccountId()))
                    .map(dto -> BigDecimalUtils.nullToZero(dto.getAmount())).reduce(BigDecimal.ZERO, BigDecimal::add);
            // An amount equal to the available balance passes; only a larger one fails.
            Assert.isTrue(!BigDecimalUtils.greaterThan(accountAmount, billVO.getAvailAmount()), billVO.getPayWayDesc() + "使用金额大于可用余额");
            // These account fields are written onto the DTO so that handlerCapitalData carries
            // them into the saved row when it copies the DTO's properties.
            capitalDTO.setFcPlatformAccountCode(billVO.getFcPlatformAccountCode());
            capitalDTO.setFcPlatformAccountName(billVO.getFcPlatformAccountName());
            capitalDTO.setBillNo(billVO.getBillNo());
            capitalDTO.setPayWay(billVO.getPayWay());
            capitalDTO.setPayWayDesc(billVO.getPayWayDesc());
            total = total.add(BigDecimalUtils.nullToZero(capitalDTO.getAmount()));
        }
        // The grand total across all accounts is capped by the order total. For example, with a
        // total of 100, lines of 60 and 50 give 110 and fail.
        Assert.isTrue(!BigDecimalUtils.greaterThan(total, orderInfo.getOrderTotalMoney()), "资金账抵扣金额不能大于订单总金额");
    }

    /**
     * 校验实收核销：实收须存在，核销金额不超可核销金额（本单已核销的金额算作可核销）；
     * 提交财审时核销金额须大于0。
     */
    public void verifyFrRegister(SavePaymentInfoDTO paymentInfo, OrderInfo orderInfo, List<FcFrRegisterVO> registerVOList, boolean isAudit) {
        List<OcFrRegisterDTO> registerDTOList = paymentInfo.getRegisterDTOList();
        // With no write-off lines, there is no lookup and no check.
        if (CollUtil.isEmpty(registerDTOList)) {
            return;
        }
        FcFrRegisterDTO queryDTO = new FcFrRegisterDTO();
        // Only distinct, non-null register ids are sent to the lookup.
        queryDTO.setIds(registerDTOList.stream().map(OcFrRegisterDTO::getFcFrRegisterId).filter(Objects::nonNull).distinct().collect(Collectors.toList()));
        List<FcFrRegisterVO> voList = fcFrRegisterAdapter.selectFcFrRegisterVOList(queryDTO);
        if (CollUtil.isNotEmpty(voList)) {
            registerVOList.addAll(voList);
        }
        // Sums what this order's existing payment rows already wrote off against each register.
        // Rows without a register id or amount are skipped.
        Map<Long, BigDecimal> usedMap = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId()).stream()
                .filter(pay -> pay.getFcFrRegisterId() != null && pay.getPayMoney() != null)
                .collect(Collectors.toMap(OrderInfoPaymentInfo::getFcFrRegisterId, OrderInfoPaymentInfo::getPayMoney, BigDecimal::add));
        // If two records share an id, the first one is kept.
        Map<Long, FcFrRegisterVO> voMap = registerVOList.stream().filter(vo -> vo.getId() != null)
                .collect(Collectors.toMap(FcFrRegisterVO::getId, Function.identity(), (a, b) -> a));
        // Lines naming the same register are summed, and null amounts count as zero. Lines with no
        // register id are left out of these checks.
        Map<Long, BigDecimal> amountMap = registerDTOList.stream().filter(dto -> dto.getFcFrRegisterId() != null)
                .collect(Collectors.toMap(OcFrRegisterDTO::getFcFrRegisterId, dto -> BigDecimalUtils.nullToZero(dto.getAmount()), BigDecimal::add));
        for (Map.Entry<Long, BigDecimal> entry : amountMap.entrySet()) {
            FcFrRegisterVO registerVO = voMap.get(entry.getKey());
            Assert.notNull(registerVO, "实收记录不存在，请重新选择");
            // Only on audit must each register's summed amount be above zero; a plain save lets a
            // zero amount through.
            Assert.isTrue(!isAudit || BigDecimalUtils.greaterThan(entry.getValue(), BigDecimal.ZERO), "实收" + registerVO.getBillNo() + "核销金额必须大于0");
            // The order's own earlier write-off is added back to the remaining balance. For
            // example, with 20 remaining and 30 already recorded on this order, up to 50 passes
            // and 51 fails. A null remaining balance counts as zero.
            BigDecimal available = BigDecimalUtils.nullToZero(registerVO.getShouldUnVerificationMoney())
                    .add(usedMap.getOrDefault(entry.getKey(), BigDecimal.ZERO));
            Assert.isTrue(!BigDecimalUtils.greaterThan(entry.getValue(), available), "实收" + registerVO.getBillNo() + "核销金额大于可核销金额");
        }
    }

    /**
     * 资金账抵扣转为订单资金记录
     */
    public void handlerCapitalData(SavePaymentInfoDTO paymentInfo, List<OrderInfoCapital> capitalList, List<FcAccountManageBillVO> billVOList, OrderInfo orderInfo) {
        // With no deduction lines, capitalList stays empty.
        if (CollUtil.isEmpty(paymentInfo.getCapitalDTOList())) {
            return;
        }
        for (OrderInfoCapitalDTO capitalDTO : paymentInfo.getCapitalDTOList()) {
            // Lines with a null or zero amount become no row, although verifyCapital still checked
            // their account.
            if (capitalDTO.getAmount() == null || BigDecimalUtils.equal(capitalDTO.getAmount(), BigDecimal.ZERO)) {
                continue;
            }
            OrderInfoCapital capital = new OrderInfoCapital();
            // Copies the amount, the account id and the account fields that verifyCapital filled
            // in.
            BeanConvertUtil.copyProperties(capitalDTO, capital);
            capital.setId(idSequenceGenerator.generateId(OrderInfoCapital.class));
            capital.setOcOrderInfoId(orderInfo.getId());
            capital.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
            // Account style and exchange rate come from the matching account. If none matches,
            // these two fields keep whatever the copy gave them.
            billVOList.stream().filter(bill -> Objects.equals(bill.getFcPlatformAccountId(), capitalDTO.getFcPlatformAccountId()))
                    .findFirst().ifPresent(bill -> {
                        capital.setAccountStyle(bill.getAccountStyle());
                        capital.setExchangeRate(bill.getExchangeRate());
                    });
            // Base insert fields are filled through BaseDaoInitialService; handlerFrRegisterData
            // instead sets its timestamps by hand.
            baseDaoInitialService.initialInsertBaseDaoSystemValue(capital);
            capitalList.add(capital);
        }
    }

    /**
     * 实收核销转为订单收款记录（线下、已支付）
     */
    public void handlerFrRegisterData(SavePaymentInfoDTO paymentInfo, OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList, List<FcFrRegisterVO> registerVOList) {
        if (CollUtil.isEmpty(paymentInfo.getRegisterDTOList())) {
            return;
        }
        // One timestamp is shared by every row built in this call.
        Date now = new Date();
        for (OcFrRegisterDTO registerDTO : paymentInfo.getRegisterDTOList()) {
            // Looks the register up in the list that verifyFrRegister filled; this fails if that
            // list is empty.
            FcFrRegisterVO registerVO = registerVOList.stream().filter(vo -> Objects.equals(vo.getId(), registerDTO.getFcFrRegisterId()))
                    .findFirst().orElse(null);
            Assert.notNull(registerVO, "实收记录不存在");
            // Unlike handlerCapitalData, every line becomes a row, including zero amounts and
            // repeated lines for one register.
            OrderInfoPaymentInfo payment = new OrderInfoPaymentInfo();
            payment.setId(idSequenceGenerator.generateId(OrderInfoPaymentInfo.class));
            payment.setOcOrderInfoId(orderInfo.getId());
            payment.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
            // The register's receipt way is parsed only when it is all digits. For example, "3"
            // gives 3, while "3a", a blank or null gives null.
            payment.setOfflineType(NumberUtils.isDigits(registerVO.getReceiptsWay()) ? Integer.valueOf(registerVO.getReceiptsWay()) : null);
            payment.setPayCode(registerVO.getBillNo());
            payment.setPayNo(registerVO.getPaySerialNo());
            payment.setPayerName(registerVO.getPayer());
            payment.setPayAccount(registerVO.getCusAccount());
            payment.setPayBank(registerVO.getCusBank());
            payment.setReceiveAccount(registerVO.getAccount());
            payment.setReceiveBank(registerVO.getBank());
            payment.setPayTime(registerVO.getReceiptsTime());
            // The register's currency is used, falling back to the order's currency when it is
            // blank.
            payment.setCurrency(StringUtils.defaultIfBlank(registerVO.getCurrency(), String.valueOf(orderInfo.getCurrencyType())));
            // Both money fields hold the amount requested on the line, not the register's full
            // amount.
            payment.setPayMoney(registerDTO.getAmount());
            payment.setAmount(registerDTO.getAmount());
            payment.setRemark(registerDTO.getRemark());
            payment.setIsAutoVerification(registerDTO.getIsAutoVerification());
            payment.setFcFrRegisterId(registerVO.getId());
            payment.setFcFrRegisterCode(registerVO.getBillNo());
            payment.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
            payment.setIsDelete(false);
            payment.setCreateTime(now);
            payment.setUpdateTime(now);
            paymentInfoList.add(payment);
        }
    }

    /**
     * 保存订单支付信息（资金账抵扣和实收核销），不提交财审
     */
    public void savePaymentInfo(SavePaymentInfoDTO dto) {
        // Fails before any lists are built if the order id is unknown.
        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        Assert.notNull(orderInfo, "订单不存在");
        List<OrderInfoCapital> capitalList = new ArrayList<>();
        List<OrderInfoPaymentInfo> paymentInfoList = new ArrayList<>();
        // handlerPayment also changes orderInfo, resetting its receivable money and, if one is
        // given, its settle type.
        BigDecimal registerMoney = this.handlerPayment(dto, orderInfo, capitalList, paymentInfoList, false);
        // Checked against the receivable money just reset. For example, a total of 100 with 30
        // from capital leaves 70: an 80 write-off fails, while 60 passes, because saving allows a
        // partial write-off.
        Assert.isTrue(!BigDecimalUtils.greaterThan(registerMoney, orderInfo.getReceivableMoney()), "实收明细的核销总金额不能大于应收金额");
        // The order, the payment rows and the capital rows are passed on together to be saved.
        orderInfoTransactionBiz.saveForCashSettlement(orderInfo, paymentInfoList, capitalList);
    }

    /**
     * 提交财审：月结订单直接月结已财审；现结订单核销金额须等于应收金额，冻结资金后进入待支付财审
     */
    public void submitFinanceAudit(SavePaymentInfoDTO dto, LoginUserInfo userInfo) {
        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        Assert.notNull(orderInfo, "订单不存在");
        // Update fields are set before the branch, so both the monthly and the cash paths carry
        // them.
        OcUserUtil.setUpdateBaseDaoSystemValue(orderInfo, userInfo);
        // The monthly path ignores the deduction and write-off lines in the request, and validates
        // none of them.
        if (OrderSettleTypeConstants.MONTHLY.equals(dto.getSettleType())) {
            orderInfo.setSettleType(OrderSettleTypeConstants.MONTHLY);
            orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.MONTH_SETTLE_FINANCE_CHECK_PASS.getStatus());
            // The status handler is called only after the pay check status is set, and its result
            // is saved with the order.
            orderInfoTransactionBiz.saveForMonthSettlement(orderInfo, generalBiz.handlerOcOrderInfoStatus(orderInfo));
            return;
        }
        List<OrderInfoCapital> capitalList = new ArrayList<>();
        List<OrderInfoPaymentInfo> paymentInfoList = new ArrayList<>();
        // With isAudit true, each register's summed amount must also be above zero.
        BigDecimal registerMoney = this.handlerPayment(dto, orderInfo, capitalList, paymentInfoList, true);
        // The write-off must match the new receivable amount exactly. For example, a total of 100
        // with 30 from capital needs exactly 70, so 69.99 fails.
        Assert.isTrue(BigDecimalUtils.equal(registerMoney, orderInfo.getReceivableMoney()), orderInfo.getTradeOrderNo() + "实收核销金额与应收金额不一致，不能提交财审");
        // Set before the FTP list and the order status are built from this order.
        orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.ORDER_TO_PAY_REVIEW.getStatus());
        // The built entries are tagged with the submit-finance-audit scene code.
        List<FcAccountFtpDTO> ftpDTOList = fcAccountFtpDTOBuilder.getFcAccountFtpDTOListForOrderInfo(orderInfo, capitalList, paymentInfoList,
                CreateFtpSceneEnum.SUBMIT_FINANCE_AUDIT.getCode());
        orderInfoTransactionBiz.submitFinanceAuditForCashSettlement(orderInfo, paymentInfoList, capitalList, ftpDTOList,
                generalBiz.handlerOcOrderInfoStatus(orderInfo));
    }

    /**
     * 校验并组装资金记录和收款记录，重算应收金额；返回核销总金额
     */
    private BigDecimal handlerPayment(SavePaymentInfoDTO dto, OrderInfo orderInfo, List<OrderInfoCapital> capitalList,
                                      List<OrderInfoPaymentInfo> paymentInfoList, boolean isAudit) {
        // A null settle type in the request keeps the one already on the order.
        if (dto.getSettleType() != null) {
            orderInfo.setSettleType(dto.getSettleType());
        }
        // These fresh lists are how each verify step hands its lookups to the matching handler
        // step.
        List<FcAccountManageBillVO> billVOList = new ArrayList<>();
        List<FcFrRegisterVO> registerVOList = new ArrayList<>();
        BigDecimal capitalMoney = BigDecimal.ZERO;
        if (CollUtil.isNotEmpty(dto.getCapitalDTOList())) {
            this.verifyCapital(dto.getCapitalDTOList(), orderInfo, billVOList);
            // Sums every line, including zero ones, with null amounts as zero; zero lines add
            // nothing.
            capitalMoney = dto.getCapitalDTOList().stream().map(capital -> BigDecimalUtils.nullToZero(capital.getAmount())).reduce(BigDecimal.ZERO, BigDecimal::add);
            this.handlerCapitalData(dto, capitalList, billVOList, orderInfo);
        }
        // Always recomputed from the order total, so repeated saves do not stack deductions. For
        // example, a total of 100 with 40 from capital gives 60; with no capital lines, it gives
        // the full total.
        orderInfo.setReceivableMoney(BigDecimalUtils.nullToZero(orderInfo.getOrderTotalMoney()).subtract(capitalMoney));
        BigDecimal registerMoney = BigDecimal.ZERO;
        if (CollUtil.isNotEmpty(dto.getRegisterDTOList())) {
            this.verifyFrRegister(dto, orderInfo, registerVOList, isAudit);
            // This sum of all request lines is what both callers compare against the receivable
            // amount.
            registerMoney = dto.getRegisterDTOList().stream().map(register -> BigDecimalUtils.nullToZero(register.getAmount())).reduce(BigDecimal.ZERO, BigDecimal::add);
            this.handlerFrRegisterData(dto, orderInfo, paymentInfoList, registerVOList);
        }
        return registerMoney;
    }
}
