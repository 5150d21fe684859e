package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.excel.AbstractExcelImportEngine;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.common.OmsGroupProductComputeUtils;
import com.valsalin.oc.model.dto.order.ImportSkuDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.spu.InteriorComposeSkuVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

@Service
@Configuration(value = "orderInfoImportBiz")
public class OrderInfoImportBiz extends AbstractExcelImportEngine {

    private final IdSequenceGenerator idSequenceGenerator;
    private final PsAdapter psAdapter;
    private final FcFrRegisterAdapter fcFrRegisterAdapter;


    /**
     * 核销收款单
     */
    public void handlerFrRegisterData(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList) {
        if (CollUtil.isEmpty(paymentInfoList)) {
            return;
        }
        // 核销收款单
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());

        List<FcFrRegisterDetailDTO> list = new ArrayList<>();
        for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
            FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
            detailDTO.setSourceBillId(orderInfo.getId());
            detailDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
            detailDTO.setSourceType("1");
            detailDTO.setSettlementType("1");
            detailDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
            detailDTO.setVerificationMoney(paymentInfo.getPayMoney());
            detailDTO.setCusCustomerId(orderInfo.getCusCustomerId());
            detailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
            detailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
            detailDTO.setRemark(paymentInfo.getRemark());
            // Each detail points at the register recorded on its payment, which is the register
            // that gets written off.
            detailDTO.setFrRegisterId(paymentInfo.getFcFrRegisterId());
            list.add(detailDTO);
        }
        fcFrRegisterDTO.setSourceBillType("1");
        fcFrRegisterDTO.setFrRegisterDetailDTOList(list);
        fcFrRegisterDTO.setIsCheckAvailableAmount(true);
        if (CollUtil.isNotEmpty(list)) {
            this.fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
        }
    }

    /**
     * This creates one receipt register for a single payment and returns the first saved record.
     * It returns null when the save succeeds but returns no content. A failed response throws, and
     * the response description goes into the message.
     */
    public FcFrRegisterVO saveRegister(OrderInfo orderInfo, OrderInfoPaymentInfo paymentInfo, String receiptsType) {

        List<FcFrRegisterDTO> fcFrRegisterDTOList = new ArrayList<>();
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        // This value is overwritten a few lines below with "1", so "1" is what gets sent.
        fcFrRegisterDTO.setSourceBillType("4");
        fcFrRegisterDTO.setSourceBillId(orderInfo.getId());
        fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        // 收款单来源类型
        fcFrRegisterDTO.setSourceBillType("1");
        fcFrRegisterDTO.setSettlement(orderInfo.getCusCustomerName());
        fcFrRegisterDTO.setSettlementNo(orderInfo.getCusCustomerCode());
        // A null settle type on the order throws here.
        fcFrRegisterDTO.setSettleType(orderInfo.getSettleType().toString());
        fcFrRegisterDTO.setSettlementId(orderInfo.getCusCustomerId());
        fcFrRegisterDTO.setSettlementType("1");
        fcFrRegisterDTO.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
        fcFrRegisterDTO.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
        fcFrRegisterDTO.setPayer(paymentInfo.getPayerName());
        fcFrRegisterDTO.setReceiptsType(receiptsType);
        fcFrRegisterDTO.setReceiptsWay(String.valueOf(paymentInfo.getOfflineType()));
        fcFrRegisterDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        fcFrRegisterDTO.setReceiptsTime(paymentInfo.getPayTime());
        fcFrRegisterDTO.setOcOrderInfoPaymentInfoId(paymentInfo.getId());
        fcFrRegisterDTO.setPaySerialNo(paymentInfo.getPayNo());
        fcFrRegisterDTO.setShouldUnVerificationMoney(BigDecimal.ZERO);
        fcFrRegisterDTO.setChargeOffStatus("3");
        fcFrRegisterDTO.setAccount(paymentInfo.getReceiveAccount());
        fcFrRegisterDTO.setCusAccount(paymentInfo.getPayAccount());
        fcFrRegisterDTO.setBank(paymentInfo.getReceiveBank());
        fcFrRegisterDTO.setRemark(paymentInfo.getRemark());
        fcFrRegisterDTO.setConfirmStatus("2");
        fcFrRegisterDTO.setOcOrderInfoPaymentInfoId(paymentInfo.getId());
        fcFrRegisterDTO.setTallyUnVerificationMoney(BigDecimal.valueOf(0L));
        fcFrRegisterDTO.setDeductionMoney(BigDecimal.valueOf(0L));

        fcFrRegisterDTO.setReceiptsMoney(paymentInfo.getPayMoney());
        fcFrRegisterDTOList.add(fcFrRegisterDTO);
        ApiResponse<List<FcFrRegisterVO>> response = this.fcFrRegisterAdapter.saveFrRegister(fcFrRegisterDTOList);
        if (response.isSuccess()) {
            List<FcFrRegisterVO> registerVOList = BeanConvertUtil.convertList(response.getContent(), FcFrRegisterVO.class);
            if (CollUtil.isNotEmpty(registerVOList)) {
                return registerVOList.get(0);
            }
            return null;
        } else {
            throw new IllegalArgumentException("生成实收失败" + response.getDesc());
        }
    }


    /**
     * 按SKU编码或WMS第三方编码匹配导入商品，填充订单明细的商品信息
     */
    void handlerGoods(OrderInfo orderInfo, List<OrderInfoItems> itemsList, List<ImportSkuDTO> importSkuDTOList, List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {
        // Every import SKU is compared with every item, so an item that matches more than one
        // import row is filled again by each later match. It then gets a new id each time, and a
        // composite child list is appended again under each new id.
        itemsList.stream().forEach(items -> importSkuDTOList.stream().forEach(ps -> {
            if (
                    ObjectUtil.isNotNull(items.getPsSkuCode()) && items.getPsSkuCode().equals(ps.getSkuCode())
                            || ObjectUtil.isNotNull(items.getPsWmsSkuThirdCode()) && items.getPsWmsSkuThirdCode().equals(ps.getWmsThirdPlatformCode())
            ) {
                items.setId(idSequenceGenerator.generateId(OrderInfoItems.class));
                items.setOcOrderInfoId(orderInfo.getId());
                items.setType(1);
                items.setPsSkuId(ps.getSkuId());
                items.setPsSkuCode(ps.getSkuCode());
                items.setPsSkuName(ps.getSkuName());

                items.setPsSkuThirdCode(ps.getKyThirdPlatformCode());
                items.setPsSpuId(ps.getSpuId());
                items.setPsSpuCode(ps.getSpuCode());
                items.setPsSpuName(ps.getSpuName());
                items.setPsSkuSpecValue(ps.getSpecValue());
                items.setPsSpuType(ps.getClassify());
                items.setPsSpuClassify(ps.getClassify());

                items.setPsBarCode(ps.getBarCode());
                items.setPsMaxOrderQty(ps.getMaxOrderQty());
                items.setPsBrandCode(ps.getBrandCode());
                items.setPsBrandLogo(ps.getBrandLogoUrl());
                items.setPsBrandName(ps.getPsBrandName());

                items.setPsCounterPrice(ps.getCounterPrice());
                items.setPsCategoryName(ps.getPsCategoryName());
                items.setPsBrandId(ps.getPsBrandId());
                items.setPsUnit(ps.getSpuUnitName());
                items.setPsWmsSkuThirdCode(ps.getWmsThirdPlatformCode());
                items.setPsCostPrice(ps.getCostPrice());
                items.setPsSpuInvoiceName(ps.getInvoiceItemName());
                items.setPsTaxCode(ps.getTaxCode());
                items.setPsBrandGross(ps.getBrandGrossProfitRate());
                // 优先取SKU图片，SKU图片没有取对应SPU图片
                String imgUrl = StringUtils.isNoneBlank(ps.getSkuPictureUrl()) ? ps.getSkuPictureUrl() : ps.getSpuPictureUrl();
                items.setPsMainImgUrl(imgUrl);

                items.setPsSupplyPrice(ps.getSupplyPrice());
                items.setPsUnifySupplyPrice(ps.getUnifySupplyPrice());

                // Only the int part of skuQty is used, and a null skuQty fails here before any
                // amount is set. Example: unitPrice 12.50 with qty 4 gives totalMoney 50.00.
                BigDecimal totalMoney = BigDecimalUtil.multiply(items.getUnitPrice(), BigDecimal.valueOf(items.getSkuQty().intValue()));

                // The discount is a percentage of the counter price. For example, unit 80 against
                // counter 100 gives 80. discountMoney is the supply-price gap times the quantity,
                // so it turns negative when the unit price is above the supply price.
                items.setDiscount(BigDecimalUtil.multiply(BigDecimalUtil.divide(items.getUnitPrice(), items.getPsCounterPrice()), BigDecimal.valueOf(100)));
                BigDecimal discountMoney = BigDecimalUtil.multiply(BigDecimalUtil.subtract(items.getPsSupplyPrice(), items.getUnitPrice()), BigDecimal.valueOf(items.getSkuQty().intValue()));
                items.setDiscountMoney(discountMoney);
                items.setTotalMoney(totalMoney);
                if (OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
                    items.setShipSkuQty(items.getSkuQty());
                    items.setAvailableReturnQty(items.getSkuQty());
                    items.setReturnStatus(0);
                }
                // A single price change on any item marks the whole order as amended. This flag is
                // never cleared back here.
                if (!BigDecimalUtil.equals(items.getUnitPrice(),items.getPsSupplyPrice())){
                    orderInfo.setIsAmendUnitPrice("1");
                }
                // 如果是组合商品商品，订单表头需要插入sku明细表
                if (Integer.valueOf(4).equals(ps.getClassify())) {
                    // This reads the total money just set above. The call must stay after
                    // setTotalMoney, or the children would be split from a stale total.
                    handlerComposeSku(items.getPsSkuId(), items.getId(), "0", orderInfo, orderInfoItemsDetailsList, items.getSkuQty(), items.getTotalMoney(),ps.getAllocationRule());
                }

            }
        }));
    }

    /**
     * 处理组合商品，组合商品底下的Sku转换成订单表头明细
     */
    private void handlerComposeSku(Long psSkuId, Long itemId, String isGift, OrderInfo orderInfo, List<OrderInfoItemsDetails> orderInfoItemsDetailsList, Integer itemsQty, BigDecimal itemsTotalMoney,String allocationRule) {
        // 仅查询组合商品的sku信息返回
        InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();

        List<Long> skuIds = new ArrayList<>();
        skuIds.add(psSkuId);
        interiorSkuDTO.setSkuIdList(skuIds);
        interiorSkuDTO.setCusCustomerId(orderInfo.getCusCustomerId());
        interiorSkuDTO.setMdmDeptId(orderInfo.getOrgSalesmanCauseDeptId());
        interiorSkuDTO.setIsQueryComposeSku(true);
        List<QueryInteriorSkuVO> skuVOList = psAdapter.selectSkuList(interiorSkuDTO);


        if (CollUtil.isNotEmpty(skuVOList)) {
            skuVOList.forEach(e -> {
                // 只有组合商品设置进去
                if (Integer.valueOf(4).equals(e.getClassify()) && CollUtil.isNotEmpty(e.getComposeSkuList())) {
                    List<OrderInfoItemsDetails> itemsDetailsDTOS = new ArrayList<>();
                    List<OmsGroupProductComputeUtils.SkuItem> skuItemList = new ArrayList<>();
                    // 供货价总值
                    BigDecimal totalSupplyPrice = BigDecimal.ZERO;
                    for (InteriorComposeSkuVO ext : e.getComposeSkuList()) {
                        OrderInfoItemsDetails detailsDTO = new OrderInfoItemsDetails();
                        OmsGroupProductComputeUtils.SkuItem skuItem = new OmsGroupProductComputeUtils.SkuItem();

                        detailsDTO.setId(idSequenceGenerator.generateId(OrderInfoItemsDetails.class));

                        detailsDTO.setOcOrderInfoItemsId(itemId);
                        detailsDTO.setOcOrderInfoId(orderInfo.getId());
                        detailsDTO.setIsGift(isGift);
                        detailsDTO.setPsSpuId(ext.getSpuId());
                        detailsDTO.setPsSpuCode(ext.getSpuCode());

                        detailsDTO.setPsSkuId(ext.getSkuId());
                        detailsDTO.setPsSkuCode(ext.getSkuCode());
                        detailsDTO.setPsSkuThirdCode(ext.getKyThirdPlatformCode());
                        detailsDTO.setPsSpuType(ext.getClassify());
                        detailsDTO.setPsSpuClassify(ext.getClassify());
                        detailsDTO.setPsSpuName(ext.getSpuName());
                        detailsDTO.setPsSkuName(ext.getSkuName());
                        detailsDTO.setPsSkuSpecValue(ext.getSpecValue());
                        detailsDTO.setPsBrandId(ext.getPsBrandId());
                        detailsDTO.setPsBrandCode(ext.getBrandCode());
                        detailsDTO.setPsBarCode(ext.getBarCode());
                        detailsDTO.setPsUnit(ext.getSpuUnitName());
                        detailsDTO.setPsMoq(ext.getMaxOrderQty());
                        detailsDTO.setPsSkuQty(ext.getComposeNumber());
                        detailsDTO.setPsCounterPrice(ext.getCounterPrice());
                        detailsDTO.setPsSupplyPrice(ext.getSupplyPrice());
                        // 优先取SKU图片，SKU图片没有取对应SPU图片
                        String imgUrl = StringUtils.isNoneBlank(ext.getSkuPictureUrl()) ? ext.getSkuPictureUrl() : ext.getSpuPictureUrl();
                        detailsDTO.setPsMainImgUrl(imgUrl);
                        detailsDTO.setPsCategoryName(ext.getPsCategoryName());

                        detailsDTO.setReturnStatus(0);
                        detailsDTO.setPsBrandName(ext.getPsBrandName());
                        detailsDTO.setPsBrandLogo(ext.getBrandLogoUrl());
                        detailsDTO.setSellingPrice(ext.getRetailPrice());
                        detailsDTO.setPsWmsSkuThirdCode(ext.getWmsThirdPlatformCode());
                        detailsDTO.setPsSpuInvoiceName(ext.getInvoiceItemName());
                        detailsDTO.setAvailableReturnQty(0);
                        detailsDTO.setShipSkuQty(0);
                        detailsDTO.setPsCostPrice(ext.getCostPrice());
                        detailsDTO.setPsTaxCode(ext.getTaxCode());
                        detailsDTO.setReturnQty(0);
                        // 这里是子sku的SKU的数量
                        detailsDTO.setSkuQty(ext.getComposeNumber().intValue() * itemsQty);
                        // 设置子类的分配比例
                        detailsDTO.setAllocationRatio(ext.getAllocationRatio());
                        // 供货价总值
                        totalSupplyPrice = totalSupplyPrice.add(BigDecimalUtil.multiply(ext.getSupplyPrice(), BigDecimal.valueOf(ext.getComposeNumber().intValue())));
                        skuItem.setSkuId(ext.getSkuId());
                        skuItem.setPrice(ext.getSupplyPrice());
                        skuItem.setQty(BigDecimal.valueOf(ext.getComposeNumber().intValue()));
                        //订单是历史订单信息
                        if (OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
                            detailsDTO.setShipSkuQty(detailsDTO.getSkuQty());
                            detailsDTO.setAvailableReturnQty(detailsDTO.getSkuQty());
                            detailsDTO.setReturnStatus(0);
                        }
                        skuItemList.add(skuItem);
                        itemsDetailsDTOS.add(detailsDTO);
                    }
                    // 按分配比例拆分组合商品的总金额，因为会有舍入的问题，如果是最后一个商品，则需要用差值去计算金额
                    int size = 1;
                    BigDecimal allTotalMoney = new BigDecimal(0);
                    for (OrderInfoItemsDetails ext : itemsDetailsDTOS) {
                        BigDecimal totalMoney;
                        // Only the last of two or more children takes the remainder, so the
                        // children sum exactly to itemsTotalMoney. Example: total 100.00 with
                        // ratios 33/33/34 gives 33.00 and 33.00, and the last gets 100.00 - 66.00
                        // = 34.00. A lone child takes ratio * total, so it matches the total only
                        // when its ratio is 100.
                        if (size == itemsDetailsDTOS.size() && size != 1) {
                            // 最后一个商品，则需要用差值去计算金额
                            totalMoney = BigDecimalUtil.subtract(itemsTotalMoney, allTotalMoney);
                        } else {
                            // 其他商品用 分配比例 * 总金额 计算
                            totalMoney = BigDecimalUtil.multiply(BigDecimalUtil.divide(ext.getAllocationRatio(), BigDecimal.valueOf(100)), itemsTotalMoney).setScale(2, BigDecimal.ROUND_DOWN);
                            allTotalMoney = allTotalMoney.add(totalMoney);
                        }
                        ext.setTotalMoney(totalMoney);
                        // 这里单价会存在计算精度丢失的问题，最后*SKU 都不一定等于TotalMoney
                        ext.setUnitPrice(BigDecimalUtil.divide(totalMoney, BigDecimal.valueOf(ext.getSkuQty().intValue()), 4, RoundingMode.HALF_UP));
                        BigDecimal discount = BigDecimalUtil.multiply(BigDecimalUtil.divide(ext.getUnitPrice(), ext.getPsCounterPrice()), BigDecimal.valueOf(100));
                        BigDecimal discountMoney = BigDecimalUtil.multiply(BigDecimalUtil.subtract(ext.getPsSupplyPrice(), ext.getUnitPrice()), BigDecimal.valueOf(ext.getSkuQty().intValue()));
                        ext.setDiscount(discount);
                        ext.setDiscountMoney(discountMoney);
                        // 设置分配规则
                        ext.setAllocationRule(allocationRule);
                        size++;
                        orderInfoItemsDetailsList.add(ext);
                    }




                }
            });

        }
    }

    /**
     * 拼接错误msg用逗号分割
     */
    private String getErrorMsg(String errorMsg, String msg) {
        // An empty or null errorMsg returns msg alone, so no leading comma is added.
        return StringUtils.isNotEmpty(errorMsg) ? errorMsg + "," + msg : msg;
    }

    /**
     * The receiver address must be non-null. The hash is the hex form of its bytes in the platform
     * default charset, so the same address can give a different hash under a different default
     * charset.
     */
    void handlerAddress(OrderInfo orderInfo, OrderInfoAddress orderInfoAddress) {
        orderInfoAddress.setId(idSequenceGenerator.generateId(OrderInfoAddress.class));
        orderInfoAddress.setHashReceiverAddress(StringUtil.bytesToHexString(orderInfoAddress.getReceiverAddress().getBytes()));
        orderInfoAddress.setOcOrderInfoId(orderInfo.getId());
    }


}
