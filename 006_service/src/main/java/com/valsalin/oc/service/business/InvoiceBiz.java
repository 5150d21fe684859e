/*
 * Decides which sales orders the logged-in user may self-invoice and builds the invoice-facing
 * views of them. It joins local order, order-item and after-sales tables with receivables and
 * invoice applications fetched through the finance adapters. Three public methods start from
 * selectTradeOrderNoList, which narrows orders by login source, store type and customer;
 * checkInvoice calls it only when all orders are selected. Receivables are then read, with
 * selectArExpensePage applying the paging rules. selectRefundOrder builds after-sales summaries
 * carrying refund totals and a finished flag, and covertYes uses that flag to remove orders from a
 * list in place. The QueryInvoiceDTO passed in is modified along the way, so later steps of the
 * same call see the filters written into it.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseSumVO;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseVO;
import com.valsalin.fc.api.model.vo.invoice.QueryInvoiceApplyVO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceQueryDTO;
import com.valsalin.fc.model.enums.FcCommonEnum;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.redis.RedisHelper;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.model.dto.order.invoice.CompanyInvoiceDTO;
import com.valsalin.oc.model.dto.order.invoice.InvoiceOrderDTO;
import com.valsalin.oc.model.dto.order.invoice.InvoiceOrderSumDTO;
import com.valsalin.oc.model.dto.order.invoice.OrderSkuDTO;
import com.valsalin.oc.model.dto.order.invoice.QueryInvoiceDTO;
import com.valsalin.oc.model.dto.order.invoice.SalesReturnDTO;
import com.valsalin.oc.model.dto.order.invoice.YesInvoiceDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcOrderInvoiceApplyAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.constant.OcRedisKeyConstants;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.SalesReturnStatusEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.ProcessingFieldsUtil;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Holds no state of its own beyond the injected repositories and adapters; data moves through
 * method arguments, and several methods modify the QueryInvoiceDTO and order-number lists they
 * receive.
 */
@Service
public class InvoiceBiz {

    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private FcArAdapter fcArAdapter;
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private OrderInfoItemsService orderInfoItemsService;
    @Autowired
    private FcOrderInvoiceApplyAdapter fcOrderInvoiceApplyAdapter;
    @Autowired
    private PsStoreAdapter psStoreAdapter;
    @Autowired
    private OrderInfoGeneralBiz generalBiz;
    @Autowired
    private CusAdapter cusAdapter;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private SalesReturnService salesReturnService;
    @Autowired
    private OcSalesReturnRefundService ocSalesReturnRefundService;
    @Autowired
    private OcSalesReturnCapitalService ocSalesReturnCapitalService;

    /**
     * 校验订单
     */
    public BasicsBatchVO checkInvoice(QueryInvoiceDTO queryInvoiceDTO) {
        /** 本次开票的 订单号集合 */
        List<String> tradeOrderNoList;
        // Select-all mode ignores the caller's list: candidates are recomputed for the current
        // user, then narrowed to those that actually have receivables, so the final list holds the
        // distinct source bill numbers of those receivables.
        if (StrUtil.equals(FcCommonEnum.YesOrNoStrEnum.YES.getValue(), queryInvoiceDTO.getIsSelectAll())) {
            LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
            tradeOrderNoList = selectTradeOrderNoList(userInfo, queryInvoiceDTO);
            Assert.isTrue(CollUtil.isNotEmpty(tradeOrderNoList), "无可开票订单,请稍后重试或联系客服处理!");
            // Page number 0 is handed to selectArExpensePage. Its select-all branch pairs the
            // caller's page number with a page size of 99999999, and its other branch turns page 0
            // into page 1 of that same size, so either way one page is meant to carry every
            // receivable.
            queryInvoiceDTO.setPageNum(0);
            Page<FcArExpenseVO> fcArExpenseVOPage = this.selectArExpensePage(tradeOrderNoList, userInfo, queryInvoiceDTO);
            Assert.isTrue(CollUtil.isNotEmpty(fcArExpenseVOPage.getRecords()), "无可开票订单,请稍后重试或联系客服处理!");
            tradeOrderNoList = fcArExpenseVOPage.getRecords().stream().map(FcArExpenseVO::getSourceBillNo).distinct().collect(Collectors.toList());
        } else {
            // Otherwise the caller's chosen order numbers are used as given; a null or empty list
            // fails the assertion with an IllegalArgumentException carrying the message.
            Assert.isTrue(CollUtil.isNotEmpty(queryInvoiceDTO.getTradeOrderNoList()), "无可开票订单,请稍后重试或联系客服处理!");
            tradeOrderNoList = queryInvoiceDTO.getTradeOrderNoList();
        }

        //需要校验售后时，查询订单关联的售后单
        List<SalesReturnDTO> salesReturnList = CollUtil.newArrayList();
        // After-sales records are loaded only when the flag is exactly "1"; otherwise the list
        // stays empty and the two after-sales checks in the loop below never fire.
        if (StrUtil.equals(queryInvoiceDTO.getIsCheckSalesReturn(), "1")) {
            salesReturnList = selectRefundOrder(tradeOrderNoList);
        }

        // Order numbers with no matching order are simply absent here, yet the result's total
        // still counts them because it uses tradeOrderNoList.size().
        List<OrderInfo> orderInfoList = orderInfoService.list(new QueryWrapper<OrderInfo>().lambda().in(OrderInfo::getTradeOrderNo, tradeOrderNoList));
        Assert.isTrue(CollUtil.isNotEmpty(orderInfoList), "无可开票订单,请稍后重试或联系客服处理!");
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
        List<BasicsBatchVO.ErrorMessage> errorMessageList = CollUtil.newArrayList();
        List<Long> successIdList = CollUtil.newArrayList();
        //多个客户 店铺不开票
        Map<String, List<OrderInfo>> map = orderInfoList.stream().collect(Collectors.groupingBy(v -> v.getCusCustomerId() + "_" + v.getPsStoreId()));
        Assert.isTrue(map.size() == 1, "选中的订单 客户、店铺必须一致");
        //月结客户不可自助申请开票
        CustomerVO customerVO = cusAdapter.selectCustomerInfo(orderInfoList.get(0).getCusCustomerId());
        String isMonthCustomerInvoice = mdmAdapter.selectMdmSystemConfig("IS_MONTH_CUSTOMER_INVOICE");
        // The rejection fires only when the system setting equals the NO value and the customer's
        // settle type is "2"; any other setting value, including a missing one, lets the customer
        // through.
        if (StrUtil.equals(isMonthCustomerInvoice, FcCommonEnum.YesOrNoStrEnum.NO.getValue()) && StrUtil.equals(customerVO.getSettleType(), "2")) {
            throw new IllegalArgumentException("月结客户不可自助申请开票");
        }

        //店铺自有下单类型与手工下单类型不一致时，选中订单的订单来源必须一致
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(orderInfoList.get(0).getPsStoreId());
        PsStoreVO store = psStoreAdapter.getStore(storeDTO);
        // When the store's own and manual order types are equal, order source is not checked at
        // all.
        if (!StrUtil.equals(store.getOwnOrderType(), store.getManualOrderType())) {
            for (OrderInfo orderInfo : orderInfoList) {
                // Sources 3 and 4 are rewritten to 2 only on the loaded objects, so that the
                // grouping below treats them as one source; nothing in this method saves the
                // change.
                if (ObjectUtil.equals(orderInfo.getOrderSource(), 3) || ObjectUtil.equals(orderInfo.getOrderSource(), 4)) {
                    //订单来源 3、4 视同订单来源 2
                    orderInfo.setOrderSource(2);
                }
            }
            // Example: sources 1 and 3 become 1 and 2, two groups, so the batch is rejected;
            // sources 2 and 4 both become 2 and pass.
            Map<Integer, List<OrderInfo>> orderSourcemap = orderInfoList.stream().collect(Collectors.groupingBy(OrderInfo::getOrderSource));
            Assert.isTrue(orderSourcemap.size() == 1, "选中的订单 订单来源必须一致");
        }

        //按订单号查询应收单
        FcOrderInfoInvoiceQueryDTO arExpenseQueryDTO = new FcOrderInfoInvoiceQueryDTO();
        arExpenseQueryDTO.setSourceBillNoList(tradeOrderNoList);
        // Receivables and invoice applications are fetched once for all orders and filtered per
        // order inside the loop, instead of one remote call per order.
        List<FcArExpenseVO> fcArExpenseVOS = fcArAdapter.selectArExpenseList(arExpenseQueryDTO);
        List<QueryInvoiceApplyVO> queryInvoiceApplyVOS = fcOrderInvoiceApplyAdapter.selectListByOrder(tradeOrderNoList);
        // 逐单校验
        for (OrderInfo orderInfo : orderInfoList) {
            // Checks run in a fixed order and each failure ends with continue, so an order gets at
            // most one error message and the first matching reason wins.
            BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
            /** 当前订单是否关联【售后类型 = 仅退款】的售后订单 */
            List<SalesReturnDTO> returnDTOS = salesReturnList.stream().filter(item -> StrUtil.equals(orderInfo.getTradeOrderNo(), item.getOcOrderInfoNo())).collect(Collectors.toList());
            // Type "6" is the refund-only after-sales type named in the message below; any such
            // record blocks the order, even one that is finished.
            List<SalesReturnDTO> only = returnDTOS.stream().filter(item -> StrUtil.equals(item.getType(), "6")).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(only)) {
                errorMessage.setId(orderInfo.getId());
                errorMessage.setBillNo(orderInfo.getTradeOrderNo());
                errorMessage.setMessage("该订单已关联【售后类型 = 仅退款】的售后订单，无法自主申请开票，请联系对应业务员，帮忙申请开票！");
                errorMessageList.add(errorMessage);
                continue;
            }
            /** 校验是否存在未完结的售后订单，售后单完结之后才可以申请开票 */
            List<String> codeList = returnDTOS.stream().filter(item -> StrUtil.equals(item.getIsEnd(), "0")).map(SalesReturnDTO::getCode).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(codeList)) {
                errorMessage.setId(orderInfo.getId());
                errorMessage.setBillNo(orderInfo.getTradeOrderNo());
                errorMessage.setMessage("该订单存在未完结的售后订单，无法申请开票：未完结售后订单号：" + codeList);
                errorMessageList.add(errorMessage);
                continue;
            }
            // Only orders whose status equals the completed status pass; a null status fails here
            // as well.
            if (!OrderStatusEnum.COMOLETED.getStatus().equals(orderInfo.getStatus())) {
                errorMessage.setId(orderInfo.getId());
                errorMessage.setBillNo(orderInfo.getTradeOrderNo());
                errorMessage.setMessage("订单非已完成状态");
                errorMessageList.add(errorMessage);
                continue;
            }

            // 月结订单不可开发票  订单结算方式字段-- 月结--》 不可自动开票,其他--》可自动开票
            if (OrderSettleTypeConstants.MONTHLY.equals(orderInfo.getSettleType())) {
                errorMessage.setId(orderInfo.getId());
                errorMessage.setBillNo(orderInfo.getTradeOrderNo());
                errorMessage.setMessage("月结订单无法自动开票,");
                errorMessageList.add(errorMessage);
                continue;
            }

            //一个订单可能存在多个应收单，汇总未开票金额
            BigDecimal totalInvoiceMoney = fcArExpenseVOS.stream().filter(item -> StrUtil.equals(orderInfo.getTradeOrderNo(), item.getSourceBillNo())).map(FcArExpenseVO::getNotInvoiceMoney).reduce(BigDecimal.ZERO, BigDecimal::add);

            // 该订单的开票申请
            List<QueryInvoiceApplyVO> applyVOS = queryInvoiceApplyVOS.stream().filter(item -> StrUtil.equals(orderInfo.getTradeOrderNo(), item.getSourceBillNo()))
                    .collect(Collectors.toList());

            // A non-positive balance with an existing invoice application is reported as already
            // applied; without any application it is reported by the next check as having no
            // invoiceable receivable.
            if (BigDecimalUtils.lessEqual(totalInvoiceMoney, new BigDecimal("0")) && CollUtil.isNotEmpty(applyVOS)) {
                errorMessage.setId(orderInfo.getId());
                errorMessage.setBillNo(orderInfo.getTradeOrderNo());
                errorMessage.setMessage("订单已申请开票");
                errorMessageList.add(errorMessage);
                continue;
            }

            if (BigDecimalUtils.lessEqual(totalInvoiceMoney, new BigDecimal("0")) && CollUtil.isEmpty(applyVOS)) {
                errorMessage.setId(orderInfo.getId());
                errorMessage.setBillNo(orderInfo.getTradeOrderNo());
                errorMessage.setMessage("订单无可开销售应收费用, 请联系财务");
                errorMessageList.add(errorMessage);
                continue;
            }

            // Only orders that pass every check reach here; successTotal counts these ids.
            successIdList.add(orderInfo.getId());
        }

        // errorTotal comes from the messages, so errorTotal plus successTotal equals the number of
        // loaded orders, which can be smaller than total when some numbers had no order.
        List<Long> idsList = errorMessageList.stream().map(BasicsBatchVO.ErrorMessage::getId).collect(Collectors.toList());
        basicsBatchVO.setErrorIds(idsList);
        basicsBatchVO.setErrorTotal(idsList.size());
        basicsBatchVO.setSuccessTotal(successIdList.size());
        basicsBatchVO.setTotal(tradeOrderNoList.size());
        basicsBatchVO.setErrorMessageList(errorMessageList);
        return basicsBatchVO;
    }

    /**
     * Builds the invoice-eligible order numbers for the user and writes filters into dto, so the
     * caller's query object carries them afterwards. Every branch fixes settle type 1 and the
     * completed status, and each returns an empty list when nothing matches.
     */
    private List<String> selectTradeOrderNoList(LoginUserInfo userInfo, QueryInvoiceDTO dto) {
        //选择订单来源 2 时，同时查询订单来源 3、4 的订单
        if (CollUtil.isNotEmpty(dto.getOrderSourceList()) && dto.getOrderSourceList().contains("2")) {
            // The caller's orderSourceList is extended in place, so choosing source "2" also
            // matches "3" and "4".
            dto.getOrderSourceList().addAll(CollUtil.newArrayList("3", "4"));
        }
        if (StrUtil.isNotBlank(dto.getTradeOrderNo())) {
            // A single order number typed into the search is copied into tradeOrderNoArray before
            // the conversion below, which is given that field name.
            dto.setTradeOrderNoArray(dto.getTradeOrderNo());
        }
        ProcessingFieldsUtil.convertParameter(dto, CollUtil.newArrayList("tradeOrderNoArray", "psBarCode", "psSkuName"));

        List<String> tradeOrderNoList;
        // Login source picks the filter set. dms logins get completed settle-type-1 orders with no
        // customer or creator filter added here; other logins are filtered according to the
        // store's type.
        if (userInfo.getLoginFrom().equals(LoginFrom.xqy_dms)) {
            dto.setSettleType(1);
            dto.setStatus(OrderStatusEnum.COMOLETED.getStatus());
            List<YesInvoiceDTO> dtoList = orderInfoService.selectByYesInvoice(dto);
            tradeOrderNoList = dtoList.stream().map(YesInvoiceDTO::getTradeOrderNo).collect(Collectors.toList());
            if (CollUtil.isEmpty(tradeOrderNoList)) {
                return CollUtil.newArrayList();
            }
        } else {
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(dto.getPsStoreId());
            PsStoreVO store = psStoreAdapter.getStore(storeDTO);
            // Store type "1" is the internal-purchase case: only completed IAP orders with source
            // 1, created by this user as internal staff, qualify.
            if (StrUtil.equals(store.getStoreType(), "1")) {
                //内购客户
                dto.setCreateUserId(userInfo.getId());
                dto.setIsInternalStaff("1");
                dto.setOrderSource(1);
                dto.setSettleType(1);
                dto.setStatus(OrderStatusEnum.COMOLETED.getStatus());
                dto.setOrderTypeList(CollUtil.newArrayList(OrderEnum.OrderInfoType.IAP.getValue()));
                List<YesInvoiceDTO> dtoList = orderInfoService.selectByYesInvoice(dto);
                tradeOrderNoList = dtoList.stream().map(YesInvoiceDTO::getTradeOrderNo).collect(Collectors.toList());
                if (CollUtil.isEmpty(tradeOrderNoList)) {
                    return CollUtil.newArrayList();
                }
            } else {
                // Regular customers are limited to their own customer id and to the order types
                // returned by generalBiz.suppOrderType.
                List<Integer> orderTypeList = generalBiz.suppOrderType();
                dto.setCusCustomerId(userInfo.getCustomerId());
                dto.setSettleType(1);
                dto.setStatus(OrderStatusEnum.COMOLETED.getStatus());
                dto.setOrderTypeList(orderTypeList);
                List<YesInvoiceDTO> dtoList = orderInfoService.selectByYesInvoice(dto);
                // 所有订单
                List<Long> orderInfoIdList = dtoList.stream().map(YesInvoiceDTO::getId).collect(Collectors.toList());
                // Returning here avoids building the item query with an empty IN list.
                if (CollUtil.isEmpty(orderInfoIdList)) {
                    return CollUtil.newArrayList();
                }
                // 金额大于0的样品订单明细
                List<OrderInfoItems> orderInfoItems = orderInfoItemsService.list(new QueryWrapper<OrderInfoItems>().lambda()
                        .in(OrderInfoItems::getOcOrderInfoId, orderInfoIdList)
                        .eq(OrderInfoItems::getPsSpuClassify, OrderEnum.Classify.SAMPLE.getValue())
                        .gt(OrderInfoItems::getTotalMoney, new BigDecimal("0")));
                // 含这类样品明细的订单id
                List<Long> ids = orderInfoItems.stream().map(OrderInfoItems::getOcOrderInfoId).distinct().collect(Collectors.toList());
                // 获取不含样品的订单
                if (CollUtil.isNotEmpty(ids)) {
                    // Orders holding a sample item with a positive total are excluded. Example:
                    // candidates 1, 2 and 3 where only order 2 has such an item leave orders 1 and
                    // 3, which are re-read to get their order numbers.
                    List<OrderInfo> orderInfoList = orderInfoService.list(new QueryWrapper<OrderInfo>().lambda().in(BaseDo::getId, orderInfoIdList).notIn(BaseDo::getId, ids));
                    tradeOrderNoList = orderInfoList.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());
                } else {
                    // With no paid sample items, the order numbers come straight from the first
                    // query without another database read.
                    tradeOrderNoList = dtoList.stream().map(YesInvoiceDTO::getTradeOrderNo).collect(Collectors.toList());
                }
                if (CollUtil.isEmpty(tradeOrderNoList)) {
                    return CollUtil.newArrayList();
                }
            }
        }
        return tradeOrderNoList;
    }

    /**
     * 分页查询应收单
     *
     * @param tradeOrderNoList 可开票订单号
     * @param userInfo         当前登录用户
     * @param dto              查询条件
     * @return 应收单分页
     */
    Page<FcArExpenseVO> selectArExpensePage(List<String> tradeOrderNoList, LoginUserInfo userInfo, QueryInvoiceDTO dto) {
        // Candidates go into ocOrderInfoCodeArrayList and any typed order number into
        // sourceBillNo; settlementId below scopes the receivables to the user's customer id.
        FcOrderInfoInvoiceQueryDTO arExpenseQueryDTO = new FcOrderInfoInvoiceQueryDTO();
        arExpenseQueryDTO.setOcOrderInfoCodeArrayList(tradeOrderNoList);
        arExpenseQueryDTO.setSourceBillNo(dto.getTradeOrderNo());
        //非全选时按选中的订单号查询，页码为0时查询全部
        if (!StrUtil.equals("1", dto.getIsSelectAll())) {
            // Outside select-all mode, the caller's chosen orders are also passed as
            // ocOrderInfoCodeList.
            arExpenseQueryDTO.setOcOrderInfoCodeList(dto.getTradeOrderNoList());
            // Page 0 means fetch everything: it becomes page 1 with size 99999999, while any other
            // page number keeps the caller's page size.
            if (ObjectUtil.equal(dto.getPageNum(), 0)) {
                arExpenseQueryDTO.setPageNum(1);
                arExpenseQueryDTO.setPageSize(99999999);
            } else {
                arExpenseQueryDTO.setPageNum(dto.getPageNum());
                arExpenseQueryDTO.setPageSize(dto.getPageSize());
            }
        } else {
            // Select-all keeps the caller's page number but forces the large size, so the whole
            // selection fits on one page.
            arExpenseQueryDTO.setPageNum(dto.getPageNum());
            arExpenseQueryDTO.setPageSize(99999999);
        }
        // Orders the user unticked after selecting all are sent as exclusions.
        arExpenseQueryDTO.setNotSourceBillNoList(dto.getNotTradeOrderNoList());
        arExpenseQueryDTO.setSettlementId(userInfo.getCustomerId());
        return fcArAdapter.selectArExpensePage(arExpenseQueryDTO);
    }

    /**
     * 查询订单信息
     *
     * @param apiRequest 查询条件
     * @return 有应收单的订单
     */
    public List<InvoiceOrderDTO> selectInvoiceOrderList(ApiRequest<QueryInvoiceDTO> apiRequest) {
        QueryInvoiceDTO dto = apiRequest.getJsonData();
        if (StrUtil.isNotBlank(dto.getTradeOrderNo())) {
            String[] split;
            // Text containing a newline is split per line and marked as union 1; otherwise it is
            // split on single spaces with union 0. Example: "A1\n B2 \n\n" splits into "A1" and "
            // B2 ", and trimming below leaves A1 and B2.
            if (dto.getTradeOrderNo().contains("\n")) {
                split = dto.getTradeOrderNo().split("\n");
                dto.setTradeOrderNoUnion(1);
            } else {
                split = dto.getTradeOrderNo().split(" ");
                dto.setTradeOrderNoUnion(0);
            }
            List<String> TradeOrderNoList = Arrays.asList(split);
            // Blank pieces from repeated separators are dropped; for example "A1  B2" splits into
            // A1, an empty string and B2, leaving A1 and B2.
            List<String> TradeOrderNos = TradeOrderNoList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            // 要去除空格
            TradeOrderNos.replaceAll(this::trimAllSpace);
            dto.setTradeOrderNos(TradeOrderNos);
        }
        // Any finance-side filter triggers a pre-query of receivables. The chosen order numbers
        // are then narrowed to those whose receivables matched, in the order the receivables
        // returned them, and an empty intersection returns an empty list.
        if (StrUtil.isNotBlank(dto.getPayer()) || StrUtil.isNotBlank(dto.getPayerType()) || StrUtil.isNotBlank(dto.getActualSingle()) || CollUtil.isNotEmpty(dto.getActualSingleTypeList()) || CollUtil.isNotEmpty(dto.getOrderSourceList())) {
            FcOrderInfoInvoiceQueryDTO arExpenseQueryDTO = new FcOrderInfoInvoiceQueryDTO();
            arExpenseQueryDTO.setSourceBillNoList(dto.getTradeOrderNoList());
            arExpenseQueryDTO.setPayer(dto.getPayer());
            arExpenseQueryDTO.setPayerType(dto.getPayerType());
            arExpenseQueryDTO.setActualSingleTypeList(dto.getActualSingleTypeList());
            arExpenseQueryDTO.setActualSingle(dto.getActualSingle());
            arExpenseQueryDTO.setOrderSourceList(dto.getOrderSourceList());
            List<FcArExpenseVO> fcArExpenseVOS = fcArAdapter.selectArExpenseList(arExpenseQueryDTO);
            if (CollUtil.isEmpty(fcArExpenseVOS)) {
                return CollUtil.newArrayList();
            }
            List<String> sourceBillNoList = fcArExpenseVOS.stream().map(FcArExpenseVO::getSourceBillNo).distinct().collect(Collectors.toList());
            List<String> noList = sourceBillNoList.stream().filter(item -> dto.getTradeOrderNoList().contains(item)).collect(Collectors.toList());
            if (CollUtil.isEmpty(noList)) {
                return CollUtil.newArrayList();
            }
            dto.setTradeOrderNoList(noList);
        }
        // Without finance filters the caller must still supply tradeOrderNoList; a null or empty
        // list fails here.
        Assert.isTrue(CollUtil.isNotEmpty(dto.getTradeOrderNoList()), "查询订单号不能为空");
        // 查询所有需要开票orderinfo
        List<OrderInfo> orderInfos = orderInfoService.selectInvoiceOrderList(dto);
        if (CollUtil.isEmpty(orderInfos)) {
            return CollUtil.newArrayList();
        }
        // Receivables are re-read only for orders actually found, with the actual-single and
        // source filters but without the payer filters.
        List<String> tradeOrderNoList = orderInfos.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());
        FcOrderInfoInvoiceQueryDTO arExpenseQueryDTO = new FcOrderInfoInvoiceQueryDTO();
        arExpenseQueryDTO.setSourceBillNoList(tradeOrderNoList);
        arExpenseQueryDTO.setActualSingle(dto.getActualSingle());
        arExpenseQueryDTO.setActualSingleTypeList(dto.getActualSingleTypeList());
        arExpenseQueryDTO.setOrderSourceList(dto.getOrderSourceList());
        List<FcArExpenseVO> fcArExpenseVOS = fcArAdapter.selectArExpenseList(arExpenseQueryDTO);
        List<InvoiceOrderDTO> invoiceOrderDTOS = BeanConvertUtil.convertList(orderInfos, InvoiceOrderDTO.class);
        List<InvoiceOrderDTO> dtos = CollUtil.newArrayList();
        // Orders without any receivable are gathered in dtos and removed at the end; the remaining
        // DTOs are filled in place.
        for (InvoiceOrderDTO invoiceOrderDTO : invoiceOrderDTOS) {
            //该订单的应收单
            List<FcArExpenseVO> arExpenseVOS = fcArExpenseVOS.stream().filter(item -> item.getSourceBillNo().equals(invoiceOrderDTO.getTradeOrderNo())).collect(Collectors.toList());
            if (CollUtil.isEmpty(arExpenseVOS)) {
                dtos.add(invoiceOrderDTO);
                continue;
            }
            // Payer and actual-single fields come from the first receivable only, while the
            // not-invoiced money is the sum over all of the order's receivables.
            FcArExpenseVO fcArExpenseVO = arExpenseVOS.get(0);
            BigDecimal totalInvoiceMoney = arExpenseVOS.stream().map(FcArExpenseVO::getNotInvoiceMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            invoiceOrderDTO.setNotInvoiceMoney(totalInvoiceMoney);
            invoiceOrderDTO.setPayer(arExpenseVOS.get(0).getPayer());
            invoiceOrderDTO.setPayerType(arExpenseVOS.get(0).getPayerType());
            invoiceOrderDTO.setActualSingle(fcArExpenseVO.getActualSingle());
            invoiceOrderDTO.setActualSingleId(fcArExpenseVO.getActualSingleId());
            invoiceOrderDTO.setActualSingleType(fcArExpenseVO.getActualSingleType());
            invoiceOrderDTO.setOrderSource(fcArExpenseVO.getOrderSource());
        }
        // removeAll leaves only orders that have receivables, in the order of orderInfos.
        invoiceOrderDTOS.removeAll(dtos);
        return invoiceOrderDTOS;
    }

    private String trimAllSpace(String str) {
        return str == null ? null : str.replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "");
    }


    /**
     * 分页查询可开票订单及未开票金额
     *
     * @param apiRequest 查询条件
     * @return 可开票订单分页
     */
    public Page<InvoiceOrderDTO> selectInvoiceOrderPage(ApiRequest<QueryInvoiceDTO> apiRequest) {
        // The same dto drives candidate selection and receivable paging, so filters written by
        // selectTradeOrderNoList also reach selectArExpensePage.
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();

        // 查询符合条件的订单号
        List<String> tradeOrderNoList = selectTradeOrderNoList(userInfo, apiRequest.getJsonData());
        if (CollUtil.isEmpty(tradeOrderNoList)) {
            return new Page<>();
        }

        //查询订单关联的售后单
        List<SalesReturnDTO> salesReturnList = selectRefundOrder(tradeOrderNoList);
        //查询已开票时剔除不符合的订单
        covertYes(tradeOrderNoList, salesReturnList, apiRequest.getJsonData().getIsQueryYes());
        if (CollUtil.isEmpty(tradeOrderNoList)) {
            return new Page<>();
        }

        //分页查询应收单
        Page<FcArExpenseVO> fcArExpenseVOPage = this.selectArExpensePage(tradeOrderNoList, userInfo, apiRequest.getJsonData());
        if (CollUtil.isEmpty(fcArExpenseVOPage.getRecords())) {
            return new Page<>();
        }
        // The page records are reduced to distinct order codes, which decide both which orders
        // appear and their order in the result.
        List<String> sourceBillNoList = fcArExpenseVOPage.getRecords().stream().map(FcArExpenseVO::getOcOrderInfoCode).distinct().collect(Collectors.toList());

        // Orders and their item rows are loaded only for the orders on this page.
        List<OrderInfo> orderInfoList = orderInfoService.list(new QueryWrapper<OrderInfo>().lambda().in(OrderInfo::getTradeOrderNo, sourceBillNoList));
        List<Long> orderIdList = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
        List<OrderInfoItems> orderInfoItems = orderInfoItemsService.list(new QueryWrapper<OrderInfoItems>().lambda().in(OrderInfoItems::getOcOrderInfoId, orderIdList));

        FcOrderInfoInvoiceQueryDTO arExpenseQueryDTO = new FcOrderInfoInvoiceQueryDTO();
        arExpenseQueryDTO.setSourceBillNoList(sourceBillNoList);
        // This query is unpaged and covers every receivable of the orders on the page, so each
        // order's total is complete even when the paged result held only some of its receivables.
        List<FcArExpenseVO> fcArExpenseVOS = fcArAdapter.selectArExpenseList(arExpenseQueryDTO);


        //售后单的应收单
        List<FcArExpenseVO> salesReturnExpenseVO = CollUtil.newArrayList();
        // Return receivables are found by using after-sales codes as source bill numbers.
        if (CollUtil.isNotEmpty(salesReturnList)) {
            List<String> codeList = salesReturnList.stream().map(SalesReturnDTO::getCode).collect(Collectors.toList());
            FcOrderInfoInvoiceQueryDTO queryDTO = new FcOrderInfoInvoiceQueryDTO();
            queryDTO.setSourceBillNoList(codeList);
            salesReturnExpenseVO = fcArAdapter.selectArExpenseList(queryDTO);
        }

        //商城登录的内购客户：读取店铺spu别名
        Map<Object, Object> supNameMap = new HashMap<>();
        // Only mall PC and mini-app logins read aliases. The Redis hash for the first store in
        // storeIdList supplies spu-id-to-name entries; every other login keeps item names
        // unchanged.
        if (LoginFrom.xqy_mall_pc.equals(userInfo.getLoginFrom()) || LoginFrom.xqy_mall_miniapp.equals(userInfo.getLoginFrom())) {
            JSONObject object = userInfo.getInternalPurchaseCustomer();
            if (object.size() != 0) {
                List<Long> ids = JSONArray.parseArray(JSON.toJSONString(object.get("storeIdList")), Long.class);
                if (CollUtil.isNotEmpty(ids)) {
                    String key = OcRedisKeyConstants.getPrefixPsStoreSpuAlias(ids.get(0));
                    supNameMap = RedisHelper.getRedisTemplate().opsForHash().entries(key);
                }
            }
        }

        List<InvoiceOrderDTO> invoiceOrderDTOS = CollUtil.newArrayList();
        for (String sourceBillNo : sourceBillNoList) {
            // orderInfo is looked up among the orders loaded by trade order number above.
            OrderInfo orderInfo = orderInfoList.stream().filter(item -> StrUtil.equals(sourceBillNo, item.getTradeOrderNo())).findAny().orElse(null);
            List<FcArExpenseVO> expenseVOList = fcArExpenseVOS.stream().filter(item -> StrUtil.equals(sourceBillNo, item.getSourceBillNo())).collect(Collectors.toList());
            // An order with no receivable in the unpaged query is left out of the page.
            if (CollUtil.isEmpty(expenseVOList)) {
                continue;
            }
            BigDecimal notInvoiceMoney = expenseVOList.stream().map(FcArExpenseVO::getNotInvoiceMoney).reduce(BigDecimal.ZERO, BigDecimal::add);

            //加上关联该订单的售后应收单未开票金额
            List<FcArExpenseVO> salesReturnExpenseVOList = salesReturnExpenseVO.stream().filter(item -> StrUtil.equals(sourceBillNo, item.getOcOrderInfoCode()) && !StrUtil.equals(sourceBillNo, item.getSourceBillNo())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(salesReturnExpenseVOList)) {
                BigDecimal money = salesReturnExpenseVOList.stream().map(FcArExpenseVO::getNotInvoiceMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                notInvoiceMoney = notInvoiceMoney.add(money);
            }

            // Example: order receivables of 100 plus a return receivable of -100 leave 0, so the
            // order is skipped and the page carries fewer records than its size.
            if (BigDecimalUtils.lessEqual(notInvoiceMoney, new BigDecimal("0"))) {
                continue;
            }
            // Display fields come from the first of the order's own receivables.
            FcArExpenseVO fcArExpenseVO = expenseVOList.get(0);
            InvoiceOrderDTO invoiceOrderDTO = new InvoiceOrderDTO();
            invoiceOrderDTO.setId(orderInfo.getId());
            invoiceOrderDTO.setTradeOrderNo(orderInfo.getTradeOrderNo());
            invoiceOrderDTO.setOrderInfoDate(orderInfo.getOrderInfoDate());
            invoiceOrderDTO.setPayer(fcArExpenseVO.getPayer());
            invoiceOrderDTO.setPayerType(fcArExpenseVO.getPayerType());
            invoiceOrderDTO.setNotInvoiceMoney(notInvoiceMoney);
            invoiceOrderDTO.setReceivableMoney(orderInfo.getReceivableMoney());
            invoiceOrderDTO.setActualSingle(fcArExpenseVO.getActualSingle());
            invoiceOrderDTO.setActualSingleId(fcArExpenseVO.getActualSingleId());
            invoiceOrderDTO.setActualSingleType(fcArExpenseVO.getActualSingleType());
            invoiceOrderDTO.setOrderSource(fcArExpenseVO.getOrderSource());
            List<OrderInfoItems> items = orderInfoItems.stream().filter(item -> item.getOcOrderInfoId().equals(orderInfo.getId())).collect(Collectors.toList());

            List<OrderSkuDTO> orderSkuDTOS = BeanConvertUtil.convertList(items, OrderSkuDTO.class);
            invoiceOrderDTO.setOrderSkuList(orderSkuDTOS);
            // Example: two item rows with quantities 2 and 3 give totalCount 2 and totalSkuQty 5.
            long sum = orderSkuDTOS.stream().map(OrderSkuDTO::getSkuQty).collect(Collectors.summarizingInt(value -> value)).getSum();
            invoiceOrderDTO.setTotalCount(orderSkuDTOS.size());
            invoiceOrderDTO.setTotalSkuQty(sum);

            //按店铺spu别名展示商品名称
            for (OrderSkuDTO orderSkuDTO : orderSkuDTOS) {
                String spuId = String.valueOf(orderSkuDTO.getPsSpuId());
                // Aliases are looked up by the string form of the spu id, and the shown name
                // becomes alias, a space, then the spec value, so "Tea" with "500g" gives "Tea
                // 500g".
                if (CollUtil.isNotEmpty(supNameMap) && supNameMap.containsKey(spuId)) {
                    Object spuName = supNameMap.get(spuId);
                    orderSkuDTO.setPsSkuName(spuName.toString() + " " + orderSkuDTO.getPsSkuSpecValue());
                }
            }

            if (CollUtil.isNotEmpty(salesReturnExpenseVOList)) {
                // Return receivables are appended after the total was taken, so they feed the
                // per-company split without being counted twice in the order total.
                expenseVOList.addAll(salesReturnExpenseVOList);
            }

            // 无销售公司的应收单归为一组
            for (FcArExpenseVO arExpenseVO : expenseVOList) {
                // Collectors.groupingBy rejects null keys, so receivables with no sale company are
                // given -999 on the objects themselves and form one group whose company name stays
                // unset.
                if (arExpenseVO.getSaleCompanyId() == null) {
                    arExpenseVO.setSaleCompanyId(-999L);
                }
            }
            Map<Long, List<FcArExpenseVO>> map = expenseVOList.stream().collect(Collectors.groupingBy(FcArExpenseVO::getSaleCompanyId));
            List<CompanyInvoiceDTO> companyInvoiceDTOS = CollUtil.newArrayList();
            // Each company entry sums its receivables' not-invoiced money. For example, company A
            // with 60 and 40 plus a no-company receivable of 10 gives two entries, 100 named A and
            // 10 unnamed. Entry order follows the map's iteration and is not fixed.
            for (List<FcArExpenseVO> fcArExpenseDTOList : map.values()) {
                BigDecimal invoiceMoney = fcArExpenseDTOList.stream().map(FcArExpenseVO::getNotInvoiceMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                CompanyInvoiceDTO companyInvoiceDTO = new CompanyInvoiceDTO();
                if (!ObjectUtil.equal(fcArExpenseDTOList.get(0).getSaleCompanyId(), -999L)) {
                    companyInvoiceDTO.setCompanyName(fcArExpenseDTOList.get(0).getSaleCompanyName());
                }
                companyInvoiceDTO.setNotInvoiceMoney(invoiceMoney);
                companyInvoiceDTOS.add(companyInvoiceDTO);
            }
            invoiceOrderDTO.setCompanyList(companyInvoiceDTOS);

            //该订单的售后单及退款总金额
            List<SalesReturnDTO> returnDTOS = salesReturnList.stream().filter(item -> StrUtil.equals(item.getOcOrderInfoNo(), sourceBillNo)).collect(Collectors.toList());
            // The return amount sums only the capital amounts selectRefundOrder collected, so
            // returns it did not pick for capital lookup add zero.
            BigDecimal reduce = returnDTOS.stream().map(SalesReturnDTO::getReturnAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            invoiceOrderDTO.setReturnAmount(reduce);
            invoiceOrderDTO.setSalesReturnList(returnDTOS);
            invoiceOrderDTOS.add(invoiceOrderDTO);

        }

        Page<InvoiceOrderDTO> page = new Page<>();
        // Paging metadata comes from the receivable page, not from the orders built here.
        page.setTotal(fcArExpenseVOPage.getTotal());
        page.setSize(fcArExpenseVOPage.getSize());
        page.setCurrent(fcArExpenseVOPage.getCurrent());
        page.setRecords(invoiceOrderDTOS);
        return page;
    }

    /**
     * 查询已开票时，剔除存在未完结售后单或类型为1的售后单的订单
     *
     * @param tradeOrderNoList 订单号，就地剔除
     * @param salesReturnList  订单关联的售后单
     * @param isQueryYes       是否查询已开票
     */
    private void covertYes(List<String> tradeOrderNoList, List<SalesReturnDTO> salesReturnList, String isQueryYes) {
        // Nothing is removed unless already-invoiced orders are requested and there are
        // after-sales records.
        if (!StrUtil.equals(isQueryYes, FcCommonEnum.YesOrNoStrEnum.YES.getValue()) || CollUtil.isEmpty(salesReturnList)) {
            return;
        }
        // Grouping by order number means each order is removed at most once; List.remove drops its
        // first occurrence.
        Map<String, List<SalesReturnDTO>> map = salesReturnList.stream().collect(Collectors.groupingBy(SalesReturnDTO::getOcOrderInfoNo));
        for (List<SalesReturnDTO> salesReturnDTOS : map.values()) {
            // An order is dropped if any one of its returns is unfinished or of type "1", whatever
            // its other returns are.
            List<SalesReturnDTO> returnDTOS = salesReturnDTOS.stream().filter(item -> StrUtil.equals(item.getIsEnd(), FcCommonEnum.YesOrNoStrEnum.NO.getValue()) || StrUtil.equals(item.getType(), "1")).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(returnDTOS)) {
                tradeOrderNoList.remove(salesReturnDTOS.get(0).getOcOrderInfoNo());
            }
        }
    }

    /**
     * 查询订单关联的未取消售后单，并计算退款金额及是否完结
     *
     * @param tradeOrderNoList 订单号
     * @return 售后单
     */
    private List<SalesReturnDTO> selectRefundOrder(List<String> tradeOrderNoList) {
        // Returns every non-cancelled, non-deleted after-sales record for the given orders as a
        // DTO with refund status, refund type, returned capital amount and a finished flag; an
        // empty input or no records gives an empty list.
        if (CollUtil.isEmpty(tradeOrderNoList)) {
            return CollUtil.newArrayList();
        }
        List<SalesReturn> salesReturnList = salesReturnService.list(new QueryWrapper<SalesReturn>().lambda()
                .in(SalesReturn::getOcOrderInfoNo, tradeOrderNoList)
                .ne(SalesReturn::getStatus, SalesReturnStatusEnum.CANCELLED.getCode())
                .eq(SalesReturn::getIsDelete, Boolean.FALSE));

        if (CollUtil.isEmpty(salesReturnList)) {
            return CollUtil.newArrayList();
        }
        List<Long> salesReturnIdList = salesReturnList.stream().map(BaseDo::getId).collect(Collectors.toList());
        // Refund rows for all remaining returns are read in one query; only the first match per
        // return is used below.
        List<OcSalesReturnRefund> ocSalesReturnRefunds = ocSalesReturnRefundService.list(new QueryWrapper<OcSalesReturnRefund>().lambda().in(OcSalesReturnRefund::getOcSalesReturnId, salesReturnIdList));

        //状态为5且类型为1、2、4的售后单，及类型为6的售后单，统计支付方式为8的退款金额
        List<Long> idList = salesReturnList.stream().filter(item -> ObjectUtil.equal(item.getStatus(), 5) && (StrUtil.equals(item.getType(), "1") || StrUtil.equals(item.getType(), "2") || StrUtil.equals(item.getType(), "4")) || StrUtil.equals(item.getType(), "6")).map(BaseDo::getId).collect(Collectors.toList());
        List<SalesReturnCapital> salesReturnCapitals = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(idList)) {
            salesReturnCapitals = ocSalesReturnCapitalService.list(new QueryWrapper<SalesReturnCapital>().lambda()
                    .in(SalesReturnCapital::getOcSalesReturnId, idList)
                    .eq(SalesReturnCapital::getPayWay, 8));
        }

        List<SalesReturnDTO> dtoList = CollUtil.newArrayList();
        // Output follows the order of tradeOrderNoList, then the query's order within each order
        // number.
        for (String tradeOrderNo : tradeOrderNoList) {
            List<SalesReturn> salesReturns = salesReturnList.stream().filter(item -> StrUtil.equals(item.getOcOrderInfoNo(), tradeOrderNo)).collect(Collectors.toList());
            if (CollUtil.isEmpty(salesReturns)) {
                continue;
            }
            for (SalesReturn salesReturn : salesReturns) {
                SalesReturnDTO salesReturnDTO = new SalesReturnDTO();
                salesReturnDTO.setId(salesReturn.getId());
                salesReturnDTO.setCode(salesReturn.getCode());
                salesReturnDTO.setOcOrderInfoId(salesReturn.getOcOrderInfoId());
                salesReturnDTO.setOcOrderInfoNo(salesReturn.getOcOrderInfoNo());
                salesReturnDTO.setType(salesReturn.getType());
                // Example: capital rows of 30 and 20 for this return give returnAmount 50; a
                // return outside idList gets 0.
                BigDecimal returnAmount = salesReturnCapitals.stream().filter(item -> ObjectUtil.equal(salesReturn.getId(), item.getOcSalesReturnId())).map(SalesReturnCapital::getReturnAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
                salesReturnDTO.setReturnAmount(returnAmount);
                OcSalesReturnRefund ocSalesReturnRefund = ocSalesReturnRefunds.stream().filter(item -> ObjectUtil.equal(item.getOcSalesReturnId(), salesReturn.getId())).findAny().orElse(null);
                if (ocSalesReturnRefund != null) {
                    salesReturnDTO.setRefundStatus(ocSalesReturnRefund.getStatus());
                    salesReturnDTO.setRefundType(ocSalesReturnRefund.getRefundType());
                }
                // Replenishment returns always count as finished. Any other return is finished
                // only when its refund row's status is on-account or refunded, and a missing
                // refund row means unfinished.
                if (!ObjectUtil.equal(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType(), salesReturn.getType())) {
                    if (ocSalesReturnRefund != null && (ObjectUtil.equal(ocSalesReturnRefund.getStatus(), SalesReturnRefundStatusConstants.ON_ACCOUNT) || ObjectUtil.equal(ocSalesReturnRefund.getStatus(), SalesReturnRefundStatusConstants.REFUNDED))) {
                        //退款已入账或已退款视为完结
                        salesReturnDTO.setIsEnd("1");
                    } else {
                        salesReturnDTO.setIsEnd("0");
                    }
                } else {
                    salesReturnDTO.setIsEnd("1");
                }
                dtoList.add(salesReturnDTO);
            }
        }
        return dtoList;
    }

    /**
     * Computes totals for the same selection as selectInvoiceOrderPage. An empty
     * InvoiceOrderSumDTO comes back when nothing qualifies, and after-sales records are loaded up
     * front only when already-invoiced orders are requested.
     */
    public InvoiceOrderSumDTO selectInvoiceOrderPageSum(ApiRequest<QueryInvoiceDTO> apiRequest) {
        QueryInvoiceDTO dto = apiRequest.getJsonData();
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();

        List<String> tradeOrderNoList = selectTradeOrderNoList(userInfo, dto);
        // 可开票订单为空
        InvoiceOrderSumDTO sumDto = new InvoiceOrderSumDTO();
        if (CollUtil.isEmpty(tradeOrderNoList)) {
            return sumDto;
        }
        //查询已开票时剔除不符合的订单
        if (StrUtil.equals(apiRequest.getJsonData().getIsQueryYes(), FcCommonEnum.YesOrNoStrEnum.YES.getValue())) {
            List<SalesReturnDTO> salesReturnList = selectRefundOrder(tradeOrderNoList);
            covertYes(tradeOrderNoList, salesReturnList, apiRequest.getJsonData().getIsQueryYes());

            if (CollUtil.isEmpty(tradeOrderNoList)) {
                return sumDto;
            }
        }

        FcOrderInfoInvoiceQueryDTO arExpenseQueryDTO = new FcOrderInfoInvoiceQueryDTO();
        // Unlike the page query, the typed order number goes into ocOrderInfoCode and the payer
        // filters are included; select-all mode skips the explicit selection.
        arExpenseQueryDTO.setOcOrderInfoCode(dto.getTradeOrderNo());
        if (!StrUtil.equals("1", dto.getIsSelectAll())) {
            arExpenseQueryDTO.setOcOrderInfoCodeList(dto.getTradeOrderNoList());
        }
        arExpenseQueryDTO.setOcOrderInfoCodeArrayList(tradeOrderNoList);
        arExpenseQueryDTO.setNotSourceBillNoList(dto.getNotTradeOrderNoList());
        arExpenseQueryDTO.setPayer(dto.getPayer());
        arExpenseQueryDTO.setPayerType(dto.getPayerType());
        arExpenseQueryDTO.setSettlementId(userInfo.getCustomerId());
        arExpenseQueryDTO.setPageNum(dto.getPageNum());
        arExpenseQueryDTO.setPageSize(dto.getPageSize());
        arExpenseQueryDTO.setActualSingle(dto.getActualSingle());
        arExpenseQueryDTO.setActualSingleTypeList(dto.getActualSingleTypeList());
        // A null result from the finance sum leaves every field of sumDto unset.
        FcArExpenseSumVO vo = fcArAdapter.queryPageByOrderSum(arExpenseQueryDTO);
        if (vo != null) {
            sumDto.setNotInvoiceMoney(vo.getNotInvoiceMoney());
            sumDto.setReceivableMoney(vo.getYetReceiveMoney());
            sumDto.setOrderCount(vo.getOrderCount());
            // The return amount covers only the orders the finance sum lists in
            // sourceBillNoOrderList, not the full candidate list.
            if (CollUtil.isNotEmpty(vo.getSourceBillNoOrderList())) {
                List<SalesReturnDTO> salesReturnList = selectRefundOrder(vo.getSourceBillNoOrderList());
                BigDecimal returnAmount = salesReturnList.stream().map(SalesReturnDTO::getReturnAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
                sumDto.setReturnAmount(returnAmount);
            }
        }
        return sumDto;
    }


    /**
     * 根据条件获取订单号，剔除存在未完结售后单的订单
     */
    public List<String> selectYesOrder(ApiRequest<QueryInvoiceDTO> apiRequest) {
        // The literal "1" is passed as isQueryYes, so orders are removed whenever "1" matches
        // covertYes's YES check and after-sales records exist.
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        List<String> tradeOrderNoList = selectTradeOrderNoList(userInfo, apiRequest.getJsonData());
        if (CollUtil.isEmpty(tradeOrderNoList)) {
            return CollUtil.newArrayList();
        }
        List<SalesReturnDTO> salesReturnList = this.selectRefundOrder(tradeOrderNoList);
        this.covertYes(tradeOrderNoList, salesReturnList,"1");
        return tradeOrderNoList;
    }
}
