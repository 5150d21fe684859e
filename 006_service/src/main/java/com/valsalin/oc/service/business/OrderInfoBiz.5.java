package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyPlatformVO;
import com.valsalin.mdm.api.model.vo.platform.MdmPlatformVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.MdmPlatformDTO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsQueryDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.ActForOneselfPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.goods.OrderInfoGoodsDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.business.order.OrderInfoGoodsHandlerBiz;
import com.valsalin.oc.service.business.order.OrderInfoSettlePriceBiz;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@RequiredArgsConstructor
public class OrderInfoBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoBiz.class);

    private final OrderInfoServiceImpl orderInfoService;

    private final CusAdapter cusAdapter;

    private final MdmAdapter mdmAdapter;

    private final OrgAdapter orgAdapter;

    private final GateWayWebAuthService gateWayWebAuthService;

    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    private final OrderInfoItemsServiceImpl orderInfoItemsService;

    private final PsStoreAdapter psStoreAdapter;

    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    private final OrderInfoGoodsHandlerBiz goodsHandlerBiz;

    private final OrderInfoSettlePriceBiz settlePriceBiz;

    private final OrderInfoGeneralBiz generalBiz;

    /**
     * 物流公司赋值
     *
     * @param orderInfo
     * @param mdmLogisticsCompanyId
     */
    private void handlerLogisticsCompany(OrderInfo orderInfo, Long mdmLogisticsCompanyId) {
        LogisticsCompanyPlatformVO logisticsCompanyVO = null;
        if (ObjectUtil.isNotNull(mdmLogisticsCompanyId)) {
            LogisticsQueryDTO logisticsQueryDTO = new LogisticsQueryDTO();
            logisticsQueryDTO.setLogisticsCompanyId(mdmLogisticsCompanyId);
            // Unlike the other handlers, this result is not asserted non-null, so an unknown id
            // fails on the next line rather than with a message.
            logisticsCompanyVO = this.mdmAdapter.queryLogisticsCompanyPlatformById(logisticsQueryDTO);
            orderInfo.setMdmLogisticsCompanyId(logisticsCompanyVO.getLogisticsCompanyId());
            orderInfo.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());
            orderInfo.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
            //物流主体
            orderInfo.setMdmLogisticsCompanyTypeId(logisticsCompanyVO.getLogisticsCompanyTypeId());
            orderInfo.setMdmLogisticsCompanyTypeName(logisticsCompanyVO.getLogisticsCompanyTypeName());
            orderInfo.setMdmLogisticsCompanyTypeCode(logisticsCompanyVO.getLogisticsCompanyTypeCode());
            orderInfo.setMdmLogisticsPlatformId(logisticsCompanyVO.getMdmPlatformId());
            orderInfo.setMdmLogisticsPlatformName(logisticsCompanyVO.getMdmPlatformName());
        }
    }

    /**
     * 所属公司赋值
     *
     * @param orderInfo
     * @param mdmBelongCompanyId
     */
    private void handlerCompany(OrderInfo orderInfo, Long mdmBelongCompanyId) {
        if (ObjectUtil.isNotNull(mdmBelongCompanyId)) {
            CompanyVO mdmCompanyInfo = this.mdmAdapter.selectMdmCompanyInfo(mdmBelongCompanyId);
            Assert.isTrue(null != mdmCompanyInfo, "所属公司不存在！");
            orderInfo.setMdmBelongCompanyId(mdmCompanyInfo.getId());
            orderInfo.setMdmBelongCompany(mdmCompanyInfo.getCompanyName());
        }
    }

    /**
     * 业务员赋值
     *
     * @param orderInfo
     * @param orgSalesmanId
     */
    private void handlerOrgSalesman(OrderInfo orderInfo, Long orgSalesmanId) {
        if (ObjectUtil.isNotNull(orgSalesmanId)) {
            SalesmanDetailDTO dto = new SalesmanDetailDTO();
            dto.setId(orgSalesmanId);
            SalesmanDetailVO orgUser = this.orgAdapter.selectOrgUser(dto);
            Assert.isTrue(null != orgUser, "业务员不存在！");
            orderInfo.setOrgSalesmanId(orgUser.getId());
            orderInfo.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
            orderInfo.setOrgSalesmanName(orgUser.getName());
            orderInfo.setOrgSalesmanDeptId(orgUser.getDeptId());
            orderInfo.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
            orderInfo.setOrgSalesmanDeptName(orgUser.getDeptName());
            orderInfo.setOrgSalesmanCauseDeptId(orgUser.getCauseDeptId());
            orderInfo.setOrgSalesmanCauseDeptName(orgUser.getCauseDeptName());
            orderInfo.setOrgSalesmanCauseDeptThirdCode(orgUser.getThirdCauseDeptCode());
            // The push type is set to the salesman's third-party cause-department code, the same
            // value as the field above.
            orderInfo.setPushType(orgUser.getThirdCauseDeptCode());
        }
    }

    /**
     * 客户信息赋值
     *
     * @param orderInfo
     * @param customerInfo
     * @param cusCustomerId
     */
    private void handlerCustomerInfo(OrderInfo orderInfo, CustomerVO customerInfo, Long cusCustomerId) {
        // The config flag is read before the null check on cusCustomerId, so it is fetched even
        // when no customer is given. Only the literal "0" enforces certification; any other value,
        // including null, lets uncertified customers place orders.
        String value = this.mdmAdapter.selectMdmSystemConfig("IS_ALLOW_NO_CUSTOMER_CERTIFICATION_PLACE_ORDER");
        if (ObjectUtil.isNotNull(cusCustomerId)) {
            CustomerVO customerVO = generalBiz.queryCustomerById(cusCustomerId, orderInfo.getCurrencyType());
            Assert.isTrue(null != customerVO, "客户不存在！");
            // The role already on the order must match the stored customer role, ignoring case.
            // Null on both sides counts as a match, and a null on only one side throws.
            if (!StringUtils.equalsIgnoreCase(orderInfo.getCustomerRole(), customerVO.getCustomerRole())) {
                throw new IllegalArgumentException("客户角色不正确");
            }

            // The certification rule applies only to role "1" when the flag is "0". A certified
            // customer of that role must also have an actual submitter set, or the order is
            // rejected.
            if (StringUtils.equalsIgnoreCase("1", customerVO.getCustomerRole()) && StringUtils.equalsIgnoreCase("0", value)) {
                if (CollUtil.isEmpty(customerVO.getCusCertificationInfoList())) {
                    throw new IllegalArgumentException("客户未认证,请联系客户进行实名认证");
                } else  {
                    if (null == orderInfo.getActualSingleId()) {
                        throw new IllegalArgumentException("订单实际提交人不能为空");
                    }
                }
            }
            // This overwrites the order's role with the stored value, which differs from the
            // checked value only in letter case.
            orderInfo.setCustomerRole(customerVO.getCustomerRole());
            orderInfo.setCustomerOrderMethod(customerVO.getOrderMethod());
            orderInfo.setCusCustomerId(customerVO.getId());
            orderInfo.setCusCustomerCode(customerVO.getCustomerCode());
            orderInfo.setCusCustomerName(customerVO.getCustomerName());
            orderInfo.setCusCustomerType(customerVO.getCustomerType());
            orderInfo.setCusMobile(customerVO.getCustomerAccountPhone());
            orderInfo.setCusCustomerCategory(customerVO.getCustomerCategory());
            orderInfo.setMdmDeptId(customerVO.getMdmDepartmentId());
            orderInfo.setMdmDeptName(customerVO.getMdmDepartmentName());
            // 若订单备注(shipping_remark)为空时，显示客户档案中的默认发货说明 remark
            if (StringUtils.isEmpty(orderInfo.getShippingRemark())) {
                orderInfo.setShippingRemark(customerVO.getDefaultDeliverRemark());
            }
            // This copies the loaded customer into the caller's object, so the caller must pass a
            // non-null instance, and it sees the data only when cusCustomerId is non-null.
            BeanUtil.copyProperties(customerVO, customerInfo);
        }
    }

    /**
     * 平台信息
     *
     * @param orderInfo
     * @param sourcePlatformId
     */
    private void handlerPlatform(OrderInfo orderInfo, Long sourcePlatformId) {
        if (ObjectUtil.isNotNull(sourcePlatformId)) {
            MdmPlatformDTO dto = new MdmPlatformDTO();
            dto.setId(sourcePlatformId);
            MdmPlatformVO mdmPlatformVO = this.mdmAdapter.selectMdmPlatformVO(dto);
            Assert.isTrue(null != mdmPlatformVO, "来源平台不存在！");
            orderInfo.setSourcePlatformId(mdmPlatformVO.getId());
            orderInfo.setSourcePlatformNo(mdmPlatformVO.getCode());
            orderInfo.setSourcePlatformName(mdmPlatformVO.getName());
        }
    }

    /**
     * 更新结算价
     */
    public void updateSettlePrice(QueryOrderInfoDTO dto) {

        List<OrderInfo> orderInfoList = this.orderInfoService.selectImportData(dto);

        List<OrderInfoItems> itemsList = new ArrayList<>();
        List<OrderInfoItemsGift> giftList = new ArrayList<>();
        List<OrderInfoItemsDetails> detailsList = new ArrayList<>();

        if (CollUtil.isNotEmpty(orderInfoList)) {
            List<Long> orderInfoIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            // Orders with no detail rows are skipped entirely, so their items and gifts are
            // neither recomputed nor included in the update.
            orderInfoIds.forEach(orderInfoId -> {
                List<OrderInfoItemsDetails> details = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfoId);
                if(CollUtil.isEmpty(details)){
                    return;
                }
                // Only gifts returned by the "NoZeroGift" query are repriced. The other gift rows
                // of the order are left untouched.
                List<OrderInfoItemsGift> gifts = this.orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfoId);
                List<OrderInfoItems> items = this.orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);

                // This mutates the three lists in place. The same objects are then collected for
                // one batch update, so the call must come before the addAll calls.
                this.settlePriceBiz.getSettlePrice(items, gifts, details);

                itemsList.addAll(items);
                giftList.addAll(gifts);
                detailsList.addAll(details);
            });
        }

        // This is always called, even with three empty lists when no orders or details are found.
        this.orderInfoService.updateSettlePrice(itemsList, giftList, detailsList);
    }

    /**
     * 小程序下单(用于内购下单)
     * @param dto
     * @param orderSubscribeList 订阅关联单集合
     */
    public String actForOneselfPlaceOrderInfo(ActForOneselfPlaceOrderDTO dto, List<OrderSubscribe> orderSubscribeList) {

        // The internal-purchase customer object of the current login user decides which store the
        // order uses.
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        JSONObject internalPurchaseCustomer = user.getInternalPurchaseCustomer();
        if (log.isDebugEnabled()) {
            log.debug("小程序下单用户信息{}", JSON.toJSONString(user));
        }
        // 查询内购客户信息
        CustomerVO customerInfo = this.cusAdapter.selectCustomerInfo(user.getCustomerId());
        Assert.isTrue(null != customerInfo, "客户数据不存在");
        // 最新的地址信息
        OrderInfoAddress orderInfoAddress = this.getOrderInfoAddress(dto.getAddressId());

        List<OrderInfoItemsDetails> orderInfoItemsDetailsList = new ArrayList<>();

        Long psStoreId;
        // A non-empty internal-purchase object must carry a non-empty storeIdList. Only the first
        // store id is used. If the object is null, size() throws, because only emptiness selects
        // the configured default.
        if (internalPurchaseCustomer.size() != 0) {
            if(log.isDebugEnabled()) {
                log.debug("小程序下单用户店铺相关信息{}", JSON.toJSONString(internalPurchaseCustomer));
            }
            List<Long> storeIdList = JSONArray.parseArray(JSONObject.toJSONString(internalPurchaseCustomer.get("storeIdList")), Long.class);
            // The double negation means this throws when the list is null or empty.
            if (!CollUtil.isNotEmpty(storeIdList)) {
                throw new IllegalArgumentException("获取用户店铺信息失败");
            }
            psStoreId = storeIdList.get(0);
        } else {
            // 内购单 没有内购客户 就走默认的系统配置的店铺
            String psStoreID = this.mdmAdapter.selectMdmSystemConfig("PS_STORE_ID");
            // The configured store id must be numeric. A missing or non-numeric value makes
            // Long.valueOf throw.
            psStoreId = Long.valueOf(psStoreID);
        }
        // 商品行的商品数据，礼品数据 获取 商品信息
        OrderInfoGoodsDTO goodsDTOS = this.goodsHandlerBiz.getOrderInfoItems(null, dto.getOrderInfoItems(), 2, customerInfo.getId(), orderInfoItemsDetailsList, psStoreId, false, false);

        List<OrderInfoItems> orderInfoItems = BeanConvertUtil.convertList(goodsDTOS.getItemsDTOS(), OrderInfoItems.class);
        if (CollUtil.isNotEmpty(goodsDTOS.getInfoItemsDetailsDTOS())) {
            orderInfoItemsDetailsList.addAll(BeanConvertUtil.convertList(goodsDTOS.getInfoItemsDetailsDTOS(), OrderInfoItemsDetails.class));
        }

        // 业务员信息 业务员、业务团队、体系、负责人、团队负责人
        CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
        customerQueryInfoDTO.setCusCustomerId(user.getCustomerId());
        List<CustomerSalesmanVO> customerManageInfoList = this.cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);

        // 店铺信息
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = this.psStoreAdapter.selectStore(storeDTO);
        Assert.isTrue(null != storeVO, "店铺不存在！");
        // 客户备注赋值
        String customerRemark = StringUtils.isEmpty(dto.getCustomerRemark()) ? "" : dto.getCustomerRemark();
        // The order is built and split from the collected items, salesman data, address, store and
        // subscriptions, and the resulting string is returned to the caller.
        return this.splitOrderInfo(orderInfoItems, customerManageInfoList, orderInfoAddress, customerInfo, orderSubscribeList, orderInfoItemsDetailsList, storeVO, customerRemark, user);
    }
}
