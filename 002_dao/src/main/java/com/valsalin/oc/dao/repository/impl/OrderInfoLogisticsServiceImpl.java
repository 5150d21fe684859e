/*
 * Manages the outbound logistics records of orders. It reads them by order, by logistics id or by
 * sgBillNo, changes their expense and express fields with update wrappers, and writes a whole
 * shipment in one transaction. saveOrderInfoLogistics is the only method that touches other
 * tables. It calls the injected detail, order, item, gift, combination item, outbound-effective
 * and status services in a fixed sequence, so a failure in any of them undoes the rest. The other
 * methods are single queries or updates against this table, or calls to the mapper's custom SQL.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoLogisticsMapper;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.order.OcOrderInfoStatusService;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 出库物流 服务实现类
 * </p>
 *
 */
@Service
public class OrderInfoLogisticsServiceImpl extends ServiceImpl<OrderInfoLogisticsMapper, OrderInfoLogistics> implements OrderInfoLogisticsService {

    /**
     * Used only for the two custom SQL queries, selectLogisticsByQueryOrderInfoDTO and
     * selectNoGenerateArExpense.
     */
    @Autowired
    private OrderInfoLogisticsMapper orderInfoLogisticsMapper;
    @Autowired
    private OrderInfoServiceImpl orderInfoService;
    @Autowired
    private OrderInfoLogisticsDetailsServiceImpl orderInfoLogisticsDetailsService;
    @Autowired
    private OrderInfoItemsServiceImpl orderInfoItemsService;
    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    @Autowired
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
    @Autowired
    private OrderInfoOutEffectiveServiceImpl effectiveService;
    @Autowired
    private OcOrderInfoStatusService ocOrderInfoStatusService;

    /**
     * Filters on the order id and sorts by out audit time, descending, so the most recently
     * audited shipment comes first; selectByOderInfoId runs the same filter without the sort.
     */
    public List<OrderInfoLogistics> getOrderInfoLogisticsByOrderId(Long orderInfoId) {
        LambdaQueryWrapper<OrderInfoLogistics> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoLogistics::getOcOrderInfoId, orderInfoId).orderByDesc(OrderInfoLogistics::getOutAuditTime);
        return this.list(queryWrapper);
    }

    public List<OrderInfoLogistics> getOrderInfoLogisticsByOrderIds(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfoLogistics> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(OrderInfoLogistics::getOcOrderInfoId, orderInfoIds).orderByDesc(OrderInfoLogistics::getOutAuditTime);
        return this.list(queryWrapper);
    }

    /**
     * Writes one shipment as a unit, in this order: the logistics header, its detail rows, the
     * updated order, the optional item, gift, combination and outbound-effective batches, and
     * finally the status log entry. Because of rollbackFor = Exception.class, a checked or
     * unchecked exception from any step rolls back everything written before it. Null or empty
     * optional lists are skipped by CollUtil.isNotEmpty, while the header, the details, the order
     * and the status entry are always written.
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveOrderInfoLogistics(OrderInfoLogistics orderLogistics, List<OrderInfoLogisticsDetails> list, OrderInfo orderInfo
            , List<OrderInfoItems> itemsList, List<OrderInfoItemsGift> giftList, List<OrderInfoItemsDetails> itemsDetailsList, List<OrderInfoOutEffective> effectiveList,OcOrderInfoStatus ocOrderInfoStatus) {

        this.save(orderLogistics);
        orderInfoLogisticsDetailsService.saveBatch(list);
        orderInfoService.updateById(orderInfo);

        //更新商品
        if (CollUtil.isNotEmpty(itemsList)) {
            orderInfoItemsService.updateBatchById(itemsList);
        }
        //更新赠品
        if (CollUtil.isNotEmpty(giftList)) {
            orderInfoItemsGiftService.updateBatchById(giftList);
        }
        //更新组合装
        if (CollUtil.isNotEmpty(itemsDetailsList)) {
            orderInfoItemsDetailsService.updateBatchById(itemsDetailsList);
        }
        //插入出库有效
        if (CollUtil.isNotEmpty(effectiveList)) {
            effectiveService.saveBatch(effectiveList);
        }
        //订单日志
        ocOrderInfoStatusService.save(ocOrderInfoStatus);
    }

    @Override
    public List<OrderInfoLogistics> selectByOderInfoId(Long orderInfoId) {
        LambdaQueryWrapper<OrderInfoLogistics> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoLogistics::getOcOrderInfoId, orderInfoId);
        return this.list(queryWrapper);
    }

    /**
     * When orderLogisticsIds is null or empty, the id filter is dropped and every logistics record
     * of the order is returned; otherwise only the listed ids that also belong to the order are
     * returned.
     */
    @Override
    public List<OrderInfoLogistics> selectOrderInfoLogisticsByLogisticsIds(Long orderInfoId, List<Long> orderLogisticsIds) {
        LambdaQueryWrapper<OrderInfoLogistics> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoLogistics::getOcOrderInfoId, orderInfoId);
        queryWrapper.in(CollUtil.isNotEmpty(orderLogisticsIds), OrderInfoLogistics::getId, orderLogisticsIds);
        return this.list(queryWrapper);
    }

    /**
     * Deletes every logistics record of the order; the detail rows in their own table are not
     * touched here.
     */
    @Override
    public void removeByOrderId(Long orderInfoId) {
        LambdaQueryWrapper<OrderInfoLogistics> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoLogistics::getOcOrderInfoId, orderInfoId);
        this.remove(queryWrapper);
    }

    /**
     * Marks each listed record by setting isGenerateArExpense to the string "1" in a single
     * UPDATE; no other column changes.
     */
    @Override
    public void updateOrderToSaveExpense(List<Long> orderLogisticsIds) {
        LambdaUpdateWrapper<OrderInfoLogistics> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(OrderInfoLogistics::getId, orderLogisticsIds);
        updateWrapper.set(OrderInfoLogistics::getIsGenerateArExpense, "1");
        this.update(updateWrapper);
    }

    @Override
    public List<OrderInfoLogistics> selectOrderInfoBySgBillNo(String sgBillNo) {
        LambdaQueryWrapper<OrderInfoLogistics> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoLogistics::getSgBillNo, sgBillNo);
        return this.list(queryWrapper);
    }

    /**
     * Rows whose confirm status is the string "2"; selectHasSignList runs the same query with "3".
     */
    @Override
    public List<OrderInfoLogistics> selectWaitForSignList() {
        LambdaQueryWrapper<OrderInfoLogistics> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoLogistics::getConfirmStatus, "2");
        return this.list(queryWrapper);
    }

    @Override
    public List<OrderInfoLogistics> selectHasSignList() {
        LambdaQueryWrapper<OrderInfoLogistics> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoLogistics::getConfirmStatus, "3");
        return this.list(queryWrapper);
    }

    public List<OrderInfoLogistics> selectLogisticsByQueryOrderInfoDTO(QueryOrderInfoDTO dto) {
        return orderInfoLogisticsMapper.selectLogisticsByQueryOrderInfoDTO(dto);
    }

    /**
     * Same filter as getOrderInfoLogisticsByOrderIds, but without the ordering by audit time.
     */
    public List<OrderInfoLogistics> queryLogisticsByOrderInfoIds(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfoLogistics> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(OrderInfoLogistics::getOcOrderInfoId, orderInfoIds);
        return this.list(queryWrapper);
    }

    /**
     * Same query as selectOrderInfoBySgBillNo.
     */
    public List<OrderInfoLogistics> selectBySgBillNo(String billNo) {
        LambdaQueryWrapper<OrderInfoLogistics> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoLogistics::getSgBillNo, billNo);
        return this.list(queryWrapper);
    }

    /**
     * The selection criteria live entirely in the mapper's SQL.
     */
    public List<OrderInfoLogistics> selectNoGenerateArExpense() {
        return orderInfoLogisticsMapper.selectNoGenerateArExpense();
    }

    /**
     * Sets the express number, code and name on every record with the given sgBillNo. The argument
     * order differs from the column order: logisticNumber goes to the express number,
     * logisticsCode to the express code and logisticsName to the express name. If no row matches,
     * nothing changes.
     */
    public void updateBySgBillNo(String ggBillNo, String logisticsCode, String logisticsName, String logisticNumber) {
        LambdaUpdateWrapper<OrderInfoLogistics> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(OrderInfoLogistics::getSgBillNo, ggBillNo);
        updateWrapper.set(OrderInfoLogistics::getExpressNo, logisticNumber);
        updateWrapper.set(OrderInfoLogistics::getExpressCode, logisticsCode);
        updateWrapper.set(OrderInfoLogistics::getExpressName, logisticsName);
        this.update(updateWrapper);
    }

}
