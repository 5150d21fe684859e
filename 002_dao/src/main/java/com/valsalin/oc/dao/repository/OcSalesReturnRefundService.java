/*
 * Declares the data-access service for after-sales refund records, built on the MyBatis-Plus
 * IService contract so the usual save, get, update, remove and list calls work on
 * OcSalesReturnRefund rows. On top of that it adds lookups by sales-return id, original-order id
 * or OA number, which return either the entity or DTOs that carry payment flows and statistics.
 * Paged queries take a MyBatis-Plus Page and return an IPage of DTOs. Calls that save, update,
 * re-pay, confirm, auto-check or batch-confirm a refund take the refund (or sales return) in one
 * call together with its related lists: payment info, attached file records and return-capital
 * rows. queryTotalCount is overloaded: one form takes only the filter DTO, the other adds a
 * creation type and a status.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.refund.OcRefundPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundQueryDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.QueryCheckReturnRefundDTO;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The generic type argument binds every inherited IService method to OcSalesReturnRefund, so a
 * plain getById or saveOrUpdate reads or writes only the refund row and none of its payment, file
 * or capital rows. The methods declared here are the ones whose signatures also take or return
 * those related payment, file, capital and sales-return types. Callers that must change a refund
 * and its related rows together should use those methods rather than the inherited single-entity
 * ones.
 */
public interface OcSalesReturnRefundService extends IService<OcSalesReturnRefund> {

    /**
     * 查询售后退款信息及出款流水
     *
     * @param salesReturnId
     * @param orderInfoId
     */
    List<PaymentAndReturnPaymentDTO> queryPaymentAndReturnPaymentList(Long salesReturnId, Long orderInfoId);


    /**
     * 售后退款信息概要
     *
     * @param salesReturnId
     * @param type 0：售后打款，1：售后退款
     */
    List<OcRefundPaymentDTO> queryPaymentAndReturnPayment(Long salesReturnId, Integer type);

    /**
     * 售后退款信息详情
     *
     * @param salesReturnId
     * @param refundId
     */
    PaymentAndReturnPaymentDTO queryRefundDetail(Long salesReturnId, Long refundId);

    /**
     * 保存退款信息
     *
     * @param paymentInfo
     * @param fileInfoList
     * @param salesReturnRefund
     */
    void saveRefund(OcRefundOrderPaymentInfo paymentInfo, List<OcRefundOrderPaymentFileInfo> fileInfoList, OcSalesReturnRefund salesReturnRefund);

    /**
     * 保存退款信息
     *
     * @param salesReturnRefund
     * @param fileInfoList
     * @param salesReturnCapitalList
     */
    void saveSalesRefund(OcSalesReturnRefund salesReturnRefund, List<OcRefundOnAccountFileInfo> fileInfoList, List<SalesReturnCapital> salesReturnCapitalList);


    /**
     * 查询退货单核销退款情况
     */
    QueryCheckReturnRefundDTO queryReturnRefund(Long id);

    /**
     * 根据oa编号查询
     *
     * @param oaNo
     * @return
     */
    OcSalesReturnRefund findByOaId(String oaNo);

    /**
     * 根据售后单查询退款单信息
     *
     * @param condition
     */
    List<OcSalesReturnRefundDTO> queryByCondition(OcSalesReturnRefundDTO condition);

    /**
     * 财务退款确认工作台查询列表
     *
     * @param page
     * @param condition
     */
    IPage<OcSalesReturnRefundQueryDTO> queryPage(Page<OcSalesReturnRefund> page, OcSalesReturnRefundQueryDTO condition);

    /**
     * 财务退款确认工作台查询列表
     *
     * @param page
     */
    IPage<OcSalesReturnRefundQueryDTO> selectRefundBillFromPc(Page<OcSalesReturnRefund> page);

    /**
     * 查询售后退款单
     *
     */
    OcSalesReturnRefund querySalesReturnRefund(@Param("ocSalesReturnId")Long id,@Param("ocOrderInfoId") Long orderInfoId);

    /**
     * 退款账单列表查询总计
     *
     */
    SalesReturnStatisticsDTO queryTotalCount(OcSalesReturnRefundQueryDTO dto);

    /**
     * 退款账单列表查询总计
     *
     */
    SalesReturnStatisticsDTO queryTotalCount(Integer typeOfCreated, Integer status, OcSalesReturnRefundQueryDTO dto);

    /**
     * 退货重新出款
     *
     * @param salesReturnRefund
     * @param fileInfoList
     * @param salesReturnCapitalList
     */
    void updateSalesReturnRefund(OcSalesReturnRefund salesReturnRefund, List<OcRefundOnAccountFileInfo> fileInfoList, List<SalesReturnCapital> salesReturnCapitalList);

    /**
     * 财务退款确认
     *
     * @param salesReturn
     * @param updateRefund
     * @param confirmPaymentInfoList
     */
    void confirmOnAccount(SalesReturn salesReturn, OcSalesReturnRefund updateRefund, List<OcRefundOrderPaymentInfo> confirmPaymentInfoList);


    /**
     * Takes the same filter type, OcSalesReturnRefundQueryDTO, as queryPage and the
     * single-argument queryTotalCount, but returns one boxed Long rather than a page or a
     * statistics object. Because the return type is boxed, callers should check for null before
     * unboxing or doing arithmetic with it.
     */
    Long queryAllRefund(OcSalesReturnRefundQueryDTO dto);

    /**
     * 自动核销
     *
     */
    void autoCheck(SalesReturn salesReturn, OcSalesReturnRefund updateRefund, List<OcRefundOrderPaymentInfo> refundList, List<SalesReturnCapital> returnCapitalsList);

    /**
     * 根据oa编号查询
     *
     * @param oaNo
     * @return
     */
    List<OcSalesReturnRefund> listByOaId(String oaNo);

    /**
     * 根据售后ID 查询
     *
     * @param salesReturnId
     * @return
     */
    OcSalesReturnRefund queryBySalesReturnId(Long salesReturnId);

    /**
     * 根据原单ID批处理查询
     *
     * @param orderInfoIds
     * @return
     */
    List<OcSalesReturnRefundDTO> queryByOrderInfoId(List<Long> orderInfoIds);

    /**
     * 财务批量退款确认
     *
     * @param salesReturnRefund
     * @param confirmCapitalList
     * @param paymentInfoList
     */
    void updateBatchOnAccount(OcSalesReturnRefund salesReturnRefund, List<SalesReturnCapital> confirmCapitalList, List<OcRefundOrderPaymentInfo> paymentInfoList);
}
