/*
 * Applies a warehouse inbound-result message to a purchase order. The message's item quantities
 * and settlement amounts are added to the order totals, to its per-SKU allotment rows and to a new
 * inbound-result record, plus a logistics record when a tracking number is present; all of these
 * are saved in one service call. oaCallback drives the flow under a Redis lock keyed by the source
 * bill number and builds each update object with the private builders. It then asks the finance
 * adapter to create payable expense lines and writes an order log. Replacement SKUs from the
 * allotment-warehouse table are mapped back to their original SKU in both the allotment and the
 * expense steps.
 */
package com.valsalin.oc.service.callback;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.fc.model.dto.ap.FcApExpenseBillSaveDTO;
import com.valsalin.fc.model.dto.ap.FcApExpenseSaveDTO;
import com.valsalin.fc.model.enums.FcApExpenseEnum;
import com.valsalin.fc.model.enums.FcFpRegisterEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.PurchaseOrderAllotDetailService;
import com.valsalin.oc.dao.repository.PurchaseOrderAllotDetailWarehouseService;
import com.valsalin.oc.dao.repository.PurchaseOrderGiftService;
import com.valsalin.oc.dao.repository.PurchaseOrderGoodsService;
import com.valsalin.oc.dao.repository.PurchaseOrderService;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetail;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetailWarehouse;
import com.valsalin.oc.model.entity.PurchaseOrderGift;
import com.valsalin.oc.model.entity.PurchaseOrderGoods;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogistics;
import com.valsalin.oc.model.entity.purchase.OcPurchaseOrderInResult;
import com.valsalin.oc.service.adapter.fc.FcApAdapter;
import com.valsalin.oc.service.business.purchase.OcPurchaseLogBiz;
import com.valsalin.oc.service.enums.OcPurchaseOrderEnum;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.oc.service.util.OcUserUtil;
import com.valsalin.sg.warehouse.api.model.vo.ResultItemMqBackVo;
import com.valsalin.sg.warehouse.api.model.vo.ResultMqBackVo;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class OcPurchaseInCallBack implements MqCallBack {

    private static final Logger log = LoggerFactory.getLogger(OcPurchaseInCallBack.class);

    @Resource
    private IdSequenceGenerator idSequenceGenerator;
    @Resource
    private PurchaseOrderService purchaseOrderService;
    @Resource
    private PurchaseOrderAllotDetailService allotDetailService;
    @Resource
    private PurchaseOrderAllotDetailWarehouseService allotDetailWarehouseService;
    @Resource
    private OrderLogApi orderLogApi;
    @Resource
    private FcApAdapter fcApAdapter;
    @Resource
    private PurchaseOrderGoodsService goodsService;
    @Resource
    private PurchaseOrderGiftService giftService;
    @Resource
    private OcPurchaseLogBiz ocPurchaseLogBiz;

    /**
     * The message body is JSON with a "param" object parsed as ResultMqBackVo and a "user" object
     * parsed as LoginUserInfo; processInstanceId and status are only logged.
     */
    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isInfoEnabled()) {
            log.info("采购入库回写服务入参, processInstanceId:{}, status:{}, messageBody:{}", processInstanceId, status, result);
        }
        Assert.notNull(result, "消息体为空，请检查！");
        JSONObject jsonObject = JSONObject.parseObject(result);
        ResultMqBackVo mqBackVo = JSONObject.parseObject(jsonObject.getString("param"), ResultMqBackVo.class);
        LoginUserInfo user = JSONObject.parseObject(jsonObject.getString("user"), LoginUserInfo.class);

        // Manually finished notices return before the lock is taken, so they change nothing.
        if (mqBackVo.isManualFinish()) {
            if (log.isDebugEnabled()) {
                log.debug("入库通知单完成按钮触发,不作处理...");
            }
            return;
        }

        // One lock per source bill number serializes concurrent callbacks for the same order,
        // since each callback reads the current totals and writes back sums; the prefix and the
        // number are joined with no separator.
        String lockKey = "oc:oc_purchase_order" + mqBackVo.getSourceBillNo();
        RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "当前单据正在操作中，请稍后重试...");
        // Validation runs inside the try, so a failed assertion still reaches the finally block
        // that releases the lock.
        try {
            Long sourceBillId = mqBackVo.getSourceBillId();
            Assert.notNull(sourceBillId, "采购入库回写服务订单id为空，请检查！");
            Assert.isTrue(CollectionUtils.isNotEmpty(mqBackVo.getItemList()), "采购入库回写服务订单明细为空，请检查！");

            PurchaseOrder purchaseOrder = purchaseOrderService.getById(sourceBillId);
            Assert.notNull(purchaseOrder, "当前采购订单[" + mqBackVo.getSourceBillNo() + "]不存在，请检查！");
            // An order already in the completed status refuses any further inbound quantities.
            Assert.isTrue(!OcPurchaseOrderEnum.StatusEnum.STATUS_YES.getValue().equals(purchaseOrder.getStatus()), "当前采购订单已完成，不允许回写入库数量！");

            // Quantities are summed as BigDecimal and truncated once at the end: items of 1.5 and
            // 1.2 give 2.7, which is stored as 2.
            int totQtyIn = mqBackVo.getItemList().stream().map(ResultItemMqBackVo::getQtyIn).reduce(BigDecimal.ZERO,BigDecimal::add).intValue();
            BigDecimal totInMoney = mqBackVo.getItemList().stream().map(ResultItemMqBackVo::getSettlementPrice).reduce(BigDecimal.ZERO, BigDecimal::add);

            List<PurchaseOrderAllotDetail> allotDetailList = allotDetailService.getBaseMapper().selectList(new QueryWrapper<PurchaseOrderAllotDetail>().lambda().eq(PurchaseOrderAllotDetail::getOcPurchaseOrderId, sourceBillId));
            Assert.isTrue(CollectionUtils.isNotEmpty(allotDetailList), "采购订单分配明细为空，请检查！");
            // Collectors.toMap throws IllegalStateException if two allotment rows share a SKU
            // code, so each SKU must have at most one allotment row per order.
            Map<String, PurchaseOrderAllotDetail> detailMap = allotDetailList.stream().collect(Collectors.toMap(PurchaseOrderAllotDetail::getPsSkuCode, Function.identity()));

            // The four objects are only built here; nothing is written until the single
            // persistence call below, which receives the logistics object as null when the message
            // has no tracking number.
            PurchaseOrder updatePurchaseOrder = getPurchaseOrder(user, purchaseOrder, totQtyIn, totInMoney);
            List<PurchaseOrderAllotDetail> updateBatchDetailList = getPurchaseOrderAllotDetail(user, sourceBillId, detailMap, mqBackVo.getItemList());
            OcPurchaseLogistics insertLogistics = getOcPurchaseLogistics(user, mqBackVo, totQtyIn);
            OcPurchaseOrderInResult insertInResult = getOcPurchaseOrderInResult(user, mqBackVo, purchaseOrder.getGoodsQty(), totQtyIn);

            purchaseOrderService.insertOrUpdatePurchaseForSgCallback(updatePurchaseOrder, insertLogistics, insertInResult, updateBatchDetailList);
            // Expense creation catches its own failures and records them, so a finance-side error
            // does not undo the inbound write-back already saved.
            createFcApExpense(user, purchaseOrder, mqBackVo);
            SaveLogDTO dto=new SaveLogDTO();
            dto.setIdName(String.valueOf(purchaseOrder.getId()));
            dto.setBizType("7");
            dto.setValue("入库结果单审核回写");
            orderLogApi.saveLog(dto);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("采购入库服务异常:{}",Throwables.getStackTraceAsString(e));
            AssertUtils.throwMsg(e.getMessage());
        } finally {
            OcRedisLockUtil.unlock(lock, lockKey, log, getClass().getName());
        }
    }

    /**
     * 回写采购订单
     */
    private PurchaseOrder getPurchaseOrder(LoginUserInfo user, PurchaseOrder purchaseOrder, Integer totQtyIn, BigDecimal totInMoney) {
        // A fresh entity carrying only the id and the changed columns is returned, so the update
        // touches only inbound totals, status and the audit fields set by OcUserUtil.
        PurchaseOrder updatePurchaseOrder = new PurchaseOrder();
        updatePurchaseOrder.setId(purchaseOrder.getId());
        // 1、统计入库数量
        int newTotInQty = purchaseOrder.getTotInQty() + totQtyIn;
        updatePurchaseOrder.setTotInQty(newTotInQty);
        //2、如果入库数量 = 采购总数（包含赠品），则更新采购单状态为已完成
        if(newTotInQty == (purchaseOrder.getGoodsQty() + purchaseOrder.getGiftQty()) ){
            updatePurchaseOrder.setStatus(OcPurchaseOrderEnum.StatusEnum.STATUS_YES.getValue());
        }
        //3、采购单累积入库金额
        updatePurchaseOrder.setTotInMoney(purchaseOrder.getTotInMoney()!=null?purchaseOrder.getTotInMoney().add(totInMoney): totInMoney);

        return OcUserUtil.setUpdateBaseDaoSystemValue(updatePurchaseOrder, user);
    }

    /**
     * 回写分配明细的入库数量和金额，替换sku按原sku累加到降级入库字段
     */
    private List<PurchaseOrderAllotDetail> getPurchaseOrderAllotDetail(LoginUserInfo user, Long purchaseId, Map<String, PurchaseOrderAllotDetail> detailMap, List<ResultItemMqBackVo> itemMqBackVoList) {
        // Only warehouse rows whose skuType is not "1" are treated as replacement SKUs; they are
        // grouped by the replacement SKU code, and the first row of each group supplies the
        // original SKU.
        List<PurchaseOrderAllotDetailWarehouse> detailWarehouses = allotDetailWarehouseService.list(new QueryWrapper<PurchaseOrderAllotDetailWarehouse>().lambda().eq(PurchaseOrderAllotDetailWarehouse::getOcPurchaseOrderId, purchaseId));
        Map<String, List<PurchaseOrderAllotDetailWarehouse>> warehouseMap = detailWarehouses.stream().filter(o->!"1".equals(o.getSkuType())).collect(Collectors.groupingBy(PurchaseOrderAllotDetailWarehouse::getPsSkuCode));
        // hashMap is keyed by the SKU code after remapping, so several message items that land on
        // the same allotment row produce one update object.
        HashMap<String, PurchaseOrderAllotDetail> hashMap = Maps.newHashMap();
        for (ResultItemMqBackVo itemMqBackVo : itemMqBackVoList) {
            String skuCode = itemMqBackVo.getPsCSkuEcode();
            // Items that match neither an allotment SKU nor a replacement SKU, and items with zero
            // or negative quantity, are skipped without error.
            if(!detailMap.containsKey(skuCode) && !warehouseMap.containsKey(skuCode)){continue;}
            if(itemMqBackVo.getQtyIn().compareTo(BigDecimal.ZERO)<=0){continue;}
            PurchaseOrderAllotDetailWarehouse detailWarehouse=null;
            if(warehouseMap.containsKey(skuCode)){
                detailWarehouse=warehouseMap.get(skuCode).get(0);
                // From here on, skuCode is the original SKU, so the lookup below finds the
                // original allotment row.
                skuCode=detailWarehouse.getOrigSkuCode();
            }
            int backQtyIn=itemMqBackVo.getQtyIn().intValue();
            //入库结算金额，为空按0处理
            BigDecimal settlementPrice=(itemMqBackVo.getSettlementPrice()!=null) ? itemMqBackVo.getSettlementPrice() : BigDecimal.ZERO;
            PurchaseOrderAllotDetail allotDetail;
            // A second item for the same SKU builds on the pending update object instead of the
            // stored row: a stored storageQty of 5 with items of 3 and then 2 gives 8, then 10.
            if(hashMap.containsKey(skuCode)){
                allotDetail=hashMap.get(skuCode);
            }else{
                allotDetail=detailMap.get(skuCode);
            }
            PurchaseOrderAllotDetail updateAllotDetail = new PurchaseOrderAllotDetail();
            updateAllotDetail.setId(allotDetail.getId());
            // Replacement-SKU quantities and money go to the degraded-storage fields and direct
            // ones to the normal storage fields; null stored values count as zero.
            if(detailWarehouse!=null){
                int degStorageQty= allotDetail.getDegStorageQty()!=null ? allotDetail.getDegStorageQty() : 0;
                BigDecimal degStorageMoney= allotDetail.getDegStorageMoney()!=null ? allotDetail.getDegStorageMoney() : BigDecimal.ZERO;
                updateAllotDetail.setDegStorageQty(degStorageQty + backQtyIn);
                updateAllotDetail.setDegStorageMoney(degStorageMoney.add(settlementPrice));
            }else{
                int storageQty= allotDetail.getStorageQty() != null ? allotDetail.getStorageQty() : 0;
                BigDecimal storageMoney= allotDetail.getStorageMoney()!=null ? allotDetail.getStorageMoney() : BigDecimal.ZERO;
                updateAllotDetail.setStorageQty(storageQty + backQtyIn);
                updateAllotDetail.setStorageMoney(storageMoney.add(settlementPrice));
            }
            OcUserUtil.setUpdateBaseDaoSystemValue(updateAllotDetail, user);
            hashMap.put(skuCode, updateAllotDetail);
        }
        // Each allotment row appears once in the returned list, whatever the number of items that
        // touched it.
        return Lists.newArrayList(hashMap.values());
    }

    /**
     * 构建物流信息，无物流单号时返回null
     */
    private OcPurchaseLogistics getOcPurchaseLogistics(LoginUserInfo user, ResultMqBackVo mqBackVo, Integer totQtyIn) {
        // An empty or null tracking number means no logistics record, and the caller passes that
        // null on to the persistence call.
        String logisticNumber = mqBackVo.getLogisticNumber();
        if (StringUtils.isNotEmpty(logisticNumber)) {
            OcPurchaseLogistics logistics = new OcPurchaseLogistics();
            // New ids come from the sequence generator per entity class; skuQty is the truncated
            // total of the whole message, not a per-SKU count.
            logistics.setId(idSequenceGenerator.generateId(OcPurchaseLogistics.class));
            logistics.setOcPurchaseId(mqBackVo.getSourceBillId());
            logistics.setType(OcPurchaseOrderEnum.PurchaseTypeEnum.PURCHASE.getValue());
            logistics.setExpressNo(logisticNumber);
            logistics.setLogisticsId(mqBackVo.getCpCLogisticsId());
            logistics.setLogisticsCode(mqBackVo.getCpCLogisticsEcode());
            logistics.setLogisticsName(mqBackVo.getCpCLogisticsEname());
            logistics.setSkuQty(totQtyIn);
            return OcUserUtil.setInsertBaseDaoSystemValue(logistics,user);
        }
        return null;
    }

    /**
     * 构建入库结果单信息
     */
    private OcPurchaseOrderInResult getOcPurchaseOrderInResult(LoginUserInfo user, ResultMqBackVo mqBackVo, Integer totQty, Integer totQtyIn) {
        // totQty is the order's goods quantity without gifts, while totQtyIn is this message's
        // truncated inbound total; the record links the order id to the warehouse result's id and
        // bill number.
        OcPurchaseOrderInResult ocPurchaseOrderInResult = new OcPurchaseOrderInResult();
        ocPurchaseOrderInResult.setId(idSequenceGenerator.generateId(OcPurchaseOrderInResult.class));
        ocPurchaseOrderInResult.setOcPurchaseOrderId(mqBackVo.getSourceBillId());
        ocPurchaseOrderInResult.setSgInResultId(mqBackVo.getId());
        ocPurchaseOrderInResult.setSgInResultBillNo(mqBackVo.getBillNo());
        ocPurchaseOrderInResult.setTotQty(totQty);
        ocPurchaseOrderInResult.setTotQtyIn(totQtyIn);
        return OcUserUtil.setInsertBaseDaoSystemValue(ocPurchaseOrderInResult,user);
    }

    /**
     * 自动生成对应的应付费用
     */
    private void createFcApExpense(LoginUserInfo user, PurchaseOrder purchaseOrder, ResultMqBackVo mqBackVo) {
        // saveDTO stays null if a failure happens before the request is built, and that null is
        // what the failure log then receives.
        FcApExpenseBillSaveDTO saveDTO=null;
        try {
            List<ResultItemMqBackVo> backList = mqBackVo.getItemList();
            List<String> skuCodeList = backList.stream().map(ResultItemMqBackVo::getPsCSkuEcode).collect(Collectors.toList());
            List<PurchaseOrderAllotDetailWarehouse> detailWarehouses = allotDetailWarehouseService.list(new QueryWrapper<PurchaseOrderAllotDetailWarehouse>().lambda().eq(PurchaseOrderAllotDetailWarehouse::getOcPurchaseOrderId, purchaseOrder.getId()));
            Map<String,List<PurchaseOrderAllotDetailWarehouse>> warehouseMap=detailWarehouses.stream().filter(o->!"1".equals(o.getSkuType())).collect(Collectors.groupingBy(PurchaseOrderAllotDetailWarehouse::getPsSkuCode));
            // When replacement SKUs exist, all their original SKU codes are appended to the lookup
            // list, so goods lines can be found for remapped items.
            if(MapUtils.isNotEmpty(warehouseMap)){
                Map<String,List<PurchaseOrderAllotDetailWarehouse>> origSkuMap=detailWarehouses.stream().filter(o->!"1".equals(o.getSkuType())).collect(Collectors.groupingBy(PurchaseOrderAllotDetailWarehouse::getOrigSkuCode));
                skuCodeList.addAll(Lists.newArrayList(origSkuMap.keySet()));
            }

            // goodsMap holds goods lines with gift quantities merged in, as built by
            // queryGoodsList.
            Map<String, PurchaseOrderGoods> goodsMap = queryGoodsList(purchaseOrder.getId(), skuCodeList);
            AssertUtils.notNull(goodsMap, "采购订单商品为空，请检查！");

            List<FcApExpenseSaveDTO> dtoList = Lists.newArrayList();
            // Unlike the allotment step, every message item becomes an expense line here,
            // including items with zero quantity.
            for (ResultItemMqBackVo itemMqBackVo : backList) {
                PurchaseOrderAllotDetailWarehouse detailWarehouse=null;
                String skuCode=itemMqBackVo.getPsCSkuEcode();
                if(warehouseMap.containsKey(skuCode)){
                    detailWarehouse=warehouseMap.get(skuCode).get(0);
                    skuCode=detailWarehouse.getOrigSkuCode();
                }
                FcApExpenseSaveDTO expenseSaveDTO = new FcApExpenseSaveDTO();
                PurchaseOrderGoods orderGoods = goodsMap.get(skuCode);
                // Fields come from the original SKU's goods line first; for a replacement SKU, the
                // SKU id, code and name are then overwritten with the replacement's values.
                BeanConvertUtil.copyProperties(orderGoods, expenseSaveDTO);
                if(detailWarehouse!=null){
                    expenseSaveDTO.setPsSkuId(detailWarehouse.getPsSkuId());
                    expenseSaveDTO.setPsSkuCode(detailWarehouse.getPsSkuCode());
                    expenseSaveDTO.setPsSkuName(detailWarehouse.getPsSkuName());
                }
                expenseSaveDTO.setPsSkuThirdWmsCode(orderGoods.getPsWmsSkuThirdCode());
                expenseSaveDTO.setBillDate(mqBackVo.getInTime());
                expenseSaveDTO.setAuditDate(mqBackVo.getAuditTime());
                expenseSaveDTO.setOrderDate(purchaseOrder.getOrderDate());
                expenseSaveDTO.setOrderAuditDate(purchaseOrder.getCheckTime());
                expenseSaveDTO.setMdmBelongCompanyId(purchaseOrder.getMdmBelongCompanyId());
                expenseSaveDTO.setMdmBelongCompanyName(purchaseOrder.getMdmBelongCompanyName());
                expenseSaveDTO.setSettlementType(FcFpRegisterEnum.SettlementTypeEnum.SUPPLIER.getValue());
                expenseSaveDTO.setSourceBill(FcApExpenseEnum.SourceBillEnum.PURCHASE.getValue());
                expenseSaveDTO.setSourceBillType(purchaseOrder.getOrderType());
                expenseSaveDTO.setSourceBillId(purchaseOrder.getId());
                expenseSaveDTO.setSourceBillNo(purchaseOrder.getOrderCode());
                expenseSaveDTO.setSettlementId(purchaseOrder.getSupplierId());
                expenseSaveDTO.setSettlementCode(purchaseOrder.getSupplierCode());
                expenseSaveDTO.setSettlementName(purchaseOrder.getSupplierName());
                // orderQty is the goods line's purchase quantity after gift merging, so goods of
                // 100 plus a gift of 10 gives 110.
                expenseSaveDTO.setOrderQty(orderGoods.getPurchaseQty());
                expenseSaveDTO.setSettlementQty(itemMqBackVo.getQtyIn());
                expenseSaveDTO.setCurrency(purchaseOrder.getCurrency());
                expenseSaveDTO.setSgInResultId(mqBackVo.getId());
                expenseSaveDTO.setSgInResultNo(mqBackVo.getBillNo());
                expenseSaveDTO.setSettlementMoney(itemMqBackVo.getSettlementPrice());
                expenseSaveDTO.setInPrice(itemMqBackVo.getPriceCostActual());
                expenseSaveDTO.setInMoney(itemMqBackVo.getAmtPriceCostActual());
                // Cost price and cost money are set to null after the bean copy, so values copied
                // from the goods line are not sent.
                expenseSaveDTO.setPsCostPrice(null);
                expenseSaveDTO.setPsCostMoney(null);
                dtoList.add(expenseSaveDTO);
            }

            saveDTO = new FcApExpenseBillSaveDTO();
            saveDTO.setUserInfo(user);
            saveDTO.setList(dtoList);
            ApiResponse<Void> response = fcApAdapter.createFcApExpense(saveDTO);
            // A failed response is not thrown; it is recorded through the purchase log with the
            // response description, the message and the request.
            if (!response.isSuccess()) {
                ocPurchaseLogBiz.insertPurchaseLog(user, OcPurchaseOrderEnum.PurchaseTypeEnum.PURCHASE.getValue(), mqBackVo.getSourceBillNo(), mqBackVo.getBillNo(), response.getDesc(), mqBackVo, null, saveDTO);

            }
        } catch (Exception e) {
            log.error("采购入库回写服务生成应付费用异常,异常信息:{}", AssertUtils.getExceptionMsg(e));
            String errMessage = e.getMessage();
            // Messages of 1000 characters or more are cut to their first 999 characters before
            // logging, so a 1500-character message is stored as 999 characters.
            errMessage = (errMessage != null && errMessage.length() >= 1000) ? errMessage.substring(0, 999) : errMessage;
            ocPurchaseLogBiz.insertPurchaseLog(user, OcPurchaseOrderEnum.PurchaseTypeEnum.PURCHASE.getValue(), mqBackVo.getSourceBillNo(), mqBackVo.getBillNo(), errMessage, mqBackVo, null, saveDTO);
        }
    }

    /**
     * 查询采购订单商品（合并赠品数量）
     */
    private Map<String, PurchaseOrderGoods> queryGoodsList(Long purchaseId, List<String> skuCodeList) {
        // An empty SKU list returns an empty map without querying, which also avoids building an
        // empty IN condition.
        Map<String, PurchaseOrderGoods> goodsMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(skuCodeList)) {
            LambdaQueryWrapper<PurchaseOrderGoods> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(PurchaseOrderGoods::getOcPurchaseOrderId, purchaseId);
            queryWrapper.in(PurchaseOrderGoods::getPsSkuCode, skuCodeList);
            List<PurchaseOrderGoods> goodsList = goodsService.list(queryWrapper);
            if (CollectionUtils.isNotEmpty(goodsList)) {
                // Goods lines are keyed by SKU code; toMap throws if the same order has two goods
                // lines with one SKU.
                goodsMap = goodsList.stream().collect(Collectors.toMap(PurchaseOrderGoods::getPsSkuCode, Function.identity()));
            }
            LambdaQueryWrapper<PurchaseOrderGift> giftQueryWrapper = new LambdaQueryWrapper<>();
            giftQueryWrapper.eq(PurchaseOrderGift::getOcPurchaseOrderId, purchaseId);
            giftQueryWrapper.in(PurchaseOrderGift::getPsSkuCode, skuCodeList);
            List<PurchaseOrderGift> giftList = giftService.list(giftQueryWrapper);
            if (CollectionUtils.isNotEmpty(giftList)) {
                for (PurchaseOrderGift orderGift : giftList) {
                    PurchaseOrderGoods orderGoods;
                    // A gift for a SKU already among the goods adds its quantity to that goods
                    // entity in place; a gift-only SKU becomes a new goods object copied from the
                    // gift, so gift items also find a goods line for their expense.
                    if (goodsMap.containsKey(orderGift.getPsSkuCode())) {
                        orderGoods = goodsMap.get(orderGift.getPsSkuCode());
                        orderGoods.setPurchaseQty(orderGoods.getPurchaseQty() + orderGift.getPurchaseQty());
                    } else {
                        orderGoods = new PurchaseOrderGoods();
                        BeanConvertUtil.copyProperties(orderGift,orderGoods);
                    }
                    goodsMap.put(orderGift.getPsSkuCode(), orderGoods);
                }
            }
        }
        return goodsMap;
    }
}
