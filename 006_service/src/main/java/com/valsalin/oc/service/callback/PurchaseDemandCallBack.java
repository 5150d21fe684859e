/*
 * Applies an OA approval-flow result to the purchase demand that is under review for that process
 * instance. It loads the non-deleted, in-review demand whose OA id matches, maps the agree, refuse
 * or cancel result to a new check status and log text, saves the demand, and then writes an order
 * log entry of business type "6".
 */
package com.valsalin.oc.service.callback;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.oa.model.dto.enums.OaResultEnum;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcPurchaseDemandService;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemand;
import com.valsalin.oc.service.enums.purchase.DemandCheckStatusEnums;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class PurchaseDemandCallBack implements MqCallBack {

    private static final Logger log = LoggerFactory.getLogger(PurchaseDemandCallBack.class);

    @Autowired
    private OcPurchaseDemandService ocPurchaseDemandService;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private OrderLogApi orderLogApi;


    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        // Only in-review rows match, so once a result has moved the demand to another status, a
        // repeated callback for the same process finds nothing.
        OcPurchaseDemand ocPurchaseDemand = ocPurchaseDemandService.getOne(new QueryWrapper<OcPurchaseDemand>().lambda()
                .eq(OcPurchaseDemand::getOaId, processInstanceId)
                .eq(OcPurchaseDemand::getCheckStatus, DemandCheckStatusEnums.IN_REVIEW.getCode())
                .eq(BaseDo::getIsDelete, Boolean.FALSE));

        // a cancelled flow may have no demand still under review
        if (StringUtils.equalsIgnoreCase(OaResultEnum.FLOW_RESULT_CANCEL.getCode(), result) && ocPurchaseDemand == null) {
            return;
        }

        // For any result other than cancel, a missing demand makes Spring's Assert throw
        // IllegalArgumentException, so a late or duplicate callback fails instead of updating
        // anything.
        Assert.notNull(ocPurchaseDemand, "采购需求不存在");

        SaveLogDTO dto = new SaveLogDTO();
        dto.setIdName(String.valueOf(ocPurchaseDemand.getId()));
        dto.setBizType("6");
        // Results are compared case-insensitively; a result matching none of the three codes
        // leaves the check status and log text as they were, but the update and log below still
        // run.
        if (StringUtils.equalsIgnoreCase(OaResultEnum.FLOW_RESULT_AGREE.getCode(), result)) {
            ocPurchaseDemand.setCheckStatus(DemandCheckStatusEnums.CHECKED.getCode());
            dto.setValue("采购需求审核完成");
        } else if (StringUtils.equalsIgnoreCase(OaResultEnum.FLOW_RESULT_REFUSE.getCode(), result)) {
            ocPurchaseDemand.setCheckStatus(DemandCheckStatusEnums.REVIEW_REJECTED.getCode());
            dto.setValue("采购需求审核驳回");
        } else if (StringUtils.equalsIgnoreCase(OaResultEnum.FLOW_RESULT_CANCEL.getCode(), result)) {
            ocPurchaseDemand.setCheckStatus(DemandCheckStatusEnums.UNCHECKED.getCode());
            dto.setValue("采购需求审核撤销");
        }

        // Runs before updateById so the system values it sets on the entity are written in the
        // same update.
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocPurchaseDemand);
        ocPurchaseDemandService.updateById(ocPurchaseDemand);
        orderLogApi.saveLog(dto);
    }
}
