package com.valsalin.oc.service.business;

import com.valsalin.cus.vo.CustomerAddressVO;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.api.model.vo.OrderInfoAddressVO;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.business.order.OrderInfoItemsDetailsBiz;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.util.StringUtil;
import java.util.List;
import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@RequiredArgsConstructor
public class OrderInfoBiz {



    private final OrderInfoServiceImpl orderInfoService;

    /**
     *  适配器
     */
    private final CusAdapter cusAdapter;

    private final MdmAdapter mdmAdapter;

    private final OrgAdapter orgAdapter;



    /**
     *  业务层
     */
    private final OrderInfoItemsBiz orderInfoItemsBiz;

    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    private final OrderInfoItemsDetailsBiz orderInfoItemsDetailsBiz;


    /**
     * Builds an order address snapshot from the customer's saved address. It throws
     * IllegalArgumentException if the address is missing. A null phone or address throws
     * NullPointerException when the hash fields are built.
     */
    private OrderInfoAddress getOrderInfoAddress(Long addressId) {
        CustomerAddressVO customerAddressInfo = selectCustomerAddressInfo(addressId);
        //原始数据
        OrderInfoAddress orderInfoAddress = new OrderInfoAddress();
        //id
        orderInfoAddress.setCusAddressInfoId(addressId);
        //地址Id
        orderInfoAddress.setCusAddressInfoId(customerAddressInfo.getId());
        //区县id
        orderInfoAddress.setCusReceiverAreaId((long) customerAddressInfo.getAreaId().intValue());
        //城市id
        orderInfoAddress.setCusReceiverCityId((long) customerAddressInfo.getCityId().intValue());
        // 省份id
        orderInfoAddress.setCusReceiverProvinceId((long) customerAddressInfo.getProvinceId().intValue());
        // 详细地址
        orderInfoAddress.setReceiverAddress(customerAddressInfo.getAddress());
        // 区县名称
        orderInfoAddress.setReceiverArea(customerAddressInfo.getArea());
        // 地市名称
        orderInfoAddress.setReceiverCity(customerAddressInfo.getCity());
        // 省份名称
        orderInfoAddress.setReceiverProvince(customerAddressInfo.getProvince());
        //收货人
        orderInfoAddress.setReceiverName(customerAddressInfo.getReceiverName());
        // 收件人电话
        orderInfoAddress.setReceiverPhone(customerAddressInfo.getReceiverPhone());
        //收货人手机号，hash
        orderInfoAddress.setReceiverHashPhone(StringUtil.bytesToHexString(orderInfoAddress.getReceiverPhone().getBytes()));
        //收货人地址（hash）
        orderInfoAddress.setHashReceiverAddress(StringUtil.bytesToHexString(orderInfoAddress.getReceiverAddress().getBytes()));
        //收货人电话，脱敏
        orderInfoAddress.setReceiverTomiPhone(StringUtil.desensitization(orderInfoAddress.getReceiverPhone()));
        // The hash fields hold the hex of the phone and address bytes in the platform default
        // charset. The same text on a JVM with another default charset gives a different value.
        return orderInfoAddress;
    }

    /**
     * 查询客户地址信息
     */
    private CustomerAddressVO selectCustomerAddressInfo(Long addressId) {
        CustomerAddressVO customerAddressInfo = cusAdapter.selectCustomerAddressInfo(addressId);
        // Spring's Assert throws IllegalArgumentException with this message, so callers never
        // receive null.
        Assert.isTrue(null != customerAddressInfo, "客户地址不存在！");
        return customerAddressInfo;
    }


    private CompanyVO selectMdmCompanyInfo(Long companyId) {
        CompanyVO companyInfo = mdmAdapter.selectMdmCompanyInfo(companyId);
        // A missing company becomes IllegalArgumentException, so callers can use the result
        // without a null check.
        Assert.isTrue(null != companyInfo, "公司不存在！");
        return companyInfo;
    }

    private SalesmanDetailVO selectOrgUser(Long userId) {
        // Only the id is set on the query DTO; the lookup is by salesman id alone.
        SalesmanDetailDTO dto = new SalesmanDetailDTO();
        dto.setId(userId);
        SalesmanDetailVO orgUser =  orgAdapter.selectOrgUser(dto);
        // A missing salesman becomes IllegalArgumentException rather than a null result.
        Assert.isTrue(null != orgUser, "业务员不存在！");
        return orgUser;
    }


    /**
     * 查询订单详情
     */
    public OrderInfoDetailsVO selectOrderInfoDetails(String tradeOrderNo) {
       OrderInfo orderInfo = orderInfoService.getOrderInfo(tradeOrderNo);
       if(orderInfo!=null) {
           OrderInfoDetailsVO orderInfoDetailsVO = new OrderInfoDetailsVO();
           Assert.isTrue(null != orderInfo,OrderResultEnum.ORDER_DATA_IS_NULL.getMsg());
           // Unboxing the id throws NullPointerException if a stored order has no id.
           long orderInfoId = orderInfo.getId();


           //从订单信息中获取信息
           OrderInfoVO orderInfoVO = getOrderInfoVODetails(orderInfoId, orderInfo);

           // 从订单地址获取信息
           OrderInfoAddressVO orderInfoAddressVO = getOrderInfoAddressVO(orderInfoId);

           //列表
           boolean isPcShow = false;
           // Both flags are false here. The same isPc value goes to the item, manual gift and auto
           // gift queries so they all build views in the same mode.
           boolean isPc = false;

           List<OrderInfoItemsVO> orderInfoItemsVOS = orderInfoItemsBiz.getItemsListForOrderDetails(orderInfoVO, isPcShow, isPc);

           //手工赠品信息
           // 手工赠品明细查询
           List<OrderInfoItemsGift> orderInfoItemsGiftList = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByOrderId(orderInfoVO.getId());
           // The manual gift rows are loaded once and reused by the auto gift query below. That
           // query receives them alongside the order.
           List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOS = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftVO(orderInfoItemsGiftList, orderInfoVO, isPc);

           // 自动赠品明细查询 接口
           List<OrderInfoItemsGiftVO> orderInfoItemsAutoGiftVOS = orderInfoItemsGiftBiz.selectOrderInfoItemsAutoGiftVO(orderInfo, orderInfoItemsGiftList, isPc);

           // Detail rows are loaded by order id and matched to the item and manual gift views
           // built above. This step must therefore come after those lists exist.
           List<OrderInfoItemsDetails> orderInfoItemsDetailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfoId);
           // The return value is not used, so the lists passed in are the ones placed into the
           // result.
           orderInfoItemsDetailsBiz.selectOrderInfoItemsDetailsForOrderDetails(orderInfoItemsVOS, orderInfoItemsGiftVOS, orderInfoItemsDetailsList);

           // Items, manual gifts, auto gifts and the address are all set on one response object.
           orderInfoDetailsVO.setOrderInfoVO(orderInfoVO);
           orderInfoDetailsVO.setOrderInfoItemsVOS(orderInfoItemsVOS);
           orderInfoDetailsVO.setOrderInfoItemsGiftVOS(orderInfoItemsGiftVOS);
           orderInfoDetailsVO.setOrderInfoItemsAutoGiftVOS(orderInfoItemsAutoGiftVOS);
           orderInfoDetailsVO.setOrderInfoAddressVO(orderInfoAddressVO);
           return orderInfoDetailsVO;
       }
       return null;
    }


}
