package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.sg.SgGoodsOwnerBrandAdapter;
import com.valsalin.oc.service.enums.SalesReturnSourceEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.sg.basic.api.model.vo.SgGoodsOwnerBrandItemRespVO;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemQueryDTO;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemReqDTO;

import jakarta.annotation.Resource;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Assigns supply companies to the goods and gifts of a sales return, using the warehouse
 * entries of that return and the supply company lookup results.
 */
@Service
public class SalesReturnBiz {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnBiz.class);

    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryService;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private OrderInfoGeneralBiz generalBiz;

    @Resource
    private SgGoodsOwnerBrandAdapter sgGoodsOwnerBrandAdapter;


    /**
     * 退货单退单时 赋值商品供货公司
     *
     * @param salesReturnGoods      退货单商品
     * @param salesReturnGifts      退货单赠品
     * @param salesReturnId         退货单id
     */
    public void suppSupplyCompany(Integer source, Long mdmBelongCompanyId, List<SalesReturnGoods> salesReturnGoods, List<SalesReturnGift> salesReturnGifts, Long salesReturnId) {
        // An empty entry list sends an empty request and leaves every goods and gift line
        // unchanged.
        List<SalesReturnGoDownEntry> salesReturnGoDownEntryList = salesReturnGoDownEntryService.selectBySalesReturnId(salesReturnId);
        // Only returns whose source equals the HANDLER status turn lookup failures into errors;
        // every other source skips the failed line and continues.
        boolean isCheck = SalesReturnSourceEnum.HANDLER.getStatus().equals(source);
        String isUseCustomerCompany = mdmAdapter.selectMdmSystemConfig("IS_USE_CUSTOMER_COMPANY");
        // When the system config IS_USE_CUSTOMER_COMPANY is "1", the whole assignment is handed to
        // the general biz and the brand and warehouse lookup below never runs.
        if (StringUtils.isNotEmpty(isUseCustomerCompany) && StringUtils.equalsIgnoreCase("1", isUseCustomerCompany)){
            generalBiz.getSalesReturnSupplyCompany(isCheck,salesReturnId, salesReturnGoods, salesReturnGifts, salesReturnGoDownEntryList);
            return;
        }

        //构建查询供货公司参数
        SgGoodsOwnerBrandItemQueryDTO queryDTO = new SgGoodsOwnerBrandItemQueryDTO();
        List<SgGoodsOwnerBrandItemReqDTO> itemReqDTOList = new ArrayList<>();

        // One request per warehouse entry, all using the same company id; duplicate warehouse and
        // brand pairs are sent as they are.
        salesReturnGoDownEntryList.stream().forEach(o -> {
            SgGoodsOwnerBrandItemReqDTO itemReqDTO = new SgGoodsOwnerBrandItemReqDTO();
            itemReqDTO.setMdmCompanyId(mdmBelongCompanyId);
            itemReqDTO.setWarehouseCode(o.getCpCPhyWarehouseEcode());
            itemReqDTO.setPsBrandId(o.getPsBrandId());
            itemReqDTOList.add(itemReqDTO);
        });

        queryDTO.setReqParam(itemReqDTOList);

        //根据商品品牌，商品所在仓库获取供货公司
        Map<String, SgGoodsOwnerBrandItemRespVO> companyMap = sgGoodsOwnerBrandAdapter.getSupplyCompanyMap(queryDTO);

        // Goods and gifts are matched to entries by SKU code, so a line whose SKU appears in
        // several entries is set once per matching entry, and the last match with a usable result
        // wins.
        if (CollUtil.isNotEmpty(salesReturnGoDownEntryList)){
            for (SalesReturnGoDownEntry salesReturnGoDownEntry : salesReturnGoDownEntryList) {
                if (CollUtil.isNotEmpty(salesReturnGoods)){
                    for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                        if(StringUtils.equals(salesReturnGood.getPsSkuCode(),salesReturnGoDownEntry.getSkuCode())){

                            // The key joins warehouse code, the company id passed in and the brand
                            // of the goods line with colons; a line with no entry under that key
                            // keeps its current supply company without any error.
                            String key = salesReturnGoDownEntry.getCpCPhyWarehouseEcode() + ":" + mdmBelongCompanyId + ":" + salesReturnGood.getPsBrandId();
                            if (companyMap.containsKey(key)){
                                SgGoodsOwnerBrandItemRespVO companyVO = companyMap.get(key);

                                // A key present with a null value, or a value carrying an error
                                // message, counts as a failed lookup; for a handler-sourced return
                                // the assertion stops processing, otherwise the line is skipped.
                                if (null == companyVO || StringUtils.isNotEmpty(companyVO.getErrMsg())) {
                                    if (ObjectUtil.isNull(companyVO)) {
                                        AssertUtils.isFalse(isCheck,"商品供货公司获取失败！");
                                        continue;
                                    }
                                    AssertUtils.isFalse(isCheck,StringUtils.isNotEmpty(companyVO.getErrMsg())?companyVO.getErrMsg():"商品供货公司获取失败！");
                                    continue;
                                }

                                // Only the changed supply company fields are set here, and only on
                                // the objects passed in; nothing is saved in this method.
                                salesReturnGood.setChangedSupplyCompanyId(companyVO.getCompanyVO().getId());
                                salesReturnGood.setChangedSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
                            }
                        }
                    }
                }

                if (CollUtil.isNotEmpty(salesReturnGifts)){
                    for (SalesReturnGift salesReturnGift : salesReturnGifts) {
                        if(StringUtils.equals(salesReturnGift.getPsSkuCode(),salesReturnGoDownEntry.getSkuCode())){
                            // The key uses the gift's own brand rather than the entry's brand, so
                            // it only finds a result when that brand was also requested through
                            // some entry.
                            String key = salesReturnGoDownEntry.getCpCPhyWarehouseEcode() + ":" + mdmBelongCompanyId + ":" + salesReturnGift.getPsBrandId();
                            if (companyMap.containsKey(key)){
                                SgGoodsOwnerBrandItemRespVO companyVO = companyMap.get(key);

                                if (null == companyVO || StringUtils.isNotEmpty(companyVO.getErrMsg())) {
                                    if (ObjectUtil.isNull(companyVO)) {
                                        AssertUtils.isFalse(isCheck,"赠品供货公司获取失败！");
                                        continue;
                                    }
                                    AssertUtils.isFalse(isCheck,StringUtils.isNotEmpty(companyVO.getErrMsg())?companyVO.getErrMsg():"赠品供货公司获取失败！");
                                    continue;
                                }

                                salesReturnGift.setChangedSupplyCompanyId(companyVO.getCompanyVO().getId());
                                salesReturnGift.setChangedSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
                            }
                        }
                    }
                    log.debug("salesReturnGifts:{}", salesReturnGifts);
                }
            }
        }
    }

}
