/*
 * Writes and reads the out-pay-apportion rows together with the tables they feed. Each of the two
 * save methods runs in one transaction. It updates the given expense result, batch-inserts new
 * apportion and detail rows, then writes per-row amounts back to payment-info rows and to either
 * capital or pay-apportion rows, so a failure at any step undoes every write. saveCreateFtpList
 * batch-updates apportion and detail rows by id. The queries pick rows still awaiting FTP
 * generation, or rows of given items paid through one named account.
 */
package com.valsalin.oc.dao.repository.impl.order;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoOutPayApportionMapper;
import com.valsalin.oc.dao.repository.OcOrderInfoCapitalService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.order.OrderExpenseResultService;
import com.valsalin.oc.dao.repository.order.OrderInfoOutPayApportionService;
import com.valsalin.oc.dao.repository.order.OrderInfoOutPayApportionXjDetailsService;
import com.valsalin.oc.dao.repository.order.OrderInfoPayApportionService;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.order.OrderExpenseResult;
import com.valsalin.oc.model.entity.order.OrderInfoOutPayApportion;
import com.valsalin.oc.model.entity.order.OrderInfoOutPayApportionXjDetails;
import com.valsalin.oc.model.entity.order.OrderInfoPayApportion;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrderInfoOutPayApportionServiceImpl extends ServiceImpl<OrderInfoOutPayApportionMapper, OrderInfoOutPayApportion> implements OrderInfoOutPayApportionService {

    /**
     * Services for the other tables written to by the save methods; their writes run inside the
     * calling method's transaction.
     */
    @Autowired
    private OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    @Autowired
    private OcOrderInfoCapitalService orderInfoCapitalService;
    @Autowired
    private OrderExpenseResultService orderExpenseResultService;
    @Autowired
    private OrderInfoOutPayApportionXjDetailsService orderInfoOutPayApportionXjDetailsService;
    @Autowired
    private OrderInfoPayApportionService payApportionService;

    /**
     * rollbackFor also covers checked exceptions, so a failure in any later write rolls back the
     * expense-result update too.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrderInfoOutPayApportion(List<OrderInfoOutPayApportion> orderInfoOutPayApportions,List<OrderInfoPaymentInfo> paymentInfos,List<OrderInfoCapital> capitals, OrderExpenseResult orderExpenseResult, List<OrderInfoOutPayApportionXjDetails> detailsList) {
        orderExpenseResultService.updateById(orderExpenseResult);
        // CollUtil.isNotEmpty is false for both null and empty lists, so any list argument may be
        // omitted and its step is then skipped.
        if(CollUtil.isNotEmpty(orderInfoOutPayApportions)){
            this.saveBatch(orderInfoOutPayApportions);
        }
        if(CollUtil.isNotEmpty(detailsList)){
            orderInfoOutPayApportionXjDetailsService.saveBatch(detailsList);
        }
        if(CollUtil.isNotEmpty(paymentInfos)){
            paymentInfos.stream().forEach(a->{
                // Only the id and outUseMoney are copied into a fresh entity, so no other value
                // the caller set on the passed object is sent to the update.
                OrderInfoPaymentInfo paymentInfo=new OrderInfoPaymentInfo();
                paymentInfo.setId(a.getId());
                paymentInfo.setOutUseMoney(a.getOutUseMoney());
                orderInfoPaymentInfoService.updateById(paymentInfo);
            });
        }
        if(CollUtil.isNotEmpty(capitals)){
            capitals.stream().forEach(a->{
                // Same pattern as the payment rows: for each capital id only outUseMoney is
                // carried into the update.
                OrderInfoCapital capital=new OrderInfoCapital();
                capital.setId(a.getId());
                capital.setOutUseMoney(a.getOutUseMoney());
                orderInfoCapitalService.updateById(capital);
            });
        }
    }

    @Override
    public List<OrderInfoOutPayApportion> selectCreatFtpList() {
        // Example: a row with isGenerateFtp 0, capitalPayMoney 50 and generateFtpTimes 2 is
        // selected. A row with capitalPayMoney 0 is not, nor is one with NULL, since the SQL <>
        // test is not true for NULL, nor is one whose counter is at 3.
        LambdaQueryWrapper<OrderInfoOutPayApportion> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfoOutPayApportion::getIsGenerateFtp,0);
        wrapper.ne(OrderInfoOutPayApportion::getCapitalPayMoney,0);
        wrapper.lt(OrderInfoOutPayApportion::getGenerateFtpTimes, 3);
        return list(wrapper);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveCreateFtpList( List<OrderInfoOutPayApportion> orderInfoOutPayApportions, List<OrderInfoOutPayApportionXjDetails> updateDetailsList) {
        // Both batches update by primary key in one transaction, so the apportion and detail
        // changes commit or roll back together; a null or empty list is skipped.
        if(CollUtil.isNotEmpty(orderInfoOutPayApportions)){
            this.updateBatchById(orderInfoOutPayApportions);
        }
        if(CollUtil.isNotEmpty(updateDetailsList)){
            orderInfoOutPayApportionXjDetailsService.updateBatchById(updateDetailsList);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveOrderInfoOutPayApportionV2(List<OrderInfoOutPayApportion> orderInfoOutPayApportions, List<OrderInfoPaymentInfo> paymentInfos, List<OrderInfoPayApportion> payApportions, OrderExpenseResult result, List<OrderInfoOutPayApportionXjDetails> detailsList) {
        // Same flow as saveOrderInfoOutPayApportion up to the payment-info writes, but the last
        // step updates pay-apportion rows instead of capital rows.
        orderExpenseResultService.updateById(result);
        if(CollUtil.isNotEmpty(orderInfoOutPayApportions)){
            this.saveBatch(orderInfoOutPayApportions);
        }
        if(CollUtil.isNotEmpty(detailsList)){
            orderInfoOutPayApportionXjDetailsService.saveBatch(detailsList);
        }
        if(CollUtil.isNotEmpty(paymentInfos)){
            paymentInfos.stream().forEach(a->{
                OrderInfoPaymentInfo paymentInfo=new OrderInfoPaymentInfo();
                paymentInfo.setId(a.getId());
                paymentInfo.setOutUseMoney(a.getOutUseMoney());
                orderInfoPaymentInfoService.updateById(paymentInfo);
            });
        }
        if(CollUtil.isNotEmpty(payApportions)){
            payApportions.stream().forEach(a->{
                // Only shipMoney and capitalShipPayMoney travel with the id, so no other value of
                // the passed pay-apportion objects is sent to the update.
                OrderInfoPayApportion payApportion=new OrderInfoPayApportion();
                payApportion.setId(a.getId());
                payApportion.setShipMoney(a.getShipMoney());
                payApportion.setCapitalShipPayMoney(a.getCapitalShipPayMoney());
                payApportionService.updateById(payApportion);
            });
        }
    }

    @Override
    public List<OrderInfoOutPayApportion> selectByOrderInfoItemIds(List<Long> ids) {
        LambdaQueryWrapper<OrderInfoOutPayApportion> wrapper=new LambdaQueryWrapper<>();
        wrapper.in(OrderInfoOutPayApportion::getItemsId,ids);
        // Matches the exact stored description text "返利账户", so a row whose capitalPayWayDesc
        // differs in any character is not returned.
        wrapper.eq(OrderInfoOutPayApportion::getCapitalPayWayDesc,"返利账户");
        return list(wrapper);
    }

}
