package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.cus.vo.CusCustomerContractVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.OrderInfoDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.gift.ItemsGiftDTO;
import com.valsalin.oc.model.dto.order.goods.OrderInfoGoodsDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.cus.CusContractAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.business.order.OrderInfoGoodsHandlerBiz;
import com.valsalin.oc.service.exception.OrderException;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 订单信息业务处理
 */
@Service
public class OrderInfoBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoBiz.class);

    private final MdmAdapter mdmAdapter;
    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
    private final PsStoreAdapter psStoreAdapter;
    private final CusContractAdapter cusContractAdapter;
    private final OrderInfoGoodsHandlerBiz goodsHandlerBiz;

    /**
     * 校验并处理订单赠品
     *
     * @param orderInfoEntity     订单实体
     * @param conventionGiftList  常规活动赠品
     * @param newGiftList         处理后的赠品列表
     * @param orderInfoDetails    订单明细实体
     * @param cusCustomerDto      客户信息
     * @param orderInfoActivities 订单活动列表
     */
    private void verifyAndHandlerOrderGift(OrderInfo orderInfoEntity, List<OrderInfoItemsGift> conventionGiftList,
                                           List<OrderInfoItemsGift> newGiftList, List<OrderInfoItems> orderInfoDetails, CustomerVO cusCustomerDto, List<OrderInfoActivity> orderInfoActivities) {

        // 非特殊赠品，此时的是常规赠品
        Integer giftValue = Integer.valueOf(0).equals(orderInfoEntity.getIsSpecialGift()) ? 1 : 9;
        GiftAndActivityDTO commonGift = orderInfoItemsGiftBiz.getGifts(orderInfoEntity.getId(), orderInfoDetails, cusCustomerDto, true, giftValue, orderInfoEntity.getPsStoreId());
        // 订单常规赠品
        if (Integer.valueOf(0).equals(orderInfoEntity.getIsSpecialGift())) {
            verifyConventionGift(conventionGiftList, commonGift);
        }
        // 常规赠品
        handlerConventionGift(orderInfoEntity, conventionGiftList, commonGift, newGiftList);

        // Activities matched by the gift lookup are appended to the caller's list, so the caller
        // owns and persists them.
        if (ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getActivityDTOS())) {
            orderInfoActivities.addAll(BeanConvertUtil.convertList(commonGift.getActivityDTOS(), OrderInfoActivity.class));
        }
    }


    /**
     * 处理常规赠品
     */
    private void handlerConventionGift(OrderInfo orderInfo, List<OrderInfoItemsGift> conventionGiftList, GiftAndActivityDTO commonGift, List<OrderInfoItemsGift> newGiftList) {

        boolean isOpenFormalGift = false;

        // For special-gift orders (isSpecialGift 1), the system-computed gifts are added as well,
        // on top of whatever the caller submitted. They get unit price and discount zero, and
        // discountMoney equal to the supply price times the quantity.
        if (Integer.valueOf(1).equals(orderInfo.getIsSpecialGift()) && ObjectUtil.isNotNull(commonGift)) {
            log.info("系统默认赠品数据{}", JSON.toJSONString(commonGift));
            if (CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
                for (ItemsGiftDTO mcGift : commonGift.getGiftDTOS()) {
                    OrderInfoItemsGift gift = new OrderInfoItemsGift();
                    BeanUtils.copyProperties(mcGift, gift);
                    gift.setUnitPrice(BigDecimal.ZERO);
                    gift.setDiscount(BigDecimal.ZERO);
                    gift.setActQty(mcGift.getActQty());
                    gift.setDiscountMoney(BigDecimalUtil.multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty())));
                    newGiftList.add(gift);
                }
            }

            if (CollUtil.isNotEmpty(commonGift.getRandomGiftDTOS())) {
                for (ItemsGiftDTO mcGift : commonGift.getRandomGiftDTOS()) {
                    OrderInfoItemsGift gift = new OrderInfoItemsGift();
                    BeanUtils.copyProperties(mcGift, gift);
                    gift.setUnitPrice(BigDecimal.ZERO);
                    gift.setDiscount(BigDecimal.ZERO);
                    gift.setActQty(mcGift.getActQty());
                    // A null quantity counts as 0 for random gifts, while the fixed-gift loop
                    // above uses getSkuQty directly.
                    int qty = ObjectUtil.isNotNull(gift.getSkuQty()) ? gift.getSkuQty() : 0;
                    gift.setDiscountMoney(BigDecimalUtil.multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(qty)));
                    newGiftList.add(gift);
                }
            }
        }

        // Submitted gifts are matched against the activity result only when both sides have gifts.
        // Otherwise every submitted gift is kept with actQty 0 and its whole quantity as
        // difference. If conventionGiftList is null, the for loop in the else branch throws a
        // NullPointerException.
        if (CollUtil.isNotEmpty(conventionGiftList) && ObjectUtil.isNotNull(commonGift) && (CollUtil.isNotEmpty(commonGift.getGiftDTOS()) || CollUtil.isNotEmpty(commonGift.getRandomGiftDTOS()))) {
            //非随机活动赠品
            List<OrderInfoItemsGift> noRandomList = conventionGiftList.stream().filter(conventionGift -> StringUtils.isEmpty(conventionGift.getRandomTag())).collect(Collectors.toList());
            for (OrderInfoItemsGift gift : noRandomList) {
                boolean flag = true;
                // If the activity returned only random gifts, getGiftDTOS may be empty or null
                // here, even though the guard above passed because of the random list.
                for (ItemsGiftDTO mcGift : commonGift.getGiftDTOS()) {
                    if (gift.getPsSkuId().equals(mcGift.getPsSkuId())) {
                        flag = false;
                        gift.setActQty(mcGift.getActQty());
                        // A negative difference means fewer were submitted than the activity
                        // grants. For example, 3 submitted against 5 granted gives -2.
                        gift.setDifferenceQty(gift.getSkuQty() - mcGift.getSkuQty());
                        break;
                    }
                }
                if (flag) {
                    // A non-random gift that the activity does not return counts in full as extra
                    // quantity.
                    gift.setDifferenceQty(gift.getSkuQty());
                }
                if (Integer.valueOf(1).equals(gift.getPsSpuClassify())) {
                    isOpenFormalGift = true;
                }
                newGiftList.add(gift);
            }

            //随机活动赠品
            List<OrderInfoItemsGift> randomList = conventionGiftList.stream().filter(conventionGift -> StringUtils.isNotEmpty(conventionGift.getRandomTag())).collect(Collectors.toList());
            for (OrderInfoItemsGift gift : randomList) {
                boolean flag = true;
                for (ItemsGiftDTO mcGift : commonGift.getRandomGiftDTOS()) {
                    //商品+活动
                    if (gift.getPsSkuId().equals(mcGift.getPsSkuId()) && gift.getRandomTag().equalsIgnoreCase(mcGift.getRandomTag())) {
                        flag = false;
                        if ("1".equalsIgnoreCase(mcGift.getIsActMainGift())) {
                            gift.setIsActMainGift("1");
                            gift.setActQty(mcGift.getActQty());
                            // The cap for a random gift group is checked on its main gift: all
                            // submitted gifts sharing this random tag (compared
                            // case-insensitively) are summed, and the difference is that sum minus
                            // the group's actQty. For example, submitted quantities 2 and 3
                            // against actQty 6 give -1.
                            List<OrderInfoItemsGift> newRandomList = randomList.stream().filter(randomGift -> mcGift.getRandomTag().equalsIgnoreCase(randomGift.getRandomTag())).collect(Collectors.toList());
                            int qty = newRandomList.stream().mapToInt(OrderInfoItemsGift::getSkuQty).sum();
                            gift.setDifferenceQty(qty - mcGift.getActQty());
                        }
                        break;
                    }
                }
                if (flag) {
                    gift.setDifferenceQty(gift.getSkuQty());
                }
                if (Integer.valueOf(1).equals(gift.getPsSpuClassify())) {
                    isOpenFormalGift = true;
                }
                newGiftList.add(gift);
            }
        } else {
            for (OrderInfoItemsGift gift : conventionGiftList) {
                gift.setDifferenceQty(gift.getSkuQty());
                gift.setActQty(0);
                if (Integer.valueOf(1).equals(gift.getPsSpuClassify())) {
                    isOpenFormalGift = true;
                }
                newGiftList.add(gift);
            }

        }


        // The flag is "1" only when at least one kept submitted gift has psSpuClassify 1. Gifts
        // added from the system defaults for special-gift orders never set it.
        orderInfo.setIsOpenFormalGift(isOpenFormalGift ? "1" : "0");
    }

    /**
     * 校验订单常规赠品数量和赠品信息
     */
    private void verifyConventionGift(List<OrderInfoItemsGift> conventionGiftList, GiftAndActivityDTO commonGift) {
        //非随机赠品
        List<OrderInfoItemsGift> noRandomList = conventionGiftList.stream().filter(conventionGift -> StringUtils.isEmpty(conventionGift.getRandomTag())).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(noRandomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
            for (OrderInfoItemsGift gift : noRandomList) {
                // Every submitted non-random gift must match a returned gift by SKU id and exact
                // quantity. The size check that follows then requires the two lists to have equal
                // length, which stops a partial submission from passing.
                ItemsGiftDTO giftDTO = commonGift.getGiftDTOS().stream().filter(item -> gift.getPsSkuId().equals(item.getPsSkuId())
                        && gift.getSkuQty().equals(item.getSkuQty())).findAny().orElse(null);
                if (null == giftDTO) {
                    throw new OrderException(709, "常规活动赠品或赠品数量不正确：" + gift.getPsSkuCode() + "请重新下单");
                }
            }

            if (noRandomList.size() != commonGift.getGiftDTOS().size()) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
        } else {
            // When either side is empty, the order is rejected if exactly one side has non-random
            // gifts, so both must be empty to pass. The third check cannot trigger in this branch.
            if (CollUtil.isNotEmpty(noRandomList) && (ObjectUtil.isNotNull(commonGift) && CollUtil.isEmpty(commonGift.getGiftDTOS()) || ObjectUtil.isNull(commonGift))) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
            if (CollUtil.isEmpty(noRandomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
            if (CollUtil.isNotEmpty(noRandomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS()) && noRandomList.size() != commonGift.getGiftDTOS().size()) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
        }

        //随机赠品
        List<OrderInfoItemsGift> randomList = conventionGiftList.stream().filter(conventionGift -> StringUtils.isNotEmpty(conventionGift.getRandomTag())).collect(Collectors.toList());
        // Random gifts must each match a returned random gift by SKU id and random tag, and the
        // counts must be equal. Quantities are capped per tag group rather than per item.
        if (CollUtil.isNotEmpty(randomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getRandomGiftDTOS())) {

            if (log.isInfoEnabled()) {
                log.info("常规活动随机送赠品处理返回值为:{}", com.alibaba.fastjson.JSON.toJSONString(commonGift.getRandomGiftDTOS()));
            }
            for (OrderInfoItemsGift gift : randomList) {
                boolean flag = true;
                for (ItemsGiftDTO mcGift : commonGift.getRandomGiftDTOS()) {
                    //商品+活动
                    if (gift.getPsSkuId().equals(mcGift.getPsSkuId()) && gift.getRandomTag().equalsIgnoreCase(mcGift.getRandomTag())) {
                        if ("1".equalsIgnoreCase(mcGift.getIsActMainGift())) {
                            List<OrderInfoItemsGift> newRandomList = randomList.stream().filter(randomGift -> mcGift.getRandomTag().equalsIgnoreCase(randomGift.getRandomTag())).collect(Collectors.toList());
                            int qty = newRandomList.stream().mapToInt(OrderInfoItemsGift::getSkuQty).sum();
                            // Only the group's main gift enforces the limit. The summed quantity
                            // of every submitted gift with the same random tag must not exceed
                            // actQty, so 2 + 3 against actQty 4 is rejected, while any split
                            // totalling 4 or less passes.
                            if (BigDecimalUtils.greaterThan(BigDecimal.valueOf(qty), BigDecimal.valueOf(mcGift.getActQty()))) {
                                throw new OrderException(709, "常规活动随机送赠品数量合计不能大于初始数量,请重新下单");
                            }
                        }
                        flag = false;
                        break;
                    }
                }

                if (flag) {
                    throw new OrderException(709, "常规活动随机送赠品或赠品数量不正确：" + gift.getPsSkuCode() + "请重新下单");
                }
            }

            if (randomList.size() != commonGift.getRandomGiftDTOS().size()) {
                throw new OrderException(709, "常规活动随机送赠品或赠品数量不正确,请重新下单");
            }
        } else {
            if (CollUtil.isNotEmpty(randomList) && (ObjectUtil.isNotNull(commonGift) && CollUtil.isEmpty(commonGift.getRandomGiftDTOS()) || ObjectUtil.isNull(commonGift))) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
            if (CollUtil.isEmpty(randomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getRandomGiftDTOS())) {
                throw new OrderException(709, "常规活动随机送赠品或赠品数量不正确,请重新下单");
            }
            // This compares the random list sizes but is guarded by the non-random lists. A null
            // getRandomGiftDTOS here throws a NullPointerException.
            if (CollUtil.isNotEmpty(noRandomList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS()) && randomList.size() != commonGift.getRandomGiftDTOS().size()) {
                throw new OrderException(709, "常规活动赠品或赠品数量不正确,请重新下单");
            }
        }
    }


    /**
     * 处理订单明细
     *
     * @param orderInfoDTO             订单
     * @param orderInfoDetailsDTOList  订单明细dto集合
     * @param orderInfoDetailsList     订单明细entity集合
     * @param orderInfoDetailsItemList 订单明细sku明细
     */
    public void handlerOrderInfoItems(OrderInfo orderInfoDTO, List<OrderInfoItemsDTO> orderInfoDetailsDTOList,
                                      List<OrderInfoItems> orderInfoDetailsList, List<OrderInfoItemsDetails> orderInfoDetailsItemList) {

        // An empty item list zeroes the order amount and SKU count without calling the goods
        // handler.
        if (CollUtil.isEmpty(orderInfoDetailsDTOList)) {
            orderInfoDTO.setCommodityMoney(BigDecimal.ZERO);
            orderInfoDTO.setSkuCount(0);
            return;
        }

        OrderInfoGoodsDTO goodsDTO = goodsHandlerBiz.getOrderInfoItems(orderInfoDTO, orderInfoDetailsDTOList, null, orderInfoDTO.getCusCustomerId(), orderInfoDetailsItemList, orderInfoDTO.getPsStoreId(), false, false);
        orderInfoDetailsList.addAll(BeanConvertUtil.convertList(goodsDTO.getItemsDTOS(), OrderInfoItems.class));

        // Order amount and SKU count are rebuilt from every entity in the output list, including
        // any the caller added before this call. A null totalMoney or skuQty throws.
        BigDecimal commodityMoney = orderInfoDetailsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
        int skuCount = orderInfoDetailsList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
        orderInfoDTO.setCommodityMoney(commodityMoney);
        orderInfoDTO.setSkuCount(skuCount);

    }




    /**
     * Copies the address DTO onto the entity, rejects a receiver phone that fails the
     * mobile/landline check, then fills the hex-encoded phone and address, the masked phone and
     * the owning order id. A null receiver address fails on getBytes after the phone check has
     * passed.
     */
    private void handlerAddress(OrderInfo orderInfoDTO, OrderInfoAddressDTO orderInfoAddressDTO, OrderInfoAddress orderInfoAddress) {
        BeanUtils.copyProperties(orderInfoAddressDTO, orderInfoAddress);
        String receiverPhone = orderInfoAddress.getReceiverPhone();

        if (!StringUtil.isMobileOrPhoneNumber(receiverPhone)) {
            throw new IllegalArgumentException("收货人手机号格式错误");
        }

        // The hex fields are taken from the raw phone and address bytes in the platform default
        // charset, so the same text on hosts with different default charsets can give different
        // values.
        orderInfoAddress.setReceiverHashPhone(StringUtil.bytesToHexString(receiverPhone.getBytes()));
        orderInfoAddress.setHashReceiverAddress(StringUtil.bytesToHexString(orderInfoAddress.getReceiverAddress().getBytes()));
        orderInfoAddress.setReceiverTomiPhone(StringUtil.desensitization(orderInfoAddress.getReceiverPhone()));
        orderInfoAddress.setOcOrderInfoId(orderInfoDTO.getId());
    }



    /**
     * 校验并设置客户合同
     *
     * @param orderInfoDto  订单
     * @param cusContractId 客户合同id
     * @param customerVO    客户信息
     */
    private void handlerContract(OrderInfo orderInfoDto, Long cusContractId, CustomerVO customerVO) {
        String value = mdmAdapter.selectMdmSystemConfig("IS_ALLOW_NO_CONTRACT_PLACE_ORDER");
        // A contract and an actual submitter are mandatory only for customers with role "1" when
        // the system config IS_ALLOW_NO_CONTRACT_PLACE_ORDER is "0". Any other config value,
        // including null, allows ordering without a contract.
        if (StringUtils.equalsIgnoreCase("1", customerVO.getCustomerRole()) && StringUtils.equalsIgnoreCase("0", value)) {
            if (ObjectUtil.isNull(cusContractId)) {
                throw new IllegalArgumentException("请选择客户合同!");
            }

            if (null == orderInfoDto.getActualSingleId()) {
                throw new IllegalArgumentException("订单实际提交人不能为空");
            }
        }

        // Whenever a contract id is given, it must resolve to a contract, and the order takes its
        // id and code from the contract record rather than from the argument.
        if (null != cusContractId) {
            CusCustomerContractVO contractVO = cusContractAdapter.selectContractVO(cusContractId);
            Assert.isTrue(null != contractVO, "合同数据不存在！");
            orderInfoDto.setCusContractId(contractVO.getContractId());
            orderInfoDto.setCusContractCode(contractVO.getContactCode());
        }
    }



    /**
     * 提取校验店铺方法
     *
     * @param orderInfoDto  订单
     * @param orderInfoDto2 订单参数
     * @return StoreVO
     */
    private StoreVO handlerStore(OrderInfo orderInfoDto, OrderInfoDTO orderInfoDto2) {
        // Without a store id, nothing is set on the order and null is returned, so callers must
        // handle a null store.
        if (ObjectUtil.isNotNull(orderInfoDto2.getPsStoreId())) {
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(orderInfoDto2.getPsStoreId());
            StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);

            Assert.isTrue(null != storeVO, "店铺不存在！");
            orderInfoDto.setPsStoreId(storeVO.getId());
            orderInfoDto.setPsStoreName(storeVO.getName());
            orderInfoDto.setPsStoreCode(storeVO.getCode());
            // isInternalStaff is reset to "0" first so that an earlier value never survives. It
            // becomes "1" only for store type "1".
            orderInfoDto.setIsInternalStaff("0");

            if (StringUtils.equalsIgnoreCase("1", storeVO.getStoreType())) {
                orderInfoDto.setIsInternalStaff("1");
            }
            return storeVO;
        }

        return null;
    }
}
