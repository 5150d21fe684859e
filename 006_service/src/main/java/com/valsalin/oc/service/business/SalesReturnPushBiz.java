/*
 * Sends an after-sales return bill to two outside services: a push to the ECP wholesale return
 * interface, and the issuing or cancelling of an inbound confirm bill with the warehouse service
 * through sgInAdapter. pushEcpSalesReturn loads the return and its original order, builds the
 * payload through getSalesReturnDTO and getSalesReturnDetailsDTO, sends it, and records the result
 * in the return's informEcp status, remark, code and attempt-count fields. A lookup failure during
 * assembly saves a failure code on the return and ends the push with an exception, routed through
 * handlerException. On the inbound side, informSgStatus moves between "1" and "2": the two check
 * methods test those values, issueInNotice sets "2" when the bill is created, and both cancel
 * methods set it back to "1" after a successful cancel. issueInNotice and cancelIssueInNoticeBatch
 * run no state check of their own.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.api.model.vo.basic.FcCurrencyExchangeRateVO;
import com.valsalin.fc.model.dto.basic.FcCurrencyExchangeRateDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.model.vo.platform.MdmPlatformShopVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OrderInfoOutEffectiveService;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcCurrencyAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.order.PushEcpAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.service.util.DateUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.sg.basic.model.common.InTypeEnum;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmBillDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmDto;
import com.valsalin.sg.warehouse.model.dto.in.SgPhyInConfirmEffectiveSaveDto;
import com.valsalin.sg.warehouse.model.dto.in.SgPhyInConfirmItemSaveDto;
import com.valsalin.tic.model.dto.ecp.SalesReturnDTO;
import com.valsalin.tic.model.dto.ecp.SalesReturnDetailsDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * @Description: 售后推送相关逻辑
 */
@Service
public class SalesReturnPushBiz {

    /**
     * Used only for the info line written before each ECP push.
     */
    private static final Logger log = LoggerFactory.getLogger(SalesReturnPushBiz.class);

    /**
     * Sends the JSON payload to ECP and reports success together with a description.
     */
    @Autowired
    private PushEcpAdapter pushEcpAdapter;

    /**
     * Loads returns and saves every status change this class makes, for both the ECP push fields
     * and the inbound status.
     */
    @Autowired
    private SalesReturnServiceImpl salesReturnService;

    /**
     * Reads the return's goods lines, both plain lines and composition lines.
     */
    @Autowired
    private SalesReturnGoodsServiceImpl goodsService;

    /**
     * Reads the return's gift lines, both plain lines and composition lines.
     */
    @Autowired
    private SalesReturnGiftServiceImpl giftService;

    /**
     * Loads the original order that the return points to through its order id.
     */
    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    /**
     * Has the same type as orderInfoAddressService; the ECP payload uses this one and the inbound
     * notice uses the other.
     */
    @Autowired
    private OrderInfoAddressServiceImpl addressService;

    /**
     * Resolves the return's salesman to get the third-party salesman code and department codes.
     */
    @Autowired
    private OrgAdapter orgAdapter;

    /**
     * Resolves the original order's customer to get the customer code sent to ECP.
     */
    @Autowired
    private CusAdapter cusAdapter;

    /**
     * Reads system configuration values by key and resolves platform shops by name.
     */
    @Autowired
    private MdmAdapter mdmAdapter;

    /**
     * Supplies product data: third-party codes per customer for ECP details, and SPU, brand and
     * barcode data for effective rows.
     */
    @Autowired
    private PsAdapter psAdapter;

    /**
     * Creates and cancels inbound confirm bills keyed by the return's id, code and source bill
     * type.
     */
    @Autowired
    private SgInAdapter sgInAdapter;

    @Autowired
    private OrderInfoAddressServiceImpl orderInfoAddressService;

    /**
     * Finds the original order's out-effective records for a list of SKU ids.
     */
    @Autowired
    private OrderInfoOutEffectiveService orderInfoOutEffectiveService;

    /**
     * Writes the order log entries for issuing and for cancelling inbound notices.
     */
    @Autowired
    private OrderLogApi orderLogApi;

    /**
     * Looks up exchange rates that fill the payment currency fields of the inbound bill.
     */
    @Autowired
    private FcCurrencyAdapter fcCurrencyAdapter;


    /**
     * 推送ecp退货申请
     * @param salesReturnId
     */
    public void pushEcpSalesReturn(Long salesReturnId) {
        // The steps are: validate, skip if already pushed, assemble the payload, send it, then
        // save status, remark, code, update time and an incremented attempt count on the same
        // SalesReturn row.
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        // 业务校验
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnId), "退货单id不能为空");
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单不存在");
        // Only a return with check status 4 may be pushed; any other value fails the Spring Assert
        // with IllegalArgumentException.
        Assert.isTrue(Integer.valueOf(4).equals(salesReturn.getCheckStatus()), "当前审核状态不支持推送");

        // Status 4 is the value this method writes after a successful push, so a return that was
        // already pushed returns here without calling ECP again and without changing the attempt
        // count.
        if (Integer.valueOf(4).equals(salesReturn.getInformEcpStatus())) {
            return;
        }
        // The original order feeds the customer lookup, receiver address, order id, invoice flag
        // and trade order number. Assembly can throw after it has saved its own failure code, and
        // in that case no push is attempted.
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        // 组装推送参数
        SalesReturnDTO salesReturnDTO = getSalesReturnDTO(salesReturn, orderInfo);
        // ECP 接口名称
        salesReturnDTO.set_functionname("ecp.scm.wholesale.returnorderpush");

        // The guard skips building the log call when info logging is off.
        if (log.isInfoEnabled()) {
            log.info("推送退货单，退货单号为,{}", salesReturnDTO.getReturnno());
        }

        // The DTO is serialised to a JSON string and parsed back into a JSON object, so the
        // adapter receives the DTO's fastjson field names, including _functionname, as a generic
        // object.
        ApiResponse<String> res = pushEcpAdapter.pushToECP(JSON.parseObject(JSON.toJSONString(salesReturnDTO)));
        // A failed response does not throw. It only records status 3, code "801" and the response
        // description, and then falls through to the same save as a success.
        if (res.isSuccess()) {
            salesReturn.setInformEcpStatus(4);
            salesReturn.setInformEcpFailedRemark("推送成功");
            salesReturn.setInformEcpPushCode("200");
        } else {
            salesReturn.setInformEcpStatus(3);
            salesReturn.setInformEcpFailedRemark(res.getDesc());
            salesReturn.setInformEcpPushCode("801");
        }
        salesReturn.setUpdateTime(new Date());
        // The counter grows on every call that reaches ECP, whether or not it succeeded.
        salesReturn.setInformEcpTimes(salesReturn.getInformEcpTimes() + 1);
        salesReturnService.updateById(salesReturn);
    }


    /**
     * 组装接口参数
     * @param salesReturn
     * @return
     */
    public SalesReturnDTO getSalesReturnDTO(SalesReturn salesReturn, OrderInfo orderInfo) {
        // The payload is built in this order: salesman, customer, receiver address, configured
        // codes, order and return header fields, then line details. Each of the first two lookups
        // is wrapped, so any exception, including the deliberate ones thrown after saving codes
        // "802" and "803", passes through handlerException, which rethrows it with the same
        // message.
        SalesReturnDTO dto = new SalesReturnDTO();
        try {
            SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
            salesmanDetailDTO.setId(salesReturn.getOrgSalesmanId());
            // 第三方业务员编码（业务员第三方编码）	salesman_code	salesman_code	string
            // 业务员	salesman	salesman	string
            // 部门编码	department_code	department_code	string
            // 第三方原因部门编码（部门第三方编码）	ordertype_code	ordertype_code	string
            SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
            // A missing salesman, an empty third-party salesman code or an empty department code
            // blocks the push. The cause-department code is copied without any check.
            if (!ObjectUtil.isNotNull(orgUser) ||
                    StringUtils.isEmpty(orgUser.getThirdPlatformCode()) ||
                    StringUtils.isEmpty(orgUser.getThirdDeptCode())) {
                salesReturn.setInformEcpStatus(3);
                salesReturn.setInformEcpFailedRemark("业务员或业务员部门第三方编码为空，无法推送");
                salesReturn.setInformEcpTimes(salesReturn.getInformEcpTimes() + 1);
                salesReturn.setInformEcpPushCode("802");
                // The failure state is saved before the throw, so it stays on the return even
                // though the exception ends the whole push.
                salesReturnService.updateById(salesReturn);
                throw new IllegalArgumentException("业务员或业务员部门第三方编码为空，无法推送");
            }
            dto.setSalesman_code(orgUser.getThirdPlatformCode());
            dto.setSalesman(orgUser.getName());
            dto.setDepartment_code(orgUser.getThirdDeptCode());
            dto.setOrdertype_code(orgUser.getThirdCauseDeptCode());
        }catch (Exception e){
            this.handlerException(salesReturn, e.getMessage());
        }

        try {
            // 第三方客户编码	customer_code	customer_code	string
            CustomerVO customerInfo = cusAdapter.selectCustomerInfo(orderInfo.getCusCustomerId());
            // The customer is taken from the original order, not from the return, and a missing
            // customer or an empty customer code saves code "803".
            if (!ObjectUtil.isNotNull(customerInfo) || StringUtils.isEmpty(customerInfo.getCustomerCode())) {
                salesReturn.setInformEcpStatus(3);
                salesReturn.setInformEcpFailedRemark("客户第三方编码为空，无法推送");
                salesReturn.setInformEcpTimes(salesReturn.getInformEcpTimes() + 1);
                salesReturn.setInformEcpPushCode("803");
                salesReturnService.updateById(salesReturn);
                throw new IllegalArgumentException("客户第三方编码为空，无法推送");
            }
            dto.setCustomer_code(customerInfo.getCustomerCode());
        }catch (Exception e){
            this.handlerException(salesReturn, e.getMessage());
        }

        // 收件人	receiver_name	string
        // 手机号码	receiver_mobile	string
        // 电话号码	receiver_phone	string
        // 省/直辖市	receiver_state	string
        // 市	receiver_city	string
        // 区/县	receiver_district	string
        // 详细地址	receiver_address	string
        OrderInfoAddress address = addressService.selectOrderInfoAddressByOrderId(orderInfo.getId());
        // The mobile field and the phone field both receive the same decrypted receiver phone from
        // the order's address.
        dto.setReceiver_mobile(StringUtil.phoneDecrypt(address.getReceiverPhone()));
        dto.setReceiver_phone(StringUtil.phoneDecrypt(address.getReceiverPhone()));
        dto.setReceiver_city(address.getReceiverCity());
        dto.setReceiver_address(address.getReceiverAddress());
        dto.setReceiver_district(address.getReceiverArea());
        dto.setReceiver_name(address.getReceiverName());
        dto.setReceiver_state(address.getReceiverProvince());
        dto.setReceiver_zip(address.getReceiverZipCode());


        // 仓库代码	store_code	string
        // 物流代码	express_code	string
        dto.setStore_code(mdmAdapter.selectMdmSystemConfig("KY_STOREHOUSE_CODE"));
        // Store and express codes come from system configuration keys, not from the return's own
        // warehouse or logistics fields.
        dto.setExpress_code(mdmAdapter.selectMdmSystemConfig("KY_LOGISTICS_CODE"));
        // 是否预占	isoccupancy
        dto.setIsoccupancy(1);
        //订单唯一编号	tid	string
        dto.setTid(String.valueOf(orderInfo.getId()));
        // 是否需要发票	hasinvoice	int
        dto.setHasinvoice(orderInfo.getIsInvoice());
        // 原订单号 第三方单号	orderno	string
        dto.setOrderno(orderInfo.getTradeOrderNo());
        // 退货单单号	returnno	string
        dto.setReturnno(salesReturn.getCode());
        // 退货单日期	transdate	datetime
        dto.setTransdate(String.valueOf(salesReturn.getCreateTime()));
        // 退货单单据生成时间	createdate	datetime
        dto.setCreatedate(String.valueOf(salesReturn.getCreateTime()));
        // 单据创建人	createuser	string
        dto.setCreateuser(salesReturn.getCreateUserName());
        // 审核标志	auditflag	int
        dto.setAuditflag(1);
        // 备注	note	string
        dto.setNote(salesReturn.getExplanation());
        // 明细（商品）	detail	object
        dto.setDetail(this.getSalesReturnDetailsDTO(salesReturn, orderInfo.getCusCustomerId()));

        // 单据创建时间	transdate	datetime
        dto.setTransdate(DateUtil.dateToDateString(salesReturn.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        // 单据生成时间（ 退货单创建时间）	createdate	datetime
        dto.setCreatedate(DateUtil.dateToDateString(salesReturn.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        // transdate and createdate now hold the return's create time as yyyy-MM-dd HH:mm:ss text,
        // which replaced the earlier String.valueOf values. A detail failure throws before those
        // last two fields are set.
        return dto;
    }


    /**
     * 组装明细信息
     * @param salesReturn
     * @return
     */
    private List<SalesReturnDetailsDTO> getSalesReturnDetailsDTO(SalesReturn salesReturn, Long customerId){
        // Detail rows come from the return's plain goods lines first, then its plain gift lines.
        // Each line is matched to product data by SKU id, and the product's third-party code
        // becomes sku_code.
        List<SalesReturnDetailsDTO> detailsDTOList = new ArrayList<>();
        // 申请商品
        List<SalesReturnGoodsDTO> goodsList = goodsService.selectBySalesReturnId(salesReturn.getId());
        // SKU ids are collected per kind, so product data is fetched with one call for goods and
        // one for gifts, each scoped to the order's customer.
        List<Long> goodsSkuIds = goodsList.stream().map(SalesReturnGoodsDTO::getPsSkuId).collect(Collectors.toList());

        // 申请赠品
        List<SalesReturnGiftDTO> giftsList = giftService.selectBySalesReturnId(salesReturn.getId());
        List<Long> giftsSkuIds = giftsList.stream().map(SalesReturnGiftDTO::getPsSkuId).collect(Collectors.toList());
        try {
            // An empty id list skips the product call, so a return with no goods lines goes
            // straight to the gifts.
            if (CollUtil.isNotEmpty(goodsSkuIds)) {
                // 第三方商品编码
                List<QueryInteriorSkuVO> skuInfoList = psAdapter.selectProducts(goodsSkuIds, customerId);
                // Every goods line is compared with every product row. A line with no matching
                // product row adds no detail, and a SKU returned twice adds the line twice.
                goodsList.stream().forEach(goodsDTO -> {
                    skuInfoList.stream().forEach(skuInfo -> {
                        if (goodsDTO.getPsSkuId().equals(skuInfo.getSkuId())) {
                            // An empty third-party code on a matched product saves code "804" with
                            // the SKU name in the remark and throws. Rows added before it go
                            // nowhere, because the exception ends the push.
                            if (StringUtils.isEmpty(skuInfo.getKyThirdPlatformCode())) {
                                salesReturn.setInformEcpStatus(3);
                                salesReturn.setInformEcpFailedRemark("商品规格名称为：" + goodsDTO.getPsSkuName() + "的第三方编码为空，无法推送");
                                salesReturn.setInformEcpTimes(salesReturn.getInformEcpTimes() + 1);
                                salesReturn.setInformEcpPushCode("804");
                                salesReturnService.updateById(salesReturn);
                                throw new IllegalArgumentException("商品规格名称为：" + goodsDTO.getPsSkuName() + "的第三方编码为空，无法推送");
                            }
                            SalesReturnDetailsDTO dto = new SalesReturnDetailsDTO();
                            // 第三方商品编码	sku_code	string
                            dto.setSku_code(skuInfo.getKyThirdPlatformCode());
                            // 明细流水号(P+ID)	oid	string
                            dto.setOid("P" + goodsDTO.getId());
                            // 数量	qty	double
                            dto.setQty(goodsDTO.getApplyReturnQty().doubleValue());
                            // 是否赠品	isgift	int
                            dto.setIsgift(0);
                            //商品价格	price
                            dto.setPrice(goodsDTO.getReturnPrice());
                            //商品当前价格	currentprice	decimal
                            dto.setCurrentprice(goodsDTO.getReturnPrice());
                            //明细金额	amount
                            dto.setAmount(goodsDTO.getReturnMoney());

                            // Goods rows send the return price as both price and current price,
                            // and the return money as amount.
                            detailsDTOList.add(dto);
                        }
                    });
                });
            }

            // Gift lines follow the same matching and "804" rule, but with isgift 1 and zero
            // price, current price and amount.
            if (CollUtil.isNotEmpty(giftsSkuIds)) {
                List<QueryInteriorSkuVO> giftPsSkuInfoList = psAdapter.selectProducts(giftsSkuIds, customerId);
                giftsList.stream().forEach(giftDTO -> {
                    giftPsSkuInfoList.stream().forEach(skuInfo -> {
                        if (giftDTO.getPsSkuId().equals(skuInfo.getSkuId())) {
                            if (StringUtils.isEmpty(skuInfo.getKyThirdPlatformCode())) {
                                salesReturn.setInformEcpStatus(3);
                                salesReturn.setInformEcpFailedRemark("赠品规格名称为：" + giftDTO.getPsSkuName() + "的第三方编码为空，无法推送");
                                salesReturn.setInformEcpTimes(salesReturn.getInformEcpTimes() + 1);
                                salesReturn.setInformEcpPushCode("804");
                                salesReturnService.updateById(salesReturn);
                                throw new IllegalArgumentException("赠品规格名称为：" + giftDTO.getPsSkuName() + "的第三方编码为空，无法推送");
                            }
                            SalesReturnDetailsDTO dto = new SalesReturnDetailsDTO();
                            // 第三方商品编码	sku_code	string
                            dto.setSku_code(skuInfo.getKyThirdPlatformCode());
                            // 明细流水号(G+ID)	oid	string
                            dto.setOid("G" + giftDTO.getId());
                            // 是否赠品	isgift	int
                            dto.setIsgift(1);
                            // 数量	qty	double
                            dto.setQty(giftDTO.getApplyReturnQty().doubleValue());
                            //商品价格	price
                            dto.setPrice(BigDecimal.valueOf(0));
                            //商品当前价格	currentprice	decimal
                            dto.setCurrentprice(BigDecimal.valueOf(0));
                            //明细金额	amount
                            dto.setAmount(BigDecimal.valueOf(0));

                            detailsDTOList.add(dto);
                        }
                    });
                });
            }
        }catch (Exception e){
            // Any exception from either loop, including the deliberate "804" throw, is rethrown
            // through handlerException, so the caller never receives a partial list.
            this.handlerException(salesReturn, e.getMessage());
        }
        return detailsDTOList;
    }

    /**
     * 校验是否【下达入库通知】
     * @param salesReturnId
     */
    public void checkIssueInNotice(Long salesReturnId){
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnId), "退货单id不能为空");
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单不存在");
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "原始单不存在");
        // Issuing is allowed only for an existing return on an existing order whose check status
        // is 4 and whose inbound status is "1"; every other combination fails with the same
        // message.
        if (Integer.valueOf(4).equals(salesReturn.getCheckStatus()) &&
                "1".equals(salesReturn.getInformSgStatus())) {
            return;
        }
        throw new IllegalArgumentException("不可执行此操作");
    }

    /**
     * 下达入库通知
     * @param salesReturnId
     */
    public void issueInNotice(Long salesReturnId) {
        // 查询出售后单和商品信息
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        // Builds one inbound confirm bill: a header from the return, its original order and that
        // order's address; items from four line sources merged by SKU code; optional effective
        // rows from the order's out-effective records; and optional payment currency fields. It
        // then calls the warehouse service and logs the action.
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        SgPhyInConfirmBillDto confirmBillDto = new SgPhyInConfirmBillDto();

        SgPhyInConfirmDto mainDto = new SgPhyInConfirmDto();
        // The header marks the bill as coming from a sales return and links back to it by return
        // id and code. The original order number and the SALE type tie it to the sale.
        mainDto.setServiceNode(ServiceNodeEnum.REF_PUR_OUT_CREATE.getCode());
        mainDto.setSourceBillId(salesReturnId);
        mainDto.setCpCPhyWarehouseId(salesReturn.getMdmWarehouseId());
        mainDto.setCpCPhyWarehouseEcode(salesReturn.getSgWarechouseCode());
        mainDto.setCpCPhyWarehouseEname(salesReturn.getMdmWarehouseName());
        mainDto.setSourceBillNo(salesReturn.getCode());
        mainDto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        mainDto.setCpCLogisticsId(salesReturn.getMdmLogisticsCompanyId());
        mainDto.setCpCLogisticsEcode(salesReturn.getMdmLogisticsCompanyThirdCode());
        mainDto.setCpCLogisticsEname(salesReturn.getMdmLogisticsCompanyName());
        mainDto.setLogisticNumber(salesReturn.getLogisticsExpressNo());
        mainDto.setInType(InTypeEnum.LARGE_GOODS.getCode());
        mainDto.setOriginalOrderNo(orderInfo.getTradeOrderNo());
        mainDto.setOriginalBillType(SourceBillTypeEnum.SALE.getCode());
        mainDto.setReasonType(salesReturn.getReasonType());
        mainDto.setReasonTypeName(salesReturn.getReasonTypeName());

        // Holds the merged items. It stays empty when no source has rows, and the bill then
        // carries no items and a total quantity of zero.
        List<SgPhyInConfirmItemSaveDto> newSgInItemDtoList = new ArrayList<>();

        List<SgPhyInConfirmItemSaveDto> sgInItemDtoList = new ArrayList<>();

        // Four sources are read separately: plain gifts, composition gifts, plain goods and
        // composition goods. Each row becomes one item before merging.
        List<SalesReturnGiftDTO> giftList = giftService.selectBySalesReturnId(salesReturnId);
        List<SalesReturnGiftDTO> giftComList = giftService.selectCompositionBySalesReturnId(salesReturnId);
        List<SalesReturnGoodsDTO> goodsList = goodsService.selectBySalesReturnId(salesReturnId);
        List<SalesReturnGoodsDTO> goodsComList = goodsService.selectCompositionBySalesReturnId(salesReturnId);

        // 有效数据
        List<SgPhyInConfirmEffectiveSaveDto> effectiveList = new ArrayList<>();

        // Each row also adds an effective entry that holds only its SKU id; these ids later select
        // the order's out-effective records and the product data.
        if (CollUtil.isNotEmpty(goodsList)) {
            goodsList.stream().forEach(a -> {
                SgPhyInConfirmItemSaveDto sgInItemDto = new SgPhyInConfirmItemSaveDto();
                // 商品规格Ecode
                sgInItemDto.setPsCSkuEcode(a.getPsSkuCode());
                // 退货数量
                sgInItemDto.setQty(BigDecimal.valueOf(a.getApplyReturnQty()));
                // 退款单价
                sgInItemDto.setReturnPrice(a.getReturnPrice());
                // 退货金额
                sgInItemDto.setReturnMoney(a.getReturnMoney());
                // 退货仓库id
                sgInItemDto.setCpCStoreId(salesReturn.getMdmWarehouseId());
                // 来源退货单明细ID(商品\赠品\组合商品\组合赠品)
                sgInItemDto.setSourceBillItemId(a.getId());
                // 退货业务员id
                sgInItemDto.setReturnOrgSalesmanId(salesReturn.getOrgSalesmanId());
                // 退货业务员code
                sgInItemDto.setReturnOrgSalesmanCode(salesReturn.getOrgSalesmanThirdCode());
                // 退货业务员name
                sgInItemDto.setReturnOrgSalesmanName(salesReturn.getOrgSalesmanName());
                // 业务员id
                sgInItemDto.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
                // 业务员code
                sgInItemDto.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());
                // 业务员name
                sgInItemDto.setOrgSalesmanName(orderInfo.getOrgSalesmanName());
                // 业务员部门id
                sgInItemDto.setOrgSalesmanDeptId(orderInfo.getOrgSalesmanDeptId());
                // 业务员部门code
                sgInItemDto.setOrgSalesmanDeptCode(orderInfo.getOrgSalesmanDeptThirdCode());
                // 业务员部门name
                sgInItemDto.setOrgSalesmanDeptName(orderInfo.getOrgSalesmanDeptName());

                // Each item keeps its return-line id as the source item id. After merging, only
                // the first row's id for each SKU code remains.
                sgInItemDtoList.add(sgInItemDto);

                SgPhyInConfirmEffectiveSaveDto sgPhyInConfirmEffectiveSaveDto1 = new SgPhyInConfirmEffectiveSaveDto();
                sgPhyInConfirmEffectiveSaveDto1.setPsSkuId(a.getPsSkuId());
                effectiveList.add(sgPhyInConfirmEffectiveSaveDto1);
            });
        }

        // Composition goods use exactly the same mapping as plain goods.
        if (CollUtil.isNotEmpty(goodsComList)) {
            goodsComList.stream().forEach(a -> {
                SgPhyInConfirmItemSaveDto sgInItemDto = new SgPhyInConfirmItemSaveDto();
                // 商品规格Ecode
                sgInItemDto.setPsCSkuEcode(a.getPsSkuCode());
                // 退货数量
                sgInItemDto.setQty(BigDecimal.valueOf(a.getApplyReturnQty()));
                // 退款单价
                sgInItemDto.setReturnPrice(a.getReturnPrice());
                // 退货金额
                sgInItemDto.setReturnMoney(a.getReturnMoney());
                // 退货仓库id
                sgInItemDto.setCpCStoreId(salesReturn.getMdmWarehouseId());
                // 来源退货单明细ID(商品\赠品\组合商品\组合赠品)
                sgInItemDto.setSourceBillItemId(a.getId());
                // 退货业务员id
                sgInItemDto.setReturnOrgSalesmanId(salesReturn.getOrgSalesmanId());
                // 退货业务员code
                sgInItemDto.setReturnOrgSalesmanCode(salesReturn.getOrgSalesmanThirdCode());
                // 退货业务员name
                sgInItemDto.setReturnOrgSalesmanName(salesReturn.getOrgSalesmanName());
                // 业务员id
                sgInItemDto.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
                // 业务员code
                sgInItemDto.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());
                // 业务员name
                sgInItemDto.setOrgSalesmanName(orderInfo.getOrgSalesmanName());
                // 业务员部门id
                sgInItemDto.setOrgSalesmanDeptId(orderInfo.getOrgSalesmanDeptId());
                // 业务员部门code
                sgInItemDto.setOrgSalesmanDeptCode(orderInfo.getOrgSalesmanDeptThirdCode());
                // 业务员部门name
                sgInItemDto.setOrgSalesmanDeptName(orderInfo.getOrgSalesmanDeptName());

                sgInItemDtoList.add(sgInItemDto);

                SgPhyInConfirmEffectiveSaveDto sgPhyInConfirmEffectiveSaveDto1 = new SgPhyInConfirmEffectiveSaveDto();
                sgPhyInConfirmEffectiveSaveDto1.setPsSkuId(a.getPsSkuId());
                effectiveList.add(sgPhyInConfirmEffectiveSaveDto1);
            });
        }

        // Gift rows carry their own return price and money here, unlike the ECP push, where gifts
        // are sent with zero amounts.
        if (CollUtil.isNotEmpty(giftList)) {
            giftList.stream().forEach(a -> {
                SgPhyInConfirmItemSaveDto sgInItemDto = new SgPhyInConfirmItemSaveDto();
                sgInItemDto.setPsCSkuEcode(a.getPsSkuCode());
                // 退货数量
                sgInItemDto.setQty(BigDecimal.valueOf(a.getApplyReturnQty()));
                // 退货仓库id
                sgInItemDto.setCpCStoreId(salesReturn.getMdmWarehouseId());
                // 退款单价
                sgInItemDto.setReturnPrice(a.getReturnPrice());
                // 退货金额
                sgInItemDto.setReturnMoney(a.getReturnMoney());
                // 来源退货单明细ID(商品\赠品\组合商品\组合赠品)
                sgInItemDto.setSourceBillItemId(a.getId());
                // 退货业务员id
                sgInItemDto.setReturnOrgSalesmanId(salesReturn.getOrgSalesmanId());
                // 退货业务员code
                sgInItemDto.setReturnOrgSalesmanCode(salesReturn.getOrgSalesmanThirdCode());
                // 退货业务员name
                sgInItemDto.setReturnOrgSalesmanName(salesReturn.getOrgSalesmanName());
                // 业务员id
                sgInItemDto.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
                // 业务员code
                sgInItemDto.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());
                // 业务员name
                sgInItemDto.setOrgSalesmanName(orderInfo.getOrgSalesmanName());
                // 业务员部门id
                sgInItemDto.setOrgSalesmanDeptId(orderInfo.getOrgSalesmanDeptId());
                // 业务员部门code
                sgInItemDto.setOrgSalesmanDeptCode(orderInfo.getOrgSalesmanDeptThirdCode());
                // 业务员部门name
                sgInItemDto.setOrgSalesmanDeptName(orderInfo.getOrgSalesmanDeptName());
                sgInItemDtoList.add(sgInItemDto);

                SgPhyInConfirmEffectiveSaveDto sgPhyInConfirmEffectiveSaveDto1 = new SgPhyInConfirmEffectiveSaveDto();
                sgPhyInConfirmEffectiveSaveDto1.setPsSkuId(a.getPsSkuId());
                effectiveList.add(sgPhyInConfirmEffectiveSaveDto1);
            });
        }
        // Composition gifts use the same mapping as plain gifts.
        if (CollUtil.isNotEmpty(giftComList)) {
            giftComList.stream().forEach(a -> {
                SgPhyInConfirmItemSaveDto sgInItemDto = new SgPhyInConfirmItemSaveDto();
                sgInItemDto.setPsCSkuEcode(a.getPsSkuCode());
                // 退货数量
                sgInItemDto.setQty(BigDecimal.valueOf(a.getApplyReturnQty()));
                // 退货仓库id
                sgInItemDto.setCpCStoreId(salesReturn.getMdmWarehouseId());
                // 退款单价
                sgInItemDto.setReturnPrice(a.getReturnPrice());
                // 退货金额
                sgInItemDto.setReturnMoney(a.getReturnMoney());
                // 来源退货单明细ID(商品\赠品\组合商品\组合赠品)
                sgInItemDto.setSourceBillItemId(a.getId());
                // 退货业务员id
                sgInItemDto.setReturnOrgSalesmanId(salesReturn.getOrgSalesmanId());
                // 退货业务员code
                sgInItemDto.setReturnOrgSalesmanCode(salesReturn.getOrgSalesmanThirdCode());
                // 退货业务员name
                sgInItemDto.setReturnOrgSalesmanName(salesReturn.getOrgSalesmanName());
                // 业务员id
                sgInItemDto.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
                // 业务员code
                sgInItemDto.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());
                // 业务员name
                sgInItemDto.setOrgSalesmanName(orderInfo.getOrgSalesmanName());
                // 业务员部门id
                sgInItemDto.setOrgSalesmanDeptId(orderInfo.getOrgSalesmanDeptId());
                // 业务员部门code
                sgInItemDto.setOrgSalesmanDeptCode(orderInfo.getOrgSalesmanDeptThirdCode());
                // 业务员部门name
                sgInItemDto.setOrgSalesmanDeptName(orderInfo.getOrgSalesmanDeptName());
                sgInItemDtoList.add(sgInItemDto);

                SgPhyInConfirmEffectiveSaveDto sgPhyInConfirmEffectiveSaveDto1 = new SgPhyInConfirmEffectiveSaveDto();
                sgPhyInConfirmEffectiveSaveDto1.setPsSkuId(a.getPsSkuId());
                effectiveList.add(sgPhyInConfirmEffectiveSaveDto1);
            });
        }

        // The fold changes the first item of each SKU code in place, so those same objects inside
        // sgInItemDtoList also end up with the merged values.
        if (CollUtil.isNotEmpty(sgInItemDtoList)) {
            // Items are keyed by SKU code, and later rows with the same code are folded into the
            // first one. Quantity and return money are each summed, and the return price becomes
            // the summed money over the summed quantity. For example, codes A(qty 2, money 20) and
            // A(qty 1, money 10) become A(qty 3, money 30, price 10). The map's values do not keep
            // insertion order.
            newSgInItemDtoList = sgInItemDtoList.stream().collect(Collectors.toMap(SgPhyInConfirmItemSaveDto::getPsCSkuEcode,

                    a->a,

                    (o1,o2)->{
                        // 将o2的数量加到o1的数量中
                        // 将o2的金额加到o1的金额中
                        // 单价取合并后的金额除以数量
                        o1.setQty(o1.getQty().add(o2.getQty()));
                        // The money add throws if either side has null money, which aborts the
                        // notice before anything is sent.
                        o1.setReturnMoney(o1.getReturnMoney().add(o2.getReturnMoney()));
                        // The price is recomputed after every fold from the running totals,
                        // divided at scale 8 with HALF_UP rounding as passed to
                        // BigDecimalUtil.divide.
                        o1.setReturnPrice(BigDecimalUtil.divide(o1.getReturnMoney(), o1.getQty(), 8, RoundingMode.HALF_UP));
                        return o1;
                    })).values()
                    .stream().collect(Collectors.toList());
        }


        confirmBillDto.setMain(mainDto);
        confirmBillDto.setItemList(newSgInItemDtoList);
        // The original bill type, order number, warehouse id and warehouse name are set again
        // below with the same values used earlier.
        mainDto.setOriginalBillType(SourceBillTypeEnum.SALE.getCode());
        mainDto.setOriginalOrderNo(orderInfo.getTradeOrderNo());
        mainDto.setIsHistoryOrder(orderInfo.getIsHistoryOrder());

        // 仓库id
        mainDto.setCpCPhyWarehouseId(salesReturn.getMdmWarehouseId());
        //仓库ename
        mainDto.setCpCPhyWarehouseEname(salesReturn.getMdmWarehouseName());

        // 收货地址
        // 查询出地址
        OrderInfoAddress address = orderInfoAddressService.selectOrderInfoAddressByOrderId(salesReturn.getOcOrderInfoId());
        // A missing order address stops the issue before any remote call. The receiver side of the
        // order's address becomes the sender side of the inbound bill.
        Assert.isTrue(address != null, "原单收货地址为空，请检查！");
        mainDto.setSendAddress(address.getReceiverAddress());
        mainDto.setSendName(address.getReceiverName());
        // The phone field and the mobile field both receive the decrypted receiver phone.
        mainDto.setSendPhone(StringUtil.phoneDecrypt(address.getReceiverPhone()));
        mainDto.setSendMobile(StringUtil.phoneDecrypt(address.getReceiverPhone()));
        mainDto.setCpCRegionProvinceId(address.getCusReceiverProvinceId());
        mainDto.setCpCRegionProvinceEname(address.getReceiverProvince());
        mainDto.setCpCRegionCityId(address.getCusReceiverCityId());
        mainDto.setCpCRegionCityEname(address.getReceiverCity());
        mainDto.setCpCRegionAreaId(address.getCusReceiverAreaId());
        mainDto.setCpCRegionAreaEname(address.getReceiverArea());

        //客户id
        mainDto.setCusCustomerId(orderInfo.getCusCustomerId());
        //客户code
        mainDto.setCusCustomerCode(orderInfo.getCusCustomerCode());
        //客户名
        mainDto.setCusCustomerName(orderInfo.getCusCustomerName());

        //业务员id
        mainDto.setOrgSalesmanId(String.valueOf(orderInfo.getOrgSalesmanId()));
        //业务员code
        mainDto.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());
        //业务员name
        mainDto.setOrgSalesmanName(orderInfo.getOrgSalesmanName());
        //退货业务员id
        mainDto.setReturnOrgSalesmanId(String.valueOf(salesReturn.getOrgSalesmanId()));
        //退货业务员code
        mainDto.setReturnOrgSalesmanCode(salesReturn.getOrgSalesmanThirdCode());
        //退货业务员name
        mainDto.setReturnOrgSalesmanName(salesReturn.getOrgSalesmanName());
        //业务员部门id
        mainDto.setOrgSalesmanDeptId(String.valueOf(orderInfo.getOrgSalesmanDeptId()));
        //业务员部门code
        mainDto.setOrgSalesmanDeptCode(orderInfo.getOrgSalesmanDeptThirdCode());
        //业务员部门name
        mainDto.setOrgSalesmanDeptName(orderInfo.getOrgSalesmanDeptName());

        //所属公司id
        mainDto.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
        //所属公司名
        mainDto.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());

        //退货数量
        mainDto.setTotReturnQty(newSgInItemDtoList.stream()
                .map(SgPhyInConfirmItemSaveDto::getQty)
                .reduce(BigDecimal.ZERO, BigDecimal::add));

        //退货原因部门id
        mainDto.setOrgSalesmanCauseDeptId(orderInfo.getOrgSalesmanCauseDeptId());
        //退货原因部门code
        mainDto.setOrgSalesmanCauseDeptCode(orderInfo.getOrgSalesmanCauseDeptThirdCode());
        //退货原因部门name
        mainDto.setOrgSalesmanCauseDeptName(orderInfo.getOrgSalesmanCauseDeptName());

        // The total return quantity set above sums the merged item quantities starting from zero.
        // It equals the sum over all four sources, because merging adds the quantities together.
        mainDto.setRemark(salesReturn.getExplanation());

        // The shop name comes from configuration: a wholesale order reads key
        // A_UNDERTAKES_TO_SHOP_NAME and any other order type reads SELLER_NICK. The name is then
        // resolved to a platform shop id and title.
        String shopName = mdmAdapter.selectMdmSystemConfig(OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType()) ? "A_UNDERTAKES_TO_SHOP_NAME" : "SELLER_NICK");
        if (StringUtils.isEmpty(shopName)) {
            AssertUtils.throwMsg("店铺信息未配置，请检查系统参数！");
        }
        ApiResponse<MdmPlatformShopVO> response = mdmAdapter.queryShopInfoByName(shopName);
        // A failed response or an empty result is reported through AssertUtils.throwMsg, with the
        // shop name in the message.
        if (!response.isSuccess() || response.getContent() == null) {
            AssertUtils.throwMsg("根据店铺名称【" + shopName + "】查询店铺为空，请检查！");
        }
        // 平台店铺id
        mainDto.setCpCShopId(response.getContent().getId());
        //平台店铺名（卖家昵称）
        mainDto.setCpCShopTitle(response.getContent().getShopName());

        //应退总金额
        mainDto.setRefundAmountAmt(salesReturn.getApplyRefundMoney());

        // The ids come from all four sources and repeat when several lines share a SKU. They limit
        // both the out-effective query on the original order and the product lookup.
        List<Long> skuIdList = effectiveList.stream().map(effective -> effective.getPsSkuId()).collect(Collectors.toList());

        List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.queryBySkuIdListAndOrderId(skuIdList, orderInfo.getId());
        InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
        interiorSkuDTO.setSkuIdList(skuIdList);
        List<QueryInteriorSkuVO>  skuVOS=psAdapter.selectSkuList(interiorSkuDTO);
        // Effective rows are sent only when the order has out-effective records for these SKUs;
        // otherwise the bill's effective list is left unset.
        if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
            List<SgPhyInConfirmEffectiveSaveDto> sgPhyInConfirmEffectiveSaveDtos = new LinkedList<>();
            for (OrderInfoOutEffective orderInfoOutEffective : orderInfoOutEffectives) {
                SgPhyInConfirmEffectiveSaveDto sgPhyInConfirmEffectiveSaveDto = new SgPhyInConfirmEffectiveSaveDto();
                BeanConvertUtil.copyProperties(orderInfoOutEffective, sgPhyInConfirmEffectiveSaveDto);
                // Each record's properties are copied first, and then its quantity is set as a
                // BigDecimal.
                sgPhyInConfirmEffectiveSaveDto.setQty(new BigDecimal(orderInfoOutEffective.getQty()));
                sgPhyInConfirmEffectiveSaveDtos.add(sgPhyInConfirmEffectiveSaveDto);
            }

            // 填充sku信息
            sgPhyInConfirmEffectiveSaveDtos.forEach(sgPhyInConfirmEffectiveSaveDto1 -> {
                // Each row takes product data from the first product entry with the same SKU id. A
                // row with no match keeps only the copied record properties.
                Optional<QueryInteriorSkuVO> skuOptional = skuVOS.stream()
                        .filter(sku -> ObjectUtil.equals(sku.getSkuId(), sgPhyInConfirmEffectiveSaveDto1.getPsSkuId()))
                        .findFirst();

                if (skuOptional.isPresent()) {
                    QueryInteriorSkuVO skuVO = skuOptional.get();
                    sgPhyInConfirmEffectiveSaveDto1.setPsProId(skuVO.getSpuId());
                    sgPhyInConfirmEffectiveSaveDto1.setPsProName(skuVO.getSpuName());
                    sgPhyInConfirmEffectiveSaveDto1.setPsProCode(skuVO.getSpuCode());
                    sgPhyInConfirmEffectiveSaveDto1.setPsSkuId(skuVO.getSkuId());
                    sgPhyInConfirmEffectiveSaveDto1.setPsSkuCode(skuVO.getSkuCode());
                    // The spec1 id, code and name are filled from the SKU's own id, code and name.
                    sgPhyInConfirmEffectiveSaveDto1.setPsSpec1Id(skuVO.getSkuId());
                    sgPhyInConfirmEffectiveSaveDto1.setPsSpec1Code(skuVO.getSkuCode());
                    sgPhyInConfirmEffectiveSaveDto1.setPsSpec1Name(skuVO.getSkuName());
                    sgPhyInConfirmEffectiveSaveDto1.setPsProClassify(skuVO.getClassify());
                    sgPhyInConfirmEffectiveSaveDto1.setWmsThirdCode(skuVO.getWmsThirdPlatformCode());
                    sgPhyInConfirmEffectiveSaveDto1.setBarCode(skuVO.getBarCode());
                    sgPhyInConfirmEffectiveSaveDto1.setPsBrandId(skuVO.getPsBrandId());
                    sgPhyInConfirmEffectiveSaveDto1.setPsBrandName(skuVO.getPsBrandName());
                    sgPhyInConfirmEffectiveSaveDto1.setPsBrandCode(skuVO.getBrandCode());
                }
            });

            confirmBillDto.setEffectiveList(sgPhyInConfirmEffectiveSaveDtos);
        }

        // 设置退款币种
        if (null != salesReturn.getCurrencyType()) {
           // Payment currency is filled only when the return has a currency type. The rate is
           // looked up from the original order's currency code to internal code "1", and the first
           // row supplies the id, code, name and rate. An empty result leaves these fields unset.
           FcCurrencyExchangeRateDTO rateDTO= new FcCurrencyExchangeRateDTO();
            rateDTO.setFromInternalCode(orderInfo.getCurrencyType().toString());
            rateDTO.setReachInternalCode("1");
            List<FcCurrencyExchangeRateVO> rateVOList =fcCurrencyAdapter.selectFcCurrencyExchangeRateList(rateDTO);
            if (CollUtil.isNotEmpty(rateVOList)) {
                mainDto.setPaymentCurrencyId(rateVOList.get(0).getCurrencyFromId());
                mainDto.setPaymentCurrencyCode(rateVOList.get(0).getFromCurrencyCode());
                mainDto.setPaymentCurrencyName(rateVOList.get(0).getFromCurrencyName());
                mainDto.setPaymentExchangeRate(rateVOList.get(0).getExchangeRate());
            }
        }

        // 调用入库接口
        ApiResponse<String> res = sgInAdapter.createInConfirmBill(confirmBillDto);
        // Only a successful creation moves the inbound status to "2". A failed response leaves the
        // status as it was and throws nothing here.
        if (res.isSuccess()) {
            salesReturn.setInformSgStatus("2");
            salesReturn.setUpdateTime(new Date());
            salesReturnService.updateById(salesReturn);
        }

        // The log entry is written whether or not the creation succeeded.
        SaveLogDTO saveLogDTO = new SaveLogDTO();
        saveLogDTO.setIdName(String.valueOf(salesReturn.getId()));
        saveLogDTO.setBizType("2");
        saveLogDTO.setValue("下达入库通知");
        orderLogApi.saveLog(saveLogDTO);
    }

    /**
     * 更新ECP推送失败原因
     * @param salesReturn
     */
    private void handlerException(SalesReturn salesReturn, String msg) {
        // Always ends by throwing IllegalArgumentException with the given message. A message
        // containing ErrorCode:800 also saves status 3, code "800", the message as remark and one
        // more attempt; any other message leaves the return as the caller last saved it.
        if (msg.contains("ErrorCode:800")) {
            salesReturn.setInformEcpStatus(3);
            salesReturn.setInformEcpPushCode("800");
            salesReturn.setInformEcpFailedRemark(msg);
            salesReturn.setInformEcpTimes(salesReturn.getInformEcpTimes() + 1);
            salesReturnService.updateById(salesReturn);
        }
        throw new IllegalArgumentException(msg);
    }

    /**
     * 状态更新 - 取消入库通知
     * @param salesReturnId
     */
    public void cancelIssueInNotice(Long salesReturnId) {
        // Cancelling requires check status 4 and inbound status "2". A successful remote cancel
        // sets the status back to "1" and writes a log entry; otherwise the response description
        // is thrown.
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnId), "退货单id不能为空");
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单不存在");
        if (Integer.valueOf(4).equals(salesReturn.getCheckStatus()) && "2".equals(salesReturn.getInformSgStatus())) {
            SgPhyInConfirmDto dto = new SgPhyInConfirmDto();
            dto.setSourceBillId(salesReturnId);
            dto.setSourceBillNo(salesReturn.getCode());
            dto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
            ApiResponse<Void> res = sgInAdapter.cancelConfirmBill(dto);
            if (res.isSuccess()) {
                salesReturn.setInformSgStatus("1");
                salesReturn.setUpdateTime(new Date());
                salesReturnService.updateById(salesReturn);
                SaveLogDTO saveLogDTO = new SaveLogDTO();
                saveLogDTO.setIdName(String.valueOf(salesReturn.getId()));
                saveLogDTO.setBizType("2");
                saveLogDTO.setValue("取消下达入库通知");
                orderLogApi.saveLog(saveLogDTO);
                return;
            }
            // When the remote cancel fails, the return stays at inbound status "2" and nothing is
            // logged.
            throw new IllegalArgumentException(res.getDesc());
        }
        throw new IllegalArgumentException("不可执行此操作");
    }

    /**
     * 取消入库通知校验
     * @param salesReturnId
     */
    public void checkCancelIssueInNotice(Long salesReturnId) {
        // Applies the same conditions as cancelIssueInNotice without calling the warehouse
        // service.
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnId), "退货单id不能为空");
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单不存在");
        if (Integer.valueOf(4).equals(salesReturn.getCheckStatus()) && "2".equals(salesReturn.getInformSgStatus())) {
            return;
        }
        throw new IllegalArgumentException("不可执行此操作");
    }

    /**
     * 批量取消入库通知
     * @param salesReturnId
     */
    public void cancelIssueInNoticeBatch(Long salesReturnId) {
        // Runs the same remote cancel, status reset to "1" and log entry as cancelIssueInNotice,
        // but checks neither the check status nor the inbound status first. The return is read
        // directly for its code, with no existence check.
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        SgPhyInConfirmDto dto = new SgPhyInConfirmDto();
        dto.setSourceBillId(salesReturnId);
        dto.setSourceBillNo(salesReturn.getCode());
        dto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        ApiResponse<Void> res = sgInAdapter.cancelConfirmBill(dto);
        if (res.isSuccess()) {
            salesReturn.setInformSgStatus("1");
            salesReturn.setUpdateTime(new Date());
            salesReturnService.updateById(salesReturn);
            SaveLogDTO saveLogDTO = new SaveLogDTO();
            saveLogDTO.setIdName(String.valueOf(salesReturn.getId()));
            saveLogDTO.setBizType("2");
            saveLogDTO.setValue("取消下达入库通知");
            orderLogApi.saveLog(saveLogDTO);
            return;
        }
        throw new IllegalArgumentException(res.getDesc());
    }
}
