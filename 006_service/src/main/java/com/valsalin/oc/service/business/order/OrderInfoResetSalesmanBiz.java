/*
 * Re-assigns the salesman (and optionally the department) on every order matched by a list query,
 * and returns a human-readable summary string instead of throwing. batchResetOrderInfoSalesman
 * checks the input and login user, then turns item, gift, payment, logistics and address filters
 * into order-id restrictions stored on the DTO. It loads the matching orders and runs each one
 * through resetOrderInfoSalesman, which picks the customer's salesman by product brand, and then
 * handlerOrderInfoSalesman, which compares that salesman's master data with the order and writes a
 * partial update. Per-order outcomes are counted and collected as result rows, and these are
 * usually handed to the upload biz, whose returned string becomes the reply. When the DTO has a
 * task id, the task total and one detail per order are recorded.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Sets;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.ResetSalesmanResultDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.BatchErrorMsgBiz;
import com.valsalin.oc.service.business.OrderInfoAddressBiz;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.OrderInfoLogisticsBiz;
import com.valsalin.oc.service.business.OrderInfoTransactionBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.oms.oc.model.dto.order.OrderOrgSalesmanDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 重置业务员
 */
@Service
@RequiredArgsConstructor
public class OrderInfoResetSalesmanBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoResetSalesmanBiz.class);

    private final OrderInfoServiceImpl orderInfoService;
    private final OrderInfoGeneralBiz generalBiz;
    private final BatchErrorMsgBiz errorMsgBiz;
    private final CusAdapter cusAdapter;
    private final OrderInfoItemsServiceImpl orderInfoItemsService;
    private final OrgAdapter orgAdapter;
    private final GateWayWebAuthService gateWayWebAuthService;
    private final OrderInfoTransactionBiz orderInfoTransactionBiz;
    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    private final OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;
    private final OrderInfoLogisticsBiz orderInfoLogisticsBiz;
    private final OrderInfoAddressBiz orderInfoAddressBiz;
    private final ResetSalesManUploadFileBiz uploadFileBiz;
    private final ScAdapter scAdapter;

    /**
     * Every early exit returns a message with zero counts, and no exception from the per-order
     * work leaves this method. The returned string is either an inline summary or whatever the
     * upload biz returns.
     */
    public String batchResetOrderInfoSalesman(QueryOrderInfoDTO dto) {

        if (log.isDebugEnabled()) {
            log.debug("订单列表重置业务员入参:{}", JSON.toJSONString(dto));
        }

        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();

        // The user is needed later for the update's operator and for the uploaded result, so the
        // method stops before any query is run.
        if (null == userInfo) {
            return "当前登陆人获取失败";
        }


        String res = checkDTO(dto);
        if (StringUtils.isNotEmpty(res)) {
            return "成功修改0条，异常信息0条，未发生变化0条!" + res;
        }

        // Converts the query DTO in place, and the filter steps below read it afterwards, so this
        // call must stay before them.
        generalBiz.covertQueryDTO(dto);

        // Product filters are applied by taking the union of order ids from regular items and from
        // gift items. For example, goods ids {1,2} and gift ids {2,3} give {1,2,3}. If neither
        // query returns any id, processing stops with the zero-count message.
        if (StringUtils.isNotEmpty(dto.getPsSpuName()) || StringUtils.isNotEmpty(dto.getPsSpuCode()) || StringUtils.isNotEmpty(dto.getPsSkuName()) || StringUtils.isNotEmpty(dto.getPsSkuCode()) || StringUtils.isNotEmpty(dto.getPsBarCode())) {
            Set<Long> orderInfoIdList = new HashSet<>();
            List<Long> goodsOrderInfoIds = orderInfoItemsService.selectOrderIdListByQueryOrderInfoDTO(dto);
            List<Long> giftsOrderInfoIds = orderInfoItemsGiftService.selectOrderIdListByQueryOrderInfoDTO(dto);

            if (CollUtil.isNotEmpty(goodsOrderInfoIds)) {
                orderInfoIdList.addAll(goodsOrderInfoIds);
            }
            if (CollUtil.isNotEmpty(giftsOrderInfoIds)) {
                orderInfoIdList.addAll(giftsOrderInfoIds);
            }
            if (!CollUtil.isNotEmpty(orderInfoIdList)) {
                return "成功修改0条，异常信息0条，未发生变化0条!";
            }
            dto.setGoodsOrderInfoIdList(orderInfoIdList);
        }

        // An offline-payment-type filter keeps only orders that have a payment record of one of
        // those types. An empty result ends processing early.
        if (CollUtil.isNotEmpty(dto.getOfflineTypeList())) {
            List<OrderInfoPaymentInfo> list = orderInfoPaymentInfoService.queryByOfflineTypeList(dto.getOfflineTypeList());
            if (!CollUtil.isNotEmpty(list)) {
                return "成功修改0条，异常信息0条，未发生变化0条!";
            }
            List<Long> orderInfoIdList = list.stream().map(OrderInfoPaymentInfo::getOcOrderInfoId).collect(Collectors.toList());
            // Ids from the payment filter are narrowed to the DTO's own ids when it has any, and
            // the result is stored on the DTO.
            if (CollUtil.isNotEmpty(dto.getOrderInfoIds())) {
                orderInfoIdList.retainAll(dto.getOrderInfoIds());
                if (orderInfoIdList.isEmpty()) {
                    return "成功修改0条，异常信息0条，未发生变化0条!";
                }
            }
            dto.setOrderInfoIds(orderInfoIdList);

        }

        // An express-number filter stores its ids in a separate logistics id list, not in
        // orderInfoIds, so it is not intersected here. How it combines with the other lists
        // depends on selectAllOrderInfoList.
        if (StringUtils.isNotEmpty(dto.getExpressNo())) {
            List<OrderInfoLogistics> logisticsList = orderInfoLogisticsBiz.selectLogisticsByQueryOrderInfoDTO(dto);
            if (!CollUtil.isNotEmpty(logisticsList)) {
                return "成功修改0条，异常信息0条，未发生变化0条!";
            }
            List<Long> ids = logisticsList.stream().map(OrderInfoLogistics::getOcOrderInfoId).collect(Collectors.toList());
            dto.setLogisticOrderInfoIdList(ids);
        }

        if (StringUtils.isNotEmpty(dto.getReceiverAddress()) || StringUtils.isNotEmpty(dto.getReceiverName()) || StringUtils.isNotEmpty(dto.getReceiverPhone())) {
            if (StringUtils.isNotEmpty(dto.getReceiverAddress())) {
                // The receiver address is matched through the hex form of its bytes, using the
                // platform default charset, which is written into the hash field the address query
                // reads.
                dto.setHashReceiverAddress(StringUtil.bytesToHexString(dto.getReceiverAddress().getBytes()));
            }
            List<OrderInfoAddress> addressList = orderInfoAddressBiz.selectByQueryOrderInfoDTO(dto);
            if (!CollUtil.isNotEmpty(addressList)) {
                return "成功修改0条，异常信息0条，未发生变化0条!";
            }
            List<Long> orderInfoIds = addressList.stream().map(OrderInfoAddress::getOcOrderInfoId).collect(Collectors.toList());
            // The address ids are intersected with ids that are already on the DTO, including ids
            // set by the payment filter above, so both filters apply together. For example,
            // payment ids [5,6,7] and address ids [6,8] leave [6], and an empty intersection
            // returns early.
            if (CollUtil.isNotEmpty(dto.getOrderInfoIds())) {
                orderInfoIds.retainAll(dto.getOrderInfoIds());
                if (orderInfoIds.isEmpty()) {
                    return "成功修改0条，异常信息0条，未发生变化0条!";
                }
            }
            dto.setOrderInfoIds(orderInfoIds);
        }

        List<OrderInfo> orderInfoList = orderInfoService.selectAllOrderInfoList(dto);

        List<ResetSalesmanResultDTO> resultDetailsList = new ArrayList<>();

        int errorIds = 0;
        int successIds = 0;
        int noUpdateIds = 0;

        // The task id is optional. Without it, no task total or task detail is written.
        final Long taskId = dto.getTaskId();

        // 更新任务的总条数
        if (taskId != null) {
            // The task total is recorded before any order is processed, and it is 0 when no order
            // matched.
            scAdapter.updateTask(taskId, CollUtil.isNotEmpty(orderInfoList) ? orderInfoList.size() : 0L);
        }

        if (CollUtil.isNotEmpty(orderInfoList)) {
            int total = orderInfoList.size();
            // Each order normally adds to one counter: error (confirming status, no regular items,
            // or an exception), success (an update was written), or unchanged (the helper returned
            // null). Error and success rows go into resultDetailsList, but unchanged orders add no
            // row.
            for (OrderInfo orderInfo : orderInfoList) {
                try {
                    // 审批中状态订单 不允许设置
                    if (OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus().equals(orderInfo.getCheckStatus())) {
                        errorIds++;
                        errorMsgBiz.resetOrderInfoSalesmanMsg(resultDetailsList, null, orderInfo, "审批中状态不允许重置业务员");
                        continue;
                    }

                    // Only regular items drive the salesman lookup, so an order that holds only
                    // gifts is reported as an error and skipped.
                    List<OrderInfoItems> orderInfoItemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());

                    if (CollUtil.isEmpty(orderInfoItemsList)) {
                        errorIds++;
                        errorMsgBiz.resetOrderInfoSalesmanMsg(resultDetailsList, null, orderInfo, "订单内只有赠品明细，没有对应商品信息，无法重新获取业务员，请使用【修改业务员】进行修改");
                        continue;
                    }

                    // A null result means the order's department, salesman and salesman department
                    // already match, so nothing was written.
                    OrderInfo update = resetOrderInfoSalesman(orderInfo, dto, userInfo, orderInfoItemsList);

                    if (null == update) {
                        noUpdateIds++;
                        continue;
                    }

                    successIds++;
                    errorMsgBiz.resetOrderInfoSalesmanMsg(resultDetailsList, update, orderInfo, "");

                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("重置业务员失败{}", e.getMessage());
                    }
                    errorIds++;
                    errorMsgBiz.resetOrderInfoSalesmanMsg(resultDetailsList, null, orderInfo, e.getMessage());
                } finally {
                    // The finally block records a task detail for every processed order, whatever
                    // its outcome, always with status 1 and an empty message.
                    if (taskId != null) {
                        generalBiz.saveTaskDetail(taskId, 1, orderInfo.getId(), orderInfo.getTradeOrderNo(), "");
                    }
                }
            }

            try {
                // When every order was unchanged, no file is produced. For example, with total 3
                // and noUpdateIds 3, the reply reports 3 unchanged records.
                if (total == noUpdateIds) {
                    res = "共获取订单记录" + total + "条，成功修改0条，异常信息0条，未发生变化" + noUpdateIds + "条!";
                } else {
                    res = uploadFileBiz.uploadFile("1", total, errorIds, successIds, noUpdateIds, resultDetailsList, userInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (log.isErrorEnabled()) {
                    log.error("生成文件失败{}", e.getMessage());
                }
                // A failure while producing the file only replaces the reply text. Order updates
                // that were already written stay in place.
                res = "生成文件失败:" + e.getMessage();
            }

        } else {
            res = "共获取订单记录0条，成功修改0条，异常信息0条，未发生变化0条!";
        }

        return res;
    }

    /**
     * 重置业务员
     */
    private OrderInfo resetOrderInfoSalesman(OrderInfo orderInfo, QueryOrderInfoDTO dto, LoginUserInfo userInfo,
                                             List<OrderInfoItems> orderInfoItemsList) {

        // Loads the customer's brand-to-salesman list and, for each regular item, picks an entry
        // whose brand id equals the item's brand id. Brands with no entry are gathered and
        // reported together in one exception. If the matched entries point to more than one
        // distinct salesman id, the order is rejected. For example, brands A→7 and B→7 pass, but
        // A→7 and B→9 throw.
        CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
        customerQueryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());

        List<CustomerSalesmanVO> customerSalesmanVOList = cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);

        CustomerVO customerInfo = null;
        List<CustomerSalesmanVO> salesmanVOList = new ArrayList<>();
        Set<Long> salesmanId = new HashSet<>();

        // 按订单商品品牌匹配客户的负责业务员，要求每个品牌都能匹配且只对应一个业务员
        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            Set<String> brandErr = Sets.newHashSet();
            for (OrderInfoItems items : orderInfoItemsList) {
                // findAny returns one matching entry. If the customer lists a brand more than
                // once, which entry is used is not fixed.
                CustomerSalesmanVO customerSalesmanVO = customerSalesmanVOList.stream().filter(salesmanVO1 -> salesmanVO1.getPsBrandId().equals(items.getPsBrandId())).findAny().orElse(null);

                if (null == customerSalesmanVO) {
                    brandErr.add(items.getPsBrandName());
                    continue;
                }

                salesmanVOList.add(customerSalesmanVO);
                salesmanId.add(customerSalesmanVO.getMdmSalesmanId());
            }

            if (CollUtil.isNotEmpty(brandErr)) {
                throw new IllegalArgumentException("根据订单商品品牌【" + String.join(",", brandErr) + "】，未找到客户关联品牌的业务员，请到【客户中心-负责业务员】中维护好对应品牌的负责业务员");
            }

            if (CollUtil.isNotEmpty(salesmanId) && salesmanId.size() > 1) {
                throw new IllegalArgumentException("根据订单商品品牌，获取到多个业务员，无法重新获取业务员，请到【客户中心-负责业务员】中维护好对应品牌的负责业务员");
            }
        }

        // Once the checks above pass, every item has matched an entry, and the caller has already
        // ruled out an empty item list. So this list is not empty, and all its entries share one
        // salesman id.
        CustomerSalesmanVO salesmanVO = salesmanVOList.get(0);
        // Rule type "1", compared case-insensitively, also resets the department from the customer
        // record. For any other type, customerInfo stays null, which downstream means the order's
        // department is kept.
        if (StringUtils.equalsIgnoreCase("1", dto.getEditSalesmanType())) {
            // 规则类型为1时，需同时按客户信息重置事业部
            customerInfo = cusAdapter.selectCustomerInfo(orderInfo.getCusCustomerId());
            Assert.isTrue(null != customerInfo, "客户不存在");
        }

        return handlerOrderInfoSalesman(orderInfo, salesmanVO, customerInfo, userInfo);
    }

    private OrderInfo handlerOrderInfoSalesman(OrderInfo orderInfo, CustomerSalesmanVO salesmanVO, CustomerVO customerInfo, LoginUserInfo userInfo) {
        // Loads the salesman's master data by the chosen salesman id. An Assert failure throws
        // IllegalArgumentException, which the batch loop records as an error row.
        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(salesmanVO.getMdmSalesmanId());
        // 查询营销对应的业务员主数据的信息
        SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
        Assert.isTrue(null != orgUser, "查询基础服务业务员不存在！");

        // 不重置事业部时，订单事业部与业务员事业部不一致则不允许修改当前业务员
        if (null == customerInfo && !orderInfo.getMdmDeptId().equals(orgUser.getCauseDeptId())) {
            throw new IllegalArgumentException("当前订单事业部与重新获取业务员事业部不一致，无法更新业务员；请使用【获取规则 = 事业部+业务员】的规则，重新获取业务员！");
        }

        // Because && binds tighter than ||, this condition reads as (department reset and
        // department differs) OR salesman id differs OR salesman department differs. When none of
        // these holds, the method returns null.
        if (null != customerInfo && !orderInfo.getMdmDeptId().equals(customerInfo.getMdmDepartmentId())
                || !orderInfo.getOrgSalesmanId().equals(salesmanVO.getMdmSalesmanId())
                || !orderInfo.getOrgSalesmanDeptId().equals(orgUser.getDeptId())) {
            // The update object carries only the id, the trade order number and the fields that
            // changed, so it acts as a partial update.
            OrderInfo update = new OrderInfo();
            update.setId(orderInfo.getId());
            update.setTradeOrderNo(orderInfo.getTradeOrderNo());
            if (null != customerInfo && !orderInfo.getMdmDeptId().equals(customerInfo.getMdmDepartmentId())) {
                update.setMdmDeptId(customerInfo.getMdmDepartmentId());
                update.setMdmDeptName(customerInfo.getMdmDepartmentName());
            }
            // 更新订单
            OrderOrgSalesmanDTO orderOrgSalesmanDTO = null;
            // Salesman fields are filled only when the salesman or the salesman's department
            // changed. In a department-only change, orderOrgSalesmanDTO stays null.
            if (!orderInfo.getOrgSalesmanId().equals(salesmanVO.getMdmSalesmanId())
                    || !orderInfo.getOrgSalesmanDeptId().equals(orgUser.getDeptId())) {
                update.setOrgSalesmanId(orgUser.getId());
                update.setOrgSalesmanCode(orgUser.getCode());
                update.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
                update.setOrgSalesmanName(orgUser.getName());
                update.setOrgSalesmanDeptId(orgUser.getDeptId());
                update.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
                update.setOrgSalesmanDeptName(orgUser.getDeptName());
                update.setOrgSalesmanCauseDeptId(orgUser.getCauseDeptId());
                update.setOrgSalesmanCauseDeptName(orgUser.getCauseDeptName());
                update.setOrgSalesmanCauseDeptThirdCode(orgUser.getThirdCauseDeptCode());
                // The order's current out-store notice status is copied onto the update unchanged.
                update.setOutStoreNoticeStatus(orderInfo.getOutStoreNoticeStatus());
                // The DTO mirrors the new salesman and cause-department values, with ids turned
                // into strings, and adds the operating user.
                orderOrgSalesmanDTO = new OrderOrgSalesmanDTO();
                orderOrgSalesmanDTO.setTid(update.getTradeOrderNo());
                orderOrgSalesmanDTO.setOrgSalesmanId(String.valueOf(update.getOrgSalesmanId()));
                orderOrgSalesmanDTO.setOrgSalesmanCode(update.getOrgSalesmanCode());
                orderOrgSalesmanDTO.setOrgSalesmanName(update.getOrgSalesmanName());
                orderOrgSalesmanDTO.setOperateUser(userInfo);
                orderOrgSalesmanDTO.setMdmCauseDeptId(String.valueOf(update.getOrgSalesmanCauseDeptId()));
                orderOrgSalesmanDTO.setMdmCauseDeptCode(update.getOrgSalesmanCauseDeptThirdCode());
                orderOrgSalesmanDTO.setMdmCauseDeptName(update.getOrgSalesmanCauseDeptName());
            }
            // Both the order update and the optional salesman DTO are passed in one call, with the
            // operation label for reset.
            orderInfoTransactionBiz.updateOrderInfoSalesman(update, orderOrgSalesmanDTO, "重置业务员");
            return update;
        }

        return null;
    }

    /**
     * Returns an empty string when the input is valid. Otherwise the message returned here is
     * appended by the caller to a zero-count summary.
     */
    private String checkDTO(QueryOrderInfoDTO dto) {
        if (null == dto) {
            return "入参不能为空！";
        }

        if (StringUtils.isEmpty(dto.getEditSalesmanType())) {
            return "请选择重置业务员规则类型！";
        }

        return "";
    }
}
