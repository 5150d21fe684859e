/*
 * Drives OcMqProcessor's tag dispatch and its per-tag callbacks without a broker. Each test writes
 * fixture rows with plain SQL through the inherited ins helper, which first deletes any row of the
 * same id so that reruns start from the same state. It then hands a body to the processor
 * synchronously with send and reads columns back with val or jdbc. Several tests check that a
 * message failing partway leaves no partial update. Others send a result for a row that has
 * already moved on, or repeat a bill, and check that the row stays unchanged.
 */
package com.valsalin.oc.mq;

import com.valsalin.oc.OcTest;
import com.valsalin.oc.service.config.OcConfig;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.HashSet;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/** Branches and error paths the MQ callback jobs rest on. */
@OcTest
class MqCallbackBranchesTest extends MqCallbackSupport {

    /**
     * Gives the callback map (tag to callback) and the list of storage callback tags that the
     * dispatch test checks against.
     */
    @Autowired
    OcConfig ocConfig;

    @Test
    void dispatchRefusesUnknownTagsAndGivesEveryTagItsOwnCallback() throws Exception {
        // checkCanExecuteProcess is false for a tag missing from the map, and send on that tag
        // returns a non-success result instead of throwing.
        assertThat(processor.checkCanExecuteProcess(TOPIC, "k", "{}", "no_such_tag")).isFalse();
        assertThat(send("no_such_tag", "{}").isSuccess()).isFalse();
        assertThat(processor.checkCanExecuteProcess(TOPIC, "k", "{}", "oa_special_gift_tag")).isTrue();
        // Turning the values into a HashSet collapses duplicates, so a size of 17 means there are
        // 17 distinct callback instances; two tags sharing one callback would shrink the set.
        assertThat(new HashSet<>(ocConfig.callBackMap().values())).hasSize(17);
        // Every storage callback tag must also be a key of the callback map, or its messages would
        // be refused like an unknown tag.
        assertThat(ocConfig.callBackMap().keySet()).containsAll(ocConfig.getStorageCallbackTags());
    }

    @Test
    void invoiceBatchIsOneTransaction() {
        // Only the first invoice entry's bill number exists; the second names no order, so the
        // whole message throws.
        ins("oc_order_info", "id,trade_order_no,is_nn_invoice,is_delete", 920000301L, "MQT920000301", "0", 0);
        assertThatThrownBy(() -> send("update_oc_invoice_tag", "{\"invoiceMqList\":[{\"isInvoice\":\"1\",\"sourceBillNo\":\"MQT920000301\"},"
                + "{\"isInvoice\":\"1\",\"sourceBillNo\":\"MQT_NONE_920000301\"}]}")).hasMessageContaining("订单不存在");
        // The first order's flag is still "0" after the throw, so both entries' updates are rolled
        // back together, not applied one by one.
        assertThat(val("oc_order_info", "is_nn_invoice", 920000301L)).isEqualTo("0");
    }

    @Test
    void outWmsEntryWithoutOrderIdAbortsWholeMessage() {
        // The first entry names this order by sourceBilId; the second carries only sourceBilNo.
        ins("oc_order_info", "id,trade_order_no,out_store_notice_status,is_delete", 920000311L, "MQT920000311", "2", 0);
        // The entry without an order id raises IllegalArgumentException for the whole message.
        assertThatThrownBy(() -> send("sg_to_oc_wms_out_notice_tag", "{\"param\":[{\"sourceBilId\":920000311},{\"sourceBilNo\":\"X\"}]}"))
                .isInstanceOf(IllegalArgumentException.class);
        // The status "2" of the valid first entry is unchanged, so no entry of the message is
        // applied.
        assertThat(val("oc_order_info", "out_store_notice_status", 920000311L)).isEqualTo("2");
    }

    /**
     * Seeds an order for the OA callbacks: trade_order_no is "MQT" plus the id, with settle_type
     * 1, receivable_money 0, customer 1001 and store 2001. Callers vary oa_id, check_status,
     * status, order_source and order_type.
     */
    void order(long id, String oaId, int checkStatus, int status, int source, int type) {
        ins("oc_order_info", "id,trade_order_no,oa_id,check_status,status,order_source,order_type,settle_type,receivable_money,cus_customer_id,ps_store_id,is_delete",
                id, "MQT" + id, oaId, checkStatus, status, source, type, 1, 0, 1001L, 2001L, 0);
    }

    @Test
    void orderOaRefuseCancelAndStaleResults() throws Exception {
        // check_status 3 with status 2; a refusal moves check_status to 4 and leaves status at 2.
        order(920000321L, "OA920000321", 3, 2, 2, 1);
        send("oa_special_gift_tag", oa("OA920000321", "refuse"));
        assertThat(jdbc.queryForMap("select status,check_status from oc_order_info where id=920000321")).containsEntry("status", 2).containsEntry("check_status", 4);

        // Two orders share one OA id, so one cancel reaches both. Both get check_status 1, but
        // status becomes 1 only for order_source 1, while the order_source 2 row keeps status 2.
        order(920000322L, "OA920000322", 3, 2, 1, 1);
        order(920000323L, "OA920000322", 3, 2, 2, 1);
        send("oa_special_gift_tag", oa("OA920000322", "cancel"));
        assertThat(jdbc.queryForMap("select status,check_status from oc_order_info where id=920000322")).containsEntry("status", 1).containsEntry("check_status", 1);
        assertThat(jdbc.queryForMap("select status,check_status from oc_order_info where id=920000323")).containsEntry("status", 2).containsEntry("check_status", 1);

        // check_status is already 5, so a late refusal is ignored and 5 stays.
        order(920000324L, "OA920000324", 5, 3, 1, 1);
        send("oa_special_gift_tag", oa("OA920000324", "refuse"));
        assertThat(val("oc_order_info", "check_status", 920000324L)).isEqualTo(5);

        // For an OA id with no order, cancel passes quietly, while agree throws the not-found
        // message.
        send("oa_special_gift_tag", oa("OA_NONE_920000325", "cancel"));
        assertThatThrownBy(() -> send("oa_special_gift_tag", oa("OA_NONE_920000325", "agree"))).hasMessageContaining("不存在");
    }

    @Test
    void orderOaAgreeOnMarketingOrderSkipsPayment() throws Exception {
        // order_type 5 with check_status 3. Agreeing sets status 4, check_status 5,
        // pay_check_status 4 and pay_type 2 in one step, which the test name reads as skipping
        // payment.
        order(920000331L, "OA920000331", 3, 2, 2, 5);
        send("oa_special_gift_tag", oa("OA920000331", "agree"));
        assertThat(jdbc.queryForMap("select status,check_status,pay_check_status,pay_type from oc_order_info where id=920000331"))
                .containsEntry("status", 4).containsEntry("check_status", 5).containsEntry("pay_check_status", 4).containsEntry("pay_type", 2);
    }

    /**
     * Seeds a sales return whose oa_id is "OA" plus its id, so oa("OA" + id, ...) reaches exactly
     * that row; all returns point at order 920000081.
     */
    void salesReturn(long id, String type, int status, int checkStatus) {
        ins("oc_sales_return", "id,code,oa_id,type,status,check_status,oc_order_info_id,is_delete", id, "SR" + id, "OA" + id, type, status, checkStatus, 920000081L, 0);
    }

    @Test
    void salesReturnOaReplenishmentCancelRefuseAndIdempotence() throws Exception {
        // Four returns, one per case: type "3" agreed, type "1" cancelled, type "1" refused, and
        // one already at 3/4 refused again.
        salesReturn(920000341L, "3", 2, 2);
        salesReturn(920000342L, "1", 2, 2);
        salesReturn(920000343L, "1", 2, 2);
        salesReturn(920000344L, "1", 3, 4);
        send("oa_sales_return_tag", oa("OA920000341", "agree"));
        send("oa_sales_return_tag", oa("OA920000342", "cancel"));
        send("oa_sales_return_tag", oa("OA920000343", "refuse"));
        send("oa_sales_return_tag", oa("OA920000344", "refuse"));
        // Expected status/check_status in id order: agree gives 5/4, cancel 1/1, refuse 2/3, and
        // the repeated refusal leaves 3/4 as it was.
        assertThat(jdbc.queryForList("select concat(status,'/',check_status) from oc_sales_return where id between 920000341 and 920000344 order by id", String.class))
                .containsExactly("5/4", "1/1", "2/3", "3/4");
    }

    @Test
    void refundOrderOaRefuseAndCancel() throws Exception {
        // Two refund orders start at status 4, check_status 2; refusal gives 4/3 and cancel gives
        // 3/1.
        for (long id = 920000351L; id <= 920000352L; id++) {
            ins("oc_refund_order_info", "id,refund_order_no,oa_id,status,check_status,is_delete", id, "RF" + id, "OA" + id, 4, 2, 0);
        }
        send("oa_only_return_tag", oa("OA920000351", "refuse"));
        send("oa_only_return_tag", oa("OA920000352", "cancel"));
        assertThat(jdbc.queryForList("select concat(status,'/',check_status) from oc_refund_order_info where id in (920000351,920000352) order by id", String.class))
                .containsExactly("4/3", "3/1");
    }

    @Test
    void purchaseDemandRefuseCancelAndMissingDemand() throws Exception {
        // Both demands start at check_status "1"; refusal sets "3" and cancel sets "0".
        ins("oc_purchase_demand", "id,oa_id,check_status,is_delete", 920000361L, "OA920000361", "1", 0);
        ins("oc_purchase_demand", "id,oa_id,check_status,is_delete", 920000362L, "OA920000362", "1", 0);
        send("oa_purchase_demand_tag", oa("OA920000361", "refuse"));
        send("oa_purchase_demand_tag", oa("OA920000362", "cancel"));
        assertThat(val("oc_purchase_demand", "check_status", 920000361L)).isEqualTo("3");
        assertThat(val("oc_purchase_demand", "check_status", 920000362L)).isEqualTo("0");
        // A second cancel for an already cancelled demand still succeeds without an error.
        send("oa_purchase_demand_tag", oa("OA920000362", "cancel"));
        // After the refusal, agree no longer finds the demand and throws the not-found message.
        assertThatThrownBy(() -> send("oa_purchase_demand_tag", oa("OA920000361", "agree"))).hasMessageContaining("采购需求不存在");
    }

    @Test
    void salesReturnRefundOaAgreeRefundOrOnAccountAndCancel() throws Exception {
        // An order_type 5 order with a status 3 sales return over it; the three refunds below all
        // hang on that return.
        ins("oc_order_info", "id,trade_order_no,order_type,is_delete", 920000371L, "MQT920000371", 5, 0);
        ins("oc_sales_return", "id,code,status,oc_order_info_id,reason_type_name,is_delete", 920000372L, "SR920000372", 3, 920000371L, "虚拟退款", 0);
        // Refund ...374 gets refund_type 2 and the others refund_type 1; all start at 2/2 with
        // points 0 and return_money 10.
        for (long id = 920000373L; id <= 920000375L; id++) {
            ins("oc_sales_return_refund", "id,oa_id,oc_sales_return_id,oc_order_info_id,refund_type,status,check_status,points,return_money,is_delete",
                    id, "OA" + id, 920000372L, 920000371L, id == 920000374L ? 2 : 1, 2, 2, 0, 10, 0);
        }
        send("oc_refund_return_all_tag", oa("OA920000373", "agree"));
        send("oc_refund_return_all_tag", oa("OA920000374", "agree"));
        send("oc_refund_return_all_tag", oa("OA920000375", "cancel"));
        // Expected status/check_status/refund_type: agree on type 1 gives 3/4/1, agree on type 2
        // gives 4/4/2, and cancel gives 1/1/1. So on agree the end status depends on refund_type.
        assertThat(jdbc.queryForList("select concat(status,'/',check_status,'/',refund_type) from oc_sales_return_refund where id between 920000373 and 920000375 order by id", String.class))
                .containsExactly("3/4/1", "4/4/2", "1/1/1");
    }

    @Test
    void salesReturnRefundOaAgreeConfirmsOnlineRefundWithItsReceipt() throws Exception {
        // Builds the whole payment chain the agree path needs. The order's payment line ...424 has
        // pay_code PC920000424. Payment ...425 (status 2, money 10) is linked to the order by
        // ...426. Refund payment ...423 has business_id set to the refund ...420 and points at
        // payment line ...424.
        ins("oc_order_info", "id,trade_order_no,order_type,settle_type,cus_customer_id,is_delete", 920000421L, "MQT920000421", 5, 1, 1001L, 0);
        ins("oc_sales_return", "id,code,type,status,oc_order_info_id,is_delete", 920000422L, "SR920000422", "1", 3, 920000421L, 0);
        ins("oc_sales_return_refund", "id,oa_id,oc_sales_return_id,oc_order_info_id,refund_type,pay_type,status,check_status,points,return_money,should_return_money,is_delete",
                920000420L, "OA920000420", 920000422L, 920000421L, 1, 1, 2, 2, 0, 10, 10, 0);
        ins("oc_order_info_payment_info", "id,oc_order_info_id,pay_code,pay_money,is_delete", 920000424L, 920000421L, "PC920000424", 10, 0);
        ins("oc_payment_info", "id,platform_type,status,pay_money,is_delete", 920000425L, "1", 2, 10, 0);
        ins("oc_payment_info_order", "id,oc_payment_info_id,oc_order_info_id,is_delete", 920000426L, 920000425L, 920000421L, 0);
        ins("oc_refund_order_payment_info", "id,business_id,refund_payment_type,oc_order_info_payment_info_id,pay_type,offline_type,pay_code,pay_money,is_delete",
                920000423L, 920000420L, 2, 920000424L, 1, 2, "RP920000423", 10, 0);
        // Agreeing on this online refund, with its receipt in place, carries the refund through to
        // status 5.
        send("oc_refund_return_all_tag", oa("OA920000420", "agree"));
        // refund_exception 0 means the refund went through without being flagged.
        assertThat(jdbc.queryForMap("select status,refund_exception from oc_sales_return_refund where id=920000420"))
                .containsEntry("status", 5).containsEntry("refund_exception", 0);
        // The refund payment row takes its own pay_code as pay_no, moves to status 2, and gets
        // both register id and code filled.
        assertThat(jdbc.queryForMap("select pay_no,status,fc_fr_register_id,fc_fr_register_code from oc_refund_order_payment_info where id=920000423"))
                .containsEntry("pay_no", "RP920000423").containsEntry("status", 2).doesNotContainValue(null);
    }

    /**
     * Seeds an order with the given status and one line of SKU4001 (qty 2, shipped 0) with id + 1.
     * It deletes the order's logistics rows so that later counts start from zero.
     */
    void saleOrder(long id, int status) {
        ins("oc_order_info", "id,trade_order_no,status,order_type,settle_type,cus_customer_id,ps_store_id,is_delete", id, "MQT" + id, status, 1, 1, 1001L, 2001L, 0);
        ins("oc_order_info_items", "id,oc_order_info_id,ps_sku_id,ps_sku_code,sku_qty,ship_sku_qty,available_return_qty,ps_spu_classify", id + 1, id, 4001L, "SKU4001", 2, 0, 0, 1);
        jdbc.update("delete from oc_order_info_logistics where oc_order_info_id=?", id);
    }

    /**
     * Builds a sale-out result body whose sourceBillNo and main id point at the order, with billNo
     * "SGO" plus the id and isLast 0. The items array is spliced in raw; the "}" closes param and
     * USER adds the user object and closes the outer object.
     */
    static String saleOut(long orderId, String items, boolean manual) {
        return "{\"param\":{\"sourceBillNo\":\"MQT" + orderId + "\",\"isManualFinish\":" + manual + ",\"main\":{\"id\":" + orderId + ",\"billNo\":\"SGO" + orderId
                + "\",\"isLast\":0},\"itemList\":" + items + "}" + USER;
    }

    @Test
    void saleOutPartialManualFinishAndAlreadyDelivered() throws Exception {
        // Status 4 order, 1 of 2 shipped: status moves to 5 and ship_sku_qty to 1.
        saleOrder(920000381L, 4);
        send("sg_sale_out_result_tag", saleOut(920000381L, "[{\"psSkuCode\":\"SKU4001\",\"qty\":1,\"priceOut\":80}]", false));
        assertThat(val("oc_order_info", "status", 920000381L)).isEqualTo(5);
        assertThat(val("oc_order_info_items", "ship_sku_qty", 920000382L)).isEqualTo(1);

        // Empty item list with isManualFinish true: the order is finished at status 6, marked part
        // delivery "1", with out_store_notice_status "4".
        saleOrder(920000383L, 4);
        send("sg_sale_out_result_tag", saleOut(920000383L, "[]", true));
        assertThat(jdbc.queryForMap("select status,is_part_delivery,out_store_notice_status from oc_order_info where id=920000383"))
                .containsEntry("status", 6).containsEntry("is_part_delivery", "1").containsEntry("out_store_notice_status", "4");

        // Order already at status 6: shipping both units changes neither ship_sku_qty nor the
        // logistics rows, so the result is dropped.
        saleOrder(920000385L, 6);
        send("sg_sale_out_result_tag", saleOut(920000385L, "[{\"psSkuCode\":\"SKU4001\",\"qty\":2,\"priceOut\":80}]", false));
        assertThat(val("oc_order_info_items", "ship_sku_qty", 920000386L)).isEqualTo(0);
        assertThat(jdbc.queryForObject("select count(*) from oc_order_info_logistics where oc_order_info_id=920000385", Integer.class)).isZero();
    }

    /**
     * Seeds purchase order "PO" plus the id (goods_qty 5) and one allot detail with id + 1 for
     * SKU4001, purchase 5 and storage 0.
     */
    void purchaseOrder(long id, String status) {
        ins("oc_purchase_order", "id,order_code,status,goods_qty,tot_in_money,is_delete", id, "PO" + id, status, 5, 0, 0);
        ins("oc_purchase_order_allot_detail", "id,oc_purchase_order_id,ps_sku_code,purchase_qty,storage_qty,is_delete", id + 1, id, "SKU4001", 5, 0, 0);
    }

    /**
     * Builds a purchase-in result with billNo "SGIN" plus the id and a single item of 2 units at
     * price 100; manualFinish is passed through as given.
     */
    static String purchaseIn(long id, boolean manual) {
        return "{\"param\":{\"manualFinish\":" + manual + ",\"sourceBillId\":" + id + ",\"sourceBillNo\":\"PO" + id + "\",\"billNo\":\"SGIN" + id
                + "\",\"itemList\":[{\"psCSkuEcode\":\"SKU4001\",\"qtyIn\":2,\"settlementPrice\":100}]}" + USER;
    }

    @Test
    void purchaseInPartialWithPayableFailureManualFinishAndCompletedOrder() throws Exception {
        // Status "1" order receiving 2 of 5: tot_in_qty becomes 2 and status stays "1" because the
        // order is not complete.
        purchaseOrder(920000391L, "1");
        // Clears old log rows so the count below sees only this message's entry.
        jdbc.update("delete from oc_purchase_log where order_id=920000391");
        send("sg_pur_in_result_tag", purchaseIn(920000391L, false));
        assertThat(jdbc.queryForMap("select status,tot_in_qty from oc_purchase_order where id=920000391")).containsEntry("status", "1").containsEntry("tot_in_qty", 2);
        // no goods row to price the payable: the failure is kept in the purchase log for retry
        assertThat(jdbc.queryForObject("select count(*) from oc_purchase_log where order_id=920000391 and result_no='SGIN920000391'", Integer.class)).isEqualTo(1);

        // With manualFinish true, the 2 units are not added, and tot_in_qty stays 0.
        purchaseOrder(920000393L, "1");
        send("sg_pur_in_result_tag", purchaseIn(920000393L, true));
        assertThat(val("oc_purchase_order", "tot_in_qty", 920000393L)).isEqualTo(0);

        // Status "2" order: the message throws the 已完成 message, and the detail's storage_qty stays
        // 0, so nothing was stored before the throw.
        purchaseOrder(920000395L, "2");
        assertThatThrownBy(() -> send("sg_pur_in_result_tag", purchaseIn(920000395L, false))).hasMessageContaining("已完成");
        assertThat(val("oc_purchase_order_allot_detail", "storage_qty", 920000396L)).isEqualTo(0);
    }

    @Test
    void salesReturnInPartialThenRepeatedBillIsIgnored() throws Exception {
        // The order line has 2 shipped, and the return (status 3, check_status 4) asks back 2 at
        // price 80. The refund row and goods row tie the return to that order line.
        ins("oc_order_info", "id,trade_order_no,status,order_type,settle_type,cus_customer_id,ps_store_id,mdm_belong_company_id,is_delete", 920000401L, "MQT920000401", 6, 1, 1, 1001L, 2001L, 6001L, 0);
        ins("oc_order_info_items", "id,oc_order_info_id,ps_sku_id,ps_sku_code,sku_qty,ship_sku_qty,available_return_qty,return_qty,ps_spu_classify", 920000402L, 920000401L, 4001L, "SKU4001", 2, 2, 0, 0, 1);
        ins("oc_sales_return", "id,code,type,status,check_status,oc_order_info_id,apply_refund_carriage,is_delete", 920000403L, "SR920000403", "1", 3, 4, 920000401L, 0, 0);
        ins("oc_sales_return_refund", "id,oc_sales_return_id,oc_order_info_id,refund_type,status,check_status,is_delete", 920000404L, 920000403L, 920000401L, 1, 1, 1, 0);
        ins("oc_sales_return_goods", "id,oc_sales_return_id,oc_order_info_id,oc_order_info_items_id,ps_sku_id,ps_sku_code,ps_brand_id,apply_return_qty,return_price,is_composition_details,is_delete",
                920000405L, 920000403L, 920000401L, 920000402L, 4001L, "SKU4001", 8001L, 2, 80, "0", 0);
        // Clears logistics and go-down entries of this return so the count below reflects only
        // these messages.
        jdbc.update("delete from oc_sales_return_logistics where oc_sales_return_id=920000403");
        jdbc.update("delete from oc_sales_return_go_down_entry where oc_sales_return_id=920000403");
        // A partial inbound, 1 of 2, against the return via sourceBillId, with billNo
        // SGIN920000403 and isLast 0.
        String body = "{\"param\":{\"sourceBillId\":920000403,\"id\":920000406,\"billNo\":\"SGIN920000403\",\"isLast\":0,\"cpCPhyWarehouseEcode\":\"W3001\","
                + "\"itemList\":[{\"psCSkuEcode\":\"SKU4001\",\"qtyIn\":1,\"settlementPrice\":80}]}" + USER;
        // The same body, same billNo, is delivered twice.
        send("sg_ref_sale_in_result_tag", body);
        send("sg_ref_sale_in_result_tag", body);
        // Status 4, practical_return_qty 1 rather than 2, and exactly one logistics row show the
        // second delivery was ignored.
        assertThat(val("oc_sales_return", "status", 920000403L)).isEqualTo(4);
        assertThat(val("oc_sales_return_goods", "practical_return_qty", 920000405L)).isEqualTo(1);
        assertThat(jdbc.queryForObject("select count(*) from oc_sales_return_logistics where oc_sales_return_id=920000403", Integer.class)).isEqualTo(1);
    }

    @Test
    void omsRefundInOverReturnableQtyIsRefused() {
        // The line has 2 shipped but available_return_qty 1; the logistics detail's oid points at
        // that line.
        ins("oc_order_info", "id,trade_order_no,status,order_type,settle_type,currency_type,cus_customer_id,ps_store_id,is_delete", 920000411L, "MQT920000411", 6, 1, 1, 1, 1001L, 2001L, 0);
        ins("oc_order_info_items", "id,oc_order_info_id,ps_sku_id,ps_sku_code,sku_qty,ship_sku_qty,available_return_qty,ps_spu_classify", 920000412L, 920000411L, 4001L, "SKU4001", 2, 2, 1, 1);
        ins("oc_order_info_logistics_details", "id,oc_order_info_id,ps_sku_code,sku_qty,is_gift,is_details,oid,is_delete", 920000413L, 920000411L, "SKU4001", 2, 0, "0", 920000412L, 0);
        // Removes earlier returns of this order so the zero count afterwards proves that none was
        // created.
        jdbc.update("delete from oc_sales_return where oc_order_info_id=920000411");
        // Asking to return 2 when only 1 is returnable throws the 超出可退数量 message.
        assertThatThrownBy(() -> send("oms_to_oc_refund_in_tag", "{\"param\":{\"itemList\":[{\"tid\":\"MQT920000411\",\"qty\":2,\"amtPrice\":80,"
                + "\"psSkuCode\":\"SKU4001\",\"returnOrderType\":1}]}}")).hasMessageContaining("超出可退数量");
        assertThat(jdbc.queryForObject("select count(*) from oc_sales_return where oc_order_info_id=920000411", Integer.class)).isZero();
    }
}
