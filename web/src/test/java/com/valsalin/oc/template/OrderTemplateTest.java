/*
 * Integration tests for the order-side sheets: the salesman or company reset result sheet, single
 * order OA submissions for normal, sample and marketing orders, and batch sample and marketing
 * submissions. The order helper seeds a full row set per order, and submitted swaps the OA
 * adapter's workFlowApi field for a proxy so process creation answers OA970 without reaching OA,
 * restoring the field afterwards. Sheets are read back through Sheets.stored for submissions, or
 * through fetch when a call returns the file's storage address. The test user sits on the login
 * thread-local only between signIn and signOut.
 */
package com.valsalin.oc.template;

import com.valsalin.oc.Rows;
import com.valsalin.framework.auth.LoginUserInfoHelper;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.file.StorageFileHelper;
import com.valsalin.oc.OcTest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.oa.IsSubmitOADTO;
import com.valsalin.oc.model.dto.order.OrderOADTO;
import com.valsalin.oc.model.dto.order.info.ResetSalesmanResultDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.business.OrderInfoSubmitBiz;
import com.valsalin.oc.service.business.order.OrderInfoBatchSubmitBiz;
import com.valsalin.oc.service.business.order.ResetSalesManUploadFileBiz;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

/** The order sheets filled from the templates under storage/templates and stored. */
@OcTest
class OrderTemplateTest {
    @Autowired
    private ResetSalesManUploadFileBiz resetSalesManUploadFileBiz;
    @Autowired
    private OrderInfoSubmitBiz orderInfoSubmitBiz;
    @Autowired
    private OrderInfoBatchSubmitBiz orderInfoBatchSubmitBiz;
    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private OrderInfoItemsService orderInfoItemsService;
    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    @Autowired
    private OaAdapter oaAdapter;
    @Autowired
    private StorageFileHelper storage;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Kept in a field because uploadFile also takes the user as an argument.
     */
    private LoginUserInfo user;

    @BeforeEach
    void signIn() {
        user = new LoginUserInfo();
        user.setUserId(970000001L);
        user.setUserName("测试员");
        user.setName("测试员");
        user.setPhoneNumber("13800000970");
        user.setThirdDepartId("970");
        LoginUserInfoHelper.setLoginUserInfoThreadLocal(user);
    }

    @AfterEach
    void signOut() {
        LoginUserInfoHelper.setLoginUserInfoThreadLocal(null);
    }

    /**
     * Downloads the file at the given storage address into a temp .xlsx, parses it with
     * Sheets.read, and deletes the temp file in finally even when parsing throws.
     */
    private List<List<String>> fetch(String address) throws Exception {
        File file = File.createTempFile("t970-", ".xlsx");
        storage.getDefaultStorageFileOperate().downloadFile(address, file.getAbsolutePath());
        try (InputStream in = new FileInputStream(file)) {
            return Sheets.read(in);
        } finally {
            file.delete();
        }
    }

    @Test
    void resetResultsAreStoredAsSalesmanOrCompanySheet() throws Exception {
        ResetSalesmanResultDTO result = new ResetSalesmanResultDTO();
        result.setTradeOrderNo("T970-SO801");
        result.setOrderType("普通销售");
        result.setResultStatus("失败");
        result.setUpdateField("业务员");
        result.setBeforeData("甲");
        result.setAfterData("乙");
        result.setErrorMsg("订单已完成");
        // The first argument picks the sheet: "1" gives the 重置业务员结果 title and "2" gives 重置所属公司结果;
        // the first count becomes 总数 (3 here, 1 below) and the result row is written cell by cell
        // from the DTO.
        List<List<String>> salesman = fetch(resetSalesManUploadFileBiz.uploadFile("1", 3, 1, 1, 1, List.of(result), user));
        assertThat(salesman).contains(List.of("重置业务员结果"), List.of("总数", "3", "失败数", "1"),
                List.of("T970-SO801", "普通销售", "失败", "业务员", "甲", "乙", "订单已完成"));
        // An empty result list still yields the title and count rows.
        assertThat(fetch(resetSalesManUploadFileBiz.uploadFile("2", 1, 0, 1, 0, List.of(), user))).contains(List.of("重置所属公司结果"), List.of("总数", "1", "失败数", "0"));
    }

    /** An order of the given type with its address, a gift of activity type 1 and, for a normal order, one item; a marketing order gets its marketer. */
    private OrderInfo order(long id, int type) {
        // Each related row gets an id derived from the order id: +1 address, +2 item, +3 gift, +4
        // marketer, so orders seeded together need ids at least 5 apart; the tests use steps of
        // 10.
        Rows.put(jdbc, "oc_order_info", id, "trade_order_no", "T970-SO" + id, "cus_customer_id", 1001L, "cus_customer_name", "客户970", "cus_customer_code", "C970",
                "order_type", type, "org_salesman_id", 7001L, "org_salesman_name", "测试业务员", "org_salesman_dept_name", "测试业务部", "mdm_dept_id", 970L,
                "is_special_gift", 0, "submit_oa_times", 0, "logistics_money", new BigDecimal("5"), "order_total_money", new BigDecimal("100"), "sample_category", "1",
                "mdm_platform_shop_name", "店铺970", "sg_warehouse_code", "WH970", "whole_cost", BigDecimal.ONE, "whole_gross", BigDecimal.ONE, "whole_gross_margin", BigDecimal.ONE, "remark", "备注970", "status", 2, "check_status", 2, "create_time", new Date(), "is_delete", 0);
        Rows.put(jdbc, "oc_order_info_address", id + 1, "oc_order_info_id", id, "receiver_name", "收货人970", "receiver_tomi_phone", "13900000970",
                "receiver_province", "浙江省", "receiver_city", "杭州市", "receiver_area", "西湖区", "receiver_address", "文三路1号");
        // The item row is written only for type 1, so it is deleted first to keep a non-normal
        // order from keeping an item left from an earlier run with the same id.
        jdbc.update("delete from oc_order_info_items where id = ?", id + 2);
        // The one goods item: 2 × unit price 8 gives total_money 16, as the normal sheet expects.
        if (type == 1) {
            Rows.put(jdbc, "oc_order_info_items", id + 2, "oc_order_info_id", id, "ps_brand_name", "品牌970", "ps_sku_code", "SKU970", "ps_spu_classify", 1,
                    "ps_counter_price", new BigDecimal("10"), "ps_supply_price", new BigDecimal("6"), "unit_price", new BigDecimal("8"), "discount_money", BigDecimal.ZERO,
                    "sg_cost_price", BigDecimal.ONE, "sku_qty", 2, "total_money", new BigDecimal("16"));
        }
        // Every order gets this gift; 2 × supply price 3 gives the 6.00 gift total expected per
        // order.
        Rows.put(jdbc, "oc_order_info_items_gift", id + 3, "oc_order_info_id", id, "mc_type", 1, "ps_brand_id", 8001L, "ps_brand_name", "品牌970",
                "ps_sku_code", "GIFT" + id, "ps_spu_classify", 1, "ps_counter_price", new BigDecimal("4"), "ps_supply_price", new BigDecimal("3"), "unit_price", BigDecimal.ZERO,
                "discount_money", BigDecimal.ZERO, "sg_cost_price", BigDecimal.ONE, "sku_qty", 2, "is_auto_gift", 0);
        // The marketer row is seeded for every order type; the marketing sheets show its name
        // 行销970.
        Rows.put(jdbc, "oc_order_info_marketing", id + 4, "oc_order_info_id", id, "marketing_personnel_id", 7001L, "marketing_personnel_name", "行销970", "is_delete", 0);
        return orderInfoService.getById(id);
    }

    /**
     * Matches the signed-in user's name and phone.
     */
    private OrderOADTO oaUser() {
        OrderOADTO dto = new OrderOADTO();
        dto.setName("测试员");
        dto.setUserName("测试员");
        dto.setUserMobile("13800000970");
        return dto;
    }

    /** Runs the job while OA answers every new process with the id OA970, and reads the sheet it stored. */
    private List<List<String>> submitted(Runnable job) {
        // The field is set on the bean behind any Spring proxy, since setting it on the proxy
        // would not change the object that runs the calls.
        Object target = AopTestUtils.getTargetObject(oaAdapter);
        Object real = ReflectionTestUtils.getField(target, "workFlowApi");
        // The proxy implements only the first interface of the real client's class, so the field
        // must be typed by that interface for the swap to work.
        Class<?> api = real.getClass().getInterfaces()[0];
        ReflectionTestUtils.setField(target, "workFlowApi", Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (p, m, args) -> {
            try {
                // Only createOaProcessConfig is answered, with a success carrying OA970; every
                // other method is passed to the real client.
                return "createOaProcessConfig".equals(m.getName()) ? ApiResponse.success("OA970") : m.invoke(real, args);
            } catch (InvocationTargetException e) {
                // Rethrows the real client's own exception instead of the reflection wrapper.
                throw e.getCause();
            }
        }));
        try {
            return Sheets.stored(storage, job);
        } finally {
            // Restored in finally so a failing job still leaves the real client in place for later
            // tests.
            ReflectionTestUtils.setField(target, "workFlowApi", real);
        }
    }

    private List<List<String>> submitOa(OrderInfo orderInfo) {
        IsSubmitOADTO isSubmitOADTO = new IsSubmitOADTO();
        isSubmitOADTO.setSubmitOA(true);
        // 7001L and 970L match the seeded salesman and department ids; the gift list is loaded
        // once for each of the two gift parameters.
        return submitted(() -> orderInfoSubmitBiz.submitOa(orderInfo, oaUser(), 7001L, 970L, orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId()),
                orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfo.getId()), orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfo.getId()), isSubmitOADTO));
    }

    @Test
    void orderOaSubmissionStoresSheetOfItsOrderType() {
        List<List<String>> normal = submitOa(order(970000900L, 1));
        // 订单总金额 shows order_total_money 100 to eight decimals and 运费 logistics_money 5; the gift
        // appears twice, in the gift list and the default gift list, each totalling 6.00 (2 ×
        // 3.00).
        assertThat(normal).contains(List.of("订单审批"), List.of("订单编号", "T970-SO970000900", "客户", "客户970"), List.of("审批类型", "订单审批", "订单总金额", "100.00000000"),
                List.of("运费", "5.00", "特殊赠品原因"), List.of("品牌970", "SKU970", "10.00000000", "成品", "6.00000000", "8.00", "0.00", "2", "16.00000000"), List.of("满赠", "品牌970", "GIFT970000900", "4.00000000", "成品", "3.00", "0.00", "0.00", "2", "0", "6.00"),
                List.of("赠品合计", "6.00"), List.of("满赠", "品牌970", "GIFT970000900", "4.00", "成品", "3.00", "0.00", "0.00", "2", "6.00"), List.of("默认赠品合计", "6.00"));
        // The stubbed process id OA970 is expected on the order's oa_id after submission.
        assertThat(jdbc.queryForObject("select oa_id from oc_order_info where id = 970000900", String.class)).isEqualTo("OA970");
        // Type 4 is expected as 样品申请 and type 5 as 市场推广申请; the address cell joins province, city,
        // area and street without separators.
        assertThat(submitOa(order(970000910L, 4))).contains(List.of("样品申请"), List.of("店铺", "审批类型", "样品申请-样品"), List.of("备注", "备注970"),
                List.of("满赠", "品牌970", "GIFT970000910", "4.00000000", "成品", "3.00", "0.00", "0.00", "2", "0", "6.00", "收货人970", "13900000970", "浙江省杭州市西湖区文三路1号", "店铺970"));
        assertThat(submitOa(order(970000920L, 5))).contains(List.of("市场推广申请"), List.of("赠品合计", "6.00"),
                List.of("T970-SO970000920", "收货人970", "13900000970", "浙江省杭州市西湖区文三路1号", "满赠", "品牌970", "GIFT970000920", "4.00000000", "成品", "3.00", "0.00", "0.00", "2",
                        "6.00", "否", "行销970", "备注970"));
    }

    @Test
    void batchSampleAndMarketingSubmissionsStoreTheirSheets() {
        // Two sample orders share one sheet, so 赠品合计 is 12.00, twice the 6.00 each order's gift
        // adds.
        List<OrderInfo> samples = List.of(order(970000930L, 4), order(970000940L, 4));
        List<List<String>> sample = submitted(() -> orderInfoBatchSubmitBiz.batchSubmitOrderToOa(samples, orderInfoItemsGiftService.selectByOrderInfoIds(List.of(970000930L, 970000940L)),
                oaUser(), "0", "OP970", "1"));
        assertThat(sample).contains(List.of("样品支持申请"), List.of("部门", "测试业务部", "审批类型", "样品申请"), List.of("赠品合计", "12.00"),
                List.of("T970-SO970000930", "样品", "店铺970", "收货人970", "13900000970", "浙江省杭州市西湖区文三路1号", "满赠", "品牌970", "GIFT970000930", "4.00", "成品",
                        "3.00", "0.00", "0.00", "2", "6.00", "备注970"));
        // Compared with the sample call, the second and last string arguments change, and the
        // expected sheet becomes the 市场推广申请 one.
        List<List<String>> marketing = submitted(() -> orderInfoBatchSubmitBiz.batchSubmitOrderToOa(List.of(order(970000950L, 5)),
                orderInfoItemsGiftService.selectByOrderInfoIds(List.of(970000950L)), oaUser(), "", "OP970", "2"));
        assertThat(marketing).contains(List.of("市场推广申请"), List.of("审批类型", "市场推广", "行销商品品牌", "测试品牌"), List.of("行销负责人", "行销970", "备注"),
                List.of("T970-SO970000950", "收货人970", "13900000970", "浙江省杭州市西湖区文三路1号", "满赠", "GIFT970000950", "4.00", "成品", "3.00", "0.00", "0.00", "2", "6.00", "否",
                        "行销970", "备注970"));
    }
}
