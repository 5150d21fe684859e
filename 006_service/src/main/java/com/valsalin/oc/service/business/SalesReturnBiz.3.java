package com.valsalin.oc.service.business;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.fc.model.enums.SettleTypeEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oa.api.model.vo.PersonVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.dao.repository.impl.OcSalesReturnRefundServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.SalesReturnOprType;
import com.valsalin.oc.service.enums.SalesReturnSourceEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import jakarta.annotation.Resource;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class SalesReturnBiz {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnBiz.class);

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;

    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    @Autowired
    private SalesReturnServiceImpl salesReturnService;

    @Autowired
    private OrderInfoItemsBiz orderInfoItemsBiz;

    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;

    @Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;

    @Autowired
    private OaAdapter oaAdapter;

    @Autowired
    private OrgAdapter orgAdapter;

    @Autowired
    private MdmAdapter mdmAdapter;

    @Autowired
    private OcSalesReturnRefundServiceImpl ocSalesReturnRefundService;

    @Autowired
    private SalesReturnCapitalBiz salesReturnCapitalBiz;

    @Autowired
    private OrderInfoCapitalBiz orderInfoCapitalBiz;

    @Autowired
    private BusinessCodeBiz businessCodeBiz;

    @Autowired
    private OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    @Autowired
    private OrderInfoSendMqBiz orderInfoSendMqBiz;

    @Autowired
    private SalesReturnSubmitBiz salesReturnSubmitBiz;


    @Resource
    private PsStoreAdapter psStoreAdapter;

    /**
     * 保存售后单
     *
     * @param dto
     * @param orderInfo
     */
    @Transactional(rollbackFor = Exception.class)
    public ApiResponse<String> saveSalesReturn(SaveSalesReturnDTO dto, OrderInfo orderInfo) {

        // Looks up the order's salesman to get a phone number. That phone is the only key used
        // below to check, through the OA adapter, whether the salesman can still be resolved.
        SalesmanDetailDTO salesmanDTO = new SalesmanDetailDTO();
        salesmanDTO.setId(dto.getOrgSalesmanId());
        SalesmanDetailVO salesmanDetailVO = orgAdapter.selectOrgUser(salesmanDTO);
        String phone = salesmanDetailVO.getPhone();

        List<PersonVO> userIdByMobileList = oaAdapter.getUserIdByMobileList(Arrays.asList(phone));

        Long defaultPcSalesmanId = null;
        // An empty OA result means the phone matched no person, so the salesman is treated as
        // having left. The store's default PC salesman then replaces them on the DTO. The lookup
        // further down reads the salesman ID from the DTO again, so it will use the replacement.
        if (CollUtil.isEmpty(userIdByMobileList)) {
            // 离职人员 查询对应仓店 默认pc业务员
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(orderInfo.getPsStoreId());
            PsStoreVO storeVO = psStoreAdapter.getStore(storeDTO);
            if (log.isDebugEnabled()) {
                log.debug("查询默认业务员id{}", storeVO.getDefaultPcSalesmanId());
            }
            defaultPcSalesmanId = storeVO.getDefaultPcSalesmanId();
            // Spring's Assert throws IllegalArgumentException. The method is transactional with
            // rollbackFor Exception, so any failed assertion here or below rolls back the whole
            // save.
            Assert.isTrue(ObjectUtil.isNotNull(defaultPcSalesmanId), "当前业务员已离职并且默认业务员未设置，无法申请退款，请更换业务员申请");
            // 换成默认业务员

            SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
            salesmanDetailDTO.setId(defaultPcSalesmanId);

            // Overwriting the DTO field is what makes the later salesman lookup, and the phone
            // passed on submit, use the default salesman.
            dto.setOrgSalesmanId(defaultPcSalesmanId);
        }

        /**
         * 物流必填验证
         * 1. 售后类型是 退货退款、换货
         * 2. 来源是 手工
         */
        if ((StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), dto.getType()) || StringUtils.equals(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), dto.getType())) && SalesReturnSourceEnum.HANDLER.getStatus().equals(dto.getSource())) {
            // A logistics company is required only when both conditions hold: the type is
            // return-goods or exchange, and the source is manual. Every other combination may omit
            // it.
            Assert.notNull(dto.getMdmLogisticsCompanyId(), "手工下单物流公司必填");
        }

        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        // A logged-in user is required even when creating, although only the update branch writes
        // the user's ID and name directly.
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");

        BigDecimal applyRefundMoney = dto.getApplyRefundMoney();

        Long salesReturnId = dto.getSalesReturnId();
        Long orderInfoId = orderInfo.getId();

        if (StringUtils.equals(dto.getType(), SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType())) {
            // A refund-only request must carry at least one goods line. Gifts alone do not satisfy
            // this check.
            Assert.isTrue(CollUtil.isNotEmpty(dto.getSalesReturnGoodsDTOList()), "未添加售后商品");
        }

        if (!StringUtils.equals(dto.getType(), SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType())) {
            // Every type except replenishment must state an apply-refund amount, and it is then
            // checked against the refundable money. Replenishment skips both steps.
            Assert.isTrue(ObjectUtil.isNotNull(applyRefundMoney), "申请退商品金额不能为空");

            //校验可退金额是否大于实退金额
            checkAvailReturnMoney(dto, salesReturnId, orderInfoId, orderInfo.getTradeOrderNo());
        }

        /**
         * 所有已经退过钱的售后单记录
         */
        List<SalesReturnCapital> salesReturnCapitalList = salesReturnCapitalBiz.getSalesReturnCapitals(orderInfoId, salesReturnId);
        //获取该订单对应的资金信息记录
        List<OrderInfoCapital> orderInfoCapitalList = orderInfoCapitalBiz.queryByOrderId(orderInfoId);

        OcSalesReturnRefundDTO salesReturnRefundDTO = dto.getOcSalesReturnRefundDTO();

        List<SalesReturnCapitalDTO> returnCapitalDTOList = new ArrayList<>();
        // Two cases both end as an empty, mutable list: a missing refund DTO, and a refund DTO
        // whose capital list is null or empty. The else-branch below depends on this, because it
        // adds to the list.
        if (ObjectUtil.isNotNull(salesReturnRefundDTO)) {
            returnCapitalDTOList = salesReturnRefundDTO.getReturnCapitalDTOList();
        }

        if (CollUtil.isEmpty(returnCapitalDTOList)) {
            returnCapitalDTOList = new ArrayList<>();
        }

        // The exchange rate is taken from the request's currency type. It is used both to compute
        // available amounts and to build the capital rows.
        BigDecimal exchangeRate = salesReturnCapitalBiz.getExchangeRate(dto.getCurrencyType());
        //已有退款记录时校验退款金额，否则按订单资金生成退款方式
        if (CollUtil.isNotEmpty(salesReturnCapitalList)) {

            List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = salesReturnCapitalBiz.getSalesReturnCapitalDTOList(orderInfoCapitalList, salesReturnId, salesReturnCapitalList, exchangeRate, orderInfo.getPsStoreId());

            if (CollUtil.isNotEmpty(returnCapitalDTOList)) {
                for (int i = 0; i < returnCapitalDTOList.size(); i++) {

                    SalesReturnCapitalDTO salesReturnCapitalDTO = returnCapitalDTOList.get(i);

                    //申请退款金额
                    BigDecimal returnAmount = salesReturnCapitalDTO.getReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapitalDTO.getReturnAmount();

                    for (int j = 0; j < salesReturnCapitalDTOList.size(); j++) {
                        SalesReturnCapitalDTO returnCapitalDTO = salesReturnCapitalDTOList.get(j);

                        // Requested and available entries are matched by pay way. A requested pay
                        // way with no available counterpart is never checked.
                        if (StringUtils.equals(salesReturnCapitalDTO.getPayWay(), returnCapitalDTO.getPayWay())) {

                            //可退金额
                            BigDecimal moneyReturnAmount = returnCapitalDTO.getAvailableReturnAmount();

                            //  实际退款金额不能超出可退金额
                            Assert.isTrue(!BigDecimalUtils.greaterThan(returnAmount, moneyReturnAmount), "退" + PayTypeEnum.getBalanceDescribeByCode(salesReturnCapitalDTO.getPayWay()) + "不能大于可退金额，当前可退金额为"
                                    + moneyReturnAmount.setScale(2, BigDecimal.ROUND_DOWN));
                        }

                    }

                }
            }


        } else if (CollUtil.isEmpty(returnCapitalDTOList)) {
            // These entries carry only the pay way and its description, with no amount. They
            // become the capital list that is saved later.
            for (OrderInfoCapital orderInfoCapital : orderInfoCapitalList) {
                SalesReturnCapitalDTO salesReturnCapitalDTO = new SalesReturnCapitalDTO();
                salesReturnCapitalDTO.setPayWay(orderInfoCapital.getPayWay());
                salesReturnCapitalDTO.setPayWayDesc(PayTypeEnum.getBalanceDescribeByCode(orderInfoCapital.getPayWay()));
                returnCapitalDTOList.add(salesReturnCapitalDTO);
            }
        }

        //保存销售退货单
        SalesReturn salesReturn = new SalesReturn();
        // This flag is true when creating a new return and false when editing an existing one. It
        // chooses between the insert path and the update path at the end.
        boolean flag = true;

        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(dto.getOrgSalesmanId());
        // The salesman is looked up again by the ID on the DTO, which may now be the default
        // salesman. The phone from this result is the one passed to OA submission.
        SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
        LogisticsCompanyVO logisticsCompanyVO = new LogisticsCompanyVO();
        // If no logistics company is given, an empty VO is passed on instead of null.
        if (ObjectUtil.isNotNull(dto.getMdmLogisticsCompanyId())) {
            LogisticsCompanyDTO dto1 = new LogisticsCompanyDTO();
            dto1.setId(dto.getMdmLogisticsCompanyId());
            logisticsCompanyVO = mdmAdapter.queryLogisticsCompanyDetail(dto1);
        }

        // Whether a return ID is present decides between update and create.
        if (ObjectUtil.isNotNull(salesReturnId)) {
            //修改
            flag = false;
            salesReturn = salesReturnService.getById(salesReturnId);
            Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
            // Request fields are copied over the loaded entity, so any field present in the DTO
            // replaces the stored value.
            BeanUtil.copyProperties(dto, salesReturn);
            getSalesReturn(salesReturn, orgUser, orderInfo, logisticsCompanyVO);

            salesReturn.setUpdateTime(new Date());
            salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
            salesReturn.setUpdateUserName(currentLoginUserInfo.getName());

        } else {
            //新增
            salesReturnId = idSequenceGenerator.generateId(SalesReturn.class);
            salesReturn.setId(salesReturnId);

            BeanUtil.copyProperties(dto, salesReturn);
            salesReturn.setOcOrderInfoId(dto.getOrderInfoId());
            salesReturn.setOcOrderInfoNo(orderInfo.getTradeOrderNo());
            salesReturn.setTradeOrderNo(orderInfo.getTradeOrderNo());
            salesReturn.setOrderBatchNo(orderInfo.getBatchNo());
            // Returns made through the PC call are marked as self-source. Other returns keep
            // whatever return source was copied from the DTO.
            if (YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode().equals(dto.getIsPcCall())) {
                salesReturn.setReturnSource(OrderSourceEnum.SELF_SOURCE.getStatus());
            }
            salesReturn.setMdmDeptId(orderInfo.getMdmDeptId());
            salesReturn.setMdmDeptName(orderInfo.getMdmDeptName());

            salesReturn.setCode(businessCodeBiz.getSalesReturnCode());
            getSalesReturn(salesReturn, orgUser, orderInfo, logisticsCompanyVO);

            salesReturn.setCusCustomerId(orderInfo.getCusCustomerId());
            salesReturn.setCusCustomerCode(orderInfo.getCusCustomerCode());
            salesReturn.setCusCustomerName(orderInfo.getCusCustomerName());
            salesReturn.setActualSingle(orderInfo.getActualSingle());
            salesReturn.setActualSingleId(orderInfo.getActualSingleId());
            salesReturn.setOrderSource(orderInfo.getOrderSource());
            //销售单类型
            salesReturn.setActualSingleType(orderInfo.getActualSingleType());
            // New returns start with the notify and cancel status flags at 1. The existing
            // comments below describe this default as not yet notified or cancelled.
            salesReturn.setInformEcpStatus(1);
            salesReturn.setCancelEcpStatus(1);
            /**
             * 默认 未通知吉客印
             */
            salesReturn.setInformSgStatus("1");
            /**
             * 默认 未取消吉客印
             */
            salesReturn.setCancelSgStatus("1");

            salesReturn.setOrderBatchNo(orderInfo.getBatchNo());

            /**
             * 注意仅退款的状态为已退回
             */
            if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())) {
                salesReturn.setStatus(SalesReturnStatusConstants.RETURNED);
            } else {
                salesReturn.setStatus(SalesReturnStatusConstants.RETURN_UNCHECK);
            }

            /**
             * 退货商品审核状态：未审核（默认）
             */
            salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);

            baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturn);
        }

        List<SaveSalesReturnGoodsDTO> salesReturnGoodsDTOList = dto.getSalesReturnGoodsDTOList();
        List<SaveSalesReturnGiftDTO> salesReturnGiftDTOList = dto.getSalesReturnGiftDTOList();

        // Replenishment and refund-only returns need at least one goods line or one gift line.
        // Other types may be saved with no lines.
        if ((SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(salesReturn.getType()) ||
                SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType()))
                && CollUtil.isEmpty(salesReturnGoodsDTOList)
                && CollUtil.isEmpty(salesReturnGiftDTOList)) {
            Assert.isTrue(false, "【售后订单】保存时，商品或赠品记录的退货量>0 时，才允许保存");
        }


        List<SalesReturnGoods> salesReturnGoodsList = new ArrayList<>();
        List<SalesReturnGift> salesReturnGiftList = new ArrayList<>();
        BigDecimal totalMoney = new BigDecimal(0);

        if (CollUtil.isNotEmpty(salesReturnGoodsDTOList)) {

            OrderInfoGoodsQueryDTO orderGoodsDTO = new OrderInfoGoodsQueryDTO();
            orderGoodsDTO.setOrderInfoId(orderInfoId);
            orderGoodsDTO.setSalesReturnId(salesReturnId);
            List<OrderInfoItemsVO> orderInfoItemsVOS = orderInfoItemsBiz.selectOrderInfoItemsByParam(orderGoodsDTO);


            // Each request line is matched to an order item by tid. If nothing matches, the line
            // keeps only the fields taken from the request, and its order item ID stays null.
            for (SaveSalesReturnGoodsDTO saveSalesReturnGoodsDTO : salesReturnGoodsDTOList) {
                Long itemsId = null;
                SalesReturnGoods salesReturnGoods = new SalesReturnGoods();
                for (OrderInfoItemsVO itemsVO : orderInfoItemsVOS) {

                    if (saveSalesReturnGoodsDTO.getOcOrderInfoItemsId().equals(itemsVO.getTid())) {
                        // Refund-only returns always check the quantity. Other types skip the
                        // check once the return is in the returned status. For example, requesting
                        // 3 when 2 are available fails.
                        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())) {
                            //判断可退数量是否合理

                            Integer applyReturnQty = saveSalesReturnGoodsDTO.getApplyReturnQty();
                            applyReturnQty = applyReturnQty == null ? 0 : applyReturnQty;

                            Integer availableReturnQty = itemsVO.getAvailableReturnQty();

                            // The available quantity is unboxed here, so a null from the order
                            // item would throw a NullPointerException. A null requested quantity
                            // counts as 0.
                            Assert.isTrue(availableReturnQty >= applyReturnQty, "商品退货申请不能大于可退数量，商品名称【" + saveSalesReturnGoodsDTO.getPsSkuName() + "】");

                        } else {

                            if (!SalesReturnStatusConstants.RETURNED.equals(salesReturn.getStatus())) {
                                //判断可退数量是否合理

                                Integer applyReturnQty = saveSalesReturnGoodsDTO.getApplyReturnQty();
                                applyReturnQty = applyReturnQty == null ? 0 : applyReturnQty;

                                Integer availableReturnQty = itemsVO.getAvailableReturnQty();

                                Assert.isTrue(availableReturnQty >= applyReturnQty, "商品退货申请不能大于可退数量，商品名称【" + saveSalesReturnGoodsDTO.getPsSkuName() + "】");
                            }


                        }
                        salesReturnGoods.setPsMainImgUrl(itemsVO.getPsMainImgUrl());//主图URL

                        salesReturnGoods.setPsSkuSpecValue(itemsVO.getPsSkuSpecValue())
                        ;//sku属性值
                        salesReturnGoods.setPsBrandId(itemsVO.getPsBrandId())
                        ;//品牌ID

                        salesReturnGoods.setPsBrandCode(itemsVO.getPsBrandCode());//品牌编码

                        salesReturnGoods.setPsBrandName(itemsVO.getPsBrandName());//品牌名称

                        salesReturnGoods.setPsCategoryName(itemsVO.getPsCategoryName());//品类名字
                        salesReturnGoods.setPsSpuClassify(itemsVO.getPsSpuClassify());//classify

                        salesReturnGoods.setPsUnit(itemsVO.getPsUnit());//商品单位

                        salesReturnGoods.setPsCounterPrice(itemsVO.getPsCounterPrice());//柜台价

                        salesReturnGoods.setPsSupplyPrice(itemsVO.getPsSupplyPrice());//供货价

                        salesReturnGoods.setUnitPrice(itemsVO.getUnitPrice());//成本

                        salesReturnGoods.setIsFreightCost(itemsVO.getIsFreightCost());//是否计算运费
                        salesReturnGoods.setFreightCost(itemsVO.getFreightCost());//商品运费

                        salesReturnGoods.setPsSkuThirdCode(itemsVO.getPsSkuThirdCode());//第三方编码
                        salesReturnGoods.setPsWmsSkuThirdCode(itemsVO.getPsWmsSkuThirdCode());//第三方编码(WMS商家品编码）
                        salesReturnGoods.setPsSpuAlias(itemsVO.getSpuAlias());

                        salesReturnGoods.setSaleCompanyId(itemsVO.getSaleCompanyId());//销售公司id
                        salesReturnGoods.setSaleCompanyName(itemsVO.getSaleCompanyName());//销售公司名称

                        /**
                         * 仅退款和补货的供货公司id
                         */

                        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())
                                ||
                                StringUtils.equals(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType(), salesReturn.getType())) {

                            salesReturnGoods.setSupplyCompanyId(itemsVO.getSupplyCompanyId());
                            salesReturnGoods.setSupplyCompanyName(itemsVO.getSupplyCompanyName());

                        }


                        // The order item ID is parsed from the line key. A key containing "G"
                        // anywhere has one leading character removed before parsing; any other key
                        // has two removed. For example, "G123" becomes 123. Whatever remains must
                        // parse as a long, otherwise NumberFormatException is thrown.
                        if (saveSalesReturnGoodsDTO.getOcOrderInfoItemsId().contains("G")) {
                            //普通商品
                            itemsId = Long.valueOf(saveSalesReturnGoodsDTO.getOcOrderInfoItemsId().substring(1));

                            salesReturnGoods.setIsCompositionDetails("0");
                            salesReturnGoods.setPsSpuId(itemsVO.getPsSpuId());
                            salesReturnGoods.setPsSpuCode(itemsVO.getPsSpuCode());
                            salesReturnGoods.setPsSpuName(itemsVO.getPsSpuName());
                            salesReturnGoods.setPsSkuId(itemsVO.getPsSkuId());
                            salesReturnGoods.setPsSkuCode(itemsVO.getPsSkuCode());
                            salesReturnGoods.setPsSkuName(itemsVO.getPsSkuName());
                            salesReturnGoods.setPsBarCode(itemsVO.getPsBarCode());
                        } else {
                            //组合商品
                            itemsId = Long.valueOf(saveSalesReturnGoodsDTO.getOcOrderInfoItemsId().substring(2));
                            salesReturnGoods.setIsCompositionDetails("1");
                            salesReturnGoods.setCompositionBrandId(itemsVO.getCompositionBrandId());//组合装品牌id
                            salesReturnGoods.setCompositionBrandCode(itemsVO.getCompositionBrandCode());
                            salesReturnGoods.setCompositionBrandName(itemsVO.getCompositionBrandName());
                            salesReturnGoods.setCompositionSkuCode(itemsVO.getCompositionSkuCode());
                            salesReturnGoods.setCompositionSkuName(itemsVO.getCompositionSkuName());
                            salesReturnGoods.setCompositionSpuCode(itemsVO.getCompositionSpuCode());
                            salesReturnGoods.setCompositionSpuName(itemsVO.getCompositionSpuName());

                            salesReturnGoods.setPsSpuId(itemsVO.getPsSpuId());
                            salesReturnGoods.setPsSpuCode(itemsVO.getPsSpuCode());
                            salesReturnGoods.setPsSpuName(itemsVO.getPsSpuName());
                            salesReturnGoods.setPsSkuId(itemsVO.getPsSkuId());
                            salesReturnGoods.setPsSkuCode(itemsVO.getPsSkuCode());
                            salesReturnGoods.setPsSkuName(itemsVO.getPsSkuName());
                            salesReturnGoods.setPsBarCode(itemsVO.getPsBarCode());
                        }
                    }

                }

                // A new ID is generated on every save, so editing a return rebuilds its goods
                // lines with fresh IDs.
                long salesReturnGoodsId = idSequenceGenerator.generateId(SalesReturnGoods.class);

                salesReturnGoods.setId(salesReturnGoodsId);

                //申请退货商品数量(件)

                salesReturnGoods.setApplyReturnQty(saveSalesReturnGoodsDTO.getApplyReturnQty());

                //退货商品单价(件)

                salesReturnGoods.setReturnPrice(saveSalesReturnGoodsDTO.getReturnPrice());
                //销售单订单商品明细ID
                salesReturnGoods.setOcOrderInfoItemsId(itemsId);
                //退货商品订单id
                salesReturnGoods.setOcSalesReturnId(salesReturnId);
                //退货商品订单编号
                salesReturnGoods.setOcSalesReturnCode(salesReturn.getCode());

                //退货商品预计退款金额
                salesReturnGoods.setReturnMoney(saveSalesReturnGoodsDTO.getReturnMoney());

                salesReturnGoods.setExternalOrderNum(saveSalesReturnGoodsDTO.getExternalOrderNum());


                baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnGoods);

                // A goods line must carry a return amount. By contrast, a gift line's missing
                // amount counts as zero.
                Assert.notNull(salesReturnGoods.getReturnMoney(), "退商品金额不能为空");
                totalMoney = totalMoney.add(salesReturnGoods.getReturnMoney());

                salesReturnGoodsList.add(salesReturnGoods);
            }
        }

        if (CollUtil.isNotEmpty(salesReturnGiftDTOList)) {

            OrderInfoGoodsQueryDTO orderGoodsDTO = new OrderInfoGoodsQueryDTO();
            orderGoodsDTO.setOrderInfoId(orderInfoId);
            orderGoodsDTO.setSalesReturnId(salesReturnId);
            List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOS = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByParam(orderGoodsDTO);

            for (SaveSalesReturnGiftDTO saveSalesReturnGiftDTO : salesReturnGiftDTOList) {
                Long itemsId = null;
                SalesReturnGift salesReturnGift = new SalesReturnGift();
                for (OrderInfoItemsGiftVO giftVO : orderInfoItemsGiftVOS) {
                    // Gift lines follow the same matching, quantity checks and ID parsing as goods
                    // lines, but against the order's gift items.
                    if (saveSalesReturnGiftDTO.getOcOrderInfoGiftId().equals(giftVO.getTid())) {
                        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())) {
                            //判断可退数量是否合理

                            Integer applyReturnQty = saveSalesReturnGiftDTO.getApplyReturnQty();
                            applyReturnQty = applyReturnQty == null ? 0 : applyReturnQty;

                            Integer availableReturnQty = giftVO.getAvailableReturnQty();

                            Assert.isTrue(availableReturnQty >= applyReturnQty, "商品退货申请不能大于可退数量，商品名称【" + saveSalesReturnGiftDTO.getPsSkuName() + "】");

                        } else {

                            if (!SalesReturnStatusConstants.RETURNED.equals(salesReturn.getStatus())) {
                                //判断可退数量是否合理

                                Integer applyReturnQty = saveSalesReturnGiftDTO.getApplyReturnQty();
                                applyReturnQty = applyReturnQty == null ? 0 : applyReturnQty;

                                Integer availableReturnQty = giftVO.getAvailableReturnQty();

                                Assert.isTrue(availableReturnQty >= applyReturnQty, "商品退货申请不能大于可退数量，商品名称【" + saveSalesReturnGiftDTO.getPsSkuName() + "】");
                            }


                        }
                        salesReturnGift.setPsMainImgUrl(giftVO.getPsMainImgUrl());//主图URL

                        salesReturnGift.setPsSkuSpecValue(giftVO.getPsSkuSpecValue())
                        ;//sku属性值
                        salesReturnGift.setPsBrandId(giftVO.getPsBrandId())
                        ;//品牌ID

                        salesReturnGift.setPsBrandCode(giftVO.getPsBrandCode());//品牌编码

                        salesReturnGift.setPsBrandName(giftVO.getPsBrandName());//品牌名称

                        salesReturnGift.setPsCategoryName(giftVO.getPsCategoryName());//品类名字
                        salesReturnGift.setPsSpuClassify(giftVO.getPsSpuClassify());//classify

                        salesReturnGift.setPsUnit(giftVO.getPsUnit());//商品单位

                        salesReturnGift.setPsCounterPrice(giftVO.getPsCounterPrice());//柜台价

                        salesReturnGift.setPsSupplyPrice(giftVO.getPsSupplyPrice());//供货价

                        salesReturnGift.setUnitPrice(giftVO.getUnitPrice());//成本

                        salesReturnGift.setIsFreightCost(giftVO.getIsFreightCost());//是否计算运费
                        salesReturnGift.setFreightCost(giftVO.getFreightCost());//商品运费

                        salesReturnGift.setPsSkuThirdCode(giftVO.getPsSkuThirdCode());//第三方编码
                        salesReturnGift.setPsWmsSkuThirdCode(giftVO.getPsWmsSkuThirdCode());//第三方编码
                        salesReturnGift.setPsSpuAlias(giftVO.getSpuAlias());

                        salesReturnGift.setSaleCompanyId(giftVO.getSaleCompanyId());//销售公司id
                        salesReturnGift.setSaleCompanyName(giftVO.getSaleCompanyName());//销售公司名称

                        /**
                         * 仅退款和补货的供货公司id
                         */

                        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())
                                ||
                                StringUtils.equals(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType(), salesReturn.getType())) {

                            salesReturnGift.setSupplyCompanyId(giftVO.getSupplyCompanyId());
                            salesReturnGift.setSupplyCompanyName(giftVO.getSupplyCompanyName());

                        }


                        if (saveSalesReturnGiftDTO.getOcOrderInfoGiftId().contains("G")) {
                            //普通商品
                            itemsId = Long.valueOf(saveSalesReturnGiftDTO.getOcOrderInfoGiftId().substring(1));

                            salesReturnGift.setIsCompositionDetails("0");
                            salesReturnGift.setPsSpuId(giftVO.getPsSpuId());
                            salesReturnGift.setPsSpuCode(giftVO.getPsSpuCode());
                            salesReturnGift.setPsSpuName(giftVO.getPsSpuName());
                            salesReturnGift.setPsSkuId(giftVO.getPsSkuId());
                            salesReturnGift.setPsSkuCode(giftVO.getPsSkuCode());
                            salesReturnGift.setPsSkuName(giftVO.getPsSkuName());
                            salesReturnGift.setPsBarCode(giftVO.getPsBarCode());
                        } else {
                            //组合商品
                            itemsId = Long.valueOf(saveSalesReturnGiftDTO.getOcOrderInfoGiftId().substring(2));
                            salesReturnGift.setIsCompositionDetails("1");
                            salesReturnGift.setCompositionBrandId(giftVO.getCompositionBrandId());//组合装品牌id
                            salesReturnGift.setCompositionBrandCode(giftVO.getCompositionBrandCode());
                            salesReturnGift.setCompositionBrandName(giftVO.getCompositionBrandName());
                            salesReturnGift.setCompositionSkuCode(giftVO.getCompositionSkuCode());
                            salesReturnGift.setCompositionSkuName(giftVO.getCompositionSkuName());
                            salesReturnGift.setCompositionSpuCode(giftVO.getCompositionSpuCode());
                            salesReturnGift.setCompositionSpuName(giftVO.getCompositionSpuName());

                            salesReturnGift.setPsSpuId(giftVO.getPsSpuId());
                            salesReturnGift.setPsSpuCode(giftVO.getPsSpuCode());
                            salesReturnGift.setPsSpuName(giftVO.getPsSpuName());
                            salesReturnGift.setPsSkuId(giftVO.getPsSkuId());
                            salesReturnGift.setPsSkuCode(giftVO.getPsSkuCode());
                            salesReturnGift.setPsSkuName(giftVO.getPsSkuName());
                            salesReturnGift.setPsBarCode(giftVO.getPsBarCode());
                        }
                    }

                }

                long salesReturnGiftId = idSequenceGenerator.generateId(SalesReturnGift.class);

                salesReturnGift.setId(salesReturnGiftId);

                //申请退货商品数量(件)

                salesReturnGift.setApplyReturnQty(saveSalesReturnGiftDTO.getApplyReturnQty());

                //销售单订单商品明细ID
                salesReturnGift.setOcOrderInfoGiftId(itemsId);
                //退货商品订单id
                salesReturnGift.setOcSalesReturnId(salesReturnId);
                //退货商品订单编号
                salesReturnGift.setOcSalesReturnCode(salesReturn.getCode());
                //外部订单号
                salesReturnGift.setExternalOrderNum(saveSalesReturnGiftDTO.getExternalOrderNum());

                //退货商品单价(件)
                salesReturnGift.setReturnPrice(saveSalesReturnGiftDTO.getReturnPrice());

                //退货商品预计退款金额
                salesReturnGift.setReturnMoney(saveSalesReturnGiftDTO.getReturnMoney());

                BigDecimal returnMoney = saveSalesReturnGiftDTO.getReturnMoney();
                // A null gift amount adds nothing to the total. The entity itself still stores the
                // null.
                returnMoney = ObjectUtil.isNull(returnMoney) ? BigDecimal.ZERO : returnMoney;

                //退货单的总退款金额则要加上赠品的退款金额
                totalMoney = totalMoney.add(returnMoney);


                baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnGift);
                salesReturnGiftList.add(salesReturnGift);
            }


        }

        // For return-goods and exchange, the header's apply-refund money must equal the sum of the
        // goods and gift amounts. For example, goods 30 plus gift 0 requires a header amount of
        // 30. Refund-only and replenishment returns are not held to this sum.
        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturn.getType()) || StringUtils.equals(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), salesReturn.getType())) {


            Assert.isTrue(BigDecimalUtils.equal(totalMoney, applyRefundMoney), "基本信息的申请退商品金额不等于商品和赠品申请退商品金额的合计");
        }


        //退货明细凭证
        List<SalesReturnGoDownEntry> salesReturnGoDownEntryList = new ArrayList<>();

        OcSalesReturnRefund salesReturnRefund = new OcSalesReturnRefund();

        List<OcRefundOnAccountFileInfo> onAccountFileInfos = new ArrayList<>();


        // This is the create path. The order is marked with after-sales status 1, and the return,
        // its lines, the refund, capitals, files and payment info are inserted together.
        if (flag) {

            OrderInfo updateOrderInfo = new OrderInfo();
            updateOrderInfo.setId(orderInfo.getId());
            updateOrderInfo.setAfterSalesStatus(1);
            updateOrderInfo.setTradeOrderNo(orderInfo.getTradeOrderNo());
            if (ObjectUtil.isNotNull(salesReturnRefundDTO)) {
                // The refund takes its fields from the DTO and is then bound to this order and
                // return, with status and check status set to 1. The pay type and settle type come
                // from the order.
                BeanUtils.copyProperties(salesReturnRefundDTO, salesReturnRefund);
                salesReturnRefund.setOcOrderInfoId(dto.getOrderInfoId());
                salesReturnRefund.setOcSalesReturnId(salesReturnId);
                salesReturnRefund.setStatus(1);
                salesReturnRefund.setCheckStatus(1);
                salesReturnRefund.setPayType(orderInfo.getPayType());
                salesReturnRefund.setSettleType(String.valueOf(orderInfo.getSettleType()));
                baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnRefund);
            }


            // A refund row is always built and given an ID, even when the request had no refund
            // DTO. The payment info below is linked to this ID.
            salesReturnRefund.setId(idSequenceGenerator.generateId(OcSalesReturnRefund.class));

            baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnRefund);

            List<SalesReturnCapital> salesReturnCapitals = getSalesReturnCapitals(dto, salesReturnId, returnCapitalDTOList, exchangeRate);

            // For a cash-settled order that produced no capital rows, one cash row is added so
            // that the refund still has a pay way. A refund built without a DTO has no settle
            // type, so it never gets this row.
            if (CollUtil.isEmpty(salesReturnCapitals) && StringUtils.equals(SettleTypeEnum.CASH.getCode(), salesReturnRefund.getSettleType())) {
                SalesReturnCapital salesReturnCapital = new SalesReturnCapital();
                salesReturnCapital.setId(idSequenceGenerator.generateId(SalesReturnCapital.class));
                baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnCapital);
                salesReturnCapital.setOcSalesReturnId(salesReturn.getId());
                salesReturnCapital.setPayWay(PayTypeEnum.XJ.getCode());
                salesReturnCapital.setPayWayDesc("可用现金金额");
                if (CollUtil.isEmpty(salesReturnCapitals)) {
                    salesReturnCapitals = new ArrayList<>();
                }
                salesReturnCapitals.add(salesReturnCapital);
            }
            if (ObjectUtil.isNotNull(salesReturnRefundDTO)) {
                // A missing should-return amount is stored as zero.
                salesReturnRefund.setShouldReturnMoney(salesReturnRefundDTO.getShouldReturnMoney() == null ? BigDecimal.ZERO : salesReturnRefundDTO.getShouldReturnMoney());

                salesReturnRefund.setPoints(salesReturnRefundDTO.getPoints());
            } else {
                salesReturnRefund.setShouldReturnMoney(BigDecimal.ZERO);
            }


            Long businessId = salesReturnRefund.getId();

            List<OcRefundOrderInfoFile> refundFileList = new ArrayList<>();
            saveSaleRefundOrderFile(dto.getFileList(), salesReturnId, refundFileList);

            List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = dto.getPaymentAndReturnPaymentDTOList();
            List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = new ArrayList<>();
            if (CollUtil.isNotEmpty(paymentAndReturnPaymentDTOList)) {
                paymentAndReturnPaymentDTOList.forEach(paymentAndReturnPaymentDTO -> {
                    OcRefundOrderPaymentInfo refundOrderPaymentInfo = salesReturnRefundBiz.getRefund(paymentAndReturnPaymentDTO, businessId);
                    refundOrderPaymentInfoList.add(refundOrderPaymentInfo);
                });
            }

            // Sends the order's after-sales change to MQ before the records are persisted.
            orderInfoSendMqBiz.updateAfterSalesToSendMq(Arrays.asList(updateOrderInfo));

            salesReturnService.saveSalesReturn(updateOrderInfo, salesReturn, salesReturnGoodsList, salesReturnGiftList, salesReturnRefund
                    , onAccountFileInfos, salesReturnCapitals, refundFileList, refundOrderPaymentInfoList);
        } else {
            // This is the update path. The refund and its capitals are replaced only when the
            // request carries a refund DTO. Without one, the capital list stays empty.
            List<SalesReturnCapital> salesReturnCapitals = new ArrayList<>();
            if (ObjectUtil.isNotNull(salesReturnRefundDTO)) {
                salesReturnRefund = ocSalesReturnRefundService.queryBySalesReturnId(salesReturnId);
                // Status, check status and return ID are copied from the stored refund into the
                // DTO first. This way the later copy back into the refund keeps those stored
                // values instead of taking request values.
                salesReturnRefundDTO.setStatus(salesReturnRefund.getStatus());
                salesReturnRefundDTO.setCheckStatus(salesReturnRefund.getCheckStatus());
                salesReturnRefundDTO.setOcSalesReturnId(salesReturnRefund.getOcSalesReturnId());
                BeanUtils.copyProperties(salesReturnRefundDTO, salesReturnRefund);
                salesReturnRefund.setReturnMoney(salesReturnRefundDTO.getReturnMoney());
                if (CollUtil.isNotEmpty(returnCapitalDTOList)) {
                    // The store ID is put on the DTO before the capitals are rebuilt from the
                    // requested pay ways.
                    dto.setPsStoreId(orderInfo.getPsStoreId());
                    salesReturnCapitals = getSalesReturnCapitals(dto, salesReturnId, returnCapitalDTOList, exchangeRate);
                }
            }

            List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = dto.getPaymentAndReturnPaymentDTOList();
            List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = new ArrayList<>();
            // If no refund DTO was sent, this refund is a new unsaved object and its ID is null.
            // Payment info built from it then carries a null business ID.
            Long businessId = salesReturnRefund.getId();

            if (CollUtil.isNotEmpty(paymentAndReturnPaymentDTOList)) {
                paymentAndReturnPaymentDTOList.forEach(paymentAndReturnPaymentDTO -> {
                    OcRefundOrderPaymentInfo refundOrderPaymentInfo = salesReturnRefundBiz.getRefund(paymentAndReturnPaymentDTO, businessId);
                    refundOrderPaymentInfoList.add(refundOrderPaymentInfo);
                });
            }

            List<OcRefundOrderInfoFile> refundFileList = new ArrayList<>();
            saveSaleRefundOrderFile(dto.getFileList(), salesReturnId, refundFileList);

            /**
             * 退货单已不是未审核状态时，物流公司保持原值不变
             */


            if (ObjectUtil.isNotNull(dto.getSalesReturnId())) {
                // After the return has left the unchecked check status, its logistics company
                // fields are restored from the stored record. This means edits cannot change them.
                SalesReturn originSalesReturn = salesReturnService.getById(dto.getSalesReturnId());

                if (ObjectUtil.notEqual(originSalesReturn.getCheckStatus(), SalesReturnCheckStatusConstants.UNCHECK)) {

                    salesReturn.setMdmLogisticsCompanyId(originSalesReturn.getMdmLogisticsCompanyId());
                    salesReturn.setMdmLogisticsCompanyName(originSalesReturn.getMdmLogisticsCompanyName());
                    salesReturn.setMdmLogisticsCompanyThirdCode(originSalesReturn.getMdmLogisticsCompanyThirdCode());
                }
            }

            salesReturnService.updateSalesReturn(salesReturn, salesReturnGoodsList, salesReturnGiftList, salesReturnRefund
                    , onAccountFileInfos, salesReturnGoDownEntryList, salesReturnCapitals, refundFileList, refundOrderPaymentInfoList);
        }

        // On save-and-submit, the return is sent to OA approval inside the same transaction. Any
        // failure is rethrown with code 800, so the save is rolled back as well.
        if (SalesReturnOprType.SAVE_AND_SUBMIT.getType().equals(dto.getOprType())) {
            try {
                salesReturnSubmitBiz.submitOaSalesReturn(salesReturnId, orgUser.getPhone(), dto.getDingDingDeptId());
            } catch (Exception e) {
                AssertUtils.throwMsg(e.getMessage(), 800);
            }
        }
        ApiResponse<String> apiResponse = new ApiResponse<>();
        // On success, the content is the return ID as a string, with code "000".
        apiResponse.setContent(String.valueOf(salesReturnId));
        apiResponse.isSuccess();
        apiResponse.setCode("000");
        return apiResponse;

    }

}
