package com.valsalin.oc.service.business;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.oc.api.model.vo.sales.SalesReturnDetailVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnGiftVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnGoDownEntryVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnGoodsVO;
import com.valsalin.oc.api.model.vo.sales.SgBStoInResultDetailVO;
import com.valsalin.oc.api.model.vo.sales.SgPhyInConfirmDetailVO;
import com.valsalin.oc.dao.repository.OrderInfoOutEffectiveService;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnGoDownEntryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.api.model.vo.SgUnqualifiedBillVO;
import com.valsalin.sg.itface.model.dto.in.SgInMainDto;
import com.valsalin.sg.warehouse.api.model.vo.in.SgBStoInResultDetailVo;
import com.valsalin.sg.warehouse.api.model.vo.in.SgPhyInConfirmDetailVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesReturnBiz {
    @Autowired
    private SalesReturnServiceImpl salesReturnService;

    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryService;

    @Autowired
    private OrderInfoServiceImpl orderInfoService;
    @Autowired
    private OrderInfoAddressServiceImpl orderInfoAddressServiceImpl;

    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;

    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;

    @Autowired
    private SgInAdapter sgInAdapter;

    @Autowired
    private OrderInfoOutEffectiveService orderInfoOutEffectiveService;

    @Autowired
    private SalesReturnGoodsBiz salesReturnGoodsBiz;

    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;
    @Autowired
    private CalcCanRefundBiz calcCanRefundBiz;
    @Autowired
    private ScAdapter scAdapter;

    /**
     * 销售退货单详情
     *
     * @param dto  查询条件
     * @param isPc 是否PC端
     * @return 退货单详情
     */
    public SalesReturnDetailVO selectSalesReturnDetail(SalesReturnDetailDTO dto,boolean isPc) {
        // At least one of order id or return id must be present; with neither there is nothing to
        // load, so the call fails fast instead of returning an empty detail.
        if (ObjectUtil.isNull(dto.getOrderInfoId()) && ObjectUtil.isNull(dto.getSalesReturnId())) {
            throw new IllegalArgumentException("订单id或退货单id不能为空");
        }
        SalesReturnDetailVO vo = new SalesReturnDetailVO();
        //订单详情
        if (ObjectUtil.isNotNull(dto.getOrderInfoId()) && ObjectUtil.isNull(dto.getSalesReturnId())) {
            //订单头数据
            OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
            //订单收货地址数据
            OrderInfoAddress orderInfoAddress = orderInfoAddressServiceImpl.selectOrderInfoAddressByOrderId(dto.getOrderInfoId());
            // Properties are copied first so the explicit setters after it override any same-named
            // fields taken from the order, such as the warehouse fields mapped from the sg
            // warehouse ones.
            BeanUtil.copyProperties(orderInfo, vo);
            vo.setOrderInfoId(orderInfo.getId());
            vo.setMdmWarehouseId(orderInfo.getSgWarehouseId());
            vo.setMdmWarehouseName(orderInfo.getSgWarehouseName());
            vo.setCurrencyType(String.valueOf(orderInfo.getCurrencyType()));
            // A return built from an order has no stored status yet, so status and check status
            // are both set to 1 here.
            vo.setStatus(1);
            vo.setCheckStatus(1);
            //收货人信息赋值
            vo.setCusReceiverProvinceId(orderInfoAddress.getCusReceiverProvinceId());
            vo.setCusReceiverCityId(orderInfoAddress.getCusReceiverCityId());
            vo.setCusReceiverAreaId(orderInfoAddress.getCusReceiverAreaId());
            vo.setReceiverProvince(orderInfoAddress.getReceiverProvince());
            vo.setReceiverCity(orderInfoAddress.getReceiverCity());
            vo.setReceiverArea(orderInfoAddress.getReceiverArea());
            vo.setReceiverAddress(orderInfoAddress.getReceiverAddress());
            vo.setReceiverName(orderInfoAddress.getReceiverName());
            vo.setReceiverZipCode(orderInfoAddress.getReceiverZipCode());
            // The receiver phone is shown masked in receiverPhone while noEncryptPhone carries the
            // decrypted value, so both forms reach the caller.
            vo.setReceiverPhone(StringUtil.phoneEncrypt(orderInfoAddress.getReceiverPhone()));
            vo.setCusAddressInfoId(orderInfoAddress.getCusAddressInfoId());
            //未加密手机号
            vo.setNoEncryptPhone(StringUtil.phoneDecrypt(orderInfoAddress.getReceiverPhone()));
            vo.setSenderPhone(StringUtil.phoneDecrypt(orderInfo.getSenderPhone()));


            this.queryAfterSalesOrder(dto,vo);
        }

        //售后单详情
        else if (ObjectUtil.isNotNull(dto.getSalesReturnId())) {
            //退货单id
            Long salesReturnId = dto.getSalesReturnId();
            List<SalesReturnGoodsDTO> salesReturnGoodsDTOList = new ArrayList<>();
            List<SalesReturnGiftDTO> salesReturnGiftDTOList = new ArrayList<>();
            //退货单信息
            SalesReturnDetailDTO salesReturnDetailDTO = salesReturnService.selectSalesReturnDetail(salesReturnId);
            OrderInfoGoodsQueryDTO queryDTO = new OrderInfoGoodsQueryDTO();

            List<SalesReturnGoodsVO> goodsVOList = new ArrayList<>();

            queryDTO.setSalesReturnId(salesReturnId);
            //退货商品
            List<SalesReturnGoodsDTO> goodsList = salesReturnGoodsService.selectBySalesReturnId(salesReturnId);
            salesReturnGoodsDTOList.addAll(goodsList);
            List<Long> skuIdList = goodsList.stream().map(goodsDTO -> goodsDTO.getPsSkuId()).collect(Collectors.toList());

            //组合明细
            List<SalesReturnGoodsDTO> detailsList = salesReturnGoodsService.selectCompositionBySalesReturnId(salesReturnId);
            salesReturnGoodsDTOList.addAll(detailsList);
            skuIdList.addAll(detailsList.stream().map(detail -> detail.getPsSkuId()).collect(Collectors.toList()));

            // An order id passed by the caller takes precedence; otherwise the one stored on the
            // return is used to compute per-SKU returnable money.
            Long orderInfoId = (dto.getOrderInfoId() == null) ? salesReturnDetailDTO.getOrderInfoId() : dto.getOrderInfoId();
            //获取当前orderInfoID可用退货金额
            Map<String, BigDecimal> skuAvailReturnMoney = calcCanRefundBiz.getSkuAvailReturnMoney(orderInfoId,salesReturnId);

            if (CollUtil.isNotEmpty(goodsList)) {
                //查询出本次退货可退商品数量
                List<Long> itemsIdList = goodsList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
                // 系统可退退货商品
                salesReturnGoodsBiz.selectByItemsIdList(queryDTO, itemsIdList, "0");
                goodsList.forEach(goods -> {
                    SalesReturnGoodsVO goodsVO = new SalesReturnGoodsVO();
                    BeanUtils.copyProperties(goods, goodsVO);
                    goodsVO.setPsCounterPrice(BigDecimalUtils.getValue(goodsVO.getPsCounterPrice()));
                    goodsVO.setPsSupplyPrice(BigDecimalUtils.getValue(goodsVO.getPsSupplyPrice()));
                    goodsVO.setReturnPrice(BigDecimalUtils.getValue(goodsVO.getReturnPrice()));
                    goodsVO.setReturnMoney(BigDecimalUtils.getValue(goodsVO.getReturnMoney()));
                    //为前台提供一个唯一的id标识G 代表商品,ZH 代表组合明细
                    goodsVO.setTid("G" + goodsVO.getOcOrderInfoItemsId());
                    // 0 商品  1 组合明细
                    goodsVO.setIsCompositionDetails("0");
                    goodsVO.setExternalOrderNum(goods.getExternalOrderNum());
                    // The returnable-money map is keyed by SKU code, not SKU id; a SKU missing
                    // from the map leaves this field null.
                    goodsVO.setSkuAvailReturnMoney(skuAvailReturnMoney.get(goods.getPsSkuCode()));
                    goodsVOList.add(goodsVO);
                });
            }


            if (CollUtil.isNotEmpty(detailsList)) {
                List<Long> itemsDetailsIdList = detailsList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
                //查询出本次退货可退商品数量
                List<SalesReturnGoodsDTO> goodsDetailsDTOList = salesReturnGoodsBiz.selectByItemsIdList(queryDTO, itemsDetailsIdList, "1");
                detailsList.forEach(goods -> {
                    SalesReturnGoodsVO goodsVO = new SalesReturnGoodsVO();
                    BeanUtils.copyProperties(goods, goodsVO);
                    // Available quantity starts at the shipped quantity and is reduced by the
                    // quantity already applied for return when a matching order item is found, for
                    // example shipped 5 and applied 2 gives 3.
                    goodsVO.setAvailableReturnQty(goods.getShipSkuQty());
                    if (CollUtil.isNotEmpty(goodsDetailsDTOList)) {
                        goodsDetailsDTOList.forEach(detailDTO -> {
                            // The match uses equals on the item id, so a row whose item id is null
                            // would throw here rather than be skipped.
                            if (goodsVO.getOcOrderInfoItemsId().equals(detailDTO.getOcOrderInfoItemsId())) {
                                // Both quantities are converted to int before subtracting, so the
                                // result can be zero or negative if more was applied than shipped.
                                goodsVO.setAvailableReturnQty(goods.getShipSkuQty().intValue() - detailDTO.getApplyReturnQty().intValue());
                            }
                        });
                    }

                    goodsVO.setPsCounterPrice(BigDecimalUtils.getValue(goodsVO.getPsCounterPrice()));
                    goodsVO.setPsSupplyPrice(BigDecimalUtils.getValue(goodsVO.getPsSupplyPrice()));
                    goodsVO.setReturnPrice(BigDecimalUtils.getValue(goodsVO.getReturnPrice()));
                    goodsVO.setReturnMoney(BigDecimalUtils.getValue(goodsVO.getReturnMoney()));
                    //为前台提供一个唯一的id标识G 代表商品,ZH 代表组合明细
                    goodsVO.setTid("ZH" + goodsVO.getOcOrderInfoItemsId());
                    // 0 商品  1 组合明细
                    goodsVO.setIsCompositionDetails("1");
                    goodsVO.setExternalOrderNum(goods.getExternalOrderNum());
                    goodsVO.setSkuAvailReturnMoney(skuAvailReturnMoney.get(goods.getPsSkuCode()));
                    goodsVOList.add(goodsVO);
                });
            }

            //赠品
            List<SalesReturnGiftDTO> giftList = salesReturnGiftService.selectBySalesReturnId(salesReturnId);
            // SKU ids from goods, composition details, gifts and gift composition details are all
            // collected so one out-of-effect query covers every row in the view.
            skuIdList.addAll(giftList.stream().map(giftDTO -> giftDTO.getPsSkuId()).collect(Collectors.toList()));
            salesReturnGiftDTOList.addAll(giftList);

            //赠品组合明细
            List<SalesReturnGiftDTO> giftDetailsList = salesReturnGiftService.selectCompositionBySalesReturnId(salesReturnId);
            salesReturnGiftDTOList.addAll(giftDetailsList);
            skuIdList.addAll(giftDetailsList.stream().map(giftDTO -> giftDTO.getPsSkuId()).collect(Collectors.toList()));

            List<SalesReturnGiftVO> salesReturnGiftVOList = new ArrayList<>();
            if (CollUtil.isNotEmpty(giftList)) {
                List<Long> itemsIdList = giftList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
                //查询出本次退货可退赠品数量
                List<SalesReturnGiftDTO> giftDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, itemsIdList, "0");
                giftList.forEach(gift -> {
                    SalesReturnGiftVO salesReturnGiftVO = new SalesReturnGiftVO();
                    BeanUtils.copyProperties(gift, salesReturnGiftVO);
                    salesReturnGiftVO.setAvailableReturnQty(gift.getShipSkuQty());
                    if (CollUtil.isNotEmpty(giftDTOList)) {
                        giftDTOList.forEach(giftDTO -> {
                            if (gift.getOcOrderInfoGiftId().equals(giftDTO.getOcOrderInfoGiftId())) {
                                salesReturnGiftVO.setAvailableReturnQty(gift.getShipSkuQty().intValue() - giftDTO.getApplyReturnQty().intValue());
                            }
                        });
                    }
                    salesReturnGiftVO.setPsCounterPrice(BigDecimalUtils.getValue(salesReturnGiftVO.getPsCounterPrice()));
                    salesReturnGiftVO.setPsSupplyPrice(BigDecimalUtils.getValue(salesReturnGiftVO.getPsSupplyPrice()));
                    // Gift rows reuse the same "G" and "ZH" prefixes as goods, but they sit in a
                    // separate list keyed by gift id.
                    salesReturnGiftVO.setTid("G" + salesReturnGiftVO.getOcOrderInfoGiftId());
                    // 0 商品  1 组合明细
                    salesReturnGiftVO.setIsCompositionDetails("0");
                    salesReturnGiftVO.setExternalOrderNum(gift.getExternalOrderNum());
                    salesReturnGiftVO.setSkuAvailReturnMoney(skuAvailReturnMoney.get(gift.getPsSkuCode()));
                    salesReturnGiftVOList.add(salesReturnGiftVO);
                });
            }

            if (CollUtil.isNotEmpty(giftDetailsList)) {
                List<Long> itemsDetailsIdList = giftDetailsList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
                //查询出本次退货可退赠品数量
                List<SalesReturnGiftDTO> giftDetailsDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, itemsDetailsIdList, "1");
                giftDetailsList.forEach(gift -> {
                    SalesReturnGiftVO salesReturnGiftVO = new SalesReturnGiftVO();
                    BeanUtils.copyProperties(gift, salesReturnGiftVO);
                    salesReturnGiftVO.setAvailableReturnQty(gift.getShipSkuQty());
                    if (CollUtil.isNotEmpty(giftDetailsDTOList)) {
                        giftDetailsDTOList.forEach(giftDetailDTO -> {
                            if (gift.getOcOrderInfoGiftId().equals(giftDetailDTO.getOcOrderInfoGiftId())) {
                                salesReturnGiftVO.setAvailableReturnQty(gift.getShipSkuQty().intValue() - giftDetailDTO.getApplyReturnQty().intValue());
                            }
                        });
                    }
                    // For gift composition rows the prices are read from the source DTO rather
                    // than the copied VO, unlike the other three lists.
                    salesReturnGiftVO.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    salesReturnGiftVO.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    salesReturnGiftVO.setTid("ZH" + salesReturnGiftVO.getOcOrderInfoGiftId());
                    // 0 商品  1 组合明细
                    salesReturnGiftVO.setIsCompositionDetails("1");
                    salesReturnGiftVO.setExternalOrderNum(gift.getExternalOrderNum());
                    salesReturnGiftVO.setSkuAvailReturnMoney(skuAvailReturnMoney.get(gift.getPsSkuCode()));
                    salesReturnGiftVOList.add(salesReturnGiftVO);
                });
            }

            List<OrderInfoOutEffective> orderInfoOutEffectiveList = new ArrayList<>();
            if (CollUtil.isNotEmpty(skuIdList)) {
                // This query uses the caller's order id, not the resolved orderInfoId above, so it
                // receives null when only a return id was given.
                orderInfoOutEffectiveList = orderInfoOutEffectiveService.queryBySkuIdListAndOrderId(skuIdList, dto.getOrderInfoId());
                setOutEffectiveVO(goodsVOList, salesReturnGiftVOList, orderInfoOutEffectiveList);
            }

            //退货入库单
            List<SalesReturnGoDownEntryDTO> entryList = salesReturnGoDownEntryService.selectListBySalesReturnId(salesReturnId);
            //金额处理
            if (CollUtil.isNotEmpty(entryList)) {
                entryList.forEach(entry -> {
                    entry.setPrice(entry.getPrice());
                    // A null entry money is normalised through BigDecimalUtils.getValue, while
                    // price is written back unchanged.
                    entry.setMoney(BigDecimalUtils.getValue(entry.getMoney()));
                });
            }

            //退货信息
            BeanUtil.copyProperties(salesReturnDetailDTO, vo);
            //获取未加密的手机号, 或者未脱敏的手机号
            String receiverPhone = vo.getReceiverPhone();
            vo.setReceiverPhone(receiverPhone);
            // Here the stored receiver phone is exposed as both the display and unencrypted phone;
            // the value is passed through without masking or decryption.
            vo.setNoEncryptPhone(receiverPhone);
            if (StringUtils.isNotEmpty(vo.getSenderPhone())) {
                vo.setSenderPhone(vo.getSenderPhone());
                vo.setSenderMobile(vo.getSenderPhone());
            }
            if (CollUtil.isNotEmpty(goodsVOList)) {
                // Image URLs are deduplicated before asking for presigned URLs so each distinct
                // image is signed only once; rows whose URL is not in the returned map keep no
                // full URL.
                List<String> urlList = goodsVOList.stream().map(SalesReturnGoodsVO::getPsMainImgUrl).distinct().collect(Collectors.toList());
                Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
                goodsVOList.forEach(goodsItem -> {
                    if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(goodsItem.getPsMainImgUrl())) {
                        goodsItem.setUrlFull(urlMap.get(goodsItem.getPsMainImgUrl()));
                    }
                    // On PC the SPU alias replaces the SPU name when the alias is not empty.
                    if (isPc) {
                        goodsItem.setPsSpuName(StringUtils.isNotEmpty(goodsItem.getPsSpuAlias()) ? goodsItem.getPsSpuAlias() : goodsItem.getPsSpuName());
                    }
                });
            }

            if (CollUtil.isNotEmpty(salesReturnGiftVOList)) {
                List<String> urlList = salesReturnGiftVOList.stream().map(SalesReturnGiftVO::getPsMainImgUrl).distinct().collect(Collectors.toList());
                Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
                salesReturnGiftVOList.forEach(giftItem -> {
                    if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(giftItem.getPsMainImgUrl())) {
                        giftItem.setUrlFull(urlMap.get(giftItem.getPsMainImgUrl()));
                    }
                    if (isPc) {
                        giftItem.setPsSpuName(StringUtils.isNotEmpty(giftItem.getPsSpuAlias()) ? giftItem.getPsSpuAlias() : giftItem.getPsSpuName());
                    }
                });
            }

            //商品明细
            vo.setGoodsVOList(goodsVOList);
            //赠品明细
            vo.setGiftVOList(salesReturnGiftVOList);
            //入库明细
            vo.setWisVOList(BeanConvertUtil.convertList(entryList, SalesReturnGoDownEntryVO.class));

            this.queryAfterSalesOrder(dto,vo);
        }
        Map<String, BigDecimal> stringBigDecimalMap = new HashMap<>();
        // Order-level returnable money and carriage are only computed when an order id was passed;
        // otherwise the map stays empty and both fields are set to null.
        if (ObjectUtil.isNotNull(dto.getOrderInfoId())) {
            //计算订单可退金额
            stringBigDecimalMap = calcCanRefundBiz.calculateOrderAvailableReturnMoney(dto.getOrderInfoId(), dto.getSalesReturnId());
        }
        if (ObjectUtil.isNotNull(stringBigDecimalMap)) {
            //可退商品金额
            BigDecimal availReturnMoney = stringBigDecimalMap.get("availReturnMoney");
            //可退运费
            BigDecimal availReturnCarriage = stringBigDecimalMap.get("availReturnCarriage");
            //总可退金额
            vo.setAvailReturnMoney(availReturnMoney);
            //总可退运费
            vo.setAvailReturnCarriage(availReturnCarriage);
        }

        // The storage service is queried by the return id, code and the sale-return bill type
        // taken from the view, so on the order-only path these ids come from whatever the order
        // copy left in the view.
        SgInMainDto sgInMainDto = new SgInMainDto();
        //退货单id
        sgInMainDto.setSourceBillId(vo.getSalesReturnId());
        sgInMainDto.setSourceBillNo(vo.getSalesReturnCode());
        sgInMainDto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());

        SgUnqualifiedBillVO sgUnqualifiedBillVO = sgInAdapter.getCreditOrderUnconfirmedBySourceBill(sgInMainDto);
        // Unconfirmed confirmation details and storage in-result details are converted only when
        // present; an empty or null list leaves the view fields untouched.
        if (ObjectUtil.isNotNull(sgUnqualifiedBillVO)) {
            List<SgPhyInConfirmDetailVo> confirmList = sgUnqualifiedBillVO.getConfirmList();
            if (CollUtil.isNotEmpty(confirmList)) {
                List<SgPhyInConfirmDetailVO> sgPhyInConfirmDetailVOS = BeanConvertUtil.convertList(confirmList, SgPhyInConfirmDetailVO.class);
                vo.setConfirmList(sgPhyInConfirmDetailVOS);
            }
            List<SgBStoInResultDetailVo> inResultList = sgUnqualifiedBillVO.getInResultList();
            if (CollUtil.isNotEmpty(inResultList)) {
                List<SgBStoInResultDetailVO> sgBStoInResultDetailVOS = BeanConvertUtil.convertList(inResultList, SgBStoInResultDetailVO.class);
                vo.setInResultList(sgBStoInResultDetailVOS);
            }
        }

        //售后详情增加附件
        this.querySaleReturnFile(vo, dto.getSalesReturnId());
        return vo;
    }

}
