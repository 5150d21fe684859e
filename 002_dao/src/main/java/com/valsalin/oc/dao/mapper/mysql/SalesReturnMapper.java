/*
 * Queries sales return headers, on top of the ExtensionMapper CRUD, for detail, paging,
 * statistics, counting and list views. Four methods carry the same @DataPermissionAnon settings:
 * selectPageSalesReturn, selectSalesReturn, queryAllSalesReturn and selectSalesReturnList. The
 * annotation maps oc_order_info to alias oi and oc_sales_return to alias sr, and names
 * sr.org_salesman_id and oi.org_salesman_id as salesman columns. Their SQL should keep those
 * aliases when edited. Those four take their conditions as "dto", while the SalesPageQueryDTO
 * methods use "param". That name is how the statement refers to the fields.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.datapermission.annotation.DataPermissionAnon;
import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.AfterSalesOrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesPageQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.TableCountDTO;
import com.valsalin.oc.model.dto.order.refund.CalculateSalesReturnDTO;
import com.valsalin.oc.model.entity.SalesReturn;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 营销退货单表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface SalesReturnMapper extends ExtensionMapper<SalesReturn> {

    /**
     * 根据ID查询退货单详情
     *
     * @param id 退货单id
     * @return 退货单详情
     */
    SalesReturnDetailDTO selectSalesReturnDetail(@Param("salesReturnId") Long id);

    /**
     * 根据查询条件查询退货单数据
     *
     * @param pages 分页参数
     * @param dto   查询条件
     * @return 某一页的数据
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, tableAliasName = {"oc_order_info=oi","oc_sales_return=sr"} , salesManColumn = {"sr.org_salesman_id", "oi.org_salesman_id"})
    IPage<SalesReturnDetailDTO> selectPageSalesReturn(Page<SalesReturnDetailDTO> pages, @Param("dto") SalesReturnQueryDTO dto);

    /**
     * 根据查询条件查询退货单数据
     *
     * @param dto 查询条件
     * @return 退货单的统计数据
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, tableAliasName = {"oc_order_info=oi","oc_sales_return=sr"} , salesManColumn = {"sr.org_salesman_id", "oi.org_salesman_id"})
    SalesReturnStatisticsDTO selectSalesReturn(@Param("dto") SalesReturnQueryDTO dto);

    /**
     * 根据查询条件查询某个客户的退货单记录
     *
     * @param dto 查询条件
     * @return 退货单记录
     */
    List<SalesReturnDetailDTO> selectSalesReturnListByCustomer(@Param("salesReturnQueryDTO") SalesReturnQueryDTO dto);

    /**
     * 根据退货单Id查询退货单，订单商品信息
     *
     * @return 订单商品信息
     */
    List<AfterSalesOrderInfoItemsDTO> selectAfterSalesGoods(@Param("salesReturnId") Long salesReturnId);

    /**
     * 对比账单与退货退款金额
     *
     * @param orderInfoId   账单主键
     * @param salesReturnId 退货单主键
     * @return 退货单,退款信息
     */
    List<CalculateSalesReturnDTO> querySalesReturnAndRefundByOrderInfoId(@Param("orderInfoId") Long orderInfoId, @Param("salesReturnId") Long salesReturnId);

    /**
     * 根据查询条件查询退货单
     *
     * @param dto 查询条件
     * @return 退货单
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, tableAliasName = {"oc_order_info=oi","oc_sales_return=sr"} , salesManColumn = {"sr.org_salesman_id", "oi.org_salesman_id"})
    Long queryAllSalesReturn(@Param("dto") SalesReturnQueryDTO dto);

    /**
     * 根据退货单id集合查询出所有的退货单详情
     *
     * @param ids 退货单id集合
     * @return 退货单一些主要信息
     */
    List<SalesReturnDetailDTO> querySalesReturnDTOs(@Param("ids") List<Long> ids);

    /**
     * 批量关联查询退货单和订单
     * @param salesReturnIds 退货单ids
     * @return 退货单和订单关联信息
     */
    List<SalesReturnDetailDTO> querySalesReturnAndOrderList(@Param("salesReturnIds") List<Long> salesReturnIds);
    /**
     * 根据退货单Oa的id查询出所有的退货单详情
     *
     * @param id 退货单Oa的id
     * @return 退货单一些主要信息
     */
    List<SalesReturnDetailDTO> querySalesReturnDTOsByOaId(@Param("refundOaId") String id);

    /**
     * 根据查询条件查询退货单信息
     *
     * @param pageDTO 查询条件
     * @return 退货单
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, tableAliasName = {"oc_order_info=oi","oc_sales_return=sr"} , salesManColumn = {"sr.org_salesman_id", "oi.org_salesman_id"})
    List<SalesReturnDetailDTO> selectSalesReturnList(@Param("dto") SalesReturnQueryDTO pageDTO);

    Page<SalesDTO> selectSalesPage(@Param("page") Page<SalesDTO> page,@Param("param") SalesPageQueryDTO param);

    List<SalesReturnDetailDTO> querySalesReturnDetailByCondition(@Param("salesReturnDetailDTO")SalesReturnDetailDTO salesReturnDetailDTO);

    /**
     * Takes the same SalesPageQueryDTO bound as "param" as selectSalesPage, so both can share one
     * filter object. The statement must yield at most one row for the single TableCountDTO.
     */
    TableCountDTO selectSalesTableCount(@Param("param")SalesPageQueryDTO param);
}
