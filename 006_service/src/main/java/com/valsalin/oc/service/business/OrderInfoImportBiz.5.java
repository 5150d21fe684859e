package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.excel.AbstractExcelImportEngine;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.company.CompanyAccountVO;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.model.dto.company.CompanyAccountDTO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyDTO;
import com.valsalin.oc.model.dto.order.ImportSkuDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.gift.ItemsGiftDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmCompanyAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.RefundPayType;
import com.valsalin.oc.service.enums.SysConfigEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

@Service
@Configuration("orderInfoImportBiz")
public class OrderInfoImportBiz extends AbstractExcelImportEngine {

    private final IdSequenceGenerator idSequenceGenerator;
    private final MdmCompanyAdapter mdmCompanyAdapter;
    private final MdmAdapter mdmAdapter;
    private final PsStoreAdapter psStoreAdapter;
    private final BaseDaoInitialService baseDaoInitialService;

    /**
     * 赠品处理
     *
     */
    private List<OrderInfoItemsGift> handlerAutoGiftAndExportGift(OrderInfo orderInfo, List<OrderInfoItemsGift> giftList, GiftAndActivityDTO commonGift) {
        // Builds the merged gift list from the manual gifts (giftList) and the system gifts
        // (commonGift) and sets the order's special-gift and formal-account flags. The four
        // branches cover both present, only system, neither, and only manual.
        List<OrderInfoItemsGift> infoItemsGiftList = new ArrayList<>();
        /**
         * 普通赠品和手工赠品都有
         */
        if (CollUtil.isNotEmpty(giftList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
            // Manual gifts go in first, and the converted system gifts are appended after them.
            // Both sets are kept, so a SKU in both lists appears twice.
            infoItemsGiftList.addAll(giftList);

            // 2、校验手工赠品是否有特殊赠品和开通正式账号
            verifyAutoGiftAndExportGift(orderInfo, giftList, commonGift);
            // 3、普通赠品的数据转换成手工赠品格式
            commonGift.getGiftDTOS().stream().forEach(gift -> {
                // System gifts are recast with isAutoGift 9 before conversion, so every merged
                // entry from this side carries that value.
                gift.setIsAutoGift(9);//手工赠品
            });
            /**
             * 赠品集合
             */
            infoItemsGiftList.addAll(BeanConvertUtil.convertList(commonGift.getGiftDTOS(), OrderInfoItemsGift.class));
        } else if (CollUtil.isEmpty(giftList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
            /**
             * 只有普通赠品
             */
            orderInfo.setIsSpecialGift(1);
            // With no manual gifts, the order is always special, and the formal-account flag is
            // always NO.
            orderInfo.setIsOpenFormalGift(OrderEnum.IsOpenFormalGift.NO.getValue());
            commonGift.getGiftDTOS().stream().forEach(gift -> {
                gift.setIsAutoGift(9);//手工赠品
            });
            /**
             * 赠品集合
             */
            infoItemsGiftList = BeanConvertUtil.convertList(commonGift.getGiftDTOS(), OrderInfoItemsGift.class);
        } else if (CollUtil.isEmpty(giftList) && (ObjectUtil.isNull(commonGift) || (CollUtil.isEmpty(commonGift.getGiftDTOS())))) {
            /**
             * 没有普通赠品和赠品
             */
            orderInfo.setIsSpecialGift(0);
            orderInfo.setIsOpenFormalGift(OrderEnum.IsOpenFormalGift.NO.getValue());
        } else if (CollUtil.isNotEmpty(giftList) && (ObjectUtil.isNull(commonGift) || ((CollUtil.isEmpty(commonGift.getGiftDTOS()))))) {
            /**
             * 只有手工赠品
             */

            //计算赠品差异数量，计算是否有开通正式账号
            verifyExportGift(orderInfo, giftList);

            /**
             * 赠品集合
             */
            infoItemsGiftList.addAll(giftList);
        }
        // A new list is returned, and the parameter is only reassigned locally. Callers must use
        // the return value, because the list they passed in is not replaced.
        giftList = new ArrayList<>();
        giftList.addAll(infoItemsGiftList);
        return giftList;
    }

    /**
     * 只有手工赠品时计算差异数量及是否开通正式账号
     *
     */
    private void verifyExportGift(OrderInfo orderInfo, List<OrderInfoItemsGift> giftList) {
        //计算赠品差异数量，计算是否有开通正式账号
        giftList.stream().forEach(gift -> {
            // With no system gifts to compare against, the whole manual quantity counts as the
            // difference.
            gift.setDifferenceQty(gift.getSkuQty());
        });
        List<OrderInfoItemsGift> formalGiftList = giftList.stream().filter(gift -> Integer.valueOf(1).equals(gift.getPsSpuClassify())).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(formalGiftList)) {
            // One classify-1 gift is enough to set the formal-account flag to "1".
            orderInfo.setIsOpenFormalGift("1");
        } else {
            orderInfo.setIsOpenFormalGift("0");
        }
        //特殊赠品直接是 是
        orderInfo.setIsSpecialGift(1);
    }


    //校验手工赠品是否有特殊赠品和开通正式账号
    private void verifyAutoGiftAndExportGift(OrderInfo orderInfo, List<OrderInfoItemsGift> giftList, GiftAndActivityDTO commonGift) {
        //是否有特殊赠品
        boolean isSpecialGift = false;
        //是否已开正式账号
        boolean isOpenFormalGift = false;
        /**
         * 1、判断是否有特殊赠品
         */
        List<OrderInfoItemsGift> list = new ArrayList<>();
        //个数不一样说明有特殊赠品
        if (giftList.size() != commonGift.getGiftDTOS().size()) {
            isSpecialGift = true;
        }
        for (OrderInfoItemsGift gift : giftList) {
            // Matching is by SKU code alone; if the automatic list holds one code twice, the last
            // matching entry decides the flags and the difference quantity.
            boolean isExist = true;
            for (ItemsGiftDTO autoGift : commonGift.getGiftDTOS()) {
                if (gift.getPsSkuCode().equals(autoGift.getPsSkuCode())) {
                    isExist = false;
                    //手工和系统赠品数量不一样，手工赠品改成特殊赠品
                    if (!gift.getSkuQty().equals(autoGift.getSkuQty())) {
                        isSpecialGift = true;
                        gift.setIsAutoGift(0);//特殊赠品
                        // Signed difference, manual minus automatic: manual 5 against automatic 3
                        // gives 2, manual 1 against automatic 3 gives -2.
                        gift.setDifferenceQty(gift.getSkuQty() - autoGift.getSkuQty());//计算差异数量
                        gift.setMcType(11);//特殊赠品
                    } else {
                        //手工和系统赠品数量一样
                        gift.setDifferenceQty(gift.getSkuQty() - autoGift.getSkuQty());//计算差异数量 必须是0
                        gift.setIsAutoGift(1);//普通赠品
                        gift.setMcType(1);//普通赠品
                    }
                }
            }
            //赠品表中不存在这个手工赠品
            if (isExist) {
                isSpecialGift = true;//特殊赠品
                gift.setIsAutoGift(0);//特殊赠品
                gift.setMcType(11);//特殊赠品
            }
            // Every manual gift is collected here, so the rebuilt list keeps the same entries in
            // the same order, only re-flagged.
            list.add(gift);
        }
        /**
         * 2、保存手工赠品是否已开正式账号 （只要有一个赠品不一样就是需要开正式账号的数据）
         */
        List<OrderInfoItemsGift> formalGiftList = giftList.stream().filter(gift -> Integer.valueOf(1).equals(gift.getPsSpuClassify())).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(formalGiftList)) {
            //手工赠品有商品要开正式账号，校验赠品是否有新增和减少开赠品账号的
            List<ItemsGiftDTO> autoFormalGiftList = commonGift.getGiftDTOS().stream().filter(gift -> Integer.valueOf(1).equals(gift.getPsSpuClassify())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(autoFormalGiftList)) {
                // A different count of formal-account gifts on each side means an account must be
                // opened and the order is special.
                if (formalGiftList.size() != autoFormalGiftList.size()) {
                    isOpenFormalGift = true;
                    isSpecialGift = true;//赠品集合不一样则是特殊赠品
                }

                for (OrderInfoItemsGift gift : formalGiftList) {
                    boolean isExist = true;
                    for (ItemsGiftDTO autoGift : autoFormalGiftList) {
                        if (gift.getPsSkuCode().equals(autoGift.getPsSkuCode())) {
                            isExist = false;
                            // 手工赠品和自动赠品数量不一样 说明则是特殊赠品
                            if (!gift.getSkuQty().equals(autoGift.getSkuQty())) {
                                isOpenFormalGift = true;
                                //赠品集合不一样则是特殊赠品
                                isSpecialGift = true;
                            }
                        }
                    }
                    // 普通赠品里面没有这个赠品 则需要开正式账号
                    if (isExist) {
                        //说明则是特殊赠品
                        isOpenFormalGift = true;
                        //赠品集合不一样则是特殊赠品
                        isSpecialGift = true;
                        // A formal-account gift with no automatic counterpart is re-tagged with
                        // type 12. This overrides the type 11 given to it in the first loop.
                        gift.setIsAutoGift(0);//特殊赠品
                        gift.setMcType(12);
                    }
                }
            } else {//普通赠品没有 手动赠品有 则需要开通正式账号
                // The automatic list has no formal-account gifts while the manual list does, so an
                // account must be opened.
                isOpenFormalGift = true;
                //赠品集合不一样则是特殊赠品
                isSpecialGift = true;
            }
        }
        /**
         * 保存标识 ==》给订单使用
         */
        orderInfo.setIsSpecialGift(isSpecialGift ? 1 : 0);
        orderInfo.setIsOpenFormalGift(isOpenFormalGift ? "1" : "0");

        /**
         * 保存赠品
         */
        giftList.clear();
        giftList.addAll(list);
    }



    /**
     * 物流单处理
     *
     */
    private void handlerOrderLogistics(OrderInfo orderInfo,
                                       List<OrderInfoItems> itemsList,
                                       List<OrderInfoItemsGift> giftList,
                                       List<OrderInfoLogistics> orderInfoLogisticsList,
                                       List<OrderInfoLogisticsDetails> orderInfoLogisticsDetailsList,
                                       List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {

        // Logistics rows are built only for history orders. For any other order, none of the
        // passed lists are touched.
        if (OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
            /**
             * 物流单
             */
            OrderInfoLogistics orderInfoLogistics = new OrderInfoLogistics();
            orderInfoLogistics.setId(idSequenceGenerator.generateId(OrderInfoLogistics.class));
            orderInfoLogistics.setOcOrderInfoId(orderInfo.getId());
            // Total quantity is gift SKU count plus item SKU count. Both must be non-null, or
            // unboxing throws.
            orderInfoLogistics.setSkuQty(orderInfo.getGiftSkuCount().intValue() + orderInfo.getSkuCount().intValue());
            orderInfoLogistics.setIsSplit(0);
            // A history order has already shipped, so its create, out and out-audit times all take
            // the order date.
            orderInfoLogistics.setCreateTime(orderInfo.getOrderInfoDate());
            orderInfoLogistics.setOutTime(orderInfo.getOrderInfoDate());
            orderInfoLogistics.setOutAuditTime(orderInfo.getOrderInfoDate());
            orderInfo.setOutAuditTime(orderInfo.getOrderInfoDate());

            /**
             * 物流单明细单
             */

            if (CollUtil.isNotEmpty(itemsList)) {
                itemsList.stream().forEach(items -> {
                    //不是组合商品
                    if (!Integer.valueOf(4).equals(items.getPsSpuClassify())) {
                        OrderInfoLogisticsDetails details = new OrderInfoLogisticsDetails();
                        details.setId(idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class));
                        details.setOcOrderInfoId(orderInfo.getId());
                        details.setOcOrderInfoLogisticsId(orderInfoLogistics.getId());
                        details.setIsGift(0);
                        details.setPsSkuCode(items.getPsSkuCode());
                        details.setSkuQty(items.getSkuQty());
                        details.setPsCostPrice(items.getPsCostPrice());
                        details.setOid(items.getId());

                        baseDaoInitialService.initialInsertBaseDaoSystemValue(details);
                        orderInfoLogisticsDetailsList.add(details);
                    }
                });
            }

            /**
             * 赠品
             */
            if (CollUtil.isNotEmpty(giftList)) {
                giftList.stream().forEach(items -> {
                    //不是组合商品
                    if (!Integer.valueOf(4).equals(items.getPsSpuClassify())) {
                        OrderInfoLogisticsDetails details = new OrderInfoLogisticsDetails();
                        details.setId(idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class));
                        details.setOcOrderInfoId(orderInfo.getId());
                        details.setOcOrderInfoLogisticsId(orderInfoLogistics.getId());
                        details.setIsGift(1);
                        details.setPsSkuCode(items.getPsSkuCode());
                        details.setSkuQty(items.getSkuQty());
                        details.setPsCostPrice(items.getPsCostPrice());
                        details.setMcType(String.valueOf(items.getMcType()));
                        details.setOid(items.getId());
                        baseDaoInitialService.initialInsertBaseDaoSystemValue(details);
                        orderInfoLogisticsDetailsList.add(details);
                    }
                });
            }

            /**
             * 组合商品
             */
            if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
                orderInfoItemsDetailsList.stream().forEach(items -> {
                    OrderInfoLogisticsDetails details = new OrderInfoLogisticsDetails();
                    details.setId(idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class));
                    details.setOcOrderInfoId(orderInfo.getId());
                    details.setOcOrderInfoLogisticsId(orderInfoLogistics.getId());
                    // isGift on a detail row is a string and is parsed here. A non-numeric value
                    // throws NumberFormatException.
                    details.setIsGift(Integer.valueOf(items.getIsGift()));
                    details.setIsDetails("1");
                    details.setPsSkuCode(items.getPsSkuCode());
                    details.setSkuQty(items.getSkuQty());
                    details.setPsCostPrice(items.getPsCostPrice());
                    details.setOid(items.getId());
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(details);
                    orderInfoLogisticsDetailsList.add(details);
                });
            }

            // The logistics header is added only after its detail rows, which all point to its id.
            orderInfoLogisticsList.add(orderInfoLogistics);
        }


    }

    /**
     * 获取物流公司
     *
     */
    private void getLogisticsCompany(OrderInfo orderInfo) {
        // The logistics company is looked up only when the import gave no name. The default id
        // comes from system config, and a blank or non-numeric config value throws on
        // Long.valueOf.
        if (StringUtils.isEmpty(orderInfo.getMdmLogisticsCompanyName())) {
            /**
             * 获取物流公司
             */
            LogisticsCompanyDTO dto = new LogisticsCompanyDTO();
            dto.setId(Long.valueOf(mdmAdapter.selectMdmSystemConfig(SysConfigEnum.ConfigEnum.ORDER_LOGISTICS_COMPANY_ID.getKey())));
            LogisticsCompanyVO logisticsCompanyVO = mdmAdapter.queryLogisticsCompanyDetail(dto);
            orderInfo.setMdmLogisticsCompanyId(logisticsCompanyVO.getId());
            orderInfo.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
            orderInfo.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());
        }
    }

    /**
     * 获取零售通
     *
     */
    private void getStoreData(OrderInfo orderInfo) {
        Long psStoreId;
        // IAP orders read the store id from their own config key, and all other order types use
        // the shared key.
        if (OrderEnum.OrderInfoType.IAP.getValue().equals(orderInfo.getOrderType())) {
            psStoreId = Long.valueOf(mdmAdapter.selectMdmSystemConfig("IAP_PS_STORE_ID"));
        } else {
            psStoreId = Long.valueOf(mdmAdapter.selectMdmSystemConfig(SysConfigEnum.ConfigEnum.PS_STORE_ID.getKey()));
        }
        /**
         * 查询ps零售通
         */
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);

        orderInfo.setPsStoreId(storeVO.getId());
        orderInfo.setPsStoreName(storeVO.getName());
        orderInfo.setPsStoreCode(storeVO.getCode());
    }

    /**
     * 赠品处理
     *
     * @param orderInfo
     * @param giftList
     * @param skuDTOList
     */
    private void handlerGift(OrderInfo orderInfo,
                             List<OrderInfoItemsGift> giftList,
                             List<ImportSkuDTO> skuDTOList,
                             List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {
        /**
         * 赠品赋值
         */
        if (CollUtil.isNotEmpty(giftList)) {
            giftList.stream().forEach(items -> {
                skuDTOList.stream().forEach(ps -> {
                    // A gift row matches a product by SKU code or by WMS third-party code. If
                    // several products match, each match overwrites the fields again and generates
                    // a new id, so the last match wins.
                    if ((ObjectUtil.isNotNull(items.getPsSkuCode()) && items.getPsSkuCode().equals(ps.getSkuCode()))
                            || (ObjectUtil.isNotNull(items.getPsWmsSkuThirdCode()) && items.getPsWmsSkuThirdCode().equals(ps.getWmsThirdPlatformCode()))) {
                        items.setId(idSequenceGenerator.generateId(OrderInfoItemsGift.class));
                        items.setOcOrderInfoId(orderInfo.getId());
                        // Imported manual gifts default to type 11 with isAutoGift 0.
                        // handlerAutoGiftAndExportGift may later change these.
                        items.setMcType(11);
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

                        String imgUrl = StringUtils.isNoneBlank(ps.getSkuPictureUrl()) ? ps.getSkuPictureUrl() : ps.getSpuPictureUrl();
                        items.setPsMainImgUrl(imgUrl);
                        items.setPsSupplyPrice(ps.getSupplyPrice());
                        /**
                         * 金额类
                         */
                        items.setUnitPrice(BigDecimal.ZERO);
                        //折扣
                        items.setDiscount(BigDecimalUtil.multiply(BigDecimalUtil.divide(items.getUnitPrice(), items.getPsCounterPrice()), BigDecimal.valueOf(100)));
                        //折扣金额
                        BigDecimal discountMoney = BigDecimalUtil.multiply(BigDecimalUtil.subtract(items.getPsSupplyPrice(), items.getUnitPrice()), BigDecimal.valueOf(items.getSkuQty()));
                        items.setDiscountMoney(discountMoney);
                        items.setIsAutoGift(0);
                        items.setTotalMoney(BigDecimal.ZERO);
                        /**
                         * 历史订单
                         */
                        if (OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
                            // History orders count as fully shipped, so shipped and returnable
                            // quantities both equal the ordered quantity.
                            items.setShipSkuQty(items.getSkuQty());
                            items.setAvailableReturnQty(items.getSkuQty());
                            items.setReturnStatus(0);
                        }
                        /**
                         * 处理组合商品
                         */
                        if (Integer.valueOf(4).equals(ps.getClassify())) {
                            // "1" marks these components as gift rows. The total money passed is
                            // always zero for gifts.
                            handlerComposeSku(items.getPsSkuId(), items.getId(), "1", orderInfo, orderInfoItemsDetailsList, items.getSkuQty(), items.getTotalMoney(), ps.getAllocationRule());
                        }
                    }
                });
            });
        }

    }

    /**
     * 支付信息处理
     *
     */
    void handlerPaymentInfo(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList, List<String> payerTypeConfigs) {

        // 大于零 需要处理
        BigDecimal totalMoney = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);

        // A zero total, including an empty list, drops all payment rows and skips registration
        // entirely.
        if (BigDecimalUtil.equals(totalMoney, BigDecimal.ZERO)) {
            //如果支付金额为0 则清空支付信息
            paymentInfoList.clear();
            return;
        }

        // 历史订单处理
        if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.YES.getValue(), orderInfo.getIsHistoryOrder()) && CollUtil.isNotEmpty(paymentInfoList)) {
            paymentInfoList.stream().forEach(pay -> {
                pay.setId(idSequenceGenerator.generateId(OrderInfoPaymentInfo.class));
                pay.setOcOrderInfoId(orderInfo.getId());
                //查询对对方公司的收款银行
                CompanyAccountDTO companyAccountDTO = new CompanyAccountDTO();
                //账户类型
                companyAccountDTO.setAccountType("1");
                //账户性质
                companyAccountDTO.setReceiveType("2");
                companyAccountDTO.setMdmCompanyId(orderInfo.getMdmBelongCompanyId());
                companyAccountDTO.setAccountMethod(String.valueOf(pay.getOfflineType()));
                List<CompanyAccountVO> companyAccountVOList = mdmCompanyAdapter.selectMdmCompanyInfo(companyAccountDTO);
                if (CollUtil.isNotEmpty(companyAccountVOList)) {
                    for (CompanyAccountVO vo : companyAccountVOList) {
                        // The imported receive account must match a company account exactly. The
                        // matched account's id and bank are then filled in.
                        if (pay.getReceiveAccount().equals(vo.getAccount())) {
                            pay.setReceiveAccountId(vo.getId());
                            pay.setReceiveBank(vo.getBank());
                            pay.setReceiveAccount(vo.getAccount());
                        }
                    }
                }

                String remark = StringUtils.isEmpty(pay.getRemark()) ? "" : pay.getRemark();
                pay.setRemark("历史订单" + remark);
                //支付状态 历史订单则是已支付
                pay.setStatus(2);
                //线下
                pay.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
                //逻辑是否删除
                pay.setIsDelete(false);
                // For history orders the pay number copies the pay code.
                pay.setPayCode(pay.getPayCode());
                pay.setPayNo(pay.getPayCode());
                pay.setAmount(pay.getPayMoney());
                //判断付款方
                for (String payerType : payerTypeConfigs) {
                    // The payer type becomes "2" when the payer name contains any configured
                    // keyword. The name must not be null, and with no match the payer type stays
                    // as imported.
                    if (pay.getPayerName().contains(payerType)) {
                        pay.setPayerType("2");
                        break;
                    }
                }
                //判断是否同步
                if (pay.getIsSaveFrRegister()) {
                    // 生成到帐 信息
                    FcFrRegisterVO registerVO = saveRegister(orderInfo, pay, RefundPayType.OFFLINE.getCode().toString());
                    if (null != registerVO) {
                        pay.setFcFrRegisterId(registerVO.getId());
                        pay.setFcFrRegisterCode(registerVO.getBillNo());
                    }
                }
            });
            //取第一条记录的支付日期
            orderInfo.setPayTime(paymentInfoList.get(0).getPayTime());
            handlerFrRegisterData(orderInfo, paymentInfoList);
        } else {
            //非历史订单
            if (CollUtil.isNotEmpty(paymentInfoList)) {
                paymentInfoList.stream().forEach(pay -> {
                    pay.setId(idSequenceGenerator.generateId(OrderInfoPaymentInfo.class));
                    pay.setOcOrderInfoId(orderInfo.getId());
                    pay.setStatus(2);
                    pay.setAmount(pay.getPayMoney());
                    String remark = StringUtils.isEmpty(pay.getRemark()) ? "" : pay.getRemark();
                    pay.setRemark(remark);
                    pay.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
                    pay.setIsDelete(false);
                    for (String payerType : payerTypeConfigs) {
                        if (pay.getPayerName().contains(payerType)) {
                            pay.setPayerType("2");
                            break;
                        }
                    }

                });
                handlerFrRegisterData(orderInfo, paymentInfoList);
            }
        }
    }

}
