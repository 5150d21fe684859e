/*
 * Submits a sales return for OA approval and records the result on the return. submitOaSalesReturn
 * loads the return, its order and its goods and gift lines, and builds a SalesReturnSubmitOaDTO.
 * It calls createNewWorkFlow, which first has uploadFile and generateExcelFile build and upload an
 * Excel sheet of the return. generateExcelFile also fills a JSONObject shared with
 * createNewWorkFlow: the enriched goods and gift lists plus an invoice summary, which are then
 * copied into the OA form JSON. Lines are enriched with available-to-return quantity, outbound
 * batch text from setOutEffectiveDTO, invoice status from the finance invoice service, and
 * available stock in the configured warehouses.
 */
package com.valsalin.oc.service.business;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.pinyin.PinyinUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.fc.api.model.vo.input.InvoiceOrderResultVO;
import com.valsalin.fc.api.model.vo.input.InvoiceOrderSkuVO;
import com.valsalin.fc.model.dto.input.InvoiceQueryOrderDTO;
import com.valsalin.fc.model.dto.input.InvoiceQueryOrderSkuDTO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsDetailsService;
import com.valsalin.oc.dao.repository.OrderInfoOutEffectiveService;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnSubmitOaDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoOutEffectiveDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.fc.FcOutputInvoiceAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.sg.SgStorageQueryAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.exception.OrderException;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.sg.basic.api.model.vo.storage.SgBStorageQueryVo;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * <p>
 * 退货单 提交相关业务
 * </p>
 */
@Slf4j
@Service
public class SalesReturnSubmitBiz {

    /**
     * All collaborators are injected by Spring, and the class keeps no other state, so each call
     * works only on data it loads itself.
     */
    @Autowired
    private SalesReturnServiceImpl salesReturnService;
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private OrderInfoServiceImpl orderInfoService;
    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;
    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;
    @Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;
    @Autowired
    private OaAdapter oaAdapter;
    @Autowired
    private OrgAdapter orgAdapter;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private OcConfig ocConfig;
    @Autowired
    private FileUploadUtil fileUploadUtil;
    @Autowired
    private OrderInfoOutEffectiveService orderInfoOutEffectiveService;
    @Autowired
    private SalesReturnGoodsBiz salesReturnGoodsBiz;
    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;
    @Autowired
    private BatchSalesReturnBiz batchSalesReturnBiz;
    @Autowired
    private FcOutputInvoiceAdapter fcOutputInvoiceAdapter;
    @Autowired
    private SgStorageQueryAdapter sgStorageQueryAdapter;
    @Autowired
    private OrderInfoLogisticsDetailsService orderInfoLogisticsDetailsService;

    /**
     * 提交OA退货审批
     *
     * @param salesReturnId  退货单id
     * @param orgUserPhone   提交人手机号
     * @param dingDingDeptId 钉钉部门id
     */
    @Transactional(rollbackFor = Exception.class)
    public void submitOaSalesReturn(Long salesReturnId, String orgUserPhone, String dingDingDeptId) {
        // Both lookups fail fast through Assert, which throws IllegalArgumentException with the
        // given message, before anything is sent to OA.
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单数据不存在");

        // 商品
        List<SalesReturnGoods> goodsList = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturnId);
        // 赠品
        List<SalesReturnGift> giftList = salesReturnGiftService.selectReturnGiftBySalesReturnId(salesReturnId);
        // A return needs at least one goods or gift line; with both empty it stops with code 5000
        // and nothing is submitted or updated.
        if (CollUtil.isEmpty(goodsList) && CollUtil.isEmpty(giftList)) {
            throw new OrderException(Integer.valueOf(5000), "请至少添加一条商品或赠品数据", salesReturnId);
        }
        // 提交OA退货审批
        SalesReturnSubmitOaDTO submitOaDTO = new SalesReturnSubmitOaDTO();
        // Only goods lines add to the total, by their returnMoney. Example: goods lines with 30.00
        // and 12.50 give a total of 42.50.
        BigDecimal totalMoney = new BigDecimal(0);
        for (SalesReturnGoods goods : goodsList) {
            totalMoney = totalMoney.add(goods.getReturnMoney());
        }
        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(salesReturn.getOrgSalesmanId());
        //设置提交人手机号
        submitOaDTO.setPhoneNumber(orgUserPhone);
        submitOaDTO.setSalesReturnCode(salesReturn.getCode());
        submitOaDTO.setTotalMoney(totalMoney);
        submitOaDTO.setCusCustomerName(orderInfo.getCusCustomerName());
        // The currency type code is turned into its display name through the dictionary group
        // currencyType.
        submitOaDTO.setCurrencyName(mdmAdapter.selectDictValue(salesReturn.getCurrencyType(), "currencyType"));
        // Counts are sums of applied return quantities, not numbers of lines: goods lines applying
        // 2 and 3 units give goodsCount 5.
        submitOaDTO.setGoodsCount(goodsList.stream().mapToInt(SalesReturnGoods::getApplyReturnQty).sum());
        submitOaDTO.setGiftCount(giftList.stream().mapToInt(SalesReturnGift::getApplyReturnQty).sum());
        submitOaDTO.setTradeOrderNo(orderInfo.getTradeOrderNo());
        // The formatter is local to this call, so it is not shared between threads; the OA form
        // gets the order date as yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        submitOaDTO.setOrderInfoDate(sdf.format(orderInfo.getOrderInfoDate()));
        submitOaDTO.setReasonTypeName(salesReturn.getReasonTypeName());
        submitOaDTO.setExplanation(salesReturn.getExplanation());
        submitOaDTO.setSalesReturnId(salesReturnId);
        // orderType holds the return type code at this point; createNewWorkFlow replaces it with
        // the type description only after the Excel sheet has used the code.
        submitOaDTO.setOrderType(salesReturn.getType());
        // The numeric order type is converted to text and looked up in dictionary group ordType
        // for its display name.
        submitOaDTO.setSourceOrderType(mdmAdapter.selectDictValue(String.valueOf(orderInfo.getOrderType()), "ordType"));
        // The approval request is always sent as not auto-passed.
        submitOaDTO.setIsAutoPass(YesOrNoEnum.YesOrNoLettersEnum.NO.getDesc());
        //订单创建人所在的部门id(原因、原因明细)
        submitOaDTO.setOrgSalesmanCauseDeptId(salesReturn.getOrgSalesmanCauseDeptId());
        //钉钉推送参数(选填)
        if (StringUtils.isNotEmpty(dingDingDeptId)) {
            submitOaDTO.setDingDingDeptId(dingDingDeptId);
        }
        //提交OA退货审批，回写返回的OA审批ID
        try {
            // The OA approval id from the workflow call is stored on the return. Any exception
            // from that call is logged and rethrown as OrderException code 700, which rolls back
            // the transaction because rollbackFor covers every Exception.
            salesReturn.setOaId(createNewWorkFlow(submitOaDTO, salesReturn.getOcOrderInfoId()));
        } catch (Exception e) {
            log.error("ErrorBiz:提交oa失败" + e);
            throw new OrderException(Integer.valueOf(700), "提交oa失败：" + e.getMessage());
        }

        // Status changes happen only after OA accepted the request. Check status always becomes
        // CHECKING; the return status moves to RETURN_CHECKING only for the return-goods and
        // exchange-goods types.
        salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
        if (SalesReturnTypeEnum.RETURN_GOODS.getType().equals(salesReturn.getType()) || SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(salesReturn.getType())) {
            salesReturn.setStatus(SalesReturnStatusConstants.RETURN_CHECKING);
        }
        salesReturn.setUpdateTime(new Date());
        salesReturn.setSubmitTime(new Date());
        // A new batch number is taken on every submission and saved together with the statuses and
        // timestamps in one updateById.
        String salesReturnBatchNo = batchSalesReturnBiz.getSalesReturnBatchNo();
        salesReturn.setBatchNo(salesReturnBatchNo);
        salesReturnService.updateById(salesReturn);
    }


    /**
     * @param dto -
     * @return OA审批ID
     * @description 新建工作流程
     */
    public String createNewWorkFlow(SalesReturnSubmitOaDTO dto, Long ocOrderInfoId) {
        // 工作流代码
        String templateCode = "REFUND_RETURN_GOODS";
        // The current login user supplies both the folder name for the uploaded file and, when
        // present, the mobile number in the form.
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        JSONObject oaFormJSONObj = new JSONObject();
        // 上传文件接口
        String excelPath = uploadFile(dto, userInfo.getUserName(), oaFormJSONObj, ocOrderInfoId);
        // From here orderType holds the description rather than the code, so the DTO can't be
        // passed through generateExcelFile again.
        dto.setOrderType(SalesReturnTypeEnum.getEnum(dto.getOrderType()).getDesc());
        // The DTO is serialized and parsed back so extra keys can be added beside its own fields.
        String formJson = JSON.toJSONString(dto);
        JSONObject jsonObject = JSONObject.parseObject(formJson);
        jsonObject.put("excelPath", excelPath);
        if (!StringUtils.isEmpty(userInfo.getPhoneNumber())) {
            // userMobile is added only when the login user has a non-empty phone number; the phone
            // passed in by the caller is already in phoneNumber.
            jsonObject.put("userMobile", userInfo.getPhoneNumber());
        }
        // The goods and gift lists are the enriched DTO lists from generateExcelFile, sent with
        // the yes/no invoice flag and the comma-joined invoice line numbers.
        jsonObject.put("goodsList", oaFormJSONObj.get("goodsList"));
        jsonObject.put("giftList", oaFormJSONObj.get("giftList"));
        jsonObject.put("isInvoice", oaFormJSONObj.get("isInvoice"));
        jsonObject.put("invoiceLine", oaFormJSONObj.get("invoiceLine"));
        jsonObject.put("sourceOrderType", dto.getSourceOrderType());

        // The form JSON and the fixed template code go to OA; the returned string is the approval
        // id stored on the return.
        return oaAdapter.createOaProcessConfig(jsonObject.toJSONString(), templateCode);
    }

    /**
     * 上传退货单成Excel
     *
     * @param dto
     * @param userName
     * @return excel路径
     */
    private String uploadFile(SalesReturnSubmitOaDTO dto, String userName, JSONObject oaFormJSONObj, Long ocOrderInfoId) {
        // The local file name carries a timestamp down to milliseconds (pattern yyyyMMddHHmmssSSS)
        // under the configured upload directory; the sheet is generated at this path and then
        // uploaded.
        String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
        generateExcelFile(dto, filePath, oaFormJSONObj, ocOrderInfoId);
        // PinyinUtil.getFirstLetter yields the first letter of each character of the user name,
        // separated by "-", and that string is passed with the oc/ prefix; the result becomes
        // excelPath in the OA form.
        return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(userName, "-"));
    }

    /**
     * 生成退货单Execl
     *
     * @param dto
     * @param filePath
     */
    private void generateExcelFile(SalesReturnSubmitOaDTO dto, String filePath, JSONObject oaFormJSONObj, Long ocOrderInfoId) {
        // These are the single-value template fields; orderType is looked up from the type code,
        // which still holds the code at this point.
        Map<String, Object> map = new HashMap<>();
        map.put("salesReturnCode", dto.getSalesReturnCode());
        map.put("orderType", SalesReturnTypeEnum.getEnum(dto.getOrderType()).getDesc());
        map.put("tradeOrderNo", dto.getTradeOrderNo());
        map.put("cusCustomerName", dto.getCusCustomerName());
        map.put("currencyName", dto.getCurrencyName());
        map.put("reasonTypeName", dto.getReasonTypeName());
        map.put("explanation", dto.getExplanation());
        map.put("goodsCount", dto.getGoodsCount());
        map.put("giftCount", dto.getGiftCount());
        map.put("totalMoney", dto.getTotalMoney());
        map.put("sourceOrderType", dto.getSourceOrderType());
        // goodsList collects the plain and the composition goods lines after enrichment; both the
        // Excel rows and the OA form use it.
        List<SalesReturnGoodsDTO> goodsList = new ArrayList<>();


        //查询
        List<SalesReturnGoodsDTO> goodsNoComList = salesReturnGoodsService.selectBySalesReturnId(dto.getSalesReturnId());

        //查询出所有商品的skuId的集合
        List<Long> psSkuIds = new ArrayList<>();
        // psSkuIds gathers SKU ids from all four line queries (plain and composition goods and
        // gifts) for the outbound batch lookup; duplicates are kept.
        if (CollUtil.isNotEmpty(goodsNoComList)) {
            //加入到skuId集合中
            psSkuIds.addAll(goodsNoComList.stream().map(salesReturnGoodsDTO -> salesReturnGoodsDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        //根据退货单主键Id查询组合商品
        List<SalesReturnGoodsDTO> goodsComList = salesReturnGoodsService.selectCompositionBySalesReturnId(dto.getSalesReturnId());
        if (CollUtil.isNotEmpty(goodsComList)) {
            //加入到skuId集合中
            psSkuIds.addAll(goodsComList.stream().map(salesReturnGoodsDTO -> salesReturnGoodsDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        // The query carries only the return id; selectByItemsIdList is called with "0" for plain
        // lines and "1" for composition lines.
        OrderInfoGoodsQueryDTO queryDTO = new OrderInfoGoodsQueryDTO();
        queryDTO.setSalesReturnId(dto.getSalesReturnId());
        if (CollUtil.isNotEmpty(goodsNoComList) || CollUtil.isNotEmpty(goodsComList)) {
            // Both id lists are built whenever either the plain or the composition query returned
            // rows.
            List<Long> goodsNoComIdList = goodsNoComList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
            //商品-明细
            List<SalesReturnGoodsDTO> goodsDTONoComList = salesReturnGoodsBiz.selectByItemsIdList(queryDTO, goodsNoComIdList, "0");

            List<Long> goodsComIdList = goodsComList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
            //商品-组合
            List<SalesReturnGoodsDTO> goodsDTOComList = salesReturnGoodsBiz.selectByItemsIdList(queryDTO, goodsComIdList, "1");

            // Available-to-return is the shipped quantity minus the applyReturnQty of the detail
            // with the same order item id. Example: shipped 10 and a matching detail of 3 give 7.
            // When several details match, the last one wins; a line with no match keeps the
            // availableReturnQty it was loaded with.
            if (CollUtil.isNotEmpty(goodsDTONoComList)) {
                goodsNoComList.forEach(goods -> {
                    goodsDTONoComList.forEach(goodsNoComDTO -> {
                        if (goods.getOcOrderInfoItemsId().equals(goodsNoComDTO.getOcOrderInfoItemsId())) {
                            goods.setAvailableReturnQty(goods.getShipSkuQty() - goodsNoComDTO.getApplyReturnQty());
                        }
                    });
                    // 为null的金额设置为BigDecimal.ZERO
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goodsList.add(goods);
                });
            } else {
                // With no detail rows at all, the available quantity falls back to the full
                // shipped quantity.
                goodsNoComList.forEach(goods -> {
                    // 为null的金额设置为BigDecimal.ZERO
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goods.setAvailableReturnQty(goods.getShipSkuQty());
                    goodsList.add(goods);
                });
            }

            // Composition goods follow the same rule as plain goods, matched against the detail
            // list fetched with "1".
            if (CollUtil.isNotEmpty(goodsDTOComList)) {
                goodsComList.forEach(goods -> {
                    goodsDTOComList.forEach(goodsComDTO -> {
                        if (goods.getOcOrderInfoItemsId().equals(goodsComDTO.getOcOrderInfoItemsId())) {
                            goods.setAvailableReturnQty(goods.getShipSkuQty() - goodsComDTO.getApplyReturnQty());
                        }
                    });
                    // 为null的金额设置为BigDecimal.ZERO
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goodsList.add(goods);
                });
            } else {
                goodsComList.forEach(goods -> {
                    // 为null的金额设置为BigDecimal.ZERO
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goods.setAvailableReturnQty(goods.getShipSkuQty());
                    goodsList.add(goods);
                });
            }
        }

        //查询
        List<SalesReturnGiftDTO> giftList = new ArrayList<>();
        // Gift lines repeat the goods logic keyed by order gift id; only counter and supply prices
        // are defaulted to zero for gifts.
        List<SalesReturnGiftDTO> giftNoComList = salesReturnGiftService.selectBySalesReturnId(dto.getSalesReturnId());
        if (CollUtil.isNotEmpty(giftNoComList)) {
            psSkuIds.addAll(giftNoComList.stream().map(salesReturnGiftDTO -> salesReturnGiftDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        //组合
        List<SalesReturnGiftDTO> giftComList = salesReturnGiftService.selectCompositionBySalesReturnId(dto.getSalesReturnId());
        if (CollUtil.isNotEmpty(giftComList)) {
            //加入到skuId集合中
            psSkuIds.addAll(giftComList.stream().map(salesReturnGiftDTO -> salesReturnGiftDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        if (CollUtil.isNotEmpty(giftNoComList) || CollUtil.isNotEmpty(giftComList)) {
            List<Long> giftNoComIdList = giftNoComList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
            //赠品-明细
            List<SalesReturnGiftDTO> giftNoComDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, giftNoComIdList, "0");
            List<Long> giftComIdList = giftComList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
            //赠品-组合
            List<SalesReturnGiftDTO> giftComDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, giftComIdList, "1");

            // Same subtraction as for goods: shipped 5 minus a matching gift detail of 2 gives 3.
            if (CollUtil.isNotEmpty(giftNoComDTOList)) {
                giftNoComList.forEach(gift -> {
                    giftNoComDTOList.forEach(giftNoComDTO -> {
                        if (gift.getOcOrderInfoGiftId().equals(giftNoComDTO.getOcOrderInfoGiftId())) {
                            gift.setAvailableReturnQty(gift.getShipSkuQty() - giftNoComDTO.getApplyReturnQty());
                        }
                    });
                    // 为null的金额设置为BigDecimal.ZERO
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    giftList.add(gift);
                });
            } else {
                giftNoComList.forEach(gift -> {
                    // 为null的金额设置为BigDecimal.ZERO
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    // Without detail rows the gift can be returned up to its full shipped
                    // quantity.
                    gift.setAvailableReturnQty(gift.getShipSkuQty());
                    giftList.add(gift);
                });
            }

            if (CollUtil.isNotEmpty(giftComDTOList)) {
                giftComList.forEach(gift -> {
                    giftComDTOList.forEach(giftComDTO -> {
                        if (gift.getOcOrderInfoGiftId().equals(giftComDTO.getOcOrderInfoGiftId())) {
                            gift.setAvailableReturnQty(gift.getShipSkuQty() - giftComDTO.getApplyReturnQty());
                        }
                    });
                    // 为null的金额设置为BigDecimal.ZERO
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    giftList.add(gift);
                });
            } else {
                giftComList.forEach(gift -> {
                    // 为null的金额设置为BigDecimal.ZERO
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    gift.setAvailableReturnQty(gift.getShipSkuQty());
                    giftList.add(gift);
                });
            }
        }
        // Outbound batch records are fetched once for all collected SKUs of this order;
        // setOutEffectiveDTO runs only when some exist, otherwise outEffectives stays as loaded.
        if (CollUtil.isNotEmpty(psSkuIds)) { //根据skuId和订单id查询订单出库效期记录
            List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.queryBySkuIdListAndOrderId(psSkuIds, ocOrderInfoId);
            if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
                setOutEffectiveDTO(goodsList, giftList, orderInfoOutEffectives);
            }
        }
        // 默认为否(不开票),再调用发票接口查询商品赠品是否开票及发票行号
        String isInvoice = "否";
        //存放所有的发票行号
        Set<String> invoiceLine = new HashSet<>();
        // allSkuIds is a set, so each SKU goes to the stock query once even when several lines
        // share it; qtyStorage starts at zero so lines with no stock hit show 0.
        Set<Long> allSkuIds = new HashSet<>();
        //收集商品skuId,可用库存初始化为0
        if (CollUtil.isNotEmpty(goodsList)) {
            goodsList.forEach(good -> {
                allSkuIds.add(good.getPsSkuId());
                good.setQtyStorage(BigDecimal.ZERO);
            });
        }
        //收集赠品skuId,可用库存初始化为0
        if (CollUtil.isNotEmpty(giftList)) {
            giftList.forEach(gift -> {
                allSkuIds.add(gift.getPsSkuId());
                gift.setQtyStorage(BigDecimal.ZERO);
            });
        }

        List<InvoiceQueryOrderSkuDTO> invoiceQueryOrderSkuDTOS = new ArrayList<>();
        // Logistics detail rows are indexed by oid into separate goods and gift maps, so order
        // item ids and order gift ids can be mapped back to the detail id used in the invoice
        // query.
        Map<Long, Long> itemIdToLogisticsDetailIdMap = new HashMap<>();
        Map<Long, Long> giftIdToLogisticsDetailIdMap = new HashMap<>();
        List<OrderInfoLogisticsDetails> orderInfoLogisticsDetails = orderInfoLogisticsDetailsService.queryLogisticsDetailListByOrderId(ocOrderInfoId);
        if (CollUtil.isNotEmpty(orderInfoLogisticsDetails)) {
            for (OrderInfoLogisticsDetails infoLogisticsDetails : orderInfoLogisticsDetails) {
                InvoiceQueryOrderSkuDTO invoiceQueryOrderSkuDTO = new InvoiceQueryOrderSkuDTO();
                invoiceQueryOrderSkuDTO.setIsGift(String.valueOf(infoLogisticsDetails.getIsGift()));
                invoiceQueryOrderSkuDTO.setIsCompositionDetails(infoLogisticsDetails.getIsDetails());
                // The invoice service identifies a line by this fixed prefix plus the logistics
                // detail id; the matching below rebuilds the same string, so both places must use
                // the same prefix.
                invoiceQueryOrderSkuDTO.setItemsId("PFDDYSHK" + infoLogisticsDetails.getId());
                invoiceQueryOrderSkuDTOS.add(invoiceQueryOrderSkuDTO);
                // Rows whose isGift equals the NO code go to the goods map; every other value goes
                // to the gift map. A repeated oid keeps the last detail id.
                if (ObjectUtil.equals(infoLogisticsDetails.getIsGift(), Integer.valueOf(YesOrNoEnum.YesOrNoForIntEnum.NO.getCode()))) {
                    itemIdToLogisticsDetailIdMap.put(infoLogisticsDetails.getOid(), infoLogisticsDetails.getId());
                } else {
                    giftIdToLogisticsDetailIdMap.put(infoLogisticsDetails.getOid(), infoLogisticsDetails.getId());
                }
            }
        }
        // The invoice query is sent only when the order has logistics details, as a list of one
        // order with its trade order number, so only the first result is read.
        if (CollUtil.isNotEmpty(invoiceQueryOrderSkuDTOS)) {
            InvoiceQueryOrderDTO invoiceQueryOrderDTO = new InvoiceQueryOrderDTO();
            invoiceQueryOrderDTO.setTradeOrderNo(dto.getTradeOrderNo());
            invoiceQueryOrderDTO.setSkuList(invoiceQueryOrderSkuDTOS);
            List<InvoiceOrderResultVO> invoiceOrderResultVOS = fcOutputInvoiceAdapter.selectByOrder(Collections.singletonList(invoiceQueryOrderDTO));
            if (CollUtil.isNotEmpty(invoiceOrderResultVOS)) {
                //只查询了一个订单,取第一个结果
                for (InvoiceOrderSkuVO invoiceOrderSkuVO : invoiceOrderResultVOS.get(0).getSkuInvoiceList()) {
                    // 匹配商品的开票信息
                    if (CollUtil.isNotEmpty(goodsList)) {
                        // A goods line matches when the invoice row is a non-gift row, the
                        // composition flags are equal and the rebuilt id equals the row's itemsId;
                        // only the first matching line is updated. A line with no logistics detail
                        // builds an id ending in "null".
                        goodsList.stream().filter(good -> StringUtils.equals(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode(), invoiceOrderSkuVO.getIsGift())
                                        && StringUtils.equals(good.getIsCompositionDetails(), invoiceOrderSkuVO.getIsCompositionDetails())
                                        && StringUtils.equals("PFDDYSHK" + String.valueOf(itemIdToLogisticsDetailIdMap.get(good.getOcOrderInfoItemsId())), invoiceOrderSkuVO.getItemsId()))
                                .findFirst()
                                .ifPresent(good -> {
                                    good.setIsInvoice(invoiceOrderSkuVO.getIsInvoice());
                                    good.setInvoiceLine(invoiceOrderSkuVO.getInvoiceLine());
                                });
                    }
                    // 匹配赠品的开票信息
                    if (CollUtil.isNotEmpty(giftList)) {
                        // Gift matching mirrors goods, requiring the YES gift code and using the
                        // gift-id map.
                        giftList.stream().filter(gift -> StringUtils.equals(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(), invoiceOrderSkuVO.getIsGift())
                                        && StringUtils.equals(gift.getIsCompositionDetails(), invoiceOrderSkuVO.getIsCompositionDetails())
                                        && StringUtils.equals("PFDDYSHK" + String.valueOf(giftIdToLogisticsDetailIdMap.get(gift.getOcOrderInfoGiftId())), invoiceOrderSkuVO.getItemsId()))
                                .findFirst()
                                .ifPresent(gift -> {
                                    gift.setIsInvoice(invoiceOrderSkuVO.getIsInvoice());
                                    gift.setInvoiceLine(invoiceOrderSkuVO.getInvoiceLine());
                                });
                    }
                    //发票行号去重收集
                    if (StringUtils.isNotBlank(invoiceOrderSkuVO.getInvoiceLine())) {
                        // Line numbers go into a set, so duplicates collapse; they are later
                        // joined with commas for the OA form.
                        invoiceLine.add(invoiceOrderSkuVO.getInvoiceLine());
                    }
                    //任一明细开票则整体为是
                    if (StringUtils.equals(invoiceOrderSkuVO.getIsInvoice(), "是")) {
                        // isInvoice starts as 否 and turns to 是 as soon as any row reports 是; it
                        // never turns back.
                        isInvoice = "是";
                    }

                }
            }
        }

        // 从配置获取退货仓库id,查询商品赠品的可用库存
        String warehousrIds = mdmAdapter.selectMdmSystemConfig("SALESRETURN_WAREHOUSE_IDS");
        // The config value is a comma-separated list of warehouse ids, e.g. "101,102" gives [101,
        // 102]; a non-numeric part makes Long.valueOf throw NumberFormatException. An empty or
        // missing value skips the stock lookup, so every line keeps qtyStorage 0.
        if (StringUtils.isNotEmpty(warehousrIds)) {
            List<Long> warehouseList = StrUtil.split(warehousrIds, ',').stream().map(Long::valueOf).collect(Collectors.toList());
            List<SgBStorageQueryVo> sgBStorageQueryVos = sgStorageQueryAdapter.queryStorageByRange(warehouseList, new ArrayList<>(allSkuIds));
            //如果有值,将可用库存赋值给商品和赠品
            if (CollUtil.isNotEmpty(sgBStorageQueryVos)) {
                if (CollUtil.isNotEmpty(goodsList)) {
                    for (SalesReturnGoodsDTO salesReturnGoodsDTO : goodsList) {
                        // Each line takes the first stock row with the same SKU id. setScale(0) is
                        // given no rounding mode, so it expects a whole-number quantity; a
                        // fraction would raise ArithmeticException.
                        sgBStorageQueryVos.stream().filter(sgBStorageQueryVo -> ObjectUtil.equals(sgBStorageQueryVo.getPsCSkuId(), salesReturnGoodsDTO.getPsSkuId()))
                                .findFirst()
                                .ifPresent(sgBStorageQueryVo -> salesReturnGoodsDTO.setQtyStorage(sgBStorageQueryVo.getQtyAvailable().setScale(0)));
                    }
                }
                if (CollUtil.isNotEmpty(giftList)) {
                    for (SalesReturnGiftDTO salesReturnGiftDTO : giftList) {
                        sgBStorageQueryVos.stream().filter(sgBStorageQueryVo -> ObjectUtil.equals(sgBStorageQueryVo.getPsCSkuId(), salesReturnGiftDTO.getPsSkuId()))
                                .findFirst()
                                .ifPresent(sgBStorageQueryVo -> salesReturnGiftDTO.setQtyStorage(sgBStorageQueryVo.getQtyAvailable().setScale(0)));
                    }
                }
            }
        }

        // The template rows hold String values only; String.valueOf turns a null into "null",
        // while invoiceLine goes through defaultString and becomes an empty string.
        List<Map<String, String>> goodsMap = new ArrayList<>();
        List<Map<String, String>> giftsMap = new ArrayList<>();
        if (CollUtil.isNotEmpty(goodsList)) {
            for (SalesReturnGoodsDTO goods : goodsList) {
                Map<String, String> goodMap = new HashMap<>();
                goodMap.put("psBrandName", goods.getPsBrandName());
                goodMap.put("psCategoryName", goods.getPsCategoryName());
                // 字典需要抓取与数据字典里value值转换等价字符
                goodMap.put("psSpuClassify", mdmAdapter.selectDictValue(String.valueOf(goods.getPsSpuClassify()), "newcCassify"));
                goodMap.put("psSpuName", goods.getPsSpuName());
                goodMap.put("psSpuCode", goods.getPsSpuCode());
                goodMap.put("psSkuName", goods.getPsSkuName());
                goodMap.put("psSkuCode", goods.getPsSkuCode());
                goodMap.put("psBarCode", goods.getPsBarCode());
                goodMap.put("skuQty", String.valueOf(goods.getSkuQty()));
                goodMap.put("availableReturnQty", String.valueOf(goods.getAvailableReturnQty()));
                goodMap.put("applyReturnQty", String.valueOf(goods.getApplyReturnQty()));
                goodMap.put("psUnit", goods.getPsUnit());
                goodMap.put("psCounterPrice", String.valueOf(goods.getPsCounterPrice()));
                goodMap.put("psSupplyPrice", String.valueOf(goods.getPsSupplyPrice()));
                goodMap.put("returnPrice", String.valueOf(goods.getReturnPrice()));
                goodMap.put("returnMoney", String.valueOf(goods.getReturnMoney()));
                goodMap.put("outEffectives", goods.getOutEffectives());
                goodMap.put("isInvoice", String.valueOf(goods.getIsInvoice()));
                goodMap.put("invoiceLine", StringUtils.defaultString(goods.getInvoiceLine()));
                BigDecimal qtyStorage = goods.getQtyStorage();
                qtyStorage = ObjectUtil.isNull(qtyStorage) ? BigDecimal.ZERO : qtyStorage;
                // A null stock quantity is shown as 0; intValue drops any fraction.
                goodMap.put("qtyStorage", String.valueOf(qtyStorage.intValue()));
                goodsMap.add(goodMap);
            }
        }

        if (CollUtil.isNotEmpty(giftList)) {
            for (SalesReturnGiftDTO gift : giftList) {
                Map<String, String> giftMap = new HashMap<>();
                giftMap.put("psBrandName", gift.getPsBrandName());
                giftMap.put("psCategoryName", gift.getPsCategoryName());
                // Gift rows carry the same columns as goods rows except returnPrice and
                // returnMoney.
                giftMap.put("psSpuClassify", mdmAdapter.selectDictValue(String.valueOf(gift.getPsSpuClassify()), "newcCassify"));
                giftMap.put("psSpuName", gift.getPsSpuName());
                giftMap.put("psSpuCode", gift.getPsSpuCode());
                giftMap.put("psSkuName", gift.getPsSkuName());
                giftMap.put("psSkuCode", gift.getPsSkuCode());
                giftMap.put("psBarCode", gift.getPsBarCode());
                giftMap.put("skuQty", String.valueOf(gift.getSkuQty()));
                giftMap.put("availableReturnQty", String.valueOf(gift.getAvailableReturnQty()));
                giftMap.put("applyReturnQty", String.valueOf(gift.getApplyReturnQty()));
                giftMap.put("psUnit", gift.getPsUnit());
                giftMap.put("psCounterPrice", String.valueOf(gift.getPsCounterPrice()));
                giftMap.put("psSupplyPrice", String.valueOf(gift.getPsSupplyPrice()));
                giftMap.put("outEffectives", gift.getOutEffectives());
                giftMap.put("isInvoice", String.valueOf(gift.getIsInvoice()));
                giftMap.put("invoiceLine", StringUtils.defaultString(gift.getInvoiceLine()));
                BigDecimal qtyStorage = gift.getQtyStorage();
                qtyStorage = ObjectUtil.isNull(qtyStorage)?BigDecimal.ZERO:qtyStorage;
                giftMap.put("qtyStorage", String.valueOf(qtyStorage.intValue()));
                giftsMap.add(giftMap);
            }
        }

        // The template reads goods rows from goodsMap and gift rows from giftMap.
        map.put("goodsMap", goodsMap);
        map.put("giftMap", giftsMap);

        try {
            //商品和赠品明细一并传给OA表单
            oaFormJSONObj.put("goodsList", goodsList);
            oaFormJSONObj.put("giftList", giftList);
            oaFormJSONObj.put("isInvoice", isInvoice);
            oaFormJSONObj.put("invoiceLine", String.join(",", invoiceLine));

            //字典的转换
            goodsList.forEach(salesReturnGoodsDTO -> salesReturnGoodsDTO.setPsSpuClassifyName(mdmAdapter.selectDictValue(String.valueOf(salesReturnGoodsDTO.getPsSpuClassify()), "newcCassify")));
            // psSpuClassifyName is set after the lists were put into oaFormJSONObj, but the JSON
            // holds the same list objects, so the names still appear when createNewWorkFlow
            // serializes the form.
            giftList.forEach(salesReturnGiftDTO -> salesReturnGiftDTO.setPsSpuClassifyName(mdmAdapter.selectDictValue(String.valueOf(salesReturnGiftDTO.getPsSpuClassify()), "newcCassify")));
            //下载模板
            String sourceFileName = ocConfig.getSalesReturnTemplateFile();
            // The template is downloaded to filePath first, then opened as the template and
            // overwritten in place by the filled workbook.
            fileUploadUtil.downLoadFile(sourceFileName, filePath);

            // 开始生成退货单表格
            TemplateExportParams params = new TemplateExportParams(filePath);
            // easypoi fills the template from map, including the goodsMap and giftMap row lists.
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);
            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            // Any error in this block is only logged, so uploadFile still goes on to upload what
            // is at filePath and the submission continues.
            fos.close();
        } catch (Exception e) {
            log.error("OA提交生成退货单Excel表格出错", e);
        }
    }


    /**
     * Attaches to each goods and gift line every outbound batch record with the same SKU id, both
     * as DTOs and as text joined with newlines, one entry per record in the order given. Example:
     * two records for a SKU give two DTOs and two lines of text. Only the SKU is compared, so
     * lines sharing a SKU get the same records.
     */
    public void setOutEffectiveDTO(List<SalesReturnGoodsDTO> salesReturnGoodsDTOList, List<SalesReturnGiftDTO> salesReturnGiftDTOList, List<OrderInfoOutEffective> orderInfoOutEffectiveList) {
        for (SalesReturnGoodsDTO goodsDTO : salesReturnGoodsDTOList) {
            List<OrderInfoOutEffectiveDTO> orderInfoOutEffectives = new ArrayList<>();
            for (OrderInfoOutEffective orderInfoOutEffective : orderInfoOutEffectiveList) {
                if (goodsDTO.getPsSkuId().equals(orderInfoOutEffective.getPsSkuId())) {
                    OrderInfoOutEffectiveDTO orderOutEffective = new OrderInfoOutEffectiveDTO();
                    orderOutEffective.setBatchCode(orderInfoOutEffective.getBatchCode());
                    orderOutEffective.setExpireDate(orderInfoOutEffective.getExpireDate());
                    orderOutEffective.setProductDate(orderInfoOutEffective.getProductDate());
                    orderOutEffective.setQty(orderInfoOutEffective.getQty());
                    orderInfoOutEffectives.add(orderOutEffective);
                }
            }
            // The text uses each DTO's String.valueOf form; a goods line with no matching records
            // gets an empty string.
            String orderInfoOutEffective = orderInfoOutEffectives.stream().map(String::valueOf).collect(Collectors.joining("\n"));
            goodsDTO.setOutEffectives(orderInfoOutEffective);
            goodsDTO.setOrderInfoOutEffectiveDTOS(orderInfoOutEffectives);
        }
        for (SalesReturnGiftDTO salesReturnGiftDTO : salesReturnGiftDTOList) {
            List<OrderInfoOutEffectiveDTO> orderInfoOutEffectives = new ArrayList<>();
            for (OrderInfoOutEffective orderInfoOutEffective : orderInfoOutEffectiveList) {
                if (salesReturnGiftDTO.getPsSkuId().equals(orderInfoOutEffective.getPsSkuId())) {
                    OrderInfoOutEffectiveDTO orderOutEffective = new OrderInfoOutEffectiveDTO();
                    orderOutEffective.setBatchCode(orderInfoOutEffective.getBatchCode());
                    orderOutEffective.setExpireDate(orderInfoOutEffective.getExpireDate());
                    orderOutEffective.setProductDate(orderInfoOutEffective.getProductDate());
                    orderOutEffective.setQty(orderInfoOutEffective.getQty());
                    orderInfoOutEffectives.add(orderOutEffective);
                }
            }
            String orderInfoOutEffective = orderInfoOutEffectives.stream().map(String::valueOf).collect(Collectors.joining("\n"));
            // A gift line with no matching records gets a single space instead of an empty string.
            if (StringUtil.isEmpty(orderInfoOutEffective)) {
                salesReturnGiftDTO.setOutEffectives(" ");
            } else {
                salesReturnGiftDTO.setOutEffectives(orderInfoOutEffective);
            }
            salesReturnGiftDTO.setOrderInfoOutEffectiveDTOS(orderInfoOutEffectives);
        }
    }


}
