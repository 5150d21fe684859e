package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.entity.SalesReturnGift;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 营销退货单赠品表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface SalesReturnGiftMapper extends ExtensionMapper<SalesReturnGift> {


    /**
     * 查询退货单明细和商品信息
     *
     * @param salesReturnId 退货单id
     * @return 退货单明细和商品信息
     */
    List<SalesReturnGiftDTO> selectBySalesReturnId(@Param("salesReturnId") Long salesReturnId);

    /**
     * 查询退货单的组成明细的总价,成本价,一件成本总额
     *
     * @return 总价,成本价,一件成本总额
     */
    List<SalesReturnGiftDTO> selectCompositionBySalesReturnId(@Param("salesReturnId") Long salesReturnId);


    /**
     * 根据订单明细id+订单商品类型（商品、赠品）查询账单赠品信息
     *
     * @param itemsIdList            订单明细id列表
     * @param isCompositionDetails 是否组合商品明细退  Y-商品退货，不退组成明细  N-商品退货，退组成明细
     * @return 退货单明细和商品信息
     */
    List<SalesReturnGiftDTO> selectByItemsIdList(@Param("dto") OrderInfoGoodsQueryDTO orderInfoGoodsQueryDTOList, @Param("itemsIdList")List<Long> itemsIdList, @Param("isCompositionDetails") String isCompositionDetails);
}
