/*
 * Read-side order queries for the logged-in customer: the PC order list page with per-status
 * counts, a batch-number detail view, a flattened item-level export, a copy-as-new-order template,
 * and the mini-program home counts. The list, export and count entry points first scope a
 * QueryOrderInfoDTO to the caller's customer, current store, staff or creator restriction,
 * supported order types and sub-account permissions. The list and export then turn product and
 * receiver filters into order-id restrictions before querying the order table. Display amounts are
 * recomputed from item prices, choosing between the stored unit price and the unify supply price
 * by store or caller kind, and discounts are derived as commodity plus logistics minus order
 * total. The list turns failures into a failed ApiResponse, while the export rethrows them
 * wrapped.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.valsalin.dynamicform.model.dto.DictValue;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseVO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceQueryDTO;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.OrderInfoAddressVO;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderInfoLogisticsTrackListVO;
import com.valsalin.oc.api.model.vo.OrderInfoLogisticsTrackVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.order.MallOrderInfoBillVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoBillVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoDetailsByBatchNoVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoForPcVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoItemForPcVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OrderInfoAdressService;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoLogisticsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.OcCovertQueryParamDTO;
import com.valsalin.oc.model.dto.order.OrderInfoExportDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesPageQueryDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoDetailsByBatchNoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoStatusCountDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.OrderInfoAddressBiz;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.OrderInfoLogisticsBiz;
import com.valsalin.oc.service.business.PermissionBiz;
import com.valsalin.oc.service.constant.OcConstants;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.CovertQueryParamUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.systemcenter.web.sc.api.model.vo.file.OssUrlVO;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Spring singleton whose fields are all injected collaborators; no method writes a field, so
 * requests share only those beans and each call builds its own DTOs and VOs.
 */
@Slf4j
@Service
public class OrderInfoQueryBiz {

    /**
     * Item repository, used both to find order ids matching product filters and to load an order's
     * item rows.
     */
    @Resource
    private OrderInfoItemsServiceImpl orderInfoItemsService;
    /**
     * Gift repository: contributes order ids matched through gift rows and supplies the gift rows
     * handed to the online-pay check.
     */
    @Resource
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    /**
     * Address search by receiver filters for the list and export; single-order address reads go
     * through orderInfoAddressService instead.
     */
    @Resource
    private OrderInfoAddressBiz orderInfoAddressBiz;
    @Resource
    private OrderInfoServiceImpl orderInfoService;
    /**
     * Capital rows for the list page; capitalService further down has the same implementation type
     * and is used by the export for non-zero capitals.
     */
    @Resource
    private OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService;
    @Resource
    private OrderInfoAdressService orderInfoAddressService;
    @Resource
    private OrderInfoLogisticsServiceImpl orderInfoLogisticsService;
    @Resource
    private GateWayWebAuthService gateWayWebAuthService;
    @Resource
    private MdmAdapter mdmAdapter;
    @Resource
    private OcRefundOrderInfoService refundOrderInfoService;
    @Resource
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
    @Resource
    private OrderInfoGeneralBiz generalBiz;
    @Resource
    private SalesReturnServiceImpl salesReturnService;
    /**
     * orderUserInfoBiz and userInfoBiz below have the same type; list, detail, export and counts
     * resolve the store and staff flag through this one, while the copy method uses the other.
     */
    @Resource
    private OrderUserInfoBiz orderUserInfoBiz;
    @Resource
    private ScAdapter scAdapter;
    @Resource
    private OrderUserInfoBiz userInfoBiz;
    @Resource
    private PsStoreAdapter psStoreAdapter;
    @Resource
    private OcOrderInfoCapitalServiceImpl capitalService;
    @Resource
    private PsAdapter psAdapter;
    @Resource
    private OrderInfoLogisticsBiz orderInfoLogisticsBiz;
    @Resource
    private FcArAdapter fcArAdapter;
    /**
     * Adds sub-account restrictions to query DTOs and answers the data-masking action check used
     * by the export.
     */
    @Resource
    private PermissionBiz permissionBiz;

    /**
     * pc端订单列表查询
     */
    public ApiResponse<PageResult> queryOrderInfoListForPC(QueryOrderInfoDTO orderInfoDTO) {
        // Flow: scope the DTO to the caller, expand multi-value filters, turn product and receiver
        // filters into order-id restrictions (returning an empty page when none match), page the
        // orders, fill the status counts, then build one bill VO per order. Any exception inside
        // the try becomes ApiResponse.failed with the exception message instead of propagating.
        if (log.isDebugEnabled()) {
            log.debug("PC端订单列表查询入参:{}", JSON.toJSONString(orderInfoDTO));
        }
        // Without a customer id the caller cannot be scoped, so the request fails before any query
        // runs.
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        AssertUtils.isFalse(userInfo == null || userInfo.getCustomerId() == null, "获取客户登录信息失败！");
        //公用信息赋值
        getQueryOrderInfoDTO(orderInfoDTO, userInfo);
        // 构建权限--  如果是主子账号 判断是否有权限
        permissionBiz.buildSubAccountPermission(orderInfoDTO, userInfo);
        // A fresh MyBatis-Plus Page has total 0, which is what the early empty responses below
        // report.
        Page<OrderInfo> page = new Page<>(orderInfoDTO.getPageNum(), orderInfoDTO.getPageSize());
        PageResult pageResult;
        // dealSomeField must run before the lookups: it writes the split lists and union flags
        // onto the DTO that the item, gift, address and order queries receive.
        try {
            //处理一些字段  联合查询 或者还是 in 查询
            dealSomeField(orderInfoDTO);
            //根据ps查询订单
            if (StringUtils.isNotEmpty(orderInfoDTO.getPsSpuName())
                    || StringUtils.isNotEmpty(orderInfoDTO.getPsWmsSkuThirdCode())
                    || StringUtils.isNotEmpty(orderInfoDTO.getPsSkuName())
                    || StringUtils.isNotEmpty(orderInfoDTO.getPsSkuCode())
                    || StringUtils.isNotEmpty(orderInfoDTO.getPsBarCode())
                    || StringUtils.isNotEmpty(orderInfoDTO.getSpuNameOrOrderNo())) {
                // A set, so an order matched by both an item row and a gift row appears once; e.g.
                // item ids {5,7} and gift ids {7,9} give {5,7,9}.
                Set<Long> orderInfoIdList = new HashSet<>();
                //商品明细
                List<Long> goodsOrderInfoIds = orderInfoItemsService.selectOrderIdListByQueryOrderInfoDTO(orderInfoDTO);
                if (CollectionUtils.isNotEmpty(goodsOrderInfoIds)) {
                    orderInfoIdList.addAll(goodsOrderInfoIds);
                }
                //赠品
                if (StringUtils.isNotEmpty(orderInfoDTO.getPsSpuName())
                        || StringUtils.isNotEmpty(orderInfoDTO.getPsWmsSkuThirdCode())
                        || StringUtils.isNotEmpty(orderInfoDTO.getPsSkuName())
                        || StringUtils.isNotEmpty(orderInfoDTO.getPsSkuCode())
                        || StringUtils.isNotEmpty(orderInfoDTO.getPsBarCode())
                        || StringUtils.isNotEmpty(orderInfoDTO.getSpuNameOrOrderNo())) {
                    // The condition repeats the outer one, so whenever product filters are present
                    // gift rows are searched as well as item rows.
                    List<Long> giftsOrderInfoIds = orderInfoItemsGiftService.selectOrderIdListByQueryOrderInfoDTO(orderInfoDTO);
                    if (CollectionUtils.isNotEmpty(giftsOrderInfoIds)) {
                        orderInfoIdList.addAll(giftsOrderInfoIds);
                    }
                }
                // No matching item or gift row means no order can match, so an empty page is
                // returned without touching the order table.
                if (!CollectionUtils.isNotEmpty(orderInfoIdList)) {
                    return ApiResponse.success(new PageResult(orderInfoDTO.getPageNum(), orderInfoDTO.getPageSize(), page.getTotal()).setData(new ArrayList<>()));
                }
                // These ids become an extra restriction on the order page query.
                orderInfoDTO.setGoodsOrderInfoIdList(orderInfoIdList);
            }
            //根据收货人 收货地址 手机号 查询
            if (StringUtils.isNotEmpty(orderInfoDTO.getReceiverAddress())
                    || StringUtils.isNotEmpty(orderInfoDTO.getReceiverName())
                    || StringUtils.isNotEmpty(orderInfoDTO.getReceiverPhone())
                    || CollectionUtils.isNotEmpty(orderInfoDTO.getReceiverPhoneList())) {
                // The address is matched by its hex form: the request text's bytes in the platform
                // default charset are hex-encoded into hashReceiverAddress for the address query.
                if (StringUtils.isNotEmpty(orderInfoDTO.getReceiverAddress())) {
                    //转十六进制后匹配
                    orderInfoDTO.setHashReceiverAddress(StringUtil.bytesToHexString(orderInfoDTO.getReceiverAddress().getBytes()));
                }
                // The address query also receives the receiver name list and hex phone list
                // prepared by dealSomeField.
                List<OrderInfoAddress> addressList = orderInfoAddressBiz.selectByQueryOrderInfoDTO(orderInfoDTO);
                // An empty address match ends the request with an empty page, as for product
                // filters.
                if (!CollUtil.isNotEmpty(addressList)) {
                    return ApiResponse.success(new PageResult(orderInfoDTO.getPageNum(), orderInfoDTO.getPageSize(), page.getTotal()).setData(new ArrayList<>()));
                }
                // Collects the owning order id of each matched address into orderInfoIds, kept
                // separate from goodsOrderInfoIdList.
                List<Long> orderInfoIds = addressList.stream().map(OrderInfoAddress::getOcOrderInfoId).collect(Collectors.toList());
                orderInfoDTO.setOrderInfoIds(orderInfoIds);
            }
            // 订单列表
            IPage<OrderInfo> iPage = orderInfoService.selectOrderInfoPageListForPc(page, orderInfoDTO);
            // The page total comes from the paged order query; the per-status counts are computed
            // by suppStatusInfo with the status filter cleared, so they do not follow the status
            // tab the user selected.
            pageResult = new PageResult(orderInfoDTO.getPageNum(), orderInfoDTO.getPageSize(), iPage.getTotal());
            List<OrderInfo> records = iPage.getRecords();
            // The data object is attached before filling, so a page with no records still carries
            // the status counts.
            MallOrderInfoBillVO mallOrderInfoBillVO = new MallOrderInfoBillVO();
            pageResult.setData(mallOrderInfoBillVO);
            //各类状态订单数量查询
            suppStatusInfo(mallOrderInfoBillVO, orderInfoDTO);
            // Everything below decorates the current page and is skipped when it holds no records.
            if (CollectionUtils.isNotEmpty(records)) {
                //字典值
                List<DictValue> dictValues = mdmAdapter.selectDictByCode("order_pay_check_refuse");
                // Maps the dictionary value code, as a string, to its description for the
                // pay-check refusal reason; Collectors.toMap throws on duplicate codes, which the
                // catch turns into a failed response.
                Map<String, String> stringMap = dictValues.stream().collect(Collectors.toMap(dictValue -> String.valueOf(dictValue.getValueCode()), DictValue::getValueDesc));
                List<OrderInfoBillVO> dataList = Lists.newArrayList();
                // After-sales window in days from MDM config; a non-numeric value throws
                // NumberFormatException and fails the whole request through the catch.
                int days = Integer.parseInt(mdmAdapter.selectMdmSystemConfig("MALL-AFTER_SALES_PERIOD"));

                //已完成的现结订单查询应收费用，用于判断是否显示申请开票按钮
                List<String> tradeOrderNoList = records.stream().filter(a -> Integer.valueOf(1).equals(a.getSettleType()) && OrderStatusEnum.COMOLETED.getStatus().equals(a.getStatus())).map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());
                // Only orders with settleType 1 in COMOLETED status are looked up in the
                // receivables service; otherwise the map stays empty and no order shows the
                // invoice button. Expenses without an order code are dropped before grouping by
                // trade order number.
                Map<String, List<FcArExpenseVO>> applyInvoiceMap = Collections.emptyMap();
                if (CollUtil.isNotEmpty(tradeOrderNoList)) {
                    FcOrderInfoInvoiceQueryDTO queryDTO = new FcOrderInfoInvoiceQueryDTO();
                    queryDTO.setOcOrderInfoCodeList(tradeOrderNoList);
                    List<FcArExpenseVO> expenseVOList = fcArAdapter.selectArExpenseList(queryDTO);
                    if (CollUtil.isNotEmpty(expenseVOList)) {
                        applyInvoiceMap = expenseVOList.stream()
                                .filter(expenseVO -> expenseVO.getOcOrderInfoCode() != null)
                                .collect(Collectors.groupingBy(FcArExpenseVO::getOcOrderInfoCode));

                    }
                }

                //查询售后单信息
                Map<Long, OcRefundOrderInfo> refundMap = queryRefundOrderByOrderId(orderInfoDTO, records.stream().map(BaseDo::getId).collect(Collectors.toList()));
                // Per order: refund id, invoice flag, header VO, items, online-pay check, address,
                // logistics and capital display lists. Each step makes its own repository or
                // adapter calls, so work grows with the page size.
                for (OrderInfo record : records) {
                    Long orderId = record.getId();
                    Long ocRefundOrderInfoId = null;
                    // refundMap is null when the status filter made queryRefundOrderByOrderId skip
                    // the lookup, hence the emptiness check before get.
                    if (MapUtils.isNotEmpty(refundMap) && refundMap.get(orderId) != null) {
                        ocRefundOrderInfoId = refundMap.get(orderId).getId();
                    }
                    OrderInfoBillVO billVO = new OrderInfoBillVO();
                    Boolean isApplyInvoice = false;
                    // The button shows when the summed not-invoiced money of the order's expenses
                    // is positive; e.g. expenses of 30 and 0 sum to 30 > 0, while a sum of 0 keeps
                    // it hidden.
                    if (applyInvoiceMap.containsKey(record.getTradeOrderNo())) {
                        List<FcArExpenseVO> expenseVOList = applyInvoiceMap.get(record.getTradeOrderNo());

                        BigDecimal totalNotInvoiceMoney = BigDecimal.ZERO;
                        if (CollUtil.isNotEmpty(expenseVOList)) {
                            totalNotInvoiceMoney = expenseVOList.stream().map(FcArExpenseVO::getNotInvoiceMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                        }

                        if (BigDecimalUtils.greaterThan(totalNotInvoiceMoney, BigDecimal.ZERO)) {
                            isApplyInvoice = true;
                        }
                    }

                    // Built before the item list because getItemForPcVOList writes commodity,
                    // receivable, order total and discount amounts back into this VO.
                    OrderInfoForPcVO orderInfoForPcVO = getOrderInfoForPcVO(record, stringMap, days, ocRefundOrderInfoId, isApplyInvoice);

                    List<OrderInfoCapitalVO> capitalVOList = getCapitalVOList(orderId);
                    List<OrderInfoItems> list = selectOrderInfoItemsByOrderId(orderId);
                    // isNoIapStore was set by getQueryOrderInfoDTO and selects the unify supply
                    // price as the display unit price.
                    billVO.setItemForPcVOList(getItemForPcVOList(orderId, orderInfoForPcVO, capitalVOList, orderInfoDTO.getIsNoIapStore(), list));
                    List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderId);
                    // Items, gifts and details are serialized to JSON and passed to
                    // getPointSkuList; any SKU it returns disables online payment for the whole
                    // order.
                    List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderId);
                    //校验不支持线上支付的商品
                    List<OrderInfoItems> errorList = generalBiz.getPointSkuList(JSON.toJSONString(list),
                            JSON.toJSONString(giftList), JSON.toJSONString(detailsList));
                    // 存在此类商品则不支持线上支付
                    orderInfoForPcVO.setIsSupportOnlinePay(CollUtil.isEmpty(errorList));
                    billVO.setAddressVO(getAddressVO(orderId));
                    billVO.setLogisticsVOList(getLogisticsVOList(record));
                    //订单金额
                    OrderInfoVO orderInfoVO = new OrderInfoVO();
                    // The new OrderInfoVO serves as a carrier: it is handed to
                    // getPcShowCapitalVOList and the receivable amount is read back from it on the
                    // next statement.
                    billVO.setPcShowCapitalVOList(generalBiz.getPcShowCapitalVOList(record, orderInfoVO));
                    //取出应收金额给列表显示
                    orderInfoForPcVO.setPcShowReceivableMoney(orderInfoVO.getPcShowReceivableMoney());
                    // Cash capital list for the same order, built without a carrier VO.
                    billVO.setPcShowCashCapitalVOList(generalBiz.getPcShowCashCapitalVOList(record, null));
                    billVO.setOrderInfoVO(orderInfoForPcVO);
                    dataList.add(billVO);
                }
                mallOrderInfoBillVO.setOrderInfoBillVOList(dataList);
            }
        } catch (Exception e) {
            // Failures are logged with the full stack trace and returned as a failed response
            // carrying only the exception message; the caller sees no exception.
            e.printStackTrace();
            log.error("pc端列表查询异常:{}", Throwables.getStackTraceAsString(e));
            return ApiResponse.failed(e.getMessage());
        }
        return ApiResponse.success(pageResult);
    }

    /**
     * 批次号查询订单详情
     */
    public OrderInfoDetailsByBatchNoVO orderDetailByBatchNo(QueryOrderInfoDTO orderInfoDTO) {
        // Returns one combined view over all orders sharing a batch number: header, address and
        // capital lists from the first order, money totals across all of them.
        if (ObjectUtil.isNull(orderInfoDTO.getBatchNo())) {
            throw new IllegalArgumentException("批次号不能为空");
        }
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        AssertUtils.isFalse(userInfo == null || userInfo.getCustomerId() == null, "获取客户登录信息失败！");
        OrderInfoDetailsByBatchNoVO orderInfoDetailsByBatchNoVO = new OrderInfoDetailsByBatchNoVO();
        // Sets isNoIapStore, which is unboxed when commodity money is chosen below, so this call
        // has to come before that step.
        getQueryOrderInfoDTO(orderInfoDTO, userInfo);
        List<OrderInfo> orderInfoList = this.orderInfoService.queryOrderByBatchNo(orderInfoDTO.getBatchNo());
        // Ownership rule: if any order in the batch belongs to another customer the whole request
        // fails as not found; an empty batch passes and yields an empty VO.
        AssertUtils.isFalse(CollUtil.isNotEmpty(orderInfoList) && orderInfoList.stream()
                .anyMatch(o -> !ObjectUtil.equals(userInfo.getCustomerId(), o.getCusCustomerId())), "订单不存在！");
        if (CollUtil.isNotEmpty(orderInfoList)) {
            List<Long> orderInfoIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            // Which order comes first depends on the ordering of the repository's batch query.
            OrderInfo orderInfo = orderInfoList.get(0);
            //赋值表头
            BeanUtils.copyProperties(orderInfo, orderInfoDetailsByBatchNoVO);
            //赋值收货人信息
            OrderInfoAddress orderInfoAddress = this.orderInfoAddressService.selectOrderInfoAddressByOrderId(orderInfo.getId());
            OrderInfoAddressVO addressVO = new OrderInfoAddressVO();
            // Address of the first order only; the VO carries both the raw phone and the masked
            // form from phoneAndTelEncrypt.
            BeanUtils.copyProperties(orderInfoAddress, addressVO);
            String phone = orderInfoAddress.getReceiverPhone();
            addressVO.setNoEncryptPhone(phone);
            addressVO.setReceiverTomiPhone(StringUtil.phoneAndTelEncrypt(phone));
            orderInfoDetailsByBatchNoVO.setAddressVO(addressVO);

            // 汇总订单金额和物流费
            BigDecimal orderTotalMoney = orderInfoList.stream().map(OrderInfo::getOrderTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            // Sums run over every order in the batch; e.g. order totals 120 and 90 give 210,
            // logistics 10 and 10 give 20.
            BigDecimal logisticsMoney = orderInfoList.stream().map(OrderInfo::getLogisticsMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            orderInfoDetailsByBatchNoVO.setLogisticsMoney(logisticsMoney);
            OrderInfoDetailsByBatchNoDTO batchNoDTO = this.orderInfoItemsService.selectMoneyByOrderInfoIds(orderInfoIds);
            // Commodity money comes from the aggregated item query over all batch order ids: the
            // unify supply amount when isNoIapStore is true, the supply amount otherwise.
            BigDecimal commodityMoney = orderInfoDTO.getIsNoIapStore().booleanValue() ? batchNoDTO.getUnifySupplyPriceMoney() : batchNoDTO.getSupplyPriceMoney();
            orderInfoDetailsByBatchNoVO.setCommodityMoney(commodityMoney);
            //应收金额等于商品金额+物流金额
            BigDecimal receiveMoney = commodityMoney.add(logisticsMoney);
            //减免金额等于商品金额+物流金额-订单金额
            BigDecimal discountMoney = BigDecimalUtil.subtract(commodityMoney.add(logisticsMoney), orderTotalMoney);
            //实收金额=商品金额 +物流金额 -减免金额
            receiveMoney = BigDecimalUtil.subtract(receiveMoney, discountMoney);
            // Worked: commodity 200, logistics 20, order total 210 gives discount 200+20−210 = 10
            // and total 220−10 = 210, so totalMoney ends equal to the summed order total.
            orderInfoDetailsByBatchNoVO.setDiscountMoney(discountMoney);
            orderInfoDetailsByBatchNoVO.setTotalMoney(receiveMoney);

            OrderInfoVO orderInfoVO = new OrderInfoVO();
            // Capital display lists and the receivable read back from the carrier VO come from the
            // first order alone, not the whole batch.
            orderInfoDetailsByBatchNoVO.setPcShowCapitalVOList(this.generalBiz.getPcShowCapitalVOList(orderInfo, orderInfoVO));
            //取出应收金额给列表显示
            orderInfoDetailsByBatchNoVO.setPcShowReceivableMoney(orderInfoVO.getPcShowReceivableMoney());

            orderInfoDetailsByBatchNoVO.setPcShowCashCapitalVOList(this.generalBiz.getPcShowCashCapitalVOList(orderInfo, null));
        }
        return orderInfoDetailsByBatchNoVO;
    }

    /**
     * 构建公用参数
     */
    private void getQueryOrderInfoDTO(QueryOrderInfoDTO orderInfoDTO, LoginUserInfo userInfo) {
        //查询当前处于哪个店铺
        Long psStoreId = orderUserInfoBiz.getPsStoreId(userInfo);
        // Shared scoping for the list and batch detail: current store, store kind, customer, staff
        // restriction and supported order types are written into the caller's DTO in place.
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        // An unknown store aborts with IllegalArgumentException from Spring's Assert.
        Assert.isTrue(null != storeVO, "店铺不存在！");
        // Any store type other than "1" (compared ignoring case; null also counts as other) sets
        // isNoIapStore to true.
        boolean isNoIapStore = !StringUtils.equalsIgnoreCase("1", storeVO.getStoreType());
        orderInfoDTO.setIsNoIapStore(isNoIapStore);
        List<Long> storeIds = new ArrayList<>();
        storeIds.add(psStoreId);
        // The store filter is a single-element list holding the current store id.
        orderInfoDTO.setPsStoreId(storeIds);
        orderInfoDTO.setCusCustomerId(userInfo.getCustomerId());
        //校验是否是内部员工
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(userInfo);
        // Staff flag "1" narrows results to orders the user created; any other value sets noIap to
        // "1" instead.
        orderInfoDTO.setIsInternalStaff(isInternalStaff);
        // 如果是内部员工 则 权限变更
        if (StringUtils.equalsIgnoreCase("1", isInternalStaff)) {
            // 不能查询非自己创建的 订单
            orderInfoDTO.setCreateUserId(userInfo.getUserId());
        } else {
            orderInfoDTO.setNoIap("1");
        }
        //支持的订单类型
        List<Integer> orderTypeList = generalBiz.suppOrderType();
        // A null or empty list leaves the DTO's order type filter as the caller set it.
        if (CollectionUtils.isNotEmpty(orderTypeList)) {
            orderInfoDTO.setOrderType(orderTypeList);
        }
    }

    /**
     * 查询订单对应的售后单
     *
     * @param orderInfoDTO 查询内容
     * @param orderInfoIds 订单id
     */
    private Map<Long, OcRefundOrderInfo> queryRefundOrderByOrderId(QueryOrderInfoDTO orderInfoDTO, List<Long> orderInfoIds) {
        // Returns null, not an empty map, when the lookup is skipped or nothing matches; the
        // caller checks with MapUtils.isNotEmpty.
        Map<Long, OcRefundOrderInfo> refundOrderInfoMap = null;
        // 未筛选状态或只筛选取消状态时才查询售后单
        if (CollectionUtils.isEmpty(orderInfoDTO.getStatus()) ||
                (orderInfoDTO.getStatus().size() == 1 && OrderStatusEnum.CANCLE.getStatus().equals(orderInfoDTO.getStatus().get(0)))) {
            // The lookup only happens with no status filter or with exactly the CANCLE status; any
            // other filter returns null, so no refund ids are attached.
            LambdaQueryWrapper<OcRefundOrderInfo> queryWrapper = Wrappers.lambdaQuery();
            // Restricted to the current page's order ids and non-deleted rows; the list calls this
            // only with a non-empty page, so the IN list has at least one id.
            queryWrapper.in(OcRefundOrderInfo::getOcOrderInfoId, orderInfoIds);
            queryWrapper.eq(BaseDo::getIsDelete, YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
            List<OcRefundOrderInfo> list = refundOrderInfoService.list(queryWrapper);
            if (CollectionUtils.isNotEmpty(list)) {
                // When an order has several refund rows the merge keeps the later one in list
                // order, leaving one refund per order.
                refundOrderInfoMap = list.stream().collect(Collectors.toMap(OcRefundOrderInfo::getOcOrderInfoId, Function.identity(), (v1, v2) -> v2));
            }
        }
        return refundOrderInfoMap;
    }


    /**
     * 构建各状态订单数量
     */
    private void suppStatusInfo(MallOrderInfoBillVO mallOrderInfoBillVO, QueryOrderInfoDTO orderInfoDTO) {

        // Works on a copy so the caller's status filter survives; the copy's status list is
        // emptied so counts cover every status under the same other filters.
        QueryOrderInfoDTO queryOrderInfoDTO = new QueryOrderInfoDTO();
        BeanUtils.copyProperties(orderInfoDTO, queryOrderInfoDTO);
        queryOrderInfoDTO.setStatus(Lists.newArrayList());
        // Count mapping: shipped is fully shipped plus partially shipped, and cancelled includes
        // invalid orders while invalid is also reported alone; e.g. cancel 4 and invalid 2 give
        // cancel 6, invalid 2. readyToAudit is set without intValue conversion.
        OrderInfoStatusCountDTO countDTO = orderInfoService.selectOrderInfoForPcCount(queryOrderInfoDTO);

        //全部
        mallOrderInfoBillVO.setTotal(countDTO.getTotalQty().intValue());
        //待提交
        mallOrderInfoBillVO.setReadyToCommit(countDTO.getReadyToCommitQty().intValue());
        //待审核
        mallOrderInfoBillVO.setReadyToAudit(countDTO.getReadyToAuditQty());
        //待付款
        mallOrderInfoBillVO.setReadyToPay(countDTO.getReadyToPayQty().intValue());
        //待发货
        mallOrderInfoBillVO.setReadyToDelivery(countDTO.getReadyToDeliveryQty().intValue());
        //已发货
        mallOrderInfoBillVO.setAlreadyDelivery(countDTO.getAlreadyDeliveryQty().intValue() + countDTO.getPartDeliveryQty().intValue());
        //已完成
        mallOrderInfoBillVO.setFinish(countDTO.getFinishQty().intValue());
        //已取消、已作废
        mallOrderInfoBillVO.setCancel(countDTO.getCancelQty().intValue() + countDTO.getInvalidQty().intValue());
        //已作废
        mallOrderInfoBillVO.setInvalid(countDTO.getInvalidQty().intValue());
        // 待付款提示信息
        mallOrderInfoBillVO.setReadyToPayHint(countDTO.getReadyToPayHint());
    }

    /**
     * 构建订单列表展示对象
     */
    private OrderInfoForPcVO getOrderInfoForPcVO(OrderInfo orderInfo, Map<String, String> stringMap, int days, Long ocRefundOrderInfoId, Boolean isApplyInvoice) {
        // Builds the header row for one order; the amounts copied here can be overwritten later by
        // getItemForPcVOList.
        OrderInfoForPcVO orderInfoForPcVO = new OrderInfoForPcVO();
        BeanConvertUtil.copyProperties(orderInfo, orderInfoForPcVO);
        orderInfoForPcVO.setOrderInfoId(orderInfo.getId());
        orderInfoForPcVO.setStatusDesc(OrderStatusEnum.getDescByValue(orderInfoForPcVO.getStatus()));
        orderInfoForPcVO.setCheckStatusDesc(OrderCheckStatusEnum.getDescByValue(orderInfoForPcVO.getCheckStatus()));
        // isSkinShipping "1" maps to 是; any other value, null included, maps to 否.
        orderInfoForPcVO.setIsSkinShippingDesc("1".equals(orderInfoForPcVO.getIsSkinShipping()) ? "是" : "否");
        orderInfoForPcVO.setPayCheckStatusDesc(OrderPayCheckStatusEnum.getDescByValue(orderInfoForPcVO.getPayCheckStatus()));
        // Unknown or null refusal codes give a null description.
        orderInfoForPcVO.setPayCheckRefuseDesc(stringMap.get(orderInfo.getPayCheckRefuse()));
        Date payValidTime = orderInfo.getPayValidTime();
        if (payValidTime != null && OrderStatusEnum.READY_TO_PAY.getStatus().equals(orderInfo.getStatus())) {
            // Remaining payment time in milliseconds, set only for READY_TO_PAY orders with a
            // deadline; it is negative once the deadline has passed.
            orderInfoForPcVO.setCountDownMs(payValidTime.getTime() - new Date().getTime());
        }
        // Defaults to 0 and becomes 1 only for COMOLETED orders finished at most days calendar
        // days ago; betweenDay with reset true compares start-of-day dates, e.g. finished 3 days
        // ago with days 7 gives 3 ≤ 7, so allowed.
        orderInfoForPcVO.setIsAllowAfterSales(0);
        if (OrderStatusEnum.COMOLETED.getStatus().equals(orderInfo.getStatus()) && ObjectUtil.isNotNull(orderInfo.getFinishTime())) {
            int betweenDay = Math.toIntExact(DateUtil.betweenDay(orderInfo.getFinishTime(), new Date(), true));
            if (betweenDay <= days) {
                orderInfoForPcVO.setIsAllowAfterSales(1);
            }
        }
        orderInfoForPcVO.setOcRefundOrderInfoId(ocRefundOrderInfoId);
        orderInfoForPcVO.setIsShowApplyInvoiceButton(isApplyInvoice);
        return orderInfoForPcVO;
    }

    /**
     * Returns the logistics entries with track lists cleared except on the first entry, which
     * keeps at most its three newest tracks.
     */
    private List<OrderInfoLogisticsTrackVO> getLogisticsVOList(OrderInfo orderInfo) {
        // list holds the same element objects as trackVOList, so changes made through list.get(0)
        // also show in the returned trackVOList.
        List<OrderInfoLogisticsTrackVO> list = new ArrayList<>();
        List<OrderInfoLogisticsTrackVO> trackVOList = orderInfoLogisticsBiz.queryLogistics(orderInfo);
        if (CollUtil.isNotEmpty(trackVOList)) {
            // 只给第一条物流保留最近的三条轨迹
            List<OrderInfoLogisticsTrackListVO> trackListVOList = trackVOList.get(0).getTrackListVOList();
            for (OrderInfoLogisticsTrackVO trackVO : trackVOList) {
                // Non-empty track lists are swapped for new empty lists; null ones stay null.
                if (CollUtil.isNotEmpty(trackVO.getTrackListVOList())) {
                    trackVO.setTrackListVOList(Lists.newArrayList());
                }
                list.add(trackVO);
            }
            if (CollUtil.isNotEmpty(trackListVOList)) {
                // Newest first by operateTime; e.g. five tracks keep the three latest, two tracks
                // keep both.
                List<OrderInfoLogisticsTrackListVO> sortedList = trackListVOList.stream().sorted(Comparator.comparing(OrderInfoLogisticsTrackListVO::getOperateTime).reversed()).collect(Collectors.toList());
                if (sortedList.size() > 3) {
                    List<OrderInfoLogisticsTrackListVO> resList = Lists.newArrayList(sortedList.get(0), sortedList.get(1), sortedList.get(2));
                    list.get(0).setTrackListVOList(resList);
                } else {
                    list.get(0).setTrackListVOList(sortedList);
                }
            }
        }

        // Returns trackVOList, whose elements were modified through list.
        return trackVOList;
    }

    /**
     * Converts item rows into display rows and writes order-level money back into
     * orderInfoForPcVO; with no items it returns an empty list and leaves that VO unchanged.
     */
    private List<OrderInfoItemForPcVO> getItemForPcVOList(Long orderId, OrderInfoForPcVO orderInfoForPcVO, List<OrderInfoCapitalVO> capitalVOList, boolean isNoIapStore, List<OrderInfoItems> list) {
        List<OrderInfoItemForPcVO> itemForPcVOList = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(list)) {
            itemForPcVOList = BeanConvertUtil.convertList(list, OrderInfoItemForPcVO.class);
            itemForPcVOList.stream().forEach(a -> {
                // A non-empty spu alias replaces the product name.
                a.setPsSpuName(StringUtils.isNotEmpty(a.getSpuAlias()) ? a.getSpuAlias() : a.getPsSpuName());
                // When isNoIapStore is true the unify supply price is shown, otherwise the stored
                // unit price; line total = unit price × skuQty.
                a.setUnitPrice(isNoIapStore ? a.getPsUnifySupplyPrice() : a.getUnitPrice());
                a.setTotalMoney(BigDecimalUtil.multiply(a.getUnitPrice(), BigDecimal.valueOf(a.getSkuQty())));
                //进行规格值转换
                getSkuSpecValueForPcList(a);
                if (StringUtils.isNotEmpty(a.getPsMainImgUrl())) {
                    // Each image is presigned with its own adapter call.
                    List<OssUrlVO> ossUrlVOS = scAdapter.generatePreassignedUrl(CollUtil.newArrayList(a.getPsMainImgUrl()));
                    if (CollUtil.isNotEmpty(ossUrlVOS)) {
                        a.setUrlFull(ossUrlVOS.get(0).getIntactUrl());
                    }
                }
            });
            // 汇总商品金额
            BigDecimal commodityMoney = itemForPcVOList.stream().map(OrderInfoItemForPcVO::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            // Commodity money is the sum of the display line totals, so it follows the same price
            // choice.
            orderInfoForPcVO.setCommodityMoney(commodityMoney);
            orderInfoForPcVO.setPcShowCommodityMoney(commodityMoney);
            // Missing logistics money counts as zero.
            BigDecimal logisticsMoney = ObjectUtil.isNull(orderInfoForPcVO.getLogisticsMoney()) ?
                    BigDecimal.ZERO : orderInfoForPcVO.getLogisticsMoney();
            // 未确认的订单按供货价重算应收金额
            if (!OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(orderInfoForPcVO.getCheckStatus())) {
                // For orders not yet ORDER_CONFIRMED, receivable and order total are recomputed as
                // Σ(psSupplyPrice × skuQty) + logistics, replacing the stored values.
                BigDecimal pcCommodityMoney = itemForPcVOList.stream().map(a -> BigDecimalUtil.multiply(a.getPsSupplyPrice(), BigDecimal.valueOf(a.getSkuQty()))).reduce(BigDecimal.ZERO, BigDecimal::add);
                // 接单前  订单总金额
                orderInfoForPcVO.setReceivableMoney(pcCommodityMoney.add(logisticsMoney));
                orderInfoForPcVO.setOrderTotalMoney(orderInfoForPcVO.getReceivableMoney());
            }

            //合计减免 = 商品金额 + 物流费 - 订单金额
            BigDecimal pcShowDiscountMoney = BigDecimalUtil.subtract(commodityMoney.add(logisticsMoney), orderInfoForPcVO.getOrderTotalMoney());
            // Worked: isNoIapStore true, unify 12, supply 10, qty 2, logistics 5, unconfirmed
            // gives commodity 24, receivable and total 25, discount 24+5−25 = 4; a confirmed order
            // keeps its stored total, e.g. 26 gives discount 3.
            orderInfoForPcVO.setPcShowDiscountMoney(pcShowDiscountMoney);
        }
        return itemForPcVOList;
    }

    // 规格值前缀转换为活动名称
    private void getSkuSpecValueForPcList(OrderInfoItemForPcVO infoItemForPcVO) {
        // Rewrites a known prefix into its label, first match wins: e.g. "01红色" becomes "特价红色",
        // and a value with no listed prefix is left as is. The spec value must be non-null.
        if (infoItemForPcVO.getPsSkuSpecValue().startsWith("TJ01")) {
            infoItemForPcVO.setPsSkuSpecValue(infoItemForPcVO.getPsSkuSpecValue().replaceFirst("TJ01", "特价"));
        } else if (infoItemForPcVO.getPsSkuSpecValue().startsWith("01")) {
            infoItemForPcVO.setPsSkuSpecValue(infoItemForPcVO.getPsSkuSpecValue().replaceFirst("01", "特价"));
        } else if (infoItemForPcVO.getPsSkuSpecValue().startsWith("TC01")) {
            infoItemForPcVO.setPsSkuSpecValue(infoItemForPcVO.getPsSkuSpecValue().replaceFirst("TC01", "特采"));
        } else if (infoItemForPcVO.getPsSkuSpecValue().startsWith("03")) {
            infoItemForPcVO.setPsSkuSpecValue(infoItemForPcVO.getPsSkuSpecValue().replaceFirst("03", "特采"));
        } else if (infoItemForPcVO.getPsSkuSpecValue().startsWith("TJ02")) {
            infoItemForPcVO.setPsSkuSpecValue(infoItemForPcVO.getPsSkuSpecValue().replaceFirst("TJ02", "特特价"));
        } else if (infoItemForPcVO.getPsSkuSpecValue().startsWith("02")) {
            infoItemForPcVO.setPsSkuSpecValue(infoItemForPcVO.getPsSkuSpecValue().replaceFirst("02", "特特价"));
        } else if (infoItemForPcVO.getPsSkuSpecValue().startsWith("04")) {
            infoItemForPcVO.setPsSkuSpecValue(infoItemForPcVO.getPsSkuSpecValue().replaceFirst("04", "特采特价"));
        } else if (infoItemForPcVO.getPsSkuSpecValue().startsWith("05")) {
            infoItemForPcVO.setPsSkuSpecValue(infoItemForPcVO.getPsSkuSpecValue().replaceFirst("05", "特采特特价"));
        }
    }

    private List<OrderInfoCapitalVO> getCapitalVOList(Long orderId) {
        // Returns a new empty list rather than null when the order has no capital rows.
        List<OrderInfoCapital> capitalList = ocOrderInfoCapitalService.queryByOrderId(orderId);
        if (CollectionUtils.isNotEmpty(capitalList)) {
            return BeanConvertUtil.convertList(capitalList, OrderInfoCapitalVO.class);

        }
        return Lists.newArrayList();
    }

    private OrderInfoAddressVO getAddressVO(Long orderId) {
        // Null when the order has no address row; callers store that null into their VO as is.
        OrderInfoAddressVO addressVO = null;
        OrderInfoAddress orderInfoAddress = orderInfoAddressService.selectOrderInfoAddressByOrderId(orderId);
        if (orderInfoAddress != null) {
            addressVO = new OrderInfoAddressVO();
            BeanConvertUtil.copyProperties(orderInfoAddress, addressVO);
        }
        return addressVO;
    }

    /**
     * 一些字段已经设置联合查询或者多个查询 比如逗号 按照条件进行查询
     */
    private void dealSomeField(QueryOrderInfoDTO orderInfoDTO) {
        // Each non-blank multi-value field is parsed by covertQueryParam; its split list and union
        // flag are stored next to the raw field, and blank fields leave the derived fields
        // untouched.
        if (StringUtils.isNotBlank(orderInfoDTO.getTradeOrderNo())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(orderInfoDTO.getTradeOrderNo());
            orderInfoDTO.setTradeOrderNoList(queryParamDTO.getSplitList());
            orderInfoDTO.setTradeOrderNoIsUnion(queryParamDTO.getIsUnion());
        }
        if (StringUtils.isNotBlank(orderInfoDTO.getBatchNo())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(orderInfoDTO.getBatchNo());
            orderInfoDTO.setBatchNoList(queryParamDTO.getSplitList());
            orderInfoDTO.setBatchNoIsUnion(queryParamDTO.getIsUnion());
        }
        if (StringUtils.isNotBlank(orderInfoDTO.getCustomerOrderCode())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(orderInfoDTO.getCustomerOrderCode());
            orderInfoDTO.setCustomerOrderCodeList(queryParamDTO.getSplitList());
            orderInfoDTO.setCustomerOrderCodeIsUnion(queryParamDTO.getIsUnion());
        }
        if (StringUtils.isNotBlank(orderInfoDTO.getReceiverName())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(orderInfoDTO.getReceiverName());
            orderInfoDTO.setReceiverNameList(queryParamDTO.getSplitList());
            orderInfoDTO.setReceiverNameIsUnion(queryParamDTO.getIsUnion());
        }
        if (StringUtils.isNotBlank(orderInfoDTO.getPsSpuName())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(orderInfoDTO.getPsSpuName());
            orderInfoDTO.setPsSpuNameList(queryParamDTO.getSplitList());
            orderInfoDTO.setPsSpuNameIsUnion(queryParamDTO.getIsUnion());
        }
        if (StringUtils.isNotBlank(orderInfoDTO.getPsWmsSkuThirdCode())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(orderInfoDTO.getPsWmsSkuThirdCode());
            orderInfoDTO.setPsWmsSkuThirdCodeList(queryParamDTO.getSplitList());
            orderInfoDTO.setPsWmsSkuThirdCodeIsUnion(queryParamDTO.getIsUnion());
        }
        if (StringUtils.isNotBlank(orderInfoDTO.getPsSkuName())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(orderInfoDTO.getPsSkuName());
            orderInfoDTO.setPsSkuNameList(queryParamDTO.getSplitList());
            orderInfoDTO.setPsSkuNameIsUnion(queryParamDTO.getIsUnion());
        }
        if (StringUtils.isNotBlank(orderInfoDTO.getPsBarCode())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(orderInfoDTO.getPsBarCode());
            orderInfoDTO.setPsBarCodeList(queryParamDTO.getSplitList());
            orderInfoDTO.setPsBarCodeIsUnion(queryParamDTO.getIsUnion());
        }
        if (StringUtils.isNotBlank(orderInfoDTO.getPsSkuCode())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(orderInfoDTO.getPsSkuCode());
            orderInfoDTO.setPsSkuCodeList(queryParamDTO.getSplitList());
            orderInfoDTO.setPsSkuCodeIsUnion(queryParamDTO.getIsUnion());
        }

        // Phone uses isNotEmpty rather than isNotBlank and sets receiverPhoneIsUnion to 0 whatever
        // the parser returned; each split value is hex-encoded to match the stored hex form.
        if (StringUtils.isNotEmpty(orderInfoDTO.getReceiverPhone())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(orderInfoDTO.getReceiverPhone());
            orderInfoDTO.setReceiverPhoneIsUnion(0);
            // 手机号转十六进制后匹配
            List<String> byteList = new ArrayList<>();
            queryParamDTO.getSplitList().stream().forEach(a -> {
                byteList.add(StringUtil.bytesToHexString(a.getBytes()));
            });
            orderInfoDTO.setReceiverPhoneList(byteList);
        }
    }

    /**
     * 订单信息导出
     */
    public List<OrderInfoExportDTO> orderInfoExportForPc(QueryOrderInfoDTO orderInfoDTO) {
        // Returns one flat row per order item with display strings. Scoping is done inline rather
        // than through getQueryOrderInfoDTO, so isNoIapStore is not set here and the price choice
        // keys off noIap instead.
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        AssertUtils.isFalse(userInfo == null || userInfo.getCustomerId() == null, "获取客户登录信息失败！");
        orderInfoDTO.setCusCustomerId((userInfo.getCustomerId()));
        //查询当前处于哪个店铺
        Long psStoreId = orderUserInfoBiz.getPsStoreId(userInfo);
        orderInfoDTO.setPsStoreId(CollUtil.newArrayList(psStoreId));
        //校验是否是内部员工
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(userInfo);
        orderInfoDTO.setIsInternalStaff(isInternalStaff);
        // 如果是内部员工 则 权限变更
        if (StringUtils.equalsIgnoreCase("1", isInternalStaff)) {
            // 不能查询非自己创建的 订单
            orderInfoDTO.setCreateUserId(userInfo.getUserId());
        }  else {
            // Non-staff callers get noIap "1", which later turns on alias names and unify supply
            // prices.
            orderInfoDTO.setNoIap("1");
        }
        // 构建权限--  如果是主子账号 判断是否有权限
        permissionBiz.buildSubAccountPermission(orderInfoDTO, userInfo);
        //支持的订单类型
        List<Integer> orderTypeList = generalBiz.suppOrderType();
        if (CollectionUtils.isNotEmpty(orderTypeList)) {
            orderInfoDTO.setOrderType(orderTypeList);
        }

        // Stays empty when the filters match nothing; rows are appended in query order by the
        // forEach below.
        List<OrderInfoExportDTO> list = new ArrayList<>();
        try {
            //处理一些字段  联合查询 或者还是 in 查询
            dealSomeField(orderInfoDTO);
            //根据ps查询订单
            if (StringUtils.isNotEmpty(orderInfoDTO.getPsSpuName())
                    || StringUtils.isNotEmpty(orderInfoDTO.getPsWmsSkuThirdCode())
                    || StringUtils.isNotEmpty(orderInfoDTO.getPsSkuName())
                    || StringUtils.isNotEmpty(orderInfoDTO.getPsSkuCode())
                    || StringUtils.isNotEmpty(orderInfoDTO.getPsBarCode())
                    || StringUtils.isNotEmpty(orderInfoDTO.getSpuNameOrOrderNo())) {
                Set<Long> orderInfoIdList = new HashSet<>();
                //商品明细
                List<Long> goodsOrderInfoIds = orderInfoItemsService.selectOrderIdListByQueryOrderInfoDTO(orderInfoDTO);
                //赠品
                List<Long> giftsOrderInfoIds = orderInfoItemsGiftService.selectOrderIdListByQueryOrderInfoDTO(orderInfoDTO);
                // Gift ids are looked up whenever product filters exist, and both id lists are
                // merged into one set.
                if (CollectionUtils.isNotEmpty(goodsOrderInfoIds)) {
                    orderInfoIdList.addAll(goodsOrderInfoIds);
                }
                if (CollectionUtils.isNotEmpty(giftsOrderInfoIds)) {
                    orderInfoIdList.addAll(giftsOrderInfoIds);
                }
                if (!CollectionUtils.isNotEmpty(orderInfoIdList)) {
                    return list;
                }
                orderInfoDTO.setGoodsOrderInfoIdList(orderInfoIdList);
            }
            //根据收货人 收货地址 手机号 查询
            if (StringUtils.isNotEmpty(orderInfoDTO.getReceiverAddress()) || StringUtils.isNotEmpty(orderInfoDTO.getReceiverPhone())
                    || StringUtils.isNotEmpty(orderInfoDTO.getReceiverName()) || CollectionUtils.isNotEmpty(orderInfoDTO.getReceiverPhoneList())) {

                if (StringUtils.isNotEmpty(orderInfoDTO.getReceiverAddress())) {
                    //转十六进制后匹配
                    orderInfoDTO.setHashReceiverAddress(StringUtil.bytesToHexString(orderInfoDTO.getReceiverAddress().getBytes()));
                }
                List<OrderInfoAddress> addressList = orderInfoAddressBiz.selectByQueryOrderInfoDTO(orderInfoDTO);
                if (!CollUtil.isNotEmpty(addressList)) {
                    return list;
                }
                List<Long> orderInfoIds = addressList.stream().map(OrderInfoAddress::getOcOrderInfoId).collect(Collectors.toList());
                orderInfoDTO.setOrderInfoIds(orderInfoIds);
            }
            // 订单查询列表
            List<OrderInfoExportDTO> orderInfoExportDTOList = orderInfoService.selectExportOrderInfoList(orderInfoDTO);
            if (CollectionUtils.isNotEmpty(orderInfoExportDTOList)) {
                // isPcShow is true exactly when noIap equals "1" ignoring case.
                boolean isPcShow = StringUtils.isNotEmpty(orderInfoDTO.getNoIap()) && StringUtils.equalsIgnoreCase("1", orderInfoDTO.getNoIap());

                orderInfoExportDTOList.forEach(a -> {
                    //展示供货价还是含税金额
                    a.setPsSpuName(isPcShow ? StringUtils.isNotEmpty(a.getSpuAlias()) ? a.getSpuAlias() : a.getPsSpuName() : a.getPsSpuName());
                    // Amounts pass through BigDecimalUtils.getValue before formatting; line total
                    // = display unit price × skuQty.
                    a.setPcShowUnitPrice(isPcShow ? BigDecimalUtils.getValue(a.getPsUnifySupplyPrice()) : BigDecimalUtils.getValue(a.getUnitPrice()));
                    a.setLogisticsMoneyStr("" + BigDecimalUtils.getValue(a.getLogisticsMoney()));
                    a.setOrderTotalMoneyStr("" + BigDecimalUtils.getValue(a.getOrderTotalMoney()));
                    a.setPcShowUnitPriceStr("" + BigDecimalUtils.getValue(a.getPcShowUnitPrice()));
                    a.setSkuQtyStr(a.getSkuQty() + "");
                    a.setPcShowTotalMoney(BigDecimalUtil.multiply(a.getPcShowUnitPrice(), new BigDecimal(a.getSkuQty())));
                    a.setPcShowTotalMoneyStr("" + BigDecimalUtils.getValue(a.getPcShowTotalMoney()));
                    a.setLogisticsMoneyStr("" + BigDecimalUtils.getValue(a.getLogisticsMoney()));

                    //时间格式转换
                    a.setCreateTimeStr(com.valsalin.oc.service.util.DateUtil.getFormatDateStr(a.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                    // Times are formatted as yyyy-MM-dd HH:mm:ss; settle type 1 reads 现结, any
                    // other value 账期结算.
                    a.setPayTimeStr(com.valsalin.oc.service.util.DateUtil.getFormatDateStr(a.getPayTime(), "yyyy-MM-dd HH:mm:ss"));
                    a.setSettleTypeStr(StringUtils.equalsIgnoreCase("1", (a.getSettleType()).toString()) ? "现结" : "账期结算");

                    getSkuSpecValue(a);
                    list.add(a);
                });
                //按订单汇总商品金额和减免金额
                Map<String, List<OrderInfoExportDTO>> listMap = list.stream().collect(Collectors.groupingBy(OrderInfoExportDTO::getTradeOrderNo));
                // Per trade order number: commodity is the sum of its rows' line totals, discount
                // = commodity + logistics − order total, with logistics and order total taken from
                // the group's first row.
                listMap.forEach((tradeOrderNo, exportDTOList)->{
                    OrderInfoExportDTO exportDTO = exportDTOList.get(0);
                    //商品金额
                    BigDecimal pcShowCommodityMoney = exportDTOList.stream().map(OrderInfoExportDTO::getPcShowTotalMoney).reduce(BigDecimal.ZERO,BigDecimal::add);
                    BigDecimal logisticsMoney = ObjectUtil.isNull(exportDTO.getLogisticsMoney()) ?
                            BigDecimal.ZERO : exportDTO.getLogisticsMoney();
                    // Worked: rows 2×50 and 1×20 give 120; logistics 10 and order total 115 give
                    // discount 15.
                    BigDecimal pcShowDiscountMoney = BigDecimalUtil.subtract(pcShowCommodityMoney.add(logisticsMoney), exportDTO.getOrderTotalMoney());
                    //已确认订单把非XY方式的资金金额计入减免
                    List<OrderInfoCapital> capitalList = capitalService.queryNoZeroByOrderId(exportDTO.getOrderInfoId());
                    // For confirmed orders, non-zero capital amounts whose pay way is not XY are
                    // added to the discount; e.g. 5 of such capital turns 15 into 20.
                    if(CollUtil.isNotEmpty(capitalList)&&OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus().equals(exportDTO.getCheckStatus())) {
                        BigDecimal capitalTotalMoney = capitalList.stream().filter(a -> !StringUtils.equalsIgnoreCase(a.getPayWay(),PayTypeEnum.XY.getCode())).map(OrderInfoCapital::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
                        pcShowDiscountMoney = pcShowDiscountMoney.add(capitalTotalMoney);
                    }
                    //同一个订单 赋值即可
                    for (OrderInfoExportDTO infoExportDTO1 : list) {
                        // Writes the order-level strings onto every row of that order by scanning
                        // the whole list once per order.
                        if (StringUtils.equalsIgnoreCase(tradeOrderNo, infoExportDTO1.getTradeOrderNo())) {
                            infoExportDTO1.setCommodityMoneyStr("" + BigDecimalUtils.getValue(pcShowCommodityMoney));
                            infoExportDTO1.setPcShowDiscountMoneyStr("" + BigDecimalUtils.getValue(pcShowDiscountMoney));
                        }
                    }
                });
            }
            // 有数据脱敏权限时隐藏金额
            boolean dataSen = permissionBiz.checkActionPermission(userInfo.getLoginFrom().name(), OcConstants.PF_DATA_SEN_ACTION_ID);
            // When the data-sensitivity action check passes, all money strings are replaced by
            // "*"; the numeric fields keep their values.
            if (dataSen) {
                for (OrderInfoExportDTO infoExportDTO : list) {

                    infoExportDTO.setCommodityMoneyStr("*");
                    infoExportDTO.setPcShowDiscountMoneyStr("*");
                    infoExportDTO.setLogisticsMoneyStr("*");
                    infoExportDTO.setPcShowTotalMoneyStr("*");
                    infoExportDTO.setOrderTotalMoneyStr("*");
                    infoExportDTO.setPcShowUnitPriceStr("*");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("导出异常:{}", Throwables.getStackTraceAsString(e));
            // Unlike the list, failures propagate as a RuntimeException wrapping the cause.
            throw new RuntimeException("导出异常", e);
        }
        return list;
    }

    /**
     * 规格值前缀转换为活动名称
     */
    private void getSkuSpecValue(OrderInfoExportDTO infoItemsVO) {
        // Same prefix rules as the list view, also applied to spuNameAndSkuSpec; there
        // replaceFirst hits the first occurrence anywhere in the text, not only at its start. Both
        // values must be non-null when a prefix matches.
        if (infoItemsVO.getPsSkuSpecValue().startsWith("TJ01")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("TJ01", "特价"));
            infoItemsVO.setSpuNameAndSkuSpec((infoItemsVO.getSpuNameAndSkuSpec()).replaceFirst("TJ01", "特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("01")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("01", "特价"));
            infoItemsVO.setSpuNameAndSkuSpec((infoItemsVO.getSpuNameAndSkuSpec()).replaceFirst("01", "特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("TC01")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("TC01", "特采"));
            infoItemsVO.setSpuNameAndSkuSpec((infoItemsVO.getSpuNameAndSkuSpec()).replaceFirst("TC01", "特采"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("03")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("03", "特采"));
            infoItemsVO.setSpuNameAndSkuSpec((infoItemsVO.getSpuNameAndSkuSpec()).replaceFirst("03", "特采"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("TJ02")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("TJ02", "特特价"));
            infoItemsVO.setSpuNameAndSkuSpec((infoItemsVO.getSpuNameAndSkuSpec()).replaceFirst("TJ02", "特特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("02")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("02", "特特价"));
            infoItemsVO.setSpuNameAndSkuSpec((infoItemsVO.getSpuNameAndSkuSpec()).replaceFirst("02", "特特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("04")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("04", "特采特价"));
            infoItemsVO.setSpuNameAndSkuSpec((infoItemsVO.getSpuNameAndSkuSpec()).replaceFirst("04", "特采特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("05")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("05", "特采特特价"));
            infoItemsVO.setSpuNameAndSkuSpec((infoItemsVO.getSpuNameAndSkuSpec()).replaceFirst("05", "特采特特价"));
        }
    }

    /**
     * 通过订单id  订单复制接口 根据页面情况进行查询
     */
    public ApiResponse<OrderInfoDetailsVO> queryOrderByCopyForPc(Long orderInfoId) {
        // Builds a prefilled new-order template from an existing order: identity and totals
        // cleared, prices refreshed for on-shelf SKUs, amounts recomputed.
        boolean isPcShow = false;
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        AssertUtils.isFalse(userInfo == null || userInfo.getCustomerId() == null, "获取客户登录信息失败！");
        Long storeId = userInfoBiz.getPsStoreId(userInfo);
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(storeId);
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        Assert.isTrue(null != storeVO, "店铺不存在！");
        // isPcShow is true for stores whose type is not "1" and picks the unify supply price for
        // display, matching isNoIapStore in the list.
        if (!StringUtils.equalsIgnoreCase("1", storeVO.getStoreType())) {
            isPcShow = true;
        }
        // The store lookup runs before this id check, so a null id still costs a store query.
        AssertUtils.notNull(orderInfoId, "订单id不能为空！");
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        AssertUtils.notNull(orderInfo, "订单不存在！");
        OrderInfoDetailsVO vo = new OrderInfoDetailsVO();
        //订单信息赋值
        OrderInfoVO orderInfoVO = new OrderInfoVO();
        BeanConvertUtil.copyProperties(orderInfo, orderInfoVO);
        // Orders of other customers are reported as not found.
        AssertUtils.isFalse(!ObjectUtil.equals(userInfo.getCustomerId(), orderInfoVO.getCusCustomerId()), "订单不存在！");
        //去掉组装后的信息
        orderInfoVO.setId(null);
        orderInfoVO.setCustomerOrderCode(null);
        orderInfoVO.setCommodityMoney(null);
        orderInfoVO.setGiftCommodityMoney(null);
        orderInfoVO.setReceivableMoney(null);
        orderInfoVO.setOrderTotalMoney(null);
        //设置订单来源
        orderInfoVO.setOrderSource(3);
        // Address copied unchanged from the source order.
        vo.setOrderInfoAddressVO(getAddressVO(orderInfoId));

        List<OrderInfoItems> orderInfoItemsList = selectOrderInfoItemsByOrderId(orderInfoId);
        if (CollectionUtils.isNotEmpty(orderInfoItemsList)) {
            // 查询商品最新价格
            List<Long> skuIds = orderInfoItemsList.stream().map(OrderInfoItems::getPsSkuId).collect(Collectors.toList());
            // One batched SKU query for all item SKUs, compose SKUs included, priced for the
            // current store and customer.
            InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
            interiorSkuDTO.setCusCustomerId(orderInfoVO.getCusCustomerId());
            interiorSkuDTO.setSkuIdList(skuIds);
            interiorSkuDTO.setIsQueryComposeSku(true);
            interiorSkuDTO.setPsStoreId(storeId);
            List<QueryInteriorSkuVO> interiorSkuVOList = psAdapter.selectSkuList(interiorSkuDTO);
            for (OrderInfoItems items : orderInfoItemsList) {
                // Linear search per item; an item whose SKU is missing or not at shelf status 2
                // keeps its original prices and quantities.
                QueryInteriorSkuVO skuVO = interiorSkuVOList.stream().filter(a -> items.getPsSkuId().equals(a.getSkuId())).findAny().orElse(null);
                //上架状态为2时取最新价格信息
                if (ObjectUtil.isNotNull(skuVO) && Integer.valueOf(2).equals(skuVO.getShelfStatus())) {
                    // At shelf status 2 the latest prices replace the old ones, the total is
                    // recomputed, and return and shipment counters are reset so the copy starts
                    // fresh.
                    items.setPsCounterPrice(BigDecimalUtils.getValue(skuVO.getCounterPrice()));
                    items.setPsSupplyPrice(BigDecimalUtils.getValue(skuVO.getSupplyPrice()));
                    items.setPsUnifySupplyPrice(BigDecimalUtils.getValue(skuVO.getUnifySupplyPrice()));
                    items.setUnitPrice(BigDecimalUtils.getValue(skuVO.getUnitPrice()));
                    items.setTotalMoney(BigDecimalUtils.getValue(BigDecimalUtil.multiply(items.getUnitPrice(), BigDecimal.valueOf(items.getSkuQty()))));

                    items.setAvailableReturnQty(items.getSkuQty());
                    items.setReturnQty(0);
                    //已发货数量
                    items.setShipSkuQty(0);
                }
            }
            List<OrderInfoItemsVO> orderInfoItemsVOS = BeanConvertUtil.convertList(orderInfoItemsList, OrderInfoItemsVO.class);
            for (OrderInfoItemsVO itemsVO : orderInfoItemsVOS) {
                if (StringUtils.isNotEmpty(itemsVO.getPsMainImgUrl())) {
                    List<OssUrlVO> ossUrlVOS = scAdapter.generatePreassignedUrl(CollUtil.newArrayList(itemsVO.getPsMainImgUrl()));
                    if (CollUtil.isNotEmpty(ossUrlVOS)) {
                        itemsVO.setUrlFull(ossUrlVOS.get(0).getIntactUrl());
                    }
                }
                // Display price and line total follow the same choice between unify supply price
                // and unit price as the list view.
                itemsVO.setPcShowUnitPrice(isPcShow ? itemsVO.getPsUnifySupplyPrice() : itemsVO.getUnitPrice());
                itemsVO.setPcShowTotalMoney(BigDecimalUtil.multiply(itemsVO.getPcShowUnitPrice(), BigDecimal.valueOf(itemsVO.getSkuQty())));
            }
            //计算应付款
            BigDecimal pcShowCommodityMoney = orderInfoItemsVOS.stream().map(OrderInfoItemsVO::getPcShowTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            // Receivable and order total are Σ(supply price × qty) + logistics; discount = display
            // commodity + logistics − order total. Worked: unify 12, supply 10, qty 3, logistics
            // 5, isPcShow true gives display 36, receivable 35, discount 36+5−35 = 6.
            BigDecimal pcCommodityMoney = orderInfoItemsVOS.stream().map(a -> BigDecimalUtil.multiply(a.getPsSupplyPrice(), BigDecimal.valueOf(a.getSkuQty()))).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal logisticsMoney = ObjectUtil.isNull(orderInfoVO.getLogisticsMoney()) ?
                    BigDecimal.ZERO : orderInfoVO.getLogisticsMoney();
            orderInfoVO.setPcShowCommodityMoney(pcShowCommodityMoney);
            orderInfoVO.setReceivableMoney(pcCommodityMoney.add(logisticsMoney));
            orderInfoVO.setOrderTotalMoney(orderInfoVO.getReceivableMoney());
            //合计减免 = 商品金额 + 物流费 - 订单金额
            BigDecimal pcShowDiscountMoney = BigDecimalUtil.subtract(pcShowCommodityMoney.add(logisticsMoney), orderInfoVO.getOrderTotalMoney());
            orderInfoVO.setPcShowDiscountMoney(pcShowDiscountMoney);
            // The carrier VO holds the recomputed amounts when passed in, while capitals are read
            // from the source orderInfo.
            vo.setPcShowCapitalVOList(generalBiz.getPcShowCapitalVOList(orderInfo, orderInfoVO));
            vo.setPcShowCashCapitalVOList(generalBiz.getPcShowCashCapitalVOList(orderInfo, null));
            vo.setOrderInfoVO(orderInfoVO);
            //组合商品中子商品构建
            List<OrderInfoItemsDetails> orderInfoItemsDetailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderIdAndIsGift(orderInfoId, "0");
            if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
                List<OrderInfoItemsDetailsVO> orderInfoItemsVOList = BeanConvertUtil.convertList(orderInfoItemsDetailsList, OrderInfoItemsDetailsVO.class);
                if (CollUtil.isNotEmpty(orderInfoItemsVOS)) {
                    //根据明细id赋值所属明细中
                    orderInfoItemsVOS.forEach(items -> {
                        List<OrderInfoItemsDetailsVO> list = new ArrayList<>();
                        orderInfoItemsVOList.forEach(details -> {
                            if ("0".equalsIgnoreCase(details.getIsGift()) && items.getId().equals(details.getOcOrderInfoItemsId())) {
                                // Unshipped = skuQty − shipSkuQty, e.g. 5 and 2 give 3; a shipped
                                // count of zero leaves the full skuQty.
                                if (!Integer.valueOf(0).equals(details.getShipSkuQty())) {
                                    details.setNoShipSkuQty(details.getSkuQty() - details.getShipSkuQty());
                                } else {
                                    details.setNoShipSkuQty(details.getSkuQty());
                                }
                                // composeNumber takes the detail's psSkuQty.
                                details.setComposeNumber(details.getPsSkuQty());
                                list.add(details);
                            }
                        });
                        items.setComposeSkuList(list);
                    });
                }
            }
            // With no items, the VO carries the address but no order info or item list.
            vo.setOrderInfoItemsVOS(orderInfoItemsVOS);
        }
        return ApiResponse.success(vo);
    }

    /**
     * 查询订单商品
     */
    private List<OrderInfoItems> selectOrderInfoItemsByOrderId(Long orderInfoId) {
        // Delegates to the item repository; shared by the list and copy paths.
        return orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
    }

    /**
     * 小程序端首页订单状态数量查询
     */
    public ApiResponse<MallOrderInfoBillVO> orderCountByStatus() {
        if (log.isDebugEnabled()) {
            log.debug("小程序端首页订单状态数量查询");
        }
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        AssertUtils.isFalse(userInfo == null || userInfo.getCustomerId() == null, "获取客户登录信息失败！");
        // Scoping mirrors getQueryOrderInfoDTO except for the store type and isNoIapStore; the
        // sub-account permission is applied last.
        QueryOrderInfoDTO dto = new QueryOrderInfoDTO();
        dto.setCusCustomerId(userInfo.getCustomerId());
        //查询当前处于哪个店铺
        Long psStoreId = orderUserInfoBiz.getPsStoreId(userInfo);
        dto.setPsStoreId(CollUtil.newArrayList(psStoreId));
        //校验是否是内部员工
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(userInfo);
        dto.setIsInternalStaff(isInternalStaff);
        // 如果是内部员工 则 权限变更
        if (StringUtils.equalsIgnoreCase("1", isInternalStaff)) {
            // 不能查询非自己创建的 订单
            dto.setCreateUserId(userInfo.getUserId());
        } else {
            dto.setNoIap("1");
        }
        //支持的订单类型
        List<Integer> orderTypeList = generalBiz.suppOrderType();
        if (CollectionUtils.isNotEmpty(orderTypeList)) {
            dto.setOrderType(orderTypeList);
        }
        // 构建权限--  如果是主子账号 判断是否有权限
        permissionBiz.buildSubAccountPermission(dto, userInfo);

        // Status counts come from suppStatusInfo with no status filter.
        MallOrderInfoBillVO mallOrderInfoBillVO = new MallOrderInfoBillVO();
        //各类状态订单数量查询
        suppStatusInfo(mallOrderInfoBillVO, dto);

        // 退款退货数量查询
        SalesPageQueryDTO queryDTO = new SalesPageQueryDTO();
        // Page size 1 with status "1" fetches only enough to read the total count of returns
        // visible under the caller's return permissions.
        queryDTO.setPageNum(1);
        queryDTO.setPageSize(1);
        queryDTO.setStatus("1");
        queryDTO.setCusCustomerId(userInfo.getCustomerId());
        // 构建权限--  如果是主子账号 判断是否有权限
        permissionBiz.buildReturnSubAccountPermission(queryDTO, userInfo);
        Page<SalesDTO> page = salesReturnService.selectSalesPage(queryDTO);

        mallOrderInfoBillVO.setRefundAndReturnCount(page.getTotal());

        return ApiResponse.success(mallOrderInfoBillVO);
    }
}
