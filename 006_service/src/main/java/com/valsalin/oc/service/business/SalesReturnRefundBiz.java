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
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.fc.model.dto.fr.FcRegisterFileDTO;
import com.valsalin.fc.model.dto.handler.OcSalesReturnRefundHandlerDTO;
import com.valsalin.fc.model.enums.ChargeOffStatusEnum;
import com.valsalin.fc.model.enums.FcCommonEnum;
import com.valsalin.fc.model.enums.FcFpRegisterEnum;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.SourceBillTypeEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.nc.model.dto.MQMessageInfo;
import com.valsalin.nc.model.dto.MessageInfo;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.refund.OcSalesReturnRefundQueryVO;
import com.valsalin.oc.api.model.vo.refund.OcSalesReturnRefundVO;
import com.valsalin.oc.api.model.vo.refund.PaymentAndReturnPaymentVO;
import com.valsalin.oc.api.model.vo.refund.SalesReturnCapitalVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnVO;
import com.valsalin.oc.dao.repository.OcOrderInfoCapitalService;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundTtxLogService;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.OrderInfoStoreService;
import com.valsalin.oc.dao.repository.SalesReturnGiftService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentFileInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.model.OcCommonEnum;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.ArtificialPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.OrderInfoDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.oa.AfterSalesPaymentDTO;
import com.valsalin.oc.model.dto.order.oa.AfterSalesTableKeyDTO;
import com.valsalin.oc.model.dto.order.oa.OaAfterSalesPaymentDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OcFrRegisterDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoCapitalDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.SavePaymentInfoDTO;
import com.valsalin.oc.model.dto.order.refund.AfterSalesDTO;
import com.valsalin.oc.model.dto.order.refund.OcRefundTtxLogDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundQueryDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.QueryCheckReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.mq.MqAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.tic.TicAdapter;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.business.order.OrderInfoGoodsHandlerBiz;
import com.valsalin.oc.service.business.order.OrderInfoSettlePriceBiz;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.constant.PaymentTypeConstants;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.FrRegisterSourceBillTypeEnum;
import com.valsalin.oc.service.enums.GoodTypeEnum;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoTypeEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.PlatformTypeEnum;
import com.valsalin.oc.service.enums.RefundPayType;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnSourceEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.oc.service.util.ParameterColumnHandler;
import com.valsalin.ps.api.model.vo.StorePointManagementConfigVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.UserVO;
import com.valsalin.tic.model.dto.enums.PayTradeTypeEnums;
import com.valsalin.tic.model.dto.enums.PayTypeEnums;
import com.valsalin.tic.model.dto.pay.RefundDTO;
import com.valsalin.tic.model.vo.RefundResultVO;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * 售后退款单
 *
 */
@Service
@Slf4j
public class SalesReturnRefundBiz {

    /**
     * Main persistence for refund records; besides plain reads and updates it runs the compound
     * saves (saveRefund, updateBatchOnAccount, confirmOnAccount) that write a refund record
     * together with its payment rows, attachments or capital lines in one call.
     */
    @Autowired
    OcSalesReturnRefundService salesReturnRefundService;

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    /**
     * Refund payment rows reached through the implementation class; used for lookups by business
     * id and refund payment type, the confirmation write in updateReturnConfirm and the row update
     * in updateRefund.
     */
    @Autowired
    private OcRefundOrderPaymentInfoServiceImpl refundOrderPaymentInfoService;

    @Autowired
    OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    /**
     * Attachments of refund payment rows; the query methods read them here to put file URLs on
     * each refund row shown on the screen.
     */
    @Autowired
    OcRefundOrderPaymentFileInfoServiceImpl orderPaymentFileInfoService;
    /**
     * 网关鉴权
     */
    @Autowired
    GateWayWebAuthService gateWayWebAuthService;
    /**
     * Message queue used by sendDingDing to deliver the failure notices about exchange-order
     * creation.
     */
    @Autowired
    private MqAdapter mqAdapter;
    @Autowired
    private MdmAdapter mdmAdapter;

    /**
     * Supplies the local upload directory and the template file name used by the OA Excel export.
     */
    @Autowired
    private OcConfig ocConfig;
    @Autowired
    private FileUploadUtil fileUploadUtil;

    /**
     * Payment gateway client; confirmRefund sends the online refund request through it and reads a
     * RefundResultVO back.
     */
    @Autowired
    private TicAdapter ticAdapter;

    /**
     * Refund payment rows declared with the interface type; used by confirmOnAccount,
     * getOrderFrRegisterDTO and queryPage to load rows by business id.
     */
    @Autowired
    private OcRefundOrderPaymentInfoService ocRefundOrderPaymentInfoService;

    /**
     * Source of the pay code written onto each refund payment row on save.
     */
    @Autowired
    private RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;

    /**
     * Condition queries over refund payment rows, used to find an existing row for the same
     * business and payment and to detect a pay number already used on another row.
     */
    @Autowired
    private OcRefundOrderPaymentInfoBiz ocRefundOrderPaymentInfoBiz;

    /**
     * Operation log sink; entries keyed by a sales return id use biz type "2", entries keyed by an
     * order id use "4".
     */
    @Autowired
    private OrderLogApi orderLogApi;

    @Autowired
    private SalesReturnBiz salesReturnBiz;

    @Autowired
    private OrderInfoService orderInfoService;

    /**
     * Declared with the same class as orderPaymentFileInfoService; getFrRegisterDTO reads
     * attachments through this field when copying them onto a receipt register.
     */
    @Autowired
    private OcRefundOrderPaymentFileInfoServiceImpl refundOrderPaymentFileInfoService;

    /**
     * Computes the goods money and return money of a sales return for the refund screen.
     */
    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryServiceImpl;

    /**
     * FC receipt-register client used to find original registers, cancel register confirmations
     * and build on-account registers.
     */
    @Autowired
    private FcFrRegisterAdapter fcFrRegisterAdapter;

    @Autowired
    private SalesReturnService salesReturnService;

    @Autowired
    private OcSalesReturnCapitalService salesReturnCapitalService;

    /**
     * Receives the combined expense, register and account-flow payload in one call on each
     * confirmation path and returns the registers it created.
     */
    @Autowired
    private FcHandlerAdapter fcHandlerAdapter;

    @Autowired
    private SalesReturnGoodsBiz salesReturnGoodsBiz;

    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;

    @Autowired
    OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;
    /**
     * Builds the receivable expense DTOs assembled on confirmation: updated expenses, delivery
     * fee, other fees, per-goods and per-gift expenses and refund-only expenses.
     */
    @Autowired
    SalesReturnGetArExpenseBiz salesReturnGetArExpenseBiz;

    @Autowired
    ScAdapter scAdapter;

    /**
     * Computes available return money for an order, in total and per SKU.
     */
    @Autowired
    CalcCanRefundBiz calcCanRefundBiz;
    @Autowired
    OrderInfoItemsBiz orderInfoItemsBiz;

    @Autowired
    OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
    @Autowired
    SalesReturnGiftService salesReturnGiftService;
    @Autowired
    SalesReturnGoodsService salesReturnGoodsService;

    @Autowired
    OrderUserInfoBiz orderUserInfoBiz;

    @Autowired
    OcPaymentInfoService ocPaymentInfoService;

    @Autowired
    OcOrderInfoCapitalService ocOrderInfoCapitalService;

    /**
     * Stores the refund log record written once a refund reaches REFUNDED or ON_ACCOUNT.
     */
    @Autowired
    private OcRefundTtxLogService ocRefundTtxLogService;

    @Autowired
    OrderInfoAddressServiceImpl orderInfoAddressServiceImpl;

    @Autowired
    BusinessCodeBiz businessCodeBiz;

    @Autowired
    OrderInfoSettlePriceBiz settlePriceBiz;
    @Autowired
    OrderInfoBiz orderInfoBiz;
    @Autowired
    OrderInfoGoodsHandlerBiz goodsHandlerBiz;
    @Autowired
    OrderInfoTransactionBiz orderInfoTransactionBiz;
    @Autowired
    OrderInfoGeneralBiz generalBiz;
    @Autowired
    ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;
    @Autowired
    OcToFcFrRegisterBiz ocToFcFrRegisterBiz;
    @Autowired
    OrderInfoStoreService orderInfoStoreService;
    /**
     * Declared with the same adapter type as fcFrRegisterAdapter; saveRefund uses this one to look
     * up receipt registers by pay serial number.
     */
    @Autowired
    FcFrRegisterAdapter frRegisterAdapter;

    /**
     * A reference to this same bean; queryRefundList calls querySalesReturnRefund,
     * getSalesReturnGoodsMoney and queryPaymentAndReturnPaymentList through it.
     */
    @Autowired
    private SalesReturnRefundBiz salesReturnRefundBiz;


    @Autowired
    private SalesReturnCapitalBiz salesReturnCapitalBiz;

    @Autowired
    private OcRefundOnAccountFileInfoBiz ocRefundOnAccountFileInfoBiz;
    @Autowired
    SendMessageBiz sendMessageBiz;


    /**
     * Reads system settings by key; OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER decides which order
     * types get customer notices, and CREATE_EXCHANGE_ORDER_FAIL_NOTICE_CONTACT lists extra phones
     * for exchange-order failure notices.
     */
    @Autowired
    SynTableRedisRepository synTableRedisRepository;
    @Autowired
    SalesReturnAutoOprBiz salesReturnAutoOprBiz;
    @Autowired
    PsAdapter psAdapter;

    /**
     * Recalculates refund points, freezes points and maps return types to account source-bill
     * types for point flows.
     */
    @Autowired
    SalesReturnPointOprBiz salesReturnPointOprBiz;

    @Autowired
    OrderIntegralBiz orderIntegralBiz;

    /**
     * Submits a refund for approval and returns the workflow id that checkOnAccount stores as
     * oaId.
     */
    @Autowired
    private SalesReturnRefundSubmitBiz refundSubmitBiz;

    /**
     * Reason-type name text of a virtual refund; confirmRefund compares the sales return's reason
     * name with the same text to skip the payment gateway.
     */
    private static final String VIRTUAL_REFUND = "虚拟退款";

    /**
     * Built once at class load by getColumnList and handed to
     * ParameterColumnHandler.convertParameter in dealSearchParams.
     */
    private static final List<String> COLUMN_LIST = getColumnList();

    /**
     * Returns a new mutable list of the seventeen query-DTO property names passed to the column
     * handler.
     */
    private static ArrayList<String> getColumnList() {
        ArrayList<String> list = new ArrayList();
        list.add("salesReturnCode");
        list.add("customerOrderCode");
        list.add("orderCustomerName");
        list.add("orderCustomerCode");
        list.add("tradeOrderNo");
        list.add("psSpuName");
        list.add("skuName");
        list.add("skuCode");
        list.add("psBarCode");
        list.add("logisticsExpressNo");
        list.add("psBrandName");
        list.add("confirmationPerson");
        list.add("psWmsSkuThirdCode");
        list.add("psSkuThirdCode");
        list.add("batchNo");
        list.add("salesmanName");
        list.add("actualSingle");
        return list;
    }

    /**
     * 应收款适配
     */
    @Autowired
    private FcArAdapter fcArAdapter;


    /**
     * Builds point (JF) account flows for the refund records of the given orders, choosing entries
     * by refund status and the sign of the record's points. Pending statuses yield one freeze
     * entry for negative points and nothing otherwise; refunded or on-account records yield
     * freeze, release and deduct entries for negative points, or one greater-than-zero entry
     * otherwise; other statuses yield nothing. Example: a REFUNDED record with points -30 gives
     * three entries, each with amount -30.
     */
    public List<FcAccountFtpDTO> getFtpAccountInfoList(List<Long> orderIds) {
        List<OcSalesReturnRefundDTO> salesReturnRefundDTOList = salesReturnRefundService.queryByOrderInfoId(orderIds);
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(salesReturnRefundDTOList)) {
            for (OcSalesReturnRefundDTO salesReturnRefundDTO : salesReturnRefundDTOList) {
                // Fields shared by every entry of this record; the copies made below inherit them
                // and differ only in the entry regulation number.
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                ftpDTO.setCustomerId(salesReturnRefundDTO.getCusCustomerId());
                ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                ftpDTO.setSourceBillId(salesReturnRefundDTO.getOcSalesReturnId());
                ftpDTO.setSourceBillNo(salesReturnRefundDTO.getOcSalesReturnCode());
                // The return type is mapped to an account source-bill type by
                // salesReturnPointOprBiz, whereas getNonCashFcAccountFtpDTO uses
                // salesReturnTypeAdapt.
                ftpDTO.setSourceBillType(salesReturnPointOprBiz.salesReturnToAccountTypeAdapt(salesReturnRefundDTO.getType()));
                ftpDTO.setCompanyId(salesReturnRefundDTO.getMdmBelongCompanyId());
                // Pay way and payment way are both the points code, and the amount is the points
                // value rather than money.
                ftpDTO.setPayWay(PayTypeEnum.JF.getCode());
                ftpDTO.setPayType(String.valueOf(salesReturnRefundDTO.getPayType()));
                ftpDTO.setCurrency(String.valueOf(salesReturnRefundDTO.getCurrencyType()));
                ftpDTO.setPaymentWay(PayTypeEnum.JF.getCode());
                ftpDTO.setAmount(salesReturnRefundDTO.getPoints());
                ftpDTO.setOppositeMessage(salesReturnRefundDTO.getCusCustomerName());

                Integer refundStatus = salesReturnRefundDTO.getStatus();
                //待复核、待退款、退款中、待挂账 对应冻结积分
                if (SalesReturnRefundStatusConstants.CHECK_REFUND.equals(refundStatus) ||
                        SalesReturnRefundStatusConstants.TO_BE_REFUNDED.equals(refundStatus) ||
                        SalesReturnRefundStatusConstants.REFUNDING.equals(refundStatus) ||
                        SalesReturnRefundStatusConstants.TO_BE_ON_ACCOUNT.equals(refundStatus)) {
                    // A pending refund with zero or positive points adds no entry.
                    if (BigDecimalUtils.lessThan(salesReturnRefundDTO.getPoints(), BigDecimal.ZERO)) {
                        ftpDTO.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
                        fcAccountFtpDTOList.add(ftpDTO);
                    }
                    //已退款、已挂账 对应冻结积分 释放冻结积分 扣减积分
                } else if (SalesReturnRefundStatusConstants.REFUNDED.equals(refundStatus) ||
                        SalesReturnRefundStatusConstants.ON_ACCOUNT.equals(refundStatus)) {
                    //最终退款积分小于0，冻结积分 释放冻结积分 扣减积分
                    if (BigDecimalUtils.lessThan(salesReturnRefundDTO.getPoints(), BigDecimal.ZERO)) {
                        //冻结积分
                        ftpDTO.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
                        // For final statuses with negative points the list holds freeze, release
                        // and deduct entries for this record, in that order.
                        fcAccountFtpDTOList.add(ftpDTO);

                        //释放冻结积分
                        FcAccountFtpDTO fcAccountFtpDTO = BeanUtil.copyProperties(ftpDTO, FcAccountFtpDTO.class);
                        // BeanUtil.copyProperties builds a separate object, so changing its
                        // regulation number leaves the freeze entry already in the list untouched.
                        fcAccountFtpDTO.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_RELEASE_POINT_CONFIRM_REFUND.getCode());
                        fcAccountFtpDTOList.add(fcAccountFtpDTO);

                        //扣减积分
                        FcAccountFtpDTO accountFtpDTO = BeanUtil.copyProperties(ftpDTO, FcAccountFtpDTO.class);
                        accountFtpDTO.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_REFUND_POINT_LESS_THAN_ZERO.getCode());
                        fcAccountFtpDTOList.add(accountFtpDTO);
                    } else {
                        //退款积分大于等于0
                        ftpDTO.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_REFUND_POINT_GREATER_THAN_ZERO.getCode());
                        // Zero points also take this branch, producing an entry with amount 0.
                        fcAccountFtpDTOList.add(ftpDTO);
                    }
                }
            }
        }
        // Empty when the orders have no refund records or none match the statuses above.
        return fcAccountFtpDTOList;
    }

    /**
     * Validates a proposed return amount and the refund payment rows, returning a failed response
     * with code "800" and a message at the first rule broken, or null when every rule passes.
     */
    public ApiResponse<String> checkReturnMoney(Long salesReturnId, String salesReturnType,
                                                BigDecimal returnMoney, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList) {
        salesReturnGoDownEntryServiceImpl.getSalesReturnMoney(salesReturnId);

        // A missing amount counts as zero, so it falls into the zero-amount rule below.
        returnMoney = (null == returnMoney) ? BigDecimal.ZERO : returnMoney;

        //非仅退货时 退款金额不能为零
        if (!StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturnType) && returnMoney.compareTo(BigDecimal.ZERO) == 0) {
            // Any return type other than return-goods-only with a zero amount is rejected; the
            // message tells the user that only on-account is allowed at zero.
            return ApiResponse.failed(null, "800", "退款金额等于0时，退款方式只允许“挂账”");
        }

        // Rows are checked in list order and the first missing field ends the check; an empty list
        // passes this loop.
        for (OcRefundOrderPaymentInfo refundOrderPaymentInfo : refundOrderPaymentInfoList) {
            if (StringUtils.isEmpty(refundOrderPaymentInfo.getPayerName())) {
                return ApiResponse.failed(null, "800", "收款人姓名/公司不能为空");
            }
            if (StringUtils.isEmpty(refundOrderPaymentInfo.getPaymentAccount())) {
                return ApiResponse.failed(null, "800", "收款账号不能为空");
            }
            // The bank name is required only for rows whose offline type equals OFFLINE.
            if (refundOrderPaymentInfo.getOfflineType().equals(OfflineTypeEnum.OFFLINE.getCode())) {
                if (StringUtils.isEmpty(refundOrderPaymentInfo.getBankName())) {
                    return ApiResponse.failed(null, "800", "退款支付方式为银行卡时，开户行不能为空");
                }
            }
        }

        BigDecimal refundTotalAmount = new BigDecimal(BigInteger.ZERO);
        for (int i = 0; i < refundOrderPaymentInfoList.size(); i++) {
            OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo = refundOrderPaymentInfoList.get(i);
            refundTotalAmount = refundTotalAmount.add(ocRefundOrderPaymentInfo.getPayMoney());
        }


        return null;
    }



    /**
     * Assembles the refund screen for an order or an existing sales return: the refund record (or
     * a blank one for a new refund), original payments paired with refund rows, the capital lines
     * still refundable, and the order's available return money and carriage.
     */
    public ApiResponse<OcSalesReturnRefundVO> queryRefundList(OcSalesReturnRefundDTO returnRefundDTO) {
        OcSalesReturnRefundVO salesReturnRefundVO = new OcSalesReturnRefundVO();


        // Both ids come from the request; a null ocSalesReturnId marks a new refund that has not
        // been stored.
        Long ocOrderInfoId = returnRefundDTO.getOcOrderInfoId();
        Long ocSalesReturnId = returnRefundDTO.getOcSalesReturnId();

        // 查询退货退款单
        OcSalesReturnRefund salesReturnRefund = salesReturnRefundBiz.querySalesReturnRefund(ocSalesReturnId, ocOrderInfoId);

        // With a return id, goods money is shown for return types other than refund-only and
        // return-money-without-goods; a null total becomes zero and is set only when a refund
        // record was found.
        if (ObjectUtil.isNotNull(ocSalesReturnId)) {
            SalesReturn salesReturn = salesReturnBiz.querySalesReturn(ocSalesReturnId);
            if (!StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), salesReturn.getType())
                    && !StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())) {
                //获取商品退款金额总和
                BigDecimal salesReturnGoodsMoney = salesReturnRefundBiz.getSalesReturnGoodsMoney(returnRefundDTO.getOcSalesReturnId());
                salesReturnGoodsMoney = (salesReturnGoodsMoney == null) ? BigDecimal.ZERO : salesReturnGoodsMoney;
                if (ObjectUtil.isNotNull(salesReturnRefund)) {
                    salesReturnRefund.setReturnGoodsMoney(salesReturnGoodsMoney);
                }
            }
        } else {
            // 新建退货退款单
            OrderInfo orderInfo = orderInfoService.getById(ocOrderInfoId);

            // For a new refund only the order's settle type is filled; the object is not saved
            // here and its null id is passed as the refund id to the payment query below.
            salesReturnRefund = new OcSalesReturnRefund();
            salesReturnRefund.setSettleType(orderInfo.getSettleType().toString());
        }

        // 原单交易流水 + 退货退款单交易流水
        Long orderInfoId = returnRefundDTO.getOcOrderInfoId();
        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = salesReturnRefundBiz.queryPaymentAndReturnPaymentList(orderInfoId, ObjectUtil.isNull(salesReturnRefund) ?
                null :
                salesReturnRefund.getId());

        OcSalesReturnRefundDTO ocSalesReturnRefundDTO = new OcSalesReturnRefundDTO();
        List<SalesReturnCapitalDTO> returnCapitalDTOList = new ArrayList<>();
        // Capital lines are computed only when there is a refund object; with a return id but no
        // stored refund the list stays empty.
        if (ObjectUtil.isNotNull(salesReturnRefund)) {
            BeanConvertUtil.copyProperties(salesReturnRefund, ocSalesReturnRefundDTO);
            ocSalesReturnRefundDTO.setOcOrderInfoId(orderInfoId);
            // 计算可退款的费用
            returnCapitalDTOList = salesReturnCapitalBiz.calculatePayableAmount(ocSalesReturnRefundDTO);
        }

        // 可退金额/可退运费
        Map<String, BigDecimal> stringBigDecimalMap = calcCanRefundBiz.calculateOrderAvailableReturnMoney(ocOrderInfoId, ocSalesReturnId);


        // 获取vo
        getSalesReturnRefundVO(salesReturnRefundVO, ocSalesReturnRefundDTO, paymentAndReturnPaymentDTOList, returnCapitalDTOList);


        // The amounts come from the map keys availReturnMoney and availReturnCarriage; a null map
        // leaves both VO fields unset.
        if (ObjectUtil.isNotNull(stringBigDecimalMap)) {
            BigDecimal availReturnMoney = stringBigDecimalMap.get("availReturnMoney");
            BigDecimal availReturnCarriage = stringBigDecimalMap.get("availReturnCarriage");
            salesReturnRefundVO.setAvailableReturnMoney(availReturnMoney);
            salesReturnRefundVO.setAvailableLogisticsMoney(availReturnCarriage);
        }

        return ApiResponse.success(salesReturnRefundVO);
    }

    /**
     * Fills the VO from the refund DTO, turning each payment pair into one row whose plain fields
     * describe the original payment and whose re-prefixed fields describe its refund row, then
     * adds on-account attachments and the capital lines that still have money to return.
     */
    private void getSalesReturnRefundVO(OcSalesReturnRefundVO salesReturnRefundVO,
                                        OcSalesReturnRefundDTO salesReturnRefundDTO,
                                        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList,
                                        List<SalesReturnCapitalDTO> returnCapitalDTOList) {
        BeanConvertUtil.copyProperties(salesReturnRefundDTO, salesReturnRefundVO);

        List<PaymentAndReturnPaymentVO> paymentAndReturnPaymentVOList = new ArrayList();

        if (CollUtil.isNotEmpty(paymentAndReturnPaymentDTOList)) {
            for (int i = 0; i < paymentAndReturnPaymentDTOList.size(); i++) {
                PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO = paymentAndReturnPaymentDTOList.get(i);
                PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
                RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
                // The row starts as a copy of the original payment; refund fields and file URLs
                // are added only when that payment has a refund row.
                PaymentAndReturnPaymentVO paymentAndReturnPaymentVO = BeanUtil.copyProperties(paymentInfoDTO, PaymentAndReturnPaymentVO.class);
                if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {
                    getRefundPaymentVO(refundOrderPaymentDTO, paymentAndReturnPaymentVO);
                    paymentAndReturnPaymentVO.setReRefundOrderPaymentFileUrls(refundOrderPaymentDTO.getRefundOrderPaymentFileUrls());
                }
                paymentAndReturnPaymentVOList.add(paymentAndReturnPaymentVO);
            }
        }
        salesReturnRefundVO.setPaymentAndReturnPaymentVOList(paymentAndReturnPaymentVOList);

        if (ObjectUtil.isNotNull(salesReturnRefundDTO)) {
            // Attachment URLs are loaded only for on-account refunds.
            if (RefundTypeEnum.ON_ACCOUNT.getCode().equals(salesReturnRefundDTO.getRefundType())){
                List<OcRefundOnAccountFileInfo> onAccountFileInfos = ocRefundOnAccountFileInfoBiz.queryBySalesReturnRefundId(salesReturnRefundDTO.getId());

                List<String> urlList = onAccountFileInfos.stream().map(ocRefundOnAccountFileInfo -> ocRefundOnAccountFileInfo.getFileUrl()).collect(Collectors.toList());

                salesReturnRefundVO.setFileUrlList(urlList);
            }


            if (ObjectUtil.isNotNull(salesReturnRefundDTO)) {
                // The key refund fields are set again one by one after the bean copy at the top,
                // so these values replace whatever the copy produced.
                setRefundParams(salesReturnRefundVO, salesReturnRefundDTO);
            }
        }

        if (CollUtil.isNotEmpty(returnCapitalDTOList)) {
            // Lines whose available return amount is null or not above zero are dropped. Example:
            // lines with 40, 0 and null keep only the 40 line.
            returnCapitalDTOList = returnCapitalDTOList.stream().filter(returnCapital -> BigDecimalUtils.greaterThan(
                    ObjectUtil.isNull(returnCapital.getAvailableReturnAmount())
                            ? BigDecimal.ZERO : returnCapital.getAvailableReturnAmount(), BigDecimal.ZERO)
            ).collect(Collectors.toList());
            // When nothing is left the VO's capital list is not set by this method.
            if (CollUtil.isNotEmpty(returnCapitalDTOList)) {
                List<SalesReturnCapitalVO> salesReturnCapitalVOS = BeanConvertUtil.convertList(returnCapitalDTOList, SalesReturnCapitalVO.class);
                salesReturnRefundVO.setSalesReturnCapitalVOList(salesReturnCapitalVOS);
            }
        }
    }

    /**
     * Copies thirteen refund fields one by one onto the VO.
     */
    private void setRefundParams(OcSalesReturnRefundVO salesReturnRefundVO, OcSalesReturnRefundDTO salesReturnRefundDTO) {
        salesReturnRefundVO.setId(salesReturnRefundDTO.getId());
        salesReturnRefundVO.setOcSalesReturnId(salesReturnRefundDTO.getOcSalesReturnId());
        salesReturnRefundVO.setOcOrderInfoId(salesReturnRefundDTO.getOcOrderInfoId());
        salesReturnRefundVO.setRefundType(salesReturnRefundDTO.getRefundType());
        salesReturnRefundVO.setSettleType(salesReturnRefundDTO.getSettleType());
        salesReturnRefundVO.setStatus(salesReturnRefundDTO.getStatus());
        salesReturnRefundVO.setCheckStatus(salesReturnRefundDTO.getCheckStatus());
        salesReturnRefundVO.setReturnMoney(salesReturnRefundDTO.getReturnMoney());
        salesReturnRefundVO.setConfirmationPerson(salesReturnRefundDTO.getConfirmationPerson());
        salesReturnRefundVO.setConfirmationTime(salesReturnRefundDTO.getConfirmationTime());
        salesReturnRefundVO.setOnAccountTime(salesReturnRefundDTO.getOnAccountTime());
        salesReturnRefundVO.setOaId(salesReturnRefundDTO.getOaId());
        salesReturnRefundVO.setPoints(salesReturnRefundDTO.getPoints());
    }

    /**
     * Maps the refund row onto the re-prefixed fields so the same VO row carries both the original
     * payment and its refund.
     */
    private void getRefundPaymentVO(RefundOrderPaymentDTO refundOrderPaymentDTO, PaymentAndReturnPaymentVO paymentAndReturnPaymentVO) {
        paymentAndReturnPaymentVO.setReId(refundOrderPaymentDTO.getId());
        paymentAndReturnPaymentVO.setReBusinessId(refundOrderPaymentDTO.getBusinessId());
        paymentAndReturnPaymentVO.setReRefundPaymentType(refundOrderPaymentDTO.getRefundPaymentType());
        paymentAndReturnPaymentVO.setReOcOrderInfoPaymentInfoId(refundOrderPaymentDTO.getOcOrderInfoPaymentInfoId());
        paymentAndReturnPaymentVO.setRePayType(refundOrderPaymentDTO.getPayType());
        paymentAndReturnPaymentVO.setReOfflineType(refundOrderPaymentDTO.getOfflineType());
        paymentAndReturnPaymentVO.setRePayCode(refundOrderPaymentDTO.getPayCode());
        paymentAndReturnPaymentVO.setRePayNo(refundOrderPaymentDTO.getPayNo());
        paymentAndReturnPaymentVO.setRePaymentAccount(refundOrderPaymentDTO.getPaymentAccount());
        paymentAndReturnPaymentVO.setRePayerName(refundOrderPaymentDTO.getPayerName());
        paymentAndReturnPaymentVO.setRePayMoney(refundOrderPaymentDTO.getPayMoney());
        paymentAndReturnPaymentVO.setRePayTime(refundOrderPaymentDTO.getPayTime());
        paymentAndReturnPaymentVO.setReCurrency(refundOrderPaymentDTO.getCurrency());
        paymentAndReturnPaymentVO.setReBankName(refundOrderPaymentDTO.getBankName());
        paymentAndReturnPaymentVO.setReStatus(refundOrderPaymentDTO.getStatus());
        paymentAndReturnPaymentVO.setRePayAccount(refundOrderPaymentDTO.getPayAccount());
        paymentAndReturnPaymentVO.setRePayBank(refundOrderPaymentDTO.getPayBank());
        paymentAndReturnPaymentVO.setReFcFrRegisterId(refundOrderPaymentDTO.getFcFrRegisterId());
        paymentAndReturnPaymentVO.setReFcFrRegisterCode(refundOrderPaymentDTO.getFcFrRegisterCode());
    }

    public OcSalesReturnRefund queryById(Long id) {
        return salesReturnRefundService.getById(id);
    }

    /**
     * Goods money of a sales return as computed by the go-down entry service.
     */
    public BigDecimal getSalesReturnGoodsMoney(Long salesReturnId) {
        return salesReturnGoDownEntryServiceImpl.getSalesReturnGoodsMoney(salesReturnId);
    }

    /**
     * Loads original payments paired with the refund rows of one refund, then for each pair sets
     * the refundable amount and attaches the refund row's file URLs.
     */
    public List<PaymentAndReturnPaymentDTO> queryPaymentAndReturnPaymentList(Long ocOrderInfoId, Long returnRefundId) {
        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = salesReturnRefundService.queryPaymentAndReturnPaymentList(ocOrderInfoId, returnRefundId);
        if (CollUtil.isNotEmpty(paymentAndReturnPaymentDTOList)) {
            paymentAndReturnPaymentDTOList.forEach(paymentAndReturnPaymentDTO -> {

                PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
                RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();

                Long refundId = null;
                if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {
                    refundId = refundOrderPaymentDTO.getId();
                }

                // The pair's refund row id is passed as refundPaymentId to calculatePayableAmount;
                // pairs without a refund row pass null.
                BigDecimal refundableAmount = calculatePayableAmount(paymentInfoDTO, null == refundId ? null : refundId);
                paymentAndReturnPaymentDTO.getPaymentInfoDTO().setRefundableAmount(refundableAmount);

                List<OcRefundOrderPaymentFileInfo> paymentFileInfoList = new ArrayList<>();
                // Pairs without a refund row get no URL list.
                if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {
                    paymentFileInfoList = orderPaymentFileInfoService.getByOcRefundOrderPaymentInfoId(refundOrderPaymentDTO.getId());
                    List<String> fileUrlList = paymentFileInfoList.stream().map(
                            paymentFile -> paymentFile.getFileUrl()).collect(Collectors.toList());

                    refundOrderPaymentDTO.setRefundOrderPaymentFileUrls(fileUrlList);
                }
            });
        }
        return paymentAndReturnPaymentDTOList;
    }

    /**
     * Same enrichment as queryPaymentAndReturnPaymentList for one pair picked by refund id and
     * payment id; a null result is returned unchanged.
     */
    public PaymentAndReturnPaymentDTO queryRefundDetail(Long refundId, Long paymentId) {
        PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO = salesReturnRefundService.queryRefundDetail(refundId, paymentId);

        if (ObjectUtil.isNotNull(paymentAndReturnPaymentDTO)) {
            PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
            RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
            BigDecimal refundableAmount = calculatePayableAmount(paymentInfoDTO, ObjectUtil.isNull(refundOrderPaymentDTO) ? null : refundOrderPaymentDTO.getId());
            paymentAndReturnPaymentDTO.getPaymentInfoDTO().setRefundableAmount(refundableAmount);
        }
        if (ObjectUtil.isNotNull(paymentAndReturnPaymentDTO) && ObjectUtil.isNotNull(paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO())) {
            RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
            List<OcRefundOrderPaymentFileInfo> ocRefundOrderPaymentFileInfoList = orderPaymentFileInfoService.getByOcRefundOrderPaymentInfoId(refundOrderPaymentDTO.getId());
            List<String> fileUrlList = ocRefundOrderPaymentFileInfoList.stream().map(
                    paymentFile -> paymentFile.getFileUrl()).collect(Collectors.toList());
            refundOrderPaymentDTO.setRefundOrderPaymentFileUrls(fileUrlList);
        }
        return paymentAndReturnPaymentDTO;
    }

    /**
     * 获取支付单可退款金额
     */
    public BigDecimal calculatePayableAmount(PaymentDTO paymentInfoDTO, Long refundPaymentId) {
        //支付单可退款金额=支付单支付金额-支付单已有退款单(包括不是待确认 待支付的退款单)
        BigDecimal refundableAmount;
        // A missing payment DTO yields zero without touching the database.
        if (ObjectUtil.isNull(paymentInfoDTO)) {
            return new BigDecimal(BigInteger.ZERO);
        }
        // The payment is reloaded by id, so the paid amount comes from the stored record rather
        // than from the DTO passed in.
        OrderInfoPaymentInfo paymentInfo = orderInfoPaymentInfoService.getById(paymentInfoDTO.getId());
        Long paymentId = paymentInfo.getId();

        BigDecimal payMoney = paymentInfo.getPayMoney();

        //未取消的
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos = refundOrderPaymentInfoService.getByOrderInfoPaymentInfoIdAndNotCancel(paymentId, refundPaymentId);

        // Sums the pay money of the rows the query returns for this payment and refundPaymentId,
        // skipping null amounts.
        BigDecimal totalRefundMoney = new BigDecimal(BigInteger.ZERO);
        for (int i = 0; i < refundOrderPaymentInfos.size(); i++) {
            OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo = refundOrderPaymentInfos.get(i);
            BigDecimal refundMoney = ocRefundOrderPaymentInfo.getPayMoney();
            if (ObjectUtil.isNotNull(refundMoney)) {
                totalRefundMoney = totalRefundMoney.add(refundMoney);
            }
        }
        refundableAmount = new BigDecimal(BigInteger.ZERO);
        //可退款金额=支付单支付金额-支付单已有退款单(包括不是待确认 待支付的退款单)
        if (ObjectUtil.isNotNull(payMoney)) {
            refundableAmount = payMoney.subtract(totalRefundMoney);
        }
        return refundableAmount;
    }




    /**
     * Validates and stores one refund payment row for an original payment, with its attachments
     * and the refund record's pay type. Pay-number conflicts throw IllegalArgumentException
     * through Assert, while an amount above the refundable amount returns a failed response.
     */
    public ApiResponse<Long> saveRefund(PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO) {
        PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();

        RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
        Long businessId = refundOrderPaymentDTO.getBusinessId();
        Long ocOrderInfoPaymentInfoId = refundOrderPaymentDTO.getOcOrderInfoPaymentInfoId();

        //查询退货单对应的退款支付信息,已存在时沿用其id
        RefundOrderPaymentDTO queryDto = new RefundOrderPaymentDTO();
        queryDto.setBusinessId(businessId);
        queryDto.setOcOrderInfoPaymentInfoId(ocOrderInfoPaymentInfoId);
        queryDto.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = ocRefundOrderPaymentInfoBiz.queryByCondition(queryDto);
        // An existing REFUND row for the same business id and payment turns this save into an edit
        // of that row: its id is adopted, so getOcRefundOrderPaymentInfo treats the row as an
        // update instead of generating a new id.
        if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
            OcRefundOrderPaymentInfo refundOrderPaymentInfo = refundOrderPaymentInfoList.get(0);
            refundOrderPaymentDTO.setId(refundOrderPaymentInfo.getId());
        }
        // Leaves the refund being edited out, so only the other live refunds on this payment count
        // against the limit. Example: paid 100 with an existing refund of 40 being resubmitted as
        // 50 gives refundable 100.
        BigDecimal refundableAmount = calculatePayableAmount(paymentInfoDTO, refundOrderPaymentDTO.getId());

        String payNo = refundOrderPaymentDTO.getPayNo();//支付流水号,可为空,非空时需唯一
        Integer offlineType = refundOrderPaymentDTO.getOfflineType();
        //如果支付流水号不为空,先校验是否存在同支付方式同支付流水号的支付单,如果存在提示:支付流水号已存在
        if (StringUtils.isNotEmpty(payNo)) {

            RefundOrderPaymentDTO refundPaymentCondition = new RefundOrderPaymentDTO();
            refundPaymentCondition.setPayNo(payNo);
            refundPaymentCondition.setOfflineType(offlineType);
            List<OcRefundOrderPaymentInfo> refundOrderPaymentList = ocRefundOrderPaymentInfoBiz.queryByCondition(refundPaymentCondition);
            // A pay number must not appear on any other refund record with the same offline type.
            // The check runs after the id reuse above, so the refund's own record is allowed.
            Assert.isTrue(CollUtil.isEmpty(refundOrderPaymentList) || refundOrderPaymentList.stream()
                    .allMatch(info -> ObjectUtil.equal(info.getId(), refundOrderPaymentDTO.getId())), "退款支付流水号已存在");

            // Besides local rows, FC receipt registers with the same serial number and receipts
            // way also block the number; the message lists their bill numbers joined by commas.
            FcFrRegisterDTO dto = new FcFrRegisterDTO();
            dto.setPaySerialNo(payNo);
            dto.setReceiptsWay(String.valueOf(offlineType));

            List<FcFrRegisterVO> registerVOS = frRegisterAdapter.queryByPayNoList(Arrays.asList(dto));
            // Any register returned makes the assertion inside fail, so execution past this block
            // means none were found.
            if (CollUtil.isNotEmpty(registerVOS)) {
                List<String> registerBillNo = registerVOS.stream().map(fcFrRegisterVO -> fcFrRegisterVO.getBillNo()).collect(Collectors.toList());
                String billNoStr = StringUtils.join(registerBillNo, ",");
                //支付流水号（退款信息)重复,重复流水号的实收编号为：
                Assert.isTrue(CollUtil.isEmpty(registerVOS), "退款支付流水号(退款信息)重复,重复流水号的实收编号为：" + billNoStr);
            }


        }

        // compareTo returning 1 means strictly greater, so a refund equal to the refundable amount
        // is accepted. Example: refundable 60 accepts 60 and rejects 60.01.
        if (refundOrderPaymentDTO.getPayMoney().compareTo(refundableAmount) == 1) {
            return ApiResponse.failed("退款金额不能大于可退款金额");
        }

        // The pay code is taken from refundOrderPaymentInfoBiz on every save, including edits of
        // an existing row.
        refundOrderPaymentDTO.setPayCode(refundOrderPaymentInfoBiz.getPayCode());
        OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo = getOcRefundOrderPaymentInfo(paymentInfoDTO, refundOrderPaymentDTO);

        //文件
        List<String> paymentFilesUrls = refundOrderPaymentDTO.getRefundOrderPaymentFileUrls();
        List<OcRefundOrderPaymentFileInfo> refundOrderPaymentFileInfos = new ArrayList<>();
        // Each URL becomes a new file record with a fresh id, linked to the payment row's id,
        // which the converter above has already set.
        if (CollUtil.isNotEmpty(paymentFilesUrls)) {
            paymentFilesUrls.forEach(paymentFileUrl -> {
                OcRefundOrderPaymentFileInfo refundOrderPaymentFileInfo = new OcRefundOrderPaymentFileInfo();
                refundOrderPaymentFileInfo.setId(idSequenceGenerator.generateId(OcRefundOrderPaymentFileInfo.class));
                refundOrderPaymentFileInfo.setOcRefundOrderPaymentInfoId(ocRefundOrderPaymentInfo.getId());
                refundOrderPaymentFileInfo.setBusinessType(RefundPaymentTypeEnum.REFUND_AND_RETURN_PRODUCT.getCode());
                refundOrderPaymentFileInfo.setFileUrl(paymentFileUrl);
                refundOrderPaymentFileInfos.add(refundOrderPaymentFileInfo);
            });
        }
        // Only id and pay type are set, so the refund record update carries just the row's pay
        // type; the refund record is the row's business id.
        OcSalesReturnRefund ocSalesReturnRefund = new OcSalesReturnRefund();
        ocSalesReturnRefund.setId(businessId);
        ocSalesReturnRefund.setPayType(ocRefundOrderPaymentInfo.getPayType());

        salesReturnRefundService.saveRefund(ocRefundOrderPaymentInfo, refundOrderPaymentFileInfos,ocSalesReturnRefund);

        // Returns the row id, whether newly generated or adopted from the existing row.
        return ApiResponse.success(ocRefundOrderPaymentInfo.getId());
    }


    /**
     * 新增或修改退款支付流水
     *
     * @param paymentAndReturnPaymentDTO 支付单信息和退款支付信息
     * @param businessId                 业务id
     * @return 退款支付流水
     */
    public OcRefundOrderPaymentInfo getRefund(PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO, Long businessId) {
        // Runs the same checks as saveRefund but stores nothing: every failed check throws through
        // Assert, and the caller receives the assembled row to persist.
        PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
        RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();

        // A missing payment id on the refund DTO falls back to the id of the payment DTO.
        if (ObjectUtil.isNull(refundOrderPaymentDTO.getOcOrderInfoPaymentInfoId())) {
            refundOrderPaymentDTO.setOcOrderInfoPaymentInfoId(paymentInfoDTO.getId());
        }

        //2.校验交易单号是否是唯一的
        Long ocOrderInfoPaymentInfoId = refundOrderPaymentDTO.getOcOrderInfoPaymentInfoId();
        RefundOrderPaymentDTO queryDto = new RefundOrderPaymentDTO();
        queryDto.setBusinessId(businessId);
        queryDto.setOcOrderInfoPaymentInfoId(ocOrderInfoPaymentInfoId);
        queryDto.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = ocRefundOrderPaymentInfoBiz.queryByCondition(queryDto);
        // Same id adoption as in saveRefund, turning a resubmission into an update of the first
        // matching row.
        if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
            OcRefundOrderPaymentInfo refundOrderPaymentInfo = refundOrderPaymentInfoList.get(0);
            refundOrderPaymentDTO.setId(refundOrderPaymentInfo.getId());
        }
        //1.校验付款单的上的可退款
        BigDecimal refundableAmount = this.calculatePayableAmount(paymentInfoDTO, refundOrderPaymentDTO.getId());
        String payNo = refundOrderPaymentDTO.getPayNo();
        Integer offlineType = refundOrderPaymentDTO.getOfflineType();
        if (StringUtils.isNotEmpty(payNo)) {
            RefundOrderPaymentDTO refundPaymentCondition = new RefundOrderPaymentDTO();
            refundPaymentCondition.setPayNo(payNo);
            refundPaymentCondition.setOfflineType(offlineType);
            List<OcRefundOrderPaymentInfo> refundOrderPaymentList = ocRefundOrderPaymentInfoBiz.queryByCondition(refundPaymentCondition);
            // 流水号只允许被当前退款流水自身使用
            Assert.isTrue(CollUtil.isEmpty(refundOrderPaymentList) || refundOrderPaymentList.stream()
                    .allMatch(info -> ObjectUtil.equal(info.getId(), refundOrderPaymentDTO.getId())), "退款支付流水号已存在");
        }
        // Equal amounts pass; the refundable amount was computed with the adopted id.
        Assert.isTrue(BigDecimalUtils.lessEqual(refundOrderPaymentDTO.getPayMoney(), refundableAmount), "退款金额不能大于可退款金额");

        //3.将数据进行组装
        refundOrderPaymentDTO.setPayCode(refundOrderPaymentInfoBiz.getPayCode());
        OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo = getOcRefundOrderPaymentInfo(paymentInfoDTO, refundOrderPaymentDTO);
        ocRefundOrderPaymentInfo.setBusinessId(businessId);
        ocRefundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
        // Pay type, payment id and offline type come from the original payment, replacing the
        // values copied from the refund DTO.
        ocRefundOrderPaymentInfo.setPayType(paymentInfoDTO.getPayType());
        ocRefundOrderPaymentInfo.setOcOrderInfoPaymentInfoId(paymentInfoDTO.getId());
        ocRefundOrderPaymentInfo.setOfflineType(paymentInfoDTO.getOfflineType());
        if (ObjectUtil.isNull(ocRefundOrderPaymentInfo.getId())) {
            baseDaoInitialService.initialInsertBaseDaoSystemValue(ocRefundOrderPaymentInfo);
            ocRefundOrderPaymentInfo.setId(idSequenceGenerator.generateId(OcRefundOrderPaymentInfo.class));
        } else {
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocRefundOrderPaymentInfo);
        }
        return ocRefundOrderPaymentInfo;
    }


    /**
     * 修改退款或者售后退货退款
     *
     * @param paymentInfoDTO          付款单信息
     * @param refundOrderPaymentDTO   退款流水信息
     */
    public ApiResponse<Void> updateRefund(PaymentDTO paymentInfoDTO, RefundOrderPaymentDTO refundOrderPaymentDTO) {

        //1.整合退款信息
        OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo = this.getOcRefundOrderPaymentInfo(paymentInfoDTO, refundOrderPaymentDTO);

        //2.设置退款流水上传文件
        List<OcRefundOrderPaymentFileInfo> paymentFiles = getPaymentFiles(refundOrderPaymentDTO, ocRefundOrderPaymentInfo);

        //3.修改退款或者售后退货退款
        OcSalesReturnRefund ocSalesReturnRefund = new OcSalesReturnRefund();
        // The refund record is identified by the payment row's business id, and only its pay type
        // is carried to the update.
        ocSalesReturnRefund.setId(ocRefundOrderPaymentInfo.getBusinessId());
        ocSalesReturnRefund.setPayType(ocRefundOrderPaymentInfo.getPayType());

        // Row, new attachment records and refund pay type are passed to updateRefund in one call.
        refundOrderPaymentInfoService.updateRefund(ocRefundOrderPaymentInfo, paymentFiles, ocSalesReturnRefund);
        return ApiResponse.success();
    }

    /**
     * Converts the refund DTO to an entity, generating an id and insert audit values for a new
     * row, or setting update audit values when the DTO already has an id.
     */
    private OcRefundOrderPaymentInfo getOcRefundOrderPaymentInfo(PaymentDTO paymentInfoDTO, RefundOrderPaymentDTO refundOrderPaymentDTO) {
        OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo =
                BeanUtil.copyProperties(refundOrderPaymentDTO, OcRefundOrderPaymentInfo.class);
        if (ObjectUtil.isNull(refundOrderPaymentDTO.getId())) {
            ocRefundOrderPaymentInfo.setId(idSequenceGenerator.generateId(OcRefundOrderPaymentInfo.class));
            baseDaoInitialService.initialInsertBaseDaoSystemValue(ocRefundOrderPaymentInfo);
        } else {
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocRefundOrderPaymentInfo);
        }
        refundOrderPaymentDTO.setOcOrderInfoPaymentInfoId(paymentInfoDTO.getId());
        // Every row built here is marked with the REFUND payment type, whatever the DTO carried.
        ocRefundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
        return ocRefundOrderPaymentInfo;
    }


    /**
     * 根据支付信息id重新查询支付信息及其可退款金额
     * @param paymentId 支付信息id
     * @return 支付信息，查不到时为null
     */
    public PaymentAndReturnPaymentDTO newlyQueryRefundDetail(Long paymentId){

        // Looks the payment up by id; an unknown id returns null rather than an empty DTO.
        OrderInfoPaymentInfo paymentInfo = orderInfoPaymentInfoService.getOne(new QueryWrapper<OrderInfoPaymentInfo>().lambda()
                .eq(OrderInfoPaymentInfo::getId,paymentId));

        PaymentDTO paymentDTO=null;
        PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO=null;

        if(ObjectUtil.isNotNull(paymentInfo)){
            paymentAndReturnPaymentDTO=new PaymentAndReturnPaymentDTO();
            paymentDTO=BeanUtil.copyProperties(paymentInfo,PaymentDTO.class);
            // null is passed as refundPaymentId, so no refund row id is singled out in the
            // refundable amount.
            BigDecimal  refundableAmount = this.calculatePayableAmount(paymentDTO, null);
            paymentDTO.setRefundableAmount(refundableAmount);
            paymentAndReturnPaymentDTO.setPaymentInfoDTO(paymentDTO);
        }
        return paymentAndReturnPaymentDTO;
    }


    /**
     * Appends one line per capital line to the builder as description:amount, adds a points note
     * for point payments and ends each line with CRLF. Example: amount 12.5 with 30 used points
     * gives the amount text 12.50 followed by the points note with 30.00.
     */
    private void getCapitalDTOStr(List<SalesReturnCapitalDTO> salesReturnCapitalDTOList, StringBuilder stringBuilder) {

        salesReturnCapitalDTOList.forEach(salesReturnCapitalDTO -> {
            String payWayDesc = salesReturnCapitalDTO.getPayWayDesc();
            BigDecimal returnAmount = salesReturnCapitalDTO.getReturnAmount();
            // Lines with no return amount are skipped; return inside forEach only ends this
            // element.
            if (ObjectUtil.isNull(returnAmount)){
                return;
            }
            // setScale(2) has no rounding mode, so an amount with more than two non-zero decimals
            // raises ArithmeticException.
            returnAmount = returnAmount.setScale(2);
            String payWay = salesReturnCapitalDTO.getPayWay();
            BigDecimal useIntegral = new BigDecimal(BigInteger.ZERO);
            // Points are read only for the JF pay way; a null value counts as zero, and zero
            // points add no note.
            if (StringUtils.equals(PayTypeEnum.JF.getCode(), payWay)) {
                useIntegral = salesReturnCapitalDTO.getUseIntegral();
                useIntegral = useIntegral == null ? BigDecimal.ZERO : useIntegral;
            }
            stringBuilder.append(payWayDesc + ":" + returnAmount);
            if (!BigDecimalUtils.equal(useIntegral, BigDecimal.ZERO)) {
                stringBuilder.append("  （退积分：" + useIntegral.setScale(2) + "）");
            }
            stringBuilder.append("\r\n");
        });
    }

    /**
     * 生成退货退款Excel表格并上传到OA系统
     *
     * @return 上传结果
     */
    private String uploadFile(QueryCheckReturnRefundDTO checkReturnRefundDTO, String userName, JSONObject oaFormJSONObj) {
        // The file name carries a millisecond timestamp under the configured upload directory; the
        // uploaded name prefix is built from the first letters of the user name joined by "-".
        String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
        // 将excel文件生成本地文件
        this.generateExcelFile(checkReturnRefundDTO, filePath, oaFormJSONObj);
        // 上传文件到OA系统
        return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(userName, "-"));
    }


    /**
     * Fills a template map with the return header, one row map per payment pair and the capital
     * text, writes the Excel file to filePath, and stores the OA payment list and column headings
     * in oaFormJSONObj for the caller.
     */
    private void generateExcelFile(QueryCheckReturnRefundDTO checkReturnRefundDTO, String filePath, JSONObject oaFormJSONObj) {

        // SimpleDateFormat keeps mutable state, and a new one is made per call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Map<String, Object> map = new HashMap<>();
        map.put("salesReturnCode", checkReturnRefundDTO.getSalesReturnCode());
        map.put("tradeOrderNo", checkReturnRefundDTO.getTradeOrderNo());
        map.put("customerName", checkReturnRefundDTO.getCusCustomerName());
        // 币种：取currencyType字典值
        map.put("currencyName", mdmAdapter.selectDictValue(checkReturnRefundDTO.getCurrencyType(), "currencyType"));
        map.put("refundReasonName", checkReturnRefundDTO.getReasonTypeName());
        map.put("refundPayMoney", BigDecimalUtils.getValue(checkReturnRefundDTO.getReturnMoney()));
        map.put("refundExplain", checkReturnRefundDTO.getExplanation());
        map.put("logisticsMoney", checkReturnRefundDTO.getLogisticsMoney());
        map.put("sourceOrderType", checkReturnRefundDTO.getSourceOrderType());

        List<Map<String, String>> refundPaymentsMap = new ArrayList<>();
        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = checkReturnRefundDTO.getPaymentAndReturnPaymentDTOList();
        List<OaAfterSalesPaymentDTO> oaAfterSalesPaymentDTOList = new ArrayList<>();
        for (PaymentAndReturnPaymentDTO paymentInfo : paymentAndReturnPaymentDTOList) {
            PaymentDTO paymentInfoDTO = paymentInfo.getPaymentInfoDTO();
            RefundOrderPaymentDTO refundOrderPaymentDTO = paymentInfo.getRefundOrderPaymentDTO();

            Map<String, String> paymentsMap = new HashMap<>();
            Integer payType = paymentInfoDTO.getPayType();
            if (ObjectUtil.isNotNull(payType)) {
                // Original payments of type WX_PAY or ZFB_PAY are labelled as online refunds;
                // other types take their label from OrderPaymentInfoTypeEnum.
                if (OrderPaymentInfoTypeEnum.WX_PAY.getCode().equals(payType) || OrderPaymentInfoTypeEnum.ZFB_PAY.getCode().equals(payType)) {
                    paymentsMap.put("prePayType", "线上退款");
                } else {
                    paymentsMap.put("prePayType", OrderPaymentInfoTypeEnum.getCodeByDesc(paymentInfoDTO.getPayType()));
                }
            }
            paymentsMap.put("preOfflineType", OfflineTypeEnum.getDescByCode(paymentInfoDTO.getOfflineType()));
            paymentsMap.put("prePayerName", paymentInfoDTO.getPayerName());
            paymentsMap.put("prePayNo", paymentInfoDTO.getPayNo());
            paymentsMap.put("prePayMoney", String.valueOf(paymentInfoDTO.getPayMoney()));
            paymentsMap.put("prePayTime", sdf.format(paymentInfoDTO.getPayTime()));
            paymentsMap.put("preFrRegisterCode", paymentInfoDTO.getFcFrRegisterCode());
            paymentsMap.put("prePayAccount", paymentInfoDTO.getPayAccount());
            // Refund columns and the OA entry exist only for pairs that have a refund row, so the
            // OA list can be shorter than the row list.
            if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {
                paymentsMap.put("payType", RefundPayType.getCodeByDesc(refundOrderPaymentDTO.getPayType()));
                paymentsMap.put("offlineType", OfflineTypeEnum.getDescByCode(refundOrderPaymentDTO.getOfflineType()));
                paymentsMap.put("payerName", String.valueOf(refundOrderPaymentDTO.getPayerName()));
                paymentsMap.put("paymentAccount", String.valueOf(refundOrderPaymentDTO.getPaymentAccount()));
                paymentsMap.put("bankName", String.valueOf(refundOrderPaymentDTO.getBankName()));
                paymentsMap.put("payMoney", String.valueOf(refundOrderPaymentDTO.getPayMoney()));
                //设置传入oa参数信息
                OaAfterSalesPaymentDTO oaAfterSalesPaymentDTO = this.setOaAfterSalesPaymentDOT(paymentInfoDTO, refundOrderPaymentDTO);
                oaAfterSalesPaymentDTOList.add(oaAfterSalesPaymentDTO);
            }
            refundPaymentsMap.add(paymentsMap);
        }

        List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = checkReturnRefundDTO.getSalesReturnCapitalDTOList();
        StringBuilder stringBuilder = new StringBuilder();
        // With no capital lines the capital text is empty.
        if (CollUtil.isNotEmpty(salesReturnCapitalDTOList)) {
            this.getCapitalDTOStr(salesReturnCapitalDTOList, stringBuilder);
        }

        map.put("refundPayments", refundPaymentsMap);
        map.put("salesReturnCapital", stringBuilder.toString());


        // oaFormJSONObj is filled before the file work, so the caller still gets the OA payment
        // list and headings when the Excel steps fail.
        try {
            // 模板生成EXCEL并保存本地
            AfterSalesTableKeyDTO afterSalesTableKeyDTO = setTableKey();
            oaFormJSONObj.put("paymentAndReturnPaymentDTOList", oaAfterSalesPaymentDTOList);
            oaFormJSONObj.put("tableKeyJson", afterSalesTableKeyDTO);

            String sourceFileName = ocConfig.getReturnRefundCheckTemplateFile();
            // The template is downloaded to filePath, read as the export template, and the filled
            // workbook then overwrites the same path.
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);
            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();

        } catch (Exception e) {
            // Failures are only logged; the method returns normally and uploadFile goes on to
            // upload whatever file is at the path.
            log.error("OA提交生成订单商品Excel表格出错", e);
        }

    }

    /**
     * Pairs the original payment's fields with the refund row's re-prefixed fields for the OA
     * form; the pay types of both pass through RefundPayType.
     */
    private OaAfterSalesPaymentDTO setOaAfterSalesPaymentDOT(PaymentDTO paymentInfoDTO, RefundOrderPaymentDTO refundOrderPaymentDTO) {
        OaAfterSalesPaymentDTO oaAfterSalesPaymentDTO = new OaAfterSalesPaymentDTO();
        oaAfterSalesPaymentDTO.setPayType(RefundPayType.getCodeByDesc(paymentInfoDTO.getPayType()));
        oaAfterSalesPaymentDTO.setOfflineType(OfflineTypeEnum.getDescByCode(paymentInfoDTO.getOfflineType()));
        oaAfterSalesPaymentDTO.setPayerName(paymentInfoDTO.getPayerName());
        oaAfterSalesPaymentDTO.setPayNo(paymentInfoDTO.getPayNo());
        oaAfterSalesPaymentDTO.setPayMoney(paymentInfoDTO.getPayMoney());
        oaAfterSalesPaymentDTO.setFrRegisterCode(paymentInfoDTO.getFcFrRegisterCode());
        oaAfterSalesPaymentDTO.setPayAccount(paymentInfoDTO.getPayAccount());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // payTime must be set, since formatting a null date throws NullPointerException.
        oaAfterSalesPaymentDTO.setPayTime(sdf.format(paymentInfoDTO.getPayTime()));

        oaAfterSalesPaymentDTO.setRePayType(RefundPayType.getCodeByDesc(refundOrderPaymentDTO.getPayType()));
        oaAfterSalesPaymentDTO.setReOfflineType(OfflineTypeEnum.getDescByCode(refundOrderPaymentDTO.getOfflineType()));
        oaAfterSalesPaymentDTO.setRePayerName(refundOrderPaymentDTO.getPayerName());
        oaAfterSalesPaymentDTO.setRePaymentAccount(refundOrderPaymentDTO.getPaymentAccount());
        oaAfterSalesPaymentDTO.setReBankName(refundOrderPaymentDTO.getBankName());
        oaAfterSalesPaymentDTO.setRePayMoney(refundOrderPaymentDTO.getPayMoney());
        return oaAfterSalesPaymentDTO;
    }

	/**
	 * Column headings for the OA payment table, keyed by the same field names that
	 * setOaAfterSalesPaymentDOT fills.
	 */
	private AfterSalesTableKeyDTO setTableKey() {
		AfterSalesTableKeyDTO tableKeyDTO = new AfterSalesTableKeyDTO();
		AfterSalesPaymentDTO afterSalesPaymentDTO = AfterSalesPaymentDTO.builder()
				.frRegisterCode("实收编号(原支付流水)")
				.payType("付款方式(原支付流水)")
				.offlineType("支付方式(原支付流水)")
				.payerName("付款人姓名/公司(原支付流水)")
				.payAccount("客户付款账号(原支付流水)")
				.payNo("支付流水(原支付流水)")
				.payMoney("支付金额(原支付流水)")
				.payTime("支付时间(原支付流水)")
				.rePayType("退款付款方式(退款信息)")
				.reOfflineType("退款支付方式(退款信息)")
				.rePayerName("收款人姓名/公司(退款信息)")
				.rePaymentAccount("收款账号(退款信息)")
				.reBankName("开户行(退款信息)")
				.rePayMoney("退款金额(退款信息)").build();
		tableKeyDTO.setPaymentAndReturnPaymentDTOList(afterSalesPaymentDTO);
		return tableKeyDTO;
	}

	/**
	 * 挂账处理：需要审批时提交审批并将核对状态置为 CHECKING，否则直接置为待挂账
	 *
	 * @return 校验不通过时返回失败响应，否则返回 null
	 */
	public ApiResponse<String> checkOnAccount(OcSalesReturnRefundDTO ocSalesReturnRefundDTO, BigDecimal returnJfAmount, boolean isNeedWorkflow) {

		// 原支付流水有挂账抵扣且退款流水有挂账退回金额时，不允许挂账
		List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = salesReturnRefundService.queryPaymentAndReturnPaymentList(ocSalesReturnRefundDTO.getOcOrderInfoId(), ocSalesReturnRefundDTO.getId());
		// An empty payment list passes this check, and pairs without a refund row are not
		// examined.
		for (int i = 0; i < paymentAndReturnPaymentDTOList.size(); i++) {
			PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO = paymentAndReturnPaymentDTOList.get(i);
			PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
			RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
			if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {
				// The check fails when the original payment's offline type is PAYMENT_OF_DEDUCTION
				// and its refund row amount is non-zero; the response carries code "800".
				if (OfflineTypeEnum.PAYMENT_OF_DEDUCTION.getCode().equals(paymentInfoDTO.getOfflineType())
						&& !BigDecimalUtils.equal(refundOrderPaymentDTO.getPayMoney(), BigDecimal.ZERO)) {
					return ApiResponse.failed(null, "800", "原支付流水有【挂账抵扣】的支付方式且退款流水有挂账退回时，退款方式只能选择【退款】");
				}
			}
		}

		Long refundId = ocSalesReturnRefundDTO.getId();
		String oaId = "";
		OrderInfo orderInfo = orderInfoService.getById(ocSalesReturnRefundDTO.getOcOrderInfoId());
		SalesReturn salesReturn = salesReturnBiz.querySalesReturn(ocSalesReturnRefundDTO.getOcSalesReturnId());
		// With a workflow, the refund is submitted for approval and moved to
		// CHECK_REFUND/CHECKING; without one it goes straight to TO_BE_ON_ACCOUNT/CHECKED and its
		// cash capital and payment amounts may be recalculated.
		if (isNeedWorkflow) {
			// The id returned by the submission is saved as oaId on the refund.
			oaId = refundSubmitBiz.submitCheck(refundId, ocSalesReturnRefundDTO.getDingDingDeptId());
			// A fresh entity holding only the id, so the update writes the fields set on it here
			// and any that calculateChangePoints, which receives it, sets.
			OcSalesReturnRefund updateOcSalesReturnRefund = new OcSalesReturnRefund();
			updateOcSalesReturnRefund.setId(refundId);
			BigDecimal exchangeRate = salesReturnCapitalBiz.getExchangeRate(String.valueOf(orderInfo.getCurrencyType()));
			// 重新计算积分流水 ： 售后申请
			salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, returnJfAmount, orderInfo.getIsIntegralRecorded(), exchangeRate, orderInfo.getPsStoreId(), orderInfo.getCusCustomerId(), updateOcSalesReturnRefund);
			// The DTO's points are read after calculateChangePoints has run, since that call is
			// given the DTO.
			BigDecimal actualPoints = ocSalesReturnRefundDTO.getPoints();
			// Points are frozen only when the result is negative and the order's integral-recorded
			// flag equals YES; zero or positive points freeze nothing.
			if (BigDecimalUtils.lessThan(actualPoints, BigDecimal.ZERO) && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
				// 冻结扣减积分
				salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo, actualPoints, CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
			}

			// 设置退款单状态
			updateOcSalesReturnRefund.setOaId(oaId);
			updateOcSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.CHECK_REFUND);
			updateOcSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
			updateOcSalesReturnRefund.setCheckTime(new Date());
			salesReturnRefundService.updateById(updateOcSalesReturnRefund);

		} else {
			// A null auto-operate flag counts as false.
			Boolean isAutoOperate = ocSalesReturnRefundDTO.getIsAutoOperate();
			isAutoOperate = isAutoOperate == null ? false : isAutoOperate;
			// For automatic handling of a return-goods-only return, the logistics money is taken
			// from the return's applied carriage.
			if (isAutoOperate && StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturn.getType())) {
				ocSalesReturnRefundDTO.setLogisticsMoney(salesReturn.getApplyRefundCarriage());
			}

			ocSalesReturnRefundDTO.setStatus(SalesReturnRefundStatusConstants.TO_BE_ON_ACCOUNT);
			ocSalesReturnRefundDTO.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
			ocSalesReturnRefundDTO.setRefundType(PaymentTypeConstants.ON_ACCOUNT);
			ocSalesReturnRefundDTO.setCheckTime(new Date());
			// The entity copy is taken before the points are recalculated; calculateChangePoints
			// then receives both the DTO and this copy.
			OcSalesReturnRefund updateOcSalesReturnRefund = BeanUtil.copyProperties(ocSalesReturnRefundDTO, OcSalesReturnRefund.class);
			//订单是否产生积分
			orderIntegralBiz.isGeneratesIntegral(orderInfo);
			BigDecimal exchangeRate = salesReturnCapitalBiz.getExchangeRate(String.valueOf(orderInfo.getCurrencyType()));
			// 重新计算积分流水 ： 售后申请 这次申请退多少 算多少
			salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, returnJfAmount, orderInfo.getIsIntegralRecorded(), exchangeRate, orderInfo.getPsStoreId(), orderInfo.getCusCustomerId(), updateOcSalesReturnRefund);
			BigDecimal actualPoints = ocSalesReturnRefundDTO.getPoints();
			if (BigDecimalUtils.lessThan(actualPoints, BigDecimal.ZERO) && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
				// 冻结扣减积分
				salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo, actualPoints, CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
			}
			// 重新计算现金流水金额 售后申请 等待确认 的现金流水退款金额
			List<SalesReturnCapital> updateCapitalList = new ArrayList<>();
			// Capital and payment updates stay empty unless the order's generates-integral flag is
			// YES, in which case reCalculateCash fills them.
			List<OcRefundOrderPaymentInfo> updateRefundOrderPaymentInfoList = new ArrayList<>();
			//订单是否产生积分
			if (YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsGeneratesIntegral().intValue()) {
				//重新计算现金流水及退款明细金额
				reCalculateCash(ocSalesReturnRefundDTO, updateCapitalList, updateRefundOrderPaymentInfoList);
			}
			// Refund record, capital lines and payment rows are written in one service call.
			salesReturnRefundService.updateBatchOnAccount(updateOcSalesReturnRefund, updateCapitalList, updateRefundOrderPaymentInfoList);


			//根据系统参数 判断是否需要给客户发送通知

			String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
			if (log.isDebugEnabled()) {
				log.debug("查询订单类型系统参数:{}", orderTypeStr);
			}
			// A blank setting becomes an empty string, which contains no order type, so no notice
			// is sent.
			orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
			// The order type is matched as a substring of the setting text, so order type 1 also
			// matches a setting of "12".
			if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
				if (log.isDebugEnabled()) {
					log.debug("发送申请挂账通知:{},{}", orderInfo.getOrderType(), orderTypeStr);
				}
				// The refund is reloaded so the notice uses the return money as stored after the
				// update.
				OcSalesReturnRefund salesReturnRefund = salesReturnRefundService.getById(updateOcSalesReturnRefund.getId());
				//发送通知
				sendMessageBiz.sendMqHandler(salesReturn, salesReturnRefund.getReturnMoney(), orderInfo);
			}

		}

		// null means the on-account request passed; validation failures were returned earlier as
		// responses.
		return null;
	}

	/**
	 * @param ocSalesReturnRefundDTO           子退款 修改后数据
	 * @param updateCapitalList                更新现金流水对象
	 * @param updateRefundOrderPaymentInfoList 更新实际退款金额对象
	 */
	public void reCalculateCash(OcSalesReturnRefundDTO ocSalesReturnRefundDTO,
								List<SalesReturnCapital> updateCapitalList,
								List<OcRefundOrderPaymentInfo> updateRefundOrderPaymentInfoList) {
		// Fills the two lists for the caller to persist and saves nothing itself; returnAmount
		// stays zero unless a cash (XJ) capital line exists.
		BigDecimal returnAmount = new BigDecimal(BigInteger.ZERO);
		BigDecimal subtractReturnMoney = ocSalesReturnRefundDTO.getSubtractReturnMoney();
		subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? BigDecimal.ZERO : subtractReturnMoney;
		// The subtracted money is applied as its absolute value, so -30 and 30 both reduce the
		// amount by 30.
		BigDecimal subtractReturnMoneyAbs = subtractReturnMoney.abs();
		List<SalesReturnCapital> capitals = salesReturnCapitalBiz.getBySalesReturnId(ocSalesReturnRefundDTO.getOcSalesReturnId());
		for (SalesReturnCapital salesReturnCapital : capitals) {
			if (StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())) {
				returnAmount = ocSalesReturnRefundDTO.getShouldReturnMoney();
				returnAmount = ObjectUtil.isNull(returnAmount) ? BigDecimal.ZERO : returnAmount;
				// Each cash line becomes the refund's should-return money minus that amount.
				// Example: should-return 200 with subtract -30 sets 170.
				salesReturnCapital.setReturnAmount(returnAmount.subtract(subtractReturnMoneyAbs));
				updateCapitalList.add(salesReturnCapital);
			}
		}
		//更新退款明细金额
		RefundOrderPaymentDTO refundOrderPaymentDTO = new RefundOrderPaymentDTO();
		refundOrderPaymentDTO.setBusinessId(ocSalesReturnRefundDTO.getId());
		refundOrderPaymentDTO.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
		// returnAmount holds the should-return money, so the payment row is updated only when a
		// cash line exists and that money is non-zero.
		if (!BigDecimalUtils.equal(returnAmount, BigDecimal.ZERO)) {
			List<OcRefundOrderPaymentInfo> ocRefundOrderPaymentInfos = this.ocRefundOrderPaymentInfoBiz.queryByCondition(refundOrderPaymentDTO);
			if (CollUtil.isNotEmpty(ocRefundOrderPaymentInfos)) {
				// Only the first REFUND row of this refund is changed, to the same amount as the
				// cash line.
				OcRefundOrderPaymentInfo refundOrderPaymentInfo = ocRefundOrderPaymentInfos.get(0);
				refundOrderPaymentInfo.setPayMoney(ocSalesReturnRefundDTO.getShouldReturnMoney().subtract(subtractReturnMoneyAbs));
				updateRefundOrderPaymentInfoList.add(refundOrderPaymentInfo);
			}
		}
	}

	/**
	 * Builds one new attachment record per URL, each with a fresh id and linked to the given
	 * payment row; a null or empty URL list gives an empty list.
	 */
	private List<OcRefundOrderPaymentFileInfo> getPaymentFiles(RefundOrderPaymentDTO refundOrderPaymentDTO, OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo) {
		List<String> paymentFiles = refundOrderPaymentDTO.getRefundOrderPaymentFileUrls();
		List<OcRefundOrderPaymentFileInfo> refundOrderPaymentFileInfos = new ArrayList<>();
		if (CollUtil.isNotEmpty(paymentFiles)) {
			paymentFiles.forEach(paymentFile -> {
				OcRefundOrderPaymentFileInfo refundOrderPaymentFileInfo = new OcRefundOrderPaymentFileInfo();
				refundOrderPaymentFileInfo.setId(idSequenceGenerator.generateId(OcRefundOrderPaymentFileInfo.class));
				refundOrderPaymentFileInfo.setOcRefundOrderPaymentInfoId(ocRefundOrderPaymentInfo.getId());
				refundOrderPaymentFileInfo.setBusinessType(RefundPaymentTypeEnum.REFUND_AND_RETURN_PRODUCT.getCode());
				refundOrderPaymentFileInfo.setFileUrl(paymentFile);
				refundOrderPaymentFileInfos.add(refundOrderPaymentFileInfo);
			});
		}
		return refundOrderPaymentFileInfos;
	}

	/**
	 * Confirms an offline refund with rows supplied by the caller, then sends the customer notice
	 * when the order's type appears in OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER.
	 */
	public void confirmOfflineRefund(OcSalesReturnRefund ocSalesReturnRefund, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos) {
		// The FC writes and status update run first, so a failure there throws before any message
		// is sent.
		updateReturnConfirm(ocSalesReturnRefund, refundOrderPaymentInfos);

		SalesReturn salesReturn = salesReturnService.getById(ocSalesReturnRefund.getOcSalesReturnId());
		String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
		orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
		OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
		if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
			sendMessageBiz.refundSuccessSendMsg(salesReturn.getCusCustomerId(), salesReturn.getTradeOrderNo(), ocSalesReturnRefund.getReturnMoney(), null, salesReturn.getId(),orderInfo.getId(), "退款约在2个工作日到账，详情>>");
		}
	}
    /**
     * 确认退款 - 线上
     * 1、同步请求tic退款接口-->更新退款索引
     * 2、退款索引同步更新应收费用
     *
     * @param ocSalesReturnRefund
     */
    @Transactional(rollbackFor = Exception.class)
    public void confirmRefund(OcSalesReturnRefund ocSalesReturnRefund) {

        // Passing false makes MyBatis-Plus getOne return the first match instead of throwing when
        // the refund has several REFUND rows.
        OcRefundOrderPaymentInfo refundOrderPaymentInfo = refundOrderPaymentInfoService.getOne(new QueryWrapper<OcRefundOrderPaymentInfo>()
                .lambda()
                .eq(OcRefundOrderPaymentInfo::getBusinessId, ocSalesReturnRefund.getId())
                .eq(OcRefundOrderPaymentInfo::getRefundPaymentType, RefundPaymentTypeConstants.REFUND), false);

        Long ocSalesReturnId = ocSalesReturnRefund.getOcSalesReturnId();
        // The sales return decides the path: a reason-type name of 虚拟退款 skips the gateway and
        // marks the row paid locally.
        SalesReturn salesReturn = salesReturnService.getById(ocSalesReturnId);

        //判断是否虚拟退款
        if (!StringUtils.equals("虚拟退款", salesReturn.getReasonTypeName())) {

            //查询原订单支付明细
            OrderInfoPaymentInfo orderPayment = orderInfoPaymentInfoService.getById(refundOrderPaymentInfo.getOcOrderInfoPaymentInfoId());
            //查询订单支付信息
            OcPaymentInfo ocPaymentInfo = ocPaymentInfoService.findPaySuccessByOcOrderInfoId(orderPayment.getOcOrderInfoId());

            //组装退款请求参数
            RefundDTO refundDTO = getRefundDTO(refundOrderPaymentInfo, orderPayment, ocPaymentInfo, salesReturn.getPsStoreId());

            // Original payments whose offline type equals BUYER_DEDUCTION skip the gateway, and
            // the row reaches updateReturnConfirm unchanged.
            if (!OrderPaymentInfoTypeEnum.BUYER_DEDUCTION.getCode().equals(orderPayment.getOfflineType())) {
                //call tic退款接口
                ApiResponse<RefundResultVO> apiResponse = ticAdapter.onlineReturnRefund(refundDTO);
                //保存日志
                SaveLogDTO logDTO = new SaveLogDTO();
                // Log entries are keyed by the sales return id with biz type "2".
                logDTO.setIdName(String.valueOf(ocSalesReturnId));
                logDTO.setBizType("2");
                // A failed call is logged, the row is marked FAIL and saved, and
                // Assert.isTrue(false) then throws with the gateway's description, ending the
                // confirmation.
                if (!apiResponse.isSuccess()) {
                    logDTO.setValue("线上退款接口调用失败");
                    orderLogApi.saveLog(logDTO);
                    refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.FAIL.getCode());
                    refundOrderPaymentInfoService.updateById(refundOrderPaymentInfo);
                    Assert.isTrue(false, apiResponse.getDesc());
                }

                RefundResultVO content = apiResponse.getContent();


                // For platform type TWO only a status of "0000" moves the row to PAYING with the
                // gateway's refund id as pay number; the refund record's status is left to
                // updateReturnConfirm.
                if (StringUtils.equals(PlatformTypeEnum.TWO.getCode(), ocPaymentInfo.getPlatformType())) {
                    if (StringUtils.equals("0000", content.getStatus())) {
                        //退款接口返回成功
                        logDTO.setValue("确认退款");

                        //设置退款索引 退款表数据更新
                        baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderPaymentInfo);
                        refundOrderPaymentInfo.setPayTime(DateUtil.date());
                        refundOrderPaymentInfo.setPayNo(content.getRefundId());
                        refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
                    } else {
                        //退款接口返回失败
                        logDTO.setValue("线上退款接口调用失败");
                        orderLogApi.saveLog(logDTO);

                        //退款失败-设置退款状态
                        refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.FAIL.getCode());
                        refundOrderPaymentInfoService.updateById(refundOrderPaymentInfo);
                        Assert.isTrue(false, apiResponse.getDesc());
                    }
                } else {
                    // Other platforms hand the result to dealRefundData and set the refund to
                    // REFUNDED before the notice check.
                    logDTO.setValue("线上退款接口调用成功");
                    dealRefundData(refundOrderPaymentInfo, content, ocPaymentInfo);

                    //线下退款通知买家
                    ocSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDED);
                    String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
                    orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
                    OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
                    // The notice is sent here, before updateReturnConfirm writes the FC data.
                    if(orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))){
                        sendMessageBiz.refundSuccessSendMsg(salesReturn.getCusCustomerId(),salesReturn.getTradeOrderNo(),
                                ocSalesReturnRefund.getReturnMoney(),null,salesReturn.getId(),orderInfo.getId(),
                                "退款约在2个工作日到账，详情>>");
                    }

                }


                // The log is saved once for the success outcomes; failure outcomes saved their own
                // entry before throwing.
                orderLogApi.saveLog(logDTO);
            }


        }else{
            //虚拟退款
            refundOrderPaymentInfo.setPayTime(DateUtil.date());
            // A virtual refund is marked PAID at once, with its own pay code as pay number, and
            // the refund record is set to REFUNDED.
            refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
            refundOrderPaymentInfo.setPayNo(refundOrderPaymentInfo.getPayCode());
            ocSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDED);
        }
        //更新应收费用
        updateReturnConfirm(ocSalesReturnRefund, Arrays.asList(refundOrderPaymentInfo));
    }

    /**
     * 更新FC应收费用、实收费用信息
     *
     * @param ocSalesReturnRefund
     * @param refundOrderPaymentInfos
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateReturnConfirm(OcSalesReturnRefund ocSalesReturnRefund,
                                     List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos) {

        // Writes the FC receivables, receipt registers and non-cash flows for a confirmed refund,
        // copies register numbers onto the rows and saves rows and refund status.
        Long ocSalesReturnId = ocSalesReturnRefund.getOcSalesReturnId();

        //设置退款确认时间
        long startTime = System.currentTimeMillis();
        // An existing confirmation time is kept; otherwise now is used, and that time dates the
        // receivable updates built next.
        if (ObjectUtil.isNull(ocSalesReturnRefund.getConfirmationTime())) {
            ocSalesReturnRefund.setConfirmationTime(new Date());
        }

        //应收费用-冲减
        List<FcArExpenseDTO> fcArExpenseDTOList = salesReturnGetArExpenseBiz.getUpdateArExpenseDTOList(ocSalesReturnRefund, ocSalesReturnRefund.getConfirmationTime(), true);
        // Each build step is timed and logged at debug level only.
        long getArTime = System.currentTimeMillis() - startTime;
        if(log.isDebugEnabled()){
            log.debug("获取需要更新的应收费用耗时:{}",getArTime);
        }

        SalesReturn salesReturn = salesReturnService.getById(ocSalesReturnId);
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());

        //组装非现金资金流水
        startTime = System.currentTimeMillis();
        // Non-cash account flows use the CONFIRM_MONEY_NON_CASH scene with the refund's points and
        // should-return money.
        List<FcAccountFtpDTO> nonCashFcAccountFtpDTOList = getNonCashFcAccountFtpDTO(salesReturn, orderInfo, CreateFtpSceneEnum.CONFIRM_MONEY_NON_CASH.getCode(), ocSalesReturnRefund.getPoints(), ocSalesReturnRefund.getShouldReturnMoney());
        long getAccountFtpTime = System.currentTimeMillis() - startTime;
        if(log.isDebugEnabled()){
            log.debug("组装非现金资金流水耗时:{}",getAccountFtpTime);
        }


        //获取实收费用
        startTime = System.currentTimeMillis();
        // One receipt register per refund row, each negating the row against the original
        // payment's register.
        List<FcFrRegisterDTO> fcFrRegisterDTOList = getFcFrRegisterDTOList(refundOrderPaymentInfos, salesReturn, orderInfo);
        long getFrTime = System.currentTimeMillis() - startTime;
        if(log.isDebugEnabled()){
            log.debug("获取实收费用耗时:{}",getFrTime);
        }

        //获取应收配送费
        startTime = System.currentTimeMillis();
        List<FcArExpenseDTO> deliverFee = salesReturnGetArExpenseBiz.getDeliverFee(orderInfo, salesReturn);
        long getDeliverTime = System.currentTimeMillis() - startTime;
        if(log.isDebugEnabled()){
            log.debug("组装应收配送费耗时:{}",getDeliverTime);
        }
        //获取其他费用
        startTime = System.currentTimeMillis();
        List<FcArExpenseDTO> otherExpenseDTOList = salesReturnGetArExpenseBiz.getOtherExpenseDTOList(orderInfo, salesReturn);
        long getOtherExpenseTime = System.currentTimeMillis() - startTime;
        if(log.isDebugEnabled()){
            log.debug("组装其他应收费耗时:{}",getOtherExpenseTime);
        }

        List<FcArExpenseDTO> fcArExpenseDTOS = new ArrayList<>();
        // Return-money-without-goods returns add one receivable per returned goods line and per
        // returned gift.
        if(StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(),salesReturn.getType())){
            //增加退货商品及赠品应收
            List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsBiz.getBySalesReturnId(salesReturn.getId());
            for(SalesReturnGoods salesReturnGood:salesReturnGoods){
                FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, salesReturnGood, null, ocSalesReturnRefund);
                fcArExpenseDTOS.add(arExpenseDTO);
            }
            List<SalesReturnGift> salesReturnGifts = salesReturnGiftBiz.getBySalesReturnId(salesReturn.getId());
            for(SalesReturnGift salesReturnGift:salesReturnGifts){
                FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, null, salesReturnGift, ocSalesReturnRefund);
                fcArExpenseDTOS.add(arExpenseDTO);
            }

        }


        //增加仅退款应收退款
        if(StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(),salesReturn.getType())){
            List<FcArExpenseDTO> onlyRefundExpenseDTO = salesReturnGetArExpenseBiz.getOnlyRefundExpenseDTO(orderInfo, salesReturn);
            fcArExpenseDTOS.addAll(onlyRefundExpenseDTO);
        }



        //配送费
        if (CollUtil.isNotEmpty(deliverFee)) {
            // Extra expenses are appended to the update list in the order delivery fee, other
            // fees, then the goods or refund-only expenses.
            fcArExpenseDTOList.addAll(deliverFee);
        }

        if(CollUtil.isNotEmpty(otherExpenseDTOList)){
            fcArExpenseDTOList.addAll(otherExpenseDTOList);
        }
        if(CollUtil.isNotEmpty(fcArExpenseDTOS)){
            fcArExpenseDTOList.addAll(fcArExpenseDTOS);
        }


        //调用FC接口写入资料FC数据
        OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
        handlerDTO.setFcArExpenseDTOList(fcArExpenseDTOList);
        handlerDTO.setFcFrRegisterDTOList(fcFrRegisterDTOList);
        handlerDTO.setFcAccountFtpDTOList(nonCashFcAccountFtpDTOList);

        // FC writes expenses, registers and flows in one call and returns the registers it
        // created.
        List<FcFrRegisterVO> fcFrRegisterVOList = fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);

        //将fc传入的登记号信息更新到退款/收款信息明细
        if (CollUtil.isNotEmpty(refundOrderPaymentInfos)) {
            // The rows are updated in place, so the same list saved later in this method carries
            // the register ids, codes and times.
            setRefundOrderPaymentInfoList(refundOrderPaymentInfos, fcFrRegisterVOList);
        }


        //保存退款确认时间,状态
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        // A fresh entity, so only the fields set below are written to the refund record.
        OcSalesReturnRefund updateSalesRefund = new OcSalesReturnRefund();
        updateSalesRefund.setId(ocSalesReturnRefund.getId());
        updateSalesRefund.setConfirmationTime(new Date());
        if (ObjectUtil.isNotNull(user)) {
            updateSalesRefund.setConfirmationPerson(user.getName());
            updateSalesRefund.setConfirmationPersonId(user.getId());
        } else {
            // Without a logged-in user the confirmer is recorded with id 1 and the system
            // administrator name.
            updateSalesRefund.setConfirmationPersonId(1L);
            updateSalesRefund.setConfirmationPerson("系统管理员");
        }

        // Online refunds become REFUNDED only when every row is PAID and REFUNDING otherwise; an
        // empty row list counts as all paid. Other pay types become REFUNDED directly.
        if (PaymentPayTypeEnum.ON_LINE.getCode().equals(ocSalesReturnRefund.getPayType())) {
            //判断是否退款完成,完成更新状态为已退款,否则更新状态为退款中
            List<OcRefundOrderPaymentInfo> finishPayList = refundOrderPaymentInfos.stream().filter(ocRefundOrderPaymentInfo -> OrderPaymentInfoStatusEnum.PAID.getCode().equals(ocRefundOrderPaymentInfo.getStatus())).collect(Collectors.toList());
            if (finishPayList.size() == refundOrderPaymentInfos.size()) {
                updateSalesRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDED);
            } else {
                updateSalesRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDING);
            }
        } else {
            updateSalesRefund.setStatus(SalesReturnRefundStatusConstants.REFUNDED);
        }
        // The exception flag is cleared to NO and the reason set to a single space.
        updateSalesRefund.setRefundException(YesOrNoEnum.YesOrNoForIntEnum.NO.getCode());
        updateSalesRefund.setRefundExceptionReason(" ");

        // Rows and refund status are saved in one call after FC has accepted the data.
        refundOrderPaymentInfoService.confirmRefund(refundOrderPaymentInfos, updateSalesRefund);
        /*退款成功回写ttx日志*/
        if (SalesReturnRefundStatusConstants.REFUNDED.equals(updateSalesRefund.getStatus()) || SalesReturnRefundStatusConstants.ON_ACCOUNT.equals(updateSalesRefund.getStatus())) {
            // A refund log entry is written when the saved status is REFUNDED or ON_ACCOUNT.
            OcRefundTtxLogDTO dto = new OcRefundTtxLogDTO();
            dto.setType(salesReturn.getType());
            dto.setTradeOrderNo(salesReturn.getTradeOrderNo());
            dto.setRefundOrderNo(salesReturn.getCode());
            dto.setRefundType(ocSalesReturnRefund.getRefundType());
            dto.setStatus(updateSalesRefund.getStatus());
            dto.setBusinessId(salesReturn.getId());
            dto.setBusinessType(OcCommonEnum.BusinessTypeEnum.SALES_RETURN.getCode());
            ocRefundTtxLogService.saveRefundTtxLog(dto);
        }
    }



    /**
     * 构建实收费用信息
     * @param ocRefundPaymentList
     * @param salesReturn
     * @param orderInfo
     * @return
     */
    private List<FcFrRegisterDTO> getFcFrRegisterDTOList(List<OcRefundOrderPaymentInfo> ocRefundPaymentList, SalesReturn salesReturn, OrderInfo orderInfo) {

        // Builds one receipt register per refund row; a null or empty list gives an empty result.
        List<FcFrRegisterDTO> fcFrRegisterDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(ocRefundPaymentList)) {
            for (int i = 0; i < ocRefundPaymentList.size(); i++) {
                OcRefundOrderPaymentInfo refundPayment = ocRefundPaymentList.get(i);
                // The row is copied before it is passed to getFrRegisterDTO.
                OcRefundOrderPaymentInfo refundOrderPaymentInfo = new OcRefundOrderPaymentInfo();
                com.valsalin.framework.util.BeanConvertUtil.copyProperties(refundPayment, refundOrderPaymentInfo);
                // A minimal original-payment object carrying only the offline type of the refund
                // row and the register code of the original payment row is built here.
                OrderInfoPaymentInfo orderInfoPaymentInfo = new OrderInfoPaymentInfo();
                orderInfoPaymentInfo.setOfflineType(refundPayment.getOfflineType());
                // The original payment is loaded once per row just for its register code.
                orderInfoPaymentInfo.setFcFrRegisterCode(orderInfoPaymentInfoService.getById(refundPayment.getOcOrderInfoPaymentInfoId()).getFcFrRegisterCode());
                FcFrRegisterDTO dto = getFrRegisterDTO(salesReturn, orderInfo, refundOrderPaymentInfo, orderInfoPaymentInfo);
                fcFrRegisterDTOList.add(dto);
            }
        }
        return fcFrRegisterDTOList;
    }

    /**
     * Copies each FC register's id and bill number onto the refund rows whose pay number equals
     * the register's serial number and whose offline type, as text, equals its receipts way;
     * matched rows also get the current time as pay time. When several registers match one row,
     * the last in the list wins.
     */
    private void setRefundOrderPaymentInfoList(List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos, List<FcFrRegisterVO> fcFrRegisterVOList) {

        for (int i = 0; i < fcFrRegisterVOList.size(); i++) {
            FcFrRegisterVO fcFrRegisterVO = fcFrRegisterVOList.get(i);
            String billNo = fcFrRegisterVO.getBillNo();
            Long id = fcFrRegisterVO.getId();
            for (int j = 0; j < refundOrderPaymentInfos.size(); j++) {
                OcRefundOrderPaymentInfo refundOrderPaymentInfo = refundOrderPaymentInfos.get(j);
                if (StringUtils.equals(refundOrderPaymentInfo.getPayNo(), fcFrRegisterVO.getPaySerialNo())
                        && StringUtils.equals(String.valueOf(refundOrderPaymentInfo.getOfflineType()), fcFrRegisterVO.getReceiptsWay())) {
                    refundOrderPaymentInfo.setFcFrRegisterId(id);
                    refundOrderPaymentInfo.setFcFrRegisterCode(billNo);
                    refundOrderPaymentInfo.setPayTime(new Date());
                }
            }
        }
    }

    /**
     * Builds the non-cash account flows for a confirmation: one entry per non-cash capital line
     * with a non-zero return amount, with point lines kept only under the conditions below, plus
     * point entries when the refund changes points on an order whose points are recorded.
     */
    private List<FcAccountFtpDTO> getNonCashFcAccountFtpDTO(SalesReturn salesReturn,
                                                            OrderInfo orderInfo,
                                                            String EntryRegulationNo,
                                                            BigDecimal points,
                                                            BigDecimal shouldReturnMoney) {
        // Missing points count as zero.
        points = ObjectUtil.isNull(points) ? BigDecimal.ZERO : points;
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        // 获取退货单收款单
        List<SalesReturnCapital> salesReturnCapitals = salesReturnCapitalService.queryBySalesReturnId(salesReturn.getId());
        // Cash (XJ) lines are removed from the loaded list before the loop.
        Iterator<SalesReturnCapital> iterator = salesReturnCapitals.iterator();
        while (iterator.hasNext()) {
            if (StringUtils.equals(iterator.next().getPayWay(), PayTypeEnum.XJ.getCode())) {
                iterator.remove();
            }
        }

        BigDecimal shouldReturnPoints = BigDecimal.ZERO;
        // 查询需要退的积分
        if (!BigDecimalUtils.equal(shouldReturnMoney, BigDecimal.ZERO)) {
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(salesReturn.getPsStoreId());
            StoreVO storeVO = psAdapter.queryStoreDetail(storeDTO);
            StorePointManagementConfigVO storePointManagementConfig = storeVO.getStorePointManagementConfig();
            if (ObjectUtil.isNotNull(storePointManagementConfig)) {
                BigDecimal pointsPerCashPayment = storePointManagementConfig.getPointsPerCashPayment();
                // Converts money to points by dividing by the store's points-per-cash rate,
                // truncating toward zero and negating. For example, 105 at a rate of 10 gives -10.
                // A store with no point config, or with no or a zero rate, leaves shouldReturnPoints
                // at zero.
                if (ObjectUtil.isNotNull(pointsPerCashPayment) && !BigDecimalUtils.equal(pointsPerCashPayment, BigDecimal.ZERO)) {
                    shouldReturnPoints = shouldReturnMoney.divide(pointsPerCashPayment, 0, RoundingMode.DOWN).negate();
                }
            }
        }

        // 查询退货单的积分支付记录
        SalesReturnCapital jfCapital = salesReturnCapitalService.getOne(new QueryWrapper<SalesReturnCapital>().lambda()
                .eq(SalesReturnCapital::getOcSalesReturnId, salesReturn.getId())
                .eq(SalesReturnCapital::getPayWay, PayTypeEnum.JF.getCode()));
        // MyBatis-Plus getOne without a flag throws when the return has more than one JF line; no
        // line leaves the used points at zero.
        BigDecimal useIntegral = new BigDecimal(BigInteger.ZERO);
        if (ObjectUtil.isNotNull(jfCapital)) {
            useIntegral = jfCapital.getUseIntegral();
        }
        useIntegral = ObjectUtil.isNotNull(useIntegral) ? useIntegral : BigDecimal.ZERO;
        // changePoint equals shouldReturnPoints exactly when the used points are zero, which is
        // what the point-line test below checks.
        BigDecimal changePoint = useIntegral.add(shouldReturnPoints);
        for (int i = 0; i < salesReturnCapitals.size(); i++) {
            SalesReturnCapital salesReturnCapital = salesReturnCapitals.get(i);
            BigDecimal returnAmount = salesReturnCapital.getReturnAmount();
            // A missing amount counts as zero and is skipped like a zero amount.
            returnAmount = returnAmount == null ? BigDecimal.ZERO : returnAmount;
            // 为 0 的原实收退款金额，不能做ftp 流水
            if (BigDecimalUtils.equal(returnAmount, BigDecimal.ZERO)) {
                continue;
            }
            // Each remaining line becomes an entry with the line's pay way and return amount in
            // the order's currency.
            FcAccountFtpDTO fcAccountFtpDTO = new FcAccountFtpDTO();
            fcAccountFtpDTO.setEntryRegulationNo(EntryRegulationNo);
            fcAccountFtpDTO.setSourceBillId(salesReturn.getId());
            fcAccountFtpDTO.setSourceBillNo(salesReturn.getCode());
            fcAccountFtpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
            String sourceBillType = salesReturn.getType();
            String type = salesReturnTypeAdapt(sourceBillType);
            fcAccountFtpDTO.setSourceBillType(type);
            fcAccountFtpDTO.setCustomerId(orderInfo.getCusCustomerId());
            fcAccountFtpDTO.setPayWay(salesReturnCapital.getPayWay());
            fcAccountFtpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
            fcAccountFtpDTO.setPaymentWay(salesReturnCapital.getPayWay());
            fcAccountFtpDTO.setAmount(returnAmount);
            if (StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())) {
                fcAccountFtpDTO.setPaymentWay(PayTypeEnum.GZ.getCode());
            }
            // A JF line is kept with its amount converted, by passing return amount and exchange
            // rate (each defaulting to zero) to BigDecimalUtil.multiply, when the refund has no
            // points, the order's points are recorded and no points were used; or when the refund
            // has points and none are derived from money. Any other JF line is skipped. Example:
            // return amount 50 at rate 0.5 gives 25.
            if (PayTypeEnum.JF.getCode().equalsIgnoreCase(salesReturnCapital.getPayWay())) {
                // 积分支付：按汇率折算金额，不满足条件的跳过
                if (BigDecimalUtils.equal(points, BigDecimal.ZERO)
                        && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()
						&& BigDecimalUtils.equal(changePoint, shouldReturnPoints)) {
                    if (PayTypeEnum.JF.getCode().equalsIgnoreCase(salesReturnCapital.getPayWay())) {
                        BigDecimal capitalReturnAmount = salesReturnCapital.getReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapital.getReturnAmount();
                        BigDecimal exchangeRate = salesReturnCapital.getExchangeRate() == null ? BigDecimal.ZERO : salesReturnCapital.getExchangeRate();
                        fcAccountFtpDTO.setAmount(BigDecimalUtil.multiply(capitalReturnAmount, exchangeRate));
                    }
                } else if (!BigDecimalUtils.equal(shouldReturnPoints, BigDecimal.ZERO)
                        || BigDecimalUtils.equal(points, BigDecimal.ZERO)) {
                    continue;
                }
                if (PayTypeEnum.JF.getCode().equalsIgnoreCase(salesReturnCapital.getPayWay())) {
                    BigDecimal capitalReturnAmount = salesReturnCapital.getReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapital.getReturnAmount();
                    BigDecimal exchangeRate = salesReturnCapital.getExchangeRate() == null ? BigDecimal.ZERO : salesReturnCapital.getExchangeRate();
                    fcAccountFtpDTO.setAmount(BigDecimalUtil.multiply(capitalReturnAmount, exchangeRate));
                }
            }
            fcAccountFtpDTOList.add(fcAccountFtpDTO);
        }

        // 订单已记积分且有积分变动时，生成积分流水
        if (!BigDecimalUtils.equal(points, BigDecimal.ZERO)
                && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()
		) {
            // A point entry is added when points are non-zero and the order's points are recorded;
            // negative points add a release entry before it. Example: points -20 gives a release
            // entry and a less-than-zero entry, both with amount -20.
            FcAccountFtpDTO fcAccountFtpDTO = new FcAccountFtpDTO();
            fcAccountFtpDTO.setEntryRegulationNo(getEntryRegulationNo(points));
            fcAccountFtpDTO.setSourceBillId(salesReturn.getId());
            fcAccountFtpDTO.setSourceBillNo(salesReturn.getCode());
            fcAccountFtpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
            String sourceBillType = salesReturn.getType();
            String type = salesReturnTypeAdapt(sourceBillType);
            fcAccountFtpDTO.setSourceBillType(type);
            fcAccountFtpDTO.setCustomerId(orderInfo.getCusCustomerId());
            fcAccountFtpDTO.setPayWay(PayTypeEnum.JF.getCode());
            fcAccountFtpDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
            fcAccountFtpDTO.setPaymentWay(PayTypeEnum.JF.getCode());
            fcAccountFtpDTO.setAmount(points);

            if (BigDecimalUtils.lessThan(points, BigDecimal.ZERO)){
                FcAccountFtpDTO fcAccountFtpDTO1 = BeanUtil.copyProperties(fcAccountFtpDTO, FcAccountFtpDTO.class);
                fcAccountFtpDTO1.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_RELEASE_POINT_CONFIRM_REFUND.getCode());
                fcAccountFtpDTOList.add(fcAccountFtpDTO1);
            }

            fcAccountFtpDTOList.add(fcAccountFtpDTO);
        }

        return fcAccountFtpDTOList;
	}

    /**
     * Positive points pick the greater-than-zero scene; zero and negative points pick the
     * less-than-zero scene.
     */
    private String getEntryRegulationNo(BigDecimal points) {
        if (BigDecimalUtils.greaterThan(points, BigDecimal.ZERO)) {
            return CreateFtpSceneEnum.SALES_RETURN_REFUND_POINT_GREATER_THAN_ZERO.getCode();
        } else {
            return CreateFtpSceneEnum.SALES_RETURN_REFUND_POINT_LESS_THAN_ZERO.getCode();
        }
    }

    /**
     * Builds a receipt register that reverses one refund row against the original payment's
     * register, with negated amounts, attachments, customer and company data.
     */
    private FcFrRegisterDTO getFrRegisterDTO(SalesReturn salesReturn, OrderInfo orderInfo, OcRefundOrderPaymentInfo refundOrderPaymentInfo, OrderInfoPaymentInfo orderInfoPaymentInfo) {
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        // Source type and source bill type are mapped from the same return type through two
        // different enums.
        String salesReturnType = this.salesReturnTypeAdapt(salesReturn.getType());
        fcFrRegisterDTO.setSourceType(salesReturnType);
        String type = frRegisterTypeAdapt(salesReturn.getType());
        fcFrRegisterDTO.setSourceBillType(type);
        fcFrRegisterDTO.setSourceBillId(salesReturn.getId());
        fcFrRegisterDTO.setSourceBillNo(salesReturn.getCode());
        fcFrRegisterDTO.setPayer(refundOrderPaymentInfo.getPayerName());
        fcFrRegisterDTO.setSettlementType(FcFpRegisterEnum.SettlementTypeEnum.CUSTOMER.getValue());
        fcFrRegisterDTO.setMdmBusinessDeptId(salesReturn.getMdmDeptId());
        fcFrRegisterDTO.setMdmBusinessDeptName(salesReturn.getMdmDeptName());
        fcFrRegisterDTO.setSettlementId(orderInfo.getCusCustomerId());
        fcFrRegisterDTO.setSettlementNo(orderInfo.getCusCustomerCode());
        fcFrRegisterDTO.setSettlement(orderInfo.getCusCustomerName());
        fcFrRegisterDTO.setReceiptsType(refundOrderPaymentInfo.getPayType().toString());
        fcFrRegisterDTO.setReceiptsWay(refundOrderPaymentInfo.getOfflineType().toString());
        fcFrRegisterDTO.setSettleType(orderInfo.getSettleType().toString());
        fcFrRegisterDTO.setReceiptsTime(refundOrderPaymentInfo.getPayTime());
        fcFrRegisterDTO.setPaySerialNo(refundOrderPaymentInfo.getPayNo());

        // The refund row's own id goes into OcOrderInfoPaymentInfoId and its original payment id
        // into PreOrderInfoPaymentInfoId.
        fcFrRegisterDTO.setOcOrderInfoPaymentInfoId(refundOrderPaymentInfo.getId());
        fcFrRegisterDTO.setPreOrderInfoPaymentInfoId(refundOrderPaymentInfo.getOcOrderInfoPaymentInfoId());

        //凭证信息
        List<OcRefundOrderPaymentFileInfo> refundOrderPaymentFileInfoList = refundOrderPaymentFileInfoService.getByOcRefundOrderPaymentInfoId(refundOrderPaymentInfo.getId());
        List<FcRegisterFileDTO> fcRegisterFileDTOList = new ArrayList<>();
        refundOrderPaymentFileInfoList.forEach(ocRefundOrderPaymentFileInfo -> {
            FcRegisterFileDTO fcRegisterFileDTO = new FcRegisterFileDTO();
            fcRegisterFileDTO.setFileUrl(ocRefundOrderPaymentFileInfo.getFileUrl());
            fcRegisterFileDTOList.add(fcRegisterFileDTO);
        });
        fcFrRegisterDTO.setFrRegisterFileDTOList(fcRegisterFileDTOList);


        fcFrRegisterDTO.setAccount(refundOrderPaymentInfo.getPayAccount());
        fcFrRegisterDTO.setBank(refundOrderPaymentInfo.getPayBank());
        // The offline type tested here comes from the minimal payment object built by
        // getFcFrRegisterDTOList, which carries the refund row's offline type.
        Integer offlineType = orderInfoPaymentInfo.getOfflineType();
        BigDecimal payMoney = refundOrderPaymentInfo.getPayMoney();
        fcFrRegisterDTO.setCusAccount(refundOrderPaymentInfo.getPaymentAccount());
        fcFrRegisterDTO.setCusBank(refundOrderPaymentInfo.getBankName());
        // For BUYER_DEDUCTION the refund appears as negative deduction and tally-unverified money
        // with zero receipts; otherwise as negative receipts and should-unverified money with zero
        // deduction. Example: a row of 80 gives -80 in the chosen fields.
        if (OrderPaymentInfoTypeEnum.BUYER_DEDUCTION.getCode().equals(offlineType)) {
            fcFrRegisterDTO.setReceiptsMoney(new BigDecimal(BigInteger.ZERO));
            payMoney = new BigDecimal(BigInteger.ZERO).subtract(payMoney);
            fcFrRegisterDTO.setDeductionMoney(payMoney);
            fcFrRegisterDTO.setTallyUnVerificationMoney(payMoney);
        } else {
            payMoney = refundOrderPaymentInfo.getPayMoney();
            payMoney = new BigDecimal(BigInteger.ZERO).subtract(payMoney);
            fcFrRegisterDTO.setReceiptsMoney(payMoney);
            fcFrRegisterDTO.setDeductionMoney(new BigDecimal(BigInteger.ZERO));
            fcFrRegisterDTO.setShouldUnVerificationMoney(payMoney);
        }
        fcFrRegisterDTO.setCurrency(salesReturn.getCurrencyType());
        if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())) {
            fcFrRegisterDTO.setChargeOffStatus(FcCommonEnum.ChargeOffStatusEnum.CHARGE_OFF_STATUS_YES.getValue());
        } else {
            fcFrRegisterDTO.setChargeOffStatus(FcCommonEnum.ChargeOffStatusEnum.CHARGE_OFF_STATUS_NO.getValue());
        }
        fcFrRegisterDTO.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
        fcFrRegisterDTO.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
        fcFrRegisterDTO.setConfirmStatus(FcCommonEnum.ConfirmStatusEnum.CONFIRM_STATUS_YES.getValue());
        fcFrRegisterDTO.setRemark(salesReturn.getExplanation());
        // The original register is looked up with the original payment's register code as source
        // bill number; the first match supplies the source receipts number.
        FcFrRegisterDTO dto = new FcFrRegisterDTO();
        dto.setSourceBillNo(orderInfoPaymentInfo.getFcFrRegisterCode());
        List<FcFrRegisterVO> fcFrRegisterVOS = fcFrRegisterAdapter.queryFrRegisterList(dto);
        // 原实收登记单不存在时抛出异常
        Assert.isTrue(CollUtil.isNotEmpty(fcFrRegisterVOS), "原实收费用不存在");
        FcFrRegisterVO fcFrRegisterVO = fcFrRegisterVOS.get(0);
        fcFrRegisterDTO.setSourceReceiptsNo(fcFrRegisterVO.getBillNo());
        fcFrRegisterDTO.setOrderInfoId(orderInfo.getId());
        fcFrRegisterDTO.setOrderInfoNo(orderInfo.getTradeOrderNo());
        // Charge-off status is set to CHARGED_OFF and refund type to REFUND on the register
        // returned.
        fcFrRegisterDTO.setChargeOffStatus(ChargeOffStatusEnum.CHARGED_OFF.getCode());
        fcFrRegisterDTO.setRefundType(String.valueOf(RefundTypeEnum.REFUND.getCode()));
        return fcFrRegisterDTO;
    }

    /**
     * Maps return type codes "1", "2", "3", "4" and "6" to source-bill types; any other code
     * returns the text 类型错误 as the type, and a null code throws NullPointerException from the
     * string switch.
     */
    public String salesReturnTypeAdapt(String type) {
        String rType;
        switch (type) {
            case "1":
                rType = SourceBillTypeEnum.RETURN_REFUND.getCode();
                break;
            case "2":
                rType = SourceBillTypeEnum.EXCHANGE.getCode();
                break;
            case "3":
                rType = SourceBillTypeEnum.REPLENISHMENT_GOODS.getCode();
                break;
            case "4":
                rType = SourceBillTypeEnum.RETURN_MONEY.getCode();
                break;
            case "6":
                rType = SourceBillTypeEnum.ONLY_RETURN_MONEY.getCode();
                break;
            default:
                rType = "类型错误";
                break;
        }
        return rType;
    }

    /**
     * 处理退款响应数据
     */
    public void dealRefundData(OcRefundOrderPaymentInfo refundOrderPaymentInfo, RefundResultVO content, OcPaymentInfo orderPayment) {
        // Update audit values and the current pay time are set first, for every outcome.
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderPaymentInfo);
        refundOrderPaymentInfo.setPayTime(DateUtil.date());
        // Platform type TWO takes the gateway's refund id as pay number and is left PAYING.
        if (StringUtils.equals(PlatformTypeEnum.TWO.getCode(), orderPayment.getPlatformType())) {
            refundOrderPaymentInfo.setPayNo(content.getRefundId());
            refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
        } else {
            // Other platforms parse the result JSON before checking the offline type, so it is
            // parsed even for ALI_PAY rows that do not read it.
            JSONObject jsonObject = JSONObject.parseObject(content.getResult());
            if (PayTypeEnums.WX_PAY.getCode().equals(refundOrderPaymentInfo.getOfflineType())) {
                refundOrderPaymentInfo.setPayNo(String.valueOf(jsonObject.get("refund_id")));
                refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
            }
            // ALI_PAY rows use their own pay code as pay number and become PAID when fundChange is
            // "Y", PAYING otherwise; offline types other than WX_PAY and ALI_PAY keep their
            // status.
            if (PayTypeEnums.ALI_PAY.getCode().equals(refundOrderPaymentInfo.getOfflineType())) {
                refundOrderPaymentInfo.setPayNo(refundOrderPaymentInfo.getPayCode());
                if (content.getFundChange().equals("Y")) {
                    refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
                } else {
                    refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
                }
            }
        }
    }


    /**
     * 获取退款DTO
     */
    public RefundDTO getRefundDTO(OcRefundOrderPaymentInfo refundPayment, OrderInfoPaymentInfo orderPayment, OcPaymentInfo ocPaymentInfo, Long psStoreId) {
        // The order money sent is the total from findOrderMoney for the original payment's order.
        BigDecimal orderMoney = orderInfoPaymentInfoService.findOrderMoney(orderPayment.getOcOrderInfoId());

        RefundDTO dto = new RefundDTO();
        dto.setPsStoreId(psStoreId);

        //增加退款table的id
        dto.setOrderId(String.valueOf(refundPayment.getId()));
        // The original payment's pay code is the out trade number, and the refund row's pay code
        // is the out refund number.
        dto.setOutTradeNo(orderPayment.getPayCode());
        dto.setOrderMoney(orderMoney);
        dto.setRefundMoney(refundPayment.getPayMoney());
        dto.setOutRefundNo(refundPayment.getPayCode());

        //根据线下类型获取 线上支付的类型
        //这里是如果 支付信息中的平台类型如果是2 表示走的通联支付
        if (StringUtils.equals(PlatformTypeEnum.TWO.getCode(), ocPaymentInfo.getPlatformType())) {
            // Platform type TWO uses TONG_LIAN, with the gateway trade type for OFFLINE payments
            // and the unit-order trade type otherwise, reading the payment info's offline type.
            dto.setPayTypeEnums(PayTypeEnums.TONG_LIAN);
            if (ocPaymentInfo.getOfflineType().equals(OfflineTypeEnum.OFFLINE.getCode())) {
                //线下类型走网关支付
                dto.setPayTradeTypeEnums(PayTradeTypeEnums.ALLIN_GATEWAY);
            } else {
                dto.setPayTradeTypeEnums(PayTradeTypeEnums.ALLIN_UNIT_ORDER);
            }
        } else {
            // Other platforms read the refund row's offline type: 1 selects WX_PAY_V3, 2 selects
            // ALI_PAY, and any other value leaves the pay type unset.
            if (refundPayment.getOfflineType().equals(1)) {
                dto.setPayTypeEnums(PayTypeEnums.WX_PAY_V3);
            }
            if (refundPayment.getOfflineType().equals(2)) {
                dto.setPayTypeEnums(PayTypeEnums.ALI_PAY);
                //支付交易类型为1时传支付宝类型2
                if (ObjectUtil.isNotNull(ocPaymentInfo) && StringUtils.equals(ocPaymentInfo.getPayTradeType(), "1")) {
                    // For ALI_PAY, a pay trade type of "1" on the payment info adds alipayType
                    // "2".
                    dto.setAlipayType("2");
                }
            }
        }
        return dto;
    }

    /**
     * 确认挂账
     */
    public ApiResponse confirmOnAccount(OcSalesReturnRefund ocSalesReturnRefund, boolean isAuto) {
        //校验金额
        ApiResponse apiResponse = checkMoney(ocSalesReturnRefund);
        // A non-null result from checkMoney is a failed validation, returned before anything is
        // written.
        if (ObjectUtil.isNotNull(apiResponse)) {
            return apiResponse;
        }
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        // Status, confirmer and both times are set on the passed object, which the service's
        // confirmOnAccount persists later.
        ocSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.ON_ACCOUNT);
        if (ObjectUtil.isNull(userInfo)) {
            ocSalesReturnRefund.setConfirmationPerson("系统管理员");
        } else {
            ocSalesReturnRefund.setConfirmationPerson(userInfo.getName());
        }
        ocSalesReturnRefund.setConfirmationTime(new Date());
        ocSalesReturnRefund.setOnAccountTime(new Date());
        SalesReturn salesReturn = salesReturnBiz.querySalesReturn(ocSalesReturnRefund.getOcSalesReturnId());
        OrderInfo orderInfo = orderInfoService.getById(ocSalesReturnRefund.getOcOrderInfoId());
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos = ocRefundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(ocSalesReturnRefund.getId(), RefundPaymentTypeConstants.REFUND);
        //处理AR流水
        List<FcArExpenseDTO> fcArExpenseDTOList = salesReturnGetArExpenseBiz.getUpdateArExpenseDTOList(ocSalesReturnRefund, ocSalesReturnRefund.getConfirmationTime(), true);
        OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
        // Cash-settled refunds also produce non-cash account flows and an on-account register;
        // other settle types send receivables only.
        if (StringUtils.equals(String.valueOf(OrderSettleTypeConstants.CASH), ocSalesReturnRefund.getSettleType())) {
            //生成FTP流水
            List<FcAccountFtpDTO> fcAccountFtpDTOList = getNonCashFcAccountFtpDTO(salesReturn, orderInfo, CreateFtpSceneEnum.CONFIRM_ON_ACCOUNT_NON_CASH.getCode(), ocSalesReturnRefund.getPoints(), ocSalesReturnRefund.getShouldReturnMoney());
            handlerDTO.setFcAccountFtpDTOList(fcAccountFtpDTOList);
        }

        //邮费对应的ar
        List<FcArExpenseDTO> deliverFee = salesReturnGetArExpenseBiz.getDeliverFee(orderInfo, salesReturn);

        List<FcArExpenseDTO> otherExpenseDTOList = new ArrayList<>();
        otherExpenseDTOList = salesReturnGetArExpenseBiz.getOtherExpenseDTOList(orderInfo, salesReturn);

        List<FcArExpenseDTO> fcArExpenseDTOS = new ArrayList<>();
        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())) {
            //生成退货单明细数据对应的ar
            List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsBiz.getBySalesReturnId(salesReturn.getId());
            for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, salesReturnGood, null, ocSalesReturnRefund);
                fcArExpenseDTOS.add(arExpenseDTO);
            }
            List<SalesReturnGift> salesReturnGifts = salesReturnGiftBiz.getBySalesReturnId(salesReturn.getId());
            for (SalesReturnGift salesReturnGift : salesReturnGifts) {
                FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, null, salesReturnGift, ocSalesReturnRefund);
                fcArExpenseDTOS.add(arExpenseDTO);
            }
        }
        if (StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), salesReturn.getType())) {
            List<FcArExpenseDTO> onlyRefundExpenseDTO = salesReturnGetArExpenseBiz.getOnlyRefundExpenseDTO(orderInfo, salesReturn);
            fcArExpenseDTOS.addAll(onlyRefundExpenseDTO);
        }

        // AfterSalesDTO carries the return id, code, mapped type, refund id, REFUND payment type
        // and settle type to getOrderFrRegisterDTO.
        AfterSalesDTO afterSalesDTO = getAfterSalesDTO(ocSalesReturnRefund, salesReturn);

        if (StringUtils.equals(String.valueOf(OrderSettleTypeConstants.CASH), ocSalesReturnRefund.getSettleType())) {
            List<FcFrRegisterDTO> fcFrRegisterDTOList = getOrderFrRegisterDTO(orderInfo, afterSalesDTO);
            //处理FR数据
            handlerDTO.setFcFrRegisterDTOList(fcFrRegisterDTOList);
        }

        if (CollUtil.isNotEmpty(deliverFee)) {
            fcArExpenseDTOList.addAll(deliverFee);
        }
        if (CollUtil.isNotEmpty(otherExpenseDTOList)) {
            fcArExpenseDTOList.addAll(otherExpenseDTOList);
        }

        if (CollUtil.isNotEmpty(fcArExpenseDTOS)) {
            fcArExpenseDTOList.addAll(fcArExpenseDTOS);
        }

        handlerDTO.setFcArExpenseDTOList(fcArExpenseDTOList);

        // The registers returned are not copied onto the rows here; the rows get the on-account
        // time as pay time instead.
        fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);
        refundOrderPaymentInfos.forEach(refundOrderPaymentInfo -> {
            refundOrderPaymentInfo.setPayTime(ocSalesReturnRefund.getOnAccountTime());
        });
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(salesReturn);
        // Sales return, refund and rows are saved in one call after FC accepted the data.
        salesReturnRefundService.confirmOnAccount(salesReturn, ocSalesReturnRefund, refundOrderPaymentInfos);
        // The refund log entry follows the ON_ACCOUNT status set near the top.
        if (SalesReturnRefundStatusConstants.ON_ACCOUNT.equals(ocSalesReturnRefund.getStatus())) {
            //记录退款流水
            OcRefundTtxLogDTO dto = new OcRefundTtxLogDTO();
            dto.setType(salesReturn.getType());
            dto.setTradeOrderNo(salesReturn.getTradeOrderNo());
            dto.setRefundOrderNo(salesReturn.getCode());
            dto.setRefundType(ocSalesReturnRefund.getRefundType());
            dto.setStatus(ocSalesReturnRefund.getStatus());
            dto.setBusinessId(salesReturn.getId());
            dto.setBusinessType(OcCommonEnum.BusinessTypeEnum.SALES_RETURN.getCode());
            ocRefundTtxLogService.saveRefundTtxLog(dto);
        }

        //申请挂账通知
        String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
        if (log.isDebugEnabled()) {
            log.debug("查询订单类型系统参数:{}", orderTypeStr);
        }
        orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
        // Same substring match of the order type against the notice setting as in checkOnAccount.
        if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
            if (log.isDebugEnabled()) {
                log.debug("发送申请挂账通知:{},{}", orderInfo.getOrderType(), orderTypeStr);
            }
            OcSalesReturnRefund salesReturnRefund = salesReturnRefundService.getById(ocSalesReturnRefund.getId());
            String remark = "退款已挂账，详情>>";
            sendMessageBiz.refundSuccessSendMsg(salesReturn.getCusCustomerId(), salesReturn.getTradeOrderNo(), salesReturnRefund.getReturnMoney(), null, salesReturn.getId(), orderInfo.getId(), remark);
        }

        // Automatic confirmations skip the operation log entry.
        if (!isAuto) {
            //插入日志
            SaveLogDTO logDTO = new SaveLogDTO();
            logDTO.setIdName(String.valueOf(salesReturn.getId()));
            logDTO.setBizType("2");
            logDTO.setValue("确认挂账");
            orderLogApi.saveLog(logDTO);
        }

        // Exchange-goods returns then create or complete the exchange order; the response reports
        // code "000" with the order number, or "999" with a message asking for manual creation,
        // while the on-account writes stand either way.
        if (StringUtils.equals(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), salesReturn.getType()) && SalesReturnRefundStatusConstants.ON_ACCOUNT.equals(ocSalesReturnRefund.getStatus())) {
            //自动生成换货订单
            if (log.isDebugEnabled()) {
                log.debug("确认挂账自动生成换货订单:售后单号：{}", salesReturn.getCode());
            }
            String orderNo = generateExchangeOrder(salesReturn, ocSalesReturnRefund, orderInfo);
            // apiResponse is null here, since non-null results returned earlier, so a new response
            // is built.
            if (ObjectUtil.isNull(apiResponse)) {
                apiResponse = new ApiResponse();
            }
            if (StringUtils.isEmpty(orderNo)) {
                apiResponse.setDesc("确认挂账成功,自动生成换货单失败，请联系对应操作人手动生成换货单");
                apiResponse.setCode("999");
            } else {
                apiResponse.setContent(orderNo);
                apiResponse.setCode("000");
            }
            return apiResponse;
        }
        // Other return types return null, meaning success.
        return null;
    }

    /**
     * 换货生成订单
     */
    private String generateExchangeOrder(SalesReturn salesReturn, OcSalesReturnRefund salesReturnRefund, OrderInfo orderInfo) {
        // An exchange order linked to this return, with a status other than 8 or 99 and not
        // deleted, is reused; MyBatis-Plus getOne without a flag throws if several match.
        OrderInfo exchangeOrder = orderInfoService.getOne(new QueryWrapper<OrderInfo>().lambda()
                .eq(OrderInfo::getAfterSalesOrderId, salesReturn.getId())
                .notIn(OrderInfo::getStatus, 8, 99)
                .ne(BaseDo::getIsDelete, 1));
        if (ObjectUtil.isNotNull(exchangeOrder)) {
            List<OrderInfoPaymentInfo> orderInfoPaymentInfos = orderInfoPaymentInfoService.queryOrderInfoPaymentInfo(exchangeOrder.getId(), null, null);
            List<OrderInfoCapital> orderInfoCapitals = ocOrderInfoCapitalService.queryByOrderId(exchangeOrder.getId());
            // A reused order without payments and capitals gets them built from the refund when
            // the refund is cash-settled; otherwise its trade number is returned as it is.
            if (CollUtil.isEmpty(orderInfoPaymentInfos) && CollUtil.isEmpty(orderInfoCapitals)) {
                if (StringUtils.equals(String.valueOf(OrderSettleTypeConstants.CASH), salesReturnRefund.getSettleType())) {
                    return getChangeOfOrderInfo(salesReturnRefund, exchangeOrder, orderInfo);
                }
                return exchangeOrder.getTradeOrderNo();
            } else {
                return exchangeOrder.getTradeOrderNo();
            }
        }

        // Creation errors are caught, reported by message and turned into a null order number, so
        // they do not undo the on-account writes already made.
        try {
            return getExchangeOrderInfo(salesReturn, salesReturnRefund, orderInfo);
        } catch (Exception e) {
            //处理异常推送钉钉
            sendDingDing(salesReturn, e.getMessage());
            return null;
        }
    }


    /**
     * Completes an existing exchange order with payment rows built from the refund rows and
     * capital lines carrying the return's amounts, saves them and logs an automatic verification.
     */
    private String getChangeOfOrderInfo(OcSalesReturnRefund salesReturnRefund, OrderInfo exchangeOrder,
                                        OrderInfo orderInfo) {
        List<OrderInfoPaymentInfo> paymentInfoList = handlerPaymentInfo(orderInfo, salesReturnRefund);
        // Verification runs while the new payment rows still carry the original order id; they are
        // re-pointed to the exchange order right after.
        ocToFcFrRegisterBiz.verificationFcFrRegister(exchangeOrder, paymentInfoList);
        paymentInfoList.forEach(orderInfoPaymentInfo -> orderInfoPaymentInfo.setOcOrderInfoId(exchangeOrder.getId()));
        List<SalesReturnCapital> salesReturnCapitals = salesReturnCapitalService.queryBySalesReturnId(salesReturnRefund
                .getOcSalesReturnId());
        List<OrderInfoCapital> orderInfoCapitals = ocOrderInfoCapitalService.queryByOrderId(orderInfo.getId());
        List<OrderInfoCapital> saveOrderInfoCapitals = new ArrayList<>();

        if (CollUtil.isNotEmpty(orderInfoCapitals) && CollUtil.isNotEmpty(salesReturnCapitals)) {
            // Original-order capitals are grouped by pay way, and for each return capital the
            // first one with the same pay way is reused as a new capital with a new id, insert
            // audit values, the return amount and the exchange order id. Pay ways without an
            // original capital are skipped.
            Map<String, List<OrderInfoCapital>> map =
                    orderInfoCapitals.stream().collect(Collectors.groupingBy(OrderInfoCapital::getPayWay));
            for (int i = 0; i < salesReturnCapitals.size(); i++) {
                SalesReturnCapital salesReturnCapital = salesReturnCapitals.get(i);
                String payWay = salesReturnCapital.getPayWay();
                List<OrderInfoCapital> saveOrderInfoCapital = map.get(payWay);
                if (CollUtil.isNotEmpty(saveOrderInfoCapital)) {
                    OrderInfoCapital orderInfoCapital = saveOrderInfoCapital.get(0);
                    orderInfoCapital.setAmount(salesReturnCapital.getReturnAmount());
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoCapital);
                    orderInfoCapital.setId(idSequenceGenerator.generateId(OrderInfoCapital.class));
                    orderInfoCapital.setOcOrderInfoId(exchangeOrder.getId());
                    saveOrderInfoCapitals.add(orderInfoCapital);
                }
            }
        }

        // Payment rows and capitals are saved in one call.
        orderInfoPaymentInfoService.saveOrderPaymentsAndCapitals(paymentInfoList, saveOrderInfoCapitals);

        //日志
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setIdName(String.valueOf(exchangeOrder.getId()));
        // Biz type "4" keys the log by the exchange order id.
        logDTO.setBizType("4");
        logDTO.setValue("系统自动完成核销");
        orderLogApi.saveLog(logDTO);
        return exchangeOrder.getTradeOrderNo();
    }

    /**
     * Creates a new exchange order through artificialPlaceAnOrder from the return's goods and
     * gifts, the source order's header and address, registers for the refund rows and capitals
     * carrying the return's amounts, acting as the user who created the return.
     */
    private String getExchangeOrderInfo(SalesReturn salesReturn,
                                        OcSalesReturnRefund salesReturnRefund, OrderInfo sourceOrderInfo) {
        //订单主信息
        OrderInfoDTO orderInfoDTO = getOrderInfoDTO(salesReturn, salesReturnRefund, sourceOrderInfo);

        //订单收货信息
        OrderInfoAddress orderInfoAddress =
                orderInfoAddressServiceImpl.selectOrderInfoAddressByOrderId(sourceOrderInfo.getId());
        // The source order's address gets a new id before it is copied into the order DTO.
        orderInfoAddress.setId(idSequenceGenerator.generateId(OrderInfoAddress.class));

        //明细信息
        List<OrderInfoItemsDTO> orderInfoItemsDTOList = getOrderInfoItemsDTOS(salesReturn);
        //赠品明细信息
        List<OrderInfoItemsGiftDTO> orderInfoItemsGiftList = getOrderInfoItemsGiftDTOS(salesReturn);

        ArtificialPlaceOrderDTO dto = new ArtificialPlaceOrderDTO();
        dto.setType(1);
        dto.setOrderInfo(orderInfoDTO);
        dto.setOrderInfoItems(orderInfoItemsDTOList);
        dto.setOrderInfoItemsGifts(orderInfoItemsGiftList);
        dto.setAddress(BeanUtil.copyProperties(orderInfoAddress, OrderInfoAddressDTO.class));

        SavePaymentInfoDTO savePaymentInfoDTO = new SavePaymentInfoDTO();
        savePaymentInfoDTO.setSettleType(orderInfoDTO.getSettleType());
        savePaymentInfoDTO.setReceivableMoney(orderInfoDTO.getReceivableMoney());
        List<OrderInfoCapitalDTO> orderInfoCapitalDTOS = new ArrayList<>();
        List<OcFrRegisterDTO> registerDTOList = new ArrayList<>();
        // Refund rows of the REFUND_AND_RETURN_PRODUCT type become register entries with the row's
        // remark and amount, plus the original payment's register id when that payment is found.
        List<OcRefundOrderPaymentInfo> paymentInfoVOS =
                refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(salesReturnRefund.getId(),
                        RefundPaymentTypeEnum.REFUND_AND_RETURN_PRODUCT.getCode());
        if (CollUtil.isNotEmpty(paymentInfoVOS)) {
            Set<Long> paymentInfoIds = paymentInfoVOS.stream().map(OcRefundOrderPaymentInfo::getOcOrderInfoPaymentInfoId).collect(Collectors.toSet());
            //根据主键查询明细
            List<OrderInfoPaymentInfo> orderInfoPaymentInfos = orderInfoPaymentInfoService.listByIds(paymentInfoIds);

            for (OcRefundOrderPaymentInfo paymentInfoVO : paymentInfoVOS) {
                OcFrRegisterDTO ocFrRegisterDTO = new OcFrRegisterDTO();
                Optional<OrderInfoPaymentInfo> orderInfoPaymentInfoOptional =
                        orderInfoPaymentInfos.stream().filter(orderInfoPaymentInfo ->
                                ObjectUtil.equal(orderInfoPaymentInfo.getId(), paymentInfoVO.getOcOrderInfoPaymentInfoId())).findFirst();
                //取原订单的收款码绑定
                orderInfoPaymentInfoOptional.ifPresent(orderInfoPaymentInfo -> ocFrRegisterDTO.setFcFrRegisterId(orderInfoPaymentInfo.getFcFrRegisterId()));

                ocFrRegisterDTO.setRemark(paymentInfoVO.getRemark());
                ocFrRegisterDTO.setAmount(paymentInfoVO.getPayMoney());
                registerDTOList.add(ocFrRegisterDTO);
            }
        }

        List<SalesReturnCapital> salesReturnCapitals = salesReturnCapitalService.queryBySalesReturnId(salesReturn.getId());
        List<OrderInfoCapital> orderInfoCapitals = ocOrderInfoCapitalService.queryByOrderId(salesReturn.getOcOrderInfoId());
        List<OrderInfoCapitalDTO> saveOrderInfoCapitals = new ArrayList<>();

        // Same pay-way matching as getChangeOfOrderInfo, applied to DTO copies of the original
        // capitals and without new ids.
        if (CollUtil.isNotEmpty(orderInfoCapitals) && CollUtil.isNotEmpty(salesReturnCapitals)) {
            orderInfoCapitalDTOS = BeanUtil.copyToList(orderInfoCapitals, OrderInfoCapitalDTO.class);
            Map<String, List<OrderInfoCapitalDTO>> map = orderInfoCapitalDTOS.stream().collect(Collectors.groupingBy(OrderInfoCapitalDTO::getPayWay));
            for (int i = 0; i < salesReturnCapitals.size(); i++) {
                SalesReturnCapital salesReturnCapital = salesReturnCapitals.get(i);
                String payWay = salesReturnCapital.getPayWay();
                List<OrderInfoCapitalDTO> saveOrderInfoCapital = map.get(payWay);
                if (CollUtil.isNotEmpty(saveOrderInfoCapital)) {
                    OrderInfoCapitalDTO orderInfoCapital = saveOrderInfoCapital.get(0);
                    orderInfoCapital.setAmount(salesReturnCapital.getReturnAmount());
                    saveOrderInfoCapitals.add(orderInfoCapital);
                }
            }
        }

        savePaymentInfoDTO.setRegisterDTOList(registerDTOList);
        savePaymentInfoDTO.setCapitalDTOList(saveOrderInfoCapitals);
        dto.setPaymentInfo(savePaymentInfoDTO);
        dto.setIsSpecialGift(orderInfoDTO.getIsSpecialGift());
        dto.setIsAmendUnitPrice(orderInfoDTO.getIsAmendUnitPrice());
        // Logistics money is zero and no marketing personnel are attached to the new order.
        dto.setLogisticsMoney(BigDecimal.ZERO);
        dto.setMarketingPersonnelId(Collections.emptyList());

        // The order is placed as the return's creator, looked up through scAdapter, not as the
        // current user.
        LoginUserInfo loginUserInfo = new LoginUserInfo();
        UserVO userVO = scAdapter.selectUser(salesReturn.getCreateUserId());
        loginUserInfo.setUserId(userVO.getId());
        loginUserInfo.setFullName(userVO.getName());
        loginUserInfo.setUserName(userVO.getUserName());
        loginUserInfo.setName(userVO.getName());

        BasicsBatchVO batchVO = orderInfoBiz.artificialPlaceAnOrder(dto, loginUserInfo);
        Long orderId = batchVO.getId();
        //日志
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setIdName(String.valueOf(orderId));
        logDTO.setBizType("4");
        logDTO.setValue("系统自动生成");
        orderLogApi.saveLog(logDTO);

        // The order is reloaded by the id from the batch result to return its trade number.
        OrderInfo orderInfo = orderInfoService.getById(orderId);
        return orderInfo.getTradeOrderNo();
    }

    private void sendDingDing(SalesReturn salesReturn, String errorMessage) {

        try {
            // A set removes duplicate phones; the creator's phone is added for handler-created
            // returns, and CREATE_EXCHANGE_ORDER_FAIL_NOTICE_CONTACT adds comma-separated phones
            // as written, without trimming.
            Set<String> phoneList = new HashSet<>();
            if (SalesReturnSourceEnum.HANDLER.getStatus().equals(salesReturn.getSource())){
                UserVO userVO = scAdapter.selectUser(salesReturn.getCreateUserId());
                phoneList.add(userVO.getPhone());
            }
            String specialNoticeContactPhones = synTableRedisRepository.getSystemConfigValue("CREATE_EXCHANGE_ORDER_FAIL_NOTICE_CONTACT");
            if (StringUtils.isNotBlank(specialNoticeContactPhones)) {
                String[] phones = specialNoticeContactPhones.split(",");
                phoneList.addAll(Arrays.asList(phones));
            }

            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            List<MessageInfo> messageInfoList = new ArrayList<>();
            // One message per phone, each with a single mobile and the phone repeated in the
            // receiver info JSON under tipAttach.
            for (String phone : phoneList) {
                //构建消息体
                List<String> mobileList = new ArrayList<>();
                MessageInfo messageInfo = new MessageInfo();
                mobileList.add(phone);
                messageInfo.setMobileList(mobileList);
                messageInfo.setTitle("售后（换货）订单确认挂账自动生成换货订单失败提醒");
                messageInfo.setContent("售后订单：【" + salesReturn.getCode() + "】的换货单自动生成失败，" + errorMessage + "请联系对应操作人手动生成换货单");
                JSONObject object = new JSONObject();
                object.put("phone", phone);
                JSONObject object2 = new JSONObject();
                object2.put("tipAttach", object);
                messageInfo.setReceiverInfo(JSON.toJSONString(object2));
                messageInfoList.add(messageInfo);
            }
            mqMessageInfo.setMessageInfoList(messageInfoList);
            mqMessageInfo.setMsgCode("BASE_DINGTALK_MSG");
            // All messages go out in one queue send with a fixed message code.
            mqAdapter.sendMq(mqMessageInfo);

        } catch (Exception e) {
            // Any failure, including the send, is logged and swallowed, so the caller still
            // returns its null order number.
            log.error("挂账后生成换货单失败通知OA失败！", e);
        }
    }

    /**
     * 退款方式为退货退款,构建支付明细
     *
     * @param orderInfo          订单信息
     * @param salesReturnRefund  退款单
     */
    private List<OrderInfoPaymentInfo> handlerPaymentInfo(OrderInfo orderInfo,
                                                          OcSalesReturnRefund salesReturnRefund) {
        // Builds one new payment row per REFUND_AND_RETURN_PRODUCT refund row: a copy of the
        // original payment when it is found in the order's list, else a blank row, with a new id,
        // the original order id and the refund amount as both pay money and amount. Example: an
        // original payment of 300 refunded by 120 gives a copy with 120.
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos =
                refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(salesReturnRefund.getId()
                        , RefundPaymentTypeEnum.REFUND_AND_RETURN_PRODUCT.getCode());
        List<OrderInfoPaymentInfo> orderInfoPaymentInfos =
                orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId());
        Map<Long, List<OrderInfoPaymentInfo>> orderPaymentMap = new HashMap<>();
        if (CollUtil.isNotEmpty(orderInfoPaymentInfos)) {
            // Grouping by id gives one-element lists, used here as a lookup by payment id.
            orderPaymentMap = orderInfoPaymentInfos.stream().collect(Collectors.groupingBy(OrderInfoPaymentInfo::getId));
        }

        //支付明细
        List<OrderInfoPaymentInfo> paymentInfoList = new ArrayList<>();

        for (OcRefundOrderPaymentInfo refundOrderPaymentInfo : refundOrderPaymentInfos) {
            Long ocOrderInfoPaymentInfoId = refundOrderPaymentInfo.getOcOrderInfoPaymentInfoId();
            List<OrderInfoPaymentInfo> infoPaymentInfos = orderPaymentMap.get(ocOrderInfoPaymentInfoId);
            OrderInfoPaymentInfo orderInfoPaymentInfo = new OrderInfoPaymentInfo();
            if (CollUtil.isNotEmpty(infoPaymentInfos)) {
                OrderInfoPaymentInfo orderPaymentInfo = infoPaymentInfos.get(0);
                BeanUtil.copyProperties(orderPaymentInfo, orderInfoPaymentInfo);
            }
            orderInfoPaymentInfo.setId(idSequenceGenerator.generateId(OrderInfoPaymentInfo.class));
            orderInfoPaymentInfo.setOcOrderInfoId(orderInfo.getId());
            orderInfoPaymentInfo.setPayMoney(refundOrderPaymentInfo.getPayMoney());
            orderInfoPaymentInfo.setAmount(refundOrderPaymentInfo.getPayMoney());

            paymentInfoList.add(orderInfoPaymentInfo);
        }

        return paymentInfoList;
    }

    /**
     * 根据售后赠品构建换货单赠品明细
     *
     * @param salesReturn 售后主信息
     * @return 赠品明细
     */
    private List<OrderInfoItemsGiftDTO> getOrderInfoItemsGiftDTOS(SalesReturn salesReturn) {
        List<SalesReturnGift> salesReturnGifts = salesReturnGiftBiz.getBySalesReturnId(salesReturn.getId());
        List<OrderInfoItemsGiftDTO> orderInfoItemsGiftList = new ArrayList<>();
        // Each returned gift becomes an order gift line with the practically returned quantity and
        // supply price; the flags set below are the same for every line.
        for (SalesReturnGift salesReturnGift : salesReturnGifts) {
            OrderInfoItemsGiftDTO orderInfoItemsGiftDTO = new OrderInfoItemsGiftDTO();
            orderInfoItemsGiftDTO.setSkuId(salesReturnGift.getPsSkuId());
            orderInfoItemsGiftDTO.setSkuQty(salesReturnGift.getPracticalReturnQty());
            orderInfoItemsGiftDTO.setSupplyPrice(salesReturnGift.getPsSupplyPrice());

            orderInfoItemsGiftDTO.setExternalOrderNum(salesReturnGift.getExternalOrderNum());

            orderInfoItemsGiftDTO.setMcType(999);
            /**
             * 是否是自动赠品
             */
            orderInfoItemsGiftDTO.setIsAutoGift(0);
            orderInfoItemsGiftDTO.setRandomTag("");
            /**
             * 活动与商品总量均衡数量
             */
            orderInfoItemsGiftDTO.setDifferenceQty(0);

            orderInfoItemsGiftList.add(orderInfoItemsGiftDTO);
        }
        return orderInfoItemsGiftList;
    }

	/**
	 * 销售订单明细转换
	 */
	private List<OrderInfoItemsDTO> getOrderInfoItemsDTOS(SalesReturn salesReturn) {
		List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsBiz.getBySalesReturnId(salesReturn.getId());
		List<OrderInfoItemsDTO> orderInfoItemsDTOList = new ArrayList<>();
		// Each returned goods line becomes an order line of goods type with the practically
		// returned quantity, return money as total and zero discount money.
		for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
			OrderInfoItemsDTO orderInfoItemsDTO = new OrderInfoItemsDTO();
			orderInfoItemsDTO.setSkuId(salesReturnGood.getPsSkuId());
			orderInfoItemsDTO.setSkuQty(salesReturnGood.getPracticalReturnQty());
			orderInfoItemsDTO.setSupplyPrice(salesReturnGood.getPsSupplyPrice());
			orderInfoItemsDTO.setTotalMoney(salesReturnGood.getReturnMoney());
			orderInfoItemsDTO.setType(GoodTypeEnum.GOOD.getCode());
			BigDecimal unitPrice = salesReturnGood.getUnitPrice();
			orderInfoItemsDTO.setUnitPrice(unitPrice);
			BigDecimal psCounterPrice = salesReturnGood.getPsCounterPrice();
			BigDecimal discount = new BigDecimal(BigInteger.ZERO);;
			// Discount is unit price over counter price truncated to two decimals, times 100.
			// Example: 66.66 over 100 gives 0.66 and a discount of 66.00; a missing or zero
			// counter price leaves it 0.
			if(ObjectUtil.isNotNull(psCounterPrice) && !BigDecimalUtils.equal(BigDecimal.ZERO,psCounterPrice)){
				//实际填写退货金额/吊牌价 得到折扣率
				 discount = (unitPrice).divide(psCounterPrice, 2, BigDecimal.ROUND_DOWN).multiply(new BigDecimal(100));
			}
			orderInfoItemsDTO.setDiscount(discount);
			orderInfoItemsDTO.setDiscountMoney(new BigDecimal(0));
			orderInfoItemsDTO.setExternalOrderNum(salesReturnGood.getExternalOrderNum());
			orderInfoItemsDTOList.add(orderInfoItemsDTO);
		}
		return orderInfoItemsDTOList;

	}

	/**
	 * 组装换货订单信息
	 */
	private OrderInfoDTO getOrderInfoDTO(SalesReturn salesReturn, OcSalesReturnRefund salesReturnRefund, OrderInfo sourceOrderInfo) {
		OrderInfoDTO orderInfoDTO = new OrderInfoDTO();
		// Every property of the source order except sgWarehouseId is copied, then type, customer,
		// currency, salesman, logistics, store, after-sales link, settle type and receivable money
		// are replaced from the return and refund.
		BeanUtil.copyProperties(sourceOrderInfo, orderInfoDTO,"sgWarehouseId");
		orderInfoDTO.setOrderType(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue());
		orderInfoDTO.setCusCustomerId(salesReturn.getCusCustomerId());
		// The return's currency type must be numeric text, since Integer.valueOf throws
		// NumberFormatException otherwise.
		orderInfoDTO.setCurrencyType(Integer.valueOf(salesReturn.getCurrencyType()));
		//业务员 记录本次交易 的业务员
		orderInfoDTO.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
		orderInfoDTO.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
		orderInfoDTO.setMdmLogisticsCompanyId(salesReturn.getMdmLogisticsCompanyId());
		orderInfoDTO.setPsStoreId(salesReturn.getPsStoreId());
		orderInfoDTO.setAfterSalesOrderId(salesReturn.getId());
		orderInfoDTO.setSettleType(Integer.valueOf(salesReturnRefund.getSettleType()));
		orderInfoDTO.setReceivableMoney(salesReturnRefund.getReturnMoney());
		return orderInfoDTO;
	}

	/**
	 * 校验 返回金额明细：所有金额合计 等于 返回总金额。
	 */
	private ApiResponse checkMoney(OcSalesReturnRefund salesReturnRefund) {

		// Sums the refund's REFUND rows; the total is compared with the cash capital line below.
		List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(salesReturnRefund.getId(), RefundPaymentTypeConstants.REFUND);
		BigDecimal totalPaymentMoney = new BigDecimal(BigInteger.ZERO);
		for (int i = 0; i < refundOrderPaymentInfos.size(); i++) {
			OcRefundOrderPaymentInfo orderPaymentInfo = refundOrderPaymentInfos.get(i);
			totalPaymentMoney = totalPaymentMoney.add(orderPaymentInfo.getPayMoney());
		}
		List<SalesReturnCapital> returnCapitalList = salesReturnCapitalService.list(new QueryWrapper<SalesReturnCapital>().lambda().eq(SalesReturnCapital::getOcSalesReturnId, salesReturnRefund.getOcSalesReturnId()));

		//获取退现金金额
		BigDecimal returnCashMoney = new BigDecimal(BigInteger.ZERO);
		if (CollUtil.isNotEmpty(returnCapitalList)) {
			//取现金方式的退款金额
			List<BigDecimal> returnCashMoneyList = returnCapitalList.stream().filter(capital -> StringUtils.equals(capital.getPayWay(), PayTypeEnum.XJ.getCode())).map(SalesReturnCapital::getReturnAmount).collect(Collectors.toList());
			if (CollUtil.isNotEmpty(returnCashMoneyList)) {
				// Only the first cash line is used, and a null amount counts as zero.
				returnCashMoney = returnCashMoneyList.get(0) == null ? BigDecimal.ZERO : returnCashMoneyList.get(0);
			}
		}

		BigDecimal totalMoney = new BigDecimal(BigInteger.ZERO);
		BigDecimal returnMoney = salesReturnRefund.getReturnMoney();

		//结算类型为现金时，才需要校验退款金额
		if (OrderSettleTypeConstants.CASH.toString().equals(salesReturnRefund.getSettleType())) {
			// For cash settlement, the capital amounts (null as zero) plus the absolute subtracted
			// money must equal the refund's return money, and the first cash amount must equal the
			// row total. Example: cash 150 and points 50 with subtract -20 give 220, so return
			// money must be 220 and the rows must sum to 150.
			for (int i = 0; i < returnCapitalList.size(); i++) {
				SalesReturnCapital salesReturnCapital = returnCapitalList.get(i);
				BigDecimal returnAmount = salesReturnCapital.getReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapital.getReturnAmount();
				totalMoney = totalMoney.add(returnAmount);
			}
			BigDecimal subtractReturnMoney = salesReturnRefund.getSubtractReturnMoney();
			subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? BigDecimal.ZERO : subtractReturnMoney;
			totalMoney = totalMoney.add(subtractReturnMoney.abs());

			// 校验返回金额明细：所有金额合计 等于 返回总金额
			if (!BigDecimalUtils.equal(totalMoney, returnMoney)) {
				return ApiResponse.failed(null, "800", "退款明细金额合计不等于售后单退款总金额");
			}
		}

		//校验退现金金额明细（挂账金额） = 退现金金额明细合计
		if (OrderSettleTypeConstants.CASH.toString().equals(salesReturnRefund.getSettleType())) {
			if (!BigDecimalUtils.equal(returnCashMoney, totalPaymentMoney)) {
				return ApiResponse.failed(null, "800", "挂账金额不等于退现金金额明细合计");
			}
		}
		// Non-cash settlement skips both checks and returns null.
		return null;
	}


	/**
	 * Collects the return and refund identifiers that getOrderFrRegisterDTO needs; the refund
	 * payment type set here is REFUND.
	 */
	private AfterSalesDTO getAfterSalesDTO(OcSalesReturnRefund salesReturnRefund, SalesReturn salesReturn) {
		//售后信息 传递 售后单主键  售后单code 售后来源  退款信息id, 退款信息类型, 结算方式
		AfterSalesDTO afterSalesDTO = new AfterSalesDTO();
		afterSalesDTO.setSourceBillId(salesReturn.getId());
		afterSalesDTO.setSourceBillNo(salesReturn.getCode());
		String type = salesReturnTypeAdapt(salesReturn.getType());
		afterSalesDTO.setSourceBillType(type);
		afterSalesDTO.setRefundPaymentId(salesReturnRefund.getId());
		afterSalesDTO.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
		afterSalesDTO.setSettlementType(salesReturnRefund.getSettleType());
		return afterSalesDTO;

	}

	/**
	 * 根据线上订单 查询 关联线下订单的支付流水 注册单
	 */
	public List<FcFrRegisterDTO> getOrderFrRegisterDTO(OrderInfo orderInfo, AfterSalesDTO afterSalesDTO) {
		// Builds a single on-account register holding one detail per refund row whose original
		// payment and that payment's register are both found, with verification money set to the
		// negated refund amount. Example: a row of 150 gives -150. With no rows the register is
		// still returned, with an empty detail list.
		FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
		List<FcFrRegisterDetailDTO> fcFrRegisterDetailDTOList = new ArrayList<>();
		//1 查询 线上订单 支付类型 返回明细数据
		List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = ocRefundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(afterSalesDTO.getRefundPaymentId(), afterSalesDTO.getRefundPaymentType());
		//2 线下订单支付明细
		List<Long> orderPaymentIdList = refundOrderPaymentInfoList.stream().map(OcRefundOrderPaymentInfo::getOcOrderInfoPaymentInfoId).collect(Collectors.toList());
		if (CollUtil.isNotEmpty(orderPaymentIdList)) {
			List<OrderInfoPaymentInfo> orderInfoPaymentInfoList = orderInfoPaymentInfoService.listByIds(orderPaymentIdList);
			List<Long> fcFrRegisterIdList = orderInfoPaymentInfoList.stream().map(OrderInfoPaymentInfo::getFcFrRegisterId).collect(Collectors.toList());
			//3 查询注册单
			FcFrRegisterDTO dto = new FcFrRegisterDTO();
			dto.setIds(fcFrRegisterIdList);
			List<FcFrRegisterVO> fcFrRegisterVOList = fcFrRegisterAdapter.queryFrRegisterList(dto);
			for (int i = 0; i < refundOrderPaymentInfoList.size(); i++) {
				OcRefundOrderPaymentInfo refundOrderPaymentInfo = refundOrderPaymentInfoList.get(i);
				for (int j = 0; j < orderInfoPaymentInfoList.size(); j++) {
					OrderInfoPaymentInfo orderInfoPaymentInfo = orderInfoPaymentInfoList.get(j);
					// Rows are joined to payments by payment id, and payments to registers by
					// register id, in nested loops.
					if (refundOrderPaymentInfo.getOcOrderInfoPaymentInfoId().equals(orderInfoPaymentInfo.getId())) {
						for (int k = 0; k < fcFrRegisterVOList.size(); k++) {
							FcFrRegisterVO fcFrRegisterVO = fcFrRegisterVOList.get(k);
							if (fcFrRegisterVO.getId().equals(orderInfoPaymentInfo.getFcFrRegisterId())) {
								FcFrRegisterDetailDTO fcFrRegisterDetailDTO = new FcFrRegisterDetailDTO();
								//4 组装最终业务数据=注册单id, 挂账金额=明细表金额取负,售后单号,售后业务类型,
								// 客户信息, 结算方式, 付款人, 挂账类型, 币别, 支付流水号, 注册单号, 支付方式

								fcFrRegisterDetailDTO.setFrRegisterId(fcFrRegisterVO.getId());
								fcFrRegisterDetailDTO.setVerificationMoney(refundOrderPaymentInfo.getPayMoney().negate());
								fcFrRegisterDetailDTO.setSourceBillId(afterSalesDTO.getSourceBillId());
								fcFrRegisterDetailDTO.setSourceBillNo(afterSalesDTO.getSourceBillNo());
								// The REFUND payment type selects the RETURN_REFUND source type;
								// any other selects RETURN.
								if (afterSalesDTO.getRefundPaymentType().equals(RefundPaymentTypeConstants.REFUND)) {
									fcFrRegisterDetailDTO.setSourceType(SourceBillEnum.RETURN_REFUND.getCode());
								} else {
									fcFrRegisterDetailDTO.setSourceType(SourceBillEnum.RETURN.getCode());
								}
								fcFrRegisterDetailDTO.setSourceBillType(afterSalesDTO.getSourceBillType());
								//线上订单 为维度的 客户id code name
								fcFrRegisterDetailDTO.setCusCustomerId(orderInfo.getCusCustomerId());
								fcFrRegisterDetailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
								fcFrRegisterDetailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
								fcFrRegisterDetailDTO.setSettlementType(afterSalesDTO.getSettlementType());
								fcFrRegisterDetailDTO.setOrderInfoId(orderInfo.getId());
								//付款人名称

								fcFrRegisterDetailDTO.setPayer(orderInfoPaymentInfo.getPayerName());
								fcFrRegisterDetailDTO.setOfflineType(String.valueOf(orderInfoPaymentInfo.getOfflineType()));
								fcFrRegisterDetailDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
								fcFrRegisterDetailDTO.setPayNo(orderInfoPaymentInfo.getPayNo());
								fcFrRegisterDetailDTO.setFrRegisterNo(fcFrRegisterVO.getBillNo());
								// Pay type comes from the order, while payer, offline type and pay
								// number come from the original payment.
								fcFrRegisterDetailDTO.setPayType(String.valueOf(orderInfo.getPayType()));
								fcFrRegisterDetailDTOList.add(fcFrRegisterDetailDTO);
							}
						}
					}
				}
			}
		}
		fcFrRegisterDTO.setRefundType(String.valueOf(RefundTypeEnum.ON_ACCOUNT.getCode()));
		fcFrRegisterDTO.setFrRegisterDetailDTOList(fcFrRegisterDetailDTOList);
		fcFrRegisterDTO.setSourceBillNo(afterSalesDTO.getSourceBillNo());
		fcFrRegisterDTO.setIsOnAccount(true);
		fcFrRegisterDTO.setSourceBillType(afterSalesDTO.getSourceBillType());
		return Arrays.asList(fcFrRegisterDTO);

	}

	/**
	 * 对公
	 * 当前客户名称包含系统参数 OC_PAYER_TYPE 中的任一项时 2- 对公，否则 1-对私
	 */
	public void setPayerType(OrderInfo orderInfo, FcArExpenseDTO dto) {
		// The setting is split on commas and blank entries dropped; a customer name containing any
		// entry sets payer type "2", otherwise it stays "1". Example: entries Ltd and Group with
		// the name ABC Group give "2".
		String payerTypeConfig = mdmAdapter.selectMdmSystemConfig("OC_PAYER_TYPE");
		String[] split = payerTypeConfig.split(",");
		List<String> payerTypeConfigList = new ArrayList<>(Arrays.asList(split));

		List<String> payerTypeConfigs = payerTypeConfigList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
		String payerType = "1";
		for (String payerTypeStr : payerTypeConfigs) {
			if (orderInfo.getCusCustomerName().contains(payerTypeStr)) {
				payerType = "2";
				break;
			}
		}
		dto.setPayerType(payerType);
	}

	public OcSalesReturnRefund queryBySalesReturnId(Long ocSalesReturnId){
		// false makes getOne return the first refund of the return instead of throwing when there
		// are several.
		return salesReturnRefundService.getOne(new QueryWrapper<OcSalesReturnRefund>().lambda()
				.eq(OcSalesReturnRefund::getOcSalesReturnId, ocSalesReturnId), false);
	}
	@Transactional(rollbackFor = Exception.class)
	public void cancelCheck(Long id,Long salesReturnId){
		//退货单审核状态变更为未审核,退款状态未退款,积分清空
		OcSalesReturnRefund updateSalesReturnRefund = new OcSalesReturnRefund();
		// Explicit set clauses are used so the null check_time is written, since MyBatis-Plus
		// skips null entity fields by default.
		UpdateWrapper<OcSalesReturnRefund> updateWrapper = new UpdateWrapper<>();
		updateWrapper
				.set("status", SalesReturnRefundStatusConstants.UNREFUND)
				.set("check_status",SalesReturnCheckStatusConstants.UNCHECK)
				.set("check_time", null)
				//取消审核后 要将积分清空
				.set("points",0)
				.eq("id", id);
		salesReturnRefundService.update(updateSalesReturnRefund, updateWrapper);

		//操作日志
		SaveLogDTO logDTO = new SaveLogDTO();
		logDTO.setIdName(String.valueOf(salesReturnId));
		logDTO.setBizType("2");
		logDTO.setValue("取消审核");
		orderLogApi.saveLog(logDTO);
	}

	public List<OcSalesReturnRefundDTO> queryByCondition(OcSalesReturnRefundDTO ocSalesReturnRefundDTO) {
		return salesReturnRefundService.queryByCondition(ocSalesReturnRefundDTO);
	}

	public PageResult queryPage(OcSalesReturnRefundQueryDTO dto) {
		// The sales return batch number is copied into the batch number field the query reads.
		dto.setBatchNo(dto.getSalesReturnBatchNo());
		Page<OcSalesReturnRefund> page = new Page(dto.getPageIndex(), dto.getPageSize());
		this.dealSearchParams(dto);
		LoginUserInfo currentLoginUserInfo = this.gateWayWebAuthService.getCurrentLoginUserInfo();
		// A missing login user fails through Assert; a user tied to a store restricts the page to
		// that store.
		Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
		Long psStoreId = orderUserInfoBiz.getPsStoreId(currentLoginUserInfo);
		if (ObjectUtil.isNotNull(psStoreId)) {
			dto.setPsStoreId(psStoreId);
		}
		// The page and the totals are queried with the same normalised conditions.
		IPage<OcSalesReturnRefundQueryDTO> iPage = this.salesReturnRefundService.queryPage(page, dto);
		SalesReturnStatisticsDTO salesReturnStatisticsDTO = this.salesReturnRefundService.queryTotalCount(dto);
		List<SalesReturnGoods> salesReturnGoodsList = new ArrayList<>();
		List<SalesReturnGift> salesReturnGiftList = new ArrayList<>();
		List<OcSalesReturnRefundQueryDTO> records = iPage.getRecords();
		if (CollUtil.isNotEmpty(records)) {
			// Goods and gifts for the page's records are loaded in two queries and matched to each
			// record by its id in the loop below.
			List<Long> salesReturnIds = records.stream().map(OcSalesReturnRefundQueryDTO::getId).collect(Collectors.toList());
			salesReturnGoodsList = salesReturnGoodsService.getBySalesReturnIds(salesReturnIds);
			salesReturnGiftList = salesReturnGiftService.getBySalesReturnIds(salesReturnIds);
		}
		List<OcSalesReturnRefundQueryVO> salesReturnRefundQueryVOS = com.valsalin.framework.util.BeanConvertUtil.convertList(iPage.getRecords(), OcSalesReturnRefundQueryVO.class);
		for (OcSalesReturnRefundQueryVO salesReturnRefundQuery : salesReturnRefundQueryVOS) {
			/**
			 * 支付方式为空时从收款信息获取
			 */
			if (salesReturnRefundQuery.getPayType() == null) {
				OcRefundOrderPaymentInfo refundOrderPaymentInfo = this.ocRefundOrderPaymentInfoService.findByBusinessId(salesReturnRefundQuery.getId());
				if (refundOrderPaymentInfo != null && refundOrderPaymentInfo.getPayType() != null) {
					salesReturnRefundQuery.setPayType(refundOrderPaymentInfo.getPayType());
				}
			}
			// Amounts are shown rounded half-up to two decimals with thousands separators.
			// Example: 1234.5 becomes 1,234.50.
			DecimalFormat df = new DecimalFormat("###,##0.00");
			// 售后单退货金额
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getReturnMoney())) {
				salesReturnRefundQuery.setReturnMoneyStr(df.format(salesReturnRefundQuery.getReturnMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
			}
			//售后申请金额
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getApplyRefundMoney())) {
				salesReturnRefundQuery.setApplyRefundMoneyStr(df.format(salesReturnRefundQuery.getApplyRefundMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
			}
			//物流金额
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getLogisticsMoney())) {
				salesReturnRefundQuery.setLogisticsMoneyStr(df.format(salesReturnRefundQuery.getLogisticsMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
			}
			// 退货退款金额
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getReturnGoodsMoney())) {
				salesReturnRefundQuery.setReturnGoodsMoneyStr(df.format(salesReturnRefundQuery.getReturnGoodsMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
			}
			//售后申请运费
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getApplyRefundCarriage())) {
				salesReturnRefundQuery.setApplyRefundCarriageStr(df.format(salesReturnRefundQuery.getApplyRefundCarriage().setScale(2, BigDecimal.ROUND_HALF_UP)));
			}
			//判断是否是补发货或换货
			if (ObjectUtil.isNotNull(salesReturnRefundQuery.getAfterSalesOrderInfoId())) {
				List<String> typeList = dto.getTypeList();
				if (CollUtil.isNotEmpty(typeList)) {
					typeList.forEach(type -> {
						if (SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(type)) {
							salesReturnRefundQuery.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
						} else if (SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(type)) {
							salesReturnRefundQuery.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
						}
					});
				}
			} else {
				// Records without an after-sales order get NO for both flags.
				salesReturnRefundQuery.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
				salesReturnRefundQuery.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
			}

			// Sale and supply company names from the record's goods and gifts are de-duplicated
			// and joined with commas; blank names are dropped.
			List<String> saleCompanyNameList = Lists.newArrayList();
			List<String> supplyCompanyNameList = Lists.newArrayList();
			if (CollUtil.isNotEmpty(salesReturnGoodsList)) {
				List<SalesReturnGoods> orderInfoItemsList = salesReturnGoodsList.stream().filter(item -> item.getOcSalesReturnId().equals(salesReturnRefundQuery.getId())).collect(Collectors.toList());
				if (CollUtil.isNotEmpty(orderInfoItemsList)) {
					saleCompanyNameList.addAll(orderInfoItemsList.stream().filter(item -> StringUtils.isNotBlank(item.getSaleCompanyName())).map(SalesReturnGoods::getSaleCompanyName).collect(Collectors.toList()));
					supplyCompanyNameList.addAll(orderInfoItemsList.stream().filter(item -> StringUtils.isNotBlank(item.getSupplyCompanyName())).map(SalesReturnGoods::getSupplyCompanyName).collect(Collectors.toList()));
				}
			}
			if (CollUtil.isNotEmpty(salesReturnGiftList)) {
				List<SalesReturnGift> orderInfoItemsGiftList = salesReturnGiftList.stream().filter(item -> item.getOcSalesReturnId().equals(salesReturnRefundQuery.getId())).collect(Collectors.toList());
				if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
					saleCompanyNameList.addAll(orderInfoItemsGiftList.stream().filter(item -> StringUtils.isNotBlank(item.getSaleCompanyName())).map(SalesReturnGift::getSaleCompanyName).collect(Collectors.toList()));
					supplyCompanyNameList.addAll(orderInfoItemsGiftList.stream().filter(item -> StringUtils.isNotBlank(item.getSupplyCompanyName())).map(SalesReturnGift::getSupplyCompanyName).collect(Collectors.toList()));
				}
			}
			if (CollUtil.isNotEmpty(saleCompanyNameList)) {
				salesReturnRefundQuery.setSaleCompanyName(StringUtils.join(saleCompanyNameList.stream().distinct().collect(Collectors.toList()), ","));
			}
			if (CollUtil.isNotEmpty(supplyCompanyNameList)) {
				salesReturnRefundQuery.setSupplyCompanyName(StringUtils.join(supplyCompanyNameList.stream().distinct().collect(Collectors.toList()), ","));
			}
		}
		PageResult pageResult = (new PageResult(dto.getPageIndex(), dto.getPageIndex(), dto.getPageSize(), page.getTotal(), page.getTotal())).setRecords(salesReturnRefundQueryVOS);
		// Totals default to 0 for missing values or a missing statistics result.
		HashMap map = new HashMap();
		if (ObjectUtil.isNotNull(salesReturnStatisticsDTO)) {
			map.put("returnMoney", salesReturnStatisticsDTO.getReturnMoney() == null ? 0 : salesReturnStatisticsDTO.getReturnMoney());
			map.put("applyRefundMoney", salesReturnStatisticsDTO.getApplyRefundMoney() == null ? 0 : salesReturnStatisticsDTO.getApplyRefundMoney());
			map.put("logisticsMoney", salesReturnStatisticsDTO.getLogisticsMoney() == null ? 0 : salesReturnStatisticsDTO.getLogisticsMoney());
			map.put("returnGoodsMoney", salesReturnStatisticsDTO.getReturnGoodsMoney() == null ? 0 : salesReturnStatisticsDTO.getReturnGoodsMoney());
			map.put("applyRefundCarriage", salesReturnStatisticsDTO.getApplyRefundCarriage() == null ? 0 : salesReturnStatisticsDTO.getApplyRefundCarriage());
		} else {
			map.put("returnMoney", 0);
			map.put("applyRefundMoney", 0);
			map.put("logisticsMoney", 0);
			map.put("returnGoodsMoney", 0);
			map.put("applyRefundCarriage", 0);
		}
		pageResult.setMap(map);
		return pageResult;
	}

	public List<Long> selectConfigTabCount(List<OcSalesReturnRefundQueryDTO> dtos) {
		List<Long> records = new ArrayList<>();
		// Counts matching refunds for each condition set, after normalising it, in the order
		// given.
		for (OcSalesReturnRefundQueryDTO dto : dtos) {
			dealSearchParams(dto);
			records.add(salesReturnRefundService.queryAllRefund(dto));
		}
		return records;
	}

	/**
	 * 销账取消确认
	 *
	 * @param salesReturnRefund
	 */
	public void onAccountCancelConfirm(OcSalesReturnRefund salesReturnRefund) {
		// The refund update is written first; the FC calls that follow throw through Assert with
		// FC's description when they fail.
		this.salesReturnRefundService.updateById(salesReturnRefund);
		SalesReturn salesReturn = salesReturnBiz.querySalesReturn(salesReturnRefund.getOcSalesReturnId());

		// For return-money-without-goods returns the return's receivable expenses are deleted
		// before the check status update.
		if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())) {
			//退款不退货 销账取消确认则删除应收款
			FcArExpenseDTO dto = new FcArExpenseDTO();
			dto.setSourceBillId(salesReturnRefund.getOcSalesReturnId());
			String type = this.salesReturnTypeAdapt(salesReturn.getType());
			dto.setSourceBillType(type);
			dto.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
			ApiResponse<Void> apiResponse = fcArAdapter.deleteArExpense(dto);
			Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
		}

		this.updateBatchArExpenseRefundType(salesReturnRefund, salesReturn);
	}

	/**
	 * 取消确认应收款、凭证，修改销账状态
	 *
	 * @param salesReturnRefund
	 */
	public void cancelSalesRefundConfirmation(OcSalesReturnRefund salesReturnRefund) {
		// FC steps run in order: cancel the register confirmation, update receivable check status,
		// delete on-account-back receivables, and for return-money-without-goods returns delete
		// again with no refund type. Each failing step throws through Assert and skips the rest.
		this.salesReturnRefundService.updateById(salesReturnRefund);
		SalesReturn salesReturn = salesReturnBiz.querySalesReturn(salesReturnRefund.getOcSalesReturnId());
		// 删除凭证
		FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
		fcFrRegisterDTO.setSourceBillType(FrRegisterSourceBillTypeEnum.RETURN_REFUND.getType());
		fcFrRegisterDTO.setSourceBillId(salesReturnRefund.getOcSalesReturnId());
		ApiResponse<Void> apiResponse = fcFrRegisterAdapter.cancelConfirmationRefund(fcFrRegisterDTO);
		Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
		this.updateBatchArExpenseRefundType(salesReturnRefund, salesReturn);
		//删除应收款
		FcArExpenseDTO fcArExpenseDTO = new FcArExpenseDTO();
		String type = this.salesReturnTypeAdapt(salesReturn.getType());
		fcArExpenseDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
		fcArExpenseDTO.setSourceBillType(type);
		fcArExpenseDTO.setSourceBillId(salesReturnRefund.getOcSalesReturnId());
		fcArExpenseDTO.setRefundType(RefundTypeEnum.ON_ACCOUNT_BACK.getCode().toString());
		ApiResponse<Void> response = fcArAdapter.deleteArExpense(fcArExpenseDTO);
		Assert.isTrue(response.isSuccess(), response.getDesc());

		// 退款不退货时再删除不限退款类型的应收款
		if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())) {
			fcArExpenseDTO.setRefundType(null);
			ApiResponse<Void> result = fcArAdapter.deleteArExpense(fcArExpenseDTO);
			Assert.isTrue(result.isSuccess(), result.getDesc());
		}

	}

	/**
	 * Same code mapping as salesReturnTypeAdapt but onto register source-bill types; code "6" maps
	 * to ONLY_REFUND and unknown codes return 类型错误.
	 */
	private String frRegisterTypeAdapt(String type) {
		switch (type) {
			case "1":
				return FrRegisterSourceBillTypeEnum.RETURN_REFUND.getType();
			case "2":
				return FrRegisterSourceBillTypeEnum.EXCHANGE.getType();
			case "3":
				return FrRegisterSourceBillTypeEnum.REPLENISHMENT_GOODS.getType();
			case "4":
				return FrRegisterSourceBillTypeEnum.RETURN_MONEY.getType();
			case "6":
				return FrRegisterSourceBillTypeEnum.ONLY_REFUND.getType();

			default:
				return "类型错误";
		}
	}

	private void updateBatchArExpenseRefundType(OcSalesReturnRefund salesReturnRefund, SalesReturn salesReturn) {
		// Sends one DTO identifying the return's receivables by source bill, mapped type and
		// return id to FC's batch check-status update; a failed response throws.
		FcArExpenseDTO fcArExpenseDTO = new FcArExpenseDTO();
		String sourceBillType = this.salesReturnTypeAdapt(salesReturn.getType());
		fcArExpenseDTO.setSourceBillType(sourceBillType);
		fcArExpenseDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
		fcArExpenseDTO.setSourceBillId(salesReturnRefund.getOcSalesReturnId());
		ApiResponse<Void> response = fcArAdapter.updateBatchArExpenseCheckStatus(Arrays.asList(fcArExpenseDTO));
		Assert.isTrue(response.isSuccess(), response.getDesc());
	}

	public BigDecimal getSalesReturnMoney(Long salesReturnId) {
		return salesReturnGoDownEntryServiceImpl.getSalesReturnMoney(salesReturnId);
	}

	public OcSalesReturnRefund querySalesReturnRefund(Long ocSalesReturnId, Long ocOrderInfoId) {
		return salesReturnRefundService.querySalesReturnRefund(ocSalesReturnId, ocOrderInfoId);
	}

    /**
     * Rebuilds receivable expenses for each return-money-without-goods return whose refund is
     * REFUNDED or ON_ACCOUNT and sends them to FC in one handler call, even when the list is
     * empty.
     */
    public void insertExpense(){
        List<SalesReturn> salesReturns = salesReturnService.list(new QueryWrapper<SalesReturn>().lambda()
                .eq(SalesReturn::getType, SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType()));
        List<FcArExpenseDTO> fcArExpenseDTOList = new ArrayList<>();
        for (int i = 0; i < salesReturns.size(); i++) {
            SalesReturn salesReturn = salesReturns.get(i);
            // The nested and() groups the two status tests, giving return id = ? AND (status =
            // REFUNDED OR status = ON_ACCOUNT); getOne without a flag throws if a return has
            // several such refunds.
            OcSalesReturnRefund ocSalesReturnRefund = salesReturnRefundService.getOne(new QueryWrapper<OcSalesReturnRefund>().lambda()
                    .eq(OcSalesReturnRefund::getOcSalesReturnId, salesReturn.getId())
                    .and(wrapper -> wrapper.eq(OcSalesReturnRefund::getStatus, SalesReturnRefundStatusConstants.REFUNDED)
                            .or().eq(OcSalesReturnRefund::getStatus, SalesReturnRefundStatusConstants.ON_ACCOUNT)));
            if (ObjectUtil.isNotNull(ocSalesReturnRefund)) {
                OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
                List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsBiz.getBySalesReturnId(salesReturn.getId());
                for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                    FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, salesReturnGood,null,ocSalesReturnRefund);
                    fcArExpenseDTOList.add(arExpenseDTO);
                }
                List<SalesReturnGift> salesReturnGifts = salesReturnGiftBiz.getBySalesReturnId(salesReturn.getId());
                for (SalesReturnGift salesReturnGift : salesReturnGifts) {
                    FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, null,salesReturnGift,ocSalesReturnRefund);
                    fcArExpenseDTOList.add(arExpenseDTO);
                }
            }
        }
        OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
        handlerDTO.setFcArExpenseDTOList(fcArExpenseDTOList);
        fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);
    }

    public Map selectTabCount(OcSalesReturnRefundQueryDTO dto) {
        dto.setBatchNo(dto.getSalesReturnBatchNo());
        Map map = new HashMap<>();
        this.dealSearchParams(dto);
        // The same normalised conditions are counted four times, changing only the refund status;
        // the passed DTO is left with TO_BE_ON_ACCOUNT as its status.
        dto.setSalesReturnRefundStatus(SalesReturnRefundStatusConstants.UNREFUND);
        Long unRefund = salesReturnRefundService.queryAllRefund(dto);
        map.put("unRefund", unRefund);
        dto.setSalesReturnRefundStatus(SalesReturnRefundStatusConstants.CHECK_REFUND);
        Long checkRefund = salesReturnRefundService.queryAllRefund(dto);
        map.put("checkRefund", checkRefund);
        dto.setSalesReturnRefundStatus(SalesReturnRefundStatusConstants.TO_BE_REFUNDED);
        Long toBeRefunded = salesReturnRefundService.queryAllRefund(dto);
        map.put("toBeRefunded", toBeRefunded);
        dto.setSalesReturnRefundStatus(SalesReturnRefundStatusConstants.TO_BE_ON_ACCOUNT);
        Long toBeOnAccount = salesReturnRefundService.queryAllRefund(dto);
        map.put("toBeOnAccount", toBeOnAccount);
        return map;
    }

    /**
     * Normalises list-screen conditions in place: the exchange-goods filter, the reason types and
     * the columns listed in COLUMN_LIST.
     */
    public void dealSearchParams(OcSalesReturnRefundQueryDTO dto) {
        List<String> isExchangeGoodsList = dto.getIsExchangeGoodsList();
        //多选是否换货时不按该条件过滤，单选时转为单值条件
        if (CollUtil.isNotEmpty(isExchangeGoodsList) && isExchangeGoodsList.size() > 1) {
            dto.setIsExchangeGoodsList(null);
        } else if (CollUtil.isNotEmpty(isExchangeGoodsList)) {
            dto.setIsExchangeGoods(isExchangeGoodsList.get(0));
        }
        // A comma-separated reason string becomes the reason type list; an empty string leaves it
        // unchanged.
        if (StringUtils.isNotEmpty(dto.getReasonTypeStr())) {
            List<String> reasonList = Arrays.asList(dto.getReasonTypeStr().split(","));
            dto.setReasonTypes(reasonList);
        }
        // Column handling runs last, over the seventeen names in COLUMN_LIST.
        ParameterColumnHandler.convertParameter(dto, COLUMN_LIST);
    }

    public SalesReturnStatisticsDTO selectPageConfigStatistics(OcSalesReturnRefundQueryDTO dto) {
        this.dealSearchParams(dto);
        Integer pageIndex = dto.getIndex();
        Integer pageSize = dto.getSize();
        // The page index becomes a row offset when both index and size are given. Example: index 3
        // with size 20 gives 40.
        if (ObjectUtil.isNotNull(pageIndex) && ObjectUtil.isNotNull(pageSize)) {
            pageIndex = (pageIndex - 1) * pageSize;
        }
        SalesReturnStatisticsDTO salesReturnStatisticsDTO = salesReturnRefundService.queryTotalCount(pageIndex, pageSize, dto);
        // 小数点后两位
        DecimalFormat df = new DecimalFormat("###,##0.00");
        if (ObjectUtil.isNotNull(salesReturnStatisticsDTO)) {
            if (ObjectUtil.isNotNull(salesReturnStatisticsDTO.getReturnMoney())) {
                salesReturnStatisticsDTO.setReturnMoneyStr(df.format(salesReturnStatisticsDTO.getReturnMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (ObjectUtil.isNotNull(salesReturnStatisticsDTO.getApplyRefundMoney())) {
                salesReturnStatisticsDTO.setApplyRefundMoneyStr(df.format(salesReturnStatisticsDTO.getApplyRefundMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (ObjectUtil.isNotNull(salesReturnStatisticsDTO.getApplyRefundCarriage())) {
                salesReturnStatisticsDTO.setApplyRefundCarriageStr(df.format(salesReturnStatisticsDTO.getApplyRefundCarriage().setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (ObjectUtil.isNotNull(salesReturnStatisticsDTO.getLogisticsMoney())) {
                salesReturnStatisticsDTO.setLogisticsMoneyStr(df.format(salesReturnStatisticsDTO.getLogisticsMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (ObjectUtil.isNotNull(salesReturnStatisticsDTO.getReturnGoodsMoney())) {
                salesReturnStatisticsDTO.setReturnGoodsMoneyStr(df.format(salesReturnStatisticsDTO.getReturnGoodsMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
        } else {
            // A missing result becomes an empty DTO with "0" only in the return and apply-refund
            // money texts.
            salesReturnStatisticsDTO = new SalesReturnStatisticsDTO();
            salesReturnStatisticsDTO.setReturnMoneyStr("0");
            salesReturnStatisticsDTO.setApplyRefundMoneyStr("0");
        }

        return salesReturnStatisticsDTO;
    }

    public List<OcSalesReturnRefund> queryByIds(List<Long> ids) {
        return salesReturnRefundService.listByIds(ids);
    }

    /**
     * 获取未生成oa_code的列表
     * @return
     */
    public List<OcSalesReturnRefund> getNotOaCodeList() {
        LambdaQueryWrapper<OcSalesReturnRefund> queryWrapper = new LambdaQueryWrapper<>();
        // Refunds with a workflow id but no OA code, capped at 50 rows by the raw limit clause
        // appended through last().
        queryWrapper.isNotNull(OcSalesReturnRefund::getOaId)
                .isNull(OcSalesReturnRefund::getOaCode)
                .last(" limit 50");
        return salesReturnRefundService.list(queryWrapper);
    }

    public List<SalesReturnVO> checkRefundBatch(List<SalesReturnDetailDTO> salesReturnDetailDTOList) {
        List<SalesReturnVO> list = new ArrayList<>();
        for (SalesReturnDetailDTO salesReturnDetailDTO : salesReturnDetailDTOList) {
            Long orderInfoId = salesReturnDetailDTO.getOrderInfoId();
            Long salesReturnId = salesReturnDetailDTO.getSalesReturnId();
            List<SalesReturnGoodsDTO> goodsList = salesReturnGoodsService.selectBySalesReturnId(salesReturnId);
            // Lines are grouped by SKU code; the first line of each group supplies the SKU name.
            Map<String, List<SalesReturnGoodsDTO>> stringListMap = goodsList.stream().collect(Collectors.groupingBy(returnGoodsDTO -> returnGoodsDTO.getPsSkuCode()));
            //先获取当前单子的可用退货金额
            Map<String, BigDecimal> skuAvailReturnMoneyMap = calcCanRefundBiz.getSkuAvailReturnMoney(orderInfoId, salesReturnId);
            for (Map.Entry<String, List<SalesReturnGoodsDTO>> stringListEntry : stringListMap.entrySet()) {
                String skuCode = stringListEntry.getKey();
                List<SalesReturnGoodsDTO> returnGoodsDTOS = stringListEntry.getValue();
                if (CollUtil.isEmpty(returnGoodsDTOS)) {
                    continue;
                }
                String skuName = returnGoodsDTOS.get(0).getPsSkuName();
                //判断当前sku，退款金额是否全部为0
                BigDecimal skuReturnMoney = new BigDecimal(BigInteger.ZERO);
                for (SalesReturnGoodsDTO returnGoodsDTO : returnGoodsDTOS) {
                    BigDecimal returnMoney = ObjectUtil.isNull(returnGoodsDTO.getReturnMoney()) ? BigDecimal.ZERO : returnGoodsDTO.getReturnMoney();
                    skuReturnMoney = skuReturnMoney.add(returnMoney);
                }
                if (!BigDecimalUtils.equal(BigDecimal.ZERO, skuReturnMoney)) {
                    continue;
                }
                //获取该sku可退货金额
                BigDecimal skuAvailReturnMoney = skuAvailReturnMoneyMap.get(skuCode);
                // SKUs without an available amount above zero are not listed.
                if (!BigDecimalUtils.greaterThan(skuAvailReturnMoney, BigDecimal.ZERO)) {
                    continue;
                }
                SalesReturnVO salesReturnVO = new SalesReturnVO();
                salesReturnVO.setTradeOrderNo(salesReturnDetailDTO.getTradeOrderNo());
                salesReturnVO.setSkuNameCode(skuName + "(" + skuCode + ")");
                list.add(salesReturnVO);
            }
        }
        return list;
    }

    /**
     * 打款申请根据业务编号更新申请单业务编号字段
     *
     * @param processInstanceId 流程实例ID
     * @param businessId 业务编号
     */
    public void updateBusinessIdByProcessInstanceId(String processInstanceId,String businessId) {
        // Finds the refunds whose workflow id equals the process instance id and writes the
        // business number as their OA code in one batch.
        List<OcSalesReturnRefund> ocSalesReturnRefunds = salesReturnRefundService.listByOaId(processInstanceId);
        //更新业务编号
        List<OcSalesReturnRefund> updateList = new ArrayList<>();
        for (OcSalesReturnRefund salesReturnRefund : ocSalesReturnRefunds) {
            // Update entities carry only id, OA code and update audit values, so the batch update
            // leaves other columns as stored.
            OcSalesReturnRefund update = new OcSalesReturnRefund();
            update.setId(salesReturnRefund.getId());
            update.setOaCode(businessId);
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
            updateList.add(update);
        }
        salesReturnRefundService.updateBatchById(updateList);
    }

}
