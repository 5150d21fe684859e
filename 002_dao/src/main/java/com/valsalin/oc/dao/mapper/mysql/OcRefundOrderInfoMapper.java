package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.datapermission.annotation.DataPermissionAnon;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoVO;
import com.valsalin.oc.model.dto.order.refund.QueryRefundOrderDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 退单主表 Mapper 接口
 * </p>
 */
public interface OcRefundOrderInfoMapper extends BaseMapper<OcRefundOrderInfo> {

    /**
     * 退货单状态板数量
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, salesManColumn = "t.org_salesman_id", tableAliasName = "oc_refund_order_info=t")
    List<OcRefundOrderInfo> fetchStatusAndQty(@Param("param") QueryRefundOrderDTO param);

    /**
     * 分页查询退单
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, salesManColumn = "t.org_salesman_id", tableAliasName = "oc_refund_order_info=t")
    Page<OcRefundOrderInfo> queryRefundOrderPage(Page<OcRefundOrderInfo> page, @Param("param") QueryRefundOrderDTO param);

    /**
     * 获取最新商品自动审批日志和退款页详情
     */
    List<OcRefundOrderInfo> queryLatestApproval();

    /**
     * 查询所有的退货单的 条数
     * @param param
     * @return
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, salesManColumn = "osa.refund_org_salesman_id",tableAliasName = {"oc_order_info_items=osa","oc_refund_order_info=t"})
    Long queryAllRefundOrderCount(@Param("param") QueryRefundOrderDTO param);

    /**
     * 退单列表
     */
    @DataPermissionAnon(dataPermissionCode = {"mdm_company", "mdm_cause_dept_child"}, isSalesManPermission = true, salesManColumn = "osa.refund_org_salesman_id",tableAliasName = {"oc_order_info_items=osa","oc_refund_order_info=t"})
    IPage<RefundOrderInfoVO> selectPageConfigRefundOrder(@Param("page") Page<OcRefundOrderInfo> page, @Param("param") QueryRefundOrderDTO param);

}
