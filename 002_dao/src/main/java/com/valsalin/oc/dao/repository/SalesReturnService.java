/*
 * Declares the sales return service over the MyBatis-Plus IService generic CRUD for SalesReturn.
 * Reads are keyed by order info id, return ids, return codes, an oaId string or query DTOs. Writes
 * take a return together with its child rows: logistics, gifts, goods, go-down entries and refund.
 * Argument-free list methods at the end select returns still awaiting sync or follow-up. Each
 * child type also has its own service in this package, but saveSalesRefundByOms and
 * batchUpdateGoodsAndGifts receive several kinds in a single call.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.AfterSalesOrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesPageQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.TableCountDTO;
import com.valsalin.oc.model.dto.order.refund.CalculateSalesReturnDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.model.entity.SalesReturnLogistics;

import java.util.List;

/**
 * <p>
 * 销售退货单 服务类
 * </p>
 *
 *
 */
public interface SalesReturnService extends IService<SalesReturn> {

    /**
     * Keyed by the original order's id, and the List result allows one order to have several
     * returns.
     */
    List<SalesReturn> queryByOrderInfoId(Long orderInfoId);

    List<SalesReturnDetailDTO> selectSalesReturnListByCustomer(SalesReturnQueryDTO condition);

    /**
     * Aggregated counterpart of selectSalesReturnListByCustomer: it takes the same
     * SalesReturnQueryDTO condition but yields one SalesReturnStatisticsDTO instead of a list.
     */
    SalesReturnStatisticsDTO selectSalesReturn(SalesReturnQueryDTO condition);

    List<AfterSalesOrderInfoItemsDTO> selectAfterSalesGoods(Long orderInfoId);

    /**
     * 根据orderInfoId和售后单编码查询所有活动中的售后单
     */
    List<CalculateSalesReturnDTO> querySalesReturnAndRefundByOrderInfoId(Long orderInfoId, Long salesReturnId);

    /**
     * Takes the same condition type as the two methods above but returns a single Long rather than
     * rows.
     */
    Long queryAllSalesReturn(SalesReturnQueryDTO salesReturnQueryDTO);

    /**
     * 保存退款单
     */
    void saveSalesRefundByOms(OrderInfo orderInfo, SalesReturn salesReturn, SalesReturnLogistics salesReturnLogistics, List<SalesReturnGift> salesReturnGiftList,
                              List<SalesReturnGoods> salesReturnGoodsList, List<SalesReturnGoDownEntry> salesReturnGoDownEntries, OcSalesReturnRefund ocSalesReturnRefund);

    /**
     * 根据退货ID查询DTO集合
     * @param ids
     * @return
     */
    List<SalesReturnDetailDTO> querySalesReturnDTOs(List<Long> ids);

    /**
     * 查询售后详情和原订单
     * @param ids
     * @return
     */
    List<SalesReturnDetailDTO> querySalesReturnAndOrderList(List<Long> ids);

    /**
     * 通过oaid查询售后单
     * @param oaId
     * @return
     */
    List<SalesReturn> listByOaId(String oaId);

    /**
     * 根据oaid查询售后单明细
     * @param oaId
     * @return
     */
    List<SalesReturnDetailDTO> querySalesReturnDTOsByOaId(String oaId);

    /**
     * Receives an existing SalesReturn and an OcSalesReturnRefund, the same refund type
     * saveSalesRefundByOms takes. Since it returns void, any outcome reaches the caller only
     * through the passed objects or storage.
     */
    void transformType(SalesReturn salesReturn, OcSalesReturnRefund newSave);

    /**
     * 通过售后单号查询售后单列表
     * @param salesReturnCodes
     * @return
     */
    List<SalesReturn> getSalesReturnByCodeList(List<String> salesReturnCodes);

    /**
     * 售后 table 数量
     * @param condition
     * @return
     */
    TableCountDTO selectSalesTableCount(SalesPageQueryDTO condition);

    /**
     * 按条件查询退货单明细
     * @param condition
     * @return
     */
    List<SalesReturnDetailDTO> querySalesReturnDetailByCondition(SalesReturnDetailDTO condition);

    /**
     * 批量保存售后单商品和赠品
     * @param goods
     * @param gifts
     */
    void batchUpdateGoodsAndGifts(List<SalesReturnGoods> goods, List<SalesReturnGift> gifts);

    /**
     * 售后单详情查询未和sap同步数据
     */
    List<SalesReturn> selectListForSap();

    /**
     * 售后单详情查询未和oa同步数据
     */
    List<SalesReturn> selectListForOa();

    /**
     * 售后单详情查询未退货入库数据
     */
    List<SalesReturn> selectListForDoDownEntry();

    /**
     * 售后单详情查询未取消数据
     */
    List<SalesReturn> selectListForCancelOrder();
}
