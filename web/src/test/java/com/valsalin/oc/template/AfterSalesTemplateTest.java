/*
 * Integration tests that seed order, after-sales, refund and payment rows straight into the
 * database through Rows.put, run one after-sales submission per test, and check the rows of the
 * spreadsheet that submission stores. Every test follows the same order: seed a self-contained set
 * of rows, run the submission inside Sheets.stored, then match the returned cell rows with
 * AssertJ. Each test keeps its ids in its own hundred block of the 970000xxx range (1xx to 6xx),
 * so no two tests seed the same rows. A fixed user is put on the login thread-local and on Http
 * before each test and removed after it.
 */
package com.valsalin.oc.template;

import com.valsalin.oc.Rows;
import com.valsalin.framework.auth.LoginUserInfoHelper;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.file.StorageFileHelper;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.api.model.vo.OcBasicsBatchVO;
import cn.hutool.core.bean.BeanUtil;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.model.dto.order.refund.RefundOrderBatchOprDTO;
import com.valsalin.oc.service.business.BatchAuditRefundOrderBiz;
import com.valsalin.oc.service.business.BatchSalesReturnBiz;
import com.valsalin.oc.service.business.RefundOrderInfoBiz;
import com.valsalin.oc.service.business.SalesReturnRefundSubmitBiz;
import com.valsalin.oc.service.business.SalesReturnSubmitBiz;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

/** The after-sales sheets filled from the templates under storage/templates and stored for OA. */
@OcTest
class AfterSalesTemplateTest {
    @Autowired
    private SalesReturnSubmitBiz salesReturnSubmitBiz;
    @Autowired
    private SalesReturnRefundSubmitBiz salesReturnRefundSubmitBiz;
    @Autowired
    private RefundOrderInfoBiz refundOrderInfoBiz;
    @Autowired
    private OcRefundOrderInfoService refundOrderInfoService;
    @Autowired
    private BatchAuditRefundOrderBiz batchAuditRefundOrderBiz;
    @Autowired
    private BatchSalesReturnBiz batchSalesReturnBiz;
    @Autowired
    private SalesReturnService salesReturnService;
    /**
     * Handed to Sheets.stored together with each submission, which yields the rows of the sheet
     * that submission writes.
     */
    @Autowired
    private StorageFileHelper storage;
    /**
     * Used only as the target of Rows.put when seeding.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The batch sheets expect this user's name, 测试员, in their 申请人 row, so the name set here and
     * those expectations must change together.
     */
    @BeforeEach
    void signIn() {
        LoginUserInfo user = new LoginUserInfo();
        user.setUserId(970000001L);
        user.setUserName("测试员");
        user.setName("测试员");
        user.setPhoneNumber("13800000970");
        user.setThirdDepartId("970");
        // Http gets the same user as the thread-local, so the HTTP call in the batch return test
        // and the direct business calls in the other tests run as one user.
        LoginUserInfoHelper.setLoginUserInfoThreadLocal(user);
        Http.as(user);
    }

    /**
     * Clearing both after each test keeps this user from carrying over to later tests run on the
     * same thread.
     */
    @AfterEach
    void signOut() {
        LoginUserInfoHelper.setLoginUserInfoThreadLocal(null);
        Http.as(null);
    }

    @Test
    void salesReturnOaSubmissionStoresReturnSheet() {
        // One sales return with one goods line against order T970-SO100; the goods row points at
        // an order item with 3 ordered and 3 shipped, and asks to return 2 at 5 each, so
        // return_money is 10.
        Rows.put(jdbc, "oc_order_info", 970000100L, "trade_order_no", "T970-SO100", "cus_customer_name", "客户970", "order_info_date", new Date(), "order_type", 1);
        Rows.put(jdbc, "oc_sales_return", 970000101L, "code", "T970-SR101", "type", "1", "status", 1, "check_status", 1, "oc_order_info_id", 970000100L,
                "currency_type", "CNY", "reason_type_name", "质量问题", "explanation", "外箱破损", "is_delete", 0);
        Rows.put(jdbc, "oc_order_info_items", 970000103L, "sku_qty", 3, "ship_sku_qty", 3);
        Rows.put(jdbc, "oc_sales_return_goods", 970000102L, "oc_sales_return_id", 970000101L, "oc_order_info_items_id", 970000103L, "ps_sku_id", 970000104L,
                "ps_sku_code", "SKU970", "ps_brand_name", "品牌970", "ps_spu_classify", 1, "ps_counter_price", new BigDecimal("8"), "ps_supply_price", new BigDecimal("6"), "apply_return_qty", 2, "return_price", new BigDecimal("5"), "return_money", new BigDecimal("10"),
                "is_composition_details", "0", "is_delete", 0);
        // The submission is handed to Sheets.stored as a job so the rows returned come from the
        // sheet this call stores.
        List<List<String>> rows = Sheets.stored(storage, () -> salesReturnSubmitBiz.submitOaSalesReturn(970000101L, "13800000970", null));
        // Expected mappings: return type "1" shows as 退货退款, order_type 1 as 普通销售, CNY as 人民币. The
        // goods row reads 3 ordered, 3 shipped, 2 requested, then 8.00, 6.00, 5.00 and 10.00 (2 ×
        // 5.00), and the totals row counts 2 goods and 0 gifts.
        assertThat(rows).contains(List.of("售后单号", "T970-SR101", "售后类型", "退货退款"), List.of("原单单号", "T970-SO100", "单据类型", "普通销售"),
                List.of("客户", "客户970", "币种", "人民币"), List.of("售后原因", "质量问题", "售后说明", "外箱破损"),
                List.of("品牌970", "成品", "SKU970", "3", "3", "2", "8.00", "6.00", "5.00", "10.00", "null", "0"), List.of("商品数量", "2", "赠品数量", "0"));
    }

    @Test
    void refundOaSubmissionStoresRefundCheckSheet() {
        // Here the trade order number and customer sit on the return row, not the order row; 分公司
        // in the sheet comes from the order's mdm_belong_company.
        Rows.put(jdbc, "oc_order_info", 970000200L, "order_info_date", new Date(), "order_type", 1, "mdm_belong_company", "公司970");
        Rows.put(jdbc, "oc_sales_return", 970000201L, "code", "T970-SR201", "type", "1", "oc_order_info_id", 970000200L, "trade_order_no", "T970-SO200",
                "cus_customer_name", "客户970", "currency_type", "CNY", "reason_type_name", "质量问题", "explanation", "退回", "org_salesman_id", 7001L, "is_delete", 0);
        // The return refund row links back to both the return and the order; its return_money 60
        // is the applied refund amount.
        Rows.put(jdbc, "oc_sales_return_refund", 970000202L, "oc_sales_return_id", 970000201L, "oc_order_info_id", 970000200L, "return_money", new BigDecimal("60"), "pay_type", 2);
        Rows.put(jdbc, "oc_order_info_payment_info", 970000203L, "oc_order_info_id", 970000200L, "pay_type", 3, "offline_type", 3, "payer_name", "付款人970",
                "pay_no", "PAY970", "pay_money", new BigDecimal("100"), "pay_time", new Date(), "fc_fr_register_code", "FR970", "pay_account", "ACC970", "is_delete", 0);
        // The refund payment row hangs off the return refund through business_id and points at the
        // original payment through oc_order_info_payment_info_id, so the sheet can show both side
        // by side.
        Rows.put(jdbc, "oc_refund_order_payment_info", 970000204L, "business_id", 970000202L, "refund_payment_type", 2, "oc_order_info_payment_info_id", 970000203L,
                "pay_type", 2, "offline_type", 3, "payer_name", "收款人970", "payment_account", "RACC970", "bank_name", "银行970", "pay_money", new BigDecimal("60"));
        // submitCheck is called with the return refund id, not the return id.
        List<List<String>> rows = Sheets.stored(storage, () -> salesReturnRefundSubmitBiz.submitCheck(970000202L, null));
        // 申请退款金额（含物流费） shows the seeded return_money 60 at two decimals.
        assertThat(rows).contains(List.of("售后单号", "T970-SR201", "原单单号", "T970-SO200"), List.of("单据类型", "普通销售", "客户", "客户970"),
                List.of("分公司", "公司970", "币种", "人民币"), List.of("退款原因", "质量问题", "申请退款金额（含物流费）", "60.00"));
        // One row pairs the original payment (bank card, payer, account ACC970, pay no, 100 at
        // eight decimals) with the refund payment at its end (offline refund, receiver, account,
        // bank, 60 at eight decimals); anySatisfy accepts that row wherever it lands.
        assertThat(rows).anySatisfy(row -> assertThat(row).startsWith("银行卡", "银行卡", "付款人970", "ACC970", "PAY970", "100.00000000")
                .endsWith("FR970", "线下退款", "银行卡", "收款人970", "RACC970", "银行970", "60.00000000"));
    }

    @Test
    void refundOnlyAuditSubmissionStoresAuditSheet() {
        // A refund-only order: 100 receivable, of which refund 970000301 asks back 40 plus 5
        // logistics.
        Rows.put(jdbc, "oc_order_info", 970000300L, "order_info_date", new Date(), "receivable_money", new BigDecimal("100"), "mdm_belong_company", "公司970");
        Rows.put(jdbc, "oc_refund_order_info", 970000301L, "oc_order_info_id", 970000300L, "refund_order_no", "T970-R301", "trade_order_no", "T970-SO300",
                "cus_customer_name", "客户970", "currency", "CNY", "order_type", 1, "refund_pay_money", new BigDecimal("40"), "refund_type", 1, "status", 3,
                "refund_reason_desc", "多付款", "refund_explain", "退回多付", "logistics_money", new BigDecimal("5"), "settle_type", 1);
        // The original payment is seeded with status 2 and, unlike the other tests, without
        // fc_fr_register_code; the FR970 register code comes from the refund payment's
        // source_register_code.
        Rows.put(jdbc, "oc_order_info_payment_info", 970000302L, "oc_order_info_id", 970000300L, "pay_type", 3, "offline_type", 3, "payer_name", "付款人970",
                "pay_no", "PAY970", "pay_money", new BigDecimal("100"), "pay_time", new Date(), "pay_account", "ACC970", "status", 2, "is_delete", 0);
        Rows.put(jdbc, "oc_refund_order_payment_info", 970000303L, "business_id", 970000301L, "refund_payment_type", 1, "oc_order_info_payment_info_id", 970000302L,
                "pay_type", 2, "offline_type", 3, "source_register_code", "FR970", "payer_name", "收款人970", "payment_account", "RACC970", "bank_name", "银行970",
                "pay_money", new BigDecimal("40"));
        // submitAudit takes a generate DTO, which is built from the seeded refund row instead of
        // field by field.
        RefundOrderGenerateDTO dto = new RefundOrderGenerateDTO();
        // BeanUtil.copyProperties copies matching property names from the loaded entity; the
        // refund id is then set by hand on refundOrderInfoId.
        dto.setRefundOrder(BeanUtil.copyProperties(refundOrderInfoService.getById(970000301L), RefundOrderDTO.class));
        dto.getRefundOrder().setRefundOrderInfoId(970000301L);
        List<List<String>> rows = Sheets.stored(storage, () -> refundOrderInfoBiz.submitAudit(dto, null));
        // 40.00 comes from refund_pay_money, the 运费 cell wraps logistics_money 5 as （含运费：￥5.00）,
        // and the detail cell shows 100.00, the seeded pay_money, followed by CRLF.
        assertThat(rows).contains(List.of("退款申请单号", "T970-R301", "原单单号", "T970-SO300"), List.of("客户", "客户970", "分公司", "公司970"),
                List.of("退款方式", "申请退款金额", "40.00"), List.of("运费", "（含运费：￥5.00）", "退款说明", "退回多付"), List.of("退款明细", "退现金金额:100.00\r\n"));
        // containsSubsequence lets other cells sit between these; the expected order puts FR970
        // first, then the payment, then the refund payment with 40 before bank and account.
        assertThat(rows).anySatisfy(row -> assertThat(row).containsSubsequence("FR970", "银行卡", "付款人970", "ACC970", "PAY970", "100.00000000",
                "线下支付", "银行卡", "收款人970", "40.00000000", "银行970", "RACC970"));
    }

    @Test
    void batchRefundOnlySubmissionStoresBatchRefundSheet() {
        // The batch refund row carries its own company, pay type and batch_no B970; the order row
        // holds only its type.
        Rows.put(jdbc, "oc_order_info", 970000400L, "order_type", 1);
        Rows.put(jdbc, "oc_refund_order_info", 970000401L, "oc_order_info_id", 970000400L, "refund_order_no", "T970-R401", "trade_order_no", "T970-SO400",
                "cus_customer_name", "客户970批", "currency", "CNY", "refund_type", 1, "status", 3, "order_total_money", new BigDecimal("50"), "logistics_money", new BigDecimal("5"),
                "refund_reason_desc", "多付款", "refund_explain", "退回多付", "batch_no", "B970", "mdm_belong_company", "公司970", "pay_type", 2);
        Rows.put(jdbc, "oc_order_info_payment_info", 970000402L, "oc_order_info_id", 970000400L, "pay_type", 2, "offline_type", 3, "payer_name", "付款人970",
                "pay_no", "PAY970", "pay_money", new BigDecimal("50"), "pay_time", new Date(), "fc_fr_register_code", "FR970", "pay_account", "ACC970", "status", 2, "is_delete", 0);
        Rows.put(jdbc, "oc_refund_order_payment_info", 970000403L, "business_id", 970000401L, "refund_payment_type", 1, "oc_order_info_payment_info_id", 970000402L,
                "pay_type", 2, "offline_type", 3, "payer_name", "收款人970", "payment_account", "RACC970", "bank_name", "银行970", "pay_money", new BigDecimal("30"));
        // Each DTO names one refund and its refund_type, which matches the seeded row's 1.
        RefundOrderBatchOprDTO dto = new RefundOrderBatchOprDTO();
        dto.setRefundOrderInfoId(970000401L);
        dto.setRefundType(1);
        // The error count is asserted inside the job, so an audit that reports any error fails the
        // test here instead of only leaving the sheet checks to fail.
        List<List<String>> rows = Sheets.stored(storage, () -> assertThat(batchAuditRefundOrderBiz.batchAuditOaRefundOrder(List.of(dto)).getContent().getErrorTotal()).isZero());
        // 关联订单总金额 50.00 is the refund row's order_total_money; 仅退款（发货前） is the label expected for
        // refund_type 1.
        assertThat(rows).contains(List.of("客户", "客户970批", "售后类型", "仅退款（发货前）"), List.of("申请人", "测试员", "关联订单总金额", "50.00"));
        // The detail row starts with batch number B970 and shows ￥50.00（含运费：￥5.00） from
        // order_total_money 50 and logistics_money 5, then the refund payment with 30.00 and the
        // original payment with 50.00, both at two decimals in this sheet.
        assertThat(rows).anySatisfy(row -> assertThat(row).containsSubsequence("B970", "T970-R401", "T970-SO400", "普通销售", "客户970批", "人民币", "多付款", "银行卡",
                "退回多付", "￥50.00（含运费：￥5.00）", "退现金金额:50.00\r\n", "线下退款", "银行卡", "收款人970", "RACC970", "银行970", "30.00", "FR970", "线下支付",
                "付款人970", "ACC970", "PAY970", "50.00"));
    }

    @Test
    void batchReturnSubmissionStoresBatchReturnSheet() {
        // Unlike the first test, the customer and trade order number are put on the order row as
        // well as on the return row.
        Rows.put(jdbc, "oc_order_info", 970000500L, "trade_order_no", "T970-SO500", "cus_customer_name", "客户970", "order_type", 1, "currency_type", 1);
        // The return names salesman 测试业务员, which the detail row expects after the explanation.
        Rows.put(jdbc, "oc_sales_return", 970000501L, "code", "T970-SR501", "type", "1", "status", 1, "check_status", 1, "oc_order_info_id", 970000500L,
                "trade_order_no", "T970-SO500", "cus_customer_id", 970000509L, "currency_type", "CNY", "reason_type_name", "质量问题", "explanation", "外箱破损",
                "org_salesman_id", 7001L, "org_salesman_name", "测试业务员", "is_delete", 0);
        Rows.put(jdbc, "oc_order_info_items", 970000503L, "sku_qty", 3, "ship_sku_qty", 3);
        Rows.put(jdbc, "oc_sales_return_goods", 970000502L, "oc_sales_return_id", 970000501L, "oc_order_info_items_id", 970000503L, "ps_sku_id", 970000504L,
                "ps_sku_code", "SKU970", "ps_brand_name", "品牌970", "ps_spu_classify", 1, "ps_counter_price", new BigDecimal("8"), "ps_supply_price", new BigDecimal("6"),
                "apply_return_qty", 2, "return_price", new BigDecimal("5"), "return_money", new BigDecimal("10"), "is_composition_details", "0", "is_delete", 0);
        // This submission goes through the HTTP endpoint with Http.post, posting the single return
        // id; an empty error id list means the return was accepted.
        List<List<String>> rows = Sheets.stored(storage, () -> assertThat(Http.post("batch_sales_return/v1/submit_sales_return_batch", List.of(970000501L), OcBasicsBatchVO.class).getContent().getErrorIds()).isEmpty());
        // The totals rows follow the one goods line: 订单数量合计 3 from sku_qty, 可售后数量合计 3, 申请售后数量合计 2
        // and 售后总金额 10.00 (2 × 5).
        assertThat(rows).contains(List.of("客户", "客户970", "售后类型", "退货退款"), List.of("申请人", "测试员", "是否开票", "否"),
                List.of("T970-SR501", "T970-SO500", "普通销售", "人民币", "外箱破损", "测试业务员", "否", "品牌970", "成品", "SKU970", "3", "3", "2",
                        "8.00", "6.00", "5.00", "10.00", "否", "0"),
                List.of("订单数量合计", "3", "可售后数量合计", "3"), List.of("申请售后数量合计", "2", "售后总金额", "10.00"));
    }

    @Test
    void batchReturnRefundSubmissionStoresBatchRefundSheet() {
        // Order for a return whose refund is submitted in a batch; the return row carries
        // apply_refund_money 30, matching the refund's return_money.
        Rows.put(jdbc, "oc_order_info", 970000600L, "order_type", 1, "currency_type", 1);
        Rows.put(jdbc, "oc_sales_return", 970000601L, "code", "T970-SR601", "type", "1", "status", 5, "check_status", 4, "oc_order_info_id", 970000600L,
                "trade_order_no", "T970-SO600", "cus_customer_id", 970000609L, "cus_customer_name", "客户970批", "currency_type", "CNY", "reason_type_name", "质量问题",
                "explanation", "外箱破损", "apply_refund_money", new BigDecimal("30"), "is_delete", 0);
        Rows.put(jdbc, "oc_sales_return_refund", 970000602L, "oc_sales_return_id", 970000601L, "oc_order_info_id", 970000600L, "return_money", new BigDecimal("30"),
                "should_return_money", new BigDecimal("30"), "pay_type", 2, "status", 1, "is_delete", 0);
        Rows.put(jdbc, "oc_order_info_payment_info", 970000603L, "oc_order_info_id", 970000600L, "pay_type", 2, "offline_type", 3, "payer_name", "付款人970",
                "pay_no", "PAY970", "pay_money", new BigDecimal("50"), "pay_time", new Date(), "fc_fr_register_code", "FR970", "is_delete", 0);
        Rows.put(jdbc, "oc_refund_order_payment_info", 970000604L, "business_id", 970000602L, "refund_payment_type", 2, "oc_order_info_payment_info_id", 970000603L,
                "pay_type", 2, "offline_type", 3, "payer_name", "收款人970", "payment_account", "RACC970", "bank_name", "银行970", "pay_money", new BigDecimal("30"));
        // The batch takes the returns already joined with their orders, loaded here by
        // salesReturnService from the return ids.
        List<List<String>> rows = Sheets.stored(storage, () -> batchSalesReturnBiz.submitOaSalesReturnRefundBatch(
                salesReturnService.querySalesReturnAndOrderList(List.of(970000601L)), null));
        // 关联订单总金额 30.00 matches the 30 seeded as the return's apply_refund_money and the refund's
        // amounts; no order_total_money is seeded for this order.
        assertThat(rows).contains(List.of("客户", "客户970批", "售后类型", "退货退款"), List.of("申请人", "测试员", "关联订单总金额", "30.00"));
        // No logistics_money is seeded anywhere here, so the amount cell is expected as
        // ￥30.00（含运费：￥0） with the 0 left unformatted; amounts in this row are at eight decimals.
        assertThat(rows).anySatisfy(row -> assertThat(row).containsSubsequence("T970-SR601", "T970-SO600", "普通销售", "客户970批", "人民币", "质量问题",
                "银行卡", "外箱破损", "￥30.00（含运费：￥0）", "线下支付", "银行卡", "收款人970", "RACC970", "银行970", "30.00000000", "FR970", "线下支付", "付款人970", "PAY970", "50.00000000"));
    }
}
