/*
 * Handles refund-only orders for sales orders that have not shipped yet. It builds refund orders
 * from sales orders and submits them for approval, either through an OA workflow or straight to a
 * waiting state. It also confirms refunds online, offline, under monthly settlement or on account,
 * and serves detail, page and status-count queries. Generation assembles an OcRefundOrderInfo from
 * the request and the sales order, checks that online-paid orders already have paid payment
 * records, and substitutes the store's default salesman when the order's salesman has no OA user,
 * then persists through the transaction and repository services. Approval submission builds forms
 * and Excel attachments from the order's capital rows and paid payments, and confirmation sends
 * register and flow data to the finance handler and may notify the customer. Batch operations
 * collect per-record failures into a BasicsBatchVO instead of stopping at the first error.
 */
package com.valsalin.oc.service.business;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.extra.pinyin.PinyinUtil;
import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.fc.model.dto.account.FcAccountDetailQueryDTO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.handler.OcSalesReturnRefundHandlerDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oa.api.model.vo.PersonVO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.refund.BeforeBatchCancelAuditVO;
import com.valsalin.oc.api.model.vo.refund.OrderPaymentInfoVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoBuildVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderPaymentVO;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoFileService;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentFileInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.oa.BatchReturnOrderFromDTO;
import com.valsalin.oc.model.dto.oa.BatchReturnOrderTableKeyDTO;
import com.valsalin.oc.model.dto.oa.ReturnCapitalDetails;
import com.valsalin.oc.model.dto.oa.ReturnCapitalDetailsTabkeKey;
import com.valsalin.oc.model.dto.oa.ReturnOrderDingDingFromDTO;
import com.valsalin.oc.model.dto.oa.ReturnOrderPaymentsFormDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.AfterSalesDTO;
import com.valsalin.oc.model.dto.order.refund.BatchOperationRefundOrderInfoDTO;
import com.valsalin.oc.model.dto.order.refund.QueryRefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcAccountFtpAdapter;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.adapter.tic.TicAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.config.TemplateConfig;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.constant.PayTypeConstants;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.AfterSalesStatusEnum;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OperationTypeEnums;
import com.valsalin.oc.service.enums.OrderOutStoreNoticeStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.PlatformTypeEnum;
import com.valsalin.oc.service.enums.RefundCheckStatusEnum;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.exception.SalesReturnException;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillVoidVo;
import com.valsalin.sg.store.model.dto.send.SgSendBillVoidDto;
import com.valsalin.tic.model.dto.enums.PayTypeEnums;
import com.valsalin.tic.model.dto.pay.RefundDTO;
import com.valsalin.tic.model.vo.RefundResultVO;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Spring service with no mutable state of its own: every field is a final collaborator injected
 * through the Lombok-generated constructor. All persistent state therefore lives in the
 * repositories and remote adapters it calls, and batch methods keep their error lists in local
 * variables.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class RefundOrderInfoBiz {

    /**
     * Concrete order repository. It loads the sales order behind each refund, and cancelAfterSales
     * uses it to clear the order's after-sales status with an update wrapper.
     */
    private final OrderInfoServiceImpl orderInfoService;
    /**
     * Builds refund order numbers from the sequence template in getRefundOrderNo.
     */
    private final DistributedSequenceGenerator distributedSequenceGenerator;
    /**
     * Main refund order repository. Besides plain CRUD it offers the page, status-count,
     * batch-number, OA-id and online-refund update queries used below.
     */
    private final OcRefundOrderInfoService refundOrderInfoService;
    private final GateWayWebAuthService gateWayWebAuthService;
    /**
     * Refund payment repository used by most methods; deleteRefundOrder instead reads through
     * paymentInfoService, a second field of the same type.
     */
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    private final OcRefundOrderPaymentFileInfoService refundOrderPaymentFileInfoService;
    private final OrderInfoItemsBiz orderInfoItemsBiz;
    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    private final BaseDaoInitialService baseDaoInitialService;
    /**
     * Issues ids for new rows, keyed either by a table-like name string or by an entity class.
     */
    private final IdSequenceGenerator idSequence;
    private final OrgAdapter orgAdapter;
    private final TemplateConfig templateConfig;
    private final FileUploadUtil fileUploadUtil;
    private final MdmAdapter mdmAdapter;
    private final OcConfig ocConfig;
    private final TicAdapter ticAdapter;
    private final SalesReturnBiz salesReturnBiz;
    private final RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;
    private final OrderLogApi orderLogApi;
    private final FcAccountFtpAdapter fcAccountFtpAdapter;
    private final OaAdapter oaAdapter;
    private final CusAdapter cusAdapter;
    private final OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService;
    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    private final SalesReturnRefundBiz salesReturnRefundBiz;
    private final FcHandlerAdapter fcHandlerAdapter;
    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
    /**
     * Performs the persisting steps of create, confirm, delete, payment generation and batch OA
     * template saving, so this class mostly prepares data and then hands it over.
     */
    private final RefundOrderInfoTransactionBiz refundOrderInfoTransactionBiz;
    /**
     * Same type as refundOrderPaymentInfoService; only deleteRefundOrder uses this field, together
     * with paymentFileInfoService.
     */
    private final OcRefundOrderPaymentInfoService paymentInfoService;
    private final OcRefundOrderPaymentFileInfoService paymentFileInfoService;
    /**
     * Collects per-record failures for deleteRefundOrder, confirmRecordCard and cancelApproval;
     * batchSubmitAudit uses the private suppErrorMessage helper instead.
     */
    private final BatchErrorMsgBiz errorMsgBiz;
    private final OcPaymentInfoService ocPaymentInfoService;
    private final OrderInfoPushBiz orderInfoPushBiz;
    private final OrderInfoItemsServiceImpl orderInfoItemsService;
    private final SgOutAdapter sgOutAdapter;
    private final PsStoreAdapter psStoreAdapter;
    private final OrderInfoForMcActivityOprBiz orderInfoForMcActivityOprBiz;
    private final SendMessageBiz sendMessageBiz;
    /**
     * Read for the OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER system setting, which decides by order
     * type whether a confirmation notifies the customer.
     */
    private final SynTableRedisRepository synTableRedisRepository;
    private final OcRefundOrderInfoFileService ocRefundOrderInfoFileService;
    private final ScAdapter scAdapter;

    /**
     * 生成仅退款单
     *
     * @param refundOrderGenerateDTO 参数
     * @return 售后单据id
     */
    public Long generateRefundOrder(RefundOrderGenerateDTO refundOrderGenerateDTO) {
        // The lookup is by sales order id, and any refund order it returns stops creation:
        // Spring's Assert.isTrue throws IllegalArgumentException, and callers see its message as
        // the failure text.
        OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.queryByOcOrderInfoId(refundOrderGenerateDTO.getRefundOrder().getOcOrderInfoId());
        Assert.isTrue(null == ocRefundOrderInfo, "\u8be5\u8ba2\u5355\u5df2\u5b58\u5728\u975e\u3010\u5df2\u53d6\u6d88\u3011\u7684\u4ec5\u9000\u6b3e\u5355");
        // The operation type must be present because assembleRefundOrderInfo calls equals on it to
        // choose between waiting-for-audit and waiting-for-submit status. The same value decides
        // further down whether submitAudit runs.
        Assert.notNull(refundOrderGenerateDTO.getOperationType(), "\u9875\u9762\u64cd\u4f5c\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a");

        RefundOrderDTO refundOrderDTO = refundOrderGenerateDTO.getRefundOrder();
        // Only an existing order that is still in READY_TO_DELIVERY status may get a refund-only
        // order; once it has left that status, the second assertion rejects the request.
        OrderInfo orderInfo = orderInfoService.getById(refundOrderDTO.getOcOrderInfoId());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "\u8ba2\u5355\u4e0d\u5b58\u5728");
        Assert.isTrue(orderInfo.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus()), "\u5173\u8054\u8ba2\u5355\u5df2\u53d1\u8d27\uff0c\u65e0\u6cd5\u64cd\u4f5c");

        // Captured once here so the same user is passed to submitAudit at the end of the method.
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();

        // 1.组装售后单数据对象
        OcRefundOrderInfo refundOrderInfo = this.assembleRefundOrderInfo(refundOrderDTO, orderInfo, refundOrderGenerateDTO.getOperationType());

        // 2.验证是否生成对应的支付信息
        List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
        // Orders with pay type 1 need at least one PAID payment record before a refund is allowed.
        // Any other pay type, including null, skips this check.
        if (ObjectUtil.isNotNull(refundOrderInfo.getPayType()) && refundOrderInfo.getPayType().equals(1)) {
            Assert.notEmpty(payList, "\u652f\u4ed8\u4fe1\u606f\u8fd8\u672a\u751f\u6210\uff0c\u65e0\u6cd5\u7533\u8bf7\u9000\u6b3e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u6216\u8054\u7cfb\u7ba1\u7406\u5458\uff01");
        }

        /**
         *  处理业务员离职验证
         */
        Long defaultPcSalesmanId = null;
        //查询当前业务员是否已经离职
        SalesmanDetailVO orgUser = selectOrgUser(refundOrderInfo.getOrgSalesmanId());
        // The salesman's phone is matched against OA users. An empty result means no OA user was
        // found, so the store's default PC salesman is substituted; if the store has no default
        // salesman, the request fails.
        String phone = orgUser.getPhone();
        List<PersonVO> userIdByMobileList = oaAdapter.getUserIdByMobileList(Arrays.asList(phone));
        if (CollUtil.isEmpty(userIdByMobileList)){
            //已经离职，取出店铺的默认业务员
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(orderInfo.getPsStoreId());
            PsStoreVO storeVO = psStoreAdapter.getStore(storeDTO);
            defaultPcSalesmanId = storeVO.getDefaultPcSalesmanId();
            Assert.isTrue(ObjectUtil.isNotNull(defaultPcSalesmanId), "\u5f53\u524d\u4e1a\u52a1\u5458\u5df2\u79bb\u804c\u5e76\u4e14\u9ed8\u8ba4\u4e1a\u52a1\u5458\u672a\u8bbe\u7f6e\uff0c\u65e0\u6cd5\u7533\u8bf7\u9000\u6b3e\uff0c\u8bf7\u66f4\u6362\u4e1a\u52a1\u5458\u7533\u8bf7");
            //从默认业务员中重新获取编码
            SalesmanDetailVO salesmanDetailVO = selectOrgUser(defaultPcSalesmanId);
            // Only the id, third-party codes and name come from the substitute. The department id
            // and name keep what assembleRefundOrderInfo loaded for the original salesman.
            refundOrderInfo.setOrgSalesmanId(defaultPcSalesmanId);
            refundOrderInfo.setOrgSalesmanThirdCode(salesmanDetailVO.getThirdPlatformCode());
            refundOrderInfo.setOrgSalesmanDeptThirdCode(salesmanDetailVO.getThirdDeptCode());
            refundOrderInfo.setOrgSalesmanName(salesmanDetailVO.getName());
        }


        // 3.创建售后单
        OcRefundOrderInfo refundOrder = refundOrderInfoTransactionBiz.createRefundOrder(refundOrderInfo, orderInfo, refundOrderGenerateDTO.getOperationType());

        // 4.判断是否需要提交审核，如果是提交操作，则需要提交审核
        if (StringUtils.equals(OperationTypeEnums.SUBMIT.getOperationType(), refundOrderGenerateDTO.getOperationType())) {
            // The created refund order is copied into a new DTO and stored back into the request,
            // because submitAudit reads everything from getRefundOrder(). The substitute salesman
            // id is reapplied so that submitAudit reloads that salesman's details.
            RefundOrderDTO submitDto = BeanUtil.copyProperties(refundOrder, RefundOrderDTO.class);
            if (ObjectUtil.isNotNull(defaultPcSalesmanId)){
                submitDto.setOrgSalesmanId(defaultPcSalesmanId);
            }
            // The entity keeps its key in id, so the key is set explicitly under
            // refundOrderInfoId, the field submitAudit passes to findById.
            submitDto.setRefundOrderInfoId(refundOrder.getId());
            refundOrderGenerateDTO.setRefundOrder(submitDto);
            this.submitAudit(refundOrderGenerateDTO, userInfo);
        }

        // Returns the id assigned in assembleRefundOrderInfo: a new sequence id for a new refund
        // order, or the request's refundOrderInfoId when editing an existing one.
        return refundOrderInfo.getId();
    }

    /**
     * <p>生成退款单</p>
     *
     * @param dto 生成退款单参数
     * @return String
     */
    public ApiResponse<String> generateRefundOrder(RefundOrderGenerateDTO dto, LoginUserInfo userInfo) {
        // Handles one or many sales orders. oprType 1 only saves; 2 saves as waiting-for-audit and
        // also cancels the sales order; 3 saves as waiting-for-audit and then calls submitAudit.
        // Each order is processed on its own, and failures are appended to res instead of stopping
        // the loop.
        RefundOrderDTO refundOrderDTO = dto.getRefundOrder();
        List<OcRefundOrderInfo> ocRefundOrderInfoList = new ArrayList<>();
        // Accumulates error text across all orders; a non-empty value at the end turns the whole
        // response into a failure.
        String res = "";
        // A caller may pass the user explicitly; otherwise the current login user supplies the
        // submit fields, the order update fields and the submitAudit applicant.
        if(userInfo==null){
            userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        }
        // 循环生成退款单
        for (Long orderInfoId : refundOrderDTO.getOcOrderInfoIds()) {
            OrderInfo updateOrder = null;
            // The order and its trade number are read before the try block. An id without an order
            // therefore ends the whole call with an exception instead of adding an entry to res.
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            String tradeOrderNo = orderInfo.getTradeOrderNo();
            try {
                // Stays empty in this method; it is passed to the repository save only to fill
                // that parameter.
                List<OrderInfoItems> updateItemsList = Lists.newArrayList();

                // oprType 1 maps to SAVE and every other value maps to SUBMIT, so both 2 and 3
                // create the refund order in waiting-for-audit status.
                OcRefundOrderInfo refundOrderInfo = assembleRefundOrderInfo(refundOrderDTO, orderInfo, dto.getOprType() == 1 ? OperationTypeEnums.SAVE.getOperationType() : OperationTypeEnums.SUBMIT.getOperationType());
                List<OrderInfoPaymentInfo> paymentList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                if(ObjectUtil.isNotNull(refundOrderInfo.getPayType()) && refundOrderInfo.getPayType().equals(1)){
                    Assert.notEmpty(paymentList, "支付信息还未生成，无法申请退款，请稍后再试或联系管理员！");
                }

                // When the request has no batch number, each refund order becomes its own batch,
                // using its refund order number as the batch number.
                if(StringUtils.isEmpty(refundOrderDTO.getBatchNo())){
                    refundOrderInfo.setBatchNo(refundOrderInfo.getRefundOrderNo());
                }
                // For oprType 2 the refund is submitted directly. Submit time and user are
                // stamped, createRefundOrder cancels the outbound notice and releases stock, and
                // the sales order update is prepared.
                if(2==dto.getOprType()){
                    refundOrderInfo.setSubmitTime(new Date());
                    refundOrderInfo.setSubmitUserName(userInfo.getName());
                    updateOrder = new OrderInfo();
                    // createRefundOrder may already write isOccupyStore and the warehouse
                    // description into updateOrder. The id and the remaining fields are added
                    // after it, so a single update carries all of them.
                    createRefundOrder(refundOrderInfo, orderInfo, updateOrder);
                    updateOrder.setId(orderInfoId);
                    updateOrder.setAfterSalesStatus(AfterSalesStatusEnum.AFTER_SALES.getCode());
                    updateOrder.setUpdateUserId(userInfo.getUserId());
                    updateOrder.setUpdateUserName(userInfo.getName());
                    updateOrder.setUpdateTime(new Date());
                    // The sales order is marked as after-sales and cancelled in the same update,
                    // with the cancel time stamped now.
                    updateOrder.setStatus(OrderStatusEnum.CANCLE.getStatus());
                    updateOrder.setCancelTime(new Date());
                }
                //校验业务员是否在OA存在
                SalesmanDetailVO orgUser = selectOrgUser(refundOrderInfo.getOrgSalesmanId());
                String phone = orgUser.getPhone();
                List<PersonVO> userIdByMobileList = oaAdapter.getUserIdByMobileList(Arrays.asList(phone));
                // Stays null unless a substitute salesman is chosen; oprType 3 carries it into the
                // submit DTO.
                Long defaultPcSalesmanId = null;
                //业务员已离职
                if (CollUtil.isEmpty(userIdByMobileList)) {
                    StoreDTO storeDTO = new StoreDTO();
                    storeDTO.setId(orderInfo.getPsStoreId());
                    PsStoreVO storeVO = psStoreAdapter.getStore(storeDTO);
                    defaultPcSalesmanId = storeVO.getDefaultPcSalesmanId();
                    Assert.isTrue(ObjectUtil.isNotNull(defaultPcSalesmanId), "当前业务员已离职并且默认业务员未设置，无法申请退款，请更换业务员申请");
                    SalesmanDetailVO salesmanDetailVO = selectOrgUser(defaultPcSalesmanId);
                    refundOrderInfo.setOrgSalesmanId(defaultPcSalesmanId);
                    refundOrderInfo.setOrgSalesmanThirdCode(salesmanDetailVO.getThirdPlatformCode());
                    refundOrderInfo.setOrgSalesmanDeptThirdCode(salesmanDetailVO.getThirdDeptCode());
                    refundOrderInfo.setOrgSalesmanName(salesmanDetailVO.getName());
                }
                List<OcRefundOrderInfoFile> fileList = new ArrayList<>();
                // File rows use the refund order id generated in assembleRefundOrderInfo, so they
                // can be built before the refund order itself is saved.
                saveRefundOrderFile(refundOrderDTO.getFileList(), refundOrderInfo.getId(), fileList);
                // updateOrder is null unless oprType is 2. The refund order, its files and any
                // sales order changes are handed to the repository in one call.
                refundOrderInfoService.generateRefundOrder(updateOrder, refundOrderInfo, fileList, updateItemsList);
                //仅退款
                List<OcRefundOrderPaymentInfo> orderInfoPaymentList = new ArrayList<>();
                // Full-refund payment rows are generated only when none exist yet for this refund
                // id; in that case they are copied from the order's PAID payments.
                List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
                if (CollUtil.isEmpty(orderRefundPaymentList)) {
                    //全额退款
                    List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                    if (CollUtil.isNotEmpty(payList)) {
                        // A single deduction-type payment among the paid records switches the
                        // refund type to REFUND.
                        boolean anyMatch = payList.stream().anyMatch(pay -> pay.getOfflineType().equals(OfflineTypeEnum.PAYMENT_OF_DEDUCTION.getCode()));
                        if (anyMatch) {
                            refundOrderInfo.setRefundType(RefundTypeEnum.REFUND.getCode());
                        }
                        for (OrderInfoPaymentInfo orderInfoPayment : payList) {
                            // One refund payment row is built per paid record. The account fields
                            // cross over: the original payer account and payer bank go to
                            // paymentAccount and bankName, while the original receiving account
                            // and receiving bank go to payAccount and payBank.
                            OcRefundOrderPaymentInfo refundOrderPaymentInfo = new OcRefundOrderPaymentInfo();
                            refundOrderPaymentInfo.setOcOrderInfoPaymentInfoId(orderInfoPayment.getId());
                            refundOrderPaymentInfo.setBusinessId(refundOrderInfo.getId());
                            refundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeEnum.FULL_REFUND.getCode());
                            refundOrderPaymentInfo.setPayCode(refundOrderPaymentInfoBiz.getPayCode());
                            refundOrderPaymentInfo.setId(idSequence.generateId("oc_refund_order_payment_info"));
                            refundOrderPaymentInfo.setSourceRegisterCode(orderInfoPayment.getFcFrRegisterCode());
                            refundOrderPaymentInfo.setPaymentAccount(orderInfoPayment.getPayAccount());
                            refundOrderPaymentInfo.setPayType(orderInfoPayment.getPayType());
                            refundOrderPaymentInfo.setOfflineType(orderInfoPayment.getOfflineType());
                            refundOrderPaymentInfo.setPayMoney(orderInfoPayment.getPayMoney());
                            refundOrderPaymentInfo.setCurrency(orderInfoPayment.getCurrency());
                            refundOrderPaymentInfo.setPayAccount(orderInfoPayment.getReceiveAccount());
                            refundOrderPaymentInfo.setPayerName(orderInfoPayment.getPayerName());
                            refundOrderPaymentInfo.setPayBank(orderInfoPayment.getReceiveBank());
                            refundOrderPaymentInfo.setBankName(orderInfoPayment.getPayBank());
                            baseDaoInitialService.initialInsertBaseDaoSystemValue(refundOrderPaymentInfo);
                            orderInfoPaymentList.add(refundOrderPaymentInfo);
                        }
                    }
                }
                if (CollUtil.isNotEmpty(orderInfoPaymentList)) {
                    // Only the first row's pay type is checked. When it is online pay, a refund
                    // type of ON_ACCOUNT is rejected before any row is saved.
                    OcRefundOrderPaymentInfo refundOrderPaymentInfo = orderInfoPaymentList.get(0);
                    if (PayTypeConstants.ONLINE_PAY.equals(refundOrderPaymentInfo.getPayType())) {
                        Assert.isTrue(!RefundTypeEnum.ON_ACCOUNT.getCode().equals(refundOrderInfo.getRefundType()), "线上支付不允许挂账");
                    }

                    refundOrderPaymentInfoService.saveOrUpdateBatch(orderInfoPaymentList);
                }


                if(ObjectUtil.isNotNull(orderInfo)){
                    List<OrderInfo> list = new ArrayList<>();
                    list.add(orderInfo);
                }

                if (log.isDebugEnabled()) {
                    log.debug("dto.getOprType：{}", dto.getOprType());
                }
                // The submit log entry on the sales order is written only for oprType 2.
                if(2==dto.getOprType()){
                    SaveLogDTO saveLogDTO = new SaveLogDTO();
                    saveLogDTO.setBizType("4");
                    saveLogDTO.setIdName(String.valueOf(orderInfoId));
                    saveLogDTO.setValue("退款单提交");
                    orderLogApi.saveLog(saveLogDTO);
                }

                try {
                    // For oprType 3 the saved refund is copied into the request DTO before
                    // audit submission; the loop keeps reading the original refund order. The
                    // replacement salesman id is carried over when one was chosen.
                    if(3==dto.getOprType()){
                        RefundOrderDTO submitDto = BeanUtil.copyProperties(refundOrderInfo, RefundOrderDTO.class);
                        if(ObjectUtil.isNotNull(defaultPcSalesmanId)){
                            submitDto.setOrgSalesmanId(defaultPcSalesmanId);
                        }
                        submitDto.setRefundOrderInfoId(refundOrderInfo.getId());
                        dto.setRefundOrder(submitDto);
                        dto.setIsPc(true);
                        submitAudit(dto, userInfo);
                    }
                } catch (Exception e) {
                    // A failure inside submitAudit is recorded in res with a message saying the
                    // submit step failed. The refund order, already saved, is still added to
                    // ocRefundOrderInfoList below.
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("仅退款提交失败:" + e.getMessage());
                    }
                    if(StringUtils.isNotEmpty(res)){
                        res += "/br"+tradeOrderNo+"：提交申请失败：失败原因："+e.getMessage();
                    }else{
                        res += tradeOrderNo+"：提交申请失败：失败原因："+e.getMessage();
                    }
                }

                // Only orders that got past saving reach this list; for a single-id request, its
                // first element supplies the returned id.
                ocRefundOrderInfoList.add(refundOrderInfo);

            } catch (Exception e) {
                // Any other failure for this order is appended to res with its trade order number,
                // joined to earlier entries by '/br', and the loop moves on. For example, failures
                // m1 on T1 and m2 on T2 give 'T1…m1/brT2…m2'.
                e.printStackTrace();
                if (log.isErrorEnabled()) {
                    log.error("仅退款申请失败:" + e.getMessage());
                }
                if(StringUtils.isNotEmpty(res)){
                    res += "/br"+tradeOrderNo+"：失败原因："+e.getMessage();
                }else{
                    res += tradeOrderNo+"：失败原因："+e.getMessage();
                }
            }
        }
        // Success is returned when no error was recorded; for a single order it carries the refund
        // order id. Otherwise the response is failed, carrying the joined error text.
        if(StringUtils.isEmpty(res)){
            // With two or more ids and no errors, the success payload is res itself, which is
            // empty at this point.
            return ApiResponse.success(refundOrderDTO.getOcOrderInfoIds().size() == 1 ? String.valueOf(ocRefundOrderInfoList.get(0).getId()) : res);
        }
        return  ApiResponse.failed(res);
    }

    /**
     * 保存退款单文件
     *
     * @param fileList                   文件地址集合
     * @param refundOrderId              业务ID
     * @param fileInfoList               退款文件集合
     */
    private void saveRefundOrderFile(List<String> fileList, Long refundOrderId, List<OcRefundOrderInfoFile> fileInfoList) {
        // A null or empty url list adds nothing. Each url becomes a row with a new id and refund
        // type '1', the same type suppOrderInfoAndFileList filters on when reading the files back.
        if (CollectionUtils.isNotEmpty(fileList)) {
            for (String fileUrl : fileList) {
                OcRefundOrderInfoFile file = new OcRefundOrderInfoFile();
                baseDaoInitialService.initialInsertBaseDaoSystemValue(file);
                file.setId(idSequence.generateId(OcRefundOrderInfoFile.class));
                file.setRefundType("1");
                file.setOcRefundOrderInfoId(refundOrderId);
                file.setFileUrl(fileUrl);
                fileInfoList.add(file);
            }
        }
    }

    /**
     * 创建退款单,改变订单信息数据
     *
     * @param refundOrderInfo       退款单数据
     * @param orderInfo             销售单
     * @param updateOrder           用于修改销售单的销售单
     */
    private void createRefundOrder(OcRefundOrderInfo refundOrderInfo, OrderInfo orderInfo, OrderInfo updateOrder) {

        // 仅处理待审核单据
        if (refundOrderInfo.getStatus().equals(RefundStatusEnum.WAIT_AUDIT.getCode())) {
            // 已通知出库时取消出库通知
            if (!OrderOutStoreNoticeStatusEnum.NO_NOTICE.getStatus().equals(orderInfo.getOutStoreNoticeStatus())) {
                // Reached only for waiting-for-audit refunds whose order has an outbound notice.
                // cancelOutNotice returns an error text: empty means success, and any other text
                // aborts with that text as the message.
                String cancelOutNoticeRes = orderInfoPushBiz.cancelOutNotice(orderInfo, true);
                Assert.isTrue(StringUtils.isEmpty(cancelOutNoticeRes),cancelOutNoticeRes);
            }

            // 如果占库
            if ("1".equals(orderInfo.getIsOccupyStore())) {
                // When the order holds stock (flag '1'), the outbound bill is voided as a sale
                // cancellation. An unsuccessful response throws, so the sales order fields below
                // are set only after the release succeeded.
                SgSendBillVoidDto dto = new SgSendBillVoidDto();
                dto.setSourceBillId(orderInfo.getId());
                dto.setSourceBillNo(orderInfo.getTradeOrderNo());
                dto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
                dto.setServiceNode(ServiceNodeEnum.SALE_CANCEL.getCode());
                ApiResponse<SgSendBillVoidVo> res = sgOutAdapter.voidSend(dto);
                if (!res.isSuccess()){
                    throw new IllegalArgumentException("订单释放库存失败");
                }

                // Records the release in the pending sales order update, which the caller saves
                // together with the refund order.
                updateOrder.setIsOccupyStore("0");
                updateOrder.setSgWarehouseDescription("订单取消，库存已释放");
                //释放营销活动订单的核销状态
                List<OrderInfo> list = new ArrayList<>();
                list.add(orderInfo);
                // Frees the marketing-activity verification held by this order and logs the
                // automatic cancellation against it.
                orderInfoForMcActivityOprBiz.freeVerificationOrderInfo(list);
                SaveLogDTO saveLogDTO = new SaveLogDTO();
                saveLogDTO.setBizType("4");
                saveLogDTO.setIdName(String.valueOf(orderInfo.getId()));
                saveLogDTO.setValue("仅退款提交，自动取消订单");
                orderLogApi.saveLog(saveLogDTO);
            }
        }
    }


    /**
     * Builds the refund order entity without saving it. Request fields are copied first and then
     * overwritten by amounts from the order, salesman details and customer details. A request
     * without refundOrderInfoId gets a new id and refund number; one with it keeps that id. An
     * operation log is saved in both cases.
     */
    private OcRefundOrderInfo assembleRefundOrderInfo(RefundOrderDTO refundOrderDTO, OrderInfo orderInfo, String operationType) {
        OcRefundOrderInfo refundOrder = new OcRefundOrderInfo();
        // Copying comes first, so every explicit setter below wins over a field of the same name
        // in the request. For example, refundPayMoney always ends up equal to the order total,
        // whatever the request sent.
        BeanConvertUtil.copyProperties(refundOrderDTO, refundOrder);
        // SUBMIT gives waiting-for-audit status and any other operation type gives
        // waiting-for-submit; a null operationType throws here.
        if (operationType.equals(OperationTypeEnums.SUBMIT.getOperationType())) {
            //点击提交按钮
            // 状态改为待审核
            refundOrder.setStatus(RefundStatusEnum.WAIT_AUDIT.getCode());
        } else {
            //其他点击按钮
            //状态改为待提交
            refundOrder.setStatus(RefundStatusEnum.WAIT_SUBMIT.getCode());
        }

        refundOrder.setOcOrderInfoId(orderInfo.getId());
        refundOrder.setTradeOrderNo(orderInfo.getTradeOrderNo());
        refundOrder.setOrderBatchNo(orderInfo.getBatchNo());
        refundOrder.setPayType(orderInfo.getPayType());
        //订单总金额，退款金额默认取订单总金额
        refundOrder.setOrderTotalMoney(orderInfo.getOrderTotalMoney());
        refundOrder.setRefundPayMoney(orderInfo.getOrderTotalMoney());
        // 运费
        refundOrder.setLogisticsMoney(orderInfo.getLogisticsMoney());
        // 应收合计
        refundOrder.setReceivableMoney(orderInfo.getReceivableMoney());
        // 退款单审核状态 默认为未审核
        refundOrder.setCheckStatus(RefundCheckStatusEnum.NOT_AUDIT.getCode());
        refundOrder.setSettleType(orderInfo.getSettleType());
        refundOrder.setOrderType(orderInfo.getOrderType());
        //客户订单号
        refundOrder.setCustomerOrderCode(orderInfo.getCustomerOrderCode());
        // The salesman id comes from the request copy, and the salesman's name, department and
        // third-party codes are loaded fresh instead of taken from the request.
        SalesmanDetailVO orgUser = selectOrgUser(refundOrder.getOrgSalesmanId());
        //组织业务员部门三方编码
        refundOrder.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
        //组织业务员三方编码
        refundOrder.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
        //组织业务员姓名
        refundOrder.setOrgSalesmanName(orgUser.getName());
        //组织业务员部门id
        refundOrder.setOrgDeptId(orgUser.getDeptId());
        //组织业务员部门名称
        refundOrder.setOrgDeptName(orgUser.getDeptName());
        //下单人
        refundOrder.setActualSingle(orderInfo.getActualSingle());
        //下单人id
        refundOrder.setActualSingleId(orderInfo.getActualSingleId());
        //下单人类型
        refundOrder.setActualSingleType(orderInfo.getActualSingleType());

        refundOrder.setOrderSource(orderInfo.getOrderSource());


        //查询客户信息
        CustomerVO customerVO = cusAdapter.selectCustomerInfo(refundOrder.getCusCustomerId());
        //客户编码
        refundOrder.setCusCustomerCode(customerVO.getCustomerCode());
        //客户名称
        refundOrder.setCusCustomerName(customerVO.getCustomerName());


        SaveLogDTO dto = new SaveLogDTO();
        dto.setBizType("1");
        // ID为空新增 反之为编辑
        if (ObjectUtil.isNull(refundOrderDTO.getRefundOrderInfoId())) {
            //按原单查询退款单
            this.refundOrderInfoService.queryByOcOrderInfoId(refundOrder.getOcOrderInfoId());


            // checkStatus was just set from RefundCheckStatusEnum.NOT_AUDIT, so this passes only
            // while that code equals SalesReturnCheckStatusConstants.UNCHECK.
            Assert.isTrue(refundOrder.getCheckStatus().equals(SalesReturnCheckStatusConstants.UNCHECK),"新增的时候退款审核状态只能为未审核");
            // Creator fields copied from the request are cleared before
            // initialInsertBaseDaoSystemValue runs on the entity.
            refundOrder.setCreateUserId(null);
            refundOrder.setCreateTime(null);
            refundOrder.setCreateUserName(null);
            this.baseDaoInitialService.initialInsertBaseDaoSystemValue(refundOrder);
            // The id key is the class's simple name in underscore case: OcRefundOrderInfo becomes
            // oc_refund_order_info.
            refundOrder.setId(idSequence.generateId(CharSequenceUtil.toUnderlineCase(refundOrder.getClass().getSimpleName())));
            refundOrder.setRefundOrderNo(getRefundOrderNo());
            //操作日志
            dto.setIdName(String.valueOf(refundOrder.getId()));
            dto.setValue("退款单创建");
        } else {
            // Editing keeps the request's id and only refreshes the update audit fields; no new
            // refund number is issued.
            refundOrder.setId(refundOrderDTO.getRefundOrderInfoId());
            this.baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrder);
            //操作日志
            dto.setIdName(String.valueOf(refundOrderDTO.getRefundOrderInfoId()));
            dto.setValue("退款单更新");
        }
        orderLogApi.saveLog(dto);
        return refundOrder;
    }


    /**
     * Builds the refund detail view from the refund order, the order's items, gifts, composition
     * details, payments and files. When the refund order has no full-refund payment rows yet, they
     * are built from the order's PAID payments and saved, so viewing the detail can write to the
     * database. With no paid payments, the view shows refund type ON_ACCOUNT.
     */
    public RefundOrderInfoBuildVO queryRefundOrderDetail(long refundOrderInfoId, Boolean isPcShow) {

        OcRefundOrderInfo refundOrder = refundOrderInfoService.findById(refundOrderInfoId);
        //退款支付信息
        List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfoId, RefundPaymentTypeEnum.FULL_REFUND.getCode());
        //封装 orderInfoItems
        List<OrderInfoItems> orderInfoItems = orderInfoItemsBiz.selectOrderInfoItemsByOrderId(refundOrder.getOcOrderInfoId());
        //获取赠品
        List<OrderInfoItemsGift> orderInfoItemsGifts = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(refundOrder.getOcOrderInfoId());
        //组合商品明细
        List<OrderInfoItemsDetails> orderInfoItemsDetailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(refundOrder.getOcOrderInfoId());

        // Gift prices are normalized through BigDecimalUtils.getValue. For PC display, a non-empty
        // spu alias replaces the spu name; isPcShow is unboxed here, so it must not be null.
        orderInfoItemsGifts.forEach(orderInfoItemsGift -> {
            //吊牌价
            orderInfoItemsGift.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsCounterPrice()));
            //结算价
            orderInfoItemsGift.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsSupplyPrice()));
            //总金额
            orderInfoItemsGift.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsGift.getTotalMoney()));
            orderInfoItemsGift.setPsSpuName(isPcShow ? (StringUtils.isNotEmpty(orderInfoItemsGift.getSpuAlias()) ?
                    orderInfoItemsGift.getSpuAlias() : orderInfoItemsGift.getPsSpuName()) : orderInfoItemsGift.getPsSpuName());
        });

        orderInfoItems.forEach(orderInfoItem -> {
            orderInfoItem.setPsSpuName(isPcShow ? (StringUtils.isNotEmpty(orderInfoItem.getSpuAlias()) ?
                    orderInfoItem.getSpuAlias() : orderInfoItem.getPsSpuName()) : orderInfoItem.getPsSpuName());
        });

        //订单货品
        List<OrderInfoItemsVO> orderInfoItemsVOS = BeanConvertUtil.convertList(orderInfoItems, OrderInfoItemsVO.class);
        //赠品
        List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOS = BeanConvertUtil.convertList(orderInfoItemsGifts, OrderInfoItemsGiftVO.class);
        // Composition details attach as children. Rows with isGift '0' go to the item whose id
        // equals their ocOrderInfoItemsId, and rows with '1' go to the matching gift. When there
        // are no detail rows at all, no isComposition flag or child list is set.
        if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
            List<OrderInfoItemsDetailsVO> orderInfoItemsVOList = BeanConvertUtil.convertList(orderInfoItemsDetailsList, OrderInfoItemsDetailsVO.class);
            if (CollUtil.isNotEmpty(orderInfoItemsVOS)) {
                orderInfoItemsVOS.forEach(items -> {
                    List<OrderInfoItemsDetailsVO> list = new ArrayList<>();
                    orderInfoItemsVOList.forEach(details -> {
                        if ("0".equalsIgnoreCase(details.getIsGift()) && items.getId().equals(details.getOcOrderInfoItemsId())) {
                            // Unshipped quantity is skuQty minus shipSkuQty, unless shipSkuQty is
                            // 0: skuQty 5 with 2 shipped gives 3, and with 0 shipped gives 5.
                            if (!Integer.valueOf(0).equals(details.getShipSkuQty())) {
                                details.setNoShipSkuQty(details.getSkuQty() - details.getShipSkuQty());
                            } else {
                                details.setNoShipSkuQty(details.getSkuQty());
                            }
                            details.setComposeNumber(details.getPsSkuQty());
                            details.setPsSpuName(isPcShow ? (StringUtils.isNotEmpty(details.getSpuAlias()) ?
                                    details.getSpuAlias() : details.getPsSpuName()) : details.getPsSpuName());
                            list.add(details);
                        }
                    });
                    // isComposition is '1' when at least one detail row matched this item and '0'
                    // otherwise; the child list is attached either way.
                    if (CollUtil.isNotEmpty(list)) {
                        items.setIsComposition("1");
                    } else {
                        items.setIsComposition("0");
                    }
                    items.setComposeSkuList(list);
                });
            }

            if (CollUtil.isNotEmpty(orderInfoItemsGiftVOS)) {
                orderInfoItemsGiftVOS.forEach(gift -> {
                    List<OrderInfoItemsDetailsVO> list = new ArrayList<>();
                    orderInfoItemsVOList.forEach(details -> {
                        if ("1".equalsIgnoreCase(details.getIsGift()) && gift.getId().equals(details.getOcOrderInfoItemsId())) {
                            if (!Integer.valueOf(0).equals(details.getShipSkuQty())) {
                                details.setNoShipSkuQty(details.getSkuQty() - details.getShipSkuQty());
                            } else {
                                details.setNoShipSkuQty(details.getSkuQty());
                            }
                            details.setComposeNumber(details.getPsSkuQty());
                            details.setPsSpuName(isPcShow ? (StringUtils.isNotEmpty(details.getSpuAlias()) ?
                                    details.getSpuAlias() : details.getPsSpuName()) : details.getPsSpuName());
                            list.add(details);
                        }
                    });
                    if (CollUtil.isNotEmpty(list)) {
                        gift.setIsComposition("1");
                    } else {
                        gift.setIsComposition("0");
                    }
                    gift.setComposeSkuList(list);
                });
            }
        }
        RefundOrderInfoBuildVO buildVO = new RefundOrderInfoBuildVO();
        RefundOrderInfoVO refundOrderInfoVO = new RefundOrderInfoVO();
        BeanConvertUtil.copyProperties(refundOrder, refundOrderInfoVO);
        refundOrderInfoVO.setRefundOrderInfoId(refundOrder.getId());
        List<OrderPaymentInfoVO> orderPaymentInfo = new ArrayList<>();
        List<OcRefundOrderPaymentInfo> orderInfoPaymentList = new ArrayList<>();
        // No stored refund payments yet: they are built in memory from the paid payments here and
        // saved further down.
        if (CollUtil.isEmpty(orderRefundPaymentList)) {
            // 从订单支付信息中获取原单支付信息信息
            List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrder.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
            if (CollUtil.isNotEmpty(payList)) {
                boolean anyMatch = payList.stream().anyMatch(pay -> pay.getOfflineType().equals(OfflineTypeEnum.PAYMENT_OF_DEDUCTION.getCode()));
                if (anyMatch) {
                    refundOrder.setRefundType(RefundTypeEnum.REFUND.getCode());
                    refundOrderInfoVO.setRefundType(RefundTypeEnum.REFUND.getCode());
                }
                // For each built row, the view first gets the original payment's pre* fields. The
                // refund row's properties are then copied over it, so fields with the same name
                // show the refund row's values.
                for (OrderInfoPaymentInfo orderInfoPayment : payList) {
                    OcRefundOrderPaymentInfo refundOrderPaymentInfo = new OcRefundOrderPaymentInfo();
                    refundOrderPaymentInfo.setOcOrderInfoPaymentInfoId(orderInfoPayment.getId());
                    refundOrderPaymentInfo.setBusinessId(refundOrder.getId());
                    refundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeEnum.FULL_REFUND.getCode());
                    refundOrderPaymentInfo.setPayCode(refundOrderPaymentInfoBiz.getPayCode());
                    refundOrderPaymentInfo.setId(idSequence.generateId(CharSequenceUtil.toUnderlineCase(refundOrderPaymentInfo.getClass().getSimpleName())));
                    //来源登记编码
                    refundOrderPaymentInfo.setSourceRegisterCode(orderInfoPayment.getFcFrRegisterCode());
                    //打款方
                    refundOrderPaymentInfo.setPaymentAccount(orderInfoPayment.getPayAccount());
                    //原单 支付方式，线下类型，支付金额，支付币种，收款方，收款银行，收款帐号
                    refundOrderPaymentInfo.setPayType(orderInfoPayment.getPayType());
                    refundOrderPaymentInfo.setOfflineType(orderInfoPayment.getOfflineType());
                    refundOrderPaymentInfo.setPayMoney(orderInfoPayment.getPayMoney());
                    refundOrderPaymentInfo.setCurrency(orderInfoPayment.getCurrency());
                    refundOrderPaymentInfo.setPayAccount(orderInfoPayment.getReceiveAccount());
                    refundOrderPaymentInfo.setPayerName(orderInfoPayment.getPayerName());
                    refundOrderPaymentInfo.setPayBank(orderInfoPayment.getReceiveBank());
                    refundOrderPaymentInfo.setBankName(orderInfoPayment.getPayBank());
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(refundOrderPaymentInfo);
                    orderInfoPaymentList.add(refundOrderPaymentInfo);
                    OrderPaymentInfoVO payment = new OrderPaymentInfoVO();
                    //有原单支付
                    assemblyOriginalOrderInfoPaymentInfo(payment, orderInfoPayment);
                    BeanConvertUtil.copyProperties(refundOrderPaymentInfo, payment);
                    orderPaymentInfo.add(payment);
                }
            } else {
                // With nothing paid, both the view and the in-memory entity show ON_ACCOUNT; the
                // entity is not saved here.
                refundOrder.setRefundType(RefundTypeEnum.ON_ACCOUNT.getCode());
                refundOrderInfoVO.setRefundType(RefundTypeEnum.ON_ACCOUNT.getCode());
            }
        } else {
            // Stored rows: each is joined to its original payment when that payment exists, and
            // gets the urls of its attached payment files.
            for (OcRefundOrderPaymentInfo refundOrderPaymentInfo : orderRefundPaymentList) {
                OrderPaymentInfoVO payment = new OrderPaymentInfoVO();
                OrderInfoPaymentInfo orderInfoPayment = orderInfoPaymentInfoService.getById(refundOrderPaymentInfo.getOcOrderInfoPaymentInfoId());
                //有原单支付
                if (ObjectUtil.isNotNull(orderInfoPayment)) {
                    assemblyOriginalOrderInfoPaymentInfo(payment, orderInfoPayment);
                }
                BeanConvertUtil.copyProperties(refundOrderPaymentInfo, payment);
                List<OcRefundOrderPaymentFileInfo> paymentFiles = refundOrderPaymentFileInfoService.getByOcRefundOrderPaymentInfoId(refundOrderPaymentInfo.getId());
                List<String> refundOrderPaymentFileUrls = new ArrayList<>();
                if (CollUtil.isNotEmpty(paymentFiles)) {
                    for (OcRefundOrderPaymentFileInfo fileInfo : paymentFiles) {
                        refundOrderPaymentFileUrls.add(fileInfo.getFileUrl());
                    }
                }
                payment.setRefundOrderPaymentFileUrls(refundOrderPaymentFileUrls);
                orderPaymentInfo.add(payment);
            }


        }

        // Order-level refund summary. It asserts that the order exists, so a refund order whose
        // sales order is gone fails here.
        RefundOrderPaymentVO refundOrderPaymentVO = queryOrderRefundPayment(refundOrderInfoVO.getOcOrderInfoId());
        if (ObjectUtil.isNotNull(refundOrderPaymentVO)) {
            buildVO.setRefundOrderPayment(refundOrderPaymentVO);
        }

        // Rows built above are saved now, so later views read them from the table instead of
        // building them again.
        if (CollUtil.isNotEmpty(orderInfoPaymentList)) {
            //保存退款支付信息
            refundOrderInfoTransactionBiz.generateRefundPayment(orderInfoPaymentList);
        }

        if (CollUtil.isNotEmpty(orderInfoItemsVOS)) {
            // Distinct image urls are turned into presigned urls in one call; an item whose url is
            // absent from the returned map gets no full url.
            List<String> urlList = orderInfoItemsVOS.stream().map(OrderInfoItemsVO::getPsMainImgUrl).distinct().collect(Collectors.toList());
            Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
            orderInfoItemsVOS.forEach(a -> {
                if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(a.getPsMainImgUrl())) {
                    a.setUrlFull(urlMap.get(a.getPsMainImgUrl()));
                }
            });
        }
        if (CollUtil.isNotEmpty(orderInfoItemsGiftVOS)) {
            List<String> urlList = orderInfoItemsGiftVOS.stream().map(OrderInfoItemsGiftVO::getPsMainImgUrl).distinct().collect(Collectors.toList());
            Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
            orderInfoItemsGiftVOS.forEach(a -> {
                //赠品货品名称描述
                a.setPsSkuNameDesc(a.getPsSkuName());
                if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(a.getPsMainImgUrl())) {
                    a.setUrlFull(urlMap.get(a.getPsMainImgUrl()));
                }
            });
        }
        buildVO.setOrderInfoItems(orderInfoItemsVOS);

        buildVO.setOrderInfoItemsGift(orderInfoItemsGiftVOS);
        // The next call fills the order view and the refund files into buildVO; the lines after it
        // read that order view.
        buildVO.setOrderPaymentInfo(orderPaymentInfo);
        //补充原订单货品和附件
        suppOrderInfoAndFileList(refundOrder.getOcOrderInfoId(), refundOrderInfoId, buildVO);

        //订单信息
        OrderInfoVO orderInfoVO = buildVO.getOrderInfoVO();
        //退款金额（退货单）：退款金额 + 退货单优惠金额
        BigDecimal pcShowReturnDiscMoney = orderInfoVO.getPcShowReturnDiscMoney();
        // A null return discount counts as zero.
        pcShowReturnDiscMoney = ObjectUtil.isNotNull(pcShowReturnDiscMoney) ? pcShowReturnDiscMoney : BigDecimal.ZERO;
        // The shown refund amount adds the return discount, e.g. a stored 100 with no discount
        // shows 100. This sum must come before pcShowReturnDiscMoney is overwritten with the
        // display discount just below.
        refundOrderInfoVO.setRefundPayMoney(refundOrderInfoVO.getRefundPayMoney().add(pcShowReturnDiscMoney));

        //展示订单优惠金额
        orderInfoVO.setPcShowReturnDiscMoney(orderInfoVO.getPcShowDiscountMoney());
        buildVO.setRefundOrderInfo(refundOrderInfoVO);
        return buildVO;
    }


	/**
	 * Adds the sales order view, with the PC display sums, and the refund order's attachment urls
	 * to buildVO. A null order id or an absent order leaves the order view unset.
	 */
	private void suppOrderInfoAndFileList(Long orderInfoId, Long refundOrderId, RefundOrderInfoBuildVO buildVO) {
		if (orderInfoId != null) {
			OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
			if (orderInfo != null) {
				OrderInfoVO orderInfoVO = new OrderInfoVO();

				BeanConvertUtil.copyProperties(orderInfo, orderInfoVO);

				BigDecimal pcShowDiscountMoney = BigDecimal.ZERO;
				List<OrderInfoItems> infoItemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
				if (CollUtil.isNotEmpty(infoItemsList)) {
					BigDecimal pcShowCommodityMoney = BigDecimal.ZERO;
					for (OrderInfoItems infoItems : infoItemsList) {
						// Commodity money sums unify supply price times quantity, and the discount
						// is commodity money plus logistics minus order total. For example, items
						// 2×50 and 1×30 give 130; with logistics 10 and total 120 the discount is
						// 20. Without items the discount stays zero.
						pcShowCommodityMoney = pcShowCommodityMoney.add(infoItems.getPsUnifySupplyPrice().multiply(new BigDecimal(infoItems.getSkuQty())));
					}
					orderInfoVO.setPcShowCommodityMoney(pcShowCommodityMoney);
					//订单商品原价+物流费用-订单总金额=pc前台列表中优惠金额
					pcShowDiscountMoney = BigDecimalUtil.subtract(pcShowCommodityMoney.add(orderInfo.getLogisticsMoney()), orderInfo.getOrderTotalMoney());
				}
				orderInfoVO.setPcShowDiscountMoney(pcShowDiscountMoney);

				buildVO.setOrderInfoVO(orderInfoVO);
			}
		}

		// Reads back the refund-type '1' file rows written by saveRefundOrderFile.
		LambdaQueryWrapper<OcRefundOrderInfoFile> queryWrapper = Wrappers.lambdaQuery();
		queryWrapper.eq(OcRefundOrderInfoFile::getOcRefundOrderInfoId, refundOrderId);
		queryWrapper.eq(OcRefundOrderInfoFile::getRefundType, "1");
		List<OcRefundOrderInfoFile> list = ocRefundOrderInfoFileService.list(queryWrapper);
		if (CollectionUtils.isNotEmpty(list) && CollectionUtils.isNotEmpty(list)) {
			List<String> fileList = Lists.newArrayList();
			List<String> fullUrlFileList = Lists.newArrayList();
			List<String> urlList = list.stream().map(OcRefundOrderInfoFile::getFileUrl).distinct().collect(Collectors.toList());
			// Urls are presigned in PRIVATE mode. A file without a returned url is left out of
			// both lists, so fileList and fullUrlFileList stay aligned index by index.
			Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList, "PRIVATE");
			list.forEach(item -> {
				if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(item.getFileUrl())) {
					fullUrlFileList.add(urlMap.get(item.getFileUrl()));
					fileList.add(item.getFileUrl());
				}
			});
			buildVO.setFileList(fileList);
			buildVO.setFullUrlfileList(fullUrlFileList);
		}
	}



	/**
	 * Copies the original payment into the view's pre* fields. prePayAccount is set only when the
	 * original has a non-empty account; otherwise any existing value is kept.
	 */
	private void assemblyOriginalOrderInfoPaymentInfo(OrderPaymentInfoVO payment, OrderInfoPaymentInfo orderInfoPayment) {
		payment.setPreFcFrRegisterId(orderInfoPayment.getFcFrRegisterId());
		payment.setPreFcFrRegisterCode(orderInfoPayment.getFcFrRegisterCode());
		payment.setPrePayType(orderInfoPayment.getPayType());
		payment.setPreOfflineType(orderInfoPayment.getOfflineType());
		payment.setPrePayCode(orderInfoPayment.getPayCode());
		payment.setPrePayNo(orderInfoPayment.getPayNo());
		payment.setPrePayerName(orderInfoPayment.getPayerName());
		payment.setPrePayMoney(orderInfoPayment.getPayMoney());
		payment.setPrePayTime(orderInfoPayment.getPayTime());
		payment.setSourceRegisterCode(orderInfoPayment.getFcFrRegisterCode());

		payment.setOcOrderInfoPaymentInfoId(orderInfoPayment.getId());

		if (ObjectUtil.isNotEmpty(orderInfoPayment.getPayAccount())) {
			payment.setPrePayAccount(orderInfoPayment.getPayAccount());
		}
	}

	/**
	 * 删除退款单
	 */
	public BasicsBatchVO deleteRefundOrder(List<Long> refundOrderInfoIds) {
		// Deletes refund orders one by one. Only waiting-for-submit and cancelled ones are
		// accepted, and the others become error entries. The refund order, its full-refund
		// payments and their files go to the transaction service together, and an exception there
		// is recorded for that id only.
		BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
		List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
		List<Long> errorIds = Lists.newArrayList();
		for (Long refundOrderInfoId : refundOrderInfoIds) {

			OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.findById(refundOrderInfoId);

			if (ObjectUtil.notEqual(ocRefundOrderInfo.getStatus(), RefundStatusEnum.WAIT_SUBMIT.getCode())
					&& ObjectUtil.notEqual(ocRefundOrderInfo.getStatus(), RefundStatusEnum.HAS_CANCELLED.getCode())) {

				String msg = String.format("退款单单号【%s】的状态不是待提交、已取消的不能能删除", ocRefundOrderInfo.getRefundOrderNo());
				errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, refundOrderInfoId, ocRefundOrderInfo.getRefundOrderNo(), msg);
				continue;
			}
			try {
				//查询所有全额退款的支付信息、支付信息附件信息
				List<OcRefundOrderPaymentInfo> paymentInfoList = new ArrayList<>();
				List<OcRefundOrderPaymentFileInfo> files = new ArrayList<>();
				// Full-refund payments are fetched by the refund order id, and their attachments
				// are gathered so all are removed together with the refund order.
				List<OcRefundOrderPaymentInfo> paymentInfos = paymentInfoService.getByBusinessIdAndRefundPaymentType(ocRefundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
				if (CollUtil.isNotEmpty(paymentInfos)) {
					paymentInfoList.addAll(paymentInfos);
					for (OcRefundOrderPaymentInfo paymentInfo : paymentInfos) {
						List<OcRefundOrderPaymentFileInfo> paymentFiles = paymentFileInfoService.getByOcRefundOrderPaymentInfoId(paymentInfo.getId());
						if (CollUtil.isNotEmpty(paymentFiles)) {
							files.addAll(paymentFiles);
						}
					}
				}
				refundOrderInfoTransactionBiz.deleteRefundOrder(ocRefundOrderInfo, paymentInfoList, files);
			} catch (Exception e) {
				e.printStackTrace();
				errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, refundOrderInfoId, ocRefundOrderInfo.getRefundOrderNo(), e.getMessage());
			}
		}

		basicsBatchVO.setErrorIds(errorIds);
		basicsBatchVO.setErrorMessageList(errorMessageList);
		basicsBatchVO.setTotal(refundOrderInfoIds.size());
		basicsBatchVO.setErrorTotal(errorIds.size());
		// The success count is the total minus the errors: five ids with two errors report three
		// successes.
		basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - (basicsBatchVO.getErrorTotal()));
		basicsBatchVO.setIsBatch(true);

		return basicsBatchVO;
	}


	/**
	 * Lists a page of refund orders, adding the sale and supply company names found in each
	 * order's items, gifts and composition details, plus per-status counts for the same filters.
	 */
	public PageResult queryRefundOrderPage(QueryRefundOrderDTO dto) {
		Page<OcRefundOrderInfo> page = new Page<>(dto.getPageNum(), dto.getPageSize());
		// Must run before the query: it rewrites pasted multi-value text fields on the DTO into
		// exact-match or like arrays.
		queryParamSplit(dto);
		page.setOptimizeCountSql(false);
		Page<OcRefundOrderInfo> pageList = refundOrderInfoService.queryRefundOrderPage(page, dto);
		List<RefundOrderInfoVO> records = new ArrayList<>();
		if (ObjectUtil.isNotEmpty(pageList)) {
			List<OcRefundOrderInfo> pageRecords = pageList.getRecords();
			List<OrderInfoItems> itemsList = new ArrayList<>();
			List<OrderInfoItemsGift> infoItemsGiftList = new ArrayList<>();
			List<OrderInfoItemsDetails> detailsList = new ArrayList<>();
			if (CollUtil.isNotEmpty(pageRecords)) {
				// Children for all orders on the page are loaded with one query per table, then
				// filtered per refund order in memory.
				List<Long> ids = pageRecords.stream()
						.map(OcRefundOrderInfo::getOcOrderInfoId)
						.collect(Collectors.toList());

				itemsList = orderInfoItemsService.queryByOrderInfoIds(ids);

				infoItemsGiftList = orderInfoItemsGiftService.queryByOrderInfoIds(ids);

				detailsList = orderInfoItemsDetailsService.queryByOrderInfoIds(ids);


			}
			for (OcRefundOrderInfo refundOrder : pageRecords) {
				RefundOrderInfoVO vo = new RefundOrderInfoVO();
				BeanConvertUtil.copyProperties(refundOrder, vo);
				vo.setRefundOrderInfoId(refundOrder.getId());

				List<String> saleCompanyNameList = Lists.newArrayList();
				List<String> supplyCompanyNameList = Lists.newArrayList();
				// 此处遍历收集子明子单信息
				if (CollUtil.isNotEmpty(itemsList)) {
					List<OrderInfoItems> orderInfoItemsList = itemsList.stream()
							.filter(item -> item.getOcOrderInfoId().equals(refundOrder.getOcOrderInfoId()))
							.collect(Collectors.toList());
					if (CollUtil.isNotEmpty(orderInfoItemsList)) {
						saleCompanyNameList.addAll(orderInfoItemsList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSaleCompanyName()))
								.map(OrderInfoItems::getSaleCompanyName)
								.collect(Collectors.toList()));
						supplyCompanyNameList.addAll(orderInfoItemsList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSupplyCompanyName()))
								.map(OrderInfoItems::getSupplyCompanyName)
								.collect(Collectors.toList()));
					}
				}
				if (CollUtil.isNotEmpty(infoItemsGiftList)) {
					List<OrderInfoItemsGift> orderInfoItemsGiftList = infoItemsGiftList.stream()
							.filter(item -> item.getOcOrderInfoId().equals(refundOrder.getOcOrderInfoId()))
							.collect(Collectors.toList());
					if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
						saleCompanyNameList.addAll(orderInfoItemsGiftList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSaleCompanyName()))
								.map(OrderInfoItemsGift::getSaleCompanyName)
								.collect(Collectors.toList()));
						supplyCompanyNameList.addAll(orderInfoItemsGiftList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSupplyCompanyName()))
								.map(OrderInfoItemsGift::getSupplyCompanyName)
								.collect(Collectors.toList()));
					}
				}
				if (CollUtil.isNotEmpty(detailsList)) {
					List<OrderInfoItemsDetails> orderInfoItemsDetailsList = detailsList.stream()
							.filter(item -> item.getOcOrderInfoId().equals(refundOrder.getOcOrderInfoId()))
							.collect(Collectors.toList());
					if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
						saleCompanyNameList.addAll(orderInfoItemsDetailsList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSaleCompanyName()))
								.map(OrderInfoItemsDetails::getSaleCompanyName)
								.collect(Collectors.toList()));
						supplyCompanyNameList.addAll(orderInfoItemsDetailsList.stream()
								.filter(item -> StringUtils.isNotBlank(item.getSupplyCompanyName()))
								.map(OrderInfoItemsDetails::getSupplyCompanyName)
								.collect(Collectors.toList()));
					}
				}

				// Names are deduplicated in first-seen order: items first, then gifts, then
				// details. For example, items A and B with gifts B and C give 'A,B,C'.
				if (CollUtil.isNotEmpty(saleCompanyNameList)) {
					vo.setSaleCompanyName(StringUtils.join(saleCompanyNameList.stream()
							.distinct()
							.collect(Collectors.toList()), ","));
				}
				if (CollUtil.isNotEmpty(supplyCompanyNameList)) {
					vo.setSupplyCompanyName(StringUtils.join(supplyCompanyNameList.stream()
							.distinct()
							.collect(Collectors.toList()), ","));
				}

				records.add(vo);

			}
		}
		HashMap<String, String> map = new HashMap<>();
		// The counts come from a separate query over all matching rows, not just the rows on this
		// page.
		HashMap<String, String> resMap = getStatusQtyForList(map, dto);
		// The page object carries the total after the repository query has filled it.
		return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(records).setMap(resMap);
	}

	/**
	 * Counts matching refund orders per status key and sums refundPayMoney over every returned
	 * row, including rows whose status has no key in this map.
	 */
	private HashMap<String, String> getStatusQtyForList(HashMap<String, String> map, QueryRefundOrderDTO dto) {

		List<OcRefundOrderInfo> resList = refundOrderInfoService.fetchStatusAndQty(dto);

		map.put("wait_submit", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.WAIT_SUBMIT.getCode().equals(statusInfo.getStatus())).count()));

		map.put("wait_audit", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.WAIT_AUDIT.getCode().equals(statusInfo.getStatus())).count()));

		map.put("audit_refund", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.AUDIT_REFUND.getCode().equals(statusInfo.getStatus())).count()));

		map.put("wait_refund", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.WAIT_REFUND.getCode().equals(statusInfo.getStatus())).count()));

		map.put("wait_on_account", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.WAIT_ON_ACCOUNT.getCode().equals(statusInfo.getStatus())).count()));

		map.put("has_refunded", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.HAS_REFUNDED.getCode().equals(statusInfo.getStatus())).count()));

		map.put("has_on_account", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.HAS_ON_ACCOUNT.getCode().equals(statusInfo.getStatus())).count()));

		map.put("has_cancelled", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.HAS_CANCELLED.getCode().equals(statusInfo.getStatus())).count()));

		map.put("refund_ing", Long.toString(resList.stream().filter(statusInfo -> RefundStatusEnum.REFUND_ING.getCode().equals(statusInfo.getStatus())).count()));

		BigDecimal totalQuantity = resList.stream().map(OcRefundOrderInfo::getRefundPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);

		map.put("sumRefundPayMoney", totalQuantity.toString());
		return map;
	}

    /**
     * 仅退款(发货前)确认
     */
    @Transactional(rollbackFor = Exception.class)
    public void confirmRefund(RefundOrderGenerateDTO generateDTO) {
        if (log.isDebugEnabled()) {
            log.debug("【仅退款(发货前)】确认订单:{}", JSON.toJSONString(generateDTO));
        }
        // Confirms one refund inside a transaction. confirmRefundUpdateData first rejects other
        // statuses and stamps the confirmer on the entity. The path is then chosen in this order:
        // the virtual-refund reason, then monthly settlement, then status, where
        // waiting-for-refund pays out and waiting-for-on-account books the refund on account.
        RefundOrderDTO refundOrderDTO = generateDTO.getRefundOrder();
        //此退款单的信息
        OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.findById(refundOrderDTO.getRefundOrderInfoId());
        //更新确认人数据
        this.confirmRefundUpdateData(refundOrderInfo);

        //执行确认操作
        //退款单对应的订单信息
        OrderInfo orderInfo = orderInfoService.getById(refundOrderInfo.getOcOrderInfoId());
        // Capital rows and paid payments are loaded up front, but only the on-account branch uses
        // them, to build finance flows.
        List<OrderInfoCapital> capitalList = ocOrderInfoCapitalService.queryByOrderId(orderInfo.getId());
        //订单已支付的支付流水列表
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
        //退款支付列表信息
        List<OcRefundOrderPaymentInfo> refundPayments = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());

        // One log entry is prepared here; each branch sets its text before saving it.
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setBizType("1");
        logDTO.setIdName(String.valueOf(refundOrderDTO.getRefundOrderInfoId()));

        if ("虚拟退款".equals(refundOrderInfo.getRefundReasonDesc())) {
            logDTO.setValue("确认退款（虚拟退款）");
            // Virtual refunds become refunded at once. Each full-refund payment gets a fresh pay
            // number from getPayCode, and then finance register and flow records are created.
            refundOrderInfo.setStatus(RefundStatusEnum.HAS_REFUNDED.getCode());
            refundOrderInfoService.updateById(refundOrderInfo);

            for (OcRefundOrderPaymentInfo refundPayment : refundPayments) {
                OcRefundOrderPaymentInfo updateRefundPayment = new OcRefundOrderPaymentInfo();
                updateRefundPayment.setId(refundPayment.getId());
                updateRefundPayment.setPayNo(refundOrderPaymentInfoBiz.getPayCode());
                refundOrderPaymentInfoService.updateById(updateRefundPayment);
            }

            //添加财务中心数据
            refundOrderPaymentInfoBiz.refundOrderCreateFrRegisterAndFtp(refundOrderInfo);

            orderLogApi.saveLog(logDTO);

        } else if (ObjectUtil.equal(refundOrderInfo.getSettleType(), OrderSettleTypeConstants.MONTHLY)) {
            //如果订单结算方式是:月结、则走到这里
            logDTO.setValue("确认退款（月结）");
            // Monthly settlement is handled entirely by the transaction service.
            refundOrderInfoTransactionBiz.monthlyStatementRefundOrder(refundOrderInfo);
            orderLogApi.saveLog(logDTO);
        } else {
            // Each refund payment sets the status in turn. Pay type 1 (online) sets REFUND_ING and
            // calls onlineRefund; any other type requires a pay number and pay time and marks the
            // refund as refunded. The last row decides the final status: an online row followed by
            // an offline row ends as refunded.
            if (refundOrderInfo.getStatus().equals(RefundStatusEnum.WAIT_REFUND.getCode())) {
                for (OcRefundOrderPaymentInfo refundPayment : refundPayments) {
                    if (refundPayment.getPayType().equals(1)) {
                        logDTO.setValue("确认退款（线上支付成功）");
                        refundOrderInfo.setStatus(RefundStatusEnum.REFUND_ING.getCode());
                        Assert.isTrue(ObjectUtil.isNotNull(refundPayment), "确认退款的时候退款支付信息不能为空");
                        //执行线上退款动作
                        this.onlineRefund(refundOrderInfo.getId());
                    } else {
                        logDTO.setValue("确认退款（线下支付成功）");
                        refundOrderInfo.setStatus(RefundStatusEnum.HAS_REFUNDED.getCode());
                        Assert.isTrue(StringUtils.isNotBlank(refundPayment.getPayNo()), "退款支付流水号的内容没有填写");
                        Assert.isTrue(ObjectUtil.isNotEmpty(refundPayment.getPayTime()), "退款时间不能为空");
                    }
                }
                //添加财务中心数据
                refundOrderPaymentInfoBiz.refundOrderCreateFrRegisterAndFtp(refundOrderInfo);

                // 按配置的订单类型通知客户
                String orderTypeStr=synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
                // A missing setting becomes an empty string. The match is a plain substring test
                // on the order type's text, so a setting of '12' matches order types 1, 2 and 12.
                orderTypeStr=StringUtils.isNotBlank(orderTypeStr)?orderTypeStr:"";
                if(orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))){
                    sendMessageBiz.refundSuccessSendMsg(refundOrderInfo.getCusCustomerId(),refundOrderInfo.getTradeOrderNo(),refundOrderInfo.getRefundPayMoney(),refundOrderInfo.getId(),null,null,
                            "退款约在2个工作日到账，详情>>");
                }
            } else {
                //挂账流程
                logDTO.setValue("确认挂账");
                // Reached only for waiting-for-on-account refunds, since confirmRefundUpdateData
                // admits no other status. The refund payments get the confirm time as their pay
                // time.
                refundOrderInfo.setStatus(RefundStatusEnum.HAS_ON_ACCOUNT.getCode());

                if (CollUtil.isNotEmpty(refundPayments)){
                    for (OcRefundOrderPaymentInfo refundPayment : refundPayments) {
                        refundPayment.setPayTime(refundOrderInfo.getConfirmTime());
                    }
                }

                // Finance receives register DTOs for the sales order and flow DTOs in the
                // CANCEL_ORDER scene. Because isRelease is true, the freeze amounts are negated,
                // and the sales order is the source bill.
                OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
                AfterSalesDTO afterSalesDTO = getAfterSalesDTO(refundOrderInfo);
                List<FcFrRegisterDTO> fcFrRegisterDTOList = salesReturnRefundBiz.getOrderFrRegisterDTO(orderInfo, afterSalesDTO);
                handlerDTO.setFcFrRegisterDTOList(fcFrRegisterDTOList);

                //生成FcAccountFtpDTO列表
                List<FcAccountFtpDTO> fcAccountFtpDTOS = this.generateFcAccountFtpDTOList(orderInfo, null, capitalList, paymentInfoList, CreateFtpSceneEnum.CANCEL_ORDER.getCode(), true);
                handlerDTO.setFcAccountFtpDTOList(fcAccountFtpDTOS);
                fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);
            }

            if (log.isDebugEnabled()) {
                log.debug("【仅退款(发货前)】确认订单更新数据:{}", JSON.toJSONString(refundOrderInfo));
            }
            //清除退款异常标记和原因
            refundOrderInfo.setRefundException(YesOrNoEnum.YesOrNoForIntEnum.NO.getCode());
            refundOrderInfo.setRefundExceptionReason(" ");
            //更新数据
            refundOrderInfoTransactionBiz.confirmRefund(refundOrderInfo, refundPayments, logDTO);

            // 按配置的订单类型通知客户
            String orderTypeStr=synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
            orderTypeStr=StringUtils.isNotBlank(orderTypeStr)?orderTypeStr:"";
            // This notice fires only for the on-account outcome; the waiting-for-refund path has
            // already sent its own message above.
            if(RefundStatusEnum.HAS_ON_ACCOUNT.getCode().equals(refundOrderInfo.getStatus()) && orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))){
                sendMessageBiz.refundSuccessSendMsg(refundOrderInfo.getCusCustomerId(),refundOrderInfo.getTradeOrderNo(),refundOrderInfo.getRefundPayMoney(),refundOrderInfo.getId(),null,null,
                        "退款已挂账，详情>>");
            }

        }

    }



    /**
     * 批量确认挂账
     *
     * @param refundOrderInfoIds 退款订单id
     */
    public BasicsBatchVO confirmRecordCard(List<Long> refundOrderInfoIds) {
        // Batch on-account confirmation. Each record must be waiting-for-on-account and goes
        // through the same finance handler and save steps as the on-account branch of
        // confirmRefund. Each record runs inside its own try, so one failure does not stop the
        // rest.
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();

        for (Long refundOrderInfoId : refundOrderInfoIds) {
            OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.findById(refundOrderInfoId);

            if (ObjectUtil.notEqual(refundOrderInfo.getStatus(), RefundStatusEnum.WAIT_ON_ACCOUNT.getCode())) {
                String msg = String.format("退款单单号【%s】的退款单状态不是待挂账的退款单", refundOrderInfo.getRefundOrderNo());
                errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, refundOrderInfoId, refundOrderInfo.getRefundOrderNo(), msg);
            } else {

                try {
                    //更新确认人数据
                    LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
                    // Unlike confirmRefundUpdateData, there is no system fallback here: without a
                    // login user this dereference throws inside the try, and the error is recorded
                    // for this record.
                    refundOrderInfo.setConfirmUserId(userInfo.getUserId());
                    refundOrderInfo.setConfirmUserName(userInfo.getName());
                    refundOrderInfo.setConfirmTime(new Date());
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderInfo);

                    SaveLogDTO logDTO = new SaveLogDTO();
                    logDTO.setBizType("1");
                    logDTO.setIdName(String.valueOf(refundOrderInfo.getId()));

                    OrderInfo orderInfo = orderInfoService.getById(refundOrderInfo.getOcOrderInfoId());
                    List<OrderInfoCapital> capitalList = ocOrderInfoCapitalService.queryByOrderId(orderInfo.getId());
                    List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                    //退款支付列表信息
                    List<OcRefundOrderPaymentInfo> refundPayments = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());

                    logDTO.setValue("确认挂账");
                    refundOrderInfo.setStatus(RefundStatusEnum.HAS_ON_ACCOUNT.getCode());

                    if (CollUtil.isNotEmpty(refundPayments)){
                        for (OcRefundOrderPaymentInfo refundPayment : refundPayments) {
                            refundPayment.setPayTime(refundOrderInfo.getConfirmTime());
                        }
                    }
                    OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
                    AfterSalesDTO afterSalesDTO = getAfterSalesDTO(refundOrderInfo);
                    List<FcFrRegisterDTO> fcFrRegisterDTOList = salesReturnRefundBiz.getOrderFrRegisterDTO(orderInfo, afterSalesDTO);
                    handlerDTO.setFcFrRegisterDTOList(fcFrRegisterDTOList);

                    //生成FcAccountFtpDTO列表
                    List<FcAccountFtpDTO> fcAccountFtpDTOS = this.generateFcAccountFtpDTOList(orderInfo, null, capitalList, paymentInfoList, CreateFtpSceneEnum.CANCEL_ORDER.getCode(), true);
                    handlerDTO.setFcAccountFtpDTOList(fcAccountFtpDTOS);

                    // The finance handler is called before the refund order is saved, so a failure
                    // in the save is recorded after finance has already been notified.
                    fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);
                    refundOrderInfoTransactionBiz.confirmRefund(refundOrderInfo, refundPayments, logDTO);

                    // 按配置的订单类型通知客户
                    String orderTypeStr=synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
                    orderTypeStr=StringUtils.isNotBlank(orderTypeStr)?orderTypeStr:"";
                    if(orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))){
                        sendMessageBiz.refundSuccessSendMsg(refundOrderInfo.getCusCustomerId(), refundOrderInfo.getTradeOrderNo(), refundOrderInfo.getRefundPayMoney(), refundOrderInfo.getId(), null, null,
                                "退款已挂账，详情>>");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    //记录报错
                    errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, refundOrderInfoId, refundOrderInfo.getRefundOrderNo(), e.getMessage());
                }
            }
        }
        basicsBatchVO.setErrorIds(errorIds);
        basicsBatchVO.setErrorMessageList(errorMessageList);
        basicsBatchVO.setTotal(refundOrderInfoIds.size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }


    /**
     * Guards confirmations and stamps the confirmer without saving. Any status other than
     * waiting-for-refund or waiting-for-on-account is logged and then rejected by the assertion.
     */
    private void confirmRefundUpdateData(OcRefundOrderInfo refundOrderInfo) {
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        if (ObjectUtil.notEqual(refundOrderInfo.getStatus(), RefundStatusEnum.WAIT_REFUND.getCode())
                && ObjectUtil.notEqual(refundOrderInfo.getStatus(), RefundStatusEnum.WAIT_ON_ACCOUNT.getCode())) {
            log.info("退款订单号：{} 的退款单状态不是待退款、待挂账的退款单", refundOrderInfo.getRefundOrderNo());
            Assert.isTrue(refundOrderInfo.getStatus().equals(RefundStatusEnum.WAIT_REFUND.getCode()) || refundOrderInfo.getStatus()
                    .equals(RefundStatusEnum.WAIT_ON_ACCOUNT.getCode()), "只有待退款、待挂账的退款单才能进行确认操作");
        }

        // Without a login user, the confirmer is id 1 with a fixed administrator name, so
        // confirmation also works where no user session exists.
        if (ObjectUtil.isNull(userInfo)) {
            refundOrderInfo.setConfirmUserId(1L);
            refundOrderInfo.setConfirmUserName("系统管理员");
        } else {
            refundOrderInfo.setConfirmUserId(userInfo.getUserId());
            refundOrderInfo.setConfirmUserName(userInfo.getName());
        }
        refundOrderInfo.setConfirmTime(new Date());
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderInfo);
    }

    /**
     * 根据订单款项和收款信息生成fc流水
     *
     * @param orderInfo
     * @param info
     * @param orderInfoPaymentInfos
     * @param scene                 账务规则编号
     * @param isRelease             为true时冻结金额取反
     * @return
     */
    private List<FcAccountFtpDTO> generateFcAccountFtpDTOList(OrderInfo orderInfo, OcRefundOrderInfo info, List<OrderInfoCapital> orderInfoPaymentInfos, List<OrderInfoPaymentInfo> orderInfoPaymentInfoLi, String scene, boolean isRelease) {
        // Builds finance flow DTOs: one per capital row, then one per paid payment. With info
        // null, the sales order is the source bill, typed by its order type under SALE. With a
        // refund order, the source is RETURN_REFUND with the refund number. isRelease negates only
        // the freeze amount.
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        FcAccountFtpDTO ftpDTO;
        if (CollUtil.isNotEmpty(orderInfoPaymentInfos)) {
            for (OrderInfoCapital orderInfoPaymentInf : orderInfoPaymentInfos) {
                ftpDTO = new FcAccountFtpDTO();
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                //账务规则编号
                ftpDTO.setEntryRegulationNo(scene);
                if (ObjectUtil.isNotNull(info)) {
                    //业务来源      RETURN_REFUND（退款）
                    ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                    ftpDTO.setSourceBillId(info.getId());
                    ftpDTO.setSourceBillType(com.valsalin.fc.model.enums.SourceBillTypeEnum.REFUND.getCode());
                    ftpDTO.setSourceBillNo(info.getRefundOrderNo());
                } else {
                    //业务来源      SALE（销售）
                    ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                    ftpDTO.setSourceBillId(orderInfo.getId());
                    ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                }
                //收付方
                ftpDTO.setOppositeMessage(orderInfo.getCusCustomerName());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                ftpDTO.setPayWay(orderInfoPaymentInf.getPayWay());
                //收入支出方式
                ftpDTO.setPaymentWay(orderInfoPaymentInf.getPayWay());

                // For the JF pay way, the freeze amount and amount use the used integral, while
                // other pay ways use the capital amount; paymentsAmount is always the capital
                // amount. For example, useIntegral 500 with amount 5 and isRelease true gives
                // freeze -500, amount 500 and paymentsAmount 5.
                if (PayTypeEnum.JF.getCode().equalsIgnoreCase(orderInfoPaymentInf.getPayWay())) {
                    ftpDTO.setFreezeAmount(orderInfoPaymentInf.getUseIntegral());
                } else {
                    ftpDTO.setFreezeAmount(orderInfoPaymentInf.getAmount());
                }
                if (isRelease) {
                    ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
                }
                ftpDTO.setPaymentsAmount(orderInfoPaymentInf.getAmount());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                if (StringUtils.equalsIgnoreCase(PayTypeEnum.JF.getCode(), orderInfoPaymentInf.getPayWay())) {
                    ftpDTO.setAmount(orderInfoPaymentInf.getUseIntegral());
                } else {
                    ftpDTO.setAmount(orderInfoPaymentInf.getAmount());
                }
                fcAccountFtpDTOList.add(ftpDTO);
            }
        }
        if (CollUtil.isNotEmpty(orderInfoPaymentInfoLi)) {
            for (OrderInfoPaymentInfo orderInfoPaymentInfo : orderInfoPaymentInfoLi) {
                ftpDTO = new FcAccountFtpDTO();
                ftpDTO.setCustomerId(orderInfo.getCusCustomerId());
                //账务规则编号
                ftpDTO.setEntryRegulationNo(scene);
                if (ObjectUtil.isNotNull(info)) {
                    //业务来源      RETURN_REFUND（退款）
                    ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                    ftpDTO.setSourceBillId(info.getId());
                    ftpDTO.setSourceBillNo(info.getRefundOrderNo());
                    //业务单据类型
                    ftpDTO.setSourceBillType(com.valsalin.fc.model.enums.SourceBillTypeEnum.REFUND.getCode());
                } else {
                    //业务来源      SALE（销售）
                    ftpDTO.setSourceBill(SourceBillEnum.SALE.getCode());
                    ftpDTO.setSourceBillId(orderInfo.getId());
                    ftpDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
                    //业务单据类型
                    ftpDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
                }

                //收付方：付款人
                ftpDTO.setOppositeMessage(orderInfoPaymentInfo.getPayerName());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                // Payment rows carry the offline type as pay way, XJ as payment way and the pay
                // code as serial number. Their pay money serves as amount, paymentsAmount and
                // freeze amount.
                ftpDTO.setPayWay(String.valueOf(orderInfoPaymentInfo.getOfflineType()));
                //收入支出方式
                ftpDTO.setPaymentWay(PayTypeEnum.XJ.getCode());
                ftpDTO.setPayType(String.valueOf(orderInfo.getPayType()));
                ftpDTO.setPaymentsAmount(orderInfoPaymentInfo.getPayMoney());
                //支付单号
                ftpDTO.setSerialNo(orderInfoPaymentInfo.getPayCode());
                //币种
                ftpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));

                ftpDTO.setFreezeAmount(orderInfoPaymentInfo.getPayMoney());

                //收款登记
                ftpDTO.setFcFrRegisterNo(orderInfoPaymentInfo.getFcFrRegisterCode());
                ftpDTO.setFcFrRegisterId(orderInfoPaymentInfo.getFcFrRegisterId());
                ftpDTO.setRemark(orderInfoPaymentInfo.getRemark());
                if (isRelease) {
                    ftpDTO.setFreezeAmount(ftpDTO.getFreezeAmount().negate());
                }
                ftpDTO.setAmount(orderInfoPaymentInfo.getPayMoney());
                fcAccountFtpDTOList.add(ftpDTO);
            }
        }
        return fcAccountFtpDTOList;
    }

    /**
     * Describes the refund order as the source bill for the finance register DTOs. settleType must
     * not be null, because it is converted to text.
     */
    private AfterSalesDTO getAfterSalesDTO(OcRefundOrderInfo refundOrderInfo) {
        AfterSalesDTO afterSalesDTO = new AfterSalesDTO();
        afterSalesDTO.setSourceBillId(refundOrderInfo.getId());
        afterSalesDTO.setSourceBillNo(refundOrderInfo.getRefundOrderNo());
        afterSalesDTO.setSourceBillType("17");
        afterSalesDTO.setRefundPaymentId(refundOrderInfo.getId());
        afterSalesDTO.setRefundPaymentType(RefundPaymentTypeConstants.RETURN);
        afterSalesDTO.setSettlementType(refundOrderInfo.getSettleType().toString());
        return afterSalesDTO;
    }


    /**
     * Submits one refund order for approval inside a transaction. Request values override stored
     * ones only when present. Refund type REFUND is validated and sent to OA, or goes straight to
     * waiting-for-refund for the virtual-refund reason. Any other type becomes
     * waiting-for-on-account and checked. The refund order is saved once, at the end.
     */
    @Transactional(rollbackFor = Exception.class)
    public OcRefundOrderInfo submitAudit(RefundOrderGenerateDTO generateDTO, LoginUserInfo userInfo) {
        // 申请人是否有设置，若无设置则使用当前登录人
        if (ObjectUtil.isNull(userInfo)) {
            userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        }
        RefundOrderDTO refundOrder = generateDTO.getRefundOrder();
        // The refund order is reloaded by refundOrderInfoId, so callers must put the saved id
        // there.
        OcRefundOrderInfo info = refundOrderInfoService.findById(refundOrder.getRefundOrderInfoId());

        // A zero receivable amount combined with refund type REFUND is rejected with
        // SalesReturnException code 800, carrying the refund order id.
        if (ObjectUtil.equals(info.getReceivableMoney(), BigDecimal.ZERO) && ObjectUtil.equals(refundOrder.getRefundType(), RefundTypeEnum.REFUND.getCode())) {
            throw new SalesReturnException(800, "退款现金金额等于0时，退款方式只能选挂账", String.valueOf(refundOrder.getRefundOrderInfoId()));
        }

        // 线上支付的售后单，不允许挂账
        List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrder.getRefundOrderInfoId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
        // Only the first stored refund payment's pay type is checked; for online pay, the
        // requested refund type must not be ON_ACCOUNT.
        if (CollUtil.isNotEmpty(orderRefundPaymentList)) {
            OcRefundOrderPaymentInfo refundOrderPaymentInfo = orderRefundPaymentList.get(0);
            if (PayTypeConstants.ONLINE_PAY.equals(refundOrderPaymentInfo.getPayType())) {
                Assert.isTrue(!RefundTypeEnum.ON_ACCOUNT.getCode().equals(refundOrder.getRefundType()), "线上支付不允许挂账");
            }
        }

        //退款原因设置
        if (ObjectUtil.isNotEmpty(refundOrder.getRefundReason())) {
            // The refund reason and its description are copied together, and only when a reason
            // was sent.
            info.setRefundReason(refundOrder.getRefundReason());
            info.setRefundReasonDesc(refundOrder.getRefundReasonDesc());
        }

        // 业务跟单人设置
        if (ObjectUtil.isNotEmpty(refundOrder.getOrgSalesmanId())) {
            // A salesman id in the request reloads the name, department and third-party codes; the
            // entity's orgSalesmanId itself is not changed here.
            SalesmanDetailVO orgUser = this.selectOrgUser(refundOrder.getOrgSalesmanId());
            info.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
            info.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
            info.setOrgSalesmanName(orgUser.getName());
            info.setOrgDeptId(orgUser.getDeptId());
            info.setOrgDeptName(orgUser.getDeptName());
        }

        // 退款说明
        if (ObjectUtil.isNotEmpty(refundOrder.getRefundExplain())) {
            info.setRefundExplain(refundOrder.getRefundExplain());
        }

        if (ObjectUtil.isNotEmpty(refundOrder.getRefundType())) {
            info.setRefundType(refundOrder.getRefundType());
        }

        // The refund type after the request override decides which path the submission takes.
        if (info.getRefundType().equals(RefundTypeEnum.REFUND.getCode())) {
            // By Java precedence this passes when the status is waiting-for-audit, or when the
            // status is AUDIT_REFUND and the check status is REJECT.
            Assert.isTrue(info.getStatus().equals(RefundStatusEnum.WAIT_AUDIT.getCode()) || info.getStatus().equals(RefundStatusEnum.AUDIT_REFUND.getCode()) && info.getCheckStatus().equals(SalesReturnCheckStatusConstants.REJECT), "待提审、退款待审核状态的订单才能提交审批");

            List<OcRefundOrderPaymentInfo> list = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(info.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
            if (CollUtil.isNotEmpty(list)) {
                for (OcRefundOrderPaymentInfo paymentInfo : list) {
                    // Offline type 3 needs payment account, payer name and bank name. Any other
                    // non-null offline type needs only the payer name, and rows without an offline
                    // type are not checked.
                    if (ObjectUtil.isNotNull(paymentInfo.getOfflineType())) {
                        // 退款支付方式是银行卡
                        if (paymentInfo.getOfflineType().equals(3)) {
                            Assert.isTrue(ObjectUtil.isNotEmpty(paymentInfo.getPaymentAccount()) && ObjectUtil.isNotEmpty(paymentInfo.getPayerName()) && ObjectUtil.isNotEmpty(paymentInfo.getBankName()), "退款支付方式是银行卡的时候:收款人姓名、收款账户、开户行 不能为空！");
                            continue;
                        }
                        // 其他退款支付方式只判断收款人姓名不为空
                        Assert.isTrue(ObjectUtil.isNotEmpty(paymentInfo.getPayerName()), "退款支付方式微信、支付宝的时候:收款账户不能为空！");
                    }
                }
            }
            RefundOrderDTO dto = new RefundOrderDTO();
            BeanConvertUtil.copyProperties(info, dto);
            dto.setRefundOrderInfoId(info.getId());

            // The virtual-refund reason skips OA and goes straight to waiting-for-refund with a
            // checked status.
            if ("虚拟退款".equals(dto.getRefundReasonDesc())) {
                info.setStatus(RefundStatusEnum.WAIT_REFUND.getCode());
                info.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
            } else {
                dto.setIsPc(generateDTO.getIsPc());
                // Creates the OA workflow, keeps its id on the refund order, and marks the order
                // as under review and checking.
                String oaId = this.createNewWorkFlow(dto, userInfo, generateDTO.getDingDingDeptId());
                // 调用OA系统 提交退款单信息
                info.setOaId(oaId);
                info.setStatus(RefundStatusEnum.AUDIT_REFUND.getCode());
                info.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
            }
        } else {
            // 如果是挂账，则状态变成待挂账
            info.setStatus(RefundStatusEnum.WAIT_ON_ACCOUNT.getCode());
            info.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
        }


        // This is the only save of the refund order in this method. The OA call above happens
        // before it, outside any database rollback.
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(info);
        refundOrderInfoService.saveOrUpdate(info);
        return info;
    }

    public void cancelAudit(long refundOrderInfoId) {
        // Reverts a waiting-for-refund or waiting-for-on-account refund to waiting-for-audit and
        // unchecked; no OA call is made.
        OcRefundOrderInfo info = refundOrderInfoService.findById(refundOrderInfoId);
        Assert.isTrue(info.getStatus().equals(RefundStatusEnum.WAIT_REFUND.getCode()) || info.getStatus().equals(RefundStatusEnum.WAIT_ON_ACCOUNT.getCode()), "只有待退款、待挂账的退款单才能进行取消审核操作");
        info.setStatus(RefundStatusEnum.WAIT_AUDIT.getCode());
        info.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(info);

        refundOrderInfoService.saveOrUpdate(info);
    }


    /**
     * 获取退款单号
     *
     * @return 单号
     */
    private String getRefundOrderNo() {
        // Numbers are 'TK', then the current year and month as six digits, then the serial
        // zero-padded to eight digits. The serial counts from 1 in steps of 1 up to 99999999 and
        // restarts each month, so the first number of a month ends in 00000001.
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc_refund_order_info");
        sequenceInfo.setSequenceRegex("TK[[${#dates.format(new java.util.Date(),'yyyyMM')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setMaxNo(99999999L);
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    /**
     * Loads a salesman by id through the org adapter; callers use the result without a null check.
     */
    private SalesmanDetailVO selectOrgUser(Long userId) {
        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(userId);
        return orgAdapter.selectOrgUser(salesmanDetailDTO);
    }


    /**
     * 创建退款审批流
     */
    private String createNewWorkFlow(RefundOrderDTO dto, LoginUserInfo userInfo, String dingDingDeptId) {
        // Builds the REFUND_ONLY approval form: order and refund fields with dictionary names, a
        // text summary of the refund capital lines, one row per full-refund payment, and an
        // uploaded Excel attachment. It then sends the form as JSON to OA and returns the id OA
        // gives back.
        OrderInfo orderInfo = orderInfoService.getById(dto.getOcOrderInfoId());
        String templateType = "REFUND_ONLY";
        Assert.isTrue(null != userInfo, "当前登陆人获取失败");
        ReturnOrderDingDingFromDTO dingDingFromDTO = new ReturnOrderDingDingFromDTO();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // The auto-pass flag is always the fixed 'no' text. Further down, currency, order type and
        // pay type codes are translated through the dictionary when present, and a null code
        // becomes an empty string.
        dingDingFromDTO.setIsAutoPass("否");
        dingDingFromDTO.setRefundReasonDesc(dto.getRefundReasonDesc());
        dingDingFromDTO.setRefundOrderNo(dto.getRefundOrderNo()); //售后申请单编号
        dingDingFromDTO.setOrderInfoDate(dateFormat.format(orderInfo.getOrderInfoDate())); //订单创建日期
        dingDingFromDTO.setTradeOrderNo(dto.getTradeOrderNo()); //订单编号
        dingDingFromDTO.setCusCustomerName(dto.getCusCustomerName()); //客户名称
        // 币种字典项替换
        dingDingFromDTO.setCurrencyName(ObjectUtil.isNotNull(dto.getCurrency()) ? mdmAdapter.selectDictValue(dto.getCurrency(), "currencyType") : "");
        // 订单类型字典项替换
        dingDingFromDTO.setOrderTypeStr(ObjectUtil.isNotNull(dto.getOrderType()) ? mdmAdapter.selectDictValue(dto.getOrderType().toString(), "ordType") : "");
        // 退款方式字典项替换
        dingDingFromDTO.setPayTypeName(ObjectUtil.isNotNull(dto.getPayType()) ? mdmAdapter.selectDictValue(String.valueOf(dto.getPayType()), "refundPayType") : "");
        dingDingFromDTO.setRefundPayMoney(BigDecimalUtils.getValue(dto.getRefundPayMoney())); //退款总金额
        dingDingFromDTO.setRefundPayMoneyDesc(BigDecimalUtils.getValue(dto.getRefundPayMoney()) + "（退现金金额：" + BigDecimalUtils.getValue(orderInfo.getReceivableMoney()) + "）");
        dingDingFromDTO.setRefundReasonType(dto.getRefundReason()); //退款原因
        dingDingFromDTO.setRefundExplain(dto.getRefundExplain()); //说明
        dingDingFromDTO.setMdmBelongCompany(orderInfo.getMdmBelongCompany()); //公司主体
        // A null isPc counts as false. The user mobile is set only for non-PC calls, and it is
        // cleared again below when the order is not an agency order, so it survives only for
        // non-PC agency orders.
        boolean bool = ObjectUtil.isNull(dto.getIsPc()) ? false : dto.getIsPc();
        if (!bool) {
            dingDingFromDTO.setUserMobile(userInfo.getPhoneNumber());
        }
        dingDingFromDTO.setLogisticsMoney(ObjectUtil.isNotNull(dto.getLogisticsMoney()) ? String.valueOf(BigDecimalUtils.getValue(dto.getLogisticsMoney())) : "0"); //含运费的金额(原单退款金额)


        // Capital rows get the return prefix on their description, and the paid payments add one
        // cash row holding their total. For example, a capital X of 20 plus payments of 50 and 30
        // give a line for X with 20 and a cash line with 80.
        List<OrderInfoCapital> capitalsList = ocOrderInfoCapitalService.queryByOrderId(dto.getOcOrderInfoId());
        List<OrderInfoCapitalVO> capitals = BeanConvertUtil.convertList(capitalsList, OrderInfoCapitalVO.class);
        if (CollUtil.isEmpty(capitals)) {
            capitals = new ArrayList<>();
        }
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
        capitals.forEach(capital -> {
            capital.setPayWayDesc("退" + capital.getPayWayDesc());
        });
        if (CollUtil.isNotEmpty(paymentInfoList)) {
            BigDecimal amount = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();
            capitalVO.setAmount(amount);
            capitalVO.setPayWayDesc("退现金金额");
            capitals.add(capitalVO);
        }


        StringBuilder stringBuilder = new StringBuilder();
        capitals.forEach(salesReturnCapitalDTO -> {
            String payWayDesc = salesReturnCapitalDTO.getPayWayDesc();
            BigDecimal returnAmount = salesReturnCapitalDTO.getAmount();
            // Rows with a null amount are skipped; each kept row is written as description, colon
            // and amount, followed by CRLF.
            if (ObjectUtil.isNull(returnAmount)) {
                return;
            }
            returnAmount = BigDecimalUtils.getValue(returnAmount);
            BigDecimal useIntegral = new BigDecimal(BigInteger.ZERO);
            // The integral note is added only for the row whose prefixed description is the
            // integral-deduction text and whose used integral is non-zero.
            if (StringUtils.equals("退积分抵扣", salesReturnCapitalDTO.getPayWayDesc())) {
                useIntegral = salesReturnCapitalDTO.getUseIntegral();
                useIntegral = (useIntegral == null) ? BigDecimal.ZERO : useIntegral;
            }
            String str = payWayDesc + ":" + returnAmount;
            stringBuilder.append(str);
            if (!BigDecimalUtils.equal(useIntegral, BigDecimal.ZERO)) {
                String msg = "(退积分：" + BigDecimalUtils.getValue(useIntegral) + ")";
                stringBuilder.append(msg);
            }
            stringBuilder.append("\r\n");
        });
        dingDingFromDTO.setReturnCapitalDetails(stringBuilder.toString());

        List<ReturnOrderPaymentsFormDTO> refundPayments = new ArrayList<>();
        //原支付方式
        List<OcRefundOrderPaymentInfo> list = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType
                (dto.getRefundOrderInfoId(), 1);
        // Each refund payment of type 1 is paired with its original payment to fill the form's
        // pre* columns and refund columns.
        for (OcRefundOrderPaymentInfo paymentInfo : list) {
            OrderInfoPaymentInfo orderInfoPayment = orderInfoPaymentInfoService.getById(paymentInfo.getOcOrderInfoPaymentInfoId());
            ReturnOrderPaymentsFormDTO paymentsForm = ReturnOrderPaymentsFormDTO.builder()
                    //原支付信息
                    .ocOrderInfoPaymentInfoId(orderInfoPayment.getId())
                    .prePayType(PaymentPayTypeEnum.getCodeByDesc(orderInfoPayment.getPayType()))
                    .preOfflineType(ObjectUtil.isNotNull(orderInfoPayment.getOfflineType()) ? OfflineTypeEnum.getDescByCode(orderInfoPayment.getOfflineType()) : "")
                    .prePayerName(orderInfoPayment.getPayerName()).prePayNo(orderInfoPayment.getPayNo()).prePayMoney(String.valueOf(orderInfoPayment.getPayMoney())).prePayTime(sdf.format(orderInfoPayment.getPayTime()))
                    .prePayAccount(orderInfoPayment.getPayAccount())
                    //退款单支付信息
                    .payType(PaymentPayTypeEnum.getCodeByDesc(paymentInfo.getPayType())).sourceRegisterCode(paymentInfo.getSourceRegisterCode())
                    .offlineType(ObjectUtil.isNotNull(paymentInfo.getOfflineType()) ? OfflineTypeEnum.getDescByCode(orderInfoPayment.getOfflineType()) : "")
                    .payerName(paymentInfo.getPayerName()).payMoney(String.valueOf(paymentInfo.getPayMoney()))
                    //退款账户信息
                    .bankName(paymentInfo.getBankName()).paymentAccount(paymentInfo.getPaymentAccount())
                    .mdmBelongCompany(orderInfo.getMdmBelongCompany())
                    .build();
            // Online refund rows (pay type 1) get a fixed pay-number text saying that nothing
            // needs to be filled in.
            if (paymentInfo.getPayType().equals(1)) {
                paymentsForm.setPayNo("无需填写");
            }
            refundPayments.add(paymentsForm);
        }
        dingDingFromDTO.setRefundPayments(refundPayments); //退款方式详情

        //上传审核附件信息
        String excelPath = this.uploadFile(userInfo.getUserName(), dingDingFromDTO); //生成Excel并上传
        // The attachment was generated and uploaded just before this line, so its url can go into
        // the form sent to OA.
        dingDingFromDTO.setExcelPath(excelPath); //审批单拼装ExcelPath
        //非代下单时不传手机号
        if (YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode().equals(dto.getIsAgencyOrder())) {
            dingDingFromDTO.setUserMobile(null);
        }
        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(dto.getOrgSalesmanId());
        // The salesman on the refund order supplies the phone number for the approval form.
        SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
        //业务员的电话
        dingDingFromDTO.setPhoneNumber(orgUser.getPhone());
        dingDingFromDTO.setDingDingDeptId(dingDingDeptId);
        String formJson = JSON.toJSONString(dingDingFromDTO);
        return oaAdapter.createOaProcessConfig(formJson, templateType);
    }

    private String uploadFile(String userName, ReturnOrderDingDingFromDTO dingDingFromDTO) {
        // The local path is the upload directory plus a millisecond timestamp. The file is
        // uploaded to 'oc/' under the user name's initials joined by '-', as produced by
        // PinyinUtil.getFirstLetter.
        String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
        this.generateExcelFile(filePath, dingDingFromDTO);
        return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(userName, "-"));
    }

    /**
     * 生成审批附件Excel：售后申请单详情及退款方式
     */
    private void generateExcelFile(String filePath, ReturnOrderDingDingFromDTO dingDingFromDTO) {
        // Fills the audit template: the template file is downloaded to filePath and then
        // overwritten by the filled workbook. Template errors are only logged, so uploadFile still
        // uploads whatever is at that path.
        List<ReturnOrderPaymentsFormDTO> list = dingDingFromDTO.getRefundPayments();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("refundOrderNo", dingDingFromDTO.getRefundOrderNo());
        map.put("orderInfoDate", dingDingFromDTO.getOrderInfoDate()); //订单创建日期
        map.put("tradeOrderNo", dingDingFromDTO.getTradeOrderNo());
        map.put("cusCustomerName", dingDingFromDTO.getCusCustomerName());
        map.put("currencyName", dingDingFromDTO.getCurrencyName());
        map.put("refundReasonName", dingDingFromDTO.getRefundReasonDesc()); //退款原因
        map.put("refundPayMoney", dingDingFromDTO.getRefundPayMoney());
        map.put("refundExplain", dingDingFromDTO.getRefundExplain());
        map.put("payTypeName", dingDingFromDTO.getPayTypeName()); //退款方式
        map.put("orderTypeStr", dingDingFromDTO.getOrderTypeStr());
        map.put("logisticsMoney", "（含运费：￥" + dingDingFromDTO.getLogisticsMoney() + "）"); //含运费的金额(原单退款金额)
        map.put("mdmBelongCompany", dingDingFromDTO.getMdmBelongCompany());
        map.put("returnCapitalDetails", dingDingFromDTO.getReturnCapitalDetails());
        List<Map<String, String>> refundPaymentsMap = new ArrayList<Map<String, String>>();
        for (ReturnOrderPaymentsFormDTO paymentInfo : list) {
            OrderInfoPaymentInfo orderInfoPayment = orderInfoPaymentInfoService.getById(paymentInfo.getOcOrderInfoPaymentInfoId());
            Map<String, String> paymentsMap = new HashMap<String, String>();
            paymentsMap.put("sourceRegisterCode", paymentInfo.getSourceRegisterCode());
            //原支付信息

            paymentsMap.put("prePayType", PaymentPayTypeEnum.getCodeByDesc(orderInfoPayment.getPayType()));
            //原支付方式为微信或支付宝
            if (orderInfoPayment.getPayType().equals(PayTypeEnums.WX_PAY.getCode()) || orderInfoPayment.getPayType().equals(PayTypeEnums.ALI_PAY.getCode())) {
                // For WX_PAY or ALI_PAY originals, the offline-type description is looked up with
                // the pay type code; other originals use their offline type.
                paymentsMap.put("preOfflineType", OfflineTypeEnum.getDescByCode(orderInfoPayment.getPayType()));
            } else {
                //原支付信息
                paymentsMap.put("preOfflineType", OfflineTypeEnum.getDescByCode(orderInfoPayment.getOfflineType()));
            }

            paymentsMap.put("prePayerName", orderInfoPayment.getPayerName());
            paymentsMap.put("prePayAccount", orderInfoPayment.getPayAccount());
            paymentsMap.put("prePayNo", orderInfoPayment.getPayNo());
            paymentsMap.put("prePayMoney", String.valueOf(orderInfoPayment.getPayMoney()));
            paymentsMap.put("prePayTime", sdf.format(orderInfoPayment.getPayTime()));
            //退款单支付信息
            paymentsMap.put("payType", paymentInfo.getPayType());
            paymentsMap.put("offlineType", paymentInfo.getOfflineType());
            paymentsMap.put("payerName", paymentInfo.getPayerName());
            paymentsMap.put("payNo", paymentInfo.getPayNo());
            paymentsMap.put("payMoney", String.valueOf(paymentInfo.getPayMoney()));
            // An absent bank name or account becomes an empty string, so the template gets a value
            // for every key.
            if (ObjectUtil.isNotEmpty(paymentInfo.getBankName())) {
                paymentsMap.put("bankName", paymentInfo.getBankName());
            } else {
                paymentsMap.put("bankName", "");
            }
            if (ObjectUtil.isNotEmpty(paymentInfo.getPaymentAccount())) {
                paymentsMap.put("paymentAccount", paymentInfo.getPaymentAccount());
            } else {
                paymentsMap.put("paymentAccount", "");
            }
            refundPaymentsMap.add(paymentsMap);
        }
        map.put("refundPayments", refundPaymentsMap);
        try {
            //附件上传模板
            String sourceFileName = ocConfig.getRefundOrderAuditTemplateFile();
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook book = ExcelExportUtil.exportExcel(params, map);
            FileOutputStream fos = new FileOutputStream(filePath);
            book.write(fos);
            fos.close();
        } catch (Exception e) {
            log.error("OA提交生成订单商品Excel表格出错", e);
        }
    }


    /**
     * 取消售后申请订单
     */
    public void cancelAfterSales(long refundOrderInfoId) {
        // 状态为待提交，订单可以取消
        OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.findById(refundOrderInfoId);
        // Only a waiting-for-submit refund can be cancelled. It becomes cancelled, its full-refund
        // payments are soft-deleted with isDelete 1, and the sales order's after-sales status is
        // set to null.
        Assert.isTrue(refundOrderInfo.getStatus().equals(RefundStatusEnum.WAIT_SUBMIT.getCode()), "只有待提交的退款单才能进行取消售后");

        refundOrderInfo.setStatus(RefundStatusEnum.HAS_CANCELLED.getCode());
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderInfo);
        refundOrderInfoService.saveOrUpdate(refundOrderInfo);

        //查询退款单-退款支付方式表数据
        List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType
                (refundOrderInfoId, RefundPaymentTypeEnum.FULL_REFUND.getCode());
        for (OcRefundOrderPaymentInfo orderRefundPayment : orderRefundPaymentList) {
            orderRefundPayment.setIsDelete(1);
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(orderRefundPayment);
        }
        refundOrderPaymentInfoService.saveOrUpdateBatch(orderRefundPaymentList);

        //将订单表标记为无售后
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        // The explicit set in the update wrapper writes the null after-sales status and the update
        // audit fields for this order id only.
        orderInfoService.update(Wrappers.<OrderInfo>lambdaUpdate()
                .set(OrderInfo::getUpdateUserId, userInfo.getUserId())
                .set(OrderInfo::getUpdateUserName, userInfo.getName())
                .set(OrderInfo::getUpdateTime, new Date())
                .set(OrderInfo::getAfterSalesStatus, null)
                .eq(OrderInfo::getId, refundOrderInfo.getOcOrderInfoId()));
    }

    /**
     * 线上退款
     *
     * @param refundOrderInfoId 退款单Id
     */
    public void onlineRefund(long refundOrderInfoId) {
        // getOne with false returns the first matching full-refund payment instead of throwing
        // when several rows match.
        OcRefundOrderPaymentInfo refundPayment = refundOrderPaymentInfoService.getOne(new QueryWrapper<OcRefundOrderPaymentInfo>()
                                     .lambda()
                                     .eq(OcRefundOrderPaymentInfo::getBusinessId, refundOrderInfoId)
                                     .eq(OcRefundOrderPaymentInfo::getRefundPaymentType, RefundPaymentTypeEnum.FULL_REFUND.getCode()),
                             false);
        // 查询订单支付记录
        OrderInfoPaymentInfo orderPayment = orderInfoPaymentInfoService.getById(refundPayment.getOcOrderInfoPaymentInfoId());
        // The order's successful platform payment supplies the platform type and the payment data
        // for the refund request.
        OcPaymentInfo ocPaymentInfo = ocPaymentInfoService.findPaySuccessByOcOrderInfoId(orderPayment.getOcOrderInfoId());
        OrderInfo orderInfo = orderInfoService.getById(orderPayment.getOcOrderInfoId());
        // 调用线上退款接口
        RefundDTO refundDTO = salesReturnRefundBiz.getRefundDTO(refundPayment, orderPayment, ocPaymentInfo, orderInfo.getPsStoreId());
        ApiResponse<RefundResultVO> apiResponse = ticAdapter.onlineReturnRefund(refundDTO);
        //保存操作日志
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setIdName(String.valueOf(refundOrderInfoId));
        logDTO.setBizType("1");
        // A failed call is logged and the refund payment is saved as FAIL; the assertion then
        // throws with the response description.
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
            // For platform TWO, status '0000' means the refund was accepted: the payment becomes
            // PAYING, with the refund id as pay number and the current time. Any other status
            // fails like an unsuccessful call. On other platforms, dealRefundData updates the
            // payment from the result.
            if (StringUtils.equals("0000", content.getStatus())) {
                baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundPayment);
                refundPayment.setPayTime(DateUtil.date());
                refundPayment.setPayNo(content.getRefundId());
                refundPayment.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
            } else {
                logDTO.setValue("线上退款接口调用失败");
                orderLogApi.saveLog(logDTO);
                refundPayment.setStatus(OrderPaymentInfoStatusEnum.FAIL.getCode());
                refundOrderPaymentInfoService.updateById(refundPayment);
                Assert.isTrue(false, apiResponse.getDesc());
            }
        }else {
            salesReturnRefundBiz.dealRefundData(refundPayment, content, ocPaymentInfo);
        }
        logDTO.setValue("线上退款接口调用成功");
        orderLogApi.saveLog(logDTO);
        // 查询结果是支付成功
        if (OrderPaymentInfoStatusEnum.PAID.getCode().equals(refundPayment.getStatus())) {
            // PAID maps to refunded and PAYING to refunding; any other payment status leaves the
            // update's status null.
            updateRefundOrder.setStatus(SalesReturnRefundStatusConstants.REFUNDED);
        } else if (OrderPaymentInfoStatusEnum.PAYING.getCode().equals(refundPayment.getStatus())) {
            updateRefundOrder.setStatus(SalesReturnRefundStatusConstants.REFUNDING);
        }
        refundOrderInfoService.upateOnlineRefund(refundPayment, updateRefundOrder);
    }

    public void queryPayment() {
        // Delegates the polling of pending refund payment results.
        refundOrderPaymentInfoBiz.queryPaymentResult();
    }

    /**
     * Returns every refund order of the sales order, whatever its status.
     */
    public List<OcRefundOrderInfo> selectRefundOrderInfoList(Long orderInfoId){
        return refundOrderInfoService.list(new QueryWrapper<OcRefundOrderInfo>().lambda()
                .eq(OcRefundOrderInfo::getOcOrderInfoId, orderInfoId));
    }

    // 粘贴分割
    public void queryParamSplit(QueryRefundOrderDTO dto){
        // Each pasted text field is split on newlines first: more than one line fills the
        // exact-match array; otherwise the text is split on spaces into the like array. 'A',
        // newline, 'B' gives exact A and B; 'A B' gives like A and B; 'A' followed by one newline
        // gives like with that whole text, because trailing empty parts are dropped.
        if (StringUtils.isNotBlank(dto.getRefundOrderNo())) {
            String[] customerNames = dto.getRefundOrderNo().split("\n");
            if (customerNames.length > 1) {
                dto.setRefundOrderNoEq(customerNames);
            } else {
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
        if (StringUtils.isNotBlank(dto.getRefundExplain())) {
            String[] refundExplain = dto.getRefundExplain().split("\n");
            if (refundExplain.length > 1) {
                // Refund explanations go into lists instead of arrays, using the same split rule.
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
        // Records not in checking status become errors. The rest are grouped by OA id: each OA
        // workflow is terminated once, and every refund order in it is reset to waiting-for-audit
        // and unchecked. One try covers all groups, so any exception marks every collected record
        // as failed, including records already reset.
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
            Map<String, List<OcRefundOrderInfo>> groups = list.stream().collect(Collectors.groupingBy(OcRefundOrderInfo::getOaId));
            for (Map.Entry<String, List<OcRefundOrderInfo>> refundOrders : groups.entrySet()) {
            //获取当前登录人信息
            LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
            //终止OA审批流程
            oaAdapter.terminateWorkFlow(refundOrders.getKey(), JSON.toJSONString(user));
            //执行取消审批
            List<OcRefundOrderInfo> value = refundOrders.getValue();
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
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    /**
     * 查询订单退款支付方式信息
     * @param orderInfoId 订单ID
     */
    public RefundOrderPaymentVO queryOrderRefundPayment(Long orderInfoId) {
        // Summarizes the refund money for an order: capital rows with the return prefix, plus one
        // cash row with pay way code 9999 holding the sum of paid payments. refundPayMoney is the
        // order's payMoney, and an absent order fails the assertion.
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
        if(CollUtil.isEmpty(capitals)){
            capitals = new ArrayList<>();
        }
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService
                .selectPaymentInfoList(orderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
        //支付方式描述前加“退”
        capitals.forEach(capital -> capital.setPayWayDesc("退" + capital.getPayWayDesc()));
        if(CollUtil.isNotEmpty(paymentInfoList)) {
            BigDecimal amount = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();
            capitalVO.setPayWay("9999");
            capitalVO.setPayWayDesc("退现金金额");
            capitalVO.setAmount(amount);
            capitals.add(capitalVO);
        }
        vo.setOrderTotalMoney(orderInfo.getOrderTotalMoney());
        vo.setRefundPayMoney(orderInfo.getPayMoney());
        vo.setCapitals(capitals);
        vo.setPayType(orderInfo.getPayType());
        return vo;
    }

    public void updateSalesman(RefundOrderDTO dto) {
        // Rejected when checkStatus equals 2. Otherwise the new salesman is validated against the
        // customer and the order's items and gifts before the refund order takes over the
        // salesman's id, department and codes.
        OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.findById(dto.getRefundOrderInfoId());
        Assert.isTrue(ObjectUtil.notEqual(refundOrderInfo.getCheckStatus(),2), "退款审核状态：审核中。不能修改业务员");
        //校验
        List<OrderInfoItems> orderInfoItems = orderInfoItemsBiz.selectOrderInfoItemsByOrderId(refundOrderInfo.getOcOrderInfoId());
        List<OrderInfoItemsGift> orderInfoItemsGifts = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(refundOrderInfo.getOcOrderInfoId());
        List<SalesReturnGoods> salesReturnGoodsDTOList = BeanConvertUtil.convertList(orderInfoItems, SalesReturnGoods.class);
        List<SalesReturnGiftDTO> salesReturnGiftDTOList = BeanConvertUtil.convertList(orderInfoItemsGifts, SalesReturnGiftDTO.class);

        salesReturnBiz.checkCustomerSalesmanRelation(refundOrderInfo.getCusCustomerId(), dto.getOrgSalesmanId(), salesReturnGoodsDTOList, salesReturnGiftDTOList);
        SalesmanDetailVO orgUser = this.selectOrgUser(dto.getOrgSalesmanId());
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

    /**
     * Updates the given entity by id, with no status checks.
     */
    public void updateOcRefundOrderInfo(OcRefundOrderInfo ocRefundOrderInfo) {
        refundOrderInfoService.updateById(ocRefundOrderInfo);
    }

    /**
     *
     * 方法功能描述: 仅退款发货前批量审批
     *
     * @param dto 入参
     * @return ApiResponse
     */
    public ApiResponse<BasicsBatchVO> batchSubmitAudit(BatchOperationRefundOrderInfoDTO dto) {
        // Batch submit for approval. Batch numbers, when given, are resolved to ids that replace
        // any ids sent. Records are grouped by customer name, and each record gets full-refund
        // payments if it has none. Virtual refunds become waiting-for-refund, valid REFUND-type
        // records are queued, and other refund types become waiting-for-on-account. Each
        // customer's queue goes to OA as one merged submission.
        if (log.isDebugEnabled()){
            log.debug("仅退款发货前批量审批的入参:{}", JSON.toJSONString(dto));
        }
        // At least one of the two lists must be non-empty.
        if (CollUtil.isEmpty(dto.getBatchNoList()) && CollUtil.isEmpty(dto.getRefundOrderInfoIds())) {
            throw new IllegalArgumentException("批次号集合或退款id集合不能为空");
        }
        if (CollUtil.isNotEmpty(dto.getBatchNoList())){
            List<OcRefundOrderInfo> refundOrderInfoList = refundOrderInfoService.selectByBatchNoList(dto.getBatchNoList());
            List<Long> ids = refundOrderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            dto.setRefundOrderInfoIds(ids);
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        List<OcRefundOrderInfo> list = refundOrderInfoService.listByIds(dto.getRefundOrderInfoIds());
        //按客户名称分组
        Map<String, List<OcRefundOrderInfo>> listMap = list.stream().collect(Collectors.groupingBy(OcRefundOrderInfo::getCusCustomerName));
        // The login user is read once and shared by every customer group's OA submission.
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        listMap.forEach((customerName, ocRefundOrderInfoList) -> {
            List<OcRefundOrderInfo> refundOrderInfoList1 = new ArrayList<>();
            // 支付信息
            for (OcRefundOrderInfo refundOrderInfo : ocRefundOrderInfoList) {
                List<OcRefundOrderPaymentInfo> orderInfoPaymentList =  new ArrayList<>();
                List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(),RefundPaymentTypeEnum.FULL_REFUND.getCode());
                if (CollUtil.isEmpty(orderRefundPaymentList)){
                    List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                    if (CollUtil.isNotEmpty(payList)){
                        //验证是否包含抵扣流水
                        boolean anyMatch = payList.stream().anyMatch(pay -> pay.getOfflineType().equals(OfflineTypeEnum.PAYMENT_OF_DEDUCTION.getCode()));
                        // A deduction payment forces refund type REFUND, which is saved before the
                        // type is checked below.
                        if (anyMatch){
                            refundOrderInfo.setRefundType(RefundTypeEnum.REFUND.getCode());
                            refundOrderInfoService.saveOrUpdateRefundOrder(refundOrderInfo);
                        }
                        for (OrderInfoPaymentInfo orderInfoPayment : payList) {
                            OcRefundOrderPaymentInfo refundOrderPaymentInfo =  new OcRefundOrderPaymentInfo();
                            refundOrderPaymentInfo.setOcOrderInfoPaymentInfoId(orderInfoPayment.getId());
                            refundOrderPaymentInfo.setBusinessId(refundOrderInfo.getId());
                            refundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeEnum.FULL_REFUND.getCode());
                            refundOrderPaymentInfo.setPayCode(refundOrderPaymentInfoBiz.getPayCode());
                            //生成新的id
                            refundOrderPaymentInfo.setId(idSequence.generateId("mall_oc_refund_order_payment_info"));
                            refundOrderPaymentInfo.setSourceRegisterCode(orderInfoPayment.getFcFrRegisterCode());
                            refundOrderPaymentInfo.setPaymentAccount(orderInfoPayment.getPayAccount());
                            refundOrderPaymentInfo.setPayType(orderInfoPayment.getPayType());
                            refundOrderPaymentInfo.setOfflineType(orderInfoPayment.getOfflineType());
                            refundOrderPaymentInfo.setPayMoney(orderInfoPayment.getPayMoney());
                            refundOrderPaymentInfo.setCurrency(orderInfoPayment.getCurrency());
                            refundOrderPaymentInfo.setPayAccount(orderInfoPayment.getReceiveAccount());
                            refundOrderPaymentInfo.setPayerName(orderInfoPayment.getPayerName());
                            refundOrderPaymentInfo.setPayBank(orderInfoPayment.getReceiveBank());
                            refundOrderPaymentInfo.setBankName(orderInfoPayment.getPayBank());
                            baseDaoInitialService.initialInsertBaseDaoSystemValue(refundOrderPaymentInfo);
                            orderInfoPaymentList.add(refundOrderPaymentInfo);
                        }
                    }
                }
                if (CollUtil.isNotEmpty(orderInfoPaymentList)){
                    refundOrderPaymentInfoService.saveOrUpdateBatch(orderInfoPaymentList);
                }
                //判断是否是虚拟退款，是直接 改状态 审核通过
                if ("虚拟退款".equals(refundOrderInfo.getRefundReasonDesc())){
                    // Virtual refunds skip OA: a copy marked waiting-for-refund and checked is
                    // saved and logged, and the record is not counted as an error.
                    OcRefundOrderInfo updateRefundOrder = new OcRefundOrderInfo();
                    BeanConvertUtil.copyProperties(refundOrderInfo, updateRefundOrder);
                    updateRefundOrder.setStatus(RefundStatusEnum.WAIT_REFUND.getCode());
                    updateRefundOrder.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
                    refundOrderInfoService.updateById(updateRefundOrder);
                    refundOrderInfoTransactionBiz.recordLog(refundOrderInfo.getId(), "批量提交审批【虚拟退款】");
                    continue;
                }
                if (refundOrderInfo.getRefundType().equals(RefundTypeEnum.REFUND.getCode())) {
                    // REFUND-type records are queued only when the status is waiting-for-audit or
                    // AUDIT_REFUND and the check status is unchecked or REJECT; all others are
                    // recorded as errors.
                    if (
                            !(refundOrderInfo.getStatus().equals(RefundStatusEnum.WAIT_AUDIT.getCode())
                            || refundOrderInfo.getStatus().equals(RefundStatusEnum.AUDIT_REFUND.getCode()))
                                    || !(
                                            refundOrderInfo.getCheckStatus().equals(SalesReturnCheckStatusConstants.UNCHECK)
                                            || refundOrderInfo.getCheckStatus().equals(SalesReturnCheckStatusConstants.REJECT)
                                    )) {
                        suppErrorMessage(errorIds, errorMessageList, refundOrderInfo.getId(), refundOrderInfo.getRefundOrderNo(), "退款单状态不正确");
                        continue;
                    }
                    refundOrderInfoList1.add(refundOrderInfo);

                } else {
                    OcRefundOrderInfo updateRefundOrder = new OcRefundOrderInfo();
                    BeanConvertUtil.copyProperties(refundOrderInfo, updateRefundOrder);
                    updateRefundOrder.setStatus(RefundStatusEnum.WAIT_ON_ACCOUNT.getCode());
                    updateRefundOrder.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateRefundOrder);
                    refundOrderInfoService.saveOrUpdate(updateRefundOrder);
                }
            }

            if (CollUtil.isNotEmpty(refundOrderInfoList1)) {
                try {
                    // One OA submission per customer. A failure marks every queued record of that
                    // customer as failed, while records already switched to other statuses stay
                    // switched.
                    mergeSubmitOa(refundOrderInfoList1, userInfo, customerName, null);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()){
                        log.error("仅退款批量提交OA失败,失败原因："+e.getMessage());
                    }
                    for (OcRefundOrderInfo refundOrderInfo : refundOrderInfoList1) {
                        suppErrorMessage(errorIds, errorMessageList, refundOrderInfo.getId(), refundOrderInfo.getRefundOrderNo(), e.getMessage());
                    }
                }
            }
        });
        BasicsBatchVO batchVO = new BasicsBatchVO(errorIds,errorMessageList);
        // Totals are based on the resolved id list, so an id with no stored refund order produces
        // no error and counts as a success.
        batchVO.setTotal(dto.getRefundOrderInfoIds().size());
        batchVO.setErrorTotal(errorIds.size());
        batchVO.setSuccessTotal(batchVO.getTotal() - batchVO.getErrorTotal());
        batchVO.setIsBatch(true);
        basicsBatchVO.setIsBatch(true);

        return ApiResponse.success(batchVO);
    }

    /**
     * Builds one batch approval form for a customer. It sums order totals and refund money and
     * adds one detail row per full-refund payment, or a single row without payment columns for a
     * record without payments. It then creates the Excel file and has the transaction service save
     * the approval with refundType.
     */
    public void mergeSubmitOa(List<OcRefundOrderInfo> refundOrderInfoList, LoginUserInfo userInfo, String customerName, Integer refundType) {

        BatchReturnOrderFromDTO componentForm = new BatchReturnOrderFromDTO();
        componentForm.setCusCustomerName(customerName);
        componentForm.setAfterSalesType("仅退款（发货前）");
        componentForm.setUserName(userInfo.getName());

        // The order total sums every record; the refund money sums payment payMoney and stays
        // '0.00' when no record has payments.
        BigDecimal orderTotalMoney = refundOrderInfoList.stream().map(OcRefundOrderInfo::getOrderTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal refundPayMoney = BigDecimal.ZERO;

        componentForm.setOrderTotalMoney(String.valueOf(BigDecimalUtils.getValue(orderTotalMoney, "2")));
        componentForm.setRefundPayMoney("0.00");

        List<ReturnCapitalDetails> returnCapitalDetails = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (OcRefundOrderInfo refundOrderInfo : refundOrderInfoList) {
            OrderInfo orderInfo = orderInfoService.getById(refundOrderInfo.getOcOrderInfoId());
            List<OcRefundOrderPaymentInfo> refundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
            if (CollUtil.isNotEmpty(refundPaymentList)) {
                BigDecimal sumPays = refundPaymentList.stream().map(OcRefundOrderPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                refundPayMoney = refundPayMoney.add(sumPays);
                componentForm.setRefundPayMoney(String.valueOf(BigDecimalUtils.getValue(refundPayMoney, "2")));

                for (OcRefundOrderPaymentInfo refundPayment : refundPaymentList) {
                    ReturnCapitalDetails capitalDetail = new ReturnCapitalDetails();
                    // Online-paid refund orders get the fixed no-entry text as refund pay number;
                    // the others leave it blank to be filled in later.
                    if (ObjectUtil.equal(PayTypeConstants.ONLINE_PAY, refundOrderInfo.getPayType())) {
                        capitalDetail.setRefundPayNo("无需填写");
                    } else {
                        capitalDetail.setRefundPayNo("");
                    }
                    capitalDetail.setBatchCode(refundOrderInfo.getBatchNo());
                    capitalDetail.setMdmBelongCompany(refundOrderInfo.getMdmBelongCompany());
                    capitalDetail.setRefundOrderNo(refundOrderInfo.getRefundOrderNo());
                    capitalDetail.setOrderNo(refundOrderInfo.getTradeOrderNo());
                    capitalDetail.setOrderType(mdmAdapter.selectDictValue(orderInfo.getOrderType().toString(), "ordType"));
                    capitalDetail.setOrderCustomerName(refundOrderInfo.getCusCustomerName());
                    capitalDetail.setCurrency(ObjectUtil.isNotNull(refundOrderInfo.getCurrency()) ? mdmAdapter.selectDictValue(refundOrderInfo.getCurrency(), "currencyType") : "");
                    capitalDetail.setReturnReason(refundOrderInfo.getRefundReasonDesc());
                    capitalDetail.setRefundExplain(refundOrderInfo.getRefundExplain());

                    String currencySign;
                    // Currency 2 is shown with '$', 3 with 'HK$', and anything else with '￥'. The
                    // total text puts the logistics amount after the total, in parentheses.
                    if (ObjectUtil.equals(refundOrderInfo.getCurrency(), 2)) {
                        currencySign = "$";
                    } else if (ObjectUtil.equals(refundOrderInfo.getCurrency(), 3)) {
                        currencySign = "HK$";
                    } else {
                        currencySign = "￥";
                    }

                    String orderTotalMoneyStr = currencySign + BigDecimalUtils.getValue(refundOrderInfo.getOrderTotalMoney(), "2") + "（含运费：" + currencySign + BigDecimalUtils.getValue(refundOrderInfo.getLogisticsMoney(), "2") + "）";
                    capitalDetail.setOrderTotalMoney(orderTotalMoneyStr);

                    List<OrderInfoCapital> capitalsList = ocOrderInfoCapitalService.queryByOrderId(refundOrderInfo.getOcOrderInfoId());
                    List<OrderInfoCapitalVO> capitals = BeanConvertUtil.convertList(capitalsList, OrderInfoCapitalVO.class);

                    if (CollUtil.isEmpty(capitals)) {
                        capitals = new ArrayList<>();
                    }
                    // 查询已支付的支付信息
                    List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                    // 在[支付方式]前加上“退”字
                    capitals.forEach(capital -> capital.setPayWayDesc("退" + capital.getPayWayDesc()));

                    if (CollUtil.isNotEmpty(paymentInfoList)) {
                        // 退款金额，为支付金额累加
                        BigDecimal amount = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                        OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();
                        capitalVO.setAmount(amount);
                        capitalVO.setPayWayDesc("退现金金额");
                        capitals.add(capitalVO);
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    // Same capital-summary text as in createNewWorkFlow: one description:amount
                    // line per row with a non-null amount, an integral note on a non-zero
                    // integral-deduction row, and CRLF after each line.
                    capitals.forEach(salesReturnCapitalDTO -> {
                        String payWayDesc = salesReturnCapitalDTO.getPayWayDesc();
                        BigDecimal returnAmount = salesReturnCapitalDTO.getAmount();
                        if (ObjectUtil.isNull(returnAmount)) {
                            return;
                        }
                        returnAmount = BigDecimalUtils.getValue(returnAmount);
                        // 积分扣减时，展示退积分信息
                        BigDecimal useIntegral = new BigDecimal(BigInteger.ZERO);
                        if (StringUtils.equals("退积分抵扣", salesReturnCapitalDTO.getPayWayDesc())) {
                            useIntegral = salesReturnCapitalDTO.getUseIntegral();
                            useIntegral = useIntegral == null ? BigDecimal.ZERO : useIntegral;
                        }
                        String str = payWayDesc + ":" + returnAmount;
                        stringBuilder.append(str);
                        if (!BigDecimalUtils.equal(useIntegral, BigDecimal.ZERO)) {
                            String msg = "(退积分：" + BigDecimalUtils.getValue(useIntegral) + ")";
                            stringBuilder.append(msg);
                        }
                        stringBuilder.append("\r\n");
                    });
                    capitalDetail.setCapitalDetail(stringBuilder.toString());

                    capitalDetail.setPayType(ObjectUtil.isNotNull(refundPayment.getPayType()) ? mdmAdapter.selectDictValue(String.valueOf(refundPayment.getPayType()), "refundPayType") : "");
                    capitalDetail.setOfflineType(OfflineTypeEnum.getDescByCode(refundPayment.getOfflineType()));
                    capitalDetail.setPayerName(refundPayment.getPayerName());
                    capitalDetail.setPaymentAccount(refundPayment.getPaymentAccount());
                    capitalDetail.setBank(refundPayment.getBankName());
                    capitalDetail.setRefundPayMoney(String.valueOf(BigDecimalUtils.getValue(refundPayment.getPayMoney(), "2")));
                    // The original payment columns come from the payment this refund row was
                    // copied from.
                    OrderInfoPaymentInfo orderInfoPayment = orderInfoPaymentInfoService.getById(refundPayment.getOcOrderInfoPaymentInfoId());
                    capitalDetail.setFrRegisterCode(orderInfoPayment.getFcFrRegisterCode());
                    capitalDetail.setOriginalPayType(PaymentPayTypeEnum.getCodeByDesc(orderInfoPayment.getPayType()));
                    capitalDetail.setOriginalOfflineType(OfflineTypeEnum.getDescByCode(orderInfoPayment.getOfflineType()));
                    capitalDetail.setOriginalPayerName(orderInfoPayment.getPayerName());
                    capitalDetail.setOriginalPaymentAccount(orderInfoPayment.getPayAccount());

                    capitalDetail.setPayNo(orderInfoPayment.getPayNo());
                    capitalDetail.setPayMoney(String.valueOf(BigDecimalUtils.getValue(orderInfoPayment.getPayMoney(), "2")));
                    capitalDetail.setPayTime(sdf.format(orderInfoPayment.getPayTime()));

                    returnCapitalDetails.add(capitalDetail);
                }

            } else {
                // A record without refund payments still gets one detail row with order, currency
                // and capital summary, but without payment columns.
                ReturnCapitalDetails capitalDetail = new ReturnCapitalDetails();
                capitalDetail.setRefundOrderNo(refundOrderInfo.getRefundOrderNo());
                capitalDetail.setOrderNo(refundOrderInfo.getTradeOrderNo());
                capitalDetail.setOrderType(mdmAdapter.selectDictValue(orderInfo.getOrderType().toString(), "ordType"));
                capitalDetail.setOrderCustomerName(refundOrderInfo.getCusCustomerName());
                capitalDetail.setCurrency(ObjectUtil.isNotNull(refundOrderInfo.getCurrency()) ? mdmAdapter.selectDictValue(refundOrderInfo.getCurrency(), "currencyType") : "");
                capitalDetail.setReturnReason(refundOrderInfo.getRefundReasonDesc());
                capitalDetail.setRefundExplain(refundOrderInfo.getRefundExplain());

                String currencySign;
                if (ObjectUtil.equals(refundOrderInfo.getCurrency(), 2)) {
                    currencySign = "$";
                } else if (ObjectUtil.equals(refundOrderInfo.getCurrency(), 3)) {
                    currencySign = "HK$";
                } else {
                    currencySign = "￥";
                }

                String orderTotalMoneyStr = currencySign + BigDecimalUtils.getValue(refundOrderInfo.getOrderTotalMoney(), "2") + "（含运费：" + currencySign + BigDecimalUtils.getValue(refundOrderInfo.getLogisticsMoney(), "2") + "）";
                capitalDetail.setOrderTotalMoney(orderTotalMoneyStr);

                List<OrderInfoCapital> capitalsList = ocOrderInfoCapitalService.queryByOrderId(refundOrderInfo.getOcOrderInfoId());
                List<OrderInfoCapitalVO> capitals = BeanConvertUtil.convertList(capitalsList, OrderInfoCapitalVO.class);

                if (CollUtil.isEmpty(capitals)) {
                    capitals = new ArrayList<>();
                }
                // 查询已支付的支付信息
                List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                // 在[支付方式]前加上“退”字
                capitals.forEach(capital -> capital.setPayWayDesc("退" + capital.getPayWayDesc()));

                if (CollUtil.isNotEmpty(paymentInfoList)) {
                    // 退款金额，为支付金额累加
                    BigDecimal amount = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                    OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();
                    capitalVO.setAmount(amount);
                    capitalVO.setPayWayDesc("退现金金额");
                    capitals.add(capitalVO);
                }
                StringBuilder stringBuilder = new StringBuilder();
                capitals.forEach(salesReturnCapitalDTO -> {
                    String payWayDesc = salesReturnCapitalDTO.getPayWayDesc();
                    BigDecimal returnAmount = salesReturnCapitalDTO.getAmount();
                    if (ObjectUtil.isNull(returnAmount)) {
                        return;
                    }
                    returnAmount = BigDecimalUtils.getValue(returnAmount);
                    // 积分扣减时，展示退积分信息
                    BigDecimal useIntegral = new BigDecimal(BigInteger.ZERO);
                    if (StringUtils.equals("退积分抵扣", salesReturnCapitalDTO.getPayWayDesc())) {
                        useIntegral = salesReturnCapitalDTO.getUseIntegral();
                        useIntegral = useIntegral == null ? BigDecimal.ZERO : useIntegral;
                    }
                    String str = payWayDesc + ":" + returnAmount;
                    stringBuilder.append(str);
                    if (!BigDecimalUtils.equal(useIntegral, BigDecimal.ZERO)) {
                        String msg = "(退积分：" + BigDecimalUtils.getValue(useIntegral) + ")";
                        stringBuilder.append(msg);
                    }
                    stringBuilder.append("\r\n");
                });
                capitalDetail.setCapitalDetail(stringBuilder.toString());
                returnCapitalDetails.add(capitalDetail);
            }
        }

        componentForm.setReturnCapitalDetails(returnCapitalDetails);
        // The sums are passed as BigDecimal and written into the template as plain text.
        String excelPath = createBatchReturnExcelV2(componentForm, orderTotalMoney, refundPayMoney);
        componentForm.setExcelPath(excelPath);
        //保存审批单
        refundOrderInfoTransactionBiz.createBatchReturnOaTemplateV2(componentForm, refundOrderInfoList, refundType);
    }

    private String createBatchReturnExcelV2(BatchReturnOrderFromDTO componentForm, BigDecimal orderTotalMoneySum, BigDecimal refundPayMoneySum) {
        // 生成excel
        String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";

        // Fills the batch template from the form, converting every detail row to a string map. A
        // conversion failure throws, while template or write errors are only logged. The result is
        // uploaded under 'mall-oc/'.
        Map<String, Object> map = new HashMap<>();
        map.put("cusCustomerName", componentForm.getCusCustomerName());
        map.put("afterSalesType", componentForm.getAfterSalesType());
        map.put("userName", componentForm.getUserName());
        map.put("orderTotalMoney", componentForm.getOrderTotalMoney());
        map.put("refundPayMoney", componentForm.getRefundPayMoney());
        map.put("excelPath", componentForm.getExcelPath());

        List<ReturnCapitalDetails> list = componentForm.getReturnCapitalDetails();
        map.put("orderTotalMoneySum", String.valueOf(orderTotalMoneySum.toString()));
        map.put("refundPayMoneySum", String.valueOf(refundPayMoneySum.toString()));

        List<Map<String, String>> returnCapitalDetailsMap = new ArrayList<>();
        for (ReturnCapitalDetails detail : list) {
            Map<String, String> convertMap = null;
            try {
                //实体对象转成MAP对象
                convertMap = BeanConvertUtil.objectConvertMap(detail);

            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException("Map转换失败");
            }
            returnCapitalDetailsMap.add(convertMap);
        }
        map.put("returnCapitalDetails", returnCapitalDetailsMap);

        try {
            String sourceFileName = ocConfig.getBatchRefundTemplateFile();
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);

            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();
        } catch (Exception e) {
            log.error("OA提交生成订单商品Excel表格出错", e);
        }

        return fileUploadUtil.uploadOAExcelFile("mall-oc/", filePath, PinyinUtil.getFirstLetter(componentForm.getUserName(), "-"));
    }

    /**
     * Adds the id and its message together, so errorIds and errorMessageList stay the same length.
     */
    private void suppErrorMessage(List<Long> errorIds, List<BasicsBatchVO.ErrorMessage> errorMessageList, Long id, String billNo, String errorMsg) {
        errorIds.add(id);
        BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
        errorMessage.setId(id);
        errorMessage.setBillNo(billNo);
        errorMessage.setMessage(errorMsg);
        errorMessageList.add(errorMessage);
    }

	// 定义表头信息
	private BatchReturnOrderTableKeyDTO setBatchTableKey() {
		// Builds the column header labels for the capital detail rows, grouped into refund
		// application, refund and original payment sections.
		BatchReturnOrderTableKeyDTO tableKeyDTO = new BatchReturnOrderTableKeyDTO();
		// 组装表头信息
		ReturnCapitalDetailsTabkeKey refundPayNo = ReturnCapitalDetailsTabkeKey.builder()
				// 退款申请单信息
				.refundPayNo("退款支付流水号(退款申请单信息)")
				.batchCode("申请批次号(退款申请单信息)")
				.refundOrderNo("退款申请单号(退款申请单信息)")
				.orderNo("关联订单(退款申请单信息)")
				.orderType("关联订单类型(退款申请单信息)")
				.orderCustomerName("订单客户(退款申请单信息)")
				.currency("币别(退款申请单信息)")
				.returnReason("退货原因(退款申请单信息)")
				.originalOfflineType("原订单支付类型(退款申请单信息)")
				.refundExplain("申请说明(退款申请单信息)")
				.orderTotalMoney("退款订单总金额(退款申请单信息)")
				.logisticsMoney("运费金额(退款申请单信息)")
				.capitalDetail("退款明细(退款申请单信息)")
				// 退款信息
				.payType("退款付款方式(退款信息)")
				.payType("退款支付方式(退款信息)")
				.payerName("收款人姓名/公司(退款信息)")
				.paymentAccount("收款账号(退款信息)")
				.bank("开户行(退款信息)")
				.refundPayMoney("退款金额(退款信息)")
				// 原支付流水
				.frRegisterCode("实收编号(原支付流水)")
				.originalPayType("付款方式(原支付流水)")
				.offlineType("支付方式(原支付流水)")
				.originalPayerName("付款人姓名/公司(原支付流水)")
				.originalPaymentAccount("客户付款账号(原支付流水)")
				.payNo("支付流水(原支付流水)")
				.payMoney("支付金额(原支付流水)")
				.payTime("支付时间(原支付流水)")
				.build();
		tableKeyDTO.setReturnCapitalDetails(refundPayNo);
		return tableKeyDTO;
	}

	/**
	 * 按模板生成批量退款excel并上传
	 *
	 * @param componentForm 组装的excel信息
	 * @param orderTotalMoneySum 订单总金额合计
	 * @param refundPayMoneySum 退款金额合计
	 * @return URL
	 */
	private String createBatchReturnExcel(BatchReturnOrderFromDTO componentForm,String orderTotalMoneySum,String refundPayMoneySum){
		// Variant of createBatchReturnExcelV2 that takes the sums as strings. Here a map
		// conversion failure is only logged, together with template errors, and the file is
		// uploaded under 'oc/'.
		String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
		Map<String, Object> map = new HashMap<>();
		// 文件通用信息
		map.put("cusCustomerName", componentForm.getCusCustomerName());
		map.put("afterSalesType", componentForm.getAfterSalesType());
		map.put("userName", componentForm.getUserName());
		map.put("orderTotalMoney", componentForm.getOrderTotalMoney());
		map.put("refundPayMoney", componentForm.getRefundPayMoney());
		map.put("excelPath", componentForm.getExcelPath());
		List<ReturnCapitalDetails> list = componentForm.getReturnCapitalDetails();
		map.put("orderTotalMoneySum",orderTotalMoneySum);
		map.put("refundPayMoneySum",refundPayMoneySum);
		try {
			List<Map<String, String>> returnCapitalDetailsMap = new ArrayList<>();
			for (ReturnCapitalDetails detail : list) {
				Map<String, String> convertMap = BeanConvertUtil.objectConvertMap(detail);
				returnCapitalDetailsMap.add(convertMap);
			}
			map.put("returnCapitalDetails", returnCapitalDetailsMap);
			String sourceFileName = ocConfig.getBatchRefundTemplateFile();
			fileUploadUtil.downLoadFile(sourceFileName, filePath);
			TemplateExportParams params = new TemplateExportParams(filePath);
			Workbook workbook = ExcelExportUtil.exportExcel(params, map);//得到workbook，就能单独对它操作
			FileOutputStream fos = new FileOutputStream(filePath);
			workbook.write(fos);
			fos.close();
		} catch (Exception e) {
			log.error("OA提交生成订单商品Excel表格出错", e);
		}
		// 上传文件
		return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(componentForm.getUserName(), "-"));
	}

	/**
	 * 批量审批前数据回调
	 */
	public List<BeforeBatchCancelAuditVO> beforeBatchCancelApproval(List<Long> ids) {
		// For each OA id among the given refund orders, lists every refund order sharing that id,
		// plus their business id, which is empty when any of them lacks one. When exactly one
		// refund order was requested and its OA id has no others, an empty list is returned. For
		// example, one id in a group of three gives one entry with three numbers, and one id alone
		// gives none.
		List<OcRefundOrderInfo> list = refundOrderInfoService.listByIds(ids);
		List<BeforeBatchCancelAuditVO> voList = new ArrayList<>();
		if (CollUtil.isNotEmpty(list)) {
			Map<String, List<OcRefundOrderInfo>> groups = list.stream().collect(Collectors.groupingBy(OcRefundOrderInfo::getOaId));
			for (Map.Entry<String, List<OcRefundOrderInfo>> refundOrders : groups.entrySet()) {
				BeforeBatchCancelAuditVO vo = new BeforeBatchCancelAuditVO();
				List<OcRefundOrderInfo> refundOrderInfos = refundOrderInfoService.findByOaId(refundOrders.getKey());
				boolean anyMatch = refundOrderInfos.stream().anyMatch(dto -> ObjectUtil.isNull(dto.getBusinessId()));
				if (anyMatch) {
					vo.setBusinessId("");
				} else {
					vo.setBusinessId(refundOrderInfos.get(0).getBusinessId());
				}
				List<String> refundOrderNos = refundOrderInfos.stream().map(OcRefundOrderInfo::getRefundOrderNo).collect(Collectors.toList());
				vo.setRefundOrderNo(StringUtils.join(refundOrderNos, ","));
				voList.add(vo);
				if (ObjectUtil.equals(list.size(), 1) && ObjectUtil.equals(refundOrderInfos.size(), 1)) {
					voList = new ArrayList<>();
				}
			}
		}
		return voList;
	}

	/**
	 * 保存并提交(OA审批)
	 */
	public Long saveAndSubmit(RefundOrderGenerateDTO dto) {
		// Single save-and-submit path: the order must exist and be awaiting delivery, online-paid
		// orders need PAID payments, and the transaction service saves and submits the assembled
		// refund order. It runs neither the duplicate check nor the salesman check of
		// generateRefundOrder.
		Assert.notNull(dto.getOperationType(),"页面操作类型不能为空");
		//退款单信息
		RefundOrderDTO refundOrderDTO = dto.getRefundOrder();
		//orderInfo
		OrderInfo orderInfo = orderInfoService.getById(refundOrderDTO.getOcOrderInfoId());
		Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单不存在");
		Assert.isTrue(orderInfo.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus()), "关联订单已发货，无法操作");

		//组装OcRefundOrderInfo
		OcRefundOrderInfo refundOrderInfo = assembleRefundOrderInfo(refundOrderDTO, orderInfo, dto.getOperationType());

		//检查在线支付时支付信息是否生成，未生成则不让退款
		List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService
				.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
		//在线支付
		if (ObjectUtil.isNotNull(refundOrderInfo.getPayType()) && refundOrderInfo.getPayType().equals(1)) {
			Assert.notEmpty(payList, "支付信息还未生成，无法申请退款，请稍后再试或联系管理员！");
		}
		refundOrderInfoTransactionBiz.saveAndSubmit(refundOrderInfo, orderInfo, dto.getOperationType());

		return refundOrderInfo.getId();
	}

	/**
	 * @description 售后配置-售后分页查询
	 */
	public PageResult selectPageConfigRefundOrder(QueryRefundOrderDTO dto) {
		//分页设置
		Page<OcRefundOrderInfo> page = new Page<>(dto.getPageIndex(), dto.getPageSize());

		//名称分组匹配
		queryParamSplit(dto);
		// Pages by pageIndex, after queryParamSplit has rewritten the filters.
		IPage<RefundOrderInfoVO> iPage = refundOrderInfoService.selectPageConfigRefundOrder(page, dto);
		List<RefundOrderInfoVO> orderInfoVOList = iPage.getRecords();
		Map<Long, Set<String>> saleCompanyMap = Collections.emptyMap();
		Map<Long, Set<String>> supplyCompanyMap = Collections.emptyMap();
		if (CollUtil.isNotEmpty(orderInfoVOList)) {
			List<Long> orderIds = orderInfoVOList.stream().map(RefundOrderInfoVO::getOcOrderInfoId).collect(Collectors.toList());
			//退款订单明细
			List<OrderInfoItems> orderInfoItems = orderInfoItemsService.selectOrderInfoItemsByOrderIds(orderIds);
			if (CollUtil.isNotEmpty(orderInfoItems)) {
				// Company names are collected per order id into sets, so they are deduplicated but
				// joined in no fixed order.
				saleCompanyMap = orderInfoItems.stream().collect(
						Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId, Collectors.mapping(OrderInfoItems::getSaleCompanyName, Collectors.toSet())));
				supplyCompanyMap = orderInfoItems.stream().collect(
						Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId, Collectors.mapping(OrderInfoItems::getSupplyCompanyName, Collectors.toSet())));
			}
		}

		//组装公司名称
		for (RefundOrderInfoVO refundOrderInfoVO : orderInfoVOList) {
			//销售主体
			Set<String> saleCompanySet = saleCompanyMap.get(refundOrderInfoVO.getOcOrderInfoId());
			//供应商
			Set<String> supplyCompanySet = supplyCompanyMap.get(refundOrderInfoVO.getOcOrderInfoId());

			if (CollUtil.isNotEmpty(saleCompanySet)) {
				refundOrderInfoVO.setSaleCompanyName(String.join(",", saleCompanySet));
			}
			if (CollUtil.isNotEmpty(supplyCompanySet)) {
				refundOrderInfoVO.setSupplyCompanyName(String.join(",", supplyCompanySet));
			}

		}
		return new PageResult(dto.getPageNum(), dto.getPageNum(), dto.getPageSize(), page.getTotal(), page.getTotal()).setRecords(orderInfoVOList);
	}

}
