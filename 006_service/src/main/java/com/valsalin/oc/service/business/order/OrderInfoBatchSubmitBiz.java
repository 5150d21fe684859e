/*
 * Builds one approval request for an external OA system from a batch of sample-support orders
 * (type "1") or marketing orders (type "2") and their gift lines. batchSubmitOrderToOa drives the
 * steps in order: getOrderInfoBatchSubmitDTO fills the header, getMarketingPhoneList collects
 * phones of the marketing owners for configured brands, and handlerItemsGiftList turns the gifts
 * into detail rows. generateExcelFile then renders those rows into a spreadsheet from a downloaded
 * template, which is uploaded and attached before the JSON payload goes to the OA adapter. The
 * spreadsheet reads the detail rows from the DTO, so the rows must be built first. Header values
 * come only from the first order, so the order list must not be empty.
 */
package com.valsalin.oc.service.business.order;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoMarketingServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.oa.OrderInfoSubmitDTO;
import com.valsalin.oc.model.dto.oa.OrderItemGiftSubmitDTO;
import com.valsalin.oc.model.dto.order.OrderOADTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoMarketing;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.DateUtil;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.ps.api.model.vo.BrandVO;
import com.valsalin.ps.model.dto.brand.BrandDTO;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class OrderInfoBatchSubmitBiz {

    private final MdmAdapter mdmAdapter;

    private final FileUploadUtil fileUploadUtil;

    private final OaAdapter oaAdapter;

    private final OrgAdapter orgAdapter;

    /**
     * Supplies the local upload directory and the remote paths of the two spreadsheet templates.
     */
    private final OcConfig oaConfig;

    private final OrderInfoAddressServiceImpl orderInfoAddressService;

    private final OrderInfoServiceImpl orderInfoService;

    private final OrderInfoMarketingServiceImpl orderInfoMarketingService;

    /**
     * Shared order logic: cost and gross calculation per order, and building form JSON.
     */
    private final OrderInfoGeneralBiz generalBiz;

    private final PsAdapter psAdapter;

    /**
     * Fills submitDTO's presentDetails with one row per gift, grouped by order in orderInfoList
     * order. A gift whose order id matches no order in the list produces no row, and an order
     * without gifts adds nothing. Type "1" adds sample fields, type "2" adds marketing fields, and
     * any other type gets only the common fields.
     */
    private void handlerItemsGiftList(OrderInfoSubmitDTO submitDTO, List<OrderInfoItemsGift> orderInfoItemsGiftList,List<OrderInfo> orderInfoList, String type) {
        List<OrderItemGiftSubmitDTO> submitDTOList = new ArrayList<>();

        //handlerItemsGiftList数据转换
        orderInfoItemsGiftList.stream().forEach(orderInfoItemsGift -> {
            // Price fields are normalised in place on the caller's entities, so both the cost
            // calculation below and the rows read the adjusted values.
            orderInfoItemsGift.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsCounterPrice()));
            orderInfoItemsGift.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsSupplyPrice()));
            orderInfoItemsGift.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsGift.getTotalMoney()));
            orderInfoItemsGift.setPsBrandGross(BigDecimalUtils.getValue(orderInfoItemsGift.getPsBrandGross()));
            orderInfoItemsGift.setSgCostPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getSgCostPrice()));
            orderInfoItemsGift.setUnitPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getUnitPrice()));
        });

        for (OrderInfo orderInfo : orderInfoList) {

            //获取地址信息
            OrderInfoAddress address = orderInfoAddressService.selectOrderInfoAddressByOrderId(orderInfo.getId());

            //筛选出订单对应的赠品
            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftList.stream()
                    .filter(a -> StringUtils.equalsIgnoreCase(orderInfo.getId().toString(), a.getOcOrderInfoId().toString())).collect(Collectors.toList());

            // The whole cost, gross and margin copied into each row below are read from orderInfo
            // after this call, so it must run before the rows are built.
            generalBiz.calculateCostAndGross(orderInfo,null,giftList,null);

            if (CollUtil.isNotEmpty(giftList)) {
                //处理赠品列表
                for (OrderInfoItemsGift gift : giftList) {
                    OrderItemGiftSubmitDTO giftSubmitDTO = new OrderItemGiftSubmitDTO();
                    BeanUtil.copyProperties(gift, giftSubmitDTO);
                    //活动类型
                    String mcTypeName = mdmAdapter.selectDictValue(String.valueOf(gift.getMcType()), "activityType");
                    //商品分类名称
                    String psSpuClassifyName = mdmAdapter.selectDictValue(String.valueOf(gift.getPsSpuClassify()), "newcCassify");
                    //处理地址
                    String receiveraddress = address.getReceiverProvince() + address.getReceiverCity() + address.getReceiverArea() + address.getReceiverAddress();
                    //订单号
                    giftSubmitDTO.setTradeOrderNo(orderInfo.getTradeOrderNo());

                    if(StringUtils.equalsIgnoreCase("1",type)){
                        //获取上一次申请记录
                        OrderInfo info = orderInfoService.queryLastApplicationRecordOrder(gift.getPsSkuCode(), orderInfo.getCusCustomerId());
                        String lastApplicationRecord = "";
                        if (ObjectUtil.isNotNull(info)){
                            // Joins the previous submit time, its order number and its gift count
                            // into one labelled text for the sample spreadsheet column.
                            lastApplicationRecord = "申请时间:"+DateUtil.dateToDateString(info.getOaSubmitTime(),"yyyy-MM-dd HH:mm:ss")
                                    +" 订单号:"+info.getTradeOrderNo()
                                    +" 数量："+info.getGiftSkuCount();
                        }
                        giftSubmitDTO.setLastApplicationRecord(lastApplicationRecord);
                        //样品类别
                        String samplecategory = mdmAdapter.selectDictValue(String.valueOf(orderInfo.getSampleCategory()), "sampleCategory");
                        giftSubmitDTO.setSampleCategory(samplecategory);
                        giftSubmitDTO.setPsBrandName(gift.getPsBrandName());
                        giftSubmitDTO.setMdmPlatformShopName(orderInfo.getMdmPlatformShopName());
                    }else if(StringUtils.equalsIgnoreCase("2",type)){
                        //品牌支持
                        giftSubmitDTO.setIsBrandSupport(StringUtils.equalsIgnoreCase("1",orderInfo.getIsBrandSupport())?"是":"否");
                        giftSubmitDTO.setCreateUserName(orderInfo.getCreateUserName());
                        //供应商
                        giftSubmitDTO.setMdmSupplierName(orderInfo.getMdmSupplierName());
                        //行销负责人
                        List<OrderInfoMarketing> marketingList = orderInfoMarketingService.selectByOrderInfoId(orderInfo.getId());
                        if (CollUtil.isNotEmpty(marketingList)) {
                            giftSubmitDTO.setMarketingPersonnelName(marketingList.get(0).getMarketingPersonnelName());
                        }
                    }
                    //拼装单行数据
                    giftSubmitDTO.setReceivername(address.getReceiverName());
                    giftSubmitDTO.setReceiverphone(address.getReceiverTomiPhone());
                    giftSubmitDTO.setReceiveraddress(receiveraddress);
                    giftSubmitDTO.setMcTypeName(mcTypeName);
                    giftSubmitDTO.setPsSpuName(gift.getPsSpuName());
                    giftSubmitDTO.setPsSpuCode(gift.getPsSpuCode());
                    giftSubmitDTO.setPsSkuName(gift.getPsSkuName());
                    giftSubmitDTO.setPsSkuCode(gift.getPsSkuCode());
                    giftSubmitDTO.setPsBarCode(gift.getPsBarCode());
                    giftSubmitDTO.setPsWmsSkuThirdCode(gift.getPsWmsSkuThirdCode());
                    giftSubmitDTO.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()).toString());
                    giftSubmitDTO.setPsCategoryName(psSpuClassifyName);
                    // The supply price is not passed through getValue here; it relies on the
                    // normalisation done at the top of the method.
                    giftSubmitDTO.setPsSupplyPrice(gift.getPsSupplyPrice().toString());
                    giftSubmitDTO.setUnitPrice(BigDecimalUtils.getValue(gift.getUnitPrice()).toString());

                    giftSubmitDTO.setDiscountMoney(BigDecimalUtils.getValue(gift.getDiscountMoney()).toString());
                    giftSubmitDTO.setSkuQty(gift.getSkuQty().toString());
                    //小计金额 = 供货价 * 数量
                    BigDecimal giftMoney = BigDecimalUtil.multiply(gift.getPsSupplyPrice(),new BigDecimal(gift.getSkuQty().intValue()));
                    giftMoney = BigDecimalUtils.getValue(giftMoney);
                    giftSubmitDTO.setTotalMoney(giftMoney);

                    // Order-level totals are repeated on every gift row of the same order.
                    giftSubmitDTO.setWholeCost(BigDecimalUtils.getValue(orderInfo.getWholeCost()).toString());
                    giftSubmitDTO.setWholeGross(BigDecimalUtils.getValue(orderInfo.getWholeGross()).toString());
                    giftSubmitDTO.setWholeGrossMargin(BigDecimalUtils.getValue(orderInfo.getWholeGrossMargin()).toString());
                    giftSubmitDTO.setRemark(orderInfo.getRemark());
                    giftSubmitDTO.setCustomerRemark(orderInfo.getCustomerRemark());
                    submitDTOList.add(giftSubmitDTO);
                }
            }
        }
        //添加到集合中
        submitDTO.setPresentDetails(submitDTOList);
    }

    /**
     * Returns whatever the OA adapter returns for the created process. Header and marketing phones
     * are set first, then detail rows. The spreadsheet is generated from those rows and uploaded,
     * and its path is attached before the DTO is serialised and sent. Type "2" selects the
     * marketing template code; every other type selects the sample code.
     */
    public String batchSubmitOrderToOa(List<OrderInfo> orderInfoList, List<OrderInfoItemsGift> giftList, OrderOADTO orderOADTO, String isSpecialOA, String oaOperationCode,String type) {
        if(log.isInfoEnabled()){
            log.info("样品支持或市场审批订单批量确认 orderInfoList={}, 进入OA审批", orderInfoList);
        }
        //赠样的submitDTO
        OrderInfoSubmitDTO submitDTO = getOrderInfoBatchSubmitDTO(orderInfoList,orderOADTO,type,isSpecialOA,oaOperationCode);

        //行销手机号
        List<String> marketingPhoneList = getMarketingPhoneList(giftList);
        // Phones are comma-joined. When there are none, the field is an empty string.
        submitDTO.setMarketingPhoneList(CollUtil.isNotEmpty(marketingPhoneList) ? StringUtils.join(marketingPhoneList, ",") : "");

        //表单JSON
        generalBiz.getFormJson(JSONObject.parseObject(JSON.toJSONString(submitDTO)));

        //处理订单商品赠样列表
        handlerItemsGiftList(submitDTO, giftList,orderInfoList,type);

        //生成Excel表格并上传
        String filePath = oaConfig.getUploadDir() + "oaSheet-" + cn.hutool.core.date.DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
        generateExcelFile(orderInfoList, filePath, submitDTO,type);
        // The uploaded path, not the local one, becomes the attachment sent in the payload.
        String excelPath = fileUploadUtil.uploadOAExcelFile("order/", filePath, orderOADTO.getUserName());
        submitDTO.setAttach(excelPath);
        String templateCode = "PRESENT_SAMPLE";
        if(StringUtils.equalsIgnoreCase("2",type)){
            templateCode = "PRESENT_MARKETING";
        }
        return oaAdapter.createOaProcessConfig(JSON.toJSONString(submitDTO),templateCode);
    }

    /**
     * Reads a comma-separated list of brand ids from system config and keeps those ids that occur
     * among the gifts' brand ids, along with each brand's name. It queries marketing owners for
     * those brands and gathers the owners' phones by brand name. A brand with no owner throws,
     * which stops the whole submit before any file is generated. For example, config "3,7" and
     * gift brands 7 and 9 keep only brand 7.
     */
    private List<String> getMarketingPhoneList(List<OrderInfoItemsGift> giftList) {
        List<String> marketingPhoneList = new ArrayList<>();
        String brandIds = mdmAdapter.selectMdmSystemConfig("OA_SUBMIT_MARKETING_BRAND_IDS");
        // Entries are not trimmed, so a space after a comma keeps that id from matching any gift
        // brand id.
        String[] brandIdsSplit = brandIds.split(",");
        List<String> brandIdList = new ArrayList<>(Arrays.asList(brandIdsSplit));
        HashSet<Long> brandIdSet = new HashSet<>();
        HashSet<String> brandNameSet = new HashSet<>();
        if (CollUtil.isNotEmpty(giftList) && CollUtil.isNotEmpty(brandIdList)) {
            for (String brandId : brandIdList) {
                // The brand name is taken from one matching gift, so gifts of the same brand id
                // are assumed to share that name.
                OrderInfoItemsGift gift = giftList.stream().filter(a -> StringUtils.equalsIgnoreCase(brandId, a.getPsBrandId().toString())).findAny().orElse(null);
                if (null != gift) {
                    brandIdSet.add(Long.valueOf(brandId));
                    brandNameSet.add(gift.getPsBrandName());
                }
            }
        }

        // 行销负责人的手机号
        if (CollUtil.isNotEmpty(brandIdSet)) {
            SalesmanDTO salesmanDTO = new SalesmanDTO();
            salesmanDTO.setBrandIds(brandIdSet);
            // isRepeat is set to 0 in the owner query.
            salesmanDTO.setIsRepeat(0);
            List<SalesmanVO> salesmanVOS = mdmAdapter.queryMarketingList(salesmanDTO);
            for (String brandName : brandNameSet) {
                // Owners are matched to brands by name, case-insensitively, not by id.
                List<SalesmanVO> salesmanVOList = salesmanVOS.stream().filter(a -> StringUtils.equalsIgnoreCase(brandName, a.getPsBrandName())).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(salesmanVOList)) {
                    marketingPhoneList.addAll(salesmanVOList.stream().map(SalesmanVO::getPhone).collect(Collectors.toList()));
                } else {
                    throw new IllegalArgumentException("商品品牌：" + brandName + "没有配置行销负责人,请先配置行销负责人后提交订单");
                }
            }
        }
        // Duplicate phones across brands are dropped, keeping first-seen order.
        return marketingPhoneList.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Builds the request header from the first order and the submitting user. Only type "1" takes
     * the sample branch; any other type value takes the marketing branch, unlike the later steps,
     * which test for "2".
     */
    private OrderInfoSubmitDTO getOrderInfoBatchSubmitDTO(List<OrderInfo> orderInfoList,OrderOADTO orderOADTO,String type,String isSpecialOA,String oaOperationCode) {
        //赠样的submitDTO
        OrderInfoSubmitDTO submitDTO = new OrderInfoSubmitDTO();
        if (StringUtils.equalsIgnoreCase("1", type)) {
            //订单类型
            submitDTO.setOrderType(mdmAdapter.selectDictValue(String.valueOf(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue()), "ordType"));
            //OA审批类型
            submitDTO.setOachecktype(mdmAdapter.selectDictValue(String.valueOf(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue()), "order_info_oa_type"));
            //是否特殊OA
            submitDTO.setIsSpecialOA(isSpecialOA);
        } else {
            //营销订单
            BrandDTO brandDTO = new BrandDTO();
            // The marketing brand is resolved from the first order only. If the brand is not
            // found, its name stays unset.
            brandDTO.setId(orderInfoList.get(0).getMarketingBrandId());
            BrandVO brandVO = psAdapter.selectBrand(brandDTO);
            if (null != brandVO) {
                submitDTO.setMarketingBrandName(brandVO.getName());
            }

            List<Long> orderInfoIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            // Owner names are collected across all orders in the batch and comma-joined.
            List<String> marketingNames = orderInfoMarketingService.selectMarketingNames(orderInfoIds);
            submitDTO.setMarketingPersonnelName(CollUtil.isNotEmpty(marketingNames) ? StringUtils.join(marketingNames, ",") : "");

            //订单类型
            submitDTO.setOrderType(mdmAdapter.selectDictValue(String.valueOf(OrderEnum.OrderInfoType.MARKETING.getValue()), "ordType"));
            //OA审批类型
            submitDTO.setOachecktype(mdmAdapter.selectDictValue(String.valueOf(OrderEnum.OrderInfoType.MARKETING.getValue()), "order_info_oa_type"));
            submitDTO.setMdmDeptName(orderInfoList.get(0).getMdmDeptId().toString());
        }
        submitDTO.setCusCustomerName(orderInfoList.get(0).getCusCustomerName());
        submitDTO.setCusCustomerCode(orderInfoList.get(0).getCusCustomerCode());

        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(orderInfoList.get(0).getOrgSalesmanId());
        // One lookup supplies the salesman phone used for both salesMan and phoneNumber.
        SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
        //业务员姓名
        submitDTO.setOrgSalesman(orderInfoList.get(0).getOrgSalesmanName());
        //业务员
        submitDTO.setSalesMan(orgUser.getPhone());
        //部门ID
        submitDTO.setMdmDeptName("['" + orderInfoList.get(0).getOaDingdingDeptId() + "']");
        //业务员手机号
        submitDTO.setPhoneNumber(orgUser.getPhone());
        //用户手机号
        submitDTO.setUserMobile(orderOADTO.getUserMobile());

        submitDTO.setDingDingDeptId(orderInfoList.get(0).getOaDingdingDeptId());
        // The submitting user's mobile is both userMobile and the copy list.
        submitDTO.setCcList(orderOADTO.getUserMobile());
        submitDTO.setOaOperationCode(oaOperationCode);
        return submitDTO;
    }

    /**
     * 生成Excel表格
     *
     * @param orderInfoList orderInfoList
     * @param fileName      fileName
     * @param submitDTO     submitDTO
     * @param type          type
     */
    public void generateExcelFile(List<OrderInfo> orderInfoList, String fileName, OrderInfoSubmitDTO submitDTO,String type) {
        // The keys are the placeholder names the template refers to, so renaming a key requires
        // the same change in the template file.
        Map<String, Object> map = new HashMap<>();
        map.put("cuscustomername", submitDTO.getCusCustomerName());
        map.put("cuscustomercode", submitDTO.getCusCustomerCode());
        map.put("ordertype", submitDTO.getOrderType());
        map.put("orgsalesmanname", submitDTO.getOrgSalesman());
        //部门
        map.put("mdmdeptname", orderInfoList.get(0).getOrgSalesmanDeptName());
        //审批类型
        map.put("oachecktype", submitDTO.getOachecktype());

        if (StringUtils.equalsIgnoreCase("2",type)) {
            //行销商品品牌和行销负责人
            map.put("marketingBrandName", submitDTO.getMarketingBrandName());
            map.put("marketingPersonnelName", submitDTO.getMarketingPersonnelName());
        }
        //处理赠品汇总
        BigDecimal totalGiftMoney = new BigDecimal(0);
        List<Map<String, String>> orderInfoItemGiftListMap = new ArrayList<>();
        // presentDetails must already be filled, so handlerItemsGiftList has to run before this
        // method.
        for (OrderItemGiftSubmitDTO giftSubmitDTO : submitDTO.getPresentDetails()) {
            Map<String, String> orderInfoItemMap = new HashMap<>();
            orderInfoItemMap.put("tradeorderno", giftSubmitDTO.getTradeOrderNo());
            orderInfoItemMap.put("receivername", giftSubmitDTO.getReceivername());
            orderInfoItemMap.put("receiverphone",  giftSubmitDTO.getReceiverphone());
            orderInfoItemMap.put("receiveraddress", giftSubmitDTO.getReceiveraddress());
            orderInfoItemMap.put("mctype", giftSubmitDTO.getMcTypeName());
            orderInfoItemMap.put("spuname", giftSubmitDTO.getPsSpuName());
            orderInfoItemMap.put("spucode", giftSubmitDTO.getPsSpuCode());
            orderInfoItemMap.put("skuname", giftSubmitDTO.getPsSkuName());
            orderInfoItemMap.put("skucode", giftSubmitDTO.getPsSkuCode());
            orderInfoItemMap.put("barcode", giftSubmitDTO.getPsBarCode());
            orderInfoItemMap.put("pswmsskuthirdcode", giftSubmitDTO.getPsWmsSkuThirdCode());
            orderInfoItemMap.put("countprice", giftSubmitDTO.getPsCounterPrice());
            orderInfoItemMap.put("categoryname", giftSubmitDTO.getPsCategoryName());
            orderInfoItemMap.put("supplyprice", giftSubmitDTO.getPsSupplyPrice());
            orderInfoItemMap.put("unitprice", giftSubmitDTO.getUnitPrice());
            orderInfoItemMap.put("discountmoney", giftSubmitDTO.getDiscountMoney());
            orderInfoItemMap.put("skuqty", giftSubmitDTO.getSkuQty());
            orderInfoItemMap.put("totalmoney", giftSubmitDTO.getTotalMoney().toString());
            orderInfoItemMap.put("remark", giftSubmitDTO.getRemark());
            orderInfoItemMap.put("customerRemark", giftSubmitDTO.getCustomerRemark());

            //样品支持特有追加字段
            if(StringUtils.equalsIgnoreCase("1",type)){
                orderInfoItemMap.put("lastapplicationrecord", giftSubmitDTO.getLastApplicationRecord());
                orderInfoItemMap.put("samplecategory", giftSubmitDTO.getSampleCategory());
                orderInfoItemMap.put("brandname", giftSubmitDTO.getPsBrandName());
                orderInfoItemMap.put("mdmPlatformShopName", giftSubmitDTO.getMdmPlatformShopName());
            }else  if(StringUtils.equalsIgnoreCase("2",type)){
                //品牌支持
                orderInfoItemMap.put("isBrandSupport", giftSubmitDTO.getIsBrandSupport());
                orderInfoItemMap.put("mdmSupplierName", giftSubmitDTO.getMdmSupplierName());
                orderInfoItemMap.put("createUserName", giftSubmitDTO.getCreateUserName());
                //行销负责人
                orderInfoItemMap.put("marketingPersonnelName", giftSubmitDTO.getMarketingPersonnelName());
            }




            totalGiftMoney = totalGiftMoney.add(giftSubmitDTO.getTotalMoney());
            //商品详情集合
            orderInfoItemGiftListMap.add(orderInfoItemMap);
        }
        map.put("totalgiftmoney", totalGiftMoney.toString());
        // The template iterates over this list to produce one spreadsheet row per gift.
        map.put("orderinfoitemgiftlist", orderInfoItemGiftListMap);

        // Any failure is logged and rethrown, so the caller does not upload an unwritten file.
        try {
            // Type "2" uses the marketing template; every other type uses the sample-support
            // template.
            String templeFile = oaConfig.getOrderSampleSupportTemplateFile();
            if(StringUtils.equalsIgnoreCase("2",type)){
                templeFile = oaConfig.getOrderMarketingTemplateFile();
            }
            // The template is downloaded to a local path of its own for this export, read, and
            // then removed.
            String localTemplate = fileName + "-template.xlsx";
            // The template is saved next to the output file with a "-template.xlsx" suffix, so
            // each export uses its own local template copy.
            fileUploadUtil.downLoadFile(templeFile, localTemplate);
            TemplateExportParams params = new TemplateExportParams(localTemplate);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);
            // The local template is removed once the workbook is in memory. The result of the
            // delete is not checked.
            new File(localTemplate).delete();

            // The workbook is written to the exact path the caller uploads next.
            FileOutputStream fos = new FileOutputStream(fileName);
            workbook.write(fos);
            fos.close();
        } catch (Exception e) {
            log.error("OA提交生成订单商品Excel表格出错", e);
            // Wrapping the failure as an unchecked exception stops batchSubmitOrderToOa before the
            // upload and the OA call.
            throw new IllegalStateException("OA提交生成订单商品Excel表格出错", e);
        }
    }


}
