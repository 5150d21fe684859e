/*
 * Validates manually placed orders before they are saved and fills the order entity from master
 * data along the way. It also offers standalone checks for other order flows. verifyParam runs a
 * fixed sequence of private checks against the incoming ArtificialPlaceOrderDTO and stops at the
 * first failure by throwing IllegalArgumentException, either directly or through Spring's
 * Assert.isTrue. While it runs, it copies looked-up values (warehouse, platform shop, supplier,
 * after-sales links, sender phone forms) into the OrderInfo entity and appends the resolved
 * logical stores to the caller's list. Most public checks return a message string, where an empty
 * string means the check passed, or record errors into caller-supplied lists; the blacklist and
 * appoint-warehouse checks stop the call instead. Thresholds and switches are read from system
 * config through MdmAdapter on every call, so the class holds no state of its own.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valsalin.cus.model.dto.customer.CusCustomerBlacklistQueryDTO;
import com.valsalin.cus.model.dto.customer.CustomerOrderConfigureDetailsDTO;
import com.valsalin.cus.vo.BlacklistCusToRuleVO;
import com.valsalin.cus.vo.BlacklistDetailVO;
import com.valsalin.cus.vo.BlacklistRuleToSkuVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.cus.vo.customer.CusCustomerOrderConfigurationDetailsVO;
import com.valsalin.cus.vo.customer.CusCustomerOrderConfigurationVO;
import com.valsalin.fc.model.dto.sales.FcSalesBillDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.platform.MdmPlatformShopVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierVO;
import com.valsalin.mdm.model.dto.supplier.SupplierDTO;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.ArtificialPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.OrderInfoDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsGiftDTO;
import com.valsalin.oc.model.dto.order.PlaceOrderBySelfDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.VerifyMoqOrderItemsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.cus.CustomerOrderConfigAdapter;
import com.valsalin.oc.service.adapter.fc.FcSalesBillAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.business.BatchErrorMsgBiz;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.PsSceneTypeVO;
import com.valsalin.ps.api.model.vo.PsSceneVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.scene.PsSceneQueryDTO;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Stateless service whose fields are only collaborators, injected through the Lombok-generated
 * all-args constructor; every result depends on the arguments and on what the adapters and
 * repositories return at call time.
 */
@Service
@AllArgsConstructor
@Slf4j
public class ArtificialPlaceOrderVerifyParamBiz {

    /**
     * Resolves physical warehouses and logical stores by id; verifyAppointWarehouse is its only
     * user here.
     */
    private final SgBasicAdapter sgBasicAdapter;
    /**
     * Reads system config values by key, and looks up platform shops and suppliers; most switches
     * and thresholds in this class come through it.
     */
    private final MdmAdapter mdmAdapter;
    /**
     * Loads the after-sales order that exchange and replenishment orders must reference.
     */
    private final SalesReturnServiceImpl salesReturnService;
    /**
     * Used both for the duplicate customer-order-code query and for loading the original order of
     * an after-sales order.
     */
    private final OrderInfoServiceImpl orderInfoService;
    /**
     * Supplies the received (go-down) entries of a sales return; the second argument selects goods
     * with 1 and gifts with 2.
     */
    private final SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryService;
    /**
     * Supplies returned goods lines, both plain rows and composition rows, for the
     * not-yet-received comparison.
     */
    private final SalesReturnGoodsServiceImpl salesReturnGoodsService;
    /**
     * Supplies returned gift lines, both plain rows and composition rows, for the not-yet-received
     * comparison.
     */
    private final SalesReturnGiftServiceImpl  salesReturnGiftService;

    /**
     * Formats and collects error messages, either appended into caller lists for batch flows or
     * chained into one string.
     */
    private final BatchErrorMsgBiz errorMsgBiz;

    /**
     * Looks up the product scene whose type list limits what admin staff may order for mall-only
     * customers.
     */
    private final PsAdapter psAdapter;

    /**
     * Returns the order-configuration rows that a customer fails for given SKUs or brands.
     */
    private final CustomerOrderConfigAdapter customerOrderConfigAdapter;

    /**
     * Returns blacklist rules for a customer, used by verifyBlackGoodsOrGift.
     */
    private final CusAdapter cusAdapter;

    /**
     * Asks the finance side whether an overdue customer may still place orders.
     */
    private final FcSalesBillAdapter fcSalesBillAdapter;

    /**
     * The order of the steps matters. verifyAppointWarehouse fills storeVOList and the warehouse
     * fields of orderInfo, and later flows compare against them.
     * verifyOrderTypeIsZeroLogisticsMoney rewrites the DTO's logistics money. For a received
     * exchange, verifyExchangeAndReplenishment overwrites item prices before verifyUnitPrice
     * checks them. dto.getOrderInfo() must be non-null, because the first step dereferences it
     * without a check. storeVOList must be mutable, and should be empty on entry.
     */
    public void verifyParam(ArtificialPlaceOrderDTO dto, OrderInfo orderInfo, List<SgStoreVO> storeVOList) {
        // Runs first, so a duplicate customer order code is reported before any other validation
        // or master-data lookup happens.
        this.verifyCustomerOrderCode(dto);

        // Duplicate SKU lines are rejected before any order-type rule looks at the item list.
        this.verifyDuplicateItems(dto);

        OrderInfoDTO orderInfoDTO = dto.getOrderInfo();
        // 指定发货仓
        this.verifyAppointWarehouse(orderInfoDTO, orderInfo, storeVOList);

        //校验发货方式为无痕发货，物流方式
        this.verifySkinShippingAndShippingMethod(orderInfoDTO);

        //市场推广明细必填
        this.verifyMarketing(dto, orderInfoDTO, orderInfo);
        //样品支持分类必填
        this.verifySampleCategory(orderInfoDTO);
        //样品支持订单平台店铺校验
        this.verifySampleCategoryPlatformShop(orderInfoDTO, orderInfo);
        //校验平台配置
        this.verifyDispatchBillSystemConfig(orderInfoDTO);
        //订单类型支持添加商品
        this.verifyOrderTypeIsAllowAddItems(orderInfoDTO, dto);
        //订单类型支持添加赠品
        this.verifyOrderTypeIsHaveGift(orderInfoDTO, dto);
        //订单类型支持物流费为0
        this.verifyOrderTypeIsZeroLogisticsMoney(orderInfoDTO, dto);
        //订单类型支持特殊配赠
        this.verifyOrderTypeIsSpecialGift(orderInfoDTO, dto);
        //补货单或换货单校验
        this.verifyExchangeAndReplenishment(dto, orderInfo, orderInfoDTO);
        //验证特殊配赠
        this.verifySpecialGift(dto, orderInfoDTO);
        //单价验证
        this.verifyUnitPrice(dto);
        //发件人信息
        this.verifySenderInfo(orderInfoDTO, orderInfo);
    }

    /**
     * Only runs when a customer order code is given. The query carries the code, the order's own
     * id, the customer id and the order type, and selectByCustomerOrderCode decides how they
     * narrow the match. Any returned order blocks placement.
     */
    private void verifyCustomerOrderCode(ArtificialPlaceOrderDTO dto) {
        if(StringUtils.isNotEmpty(dto.getOrderInfo().getCustomerOrderCode())){
            QueryOrderInfoDTO queryOrderInfoDTO=new QueryOrderInfoDTO();
            queryOrderInfoDTO.setCustomerOrderCode(dto.getOrderInfo().getCustomerOrderCode());
            queryOrderInfoDTO.setOrderInfoId(dto.getOrderInfo().getOrderInfoId());
            queryOrderInfoDTO.setCusCustomerId(dto.getOrderInfo().getCusCustomerId());
            List<OrderInfo> orderInfoList= orderInfoService.selectByCustomerOrderCode(queryOrderInfoDTO,dto.getOrderInfo().getOrderType());
            // Spring's Assert.isTrue throws IllegalArgumentException, the same type the other
            // checks throw, so callers see one failure type.
            Assert.isTrue(CollUtil.isEmpty(orderInfoList), "客户订单号重复，不允许下单");
        }
    }

    /**
     * 样品支持订单平台店铺校验
     *
     * @param orderInfoDTO
     */
    private void verifySampleCategoryPlatformShop(OrderInfoDTO orderInfoDTO, OrderInfo orderInfo) {
        // Acts only on SAMPLES_SUPPORT orders that name a platform shop; for other types, or when
        // the shop id is null, the shop fields on orderInfo are left as they are.
        if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfoDTO.getOrderType())
                && ObjectUtil.isNotNull(orderInfoDTO.getMdmPlatformShopId())) {
            MdmPlatformShopVO mdmPlatformShopVO = mdmAdapter.queryShopInfoById(orderInfoDTO.getMdmPlatformShopId());
            // The shop is asserted to exist before its fields are read. The id, name and code
            // written to the entity come from the master record, not from the DTO.
            Assert.isTrue(null != mdmPlatformShopVO, "平台店铺不存在");

            orderInfo.setMdmPlatformShopId(mdmPlatformShopVO.getId());
            orderInfo.setMdmPlatformShopName(mdmPlatformShopVO.getShopName());
            orderInfo.setMdmPlatformShopCode(mdmPlatformShopVO.getShopCode());
        }
    }

    //发件人信息
    private void verifySenderInfo(OrderInfoDTO orderInfoDTO, OrderInfo orderInfo) {
        // An empty sender phone skips everything, so the sender phone and mobile fields on
        // orderInfo keep whatever values they already had.
        if (StringUtils.isNotEmpty(orderInfoDTO.getSenderPhone())) {
            String senderPhone = orderInfoDTO.getSenderPhone();
            // 验证手机号
            if (!StringUtil.isMobileOrPhoneNumber(senderPhone)) {
                throw new IllegalArgumentException("发件人手机号格式错误");
            }
            orderInfo.setSenderPhone(senderPhone);

            // The hash form is built from the phone's bytes in the platform default charset,
            // because getBytes() is called without a charset. The masked form is derived from the
            // value just stored on the entity.
            orderInfo.setSenderHashPhone(StringUtil.bytesToHexString(senderPhone.getBytes()));
            orderInfo.setSenderTomiPhone(StringUtil.desensitization(orderInfo.getSenderPhone()));

            // The mobile fields mirror the three phone forms, so both sets always hold the same
            // plain, hashed and masked values after this block.
            orderInfo.setSenderMobile(orderInfo.getSenderPhone());
            orderInfo.setSenderHashMobile(orderInfo.getSenderHashPhone());
            orderInfo.setSenderTomiMobile(orderInfo.getSenderTomiPhone());
        }
    }

    /**
     * 校验商品的单价是否小于0
     * @param dto
     */
    private void verifyUnitPrice(ArtificialPlaceOrderDTO dto) {
        // A null or empty item list passes. Only prices strictly below zero fail, so 0 is accepted
        // and -0.01 is rejected.
        if (CollUtil.isNotEmpty(dto.getOrderInfoItems())) {
            dto.getOrderInfoItems().stream().forEach(item -> {
                // For a received exchange, these prices may already have been recomputed by
                // checkItemsConsistency, because that check runs earlier in verifyParam.
                if (BigDecimalUtils.lessThan(item.getUnitPrice(), BigDecimal.ZERO)) {
                    throw new IllegalArgumentException("订单商品单价不能小于0");
                }
            });
        }
    }

    private void verifySpecialGift(ArtificialPlaceOrderDTO dto, OrderInfoDTO orderInfoDTO) {
        // Applies only when the special-gift flag is exactly 1 and the order is a normal sale. A
        // null flag never matches, because Integer.valueOf(1).equals(null) is false.
        if (Integer.valueOf(1).equals(dto.getIsSpecialGift()) && OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfoDTO.getOrderType())) {
            // Both the reason and its explanation are required; an empty value in either one
            // rejects the order.
            if (StringUtils.isEmpty(dto.getIsSpecialGiftReason()) || StringUtils.isEmpty(dto.getIsSpecialGiftReasonExplain())) {
                throw new IllegalArgumentException("特殊配赠时,配置原因或配赠原因说明不能为空");
            }
        }
    }

    /**
     * 补货单或换货单校验
     *
     * @param dto
     * @param orderInfo
     * @param orderInfoDTO
     */
    private void verifyExchangeAndReplenishment(ArtificialPlaceOrderDTO dto, OrderInfo orderInfo, OrderInfoDTO orderInfoDTO) {

        // Only exchange and replenishment orders are checked here; every other order type leaves
        // this method without any lookup.
        if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfoDTO.getOrderType()) || OrderEnum.OrderInfoType.REPLENISHMENT.getValue().equals(orderInfoDTO.getOrderType())) {
            // A missing after-sales id is rejected before the repository is queried, so getById
            // never receives null.
            if(ObjectUtil.isNull(orderInfoDTO.getAfterSalesOrderId())){
                throw new IllegalArgumentException("关联售后单不能为空");
            }

            SalesReturn salesReturn = salesReturnService.getById(orderInfoDTO.getAfterSalesOrderId());
            Assert.isTrue(null != salesReturn, "售后单不存在");
            // Status 6 is refused with the message that the after-sales order is cancelled; all
            // other statuses go on.
            Assert.isTrue(!Integer.valueOf(6).equals(salesReturn.getStatus()), "售后单已取消,无法下单!");

            // The original order is found through the sales return's order id. checkOrderInfo
            // asserts that it exists before comparing customer, company and store.
            OrderInfo oldOrderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
            //客户，公司,店铺需要填写一致
            checkOrderInfo(oldOrderInfo, orderInfo);
            //  已入库校验商品
            if (Integer.valueOf(5).equals(salesReturn.getStatus()) && OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())) {
                this.checkItemsConsistency(salesReturn, dto);
                this.checkGiftsConsistency(salesReturn,dto);
            } else {
                //未入库校验商品
                this.checkItemsConsistencyForNonExchangeGoods(salesReturn, dto);
                //未入库校验赠品
                this.checkGiftsConsistencyForNonExchangeGoods(salesReturn, dto);
            }

            //添加售后单相关信息
            this.setOrderInfoRelatedToSalesReturn(orderInfo, salesReturn);
        }
    }

    /**
     * 未入库校验赠品
     * @param salesReturn
     * @param dto
     */
    private void checkGiftsConsistencyForNonExchangeGoods(SalesReturn salesReturn, ArtificialPlaceOrderDTO dto) {
        // Plain gift rows and composition gift rows are pooled into one list, so both kinds must
        // be matched by the order's gifts.
        List<SalesReturnGiftDTO> salesReturnGiftList=new ArrayList<>();
        salesReturnGiftList.addAll(salesReturnGiftService.selectBySalesReturnId(salesReturn.getId()));
        salesReturnGiftList.addAll(salesReturnGiftService.selectCompositionBySalesReturnId(salesReturn.getId()));

        // Because && binds tighter than ||, the two halves read as "return has gifts but the order
        // has none" or "return has none but the order has some". When both sides are empty, the
        // check passes.
        if (CollUtil.isNotEmpty(salesReturnGiftList) && CollUtil.isEmpty(dto.getOrderInfoItemsGifts()) ||
                (CollUtil.isEmpty(salesReturnGiftList) && CollUtil.isNotEmpty(dto.getOrderInfoItemsGifts()))) {
            throw new IllegalArgumentException("订单赠品或赠品数量与售后单不一致,请重新下单");
        }
        if (CollUtil.isNotEmpty(salesReturnGiftList) && CollUtil.isNotEmpty(dto.getOrderInfoItemsGifts())) {
            // Each returned gift must find an order gift with the same SKU and an equal quantity.
            // The match runs from return to order only. For example, a return of SKU A ×2 against
            // order gifts A ×2 and B ×1 passes.
            for (SalesReturnGiftDTO gift : salesReturnGiftList) {
                boolean flag = true;
                for (OrderInfoItemsGiftDTO items : dto.getOrderInfoItemsGifts()) {
                    // Quantities are compared with equals, so the two values must be equal as
                    // objects, not just numerically close.
                    if (gift.getPsSkuId().equals(items.getSkuId()) && gift.getApplyReturnQty().equals(items.getSkuQty())) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    throw new IllegalArgumentException("订单赠品或赠品数量与售后单不一致,请重新下单");
                }
            }
        }
    }
    /**
     * 未入库校验商品
     * @param salesReturn
     * @param dto
     */
    private void checkItemsConsistencyForNonExchangeGoods(SalesReturn salesReturn, ArtificialPlaceOrderDTO dto) {
        // Returned goods are pooled from plain rows and composition rows, just as gifts are in the
        // sibling method.
        List<SalesReturnGoodsDTO> salesReturnGoodsList=new ArrayList<>();
        salesReturnGoodsList.addAll(salesReturnGoodsService.selectBySalesReturnId(salesReturn.getId()));
        salesReturnGoodsList.addAll(salesReturnGoodsService.selectCompositionBySalesReturnId(salesReturn.getId()));
        // The check fails when exactly one side has lines; when both the return and the order are
        // empty, the check passes.
        if (CollUtil.isNotEmpty(salesReturnGoodsList) && CollUtil.isEmpty(dto.getOrderInfoItems()) ||
                (CollUtil.isEmpty(salesReturnGoodsList) && CollUtil.isNotEmpty(dto.getOrderInfoItems()))) {
            throw new IllegalArgumentException("订单商品或商品数量与售后单不一致,请重新下单");
        }
        if (CollUtil.isNotEmpty(salesReturnGoodsList) && CollUtil.isNotEmpty(dto.getOrderInfoItems())) {
            // Each returned goods row must find an order line with the same SKU and an equal
            // quantity. For example, return A ×3 and order A ×3 passes, but order A ×2 is
            // rejected.
            for (SalesReturnGoodsDTO goods : salesReturnGoodsList) {
                boolean flag = true;
                for (OrderInfoItemsDTO items : dto.getOrderInfoItems()) {
                    if (goods.getPsSkuId().equals(items.getSkuId()) && goods.getApplyReturnQty().equals(items.getSkuQty())) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    throw new IllegalArgumentException("订单商品或商品数量与售后单不一致,请重新下单");
                }
            }
        }
    }

    /**
     * 已入库校验赠品
     * @param salesReturn
     * @param dto
     */
    private void checkGiftsConsistency(SalesReturn salesReturn, ArtificialPlaceOrderDTO dto) {
        // 获取赠品列表
        List<SalesReturnGoDownEntry> goDownEntryGiftList = salesReturnGoDownEntryService.selectGoodsBySalesReturnId(salesReturn.getId(), 2);
        // 检查赠品一致性
        if (CollUtil.isNotEmpty(goDownEntryGiftList) && CollUtil.isEmpty(dto.getOrderInfoItemsGifts())) {
            // The gift entries are the received rows with type 2. An order with no gifts is
            // rejected when gifts were received.
            throw new IllegalArgumentException("订单赠品或赠品数量与售后单不一致,请重新下单");
        }
        // The reverse case: gifts on the order when nothing was received as gifts are also
        // rejected.
        if (CollUtil.isEmpty(goDownEntryGiftList) && CollUtil.isNotEmpty(dto.getOrderInfoItemsGifts())) {
            throw new IllegalArgumentException("订单赠品或赠品数量与售后单不一致,请重新下单");
        }
        // 校验赠品列表
        for (SalesReturnGoDownEntry goods : goDownEntryGiftList) {
            // Each received gift entry needs an order gift with the same SKU and the same
            // quantity. Extra order gifts are not checked from this side.
            boolean flag = true;
            for (OrderInfoItemsGiftDTO items : dto.getOrderInfoItemsGifts()) {
                if (goods.getSkuId().equals(items.getSkuId()) && goods.getQty().equals(items.getSkuQty())) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                throw new IllegalArgumentException("订单赠品或赠品数量与售后单不一致,请重新下单");
            }
        }
    }

    /**
     *  已入库校验商品
     * @param salesReturn
     * @param dto
     */
    private void checkItemsConsistency(SalesReturn salesReturn, ArtificialPlaceOrderDTO dto) {
        // 获取商品列表
        List<SalesReturnGoDownEntry> goDownEntryGoodsList = salesReturnGoDownEntryService.selectGoodsBySalesReturnId(salesReturn.getId(), 1);
        // Received goods but no order items is rejected. When both lists are empty, the loop below
        // never runs and the check passes.
        if (CollUtil.isNotEmpty(goDownEntryGoodsList) && CollUtil.isEmpty(dto.getOrderInfoItems())) {
            throw new IllegalArgumentException("订单商品或商品数量与售后单不一致,请重新下单");
        }
        // Order items with no received goods entries are rejected as inconsistent.
        if (CollUtil.isEmpty(goDownEntryGoodsList) && CollUtil.isNotEmpty(dto.getOrderInfoItems())) {
            throw new IllegalArgumentException("订单商品或商品数量与售后单不一致,请重新下单");
        }
        // 校验商品列表
        for (SalesReturnGoDownEntry goods : goDownEntryGoodsList) {
            // Each received goods entry must be matched by an order line with the same SKU and
            // quantity before the next entry is checked.
            boolean flag = true;
            for (OrderInfoItemsDTO items : dto.getOrderInfoItems()) {
                // On a match, the order line is repriced from the received money: unit price is
                // money divided by quantity, rounded to 4 places HALF_UP, and total is the money
                // itself. For example, money 100.00 with quantity 3 gives unit price 33.3333 and
                // total 100.00.
                if (goods.getSkuId().equals(items.getSkuId()) && goods.getQty().equals(items.getSkuQty())) {
                    items.setUnitPrice(BigDecimalUtil.divide(goods.getMoney(), BigDecimal.valueOf(items.getSkuQty()), 4, RoundingMode.HALF_UP));
                    items.setTotalMoney(goods.getMoney());
                    flag = false;
                    break;
                }
            }
            // An entry with no matching order line rejects the order, even if earlier entries have
            // already repriced some lines.
            if (flag) {
                throw new IllegalArgumentException("订单商品或商品数量与售后单不一致,请重新下单");
            }
        }
    }


    /**
     * 添加售后单相关信息
     *
     * @param orderInfo
     * @param salesReturn
     */
    private void setOrderInfoRelatedToSalesReturn(OrderInfo orderInfo, SalesReturn salesReturn) {
        // Links the new order to the after-sales order: its id, its code, and the id of the order
        // it came from.
        orderInfo.setAfterSalesOrderId(salesReturn.getId());
        orderInfo.setAfterSalesOrderNo(salesReturn.getCode());
        orderInfo.setSourceOrderId(salesReturn.getOcOrderInfoId());
        // The source order is loaded by the same id the caller used. Its trade order number
        // becomes the new order's source order number.
        OrderInfo sourceOrder = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        Assert.isTrue(null != sourceOrder, "售后单来源订单不存在");
        orderInfo.setSourceOrderNo(sourceOrder.getTradeOrderNo());
    }


    /**
     * 客户，公司,店铺需要填写一致
     *
     * @param oldOrderInfo
     * @param orderInfo
     */
    private void checkOrderInfo(OrderInfo oldOrderInfo, OrderInfo orderInfo) {
        // The original order must exist. Then customer, company and store must be equal to the
        // values already set on the new entity.
        Assert.isTrue(null != oldOrderInfo, "原订单不存在");
        Assert.isTrue(oldOrderInfo.getCusCustomerId().equals(orderInfo.getCusCustomerId()), "订单所属客户不可编辑");
        Assert.isTrue(oldOrderInfo.getMdmBelongCompanyId().equals(orderInfo.getMdmBelongCompanyId()), "订单所属公司不可编辑");
        Assert.isTrue(oldOrderInfo.getPsStoreId().equals(orderInfo.getPsStoreId()), "订单所属店铺不可编辑");
    }

    ///订单类型支持特殊配赠
    private void verifyOrderTypeIsSpecialGift(OrderInfoDTO orderInfoDTO, ArtificialPlaceOrderDTO dto) {
        // Sample and marketing orders are rejected only when the special-gift flag is exactly 0; a
        // null flag passes this check.
        if ((OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfoDTO.getOrderType())
                || OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfoDTO.getOrderType()))
                && Integer.valueOf(0).equals(dto.getIsSpecialGift())) {
            throw new IllegalArgumentException("订单类型必须开启特殊配赠");
        }
    }

    //订单类型支持物流费为0
    private void verifyOrderTypeIsZeroLogisticsMoney(OrderInfoDTO orderInfoDTO, ArtificialPlaceOrderDTO dto) {
        // For sample, marketing and split-dispatch orders, any logistics money other than zero is
        // reset to zero on the DTO rather than rejected. For example, 12.50 becomes 0.
        if ((OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfoDTO.getOrderType())
                || OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfoDTO.getOrderType())
                || OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().equals(orderInfoDTO.getOrderType()))
                && !BigDecimalUtil.equals(dto.getLogisticsMoney(), BigDecimal.valueOf(0))) {
            dto.setLogisticsMoney(BigDecimal.ZERO);
        }
    }

    //订单类型支持添加赠品
    private void verifyOrderTypeIsHaveGift(OrderInfoDTO orderInfoDTO, ArtificialPlaceOrderDTO dto) {
        // The same three order types must carry at least one gift line.
        if ((OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfoDTO.getOrderType())
                || OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfoDTO.getOrderType())
                || OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().equals(orderInfoDTO.getOrderType()))
                && CollUtil.isEmpty(dto.getOrderInfoItemsGifts())) {
            throw new IllegalArgumentException("至少添加一条赠品");
        }
    }

    //订单类型支持添加商品
    private void verifyOrderTypeIsAllowAddItems(OrderInfoDTO orderInfoDTO, ArtificialPlaceOrderDTO dto) {
        // Together with the gift check, this makes sample, marketing and split-dispatch orders
        // gift-only: any goods line rejects them.
        if ((OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfoDTO.getOrderType())
                || OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfoDTO.getOrderType())
                || OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().equals(orderInfoDTO.getOrderType()))
                && CollUtil.isNotEmpty(dto.getOrderInfoItems())) {
            throw new IllegalArgumentException("订单类型不支持添加商品");
        }
    }

    /**
     * 校验平台配置
     *
     * @param orderInfoDTO
     */
    private void verifyDispatchBillSystemConfig(OrderInfoDTO orderInfoDTO) {
        //拆发货订单类型参数配置
        String isOpen = this.mdmAdapter.selectMdmSystemConfig("IS_OPEN_EXCRETE_DiSPATCH_BILL");
        // Only the exact config value "0" blocks split-dispatch orders; a null or any other value
        // lets them through.
        if ("0".equals(isOpen) && OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().equals(orderInfoDTO.getOrderType())) {
            throw new IllegalArgumentException("系统配置,拆发货订单类型参数未开启");
        }
    }


    /**
     * A sample-support order must name a sample category; an empty one is rejected before the
     * category list is read.
     */
    private void verifySampleCategory(OrderInfoDTO orderInfoDTO) {
        if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfoDTO.getOrderType())) {
            if(StringUtils.isEmpty(orderInfoDTO.getSampleCategory())){
                throw new IllegalArgumentException("样品支持,样品分类不能为空");
            }

        }

        if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfoDTO.getOrderType()) && StringUtils.isNotEmpty(orderInfoDTO.getSampleCategory())) {
            // The config value is split on commas and compared case-insensitively without
            // trimming. With "A,B", the category "b" matches; with "A, B", the category "B" does
            // not, because the entry is " B". A category outside the list adds no warehouse rules.
            String category = this.mdmAdapter.selectMdmSystemConfig("SAMPLES_SUPPORT_CATEGORY");
            String[] categorySplit = category.split(",");
            List<String> categoryList = new ArrayList<>(Arrays.asList(categorySplit));
            String orderCategory = categoryList.stream().filter(item -> StringUtils.equalsIgnoreCase(orderInfoDTO.getSampleCategory(), item)).findAny().orElse(null);
            if (StringUtils.isNotEmpty(orderCategory)) {
                //指定发货仓必须为是
                if (StringUtils.isEmpty(orderInfoDTO.getIsAppointWarehouse())) {
                    throw new IllegalArgumentException("指定发货仓必须为是!");
                }

                //实体仓必填
                if (ObjectUtil.isNull(orderInfoDTO.getSgWarehouseId())) {
                    throw new IllegalArgumentException("实体仓必填!");
                }

                // The configured warehouse id is parsed with Long.valueOf, so a non-numeric config
                // value throws NumberFormatException. The order's warehouse must equal it.
                String sgWarehouseId = this.mdmAdapter.selectMdmSystemConfig("sample_order_warehouse_id");
                if (!Long.valueOf(sgWarehouseId).equals(orderInfoDTO.getSgWarehouseId())) {
                    String sgWarehouseName = this.mdmAdapter.selectMdmSystemConfig("sample_order_warehouse_id");
                    throw new IllegalArgumentException("实体仓必须为" + sgWarehouseName);
                }
            }
        }
    }


    /**
     * Marketing orders need marketing staff, a brand, and the brand-support flag. When brand
     * support is YES, a supplier is also required, and it is resolved and copied onto the entity.
     */
    private void verifyMarketing(ArtificialPlaceOrderDTO dto, OrderInfoDTO orderInfoDTO, OrderInfo orderInfo) {
        //市场推广明细必填
        if (OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfoDTO.getOrderType())) {
            if(CollUtil.isEmpty(dto.getMarketingPersonnelId())){
                throw new IllegalArgumentException("市场推广,行销人员不能为空");
            }
            if (ObjectUtil.isNull(orderInfoDTO.getMarketingBrandId())) {
                throw new IllegalArgumentException("市场推广,品牌不能为空");
            }

            if (StringUtils.isEmpty(orderInfoDTO.getIsBrandSupport())) {
                throw new IllegalArgumentException("市场推广,是否品牌方支持不能为空");
            }

            // This check and the next one split on the supplier id: a null id is rejected, and a
            // present id is looked up.
            if (OrderEnum.IsBrandSupport.YES.getValue().equals(orderInfoDTO.getIsBrandSupport()) && ObjectUtil.isNull(orderInfoDTO.getMdmSupplierId())) {
                throw new IllegalArgumentException("品牌方支持,供应商不能为空");
            }
            // The supplier must exist in master data. Its id, code and name are then copied onto
            // orderInfo, replacing whatever the entity held.
            if(OrderEnum.IsBrandSupport.YES.getValue().equals(orderInfoDTO.getIsBrandSupport()) && ObjectUtil.isNotNull(orderInfoDTO.getMdmSupplierId())){
                SupplierDTO supplierDTO=new SupplierDTO();
                supplierDTO.setId(orderInfoDTO.getMdmSupplierId());
                SupplierVO supplierVO= mdmAdapter.selectSupplierVO(supplierDTO);
                Assert.isTrue(ObjectUtil.isNotNull(supplierVO), "供应商不存在");
                orderInfo.setMdmSupplierId(supplierVO.getId());
                orderInfo.setMdmSupplierCode(supplierVO.getSupplierCode());
                orderInfo.setMdmSupplierName(supplierVO.getSupplierName());
            }
        }
    }

    /**
     * 校验发货方式为无痕发货，物流方式
     *
     * @param orderInfoDTO
     */
    private void verifySkinShippingAndShippingMethod(OrderInfoDTO orderInfoDTO) {
        // Traceless shipping cannot be combined with self pickup; that combination is rejected
        // first.
        if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfoDTO.getIsSkinShipping()) && OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfoDTO.getShippingMethod())) {
            throw new IllegalArgumentException("无痕发货+指定发货人,发货方式只支持物流");
        }

        // Self pickup with the appoint flag explicitly NO is rejected. A null flag passes here and
        // is not re-examined by this method.
        if (OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfoDTO.getShippingMethod()) && OrderEnum.IsAppointWarehouse.NO.getValue().equals(orderInfoDTO.getIsAppointWarehouse())) {
            throw new IllegalArgumentException("发货方式为自提时,须指定发货仓");
        }

        //无痕发货 或者发货方式为自提时，发货人为必填字段
        if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfoDTO.getIsSkinShipping()) || OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfoDTO.getShippingMethod())) {
            if(StringUtils.isEmpty(orderInfoDTO.getSenderName())){
                throw new IllegalArgumentException("无痕发货+指定发货人或物流方式为自提时，发货人不能为空");
            }

            if(StringUtils.isEmpty(orderInfoDTO.getSenderPhone())){
                throw new IllegalArgumentException("无痕发货+指定发货人或物流方式为自提时，发货人手机不能为空");
            }

            // All four address parts are required: province, city, area ids and a non-empty
            // detailed address.
            if(null == orderInfoDTO.getSenderRegionProvinceId() || null == orderInfoDTO.getSenderRegionCityId()
                    || null == orderInfoDTO.getSenderRegionAreaId() || StringUtils.isEmpty(orderInfoDTO.getSenderAddress())){
                throw new IllegalArgumentException("无痕发货+指定发货人或物流方式为自提时，发货人地址（省/市/区/详细地址)不能为空");
            }
        }

    }

    /**
     * 指定发货仓，且发货方式为是， 需传递实体仓和逻辑仓字段
     *
     * @param orderInfoDTO
     */
    private void verifyAppointWarehouse(OrderInfoDTO orderInfoDTO, OrderInfo orderInfo, List<SgStoreVO> storeVOList) {
        // The YES constant is the receiver of equalsIgnoreCase, so a null flag on the DTO is
        // simply false and no warehouse checks run.
        if (OrderEnum.IsAppointWarehouse.YES.getValue().equalsIgnoreCase(orderInfoDTO.getIsAppointWarehouse())) {
            // When appointing, both the physical warehouse id and at least one logical store id
            // must be supplied.
            Assert.isTrue(ObjectUtil.isNotNull(orderInfoDTO.getSgWarehouseId()), "实体仓不能为空");
            Assert.isTrue(CollUtil.isNotEmpty(orderInfoDTO.getSgStoreIds()), "逻辑仓不能为空");

            List<Long> sgWarehouseIds = new ArrayList<>();
            sgWarehouseIds.add(orderInfoDTO.getSgWarehouseId());
            // The single id is sent as a one-element batch, and only the first returned warehouse
            // is used.
            List<SgWarehouseVo> sgWarehouseVoList = sgBasicAdapter.batchQueryById(sgWarehouseIds);
            if (!CollUtil.isNotEmpty(sgWarehouseVoList)) {
                throw new IllegalArgumentException("实体仓不存在");
            }
            SgWarehouseVo sgWarehouseVo = sgWarehouseVoList.get(0);

            // Warehouse id, code and name on the entity come from the query result, not from the
            // DTO.
            orderInfo.setSgWarehouseId(sgWarehouseVo.getId());
            orderInfo.setSgWarehouseCode(sgWarehouseVo.getCode());
            orderInfo.setSgWarehouseName(sgWarehouseVo.getName());

            // Self pickup also requires the warehouse's pickup flag to be "1", compared
            // case-insensitively.
            if (OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfoDTO.getShippingMethod()) && !StringUtils.equalsIgnoreCase("1", sgWarehouseVo.getIsPermPickup())) {
                throw new IllegalArgumentException("实体仓不支持自提");
            }

            // The found stores are appended to the caller's list, which later checks such as
            // verifyCustomerAppointDeliveryWarehouse read.
            storeVOList.addAll(this.sgBasicAdapter.queryStoreByIds(orderInfoDTO.getSgStoreIds()));
            if (CollUtil.isEmpty(storeVOList)) {
                throw new IllegalArgumentException("逻辑仓查询失败");
            }

            // The counts must match. For example, requesting stores [1,2,3] and finding only two
            // is rejected. Because the list is appended to, any entries already in it also count.
            if (orderInfoDTO.getSgStoreIds().size() != storeVOList.size()) {
                throw new IllegalArgumentException("逻辑仓查询失败");
            }
        }
    }


    /**
     * 发货方式为自提时校验物流公司类型
     *
     * @param orderInfo
     */
    public void verifyLogisticsByShippingMethod(OrderInfo orderInfo) {
        if (OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfo.getShippingMethod())) {
            if (!StringUtils.equalsIgnoreCase("zt", orderInfo.getMdmLogisticsCompanyTypeCode())) {
            }
        }
    }


    /**
     * Lines are grouped by SKU id, and any SKU with more than one line is rejected. A null SKU id
     * makes groupingBy throw NullPointerException.
     */
    private void verifyDuplicateItems(ArtificialPlaceOrderDTO dto) {
        if (CollUtil.isNotEmpty(dto.getOrderInfoItems())) {
            Map<Long, List<OrderInfoItemsDTO>> listMap = dto.getOrderInfoItems().stream().collect(Collectors.groupingBy(OrderInfoItemsDTO::getSkuId));
            listMap.forEach((skuId, itemsList) -> {
                if (itemsList.size() > 1) {
                    throw new IllegalArgumentException("商品重复");
                }
            });
        }
    }

    /**
     * Only normal-sale orders are checked. The order's department must appear in the
     * comma-separated config list, matched case-insensitively and untrimmed; otherwise the method
     * returns without checking.
     */
    public void verifyPlaceGoods(OrderInfo orderInfo, List<OrderInfoItems> orderInfoItems, List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {
        if (OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType())) {
            //可拆分样品商品订单的部门
            String causeDeptIdStr = mdmAdapter.selectMdmSystemConfig("samples_goods_split_order_cause_dept_id");
            String[] causeDeptIdSplit = causeDeptIdStr.split(",");
            List<String> causeDeptIdList = new ArrayList<>(Arrays.asList(causeDeptIdSplit));
            String causeDeptId = causeDeptIdList.stream().filter(item -> StringUtils.equalsIgnoreCase(orderInfo.getMdmDeptId().toString(), item)).findAny().orElse(null);
            if (null == causeDeptId) {
                return;
            }

            if (CollUtil.isNotEmpty(orderInfoItems)) {
                // Items are grouped by SPU classification. The rule applies only when more than
                // one classification is present, so an order made only of classification-2 items
                // passes.
                Map<Integer, List<OrderInfoItems>> listMap = orderInfoItems.stream().collect(Collectors.groupingBy(OrderInfoItems::getPsSpuClassify));

                if (listMap.size() > 1) {
                    listMap.forEach((classify, itemsList) -> {
                        // In classification 2, the one the inline comment names, any item priced
                        // above zero rejects a mixed order. For example, a priced classification-2
                        // item plus any classification-1 item fails, while zero-priced
                        // classification-2 items mixed with others pass.
                        if (Integer.valueOf(2).equals(classify)/*中小样*/) {
                            List<OrderInfoItems> infoItemsList = itemsList.stream().filter(item -> BigDecimalUtils.greaterThan(item.getUnitPrice(), BigDecimal.ZERO)).collect(Collectors.toList());
                            if (CollUtil.isNotEmpty(infoItemsList)) {
                                throw new IllegalArgumentException("有金额的中小样商品必须独立建在一张订单下，不允许与其它商品类型混合，请拆分订单！");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Applies to normal-sale orders with the temporary-delivery flag set to 1. Items above the
     * configured maximum are not thrown; each one is recorded into the caller's error lists under
     * the order id and SKU code.
     */
    public void verifyTemporaryDelivery(OrderInfo orderInfo, List<OrderInfoItems> orderInfoItems, List<Long> errorIds, List<BasicsBatchVO.ErrorMessage> errorMessageList) {
        if (OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType())
                && Integer.valueOf(1).equals(orderInfo.getIsTemporaryDelivery())) {
            // The maximum is parsed with Integer.valueOf. Only quantities strictly greater than it
            // are flagged: with a maximum of 10, quantity 10 passes and 11 is flagged.
            Integer maxSkuQty = Integer.valueOf(mdmAdapter.selectMdmSystemConfig("max_temporary_delivery_sku_qty"));
            List<OrderInfoItems> itemsDTOList = orderInfoItems.stream().filter(item -> BigDecimalUtils.greaterThan(BigDecimal.valueOf(item.getSkuQty()), BigDecimal.valueOf(maxSkuQty))).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(itemsDTOList)) {
                for (OrderInfoItems items : itemsDTOList) {
                    String msg = "【" + items.getPsSkuName() + "】临时代发商品最大下单量不能超过" + maxSkuQty;
                    errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), items.getPsSkuCode(), msg);
                }
            }
        }
    }

    /**
     * Returns a minimum-order message, or an empty string when the order passes. The quantity
     * total is the sum of skuQty over all lines. When the config allows placing below the minimum,
     * the message is cleared, and on PC the DTO is marked with isMoq = 1.
     */
    public String verifyMixAndMatchQty(Integer orderType, List<OrderInfoItems> orderInfoItems, CustomerVO customerInfo, Boolean isPc, PlaceOrderBySelfDTO dto, Long storeId) {
        String res = "";
        Integer totalSkuQty = orderInfoItems.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
        // 配置店铺以及普通下单生效
        String storeIds = mdmAdapter.selectMdmSystemConfig("v_oc_order_config_ps_store_id");
        // Each comma-separated entry of the config string is trimmed and compared whole, so store
        // 12 does not match 123. A null storeId throws NullPointerException.
        boolean isContainStore = StringUtils.isNotEmpty(storeIds) && Arrays.stream(storeIds.split(",")).anyMatch(item -> StringUtils.equalsIgnoreCase(StringUtils.trim(item), storeId.toString()));

		//未达到moq是否允许下单
		String isMoq =  mdmAdapter.selectMdmSystemConfig("v_oc_order_config_not_reach_moq_is_allow");
		// Read before any checks run; decides at the end whether a found shortfall blocks the
		// order or only marks it.
		boolean isAllowPlace = StringUtils.equalsIgnoreCase("1", isMoq);

		// Minimum rules apply only to configured stores and normal-sale orders; otherwise res
		// stays empty.
		if(isContainStore && OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderType)){

            // No customer, no control value, or control 1 falls back to the global config minimum.
            // An empty or "0" config disables it. For example, config "50" with 30 items produces
            // the mixed-batch message.
            if(null == customerInfo || null == customerInfo.getPcMinOrderControl() || ObjectUtil.equals(1, customerInfo.getPcMinOrderControl())){
                String maxSkuQty = this.mdmAdapter.selectMdmSystemConfig("v_oc_order_config_oc_order_normal_moq");
                if(StringUtils.isNotEmpty(maxSkuQty) && !StringUtils.equalsIgnoreCase("0", maxSkuQty)){
                    // The config value is parsed with Long.parseLong, so a non-numeric value
                    // throws NumberFormatException.
                    if(BigDecimalUtils.lessThan(BigDecimal.valueOf(totalSkuQty), BigDecimal.valueOf(Long.parseLong(maxSkuQty)))){
                        res = "当前订单商品数量：" + totalSkuQty + "，不能小于订单混批起订量：" + maxSkuQty;
                    }
                }
            }else {
                // Control 3 compares the item count with the customer's own minimum quantity; 2
                // compares total money; 4 checks both. Any other control value adds no check.
                if(ObjectUtil.equals(3, customerInfo.getPcMinOrderControl())){
                    if(BigDecimalUtils.lessThan(BigDecimal.valueOf(totalSkuQty), BigDecimal.valueOf(customerInfo.getPcMinOrderQty()))){
                        res = "当前订单商品数量：" + totalSkuQty + "，不能小于订单最小起订量：" + customerInfo.getPcMinOrderQty();
                    }
                } else if(ObjectUtil.equals(2, customerInfo.getPcMinOrderControl())){
                    // Money is the sum of each line's totalMoney. A null customer minimum money
                    // skips the money check.
                    BigDecimal itemsMoney = orderInfoItems.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                    if(null != customerInfo.getPcMinMoney() && BigDecimalUtils.lessThan(itemsMoney, customerInfo.getPcMinMoney())){
                        res = "当前订单商品金额：" + BigDecimalUtils.getValue(itemsMoney) + "，不能小于订单最小金额：" + String.valueOf(customerInfo.getPcMinMoney());
                    }
                } else if(ObjectUtil.equals(4, customerInfo.getPcMinOrderControl())){
                    BigDecimal itemsMoney = orderInfoItems.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                    // With control 4, both messages are concatenated. For example, minimum 10
                    // items and 100 money, against 8 items worth 80, gives the quantity message
                    // followed by the money message.
                    if(BigDecimalUtils.lessThan(BigDecimal.valueOf(totalSkuQty), BigDecimal.valueOf(customerInfo.getPcMinOrderQty()))){
                        res = "当前订单商品数量不能小于起订数量：" + customerInfo.getPcMinOrderQty() + ";";
                    }
                    if(null != customerInfo.getPcMinMoney() && BigDecimalUtils.lessThan(itemsMoney, customerInfo.getPcMinMoney())){
                        res += "总金额不能小于：" + String.valueOf(customerInfo.getPcMinMoney());
                    }
                }
            }
        }
		// When below-minimum placement is allowed, any shortfall is cleared. A PC order keeps a
		// marker on the DTO instead.
		if(isAllowPlace && StringUtils.isNotEmpty(res)){

			// isPc is a Boolean that is unboxed here, so the marker is set only on the PC path.
			if(isPc){
				dto.setIsMoq(1);
			}
			res = "";
		}
        return res;
    }

	/**
	 * Applies the same store, order-type and customer-control rules as verifyMixAndMatchQty.
	 * However, the shortfall message is returned only when the allow-below-minimum config is "1";
	 * in every other case the result is an empty string.
	 */
	public String verifyMoqForAllowPlace(Integer orderType, List<VerifyMoqOrderItemsDTO> orderInfoItems, CustomerVO customerInfo, Long storeId) {
		String res = "";
		Integer totalSkuQty = orderInfoItems.stream().mapToInt(VerifyMoqOrderItemsDTO::getSkuQty).sum();
		// 配置店铺以及普通下单生效
		String storeIds = mdmAdapter.selectMdmSystemConfig("v_oc_order_config_ps_store_id");
		// The store list is matched entry by entry after trimming, as in verifyMixAndMatchQty; a
		// null storeId throws NullPointerException.
		boolean isContainStore = StringUtils.isNotEmpty(storeIds) && Arrays.stream(storeIds.split(",")).anyMatch(item -> StringUtils.equalsIgnoreCase(StringUtils.trim(item), storeId.toString()));

		if(isContainStore && OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderType)){

			// No customer, no control value, or control 1 uses the global config minimum, which is
			// skipped when empty or "0".
			if(null == customerInfo || null == customerInfo.getPcMinOrderControl() || ObjectUtil.equals(1, customerInfo.getPcMinOrderControl())){
				String maxSkuQty = this.mdmAdapter.selectMdmSystemConfig("v_oc_order_config_oc_order_normal_moq");
				if(StringUtils.isNotEmpty(maxSkuQty) && !StringUtils.equalsIgnoreCase("0", maxSkuQty)){
					if(BigDecimalUtils.lessThan(BigDecimal.valueOf(totalSkuQty), BigDecimal.valueOf(Long.parseLong(maxSkuQty)))){
						res = "当前订单商品数量：" + totalSkuQty + "，不能小于订单混批起订量：" + maxSkuQty;
					}
				}
			}else {
				// Controls 3, 2 and 4 behave exactly as in verifyMixAndMatchQty, but sum totals
				// from VerifyMoqOrderItemsDTO lines.
				if(ObjectUtil.equals(3, customerInfo.getPcMinOrderControl())){
					if(BigDecimalUtils.lessThan(BigDecimal.valueOf(totalSkuQty), BigDecimal.valueOf(customerInfo.getPcMinOrderQty()))){
						res = "当前订单商品数量：" + totalSkuQty + "，不能小于订单最小起订量：" + customerInfo.getPcMinOrderQty();
					}
				} else if(ObjectUtil.equals(2, customerInfo.getPcMinOrderControl())){
					BigDecimal itemsMoney = orderInfoItems.stream().map(VerifyMoqOrderItemsDTO::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
					if(null != customerInfo.getPcMinMoney() && BigDecimalUtils.lessThan(itemsMoney, customerInfo.getPcMinMoney())){
						res = "当前订单商品金额：" + BigDecimalUtils.getValue(itemsMoney) + "，不能小于订单最小金额：" + String.valueOf(customerInfo.getPcMinMoney());
					}
				} else if(ObjectUtil.equals(4, customerInfo.getPcMinOrderControl())){
					BigDecimal itemsMoney = orderInfoItems.stream().map(VerifyMoqOrderItemsDTO::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
					if(BigDecimalUtils.lessThan(BigDecimal.valueOf(totalSkuQty), BigDecimal.valueOf(customerInfo.getPcMinOrderQty()))){
						res = "当前订单商品数量不能小于起订数量：" + customerInfo.getPcMinOrderQty() + ";";
					}
					if(null != customerInfo.getPcMinMoney() && BigDecimalUtils.lessThan(itemsMoney, customerInfo.getPcMinMoney())){
						res += "总金额不能小于：" + String.valueOf(customerInfo.getPcMinMoney());
					}
				}
			}
		}
		// The switch is read after the checks. "1" returns any shortfall as the message; any other
		// value discards it.
		String isMoq =  mdmAdapter.selectMdmSystemConfig("v_oc_order_config_not_reach_moq_is_allow");
		if(StringUtils.equalsIgnoreCase("1", isMoq)){
			if(StringUtils.isNotEmpty(res)){
				return res;
			}
		}
		return "";
	}

    /**
     * 分销客户禁止同时存在不同品牌的商品
     * @param customerRole
     * @param orderType
     * @param orderInfoItems
     * @return
     */
    public String verifyItemsBrand(String customerRole, Integer orderType, List<OrderInfoItems> orderInfoItems) {
        // 分销客户
        if(StringUtils.equalsIgnoreCase("1", customerRole)){
            //普通下单订单同时存在不同品牌的商品
            if(OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderType)){
                // 配置开关开启时生效
                String verifyItemsBrandConfig = mdmAdapter.selectMdmSystemConfig("VERIFY_ITEMS_BRAND_CONFIG");
                // Only distribution customers (role "1") on normal-sale orders are checked, and
                // only when the config switch is exactly "1".
                if(StringUtils.isNotEmpty(verifyItemsBrandConfig) && StringUtils.equalsIgnoreCase("1", verifyItemsBrandConfig)){
                    // Distinct brand ids are collected. For example, brands [5,5,7] reduce to
                    // [5,7], and since two brands remain, the message is returned. A null brand id
                    // counts as its own value.
                    List<Long> brandList = orderInfoItems.stream().map(OrderInfoItems::getPsBrandId).distinct().collect(Collectors.toList());
                    if(CollUtil.isNotEmpty(brandList) && brandList.size() > 1){
                        return "当前订单商品非同一品牌";
                    }
                }
            }
        }
        return "";
    }

    /**
     * 下单方式=线上下单（后台驳回），提示“该客户仅限商城下单，管理端只允许新增商品显示配置【xxx场景|场景】的显示商品类型【xxx|商品类型】与【不限制后台下单】的商品，请重新选择商品，或联系客户自主下单”
     * @param customerInfo
     * @param orderSource
     * @param orderType
     * @param orderInfoItems
     * @return
     */
    public String verifyCustomerInfoOrderMethod(CustomerVO customerInfo, Integer orderSource, Integer orderType, List<OrderInfoItems> orderInfoItems) {
        // Applies only to a known customer whose order method is 1, on a normal-sale order from
        // the manual source. Otherwise the empty result means the check passed.
        String res = "";
        if (null != customerInfo && OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderType) && OrderSourceEnum.MANUAL_SOURCE.getStatus().equals(orderSource) &&
		Integer.valueOf(1).equals(customerInfo.getOrderMethod())) {
            PsSceneQueryDTO psSceneQueryDTO = new PsSceneQueryDTO();
            psSceneQueryDTO.setCode("022");
            // The scene with code "022" defines which product types admin staff may add. If the
            // scene or its type list is missing, a configuration message is returned.
            PsSceneVO psSceneVO = psAdapter.getSceneByCode(psSceneQueryDTO);
            if (null == psSceneVO || CollUtil.isEmpty(psSceneVO.getSceneTypeList())) {
                res = "商品场景查询失败,请联系管理员检查商品场景配置";
            } else {
                List<PsSceneTypeVO> psSceneTypeVOList = psSceneVO.getSceneTypeList();
                // The scene type names are gathered up front only to be listed in the rejection
                // message.
                List<String> name = psSceneTypeVOList.stream().map(PsSceneTypeVO::getName).collect(Collectors.toList());
                for (OrderInfoItems items : orderInfoItems) {
                    // An item is allowed when a scene type has its SPU classification and either
                    // has no SKU type or the same SKU type. For example, a type {classify 1, no
                    // SKU type} admits every classification-1 item.
                    PsSceneTypeVO psSceneTypeVO = psSceneTypeVOList.stream().filter(item -> item.getPsSpuClassify().equals(items.getPsSpuClassify()) && (item.getPsSkuType() == null || item.getPsSkuType() != null && item.getPsSkuType().equals(items.getPsSkuType()))).findAny().orElse(null);
                    // Items outside the scene must carry allowBackgroundOrder 1. The method
                    // returns at the first item that fails, naming the scene and its type names.
                    if (null == psSceneTypeVO && 1 != items.getAllowBackgroundOrder().intValue()) {
                        return "该客户仅限商城下单，管理端只允许新增商品显示配置【" + psSceneVO.getSceneName() + "】的显示商品类型【" + StringUtils.join(name.toArray(), ",") + "】与【不限制后台下单】的商品，请重新选择商品，或联系客户自主下单";
                    }
                }
            }
        }
        return res;
    }

    /**
     * 客户事业部不支持一件代发下单
     * @param customerInfo
     * @param orderType
     * @return
     */
    public String verifyWholesaleOrderCauseDept(CustomerVO customerInfo, Integer orderType) {
        // Only wholesale orders are checked. The customer's department id, as a string, must equal
        // one entry of the comma-separated config list exactly, with no trimming and
        // case-sensitive matching.
        String res = "";
        if (OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderType)) {
            //批发订单事业部
            String causeDeptIdStr = mdmAdapter.selectMdmSystemConfig("WHOLESALE_ORDER_CAUSE_DEPT");
            String[] causeDeptIdSplit = causeDeptIdStr.split(",");
            List<String> causeDeptIdList = new ArrayList<>(Arrays.asList(causeDeptIdSplit));
            // For example, config "3,7" accepts department 7, while config "3, 7" would not,
            // because the entry is " 7".
            if (!causeDeptIdList.contains(customerInfo.getMdmDepartmentId().toString())) {
                res = "该客户事业部不支持一件代发下单";
            }
        }
        return res;
    }

    /**
     * Only distribution customers (role "1") placing normal-sale orders are checked; all other
     * cases return an empty string without calling finance.
     */
    public String isAllowOverduePlaceOrder(Long customerId, Integer orderType, String customerRole, String isPc) {
        String res = "";
        //分销下单
        if (StringUtils.equalsIgnoreCase("1", customerRole)) {
            if(ObjectUtil.equals(OrderEnum.OrderInfoType.NORMAL_SALE.getValue(), orderType)){
                FcSalesBillDTO dto = new FcSalesBillDTO();
                dto.setCusCustomerId(customerId);
                dto.setIsPc(isPc);
                // The result depends only on isSuccess. When the call does not succeed, the
                // response description becomes the message returned to the caller.
                ApiResponse<Boolean> apiResponse = fcSalesBillAdapter.queryOverdueIsAllowOrder(dto);
                if(!apiResponse.isSuccess()){
                    res = apiResponse.getDesc();
                }
            }
        }
        return res;
    }

    /**
     * 下单客户禁售校验（下单）
     * @param customerId
     * @param itemsList
     * @param orderType
     * @return
     */
    public String verifyCustomerOrderConfig(Long customerId, List<OrderInfoItems> itemsList, Integer orderType, List<Long> errorIds, List<BasicsBatchVO.ErrorMessage> errorMessageList, boolean isBatch){
        // Returns at once for a null customer, a non-normal-sale order, or an empty item list.
        // Otherwise every item becomes one query row carrying the customer, SKU and brand.
        String res = "";
        if(null == customerId || !OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderType) || CollUtil.isEmpty(itemsList)){
            return res;
        }
        List<CustomerOrderConfigureDetailsDTO> list = Lists.newArrayList();
        itemsList.stream().forEach(item ->{
            CustomerOrderConfigureDetailsDTO configureDetailsDTO = new CustomerOrderConfigureDetailsDTO();
            configureDetailsDTO.setCustomerId(customerId);
            configureDetailsDTO.setPsSkuId(item.getPsSkuId());
            configureDetailsDTO.setPsBrandId(item.getPsBrandId());
            list.add(configureDetailsDTO);
        });
        // The adapter returns only the rows the customer fails, either for a specific SKU or for a
        // whole brand.
        List<CusCustomerOrderConfigurationDetailsVO> configurationDetailsVOList = customerOrderConfigAdapter.selectUnqualifiedOrderConfigurationByCustomerId(list);
        if(CollUtil.isNotEmpty(configurationDetailsVOList)){
            for(CusCustomerOrderConfigurationDetailsVO detailsVO : configurationDetailsVOList){
                // A row with a SKU id is matched to an order line by SKU; a row without one is
                // matched by brand. findAny reports a single line per row, so two lines of a
                // banned brand produce one message.
                if(null != detailsVO.getPsSkuId()){
                    OrderInfoItems items = itemsList.stream().filter(item -> item.getPsSkuId().equals(detailsVO.getPsSkuId())).findAny().orElse(null);
                    if(null != items){
                        // In batch mode the error goes into the caller's lists, keyed by SKU id,
                        // and res stays empty. Otherwise messages are chained into res by
                        // getErrorMsg.
                        if(isBatch){
                            errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, items.getPsSkuId(), items.getPsSkuName(), " 不在允许下单范围或下单时间范围内");
                        }else {
                            res = errorMsgBiz.getErrorMsg(res, items.getPsSkuName() + " 不在允许下单范围或下单时间范围内");
                        }
                    }

                }else {
                    // A brand-level row names the brand in its message and, in batch mode, uses
                    // the matched line's SKU id as the key.
                    OrderInfoItems items = itemsList.stream().filter(item -> item.getPsBrandId().equals(detailsVO.getPsBrandId())).findAny().orElse(null);
                    if(null != items){
                        if(isBatch){
                            errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, items.getPsSkuId(), items.getPsBrandName(), " 不在允许下单范围或下单时间范围内");
                        }else {
                            res = errorMsgBiz.getErrorMsg(res, items.getPsBrandName() + " 不在允许下单范围或下单时间范围内");
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * 下单客户禁售校验（加商品）
     * @param customerInfo
     * @param itemsList
     * @param orderType
     * @return
     */
    public String verifyCustomerOrderConfigForAddItems(CustomerVO customerInfo, List<OrderInfoItems> itemsList, Integer orderType){
        // Works like verifyCustomerOrderConfig but takes the customer id from customerInfo, has no
        // batch mode, and appends each row's own errorMsg after the SKU or brand name.
        String res = "";
        if(null == customerInfo || !OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderType) || CollUtil.isEmpty(itemsList)){
            return res;
        }
        List<CustomerOrderConfigureDetailsDTO> list = Lists.newArrayList();
        itemsList.stream().forEach(item ->{
            CustomerOrderConfigureDetailsDTO configureDetailsDTO = new CustomerOrderConfigureDetailsDTO();
            configureDetailsDTO.setCustomerId(customerInfo.getId());
            configureDetailsDTO.setPsSkuId(item.getPsSkuId());
            configureDetailsDTO.setPsBrandId(item.getPsBrandId());
            list.add(configureDetailsDTO);
        });
        List<CusCustomerOrderConfigurationDetailsVO> configurationDetailsVOList = customerOrderConfigAdapter.selectUnqualifiedOrderConfigurationByCustomerId(list);
        if(CollUtil.isNotEmpty(configurationDetailsVOList)){
            for(CusCustomerOrderConfigurationDetailsVO detailsVO : configurationDetailsVOList){
                // SKU-level rows are matched by SKU id, and brand-level rows by brand id. Only one
                // matching line contributes to each row's message.
                if(null != detailsVO.getPsSkuId()){
                    OrderInfoItems items = itemsList.stream().filter(item -> item.getPsSkuId().equals(detailsVO.getPsSkuId())).findAny().orElse(null);
                    if(null != items){
                        res = errorMsgBiz.getErrorMsg(res, items.getPsSkuName() + detailsVO.getErrorMsg());
                    }
                }else {
                    OrderInfoItems items = itemsList.stream().filter(item -> item.getPsBrandId().equals(detailsVO.getPsBrandId())).findAny().orElse(null);
                    if(null != items){
                        res = errorMsgBiz.getErrorMsg(res, items.getPsBrandName() + detailsVO.getErrorMsg());
                    }
                }
            }
        }
        return res;
    }


    /**
     * 下单客户禁售校验（创建订阅单）
     * @param customerId
     * @param subscribeList
     * @return
     */
    public List<String> verifyCustomerOrderConfigForSubscribe(Long customerId, List<OrderSubscribe> subscribeList, List<QueryInteriorSkuVO> interiorSkuVOList){
        // Returns an empty list when there is no customer or both sources are empty. Otherwise
        // subscription rows and interior SKU rows are sent in one query.
        List<String> resList = new ArrayList<>();
        if(null == customerId || (CollUtil.isEmpty(subscribeList) && CollUtil.isEmpty(interiorSkuVOList))){
            return resList;
        }
        List<CustomerOrderConfigureDetailsDTO> list = Lists.newArrayList();
        if(CollUtil.isNotEmpty(subscribeList)){
            subscribeList.stream().forEach(item ->{
                CustomerOrderConfigureDetailsDTO configureDetailsDTO = new CustomerOrderConfigureDetailsDTO();
                configureDetailsDTO.setCustomerId(customerId);
                configureDetailsDTO.setPsSkuId(item.getPsSkuId());
                configureDetailsDTO.setPsBrandId(item.getPsBrandId());
                list.add(configureDetailsDTO);
            });
        }
        if(CollUtil.isNotEmpty(interiorSkuVOList)){
            interiorSkuVOList.stream().forEach(item ->{
                CustomerOrderConfigureDetailsDTO configureDetailsDTO = new CustomerOrderConfigureDetailsDTO();
                configureDetailsDTO.setCustomerId(customerId);
                configureDetailsDTO.setPsSkuId(item.getSkuId());
                configureDetailsDTO.setPsBrandId(item.getPsBrandId());
                list.add(configureDetailsDTO);
            });
        }

        List<CusCustomerOrderConfigurationDetailsVO> configurationDetailsVOList = customerOrderConfigAdapter.selectUnqualifiedOrderConfigurationByCustomerId(list);
        if(CollUtil.isNotEmpty(configurationDetailsVOList)){
            for(CusCustomerOrderConfigurationDetailsVO detailsVO : configurationDetailsVOList){
                // Each failing row becomes a "brand:sku" code, or "brand:" for a brand-level rule.
                // For example, brand 12 with SKU 345 gives "12:345", and brand 12 alone gives
                // "12:". Duplicates are kept.
                String code = null != detailsVO.getPsSkuId()? detailsVO.getPsBrandId() + ":" + detailsVO.getPsSkuId() : detailsVO.getPsBrandId() + ":";
                resList.add(code);
            }
        }
        return resList;
    }

    /**
     * 校验客户黑名单禁售品牌/商品
     * @param orderInfoItems
     * @param customerId
     * @param isSelf
     */
    public void verifyBlackGoodsOrGift(List<OrderInfoItems> orderInfoItems, Long customerId, boolean isSelf) {
        // The guard avoids serialising the whole item list to JSON when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("校验黑名单入参customerId={},orderInfoItems={}", customerId, JSON.toJSONString(orderInfoItems));
        }
        CusCustomerBlacklistQueryDTO queryDTO = new CusCustomerBlacklistQueryDTO();
        queryDTO.setCustomerId(customerId);
        // Only punish rules "2" and "3" are requested; the loop below handles 3 per brand and 2
        // per SKU.
        queryDTO.setPunishRules(Lists.newArrayList("2", "3"));
        List<BlacklistCusToRuleVO> voList = cusAdapter.selectBlackCustomer(queryDTO);
        if (CollUtil.isNotEmpty(voList)) {
            //处罚约束规则、处罚内容信息
            List<BlacklistRuleToSkuVO> skuVOList = Lists.newArrayList();
            // The SKU-level views of all matched rules are flattened into one list before
            // checking.
            voList.forEach(blackCusToRule -> skuVOList.addAll(blackCusToRule.getRuleToSkuVOS()));
            //原单货品
            Map<Long, OrderInfoItems> skuMap = Maps.newHashMap();
            Map<Long, OrderInfoItems> brandMap = Maps.newHashMap();
            orderInfoItems.forEach(item -> {
                // Keys are SKU and brand ids. When several lines share a key, the last one wins,
                // and its name is used in the messages.
                skuMap.put(item.getPsSkuId(),item);
                brandMap.put(item.getPsBrandId(),item);
            });
            //校验货品异常数据
            Set<String> punishReasonBrandSet = Sets.newHashSet();
            Set<String> punishReasonSkuSet = Sets.newHashSet();
            Set<String> brandError = Sets.newHashSet();
            Set<String> skuError = Sets.newHashSet();
            Set<String> skuCodeError = Sets.newHashSet();
            for (BlacklistRuleToSkuVO vo : skuVOList) {
                String punishRule = vo.getPunishRule();
                Set<String> punishReasonDescSet = Sets.newHashSet();
                if ("3".equals(punishRule) ) {
                    //按品牌、全部
                    Map<Long, BlacklistDetailVO> brandDetailMap = vo.getBrandDetailMap();
                    if (CollUtil.isNotEmpty(vo.getPsBrandIds())) {
                        for (Long psBrandId : vo.getPsBrandIds()) {
                            // A blacklisted brand present in the order records that brand's name.
                            // Its punish reason is added only when the rule's detail map has an
                            // entry for the brand.
                            if (brandMap.containsKey(psBrandId)) {
                                //异常品牌
                                brandError.add(brandMap.get(psBrandId).getPsBrandName());
                                //处罚原因
                                if (brandDetailMap.containsKey(psBrandId)) {
                                    punishReasonBrandSet.add(brandDetailMap.get(psBrandId).getPunishReasonDesc());
                                }
                            }
                        }
                    }
                }
                if ("2".equals(punishRule)) {
                    //按SKU
                    Map<Long, BlacklistDetailVO> skuDetailMap = vo.getSkuDetailMap();
                    if (CollUtil.isNotEmpty(vo.getPsSkuIds())) {
                        for (Long psSkuId : vo.getPsSkuIds()) {
                            // A blacklisted SKU present in the order records both its name and its
                            // code. The code is used for admin messages and the name for
                            // self-service ones.
                            if (skuMap.containsKey(psSkuId)) {
                                OrderInfoItems items = skuMap.get(psSkuId);
                                //异常skuNames
                                skuError.add(items.getPsSkuName());
                                skuCodeError.add(items.getPsSkuCode());
                                //处罚原因
                                if (skuDetailMap.containsKey(psSkuId)) {
                                    punishReasonSkuSet.add(skuDetailMap.get(psSkuId).getPunishReasonDesc());
                                }
                            }
                        }
                    }
                }
            }
            // Brand errors are checked before SKU errors. Self-service callers get the reasons
            // joined by "/" and the brand names, while admin callers get only the brand names. The
            // HashSet contents are joined in no fixed order.
            if (CollUtil.isNotEmpty(brandError)) {
                if (isSelf) {
                    AssertUtils.throwMsg("您因为【" + String.join("/",punishReasonBrandSet) + "】，故【不可购买指定品牌：" + String.join("，",brandError) + "】，请重新选择商品再进行提交。");
                } else {
                    AssertUtils.throwMsg("客户黑名单品牌不允许保存，品牌："+String.join(",", brandError));
                }
            }
            if (CollUtil.isNotEmpty(skuError)) {
                if (isSelf) {
                    AssertUtils.throwMsg("您因为【" + String.join("/",punishReasonSkuSet) + "】，故【不可购买指定SKU：" + String.join("，",skuError) + "】，请重新选择商品再进行提交。");
                } else {
                    // Admin callers see SKU codes, while self-service callers see SKU names with
                    // the punish reasons.
                    AssertUtils.throwMsg("客户黑名单商品不允许保存，规格编码："+String.join("，", skuCodeError));
                }
            }
        }
    }

    /**
     * 校验客户指定发货仓配置
     * @param customerInfo
     * @param orderInfo
     * @param storeVOList
     */
    public void verifyCustomerAppointDeliveryWarehouse(CustomerVO customerInfo, OrderInfo orderInfo, List<SgStoreVO> storeVOList) {
        // Applies only to normal-sale orders whose customer has an order configuration. It
        // compares the order against that configuration and throws at the first difference.
        if(OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType()) && null != customerInfo && null != customerInfo.getOrderConfigurationVO()){
            CusCustomerOrderConfigurationVO configurationVO = customerInfo.getOrderConfigurationVO();
            //客户配置指定发货仓
            if(StringUtils.equalsIgnoreCase("1", configurationVO.getIsAppointDeliveryWarehouse()) && !StringUtils.equalsIgnoreCase("1", orderInfo.getIsAppointWarehouse())){
                throw new IllegalArgumentException("订单指定发货仓与客户配置不一样");
            }
            if(StringUtils.equalsIgnoreCase("1", configurationVO.getIsAppointDeliveryWarehouse())){
                //比对实体仓
                if(!ObjectUtil.equals(configurationVO.getSgWarehouseId(), orderInfo.getSgWarehouseId())){
                    throw new IllegalArgumentException("订单指定实体仓与客户配置不一样");
                }
                //比对实体仓
                if(!ObjectUtil.equals(configurationVO.getSgWarehouseId(), orderInfo.getSgWarehouseId())){
                    throw new IllegalArgumentException("订单指定实体仓与客户配置不一样");
                }
            }
            //客户配置指定发货逻辑仓
            if(StringUtils.equalsIgnoreCase("1", configurationVO.getIsAppointDeliveryStore()) && CollUtil.isNotEmpty(configurationVO.getAppointWarehouseVOList())){
                //比较逻辑仓数量
                if(storeVOList.size() != configurationVO.getAppointWarehouseVOList().size()){
                    throw new IllegalArgumentException("订单指定逻辑仓与客户配置不一样");
                }
                //比较逻辑仓一致性
                configurationVO.getAppointWarehouseVOList().stream().forEach(appointWarehouse ->{
                    // Each configured entry's sgWarehouseId must equal the id of some resolved
                    // store. For example, config [10,11] matches stores [10,11], but not [10,12].
                    SgStoreVO storeVO = storeVOList.stream().filter(store -> store.getId().equals(appointWarehouse.getSgWarehouseId())).findAny().orElse(null);
                    if(null == storeVO){
                        throw new IllegalArgumentException("订单指定逻辑仓与客户配置不一样");
                    }
                });
            }
            //客户配置发货效期
            if(StringUtils.equalsIgnoreCase("1", configurationVO.getIsAppointDeliveryExpiryDate()) && !StringUtils.equalsIgnoreCase(orderInfo.getDeliveryExpiryDate(), configurationVO.getDeliveryExpiryDate())){
                throw new IllegalArgumentException("订单发货效期与客户配置不一样");
            }
        }
    }
}
