/*
 * Reads purchase order goods lines, on top of the generic ExtensionMapper CRUD.
 * selectPurchasePrice builds its SQL from an annotation script. Goods rows are joined to their
 * order header, and the WHERE on main.confirm_status drops goods rows that have no header. When
 * skuCodeList is null or empty, the IN filter is left out and every code is returned. Rows come
 * newest confirm_time first, so a caller can keep the first row per psSkuCode as the latest cost.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.api.model.vo.purchase.OcPurchaseGoodsPriceVO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.entity.PurchaseOrderGoods;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * <p>
 * 采购订单商品明细 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface PurchaseOrderGoodsMapper extends ExtensionMapper<PurchaseOrderGoods> {

    /**
     * 根据字段值查询指定采购订单商品信息
     *
     * @param dto 查询条件
     * @return 指定采购订单商品信息
     */
    List<PurchaseOrderGoods> selectGoodsByParams(@Param("dto") PurchaseOrderQueryDTO dto);

    /**
     * Binds a single skuId and maps one PurchaseOrderGoods row. MyBatis throws
     * TooManyResultsException if the statement returns more than one row for this single-object
     * method.
     */
    PurchaseOrderGoods queryLatestSkuId(@Param("skuId") Long skuId);

    /**
     * 查询最新加工商成本
     * @param confirmStatus 审核状态
     * @param skuCodeList ps商品编码
     * @return 最新加工商成本
     */
    @Select("<script>" +
            "SELECT\n" +
            "\tmain.confirm_time AS confirmTime,\n" +
            "\titem.ps_sku_code AS psSkuCode,\n" +
            "\titem.purchase_price AS purchasePrice \n" +
            "FROM\n" +
            "\toc_purchase_order_goods item\n" +
            "\tLEFT JOIN oc_purchase_order main ON main.id = item.oc_purchase_order_id \n" +
            "WHERE\n" +
            "\tmain.confirm_status = #{confirmStatus} \n" +
            "<if test='skuCodeList != null and !skuCodeList.isEmpty()'>" +
            "\tAND item.ps_sku_code IN " +
            "<foreach collection='skuCodeList' item='skuCode' open='(' separator=',' close=')'> " +
            "#{skuCode} " +
            "</foreach>" +
            "</if>" +
            "ORDER BY\n" +
            "\tmain.confirm_time DESC" +
            "</script>")
    List<OcPurchaseGoodsPriceVO> selectPurchasePrice(@Param("confirmStatus") String confirmStatus, @Param("skuCodeList") List<String> skuCodeList);
}
