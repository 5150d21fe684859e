/*
 * Turns a message about a return that arrived with no prior return request into saved sales-return
 * records for the e-commerce orders it names. oaCallback parses the "param" JSON into an inbound
 * return DTO, then checks per order number that the requested quantities fit what is still
 * returnable, and rejects the whole message if any SKU is over. It then groups the lines by order
 * number and return type, and for each group builds the return header, logistics row, gift rows,
 * goods rows, warehouse-entry rows and refund, saves them in one call and requests receivable
 * expenses. The gift and goods builders share the DTO lines and the order-line views and deduct
 * quantities from both, so gifts are allocated before goods and each group reloads its order
 * lines.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.model.entity.SalesReturnLogistics;
import com.valsalin.oc.service.business.BusinessCodeBiz;
import com.valsalin.oc.service.business.OcToFcCompensateTaskBiz;
import com.valsalin.oc.service.business.OrderInfoCapitalBiz;
import com.valsalin.oc.service.business.OrderInfoItemsBiz;
import com.valsalin.oc.service.business.OrderInfoItemsGiftBiz;
import com.valsalin.oc.service.business.SalesReturnGetArExpenseBiz;
import com.valsalin.oc.service.business.SalesReturnRefundBiz;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oms.oc.model.dto.refundin.OcRefundInOrderDTO;
import com.valsalin.oms.oc.model.dto.refundin.OcRefundInOrderItemDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Message-queue callback bean; all state is the injected collaborators, and each call works only
 * on the objects it loads or builds, so nothing carries over between messages.
 */
@Service
@Slf4j
@AllArgsConstructor
public class OmsSalesRefundCallBack implements MqCallBack {

    private final OrderInfoItemsBiz orderInfoItemsBiz;
    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
    /**
     * Resolves the e-commerce order number carried in each message line to the main order entity.
     */
    private final OrderInfoServiceImpl orderInfoService;
    /**
     * Source of the primary keys for every record built here, so rows can reference each other's
     * ids before anything is saved.
     */
    private final IdSequenceGenerator idSequenceGenerator;
    /**
     * Supplies the return document code and a go-down entry number for each warehouse-entry row.
     */
    private final BusinessCodeBiz businessCodeBiz;
    /**
     * Fills the common insert or update system columns on entities just before they are handed to
     * the save call.
     */
    private final BaseDaoInitialService baseDaoInitialService;
    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
    private final OrderInfoItemsServiceImpl orderInfoItemsService;
    private final SalesReturnService salesReturnService;
    private final SalesReturnRefundBiz salesReturnRefundBiz;
    private final OcToFcCompensateTaskBiz ocToFcCompensateTaskBiz;
    private final OrderInfoCapitalBiz orderInfoCapitalBiz;
    /**
     * Used only in the receivable-expense step after the return is saved.
     */
    @Autowired
    private SalesReturnGetArExpenseBiz salesReturnGetArExpenseBiz;


    /**
     * Entry point for one message: the status and process id are only logged, and all data comes
     * from the "param" field of the JSON body. Validation across every order runs to completion
     * before any record is built, so an over-limit SKU in any order stops the whole message with
     * IllegalArgumentException and nothing is saved. An empty item list ends the call with no
     * effect.
     */
    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isInfoEnabled()) {
            log.info("无头件入参, processInstanceId:{}, status:{}, messageBody:{}", processInstanceId, status, result);
        }

        // Spring's Assert throws IllegalArgumentException, so a missing body or an unparsable
        // param fails the message before any lookup.
        Assert.notNull(result, "消息体为空，请检查！");
        JSONObject jsonObject = JSONObject.parseObject(result);
        OcRefundInOrderDTO ocRefundInOrderDTO = JSONObject.parseObject(jsonObject.getString("param"), OcRefundInOrderDTO.class);
        Assert.notNull(ocRefundInOrderDTO, "参数异常，请检查！");

        //订单商品明细
        if (CollUtil.isNotEmpty(ocRefundInOrderDTO.getItemList())) {

            //按照单号分组
            Map<String, List<OcRefundInOrderItemDTO>> itemListVerifyMap = ocRefundInOrderDTO.getItemList().stream().collect(Collectors.groupingBy(item -> item.getTid()));

            //校验可退数量
            String errorMsg = "";
            // Validation pass, grouped by order number only, so the limit is checked against the
            // sum over all return types for that order, while the build pass below splits by type.
            // Each call receives the message built so far and returns it with this order's
            // problems appended.
            for (Map.Entry<String, List<OcRefundInOrderItemDTO>> item : itemListVerifyMap.entrySet()) {


                //单据商品
                List<OcRefundInOrderItemDTO> ocRefundInOrderItemDTOList = item.getValue();
                //电商订单号
                String tid = item.getKey();

                //主订单信息
                OrderInfo orderInfo = orderInfoService.getOrderNo(tid);
                // 订单商品信息查询
                OrderInfoGoodsQueryDTO goodsQueryDTO = new OrderInfoGoodsQueryDTO();
                // Only the order id is set on the query, so both lookups return every goods line
                // and every gift line of the order.
                goodsQueryDTO.setOrderInfoId(orderInfo.getId());
                List<OrderInfoItemsVO> orderInfoItemsVOS = orderInfoItemsBiz.selectOrderInfoItemsByParam(goodsQueryDTO);
                List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByParam(goodsQueryDTO);

                //验证可退组件，商品可退数量、赠品可退数量
                errorMsg = this.verifyItemsAndGiftReturnQty(ocRefundInOrderItemDTOList, orderInfoItemsVOS, orderInfoItemsGiftVOList, orderInfo, errorMsg);
            }

            //判断可退数量是否足够
            if (StringUtils.isNotEmpty(errorMsg)) {
                if (log.isErrorEnabled()) {
                    log.error("无头件推送失败,失败原因：" + errorMsg);
                }
                // Thrown after every order has been checked, so the text lists all over-limit SKUs
                // at once rather than only the first.
                throw new IllegalArgumentException(errorMsg);
            }

            //按照单号，退货单类型分组
            Map<String, List<OcRefundInOrderItemDTO>> itemListMap = ocRefundInOrderDTO.getItemList().stream().collect(Collectors.groupingBy(item -> item.getTid() + "_" + item.getReturnOrderType()));

            //验证通过
            // 生成退货单信息
            for (Map.Entry<String, List<OcRefundInOrderItemDTO>> item : itemListMap.entrySet()) {

                //单据商品
                List<OcRefundInOrderItemDTO> ocRefundInOrderItemDTOList = item.getValue();
                //电商订单号
                String orderNo = ocRefundInOrderItemDTOList.get(0).getTid();
                //主订单信息
                OrderInfo orderInfo = orderInfoService.getOrderNo(orderNo);
                // 订单商品信息查询
                final OrderInfoGoodsQueryDTO goodsQueryDTO = new OrderInfoGoodsQueryDTO();
                // The order and its lines are queried again rather than reused from the validation
                // pass, because that pass merged and mutated its own copies, and the builders
                // below deduct availability from these fresh lists.
                goodsQueryDTO.setOrderInfoId(orderInfo.getId());
                List<OrderInfoItemsVO> orderInfoItemsVOList = orderInfoItemsBiz.selectOrderInfoItemsByParam(goodsQueryDTO);
                List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByParam(goodsQueryDTO);
                //退款商品数量
                final int qty = ocRefundInOrderItemDTOList.stream().map(OcRefundInOrderItemDTO::getQty).reduce(BigDecimal.ZERO, BigDecimal::add).intValue();
                //退款金额
                final BigDecimal returnMoney = ocRefundInOrderItemDTOList.stream().map(i -> BigDecimalUtil.multiply(i.getAmtPrice(), i.getQty())).reduce(BigDecimal.ZERO, BigDecimal::add);
                //生成退货单信息
                SalesReturn salesReturn = this.getSalesReturn(orderInfo, ocRefundInOrderItemDTOList.get(0), returnMoney);
                // The header builder leaves the check time unset; it comes from the message-level
                // audit time shared by all groups.
                salesReturn.setCheckTime(ocRefundInOrderDTO.getAuditTime());
                //退货物流信息
                SalesReturnLogistics salesReturnLogistics = this.getSalesReturnLogistics(salesReturn, qty, ocRefundInOrderDTO);
                //入库单商品信息
                List<SalesReturnGoDownEntry> salesReturnGoDownEntryList = new ArrayList<>();

                //处理退货单赠品数据(包含生成入库单赠品数据)
                List<SalesReturnGift> giftList = this.getSalesReturnGiftList(salesReturn, ocRefundInOrderItemDTOList, orderInfoItemsGiftVOList, salesReturnGoDownEntryList, salesReturnLogistics);
                //生成退货单商品数据(包含生成入库单商品数据)
                List<SalesReturnGoods> goodsList = this.getSalesReturnGoodsList(salesReturn, ocRefundInOrderItemDTOList, orderInfoItemsVOList, salesReturnGoDownEntryList, salesReturnLogistics);
                //退货退款
                OcSalesReturnRefund salesReturnRefund = this.getOcSalesReturnRefund(salesReturn, returnMoney, orderInfo);
                // Set on the in-memory order that is passed to the save call together with the new
                // return records.
                orderInfo.setAfterSalesStatus(1);

                //保存无头件退货单信息
                salesReturnService.saveSalesRefundByOms(orderInfo, salesReturn, salesReturnLogistics, giftList, goodsList, salesReturnGoDownEntryList, salesReturnRefund);

                //生成销售应收费用
                try {

                    // Runs after the save and inside a catch-all, so an expense failure, including
                    // the empty-list assert below, is only logged: the saved return stays and the
                    // loop moves on to the next group.
                    List<FcArExpenseDTO> fcArExpenseDTOList = salesReturnGetArExpenseBiz.getOrderLogisticsDetails(orderInfo, salesReturn, salesReturnLogistics.getId());

                    Assert.isTrue(CollUtil.isNotEmpty(fcArExpenseDTOList), "无头件生成销售应收费用参数为空");
                    // Receives the new return's id and code and the logistics id, so it must run
                    // after the save that stores them.
                    ocToFcCompensateTaskBiz.callSaveSaleReturnArExpense(salesReturn.getId(), salesReturn.getCode(), fcArExpenseDTOList, salesReturnLogistics.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("无头件生成销售应收失败{}", e);
                    }
                }


            }
        }
    }


    /**
     * Loads the order's capital rows, sets their amount to zero on the loaded objects, converts
     * them to return-capital rows, then gives rows whose converted id is null insert defaults, a
     * new id and a link to this return, while rows that already have an id get update defaults.
     */
    private List<SalesReturnCapital> getSalesReturnCapitalList(SalesReturn salesReturn) {
        List<OrderInfoCapital> orderInfoCapitalList = orderInfoCapitalBiz.queryByOrderId(salesReturn.getOcOrderInfoId());
        orderInfoCapitalList.forEach(orderInfoCapital -> orderInfoCapital.setAmount(BigDecimal.ZERO));
        List<SalesReturnCapital> salesReturnCapitals = BeanConvertUtil.convertList(orderInfoCapitalList, SalesReturnCapital.class);
        salesReturnCapitals.forEach(salesReturnCapital -> {
            if (ObjectUtil.isNull(salesReturnCapital.getId())) {
                baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnCapital);
                salesReturnCapital.setId(idSequenceGenerator.generateId(SalesReturnCapital.class));
                salesReturnCapital.setOcSalesReturnId(salesReturn.getId());
            } else {
                //更新用户登陆信息
                baseDaoInitialService.initialUpdateBaseDaoSystemValue(salesReturnCapital);
            }
        });
        return salesReturnCapitals;
    }

    /**
     * Builds the refund record for one return and passes the same total into both the refund money
     * and the goods money, with logistics money set to zero.
     */
    private OcSalesReturnRefund getOcSalesReturnRefund(SalesReturn salesReturn, BigDecimal returnMoney, OrderInfo orderInfo) {
        //补货单不生成退款单
        if (SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(salesReturn.getType())) {
            // The caller passes this null straight to the save call for replenishment-type
            // returns.
            return null;
        }
        OcSalesReturnRefund salesReturnRefund = new OcSalesReturnRefund();

        salesReturnRefund.setId(idSequenceGenerator.generateId(OcSalesReturnRefund.class));
        //主订单id
        salesReturnRefund.setOcOrderInfoId(salesReturn.getOcOrderInfoId());

        salesReturnRefund.setOcSalesReturnId(salesReturn.getId());
        // 退款状态
        salesReturnRefund.setStatus(1);
        // 退货审核状态
        salesReturnRefund.setCheckStatus(1);

        //退款金额为0或月结订单时挂账，否则退款
        if (BigDecimalUtil.isZero(returnMoney) || OrderSettleTypeConstants.MONTHLY.equals(orderInfo.getSettleType())) {
            // Example: a monthly-settled order returning 100.00, or any order returning 0, gets
            // ON_ACCOUNT; a non-monthly order returning 100.00 gets REFUND.
            salesReturnRefund.setRefundType(RefundTypeEnum.ON_ACCOUNT.getCode());
        } else {
            salesReturnRefund.setRefundType(RefundTypeEnum.REFUND.getCode());
        }
        salesReturnRefund.setReturnMoney(returnMoney);
        salesReturnRefund.setReturnGoodsMoney(returnMoney);
        salesReturnRefund.setLogisticsMoney(BigDecimal.ZERO);


        baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnRefund);
        return salesReturnRefund;
    }


    /**
     * Allocates each message line's remaining quantity across the order's goods lines with the
     * same SKU code, ignoring case, in list order. Example: a line of 5 against goods lines with 3
     * and 4 returnable yields rows of 3 and 2, leaving those lines at 0 and 2 and the DTO at 0.
     * Because gifts were allocated first, only what the gifts did not take reaches here. Each
     * allocation also adds one warehouse-entry row to the shared list.
     */
    private List<SalesReturnGoods> getSalesReturnGoodsList(SalesReturn salesReturn, List<OcRefundInOrderItemDTO> ocRefundInOrderItemDTOList,
                                                           List<OrderInfoItemsVO> orderInfoItemsVOList,
                                                           List<SalesReturnGoDownEntry> salesReturnGoDownEntryList,
                                                           SalesReturnLogistics salesReturnLogistics) {
        //退货单商品数据
        List<SalesReturnGoods> goodsList = new ArrayList<>();
        // With no goods lines on the order nothing is allocated, and any quantity the gifts left
        // stays unassigned.
        if (CollUtil.isNotEmpty(orderInfoItemsVOList)) {
            for (OcRefundInOrderItemDTO dto : ocRefundInOrderItemDTOList) {
                // Skips lines that the gift pass already used up.
                if (BigDecimalUtils.equal(BigDecimal.ZERO, dto.getQty())) {
                    continue;
                }
                for (OrderInfoItemsVO itemsVO : orderInfoItemsVOList) {
                    // Re-checks the DTO quantity on every inner step because earlier matches in
                    // this loop reduce it, and skips order lines whose availability is negative.
                    if (dto.getPsSkuCode().equalsIgnoreCase(itemsVO.getPsSkuCode())
                            && !(BigDecimalUtils.equal(BigDecimal.ZERO, dto.getQty()) || BigDecimalUtils.lessThan(BigDecimal.valueOf(itemsVO.getAvailableReturnQty().intValue()), BigDecimal.ZERO))) {

                        int inQty;
                        // When the request covers all that is left, the whole remaining
                        // availability is taken, and a line with 0 left is passed over; otherwise
                        // the whole request fits, truncated to an int.
                        if (BigDecimalUtils.greaterEqual(dto.getQty(), BigDecimal.valueOf(itemsVO.getAvailableReturnQty().intValue()))) {
                            inQty = itemsVO.getAvailableReturnQty();
                            if (inQty <= 0) {
                                continue;
                            }
                        } else {
                            inQty = dto.getQty().intValue();
                        }
                        //商品 可退数量扣减
                        itemsVO.setAvailableReturnQty(itemsVO.getAvailableReturnQty().intValue() - inQty);
                        // 退货数量扣减
                        dto.setQty(BigDecimalUtil.subtract(dto.getQty(), BigDecimal.valueOf(inQty)));

                        //生成退货单商品数据
                        SalesReturnGoods salesReturnGoods = this.getSalesReturnGoods(inQty, dto, itemsVO, salesReturn);

                        goodsList.add(salesReturnGoods);

                        //入库单商品
                        salesReturnGoDownEntryList.add(this.getGoodsSalesReturnGoDownEntry(salesReturnLogistics, salesReturnGoods, itemsVO));
                    }
                }
            }
        }
        return goodsList;
    }

    /**
     * Builds the warehouse-entry row for one goods row: properties are copied from the order-line
     * view first, then ids, quantity, money and SKU data are overwritten from the goods row and
     * the logistics record.
     */
    private SalesReturnGoDownEntry getGoodsSalesReturnGoDownEntry(SalesReturnLogistics salesReturnLogistics, SalesReturnGoods goods, OrderInfoItemsVO itemsVO) {
        SalesReturnGoDownEntry salesReturnGoDownEntry = new SalesReturnGoDownEntry();
        BeanUtil.copyProperties(itemsVO, salesReturnGoDownEntry);
        salesReturnGoDownEntry.setId(idSequenceGenerator.generateId(SalesReturnGoDownEntry.class));
        salesReturnGoDownEntry.setOid(goods.getId());
        salesReturnGoDownEntry.setOcSalesReturnId(salesReturnLogistics.getOcSalesReturnId());
        salesReturnGoDownEntry.setOcSalesReturnLogisticsId(salesReturnLogistics.getId());
        // A new go-down entry number is fetched for each row, not once per return.
        salesReturnGoDownEntry.setGoDownEntryNo(businessCodeBiz.getGoDownEntryNo());
        salesReturnGoDownEntry.setQty(goods.getApplyReturnQty());
        salesReturnGoDownEntry.setPrice(goods.getReturnPrice());
        salesReturnGoDownEntry.setMoney(goods.getReturnMoney());
        salesReturnGoDownEntry.setReturnMoney(goods.getReturnMoney());
        salesReturnGoDownEntry.setSkuId(goods.getPsSkuId());
        salesReturnGoDownEntry.setSkuName(goods.getPsSkuName());
        salesReturnGoDownEntry.setSkuCode(goods.getPsSkuCode());
        salesReturnGoDownEntry.setSgSkuCode(goods.getPsSkuCode());
        salesReturnGoDownEntry.setSgSkuId(goods.getPsSkuId());
        salesReturnGoDownEntry.setSpuName(goods.getPsSpuName());
        salesReturnGoDownEntry.setSpuCode(goods.getPsSpuCode());
        salesReturnGoDownEntry.setUnit(itemsVO.getPsUnit());
        // 1 marks rows built from goods; the gift variant writes 2.
        salesReturnGoDownEntry.setGoodsType(1);
        salesReturnGoDownEntry.setCreateTime(new Date());
        salesReturnGoDownEntry.setUpdateTime(new Date());
        salesReturnGoDownEntry.setOid(goods.getId());
        salesReturnGoDownEntry.setIsCompositionDetails(goods.getIsCompositionDetails());
        return salesReturnGoDownEntry;
    }

    /**
     * Builds one goods row for inQty units, resolving SKU data from the order line the view's tid
     * points to. The first branch fills it from the order goods line; the other fills it from a
     * composition detail and records the parent goods line under the composition fields.
     */
    private SalesReturnGoods getSalesReturnGoods(int inQty, OcRefundInOrderItemDTO dto, OrderInfoItemsVO itemsVO, SalesReturn salesReturn) {
        SalesReturnGoods salesReturnGoods = new SalesReturnGoods();
        Long itemsId = null;
        // tid 含 "G" 为订单商品，否则为组合明细
        if (itemsVO.getTid().contains("G")) {
            // Everything after the first character is parsed as the goods-line id, e.g. "G123"
            // gives 123; a non-numeric rest throws NumberFormatException.
            itemsId = Long.valueOf(itemsVO.getTid().substring(1));
            OrderInfoItems orderInfoItems = orderInfoItemsService.getById(itemsId);
            Assert.isTrue(ObjectUtil.isNotNull(orderInfoItems), "订单商品数据不存在");
            salesReturnGoods.setIsCompositionDetails("0");
            salesReturnGoods.setPsSpuId(orderInfoItems.getPsSpuId());
            salesReturnGoods.setPsSpuCode(orderInfoItems.getPsSpuCode());
            salesReturnGoods.setPsSpuName(orderInfoItems.getPsSpuName());
            salesReturnGoods.setPsSkuId(orderInfoItems.getPsSkuId());
            salesReturnGoods.setPsSkuCode(orderInfoItems.getPsSkuCode());
            salesReturnGoods.setPsSkuName(orderInfoItems.getPsSkuName());
            salesReturnGoods.setPsBarCode(orderInfoItems.getPsBarCode());
        } else {
            // Everything after the first two characters is parsed as the composition-detail id,
            // and that id is what gets stored as the order-line id below.
            itemsId = Long.valueOf(itemsVO.getTid().substring(2));
            OrderInfoItemsDetails details = orderInfoItemsDetailsService.getById(itemsId);
            Assert.isTrue(ObjectUtil.isNotNull(details), "订单商品组合明细数据不存在");
            OrderInfoItems orderInfoItems = orderInfoItemsService.getById(details.getOcOrderInfoItemsId());
            salesReturnGoods.setIsCompositionDetails("1");
            salesReturnGoods.setCompositionSkuCode(orderInfoItems.getPsSkuCode());
            salesReturnGoods.setCompositionSkuName(orderInfoItems.getPsSkuName());
            salesReturnGoods.setCompositionSpuCode(orderInfoItems.getPsSpuCode());
            salesReturnGoods.setCompositionSpuName(orderInfoItems.getPsSpuName());

            salesReturnGoods.setPsSpuId(details.getPsSpuId());
            salesReturnGoods.setPsSpuCode(details.getPsSpuCode());
            salesReturnGoods.setPsSpuName(details.getPsSpuName());
            salesReturnGoods.setPsSkuId(details.getPsSkuId());
            salesReturnGoods.setPsSkuCode(details.getPsSkuCode());
            salesReturnGoods.setPsSkuName(details.getPsSkuName());
            salesReturnGoods.setPsBarCode(details.getPsBarCode());
        }

        long salesReturnGoodsId = idSequenceGenerator.generateId(SalesReturnGoods.class);
        salesReturnGoods.setId(salesReturnGoodsId);
        salesReturnGoods.setApplyReturnQty(inQty);
        salesReturnGoods.setReturnPrice(dto.getAmtPrice());
        salesReturnGoods.setOcOrderInfoItemsId(itemsId);
        salesReturnGoods.setOcSalesReturnId(salesReturn.getId());
        // Money is the message price times the allocated units: a price of 12.50 and 2 units give
        // 25.00.
        salesReturnGoods.setReturnMoney(BigDecimalUtil.multiply(salesReturnGoods.getReturnPrice(), BigDecimal.valueOf(salesReturnGoods.getApplyReturnQty().intValue())));

        baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnGoods);
        return salesReturnGoods;
    }

    /**
     * Builds the single logistics record for a return, holding the express code, total units and
     * warehouse inbound-result references from the message; its create and update times are set
     * here directly instead of through the system-value initializer.
     */
    private SalesReturnLogistics getSalesReturnLogistics(SalesReturn salesReturn, int qty, OcRefundInOrderDTO ocRefundInOrderDTO) {
        SalesReturnLogistics salesReturnLogistics = new SalesReturnLogistics();
        // Its id is assigned before the gift and goods builders run, because every warehouse-entry
        // row copies it.
        salesReturnLogistics.setId(idSequenceGenerator.generateId(SalesReturnLogistics.class));
        salesReturnLogistics.setCreateTime(new Date());
        salesReturnLogistics.setUpdateTime(new Date());
        salesReturnLogistics.setOcSalesReturnId(salesReturn.getId());
        salesReturnLogistics.setExpressCode(ocRefundInOrderDTO.getExpressCode());
        salesReturnLogistics.setSkuQty(qty);
        //仓库审核时间
        salesReturnLogistics.setSgInResultCheckTime(ocRefundInOrderDTO.getSgAuditTime());
        //入库结果单ID
        salesReturnLogistics.setSgBillId(ocRefundInOrderDTO.getSgBPhyInResultId());
        //入库结果单编码
        salesReturnLogistics.setSgBillNo(ocRefundInOrderDTO.getSgBPhyInResultBillNo());

        return salesReturnLogistics;
    }

    /**
     * Same allocation as the goods builder but against the order's gift lines, and it runs first,
     * so gifts are served before goods. Example: a line of 3 with one gift unit returnable gives
     * one gift row of 1 and leaves 2 on the DTO for the goods pass.
     */
    private List<SalesReturnGift> getSalesReturnGiftList(SalesReturn salesReturn, List<OcRefundInOrderItemDTO> ocRefundInOrderItemDTOList,
                                                         List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList,
                                                         List<SalesReturnGoDownEntry> salesReturnGoDownEntryList,
                                                         SalesReturnLogistics salesReturnLogistics) {

        //退货单赠品数据
        List<SalesReturnGift> giftList = new ArrayList<>();

        // With no gift lines on the order the DTOs pass through unchanged to the goods builder.
        if (CollUtil.isNotEmpty(orderInfoItemsGiftVOList)) {


            for (OcRefundInOrderItemDTO dto : ocRefundInOrderItemDTOList) {
                if (BigDecimalUtils.equal(BigDecimal.ZERO, dto.getQty())) {
                    continue;
                }
                for (OrderInfoItemsGiftVO giftVO : orderInfoItemsGiftVOList) {
                    // The DTO quantity is checked again here because earlier gift matches in this
                    // loop may have used it up.
                    if (dto.getPsSkuCode().equalsIgnoreCase(giftVO.getPsSkuCode())
                            && !(BigDecimalUtils.equal(BigDecimal.ZERO, dto.getQty()) || BigDecimalUtils.lessThan(BigDecimal.valueOf(giftVO.getAvailableReturnQty().intValue()), BigDecimal.ZERO))) {

                        int inQty;
                        // Takes all the availability left when the request covers it, skipping
                        // lines with none; otherwise the request truncated to an int.
                        if (BigDecimalUtils.greaterEqual(dto.getQty(), BigDecimal.valueOf(giftVO.getAvailableReturnQty().intValue()))) {
                            inQty = giftVO.getAvailableReturnQty();
                            if (inQty <= 0) {
                                continue;
                            }
                        } else {
                            inQty = dto.getQty().intValue();
                        }
                        //赠品 可退数量扣减
                        giftVO.setAvailableReturnQty(giftVO.getAvailableReturnQty().intValue() - inQty);
                        // 退货数量扣减
                        dto.setQty(BigDecimalUtil.subtract(dto.getQty(), BigDecimal.valueOf(inQty)));

                        //生成退货单赠品数据
                        SalesReturnGift salesReturnGift = this.getSalesReturnGift(inQty, dto, giftVO, salesReturn);
                        giftList.add(salesReturnGift);

                        //入库单赠品商品
                        salesReturnGoDownEntryList.add(this.getGiftSalesReturnGoDownEntry(salesReturnLogistics, salesReturnGift, giftVO));

                    }
                }
            }
        }

        return giftList;
    }

    /**
     * Gift counterpart of the goods warehouse-entry builder: copies the gift view, then overwrites
     * ids, amounts and SKU data from the gift row.
     */
    private SalesReturnGoDownEntry getGiftSalesReturnGoDownEntry(SalesReturnLogistics salesReturnLogistics, SalesReturnGift goods, OrderInfoItemsGiftVO giftVO) {
        SalesReturnGoDownEntry salesReturnGoDownEntry = new SalesReturnGoDownEntry();
        BeanUtil.copyProperties(giftVO, salesReturnGoDownEntry);
        salesReturnGoDownEntry.setId(idSequenceGenerator.generateId(SalesReturnGoDownEntry.class));
        salesReturnGoDownEntry.setOid(goods.getId());
        salesReturnGoDownEntry.setOcSalesReturnId(salesReturnLogistics.getOcSalesReturnId());
        salesReturnGoDownEntry.setOcSalesReturnLogisticsId(salesReturnLogistics.getId());
        salesReturnGoDownEntry.setGoDownEntryNo(businessCodeBiz.getGoDownEntryNo());
        salesReturnGoDownEntry.setQty(goods.getApplyReturnQty());
        salesReturnGoDownEntry.setPrice(goods.getReturnPrice());
        salesReturnGoDownEntry.setMoney(goods.getReturnMoney());
        salesReturnGoDownEntry.setReturnMoney(goods.getReturnMoney());
        salesReturnGoDownEntry.setSkuId(goods.getPsSkuId());
        salesReturnGoDownEntry.setSkuName(goods.getPsSkuName());
        salesReturnGoDownEntry.setSkuCode(goods.getPsSkuCode());
        salesReturnGoDownEntry.setSgSkuCode(goods.getPsSkuCode());
        salesReturnGoDownEntry.setSgSkuId(goods.getPsSkuId());
        salesReturnGoDownEntry.setSpuName(goods.getPsSpuName());
        salesReturnGoDownEntry.setSpuCode(goods.getPsSpuCode());
        salesReturnGoDownEntry.setUnit(giftVO.getPsUnit());
        // 2 marks rows built from gifts, against 1 for goods rows.
        salesReturnGoDownEntry.setGoodsType(2);
        salesReturnGoDownEntry.setCreateTime(new Date());
        salesReturnGoDownEntry.setUpdateTime(new Date());
        salesReturnGoDownEntry.setOid(goods.getId());
        salesReturnGoDownEntry.setIsCompositionDetails(goods.getIsCompositionDetails());
        return salesReturnGoDownEntry;
    }

    /**
     * Builds one gift row for inQty units; the tid of the gift view selects whether SKU data comes
     * from the order gift line or from a composition detail whose parent is looked up as a gift
     * line.
     */
    private SalesReturnGift getSalesReturnGift(int inQty, OcRefundInOrderItemDTO dto, OrderInfoItemsGiftVO giftVO, SalesReturn salesReturn) {
        SalesReturnGift salesReturnGift = new SalesReturnGift();
        salesReturnGift.setId(idSequenceGenerator.generateId(SalesReturnGift.class));
        Long itemsId = null;
        // tid 含 "G" 为订单赠品，否则为组合明细
        if (giftVO.getTid().contains("G")) {
            // Everything after the first character is the gift-line id, e.g. "G77" gives 77.
            itemsId = Long.valueOf(giftVO.getTid().substring(1));
            OrderInfoItemsGift orderInfoItems = orderInfoItemsGiftService.getById(itemsId);
            Assert.isTrue(ObjectUtil.isNotNull(orderInfoItems), "订单赠品数据不存在");
            salesReturnGift.setIsCompositionDetails("0");
            salesReturnGift.setPsSpuId(orderInfoItems.getPsSpuId());
            salesReturnGift.setPsSpuCode(orderInfoItems.getPsSpuCode());
            salesReturnGift.setPsSpuName(orderInfoItems.getPsSpuName());
            salesReturnGift.setPsSkuId(orderInfoItems.getPsSkuId());
            salesReturnGift.setPsSkuCode(orderInfoItems.getPsSkuCode());
            salesReturnGift.setPsSkuName(orderInfoItems.getPsSkuName());
            salesReturnGift.setPsBarCode(orderInfoItems.getPsBarCode());
        } else {
            // Everything after the first two characters is parsed as the composition-detail id,
            // which is then stored as the order gift id.
            itemsId = Long.valueOf(giftVO.getTid().substring(2));
            OrderInfoItemsDetails details = orderInfoItemsDetailsService.getById(itemsId);
            Assert.isTrue(ObjectUtil.isNotNull(details), "订单赠品组合明细数据不存在");
            OrderInfoItemsGift orderInfoItems = orderInfoItemsGiftService.getById(details.getOcOrderInfoItemsId());
            salesReturnGift.setIsCompositionDetails("1");
            salesReturnGift.setCompositionSkuCode(orderInfoItems.getPsSkuCode());
            salesReturnGift.setCompositionSkuName(orderInfoItems.getPsSkuName());
            salesReturnGift.setCompositionSpuCode(orderInfoItems.getPsSpuCode());
            salesReturnGift.setCompositionSpuName(orderInfoItems.getPsSpuName());

            salesReturnGift.setPsSpuId(details.getPsSpuId());
            salesReturnGift.setPsSpuCode(details.getPsSpuCode());
            salesReturnGift.setPsSpuName(details.getPsSpuName());
            salesReturnGift.setPsSkuId(details.getPsSkuId());
            salesReturnGift.setPsSkuCode(details.getPsSkuCode());
            salesReturnGift.setPsSkuName(details.getPsSkuName());
            salesReturnGift.setPsBarCode(details.getPsBarCode());
        }


        salesReturnGift.setApplyReturnQty(inQty);
        salesReturnGift.setOcOrderInfoGiftId(itemsId);
        salesReturnGift.setOcSalesReturnId(salesReturn.getId());
        salesReturnGift.setReturnPrice(dto.getAmtPrice());
        // Priced like goods rows, with the message price times the allocated units: 10.00 times 3
        // gives 30.00.
        salesReturnGift.setReturnMoney(BigDecimalUtil.multiply(salesReturnGift.getReturnPrice(), BigDecimal.valueOf(salesReturnGift.getApplyReturnQty().intValue())));
        baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnGift);
        return salesReturnGift;
    }

    /**
     * Builds the return header from the order and the first line of the group; the first line
     * stands for the group because every line in it shares the same order number and return type.
     */
    private SalesReturn getSalesReturn(OrderInfo orderInfo, OcRefundInOrderItemDTO ocRefundInOrderItemDTO, BigDecimal returnMoney) {
        //生成退货单信息
        SalesReturn salesReturn = new SalesReturn();
        // The id is fixed here so that the logistics, goods, gift, warehouse-entry and refund rows
        // built next can all link to it.
        salesReturn.setId(idSequenceGenerator.generateId(SalesReturn.class));
        salesReturn.setOcOrderInfoId(orderInfo.getId());
        //退货状态：已退货
        salesReturn.setStatus(SalesReturnStatusConstants.RETURNED);
        // Each call draws a new return code, and each group in the message becomes its own return
        // document.
        salesReturn.setCode(businessCodeBiz.getSalesReturnCode());
        //退货类型取自退货单类型
        salesReturn.setType(String.valueOf(ocRefundInOrderItemDTO.getReturnOrderType()));
        //币种
        salesReturn.setCurrencyType(String.valueOf(orderInfo.getCurrencyType()));
        //审核状态：已审核
        salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
        salesReturn.setInformSgStatus("2");
        salesReturn.setCancelSgStatus("1");

        // Fixed explanation text that marks returns created by this callback.
        salesReturn.setExplanation("无头件退货");

        //发货仓
        salesReturn.setMdmWarehouseId(ocRefundInOrderItemDTO.getSgPhyWarehouseId());
        //发货仓名字
        salesReturn.setMdmWarehouseName(ocRefundInOrderItemDTO.getSgPhyWarehouseName());

        // 申请退款金额
        salesReturn.setApplyRefundMoney(returnMoney);
        //主订单的退货信息
        salesReturn.setPsStoreId(orderInfo.getPsStoreId());
        salesReturn.setPsStoreName(orderInfo.getPsStoreName());
        salesReturn.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
        salesReturn.setOrgSalesmanName(orderInfo.getOrgSalesmanName());
        salesReturn.setOrgSalesmanThirdCode(orderInfo.getOrgSalesmanThirdCode());
        salesReturn.setOrgSalesmanDeptId(orderInfo.getOrgSalesmanDeptId());
        salesReturn.setOrgSalesmanDeptThirdCode(orderInfo.getOrgSalesmanDeptThirdCode());
        salesReturn.setOrgSalesmanDeptName(orderInfo.getOrgSalesmanDeptName());
        salesReturn.setOrgSalesmanCauseDeptId(orderInfo.getOrgSalesmanCauseDeptId());
        salesReturn.setOrgSalesmanCauseDeptThirdCode(orderInfo.getOrgSalesmanCauseDeptThirdCode());
        salesReturn.setOrgSalesmanCauseDeptName(orderInfo.getOrgSalesmanCauseDeptName());

        //收货仓库
        salesReturn.setMdmWarehouseId(orderInfo.getSgWarehouseId());
        salesReturn.setSgWarechouseCode(orderInfo.getSgWarehouseCode());
        salesReturn.setMdmWarehouseName(orderInfo.getSgWarehouseName());
        //物流公司取主订单
        salesReturn.setMdmLogisticsCompanyId(orderInfo.getMdmLogisticsCompanyId());
        salesReturn.setMdmLogisticsCompanyName(orderInfo.getMdmLogisticsCompanyName());
        salesReturn.setMdmLogisticsCompanyThirdCode(orderInfo.getMdmLogisticsCompanyThirdCode());

        //门店相关信息
        salesReturn.setPsStoreId(orderInfo.getPsStoreId());
        salesReturn.setPsStoreCode(orderInfo.getPsStoreCode());
        salesReturn.setPsStoreName(orderInfo.getPsStoreName());
        //是否是无头件
        salesReturn.setIsTheHeadlessThing("1");

        // 授权店铺
        salesReturn.setActualSingle(orderInfo.getActualSingle());
        salesReturn.setActualSingleId(orderInfo.getActualSingleId());
        salesReturn.setActualSingleType(orderInfo.getActualSingleType());

        // Runs last, so the common system columns are filled after every business field has been
        // set.
        baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturn);
        return salesReturn;
    }

    /**
     * 校验商品、赠品可退数量
     *
     * @return 追加本单超出可退数量信息后的错误信息
     */
    private String verifyItemsAndGiftReturnQty(List<OcRefundInOrderItemDTO> ocRefundInOrderItemDTOList, List<OrderInfoItemsVO> orderInfoItemsVOS, List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList, OrderInfo orderInfo, String errorMsg) {
        // Merges the order's goods and gift lines per SKU id and compares each merged availability
        // with the sum the message requests for that SKU code. A message line whose SKU code
        // matches none of the order's lines is not checked here. Example: goods availability 2 and
        // gift availability 1 for one SKU merge to 3, so message lines of 2 and 2 (total 4) are
        // reported.
        if (CollUtil.isNotEmpty(ocRefundInOrderItemDTOList)) {

            //合并商品与赠品集合相同数据
            List<OrderInfoItemsVO> newItemsVOSList = new ArrayList<>();

            newItemsVOSList.addAll(orderInfoItemsVOS);

            // Gift views are converted to the goods view type so that a single merge covers both
            // kinds of line.
            newItemsVOSList.addAll(BeanConvertUtil.convertList(orderInfoItemsGiftVOList, OrderInfoItemsVO.class));

            //按照规格Id合并可退数量
            newItemsVOSList = new ArrayList<>(newItemsVOSList.stream().collect(Collectors.toMap(OrderInfoItemsVO::getPsSkuId, a -> a, (o1, o2) -> {
                o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                o1.setAvailableReturnQty(o1.getAvailableReturnQty() + o2.getAvailableReturnQty());
                return o1;
            })).values());


            for (OrderInfoItemsVO itemsVO : newItemsVOSList) {
                // The quantities of all lines for one SKU are summed, and the SKU is reported once
                // if the sum is over the limit.
                BigDecimal skuReturnQty = ocRefundInOrderItemDTOList.stream().filter(item -> StringUtils.equalsIgnoreCase(item.getPsSkuCode(), itemsVO.getPsSkuCode())).map(OcRefundInOrderItemDTO::getQty).reduce(BigDecimal.ZERO, BigDecimal::add);
                // Null means the SKU is within its limit; otherwise any one matching message line
                // is picked, only so that its SKU code can go into the error text.
                OcRefundInOrderItemDTO refundInOrderItemDTO = !BigDecimalUtils.greaterThan(skuReturnQty, new BigDecimal(itemsVO.getAvailableReturnQty())) ? null : ocRefundInOrderItemDTOList.stream().filter(item -> StringUtils.equalsIgnoreCase(item.getPsSkuCode(), itemsVO.getPsSkuCode())).findAny().orElse(null);

                if (ObjectUtil.isNotNull(refundInOrderItemDTO)) {
                    if (StringUtils.isNotEmpty(errorMsg)) {
                        // Later entries are appended directly after earlier ones with no
                        // separator, so two failures read as one continuous string.
                        errorMsg = errorMsg + "单号：" + orderInfo.getTradeOrderNo() + "单据类型：" + ocRefundInOrderItemDTOList.get(0).getReturnOrderType() + "规格编码：" + refundInOrderItemDTO.getPsSkuCode() + "超出可退数量";
                        continue;
                    }
                    errorMsg = "单号：" + orderInfo.getTradeOrderNo() + "单据类型：" + ocRefundInOrderItemDTOList.get(0).getReturnOrderType() + "规格编码：" + refundInOrderItemDTO.getPsSkuCode() + "超出可退数量";
                }
            }
        }
        // Returns the incoming text unchanged when this order has no lines or no over-limit SKU.
        return errorMsg;
    }
}
