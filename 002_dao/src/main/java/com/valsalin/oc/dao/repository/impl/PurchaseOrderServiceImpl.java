/*
 * Stores purchase orders and their child rows (goods, gifts, allotment details, warehouse rows,
 * inbound results, logistics) through MyBatis-Plus, and builds the filtered queries used for paged
 * lists and totals. Each write method runs in one transaction that rolls back on any Exception, so
 * a failed child write also undoes the order write made before it. Child collections are replaced
 * by deleting the rows for the order id and then batch-saving the new list, and only when that
 * list is non-empty. The paged query and the totals query share getWrapper, so both see the same
 * filters, the same isDelete = 0 restriction and the same ordering.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.framework.datapermission.annotation.DataPermissionAnon;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.oc.dao.common.OcBasePage;
import com.valsalin.oc.dao.common.OcPageSumService;
import com.valsalin.oc.dao.mapper.mysql.PurchaseOrderMapper;
import com.valsalin.oc.dao.repository.PurchaseOrderService;
import com.valsalin.oc.dao.repository.impl.purchase.PurchasePeriodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.purchase.PurchaseReturnOrderServiceImpl;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseLogisticsService;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseOrderInResultService;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetail;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetailWarehouse;
import com.valsalin.oc.model.entity.PurchaseOrderGift;
import com.valsalin.oc.model.entity.PurchaseOrderGoods;
import com.valsalin.oc.model.entity.PurchaseOrderWarehouse;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogistics;
import com.valsalin.oc.model.entity.purchase.OcPurchaseOrderInResult;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrder;
import com.valsalin.oc.model.entity.purchase.PurchasePeriods;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 采购单主表 服务实现类
 * </p>
 *
 */
@Service
public class PurchaseOrderServiceImpl extends ServiceImpl<PurchaseOrderMapper, PurchaseOrder> implements PurchaseOrderService {

    /**
     * Sibling services for the child tables. The methods below call them from inside their own
     * transactional methods, so child writes commit or roll back together with the order write.
     */
    @Autowired
    private PurchaseOrderGiftServiceImpl purchaseOrderGiftService;
    @Autowired
    private PurchaseOrderGoodsServiceImpl purchaseOrderGoodsService;
    @Autowired
    private PurchaseReturnOrderServiceImpl purchaseReturnOrderService;
    @Autowired
    private PurchasePeriodsServiceImpl purchasePeriodsService;
    @Autowired
    private PurchaseOrderWarehouseServiceImpl purchaseOrderWarehouseService;
    @Autowired
    private PurchaseOrderAllotDetailServiceImpl purchaseOrderAllotDetailService;
    @Autowired
    private PurchaseOrderAllotDetailWarehouseServiceImpl purchaseOrderAllotDetailWarehouseService;
    @Autowired
    private OcPurchaseOrderInResultService ocPurchaseOrderInResultService;
    @Autowired
    private OcPurchaseLogisticsService ocPurchaseLogisticsService;
    @Resource
    private OcPageSumService pageSumService;

    /**
     * Inserts the order, batch-inserts goods, gifts and allotment details when those lists are
     * non-empty, and updates the linked return order and periods only when they carry an id.
     * purchaseReturnOrder and purchasePeriods must not be null, because getId is called on both
     * without a check.
     */
    @Transactional(rollbackFor = Exception.class)
    public void savePurchaseOrder(PurchaseOrder purchaseOrder,
                                  List<PurchaseOrderGoods> goodsList, List<PurchaseOrderGift> giftList,
                                  OcPurchaseReturnOrder purchaseReturnOrder,
                                  PurchasePeriods purchasePeriods, List<PurchaseOrderAllotDetail> allotDetailList) {
        // The order row is written first, so an exception in any later step rolls this insert back
        // as well.
        save(purchaseOrder);

        if (CollUtil.isNotEmpty(goodsList)) {
            purchaseOrderGoodsService.saveBatch(goodsList);
        }
        if (CollUtil.isNotEmpty(giftList)) {
            purchaseOrderGiftService.saveBatch(giftList);
        }
        // A return order object with a null id means there is no link, and the update is skipped.
        // Only the id decides this, not the other fields.
        if (ObjectUtil.isNotNull(purchaseReturnOrder.getId())) {
            purchaseReturnOrderService.updateById(purchaseReturnOrder);
        }
        if (ObjectUtil.isNotNull(purchasePeriods.getId())) {
            purchasePeriodsService.updateById(purchasePeriods);
        }
        if (CollUtil.isNotEmpty(allotDetailList)) {
            purchaseOrderAllotDetailService.saveBatch(allotDetailList);
        }
    }

    /**
     * Updates the order by id and replaces each child list only when the new list is non-empty. A
     * null or empty list leaves that order's existing child rows untouched, so this method cannot
     * clear a child list to nothing.
     */
    @Transactional(rollbackFor = Exception.class)
    public void updatePurchaseOrder(PurchaseOrder purchaseOrder,
                                    List<PurchaseOrderGoods> goodsList, List<PurchaseOrderGift> giftList,
                                    List<PurchaseOrderAllotDetail> allotDetailList) {
        updateById(purchaseOrder);

        if (CollUtil.isNotEmpty(goodsList)) {
            // Deletion comes before the save. Reversing the order would let the delete also remove
            // the freshly saved rows, because they belong to the same order.
            purchaseOrderGoodsService.deleteBatchByPurchaseOrderId(purchaseOrder.getId());
            purchaseOrderGoodsService.saveBatch(goodsList);
        }
        if (CollUtil.isNotEmpty(giftList)) {
            purchaseOrderGiftService.deleteBatchByPurchaseOrderId(purchaseOrder.getId());
            purchaseOrderGiftService.saveBatch(giftList);
        }
        if (CollUtil.isNotEmpty(allotDetailList)) {
            purchaseOrderAllotDetailService.deleteBatchByPurchaseOrderId(purchaseOrder.getId());
            purchaseOrderAllotDetailService.saveBatch(allotDetailList);
        }
    }

    /**
     * Finds a live order on the given periods, excluding the order with this id when the id is
     * non-null. For example, periodsId 5 and id 12 match purchasePeriodsId = 5 AND id <> 12 AND
     * isDelete = 0, which lets an edit check for clashes without matching itself. getOne throws if
     * more than one row matches.
     */
    public PurchaseOrder selectPurchaseOrderByPeriodsId(Long purchasePeriodsId, Long id) {
        LambdaQueryWrapper<PurchaseOrder> wrapper = new LambdaQueryWrapper<>();
        return this.getOne(wrapper.eq(PurchaseOrder::getPurchasePeriodsId, purchasePeriodsId)
                .ne(ObjectUtil.isNotNull(id), PurchaseOrder::getId, id)
                .eq(PurchaseOrder::getIsDelete, 0));
    }

    /**
     * This works the same way as the periods lookup but matches on the linked return order id. A
     * null id skips the exclusion, which is the case when checking before a first save.
     */
    public PurchaseOrder selectPurchaseOrderByReturnOrderId(Long purchaseReturnOrderId, Long id) {
        LambdaQueryWrapper<PurchaseOrder> wrapper = new LambdaQueryWrapper<>();
        return this.getOne(wrapper.eq(PurchaseOrder::getPurchaseReturnOrderId, purchaseReturnOrderId)
                .ne(ObjectUtil.isNotNull(id), PurchaseOrder::getId, id)
                .eq(PurchaseOrder::getIsDelete, 0));
    }

    /**
     * Writes the caller-prepared order entities by id, then detaches the linked periods and return
     * orders. The explicit set(..., null) in a lambda update is what writes NULL, because
     * updateById leaves null entity fields out under the default field strategy.
     */
    @Transactional(rollbackFor = Exception.class)
    public void deletePurchaseOrder(List<PurchaseOrder> purchaseOrderList, List<Long> purchasePeriodsIdList, List<Long> purchaseReturnOrderIdList) {
        updateBatchById(purchaseOrderList);
        if (CollUtil.isNotEmpty(purchasePeriodsIdList)) {
            purchasePeriodsService.update(Wrappers.<PurchasePeriods>lambdaUpdate()
                    .set(PurchasePeriods::getPurchaseOrderId, null)
                    .set(PurchasePeriods::getOrderCode, "")
                    .in(PurchasePeriods::getId, purchasePeriodsIdList)
            );
        }
        if (CollUtil.isNotEmpty(purchaseReturnOrderIdList)) {
            purchaseReturnOrderService.update(Wrappers.<OcPurchaseReturnOrder>lambdaUpdate()
                    .set(OcPurchaseReturnOrder::getOcPurchaseOrderId, null)
                    .set(OcPurchaseReturnOrder::getOrderCode, "")
                    .in(OcPurchaseReturnOrder::getId, purchaseReturnOrderIdList)
            );
        }
    }

    /**
     * Builds the shared filters and runs a paged query. Page number and size come from the DTO,
     * and the company data-permission annotation applies to this call.
     */
    @DataPermissionAnon(dataPermissionCode = "mdm_company")
    public OcBasePage<PurchaseOrder> selectPurchaseOrderPageList(PurchaseOrderQueryDTO dto) {
        LambdaQueryWrapper<PurchaseOrder> wrapper = getWrapper(dto);

        OcBasePage<PurchaseOrder> page = new OcBasePage<>(dto.getPageNum(), dto.getPageSize());
        page = this.page(page, wrapper);
        return page;
    }

    /**
     * Uses the same filters as the paged list but without paging, so every matching row is
     * returned. Only the company id and the quantity and money columns are selected, which keeps
     * the rows small for totals the caller adds up.
     */
    @DataPermissionAnon(dataPermissionCode = "mdm_company")
    public List<PurchaseOrder> selectPurchaseOrderSum(PurchaseOrderQueryDTO dto) {
        LambdaQueryWrapper<PurchaseOrder> wrapper = getWrapper(dto);
        wrapper.select(
                PurchaseOrder::getMdmBelongCompanyId,
                PurchaseOrder::getGoodsQty,
                PurchaseOrder::getGiftQty,
                PurchaseOrder::getGoodsTotalMoney,
                PurchaseOrder::getTotInQty,
                PurchaseOrder::getTotInMoney,
                PurchaseOrder::getCounterTotalMoney);
        return list(wrapper);
    }

    /**
     * Each condition's first argument decides whether the clause is added at all. A null or empty
     * string, list or number skips that filter, and an empty DTO yields only isDelete = 0 plus the
     * ordering. The ge and le bounds are inclusive, and the date strings are passed through
     * unchanged. like in MyBatis-Plus matches the value anywhere in the column.
     */
    private LambdaQueryWrapper<PurchaseOrder> getWrapper(PurchaseOrderQueryDTO dto) {
        LambdaQueryWrapper<PurchaseOrder> wrapper = Wrappers.lambdaQuery();
        wrapper.in(CollUtil.isNotEmpty(dto.getPurchaseOrderIds()), PurchaseOrder::getId, dto.getPurchaseOrderIds());
        wrapper.like(StringUtils.isNotEmpty(dto.getPurchasePeriodsCode()), PurchaseOrder::getPurchasePeriodsCode, dto.getPurchasePeriodsCode());
        wrapper.like(StringUtils.isNotEmpty(dto.getConfirmUserName()), PurchaseOrder::getConfirmUserName, dto.getConfirmUserName());
        wrapper.like(StringUtils.isNotEmpty(dto.getCheckUserName()), PurchaseOrder::getCheckUserName, dto.getCheckUserName());
        wrapper.in(CollectionUtils.isNotEmpty(dto.getOrderSourceList()), PurchaseOrder::getOrderSource, dto.getOrderSourceList());
        wrapper.in(CollectionUtils.isNotEmpty(dto.getOrderTypeList()), PurchaseOrder::getOrderType, dto.getOrderTypeList());
        wrapper.eq(StringUtils.isNotEmpty(dto.getStatus()), PurchaseOrder::getStatus, dto.getStatus());
        wrapper.in(CollectionUtils.isNotEmpty(dto.getCheckStatusList()), PurchaseOrder::getCheckStatus, dto.getCheckStatusList());
        wrapper.in(CollectionUtils.isNotEmpty(dto.getConfirmStatusList()), PurchaseOrder::getConfirmStatus, dto.getConfirmStatusList());
        wrapper.in(CollectionUtils.isNotEmpty(dto.getCurrencyList()), PurchaseOrder::getCurrency, dto.getCurrencyList());
        wrapper.in(CollectionUtils.isNotEmpty(dto.getMdmBelongCompanyIdList()), PurchaseOrder::getMdmBelongCompanyId, dto.getMdmBelongCompanyIdList());
        wrapper.ge(StringUtils.isNotEmpty(dto.getOrderDateStart()), PurchaseOrder::getOrderDate, dto.getOrderDateStart());
        wrapper.le(StringUtils.isNotEmpty(dto.getOrderDateEnd()), PurchaseOrder::getOrderDate, dto.getOrderDateEnd());
        wrapper.ge(StringUtils.isNotEmpty(dto.getPredictArrivalDateStart()), PurchaseOrder::getPredictArrivalDate, dto.getPredictArrivalDateStart());
        wrapper.le(StringUtils.isNotEmpty(dto.getPredictArrivalDateEnd()), PurchaseOrder::getPredictArrivalDate, dto.getPredictArrivalDateEnd());
        wrapper.ge(StringUtils.isNotEmpty(dto.getConfirmTimeStart()), PurchaseOrder::getConfirmTime, dto.getConfirmTimeStart());
        wrapper.le(StringUtils.isNotEmpty(dto.getConfirmTimeEnd()), PurchaseOrder::getConfirmTime, dto.getConfirmTimeEnd());
        wrapper.ge(StringUtils.isNotEmpty(dto.getCheckTimeStart()), PurchaseOrder::getCheckTime, dto.getCheckTimeStart());
        wrapper.le(StringUtils.isNotEmpty(dto.getCheckTimeEnd()), PurchaseOrder::getCheckTime, dto.getCheckTimeEnd());
        wrapper.ge(ObjectUtil.isNotNull(dto.getGoodsQtyMin()), PurchaseOrder::getGoodsQty, dto.getGoodsQtyMin());
        wrapper.le(ObjectUtil.isNotNull(dto.getGoodsQtyMax()), PurchaseOrder::getGoodsQty, dto.getGoodsQtyMax());
        wrapper.ge(ObjectUtil.isNotNull(dto.getGiftQtyMin()), PurchaseOrder::getGiftQty, dto.getGiftQtyMin());
        wrapper.le(ObjectUtil.isNotNull(dto.getGiftQtyMax()), PurchaseOrder::getGiftQty, dto.getGiftQtyMax());
        wrapper.in(CollectionUtils.isNotEmpty(dto.getSettlementTypeList()), PurchaseOrder::getSettlementType, dto.getSettlementTypeList());
        wrapper.in(CollectionUtils.isNotEmpty(dto.getWarehousingNoticeStatusList()), PurchaseOrder::getWarehousingNoticeStatus, dto.getWarehousingNoticeStatusList());
        wrapper.like(StringUtils.isNotEmpty(dto.getCreateUserName()), PurchaseOrder::getCreateUserName, dto.getCreateUserName());
        // Creation time comes from the shared base entity, so it is referenced through BaseDo
        // rather than PurchaseOrder.
        wrapper.ge(StringUtils.isNotEmpty(dto.getCreateTimeStart()), BaseDo::getCreateTime, dto.getCreateTimeStart());
        wrapper.le(StringUtils.isNotEmpty(dto.getCreateTimeEnd()), BaseDo::getCreateTime, dto.getCreateTimeEnd());

        List<String> orderCodeList = dto.getOrderCodeList();
        if (CollectionUtils.isNotEmpty(orderCodeList)) {
            // A flag value of 1 gives an exact IN match on the listed codes. Any other value adds
            // one LIKE per code, joined with AND, so every code must occur. For example,
            // ["A1","B2"] needs an orderCode containing both A1 and B2.
            if (dto.getOrderCodeIsFuzzy() == 1) {
                wrapper.in(PurchaseOrder::getOrderCode, orderCodeList);
            } else {
                orderCodeList.forEach(orderCode -> wrapper.and(w -> w.like(PurchaseOrder::getOrderCode, orderCode)));
            }
        }

        List<String> supplierNameList = dto.getSupplierNameList();
        if (CollectionUtils.isNotEmpty(supplierNameList)) {
            // This follows the same rule as order codes. Flag 1 gives an exact IN on supplier
            // names, and anything else requires each name to occur in supplierName.
            if (dto.getSupplierNameIsFuzzy() == 1) {
                wrapper.in(PurchaseOrder::getSupplierName, supplierNameList);
            } else {
                supplierNameList.forEach(supplierName -> wrapper.and(w -> w.like(PurchaseOrder::getSupplierName, supplierName)));
            }
        }
        wrapper.like(StringUtils.isNotEmpty(dto.getRemark()), PurchaseOrder::getRemark, dto.getRemark());
        String returnOrderCode = dto.getPurchaseReturnOrderCode();
        wrapper.like(StringUtils.isNotEmpty(returnOrderCode), PurchaseOrder::getPurchaseReturnOrderCode, returnOrderCode);
        // Soft-deleted rows are always excluded, and the most recently updated orders come first
        // in both the page and the totals list.
        wrapper.eq(PurchaseOrder::getIsDelete, 0)
                .orderByDesc(PurchaseOrder::getUpdateTime);
        return wrapper;
    }

    /**
     * Replaces the order's warehouse rows and allotment-warehouse rows only when the new lists are
     * non-empty. The allotment details themselves are updated by id on every call.
     */
    @Transactional(rollbackFor = Exception.class)
    public void savePurchaseOrderAllotDetail(Long purchaseOrderId, List<PurchaseOrderWarehouse> warehouseList,
                                             List<PurchaseOrderAllotDetail> allotDetailList, List<PurchaseOrderAllotDetailWarehouse> allotDetailWarehouseList) {
        if (CollUtil.isNotEmpty(warehouseList)) {
            purchaseOrderWarehouseService.deleteBatchByPurchaseOrderId(purchaseOrderId);
            purchaseOrderWarehouseService.saveBatch(warehouseList);
        }
        purchaseOrderAllotDetailService.updateBatchById(allotDetailList);
        if (CollUtil.isNotEmpty(allotDetailWarehouseList)) {
            purchaseOrderAllotDetailWarehouseService.deleteBatchByPurchaseOrderId(purchaseOrderId);
            purchaseOrderAllotDetailWarehouseService.saveBatch(allotDetailWarehouseList);
        }
    }

    /**
     * Applies one inbound callback in a single transaction. It updates the order by id, updates
     * allotment details when any are given, always inserts the inbound result, and inserts
     * logistics only when that object is non-null.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void insertOrUpdatePurchaseForSgCallback(PurchaseOrder updatePurchaseOrder, OcPurchaseLogistics insertLogistics, OcPurchaseOrderInResult insertInResult, List<PurchaseOrderAllotDetail> updateBatchDetailList) {
        this.baseMapper.updateById(updatePurchaseOrder);
        if (CollectionUtils.isNotEmpty(updateBatchDetailList)) {
            purchaseOrderAllotDetailService.updateBatchById(updateBatchDetailList);
        }
        ocPurchaseOrderInResultService.save(insertInResult);
        if (insertLogistics != null) {
            ocPurchaseLogisticsService.save(insertLogistics);
        }
    }


    /**
     * Undoes a check. The prepared order and detail entities are written by id, and then
     * checkUserId, checkTime and checkUserName are cleared with an explicit update, because
     * updateById would skip the null values. Warehouse and allotment-warehouse rows are deleted
     * for purchaseOrderIds, which the caller passes separately from the entities' ids.
     */
    @Transactional(rollbackFor = Exception.class)
    public void cancelCheckPurchaseOrder(List<PurchaseOrder> purchaseOrderList, List<PurchaseOrderAllotDetail> detailList, List<Long> purchaseOrderIds) {
        updateBatchById(purchaseOrderList);
        update(Wrappers.<PurchaseOrder>lambdaUpdate()
                .set(PurchaseOrder::getCheckUserId, null)
                .set(PurchaseOrder::getCheckUserName, StringUtils.EMPTY)
                .set(PurchaseOrder::getCheckTime, null)
                .in(BaseDo::getId, purchaseOrderList.stream().map(BaseDo::getId).collect(Collectors.toList())));

        purchaseOrderAllotDetailService.updateBatchById(detailList);
        purchaseOrderWarehouseService.deleteBatchByPurchaseOrderIds(purchaseOrderIds);
        purchaseOrderAllotDetailWarehouseService.deleteBatchByPurchaseOrderIds(purchaseOrderIds);
    }

    /**
     * Undoes a confirmation in the same way. Entities are written first, and then the confirm user
     * id and time are set to NULL and the name to empty. An empty or null list does nothing.
     */
    @Transactional(rollbackFor = Exception.class)
    public void cancelConfirmPurchaseOrder(List<PurchaseOrder> purchaseOrderList) {
        if (CollUtil.isNotEmpty(purchaseOrderList)) {
            updateBatchById(purchaseOrderList);
            update(Wrappers.<PurchaseOrder>lambdaUpdate()
                    .set(PurchaseOrder::getConfirmUserId, null)
                    .set(PurchaseOrder::getConfirmUserName, StringUtils.EMPTY)
                    .set(PurchaseOrder::getConfirmTime, null)
                    .in(BaseDo::getId, purchaseOrderList.stream().map(BaseDo::getId).collect(Collectors.toList())));
        }
    }

    /**
     * Writes the prepared order and goods entities by id. Each list is written only when it is
     * non-empty.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void auditPurchaseOrderAndGoods(List<PurchaseOrder> purchaseOrderList, List<PurchaseOrderGoods> itemList) {
        if (CollectionUtils.isNotEmpty(purchaseOrderList)) {
            updateBatchById(purchaseOrderList);
        }
        if (CollectionUtils.isNotEmpty(itemList)) {
            purchaseOrderGoodsService.updateBatchById(itemList);
        }
    }

    /**
     * Exact match on order codes, returning only live rows (isDelete = 0).
     */
    public List<PurchaseOrder> queryPurchaseOrderListByCode(List<String> orderCodeList) {
        return list(Wrappers.<PurchaseOrder>lambdaQuery()
                .in(PurchaseOrder::getOrderCode, orderCodeList)
                .eq(BaseDo::getIsDelete, 0));
    }

}
