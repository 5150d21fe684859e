package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseVO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.impl.OcSalesReturnRefundServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmDto;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SalesReturnBiz {


    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private SalesReturnServiceImpl salesReturnService;
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private OrderInfoServiceImpl orderInfoService;
    @Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;
    @Autowired
    private OaAdapter oaAdapter;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private SgInAdapter sgInAdapter;
    @Autowired
    private OcSalesReturnRefundServiceImpl ocSalesReturnRefundService;
    @Autowired
    private FcArAdapter fcArAdapter;
    @Autowired
    private OrderInfoSendMqBiz orderInfoSendMqBiz;
    @Autowired
    private OrderLogApi orderLogApi;
    @Autowired
    private SalesReturnPointOprBiz salesReturnPointOprBiz;


    /**
     * 取消收货订单
     *
     * @param salesReturn
     */
    public void cancelSalesReturn(SalesReturn salesReturn) {
        // A login user is required because its name and id are stamped as the updater of the sales
        // return.
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");

        //SG取消确认收货
        SgPhyInConfirmDto dto = new SgPhyInConfirmDto();
        dto.setSourceBillId(salesReturn.getId());
        dto.setSourceBillNo(salesReturn.getCode());
        dto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        // Warehouse receipt confirmation is cancelled first, and a failed response stops the
        // method with the response description, so no local status, refund, points or order change
        // happens unless the warehouse side cancelled.
        ApiResponse<Void> response = sgInAdapter.cancelConfirmBill(dto);
        if (!response.isSuccess()) {
            throw new IllegalArgumentException(response.getDesc());
        }
        List<SalesReturn> list = salesReturnService.querySalesReturnBySalesReturn(salesReturn);
        OrderInfo orderInfo = new OrderInfo();
        // When querySalesReturnBySalesReturn finds other matching sales returns, orderInfo is
        // nulled so the order's after-sales status is left alone; only when none match is the
        // order loaded and its after-sales status cleared.
        if (CollUtil.isNotEmpty(list)) {
            orderInfo = null;
        } else {
            orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        }

        // Status 6 is written as a raw number while the check status uses a named constant; every
        // change below is only held in memory until the final cancelSalesReturn call persists them
        // together.
        salesReturn.setStatus(6);
        salesReturn.setUpdateUserName(currentLoginUserInfo.getName());
        salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
        salesReturn.setUpdateTime(new Date());
        salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.CANCELED);
        OcSalesReturnRefund salesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(salesReturn.getId());
        if (ObjectUtil.isNotNull(salesReturnRefund)) {
            salesReturnRefund.setStatus(SalesReturnRefundStatusConstants.CANCELED);
        }

        OrderInfo updateOrderInfo = new OrderInfo();
        if (ObjectUtil.isNotNull(orderInfo)) {
            updateOrderInfo.setId(orderInfo.getId());
            updateOrderInfo.setAfterSalesStatus(null);
            updateOrderInfo.setTradeOrderNo(orderInfo.getTradeOrderNo());
        } else {
            updateOrderInfo = null;
        }

        if (ObjectUtil.isNotNull(updateOrderInfo)) {
            // The MQ update is sent before the local save at the end, so a later failure can leave
            // the message already out while the database still holds the old state.
            orderInfoSendMqBiz.updateAfterSalesToSendMq(Arrays.asList(updateOrderInfo));
        }

        //根据售后单类型
        // 调用积分服务加回给用的积分
        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())||
                StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), salesReturn.getType())) {

            // For refund-only types, the order may still be null because another sales return
            // matched; it is loaded here so the points check below can read its integral flag.
            if (ObjectUtil.isNull(orderInfo)) {
                orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
            }
            //如果使用过积分
            if (BigDecimalUtils.lessThan(salesReturnRefund.getPoints(), BigDecimal.ZERO)
                    && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
                // Points are released again only when the refund holds a negative points value and
                // the order has its integral recorded flag set; the release uses the cancel-refund
                // scene code. If salesReturnRefund is null here, the read of its points throws
                // before anything is saved.
                salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo, salesReturnRefund.getPoints(), CreateFtpSceneEnum.SALES_RETURN_RELEASE_POINT_CANCEL_REFUND.getCode());
            }
        }
        // Persists the order, sales return and refund in one call; updateOrderInfo and
        // salesReturnRefund may each be null.
        salesReturnService.cancelSalesReturn(updateOrderInfo, salesReturn, salesReturnRefund);
    }

    public SalesReturn querySalesReturn(Long ocSalesReturnId) {

        return salesReturnService.getById(ocSalesReturnId);
    }

    public void updateSalesReturn(SalesReturn salesReturn) {
        salesReturnService.updateById(salesReturn);
    }

    /**
     * 查询财务费用流水
     *
     * @param fcArExpenseDTO 查询条件
     * @return
     */
    public List<FcArExpenseVO> queryArExpense(FcArExpenseDTO fcArExpenseDTO) {
        //调用财务获取费用流水
        List<FcArExpenseVO> fcArExpenseVOList = fcArAdapter.queryArExpense(fcArExpenseDTO);
        return fcArExpenseVOList;
    }

    /**
     * 根据订单id获取对应的售后单
     *
     * @param orderInfoId
     * @return
     */
    public List<SalesReturn> selectSalesReturnList(Long orderInfoId) {
        return salesReturnService.queryByOrderInfoId(orderInfoId);
    }

    public List<SalesReturnDetailDTO> selectSalesReturnListByCustomer(SalesReturnQueryDTO salesReturnQueryDTO) {
        return salesReturnService.selectSalesReturnListByCustomer(salesReturnQueryDTO);
    }

    public void revokeCheck(String oaId, SalesReturn salesReturn, OcSalesReturnRefund salesReturnRefund) {
        Assert.isTrue(!StringUtil.isEmpty(oaId), "审批单id不能为空");
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        //查询业务员详情
        Long orgSalesmanId = 0L;
        SalesReturn salesReturn1 = new SalesReturn();
        if (ObjectUtil.isNotNull(salesReturn)) {
            orgSalesmanId = salesReturn.getOrgSalesmanId();
        } else {
            // With no sales return passed, the caller is a refund submission and the sales return
            // is loaded through the refund; both arguments being null would fail here.
            salesReturn1 = salesReturnService.getById(salesReturnRefund.getOcSalesReturnId());
            orgSalesmanId = salesReturn1.getOrgSalesmanId();
        }
        SalesmanDTO dto = new SalesmanDTO();
        dto.setId(orgSalesmanId);
        SalesmanVO salesmanVO = mdmAdapter.querySalesmanDetail(dto);
        // The salesman's phone number is put on the login user before the user is serialized into
        // the workflow termination call.
        user.setPhoneNumber(salesmanVO.getPhone());

        // The OA workflow is terminated before the check status is examined, so even a document no
        // longer in checking has its workflow ended before the early return.
        oaAdapter.terminateWorkFlow(oaId, JSON.toJSONString(user));
        if (ObjectUtil.isNotNull(salesReturn)) {//售后单提交
            if (!SalesReturnCheckStatusConstants.CHECKING.equals(salesReturn.getCheckStatus())) {
                return;// 只有审核中的单子需要撤销
            }
            // All sales returns sharing this OA id are reset, because one approval can cover
            // several documents; the type and check status tested inside come from the passed
            // sales return, not from each listed one.
            List<SalesReturn> salesReturnList = salesReturnService.listByOaId(oaId);
            for (SalesReturn aReturn : salesReturnList) {
                SalesReturn updateSalesReturn = new SalesReturn();
                updateSalesReturn.setId(aReturn.getId());
                if (SalesReturnTypeEnum.RETURN_GOODS.getType().equals(salesReturn.getType()) ||
                        SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(salesReturn.getType())) {//退货退款单提交
                    if (SalesReturnCheckStatusConstants.CHECKING.equals(salesReturn.getCheckStatus())) {
                        updateSalesReturn.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
                        updateSalesReturn.setStatus(SalesReturnStatusConstants.RETURN_UNCHECK);
                    }
                } else if (SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(salesReturn.getType())) {//补货单提交
                    updateSalesReturn.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
                    updateSalesReturn.setStatus(SalesReturnStatusConstants.RETURN_UNCHECK);
                }
                // Clearing the OA code and id detaches the document from the terminated approval
                // so it can be submitted again. For types that are neither return, exchange nor
                // replenishment, status and check status stay null and are written as null.
                salesReturnService.update(Wrappers.<SalesReturn>lambdaUpdate()
                        .set(SalesReturn::getStatus, updateSalesReturn.getStatus())
                        .set(SalesReturn::getCheckStatus, updateSalesReturn.getCheckStatus())
                        .set(SalesReturn::getOaCode, null)
                        .set(SalesReturn::getOaId, null)
                        .eq(SalesReturn::getId, updateSalesReturn.getId()));
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setIdName(String.valueOf(aReturn.getId()));
                logDTO.setBizType("2");
                logDTO.setValue("申请审批单撤销");
                orderLogApi.saveLog(logDTO);
            }
        } else {//退款单提交
            if (!SalesReturnCheckStatusConstants.CHECKING.equals(salesReturnRefund.getCheckStatus())) {
                return;// 只有审核中的单子需要撤销
            }
            List<OcSalesReturnRefund> salesReturnRefunds = ocSalesReturnRefundService.list(new QueryWrapper<OcSalesReturnRefund>().lambda().eq(OcSalesReturnRefund::getOaId, oaId));
            for (OcSalesReturnRefund returnRefund : salesReturnRefunds) {
                OcSalesReturnRefund updateSalesReturnRefund = new OcSalesReturnRefund();
                updateSalesReturnRefund.setId(returnRefund.getId());
                // Only refunds still in checking are reset and have points released; the log below
                // is written for every refund with this OA id.
                if (SalesReturnCheckStatusConstants.CHECKING.equals(returnRefund.getCheckStatus())) {
                    updateSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
                    // Refund status is reset using the check status constant UNCHECK.
                    updateSalesReturnRefund.setStatus(SalesReturnCheckStatusConstants.UNCHECK);
                    OrderInfo orderInfo = orderInfoService.getById(salesReturn1.getOcOrderInfoId());
                    //如果使用过积分
                    if (BigDecimalUtils.lessThan(returnRefund.getPoints(), BigDecimal.ZERO)
                            && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
                        salesReturnPointOprBiz.oprPoint(salesReturn1, orderInfo, returnRefund.getPoints(), CreateFtpSceneEnum.SALES_RETURN_RELEASE_POINT_CANCEL_REFUND.getCode());
                        // After the points are released, the points value is set to zero on the
                        // update object, but the update wrapper below does not set points, so the
                        // stored value is not changed by this line.
                        updateSalesReturnRefund.setPoints(BigDecimal.ZERO);
                    }
                    ocSalesReturnRefundService.update(Wrappers.<OcSalesReturnRefund>lambdaUpdate()
                            .set(OcSalesReturnRefund::getStatus, updateSalesReturnRefund.getStatus())
                            .set(OcSalesReturnRefund::getCheckStatus, updateSalesReturnRefund.getCheckStatus())
                            .set(OcSalesReturnRefund::getOaCode, null)
                            .set(OcSalesReturnRefund::getOaId, null)
                            .eq(OcSalesReturnRefund::getId, updateSalesReturnRefund.getId()));
                }
                //日志记录在售后单的id上
                SaveLogDTO logDTO = new SaveLogDTO();
                // The log is keyed on the sales return id rather than the refund id so both log
                // kinds appear on the same document.
                logDTO.setIdName(String.valueOf(returnRefund.getOcSalesReturnId()));
                logDTO.setBizType("2");
                logDTO.setValue("退款单审批单撤销");
                orderLogApi.saveLog(logDTO);
            }
        }
    }

    public void transformType(SalesReturnDetailDTO returnDetailDTO) {
        Long salesReturnId = returnDetailDTO.getSalesReturnId();
        OcSalesReturnRefund salesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(salesReturnId);
        // Switching type is allowed only while the refund is unrefunded, and not once an exchange
        // order has been linked to this sales return.
        Assert.isTrue(SalesReturnRefundStatusConstants.UNREFUND.equals(salesReturnRefund.getStatus()),
                "退款状态为未退款时，才允许切换");
        OrderInfoQueryDTO orderInfoQueryDTO = new OrderInfoQueryDTO();
        orderInfoQueryDTO.setAfterSalesOrderIdList(Arrays.asList(salesReturnId));
        List<OrderInfo> orderInfoListByAfterSales = orderInfoService.getOrderInfoListByAfterSales(orderInfoQueryDTO);
        Assert.isTrue(CollUtil.isEmpty(orderInfoListByAfterSales), "已关联换货订单，不允许切为退货退款单！");

        SalesReturn salesReturn = new SalesReturn();
        salesReturn.setType(returnDetailDTO.getType());
        salesReturn.setId(salesReturnId);
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(salesReturn);
        OcSalesReturnRefund update = null;
        // Exchange switches the refund to on-account. A return with an online-paid order switches
        // it to refund instead; the two conditions cannot both hold, so at most one update is
        // built, and for any other case the refund is left unchanged with update null.
        if (StringUtils.equals(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), salesReturn.getType())) {
            update = new OcSalesReturnRefund();
            update.setRefundType(RefundTypeEnum.ON_ACCOUNT.getCode());
            update.setId(salesReturnRefund.getId());
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
        }
        OrderInfo orderInfo = orderInfoService.getById(salesReturnRefund.getOcOrderInfoId());
        //如果是退货单并且是线上支付，退款类型切换为退款
        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturn.getType())
                && PaymentPayTypeEnum.ON_LINE.getCode().equals(orderInfo.getPayType())) {
            update = new OcSalesReturnRefund();
            update.setRefundType(RefundTypeEnum.REFUND.getCode());
            update.setId(salesReturnRefund.getId());
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
        }
        salesReturnService.transformType(salesReturn, update);

        FcArExpenseDTO fcArExpenseDTO = new FcArExpenseDTO();
        fcArExpenseDTO.setSourceBillNo(returnDetailDTO.getSalesReturnCode());
        fcArExpenseDTO.setSourceBillType(returnDetailDTO.getType());
        // The finance expense records are switched after the local save, keyed by the sales return
        // code and the new type, so a finance failure leaves the local type already changed.
        fcArAdapter.transformType(fcArExpenseDTO);
    }

}
