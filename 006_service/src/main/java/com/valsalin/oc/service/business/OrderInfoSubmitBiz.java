/*
 * Confirms orders in one of two ways: it routes an order into an external OA approval flow, or it
 * auto-confirms the order straight to payment. isSubmitOA produces the IsSubmitOADTO that submitOa
 * expects. That object is shared mutable state: getSubmitBrand writes brand sets into it, and
 * later steps read them to resolve marketing contacts. submitOa then builds an OrderInfoSubmitDTO,
 * renders an Excel sheet from a downloaded template, uploads it and posts the form through
 * newCreatOaFlow, and saves the new status only after OA accepts. autoSubmitOrder skips OA, marks
 * the order payable, saves it and then tries a finance-audit submission. generateExcelFile and
 * generateExcelFileNew build sheets and OA form JSON for other callers from the same row-building
 * rules.
 */
package com.valsalin.oc.service.business;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.cus.model.dto.customer.CustomerWhitelistDTO;
import com.valsalin.cus.vo.CustomerWhitelistVO;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoMarketingServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.oa.IsSubmitOADTO;
import com.valsalin.oc.model.dto.oa.OrderInfoSubmitDTO;
import com.valsalin.oc.model.dto.oa.OrderItemGiftSubmitDTO;
import com.valsalin.oc.model.dto.oa.OrderItemSubmitDTO;
import com.valsalin.oc.model.dto.order.OrderOADTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.oa.DefaultPresentDetailsDTO;
import com.valsalin.oc.model.dto.order.oa.PresentDetailsDTO;
import com.valsalin.oc.model.dto.order.oa.ProductDetailsDTO;
import com.valsalin.oc.model.dto.order.oa.TableKeyDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OcFrRegisterDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoCapitalDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.SavePaymentInfoDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoMarketing;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.config.TemplateConfig;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.SalesReturnStatusEnum;
import com.valsalin.oc.service.enums.SysConfigEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Spring service whose collaborators are injected through the Lombok-generated constructor over
 * the final fields. It keeps no per-request state of its own, so everything one submission needs
 * travels through method parameters and through the DTOs and entities those methods mutate in
 * place.
 */
@Service
@RequiredArgsConstructor
public class OrderInfoSubmitBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoSubmitBiz.class);

    /**
     * Shared order helpers used here to build the status snapshot passed to persistence, to build
     * the OA form JSON, to compute payment deadlines and to send the pay message.
     */
    private final OrderInfoGeneralBiz generalBiz;
    /**
     * Source of dictionary labels (selectDictValue takes a code and a dictionary name), of
     * comma-separated system config strings, and of the marketing-salesman lookup by brand ids.
     */
    private final MdmAdapter mdmAdapter;
    /**
     * Downloads Excel templates to local paths and uploads the generated OA sheet; the upload
     * returns the attachment path that is put on the form.
     */
    private final FileUploadUtil fileUploadUtil;
    private final OaAdapter oaAdapter;
    private final OrgAdapter orgAdapter;
    private final TemplateConfig templateConfig;
    /**
     * Supplies the upload directory for generated sheets plus the remote template locations and
     * the fixed local download path that the Excel builders read.
     */
    private final OcConfig oaConfig;
    private final OrderInfoAddressServiceImpl orderInfoAddressService;
    /**
     * Reloads orders by id, finds the latest earlier sample application for a SKU and customer,
     * and persists both the OA path and the auto-confirm path.
     */
    private final OrderInfoServiceImpl orderInfoService;
    private final SalesReturnServiceImpl salesReturnService;
    private final OrderLogApi orderLogApi;
    private final OcOrderInfoCapitalServiceImpl capitalService;
    private final OrderInfoPaymentInfoServiceImpl paymentInfoService;
    private final OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;
    /**
     * Same service type as orderInfoMarketingService below: this field is read in
     * getOrderInfoSubmitDTO, the other in handlerItemsGiftList.
     */
    private final OrderInfoMarketingServiceImpl marketingService;
    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
    /**
     * Customer whitelist lookup; a non-null result keeps isSubmitOA's flag false whatever else the
     * order contains.
     */
    private final CusAdapter cusAdapter;
    private final OrderInfoAddressBiz addressBiz;
    private final OrderInfoMarketingServiceImpl orderInfoMarketingService;

    /**
     * Guards that an order may be confirmed. The check status must be ready-to-confirm,
     * confirm-refused or unconfirmed, and the status must be ready-to-commit or ready-to-audit.
     * The check status is tested first, so an order wrong on both reports only the check-status
     * error. Each message starts with the trade order number followed by the enum's text. How a
     * null status is treated is left to the enum helpers.
     */
    public void verifyStatus(OrderInfo orderInfo) {
        List<OrderStatusEnum> validStatusList = CollUtil.newArrayList(OrderStatusEnum.READY_TO_COMMIT, OrderStatusEnum.READY_TO_AUDIT);
        List<OrderCheckStatusEnum> validCheckStatusList = CollUtil.newArrayList(OrderCheckStatusEnum.ORDER_READY_TO_CONFIRM
                , OrderCheckStatusEnum.ORDER_CONFIRM_REFUSE, OrderCheckStatusEnum.ORDER_UN_CONFIRM);
        boolean isCheckStatusRight = OrderCheckStatusEnum.checkValidStatus(validCheckStatusList, orderInfo.getCheckStatus());
        if (!isCheckStatusRight) {
            log.error("订单[确认状态]不正确 tradeOrderNo={} checkStatus={}", orderInfo.getTradeOrderNo(), orderInfo.getCheckStatus());
            throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + OrderResultEnum.ORDER_CHECK_STATUS_ERROR.getMsg());
        }
        boolean isStatusRight = OrderStatusEnum.checkValidStatus(validStatusList, orderInfo.getStatus());
        if (!isStatusRight) {
            log.error("订单[状态]不正确 tradeOrderNo={} status={}", orderInfo.getTradeOrderNo(), orderInfo.getStatus());
            throw new IllegalArgumentException(orderInfo.getTradeOrderNo() + OrderResultEnum.ORDER_STATUS_ERROR.getMsg());
        }
    }

    /**
     * Decides whether the order needs OA approval and returns a new IsSubmitOADTO. flag and
     * submitOA always carry the same value. priceFlag is true whenever isAmendUnitPrice is "1"
     * (ignoring case), independent of flag. isProfit is written only inside the flagged branch for
     * order types 1 and 3; otherwise it keeps the DTO's default.
     */
    public IsSubmitOADTO isSubmitOA(OrderInfo orderInfo, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> allGiftList) {
        IsSubmitOADTO isSubmitOADTO = new IsSubmitOADTO();
        boolean flag = false;
        boolean priceFlag = StringUtils.equalsIgnoreCase("1", orderInfo.getIsAmendUnitPrice());
        CustomerWhitelistDTO customerWhitelistDTO = new CustomerWhitelistDTO();
        customerWhitelistDTO.setCusCustomerId(orderInfo.getCusCustomerId());
        // The whitelist lookup runs for every order, even those the type test below rejects
        // anyway. A whitelisted customer (non-null VO) is never flagged here.
        CustomerWhitelistVO customerWhitelistVO = cusAdapter.queryWhiteCustomerById(customerWhitelistDTO);
        // An order is flagged when three things hold: it is a special gift (1), has an amended
        // unit price ("1") or is an exchange-goods order; its type is none of 6, 7 or 9; and the
        // customer is not whitelisted. Example: type 1, isAmendUnitPrice "1", no whitelist entry
        // gives flag true.
        if ((Integer.valueOf(1).equals(orderInfo.getIsSpecialGift()) || StringUtils.equalsIgnoreCase("1", orderInfo.getIsAmendUnitPrice())
                || OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType()))
                && !Integer.valueOf(6).equals(orderInfo.getOrderType()) && !Integer.valueOf(7).equals(orderInfo.getOrderType())
                && !Integer.valueOf(9).equals(orderInfo.getOrderType())
                && ObjectUtil.isNull(customerWhitelistVO)) {
            flag = true;
            // An exchange order whose linked sales return (looked up by afterSalesOrderId) has
            // status FINISHED is cleared again. It then skips OA even though it met the trigger.
            if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())) {
                SalesReturn salesReturn = this.salesReturnService.getById(orderInfo.getAfterSalesOrderId());
                if (SalesReturnStatusEnum.FINISHED.getCode().equals(salesReturn.getStatus())) {
                    flag = false;
                }
            }

            // For types 1 and 3, isProfit records that nothing loss-making was found. When both
            // the special-gift and the price conditions apply, the price check runs second and its
            // result overwrites the gift result.
            if (Integer.valueOf(1).equals(orderInfo.getOrderType()) || Integer.valueOf(3).equals(orderInfo.getOrderType())) {
                if (Integer.valueOf(1).equals(orderInfo.getIsSpecialGift())) {
                    // Any gift with differenceQty above zero makes isProfit false; a null
                    // differenceQty is ignored. Example: gifts with differences 0 and 2 find the
                    // second gift, so isProfit becomes false.
                    OrderInfoItemsGift gift = allGiftList.stream().filter(x -> x.getDifferenceQty() != null && x.getDifferenceQty() > 0).findAny().orElse(null);
                    //赠品差异无值
                    isSubmitOADTO.setIsProfit(ObjectUtil.isNull(gift));
                }

                if (priceFlag) {
                    //商品单价毛利无值
                    OrderInfoItems orderInfoItems = orderInfoItemsList.stream().filter(item -> BigDecimalUtils.lessThan(item.getUnitPrice(), item.getPsSupplyPrice())).findAny().orElse(null);
                    isSubmitOADTO.setIsProfit(ObjectUtil.isNull(orderInfoItems));
                }
            }
        }
        isSubmitOADTO.setFlag(flag);
        isSubmitOADTO.setPriceFlag(priceFlag);
        isSubmitOADTO.setSubmitOA(flag);
        return isSubmitOADTO;
    }

    /**
     * Sends the order into OA approval and persists the outcome. First the department ids and the
     * submit counter are set on the in-memory order, then the OA flow is created. On success the
     * status moves to ready-to-audit/confirming and the times are stamped. Only then is the status
     * snapshot built and everything saved through submitOaProcess. If OA fails, the exception is
     * thrown before any save here, so this method does not persist the counter or the department
     * ids.
     */
    public void submitOa(OrderInfo orderInfo, OrderOADTO orderOADTO, Long salesmanId, Long oaDeptId,
                         List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList,
                         List<OrderInfoItemsGift> allGiftList, IsSubmitOADTO isSubmitOADTO) {

        if (log.isInfoEnabled()) {
            log.info("确认订单 orderId={}, 进入OA审批", orderInfo.getId());
        }
        // Assert.isTrue throws IllegalArgumentException with this message when the id is null. The
        // check comes before any field of orderInfo is changed.
        Assert.isTrue(ObjectUtil.isNotNull(oaDeptId), "发起审批的所属OA部门id不能为空");
        orderInfo.setOaDeptId(oaDeptId);
        // The same id goes into both OA department fields. getOrderInfoSubmitDTO reads this second
        // field to fill the form's department id and mdmDeptName.
        orderInfo.setOaDingdingDeptId(oaDeptId);

        // The counter is raised before the remote call, so it counts attempts, including one that
        // fails later in this call.
        orderInfo.setSubmitOaTimes(orderInfo.getSubmitOaTimes() + 1);
        // The path is the upload dir + "oaSheet-" + a timestamp to the millisecond + ".xlsx".
        // newCreatOaFlow builds and assigns a fresh path of the same form before writing, and that
        // later path is the one written and uploaded.
        String filePath = oaConfig.getUploadDir() + "oaSheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
        orderOADTO.setExcelFilePath(filePath);
        //调用创建审批
        String oaResult = newCreatOaFlow(orderOADTO, orderInfo, orderInfoItemsList, orderInfoItemsGiftList, allGiftList, isSubmitOADTO);
        if (log.isInfoEnabled()) {
            log.info("确认订单提交OA审批订单单号={},OA返回值={}", orderInfo.getTradeOrderNo(), oaResult);
        }
        // The adapter's string is treated as the OA process id unless it is null or starts with
        // "ERROR". Any other value, including an empty string, is accepted and stored as oaId.
        if (oaResult == null || oaResult.startsWith("ERROR")) {
            throw new IllegalArgumentException("提交OA异常,请联系管理员");
        } else {
            orderInfo.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
            orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus());
            //保存OAId
            orderInfo.setOaId(oaResult);
            orderInfo.setOaSubmitTime(new Date());
            orderInfo.setSubmitTime(new Date());
            // The OA check time is cleared because a new approval round is now pending;
            // autoSubmitOrder, by contrast, stamps it immediately.
            orderInfo.setOaCheckTime(null);
            orderInfo.setSubmitUserName(orderOADTO.getName());
            orderInfo.setConfirmTime(new Date());
            orderInfo.setConfirmUserName(orderOADTO.getName());
        }
        // The snapshot is built after the status fields above are updated, so it records the
        // ready-to-audit/confirming state that is saved with the order.
        OcOrderInfoStatus ocOrderInfoStatus = this.generalBiz.handlerOcOrderInfoStatus(orderInfo);
        this.orderInfoService.submitOaProcess(orderInfo, orderInfoItemsList, orderInfoItemsGiftList, ocOrderInfoStatus);
    }

    /**
     * Assembles and posts the OA form; the order of steps matters. getSubmitBrand fills the brand
     * sets that getMarketingPhoneList reads. handlerItemsGiftList fills presentDetails, which
     * generateExcel reads back for its gift rows. The sheet must be written and uploaded before
     * attach is set and the DTO is serialized. The adapter's response string is returned
     * unchanged, and exceptions from any step propagate to submitOa.
     */
    private String newCreatOaFlow(OrderOADTO orderOADTO, OrderInfo orderInfo, List<OrderInfoItems> orderInfoItemsList,
                                  List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsGift> allGiftList, IsSubmitOADTO isSubmitOADTO) {

        if (log.isDebugEnabled()) {
            log.debug("确认订单{},创建OA审批", orderInfo.getTradeOrderNo());
        }

        // The DTO returned is the same instance passed in, and its brand sets are filled in place,
        // so the return value is not needed here.
        getSubmitBrand(orderInfoItemsList, orderInfoItemsGiftList, allGiftList, isSubmitOADTO, orderInfo);

        // This call throws when a brand has no marketing contact, which stops the submission
        // before any sheet is produced or uploaded.
        List<String> marketingPhoneList = getMarketingPhoneList(isSubmitOADTO.getBrandIdSet(), isSubmitOADTO.getBrandNameSet());

        OrderInfoSubmitDTO submitDTO = getOrderInfoSubmitDTO(orderInfo, isSubmitOADTO, orderOADTO, marketingPhoneList);

        // The JSON round trip hands getFormJson a JSONObject copy of the DTO as it is now, before
        // the product, gift and default detail lists are attached.
        generalBiz.getFormJson(JSONObject.parseObject(JSON.toJSONString(submitDTO)));

        handlerItemsList(submitDTO, orderInfoItemsList);

        handlerItemsGiftList(submitDTO, orderInfoItemsGiftList, orderInfo);

        handlerDefaultGiftList(submitDTO, orderInfoItemsGiftList, orderInfo);

        // A new timestamped path replaces the one set in submitOa. generateExcel writes to it and
        // the upload reads from it, so both must use this same field.
        orderOADTO.setExcelFilePath(oaConfig.getUploadDir() + "oaSheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx");
        generateExcel(orderInfo.getId(), orderOADTO.getExcelFilePath(), submitDTO, orderInfoItemsList, orderInfoItemsGiftList);
        //附件上传返回
        String excelPath = fileUploadUtil.uploadOAExcelFile("order/", orderOADTO.getExcelFilePath(), orderOADTO.getUserName());
        submitDTO.setAttach(excelPath);

        // The template code chooses which OA form receives the payload; the payload is the whole
        // submit DTO serialized as JSON.
        String templateCode = getTemplateCode(orderInfo);

        //OA Form
        return oaAdapter.createOaProcessConfig(JSON.toJSONString(submitDTO), templateCode);
    }

    /**
     * Builds the form's defaultDetails from the gifts whose mcType is 1. First it passes six money
     * fields of each gift in the caller's list through BigDecimalUtils.getValue, writing the
     * results back. These are the same objects later handed to generateExcel and submitOaProcess,
     * so the rewritten values travel with them.
     */
    private void handlerDefaultGiftList(OrderInfoSubmitDTO submitDTO, List<OrderInfoItemsGift> oldOrderInfoItemsGiftList, OrderInfo orderInfo) {
        oldOrderInfoItemsGiftList.stream().forEach(orderInfoItemsGift -> {
            orderInfoItemsGift.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsCounterPrice()));
            orderInfoItemsGift.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsSupplyPrice()));
            orderInfoItemsGift.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsGift.getTotalMoney()));
            orderInfoItemsGift.setPsBrandGross(BigDecimalUtils.getValue(orderInfoItemsGift.getPsBrandGross()));
            orderInfoItemsGift.setSgCostPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getSgCostPrice()));
            orderInfoItemsGift.setUnitPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getUnitPrice()));
        });
        //oldOrderInfoItemsGiftList按照mcType,psSkuCode倒序排列
        List<OrderInfoItemsGift> orderInfoItemsGiftList = oldOrderInfoItemsGiftList.stream().sorted(Comparator.comparing(OrderInfoItemsGift::getMcType, Comparator.reverseOrder())
                .thenComparing(OrderInfoItemsGift::getPsSkuCode, Comparator.reverseOrder())).collect(Collectors.toList());

        List<OrderInfoItemsGift> orderInfoItemsAutoGiftList = new ArrayList<>();

        boolean flag = true;
        // Exchange, wholesale, replenishment and history orders get no default gifts: the list
        // stays empty and defaultDetails is set to an empty list.
        if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.REPLENISHMENT.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
            flag = false;
        }
        // When isSpecialGift is 0, the order's own sorted gift list is reused. Any other value,
        // including null, reloads auto gifts from storage by order id. That reloaded list bypasses
        // the sort and the in-place rewrite above.
        if (Integer.valueOf(0).equals(orderInfo.getIsSpecialGift()) && flag) {
            orderInfoItemsAutoGiftList.addAll(orderInfoItemsGiftList);
        } else if (flag) {
            orderInfoItemsAutoGiftList = this.orderInfoItemsGiftBiz.selectOrderInfoItemsAutoGiftByOrderId(orderInfo.getId());
        }

        // Only gifts with mcType 1 are kept. Integer.equals drops a null mcType instead of
        // throwing.
        orderInfoItemsAutoGiftList = orderInfoItemsAutoGiftList.stream().filter(gift -> Integer.valueOf(1).equals(gift.getMcType())).collect(Collectors.toList());
        List<OrderItemGiftSubmitDTO> submitDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoItemsAutoGiftList)) {
            for (OrderInfoItemsGift gift : orderInfoItemsAutoGiftList) {
                OrderItemGiftSubmitDTO orderItemSubmitDTO = new OrderItemGiftSubmitDTO();
                // Each default row is a plain property copy with no dictionary labels or
                // recomputed totals, unlike the presentDetails rows built in handlerItemsGiftList.
                BeanUtil.copyProperties(gift, orderItemSubmitDTO);
                submitDTOList.add(orderItemSubmitDTO);
            }

        }
        submitDTO.setDefaultDetails(submitDTOList);
    }

    /**
     * Turns each order gift into a presentDetails row. A row holds the copied properties,
     * dictionary labels, prices as strings and a recomputed total. Sample-support orders add the
     * last application record and receiver data. Marketing orders add receiver data, whole-order
     * cost and gross figures, and the marketing person. The address is loaded once per call, even
     * for an empty gift list, and rows keep the input list's order.
     */
    private void handlerItemsGiftList(OrderInfoSubmitDTO submitDTO, List<OrderInfoItemsGift> orderInfoItemsGiftList, OrderInfo orderInfo) {
        List<OrderItemGiftSubmitDTO> submitDTOList = new ArrayList<>();
        OrderInfoAddress address = orderInfoAddressService.selectOrderInfoAddressByOrderId(orderInfo.getId());
        // The four parts are joined by plain string concatenation with no separator, so a null
        // part appears as the text "null".
        String receiveraddress = address.getReceiverProvince() + address.getReceiverCity() + address.getReceiverArea() + address.getReceiverAddress();
        if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
            for (OrderInfoItemsGift gift : orderInfoItemsGiftList) {
                OrderItemGiftSubmitDTO orderItemSubmitDTO = new OrderItemGiftSubmitDTO();
                BeanUtil.copyProperties(gift, orderItemSubmitDTO);
                String lastApplicationRecord = "";
                // The order type is compared as text, ignoring case. orderType must be non-null
                // here because toString is called on it.
                if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), orderInfo.getOrderType().toString())) {
                    // Runs one query per gift: the latest order by this customer containing the
                    // gift's SKU. When none is found, the empty string is kept.
                    OrderInfo info = orderInfoService.queryLastApplicationRecordOrder(gift.getPsSkuCode(), orderInfo.getCusCustomerId());
                    if (ObjectUtil.isNotNull(info)) {
                        // The record is a label, the earlier order's OA submit time formatted
                        // yyyy-MM-dd HH:mm:ss, its trade order number and its gift SKU count.
                        lastApplicationRecord = "申请时间:" + com.valsalin.oc.service.util.DateUtil.dateToDateString(info.getOaSubmitTime(), "yyyy-MM-dd HH:mm:ss")
                                + " 订单号:" + info.getTradeOrderNo()
                                + " 数量：" + info.getGiftSkuCount();
                    }
                }

                // Makes two dictionary lookups per gift: mcType in activityType and the SPU
                // classification in newcCassify. String.valueOf turns a null code into the text
                // "null" before the lookup.
                String mcTypeName = this.mdmAdapter.selectDictValue(String.valueOf(gift.getMcType()), "activityType");
                String psSpuClassifyName = this.mdmAdapter.selectDictValue(String.valueOf(gift.getPsSpuClassify()), "newcCassify");
                orderItemSubmitDTO.setMcTypeName(mcTypeName);
                orderItemSubmitDTO.setPsCategoryName(psSpuClassifyName);

                orderItemSubmitDTO.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()).toString());
                orderItemSubmitDTO.setDiscountMoney(BigDecimalUtils.getValue(gift.getDiscountMoney()).toString());
                // skuQty must be non-null: it is converted with toString here and with new
                // BigDecimal a few lines below.
                orderItemSubmitDTO.setSkuQty(gift.getSkuQty().toString());

                orderItemSubmitDTO.setUnitPrice(BigDecimalUtils.getValue(gift.getUnitPrice()).toString());
                orderItemSubmitDTO.setDiscountMoney(BigDecimalUtils.getValue(gift.getDiscountMoney()).toString());
                orderItemSubmitDTO.setSgCostPrice(BigDecimalUtils.getValue(gift.getSgCostPrice()).toString());

                // A null difference quantity is shown as "0", so the sheet never carries an empty
                // difference cell for a gift.
                orderItemSubmitDTO.setDifferenceQty(String.valueOf(ObjectUtil.isNotNull(gift.getDifferenceQty()) ? gift.getDifferenceQty() : 0));

                // The total is recomputed as supply price × quantity rather than taken from the
                // gift's stored totalMoney. Example: 12.50 × 4 gives 50.00 before getValue.
                // generateExcel sums this field into totalgiftmoney.
                BigDecimal giftMoney = BigDecimalUtil.multiply(gift.getPsSupplyPrice() , new BigDecimal(gift.getSkuQty()));
                orderItemSubmitDTO.setTotalMoney(BigDecimalUtils.getValue(giftMoney));

                if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), orderInfo.getOrderType().toString())) {
                    orderItemSubmitDTO.setLastApplicationRecord(lastApplicationRecord);
                    orderItemSubmitDTO.setTradeOrderNo(orderInfo.getTradeOrderNo());
                    orderItemSubmitDTO.setReceivername(address.getReceiverName());
                    orderItemSubmitDTO.setReceiverphone(address.getReceiverTomiPhone());
                    orderItemSubmitDTO.setReceiveraddress(receiveraddress);
                    orderItemSubmitDTO.setMdmPlatformShopName(orderInfo.getMdmPlatformShopName());
                }
                if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.MARKETING.getValue().toString(), orderInfo.getOrderType().toString())) {
                    orderItemSubmitDTO.setTradeOrderNo(orderInfo.getTradeOrderNo());
                    orderItemSubmitDTO.setReceivername(address.getReceiverName());
                    orderItemSubmitDTO.setReceiverphone(address.getReceiverTomiPhone());
                    orderItemSubmitDTO.setReceiveraddress(receiveraddress);
                    orderItemSubmitDTO.setWholeCost(BigDecimalUtils.getValue(orderInfo.getWholeCost()).toString());
                    orderItemSubmitDTO.setWholeGross(BigDecimalUtils.getValue(orderInfo.getWholeGross()).toString());
                    orderItemSubmitDTO.setWholeGrossMargin(BigDecimalUtils.getValue(orderInfo.getWholeGrossMargin()).toString());
                    // "1" (ignoring case) maps to the yes label; anything else, including null,
                    // maps to the no label.
                    orderItemSubmitDTO.setIsBrandSupport(StringUtils.equalsIgnoreCase("1", orderInfo.getIsBrandSupport()) ? "是" : "否");
                    orderItemSubmitDTO.setCreateUserName(orderInfo.getCreateUserName());
                    orderItemSubmitDTO.setMdmSupplierName(orderInfo.getMdmSupplierName());
                    orderItemSubmitDTO.setRemark(orderInfo.getRemark());
                    orderItemSubmitDTO.setCustomerRemark(orderInfo.getCustomerRemark());
                    // The marketing rows are queried inside the loop, once per gift. Only the
                    // first row's personnel name is shown, whereas getOrderInfoSubmitDTO joins all
                    // names for the form header.
                    List<OrderInfoMarketing> marketingList = orderInfoMarketingService.selectByOrderInfoId(orderInfo.getId());
                    if (CollUtil.isNotEmpty(marketingList)) {
                        orderItemSubmitDTO.setMarketingPersonnelName(marketingList.get(0).getMarketingPersonnelName());
                    }
                }

                submitDTOList.add(orderItemSubmitDTO);
            }

        }
        submitDTO.setPresentDetails(submitDTOList);
    }

    /**
     * Builds productDetails rows with one dictionary lookup each. Unlike gift rows, the total
     * comes from the item's stored totalMoney rather than being recomputed. The later
     * getValue-based assignments replace the earlier writes to the same fields, so the final
     * strings are the getValue forms. skuQty and totalMoney must be non-null because toString is
     * called on them directly.
     */
    private void handlerItemsList(OrderInfoSubmitDTO submitDTO, List<OrderInfoItems> orderInfoItemsList) {
        List<OrderItemSubmitDTO> submitDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            for (OrderInfoItems items : orderInfoItemsList) {
                OrderItemSubmitDTO orderItemSubmitDTO = new OrderItemSubmitDTO();
                BeanUtil.copyProperties(items, orderItemSubmitDTO);
                orderItemSubmitDTO.setPsCounterPrice(BigDecimalUtils.getValue(items.getPsCounterPrice()).toString());
                String psSpuClassifyName = this.mdmAdapter.selectDictValue(String.valueOf(items.getPsSpuClassify()), "newcCassify");
                orderItemSubmitDTO.setPsCategoryName(psSpuClassifyName);
                orderItemSubmitDTO.setPsSupplyPrice(BigDecimalUtils.getValue(items.getPsSupplyPrice()).toString());
                orderItemSubmitDTO.setDiscountMoney(BigDecimalUtils.getValue(items.getDiscountMoney()).toString());
                orderItemSubmitDTO.setSkuQty(items.getSkuQty().toString());
                orderItemSubmitDTO.setTotalMoney(items.getTotalMoney().toString());

                orderItemSubmitDTO.setPsCounterPrice(BigDecimalUtils.getValue(items.getPsCounterPrice()).toString());
                orderItemSubmitDTO.setPsSupplyPrice(BigDecimalUtils.getValue(items.getPsSupplyPrice()).toString());
                orderItemSubmitDTO.setTotalMoney(BigDecimalUtils.getValue(items.getTotalMoney()).toString());
                orderItemSubmitDTO.setSgCostPrice(BigDecimalUtils.getValue(items.getSgCostPrice()).toString());
                orderItemSubmitDTO.setUnitPrice(BigDecimalUtils.getValue(items.getUnitPrice()).toString());
                submitDTOList.add(orderItemSubmitDTO);
            }
        }
        submitDTO.setProductDetails(submitDTOList);
    }

    /**
     * Renders the OA sheet at fileName from a template. The order is reloaded by id, so header
     * values and order-type tests use the stored row, not fields changed in memory by submitOa.
     * There are three row groups. Product rows come from the entities. Gift rows are read back
     * from submitDTO.presentDetails, so handlerItemsGiftList must have run. Default gift rows are
     * rebuilt with the same selection as handlerDefaultGiftList. IO failures become
     * IllegalStateException and abort the submission.
     */
    private void generateExcel(Long orderInfoId, String fileName, OrderInfoSubmitDTO submitDTO,
                               List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> oldOrderInfoItemsGiftList) {
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        // The same in-place money rewrite runs again, so gifts already handled in
        // handlerDefaultGiftList pass through getValue a second time.
        oldOrderInfoItemsGiftList.stream().forEach(orderInfoItemsGift -> {
            orderInfoItemsGift.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsCounterPrice()));
            orderInfoItemsGift.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsSupplyPrice()));
            orderInfoItemsGift.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsGift.getTotalMoney()));
            orderInfoItemsGift.setPsBrandGross(BigDecimalUtils.getValue(orderInfoItemsGift.getPsBrandGross()));
            orderInfoItemsGift.setSgCostPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getSgCostPrice()));
            orderInfoItemsGift.setUnitPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getUnitPrice()));
        });
        //oldOrderInfoItemsGiftList按照mcType,psSkuCode倒序排列
        List<OrderInfoItemsGift> orderInfoItemsGiftList = oldOrderInfoItemsGiftList.stream().sorted(Comparator.comparing(OrderInfoItemsGift::getMcType, Comparator.reverseOrder())
                .thenComparing(OrderInfoItemsGift::getPsSkuCode, Comparator.reverseOrder())).collect(Collectors.toList());

        List<OrderInfoItemsGift> orderInfoItemsAutoGiftList = new ArrayList<>();

        // This selection mirrors handlerDefaultGiftList; if one copy changes alone, the sheet's
        // default rows and the form's defaultDetails stop matching.
        boolean flag = true;
        if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.REPLENISHMENT.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
            flag = false;
        }
        if (Integer.valueOf(0).equals(orderInfo.getIsSpecialGift()) && flag) {
            orderInfoItemsAutoGiftList.addAll(orderInfoItemsGiftList);
        } else if (flag) {
            orderInfoItemsAutoGiftList = this.orderInfoItemsGiftBiz.selectOrderInfoItemsAutoGiftByOrderId(orderInfoId);
        }

        orderInfoItemsAutoGiftList = orderInfoItemsAutoGiftList.stream().filter(gift -> Integer.valueOf(1).equals(gift.getMcType())).collect(Collectors.toList());

        //生成excel
        Map<String, Object> map = new HashMap<>();
        map.put("tradeorderno", submitDTO.getTradeOrderNo());
        map.put("cuscustomername", submitDTO.getCusCustomerName());
        map.put("cuscustomercode", submitDTO.getCusCustomerCode());
        map.put("ordertype", submitDTO.getOrderType());
        map.put("orgsalesmanname", orderInfo.getOrgSalesmanName());
        map.put("logisticsmoney", BigDecimalUtils.getValue(orderInfo.getLogisticsMoney()).toString());
        map.put("ordertotalmoney", orderInfo.getOrderTotalMoney());
        map.put("mdmdeptname", orderInfo.getOrgSalesmanDeptName());
        map.put("oachecktype", submitDTO.getOachecktype());
        map.put("remark", submitDTO.getRemark());
        map.put("isspecialgiftreason", submitDTO.getIsspecialgiftreason());
        map.put("isspecialgiftreasonexplain", submitDTO.getIsspecialgiftreasonexplain());
        // The marketing and sample-support extras are added only for those types, matching the
        // type-specific templates picked in the try block.
        if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.MARKETING.getValue().toString(), orderInfo.getOrderType().toString())) {
            map.put("marketingBrandName", submitDTO.getMarketingBrandName());
            map.put("marketingPersonnelName", submitDTO.getMarketingPersonnelName());
        }
        if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), orderInfo.getOrderType().toString())) {
            map.put("mdmPlatformShopName", submitDTO.getMdmPlatformShopName());
        }
        List<Map<String, String>> orderInfoItemListMap = new ArrayList<>();

        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            for (OrderInfoItems orderInfoItem : orderInfoItemsList) {
                String psSpuClassifyName = this.mdmAdapter.selectDictValue(String.valueOf(orderInfoItem.getPsSpuClassify()), "newcCassify");
                Map<String, String> orderInfoItemMap = new HashMap<>();
                orderInfoItemMap.put("brandname", orderInfoItem.getPsBrandName());
                orderInfoItemMap.put("spuname", orderInfoItem.getPsSpuName());
                orderInfoItemMap.put("spucode", orderInfoItem.getPsSpuCode());
                orderInfoItemMap.put("skuname", orderInfoItem.getPsSkuName());
                orderInfoItemMap.put("skucode", orderInfoItem.getPsSkuCode());
                orderInfoItemMap.put("barcode", orderInfoItem.getPsBarCode());
                orderInfoItemMap.put("pswmsskuthirdcode", orderInfoItem.getPsWmsSkuThirdCode());
                // countprice and supplyprice call toString directly, so these must be non-null for
                // every item, while unitprice and discountmoney pass through getValue first.
                orderInfoItemMap.put("countprice", orderInfoItem.getPsCounterPrice().toString());
                orderInfoItemMap.put("categoryname", psSpuClassifyName);
                orderInfoItemMap.put("supplyprice", orderInfoItem.getPsSupplyPrice().toString());
                orderInfoItemMap.put("unitprice", BigDecimalUtils.getValue(orderInfoItem.getUnitPrice()).toString());
                orderInfoItemMap.put("discountmoney", BigDecimalUtils.getValue(orderInfoItem.getDiscountMoney()).toString());
                orderInfoItemMap.put("skuqty", orderInfoItem.getSkuQty().toString());
                orderInfoItemMap.put("totalmoney", orderInfoItem.getTotalMoney().toString());
                orderInfoItemListMap.add(orderInfoItemMap);
            }
        }

        BigDecimal totalGiftMoney = new BigDecimal(0);
        List<Map<String, String>> orderInfoItemGiftListMap = new ArrayList<>();

        // presentDetails must already be set, or this loop throws NullPointerException. Its
        // strings were formatted in handlerItemsGiftList, and only the total is read as a
        // BigDecimal.
        for (OrderItemGiftSubmitDTO giftSubmitDTO : submitDTO.getPresentDetails()) {
            Map<String, String> orderInfoItemMap = new HashMap<>();
            orderInfoItemMap.put("mctype", giftSubmitDTO.getMcTypeName());
            orderInfoItemMap.put("brandname", giftSubmitDTO.getPsBrandName());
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
            orderInfoItemMap.put("differenceqty", giftSubmitDTO.getDifferenceQty());
            orderInfoItemMap.put("skuqty", giftSubmitDTO.getSkuQty());
            orderInfoItemMap.put("totalmoney", giftSubmitDTO.getTotalMoney().toString());
            //拼接总赠品金额
            totalGiftMoney = totalGiftMoney.add(giftSubmitDTO.getTotalMoney());
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), orderInfo.getOrderType().toString())) {
                orderInfoItemMap.put("lastapplicationrecord", giftSubmitDTO.getLastApplicationRecord());
                orderInfoItemMap.put("receivername", giftSubmitDTO.getReceivername());
                orderInfoItemMap.put("receiverphone", giftSubmitDTO.getReceiverphone());
                orderInfoItemMap.put("receiveraddress", giftSubmitDTO.getReceiveraddress());
                orderInfoItemMap.put("mdmPlatformShopName", giftSubmitDTO.getMdmPlatformShopName());
            }
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.MARKETING.getValue().toString(), orderInfo.getOrderType().toString())) {
                orderInfoItemMap.put("tradeorderno", giftSubmitDTO.getTradeOrderNo());
                orderInfoItemMap.put("marketingPersonnelName", giftSubmitDTO.getMarketingPersonnelName());
                orderInfoItemMap.put("createUserName", giftSubmitDTO.getCreateUserName());
                orderInfoItemMap.put("isBrandSupport", giftSubmitDTO.getIsBrandSupport());
                orderInfoItemMap.put("mdmSupplierName", giftSubmitDTO.getMdmSupplierName());
                orderInfoItemMap.put("receivername", giftSubmitDTO.getReceivername());
                orderInfoItemMap.put("receiverphone", giftSubmitDTO.getReceiverphone());
                orderInfoItemMap.put("receiveraddress", giftSubmitDTO.getReceiveraddress());
                orderInfoItemMap.put("remark", giftSubmitDTO.getRemark());
                orderInfoItemMap.put("customerRemark", giftSubmitDTO.getCustomerRemark());

            }
            orderInfoItemGiftListMap.add(orderInfoItemMap);

        }

        BigDecimal totalDefaultGiftMoney = new BigDecimal(0);
        List<Map<String, String>> defaultOrderInfoItemGiftListMap = new ArrayList<>();
        List<OrderInfoItemsGiftVO> defaultGiftVOList = new ArrayList<>();
        // Default rows recompute supply × quantity through getValue and sum it into
        // totaldefaultgiftmoney, independent of the form's defaultDetails copies.
        for (OrderInfoItemsGift defaultOrderInfoItemsGift : orderInfoItemsAutoGiftList) {

            OrderInfoItemsGiftVO giftVO = new OrderInfoItemsGiftVO();
            BeanUtil.copyProperties(defaultOrderInfoItemsGift, giftVO);

            Map<String, String> orderInfoItemMap = new HashMap<>();

            String mcTypeName = this.mdmAdapter.selectDictValue(String.valueOf(defaultOrderInfoItemsGift.getMcType()), "activityType");
            String psSpuClassifyName = this.mdmAdapter.selectDictValue(String.valueOf(defaultOrderInfoItemsGift.getPsSpuClassify()), "newcCassify");


            orderInfoItemMap.put("mctype", mcTypeName);
            orderInfoItemMap.put("brandname", defaultOrderInfoItemsGift.getPsBrandName());
            orderInfoItemMap.put("spuname", defaultOrderInfoItemsGift.getPsSpuName());
            orderInfoItemMap.put("spucode", defaultOrderInfoItemsGift.getPsSpuCode());
            orderInfoItemMap.put("skuname", defaultOrderInfoItemsGift.getPsSkuName());
            orderInfoItemMap.put("skucode", defaultOrderInfoItemsGift.getPsSkuCode());
            orderInfoItemMap.put("barcode", defaultOrderInfoItemsGift.getPsBarCode());
            orderInfoItemMap.put("countprice", BigDecimalUtils.getValue(defaultOrderInfoItemsGift.getPsCounterPrice()).toString());
            orderInfoItemMap.put("categoryname", psSpuClassifyName);
            orderInfoItemMap.put("supplyprice", defaultOrderInfoItemsGift.getPsSupplyPrice().toString());
            orderInfoItemMap.put("unitprice", BigDecimalUtils.getValue(defaultOrderInfoItemsGift.getUnitPrice()).toString());
            orderInfoItemMap.put("discountmoney", BigDecimalUtils.getValue(defaultOrderInfoItemsGift.getDiscountMoney()).toString());
            orderInfoItemMap.put("skuqty", defaultOrderInfoItemsGift.getSkuQty().toString());
            BigDecimal defaultGiftMoney = BigDecimalUtil.multiply(defaultOrderInfoItemsGift.getPsSupplyPrice() , new BigDecimal(defaultOrderInfoItemsGift.getSkuQty()));
            defaultGiftMoney = BigDecimalUtils.getValue(defaultGiftMoney);
            orderInfoItemMap.put("totalmoney", defaultGiftMoney.toString());
            //拼接总赠品金额
            totalDefaultGiftMoney = totalDefaultGiftMoney.add(defaultGiftMoney);
            defaultOrderInfoItemGiftListMap.add(orderInfoItemMap);

        }

        map.put("orderinfoitemlist", orderInfoItemListMap);
        map.put("orderinfoitemgiftlist", orderInfoItemGiftListMap);
        map.put("orderinfoitemdefaultgiftlist", defaultOrderInfoItemGiftListMap);
        map.put("totalgiftmoney", totalGiftMoney.toString());
        map.put("totaldefaultgiftmoney", totalDefaultGiftMoney.toString());
        if (log.isDebugEnabled()) {
            log.debug("excel file content:{}", JSON.toJSONString(map));
        }

        try {

            // The general template is the default. Sample-support orders use the single sample
            // template and marketing orders the marketing template; every other type keeps the
            // general one.
            String template = oaConfig.getOrderTemplateFile();
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), orderInfo.getOrderType().toString())) {
                //样品申请
                template = oaConfig.getOrderSampleSupportSingleTemplate();
            } else if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.MARKETING.getValue().toString(), orderInfo.getOrderType().toString())) {
                //行销申请
                template = oaConfig.getOrderMarketingTemplateFile();
            }
            // The template is downloaded to a local path of its own for this export, read, and
            // then removed.
            String localTemplate = fileName + "-template.xlsx";
            fileUploadUtil.downLoadFile(template, localTemplate);

            TemplateExportParams params = new TemplateExportParams(localTemplate);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);
            new File(localTemplate).delete();

            //Write workbook to file
            FileOutputStream fos;
            // The workbook is written to the same fileName that newCreatOaFlow then uploads, so
            // the upload sees the finished file only if this write succeeds.
            fos = new FileOutputStream(fileName);
            workbook.write(fos);
            fos.close();
        } catch (FileNotFoundException e) {
            log.error("OA提交生成订单商品Excel表格出错", e);
            throw new IllegalStateException("提交OA异常,请联系管理员", e);
        } catch (IOException e) {
            log.error("OA提交生成订单商品Excel表格出错", e);
            throw new IllegalStateException("提交OA异常,请联系管理员", e);
        }
    }

    /**
     * Collects, into parallel id and name sets, the brands that need a marketing contact. There
     * are three sources. Items sold below supply price count when priceFlag is set. Gifts with a
     * positive difference count when the order is a YES special gift. Random-send groups whose
     * ordered quantity exceeds the activity quantity count as well. Brands named in the config are
     * skipped, and the sets are written back onto isSubmitOADTO.
     */
    private IsSubmitOADTO getSubmitBrand(List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList,
                                         List<OrderInfoItemsGift> allGiftList, IsSubmitOADTO isSubmitOADTO, OrderInfo orderInfo) {
        HashSet<Long> brandIdSet = new HashSet<>();
        HashSet<String> brandNameSet = new HashSet<>();
        // The config is a comma-separated list. Entries are not trimmed and are compared ignoring
        // case, so " X" does not exclude brand "X".
        String configBrandName = mdmAdapter.selectMdmSystemConfig("ORDER_OA_NO_MARKETING_BRAND");
        String[] configBrandNameSplit = configBrandName.split(",");
        List<String> configBrandNameList = new ArrayList<String>(Arrays.asList(configBrandNameSplit));
        //判断毛利率小于0提交OA
        if (CollUtil.isNotEmpty(orderInfoItemsList) && isSubmitOADTO.isPriceFlag()) {
            for (OrderInfoItems items : orderInfoItemsList) {
                //判断供货价大于单价
                if (BigDecimalUtils.greaterThan(items.getPsSupplyPrice(), items.getUnitPrice())) {
                    if (CollUtil.isNotEmpty(configBrandNameList)) {
                        boolean isHaveBrand = true;
                        for (String brandName : configBrandNameList) {
                            if (StringUtils.equalsIgnoreCase(brandName, items.getPsBrandName())) {
                                isHaveBrand = false;
                                break;
                            }
                        }
                        if (isHaveBrand) {
                            brandIdSet.add(items.getPsBrandId());
                            brandNameSet.add(items.getPsBrandName());
                        }
                    } else {
                        brandIdSet.add(items.getPsBrandId());
                        brandNameSet.add(items.getPsBrandName());
                    }
                }
            }
        }
        //判断赠品差异提交OA
        if (CollUtil.isNotEmpty(orderInfoItemsGiftList) && StringUtils.equalsIgnoreCase(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(), orderInfo.getIsSpecialGift().toString())) {
            for (OrderInfoItemsGift gift : orderInfoItemsGiftList) {
                // A null difference counts as 0, and only a strictly positive difference adds the
                // gift's brand.
                int qty = ObjectUtil.isNotNull(gift.getDifferenceQty()) ? gift.getDifferenceQty() : 0;
                if (BigDecimalUtils.greaterThan(BigDecimal.valueOf(qty), BigDecimal.ZERO)) {
                    if (CollUtil.isNotEmpty(configBrandNameList)) {
                        boolean isHaveBrand = true;
                        for (String brandName : configBrandNameList) {
                            if (StringUtils.equalsIgnoreCase(brandName, gift.getPsBrandName())) {
                                isHaveBrand = false;
                                break;
                            }
                        }
                        if (isHaveBrand) {
                            brandIdSet.add(gift.getPsBrandId());
                            brandNameSet.add(gift.getPsBrandName());
                        }
                    } else {
                        brandIdSet.add(gift.getPsBrandId());
                        brandNameSet.add(gift.getPsBrandName());
                    }
                }

            }
            //随机送赠品:订单赠品数量超过活动数量时,加入对应品牌
            List<String> randomTagList = allGiftList.stream().map(OrderInfoItemsGift::getRandomTag).distinct().collect(Collectors.toList());
            if (CollUtil.isNotEmpty(randomTagList)) {
                for (String tag : randomTagList) {
                    if (StringUtils.isEmpty(tag)) {
                        continue;
                    }
                    Set<Long> brandIds = new HashSet<>();
                    Set<String> brandNames = new HashSet<>();
                    BigDecimal mcQty = BigDecimal.ZERO;
                    BigDecimal orderQty = BigDecimal.ZERO;
                    for (OrderInfoItemsGift gift : allGiftList) {
                        if (null != gift.getRandomTag() && StringUtils.equalsIgnoreCase(tag, gift.getRandomTag())) {
                            boolean isHaveBrand = true;
                            if (CollUtil.isNotEmpty(configBrandNameList)) {
                                for (String name : configBrandNameList) {
                                    if (StringUtils.equalsIgnoreCase(name, gift.getPsBrandName())) {
                                        isHaveBrand = false;
                                        break;
                                    }
                                }
                            }
                            // The activity quantity comes from the group's main gift. If several
                            // main gifts share the tag, the last one wins. With no main gift it
                            // stays 0, so any positive ordered quantity triggers. A main gift must
                            // have a non-null actQty.
                            if (StringUtils.equalsIgnoreCase(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(), gift.getIsActMainGift())) {
                                mcQty = new BigDecimal(gift.getActQty());
                            }
                            // A zero-quantity gift contributes no brand, but its 0 is still added
                            // to orderQty; skuQty must be non-null for both uses.
                            if (BigDecimalUtil.equals(BigDecimal.valueOf(gift.getSkuQty()), BigDecimal.ZERO)) {
                                isHaveBrand = false;
                            }
                            if (isHaveBrand) {
                                brandIds.add(gift.getPsBrandId());
                                brandNames.add(gift.getPsBrandName());
                            }
                            orderQty = orderQty.add(BigDecimal.valueOf(gift.getSkuQty()));
                        }
                    }
                    // Strictly greater. Example: main gift actQty 2 with gifts of skuQty 1 and 2
                    // gives orderQty 3 > 2, so the group's brands are added; a total of 2 adds
                    // nothing.
                    if (BigDecimalUtils.greaterThan(orderQty, mcQty)) {
                        log.info("随机送tag：{},包含品牌{},订单赠品数量{}", tag, JSON.toJSONString(brandNames), orderQty);
                        brandIdSet.addAll(brandIds);
                        brandNameSet.addAll(brandNames);
                    }
                }
            }
        }

        isSubmitOADTO.setBrandIdSet(brandIdSet);
        isSubmitOADTO.setBrandNameSet(brandNameSet);
        return isSubmitOADTO;
    }

    /**
     * Maps brands to marketing contact phones. An empty brand set returns an empty list without a
     * remote call. Otherwise one query covers all brand ids with isRepeat 0, and each brand name
     * is matched, ignoring case, against the returned salesmen's brand names. Every match adds its
     * phone, so a brand with two contacts adds two phones and a phone can repeat across brands. A
     * brand name with no match throws, naming that brand.
     */
    private List<String> getMarketingPhoneList(HashSet<Long> brandIdSet, HashSet<String> brandNameSet) {
        List<String> marketingPhoneList = new ArrayList<>();
        if (CollUtil.isNotEmpty(brandIdSet)) {
            SalesmanDTO salesmanDTO = new SalesmanDTO();
            salesmanDTO.setBrandIds(brandIdSet);
            salesmanDTO.setIsRepeat(0);
            List<SalesmanVO> salesmanVOS = mdmAdapter.queryMarketingList(salesmanDTO);
            for (String brandName : brandNameSet) {
                boolean flag = true;
                for (SalesmanVO salesmanVO : salesmanVOS) {
                    if (StringUtils.equalsIgnoreCase(brandName, salesmanVO.getPsBrandName())) {
                        flag = false;
                        marketingPhoneList.add(salesmanVO.getPhone());
                    }
                }
                if (flag) {
                    throw new IllegalArgumentException("商品品牌：" + brandName + "没有配置行销负责人,请先配置行销负责人后提交订单");
                }
            }
        }
        return marketingPhoneList;
    }

    /**
     * Builds the OA form header. It holds the audit type label, order, customer and salesman
     * fields, cost and gross figures before and after modification, and the special-gift reason.
     * It also sets the sample-support special flag, the marketers, and the phones for initiator,
     * department and cc. Several remote lookups happen here, and a marketing order without
     * marketing rows throws.
     */
    private OrderInfoSubmitDTO getOrderInfoSubmitDTO(OrderInfo orderInfo, IsSubmitOADTO isSubmitOADTO, OrderOADTO orderOADTO, List<String> marketingPhoneList) {
        if (log.isDebugEnabled()) {
            log.debug("订单提交orderOADTO={}", JSON.toJSONString(orderOADTO));
        }
        // Example: base label "A" and price label "B" (dictionary code "6"). Special gift 1 with
        // priceFlag gives "A/B"; special gift 0 with priceFlag gives "B"; no priceFlag, or a null
        // special gift, keeps "A".
        String oachecktype = this.mdmAdapter.selectDictValue(String.valueOf(orderInfo.getOrderType()), "order_info_oa_type");
        if (Integer.valueOf(1).equals(orderInfo.getIsSpecialGift()) && isSubmitOADTO.isPriceFlag()) {
            oachecktype = oachecktype + "/" + this.mdmAdapter.selectDictValue("6", "order_info_oa_type");
        } else if (Integer.valueOf(0).equals(orderInfo.getIsSpecialGift()) && isSubmitOADTO.isPriceFlag()) {
            oachecktype = this.mdmAdapter.selectDictValue("6", "order_info_oa_type");
        }

        // A sample-support order appends "-" plus its sample category label when that label is
        // non-empty, giving e.g. "A-C" or "A/B-C".
        if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
            String catagory = this.mdmAdapter.selectDictValue(String.valueOf(orderInfo.getSampleCategory()), "sampleCategory");
            if (StringUtils.isNotEmpty(catagory)) {
                oachecktype = oachecktype + "-" + catagory;
            }
        }

        OrderInfoSubmitDTO submitDTO = new OrderInfoSubmitDTO();
        submitDTO.setIsProfit(isSubmitOADTO.getIsProfit());
        submitDTO.setOachecktype(oachecktype);
        submitDTO.setTradeOrderNo(orderInfo.getTradeOrderNo());
        submitDTO.setOrderType(this.mdmAdapter.selectDictValue(String.valueOf(orderInfo.getOrderType()), "ordType"));
        // auditType and oachecktype carry the same string.
        submitDTO.setAuditType(oachecktype);
        submitDTO.setCusCustomerName(orderInfo.getCusCustomerName());
        submitDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
        submitDTO.setOrgSalesman(orderInfo.getOrgSalesmanName());
        submitDTO.setWholeCost(BigDecimalUtils.getValue(orderInfo.getWholeCost()));
        submitDTO.setBeforeWholeCost(BigDecimalUtils.getValue(orderInfo.getBeforeWholeCost()));
        submitDTO.setGoodsMoney(BigDecimalUtils.getValue(orderInfo.getCommodityMoney()));
        submitDTO.setBeforeGoodsMoney(BigDecimalUtils.getValue(orderInfo.getBeforeModifyGoodsTotalMoney()));
        submitDTO.setWholeGross(BigDecimalUtils.getValue(orderInfo.getWholeGross()));
        submitDTO.setBeforeWholeGross(BigDecimalUtils.getValue(orderInfo.getBeforeModifyGross()));
        submitDTO.setWholeGrossMargin(BigDecimalUtils.getValue(orderInfo.getWholeGrossMargin()));
        submitDTO.setBeforeWholeGrossMargin(BigDecimalUtils.getValue(orderInfo.getBeforeModifyGrossMargin()));
        submitDTO.setOaOperationCode(orderInfo.getOaOperationCode());
        submitDTO.setRemark(orderInfo.getRemark());
        //取字典值is_special_gift_reason
        submitDTO.setIsspecialgiftreason(StringUtils.isNotEmpty(orderInfo.getIsSpecialGiftReason()) ? mdmAdapter.selectDictValue(orderInfo.getIsSpecialGiftReason(), "is_special_gift_reason") : "");
        submitDTO.setIsspecialgiftreasonexplain(orderInfo.getIsSpecialGiftReasonExplain());

        //样品申请
        if (OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
            // specialOA defaults to "0". It is "1" if the sample category is listed in
            // SAMPLES_SUPPORT_CATEGORY and "2" if listed in SAMPLES_SUPPORT_CATEGORY_GIFT. The
            // gift list is checked second, so a category in both lists yields "2". Matching
            // ignores case and does not trim entries.
            String specialOA = "0";
            submitDTO.setOrgSalesman(orderInfo.getOrgSalesmanName());
            String category = mdmAdapter.selectMdmSystemConfig("SAMPLES_SUPPORT_CATEGORY");
            String[] categorySplit = category.split(",");
            List<String> categoryList = new ArrayList<String>(Arrays.asList(categorySplit));
            String orderCategory = categoryList.stream().filter(categoryName -> StringUtils.equalsIgnoreCase(orderInfo.getSampleCategory(), categoryName)).findAny().orElse(null);
            if (StringUtils.isNotEmpty(orderCategory)) {
                specialOA = "1";
            }
            String categoryForGift = mdmAdapter.selectMdmSystemConfig("SAMPLES_SUPPORT_CATEGORY_GIFT");
            String[] categoryForGiftSplit = categoryForGift.split(",");
            List<String> categoryForGiftList = new ArrayList<String>(Arrays.asList(categoryForGiftSplit));
            String orderCategoryForGift = categoryForGiftList.stream().filter(categoryForGiftName -> StringUtils.equalsIgnoreCase(orderInfo.getSampleCategory(), categoryForGiftName)).findAny().orElse(null);
            if (StringUtils.isNotEmpty(orderCategoryForGift)) {
                specialOA = "2";
            }
            submitDTO.setIsSpecialOA(specialOA);
        }

        //行销审核人查询
        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        //行销审核人
        if (OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfo.getOrderType())) {
            // A marketing order must have at least one marketing row. All names are joined with
            // "," and the first row's personnel id selects whose phone is fetched; other types use
            // the order's salesman id.
            List<OrderInfoMarketing> marketingList = marketingService.selectByOrderInfoId(orderInfo.getId());
            if (CollUtil.isEmpty(marketingList)) {
                throw new IllegalArgumentException("订单行销人员数据异常");
            }
            //获取行销人员姓名
            List<String> names = marketingList.stream().map(OrderInfoMarketing::getMarketingPersonnelName).collect(Collectors.toList());
            submitDTO.setMarketers(StringUtils.join(names, ","));
            salesmanDetailDTO.setId(marketingList.get(0).getMarketingPersonnelId());
        } else {
            salesmanDetailDTO.setId(orderInfo.getOrgSalesmanId());
        }
        //调用org获取电话号码
        SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
        // orgSalesman, set to the salesman name above, is overwritten here with the looked-up
        // phone. salesMan and phoneNumber receive the same phone.
        submitDTO.setOrgSalesman(orgUser.getPhone());
        //发起人
        submitDTO.setSalesMan(orgUser.getPhone());
        //OA部门id
        submitDTO.setDingDingDeptId(orderInfo.getOaDingdingDeptId());
        // The department is written as a one-element bracketed string. Example: id 42 becomes
        // "['42']", and a null id becomes "['null']".
        submitDTO.setMdmDeptName("['" + submitDTO.getDingDingDeptId() + "']");
        //行销手机号,用逗号分隔
        if (OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.IAP.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfo.getOrderType())) {
            submitDTO.setMarketingPhoneList(CollUtil.isNotEmpty(marketingPhoneList) ? StringUtils.join(marketingPhoneList, ",") : "");
        }
        //发起人手机号
        submitDTO.setPhoneNumber(orgUser.getPhone());
        //制单人手机号
        submitDTO.setUserMobile(orderOADTO.getUserMobile());
        //抄送人赋值
        setCcList(submitDTO);
        return submitDTO;
    }

    /**
     * Builds the cc list from the maker's mobile and the marketing phone string, minus the
     * initiator. The marketing string is one set entry, not split. Example: maker "m", marketing
     * "p1,p2", initiator "m" gives "p1,p2". An initiator "p1" removes nothing, because it is
     * compared with the whole string. If either entry is null, no cc is set. The join follows
     * HashSet iteration order.
     */
    public void setCcList(OrderInfoSubmitDTO submitDTO) {
        String makerMobile = submitDTO.getUserMobile();
        String initiatorMobile = submitDTO.getPhoneNumber();
        Set<String> ccSet = new HashSet<>(Arrays.asList(makerMobile, submitDTO.getMarketingPhoneList()));
        if (ccSet.contains(initiatorMobile)) {
            ccSet.remove(initiatorMobile);
        }
        String ccList = CollUtil.isNotEmpty(ccSet) && !ccSet.contains(null) ? String.join(",", ccSet) : "";
        if (StringUtils.isNotEmpty(ccList)) {
            submitDTO.setCcList(ccList);
        }
    }

    /**
     * First match wins. Type 4 gives PRESENT_SAMPLE, marketing gives PRESENT_MARKETING, type 8
     * gives PRESENT_NOT_RETURN_GOODS. isOpenFormalGift "1" gives PRESENT_FORMAL, an amended price
     * with special gift 0 gives PRESENT_UPDATE_PRICE, and anything else gives PRESENT. Example: a
     * type-8 order with a formal gift still gets the type-8 code. Comparisons here are
     * case-sensitive, unlike isSubmitOA.
     */
    public String getTemplateCode(OrderInfo orderInfo) {
        //默认常规的oa模板
        String template = "PRESENT";
        if (Integer.valueOf(4).equals(orderInfo.getOrderType())) {
            //使用样品申请模板
            template = "PRESENT_SAMPLE";
        } else if (OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfo.getOrderType())) {
            //使用行销申请模板
            template = "PRESENT_MARKETING";
        } else if (Integer.valueOf(8).equals(orderInfo.getOrderType())) {
            //使用不退货换货审批模板
            template = "PRESENT_NOT_RETURN_GOODS";
        } else if (null != orderInfo.getIsOpenFormalGift() && "1".equals(orderInfo.getIsOpenFormalGift())) {
            //使用择定式赠品
            template = "PRESENT_FORMAL";
        } else if ("1".equals(orderInfo.getIsAmendUnitPrice()) && Integer.valueOf(0).equals(orderInfo.getIsSpecialGift())) {
            //使用改价申请模板
            template = "PRESENT_UPDATE_PRICE";
        }
        return template;
    }

    /**
     * Repeats the audit-type label rule of getOrderInfoSubmitDTO without the sample-category
     * suffix. The caller supplies priceFlag, and the two copies must change together to keep
     * labels consistent.
     */
    public String getTemplateName(OrderInfo orderInfo, boolean priceFlag) {
        String oachecktype = this.mdmAdapter.selectDictValue(String.valueOf(orderInfo.getOrderType()), "order_info_oa_type");
        if (Integer.valueOf(1).equals(orderInfo.getIsSpecialGift()) && priceFlag) {
            oachecktype = oachecktype + "/" + this.mdmAdapter.selectDictValue("6", "order_info_oa_type");
        } else if (Integer.valueOf(0).equals(orderInfo.getIsSpecialGift()) && priceFlag) {
            oachecktype = this.mdmAdapter.selectDictValue("6", "order_info_oa_type");
        }
        return oachecktype;
    }

    /**
     * Confirms without OA. The order becomes confirmed, ready-to-pay and pay-check ready-to-pay;
     * the OA submit time is cleared and the OA check time is stamped now. Then the payment
     * deadline is set, the pay message is optionally sent, the order is saved, and a finance audit
     * is attempted. A finance failure is caught, logged and recorded in the order log, and the
     * saved confirmation stays.
     */
    public void autoSubmitOrder(OrderInfo orderInfo, OrderOADTO orderOADTO, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, LoginUserInfo userInfo, boolean sendMsg) {
        log.info("确认订单 orderId={}, 进入自动确认", orderInfo.getId());
        orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus());
        orderInfo.setStatus(OrderStatusEnum.READY_TO_PAY.getStatus());
        orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.READY_TO_PAY.getStatus());
        orderInfo.setOaSubmitTime(null);
        orderInfo.setSubmitTime(new Date());
        orderInfo.setSubmitUserName(orderOADTO.getName());
        orderInfo.setConfirmTime(new Date());
        orderInfo.setConfirmUserName(orderOADTO.getName());
        orderInfo.setOaCheckTime(new Date());
        // orderSource is unboxed for ==, so it must be non-null. Source 1 takes its deadline from
        // the configured pay-invalid cutoff; every other source has it computed from the order.
        if (orderInfo.getOrderSource() == 1) {
            orderInfo.setPayValidTime(this.generalBiz.calculateCutOffDate(null, SysConfigEnum.ConfigEnum.BA_ORDER_INFO_PAY_INVALID_TIME.getKey(), true));
        } else {
            orderInfo.setPayValidTime(this.generalBiz.calculatePayValidTime(orderInfo, null, false));
        }
        //发送订单待支付消息
        if (sendMsg) {
            this.generalBiz.sendOrderPayMsg(orderInfo);
        }
        // The snapshot is taken after the confirmed/ready-to-pay fields are set, so it matches
        // what submitAutoProcess stores.
        OcOrderInfoStatus ocOrderInfoStatus = this.generalBiz.handlerOcOrderInfoStatus(orderInfo);
        this.orderInfoService.submitAutoProcess(orderInfo, orderInfoItemsList, orderInfoItemsGiftList, ocOrderInfoStatus);

        //自动提交财审
        List<OrderInfoCapital> capitalList = this.capitalService.queryByOrderId(orderInfo.getId());
        List<OrderInfoPaymentInfo> paymentInfoList = this.paymentInfoService.selectPaymentInfoList(orderInfo.getId());
        // A finance submission happens when capital rows exist, payment rows exist, or the settle
        // type is monthly. The settle type is compared as text and must be non-null.
        if (CollUtil.isNotEmpty(capitalList) || CollUtil.isNotEmpty(paymentInfoList) || StringUtils.equalsIgnoreCase(OrderSettleTypeConstants.MONTHLY.toString(), orderInfo.getSettleType().toString())) {
            List<OrderInfoCapitalDTO> capitalDTOList = new ArrayList<>();
            if (CollUtil.isNotEmpty(capitalList)) {
                // Each capital row contributes only its amount and platform account id to the
                // finance request.
                capitalList.stream().forEach(capital -> {
                    OrderInfoCapitalDTO capitalDTO = new OrderInfoCapitalDTO();
                    capitalDTO.setAmount(capital.getAmount());
                    capitalDTO.setFcPlatformAccountId(capital.getFcPlatformAccountId());
                    capitalDTOList.add(capitalDTO);
                });
            }
            List<OcFrRegisterDTO> registerDTOList = new ArrayList<>();
            if (CollUtil.isNotEmpty(paymentInfoList)) {
                // Each payment row contributes its register id, its pay money as the amount, and
                // its remark.
                paymentInfoList.stream().forEach(payment -> {
                    OcFrRegisterDTO registerDTO = new OcFrRegisterDTO();
                    registerDTO.setFcFrRegisterId(payment.getFcFrRegisterId());
                    registerDTO.setAmount(payment.getPayMoney());
                    registerDTO.setRemark(payment.getRemark());
                    registerDTOList.add(registerDTO);

                });
            }
            SavePaymentInfoDTO savePaymentInfoDTO = new SavePaymentInfoDTO();
            savePaymentInfoDTO.setSettleType(orderInfo.getSettleType());
            savePaymentInfoDTO.setOrderInfoId(orderInfo.getId());
            savePaymentInfoDTO.setReceivableMoney(orderInfo.getReceivableMoney());
            savePaymentInfoDTO.setRegisterDTOList(registerDTOList);
            savePaymentInfoDTO.setCapitalDTOList(capitalDTOList);

            // The log entry is keyed by the order id with bizType "4". Its value is set to a
            // success text, or to a failure text that includes the exception message.
            SaveLogDTO dto = new SaveLogDTO();
            dto.setIdName(String.valueOf(orderInfo.getId()));
            dto.setBizType("4");
            // Any exception is caught, so a finance failure never rolls back the confirmation
            // saved above, and the log entry is saved either way.
            try {
                this.orderInfoPaymentInfoBiz.submitFinanceAudit(savePaymentInfoDTO, userInfo);
                dto.setValue("订单确认-自动提交财审成功");
            } catch (Exception e) {
                if (log.isErrorEnabled()) {
                    log.error("订单确认,自动提交财审失败，原因为：{}", e.getMessage());
                }
                e.printStackTrace();
                dto.setValue("订单确认/自动提交财审失败：" + e.getMessage());
            }
            this.orderLogApi.saveLog(dto);
        }
    }

    /**
     * Builds one sample-support sheet across several orders and fills oaFormJSONObj with
     * presentDetails and tableKeyJson. Header fields come from the first order, so the list must
     * be non-empty. Gift money fields are rewritten in place. Each row carries its order's number,
     * sample category, receiver and last application record. Errors are logged only.
     */
    public void generateExcelFile(List<OrderInfo> orderInfoList, String fileName, String oachecktype, JSONObject oaFormJSONObj, List<OrderInfoItemsGift> giftList) {

        giftList.stream().forEach(orderInfoItemsGift1 -> {
            orderInfoItemsGift1.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsGift1.getPsCounterPrice()));
            orderInfoItemsGift1.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsGift1.getPsSupplyPrice()));
            orderInfoItemsGift1.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsGift1.getTotalMoney()));
            orderInfoItemsGift1.setPsBrandGross(BigDecimalUtils.getValue(orderInfoItemsGift1.getPsBrandGross()));
            orderInfoItemsGift1.setSgCostPrice(BigDecimalUtils.getValue(orderInfoItemsGift1.getSgCostPrice()));
            orderInfoItemsGift1.setUnitPrice(BigDecimalUtils.getValue(orderInfoItemsGift1.getUnitPrice()));
        });

        //生成excel
        Map<String, Object> map = new HashMap<>();
        map.put("cuscustomername", orderInfoList.get(0).getCusCustomerName());
        map.put("cuscustomercode", orderInfoList.get(0).getCusCustomerCode());
        map.put("ordertype", this.mdmAdapter.selectDictValue(String.valueOf(orderInfoList.get(0).getOrderType()), "ordType"));
        map.put("orgsalesmanname", orderInfoList.get(0).getOrgSalesmanName());
        map.put("mdmdeptname", orderInfoList.get(0).getOrgSalesmanDeptName());
        map.put("oachecktype", oachecktype);

        BigDecimal totalGiftMoney = new BigDecimal(0);
        List<Map<String, String>> orderInfoItemGiftListMap = new ArrayList<>();
        List<OrderInfoItemsGiftVO> giftVOList = new ArrayList<>();
        for (OrderInfo orderInfo : orderInfoList) {
            // The address is loaded once per order and must be non-null, since its fields are read
            // for every matching gift.
            OrderInfoAddress address = orderInfoAddressService.selectOrderInfoAddressByOrderId(orderInfo.getId());
            for (OrderInfoItemsGift orderInfoItemsGift : giftList) {

                // Ids are compared as strings, and both must be non-null. This nested scan does
                // orders × gifts comparisons and groups rows by order, in the order list's
                // sequence.
                if (StringUtils.equalsIgnoreCase(orderInfo.getId().toString(), orderInfoItemsGift.getOcOrderInfoId().toString())) {
                    OrderInfoItemsGiftVO giftVO = new OrderInfoItemsGiftVO();
                    BeanUtil.copyProperties(orderInfoItemsGift, giftVO);
                    // The last-application query runs for every matching gift here, with no
                    // order-type check, unlike handlerItemsGiftList.
                    OrderInfo info = orderInfoService.queryLastApplicationRecordOrder(giftVO.getPsSkuCode(), orderInfo.getCusCustomerId());
                    String lastApplicationRecord = "";
                    if (ObjectUtil.isNotNull(info)) {
                        lastApplicationRecord = "申请时间:" + com.valsalin.oc.service.util.DateUtil.dateToDateString(info.getOaSubmitTime(), "yyyy-MM-dd HH:mm:ss") + " 订单号:" + info.getTradeOrderNo() + " 数量：" + info.getGiftSkuCount();
                    }

                    Map<String, String> orderInfoItemMap = new HashMap<>();

                    String mcTypeName = this.mdmAdapter.selectDictValue(String.valueOf(orderInfoItemsGift.getMcType()), "activityType");
                    String psSpuClassifyName = this.mdmAdapter.selectDictValue(String.valueOf(orderInfoItemsGift.getPsSpuClassify()), "newcCassify");
                    String samplecategory = this.mdmAdapter.selectDictValue(String.valueOf(orderInfo.getSampleCategory()), "sampleCategory");
                    String receiveraddress = address.getReceiverProvince() + address.getReceiverCity() + address.getReceiverArea() + address.getReceiverAddress();

                    orderInfoItemMap.put("tradeorderno", orderInfo.getTradeOrderNo());
                    orderInfoItemMap.put("samplecategory", samplecategory);
                    orderInfoItemMap.put("receivername", address.getReceiverName());
                    orderInfoItemMap.put("receiverphone", address.getReceiverTomiPhone());
                    orderInfoItemMap.put("receiveraddress", receiveraddress);

                    orderInfoItemMap.put("mctype", mcTypeName);
                    orderInfoItemMap.put("brandname", orderInfoItemsGift.getPsBrandName());
                    orderInfoItemMap.put("spuname", orderInfoItemsGift.getPsSpuName());
                    orderInfoItemMap.put("spucode", orderInfoItemsGift.getPsSpuCode());
                    orderInfoItemMap.put("skuname", orderInfoItemsGift.getPsSkuName());
                    orderInfoItemMap.put("skucode", orderInfoItemsGift.getPsSkuCode());
                    orderInfoItemMap.put("barcode", orderInfoItemsGift.getPsBarCode());
                    orderInfoItemMap.put("pswmsskuthirdcode", orderInfoItemsGift.getPsWmsSkuThirdCode());
                    orderInfoItemMap.put("countprice", BigDecimalUtils.getValue(orderInfoItemsGift.getPsCounterPrice()).toString());
                    orderInfoItemMap.put("categoryname", psSpuClassifyName);
                    orderInfoItemMap.put("supplyprice", orderInfoItemsGift.getPsSupplyPrice().toString());
                    orderInfoItemMap.put("unitprice", BigDecimalUtils.getValue(orderInfoItemsGift.getUnitPrice()).toString());
                    orderInfoItemMap.put("discountmoney", BigDecimalUtils.getValue(orderInfoItemsGift.getDiscountMoney()).toString());

                    // The total is recomputed as supply × quantity through getValue and added to
                    // totalgiftmoney. Example: 5.00 × 3 adds 15.00.
                    BigDecimal giftMoney = BigDecimalUtil.multiply(orderInfoItemsGift.getPsSupplyPrice(), new BigDecimal(orderInfoItemsGift.getSkuQty()));
                    giftMoney = BigDecimalUtils.getValue(giftMoney);
                    orderInfoItemMap.put("skuqty", orderInfoItemsGift.getSkuQty().toString());
                    orderInfoItemMap.put("totalmoney", giftMoney.toString());

                    orderInfoItemMap.put("lastapplicationrecord", lastApplicationRecord);

                    totalGiftMoney = totalGiftMoney.add(giftMoney);
                    orderInfoItemGiftListMap.add(orderInfoItemMap);

                    giftVO.setMcTypeName(mcTypeName);
                    giftVO.setPsCategoryName(psSpuClassifyName);
                    giftVO.setTotalMoney(giftMoney);
                    giftVO.setTradeOrderNo(orderInfo.getTradeOrderNo());

                    giftVO.setSampleCategory(samplecategory);
                    giftVO.setReceivername(address.getReceiverName());
                    giftVO.setReceiverphone(address.getReceiverTomiPhone());
                    giftVO.setReceiveraddress(receiveraddress);
                    giftVO.setLastApplicationRecord(lastApplicationRecord);
                    giftVOList.add(giftVO);

                }
            }
        }

        map.put("totalgiftmoney", totalGiftMoney.toString());
        map.put("orderinfoitemgiftlist", orderInfoItemGiftListMap);
        try {
            // tableKeyJson maps VO property names to the column captions the OA form shows, so its
            // keys must match the giftVO properties put under presentDetails.
            TableKeyDTO tableKeyDTO = new TableKeyDTO();
            PresentDetailsDTO presentDetailsDTO = PresentDetailsDTO.builder()
                    .tradeOrderNo("订单编号")
                    .sampleCategory("样品分类")
                    .receivername("收货人")
                    .receiverphone("收货人手机")
                    .receiveraddress("收货人地址")
                    .mcTypeName("活动类型")
                    .psBrandName("品牌名称")
                    .psSpuName("商品名称")
                    .psSpuCode("商品编码")
                    .psSkuName("规格名称")
                    .psSkuCode("规格编码")
                    .psBarCode("商品条码")
                    .psWmsSkuThirdCode("第三方编码（WMS）")
                    .psCounterPrice("专柜价格")
                    .psCategoryName("商品类型")
                    .psSupplyPrice("供货价")
                    .unitPrice("订单单价")
                    .discountMoney("优惠金额")
                    .skuQty("赠品数量")
                    .differenceQty("赠品差异数量")
                    .psBrandGross("品牌预算毛利率")
                    .sgCostPrice("成本价")
                    .totalMoney("总价")
                    .lastApplicationRecord("最后一次样品申请记录")
                    .build();
            tableKeyDTO.setPresentDetails(presentDetailsDTO);
            // The JSON keys are set before the template download, so a download or write failure
            // still leaves them on the caller's object.
            oaFormJSONObj.put("presentDetails", giftVOList);
            oaFormJSONObj.put("tableKeyJson", tableKeyDTO);

            //模板文件名称
            String template = oaConfig.getOrderSampleSupportTemplateFile();
            // The template goes to one fixed configured local path that each call overwrites,
            // unlike generateExcel's per-export path.
            fileUploadUtil.downLoadFile(template, oaConfig.getDownOrderTemplate());

            TemplateExportParams params = new TemplateExportParams(oaConfig.getDownOrderTemplate());
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);

            //Write workbook to file
            FileOutputStream fos;
            fos = new FileOutputStream(fileName);
            workbook.write(fos);
            fos.close();
        } catch (Exception e) {
            log.error("OA提交生成订单商品Excel表格出错", e);
        }
    }

    /**
     * Single-order counterpart that produces both a sheet and form JSON. The JSON holds
     * productDetails as raw entities, presentDetails and defaultDetails as VOs, and tableKeyJson.
     * Default gifts are selected as in handlerDefaultGiftList, and last-application records are
     * fetched only for sample support. Only FileNotFoundException and IOException are caught and
     * logged; runtime exceptions propagate.
     */
    public void generateExcelFileNew(Long orderInfoId, String fileName, String oachecktype, JSONObject oaFormJSONObj,
                                     List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> oldOrderInfoItemsGiftList) {
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        oldOrderInfoItemsGiftList.stream().forEach(orderInfoItemsGift1 -> {
            orderInfoItemsGift1.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsGift1.getPsCounterPrice()));
            orderInfoItemsGift1.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsGift1.getPsSupplyPrice()));
            orderInfoItemsGift1.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsGift1.getTotalMoney()));
            orderInfoItemsGift1.setPsBrandGross(BigDecimalUtils.getValue(orderInfoItemsGift1.getPsBrandGross()));
            orderInfoItemsGift1.setSgCostPrice(BigDecimalUtils.getValue(orderInfoItemsGift1.getSgCostPrice()));
            orderInfoItemsGift1.setUnitPrice(BigDecimalUtils.getValue(orderInfoItemsGift1.getUnitPrice()));
        });
        //oldOrderInfoItemsGiftList按照mcType,psSkuCode倒序排列
        List<OrderInfoItemsGift> orderInfoItemsGiftList = oldOrderInfoItemsGiftList.stream().sorted(Comparator.comparing(OrderInfoItemsGift::getMcType, Comparator.reverseOrder())
                .thenComparing(OrderInfoItemsGift::getPsSkuCode, Comparator.reverseOrder())).collect(Collectors.toList());

        List<OrderInfoItemsGift> orderInfoItemsAutoGiftList = new ArrayList<>();

        boolean flag = true;
        // Same default-gift selection as generateExcel and handlerDefaultGiftList; all three must
        // stay in step for the sheet and the form to agree.
        if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.REPLENISHMENT.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
            flag = false;
        }
        if (Integer.valueOf(0).equals(orderInfo.getIsSpecialGift()) && flag) {
            orderInfoItemsAutoGiftList.addAll(orderInfoItemsGiftList);
        } else if (flag) {
            orderInfoItemsAutoGiftList = this.orderInfoItemsGiftBiz.selectOrderInfoItemsAutoGiftByOrderId(orderInfoId);
        }

        orderInfoItemsAutoGiftList = orderInfoItemsAutoGiftList.stream().filter(gift -> Integer.valueOf(1).equals(gift.getMcType())).collect(Collectors.toList());

        //生成excel
        Map<String, Object> map = new HashMap<>();
        map.put("tradeorderno", orderInfo.getTradeOrderNo());
        map.put("cuscustomername", orderInfo.getCusCustomerName());
        map.put("cuscustomercode", orderInfo.getCusCustomerCode());
        // The order type is shown through the ordType dictionary label, as getOrderInfoSubmitDTO
        // does for the form.
        String orderTypeName = this.mdmAdapter.selectDictValue(String.valueOf(orderInfo.getOrderType()), "ordType");
        map.put("ordertype", orderTypeName);
        map.put("orgsalesmanname", orderInfo.getOrgSalesmanName());
        map.put("logisticsmoney", BigDecimalUtils.getValue(orderInfo.getLogisticsMoney()).toString());
        map.put("ordertotalmoney", orderInfo.getOrderTotalMoney());
        map.put("mdmdeptname", orderInfo.getOrgSalesmanDeptName());
        map.put("oachecktype", oachecktype);
        map.put("remark", orderInfo.getRemark());
        //取字典值is_special_gift_reason
        String isSpecialGiftReason = "";
        if (StringUtils.isNotEmpty(orderInfo.getIsSpecialGiftReason())) {
            isSpecialGiftReason = mdmAdapter.selectDictValue(orderInfo.getIsSpecialGiftReason(), "is_special_gift_reason");
        }
        map.put("isspecialgiftreason", isSpecialGiftReason);
        map.put("isspecialgiftreasonexplain", orderInfo.getIsSpecialGiftReasonExplain());

        List<Map<String, String>> orderInfoItemListMap = new ArrayList<>();

        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            for (OrderInfoItems orderInfoItem : orderInfoItemsList) {
                String psSpuClassifyName = this.mdmAdapter.selectDictValue(String.valueOf(orderInfoItem.getPsSpuClassify()), "newcCassify");
                Map<String, String> orderInfoItemMap = new HashMap<>();
                orderInfoItemMap.put("brandname", orderInfoItem.getPsBrandName());
                orderInfoItemMap.put("spuname", orderInfoItem.getPsSpuName());
                orderInfoItemMap.put("spucode", orderInfoItem.getPsSpuCode());
                orderInfoItemMap.put("skuname", orderInfoItem.getPsSkuName());
                orderInfoItemMap.put("skucode", orderInfoItem.getPsSkuCode());
                orderInfoItemMap.put("barcode", orderInfoItem.getPsBarCode());
                orderInfoItemMap.put("pswmsskuthirdcode", orderInfoItem.getPsWmsSkuThirdCode());
                orderInfoItemMap.put("countprice", orderInfoItem.getPsCounterPrice().toString());
                orderInfoItemMap.put("categoryname", psSpuClassifyName);
                orderInfoItemMap.put("supplyprice", orderInfoItem.getPsSupplyPrice().toString());
                orderInfoItemMap.put("unitprice", BigDecimalUtils.getValue(orderInfoItem.getUnitPrice()).toString());
                orderInfoItemMap.put("discountmoney", BigDecimalUtils.getValue(orderInfoItem.getDiscountMoney()).toString());
                orderInfoItemMap.put("skuqty", orderInfoItem.getSkuQty().toString());
                orderInfoItemMap.put("totalmoney", orderInfoItem.getTotalMoney().toString());
                orderInfoItemListMap.add(orderInfoItemMap);
            }
        }

        BigDecimal totalGiftMoney = new BigDecimal(0);
        List<Map<String, String>> orderInfoItemGiftListMap = new ArrayList<>();
        List<OrderInfoItemsGiftVO> giftVOList = new ArrayList<>();
        // Gifts are iterated in the sorted order (mcType descending, then SKU descending), unlike
        // generateExcel, whose gift rows follow presentDetails in input order.
        for (OrderInfoItemsGift orderInfoItemsGift : orderInfoItemsGiftList
        ) {
            OrderInfoItemsGiftVO giftVO = new OrderInfoItemsGiftVO();
            BeanUtil.copyProperties(orderInfoItemsGift, giftVO);

            String lastApplicationRecord = "";
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), orderInfo.getOrderType().toString())) {
                OrderInfo info = orderInfoService.queryLastApplicationRecordOrder(giftVO.getPsSkuCode(), orderInfo.getCusCustomerId());
                if (ObjectUtil.isNotNull(info)) {
                    lastApplicationRecord = "申请时间:" + com.valsalin.oc.service.util.DateUtil.dateToDateString(info.getOaSubmitTime(), "yyyy-MM-dd HH:mm:ss") + " 订单号:" + info.getTradeOrderNo() + " 数量：" + info.getGiftSkuCount();
                }
            }

            Map<String, String> orderInfoItemMap = new HashMap<>();

            String mcTypeName = this.mdmAdapter.selectDictValue(String.valueOf(orderInfoItemsGift.getMcType()), "activityType");
            String psSpuClassifyName = this.mdmAdapter.selectDictValue(String.valueOf(orderInfoItemsGift.getPsSpuClassify()), "newcCassify");

            orderInfoItemMap.put("mctype", mcTypeName);
            orderInfoItemMap.put("brandname", orderInfoItemsGift.getPsBrandName());
            orderInfoItemMap.put("spuname", orderInfoItemsGift.getPsSpuName());
            orderInfoItemMap.put("spucode", orderInfoItemsGift.getPsSpuCode());
            orderInfoItemMap.put("skuname", orderInfoItemsGift.getPsSkuName());
            orderInfoItemMap.put("skucode", orderInfoItemsGift.getPsSkuCode());
            orderInfoItemMap.put("barcode", orderInfoItemsGift.getPsBarCode());
            orderInfoItemMap.put("pswmsskuthirdcode", orderInfoItemsGift.getPsWmsSkuThirdCode());
            orderInfoItemMap.put("countprice", BigDecimalUtils.getValue(orderInfoItemsGift.getPsCounterPrice()).toString());
            orderInfoItemMap.put("categoryname", psSpuClassifyName);
            orderInfoItemMap.put("supplyprice", orderInfoItemsGift.getPsSupplyPrice().toString());
            orderInfoItemMap.put("unitprice", BigDecimalUtils.getValue(orderInfoItemsGift.getUnitPrice()).toString());
            orderInfoItemMap.put("discountmoney", BigDecimalUtils.getValue(orderInfoItemsGift.getDiscountMoney()).toString());
            // A null difference quantity is written as "0" in the sheet, while the VO keeps its
            // copied value.
            int differenceqty = ObjectUtil.isNotNull(orderInfoItemsGift.getDifferenceQty()) ? orderInfoItemsGift.getDifferenceQty() : 0;
            orderInfoItemMap.put("differenceqty", String.valueOf(differenceqty));

            // The row and VO total is supply × quantity through getValue, not the gift's stored
            // totalMoney. Example: 12.50 × 4 gives 50.00.
            BigDecimal giftMoney = BigDecimalUtil.multiply(orderInfoItemsGift.getPsSupplyPrice(), new BigDecimal(orderInfoItemsGift.getSkuQty()));
            giftMoney = BigDecimalUtils.getValue(giftMoney);
            orderInfoItemMap.put("skuqty", orderInfoItemsGift.getSkuQty().toString());
            orderInfoItemMap.put("totalmoney", giftMoney.toString());

            orderInfoItemMap.put("lastapplicationrecord", lastApplicationRecord);

            totalGiftMoney = totalGiftMoney.add(giftMoney);
            orderInfoItemGiftListMap.add(orderInfoItemMap);

            giftVO.setMcTypeName(mcTypeName);
            giftVO.setPsCategoryName(psSpuClassifyName);
            giftVO.setTotalMoney(giftMoney);
            giftVO.setLastApplicationRecord(lastApplicationRecord);
            giftVOList.add(giftVO);

        }

        BigDecimal totalDefaultGiftMoney = new BigDecimal(0);
        List<Map<String, String>> defaultOrderInfoItemGiftListMap = new ArrayList<>();
        List<OrderInfoItemsGiftVO> defaultGiftVOList = new ArrayList<>();
        for (OrderInfoItemsGift defaultOrderInfoItemsGift : orderInfoItemsAutoGiftList) {

            OrderInfoItemsGiftVO giftVO = new OrderInfoItemsGiftVO();
            BeanUtil.copyProperties(defaultOrderInfoItemsGift, giftVO);

            Map<String, String> orderInfoItemMap = new HashMap<>();

            String mcTypeName = this.mdmAdapter.selectDictValue(String.valueOf(defaultOrderInfoItemsGift.getMcType()), "activityType");
            String psSpuClassifyName = this.mdmAdapter.selectDictValue(String.valueOf(defaultOrderInfoItemsGift.getPsSpuClassify()), "newcCassify");


            orderInfoItemMap.put("mctype", mcTypeName);
            orderInfoItemMap.put("brandname", defaultOrderInfoItemsGift.getPsBrandName());
            orderInfoItemMap.put("spuname", defaultOrderInfoItemsGift.getPsSpuName());
            orderInfoItemMap.put("spucode", defaultOrderInfoItemsGift.getPsSpuCode());
            orderInfoItemMap.put("skuname", defaultOrderInfoItemsGift.getPsSkuName());
            orderInfoItemMap.put("skucode", defaultOrderInfoItemsGift.getPsSkuCode());
            orderInfoItemMap.put("barcode", defaultOrderInfoItemsGift.getPsBarCode());
            orderInfoItemMap.put("countprice", BigDecimalUtils.getValue(defaultOrderInfoItemsGift.getPsCounterPrice()).toString());
            orderInfoItemMap.put("categoryname", psSpuClassifyName);
            orderInfoItemMap.put("supplyprice", defaultOrderInfoItemsGift.getPsSupplyPrice().toString());
            orderInfoItemMap.put("unitprice", BigDecimalUtils.getValue(defaultOrderInfoItemsGift.getUnitPrice()).toString());
            orderInfoItemMap.put("discountmoney", BigDecimalUtils.getValue(defaultOrderInfoItemsGift.getDiscountMoney()).toString());
            orderInfoItemMap.put("skuqty", defaultOrderInfoItemsGift.getSkuQty().toString());
            BigDecimal defaultGiftMoney = BigDecimalUtil.multiply(defaultOrderInfoItemsGift.getPsSupplyPrice() , new BigDecimal(defaultOrderInfoItemsGift.getSkuQty()));
            defaultGiftMoney = BigDecimalUtils.getValue(defaultGiftMoney);
            orderInfoItemMap.put("totalmoney", defaultGiftMoney.toString());
            //拼接总赠品金额
            totalDefaultGiftMoney = totalDefaultGiftMoney.add(defaultGiftMoney);
            defaultOrderInfoItemGiftListMap.add(orderInfoItemMap);

            // The VO gets the same labels and recomputed total as the sheet row, so the form's
            // defaultDetails and the sheet's default section match.
            giftVO.setMcTypeName(mcTypeName);
            giftVO.setPsCategoryName(psSpuClassifyName);
            giftVO.setTotalMoney(defaultGiftMoney);
            defaultGiftVOList.add(giftVO);
        }

        map.put("orderinfoitemlist", orderInfoItemListMap);
        map.put("orderinfoitemgiftlist", orderInfoItemGiftListMap);
        map.put("orderinfoitemdefaultgiftlist", defaultOrderInfoItemGiftListMap);
        map.put("totalgiftmoney", totalGiftMoney.toString());
        map.put("totaldefaultgiftmoney", totalDefaultGiftMoney.toString());
        if (log.isDebugEnabled()) {
            log.debug("excel file content:{}", JSON.toJSONString(map));
        }

        try {
            TableKeyDTO tableKeyDTO = new TableKeyDTO();

            ProductDetailsDTO productDetails = ProductDetailsDTO.builder()
                    .psBrandName("品牌名称")
                    .psSpuName("商品名称")
                    .psSpuCode("商品编码")
                    .psSkuName("规格名称")
                    .psSkuCode("规格编码")
                    .psBarCode("商品条码")
                    .psWmsSkuThirdCode("第三方编码（WMS）")
                    .psCounterPrice("专柜价格")
                    .psCategoryName("商品类型")
                    .psSupplyPrice("供货价")
                    .unitPrice("订单单价")
                    .discountMoney("优惠金额")
                    .skuQty("商品数量")
                    .psBrandGross("品牌预算毛利率")
                    .sgCostPrice("成本价")
                    .totalMoney("总价")
                    .build();

            DefaultPresentDetailsDTO defaultPresentDetailsDTO = DefaultPresentDetailsDTO.builder()
                    .mcTypeName("活动类型")
                    .psBrandName("品牌名称")
                    .psSpuName("商品名称")
                    .psSpuCode("商品编码")
                    .psSkuName("规格名称")
                    .psSkuCode("规格编码")
                    .psBarCode("商品条码")
                    .psWmsSkuThirdCode("第三方编码（WMS）")
                    .psCounterPrice("专柜价格")
                    .psCategoryName("商品类型")
                    .psSupplyPrice("供货价")
                    .unitPrice("订单单价")
                    .discountMoney("优惠金额")
                    .skuQty("赠品数量")
                    .totalMoney("总价")
                    .build();
            // The two PresentDetailsDTO builds differ only in the lastApplicationRecord caption,
            // which is present for sample-support orders.
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), orderInfo.getOrderType().toString())) {
                PresentDetailsDTO presentDetailsDTO = PresentDetailsDTO.builder()
                        .mcTypeName("活动类型")
                        .psBrandName("品牌名称")
                        .psSpuName("商品名称")
                        .psSpuCode("商品编码")
                        .psSkuName("规格名称")
                        .psSkuCode("规格编码")
                        .psBarCode("商品条码")
                        .psWmsSkuThirdCode("第三方编码（WMS）")
                        .psCounterPrice("专柜价格")
                        .psCategoryName("商品类型")
                        .psSupplyPrice("供货价")
                        .unitPrice("订单单价")
                        .discountMoney("优惠金额")
                        .skuQty("赠品数量")
                        .differenceQty("赠品差异数量")
                        .psBrandGross("品牌预算毛利率")
                        .sgCostPrice("成本价")
                        .totalMoney("总价")
                        .lastApplicationRecord("最后一次样品申请记录")
                        .build();
                tableKeyDTO.setPresentDetails(presentDetailsDTO);
            } else {
                PresentDetailsDTO presentDetailsDTO = PresentDetailsDTO.builder()
                        .mcTypeName("活动类型")
                        .psBrandName("品牌名称")
                        .psSpuName("商品名称")
                        .psSpuCode("商品编码")
                        .psSkuName("规格名称")
                        .psSkuCode("规格编码")
                        .psBarCode("商品条码")
                        .psWmsSkuThirdCode("第三方编码（WMS）")
                        .psCounterPrice("专柜价格")
                        .psCategoryName("商品类型")
                        .psSupplyPrice("供货价")
                        .unitPrice("订单单价")
                        .discountMoney("优惠金额")
                        .skuQty("赠品数量")
                        .differenceQty("赠品差异数量")
                        .psBrandGross("品牌预算毛利率")
                        .sgCostPrice("成本价")
                        .totalMoney("总价")
                        .build();
                tableKeyDTO.setPresentDetails(presentDetailsDTO);
            }

            tableKeyDTO.setProductDetails(productDetails);
            tableKeyDTO.setDefaultDetails(defaultPresentDetailsDTO);
            // productDetails receives the OrderInfoItems entities themselves, not string-formatted
            // rows like those built in handlerItemsList.
            oaFormJSONObj.put("productDetails", orderInfoItemsList);
            oaFormJSONObj.put("presentDetails", giftVOList);
            oaFormJSONObj.put("defaultDetails", defaultGiftVOList);
            oaFormJSONObj.put("tableKeyJson", tableKeyDTO);

            // Sample support uses the single sample template and every other type the general one.
            // Both are downloaded to the same fixed local path.
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), orderInfo.getOrderType().toString())) {
                fileUploadUtil.downLoadFile(oaConfig.getOrderSampleSupportSingleTemplate(), oaConfig.getDownOrderTemplate());
                TemplateExportParams params = new TemplateExportParams(oaConfig.getDownOrderTemplate());
                Workbook workbook = ExcelExportUtil.exportExcel(params, map);
                //Write workbook to file
                FileOutputStream fos;
                fos = new FileOutputStream(fileName);
                workbook.write(fos);
                fos.close();
            } else {
                //模板文件名称
                String template = oaConfig.getOrderTemplateFile();
                fileUploadUtil.downLoadFile(template, oaConfig.getDownOrderTemplate());

                TemplateExportParams params = new TemplateExportParams(oaConfig.getDownOrderTemplate());
                Workbook workbook = ExcelExportUtil.exportExcel(params, map);

                //Write workbook to file
                FileOutputStream fos;
                fos = new FileOutputStream(fileName);
                workbook.write(fos);
                fos.close();
            }
        } catch (FileNotFoundException e) {
            log.error("OA提交生成订单商品Excel表格出错", e);
        } catch (IOException e) {
            log.error("OA提交生成订单商品Excel表格出错", e);
        }
    }

}
