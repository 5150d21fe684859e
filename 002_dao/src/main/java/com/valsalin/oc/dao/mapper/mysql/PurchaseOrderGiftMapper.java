/*
 * Mapper for PurchaseOrderGift rows that adds one gift lookup filtered by a PurchaseOrderQueryDTO.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.entity.PurchaseOrderGift;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 采购单主表-赠品表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface PurchaseOrderGiftMapper extends ExtensionMapper<PurchaseOrderGift> {

    List<PurchaseOrderGift> selectGiftByParams(@Param("dto") PurchaseOrderQueryDTO dto);
}
