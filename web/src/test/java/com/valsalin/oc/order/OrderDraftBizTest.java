/*
 * Saves an order draft twice for one signed-in user and reads back only the second cache data. It
 * also checks that an identity without a user id gets a refusal description.
 */
package com.valsalin.oc.order;

import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.OrderDraftSaveDTO;
import com.valsalin.oc.model.entity.OrderDraft;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class OrderDraftBizTest {

    @AfterEach
    void signOut() {
        Http.as(null);
    }

    @Test
    void saveOverwritesTheAccountsOneDraft() {
        LoginUserInfo user = new LoginUserInfo();
        user.setUserId(950000001L);
        Http.as(user);
        OrderDraftSaveDTO dto = new OrderDraftSaveDTO();
        dto.setCacheData("{\"v\":1}");
        Http.post("order_draft/v1/save_order_draft", dto);
        dto.setCacheData("{\"v\":2}");
        Http.post("order_draft/v1/save_order_draft", dto);
        // The query returns {"v":2}, so the second save replaced the first draft instead of adding
        // another.
        assertThat(Http.post("order_draft/v1/query_order_draft", null, OrderDraft.class).getContent().getCacheData()).isEqualTo("{\"v\":2}");
    }

    @Test
    void aRefusedRequestAnswersWithTheChecksMessage() {
        // An empty LoginUserInfo has no userId, so the request is refused with 用户信息获取失败 as its
        // description.
        Http.as(new LoginUserInfo());
        assertThat(Http.post("order_draft/v1/query_order_draft", null).getDesc()).isEqualTo("用户信息获取失败");
    }
}
