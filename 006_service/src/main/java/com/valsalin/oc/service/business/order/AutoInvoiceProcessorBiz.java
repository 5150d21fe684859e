/*
 * Looks up the customer invoice to use for an order and, when allowed, records it. addInvoice
 * loads or copies the order, takes an invoicing rule from the order's store, and builds a query
 * whose title type, title and payer come from the setup helpers. The matching customer invoice is
 * returned. Outside query mode it is also saved as the order's invoice and mirrored to the finance
 * service.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.cus.model.dto.customer.CustomerInvoiceDTO;
import com.valsalin.cus.vo.CustomerInvoiceVO;
import com.valsalin.fc.api.model.vo.invoice.InvoiceVO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceDTO;
import com.valsalin.fc.model.dto.invoice.output.QueryPayerDTO;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.repository.OrderInfoInvoiceService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcOrderInvoiceAdapter;
import com.valsalin.oc.service.adapter.fc.FcOutputInvoiceAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class AutoInvoiceProcessorBiz {

    private static final Logger log = LoggerFactory.getLogger(AutoInvoiceProcessorBiz.class);

    private final OrderInfoServiceImpl orderInfoService;

    private final MdmAdapter mdmAdapter;

    private final CusAdapter cusAdapter;

    private final OrderInfoInvoiceService orderInfoInvoiceService;

    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;

    private final FcOutputInvoiceAdapter fcOutputInvoiceAdapter;

    private final IdSequenceGenerator idSequenceGenerator;

    private final FcOrderInvoiceAdapter fcOrderInvoiceAdapter;

    private final PsStoreAdapter psStoreAdapter;


    /**
     * 自动开票
     *
     * @param orderInfoId 订单id
     */
    public CustomerInvoiceVO addInvoice(Long orderInfoId, OrderInfo oldOrderInfo, boolean isQueryInvoice) {
        // Copying into a fresh object means the later setIsInvoice(1) changes this copy, not the
        // caller's oldOrderInfo. When no order is supplied, it is loaded by orderInfoId.
        OrderInfo orderInfo = new OrderInfo();
        if (null != oldOrderInfo) {
            BeanUtils.copyProperties(oldOrderInfo, orderInfo);
        } else {
            orderInfo = orderInfoService.getById(orderInfoId);
        }
        String allowInvoice = mdmAdapter.selectMdmSystemConfig("IS_ALLOW_AUTO_INVOICE");
        CustomerInvoiceVO customerInvoiceInfo = null;
        // Query mode (isQueryInvoice true) skips the eligibility check and never saves. Otherwise
        // nothing happens unless allowInvoice passes, and null is returned.
        if (isQueryInvoice || allowInvoice(orderInfo, allowInvoice)) {
            //查询门店
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(orderInfo.getPsStoreId());
            StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
            if (null == storeVO) {
                throw new IllegalArgumentException("所属店铺查询失败");
            }
            // Manual-source orders take the store's manual order type as the rule, and all others
            // take its own order type. Rule "2" then requires an actual orderer, checked before
            // any lookup.
            String rule = OrderSourceEnum.MANUAL_SOURCE.getStatus().equals(orderInfo.getOrderSource()) ? storeVO.getManualOrderType() : storeVO.getOwnOrderType();
            if (StringUtils.equalsIgnoreCase("2", rule) && StringUtils.isEmpty(orderInfo.getActualSingle())) {
                throw new IllegalArgumentException("订单没有实际下单人");
            }
            CustomerInvoiceDTO dto = setupCustomerInvoiceDTO(orderInfo, rule);
            // 根据客户ID、发票抬头、公司名查询客户发票
            customerInvoiceInfo = cusAdapter.selectCustomerInvoiceByInvoiceTitle(dto);
            if (!isQueryInvoice) {
                saveInvoiceIfEligible(orderInfo, customerInvoiceInfo);
            }
        }
        return customerInvoiceInfo;
    }

    /**
     * Eligible only when the order has no invoice record yet, its status is delivered and the
     * config value is "1". This keeps a second invoice from being saved for the same order.
     */
    private boolean allowInvoice(OrderInfo orderInfo, String allowInvoice) {
        OrderInfoInvoice oldOrderInfoInvoice = orderInfoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());
        return ObjectUtil.isNull(oldOrderInfoInvoice) && OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus()) && StringUtils.equalsIgnoreCase("1", allowInvoice);
    }

    private CustomerInvoiceDTO setupCustomerInvoiceDTO(OrderInfo orderInfo, String rule) {
        CustomerInvoiceDTO dto = new CustomerInvoiceDTO();
        dto.setCusCustomerId(orderInfo.getCusCustomerId());
        dto.setCustomerName(orderInfo.getCusCustomerName());
        String payer = setupPayerAndTitle(orderInfo, dto, rule);
        dto.setPayerName(payer);
        return dto;
    }

    private String setupPayerAndTitle(OrderInfo orderInfo, CustomerInvoiceDTO dto, String rule) {
        List<OrderInfoPaymentInfo> orderInfoPaymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId());
        // The payer is the first payment record's payer name, or the customer name when the order
        // has no payment records.
        String payer = CollUtil.isNotEmpty(orderInfoPaymentInfoList) ? orderInfoPaymentInfoList.get(0).getPayerName() : orderInfo.getCusCustomerName();
        String[] payerTypeConfig = mdmAdapter.selectMdmSystemConfig("OC_PAYER_TYPE").split(",");
        // Blank entries are dropped, so a config of "A,,B" yields ["A","B"]. An empty list means
        // no payer matches and the type is 1.
        List<String> payerTypeConfigs = Arrays.stream(payerTypeConfig).filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
        // Under rule "2" the actual orderer, not the payer, drives the type, the title lookup and
        // the returned payer name.
        String invoicePayer = StringUtils.equalsIgnoreCase("2", rule) ? orderInfo.getActualSingle() : payer;
        int type = getPayerType(payerTypeConfigs, invoicePayer, orderInfo.getPayType(), rule);
        dto.setInvoiceTitleType(type);
        setupInvoiceTitle(orderInfo, dto, type, invoicePayer, rule);
        return invoicePayer;
    }

    /**
     * Returns 2 when the payer name contains any configured keyword, else 1. Under rule "1", a pay
     * type of 1 forces 1 even on a match. Example: with keywords ["Co"] and payer "XCo Ltd", rule
     * "2" gives 2, rule "1" with pay type 1 gives 1, and with pay type 3 gives 2.
     */
    private int getPayerType(List<String> payerTypeConfigs, String payer, Integer payType, String rule) {
        if ("1".equals(rule)) {
            return payerTypeConfigs.stream().anyMatch(payer::contains) && !Integer.valueOf(1).equals(payType) ? 2 : 1;
        }
        return payerTypeConfigs.stream().anyMatch(payer::contains) ? 2 : 1;
    }

    /**
     * Type 2 takes the title and invoice type from the finance service's record for the payer, and
     * leaves both unset if no record or invoice line comes back. Type 1 uses the customer name
     * under rule "1", also marking isRule, and the actual orderer under other rules.
     */
    private void setupInvoiceTitle(OrderInfo orderInfo, CustomerInvoiceDTO dto, int type, String payer, String rule) {
        if (type == 2) {
            InvoiceVO invoiceVO = getInvoiceInfoByPayer(orderInfo, payer, rule);
            if (ObjectUtil.isNotNull(invoiceVO) && ObjectUtil.isNotNull(invoiceVO.getInvoiceLine())) {
                dto.setInvoiceTitle(invoiceVO.getInvoiceTitle());
                dto.setInvoiceType(Integer.valueOf(invoiceVO.getInvoiceLine()));
            }
        } else {
            if (StringUtils.equalsIgnoreCase("1", rule)) {
                dto.setIsRule(1);
            }
            // 两种情况：1.按付款人  2.实际下单人
            dto.setInvoiceTitle(StringUtils.equalsIgnoreCase("1", rule) ? orderInfo.getCusCustomerName() : orderInfo.getActualSingle());
        }
    }

    /**
     * Rule "1" queries by payer name and every other rule by the order's actual orderer, in each
     * case with the order's customer as settlement id.
     */
    private InvoiceVO getInvoiceInfoByPayer(OrderInfo orderInfo, String payer, String rule) {
        QueryPayerDTO queryPayerDTO = new QueryPayerDTO();
        queryPayerDTO.setSettlementId(orderInfo.getCusCustomerId());
        queryPayerDTO.setSettlementType("1");
        if (StringUtils.equalsIgnoreCase("1", rule)) {
            queryPayerDTO.setPayer(payer);
        } else {
            queryPayerDTO.setActualSingle(orderInfo.getActualSingle());
        }
        return fcOutputInvoiceAdapter.getByPayer(queryPayerDTO);
    }

    /**
     * A null customer invoice saves nothing. Otherwise same-named fields are copied first and then
     * overridden: a new id replaces the copied one, so the customer invoice's id is kept in
     * cusInvoiceInfoId.
     */
    private void saveInvoiceIfEligible(OrderInfo orderInfo, CustomerInvoiceVO customerInvoiceInfo) {
        if (ObjectUtil.isNotNull(customerInvoiceInfo)) {
            OrderInfoInvoice orderInfoInvoice = new OrderInfoInvoice();
            BeanUtils.copyProperties(customerInvoiceInfo, orderInfoInvoice);
            orderInfoInvoice.setId(idSequenceGenerator.generateId(OrderInfoInvoice.class));
            orderInfoInvoice.setCusInvoiceInfoId(customerInvoiceInfo.getId());
            orderInfoInvoice.setInvoiceType(customerInvoiceInfo.getInvoiceType());
            orderInfoInvoice.setInvoiceHead(String.valueOf(customerInvoiceInfo.getInvoiceTitleType()));
            orderInfoInvoice.setInvoiceHeadName(customerInvoiceInfo.getInvoiceTitle());
            orderInfoInvoice.setBankName(customerInvoiceInfo.getBank());
            orderInfoInvoice.setTaxpayerNo(customerInvoiceInfo.getTaxpayerIdentificationNo());
            orderInfoInvoice.setOcOrderInfoId(orderInfo.getId());

            // The order is flagged before the save, so saveOrderInfoInvoice receives it marked as
            // invoiced. The finance copy then carries the flag as the string "1" and the trade
            // order number as the source bill.
            orderInfo.setIsInvoice(1);
            orderInfoInvoiceService.saveOrderInfoInvoice(orderInfoInvoice, orderInfo);
            FcOrderInfoInvoiceDTO fcOrderInfoInvoiceDTO = new FcOrderInfoInvoiceDTO();
            BeanUtil.copyProperties(orderInfoInvoice, fcOrderInfoInvoiceDTO);
            fcOrderInfoInvoiceDTO.setIsInvoice(String.valueOf(orderInfo.getIsInvoice()));
            fcOrderInfoInvoiceDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
            fcOrderInvoiceAdapter.saveFcOrderInvoice(fcOrderInfoInvoiceDTO);
        }
    }
}
