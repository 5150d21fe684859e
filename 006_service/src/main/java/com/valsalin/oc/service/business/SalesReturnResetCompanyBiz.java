/*
 * Re-derives the sale and supply companies on the goods and gift lines of after-sales returns,
 * then pushes them to receivable expenses, go-down entries and the line tables, reporting progress
 * into a task and a result file. resetSalesReturnCompany selects the non-cancelled returns and
 * hands them, through the Spring bean, to resetOrderCompanyAsync, which holds a Redis lock for the
 * whole run. That method loads the order lines of the whole batch once and lets resetCompanyByOne
 * and suppSaleCompany write new company values onto the return line objects in memory. It keeps
 * only returns with changed or flagged lines. suppExpense then sends one receivable reset per
 * return, rewrites go-down entries, saves the surviving lines in one batch and builds the result
 * file, after which one order log is written per changed return.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.valsalin.fc.api.model.vo.BasicsBatchVO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.async.task.annotation.AsyncExec;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.util.ApplicationContextHelper;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.SalesReturnGiftService;
import com.valsalin.oc.dao.repository.SalesReturnGoDownEntryService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.dto.order.info.ResetSalesmanResultDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.order.ResetSalesManUploadFileBiz;
import com.valsalin.oc.service.constant.OcConstants;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.SalesReturnStatusEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.OcRedisLockUtil;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds no per-run state in fields: each run keeps its data in local lists, and the fixed lock key
 * in resetOrderCompanyAsync lets only one run hold the lock at a time.
 */
@Service
public class SalesReturnResetCompanyBiz {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnResetCompanyBiz.class);

    @Resource
    private GateWayWebAuthService gateWayWebAuthService;

    @Resource
    private OrderInfoService orderInfoService;

    @Resource
    private SalesReturnGoodsService salesReturnGoodsService;
    @Resource
    private SalesReturnGiftService salesReturnGiftService;

    /**
     * Used for task progress: updateTask is given the number of returns at the start of a run.
     */
    @Resource
    private ScAdapter scAdapter;

    /**
     * Receivable side: resetCompany receives all expense rows of one return in a single call, and
     * its response decides whether that return's lines are saved.
     */
    @Resource
    private FcArAdapter fcArAdapter;

    /**
     * Supplies search-parameter handling, loading of return entities and the supply-company
     * recomputation used for ordinary return types.
     */
    @Autowired
    SalesReturnBiz salesReturnBiz;

    @Autowired
    SalesReturnServiceImpl salesReturnService;

    /**
     * Writes one task detail row per return and uploads the final result file.
     */
    @Autowired
    ResetSalesManUploadFileBiz uploadFileBiz;

    @Autowired
    OcSalesReturnRefundService salesReturnRefundService;

    /**
     * Loads order item, item detail and order gift rows for every order of the batch in one call
     * each.
     */
    @Resource
    private OrderInfoGeneralBiz generalBiz;

    /**
     * Turns each processed return and its lines into rows for the result file.
     */
    @Resource
    private BatchErrorMsgBiz errorMsgBiz;

    /**
     * Supplies the expense rows that are not goods, gift or logistics rows; suppExpense marks them
     * as type "3".
     */
    @Resource
    private SalesReturnGetArExpenseBiz salesReturnGetArExpenseBiz;

    @Autowired
    private OrderLogApi orderLogApi;

    @Autowired
    private SalesReturnGoDownEntryService salesReturnGoDownEntryService;
    @Autowired
    private GetConfigSalesCompanyUtil getConfigSalesCompany;

    /**
     * Filters the returns and hands off to the asynchronous run; when nothing qualifies it returns
     * a zero-count message without taking the lock.
     */
    public ApiResponse<String> resetSalesReturnCompany(SalesReturnQueryDTO dto) {
        AssertUtils.isTrue(dto != null, "入参不能为空！");
        if (log.isDebugEnabled()) log.debug("重置公司入参:{}", JSON.toJSONString(dto));
        // Returned as is when nothing is selected, because no return is processed.
        String resultMsg = "共获取订单记录0条，成功修改0条，异常信息0条，未发生变化0条！";

        // Copied before dealSearchParams so that parameter handling and the list query see the
        // return batch number under batchNo.
        dto.setBatchNo(dto.getSalesReturnBatchNo());
        salesReturnBiz.dealSearchParams(dto);

        List<SalesReturnDetailDTO> list = salesReturnService.selectSalesReturnList(dto);
        if (CollectionUtils.isNotEmpty(list)) {
            // Cancelled returns are dropped here, so they never reach the lock or the task counts;
            // a selection made only of cancelled returns ends in the zero-count message below.
            list = list.stream().filter(o -> !SalesReturnStatusEnum.CANCELLED.getCode().equals(o.getStatus())).collect(Collectors.toList());
        }

        if (CollUtil.isEmpty(list)) {
            return ApiResponse.successMsg(resultMsg);
        }

        // Calling through the container bean instead of this lets any proxy that handles
        // @AsyncExec intercept the call; a plain self-call would bypass it.
        SalesReturnResetCompanyBiz bean = ApplicationContextHelper.getBean(SalesReturnResetCompanyBiz.class);

        return bean.resetOrderCompanyAsync(dto, list);
    }

    /**
     * Does the whole reset under one Redis lock: it loads everything for the batch, works out the
     * per-return changes in memory, then leaves the writes and the reporting to suppExpense. Any
     * exception becomes a failed response carrying its message, and the lock is released in every
     * case.
     */
    @AsyncExec(value = "售后单重置公司", type = "RESET_COMPANY", timeOut = 0)
    public ApiResponse<String> resetOrderCompanyAsync(SalesReturnQueryDTO queryDto, List<SalesReturnDetailDTO> salesReturnDetailDTOS) {
        // The user is needed later for the result-file upload; a missing user stops the run before
        // the lock is taken.
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        AssertUtils.notNull(userInfo, "获取用户失败！");

        // The key is fixed, so it covers every reset of returns whatever the selection; it is
        // taken before the try, so the finally only releases a lock this call obtained.
        RedisReentrantLock lock = OcRedisLockUtil.lock("oc:resetOrderCompanyKey", "售后单重置公司正在执行中，请稍后重试...");

        // total counts every return passed in, and noChange counts those with no changed or
        // flagged line. failedCount and successCount are never raised in this method; they are
        // handed to suppExpense only as starting values.
        int total = salesReturnDetailDTOS.size(), noChange = 0;
        int failedCount = 0, successCount = 0;
        try {
            Long taskId = queryDto.getTaskId();
            if (taskId != null) {
                // The task learns how many returns to expect; on a normal run each return later
                // gets one detail row, either below for unchanged returns or in suppExpense.
                scAdapter.updateTask(taskId, CollUtil.isNotEmpty(salesReturnDetailDTOS) ? (long) total : 0L);
            }

            // 查询所有的售后单
            List<Long> ids = salesReturnDetailDTOS.stream().map(SalesReturnDetailDTO::getSalesReturnId).collect(Collectors.toList());
            // These entities supply the order ids used to load order lines, while the return ids
            // key the goods and gift queries.
            List<SalesReturn> salesReturns = salesReturnBiz.querySalesReturns(ids);
            //获取订单id集合
            List<Long> orderIds = salesReturns.stream().map(SalesReturn::getOcOrderInfoId).collect(Collectors.toList());

            //售后商品集合
            List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsService.getBySalesReturnIds(ids);

            //售后赠品集合
            List<SalesReturnGift> salesReturnGifts = salesReturnGiftService.getBySalesReturnIds(ids);

            // 查询普通商品
            List<OrderInfoItems> orderItemList = generalBiz.getOrderItemList(orderIds);

            // 商品明细
            List<OrderInfoItemsDetails> detailsList = generalBiz.getOrderItemDetailsList(orderIds, YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
            // Goods details are loaded with NO and gift details with YES, which gives separate
            // pools for composition goods and composition gifts. All four lists span every order
            // of the batch, so later lookups go by line id, not by order.
            List<OrderInfoItemsGift> orderInfoItemsGiftsList = generalBiz.getOrderItemGiftsList(orderIds);

            // 赠品明细
            List<OrderInfoItemsDetails> detailsGiftsList = generalBiz.getOrderItemDetailsList(orderIds, YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());

            // Batch-wide accumulators: the returns to process further, and the lines that changed
            // or carry a supply error.
            List<SalesReturnDetailDTO> changedSalesReturnList = Lists.newArrayList();
            List<SalesReturnGoods> changedGoodList = Lists.newArrayList();
            List<SalesReturnGift> changedGiftList = Lists.newArrayList();

            //售后商品集合
            Map<Long, List<SalesReturnGoods>> goodsMap = salesReturnGoods.stream().collect(Collectors.groupingBy(SalesReturnGoods::getOcSalesReturnId));

            //售后赠品集合
            Map<Long, List<SalesReturnGift>> giftsMap = salesReturnGifts.stream().collect(Collectors.groupingBy(SalesReturnGift::getOcSalesReturnId));

            // Each pass updates the return's line objects in place, since the grouped maps hold
            // the loaded entities, and collects the changed ones into fresh per-return lists.
            for (SalesReturnDetailDTO detailDTO : salesReturnDetailDTOS) {

                Long salesReturnId = detailDTO.getSalesReturnId();

                List<SalesReturnGoods> changedGoods = Lists.newArrayList();
                List<SalesReturnGift> changedGifts = Lists.newArrayList();

                // goodsMap.get and giftsMap.get yield null for a return without lines of that
                // kind; resetCompanyByOne treats two nulls as nothing to do.
                SalesReturnDetailDTO salesReturnDetailDTO = resetCompanyByOne(detailDTO, goodsMap.get(salesReturnId), giftsMap.get(salesReturnId),
                        orderItemList, detailsList, orderInfoItemsGiftsList, detailsGiftsList, changedGoods, changedGifts);

                // A return counts as unchanged only when neither list received a line and no
                // replacement DTO came back; its task detail is written with success status and an
                // unchanged message.
                if (CollUtil.isEmpty(changedGoods) && CollUtil.isEmpty(changedGifts) && ObjectUtil.isNull(salesReturnDetailDTO)) {
                    if (taskId != null) {
                        uploadFileBiz.saveTaskDetail(taskId, YesOrNoEnum.YesOrNoForIntEnum.YES.getCode(),
                                detailDTO.getId(), detailDTO.getTradeOrderNo(), "售后单" + detailDTO.getTradeOrderNo() + "公司未变化！");
                    }

                    noChange++;
                    continue;
                }

                // When a replacement DTO comes back, code, type and status are copied onto it from
                // the original row, because suppExpense reads the type to pick company sources and
                // the status to decide on the receivable call.
                if (ObjectUtil.isNotNull(salesReturnDetailDTO)) {
                    if (log.isDebugEnabled()) log.debug("更新运费售后：{}", salesReturnDetailDTO);
                    salesReturnDetailDTO.setSalesReturnCode(detailDTO.getSalesReturnCode());
                    salesReturnDetailDTO.setType(detailDTO.getType());
                    salesReturnDetailDTO.setStatus(detailDTO.getStatus());
                    changedSalesReturnList.add(salesReturnDetailDTO);
                } else {
                    // Otherwise the original row goes on, and its order id, type, status and code
                    // drive suppExpense.
                    changedSalesReturnList.add(detailDTO);
                }

                if (CollUtil.isNotEmpty(changedGoods)) {
                    changedGoodList.addAll(changedGoods);
                }

                if (CollUtil.isNotEmpty(changedGifts)) {
                    changedGiftList.addAll(changedGifts);
                }
            }

            // Reached only when every return was unchanged, so the message shows noChange equal to
            // total and zero successes and failures; for example, 5 unchanged returns give 5, 0,
            // 0, 5.
            if (CollectionUtils.isEmpty(changedSalesReturnList)) {
                return ApiResponse.success(String.format("共获取订单记录%s条，成功修改%s条，异常信息%s条，未发生变化%s条！", total, successCount, failedCount, noChange));
            }

            // The counters are passed by value, so the counts reached inside suppExpense stay
            // there and show up only in the result file it produces.
            String res = suppExpense(userInfo, taskId, total, successCount, failedCount, changedSalesReturnList, changedGoodList, changedGiftList);

            // 保存日志
            for (SalesReturnDetailDTO salesReturnDetailDTO : changedSalesReturnList) {
                // One log per changed return, written after suppExpense returns, including returns
                // whose receivable reset failed.
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setIdName(String.valueOf(salesReturnDetailDTO.getSalesReturnId()));
                logDTO.setBizType("2");
                logDTO.setValue("重置供货公司");
                orderLogApi.saveLog(logDTO);
            }

            return ApiResponse.success(res);
        } catch (Exception e) {
            // 记录日志
            e.printStackTrace();
            log.error("订单重置公司异常:{}", Throwables.getStackTraceAsString(e));
            // The failed response carries only the exception message; counts reached so far are
            // not reported.
            return ApiResponse.failed(e.getMessage());
        } finally {
            // Runs on success, early return and exception alike, so a later run can take the lock
            // again.
            OcRedisLockUtil.unlock(lock, "oc:resetOrderCompanyKey", log, this.getClass().getName());
        }
    }

    /**
     * 补充售后单费用
     *
     * @param userInfo               用户信息
     * @param taskId                 任务id
     * @param total                  总数
     * @param successCount           成功数
     * @param failedCount            失败数
     * @param changedOrderList       变化的售后单
     * @param salesReturnGoods         变化的商品
     * @param salesReturnGiftList      变化的赠品
     * @return 结果文件上传结果或失败信息
     */
    private String suppExpense(LoginUserInfo userInfo, Long taskId, int total, int successCount, int failedCount,
                               List<SalesReturnDetailDTO> changedOrderList, List<SalesReturnGoods> salesReturnGoods,
                               List<SalesReturnGift> salesReturnGiftList) {

        // Regrouped from the changed lines only, so the expense rows and go-down entries built
        // below cover changed or flagged lines, not every line of a return.
        Map<Long, List<SalesReturnGoods>> goodsMap = salesReturnGoods.stream().collect(Collectors.groupingBy(SalesReturnGoods::getOcSalesReturnId));
        Map<Long, List<SalesReturnGift>> giftsMap = salesReturnGiftList.stream().collect(Collectors.groupingBy(SalesReturnGift::getOcSalesReturnId));

        // Filled by errorMsgBiz with result-file rows for each processed return.
        List<ResetSalesmanResultDTO> resultDetailsList = Lists.newArrayList();

        // 变化的售后单数量
        int changedCount = changedOrderList.size();
        // These hold the final return's task detail until after the batch save below.
        String atLastMessage = null;
        int atLastTaskStatus = 0;

        // 标记更新失败的订单 (应收单未重置成功, 则这个订单的商品、赠品的供货公司是未更新成功)
        List<Long> failedOrderIds = Lists.newArrayList();

        // 最后一条更新的数据 （用于最后再更新任务）
        OrderInfo atLastOrder = new OrderInfo();
        if (log.isDebugEnabled()) log.debug("changedOrderList:{}", JSON.toJSONString(changedOrderList));

        // 创建or更新应收费用
        for (int i = 0; i < changedOrderList.size(); i++) {
            // Rebuilt for each return, since the receivable reset is sent once per return with all
            // of its expense rows.
            List<FcArExpenseDTO> updateExpenseList = Lists.newArrayList();

            SalesReturnDetailDTO returnDetailDTO = changedOrderList.get(i);
            // Loaded fresh for each return: the entity feeds the other-expense lookup, and the
            // refund row supplies the logistics amount.
            SalesReturn returnServiceById = salesReturnService.getById(returnDetailDTO.getSalesReturnId());
            OcSalesReturnRefund salesReturnRefund = salesReturnRefundService.queryBySalesReturnId(returnDetailDTO.getSalesReturnId());

            // The order header supplies the companies for logistics rows that are not appointed
            // and for go-down entries of refund-only and replenishment returns.
            OrderInfo orderInfo = orderInfoService.getById(returnDetailDTO.getOrderInfoId());

            // 创建or更新物流费用
            BigDecimal logisticsMoney = salesReturnRefund.getLogisticsMoney();
            // Only a positive amount yields a logistics row; null or zero skips it, so 0.00
            // compares equal to ZERO and is left out.
            if (logisticsMoney != null && logisticsMoney.compareTo(BigDecimal.ZERO) > 0) {
                updateExpenseList.add(suppLogisticsExpense(returnDetailDTO, orderInfo));

                if (log.isDebugEnabled()) log.debug("updateExpenseList1:{}", JSON.toJSONString(updateExpenseList));
            }

            // 创建or更新商品费用
            if (MapUtils.isNotEmpty(goodsMap) && goodsMap.containsKey(returnDetailDTO.getSalesReturnId())) {
                List<SalesReturnGoods> returnGoodList = goodsMap.get(returnDetailDTO.getSalesReturnId());
                // Go-down entries are rewritten before the receivable call, so they hold the new
                // companies even when that call later fails for this return.
                updateGoDownEntry(returnGoodList, null, orderInfo, returnDetailDTO.getType());

                // Each changed goods line becomes one type "1" row keyed by the return code and
                // its sku code.
                goodsMap.get(returnDetailDTO.getSalesReturnId()).forEach(returnGoods ->
                        suppSalesReturnGoodsExpense(returnDetailDTO.getSalesReturnCode(), returnGoods, updateExpenseList));

                if (log.isDebugEnabled()) log.debug("updateExpenseList2:{}", JSON.toJSONString(updateExpenseList));
            }

            // 创建赠品费用
            if (MapUtils.isNotEmpty(giftsMap) && giftsMap.containsKey(returnDetailDTO.getSalesReturnId())) {
                //更新售后入库单中的结算公司
                List<SalesReturnGift> returnGiftsList = giftsMap.get(returnDetailDTO.getSalesReturnId());
                // Gifts get their own go-down call, separate from the goods call above.
                updateGoDownEntry(null, returnGiftsList, orderInfo, returnDetailDTO.getType());

                giftsMap.get(returnDetailDTO.getSalesReturnId()).forEach(returnGifts ->
                        suppSalesReturnGiftExpense(returnDetailDTO.getSalesReturnCode(), returnGifts, updateExpenseList));

                if (log.isDebugEnabled()) log.debug("updateExpenseList3:{}", JSON.toJSONString(updateExpenseList));
            }

            // 其他费用
            List<FcArExpenseDTO> otherExpenseDTOList = salesReturnGetArExpenseBiz.getOtherExpenseDTOList(orderInfo, returnServiceById);
            if (CollUtil.isNotEmpty(otherExpenseDTOList)) {
                // Whatever type these rows came with is overwritten with "3" before they join the
                // batch.
                otherExpenseDTOList.forEach(fcArExpenseDTO -> {
                    fcArExpenseDTO.setExpenseType("3");
                });
                updateExpenseList.addAll(otherExpenseDTOList);
                if (log.isDebugEnabled()) log.debug("updateExpenseList4:{}", JSON.toJSONString(updateExpenseList));
            }

            // 重置单据公司
            String message = "售后单" + returnDetailDTO.getTradeOrderNo() + "重置公司成功！";
            String errorMsg = null;
            // The defaults assume success, and they stay so when the status falls outside the
            // expense set and no receivable call is made.
            int taskStatus = YesOrNoEnum.YesOrNoForIntEnum.YES.getCode();

            // Only statuses in SALES_REFUND_STATUS_EXPENSE trigger the receivable reset, and
            // returns in other statuses count as neither success nor failure. For example, 4
            // changed returns with 3 in the set and one of those failing give success 2 and failed
            // 1, with the fourth return reported as success in the task but not counted.
            if (OcConstants.SALES_REFUND_STATUS_EXPENSE.contains(returnDetailDTO.getStatus())) {
                ApiResponse<BasicsBatchVO> response = fcArAdapter.resetCompany(updateExpenseList);
                BasicsBatchVO content = response.getContent();

                // A successful call that still returns error messages counts as failed, while a
                // successful call with null content counts as success.
                if (!response.isSuccess() || (content != null && !CollectionUtils.isEmpty(content.getErrorMessageList()))) {
                    taskStatus = YesOrNoEnum.YesOrNoForIntEnum.NO.getCode();

                    // When several errors come back, the first one stands for the whole return.
                    errorMsg = !response.isSuccess() ? response.getDesc() : content.getErrorMessageList().get(0).getMessage();
                    // 更新失败的订单，其商品、赠品的供货公司也不更新
                    message = "售后单" + returnDetailDTO.getTradeOrderNo() + "重置公司失败，原因：" + errorMsg;
                    failedCount++;
                    // Recorded so that this return's goods and gifts are left out of the batch
                    // save after the loop.
                    failedOrderIds.add(returnDetailDTO.getSalesReturnId());
                } else {
                    successCount++;
                }
            }

            // 提取错误信息
            errorMsgBiz.resetOrderInfoCompanyMsg(taskStatus, errorMsg, returnDetailDTO, goodsMap.get(returnDetailDTO.getSalesReturnId()), giftsMap.get(returnDetailDTO.getSalesReturnId()), resultDetailsList);

            // With a single changed return, that return is also the last, so nothing is written to
            // the task inside the loop.
            if (i == (changedCount - 1)) {
                // 最后一条留到最后再保存任务明细
                BeanConvertUtil.copyProperties(returnDetailDTO, atLastOrder);
                atLastMessage = message;
                atLastTaskStatus = taskStatus;
            } else if (taskId != null) {
                // Every return except the last is recorded at once, with its return id and return
                // code.
                uploadFileBiz.saveTaskDetail(taskId, taskStatus, returnDetailDTO.getSalesReturnId(), returnDetailDTO.getSalesReturnCode(), message);
            }
        }

        // Without failures every changed line is saved. With failures, goods of failed returns and
        // all goods of the GROUP classify are filtered out, while gifts lose only the lines of
        // failed returns.
        if (CollUtil.isNotEmpty(failedOrderIds)) {
            // 排除更新失败的订单id
            salesReturnGoods = salesReturnGoods.stream().filter(o -> !failedOrderIds.contains(o.getOcSalesReturnId()) && !OrderEnum.Classify.GROUP.getValue().equals(o.getPsSpuClassify())).collect(Collectors.toList());
            salesReturnGiftList = salesReturnGiftList.stream().filter(o -> !failedOrderIds.contains(o.getOcSalesReturnId())).collect(Collectors.toList());

        }

        // 从已更新成功的商品、赠品取所需字段更新
        salesReturnService.batchUpdateGoodsAndGifts(salesReturnGoods, salesReturnGiftList);

        // The held-back detail is written only after the batch save, so the task's final row comes
        // after the line updates.
        if (taskId != null) {
            uploadFileBiz.saveTaskDetail(taskId, atLastTaskStatus, atLastOrder.getId(), atLastOrder.getTradeOrderNo(), atLastMessage);
        }

        // Stays empty when no result rows were produced, which is then the returned text.
        String res = "";
        try {
            if (!resultDetailsList.isEmpty()) {
                // The unchanged count is derived as total minus changedCount, so 10 returns with 7
                // changed report 3 unchanged; the success and failure counts are this method's
                // own.
                res = uploadFileBiz.uploadFile("2", total, failedCount, successCount, total - changedCount, resultDetailsList, userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (log.isErrorEnabled()) log.error("重置公司生成文件失败:{}", e.getMessage());
            res = "生成文件失败:" + e.getMessage();
        }
        return res;
    }

    /**
     * Builds one go-down entry update per goods or gift line, keyed by return id and sku code, and
     * writes them all in one call when any were built. Both callers here pass either goods or
     * gifts and null for the other list. For refund-only and replenishment returns the companies
     * come from the order header; for every other type they come from the changed companies
     * already set on each line.
     */
    private void updateGoDownEntry(List<SalesReturnGoods> salesReturnGoods, List<SalesReturnGift> salesReturnGiftList, OrderInfo orderInfo, String type) {

        List<SalesReturnGoDownEntry> updateGoDownEntryList = new ArrayList<>();

        if (CollUtil.isNotEmpty(salesReturnGoods)) {
            for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                SalesReturnGoDownEntry salesReturnGoDownEntry = new SalesReturnGoDownEntry();
                salesReturnGoDownEntry.setOcSalesReturnId(salesReturnGood.getOcSalesReturnId());
                salesReturnGoDownEntry.setSkuCode(salesReturnGood.getPsSkuCode());
                // A null type matches neither type under StringUtils.equals, so that line takes
                // its own changed companies.
                if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), type) ||
                        StringUtils.equals(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType(), type)) {
                    //仅退款不退货售后 补发货售后
                    salesReturnGoDownEntry.setSaleCompanyId(orderInfo.getSaleCompanyId());
                    salesReturnGoDownEntry.setSaleCompanyName(orderInfo.getSaleCompanyName());
                    salesReturnGoDownEntry.setSupplyCompanyId(orderInfo.getSupplyCompanyId());
                    salesReturnGoDownEntry.setSupplyCompanyName(orderInfo.getSupplyCompanyName());
                } else {
                    salesReturnGoDownEntry.setSaleCompanyId(salesReturnGood.getChangedSaleCompanyId());
                    salesReturnGoDownEntry.setSaleCompanyName(salesReturnGood.getChangedSaleCompanyName());
                    salesReturnGoDownEntry.setSupplyCompanyId(salesReturnGood.getChangedSupplyCompanyId());
                    salesReturnGoDownEntry.setSupplyCompanyName(salesReturnGood.getChangedSupplyCompanyName());
                }
                updateGoDownEntryList.add(salesReturnGoDownEntry);
            }
        }

        if (CollUtil.isNotEmpty(salesReturnGiftList)) {
            for (SalesReturnGift salesReturnGift : salesReturnGiftList) {
                SalesReturnGoDownEntry salesReturnGoDownEntry = new SalesReturnGoDownEntry();
                salesReturnGoDownEntry.setOcSalesReturnId(salesReturnGift.getOcSalesReturnId());
                salesReturnGoDownEntry.setSkuCode(salesReturnGift.getPsSkuCode());
                if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), type) ||
                        StringUtils.equals(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType(), type)) {
                    //仅退款不退货售后 补发货售后
                    salesReturnGoDownEntry.setSaleCompanyId(orderInfo.getSaleCompanyId());
                    salesReturnGoDownEntry.setSaleCompanyName(orderInfo.getSaleCompanyName());
                    salesReturnGoDownEntry.setSupplyCompanyId(orderInfo.getSupplyCompanyId());
                    salesReturnGoDownEntry.setSupplyCompanyName(orderInfo.getSupplyCompanyName());
                } else {
                    salesReturnGoDownEntry.setSaleCompanyId(salesReturnGift.getChangedSaleCompanyId());
                    salesReturnGoDownEntry.setSaleCompanyName(salesReturnGift.getChangedSaleCompanyName());
                    salesReturnGoDownEntry.setSupplyCompanyId(salesReturnGift.getChangedSupplyCompanyId());
                    salesReturnGoDownEntry.setSupplyCompanyName(salesReturnGift.getChangedSupplyCompanyName());
                }
                updateGoDownEntryList.add(salesReturnGoDownEntry);
            }
        }

        // Null or empty inputs build nothing, and then no update call is made.
        if (CollUtil.isNotEmpty(updateGoDownEntryList)) {
            salesReturnGoDownEntryService.updateBySaleReturnIdAndSkuCode(updateGoDownEntryList);
        }
    }

    /**
     * 组装商品应收数据
     *
     * @param sourceBillNo     来源单号
     * @param returnGoods      售后单商品
     * @param updateExpenseList 组装商品公司数据
     */
    private void suppSalesReturnGoodsExpense(String sourceBillNo, SalesReturnGoods returnGoods, List<FcArExpenseDTO> updateExpenseList) {
        FcArExpenseDTO expenseDTO = new FcArExpenseDTO();
        expenseDTO.setSourceBillNo(sourceBillNo);
        expenseDTO.setSourceSkuCode(returnGoods.getPsSkuCode());
        expenseDTO.setExpenseType("1");

        expenseDTO.setIsCompositionDetails(returnGoods.getIsCompositionDetails());
        // The changed companies come from suppSaleCompany and, for ordinary return types, from
        // salesReturnBiz.suppSupplyCompany.
        expenseDTO.setSupplyCompanyId(returnGoods.getChangedSupplyCompanyId());
        expenseDTO.setSupplyCompanyName(returnGoods.getChangedSupplyCompanyName());
        expenseDTO.setSaleCompanyId(returnGoods.getChangedSaleCompanyId());
        expenseDTO.setSaleCompanyName(returnGoods.getChangedSaleCompanyName());

        updateExpenseList.add(expenseDTO);
    }

    /**
     * 组装赠品应收数据
     *
     * @param sourceBillNo     来源单号
     * @param returnGift       售后单赠品
     * @param updateExpenseList 组装赠品公司数据
     */
    private void suppSalesReturnGiftExpense(String sourceBillNo, SalesReturnGift returnGift, List<FcArExpenseDTO> updateExpenseList) {
        FcArExpenseDTO expenseDTO = new FcArExpenseDTO();
        expenseDTO.setSourceBillNo(sourceBillNo);
        expenseDTO.setSourceSkuCode(returnGift.getPsSkuCode());
        expenseDTO.setExpenseType("1"); // 商品1、物流2、其它3

        expenseDTO.setIsCompositionDetails(returnGift.getIsCompositionDetails());
        // Companies are sourced exactly as for goods rows.
        expenseDTO.setSupplyCompanyId(returnGift.getChangedSupplyCompanyId());
        expenseDTO.setSupplyCompanyName(returnGift.getChangedSupplyCompanyName());
        expenseDTO.setSaleCompanyId(returnGift.getChangedSaleCompanyId());
        expenseDTO.setSaleCompanyName(returnGift.getChangedSaleCompanyName());

        if (log.isDebugEnabled()) log.debug("赠品组装应收：{}", expenseDTO);
        updateExpenseList.add(expenseDTO);
    }

    /**
     * 组装物流应收数据
     *
     * @param salesReturn 售后单
     * @param orderInfo  组装物流公司数据
     */
    private FcArExpenseDTO suppLogisticsExpense(SalesReturnDetailDTO salesReturn, OrderInfo orderInfo) {
        FcArExpenseDTO expenseDTO = new FcArExpenseDTO();
        expenseDTO.setSourceBillNo(salesReturn.getSalesReturnCode());
        expenseDTO.setItemsId("-999");
        expenseDTO.setExpenseType("2");

        // A null isAppoint counts as not appointed, so the row then takes the order header's
        // companies.
        Boolean isAppoint = salesReturn.getIsAppoint();
        if (log.isDebugEnabled()) log.debug("isAppoint:{}", isAppoint);
        isAppoint = ObjectUtil.isNull(isAppoint) ? false : isAppoint;
        if (isAppoint) {
            // Appointed returns take the changed companies held on the return row itself, not
            // those of the order.
            expenseDTO.setSupplyCompanyId(salesReturn.getChangedSupplyCompanyId());
            expenseDTO.setSupplyCompanyName(salesReturn.getChangedSupplyCompanyName());
            expenseDTO.setSaleCompanyId(salesReturn.getChangedSaleCompanyId());
            expenseDTO.setSaleCompanyName(salesReturn.getChangedSaleCompanyName());
        } else {
            expenseDTO.setSupplyCompanyId(orderInfo.getSupplyCompanyId());
            expenseDTO.setSupplyCompanyName(orderInfo.getSupplyCompanyName());
            expenseDTO.setSaleCompanyId(orderInfo.getSaleCompanyId());
            expenseDTO.setSaleCompanyName(orderInfo.getSaleCompanyName());
        }

        if (log.isDebugEnabled()) log.debug("物流组装应收：{}", JSON.toJSONString(expenseDTO));
        return expenseDTO;
    }

    /**
     * 重置单个售后单公司
     *
     * @param detailDTO            售后单
     * @param salesReturnGoods      售后单商品
     * @param salesReturnGiftList       售后单赠品
     * @param orderItemList      普通商品
     * @param detailsList        组合商品明细
     * @param orderInfoItemsGiftsList 普通赠品
     * @param detailsGiftsList     组合赠品
     * @param changedGoods         修改的商品
     * @param changedGifts         修改的赠品
     * @return suppSaleCompany 的结果，目前恒为 null
     */
    private SalesReturnDetailDTO resetCompanyByOne(SalesReturnDetailDTO detailDTO, List<SalesReturnGoods> salesReturnGoods, List<SalesReturnGift> salesReturnGiftList,
                                                   List<OrderInfoItems> orderItemList, List<OrderInfoItemsDetails> detailsList, List<OrderInfoItemsGift> orderInfoItemsGiftsList,
                                                   List<OrderInfoItemsDetails> detailsGiftsList,
                                                   List<SalesReturnGoods> changedGoods, List<SalesReturnGift> changedGifts) {

        // With no lines there is nothing to compare; the null result together with untouched lists
        // makes the caller count the return as unchanged.
        if (CollectionUtils.isEmpty(salesReturnGoods) && CollectionUtils.isEmpty(salesReturnGiftList)) {
            return null;
        }

        // 重新获取供货公司
        boolean isSupplyCompanyNeedRefresh =
                !StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), detailDTO.getType()) &&
                        !StringUtils.equals(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType(), detailDTO.getType());

        //重置售后单下的商品、赠品销售公司
        SalesReturnDetailDTO salesReturnDetailDTO = suppSaleCompany(salesReturnGoods, salesReturnGiftList, orderItemList,
                detailsList, orderInfoItemsGiftsList, detailsGiftsList, !isSupplyCompanyNeedRefresh,
                detailDTO.getCusCustomerCode(), detailDTO.getSource(), detailDTO.getSalesReturnId());

        if (isSupplyCompanyNeedRefresh) {
            if (log.isDebugEnabled()) log.debug("salesReturnGiftList:{}", salesReturnGiftList);
            //重置售后单下的商品、赠品供货公司
            salesReturnBiz.suppSupplyCompany(detailDTO.getSource(), detailDTO.getMdmBelongCompanyId(), salesReturnGoods, salesReturnGiftList, detailDTO.getSalesReturnId());
        }

        // Lines with a supplyErrorMsg are collected whether or not their companies changed, so
        // they still reach the result file and the save; only changed lines get the return code as
        // sourceBillNo.
        if (CollectionUtils.isNotEmpty(salesReturnGoods)) {

            //提取商品中如果有关查售卖公司时的相关异常提示，则提取对应的异常信息
            List<SalesReturnGoods> errorItems = salesReturnGoods.stream().filter(o -> StringUtils.isNotEmpty(o.getSupplyErrorMsg())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(errorItems)) {
                changedGoods.addAll(errorItems);
            }

            // Only lines that the entity's own change checks flag count as changed.
            List<SalesReturnGoods> collect = salesReturnGoods.stream().filter(o -> o.saleCompanyIsChanged() || o.supplyCompanyIsChanged()).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(collect)) {
                collect.forEach(o -> o.setSourceBillNo(detailDTO.getSalesReturnCode()));
                changedGoods.addAll(collect);
            }
        }

        // Gifts go through the same two selections as goods.
        if (CollectionUtils.isNotEmpty(salesReturnGiftList)) {

            //提取赠品中如果有关查售卖公司时的相关异常提示，则提取对应的异常信息
            List<SalesReturnGift> errorItems = salesReturnGiftList.stream().filter(o -> StringUtils.isNotEmpty(o.getSupplyErrorMsg())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(errorItems)) {
                changedGifts.addAll(errorItems);
            }

            List<SalesReturnGift> collect = salesReturnGiftList.stream().filter(o -> o.saleCompanyIsChanged() || o.supplyCompanyIsChanged()).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(collect)) {
                collect.forEach(o -> o.setSourceBillNo(detailDTO.getSalesReturnCode()));
                changedGifts.addAll(collect);
            }
        }

        if (log.isDebugEnabled()) log.debug("changedGifts:{}", changedGifts);

        return salesReturnDetailDTO;
    }

    /**
     * 重置单个售后之中的商品、赠品的销售公司、供货公司数据
     *
     * @param salesReturnGoods        售后商品
     * @param salesReturnGifts        售后赠品
     * @param orderItemList    普通商品
     * @param detailsList      组合商品
     * @param orderInfoItemsGiftsList 普通赠品
     * @param detailsGiftsList   组合赠品
     * @param isOnlyReturnSale 是否同时取订单上的供货公司
     * @return null
     */
    private SalesReturnDetailDTO suppSaleCompany(List<SalesReturnGoods> salesReturnGoods, List<SalesReturnGift> salesReturnGifts,
                                                 List<OrderInfoItems> orderItemList, List<OrderInfoItemsDetails> detailsList,
                                                 List<OrderInfoItemsGift> orderInfoItemsGiftsList,
                                                 List<OrderInfoItemsDetails> detailsGiftsList
            , boolean isOnlyReturnSale, String customerCode, Integer source, Long salesReturnId) {

        // 商品销售公司和供货信息
        if (CollUtil.isNotEmpty(salesReturnGoods)) {
            // Composition goods are matched to the item detail pool by their order item id, and
            // the first detail with that id supplies the companies.
            List<SalesReturnGoods> comGoods = salesReturnGoods.stream().filter(itemIt -> StringUtils.equals(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(), itemIt.getIsCompositionDetails())).collect(Collectors.toList());
            // 组合商品明细
            Map<Long, List<OrderInfoItemsDetails>> comItemMap = detailsList.stream().collect(Collectors.groupingBy(OrderInfoItemsDetails::getId));
            if (CollUtil.isNotEmpty(comGoods)) {
                for (SalesReturnGoods comGood : comGoods) {
                    Long itemsId = comGood.getOcOrderInfoItemsId();
                    List<OrderInfoItemsDetails> orderInfoItemsDetails = comItemMap.get(itemsId);
                    // A line without a matching detail keeps whatever changed companies it already
                    // had.
                    if (CollUtil.isNotEmpty(orderInfoItemsDetails)) {
                        OrderInfoItemsDetails infoItemsDetails = orderInfoItemsDetails.get(0);
                        comGood.setChangedSaleCompanyId(infoItemsDetails.getSaleCompanyId());
                        comGood.setChangedSaleCompanyName(infoItemsDetails.getSaleCompanyName());
                        if (isOnlyReturnSale) {
                            comGood.setChangedSupplyCompanyId(infoItemsDetails.getSupplyCompanyId());
                            comGood.setChangedSupplyCompanyName(infoItemsDetails.getSupplyCompanyName());
                        }
                    }
                }
            }

            // Lines whose composition flag is neither YES nor NO, null included, pass neither
            // filter and are not updated.
            List<SalesReturnGoods> goods = salesReturnGoods.stream().filter(itemIt -> StringUtils.equals(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode(), itemIt.getIsCompositionDetails())).collect(Collectors.toList());
            // Plain goods are matched against the order items by the same order item id.
            Map<Long, List<OrderInfoItems>> itemMap = orderItemList.stream().collect(Collectors.groupingBy(OrderInfoItems::getId));
            if (CollUtil.isNotEmpty(goods)) {
                for (SalesReturnGoods returnGoods : goods) {
                    Long itemsId = returnGoods.getOcOrderInfoItemsId();
                    List<OrderInfoItems> infoItemsList = itemMap.get(itemsId);
                    if (CollUtil.isNotEmpty(infoItemsList)) {
                        OrderInfoItems items = infoItemsList.get(0);
                        returnGoods.setChangedSaleCompanyId(items.getSaleCompanyId());
                        returnGoods.setChangedSaleCompanyName(items.getSaleCompanyName());
                        if (isOnlyReturnSale) {
                            returnGoods.setChangedSupplyCompanyId(items.getSupplyCompanyId());
                            returnGoods.setChangedSupplyCompanyName(items.getSupplyCompanyName());
                        }
                    }
                }
            }
        }

        // 赠品销售公司和供货信息
        if (CollUtil.isNotEmpty(salesReturnGifts)) {
            // Composition gifts look up the gift detail pool and plain gifts the order gift rows,
            // both by the return gift's order gift id.
            List<SalesReturnGift> comGifts = salesReturnGifts.stream().filter(orderInfoItemsGift -> StringUtils.equals(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(), orderInfoItemsGift.getIsCompositionDetails())).collect(Collectors.toList());
            // 组合赠品明细
            Map<Long, List<OrderInfoItemsDetails>> comGiftMap = detailsGiftsList.stream().collect(Collectors.groupingBy(OrderInfoItemsDetails::getId));
            if (CollUtil.isNotEmpty(comGifts)) {
                for (SalesReturnGift comGift : comGifts) {
                    Long itemsId = comGift.getOcOrderInfoGiftId();
                    List<OrderInfoItemsDetails> orderInfoGiftsDetails = comGiftMap.get(itemsId);
                    if (CollUtil.isNotEmpty(orderInfoGiftsDetails)) {
                        OrderInfoItemsDetails infoGiftDetails = orderInfoGiftsDetails.get(0);
                        comGift.setChangedSaleCompanyId(infoGiftDetails.getSaleCompanyId());
                        comGift.setChangedSaleCompanyName(infoGiftDetails.getSaleCompanyName());
                        // As with goods, the supply company is copied only for refund-only and
                        // replenishment returns.
                        if (isOnlyReturnSale) {
                            comGift.setChangedSupplyCompanyId(infoGiftDetails.getSupplyCompanyId());
                            comGift.setChangedSupplyCompanyName(infoGiftDetails.getSupplyCompanyName());
                        }
                    }
                }
            }

            List<SalesReturnGift> gifts = salesReturnGifts.stream().filter(salesReturnGift -> StringUtils.equals(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode(), salesReturnGift.getIsCompositionDetails())).collect(Collectors.toList());
            Map<Long, List<OrderInfoItemsGift>> giftMap = orderInfoItemsGiftsList.stream().collect(Collectors.groupingBy(OrderInfoItemsGift::getId));
            if (CollUtil.isNotEmpty(gifts)) {
                for (SalesReturnGift gift : gifts) {
                    Long itemsId = gift.getOcOrderInfoGiftId();
                    List<OrderInfoItemsGift> infoItemsList = giftMap.get(itemsId);
                    if (CollUtil.isNotEmpty(infoItemsList)) {
                        OrderInfoItemsGift infoGifts = infoItemsList.get(0);
                        gift.setChangedSaleCompanyId(infoGifts.getSaleCompanyId());
                        gift.setChangedSaleCompanyName(infoGifts.getSaleCompanyName());
                        if (isOnlyReturnSale) {
                            gift.setChangedSupplyCompanyId(infoGifts.getSupplyCompanyId());
                            gift.setChangedSupplyCompanyName(infoGifts.getSupplyCompanyName());
                        }
                    }
                }
            }
        }
        return null;
    }
}
