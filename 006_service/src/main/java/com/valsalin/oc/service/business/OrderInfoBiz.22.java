package com.valsalin.oc.service.business;

import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.business.service.BizOperatorService;
import com.valsalin.framework.security.encrypt.config.EncryptConfig;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcPaymentInfoOrderService;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoReceiptService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoFileServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoInvoiceServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoMarketingServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoOutEffectiveServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoStoreServiceImpl;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.cus.CusContractAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.fc.FcOrderInvoiceAdapter;
import com.valsalin.oc.service.adapter.mc.McAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.adapter.tic.TicAdapter;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.business.order.AutoInvoiceProcessorBiz;
import com.valsalin.oc.service.business.order.OrderInfoActGiftBiz;
import com.valsalin.oc.service.business.order.OrderInfoBatchSubmitBiz;
import com.valsalin.oc.service.business.order.OrderInfoGoodsHandlerBiz;
import com.valsalin.oc.service.business.order.OrderInfoItemsDetailsBiz;
import com.valsalin.oc.service.business.order.OrderInfoSendMsgContentBiz;
import com.valsalin.oc.service.business.order.OrderInfoSettlePriceBiz;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.business.order.VerifyOrderInvoiceTitle;
import com.valsalin.oc.service.business.payment.SapOrderBiz;
import org.springframework.stereotype.Service;

/**
 * Spring bean whose collaborators all arrive through the single constructor below. Every field is
 * final, so each one must be supplied at construction and cannot be swapped afterwards. Adding a
 * dependency means adding a field, a constructor parameter and an assignment together.
 */
@Service
public class OrderInfoBiz {

    private final OrderInfoServiceImpl orderInfoService;

    private final CusAdapter cusAdapter;

    private final MdmAdapter mdmAdapter;

    private final OrgAdapter orgAdapter;

    private final IdSequenceGenerator idSequenceGenerator;

    private final OrderInfoItemsBiz orderInfoItemsBiz;

    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    private final OrderInfoAddressBiz orderInfoAddressBiz;

    private final OrderInfoInvoiceBiz orderInfoInvoiceBiz;

    private final OrderInfoLogisticsBiz orderInfoLogisticsBiz;

    private final GateWayWebAuthService gateWayWebAuthService;

    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    private final OrderInfoItemsServiceImpl orderInfoItemsService;

    private final OrderInfoPushBiz orderInfoPushBiz;

    private final OrderInfoActivityBiz orderInfoActivityBiz;

    private final McAdapter mcAdapter;

    private final OcRefundOrderInfoServiceImpl refundOrderInfoService;

    private final SalesReturnService salesReturnService;

    private final FcArAdapter fcArAdapter;

    private final PsStoreAdapter psStoreAdapter;

    private final OrderLogApi orderLogApi;

    private final SgBasicAdapter sgBasicAdapter;

    private final BaseDaoInitialService baseDaoInitialService;

    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    private final OrderInfoStoreServiceImpl orderInfoStoreService;

    private final CusContractAdapter cusContractAdapter;

    private final OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;

    private final OrderInfoFileServiceImpl fileService;

    private final OrderInfoLogisticsDetailsBiz logisticsDetailsBiz;

    private final OrderInfoInvoiceServiceImpl infoInvoiceService;

    private final OrderInfoMarketingServiceImpl marketingService;

    private final OrderInfoOutEffectiveServiceImpl effectiveService;

    private final OrderInfoSubmitBiz orderInfoSubmitBiz;

    private final BusinessCodeBiz businessCodeBiz;

    private final FcOrderInvoiceAdapter fcOrderInvoiceAdapter;

    private final OrderInfoTransactionBiz orderInfoTransactionBiz;

    private final TicAdapter ticAdapter;

    private final OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;

    private final OrderInfoSendMqBiz orderInfoSendMqBiz;

    private final OrderInfoGoodsHandlerBiz goodsHandlerBiz;

    private final OrderInfoActGiftBiz orderInfoActGiftBiz;

    private final OrderInfoSettlePriceBiz settlePriceBiz;

    private final OrderUserInfoBiz userInfoBiz;

    private final OrderInfoGeneralBiz generalBiz;

    private final EncryptConfig encryptConfig;

    private final OrderInfoPaymentInfoReceiptService orderInfoPaymentInfoReceiptService;

    private final OcPaymentInfoService ocPaymentInfoService;

    private final OcPaymentInfoOrderService ocPaymentInfoOrderService;

    private final FcFrRegisterAdapter fcFrRegisterAdapter;

    /**
     * This field has the same type as userInfoBiz. Spring resolves each constructor parameter by
     * type, so both are filled from the same candidate beans. If more than one bean of this type
     * is ever registered, the parameter names become what selects between them.
     */
    private final OrderUserInfoBiz orderUserInfoBiz;

    private final OrderInfoBatchSubmitBiz batchSubmitBiz;

    private final OrderInfoItemsDetailsBiz orderInfoItemsDetailsBiz;

    private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;

    private final VerifyOrderInvoiceTitle verifyOrderInvoiceTitle;

    private final BizOperatorService bizOperatorService;

    private final AutoInvoiceProcessorBiz autoInvoiceProcessorBiz;

    private final OrderInfoSendMsgContentBiz sendMsgContentBiz;

    private final OrderIntegralBiz orderIntegralBiz;

    private final SapOrderBiz sapOrderBiz;

    private final OrderSalesReturnRefundBiz orderSalesReturnRefundBiz;

    private final SgOutAdapter sgOutAdapter;

    private final OrderInfoLogisticsService orderInfoLogisticsService;

    private final OrderInfoSignBiz orderInfoSignBiz;

    /**
     * Being the only constructor, this is the one Spring uses for injection, with no annotation
     * needed. Parameters are matched by type rather than position, so reordering them does not
     * change wiring. Renaming a parameter whose type has several beans can change wiring. Any
     * parameter without a matching bean stops the context from starting. A dependency cycle
     * through these parameters cannot be resolved by constructor injection and also fails at
     * startup.
     */
    public OrderInfoBiz(final OrderInfoServiceImpl orderInfoService, final CusAdapter cusAdapter, final MdmAdapter mdmAdapter, final OrgAdapter orgAdapter, final IdSequenceGenerator idSequenceGenerator, final OrderInfoItemsBiz orderInfoItemsBiz, final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz, final OrderInfoAddressBiz orderInfoAddressBiz, final OrderInfoInvoiceBiz orderInfoInvoiceBiz, final OrderInfoLogisticsBiz orderInfoLogisticsBiz, final GateWayWebAuthService gateWayWebAuthService, final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService, final OrderInfoItemsServiceImpl orderInfoItemsService, final OrderInfoPushBiz orderInfoPushBiz, final OrderInfoActivityBiz orderInfoActivityBiz, final McAdapter mcAdapter, final OcRefundOrderInfoServiceImpl refundOrderInfoService, final SalesReturnService salesReturnService, final FcArAdapter fcArAdapter, final PsStoreAdapter psStoreAdapter,final OrderLogApi orderLogApi,final SgBasicAdapter sgBasicAdapter,BaseDaoInitialService baseDaoInitialService,final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService, final OrderInfoStoreServiceImpl orderInfoStoreService, final CusContractAdapter cusContractAdapter, final OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz, final OrderInfoFileServiceImpl fileService, final OrderInfoLogisticsDetailsBiz logisticsDetailsBiz, final OrderInfoInvoiceServiceImpl infoInvoiceService, final OrderInfoMarketingServiceImpl marketingService, final OrderInfoOutEffectiveServiceImpl effectiveService,  final OrderInfoSubmitBiz orderInfoSubmitBiz, final BusinessCodeBiz businessCodeBiz, final FcOrderInvoiceAdapter fcOrderInvoiceAdapter, final OrderInfoTransactionBiz orderInfoTransactionBiz, final TicAdapter ticAdapter, final OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService,final OrderInfoSendMqBiz orderInfoSendMqBiz,final OrderInfoGoodsHandlerBiz goodsHandlerBiz, final OrderInfoActGiftBiz orderInfoActGiftBiz, final OrderInfoSettlePriceBiz settlePriceBiz, final OrderUserInfoBiz userInfoBiz, final OrderInfoGeneralBiz generalBiz, final EncryptConfig encryptConfig, final OrderInfoPaymentInfoReceiptService orderInfoPaymentInfoReceiptService, final OcPaymentInfoService ocPaymentInfoService, final OcPaymentInfoOrderService ocPaymentInfoOrderService, final FcFrRegisterAdapter fcFrRegisterAdapter, final OrderUserInfoBiz orderUserInfoBiz, final OrderInfoBatchSubmitBiz batchSubmitBiz, final OrderInfoItemsDetailsBiz orderInfoItemsDetailsBiz, final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz,  final VerifyOrderInvoiceTitle verifyOrderInvoiceTitle, final BizOperatorService bizOperatorService,final AutoInvoiceProcessorBiz autoInvoiceProcessorBiz,final OrderInfoSendMsgContentBiz sendMsgContentBiz,final OrderIntegralBiz orderIntegralBiz, final SapOrderBiz sapOrderBiz, final OrderSalesReturnRefundBiz orderSalesReturnRefundBiz, final SgOutAdapter sgOutAdapter, final OrderInfoLogisticsService orderInfoLogisticsService, final OrderInfoSignBiz orderInfoSignBiz) {
        this.orderInfoService = orderInfoService;
        this.cusAdapter = cusAdapter;
        this.mdmAdapter = mdmAdapter;
        this.orgAdapter = orgAdapter;
        this.idSequenceGenerator = idSequenceGenerator;
        this.orderInfoItemsBiz = orderInfoItemsBiz;
        this.orderInfoItemsGiftBiz = orderInfoItemsGiftBiz;
        this.orderInfoAddressBiz = orderInfoAddressBiz;
        this.orderInfoInvoiceBiz = orderInfoInvoiceBiz;
        this.orderInfoLogisticsBiz = orderInfoLogisticsBiz;
        this.gateWayWebAuthService = gateWayWebAuthService;
        this.orderInfoItemsGiftService = orderInfoItemsGiftService;
        this.orderInfoItemsService = orderInfoItemsService;
        this.orderInfoPushBiz = orderInfoPushBiz;
        this.orderInfoActivityBiz = orderInfoActivityBiz;
        this.mcAdapter = mcAdapter;
        this.refundOrderInfoService = refundOrderInfoService;
        this.salesReturnService = salesReturnService;
        this.fcArAdapter = fcArAdapter;
        this.psStoreAdapter = psStoreAdapter;
        this.orderLogApi = orderLogApi;
        this.sgBasicAdapter = sgBasicAdapter;
        // This parameter lacks the final modifier the others carry. That only affects reassignment
        // inside the constructor, not what gets injected.
        this.baseDaoInitialService=baseDaoInitialService;
        this.orderInfoItemsDetailsService = orderInfoItemsDetailsService;
        this.orderInfoStoreService = orderInfoStoreService;
        this.cusContractAdapter = cusContractAdapter;
        this.orderInfoPaymentInfoBiz = orderInfoPaymentInfoBiz;
        this.fileService = fileService;
        this.logisticsDetailsBiz = logisticsDetailsBiz;
        this.infoInvoiceService = infoInvoiceService;
        this.marketingService = marketingService;
        this.effectiveService = effectiveService;
        this.orderInfoSubmitBiz = orderInfoSubmitBiz;
        this.businessCodeBiz = businessCodeBiz;
        this.fcOrderInvoiceAdapter = fcOrderInvoiceAdapter;
        this.orderInfoTransactionBiz = orderInfoTransactionBiz;
        this.ticAdapter = ticAdapter;
        this.orderInfoPaymentInfoService = orderInfoPaymentInfoService;
        this.orderInfoSendMqBiz=orderInfoSendMqBiz;
        this.goodsHandlerBiz=goodsHandlerBiz;
        this.orderInfoActGiftBiz = orderInfoActGiftBiz;
        this.settlePriceBiz=settlePriceBiz;
        this.userInfoBiz=userInfoBiz;
        this.generalBiz=generalBiz;
        this.encryptConfig = encryptConfig;
        this.orderInfoPaymentInfoReceiptService = orderInfoPaymentInfoReceiptService;
        this.ocPaymentInfoService = ocPaymentInfoService;
        this.ocPaymentInfoOrderService = ocPaymentInfoOrderService;
        this.fcFrRegisterAdapter = fcFrRegisterAdapter;
        this.orderUserInfoBiz = orderUserInfoBiz;
        this.batchSubmitBiz = batchSubmitBiz;
        this.orderInfoItemsDetailsBiz = orderInfoItemsDetailsBiz;
        this.verifyParamBiz = verifyParamBiz;
        this.verifyOrderInvoiceTitle = verifyOrderInvoiceTitle;
        this.bizOperatorService = bizOperatorService;
        this.autoInvoiceProcessorBiz = autoInvoiceProcessorBiz;
        this.sendMsgContentBiz = sendMsgContentBiz;
        this.orderIntegralBiz = orderIntegralBiz;
        this.sapOrderBiz = sapOrderBiz;
        this.orderSalesReturnRefundBiz = orderSalesReturnRefundBiz;
        this.sgOutAdapter = sgOutAdapter;
        this.orderInfoLogisticsService = orderInfoLogisticsService;
        this.orderInfoSignBiz = orderInfoSignBiz;
    }
}
