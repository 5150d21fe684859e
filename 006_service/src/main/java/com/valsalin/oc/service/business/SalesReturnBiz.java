package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoFileService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.OrderInfoOutEffectiveService;
import com.valsalin.oc.dao.repository.impl.OcSalesReturnRefundServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnPcDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.sg.SgGoodsOwnerBrandAdapter;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.config.TemplateConfig;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.handler.AlnsToOmsHandler;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import jakarta.annotation.Resource;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesReturnBiz {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnBiz.class);

    @Autowired OrderUserInfoBiz orderUserInfoBiz;
    @Autowired private IdSequenceGenerator idSequenceGenerator;

    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private SalesReturnServiceImpl salesReturnService;

    @Autowired
    private OrderInfoItemsServiceImpl orderInfoItemsService;

    @Autowired
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    @Autowired
    private OrderInfoItemsBiz orderInfoItemsBiz;

    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryService;

    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;

    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    @Autowired
    private OrderInfoAddressServiceImpl orderInfoAddressServiceImpl;

    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;

    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;

    @Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;

    @Autowired
    private OaAdapter oaAdapter;

    @Autowired
    private OrgAdapter orgAdapter;

    @Autowired
    private MdmAdapter mdmAdapter;

    @Autowired
    private TemplateConfig templateConfig;

    @Autowired
    private OcConfig ocConfig;

    @Autowired
    private FileUploadUtil fileUploadUtil;

    @Autowired
    private SgInAdapter sgInAdapter;

    @Autowired
    private OcSalesReturnRefundServiceImpl ocSalesReturnRefundService;


    @Autowired
    private FcArAdapter fcArAdapter;

    @Autowired
    private CusAdapter cusAdapter;

    @Autowired
    private SalesReturnCapitalBiz salesReturnCapitalBiz;

    @Autowired
    private OrderInfoCapitalBiz orderInfoCapitalBiz;

    @Autowired
    private OrderInfoOutEffectiveService orderInfoOutEffectiveService;

    @Autowired
    private FcHandlerAdapter fcHandlerAdapter;

    @Autowired
    private BusinessCodeBiz businessCodeBiz;

    @Autowired
    private OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    @Autowired
    private OrderInfoSendMqBiz orderInfoSendMqBiz;
    @Autowired
    private SalesReturnAutoOprBiz salesReturnAutoOprBiz;
    @Autowired
    private SalesReturnGoodsBiz salesReturnGoodsBiz;
    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;

    @Autowired
    private BatchSalesReturnBiz  batchSalesReturnBiz;

    @Autowired
    private CalcCanRefundBiz calcCanRefundBiz;

    @Autowired
    private OrderLogApi  orderLogApi;

    @Autowired private SalesReturnSubmitBiz salesReturnSubmitBiz;

    @Autowired private OrderInfoGeneralBiz generalBiz;
    @Autowired
    private OrderInfoLogisticsService orderInfoLogisticsService;

    @Autowired
    private ScAdapter scAdapter;

    @Autowired
    private OcRefundOrderInfoFileService ocRefundOrderInfoFileService;

    @Resource
    private PsStoreAdapter psStoreAdapter;

    @Resource private SgGoodsOwnerBrandAdapter sgGoodsOwnerBrandAdapter;

    @Autowired
    private AlnsToOmsHandler alnsToOmsHandler;

    @Autowired
    private OcAlnsToOmsCompensateTaskBiz ocAlnsToOmsCompensateTaskBiz;

    @Autowired private SalesReturnPointOprBiz salesReturnPointOprBiz;

    @Autowired private PermissionBiz permissionBiz;

    private static final List<String> COLUMN_LIST = getColumnList();

    private static List<String> getColumnList() {
        ArrayList<String> list=new ArrayList<>();
        list.add("salesReturnCode");//售后单号
        list.add("customerOrderCode");//客户单号
        list.add("orderCustomerName");//客户名称
        list.add("orderCustomerCode");//客户编码
        list.add("tradeOrderNo");//订单编码
        list.add("psSpuName");//spu
        list.add("skuName");//商品名称
        list.add("skuCode");//商品编码
        list.add("psBarCode");//条形码
        list.add("logisticsExpressNo");//物流单号
        list.add("psBrandName");//品牌名称
        list.add("psWmsSkuThirdCode");//货主SKU编码
        list.add("psSkuThirdCode");//平台SKU
        list.add("batchNo");//批次号
        list.add("oaCode");//审批编码
        list.add("orgSalesmanName");//销售员
        list.add("actualSingle");//实退单
        return list;
    }

    public ApiResponse<BasicsBatchVO> saveAndSubmitSaleReturnCheck(SaveSalesReturnPcDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("售后单保存并提交前置校验入参:{}", JSON.toJSONString(dto));
        }
        if (dto.getOrderInfoId() == null) {
            return ApiResponse.failed("订单id不能为空！");
        }
        if (CollUtil.isEmpty(dto.getSalesReturnGoodsDTOList())) {
            // With no goods lines there is nothing to check, so the check passes and the submit
            // can go ahead without a confirmation prompt.
            return ApiResponse.success();
        }
        //filter退款金额为0商品
        List<SaveSalesReturnGoodsDTO> filterList = dto.getSalesReturnGoodsDTOList().stream()
                .filter(o -> o.getReturnMoney() != null && o.getReturnMoney().compareTo(BigDecimal.ZERO) == 0)
                .collect(Collectors.toList());
        if (CollUtil.isNotEmpty(filterList)) {
            // The available refundable amount is keyed by SKU code, so the lookup below matches on
            // psSkuCode and not on the SKU id.
            Map<String, BigDecimal> skuAvailMap = calcCanRefundBiz.getSkuAvailReturnMoney(dto.getOrderInfoId(), null);
            // If no refundable amounts come back, no zero-amount line can be flagged, so the check
            // passes.
            if (MapUtils.isEmpty(skuAvailMap)) {
                return ApiResponse.success();
            }
            List<Long> errorIds = Lists.newArrayList();
            List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
            // The order is loaded only to put its trade order number on each error row, and only
            // when at least one zero-amount line exists.
            OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
            //过滤出可退金额>0的商品
            for (SaveSalesReturnGoodsDTO returnGoodsDTO : filterList) {
                BigDecimal money = skuAvailMap.get(returnGoodsDTO.getPsSkuCode());
                // A line is flagged only when it asks for zero but the SKU still has a positive
                // refundable amount. A SKU with nothing left to refund is not reported.
                if (money != null && money.compareTo(BigDecimal.ZERO) > 0) {
                    errorIds.add(returnGoodsDTO.getPsSkuId());
                    BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
                    errorMessage.setId(returnGoodsDTO.getPsSkuId());
                    errorMessage.setBillNo(orderInfo.getTradeOrderNo());
                    errorMessage.setMessage(returnGoodsDTO.getPsSkuName() + "（" + returnGoodsDTO.getPsSkuCode() + "）");
                    errorMessageList.add(errorMessage);
                }
            }
            // Zero-amount lines whose SKU has nothing refundable left need no confirmation, so an
            // empty error list means success.
            if (errorIds.size() == 0) {
                return ApiResponse.success();
            }
            BasicsBatchVO mallBasicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
            // Total counts every submitted line, not just the zero-amount ones. For example, 5
            // lines with 2 flagged gives errorTotal 2 and successTotal 3.
            mallBasicsBatchVO.setTotal(dto.getSalesReturnGoodsDTOList().size());
            mallBasicsBatchVO.setErrorTotal(errorIds.size());
            mallBasicsBatchVO.setSuccessTotal(mallBasicsBatchVO.getTotal() - mallBasicsBatchVO.getErrorTotal());
            mallBasicsBatchVO.setIsBatch(true);
            generalBiz.basicBatchColumnTitle(mallBasicsBatchVO, "订单编码", "商品");
            mallBasicsBatchVO.setErrorMessageTitle("以下SKU的申请退款金额为0，是否继续提交？");
            // The result is still a success response; isConfirm asks the caller to confirm before
            // submitting, so it does not block the submit.
            mallBasicsBatchVO.setIsConfirm(true);
            return ApiResponse.success(mallBasicsBatchVO);
        }
        return ApiResponse.success();
    }

    /**
     * Builds a SaveSalesReturnDTO from the PC request, fills in the refund and capital split taken
     * from the original order, and then delegates to saveAndSubmitSalesReturn.
     */
    public ApiResponse<String> saveAndSubmitSaleReturnForPc(SaveSalesReturnPcDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("pc端售后保存并提交入参:{}", JSON.toJSONString(dto));
        }
        SaveSalesReturnDTO returnDTO = new SaveSalesReturnDTO();
        BeanConvertUtil.copyProperties(dto, returnDTO);
        // The refund reason description takes priority; the reason type description is used only
        // when it is null or empty.
        returnDTO.setReasonTypeName(StringUtils.isNotEmpty(dto.getRefundReasonDesc()) ? dto.getRefundReasonDesc(): dto.getReasonTypeDesc());

        // Refund-only and refund-without-return types get oprType 1; other types keep whatever was
        // copied from the request.
        if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(dto.getType()) || SalesReturnTypeEnum.REFUND_MONEY.getType().equals(dto.getType())) {
            returnDTO.setOprType(1);
        }
        // 订单id
        Long orderInfoId = returnDTO.getOrderInfoId();
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        // Everything below reads salesman, currency, store and settle type from the original
        // order, so a missing order stops the save here.
        AssertUtils.notNull(orderInfo,"原单不存在，请检查！");
        returnDTO.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
        returnDTO.setOrgSalesmanDeptId(orderInfo.getOrgSalesmanDeptId());
        returnDTO.setCurrencyType("" + orderInfo.getCurrencyType());

        // 退款单
        OcSalesReturnRefundDTO refundDTO = new OcSalesReturnRefundDTO();
        // 重新设定退款方式
        if (SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(dto.getType())) {
            // Exchanges always use refund type 2 and never look up the store.
            refundDTO.setRefundType(2);
        } else {
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(orderInfo.getPsStoreId());
            // For all other types the store's wholesale default decides the refund type: 1 means
            // REFUND, and any other value, including null, means ON_ACCOUNT.
            PsStoreVO storeVO = psStoreAdapter.getStore(storeDTO);
            if (storeVO == null) {
                throw new RuntimeException("未查询到对应的店铺配置信息。店铺ID=" + orderInfo.getPsStoreId());
            }
            //默认退款方式
            RefundTypeEnum defaultRefundType = RefundTypeEnum.ON_ACCOUNT;
            if (Objects.equals(storeVO.getDefaultPiFaRefundType(), 1)) {
                //退款
                defaultRefundType = RefundTypeEnum.REFUND;
            }
            refundDTO.setRefundType(defaultRefundType.getCode());
        }
        refundDTO.setSettleType(orderInfo.getSettleType() + "");
        refundDTO.setStatus(1);
        refundDTO.setCheckStatus(1);
        // 应退物流费
        refundDTO.setLogisticsMoney(dto.getApplyRefundCarriage());
        // 退款金额（含物流费）
        BigDecimal returnMoney = dto.getApplyRefundCarriage() == null ? dto.getApplyRefundMoney() : dto.getApplyRefundCarriage().add(dto.getApplyRefundMoney());
        refundDTO.setReturnGoodsMoney(dto.getApplyRefundMoney());
        refundDTO.setReturnMoney(returnMoney);
        refundDTO.setShouldReturnMoney(returnMoney);
        SalesReturn salesReturn = new SalesReturn();
        // This temporary SalesReturn carries the refund fields and the order id that
        // proportionReturnMoney needs to split the amount across the order's payment ways.
        BeanConvertUtil.copyProperties(refundDTO, salesReturn);
        salesReturn.setOcOrderInfoId(orderInfoId);

        // 计算退款
        OcSalesReturnRefundDTO salesReturnRefundDTO = new OcSalesReturnRefundDTO();
        salesReturnRefundDTO.setReturnMoney(returnMoney);
        List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = salesReturnCapitalBiz.proportionReturnMoney(salesReturn, salesReturnRefundDTO);
        OcSalesReturnRefundDTO ocSalesReturnRefundDTO = new OcSalesReturnRefundDTO();
        if (CollUtil.isNotEmpty(salesReturnCapitalDTOList)) {
            // 获取现金
            SalesReturnCapitalDTO xjCapital = salesReturnCapitalDTOList.stream().filter(salesReturnCapital -> StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())).findAny().orElse(null);
            salesReturnCapitalDTOList.forEach(salesReturnCapitalDTO -> {
                if (StringUtils.equals(PayTypeEnum.JF.getCode(), salesReturnCapitalDTO.getPayWay())) {
                    // 退的积分，需要计算积分
                    salesReturnCapitalDTO.setUseIntegral(salesReturnCapitalDTO.getReturnAmount().multiply(salesReturnCapitalDTO.getExchangeRate()));
                }
            });
            if (null != xjCapital) {
                // When cash is part of the split, the money actually returned and the
                // should-return amount become the cash share only. For example, 100 split as 60
                // cash and 40 points gives 60.
                returnMoney = xjCapital.getReturnAmount();
                refundDTO.setShouldReturnMoney(xjCapital.getReturnAmount());
            }
            // If the split is empty, this step is skipped and ocSalesReturnRefundDTO stays a blank
            // DTO, so its subtractReturnMoney is whatever a new DTO holds.
            ocSalesReturnRefundDTO = salesReturnCapitalBiz.calculatePoints(orderInfoId, salesReturnCapitalDTOList);
            refundDTO.setReturnCapitalDTOList(salesReturnCapitalDTOList);
        }
        returnDTO.setOcSalesReturnRefundDTO(refundDTO);
        if (StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), dto.getType()) || StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), dto.getType())) {
            // Payment and return-payment lines are built only for the two money-only types, using
            // the cash-adjusted returnMoney from above.
            suppPaymentAndReturnPaymentDTOList(returnDTO, returnMoney, ocSalesReturnRefundDTO.getSubtractReturnMoney());
        }
        // Marks the call as coming from the PC client before handing off to the common
        // save-and-submit flow.
        returnDTO.setIsPcCall(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
        return saveAndSubmitSalesReturn(returnDTO);
    }

}
