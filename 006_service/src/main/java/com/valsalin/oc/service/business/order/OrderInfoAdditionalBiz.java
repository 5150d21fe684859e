package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.model.BizOperatorInfo;
import com.valsalin.framework.business.service.BizOperatorService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsQueryDTO;
import com.valsalin.oc.api.model.vo.OrderInfoAddressVO;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.order.AdditionalOrderVO;
import com.valsalin.oc.api.model.vo.order.AddtionalOrderRes;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsGiftDTO;
import com.valsalin.oc.model.dto.order.PlaceOrderBySelfDTO;
import com.valsalin.oc.model.dto.order.QueryAdditionalOrderDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.IsAllowAdditionalDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.OrderInfoAddressBiz;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.OrderInfoPushBiz;
import com.valsalin.oc.service.business.OrderInfoTransactionBiz;
import com.valsalin.oc.service.constant.OcConstants;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.QueryStoreLogisticsCompanyDTO;
import com.valsalin.ps.api.model.vo.StoreLogisticCompanyVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * @description: 交易订单追加业务
 */
@Slf4j
@AllArgsConstructor
@Service
public class OrderInfoAdditionalBiz {

    private final OrderInfoServiceImpl orderInfoService;

    private final MdmAdapter mdmAdapter;

    private final GateWayWebAuthService gateWayWebAuthService;

    private final OrderUserInfoBiz orderUserInfoBiz;

    private final PsStoreAdapter psStoreAdapter;

    private final OrderInfoGeneralBiz generalBiz;

    private final CusAdapter cusAdapter;

    private final OrderInfoGoodsHandlerBiz goodsHandlerBiz;

    private final OrderInfoPushBiz pushBiz;

    private final OrderInfoTransactionBiz transactionBiz;

    private final OrderInfoAddressBiz orderInfoAddressBiz;

    private final OrderInfoItemsServiceImpl orderInfoItemsService;

    private final ScAdapter scAdapter;

    private final BizOperatorService bizOperatorService;

    private final PsAdapter psAdapter;

    private final OrderInfoAddressServiceImpl orderInfoAddressService;

    /**
     * 追加订单-开启订单校验
     *
     */
    public void additionalOrderStart(QueryOrderInfoDTO dto) {

        // 当前登录人
        Long orderInfoId = dto.getOrderInfoId();
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        StoreVO storeVO = getStoreVO(psStoreId);

        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        // 校验订单
        verifyAdditionalRound(orderInfo, storeVO, user);
        // This runs after verifyAdditionalRound has rejected a null order. Another customer's
        // order gets the same "订单不存在" message as a missing one.
        Assert.isTrue(Objects.equals(orderInfo.getCusCustomerId(), user.getCustomerId()), "订单不存在");

        // 取消OMS发货失败，则抛出异常
        try {
            // The OMS shipment is cancelled before the round is opened. Any exception from the
            // cancel call becomes the single "already being processed" message, and the order row
            // is left unchanged.
            pushBiz.cancelShipOmsOrder(orderInfo, true);
        }catch (Exception e){
            throw new IllegalArgumentException("订单已开始处理中,无法追加商品了");
        }

        // 订单追加失效时间
        String invalidTime = mdmAdapter.selectMdmSystemConfig("additional_round_invalid_time");

        // A fresh entity carries only the id and the fields to change.
        OrderInfo update = new OrderInfo();
        update.setId(orderInfoId);
        update.setIsAdditional(1);
        // Opening a round raises the count by one. additionalOrderEnd takes it back down when the
        // round ends without delivery, so only delivered rounds count toward the limit.
        update.setAdditionalRound(orderInfo.getAdditionalRound() + 1);
        // The config value is a number of minutes. With "30", the round expires 30 minutes from
        // now. A missing or non-numeric value makes parseInt throw after the OMS cancel has
        // already run.
        update.setAdditionalRoundInvalidTime(DateUtil.offset(new Date(), DateField.MINUTE, Integer.parseInt(invalidTime)));
        update.setUpdateTime(new Date());
        update.setUpdateUserId(user.getUserId());
        update.setUpdateUserName(user.getName());
        orderInfoService.updateById(update);
    }


    /**
     * 校验追加订单
     *
     */
    private void verifyAdditionalRound(OrderInfo orderInfo, StoreVO storeVO, LoginUserInfo user) {
        // 校验店铺类型
        Assert.isTrue(!StringUtils.equalsIgnoreCase("1", storeVO.getStoreType()), "不是自营/非自营店铺");

        // 校验订单是否存在
        Assert.isTrue(null != orderInfo, "订单不存在");

        // 校验订单是否是：正常销售 类型
        Assert.isTrue(OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType()), "订单不是正常销售类型");

        // 校验是否是：待发货 状态
        Assert.isTrue(OrderStatusEnum.READY_TO_DELIVERY.getStatus().equals(orderInfo.getStatus()), "订单状态不是待发货状态");

        // 是否是：追加订单-否
        Assert.isTrue(Integer.valueOf(0).equals(orderInfo.getIsAdditionalOrder()), "订单是追加订单,不允许追加商品");

        // 校验订单追加轮次
        String round = mdmAdapter.selectMdmSystemConfig("additional_round_times");
        // This must hold before Long.parseLong below, which also throws on a non-numeric value.
        Assert.isTrue(StringUtils.isNotEmpty(round), "订单追加最大轮次未配置，请联系系统管理员");

        // A round counts as already open only when isAdditional is 1 and a current round order
        // code is set. isAdditional 1 with an empty code falls through to the limit checks.
        if (Integer.valueOf(1).equals(orderInfo.getIsAdditional()) && StringUtils.isNotEmpty(orderInfo.getCurrentAdditionalRoundOrderCode())) {
            throw new IllegalArgumentException("订单已开启追加，请勿重复开启追加");
        } else {
            // 已追加轮次+1 大于最大值
            if (BigDecimalUtils.greaterThan(BigDecimal.valueOf(orderInfo.getAdditionalRound() + 1), BigDecimal.valueOf(Long.parseLong(round)))
                    || BigDecimalUtils.greaterThan(BigDecimal.valueOf(orderInfo.getAdditionalRound() + 1), BigDecimal.valueOf(5))) {

                throw new IllegalArgumentException("当前订单已达到追加轮次最大值");
            }

            // 判断追中的订单如果不为空则不能重复开启
            List<OrderInfo> orderInfoList = orderInfoService.selectCustomerAdditionalOrder(user.getCustomerId(), storeVO.getId());
            Assert.isTrue(CollUtil.isEmpty(orderInfoList), "已存在追加商品订单");
        }

    }

    /**
     * 本轮追加订单试算物流费
     *
     * @param dto 订单明细
     * @return 物流费
     */
    public BigDecimal getAdditionalLogisticsMoney(PlaceOrderBySelfDTO dto) {

        Assert.isTrue(null != dto.getAdditionalOrderId(), "追加订单不能为空");
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        // 获取店铺信息
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        StoreVO storeVO = getStoreVO(psStoreId);

        // 获取主商品订单信息
        OrderInfo orderInfo = orderInfoService.getById(dto.getAdditionalOrderId());
        // 校验客户信息
        CustomerVO customerInfo = cusAdapter.selectCustomerInfo(user.getCustomerId());
        Assert.isTrue(null != customerInfo, "客户数据不存在");
        LogisticsCompanyVO logisticsCompanyVO = getLogisticsCompanyVO(dto);

        // The main item list must be present. Gifts are optional, and their SKUs join the same
        // lookup.
        List<Long> skuIds = dto.getOrderInfoItems().stream().map(OrderInfoItemsDTO::getSkuId).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(dto.getGiftDTOS())) {
            skuIds.addAll(dto.getGiftDTOS().stream().map(OrderInfoItemsGiftDTO::getSkuId).collect(Collectors.toList()));
        }
        // 查询商品信息集合
        List<QueryInteriorSkuVO> queryInteriorSkuVOList = goodsHandlerBiz.selectSkuInfo(skuIds, user.getCustomerId(), customerInfo.getMdmDepartmentId(), psStoreId);

        List<OrderInfoItems> itemsList = Lists.newArrayList();
        List<OrderInfoItemsGift> giftList = Lists.newArrayList();
        getAdditionalLogisticsMoneyItemsList(itemsList, giftList, queryInteriorSkuVOList, dto);

        return generalBiz.additionalOrderLogisticMoney(orderInfo, dto, itemsList, giftList, logisticsCompanyVO, storeVO, customerInfo);
    }

    /**
     * 试算物流构建正常商品与赠品集合
     *
     * @param itemsList            正常商品集合
     * @param giftList             赠品集合
     * @param queryInteriorSkuVOList 商品信息集合
     * @param dto                  订单信息
     */
    private void getAdditionalLogisticsMoneyItemsList(List<OrderInfoItems> itemsList, List<OrderInfoItemsGift> giftList, List<QueryInteriorSkuVO> queryInteriorSkuVOList, PlaceOrderBySelfDTO dto) {

        // When no SKU info comes back, both lists stay empty and the trial runs with no lines.
        if (CollUtil.isNotEmpty(queryInteriorSkuVOList)) {

            if (CollUtil.isNotEmpty(dto.getOrderInfoItems())) {
                // 分销构建组装采购信息
                for (OrderInfoItemsDTO itemsDTO : dto.getOrderInfoItems()) {
                    // A SKU with no matching info is skipped without error, so the trial covers
                    // only the SKUs that were found. If the info list has the same SKU twice,
                    // either entry may be used.
                    QueryInteriorSkuVO skuVO = queryInteriorSkuVOList.stream().filter(a -> a.getSkuId().equals(itemsDTO.getSkuId())).findAny().orElse(null);
                    if (null != skuVO) {
                        OrderInfoItems items = new OrderInfoItems();
                        items.setPsSkuName(skuVO.getSkuName());
                        items.setSkuQty(itemsDTO.getSkuQty());
                        items.setUnitPrice(skuVO.getSupplyPrice());
                        // The total uses the unit price sent in the request, while unitPrice holds
                        // the supply price. For example, a request price of 12.50 with quantity 4
                        // gives 50.00.
                        BigDecimal totalMoney = BigDecimalUtil.multiply(itemsDTO.getUnitPrice(), BigDecimal.valueOf(items.getSkuQty()));
                        items.setTotalMoney(totalMoney);
                        items.setGrossWeight(skuVO.getGrossWeight());//毛重
                        items.setVolume(skuVO.getVolume());
                        itemsList.add(items);
                    }
                }
            }

            if (CollUtil.isNotEmpty(dto.getGiftDTOS())) {
                for (OrderInfoItemsGiftDTO itemsDTO : dto.getGiftDTOS()) {
                    QueryInteriorSkuVO skuVO = queryInteriorSkuVOList.stream().filter(a -> a.getSkuId().equals(itemsDTO.getSkuId())).findAny().orElse(null);
                    if (null != skuVO) {
                        // 构造赠品明细
                        OrderInfoItemsGift gift = new OrderInfoItemsGift();
                        gift.setPsSkuName(skuVO.getSkuName());
                        gift.setSkuQty(itemsDTO.getSkuQty());
                        gift.setUnitPrice(skuVO.getSupplyPrice());
                        // Gifts add weight and volume to the freight trial but no money.
                        gift.setTotalMoney(BigDecimal.ZERO);
                        gift.setGrossWeight(skuVO.getGrossWeight());
                        gift.setVolume(skuVO.getVolume());
                        giftList.add(gift);
                    }
                }
            }

        }
    }

    /**
     * 本轮追加订单结束(分销 本轮追加所有订单)
     *
     */
    public void additionalOrderEndBySelf(QueryOrderInfoDTO dto) {
        Assert.isTrue(null != dto.getOrderInfoId(), "开始追加订单id不能为空");
        Long orderInfoId = dto.getOrderInfoId();
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();

        // 校验订单信息
        Assert.isTrue(null != orderInfoId, "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.isTrue(null != orderInfo, "订单不存在");
        Assert.isTrue(Objects.equals(orderInfo.getCusCustomerId(), user.getCustomerId()), "订单不存在");
        // Comparing with the int 1 unboxes the value, so a null isAdditional throws here.
        Assert.isTrue(1 == orderInfo.getIsAdditional(), "订单不是追加状态");


        boolean isDelivery = false;
        // 追加未结束订单
        if (StringUtils.isNotEmpty(orderInfo.getCurrentAdditionalRoundOrderCode())) {

            // The round order codes are stored comma-separated. The copy into an ArrayList gives a
            // modifiable list.
            List<String> orderInfoCode = new ArrayList<>(Arrays.asList(orderInfo.getCurrentAdditionalRoundOrderCode().split(",")));
            // 查询本轮附加订单
            List<OrderInfo> additionalOrderInfoList = orderInfoService.selectOrderByCodes(orderInfoCode);
            if (!CollUtil.isNotEmpty(additionalOrderInfoList)) {
                throw new IllegalArgumentException("本轮追加订单查询错误");
            }

            // 判断订单是否有完成支付
            AssertUtils.isFalse(additionalOrderInfoList.stream().anyMatch(o -> !OrderStatusEnum.READY_TO_DELIVERY.getStatus().equals(o.getStatus())), "您有追加订单尚未完成支付，请尽快完成支付或取消追加订单后才可结束追加");
            // isDelivery true keeps the round count. false makes additionalOrderEnd decrement it.
            isDelivery = true;
        }
        additionalOrderEnd(orderInfo, user, isDelivery);

    }


    /**
     * 本轮追加订单结束(定时任务 本轮追加所有订单)
     *
     */
    public void additionalOrderEndByAuto() {

        if (log.isDebugEnabled()) {
            log.debug("自动结束追加定时任务开始");
        }

        List<OrderInfo> orderInfoList = orderInfoService.selectAdditionalOrderAntoEnd();
        if (CollUtil.isNotEmpty(orderInfoList)) {
            List<String> lockKeyList = new ArrayList<>();
            List<RedisReentrantLock> lockList = new ArrayList<>();
            try {
                List<Long> orderIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
                // All candidate orders are locked before any is processed. lockList and
                // lockKeyList are parallel, so entry i of one pairs with entry i of the other.
                generalBiz.batchLockOrder(orderIds, lockList, lockKeyList);

                BizOperatorInfo bizOperatorInfo = bizOperatorService.selectCurrentBizOperator();
                // The scheduled job has no login, so the current business operator stands in as
                // the user. Its user id goes into customerId, which additionalOrderEnd writes as
                // the update user id.
                LoginUserInfo user = new LoginUserInfo();
                user.setCustomerId(bizOperatorInfo.getUserId());
                user.setCustomerName(bizOperatorInfo.getFullName());

                for (OrderInfo orderInfo : orderInfoList) {
                    // Each order has its own try block, so one failure does not stop the rest. All
                    // locks are held until the whole batch is done.
                    try {
                        //没有追加过商品，走本轮追加无效
                        if (StringUtils.isEmpty(orderInfo.getCurrentAdditionalRoundOrderCode()) && orderInfo.getAdditionalRoundInvalidTime().before(new Date())) {
                            additionalOrderEnd(orderInfo, user, false);
                        } else {
                            //有追加商品，走本轮追加支付完成
                            if (StringUtils.isNotEmpty(orderInfo.getCurrentAdditionalRoundOrderCode())) {
                                //本轮追加订单是否都支付完成。如果支付完成则有效
                                List<OrderInfo> additionalList = orderInfoService.selectAdditonalOrderList(orderInfo.getId());
                                // The round ends as delivered only when every additional order has
                                // a status in ADDITIONAL_ORDER_END. Otherwise the next run checks
                                // it again. An empty list also counts as all ended.
                                List<OrderInfo> infoList = additionalList.stream().filter(a -> !OcConstants.ADDITIONAL_ORDER_END.contains(a.getStatus())).collect(Collectors.toList());
                                if (CollUtil.isEmpty(infoList)) {
                                    additionalOrderEnd(orderInfo, user, true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error("自动结束追加异常{}", e.getMessage());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                log.error("自动结束追加异常:{}", Throwables.getStackTraceAsString(e));
            } finally {
                // This unlocks whatever has been added to the lists, even if locking or processing
                // failed part way.
                if (CollUtil.isNotEmpty(lockList)) {
                    for (int i = 0; i < lockList.size(); i++) {
                        OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, getClass().getName());
                    }
                }
            }
        }

    }

    /**
     * 本轮追加订单结束
     */
    public void additionalOrderEnd(OrderInfo orderInfo, LoginUserInfo user, boolean isDelivery) {

        Long orderInfoId = orderInfo.getId();
        OrderInfo update = new OrderInfo();
        update.setId(orderInfoId);
        update.setIsAdditional(0);
        // The code is cleared to an empty string. Every check here uses isEmpty or isNotEmpty, so
        // that reads as no open round.
        update.setCurrentAdditionalRoundOrderCode("");
        update.setUpdateUserId(user.getCustomerId());
        update.setUpdateUserName(user.getName());
        update.setUpdateTime(new Date());

        if (!isDelivery) {
            // A round with nothing delivered gives back its count. Opening from 2 makes 3, and
            // ending without delivery makes it 2 again.
            update.setAdditionalRound(orderInfo.getAdditionalRound() - 1);
        }
        transactionBiz.additionalOrderEnd(update, isDelivery);
    }

    /**
     * 获取店铺信息
     */
    private StoreVO getStoreVO(Long psStoreId) {
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        Assert.isTrue(null != storeVO, "店铺不存在！");
        return storeVO;
    }

    /**
     * 查询 物流信息
     */
    private LogisticsCompanyVO getLogisticsCompanyVO(PlaceOrderBySelfDTO dto) {
        LogisticsQueryDTO logisticsQueryDTO = new LogisticsQueryDTO();
        logisticsQueryDTO.setLogisticsCompanyTypeId(dto.getMdmLogisticsCompanyTypeId());
        logisticsQueryDTO.setMdmPlatformId(dto.getMdmLogisticsPlatformId());
        // 查询物流公司
        LogisticsCompanyVO logisticsCompanyVO = mdmAdapter.queryLogisticsByType(logisticsQueryDTO);
        org.springframework.util.Assert.isTrue(null != logisticsCompanyVO, "物流公司不存在！");
        return logisticsCompanyVO;
    }


    /**
     * 订单追加-查询追加订单详情
     */
    public OrderInfoDetailsVO selectAdditionalOrderInfoDetails() {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        OrderInfoDetailsVO orderInfoDetailsVO = new OrderInfoDetailsVO();
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        OrderInfo orderInfo = orderInfoService.selectAdditionalOrderInfo(user.getCustomerId(), psStoreId);
        // 如果当前没有追加订单 直接返回
        if (null != orderInfo) {
            // 如果存在追加完成未完成支付的订单，不能进行操作
            if (StringUtils.isNotEmpty(orderInfo.getCurrentAdditionalRoundOrderCode())) {
                // While the round has orders awaiting payment, an empty details object is returned
                // so the caller cannot act on it.
                return orderInfoDetailsVO;
            }
            // 获取订单信息
            OrderInfoVO orderInfoVO = new OrderInfoVO();
            BeanUtils.copyProperties(orderInfo, orderInfoVO);
            QueryStoreLogisticsCompanyDTO dto = new QueryStoreLogisticsCompanyDTO();
            dto.setMdmLogisticsCompanyTypeId(orderInfoVO.getMdmLogisticsCompanyTypeId());
            dto.setPurchaseMode(1);
            dto.setStoreId(orderInfoVO.getPsStoreId());
            ApiResponse<StoreLogisticCompanyVO> apiResponse = psAdapter.queryLogisticCompanyByMdmId(dto);
            if (apiResponse.isSuccess() && apiResponse.getContent() != null) {
                // The store's alias for the logistics company wins over the name stored on the
                // order, if the alias is non-empty.
                String mdmLogisticsCompanyTypeName = StringUtils.isNotEmpty(apiResponse.getContent().getLogisticsCompanyAlias()) ?
                        apiResponse.getContent().getLogisticsCompanyAlias() : orderInfoVO.getMdmLogisticsCompanyTypeName();
                orderInfoVO.setMdmLogisticsCompanyTypeName(mdmLogisticsCompanyTypeName);
            }

            // 获取订单地址信息
            OrderInfoAddress orderInfoAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfo.getId());
            Assert.isTrue(null != orderInfoAddress, "订单数据错误，地址信息不存在");
            OrderInfoAddressVO orderInfoAddressVO = new OrderInfoAddressVO();
            BeanUtils.copyProperties(orderInfoAddress, orderInfoAddressVO);
            String phone = orderInfoAddress.getReceiverPhone();
            // Both the plain phone and a masked form are returned.
            orderInfoAddressVO.setNoEncryptPhone(phone);
            orderInfoAddressVO.setReceiverTomiPhone(StringUtil.phoneAndTelEncrypt(phone));
            orderInfoDetailsVO.setOrderInfoVO(orderInfoVO);
            orderInfoDetailsVO.setOrderInfoAddressVO(orderInfoAddressVO);
        }
        return orderInfoDetailsVO;
    }

    /**
     * 订单追加-查询追加订单列表(通过追加订单id或者主配送订单)
     */
    public List<AdditionalOrderVO> selectAdditionalOrderVOList(QueryAdditionalOrderDTO dto) {

        Assert.isTrue(null != dto.getOrderInfoId(), "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        Assert.isTrue(null != orderInfo, "订单不存在");

        // An additional order is resolved to its main delivery order, so either id yields the same
        // group.
        Long additionalOrderId = Integer.valueOf(1).equals(orderInfo.getIsAdditionalOrder()) ? orderInfo.getAdditionalOrderId() : orderInfo.getId();

        List<OrderInfo> additialList = orderInfoService.selectAdditonalOrderList(additionalOrderId, orderInfo.getPsStoreId());

        //加入主配送订单
        if (Integer.valueOf(1).equals(orderInfo.getIsAdditionalOrder())) {
            // The main order is always added to the end of the list.
            OrderInfo mainOrder = orderInfoService.getById(additionalOrderId);
            additialList.add(mainOrder);
        } else {
            additialList.add(orderInfo);
        }
        //订单对应的商品信息
        List<AdditionalOrderVO> additionalOrderVOList = Lists.newArrayList();
        if (CollUtil.isNotEmpty(additialList)) {
            List<Long> orderInfoIds = additialList.stream().map(OrderInfo::getId).collect(Collectors.toList());
            List<OrderInfoItems> itemsList = orderInfoItemsService.queryByOrderInfoIds(orderInfoIds);
            //查询商品缩略图
            List<String> urlList = itemsList.stream().map(OrderInfoItems::getPsMainImgUrl).collect(Collectors.toList());
            String process = "image/resize,m_pad,h_350,w_350";
            Map<String, String> urlMap = scAdapter.generatePreassignedThumbUrlMap(urlList, process);

            Map<Long, List<OrderInfoItems>> itemsMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
            additionalOrderVOList = BeanConvertUtil.convertList(additialList, AdditionalOrderVO.class);
            for (AdditionalOrderVO additionalOrderVO : additionalOrderVOList) {
                List<String> psMainImgUrlList = Lists.newArrayList();
                List<OrderInfoItems> items = itemsMap.get(additionalOrderVO.getId());
                if (CollectionUtils.isNotEmpty(items)) {
                    items.stream().forEach(o -> {
                        // Images that got no generated thumbnail URL are left out rather than
                        // added as null.
                        if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(o.getPsMainImgUrl())) {
                            psMainImgUrlList.add(urlMap.get(o.getPsMainImgUrl()));
                        }
                    });
                }
                additionalOrderVO.setPsMainImgUrlList(psMainImgUrlList);
            }
        }
        // getIsSalesReturn is unboxed, so it must not be null. Outside sales returns, the order
        // that was asked for is removed from the result.
        if (CollUtil.isNotEmpty(additionalOrderVOList) && !dto.getIsSalesReturn()) {
            return additionalOrderVOList.stream().filter(a -> !a.getId().equals(dto.getOrderInfoId())).collect(Collectors.toList());
        }
        return additionalOrderVOList;
    }

    /**
     * 批量查询订单的追加订单
     */
    public ApiResponse<AddtionalOrderRes> selectAdditionalOrderListBatch(List<QueryAdditionalOrderDTO> dtoList) {
        List<AdditionalOrderVO> additionalOrderVOS = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (QueryAdditionalOrderDTO dto : dtoList) {
            //查询订单是否有追加订单
            List<AdditionalOrderVO> additionalOrderVOS1 = this.selectAdditionalOrderList(dto);
            // Only groups with more than the main order itself are collected. The ids of every
            // group, including a lone main order, still go into ids. distinct applies within one
            // group, so ids may repeat across requests.
            if (additionalOrderVOS1.size() > 1) {
                additionalOrderVOS.addAll(additionalOrderVOS1);
            }
            ids.addAll(additionalOrderVOS1.stream().map(AdditionalOrderVO::getId).distinct().collect(Collectors.toList()));

        }
        ApiResponse<AddtionalOrderRes> apiResponse = new ApiResponse<>();
        AddtionalOrderRes addtionalOrderRes = new AddtionalOrderRes();
        addtionalOrderRes.setAdditionalOrderVOList(additionalOrderVOS);
        addtionalOrderRes.setIds(ids);
        apiResponse.setContent(addtionalOrderRes);
        apiResponse.setCode("000");
        return apiResponse;
    }

    private List<AdditionalOrderVO> selectAdditionalOrderList(QueryAdditionalOrderDTO dto) {
        Assert.isTrue(null != dto.getOrderInfoId(), "订单id不能为空");
        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        Assert.isTrue(null != orderInfo, "订单不存在");

        Long additionalOrderId = Integer.valueOf(1).equals(orderInfo.getIsAdditionalOrder()) ? orderInfo.getAdditionalOrderId() : orderInfo.getId();

        List<OrderInfo> additialList = orderInfoService.selectAdditonalOrderList(additionalOrderId, orderInfo.getPsStoreId());

        //加入主配送订单
        if (Integer.valueOf(1).equals(orderInfo.getIsAdditionalOrder())) {
            OrderInfo mainOrder = orderInfoService.getById(additionalOrderId);
            additialList.add(mainOrder);
        } else {
            additialList.add(orderInfo);
        }
        List<AdditionalOrderVO> additionalOrderVOList = Lists.newArrayList();
        if (CollUtil.isNotEmpty(additialList)) {
            additionalOrderVOList = BeanConvertUtil.convertList(additialList, AdditionalOrderVO.class);
        }
        return additionalOrderVOList;
    }

    /**
     * 是否允许追加订单
     */
    public Boolean verifyIsAllowAdditional(IsAllowAdditionalDTO dto) {
        Assert.isTrue(null != dto.getOrderInfoId(), "主配送订单id不能为空");

        // res is never changed, so the method returns true only at the final match.
        Boolean res = true;

        String otherPlatformId = mdmAdapter.selectMdmSystemConfig("MDM_PLATFORM_OTHER_ID");

        OrderInfo orderInfo = orderInfoService.selectIsAllowAdditionalOrder(dto);
        if (null == orderInfo) {
            return false;
        }

        //判断物流信息
        if (null != orderInfo.getMdmLogisticsPlatformId() && StringUtils.equalsIgnoreCase(orderInfo.getMdmLogisticsPlatformId().toString(), otherPlatformId)) { // 非快递单
            //有可能修改也是非快递单
            if (null != dto.getMdmLogisticsPlatformId() && StringUtils.isNotEmpty(dto.getMdmLogisticsPlatformId().toString()) && !StringUtils.equalsIgnoreCase(dto.getMdmLogisticsPlatformId().toString(), otherPlatformId)) {
                return false;
            }
        } else {
            // When the order is on any other platform, the request must carry a company id and the
            // same platform id, compared as strings.
            if (null != orderInfo.getMdmLogisticsPlatformId() && !StringUtils.equalsIgnoreCase(orderInfo.getMdmLogisticsPlatformId().toString(), otherPlatformId) && (null == dto.getMdmLogisticsCompanyId() || !StringUtils.equalsIgnoreCase(orderInfo.getMdmLogisticsPlatformId().toString(), "" + dto.getMdmLogisticsPlatformId()))) {
                return false;
            }
            // An order with no platform refuses a request that names one.
            if (null == orderInfo.getMdmLogisticsPlatformId() && null != dto.getMdmLogisticsPlatformId() && StringUtils.isNotEmpty(dto.getMdmLogisticsPlatformId().toString())) {
                return false;
            }
        }

        //查询订单的电话和地址
        OrderInfoAddress address = orderInfoAddressService.selectIsAllowAdditionalOrderAddress(dto);
        if (null == address) {
            return false;
        }
        // Phone and address must both match, ignoring case. Two nulls count as a match.
        if (StringUtils.equalsIgnoreCase(address.getReceiverPhone(), dto.getReceiverPhone()) && StringUtils.equalsIgnoreCase(address.getReceiverAddress(), dto.getReceiverAddress())) {
            return res;
        } else {
            return false;
        }
    }

}
