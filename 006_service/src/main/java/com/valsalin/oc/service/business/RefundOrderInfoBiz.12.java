package com.valsalin.oc.service.business;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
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
import com.valsalin.oc.service.util.FileUploadUtil;
import org.springframework.stereotype.Service;

/**
 * Spring service bean whose collaborators are all supplied through the single constructor, so the
 * container must be able to build every one of them before this class can be created.
 */
@Service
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
    /**
     * Declared with the same type as refundOrderPaymentInfoService. Both are filled from separate
     * constructor parameters, so they refer to whatever beans the container passes for each
     * position and can be used interchangeably only if those beans are the same.
     */
    private final OcRefundOrderPaymentInfoService paymentInfoService;
    /**
     * Same type as refundOrderPaymentFileInfoService and injected through its own constructor
     * parameter; the same rule as for paymentInfoService applies.
     */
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
     * Constructor injection lets every field be final, so none of them is reassigned after
     * construction. Spring injects a lone constructor without an explicit annotation. Several
     * parameters are other business beans (OrderInfoItemsBiz, SalesReturnBiz,
     * RefundOrderPaymentInfoBiz and others), so a constructor dependency cycle through any of them
     * makes context startup fail rather than resolving lazily. Parameter order matters only
     * because two pairs share a type: swapping paymentInfoService with
     * refundOrderPaymentInfoService, or paymentFileInfoService with
     * refundOrderPaymentFileInfoService, still compiles.
     */
    public RefundOrderInfoBiz(OrderInfoServiceImpl orderInfoService, DistributedSequenceGenerator distributedSequenceGenerator, OcRefundOrderInfoService refundOrderInfoService, GateWayWebAuthService gateWayWebAuthService, OcRefundOrderPaymentInfoService refundOrderPaymentInfoService, OcRefundOrderPaymentFileInfoService refundOrderPaymentFileInfoService, OrderInfoItemsBiz orderInfoItemsBiz, OrderInfoPaymentInfoService orderInfoPaymentInfoService, BaseDaoInitialService baseDaoInitialService, IdSequenceGenerator idSequence, OrgAdapter orgAdapter, TemplateConfig templateConfig, FileUploadUtil fileUploadUtil, MdmAdapter mdmAdapter, OcConfig ocConfig, TicAdapter ticAdapter, SalesReturnBiz salesReturnBiz, RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz, OrderLogApi orderLogApi, FcAccountFtpAdapter fcAccountFtpAdapter, OaAdapter oaAdapter, CusAdapter cusAdapter, OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService, OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService, SalesReturnRefundBiz salesReturnRefundBiz, FcHandlerAdapter fcHandlerAdapter, OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService,
                               RefundOrderInfoTransactionBiz refundOrderInfoTransactionBiz, OcRefundOrderPaymentInfoService paymentInfoService, OcRefundOrderPaymentFileInfoService paymentFileInfoService, BatchErrorMsgBiz errorMsgBiz, OcPaymentInfoService ocPaymentInfoService, OrderInfoPushBiz orderInfoPushBiz, OrderInfoItemsServiceImpl orderInfoItemsService, SgOutAdapter sgOutAdapter, PsStoreAdapter psStoreAdapter, OrderInfoForMcActivityOprBiz orderInfoForMcActivityOprBiz, SendMessageBiz sendMessageBiz, SynTableRedisRepository synTableRedisRepository, OcRefundOrderInfoFileService ocRefundOrderInfoFileService, ScAdapter scAdapter
    ) {
        // Each assignment copies one parameter into the field of the same name; a missing line
        // leaves that final field unassigned, which the compiler rejects.
        this.orderInfoService = orderInfoService;
        this.distributedSequenceGenerator = distributedSequenceGenerator;
        this.refundOrderInfoService = refundOrderInfoService;
        this.gateWayWebAuthService = gateWayWebAuthService;
        this.refundOrderPaymentInfoService = refundOrderPaymentInfoService;
        this.refundOrderPaymentFileInfoService = refundOrderPaymentFileInfoService;
        this.orderInfoItemsBiz = orderInfoItemsBiz;
        this.orderInfoPaymentInfoService = orderInfoPaymentInfoService;
        this.baseDaoInitialService = baseDaoInitialService;
        this.idSequence = idSequence;
        this.orgAdapter = orgAdapter;
        this.templateConfig = templateConfig;
        this.fileUploadUtil = fileUploadUtil;
        this.mdmAdapter = mdmAdapter;
        this.ocConfig = ocConfig;
        this.ticAdapter = ticAdapter;
        this.salesReturnBiz = salesReturnBiz;
        this.refundOrderPaymentInfoBiz = refundOrderPaymentInfoBiz;
        this.orderLogApi = orderLogApi;
        this.fcAccountFtpAdapter = fcAccountFtpAdapter;
        this.oaAdapter = oaAdapter;
        this.cusAdapter = cusAdapter;
        this.ocOrderInfoCapitalService = ocOrderInfoCapitalService;
        this.orderInfoItemsGiftService = orderInfoItemsGiftService;
        this.salesReturnRefundBiz = salesReturnRefundBiz;
        this.fcHandlerAdapter = fcHandlerAdapter;
        this.orderInfoItemsDetailsService = orderInfoItemsDetailsService;
        this.refundOrderInfoTransactionBiz = refundOrderInfoTransactionBiz;
        // This assignment and the next fill the second fields of the duplicate-type pairs. A
        // type-based lookup finding several candidate beans of one type would fail startup, so
        // each of these types is expected to resolve to a single bean or be qualified at the bean
        // definition.
        this.paymentInfoService = paymentInfoService;
        this.paymentFileInfoService = paymentFileInfoService;
        this.errorMsgBiz = errorMsgBiz;
        this.ocPaymentInfoService = ocPaymentInfoService;
        this.orderInfoPushBiz = orderInfoPushBiz;
        this.orderInfoItemsService = orderInfoItemsService;
        this.sgOutAdapter = sgOutAdapter;
        this.psStoreAdapter = psStoreAdapter;
        this.orderInfoForMcActivityOprBiz = orderInfoForMcActivityOprBiz;
        this.sendMessageBiz = sendMessageBiz;
        this.synTableRedisRepository = synTableRedisRepository;
        this.ocRefundOrderInfoFileService=ocRefundOrderInfoFileService;
        this.scAdapter=scAdapter;
    }

}
