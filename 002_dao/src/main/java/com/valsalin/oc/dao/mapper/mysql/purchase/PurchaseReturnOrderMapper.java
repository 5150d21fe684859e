/*
 * Adds a paged list query and a matching count query for purchase return orders to the generic
 * CRUD from BaseMapper. Both take the same filter DTO bound as param, and both carry the same data
 * permission codes, sg_warehouse and mdm_company.
 */
package com.valsalin.oc.dao.mapper.mysql.purchase;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.datapermission.annotation.DataPermissionAnon;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderDTO;
import com.valsalin.oc.model.dto.purchase.QueryPagePurchaseReturnOrderDTO;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrder;

import org.apache.ibatis.annotations.Param;

public interface PurchaseReturnOrderMapper extends BaseMapper<OcPurchaseReturnOrder> {

    /**
     * 分页查询单据列表
     *
     * @param page
     * @param queryPagePurchaseReturnOrderDTO
     * @return
     */
    @DataPermissionAnon(dataPermissionCode = {"sg_warehouse", "mdm_company"})
    Page<PurchaseReturnOrderDTO> queryPgeByParams(Page<OcPurchaseReturnOrder> page, @Param("param") QueryPagePurchaseReturnOrderDTO queryPagePurchaseReturnOrderDTO);

    /**
     * 分页查询单据数量
     *
     * @param queryPagePurchaseReturnOrderDTO
     * @return
     */
    @DataPermissionAnon(dataPermissionCode = {"sg_warehouse", "mdm_company"})
    Integer queryCountByParams(@Param("param") QueryPagePurchaseReturnOrderDTO queryPagePurchaseReturnOrderDTO);
}
