/*
 * Declares the service contract for outbound payment apportionment rows, on top of the generic
 * CRUD inherited from MyBatis-Plus IService. saveOrderInfoOutPayApportion and
 * saveOrderInfoOutPayApportionV2 both take apportionment rows, payment info, one expense result
 * and detail rows. The first also takes capital rows, while V2 takes OrderInfoPayApportion rows
 * instead, matching the online and offline labels in their comments. selectCreatFtpList reads the
 * rows that its comment says are still waiting for FTP write-back.
 */
package com.valsalin.oc.dao.repository.order;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.order.OrderExpenseResult;
import com.valsalin.oc.model.entity.order.OrderInfoOutPayApportion;
import com.valsalin.oc.model.entity.order.OrderInfoOutPayApportionXjDetails;
import com.valsalin.oc.model.entity.order.OrderInfoPayApportion;

import java.util.List;

/**
 * <p>
 * 付款分摊地址信息 服务类
 * </p>
 */
public interface OrderInfoOutPayApportionService extends IService<OrderInfoOutPayApportion> {

    /**
     * (线上)订单审核完成之后保存分摊信息
     */
    void saveOrderInfoOutPayApportion(List<OrderInfoOutPayApportion> payApportionList,
                                      List<OrderInfoPaymentInfo> paymentInfoList,
                                      List<OrderInfoCapital> capitalList,
                                      OrderExpenseResult orderExpenseResult,
                                      List<OrderInfoOutPayApportionXjDetails> xjDetailsList);

    /**
     * 查询通过分摊金额生效的，且未回写ftp的订单
     */
    List<OrderInfoOutPayApportion> selectCreatFtpList();

    /**
     * Takes the same apportionment and detail row types as the two order save methods, but no
     * payment info, capital or expense result.
     */
    void saveCreateFtpList(List<OrderInfoOutPayApportion> payApportionList, List<OrderInfoOutPayApportionXjDetails> xjDetailsList);

    /**
     * 描述：（线下）（拉取）订单审核完成之后保存分摊信息
     */
    void saveOrderInfoOutPayApportionV2(List<OrderInfoOutPayApportion> payApportionList,
                                        List<OrderInfoPaymentInfo> paymentInfoList,
                                        List<OrderInfoPayApportion> infoPayApportionList,
                                        OrderExpenseResult orderExpenseResult,
                                        List<OrderInfoOutPayApportionXjDetails> xjDetailsList);

    /**
     * 根据订单行id集合查询
     */
    List<OrderInfoOutPayApportion> selectByOrderInfoItemIds(List<Long> infoItemIds);
}
