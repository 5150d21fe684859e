/*
 * Tests shipment signing against rows seeded straight into the database, calling the endpoints
 * over HTTP and the batch sign service directly. The shipment helper seeds one order with its
 * logistics, shipped-batch and logistics-detail rows, using id offsets 0 to 3 from a base id, so
 * each test can name every row by arithmetic. The first test checks that a sign request only
 * touches lines of its own shipment, then confirms it and fetches the stored photo through the
 * running server. The second test covers returning a signed shipment, refusing unknown shipments
 * and the automatic sign.
 */
package com.valsalin.oc.order.create;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.file.StorageFileHelper;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.OrderInfoSignDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.business.OrderInfoSignBiz;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

/** Customer signing of a shipment (endpoints order_info_sign/v1/sign, confirm_sign) and the automatic sign of the receiving job (batchSign). */
@OcTest
class OrderSignTest {
    /**
     * Called directly because batchSign has no endpoint in these tests.
     */
    @Autowired
    private OrderInfoSignBiz signBiz;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Gives the root folder of the default file storage so the test can place the photo where the
     * download address points.
     */
    @Autowired
    private StorageFileHelper storage;
    /**
     * The random port of the embedded server, used to fetch the photo address returned by the
     * listing.
     */
    @LocalServerPort
    private int port;

    /**
     * Deletes the row by id before inserting it, so reruns do not collide on the primary key.
     */
    private void row(String table, long id, String cols, Object... values) {
        jdbc.update("delete from " + table + " where id = ?", id);
        // Puts id in front of the column list and emits one placeholder per value plus one for id;
        // with 5 values the SQL ends in "values (?,?,?,?,?,?)". Stream.concat places id first so
        // the arguments line up with that order.
        jdbc.update("insert into " + table + " (id," + cols + ") values (?" + ",?".repeat(values.length) + ")",
                java.util.stream.Stream.concat(java.util.stream.Stream.of(id), java.util.Arrays.stream(values)).toArray());
    }

    /**
     * For base id N: order N, logistics N+1, shipped batch N+2 (qty 3 of SKU4001, batch B1) and
     * logistics detail N+3, already holding 2 received and 1 short. The logistics row gets the
     * given confirm status and the difference reason "lost".
     */
    private void shipment(long id, String confirmStatus) {
        row("oc_order_info", id, "is_delete,cus_customer_id,trade_order_no,order_type,status", 0, 1001L, "T" + id, 1, 6);
        row("oc_order_info_logistics", id + 1, "oc_order_info_id,express_no,confirm_status,sign_diff_reason", id, "E" + id, confirmStatus, "lost");
        row("oc_order_info_out_effective", id + 2, "is_delete,oc_order_info_id,oc_order_info_logistics_id,batch_code,ps_sku_id,ps_sku_code,qty", 0, id, id + 1, "B1", 4001L, "SKU4001", 3);
        row("oc_order_info_logistics_details", id + 3, "is_delete,oc_order_info_id,oc_order_info_logistics_id,ps_sku_code,sku_qty,confirm_receipt_qty,confirm_difference_qty", 0, id, id + 1, "SKU4001", 3, 2, 1);
    }

    /**
     * The id is a shipped-batch id (the N+2 row), and the batch code B1 matches the seeded batch.
     */
    private static OrderInfoSignDTO.OrderInfoSignDetils line(long id, int receipt, int diff) {
        OrderInfoSignDTO.OrderInfoSignDetils d = new OrderInfoSignDTO.OrderInfoSignDetils();
        d.setId(id);
        d.setConfirmReceiptQty(receipt);
        d.setConfirmDifferenceQty(diff);
        d.setBatchCode("B1");
        return d;
    }

    /**
     * The id is the logistics id (N+1). The photo name and remark are fixed so the test can check
     * them after confirmation.
     */
    private static OrderInfoSignDTO sign(long logisticsId, int oprationCode, OrderInfoSignDTO.OrderInfoSignDetils... lines) {
        OrderInfoSignDTO dto = new OrderInfoSignDTO();
        dto.setId(logisticsId);
        dto.setOprationCode(oprationCode);
        dto.setFileStr("sign.jpg");
        dto.setRemark("ok");
        dto.setItems(List.of(lines));
        return dto;
    }

    @Test
    void customerSignsAndConfirmsReceivedQuantitiesOfOwnShipmentOnly() throws Exception {
        shipment(980000300L, "1");
        shipment(980000310L, "1");
        assertThat(Http.post("order_info_sign/v1/sign", new ApiRequest<>(sign(980000301L, 1, line(980000302L, 2, 1), line(980000312L, 9, 0)))).isSuccess()).isTrue();
        assertThat(jdbc.queryForList("select concat(confirm_receipt_qty, '/', confirm_difference_qty) from oc_order_info_out_effective where id = 980000302", String.class))
                .containsExactly("2/1");
        // The other shipment's batch keeps a null received quantity, proving the request was not
        // applied to it.
        assertThat(jdbc.queryForObject("select confirm_receipt_qty from oc_order_info_out_effective where id = 980000312", Integer.class)).isNull();
        // No lines are sent here; code 1 confirms what the earlier sign stored.
        assertThat(Http.post("order_info_sign/v1/confirm_sign", new ApiRequest<>(sign(980000301L, 1))).isSuccess()).isTrue();
        // Confirmation moves the status from 1 to 3 and stores the photo name and remark from the
        // request.
        assertThat(jdbc.queryForMap("select confirm_status, file_str, remark from oc_order_info_logistics where id = 980000301"))
                .containsEntry("confirm_status", "3").containsEntry("file_str", "sign.jpg").containsEntry("remark", "ok");
        Path photo = storage.getDefaultStorageFileOperate().getRoot().resolve("sign.jpg");
        // The file is written only after confirmation; the listing builds its address from the
        // stored name sign.jpg under the storage root.
        Files.createDirectories(photo.getParent());
        Files.writeString(photo, "photo");
        // Takes the first address in fullUrlfileList of the first logistics entry for order
        // 980000300.
        String address = Http.post("order_info_sign/v1/select_logistics_list?orderInfoId=980000300", null).getContent().get(0).get("fullUrlfileList").get(0).asText();
        // The address is a path on this server, so it is joined to localhost and the port; the
        // body must be the "photo" text written above.
        assertThat(new RestTemplate().getForObject("http://localhost:" + port + address, String.class)).isEqualTo("photo");
    }

    @Test
    void returningSignResetsQuantitiesUnknownShipmentFailsAndAutoSignTakesShippedQuantities() {
        // Starts from status 3, an already confirmed shipment.
        shipment(980000320L, "3");
        // Code 2 returns the shipment: status goes back to 1 and the difference reason is cleared.
        assertThat(Http.post("order_info_sign/v1/confirm_sign", new ApiRequest<>(sign(980000321L, 2))).isSuccess()).isTrue();
        assertThat(jdbc.queryForMap("select confirm_status, sign_diff_reason from oc_order_info_logistics where id = 980000321"))
                .containsEntry("confirm_status", "1").containsEntry("sign_diff_reason", "");
        // The shipped batch's received and short quantities are reset to 0/0 as well.
        assertThat(jdbc.queryForList("select concat(confirm_receipt_qty, '/', confirm_difference_qty) from oc_order_info_out_effective where id = 980000322", String.class))
                .containsExactly("0/0");

        // Logistics 980000399 was never seeded, so sign and confirm must both report failure
        // rather than succeed silently.
        assertThat(Http.post("order_info_sign/v1/sign", new ApiRequest<>(sign(980000399L, 1))).isSuccess()).isFalse();
        assertThat(Http.post("order_info_sign/v1/confirm_sign", new ApiRequest<>(sign(980000399L, 1))).isSuccess()).isFalse();

        shipment(980000330L, "1");
        OrderInfo order = new OrderInfo();
        order.setId(980000330L);
        // Only the id of the order is set; batchSign finds the logistics and batch rows of order
        // 980000330 from it.
        signBiz.batchSign(List.of(order));
        assertThat(jdbc.queryForObject("select confirm_status from oc_order_info_logistics where id = 980000331", String.class)).isEqualTo("3");
        // The auto sign takes the shipped quantity 3 as received and records no shortfall, giving
        // 3/0.
        assertThat(jdbc.queryForList("select concat(confirm_receipt_qty, '/', confirm_difference_qty) from oc_order_info_out_effective where id = 980000332", String.class))
                .containsExactly("3/0");
    }
}
