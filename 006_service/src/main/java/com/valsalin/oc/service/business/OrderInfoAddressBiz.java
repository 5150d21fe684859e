/*
 * Works with order receiver addresses. The lookup methods pass straight to the address repository.
 * Two batch methods load every stored row and rewrite derived phone and address fields.
 * repetitionAddress builds warning texts when an order's address hash or phone matches other
 * customers' records. updateCustomerAddress sends the selected addresses to the customer side
 * through CusAdapter.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.excel.util.StringUtils;
import com.valsalin.cus.model.dto.customer.AddressProcessDTO;
import com.valsalin.cus.model.dto.customer.ProcessAddressDataDTO;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.info.RepetitionAddressDTO;
import com.valsalin.oc.model.dto.order.info.UpdateCustomerAddress;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 订单地址信息Service
 */
@Service
public class OrderInfoAddressBiz {
    private static final Logger log = LoggerFactory.getLogger(OrderInfoAddressBiz.class);

    @Autowired
    private OrderInfoAddressServiceImpl orderInfoAddressService;

    @Autowired
    private CusAdapter cusAdapter;

    /**
     * 查询订单地址信息
     *
     * @param orderId
     * @return
     */
    public OrderInfoAddress selectOrderInfoAddressByOrderId(Long orderId) {
        return orderInfoAddressService.selectOrderInfoAddressByOrderId(orderId);
    }

    /**
     * 根据订单IDs批量获取订单地址
     *
     * @return
     */
    public List<OrderInfoAddress> selectOrderInfoAddressByOrderIds(List<Long> orderIds) {
        return orderInfoAddressService.selectOrderInfoAddressByOrderIds(orderIds);
    }

    /**
     * 根据条件获取订单地址
     *
     * @return
     */
    public List<OrderInfoAddress> selectByQueryOrderInfoDTO(QueryOrderInfoDTO dto) {
        return orderInfoAddressService.selectByQueryOrderInfoDTO(dto);
    }

    public void updatePhone(){
        // Loads the whole table. Every row, changed or not, is later passed to updateBatchById.
        List<OrderInfoAddress> list = orderInfoAddressService.list();

        if (CollUtil.isNotEmpty(list)){
            list.stream().forEach(orderInfoAddress -> {
                // Length above 12 is taken as an already encrypted phone; a null phone is left as
                // it is.
                if(orderInfoAddress.getReceiverPhone()!=null && orderInfoAddress.getReceiverPhone().length()>12){
                    // The hash field is built from the bytes of the decrypted phone, while the
                    // tomi phone is computed from the stored, still encrypted value.
                    String phone = StringUtil.decrypt(orderInfoAddress.getReceiverPhone());
                    orderInfoAddress.setReceiverHashPhone(StringUtil.bytesToHexString(phone.getBytes()));
                    orderInfoAddress.setReceiverTomiPhone(StringUtil.phoneEncrypt(orderInfoAddress.getReceiverPhone()));
                }
            });
        }
        // Runs even when the list is empty or no row met the length condition.
        orderInfoAddressService.updateBatchById(list);
    }

    public void updateAddress() {
        List<OrderInfoAddress> list = orderInfoAddressService.list();
        List<OrderInfoAddress> updateList = new ArrayList<OrderInfoAddress>();
        if (CollUtil.isNotEmpty(list)) {
            list.stream().forEach(orderInfoAddress -> {
                // This new object carries only the row id plus the fields set below, so the other
                // columns are not copied into the update.
                OrderInfoAddress address = new OrderInfoAddress();
                address.setId(orderInfoAddress.getId());
                // Becomes true when either the phone branch or the address branch fills a field.
                // Rows with nothing to change are never added to updateList.
                boolean isUpdate = false;
                if (StringUtils.isNotBlank(orderInfoAddress.getReceiverPhone())) {
                    if (orderInfoAddress.getReceiverPhone().length() > 12) {
                        // The phone hash is recomputed only when one already exists, using the
                        // decrypted phone.
                        if (StringUtils.isNotBlank(orderInfoAddress.getReceiverHashPhone())) {
                            isUpdate = true;
                            // This uses phoneDecrypt, where updatePhone uses decrypt. The result's
                            // bytes go through bytesToHexString.
                            address.setReceiverHashPhone(StringUtil.bytesToHexString(StringUtil.phoneDecrypt(orderInfoAddress.getReceiverPhone()).getBytes()));
                            address.setReceiverTomiPhone(StringUtil.phoneEncrypt(orderInfoAddress.getReceiverPhone()));
                        }
                    }
                }

                if (StringUtils.isNotBlank(orderInfoAddress.getReceiverAddress())) {
                    // The address hash is filled only when it is blank, so existing hashes are
                    // kept. For example, a row with an address and a blank hash is updated even if
                    // the phone branch was skipped.
                    if (StringUtils.isBlank(orderInfoAddress.getHashReceiverAddress())) {
                        isUpdate=true;
                        address.setHashReceiverAddress(StringUtil.bytesToHexString(orderInfoAddress.getReceiverAddress().getBytes()));
                    }
                }
                if (isUpdate)
                    updateList.add(address);
            });
        }

        orderInfoAddressService.updateBatchById(updateList);
    }


    /**
     * 根据条件获取订单地址
     *
     * @return
     */
    private List<OrderInfoAddressDTO> selectAddressByParam(OrderInfoQueryDTO queryDTO) {
        return orderInfoAddressService.selectAddressByParam(queryDTO);
    }


    /**
     * 客户地址手机号码重复校验
     *
     * @param orderInfo
     * @return
     */
    public RepetitionAddressDTO repetitionAddress(OrderInfo orderInfo) {
        RepetitionAddressDTO addressDTO = new RepetitionAddressDTO();
        // The address hash and phone of this row drive the two searches below. The row's address
        // and phone are also copied into the result.
        OrderInfoAddress address = orderInfoAddressService.selectOrderInfoAddressByOrderId(orderInfo.getId());

        addressDTO.setReceiverAddress(address.getReceiverAddress());
        addressDTO.setReceiverPhone(address.getReceiverPhone());
        //地址
        OrderInfoQueryDTO addressQueryDTO = new OrderInfoQueryDTO();
        addressQueryDTO.setCusCustomerId(orderInfo.getCusCustomerId());
        addressQueryDTO.setMdmDeptId(orderInfo.getMdmDeptId());
        // Passing the order's own id lets the repository query distinguish this order from the
        // matches. Customer and department ids are set the same way in both queries.
        addressQueryDTO.setOrderInfoId(orderInfo.getId());
        addressQueryDTO.setHashReceiverAddress(address.getHashReceiverAddress());
        // The first query matches on the address hash, not the plain address text.
        List<OrderInfoAddressDTO> addresslist = selectAddressByParam(addressQueryDTO);
        //手机号
        OrderInfoQueryDTO queryDTO = new OrderInfoQueryDTO();
        queryDTO.setCusCustomerId(orderInfo.getCusCustomerId());
        queryDTO.setMdmDeptId(orderInfo.getMdmDeptId());
        queryDTO.setOrderInfoId(orderInfo.getId());
        queryDTO.setReceiverPhone(address.getReceiverPhone());
        List<OrderInfoAddressDTO> phonelist = selectAddressByParam(queryDTO);
        //拼接客户信息
        if (CollUtil.isNotEmpty(addresslist)) {
            String addressDesc = "该地址存在于事业部其他客户中：";
            for (OrderInfoAddressDTO infoAddressDTO : addresslist) {
                // Each match adds "name(code)、", so the text always ends with one trailing
                // separator.
                addressDesc = addressDesc + infoAddressDTO.getCusCustomerName() + "(" + infoAddressDTO.getCusCustomerCode() + ")、";
            }
            // Removes the final "、". For example, two matches A(C1) and B(C2) give prefix +
            // "A(C1)、B(C2)". The description stays unset when there is no match.
            addressDTO.setAddressDesc(addressDesc.substring(0, addressDesc.length() - 1));
        }
        // Built the same way as the address text, with its own prefix and trailing separator
        // removed.
        if (CollUtil.isNotEmpty(phonelist)) {
            String phoneDesc = "该手机存在于事业部其他客户中：";
            for (OrderInfoAddressDTO infoAddressDTO : phonelist) {
                phoneDesc = phoneDesc + infoAddressDTO.getCusCustomerName() + "(" + infoAddressDTO.getCusCustomerCode() + ")、";
            }
            addressDTO.setPhoneDesc(phoneDesc.substring(0, phoneDesc.length() - 1));
        }
        return addressDTO;
    }

    /**
     * 同步订单收货地址客户地址
     *
     * @param dto
     */
    public void updateCustomerAddress(QueryOrderInfoDTO dto) {

        // getMdmDeptId is a collection. It must be non-empty because its first element is read
        // below as the department.
        Assert.isTrue(CollUtil.isNotEmpty(dto.getMdmDeptId()), "事业部不能为空");
        List<UpdateCustomerAddress> updateCustomerAddressList = orderInfoAddressService.selectAddressForCustomer(dto);
        List<AddressProcessDTO> list;
        // With no rows, an empty list is still sent, so the customer side is called on every
        // invocation.
        if (CollUtil.isNotEmpty(updateCustomerAddressList))
            list = BeanConvertUtil.convertList(updateCustomerAddressList, AddressProcessDTO.class);
        else
            list = Collections.emptyList();

        //调用客户后台接口，同步订单收货地址到客户后台
        ProcessAddressDataDTO dataDTO = new ProcessAddressDataDTO();
        dataDTO.setAddressProcessDTOS(list);
        // isConfirmSave is passed through unchanged from the caller's DTO.
        dataDTO.setIsConfirmSave(dto.getIsConfirmSave());
        // Only the first department id is sent, even when dto lists several.
        dataDTO.setMdmDepartmentId(dto.getMdmDeptId().get(0));
        cusAdapter.processOrderAddressToCusAddress(dataDTO);
    }
}
