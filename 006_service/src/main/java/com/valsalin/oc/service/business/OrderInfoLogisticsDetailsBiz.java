/*
 * Reads an order's shipment detail lines and SKU shipped quantities through the details
 * repository, and records receipt confirmations. The confirmation method picks one of three paths
 * from the DTO's confirm type. Type "1" writes confirmed and difference quantities on each listed
 * detail and sets the parent logistics record's status to "2". Type "2" sets one logistics
 * record's status to "1" without touching any details. A null type with a detail list writes the
 * quantities only, and every other combination writes nothing.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.oc.api.model.vo.order.SkuShipQtyVO;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.impl.OrderInfoLogisticsDetailsServiceImpl;
import com.valsalin.oc.model.dto.order.info.LogisticsReceiptDetailsDTO;
import com.valsalin.oc.model.dto.order.info.OCAddressOrInvoiceUpdateDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsDetailsDTO;
import com.valsalin.oc.model.dto.order.logistics.SkuShipQtyDTO;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.framework.util.BeanConvertUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <p>
 * 订单物流明细 服务类
 * </p>
 *
 */
@Slf4j
@Service
public class OrderInfoLogisticsDetailsBiz {

    @Autowired
    private OrderInfoLogisticsDetailsServiceImpl orderInfoLogisticsDetailsService;
    @Autowired
    private OrderInfoLogisticsService orderInfoLogisticsService;

    // 根据物流id查物流明细
    public List<OrderInfoLogisticsDetailsDTO> getOrderInfoLogisticsDetailsDTO(Long orderInfoId, Long logisticsId) {
        return orderInfoLogisticsDetailsService.getOrderInfoLogisticsDetailsDTO(orderInfoId, logisticsId);
    }

    // 根据订单id和物流id查商品物流明细
    public List<OrderInfoLogisticsDetailsDTO> getItemsLogisticsDetailsDTO(Long orderInfoId, Long logisticsId) {
        return orderInfoLogisticsDetailsService.getItemsLogisticsDetailsDTO(orderInfoId, logisticsId);
    }

    // 查询sku发货数量
    public List<SkuShipQtyVO> getSkuShipQty(SkuShipQtyDTO skuShipQtyDTO) {
        List<SkuShipQtyDTO> list = orderInfoLogisticsDetailsService.getSkuShipQty(skuShipQtyDTO);
        // The repository returns DTOs, which are converted to the API's view type here.
        return BeanConvertUtil.convertList(list, SkuShipQtyVO.class);
    }

    /**
     * 确认收货数量、触发方式
     *
     * @param dto
     */
    public void saveConfirmReceiptQty(OCAddressOrInvoiceUpdateDTO dto) {

        //按箱子确认收货
        if (StringUtils.isNotEmpty(dto.getConfirmReceiptType()) &&
                StringUtils.equalsIgnoreCase("1", dto.getConfirmReceiptType()) &&
                CollUtil.isNotEmpty(dto.getReceiptDetailsDTOList())) {
            // Each listed detail is loaded and checked before anything is written, so one missing
            // id aborts the whole confirmation with no partial update.
            List<OrderInfoLogisticsDetails> detailsList = new ArrayList<>();
            for (LogisticsReceiptDetailsDTO detailsDTO : dto.getReceiptDetailsDTOList()) {
                OrderInfoLogisticsDetails orderInfoLogisticsDetails = orderInfoLogisticsDetailsService.getById(detailsDTO.getLogisticsDetailsId());
                Assert.isTrue(ObjectUtil.isNotNull(orderInfoLogisticsDetails), "物流明细数据不存在");
                //设置数量
                orderInfoLogisticsDetails.setConfirmReceiptQty(detailsDTO.getConfirmReceiptQty());
                // The difference is the shipped quantity minus the confirmed quantity; for
                // example, 10 shipped and 8 confirmed gives 2, and confirming more than was
                // shipped gives a negative value.
                orderInfoLogisticsDetails.setConfirmDifferenceQty(orderInfoLogisticsDetails.getSkuQty() - detailsDTO.getConfirmReceiptQty());
                detailsList.add(orderInfoLogisticsDetails);
            }
            if (CollUtil.isNotEmpty(detailsList)) {
                //改变物流信息的状态
                OrderInfoLogistics orderInfoLogistics = orderInfoLogisticsService.getById(detailsList.get(0).getOcOrderInfoLogisticsId());
                orderInfoLogistics.setConfirmStatus("2");
                orderInfoLogisticsService.updateById(orderInfoLogistics);
            }
            orderInfoLogisticsDetailsService.updateBatchById(detailsList);
        }
        //按物流确认收货
        else if (StringUtils.isNotEmpty(dto.getConfirmReceiptType()) &&
                StringUtils.equalsIgnoreCase("2", dto.getConfirmReceiptType()) &&
                ObjectUtil.isNotNull(dto.getLogisticsId())) {

            // Confirming by shipment needs a logistics id; a record that does not exist would fail
            // on setConfirmStatus because there is no null check here.
            OrderInfoLogistics orderInfoLogistics = orderInfoLogisticsService.getById(dto.getLogisticsId());
            orderInfoLogistics.setConfirmStatus("1");
            orderInfoLogisticsService.updateById(orderInfoLogistics);
        }
        //不勾选
        else if (null == dto.getConfirmReceiptType() && CollUtil.isNotEmpty(dto.getReceiptDetailsDTOList())) {
            List<OrderInfoLogisticsDetails> detailsList = new ArrayList<>();
            for (LogisticsReceiptDetailsDTO detailsDTO : dto.getReceiptDetailsDTOList()) {
                OrderInfoLogisticsDetails orderInfoLogisticsDetails = orderInfoLogisticsDetailsService.getById(detailsDTO.getLogisticsDetailsId());
                Assert.isTrue(ObjectUtil.isNotNull(orderInfoLogisticsDetails), "物流明细数据不存在");
                //设置数量
                orderInfoLogisticsDetails.setConfirmReceiptQty(detailsDTO.getConfirmReceiptQty());
                // The quantities are computed the same way as in the box path, but the logistics
                // record's status is left unchanged.
                orderInfoLogisticsDetails.setConfirmDifferenceQty(orderInfoLogisticsDetails.getSkuQty() - detailsDTO.getConfirmReceiptQty());
                detailsList.add(orderInfoLogisticsDetails);
            }
            orderInfoLogisticsDetailsService.updateBatchById(detailsList);
        }
    }
}
