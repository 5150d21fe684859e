package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.invoice.QueryInvoiceDTO;
import com.valsalin.oc.model.dto.order.invoice.YesInvoiceDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.OrderInfoMarketing;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.model.entity.OrderMcReturnInfo;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;

import java.util.List;

/**
 * <p>
 * 订单信息表 服务类
 * </p>
 *
 */
public interface OrderInfoService extends IService<OrderInfo> {

    /**
     * @param queryOrderInfo
     * @return
     */
    List<OrderInfo> selectOrderInfoListByParam(QueryOrderInfoDTO queryOrderInfo);

    /**
     * 根据订单id查询订单
     *
     * @param ids
     * @return
     */
    List<OrderInfo> selectByIds(List<Long> ids);

    /**
     * Returns a list rather than one order, so a single OA id can match zero, one or several
     * orders, and callers must handle each case.
     */
    List<OrderInfo> selectByOaId(String id);

    /**
     * 保存拆单信息
     *
     * @param orderInfoList          保存主订单信息
     * @param orderInfoItemsList     保存商品信息
     * @param orderInfoItemsGiftList 保存赠品信息
     * @param orderInfoAddressList   保存地址信息
     * @param orderSubscribeList     保存订货关系
     * @param orderInfoActivityList  保存活动信息
     * @param orderInfoItemsDetailsList
     * @param orderMcReturnInfoList
     * @param orderInfoStatusList
     */
    void saveSplitOrderInfo(List<OrderInfo> orderInfoList, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoAddress> orderInfoAddressList, List<OrderSubscribe> orderSubscribeList, List<OrderInfoActivity> orderInfoActivityList, List<OrderInfoItemsDetails> orderInfoItemsDetailsList, List<OrderMcReturnInfo> orderMcReturnInfoList, List<OcOrderInfoStatus> orderInfoStatusList);

    /**
     * 根据条件查询订单列表
     *
     * @param page
     * @param queryOrderInfo
     * @return
     */
    IPage<OrderInfo> queryOrderInfoList(Page<OrderInfo> page, QueryOrderInfoDTO queryOrderInfo);


    /**
     * 根据订单编号查询订单
     *
     * @param orderNo
     * @return
     */
    OrderInfo getOrderNo(String orderNo);

    /**
     * 更新订单信息
     *
     * @param orderInfo
     */
    void updateOrderInfo(OrderInfo orderInfo);

    /**
     * 查询待保存收货信息的订单
     *
     * @param status
     * @param type   订单类型(0：销售订单，1：渠道订单，2：商城订单;3:代发订单，4：内购订单)
     * @return
     */
    List<OrderInfo> selectIsSaveExpense(int status, String type);


    /**
     * 查询待保存收货信息的订单
     *
     * @param status
     * @return
     */
    List<OrderInfo> selectHistoryOrderIsSaveExpense(int status, String type);

    /**
     * 查询待核销的核销单
     *
     * @param status
     * @return
     */
    List<OrderInfo> selectIsVerificationOrder(int status);


    /**
     * 导入订单
     *
     * @param orderInfoList
     * @param orderInfoItemsList
     * @param orderInfoItemsGiftList
     * @param orderInfoActivityList
     * @param orderInfoAddressList
     * @param orderInfoPaymentInfoList
     * @param orderInfoLogisticsList
     * @param orderInfoLogisticsDetailsList
     * @param orderInfoItemsDetailsList
     * @param orderInfoCapitalList
     * @param orderStoreList
     * @param orderInfoMarketingList
     */
    void saveImportData(List<OrderInfo> orderInfoList, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoActivity> orderInfoActivityList, List<OrderInfoAddress> orderInfoAddressList, List<OrderInfoPaymentInfo> orderInfoPaymentInfoList, List<OrderInfoLogistics> orderInfoLogisticsList, List<OrderInfoLogisticsDetails> orderInfoLogisticsDetailsList, List<OrderInfoItemsDetails> orderInfoItemsDetailsList, List<OrderInfoCapital> orderInfoCapitalList, List<OrderInfoStore> orderStoreList, List<OrderInfoMarketing> orderInfoMarketingList);

    /**
     * 查询待保存收货信息的注册金订单
     *
     * @param status
     * @return
     */
    List<OrderInfo> selectHistoryOrderIsSaveRegisterExpense(int status);


    /**
     * 更新订单，订单详情，订单赠品供货金额、订单供货价
     *
     * @param updateOrder
     * @param updateItemsList
     * @param updateGiftList
     */
    void updateOrderItemsSupplyPrice(OrderInfo updateOrder, List<OrderInfoItems> updateItemsList, List<OrderInfoItemsGift> updateGiftList);


    /**
     * 批量删除订单
     *
     * @param orderInfoList
     * @param ids
     */
    void deleteBatchOrderInfo(List<OrderInfo> orderInfoList, List<Long> ids);


    /**
     * 修改派单方式、协议单号、发货原因
     *
     * @param id
     * @param distributionStore
     * @param convertSkuId
     * @param convertNum
     */
    void updateInfoInDistribution(Long id, String distributionStore, List<Long> convertSkuId, String convertNum);


    /**
     * 根据原单号查询订单
     *
     * @param orderNoList
     * @return
     */
    List<OrderInfo> queryOrderByBillNo(List<String> orderNoList);

    /**
     * 查询打款单失效的核销单
     *
     * @param status
     * @return
     */
    List<OrderInfo> selectOrderInfoPayInvalid(Integer status);

    /**
     * 查询打款单审核拒绝失效的核销单
     *
     * @param status
     * @return
     */
    List<OrderInfo> selectOrderPayCheckRefuseInvalid(Integer status);

    /**
     * 取消审批单据
     *
     * @param orderInfoIdList
     */
    void cancelApproval(List<Long> orderInfoIdList,LoginUserInfo loginUserInfo);

    /**
     * 取消审核单子
     *
     * @param waitForSaveExpenseOrder
     * @param orderInfoStatus
     * @param ocOrderInfoCheckList
     */
    void cancelExamine(OrderInfo waitForSaveExpenseOrder, OcOrderInfoStatus orderInfoStatus, List<OrderInfoPaymentInfo> ocOrderInfoCheckList);

    /**
     * 调用OpenService服务获取签收状态
     *
     * @return
     */
    List<OrderInfo> sendOrderSignInMsg();

    /**
     * 查询订单超期
     *
     * @param type
     * @return
     */
    List<OrderInfo> selectExpireOrder(Integer type);


    /**
     * 查询可开票的订单
     *
     * @param queryInvoice
     * @return
     */
    List<OrderInfo> selectInvoiceOrderList(QueryInvoiceDTO queryInvoice);

    /**
     * @param queryOrderInfo
     * @param orderType
     * @return
     */
    List<OrderInfo> selectByCustomerOrderCode(QueryOrderInfoDTO queryOrderInfo, Integer orderType);

    /**
     * 自购下单
     *
     * @param orderInfoList
     * @param orderInfoAddressList
     * @param orderInfoItemsList
     * @param orderInfoItemsGiftList
     * @param orderInfoItemsDetailsList
     * @param orderInfoActivityList
     * @param orderSubscribeList
     * @param orderInfoStatusList
     * @param updateordersubscribelist
     * @param storeId
     * @param orderInfoCapitalList
     */
    void placeOrderBySelf(OrderInfo orderInfo, List<OrderInfo> orderInfoList, List<OrderInfoAddress> orderInfoAddressList, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderInfoItemsDetailsList, List<OrderInfoActivity> orderInfoActivityList, List<OrderSubscribe> orderSubscribeList,List<OcOrderInfoStatus> orderInfoStatusList, List<OrderSubscribe> updateordersubscribelist, Long storeId, List<OrderInfoCapital> orderInfoCapitalList, List<OrderInfoStore> orderInfoStoreList);

    /**
     * 根据打款id查询订单信息
     *
     * @param paymentInfoIds
     * @return
     */
    List<OrderInfo> selectByPaymentInfoIds(List<Long> paymentInfoIds);

    /**
     * 删除订单打款凭证/流水表，清空实付流水中订单打款流水ID
     *
     * @param orderInfo
     * @param paymentInfoIds
     * @param ocPaymentInfoList
     */
    void removePaymentInfoReceiptAndPaymentInfoCode(OrderInfo orderInfo, List<Long> paymentInfoIds, OcPaymentInfo ocPaymentInfoList);

    /**
     * 批量订单新增商品
     *
     * @param orderInfo
     * @param addItems
     * @param addItemDetail
     * @param ocOrderInfoItemsDetailsAddList
     * @param addItemGift
     * @param addActivity
     * @param orderInfoIds
     */
    void batchAddOrderItemByOrderList(OrderInfo orderInfo, List<OrderInfoItems> addItems, List<OrderInfoItemsDetails> addItemDetail, List<OrderInfoItemsDetails> ocOrderInfoItemsDetailsAddList, List<OrderInfoItemsGift> addItemGift, List<OrderInfoActivity> addActivity, List<Long> orderInfoIds);

    /**
     * 批量订单删除商品
     *
     * @param orderInfo
     * @param delItems
     * @param delItemGift
     * @param delActivity
     * @param orderInfoIds
     */
    void batchDelOrderItemByOrderList(OrderInfo orderInfo, List<Long> delItems, List<OrderInfoItemsGift> delItemGift, List<OrderInfoActivity> delActivity, List<Long> orderInfoIds);

    /**
     * 批量订单替换商品
     *
     * @param orderInfo
     * @param addItems
     * @param delItems
     * @param addItemDetail
     * @param addItemGift
     * @param addActivity
     * @param orderInfoIds
     */
    void batchReplaceOrderItemByOrderList(OrderInfo orderInfo, List<OrderInfoItems> addItems, List<Long> delItems, List<OrderInfoItemsDetails> addItemDetail, List<OrderInfoItemsGift> addItemGift, List<OrderInfoActivity> addActivity, List<Long> orderInfoIds);

    /**
     * 保存并提交审批
     *
     * @param orderInfo
     * @param ocRefundOrderPaymentInfoList
     * @param ocRefundOrderInfo
     */
    void saveAndSubmit(OrderInfo orderInfo, List<OcRefundOrderPaymentInfo> ocRefundOrderPaymentInfoList, OcRefundOrderInfo ocRefundOrderInfo);

    /**
     * @param queryInvoice
     * @return
     */
    List<YesInvoiceDTO> selectByYesInvoice(QueryInvoiceDTO queryInvoice);

    /**
     * @param updateOrderList
     * @param updateItemList
     * @param updateGiftList
     * @param updateItemDetailList
     */
    void batchUpdateOrderAndItemAndDetails(List<OrderInfo> updateOrderList,
                                           List<OrderInfoItems> updateItemList,
                                           List<OrderInfoItemsGift> updateGiftList,
                                           List<OrderInfoItemsDetails> updateItemDetailList);

    /**
     * 查询当前活动下的增补订单
     *
     * @param id
     * @return
     */
    List<OrderInfo> selectAdditonalOrderList(Long id);

    /**
     * 查询当前/历史活动下的增补订单
     *
     * @param id
     * @param tag
     * @return
     */
    List<OrderInfo> selectAdditonalOrderList(Long id, Long tag);

    /**
     * 根据批次号取得订单列表
     *
     * @param activityBatchNo
     * @return
     */
    List<OrderInfo> selectOrderByBatchNo(String activityBatchNo);


    /**
     * 财务驳回
     *
     * @param updateOrderInfo
     * @param paymentInfoList
     */
    void financialRejection(OrderInfo updateOrderInfo, List<OrderInfoPaymentInfo> paymentInfoList);

    /**
     * 查询部分子订单已出库,等待签收的发货单
     *
     * @return
     */
    List<OrderInfo> selectPartialDeliveryOrderRelease();
}
