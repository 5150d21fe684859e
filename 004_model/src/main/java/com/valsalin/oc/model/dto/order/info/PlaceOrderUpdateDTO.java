/*
 * Request body for updating a placed order, bundling the operation type, order info, address, gift
 * settings, freight and item lists; Bean Validation checks the required fields and cascades into
 * nested objects, and Lombok generates accessors.
 */
package com.valsalin.oc.model.dto.order.info;

import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsGiftDTO;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class PlaceOrderUpdateDTO {

    @NotNull(message = "订单操作类型不能为空")
    private Integer type;

    @Valid
    @NotNull(message = "订单基本信息不能为空")
    private OrderInfoUpdateDTO orderInfo;

    /**
     * Unconstrained, unlike the required address object below.
     */
    private Long addressId;

    @Valid
    @NotNull(message = "地址不能为空")
    private OrderInfoAddressDTO address;


    @NotNull(message = "是否开启特殊配赠不能为空")
    private Integer isSpecialGift;

    private String isOpenFormalGift;

    @NotNull(message = "运费金额不能为空")
    private BigDecimal logisticsMoney;



    @NotBlank(message = "是否编辑订单单价不能为空")
    private String isAmendUnitPrice;

    private String isSpecialGiftReason;

    private String isSpecialGiftReasonExplain;

    @Valid
    private List<OrderInfoItemsDTO> orderInfoItems;

    @Valid
    private List<OrderInfoItemsGiftDTO> orderInfoItemsGifts;
}
