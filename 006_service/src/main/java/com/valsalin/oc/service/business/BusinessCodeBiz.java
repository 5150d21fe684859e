/*
 * Produces formatted business document numbers, including operation codes, wholesale order and
 * return numbers, inbound notice numbers and import batch numbers. Each method fills a fresh
 * SequenceInfo with a counter name, a template of fixed prefix, date part and zero-padded serial,
 * a start of 1, a step of 1, a maximum and a reset cycle. It then delegates to the shared
 * DistributedSequenceGenerator, which is the only state the class holds.
 */
package com.valsalin.oc.service.business;

import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BusinessCodeBiz {

    private static final Logger log = LoggerFactory.getLogger(BusinessCodeBiz.class);

    /**
     * Injected through the constructor at the end of the class.
     */
    private final DistributedSequenceGenerator distributedSequenceGenerator;

    /**
     * 经营分析 操作单号
     *
     * @return 操作单号
     */
    public String fetchOperationCode() {
        SequenceInfo sequenceInfo = new SequenceInfo();
        // The name keys the counter, so each method keeps a separate serial from the others.
        sequenceInfo.setName("oa_operation_code");
        // Prefix "OA", a six-digit yyMMdd date, then the serial padded to eight digits; serial 42
        // renders as OA followed by the date and "00000042". The cycle is YEAR even though the
        // date part is per day.
        sequenceInfo.setSequenceRegex("OA[[${#dates.format(new java.util.Date(),'yyMMdd')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setIncrementNumber(1L);
        // The cap of 99999999 equals the largest eight-digit serial the template pads to.
        sequenceInfo.setMaxNo(99999999L);
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setCycleType(CycleType.YEAR.toString());
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    /**
     * 获取批发销售订单号
     *
     * @return 批发销售订单号
     */
    public String getTradeOrderNo() {
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc-tradeOrderNo");
        // Prefix "PCDD", a yyyyMM date and an eight-digit serial, with the counter cycle set to
        // MONTH.
        sequenceInfo.setSequenceRegex("PCDD[[${#dates.format(new java.util.Date(),'yyyyMM')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        sequenceInfo.setMaxNo(99999999L);
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setStartNumber(1L);
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    /**
     * 获取批发售后单号
     *
     * @return 批发售后单号
     */
    public String getSalesReturnCode() {
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc_sales_return_code");
        // Prefix "PCTH", laid out like the order number: yyyyMM, an eight-digit serial and a MONTH
        // cycle.
        sequenceInfo.setSequenceRegex("PCTH[[${#dates.format(new java.util.Date(),'yyyyMM')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setMaxNo(99999999L);
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    /**
     * 获取入库通知单号
     *
     * @return 入库通知单号
     */
    public String getGoDownEntryNo() {
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc_sales_return_go_down_code");
        // Prefix "WIN", with the same yyyyMM, eight-digit and MONTH pattern as the other numbers.
        sequenceInfo.setSequenceRegex("WIN[[${#dates.format(new java.util.Date(),'yyyyMM')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setMaxNo(99999999L);
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }


    /**
     * 工具类导入销售订单时
     *
     * @return 批次号
     */
    public String getOrderBatchNo() {
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc_order_batch_no");
        sequenceInfo.setSequenceRegex("PLOT[[${#dates.format(new java.util.Date(),'yyyyMM')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        // The cap has nine digits, one more than the eight-digit padding, so serials above
        // 99999999 print with nine digits.
        sequenceInfo.setMaxNo(999999999L);
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setStartNumber(1L);
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    public BusinessCodeBiz(final DistributedSequenceGenerator distributedSequenceGenerator) {
        this.distributedSequenceGenerator = distributedSequenceGenerator;
    }

}
