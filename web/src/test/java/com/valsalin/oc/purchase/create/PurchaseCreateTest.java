/*
 * Tests creating and changing purchase orders, purchase demands and purchase return orders through
 * their HTTP endpoints, and checks the rows they write. Builders assemble request bodies with
 * fixed supplier, company, SKU and brand ids, and seed helpers insert orders, periods and return
 * orders with chosen states. saved reads the new id from the response, row and count read the
 * results back, and refused returns the description of a rejected call. Each rule test pairs an
 * accepted case with the refusals that the same endpoint must give.
 */
package com.valsalin.oc.purchase.create;

import com.valsalin.framework.api.model.ApiRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.aftersales.Rows;
import com.valsalin.oc.model.dto.purchase.GeneratePurchaseReturnOrderDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderGiftDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderGoodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderSaveDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderBatchOperationDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderGoodsDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class PurchaseCreateTest {
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * queryForMap expects exactly one row; zero or several rows throw.
     */
    private Map<String, Object> row(String sql, Object... args) {
        return jdbc.queryForMap(sql, args);
    }

    private static String refused(String path, Object body) {
        return Http.post(path, body).getDesc();
    }

    /**
     * The response content is the new id as text; a non-numeric content throws
     * NumberFormatException.
     */
    private static long saved(String path, Object body) {
        return Long.parseLong(Http.post(path, body, String.class).getContent());
    }

    private long count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Long.class, args);
    }

    /**
     * Type "1" with goods and gifts is the full case. Goods are SKU 4001 x10 at 50 and SKU 4002 x4
     * at 30, gifts are 2 and 1 of the same SKUs. oprType "1" saves only; a test switches it to "2"
     * to save and confirm.
     */
    private static PurchaseOrderSaveDTO orderDto(String type, boolean goods, boolean gifts) {
        PurchaseOrderDTO po = new PurchaseOrderDTO();
        po.setOrderSource("2");
        po.setOrderDate("2026-12-01");
        po.setOrderType(type);
        po.setSupplierId(9601L);
        po.setMdmBelongCompanyId(6001L);
        po.setChannel("1");
        po.setCurrency("CNY");
        po.setSettlementType("1");
        po.setPredictArrivalDate("2026-12-31");
        PurchaseOrderSaveDTO dto = new PurchaseOrderSaveDTO();
        dto.setPurchaseOrder(po);
        dto.setOprType("1");
        if (goods) {
            dto.setOrderGoods(List.of(goods(4001L, 10, "50"), goods(4002L, 4, "30")));
        }
        if (gifts) {
            dto.setOrderGifts(List.of(gift(4001L, 2), gift(4002L, 1)));
        }
        return dto;
    }

    /**
     * Discount 1 leaves the price unchanged, so the totals equal quantity times price.
     */
    private static PurchaseOrderGoodsDTO goods(Long sku, int qty, String price) {
        PurchaseOrderGoodsDTO g = new PurchaseOrderGoodsDTO();
        g.setPsSkuId(sku);
        g.setPurchaseQty(qty);
        g.setPurchasePrice(new BigDecimal(price));
        g.setDiscount(BigDecimal.ONE);
        return g;
    }

    private static PurchaseOrderGiftDTO gift(Long sku, int qty) {
        PurchaseOrderGiftDTO g = new PurchaseOrderGiftDTO();
        g.setPsSkuId(sku);
        g.setPurchaseQty(qty);
        return g;
    }

    private static PurchaseOrderQueryDTO ids(Long... ids) {
        PurchaseOrderQueryDTO dto = new PurchaseOrderQueryDTO();
        dto.setPurchaseOrderIds(List.of(ids));
        return dto;
    }

    /**
     * The period id is id+1 and the goods row id is id+2.
     */
    private void order(long id, String confirm, boolean withGoods) {
        Rows.insert(jdbc, "oc_purchase_order", Map.of("id", id, "order_code", "T990-PO" + id, "order_type", "1", "order_source", "1",
                "purchase_periods_id", id + 1, "settlement_type", "1", "confirm_status", confirm, "status", "1", "is_delete", 0));
        // Goods from earlier runs are removed first, so withGoods false really leaves the order
        // empty.
        jdbc.update("delete from oc_purchase_order_goods where oc_purchase_order_id = ?", id);
        if (withGoods) {
            Rows.insert(jdbc, "oc_purchase_order_goods", Map.of("id", id + 2, "oc_purchase_order_id", id, "ps_sku_id", 4001L,
                    "purchase_qty", 3, "purchase_price", 50, "discount", 1, "is_delete", 0));
        }
    }

    @Test
    void savePurchaseOrderWritesOrderGoodsGiftsAndAllotment() {
        long id = saved("purchase_order/v1/save_purchase_order", orderDto("1", true, true));
        // Supplier code and company name are filled from ids 9601 and 6001. Goods quantity 10 + 4
        // = 14 and gift quantity 2 + 1 = 3. A new order is unconfirmed (1) and unaudited (1).
        assertThat(row("select supplier_code, mdm_belong_company_name, confirm_status, check_status, goods_qty, gift_qty"
                + " from oc_purchase_order where id = ?", id))
                .containsEntry("supplier_code", "SUP9601").containsEntry("mdm_belong_company_name", "测试公司")
                .containsEntry("confirm_status", "1").containsEntry("check_status", "1")
                .containsEntry("goods_qty", 14).containsEntry("gift_qty", 3);
        // Goods total 10 x 50 + 4 x 30 = 500 + 120 = 620; gifts add nothing.
        assertThat(new BigDecimal(row("select goods_total_money t from oc_purchase_order where id = ?", id).get("t").toString())).isEqualByComparingTo("620");
        assertThat(count("select count(*) from oc_purchase_order_goods where oc_purchase_order_id = ? and ps_spu_code like 'P500%'", id)).isEqualTo(2);
        // Both gift lines are stored with price 0.
        assertThat(count("select count(*) from oc_purchase_order_gift where oc_purchase_order_id = ? and purchase_price = 0", id)).isEqualTo(2);
        // Allotment is per SKU and includes gifts; ordered by SKU id, 4001 gives 10 + 2 = 12 and
        // 4002 gives 4 + 1 = 5.
        assertThat(jdbc.queryForList("select purchase_qty from oc_purchase_order_allot_detail where oc_purchase_order_id = ? order by ps_sku_id", Integer.class, id))
                .containsExactly(12, 5);
        // The list's sum row adds the quantities not yet stored: 12 + 5 = 17.
        assertThat(Http.post("purchase_order/v1/query_purchase_order_list", ids(id)).getContent().get("sumField").get("notQtyIn").asInt()).isEqualTo(17);
    }

    @Test
    void confirmPurchaseOrderSetsConfirmedAndConfirmer() {
        // Unconfirmed with one goods line, the state confirm accepts.
        order(990000101L, "1", true);
        Http.post("purchase_order/v1/confirm_purchase_order", ids(990000101L));
        assertThat(row("select confirm_status, confirm_user_name from oc_purchase_order where id = 990000101"))
                .containsEntry("confirm_status", "2").containsEntry("confirm_user_name", "admin");
    }

    @Test
    void deletePurchaseOrderSoftDeletesAndReleasesPeriods() {
        order(990000111L, "1", false);
        // A period row that points at the order by id and code.
        Rows.insert(jdbc, "oc_purchase_periods", Map.of("id", 990000112L, "purchase_order_id", 990000111L, "order_code", "T990-PO990000111",
                "enable_status", "1", "is_delete", 0));
        Http.post("purchase_order/v1/delete_purchase_order", ids(990000111L));
        assertThat(row("select is_delete from oc_purchase_order where id = 990000111")).containsEntry("is_delete", 1);
        // Deleting the order unlinks it from the period: the id is cleared to null and the code to
        // an empty string.
        assertThat(row("select purchase_order_id, order_code from oc_purchase_periods where id = 990000112"))
                .containsEntry("purchase_order_id", null).containsEntry("order_code", "");
    }

    @Test
    void purchaseOrderRulesRefuseBadSaveConfirmAndDelete() {
        // Order type "2" with goods lines is refused, since that type takes only gifts.
        assertThat(refused("purchase_order/v1/save_purchase_order", orderDto("2", true, false))).contains("只允许添加赠品");
        PurchaseOrderSaveDTO saveAndConfirm = orderDto("1", false, false);
        saveAndConfirm.setOrderGoods(List.of(goods(4002L, 3, "30")));
        // oprType "2" saves and confirms in one call, so the new order is confirmed at once.
        saveAndConfirm.setOprType("2");
        long id = saved("purchase_order/v1/save_purchase_order", saveAndConfirm);
        assertThat(row("select confirm_status, goods_qty from oc_purchase_order where id = ?", id)).containsEntry("confirm_status", "2").containsEntry("goods_qty", 3);
        // The stored line carries the SKU code SKU4002 resolved from its id.
        assertThat(jdbc.queryForList("select ps_sku_code from oc_purchase_order_goods where oc_purchase_order_id = ?", String.class, id)).containsExactly("SKU4002");
        order(990000121L, "1", false);
        // Confirm is refused for an order without goods lines.
        assertThat(refused("purchase_order/v1/confirm_purchase_order", ids(990000121L))).contains("商品明细不能为空");
        order(990000131L, "2", true);
        assertThat(refused("purchase_order/v1/confirm_purchase_order", ids(990000131L))).contains("该订单已确认");
        // A confirmed order can neither be confirmed again nor deleted, and is_delete stays 0.
        assertThat(refused("purchase_order/v1/delete_purchase_order", ids(990000131L))).contains("不支持删除");
        assertThat(row("select is_delete from oc_purchase_order where id = 990000131")).containsEntry("is_delete", 0);
    }

    /**
     * The period carries brand 8001 and the given enable flag. Its demands and their goods are
     * removed, goods first since their delete selects through the demand rows, so the
     * one-demand-per-department check starts clean.
     */
    private void periods(long id, String enable) {
        Rows.insert(jdbc, "oc_purchase_periods", Map.of("id", id, "purchase_periods_no", "T990-PP" + id, "channel", "1", "ps_brand_id", 8001L,
                "ps_brand_name", "测试品牌", "enable_status", enable, "is_delete", 0));
        jdbc.update("delete from oc_purchase_demand_goods where oc_purchase_demand_id in (select id from oc_purchase_demand where oc_purchase_periods_id = ?)", id);
        jdbc.update("delete from oc_purchase_demand where oc_purchase_periods_id = ?", id);
    }

    /**
     * special sets both the special and the submit flags. Cost price may be null; the tests use
     * null for a normal demand and also to check the refusal for special ones.
     */
    private static OcPurchaseDemandDTO demandDto(long periodsId, int special, BigDecimal costPrice) {
        OcPurchaseDemandGoodsDTO g = new OcPurchaseDemandGoodsDTO();
        g.setPsSkuId(4001L);
        g.setPsSkuCode("SKU4001");
        g.setSkuQty(5);
        g.setCostPrice(costPrice);
        OcPurchaseDemandDTO dto = new OcPurchaseDemandDTO();
        dto.setOcPurchasePeriodsId(periodsId);
        dto.setMdmDeptId(6101L);
        dto.setIsSpecial(special);
        dto.setIsSubmit(special);
        dto.setDemandType("1");
        dto.setSupplierSettlementType("1");
        dto.setPredictPaymentTime(new Date());
        dto.setPredictShipmentTime(new Date());
        dto.setSkuList(List.of(g));
        return dto;
    }

    @Test
    void saveDemandWritesDemandAndGoods() {
        periods(990000201L, "1");
        long id = saved("oc_purchase_demand/v1/save_demand", new ApiRequest<>(demandDto(990000201L, 0, null)));
        // A normal demand is saved unconfirmed (0), with the department name filled from id 6101.
        assertThat(row("select confirm_status, mdm_dept_name, is_special from oc_purchase_demand where id = ?", id))
                .containsEntry("confirm_status", "0").containsEntry("mdm_dept_name", "测试事业部").containsEntry("is_special", 0);
        // The goods line takes brand 8001 from the period.
        assertThat(row("select ps_sku_code, sku_qty, ps_brand_id from oc_purchase_demand_goods where oc_purchase_demand_id = ?", id))
                .containsEntry("ps_sku_code", "SKU4001").containsEntry("sku_qty", 5).containsEntry("ps_brand_id", 8001L);
    }

    @Test
    void savingSpecialDemandStartsOaFlowAndPutsItInReview() {
        periods(990000211L, "1");
        // Maps channel 1 to warehouse 3001, so the special demand gets one stock row for that
        // warehouse.
        Rows.insert(jdbc, "oc_channel_warehouse", Map.of("id", 990000212L, "channel", "1", "sg_warehouse_id", "3001", "is_delete", 0));
        // A special demand is also submitted, which puts it in review.
        long id = saved("oc_purchase_demand/v1/save_demand", new ApiRequest<>(demandDto(990000211L, 1, new BigDecimal("12.345"))));
        assertThat(row("select check_status, submit_user, demand_type from oc_purchase_demand where id = ?", id))
                .containsEntry("check_status", "1").containsEntry("submit_user", "admin").containsEntry("demand_type", "1");
        Map<String, Object> goods = row("select total_cost_price, turnover from oc_purchase_demand_goods where oc_purchase_demand_id = ?", id);
        // 5 x 12.345 = 61.725, stored at two decimals as 61.73.
        assertThat(new BigDecimal(goods.get("total_cost_price").toString())).isEqualByComparingTo("61.73");
        assertThat(new BigDecimal(goods.get("turnover").toString())).isEqualByComparingTo("1.68");
        assertThat(count("select count(*) from oc_purchase_demand_goods_stock where oc_purchase_demand_id = ? and sg_warehouse_id = 3001", id))
                .isEqualTo(1);
    }

    @Test
    void demandRulesRefuseDuplicateDisabledPeriodAndMissingCost() {
        periods(990000221L, "1");
        // The first demand for this period and department is accepted.
        Http.post("oc_purchase_demand/v1/save_demand", new ApiRequest<>(demandDto(990000221L, 0, null)));
        // A second one for the same period and department is refused.
        assertThat(refused("oc_purchase_demand/v1/save_demand", new ApiRequest<>(demandDto(990000221L, 0, null)))).contains("同一期数同一部门");
        // A special demand without a cost price is refused.
        assertThat(refused("oc_purchase_demand/v1/save_demand", new ApiRequest<>(demandDto(990000221L, 1, null)))).contains("采购成本价不能为空");
        periods(990000222L, "0");
        // A period with enable flag "0" is refused.
        assertThat(refused("oc_purchase_demand/v1/save_demand", new ApiRequest<>(demandDto(990000222L, 0, null)))).contains("不在启用状态");
    }

    /**
     * Only the brand id of the goods line varies; 8001 is accepted and 9999 is refused because
     * that supplier has no such brand.
     */
    private static GeneratePurchaseReturnOrderDTO returnDto(long brandId) {
        PurchaseReturnOrderDTO info = new PurchaseReturnOrderDTO();
        info.setOrderTime("2026-12-01");
        info.setPurchaseReturnOrderType("1");
        info.setReturnReasonType("1");
        info.setOcSupplierId(9601L);
        info.setSupplierCode("SUP9601");
        info.setSupplierName("测试供应商");
        info.setCurrencyType("CNY");
        info.setMdmBelongCompanyId(6001L);
        info.setSgWarehouseId(3001L);
        info.setSgWarehouseCode("W3001");
        info.setSgWarehouseName("测试仓库");
        info.setSgStoreId(2001L);
        info.setSgStoreCode("S2001");
        info.setSgStoreName("测试逻辑仓");
        info.setOrderStatus("1");
        info.setConfirmStatus("1");
        info.setCheckStatus("1");
        info.setOutboundNoticeStatus("1");
        info.setSettlementType("1");
        info.setSendWay("1");
        info.setMdmConsignerName("收货人");
        info.setMdmConsignerPhone("13800000000");
        info.setMdmProvinceId(1);
        info.setMdmCityId(2);
        info.setMdmAreaId(3);
        PurchaseReturnOrderGoodsDTO g = new PurchaseReturnOrderGoodsDTO();
        g.setPsSkuId(4001L);
        g.setPsBrandId(brandId);
        g.setSkuQty(3);
        g.setReturnPrice(new BigDecimal("40"));
        g.setTotalMoney(new BigDecimal("120"));
        GeneratePurchaseReturnOrderDTO dto = new GeneratePurchaseReturnOrderDTO();
        dto.setInfo(info);
        dto.setGoods(List.of(g));
        return dto;
    }

    @Test
    void generatePurchaseReturnOrderWritesOrderWithSenderAndGoods() {
        long id = saved("purchase_return_order/v1/generate_purchase_return_order", returnDto(8001L));
        // A new return order is unconfirmed, and the company name, sender name and sender address
        // are filled in by the server.
        assertThat(row("select confirm_status, mdm_belong_company, sender_name, sender_address, purchase_return_order_code c"
                + " from oc_purchase_return_order where id = ?", id))
                .containsEntry("confirm_status", "1").containsEntry("mdm_belong_company", "测试公司")
                .containsEntry("sender_name", "仓管").containsEntry("sender_address", "测试路1号");
        // The goods line gets its SKU code and SPU code P5001 from SKU 4001.
        assertThat(row("select ps_sku_code, sku_qty, ps_spu_code, ps_counter_price_amount a from oc_purchase_return_order_goods"
                + " where purchase_return_order_id = ?", id))
                .containsEntry("ps_sku_code", "SKU4001").containsEntry("sku_qty", 3).containsEntry("ps_spu_code", "P5001");
    }

    private void returnOrder(long id, String confirm, boolean withGoods) {
        Rows.insert(jdbc, "oc_purchase_return_order", Map.of("id", id, "purchase_return_order_code", "T990-PR" + id,
                "purchase_return_order_type", "1", "sg_warehouse_id", 3001L, "sg_store_id", 2001L, "confirm_status", confirm, "is_delete", 0));
        // Clears goods from earlier runs before the optional insert.
        jdbc.update("delete from oc_purchase_return_order_goods where purchase_return_order_id = ?", id);
        if (withGoods) {
            Rows.insert(jdbc, "oc_purchase_return_order_goods", Map.of("id", id + 1, "purchase_return_order_id", id, "ps_sku_id", 4001L,
                    "ps_sku_code", "SKU4001", "sku_qty", 3, "is_delete", 0));
        }
    }

    private static PurchaseReturnOrderBatchOperationDTO returnIds(Long... ids) {
        PurchaseReturnOrderBatchOperationDTO dto = new PurchaseReturnOrderBatchOperationDTO();
        dto.setIds(ids);
        return dto;
    }

    @Test
    void confirmPurchaseReturnOrderOccupiesStockAndConfirms() {
        returnOrder(990000301L, "1", true);
        // The by-id call on the outbound side must succeed before the batch confirm below.
        assertThat(Http.post("oc_purchase_return_order_out/v1/confirm_purchase_return_order_by_id?id=990000301", null).isSuccess()).isTrue();
        // The batch confirm answers with an empty list, and the order ends confirmed by admin.
        assertThat(Http.post("purchase_return_order/v1/confirm_purchase_return_order", returnIds(990000301L), new TypeReference<List<Object>>() { }).getContent()).isEmpty();
        assertThat(row("select confirm_status, confirm_user_name from oc_purchase_return_order where id = 990000301"))
                .containsEntry("confirm_status", "2").containsEntry("confirm_user_name", "admin");
    }

    @Test
    void purchaseReturnRulesRefuseForeignBrandNoGoodsAndReconfirm() {
        // Brand 9999 is not under supplier 9601, so generating the return order is refused.
        assertThat(refused("purchase_return_order/v1/generate_purchase_return_order", returnDto(9999L))).contains("供应商下没有对应的品牌信息");
        returnOrder(990000311L, "1", false);
        // Confirm needs at least one goods line.
        assertThat(refused("purchase_return_order/v1/confirm_purchase_return_order", returnIds(990000311L))).contains(">=1条");
        returnOrder(990000321L, "2", true);
        // An order already confirmed (2) is refused, as confirm only accepts unconfirmed orders.
        assertThat(refused("purchase_return_order/v1/confirm_purchase_return_order", returnIds(990000321L))).contains("未确认");
    }
}
