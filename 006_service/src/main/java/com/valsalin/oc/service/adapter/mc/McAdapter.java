/*
 * Gives order code methods for gift, activity and return-usage lookups, but none of them calls
 * anything. Every query method returns a new empty ArrayList whatever its arguments are.
 * releaseReturn and useReturn return at once without doing anything.
 */
package com.valsalin.oc.service.adapter.mc;

import com.valsalin.mc.api.model.vo.act.BaseInfoVO;
import com.valsalin.mc.api.model.vo.act.orderGift.ReturnGiftsVO;
import com.valsalin.mc.api.model.vo.specialGift.McSpecialGiftDetailsVO;
import com.valsalin.mc.model.dto.mc.FetchGiftsDTO;
import com.valsalin.mc.model.dto.mc.McReturnDTO;
import com.valsalin.mc.model.dto.mc.McReturnUseDTO;
import com.valsalin.mc.model.dto.mc.OcCallbackResultDTO;
import com.valsalin.mc.model.dto.mc.activity.BaseInfoDTO;
import com.valsalin.mc.model.dto.mc.specialGift.McSpecialGiftQueryDTO;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class McAdapter {
    /**
     * 查询赠品单据及单据对应的条件有效信息
     *
     * @param param param
     * @return List<McSpecialGiftDetailsVO>
     */
    public List<McSpecialGiftDetailsVO> selectSpecialGifList(McSpecialGiftQueryDTO param) {
        // Callers get a mutable empty list, not null, so they can iterate over it or add to it
        // directly.
        return new ArrayList<>();
    }

    /**
     * Accepts the list and returns immediately; nothing in it is read or changed, and useReturn
     * below behaves the same way.
     */
    public void releaseReturn(List<OcCallbackResultDTO> returnUseDTO) {
    }
    public void useReturn(List<McReturnUseDTO> returnUseDTO) {
    }

    /**
     * 匹配订单赠品
     *
     * @param param param
     * @return 赠品满足条件活动下的赠品行
     */
    public List<ReturnGiftsVO> getGiftsList(List<FetchGiftsDTO> param) {
        return new ArrayList<>();
    }

    public List<BaseInfoVO> selectMcBaseInfo(BaseInfoDTO baseInfoDTO) {
        return new ArrayList<>();
    }

    /**
     * All three arguments are ignored and the result is always an empty list, as with every query
     * method here.
     */
    public List<ReturnGiftsVO> fetchActRuleDesc(List<Long> outerSkuId, Long customerId,Integer executeMcRange) {
        return new ArrayList<>();
    }

    public List<McReturnDTO> getReturnDTOByCusId(OcCallbackResultDTO ocCallbackResultDTO) {
        return new ArrayList<>();
    }
}
