package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.OrderRejectDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoBatchOprDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.oms.oc.model.dto.order.OrderOrgSalesmanDTO;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
@RequiredArgsConstructor
public class OrderInfoBiz {

  private final OrderInfoServiceImpl orderInfoService;
  private final CusAdapter cusAdapter;
  private final GateWayWebAuthService gateWayWebAuthService;
  private final OrderInfoItemsServiceImpl orderInfoItemsService;
  private final SgBasicAdapter sgBasicAdapter;
  private final OrderInfoTransactionBiz orderInfoTransactionBiz;
  private final OrderInfoGeneralBiz generalBiz;

  /**
   * 修改销售订单业务员
   */
  public BasicsBatchVO updateBatchOrderInfoSalesman(QueryOrderInfoDTO dto){

    List<String> lockKeyList = new ArrayList<>();
    List<RedisReentrantLock> lockList = new ArrayList<>();
    LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
    Assert.isTrue(null!=userInfo,"当前登陆人获取失败");

    Assert.isTrue(ObjectUtil.isNotNull(dto.getUpdateMdmDeptId()), "客户事业ID不能为空");
    Assert.isTrue(ObjectUtil.isNotNull(dto.getUpdateOrgSalesmanId()), "业务员ID不能为空");

    List<OrderInfo> orderInfoList=selectOrderInfoList(dto);
    if(CollUtil.isEmpty(orderInfoList)){
      throw new IllegalArgumentException("订单查询为空");
    }

    //判断当前业务员是否属于当前事业部
    SalesmanDetailVO orgUser=selectOrgUser(dto.getUpdateOrgSalesmanId());
    // The salesman's cause department must equal the requested department before any order is
    // locked, so a mismatch fails the whole request rather than being reported per order.
    if(!orgUser.getCauseDeptId().equals(dto.getUpdateMdmDeptId())){
      throw new IllegalArgumentException("业务员不属于该事业部");
    }


    List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
    List<Long> errorIds = Lists.newArrayList();
    try {

      //幂等性
      for(OrderInfo orderInfo:orderInfoList){
        String lockKey = "oc:oc_order_info" + orderInfo.getId();
        RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, OrderResultEnum.ORDER_INFO_IS_LOADING.getMsg());
        // Keys and locks are added as a pair so that index i in both lists refers to the same
        // order when unlocking.
        lockKeyList.add(lockKey);
        lockList.add(lock);
      }

      // Each failed check records exactly one error and moves on to the next order. This keeps
      // errorIds at one entry per failed order, which the totals at the end depend on.
      for(OrderInfo orderInfo:orderInfoList){

        //判断客户事业部是否一致
        CustomerVO customerVO=cusAdapter.selectCustomerInfo(orderInfo.getCusCustomerId());

        if(ObjectUtil.isNull(customerVO)){
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "客户数据查询失败");
          continue;
        }

        if(!dto.getUpdateMdmDeptId().equals(customerVO.getMdmDepartmentId())){
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "客户事业部不属于该事业部");
          continue;
        }

        CustomerSalesmanVO customerManageInfo = cusAdapter.selectCustomerManageInfo(orderInfo.getCusCustomerId(), dto.getUpdateOrgSalesmanId());

        if(ObjectUtil.isNull(customerManageInfo)){
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "业务员与订单客户没有关联关系");
          continue;
        }

        CustomerQueryInfoDTO customerQueryInfoDTO=new CustomerQueryInfoDTO();
        customerQueryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
        customerQueryInfoDTO.setMdmSalesmanId(orgUser.getId());
        // The customer is linked to this salesman for one or more brands. Those brand ids feed the
        // item check below.
        List<CustomerSalesmanVO> customerManageInfoList=cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);

        if(CollUtil.isEmpty(customerManageInfoList)){
          String errorMsg = "业务员与订单客户" + orderInfo.getCusCustomerName() + "没有关联关系,请到【客户中心-负责业务员】中维护好对应品牌负责的业务员,再进行修改。";
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), errorMsg);
          continue;
        }

        List<Long> brandIdList=customerManageInfoList.stream().map(CustomerSalesmanVO::getPsBrandId).collect(Collectors.toList());

        //查询不在品牌下的明细
        List<OrderInfoItems> orderInfoItemsList=orderInfoItemsService.selectItemsByBrandIdList(orderInfo.getId(),brandIdList);
        // Any item returned here blocks the change for the whole order, and its brand names are
        // listed in the message.
        if(CollUtil.isNotEmpty(orderInfoItemsList)){
          List<String> brandNames=orderInfoItemsList.stream().map(OrderInfoItems::getPsBrandName).collect(Collectors.toList());
          String errorMsg = "选择修改的业务员不是订单品牌:" + StringUtils.join(brandNames, ",") + "负责的业务员,无法修改,请到【客户中心-负责业务员】中维护好对应品牌负责的业务员,再进行修改。";
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), errorMsg);
          continue;
        }

        //业务员信息设置
        orderInfo.setOrgSalesmanId(orgUser.getId());
        orderInfo.setOrgSalesmanName(orgUser.getName());
        orderInfo.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
        orderInfo.setMdmDeptId(orgUser.getDeptId());
        orderInfo.setMdmDeptName(orgUser.getDeptName());
        orderInfo.setPushType(orgUser.getThirdCauseDeptCode());
        orderInfo.setOrgSalesmanDeptId(orgUser.getDeptId());
        orderInfo.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
        orderInfo.setOrgSalesmanDeptName(orgUser.getDeptName());
        orderInfo.setOrgSalesmanCauseDeptId(orgUser.getCauseDeptId());
        orderInfo.setOrgSalesmanCauseDeptName(orgUser.getCauseDeptName());
        orderInfo.setOrgSalesmanCauseDeptThirdCode(orgUser.getThirdCauseDeptCode());
        // This overwrites the department set at 140, so mdmDeptId/mdmDeptName end up holding the
        // cause department.
        orderInfo.setMdmDeptId(orgUser.getCauseDeptId());
        orderInfo.setMdmDeptName(orgUser.getCauseDeptName());

        orderInfo.setUpdateTime(new Date());
        orderInfo.setUpdateUserId(userInfo.getUserId());
        orderInfo.setUpdateUserName(userInfo.getName());

        //中台推送，修改业务员信息推送
        OrderOrgSalesmanDTO orderOrgSalesmanDTO=new OrderOrgSalesmanDTO();
        orderOrgSalesmanDTO.setTid(orderInfo.getTradeOrderNo());//订单编号
        // These values are read back from orderInfo after the setters above, so they carry the new
        // salesman.
        orderOrgSalesmanDTO.setOrgSalesmanId(String.valueOf(orderInfo.getOrgSalesmanId()));//业务员ID
        orderOrgSalesmanDTO.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());//业务员工号
        orderOrgSalesmanDTO.setOrgSalesmanName(orderInfo.getOrgSalesmanName());//业务员名称
        orderOrgSalesmanDTO.setOperateUser(userInfo);
        orderOrgSalesmanDTO.setMdmCauseDeptId(String.valueOf(orderInfo.getOrgSalesmanCauseDeptId()));//生效部门id
        orderOrgSalesmanDTO.setMdmCauseDeptCode(orderInfo.getOrgSalesmanCauseDeptThirdCode());//生效部门代码
        orderOrgSalesmanDTO.setMdmCauseDeptName(orderInfo.getOrgSalesmanCauseDeptName());//生效部门名称

        // A failure here is recorded for this order only, and the loop continues with the
        // remaining orders.
        try {
          orderInfoTransactionBiz.updateOrderInfoSalesman(orderInfo,orderOrgSalesmanDTO,"修改业务员");
        }catch (Exception e){
          e.printStackTrace();
          suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "修改业务员失败" + e.getMessage());
        }

      }

    }catch (Exception e){
      e.printStackTrace();
      log.error("修改业务员异常:{}", Throwables.getStackTraceAsString(e));

      throw new IllegalArgumentException("修改业务员异常"+e.getMessage());
    }

    finally {
      // This runs on success and on failure alike. Locks are released in the same order they were
      // acquired.
      if (CollUtil.isNotEmpty(lockList)) {
        for (int i = 0; i < lockList.size(); i++) {
          OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, this.getClass().getName());
        }
      }
    }

    BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
    basicsBatchVO.setTotal(orderInfoList.size());
    basicsBatchVO.setErrorTotal(errorIds.size());
    // For example, 10 orders with 3 recorded failures gives a success total of 7.
    basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
    basicsBatchVO.setIsBatch(true);

    return basicsBatchVO;
  }


  /**
   * covertQueryDTO may modify dto before the query. When selectOrderSubData returns true, the list
   * comes back empty, and the caller then rejects the request as an empty query.
   */
  private List<OrderInfo> selectOrderInfoList(QueryOrderInfoDTO dto){
    List<OrderInfo> orderInfoList =new ArrayList<>();
    generalBiz.covertQueryDTO(dto);
    if(selectOrderSubData(dto)){
      return orderInfoList;
    }
    orderInfoList =orderInfoService.selectAllOrderInfoList(dto);
    return orderInfoList;
  }

  /**
   * This joins messages with an HTML line break. For example, "a" followed by "b" gives "a<br>b",
   * and an empty first argument gives just "b".
   */
  private String getErrorMsg(String errorMsg,String msg){

    if (StringUtils.isNotEmpty(errorMsg)) {
      errorMsg = errorMsg + "<br>" +msg;
    } else {
      errorMsg = msg;
    }

    return errorMsg;
  }

  /**
   * Returns an empty list, never null, when there are no finished orders.
   */
  public List<String> selectFinishOrder(){
    List<OrderInfo> list =orderInfoService.selectFinishOrder();
    List<String> codeList=new ArrayList<>();
    if(CollUtil.isNotEmpty(list)){
      codeList=list.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());
    }
    return codeList;
  }

  /**
   * 批量取消确认
   * */
  public BasicsBatchVO batchCancelConfirm(OrderInfoBatchOprDTO dto){
    //失败处理
    List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
    List<Long> errorIds = Lists.newArrayList();
    for (Long orderInfoId : dto.getOrderInfoIds()) {
      OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
      if(ObjectUtil.isNull(orderInfo)){
        suppErrorMessage(errorIds,errorMessageList,orderInfoId,"","订单不存在");
        continue;
      }

      // Integer.valueOf(1).equals(...) treats a null isAdditional as not additional.
      // Merged-delivery orders are skipped and reported.
      if(Integer.valueOf(1).equals(orderInfo.getIsAdditional())){
        suppErrorMessage(errorIds,errorMessageList,orderInfoId,orderInfo.getTradeOrderNo(),"当前订单是合并配送订单");
        continue;
      }

      try {
        // The exception message is used as the per-order error text, so cancelConfirm's messages
        // reach the user.
        this.cancelConfirm(orderInfoId, orderInfo);
      }catch (Exception e){
        e.printStackTrace();
        suppErrorMessage(errorIds,errorMessageList,orderInfoId,orderInfo.getTradeOrderNo(),e.getMessage());
      }
    }
    BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
    // The total counts every requested id, including ids for orders that were not found.
    basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
    basicsBatchVO.setErrorTotal(errorIds.size());
    basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
    basicsBatchVO.setIsBatch(true);
    return basicsBatchVO;
  }

  /**错误拼装**/
  private void suppErrorMessage(List<Long> errorIds,List<BasicsBatchVO.ErrorMessage> errorMessageList,Long id,String billNo,String errorMsg){
    errorIds.add(id);
    BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
    errorMessage.setId(id);
    errorMessage.setBillNo(billNo);
    errorMessage.setMessage(errorMsg);
    errorMessageList.add(errorMessage);
  }

  /**
   * 批量订单驳回
   * @param dto 批量订单驳回参数
   */
  public BasicsBatchVO batchRejectConfirm(OrderRejectDTO dto) {
    // 失败处理
    List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
    List<Long> errorIds = Lists.newArrayList();
    for (Long orderInfoId : dto.getOrderInfoIds()) {
      OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
      if (ObjectUtil.isNull(orderInfo)) {
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据不存在");
        continue;
      }
      try {
        // The id is passed as a String, unlike the other batch operations, which pass the loaded
        // entity.
        this.rejectConfirm(orderInfoId.toString(), dto.getRejectReason());
      } catch (Exception e) {
        e.printStackTrace();
        if (log.isDebugEnabled()){
          log.debug("订单驳回异常:{}", e.getMessage());
        }
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
      }
    }
    BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
    basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
    basicsBatchVO.setErrorTotal(errorIds.size());
    basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
    basicsBatchVO.setIsBatch(true);
    return basicsBatchVO;
  }

  /**
   * 批量订单取消
   * @param dto 批量订单取消参数
   */
  public BasicsBatchVO batchCancelOrderInfo(OrderInfoBatchOprDTO dto) {
    // 失败处理
    List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
    List<Long> errorIds = Lists.newArrayList();
    for (Long orderInfoId : dto.getOrderInfoIds()) {
      OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
      if (ObjectUtil.isNull(orderInfo)) {
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据不存在");
        continue;
      }
      try {
        // One order failing does not stop the batch. Its message is recorded and the next id is
        // processed.
        this.cancelOrderInfo(orderInfo, dto.getCancelReason());
      } catch (Exception e) {
        e.printStackTrace();
        if (log.isDebugEnabled()){
          log.debug("订单{}取消失败，{}", orderInfo.getTradeOrderNo(), e.getMessage());
        }
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
      }
    }
    BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
    basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
    basicsBatchVO.setErrorTotal(errorIds.size());
    basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
    basicsBatchVO.setIsBatch(true);
    return basicsBatchVO;
  }

  /**
   * 批量修改订单实体仓
   * @param dto 订单修改实体仓参数
   */
  public BasicsBatchVO updateBatchOrderInfoWarehouse(OrderInfoQueryDTO dto) {
    SgWarehouseVo sgWarehouseVo = new SgWarehouseVo();
    List<SgStoreVO> storeVOList = new ArrayList<>();
    // The warehouse and stores are validated only when a warehouse is appointed. Otherwise an
    // empty SgWarehouseVo and an empty store list are passed to each order.
    if (StringUtils.equalsIgnoreCase(dto.getIsAppointWarehouse(), OrderEnum.IsAppointWarehouse.YES.getValue())) {
      Assert.isTrue(ObjectUtil.isNotNull(dto.getSgWarehouseId()), "实体仓不能为空");
      Assert.isTrue(CollUtil.isNotEmpty(dto.getSgStoreIds()), "逻辑仓不能为空");
      List<Long> sgWarehouseIds = new ArrayList<>();
      sgWarehouseIds.add(dto.getSgWarehouseId());
      // 查询指定实体/逻辑仓信息
      List<SgWarehouseVo> sgWarehouseVoList = sgBasicAdapter.batchQueryById(sgWarehouseIds);
      if (!CollUtil.isNotEmpty(sgWarehouseVoList)) {
        throw new IllegalArgumentException("实体仓不存在");
      }
      // 校验实体、逻辑仓是否有效
      sgWarehouseVo = sgWarehouseVoList.get(0);
      storeVOList.addAll(sgBasicAdapter.queryStoreByIds(dto.getSgStoreIds()));
      if (CollUtil.isEmpty(storeVOList)) {
        throw new IllegalArgumentException("逻辑仓查询失败");
      }
      // Every requested store id must resolve. A partial result fails the whole batch before any
      // order is touched.
      if (dto.getSgStoreIds().size() != storeVOList.size()) {
        throw new IllegalArgumentException("逻辑仓查询失败");
      }
    }
    // 失败处理
    List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
    List<Long> errorIds = Lists.newArrayList();
    // Validation above runs once for the batch. Failures from here on are recorded per order.
    for (Long orderInfoId : dto.getOrderInfoIds()) {
      OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
      if (ObjectUtil.isNull(orderInfo)) {
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单id：" + orderInfoId + "数据不存在");
        continue;
      }
      try{
        this.updateOrderInfoWarehouse(orderInfo, dto.getIsAppointWarehouse(), sgWarehouseVo, storeVOList);
      }catch (Exception e) {
        e.printStackTrace();
        if (log.isDebugEnabled()){
          log.debug("订单批量修改仓库失败,错误原因:" + e.getMessage());
        }
        suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
      }
    }
    BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
    basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
    basicsBatchVO.setErrorTotal(errorIds.size());
    basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
    basicsBatchVO.setIsBatch(true);
    return basicsBatchVO;
  }

}
