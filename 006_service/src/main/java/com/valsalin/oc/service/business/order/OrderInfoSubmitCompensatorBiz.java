/*
 * Compensating jobs for submitted orders that lack an OA workflow process id. noOaIdRetry fetches
 * the process ids of such orders from OA in one batch call by their operation codes and stores any
 * that come back. noOaIdCancelApproveOrder withdraws approval for the orders the order service
 * selects for cancelling and writes one log entry per order. The class keeps no state of its own,
 * so the two methods do not depend on each other's call order.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oa.api.model.vo.OaWorkflowInfoVO;
import com.valsalin.oa.model.dto.workflow.OaOperationCodeDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.business.OrderInfoTransactionBiz;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * @Description OrderInfo 业务
 */

@Slf4j
@Service
@RequiredArgsConstructor
public class OrderInfoSubmitCompensatorBiz {

    private final OrderInfoServiceImpl orderInfoService;
    private final OaAdapter oaAdapter;
    private final OrderInfoTransactionBiz transactionBiz;
    private final OrderLogApi orderLogApi;

    /**
     * 重试获取 没有OA流程ID的订单的流程ID
     */
    public void noOaIdRetry() {
        List<OrderInfo> orderInfoList = orderInfoService.selectNoOaIdOrderList();

        if (CollUtil.isNotEmpty(orderInfoList)) {
            // One operation code per order, duplicates and nulls included, is sent in a single OA
            // request.
            final List<String> oaOperationCodes = orderInfoList.stream().map(OrderInfo::getOaOperationCode).collect(Collectors.toList());
            // 批量获取OA OperationCode列表信息
            final OaOperationCodeDTO dto = new OaOperationCodeDTO();
            dto.setOaOperationCodes(oaOperationCodes);
            List<OaWorkflowInfoVO> oaOperationCodeVOList = oaAdapter.getProcessId(dto);

            if (CollUtil.isNotEmpty(oaOperationCodeVOList)) {
                for (OrderInfo orderInfo : orderInfoList) {
                    // Matches the order's code ignoring case; if OA returned several entries for
                    // one code, any one of them is taken.
                    final OaWorkflowInfoVO operationCodeVO = oaOperationCodeVOList.stream().filter(a -> StringUtils.equalsIgnoreCase(orderInfo.getOaOperationCode(),
                            a.getOperationCode())).findAny().orElse(null);
                    if (ObjectUtil.isNotNull(operationCodeVO)) {
                        // A new entity carrying only the id and the OA process id is written
                        // instead of the loaded order; orders OA gave no answer for stay as they
                        // are for a later run.
                        final OrderInfo update = new OrderInfo();
                        update.setId(orderInfo.getId());
                        update.setOaId(operationCodeVO.getProcessInstanceId());
                        orderInfoService.updateById(update);
                    }
                }
            }
        }
    }

    /**
     * 撤销 没有OA流程ID的订单的审核状态
     */
    public void noOaIdCancelApproveOrder() {

        List<OrderInfo> orderInfoList = orderInfoService.selectNoOaIdCancelApproveOrderList();

        if (CollUtil.isNotEmpty(orderInfoList)) {
            //撤销审核
            final LoginUserInfo userInfo = new LoginUserInfo();
            // No user is logged in for this job, so an admin-flagged user with no other fields
            // performs the cancel, with an empty third argument.
            userInfo.setAdmin(true);
            transactionBiz.cancelApproval(orderInfoList, userInfo,"");
            //记录日志
            for(OrderInfo info : orderInfoList){
                // Logs are written only after cancelApproval returns; if it throws, no order gets
                // a log entry.
                SaveLogDTO saveLogDTO = new SaveLogDTO();
                saveLogDTO.setIdName(info.getId().toString());
                saveLogDTO.setBizType("4");
                saveLogDTO.setValue("OA流程ID获取失败--系统自动撤销审批");
                orderLogApi.saveLog(saveLogDTO);
            }
        }
    }
}
