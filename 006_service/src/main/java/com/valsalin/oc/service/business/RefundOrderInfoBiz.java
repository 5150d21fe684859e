package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.oa.api.model.vo.PersonVO;
import com.valsalin.oc.api.OrderLogApi;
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
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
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
import com.valsalin.oc.service.enums.OperationTypeEnums;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import java.util.Arrays;
import java.util.List;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Business entry point for refund-only orders. It validates the source order, resolves the
 * salesman, creates the order, and optionally submits it for audit.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class RefundOrderInfoBiz {

    private final OrderInfoServiceImpl orderInfoService;
    private final DistributedSequenceGenerator distributedSequenceGenerator;
    private final OcRefundOrderInfoService refundOrderInfoService;
    private final GateWayWebAuthService gateWayWebAuthService;
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    private final OcRefundOrderPaymentFileInfoService refundOrderPaymentFileInfoService;
    private final OrderInfoItemsBiz orderInfoItemsBiz;
    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    private final BaseDaoInitialService baseDaoInitialService;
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
    private final RefundOrderInfoTransactionBiz refundOrderInfoTransactionBiz;
    private final OcRefundOrderPaymentInfoService paymentInfoService;
    private final OcRefundOrderPaymentFileInfoService paymentFileInfoService;
    private final BatchErrorMsgBiz errorMsgBiz;
    private final OcPaymentInfoService ocPaymentInfoService;
    private final OrderInfoPushBiz orderInfoPushBiz;
    private final OrderInfoItemsServiceImpl orderInfoItemsService;
    private final SgOutAdapter sgOutAdapter;
    private final PsStoreAdapter psStoreAdapter;
    private final OrderInfoForMcActivityOprBiz orderInfoForMcActivityOprBiz;
    private final SendMessageBiz sendMessageBiz;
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
        // getRefundOrder() must be non-null; otherwise this line throws before any assertion
        // message is produced.
        OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.queryByOcOrderInfoId(refundOrderGenerateDTO.getRefundOrder().getOcOrderInfoId());
        // Any existing refund record returned for this order blocks creating another one. This
        // check runs before the DTO's operation type is validated.
        Assert.isTrue(null == ocRefundOrderInfo, "\u8be5\u8ba2\u5355\u5df2\u5b58\u5728\u975e\u3010\u5df2\u53d6\u6d88\u3011\u7684\u4ec5\u9000\u6b3e\u5355");
        Assert.notNull(refundOrderGenerateDTO.getOperationType(), "\u9875\u9762\u64cd\u4f5c\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a");

        RefundOrderDTO refundOrderDTO = refundOrderGenerateDTO.getRefundOrder();
        OrderInfo orderInfo = orderInfoService.getById(refundOrderDTO.getOcOrderInfoId());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "\u8ba2\u5355\u4e0d\u5b58\u5728");
        // Refunds are allowed only while the order is in READY_TO_DELIVERY status. Any other
        // status, including shipped, fails here.
        Assert.isTrue(orderInfo.getStatus().equals(OrderStatusEnum.READY_TO_DELIVERY.getStatus()), "\u5173\u8054\u8ba2\u5355\u5df2\u53d1\u8d27\uff0c\u65e0\u6cd5\u64cd\u4f5c");

        // The login user is captured before creation so the same user is passed to submitAudit.
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();

        // 1.组装售后单数据对象
        OcRefundOrderInfo refundOrderInfo = this.assembleRefundOrderInfo(refundOrderDTO, orderInfo, refundOrderGenerateDTO.getOperationType());

        // 2.验证是否生成对应的支付信息
        List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
        // A paid payment record is required only when pay type is 1. For other pay types an empty
        // payList is accepted. The query runs either way.
        if (ObjectUtil.isNotNull(refundOrderInfo.getPayType()) && refundOrderInfo.getPayType().equals(1)) {
            Assert.notEmpty(payList, "\u652f\u4ed8\u4fe1\u606f\u8fd8\u672a\u751f\u6210\uff0c\u65e0\u6cd5\u7533\u8bf7\u9000\u6b3e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u6216\u8054\u7cfb\u7ba1\u7406\u5458\uff01");
        }

        /**
         *  处理业务员离职验证
         */
        Long defaultPcSalesmanId = null;
        //查询当前业务员是否已经离职
        SalesmanDetailVO orgUser = selectOrgUser(refundOrderInfo.getOrgSalesmanId());
        String phone = orgUser.getPhone();
        // Salesman departure check: the salesman's phone is looked up in OA, and an empty result
        // is taken to mean the salesman has left. In that case the store's default salesman is
        // used instead, and the refund is rejected if the store has none set.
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
            // Overwrite every salesman field from the default salesman's detail so the refund
            // order never mixes the departed salesman's id with the substitute's codes or name.
            refundOrderInfo.setOrgSalesmanId(defaultPcSalesmanId);
            refundOrderInfo.setOrgSalesmanThirdCode(salesmanDetailVO.getThirdPlatformCode());
            refundOrderInfo.setOrgSalesmanDeptThirdCode(salesmanDetailVO.getThirdDeptCode());
            refundOrderInfo.setOrgSalesmanName(salesmanDetailVO.getName());
        }


        // 3.创建售后单
        OcRefundOrderInfo refundOrder = refundOrderInfoTransactionBiz.createRefundOrder(refundOrderInfo, orderInfo, refundOrderGenerateDTO.getOperationType());

        // 4.判断是否需要提交审核，如果是提交操作，则需要提交审核
        if (StringUtils.equals(OperationTypeEnums.SUBMIT.getOperationType(), refundOrderGenerateDTO.getOperationType())) {
            RefundOrderDTO submitDto = BeanUtil.copyProperties(refundOrder, RefundOrderDTO.class);
            // defaultPcSalesmanId is non-null only when the fallback above was taken. It is
            // applied to the submit DTO again so that audit submission goes out under the
            // substitute salesman, not the one copied from the saved record.
            if (ObjectUtil.isNotNull(defaultPcSalesmanId)){
                submitDto.setOrgSalesmanId(defaultPcSalesmanId);
            }
            // BeanUtil copies the entity's id into the DTO's own fields, so the refund order id is
            // set explicitly as refundOrderInfoId, which submitAudit reads from the DTO.
            submitDto.setRefundOrderInfoId(refundOrder.getId());
            // The caller's request object is changed here: its refund order is replaced by the
            // submit DTO before it is passed on to submitAudit.
            refundOrderGenerateDTO.setRefundOrder(submitDto);
            this.submitAudit(refundOrderGenerateDTO, userInfo);
        }

        return refundOrderInfo.getId();
    }

}
