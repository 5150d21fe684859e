/*
 * Persists sales orders and the child rows hung off each order: items, gifts, item details,
 * addresses, invoices, activities, stores, files, capital, payment info, marketing and a status
 * log. Read methods either build MyBatis-Plus lambda wrappers over the order table or hand a DTO
 * to a custom query on the mapper; many of the wrapper queries exclude rows whose delete flag is
 * set. Write methods usually change the header first and then replace or batch-save the child rows
 * through the injected child services. Most of these carry @Transactional(rollbackFor =
 * Exception.class), so a failure in any child step undoes the header change as well. Many header
 * updates use LambdaUpdateWrapper.set rather than updateById, because an explicit set writes null
 * or an empty string into the column. Entity-based updates under MyBatis-Plus's default field
 * strategy leave null fields untouched.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.datapermission.annotation.DataPermissionAnon;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoMapper;
import com.valsalin.oc.dao.repository.OcOrderInfoPaymentInfoCodeService;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsDetailsService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoReceiptService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.impl.order.OcOrderInfoStatusServiceImpl;
import com.valsalin.oc.dao.repository.order.OrderExpenseResultService;
import com.valsalin.oc.model.dto.order.OrderInfoExportDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.IsAllowAdditionalDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoForAppDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoStatusCountDTO;
import com.valsalin.oc.model.dto.order.info.PushOrderDTO;
import com.valsalin.oc.model.dto.order.invoice.QueryInvoiceDTO;
import com.valsalin.oc.model.dto.order.invoice.YesInvoiceDTO;
import com.valsalin.oc.model.entity.OcOrderInfoPaymentInfoCode;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoFile;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.OrderInfoMarketing;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfoReceipt;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.model.entity.OrderMcReturnInfo;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.model.entity.order.OrderExpenseResult;
import com.valsalin.oms.wharf.model.dto.down.QueryOrderDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description: 订单单据
 **/
@Service
public class OrderInfoServiceImpl extends ServiceImpl<OrderInfoMapper, OrderInfo> implements OrderInfoService {

    /**
     * Item service. Several writers below delete all items of an order by order id and then
     * batch-insert the new list, so the list a caller passes becomes the complete item set.
     */
    @Autowired
    private OrderInfoItemsServiceImpl orderInfoItemsService;
    /**
     * Gift service. It is used both for replacing gift rows by order id and for deleting single
     * gift rows by id when a combination is removed.
     */
    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    /**
     * Address service, kept under the field name orderInfoAdressService. Orders get addresses by
     * batch insert, single insert, updateById, or deletion by one or many order ids.
     */
    @Autowired
    private OrderInfoAddressServiceImpl orderInfoAdressService;
    /**
     * Invoice service. Both writers that touch invoices delete the order's invoice first and
     * insert a new one only when it has a non-empty invoice head.
     */
    @Autowired
    private OrderInfoInvoiceServiceImpl orderInfoInvoiceService;
    @Autowired
    private OrderSubscribeServiceImpl orderSubscribeService;
    @Autowired
    private OrderInfoActivityServiceImpl orderInfoActivityService;
    /**
     * Item-details service. Besides replacing by order id, it can delete details keyed by a list
     * of item or gift ids within one order, which the item-editing methods rely on.
     */
    @Autowired
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
    @Autowired
    private OrderMcReturnInfoServiceImpl orderMcReturnInfoService;
    /**
     * Mapper for the order table, the same type that ServiceImpl also exposes as baseMapper. The
     * custom queries that take a DTO, page or time limit are called through one or the other of
     * these two references.
     */
    @Autowired
    private OrderInfoMapper orderInfoMapper;
    /**
     * Payment-info service. Its removeByOrderId drops every payment row of an order, and
     * cancelExamine, financialRejection, updateOCAddressOrInvoice and the history delete all call
     * it.
     */
    @Autowired
    private OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    @Autowired
    private OrderInfoLogisticsService orderInfoLogisticsService;
    @Autowired
    private OrderInfoLogisticsDetailsService orderInfoLogisticsDetailsService;
    /**
     * Store service. placeOrderBySelf also reads the stores of a parent order through it and
     * copies them onto new orders.
     */
    @Autowired
    private OrderInfoStoreServiceImpl orderInfoStoreService;
    @Autowired
    private OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService;
    @Autowired
    private OrderInfoFileServiceImpl orderInfoFileService;
    @Autowired
    private OrderInfoMarketingServiceImpl orderInfoMarketingService;
    @Autowired
    private SalesReturnServiceImpl salesReturnService;
    @Autowired
    private OcPaymentInfoService ocPaymentInfoService;
    @Autowired
    private OcOrderInfoPaymentInfoCodeService paymentInfoCodeService;
    @Autowired
    private OrderInfoPaymentInfoReceiptService paymentInfoReceiptService;
    /**
     * Status-log service. Several state-changing methods insert one or more OcOrderInfoStatus rows
     * after the header update, inside the same transaction, so the log and the state change commit
     * or roll back together.
     */
    @Autowired
    private OcOrderInfoStatusServiceImpl ocOrderInfoStatusService;
    /**
     * Id generator. placeOrderBySelf uses it to give each copied store row a fresh primary key,
     * because the copy would otherwise carry the id of the row it was cloned from.
     */
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired private OrderExpenseResultService orderExpenseResultService;

    /**
     * Lists a customer's orders whose status is 5, 6 or 7 and whose delete flag is 0, optionally
     * narrowed to one trade order number. A null customer id returns a new empty list without
     * querying, so this method never scans orders across all customers. A LambdaUpdateWrapper
     * serves only as the WHERE condition here. Example: customer 42 with an empty trade order
     * number gives cus_customer_id = 42 AND status IN (5,6,7) AND is_delete = 0.
     */
    @Override
    public List<OrderInfo> selectOrderInfoListByParam(QueryOrderInfoDTO dto) {
        //客户为空就不查
        if (ObjectUtil.isNull(dto.getCusCustomerId())) {
            return CollUtil.newArrayList();
        }
        LambdaUpdateWrapper<OrderInfo> wrapper = new LambdaUpdateWrapper<>();
        // StrUtil.isNotEmpty means both null and "" skip the trade number filter, while " " still
        // filters on a single space.
        if (StrUtil.isNotEmpty(dto.getTradeOrderNo())) {
            wrapper.eq(OrderInfo::getTradeOrderNo, dto.getTradeOrderNo());
        }
        // The early return above guarantees the customer id is present, so this filter is added on
        // every query that reaches this point.
        if (ObjectUtil.isNotNull(dto.getCusCustomerId())) {
            wrapper.eq(OrderInfo::getCusCustomerId, dto.getCusCustomerId());
        }

        wrapper.in(OrderInfo::getStatus, Arrays.asList(5, 6, 7))
                .eq(OrderInfo::getIsDelete, 0);
        return this.list(wrapper);
    }

    /**
     * Loads the non-deleted orders whose id is in the given list. The query goes straight through
     * baseMapper.selectList, which returns the same rows that this.list would.
     */
    @Override
    public List<OrderInfo> selectByIds(List<Long> orderIdList) {

        LambdaQueryWrapper<OrderInfo> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(OrderInfo::getId, orderIdList).eq(OrderInfo::getIsDelete, 0);

        return this.baseMapper.selectList(queryWrapper);
    }

    /**
     * Returns every non-deleted order carrying the given OA id. It returns a list because several
     * orders can share one OA id, as batchSubmitOaProcess shows by writing the same OA id onto a
     * whole batch.
     */
    @Override
    public List<OrderInfo> selectByOaId(String oaId) {
        LambdaQueryWrapper<OrderInfo> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfo::getOaId, oaId).eq(OrderInfo::getIsDelete, 0);

        return this.list(queryWrapper);
    }

    /**
     * Stores the result of splitting orders in one transaction. The new orders, their items and
     * their addresses are inserted unconditionally, and the other child lists are inserted only
     * when they are non-empty. The subscription list is different: its rows are deleted by id
     * rather than saved, so subscriptions consumed by the split disappear in the same commit as
     * the new orders.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveSplitOrderInfo(List<OrderInfo> orderInfoList, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoAddress> orderInfoAddressList, List<OrderSubscribe> orderSubscribeList, List<OrderInfoActivity> orderInfoActivityList, List<OrderInfoItemsDetails> orderInfoItemsDetailsList, List<OrderMcReturnInfo> orderMcReturnInfoList, List<OcOrderInfoStatus> ocOrderInfoStatusList) {
        //保存新的订单
        this.saveBatch(orderInfoList);
        orderInfoItemsService.saveBatch(orderInfoItemsList);
        orderInfoAdressService.saveBatch(orderInfoAddressList);
        if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
            orderInfoItemsGiftService.saveBatch(orderInfoItemsGiftList);
        }
        // Only the ids of the passed subscriptions are used. They are deleted, and no other field
        // of these entities is read.
        if (CollUtil.isNotEmpty(orderSubscribeList)) {
            orderSubscribeService.removeByIds(orderSubscribeList.stream().map(OrderSubscribe::getId).collect(Collectors.toList()));
        }
        if (CollUtil.isNotEmpty(orderInfoActivityList)) {
            orderInfoActivityService.saveBatch(orderInfoActivityList);
        }
        if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
            orderInfoItemsDetailsService.saveBatch(orderInfoItemsDetailsList);
        }
        if (CollUtil.isNotEmpty(orderMcReturnInfoList)) {
            orderMcReturnInfoService.saveBatch(orderMcReturnInfoList);
        }
        if (CollUtil.isNotEmpty(ocOrderInfoStatusList)) {
            ocOrderInfoStatusService.saveBatch(ocOrderInfoStatusList);
        }
    }

    /**
     * Creates orders placed by the customer, optionally replacing an earlier draft and optionally
     * linking them to an additional-round parent order. When info is non-null, that order and its
     * items, gifts, addresses, activities, item details and stores are deleted first. All later
     * inserts therefore start from a clean set for that id. Every step shares one transaction, so
     * a failed insert also restores the deleted draft.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void placeOrderBySelf(OrderInfo info, List<OrderInfo> orderInfoList, List<OrderInfoAddress> orderInfoAddressList, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> detailsList, List<OrderInfoActivity> orderInfoActivityList, List<OrderSubscribe> subscribeList, List<OcOrderInfoStatus> ocOrderInfoStatusList, List<OrderSubscribe> updateSubscribeList, Long additionalOrderId, List<OrderInfoCapital> capitalList, List<OrderInfoStore> storeList) {
        // The draft's payment info, capital, files and invoice are not among the deletions here.
        // Only the header and the six child kinds below are deleted.
        if (null != info) {
            //删除主单
            this.removeById(info.getId());
            //删除系列单据
            orderInfoItemsService.deleteBatchItemsByOrderId(info.getId());
            //删除商品详情组合或者套拆组合
            orderInfoItemsGiftService.deleteBatchGiftItemsByOrderId(info.getId());
            orderInfoAdressService.deleteBatchByOrderId(info.getId());
            orderInfoActivityService.deleteBatchActivityByOrderId(info.getId());
            orderInfoItemsDetailsService.deleteBatchInfoItemsDetailsByOrderId(info.getId());
            //删除订单仓库
            orderInfoStoreService.deleteBatchStoreByOrderId(info.getId());
        }

        // Starts empty so that, without a parent order, the store-copy block further down is
        // skipped by its isNotEmpty check.
        List<OrderInfoStore> additionalStoreList = Lists.newArrayList();
        //如果是加轮订单、原商家编码拼接当前次订单号后同步至原主单
        if (null != additionalOrderId) {
            // Trade order numbers are collected in list order and joined with commas. Example: new
            // orders "A1" and "A2" store "A1,A2" as the parent's current round code.
            // updateAdditionalOrder later resets this code to "" and sets a new invalid time.
            List<String> codes = orderInfoList.stream().map(e -> e.getTradeOrderNo()).collect(Collectors.toList());
            LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
            // The explicit set(..., null) writes SQL NULL into the parent's round invalid time, a
            // change that an entity update with a null field would not make.
            updateWrapper.eq(BaseDo::getId, additionalOrderId)
                    .set(OrderInfo::getAdditionalRoundInvalidTime, null)
                    .set(OrderInfo::getCurrentAdditionalRoundOrderCode, StringUtils.join(codes, ","));

            this.update(updateWrapper);
            //获取原加轮订单的仓库
            additionalStoreList = orderInfoStoreService.queryOrderInfoStoreByOrderId(additionalOrderId);
        }

        // saveOrUpdateBatch checks each entity by id and inserts or updates accordingly, unlike
        // the plain saveBatch used for the child lists. This lets the list contain orders that
        // already exist.
        this.saveOrUpdateBatch(orderInfoList);
        orderInfoItemsService.saveBatch(orderInfoItemsList);
        orderInfoAdressService.saveBatch(orderInfoAddressList);
        if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
            orderInfoItemsGiftService.saveBatch(orderInfoItemsGiftList);
        }
        if (CollUtil.isNotEmpty(detailsList)) {
            orderInfoItemsDetailsService.saveBatch(detailsList);
        }
        // Subscriptions passed here are deleted. Marking other subscriptions with isQueryAct = 1
        // happens only inside this block, so updateSubscribeList is ignored when subscribeList is
        // empty.
        if (CollUtil.isNotEmpty(subscribeList)) {
            orderSubscribeService.removeByIds(subscribeList.stream().map(OrderSubscribe::getId).collect(Collectors.toList()));
            if (CollUtil.isNotEmpty(updateSubscribeList)) {
                List<Long> ids = updateSubscribeList.stream().map(OrderSubscribe::getId).collect(Collectors.toList());
                LambdaUpdateWrapper<OrderSubscribe> updateWrapper = new LambdaUpdateWrapper<>();
                updateWrapper.set(OrderSubscribe::getIsQueryAct, 1);
                updateWrapper.in(OrderSubscribe::getId, ids);
                orderSubscribeService.update(updateWrapper);
            }
        }
        if (CollUtil.isNotEmpty(orderInfoActivityList)) {
            orderInfoActivityService.saveBatch(orderInfoActivityList);
        }
        if (CollUtil.isNotEmpty(ocOrderInfoStatusList)) {
            ocOrderInfoStatusService.saveBatch(ocOrderInfoStatusList);
        }
        if (CollUtil.isNotEmpty(storeList)) {
            orderInfoStoreService.saveBatch(storeList);
        }

        // Builds the cross product of new orders and parent stores. Example: 2 new orders and 3
        // parent store rows give 6 inserted rows, each pointing at its own order id.
        if (CollUtil.isNotEmpty(additionalStoreList)) {
            List<OrderInfoStore> allStoreList = new ArrayList<>();
            for (OrderInfo orderInfo : orderInfoList) {
                additionalStoreList.stream().forEach(o -> {
                    //每个订单复制一份仓库记录
                    OrderInfoStore store = BeanUtil.copyProperties(o, OrderInfoStore.class);
                    store.setId(idSequenceGenerator.generateId(OrderInfoStore.class));
                    store.setOcOrderInfoId(orderInfo.getId());
                    allStoreList.add(store);
                });
            }

            orderInfoStoreService.saveBatch(allStoreList);
        }
        if (CollUtil.isNotEmpty(capitalList)) {
            ocOrderInfoCapitalService.saveBatch(capitalList);
        }
    }

    /**
     * Returns one page of orders matching the optional filters in the DTO. A condition is added
     * only when its DTO value is non-null or non-empty. Lists become IN clauses, text becomes LIKE
     * '%value%', and each Min/Max pair becomes an inclusive ge/le range. The three id lists
     * (orderInfoIds, logisticOrderInfoIdList, goodsOrderInfoIdList) are ANDed, so the result is
     * their intersection. An afterSalesStatus of 1 filters for equality, 2 filters for IS NULL,
     * and any other value adds no condition. The annotation declares the permission codes and the
     * salesman column for this query.
     */
    @Override
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, salesManColumn = "temp.orgSalesmanId")
    public IPage<OrderInfo> queryOrderInfoList(Page<OrderInfo> page, QueryOrderInfoDTO dto) {

        // 查询参数
        String sort = dto.getIsOrderByDesc().equals("false") ? "ASC" : "DESC";
        // 排序字段
        String columnName = dto.getOrderByColumnName();

        //主单
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<OrderInfo>()
                .in(CollUtil.isNotEmpty(dto.getOrderInfoIds()), BaseDo::getId, dto.getOrderInfoIds())
                .in(CollUtil.isNotEmpty(dto.getLogisticOrderInfoIdList()), BaseDo::getId, dto.getLogisticOrderInfoIdList())
                .like(StringUtils.isNotEmpty(dto.getRemark()), OrderInfo::getRemark, dto.getRemark())
                .like(StringUtils.isNotEmpty(dto.getShippingRemark()), OrderInfo::getShippingRemark, dto.getShippingRemark())
                .like(StringUtils.isNotEmpty(dto.getCustomerRemark()), OrderInfo::getCustomerRemark, dto.getCustomerRemark())
                .like(StringUtils.isNotEmpty(dto.getCustomerOrderCode()), OrderInfo::getCustomerOrderCode, dto.getCustomerOrderCode())
                .like(StringUtils.isNotEmpty(dto.getFinanceCheckRemark()), OrderInfo::getFinanceCheckRemark, dto.getFinanceCheckRemark())
                .like(StringUtils.isNotEmpty(dto.getTradeOrderNo()), OrderInfo::getTradeOrderNo, dto.getTradeOrderNo())
                .like(StringUtils.isNotEmpty(dto.getCusCustomerName()), OrderInfo::getCusCustomerName, dto.getCusCustomerName())
                .like(StringUtils.isNotEmpty(dto.getCusContractCode()), OrderInfo::getCusContractCode, dto.getCusContractCode())
                .like(StringUtils.isNotEmpty(dto.getPayCheckRefuseReason()),OrderInfo::getPayCheckRefuseReason, dto.getPayCheckRefuseReason())
                .like(StringUtils.isNotEmpty(dto.getPayCheckUserName()), OrderInfo::getPayCheckUserName, dto.getPayCheckUserName())
                .like(StringUtils.isNotEmpty(dto.getSourceOrderNo()), OrderInfo::getSourceOrderNo, dto.getSourceOrderNo())
                .like(StringUtils.isNotEmpty(dto.getCreateUserName()),OrderInfo::getCreateUserName, dto.getCreateUserName())
                .in(CollUtil.isNotEmpty(dto.getSourcePlatformId()), OrderInfo::getSourcePlatformId, dto.getSourcePlatformId())
                .in(CollUtil.isNotEmpty(dto.getPayCheckRefuse()),OrderInfo::getPayCheckRefuse, dto.getPayCheckRefuse())
                .in(CollUtil.isNotEmpty(dto.getOrderSource()),OrderInfo::getOrderSource, dto.getOrderSource())
                .eq(null != dto.getCusCustomerId(), OrderInfo::getCusCustomerId, dto.getCusCustomerId())
                .in(CollUtil.isNotEmpty(dto.getSettleType()), OrderInfo::getSettleType, dto.getSettleType())
                .in(CollUtil.isNotEmpty(dto.getCheckStatus()), OrderInfo::getCheckStatus, dto.getCheckStatus())
                .in(CollUtil.isNotEmpty(dto.getStatus()), OrderInfo::getStatus, dto.getStatus())
                .eq(null != dto.getIsInvoice(), OrderInfo::getIsInvoice, dto.getIsInvoice())
                .eq(null != dto.getIsSpecialGift(), OrderInfo::getIsSpecialGift, dto.getIsSpecialGift())
                .in(CollUtil.isNotEmpty(dto.getPayCheckStatus()), OrderInfo::getPayCheckStatus, dto.getPayCheckStatus())
                .eq(null != dto.getPushStatus(), OrderInfo::getPushStatus, dto.getPushStatus())
                .in(CollUtil.isNotEmpty(dto.getOrderType()), OrderInfo::getOrderType, dto.getOrderType())
                .in(CollUtil.isNotEmpty(dto.getMdmBelongCompanyId()), OrderInfo::getMdmBelongCompanyId, dto.getMdmBelongCompanyId())
                .in(CollUtil.isNotEmpty(dto.getMdmDeptId()), OrderInfo::getOrgSalesmanDeptId, dto.getMdmDeptId())
                .eq(null != dto.getMdmShipWarehouseId(), OrderInfo::getMdmShipWarehouseId, dto.getMdmShipWarehouseId())
                .in(CollUtil.isNotEmpty(dto.getSgWarehouseId()), OrderInfo::getSgWarehouseId, dto.getSgWarehouseId())
                .in(CollUtil.isNotEmpty(dto.getOutStoreNoticeStatus()), OrderInfo::getOutStoreNoticeStatus, dto.getOutStoreNoticeStatus())
                .in(CollUtil.isNotEmpty(dto.getCusCustomerType()), OrderInfo::getCusCustomerType, dto.getCusCustomerType())
                .in(CollUtil.isNotEmpty(dto.getOrgSalesmanId()), OrderInfo::getOrgSalesmanId, dto.getOrgSalesmanId())
                .ge(null != dto.getOrderTotalMoneyMin(), OrderInfo::getOrderTotalMoney, dto.getOrderTotalMoneyMin())
                .le(null != dto.getOrderTotalMoneyMax(), OrderInfo::getOrderTotalMoney, dto.getOrderTotalMoneyMax())
                .ge(null != dto.getCreateTimeMin(), BaseDo::getCreateTime, dto.getCreateTimeMin())
                .le(null != dto.getCreateTimeMax(), BaseDo::getCreateTime, dto.getCreateTimeMax())
                .ge(null != dto.getPayTimeMin(), OrderInfo::getPayTime, dto.getPayTimeMin())
                .le(null != dto.getPayTimeMax(), OrderInfo::getPayTime, dto.getPayTimeMax())
                .ge(null != dto.getPayCheckTimeMin(), OrderInfo::getPayCheckTime, dto.getPayCheckTimeMin())
                .le(null != dto.getPayCheckTimeMax(), OrderInfo::getPayCheckTime, dto.getPayCheckTimeMax())
                .ge(null != dto.getOrderInfoDateMin(), OrderInfo::getOrderInfoDate, dto.getOrderInfoDateMin())
                .le(null != dto.getOrderInfoDateMax(), OrderInfo::getOrderInfoDate, dto.getOrderInfoDateMax())
                .ge(null != dto.getSkuCountMin(), OrderInfo::getSkuCount, dto.getSkuCountMin())
                .le(null != dto.getSkuCountMax(), OrderInfo::getSkuCount, dto.getSkuCountMax())
                .in(CollUtil.isNotEmpty(dto.getPsStoreId()), OrderInfo::getPsStoreId, dto.getPsStoreId())
                .in(CollUtil.isNotEmpty(dto.getGoodsOrderInfoIdList()), OrderInfo::getId, dto.getGoodsOrderInfoIdList())
                .eq(StringUtils.isNotEmpty(dto.getIsHistoryOrder()), OrderInfo::getIsHistoryOrder, dto.getIsHistoryOrder())
                .eq(StringUtils.isNotEmpty(dto.getIsAmendUnitPrice()), OrderInfo::getIsAmendUnitPrice, dto.getIsAmendUnitPrice())
                .in(CollUtil.isNotEmpty(dto.getOrgSalesmanCauseDeptId()), OrderInfo::getOrgSalesmanCauseDeptId, dto.getOrgSalesmanCauseDeptId())
                .in(CollUtil.isNotEmpty(dto.getMdmSupplierId()), OrderInfo::getMdmSupplierId, dto.getMdmSupplierId())
                .eq(StringUtils.isNotEmpty(dto.getIsBrandSupport()), OrderInfo::getIsBrandSupport, dto.getIsBrandSupport())
                .eq(null != dto.getPayCheckUserId(),OrderInfo::getPayCheckUserId, dto.getPayCheckUserId())
                .eq(Integer.valueOf(1).equals(dto.getAfterSalesStatus()), OrderInfo::getAfterSalesStatus, dto.getAfterSalesStatus())
                .isNull(Integer.valueOf(2).equals(dto.getAfterSalesStatus()), OrderInfo::getAfterSalesStatus)
                .eq(BaseDo::getIsDelete, 0);
        // 只允许普通列名拼入排序语句
        if (StringUtils.isNotEmpty(columnName) && columnName.matches("[A-Za-z0-9_.]+")) {
            // last() appends raw SQL to the end of the statement, so the column name is checked
            // first. It must consist only of letters, digits, underscores and dots. Example:
            // "create_time" is appended, while "create_time desc" contains a space and adds no
            // ORDER BY at all. The sort direction is ASC only when isOrderByDesc equals exactly
            // "false"; any other value, including "FALSE", gives DESC, and the flag must not be
            // null.
            wrapper.last("ORDER BY " + columnName + " " + sort);
        }
        // page() fills the passed Page with the matching rows and the total count for the same
        // conditions.
        return this.page(page, wrapper);
    }

    /**
     * Status counters come entirely from the mapper's custom query on the DTO. No wrapper is built
     * here.
     */
    public OrderInfoStatusCountDTO queryOrderInfoStatusCount(QueryOrderInfoDTO dto) {
        return orderInfoMapper.queryOrderInfoStatusCount(dto);
    }

    /**
     * Like the status count above, but this one uses the mapper's query for the PC counters.
     */
    public OrderInfoStatusCountDTO selectOrderInfoForPcCount(QueryOrderInfoDTO dto) {
        return orderInfoMapper.selectOrderInfoForPcCount(dto);
    }

    /**
     * Inserts one new order with all its child data in a single transaction. The header, the items
     * and one address are always saved, the invoice only when it has a head, and each list only
     * when it is non-empty. For an order created from an after-sales return, the return is then
     * linked back to the new order. The status-log entry is written last.
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveOrderInfoAndOthers(OrderInfo orderInfo, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, OrderInfoAddress orderInfoAddress, List<OrderInfoActivity> orderInfoActivityList, List<OrderInfoItemsDetails> orderInfoItemsDetailsList, List<OrderMcReturnInfo> orderMcReturnInfoList, List<OrderInfoStore> storeList, List<OrderInfoFile> orderInfoFileList,
                                          List<OrderInfoCapital> capitalList, List<OrderInfoPaymentInfo> paymentInfoList, OrderInfoInvoice orderInfoInvoice, List<OrderInfoMarketing> marketingList, OcOrderInfoStatus ocOrderInfoStatus) {

        this.save(orderInfo);
        orderInfoItemsService.saveBatch(orderInfoItemsList);
        orderInfoAdressService.save(orderInfoAddress);
        // Whitespace such as " " counts as a non-empty head and is saved, while null or "" skips
        // the invoice entirely.
        if (null != orderInfoInvoice && null != orderInfoInvoice.getInvoiceHead() && StringUtils.isNotEmpty(orderInfoInvoice.getInvoiceHead())) {
            orderInfoInvoiceService.save(orderInfoInvoice);
        }
        if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
            orderInfoItemsGiftService.saveBatch(orderInfoItemsGiftList);
        }
        if (CollUtil.isNotEmpty(orderInfoActivityList)) {
            orderInfoActivityService.saveBatch(orderInfoActivityList);
        }
        if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
            orderInfoItemsDetailsService.saveBatch(orderInfoItemsDetailsList);
        }
        if (CollUtil.isNotEmpty(orderMcReturnInfoList)) {
            orderMcReturnInfoService.saveBatch(orderMcReturnInfoList);
        }
        if (CollUtil.isNotEmpty(storeList)) {
            orderInfoStoreService.saveBatch(storeList);
        }
        if (CollUtil.isNotEmpty(orderInfoFileList)) {
            orderInfoFileService.saveBatch(orderInfoFileList);
        }
        if (CollUtil.isNotEmpty(capitalList)) {
            ocOrderInfoCapitalService.saveBatch(capitalList);
        }
        if (CollUtil.isNotEmpty(paymentInfoList)) {
            orderInfoPaymentInfoService.saveBatch(paymentInfoList);
        }
        if (CollUtil.isNotEmpty(marketingList)) {
            orderInfoMarketingService.saveBatch(marketingList);
        }

        //售后单生成的销售单更新售后单的信息
        if (orderInfo.getOrderType().equals(8) || orderInfo.getOrderType().equals(9)) {
            // Reached only for order types 8 and 9, so getOrderType must be non-null. The return
            // is looked up by the order's afterSalesOrderId. If none exists, getId on null throws,
            // and the whole save rolls back, the order included.
            SalesReturn salesReturn = salesReturnService.getById(orderInfo.getAfterSalesOrderId());
            // A fresh entity carries just the id and the two link fields. With null fields left
            // out of updateById, the return's other columns are not rewritten.
            SalesReturn updateSalesReturn = new SalesReturn();
            updateSalesReturn.setId(salesReturn.getId());
            updateSalesReturn.setAfterSalesOrderId(orderInfo.getId());
            updateSalesReturn.setAfterSalesOrderNo(orderInfo.getTradeOrderNo());
            salesReturnService.updateById(updateSalesReturn);
        }
        // The status log is written after every other insert, so a log row exists only for an
        // order whose child data was stored.
        ocOrderInfoStatusService.save(ocOrderInfoStatus);
    }

    /**
     * Finds the non-deleted order with this trade number, comparing the delete flag against false.
     * getOne throws when more than one row matches and returns null when none does.
     */
    @Override
    public OrderInfo getOrderNo(String orderNo) {
        return getOne(
                new QueryWrapper<OrderInfo>()
                        .lambda()
                        .eq(OrderInfo::getTradeOrderNo, orderNo)
                        .eq(BaseDo::getIsDelete, Boolean.FALSE)
        );
    }

    /**
     * A plain updateById in its own transaction. financialRejection calls it as part of a larger
     * unit.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateOrderInfo(OrderInfo orderInfo) {
        this.updateById(orderInfo);
    }

    /**
     * Picks orders not yet saved to receivables, with status 6 or 7, the given history flag, and
     * fewer than saveTimes attempts. The strict lt caps retries. Example: saveTimes = 3 selects
     * rows tried 0, 1 or 2 times and stops at the third.
     */
    @Override
    public List<OrderInfo> selectIsSaveExpense(int saveTimes, String isHistoryOrder) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        List<Long> statusList = new ArrayList<Long>();
        statusList.add(6L);
        statusList.add(7L);
        return this.list(wrapper.eq(OrderInfo::getIsArSave, 0)
                .eq(OrderInfo::getIsHistoryOrder, isHistoryOrder)
                .in(OrderInfo::getStatus, statusList)
                .lt(OrderInfo::getArSaveTimes, saveTimes));
    }

    /**
     * Same attempt-limited selection as selectIsSaveExpense, but without the status 6/7
     * restriction.
     */
    @Override
    public List<OrderInfo> selectHistoryOrderIsSaveExpense(int saveTimes, String isHistoryOrder) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        return this.list(wrapper.eq(OrderInfo::getIsArSave, 0)
                .eq(OrderInfo::getIsHistoryOrder, isHistoryOrder)
                .lt(OrderInfo::getArSaveTimes, saveTimes));
    }

    /**
     * Selects orders already saved (isArSave = 1) but not yet verified, with status 6 or 7 and
     * fewer than saveTimes verification attempts. This makes it the second stage after the
     * save-expense selection.
     */
    @Override
    public List<OrderInfo> selectIsVerificationOrder(int saveTimes) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        List<Long> statusList = new ArrayList<Long>();
        statusList.add(6L);
        statusList.add(7L);
        return this.list(wrapper.eq(OrderInfo::getIsArVerification, 0)
                .eq(OrderInfo::getIsArSave, 1)
                .in(OrderInfo::getStatus, statusList)
                .lt(OrderInfo::getArVerificationTimes, saveTimes));
    }

    /**
     * Inserts imported orders with all child data in one transaction. The first eight lists, from
     * headers to logistics details, are saved unconditionally. Item details, capital, stores and
     * marketing are saved only when non-empty, so only those four lists may be empty or null here.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveImportData(List<OrderInfo> orderInfoList,
                               List<OrderInfoItems> orderInfoItemsList,
                               List<OrderInfoItemsGift> orderInfoItemsGiftList,
                               List<OrderInfoActivity> orderInfoActivityList,
                               List<OrderInfoAddress> orderInfoAddressList,
                               List<OrderInfoPaymentInfo> orderInfoPaymentInfoList,
                               List<OrderInfoLogistics> orderInfoLogisticsList,
                               List<OrderInfoLogisticsDetails> orderInfoLogisticsDetailsList,
                               List<OrderInfoItemsDetails> orderInfoItemsDetailsList,
                               List<OrderInfoCapital> capitalList, List<OrderInfoStore> orderInfoStoreList, List<OrderInfoMarketing> orderInfoMarketingList) {
        this.saveBatch(orderInfoList);
        orderInfoItemsService.saveBatch(orderInfoItemsList);
        orderInfoItemsGiftService.saveBatch(orderInfoItemsGiftList);
        orderInfoAdressService.saveBatch(orderInfoAddressList);
        orderInfoActivityService.saveBatch(orderInfoActivityList);
        orderInfoPaymentInfoService.saveBatch(orderInfoPaymentInfoList);
        orderInfoLogisticsService.saveBatch(orderInfoLogisticsList);
        orderInfoLogisticsDetailsService.saveBatch(orderInfoLogisticsDetailsList);
        if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
            orderInfoItemsDetailsService.saveBatch(orderInfoItemsDetailsList);
        }
        //新增资金表信息
        if (CollUtil.isNotEmpty(capitalList)) {
            ocOrderInfoCapitalService.saveBatch(capitalList);
        }
        //新增订单关联仓库信息
        if (CollUtil.isNotEmpty(orderInfoStoreList)) {
            orderInfoStoreService.saveBatch(orderInfoStoreList);
        }
        if (CollUtil.isNotEmpty(orderInfoMarketingList)) {
            orderInfoMarketingService.saveBatch(orderInfoMarketingList);
        }
    }

    /**
     * Selects orders not yet registered whose registration attempt count is below times. The
     * strict lt means times = 2 picks rows with 0 or 1 attempts.
     */
    @Override
    public List<OrderInfo> selectHistoryOrderIsSaveRegisterExpense(int times) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        return this.list(wrapper.eq(OrderInfo::getIsArRegister, 0)
                .lt(OrderInfo::getArRegisterTimes, times));
    }

    @Override
    public void updateOrderItemsSupplyPrice(OrderInfo orderInfo, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> giftList) {
        this.updateById(orderInfo);
        orderInfoItemsService.updateBatchById(orderInfoItemsList);
        orderInfoItemsGiftService.updateBatchById(giftList);
    }

    /**
     * Handles a mixed delete in one transaction. Orders in logicList are rewritten by id with
     * whatever fields the caller set, while the ids in physicsIdsList go through removeByIds.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteBatchOrderInfo(List<OrderInfo> logicList, List<Long> physicsIdsList) {
        this.updateBatchById(logicList);
        this.removeByIds(physicsIdsList);
    }

    /**
     * This method and the mapper pass-throughs below (listing, internal-staff, status-quantity,
     * paging, push DTO) hand the page and DTO to custom mapper queries unchanged. Their filtering
     * lives entirely in those queries.
     */
    public IPage<OrderInfoForAppDTO> getOrderInfoListForLiteApp(Page<OrderInfoForAppDTO> page, QueryOrderInfoDTO dto) {
        return orderInfoMapper.getOrderInfoListForLiteApp(page, dto);
    }

    public IPage<OrderInfoForAppDTO> getOrderInfoLiteAppList(Page<OrderInfoForAppDTO> page, QueryOrderInfoDTO dto) {
        return orderInfoMapper.getOrderInfoLiteAppList(page, dto);
    }

    public IPage<OrderInfoForAppDTO> selectInternalStaffOrder(Page<OrderInfoForAppDTO> page, QueryOrderInfoDTO dto) {
        return orderInfoMapper.selectInternalStaffOrder(page, dto);
    }

    public List<OrderInfoForAppDTO> getOrderStatusQtyForLiteApp(QueryOrderInfoDTO dto) {
        return orderInfoMapper.getOrderStatusQtyForLiteApp(dto);
    }

    public IPage<OrderInfo> selectOrderInfoPageList(Page<OrderInfo> page, QueryOrderInfoDTO dto) {
        return orderInfoMapper.selectOrderInfoPageList(page, dto);
    }

    public List<OrderInfo> selectAllOrderInfoList(QueryOrderInfoDTO dto) {
        return orderInfoMapper.selectAllOrderInfoList(dto);
    }

    public PushOrderDTO getOrderInfoPushDTO(Long orderInfoId) {
        return orderInfoMapper.getOrderInfoPushDTO(orderInfoId);
    }

    /**
     * Looks up by trade number without the delete-flag filter that getOrderNo applies, so a
     * deleted order can be returned. getOne throws if the number matches several rows.
     */
    public OrderInfo getOrderInfo(String tradeOrderNo) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        return this.getOne(wrapper.eq(OrderInfo::getTradeOrderNo, tradeOrderNo));
    }

    /**
     * Saves an edited order in one transaction. The header is updated by id, and then sender or
     * warehouse columns are cleared explicitly when the order's flags call for it. Every child
     * type is then replaced wholesale: the old rows are deleted by order id and the new list is
     * inserted. A null or empty list therefore leaves the order with no rows of that kind.
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateOrderInfo(OrderInfo orderInfo, OrderInfoAddress orderInfoAddress, OrderInfoInvoice orderInfoInvoice,
                                List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList,
                                List<OrderInfoActivity> orderInfoActivitiesList,
                                List<OrderInfoItemsDetails> orderInfoItemsDetailsList,
                                List<OrderMcReturnInfo> orderMcReturnInfoList,
                                List<OrderInfoStore> storeList, List<OrderInfoFile> orderInfoFileList, List<OrderInfoCapital> capitalList,
                                List<OrderInfoPaymentInfo> paymentInfoList, List<OrderInfoMarketing> marketingList) {

        // This runs before the explicit clears below, so null and "" values set by the wrapper are
        // the ones that end up in the row.
        this.updateById(orderInfo);

        // The flag keeps this.update from being called when neither clearing branch applied.
        boolean isUpdateOrder = false;
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, orderInfo.getId());
        //按发货方式清空发货人信息；未指定仓库时清空仓库信息
        if ("0".equalsIgnoreCase(orderInfo.getIsSkinShipping()) && "1".equalsIgnoreCase(orderInfo.getShippingMethod())) {
            // Applies when isSkinShipping is "0" and shippingMethod is "1", compared without case.
            // It blanks every sender region, name, phone and mobile column: ids become NULL and
            // text columns become "".
            isUpdateOrder = true;
            updateWrapper.set(OrderInfo::getSenderRegionProvinceId, null)
                    .set(OrderInfo::getSenderRegionCityId, null)
                    .set(OrderInfo::getSenderRegionAreaId, null)
                    .set(OrderInfo::getSenderRegionProvinceName, "")
                    .set(OrderInfo::getSenderRegionCityName, "")
                    .set(OrderInfo::getSenderRegionAreaName, "")
                    .set(OrderInfo::getSenderAddress, "")
                    .set(OrderInfo::getSenderName, "")
                    .set(OrderInfo::getSenderPhone, "")
                    .set(OrderInfo::getSenderHashPhone, "")
                    .set(OrderInfo::getSenderTomiPhone, "")
                    .set(OrderInfo::getSenderMobile, "")
                    .set(OrderInfo::getSenderHashMobile, "")
                    .set(OrderInfo::getSenderTomiMobile, "");
        }

        // An isAppointWarehouse of "0" (any case) nulls the warehouse id and blanks its code and
        // name. A null flag does not match, so it leaves the warehouse alone.
        if ("0".equalsIgnoreCase(orderInfo.getIsAppointWarehouse())) {
            isUpdateOrder = true;
            updateWrapper.set(OrderInfo::getSgWarehouseId, null)
                    .set(OrderInfo::getSgWarehouseCode, "")
                    .set(OrderInfo::getSgWarehouseName, "");
        }

        if (isUpdateOrder) {
            this.update(updateWrapper);
        }

        // Unboxing to long means an order with a null id fails here with a NullPointerException,
        // which rolls back the header update above.
        long orderInfoId = orderInfo.getId();
        if (ObjectUtil.isNotNull(orderInfoAddress)) {
            orderInfoAdressService.updateById(orderInfoAddress);
        }
        //有发票抬头才保存发票信息
        orderInfoInvoiceService.deleteByOrderId(orderInfo.getId());
        // The old invoice was deleted just before, so an invoice without a head leaves the order
        // with no invoice row at all.
        if (ObjectUtil.isNotNull(orderInfoInvoice) && null != orderInfoInvoice.getInvoiceHead() && StringUtils.isNotEmpty(orderInfoInvoice.getInvoiceHead())) {
            orderInfoInvoiceService.save(orderInfoInvoice);
        }

        // Each child type below follows the same two steps: a delete call keyed by this order id,
        // then saveBatch only when the new list is non-empty.
        orderInfoItemsService.deleteBatchItemsByOrderId(orderInfoId);
        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            orderInfoItemsService.saveBatch(orderInfoItemsList);
        }
        orderInfoItemsGiftService.deleteBatchGiftItemsByOrderId(orderInfoId);
        if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
            orderInfoItemsGiftService.saveBatch(orderInfoItemsGiftList);
        }
        orderInfoActivityService.deleteBatchActivityByOrderId(orderInfoId);
        if (CollUtil.isNotEmpty(orderInfoActivitiesList)) {
            orderInfoActivityService.saveBatch(orderInfoActivitiesList);
        }
        orderInfoItemsDetailsService.deleteBatchInfoItemsDetailsByOrderId(orderInfoId);
        if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
            orderInfoItemsDetailsService.saveBatch(orderInfoItemsDetailsList);
        }
        orderMcReturnInfoService.deleteBatchMcReturnInfoByOrderId(orderInfoId);
        if (CollUtil.isNotEmpty(orderMcReturnInfoList)) {
            orderMcReturnInfoService.saveBatch(orderMcReturnInfoList);
        }
        orderInfoStoreService.deleteBatchStoreByOrderId(orderInfoId);
        if (CollUtil.isNotEmpty(storeList)) {
            orderInfoStoreService.saveBatch(storeList);
        }
        orderInfoFileService.deleteBatchStoreByOrderId(orderInfoId);
        if (CollUtil.isNotEmpty(orderInfoFileList)) {
            orderInfoFileService.saveBatch(orderInfoFileList);
        }
        ocOrderInfoCapitalService.removeByOrderId(orderInfoId);
        if (CollUtil.isNotEmpty(capitalList)) {
            ocOrderInfoCapitalService.saveBatch(capitalList);
        }
        orderInfoPaymentInfoService.removeByOrderId(orderInfoId);
        if (CollUtil.isNotEmpty(paymentInfoList)) {
            orderInfoPaymentInfoService.saveBatch(paymentInfoList);
        }
        orderInfoMarketingService.deleteBatchStoreByOrderId(orderInfoId);
        if (CollUtil.isNotEmpty(marketingList)) {
            orderInfoMarketingService.saveBatch(marketingList);
        }
    }

    /**
     * Finds orders past their payment deadline. It matches the given status and source, a
     * payCheckStatus of 1 or 3, a payValidTime earlier than now and a cleared delete flag. The
     * optional order-date bounds are exclusive (gt and lt), so an order dated exactly at a bound
     * is not returned.
     */
    public List<OrderInfo> selectInvalid(Integer status, Integer source, Date orderDataStart, Date orderDataEnd) {
        List<Integer> paycheckStatusList = Lists.newArrayList(1, 3);

        return this.list(new QueryWrapper<OrderInfo>().lambda()
                .eq(OrderInfo::getStatus, status)
                .eq(OrderInfo::getOrderSource, source)
                .in(OrderInfo::getPayCheckStatus, paycheckStatusList)
                .lt(OrderInfo::getPayValidTime, new Date())
                .gt(orderDataStart != null, OrderInfo::getOrderInfoDate, orderDataStart)
                .lt(orderDataEnd != null, OrderInfo::getOrderInfoDate, orderDataEnd)
                .eq(BaseDo::getIsDelete, Boolean.FALSE));
    }

    /**
     * Returns non-deleted orders with the given status whose ship time lies strictly before the
     * given date.
     */
    public List<OrderInfo> selectReceiving(Integer status, Date date) {
        return this.list(new QueryWrapper<OrderInfo>().lambda()
                .eq(OrderInfo::getStatus, status)
                .lt(OrderInfo::getShipTime, date)
                .eq(BaseDo::getIsDelete, Boolean.FALSE));
    }

    public void updateOCAddressOrInvoice(OrderInfo orderInfo, OrderInfoAddress orderInfoAddress, OrderInfoInvoice orderInfoInvoice) {
        this.updateById(orderInfo);

        if (ObjectUtil.isNotNull(orderInfoAddress)) {
            orderInfoAdressService.updateById(orderInfoAddress);
        }
        if (Integer.valueOf(2).equals(orderInfo.getSettleType())) {
            orderInfoPaymentInfoService.removeByOrderId(orderInfo.getId());
        }
        orderInfoInvoiceService.deleteByOrderId(orderInfo.getId());
        if (ObjectUtil.isNotNull(orderInfoInvoice) && null != orderInfoInvoice.getInvoiceHead() && StringUtils.isNotEmpty(orderInfoInvoice.getInvoiceHead())) {
            orderInfoInvoiceService.save(orderInfoInvoice);
        }
    }

    /**
     * Selects orders with push status 3, response code "800" and a push count of at most 5. The le
     * is inclusive, so pushNum 5 is still picked up and 6 is not. No delete-flag filter is
     * applied.
     */
    public List<OrderInfo> queryPushFailedOrderInfo() {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        return this.list(wrapper.eq(OrderInfo::getPushStatus, 3)
                .eq(OrderInfo::getPushResCode, "800").le(OrderInfo::getPushNum, 5));
    }

    /**
     * Every condition is optional. A DTO with no ids and no trade numbers produces a query with no
     * WHERE clause, which returns every order, deleted ones included.
     */
    public List<OrderInfo> getOrderInfoList(OrderInfoQueryDTO dto) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<OrderInfo>()
                .in(CollUtil.isNotEmpty(dto.getOrderInfoIds()), BaseDo::getId, dto.getOrderInfoIds())
                .in(CollUtil.isNotEmpty(dto.getTradeOrderNos()), OrderInfo::getTradeOrderNo, dto.getTradeOrderNos())
                .eq(null != dto.getOrderInfoId(), BaseDo::getId, dto.getOrderInfoId())
                .eq(StringUtils.isNotBlank(dto.getTradeOrderNo()), OrderInfo::getTradeOrderNo, dto.getTradeOrderNo());
        return this.list(wrapper);
    }

    public void updateStatusByOrderInfo(Long orderInfoId) {
        orderInfoMapper.updateStatusByOrderInfo(orderInfoId);
    }

    /**
     * Filters the given ids to orders with isInvoice = 1, status 7 and a cleared delete flag. Ids
     * that fail any test are dropped silently.
     */
    public List<OrderInfo> selectCanInvoiceOrder(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(OrderInfo::getId, orderInfoIds)
                .eq(OrderInfo::getIsInvoice, 1)
                .eq(OrderInfo::getStatus, 7)
                .eq(OrderInfo::getIsDelete, 0);
        return this.list(wrapper);
    }

    /**
     * Releases an order's stock reservation in one update. When the sender branch applies, sender
     * columns, the zip code included, are blanked. The flags are compared case-sensitively here,
     * unlike updateOrderInfo, so "0" matches and a lower/upper variant of "1" does not. The
     * warehouse check ignores case.
     */
    public void updateVoidSend(OrderInfo orderInfo) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, orderInfo.getId());
        if ("0".equals(orderInfo.getIsSkinShipping()) && "1".equals(orderInfo.getShippingMethod())) {
            //取消送货单发货人信息
            updateWrapper.set(OrderInfo::getSenderAddress, "")
                    .set(OrderInfo::getSenderName, "")
                    .set(OrderInfo::getSenderMobile, "")
                    .set(OrderInfo::getSenderHashMobile, "")
                    .set(OrderInfo::getSenderTomiMobile, "")
                    .set(OrderInfo::getSenderPhone, "")
                    .set(OrderInfo::getSenderHashPhone, "")
                    .set(OrderInfo::getSenderTomiPhone, "")
                    .set(OrderInfo::getSenderZip, "")
                    .set(OrderInfo::getSenderRegionProvinceName, "")
                    .set(OrderInfo::getSenderRegionCityName, "")
                    .set(OrderInfo::getSenderRegionAreaName, "")
                    .set(OrderInfo::getSenderRegionProvinceId, null)
                    .set(OrderInfo::getSenderRegionCityId, null)
                    .set(OrderInfo::getSenderRegionAreaId, null);
        }
        if (StringUtils.equalsIgnoreCase("0", orderInfo.getIsAppointWarehouse())) {
            updateWrapper.set(OrderInfo::getSgWarehouseId, null)
                    .set(OrderInfo::getSgWarehouseCode, "")
                    .set(OrderInfo::getSgWarehouseName, "");
        }
        // The occupancy flag and the description are set on every call, whether or not either
        // clearing branch above ran.
        updateWrapper.set(OrderInfo::getIsOccupyStore, "0");
        updateWrapper.set(OrderInfo::getSgWarehouseDescription, "库存已释放");
        updateWrapper.eq(BaseDo::getId, orderInfo.getId());
        this.update(updateWrapper);
    }

    /**
     * Lists orders with status 4 and out-store notice status 1. The platform number is a LIKE
     * match on the trade order number. The start and end times are passed as strings to inclusive
     * bounds on create time, so their format must be one the database can compare against that
     * column.
     */
    public List<OrderInfo> downOrderInfoList(QueryOrderDto dto) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        List<Integer> outStatusList = new ArrayList<>();
        outStatusList.add(1);
        wrapper.like(StringUtils.isNotEmpty(dto.getPlatNo()), OrderInfo::getTradeOrderNo, dto.getPlatNo())
                .ge(StringUtils.isNotEmpty(dto.getStartTime()), OrderInfo::getCreateTime, dto.getStartTime())
                .le(StringUtils.isNotEmpty(dto.getEndTime()), OrderInfo::getCreateTime, dto.getEndTime())
                .in(OrderInfo::getOutStoreNoticeStatus, outStatusList)
                .eq(OrderInfo::getStatus, 4)
                .eq(OrderInfo::getIsDelete, 0);
        return this.list(wrapper);
    }

    /**
     * Bulk-sets the out-store notice status and the update audit columns on every listed order.
     * All rows get the same timestamp, taken once when the wrapper is built.
     */
    @Override
    public void updateInfoInDistribution(Long userId, String userName, List<Long> orderIds, String noticeStatus) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.set(OrderInfo::getOutStoreNoticeStatus, noticeStatus);
        updateWrapper.set(OrderInfo::getUpdateUserId, userId);
        updateWrapper.set(OrderInfo::getUpdateUserName, userName);
        updateWrapper.set(OrderInfo::getUpdateTime, new Date());
        updateWrapper.in(OrderInfo::getId, orderIds);
        this.update(updateWrapper);
    }

    /**
     * Returns the non-deleted orders whose trade numbers appear in the list.
     */
    @Override
    public List<OrderInfo> queryOrderByBillNo(List<String> orderNoList) {
        LambdaQueryWrapper<OrderInfo> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfo::getIsDelete, 0);
        queryWrapper.in(OrderInfo::getTradeOrderNo, orderNoList);
        return this.list(queryWrapper);
    }

    @Override
    public List<OrderInfo> selectOrderInfoPayInvalid(Integer time) {
        return orderInfoMapper.selectOrderInfoPayInvalid(time);
    }

    @Override
    public List<OrderInfo> selectOrderPayCheckRefuseInvalid(Integer time) {
        return orderInfoMapper.selectOrderPayCheckRefuseInvalid(time);
    }

    /**
     * Returns the listed orders to check status 2. The OA and confirmation fields are cleared,
     * times set to NULL and names and code set to "", and the audit columns come from the
     * logged-in user. The user id goes through Long.valueOf, so it must be convertible to a Long.
     */
    @Override
    public void cancelApproval(List<Long> orderInfoIds, LoginUserInfo user) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(BaseDo::getId, orderInfoIds);
        updateWrapper.set(OrderInfo::getOaSubmitTime, null)
                .set(OrderInfo::getSubmitTime, null)
                .set(OrderInfo::getSubmitUserName, "")
                .set(OrderInfo::getConfirmUserName, "")
                .set(OrderInfo::getConfirmTime, null)
                .set(OrderInfo::getOaCheckTime, null)
                .set(OrderInfo::getOaOperationCode, "")
                .set(OrderInfo::getCheckStatus, 2)
                .set(BaseDo::getUpdateTime, new Date())
                .set(BaseDo::getUpdateUserName, user.getName())
                .set(BaseDo::getUpdateUserId, Long.valueOf(user.getUserId()));
        this.update(updateWrapper);
    }


    /**
     * Reverts a payment review in one transaction. The pay submit, check and pay times are
     * cleared. Status, payCheckStatus, payMoney and the audit fields are copied from the passed
     * entity, so the caller decides the resulting state. A status-log row is then saved. A
     * non-empty isAutoVerificationList triggers removal of every payment-info row of the order,
     * not just the listed ones.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void cancelExamine(OrderInfo orderInfo, OcOrderInfoStatus ocOrderInfoStatus, List<OrderInfoPaymentInfo> isAutoVerificationList) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, orderInfo.getId());

        updateWrapper.set(OrderInfo::getPaySubmitTime, null)
                .set(OrderInfo::getPayCheckTime, null)
                .set(OrderInfo::getPayTime, null)
                .set(OrderInfo::getStatus, orderInfo.getStatus())
                .set(OrderInfo::getPayCheckStatus, orderInfo.getPayCheckStatus())
                .set(OrderInfo::getPayMoney, orderInfo.getPayMoney())
                .set(BaseDo::getUpdateTime, orderInfo.getUpdateTime())
                .set(BaseDo::getUpdateUserName, orderInfo.getUpdateUserName())
                .set(BaseDo::getUpdateUserId, orderInfo.getUpdateUserId());
        this.update(updateWrapper);
        ocOrderInfoStatusService.save(ocOrderInfoStatus);
        //删除自动核销数据
        if (CollUtil.isNotEmpty(isAutoVerificationList)) {
            orderInfoPaymentInfoService.removeByOrderId(orderInfo.getId());
        }
    }

    /**
     * Query side of the sign-in message flag. It returns non-deleted orders with status 6 whose
     * flag is still 0, and updateSendOrderSignInMsg later sets the flag to "1" so the same orders
     * are not selected again.
     */
    @Override
    public List<OrderInfo> sendOrderSignInMsg() {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfo::getIsDelete, 0)
                .eq(OrderInfo::getStatus, 6)
                .eq(OrderInfo::getIsSendSignInMsg, 0);
        return this.list(wrapper);
    }

    @Override
    public List<OrderInfo> selectExpireOrder(Integer time) {
        return orderInfoMapper.selectExpireOrder(time);
    }

    @Override
    public List<OrderInfo> selectInvoiceOrderList(QueryInvoiceDTO dto) {
        return baseMapper.selectInvoiceOrderList(dto);
    }

    /**
     * Checks for other live orders with the same customer order code and order type. An empty code
     * returns an empty list without querying. Statuses 8 and 99 are excluded. The customer filter
     * is optional. When the DTO carries an order id, that order is left out so an order being
     * edited does not match itself. Example: code "C1", type 1, id 15 finds code C1, type 1 orders
     * other than 15.
     */
    @Override
    public List<OrderInfo> selectByCustomerOrderCode(QueryOrderInfoDTO dto, Integer orderType) {
        if (StringUtils.isEmpty(dto.getCustomerOrderCode())) {
            return CollUtil.newArrayList();
        }
        LambdaUpdateWrapper<OrderInfo> wrapper = new LambdaUpdateWrapper<>();
        List<Integer> statusList = Lists.newArrayList(8, 99);

        wrapper.eq(OrderInfo::getCustomerOrderCode, dto.getCustomerOrderCode())
                .eq(OrderInfo::getOrderType, orderType)
                .eq(null != dto.getCusCustomerId(), OrderInfo::getCusCustomerId, dto.getCusCustomerId())
                .notIn(OrderInfo::getStatus,statusList)
                .eq(BaseDo::getIsDelete, 0);
        if (ObjectUtil.isNotNull(dto.getOrderInfoId())) {
            wrapper.ne(BaseDo::getId, dto.getOrderInfoId());
        }
        return this.list(wrapper);
    }

    @Override
    public List<OrderInfo> selectByPaymentInfoIds(List<Long> orderInfoPaymentInfoIds) {
        return baseMapper.selectByPaymentInfoIds(orderInfoPaymentInfoIds);
    }

    /**
     * Cancels an OA submission in one transaction. Submit and confirm data are cleared like
     * cancelApproval, but the check status, status and update time come from the passed entity and
     * a status-log row is added. The update user columns are not touched here.
     */
    @Transactional(rollbackFor = Exception.class)
    public void oaCancel(OrderInfo orderInfo, OcOrderInfoStatus ocOrderInfoStatus) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, orderInfo.getId());

        updateWrapper.set(OrderInfo::getOaSubmitTime, null)
                .set(OrderInfo::getSubmitTime, null)
                .set(OrderInfo::getSubmitUserName, "")
                .set(OrderInfo::getConfirmUserName, "")
                .set(OrderInfo::getConfirmTime, null)
                .set(OrderInfo::getOaCheckTime, null)
                .set(OrderInfo::getOaOperationCode, "")
                .set(OrderInfo::getCheckStatus, orderInfo.getCheckStatus())
                .set(OrderInfo::getStatus, orderInfo.getStatus())
                .set(BaseDo::getUpdateTime, orderInfo.getUpdateTime());
        this.update(updateWrapper);
        ocOrderInfoStatusService.save(ocOrderInfoStatus);
    }

    /**
     * Writes the OA submission results in one transaction. The listed header fields are copied
     * from the entity, except submitTime, which is always set to the current time. Items and gifts
     * are then updated by id without an emptiness check, and finally the status-log row is added.
     */
    @Transactional(rollbackFor = Exception.class)
    public void submitOaProcess(OrderInfo orderInfo, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, OcOrderInfoStatus ocOrderInfoStatus) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, orderInfo.getId());
        updateWrapper.set(OrderInfo::getOaSubmitTime, orderInfo.getOaSubmitTime())
                .set(OrderInfo::getSubmitTime, new Date())
                .set(OrderInfo::getOaCheckTime, orderInfo.getOaCheckTime())
                .set(OrderInfo::getOaId, orderInfo.getOaId())
                .set(OrderInfo::getWholeCost, orderInfo.getWholeCost())
                .set(OrderInfo::getWholeGross, orderInfo.getWholeGross())
                .set(OrderInfo::getWholeGrossMargin, orderInfo.getWholeGrossMargin())
                .set(OrderInfo::getBeforeModifyGoodsTotalMoney, orderInfo.getBeforeModifyGoodsTotalMoney())
                .set(OrderInfo::getBeforeModifyGross, orderInfo.getBeforeModifyGross())
                .set(OrderInfo::getBeforeModifyGrossMargin, orderInfo.getBeforeModifyGrossMargin())
                .set(OrderInfo::getStatus, orderInfo.getStatus())
                .set(OrderInfo::getOaOperationCode, orderInfo.getOaOperationCode())
                .set(OrderInfo::getSubmitUserName, orderInfo.getSubmitUserName())
                .set(OrderInfo::getConfirmTime, orderInfo.getConfirmTime())
                .set(OrderInfo::getConfirmUserName, orderInfo.getConfirmUserName())
                .set(OrderInfo::getCheckStatus, orderInfo.getCheckStatus())
                ;

        this.update(updateWrapper);
        orderInfoItemsService.updateBatchById(orderInfoItemsList);
        orderInfoItemsGiftService.updateBatchById(orderInfoItemsGiftList);
        ocOrderInfoStatusService.save(ocOrderInfoStatus);
    }

    /**
     * Marks a batch of orders as submitted to OA: status 2, check status 3, a shared OA id and
     * operation code, and the OA check time cleared. The three timestamps each come from their own
     * new Date(), so they can differ by a few milliseconds within the same row. Status-log rows
     * are saved only when the list is non-empty.
     */
    @Transactional(rollbackFor = Exception.class)
    public void batchSubmitOaProcess(List<Long> orderInfoIds, String oaResult, String submitUserName, List<OcOrderInfoStatus> ocOrderInfoStatusList, String oaOperationCode) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(BaseDo::getId, orderInfoIds);
        updateWrapper.set(OrderInfo::getOaSubmitTime, new Date())
                .set(OrderInfo::getSubmitTime, new Date())
                .set(OrderInfo::getSubmitUserName, submitUserName)
                .set(OrderInfo::getConfirmUserName, submitUserName)
                .set(OrderInfo::getConfirmTime, new Date())
                .set(OrderInfo::getOaCheckTime, null)
                .set(OrderInfo::getOaId, oaResult)
                .set(OrderInfo::getOaOperationCode, oaOperationCode)
                .set(OrderInfo::getStatus, 2)
                .set(OrderInfo::getCheckStatus, 3);
        this.update(updateWrapper);
        if (CollUtil.isNotEmpty(ocOrderInfoStatusList)) {
            ocOrderInfoStatusService.saveBatch(ocOrderInfoStatusList);
        }
    }

    /**
     * The automatic counterpart of submitOaProcess. Here submitTime is taken from the entity
     * instead of the clock, and the pay check status, pre-change cost and payment deadline are
     * also written. Item and gift updates run only for non-empty lists, and the status-log row is
     * always saved.
     */
    @Transactional(rollbackFor = Exception.class)
    public void submitAutoProcess(OrderInfo orderInfo, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, OcOrderInfoStatus ocOrderInfoStatus) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, orderInfo.getId());
        updateWrapper.set(OrderInfo::getOaSubmitTime, orderInfo.getOaSubmitTime())
                .set(OrderInfo::getSubmitTime, orderInfo.getSubmitTime())
                .set(OrderInfo::getSubmitUserName, orderInfo.getSubmitUserName())
                .set(OrderInfo::getOaCheckTime, orderInfo.getOaCheckTime())
                .set(OrderInfo::getCheckStatus, orderInfo.getCheckStatus())
                .set(OrderInfo::getPayCheckStatus, orderInfo.getPayCheckStatus())
                .set(OrderInfo::getStatus, orderInfo.getStatus())
                .set(OrderInfo::getWholeCost, orderInfo.getWholeCost())
                .set(OrderInfo::getBeforeWholeCost, orderInfo.getBeforeWholeCost())
                .set(OrderInfo::getWholeGross, orderInfo.getWholeGross())
                .set(OrderInfo::getWholeGrossMargin, orderInfo.getWholeGrossMargin())
                .set(OrderInfo::getBeforeModifyGoodsTotalMoney, orderInfo.getBeforeModifyGoodsTotalMoney())
                .set(OrderInfo::getConfirmTime, orderInfo.getConfirmTime())
                .set(OrderInfo::getConfirmUserName, orderInfo.getConfirmUserName())
                .set(OrderInfo::getBeforeModifyGross, orderInfo.getBeforeModifyGross())
                .set(OrderInfo::getBeforeModifyGrossMargin, orderInfo.getBeforeModifyGrossMargin())
                .set(OrderInfo::getPayValidTime, orderInfo.getPayValidTime());

        this.update(updateWrapper);
        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            orderInfoItemsService.updateBatchById(orderInfoItemsList);
        }
        if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
            orderInfoItemsGiftService.updateBatchById(orderInfoItemsGiftList);
        }
        ocOrderInfoStatusService.save(ocOrderInfoStatus);
    }

    /**
     * Narrows the given ids to non-deleted orders and groups them by department id, so at most one
     * row comes back per department. Which order's other columns represent each group is left to
     * the database.
     */
    public List<OrderInfo> selectOrderInfoCauseDeptGroup(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(OrderInfo::getId, orderInfoIds)
                .eq(OrderInfo::getIsDelete, 0)
                .groupBy(OrderInfo::getMdmDeptId);
        return this.list(wrapper);
    }

    /**
     * Deletes a history order and eight kinds of child rows, each keyed by the same order id, in
     * one transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteBatchHistoryOrderInfo(Long orderInfoId) {
        this.removeById(orderInfoId);
        orderInfoAdressService.deleteBatchByOrderId(orderInfoId);
        orderInfoItemsService.deleteBatchItemsByOrderId(orderInfoId);
        orderInfoItemsGiftService.deleteBatchGiftItemsByOrderId(orderInfoId);
        orderInfoItemsDetailsService.deleteBatchInfoItemsDetailsByOrderId(orderInfoId);
        orderInfoActivityService.deleteBatchActivityByOrderId(orderInfoId);
        orderInfoPaymentInfoService.removeByOrderId(orderInfoId);
        orderInfoLogisticsService.removeByOrderId(orderInfoId);
        orderInfoLogisticsDetailsService.deleteBatchByOrderId(orderInfoId);

    }

    /**
     * Returns every non-deleted order with status 7. The query has no paging or limit.
     */
    public List<OrderInfo> selectFinishOrder() {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfo::getIsDelete, 0).eq(OrderInfo::getStatus, 7);

        return this.list(wrapper);
    }

    /**
     * Sets the warehouse choice through explicit set clauses, so a null warehouse id from the
     * entity is written as NULL. It then replaces the order's store rows with storeList, and an
     * empty list leaves none.
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateOrderInfoWarehouse(OrderInfo orderInfo, List<OrderInfoStore> storeList) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, orderInfo.getId())
                .set(OrderInfo::getIsAppointWarehouse, orderInfo.getIsAppointWarehouse())
                .set(OrderInfo::getSgWarehouseId, orderInfo.getSgWarehouseId())
                .set(OrderInfo::getSgWarehouseCode, orderInfo.getSgWarehouseCode())
                .set(OrderInfo::getSgWarehouseName, orderInfo.getSgWarehouseName());

        this.update(updateWrapper);

        orderInfoStoreService.deleteBatchStoreByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(storeList)) {
            orderInfoStoreService.saveBatch(storeList);
        }
    }

    /**
     * Each argument is optional: a null order skips the header update, an empty id list skips the
     * logistics change, and a null result skips the expense-result insert. Whatever is supplied
     * commits together.
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateOrderToSaveExpense(OrderInfo orderInfo, List<Long> orderLogisticsIds,
            OrderExpenseResult orderExpenseResult) {
        if(null != orderInfo) {
            this.updateById(orderInfo);
        }
        if(CollUtil.isNotEmpty(orderLogisticsIds)) {
            orderInfoLogisticsService.updateOrderToSaveExpense(orderLogisticsIds);
        }
        if(null != orderExpenseResult) {
            orderExpenseResultService.save(orderExpenseResult);
        }
    }

    public List<OrderInfo> selectOrderInfoLogisticsMoneyToGenerateArExpense() {
        return orderInfoMapper.selectOrderInfoLogisticsMoneyToGenerateArExpense();
    }

    public List<OrderInfo> selectOrderInfoCapitalToGenerateArExpense() {
        return orderInfoMapper.selectOrderInfoCapitalToGenerateArExpense();
    }

    /**
     * Applies settle-price changes to items, gifts and details by id in one transaction. Empty
     * lists are skipped.
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateSettlePrice(List<OrderInfoItems> itemsList, List<OrderInfoItemsGift> giftList, List<OrderInfoItemsDetails> detailsList) {

        if (CollUtil.isNotEmpty(itemsList)) {
            orderInfoItemsService.updateBatchById(itemsList);
        }
        if (CollUtil.isNotEmpty(giftList)) {
            orderInfoItemsGiftService.updateBatchById(giftList);
        }
        if (CollUtil.isNotEmpty(detailsList)) {
            orderInfoItemsDetailsService.updateBatchById(detailsList);
        }
    }

    public List<OrderInfo> selectImportData(QueryOrderInfoDTO dto) {
        return orderInfoMapper.selectImportData(dto);
    }

    /**
     * Sets the same logistics company id, name and third-party code on every listed order in a
     * single update statement.
     */
    public void updateBatchOrderInfoLogisticsCompany(List<Long> orderInfoIds, Long logisticsCompanyId, String logisticsCompanyName, String thirdCode) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(BaseDo::getId, orderInfoIds)
                .set(OrderInfo::getMdmLogisticsCompanyId, logisticsCompanyId)
                .set(OrderInfo::getMdmLogisticsCompanyName, logisticsCompanyName)
                .set(OrderInfo::getMdmLogisticsCompanyThirdCode, thirdCode);

        this.update(updateWrapper);
    }

    public List<OrderInfoVO> selectNoLogisticsTrackOrder(Integer time) {
        return orderInfoMapper.selectNoLogisticsTrackOrder(time);
    }

    public List<OrderInfoVO> selectLogisticsTrackOrder() {
        return orderInfoMapper.selectLogisticsTrackOrder();
    }

    /**
     * Marks the listed orders with flag "1" so the no-track message is not sent for them again.
     * The expire and sign-in variants below follow the same pattern with their own flag.
     */
    public void updateIsSendNoTrackMsg(List<Long> orderInfoIds) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(BaseDo::getId, orderInfoIds)
                .set(OrderInfo::getIsSendNoTrackMsg, "1");
        this.update(updateWrapper);
    }

    public void updateSendOrderExpireMsg(List<Long> orderInfoIds) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(BaseDo::getId, orderInfoIds)
                .set(OrderInfo::getIsSendExpireMsg, "1");
        this.update(updateWrapper);
    }

    public void updateSendOrderSignInMsg(List<Long> orderInfoIds) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(BaseDo::getId, orderInfoIds)
                .set(OrderInfo::getIsSendSignInMsg, "1");
        this.update(updateWrapper);
    }

    public OrderInfo queryLastApplicationRecordOrder(String psSkuCode, Long cusCustomerId) {
        return orderInfoMapper.queryLastApplicationRecordOrder(psSkuCode, cusCustomerId);
    }

    public IPage<OrderInfo> selectOrderInfoPageListForPc(Page<OrderInfo> page, QueryOrderInfoDTO dto) {
        return orderInfoMapper.selectOrderInfoPageListForPc(page, dto);
    }

    public List<OrderInfoExportDTO> selectExportOrderInfoList(QueryOrderInfoDTO dto) {
        return orderInfoMapper.selectExportOrderInfoList(dto);
    }

    public List<OrderInfo> selectOrderInfoList(QueryOrderInfoDTO dto) {
        return orderInfoMapper.selectOrderInfoList(dto);
    }

    /**
     * Withdraws the payment proof of an order in one transaction. The pay-submit and
     * certificate-submit times are set to NULL, together with the entity's own non-null fields,
     * and the order's receipt and payment-code rows are deleted. When payment ids are given,
     * updatePaymentInfo's non-null fields are applied only to those payment rows whose payType is
     * 2. Listed rows of any other type stay unchanged.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removePaymentInfoReceiptAndPaymentInfoCode(OrderInfo orderInfo,
                                                           List<Long> paymentInfoIds,
                                                           OcPaymentInfo updatePaymentInfo) {
        Long orderInfoId = orderInfo.getId();
        LambdaUpdateWrapper<OrderInfo> lambdaUpdate = Wrappers.lambdaUpdate();
        lambdaUpdate.set(OrderInfo::getPaySubmitTime, null);
        lambdaUpdate.set(OrderInfo::getSubmitCertificateTime, null);
        lambdaUpdate.eq(BaseDo::getId, orderInfoId);
        // update(entity, wrapper) merges the entity's non-null fields into the SET clause
        // alongside the two explicit NULLs. The id condition comes from the wrapper.
        this.update(orderInfo, lambdaUpdate);

        LambdaQueryWrapper<OrderInfoPaymentInfoReceipt> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(OrderInfoPaymentInfoReceipt::getOcOrderInfoId, orderInfoId);
        this.paymentInfoReceiptService.remove(queryWrapper);

        LambdaQueryWrapper<OcOrderInfoPaymentInfoCode> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(OcOrderInfoPaymentInfoCode::getOcOrderInfoId, orderInfoId);
        this.paymentInfoCodeService.remove(wrapper);

        if (CollectionUtils.isNotEmpty(paymentInfoIds)) {
            LambdaUpdateWrapper<OcPaymentInfo> updateWrapper = Wrappers.lambdaUpdate();
            updateWrapper.in(BaseDo::getId, paymentInfoIds);
            updateWrapper.eq(OcPaymentInfo::getPayType, 2);
            ocPaymentInfoService.update(updatePaymentInfo, updateWrapper);
        }
    }

    /**
     * Adds items to an existing order in one transaction. A non-empty itemsList replaces all items
     * of the order. A non-empty delGiftIds removes those gift rows and the details keyed by the
     * same ids. New details are inserted, changed details updated, and new gifts inserted.
     * Activities are always deleted and re-inserted, so an empty activity list clears them.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchAddOrderItemByOrderList(OrderInfo orderInfo, List<OrderInfoItems> itemsList, List<OrderInfoItemsDetails> addItemDetailList, List<OrderInfoItemsDetails> updateItemDetailList, List<OrderInfoItemsGift> giftList, List<OrderInfoActivity> orderInfoActivityList, List<Long> delGiftIds) {
        this.updateById(orderInfo);
        if (CollUtil.isNotEmpty(itemsList)) {
            orderInfoItemsService.deleteBatchItemsByOrderId(orderInfo.getId());
            orderInfoItemsService.saveBatch(itemsList);
        }
        //删掉商品组合下的子商品
        if (CollUtil.isNotEmpty(delGiftIds)) {
            // The gift ids double as the item keys for the detail delete on the next line, which
            // removes the details belonging to those gifts within this order.
            orderInfoItemsGiftService.removeByIds(delGiftIds);
            orderInfoItemsDetailsService.deleteBatchInfoItemsDetailsByItemsIds(orderInfo.getId(), delGiftIds);
        }
        if (CollUtil.isNotEmpty(addItemDetailList)) {
            orderInfoItemsDetailsService.saveBatch(addItemDetailList);
        }
        if (CollUtil.isNotEmpty(updateItemDetailList)) {
            orderInfoItemsDetailsService.updateBatchById(updateItemDetailList);
        }
        if (CollUtil.isNotEmpty(giftList)) {
            orderInfoItemsGiftService.saveBatch(giftList);
        }

        orderInfoActivityService.deleteBatchActivityByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(orderInfoActivityList)) {
            orderInfoActivityService.saveBatch(orderInfoActivityList);
        }
    }

    /**
     * Withdraws a submission made by the customer. Reasons, remark, status and check status come
     * from the entity, while submit, OA check and confirm times become NULL and the operation code
     * "". A status-log row is written in the same transaction. The IN on a single id matches just
     * that one order.
     */
    @Transactional(rollbackFor = Exception.class)
    public void cancelSubmitBySelf(OrderInfo updateOrder, OcOrderInfoStatus ocOrderInfoStatus) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper
                .in(BaseDo::getId, updateOrder.getId())
                .set(OrderInfo::getCancelSubmitReason, updateOrder.getCancelSubmitReason())
                .set(OrderInfo::getRejectReason, updateOrder.getRejectReason())
                .set(OrderInfo::getOrderCheckRemark, updateOrder.getOrderCheckRemark())
                .set(OrderInfo::getStatus, updateOrder.getStatus())
                .set(OrderInfo::getCheckStatus, updateOrder.getCheckStatus())
                .set(OrderInfo::getSubmitTime, null)
                .set(OrderInfo::getOaCheckTime, null)
                .set(OrderInfo::getOaOperationCode, "")
                .set(OrderInfo::getConfirmTime, null)
                .set(BaseDo::getUpdateTime, new Date());
        this.update(updateWrapper);
        ocOrderInfoStatusService.save(ocOrderInfoStatus);
    }

    /**
     * Like batchAddOrderItemByOrderList, but the details of the items in itemIds are deleted
     * rather than updated, and only new details are inserted.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchReplaceOrderItemByOrderList(OrderInfo orderInfo, List<OrderInfoItems> itemsList, List<Long> itemIds, List<OrderInfoItemsDetails> addItemDetailList, List<OrderInfoItemsGift> giftList, List<OrderInfoActivity> orderInfoActivityList, List<Long> delGiftIds) {
        this.updateById(orderInfo);
        if (CollUtil.isNotEmpty(itemsList)) {
            orderInfoItemsService.deleteBatchItemsByOrderId(orderInfo.getId());
            orderInfoItemsService.saveBatch(itemsList);
        }
        if (CollUtil.isNotEmpty(itemIds)) {
            orderInfoItemsDetailsService.deleteBatchInfoItemsDetailsByItemsIds(orderInfo.getId(), itemIds);
        }
        if (CollUtil.isNotEmpty(delGiftIds)) {
            orderInfoItemsGiftService.removeByIds(delGiftIds);
            orderInfoItemsDetailsService.deleteBatchInfoItemsDetailsByItemsIds(orderInfo.getId(), delGiftIds);
        }
        if (CollUtil.isNotEmpty(addItemDetailList)) {
            orderInfoItemsDetailsService.saveBatch(addItemDetailList);
        }
        if (CollUtil.isNotEmpty(giftList)) {
            orderInfoItemsGiftService.saveBatch(giftList);
        }

        orderInfoActivityService.deleteBatchActivityByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(orderInfoActivityList)) {
            orderInfoActivityService.saveBatch(orderInfoActivityList);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveAndSubmit(OrderInfo updateOrder, List<OcRefundOrderPaymentInfo> orderInfoPaymentList, OcRefundOrderInfo refundOrderInfo) {
    }

    @Override
    public List<YesInvoiceDTO> selectByYesInvoice(QueryInvoiceDTO dto) {
        return baseMapper.selectByYesInvoice(dto);
    }

    /**
     * Calls setNewCompany on every entity before its batch update, so each row is written with
     * whatever that setter changes. Empty lists are skipped, and all four updates share one
     * transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdateOrderAndItemAndDetails(List<OrderInfo> updateOrderList, List<OrderInfoItems> updateItemsList, List<OrderInfoItemsGift> updateGiftList, List<OrderInfoItemsDetails> updateItemDetailLists) {
        if (CollectionUtils.isNotEmpty(updateOrderList)) {
            updateOrderList.forEach(OrderInfo::setNewCompany);
            this.updateBatchById(updateOrderList);
        }
        if (CollectionUtils.isNotEmpty(updateItemsList)) {
            updateItemsList.forEach(OrderInfoItems::setNewCompany);
            orderInfoItemsService.updateBatchById(updateItemsList);
        }
        if (CollectionUtils.isNotEmpty(updateGiftList)) {
            updateGiftList.forEach(OrderInfoItemsGift::setNewCompany);
            orderInfoItemsGiftService.updateBatchById(updateGiftList);
        }
        if (CollectionUtils.isNotEmpty(updateItemDetailLists)) {
            updateItemDetailLists.forEach(OrderInfoItemsDetails::setNewCompany);
            orderInfoItemsDetailsService.updateBatchById(updateItemDetailLists);
        }
    }

    /**
     * Removes the listed items from an order in one transaction. The header is updated first. The
     * items are deleted by id, and their details are deleted by the same ids within this order.
     * Listed gifts and their details are removed, and activities are replaced wholesale.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchDelOrderItemByOrderList(OrderInfo orderInfo, List<Long> itemsIdList, List<OrderInfoItemsGift> addGiftList, List<OrderInfoActivity> orderInfoActivityList, List<Long> delGiftIds) {
        this.updateById(orderInfo);
        //删除主行
        this.orderInfoItemsService.removeByIds(itemsIdList);

        if (CollUtil.isNotEmpty(itemsIdList)) {
            orderInfoItemsDetailsService.deleteBatchInfoItemsDetailsByItemsIds(orderInfo.getId(), itemsIdList);
        }
        //删掉商品组合、套拆组合
        if (CollUtil.isNotEmpty(delGiftIds)) {
            orderInfoItemsGiftService.removeByIds(delGiftIds);
            orderInfoItemsDetailsService.deleteBatchInfoItemsDetailsByItemsIds(orderInfo.getId(), delGiftIds);
        }
        orderInfoActivityService.deleteBatchActivityByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(orderInfoActivityList)) {
            orderInfoActivityService.saveBatch(orderInfoActivityList);
        }
    }

    /**
     * Reverts a confirmation. Check status, status and the update user come from the entity,
     * submit, OA check and confirm times become NULL, the operation code becomes "", and the
     * update time is the current time. The status log is written in the same transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    public void cancelConfirm(OrderInfo update, OcOrderInfoStatus ocOrderInfoStatus) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, update.getId())
                .set(OrderInfo::getCheckStatus, update.getCheckStatus())
                .set(OrderInfo::getStatus, update.getStatus())
                .set(BaseDo::getUpdateUserId, update.getUpdateUserId())
                .set(BaseDo::getUpdateUserName, update.getUpdateUserName())
                .set(OrderInfo::getSubmitTime, null)
                .set(OrderInfo::getOaCheckTime, null)
                .set(OrderInfo::getOaOperationCode, "")
                .set(OrderInfo::getConfirmTime, null)
                .set(BaseDo::getUpdateTime, new Date());
        this.update(updateWrapper);
        ocOrderInfoStatusService.save(ocOrderInfoStatus);
    }

    /**
     * Writes the entity's non-null fields by id and appends the status-log row, both or neither.
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateOrderAndOrderStatus(OrderInfo update, OcOrderInfoStatus ocOrderInfoStatus) {
        //修改单据的状态
        this.updateById(update);
        ocOrderInfoStatusService.save(ocOrderInfoStatus);
    }

    /**
     * Returns the non-deleted orders whose OA id is in the list. It is the batch form of
     * selectByOaId.
     */
    public List<OrderInfo> selectByOaIds(List<String> oaIds) {
        LambdaQueryWrapper<OrderInfo> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(OrderInfo::getOaId, oaIds);
        queryWrapper.eq(OrderInfo::getIsDelete, 0);
        return this.list(queryWrapper);
    }

    public List<OrderInfo> selectNoOaIdOrderList() {
        return orderInfoMapper.selectNoOaIdOrderList();
    }

    public List<OrderInfo> selectNoOaIdCancelApproveOrderList() {
        return orderInfoMapper.selectNoOaIdCancelApproveOrderList();
    }

    public Long queryAllOrderInfo(QueryOrderInfoDTO dto) {
        return orderInfoMapper.queryAllOrderInfo(dto);
    }

    /**
     * Derives one extra mapper argument from the staff flag. An isInternalStaff of "0", in any
     * case, gives noIap = "1", and any other value, null included, gives "". Example: "0" passes
     * "1" and "1" passes "". The remaining arguments go to the mapper unchanged.
     */
    public List<OrderInfo> getOrderList(long customerId, String batchNo, List<Integer> orderTypeList, Long psStoreId, String isInternalStaff, Long createUserId) {
        String noIap = "";
        if (StringUtils.equalsIgnoreCase("0", isInternalStaff)) {
            noIap = "1";
        }
        return orderInfoMapper.getOrderList(customerId, batchNo, orderTypeList, psStoreId, isInternalStaff, createUserId, noIap);
    }

    /**
     * Lists live orders of types 8 and 9 (status not 8 or 99, delete flag 0) grouped by
     * after-sales order id, so at most one order comes back per return. Without an id list, the
     * query covers every return.
     */
    public List<OrderInfo> getOrderInfoListByAfterSales(OrderInfoQueryDTO dto) {
        return list(new QueryWrapper<OrderInfo>().lambda()
                .in(CollUtil.isNotEmpty(dto.getAfterSalesOrderIdList()), OrderInfo::getAfterSalesOrderId, dto.getAfterSalesOrderIdList())
                .eq(BaseDo::getIsDelete, 0)
                .in(OrderInfo::getOrderType, 8, 9)
                .notIn(OrderInfo::getStatus, 8, 99)
                .groupBy(OrderInfo::getAfterSalesOrderId)
        );
    }

    /**
     * Deletes the listed orders together with their items, gifts, details, addresses and
     * activities in one transaction, each keyed by the same id list.
     */
    @Transactional(rollbackFor = Exception.class)
    public void batchDeleteOrder(List<Long> orderInfoIds) {
        this.removeByIds(orderInfoIds);
        orderInfoItemsService.deleteBatchItemsByOrderIds(orderInfoIds);
        orderInfoItemsGiftService.deleteBatchComGiftItemsByOrderIds(orderInfoIds);
        orderInfoItemsDetailsService.deleteBatchInfoItemsDetailsByOrderIds(orderInfoIds);
        orderInfoAdressService.deleteBatchByOrderIds(orderInfoIds);
        orderInfoActivityService.deleteBatchActivityByOrderIds(orderInfoIds);
    }

    public List<OrderInfo> actualSingleInvalidList(Integer personalTime, Integer companyTime, Integer refuseTime) {
        return orderInfoMapper.actualSingleInvalidList(personalTime, companyTime, refuseTime);
    }

    /**
     * Matches the batch number exactly and, unlike many queries here, keeps deleted orders.
     * selectOrderByBatchNo further down gives the same result through an IN with a single value.
     */
    public List<OrderInfo> queryOrderByBatchNo(String batchNo) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfo::getBatchNo, batchNo);
        return this.list(wrapper);
    }

    /**
     * Writes the header by id and the non-empty child lists by id in one transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdateCompany(OrderInfo orderInfo, List<OrderInfoItems> itemsList, List<OrderInfoItemsGift> giftList, List<OrderInfoItemsDetails> detailsList) {
        this.updateById(orderInfo);
        if (CollUtil.isNotEmpty(itemsList)) {
            orderInfoItemsService.updateBatchById(itemsList);
        }
        if (CollUtil.isNotEmpty(giftList)) {
            orderInfoItemsGiftService.updateBatchById(giftList);
        }
        if (CollUtil.isNotEmpty(detailsList)) {
            orderInfoItemsDetailsService.updateBatchById(detailsList);
        }
    }

    public void updateOrderCompany(OrderInfo orderInfo, List<OrderInfoItems> itemsList, List<OrderInfoItemsGift> giftList, List<OrderInfoItemsDetails> detailsList) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, orderInfo.getId())
                .set(OrderInfo::getSupplyCompanyId,orderInfo.getSupplyCompanyId())
                .set(OrderInfo::getSupplyCompanyName,orderInfo.getSupplyCompanyName())
                .set(OrderInfo::getSaleCompanyId,orderInfo.getSaleCompanyId())
                .set(OrderInfo::getSaleCompanyName,orderInfo.getSaleCompanyName())
                .set(BaseDo::getUpdateTime,new Date());
        this.update(updateWrapper);
        if (CollUtil.isNotEmpty(itemsList)) {
            orderInfoItemsService.updateBatchById(itemsList);
        }
        if (CollUtil.isNotEmpty(giftList)) {
            orderInfoItemsGiftService.updateBatchById(giftList);
        }
        if (CollUtil.isNotEmpty(detailsList)) {
            orderInfoItemsDetailsService.updateBatchById(detailsList);
        }
    }

    /**
     * Finds the parent order and its additional-round children, optionally excluding one order,
     * and ignores statuses 8 and 99. The and(...) wraps the OR in parentheses so the later
     * conditions apply to both branches. Example: (id = 10 OR additional_order_id = 10) AND id <>
     * 12 AND status NOT IN (8,99).
     */
    public List<OrderInfo> selectAdditionalOrderByOrderId(Long additionalOrderId, Long orderInfoId) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.and(w -> w.eq(BaseDo::getId, additionalOrderId)
                .or()
                .eq(OrderInfo::getAdditionalOrderId, additionalOrderId));
        if (null != orderInfoId) {
            wrapper.ne(BaseDo::getId, orderInfoId);
        }
        wrapper.notIn(OrderInfo::getStatus, 8, 99);
        return this.list(wrapper);
    }

    @Transactional
    public void clearOrderCompany(List<Long> orderInfoIds) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(BaseDo::getId, orderInfoIds)
                .set(OrderInfo::getSupplyCompanyId, null)
                .set(OrderInfo::getSupplyCompanyName, "")
                .set(OrderInfo::getSaleCompanyId, null)
                .set(OrderInfo::getSaleCompanyName, "");
        this.update(updateWrapper);

        LambdaUpdateWrapper<OrderInfoItems> itemsUpdateWrapper = new LambdaUpdateWrapper<>();
        itemsUpdateWrapper.in(OrderInfoItems::getOcOrderInfoId, orderInfoIds)
                .set(OrderInfoItems::getSupplyCompanyId, null)
                .set(OrderInfoItems::getSupplyCompanyName, "")
                .set(OrderInfoItems::getSaleCompanyId, null)
                .set(OrderInfoItems::getSaleCompanyName, "");
        this.orderInfoItemsService.update(itemsUpdateWrapper);

        LambdaUpdateWrapper<OrderInfoItemsGift> giftUpdateWrapper = new LambdaUpdateWrapper<>();
        giftUpdateWrapper.in(OrderInfoItemsGift::getOcOrderInfoId, orderInfoIds)
                .set(OrderInfoItemsGift::getSupplyCompanyId, null)
                .set(OrderInfoItemsGift::getSupplyCompanyName, "")
                .set(OrderInfoItemsGift::getSaleCompanyId, null)
                .set(OrderInfoItemsGift::getSaleCompanyName, "");
        this.orderInfoItemsGiftService.update(giftUpdateWrapper);

        LambdaUpdateWrapper<OrderInfoItemsDetails> detailsUpdateWrapper = new LambdaUpdateWrapper<>();
        detailsUpdateWrapper.in(OrderInfoItemsDetails::getOcOrderInfoId, orderInfoIds)
                .set(OrderInfoItemsDetails::getSupplyCompanyId, null)
                .set(OrderInfoItemsDetails::getSupplyCompanyName, "")
                .set(OrderInfoItemsDetails::getSaleCompanyId, null)
                .set(OrderInfoItemsDetails::getSaleCompanyName, "");
        this.orderInfoItemsDetailsService.update(detailsUpdateWrapper);
    }

    /**
     * Lists a customer's additional-round parent orders for one store. selectAdditionalOrderInfo
     * below runs the same filter through getOne and throws when more than one row matches.
     */
    public List<OrderInfo> selectCustomerAdditionalOrder(Long customerId, Long storeId) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfo::getCusCustomerId, customerId)
                .eq(OrderInfo::getPsStoreId, storeId)
                .eq(OrderInfo::getIsAdditional, 1);
        return this.list(wrapper);
    }

    /**
     * Returns a parent's child orders with status 4 and out-store notice status 2 or 3.
     */
    public List<OrderInfo> selectAdditonAlreadyToDeliveryOrderList(Long orderInfoId) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfo::getAdditionalOrderId, orderInfoId)
                .eq(OrderInfo::getStatus, 4)
                .in(OrderInfo::getOutStoreNoticeStatus, Lists.newArrayList( 2, 3));
        return this.list(wrapper);
    }

    @Override
    public List<OrderInfo> selectAdditonalOrderList(Long orderInfoId) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfo::getAdditionalOrderId, orderInfoId);
        wrapper.notIn(OrderInfo::getStatus, Lists.newArrayList(8, 99));
        return this.list(wrapper);
    }

    /**
     * The same query as the one-argument overload, plus an optional store filter that is dropped
     * when psStoreId is null.
     */
    @Override
    public List<OrderInfo> selectAdditonalOrderList(Long orderInfoId, Long psStoreId) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(psStoreId!=null,OrderInfo::getPsStoreId, psStoreId);
        wrapper.eq(OrderInfo::getAdditionalOrderId, orderInfoId);
        wrapper.notIn(OrderInfo::getStatus, Lists.newArrayList(8, 99));
        return this.list(wrapper);
    }

    @Override
    public List<OrderInfo> selectOrderByBatchNo(String batchNo) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(OrderInfo::getBatchNo, batchNo);
        return this.list(wrapper);
    }

    /**
     * Updates the header through updateOrderInfo and, when auto-verification rows exist, removes
     * all payment info of the order, both inside this method's transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void financialRejection(OrderInfo orderInfo, List<OrderInfoPaymentInfo> isAutoVerificationList) {
        this.updateOrderInfo(orderInfo);
        if (CollUtil.isNotEmpty(isAutoVerificationList)) {
            orderInfoPaymentInfoService.removeByOrderId(orderInfo.getId());
        }
    }


	/**
	 * Selects type 1 orders with status 6 or 7 that have a partial delivery not yet released and
	 * fewer than 3 release attempts. Rows with 0, 1 or 2 attempts qualify.
	 */
	@Override
	public List<OrderInfo> selectPartialDeliveryOrderRelease() {
		LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(OrderInfo::getIsPartDelivery, "1")
				.eq(OrderInfo::getPartDeliveryIsRelease, "0")
				.in(OrderInfo::getStatus, Lists.newArrayList(6, 7)).eq(OrderInfo::getOrderType, 1)
				.lt(OrderInfo::getPartDeliveryReleaseTimes, 3);
		return this.list(wrapper);
	}

    /**
     * Collects, for several parents at once, the child orders whose status is not 8 or 99.
     */
    public List<OrderInfo> selectLiteAppAdditonalOrderList(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(OrderInfo::getAdditionalOrderId, orderInfoIds);
        wrapper.notIn(OrderInfo::getStatus, Lists.newArrayList(8, 99));
        return this.list(wrapper);
    }

    public List<OrderInfo> selectOrderByCodes(List<String> orderInfoCode) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(OrderInfo::getTradeOrderNo, orderInfoCode);
        return this.list(wrapper);
    }

    /**
     * Returns every order flagged isAdditional = 1, with no delete filter.
     */
    public List<OrderInfo> selectAdditionalOrderAntoEnd() {
        return this.list(new QueryWrapper<OrderInfo>().lambda()
                .eq(OrderInfo::getIsAdditional, 1));
    }

    public OrderInfo selectAdditionalOrderInfo(Long customerId, Long storeId) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfo::getCusCustomerId, customerId)
                .eq(OrderInfo::getPsStoreId, storeId)
                .eq(OrderInfo::getIsAdditional, 1);
        return this.getOne(wrapper);
    }

    /**
     * Starts a new additional round on the parent. It sets the round invalid time and empties the
     * current round code that placeOrderBySelf fills when orders join the round.
     */
    public void updateAdditionalOrder(Long additionalOrderId, Date additionalRoundInvalidTime) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, additionalOrderId)
                .set(OrderInfo::getAdditionalRoundInvalidTime, additionalRoundInvalidTime)
                .set(OrderInfo::getCurrentAdditionalRoundOrderCode, "");

        this.update(updateWrapper);
    }

    /**
     * Returns the order only if both its id and its logistics company type match, plus the
     * temporary-delivery flag when the DTO gives one. Otherwise it returns null.
     */
    public OrderInfo selectIsAllowAdditionalOrder(IsAllowAdditionalDTO dto) {
        LambdaQueryWrapper<OrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(BaseDo::getId, dto.getOrderInfoId())
                .eq(OrderInfo::getMdmLogisticsCompanyTypeId, dto.getMdmLogisticsCompanyTypeId());
        if(null != dto.getIsTemporaryDelivery()) {
            wrapper.eq(OrderInfo::getIsTemporaryDelivery, dto.getIsTemporaryDelivery());
        }

        return this.getOne(wrapper);
    }

    /**
     * Ends an additional round. The code, flag and audit columns always come from the entity. When
     * isDelivery is false, the round number is also written and the round invalid time is set to
     * NULL.
     */
    public void additionalOrderEnd(OrderInfo update, boolean isDelivery) {
        LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, update.getId())
                .set(OrderInfo::getCurrentAdditionalRoundOrderCode, update.getCurrentAdditionalRoundOrderCode())
                .set(OrderInfo::getIsAdditional, update.getIsAdditional())
                .set(BaseDo::getUpdateUserId, update.getUpdateUserId())
                .set(BaseDo::getUpdateUserName, update.getUpdateUserName())
                .set(BaseDo::getUpdateTime, update.getUpdateTime());

        if(!isDelivery) {
            updateWrapper.set(OrderInfo::getAdditionalRound, update.getAdditionalRound())
                    .set(OrderInfo::getAdditionalRoundInvalidTime, null);
        }

        this.update(updateWrapper);
    }

    /**
     * Finds completed (status 7) non-deleted orders meant to generate points that are not yet
     * recorded and whose predicted generation time has passed.
     */
    public List<OrderInfo> selectGeneratesIntegralList() {
        return this.list(new QueryWrapper<OrderInfo>().lambda()
                    .eq(OrderInfo::getStatus, 7)
                    .eq(OrderInfo::getIsGeneratesIntegral, 1)
                    .eq(OrderInfo::getIsIntegralRecorded, 0)
                    .lt(OrderInfo::getPredictGeneratesIntegralTime, new Date())
                    .eq(BaseDo::getIsDelete, Boolean.FALSE)
        );
    }

    /**
     * Returns the distinct store ids of a customer's completed orders that do not generate points
     * and were created strictly after the date. Grouping by store id yields one row per store
     * before the ids are mapped out.
     */
    public List<Long> listStoreIdByCustomerAndUnIntegralCompletedOrder(Long customerId, Date date) {
        return this.list(new QueryWrapper<OrderInfo>().lambda()
                        .eq(OrderInfo::getCusCustomerId, customerId)
                        .eq(OrderInfo::getStatus, 7)
                        .eq(OrderInfo::getIsGeneratesIntegral, 0)
                        .gt(BaseDo::getCreateTime, date)
                        .eq(BaseDo::getIsDelete, Boolean.FALSE)
                        .groupBy(OrderInfo::getPsStoreId)
                ).stream()
                .map(OrderInfo::getPsStoreId)
                .collect(Collectors.toList());
    }

    /**
     * Lists the orders behind one store id from the previous query, using the same customer,
     * status, points flag, date and delete filters.
     */
    public List<OrderInfo> listByCustomerAndStoreAndUnIntegralCompletedOrder(Long customerId, Long storeId, Date date) {
        return this.list(new QueryWrapper<OrderInfo>().lambda()
                .eq(OrderInfo::getCusCustomerId, customerId)
                .eq(OrderInfo::getPsStoreId, storeId)
                .eq(OrderInfo::getStatus, 7)
                .eq(OrderInfo::getIsGeneratesIntegral, 0)
                .gt(BaseDo::getCreateTime, date)
                .eq(BaseDo::getIsDelete, Boolean.FALSE)
        );
    }

}
