package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.extra.pinyin.PinyinUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnSubmitOaDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.config.TemplateConfig;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.exception.OrderException;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
public class SalesReturnBiz {


    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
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
    private OaAdapter oaAdapter;
    @Autowired
    private OrgAdapter orgAdapter;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private TemplateConfig templateConfig;
    @Autowired
    private OcConfig ocConfig;
    @Autowired
    private FileUploadUtil fileUploadUtil;
    @Autowired
    private SalesReturnCapitalBiz salesReturnCapitalBiz;
    @Autowired
    private OrderInfoCapitalBiz orderInfoCapitalBiz;
    @Autowired
    private BatchSalesReturnBiz batchSalesReturnBiz;

    /**
     * Splits prefixed ids into two lists: ids containing "G" go to returnGoodIds, ids containing
     * "ZH" go to zhReturnGoodIds, and anything else is dropped. The part after the first separator
     * must parse as a Long, e.g. "G123" gives 123.
     */
    private void getGoodsId(List<Long> returnGoodIds, List<Long> zhReturnGoodIds, List<String> returnGoodIdList) {
        for (int i = 0; i < returnGoodIdList.size(); i++) {
            String idStr = returnGoodIdList.get(i);
            Long id = null;
            // The "G" test runs first, so a string containing both "G" and "ZH" lands in
            // returnGoodIds.
            if (idStr.contains("G")) {
                String[] idArr = idStr.split("G");
                id = Long.valueOf(idArr[1]);
                returnGoodIds.add(id);
            } else if (idStr.contains("ZH")) {
                String[] idArr = idStr.split("ZH");
                id = Long.valueOf(idArr[1]);
                zhReturnGoodIds.add(id);
            }
        }
    }

    /**
     * Builds the capital rows to persist for a return and checks each requested refund against
     * what its pay way allows. Existing rows keep their id and are stamped as updates; new rows
     * get a generated id and insert stamps.
     */
    private List<SalesReturnCapital> getSalesReturnCapitals(SaveSalesReturnDTO dto, long salesReturnId, List<SalesReturnCapitalDTO> returnCapitalDTOList, BigDecimal exchangeRate) {
        List<SalesReturnCapital> returnCapitals = salesReturnCapitalBiz.getBySalesReturnId(salesReturnId);
        List<OrderInfoCapital> orderInfoCapitalList = orderInfoCapitalBiz.queryByOrderId(dto.getOrderInfoId());
        // When the return already has capital rows, the limit is the available amount computed
        // from earlier returns; otherwise it is the paid amount on the order capital with the same
        // pay way.
        if (CollUtil.isNotEmpty(returnCapitals)) {
            List<SalesReturnCapital> salesReturnCapitalList = salesReturnCapitalBiz.getSalesReturnCapitals(dto.getOrderInfoId(), salesReturnId);
            if (CollUtil.isNotEmpty(salesReturnCapitalList)) {
                List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = salesReturnCapitalBiz.getSalesReturnCapitalDTOList(orderInfoCapitalList, salesReturnId, salesReturnCapitalList, exchangeRate, dto.getPsStoreId());
                salesReturnCapitalDTOList.forEach(salesReturnCapitalDTO -> {
                    returnCapitalDTOList.forEach(returnCapitalDTO -> {
                        if (StringUtils.equals(salesReturnCapitalDTO.getPayWay(), returnCapitalDTO.getPayWay())) {
                            // A null requested amount counts as zero for the check, but on this
                            // branch the DTO itself is left null.
                            BigDecimal returnAmount = returnCapitalDTO.getReturnAmount() == null ? BigDecimal.ZERO : returnCapitalDTO.getReturnAmount();
                            Assert.isTrue(BigDecimalUtils.lessEqual(returnAmount, salesReturnCapitalDTO.getAvailableReturnAmount()), "退款金额不能大于可退款金额");
                        }
                    });
                });
            }
        } else {
            orderInfoCapitalList.forEach(orderInfoCapital -> {
                returnCapitalDTOList.forEach(returnCapitalDTO -> {
                    if (StringUtils.equals(orderInfoCapital.getPayWay(), returnCapitalDTO.getPayWay())) {
                        // On the first-return branch the null amount is written back as zero, so
                        // the converted entity carries 0 instead of null.
                        returnCapitalDTO.setReturnAmount(returnCapitalDTO.getReturnAmount() == null ? BigDecimal.ZERO : returnCapitalDTO.getReturnAmount());
                        Assert.isTrue(BigDecimalUtils.lessEqual(returnCapitalDTO.getReturnAmount(), orderInfoCapital.getAmount()), "退款金额不能大于可退款金额");
                        if (StringUtils.equals(PayTypeEnum.JF.getCode(), returnCapitalDTO.getPayWay())) {
                            returnCapitalDTO.setExchangeRate(exchangeRate);
                        }
                    }
                });
            });
        }

        // A requested pay way that matches no order capital is never checked against a limit, yet
        // it is still converted and returned.
        List<SalesReturnCapital> salesReturnCapitals = BeanConvertUtil.convertList(returnCapitalDTOList, SalesReturnCapital.class);
        salesReturnCapitals.forEach(salesReturnCapital -> {
            if (ObjectUtil.isNull(salesReturnCapital.getId())) {
                baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnCapital);
                salesReturnCapital.setId(idSequenceGenerator.generateId(SalesReturnCapital.class));
                salesReturnCapital.setOcSalesReturnId(salesReturnId);
                // Only the JF pay way carries the exchange rate; other pay ways keep whatever rate
                // came from the DTO.
                if (StringUtils.equals(PayTypeEnum.JF.getCode(), salesReturnCapital.getPayWay())) {
                    salesReturnCapital.setExchangeRate(exchangeRate);
                }
            } else {
                baseDaoInitialService.initialUpdateBaseDaoSystemValue(salesReturnCapital);
                salesReturnCapital.setOcSalesReturnId(salesReturnId);
                if (StringUtils.equals(PayTypeEnum.JF.getCode(), salesReturnCapital.getPayWay())) {
                    salesReturnCapital.setExchangeRate(exchangeRate);
                }
            }
        });
        return salesReturnCapitals;
    }

    /**
     * Copies salesman, department, warehouse, logistics company and store fields onto the return.
     * Every argument must be non-null.
     */
    private void getSalesReturn(SalesReturn salesReturn, SalesmanDetailVO orgUser, OrderInfo orderInfo, LogisticsCompanyVO logisticsCompanyVO) {
        salesReturn.setOrgSalesmanName(orgUser.getName());
        salesReturn.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
        salesReturn.setOrgSalesmanDeptId(orgUser.getDeptId());
        salesReturn.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
        salesReturn.setOrgSalesmanDeptName(orgUser.getDeptName());
        salesReturn.setOrgSalesmanCauseDeptId(orgUser.getCauseDeptId());
        salesReturn.setOrgSalesmanCauseDeptThirdCode(orgUser.getThirdCauseDeptCode());
        salesReturn.setOrgSalesmanCauseDeptName(orgUser.getCauseDeptName());

        //仓库
        salesReturn.setMdmWarehouseId(orderInfo.getSgWarehouseId());
        salesReturn.setSgWarechouseCode(orderInfo.getSgWarehouseCode());
        salesReturn.setMdmWarehouseName(orderInfo.getSgWarehouseName());

        //物流公司
        salesReturn.setMdmLogisticsCompanyId(logisticsCompanyVO.getId());
        salesReturn.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
        salesReturn.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());

        salesReturn.setPsStoreId(orderInfo.getPsStoreId());
        salesReturn.setPsStoreCode(orderInfo.getPsStoreCode());
        salesReturn.setPsStoreName(orderInfo.getPsStoreName());
    }

    /**
     * Submits a saved return to OA: requires the return and its order to exist and at least one
     * goods or gift row, then records the OA process id, submit time and a new batch number in one
     * update.
     */
    public void submitOaSalesReturn(Long salesReturnId, String dingDingDeptId) {

        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单数据不存在");

        List<SalesReturnGoods> goodsList = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturnId);
        List<SalesReturnGift> giftList =salesReturnGiftService.selectReturnGiftBySalesReturnId(salesReturnId);
        if (CollUtil.isEmpty(goodsList)&&CollUtil.isEmpty(giftList)) {
            throw new OrderException(5000, "请至少添加一条商品或赠品数据", salesReturnId);
        }

        // 提交oa请求
        SalesReturnSubmitOaDTO submitOaDTO = new SalesReturnSubmitOaDTO();
        // 总退货金额
        BigDecimal totalMoney = new BigDecimal(0);
        // Only goods lines count toward the total; gifts add quantity but no money. A null
        // returnMoney on any line throws here.
        for (SalesReturnGoods goods : goodsList) {
            totalMoney = totalMoney.add(goods.getReturnMoney());
        }
        submitOaDTO.setSalesReturnCode(salesReturn.getCode());
        submitOaDTO.setTotalMoney(totalMoney);
        submitOaDTO.setCusCustomerName(orderInfo.getCusCustomerName());
        submitOaDTO.setCurrencyName(mdmAdapter.selectDictValue(salesReturn.getCurrencyType(), "currencyType"));
        submitOaDTO.setGoodsCount(goodsList.stream().mapToInt(SalesReturnGoods::getApplyReturnQty).sum());
        submitOaDTO.setGiftCount(giftList.stream().mapToInt(SalesReturnGift::getApplyReturnQty).sum());
        submitOaDTO.setTradeOrderNo(orderInfo.getTradeOrderNo());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        submitOaDTO.setOrderInfoDate(sdf.format(orderInfo.getOrderInfoDate()));
        submitOaDTO.setReasonTypeName(salesReturn.getReasonTypeName());
        submitOaDTO.setExplanation(salesReturn.getExplanation());
        submitOaDTO.setSalesReturnId(salesReturnId);
        submitOaDTO.setOrderType(salesReturn.getType());
        submitOaDTO.setSourceOrderType(mdmAdapter.selectDictValue(String.valueOf(orderInfo.getOrderType()), "ordType"));

        submitOaDTO.setIsAutoPass(YesOrNoEnum.YesOrNoLettersEnum.NO.getDesc());
        // 创建工作流
        try {
            // Any failure in building the Excel file, uploading it or creating the process is
            // rethrown as code 700 with the cause message, so nothing below runs and no batch
            // number is assigned.
            salesReturn.setOaId(createNewWorkFlow(submitOaDTO, salesReturn, dingDingDeptId, salesReturn.getOcOrderInfoId()));
        } catch (Exception e) {
            log.error("ErrorBiz:提交oa失败" + e);

            throw new OrderException(700, "提交oa失败：" + e.getMessage());
        }
        salesReturn.setUpdateTime(new Date());
        salesReturn.setSubmitTime(new Date());

        // 退货单提交时给批次号赋值
        String salesReturnBatchNo = batchSalesReturnBiz.getSalesReturnBatchNo();
        // The batch number is assigned only at submit time, after OA has accepted the process.
        salesReturn.setBatchNo(salesReturnBatchNo);

        // This second update writes the same entity that createNewWorkFlow already saved with the
        // checking status, now adding the OA id, times and batch number.
        salesReturnService.updateById(salesReturn);
    }

    /**
     * 创建退货单工作流
     * @param dto 提交oa的数据
     */
    public String createNewWorkFlow(SalesReturnSubmitOaDTO dto, SalesReturn salesReturn, String dingDingDeptId, Long ocOrderInfoId) {

        // Creates the OA process and then moves the return to checking. Returns of type
        // RETURN_GOODS or EXCHANGE_GOODS also get status RETURN_CHECKING. The current user must
        // have both a phone number and an OA department.
        String templateType = templateConfig.getFormMap().get("REFUND_RETURN_GOODS");

        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(ObjectUtil.isNotNull(userInfo.getPhoneNumber()), "用户电话不能为空");
        Assert.isTrue(ObjectUtil.isNotNull(userInfo.getThirdDepartId()), "用户所属OA部门不能为空");

        JSONObject oaFormJSONObj = new JSONObject();
        // The upload fills oaFormJSONObj with goodsList, giftList and tableKeyJson, which are read
        // back below, so it must run before they are copied.
        String excelPath = uploadFile(dto, userInfo.getUserName(), oaFormJSONObj, ocOrderInfoId);
        // The order type is replaced by its description before serialisation, so the DTO's type
        // holds text from here on. An unknown type makes getEnum's result null and this line
        // throws.
        dto.setOrderType(SalesReturnTypeEnum.getEnum(dto.getOrderType()).getDesc());
        String formJson = JSON.toJSONString(dto);
        JSONObject jsonObject = JSONObject.parseObject(formJson);
        jsonObject.put("excelPath", excelPath);
        jsonObject.put("userMobile", userInfo.getPhoneNumber());
        /*特殊处理的json数据*/
        jsonObject.put("goodsList", oaFormJSONObj.get("goodsList"));
        jsonObject.put("giftList", oaFormJSONObj.get("giftList"));
        jsonObject.put("tableKeyJson", oaFormJSONObj.get("tableKeyJson"));
        jsonObject.put("sourceOrderType", dto.getSourceOrderType());

        // 业务员信息
        SalesmanDetailDTO salesmanDetailDTO =new SalesmanDetailDTO();
        salesmanDetailDTO.setId(salesReturn.getOrgSalesmanId());
        SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
        JSONObject userJson = new JSONObject();
        // The process initiator is the return's salesman, looked up by id. The logged-in user is
        // only the cc recipient.
        userJson.put("phoneNumber", orgUser.getPhone());

        // The DingTalk department is sent only when one is given, so an empty value leaves it out
        // of the request.
        if (StringUtils.isNotEmpty(dingDingDeptId)) {
            userJson.put("dingDingDeptId", dingDingDeptId);
        }

        // 抄送人
        userJson.put("ccList", userInfo.getPhoneNumber());

        String oaProcess = oaAdapter.createOaProcess(jsonObject.toJSONString(), userJson.toJSONString(), templateType);

        // The status change is saved only after OA returns a process id; a failure in
        // createOaProcess leaves the status unchanged.
        salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
        if (SalesReturnTypeEnum.RETURN_GOODS.getType().equals(salesReturn.getType()) || SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(salesReturn.getType())) {
            salesReturn.setStatus(SalesReturnStatusConstants.RETURN_CHECKING);
        }
        salesReturnService.updateById(salesReturn);

        return oaProcess;
    }

    /**
     * 生成并上传Excel文件
     * @param dto 提交oa的数据
     */
    private String uploadFile(SalesReturnSubmitOaDTO dto, String userName, JSONObject oaFormJSONObj, Long ocOrderInfoId) {
        // The file name carries a millisecond timestamp, e.g. Sheet-20240101120000123.xlsx, so
        // uploads made in different milliseconds do not overwrite each other.
        String filePath = ocConfig.getUploadDir() + "Sheet" + "-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
        generateExcelFile(dto, filePath, oaFormJSONObj, ocOrderInfoId);
        // The remote folder segment is the user name's first letters joined by "-".
        return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(userName,"-"));
    }

}
