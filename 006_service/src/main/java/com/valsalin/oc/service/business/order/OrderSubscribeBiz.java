package com.valsalin.oc.service.business.order;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mc.api.model.vo.act.BaseInfoVO;
import com.valsalin.mc.api.model.vo.act.orderGift.ReturnGiftsVO;
import com.valsalin.mc.model.dto.mc.activity.BaseInfoDTO;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderSubscribeQueryVO;
import com.valsalin.oc.api.model.vo.OrderSubscribeVO;
import com.valsalin.oc.api.model.vo.order.SubscribeGroupActSkuVO;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.impl.OrderSubscribeServiceImpl;
import com.valsalin.oc.model.dto.order.ActForOneselfPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.SettleOrderSubscribeDTO;
import com.valsalin.oc.model.dto.order.gift.ActGiftDescDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.subscribe.OrderSubscribeConfirmDTO;
import com.valsalin.oc.model.dto.order.subscribe.QueryOrderSubscribeDTO;
import com.valsalin.oc.model.dto.order.subscribe.SaveOrderSubscribeDTO;
import com.valsalin.oc.model.dto.order.subscribe.SaveOrderSubscribeForAllInDTO;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mc.McAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.BatchErrorMsgBiz;
import com.valsalin.oc.service.business.OrderInfoBiz;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.OrderInfoItemsGiftBiz;
import com.valsalin.oc.service.business.SystemConfigBiz;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.enums.InventoryShowTypeEnum;
import com.valsalin.ps.model.dto.enums.SkuTypeEnums;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.systemcenter.web.sc.api.model.vo.file.OssUrlVO;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * 预约进货单
 */
@Service
public class OrderSubscribeBiz {

    /**
     * Used for the debug dump of the PC list request, its elapsed-time line and the list of rows
     * that need marketing queries.
     */
    private static final Logger log = LoggerFactory.getLogger(OrderSubscribeBiz.class);

    /**
     * Repository for OrderSubscribe rows; all reads and writes of the purchase list go through it,
     * filtered by user id, staff flag and store id.
     */
    @Autowired
    private OrderSubscribeServiceImpl orderSubscribeService;
    @Autowired
    private PsAdapter psAdapter;
    @Autowired
    private CusAdapter cusAdapter;
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    @Lazy
    private OrderInfoBiz orderInfoBiz;
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private OrderUserInfoBiz orderUserInfoBiz;
    @Autowired
    private OrderInfoActGiftBiz actGiftBiz;
    @Autowired
    private OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
    @Autowired
    private PsStoreAdapter psStoreAdapter;
    @Autowired
    private OrderInfoItemsService orderInfoItemsService;
    @Autowired
    private BatchErrorMsgBiz errorMsgBiz;
    @Resource
    private OrderInfoGeneralBiz generalBiz;
    @Resource
    private ScAdapter scAdapter;
    @Resource
    private McAdapter mcAdapter;
    /**
     * Returns a list of keys for brands or SKUs that lack customer order configuration; callers
     * treat any non-empty result as a failure, and the PC listing matches the keys as "brandId:"
     * or "brandId:skuId".
     */
    @Autowired
    private ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;
    /**
     * Supplies the configured number of decimal digits for supply prices, applied when building PC
     * list rows.
     */
    @Resource
    private SystemConfigBiz configBiz;

    /**
     * 添加预约进货单
     *
     * @param dto
     */
    public void saveOrderSubscribe(SaveOrderSubscribeDTO dto) {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        // The fourth argument is the NO code, matching the isMallOcOperate value this method
        // writes on insert; the batch path passes and writes YES. A null result means the SKU is
        // not yet on this user's list for this store.
        OrderSubscribe orderSubscribe = orderSubscribeService.selectOrderSubscribe(user.getUserId(), dto.getSkuId(), isInternalStaff, YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode(),psStoreId);
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        // The store's code and name are copied onto the row in both branches below, so a missing
        // store stops the call before any write.
        Assert.isTrue(null != storeVO, "店铺查询失败");
        //校验商品信息
        QueryInteriorSkuVO interiorSkuVO = selectPsSkuInfo(dto, user.getCustomerId(),psStoreId,false).get(0);
        //校验订单下单配置
        OrderSubscribe verfiyOrderSubscribe = new OrderSubscribe();
        verfiyOrderSubscribe.setPsBrandId(interiorSkuVO.getPsBrandId());
        verfiyOrderSubscribe.setPsSkuId(interiorSkuVO.getSkuId());
        List<String> verifyCustomerOrderConfigForSubscribeRes = verifyParamBiz.verifyCustomerOrderConfigForSubscribe(user.getCustomerId(), Lists.newArrayList(verfiyOrderSubscribe), null);
        // Any returned key means this SKU or its brand has no customer order configuration, so the
        // add is rejected before anything is written.
        if (CollUtil.isNotEmpty(verifyCustomerOrderConfigForSubscribeRes)) {
            throw new IllegalArgumentException("客户下单配置未配置此商品");
        }
        // Merge path: the requested quantity is added to the stored one (3 stored plus 2 requested
        // gives 5). Names, brand, prices and store are refreshed from current data, and isQueryAct
        // 1 makes the next listing fetch marketing for the row again.
        if (ObjectUtil.isNotNull(orderSubscribe)) {
            Integer qty = orderSubscribe.getSkuQty() + dto.getSkuQty();
            orderSubscribe.setSkuQty(qty);
            orderSubscribe.setPsSkuName(interiorSkuVO.getSkuName());
            orderSubscribe.setPsSpuName(interiorSkuVO.getSpuName());
            orderSubscribe.setPsBrandId(interiorSkuVO.getPsBrandId());
            orderSubscribe.setPsBrandName(interiorSkuVO.getPsBrandName());
            orderSubscribe.setPsSpuName(interiorSkuVO.getSpuName());
            orderSubscribe.setPsCounterPrice(interiorSkuVO.getCounterPrice());
            orderSubscribe.setPsSupplyPrice(interiorSkuVO.getSupplyPrice());
            orderSubscribe.setPsSpuName(interiorSkuVO.getSpuName());
            orderSubscribe.setUpdateTime(new Date());
            orderSubscribe.setPsStoreId(psStoreId);
            orderSubscribe.setPsStoreCode(storeVO.getCode());
            orderSubscribe.setPsStoreName(storeVO.getName());
            orderSubscribe.setIsQueryAct(1);
            orderSubscribeService.updateById(orderSubscribe);
        } else {
            // Insert path: the id comes from the "oc_order_subscribe" sequence, and the row starts
            // in status 1 with the customer and creating user taken from the login.
            orderSubscribe = new OrderSubscribe();
            long orderSubscribeId = this.idSequenceGenerator.generateId("oc_order_subscribe");
            orderSubscribe.setId(orderSubscribeId);
            orderSubscribe.setSkuQty(dto.getSkuQty());
            orderSubscribe.setCusCustomerId(user.getCustomerId());
            orderSubscribe.setCusCustomerCode(user.getCustomerCode());
            orderSubscribe.setCusCustomerName(user.getCustomerName());
            orderSubscribe.setCreateUserId(user.getUserId());
            orderSubscribe.setPsSkuId(dto.getSkuId());
            orderSubscribe.setPsSpuId(interiorSkuVO.getSpuId());
            orderSubscribe.setPsSpuCode(interiorSkuVO.getSpuCode());
            orderSubscribe.setPsCounterPrice(interiorSkuVO.getCounterPrice());
            orderSubscribe.setPsSupplyPrice(interiorSkuVO.getSupplyPrice());
            orderSubscribe.setPsSkuCode(interiorSkuVO.getSkuCode());
            orderSubscribe.setPsSkuName(interiorSkuVO.getSkuName());
            orderSubscribe.setPsSpuName(interiorSkuVO.getSpuName());
            orderSubscribe.setPsBrandId(interiorSkuVO.getPsBrandId());
            orderSubscribe.setPsBrandName(interiorSkuVO.getPsBrandName());
            orderSubscribe.setPsSpuName(interiorSkuVO.getSpuName());
            orderSubscribe.setPsSpuName(interiorSkuVO.getSpuName());
            // Status 1 is the plain state; confirmSettleOrderSubscribe moves chosen rows to 2, and
            // settleOrderSubscribe reads only status-2 rows.
            orderSubscribe.setStatus(1);
            orderSubscribe.setCreateTime(new Date());
            orderSubscribe.setUpdateTime(new Date());
            orderSubscribe.setIsInternalStaff(isInternalStaff);
            orderSubscribe.setIsMallOcOperate(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
            orderSubscribe.setIsQueryAct(1);
            orderSubscribe.setPsStoreId(psStoreId);
            orderSubscribe.setPsStoreCode(storeVO.getCode());
            orderSubscribe.setPsStoreName(storeVO.getName());
            orderSubscribeService.save(orderSubscribe);
        }
    }

    /**
     * 添加进货单
     * @param dto
     */
    public void saveOrderSubscribeForAllIn(SaveOrderSubscribeForAllInDTO dto) {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        //商品校验信息
        List<SaveOrderSubscribeDTO> list = dto.getSubscribeDTOList();
        // Every SKU is validated before any write; the first failing SKU throws and the whole
        // batch is rejected.
        List<QueryInteriorSkuVO> interiorSkuVOList =  selectBatchPsSkuInfo(list,user.getCustomerId(),psStoreId);
        //校验订单下单配置
        List<String> verifyCustomerOrderConfigForSubscribeRes = verifyParamBiz.verifyCustomerOrderConfigForSubscribe(user.getCustomerId(), null, interiorSkuVOList);
        if (CollUtil.isNotEmpty(verifyCustomerOrderConfigForSubscribeRes)) {
            throw new IllegalArgumentException("存在未维护客户下单配置的品牌或商品");
        }
        // The ids returned by saveSubscribe are discarded on this path.
        saveSubscribe(list, interiorSkuVOList, user,psStoreId);
    }

    /**
     * 进货单保存
     * @param list
     * @param interiorSkuVOList
     * @param user
     * @return
     */
    private List<Long> saveSubscribe(List<SaveOrderSubscribeDTO> list, List<QueryInteriorSkuVO> interiorSkuVOList, LoginUserInfo user,Long psStoreId) {
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        // Shared by the batch add and buy-again paths; both the store and the customer must exist,
        // or the assertions stop the save before any row is built.
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        Assert.isTrue(ObjectUtil.isNotNull(storeVO), "店铺不存在");
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);
        List<OrderSubscribe> subscribeList = new ArrayList<>();
        // The customer record supplies the department id and name written to every saved row.
        CustomerVO customerVO = cusAdapter.selectCustomerInfo(user.getCustomerId());
        Assert.isTrue(ObjectUtil.isNotNull(customerVO),"客户不存在");
        List<Long> skuIdList = list.stream().map(SaveOrderSubscribeDTO::getSkuId).collect(Collectors.toList());
        // Only rows whose fourth filter is the YES code are merged here, so rows written by
        // saveOrderSubscribe with NO are not merged by this path.
        List<OrderSubscribe> orderSubscribeList = orderSubscribeService.selectOrderSubscribeList(user.getUserId(), skuIdList, isInternalStaff, YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(),psStoreId);
        Map<Long,OrderSubscribe> subscribeMap = null;
        if(CollUtil.isNotEmpty(orderSubscribeList)){
            // Collectors.toMap throws IllegalStateException if two existing rows share a SKU id;
            // the map stays null when nothing exists yet, which the null check in the loop
            // handles.
            subscribeMap = orderSubscribeList.stream().collect(Collectors.toMap(OrderSubscribe::getPsSkuId,Function.identity()));
        }
        for (SaveOrderSubscribeDTO subscribeDTO : list) {
            // Requested SKUs missing from the validated SKU list are skipped without error, so the
            // saved list can be shorter than the request.
            QueryInteriorSkuVO interiorSkuVO =  interiorSkuVOList.stream().filter(ps-> ps.getSkuId().equals(subscribeDTO.getSkuId())).findAny().orElse(null);
            if(null == interiorSkuVO){
                continue;
            }
            OrderSubscribe orderSubscribe = null;
            if(subscribeMap != null && subscribeMap.containsKey(interiorSkuVO.getSkuId())){
                orderSubscribe = subscribeMap.get(interiorSkuVO.getSkuId());
            }
            // Returns a fresh entity, either a copy of the existing row with the summed quantity
            // or a new row, so the map entry itself is not changed.
            OrderSubscribe subscribe = getOrderSubscribeForSaveOrUpdate(interiorSkuVO,orderSubscribe,user, subscribeDTO.getSkuQty(),isInternalStaff, storeVO,customerVO);
            subscribeList.add(subscribe);
        }
        // New rows (fresh ids) and merged rows (existing ids) are written together in one batch
        // call.
        orderSubscribeService.saveOrUpdateBatch(subscribeList);
        //增加加购记录
        generalBiz.getPsAddPurchaseRecord(subscribeList,1);
        // Only on-shelf rows whose hot flag is "0" are turned into VOs here, and only those are
        // sent to the marketing query below with isPlace false.
        List<OrderSubscribeVO> subscribeVOList = getOrderSubscribeList(subscribeList, interiorSkuVOList,psStoreId);
        GiftAndActivityDTO actGiftDto = getGiftAndActivityDTO(subscribeVOList, false , isInternalStaff, user.getCustomerId(),psStoreId);
        // This path persists only the group mark with isQueryAct 1 for rows in a combination
        // activity; gifts and promotion texts are left for the next PC listing to compute and
        // cache.
        if (ObjectUtil.isNotNull(actGiftDto) && CollUtil.isNotEmpty(actGiftDto.getActGiftDescDTOS())) {
            // 1.1处理赠品和活动信息
            List<String> groupMarkList = new ArrayList<>();
            List<OrderSubscribe> saveMcActList = new ArrayList<>();
            List<ActGiftDescDTO> actGiftDescDTOS = actGiftDto.getActGiftDescDTOS();
            subscribeVOList.stream().forEach(a -> {
                ActGiftDescDTO actGiftDescDTO = actGiftDescDTOS.stream().filter(desc -> a.getSkuId().equals(desc.getSkuId())).findAny().orElse(null);
                //处理组合赠品
                if (ObjectUtil.isNotNull(actGiftDescDTO) && StringUtils.isNotEmpty(actGiftDescDTO.getGroupGoodsMark())) {
                    OrderSubscribe subscribe = new OrderSubscribe();
                    subscribe.setId(a.getOrderSubscribeId());
                    subscribe.setGroupGoodsMark(actGiftDescDTO.getGroupGoodsMark());
                    subscribe.setIsQueryAct(1);
                    saveMcActList.add(subscribe);
                    groupMarkList.add(actGiftDescDTO.getGroupGoodsMark());
                }
            });
            if(CollUtil.isNotEmpty(saveMcActList)){
                orderSubscribeService.updateBatchById(saveMcActList);
            }
            // Every row in this user's list that carries any of the collected marks, not only the
            // rows just saved, is passed to updateForIsQueryMc so the whole group is handled
            // together.
            if (CollUtil.isNotEmpty(groupMarkList)) {
                List<OrderSubscribe> orderSubscribes = orderSubscribeService.querySubscribeGroupList(user.getUserId(), isInternalStaff, psStoreId,groupMarkList);
                List<Long> ids = orderSubscribes.stream().map(OrderSubscribe::getId).collect(Collectors.toList());
                orderSubscribeService.updateForIsQueryMc(ids);
            }
        }
        //返回进货单ID
        return subscribeList.stream().map(OrderSubscribe::getId).collect(Collectors.toList());
    }

    /**
     * Builds the entity to save for one SKU. For an existing row it copies every field, adds the
     * new quantity to the stored one and refreshes SKU, price, brand, store type and department
     * data, keeping id, status, create time and isQueryAct. Otherwise it creates a status-1 row
     * with a new id from the OrderSubscribe sequence and isMallOcOperate YES.
     */
    private OrderSubscribe getOrderSubscribeForSaveOrUpdate(QueryInteriorSkuVO interiorSkuVO,OrderSubscribe orderSubscribe,LoginUserInfo user,Integer qty,String isInternalStaff,StoreVO storeVO,CustomerVO customerVO){
        OrderSubscribe subscribe = new OrderSubscribe();
        if(ObjectUtil.isNotNull(orderSubscribe)){
            Integer totalQty = orderSubscribe.getSkuQty() + qty;
            BeanUtil.copyProperties(orderSubscribe, subscribe);
            subscribe.setSkuQty(totalQty);
            subscribe.setPsSkuId(interiorSkuVO.getSkuId());
            subscribe.setPsSpuId(interiorSkuVO.getSpuId());
            subscribe.setPsSpuCode(interiorSkuVO.getSpuCode());
            subscribe.setPsCounterPrice(interiorSkuVO.getCounterPrice());
            subscribe.setPsSupplyPrice(interiorSkuVO.getSupplyPrice());
            subscribe.setPsSkuCode(interiorSkuVO.getSkuCode());
            subscribe.setPsBrandId(interiorSkuVO.getPsBrandId());
            subscribe.setPsBrandName(interiorSkuVO.getPsBrandName());
            subscribe.setPsStoreType(storeVO.getStoreType());
            subscribe.setCusCustomerCauseDeptId(customerVO.getMdmDepartmentId());
            subscribe.setCusCustomerCauseDeptName(customerVO.getMdmDepartmentName());
            subscribe.setUpdateTime(new Date());
        }else{
            long orderSubscribeId = this.idSequenceGenerator.generateId(OrderSubscribe.class);
            subscribe.setId(orderSubscribeId);
            subscribe.setSkuQty(qty);
            subscribe.setCusCustomerId(user.getCustomerId());
            subscribe.setCusCustomerCode(user.getCustomerCode());
            subscribe.setCusCustomerName(user.getCustomerName());
            subscribe.setCreateUserId(user.getUserId());
            subscribe.setPsSkuId(interiorSkuVO.getSkuId());
            subscribe.setPsSpuId(interiorSkuVO.getSpuId());
            subscribe.setPsSpuCode(interiorSkuVO.getSpuCode());
            subscribe.setPsCounterPrice(interiorSkuVO.getCounterPrice());
            subscribe.setPsSupplyPrice(interiorSkuVO.getSupplyPrice());
            subscribe.setPsSkuCode(interiorSkuVO.getSkuCode());
            subscribe.setPsSkuName(interiorSkuVO.getSkuName());
            subscribe.setPsSpuName(interiorSkuVO.getSpuName());
            subscribe.setPsBrandId(interiorSkuVO.getPsBrandId());
            subscribe.setPsBrandName(interiorSkuVO.getPsBrandName());
            subscribe.setStatus(1);
            subscribe.setCreateTime(new Date());
            subscribe.setUpdateTime(new Date());
            subscribe.setIsInternalStaff(isInternalStaff);
            subscribe.setIsMallOcOperate(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
            subscribe.setPsStoreId(storeVO.getId());
            subscribe.setPsStoreCode(storeVO.getCode());
            subscribe.setPsStoreName(storeVO.getName());
            subscribe.setPsStoreType(storeVO.getStoreType());
            subscribe.setCusCustomerCauseDeptId(customerVO.getMdmDepartmentId());
            subscribe.setCusCustomerCauseDeptName(customerVO.getMdmDepartmentName());
        }
        return subscribe;
    }

    /**
     * 再次购买：将订单中可购买的商品加入进货单
     *
     * @param dto
     * @return
     */
    public List<Long> orderInfoBuyAgain(OrderInfoQueryDTO dto) {
        // The order id is required; the current user's store decides which store's SKU data and
        // purchase list are used.
        Assert.isTrue(null != dto.getOrderInfoId(),"订单id不能为空");
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(dto.getOrderInfoId());
        if (CollUtil.isNotEmpty(itemsList)) {
            List<Long> skuIds = itemsList.stream().map(OrderInfoItems::getPsSkuId).collect(Collectors.toList());
            //重新采购商品上下架和库存校验
            List<QueryInteriorSkuVO> skuVOList = selectQueryInteriorSkuVO(psStoreId,user.getCustomerId(), skuIds,true,false);
            Assert.isTrue(CollUtil.isNotEmpty(skuVOList), "商品不存在,请联系系统管理员！");
            List<SaveOrderSubscribeDTO> list = new ArrayList<>();
            for (OrderInfoItems orderInfoItems : itemsList) {
                QueryInteriorSkuVO skuVO = skuVOList.stream().filter(a -> a.getSkuId().equals(orderInfoItems.getPsSkuId())).findAny().orElse(null);
                if(ObjectUtil.isNotNull(skuVO)){
                    //只存在上架且不是限购的商品可加入进货单
                    boolean isOnShelf = Integer.valueOf(2).equals(skuVO.getShelfStatus()) && (skuVO.getQtyStorage() == null || !BigDecimalUtils.lessThan(skuVO.getQtyStorage(),new BigDecimal("1")));
                    // SKUs whose hot flag is "1" are not re-added even if on shelf.
                    if(isOnShelf && !StringUtils.equalsIgnoreCase("1",skuVO.getHotCommodityFlag())){
                        SaveOrderSubscribeDTO subscribeDTO = new SaveOrderSubscribeDTO();
                        subscribeDTO.setSkuId(skuVO.getSkuId());
                        // The current supply price is used rather than the price on the old order,
                        // while the quantity is copied from the old order line.
                        subscribeDTO.setSupplyPrice(skuVO.getSupplyPrice());
                        subscribeDTO.setSkuQty(orderInfoItems.getSkuQty());
                        list.add(subscribeDTO);
                    }
                }
            }
            if (CollUtil.isNotEmpty(list)) {
                return saveSubscribe(list, skuVOList, user,psStoreId);
            }
        }
        // An empty list is returned when the order has no items or none of them qualifies.
        return Lists.newArrayList();
    }

    /**
     * 编辑预约进货单(非最新)
     *
     * @param dto
     */
    public void updateOrderSubscribe(SaveOrderSubscribeDTO dto) {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        //检验进货单是否存在
        OrderSubscribe orderSubscribe = orderSubscribeService.selectOrderSubscribe(user.getUserId(), dto.getSkuId(), isInternalStaff, YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode(),psStoreId);
        Assert.isTrue(null != orderSubscribe, "进货单不存在该商品");
        //校验商品信息
        selectPsSkuInfo(dto, user.getCustomerId(),psStoreId,false);
        // The quantity is replaced, not added to, and marketing fields and isQueryAct are left
        // untouched.
        orderSubscribe.setSkuQty(dto.getSkuQty());
        orderSubscribe.setUpdateTime(new Date());
        orderSubscribeService.updateById(orderSubscribe);
    }

    /**
     * 单独编辑api，需要返回赠品和活动信息
     * @param dto
     * @return
     */
    public OrderSubscribeVO editOrderSubscribe(SaveOrderSubscribeDTO dto) {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        //检验进货单是否存在
        OrderSubscribe orderSubscribe = orderSubscribeService.selectOrderSubscribe(user.getUserId(), dto.getSkuId(), isInternalStaff, YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(),psStoreId);
        Assert.isTrue(null != orderSubscribe, "进货单不存在该商品");
        //校验订单下单配置
        List<String> verifyCustomerOrderConfigForSubscribeRes = verifyParamBiz.verifyCustomerOrderConfigForSubscribe(user.getCustomerId(), Lists.newArrayList(orderSubscribe), null);
        if (CollUtil.isNotEmpty(verifyCustomerOrderConfigForSubscribeRes)) {
            throw new IllegalArgumentException("客户下单配置未维护当前商品的品牌或商品");
        }
        // The new quantity is written before marketing is queried, so the activity is computed on
        // the edited quantity.
        orderSubscribe.setSkuQty(dto.getSkuQty());
        orderSubscribe.setUpdateTime(new Date());
        orderSubscribeService.updateById(orderSubscribe);
        //获取需要查询营销活动的商品列表
        //判断是否存在组合套餐，存在组合套餐获取进货单所有存在营销活动的商品，需要返回
        List<OrderSubscribe> orderSubscribeList = new ArrayList<>();
        // When the row belongs to a combination activity, every row in the user's list with the
        // same mark is sent to the marketing query together; otherwise only the edited row is.
        if(StringUtils.isNotEmpty(orderSubscribe.getGroupGoodsMark())){
            orderSubscribeList = orderSubscribeService.queryOrderSubscribeGroupList(user.getUserId(),isInternalStaff,psStoreId,orderSubscribe.getGroupGoodsMark());
        }else{
            orderSubscribeList.add(orderSubscribe);
        }
        List<Long> skuIds = orderSubscribeList.stream().map(OrderSubscribe::getPsSkuId).collect(Collectors.toList());
        // Stock is not requested here because only shelf status, hot flag and prices feed the
        // marketing query.
        List<QueryInteriorSkuVO> skuVOList = selectQueryInteriorSkuVO(psStoreId,user.getCustomerId(),skuIds,false,false);
        List<OrderSubscribeVO> subscribeVOList = getOrderSubscribeList(orderSubscribeList, skuVOList,psStoreId);
        GiftAndActivityDTO actGiftDto = getGiftAndActivityDTO(subscribeVOList, false , isInternalStaff, user.getCustomerId(),psStoreId);
        OrderSubscribeVO orderSubscribeVO = getEditOrderSubscribeVO(orderSubscribe,actGiftDto);
        //赠品保存到进货表
        if(CollUtil.isNotEmpty(orderSubscribeVO.getGifts()) || ObjectUtil.isNotNull(orderSubscribeVO.getPromotionDesc())){
           saveMcGifts(Lists.newArrayList(orderSubscribeVO), true,orderSubscribeList,null);
        }
        return orderSubscribeVO;
    }

    /**
     * 数据转换
     * @param orderSubscribe
     * @param actGiftDto
     * @return
     */
    private OrderSubscribeVO getEditOrderSubscribeVO(OrderSubscribe orderSubscribe, GiftAndActivityDTO actGiftDto){
        OrderSubscribeVO subscribeVO = new OrderSubscribeVO();
        // The VO starts as a copy of the stored row; skuId is set separately because the entity
        // calls the same value psSkuId.
        BeanUtil.copyProperties(orderSubscribe, subscribeVO);
        subscribeVO.setSkuId(orderSubscribe.getPsSkuId());
        if (ObjectUtil.isNotNull(actGiftDto) && CollUtil.isNotEmpty(actGiftDto.getActGiftDescDTOS())) {
            // 1.1处理赠品和活动信息
            List<ActGiftDescDTO> actGiftDescDTOS = actGiftDto.getActGiftDescDTOS();
            // Returns the VO without marketing data when the marketing result has nothing for this
            // SKU.
            ActGiftDescDTO actGiftDescDTO = actGiftDescDTOS.stream().filter(desc -> subscribeVO.getSkuId().equals(desc.getSkuId())).findAny().orElse(null);
            if (ObjectUtil.isNotNull(actGiftDescDTO)) {
                List<OrderInfoItemsGiftVO> giftVOS = new ArrayList<>();
                //处理组合赠品
                if (StringUtils.isNotEmpty(actGiftDescDTO.getGroupGoodsMark())) {
                    //过滤出同一组合套餐的单品
                    List<ActGiftDescDTO> groupList = actGiftDescDTOS.stream().filter(act -> StringUtils.equalsIgnoreCase(actGiftDescDTO.getGroupGoodsMark(), act.getGroupGoodsMark())).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(groupList)) {
                        List<SubscribeGroupActSkuVO> groupActSkuVOList = new ArrayList<>();
                        for (ActGiftDescDTO giftDescDTO : groupList) {
                            SubscribeGroupActSkuVO groupActSkuVO = new SubscribeGroupActSkuVO();
                            groupActSkuVO.setSkuId(giftDescDTO.getSkuId());
                            groupActSkuVO.setForecastAmount(giftDescDTO.getForecastAmount());
                            groupActSkuVO.setGroupGoodsMark(giftDescDTO.getGroupGoodsMark());
                            groupActSkuVOList.add(groupActSkuVO);
                            if (CollUtil.isNotEmpty(giftDescDTO.getGiftDTOS())) {
                                giftVOS.addAll(BeanConvertUtil.convertList(giftDescDTO.getGiftDTOS(), OrderInfoItemsGiftVO.class));
                            }
                            if (CollUtil.isNotEmpty(giftDescDTO.getRandomGiftDTOS())) {
                                List<OrderInfoItemsGiftVO> randomGiftDTOS = BeanConvertUtil.convertList(giftDescDTO.getRandomGiftDTOS(), OrderInfoItemsGiftVO.class);
                                // Random gifts with quantity 0 are dropped, so only gifts actually
                                // granted are shown and later saved.
                                giftVOS.addAll(randomGiftDTOS.stream().filter(gift -> gift.getSkuQty() != 0).collect(Collectors.toList()));
                            }
                        }
                        subscribeVO.setGroupActSkuVOList(groupActSkuVOList);
                    }
                } else {
                    //处理非组合赠品
                    giftVOS.addAll(BeanConvertUtil.convertList(actGiftDescDTO.getGiftDTOS(), OrderInfoItemsGiftVO.class));
                    List<OrderInfoItemsGiftVO> randomGiftDTOS = BeanConvertUtil.convertList(actGiftDescDTO.getRandomGiftDTOS(), OrderInfoItemsGiftVO.class);
                    if (CollUtil.isNotEmpty(randomGiftDTOS)) {
                        giftVOS.addAll(randomGiftDTOS.stream().filter(gift -> gift.getSkuQty() != 0).collect(Collectors.toList()));
                    }
                }
                // The activity texts, mark, forecast and activity id come from the edited SKU's
                // own entry even when gifts were pooled from the whole group.
                subscribeVO.setActDesc(actGiftDescDTO.getRuleDesc());
                subscribeVO.setNextActDesc(actGiftDescDTO.getNextRuleDesc());
                subscribeVO.setGroupGoodsMark(actGiftDescDTO.getGroupGoodsMark());
                subscribeVO.setPromotionDesc(actGiftDescDTO.getPromotionDesc());
                subscribeVO.setNewPromotionDesc(actGiftDescDTO.getNewPromotionDesc());
                subscribeVO.setForecastAmount(actGiftDescDTO.getForecastAmount());
                subscribeVO.setMcBaseInfoId(actGiftDescDTO.getMcBaseInfoId());
                if(CollUtil.isNotEmpty(giftVOS)){
                    giftVOS.stream().forEach(gift->{
                        if(StringUtils.isNotEmpty(gift.getPsMainImgUrl())){
                            // Each gift with a main image gets its own thumbnail call, using the
                            // OSS image process that pads the image to 350 by 350.
                            String process="image/resize,m_pad,h_350,w_350";
                            List<OssUrlVO> ossUrlVOS = scAdapter.generatePreassignedThumbUrl(CollUtil.newArrayList(gift.getPsMainImgUrl()), process);
                            if(CollUtil.isNotEmpty(ossUrlVOS)){
                                gift.setUrlFull(ossUrlVOS.get(0).getIntactUrl());
                            }
                        }
                    });
                }
                subscribeVO.setGifts(giftVOS);
            }
        }
        return subscribeVO;
    }

    /**
     * 保存营销相关信息
     * @param list
     * @param isEdit
     */
    private  void saveMcGifts(List<OrderSubscribeVO> list,boolean isEdit,List<OrderSubscribe> subscribeList,List<OrderSubscribeVO> subscribeVOList) {
        List<OrderSubscribe> orderSubscribeList = new ArrayList<>();
        // Edit mode writes the single VO in list onto every row in subscribeList. The forecast is
        // looked up per row from the group SKU list: with members A at 10 and B at 5, row A gets
        // 10, row B gets 5, and a row not in the group list gets null. Without a group list, every
        // row gets the VO's own forecast.
        if (isEdit) {
             //同一组合套餐内各单品分别记录自己的预计赠送金额
            OrderSubscribeVO orderSubscribeVO = list.get(0);
            List<SubscribeGroupActSkuVO> groupActSkuVOList  = orderSubscribeVO.getGroupActSkuVOList();
            for (OrderSubscribe orderSubscribe : subscribeList) {
                OrderSubscribe subscribe = new OrderSubscribe();
                subscribe.setId(orderSubscribe.getId());
                subscribe.setGroupGoodsMark(orderSubscribeVO.getGroupGoodsMark());
                subscribe.setPromotionDesc(orderSubscribeVO.getPromotionDesc());
                subscribe.setNewPromotionDesc(orderSubscribeVO.getNewPromotionDesc());
                subscribe.setNextActDesc(orderSubscribeVO.getNextActDesc());
                subscribe.setMcBaseInfoId(orderSubscribeVO.getMcBaseInfoId());
                subscribe.setActUpdateTime(new Date());
                subscribe.setActDesc(orderSubscribeVO.getActDesc());
                if (CollUtil.isNotEmpty(groupActSkuVOList)) {
                    SubscribeGroupActSkuVO groupActSkuVO = groupActSkuVOList.stream().filter(a -> a.getSkuId().equals(orderSubscribe.getPsSkuId())).findAny().orElse(null);
                    if (null != groupActSkuVO) {
                        subscribe.setForecastAmount(groupActSkuVO.getForecastAmount());
                    }else{
                        subscribe.setForecastAmount(null);
                    }
                }else{
                    subscribe.setForecastAmount(orderSubscribeVO.getForecastAmount());
                }
                // Gifts are stored as a JSON string, which getOrderSubscribeVO parses back when
                // the list is read; isQueryAct 0 marks the cached data as current.
                subscribe.setMcGifts(JSON.toJSONString(orderSubscribeVO.getGifts()));
                subscribe.setIsQueryAct(0);
                orderSubscribeList.add(subscribe);
            }
        }else{
            //组合套餐内其他单品的营销信息和当前单品一致
            if (CollUtil.isNotEmpty(list)) {
                for (OrderSubscribeVO subscribeVO : list) {
                    OrderSubscribe subscribe = new OrderSubscribe();
                    subscribe.setId(subscribeVO.getOrderSubscribeId());
                    subscribe.setGroupGoodsMark(subscribeVO.getGroupGoodsMark());
                    subscribe.setPromotionDesc(subscribeVO.getPromotionDesc());
                    subscribe.setNewPromotionDesc(subscribeVO.getNewPromotionDesc());
                    subscribe.setNextActDesc(subscribeVO.getNextActDesc());
                    subscribe.setMcBaseInfoId(subscribeVO.getMcBaseInfoId());
                    subscribe.setForecastAmount(subscribeVO.getForecastAmount());
                    subscribe.setActUpdateTime(new Date());
                    subscribe.setActDesc(subscribeVO.getActDesc());
                    subscribe.setMcGifts(JSON.toJSONString(subscribeVO.getGifts()));
                    subscribe.setIsQueryAct(0);
                    orderSubscribeList.add(subscribe);
                    if (StringUtils.isNotEmpty(subscribeVO.getGroupGoodsMark())) {
                        List<Long> ids = subscribeVOList.stream().filter(vo1 -> StringUtils.equalsIgnoreCase(subscribeVO.getGroupGoodsMark(), vo1.getGroupGoodsMark()) && !subscribeVO.getOrderSubscribeId().equals(vo1.getOrderSubscribeId())).map(OrderSubscribeVO::getOrderSubscribeId).collect(Collectors.toList());
                        for (Long id : ids) {
                            OrderSubscribe orderSubscribe = new OrderSubscribe();
                            orderSubscribe.setId(id);
                            orderSubscribe.setGroupGoodsMark(subscribeVO.getGroupGoodsMark());
                            orderSubscribe.setPromotionDesc(subscribeVO.getPromotionDesc());
                            orderSubscribe.setNewPromotionDesc(subscribeVO.getNewPromotionDesc());
                            orderSubscribe.setNextActDesc(subscribeVO.getNextActDesc());
                            orderSubscribe.setMcBaseInfoId(subscribeVO.getMcBaseInfoId());
                            orderSubscribe.setActUpdateTime(new Date());
                            orderSubscribe.setActDesc(subscribeVO.getActDesc());
                            orderSubscribe.setMcGifts(JSON.toJSONString(subscribeVO.getGifts()));
                            orderSubscribe.setIsQueryAct(0);
                            // The matching in-memory VOs are updated too, so the listing response
                            // shows the group's shared texts and gifts on every member, matching
                            // what is written.
                            for (OrderSubscribeVO vo : subscribeVOList) {
                                //同一组合赠品，赠品信息全部赋值
                                if (vo.getOrderSubscribeId().equals(id)) {
                                    orderSubscribe.setForecastAmount(vo.getForecastAmount());
                                    vo.setPromotionDesc(subscribe.getPromotionDesc());
                                    vo.setNewPromotionDesc(subscribe.getNewPromotionDesc());
                                    vo.setNextActDesc(subscribe.getNextActDesc());
                                    vo.setMcBaseInfoId(subscribe.getMcBaseInfoId());
                                    vo.setActUpdateTime(new Date());
                                    vo.setActDesc(subscribe.getActDesc());
                                    vo.setGifts(subscribeVO.getGifts());
                                }
                            }
                            orderSubscribeList.add(orderSubscribe);
                        }
                    }
                }
            }
        }
        // All changes go out in one updateForMcGift call; nothing is written when no row was
        // collected.
        if(CollUtil.isNotEmpty(orderSubscribeList)){
            orderSubscribeService.updateForMcGift(orderSubscribeList);
        }
    }

    /**
     * 单品vo转换
     * @param orderSubscribeList
     * @param skuVOList
     * @return
     */
    private List<OrderSubscribeVO> getOrderSubscribeList(List<OrderSubscribe> orderSubscribeList,List<QueryInteriorSkuVO> skuVOList,Long psStoreId){
        List<OrderSubscribeVO> subscribeVOList = new ArrayList<>();
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        // The store decides the price used for the discount: for store type other than "1" the
        // SKU's unified supply price is used, otherwise the supply price itself, which makes the
        // discount zero.
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        boolean flag = !"1".equals(storeVO.getStoreType());
        for (OrderSubscribe subscribe : orderSubscribeList) {
            QueryInteriorSkuVO skuVO = skuVOList.stream().filter(vo-> subscribe.getPsSkuId().equals(vo.getSkuId())).findAny().orElse(null);
            //只存在上架且不是限购的商品可加入进货单
            boolean isOnShelf = ObjectUtil.isNotNull(skuVO) && Integer.valueOf(2).equals(skuVO.getShelfStatus()) && StringUtils.equalsIgnoreCase("0",skuVO.getHotCommodityFlag());
            if (isOnShelf) {
                OrderSubscribeVO orderSubscribeVO = new OrderSubscribeVO();
                BeanUtils.copyProperties(skuVO, orderSubscribeVO);
                orderSubscribeVO.setSkuQty(subscribe.getSkuQty());
                orderSubscribeVO.setOrderSubscribeId(subscribe.getId());
                orderSubscribeVO.setSupplyPrice(BigDecimalUtils.getValue(skuVO.getSupplyPrice()));
                //营销活动参数
                //订货差价：统一供货价-供货价
                BigDecimal unifySupplyPrice = flag ? skuVO.getUnifySupplyPrice() : orderSubscribeVO.getSupplyPrice();
                orderSubscribeVO.setUnifySupplyPrice(unifySupplyPrice);
                // Discount per row is (unified price minus supply price) times quantity; for
                // example 12.00 minus 10.00 at quantity 3 gives 6.00.
                BigDecimal discountPrice = BigDecimalUtil.subtract(unifySupplyPrice, skuVO.getSupplyPrice());
                BigDecimal amount = BigDecimalUtil.multiply(discountPrice, new BigDecimal(subscribe.getSkuQty().intValue()));
                orderSubscribeVO.setDiscountAmount(amount);
                subscribeVOList.add(orderSubscribeVO);
            }
        }
        return subscribeVOList;
    }

    /**
     * 查询商品信息
     * @param psStoreId
     * @param customerId
     * @param skuIds 集合
     * @return
     */
    private List<QueryInteriorSkuVO> selectQueryInteriorSkuVO(Long psStoreId, Long customerId, List<Long> skuIds,boolean isQueryQtyStorage,boolean issQueryComposeSku){
        // Builds the SKU query for one store and customer; callers match results by SKU id, so
        // result order does not matter. The two flags ask PsAdapter to also return stock and
        // compose SKUs.
        InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
        interiorSkuDTO.setCusCustomerId(customerId);
        interiorSkuDTO.setSkuIdList(skuIds);
        interiorSkuDTO.setIsQueryComposeSku(issQueryComposeSku);
        interiorSkuDTO.setPsStoreId(psStoreId);
        interiorSkuDTO.setIsQueryQtyStorage(isQueryQtyStorage);
        return  psAdapter.selectSkuList(interiorSkuDTO);
    }

    /**
     * 营销信息查询
     * @param subscribeVOList
     * @param isPlace
     * @param isInternalStaff
     * @param customerId
     * @return
     */
    private  GiftAndActivityDTO getGiftAndActivityDTO(List<OrderSubscribeVO>subscribeVOList,boolean isPlace,String isInternalStaff, Long customerId,Long storeId){
        List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
        // Each purchase row becomes a pseudo order line so the gift service can price it; total
        // money is supply price times quantity, for example 10.00 times 3 is 30.00.
        subscribeVOList.stream().forEach(subscribeVO -> {
            OrderInfoItems orderInfoItems = new OrderInfoItems();
            orderInfoItems.setSkuQty(subscribeVO.getSkuQty());
            orderInfoItems.setPsSkuId(subscribeVO.getSkuId());
            orderInfoItems.setTotalMoney(subscribeVO.getSupplyPrice().multiply(BigDecimal.valueOf(subscribeVO.getSkuQty())));
            orderInfoItems.setPsUnifySupplyPrice(subscribeVO.getUnifySupplyPrice());
            orderInfoItems.setPsSupplyPrice(subscribeVO.getSupplyPrice());
            orderInfoItemsList.add(orderInfoItems);
        });
        // Passes true when the staff flag is "0", and false for any other value.
        boolean noIap = StringUtils.equalsIgnoreCase("0",isInternalStaff);
        return orderInfoItemsGiftBiz.getGiftsForSubscribe(orderInfoItemsList, customerId, isPlace, noIap,storeId);
    }

    /**
     * 商品校验,批量
     * @param list
     * @return
     */
    public List<QueryInteriorSkuVO> selectBatchPsSkuInfo(List<SaveOrderSubscribeDTO> list,Long customerId,Long storeId){
        List<Long> skuIds = list.stream().map(SaveOrderSubscribeDTO::getSkuId).collect(Collectors.toList());
        // Stock is requested so the returned SKU data is complete; a null or empty result stops
        // the batch with an assertion.
        List<QueryInteriorSkuVO> skuVOList = selectQueryInteriorSkuVO(storeId,customerId,skuIds,true,false);
        //判断商品是否存在
        Assert.isTrue(CollUtil.isNotEmpty(skuVOList), "商品不存在,请联系系统管理员！");
        skuVOList.stream().forEach(ps-> {
            // Every returned SKU must match a requested one or the call throws; requested SKUs the
            // adapter did not return are not checked here.
            SaveOrderSubscribeDTO subscribeDTO = list.stream().filter(dto->ps.getSkuId().equals(dto.getSkuId())).findAny().orElse(null);
            if (ObjectUtil.isNotNull(subscribeDTO)) {
                //判断当前商品是否上架，只有上架的商品可以加入进货单
                Assert.isTrue(Integer.valueOf(2).equals(ps.getShelfStatus()), "【" + ps.getSkuName() + "(" + ps.getSkuCode() + ")】未上架");
                //如果配置了最大采购量，要验证当前加购数量不能超过最大采购量
                if(0!= ps.getMaxOrderQty() && subscribeDTO.getSkuQty().compareTo(ps.getMaxOrderQty()) > 0){
                    throw new IllegalArgumentException( "【" + ps.getSkuName() + "(" + ps.getSkuCode() + ")】超出最大采购量"+ps.getMaxOrderQty()+"件");
                }
                //校验起订量
                if(subscribeDTO.getSkuQty().compareTo(ps.getMinOrderQty()) < 0){
                    throw new IllegalArgumentException( "【" + ps.getSkuName() + "(" + ps.getSkuCode() + ")】最小起订量"+ps.getMinOrderQty()+"件");
                }
                // Hot flag "1" marks a SKU that can no longer be bought, so adding it throws.
                if (StringUtils.equalsIgnoreCase("1", ps.getHotCommodityFlag())) {
                    throw new IllegalArgumentException( "【" + ps.getSkuName() + "(" + ps.getSkuCode() + ")】已不可购买，请联系客服或业务员！");
                }
                //校验供货价是否正确
                Assert.isTrue(BigDecimalUtils.equal(ps.getSupplyPrice(), subscribeDTO.getSupplyPrice()), "【" + ps.getSkuName() + "(" + ps.getSkuCode() + ")】商品供货价错误");
            }else{
                throw new IllegalArgumentException("商品查询失败,请联系管理员");
            }
        });
        return skuVOList;
    }

    /**
     * 商品校验
     * @param dto
     * @return
     */
    public List<QueryInteriorSkuVO> selectPsSkuInfo(SaveOrderSubscribeDTO dto,Long customerId,Long storeId,boolean isVerifyQty){
        List<Long> skuIds = new ArrayList<>();
        skuIds.add(dto.getSkuId());
        // Validates one SKU; returned SKUs with other ids are ignored, and unlike the batch check
        // no hot-flag check is made here.
        List<QueryInteriorSkuVO> list = selectQueryInteriorSkuVO(storeId,customerId,skuIds,true,false);
        //判断商品是否存在
        Assert.isTrue(CollUtil.isNotEmpty(list), "商品不存在,请联系系统管理员！");
        list.stream().forEach(ps-> {
            if (ps.getSkuId().equals(dto.getSkuId())) {
                //判断当前商品是否上架，只有上架的商品可以加入进货单
                Assert.isTrue(Integer.valueOf(2).equals(ps.getShelfStatus()), "【" + ps.getSkuName() + "(" + ps.getSkuCode() + ")】未上架");
                //如果配置了最大采购量，要验证当前加购数量不能超过最大采购量
                if(isVerifyQty && 0!= ps.getMaxOrderQty() && dto.getSkuQty().compareTo(ps.getMaxOrderQty()) > 0){
                    throw new IllegalArgumentException( "【" + ps.getSkuName() + "(" + ps.getSkuCode() + ")】超出最大采购量"+ps.getMaxOrderQty()+"件");
                }
                //校验起订量
                if(isVerifyQty && dto.getSkuQty().compareTo(ps.getMinOrderQty()) < 0){
                    throw new IllegalArgumentException( "【" + ps.getSkuName() + "(" + ps.getSkuCode() + ")】最小起订量"+ps.getMinOrderQty()+"件");
                }
                //校验供货价是否正确
                Assert.isTrue(BigDecimalUtils.equal(ps.getSupplyPrice(), dto.getSupplyPrice()), "【" + ps.getSkuName() + "(" + ps.getSkuCode() + ")】供货价错误");
            }
        });
        return list;
    }

    /**
     * 删除预约进货单
     *
     * @param orderSubscribeIds
     */
    public void deleteOrderSubscribe(List<Long> orderSubscribeIds) {
        LoginUserInfo currentLoginUser = gateWayWebAuthService.getCurrentLoginUserInfo();
        List<OrderSubscribe> subscribeList = new ArrayList<>();
        // Every id is loaded and checked before anything is deleted, so a missing id or a foreign
        // row stops the whole call. The owner check applies only to mall logins; other login
        // sources may delete any row.
        orderSubscribeIds.forEach(o -> {
            OrderSubscribe orderSubscribe = orderSubscribeService.getById(o);
            Assert.isTrue(null != orderSubscribe, "数据不存在！id为：" + o);
            if(currentLoginUser.getLoginFrom().isLoginFromMall() && !Objects.equals(Long.valueOf(currentLoginUser.getUserId()), orderSubscribe.getCreateUserId())){
                throw new RuntimeException("不可删除其他用户的进货单信息！");
            }
            subscribeList.add(orderSubscribe);
        });
        // The record call with type 2 runs before removal, while the rows can still be loaded.
        generalBiz.getPsAddPurchaseRecord(subscribeList,2);
        orderSubscribeService.removeByIds(orderSubscribeIds);
    }

    /**
     * Unlike deleteOrderSubscribe, this runs in a transaction rolled back on any exception, so the
     * record, group update and removal succeed or fail together.
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteOrderSubscribeForPc(QueryOrderSubscribeDTO dto) {
        Assert.isTrue(CollUtil.isNotEmpty(dto.getOrderSubscribeIds()),"进货单id集合不能为空");
        List<OrderSubscribe> subscribeList = new ArrayList<>();
        LoginUserInfo currentLoginUser = gateWayWebAuthService.getCurrentLoginUserInfo();
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(currentLoginUser);
        Long psStoreId = orderUserInfoBiz.getPsStoreId(currentLoginUser);
        List<Long> orderSubscribeIds = dto.getOrderSubscribeIds();
        List<String> groupGoodsMarkList = new ArrayList<>();
        orderSubscribeIds.forEach(o -> {
            OrderSubscribe orderSubscribe = orderSubscribeService.getById(o);
            Assert.isTrue(null != orderSubscribe, "数据不存在！id为：" + o);
            // Group marks are collected so the other rows of the same combination can be updated
            // before the deleted rows disappear.
            if(StringUtils.isNotEmpty(orderSubscribe.getGroupGoodsMark())){
                groupGoodsMarkList.add(orderSubscribe.getGroupGoodsMark());
            }
            if(currentLoginUser.getLoginFrom().isLoginFromMall() && !Objects.equals(Long.valueOf(currentLoginUser.getUserId()), orderSubscribe.getCreateUserId())){
                throw new RuntimeException("不可删除其他用户的进货单信息！");
            }
            subscribeList.add(orderSubscribe);
        });
        generalBiz.getPsAddPurchaseRecord(subscribeList,2);
        if(CollUtil.isNotEmpty(groupGoodsMarkList)){
            groupGoodsMarkList.stream().distinct();
            //查询组合套餐其他的商品数据并把组合套餐标识去掉
            List<OrderSubscribe> orderSubscribeList = orderSubscribeService.querySubscribeGroupList(currentLoginUser.getUserId(), isInternalStaff, psStoreId,groupGoodsMarkList);
            List<Long> ids =  orderSubscribeList.stream().map(OrderSubscribe::getId).collect(Collectors.toList());
            orderSubscribeService.updateForIsQueryMc(ids);
        }
        orderSubscribeService.removeByIds(orderSubscribeIds);
    }

    /**
     * 预约进货单查询
     *
     * @param dto
     * @return
     */
    public OrderSubscribeQueryVO queryOrderSubscribeList(QueryOrderSubscribeDTO dto) {
        LoginUserInfo loginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(loginUserInfo);
        Long psStoreId = orderUserInfoBiz.getPsStoreId(loginUserInfo);
        // Status from the request filters the rows; the fourth argument is "0" here, while the PC
        // listing passes "1".
        List<OrderSubscribe> orderSubscribeList = orderSubscribeService.queryOrderSubscribeList(loginUserInfo.getUserId(), dto.getStatus(), isInternalStaff, "0", dto,psStoreId);
        List<Long> skuIds = new ArrayList<>();
        OrderSubscribeQueryVO orderSubscribeQueryVO = new OrderSubscribeQueryVO();
        if (CollUtil.isNotEmpty(orderSubscribeList)) {
            orderSubscribeList.stream().forEach(orderSubscribe -> skuIds.add(orderSubscribe.getPsSkuId()));
            List<QueryInteriorSkuVO> list =  selectQueryInteriorSkuVO(psStoreId,loginUserInfo.getCustomerId(),skuIds,true,true);
            List<OrderSubscribeVO> orderSubscribeVOList = new ArrayList<>();
            if (CollUtil.isNotEmpty(list)) {
                // 供货价需要根据门店id返回
                list.stream().forEach(queryInteriorSkuVO -> {
                    orderSubscribeList.stream().forEach(orderSubscribe -> {
                        if (queryInteriorSkuVO.getSkuId().equals(orderSubscribe.getPsSkuId())) {
                            OrderSubscribeVO orderSubscribeVO = new OrderSubscribeVO();
                            BeanUtils.copyProperties(queryInteriorSkuVO, orderSubscribeVO);
                            orderSubscribeVO.setSkuQty(orderSubscribe.getSkuQty());
                            orderSubscribeVO.setOrderSubscribeId(orderSubscribe.getId());
                            orderSubscribeVO.setSupplyPrice(BigDecimalUtils.getValue(queryInteriorSkuVO.getSupplyPrice()));
                            orderSubscribeVO.setSkuStatus(queryInteriorSkuVO.getStatus());
                            orderSubscribeVO.setPsSkuSpecValue(queryInteriorSkuVO.getSpecValue());
                            orderSubscribeVO.setType(String.valueOf(queryInteriorSkuVO.getType()));
                            orderSubscribeVO.setBrandId(queryInteriorSkuVO.getPsBrandId());
                            // The SKU picture is preferred and the SPU picture is the fallback
                            // when the SKU has none.
                            String imgUrl = StringUtils.isNotEmpty(queryInteriorSkuVO.getSkuPictureUrl()) ? queryInteriorSkuVO.getSkuPictureUrl() : queryInteriorSkuVO.getSpuPictureUrl();
                            orderSubscribeVO.setPictureUrl(imgUrl);
                            orderSubscribeVOList.add(orderSubscribeVO);
                        }
                    });
                });
                orderSubscribeQueryVO.setOrderSubscribeVOList(orderSubscribeVOList);
            }
            //可结算，需要查询营销活动
            if (null != dto.getStatus() && Integer.valueOf(2).equals(dto.getStatus())) {
                CustomerVO customerInfo = cusAdapter.selectCustomerInfo(loginUserInfo.getCustomerId());
                List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
                orderSubscribeVOList.stream().forEach(subscribeVO -> {
                    OrderInfoItems orderInfoItems = new OrderInfoItems();
                    orderInfoItems.setSkuQty(subscribeVO.getSkuQty());
                    orderInfoItems.setPsSkuId(subscribeVO.getSkuId());
                    orderInfoItems.setPsBrandId(subscribeVO.getBrandId());
                    orderInfoItems.setTotalMoney(subscribeVO.getSupplyPrice().multiply(BigDecimal.valueOf(subscribeVO.getSkuQty())));
                    orderInfoItemsList.add(orderInfoItems);
                });
                GiftAndActivityDTO actGiftDto = actGiftBiz.getActGift(null, orderInfoItemsList, customerInfo, false, 1, 1,psStoreId);
                List<OrderInfoItemsGiftVO> giftVOS = BeanConvertUtil.convertList(actGiftDto.getGiftDTOS(), OrderInfoItemsGiftVO.class);
                orderSubscribeQueryVO.setGifts(giftVOS);
            }

        }
        return orderSubscribeQueryVO;
    }


    /**
     * 查询当前登录用户 我的进货单
     *
     * @param dto
     * @return
     */
    public OrderSubscribeQueryVO queryOrderSubscribeListForPc(QueryOrderSubscribeDTO dto) {
        // The guard skips JSON serialization of the request when debug logging is off.
        if(log.isDebugEnabled()) {
            log.debug("我的进货单入参:{}", JSON.toJSONString(dto));
        }
        Date startTime = new Date();
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        // Status is not filtered here, so all rows for the user, staff flag and store are listed;
        // the fourth argument is "1".
        List<OrderSubscribe> orderSubscribeList = orderSubscribeService.queryOrderSubscribeList(user.getUserId(), null, isInternalStaff, "1", dto,psStoreId);
        OrderSubscribeQueryVO queryVO = new OrderSubscribeQueryVO();
        List<OrderSubscribeVO> subscribeVOList = new ArrayList<>();
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        List<OrderSubscribeVO> invalidList = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderSubscribeList)) {
            //校验订单下单配置
            List<String> orderConfigForSubscribeList = verifyParamBiz.verifyCustomerOrderConfigForSubscribe(user.getCustomerId(), orderSubscribeList, null);
            queryVO.setIsDisplayInventory(storeVO.getIsDisplayInventory());
            // 订货差价：统一供货价-供货价
            boolean flag = !"1".equals(storeVO.getStoreType());
            List<Long> skuIds = orderSubscribeList.stream().map(OrderSubscribe::getPsSkuId).collect(Collectors.toList());
            //需要获取商品和品牌的图片
            List<QueryInteriorSkuVO> list = selectQueryInteriorSkuVO(psStoreId,user.getCustomerId(),skuIds,true,true);
            // Thumbnails are fetched in batch as maps keyed by the raw URL: SKU pictures padded to
            // 350 by 350 and brand logos to 50 by 50.
            List<String> urlList = list.stream().map(QueryInteriorSkuVO::getSkuPictureUrl).collect(Collectors.toList());
            String process = "image/resize,m_pad,h_350,w_350";
            Map<String,String> urlMap = scAdapter.generatePreassignedThumbUrlMap(urlList,process);
            List<String> brandUrlList = list.stream().map(QueryInteriorSkuVO::getBrandLogoUrl).collect(Collectors.toList());
            String brandProcess = "image/resize,m_pad,h_50,w_50";
            Map<String,String>  brandUrlMap = scAdapter.generatePreassignedThumbUrlMap(brandUrlList,brandProcess);
            String supplyPriceDigits = configBiz.getSupplyPriceDigits();
            for (OrderSubscribe subscribe : orderSubscribeList) {
                QueryInteriorSkuVO skuVO = list.stream().filter(vo -> subscribe.getPsSkuId().equals(vo.getSkuId())).findAny().orElse(null);
                if (null == skuVO) {
                    continue;
                }
                // The supply price is converted to the configured digits on the SKU object, so
                // later discount math in getOrderSubscribeVO uses the converted value.
                skuVO.setSupplyPrice(configBiz.getDecimalDigits(skuVO.getSupplyPrice(), supplyPriceDigits));
                boolean isNoOrderConfig = true;
                //校验当前商品品牌或商品是否未满足 客户下单配置，不满足标识无效
                if(CollUtil.isNotEmpty(orderConfigForSubscribeList)){
                    String brandKey = subscribe.getPsBrandId() + ":";
                    String skuKey = subscribe.getPsBrandId() + ":" + subscribe.getPsSkuId();
                    if (orderConfigForSubscribeList.contains(brandKey) || orderConfigForSubscribeList.contains(skuKey)) {
                        isNoOrderConfig = false;
                    }
                }
                //上架、不限购且满足客户下单配置的商品有效，其他标识无效
                if (ObjectUtil.isNotNull(skuVO) && Integer.valueOf(2).equals(skuVO.getShelfStatus()) && StringUtils.equalsIgnoreCase("0", skuVO.getHotCommodityFlag()) && isNoOrderConfig) {
                    subscribeVOList.add(getOrderSubscribeVO(skuVO, subscribe, storeVO, flag, user, false,urlMap,brandUrlMap));
                } else {
                    invalidList.add(getOrderSubscribeVO(skuVO, subscribe, storeVO, flag, user, true,urlMap,brandUrlMap));
                }
            }
            // When an invalid row belongs to a combination, valid rows carrying the same mark get
            // isQueryAct 1 so their activity is queried again without the invalid member.
            if (CollUtil.isNotEmpty(invalidList)) {
                List<String> groupGoodsMarkList = invalidList.stream().filter(a -> StringUtils.isNotEmpty(a.getGroupGoodsMark())).map(OrderSubscribeVO::getGroupGoodsMark).distinct().collect(Collectors.toList());
                if (CollUtil.isNotEmpty(groupGoodsMarkList) && CollUtil.isNotEmpty(subscribeVOList)) {
                    subscribeVOList.stream().forEach(a -> {
                        String groupGoodsMark = groupGoodsMarkList.stream().filter(o -> StringUtils.equalsIgnoreCase(a.getGroupGoodsMark(), o)).findAny().orElse(null);
                        if (StringUtils.isNotEmpty(groupGoodsMark)) {
                            a.setIsQueryAct(1);
                        }
                    });
                }
            }
            //校验营销活动时效性,获取符合的营销活动
            boolean isPlace = StringUtils.equalsIgnoreCase("1", dto.getIsPlace());
            // Narrows the valid rows to those needing a marketing query; in non-place mode, rows
            // with a still-valid cached activity are left out and keep their stored data.
            List<OrderSubscribeVO> selectActSubscribeVOList = getSelectActSubscribeVOList(subscribeVOList, isPlace,user.getCustomerId(),flag);
            //获取赠品&营销活动信息
            if (CollUtil.isNotEmpty(selectActSubscribeVOList)) {
                List<OrderSubscribeVO> saveMcActList = new ArrayList<>();
                GiftAndActivityDTO actGiftDto = getGiftAndActivityDTO(selectActSubscribeVOList, isPlace, isInternalStaff, user.getCustomerId(),psStoreId);
                //营销活动不返回商品信息，需要手动关联数据进行整理
                if (ObjectUtil.isNotNull(actGiftDto) && CollUtil.isNotEmpty(actGiftDto.getActGiftDescDTOS())) {
                    // 1.1处理赠品和活动信息
                    List<ActGiftDescDTO> actGiftDescDTOS = actGiftDto.getActGiftDescDTOS();
                    // Results are applied to every valid row whose SKU has an entry, not only to
                    // the rows that were queried.
                    subscribeVOList.stream().forEach(a -> {
                        ActGiftDescDTO actGiftDescDTO = actGiftDescDTOS.stream().filter(desc -> a.getSkuId().equals(desc.getSkuId())).findAny().orElse(null);
                        if (ObjectUtil.isNotNull(actGiftDescDTO)) {
                            List<OrderInfoItemsGiftVO> giftVOS = new ArrayList<>();
                            giftVOS.addAll(BeanConvertUtil.convertList(actGiftDescDTO.getGiftDTOS(), OrderInfoItemsGiftVO.class));
                            List<OrderInfoItemsGiftVO> randomGiftDTOS = BeanConvertUtil.convertList(actGiftDescDTO.getRandomGiftDTOS(), OrderInfoItemsGiftVO.class);
                            if (CollUtil.isNotEmpty(randomGiftDTOS)) {
                                giftVOS.addAll(randomGiftDTOS.stream().filter(gift -> gift.getSkuQty() != 0).collect(Collectors.toList()));
                            }
                            a.setActDesc(actGiftDescDTO.getRuleDesc());
                            a.setNextActDesc(actGiftDescDTO.getNextRuleDesc());
                            a.setGroupGoodsMark(actGiftDescDTO.getGroupGoodsMark());
                            a.setPromotionDesc(actGiftDescDTO.getPromotionDesc());
                            a.setNewPromotionDesc(actGiftDescDTO.getNewPromotionDesc());
                            a.setForecastAmount(actGiftDescDTO.getForecastAmount());
                            a.setMcBaseInfoId(actGiftDescDTO.getMcBaseInfoId());
                            if(CollUtil.isNotEmpty(giftVOS)){
                                giftVOS.stream().forEach(gift->{
                                    if(StringUtils.isNotEmpty(gift.getPsMainImgUrl())){
                                        List<OssUrlVO> ossUrlVOS = scAdapter.generatePreassignedThumbUrl(CollUtil.newArrayList(gift.getPsMainImgUrl()), process);
                                        if(CollUtil.isNotEmpty(ossUrlVOS)){
                                            gift.setUrlFull(ossUrlVOS.get(0).getIntactUrl());
                                        }
                                    }
                                });
                            }
                            a.setGifts(giftVOS);
                            saveMcActList.add(a);
                        }
                    });

                    // Results are cached on the rows only in non-place mode; in place mode they
                    // are just returned.
                    if (!isPlace) {
                        saveMcGifts(saveMcActList, false,null,subscribeVOList);
                    }
                }
            }
            //组合套餐暂存仅展示第一个，其他重置
            Map<String, List<OrderSubscribeVO>> groupListMap = subscribeVOList.stream()
                    .filter(vo -> StringUtils.isNotEmpty(vo.getGroupGoodsMark()))
                    .collect(Collectors.groupingBy(OrderSubscribeVO::getGroupGoodsMark));
            groupListMap.forEach((groupKey, groupList) -> {
                if (groupList.size() > 1) {
                    for (int i = 1; i < groupList.size(); i++) {
                        groupList.get(i).setGifts(new ArrayList<>());
                        groupList.get(i).setBrandLogoFullUrl(groupList.get(0).getBrandLogoFullUrl());
                        groupList.get(i).setPsBrandName(groupList.get(0).getPsBrandName());
                        groupList.get(i).setBrandId(groupList.get(0).getBrandId());
                        groupList.get(i).setBrandCode(groupList.get(0).getBrandCode());
                    }
                }
            });
        }
        queryVO.setOrderSubscribeVOList(subscribeVOList);
        queryVO.setInvalidList(invalidList);
        //总优惠额
        queryVO.setDiscountAmount(subscribeVOList.stream().map(OrderSubscribeVO::getDiscountAmount).reduce(BigDecimal.ZERO, BigDecimal::add));
        Date endTime = new Date();
        // Elapsed time in milliseconds from the start of this method is logged at info level.
        long differenceMillis = endTime.getTime() - startTime.getTime();
        log.info("我的进货单查询总计时间为{}",differenceMillis);
        return queryVO;
    }

    /**
     * 获取可执行营销活动商品数据
     * @param subscribeVOList
     * @param isPlace
     * @param customerId
     * @param flag
     * @return
     */
    private List<OrderSubscribeVO> getSelectActSubscribeVOList(List<OrderSubscribeVO> subscribeVOList, boolean isPlace, Long customerId,boolean flag) {
        List<Long> invalidIdList = Lists.newArrayList();
        List<BaseInfoVO> invaildActList = new ArrayList<>();
        List<OrderSubscribeVO> retailQueryActList = new ArrayList<>();
        // Only distinct cached activity ids are sent to the marketing service, in one call.
        List<Long> mcActIds = subscribeVOList.stream().filter(a -> ObjectUtil.isNotNull(a.getMcBaseInfoId())).map(OrderSubscribeVO::getMcBaseInfoId).distinct().collect(Collectors.toList());
        if(CollUtil.isNotEmpty(mcActIds)){
            BaseInfoDTO baseInfoDTO = new BaseInfoDTO();
            baseInfoDTO.setIdList(mcActIds);
            List<BaseInfoVO> baseInfoVOList = mcAdapter.selectMcBaseInfo(baseInfoDTO);
            if (CollUtil.isNotEmpty(baseInfoVOList)) {
                // Activities whose status is anything other than 4 are collected as ended;
                // activities the service did not return are not in this list, so rows pointing at
                // them keep their cached data.
                invaildActList = baseInfoVOList.stream().filter(a -> !(Integer.valueOf(4).equals(a.getMcStatus()))).collect(Collectors.toList());
            }
        }
        // Non-place mode: rows flagged isQueryAct 1 or with no cached activity are queried again.
        // Rows whose cached activity has ended are cleared in memory, their ids collected for a
        // database reset, and queried again. Rows with a cached activity still in status 4 are
        // neither cleared nor queried.
        if(!isPlace && CollUtil.isNotEmpty(subscribeVOList)){
            List<OrderSubscribeVO> selectActSubscribeVOList = new ArrayList<>();
            for (OrderSubscribeVO subscribeVO: subscribeVOList){
                //查询最新营销活动
                if(Integer.valueOf(1).equals(subscribeVO.getIsQueryAct()) || ObjectUtil.isNull(subscribeVO.getMcBaseInfoId())){
                    selectActSubscribeVOList.add(subscribeVO);
                }else if(ObjectUtil.isNotNull(subscribeVO.getMcBaseInfoId()) && CollUtil.isNotEmpty(invaildActList)){
                    //校验时效性
                    BaseInfoVO baseInfoVO = invaildActList.stream().filter(a -> subscribeVO.getMcBaseInfoId().equals(a.getId())).findAny().orElse(null);
                    //已经结束活动置空
                    if(null != baseInfoVO){
                        subscribeVO.setPromotionDesc("");
                        subscribeVO.setNewPromotionDesc("");
                        subscribeVO.setNextActDesc("");
                        subscribeVO.setGroupGoodsMark("");
                        subscribeVO.setActDesc("");
                        subscribeVO.setForecastAmount(null);
                        subscribeVO.setMcBaseInfoId(null);
                        subscribeVO.setActUpdateTime(null);
                        subscribeVO.setGifts(Lists.newArrayList());
                        invalidIdList.add(subscribeVO.getOrderSubscribeId());
                        selectActSubscribeVOList.add(subscribeVO);
                    }
                }
            }
            //重置进货单营销信息为初始态
            if(CollUtil.isNotEmpty(invalidIdList)){
                // Resets the stored marketing fields of the cleared rows so the database matches
                // the cleared VOs.
                orderSubscribeService.updateActStatusByIds(invalidIdList);
            }
            if (CollUtil.isNotEmpty(selectActSubscribeVOList)) {
                List<Long> skuIds = selectActSubscribeVOList.stream().map(OrderSubscribeVO::getSkuId).collect(Collectors.toList());
                // The store flag is passed as 1 or null. Only SKUs the service returns with a
                // non-empty promotion text are kept: re-querying A and B when only A has a text
                // returns just A.
                List<ReturnGiftsVO> returnGiftsVOS = mcAdapter.fetchActRuleDesc(skuIds,customerId,flag? 1 : null);
                if (CollUtil.isNotEmpty(returnGiftsVOS)) {
                    for (ReturnGiftsVO giftsVO : returnGiftsVOS) {
                        if (StringUtils.isNotEmpty(giftsVO.getPromotionDesc())) {
                            OrderSubscribeVO subscribeVO = selectActSubscribeVOList.stream().filter(item -> item.getSkuId().equals(giftsVO.getPsSkuId())).findAny().orElse(null);
                            if (subscribeVO != null) {
                                retailQueryActList.add(subscribeVO);
                            }
                        }
                    }
                }
            }
        }else {
            // Place mode clears ended activities in memory only, without a database reset, and
            // returns every row so the order sees current marketing for all of them.
            for (OrderSubscribeVO subscribeVO : subscribeVOList) {
                //校验时效性
                if (ObjectUtil.isNotNull(subscribeVO.getMcBaseInfoId()) && CollUtil.isNotEmpty(invaildActList)) {
                    BaseInfoVO baseInfoVO = invaildActList.stream().filter(a -> subscribeVO.getMcBaseInfoId().equals(a.getId())).findAny().orElse(null);
                    //已经结束活动置空
                    if (null != baseInfoVO) {
                        subscribeVO.setPromotionDesc("");
                        subscribeVO.setNewPromotionDesc("");
                        subscribeVO.setNextActDesc("");
                        subscribeVO.setGroupGoodsMark("");
                        subscribeVO.setActDesc("");
                        subscribeVO.setMcBaseInfoId(null);
                        subscribeVO.setActUpdateTime(null);
                        subscribeVO.setGifts(Lists.newArrayList());
                    }
                }
            }
            retailQueryActList=subscribeVOList;
        }
        log.info("查询实际需要执行营销活动的购物车数据{}",JSON.toJSONString(retailQueryActList));
        return retailQueryActList;
    }

    /**
     * Builds one PC list row from SKU data plus the cached marketing fields of the stored row;
     * isInvalid adds the red "limited" or grey "off shelf" label.
     */
    private OrderSubscribeVO getOrderSubscribeVO(QueryInteriorSkuVO skuVO, OrderSubscribe subscribe, StoreVO storeVO, boolean flag, LoginUserInfo user, boolean isInvalid,Map<String,String> urlMap,Map<String,String> brandUrlMap) {
        OrderSubscribeVO orderSubscribeVO = new OrderSubscribeVO();
        //基本信息
        BeanUtils.copyProperties(skuVO, orderSubscribeVO);
        orderSubscribeVO.setSkuQty(subscribe.getSkuQty());
        orderSubscribeVO.setOrderSubscribeId(subscribe.getId());
        // 营销活动
        orderSubscribeVO.setGroupGoodsMark(subscribe.getGroupGoodsMark());
        orderSubscribeVO.setPromotionDesc(subscribe.getPromotionDesc());
        orderSubscribeVO.setNewPromotionDesc(subscribe.getNewPromotionDesc());
        orderSubscribeVO.setNextActDesc(subscribe.getNextActDesc());
        orderSubscribeVO.setMcBaseInfoId(subscribe.getMcBaseInfoId());
        orderSubscribeVO.setActUpdateTime(subscribe.getActUpdateTime());
        orderSubscribeVO.setUpdateTime(subscribe.getUpdateTime());
        orderSubscribeVO.setActDesc(subscribe.getActDesc());
        orderSubscribeVO.setForecastAmount(subscribe.getForecastAmount());
        // Gifts are parsed from the cached JSON; an empty string leaves the gift list unset.
        if(StringUtils.isNotEmpty(subscribe.getMcGifts())){
            orderSubscribeVO.setGifts(JSONArray.parseArray(subscribe.getMcGifts(), OrderInfoItemsGiftVO.class));
        }
        orderSubscribeVO.setIsQueryAct(subscribe.getIsQueryAct());
        //供货价按配置的小数位处理
        String supplyPriceDigits = configBiz.getSupplyPriceDigits();
        BigDecimal supplyPrice = configBiz.getDecimalDigits(skuVO.getSupplyPrice(), supplyPriceDigits);
        orderSubscribeVO.setSupplyPrice(supplyPrice);
        orderSubscribeVO.setSkuStatus(skuVO.getStatus());
        orderSubscribeVO.setPsSkuSpecValue(skuVO.getSpecValue());
        orderSubscribeVO.setType(String.valueOf(skuVO.getType()));
        orderSubscribeVO.setUrl(skuVO.getSpuPictureUrl());
        orderSubscribeVO.setWeight(skuVO.getGrossWeight());
        orderSubscribeVO.setVolume(skuVO.getVolume());
        orderSubscribeVO.setBrandId(skuVO.getPsBrandId());
        orderSubscribeVO.setPcTransportId(skuVO.getTransportId());
        orderSubscribeVO.setBrandLogo(skuVO.getBrandLogoUrl());
        //营销活动参数
        //订货差价：统一供货价-供货价
        BigDecimal unifySupplyPrice = flag ? skuVO.getUnifySupplyPrice() : orderSubscribeVO.getSupplyPrice();
        orderSubscribeVO.setUnifySupplyPrice(unifySupplyPrice);
        BigDecimal discountPrice = BigDecimalUtil.subtract(unifySupplyPrice, skuVO.getSupplyPrice());
        BigDecimal amount = BigDecimalUtil.multiply(discountPrice, new BigDecimal(subscribe.getSkuQty().intValue()));
        orderSubscribeVO.setDiscountAmount(amount);
        String imgUrl = StringUtils.isNotEmpty(skuVO.getSkuPictureUrl()) ? skuVO.getSkuPictureUrl() : skuVO.getSpuPictureUrl();
        orderSubscribeVO.setPictureUrl(imgUrl);
        // A full URL is set only when the thumbnail map has an entry for the raw picture URL;
        // otherwise urlFull stays unset.
        if(MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(skuVO.getSkuPictureUrl())){
            orderSubscribeVO.setUrlFull(urlMap.get(skuVO.getSkuPictureUrl()));
        }
        if(MapUtils.isNotEmpty(brandUrlMap) && brandUrlMap.containsKey(skuVO.getBrandLogoUrl())){
            orderSubscribeVO.setBrandLogoFullUrl(brandUrlMap.get(skuVO.getBrandLogoUrl()));
        }
        if (isInvalid) {
            // Only hot flag "1" gets the limited label; every other invalid reason, including
            // missing order configuration, shows the off-shelf label.
            if (StringUtils.equalsIgnoreCase("1", skuVO.getHotCommodityFlag())) {
                orderSubscribeVO.setInvalidDesc("<span style=\"color: #A21F2D\">商品限购</span>");
            } else {
                orderSubscribeVO.setInvalidDesc("<span style=\"color: #333333\">商品已下架</span>");
            }
        }
        // 进货单规格展示字段、零售价格区间、赚~、毛利率~%
        getSkuSpecValue(orderSubscribeVO);
        getQtyStorageStr(storeVO, orderSubscribeVO, user);
        if (skuVO.getPackingQty() != null && StrUtil.isNotBlank(skuVO.getPsUnitName())) {
            orderSubscribeVO.setPackingQtyStr(skuVO.getPackingQty() + skuVO.getPsUnitName());
        }
        // Profit is retail minus unified price rounded to two places, and margin is profit divided
        // by retail, rounded to two places, then times 100. For retail 30 and unified 20 that is
        // 10.00 and 10/30 = 0.33, shown as 33%; zero or missing prices skip both fields.
        if (skuVO.getRetailPrice() != null && skuVO.getUnifySupplyPrice() != null && !BigDecimalUtils.equal(skuVO.getRetailPrice(), new BigDecimal("0"))) {
            BigDecimal profitAmount = BigDecimalUtils.convert(skuVO.getRetailPrice().subtract(skuVO.getUnifySupplyPrice()), 2);
            orderSubscribeVO.setProfitAmount("赚¥" + BigDecimalUtil.setFrontValueScale(profitAmount).toString());
            //毛利率 = （零售价-统一供货价）/ 零售价
            BigDecimal multiply = profitAmount.divide(skuVO.getRetailPrice(), 2, RoundingMode.HALF_UP).multiply(new BigDecimal("100"));
            orderSubscribeVO.setGrossMargin("毛利率" + BigDecimalUtils.convert(multiply, 0) + "%");
        }
        //店铺的收款公司
        orderSubscribeVO.setMdmCompanyId(storeVO.getCollectingCompanyId());
        //优先显示款名别名
        orderSubscribeVO.setSpuName(StringUtils.isNotEmpty(skuVO.getSpuAlias()) ? skuVO.getSpuAlias() : skuVO.getSpuName());
        return orderSubscribeVO;
    }

    /**
     * For SKUs whose type is not NORMAL, a leading spec code is replaced by its label, with the
     * prefixes checked in the order listed and only the first match replaced; "TJ02-X" becomes
     * "特特价-X".
     */
    private void getSkuSpecValue(OrderSubscribeVO orderSubscribeVO) {
        if (!StrUtil.equals(SkuTypeEnums.NORMAL.getCode().toString(), orderSubscribeVO.getType())) {
            if (orderSubscribeVO.getPsSkuSpecValue().startsWith("TJ01")) {
                orderSubscribeVO.setPsSkuSpecValue(orderSubscribeVO.getPsSkuSpecValue().replaceFirst("TJ01", "特价"));
            } else if (orderSubscribeVO.getPsSkuSpecValue().startsWith("01")) {
                orderSubscribeVO.setPsSkuSpecValue(orderSubscribeVO.getPsSkuSpecValue().replaceFirst("01", "特价"));
            } else if (orderSubscribeVO.getPsSkuSpecValue().startsWith("TC01")) {
                orderSubscribeVO.setPsSkuSpecValue(orderSubscribeVO.getPsSkuSpecValue().replaceFirst("TC01", "特采"));
            } else if (orderSubscribeVO.getPsSkuSpecValue().startsWith("03")) {
                orderSubscribeVO.setPsSkuSpecValue(orderSubscribeVO.getPsSkuSpecValue().replaceFirst("03", "特采"));
            } else if (orderSubscribeVO.getPsSkuSpecValue().startsWith("TJ02")) {
                orderSubscribeVO.setPsSkuSpecValue(orderSubscribeVO.getPsSkuSpecValue().replaceFirst("TJ02", "特特价"));
            } else if (orderSubscribeVO.getPsSkuSpecValue().startsWith("02")) {
                orderSubscribeVO.setPsSkuSpecValue(orderSubscribeVO.getPsSkuSpecValue().replaceFirst("02", "特特价"));
            } else if (orderSubscribeVO.getPsSkuSpecValue().startsWith("04")) {
                orderSubscribeVO.setPsSkuSpecValue(orderSubscribeVO.getPsSkuSpecValue().replaceFirst("04", "特采特价"));
            } else if (orderSubscribeVO.getPsSkuSpecValue().startsWith("05")) {
                orderSubscribeVO.setPsSkuSpecValue(orderSubscribeVO.getPsSkuSpecValue().replaceFirst("05", "特采特特价"));
            }
        }
        // 零售价格区间
        if (orderSubscribeVO.getRetailPrice() == null) {
            orderSubscribeVO.setRetailPriceStr("¥" + StringUtil.bigDecimalToThousandSeparator(orderSubscribeVO.getCounterPrice()));
        } else if (BigDecimalUtils.greaterThan(orderSubscribeVO.getCounterPrice(), orderSubscribeVO.getRetailPrice())) {
            orderSubscribeVO.setRetailPriceStr("¥" + StringUtil.bigDecimalToThousandSeparator(orderSubscribeVO.getRetailPrice()) + " ~ " + StringUtil.bigDecimalToThousandSeparator(orderSubscribeVO.getCounterPrice()));
        } else {
            orderSubscribeVO.setRetailPriceStr("¥" + StringUtil.bigDecimalToThousandSeparator(orderSubscribeVO.getCounterPrice()) + " ~ " + StringUtil.bigDecimalToThousandSeparator(orderSubscribeVO.getRetailPrice()));
        }

    }

    /**
     * 库存展示文案：缺货、库存紧张、有货，商城PC端带样式
     * @param store
     * @param orderSubscribeVO
     * @param user
     */
    private void getQtyStorageStr(StoreVO store, OrderSubscribeVO orderSubscribeVO, LoginUserInfo user) {
        // Text is set only when the store's inventory show type is TWO and stock is known. With an
        // inventory number of 10: stock 0 shows out of stock, 5 shows low stock, and 11 shows in
        // stock. Mall PC logins get styled HTML spans, other logins get plain text.
        if (StrUtil.equals(InventoryShowTypeEnum.TWO.getCode(), store.getInventoryShowType()) && orderSubscribeVO.getQtyStorage() != null) {
            if (user.getLoginFrom().equals(LoginFrom.xqy_mall_pc)) {
                if (BigDecimalUtils.lessThan(orderSubscribeVO.getQtyStorage(), new BigDecimal("1"))) {
                    orderSubscribeVO.setQtyStorageStr("<span style=\"color: rgba(0, 0, 0, 0.45)\">缺货</span>");
                } else if (BigDecimalUtils.greaterEqual(orderSubscribeVO.getQtyStorage(), new BigDecimal("1")) && BigDecimalUtils.lessEqual(orderSubscribeVO.getQtyStorage(), store.getInventoryNumber())) {
                    orderSubscribeVO.setQtyStorageStr("<span style=\"color: #FA5555\">库存紧张</span>");
                } else if (BigDecimalUtils.greaterThan(orderSubscribeVO.getQtyStorage(), store.getInventoryNumber())) {
                    orderSubscribeVO.setQtyStorageStr("<span>有货</span>");
                }
            } else {
                if (BigDecimalUtils.lessThan(orderSubscribeVO.getQtyStorage(), new BigDecimal("1"))) {
                    orderSubscribeVO.setQtyStorageStr("缺货");
                } else if (BigDecimalUtils.greaterEqual(orderSubscribeVO.getQtyStorage(), new BigDecimal("1")) && BigDecimalUtils.lessEqual(orderSubscribeVO.getQtyStorage(), store.getInventoryNumber())) {
                    orderSubscribeVO.setQtyStorageStr("库存紧张");
                } else if (BigDecimalUtils.greaterThan(orderSubscribeVO.getQtyStorage(), store.getInventoryNumber())) {
                    orderSubscribeVO.setQtyStorageStr("有货");
                }
            }
        }
    }

    /**
     * 确认结算
     *
     * @param dto
     */
    public void confirmSettleOrderSubscribe(OrderSubscribeConfirmDTO dto) {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        //暂存
        List<OrderSubscribe> oldList = orderSubscribeService.queryOrderSubscribeList(user.getUserId(), 2, isInternalStaff, "0", null,psStoreId);
        oldList.parallelStream().forEach(o -> o.setStatus(1));
        List<OrderSubscribe> list = new ArrayList<>();
        // Each chosen id must exist, and mall logins may only confirm their own rows; the first
        // failure throws before the repository is called.
        dto.getOrderSubscribeIds().stream().forEach(o -> {
            OrderSubscribe orderSubscribe = orderSubscribeService.getById(o);
            Assert.isTrue(null != orderSubscribe, "数据不存在！id为：" + o);
            if(user.getLoginFrom().isLoginFromMall() && !Objects.equals(Long.valueOf(user.getUserId()), orderSubscribe.getCreateUserId())){
                throw new RuntimeException("不可操作其他用户的进货单信息！");
            }
            orderSubscribe.setStatus(2);
            orderSubscribe.setUpdateTime(new Date());
            list.add(orderSubscribe);
        });
        // Both lists go to the repository in one call, which applies the resets and the new
        // status-2 rows.
        orderSubscribeService.confirmSettleOrderSubscribe(oldList, list);
    }

    /**
     * 我的进货单一键下单
     *
     * @param subscribeDTO
     * @return
     */
    public String settleOrderSubscribe(SettleOrderSubscribeDTO subscribeDTO) {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        // Only rows confirmed to status 2 for this user, staff flag and store become order lines.
        List<OrderSubscribe> orderSubscribeList = orderSubscribeService.queryOrderSubscribeList(user.getUserId(), 2, isInternalStaff, "0", null,psStoreId);
        ActForOneselfPlaceOrderDTO dto = new ActForOneselfPlaceOrderDTO();
        List<OrderInfoItemsDTO> infoItemsDTOS = new ArrayList<>();
        orderSubscribeList.stream().forEach(o -> {
            OrderInfoItemsDTO orderInfoItemsDTO = new OrderInfoItemsDTO();
            orderInfoItemsDTO.setSkuId(o.getPsSkuId());
            orderInfoItemsDTO.setSkuQty(o.getSkuQty());
            orderInfoItemsDTO.setSupplyPrice(BigDecimalUtils.getValue(o.getPsSupplyPrice()));
            orderInfoItemsDTO.setType(2);
            orderInfoItemsDTO.setUnitPrice(o.getPsSupplyPrice());
            // Discount is supply price over counter price times 100, so supply 80.00 and counter
            // 100.00 give 80; discount money is fixed at zero.
            orderInfoItemsDTO.setDiscount(BigDecimalUtil.multiply(BigDecimalUtil.divide(o.getPsSupplyPrice(), o.getPsCounterPrice()), new BigDecimal(100)));
            orderInfoItemsDTO.setDiscountMoney(BigDecimal.ZERO);
            infoItemsDTOS.add(orderInfoItemsDTO);
        });
        dto.setAddressId(subscribeDTO.getAddressId());
        dto.setCustomerRemark(subscribeDTO.getCustomerRemark());
        dto.setOrderInfoItems(infoItemsDTOS);
        // The rows are passed along with the order lines, and the string returned by the order
        // placement is returned unchanged.
        return orderInfoBiz.actForOneselfPlaceOrderInfo(dto, orderSubscribeList);
    }

    /**
     * 获取进货单商品数量
     *
     * @return
     */
    public Integer getOrderSubscribeSkuQty() {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);
        // The count comes straight from the repository with the "0" argument and is not narrowed
        // by store id, unlike the list queries.
        return orderSubscribeService.getOrderSubscribeSkuQty(user.getUserId(), isInternalStaff, "0");
    }

    /**
     * 获取进货单商品数量（过滤已失效商品）
     *
     * @return
     */
    public Integer getOrderSubscribeTotalSkuQty() {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        //查询进货单信息
        List<OrderSubscribe> orderSubscribeList = orderSubscribeService.queryOrderSubscribeList(user.getUserId(), null, isInternalStaff, "1",null,psStoreId);
        // Counts rows, not quantities: 5 rows with one SKU off shelf and one SKU missing from SKU
        // data give 3. The hot flag is not considered here.
        int retQty = 0,invalidQty = 0;
        if (CollUtil.isNotEmpty(orderSubscribeList)) {
             retQty = orderSubscribeList.size();
            List<Long> skuIds = orderSubscribeList.stream().map(OrderSubscribe::getPsSkuId).collect(Collectors.toList());
            List<QueryInteriorSkuVO> list = selectQueryInteriorSkuVO(psStoreId,user.getCustomerId(),skuIds,false,true);
            for (OrderSubscribe subscribe : orderSubscribeList) {
                QueryInteriorSkuVO skuVO = list.stream().filter(vo -> subscribe.getPsSkuId().equals(vo.getSkuId())).findAny().orElse(null);
                //未上架的商品计为失效
                boolean isOnShelf = ObjectUtil.isNotNull(skuVO) && Integer.valueOf(2).equals(skuVO.getShelfStatus());
                if (!isOnShelf) {
                    invalidQty++;
                }
            }
        }
        return retQty - invalidQty;
    }

    /**
     * 校验进货单库存及下单数量
     * @param dto
     * @return
     */
    public BasicsBatchVO verifyStorageQty(QueryOrderSubscribeDTO dto) {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        String isInternalStaff = orderUserInfoBiz.getIsInternalStaff(user);
        Long psStoreId = orderUserInfoBiz.getPsStoreId(user);
        // A null request is replaced by an empty one so it can be passed to the query and read for
        // the total below.
        if(dto == null){
            dto = new QueryOrderSubscribeDTO();
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO();
        List<OrderSubscribe> orderSubscribeList = orderSubscribeService.queryOrderSubscribeList(user.getUserId(), null, isInternalStaff, "1", dto,psStoreId);
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        if (CollUtil.isNotEmpty(orderSubscribeList)) {
            List<Long> skuIds = orderSubscribeList.stream().map(OrderSubscribe::getPsSkuId).collect(Collectors.toList());
            List<QueryInteriorSkuVO> list = selectQueryInteriorSkuVO(psStoreId,user.getCustomerId(),skuIds,true,true);
            for (OrderSubscribe subscribe : orderSubscribeList) {
                QueryInteriorSkuVO skuVO = list.stream().filter(vo -> subscribe.getPsSkuId().equals(vo.getSkuId())).findAny().orElse(null);
                //只校验上架的商品
                boolean isOnShelf = ObjectUtil.isNotNull(skuVO) && Integer.valueOf(2).equals(skuVO.getShelfStatus());
                if (isOnShelf) {
                    //存在有库存限制的店铺并且购物车数量大于库存数进行下单控制
                    if (StringUtils.equalsIgnoreCase("1",storeVO.getIsDisplayInventory()) && BigDecimalUtils.greaterThan(BigDecimal.valueOf(subscribe.getSkuQty()), skuVO.getQtyStorage())) {
                        errorMsgBiz.suppErrorMessage(errorIds,errorMessageList,subscribe.getPsSkuId(),skuVO.getSkuCode(), "当前规格编码库存不足");
                    }
                    //如果配置了最大采购量，要验证当前加购数量不能超过最大采购量
                    if(0!= skuVO.getMaxOrderQty() && subscribe.getSkuQty().compareTo(skuVO.getMaxOrderQty()) > 0){
                        errorMsgBiz.suppErrorMessage(errorIds,errorMessageList,subscribe.getPsSkuId(),skuVO.getSkuCode(), "商品数量超出最大下单数量");
                    }
                    //校验起订量
                    if(subscribe.getSkuQty().compareTo(skuVO.getMinOrderQty()) < 0){
                        errorMsgBiz.suppErrorMessage(errorIds,errorMessageList,subscribe.getPsSkuId(),skuVO.getSkuCode(), "商品数量小于最小下单数量");
                    }
                }
            }
        }
        basicsBatchVO.setErrorIds(errorIds);
        basicsBatchVO.setErrorMessageList(errorMessageList);
        // Total is the number of requested ids and success is total minus error count; 5 ids with
        // 2 error ids give 3 successes.
        basicsBatchVO.setTotal(dto.getOrderSubscribeIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        // Column titles and the dialog title are set only when there is at least one error
        // message.
        if (errorMessageList.size() > 0) {
            generalBiz.basicBatchColumnTitle(basicsBatchVO, "规格编码", "提示信息");
            basicsBatchVO.setErrorMessageTitle("校验库存弹窗");
        }
        return basicsBatchVO;
    }

}
