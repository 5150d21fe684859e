/*
 * Applies a warehouse inbound-result message to a sales return. It parses the message, loads the
 * return's plain goods, composition goods, plain gift and composition gift lines with their order
 * rows, and spreads each received barcode quantity over the matching lines. The four private
 * handlers run in a fixed order on the same message item list, and each subtracts what it
 * allocates from an item's qtyIn, so goods take quantity before composition goods, gifts and
 * composition gifts. They also append to shared lists of new go-down entries, line updates and
 * order-row updates, which oaCallback prices and saves in one call together with a new logistics
 * row and the refund totals. After saving, it requests receivable expenses, writes an order log,
 * runs the automatic follow-up under a Redis lock and, for qualifying sample-support orders,
 * passes the result on to OMS.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.util.StringUtil;
import com.google.common.collect.Lists;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.impl.OcSalesReturnRefundServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnLogisticsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.RefundItemOrderLinesDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnGoDownEntryDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.model.entity.SalesReturnLogistics;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.sg.SgGoodsOwnerBrandAdapter;
import com.valsalin.oc.service.business.OcAlnsToOmsCompensateTaskBiz;
import com.valsalin.oc.service.business.OcToFcCompensateTaskBiz;
import com.valsalin.oc.service.business.SalesReturnAutoOprBiz;
import com.valsalin.oc.service.business.SalesReturnBiz;
import com.valsalin.oc.service.business.SalesReturnGetArExpenseBiz;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.handler.AlnsToOmsHandler;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.oms.oc.model.dto.tothird.OmsSalesReturnInResultReleationDTO;
import com.valsalin.sg.basic.api.model.vo.SgGoodsOwnerBrandItemCompanyVO;
import com.valsalin.sg.basic.api.model.vo.SgGoodsOwnerBrandItemRespVO;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemQueryDTO;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemReqDTO;
import com.valsalin.sg.warehouse.api.model.vo.ResultItemMqBackVo;
import com.valsalin.sg.warehouse.api.model.vo.ResultMqBackVo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <p>
 * 销售退货入库回写服务
 * </p>
 *
 */
@Service
public class SalesReturnInCallback implements MqCallBack {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnInCallback.class);

    @Autowired
    private SalesReturnServiceImpl salesReturnService;
    /**
     * Supplies the ids for the logistics row and for every go-down entry the handlers create.
     */
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;
    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;
    @Autowired
    private OrderInfoItemsServiceImpl orderInfoItemsService;
    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    @Autowired
    private OcSalesReturnRefundServiceImpl ocSalesReturnRefundService;
    /**
     * Used only by getCode to build the numbered go-down entry codes.
     */
    @Autowired
    private DistributedSequenceGenerator distributedSequenceGenerator;
    @Autowired
    private SalesReturnLogisticsServiceImpl salesReturnLogisticsService;
    @Autowired
    private OrderLogApi orderLogApi;
    @Autowired
    private OcToFcCompensateTaskBiz ocToFcCompensateTaskBiz;

    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
    @Autowired
    private SalesReturnAutoOprBiz salesReturnAutoOprBiz;
    @Autowired
    private SalesReturnGetArExpenseBiz salesReturnGetArExpenseBiz;
    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryServiceImpl;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    @Autowired
    private MdmAdapter mdmAdapter;

    @Autowired
    private OcAlnsToOmsCompensateTaskBiz ocAlnsToOmsCompensateTaskBiz;

    @Autowired
    private AlnsToOmsHandler alnsToOmsHandler;

    @Autowired
    private SgGoodsOwnerBrandAdapter sgGoodsOwnerBrandAdapter;

    /**
     * Read only for the isClosedPreConfirmBill switch, which lets a message with an empty item
     * list finish the return.
     */
    @Autowired
    private OcConfig ocConfig;

    /**
     * Called only on the closed pre-confirm path, and nothing else in this class writes entries or
     * amounts on that path.
     */
    @Autowired
    private SalesReturnBiz salesReturnBiz;

    /**
     * Only result is parsed; processInstanceId and status are only logged. result must be JSON
     * with a "param" string holding the inbound result and a "user" string holding the operator.
     * The user is used only on the closed pre-confirm path. The early returns for a missing user,
     * a missing source bill id or an already applied bill write nothing.
     */
    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isInfoEnabled()) {
            log.info("销售退货入库回写服务入参, processInstanceId:{}, status:{}, messageBody:{}",processInstanceId,status,result);
        }
        // Spring's Assert throws IllegalArgumentException with this text when the body is null, so
        // a null body fails the message instead of returning quietly.
        Assert.notNull(result, "消息体为空，请检查！");

        JSONObject jsonObject = JSONObject.parseObject(result);
        ResultMqBackVo mqBackVo = JSONObject.parseObject(jsonObject.getString("param"), ResultMqBackVo.class);

        LoginUserInfo user = JSON.parseObject(jsonObject.getString("user"), LoginUserInfo.class);
        // A missing user ends processing with only an info log: nothing is saved and no exception
        // reaches the caller.
        if (ObjectUtil.isNull(user)) {
            log.info("销售退货入库回写服务用户信息为空，请检查！");
            return;
        }

        // The source bill id is the sales return id. Every later lookup of the return, its refund,
        // goods and gifts is keyed on it.
        Long sourceBillId = mqBackVo.getSourceBillId();
        if (ObjectUtil.isNull(sourceBillId)) {
            log.info("销售退货入库回写服务订单id为空，请检查！");
            return;
        }

        //提前确认仓库状态已关闭，返回的明细集合为空，直接完成退货单
        if (ocConfig.isClosedPreConfirmBill() && CollectionUtils.isEmpty(mqBackVo.getItemList())) {
            // With the switch on and no items from the warehouse, the return is finished through
            // SalesReturnBiz, and none of the entry, money, log or lock steps below run. With the
            // switch off, the same empty list fails the assertion that follows.
            salesReturnBiz.finishSalesReturn(sourceBillId, user);
            return;
        }

        // Every handler below loops over the item list without its own null check, so this
        // assertion is what guarantees that the list is present.
        Assert.isTrue(CollectionUtils.isNotEmpty(mqBackVo.getItemList()), "销售退货入库回写服务订单明细为空，请检查！");

        // A logistics row that already carries this warehouse bill number and source bill means
        // this receipt was applied before, because the bill number is stored on the row saved
        // below. A redelivered message therefore returns here without touching quantities or
        // money.
        List<SalesReturnLogistics> logisticsList = salesReturnLogisticsService.selectBySgBillNo(mqBackVo.getBillNo(), sourceBillId);
        if (CollUtil.isNotEmpty(logisticsList)) {
            return;
        }

        SalesReturn salesReturn = salesReturnService.getById(sourceBillId);
        OcSalesReturnRefund ocSalesReturnRefund = ocSalesReturnRefundService.queryBySalesReturnId(sourceBillId);
        //款品集合
        List<SalesReturnGoodsDTO> goodsList = salesReturnGoodsService.selectBySalesReturnId(sourceBillId);
        //组合商品明细
        List<SalesReturnGoodsDTO> goodsComList = salesReturnGoodsService.selectCompositionBySalesReturnId(sourceBillId);

        //统计本次退货的总数量
        int totApplyReturnQty = 0;
        //订单明细
        List<OrderInfoItems> infoItemsList = new ArrayList<>();

        if (CollUtil.isNotEmpty(goodsList)) {
            // The applied quantity is summed in four parts: plain goods, composition goods, plain
            // gifts and composition gifts. salesReturnStatus compares the total with everything
            // received to decide whether the return is complete. Example: 2 goods, 3 composition
            // goods and 1 gift give 6.
            totApplyReturnQty = goodsList.stream().mapToInt(SalesReturnGoodsDTO::getApplyReturnQty).sum();
            List<Long> orderInfoItemsIdList = goodsList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
            // Plain goods reference order item rows. handlerGoods adjusts these rows in place and
            // collects them into newOrderInfoItems for saving.
            infoItemsList = orderInfoItemsService.listByIds(orderInfoItemsIdList);
        }

        //组合明细信息
        List<OrderInfoItemsDetails> detailsList = new ArrayList<OrderInfoItemsDetails>();

        if (CollUtil.isNotEmpty(goodsComList)) {
            totApplyReturnQty += goodsComList.stream().mapToInt(SalesReturnGoodsDTO::getApplyReturnQty).sum();

            // For composition goods, ocOrderInfoItemsId is looked up among order item detail rows
            // rather than order items, so detailsList holds the component rows that the
            // composition handlers adjust.
            List<Long> orderInfoItemsDetailsIdList = goodsComList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
            detailsList.addAll(orderInfoItemsDetailsService.listByIds(orderInfoItemsDetailsIdList));
        }

        // salesReturn.getId() equals sourceBillId here. Both gift queries return the plain and the
        // composition gift lines separately, mirroring the two goods queries.
        List<SalesReturnGiftDTO> giftList = salesReturnGiftService.selectBySalesReturnId(salesReturn.getId());
        List<SalesReturnGiftDTO> giftComList = salesReturnGiftService.selectCompositionBySalesReturnId(salesReturn.getId());

        //订单赠品明细
        List<OrderInfoItemsGift> itemsGiftList = new ArrayList<>();

        if (CollUtil.isNotEmpty(giftList)) {
            // Plain gifts reference OrderInfoItemsGift rows through ocOrderInfoGiftId. handlerGift
            // lowers their available quantity and raises their returned quantity.
            List<Long> orderInfoGiftIdList = giftList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
            itemsGiftList = orderInfoItemsGiftService.listByIds(orderInfoGiftIdList);
            totApplyReturnQty += giftList.stream().mapToInt(SalesReturnGiftDTO::getApplyReturnQty).sum();
        }

        if (CollUtil.isNotEmpty(giftComList)) {
            totApplyReturnQty += giftComList.stream().mapToInt(SalesReturnGiftDTO::getApplyReturnQty).sum();

            // Composition gift lines reuse ocOrderInfoGiftId as a detail-row id and add to the
            // same detailsList as composition goods, so one list serves both composition handlers.
            List<Long> orderInfoGiftDetailsIdList = giftComList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
            detailsList.addAll(orderInfoItemsDetailsService.listByIds(orderInfoGiftDetailsIdList));
        }

        // 保存入库明细
        List<SalesReturnGoDownEntry> goDownEntryList = new ArrayList<>();

        // The id is generated before the handlers run because every go-down entry they create
        // stores it as ocSalesReturnLogisticsId. The logistics row built afterwards takes the same
        // id, which links the entries to this receipt.
        long logisticsId = idSequenceGenerator.generateId(SalesReturnLogistics.class);

        List<OrderInfoItems> newOrderInfoItems = new ArrayList<>();
        List<OrderInfoItemsGift> newOrderInfoItemsGift = new ArrayList<>();
        // The handlers fill these lists with the order rows and return lines they change, and the
        // single save call further down persists them.
        List<OrderInfoItemsDetails> newOrderInfoItemsDetails = new ArrayList<>();

        //本次处理总数量
        int totQtyIn = mqBackVo.getItemList().stream().map(ResultItemMqBackVo::getQtyIn).reduce(BigDecimal.ZERO, BigDecimal::add).intValue();

        List<SalesReturnGoods> newGoodList = new ArrayList<>();
        List<SalesReturnGift> newGiftList = new ArrayList<>();

        // The order supplies mdmBelongCompanyId for the supply company lookups and the order type
        // for the OMS check. A missing order throws before anything is saved.
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        if (orderInfo == null) {
            throw new RuntimeException("订单数据不存在。OcOrderInfoId:" + salesReturn.getOcOrderInfoId());
        }

        // 获取退货单回传内容中ItemOrderLines
        List<RefundItemOrderLinesDTO> refundItemOrderLinesList = getRefundItemOrderLinesList(mqBackVo);

        //根据退货单id查询是否已存在退货明细
        List<SalesReturnGoDownEntry> existGoDownEntryList = salesReturnGoDownEntryServiceImpl.selectBySalesReturnId(salesReturn.getId());

        //款品处理
        handlerGoods(goodsList, newOrderInfoItems, goDownEntryList, existGoDownEntryList, logisticsId, salesReturn, infoItemsList, mqBackVo, newGoodList, orderInfo.getMdmBelongCompanyId(), refundItemOrderLinesList);

        //组合商品处理
        handLerComponseGoods(goodsComList, newOrderInfoItemsDetails, goDownEntryList, logisticsId, salesReturn, detailsList, mqBackVo, newGoodList, orderInfo.getMdmBelongCompanyId(), refundItemOrderLinesList);

        //赠品处理
        handlerGift(giftList, newOrderInfoItemsGift, goDownEntryList, logisticsId, salesReturn, itemsGiftList, mqBackVo, newGiftList, orderInfo.getMdmBelongCompanyId(), refundItemOrderLinesList);

        //组合赠品处理
        handlerComponseGift(giftComList, newOrderInfoItemsDetails, goDownEntryList, logisticsId, salesReturn, detailsList, mqBackVo, newGiftList, orderInfo.getMdmBelongCompanyId(), refundItemOrderLinesList);

        // The logistics row records this one warehouse receipt. It is only built here, and it is
        // persisted with everything else by saveSalesReturnLogistics.
        SalesReturnLogistics salesReturnLogistics = new SalesReturnLogistics();
        salesReturnLogistics.setId(logisticsId);
        salesReturnLogistics.setCreateTime(new Date());
        salesReturnLogistics.setUpdateTime(new Date());
        salesReturnLogistics.setOcSalesReturnId(salesReturn.getId());
        salesReturnLogistics.setExpressCode(mqBackVo.getCpCLogisticsEcode());
        salesReturnLogistics.setExpressName(mqBackVo.getCpCLogisticsEname());
        salesReturnLogistics.setExpressNo(mqBackVo.getLogisticNumber());
        // totQtyIn is summed from the items' qtyIn before the handlers run. Because the handlers
        // reduce qtyIn as they allocate, a sum taken afterwards would give only the unallocated
        // rest. intValue drops fractions: items of 2 and 3.0 give 5.
        salesReturnLogistics.setSkuQty(totQtyIn);
        //仓库入库审核时间
        salesReturnLogistics.setSgInResultCheckTime(mqBackVo.getAuditTime());


        //退货单已完成则不再处理状态
        if (!SalesReturnStatusConstants.RETURNED.equals(salesReturn.getStatus())) {

            //最后一次入库直接完成
            if (mqBackVo.getIsLast() == 1) {
                // An isLast of 1 from the warehouse completes the return regardless of counts, and
                // any other value falls through to the quantity comparison. Once the return is
                // RETURNED, later messages still add entries and money but never change the status
                // again.
                salesReturn.setStatus(SalesReturnStatusConstants.RETURNED);
            } else {
                //判断是否已经收货完成,没有则状态为: 入库中
                salesReturnStatus(salesReturn, totApplyReturnQty, totQtyIn);
            }

        }

        // sgBillNo is the value the duplicate check near the start looks for when the same receipt
        // arrives again.
        salesReturnLogistics.setSgBillId(mqBackVo.getId());
        salesReturnLogistics.setSgBillNo(mqBackVo.getBillNo());
        salesReturn.setUpdateTime(new Date());
        //入库时间
        salesReturn.setInTime(mqBackVo.getInTime());
        // The refund record changes only in memory here and through the totals below. It is
        // written by the same save call as the return.
        ocSalesReturnRefund.setUpdateTime(new Date());

        //直接查询入库单信息
        List<SalesReturnGoDownEntryDTO> salesReturnGoDownEntryList = salesReturnGoDownEntryServiceImpl.selectListBySalesReturnId(salesReturn.getId());
        // The money total starts from go-down entries already stored for this return by earlier
        // receipts. This receipt's entries are not saved yet, so they are added separately below,
        // and a null money counts as zero.
        BigDecimal totalReturnMoney = new BigDecimal(BigInteger.ZERO);
        if (CollUtil.isNotEmpty(salesReturnGoDownEntryList)) {
            for (SalesReturnGoDownEntryDTO salesReturnGoDownEntryDTO : salesReturnGoDownEntryList) {
                BigDecimal returnMoney = salesReturnGoDownEntryDTO.getMoney();
                returnMoney = returnMoney == null ? BigDecimal.ZERO : returnMoney;
                totalReturnMoney = totalReturnMoney.add(returnMoney);
            }
        }


        if (log.isInfoEnabled()) {
            log.info("totalReturnMoney1:{}", totalReturnMoney);
        }

        //累加本次入库商品金额
        if (log.isInfoEnabled()) {
            log.info("goDownList" + goDownEntryList);
        }

        // Plain goods entries each add their own money. Other entries are grouped by logistics id
        // plus warehouse barcode, and only the first entry of each group adds its money.
        // Composition lines copy the item's settlementPrice onto every
        // entry they split it into, so counting one per group keeps a barcode's line price from
        // being added twice. For example, one barcode split across two composition lines adds its
        // settlement price once, not twice.
        if (CollUtil.isNotEmpty(goDownEntryList)) {
            // An entry counts as plain goods when its goodsType is 1 and its oid is the id of a
            // plain goods line, which gives it a key unique to the entry. Composition goods
            // entries also have goodsType 1, but their oid is a composition line id, so they fall
            // into the logistics-plus-barcode groups along with the gift entries.
            Map<String, List<SalesReturnGoDownEntry>> collect = goDownEntryList.parallelStream()
                    .collect(Collectors.groupingBy(o -> Objects.equals(o.getGoodsType(), 1) && goodsList != null
                            && goodsList.stream().anyMatch(g -> Objects.equals(g.getId(), o.getOid()))
                            ? "E" + o.getId() : o.getOcSalesReturnLogisticsId() + o.getSgSkuCode()));

            for (Map.Entry<String, List<SalesReturnGoDownEntry>> stringListEntry : collect.entrySet()) {
                List<SalesReturnGoDownEntry> value = stringListEntry.getValue();
                // Within each group, groupingBy keeps list order, so the first entry created for
                // that key supplies the money, and a null money adds zero. The "E" keys form
                // single-entry groups, so each plain goods entry adds its own money once.
                SalesReturnGoDownEntry salesReturnGoDownEntry = value.get(0);
                BigDecimal returnMoney = salesReturnGoDownEntry.getMoney();
                returnMoney = returnMoney == null ? BigDecimal.ZERO : returnMoney;
                totalReturnMoney = totalReturnMoney.add(returnMoney);
            }
        }


        if (log.isInfoEnabled()) {
            log.info("totalReturnMoney2:{}", totalReturnMoney);
        }

        //退货完成时退申请的运费
        if (SalesReturnStatusConstants.RETURNED.equals(salesReturn.getStatus())) {
            // Carriage is charged only when the return completes: the refund's logistics money is
            // then overwritten with the carriage applied for. On partial receipts, the refund
            // keeps whatever logistics money it already holds.
            ocSalesReturnRefund.setLogisticsMoney(salesReturn.getApplyRefundCarriage());
        }
        BigDecimal logisticsMoney = ocSalesReturnRefund.getLogisticsMoney();
        logisticsMoney = logisticsMoney == null ? BigDecimal.ZERO : logisticsMoney;
        // The refund total is goods money plus logistics money, and the goods money is that total
        // minus the logistics money. Example: stored entries of 50.00, this receipt's 30.00 and
        // carriage of 10.00 on completion give returnMoney 90.00 and returnGoodsMoney 80.00.
        totalReturnMoney = totalReturnMoney.add(logisticsMoney);
        if (log.isInfoEnabled()) {
            log.info("totalReturnMoney3:{}", totalReturnMoney);
        }

        //退款金额 = 商品金额 + 物流费用
        ocSalesReturnRefund.setReturnMoney(totalReturnMoney);
        //退货金额
        ocSalesReturnRefund.setReturnGoodsMoney(totalReturnMoney.subtract(logisticsMoney));

        // Runs before the save, so the return's update system values are set together with the
        // status and times assigned above.
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(salesReturn);

        // One call persists the logistics row, the new go-down entries, the return, the refund
        // totals, the changed order item and gift rows, and the goods and gift line updates. It
        // also receives detailsList, which holds every loaded component row, including those the
        // composition handlers changed in place.
        salesReturnLogisticsService.saveSalesReturnLogistics(salesReturnLogistics, goDownEntryList, salesReturn,
                ocSalesReturnRefund, newOrderInfoItems, newOrderInfoItemsGift,
                detailsList, newGoodList, newGiftList);

        //  查询订单退货单生成应收明细(售后)
        try {
            // Receivables are requested only after the save, using the new logistics id. Any
            // failure here, including the assertion on an empty expense list, is logged and
            // swallowed, so the inbound result stays saved and processing moves on to the log and
            // the automatic step.
            List<FcArExpenseDTO> fcArExpenseDTOList = salesReturnGetArExpenseBiz.getOrderLogisticsDetails(orderInfo, salesReturn,logisticsId);
            Assert.isTrue(CollectionUtils.isNotEmpty(fcArExpenseDTOList), "售后订单生成应收费用为空");
            ocToFcCompensateTaskBiz.callSaveSaleReturnArExpense(salesReturn.getId(), salesReturn.getCode(), fcArExpenseDTOList,logisticsId);
        } catch (Exception e) {
            log.error("售后订单生成应收失败", e);

        }

        //新增日志
        SaveLogDTO saveLogDTO = new SaveLogDTO();
        // The order log is keyed by the return id with bizType "2", and its text follows the
        // status decided above.
        saveLogDTO.setIdName(String.valueOf(salesReturn.getId()));
        saveLogDTO.setBizType("2");

        if (SalesReturnStatusConstants.RETURNED.equals(salesReturn.getStatus())) {
            saveLogDTO.setValue("退货完成");
        } else {
            saveLogDTO.setValue("退货入库中");
        }

        orderLogApi.saveLog(saveLogDTO);

        // The key joins the prefix directly to the return code, so any work that takes this same
        // key for the same return runs one at a time with the automatic step below.
        String lockKey = "oc:oc_sales_return" + salesReturn.getCode();

        RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "当前退款正在操作中，请稍后重试...");

        try {
            if (log.isInfoEnabled()) {
                log.info("自动申请操作");
            }

            // autoOpr receives the in-memory return and refund objects, carrying the status and
            // amounts computed above.
            salesReturnAutoOprBiz.autoOpr(salesReturn, ocSalesReturnRefund);

        } catch (Exception e) {
            log.error("自动申请异常", e);
            // Any failure of the automatic step is rethrown as IllegalArgumentException carrying
            // only the original message. Unlike the receivable step, this failure reaches the
            // caller, and the OMS step below does not run.
            throw new IllegalArgumentException(e.getMessage());
        } finally {
            // Runs on both success and failure, so the lock is always handed back to
            // OcRedisLockUtil with its key.
            OcRedisLockUtil.unlock(lock, lockKey, log, this.getClass().getName());
        }

        //退货单全部入库完成、入库仓库为配置的仓库且订单类型为样品支持时，回传OMS
        String warehouseCodes = mdmAdapter.selectMdmSystemConfig("ELC_PHY_WAREHOUSE_CODES");

        // All three conditions must hold: the return is RETURNED, the configured warehouse code
        // string matches the return's warehouse code ignoring case as a whole value, and the order
        // is a sample-support order. goodsList and giftList already carry the practical return
        // quantities raised by the handlers.
        if (ObjectUtil.equal(SalesReturnStatusConstants.RETURNED, salesReturn.getStatus()) &&
                StringUtils.equalsIgnoreCase(warehouseCodes, salesReturn.getSgWarechouseCode()) &&
                OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
            List<OmsSalesReturnInResultReleationDTO> releationDTOS = alnsToOmsHandler.getReleationDto(
                    mqBackVo.getInTime(), salesReturn, goodsList, giftList);
            ocAlnsToOmsCompensateTaskBiz.callOmsSalesReturn(salesReturn.getId(), salesReturn.getCode(),releationDTOS);
        }
    }

    /**
     * Flattens the JSON arrays held in each item's itemOrderLines into one list of order-line
     * quantities. An empty result makes every handler fall back to quantity-based allocation
     * instead of matching order-line numbers.
     */
    private List<RefundItemOrderLinesDTO> getRefundItemOrderLinesList(ResultMqBackVo mqBackVo) {

        List<RefundItemOrderLinesDTO> refundItemOrderLinesDTOList = Lists.newArrayList();

        if (CollUtil.isNotEmpty(mqBackVo.getItemList())) {

            for (ResultItemMqBackVo mqBackVos : mqBackVo.getItemList()) {
                // Items with a null or empty string are skipped. Any other value must parse as a
                // JSON array, or fastjson throws and the whole message fails before any handler
                // runs. Example: two items, each holding one line, give a two-element list.
                if (StringUtil.isNotEmpty(mqBackVos.getItemOrderLines())) {
                    List<RefundItemOrderLinesDTO> itemOrderLinesDTOS = JSONArray.parseArray(mqBackVos.getItemOrderLines(),
                            RefundItemOrderLinesDTO.class);

                    refundItemOrderLinesDTOList.addAll(itemOrderLinesDTOS);
                }
            }
        }

        return refundItemOrderLinesDTOList;

    }

    /**
     * <p>
     * 组合赠品明细处理
     * </p>
     *
     */
    private void handlerComponseGift(List<SalesReturnGiftDTO> giftComList, List<OrderInfoItemsDetails> newOrderInfoItemsDetails, List<SalesReturnGoDownEntry> list, long logisticsId, SalesReturn salesReturn, List<OrderInfoItemsDetails> detailsList, ResultMqBackVo mqBackVo, List<SalesReturnGift> newGiftList, Long mdmBelongCompanyId, List<RefundItemOrderLinesDTO> refundItemOrderLinesList) {

        // For each received item that still has quantity, walks the composition gift lines that
        // match its barcode and are not fully returned. It allocates quantity to them, creates a
        // goodsType 2 go-down entry per allocation, and raises the line and component row counts.
        // This handler runs last, so it sees only the quantity the other three handlers left on
        // each item.
        if (CollUtil.isNotEmpty(mqBackVo.getItemList()) && CollUtil.isNotEmpty(giftComList)) {
            for (ResultItemMqBackVo vo : mqBackVo.getItemList()) {

                //本次入库数量为0跳过
                if (BigDecimalUtils.equal(BigDecimal.ZERO, vo.getQtyIn())) {
                    continue;
                }

                // Defaulting the alternate barcode to the warehouse barcode gives the second
                // comparison below a value, so an item without it matches on its warehouse barcode
                // alone.
                if (ObjectUtil.isNull(vo.getReserveVarchar03())) {
                    vo.setReserveVarchar03(vo.getPsCSkuEcode());
                }

                // A line is skipped when neither barcode of the item equals its sku code ignoring
                // case, when the item has no quantity left, or when its applied and practical
                // quantities are already equal.
                for (SalesReturnGiftDTO gift : giftComList) {
                    //条码不匹配、本次入库数量已处理完或已全部退货则跳过
                    if ((!vo.getPsCSkuEcode().equalsIgnoreCase(gift.getPsSkuCode()) && !vo.getReserveVarchar03().equalsIgnoreCase(gift.getPsSkuCode())) ||
                            (BigDecimalUtils.equal(BigDecimal.ZERO, vo.getQtyIn())) ||
                            BigDecimalUtils.equal(BigDecimal.valueOf(gift.getApplyReturnQty()), BigDecimal.valueOf(gift.getPracticalReturnQty()))) {
                        continue;
                    }

                    int inQty = 0;
                    int yetInQty = 0;

                    // With order lines present, only lines numbered "Z-" plus this composition
                    // gift line's own id count. Each match overwrites inQty and subtracts its
                    // quantity from the item's qtyIn, and when nothing matches, inQty stays 0 and
                    // the line is skipped.
                    if (CollUtil.isNotEmpty(refundItemOrderLinesList)) {

                        for (RefundItemOrderLinesDTO refundItemOrderLinesDTO : refundItemOrderLinesList) {
                            if (refundItemOrderLinesDTO.getOrderLineNo().equalsIgnoreCase("Z-" + gift.getId())) {
                                inQty = refundItemOrderLinesDTO.getQty();
                                yetInQty = vo.getQtyIn().intValue() - inQty;
                                vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                            }
                        }

                        if (inQty == 0) {
                            continue;
                        }
                    } else {

                        // Quantity fallback: when the item quantity plus the line's practical
                        // quantity reaches the applied quantity, the line takes only its
                        // outstanding amount, and the surplus stays on the item for the next
                        // matching line. Otherwise the line takes the whole item quantity.
                        // Example: qtyIn 5, applied 3, practical 1 gives inQty 2 and leaves 3 on
                        // the item, while qtyIn 1 gives inQty 1 and leaves 0.
                        if (BigDecimalUtils.greaterEqual(vo.getQtyIn().add(new BigDecimal(gift.getPracticalReturnQty())), new BigDecimal(gift.getApplyReturnQty()))) {
                            //申请退货数量
                            inQty = gift.getApplyReturnQty().intValue() - gift.getPracticalReturnQty().intValue();

                            // A line whose practical quantity already reaches or exceeds its
                            // applied quantity gets no allocation.
                            if (inQty <= 0) {
                                continue;
                            }

                            yetInQty = vo.getQtyIn().intValue() - inQty;

                            vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                        } else {
                            //没有全部退完
                            inQty = vo.getQtyIn().intValue();
                            //剩余待处理数量
                            yetInQty = vo.getQtyIn().intValue() - inQty;
                            vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                        }

                    }

                    //入库明细
                    SalesReturnGoDownEntry salesReturnGoDownEntry = new SalesReturnGoDownEntry();

                    long salesReturnGoDownEntryId = idSequenceGenerator.generateId(SalesReturnGoDownEntry.class);

                    // Matching fields are copied from the line first, and the setters after it
                    // override the id, quantity, prices and codes.
                    BeanUtil.copyProperties(gift, salesReturnGoDownEntry);

                    salesReturnGoDownEntry.setId(salesReturnGoDownEntryId);
                    // Each entry draws its own code from the monthly sequence, so one receipt
                    // yields as many codes as entries.
                    salesReturnGoDownEntry.setGoDownEntryNo(getCode());
                    salesReturnGoDownEntry.setOcSalesReturnLogisticsId(logisticsId);
                    salesReturnGoDownEntry.setOcSalesReturnId(salesReturn.getId());
                    salesReturnGoDownEntry.setQty(inQty);
                    salesReturnGoDownEntry.setSkuId(gift.getPsSkuId());
                    // Price and money are the item's settlement values, not per-line amounts, so
                    // every entry split from one item repeats the same money. oaCallback's total
                    // relies on counting only one entry per logistics id and barcode.
                    salesReturnGoDownEntry.setPrice(vo.getSettlementUnitPrice());
                    salesReturnGoDownEntry.setMoney(vo.getSettlementPrice());
                    salesReturnGoDownEntry.setReturnMoney(BigDecimal.ZERO);
                    salesReturnGoDownEntry.setSkuName(gift.getPsSkuName());
                    salesReturnGoDownEntry.setSkuCode(gift.getPsSkuCode());
                    salesReturnGoDownEntry.setSpuName(gift.getPsSpuName());
                    salesReturnGoDownEntry.setSpuCode(gift.getPsSpuCode());
                    salesReturnGoDownEntry.setSgSkuCode(vo.getPsCSkuEcode());
                    salesReturnGoDownEntry.setSgSkuId(vo.getPsCSkuId());
                    salesReturnGoDownEntry.setSgSkuName(vo.getPsCSpec1Ename());
                    salesReturnGoDownEntry.setUnit(gift.getPsUnit());
                    salesReturnGoDownEntry.setIsCompositionDetails(gift.getIsCompositionDetails());
                    salesReturnGoDownEntry.setCompositionSkuName(gift.getCompositionSkuName());
                    salesReturnGoDownEntry.setCompositionSkuCode(gift.getCompositionSkuCode());
                    salesReturnGoDownEntry.setCompositionSpuCode(gift.getCompositionSpuCode());
                    salesReturnGoDownEntry.setCompositionSpuName(gift.getCompositionSpuName());
                    // goodsType 2 and an oid that is the composition gift line id place this entry
                    // in the barcode groups of oaCallback's money total.
                    salesReturnGoDownEntry.setGoodsType(2);
                    salesReturnGoDownEntry.setCreateTime(mqBackVo.getInTime());
                    salesReturnGoDownEntry.setUpdateTime(new Date());
                    salesReturnGoDownEntry.setOid(gift.getId());

                    salesReturnGoDownEntry.setIsFreightCost(gift.getIsFreightCost());
                    salesReturnGoDownEntry.setFreightCost(gift.getFreightCost());
                    salesReturnGoDownEntry.setSaleCompanyId(gift.getSaleCompanyId());
                    salesReturnGoDownEntry.setSaleCompanyName(gift.getSaleCompanyName());
                    salesReturnGoDownEntry.setSupplyCompanyId(gift.getSupplyCompanyId());
                    salesReturnGoDownEntry.setSupplyCompanyName(gift.getSupplyCompanyName());
                    salesReturnGoDownEntry.setCpCPhyWarehouseId(mqBackVo.getCpCPhyWarehouseId());
                    salesReturnGoDownEntry.setCpCPhyWarehouseEcode(mqBackVo.getCpCPhyWarehouseEcode());
                    salesReturnGoDownEntry.setCpCPhyWarehouseEname(mqBackVo.getCpCPhyWarehouseEname());

                    // The entry is added before the supply company lookup, and because the same
                    // object is changed afterwards, a found company still reaches the saved entry.
                    list.add(salesReturnGoDownEntry);

                    SalesReturnGift salesReturnGift = new SalesReturnGift();

                    SgGoodsOwnerBrandItemQueryDTO queryDTO = new SgGoodsOwnerBrandItemQueryDTO();
                    List<SgGoodsOwnerBrandItemReqDTO> itemReqDTOList = new ArrayList<>();
                    SgGoodsOwnerBrandItemReqDTO sgGoodsOwnerBrandItemReqDTO = new SgGoodsOwnerBrandItemReqDTO();
                    sgGoodsOwnerBrandItemReqDTO.setPsBrandId(gift.getPsBrandId());
                    sgGoodsOwnerBrandItemReqDTO.setWarehouseCode(mqBackVo.getCpCPhyWarehouseEcode());
                    sgGoodsOwnerBrandItemReqDTO.setMdmCompanyId(mdmBelongCompanyId);
                    itemReqDTOList.add(sgGoodsOwnerBrandItemReqDTO);
                    queryDTO.setReqParam(itemReqDTOList);
                    // The query carries a single request for this line's brand, the receipt's
                    // warehouse and the order's company. The result map is read with the key
                    // "warehouseCode:companyId:brandId". When a company is found, it replaces the
                    // supply company copied from the line on the entry and sets it on the update
                    // record. Otherwise the entry keeps the line's values, and the update record
                    // carries no supply company.
                    Map<String, SgGoodsOwnerBrandItemRespVO> supplyCompanyMap = sgGoodsOwnerBrandAdapter.getSupplyCompanyMap(queryDTO);
                    if (CollUtil.isNotEmpty(supplyCompanyMap)) {
                        SgGoodsOwnerBrandItemRespVO sgGoodsOwnerBrandItemRespVO = supplyCompanyMap.get(mqBackVo.getCpCPhyWarehouseEcode() + ":" + mdmBelongCompanyId + ":" + gift.getPsBrandId());
                        if (ObjectUtil.isNotNull(sgGoodsOwnerBrandItemRespVO)) {
                            SgGoodsOwnerBrandItemCompanyVO companyVO = sgGoodsOwnerBrandItemRespVO.getCompanyVO();
                            if (ObjectUtil.isNotNull(companyVO)) {
                                salesReturnGoDownEntry.setSupplyCompanyId(companyVO.getId());
                                salesReturnGoDownEntry.setSupplyCompanyName(companyVO.getCompanyName());
                                salesReturnGift.setSupplyCompanyId(companyVO.getId());
                                salesReturnGift.setSupplyCompanyName(companyVO.getCompanyName());
                            }
                        }
                    }

                    salesReturnGift.setId(gift.getId());
                    salesReturnGift.setPracticalReturnQty(gift.getPracticalReturnQty().intValue() + inQty);
                    // The DTO is raised together with the update record, so later items in this
                    // same call see the new count. Example: applied 3, practical 1, inQty 2 gives
                    // 3, after which the fully-returned check skips this line.
                    gift.setPracticalReturnQty(gift.getPracticalReturnQty().intValue() + inQty);

                    newGiftList.add(salesReturnGift);

                    // The matching component row has its available quantity lowered and its
                    // returned quantity raised by inQty. The change is made in place in
                    // detailsList, which is the list the save call receives.
                    for (OrderInfoItemsDetails gift1 : detailsList) {
                        if (gift1.getId().equals(gift.getOcOrderInfoGiftId())) {
                            //下次能够退数量
                            gift1.setAvailableReturnQty(gift1.getAvailableReturnQty() - inQty);
                            gift1.setReturnQty(gift1.getReturnQty() + inQty);
                            newOrderInfoItemsDetails.add(gift1);
                        }
                    }
                }
            }
        }
    }

    /**
     * <p>
     * 处理组合款品明细
     * </p>
     *
     * @param goodsComList 组合商品
     */
    private void handLerComponseGoods(List<SalesReturnGoodsDTO> goodsComList,
                                      List<OrderInfoItemsDetails> newOrderInfoItemsDetails, List<SalesReturnGoDownEntry> list, long logisticsId, SalesReturn salesReturn,
                                      List<OrderInfoItemsDetails> detailsList, ResultMqBackVo mqBackVo, List<SalesReturnGoods> newGoodList, Long mdmBelongCompanyId, List<RefundItemOrderLinesDTO> refundItemOrderLinesList) {
        // Works like the composition gift handler but for composition goods. Order lines are
        // matched on "S-" plus the composition line's own id, entries get goodsType 1, and the
        // entry's returnMoney is the line's full return money. It runs second, after plain goods
        // have taken their share of each item.
        if (CollUtil.isNotEmpty(goodsComList)) {
            for (ResultItemMqBackVo vo : mqBackVo.getItemList()) {

                //本次入库数量为0跳过
                if (BigDecimalUtils.equal(BigDecimal.ZERO, vo.getQtyIn())) {
                    continue;
                }

                if (ObjectUtil.isNull(vo.getReserveVarchar03())) {
                    vo.setReserveVarchar03(vo.getPsCSkuEcode());
                }


                for (SalesReturnGoodsDTO goods : goodsComList) {
                    //条码不匹配、本次入库数量已处理完或已全部退货则跳过
                    if ((!vo.getPsCSkuEcode().equalsIgnoreCase(goods.getPsSkuCode()) && !vo.getReserveVarchar03().equalsIgnoreCase(goods.getPsSkuCode())) ||
                            (BigDecimalUtils.equal(BigDecimal.ZERO, vo.getQtyIn())) ||
                            BigDecimalUtils.equal(BigDecimal.valueOf(goods.getApplyReturnQty()), BigDecimal.valueOf(goods.getPracticalReturnQty()))) {
                        continue;
                    }

                    int inQty = 0;
                    int yetInQty = 0;

                    // Only order lines numbered "S-" plus this composition line's id apply. Each
                    // match overwrites inQty and reduces the item's qtyIn by its quantity.
                    if (CollUtil.isNotEmpty(refundItemOrderLinesList)) {

                        for (RefundItemOrderLinesDTO refundItemOrderLinesDTO : refundItemOrderLinesList) {
                            if (refundItemOrderLinesDTO.getOrderLineNo().equalsIgnoreCase("S-" + goods.getId())) {
                                inQty = refundItemOrderLinesDTO.getQty();
                                yetInQty = vo.getQtyIn().intValue() - inQty;
                                vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                            }
                        }

                        if (inQty == 0) {
                            continue;
                        }
                    } else {
                        // Same fallback as the other handlers: take the outstanding applied
                        // quantity when the item covers it, and leave the rest on the item;
                        // otherwise take the whole item quantity.
                        if (BigDecimalUtils.greaterEqual(vo.getQtyIn().add(new BigDecimal(goods.getPracticalReturnQty())), new BigDecimal(goods.getApplyReturnQty()))) {
                            //申请退货数量
                            inQty = goods.getApplyReturnQty().intValue() - goods.getPracticalReturnQty().intValue();

                            if (inQty <= 0) {
                                continue;
                            }

                            //剩余待处理数量
                            yetInQty = vo.getQtyIn().intValue() - inQty;

                            vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                        } else {
                            //没有全部退完
                            inQty = vo.getQtyIn().intValue();
                            //剩余待处理数量
                            yetInQty = vo.getQtyIn().intValue() - inQty;
                            vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                        }
                    }

                    //入库明细
                    SalesReturnGoDownEntry salesReturnGoDownEntry = new SalesReturnGoDownEntry();

                    long salesReturnGoDownEntryId = idSequenceGenerator.generateId(SalesReturnGoDownEntry.class);

                    BeanUtil.copyProperties(goods, salesReturnGoDownEntry);
                    salesReturnGoDownEntry.setId(salesReturnGoDownEntryId);
                    salesReturnGoDownEntry.setGoDownEntryNo(getCode());
                    salesReturnGoDownEntry.setOcSalesReturnLogisticsId(logisticsId);
                    salesReturnGoDownEntry.setOcSalesReturnId(salesReturn.getId());
                    salesReturnGoDownEntry.setQty(inQty);
                    // Price and money come from the item's settlement fields, while returnMoney is
                    // the line's own returnMoney, whatever share of the quantity this entry holds.
                    salesReturnGoDownEntry.setPrice(vo.getSettlementUnitPrice());
                    salesReturnGoDownEntry.setMoney(vo.getSettlementPrice());
                    salesReturnGoDownEntry.setReturnMoney(goods.getReturnMoney());
                    salesReturnGoDownEntry.setSkuId(goods.getPsSkuId());
                    salesReturnGoDownEntry.setSkuName(goods.getPsSkuName());
                    salesReturnGoDownEntry.setSkuCode(goods.getPsSkuCode());
                    salesReturnGoDownEntry.setSgSkuCode(vo.getPsCSkuEcode());
                    salesReturnGoDownEntry.setSgSkuId(vo.getPsCSkuId());
                    salesReturnGoDownEntry.setSgSkuName(vo.getPsCSpec1Ename());
                    salesReturnGoDownEntry.setSpuName(goods.getPsSpuName());
                    salesReturnGoDownEntry.setSpuCode(goods.getPsSpuCode());
                    salesReturnGoDownEntry.setUnit(goods.getPsUnit());
                    salesReturnGoDownEntry.setIsCompositionDetails(goods.getIsCompositionDetails());
                    salesReturnGoDownEntry.setCompositionSkuName(goods.getCompositionSkuName());
                    salesReturnGoDownEntry.setCompositionSkuCode(goods.getCompositionSkuCode());
                    salesReturnGoDownEntry.setCompositionSpuCode(goods.getCompositionSpuCode());
                    salesReturnGoDownEntry.setCompositionSpuName(goods.getCompositionSpuName());
                    // goodsType 1 with an oid that is a composition line id keeps this entry out
                    // of the per-entry "E" groups in oaCallback, so it is counted once per
                    // barcode.
                    salesReturnGoDownEntry.setGoodsType(1);
                    salesReturnGoDownEntry.setCreateTime(mqBackVo.getInTime());
                    salesReturnGoDownEntry.setUpdateTime(new Date());
                    salesReturnGoDownEntry.setOid(goods.getId());

                    salesReturnGoDownEntry.setIsFreightCost(goods.getIsFreightCost());
                    salesReturnGoDownEntry.setFreightCost(goods.getFreightCost());
                    salesReturnGoDownEntry.setSaleCompanyId(goods.getSaleCompanyId());
                    salesReturnGoDownEntry.setSaleCompanyName(goods.getSaleCompanyName());
                    salesReturnGoDownEntry.setSupplyCompanyId(goods.getSupplyCompanyId());
                    salesReturnGoDownEntry.setSupplyCompanyName(goods.getSupplyCompanyName());
                    salesReturnGoDownEntry.setCpCPhyWarehouseId(mqBackVo.getCpCPhyWarehouseId());
                    salesReturnGoDownEntry.setCpCPhyWarehouseEcode(mqBackVo.getCpCPhyWarehouseEcode());
                    salesReturnGoDownEntry.setCpCPhyWarehouseEname(mqBackVo.getCpCPhyWarehouseEname());


                    SalesReturnGoods salesReturnGoods = new SalesReturnGoods();

                    SgGoodsOwnerBrandItemQueryDTO queryDTO = new SgGoodsOwnerBrandItemQueryDTO();
                    List<SgGoodsOwnerBrandItemReqDTO> itemReqDTOList = new ArrayList<>();
                    SgGoodsOwnerBrandItemReqDTO sgGoodsOwnerBrandItemReqDTO = new SgGoodsOwnerBrandItemReqDTO();
                    sgGoodsOwnerBrandItemReqDTO.setPsBrandId(goods.getPsBrandId());
                    sgGoodsOwnerBrandItemReqDTO.setWarehouseCode(mqBackVo.getCpCPhyWarehouseEcode());
                    sgGoodsOwnerBrandItemReqDTO.setMdmCompanyId(mdmBelongCompanyId);
                    itemReqDTOList.add(sgGoodsOwnerBrandItemReqDTO);
                    queryDTO.setReqParam(itemReqDTOList);
                    // Same supply company lookup as the other handlers, keyed by warehouse code,
                    // order company id and this line's brand id.
                    Map<String, SgGoodsOwnerBrandItemRespVO> supplyCompanyMap = sgGoodsOwnerBrandAdapter.getSupplyCompanyMap(queryDTO);
                    if (CollUtil.isNotEmpty(supplyCompanyMap)) {
                        SgGoodsOwnerBrandItemRespVO sgGoodsOwnerBrandItemRespVO = supplyCompanyMap.get(mqBackVo.getCpCPhyWarehouseEcode() + ":" + mdmBelongCompanyId + ":" + goods.getPsBrandId());
                        if (ObjectUtil.isNotNull(sgGoodsOwnerBrandItemRespVO)) {
                            SgGoodsOwnerBrandItemCompanyVO companyVO = sgGoodsOwnerBrandItemRespVO.getCompanyVO();
                            if (ObjectUtil.isNotNull(companyVO)) {
                                salesReturnGoDownEntry.setSupplyCompanyId(companyVO.getId());
                                salesReturnGoDownEntry.setSupplyCompanyName(companyVO.getCompanyName());
                                salesReturnGoods.setSupplyCompanyId(companyVO.getId());
                                salesReturnGoods.setSupplyCompanyName(companyVO.getCompanyName());
                            }
                        }
                    }

                    salesReturnGoods.setId(goods.getId());
                    salesReturnGoods.setPracticalReturnQty(goods.getPracticalReturnQty().intValue() + inQty);
                    // Raising the DTO's practical quantity lets the fully-returned check stop
                    // later items in this call once the applied quantity is reached.
                    goods.setPracticalReturnQty(goods.getPracticalReturnQty().intValue() + inQty);

                    newGoodList.add(salesReturnGoods);

                    // The entry is added after the lookup here, which has the same effect as the
                    // gift handlers' earlier add because the list holds the same object.
                    list.add(salesReturnGoDownEntry);

                    // Component rows are matched by the composition line's ocOrderInfoItemsId and
                    // adjusted in place in detailsList.
                    for (OrderInfoItemsDetails details : detailsList) {
                        if (details.getId().equals(goods.getOcOrderInfoItemsId())) {
                            //下次能够退数量
                            details.setAvailableReturnQty(details.getAvailableReturnQty() - inQty);
                            details.setReturnQty(details.getReturnQty() + inQty);
                            newOrderInfoItemsDetails.add(details);
                        }
                    }
                }
            }
        }
    }

    /**
     * <p>
     * 处理款品明细
     * </p>
     */
    private void handlerGoods(List<SalesReturnGoodsDTO> goodsList, List<OrderInfoItems> newOrderInfoItems,
                              List<SalesReturnGoDownEntry> goDownEntryList,
                              List<SalesReturnGoDownEntry> existGoDownEntryList,
                              long logisticsId, SalesReturn salesReturn, List<OrderInfoItems> infoItemsList,
                              ResultMqBackVo mqBackVo, List<SalesReturnGoods> newGoodList, Long mdmBelongCompanyId, List<RefundItemOrderLinesDTO> refundItemOrderLinesList) {

        // Allocates each received item's quantity to the plain goods lines with a matching
        // barcode, prices each allocation, and raises the line's practical quantity and the order
        // item's returned quantity. It runs first, so it sees the full qtyIn of every item and
        // sets the amounts the composition and gift handlers later work from.
        if (CollUtil.isNotEmpty(goodsList)) {

            for (ResultItemMqBackVo vo : mqBackVo.getItemList()) {
                //1、本次入库数量为0跳过
                if (BigDecimalUtils.equal(BigDecimal.ZERO, vo.getQtyIn())) {
                    continue;
                }

                // 实物条码重复时，判断ReserveVarchar03自定义字段是否为空，若不为空则入库条码直接取值该字段
                if (ObjectUtil.isNull(vo.getReserveVarchar03())) {
                    vo.setReserveVarchar03(vo.getPsCSkuEcode());
                }

                //根据sku条码匹配入库单商品goodsCode和sgSkuCode一致
                for (SalesReturnGoodsDTO goods : goodsList) {

                    //条码不匹配跳过
                    if ((!vo.getPsCSkuEcode().equalsIgnoreCase(goods.getPsSkuCode()) && !vo.getReserveVarchar03().equalsIgnoreCase(goods.getPsSkuCode())) ||
                            // 2、已验证过本次入库数量已处理完则跳过
                            (BigDecimalUtils.equal(BigDecimal.ZERO, vo.getQtyIn())) ||
                            // 3、申请退货数量是否等于实际退货数量，当前款品完成退货则跳过
                            BigDecimalUtils.equal(BigDecimal.valueOf(goods.getApplyReturnQty()), BigDecimal.valueOf(goods.getPracticalReturnQty()))) {
                        // The three skip tests are combined with or, so one failing test is enough
                        // to move on to the next goods line.
                        continue;
                    }

                    //本次入库数量
                    int inQty = 0;
                    //剩余待处理数量
                    int yetInQty = 0;
                    boolean isContainItemOrderLines = false;

                    // Order lines are matched here on "S-" plus the order item id of the goods
                    // line, not the line's own id as in the composition handler. A line with no
                    // matching order line is skipped even if its barcode matched.
                    if (CollUtil.isNotEmpty(refundItemOrderLinesList)) {
                        isContainItemOrderLines = true;
                        for (RefundItemOrderLinesDTO refundItemOrderLinesDTO : refundItemOrderLinesList) {

                            //按orderLineNo匹配退货单明细
                            if (StringUtils.equalsIgnoreCase(refundItemOrderLinesDTO.getOrderLineNo(), "S-" + goods.getOcOrderInfoItemsId())) {
                                inQty = refundItemOrderLinesDTO.getQty();
                                yetInQty = vo.getQtyIn().intValue() - inQty;
                                vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                            }
                        }

                        if (inQty == 0) {
                            continue;
                        }
                    } else {
                        // 当前入库商品的数量+已实际退货数量 是否 大于等于申请退货数量
                        if (BigDecimalUtils.greaterEqual(vo.getQtyIn().add(new BigDecimal(goods.getPracticalReturnQty())), new BigDecimal(goods.getApplyReturnQty()))) {
                            //剩余能退数量 = 申请退货数量 - 已实际退货数量
                            inQty = goods.getApplyReturnQty().intValue() - goods.getPracticalReturnQty().intValue();
                            // Zero or less means the line's practical quantity already reaches its
                            // applied quantity.
                            if (inQty <= 0) {
                                continue;
                            }
                            //实物条码数量 - 可取剩余退货数量的差值
                            yetInQty = vo.getQtyIn().intValue() - inQty;
                            vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                        } else {
                            //没有全部退完, 实际退货 = 实物条码数量
                            inQty = vo.getQtyIn().intValue();
                            //剩余待处理数量
                            yetInQty = vo.getQtyIn().intValue() - inQty;
                            vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                        }
                    }

                    // id、退货入库单明细编号
                    long salesReturnGoDownEntryId = idSequenceGenerator.generateId(SalesReturnGoDownEntry.class);
                    // The entry gets a fresh id and code, and the receipt's logistics id links it
                    // to the row saved with this callback.
                    SalesReturnGoDownEntry salesReturnGoDownEntry = new SalesReturnGoDownEntry();
                    // 复制退货单明细值到退货入库单明细对象内
                    BeanUtil.copyProperties(goods, salesReturnGoDownEntry);
                    salesReturnGoDownEntry.setId(salesReturnGoDownEntryId);
                    salesReturnGoDownEntry.setGoDownEntryNo(getCode());
                    salesReturnGoDownEntry.setOcSalesReturnLogisticsId(logisticsId);
                    salesReturnGoDownEntry.setOcSalesReturnId(salesReturn.getId());
                    salesReturnGoDownEntry.setQty(inQty);

                    // The unit price is the line's returnPrice, and the money follows one of three
                    // rules chosen by how inQty relates to the applied and outstanding quantities.
                    salesReturnGoDownEntry.setPrice(goods.getReturnPrice());
                    // Receiving the whole applied quantity at once takes the line's full
                    // returnMoney, so no rounding occurs. Example: applied 3, inQty 3, returnMoney
                    // 100.00 gives money 100.00.
                    if (inQty == goods.getApplyReturnQty()) {
                        salesReturnGoDownEntry.setMoney(goods.getReturnMoney());
                        salesReturnGoDownEntry.setReturnMoney(goods.getReturnMoney());
                    } else {
                        // The outstanding quantity is read before the practical quantity is raised
                        // further down, so it is what remained open before this receipt.
                        int remainQty = goods.getApplyReturnQty() - goods.getPracticalReturnQty();
                        if (inQty == remainQty) {
                            BigDecimal hasReturnedMoney = BigDecimal.ZERO;
                            // Entries from earlier receipts for this goods line are found by oid,
                            // and existGoDownEntryList was loaded before this receipt's entries
                            // were created.
                            List<SalesReturnGoDownEntry> filterGoDownEntryList = existGoDownEntryList.stream().
                                    filter(x -> Objects.equals(x.getOid(), goods.getId())).
                                    toList();

                            if (CollectionUtils.isNotEmpty(filterGoDownEntryList)) {
                                for (SalesReturnGoDownEntry childGoDownEntry : filterGoDownEntryList) {
                                    //返还金额
                                    BigDecimal childReturnMoney = (childGoDownEntry.getReturnMoney() == null ? BigDecimal.ZERO : childGoDownEntry.getReturnMoney());
                                    hasReturnedMoney = hasReturnedMoney.add(childReturnMoney);
                                }
                            }

                            // The last receipt takes whatever return money is left, so the
                            // truncated amounts of earlier partial receipts are made up here.
                            // Example: returnMoney 100.00 with an earlier 33.33 leaves 66.67. A
                            // negative remainder is logged and recorded as zero.
                            BigDecimal remainReturnMoney = goods.getReturnMoney().subtract(hasReturnedMoney);
                            if (BigDecimalUtils.lessThan(remainReturnMoney, BigDecimal.ZERO)) {
                                if (log.isWarnEnabled()) {
                                    log.warn("SalesReturnId={}.GoodsId={}.ReturnMoney.LessThan.ZERO.ApplyReturnMoney={};HasReturnedMoney={};RemainMoney={}",
                                            salesReturn.getId(), goods.getId(), goods.getReturnMoney(), hasReturnedMoney, remainReturnMoney);
                                }
                                remainReturnMoney = BigDecimal.ZERO;
                            }
                            salesReturnGoDownEntry.setMoney(remainReturnMoney);
                            salesReturnGoDownEntry.setReturnMoney(remainReturnMoney);
                        } else {
                            // 按退货单价 * 本次入库数量计算金额
                            BigDecimal returnMoney = BigDecimal.valueOf(inQty).multiply(goods.getReturnPrice()).setScale(2, RoundingMode.DOWN);
                            // A partial receipt that does not close the line is priced as quantity
                            // times returnPrice, cut to two decimals toward zero. Example: 1 ×
                            // 33.339 gives 33.33, and 2 × 33.335 gives 66.67.
                            salesReturnGoDownEntry.setMoney(returnMoney);
                            salesReturnGoDownEntry.setReturnMoney(returnMoney);
                        }
                    }


                    salesReturnGoDownEntry.setSkuId(goods.getPsSkuId());
                    salesReturnGoDownEntry.setSkuName(goods.getPsSkuName());
                    salesReturnGoDownEntry.setSkuCode(goods.getPsSkuCode());
                    salesReturnGoDownEntry.setSgSkuCode(vo.getPsCSkuEcode());
                    salesReturnGoDownEntry.setSgSkuId(vo.getPsCSkuId());
                    salesReturnGoDownEntry.setSgSkuName(vo.getPsCSpec1Ename());
                    salesReturnGoDownEntry.setSpuName(goods.getPsSpuName());
                    salesReturnGoDownEntry.setSpuCode(goods.getPsSpuCode());
                    salesReturnGoDownEntry.setUnit(goods.getPsUnit());
                    // goodsType 1 and an oid equal to this line's id are exactly what oaCallback
                    // checks to give each plain goods entry its own money in the total.
                    salesReturnGoDownEntry.setGoodsType(1);
                    salesReturnGoDownEntry.setCreateTime(mqBackVo.getInTime());
                    salesReturnGoDownEntry.setUpdateTime(new Date());
                    salesReturnGoDownEntry.setOid(goods.getId());

                    salesReturnGoDownEntry.setIsFreightCost(goods.getIsFreightCost());
                    salesReturnGoDownEntry.setFreightCost(goods.getFreightCost());
                    salesReturnGoDownEntry.setSaleCompanyId(goods.getSaleCompanyId());
                    salesReturnGoDownEntry.setSaleCompanyName(goods.getSaleCompanyName());
                    salesReturnGoDownEntry.setCpCPhyWarehouseId(mqBackVo.getCpCPhyWarehouseId());
                    salesReturnGoDownEntry.setCpCPhyWarehouseEcode(mqBackVo.getCpCPhyWarehouseEcode());
                    salesReturnGoDownEntry.setCpCPhyWarehouseEname(mqBackVo.getCpCPhyWarehouseEname());

                    SalesReturnGoods salesReturnGoods = new SalesReturnGoods();
                    SgGoodsOwnerBrandItemQueryDTO queryDTO = new SgGoodsOwnerBrandItemQueryDTO();
                    List<SgGoodsOwnerBrandItemReqDTO> itemReqDTOList = new ArrayList<>();
                    SgGoodsOwnerBrandItemReqDTO sgGoodsOwnerBrandItemReqDTO = new SgGoodsOwnerBrandItemReqDTO();
                    sgGoodsOwnerBrandItemReqDTO.setPsBrandId(goods.getPsBrandId());
                    sgGoodsOwnerBrandItemReqDTO.setWarehouseCode(mqBackVo.getCpCPhyWarehouseEcode());
                    sgGoodsOwnerBrandItemReqDTO.setMdmCompanyId(mdmBelongCompanyId);
                    itemReqDTOList.add(sgGoodsOwnerBrandItemReqDTO);
                    queryDTO.setReqParam(itemReqDTOList);
                    // Same supply company lookup as the other handlers. A found company overrides
                    // the entry's supply company and is also set on the goods update record.
                    Map<String, SgGoodsOwnerBrandItemRespVO> supplyCompanyMap = sgGoodsOwnerBrandAdapter.getSupplyCompanyMap(queryDTO);
                    if (CollUtil.isNotEmpty(supplyCompanyMap)) {
                        SgGoodsOwnerBrandItemRespVO sgGoodsOwnerBrandItemRespVO = supplyCompanyMap.get(mqBackVo.getCpCPhyWarehouseEcode() + ":" + mdmBelongCompanyId + ":" + goods.getPsBrandId());
                        if (ObjectUtil.isNotNull(sgGoodsOwnerBrandItemRespVO)) {
                            SgGoodsOwnerBrandItemCompanyVO companyVO = sgGoodsOwnerBrandItemRespVO.getCompanyVO();
                            if (ObjectUtil.isNotNull(companyVO)) {
                                salesReturnGoDownEntry.setSupplyCompanyId(companyVO.getId());
                                salesReturnGoDownEntry.setSupplyCompanyName(companyVO.getCompanyName());
                                salesReturnGoods.setSupplyCompanyId(companyVO.getId());
                                salesReturnGoods.setSupplyCompanyName(companyVO.getCompanyName());
                            }
                        }
                    }

                    salesReturnGoods.setId(goods.getId());
                    salesReturnGoods.setPracticalReturnQty(goods.getPracticalReturnQty().intValue() + inQty);
                    // The DTO is updated together with the update record, so a second item with
                    // the same barcode in this message sees the new practical quantity.
                    goods.setPracticalReturnQty(goods.getPracticalReturnQty().intValue() + inQty);

                    newGoodList.add(salesReturnGoods);

                    goDownEntryList.add(salesReturnGoDownEntry);


                    // The matching order item row loses inQty from its available quantity and
                    // gains it in its returned quantity. It is added to newOrderInfoItems once per
                    // allocation.
                    for (OrderInfoItems items : infoItemsList) {
                        if (items.getId().equals(goods.getOcOrderInfoItemsId())) {
                            //下次能够退数量
                            items.setAvailableReturnQty(items.getAvailableReturnQty() - inQty);
                            items.setReturnQty(items.getReturnQty() + inQty);
                            newOrderInfoItems.add(items);
                        }
                    }
                }
            }
        }
    }


    /**
     * 赠品入库处理
     *
     * @param giftList 赠品列表
     */
    private void handlerGift(List<SalesReturnGiftDTO> giftList, List<OrderInfoItemsGift> newOrderInfoItemsGift,
                             List<SalesReturnGoDownEntry> list, long logisticsId, SalesReturn salesReturn,
                             List<OrderInfoItemsGift> itemsGiftList, ResultMqBackVo mqBackVo, List<SalesReturnGift> newGiftList, Long mdmBelongCompanyId
            , List<RefundItemOrderLinesDTO> refundItemOrderLinesList) {

        // Allocates received quantity to the plain gift lines the same way handlerGoods does for
        // goods, but every entry it creates has zero price, money and return money. Order lines
        // are matched on "Z-" plus the gift's order gift id. It runs third, after both goods
        // handlers.
        if (CollUtil.isNotEmpty(giftList)) {
            for (ResultItemMqBackVo vo : mqBackVo.getItemList()) {

                //本次入库数量为0跳过
                if (BigDecimalUtils.equal(BigDecimal.ZERO, vo.getQtyIn())) {
                    continue;
                }

                if (ObjectUtil.isNull(vo.getReserveVarchar03())) {
                    vo.setReserveVarchar03(vo.getPsCSkuEcode());
                }

                for (SalesReturnGiftDTO gift : giftList) {
                    //条码不匹配、本次入库数量已处理完或已全部退货则跳过
                    if ((!vo.getPsCSkuEcode().equalsIgnoreCase(gift.getPsSkuCode()) && !vo.getReserveVarchar03().equalsIgnoreCase(gift.getPsSkuCode())) ||
                            (BigDecimalUtils.equal(BigDecimal.ZERO, vo.getQtyIn())) ||
                            BigDecimalUtils.equal(BigDecimal.valueOf(gift.getApplyReturnQty()), BigDecimal.valueOf(gift.getPracticalReturnQty()))) {
                        continue;
                    }

                    int inQty = 0;
                    int yetInQty = 0;
                    boolean isContainItemOrderLines = false;

                    // With order lines present, a gift line gets quantity only from an order line
                    // numbered "Z-" plus its ocOrderInfoGiftId, and each match reduces the item's
                    // qtyIn.
                    if (CollUtil.isNotEmpty(refundItemOrderLinesList)) {
                        isContainItemOrderLines = true;

                        for (RefundItemOrderLinesDTO refundItemOrderLinesDTO : refundItemOrderLinesList) {
                            if (refundItemOrderLinesDTO.getOrderLineNo().equalsIgnoreCase("Z-" + gift.getOcOrderInfoGiftId())) {
                                inQty = refundItemOrderLinesDTO.getQty();
                                yetInQty = vo.getQtyIn().intValue() - inQty;
                                vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                            }
                        }

                        if (inQty == 0) {
                            continue;
                        }
                    } else {
                        // Same fallback as for goods. Example: qtyIn 4, applied 2, practical 0
                        // gives inQty 2 and leaves 2 on the item for the next matching gift line.
                        if (BigDecimalUtils.greaterEqual(vo.getQtyIn().add(new BigDecimal(gift.getPracticalReturnQty())), new BigDecimal(gift.getApplyReturnQty()))) {
                            //申请退货数量
                            inQty = gift.getApplyReturnQty().intValue() - gift.getPracticalReturnQty().intValue();

                            if (inQty <= 0) {
                                continue;
                            }

                            yetInQty = vo.getQtyIn().intValue() - inQty;

                            vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                        } else {
                            //没有全部退完
                            inQty = vo.getQtyIn().intValue();
                            //剩余待处理数量
                            yetInQty = vo.getQtyIn().intValue() - inQty;
                            vo.setQtyIn(ObjectUtil.isNull(yetInQty) ? BigDecimal.ZERO : BigDecimal.valueOf(yetInQty));
                        }
                    }


                    //入库明细
                    SalesReturnGoDownEntry salesReturnGoDownEntry = new SalesReturnGoDownEntry();


                    long salesReturnGoDownEntryId = idSequenceGenerator.generateId(SalesReturnGoDownEntry.class);

                    BeanUtil.copyProperties(gift, salesReturnGoDownEntry);

                    salesReturnGoDownEntry.setId(salesReturnGoDownEntryId);
                    salesReturnGoDownEntry.setGoDownEntryNo(getCode());
                    salesReturnGoDownEntry.setOcSalesReturnLogisticsId(logisticsId);
                    salesReturnGoDownEntry.setOcSalesReturnId(salesReturn.getId());
                    salesReturnGoDownEntry.setQty(inQty);
                    salesReturnGoDownEntry.setSkuId(gift.getPsSkuId());
                    // Zero amounts mean plain gift entries add nothing to the refund total
                    // computed in oaCallback.
                    salesReturnGoDownEntry.setPrice(BigDecimal.ZERO);
                    salesReturnGoDownEntry.setMoney(BigDecimal.ZERO);
                    salesReturnGoDownEntry.setReturnMoney(BigDecimal.ZERO);
                    salesReturnGoDownEntry.setSkuName(gift.getPsSkuName());
                    salesReturnGoDownEntry.setSkuCode(gift.getPsSkuCode());
                    salesReturnGoDownEntry.setSpuName(gift.getPsSpuName());
                    salesReturnGoDownEntry.setSpuCode(gift.getPsSpuCode());
                    salesReturnGoDownEntry.setSgSkuCode(vo.getPsCSkuEcode());
                    salesReturnGoDownEntry.setSgSkuId(vo.getPsCSkuId());
                    salesReturnGoDownEntry.setSgSkuName(vo.getPsCSpec1Ename());
                    salesReturnGoDownEntry.setUnit(gift.getPsUnit());
                    // goodsType 2 and an oid equal to the gift line's id put this entry in the
                    // barcode groups of the money total, where its zero money changes nothing.
                    salesReturnGoDownEntry.setGoodsType(2);
                    salesReturnGoDownEntry.setCreateTime(mqBackVo.getInTime());
                    salesReturnGoDownEntry.setUpdateTime(new Date());
                    salesReturnGoDownEntry.setOid(gift.getId());

                    salesReturnGoDownEntry.setIsFreightCost(gift.getIsFreightCost());
                    salesReturnGoDownEntry.setFreightCost(gift.getFreightCost());
                    salesReturnGoDownEntry.setSaleCompanyId(gift.getSaleCompanyId());
                    salesReturnGoDownEntry.setSaleCompanyName(gift.getSaleCompanyName());
                    salesReturnGoDownEntry.setSupplyCompanyId(gift.getSupplyCompanyId());
                    salesReturnGoDownEntry.setSupplyCompanyName(gift.getSupplyCompanyName());
                    salesReturnGoDownEntry.setCpCPhyWarehouseId(mqBackVo.getCpCPhyWarehouseId());
                    salesReturnGoDownEntry.setCpCPhyWarehouseEcode(mqBackVo.getCpCPhyWarehouseEcode());
                    salesReturnGoDownEntry.setCpCPhyWarehouseEname(mqBackVo.getCpCPhyWarehouseEname());

                    list.add(salesReturnGoDownEntry);

                    SalesReturnGift salesReturnGift = new SalesReturnGift();

                    SgGoodsOwnerBrandItemQueryDTO queryDTO = new SgGoodsOwnerBrandItemQueryDTO();
                    List<SgGoodsOwnerBrandItemReqDTO> itemReqDTOList = new ArrayList<>();
                    SgGoodsOwnerBrandItemReqDTO sgGoodsOwnerBrandItemReqDTO = new SgGoodsOwnerBrandItemReqDTO();
                    sgGoodsOwnerBrandItemReqDTO.setPsBrandId(gift.getPsBrandId());
                    sgGoodsOwnerBrandItemReqDTO.setWarehouseCode(mqBackVo.getCpCPhyWarehouseEcode());
                    sgGoodsOwnerBrandItemReqDTO.setMdmCompanyId(mdmBelongCompanyId);
                    itemReqDTOList.add(sgGoodsOwnerBrandItemReqDTO);
                    queryDTO.setReqParam(itemReqDTOList);
                    // Same supply company lookup as the goods handlers, keyed by warehouse code,
                    // order company id and this gift's brand id.
                    Map<String, SgGoodsOwnerBrandItemRespVO> supplyCompanyMap = sgGoodsOwnerBrandAdapter.getSupplyCompanyMap(queryDTO);
                    if (CollUtil.isNotEmpty(supplyCompanyMap)) {
                        SgGoodsOwnerBrandItemRespVO sgGoodsOwnerBrandItemRespVO = supplyCompanyMap.get(mqBackVo.getCpCPhyWarehouseEcode() + ":" + mdmBelongCompanyId + ":" + gift.getPsBrandId());
                        if (ObjectUtil.isNotNull(sgGoodsOwnerBrandItemRespVO)) {
                            SgGoodsOwnerBrandItemCompanyVO companyVO = sgGoodsOwnerBrandItemRespVO.getCompanyVO();
                            if (ObjectUtil.isNotNull(companyVO)) {
                                salesReturnGoDownEntry.setSupplyCompanyId(companyVO.getId());
                                salesReturnGoDownEntry.setSupplyCompanyName(companyVO.getCompanyName());
                                salesReturnGift.setSupplyCompanyId(companyVO.getId());
                                salesReturnGift.setSupplyCompanyName(companyVO.getCompanyName());
                            }
                        }
                    }
                    salesReturnGift.setId(gift.getId());
                    salesReturnGift.setPracticalReturnQty(gift.getPracticalReturnQty().intValue() + inQty);
                    // The gift DTO's practical quantity rises with the update record, so the
                    // fully-returned check applies to later items in this call.
                    gift.setPracticalReturnQty(gift.getPracticalReturnQty().intValue() + inQty);

                    newGiftList.add(salesReturnGift);

                    // The matching order gift row is adjusted in place and added to
                    // newOrderInfoItemsGift once per allocation.
                    for (OrderInfoItemsGift gift1 : itemsGiftList) {
                        if (gift1.getId().equals(gift.getOcOrderInfoGiftId())) {
                            //下次能够退数量
                            gift1.setAvailableReturnQty(gift1.getAvailableReturnQty() - inQty);
                            gift1.setReturnQty(gift1.getReturnQty() + inQty);
                            newOrderInfoItemsGift.add(gift1);
                        }
                    }
                }
            }
        }
    }


    /**
     * 判断入库状态
     */
    private void salesReturnStatus(SalesReturn salesReturn, int totApplyReturnQty, int totQtyIn) {
        //再次验证收货状态
        List<SalesReturnGoDownEntry> goDownEntries = salesReturnService.querySalesReturnGoDownEntryList(salesReturn.getId());

        // Stored entries come from earlier receipts only, because this receipt's entries are saved
        // later, so adding them to this receipt's count does not count anything twice. totQtyIn is
        // a copy, so the caller's value is unchanged.
        if (CollectionUtils.isNotEmpty(goDownEntries)) {
            totQtyIn += goDownEntries.stream().mapToInt(SalesReturnGoDownEntry::getQty).sum();
        }

        // Only exact equality completes the return, and any other total sets RETURN_WAREHOUSING.
        // Example: applied 5, stored 3 and this receipt 2 give RETURNED, while this receipt 1
        // gives RETURN_WAREHOUSING.
        if (totApplyReturnQty == totQtyIn) {
            salesReturn.setStatus(SalesReturnStatusConstants.RETURNED);
        } else {
            salesReturn.setStatus(SalesReturnStatusConstants.RETURN_WAREHOUSING);
        }
    }

    /**
     * Builds one go-down entry code from the shared monthly sequence: the prefix WIN, the current
     * year and month formatted as yyyyMM, then the serial padded to eight digits, starting at 1
     * and stepping by 1 up to 99999999. Each handler calls this once for every entry it creates.
     */
    public String getCode() {
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc_sales_return_go_down_code");
        sequenceInfo.setSequenceRegex("WIN[[${#dates.format(new java.util.Date(),'yyyyMM')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setMaxNo(99999999L);
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }
}
