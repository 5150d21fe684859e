package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.order.refund.SalesReturnGoDownEntryDTO;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 营销退货单入库记录 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface SalesReturnGoDownEntryMapper extends ExtensionMapper<SalesReturnGoDownEntry> {

    /**
     * 根据查询条件查询退货入库信息
     * @param salesReturnId 退货单号
     * @return 退货入库单信息
     */
    List<SalesReturnGoDownEntryDTO> selectListBySalesReturnId(@Param("salesReturnId")Long salesReturnId);

    /**
     * 根据退货单id查询出退货入库集合
     * @param salesReturnId 退货单id
     * @return 入库明细信息
     */
    List<SalesReturnGoDownEntryDTO> selectListBySalesReturn(@Param("salesReturnId")Long salesReturnId);

    /**
     * 获取退货退款金额
     *
     * @param id 退货单id
     * @return 退货退款金额
     */
    BigDecimal getSalesReturnMoney(Long id);

    /**
     * 根据物流单Id查询入库明细信息
     *
     * @param logisticsId 物流单id
     * @return 入库明细信息
     */
    List<SalesReturnGoDownEntryDTO> selectListByLogisticsId(@Param("logisticsId") Long logisticsId);

    /**
     * 根据退货单id查询出所有的入库商品信息
     *
     * @param salesReturnId 退货单id
     * @param type          0-商品退货，不退组成明细的商品明细,1-商品退货，退组成明细明细
     * @return 入库明细信息
     */
    List<SalesReturnGoDownEntry> selectGoodsBySalesReturnId(@Param("salesReturnId") Long salesReturnId, @Param("type") int type);

    /**
     * 批量查询退货单对应的入库商品信息（只获取任务单明细）
     *
     * @param ids 退货单ids
     * @return 入库明细信息
     */
    List<SalesReturnGoDownEntryDTO> selectGoodsBySalesReturnIds(@Param("salesReturnIds") List<Long> ids);
}
