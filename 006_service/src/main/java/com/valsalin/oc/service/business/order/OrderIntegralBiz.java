/*
 * Decides whether an order earns loyalty points, writes the predicted points and the credit time
 * onto the order, and works out how much of an order total can be paid with points.
 * isGeneratesIntegral filters on order type, fetches the store and customer when they are not
 * passed in, and then checks settlement, currency, the store's points config, the enable time, a
 * cash threshold and a customer tag match. Only when every check passes does calculateIntegral
 * change the OrderInfo. calculatePredictIntegral runs this path on an order copied from a DTO and
 * copies the result into a VO. selectIntegralCapital resolves the current user's store and points
 * bill, then caps the deductible amount by both the usage ratio and the available points.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.cus.vo.tag.CusTagVO;
import com.valsalin.fc.api.model.vo.account.FcAccountManageBillVO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.api.model.vo.order.OrderCalculateIntegralVO;
import com.valsalin.oc.model.dto.order.info.OrderCalculateIntegralDTO;
import com.valsalin.oc.model.dto.order.integral.UserIntegralQueryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.business.AssemblyParamQueryBiz;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.model.vo.StorePointManagementConfigVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * @Description 积分 业务类
 */
@Slf4j
@Service
@AllArgsConstructor
public class OrderIntegralBiz {

    /**
     * Customer lookup, with tags, used when isGeneratesIntegral receives no customer.
     */
    private final CusAdapter cusAdapter;

    /**
     * Store lookup used when isGeneratesIntegral receives no StoreVO.
     */
    private final PsStoreAdapter psStoreAdapter;

    private final AssemblyParamQueryBiz assemblyParamQueryBiz;

    /**
     * Used with orderUserInfoBiz by selectIntegralCapital to find the logged-in user and that
     * user's store.
     */
    private final GateWayWebAuthService gateWayWebAuthService;

    private final OrderUserInfoBiz orderUserInfoBiz;

    /**
     * 判断是否产生积分
     * 仅正常销售和换货订单，结算方式与货币类型均为1
     * 客户标签需匹配店铺积分配置中的客户标签
     * 店铺已开启积分系统，且订单创建时间在开启积分系统时间之后
     * 现金金额不低于每多少现金产生积分的金额
     */
    public void isGeneratesIntegral(OrderInfo orderInfo) {
        // Passing nulls makes the three-argument overload fetch both the store and the customer
        // itself.
        isGeneratesIntegral(orderInfo, null, null);
    }

    /**
     * Results appear only as changes to orderInfo: each early return leaves its points fields
     * untouched, and only calculateIntegral sets them. Callers that already hold the store or
     * customer can pass them to skip the remote lookups.
     */
    public void isGeneratesIntegral(OrderInfo orderInfo,StoreVO storeVO, CustomerVO customerVO) {

        log.info("判断是否产生积分参数{}", JSON.toJSONString(orderInfo));

        // Any type other than normal sale or exchange returns before any remote call.
        if (!(OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType()))) {
            return;
        }

        if(null == storeVO){
            // 查询店铺对象
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(orderInfo.getPsStoreId());
            storeVO = psStoreAdapter.selectStore(storeDTO);
        }

        if(null == customerVO){
            // 设置客户信息
            CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
            customerQueryInfoDTO.setCusCustomerIds(Lists.newArrayList(orderInfo.getCusCustomerId()));
            customerQueryInfoDTO.setIsQueryCustomerTag(true);
            customerVO = cusAdapter.selectCustomerByCustomerQueryInfoDTO(customerQueryInfoDTO);
        }

        // Settle type and currency type must both be 1. A missing customer or store, an empty tag
        // list or a missing points config also ends without points.
        if (!Integer.valueOf(1).equals(orderInfo.getSettleType())
                || !Integer.valueOf(1).equals(orderInfo.getCurrencyType())
                || null == customerVO
                || null == storeVO
                || CollUtil.isEmpty(customerVO.getPsTagList())
                || null == storeVO.getStorePointManagementConfig()) {
            return;
        }
        StorePointManagementConfigVO configVO = storeVO.getStorePointManagementConfig();
        // 订单 现金金额
        BigDecimal orderCashMoney = orderInfo.getReceivableMoney();
        // Points must be enabled with a known enable time, and the order must be created strictly
        // after it, so an order created at exactly that instant earns nothing.
        if (!(1 == configVO.getEnablePointsSystem() && null != configVO.getEnablePointsSystemTime() && orderInfo.getCreateTime().after(configVO.getEnablePointsSystemTime()))) {
            return;
        }
        // Cash threshold: with 50 per point, receivable money of 49 earns nothing and 50 passes.
        if (!BigDecimalUtils.greaterEqual(orderCashMoney, configVO.getPointsPerCashPayment())) {
            return;
        }
        // 校验客户有没有我们下单的类型标签
        List<Long> tagIds = Lists.newArrayList();
        // Manual-order tags always count, while self-order tags are added only when the order
        // source is not 1.
        tagIds.addAll(configVO.getSelfManualOrderCustomerTagIdList());
        if(!orderInfo.getOrderSource().equals(1)){
            tagIds.addAll(configVO.getSelfOrderCustomerTagIdList());
        }
        // With no configured tags no customer can qualify.
        if (CollUtil.isEmpty(tagIds)) {
            return ;
        }
        // 判断客户是否有配置中的任一标签
        CusTagVO cusTag = null ;
        // Stops at the first configured tag the customer carries; any single match is enough.
        for (Long tagId : tagIds) {
            cusTag = customerVO.getPsTagList().stream().filter(tag ->
                            tag.getId().equals(tagId))
                    .findAny().orElse(null);
            if(null != cusTag){
               break;
            }
        }
        if(null == cusTag){
            return;
        }

        calculateIntegral(orderCashMoney, configVO, orderInfo);

    }

    /**
     * 计算积分
     */
    private void calculateIntegral(BigDecimal orderCashMoney, StorePointManagementConfigVO configVO, OrderInfo orderInfo){

        log.info("计算积分,现金金额{},店铺配置{}",orderCashMoney,JSON.toJSONString(configVO));

        // 积分 = 现金金额 / 每多少现金产生积分的金额，向下取整
        BigDecimal integral = BigDecimalUtil.divide(orderCashMoney, configVO.getPointsPerCashPayment()).setScale(0, RoundingMode.DOWN);
        orderInfo.setIsGeneratesIntegral(1);
        orderInfo.setPredictIntegral(integral.intValue());
        // The credit time counts from now, not from order creation. 7 days gives an offset of 168
        // hours, and a null day count gives an offset of zero, so the credit time is the current
        // moment.
        int hour = 0;
        if(null != configVO.getDaysToCreditPoints()){
            hour = configVO.getDaysToCreditPoints() * 24;
        }
        orderInfo.setPredictGeneratesIntegralTime(DateUtil.offset(new Date(),DateField.HOUR,hour));
    }

    /**
     * 根据订单信息计算预计产生的积分，订单来源为空时按1处理
     */
    public OrderCalculateIntegralVO calculatePredictIntegral(OrderCalculateIntegralDTO dto) {
        OrderInfo orderInfo = new OrderInfo();
        BeanUtils.copyProperties(dto,orderInfo);
        // Only a null source is defaulted, and source 1 excludes the self-order tags from the
        // match.
        if(null == dto.getOrderSource()){
            orderInfo.setOrderSource(1);
        }
        // No store or customer is passed, so both are fetched using the ids copied from the DTO.
        isGeneratesIntegral(orderInfo);
        OrderCalculateIntegralVO calculateIntegralVO = new OrderCalculateIntegralVO();
        // If the order did not qualify, the points fields keep whatever the DTO copy gave them.
        BeanUtils.copyProperties(orderInfo, calculateIntegralVO);
        return calculateIntegralVO;
    }

    /**
     * 查询可用积分对应资金账户
     *
     * 可抵扣金额 = 订单总金额 * 使用比例 / 100 与 可用积分 / 积分比例 取其小，向下取整
     */
    public OrderInfoCapitalVO selectIntegralCapital(UserIntegralQueryDTO dto) {

        OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();

        // 当前登录用户的信息
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        // 从配置中获取当前用户，所属的店铺id
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        // 获取店铺信息
        StoreVO storeVO = assemblyParamQueryBiz.getStoreVOByStoreId(psStoreId);
        // 查询积分账单
        FcAccountManageBillVO billVO = assemblyParamQueryBiz.selectIntegralFcAccountManage(user.getCustomerId());

        // Returns null, not an empty VO, when there is no points bill or no points config, and
        // also when points are disabled.
        if(null == billVO || null == storeVO.getStorePointManagementConfig()){
            return null;
        }

        if(null != storeVO.getStorePointManagementConfig() && 1 != storeVO.getStorePointManagementConfig().getEnablePointsSystem()){
            return null;
        }

        // 可用积分
        BigDecimal availIntegral = billVO.getAvailAmount() ;

        // 使用比例
        BigDecimal useRatio = null == storeVO.getStorePointManagementConfig() || null == storeVO.getStorePointManagementConfig().getOrderPointsUsageRatio() ?
                billVO.getUseRatio()  : storeVO.getStorePointManagementConfig().getOrderPointsUsageRatio();

        // 积分比例
        BigDecimal exchangeRate = null == storeVO.getStorePointManagementConfig() || null == storeVO.getStorePointManagementConfig().getPointsPerCurrency() ?
                billVO.getExchangeRate() : storeVO.getStorePointManagementConfig().getPointsPerCurrency();

        //  积分计算：订单金额 * 使用比例 与 可用积分折算金额，取其小
        // 可使用积分额度
        BigDecimal availAmount = BigDecimal.ZERO;
        // 理论上应使用的积分金额
        BigDecimal maxAmount = BigDecimalUtil.multiply(dto.getOrderTotalMoney(), BigDecimalUtil.divide(useRatio,BigDecimal.valueOf(100L)));
        // 理论上可用积分额度
        BigDecimal maxJfAmount = BigDecimalUtil.divide(availIntegral,exchangeRate).setScale(0, RoundingMode.DOWN);

        // Keeps the smaller amount, and on a tie takes the points-based one; in the example 60
        // against 100 yields 60.
        if(BigDecimalUtils.greaterEqual(maxAmount,maxJfAmount)){
            availAmount = maxJfAmount.setScale(0,RoundingMode.DOWN);
        }else{
            availAmount = maxAmount.setScale(0,RoundingMode.DOWN);
        }

        capitalVO.setCustomerAvailIntegral(billVO.getAvailAmount());
        capitalVO.setIntegralRuleDescription(storeVO.getStorePointManagementConfig().getPointsRuleDescription());
        capitalVO.setFcPlatformAccountId(billVO.getFcPlatformAccountId());
        capitalVO.setFcPlatformAccountCode(billVO.getFcPlatformAccountCode());
        capitalVO.setFcPlatformAccountName(billVO.getFcPlatformAccountName());
        capitalVO.setBillNo(billVO.getBillNo());
        capitalVO.setPayWayDesc(billVO.getPayWayDesc());
        // The points to spend are recomputed from the truncated amount, so 60 at rate 10 gives 600
        // points, not all 1000 available.
        capitalVO.setAvailIntegral(BigDecimalUtil.multiply(availAmount,exchangeRate));
        capitalVO.setAvailAmount(availAmount);
        capitalVO.setExchangeRate(exchangeRate);
        capitalVO.setUseRatio(useRatio);
        return capitalVO;
    }
}
