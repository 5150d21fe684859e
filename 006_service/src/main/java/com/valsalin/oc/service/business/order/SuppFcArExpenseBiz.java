/*
 * Turns a shipped sales order into accounts-receivable expense lines and submits them to the
 * finance service. saveFcArExpense reloads the order, checks its status, and calls
 * getAllExpenseList. getAllExpenseList resolves the payer, payer type and receipt status once,
 * then builds three kinds of lines: goods lines from logistics details, capital lines from payment
 * accounts, and one logistics-fee line. After a successful submit, the order flags are updated and
 * the accounting result is stored. getGeneralExpense stamps the shared order, expense-name and
 * invoice fields onto every line. suppCaptailList rebuilds only the capital lines from the same
 * payer derivation and returns them without submitting.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerInvoiceVO;
import com.valsalin.fc.api.model.vo.account.FcPaymentAccountVO;
import com.valsalin.fc.api.model.vo.ar.SaveFcArExpenseVO;
import com.valsalin.fc.model.dto.account.FcPaymentAccountQueryDTO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.expensename.ExpenseNameVO;
import com.valsalin.mdm.model.dto.expensename.ExpenseNameDTO;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoInvoiceServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsDetailsDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsResDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.order.OrderExpenseResult;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcPaymentAccountAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.business.OrderInfoLogisticsBiz;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.model.vo.BrandVO;
import com.valsalin.ps.model.dto.brand.BrandDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring bean; Lombok's RequiredArgsConstructor injects every final field below through the
 * constructor, so new collaborators must also be declared final.
 */
@Service
@RequiredArgsConstructor
public class SuppFcArExpenseBiz {
    private final static Logger log = LoggerFactory.getLogger(SuppFcArExpenseBiz.class);


    private final OrderInfoServiceImpl orderInfoService;
    private final FcArAdapter fcArAdapter;
    private final OrderInfoInvoiceServiceImpl orderInfoInvoiceService;
    private final OrderInfoAddressServiceImpl orderInfoAddressService;
    private final OrderInfoLogisticsBiz orderInfoLogisticsBiz;
    /**
     * Same type as paymentInfoService below. getAllExpenseList queries through this field with
     * three arguments, while suppCaptailList uses the other field with the one-argument query.
     */
    private final OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;
    private final MdmAdapter mdmAdapter;
    private final PsAdapter psAdapter;
    private final OcOrderInfoCapitalServiceImpl capitalService;
    private final FcPaymentAccountAdapter fcPaymentAccountAdapter;
    private final OrderInfoPaymentInfoServiceImpl paymentInfoService;
    /**
     * Produces the apportioned capital rows that getOrderInfoCapitalExpenseList turns into
     * negative-amount lines.
     */
    private final SplitCapitalForExpenseBiz splitCapitalForExpenseBiz;
    /**
     * Persists the finance response as an OrderExpenseResult, which is then handed to
     * updateOrderToSaveExpense.
     */
    private final OrderExpenseResultBiz orderExpenseResultBiz;

    /**
     * The order is read again by id, so the status and counters come from storage rather than from
     * the passed object. Only the id of oldOrderInfo is used here.
     */
    public void saveFcArExpense(OrderInfo oldOrderInfo, List<Long> orderLogisticsIds, CustomerInvoiceVO customerInvoiceVO) {
        /*已发货订单包含已完成*/
        OrderInfo orderInfo = orderInfoService.getById(oldOrderInfo.getId());
        // Statuses 5, 6 and 7 continue. Any other status returns without building, submitting or
        // logging anything.
        if (Integer.valueOf(5).equals(orderInfo.getStatus())
                || Integer.valueOf(6).equals(orderInfo.getStatus())
                || Integer.valueOf(7).equals(orderInfo.getStatus())) {
            // Every exception from building, submitting or persisting is caught and only logged,
            // so the caller cannot tell that no receivable was created.
            try {
                List<FcArExpenseDTO> expenseDTOList = getAllExpenseList(orderInfo.getId(), orderLogisticsIds, customerInvoiceVO);


                ApiResponse<List<SaveFcArExpenseVO>> response = fcArAdapter.saveArSalesExpenseNew(expenseDTOList);
                // The counter is incremented in memory before success is known. In this method it
                // is written back only through updateOrderToSaveExpense on the success path. A
                // null counter fails on unboxing and lands in the catch below.
                orderInfo.setArSaveTimes(orderInfo.getArSaveTimes() + 1);
                if (response.isSuccess()) {
                    // 如果这个是已发货的那么需要做做标记,如果是完成那需要将之前的两个标记也改成完成
                    if (Integer.valueOf(5).equals(orderInfo.getStatus())) {
                        // Status 5 marks the order with "2" and touches the update time. Statuses
                        // 6 and 7 instead set all three flags to "1" and leave updateTime as
                        // loaded.
                        orderInfo.setIsArSave("2");
                        orderInfo.setUpdateTime(new Date());
                    } else {
                        orderInfo.setIsSaveLogisticsExpense("1");
                        orderInfo.setIsSaveCapitalExpense("1");
                        orderInfo.setIsArSave("1");
                    }
                    //调用保存核算结果
                    OrderExpenseResult orderExpenseResult = orderExpenseResultBiz.saveOrderExpenseResult(response.getContent(), orderInfo);
                    // Runs after the result is saved, so the order update can carry that result
                    // together with the logistics ids that were just charged.
                    orderInfoService.updateOrderToSaveExpense(orderInfo, orderLogisticsIds, orderExpenseResult);

                } else {
                    // On an unsuccessful response, only the response description is logged. The
                    // order is not updated, so its flags stay as they were.
                    if (log.isErrorEnabled()) {
                        log.error("\u9500\u552e\u8ba2\u5355\u51fa\u5e93\u7ed3\u679c\u901a\u77e5\u6210\u529f,\u751f\u6210\u5e94\u6536\u8d39\u7528\u5931\u8d25,{}", response.getDesc());
                    }
                }

            } catch (Exception e) {
                if (log.isErrorEnabled()) {
                    log.error("\u9500\u552e\u8ba2\u5355\u751f\u6210\u5e94\u6536\u5931\u8d25,{}", e);
                }
            }
        }
    }

    // 汇总订单的应收费用核算项
    private List<FcArExpenseDTO> getAllExpenseList(Long orderInfoId, List<Long> orderLogisticsIds,  CustomerInvoiceVO customerInvoiceVO) {
        // Lines are appended in a fixed order: goods lines, then capital lines, then the single
        // logistics-fee line.
        List<FcArExpenseDTO> list = new ArrayList<>();
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        OrderInfoInvoice orderInfoInvoice = orderInfoInvoiceService.selectOrderInfoInvoice(orderInfoId);
        OrderInfoAddress orderInfoAddress = orderInfoAddressService.selectOrderInfoAddressByOrderId(orderInfoId);


        // The fixed arguments 2 and null filter the payment records. The first record supplies the
        // payer name; with no records, the customer name is used instead.
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfoId, 2, null);
        String payer = CollUtil.isNotEmpty(paymentInfoList) ? paymentInfoList.get(0).getPayerName() : orderInfo.getCusCustomerName();
        //外部客户付款账号
        String[] payerTypeConfig = mdmAdapter.selectMdmSystemConfig("OC_PAYER_TYPE").split(",");
        List<String> payerTypeConfigs = Arrays.stream(payerTypeConfig).filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
        // The payer type comes from the first payment record only when that record has one;
        // otherwise it defaults to "1", which makes getPayerType return "1".
        String autoPayType = CollUtil.isNotEmpty(paymentInfoList) && StringUtils.isNotEmpty(paymentInfoList.get(0).getPayerType()) ? paymentInfoList.get(0).getPayerType() : "1";
        String payerType = getPayerType(payerTypeConfigs, payer, autoPayType); // 1 正常 2 外部客户付款账号
        // "1" when at least one payment record exists, "0" otherwise. The flag is copied unchanged
        // onto every line.
        String isHavePayer = CollUtil.isNotEmpty(paymentInfoList) ? "1" : "0";

        String officialReceiptStatus = getOfficialReceiptStatus(orderInfo);
        list.addAll(getLogisticsDetailsExpenseList(orderInfo, orderLogisticsIds, orderInfoInvoice, orderInfoAddress, payer, officialReceiptStatus, payerType, isHavePayer));
        // Non-history orders date their capital and logistics lines by the outbound audit time;
        // history orders use the order date. Goods lines compute their own date per logistics
        // record.
        Date billDate = OrderEnum.IsHistoryEnum.NO.getValue().equals(orderInfo.getIsHistoryOrder()) ? orderInfo.getOutAuditTime() : orderInfo.getOrderInfoDate();
        // 只有已发货订单才生成辅料费用
        if (OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus())) {
            list.addAll(getOrderInfoCapitalExpenseList(orderInfo, orderInfoInvoice, orderInfoAddress, payer, officialReceiptStatus, payerType, isHavePayer, billDate));

        }
        // 涉及到费用在这个时候 已发货给出物流费用 或者是历史订单也给出物流费用
        if (!BigDecimalUtil.equals(BigDecimal.ZERO, orderInfo.getLogisticsMoney())
                && (OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus()) || OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder()))) {
            list.add(getLogisticExpenseList(orderInfo, orderInfoInvoice, orderInfoAddress, payer, officialReceiptStatus, payerType, isHavePayer, billDate));
        }

        return list;
    }

    // 按开启生成应收费用的支付账户生成辅料应收
    private List<FcArExpenseDTO> getOrderInfoCapitalExpenseList(OrderInfo orderInfo, OrderInfoInvoice orderInfoInvoice, OrderInfoAddress orderInfoAddress, String payer, String officialReceiptStatus, String payerType, String isHavePayer, Date billDate) {
        List<FcArExpenseDTO> list = new ArrayList<>();
        // Only capital rows with a non-zero amount are considered. An empty result produces an
        // empty list without querying payment accounts.
        List<OrderInfoCapital> capitalList = capitalService.queryNoZeroByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(capitalList)) {
            FcPaymentAccountQueryDTO fcPaymentAccountQueryDTO = new FcPaymentAccountQueryDTO();

            // 支付类型
            List<String> payWayList = capitalList.stream().map(orderInfoCapital -> orderInfoCapital.getPayWay()).collect(Collectors.toList());
            fcPaymentAccountQueryDTO.setPayTypeList(payWayList);
            List<FcPaymentAccountVO> fcPaymentAccountVOS = fcPaymentAccountAdapter.selectList(fcPaymentAccountQueryDTO);
            // Accounts whose isCreateArExpense is not YES are skipped, so their capital rows
            // produce no line.
            for (FcPaymentAccountVO accountVO : fcPaymentAccountVOS) {
                // 只处理开启生成应收费用的支付账户
                if (StringUtils.equalsIgnoreCase(accountVO.getIsCreateArExpense(), YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode())) {
                    // 对金额分摊，其金额为应收核算项应收金额总计
                    List<OrderInfoCapital> splitCapitalList = splitCapitalForExpenseBiz.getSplitCapital(capitalList,orderInfo);
                    for (OrderInfoCapital capital : splitCapitalList) {
                        // Pay types are compared case-insensitively. A capital row matching no
                        // enabled account gets no line, and a row matching two enabled accounts
                        // gets two lines, each with that account's expense id.
                        if (StringUtils.equalsIgnoreCase(accountVO.getPayType(), capital.getPayWay())) {
                            list.add(getOrderInfoCapitalExpense(orderInfo, orderInfoInvoice, orderInfoAddress, payer, officialReceiptStatus, payerType, isHavePayer, billDate, accountVO.getMdmExpenseId(), capital));
                        }
                    }
                }
            }
        }
        return list;
    }

    // 生成辅料应收费用核算项
    private FcArExpenseDTO getOrderInfoCapitalExpense(OrderInfo orderInfo, OrderInfoInvoice orderInfoInvoice, OrderInfoAddress orderInfoAddress, String payer, String officialReceiptStatus, String payerType, String isHavePayer, Date billDate, Long mdmExpenseId, OrderInfoCapital capital) {
        FcArExpenseDTO expenseDTO = new FcArExpenseDTO();
        ExpenseNameDTO expenseNameDTO = new ExpenseNameDTO();
        expenseNameDTO.setId(mdmExpenseId);
        // The expense name is looked up by the account's expense id for every capital line, with
        // no caching across lines.
        ExpenseNameVO expenseNameVO = mdmAdapter.getExpenseNameVO(expenseNameDTO);
        getGeneralExpense(expenseDTO, orderInfo, orderInfoInvoice, expenseNameVO);
        expenseDTO.setPayer(payer);
        expenseDTO.setBillDate(billDate);
        // Quantity -1 and price equal to the amount give a negative line: an amount of 30.00
        // yields price 30.00 and money -30.00. A null amount throws on negate.
        expenseDTO.setSettlementQty(BigDecimal.valueOf(-1));
        expenseDTO.setSettlementPrice(capital.getAmount());
        expenseDTO.setSettlementMoney(capital.getAmount().negate());
        expenseDTO.setReceiver(orderInfoAddress.getReceiverName());
        // The address parts are concatenated without separators. Java string concatenation renders
        // any null part as "null".
        expenseDTO.setReceiverAddress(orderInfoAddress.getReceiverProvince() + orderInfoAddress.getReceiverCity() + orderInfoAddress.getReceiverArea() + orderInfoAddress.getReceiverAddress());
        // A failed brand lookup is only logged; isMoneySampleInvoice then stays unset while the
        // line is still built.
        try {
            // 设置品牌是否是金额开票
            BrandDTO brandDTO = new BrandDTO();
            brandDTO.setId(-9999L);
            BrandVO brandVO = psAdapter.selectBrand(brandDTO);
            if (null != brandVO) {
                expenseDTO.setIsMoneySampleInvoice(brandVO.getIsMoneySampleInvoice());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (log.isErrorEnabled()) {
                log.error("\u751f\u6210\u9500\u552e\u5e94\u6536\u67e5\u8be2\u54c1\u724c\u5f02\u5e38{}", e.getMessage());
            }
        }

        expenseDTO.setPayerType(payerType);
        expenseDTO.setIsHavePayer(isHavePayer);
        // 使用默认品牌
        expenseDTO.setPsBrandId(-9999L);
        expenseDTO.setPsBrandCode("-9999");
        expenseDTO.setOfficialReceiptStatus(officialReceiptStatus);
        // A fixed prefix plus the capital row id keeps each capital line's item id distinct.
        expenseDTO.setItemsId("PFDDZJDK" + capital.getId());
        // 正式收款状态 2 是已收回
        // 已收回时已收金额为全额,未收为0；否则未收金额为全额
        if ("2".equalsIgnoreCase(officialReceiptStatus)) {
            expenseDTO.setYetReceiveMoney(expenseDTO.getSettlementMoney());
            expenseDTO.setNotReceiveMoney(BigDecimal.valueOf(0));
        } else {
            expenseDTO.setYetReceiveMoney(BigDecimal.valueOf(0));
            expenseDTO.setNotReceiveMoney(expenseDTO.getSettlementMoney());
        }
        // 销售-供给公司
        expenseDTO.setSaleCompanyId(capital.getSaleCompanyId());
        expenseDTO.setSaleCompanyName(capital.getSaleCompanyName());
        expenseDTO.setSupplyCompanyId(capital.getSupplyCompanyId());
        expenseDTO.setSupplyCompanyName(capital.getSupplyCompanyName());
        return expenseDTO;

    }

    // 生成物流费用核算项

    public FcArExpenseDTO getLogisticExpenseList(OrderInfo orderInfo, OrderInfoInvoice orderInfoInvoice, OrderInfoAddress orderInfoAddress, String payer, String officialReceiptStatus, String payerType, String isHavePayer, Date billDate) {
        // 物流费用
        Long expenseId = Long.valueOf(mdmAdapter.selectMdmSystemConfig("ORDER_LOGISTICS_EXPENSE_ID"));
        ExpenseNameDTO expenseNameDTO = new ExpenseNameDTO();
        expenseNameDTO.setId(expenseId);
        ExpenseNameVO expenseNameVO = mdmAdapter.getExpenseNameVO(expenseNameDTO);

        FcArExpenseDTO logistic = new FcArExpenseDTO();
        //设置物流
        getGeneralExpense(logistic, orderInfo, orderInfoInvoice, expenseNameVO);
        logistic.setPayer(payer);
        logistic.setBillDate(billDate);
        // Quantity 1 times the logistics money makes the settlement equal to that money: 12.50
        // gives 12.50.
        logistic.setSettlementQty(BigDecimal.valueOf(1));
        logistic.setSettlementPrice(orderInfo.getLogisticsMoney());
        logistic.setSettlementMoney(BigDecimalUtil.multiply(logistic.getSettlementQty(), logistic.getSettlementPrice()));
        logistic.setReceiver(orderInfoAddress.getReceiverName());
        logistic.setReceiverAddress(orderInfoAddress.getReceiverProvince() + orderInfoAddress.getReceiverCity() + orderInfoAddress.getReceiverArea() + orderInfoAddress.getReceiverAddress());
        try {
            // 设置品牌是否是金额开票
            BrandDTO brandDTO = new BrandDTO();
            brandDTO.setId(-9999L);
            BrandVO brandVO = psAdapter.selectBrand(brandDTO);
            if (null != brandVO) {
                logistic.setIsMoneySampleInvoice(brandVO.getIsMoneySampleInvoice());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (log.isErrorEnabled()) {
                log.error("\u751f\u6210\u9500\u552e\u5e94\u6536\u67e5\u8be2\u54c1\u724c\u5f02\u5e38{}", e.getMessage());
            }
        }
        logistic.setPayerType(payerType);
        logistic.setIsHavePayer(isHavePayer);
        // 使用默认品牌
        logistic.setPsBrandId(-9999L);
        logistic.setPsBrandCode("-9999");
        // A fixed prefix plus the order id, so the logistics-fee line's item id is stable per
        // order.
        logistic.setItemsId("PFDDYF" + orderInfo.getId());
        logistic.setOfficialReceiptStatus(officialReceiptStatus);
        // 正式收款状态 2 是已收回
        // 已收回时已收金额为全额,未收为0；否则未收金额为全额
        if ("2".equalsIgnoreCase(officialReceiptStatus)) {
            logistic.setYetReceiveMoney(logistic.getSettlementMoney());
            logistic.setNotReceiveMoney(BigDecimal.valueOf(0));
        } else {
            logistic.setYetReceiveMoney(BigDecimal.valueOf(0));
            logistic.setNotReceiveMoney(logistic.getSettlementMoney());
        }
        // 销售-供给公司
        logistic.setSaleCompanyId(orderInfo.getSaleCompanyId());
        logistic.setSaleCompanyName(orderInfo.getSaleCompanyName());
        logistic.setSupplyCompanyId(orderInfo.getSupplyCompanyId());
        logistic.setSupplyCompanyName(orderInfo.getSupplyCompanyName());
        return logistic;
    }

    /**
     * Cash settlement gives "2". Any other settle type gives "1" unless the order total is zero: a
     * non-cash order totalling 100 yields "1", and one totalling 0 yields "2".
     */
    public String getOfficialReceiptStatus(OrderInfo orderInfo) {
        // 现金结算或订单总金额为0时为已收回(2)，否则为未收回(1)
        String officialReceiptStatus = OrderSettleTypeConstants.CASH.equals(orderInfo.getSettleType()) ? "2" : "1";
        if (BigDecimalUtils.equal(BigDecimal.ZERO, orderInfo.getOrderTotalMoney())) {
            officialReceiptStatus = "2";
        }
        return officialReceiptStatus;
    }


    // 生成商品费用核算

    public List<FcArExpenseDTO> getLogisticsDetailsExpenseList(OrderInfo orderInfo, List<Long> orderLogisticsIds, OrderInfoInvoice orderInfoInvoice, OrderInfoAddress orderInfoAddress, String payer, String officialReceiptStatus, String payerType, String isHavePayer) {
        List<FcArExpenseDTO> list = Lists.newArrayList();
        //销售生成应收费用查询物流单显示的是发货仓库出库的物流信息
        List<OrderInfoLogisticsResDTO> logisticsResDTOList = orderInfoLogisticsBiz.selectOrderInfoLogisticsByLogisticsIds(orderInfo.getId(), orderLogisticsIds);

        // 商品费用
        Long expenseId = Long.valueOf(mdmAdapter.selectMdmSystemConfig("ORDER_GOODS_EXPENSE_ID"));
        ExpenseNameDTO expenseNameDTO = new ExpenseNameDTO();
        expenseNameDTO.setId(expenseId);
        ExpenseNameVO expenseNameVO = mdmAdapter.getExpenseNameVO(expenseNameDTO);

        for (OrderInfoLogisticsResDTO l : logisticsResDTOList) {

            // 单据日期：非历史订单取出库单的审核时间，历史订单取订单的下单时间
            Date logisticsBillDate = OrderEnum.IsHistoryEnum.NO.getValue().equals(orderInfo.getIsHistoryOrder()) ? l.getLogisticsDTO().getOutAuditTime() : orderInfo.getOrderInfoDate();

            for (OrderInfoLogisticsDetailsDTO details : l.getLogisticsDetailsDTOS()) {
                FcArExpenseDTO dto = new FcArExpenseDTO();
                // Matching properties are copied from the detail first; the explicit setters below
                // then override or add fields.
                BeanUtil.copyProperties(details, dto);
                // 设置通用的换核对信息
                getGeneralExpense(dto, orderInfo, orderInfoInvoice, expenseNameVO);
                dto.setIsGift(String.valueOf(details.getIsGift()));
                dto.setBillDate(logisticsBillDate);
                // Discount is supply price divided by counter price, times 100, using the copied
                // values: supply 80 and counter 100 give 80.
                dto.setDiscount(BigDecimalUtil.divide(dto.getPsSupplyPrice(), dto.getPsCounterPrice()).multiply(BigDecimal.valueOf(100)));
                dto.setSgOutResultNo(l.getLogisticsDTO().getSgBillNo());
                dto.setSgOutResultId(l.getLogisticsDTO().getSgBillId());
                dto.setOutPrice(ObjectUtil.isNull(dto.getOutPrice())?BigDecimal.ZERO:dto.getOutPrice());
                // Computed with the quantity present right after the bean copy. settlementQty is
                // reassigned from skuQty further down, and the gross profit below reads this
                // outMoney.
                dto.setOutMoney(BigDecimalUtil.multiply(dto.getSettlementQty(), dto.getOutPrice()));
                // 商品成本价
                dto.setPsCostPrice(ObjectUtil.isNull(details.getPsCostPrice())?BigDecimal.valueOf(0):details.getPsCostPrice());
                dto.setPsCostMoney(BigDecimalUtil.multiply(dto.getSettlementQty(), dto.getPsCostPrice()));
                dto.setMdmTaxCode(details.getPsTaxCode());
                dto.setPsSkuSpecValue(details.getPsSkuSpecValue());
                dto.setPayer(payer);
                dto.setPsUnit(details.getPsUnit());
                // The difference quantity is carried over as-is from the detail row.
                dto.setOrderDifferenceQty(details.getDifferenceQty());
                dto.setReceiver(orderInfoAddress.getReceiverName());
                dto.setReceiverAddress(orderInfoAddress.getReceiverProvince() + orderInfoAddress.getReceiverCity() + orderInfoAddress.getReceiverArea() + orderInfoAddress.getReceiverAddress());
                dto.setExpressName(l.getLogisticsDTO().getExpressName());
                dto.setExpressNo(l.getLogisticsDTO().getExpressNo());
                // A lookup failure is logged with the brand id and does not stop the line;
                // isMoneySampleInvoice stays unset.
                try {
                    // 设置品牌是否是金额开票
                    BrandDTO brandDTO = new BrandDTO();
                    brandDTO.setId(dto.getPsBrandId());
                    BrandVO brandVO = psAdapter.selectBrand(brandDTO);
                    if (null != brandVO) {
                        dto.setIsMoneySampleInvoice(brandVO.getIsMoneySampleInvoice());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("\u751f\u6210\u9500\u552e\u5e94\u6536\u67e5\u8be2\u54c1\u724c\u5f02\u5e38{},\u54c1\u724cid{}", e.getMessage(), dto.getPsBrandId());
                    }
                }


                dto.setPsSkuWmsThirdPlatformCode(details.getPsSkuWmsThirdPlatformCode());
                dto.setPayerType(payerType);
                dto.setIsHavePayer(isHavePayer);
                // 是否组合明细
                dto.setIsCompositionDetails(details.getIsDetails());
                // 源商品编码用原商品编码
                dto.setSourceSkuCode(details.getPsSkuCode());
                // 确认出库数用发货的数量
                dto.setSettlementQty(BigDecimal.valueOf(details.getSkuQty()));

                dto.setIsFreightCost(details.getIsFreightCost());
                dto.setFreightCost(details.getFreightCost());
                // The four composition fields are filled only when isDetails is "1"; other values
                // leave them as copied or unset.
                if (StringUtils.equalsIgnoreCase("1", details.getIsDetails())) {
                    //是否组合明细为是的情况下，则用以下4个字段的值写入；
                    dto.setCompositionSkuName(details.getCompositionSkuName());
                    dto.setCompositionSpuName(details.getCompositionSpuName());
                    dto.setCompositionSkuCode(details.getCompositionSkuCode());
                    dto.setCompositionSpuCode(details.getCompositionSpuCode());
                }

                // Only "0" counts as a non-gift. Any other isGift string, including the text form
                // of a missing value, takes the gift branch.
                if (StringUtils.equalsIgnoreCase("0", dto.getIsGift())) {
                    //非赠品按明细单价计算结算金额
                    dto.setSettlementPrice(details.getUnitPrice());
                    dto.setItemsTotalMoney(details.getTotalMoney());
                    // Worked example with qty 3, unit price 20, supply price 25, out price 15 and
                    // cost price 10 (all assuming the copied quantity is also 3). Settlement is 60
                    // and before-discount is 75, so the discount is 15. Out money is 45, giving
                    // gross profit 15 and a rate of 25. Cost money is 30, giving operator profit
                    // 30 and a rate of 50.
                    dto.setSettlementMoney(BigDecimalUtils.getValue(BigDecimalUtil.multiply(dto.getSettlementQty(), dto.getSettlementPrice())));

                    dto.setOrderMoney(dto.getSettlementMoney());
                    // 订单原价算法=商品数量*商品吊牌价，吊牌价就是订单明细的供货价
                    dto.setBeforeDiscountMoney(BigDecimalUtil.multiply(dto.getSettlementQty(), dto.getPsSupplyPrice()));
                    // 优惠金额=原价-折后价
                    dto.setDiscountMoney(BigDecimalUtil.subtract(dto.getBeforeDiscountMoney(), dto.getOrderMoney()));
                    // 毛利=商品金额（结算金额）- 商品确认出库金额（确认出库价*确认出库数）
                    dto.setGrossProfit(BigDecimalUtil.subtract(dto.getSettlementMoney(), dto.getOutMoney()));
                    // 毛利率=毛利/商品金额（结算金额）
                    dto.setGrossProfitRate(BigDecimalUtil.multiply(BigDecimalUtil.divide(dto.getGrossProfit(), dto.getSettlementMoney()), BigDecimal.valueOf(100)));
                    // 经营利润为商品金额-商品成本金额
                    dto.setOperatorProfit(BigDecimalUtil.subtract(dto.getSettlementMoney(), dto.getPsCostMoney()));
                    // 经营利润率= 经营利润/商品金额（结算金额）；
                    dto.setOperatorProfitRate(BigDecimalUtil.multiply(BigDecimalUtil.divide(dto.getOperatorProfit(), dto.getSettlementMoney()), BigDecimal.valueOf(100)));
                } else {
                    // 赠品的结算价和结算金额为0
                    dto.setSettlementPrice(BigDecimal.valueOf(0));
                    dto.setOrderMoney(BigDecimal.valueOf(0));
                    dto.setItemsTotalMoney(BigDecimal.valueOf(0));
                    dto.setSettlementMoney(BigDecimalUtils.getValue(BigDecimalUtil.multiply(dto.getSettlementQty(), dto.getSettlementPrice())));
                    // 订单原价算法=商品数量*商品吊牌价，吊牌价就是订单明细的供货价
                    dto.setBeforeDiscountMoney(BigDecimalUtil.multiply(dto.getSettlementQty(), dto.getPsSupplyPrice()));
                    // 优惠金额=原价-折后价
                    dto.setDiscountMoney(BigDecimalUtil.subtract(dto.getBeforeDiscountMoney(), dto.getOrderMoney()));
                    // 毛利=商品金额（结算金额）- 商品确认出库金额（确认出库价*确认出库数）
                    dto.setGrossProfit(BigDecimalUtil.subtract(dto.getSettlementMoney(), dto.getOutMoney()));
                    // 赠品不算毛利率
                    dto.setGrossProfitRate(BigDecimal.valueOf(0));
                    // 经营利润 = 商品金额 - 商品成本金额
                    dto.setOperatorProfit(BigDecimalUtil.subtract(dto.getSettlementMoney(), dto.getPsCostMoney()));
                    // 赠品经营利润率为0
                    dto.setOperatorProfitRate(BigDecimal.valueOf(0));
                }
                dto.setOfficialReceiptStatus(officialReceiptStatus);
                // 正式收款状态 1 是未收回, 2 是已收回
                // 已收回时已收金额为全额,未收为0；否则未收金额为全额
                if (StringUtils.equalsIgnoreCase("2", officialReceiptStatus)) {
                    dto.setYetReceiveMoney(dto.getSettlementMoney());
                    dto.setNotReceiveMoney(BigDecimal.valueOf(0));
                } else {
                    dto.setYetReceiveMoney(BigDecimal.valueOf(0));
                    dto.setNotReceiveMoney(dto.getSettlementMoney());
                }
                // A fixed prefix plus the detail id gives each goods line a distinct item id.
                dto.setItemsId("PFDDYSHK" + details.getId());
                // 销售-供给公司
                dto.setSaleCompanyId(details.getSaleCompanyId());
                dto.setSaleCompanyName(details.getSaleCompanyName());
                dto.setSupplyCompanyId(details.getSupplyCompanyId());
                dto.setSupplyCompanyName(details.getSupplyCompanyName());
                // A non-empty invoice name on the detail replaces the expense name's invoice item
                // name set by getGeneralExpense; an empty one keeps the default.
                if(StringUtils.isNotEmpty(details.getPsSpuInvoiceName())){
                    dto.setPsSpuInvoiceName(details.getPsSpuInvoiceName());
                }

                list.add(dto);
            }
        }

        return list;
    }


    /**
     * Returns "2" only when the payer name contains some configured entry and the pay type is not
     * "1". With configs [Pay], payer "XPay Ltd" and type "3", the result is "2"; the same payer
     * with type "1" gives "1". An empty config list always gives "1".
     */
    public String getPayerType(List<String> payerTypeConfigs, String payer, String payType) {
        return payerTypeConfigs.stream().anyMatch(payer::contains) && !StringUtils.equalsIgnoreCase("1", payType) ? "2" : "1";
    }

    // 设置通用的一些核对字段
    public void getGeneralExpense(FcArExpenseDTO dto, OrderInfo orderInfo, OrderInfoInvoice orderInfoInvoice, ExpenseNameVO expenseNameVO) {
        dto.setCusCustomerCategory(orderInfo.getCusCustomerCategory());
        dto.setSourceBillId(orderInfo.getId());
        dto.setSourceBillNo(orderInfo.getTradeOrderNo());
        dto.setSettlementId(orderInfo.getCusCustomerId());
        dto.setCheckTime(orderInfo.getPayCheckTime());
        dto.setSettlementWay(String.valueOf(orderInfo.getSettleType()));
        dto.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
        dto.setSettlementCode(orderInfo.getCusCustomerCode());
        dto.setSettlementName(orderInfo.getCusCustomerName());
        dto.setCustomerOrderCode(orderInfo.getCustomerOrderCode());

        dto.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        dto.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
        dto.setOrgSalesmanName(orderInfo.getOrgSalesmanName());
        dto.setOrgSalesmanThirdCode(orderInfo.getOrgSalesmanThirdCode());
        dto.setOrgSalesmanDeptId(orderInfo.getOrgSalesmanDeptId());
        dto.setOrgSalesmanDeptThirdCode(orderInfo.getOrgSalesmanDeptThirdCode());
        dto.setOrgSalesmanDeptName(orderInfo.getOrgSalesmanDeptName());
        // 业务员所属部门
        dto.setOrgSalesmanCauseDeptId(orderInfo.getOrgSalesmanCauseDeptId());
        dto.setOrgSalesmanCauseDeptName(orderInfo.getOrgSalesmanCauseDeptName());
        dto.setOrgSalesmanCauseDeptThirdCode(orderInfo.getOrgSalesmanCauseDeptThirdCode());
        dto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
        dto.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
        // 售后状态有值即为售后单
        dto.setIsAfterSale(ObjectUtil.isNull(orderInfo.getAfterSalesStatus()) ? "0" : "1");
        dto.setOcOrderInfoId(orderInfo.getId());
        dto.setOcOrderInfoCode(orderInfo.getTradeOrderNo());
        dto.setOcOrderInfoType(String.valueOf(orderInfo.getOrderType()));
        dto.setSgWarehouseId(orderInfo.getSgWarehouseId());
        dto.setSgWarehouseCode(orderInfo.getSgWarehouseCode());
        dto.setSgWarehouseName(orderInfo.getSgWarehouseName());
        dto.setRemark(orderInfo.getRemark());
        dto.setIsHistoryOrder(orderInfo.getIsHistoryOrder());
        dto.setSourcePlatformId(orderInfo.getSourcePlatformId());
        dto.setSourcePlatformNo(orderInfo.getSourcePlatformNo());
        dto.setSourcePlatformName(orderInfo.getSourcePlatformName());
        dto.setSourceBillCreateTime(orderInfo.getCreateTime());
        dto.setMdmSupplierId(orderInfo.getMdmSupplierId());
        dto.setMdmSupplierCode(orderInfo.getMdmSupplierCode());
        dto.setMdmSupplierName(orderInfo.getMdmSupplierName());
        dto.setIsBrandSupport(orderInfo.getIsBrandSupport());
        // A null order status would throw here.
        dto.setOcOrderInfoStatus(orderInfo.getStatus().toString());
        dto.setActualSingle(orderInfo.getActualSingle());
        dto.setActualSingleId(orderInfo.getActualSingleId());
        dto.setActualSingleType(orderInfo.getActualSingleType());
        dto.setOrderSource(String.valueOf(orderInfo.getOrderSource()));
        dto.setPsStoreId(orderInfo.getPsStoreId());
        dto.setPsStoreCode(orderInfo.getPsStoreCode());
        dto.setPsStoreName(orderInfo.getPsStoreName());
        dto.setCustomerRemark(orderInfo.getCustomerRemark());
        dto.setMdmExpenseId(expenseNameVO.getId());
        dto.setMdmExpenseName(expenseNameVO.getExpenseName());
        dto.setMdmExpenseCode(expenseNameVO.getExpenseCode());
        // The goods-line builder later overwrites this tax code with the detail's own code;
        // capital and logistics lines keep the expense name's code.
        dto.setMdmTaxCode(expenseNameVO.getTaxCode());
        dto.setMdmExpenseTaxRate(expenseNameVO.getTaxRate());
        dto.setPsSpuInvoiceName(expenseNameVO.getInvoiceItemName());
        // 订单类型
        dto.setOrderType("1");
        // 来源单据类型
        dto.setSourceBill("1");
        // 收款方式
        dto.setSettlementType("1");
        // 稽核状态
        dto.setCheckStatus("2");
        // 计算方式
        dto.setCostCurrency("1");
        // For every other order type, the platform shop fields stay unset.
        if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
            // 只有样品支持类型单据才设置平台店铺
            dto.setMdmPlatformShopId(orderInfo.getMdmPlatformShopId());
            dto.setMdmPlatformShopName(orderInfo.getMdmPlatformShopName());
            dto.setMdmPlatformShopCode(orderInfo.getMdmPlatformShopCode());
        }
        // Without an invoice row, none of these fields are set, including isOrderInvoice, even
        // though that value comes from the order itself.
        if (null != orderInfoInvoice) {
            // 客户发票信息id
            dto.setSettlementInvoiceId(orderInfoInvoice.getCusInvoiceInfoId());
            dto.setInvoiceRemark(orderInfoInvoice.getRemark());
            dto.setIsOrderInvoice(String.valueOf(orderInfo.getIsInvoice()));
            dto.setInvoiceHead(orderInfoInvoice.getInvoiceHead());
            dto.setInvoiceHeadName(orderInfoInvoice.getInvoiceHeadName());
            dto.setInvoiceType(String.valueOf(orderInfoInvoice.getInvoiceType()));
            dto.setInvoiceAddress(orderInfoInvoice.getInvoiceAddress());
            dto.setInvoicePhone(orderInfoInvoice.getInvoicePhone());
            dto.setBankAccount(orderInfoInvoice.getBankAccount());
            dto.setEmail(orderInfoInvoice.getEmail());
            dto.setTaxpayerNo(orderInfoInvoice.getTaxpayerNo());

            dto.setInvoiceReceiverName(orderInfoInvoice.getReceiverName());
            dto.setInvoiceReceiverPhone(orderInfoInvoice.getReceiverPhone());
            dto.setInvoiceReceiverAddress(orderInfoInvoice.getReceiverAddress());

            dto.setBankName(orderInfoInvoice.getBankName());
        }
        if (null != orderInfoInvoice && null != orderInfoInvoice.getCusInvoiceInfoId()) {
            dto.setSettlementInvoiceId(orderInfoInvoice.getCusInvoiceInfoId());
        }
    }

    /**
     * Builds capital lines for the order exactly as passed, without reloading it, without a status
     * check and without submitting. The payment records come from the one-argument query, so the
     * payer may differ from getAllExpenseList's.
     */
    public List<FcArExpenseDTO> suppCaptailList(OrderInfo orderInfo){
        List<OrderInfoPaymentInfo> paymentInfoList = paymentInfoService.selectPaymentInfoList(orderInfo.getId());
        String payer = CollUtil.isNotEmpty(paymentInfoList) ? paymentInfoList.get(0).getPayerName() : orderInfo.getCusCustomerName();
        //外部客户付款账号
        String[] payerTypeConfig = mdmAdapter.selectMdmSystemConfig("OC_PAYER_TYPE").split(",");
        List<String> payerTypeConfigs = Arrays.stream(payerTypeConfig).filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
        String autoPayType = CollUtil.isNotEmpty(paymentInfoList) && StringUtils.isNotEmpty(paymentInfoList.get(0).getPayerType()) ? paymentInfoList.get(0).getPayerType() : "1";
        String payerType = getPayerType(payerTypeConfigs, payer, autoPayType); // 1 正常 2 外部客户付款账号
        String isHavePayer = CollUtil.isNotEmpty(paymentInfoList) ? "1" : "0";
        String officialReceiptStatus = getOfficialReceiptStatus(orderInfo);
        // Same date rule as in getAllExpenseList: outbound audit time for non-history orders,
        // order date for history orders.
        Date billDate = OrderEnum.IsHistoryEnum.NO.getValue().equals(orderInfo.getIsHistoryOrder()) ? orderInfo.getOutAuditTime() : orderInfo.getOrderInfoDate();

        OrderInfoAddress orderInfoAddress = orderInfoAddressService.selectOrderInfoAddressByOrderId(orderInfo.getId());
        OrderInfoInvoice orderInfoInvoice = orderInfoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());

        // Returns an empty list when the order has no non-zero capital rows or no enabled matching
        // account.
        return getOrderInfoCapitalExpenseList(orderInfo, orderInfoInvoice, orderInfoAddress, payer, officialReceiptStatus, payerType, isHavePayer, billDate);
    }

}
