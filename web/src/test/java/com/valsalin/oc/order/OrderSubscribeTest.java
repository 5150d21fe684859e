package com.valsalin.oc.order;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.auth.LoginUserInfoHelper;
import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.subscribe.SaveOrderSubscribeDTO;
import com.valsalin.oc.service.business.order.OrderSubscribeBiz;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.math.BigDecimal;
import java.util.List;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class OrderSubscribeTest {
    @Autowired
    private OrderSubscribeBiz biz;
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void signOut() {
        LoginUserInfoHelper.setLoginUserInfoThreadLocal(null);
    }

    @Test
    void addingTheSameSkuTwiceAddsUpOneCartRow() {
        LoginUserInfo user = new LoginUserInfo();
        user.setId(950000601L);
        user.setUserId(950000601L);
        user.setName("c1001");
        user.setCustomerId(1001L);
        user.setLoginFrom(LoginFrom.xqy_mall_pc);
        user.setCustomerCode("C1001");
        user.setInternalPurchaseCustomer(new JSONObject(java.util.Map.of("storeIdList", List.of(2001L))));
        LoginUserInfoHelper.setLoginUserInfoThreadLocal(user);
        jdbc.update("delete from oc_order_subscribe where create_user_id = 950000601");
        SaveOrderSubscribeDTO dto = new SaveOrderSubscribeDTO();
        dto.setSkuId(4001L);
        dto.setSkuQty(2);
        dto.setSupplyPrice(new BigDecimal("80"));
        biz.saveOrderSubscribe(dto);
        dto.setSkuQty(3);
        biz.saveOrderSubscribe(dto);
        assertThat(jdbc.queryForList("select sku_qty from oc_order_subscribe where create_user_id = 950000601 and ps_sku_id = 4001", Integer.class)).containsExactly(5);
    }
}
