package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.google.common.collect.Lists;
import com.valsalin.fc.model.dto.account.FcAccountDetailQueryDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderPaymentVO;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.QueryRefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.tic.TicAdapter;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.PlatformTypeEnum;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.tic.model.dto.pay.RefundDTO;
import com.valsalin.tic.model.vo.RefundResultVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class RefundOrderInfoBiz {


    private final OrderInfoServiceImpl orderInfoService;
    private final OcRefundOrderInfoService refundOrderInfoService;
    private final GateWayWebAuthService gateWayWebAuthService;
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    private final OrderInfoItemsBiz orderInfoItemsBiz;
    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    private final BaseDaoInitialService baseDaoInitialService;
    private final TicAdapter ticAdapter;
    private final SalesReturnBiz salesReturnBiz;
    private final RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;
    private final OrderLogApi orderLogApi;
    private final OaAdapter oaAdapter;
    private final OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService;
    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    private final SalesReturnRefundBiz salesReturnRefundBiz;
    private final BatchErrorMsgBiz errorMsgBiz;
    private final OcPaymentInfoService ocPaymentInfoService;

    /**
     * 线上退款
     *
     * @param refundOrderInfoId 退款单Id
     */
    public void onlineRefund(long refundOrderInfoId) {
        // getOne with false does not throw when several rows match; only the first FULL_REFUND
        // payment row for this refund order is used.
        OcRefundOrderPaymentInfo refundPayment = refundOrderPaymentInfoService.getOne(new QueryWrapper<OcRefundOrderPaymentInfo>()
                                     .lambda()
                                     .eq(OcRefundOrderPaymentInfo::getBusinessId, refundOrderInfoId)
                                     .eq(OcRefundOrderPaymentInfo::getRefundPaymentType, RefundPaymentTypeEnum.FULL_REFUND.getCode()),
                             false);
        // 查询订单支付记录
        OrderInfoPaymentInfo orderPayment = orderInfoPaymentInfoService.getById(refundPayment.getOcOrderInfoPaymentInfoId());
        // Only the successful payment of the original order is loaded. Its platform type decides
        // below how the refund result is read.
        OcPaymentInfo ocPaymentInfo = ocPaymentInfoService.findPaySuccessByOcOrderInfoId(orderPayment.getOcOrderInfoId());
        OrderInfo orderInfo = orderInfoService.getById(orderPayment.getOcOrderInfoId());
        // 调用线上退款接口
        RefundDTO refundDTO = salesReturnRefundBiz.getRefundDTO(refundPayment, orderPayment, ocPaymentInfo, orderInfo.getPsStoreId());
        ApiResponse<RefundResultVO> apiResponse = ticAdapter.onlineReturnRefund(refundDTO);
        //保存操作日志
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setIdName(String.valueOf(refundOrderInfoId));
        logDTO.setBizType("1");
        // When the call fails, the log and the FAIL status are saved before Assert throws. This
        // keeps the failure recorded even though the method aborts with the response description.
        if (!apiResponse.isSuccess()) {
            logDTO.setValue("线上退款接口调用失败");
            orderLogApi.saveLog(logDTO);
            refundPayment.setStatus(OrderPaymentInfoStatusEnum.FAIL.getCode());
            refundOrderPaymentInfoService.updateById(refundPayment);
            Assert.isTrue(false, apiResponse.getDesc());
        }
        RefundResultVO content = apiResponse.getContent();
        // 更新退款单
        OcRefundOrderInfo updateRefundOrder = new OcRefundOrderInfo();
        updateRefundOrder.setId(refundOrderInfoId);
        // 平台类型为TWO时，状态码0000表示退款已受理，置为支付中
        if (StringUtils.equals(PlatformTypeEnum.TWO.getCode(), ocPaymentInfo.getPlatformType())) {
            if (StringUtils.equals("0000", content.getStatus())) {
                // The audit fields, pay time and refund id are set on the entity only. They are
                // persisted by upateOnlineRefund at the end.
                baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundPayment);
                refundPayment.setPayTime(DateUtil.date());
                refundPayment.setPayNo(content.getRefundId());
                refundPayment.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
            } else {
                logDTO.setValue("线上退款接口调用失败");
                orderLogApi.saveLog(logDTO);
                refundPayment.setStatus(OrderPaymentInfoStatusEnum.FAIL.getCode());
                refundOrderPaymentInfoService.updateById(refundPayment);
                // Any status other than "0000" is treated like a failed call. FAIL is saved and
                // the method throws.
                Assert.isTrue(false, apiResponse.getDesc());
            }
        }else {
            // Other platforms hand the result to dealRefundData, which receives refundPayment and
            // can change its status. The mapping below reads that status.
            salesReturnRefundBiz.dealRefundData(refundPayment, content, ocPaymentInfo);
        }
        logDTO.setValue("线上退款接口调用成功");
        orderLogApi.saveLog(logDTO);
        // 查询结果是支付成功
        if (OrderPaymentInfoStatusEnum.PAID.getCode().equals(refundPayment.getStatus())) {
            updateRefundOrder.setStatus(SalesReturnRefundStatusConstants.REFUNDED);
        } else if (OrderPaymentInfoStatusEnum.PAYING.getCode().equals(refundPayment.getStatus())) {
            updateRefundOrder.setStatus(SalesReturnRefundStatusConstants.REFUNDING);
        }
        // The payment row and the refund order are written together in one call.
        refundOrderInfoService.upateOnlineRefund(refundPayment, updateRefundOrder);
    }

    /**
     * Delegates the polling of pending refund payments to RefundOrderPaymentInfoBiz.
     */
    public void queryPayment() {
        refundOrderPaymentInfoBiz.queryPaymentResult();
    }

    public List<OcRefundOrderInfo> selectRefundOrderInfoList(Long orderInfoId){
        return refundOrderInfoService.list(new QueryWrapper<OcRefundOrderInfo>().lambda()
                .eq(OcRefundOrderInfo::getOcOrderInfoId, orderInfoId));
    }

    // 粘贴分割
    public void queryParamSplit(QueryRefundOrderDTO dto){
        if (StringUtils.isNotBlank(dto.getRefundOrderNo())) {
            String[] customerNames = dto.getRefundOrderNo().split("\n");
            if (customerNames.length > 1) {
                dto.setRefundOrderNoEq(customerNames);
            } else {
                // Only single-line input reaches this point. Repeated spaces produce empty entries
                // in the array.
                customerNames = dto.getRefundOrderNo().split(" ");
                if (customerNames.length != 0) {
                    dto.setRefundOrderNoLike(customerNames);
                }
            }
        }
        if (StringUtils.isNotBlank(dto.getActualSingle())) {
            String[] actualSingleNames = dto.getActualSingle().split("\n");
            if (actualSingleNames.length > 1) {
                dto.setActualSingleEq(actualSingleNames);
            } else {
                actualSingleNames = dto.getActualSingle().split(" ");
                if (actualSingleNames.length != 0) {
                    dto.setActualSingleLike(actualSingleNames);
                }
            }
        }

        if (StringUtils.isNotBlank(dto.getCusCustomerCode())) {
            String[] customerCodes = dto.getCusCustomerCode().split("\n");
            if (customerCodes.length > 1) {
                dto.setCusCustomerCodeEq(customerCodes);
            } else {
                customerCodes = dto.getCusCustomerCode().split(" ");
                if (customerCodes.length != 0) {
                    dto.setCusCustomerCodeLike(customerCodes);
                }
            }
        }

        if (StringUtils.isNotBlank(dto.getCusCustomerName())) {
            String[] customerCodes = dto.getCusCustomerName().split("\n");
            if (customerCodes.length > 1) {
                dto.setCusCustomerNameEq(customerCodes);
            } else {
                customerCodes = dto.getCusCustomerName().split(" ");
                if (customerCodes.length != 0) {
                    dto.setCusCustomerNameLike(customerCodes);
                }
            }
        }

        if (StringUtils.isNotBlank(dto.getTradeOrderNo())) {
            String[] customerCodes = dto.getTradeOrderNo().split("\n");
            if (customerCodes.length > 1) {
                dto.setTradeOrderNoEq(customerCodes);
            } else {
                customerCodes = dto.getTradeOrderNo().split(" ");
                if (customerCodes.length != 0) {
                    dto.setTradeOrderNoLike(customerCodes);
                }
            }
        }
        // Same rule as above, but the refund explanation is stored as a List rather than an array.
        if (StringUtils.isNotBlank(dto.getRefundExplain())) {
            String[] refundExplain = dto.getRefundExplain().split("\n");
            if (refundExplain.length > 1) {
                dto.setRefundExplainEq(Arrays.asList(refundExplain));
            } else {
                refundExplain = dto.getRefundExplain().split(" ");
                if (refundExplain.length != 0) {
                    dto.setRefundExplainLike(Arrays.asList(refundExplain));
                }
            }
        }
    }

    /**
     * 取消审批
     */
    public BasicsBatchVO cancelApproval(List<Long> refundOrderInfoIds) {
        Assert.notEmpty(refundOrderInfoIds, "退款的ID集合不能为空");

        //批量取消审批结果返回
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        List<OcRefundOrderInfo> list = new ArrayList<>();
        try {
            for (Long refundOrderInfoId : refundOrderInfoIds) {
                OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.findById(refundOrderInfoId);
                if(ObjectUtil.notEqual(refundOrderInfo.getCheckStatus(),SalesReturnCheckStatusConstants.CHECKING)){
                    String msg = String.format("退款单单号【%s】的退款审核状态不是审批中", refundOrderInfo.getRefundOrderNo());
                    errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, refundOrderInfoId, refundOrderInfo.getRefundOrderNo(), msg);
                    continue;
                }
                list.add(refundOrderInfo);
            }
            // Orders are grouped by OA id, so each OA workflow is terminated once, even if several
            // refund orders share it.
            Map<String, List<OcRefundOrderInfo>> groups = list.stream().collect(Collectors.groupingBy(OcRefundOrderInfo::getOaId));
            for (Map.Entry<String, List<OcRefundOrderInfo>> refundOrders : groups.entrySet()) {
            //获取当前登录人信息
            LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
            //终止OA审批流程
            oaAdapter.terminateWorkFlow(refundOrders.getKey(), JSON.toJSONString(user));
            //执行取消审批
            List<OcRefundOrderInfo> value = refundOrders.getValue();
                // Each order is reset to UNCHECK and WAIT_AUDIT through a copy, so the loaded
                // entity in list is not changed.
                for (OcRefundOrderInfo refundOrderInfo : value) {
                    OcRefundOrderInfo vo = new OcRefundOrderInfo();
                    BeanConvertUtil.copyProperties(refundOrderInfo,vo);
                    vo.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
                    vo.setStatus(RefundStatusEnum.WAIT_AUDIT.getCode());
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(vo);
                    refundOrderInfoService.cancelApproval(vo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //错误信息
            for (OcRefundOrderInfo refundOrderInfo : list) {
                errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, refundOrderInfo.getId(), refundOrderInfo.getRefundOrderNo(),
                        e.getMessage());
            }
        }
        basicsBatchVO.setErrorIds(errorIds);
        basicsBatchVO.setErrorMessageList(errorMessageList);
        basicsBatchVO.setTotal(refundOrderInfoIds.size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        // The success count is derived, for example 5 ids with 2 errors gives 3 successes.
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    /**
     * 查询订单退款支付方式信息
     * @param orderInfoId 订单ID
     */
    public RefundOrderPaymentVO queryOrderRefundPayment(Long orderInfoId) {
        RefundOrderPaymentVO vo = new RefundOrderPaymentVO();
        //获取订单信息
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.notNull(orderInfo, "没有相关的订单数据");
        //构造账户明细查询参数
        FcAccountDetailQueryDTO detailQueryDTO = new FcAccountDetailQueryDTO();
        detailQueryDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        detailQueryDTO.setCustomerId(orderInfo.getCusCustomerId());
        detailQueryDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        detailQueryDTO.setTotAmount(orderInfo.getOrderTotalMoney());
        //查询订单资金信息和订单支付信息
        List<OrderInfoCapital> capitalsList = ocOrderInfoCapitalService.queryByOrderId(orderInfoId);
        List<OrderInfoCapitalVO> capitals = BeanConvertUtil.convertList(capitalsList, OrderInfoCapitalVO.class);
        // convertList may give an empty result. A new ArrayList makes sure the add below has a
        // list to work on.
        if(CollUtil.isEmpty(capitals)){
            capitals = new ArrayList<>();
        }
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService
                .selectPaymentInfoList(orderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
        //支付方式描述前加“退”
        capitals.forEach(capital -> capital.setPayWayDesc("退" + capital.getPayWayDesc()));
        if(CollUtil.isNotEmpty(paymentInfoList)) {
            // Sums PayMoney over all PAID payment records. For example, 30.00 and 70.00 give a
            // cash refund entry of 100.00.
            BigDecimal amount = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();
            capitalVO.setPayWay("9999");
            capitalVO.setPayWayDesc("退现金金额");
            capitalVO.setAmount(amount);
            capitals.add(capitalVO);
        }
        vo.setOrderTotalMoney(orderInfo.getOrderTotalMoney());
        // The refundable amount offered is the order's paid money, not its total.
        vo.setRefundPayMoney(orderInfo.getPayMoney());
        vo.setCapitals(capitals);
        vo.setPayType(orderInfo.getPayType());
        return vo;
    }

    /**
     * Changes the salesman of a refund order. It is refused while the check status is 2. The new
     * salesman must pass the customer relation check against the order's items and its non-zero
     * gifts.
     */
    public void updateSalesman(RefundOrderDTO dto) {
        OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.findById(dto.getRefundOrderInfoId());
        Assert.isTrue(ObjectUtil.notEqual(refundOrderInfo.getCheckStatus(),2), "退款审核状态：审核中。不能修改业务员");
        //校验
        List<OrderInfoItems> orderInfoItems = orderInfoItemsBiz.selectOrderInfoItemsByOrderId(refundOrderInfo.getOcOrderInfoId());
        List<OrderInfoItemsGift> orderInfoItemsGifts = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(refundOrderInfo.getOcOrderInfoId());
        List<SalesReturnGoods> salesReturnGoodsDTOList = BeanConvertUtil.convertList(orderInfoItems, SalesReturnGoods.class);
        List<SalesReturnGiftDTO> salesReturnGiftDTOList = BeanConvertUtil.convertList(orderInfoItemsGifts, SalesReturnGiftDTO.class);

        // This check runs before any field is changed, so a failed check leaves the refund order
        // untouched.
        salesReturnBiz.checkCustomerSalesmanRelation(refundOrderInfo.getCusCustomerId(), dto.getOrgSalesmanId(), salesReturnGoodsDTOList, salesReturnGiftDTOList);
        SalesmanDetailVO orgUser = this.selectOrgUser(dto.getOrgSalesmanId());
        // The id, third-party codes, name and department are all taken from the salesman record,
        // not from the DTO. This keeps them consistent with each other.
        refundOrderInfo.setOrgSalesmanId(orgUser.getId());
        refundOrderInfo.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
        refundOrderInfo.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
        refundOrderInfo.setOrgSalesmanName(orgUser.getName());
        refundOrderInfo.setOrgDeptId(orgUser.getDeptId());
        refundOrderInfo.setOrgDeptName(orgUser.getDeptName());
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderInfo);
        refundOrderInfoService.saveOrUpdate(refundOrderInfo);
        // 保存日志
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setIdName(String.valueOf(refundOrderInfo.getId()));
        logDTO.setBizType("1");
        logDTO.setValue("更新业务员");
        orderLogApi.saveLog(logDTO);
    }

    public List<OcRefundOrderInfo> queryLatestApproval(){
        return refundOrderInfoService.queryLatestApproval();
    }

    public void updateOcRefundOrderInfo(OcRefundOrderInfo ocRefundOrderInfo) {
        refundOrderInfoService.updateById(ocRefundOrderInfo);
    }

}
