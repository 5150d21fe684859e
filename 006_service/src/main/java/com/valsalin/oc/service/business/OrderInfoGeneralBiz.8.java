package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.google.common.collect.Lists;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.SourceBillTypeEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcAccountFtpAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.api.model.vo.StorePayTypeSwitchVO;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;

import jakarta.annotation.Resource;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Slf4j
@Component
public class OrderInfoGeneralBiz {

    @Resource
    private MdmAdapter mdmAdapter;
    @Resource
    private BaseDaoInitialService baseDaoInitialService;
    @Resource
    private IdSequenceGenerator idSequenceGenerator;
    @Resource
    private CusAdapter cusAdapter;
    @Resource
    private SalesReturnServiceImpl salesReturnService;
    @Autowired
    private OcOrderInfoCapitalServiceImpl capitalService;
    @Autowired
    private OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;

    @Resource
    private FcAccountFtpAdapter fcAccountFtpAdapter;

    /**
     * 获取销售退单销售公司，供货公司
     *
     * @param salesReturnId
     * @param salesReturnGoods
     * @param salesReturnGifts
     */
    public void getSalesReturnSupplyCompany(boolean isCheck, Long salesReturnId, List<SalesReturnGoods> salesReturnGoods, List<SalesReturnGift> salesReturnGifts, List<SalesReturnGoDownEntry> salesReturnGoDownEntryList) {

        // Nothing is changed when the sales return id matches no record.
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        // 设置实际退货供应公司信息到商品明细和赠品明细属性，只有销售退单单才有这功能
        if (null != salesReturn) {
            CustomerVO customerVO = cusAdapter.selectCustomerInfo(salesReturn.getCusCustomerId());
            // The customer and its company must both exist, even when there are no go-down entries
            // to process. Otherwise the assertion throws an IllegalArgumentException.
            Assert.isTrue(null != customerVO, "客户信息获取失败");
            Assert.isTrue(null != customerVO.getMdmCompanyId(), "客户公司获取失败");
            // Go-down entries only act as a trigger here. Each entry assigns the same company to
            // every goods and gift line again, so one entry has the same effect as many.
            if (CollUtil.isNotEmpty(salesReturnGoDownEntryList)) {
                Long companyId = customerVO.getMdmCompanyId();
                String companyName = customerVO.getMdmCompanyName();
                for (SalesReturnGoDownEntry salesReturnGoDownEntry : salesReturnGoDownEntryList) {
                    if (CollUtil.isNotEmpty(salesReturnGoods)) {
                        for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                            salesReturnGood.setChangedSupplyCompanyId(companyId);
                            salesReturnGood.setChangedSupplyCompanyName(companyName);
                        }
                    }
                    if (CollUtil.isNotEmpty(salesReturnGifts)) {
                        for (SalesReturnGift salesReturnGift : salesReturnGifts) {
                            salesReturnGift.setChangedSupplyCompanyId(companyId);
                            salesReturnGift.setChangedSupplyCompanyName(companyName);
                        }
                        if (log.isDebugEnabled()) {
                            log.debug("salesReturnGifts:{}", salesReturnGifts);
                        }
                    }
                }
            }

        }
    }

    /**
     * 生单时，设置订单公司、商品明细公司、赠品、明细信息
     *
     * @param orderInfo
     */
    public void getCompanyByCustomer(OrderInfo orderInfo, List<OrderInfoItems> items, List<OrderInfoItemsGift> gifts, List<OrderInfoItemsDetails> details) {
        // 根据客户查询公司信息赋予上去
        CustomerVO customerVO = cusAdapter.selectCustomerInfo(orderInfo.getCusCustomerId());
        if (CollUtil.isNotEmpty(items)) {
            items.stream().forEach(item -> {
                // Items and gifts whose SPU classify is 4 keep their own companies. Details have
                // no such exception and always take the customer's company. A null classify throws
                // during unboxing.
                if (item.getPsSpuClassify() != 4) {
                    item.setSupplyCompanyId(customerVO.getMdmCompanyId());
                    item.setSupplyCompanyName(customerVO.getMdmCompanyName());
                    item.setSaleCompanyId(customerVO.getMdmCompanyId());
                    item.setSaleCompanyName(customerVO.getMdmCompanyName());
                }
            });
        }
        if (CollUtil.isNotEmpty(gifts)) {
            gifts.stream().forEach(gift -> {
                if (gift.getPsSpuClassify() != 4) {
                    gift.setSupplyCompanyId(customerVO.getMdmCompanyId());
                    gift.setSupplyCompanyName(customerVO.getMdmCompanyName());
                    gift.setSaleCompanyId(customerVO.getMdmCompanyId());
                    gift.setSaleCompanyName(customerVO.getMdmCompanyName());
                }
            });
        }
        if (CollUtil.isNotEmpty(details)) {
            details.stream().forEach(detail -> {
                detail.setSupplyCompanyId(customerVO.getMdmCompanyId());
                detail.setSupplyCompanyName(customerVO.getMdmCompanyName());
                detail.setSaleCompanyId(customerVO.getMdmCompanyId());
                detail.setSaleCompanyName(customerVO.getMdmCompanyName());
            });
        }

        orderInfo.setSupplyCompanyId(customerVO.getMdmCompanyId());
        orderInfo.setSupplyCompanyName(customerVO.getMdmCompanyName());
        orderInfo.setSaleCompanyId(customerVO.getMdmCompanyId());
        orderInfo.setSaleCompanyName(customerVO.getMdmCompanyName());
    }




    /**
     * 校验店铺的支付方式
     */
    public void checkStorePaymentType(PsStoreVO storeVO, Integer offlineType) {

        // 是否校验店铺支付类型（0不需要）
        String isVerifyStorePayType = mdmAdapter.selectMdmSystemConfig("IS_VERIFY_STORE_PAY_TYPE");
        // The store pay type check runs unless the system config is exactly "0", compared ignoring
        // case. A missing or other value keeps the check on.
        if (StringUtils.equalsIgnoreCase("0", isVerifyStorePayType)) {
            return;
        }


        // A store with no pay type switches at all is rejected, whatever the offline type.
        if (CollUtil.isNotEmpty(storeVO.getPayTypeSwitchVOList())) {
            List<StorePayTypeSwitchVO> storePayTypeSwitchVOS = storeVO.getPayTypeSwitchVOList();
            // Only offline types 1, 2, 5 and 6 are checked against the store switches. Any other
            // type passes as long as the store has at least one switch.
            if (Integer.valueOf(1).equals(offlineType)) {
                StorePayTypeSwitchVO storePayTypeSwitchVO = getStorePayTypeSwitchVO(storePayTypeSwitchVOS, offlineType);
                Assert.isTrue(null != storePayTypeSwitchVO, "店铺【微信】支付未开启");
            } else if (Integer.valueOf(2).equals(offlineType)) {
                StorePayTypeSwitchVO storePayTypeSwitchVO = getStorePayTypeSwitchVO(storePayTypeSwitchVOS, offlineType);
                Assert.isTrue(null != storePayTypeSwitchVO, "店铺【支付宝】支付未开启");
            } else if (Integer.valueOf(5).equals(offlineType)) {
                StorePayTypeSwitchVO storePayTypeSwitchVO = getStorePayTypeSwitchVO(storePayTypeSwitchVOS, offlineType);
                Assert.isTrue(null != storePayTypeSwitchVO, "店铺【余额支付】支付未开启");
            } else if (Integer.valueOf(6).equals(offlineType)) {
                StorePayTypeSwitchVO storePayTypeSwitchVO = getStorePayTypeSwitchVO(storePayTypeSwitchVOS, offlineType);
                Assert.isTrue(null != storePayTypeSwitchVO, "店铺【信用支付】支付未开启");
            }
            return;
        }

        throw new IllegalArgumentException("店铺配置支付未开启");
    }

    /**
     * 获取 StorePayTypeSwitchVO
     *
     * @param storePayTypeSwitchVOS
     * @param offlineType
     * @return
     */
    private StorePayTypeSwitchVO getStorePayTypeSwitchVO(List<StorePayTypeSwitchVO> storePayTypeSwitchVOS, Integer offlineType) {
        // The match uses equals on each switch's pay type. A switch with a null pay type throws a
        // NullPointerException.
        return storePayTypeSwitchVOS
                .stream()
                .filter(payTypeSwitchVO -> payTypeSwitchVO.getPayType().equals(offlineType))
                .findAny()
                .orElse(null);
    }

    /**
     * 提供错误消息
     *
     * @param errorMessageList
     * @param id
     * @param billNo
     * @param errorMsg
     */
    private void suppErrorMessage(List<BasicsBatchVO.ErrorMessage> errorMessageList, Long id, String billNo, String errorMsg) {
        BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
        errorMessage.setId(id);
        errorMessage.setBillNo(billNo);
        errorMessage.setMessage(errorMsg);
        // The error is appended to the caller's list, so the list must be mutable.
        errorMessageList.add(errorMessage);
    }


    /**
     * 获取pc订单支付展示信息
     *
     * @param orderInfo
     * @return
     */
    public List<OrderInfoCapitalVO> getPcShowCapitalVOList(OrderInfo orderInfo, OrderInfoVO orderInfoVO) {
        List<OrderInfoCapitalVO> capitalVOList = Lists.newArrayList();
        List<OrderInfoCapital> capitalList = capitalService.queryNonCashByOrderId(orderInfo.getId());
        // Capitals are shown only once the order is confirmed. Before that, the list stays empty
        // and the receivable falls back to the order's own receivable money.
        if (CollUtil.isNotEmpty(capitalList) && OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfo.getCheckStatus())) {
            capitalVOList = BeanConvertUtil.convertList(capitalList, OrderInfoCapitalVO.class);
        }

        if (CollUtil.isNotEmpty(capitalVOList)) {
            //当资金单有数据时，展示应收
            BigDecimal capitalTotalMoney = capitalVOList.stream().map(OrderInfoCapitalVO::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            // The shown receivable is the order total minus the sum of non-cash capitals. For
            // example, a total of 500 with capitals of 200 and 100 shows 200.
            orderInfoVO.setPcShowReceivableMoney(BigDecimalUtil.subtract(orderInfo.getOrderTotalMoney(), capitalTotalMoney));
        } else {
            //当资金单没有数据时，展示未付款
            orderInfoVO.setPcShowReceivableMoney(orderInfo.getReceivableMoney());
        }

        return capitalVOList;
    }

    /**
     * 获取现金支付展示信息
     *
     * @param orderInfo
     * @return
     */
    public List<OrderInfoCapitalVO> getPcShowCashCapitalVOList(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList) {
        List<OrderInfoCapitalVO> capitalVOList = Lists.newArrayList();

        //信用金额
        List<OrderInfoCapital> capitalList = capitalService.queryNoZeroByPayWay(orderInfo.getId(), PayTypeEnum.XY.getCode());
        if (CollUtil.isNotEmpty(capitalList)) {
            // All non-zero credit (XY) capitals are merged into one display row holding their
            // total amount.
            BigDecimal amount = capitalList.stream().map(OrderInfoCapital::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();
            capitalVO.setAmount(amount);
            capitalVO.setPayWay(PayTypeEnum.XY.getCode());
            capitalVO.setPayWayDesc(PayTypeEnum.XY.getBalanceDescribe());
            capitalVO.setPcShowName("信用支付");
            capitalVOList.add(capitalVO);
        }

        // Only a null list triggers a lookup of paid payment records. An empty list passed in by
        // the caller is kept, so no payment row is shown.
        if (null == paymentInfoList) {
            paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
        }
        //余额支付金额
        if (CollUtil.isNotEmpty(paymentInfoList)) {
            //线上支付金额
            BigDecimal amount = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();
            capitalVO.setAmount(amount);

            capitalVO.setPcShowName("余额支付");

            // For online pay, the time and serial number come from the first paid record only.
            // When several records exist, the others' codes are not shown.
            if (ObjectUtil.equals(PaymentPayTypeEnum.ON_LINE.getCode(), orderInfo.getPayType())) {
                capitalVO.setPayTime(paymentInfoList.get(0).getPayTime());
                capitalVO.setPayCode(paymentInfoList.get(0).getPayCode()); //组合支付的流水
            } else {
                capitalVO.setPayTime(orderInfo.getPayCheckTime());
            }

            capitalVOList.add(capitalVO);
        }
        return capitalVOList;
    }

    /**
     * 创建订单各个经过的仓库信息
     *
     * @param orderInfo
     * @param storeList
     * @param storeVOList
     */
    public void handlerOrderInfoStore(OrderInfo orderInfo, List<OrderInfoStore> storeList, List<SgStoreVO> storeVOList) {
        if (CollUtil.isNotEmpty(storeVOList)) {
            for (SgStoreVO sgStoreVO : storeVOList) {
                OrderInfoStore orderInfoStore = new OrderInfoStore();
                // Each warehouse row gets a freshly generated id and the base system fields before
                // it is appended to the caller's list. Nothing is saved here.
                orderInfoStore.setId(idSequenceGenerator.generateId(OrderInfoStore.class));

                orderInfoStore.setOcOrderInfoId(orderInfo.getId());
                orderInfoStore.setSgStoreId(sgStoreVO.getId());
                orderInfoStore.setSgStoreCode(sgStoreVO.getCode());
                orderInfoStore.setSgStoreName(sgStoreVO.getName());

                baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoStore);
                storeList.add(orderInfoStore);
            }
        }
    }


    /**
     * 根据客户ID查询客户信息
     *
     * @param customerId
     * @return
     */
    public CustomerVO queryCustomerById(Long customerId, Integer currency) {
        CustomerQueryInfoDTO dto = new CustomerQueryInfoDTO();
        dto.setCusCustomerId(customerId);
        // The customer lookup asks for order control data in the given currency.
        dto.setIsQueryOrderControl(true);
        dto.setCurrency(currency);
        return cusAdapter.queryCustomerById(dto);
    }

    /**
     * 创建FTP
     *
     * @param orderInfo                订单
     * @param refundOrderInfo          退单
     * @param orderInfoCapitalsList    资金单
     * @param orderInfoPaymentInfoList 线下支付单
     * @param isRelease                是否释放 true:释放，false:不释放
     */
    public void createFtp(OrderInfo orderInfo, OcRefundOrderInfo refundOrderInfo,
                          List<OrderInfoCapital> orderInfoCapitalsList,
                          List<OrderInfoPaymentInfo> orderInfoPaymentInfoList,
                          String scene, boolean isRelease) {

        // This builds one FTP record per capital, then one per offline payment. All of them are
        // sent to finance in a single call.
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();

        if (CollUtil.isNotEmpty(orderInfoCapitalsList)) {
            for (OrderInfoCapital capital : orderInfoCapitalsList) {
                //资金单
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                //客户id
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                ftpDTO.setEntryRegulationNo(scene);

                // A refund order, when given, replaces the sale order as the source bill. The
                // customer, currency and pay type still come from the sale order.
                if (null != refundOrderInfo) {
                    // 退单
                    ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                    ftpDTO.setSourceBillId(refundOrderInfo.getId());
                    ftpDTO.setSourceBillNo(refundOrderInfo.getRefundOrderNo());
                    ftpDTO.setSourceBillType(SourceBillTypeEnum.REFUND.getCode());
                } else {
                    //正单
                    ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                    ftpDTO.setSourceBillId(orderInfo.getId());
                    ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                }
                //对方信息
                ftpDTO.setOppositeMessage(orderInfo.getCusCustomerName());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));

                //资金单支付方式
                ftpDTO.setPayWay(capital.getPayWay());
                //支付方式，同样取资金单的
                ftpDTO.setPaymentWay(capital.getPayWay());
                //付款类型
                ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
                //金额（积分取使用积分）
                if (PayTypeEnum.JF.getCode().equalsIgnoreCase(capital.getPayWay())) {
                    // Integral (JF) capitals freeze the points used, not the money amount; every
                    // other pay way freezes the capital amount. The JF code is compared ignoring
                    // case.
                    ftpDTO.setFreezeAmount(capital.getUseIntegral());
                } else {
                    ftpDTO.setFreezeAmount(capital.getAmount());
                }

                // A release posts the same record with the freeze amount negated, e.g. 120.00
                // becomes -120.00. Amount and payments amount stay positive either way. If the
                // freeze amount is null, negate throws a NullPointerException.
                if (isRelease) {
                    //解冻
                    ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
                }

                //付款金额
                ftpDTO.setPaymentsAmount(capital.getAmount());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));

                //正数
                if (StringUtils.equalsIgnoreCase(PayTypeEnum.JF.getCode(), capital.getPayWay())) {
                    // Amount repeats the rule used for the freeze amount: points used for JF,
                    // capital amount otherwise. It is never negated, even on release.
                    ftpDTO.setAmount(capital.getUseIntegral());
                } else {
                    ftpDTO.setAmount(capital.getAmount());
                }

                fcAccountFtpDTOList.add(ftpDTO);
            }
        }

        //线下支付单
        if (CollUtil.isNotEmpty(orderInfoPaymentInfoList)) {
            for (OrderInfoPaymentInfo paymentInfo : orderInfoPaymentInfoList) {
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                //客户id
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                ftpDTO.setEntryRegulationNo(scene);

                if (null != refundOrderInfo) {
                    // 退单
                    ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                    ftpDTO.setSourceBillId(refundOrderInfo.getId());
                    ftpDTO.setSourceBillNo(refundOrderInfo.getRefundOrderNo());
                    ftpDTO.setSourceBillType(SourceBillTypeEnum.REFUND.getCode());
                } else {
                    //正单
                    ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                    ftpDTO.setSourceBillId(orderInfo.getId());
                    ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                }
                //对方信息
                ftpDTO.setOppositeMessage(paymentInfo.getPayerName());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                //支付渠道
                ftpDTO.setPayWay(String.valueOf(paymentInfo.getOfflineType()));
                // Offline payments always post with the cash (XJ) payment way, and the pay way
                // carries the offline channel number as a string.
                ftpDTO.setPaymentWay(PayTypeEnum.XJ.getCode());
                //付款类型
                ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));

                //付款金额
                ftpDTO.setPaymentsAmount(paymentInfo.getPayMoney());
                //流水号
                ftpDTO.setSerialNo(paymentInfo.getPayCode());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));


                //金额
                ftpDTO.setFreezeAmount(paymentInfo.getPayMoney());

                //放入银行注册信息
                ftpDTO.setFcFrRegisterNo(paymentInfo.getFcFrRegisterCode());
                ftpDTO.setFcFrRegisterId(paymentInfo.getFcFrRegisterId());

                ftpDTO.setRemark(paymentInfo.getRemark());
                // Offline payments follow the same release rule as capitals: only the freeze
                // amount flips sign, and a null pay money throws here.
                if (isRelease) {
                    //解冻
                    ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
                }

                //正数
                ftpDTO.setAmount(paymentInfo.getPayMoney());

                fcAccountFtpDTOList.add(ftpDTO);
            }
        }

        // The finance service is called only when at least one capital or offline payment produced
        // a record. With no capitals and no payments, nothing is sent.
        if (CollUtil.isNotEmpty(fcAccountFtpDTOList)) {
            fcAccountFtpAdapter.createFtp(fcAccountFtpDTOList);
        }

    }

}
