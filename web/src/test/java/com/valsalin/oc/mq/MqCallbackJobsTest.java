/*
 * Drives each message-queue callback end to end. A test seeds rows with ins, then hands a topic
 * tag and a JSON body to send or queue. It then reads the changed columns back through val or the
 * shared jdbc template. Several tests first delete child rows left from earlier runs, because the
 * queryForMap and queryForObject checks throw unless exactly one row matches. USER is appended
 * after the param object of the sale-out and sales-return-in bodies to close the JSON.
 */
package com.valsalin.oc.mq;

import com.valsalin.oc.OcTest;
import com.valsalin.oc.job.Remotes;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmBillDto;
import com.valsalin.sg.warehouse.model.dto.in.SgPhyInConfirmItemSaveDto;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;

/** One test per MQ callback job, entered through OcMqProcessor as the listener does. */
@OcTest
class MqCallbackJobsTest extends MqCallbackSupport {

    /**
     * Injected only so the sales-return approval test can record the remote confirm-bill call made
     * through this adapter.
     */
    @Autowired
    private SgInAdapter sgInAdapter;

    @Test
    void updateOrderInvoiceThroughRedisQueue() throws InterruptedException {
        // The order starts with no invoice flag. The message finds it by sourceBillNo against
        // trade_order_no, and queue is told which row and column to read back, starting from null.
        // The flag "1" from the single invoiceMqList entry is expected to land in is_nn_invoice.
        ins("oc_order_info", "id,trade_order_no,is_delete", 920000001L, "MQT920000001", 0);
        queue("update_oc_invoice_tag", "{\"invoiceMqList\":[{\"isInvoice\":\"1\",\"sourceBillNo\":\"MQT920000001\"}]}", "oc_order_info", "is_nn_invoice", 920000001L, null);
        assertThat(val("oc_order_info", "is_nn_invoice", 920000001L)).isEqualTo("1");
    }

    @Test
    void salesReturnCheckCodeStoresOaBusinessCode() throws Exception {
        // The notice finds the return by processInstanceId against oa_id and stores businessId in
        // oa_code. The result of send must report success.
        ins("oc_sales_return", "id,oa_id,status,is_delete", 920000010L, "OA920000010", 1, 0);
        assertThat(send("sales_return_oa_code_tag", "{\"processInstanceId\":\"OA920000010\",\"businessId\":\"B-10\"}").isSuccess()).isTrue();
        assertThat(val("oc_sales_return", "oa_code", 920000010L)).isEqualTo("B-10");
    }

    @Test
    void salesReturnRefundCheckCodeReadsNoticeFromResultField() throws Exception {
        ins("oc_sales_return_refund", "id,oa_id,status,is_delete", 920000020L, "OA920000020", 1, 0);
        // Here the notice sits as a JSON string inside the result field, hence the double
        // escaping, so it has to be parsed a second time to reach processInstanceId and
        // businessId.
        send("sales_return_refund_oa_code_tag", "{\"result\":\"{\\\"processInstanceId\\\":\\\"OA920000020\\\",\\\"businessId\\\":\\\"B-20\\\"}\"}");
        assertThat(val("oc_sales_return_refund", "oa_code", 920000020L)).isEqualTo("B-20");
    }

    @Test
    void updatePromotionDescResetsCartActivity() throws Exception {
        // The subscription is linked to activity 920000031 with a description and is_query_act 0.
        // After a message naming that activity, the link is expected to be null, the description
        // empty and is_query_act 1.
        ins("oc_order_subscribe", "id,mc_base_info_id,act_desc,is_query_act", 920000030L, 920000031L, "old act", 0);
        send("update_promotion_desc_tag", "{\"param\":[{\"mcBaseInfoId\":920000031}]}");
        assertThat(jdbc.queryForMap("select mc_base_info_id,act_desc,is_query_act from oc_order_subscribe where id=920000030"))
                .containsEntry("mc_base_info_id", null).containsEntry("act_desc", "").containsEntry("is_query_act", 1);
    }

    @Test
    void orderOutWmsMarksOrderInStockAllocation() throws Exception {
        ins("oc_order_info", "id,trade_order_no,is_delete", 920000040L, "MQT920000040", 0);
        // The message carries the order id and trade number, and out_store_notice_status is then
        // expected to read "3".
        send("sg_to_oc_wms_out_notice_tag", "{\"param\":[{\"sourceBilId\":920000040,\"sourceBilNo\":\"MQT920000040\"}]}");
        assertThat(val("oc_order_info", "out_store_notice_status", 920000040L)).isEqualTo("3");
    }

    @Test
    void orderLogisticsUpdateRewritesExpressOfSgBill() throws Exception {
        ins("oc_order_info", "id,trade_order_no,is_delete", 920000050L, "MQT920000050", 0);
        // The logistics row is found by sg_bill_no, which the message sends as billNo.
        // logisticNumber, logisticsCode and logisticsName then replace express_no, express_code
        // and express_name, so OLD becomes SF920000050.
        ins("oc_order_info_logistics", "id,oc_order_info_id,sg_bill_no,express_no", 920000051L, 920000050L, "SGO920000050", "OLD");
        send("sg_to_oc_update_logistics_tag", "{\"param\":{\"main\":{\"billNo\":\"SGO920000050\",\"sourceBillNo\":\"MQT920000050\",\"sourceBillId\":920000050,"
                + "\"logisticsCode\":\"SF\",\"logisticsName\":\"顺丰\",\"logisticNumber\":\"SF920000050\"}}}");
        assertThat(jdbc.queryForMap("select express_no,express_code,express_name from oc_order_info_logistics where id=920000051"))
                .containsEntry("express_no", "SF920000050").containsEntry("express_code", "SF").containsEntry("express_name", "顺丰");
    }

    @Test
    void purchaseDemandAgreeChecksDemand() throws Exception {
        // Agreeing moves check_status from "1" to "2"; both values are stored as strings in this
        // table.
        ins("oc_purchase_demand", "id,oa_id,check_status,is_delete", 920000060L, "OA920000060", "1", 0);
        send("oa_purchase_demand_tag", oa("OA920000060", "agree"));
        assertThat(val("oc_purchase_demand", "check_status", 920000060L)).isEqualTo("2");
    }

    @Test
    void orderOaAgreeMakesOrderReadyToPay() throws Exception {
        // A regular order (order_type 1) at status 2 and check_status 3. Agreeing is expected to
        // give status 3, check_status 5 and a pay_valid_time. Compare the sample-order test
        // further down, where order_type 4 ends at status 4 instead.
        ins("oc_order_info", "id,trade_order_no,oa_id,check_status,status,order_source,order_type,settle_type,receivable_money,cus_customer_id,is_delete",
                920000070L, "MQT920000070", "OA920000070", 3, 2, 1, 1, 1, 0, 1001L, 0);
        send("oa_special_gift_tag", oa("OA920000070", "agree"));
        assertThat(jdbc.queryForMap("select status,check_status,pay_valid_time from oc_order_info where id=920000070"))
                .containsEntry("status", 3).containsEntry("check_status", 5).extractingByKey("pay_valid_time").isNotNull();
    }

    @Test
    void salesReturnOaAgreeChecksReturnAndSetsDeadline() throws Exception {
        ins("oc_sales_return", "id,code,oa_id,type,status,check_status,oc_order_info_id,is_delete", 920000080L, "SR920000080", "OA920000080", "1", 2, 2, 920000081L, 0);
        ins("oc_order_info", "id,trade_order_no,is_delete", 920000081L, "MQT920000081", 0);
        ins("oc_order_info_address", "id,oc_order_info_id,receiver_name,receiver_phone,receiver_address,is_delete", 920000082L, 920000081L, "张三", "13800000000", "测试路1号", 0);
        // One column list serves both the goods row and the gift row, and both hold SKU4001.
        String line = "id,oc_sales_return_id,ps_sku_id,ps_sku_code,apply_return_qty,return_price,return_money,is_composition_details,is_delete";
        // The goods line returns 2 at price 10 for 20, and the gift line returns 1 at price 10 for
        // 10. The check on the recorded bill expects them merged into one item: qty 2 + 1 = 3,
        // price 10, money 20 + 10 = 30.
        ins("oc_sales_return_goods", line, 920000083L, 920000080L, 4001L, "SKU4001", 2, 10, 20, "0", 0);
        ins("oc_sales_return_gift", line, 920000084L, 920000080L, 4001L, "SKU4001", 1, 10, 10, "0", 0);
        // Filled with one argument array per recorded createConfirmBill call while the lambda
        // runs. The send inside must not throw.
        List<Object[]> calls = new ArrayList<>();
        Remotes.recording(sgInAdapter, "sgPhyInConfirmApi", "createConfirmBill", calls,
                () -> assertThatCode(() -> send("oa_sales_return_tag", oa("OA920000080", "agree"))).doesNotThrowAnyException());
        // The return moves from status 2 and check_status 2 to status 3 and check_status 4, and
        // gets a return deadline.
        assertThat(jdbc.queryForMap("select status,check_status,return_valid_time from oc_sales_return where id=920000080"))
                .containsEntry("status", 3).containsEntry("check_status", 4).extractingByKey("return_valid_time").isNotNull();
        // The first argument of the first recorded call is cast to the confirm bill, and only its
        // first item is read.
        SgPhyInConfirmItemSaveDto item = ((SgPhyInConfirmBillDto) calls.get(0)[0]).getItemList().get(0);
        // Compared with compareTo so that scale is ignored; a returned 10.00 still matches
        // BigDecimal.TEN.
        assertThat(List.of(item.getQty(), item.getReturnPrice(), item.getReturnMoney())).usingElementComparator(BigDecimal::compareTo)
                .containsExactly(BigDecimal.valueOf(3), BigDecimal.TEN, BigDecimal.valueOf(30));
    }

    @Test
    void refundOrderOaAgreeConfirmsRefundAutomatically() throws Exception {
        // The parent order is order_type 1. The refund below sits at status 4 and check_status 2
        // with refund_pay_money 10.
        ins("oc_order_info", "id,trade_order_no,order_type,is_delete", 920000091L, "MQT920000091", 1, 0);
        ins("oc_refund_order_info", "id,refund_order_no,oa_id,status,check_status,oc_order_info_id,trade_order_no,cus_customer_id,refund_pay_money,refund_reason_desc,is_delete",
                920000090L, "RF920000090", "OA920000090", 4, 2, 920000091L, "MQT920000091", 1001L, 10, "虚拟退款", 0);
        // Agreeing is expected to confirm the refund at once: status 7, check_status 4, and
        // refund_exception left null.
        send("oa_only_return_tag", oa("OA920000090", "agree"));
        assertThat(jdbc.queryForMap("select status,check_status,refund_exception from oc_refund_order_info where id=920000090"))
                .containsEntry("status", 7).containsEntry("check_status", 4).containsEntry("refund_exception", null);
    }

    @Test
    void salesReturnRefundOaRejectMarksRefundRejected() throws Exception {
        ins("oc_order_info", "id,trade_order_no,is_delete", 920000111L, "MQT920000111", 0);
        // The order and sales-return rows are the parents whose ids the refund row points to.
        ins("oc_sales_return", "id,code,status,oc_order_info_id,is_delete", 920000112L, "SR920000112", 3, 920000111L, 0);
        ins("oc_sales_return_refund", "id,oa_id,oc_sales_return_id,oc_order_info_id,refund_type,status,check_status,points,is_delete",
                920000110L, "OA920000110", 920000112L, 920000111L, 1, 2, 2, 0, 0);
        // A refuse verdict is expected to put the refund back to status 1 with check_status 3.
        send("oc_refund_return_all_tag", oa("OA920000110", "refuse"));
        assertThat(jdbc.queryForMap("select status,check_status from oc_sales_return_refund where id=920000110"))
                .containsEntry("status", 1).containsEntry("check_status", 3);
    }

    @Test
    void purchaseInResultAddsReceivedQtyAndCompletesOrder() throws Exception {
        // The order is for 5 units with nothing received yet. The allot detail, the warehouse
        // split and the goods line all carry SKU4001 and 5.
        ins("oc_purchase_order", "id,order_code,status,goods_qty,tot_in_money,supplier_id,is_delete",
                920000120L, "PO920000120", "1", 5, 0, 6001L, 0);
        ins("oc_purchase_order_allot_detail", "id,oc_purchase_order_id,ps_sku_code,purchase_qty,storage_qty,is_delete", 920000121L, 920000120L, "SKU4001", 5, 0, 0);
        ins("oc_purchase_order_allot_detail_warehouse", "id,oc_purchase_order_id,oc_allot_detail_id,sg_store_id,ps_sku_code,orig_sku_code,qty,is_delete", 920000124L, 920000120L, 920000121L, 2001L, "SKU4001", "SKU4001", 5, 0);
        ins("oc_purchase_order_goods", "id,oc_purchase_order_id,ps_sku_id,ps_sku_code,ps_wms_sku_third_code,purchase_qty,is_delete", 920000122L, 920000120L, 4001L, "SKU4001", "SKU4001", 5, 0);
        // Removes earlier in-result rows so the tot_qty_in lookup below matches exactly one row.
        jdbc.update("delete from oc_purchase_order_in_result where oc_purchase_order_id=920000120");
        send("sg_pur_in_result_tag", "{\"param\":{\"sourceBillId\":920000120,\"sourceBillNo\":\"PO920000120\",\"id\":920000123,\"billNo\":\"SGIN920000120\","
                + "\"itemList\":[{\"psCSkuEcode\":\"SKU4001\",\"qtyIn\":5,\"settlementPrice\":250}]},\"user\":{\"userId\":1,\"name\":\"admin\"}}");
        // qtyIn 5 against goods_qty 5 fills the order. So status goes from "1" to "2", tot_in_qty
        // becomes 5, storage_qty becomes 0 + 5 = 5, and one in-result row records tot_qty_in 5.
        assertThat(jdbc.queryForMap("select status,tot_in_qty,tot_in_money from oc_purchase_order where id=920000120"))
                .containsEntry("status", "2").containsEntry("tot_in_qty", 5);
        assertThat(val("oc_purchase_order_allot_detail", "storage_qty", 920000121L)).isEqualTo(5);
        assertThat(jdbc.queryForObject("select tot_qty_in from oc_purchase_order_in_result where oc_purchase_order_id=920000120", Integer.class)).isEqualTo(5);
    }

    @Test
    void purchaseReturnOutResultAddsDeliveredQtyAndCompletesReturn() throws Exception {
        ins("oc_purchase_return_order", "id,purchase_return_order_code,order_time,order_status,oc_supplier_id,is_delete", 920000130L, "PR920000130", "2026-01-01", "1", 6001L, 0);
        // sku_qty 3 with 1 already delivered, so the 2 sent out in the message complete it: 1 + 2
        // = 3.
        ins("oc_purchase_return_order_goods", "id,purchase_return_order_id,ps_sku_code,sku_qty,delivery_qty,is_delete", 920000131L, 920000130L, "SKU4001", 3, 1, 0);
        // Cleared for the same single-row reason as in the purchase-in test.
        jdbc.update("delete from oc_purchase_return_order_out_result where oc_purchase_return_order_id=920000130");
        send("sg_ref_pur_out_result_tag", "{\"param\":{\"isManualFinish\":false,\"main\":{\"sourceBillId\":920000130,\"sourceBillNo\":\"PR920000130\",\"id\":920000132,\"billNo\":\"SGOUT920000130\"},"
                + "\"itemList\":[{\"psSkuCode\":\"SKU4001\",\"qty\":2,\"priceOut\":50,\"amtCostOut\":100}]},\"user\":{\"userId\":1,\"name\":\"admin\"}}");
        // order_status is expected to read "2" after the out result.
        assertThat(val("oc_purchase_return_order", "order_status", 920000130L)).isEqualTo("2");
        assertThat(val("oc_purchase_return_order_goods", "delivery_qty", 920000131L)).isEqualTo(3);
        assertThat(jdbc.queryForObject("select tot_qty_out from oc_purchase_return_order_out_result where oc_purchase_return_order_id=920000130", Integer.class)).isEqualTo(2);
    }

    @Test
    void saleOutResultShipsItemsAndGiftsAndDeliversOrder() throws Exception {
        // The order is at status 4 with 2 units of SKU4001 at 80 (total 160) plus one gift of
        // SKU4002. Nothing is shipped yet.
        ins("oc_order_info", "id,trade_order_no,status,order_type,settle_type,cus_customer_id,cus_customer_name,ps_store_id,order_total_money,ar_save_times,is_delete",
                920000140L, "MQT920000140", 4, 1, 1, 1001L, "测试客户", 2001L, 160, 0, 0);
        ins("oc_order_info_address", "id,oc_order_info_id,receiver_name,receiver_phone,receiver_address,is_delete", 920000143L, 920000140L, "张三", "13800000000", "测试路1号", 0);
        ins("oc_order_info_items", "id,oc_order_info_id,ps_sku_id,ps_sku_code,ps_sku_name,sku_qty,ship_sku_qty,available_return_qty,ps_spu_classify", 920000141L, 920000140L, 4001L, "SKU4001", "测试商品A 500ml", 2, 0, 0, 1);
        ins("oc_order_info_items_gift", "id,oc_order_info_id,ps_sku_id,ps_sku_code,ps_sku_name,sku_qty,ship_sku_qty,available_return_qty,ps_spu_classify,is_auto_gift", 920000144L, 920000140L, 4002L, "SKU4002", "测试赠品", 1, 0, 0, 1, 0);
        // Both logistics tables are cleared for this order, so the later per-order queries see
        // only rows written by this message.
        jdbc.update("delete from oc_order_info_logistics where oc_order_info_id=920000140");
        jdbc.update("delete from oc_order_info_logistics_details where oc_order_info_id=920000140");
        // queue watches is_ar_save of the order, starting from null. The message ships 2 of
        // SKU4001 and 1 of SKU4002 with isLast 0.
        queue("sg_sale_out_result_tag", "{\"param\":{\"sourceBillNo\":\"MQT920000140\",\"isManualFinish\":false,\"main\":{\"id\":920000142,\"billNo\":\"SGO920000140\","
                + "\"sourceBillNo\":\"MQT920000140\",\"logisticsCode\":\"SF\",\"logisticsName\":\"顺丰\",\"logisticNumber\":\"SF920000140\",\"isLast\":0},"
                + "\"itemList\":[{\"psSkuCode\":\"SKU4001\",\"qty\":2,\"priceOut\":80},{\"psSkuCode\":\"SKU4002\",\"qty\":1,\"priceOut\":0}]}" + USER, "oc_order_info", "is_ar_save", 920000140L, null);
        // The order is expected to move from status 4 to 6 and to set is_ar_save to "1".
        assertThat(jdbc.queryForMap("select status,is_ar_save from oc_order_info where id=920000140")).containsEntry("status", 6).containsEntry("is_ar_save", "1");
        // Shipping 2 of 2 sets both ship_sku_qty and available_return_qty to 2.
        assertThat(jdbc.queryForMap("select ship_sku_qty,available_return_qty from oc_order_info_items where id=920000141"))
                .containsEntry("ship_sku_qty", 2).containsEntry("available_return_qty", 2);
        assertThat(val("oc_order_info_items_gift", "ship_sku_qty", 920000144L)).isEqualTo(1);
        // The gift gets its own detail row, keyed by oid to the gift line, with is_gift 1 and qty
        // 1.
        assertThat(jdbc.queryForList("select is_gift,sku_qty from oc_order_info_logistics_details where oc_order_info_id=920000140 and oid=920000144")).singleElement()
                .satisfies(row -> assertThat(row).containsEntry("is_gift", 1).containsEntry("sku_qty", 1));
        // The logistics header for bill SGO920000140 sums the item and gift quantities: 2 + 1 = 3.
        assertThat(jdbc.queryForObject("select sku_qty from oc_order_info_logistics where oc_order_info_id=920000140 and sg_bill_no='SGO920000140'", Integer.class)).isEqualTo(3);
    }

    @Test
    void orderOaAgreeIssuesTheOutNoticeOfASampleOrder() throws Exception {
        // Built like the regular-order approval above, but with order_type 4,
        // out_store_notice_times 0, one item line and an address.
        ins("oc_order_info", "id,trade_order_no,oa_id,check_status,status,order_source,order_type,settle_type,out_store_notice_times,cus_customer_id,is_delete",
                920000150L, "MQT920000150", "OA920000150", 3, 2, 1, 4, 1, 0, 1001L, 0);
        ins("oc_order_info_items", "id,oc_order_info_id,ps_sku_id,ps_sku_code,ps_sku_name,sku_qty,ship_sku_qty,available_return_qty,ps_spu_classify", 920000151L, 920000150L, 4001L, "SKU4001", "测试商品A 500ml", 2, 0, 0, 1);
        ins("oc_order_info_address", "id,oc_order_info_id,receiver_name,receiver_phone,receiver_address,is_delete", 920000152L, 920000150L, "张三", "13800000000", "测试路1号", 0);
        // queue watches out_store_notice_times from 0. Afterwards status 4, notice status "2" and
        // a count of 1 are expected.
        queue("oa_special_gift_tag", oa("OA920000150", "agree"), "oc_order_info", "out_store_notice_times", 920000150L, 0);
        assertThat(jdbc.queryForMap("select status,out_store_notice_status,out_store_notice_times from oc_order_info where id=920000150"))
                .containsEntry("status", 4).containsEntry("out_store_notice_status", "2").containsEntry("out_store_notice_times", 1);
    }

    @Test
    void salesReturnInResultStoresReceivedQtyAndFinishesReturn() throws Exception {
        // A delivered order (status 6) with 2 units ordered and shipped, and none returnable or
        // returned yet.
        ins("oc_order_info", "id,trade_order_no,status,order_type,settle_type,cus_customer_id,ps_store_id,mdm_belong_company_id,is_delete", 920000150L, "MQT920000150", 6, 1, 1, 1001L, 2001L, 6001L, 0);
        ins("oc_order_info_items", "id,oc_order_info_id,ps_sku_id,ps_sku_code,sku_qty,ship_sku_qty,available_return_qty,return_qty,ps_spu_classify", 920000151L, 920000150L, 4001L, "SKU4001", 2, 2, 0, 0, 1);
        // The return sits at status 3 and check_status 4. It has one refund record and a goods
        // line of 2 at 80 for 160.
        ins("oc_sales_return", "id,code,type,status,check_status,oc_order_info_id,cus_customer_id,apply_refund_carriage,is_delete", 920000152L, "SR920000152", "1", 3, 4, 920000150L, 1001L, 0, 0);
        ins("oc_sales_return_refund", "id,oc_sales_return_id,oc_order_info_id,refund_type,status,check_status,is_delete", 920000153L, 920000152L, 920000150L, 1, 1, 1, 0);
        ins("oc_sales_return_goods", "id,oc_sales_return_id,oc_order_info_id,oc_order_info_items_id,ps_sku_id,ps_sku_code,ps_brand_id,apply_return_qty,return_price,return_money,is_composition_details,is_delete",
                920000154L, 920000152L, 920000150L, 920000151L, 4001L, "SKU4001", 8001L, 2, 80, 160, "0", 0);
        // Child rows are deleted first so the sku_qty lookup by sg_bill_no matches a single row.
        jdbc.update("delete from oc_sales_return_logistics where oc_sales_return_id=920000152");
        jdbc.update("delete from oc_sales_return_go_down_entry where oc_sales_return_id=920000152");
        // isLast 1 with qtyIn 2 covers the whole return. The return is then expected at status 5
        // with practical_return_qty 2, and one logistics row of 2 is expected.
        send("sg_ref_sale_in_result_tag", "{\"param\":{\"sourceBillId\":920000152,\"sourceBillNo\":\"SR920000152\",\"id\":920000155,\"billNo\":\"SGIN920000152\",\"isLast\":1,\"cpCPhyWarehouseEcode\":\"W3001\","
                + "\"itemList\":[{\"psCSkuEcode\":\"SKU4001\",\"qtyIn\":2,\"settlementPrice\":160}]}" + USER);
        assertThat(val("oc_sales_return", "status", 920000152L)).isEqualTo(5);
        assertThat(val("oc_sales_return_goods", "practical_return_qty", 920000154L)).isEqualTo(2);
        assertThat(jdbc.queryForObject("select sku_qty from oc_sales_return_logistics where oc_sales_return_id=920000152 and sg_bill_no='SGIN920000152'", Integer.class)).isEqualTo(2);
    }

    @Test
    void omsRefundInCreatesHeadlessReturnForOrder() throws Exception {
        // A delivered order carrying mdm_logistics_company_id 9401, which the created return is
        // expected to copy.
        ins("oc_order_info", "id,trade_order_no,status,order_type,settle_type,currency_type,cus_customer_id,ps_store_id,mdm_logistics_company_id,is_delete",
                920000160L, "MQT920000160", 6, 1, 1, 1, 1001L, 2001L, 9401L, 0);
        ins("oc_order_info_items", "id,oc_order_info_id,ps_sku_id,ps_sku_code,sku_qty,ship_sku_qty,available_return_qty,ps_spu_classify", 920000161L, 920000160L, 4001L, "SKU4001", 2, 2, 2, 1);
        // The logistics detail links the shipped line through oid.
        ins("oc_order_info_logistics_details", "id,oc_order_info_id,ps_sku_code,sku_qty,is_gift,is_details,oid,is_delete", 920000163L, 920000160L, "SKU4001", 2, 0, "0", 920000161L, 0);
        // Existing returns for the order are removed so the single-row queries below see only the
        // return this message creates.
        jdbc.update("delete from oc_sales_return_goods where oc_order_info_id=920000160 or oc_order_info_items_id=920000161");
        jdbc.update("delete from oc_sales_return where oc_order_info_id=920000160");
        // No return bill is named; the order is referenced only by trade number in tid, and 1 of
        // the 2 shipped units comes back at 80.
        send("oms_to_oc_refund_in_tag", "{\"param\":{\"sgBPhyInResultId\":920000162,\"sgBPhyInResultBillNo\":\"SGIN920000160\","
                + "\"itemList\":[{\"tid\":\"MQT920000160\",\"qty\":1,\"amtPrice\":80,\"psSkuCode\":\"SKU4001\",\"returnOrderType\":1}]}}");
        // The new return is expected finished and checked (status 5, check_status 4), marked as
        // headless with "1", and carrying the order's logistics company.
        assertThat(jdbc.queryForMap("select status,check_status,is_the_headless_thing,mdm_logistics_company_id from oc_sales_return where oc_order_info_id=920000160"))
                .containsEntry("status", 5).containsEntry("check_status", 4).containsEntry("is_the_headless_thing", "1").containsEntry("mdm_logistics_company_id", 9401L);
        assertThat(jdbc.queryForObject("select apply_return_qty from oc_sales_return_goods where oc_order_info_id=920000160 or oc_order_info_items_id=920000161", Integer.class)).isEqualTo(1);
        // The order itself is expected to get after_sales_status 1.
        assertThat(val("oc_order_info", "after_sales_status", 920000160L)).isEqualTo(1);
    }

    @Test
    void customerTagChangeCreditsPointsToFinishedOrders() throws Exception {
        // A finished order (status 7) of customer 1002 with receivable_money 250, a create_time
        // and a finish_time.
        ins("oc_order_info", "id,trade_order_no,status,order_type,order_source,settle_type,currency_type,receivable_money,cus_customer_id,ps_store_id,create_time,finish_time,is_delete",
                920000170L, "MQT920000170", 7, 1, 1, 1, 1, 250, 1002L, 2002L, "2026-01-01 10:00:00", "2026-01-02 10:00:00", 0);
        // Tagging the customer with 9001 is expected to credit points. 250 at one point per 100,
        // rounded down, gives 2. The predicted time is finish_time plus seven days.
        send("cus_customer_tag_change_tag", "{\"customerTagChangeVOS\":[{\"customerId\":1002,\"tagIds\":[9001]}]}");
        assertThat(jdbc.queryForMap("select is_generates_integral,predict_integral,predict_generates_integral_time from oc_order_info where id=920000170"))
                .containsEntry("is_generates_integral", 1).containsEntry("predict_integral", 2)
                .containsEntry("predict_generates_integral_time", java.sql.Timestamp.valueOf("2026-01-09 10:00:00"));
    }
}
