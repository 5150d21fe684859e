/*
 * Keeps an order's invoice choice and a snapshot of the chosen customer invoice profile, and reads
 * that data back. Saving loads the order, records the invoice flag, and then either stores no
 * invoice or copies the customer invoice record into the order's invoice entity and forwards the
 * same data to finance. The existing row's id is reused, so an order keeps a single invoice row.
 * Validation runs before any invoice write and combines a finance receivable lookup, a title
 * length check and a check against the order's payment records and settle type. Queries return the
 * stored invoice for one order, or for the subset of given orders that the order service reports
 * as invoiceable.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.cus.vo.CustomerInvoiceVO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceDTO;
import com.valsalin.fc.model.dto.ar.QueryFcArDTO;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.model.vo.OrderInfoInvoiceVO;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoInvoiceServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.AddOrderInfoInvoiceDTO;
import com.valsalin.oc.model.dto.order.OrderInfoInvoiceDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcOrderInvoiceAdapter;
import com.valsalin.oc.service.business.order.VerifyOrderInvoiceTitle;
import com.valsalin.framework.util.BeanConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 发票信息
 */
@Slf4j
@Service
public class OrderInfoInvoiceBiz {

    @Autowired
    private CusAdapter cusAdapter;
    @Autowired
    private IdSequenceGenerator idSeqGen;
    @Autowired
    private OrderInfoInvoiceServiceImpl orderInfoInvoiceService;
    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    @Autowired
    private OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    @Autowired
    private FcArAdapter fcArAdapter;
    @Autowired
    private FcOrderInvoiceAdapter fcOrderInvoiceAdapter;
    /**
     * Supplies the title length rule and the add-invoice rule that verifyParam applies before
     * anything is saved.
     */
    @Autowired
    private VerifyOrderInvoiceTitle verifyOrderInvoiceTitle;

    /**
     * 保存发票信息
     *
     * @param dto 输入
     */
    public void saveOrderInfoInvoice(AddOrderInfoInvoiceDTO dto) {
        //查询订单信息
        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        // Spring's Assert throws IllegalArgumentException, so a missing order stops the call
        // before any write.
        Assert.isTrue(null != orderInfo, "订单不存在");

        // A request to invoice (flag 1) must name a customer invoice record, because that record
        // is the source of every invoice field copied below.
        if (Integer.valueOf(1).equals(dto.getIsInvoice())) {
            if (ObjectUtil.isNull(dto.getInvoiceId())) {
                throw new IllegalArgumentException("发票id不能为空");
            }
        }

        //更新是否开发票
        orderInfo.setIsInvoice(dto.getIsInvoice());
        //不开票直接返回
        if (Integer.valueOf(0).equals(dto.getIsInvoice())){
            // The order is passed with its updated flag and no invoice entity, and this path sends
            // nothing to finance.
            orderInfoInvoiceService.saveOrderInfoInvoice(null,orderInfo);
            return;
        }

        //获取客户发票数据
        CustomerInvoiceVO customerInvoiceInfo = cusAdapter.selectCustomerInvoiceInfo(dto.getInvoiceId());

        //校验业务参数
        this.verifyParam(orderInfo,dto,customerInvoiceInfo);

        //发票数据
        OrderInfoInvoice orderInfoInvoice = new OrderInfoInvoice();
        //查查订单是否已经维护了发票信息
        OrderInfoInvoice oldOrderInfoInvoice = orderInfoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());
        // Reusing the old row's id makes the save replace the order's existing invoice rather than
        // add a second one; only an order without a row gets a new sequence id.
        long id;
        if (ObjectUtil.isNotNull(oldOrderInfoInvoice)){
            //存在则用以前发票数据的id
            id = oldOrderInfoInvoice.getId();
        } else {
            //不存在则新增发票信息
            id = idSeqGen.generateId(OrderInfoInvoice.class);
        }
        //复制发票数据
        BeanUtils.copyProperties(customerInvoiceInfo, orderInfoInvoice);
        //从新赋值一些值
        orderInfoInvoice.setId(id);
        // copyProperties only fills properties whose names match, so these lines map the
        // differently named fields by hand; for example, title type 1 is stored as invoice head
        // "1".
        orderInfoInvoice.setInvoiceType(customerInvoiceInfo.getInvoiceType());
        orderInfoInvoice.setInvoiceHead(String.valueOf(customerInvoiceInfo.getInvoiceTitleType()));
        orderInfoInvoice.setInvoiceHeadName(customerInvoiceInfo.getInvoiceTitle());
        orderInfoInvoice.setBankName(customerInvoiceInfo.getBank());
        orderInfoInvoice.setTaxpayerNo(customerInvoiceInfo.getTaxpayerIdentificationNo());
        // The entity keeps both the customer invoice record id and the order id, which link the
        // snapshot back to its sources.
        orderInfoInvoice.setCusInvoiceInfoId(dto.getInvoiceId());
        orderInfoInvoice.setOcOrderInfoId(dto.getOrderInfoId());
        orderInfoInvoice.setRemark(dto.getRemark());
        // This must come after the id is assigned, otherwise the entity would carry the customer
        // record's id that copyProperties may have copied.
        orderInfoInvoiceService.saveOrderInfoInvoice(orderInfoInvoice,orderInfo);

        // The finance copy is built from the entity as saved, then given the order's flag as text
        // and the trade order number as the source bill number.
        FcOrderInfoInvoiceDTO fcOrderInfoInvoiceDTO = new FcOrderInfoInvoiceDTO();
        BeanUtil.copyProperties(orderInfoInvoice,fcOrderInfoInvoiceDTO);
        fcOrderInfoInvoiceDTO.setIsInvoice(String.valueOf(orderInfo.getIsInvoice()));
        fcOrderInfoInvoiceDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        fcOrderInvoiceAdapter.saveFcOrderInvoice(fcOrderInfoInvoiceDTO);
    }

    /**
     * Runs every business check that must pass before the invoice is written. getInvoiceType and
     * getSettleType are dereferenced with toString, so a null invoice type or settle type fails
     * here with a NullPointerException.
     */
    private void verifyParam(OrderInfo orderInfo,AddOrderInfoInvoiceDTO dto,CustomerInvoiceVO customerInvoiceInfo) {
        //发票数据
        Assert.isTrue(ObjectUtil.isNotNull(customerInvoiceInfo), "发票数据不存在");

        //校验是否开票
        QueryFcArDTO queryFcArDTO = new QueryFcArDTO();
        queryFcArDTO.setOrderInfoId(orderInfo.getId());
        if (!fcArAdapter.selectIsInvoiced(queryFcArDTO)){
            throw new IllegalArgumentException("订单已开票，不支持修改开票信息!");
        }

        verifyOrderInvoiceTitle.verifyInvoiceHeadNameLength(customerInvoiceInfo.getInvoiceType().toString(),customerInvoiceInfo.getInvoiceTitle());

        // The payment records fetched with kind 2 are passed to verifyAddInvoice together with the
        // order's settle type.
        List<OrderInfoPaymentInfo> payTypeList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(),2,null);

        verifyOrderInvoiceTitle.verifyAddInvoice(orderInfo,customerInvoiceInfo.getInvoiceType().toString(),customerInvoiceInfo.getInvoiceTitle(),payTypeList,orderInfo.getSettleType().toString());
    }

    /**
     * 查看订单关联的发票信息
     *
     * @param orderInfoId 订单Id
     * @return 结果
     */
    public OrderInfoInvoiceDTO queryOrderInfoInvoice(Long orderInfoId) {
        //查询订单信息
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        Assert.isTrue(null != orderInfo, "订单不存在");
        // The returned DTO always carries the order's own invoice flag, including for an order
        // that has no stored invoice row.
        OrderInfoInvoiceDTO dto = new OrderInfoInvoiceDTO();
        OrderInfoInvoice orderInfoInvoice = orderInfoInvoiceService.selectOrderInfoInvoice(orderInfoId);
        BeanUtil.copyProperties(orderInfoInvoice,dto);
        dto.setIsInvoice(orderInfo.getIsInvoice());
        return dto;
    }

    /**
     * 查询发票信息根据订单id
     */
    public OrderInfoInvoice queryOrderInfoInvoiceByOrderId(Long orderInfoId){
        return orderInfoInvoiceService.selectOrderInfoInvoice(orderInfoId);
    }

    /**
     *  查询订单下发票信息
     */
    public List<OrderInfoInvoiceVO> selectInvoiceByOrderId(OrderInfoQueryDTO dto){
        // An empty id list is rejected up front instead of returning an empty result.
        Assert.isTrue(CollUtil.isNotEmpty(dto.getOrderInfoIds()),"订单id不能为空！");
        List<OrderInfo> orderInfoList = orderInfoService.selectCanInvoiceOrder(dto.getOrderInfoIds());
        List<OrderInfoInvoiceVO> orderInfoInvoiceList = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoList)){
            List<Long> orderInfoIds = orderInfoList.stream().map(BaseDo::getId).collect(Collectors.toList());
            // The second lookup uses only the ids of orders that selectCanInvoiceOrder returned,
            // so any requested order outside that set is dropped silently.
            return BeanConvertUtil.convertList(orderInfoInvoiceService.selectInvoiceByOrderId(orderInfoIds),OrderInfoInvoiceVO.class);
        }
        // When none of the given orders can be invoiced, an empty list is returned rather than
        // null.
        return orderInfoInvoiceList;
    }
}
