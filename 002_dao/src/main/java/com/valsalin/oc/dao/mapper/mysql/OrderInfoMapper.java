/*
 * Mapper for the main OrderInfo table with four kinds of statement. Most are list, page, count and
 * export queries driven by a shared QueryOrderInfoDTO; others are per-order reads and one update
 * keyed by orderInfoId, or selections that take only Integer time values or nothing. Paged queries
 * pass a MyBatis-Plus Page first and get an IPage back, and four queries carry the same
 * @DataPermissionAnon settings. Statements bind through their @Param names, not the Java parameter
 * names, so changing an @Param value means changing the SQL too.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.datapermission.annotation.DataPermissionAnon;
import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.model.dto.order.OrderInfoExportDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoForAppDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoStatusCountDTO;
import com.valsalin.oc.model.dto.order.info.PushOrderDTO;
import com.valsalin.oc.model.dto.order.invoice.QueryInvoiceDTO;
import com.valsalin.oc.model.dto.order.invoice.YesInvoiceDTO;
import com.valsalin.oc.model.entity.OrderInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 订单主表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoMapper extends ExtensionMapper<OrderInfo> {
    /**
     * Under MyBatis-Plus paging, the Page argument supplies the page number and size, and the
     * returned IPage holds that page's rows.
     */
    IPage<OrderInfoForAppDTO> getOrderInfoListForLiteApp(Page<OrderInfoForAppDTO> objectPage, @Param("dto") QueryOrderInfoDTO dto);


    /**
     * Same signature as getOrderInfoListForLiteApp; the two differ only in the SQL statement each
     * maps to.
     */
    IPage<OrderInfoForAppDTO> getOrderInfoLiteAppList(Page<OrderInfoForAppDTO> objectPage, @Param("dto")QueryOrderInfoDTO dto);

    IPage<OrderInfoForAppDTO> selectInternalStaffOrder(Page<OrderInfoForAppDTO> objectPage, @Param("dto")QueryOrderInfoDTO dto);

    /**
     * Unpaged, so every row the SQL yields comes back in one list.
     */
    List<OrderInfoForAppDTO> getOrderStatusQtyForLiteApp(@Param("dto")QueryOrderInfoDTO dto);

    /**
     * The alias pair oc_order_info=o matches the o. prefix on customerColumn, so the SQL must keep
     * alias o on that table.
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"},isCustomerPermission = true,
            customerColumn = "o.cus_customer_id",tableAliasName = "oc_order_info=o",isUnionCustomerPermission = true,unionPermissionCodes = "mdm_cause_dept_child")
    IPage<OrderInfo> selectOrderInfoPageList(Page<OrderInfo> objectPage, @Param("dto")QueryOrderInfoDTO dto);

    /**
     * Unlike the paged query, no table alias is declared and the customer column is named bare, so
     * its SQL uses cus_customer_id unprefixed.
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"},isCustomerPermission = true,
            customerColumn = "cus_customer_id",isUnionCustomerPermission = true,unionPermissionCodes = "mdm_cause_dept_child")
    List<OrderInfo> selectAllOrderInfoList(@Param("dto") QueryOrderInfoDTO dto);

    /**
     * A single Long result: the SQL may yield at most one row, and a NULL value comes back as
     * null.
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"},isCustomerPermission = true,
            customerColumn = "o.cus_customer_id",tableAliasName = "oc_order_info=o",isUnionCustomerPermission = true,unionPermissionCodes = "mdm_cause_dept_child")
    Long queryAllOrderInfo(@Param("dto") QueryOrderInfoDTO dto);

    /**
     * At most one row may match the order id; none gives null.
     */
    PushOrderDTO getOrderInfoPushDTO(@Param("orderInfoId") Long orderInfoId);

    /**
     * The void return discards the affected-row count.
     */
    void updateStatusByOrderInfo(@Param("orderInfoId") Long orderInfoId);

    List<OrderInfo> selectOrderInfoPayInvalid(@Param("time") Integer time);

    /**
     * Same permission codes and alias as selectOrderInfoPageList, returning one row of counts.
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"},isCustomerPermission = true,
            customerColumn = "o.cus_customer_id",tableAliasName = "oc_order_info=o",isUnionCustomerPermission = true,unionPermissionCodes = "mdm_cause_dept_child")
    OrderInfoStatusCountDTO queryOrderInfoStatusCount(@Param("dto") QueryOrderInfoDTO dto);

    List<OrderInfo> selectOrderPayCheckRefuseInvalid(@Param("time") Integer time);

    List<OrderInfo> selectExpireOrder(@Param("time") Integer time);

    List<OrderInfoVO> selectNoLogisticsTrackOrder(@Param("time") Integer time);

    List<OrderInfoVO> selectLogisticsTrackOrder();

    List<OrderInfo> selectOrderInfoLogisticsMoneyToGenerateArExpense();

    List<OrderInfo> selectOrderInfoCapitalToGenerateArExpense();


    List<OrderInfo> selectImportData(@Param("dto") QueryOrderInfoDTO dto);

    List<OrderInfo> selectInvoiceOrderList(@Param("param") QueryInvoiceDTO param);

    /**
     * Single-object return, so more than one matching row throws TooManyResultsException.
     */
    OrderInfo queryLastApplicationRecordOrder(@Param("psSkuCode") String psSkuCode,@Param("cusCustomerId") Long cusCustomerId);

    IPage<OrderInfo> selectOrderInfoPageListForPc(Page<OrderInfo> objectPage, @Param("dto") QueryOrderInfoDTO dto);

    OrderInfoStatusCountDTO selectOrderInfoForPcCount( @Param("dto") QueryOrderInfoDTO dto);

    List<OrderInfoExportDTO> selectExportOrderInfoList(@Param("dto") QueryOrderInfoDTO dto);

    List<OrderInfo> selectOrderInfoList(@Param("dto") QueryOrderInfoDTO dto);

    /**
     * The SQL sees the id list as orderInfoPaymentInfoIds.
     */
    List<OrderInfo> selectByPaymentInfoIds(@Param("orderInfoPaymentInfoIds") List<Long> orderInfoPaymentInfoIds);

    List<OrderInfo> selectNoOaIdOrderList();

    List<OrderInfo> selectNoOaIdCancelApproveOrderList();

    /**
     * customerId is a primitive long, so passing a null Long at the call site throws
     * NullPointerException on unboxing; the other arguments are objects and may be null.
     */
    List<OrderInfo> getOrderList(@Param("customerId") long customerId, @Param("batchNo") String batchNo, @Param("orderTypeList") List<Integer> orderTypeList, @Param("psStoreId") Long psStoreId, @Param("isInternalStaff") String isInternalStaff, @Param("createUserId") Long createUserId, @Param("noIap") String noIap);

    /**
     * Three separate Integer thresholds bind as personalTime, companyTime and refuseTime.
     */
    List<OrderInfo> actualSingleInvalidList(@Param("personalTime") Integer personalTime, @Param("companyTime") Integer companyTime,@Param("refuseTime") Integer refuseTime);

    /**
     * The filter is read as dto here, whereas selectInvoiceOrderList reads the same
     * QueryInvoiceDTO type as param.
     */
    List<YesInvoiceDTO> selectByYesInvoice(@Param("dto") QueryInvoiceDTO dto);
}
