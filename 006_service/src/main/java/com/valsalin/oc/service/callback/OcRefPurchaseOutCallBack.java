/*
 * Handles the warehouse message sent when goods for a purchase return order leave stock.
 * oaCallback parses the JSON body into the bill and the acting user, locks on the source bill
 * number and checks the return order. It then builds update and insert entities in memory: the
 * order header (marked complete once every unit has shipped), each goods row's cumulative
 * delivered quantity, logistics rows grouped by tracking number, and an out-result record. After
 * that it posts payable expense lines to the finance service, saves an order log and hands all
 * entities to resultService in one call. The goods list is loaded once, shared by the helper
 * methods and changed by one of them, so their call order matters.
 */
package com.valsalin.oc.service.callback;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.valsalin.fc.model.dto.ap.FcApExpenseBillSaveDTO;
import com.valsalin.fc.model.dto.ap.FcApExpenseSaveDTO;
import com.valsalin.fc.model.enums.FcApExpenseEnum;
import com.valsalin.fc.model.enums.FcFpRegisterEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.impl.purchase.OcPurchaseReturnOrderOutResultServiceImpl;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderGoodsService;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderService;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogistics;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogisticsItem;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrder;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderOutResult;
import com.valsalin.oc.service.adapter.fc.FcApAdapter;
import com.valsalin.oc.service.business.purchase.OcPurchaseLogBiz;
import com.valsalin.oc.service.enums.OcPurchaseOrderEnum;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.oc.service.util.OcUserUtil;
import com.valsalin.sg.warehouse.api.model.vo.OutResultDeliveryMqVo;
import com.valsalin.sg.warehouse.api.model.vo.OutResultItemMqVo;
import com.valsalin.sg.warehouse.api.model.vo.OutResultMqBackBillVo;
import com.valsalin.sg.warehouse.api.model.vo.OutResultMqVo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 采购退货出库回写服务
 */
@Slf4j
@Service
public class OcRefPurchaseOutCallBack implements MqCallBack {

    /**
     * Supplies ids for the new out-result, logistics and logistics item rows created on each
     * callback.
     */
    private final IdSequenceGenerator idSequenceGenerator;
    /**
     * Loads the return order header by the id carried in the message.
     */
    private final PurchaseReturnOrderService purchaseOrderService;
    private final PurchaseReturnOrderGoodsService goodsService;
    /**
     * Receives every entity built in oaCallback in one call at the end.
     */
    private final OcPurchaseReturnOrderOutResultServiceImpl resultService;
    private final OrderLogApi orderLogApi;
    /**
     * Sends the built expense bill to the finance side; a failed response is logged, not thrown.
     */
    private final FcApAdapter fcApAdapter;
    /**
     * Records expense creation failures together with the message and the request that was built.
     */
    private final OcPurchaseLogBiz ocPurchaseLogBiz;

    /**
     * Takes every collaborator through the constructor so the fields can stay final.
     */
    public OcRefPurchaseOutCallBack(PurchaseReturnOrderService purchaseOrderService,
                                    PurchaseReturnOrderGoodsService goodsService,
                                    IdSequenceGenerator idSequenceGenerator,
                                    OcPurchaseReturnOrderOutResultServiceImpl resultService,
                                    OrderLogApi orderLogApi,
                                    FcApAdapter fcApAdapter,
                                    OcPurchaseLogBiz ocPurchaseLogBiz) {
        this.purchaseOrderService = purchaseOrderService;
        this.goodsService = goodsService;
        this.idSequenceGenerator = idSequenceGenerator;
        this.resultService = resultService;
        this.orderLogApi = orderLogApi;
        this.fcApAdapter = fcApAdapter;
        this.ocPurchaseLogBiz = ocPurchaseLogBiz;
    }

    /**
     * Entry point for the warehouse out-result message. processInstanceId and status are only
     * logged, and result must be JSON holding a "param" bill and a "user" object.
     */
    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isInfoEnabled()) {
            log.info("采购退货出库回写服务入参, processInstanceId:{}, status:{}, messageBody:{}", processInstanceId, status, result);
        }

        // A null body fails here, before any lock is taken.
        Assert.notNull(result, "消息体为空，请检查！");
        JSONObject jsonObject = JSONObject.parseObject(result);
        OutResultMqBackBillVo mqBackVo = JSONObject.parseObject(jsonObject.getString("param"), OutResultMqBackBillVo.class);
        LoginUserInfo user = JSONObject.parseObject(jsonObject.getString("user"), LoginUserInfo.class);
        // Manual completion messages end here without locking or writing anything.
        if (mqBackVo.getIsManualFinish()) {
            if (log.isDebugEnabled()) {
                log.debug("出库通知单完成按钮触发,不作处理...");
            }
            return;
        }
        // Keyed by the source bill number so that two callbacks for the same return order run one
        // at a time. The lock is taken before the try, so the finally block only runs once the
        // lock is held.
        String lockKey = "oc:oc_purchase_return_order" + mqBackVo.getSourceBillNo();
        RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "当前单据正在操作中，请稍后重试...");
        try {
            //采购退货出库回写
            OutResultMqVo main = mqBackVo.getMain();
            // The bill id and at least one item line are required; a failed check throws, and the
            // catch below passes its message on.
            Assert.isTrue(main != null && main.getSourceBillId() != null, "采购退货出库回写服务订单id为空，请检查！");
            Assert.isTrue(CollectionUtils.isNotEmpty(mqBackVo.getItemList()), "采购退货出库回写服务订单明细为空，请检查！");
            //采购退货单更新
            Long returnOrderId = main.getSourceBillId();
            OcPurchaseReturnOrder returnOrder = purchaseOrderService.getById(returnOrderId);
            Assert.notNull(returnOrder, "当前采购退货订单[" + main.getSourceBillNo() + "]不存在，请检查！");
            // Once the order is complete, no further quantities are accepted, so a late or
            // repeated message for it is rejected.
            Assert.isTrue(!OcPurchaseOrderEnum.StatusEnum.STATUS_YES.getValue().equals(returnOrder.getOrderStatus()), "当前采购退货订单已完成，不允许回写出库数量！");

            //本次出库总数量
            Integer totQtyOut = mqBackVo.getItemList().stream()
                    .map(OutResultItemMqVo::getQty)
                    .reduce(BigDecimal.ZERO, BigDecimal::add)
                    .intValue();
            // All goods lines of the order are loaded, not only those in the message, because the
            // completion check needs the ordered and delivered totals for the whole order. The out
            // total above is summed as BigDecimal and then truncated, so 1.5 + 2.0 gives 3.
            List<OcPurchaseReturnOrderGoods> goodsList = goodsService.getBaseMapper().selectList(new QueryWrapper<OcPurchaseReturnOrderGoods>().lambda()
                    .eq(OcPurchaseReturnOrderGoods::getPurchaseReturnOrderId, returnOrderId));
            // The header must be built before the goods updates below. Building those updates
            // writes new delivered quantities into these same goods objects, and the completion
            // check would then count this message twice.
            Assert.isTrue(CollectionUtils.isNotEmpty(goodsList), "采购退货订单商品明细为空，请检查！");

            //组装采购退货订单数据
            OcPurchaseReturnOrder updateReturnOrder = getOcPurchaseReturnOrder(user, main, totQtyOut, goodsList);
            //采购退货单商品更新
            List<OcPurchaseReturnOrderGoods> orderGoods = getPurchaseOrderAllotDetail(user, mqBackVo.getItemList(), goodsList);

            //物流单信息
            List<OcPurchaseLogistics> logisticsList = null;
            List<OcPurchaseLogisticsItem> logisticsItemList = null;
            // The logistics lists stay null when the message carries no delivery lines and are
            // passed on as null.
            if (CollectionUtils.isNotEmpty(mqBackVo.getDeliveryItemList())) {
                logisticsList = Lists.newArrayList();
                logisticsItemList = Lists.newArrayList();
                //组装物流数据和商品明细数据
                suppOcPurchaseLogistics(user, returnOrderId, logisticsList, logisticsItemList, mqBackVo.getDeliveryItemList());
            }

            // Ordered quantity over all goods lines, stored on the out-result record next to the
            // quantity shipped by this message.
            int totQty = goodsList.stream().mapToInt(OcPurchaseReturnOrderGoods::getSkuQty).sum();
            //采购退货出库结果单
            OcPurchaseReturnOrderOutResult outResult = getOcPurchaseReturnOrderOutResult(user, main, totQty, totQtyOut);

            //创建应付费用
            createFcApExpense(user, returnOrder, mqBackVo);

            //生成系统日志
            SaveLogDTO logDTO = new SaveLogDTO();
            // Expense creation has already run by here and catches its own errors, so a finance
            // failure still lets this log and the final write go ahead. The log is sent before
            // that write, so it is sent even if the write fails.
            logDTO.setBizType("8");
            logDTO.setIdName(String.valueOf(returnOrderId));
            logDTO.setValue("出库结果单审核回写");
            orderLogApi.saveLog(logDTO);

            // Every database change for the callback goes through this single call, made only
            // after all entities have been built.
            resultService.insertOrUpdatePurchaseForSgCallback(updateReturnOrder, outResult, orderGoods, logisticsList, logisticsItemList);

        } catch (Exception e) {
            e.printStackTrace();
            // The full stack trace is logged, then only the message is handed to
            // AssertUtils.throwMsg.
            log.error("采购退货出库服务异常:{}", Throwables.getStackTraceAsString(e));
            AssertUtils.throwMsg(e.getMessage());
        } finally {
            // Runs on success and on failure, so the lock on this bill is released either way.
            OcRedisLockUtil.unlock(lock, lockKey, log, this.getClass().getName());
        }
    }

    /**
     * 当商品总数量 = 已出库数量 + 本次出库数量时，完结当前采购退货单
     */
    private OcPurchaseReturnOrder getOcPurchaseReturnOrder(LoginUserInfo user, OutResultMqVo main, Integer totQtyOut, List<OcPurchaseReturnOrderGoods> goodsList) {
        // Only the id, an optional status and whatever OcUserUtil fills in from the user are set
        // on this new object; nothing else is copied from the loaded order.
        OcPurchaseReturnOrder updateReturnOrder = new OcPurchaseReturnOrder();
        updateReturnOrder.setId(main.getSourceBillId());
        int totQty = goodsList.stream().mapToInt(OcPurchaseReturnOrderGoods::getSkuQty).sum();
        // Delivered quantities still hold their stored values here, with null counted as 0.
        int totDeliveryQty = goodsList.stream().mapToInt(goods -> goods.getDeliveryQty() != null ? goods.getDeliveryQty() : 0).sum();
        // Example: ordered 10, delivered 6 and this message 4 gives 10 == 6 + 4, so the order is
        // marked complete; with 3 instead of 4, the status is left unset.
        if (totQty == totDeliveryQty + totQtyOut) {
            updateReturnOrder.setOrderStatus(OcPurchaseOrderEnum.StatusEnum.STATUS_YES.getValue());
        }
        return OcUserUtil.setUpdateBaseDaoSystemValue(updateReturnOrder, user);
    }

    /**
     * 回写明细 实发数量
     */
    private List<OcPurchaseReturnOrderGoods> getPurchaseOrderAllotDetail(LoginUserInfo user,
                                                                         List<OutResultItemMqVo> outResultItemMqVoList, List<OcPurchaseReturnOrderGoods> goodsList) {
        // Goods are keyed by SKU code; Collectors.toMap throws IllegalStateException if two lines
        // of the order share a code.
        Map<String, OcPurchaseReturnOrderGoods> goodsMap = goodsList.stream().collect(Collectors.toMap(OcPurchaseReturnOrderGoods::getPsSkuCode, Function.identity()));
        List<OcPurchaseReturnOrderGoods> list = Lists.newArrayList();
        for (OutResultItemMqVo itemMqBackVo : outResultItemMqVoList) {
            // Message lines whose SKU is not on the order are skipped and produce no update.
            if (goodsMap.containsKey(itemMqBackVo.getPsSkuCode())) {
                OcPurchaseReturnOrderGoods orderGoods = goodsMap.get(itemMqBackVo.getPsSkuCode());
                OcPurchaseReturnOrderGoods updateGoods = new OcPurchaseReturnOrderGoods();
                updateGoods.setId(orderGoods.getId());
                int qtyOut = orderGoods.getDeliveryQty() != null ? orderGoods.getDeliveryQty() : 0;
                // Delivery quantity is cumulative: the stored value, with null taken as 0, plus
                // this message's quantity truncated to an integer. If one SKU appears twice in the
                // message, the second entry builds on the first and replaces its update.
                updateGoods.setDeliveryQty(qtyOut + itemMqBackVo.getQty().intValue());
                // Writing the sum back onto the loaded row is what lets a repeated SKU add on top
                // of the earlier entry.
                orderGoods.setDeliveryQty(updateGoods.getDeliveryQty());
                OcUserUtil.setUpdateBaseDaoSystemValue(updateGoods, user);
                // Removes any earlier update for the same goods id, so the list holds one update
                // per row.
                list.removeIf(g -> g.getId().equals(orderGoods.getId()));
                list.add(updateGoods);
            }
        }
        return list;
    }

    /**
     * 按物流单号组装物流单及物流明细
     */
    private void suppOcPurchaseLogistics(LoginUserInfo user,
                                         Long returnOrderId,
                                         List<OcPurchaseLogistics> logisticsList,
                                         List<OcPurchaseLogisticsItem> logisticsItems,
                                         List<OutResultDeliveryMqVo> deliveryItemList) {

        // Lines without a tracking number are dropped and the rest are grouped by it, giving one
        // logistics row per number. For example, entries of 2 and 3 under one number give one row
        // with quantity 5 and two item rows.
        Map<String, List<OutResultDeliveryMqVo>> collect = deliveryItemList.stream()
                .filter(o -> StringUtils.isNotEmpty(o.getLogisticNumber()))
                .collect(Collectors.groupingBy(OutResultDeliveryMqVo::getLogisticNumber));
        //物流单
        for (Map.Entry<String, List<OutResultDeliveryMqVo>> entry : collect.entrySet()) {
            String logisticNumber = entry.getKey();
            List<OutResultDeliveryMqVo> packageItem = entry.getValue();
            //物流信息
            OcPurchaseLogistics logistics = new OcPurchaseLogistics();
            Long logisticsId = idSequenceGenerator.generateId(OcPurchaseLogistics.class);
            logistics.setId(logisticsId);
            logistics.setOcPurchaseId(returnOrderId);
            logistics.setType(OcPurchaseOrderEnum.PurchaseTypeEnum.PURCHASE_RETURN.getValue());
            logistics.setExpressNo(logisticNumber);
            // Carrier id, code and name are taken from the first line of the group.
            logistics.setLogisticsId(packageItem.get(0).getLogisticsId());
            logistics.setLogisticsCode(packageItem.get(0).getLogisticsCode());
            logistics.setLogisticsName(packageItem.get(0).getLogisticsName());
            // Summed as BigDecimal, then truncated to int.
            logistics.setSkuQty(packageItem.stream().map(OutResultDeliveryMqVo::getQty).reduce(BigDecimal.ZERO, BigDecimal::add).intValue());
            OcUserUtil.setInsertBaseDaoSystemValue(logistics, user);
            logisticsList.add(logistics);
            //物流明细
            for (OutResultDeliveryMqVo deliveryMqVo : packageItem) {
                OcPurchaseLogisticsItem item = new OcPurchaseLogisticsItem();
                // Each item points to its group's logistics id and to the return order.
                item.setId(idSequenceGenerator.generateId(OcPurchaseLogisticsItem.class));
                item.setOcPurchaseId(returnOrderId);
                item.setOcPurchaseLogisticsId(logisticsId);
                item.setPsSkuCode(deliveryMqVo.getPsSkuCode());
                item.setSkuQty(deliveryMqVo.getQty().intValue());
                logisticsItems.add(item);
            }
        }
    }

    /**
     * 采购退货出库结果单
     */
    private OcPurchaseReturnOrderOutResult getOcPurchaseReturnOrderOutResult(LoginUserInfo user, OutResultMqVo main, Integer totQty, Integer totQtyOut) {
        OcPurchaseReturnOrderOutResult outResult = new OcPurchaseReturnOrderOutResult();
        // A new id is drawn on every callback, so each message adds its own out-result record.
        outResult.setId(idSequenceGenerator.generateId(OcPurchaseReturnOrderOutResult.class));
        outResult.setOcPurchaseReturnOrderId(main.getSourceBillId());
        // Links the record to the warehouse out-result bill by its id and bill number.
        outResult.setSgOutResultId(main.getId());
        outResult.setSgOutResultBillNo(main.getBillNo());
        outResult.setTotQty(totQty);
        outResult.setTotQtyOut(totQtyOut);
        return OcUserUtil.setInsertBaseDaoSystemValue(outResult, user);
    }

    /**
     * Builds one payable expense line per message item and sends them to the finance service as
     * one bill. Any exception, such as a failed date parse or a SKU not found on the order, is
     * caught and recorded with insertPurchaseLog rather than thrown, so the callback carries on.
     */
    private void createFcApExpense(LoginUserInfo user, OcPurchaseReturnOrder returnOrder, OutResultMqBackBillVo mqBackVo) {
        FcApExpenseBillSaveDTO saveDTO = null;
        try {
            List<OutResultItemMqVo> backList = mqBackVo.getItemList();
            List<String> skuCodeList = backList.stream().map(OutResultItemMqVo::getPsSkuCode).collect(Collectors.toList());
            LambdaQueryWrapper<OcPurchaseReturnOrderGoods> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(OcPurchaseReturnOrderGoods::getPurchaseReturnOrderId, returnOrder.getId());
            // Re-reads only the goods whose SKU codes appear in the message. These rows come from
            // the database, not from the list changed in oaCallback.
            queryWrapper.in(OcPurchaseReturnOrderGoods::getPsSkuCode, skuCodeList);
            List<OcPurchaseReturnOrderGoods> goodsList = goodsService.list(queryWrapper);
            // As in getPurchaseOrderAllotDetail, a duplicate SKU code on the order makes toMap
            // throw, and that ends in the catch below.
            Map<String, OcPurchaseReturnOrderGoods> goodsMap = goodsList.stream().collect(Collectors.toMap(OcPurchaseReturnOrderGoods::getPsSkuCode, Function.identity()));

            final List<FcApExpenseSaveDTO> dtoList = Lists.newArrayList();
            for (OutResultItemMqVo itemMqVo : backList) {
                FcApExpenseSaveDTO expenseSaveDTO = new FcApExpenseSaveDTO();
                // A SKU that is not on the order gives null here, and the calls that follow fail
                // into the catch block.
                OcPurchaseReturnOrderGoods orderGoods = goodsMap.get(itemMqVo.getPsSkuCode());
                // Matching properties of the goods row are copied first; the setters below then
                // override them or add fields.
                BeanConvertUtil.copyProperties(orderGoods, expenseSaveDTO);
                expenseSaveDTO.setPsSkuThirdWmsCode(orderGoods.getPsWmsSkuThirdCode());
                expenseSaveDTO.setBillDate(mqBackVo.getMain().getOutTime());
                expenseSaveDTO.setAuditDate(mqBackVo.getMain().getAuditTime());
                // The order time string is parsed from its leading yyyy-MM-dd part; a string that
                // does not start that way raises ParseException.
                expenseSaveDTO.setOrderDate(new SimpleDateFormat("yyyy-MM-dd").parse(returnOrder.getOrderTime()));
                expenseSaveDTO.setOrderAuditDate(returnOrder.getCheckTime());

                //来源单据：采购退货
                expenseSaveDTO.setSourceBill(FcApExpenseEnum.SourceBillEnum.PURCHASE_REFUND.getValue());
                //单据类型
                expenseSaveDTO.setSourceBillType(FcApExpenseEnum.SourceBillTypeEnum.getSourceBillTypeValue(returnOrder.getPurchaseReturnOrderType()));
                expenseSaveDTO.setSourceBillId(returnOrder.getId());
                expenseSaveDTO.setSourceBillNo(returnOrder.getPurchaseReturnOrderCode());
                //结算对象类型：供应商
                expenseSaveDTO.setSettlementType(FcFpRegisterEnum.SettlementTypeEnum.SUPPLIER.getValue());
                expenseSaveDTO.setMdmBelongCompanyId(returnOrder.getMdmBelongCompanyId());
                expenseSaveDTO.setMdmBelongCompanyName(returnOrder.getMdmBelongCompany());
                expenseSaveDTO.setSettlementId(returnOrder.getOcSupplierId());
                expenseSaveDTO.setSettlementCode(returnOrder.getSupplierCode());
                expenseSaveDTO.setSettlementName(returnOrder.getSupplierName());

                //订单数量
                expenseSaveDTO.setOrderQty(orderGoods.getSkuQty());
                //费用数量
                expenseSaveDTO.setSettlementQty(itemMqVo.getQty().negate());
                // Settlement quantity and settlement money are sent negated, so 3 units worth
                // 120.00 become -3 and -120.00. The settlement price and the cost fields keep
                // their signs.
                expenseSaveDTO.setCurrency(returnOrder.getCurrencyType());

                expenseSaveDTO.setSgOutResultId(mqBackVo.getMain().getId());
                expenseSaveDTO.setSgOutResultNo(mqBackVo.getMain().getBillNo());

                //结算单价
                expenseSaveDTO.setSettlementPrice(itemMqVo.getPriceOut());
                //结算金额
                expenseSaveDTO.setSettlementMoney(itemMqVo.getAmtCostOut().negate());
                //成本单价
                expenseSaveDTO.setOutPrice(itemMqVo.getPriceCostActual());
                //成本金额
                expenseSaveDTO.setOutMoney(itemMqVo.getAmtPriceCostActual());
                expenseSaveDTO.setPsCostPrice(itemMqVo.getPriceCost());
                expenseSaveDTO.setPsCostMoney(itemMqVo.getAmtPriceCost());
                // String concatenation turns a null type or classification into the text "null".
                expenseSaveDTO.setPsSpuType(orderGoods.getPsSpuType() + "");
                expenseSaveDTO.setPsSpuClassify(orderGoods.getPsSpuClassify() + "");
                dtoList.add(expenseSaveDTO);
            }
            // The bill is built only after every line succeeds, so saveDTO is still null in the
            // catch when a line fails.
            saveDTO = new FcApExpenseBillSaveDTO();
            saveDTO.setUserInfo(user);
            saveDTO.setList(dtoList);

            ApiResponse<Void> response = fcApAdapter.createFcApExpense(saveDTO);
            // A failed response is recorded with its description, the message and the request that
            // was sent, but is not thrown.
            if (!response.isSuccess()) {
                ocPurchaseLogBiz.insertPurchaseLog(user, OcPurchaseOrderEnum.PurchaseTypeEnum.PURCHASE_RETURN.getValue(),
                        mqBackVo.getMain().getSourceBillNo(), mqBackVo.getMain().getBillNo(), response.getDesc(), null, mqBackVo, saveDTO);
            }
        } catch (Exception e) {
            // Logs and records the failure, passing saveDTO, which is null if the failure came
            // before the bill was built.
            log.error("采购退货出库回写服务生成应付费用异常,异常信息:{}", AssertUtils.getExceptionMsg(e));
            ocPurchaseLogBiz.insertPurchaseLog(user, OcPurchaseOrderEnum.PurchaseTypeEnum.PURCHASE_RETURN.getValue(),
                    mqBackVo.getMain().getSourceBillNo(), mqBackVo.getMain().getBillNo(), e.getMessage(), null, mqBackVo, saveDTO);
        }
    }
}
