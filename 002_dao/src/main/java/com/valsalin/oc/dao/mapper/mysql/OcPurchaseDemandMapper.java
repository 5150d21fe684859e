/*
 * Declares the purchase demand queries: grouped goods lookups by purchase period or by demand id,
 * a paged query and a count over demand summaries, and an update of a summary record by its code.
 * selectDemandPage and selectDemandCount take the same query DTO and carry the same
 * DataPermissionAnon codes, so a page and its count are filtered the same way. Keep both
 * annotations in step when changing either one.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.datapermission.annotation.DataPermissionAnon;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandQueryDTO;
import com.valsalin.oc.model.entity.OcPurchaseDemandCollect;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemand;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 采购需求表 Mapper 接口
 * </p>
 */
public interface OcPurchaseDemandMapper extends BaseMapper<OcPurchaseDemand> {

    /**
     * 根据采购周期分组查询数据
     *
     * @param purchasePeriodsId
     * @return
     */
    List<OcPurchaseDemandGoodsDTO> queryByPurchasePeriodsId(@Param("purchasePeriodsId") Long purchasePeriodsId, @Param("isZero") Boolean isZero);

    /**
     * The demand id reaches the SQL under the name id, not purchaseDemandId, while the SKU code
     * keeps the name psSkuCode.
     */
    List<OcPurchaseDemandGoodsDTO> queryPurchaseDemandList(@Param("id") Long purchaseDemandId, @Param("psSkuCode") String psSkuCode);

    /**
     * 分页查询采购需求汇总
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_cause_dept_child", "mdm_company"})
    Page<OcPurchaseDemandQueryDTO> selectDemandPage(@Param("page") Page<OcPurchaseDemandQueryDTO> page,
                                                    @Param("param") PurchaseDemandQueryDTO param);

    /**
     * 更新采购需求汇总
     */
    void updatePurchaseDemandCollectByCode(@Param("purchaseDemandCollect") OcPurchaseDemandCollect purchaseDemandCollect);

    /**
     *  数量
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_cause_dept_child", "mdm_company"})
    int selectDemandCount(@Param("param") PurchaseDemandQueryDTO param);
}
