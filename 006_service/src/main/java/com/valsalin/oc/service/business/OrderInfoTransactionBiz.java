/*
 * Coordinates order writes that span the order tables and the finance, stock, marketing, OA and
 * messaging collaborators. Each public method first writes the order-side rows through the order
 * repositories, then calls the adapters and business helpers in a fixed order. Most methods run in
 * one Spring transaction that rolls back on any exception, so a later failing step rolls back the
 * local writes made earlier in the same call. Some steps only catch and log their failures so that
 * the rest still runs. Where a finance verification was made before a later step fails, the catch
 * block releases it explicitly before rethrowing. Batch self-order submission, batch stock release
 * and self-order deletion declare no transaction of their own, and company filling runs
 * asynchronously.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.account.FcPackagingForOcDTO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceDTO;
import com.valsalin.fc.model.dto.ar.UpdateFcArExpenseActualSingleDTO;
import com.valsalin.fc.model.dto.ar.UpdateFcArExpenseSalesmanDTO;
import com.valsalin.fc.model.dto.fr.DeleteFcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoInvoiceServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderSubscribeServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.OrderOADTO;
import com.valsalin.oc.model.dto.order.gift.OrderMcReturnInfoDTO;
import com.valsalin.oc.model.entity.OcCompensateTask;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoFile;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoMarketing;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.model.entity.OrderMcReturnInfo;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcAccountFtpAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.oms.OmsOrderAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.business.order.OrderInfoCancelBiz;
import com.valsalin.oc.service.business.order.SuppFcArExpenseBiz;
import com.valsalin.oc.service.constant.OcConstants;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.SysConfigEnum;
import com.valsalin.oms.oc.model.dto.order.OrderOrgSalesmanDTO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.sg.basic.api.model.vo.SgGoodsOwnerBrandItemRespVO;
import com.valsalin.sg.basic.api.model.vo.SgStorageBatchUpdateVo;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.api.model.vo.SgOutBillVo;
import com.valsalin.sg.itface.model.dto.out.SgBatchOutBillDto;
import com.valsalin.sg.itface.model.dto.out.SgOutBillDto;
import com.valsalin.sg.itface.model.dto.out.SgOutItemSaveDto;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillSaveVo;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillVoidVo;
import com.valsalin.sg.store.model.dto.send.SgBatchSendCancelDto;
import com.valsalin.sg.store.model.dto.send.SgBatchSendOccupyDto;
import com.valsalin.sg.store.model.dto.send.SgSendBillVoidDto;
import com.valsalin.sg.store.model.dto.send.SgSendCancelDto;
import com.valsalin.sg.store.model.dto.send.SgSendOccupyDto;

import java.math.BigDecimal;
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
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrderInfoTransactionBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoTransactionBiz.class);

    private final OrderInfoServiceImpl orderInfoService;
    private final FcFrRegisterAdapter fcFrRegisterAdapter;
    private final OrderInfoForMcActivityOprBiz orderInfoForMcActivityOprBiz;
    private final OcToFcFrRegisterBiz ocToFcFrRegisterBiz;
    private final OrderInfoPaymentInfoServiceImpl paymentInfoService;
    private final FcAccountFtpAdapter fcAccountFtpAdapter;
    private final LogBiz logBiz;
    private final OmsOrderAdapter omsOrderAdapter;
    private final FcArAdapter fcArAdapter;
    private final SgOutAdapter sgOutAdapter;
    private final OrderInfoSendMqBiz orderInfoSendMqBiz;
    private final SalesReturnServiceImpl salesReturnService;
    /**
     * Same type as orderInfoCancelBiz further down; orderInfoPayInvalid calls cancelOrder on this
     * field, while cancelOrderInfo and cancelConfirm use the other one.
     */
    private final OrderInfoCancelBiz cancelOrderBiz;
    private final OrderInfoGeneralBiz generalBiz;
    private final OrderInfoPushBiz orderInfoPushBiz;
    private final OaAdapter oaAdapter;
    private final OrderInfoSubmitBiz orderInfoSubmitBiz;
    private final OrderInfoBatchCreateOutBiz createOutBiz;
    private final OcCompensateTaskBiz compensateTaskBiz;
    private final OrderSubscribeServiceImpl orderSubscribeService;
    private final OcRefundOrderInfoService refundOrderInfoService;
    private final OrderInfoInvoiceServiceImpl orderInfoInvoiceService;
    private final OrderInfoRemindBiz orderInfoRemindBiz;
    private final OrderInfoCancelBiz orderInfoCancelBiz;
    private final SuppFcArExpenseBiz suppFcArExpenseBiz;
    private final OrderInfoItemsServiceImpl orderInfoItemsService;
    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    private final OrderInfoItemsDetailsServiceImpl detailsService;
    private final MdmAdapter mdmAdapter;
    private final CusAdapter cusAdapter;

    /**
     * 保存订单信息
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveOrderInfo(OrderInfo orderInfo, List<OrderInfoItems> orderInfoItems,
                              List<OrderInfoItemsGift> newGiftList, OrderInfoAddress orderInfoAddress,
                              List<OrderInfoActivity> orderInfoActivities,
                              List<OrderInfoItemsDetails> orderInfoItemsDetailsList,
                              List<OrderMcReturnInfo> orderMcReturnInfoList, List<OrderInfoStore> storeList,
                              List<OrderInfoFile> orderInfoFileList, List<OrderInfoCapital> capitalList,
                              List<OrderInfoPaymentInfo> paymentInfoList, OrderInfoInvoice orderInfoInvoice,
                              List<OrderInfoMarketing> marketingList, List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList, OcOrderInfoStatus ocOrderInfoStatus) {
        // Writes the order and all its child rows in one repository call before any verification,
        // so a failure in the verification steps below rolls these rows back with the transaction.
        orderInfoService.saveOrderInfoAndOthers(orderInfo, orderInfoItems, newGiftList, orderInfoAddress,
                orderInfoActivities, orderInfoItemsDetailsList, orderMcReturnInfoList, storeList, orderInfoFileList, capitalList,
                paymentInfoList, orderInfoInvoice, marketingList, ocOrderInfoStatus);
        // Finance verification of the payments runs before the marketing return verification. If
        // either throws, the catch releases the finance verification for the order and rethrows an
        // IllegalArgumentException carrying the original message, which also triggers the
        // rollback.
        try {
            ocToFcFrRegisterBiz.verificationFcFrRegister(orderInfo, paymentInfoList);
            orderInfoForMcActivityOprBiz.saveVerificationOrderInfo(orderInfo, orderMcReturnInfoDTOList);
        } catch (Exception e) {
            e.printStackTrace();
            ocToFcFrRegisterBiz.freeVerificationFcFrRegister(orderInfo);
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * 修改订单信息
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateOrderInfo(OrderInfo orderInfo, OrderInfoAddress orderInfoAddress, OrderInfoInvoice orderInfoInvoice,
                                List<OrderInfoItems> orderInfoItems, List<OrderInfoItemsGift> newGiftList, List<OrderInfoActivity> orderInfoActivities,
                                List<OrderInfoItemsDetails> orderInfoItemsDetailsList, List<OrderMcReturnInfo> orderMcReturnInfoList, List<OrderInfoStore> storeList, List<OrderInfoFile> orderInfoFileList,
                                List<OrderInfoCapital> capitalList, List<OrderInfoPaymentInfo> paymentInfoList, List<OrderInfoMarketing> marketingList, List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList) {
        // Same sequence as saveOrderInfo, but the repository call updates the existing order and
        // its child rows instead of inserting them.
        orderInfoService.updateOrderInfo(orderInfo, orderInfoAddress, orderInfoInvoice, orderInfoItems,
                newGiftList, orderInfoActivities, orderInfoItemsDetailsList, orderMcReturnInfoList, storeList,
                orderInfoFileList, capitalList,paymentInfoList, marketingList);
        try {
            ocToFcFrRegisterBiz.verificationFcFrRegister(orderInfo, paymentInfoList);
            // The marketing verification already held for this order is released before it is
            // saved again from orderMcReturnInfoDTOList. The release takes a list, so the single
            // order is wrapped in one.
            List<OrderInfo> orderInfoList = new ArrayList<>();
            orderInfoList.add(orderInfo);
            orderInfoForMcActivityOprBiz.freeVerificationOrderInfo(orderInfoList);
            orderInfoForMcActivityOprBiz.saveVerificationOrderInfo(orderInfo, orderMcReturnInfoDTOList);
        } catch (Exception e) {
            e.printStackTrace();
            ocToFcFrRegisterBiz.freeVerificationFcFrRegister(orderInfo);
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * 删除订单 - 已取消订单逻辑删除,待提交订单直接删除
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteOrder(OrderInfo orderInfo) {
        List<OrderInfo> list = new ArrayList<>();
        // Only orders in the ready-to-commit or cancelled status pass; an order in any other
        // status is rejected before anything is written.
        if (!(OrderStatusEnum.READY_TO_COMMIT.getStatus().equals(orderInfo.getStatus()) || OrderStatusEnum.CANCLE.getStatus().equals(orderInfo.getStatus()))) {
            throw new IllegalArgumentException("订单状态不允许删除");
        }
        // afterSalesStatus is compared against the Integer 1, so an order with a null after-sales
        // status passes this check.
        if (Integer.valueOf(1).equals(orderInfo.getAfterSalesStatus())) {
            throw new IllegalArgumentException("订单存在售后单,不允许删除");
        }
        //补偿重点：critical 基础数据
        if (OrderStatusEnum.CANCLE.getStatus().equals(orderInfo.getStatus())) {
            // A cancelled order is kept and only flagged: a fresh entity carrying just the id and
            // isDelete=1 is passed, so the update is limited to that flag. A ready-to-commit order
            // is removed outright instead.
            OrderInfo updateOrder = new OrderInfo();
            updateOrder.setId(orderInfo.getId());
            updateOrder.setIsDelete(1);
            orderInfoService.updateById(updateOrder);
        } else {
            orderInfoService.removeById(orderInfo.getId());
        }
        //如果删除的是售后单，还需要将原始单据修改状态
        if (orderInfo.getOrderType().equals(8) || orderInfo.getOrderType().equals(9)) {
            // Runs for order type 8 or 9 and uses the same write-back as deleteHistoryOrderInfo.
            // orderType must be non-null here, since equals is called on it.
            salesReturnService.updateForOrderCancel(orderInfo.getAfterSalesOrderId());
        }
        //补偿重点:资金流水系统，财务核销系统.
        try {
            // Only the ready-to-commit branch reaches the charge-off, which is sent with the
            // source bill number alone and no detail lines. Any failure is rethrown with a prefix,
            // which rolls back the delete above.
            if (!OrderStatusEnum.CANCLE.getStatus().equals(orderInfo.getStatus())) {
                FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
                fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("释放实收核销失败:" + e.getMessage());
        }
        //补偿重点:控返、销量返
        list.add(orderInfo);
        // The marketing release comes last and sits outside any try, so its failure also rolls
        // back the delete, but without the prefix.
        orderInfoForMcActivityOprBiz.freeVerificationOrderInfo(list);

    }

    /**
     * 现结订单提交财审
     */
    @Transactional(rollbackFor = Exception.class)
    public void submitFinanceAuditForCashSettlement(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList,
                                                    List<OrderInfoCapital> orderInfoCapitalsList, List<FcAccountFtpDTO> fcAccountFtpDTOList, OcOrderInfoStatus ocOrderInfoStatus) {

        //补偿重点：Critical：保存支付信息！
        paymentInfoService.savePaymentInfo(orderInfo, paymentInfoList, orderInfoCapitalsList, ocOrderInfoStatus);
        //保存实收
        ocToFcFrRegisterBiz.verificationFcFrRegister(orderInfo, paymentInfoList);
        // The verification just above sits outside this try, so a failure there rolls back without
        // the explicit release. Only failures of fund flow creation or of the log write trigger
        // freeVerificationFcFrRegister before the rethrow, whose message starts with the trade
        // order number.
        try {
            // A null or empty fund flow list skips creation, but the log entry is still written.
            if (CollUtil.isNotEmpty(fcAccountFtpDTOList)) {
                fcAccountFtpAdapter.createFtp(fcAccountFtpDTOList);
            }
            logBiz.saveLogs(orderInfo.getId(), "4", "提交财审");
        } catch (Exception e) {
            e.printStackTrace();
            ocToFcFrRegisterBiz.freeVerificationFcFrRegister(orderInfo);
            throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "提交财审失败:" + e.getMessage());
        }
    }

    /**
     * 保存现结订单
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveForCashSettlement(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList,
                                      List<OrderInfoCapital> orderInfoCapitalsList) {

        //补偿重点：critical 保存支付信息！
        paymentInfoService.savePaymentInfo(orderInfo, paymentInfoList, orderInfoCapitalsList, null);
        //保存实收
        ocToFcFrRegisterBiz.verificationFcFrRegister(orderInfo, paymentInfoList);
    }

    /**
     * 保存月结订单
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveForMonthSettlement(OrderInfo orderInfo , OcOrderInfoStatus ocOrderInfoStatus) {
        // Saves the month-settlement payment state, then releases the finance verification held
        // for the order, then writes the log. All three share the transaction, so a failed release
        // or log write undoes the payment save.
        paymentInfoService.saveForMonthSettlement(orderInfo,ocOrderInfoStatus);
        ocToFcFrRegisterBiz.freeVerificationFcFrRegister(orderInfo);
        logBiz.saveLogs(orderInfo.getId(), "4", "提交财审");
    }

    /**
     * 订单取消审核
     */
    @Transactional(rollbackFor = Exception.class)
    public void cancelExamine(OrderInfo orderInfo, List<FcAccountFtpDTO> fcAccountFtpDTOList, OcOrderInfoStatus ocOrderInfoStatus, List<OrderInfoPaymentInfo> isAutoVerificationList) {
        //补偿重点：critical 基础数据 + 销量返
        orderInfoService.cancelExamine(orderInfo, ocOrderInfoStatus,isAutoVerificationList);
        //补偿重点：财务，资金流水，调账
        //先释放实收
        if (CollUtil.isNotEmpty(isAutoVerificationList)) {
            // Runs only when isAutoVerificationList has entries. The charge-off is sent with the
            // trade order number and an empty detail list, and it follows the repository cancel,
            // so a failure here rolls that cancel back.
            FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
            fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
            List<FcFrRegisterDetailDTO> detailDTOList = new ArrayList<>();
            fcFrRegisterDTO.setFrRegisterDetailDTOList(detailDTOList);
            fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
        }
        // A null or empty fund flow list skips creation; otherwise its failure also rolls back the
        // repository cancel.
        if (CollUtil.isNotEmpty(fcAccountFtpDTOList)) {
            fcAccountFtpAdapter.createFtp(fcAccountFtpDTOList);
        }
    }

    /**
     * 修改销售人员
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateOrderInfoSalesman(OrderInfo orderInfo,
                                        OrderOrgSalesmanDTO orderOrgSalesmanDTO, String logTitle) {
        //补偿重点：critical，基础数据
        orderInfoService.updateById(orderInfo);
        //补偿重点：复杂，财务
        if (null != orderInfo.getOrgSalesmanId()) {
            // OMS is updated only when outStoreNoticeStatus is not "1" and a DTO was supplied. The
            // comparison ignores case, so a null status counts as not "1". The expense update
            // below runs whenever orgSalesmanId is set, whatever the notice status.
            if (!StringUtils.equalsIgnoreCase("1",
                    orderInfo.getOutStoreNoticeStatus()) && null != orderOrgSalesmanDTO) {
                //修改销售订单组织销售员
                omsOrderAdapter.updateOrderOrgSalesman(orderOrgSalesmanDTO);
            }
            // Copies every org salesman field from the order, including department and cause
            // department, keyed by the trade order number.
            UpdateFcArExpenseSalesmanDTO expense = new UpdateFcArExpenseSalesmanDTO();
            expense.setSourceBillNo(orderInfo.getTradeOrderNo());
            expense.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
            expense.setOrgSalesmanName(orderInfo.getOrgSalesmanName());
            expense.setOrgSalesmanThirdCode(orderInfo.getOrgSalesmanThirdCode());
            expense.setOrgSalesmanDeptId(orderInfo.getOrgSalesmanDeptId());
            expense.setOrgSalesmanDeptThirdCode(orderInfo.getOrgSalesmanDeptThirdCode());
            expense.setOrgSalesmanDeptName(orderInfo.getOrgSalesmanDeptName());
            expense.setOrgSalesmanCauseDeptId(orderInfo.getOrgSalesmanCauseDeptId());
            expense.setOrgSalesmanCauseDeptName(orderInfo.getOrgSalesmanCauseDeptName());
            expense.setOrgSalesmanCauseDeptThirdCode(orderInfo.getOrgSalesmanCauseDeptThirdCode());
            //修改销售费用单中的组织销售人员
            fcArAdapter.updateFcArExpenseSalesman(expense);
        }
        // The log entry is written even when orgSalesmanId is null and no downstream update is
        // made.
        logBiz.saveLogs(orderInfo.getId(), "4", logTitle);
    }

    /**
     * 批量更新订单实际单款
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateBatchOrderInfoActualSingle(OrderInfo update, OcRefundOrderInfo updateRefundOrderInfo,
                                                 List<SalesReturn> updateSalesReturnList,
                                                 OrderInfoInvoice orderInfoInvoice, String logTitle) {
        //先保存数据
        //补偿重点：critical，基础数据
        if (null != updateRefundOrderInfo) {
            // Refund order and sales return updates are optional: a null refund or a null or empty
            // return list skips them.
            refundOrderInfoService.updateById(updateRefundOrderInfo);
        }
        if (CollUtil.isNotEmpty(updateSalesReturnList)) {
            salesReturnService.updateBatchById(updateSalesReturnList);
        }
        //保存或删除订单开票信息
        if (null != orderInfoInvoice) {
            // A supplied invoice is saved or updated. A null one deletes the order's invoice rows
            // and sets isInvoice to 0 on update before the order row below is written, so that row
            // is stored with 0.
            orderInfoInvoiceService.saveOrUpdate(orderInfoInvoice);
        } else {
            orderInfoInvoiceService.deleteByOrderId(update.getId());
            update.setIsInvoice(0);
        }
        orderInfoService.updateById(update);
        //补偿重点：critial，财务
        //部分发货、全部发货、已完成的订单需同步修改销售费用单实际单款
        if (OrderStatusEnum.PART_DELIVERY.getStatus().equals(update.getStatus())
                || OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(update.getStatus())
                || OrderStatusEnum.COMOLETED.getStatus().equals(update.getStatus())) {
            // Only part-delivered, delivered or completed orders reach this sync; orders in any
            // other status leave the expense document untouched.
            UpdateFcArExpenseActualSingleDTO expense = new UpdateFcArExpenseActualSingleDTO();
            expense.setActualSingleId(update.getActualSingleId());
            expense.setActualSingle(update.getActualSingle());
            expense.setActualSingleType(update.getActualSingleType());
            expense.setSourceBillNo(update.getTradeOrderNo());
            FcOrderInfoInvoiceDTO fcOrderInfoInvoiceDTO = new FcOrderInfoInvoiceDTO();
            // With an invoice, its properties are copied, then isInvoice is overwritten with the
            // order's flag as a string (for example 1 becomes "1") and the trade order number is
            // set. Without an invoice, only isInvoice is set, to the fixed "99".
            if (null != orderInfoInvoice) {
                BeanUtil.copyProperties(orderInfoInvoice, fcOrderInfoInvoiceDTO);
                fcOrderInfoInvoiceDTO.setIsInvoice(String.valueOf(update.getIsInvoice()));
                fcOrderInfoInvoiceDTO.setSourceBillNo(update.getTradeOrderNo());
            } else {
                fcOrderInfoInvoiceDTO.setIsInvoice("99");
            }
            expense.setFcOrderInfoInvoiceDTO(fcOrderInfoInvoiceDTO);
            fcArAdapter.updateFcArExpenseActualSingle(expense);
        }
        logBiz.saveLogs(update.getId(), "4", logTitle);
    }

    /**
     * 取消订单
     */
    @Transactional(rollbackFor = Exception.class)
    public void cancelOrderInfo(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList,
                                String reason, LoginUserInfo userInfo) {
        // Cancelling the order's task is best effort: a failure is only logged and the cancel goes
        // on.
        try {
            orderInfoCancelBiz.cancelOrder(orderInfo.getId());
        } catch (Exception e) {
            log.error("支付超时取消订单任务异常", e);
        }

        List<OrderInfo> list = new ArrayList<>();
        // A fresh entity carries only the fields to change: cancelled status, cancel and update
        // times and users, reason, and the stock-released markers. cancelUserId and updateUserId
        // are set only when the user has an id; the names are set regardless.
        OrderInfo update = new OrderInfo();
        update.setId(orderInfo.getId());
        update.setStatus(OrderStatusEnum.CANCLE.getStatus());
        update.setCancelTime(new Date());
        if (ObjectUtil.isNotNull(userInfo.getUserId())) {
            update.setCancelUserId(userInfo.getUserId());
            update.setUpdateUserId(userInfo.getUserId());
        }
        update.setCancelUserName(userInfo.getName());
        update.setUpdateTime(new Date());
        update.setUpdateUserName(userInfo.getName());
        update.setCancelReason(reason);
        update.setIsOccupyStore("0");
        update.setSgWarehouseDescription("库存已释放");
        update.setCancelReason(reason);
        // The status record is derived from this partial entity, so it reflects the new cancelled
        // status rather than the status on orderInfo.
        OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(update);
        //补偿重点：critical，基础数据
        orderInfoService.updateOrderAndOrderStatus(update, ocOrderInfoStatus);
        //补偿重点：库存lock_quantity,可用量available_num
        if (StringUtils.equalsIgnoreCase("1", orderInfo.getIsOccupyStore())) {
            // Stock is voided only when the original order is marked as occupying stock ("1", case
            // ignored). An unsuccessful response throws, which rolls back the status update above.
            SgSendBillVoidDto dto = new SgSendBillVoidDto();
            dto.setSourceBillId(orderInfo.getId());
            dto.setSourceBillNo(orderInfo.getTradeOrderNo());
            dto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
            dto.setServiceNode(ServiceNodeEnum.SALE_CANCEL.getCode());
            ApiResponse<SgSendBillVoidVo> res = sgOutAdapter.voidSend(dto);
            if (!res.isSuccess()) {
                throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "订单释放库存失败");
            }
        }
        //有支付信息且原订单状态不为8时释放资金流水
        if (CollUtil.isNotEmpty(paymentInfoList) && !(Integer.valueOf(8).equals(orderInfo.getStatus()))) {
            //补偿重点：财务，资金流水，调账 availableMoney,可用金额。
            try {
                // Each payment becomes one detail line with its payMoney negated (for example, a
                // payment of 150.00 is sent as -150.00) and linked to its frRegisterId. Any
                // failure is rethrown with the trade order number, which rolls back the cancel.
                FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
                fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                List<FcFrRegisterDetailDTO> detailDTOList = new ArrayList<>();
                for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
                    FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
                    detailDTO.setSourceBillId(orderInfo.getId());
                    detailDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    detailDTO.setSourceType("1");
                    detailDTO.setSettlementType("1");
                    // The order type is passed as its string form, for example 8 becomes "8".
                    detailDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                    detailDTO.setVerificationMoney(paymentInfo.getPayMoney().negate());
                    detailDTO.setCusCustomerId(orderInfo.getCusCustomerId());
                    detailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
                    detailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
                    detailDTO.setRemark(paymentInfo.getRemark());
                    detailDTO.setFrRegisterId(paymentInfo.getFcFrRegisterId());
                    detailDTOList.add(detailDTO);
                }
                fcFrRegisterDTO.setFrRegisterDetailDTOList(detailDTOList);
                fcFrRegisterDTO.setRemoveAllChargeOffDetail(true);
                fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
            } catch (Exception e) {
                throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + "释放资金流水失败" + e.getMessage());
            }
        }

        // The partial entity is given the trade order number and customer id only after the write,
        // so the MQ, remind and marketing calls below can identify the order.
        update.setTradeOrderNo(orderInfo.getTradeOrderNo());
        update.setCusCustomerId(orderInfo.getCusCustomerId());
        list.add(update);
        //补偿重点：控返、销量返
        orderInfoSendMqBiz.updateMcOrderStatusToSendMq(list);
        //发送取消订单消息
        //补偿重点：发送消息
        try {
            // Remind failures are logged and swallowed, whereas a failed marketing release below
            // is rethrown and rolls everything back.
            orderInfoRemindBiz.sendOrderCancelRemind(list);

        } catch (Exception e) {
            e.printStackTrace();
            log.error("订单自动失效发送消息失败{}", e.getMessage());
        }
        //调用营销领域,控返、销量返释放
        try {
            orderInfoForMcActivityOprBiz.freeVerificationOrderInfo(list);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("控价返/销量返释放失败" + e.getMessage());
        }
    }


    /**
     * 删除历史订单
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteHistoryOrderInfo(OrderInfo orderInfo, DeleteFcFrRegisterDTO deleteFcFrRegisterDTO, FcArExpenseDTO fcArExpenseDTO) {
        //删除订单数据
        orderInfoService.deleteBatchHistoryOrderInfo(orderInfo.getId());
        //删除实收登记
        fcFrRegisterAdapter.deleteFcFrRegister(deleteFcFrRegisterDTO);
        //删除销售费用单
        fcArAdapter.deleteArExpense(fcArExpenseDTO);
        //回写售后单状态
        if (orderInfo.getOrderType().equals(8) || orderInfo.getOrderType().equals(9)) {
            // Deletion of order data, fr register and expense, and this write-back all share one
            // transaction. The write-back runs for order type 8 or 9, and orderType must be
            // non-null because equals is called on it.
            salesReturnService.updateForOrderCancel(orderInfo.getAfterSalesOrderId());
        }
    }

    /**
     * 订单支付超时取消
     */
    @Transactional(rollbackFor = Exception.class)
    public void orderInfoPayInvalid(OrderInfo orderInfo, FcFrRegisterDTO fcFrRegisterDTO) {
        //订单流水全部释放,营销领域释放
        OrderInfo orderUpdate = new OrderInfo();
        // The partial update marks the order cancelled for payment timeout and increments
        // autoInvalidTimes from the caller's value, for example 2 becomes 3. autoInvalidTimes must
        // not be null, since it is unboxed for the addition.
        orderUpdate.setId(orderInfo.getId());
        orderUpdate.setStatus(OrderStatusEnum.CANCLE.getStatus());
        orderUpdate.setInvalidTime(new Date());
        orderUpdate.setAutoInvalidTimes(orderInfo.getAutoInvalidTimes() + 1);
        orderUpdate.setCancelReason("订单支付超时");
        orderUpdate.setIsOccupyStore("0");
        orderUpdate.setSgWarehouseDescription("库存已释放");
        orderUpdate.setUpdateTime(new Date());

        // The order row is written before the cancel task, the charge-off and the stock release,
        // so a failure in any of those rolls the row back.
        orderInfoService.updateById(orderUpdate);
        //补偿重点：取消订单任务
        cancelOrderBiz.cancelOrder(orderInfo.getId());

        //补偿重点：critical --资金流水,impact--账期
        //，需要判断是否调用了实收
        if (null != fcFrRegisterDTO) {
            // A null DTO means no charge-off is made. An unsuccessful response is logged and
            // thrown, and every exception in this block is rethrown with the trade order number.
            try {
                ApiResponse<Void> response = fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
                if (!response.isSuccess()) {
                    if (log.isErrorEnabled()) {
                        log.error("订单自动失效调用核销失败{},原因{}", orderInfo.getTradeOrderNo(), response.getDesc());
                    }
                    throw new IllegalArgumentException("订单自动失效调用核销失败" + orderInfo.getTradeOrderNo() + ",原因" + response.getDesc());
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException("订单自动失效调用核销失败" + orderInfo.getTradeOrderNo() + ",原因" + e.getMessage());
            }
        }
        //补偿重点：库存lock_quantity,可用量available_num
        if (StringUtils.equalsIgnoreCase("1", orderInfo.getIsOccupyStore())) {
            // The same stock void as in cancelOrderInfo, but every failure is rethrown with the
            // response description or the exception message.
            try {
                SgSendBillVoidDto dto = new SgSendBillVoidDto();
                dto.setSourceBillId(orderInfo.getId());
                dto.setSourceBillNo(orderInfo.getTradeOrderNo());
                dto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
                dto.setServiceNode(ServiceNodeEnum.SALE_CANCEL.getCode());
                ApiResponse<SgSendBillVoidVo> res = sgOutAdapter.voidSend(dto);
                if (!res.isSuccess()) {
                    throw new IllegalArgumentException("订单自动失效释放库存失败" + orderInfo.getTradeOrderNo() + ",原因" + res.getDesc());
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException("订单自动失效释放库存失败" + orderInfo.getTradeOrderNo() + ",原因" + e.getMessage());
            }
        }
        List<OrderInfo> list = new ArrayList<>();
        // The caller's orderInfo is itself set to cancelled before being passed on, so the
        // marketing release and the MQ update see the new status, and the caller's object keeps
        // that change.
        orderInfo.setStatus(OrderStatusEnum.CANCLE.getStatus());
        list.add(orderInfo);
        //补偿重点：营销领域，控返、销量返
        orderInfoForMcActivityOprBiz.freeVerificationOrderInfo(list);
        //补偿重点：组织销售人目标对账
        orderInfoSendMqBiz.updateMcOrderStatusToSendMq(list);
        //发送取消订单消息
        //补偿重点：发送消息
        try {
            // Only the remind is best effort; the log entry after it is written whenever nothing
            // earlier threw.
            orderInfoRemindBiz.sendOrderCancelRemind(list);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("订单自动失效发送消息失败{}", e.getMessage());
        }
        logBiz.saveLogs(orderInfo.getId(), "4", "订单自动失效");
    }

    /**
     * Confirms a cancellation, where update carries the fields to write and orderInfo is the
     * stored order. The cancel-task call is best effort and its stack trace is only logged, while
     * the repository confirm, the stock void and the MQ update share the transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    public void cancelConfirm(OrderInfo update, OcOrderInfoStatus ocOrderInfoStatus, OrderInfo orderInfo) {
        try {
            orderInfoCancelBiz.cancelOrder(orderInfo.getId());
        } catch (Exception e) {
            log.error("支付超时取消订单任务异常:{}", Throwables.getStackTraceAsString(e));
        }
        // 订单取消确认
        //补偿重点：critical 基础数据
        orderInfoService.cancelConfirm(update, ocOrderInfoStatus);
        // The trade order number is set on update after the write, for the MQ message below.
        update.setTradeOrderNo(orderInfo.getTradeOrderNo());
        log.info("取消订单 orderId={},orderNo={}成功", orderInfo.getId(), orderInfo.getTradeOrderNo());
        //补偿重点：库存lock_quantity,可用量available_num
        orderInfoPushBiz.voidSend(orderInfo.getId());
        List<OrderInfo> updateMcOrderStatusList = new ArrayList<>();
        updateMcOrderStatusList.add(update);
        //补偿重点：控返、销量返
        orderInfoSendMqBiz.updateMcOrderStatusToSendMq(updateMcOrderStatusList);
    }

    /**
     * 功能描述:批量取消审核
     */
    @Transactional(rollbackFor = Exception.class)
    public void cancelApproval(List<OrderInfo> orderInfoList, LoginUserInfo user, String oaId) {
        // All orders are handled in one repository call before the OA workflow is terminated with
        // the user serialized as JSON; a null or empty oaId skips the OA call.
        List<Long> orderInfoIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
        orderInfoService.cancelApproval(orderInfoIds,user);
        if (StringUtils.isNotEmpty(oaId)) {
            oaAdapter.terminateWorkFlow(oaId,JSON.toJSONString(user));
        }
        //取消审核后释放库存
        for (OrderInfo orderInfo : orderInfoList) {
            // Stock is cleaned per order. The first failure stops the loop and is rethrown, which
            // rolls back the approval cancel for every order in the batch.
            try {
                orderInfoPushBiz.cleanSendOrder(orderInfo.getId());
            }catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException("释放库存失败，失败原因为:" + e.getMessage());
            }
        }
    }

    /**
     * 批量自行下单提交
     */
    public BasicsBatchVO submitOrderBySelf(List<OrderInfo> orderInfoList, OrderOADTO orderOADTO, LoginUserInfo user,
                                           List<OrderSubscribe> subscribeList, boolean defaultSalesman, List<OrderSubscribe> updateSubscribeList, StoreVO storeVO, Integer isMoq) {
        // Null or empty input returns null. No transaction is declared here. Every exception
        // inside, including those thrown on purpose, reaches the outer catch and surfaces as the
        // same stock-shortage message. The method returns null on success and a BasicsBatchVO only
        // when the stock system reports out-of-stock lines.
        if (CollUtil.isNotEmpty(orderInfoList)) {
            try {
                // Only the first order's batch number is checked; a pending cancel-out
                // compensation task for that batch blocks the whole submission.
                List<OcCompensateTask> taskList = compensateTaskBiz.queryCancelOutTask(orderInfoList.get(0).getBatchNo());
                if (CollUtil.isNotEmpty(taskList)) {
                    throw new IllegalArgumentException("当前单据正在操作中,请稍后再试");
                }
                //指定仓直接走占用
                if (StringUtils.equalsIgnoreCase("1", orderInfoList.get(0).getIsAppointWarehouse())) {
                    // A null DTO from the builder is treated as a failure.
                    SgBatchSendOccupyDto sgBatchSendOccupyDto = createOutBiz.batchCreateOutOrderForAppointWarehouse(orderInfoList, user);
                    if (null == sgBatchSendOccupyDto) {
                        throw new IllegalArgumentException("系统出小差了,请联系业务员处理！");
                    }
                    ApiResponse<List<SgSendBillSaveVo>> apiResponse = sgOutAdapter.createSendBatch(sgBatchSendOccupyDto);
                    if (null != apiResponse && apiResponse.isSuccess()) {
                        // Subscriptions are consumed only after stock succeeds: purchase records
                        // are added with type 3, the subscriptions are removed, and the other
                        // listed subscriptions are marked isQueryAct=1. updateSubscribeList is
                        // ignored when subscribeList is empty.
                        if (CollUtil.isNotEmpty(subscribeList)) {
                            generalBiz.getPsAddPurchaseRecord(subscribeList, 3);
                            orderSubscribeService.removeByIds(subscribeList.stream().map(OrderSubscribe::getId).collect(Collectors.toList()));
                            //更新订阅记录的查询标识
                            if (CollUtil.isNotEmpty(updateSubscribeList)) {
                                List<Long> ids = updateSubscribeList.stream().map(OrderSubscribe::getId).collect(Collectors.toList());
                                LambdaUpdateWrapper<OrderSubscribe> updateWrapper = new LambdaUpdateWrapper<>();
                                updateWrapper.set(OrderSubscribe::getIsQueryAct, 1);
                                updateWrapper.in(OrderSubscribe::getId, ids);
                                orderSubscribeService.update(updateWrapper);
                            }
                        }
                        if (log.isDebugEnabled()) {
                            log.debug("Start--Update--Storage--OccupyStatus={}",orderInfoList);
                        }
                        // 更新订单中的占用库存信息
                        List<OrderInfo> updateOrderList = Lists.newArrayList();
                        // Each order gets a partial update marking its stock as occupied. When
                        // isMoq is 1, the order also moves to awaiting audit with the
                        // order-confirming check status instead of being auto-submitted.
                        orderInfoList.stream().forEach(o -> {
                            OrderInfo updateOrder = new OrderInfo();
                            updateOrder.setId(o.getId());
                            updateOrder.setIsOccupyStore("1");
                            updateOrder.setSgWarehouseDescription("库存占用成功");
                            if (null != isMoq && Objects.equals(Integer.valueOf(1), isMoq)) {
                                updateOrder.setIsMoq(isMoq);
                                updateOrder.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
                                updateOrder.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus());
                            }
                            updateOrderList.add(updateOrder);
                        });
                        orderInfoService.updateBatchById(updateOrderList);

                        // Auto-submit runs only when isMoq is null, so a non-null isMoq other than
                        // 1 gets neither the audit status nor auto-submit. The loop sits inside
                        // one try, so the first failing order stops auto-submit for the remaining
                        // ones, and the failure is only logged.
                        if (Objects.isNull(isMoq)) {
                            try {
                                for (OrderInfo orderInfo : orderInfoList) {
                                    //自动确认订单
                                    orderInfoSubmitBiz.autoSubmitOrder(orderInfo, orderOADTO, null,null,user,false);
                                }
                            }catch (Exception e) {
                                if (log.isErrorEnabled()) {
                                    log.error("自动确认失败，原因为：{}", e.getMessage());
                                }
                                e.printStackTrace();
                            }
                        }
                    } else {//这里走批量占库存失败的异常拆单逻辑
                        // Out-of-stock lines from every returned bill are gathered; if none are
                        // found, the shortage error is thrown.
                        List<SgStorageBatchUpdateVo.OutStockItem> outStockItemList = new ArrayList<>();
                        if (CollUtil.isNotEmpty(apiResponse.getContent())) {
                            for (SgSendBillSaveVo sgOutBillVo : apiResponse.getContent()) {
                                if (CollUtil.isNotEmpty(sgOutBillVo.getOutStockItemList())) {
                                    outStockItemList.addAll(sgOutBillVo.getOutStockItemList());
                                }
                            }
                        }
                        if (CollUtil.isEmpty(outStockItemList)) {
                            throw new IllegalArgumentException("库存不足");
                        }
                        List<SgSendOccupyDto> sgOutBillDtoList = sgBatchSendOccupyDto.getSgSendOccupyDtoList();
                        List<SgSendOccupyDto.SgSendItemDto> itemSaveDtoList = new ArrayList<>();
                        // The item count passed on is the total across all occupy DTOs; for
                        // example, two DTOs with 3 and 2 items give 5. The content of the
                        // suppStorageResult response is returned to the caller.
                        sgOutBillDtoList.stream().forEach(a -> itemSaveDtoList.addAll(a.getItemList()));
                        sgOutBillDtoList.get(0).getItemList();
                        ApiResponse<BasicsBatchVO> response = generalBiz.suppStorageResult(itemSaveDtoList.size(), outStockItemList,
                                true, 1L);
                        return response.getContent();
                    }
                    // The appointed-warehouse success path returns null.
                    return null;
                } else {
                    // Mirrors the appointed route, but the out bills are built with
                    // defaultSalesman and storeVO. The order updates come from the returned bills
                    // through getOrderInfoSgWarehouseData with isMoq.
                    SgBatchOutBillDto sgBatchOutBillDto = createOutBiz.batchCreateOutOrder(orderInfoList, user, defaultSalesman, storeVO);
                    if (null == sgBatchOutBillDto) {
                        throw new IllegalArgumentException("系统出小差了,请联系业务员处理！");
                    }
                    ApiResponse<List<SgOutBillVo>> response = sgOutAdapter.batchCreateOut(sgBatchOutBillDto);
                    if (null != response && response.isSuccess()) {
                        if (CollUtil.isNotEmpty(subscribeList)) {
                            generalBiz.getPsAddPurchaseRecord(subscribeList,3);
                            orderSubscribeService.removeByIds(subscribeList.stream().map(OrderSubscribe::getId).collect(Collectors.toList()));
                            //更新订阅记录的查询标识
                            if (CollUtil.isNotEmpty(updateSubscribeList)) {
                                List<Long> ids = updateSubscribeList.stream().map(OrderSubscribe::getId).collect(Collectors.toList());
                                LambdaUpdateWrapper<OrderSubscribe> updateWrapper = new LambdaUpdateWrapper<>();
                                updateWrapper.set(OrderSubscribe::getIsQueryAct, 1);
                                updateWrapper.in(OrderSubscribe::getId, ids);
                                orderSubscribeService.update(updateWrapper);
                            }
                        }
                        List<OrderInfo> updateOrderList = createOutBiz.getOrderInfoSgWarehouseData(orderInfoList, response.getContent(), isMoq);
                        orderInfoService.updateBatchById(updateOrderList);
                        if (Objects.isNull(isMoq)) {
                            try {
                                for (OrderInfo orderInfo : orderInfoList) {
                                    //自动确认订单
                                    orderInfoSubmitBiz.autoSubmitOrder(orderInfo, orderOADTO, null,null,user,false);
                                }
                            }catch (Exception e) {
                                if (log.isErrorEnabled()) {
                                    log.error("自动确认失败，原因为：{}", e.getMessage());
                                }
                                e.printStackTrace();
                            }
                        }
                    } else {//这里走批量占库存失败的异常拆单逻辑
                        // An unsuccessful response with no returned bills goes straight to the
                        // shortage error.
                        List<SgOutBillVo> contentList = response.getContent();
                        if (CollUtil.isNotEmpty(contentList)) {
                            List<SgStorageBatchUpdateVo.OutStockItem> outStockItemList = new ArrayList<>();
                            for (SgOutBillVo sgOutBillVo : contentList) {
                                if (CollUtil.isNotEmpty(sgOutBillVo.getOutStockItemList())) {
                                    outStockItemList.addAll(sgOutBillVo.getOutStockItemList());
                                }
                            }
                            if (CollUtil.isEmpty(outStockItemList)) {
                                throw new IllegalArgumentException("库存不足");
                            }
                            List<SgOutBillDto> sgOutBillDtoList = sgBatchOutBillDto.getSgOutBillDtoList();
                            List<SgOutItemSaveDto> itemSaveDtoList = new ArrayList<>();
                            sgOutBillDtoList.stream().forEach(a -> itemSaveDtoList.addAll(a.getItemList()));
                            sgOutBillDtoList.get(0).getItemList();
                            ApiResponse<BasicsBatchVO> apiResponse = generalBiz.suppStorageResult(itemSaveDtoList.size(), outStockItemList,
                                    true, 1L);
                            return apiResponse.getContent();
                        }
                        throw new IllegalArgumentException("库存不足");
                    }
                }
            } catch (Exception e) {
                // The original message is printed and logged, then replaced by the generic
                // shortage message for the caller.
                e.printStackTrace();
                if (log.isErrorEnabled()) {
                    log.error("批量占用库存异常{}", e.getMessage());
                }
                throw new IllegalArgumentException("库存不足，请联系业务员或客服处理！");
            }
        }
        return null;
    }

    /**
     * 批量释放库存
     */
    public void batchCancelSend(List<OrderInfo> orderInfoList) {
        // The DTO is created outside the try so the catch can record it even when building it
        // fails. An empty list fails at get(0) and is recorded without a batch number.
        SgBatchSendCancelDto dto = new SgBatchSendCancelDto();
        try {
            // The batch number is taken from the first order only.
            dto.setBatchNo(orderInfoList.get(0).getBatchNo());
            List<SgSendCancelDto> list = new ArrayList<>();
            for (OrderInfo orderInfo : orderInfoList) {
                SgSendCancelDto sgSendCancelDto = new SgSendCancelDto();
                sgSendCancelDto.setSourceBillId(orderInfo.getId());
                sgSendCancelDto.setSourceBillNo(orderInfo.getTradeOrderNo());
                sgSendCancelDto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
                // Each order is cancelled with the SALE_OUT_CANCEL node, unlike the SALE_CANCEL
                // node used by the single-order voids in this class.
                sgSendCancelDto.setServiceNode(ServiceNodeEnum.SALE_OUT_CANCEL.getCode());
                list.add(sgSendCancelDto);
            }
            dto.setSgSendCancelDtoList(list);
            createOutBiz.batchCancelSend(dto);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (log.isErrorEnabled()) {
                log.error("批量释放库存异常{}", ex.getMessage());
            }
            // Failures are never rethrown. Instead, a compensation task of type 2 is added with
            // the DTO as JSON, the error text and the value 1 as a BigDecimal.
            compensateTaskBiz.add(2, JSON.toJSONString(dto), "批量释放库存失败：" + ex.getMessage(), new BigDecimal(1));
        }
    }

    /**
     * 自行下单提交
     */
    @Transactional(rollbackFor = Exception.class)
    public void placeOrderBySelf(OrderInfo info, List<OrderInfo> orderInfoList, List<OrderInfoAddress> orderInfoAddressList,
                                 List<OrderInfoItems> newItemsList, List<OrderInfoItemsGift> newItemsGiftList,
                                 List<OrderInfoItemsDetails> detailsList, List<OrderInfoActivity> orderInfoActivityList,
                                 List<OrderSubscribe> orderSubscribes, List<OcOrderInfoStatus> ocOrderInfoStatusList,
                                 List<OrderSubscribe> updateSubscribeList, List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList,
                                 Long additionalOrderId, List<OrderInfoCapital> capitalList, List<OrderInfoStore> storeList) {
        // All orders and their child rows go through one repository call, and the marketing steps
        // after it share the transaction.
        orderInfoService.placeOrderBySelf(info, orderInfoList, orderInfoAddressList, newItemsList,
                newItemsGiftList, detailsList, orderInfoActivityList, orderSubscribes, ocOrderInfoStatusList, updateSubscribeList, additionalOrderId, capitalList, storeList);
        // The marketing verification held for a non-null info is released before the new one is
        // saved. Only the first entry of orderInfoList receives the saved verification, so that
        // list must not be empty.
        if (ObjectUtil.isNotNull(info)) {
            //释放控返
            List<OrderInfo> freeOrderInfoList = new ArrayList<>();
            freeOrderInfoList.add(info);
            orderInfoForMcActivityOprBiz.freeVerificationOrderInfo(freeOrderInfoList);
        }
        //控返
        orderInfoForMcActivityOprBiz.saveVerificationOrderInfo(orderInfoList.get(0), orderMcReturnInfoDTOList);
    }

    /**
     * 批量删除自行下单订单
     */
    public void batchDeleteSelfOrder(List<Long> orderInfoIds, OrderInfo info, Long additionalOrderId, Date additionalRoundInvalidTime) {
        // No transaction is declared here. Deletion, the optional additional-order update and the
        // marketing release run in sequence, inside the caller's transaction if there is one.
        orderInfoService.batchDeleteOrder(orderInfoIds);
        if (null != additionalOrderId) {
            // additionalRoundInvalidTime is written to the additional order only when that order's
            // id is given.
            orderInfoService.updateAdditionalOrder(additionalOrderId, additionalRoundInvalidTime);
        }
        if (ObjectUtil.isNotNull(info)) {
            List<OrderInfo> freeOrderInfoList = new ArrayList<>();
            freeOrderInfoList.add(info);
            orderInfoForMcActivityOprBiz.freeVerificationOrderInfo(freeOrderInfoList);
        }
    }

    /**
     * 重置公司
     */
    @Transactional(rollbackFor = Exception.class)
    public String resetCompany(OrderInfo orderInfo, List<OrderInfoItems> changedItems, List<OrderInfoItemsGift> giftsItems,
                               List<OrderInfoItemsDetails> details, List<FcArExpenseDTO> updateExpenseList,String payerTypeConfig) {
        // An empty string means success; otherwise it becomes the first error reported by the
        // expense sync.
        String errorMsg = "";
        // The order, items, gifts and details are written and logged before the expense sync. The
        // method returns an error text rather than throwing, so these writes are not rolled back
        // when the sync reports errors.
        orderInfoService.batchUpdateOrderAndItemAndDetails(Lists.newArrayList(orderInfo), changedItems, giftsItems, details);
        logBiz.saveLogs(orderInfo.getId(), "4", "重置公司成功");
        //同步更新销售费用单公司
        if (OcConstants.ORDER_STATUS_EXPENSE.contains(orderInfo.getStatus())) {
            List<FcArExpenseDTO> fcArExpenseDTOList = suppFcArExpenseBiz.suppCaptailList(orderInfo);
            if (CollUtil.isNotEmpty(fcArExpenseDTOList)) {
                fcArExpenseDTOList.forEach(fcArExpenseDTO -> fcArExpenseDTO.setExpenseType("3"));
                updateExpenseList.addAll(fcArExpenseDTOList);
            }
            ApiResponse<com.valsalin.fc.api.model.vo.BasicsBatchVO> response = fcArAdapter.resetCompany(updateExpenseList);
            com.valsalin.fc.api.model.vo.BasicsBatchVO content = response.getContent();
            // An unsuccessful response yields its description; a successful one carrying errors
            // yields the first error's message, so of two errors only the first is returned.
            if (!response.isSuccess() || (content != null && CollectionUtils.isNotEmpty(content.getErrorMessageList()))) {
                errorMsg = !response.isSuccess() ? response.getDesc() : content.getErrorMessageList().get(0).getMessage();
            }
        }
        return errorMsg;
    }

    /**
     * 补充公司
     * 属于订单创建后，又去调用其他系统的数据，需要异步调用
     */
    @Async
    public void suppCompany(List<Long> orderInfoIds) {
        // Runs on an async executor with no transaction declared here; an empty or null id list
        // does nothing.
        if (CollUtil.isEmpty(orderInfoIds)) {
            return;
        }
        List<OrderInfo> orderInfoList = orderInfoService.listByIds(orderInfoIds);
        // The lines as they were before the clear, written back to an order whose companies can't
        // be had, so that it keeps its earlier company data.
        Map<Long, List<OrderInfoItems>> oldItemsMap = orderInfoItemsService.queryByOrderInfoIds(orderInfoIds).stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
        Map<Long, List<OrderInfoItemsGift>> oldGiftMap = orderInfoItemsGiftService.queryByOrderInfoIds(orderInfoIds).stream().collect(Collectors.groupingBy(OrderInfoItemsGift::getOcOrderInfoId));
        Map<Long, List<OrderInfoItemsDetails>> oldDetailsMap = detailsService.queryByOrderInfoIds(orderInfoIds).stream().collect(Collectors.groupingBy(OrderInfoItemsDetails::getOcOrderInfoId));
        //先清除订单历史公司信息
        orderInfoService.clearOrderCompany(orderInfoIds);
        //查询订单关联商品数据
        List<OrderInfoItems> itemsList = orderInfoItemsService.queryByOrderInfoIds(orderInfoIds);
        // Items, gifts and details are read again after the clear, so the fill steps below work on
        // the cleared rows rather than on the earlier snapshot.
        List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.queryByOrderInfoIds(orderInfoIds);
        List<OrderInfoItemsDetails> detailsList = detailsService.queryByOrderInfoIds(orderInfoIds);
        Map<Long, List<OrderInfoItems>> itemsMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
        Map<Long, List<OrderInfoItemsGift>> giftMap = giftList.stream().collect(Collectors.groupingBy(OrderInfoItemsGift::getOcOrderInfoId));
        Map<Long, List<OrderInfoItemsDetails>> detailsMap = detailsList.stream().collect(Collectors.groupingBy(OrderInfoItemsDetails::getOcOrderInfoId));
        // One supply company map is built for all orders at once from the re-read lines.
        Map<String, SgGoodsOwnerBrandItemRespVO> companyMap = generalBiz.getSupplyCompanyMap(itemsList, giftList, detailsList, orderInfoList);
        for (OrderInfo orderInfo : orderInfoList) {
            Long orderId = orderInfo.getId();
            List<OrderInfoItems> items = itemsMap.get(orderId);
            List<OrderInfoItemsGift> gifts = giftMap.get(orderId);
            List<OrderInfoItemsDetails> details = detailsMap.get(orderId);
            //获取非买断客户配置标识、客户信息
            String isUseCustomerCompany = mdmAdapter.selectMdmSystemConfig("IS_USE_CUSTOMER_COMPANY");
            CustomerVO customerVO = cusAdapter.selectCustomerInfo(orderInfo.getCusCustomerId());

            // An order with no items, gifts or details gets null lists from the map lookups above
            // and passes them on as they are.
            try {
                //补充供货公司
                List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
                List<Long> errorIds = Lists.newArrayList();
                generalBiz.suppSupplyCompany(true, false, orderInfo, items, gifts,
                        details, companyMap, errorIds, errorMessageList, isUseCustomerCompany, customerVO);
                // Errors collected for the supply company skip this order; it gets its earlier
                // company data back.
                if (CollUtil.isNotEmpty(errorMessageList)) {
                    log.error("获取供货公司失败{}", errorMessageList);
                    orderInfoService.updateOrderCompany(orderInfo, oldItemsMap.get(orderId), oldGiftMap.get(orderId), oldDetailsMap.get(orderId));
                    continue;
                }
            }catch (Exception e){
                e.printStackTrace();
                log.error("获取供货公司失败{}", e.getMessage());
                orderInfoService.updateOrderCompany(orderInfo, oldItemsMap.get(orderId), oldGiftMap.get(orderId), oldDetailsMap.get(orderId));
                continue;
            }
            // The sale company fill runs only after the supply fill succeeded; any exception
            // restores the snapshot and moves on to the next order.
            try {
                //补充销售公司
                generalBiz.suppSaleCompany(true, false, orderInfo, items, gifts,
                        details, isUseCustomerCompany, customerVO);
            }catch (Exception e){
                e.printStackTrace();
                log.error("获取销售公司失败{}", e.getMessage());
                orderInfoService.updateOrderCompany(orderInfo, oldItemsMap.get(orderId), oldGiftMap.get(orderId), oldDetailsMap.get(orderId));
                continue;
            }
            // Only orders that passed both fills are written with the filled lines, and a failure
            // in one order never stops the others.
            orderInfoService.updateOrderCompany(orderInfo, items, gifts, details);

        }
    }

    /**
     * 结束追加订单
     */
    @Transactional(rollbackFor = Exception.class)
    public void additionalOrderEnd(OrderInfo update, boolean isDelivery) {
        // The repository ends the additional round first, then the out notice is created with true
        // as the second argument; a failure there rolls back the end.
        orderInfoService.additionalOrderEnd(update, isDelivery);
        //补偿重点：Critical：下达出库通知。
        orderInfoPushBiz.createOutNoticeForOrder(update.getId(), true);
        logBiz.saveLogs(update.getId(), "4", "结束追加");
    }

    /**
     * 生成积分
     */
    @Transactional(rollbackFor = Exception.class)
    public void generatesIntegral(OrderInfo orderInfo, List<FcAccountFtpDTO> fcAccountFtpDTOList) {
        // Order update, fund flow creation and log share the transaction. Unlike the other
        // createFtp calls in this class, fcAccountFtpDTOList is passed without an empty check.
        orderInfoService.updateById(orderInfo);
        fcAccountFtpAdapter.createFtp(fcAccountFtpDTOList);
        logBiz.saveLogs(orderInfo.getId(), "4", "自动生成积分");
    }

    /**
     * The existing charge-off for the trade order number is released first, with an empty detail
     * list. Only then is the new payment info saved and the register and fund flow created from
     * fcPackagingForOcDTO. A failure in any of these rolls back the whole call.
     */
    @Transactional(rollbackFor = Exception.class)
    public void payOrderByOtherPayType(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList, List<OrderInfoCapital> capitalList,
                                       OcOrderInfoStatus ocOrderInfoStatus, String logMsg,FcPackagingForOcDTO fcPackagingForOcDTO) {
        //释放实收核销
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        fcFrRegisterDTO.setFrRegisterDetailDTOList(Lists.newArrayList());
        fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
        //补偿重点：critical 基础数据
        paymentInfoService.savePaymentInfo(orderInfo,paymentInfoList,capitalList,ocOrderInfoStatus);
        fcAccountFtpAdapter.createFrRegisterAndFtp(fcPackagingForOcDTO);
        // A failed out notice is only logged, so the payment stays saved even without a notice.
        try {
            //下达出库通知
            orderInfoPushBiz.createOutNoticeForOrder(orderInfo.getId(),false);
        } catch (Exception e) {
            e.printStackTrace();
            if (log.isErrorEnabled()) {
                log.error("下达出库通知异常{}", e.getMessage());
            }
        }
        logBiz.saveLogs(orderInfo.getId(), "4", logMsg);
    }

    /**
     * 起订量订单审核不通过更新状态 并释放库存
     */
    @Transactional(rollbackFor = Exception.class)
    public void approvalRejectForMoqOrder(OrderInfo orderInfo) {
        // The caller's orderInfo is changed in place to the refused check status before the status
        // record is derived from it. Stock held for the order is cleaned after the write, and a
        // failure there rolls back the refusal.
        orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRM_REFUSE.getStatus());
        orderInfo.setUpdateTime(new Date());
        OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
        //补偿重点：critical，基础数据
        orderInfoService.updateOrderAndOrderStatus(orderInfo, ocOrderInfoStatus);
        orderInfoPushBiz.cleanSendOrder(orderInfo.getId());
    }

    /**
     * 起订量订单审核通过更新状态 需要支付
     */
    @Transactional(rollbackFor = Exception.class)
    public void approvalAgreeForMoqOrder(OrderInfo orderInfo) {
        // The caller's orderInfo is moved in place to awaiting payment with the confirmed check
        // status and an OA check time.
        orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus());
        orderInfo.setOaCheckTime(new Date());
        orderInfo.setStatus(OrderStatusEnum.READY_TO_PAY.getStatus());
        orderInfo.setUpdateTime(new Date());
        //设置支付有效期
        if (orderInfo.getOrderSource().intValue() == 1) {
            orderInfo.setPayValidTime(generalBiz.calculateCutOffDate(null,
                    SysConfigEnum.ConfigEnum.BA_ORDER_INFO_PAY_INVALID_TIME.getKey(), true));
        } else {
            orderInfo.setPayValidTime(generalBiz.calculatePayValidTime(orderInfo,null, true));
        }
        //发送支付消息并更新订单状态
        generalBiz.sendOrderPayMsg(orderInfo);
        // The pay message is sent before the status row is written, with the pay deadline already
        // set on the order.
        OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);
        orderInfoService.updateOrderAndOrderStatus(orderInfo, ocOrderInfoStatus);
    }

    @Transactional(rollbackFor = Exception.class)
    public void partialDeliveryOrderFinish(OrderInfo orderInfo) {
        // A partly delivered order has its out-notice already: once delivered, the push has nothing
        // to send for it, and is told not to throw for that.
        orderInfoService.updateById(orderInfo);
        // The order row is written first, so a push failure rolls it back.
        orderInfoPushBiz.pushOrderInfoToOms(orderInfo.getId(), false);
    }

    /**
     * Constructor injection of all 30 collaborators; two of the parameters are of type
     * OrderInfoCancelBiz and fill separate fields.
     */
    public OrderInfoTransactionBiz(final OrderInfoServiceImpl orderInfoService, final FcFrRegisterAdapter fcFrRegisterAdapter, final OrderInfoForMcActivityOprBiz orderInfoForMcActivityOprBiz, final OcToFcFrRegisterBiz ocToFcFrRegisterBiz, final OrderInfoPaymentInfoServiceImpl paymentInfoService, final FcAccountFtpAdapter fcAccountFtpAdapter, final LogBiz logBiz, final OmsOrderAdapter omsOrderAdapter, final FcArAdapter fcArAdapter, final SgOutAdapter sgOutAdapter, final OrderInfoSendMqBiz orderInfoSendMqBiz, final SalesReturnServiceImpl salesReturnService, final OrderInfoCancelBiz cancelOrderBiz, final OrderInfoGeneralBiz generalBiz, final OrderInfoPushBiz orderInfoPushBiz, final OaAdapter oaAdapter, final OrderInfoSubmitBiz orderInfoSubmitBiz, final OrderInfoBatchCreateOutBiz createOutBiz, final OcCompensateTaskBiz compensateTaskBiz, final OrderSubscribeServiceImpl orderSubscribeService, final OcRefundOrderInfoService refundOrderInfoService, final OrderInfoInvoiceServiceImpl orderInfoInvoiceService, final OrderInfoRemindBiz orderInfoRemindBiz, final OrderInfoCancelBiz orderInfoCancelBiz, final SuppFcArExpenseBiz suppFcArExpenseBiz, final OrderInfoItemsServiceImpl orderInfoItemsService, final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService, final OrderInfoItemsDetailsServiceImpl detailsService, final MdmAdapter mdmAdapter, final CusAdapter cusAdapter) {
        this.orderInfoService = orderInfoService;
        this.fcFrRegisterAdapter = fcFrRegisterAdapter;
        this.orderInfoForMcActivityOprBiz = orderInfoForMcActivityOprBiz;
        this.ocToFcFrRegisterBiz = ocToFcFrRegisterBiz;
        this.paymentInfoService = paymentInfoService;
        this.fcAccountFtpAdapter = fcAccountFtpAdapter;
        this.logBiz = logBiz;
        this.omsOrderAdapter = omsOrderAdapter;
        this.fcArAdapter = fcArAdapter;
        this.sgOutAdapter = sgOutAdapter;
        this.orderInfoSendMqBiz = orderInfoSendMqBiz;
        this.salesReturnService = salesReturnService;
        this.cancelOrderBiz = cancelOrderBiz;
        this.generalBiz = generalBiz;
        this.orderInfoPushBiz = orderInfoPushBiz;
        this.oaAdapter = oaAdapter;
        this.orderInfoSubmitBiz = orderInfoSubmitBiz;
        this.createOutBiz = createOutBiz;
        this.compensateTaskBiz = compensateTaskBiz;
        this.orderSubscribeService = orderSubscribeService;
        this.refundOrderInfoService = refundOrderInfoService;
        this.orderInfoInvoiceService = orderInfoInvoiceService;
        this.orderInfoRemindBiz = orderInfoRemindBiz;
        this.orderInfoCancelBiz = orderInfoCancelBiz;
        this.suppFcArExpenseBiz = suppFcArExpenseBiz;
        this.orderInfoItemsService = orderInfoItemsService;
        this.orderInfoItemsGiftService = orderInfoItemsGiftService;
        this.detailsService = detailsService;
        this.mdmAdapter = mdmAdapter;
        this.cusAdapter = cusAdapter;
    }
}
