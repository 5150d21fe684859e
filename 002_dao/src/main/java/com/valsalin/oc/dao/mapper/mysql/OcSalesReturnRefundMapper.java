/*
 * Declares the queries for return refunds: payment and return-payment pairs by order or refund,
 * single refund details, paged lists, totals and dashboard counts. queryPage, queryAllRefund,
 * queryTotalCount and queryConfigTotalCount carry the same DataPermissionAnon. It applies company
 * and department codes and filters by salesman on both ooi.org_salesman_id and sr.org_salesman_id,
 * with oc_order_info aliased as ooi and oc_sales_return as sr. This keeps a page, its total and
 * its counts consistent for one user. selectRefundBillFromPc has no permission annotation and no
 * filter argument.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.datapermission.annotation.DataPermissionAnon;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.refund.OcRefundPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundQueryDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.QueryCheckReturnRefundDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 退单退款关联表 Mapper 接口
 * </p>
 *
 */
public interface OcSalesReturnRefundMapper extends BaseMapper<OcSalesReturnRefund> {

    /**
     * Both ids are bound by name, so the statement refers to them as ocOrderInfoId and
     * returnRefundId.
     */
    List<PaymentAndReturnPaymentDTO> queryPaymentAndReturnPaymentList(@Param("ocOrderInfoId") Long ocOrderInfoId, @Param("returnRefundId") Long returnRefundId);

    /**
     * The payment type is passed with the id, so the same refund payment id can be matched under
     * different types.
     */
    List<OcRefundPaymentDTO> queryPaymentAndReturnPayment(@Param("refundPaymentId") Long refundPaymentId, @Param("refundPaymentType") Integer refundPaymentType);

    /**
     * This and queryReturnRefund return a single DTO, so their statements must match at most one
     * row.
     */
    PaymentAndReturnPaymentDTO queryRefundDetail(@Param("refundId") Long refundId, @Param("paymentId") Long paymentId);

    QueryCheckReturnRefundDTO queryReturnRefund(@Param("refundId") Long refundId);

    /*分页查询退单退款*/
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, salesManColumn = {"ooi.org_salesman_id", "sr.org_salesman_id"}, tableAliasName = {"oc_order_info=ooi", "oc_sales_return=sr"})
    IPage<OcSalesReturnRefundQueryDTO> queryPage(@Param("page") Page<OcSalesReturnRefund> page, @Param("dto") OcSalesReturnRefundQueryDTO dto);

    //分页查询退款单
    IPage<OcSalesReturnRefundQueryDTO> selectRefundBillFromPc(@Param("page") Page<OcSalesReturnRefund> page);

    /**
     * 根据条件查询退款单全部数据
     *
     * @param dto
     * @return
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, salesManColumn = {"ooi.org_salesman_id", "sr.org_salesman_id"}, tableAliasName = {"oc_order_info=ooi", "oc_sales_return=sr"})
    Long queryAllRefund(@Param("dto") OcSalesReturnRefundQueryDTO dto);

    /**
     * 退款单看板数据查询
     * @param dto
     * @return
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, salesManColumn = {"ooi.org_salesman_id", "sr.org_salesman_id"}, tableAliasName = {"oc_order_info=ooi", "oc_sales_return=sr"})
    SalesReturnStatisticsDTO queryTotalCount(@Param("dto") OcSalesReturnRefundQueryDTO dto);

    /**
     * Like queryTotalCount, but it also takes pageIndex and pageSize, bound by name next to the
     * dto. It has the same permission annotation, so its counts match the filtered pages.
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, salesManColumn = {"ooi.org_salesman_id", "sr.org_salesman_id"}, tableAliasName = {"oc_order_info=ooi", "oc_sales_return=sr"})
    SalesReturnStatisticsDTO queryConfigTotalCount(@Param("pageIndex")Integer pageIndex, @Param("pageSize")Integer pageSize,
                                                   @Param("dto") OcSalesReturnRefundQueryDTO dto);


    /**
     * Matches on both the return id and the order id and returns one record, so the pair must
     * identify at most one row.
     */
    OcSalesReturnRefund querySalesReturnRefund(@Param("ocSalesReturnId")Long ocSalesReturnId, @Param("ocOrderInfoId")Long ocOrderInfoId);

    /**
     * 根据订单ID查询退货退款信息
     */
    List<OcSalesReturnRefundDTO> queryByOrderInfoId(@Param("orderIds")List<Long> orderInfoIds);
}
