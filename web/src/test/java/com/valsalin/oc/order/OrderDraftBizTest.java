package com.valsalin.oc.order;

import com.valsalin.oc.OcTest;
import com.valsalin.oc.model.dto.order.OrderDraftSaveDTO;
import com.valsalin.oc.service.business.OrderDraftBiz;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@OcTest
class OrderDraftBizTest {
    @Autowired
    private OrderDraftBiz biz;

    @Test
    void saveOverwritesTheAccountsOneDraft() {
        long account = 950000001L;
        OrderDraftSaveDTO dto = new OrderDraftSaveDTO();
        dto.setCacheData("{\"v\":1}");
        biz.saveOrderDraft(dto, account);
        dto.setCacheData("{\"v\":2}");
        biz.saveOrderDraft(dto, account);
        assertThat(biz.queryOrderDraft(account).getCacheData()).isEqualTo("{\"v\":2}");
        assertThatThrownBy(() -> biz.queryOrderDraft(null)).isInstanceOf(IllegalArgumentException.class);
    }
}
