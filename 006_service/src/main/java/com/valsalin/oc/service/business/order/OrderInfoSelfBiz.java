/*
 * Takes a customer's self-service order request, checks it against customer, store, gift, points
 * and account rules, and turns it into one or more persisted orders. placeOrderBySelf runs the
 * checks and then calls placeSubmitOrder one or two times, depending on the operation type.
 * placeSubmitOrder groups the items by salesman and builds one order per group with getOrderInfo.
 * It attaches gifts, settle prices, freight, points and account funds, then hands every row to
 * transactionBiz in one call. The order of the money steps matters: freight allocation resets the
 * receivable amount, and the points and capital steps then reduce it. The batch methods rebuild a
 * request from stored orders to resubmit them, or move submitted orders back to the editable
 * state.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.model.dto.customer.FindByCustomerDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.cus.vo.certification.CusCertificationInfoResultVO;
import com.valsalin.cus.vo.customer.CusCustomerOrderConfigurationVO;
import com.valsalin.fc.api.model.vo.account.FcAccountManageBillVO;
import com.valsalin.fc.model.dto.account.FcAccountDetailQueryDTO;
import com.valsalin.fc.model.enums.account.AccountTypeEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsQueryDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.OrderSubscribeService;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsGiftDTO;
import com.valsalin.oc.model.dto.order.OrderOADTO;
import com.valsalin.oc.model.dto.order.PlaceOrderBySelfDTO;
import com.valsalin.oc.model.dto.order.gift.ActGiftDescDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.gift.ItemsGiftDTO;
import com.valsalin.oc.model.dto.order.gift.OrderMcReturnInfoDTO;
import com.valsalin.oc.model.dto.order.goods.OrderInfoGoodsDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoBatchOprDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoCapitalDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.model.entity.OrderMcReturnInfo;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcAccountManageAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.business.BatchErrorMsgBiz;
import com.valsalin.oc.service.business.BusinessCodeBiz;
import com.valsalin.oc.service.business.LogBiz;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.OrderInfoItemsGiftBiz;
import com.valsalin.oc.service.business.OrderInfoTransactionBiz;
import com.valsalin.oc.service.business.payment.SapOrderBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Spring service whose final collaborators are injected through the Lombok all-args constructor.
 * It keeps no per-request fields. Request data moves through parameters and through the
 * PlaceOrderBySelfDTO, which verifyParams, verifyCapital and verifyIntegralMoney write back into
 * for later steps to read.
 */
@Slf4j
@Service
@AllArgsConstructor
public class OrderInfoSelfBiz {

    /**
     * Used to load orders by id for ownership and status checks, and to write the partial update
     * when a submit is cancelled.
     */
    private final OrderInfoServiceImpl orderInfoService;

    /**
     * Ids for orders, addresses, gifts, activities, capital rows and return-info rows are made
     * here, in memory, before saving, so child rows can carry the parent order id before anything
     * is written.
     */
    private final IdSequenceGenerator idSequenceGenerator;

    private final GateWayWebAuthService gateWayWebAuthService;

    private final CusAdapter cusAdapter;

    private final MdmAdapter mdmAdapter;

    private final OrgAdapter orgAdapter;

    private final OrderUserInfoBiz orderUserInfoBiz;

    private final OrderInfoGoodsHandlerBiz goodsHandlerBiz;

    private final BusinessCodeBiz businessCodeBiz;

    private final LogBiz logBiz;

    private final BaseDaoInitialService baseDaoInitialService;

    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    /**
     * Recomputes settle prices across the split orders and fills the new item, gift and detail
     * lists that every later step of placeSubmitOrder works on.
     */
    private final OrderInfoSettlePriceBiz settlePriceBiz;

    private final OrderSubscribeService orderSubscribeService;

    private final BatchErrorMsgBiz errorMsgBiz;

    private final OrderInfoAddressServiceImpl addressService;

    private final OrderInfoItemsServiceImpl infoItemsService;

    private final OrderInfoItemsGiftServiceImpl infoItemsGiftService;

    private final OrderInfoGeneralBiz generalBiz;

    /**
     * Writes all assembled rows in one call. It also runs the stock-occupying submit, the deletion
     * of self orders and the cancel-send steps.
     */
    private final OrderInfoTransactionBiz transactionBiz;

    private final OrderInfoSendMsgBiz orderInfoSendMsgBiz;

    private final PsStoreAdapter psStoreAdapter;

    private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;

    private final FcAccountManageAdapter accountManageAdapter;

    private final SgBasicAdapter sgBasicAdapter;

    private final SapOrderBiz sapOrderBiz;

    /**
     * Entry point for a self order. Operation type "1" saves. Type "2" saves, reloads the saved
     * order and submits it in a second pass. Type "3" builds and submits new orders in one pass.
     * Any other value passes every check and returns an empty success. Rule failures throw
     * IllegalArgumentException. Gift mismatches return failure codes 709, 710 or 711. Customer
     * configuration errors come back as a success response that carries batch error data.
     */
    public ApiResponse<BasicsBatchVO> placeOrderBySelf(PlaceOrderBySelfDTO dto) {

        // Runs first because it may write the physical warehouse fields and the pickup logistics
        // company into the DTO, and getSgStoreVOList and getLogisticsCompanyVO read those values
        // later.
        this.verifyParams(dto);

        // The customer is taken from the logged-in user and not from the request, so a request can
        // only place orders for the caller's own customer.
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();

        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);

        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);

        CustomerVO customerInfo = generalBiz.queryCustomerById(user.getCustomerId(), 1);
        Assert.isTrue(null != customerInfo, "客户数据不存在");

        StoreVO storeVO = getStoreVO(psStoreId);

        // verifyCapital fills this list with the account bills it queried, which it then matches
        // against the requested payment lines.
        List<FcAccountManageBillVO> billVOList = new ArrayList<>();

        // Runs before goods handling. It copies the points payment line into the DTO's integral
        // fields and writes the account id, code, name and bill number of each matched bill into
        // the capital lines.
        this.verifyCapital(dto, billVOList, customerInfo);

        //判断店铺支持未认证客户下单
        if (StringUtils.equalsIgnoreCase("0", storeVO.getIsUnauthorizedOrder())
                && StringUtils.equalsIgnoreCase("1", customerInfo.getCustomerRole())
                && CollUtil.isEmpty(customerInfo.getCusCertificationInfoList())) {
            // Thrown when the store does not allow unauthenticated ordering ("0"), the customer
            // role is "1" and the customer has no certification records. batchSubmitBySelf repeats
            // the same check.
            throw new IllegalArgumentException("客户未认证,请联系客户进行实名认证");
        }

        // A non-empty result is the rejection text and is thrown as is. An empty result lets the
        // order continue.
        String res = generalBiz.isAllowPlaceByCustomer(customerInfo);
        if (StringUtils.isNotEmpty(res)) {
            throw new IllegalArgumentException(res);
        }

        // Passed to the goods handler as an output list, then extended with the detail DTOs the
        // handler returns, after they are converted to entities.
        List<OrderInfoItemsDetails> orderInfoItemsDetailsList = new ArrayList<>();
        //临时代发
        boolean temporaryDelivery = Integer.valueOf(1).equals(dto.getIsTemporaryDelivery());
        //处理订单商品
        OrderInfoGoodsDTO goodsDTO = goodsHandlerBiz.getOrderInfoItems(null, dto.getOrderInfoItems(), 3
                , customerInfo.getId(), orderInfoItemsDetailsList, psStoreId, true, temporaryDelivery);

        // These entity objects are the ones placeSubmitOrder later mutates: it sets the salesman
        // id and the order id on each of them.
        List<OrderInfoItems> orderInfoItemsList = BeanConvertUtil.convertList(goodsDTO.getItemsDTOS(), OrderInfoItems.class);
        if (CollUtil.isNotEmpty(goodsDTO.getInfoItemsDetailsDTOS())) {
            orderInfoItemsDetailsList.addAll(BeanConvertUtil.convertList(goodsDTO.getInfoItemsDetailsDTOS(), OrderInfoItemsDetails.class));
        }

        //验证黑名单
        verifyParamBiz.verifyBlackGoodsOrGift(orderInfoItemsList, customerInfo.getId(), true);

        OrderInfo orderInfo = null;
        // A supplied order id must belong to this customer. Another customer's order fails the
        // same assertion as a missing one, so the two cases look the same to the caller.
        if (ObjectUtil.isNotNull(dto.getOrderInfoId())) {
            orderInfo = orderInfoService.getById(dto.getOrderInfoId());
            Assert.isTrue(ObjectUtil.isNotNull(orderInfo) && ObjectUtil.equals(orderInfo.getCusCustomerId(), customerInfo.getId()), "订单数据不存在");
        }

        BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
        // A non-empty supply-price message stops the request here. So errMsg is an empty string
        // whenever it reaches verifyConventionGift.
        String errMsg = StringUtils.isNotEmpty(goodsDTO.getVerifyGoodsSupplyPriceMsg()) ? goodsDTO.getVerifyGoodsSupplyPriceMsg() : "";
        if (StringUtils.isNotEmpty(errMsg)) {
            throw new IllegalArgumentException(errMsg);
        }

        //获取常规活动返赠品
        GiftAndActivityDTO commonGift = orderInfoItemsGiftBiz.getGiftsForSubscribe(orderInfoItemsList, customerInfo.getId()
                , true, true, psStoreId);

        // verifyConventionGift returns either errMsg unchanged or errMsg combined with a
        // gift-change message.
        errMsg = verifyConventionGift(dto.getGiftDTOS(), commonGift, errMsg);

        // Messages with the regular-activity wording return 709, and messages with the
        // special-gift wording return 710. The generic gift-change text matches neither, so the
        // request goes on. Branches "1" and "2" then save and attach it as errorMsg with otherFlag
        // "10". Branch "3" does not read it.
        if (StringUtils.isNotEmpty(errMsg)) {
            if (StringUtils.containsIgnoreCase(errMsg, "常规活动")) {
                return ApiResponse.failed(null, "709", errMsg);
            } else if (StringUtils.containsIgnoreCase(errMsg, "特殊配赠")) {
                return ApiResponse.failed(null, "710", errMsg);
            }
        }
        // Store type "1" maps to the IAP order type, and any other store type maps to normal sale.
        // getOrderInfo uses the same rule to set the order type on new orders.
        Integer orderType = StringUtils.equalsIgnoreCase("1", storeVO.getStoreType()) ? OrderEnum.OrderInfoType.IAP.getValue() : OrderEnum.OrderInfoType.NORMAL_SALE.getValue();
        //验证最小混批量
        String verifyMixAndMatchQtyRes = verifyParamBiz.verifyMixAndMatchQty(orderType, orderInfoItemsList, customerInfo, true, dto, psStoreId);
        if (StringUtils.isNotEmpty(verifyMixAndMatchQtyRes)) {
            throw new IllegalArgumentException(verifyMixAndMatchQtyRes);
        }
        //验证品牌不能跨订单
        String verifyItemsBrandRes = verifyParamBiz.verifyItemsBrand(customerInfo.getCustomerRole(), orderType, orderInfoItemsList);
        if (StringUtils.isNotEmpty(verifyItemsBrandRes)) {
            throw new IllegalArgumentException(verifyItemsBrandRes);
        }
        //判断是否允许逾期额度下单
        String isAllowOverduePlaceOrderRes = verifyParamBiz.isAllowOverduePlaceOrder(customerInfo.getId(), orderType, customerInfo.getCustomerRole(), "1");
        if (StringUtils.isNotEmpty(isAllowOverduePlaceOrderRes)) {
            throw new IllegalArgumentException(isAllowOverduePlaceOrderRes);
        }

        List<Long> errorIds = Lists.newArrayList();
        List<BasicsBatchVO.ErrorMessage> errorMessageList = Lists.newArrayList();
        // 判断当前客户是否支持下单
        verifyParamBiz.verifyCustomerOrderConfig(customerInfo.getId(), orderInfoItemsList, 1, errorIds, errorMessageList, true);
        // Any configuration error ends the request without saving anything. Example: 5 request
        // items and 2 error ids give total 5, errorTotal 2, successTotal 3, and isBatch true.
        if (CollUtil.isNotEmpty(errorMessageList)) {
            basicsBatchVO.setErrorIds(errorIds);
            basicsBatchVO.setErrorMessageList(errorMessageList);
            basicsBatchVO.setTotal(dto.getOrderInfoItems().size());
            basicsBatchVO.setErrorTotal(errorIds.size());
            basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
            basicsBatchVO.setIsBatch(true);
            return ApiResponse.success(basicsBatchVO);
        }

        //获取控价和销售返赠品
        GiftAndActivityDTO conOrSalesGift = orderInfoItemsGiftBiz.getSalesOrControlledGift(customerInfo, ObjectUtil.isNotNull(orderInfo)
                ? orderInfo.getId() : null, false, orderInfoItemsList, 3);

        // Only gifts of marketing type 3 are compared here. Any mismatch returns code 711 before
        // any order is built.
        String conErrorMsg = verifyControlGift(dto.getGiftDTOS(), conOrSalesGift);
        if (StringUtils.isNotEmpty(conErrorMsg)) {
            return ApiResponse.failed(null, "711", conErrorMsg);
        }

        //实际下单人
        CusCertificationInfoResultVO cusCertificationInfoResultVO = this.handlerActualSingle(dto.getActualSingleId());

        //1.获取公司信息
        CompanyVO companyVO = getCompanyVO(storeVO, customerInfo);
        //1.1逻辑仓
        List<SgStoreVO> sgStoreVOList = this.getSgStoreVOList(dto, customerInfo);

        if (StringUtils.equalsIgnoreCase("1", dto.getOprType())) {

            // Saves without a salesman list, so every item gets the store's default salesman and
            // exactly one order is produced. placeSubmitOrder writes the ids into basicsBatchVO
            // and returns that same object.
            basicsBatchVO = placeSubmitOrder(orderInfo, dto, user, orderInfoItemsList, customerInfo, storeVO, null, isInternalStaff
                    , basicsBatchVO, companyVO, false, cusCertificationInfoResultVO, conOrSalesGift, commonGift, sgStoreVOList);

            if (StringUtils.isNotEmpty(errMsg)) {
                basicsBatchVO.setErrorMsg(errMsg);
                basicsBatchVO.setOtherFlag("10");
                return ApiResponse.success(basicsBatchVO);
            }

        } else if (StringUtils.equalsIgnoreCase("2", dto.getOprType())) {

            // First pass of type "2". It saves with isSubmit false. The return value is not
            // assigned, but the passed basicsBatchVO still receives the new order ids.
            placeSubmitOrder(orderInfo, dto, user, orderInfoItemsList, customerInfo, storeVO, null, isInternalStaff
                    , basicsBatchVO, companyVO, false, cusCertificationInfoResultVO, conOrSalesGift, commonGift, sgStoreVOList);

            if (StringUtils.isNotEmpty(errMsg)) {
                basicsBatchVO.setErrorMsg(errMsg);
                basicsBatchVO.setOtherFlag("10");
                return ApiResponse.success(basicsBatchVO);
            }

            // The save pass used no salesman list, so it made a single order. Reloading that order
            // and passing it as the existing order lets the submit pass reuse its id and batch
            // number.
            orderInfo = orderInfoService.getById(basicsBatchVO.getIds().get(0));
            try {
                //2.获取客户业务员
                List<CustomerSalesmanVO> customerSalesmanVOList = getCustomerSalesmanVO(user.getCustomerId());
                // The second pass submits with the customer's brand-to-salesman mapping, so at
                // this stage the order may be split into several orders.
                basicsBatchVO = placeSubmitOrder(orderInfo, dto, user, orderInfoItemsList, customerInfo, storeVO
                        , customerSalesmanVOList, isInternalStaff, basicsBatchVO, companyVO, true, cusCertificationInfoResultVO
                        , conOrSalesGift, commonGift, sgStoreVOList);

            } catch (Exception e) {
                e.printStackTrace();
                if (log.isDebugEnabled()) {
                    log.debug("自主下单提交异常：{}", e.getMessage());
                }
                return ApiResponse.failed(e.getMessage());
            }

        } else if (StringUtils.equalsIgnoreCase("3", dto.getOprType())) {
            //保存并提交
            List<CustomerSalesmanVO> customerSalesmanVOList = getCustomerSalesmanVO(user.getCustomerId());

            // Passes no existing order, so every order is new and goes straight to the submitted
            // state.
            basicsBatchVO = placeSubmitOrder(null, dto, user, orderInfoItemsList, customerInfo, storeVO, customerSalesmanVOList, isInternalStaff
                    , basicsBatchVO, companyVO, true, cusCertificationInfoResultVO, conOrSalesGift, commonGift, sgStoreVOList);
        }

        return ApiResponse.success(basicsBatchVO);
    }

    /**
     * Does nothing when the request has no capital lines. Otherwise it queries the customer's
     * account bills for the order total, rejects an empty result, and matches each capital line
     * that has an account id to bills with the same account id or the same pay way. Each matched
     * line is checked against the bill's available amount and then takes the bill's account
     * fields. If a line matches several bills, the last match's fields remain.
     */
    private void verifyCapital(PlaceOrderBySelfDTO dto, List<FcAccountManageBillVO> billVOList, CustomerVO customerInfo) {
        //判断是积分抵扣还是虚账户抵扣
        if (CollUtil.isNotEmpty(dto.getCapitalDTOList())) {

            //取积分抵扣
            OrderInfoCapitalDTO jfCapital = dto.getCapitalDTOList().stream().filter(o ->
                    StringUtils.equalsIgnoreCase(PayTypeEnum.JF.getCode(), o.getPayWay())).findAny().orElse(null);
            // The points line's ratio goes into exchangeRate for now. verifyIntegralMoney later
            // replaces it with the rate that actually applies.
            if (null != jfCapital) {
                dto.setUseIntegral(jfCapital.getUseIntegral());
                dto.setIntegralAmount(jfCapital.getAmount());
                dto.setExchangeRate(jfCapital.getUseRatio());
            }

            FcAccountDetailQueryDTO detailQueryDTO = new FcAccountDetailQueryDTO();
            detailQueryDTO.setCurrency("1");
            detailQueryDTO.setCustomerId(customerInfo.getId());
            detailQueryDTO.setSourceBillNo("");
            detailQueryDTO.setTotAmount(dto.getOrderTotalMoney());
            billVOList.addAll(accountManageAdapter.selectFcAccountManage(detailQueryDTO));

            // Same as an empty check: no bill returned means no usable funds, whatever the capital
            // lines ask for.
            if (!CollUtil.isNotEmpty(billVOList)) {
                throw new IllegalArgumentException("当前账户没有账户资金可用");
            }

            //现金支付金额
            BigDecimal cashCapitalMoney = BigDecimal.ZERO;
            for (OrderInfoCapitalDTO capitalDTO : dto.getCapitalDTOList()) {
                for (FcAccountManageBillVO billVO : billVOList) {
                    // A capital line without an account id is skipped against every bill. It is
                    // not enriched here, and its amount is not checked against any balance.
                    if (null == capitalDTO.getFcPlatformAccountId()) {
                        continue;
                    }
                    if (StringUtils.equalsIgnoreCase(capitalDTO.getFcPlatformAccountId().toString(), billVO.getFcPlatformAccountId().toString())
                            || StringUtils.equalsIgnoreCase(capitalDTO.getPayWay(), billVO.getPayWay())) {
                        // Lines matched to bills of account style "1" are added to the cash total.
                        if (StringUtils.equalsIgnoreCase("1", billVO.getAccountStyle())) {
                            cashCapitalMoney = cashCapitalMoney.add(capitalDTO.getAmount());
                        }
                        // Example: a line asking 120 against a bill with 100 available throws, and
                        // the message uses that bill's pay-way description.
                        if (BigDecimalUtils.greaterThan(capitalDTO.getAmount(), billVO.getAvailAmount())) {
                            throw new IllegalArgumentException(billVO.getPayWayDesc() + "输入金额大于可余额");
                        }
                        // Overwriting the account id means later bills in the same inner loop are
                        // compared against the matched bill's id, not the id from the request.
                        capitalDTO.setFcPlatformAccountId(billVO.getFcPlatformAccountId());
                        capitalDTO.setFcPlatformAccountCode(billVO.getFcPlatformAccountCode());
                        capitalDTO.setFcPlatformAccountName(billVO.getFcPlatformAccountName());
                        capitalDTO.setBillNo(billVO.getBillNo());
                        capitalDTO.setPayWay(billVO.getPayWay());
                        capitalDTO.setPayWayDesc(billVO.getPayWayDesc());
                    }
                }
            }
        }
    }

    /**
     * Returns an empty list when the request names no warehouse and the customer has no assigned
     * warehouses. This method does not check for duplicates between the two sources.
     */
    private List<SgStoreVO> getSgStoreVOList(PlaceOrderBySelfDTO dto, CustomerVO customerInfo) {

        //逻辑仓集合
        List<SgStoreVO> storeVOList = new ArrayList<>();

        if (null != dto.getSgWarehouseId()) {
            List<SgStoreVO> sgStoreVOList = sgBasicAdapter.queryStoreByWarehouseIds(Lists.newArrayList(dto.getSgWarehouseId()));
            // The warehouse id was given but no logical store was found, so the request is
            // rejected rather than going ahead without a store link.
            if (CollUtil.isEmpty(sgStoreVOList)) {
                throw new IllegalArgumentException("逻辑仓查询失败");
            }
            storeVOList.add(sgStoreVOList.get(0));
        }

        if (null != customerInfo && null != customerInfo.getOrderConfigurationVO()
                && CollUtil.isNotEmpty(customerInfo.getOrderConfigurationVO().getAppointWarehouseVOList())) {
            // Assigned warehouses have no logical-store record here. The warehouse id, code and
            // name are put directly into the store id, code and name fields.
            customerInfo.getOrderConfigurationVO().getAppointWarehouseVOList().stream().forEach(o -> {
                SgStoreVO storeVO = new SgStoreVO();
                storeVO.setId(o.getSgWarehouseId());
                storeVO.setCode(o.getSgWarehouseCode());
                storeVO.setName(o.getSgWarehouseName());
                storeVOList.add(storeVO);
            });
        }

        return storeVOList;
    }

    /**
     * 验证积分金额是否合法
     */
    public void verifyIntegralMoney(PlaceOrderBySelfDTO dto, CustomerVO customerInfo, StoreVO storeVO, BigDecimal orderTotalMoney) {
        //积分校验
        if (null != dto.getUseIntegral() && BigDecimalUtil.isNotZero(dto.getUseIntegral())) {

            // Points need a store points configuration whose enable flag is exactly 1. A missing
            // configuration is rejected the same way.
            if (storeVO.getStorePointManagementConfig() == null || (storeVO.getStorePointManagementConfig() != null
                    && 1 != storeVO.getStorePointManagementConfig().getEnablePointsSystem())) {
                throw new IllegalArgumentException("店铺未开启积分功能");
            }

            if (BigDecimalUtils.lessThan(dto.getUseIntegral(), BigDecimal.ONE)) {
                throw new IllegalArgumentException("最少使用1个积分");
            }
            // The requested money amount must be a whole number. Example: 12.00 equals its
            // truncation to 12 under compareTo and passes, while 12.50 against 12 is rejected.
            if (dto.getIntegralAmount().compareTo(dto.getIntegralAmount().setScale(0, RoundingMode.DOWN)) != 0) {
                throw new IllegalArgumentException("积分兑换金额非整数");
            }

            FcAccountDetailQueryDTO detailQueryDTO = new FcAccountDetailQueryDTO();
            detailQueryDTO.setCustomerId(customerInfo.getId());
            detailQueryDTO.setCurrency("1");
            detailQueryDTO.setAccountType(AccountTypeEnum.JF_RMB.getAccountType());
            // Queries only the points-to-money account type. The first returned account is the one
            // used for the balance, ratio and rate.
            List<FcAccountManageBillVO> accountManageBillVOS = accountManageAdapter.selectFcAccountManage(detailQueryDTO);
            if (!CollUtil.isNotEmpty(accountManageBillVOS)) {
                throw new IllegalArgumentException("积分账户未开通");
            }
            FcAccountManageBillVO billVO = accountManageBillVOS.get(0);
            //剩余可用积分
            BigDecimal availIntegral = billVO.getAvailAmount();

            // 当前使用积分 和 剩余积分对比
            if (BigDecimalUtils.greaterThan(dto.getUseIntegral(), availIntegral)) {
                throw new IllegalArgumentException("积分可用余额" + billVO.getAvailAmount() + ",当前使用积分已超出，请重新下单");
            }

            // 优先使用店铺配置的 积分抵扣比例
            BigDecimal orderPointsUsageRatio = (null != storeVO.getStorePointManagementConfig()
                    && null != storeVO.getStorePointManagementConfig().getOrderPointsUsageRatio())
                    ? storeVO.getStorePointManagementConfig().getOrderPointsUsageRatio() : billVO.getUseRatio();

            // 优先使用店铺配置的 积分兑换比例
            BigDecimal exchangeRate = (null != storeVO.getStorePointManagementConfig()
                    && null != storeVO.getStorePointManagementConfig().getPointsPerCurrency())
                    ? storeVO.getStorePointManagementConfig().getPointsPerCurrency() : billVO.getExchangeRate();

            // The client's money amount must equal the point count divided by the current rate,
            // truncated to two decimals. Example: 1000 points at a rate of 100 gives 10.00, so a
            // client that sent 10 passes. A rate change since the page loaded makes the two differ
            // and asks for a new order.
            BigDecimal integralAmount = BigDecimalUtil.divide(dto.getUseIntegral(), exchangeRate).setScale(2, RoundingMode.DOWN);
            if (!BigDecimalUtils.equal(integralAmount, dto.getIntegralAmount())) {
                throw new IllegalArgumentException("积分兑换金额比例变更,请重新下单");
            }

            BigDecimal availAmount = BigDecimal.ZERO;

            //按积分最大使用百分比可抵扣的金额
            BigDecimal maxAmount = BigDecimalUtil.multiply(orderTotalMoney, BigDecimalUtil.divide(orderPointsUsageRatio, BigDecimal.valueOf(100)));
            //积分可换金额
            BigDecimal maxJfAmount = BigDecimalUtil.divide(availIntegral, exchangeRate);
            if (BigDecimalUtils.greaterEqual(maxAmount, maxJfAmount)) {
                availAmount = maxJfAmount.setScale(0, RoundingMode.DOWN);
            } else {
                availAmount = maxAmount.setScale(0, RoundingMode.DOWN);
            }
            if (BigDecimalUtils.greaterThan(dto.getIntegralAmount(), availAmount)) {
                throw new IllegalArgumentException("当前订单积分最多抵扣" + availAmount + "元");
            }

            // These values are read again when the per-order points capital rows are built.
            // exchangeRate here replaces the ratio that verifyCapital copied earlier.
            dto.setFcPlatformAccountId(billVO.getFcPlatformAccountId());
            dto.setFcPlatformAccountCode(billVO.getFcPlatformAccountCode());
            dto.setFcPlatformAccountName(billVO.getFcPlatformAccountName());
            dto.setBillNo(billVO.getBillNo());
            dto.setExchangeRate(exchangeRate);
            dto.setPayWayDesc(billVO.getPayWayDesc());
        }
    }

    /**
     * Returns an empty string when the client sends no type-3 gifts. Otherwise every client type-3
     * gift must match a service gift with the same SKU and the same quantity. A service result
     * that exists but has no gifts is rejected. A null service result lets the client gifts pass.
     * The first mismatch returns at once.
     */
    private String verifyControlGift(List<OrderInfoItemsGiftDTO> giftDTOList, GiftAndActivityDTO conOrSalesGift) {

        String errMsg = "";

        //获取控价返赠品
        List<OrderInfoItemsGiftDTO> controlGiftList = giftDTOList.stream().filter(gift -> Integer.valueOf(3).equals(gift.getMcType())).collect(Collectors.toList());
        if (CollUtil.isEmpty(controlGiftList)) {
            return errMsg;
        }

        if (ObjectUtil.isNotNull(conOrSalesGift) && CollUtil.isNotEmpty(conOrSalesGift.getGiftDTOS())) {

            for (OrderInfoItemsGiftDTO gift : controlGiftList) {
                // The client line's skuId is compared with the service gift's psSkuId. If the same
                // SKU appears twice on the service side, whichever one findAny gives back is used.
                ItemsGiftDTO giftDTO = conOrSalesGift.getGiftDTOS().stream().filter(autoGift -> gift.getSkuId().equals(autoGift.getPsSkuId())).findAny().orElse(null);
                if (null == giftDTO) {
                    return StringUtil.getErrorMsg(errMsg, "控价返赠品有误");
                }
                // Quantities must match exactly in both directions: 2 against 3 fails just like 4
                // against 3. The regular-activity check only rejects a client quantity that is
                // above the service quantity.
                if (null != giftDTO && !giftDTO.getSkuQty().equals(gift.getSkuQty())) {
                    return StringUtil.getErrorMsg(errMsg, "控价返赠品数量变更了");
                }
            }

        } else if (ObjectUtil.isNotNull(conOrSalesGift) && CollUtil.isEmpty(conOrSalesGift.getGiftDTOS())) {

            return StringUtil.getErrorMsg(errMsg, "控价返赠品有误");
        }

        return errMsg;
    }

    /**
     * Looks up the certification record for the chosen actual placer and takes the first result. A
     * non-null id with no record fails the assertion. A null id returns null.
     */
    private CusCertificationInfoResultVO handlerActualSingle(Long actualSingleId) {
        if (null != actualSingleId) {
            FindByCustomerDTO findByCustomerDTO = new FindByCustomerDTO();
            findByCustomerDTO.setIdList(Lists.newArrayList(actualSingleId));
            List<CusCertificationInfoResultVO> list = cusAdapter.CertificationFindByCustomer(findByCustomerDTO);
            Assert.isTrue(CollUtil.isNotEmpty(list), "实际下单人查询失败！");
            return list.get(0);
        }
        return null;
    }

    /**
     * Checks client gifts against the regular-activity result. First it rejects any case where
     * only one side has gifts. Then it flattens fixed and random gifts from all activities and
     * compares counts and quantities per SKU, or per SKU plus random tag. New messages are joined
     * onto the incoming errMsg, and the caller reads their wording to choose a failure code.
     */
    private String verifyConventionGift(List<OrderInfoItemsGiftDTO> giftDTOList, GiftAndActivityDTO
            commonGift, String errMsg) {

        //如果页面返回赠品和服务端返回的活动为空不一致，则提示变更
        if (CollUtil.isNotEmpty(giftDTOList) && null == commonGift) {
            return StringUtil.getErrorMsg(errMsg, "赠品发生变更");
        }

        if (CollUtil.isNotEmpty(giftDTOList) && CollUtil.isEmpty(commonGift.getActGiftDescDTOS())) {
            return StringUtil.getErrorMsg(errMsg, "赠品发生变更");
        }

        if (CollUtil.isEmpty(giftDTOList) && CollUtil.isNotEmpty(commonGift.getActGiftDescDTOS())) {
            return StringUtil.getErrorMsg(errMsg, "赠品发生变更");
        }

        List<ActGiftDescDTO> actGiftDescDTOList = commonGift.getActGiftDescDTOS();
        //主商品下的赠品集合
        List<ItemsGiftDTO> itemsGiftDTOList = Lists.newArrayList();
        //主商品下的随机赠品集合
        List<ItemsGiftDTO> randomGiftList = Lists.newArrayList();
        for (ActGiftDescDTO actGiftDescDTO : actGiftDescDTOList) {
            if (CollUtil.isNotEmpty(actGiftDescDTO.getGiftDTOS())) {
                itemsGiftDTOList.addAll(actGiftDescDTO.getGiftDTOS());
            }
            if (CollUtil.isNotEmpty(actGiftDescDTO.getRandomGiftDTOS())) {
                randomGiftList.addAll(actGiftDescDTO.getRandomGiftDTOS());
            }
        }

        //常规活动赠品
        if (CollUtil.isNotEmpty(itemsGiftDTOList)) {
            // Client fixed gifts are marketing type 1 with no random tag. Their count must equal
            // the number of distinct service SKUs. Example: service SKUs {7, 9} against one client
            // line fails.
            List<OrderInfoItemsGiftDTO> noRandomList = giftDTOList.stream().filter(gift -> Integer.valueOf(1).equals(gift.getMcType())
                    && StringUtils.isEmpty(gift.getRandomTag())).collect(Collectors.toList());
            Map<Long, List<ItemsGiftDTO>> actListMap = itemsGiftDTOList.stream().collect(Collectors.groupingBy(ItemsGiftDTO::getPsSkuId));
            if (noRandomList.size() != actListMap.size()) {
                return StringUtil.getErrorMsg(errMsg, "常规活动赠品发生变更");
            }

            for (OrderInfoItemsGiftDTO gift : noRandomList) {
                List<ItemsGiftDTO> itemsGiftDTOS = actListMap.get(gift.getSkuId());
                if (CollUtil.isNotEmpty(itemsGiftDTOS)) {
                    // Service quantities for a SKU are added up across activities, and the client
                    // may ask for up to that sum. Example: activity amounts 2 and 3 for SKU 7
                    // allow 5. A client quantity of 6 is reported, and 4 passes.
                    int qty = itemsGiftDTOS.stream().mapToInt(ItemsGiftDTO::getActQty).sum();
                    if (BigDecimalUtils.greaterThan(BigDecimal.valueOf(gift.getSkuQty()), BigDecimal.valueOf(qty))) {
                        errMsg = StringUtil.getErrorMsg(errMsg, "常规活动赠品发生变更");
                    }
                } else {
                    errMsg = StringUtil.getErrorMsg(errMsg, "常规活动赠品发生变更");
                }
            }
        }

        //随机赠品活动数量
        if (CollUtil.isNotEmpty(randomGiftList)) {
            List<OrderInfoItemsGiftDTO> randomList = giftDTOList.stream().filter(gift -> Integer.valueOf(1).equals(gift.getMcType())
                    && StringUtils.isNotEmpty(gift.getRandomTag())).collect(Collectors.toList());

            // Random gifts are keyed by SKU and random tag joined with an underscore. The client
            // side in the loop below builds the same key, so a SKU can appear under several tags.
            Map<String, List<ItemsGiftDTO>> listMap = randomGiftList.stream().collect(Collectors.groupingBy(random -> random.getPsSkuId() + "_" + random.getRandomTag()));

            if (randomList.size() != listMap.size()) {
                return StringUtil.getErrorMsg(errMsg, "特殊配赠赠品发生变更");
            }

            for (OrderInfoItemsGiftDTO gift : randomList) {
                String key = gift.getSkuId() + "_" + gift.getRandomTag();
                List<ItemsGiftDTO> itemsGiftDTOS = listMap.get(key);
                if (CollUtil.isNotEmpty(itemsGiftDTOS)) {
                    int qty = itemsGiftDTOS.stream().mapToInt(ItemsGiftDTO::getActQty).sum();
                    if (BigDecimalUtils.greaterThan(BigDecimal.valueOf(gift.getSkuQty()), BigDecimal.valueOf(qty))) {
                        errMsg = StringUtil.getErrorMsg(errMsg, "特殊配赠赠品发生变更");
                    }
                } else {
                    errMsg = StringUtil.getErrorMsg(errMsg, "特殊配赠赠品发生变更");
                }
            }
        }

        return errMsg;
    }

    /**
     * Checks the request before any customer data is loaded. It also fills DTO fields: warehouse
     * details from the physical warehouse and, for pickup, the pickup logistics company.
     * getSgStoreVOList and getLogisticsCompanyVO depend on those fields. Each rule throws
     * IllegalArgumentException on the first failure.
     */
    private void verifyParams(PlaceOrderBySelfDTO dto) {

        if (Integer.valueOf(1).equals(dto.getIsTemporaryDelivery())) {
            // The limit comes from system configuration as text. A value that is not a number
            // makes Integer.valueOf throw before any item is checked.
            Integer maxSkuQty = Integer.valueOf(mdmAdapter.selectMdmSystemConfig("max_temporary_delivery_sku_qty"));
            // Example: with a limit of 50, any line with quantity 60 rejects the whole request,
            // and the message names the limit.
            List<OrderInfoItemsDTO> itemsDTOList = dto.getOrderInfoItems().stream().filter(a -> BigDecimalUtils.greaterThan(BigDecimal.valueOf(a.getSkuQty()), BigDecimal.valueOf(maxSkuQty))).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(itemsDTOList)) {
                throw new IllegalArgumentException("临时代发商品最大下单量不能超过" + maxSkuQty);
            }
        }

        OrderInfoAddressDTO address = dto.getAddress();
        // getOrderInfoAddress checks the phone again for each split order's address row. Here a
        // bad phone fails before any work is done.
        if (!StringUtil.isMobileOrPhoneNumber(address.getReceiverPhone())) {
            throw new IllegalArgumentException("收货人手机号格式错误");
        }

        // Only new orders must say whether they come from the purchase list. placeSubmitOrder
        // reads that flag to decide whether to load purchase-list rows.
        if (ObjectUtil.isNull(dto.getOrderInfoId()) && StringUtils.isBlank(dto.getIsSubscribePlace())) {
            throw new IllegalArgumentException("是否进货单下单不能为空");
        }

        if (ObjectUtil.isNotNull(dto.getOrderInfoId())) {
            OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
            Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单数据不存在");
        }

        if (Integer.valueOf(1).equals(dto.getIsAdditionalOrder()) && null == dto.getAdditionalOrderId()) {
            throw new IllegalArgumentException("追加商品订单ID不能为空");
        }

        // The parent order is read again, and an additional-order flag of 0 on it means the
        // additional round has ended.
        if (Integer.valueOf(1).equals(dto.getIsAdditionalOrder()) && null != dto.getAdditionalOrderId()) {
            OrderInfo orderInfo = orderInfoService.getById(dto.getAdditionalOrderId());

            if (orderInfo.getIsAdditional() == 0) {
                throw new IllegalArgumentException("追加订单已结束");
            }
        }

        // 判断当前自提方式是否有选择逻辑仓 如果有逻辑仓就判断是否支持自提
        if (null != dto.getShippingMethod() && OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(dto.getShippingMethod())) {
            // 如果实体仓不支持自提 （自提才判断）
            if (null != dto.getSgWarehouseId()) {
                List<Long> sgWarehouseIds = new ArrayList<>();
                sgWarehouseIds.add(dto.getSgWarehouseId());
                // Looks up the physical warehouse by id. The fields returned replace the DTO's
                // warehouse id, code and name, so the stored values come from the warehouse record
                // and not from the client.
                List<SgWarehouseVo> sgWarehouseVoList = sgBasicAdapter.batchQueryById(sgWarehouseIds);
                if (!CollUtil.isNotEmpty(sgWarehouseVoList)) {
                    throw new IllegalArgumentException("实体仓不存在");
                }
                SgWarehouseVo sgWarehouseVo = sgWarehouseVoList.get(0);
                dto.setSgWarehouseId(sgWarehouseVo.getId());
                dto.setSgWarehouseCode(sgWarehouseVo.getCode());
                dto.setSgWarehouseName(sgWarehouseVo.getName());

                // For pickup the warehouse must have its pickup-permission flag set to "1". Any
                // other value, including missing, is rejected.
                if ((OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(dto.getShippingMethod()))
                        && !StringUtils.equalsIgnoreCase("1", sgWarehouseVo.getIsPermPickup())
                ) {
                    throw new IllegalArgumentException("实体仓不支持自提");
                }
            }

            //自提的时候把物流公司设置成自提
            if (StringUtils.isEmpty(dto.getMdmLogisticsCompanyTypeCode())) {
                dto.setMdmLogisticsCompanyTypeCode("zt");
                String ztLogisticsCompanyId = mdmAdapter.selectMdmSystemConfig("ZT_LOGISTIC_COMPANY_ID");
                dto.setMdmLogisticsCompanyTypeId(NumberUtil.parseLong(ztLogisticsCompanyId, 100L));
                dto.setMdmLogisticsCompanyTypeName("自提");
            }
            // A logistics type chosen by the client that is not the pickup code cannot go with
            // pickup shipping.
            if (!StringUtils.equalsIgnoreCase("zt", dto.getMdmLogisticsCompanyTypeCode())) {
                throw new IllegalArgumentException("发货方式为自提时，物流公司请选择自提");
            }
            // Pickup always marks the request as using an assigned warehouse.
            dto.setIsAppointWarehouse("1");
        }
    }

    /**
     * Builds every row in memory and then persists them in one transactionBiz call. Items are
     * grouped by salesman into orders; each group gets its own address, regular gifts and
     * combined-goods detail rows. Control gifts, settle prices, freight, points and account funds
     * are then spread across the orders. With isSubmit set it also runs the SMS or
     * stock-occupation submit path. An existing order passed in as info keeps its id and batch
     * number.
     */
    private BasicsBatchVO placeSubmitOrder(OrderInfo info, PlaceOrderBySelfDTO dto, LoginUserInfo user
            , List<OrderInfoItems> orderInfoItems, CustomerVO customerInfo, StoreVO storeVO
            , List<CustomerSalesmanVO> customerSalesmanVOList, String isInternalStaff
            , BasicsBatchVO basicsBatchVO, CompanyVO companyVO
            , boolean isSubmit, CusCertificationInfoResultVO cusCertificationInfoResultVO
            , GiftAndActivityDTO conOrSalesGift, GiftAndActivityDTO commonGift
            , List<SgStoreVO> sgStoreVOList) {

        List<OrderInfo> orderInfoList = new ArrayList<>();
        //状态表
        List<OcOrderInfoStatus> ocOrderInfoStatusList = new ArrayList<>();
        //订单明细
        List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
        //订单赠品
        List<OrderInfoItemsGift> orderInfoItemsGiftList = new ArrayList<>();
        //订单地址
        List<OrderInfoAddress> orderInfoAddressList = new ArrayList<>();
        //订单参与活动
        List<OrderInfoActivity> orderInfoActivityList = new ArrayList<>();
        //进货单
        List<OrderSubscribe> subscribeList = new ArrayList<>();
        //进货差异单
        List<OrderSubscribe> updateSubscribeList = new ArrayList<>();
        //订单商品套装和组合商品明细
        List<OrderInfoItemsDetails> detailsList = new ArrayList<>();
        //控价返赠品单据处理
        List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList = Lists.newArrayList();

        // Links between each order and the logical stores, filled per order by generalBiz.
        List<OrderInfoStore> storeList = Lists.newArrayList();

        // Used for any item whose brand has no salesman in the customer's mapping, and for every
        // item when no mapping list is passed.
        String defaultSalesManId = this.getDefaultSalesMan(storeVO);

        //5.物流公司
        LogisticsCompanyVO logisticsCompanyVO = getLogisticsCompanyVO(dto);

        //批次号
        String batchNo = ObjectUtil.isNotNull(info) ? info.getBatchNo() : businessCodeBiz.getOrderBatchNo();

        //找出当前商品的品牌的业务员
        for (OrderInfoItems items : orderInfoItems) {
            // Example: brand A maps to salesman 11 and brand B has no mapping. A's items get 11
            // and B's get the store default, so two orders are built below.
            if (CollUtil.isNotEmpty(customerSalesmanVOList)) {
                CustomerSalesmanVO customerSalesmanVO = customerSalesmanVOList.stream().filter(vo ->
                        vo.getPsBrandId().equals(items.getPsBrandId())).findAny().orElse(null);
                if (ObjectUtil.isNotNull(customerSalesmanVO) && ObjectUtil.isNotNull(customerSalesmanVO.getMdmSalesmanId())) {
                    items.setOrgSalesmanId(customerSalesmanVO.getMdmSalesmanId());
                } else {
                    items.setOrgSalesmanId(Long.valueOf(defaultSalesManId));
                }
            } else {
                items.setOrgSalesmanId(Long.valueOf(defaultSalesManId));
            }
        }

        //按业务员分单
        List<Long> orgSalesmanIdList = orderInfoItems.stream().map(OrderInfoItems::getOrgSalesmanId).distinct().collect(Collectors.toList());
        Map<Long, List<OrderInfoItems>> listMap = orderInfoItems.stream().collect(Collectors.groupingBy(OrderInfoItems::getOrgSalesmanId));

        // Each salesman group becomes one order. groupingBy gives no set iteration order, so the
        // order of the resulting list follows the map's iteration.
        listMap.forEach((orgSalesmanId, itemsList) -> {
            //业务员详情
            SalesmanDetailVO salesmanDetailVO = getSalesmanDetailVO(orgSalesmanId);

            OrderInfo orderInfo;
            //如果前端传递的订单主键不为空,那么使用前端传递的id
            if (ObjectUtil.isNotNull(info) && (salesmanDetailVO.getId().equals(Long.valueOf(defaultSalesManId))
                    || orgSalesmanIdList.size() == 1)) {
                orderInfo = getOrderInfo(info, customerInfo, storeVO, dto, companyVO, logisticsCompanyVO
                        , salesmanDetailVO, batchNo, isInternalStaff, isSubmit, user, cusCertificationInfoResultVO);
            } else {
                orderInfo = getOrderInfo(null, customerInfo, storeVO, dto, companyVO, logisticsCompanyVO
                        , salesmanDetailVO, batchNo, isInternalStaff, isSubmit, user, cusCertificationInfoResultVO);
            }
            //重新绑定订单主表和明细表的关系
            itemsList.stream().forEach(a -> {
                a.setOcOrderInfoId(orderInfo.getId());
            });
            // At this stage the order total and receivable equal the goods total. Freight, points
            // and capital adjust them later in that order.
            BigDecimal commodityMoney = itemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            Integer skuCount = itemsList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
            OrderInfoAddress infoAddress = getOrderInfoAddress(dto.getAddress(), orderInfo);

            List<OrderInfoActivity> activityList = Lists.newArrayList();
            //处理赠品
            List<OrderInfoItemsGift> giftList = this.handlerGiftList(dto.getGiftDTOS(), itemsList, commonGift, activityList, orderInfo, isSubmit);

            //仅处理组合商品
            List<OrderInfoItemsGift> comGiftList = giftList.stream().filter(a -> a.getPsSpuClassify().equals(4)).collect(Collectors.toList());

            List<OrderInfoItemsDetails> infoItemsDetailsList = new ArrayList<>();
            if (CollUtil.isNotEmpty(comGiftList)) {
                infoItemsDetailsList = goodsHandlerBiz.handlerActComSku(comGiftList, customerInfo, orderInfo, storeVO);
            }

            List<OrderInfoItems> comItemsList = itemsList.stream().filter(a -> a.getPsSpuClassify().equals(4)).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(comItemsList)) {
                infoItemsDetailsList.addAll(goodsHandlerBiz.handlerGoodsComSku(comItemsList, customerInfo, orderInfo, storeVO));
            }

            if (CollUtil.isNotEmpty(infoItemsDetailsList)) {
                infoItemsDetailsList.stream().forEach(a -> {
                    a.setOcOrderInfoId(orderInfo.getId());
                });
            }

            orderInfo.setSkuCount(skuCount);
            orderInfo.setCommodityMoney(commodityMoney);
            orderInfo.setOrderTotalMoney(commodityMoney);
            orderInfo.setReceivableMoney(commodityMoney);//  订单总金额=应收金额
            // Built from the order's current status fields, which getOrderInfo has already set
            // from isSubmit.
            OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);

            List<OrderInfoStore> orderInfoStoreList = new ArrayList<>();
            //处理订单和逻辑仓的对应关系
            generalBiz.handlerOrderInfoStore(orderInfo, orderInfoStoreList, sgStoreVOList);

            //组装订单对象
            ocOrderInfoStatusList.add(ocOrderInfoStatus);
            orderInfoList.add(orderInfo);
            orderInfoAddressList.add(infoAddress);
            orderInfoItemsList.addAll(itemsList);
            orderInfoItemsGiftList.addAll(giftList);
            orderInfoActivityList.addAll(activityList);
            detailsList.addAll(infoItemsDetailsList);
            storeList.addAll(orderInfoStoreList);
        });

        // Purchase-list rows load only when the request comes from the purchase list. When they
        // have group marks, a second query loads the rows to update as differences.
        if (StringUtils.equalsIgnoreCase(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(), dto.getIsSubscribePlace())) {
            List<Long> skuIds = orderInfoItems.stream().map(OrderInfoItems::getPsSkuId).collect(Collectors.toList());
            subscribeList = orderSubscribeService.querySubscribeForPlaceOrder(isInternalStaff, user.getUserId(), skuIds, "1", storeVO.getId());

            List<String> groupMarks = subscribeList.stream().map(OrderSubscribe::getGroupGoodsMark).distinct().collect(Collectors.toList());
            if (CollUtil.isNotEmpty(groupMarks)) {
                List<Long> subscribeIds = subscribeList.stream().map(OrderSubscribe::getId).collect(Collectors.toList());
                updateSubscribeList = orderSubscribeService.queryUpdateSubscribeForPlaceOrder(isInternalStaff
                        , user.getUserId(), skuIds, "1", storeVO.getId(), subscribeIds, groupMarks);
            }
        }

        // Labels each order "count-position". Example: three split orders get "3-1", "3-2", "3-3".
        getOrderInfoBatchNoSerial(orderInfoList);

        //控价，销售返赠品处理
        if (null != conOrSalesGift && CollUtil.isNotEmpty(conOrSalesGift.getGiftDTOS())) {

            List<OrderInfoItemsGift> giftList = new ArrayList<>();
            goodsHandlerBiz.handlerOrderInfoItemsGift(giftList, dto.getGiftDTOS(), orderInfoList.get(0), detailsList);

            List<OrderInfoItemsGift> salesOrControlGiftList = giftList.stream().filter(gift -> Integer.valueOf(3).equals(gift.getMcType())).collect(Collectors.toList());

            splitControlGiftList(salesOrControlGiftList, detailsList, orderInfoItemsList, orderInfoList, isSubmit, orderMcReturnInfoDTOList, orderInfoItemsGiftList);

        }

        //订单结算价处理
        List<OrderInfoItems> newItemsList = new ArrayList<>();
        List<OrderInfoItemsGift> newItemsGiftList = new ArrayList<>();
        List<OrderInfoItemsDetails> newDetailsList = new ArrayList<>();
        // From here on the new item, gift and detail lists are used; the original lists are not
        // used again.
        settlePriceBiz.getSplitOrderSettlePrice(orderInfoList, orderInfoItemsList, orderInfoItemsGiftList, newItemsList
                , newItemsGiftList, detailsList, newDetailsList);

        // For each order, adds up the supply-price value and quantity of its gifts, skipping gifts
        // whose auto-gift flag is null or 9. Example: a gift at supply price 12.5 with quantity 4
        // adds 50.
        orderInfoList.stream().forEach(a -> {
            List<OrderInfoItemsGift> giftList = newItemsGiftList.stream().filter(o -> a.getId().equals(o.getOcOrderInfoId())).collect(Collectors.toList());
            Integer giftSkuCount = 0;
            BigDecimal giftCommodityMoney = BigDecimal.ZERO;
            if (CollUtil.isNotEmpty(giftList)) {
                for (OrderInfoItemsGift gift : giftList) {
                    //需要计算金额的赠品类型
                    if (null != gift.getIsAutoGift() && 9 != gift.getIsAutoGift()) {
                        giftCommodityMoney = giftCommodityMoney.add(BigDecimalUtil.multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty())));
                        giftSkuCount = giftSkuCount + gift.getSkuQty();
                    }
                }
            }
            a.setGiftSkuCount(giftSkuCount);
            a.setGiftCommodityMoney(giftCommodityMoney);
        });

        // Split markers are set only when more than one order was built, and each order then
        // records the total count.
        if (orderInfoList.size() > 1) {
            orderInfoList.stream().forEach(a -> {
                a.setIsSplitOrder(1);
                a.setSplitOrderNum(orderInfoList.size());
            });
        }

        //物流费用
        BigDecimal totalLogisticsMoney = BigDecimal.ZERO;
        // Freight is worked out only when the IS_CALC_TRANSFEE config is "1". Otherwise zero is
        // allocated and order totals stay unchanged.
        if ("1".equals(mdmAdapter.selectMdmSystemConfig("IS_CALC_TRANSFEE"))) {
            if (null != dto.getIsAdditionalOrder() && 1 == dto.getIsAdditionalOrder() && null != dto.getAdditionalOrderId()) {
                //物流费用
                totalLogisticsMoney = generalBiz.additionalOrderLogisticMoney(info, dto, newItemsList, newItemsGiftList, logisticsCompanyVO, storeVO, customerInfo);
            } else {
                //判断店铺类型是否为iap
                if (StringUtils.equalsIgnoreCase("1", storeVO.getStoreType())) {
                    // IAP stores charge a flat fee chosen by address type: type 1 uses
                    // unOfficeTransport, and any other type uses officeTransport.
                    if (dto.getAddress().getType() == 1) {
                        totalLogisticsMoney = storeVO.getUnOfficeTransport();
                    } else {
                        totalLogisticsMoney = storeVO.getOfficeTransport();
                    }
                } else {
                    totalLogisticsMoney = generalBiz.calculateTransFee("", dto.getAddress().getCusReceiverAreaId(), newItemsList, newItemsGiftList
                            , logisticsCompanyVO.getLogisticsCompanyTypeId(), storeVO.getId());
                }
            }
        }

        //订单总商品金额
        BigDecimal totalCommodityMoney = orderInfoList.stream().map(OrderInfo::getCommodityMoney).reduce(BigDecimal.ZERO, BigDecimal::add);

        //按照订单金额比例均摊物流费用
        allocateLogisticsMoney(totalLogisticsMoney, orderInfoList, totalCommodityMoney);

        //验证积分金额是否合法,按订单实际总金额
        this.verifyIntegralMoney(dto, customerInfo, storeVO, orderInfoList.stream().map(OrderInfo::getOrderTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add));

        List<OrderSubscribe> orderSubscribes = new ArrayList<>();
        // Purchase-list rows are consumed on submit only when the store does not require order
        // confirmation. Otherwise an empty list is persisted in their place.
        if (isSubmit && !StringUtils.equalsIgnoreCase("1", storeVO.getIsConfirmOrder())) {
            orderSubscribes = subscribeList;
            //给购物车加一条采购数据
            generalBiz.getPsAddPurchaseRecord(subscribeList, 3);
        }

        // Gift unit and total prices are cleared after the settle price and the gift value above
        // are worked out. The gift value uses the supply price, so clearing these does not change
        // it.
        newItemsGiftList.stream().forEach(a -> {
            a.setUnitPrice(BigDecimal.ZERO);
            a.setTotalMoney(BigDecimal.ZERO);
        });

        // 订单是否已超过最大采购量
        // 拼接当前订单中 最大采购达到预定值的sku
        List<OrderInfoItems> configItemsList = generalBiz.getPointSkuList(JSON.toJSONString(newItemsList)
                , JSON.toJSONString(newItemsGiftList), JSON.toJSONString(newDetailsList));
        if (CollUtil.isNotEmpty(configItemsList)) {
            String errorMsg = "";
            for (OrderInfoItems infoItems : configItemsList) {
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "【+" + infoItems.getPsSkuName() + "】 采购量：" + infoItems.getSkuQty() + ",（含组合商品下的子商品数量）已超过最大采购量【" + infoItems.getPointMaxSkuQty() + "件】";
                } else {
                    errorMsg = errorMsg + "<br>【+" + infoItems.getPsSkuName() + "】 采购量：" + infoItems.getSkuQty() + ",（含组合商品下的子商品数量）已超过最大采购量【" + infoItems.getPointMaxSkuQty() + "件】";
                }

            }
            throw new IllegalArgumentException("当前订单中的" + errorMsg + ",请重新填写采购量，或联系对应业务员进行后台下单！");
        }

        Date additionalRoundInvalidTime = null;
        //处理追加订单逻辑
        if (null != dto.getAdditionalOrderId()) {
            OrderInfo additionOrder = orderInfoService.getById(dto.getAdditionalOrderId());
            additionalRoundInvalidTime = additionOrder.getAdditionalRoundInvalidTime();
        }

        // Points are deducted from each receivable first. getOrderInfoCapital then splits the
        // other payment lines by the reduced receivables.
        List<OrderInfoCapital> capitalList = this.allocateIntegralMoney(dto, orderInfoList, totalCommodityMoney);

        //非固定支付方式处理
        getOrderInfoCapital(dto, orderInfoList, capitalList);

        //下单数据入库
        transactionBiz.placeOrderBySelf(info, orderInfoList, orderInfoAddressList, newItemsList, newItemsGiftList
                , newDetailsList, orderInfoActivityList, orderSubscribes, ocOrderInfoStatusList, updateSubscribeList
                , orderMcReturnInfoDTOList, dto.getAdditionalOrderId(), capitalList, storeList);

        List<Long> errorIds = new ArrayList<>();
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();

        //根据操作类型处理
        String msg;
        //提交
        if (isSubmit) {   // 店铺未开启确认订单时不进行占用库存
            // With no store confirmation and no MOQ flag of 1, the submit path only sends the SMS.
            // MOQ 1 or a confirming store goes through the stock-occupying submit.
            if (!StringUtils.equalsIgnoreCase("1", storeVO.getIsConfirmOrder()) && (null == dto.getIsMoq()
                    || !ObjectUtil.equals(Integer.valueOf(1), dto.getIsMoq()))) {
                //发送客户提交订单短信通知
                orderInfoSendMsgBiz.orderInfoSelfSubmitSendMsg(orderInfoList);

            } else {    //否则走原先的流程 进行占用库存
                try {
                    //获取oa用户信息
                    OrderOADTO orderOADTO = generalBiz.getOrderOADTO(user);

                    // Set when a customer salesman mapping equals the store default salesman and
                    // covers a brand in the default salesman's order.
                    boolean defaultSalesman = false;
                    List<CustomerSalesmanVO> salesmanVOList = customerSalesmanVOList.stream().filter(a -> StringUtils.equalsIgnoreCase(defaultSalesManId, a.getMdmSalesmanId().toString())).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(salesmanVOList)) {
                        OrderInfo orderInfo = orderInfoList.stream().filter(a -> StringUtils.equalsIgnoreCase(defaultSalesManId, a.getOrgSalesmanId().toString())).findAny().orElse(null);
                        if (null != orderInfo) {
                            List<OrderInfoItems> itemsList = orderInfoItemsList.stream().filter(a -> StringUtils.equalsIgnoreCase(orderInfo.getId().toString(), a.getOcOrderInfoId().toString())).collect(Collectors.toList());
                            for (OrderInfoItems items : itemsList) {
                                CustomerSalesmanVO customerSalesmanVO = salesmanVOList.stream().filter(vo -> vo.getPsBrandId().equals(items.getPsBrandId())).findAny().orElse(null);
                                if (ObjectUtil.isNotNull(customerSalesmanVO)) {
                                    defaultSalesman = true;
                                    break;
                                }
                            }
                        }
                    }

                    // A non-null result is returned directly. The common logging and result
                    // filling at the end are then skipped, and type "2" writes its own submit log
                    // instead.
                    BasicsBatchVO batchVO = transactionBiz.submitOrderBySelf(orderInfoList, orderOADTO, user, subscribeList
                            , defaultSalesman, updateSubscribeList, storeVO, dto.getIsMoq());

                    if (null != batchVO) {
                        if (StringUtils.equalsIgnoreCase("2", dto.getOprType())) {
                            String logMsg = "自主下单-提交订单";
                            if (null != dto.getIsAdditionalOrder() && 1 == dto.getIsAdditionalOrder()) {
                                logMsg = logMsg + "--追加订单";
                            }
                            for (OrderInfo orderInfo : orderInfoList) {
                                logBiz.saveLogs(orderInfo.getId(), "4", logMsg);
                            }
                        }

                        // Type "3" passes the order ids to batchDeleteSelfOrder together with the
                        // source order and the additional-round end time.
                        if (StringUtils.equalsIgnoreCase("3", dto.getOprType())) {
                            List<Long> orderInfoIds = orderInfoList.stream().map(OrderInfo::getId).collect(Collectors.toList());
                            transactionBiz.batchDeleteSelfOrder(orderInfoIds, ObjectUtil.isNotNull(info) ? info : orderInfoList.get(0), dto.getAdditionalOrderId(), additionalRoundInvalidTime);
                        }
                        return batchVO;
                    }

                } catch (Exception e) {
                    log.error("自主下单占用库存异常:", e);
                    if (StringUtils.equalsIgnoreCase("3", dto.getOprType())) {
                        List<Long> orderInfoIds = orderInfoList.stream().map(OrderInfo::getId).collect(Collectors.toList());
                        transactionBiz.batchDeleteSelfOrder(orderInfoIds, ObjectUtil.isNotNull(info) ? info : orderInfoList.get(0), dto.getAdditionalOrderId(), additionalRoundInvalidTime);
                    }

                    transactionBiz.batchCancelSend(orderInfoList);

                    throw new IllegalArgumentException(e.getMessage());
                }

                // A null submit result leads to suppCompany for all order ids, and the normal
                // logging then follows.
                List<Long> ids = orderInfoList.stream().map(OrderInfo::getId).collect(Collectors.toList());
                transactionBiz.suppCompany(ids);
            }
            msg = "自主下单-提交订单";
        } else {
            //保存
            if (ObjectUtil.isNotNull(info)) {
                msg = "自主下单-保存";
            } else if (StringUtils.equalsIgnoreCase("1", dto.getIsCopy())) {
                msg = "自主下单-复制新增";
            } else {
                msg = "自主下单-创建订单";
            }
        }

        if (null != dto.getIsAdditionalOrder() && 1 == dto.getIsAdditionalOrder()) {
            msg = msg + "--追加订单";
        }
        for (OrderInfo orderInfo : orderInfoList) {
            logBiz.saveLogs(orderInfo.getId(), "4", msg);
        }

        basicsBatchVO.setErrorIds(errorIds);
        basicsBatchVO.setErrorMessageList(errorMessageList);
        // isBatch is set only when error ids were collected; otherwise it is false.
        if (CollUtil.isNotEmpty(errorIds)) {
            basicsBatchVO.setErrorTotal(errorIds.size());
            basicsBatchVO.setIsBatch(true);
        } else {
            basicsBatchVO.setIsBatch(false);
        }
        List<Long> ids = orderInfoList.stream().map(OrderInfo::getId).collect(Collectors.toList());
        List<String> codes = orderInfoList.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());
        basicsBatchVO.setIds(ids);
        basicsBatchVO.setCodes(codes);
        //判断店铺是否启用sapPay
        basicsBatchVO.setSapPay(sapOrderBiz.isSapPayByStoreVo(storeVO, true));

        return basicsBatchVO;
    }

    /**
     * Splits each non-points capital line across orders in proportion to their receivable, which
     * at this point already has points deducted. The last order takes the remainder. Example: 100
     * over receivables 1, 1, 1 gives 33.33, 33.33 and 34.34 minus 1.01, that is 33.34. Each
     * order's receivable then drops by the sum of its rows.
     */
    private void getOrderInfoCapital(PlaceOrderBySelfDTO dto, List<OrderInfo> orderInfoList, List<OrderInfoCapital> capitalList) {
        if (CollUtil.isNotEmpty(dto.getCapitalDTOList())) {
            //按订单应收金额比例分摊账户资金
            BigDecimal totalReceivable = orderInfoList.stream().map(OrderInfo::getReceivableMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            // One running total per capital line, by index, so the last order can take exactly
            // what is left of each line.
            BigDecimal[] allocatedAmounts = new BigDecimal[dto.getCapitalDTOList().size()];
            Arrays.fill(allocatedAmounts, BigDecimal.ZERO);
            for (int i = 0; i < orderInfoList.size(); i++) {
                OrderInfo orderInfo = orderInfoList.get(i);
                BigDecimal totalAmount = BigDecimal.ZERO;

                for (int j = 0; j < dto.getCapitalDTOList().size(); j++) {
                    OrderInfoCapitalDTO capitalDTO = dto.getCapitalDTOList().get(j);
                    //积分抵扣已在积分分摊中处理
                    if (StringUtils.equalsIgnoreCase(PayTypeEnum.JF.getCode(), capitalDTO.getPayWay())) {
                        continue;
                    }
                    BigDecimal amount;
                    if (i == orderInfoList.size() - 1) {
                        amount = capitalDTO.getAmount().subtract(allocatedAmounts[j]);
                    } else {
                        // When the receivables add up to zero, earlier orders get 0 and the last
                        // order takes the full line amount.
                        amount = BigDecimalUtil.isZero(totalReceivable) ? BigDecimal.ZERO
                                : capitalDTO.getAmount().multiply(orderInfo.getReceivableMoney()).divide(totalReceivable, 2, RoundingMode.DOWN);
                        allocatedAmounts[j] = allocatedAmounts[j].add(amount);
                    }
                    OrderInfoCapital orderInfoCapital = new OrderInfoCapital();
                    // Copies pay way and account fields, which verifyCapital has already filled,
                    // then sets the row's own id, order, split amount and currency.
                    BeanUtil.copyProperties(capitalDTO, orderInfoCapital);
                    orderInfoCapital.setId(idSequenceGenerator.generateId(OrderInfoCapital.class));
                    orderInfoCapital.setOcOrderInfoId(orderInfo.getId());
                    orderInfoCapital.setAmount(amount);
                    orderInfoCapital.setCurrency("1");
                    totalAmount = totalAmount.add(amount);
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoCapital);
                    capitalList.add(orderInfoCapital);
                }
                //重新计算应付金额
                orderInfo.setReceivableMoney(orderInfo.getReceivableMoney().subtract(totalAmount));
            }
        }
    }

    /**
     * Splits the points money across orders by goods value, each share cut to a whole amount. The
     * last order takes the remainder. Example: 10 over goods values 30, 30 and 40 gives 3, 3, 4.
     * An earlier order whose share truncates to 0 gets no row. The last order gets a row even when
     * its remainder is 0.
     */
    private List<OrderInfoCapital> allocateIntegralMoney(PlaceOrderBySelfDTO dto, List<OrderInfo> orderInfoList, BigDecimal totalCommodityMoney) {

        List<OrderInfoCapital> capitalList = Lists.newArrayList();
        // With no points requested or no orders, it returns an empty list and leaves receivables
        // unchanged.
        if (null == dto.getIntegralAmount() || null == dto.getUseIntegral()
                || BigDecimalUtil.isZero(dto.getUseIntegral()) || CollUtil.isEmpty(orderInfoList)) {
            return capitalList;
        }

        BigDecimal allocatedIntegralMoney = BigDecimal.ZERO;
        //积分抵扣总金额
        BigDecimal integralAmount = dto.getIntegralAmount();

        for (int i = 0; i < orderInfoList.size(); i++) {
            OrderInfo orderInfo = orderInfoList.get(i);
            BigDecimal integralMoney;
            BigDecimal commodityMoney = orderInfo.getCommodityMoney();

            if (i == orderInfoList.size() - 1) {
                // 最后一个订单分摊剩余的积分金额
                integralMoney = integralAmount.subtract(allocatedIntegralMoney);
            } else {
                // 按照订单金额比例分摊积分金额
                integralMoney = integralAmount.multiply(commodityMoney).divide(totalCommodityMoney, 2, RoundingMode.DOWN).setScale(0, RoundingMode.DOWN);
                if (BigDecimalUtils.equal(BigDecimal.ZERO, integralMoney)) {
                    continue;
                }
                allocatedIntegralMoney = allocatedIntegralMoney.add(integralMoney);
            }

            orderInfo.setReceivableMoney(orderInfo.getReceivableMoney().subtract(integralMoney));

            OrderInfoCapital orderInfoCapital = new OrderInfoCapital();
            orderInfoCapital.setId(idSequenceGenerator.generateId(OrderInfoCapital.class));
            orderInfoCapital.setOcOrderInfoId(orderInfo.getId());
            orderInfoCapital.setFcPlatformAccountId(dto.getFcPlatformAccountId());
            orderInfoCapital.setFcPlatformAccountCode(dto.getFcPlatformAccountCode());
            orderInfoCapital.setFcPlatformAccountName(dto.getFcPlatformAccountName());
            orderInfoCapital.setBillNo(dto.getBillNo());
            orderInfoCapital.setPayWayDesc(dto.getPayWayDesc());

            orderInfoCapital.setAmount(integralMoney);
            orderInfoCapital.setPayWay(PayTypeEnum.JF.getCode());
            orderInfoCapital.setCurrency("1");
            orderInfoCapital.setExchangeRate(dto.getExchangeRate());
            // Converts the money share back to points at the stored rate. Example: 4 at rate 100
            // records 400 points.
            orderInfoCapital.setUseIntegral(BigDecimalUtil.multiply(integralMoney, dto.getExchangeRate()));
            baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoCapital);
            capitalList.add(orderInfoCapital);
        }

        return capitalList;
    }

    /**
     * Hands the type-3 control gifts to orders. On submit, each gift goes to the first order in
     * map order whose items share its brand, and gifts with no matching brand go to the first
     * order. On save, every gift goes to the first order. Each assigned gift adds a return-info
     * row and joins the order gift list, and detail rows are re-pointed with it.
     */
    private void splitControlGiftList(List<OrderInfoItemsGift> giftList, List<OrderInfoItemsDetails> detailsList
            , List<OrderInfoItems> orderInfoItemsList, List<OrderInfo> orderInfoList, boolean isSubmit
            , List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList, List<OrderInfoItemsGift> orderInfoItemsGiftList) {

        if (CollUtil.isEmpty(giftList)) {
            return;
        }

        if (CollUtil.isNotEmpty(orderInfoItemsList)) {

            if (isSubmit) {
                Map<Long, OrderInfo> orderMap = orderInfoList.stream().collect(Collectors.toMap(OrderInfo::getId, Function.identity()));
                Map<Long, List<OrderInfoItems>> listMap = orderInfoItemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
                //按订单中的品牌分配赠品
                listMap.forEach((ocOrderInfoId, itemsList) -> {
                    List<Long> brandIds = itemsList.stream().map(OrderInfoItems::getPsBrandId).distinct().collect(Collectors.toList());

                    giftList.stream().forEach(a -> {
                        // The allotted flag stops a gift from being assigned again when a later
                        // order has the same brand.
                        if (brandIds.contains(a.getPsBrandId()) && !a.getIsAllot()) {
                            a.setOcOrderInfoId(ocOrderInfoId);
                            //重新绑定订单主表和明细表的关系
                            if (CollUtil.isNotEmpty(detailsList)) {
                                detailsList.stream().forEach(d -> {
                                    // Detail rows whose item id equals the gift's id belong to
                                    // that gift, so they move to the same order.
                                    if (d.getOcOrderInfoItemsId().equals(a.getId())) {
                                        d.setOcOrderInfoId(ocOrderInfoId);
                                    }
                                });
                            }
                            a.setIsAllot(true);
                            OrderMcReturnInfoDTO orderMcReturnInfoDTO;
                            orderMcReturnInfoDTO = new OrderMcReturnInfoDTO();
                            orderMcReturnInfoDTO.setId(idSequenceGenerator.generateId(OrderMcReturnInfo.class));
                            orderMcReturnInfoDTO.setOcOrderInfoId(ocOrderInfoId);
                            orderMcReturnInfoDTO.setOcTradeOrderNo(orderMap.get(ocOrderInfoId).getTradeOrderNo());
                            orderMcReturnInfoDTO.setPsSkuId(a.getPsSkuId());
                            orderMcReturnInfoDTO.setSkuQty(a.getSkuQty());
                            orderMcReturnInfoDTO.setMcType(a.getMcType());
                            orderMcReturnInfoDTOList.add(orderMcReturnInfoDTO);
                            orderInfoItemsGiftList.add(a);
                        }
                    });

                });

                List<OrderInfoItemsGift> noAllotList = giftList.stream().filter(a -> !a.getIsAllot()).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(noAllotList)) {
                    noAllotList.stream().forEach(a -> {
                        a.setOcOrderInfoId(orderInfoList.get(0).getId());
                        //重新绑定订单主表和明细表的关系
                        if (CollUtil.isNotEmpty(detailsList)) {
                            detailsList.stream().forEach(d -> {
                                if (d.getOcOrderInfoItemsId().equals(a.getId())) {
                                    d.setOcOrderInfoId(orderInfoList.get(0).getId());
                                }
                            });
                        }
                        a.setIsAllot(true);
                        OrderMcReturnInfoDTO orderMcReturnInfoDTO;
                        orderMcReturnInfoDTO = new OrderMcReturnInfoDTO();
                        orderMcReturnInfoDTO.setId(idSequenceGenerator.generateId(OrderMcReturnInfo.class));
                        orderMcReturnInfoDTO.setOcOrderInfoId(orderInfoList.get(0).getId());
                        orderMcReturnInfoDTO.setOcTradeOrderNo(orderInfoList.get(0).getTradeOrderNo());
                        orderMcReturnInfoDTO.setPsSkuId(a.getPsSkuId());
                        orderMcReturnInfoDTO.setSkuQty(a.getSkuQty());
                        orderMcReturnInfoDTO.setMcType(a.getMcType());
                        orderMcReturnInfoDTOList.add(orderMcReturnInfoDTO);
                        orderInfoItemsGiftList.add(a);
                    });
                }


            } else {
                //保存订单，赠品和订单绑定一个就行了
                detailsList.stream().forEach(a -> {
                    if (ObjectUtil.isNull(a.getOcOrderInfoId())) {
                        a.setOcOrderInfoId(orderInfoList.get(0).getId());
                    }
                });
                for (OrderInfoItemsGift gift : giftList) {
                    OrderMcReturnInfoDTO orderMcReturnInfoDTO = new OrderMcReturnInfoDTO();
                    orderMcReturnInfoDTO.setId(idSequenceGenerator.generateId(OrderMcReturnInfo.class));
                    orderMcReturnInfoDTO.setOcOrderInfoId(orderInfoList.get(0).getId());
                    orderMcReturnInfoDTO.setOcTradeOrderNo(orderInfoList.get(0).getTradeOrderNo());
                    orderMcReturnInfoDTO.setPsSkuId(gift.getPsSkuId());
                    orderMcReturnInfoDTO.setSkuQty(gift.getSkuQty());
                    orderMcReturnInfoDTO.setMcType(gift.getMcType());
                    orderMcReturnInfoDTOList.add(orderMcReturnInfoDTO);
                    orderInfoItemsGiftList.add(gift);
                }
            }
        }
    }

    /**
     * Spreads freight by goods value and gives the last order the remainder. Example: 10 over
     * goods 33.33 and 66.67 gives 3.33 and 6.67. Each order total grows by its share, and the
     * receivable is set back to that total. A null fee or an empty order list changes nothing.
     */
    private void allocateLogisticsMoney(BigDecimal totalLogisticsMoney, List<OrderInfo> orderInfoList, BigDecimal totalCommodityMoney) {
        if (totalLogisticsMoney == null || CollUtil.isEmpty(orderInfoList)) {
            return;
        }
        //已经分摊的物流费用
        BigDecimal allocatedLogisticsMoney = BigDecimal.ZERO;

        for (int i = 0; i < orderInfoList.size(); i++) {
            OrderInfo orderInfo = orderInfoList.get(i);
            BigDecimal logisticsMoney;
            BigDecimal commodityMoney = orderInfo.getCommodityMoney();

            if (i == orderInfoList.size() - 1) {
                // 最后一个订单分摊剩余的物流费用
                logisticsMoney = totalLogisticsMoney.subtract(allocatedLogisticsMoney);
            } else {
                // 按照订单金额比例分摊物流费用
                logisticsMoney = totalLogisticsMoney.multiply(commodityMoney).divide(totalCommodityMoney, 2, RoundingMode.DOWN);
                allocatedLogisticsMoney = allocatedLogisticsMoney.add(logisticsMoney);
            }

            orderInfo.setLogisticsMoney(logisticsMoney);
            orderInfo.setOrderTotalMoney(orderInfo.getOrderTotalMoney().add(logisticsMoney));
            orderInfo.setReceivableMoney(orderInfo.getOrderTotalMoney());
        }
    }

    private void getOrderInfoBatchNoSerial(List<OrderInfo> orderInfoList) {
        int totalCount = orderInfoList.size();
        int count = 0;
        for (OrderInfo orderInfo : orderInfoList) {
            count++;
            orderInfo.setBatchNoSerial(totalCount + "-" + count);
        }
    }

    /**
     * Builds the regular-activity gift rows and activity rows for one order. Fixed and random
     * gifts from every matching activity are merged by SKU and random tag. Random gifts take the
     * client's chosen quantities, while fixed gifts keep the service quantities.
     */
    private List<OrderInfoItemsGift> handlerGiftList(List<OrderInfoItemsGiftDTO> giftDTOS, List<OrderInfoItems> itemsList
            , GiftAndActivityDTO commonGift, List<OrderInfoActivity> orderInfoActivityList, OrderInfo
                                                             orderInfo, boolean isSubmit) {
        List<OrderInfoItemsGift> giftList = new ArrayList<>();

        // String concatenation turns a null random tag into the text "null". Fixed gifts on both
        // sides then share the same key form and can be matched.
        Map<String, List<OrderInfoItemsGiftDTO>> giftsDTOSMap = giftDTOS.stream().collect(Collectors.groupingBy(gift -> gift.getSkuId() + "_" + gift.getRandomTag()));

        //常规活动赠品，按主商品分配到当前订单
        if (CollUtil.isNotEmpty(commonGift.getActGiftDescDTOS())) {
            List<ActGiftDescDTO> actGiftDescDTOList = commonGift.getActGiftDescDTOS();
            itemsList.stream().forEach(a -> {
                for (ActGiftDescDTO actGiftDescDTO : actGiftDescDTOList) {
                    if (a.getPsSkuId().equals(actGiftDescDTO.getSkuId()) && !actGiftDescDTO.getIsAllot()) {

                        List<OrderInfoItemsGift> gifts = new ArrayList<>();
                        OrderInfoActivity orderInfoActivity = new OrderInfoActivity();
                        gifts.addAll(BeanConvertUtil.convertList(actGiftDescDTO.getGiftDTOS(), OrderInfoItemsGift.class));
                        gifts.addAll(BeanConvertUtil.convertList(actGiftDescDTO.getRandomGiftDTOS(), OrderInfoItemsGift.class));
                        orderInfoActivity.setId(idSequenceGenerator.generateId(OrderInfoActivity.class));
                        orderInfoActivity.setOcOrderInfoId(orderInfo.getId());
                        orderInfoActivity.setMcActivityId(actGiftDescDTO.getMcBaseInfoId());
                        orderInfoActivityList.add(orderInfoActivity);
                        gifts.stream().forEach(o -> o.setRandomUnionKey(o.getPsSkuId() + "_" + o.getRandomTag()));
                        giftList.addAll(gifts);
                        // On save, activities are not marked as allotted, so the flag does not
                        // affect later groups.
                        if (isSubmit) {
                            actGiftDescDTO.setIsAllot(true);
                        }
                    }

                }
            });
        }

        //如果随机赠品标识相同，则进行合并
        if (CollUtil.isNotEmpty(giftList)) {
            // Gifts with the same key are merged into the first object, adding up quantity and
            // activity quantity. Example: two activities each giving 2 of the same untagged SKU
            // become one row of 4.
            List<OrderInfoItemsGift> itemsGiftDTOList = giftList.stream().collect(Collectors.toMap(OrderInfoItemsGift::getRandomUnionKey, a -> a, (o1, o2) -> {
                o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                o1.setActQty(o1.getActQty() + o2.getActQty());
                return o1;
            })).values().stream().collect(Collectors.toList());

            itemsGiftDTOList.stream().forEach(o -> {
                // For random gifts the client's total for that key replaces the merged service
                // quantity.
                if (StringUtils.isNotEmpty(o.getRandomTag()) && null != giftsDTOSMap && giftsDTOSMap.containsKey(o.getRandomUnionKey())) {
                    List<OrderInfoItemsGiftDTO> giftDTOList = giftsDTOSMap.get(o.getRandomUnionKey());
                    int qty = giftDTOList.stream().mapToInt(OrderInfoItemsGiftDTO::getSkuQty).sum();
                    o.setSkuQty(qty);
                }

                o.setId(idSequenceGenerator.generateId(OrderInfoItemsGift.class));
                o.setOcOrderInfoId(orderInfo.getId());
                o.setMcType(1);
                o.setIsAutoGift(1);
            });
            return itemsGiftDTOList;
        }

        return giftList;
    }

    /**
     * Makes a new address row with its own id for each order, so split orders do not share one.
     * The phone and address are also stored as hex of their bytes in the platform charset, and a
     * masked copy of the phone is kept.
     */
    private OrderInfoAddress getOrderInfoAddress(OrderInfoAddressDTO address, OrderInfo orderInfo) {
        OrderInfoAddress orderInfoAddress = new OrderInfoAddress();
        BeanUtil.copyProperties(address, orderInfoAddress);

        String receiverPhone = orderInfoAddress.getReceiverPhone();
        // 验证收货人手机号
        if (!StringUtil.isMobileOrPhoneNumber(receiverPhone)) {
            throw new IllegalArgumentException("收货人手机号格式错误");
        }

        //十六进制及脱敏字段
        orderInfoAddress.setId(idSequenceGenerator.generateId(OrderInfoAddress.class));
        orderInfoAddress.setReceiverHashPhone(StringUtil.bytesToHexString(receiverPhone.getBytes()));
        orderInfoAddress.setHashReceiverAddress(StringUtil.bytesToHexString(orderInfoAddress.getReceiverAddress().getBytes()));
        orderInfoAddress.setReceiverTomiPhone(StringUtil.desensitization(orderInfoAddress.getReceiverPhone()));
        orderInfoAddress.setOcOrderInfoId(orderInfo.getId());
        return orderInfoAddress;
    }

    /**
     * With an existing order, every field, id included, is copied and then partly overwritten.
     * Otherwise a new identity, trade number, batch, order type and source are set. The customer
     * must have both the delivery-expiry and assigned-warehouse flags set to "1". Warehouse fields
     * are written by customer data, then by the parent order for additional orders, then by the
     * order configuration, and the last write wins.
     */
    public OrderInfo getOrderInfo(OrderInfo info, CustomerVO customerInfo, StoreVO storeVO
            , PlaceOrderBySelfDTO dto, CompanyVO companyVO, LogisticsCompanyVO logisticsCompanyVO
            , SalesmanDetailVO salesmanDetailVO, String batchNo, String isInternalStaff
            , boolean isSubmit, LoginUserInfo user, CusCertificationInfoResultVO cusCertificationInfoResultVO) {

        OrderInfo orderInfo = new OrderInfo();
        if (ObjectUtil.isNotNull(info)) {
            BeanUtil.copyProperties(info, orderInfo);
        } else {
            //分批唯一批次号
            orderInfo.setId(idSequenceGenerator.generateId(OrderInfo.class));
            orderInfo.setTradeOrderNo(businessCodeBiz.getTradeOrderNo());
            orderInfo.setBatchNo(batchNo);
            orderInfo.setPushStatus(1); //推送状态(1.待推送)
            if (StringUtils.equalsIgnoreCase("1", storeVO.getStoreType())) {
                orderInfo.setOrderType(OrderEnum.OrderInfoType.IAP.getValue());
                // IAP orders start their shipping remark with the user's name, followed by a comma
                // and the customer's default delivery remark when there is one.
                orderInfo.setShippingRemark(user.getName() + (StringUtils.isNotEmpty(customerInfo.getDefaultDeliverRemark())
                        ? "," + customerInfo.getDefaultDeliverRemark() : ""));
            } else {
                orderInfo.setOrderType(OrderEnum.OrderInfoType.NORMAL_SALE.getValue());
            }
            orderInfo.setCurrencyType(1);
            orderInfo.setOrderSource(dto.getOrderSource());
            orderInfo.setExpectDeliveryDate(dto.getExpectDeliveryDate());
            orderInfo.setIsInternalStaff(isInternalStaff);
        }
        orderInfo.setSettleType(dto.getSettleType());
        orderInfo.setCustomerRemark(dto.getCustomerRemark());
        orderInfo.setIsSkinShipping("0");

        //判断客户有效期是否是有效期后发货(1-是,0-否)
        String isAppointDeliveryExpiryDate = customerInfo.getIsAppointDeliveryExpiryDate();
        // Any value other than "1", including empty, rejects the order. So self orders need this
        // customer configuration.
        if (StringUtils.isEmpty(isAppointDeliveryExpiryDate) || !StringUtils.equalsIgnoreCase("1", isAppointDeliveryExpiryDate)) {
            throw new IllegalArgumentException("当前用户未指定发货效期，请联系管理员进行配置！");
        }

        //判断客户是否指定发货仓('0','1')
        String isAppointDeliveryWarehouse = customerInfo.getIsAppointDeliveryWarehouse();
        if (StringUtils.isEmpty(isAppointDeliveryWarehouse) || !StringUtils.equalsIgnoreCase("1", isAppointDeliveryWarehouse)) {
            throw new IllegalArgumentException("当前用户未指定发货仓库，请联系管理员进行配置！");
        }

        //指定发货仓   1:是 ; 0:否
        orderInfo.setIsAppointWarehouse("1");
        //指定时效
        orderInfo.setDeliveryExpiryDate(customerInfo.getDeliveryExpiryDate());
        //指定实体仓
        orderInfo.setSgWarehouseId(customerInfo.getOrderConfigurationVO().getSgWarehouseId());
        orderInfo.setSgWarehouseCode(customerInfo.getOrderConfigurationVO().getSgWarehouseCode());
        orderInfo.setSgWarehouseName(customerInfo.getOrderConfigurationVO().getSgWarehouseName());

        orderInfo.setCusCustomerId(customerInfo.getId());
        orderInfo.setCusCustomerCode(customerInfo.getCustomerCode());
        orderInfo.setCusCustomerName(customerInfo.getCustomerName());
        orderInfo.setCusCustomerType(customerInfo.getCustomerType());
        orderInfo.setCusMobile(customerInfo.getCustomerAccountPhone());
        orderInfo.setCusCustomerCategory(customerInfo.getCustomerCategory());
        orderInfo.setMdmDeptId(customerInfo.getMdmDepartmentId());
        orderInfo.setMdmDeptName(customerInfo.getMdmDepartmentName());
        orderInfo.setCustomerRole(customerInfo.getCustomerRole());
        orderInfo.setCustomerOrderMethod(customerInfo.getOrderMethod());

        orderInfo.setMdmBelongCompanyId(companyVO.getId());
        orderInfo.setMdmBelongCompany(companyVO.getCompanyName());
        orderInfo.setMdmLogisticsCompanyId(logisticsCompanyVO.getId());
        orderInfo.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
        orderInfo.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());
        orderInfo.setMdmLogisticsCompanyTypeId(logisticsCompanyVO.getLogisticsCompanyTypeId());
        orderInfo.setMdmLogisticsCompanyTypeCode(logisticsCompanyVO.getLogisticsCompanyTypeCode());
        orderInfo.setMdmLogisticsCompanyTypeName(logisticsCompanyVO.getLogisticsCompanyTypeName());
        orderInfo.setMdmLogisticsPlatformId(logisticsCompanyVO.getMdmPlatformId());
        orderInfo.setMdmLogisticsPlatformName(logisticsCompanyVO.getMdmPlatformName());

        orderInfo.setIsOccupyStore("0");

        //实际下单人相关信息
        if (null != cusCertificationInfoResultVO) {
            orderInfo.setActualSingle(cusCertificationInfoResultVO.getPersonName());
            orderInfo.setActualSingleId(cusCertificationInfoResultVO.getId());
            orderInfo.setActualSingleType(cusCertificationInfoResultVO.getSubjectType());
            orderInfo.setCusCertificationCode(cusCertificationInfoResultVO.getCode());
        }

        // Submitting moves the order to awaiting audit and awaiting confirmation, stamps both
        // times and clears the earlier reject, cancel and check remarks. Saving leaves it ready to
        // commit and unconfirmed.
        if (isSubmit) {
            orderInfo.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus()); // 修改为待审核
            orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_READY_TO_CONFIRM.getStatus());
            orderInfo.setSubmitTime(new Date());
            orderInfo.setOrderInfoDate(new Date());
            //数据清空
            orderInfo.setRejectReason("");//驳回原因
            orderInfo.setCancelSubmitReason("");//撤销提交原因
            orderInfo.setOrderCheckRemark("");//订单确认备注
        } else {
            orderInfo.setStatus(OrderStatusEnum.READY_TO_COMMIT.getStatus());
            orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus());
        }
        orderInfo.setPayCheckStatus(OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus());
        orderInfo.setPsStoreId(storeVO.getId());
        orderInfo.setPsStoreCode(storeVO.getCode());
        orderInfo.setPsStoreName(storeVO.getName());
        orderInfo.setCustomerOrderCode(dto.getCustomerOrderCode());

        orderInfo.setCreateUserId(user.getUserId());
        orderInfo.setCreateUserName(user.getName());
        orderInfo.setUpdateUserId(user.getUserId());
        orderInfo.setUpdateUserName(user.getName());

        //订单相关的业务员信息
        if (ObjectUtil.isNotNull(salesmanDetailVO) && isSubmit) {
            orderInfo.setOrgSalesmanId(salesmanDetailVO.getId());
            orderInfo.setOrgSalesmanName(salesmanDetailVO.getName());
            orderInfo.setOrgSalesmanThirdCode(salesmanDetailVO.getThirdPlatformCode());
            orderInfo.setPushType(salesmanDetailVO.getThirdCauseDeptCode());
            orderInfo.setOrgSalesmanDeptId(salesmanDetailVO.getDeptId());
            orderInfo.setOrgSalesmanDeptThirdCode(salesmanDetailVO.getThirdDeptCode());
            orderInfo.setOrgSalesmanDeptName(salesmanDetailVO.getDeptName());
            orderInfo.setOrgSalesmanCauseDeptId(salesmanDetailVO.getCauseDeptId());
            orderInfo.setOrgSalesmanCauseDeptName(salesmanDetailVO.getCauseDeptName());
            orderInfo.setOrgSalesmanCauseDeptThirdCode(salesmanDetailVO.getThirdCauseDeptCode());
        }
        orderInfo.setIsInternalStaff(isInternalStaff);  // 订单是否员工代下单

        // Temporary delivery sets the skin-shipping value and puts its description and "。" in
        // front of any existing shipping remark.
        if (null != dto.getIsTemporaryDelivery() && 1 == dto.getIsTemporaryDelivery()) {
            orderInfo.setIsTemporaryDelivery(dto.getIsTemporaryDelivery());
            orderInfo.setIsSkinShipping(OrderEnum.IsSKinShipping.SKIN_SHIP.getValue());
            orderInfo.setShippingRemark(OrderEnum.IsSKinShipping.SKIN_SHIP.getDesc() + "。" + (StringUtils.isNotEmpty(orderInfo.getShippingRemark()) ? orderInfo.getShippingRemark() : ""));
        }

        if (null != dto.getAdditionalOrderId()) {
            OrderInfo additionOrder = orderInfoService.getById(dto.getAdditionalOrderId());
            // The additional-order flag is copied from the request and then forced to 1, so it is
            // 1 whenever a parent order id is given.
            orderInfo.setIsAdditionalOrder(dto.getIsAdditionalOrder());
            orderInfo.setAdditionalOrderId(dto.getAdditionalOrderId());
            orderInfo.setIsAdditionalOrder(1);

            //追加订单使用主单的仓库和发货人信息
            orderInfo.setSgWarehouseId(additionOrder.getSgWarehouseId());
            orderInfo.setSgWarehouseCode(additionOrder.getSgWarehouseCode());
            orderInfo.setSgWarehouseName(additionOrder.getSgWarehouseName());

            orderInfo.setIsAppointWarehouse(additionOrder.getIsAppointWarehouse());
            orderInfo.setIsSkinShipping(additionOrder.getIsSkinShipping());

            orderInfo.setSenderAddress(additionOrder.getSenderAddress());
            orderInfo.setSenderName(additionOrder.getSenderName());
            orderInfo.setSenderMobile(additionOrder.getSenderMobile());
            orderInfo.setSenderHashMobile(additionOrder.getSenderHashMobile());
            orderInfo.setSenderTomiMobile(additionOrder.getSenderTomiMobile());
            orderInfo.setSenderPhone(additionOrder.getSenderPhone());
            orderInfo.setSenderHashPhone(additionOrder.getSenderHashPhone());
            orderInfo.setSenderTomiPhone(additionOrder.getSenderTomiPhone());
            orderInfo.setSenderZip(additionOrder.getSenderZip());
            orderInfo.setSenderRegionProvinceName(additionOrder.getSenderRegionProvinceName());
            orderInfo.setSenderRegionCityName(additionOrder.getSenderRegionCityName());
            orderInfo.setSenderRegionAreaName(additionOrder.getSenderRegionAreaName());
            orderInfo.setSenderRegionProvinceId(additionOrder.getSenderRegionProvinceId());
            orderInfo.setSenderRegionCityId(additionOrder.getSenderRegionCityId());
            orderInfo.setSenderRegionAreaId(additionOrder.getSenderRegionAreaId());
        }

        orderInfo.setIsMoq(dto.getIsMoq());

        // When the configuration's warehouse flag is "1", shipping method, expiry, warehouse type
        // and warehouse fields are overwritten again, including those taken from a parent order.
        if (null != customerInfo.getOrderConfigurationVO()) {
            CusCustomerOrderConfigurationVO configurationVO = customerInfo.getOrderConfigurationVO();
            if (StringUtils.equalsIgnoreCase("1", configurationVO.getIsAppointDeliveryWarehouse())) {
                orderInfo.setShippingMethod(configurationVO.getDeliveryMethod());//发货方式
                orderInfo.setDeliveryExpiryDate(configurationVO.getDeliveryExpiryDate());//指定时效
                orderInfo.setProperty(configurationVO.getSgWarehouseType()); // 实体仓性质
                orderInfo.setIsAppointWarehouse(configurationVO.getIsAppointDeliveryWarehouse());// 指定实体仓
                orderInfo.setSgWarehouseId(configurationVO.getSgWarehouseId());
                orderInfo.setSgWarehouseCode(configurationVO.getSgWarehouseCode());
                orderInfo.setSgWarehouseName(configurationVO.getSgWarehouseName());
            }
        }

        // Fills the framework's base entity fields before the order is returned. The order is not
        // written here.
        baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfo);
        return orderInfo;
    }

    //物流公司
    private LogisticsCompanyVO getLogisticsCompanyVO(PlaceOrderBySelfDTO dto) {
        //4.1 查询物流公司是否存在
        LogisticsQueryDTO logisticsQueryDTO = new LogisticsQueryDTO();
        logisticsQueryDTO.setLogisticsCompanyTypeId(dto.getMdmLogisticsCompanyTypeId());
        logisticsQueryDTO.setMdmPlatformId(dto.getMdmLogisticsPlatformId());
        // Looked up by logistics type and platform. For pickup, verifyParams supplies the type id
        // from configuration.
        LogisticsCompanyVO logisticsCompanyVO = mdmAdapter.queryLogisticsByType(logisticsQueryDTO);
        Assert.isTrue(null != logisticsCompanyVO, "物流公司不存在！");
        return logisticsCompanyVO;
    }

    //公司
    private CompanyVO getCompanyVO(StoreVO storeVO, CustomerVO customerVO) {
        //获取系统公司还是客户公司
        String customerCompany = mdmAdapter.selectMdmSystemConfig("IS_USE_CUSTOMER_COMPANY");
        if (StringUtils.equalsIgnoreCase("1", customerCompany)) {
            Assert.isTrue(null != customerVO.getMdmCompanyId(), "客户公司未配置！");
            CompanyVO companyVO = new CompanyVO();
            companyVO.setCompanyName(customerVO.getMdmCompanyName());
            companyVO.setId(customerVO.getMdmCompanyId());
            return companyVO;
        }

        //如果系统公司，判断店铺或者系统配置的公司
        Long companyInfoId = null != storeVO.getCollectingCompanyId() ? storeVO.getCollectingCompanyId() : Long.valueOf(mdmAdapter.selectMdmSystemConfig("ORDER_COMPANY_ID"));
        //6.公司信息
        CompanyVO companyInfo = mdmAdapter.selectMdmCompanyInfo(companyInfoId);
        Assert.isTrue(null != companyInfo, "公司不存在！");
        return companyInfo;
    }

    //获取业务员
    private SalesmanDetailVO getSalesmanDetailVO(Long orgSalesmanId) {
        //业务员
        SalesmanDetailDTO dto = new SalesmanDetailDTO();
        dto.setId(orgSalesmanId);
        SalesmanDetailVO salesmanDetailVO = orgAdapter.selectOrgUser(dto);
        Assert.isTrue(null != salesmanDetailVO, "业务员员工不存在！");
        return salesmanDetailVO;
    }

    //获取当前客户的业务员
    private List<CustomerSalesmanVO> getCustomerSalesmanVO(Long customerId) {
        CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
        customerQueryInfoDTO.setCusCustomerId(customerId);
        // The result maps brand ids to salesman ids and drives the per-brand order split in
        // placeSubmitOrder.
        return cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);
    }

    //店铺
    private StoreVO getStoreVO(Long psStoreId) {
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        Assert.isTrue(null != storeVO, "店铺不存在！");
        return storeVO;
    }

    //默认业务员
    private String getDefaultSalesMan(StoreVO storeVO) {
        return storeVO.getDefaultPcSalesmanId().toString();
    }

    /**
     * Resubmits stored orders one at a time. For each, it checks ownership and both status fields,
     * rebuilds a type "2" request from the stored address, items and gifts, checks control gifts,
     * and runs placeSubmitOrder as a submit. Failures are recorded per order and the loop goes on.
     * Unlike placeOrderBySelf, this path does not run verifyParams, the capital check or the
     * regular-gift check.
     */
    public BasicsBatchVO batchSubmitBySelf(OrderInfoBatchOprDTO dto) {
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO();

        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();

        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);

        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);

        // The customer is loaded through cusAdapter here, whereas placeOrderBySelf uses
        // generalBiz.queryCustomerById.
        CustomerVO customerInfo = cusAdapter.selectCustomerInfo(user.getCustomerId());
        Assert.isTrue(null != customerInfo, "客户数据不存在");

        StoreVO storeVO = getStoreVO(psStoreId);

        //判断店铺支持未认证客户下单
        if (StringUtils.equalsIgnoreCase("0", storeVO.getIsUnauthorizedOrder())
                && StringUtils.equalsIgnoreCase("1", customerInfo.getCustomerRole())
                && CollUtil.isEmpty(customerInfo.getCusCertificationInfoList())) {
            throw new IllegalArgumentException("客户未认证,请联系客户进行实名认证");
        }

        //公司
        CompanyVO companyVO = getCompanyVO(storeVO, customerInfo);

        //客户业务员
        List<CustomerSalesmanVO> customerSalesmanVOList = getCustomerSalesmanVO(user.getCustomerId());

        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();

        List<Long> successIds = Lists.newArrayList();
        List<String> successCodes = Lists.newArrayList();

        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo) || !ObjectUtil.equals(orderInfo.getCusCustomerId(), customerInfo.getId())) {
                errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单不存在");
                continue;
            }
            //实际下单人
            CusCertificationInfoResultVO cusCertificationInfoResultVO = this.handlerActualSingle(orderInfo.getActualSingleId());

            // Only orders awaiting audit or ready to commit can be resubmitted. Their check status
            // must also be unconfirmed or confirmation-refused.
            if (!OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(orderInfo.getStatus())
                    && !OrderStatusEnum.READY_TO_COMMIT.getStatus().equals(orderInfo.getStatus())) {
                errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "订单状态不正确");
                continue;
            }

            if (!OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus().equals(orderInfo.getCheckStatus())
                    && !OrderCheckStatusEnum.ORDER_CONFIRM_REFUSE.getStatus().equals(orderInfo.getCheckStatus())) {
                errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), "订单确认状态不正确");
                continue;
            }

            try {

                OrderInfoAddress address = addressService.selectOrderInfoAddressByOrderId(orderInfoId);
                OrderInfoAddressDTO addressDTO = new OrderInfoAddressDTO();
                BeanUtil.copyProperties(address, addressDTO);

                //下单实体对象转成dto对象，重新整合逻辑在提交订单
                List<OrderInfoItems> itemsList = infoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());
                List<OrderInfoItemsDTO> orderInfoItemsList = BeanConvertUtil.convertList(itemsList, OrderInfoItemsDTO.class);

                List<OrderInfoItemsGift> giftList = infoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfo.getId());
                List<OrderInfoItemsGiftDTO> giftDTOS = BeanConvertUtil.convertList(giftList, OrderInfoItemsGiftDTO.class);

                //获取控价和销售返赠品
                GiftAndActivityDTO conOrSalesGift = orderInfoItemsGiftBiz.getSalesOrControlledGift(customerInfo, ObjectUtil.isNotNull(orderInfo)
                        ? orderInfo.getId() : null, true, itemsList, 3);

                //赠品校验
                String conErrorMsg = verifyControlGift(giftDTOS, conOrSalesGift);
                if (StringUtils.isNotEmpty(conErrorMsg)) {
                    errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), conErrorMsg);
                    continue;
                }

                PlaceOrderBySelfDTO placeOrderBySelfDTO = new PlaceOrderBySelfDTO();
                // Type "2" makes the submit path write the submit log and skip the deletion that
                // type "3" does. The purchase-list flag "0" means no purchase-list rows are
                // loaded.
                placeOrderBySelfDTO.setOprType("2");
                placeOrderBySelfDTO.setAddress(addressDTO);
                placeOrderBySelfDTO.setCustomerOrderCode(orderInfo.getCustomerOrderCode());
                placeOrderBySelfDTO.setCustomerRemark(orderInfo.getCustomerRemark());
                placeOrderBySelfDTO.setIsSubscribePlace("0");
                placeOrderBySelfDTO.setOrderSource(3);
                placeOrderBySelfDTO.setSettleType(orderInfo.getSettleType());
                placeOrderBySelfDTO.setMdmLogisticsCompanyTypeId(orderInfo.getMdmLogisticsCompanyTypeId());
                placeOrderBySelfDTO.setMdmLogisticsPlatformId(orderInfo.getMdmLogisticsPlatformId());
                placeOrderBySelfDTO.setOrderInfoItems(orderInfoItemsList);
                placeOrderBySelfDTO.setGiftDTOS(giftDTOS);

                //获取常规活动返赠品
                GiftAndActivityDTO commonGift = orderInfoItemsGiftBiz.getGiftsForSubscribe(itemsList, customerInfo.getId()
                        , true, true, psStoreId);

                // The loaded item entities are passed as they are, so this call writes salesman
                // and order ids onto them. The shared basicsBatchVO has its ids replaced on each
                // call that reaches the end of placeSubmitOrder.
                BasicsBatchVO batchVO = this.placeSubmitOrder(orderInfo, placeOrderBySelfDTO, user, itemsList, customerInfo, storeVO
                        , customerSalesmanVOList, isInternalStaff, basicsBatchVO, companyVO, true, cusCertificationInfoResultVO
                        , conOrSalesGift, commonGift, null);

                if (null != batchVO) {

                    // Errors in a submit result are flattened into one message for this order,
                    // each in the form of code and number in brackets followed by the message.
                    if (CollUtil.isNotEmpty(batchVO.getErrorMessageList())) {
                        String errMsg = "";
                        for (BasicsBatchVO.ErrorMessage errorMessage : batchVO.getErrorMessageList()) {
                            errMsg = StringUtil.getErrorMsg(errMsg, "【" + errorMessage.getBillCode() + "】【" + errorMessage.getBillNo() + "】" + errorMessage.getMessage());
                        }

                        errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), errMsg);
                        continue;
                    }

                    if (CollUtil.isNotEmpty(batchVO.getIds())) {
                        successIds.addAll(batchVO.getIds());
                    }
                    if (CollUtil.isNotEmpty(batchVO.getCodes())) {
                        successCodes.addAll(batchVO.getCodes());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }

        basicsBatchVO.setIds(successIds);
        basicsBatchVO.setCodes(successCodes);
        basicsBatchVO.setErrorIds(errorIds);
        basicsBatchVO.setErrorMessageList(errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        // Example: five orders with two failures give success 3 and failure 2, plus the prompt to
        // pay the submitted orders. When every order fails, only the failure title is set.
        basicsBatchVO.setIsBatch(CollUtil.isNotEmpty(errorIds));

        if (CollUtil.isNotEmpty(errorIds)) {
            //部分失败时提示可支付已提交的订单，全部失败只显示失败信息
            if (errorIds.size() != dto.getOrderInfoIds().size()) {
                basicsBatchVO.setIsConfirm(true);
                basicsBatchVO.setConfirmButtonText("立即支付已提交的订单");
                basicsBatchVO.setCancelButtonText("返回订单列表");

                basicsBatchVO.setErrorMessageTitle("提交成功" + basicsBatchVO.getSuccessTotal() + "条，失败" + basicsBatchVO.getErrorTotal() + "条，失败原因如下：");
            } else {
                basicsBatchVO.setErrorMessageTitle("提交成功" + 0 + "条，失败" + basicsBatchVO.getErrorTotal() + "条，失败原因如下：");
            }
        }
        return basicsBatchVO;
    }

    /**
     * Ownership is checked against the logged-in user's customer id directly, without loading the
     * customer. Each order that is missing, belongs to someone else or fails to cancel is
     * recorded, and the loop goes on.
     */
    public BasicsBatchVO batchCancelSubmitBySelf(OrderInfoBatchOprDTO dto) {
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (ObjectUtil.isNull(orderInfo) || !ObjectUtil.equals(orderInfo.getCusCustomerId(), user.getCustomerId())) {
                errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单不存在");
                continue;
            }
            try {
                this.cancelSubmitBySelf(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }

        basicsBatchVO.setErrorIds(errorIds);
        basicsBatchVO.setErrorMessageList(errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(CollUtil.isNotEmpty(errorIds));

        return basicsBatchVO;
    }

    /**
     * Only orders awaiting audit whose check is not in progress can be cancelled. A partial update
     * moves the order back to ready-to-commit and unconfirmed, sets all three remarks to the
     * customer-cancel text and keeps the pay check status. The status history row is built from
     * that update before both are saved.
     */
    private void cancelSubmitBySelf(OrderInfo orderInfo) {

        if (!OrderStatusEnum.READY_TO_AUDIT.getStatus().equals(orderInfo.getStatus())) {
            throw new IllegalArgumentException("订单状态不允许撤销");
        }

        if (OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus())) {
            throw new IllegalArgumentException("订单正在审核中，请联系系统管理员");
        }

        OrderInfo updateOrder = new OrderInfo();
        updateOrder.setId(orderInfo.getId());
        updateOrder.setCancelSubmitReason("客户撤销提交");
        updateOrder.setRejectReason("客户撤销提交");
        updateOrder.setOrderCheckRemark("客户撤销提交");
        updateOrder.setStatus(OrderStatusEnum.READY_TO_COMMIT.getStatus());
        updateOrder.setCheckStatus(OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus());
        updateOrder.setPayCheckStatus(orderInfo.getPayCheckStatus());
        OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(updateOrder);
        orderInfoService.cancelSubmitBySelf(updateOrder, ocOrderInfoStatus);

        logBiz.saveLogs(orderInfo.getId(), "4", "撤销提交");
    }

}
