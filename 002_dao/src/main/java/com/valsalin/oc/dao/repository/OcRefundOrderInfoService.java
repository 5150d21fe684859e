/*
 * Serves refund order records. Paged queries are paired with a separate count query on the same
 * QueryRefundOrderDTO. Multi-row writes include generateRefundOrder, which takes the source order,
 * the refund, its files and the order items in one call, and mergeSubmitOa, which acts on a list
 * of refund ids under one batch number.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoVO;
import com.valsalin.oc.model.dto.order.refund.QueryRefundOrderDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;

import java.util.List;

/**
 * <p>
 * 逆向订单金额明细表 服务类
 * </p>
 *
 */
public interface OcRefundOrderInfoService extends IService<OcRefundOrderInfo> {

    OcRefundOrderInfo queryByOcOrderInfoId(Long ocOrderInfoId);

    void saveOrUpdateRefundOrder(OcRefundOrderInfo ocRefundOrderInfo);


    /**
     * 分页列表查询
     *
     * @param pageVO pageVO
     * @param queryRefundOrderDTO
     * @return Page
     */
    Page<OcRefundOrderInfo> queryRefundOrderPage(Page<OcRefundOrderInfo> pageVO, QueryRefundOrderDTO queryRefundOrderDTO);

    OcRefundOrderInfo findById(Long id);

    List<OcRefundOrderInfo> findByOaId(String oaProcessInstanceId);

    void cancelApproval(OcRefundOrderInfo ocRefundOrderInfo);

    List<OcRefundOrderInfo> fetchStatusAndQty(QueryRefundOrderDTO queryDTO);

    List<OcRefundOrderInfo> queryLatestApproval();

    List<OcRefundOrderInfo> findByBusinessId(String id);

    void upateOnlineRefund(OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo, OcRefundOrderInfo ocRefundOrderInfo);

    void generateRefundOrder(OrderInfo orderInfo, OcRefundOrderInfo ocRefundOrderInfo, List<OcRefundOrderInfoFile> ocRefundOrderInfoFileList, List<OrderInfoItems> orderInfoItemsList);

    List<OcRefundOrderInfo> selectByBatchNoList(List<String> batchNoList);

    /**
     * Takes a list of refund ids, a batch number and an Integer isMergeOa flag;
     * selectByBatchNoList reads rows back by such batch numbers.
     */
    void mergeSubmitOa(List<Long> ocRefundOrderInfoList, String batchNo, Integer isMergeOa);

    List<OcRefundOrderInfo> queryByOcOrderInfoIds(List<Long> ocOrderInfoIds);

    /**
     * Returns the total as a Long, for the same DTO the paged queries take.
     */
    Long queryAllRefundOrderCount(QueryRefundOrderDTO queryRefundOrderDTO);

    /**
     * Pages rows straight into RefundOrderInfoVO from the api model, rather than into the
     * OcRefundOrderInfo entity.
     */
    IPage<RefundOrderInfoVO> selectPageConfigRefundOrder(Page<OcRefundOrderInfo> pageVO, QueryRefundOrderDTO queryRefundOrderDTO);
}
