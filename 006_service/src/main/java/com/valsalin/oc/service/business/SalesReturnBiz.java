/*
 * Handles after-sales return documents (type, goods lines, gift lines, refund record, payment-way
 * capital split and attachments) from validation and saving through approval, warehouse
 * completion, cancellation and listing. The PC entry saveAndSubmitSaleReturnForPc derives the
 * refund type, splits the money across pay ways and spreads it over the original payments, then
 * hands off to saveAndSubmitSalesReturn. That method calls saveSalesReturn through the Spring
 * proxy so its transaction applies; saveSalesReturn validates, builds every row in memory,
 * persists them in one repository call and can go on to approval submission. The detail, page and
 * count queries put together data from repositories and from other services reached through
 * adapters. The class keeps no per-request state beyond its injected collaborators and a static
 * column list, and most write paths assert that a logged-in user is available from the gateway
 * auth service.
 */
package com.valsalin.oc.service.business;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.pinyin.PinyinUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseVO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.handler.OcSalesReturnRefundHandlerDTO;
import com.valsalin.fc.model.enums.FcCommonEnum;
import com.valsalin.fc.model.enums.SettleTypeEnum;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.ApplicationContextHelper;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oa.api.model.vo.PersonVO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OcBasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderItemsVO;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoOutEffectiveVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnDetailVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnGiftVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnGoDownEntryVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnGoodsVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnVO;
import com.valsalin.oc.api.model.vo.sales.SgBStoInResultDetailVO;
import com.valsalin.oc.api.model.vo.sales.SgPhyInConfirmDetailVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoFileService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.OrderInfoOutEffectiveService;
import com.valsalin.oc.dao.repository.impl.OcSalesReturnRefundServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.LogisticsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesPageQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnSubmitOaDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesSkuDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnPcDTO;
import com.valsalin.oc.model.dto.order.after.sales.TableCountDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.oa.AfterSalesGiftDTO;
import com.valsalin.oc.model.dto.order.oa.AfterSalesGoodsDTO;
import com.valsalin.oc.model.dto.order.oa.AfterSalesTableKeyDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnGoDownEntryDTO;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.sg.SgGoodsOwnerBrandAdapter;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.config.TemplateConfig;
import com.valsalin.oc.service.constant.OcConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnOprType;
import com.valsalin.oc.service.enums.SalesReturnSourceEnum;
import com.valsalin.oc.service.enums.SalesReturnStatusEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.enums.purchase.PeriodsEnableStatusEnum;
import com.valsalin.oc.service.exception.OrderException;
import com.valsalin.oc.service.handler.AlnsToOmsHandler;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.oc.service.util.ParameterColumnHandler;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.oms.oc.model.dto.tothird.OmsSalesReturnInResultReleationDTO;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.sg.basic.api.model.vo.SgGoodsOwnerBrandItemRespVO;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemQueryDTO;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemReqDTO;
import com.valsalin.sg.itface.api.model.vo.SgInBillVo;
import com.valsalin.sg.itface.api.model.vo.SgUnqualifiedBillVO;
import com.valsalin.sg.itface.model.dto.in.SgInMainDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmBillUpdateDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmItemUpdateDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmUpdateDto;
import com.valsalin.sg.warehouse.api.model.vo.in.SgBStoInResultDetailVo;
import com.valsalin.sg.warehouse.api.model.vo.in.SgPhyInConfirmDetailVo;
import com.valsalin.sg.warehouse.model.dto.in.SgBPhyInNoticesBillVoidDto;
import com.valsalin.sg.warehouse.model.dto.in.SgBPhyUpdateLogisticDTO;
import jakarta.annotation.Resource;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * 售后单表(SalesReturn)表服务实现类
 */
@Service
public class SalesReturnBiz {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnBiz.class);

    /**
     * Resolves the current user's store id and internal-staff flag for the list queries; this
     * field and salesReturnRefundBiz are the two without the private modifier.
     */
    @Autowired OrderUserInfoBiz orderUserInfoBiz;
    /**
     * Supplies the primary key of every new row built here (return header, goods, gifts, refund,
     * capitals, files) before the rows reach the repository, so child rows can reference their
     * parent id while still in memory.
     */
    @Autowired private IdSequenceGenerator idSequenceGenerator;

    /**
     * Fills the shared base columns of an entity; new rows built here go through
     * initialInsertBaseDaoSystemValue and rows being modified through
     * initialUpdateBaseDaoSystemValue.
     */
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    /**
     * Repository for the return header; besides plain reads and updates it exposes composite
     * saveSalesReturn, updateSalesReturn, cancelSalesReturn and transformType calls that write a
     * header together with its dependent rows.
     */
    @Autowired
    private SalesReturnServiceImpl salesReturnService;

    @Autowired
    private OrderInfoItemsServiceImpl orderInfoItemsService;

    @Autowired
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    /**
     * Reads the order's goods rows as view objects carrying the tid string and available return
     * quantity; saveSalesReturn and checkAvailReturnMoney both depend on it.
     */
    @Autowired
    private OrderInfoItemsBiz orderInfoItemsBiz;

    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryService;

    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;

    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    @Autowired
    private OrderInfoAddressServiceImpl orderInfoAddressServiceImpl;

    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;

    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;

    /**
     * Reads the refund record of a return and builds payment-info rows; several state changes here
     * consult its refund status before acting.
     */
    @Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;

    /**
     * Adapter to the approval system: looks up users by mobile, creates workflow processes and
     * terminates them.
     */
    @Autowired
    private OaAdapter oaAdapter;

    /**
     * Returns salesman details (phone, department, cause department) that are copied onto the
     * return header and used for approval submission.
     */
    @Autowired
    private OrgAdapter orgAdapter;

    @Autowired
    private MdmAdapter mdmAdapter;

    @Autowired
    private TemplateConfig templateConfig;

    @Autowired
    private OcConfig ocConfig;

    @Autowired
    private FileUploadUtil fileUploadUtil;

    /**
     * Adapter to the warehouse in-bill service, used to finish or cancel receipt confirmation,
     * void in-notices, and sync logistics and salesman data.
     */
    @Autowired
    private SgInAdapter sgInAdapter;

    @Autowired
    private OcSalesReturnRefundServiceImpl ocSalesReturnRefundService;


    @Autowired
    private FcArAdapter fcArAdapter;

    @Autowired
    private CusAdapter cusAdapter;

    /**
     * Splits refund money across pay ways, reads earlier capital records and computes points; both
     * save paths depend on it.
     */
    @Autowired
    private SalesReturnCapitalBiz salesReturnCapitalBiz;

    @Autowired
    private OrderInfoCapitalBiz orderInfoCapitalBiz;

    @Autowired
    private OrderInfoOutEffectiveService orderInfoOutEffectiveService;

    @Autowired
    private FcHandlerAdapter fcHandlerAdapter;

    @Autowired
    private BusinessCodeBiz businessCodeBiz;

    @Autowired
    private OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    @Autowired
    private OrderInfoSendMqBiz orderInfoSendMqBiz;
    @Autowired
    private SalesReturnAutoOprBiz salesReturnAutoOprBiz;
    @Autowired
    private SalesReturnGoodsBiz salesReturnGoodsBiz;
    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;

    @Autowired
    private BatchSalesReturnBiz  batchSalesReturnBiz;

    /**
     * Computes available refund money per SKU code and per order (goods money and carriage); both
     * the save validation and the detail view read its maps.
     */
    @Autowired
    private CalcCanRefundBiz calcCanRefundBiz;

    @Autowired
    private OrderLogApi  orderLogApi;

    /**
     * Performs the approval submission that saveSalesReturn triggers after saving when the
     * operation type asks for it.
     */
    @Autowired private SalesReturnSubmitBiz salesReturnSubmitBiz;

    @Autowired private OrderInfoGeneralBiz generalBiz;
    @Autowired
    private OrderInfoLogisticsService orderInfoLogisticsService;

    @Autowired
    private ScAdapter scAdapter;

    @Autowired
    private OcRefundOrderInfoFileService ocRefundOrderInfoFileService;

    @Resource
    private PsStoreAdapter psStoreAdapter;

    @Resource private SgGoodsOwnerBrandAdapter sgGoodsOwnerBrandAdapter;

    @Autowired
    private AlnsToOmsHandler alnsToOmsHandler;

    @Autowired
    private OcAlnsToOmsCompensateTaskBiz ocAlnsToOmsCompensateTaskBiz;

    @Autowired private SalesReturnPointOprBiz salesReturnPointOprBiz;

    @Autowired private PermissionBiz permissionBiz;

    /**
     * Filled once at class load from getColumnList and handed to
     * ParameterColumnHandler.convertParameter in dealSearchParams; the list is a mutable
     * ArrayList, so it stays unchanged only because no code here modifies it.
     */
    private static final List<String> COLUMN_LIST = getColumnList();

    /**
     * Lists the query DTO property names that dealSearchParams passes to the parameter converter;
     * a name added here must match a property of SalesReturnQueryDTO, or that search field will
     * not be converted.
     */
    private static List<String> getColumnList() {
        ArrayList<String> list=new ArrayList<>();
        list.add("salesReturnCode");//售后单号
        list.add("customerOrderCode");//客户单号
        list.add("orderCustomerName");//客户名称
        list.add("orderCustomerCode");//客户编码
        list.add("tradeOrderNo");//订单编码
        list.add("psSpuName");//spu
        list.add("skuName");//商品名称
        list.add("skuCode");//商品编码
        list.add("psBarCode");//条形码
        list.add("logisticsExpressNo");//物流单号
        list.add("psBrandName");//品牌名称
        list.add("psWmsSkuThirdCode");//货主SKU编码
        list.add("psSkuThirdCode");//平台SKU
        list.add("batchNo");//批次号
        list.add("oaCode");//审批编码
        list.add("orgSalesmanName");//销售员
        list.add("actualSingle");//实退单
        return list;
    }

    /**
     * Pre-submit check that warns, instead of rejecting, when goods lines request exactly zero
     * refund for SKUs that still have refundable money. It fails only when the order id is
     * missing; it returns an empty success when there are no goods lines, no zero-money lines, no
     * availability data or nothing to flag.
     */
    public ApiResponse<BasicsBatchVO> saveAndSubmitSaleReturnCheck(SaveSalesReturnPcDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("售后单保存并提交前置校验入参:{}", JSON.toJSONString(dto));
        }
        if (dto.getOrderInfoId() == null) {
            return ApiResponse.failed("订单id不能为空！");
        }
        if (CollUtil.isEmpty(dto.getSalesReturnGoodsDTOList())) {
            return ApiResponse.success();
        }
        //filter退款金额为0商品
        List<SaveSalesReturnGoodsDTO> filterList = dto.getSalesReturnGoodsDTOList().stream()
                .filter(o -> o.getReturnMoney() != null && o.getReturnMoney().compareTo(BigDecimal.ZERO) == 0)
                .collect(Collectors.toList());
        // The zero-money list holds only lines whose returnMoney is non-null and equal to zero by
        // compareTo, so 0.00 counts while a null amount does not; lines asking for positive money
        // never reach the warning.
        if (CollUtil.isNotEmpty(filterList)) {
            // Available money is fetched for the whole order with a null second argument, and the
            // resulting map is keyed by SKU code.
            Map<String, BigDecimal> skuAvailMap = calcCanRefundBiz.getSkuAvailReturnMoney(dto.getOrderInfoId(), null);
            if (MapUtils.isEmpty(skuAvailMap)) {
                return ApiResponse.success();
            }
            List<Long> errorIds = Lists.newArrayList();
            List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
            // The order is read only to put its trade order number on each warning row.
            OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
            //过滤出可退金额>0的商品
            for (SaveSalesReturnGoodsDTO returnGoodsDTO : filterList) {
                BigDecimal money = skuAvailMap.get(returnGoodsDTO.getPsSkuCode());
                // A zero-money line is flagged only when its SKU appears in the map with a
                // strictly positive amount; for example, a zero line on a SKU with 50 available is
                // flagged, while one whose SKU has 0 or no entry is not.
                if (money != null && money.compareTo(BigDecimal.ZERO) > 0) {
                    // Flagged ids are SKU ids, not line ids, so two zero lines of the same SKU
                    // produce two entries with the same id.
                    errorIds.add(returnGoodsDTO.getPsSkuId());
                    BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
                    errorMessage.setId(returnGoodsDTO.getPsSkuId());
                    errorMessage.setBillNo(orderInfo.getTradeOrderNo());
                    errorMessage.setMessage(returnGoodsDTO.getPsSkuName() + "（" + returnGoodsDTO.getPsSkuCode() + "）");
                    errorMessageList.add(errorMessage);
                }
            }
            // Zero-money lines exist here, but none has refundable money left, so nothing needs
            // confirming.
            if (errorIds.size() == 0) {
                return ApiResponse.success();
            }
            BasicsBatchVO mallBasicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
            // Totals count every submitted goods line, not just the zero-money ones; with 3 lines
            // and 1 flagged, total is 3, errors 1 and successes 2.
            mallBasicsBatchVO.setTotal(dto.getSalesReturnGoodsDTOList().size());
            mallBasicsBatchVO.setErrorTotal(errorIds.size());
            mallBasicsBatchVO.setSuccessTotal(mallBasicsBatchVO.getTotal() - mallBasicsBatchVO.getErrorTotal());
            mallBasicsBatchVO.setIsBatch(true);
            generalBiz.basicBatchColumnTitle(mallBasicsBatchVO, "订单编码", "商品");
            mallBasicsBatchVO.setErrorMessageTitle("以下SKU的申请退款金额为0，是否继续提交？");
            // isConfirm marks the result as a question for the user rather than a failure, so the
            // caller can let the user continue with the zero amounts.
            mallBasicsBatchVO.setIsConfirm(true);
            return ApiResponse.success(mallBasicsBatchVO);
        }
        return ApiResponse.success();
    }

    /**
     * Turns the PC request into a SaveSalesReturnDTO. It reads the original order for salesman and
     * currency, picks the refund type, computes refund money including carriage, splits that money
     * by pay way, and for the two refund-only types also spreads the cash part over the original
     * payments. It then calls saveAndSubmitSalesReturn.
     */
    public ApiResponse<String> saveAndSubmitSaleReturnForPc(SaveSalesReturnPcDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("pc端售后保存并提交入参:{}", JSON.toJSONString(dto));
        }
        SaveSalesReturnDTO returnDTO = new SaveSalesReturnDTO();
        BeanConvertUtil.copyProperties(dto, returnDTO);
        // The free-text refund reason wins when non-empty; otherwise the reason-type description
        // becomes the stored reason name.
        returnDTO.setReasonTypeName(StringUtils.isNotEmpty(dto.getRefundReasonDesc()) ? dto.getRefundReasonDesc(): dto.getReasonTypeDesc());

        // oprType is forced to 1 only for the two refund-only types; other types keep whatever the
        // PC DTO copy put there, and saveSalesReturn compares oprType with SAVE_AND_SUBMIT to
        // decide whether to submit for approval.
        if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(dto.getType()) || SalesReturnTypeEnum.REFUND_MONEY.getType().equals(dto.getType())) {
            returnDTO.setOprType(1);
        }
        // 订单id
        Long orderInfoId = returnDTO.getOrderInfoId();
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        // Everything below reads the original order, so a missing order stops here before any
        // store or capital lookup.
        AssertUtils.notNull(orderInfo,"原单不存在，请检查！");
        returnDTO.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
        returnDTO.setOrgSalesmanDeptId(orderInfo.getOrgSalesmanDeptId());
        // String concatenation turns a null currency type into the text "null" rather than leaving
        // it null.
        returnDTO.setCurrencyType("" + orderInfo.getCurrencyType());

        // 退款单
        OcSalesReturnRefundDTO refundDTO = new OcSalesReturnRefundDTO();
        // 重新设定退款方式
        if (SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(dto.getType())) {
            // Exchange returns take refund type 2 directly and skip the store lookup; every other
            // type reads the store's default.
            refundDTO.setRefundType(2);
        } else {
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(orderInfo.getPsStoreId());
            PsStoreVO storeVO = psStoreAdapter.getStore(storeDTO);
            if (storeVO == null) {
                // Non-exchange returns cannot continue without the store configuration, because
                // the default refund type comes from it.
                throw new RuntimeException("未查询到对应的店铺配置信息。店铺ID=" + orderInfo.getPsStoreId());
            }
            //默认退款方式
            RefundTypeEnum defaultRefundType = RefundTypeEnum.ON_ACCOUNT;
            // Only an integer 1 in the store's default setting selects REFUND; any other value,
            // including null, leaves ON_ACCOUNT.
            if (Objects.equals(storeVO.getDefaultPiFaRefundType(), 1)) {
                //退款
                defaultRefundType = RefundTypeEnum.REFUND;
            }
            refundDTO.setRefundType(defaultRefundType.getCode());
        }
        refundDTO.setSettleType(orderInfo.getSettleType() + "");
        // A new refund starts with status 1 and check status 1; saveSalesReturn sets the same two
        // values when it inserts the refund row.
        refundDTO.setStatus(1);
        refundDTO.setCheckStatus(1);
        // 应退物流费
        refundDTO.setLogisticsMoney(dto.getApplyRefundCarriage());
        // 退款金额（含物流费）
        BigDecimal returnMoney = dto.getApplyRefundCarriage() == null ? dto.getApplyRefundMoney() : dto.getApplyRefundCarriage().add(dto.getApplyRefundMoney());
        // Goods money and total refund money are kept apart: with goods 100 and carriage 10 the
        // return money is 110 while the goods money stays 100; with no carriage both are 100.
        refundDTO.setReturnGoodsMoney(dto.getApplyRefundMoney());
        refundDTO.setReturnMoney(returnMoney);
        refundDTO.setShouldReturnMoney(returnMoney);
        SalesReturn salesReturn = new SalesReturn();
        // This SalesReturn is never saved; it only carries the refund fields and the order id into
        // proportionReturnMoney.
        BeanConvertUtil.copyProperties(refundDTO, salesReturn);
        salesReturn.setOcOrderInfoId(orderInfoId);

        // 计算退款
        OcSalesReturnRefundDTO salesReturnRefundDTO = new OcSalesReturnRefundDTO();
        salesReturnRefundDTO.setReturnMoney(returnMoney);
        // Splits the total refund across the order's pay ways, one capital DTO per pay way.
        List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = salesReturnCapitalBiz.proportionReturnMoney(salesReturn, salesReturnRefundDTO);
        OcSalesReturnRefundDTO ocSalesReturnRefundDTO = new OcSalesReturnRefundDTO();
        if (CollUtil.isNotEmpty(salesReturnCapitalDTOList)) {
            // 获取现金
            SalesReturnCapitalDTO xjCapital = salesReturnCapitalDTOList.stream().filter(salesReturnCapital -> StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())).findAny().orElse(null);
            salesReturnCapitalDTOList.forEach(salesReturnCapitalDTO -> {
                // For the points pay way the points to give back equal the returned amount times
                // its exchange rate, for example 20 × 100 = 2000 points.
                if (StringUtils.equals(PayTypeEnum.JF.getCode(), salesReturnCapitalDTO.getPayWay())) {
                    // 退的积分，需要计算积分
                    salesReturnCapitalDTO.setUseIntegral(salesReturnCapitalDTO.getReturnAmount().multiply(salesReturnCapitalDTO.getExchangeRate()));
                }
            });
            // When a cash share exists, the money spread over payments shrinks to that share: a
            // total of 110 split into 80 cash and 30 points allocates only 80 across the original
            // payments, and the refund's should-return money becomes 80.
            if (null != xjCapital) {
                returnMoney = xjCapital.getReturnAmount();
                refundDTO.setShouldReturnMoney(xjCapital.getReturnAmount());
            }
            // Gives the points result, whose subtractReturnMoney later reduces each payment
            // allocation; when no capital split came back, this stays an empty DTO and its
            // subtract amount is null.
            ocSalesReturnRefundDTO = salesReturnCapitalBiz.calculatePoints(orderInfoId, salesReturnCapitalDTOList);
            refundDTO.setReturnCapitalDTOList(salesReturnCapitalDTOList);
        }
        returnDTO.setOcSalesReturnRefundDTO(refundDTO);
        // Only the two refund-only types get payment allocations built here; other types pass none
        // to the save.
        if (StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), dto.getType()) || StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), dto.getType())) {
            suppPaymentAndReturnPaymentDTOList(returnDTO, returnMoney, ocSalesReturnRefundDTO.getSubtractReturnMoney());
        }
        // This flag tells saveSalesReturn to set the order-source return source on a new return.
        returnDTO.setIsPcCall(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
        // This is a self call, so the transaction comes from the proxied saveSalesReturn call
        // inside the target method, not from that method's own annotation.
        return saveAndSubmitSalesReturn(returnDTO);
    }

    /**
     * 管理端售后保存并提交
     */
    @Transactional(rollbackFor = Exception.class)
    public ApiResponse<String> saveAndSubmitSalesReturn(SaveSalesReturnDTO dto) {

        // Save-and-submit entry used by the management side and the PC path. For an existing
        // return it checks that approval and refund state still allow editing. It requires goods
        // or gifts unless the type is pure refund, then runs saveSalesReturn through the Spring
        // proxy, so that call's rollback-on-any-exception transaction applies.
        if (log.isDebugEnabled()) {
            log.debug("管理端售后保存并提交入参:{}", JSON.toJSONString(dto));
        }

        // A non-null return id means edit; the checks below apply only when changing an existing
        // return.
        if (ObjectUtil.isNotNull(dto.getSalesReturnId())) {
            SalesReturn salesReturn = this.querySalesReturn(dto.getSalesReturnId());
            if (ObjectUtil.isNull(salesReturn)) {
                return ApiResponse.failed("当前售后订单不存在");
            }

            //售后类型=退货退款/换货/补货时，“退货审核状态”为“未审核”或“审核驳回”时才可执行此操作
            if (!SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())
                    && (SalesReturnCheckStatusConstants.CHECKED.equals(salesReturn.getCheckStatus())
                    || SalesReturnCheckStatusConstants.CHECKING.equals(salesReturn.getCheckStatus()))) {
                // Edits are rejected when a non-refund-only return is already checked or under
                // approval; refund-only returns skip this check-status test.
                return ApiResponse.failed("“售后类型=退货退款/换货/补货”时，“退货审核状态”为“未审核”或“审核驳回”时才可执行此操作");
            }

            OcSalesReturnRefund ocSalesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(dto.getSalesReturnId());
            if (ObjectUtil.isNotNull(ocSalesReturnRefund)) {
                // A return without a refund record passes; a refund record in any status other
                // than UNREFUND blocks the edit.
                if (!SalesReturnRefundStatusConstants.UNREFUND.equals(ocSalesReturnRefund.getStatus())) {
                    return ApiResponse.failed("退款状态为未退款才允许执行此操作！");
                }
            }

            //设置是否托管为空
            dto.setIsEntrust(null);
        }

        List<SaveSalesReturnGoodsDTO> salesReturnGoodsDTOList = dto.getSalesReturnGoodsDTOList();
        List<SaveSalesReturnGiftDTO> salesReturnGiftDTOList = dto.getSalesReturnGiftDTOList();
        // REFUND_MONEY is the one type allowed through with neither goods nor gifts;
        // saveSalesReturn applies stricter per-type rules afterwards.
        if (CollUtil.isEmpty(salesReturnGoodsDTOList) && CollUtil.isEmpty(salesReturnGiftDTOList)
                && !StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), dto.getType())) {
            return ApiResponse.failed("【售后订单】保存时，商品或赠品记录的退货量>0 时，才允许保存");
        }

        // The order is not null-checked here; saveSalesReturn reads its id and other fields
        // directly.
        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        ApiResponse<String> apiResponse = null;
        try {
            //解决 @Transactional(rollbackFor = Exception.class) aop 失效
            SalesReturnBiz bean = ApplicationContextHelper.getBean(SalesReturnBiz.class);
            // Calling through the bean taken from the application context routes the call through
            // the Spring proxy; a plain this-call would skip saveSalesReturn's transactional
            // advice.
            apiResponse = bean.saveSalesReturn(dto, orderInfo);
            return apiResponse;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("售后单保存异常:{}", e.getMessage());
            ObjectUtil.isNotNull(apiResponse);
            // Every failure, including the code-carrying ones raised during approval submission,
            // reaches callers as an IllegalArgumentException holding only the original message.
            throw new IllegalArgumentException(e.getMessage());
        }

    }

    /**
     * 补充 PaymentAndReturnPaymentDTOList
     *
     * @param returnDTO
     * @param returnMoney         退货金额合计原币
     * @param subtractReturnMoney 补差金额合计原币
     */
    private void suppPaymentAndReturnPaymentDTOList(SaveSalesReturnDTO returnDTO, BigDecimal returnMoney, BigDecimal subtractReturnMoney) {
        // Spreads refund money over the order's original payments in the order the refund biz
        // returns them, filling each payment's refundable amount before moving on. With 150 to
        // refund and payments refundable for 100 and 80, the first gets 100 and the second 50, and
        // the loop stops once nothing remains. Payments with a null or non-positive refundable
        // amount are skipped and left out of the list.
        Long orderInfoId = returnDTO.getOrderInfoId();
        //商品退货原币金额
        if (returnMoney == null || returnMoney.compareTo(BigDecimal.ZERO) <= 0 || orderInfoId == null) {
            // Nothing is allocated for null, zero or negative money or a missing order id, and the
            // DTO's payment list keeps whatever it had.
            return;
        }

        //最新可退金额容器
        BigDecimal totalMoney = returnMoney;

        // The null second argument asks for the order's payments without naming a return.
        List<PaymentAndReturnPaymentDTO> paymentDTOS = salesReturnRefundBiz.queryPaymentAndReturnPaymentList(orderInfoId, null);
        if (log.isDebugEnabled()) {
            log.debug("pc端售后保存并提交原单可退金额前:{}", JSON.toJSONString(paymentDTOS));
        }

        if (CollUtil.isEmpty(paymentDTOS)) {
            // With no original payments the DTO's payment list is left untouched instead of being
            // set to an empty list.
            return;
        }
        List<PaymentAndReturnPaymentDTO> DTOList = Lists.newArrayList();
        for (PaymentAndReturnPaymentDTO paymentDTO : paymentDTOS) {
            //剩余可退金额小于等于0
            if (totalMoney.compareTo(BigDecimal.ZERO) <= 0) {
                // Stops as soon as the money is used up, so later payments get no allocation row
                // at all.
                break;
            }
            PaymentDTO paymentInfoDTO = paymentDTO.getPaymentInfoDTO();
            PaymentAndReturnPaymentDTO dto = new PaymentAndReturnPaymentDTO();
            dto.setPaymentInfoDTO(paymentInfoDTO);
            BigDecimal refundableAmount = paymentInfoDTO.getRefundableAmount();
            if (refundableAmount != null && refundableAmount.compareTo(BigDecimal.ZERO) > 0) {
                if (totalMoney.compareTo(refundableAmount) > 0) {
                    //退货退款原币金额 - 可退金额
                    totalMoney = totalMoney.subtract(refundableAmount);
                    // The whole refundable amount of this payment is used and the remainder
                    // carries on to the next payment.
                    dto.setRefundOrderPaymentDTO(suppRefundOrderPaymentDTO(paymentInfoDTO, refundableAmount, subtractReturnMoney));
                } else {
                    // The remainder fits in this payment, so it takes all of it and the running
                    // total is zeroed, which ends the loop on the next pass.
                    dto.setRefundOrderPaymentDTO(suppRefundOrderPaymentDTO(paymentInfoDTO, totalMoney, subtractReturnMoney));
                    totalMoney = BigDecimal.ZERO;
                }
                DTOList.add(dto);
            }
        }
        // Only payments that received an allocation appear in the list.
        returnDTO.setPaymentAndReturnPaymentDTOList(DTOList);
        if (log.isDebugEnabled()) {
            log.debug("pc端售后保存并提交原单可退金额后:{}", JSON.toJSONString(DTOList));
        }
    }

    /**
     * Builds one refund payment row from an original payment by swapping the two sides. The
     * refund's paying bank and account come from the original's receiving bank and account, and
     * the original's paying account and bank go to paymentAccount and bankName. The amount is the
     * allocated money minus the absolute difference amount; for example, 100 allocated with a
     * difference of -5 gives 95.
     */
    private RefundOrderPaymentDTO suppRefundOrderPaymentDTO(PaymentDTO paymentInfoDTO, BigDecimal returnMoney, BigDecimal subtractReturnMoney) {

        //补差金额
        subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? BigDecimal.ZERO : subtractReturnMoney;

        // A null difference amount counts as zero, so the row then carries the full allocated
        // amount.
        RefundOrderPaymentDTO pDTO = new RefundOrderPaymentDTO();
        BeanConvertUtil.copyProperties(paymentInfoDTO, pDTO);
        pDTO.setBankName(paymentInfoDTO.getPayBank());
        pDTO.setPayAccount(paymentInfoDTO.getReceiveAccount());
        pDTO.setPaymentAccount(paymentInfoDTO.getPayAccount());
        pDTO.setPayBank(paymentInfoDTO.getReceiveBank());
        pDTO.setPayMoney(returnMoney.subtract(subtractReturnMoney.abs()));
        // payNo and id are cleared after the bean copy so the row is treated as new rather than as
        // the original payment.
        pDTO.setPayNo(null);
        pDTO.setId(null);
        return pDTO;
    }

    /**
     * 保存售后单
     *
     * @param dto
     * @param orderInfo
     */
    @Transactional(rollbackFor = Exception.class)
    public ApiResponse<String> saveSalesReturn(SaveSalesReturnDTO dto, OrderInfo orderInfo) {

        // Validates and persists one return together with its goods, gifts, refund record, capital
        // split, attachment rows and payment rows, inserting when no return id is given and
        // updating otherwise. Every row is built in memory with pre-generated ids and then written
        // by one repository call, so a failed assertion anywhere leaves nothing half-saved inside
        // this transaction. It may end by submitting the return for approval and returns the
        // return id as the response content.
        SalesmanDetailDTO salesmanDTO = new SalesmanDetailDTO();
        salesmanDTO.setId(dto.getOrgSalesmanId());
        // The salesman's phone is read here so the approval system can be asked whether a user
        // with that mobile exists.
        SalesmanDetailVO salesmanDetailVO = orgAdapter.selectOrgUser(salesmanDTO);
        String phone = salesmanDetailVO.getPhone();

        List<PersonVO> userIdByMobileList = oaAdapter.getUserIdByMobileList(Arrays.asList(phone));

        Long defaultPcSalesmanId = null;
        // No approval user for the phone means the salesman is treated as departed, and the
        // store's default PC salesman takes the place.
        if (CollUtil.isEmpty(userIdByMobileList)) {
            // 离职人员 查询对应仓店 默认pc业务员
            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(orderInfo.getPsStoreId());
            PsStoreVO storeVO = psStoreAdapter.getStore(storeDTO);
            if (log.isDebugEnabled()) {
                log.debug("查询默认业务员id{}", storeVO.getDefaultPcSalesmanId());
            }
            defaultPcSalesmanId = storeVO.getDefaultPcSalesmanId();
            // Saving is refused when the salesman is gone and the store has no default PC salesman
            // configured.
            Assert.isTrue(ObjectUtil.isNotNull(defaultPcSalesmanId), "当前业务员已离职并且默认业务员未设置，无法申请退款，请更换业务员申请");
            // 换成默认业务员

            SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
            salesmanDetailDTO.setId(defaultPcSalesmanId);

            // The replacement salesman id is written back to the DTO, so the salesman lookup
            // further down and the stored header use the replacement's name and departments.
            dto.setOrgSalesmanId(defaultPcSalesmanId);
        }

        /**
         * 物流必填验证
         * 1. 售后类型是 退货退款、换货
         * 2. 来源是 手工
         */
        if ((StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), dto.getType()) || StringUtils.equals(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), dto.getType())) && SalesReturnSourceEnum.HANDLER.getStatus().equals(dto.getSource())) {
            // A logistics company is required only for manually created return-goods and exchange
            // returns.
            Assert.notNull(dto.getMdmLogisticsCompanyId(), "手工下单物流公司必填");
        }

        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        // The login user is needed later for the update-user columns on edit.
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");

        BigDecimal applyRefundMoney = dto.getApplyRefundMoney();

        Long salesReturnId = dto.getSalesReturnId();
        Long orderInfoId = orderInfo.getId();

        if (StringUtils.equals(dto.getType(), SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType())) {
            // Refund-only returns (money back without goods) must name at least one goods line.
            Assert.isTrue(CollUtil.isNotEmpty(dto.getSalesReturnGoodsDTOList()), "未添加售后商品");
        }

        if (!StringUtils.equals(dto.getType(), SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType())) {
            // Every type except replenishment must carry apply refund money, and
            // checkAvailReturnMoney then tests SKU-level and order-level limits.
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

        // The refund DTO may be absent; the capital list taken from it is normalised to a non-null
        // list just below.
        OcSalesReturnRefundDTO salesReturnRefundDTO = dto.getOcSalesReturnRefundDTO();

        List<SalesReturnCapitalDTO> returnCapitalDTOList = new ArrayList<>();
        if (ObjectUtil.isNotNull(salesReturnRefundDTO)) {
            returnCapitalDTOList = salesReturnRefundDTO.getReturnCapitalDTOList();
        }

        if (CollUtil.isEmpty(returnCapitalDTOList)) {
            returnCapitalDTOList = new ArrayList<>();
        }

        // The exchange rate for the return's currency is reused for the points rows and for the
        // available-amount calculation.
        BigDecimal exchangeRate = salesReturnCapitalBiz.getExchangeRate(dto.getCurrencyType());
        //已有退款记录时校验退款金额，否则按订单资金生成退款方式
        if (CollUtil.isNotEmpty(salesReturnCapitalList)) {

            // Earlier capital records exist, so each pay way's remaining available amount is
            // computed and every requested amount is checked against it.
            List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = salesReturnCapitalBiz.getSalesReturnCapitalDTOList(orderInfoCapitalList, salesReturnId, salesReturnCapitalList, exchangeRate, orderInfo.getPsStoreId());

            if (CollUtil.isNotEmpty(returnCapitalDTOList)) {
                for (int i = 0; i < returnCapitalDTOList.size(); i++) {

                    SalesReturnCapitalDTO salesReturnCapitalDTO = returnCapitalDTOList.get(i);

                    //申请退款金额
                    BigDecimal returnAmount = salesReturnCapitalDTO.getReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapitalDTO.getReturnAmount();

                    for (int j = 0; j < salesReturnCapitalDTOList.size(); j++) {
                        SalesReturnCapitalDTO returnCapitalDTO = salesReturnCapitalDTOList.get(j);

                        // Only entries with the same pay way are compared; a requested pay way
                        // with no counterpart is not checked here.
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
            // No earlier records and nothing requested: one empty capital entry per order pay way
            // is built, so each pay way still gets a row with no amount.
            for (OrderInfoCapital orderInfoCapital : orderInfoCapitalList) {
                SalesReturnCapitalDTO salesReturnCapitalDTO = new SalesReturnCapitalDTO();
                salesReturnCapitalDTO.setPayWay(orderInfoCapital.getPayWay());
                salesReturnCapitalDTO.setPayWayDesc(PayTypeEnum.getBalanceDescribeByCode(orderInfoCapital.getPayWay()));
                returnCapitalDTOList.add(salesReturnCapitalDTO);
            }
        }

        //保存销售退货单
        SalesReturn salesReturn = new SalesReturn();
        // flag stays true for an insert and becomes false for an edit; the persistence branch
        // further down depends on it.
        boolean flag = true;

        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(dto.getOrgSalesmanId());
        // Reads the salesman again after a possible replacement above, so names and departments
        // match the id actually stored.
        SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
        // An empty company object stands in when no logistics company id was given, so
        // getSalesReturn writes null logistics fields instead of failing.
        LogisticsCompanyVO logisticsCompanyVO = new LogisticsCompanyVO();
        if (ObjectUtil.isNotNull(dto.getMdmLogisticsCompanyId())) {
            LogisticsCompanyDTO dto1 = new LogisticsCompanyDTO();
            dto1.setId(dto.getMdmLogisticsCompanyId());
            logisticsCompanyVO = mdmAdapter.queryLogisticsCompanyDetail(dto1);
        }

        if (ObjectUtil.isNotNull(salesReturnId)) {
            //修改
            flag = false;
            // For an edit the stored row is loaded and the DTO fields are copied over it, keeping
            // columns the DTO does not carry.
            salesReturn = salesReturnService.getById(salesReturnId);
            Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
            BeanUtil.copyProperties(dto, salesReturn);
            // Salesman, warehouse, logistics and store fields are refreshed from their sources
            // after the DTO copy, so these source values win over any DTO values with the same
            // names.
            getSalesReturn(salesReturn, orgUser, orderInfo, logisticsCompanyVO);

            salesReturn.setUpdateTime(new Date());
            salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
            salesReturn.setUpdateUserName(currentLoginUserInfo.getName());

        } else {
            //新增
            salesReturnId = idSequenceGenerator.generateId(SalesReturn.class);
            // The header id is generated before any line is built, because every goods, gift,
            // capital and file row stores it.
            salesReturn.setId(salesReturnId);

            BeanUtil.copyProperties(dto, salesReturn);
            salesReturn.setOcOrderInfoId(dto.getOrderInfoId());
            salesReturn.setOcOrderInfoNo(orderInfo.getTradeOrderNo());
            salesReturn.setTradeOrderNo(orderInfo.getTradeOrderNo());
            salesReturn.setOrderBatchNo(orderInfo.getBatchNo());
            if (YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode().equals(dto.getIsPcCall())) {
                // Only PC-originated returns get the self-source return source; other callers
                // leave it as copied from the DTO.
                salesReturn.setReturnSource(OrderSourceEnum.SELF_SOURCE.getStatus());
            }
            salesReturn.setMdmDeptId(orderInfo.getMdmDeptId());
            salesReturn.setMdmDeptName(orderInfo.getMdmDeptName());

            // The business code is assigned before the lines are built, because each line stores
            // its header's code as well.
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
            // Both notification statuses start at 1 on insert; edits keep whatever the stored row
            // has.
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
                // Refund-only returns start in the returned status, which also makes the
                // non-refund-only quantity check skip them on later edits.
                salesReturn.setStatus(SalesReturnStatusConstants.RETURNED);
            } else {
                salesReturn.setStatus(SalesReturnStatusConstants.RETURN_UNCHECK);
            }

            /**
             * 退货商品审核状态：未审核（默认）
             */
            salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);

            // Base audit columns are filled on insert only; the edit path sets the update time and
            // user by hand above.
            baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturn);
        }

        List<SaveSalesReturnGoodsDTO> salesReturnGoodsDTOList = dto.getSalesReturnGoodsDTOList();
        List<SaveSalesReturnGiftDTO> salesReturnGiftDTOList = dto.getSalesReturnGiftDTOList();

        if ((SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(salesReturn.getType()) ||
                SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType()))
                && CollUtil.isEmpty(salesReturnGoodsDTOList)
                && CollUtil.isEmpty(salesReturnGiftDTOList)) {
            // Replenishment and refund-only returns need at least one goods or gift line; the
            // other types were already checked by the caller.
            Assert.isTrue(false, "【售后订单】保存时，商品或赠品记录的退货量>0 时，才允许保存");
        }


        List<SalesReturnGoods> salesReturnGoodsList = new ArrayList<>();
        List<SalesReturnGift> salesReturnGiftList = new ArrayList<>();
        // Sums the goods money and gift money; for return-goods and exchange types the sum must
        // equal the header's apply refund money.
        BigDecimal totalMoney = new BigDecimal(0);

        if (CollUtil.isNotEmpty(salesReturnGoodsDTOList)) {

            OrderInfoGoodsQueryDTO orderGoodsDTO = new OrderInfoGoodsQueryDTO();
            orderGoodsDTO.setOrderInfoId(orderInfoId);
            orderGoodsDTO.setSalesReturnId(salesReturnId);
            // The query passes this return's id, which is null on insert; each row's tid string
            // and available quantity are then used for matching and limits.
            List<OrderInfoItemsVO> orderInfoItemsVOS = orderInfoItemsBiz.selectOrderInfoItemsByParam(orderGoodsDTO);


            for (SaveSalesReturnGoodsDTO saveSalesReturnGoodsDTO : salesReturnGoodsDTOList) {
                Long itemsId = null;
                SalesReturnGoods salesReturnGoods = new SalesReturnGoods();
                for (OrderInfoItemsVO itemsVO : orderInfoItemsVOS) {

                    // Lines are matched to order rows by tid strings such as "G123" or "ZH45"; a
                    // line with no matching order row is still saved, but with a null order-item
                    // id and only its DTO quantity, price and money.
                    if (saveSalesReturnGoodsDTO.getOcOrderInfoItemsId().equals(itemsVO.getTid())) {
                        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())) {
                            //判断可退数量是否合理

                            Integer applyReturnQty = saveSalesReturnGoodsDTO.getApplyReturnQty();
                            // A missing requested quantity counts as zero, so it always passes the
                            // limit check.
                            applyReturnQty = applyReturnQty == null ? 0 : applyReturnQty;

                            Integer availableReturnQty = itemsVO.getAvailableReturnQty();

                            // Refund-only returns always check quantity: with 3 available and 5
                            // requested the assertion fails and the save stops.
                            Assert.isTrue(availableReturnQty >= applyReturnQty, "商品退货申请不能大于可退数量，商品名称【" + saveSalesReturnGoodsDTO.getPsSkuName() + "】");

                        } else {

                            // Other types skip the quantity check once the return is in the
                            // returned status; on edit that status comes from the stored row.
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

                            // Supply company is copied from the order row only for refund-only and
                            // replenishment returns; other types leave it empty here.
                            salesReturnGoods.setSupplyCompanyId(itemsVO.getSupplyCompanyId());
                            salesReturnGoods.setSupplyCompanyName(itemsVO.getSupplyCompanyName());

                        }


                        // contains is used, not startsWith, so any tid holding "G" takes this
                        // branch; "G1024" keeps "1024" after dropping one character.
                        if (saveSalesReturnGoodsDTO.getOcOrderInfoItemsId().contains("G")) {
                            //普通商品
                            itemsId = Long.valueOf(saveSalesReturnGoodsDTO.getOcOrderInfoItemsId().substring(1));

                            // isCompositionDetails "0" marks a plain line and "1" a
                            // combination-detail line; the detail view sets the same markers.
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
                            // Combination ids drop two characters, so "ZH77" becomes 77; the
                            // combination brand, SKU and SPU fields are copied in addition to the
                            // component's own.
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

                // A fresh line id is generated on every save, edits included.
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

                // The external order number comes straight from the request, not from the matched
                // order row.
                salesReturnGoods.setExternalOrderNum(saveSalesReturnGoodsDTO.getExternalOrderNum());


                baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnGoods);

                // Goods lines must carry a refund amount, while gift lines below may leave it
                // null.
                Assert.notNull(salesReturnGoods.getReturnMoney(), "退商品金额不能为空");
                totalMoney = totalMoney.add(salesReturnGoods.getReturnMoney());

                salesReturnGoodsList.add(salesReturnGoods);
            }
        }

        if (CollUtil.isNotEmpty(salesReturnGiftDTOList)) {

            OrderInfoGoodsQueryDTO orderGoodsDTO = new OrderInfoGoodsQueryDTO();
            orderGoodsDTO.setOrderInfoId(orderInfoId);
            orderGoodsDTO.setSalesReturnId(salesReturnId);
            // Same matching as for goods, but against the order's gift rows and keyed by the gift
            // tid.
            List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOS = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByParam(orderGoodsDTO);

            for (SaveSalesReturnGiftDTO saveSalesReturnGiftDTO : salesReturnGiftDTOList) {
                Long itemsId = null;
                SalesReturnGift salesReturnGift = new SalesReturnGift();
                for (OrderInfoItemsGiftVO giftVO : orderInfoItemsGiftVOS) {
                    if (saveSalesReturnGiftDTO.getOcOrderInfoGiftId().equals(giftVO.getTid())) {
                        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())) {
                            //判断可退数量是否合理

                            Integer applyReturnQty = saveSalesReturnGiftDTO.getApplyReturnQty();
                            applyReturnQty = applyReturnQty == null ? 0 : applyReturnQty;

                            Integer availableReturnQty = giftVO.getAvailableReturnQty();

                            // Same quantity rule as for goods: refund-only returns always check,
                            // other types only while not yet returned.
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


                        // Gift tids use the same "G" and "ZH" prefixes as goods and are cut the
                        // same way.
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
                // A null gift refund amount adds zero to the total instead of failing.
                returnMoney = ObjectUtil.isNull(returnMoney) ? BigDecimal.ZERO : returnMoney;

                //退货单的总退款金额则要加上赠品的退款金额
                totalMoney = totalMoney.add(returnMoney);


                baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnGift);
                salesReturnGiftList.add(salesReturnGift);
            }


        }

        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturn.getType()) || StringUtils.equals(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), salesReturn.getType())) {


            // Only return-goods and exchange returns demand that goods plus gift money equal the
            // apply amount; 60 + 0 against an apply of 60 passes, 55 + 0 fails.
            Assert.isTrue(BigDecimalUtils.equal(totalMoney, applyRefundMoney), "基本信息的申请退商品金额不等于商品和赠品申请退商品金额的合计");
        }


        //退货明细凭证
        List<SalesReturnGoDownEntry> salesReturnGoDownEntryList = new ArrayList<>();

        // A new empty refund is still written on insert even when the request carries no refund
        // DTO.
        OcSalesReturnRefund salesReturnRefund = new OcSalesReturnRefund();

        // The on-account file list stays empty on both persistence paths here.
        List<OcRefundOnAccountFileInfo> onAccountFileInfos = new ArrayList<>();


        if (flag) {

            OrderInfo updateOrderInfo = new OrderInfo();
            updateOrderInfo.setId(orderInfo.getId());
            // After-sales status 1 is set on the original order, and the change is sent through
            // the MQ helper before the repository save.
            updateOrderInfo.setAfterSalesStatus(1);
            updateOrderInfo.setTradeOrderNo(orderInfo.getTradeOrderNo());
            if (ObjectUtil.isNotNull(salesReturnRefundDTO)) {
                // The refund starts as a copy of the request's refund DTO; links, statuses and the
                // pay and settle types from the order are then set over it.
                BeanUtils.copyProperties(salesReturnRefundDTO, salesReturnRefund);
                salesReturnRefund.setOcOrderInfoId(dto.getOrderInfoId());
                salesReturnRefund.setOcSalesReturnId(salesReturnId);
                salesReturnRefund.setStatus(1);
                salesReturnRefund.setCheckStatus(1);
                salesReturnRefund.setPayType(orderInfo.getPayType());
                salesReturnRefund.setSettleType(String.valueOf(orderInfo.getSettleType()));
                baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnRefund);
            }


            // The refund id is set whether or not a refund DTO came in, and the payment rows below
            // use it as their business id.
            salesReturnRefund.setId(idSequenceGenerator.generateId(OcSalesReturnRefund.class));

            baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnRefund);

            // Builds and checks the capital rows for the new return, giving new ones ids and base
            // values.
            List<SalesReturnCapital> salesReturnCapitals = getSalesReturnCapitals(dto, salesReturnId, returnCapitalDTOList, exchangeRate);

            // A cash-settled order with no capital rows gets one cash row with no amount, so the
            // refund still has a pay way.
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
                // Should-return money defaults to zero when the DTO lacks it or no DTO was given.
                salesReturnRefund.setShouldReturnMoney(salesReturnRefundDTO.getShouldReturnMoney() == null ? BigDecimal.ZERO : salesReturnRefundDTO.getShouldReturnMoney());

                salesReturnRefund.setPoints(salesReturnRefundDTO.getPoints());
            } else {
                salesReturnRefund.setShouldReturnMoney(BigDecimal.ZERO);
            }


            Long businessId = salesReturnRefund.getId();

            List<OcRefundOrderInfoFile> refundFileList = new ArrayList<>();
            // Attachment rows are keyed by the return id, not by the refund id.
            saveSaleRefundOrderFile(dto.getFileList(), salesReturnId, refundFileList);

            List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = dto.getPaymentAndReturnPaymentDTOList();
            List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = new ArrayList<>();
            if (CollUtil.isNotEmpty(paymentAndReturnPaymentDTOList)) {
                paymentAndReturnPaymentDTOList.forEach(paymentAndReturnPaymentDTO -> {
                    // Each requested payment allocation becomes a payment-info row linked to the
                    // new refund id.
                    OcRefundOrderPaymentInfo refundOrderPaymentInfo = salesReturnRefundBiz.getRefund(paymentAndReturnPaymentDTO, businessId);
                    refundOrderPaymentInfoList.add(refundOrderPaymentInfo);
                });
            }

            orderInfoSendMqBiz.updateAfterSalesToSendMq(Arrays.asList(updateOrderInfo));

            // One repository call writes the order update, header, lines, refund, capitals, files
            // and payment rows together.
            salesReturnService.saveSalesReturn(updateOrderInfo, salesReturn, salesReturnGoodsList, salesReturnGiftList, salesReturnRefund
                    , onAccountFileInfos, salesReturnCapitals, refundFileList, refundOrderPaymentInfoList);
        } else {
            List<SalesReturnCapital> salesReturnCapitals = new ArrayList<>();
            if (ObjectUtil.isNotNull(salesReturnRefundDTO)) {
                // On edit the stored refund is loaded, and its status, check status and return
                // link are copied into the DTO first, so the DTO copy below cannot overwrite them.
                salesReturnRefund = ocSalesReturnRefundService.queryBySalesReturnId(salesReturnId);
                salesReturnRefundDTO.setStatus(salesReturnRefund.getStatus());
                salesReturnRefundDTO.setCheckStatus(salesReturnRefund.getCheckStatus());
                salesReturnRefundDTO.setOcSalesReturnId(salesReturnRefund.getOcSalesReturnId());
                BeanUtils.copyProperties(salesReturnRefundDTO, salesReturnRefund);
                salesReturnRefund.setReturnMoney(salesReturnRefundDTO.getReturnMoney());
                if (CollUtil.isNotEmpty(returnCapitalDTOList)) {
                    // The store id is put on the DTO because getSalesReturnCapitals passes it on
                    // when computing available amounts.
                    dto.setPsStoreId(orderInfo.getPsStoreId());
                    salesReturnCapitals = getSalesReturnCapitals(dto, salesReturnId, returnCapitalDTOList, exchangeRate);
                }
            }

            List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = dto.getPaymentAndReturnPaymentDTOList();
            List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = new ArrayList<>();
            // Without a refund DTO the refund stays a blank object, so businessId is null for any
            // payment rows built here.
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
                // The stored row is read again because the in-memory header was already
                // overwritten by the DTO copy and cannot tell the old check status.
                SalesReturn originSalesReturn = salesReturnService.getById(dto.getSalesReturnId());

                if (ObjectUtil.notEqual(originSalesReturn.getCheckStatus(), SalesReturnCheckStatusConstants.UNCHECK)) {

                    salesReturn.setMdmLogisticsCompanyId(originSalesReturn.getMdmLogisticsCompanyId());
                    salesReturn.setMdmLogisticsCompanyName(originSalesReturn.getMdmLogisticsCompanyName());
                    salesReturn.setMdmLogisticsCompanyThirdCode(originSalesReturn.getMdmLogisticsCompanyThirdCode());
                }
            }

            // The update call gets the same kinds of rows as the insert plus the (empty) go-down
            // entry list, but no order update.
            salesReturnService.updateSalesReturn(salesReturn, salesReturnGoodsList, salesReturnGiftList, salesReturnRefund
                    , onAccountFileInfos, salesReturnGoDownEntryList, salesReturnCapitals, refundFileList, refundOrderPaymentInfoList);
        }

        if (SalesReturnOprType.SAVE_AND_SUBMIT.getType().equals(dto.getOprType())) {
            try {
                // Submission runs inside the same transaction after the save; the submit biz gets
                // the return id, the salesman's phone and the request's dept id.
                salesReturnSubmitBiz.submitOaSalesReturn(salesReturnId, orgUser.getPhone(), dto.getDingDingDeptId());
            } catch (Exception e) {
                // The submission error's message is passed on with code 800.
                AssertUtils.throwMsg(e.getMessage(), 800);
            }
        }
        ApiResponse<String> apiResponse = new ApiResponse<>();
        // The response content is the return id as a string, with code "000".
        apiResponse.setContent(String.valueOf(salesReturnId));
        apiResponse.isSuccess();
        apiResponse.setCode("000");
        return apiResponse;

    }


	/**
	 * Adds one file row per URL to fileInfoList, marked with refund type "2" and linked to the
	 * given id; both callers pass the return id, and querySaleReturnFile reads files back with the
	 * same type and id. A null or empty list adds nothing, and duplicate URLs produce duplicate
	 * rows.
	 */
	private void saveSaleRefundOrderFile(List<String> fileList, Long refundOrderId, List<OcRefundOrderInfoFile> fileInfoList) {
		if (CollectionUtils.isNotEmpty(fileList)){
			for (String fileUrl : fileList) {
				OcRefundOrderInfoFile file = new OcRefundOrderInfoFile();
				baseDaoInitialService.initialInsertBaseDaoSystemValue(file);
				file.setId(idSequenceGenerator.generateId(OcRefundOrderInfoFile.class));
				file.setRefundType("2");
				file.setOcRefundOrderInfoId(refundOrderId);
				file.setFileUrl(fileUrl);
				fileInfoList.add(file);
			}
		}
	}


	/**
	 * 检查各sku的退款金额及订单的退商品金额、退运费不超过可退金额
	 * orderNo 订单号
	 */
	private void checkAvailReturnMoney(SaveSalesReturnDTO dto, Long salesReturnId, Long orderInfoId,String orderNo) {

		// Checks requested money against availability in two stages: per SKU code, with goods and
		// gifts summed together, and then at order level for goods money and carriage. For
		// example, two lines of one SKU asking 30 and 25 give 55, which fails against an available
		// 50. The request's refund DTO must be non-null, because its goods and logistics money are
		// read unconditionally in the second stage.
		OrderInfoGoodsQueryDTO goodsQueryDTO = new OrderInfoGoodsQueryDTO();
		goodsQueryDTO.setOrderInfoId(orderInfoId);
		// The order's goods and gifts are queried without a return id and converted to plain item
		// views for the per-SKU calculation, which also receives the current return id.
		List<OrderInfoItemsVO> orderInfoItemsVOList = orderInfoItemsBiz.selectOrderInfoItemsByParam(goodsQueryDTO);
		List<OrderItemsVO> orderItemsVOList = new ArrayList<>();
		if (CollUtil.isNotEmpty(orderInfoItemsVOList)){
			orderItemsVOList = BeanConvertUtil.convertList(orderInfoItemsVOList, OrderItemsVO.class);
		}

		List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList  = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByParam(goodsQueryDTO);
		List<OrderGiftVO> orderGiftVOList = new ArrayList<>();
		if (CollUtil.isNotEmpty(orderInfoItemsGiftVOList)){
			orderGiftVOList = BeanConvertUtil.convertList(orderInfoItemsGiftVOList, OrderGiftVO.class);
		}

		Map<String, BigDecimal> skuAvailReturnMoneyMap = calcCanRefundBiz.calcSkuAvailReturnMoney(orderItemsVOList, orderGiftVOList, orderInfoId, salesReturnId);

		List<SaveSalesReturnGoodsDTO> salesReturnGoodsDTOS = new ArrayList<>();
		// Either the goods list or the gift list may be absent.
		if(CollUtil.isNotEmpty(dto.getSalesReturnGoodsDTOList())){
			salesReturnGoodsDTOS.addAll(dto.getSalesReturnGoodsDTOList());
		}

		List<SaveSalesReturnGiftDTO> salesReturnGiftDTOList = dto.getSalesReturnGiftDTOList();
		if(CollUtil.isNotEmpty(salesReturnGiftDTOList)){
			// Gift lines are bean-copied into goods DTOs so both kinds can be grouped together;
			// this relies on the two DTOs sharing psSkuCode, returnMoney and psSkuName property
			// names.
			List<SaveSalesReturnGoodsDTO> saveSalesReturnGoodsDTOS = BeanConvertUtil.convertList(salesReturnGiftDTOList, SaveSalesReturnGoodsDTO.class);
			salesReturnGoodsDTOS.addAll(saveSalesReturnGoodsDTOS);
		}

		// Grouping by SKU code means a SKU that appears as both goods and gift is checked once,
		// against its combined requested money.
		Map<String, List<SaveSalesReturnGoodsDTO>> skuMap = salesReturnGoodsDTOS.stream()
				.collect(Collectors.groupingBy(saveSalesReturnGoodsDTO -> saveSalesReturnGoodsDTO.getPsSkuCode()));
		for (Map.Entry<String, List<SaveSalesReturnGoodsDTO>> stringListEntry : skuMap.entrySet()) {
			String key = stringListEntry.getKey();
			List<SaveSalesReturnGoodsDTO> value = stringListEntry.getValue();
			BigDecimal totalSkuReturnMoney= new BigDecimal(BigInteger.ZERO);
			String skuName="";
			for (SaveSalesReturnGoodsDTO saveSalesReturnGoodsDTO : value) {
				BigDecimal returnMoney = saveSalesReturnGoodsDTO.getReturnMoney();
				returnMoney = null ==returnMoney? BigDecimal.ZERO:returnMoney;
				totalSkuReturnMoney = totalSkuReturnMoney.add(returnMoney);
				// The message uses the name of the last line in the group; lines of one SKU are
				// expected to share it.
				skuName = saveSalesReturnGoodsDTO.getPsSkuName();
			}
			BigDecimal availSkuMoney = skuAvailReturnMoneyMap.get(key);
			if (log.isDebugEnabled()) {
				log.debug("skuCode:{},计算sku可退金额:{}，退款金额：{}",key,availSkuMoney,totalSkuReturnMoney);
			}
			// The batch flag only changes the message so it names the order; the limit is the
			// same.
			if(StringUtils.equals(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(),dto.getIsBatch())){
				Assert.isTrue(BigDecimalUtils.lessEqual(totalSkuReturnMoney, availSkuMoney),
						"订单："+orderNo+","+skuName+"("+key+")"+ "的退款金额(" + totalSkuReturnMoney + ")不可大于该sku的可退金额："  + availSkuMoney);
			}else{
				Assert.isTrue(BigDecimalUtils.lessEqual(totalSkuReturnMoney, availSkuMoney),
						skuName+"("+key+")"+ "的退款金额(" + totalSkuReturnMoney + ")不可大于该sku的可退金额："  + availSkuMoney);
			}

		}

		Map<String, BigDecimal> stringBigDecimalMap = calcCanRefundBiz.calculateOrderAvailableReturnMoney(orderInfoId,salesReturnId);
		// The stored return is read only for its headless flag; on insert it is null and the
		// ordinary checks apply.
		SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
		if(CollUtil.isEmpty(stringBigDecimalMap)){
			// When the order-level calculation returns nothing, only the per-SKU checks apply.
			return;
		}
		BigDecimal availReturnMoney = stringBigDecimalMap.get("availReturnMoney");
		BigDecimal availReturnCarriage = stringBigDecimalMap.get("availReturnCarriage");
		BigDecimal applyRefundMoney = dto.getApplyRefundMoney();
		BigDecimal applyRefundCarriage = dto.getApplyRefundCarriage();
		OcSalesReturnRefundDTO ocSalesReturnRefundDTO = dto.getOcSalesReturnRefundDTO();
		//退商品金额
		BigDecimal returnMoney = ocSalesReturnRefundDTO.getReturnGoodsMoney();
		returnMoney = returnMoney==null?BigDecimal.ZERO:returnMoney;
		//退货运费
		BigDecimal returnLogisticsMoney = ocSalesReturnRefundDTO.getLogisticsMoney();
		returnLogisticsMoney = returnLogisticsMoney==null?BigDecimal.ZERO:returnLogisticsMoney;
		// Headless returns compare the refund's goods money and carriage directly with what is
		// available, without an apply amount in between.
		if(ObjectUtil.isNotNull(salesReturn) && StringUtils.equals(FcCommonEnum.YesOrNoStrEnum.YES.getValue(), salesReturn.getIsTheHeadlessThing())){
			Assert.isTrue(BigDecimalUtils.greaterEqual(returnMoney, BigDecimal.ZERO),"退商品金额不可小于0");
			Assert.isTrue(BigDecimalUtils.lessEqual(returnMoney,availReturnMoney),"退商品金额不可大于可退商品金额");
			Assert.isTrue(BigDecimalUtils.greaterEqual(returnLogisticsMoney, BigDecimal.ZERO),"退运费金额不可小于0");
			Assert.isTrue(BigDecimalUtils.lessEqual(returnLogisticsMoney, availReturnCarriage),"退运费不可大于可退运费");
		}else {
			//可退商品金额 >= 申请退商品金额 >= 退商品金额 >= 0
			Assert.isTrue(BigDecimalUtils.greaterEqual(returnMoney, BigDecimal.ZERO),"退商品金额不可小于0");
			// Ordinary returns must keep available ≥ apply ≥ actual ≥ 0: with 100 available and 80
			// applied, an actual 70 passes and 90 fails the apply check.
			Assert.isTrue(BigDecimalUtils.lessEqual(applyRefundMoney,availReturnMoney),"申请退商品金额不可大于可退商品金额");
			Assert.isTrue(BigDecimalUtils.lessEqual(returnMoney,applyRefundMoney),"退商品金额不可大于申请退商品金额");
			//有申请退运费时：可退运费 >= 申请退运费 >= 退运费 >= 0
			if(ObjectUtil.isNotNull(applyRefundCarriage)) {
				// Carriage is checked only when the request names an apply carriage; otherwise the
				// refund's logistics money is not limited here.
				Assert.isTrue(BigDecimalUtils.greaterEqual(returnLogisticsMoney, BigDecimal.ZERO),"退运费金额不可小于0");
				Assert.isTrue(BigDecimalUtils.lessEqual(applyRefundCarriage, availReturnCarriage),"申请退运费不可大于可退运费");
				Assert.isTrue(BigDecimalUtils.lessEqual(returnLogisticsMoney, applyRefundCarriage),"退运费不可大于申请退运费");
			}
		}
	}

	/**
	 * 校验业务员未停用，并返回退货商品和赠品中该业务员不负责的品牌提示，无则为空串
	 */
	private String checkSalesmanAndBrand(SaveSalesReturnDTO dto, OrderInfo orderInfo) {
		// Asserts that the salesman is not deactivated, reads the brands the salesman serves for
		// this customer, and collects brands among the return's goods and gifts that this set
		// leaves out. Line ids are split by getGoodsId into plain and combination ids: plain goods
		// are read from order items, plain gifts from order gift items, and both combination kinds
		// from item details. Brand names are appended with "<br>" separators, giving an empty
		// string when every brand is covered.
		SalesmanDTO salesmanDTO = new SalesmanDTO();
		salesmanDTO.setId(dto.getOrgSalesmanId());
		SalesmanVO salesmanVO = mdmAdapter.querySalesmanDetail(salesmanDTO);
		Assert.isTrue(!StringUtils.equals(salesmanVO.getStatus(), PeriodsEnableStatusEnum.DEACTIVATE.getCode()),
				"业务员已停用");

		CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
		customerQueryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
		customerQueryInfoDTO.setMdmSalesmanId(dto.getOrgSalesmanId());
		List<CustomerSalesmanVO> customerSalesmanVOList = cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);
		Set<Long> customerSalesmanBrandIds = customerSalesmanVOList.stream()
				.map((customerSalesmanVO) -> customerSalesmanVO.getPsBrandId()).collect(Collectors.toSet());
		List<SaveSalesReturnGoodsDTO> salesReturnGoodsDTOList = dto.getSalesReturnGoodsDTOList();
		StringBuilder errorMsg = new StringBuilder();
		List<Long> returnGoodIds = new ArrayList<>();
		List<Long> zhReturnGoodIds = new ArrayList<>();
		List<Long> returnGiftGoodIds = new ArrayList<>();
		List<Long> zhReturnGiftGoodIds = new ArrayList<>();
		if (CollUtil.isNotEmpty(salesReturnGoodsDTOList)) {
			List<String> returnGoodIdList = salesReturnGoodsDTOList.stream()
					.map((salesReturnGoodsDTO) -> salesReturnGoodsDTO.getOcOrderInfoItemsId())
					.collect(Collectors.toList());
			getGoodsId(returnGoodIds, zhReturnGoodIds, returnGoodIdList);
			List<OrderInfoItems> orderInfoItems = new ArrayList<>();
			List<OrderInfoItemsDetails> orderInfoItemsDetails = new ArrayList<>();
			if (CollUtil.isNotEmpty(returnGoodIds)) {
				orderInfoItems = orderInfoItemsService.listByIds(returnGoodIds);
			}
			if (CollUtil.isNotEmpty(zhReturnGoodIds)) {
				orderInfoItemsDetails = orderInfoItemsDetailsService.listByIds(zhReturnGoodIds);
			}
			Set<Long> orderInfoItemsBrandId = new HashSet<>();
			Set<Long> orderInfoZhItemsBrandId = new HashSet<>();
			if (CollUtil.isNotEmpty(orderInfoItems)) {
				orderInfoItemsBrandId = orderInfoItems.stream().map((orderInfoItem) -> orderInfoItem.getPsBrandId())
						.collect(Collectors.toSet());
			}
			if (CollUtil.isNotEmpty(orderInfoItemsDetails)) {
				orderInfoZhItemsBrandId = orderInfoItemsDetails.stream()
						.map((orderInfoItem) -> orderInfoItem.getPsBrandId()).collect(Collectors.toSet());
			}

			// removeAll leaves only brands the salesman does not serve; an empty result after this
			// means no message for goods.
			orderInfoItemsBrandId.removeAll(customerSalesmanBrandIds);
			orderInfoZhItemsBrandId.removeAll(customerSalesmanBrandIds);
			if (CollUtil.isNotEmpty(orderInfoItemsBrandId) || CollUtil.isNotEmpty(orderInfoZhItemsBrandId)) {
				errorMsg.append("该业务员不负责该品牌:");
				List<OrderInfoItems> finalOrderInfoItems = orderInfoItems;
				for (Long id : orderInfoItemsBrandId) {
					finalOrderInfoItems.forEach((orderInfoItem) -> {
						if (id.equals(orderInfoItem.getPsBrandId())) {
							errorMsg.append(orderInfoItem.getPsBrandName() + "<br>");
						}
					});
				}
				for (Long id : orderInfoZhItemsBrandId) {
					finalOrderInfoItems.forEach((orderInfoItem) -> {
						if (id.equals(orderInfoItem.getPsBrandId())) {
							errorMsg.append(orderInfoItem.getPsBrandName() + "<br>");
						}
					});
				}
			}
		}

		List<SaveSalesReturnGiftDTO> salesReturnGiftDTOList = dto.getSalesReturnGiftDTOList();
		if (CollUtil.isNotEmpty(salesReturnGiftDTOList)) {
			List<String> orderInfoGiftItemsIdList = salesReturnGiftDTOList.stream()
					.map((salesReturnGiftDTO) -> salesReturnGiftDTO.getOcOrderInfoGiftId())
					.collect(Collectors.toList());
			getGoodsId(returnGiftGoodIds, zhReturnGiftGoodIds, orderInfoGiftItemsIdList);
			List<OrderInfoItemsGift> orderInfoItemsGifts = new ArrayList<>();
			List<OrderInfoItemsDetails> orderInfoItemsDetails = new ArrayList<>();
			if (CollUtil.isNotEmpty(returnGiftGoodIds)) {
				orderInfoItemsGifts = orderInfoItemsGiftService.listByIds(returnGiftGoodIds);
			}
			if (CollUtil.isNotEmpty(zhReturnGiftGoodIds)) {
				orderInfoItemsDetails = orderInfoItemsDetailsService.listByIds(zhReturnGiftGoodIds);
			}
			Set<Long> giftBrandIdList = new HashSet<>();
			Set<Long> orderInfoZhItemsBrandId = new HashSet<>();
			if (CollUtil.isNotEmpty(orderInfoItemsGifts)) {
				giftBrandIdList = orderInfoItemsGifts.stream().map((items) -> items.getPsBrandId())
						.collect(Collectors.toSet());
			}
			if (CollUtil.isNotEmpty(orderInfoItemsDetails)) {
				orderInfoZhItemsBrandId = orderInfoItemsDetails.stream()
						.map((orderInfoItem) -> orderInfoItem.getPsBrandId()).collect(Collectors.toSet());
			}

			giftBrandIdList.removeAll(customerSalesmanBrandIds);
			orderInfoZhItemsBrandId.removeAll(customerSalesmanBrandIds);
			if (CollUtil.isNotEmpty(giftBrandIdList) || CollUtil.isNotEmpty(orderInfoZhItemsBrandId)) {
				errorMsg.append("该业务员不负责该品牌:");
				List<OrderInfoItemsGift> finalOrderInfoItemsGifts = orderInfoItemsGifts;
				for (Long id : giftBrandIdList) {
					finalOrderInfoItemsGifts.forEach((orderInfoItem) -> {
						if (id.equals(orderInfoItem.getPsBrandId())) {
							errorMsg.append(orderInfoItem.getPsBrandName() + "<br>");
						}
					});
				}
				for (Long id : orderInfoZhItemsBrandId) {
					finalOrderInfoItemsGifts.forEach((orderInfoItem) -> {
						if (id.equals(orderInfoItem.getPsBrandId())) {
							errorMsg.append(orderInfoItem.getPsBrandName() + "<br>");
						}
					});
				}
			}
		}

		// Plain goods and gifts each add their own heading when uncovered brands are found, so
		// both may appear in one message.
		return errorMsg.toString();
	}

    /**
     * Splits tid strings into plain ids and combination ids: "G123".split("G") gives ["", "123"],
     * so 123 goes to returnGoodIds, while "ZH45" adds 45 to zhReturnGoodIds. Strings holding
     * neither marker are ignored, and the "G" test runs first.
     */
    private void getGoodsId(List<Long> returnGoodIds, List<Long> zhReturnGoodIds, List<String> returnGoodIdList) {
        for (int i = 0; i < returnGoodIdList.size(); i++) {
            String idStr = returnGoodIdList.get(i);
            Long id = null;
            if (idStr.contains("G")) {
                String[] idArr = idStr.split("G");
                id = Long.valueOf(idArr[1]);
                returnGoodIds.add(id);
            } else if (idStr.contains("ZH")) {
                String[] idArr = idStr.split("ZH");
                id = Long.valueOf(idArr[1]);
                zhReturnGoodIds.add(id);
            }
        }
    }

    /**
     * Validates the requested amount of each pay way and turns the DTOs into capital entities.
     * When this return already has capital rows, limits come from the remaining available amounts;
     * otherwise each requested amount is compared with the order's paid amount for that pay way, a
     * null amount being set to zero on the DTO itself. For example, 250 requested in cash against
     * 200 paid in cash fails. Points rows always get the current exchange rate.
     */
    private List<SalesReturnCapital> getSalesReturnCapitals(SaveSalesReturnDTO dto, long salesReturnId, List<SalesReturnCapitalDTO> returnCapitalDTOList, BigDecimal exchangeRate) {
        List<SalesReturnCapital> returnCapitals = salesReturnCapitalBiz.getBySalesReturnId(salesReturnId);
        List<OrderInfoCapital> orderInfoCapitalList = orderInfoCapitalBiz.queryByOrderId(dto.getOrderInfoId());
        if (CollUtil.isNotEmpty(returnCapitals)) {
            // Earlier capital records for the order are needed to work out what each pay way still
            // has available.
            List<SalesReturnCapital> salesReturnCapitalList = salesReturnCapitalBiz.getSalesReturnCapitals(dto.getOrderInfoId(), salesReturnId);
            if (CollUtil.isNotEmpty(salesReturnCapitalList)) {
                List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = salesReturnCapitalBiz.getSalesReturnCapitalDTOList(orderInfoCapitalList, salesReturnId, salesReturnCapitalList, exchangeRate, dto.getPsStoreId());
                salesReturnCapitalDTOList.forEach(salesReturnCapitalDTO -> {
                    returnCapitalDTOList.forEach(returnCapitalDTO -> {
                        if (StringUtils.equals(salesReturnCapitalDTO.getPayWay(), returnCapitalDTO.getPayWay())) {
                            BigDecimal returnAmount = returnCapitalDTO.getReturnAmount() == null ? BigDecimal.ZERO : returnCapitalDTO.getReturnAmount();
                            Assert.isTrue(BigDecimalUtils.lessEqual(returnAmount, salesReturnCapitalDTO.getAvailableReturnAmount()), "退款金额不能大于可退款金额");
                        }
                    });
                });
            }
        } else {
            orderInfoCapitalList.forEach(orderInfoCapital -> {
                returnCapitalDTOList.forEach(returnCapitalDTO -> {
                    if (StringUtils.equals(orderInfoCapital.getPayWay(), returnCapitalDTO.getPayWay())) {
                        // The null amount is replaced on the request DTO itself, so the entity
                        // conversion below also sees zero.
                        returnCapitalDTO.setReturnAmount(returnCapitalDTO.getReturnAmount() == null ? BigDecimal.ZERO : returnCapitalDTO.getReturnAmount());
                        Assert.isTrue(BigDecimalUtils.lessEqual(returnCapitalDTO.getReturnAmount(), orderInfoCapital.getAmount()), "退款金额不能大于可退款金额");
                        if (StringUtils.equals(PayTypeEnum.JF.getCode(), returnCapitalDTO.getPayWay())) {
                            returnCapitalDTO.setExchangeRate(exchangeRate);
                        }
                    }
                });
            });
        }

        // Entities are converted from the request DTOs, so an id present on a DTO marks a row that
        // already exists.
        List<SalesReturnCapital> salesReturnCapitals = BeanConvertUtil.convertList(returnCapitalDTOList, SalesReturnCapital.class);
        salesReturnCapitals.forEach(salesReturnCapital -> {
            // New rows get base insert values, a generated id and the return id; existing rows get
            // update values and are relinked to the same return id.
            if (ObjectUtil.isNull(salesReturnCapital.getId())) {
                baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnCapital);
                salesReturnCapital.setId(idSequenceGenerator.generateId(SalesReturnCapital.class));
                salesReturnCapital.setOcSalesReturnId(salesReturnId);
                if (StringUtils.equals(PayTypeEnum.JF.getCode(), salesReturnCapital.getPayWay())) {
                    salesReturnCapital.setExchangeRate(exchangeRate);
                }
            } else {
                baseDaoInitialService.initialUpdateBaseDaoSystemValue(salesReturnCapital);
                salesReturnCapital.setOcSalesReturnId(salesReturnId);
                if (StringUtils.equals(PayTypeEnum.JF.getCode(), salesReturnCapital.getPayWay())) {
                    salesReturnCapital.setExchangeRate(exchangeRate);
                }
            }
        });
        return salesReturnCapitals;
    }

    /**
     * Copies the salesman's name, codes and departments from the org lookup, the warehouse and
     * store from the order's warehouse and store fields, and the logistics company from the given
     * company object. It runs after the DTO copy on both the insert and edit paths, so these
     * values overwrite any DTO values under the same names; an empty company object writes null
     * logistics fields.
     */
    private void getSalesReturn(SalesReturn salesReturn, SalesmanDetailVO orgUser, OrderInfo orderInfo, LogisticsCompanyVO logisticsCompanyVO) {
        salesReturn.setOrgSalesmanName(orgUser.getName());
        salesReturn.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
        salesReturn.setOrgSalesmanDeptId(orgUser.getDeptId());
        salesReturn.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
        salesReturn.setOrgSalesmanDeptName(orgUser.getDeptName());
        salesReturn.setOrgSalesmanCauseDeptId(orgUser.getCauseDeptId());
        salesReturn.setOrgSalesmanCauseDeptThirdCode(orgUser.getThirdCauseDeptCode());
        salesReturn.setOrgSalesmanCauseDeptName(orgUser.getCauseDeptName());

        //仓库
        salesReturn.setMdmWarehouseId(orderInfo.getSgWarehouseId());
        salesReturn.setSgWarechouseCode(orderInfo.getSgWarehouseCode());
        salesReturn.setMdmWarehouseName(orderInfo.getSgWarehouseName());

        //物流公司
        salesReturn.setMdmLogisticsCompanyId(logisticsCompanyVO.getId());
        salesReturn.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
        salesReturn.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());

        salesReturn.setPsStoreId(orderInfo.getPsStoreId());
        salesReturn.setPsStoreCode(orderInfo.getPsStoreCode());
        salesReturn.setPsStoreName(orderInfo.getPsStoreName());
    }

    /**
     * Submits an existing return for approval: it requires the return, its order and at least one
     * goods or gift line, builds the summary DTO, creates the workflow and stores the process id,
     * submit time and a fresh batch number. createNewWorkFlow already saves the new check status,
     * so the row is written twice.
     */
    public void submitOaSalesReturn(Long salesReturnId, String dingDingDeptId) {

        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单数据不存在");

        List<SalesReturnGoods> goodsList = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturnId);
        List<SalesReturnGift> giftList =salesReturnGiftService.selectReturnGiftBySalesReturnId(salesReturnId);
        if (CollUtil.isEmpty(goodsList)&&CollUtil.isEmpty(giftList)) {
            // The rejection carries code 5000 and the return id.
            throw new OrderException(5000, "请至少添加一条商品或赠品数据", salesReturnId);
        }

        // 提交oa请求
        SalesReturnSubmitOaDTO submitOaDTO = new SalesReturnSubmitOaDTO();
        // 总退货金额
        BigDecimal totalMoney = new BigDecimal(0);
        for (SalesReturnGoods goods : goodsList) {
            // Total money adds only the goods lines; gifts count toward the gift quantity but not
            // toward the money.
            totalMoney = totalMoney.add(goods.getReturnMoney());
        }
        submitOaDTO.setSalesReturnCode(salesReturn.getCode());
        submitOaDTO.setTotalMoney(totalMoney);
        submitOaDTO.setCusCustomerName(orderInfo.getCusCustomerName());
        submitOaDTO.setCurrencyName(mdmAdapter.selectDictValue(salesReturn.getCurrencyType(), "currencyType"));
        // Counts are summed quantities, not line counts: goods lines of 2 and 3 give a goods count
        // of 5.
        submitOaDTO.setGoodsCount(goodsList.stream().mapToInt(SalesReturnGoods::getApplyReturnQty).sum());
        submitOaDTO.setGiftCount(giftList.stream().mapToInt(SalesReturnGift::getApplyReturnQty).sum());
        submitOaDTO.setTradeOrderNo(orderInfo.getTradeOrderNo());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The order date goes to the approval form as yyyy-MM-dd text.
        submitOaDTO.setOrderInfoDate(sdf.format(orderInfo.getOrderInfoDate()));
        submitOaDTO.setReasonTypeName(salesReturn.getReasonTypeName());
        submitOaDTO.setExplanation(salesReturn.getExplanation());
        submitOaDTO.setSalesReturnId(salesReturnId);
        submitOaDTO.setOrderType(salesReturn.getType());
        // Both the order type and the currency are sent as dictionary display values, not as raw
        // codes.
        submitOaDTO.setSourceOrderType(mdmAdapter.selectDictValue(String.valueOf(orderInfo.getOrderType()), "ordType"));

        submitOaDTO.setIsAutoPass(YesOrNoEnum.YesOrNoLettersEnum.NO.getDesc());
        // 创建工作流
        try {
            salesReturn.setOaId(createNewWorkFlow(submitOaDTO, salesReturn, dingDingDeptId, salesReturn.getOcOrderInfoId()));
        } catch (Exception e) {
            log.error("ErrorBiz:提交oa失败" + e);

            // Any workflow failure is rethrown with code 700 and the cause's message, so the
            // return keeps no process id.
            throw new OrderException(700, "提交oa失败：" + e.getMessage());
        }
        salesReturn.setUpdateTime(new Date());
        salesReturn.setSubmitTime(new Date());

        // 退货单提交时给批次号赋值
        String salesReturnBatchNo = batchSalesReturnBiz.getSalesReturnBatchNo();
        // The batch number is assigned at submission time, not when the return is first saved.
        salesReturn.setBatchNo(salesReturnBatchNo);

        salesReturnService.updateById(salesReturn);
    }

    /**
     * 创建退货单工作流
     * @param dto 提交oa的数据
     */
    public String createNewWorkFlow(SalesReturnSubmitOaDTO dto, SalesReturn salesReturn, String dingDingDeptId, Long ocOrderInfoId) {

        // Builds the approval form and starts the workflow under the template configured for the
        // key REFUND_RETURN_GOODS. The current user needs a phone number and an approval-system
        // department. The Excel sheet is generated and uploaded first, the form JSON and the
        // initiator JSON are assembled, and after the process is created the return moves to
        // CHECKING and is persisted. The return value is the process id from the adapter.
        String templateType = templateConfig.getFormMap().get("REFUND_RETURN_GOODS");

        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(ObjectUtil.isNotNull(userInfo.getPhoneNumber()), "用户电话不能为空");
        Assert.isTrue(ObjectUtil.isNotNull(userInfo.getThirdDepartId()), "用户所属OA部门不能为空");

        JSONObject oaFormJSONObj = new JSONObject();
        // The upload must run before the next line, because the Excel step looks up the type enum
        // from the raw type code, which the next line replaces with its description.
        String excelPath = uploadFile(dto, userInfo.getUserName(), oaFormJSONObj, ocOrderInfoId);
        dto.setOrderType(SalesReturnTypeEnum.getEnum(dto.getOrderType()).getDesc());
        String formJson = JSON.toJSONString(dto);
        JSONObject jsonObject = JSONObject.parseObject(formJson);
        jsonObject.put("excelPath", excelPath);
        jsonObject.put("userMobile", userInfo.getPhoneNumber());
        /*特殊处理的json数据*/
        jsonObject.put("goodsList", oaFormJSONObj.get("goodsList"));
        jsonObject.put("giftList", oaFormJSONObj.get("giftList"));
        jsonObject.put("tableKeyJson", oaFormJSONObj.get("tableKeyJson"));
        jsonObject.put("sourceOrderType", dto.getSourceOrderType());

        // 业务员信息
        SalesmanDetailDTO salesmanDetailDTO =new SalesmanDetailDTO();
        // The initiator sent to the workflow is the return's salesman, identified by phone, while
        // the current user is only copied in.
        salesmanDetailDTO.setId(salesReturn.getOrgSalesmanId());
        SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
        JSONObject userJson = new JSONObject();
        userJson.put("phoneNumber", orgUser.getPhone());

        if (StringUtils.isNotEmpty(dingDingDeptId)) {
            userJson.put("dingDingDeptId", dingDingDeptId);
        }

        // 抄送人
        userJson.put("ccList", userInfo.getPhoneNumber());

        String oaProcess = oaAdapter.createOaProcess(jsonObject.toJSONString(), userJson.toJSONString(), templateType);

        salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
        // Only return-goods and exchange returns also move to the return-checking status; other
        // types keep their status and only change check status.
        if (SalesReturnTypeEnum.RETURN_GOODS.getType().equals(salesReturn.getType()) || SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(salesReturn.getType())) {
            salesReturn.setStatus(SalesReturnStatusConstants.RETURN_CHECKING);
        }
        salesReturnService.updateById(salesReturn);

        return oaProcess;
    }

    /**
     * 生成并上传Excel文件
     * @param dto 提交oa的数据
     */
    private String uploadFile(SalesReturnSubmitOaDTO dto, String userName, JSONObject oaFormJSONObj, Long ocOrderInfoId) {
        // The local file name combines the upload directory, "Sheet-", a timestamp down to
        // milliseconds and ".xlsx", so submissions in different milliseconds do not share a file.
        // generateExcelFile logs and swallows its own exceptions, so the upload runs either way.
        // The remote folder is "oc/" and the user's name is passed as pinyin first letters joined
        // by "-".
        String filePath = ocConfig.getUploadDir() + "Sheet" + "-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
        generateExcelFile(dto, filePath, oaFormJSONObj, ocOrderInfoId);
        return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(userName,"-"));
    }

    /**
     * 生成Excel文件
     *
     * @param salesReturnSubmitOaDTO SalesReturnSubmitOaDTO
     * @param filePath 文件路径
     * @param oaFormJSONObj OA提交的JSONObject
     * @param ocOrderInfoId 原单Id
     */
    private void generateExcelFile(SalesReturnSubmitOaDTO salesReturnSubmitOaDTO, String filePath, JSONObject oaFormJSONObj, Long ocOrderInfoId) {
        // Fills the return's Excel template and the approval form lists from the stored goods and
        // gifts. Plain and combination lines are both loaded; each line's available quantity is
        // recomputed as shipped quantity minus the quantity applied on other returns, prices go
        // through BigDecimalUtils.getValue, and shipping batch and expiry text is attached by SKU.
        // The template is downloaded to filePath, filled with easypoi and written back over the
        // same path.
        Map<String, Object> map = new HashMap<>();
        map.put("salesReturnCode", salesReturnSubmitOaDTO.getSalesReturnCode());
        // The type code is still raw here because createNewWorkFlow replaces it only after this
        // method returns.
        map.put("orderType", SalesReturnTypeEnum.getEnum(salesReturnSubmitOaDTO.getOrderType()).getDesc());
        map.put("tradeOrderNo", salesReturnSubmitOaDTO.getTradeOrderNo());
        map.put("cusCustomerName", salesReturnSubmitOaDTO.getCusCustomerName());
        map.put("currencyName", salesReturnSubmitOaDTO.getCurrencyName());
        map.put("reasonTypeName", salesReturnSubmitOaDTO.getReasonTypeName());
        map.put("explanation", salesReturnSubmitOaDTO.getExplanation());
        map.put("goodsCount", salesReturnSubmitOaDTO.getGoodsCount());
        map.put("giftCount", salesReturnSubmitOaDTO.getGiftCount());
        map.put("totalMoney", salesReturnSubmitOaDTO.getTotalMoney());
        map.put("sourceOrderType", salesReturnSubmitOaDTO.getSourceOrderType());
        List<SalesReturnGoodsDTO> goodsList = new ArrayList<>();

        List<SalesReturnGoodsDTO> goodsNoComList = this.salesReturnGoodsService.selectBySalesReturnId(salesReturnSubmitOaDTO.getSalesReturnId());
        List<Long> psSkuIds = new ArrayList<>();
        if (CollUtil.isNotEmpty(goodsNoComList)) {
            psSkuIds.addAll(goodsNoComList.stream().map(salesReturnGoodsDTO -> salesReturnGoodsDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        List<SalesReturnGoodsDTO> goodsComList = this.salesReturnGoodsService.selectCompositionBySalesReturnId(salesReturnSubmitOaDTO.getSalesReturnId());
        if (CollUtil.isNotEmpty(goodsComList)) {
            psSkuIds.addAll(goodsComList.stream().map(salesReturnGoodsDTO -> salesReturnGoodsDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        OrderInfoGoodsQueryDTO queryDTO = new OrderInfoGoodsQueryDTO();
        queryDTO.setSalesReturnId(salesReturnSubmitOaDTO.getSalesReturnId());
        if (CollUtil.isNotEmpty(goodsNoComList) || CollUtil.isNotEmpty(goodsComList)) {
            List<Long> goodsNoComIdList = goodsNoComList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
            // Applied quantities are fetched separately for plain lines ("0") and combination
            // lines ("1"), so item ids from the two tables are never compared with each other.
            List<SalesReturnGoodsDTO> goodsDTONoComList = salesReturnGoodsBiz.selectByItemsIdList(queryDTO, goodsNoComIdList, "0");
            List<Long> goodsComIdList = goodsComList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
            List<SalesReturnGoodsDTO> goodsDTOComList = salesReturnGoodsBiz.selectByItemsIdList(queryDTO, goodsComIdList, "1");
            if (CollUtil.isNotEmpty(goodsDTONoComList)) {
                goodsNoComList.forEach(goods -> {
                    goodsDTONoComList.forEach(a -> {
                        if (goods.getOcOrderInfoItemsId().equals(a.getOcOrderInfoItemsId())) {
                            // For example, 10 shipped and 4 applied elsewhere leaves 6; lines with
                            // no match keep the quantity they were loaded with.
                            goods.setAvailableReturnQty(goods.getShipSkuQty().intValue() - a.getApplyReturnQty().intValue());
                        }
                    });
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goodsList.add(goods);
                });
            } else {
                goodsNoComList.forEach(goods -> {
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    // With no applied quantities from other returns, the whole shipped quantity
                    // counts as available.
                    goods.setAvailableReturnQty(goods.getShipSkuQty());
                    goodsList.add(goods);
                });
            }
            if (CollUtil.isNotEmpty(goodsDTOComList)) {
                goodsComList.forEach(goods -> {
                    goodsDTOComList.forEach(a -> {
                        if (goods.getOcOrderInfoItemsId().equals(a.getOcOrderInfoItemsId())) {
                            goods.setAvailableReturnQty(goods.getShipSkuQty().intValue() - a.getApplyReturnQty().intValue());
                        }
                    });
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goodsList.add(goods);
                });
            } else {
                goodsComList.forEach(goods -> {
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goods.setAvailableReturnQty(goods.getShipSkuQty());
                    goodsList.add(goods);
                });
            }
        }

        List<SalesReturnGiftDTO> giftList = new ArrayList<>();
        List<SalesReturnGiftDTO> giftNoComList = this.salesReturnGiftService.selectBySalesReturnId(salesReturnSubmitOaDTO.getSalesReturnId());
        if (CollUtil.isNotEmpty(giftNoComList)) {
            psSkuIds.addAll(giftNoComList.stream().map(salesReturnGiftDTO -> salesReturnGiftDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        List<SalesReturnGiftDTO> giftComList = this.salesReturnGiftService.selectCompositionBySalesReturnId(salesReturnSubmitOaDTO.getSalesReturnId());
        if (CollUtil.isNotEmpty(giftComList)) {
            psSkuIds.addAll(giftComList.stream().map(salesReturnGiftDTO -> salesReturnGiftDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        // Gift rows are adjusted and added to giftList when either gift list is non-empty.
        // Composition gifts are handled inside this branch.
        if (CollUtil.isNotEmpty(giftNoComList) || CollUtil.isNotEmpty(giftComList)) {
            // Gifts follow the same rule as goods, but keyed by the gift id and without return
            // price or money adjustments.
            List<Long> giftNoComIdList = giftNoComList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
            List<SalesReturnGiftDTO> giftNoComDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, giftNoComIdList, "0");
            List<Long> giftComIdList = giftComList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
            List<SalesReturnGiftDTO> giftComDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, giftComIdList, "1");
            if (CollUtil.isNotEmpty(giftNoComDTOList)) {
                giftNoComList.forEach(gift -> {
                    giftNoComDTOList.forEach(a -> {
                        if (gift.getOcOrderInfoGiftId().equals(a.getOcOrderInfoGiftId())) {
                            gift.setAvailableReturnQty(gift.getShipSkuQty().intValue() - a.getApplyReturnQty().intValue());
                        }
                    });
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    giftList.add(gift);
                });
            } else {
                giftNoComList.forEach(gift -> {
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    gift.setAvailableReturnQty(gift.getShipSkuQty());
                    giftList.add(gift);
                });
            }
            if (CollUtil.isNotEmpty(giftComDTOList)) {
                giftComList.forEach(gift -> {
                    giftComDTOList.forEach(a -> {
                        if (gift.getOcOrderInfoGiftId().equals(a.getOcOrderInfoGiftId())) {
                            gift.setAvailableReturnQty(gift.getShipSkuQty().intValue() - a.getApplyReturnQty().intValue());
                        }
                    });
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    giftList.add(gift);
                });
            } else {
                giftComList.forEach(gift -> {
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    gift.setAvailableReturnQty(gift.getShipSkuQty());
                    giftList.add(gift);
                });
            }
        }
        if (CollUtil.isNotEmpty(psSkuIds)) {
            // Batch and expiry records are matched by SKU id within the original order and cover
            // goods and gifts together.
            List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.queryBySkuIdListAndOrderId(psSkuIds, ocOrderInfoId);
            if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
                //设置发货批次/效期
                this.salesReturnSubmitBiz.setOutEffectiveDTO(goodsList, giftList, orderInfoOutEffectives);
            }
        }
        List<Map<String, String>> goodsMap = new ArrayList<>();
        List<Map<String, String>> giftsMap = new ArrayList<>();

        if (CollUtil.isNotEmpty(goodsList)) {
            for (SalesReturnGoodsDTO goods : goodsList) {
                Map<String, String> goodMap = new HashMap<>();
                goodMap.put("psBrandName", goods.getPsBrandName());
                goodMap.put("psCategoryName", goods.getPsCategoryName());
                // The SPU classification dictionary is looked up once per row, for goods here and
                // for gifts below.
                goodMap.put("psSpuClassify", mdmAdapter.selectDictValue(String.valueOf(goods.getPsSpuClassify()), "newcCassify"));
                goodMap.put("psSpuName", goods.getPsSpuName());
                goodMap.put("psSpuCode", goods.getPsSpuCode());
                goodMap.put("psSkuName", goods.getPsSkuName());
                goodMap.put("psSkuCode", goods.getPsSkuCode());
                goodMap.put("psBarCode", goods.getPsBarCode());
                goodMap.put("skuQty", String.valueOf(goods.getSkuQty()));
                goodMap.put("availableReturnQty", String.valueOf(goods.getAvailableReturnQty()));
                goodMap.put("applyReturnQty", String.valueOf(goods.getApplyReturnQty()));
                goodMap.put("psUnit", goods.getPsUnit());
                goodMap.put("psCounterPrice", String.valueOf(goods.getPsCounterPrice()));
                goodMap.put("psSupplyPrice", String.valueOf(goods.getPsSupplyPrice()));
                goodMap.put("returnPrice", String.valueOf(goods.getReturnPrice()));
                goodMap.put("returnMoney", String.valueOf(goods.getReturnMoney()));
                goodMap.put("outEffectives", goods.getOutEffectives());
                goodsMap.add(goodMap);
            }
        }

        if (CollUtil.isNotEmpty(giftList)) {
            for (SalesReturnGiftDTO gift : giftList) {
                Map<String, String> giftMap = new HashMap<>();
                giftMap.put("psBrandName", gift.getPsBrandName());
                giftMap.put("psCategoryName", gift.getPsCategoryName());
                giftMap.put("psSpuClassify", mdmAdapter.selectDictValue(String.valueOf(gift.getPsSpuClassify()), "newcCassify"));
                giftMap.put("psSpuName", gift.getPsSpuName());
                giftMap.put("psSpuCode", gift.getPsSpuCode());
                giftMap.put("psSkuName", gift.getPsSkuName());
                giftMap.put("psSkuCode", gift.getPsSkuCode());
                giftMap.put("psBarCode", gift.getPsBarCode());
                giftMap.put("skuQty", String.valueOf(gift.getSkuQty()));
                giftMap.put("availableReturnQty", String.valueOf(gift.getAvailableReturnQty()));
                giftMap.put("applyReturnQty", String.valueOf(gift.getApplyReturnQty()));
                giftMap.put("psUnit", gift.getPsUnit());
                giftMap.put("psCounterPrice", String.valueOf(gift.getPsCounterPrice()));
                giftMap.put("psSupplyPrice", String.valueOf(gift.getPsSupplyPrice()));
                giftMap.put("outEffectives", gift.getOutEffectives());
                giftsMap.add(giftMap);
            }
        }
        // The keys goodsMap and giftMap are the names the template uses for its two row lists.
        map.put("goodsMap", goodsMap);
        map.put("giftMap", giftsMap);


        try {

            AfterSalesTableKeyDTO afterSalesTableKeyDTO = this.setTableKey();
            // The form lists are the same objects whose classification names are filled just
            // below, so the form gets those names too.
            oaFormJSONObj.put("goodsList", goodsList);
            oaFormJSONObj.put("giftList", giftList);

            goodsList.forEach(salesReturnGoodsDTO -> {
                salesReturnGoodsDTO.setPsSpuClassifyName(mdmAdapter.selectDictValue(String.valueOf(salesReturnGoodsDTO.getPsSpuClassify()), "newcCassify"));
            });
            giftList.forEach(salesReturnGiftDTO -> {
                salesReturnGiftDTO.setPsSpuClassifyName(mdmAdapter.selectDictValue(String.valueOf(salesReturnGiftDTO.getPsSpuClassify()), "newcCassify"));
            });
            oaFormJSONObj.put("tableKeyJson", afterSalesTableKeyDTO);

            String sourceFileName = ocConfig.getSalesReturnTemplateFile();

            // The template file is downloaded to filePath, opened as the template, and the filled
            // workbook is written back to the same path.
            fileUploadUtil.downLoadFile(sourceFileName, filePath);

            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);

            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();
        } catch (Exception e) {
            // Errors are logged and not rethrown, so approval submission goes on even without a
            // filled sheet.
            log.error("OA提交生成退货单Excel表格出错", e);
        }
    }

    /**
     * Builds the column labels the approval form uses for the goods and gift tables; the gift
     * table has no return price or return money columns, matching the gift rows built for the
     * sheet.
     */
    private AfterSalesTableKeyDTO setTableKey() {
        AfterSalesTableKeyDTO tableKeyDTO = new AfterSalesTableKeyDTO();
        AfterSalesGoodsDTO goodsList = AfterSalesGoodsDTO.builder()
                .psBrandName("商品品牌")
                .psCategoryName("商品类目")
                .psSpuClassifyName("商品类型")
                .psSpuName("商品名称")
                .psSpuCode("商品编码")
                .psSkuName("规格名称")
                .psSkuCode("规格编码")
                .psBarCode("商品条码")
                .outEffectives("发货批次/效期")
                .skuQty("订单数量")
                .availableReturnQty("可售后数量")
                .applyReturnQty("申请售后数量")
                .psUnit("单位")
                .psCounterPrice("专柜价")
                .psSupplyPrice("供货价")
                .returnPrice("售后单价")
                .returnMoney("售后金额").build();
        AfterSalesGiftDTO giftList = AfterSalesGiftDTO.builder()
                .psBrandName("商品品牌")
                .psCategoryName("商品类目")
                .psSpuClassifyName("商品类型")
                .psSpuName("商品名称")
                .psSpuCode("商品编码")
                .psSkuName("规格名称")
                .psSkuCode("规格编码")
                .psBarCode("商品条码")
                .outEffectives("发货批次/效期")
                .skuQty("订单数量")
                .availableReturnQty("可售后数量")
                .applyReturnQty("申请售后数量")
                .psUnit("单位")
                .psCounterPrice("专柜价")
                .psSupplyPrice("供货价").build();
        tableKeyDTO.setGoodsList(goodsList);
        tableKeyDTO.setGiftList(giftList);
        return tableKeyDTO;
    }

    /**
     * 销售退货单详情
     *
     * @param dto  查询条件
     * @param isPc 是否PC端
     * @return 退货单详情
     */
    public SalesReturnDetailVO selectSalesReturnDetail(SalesReturnDetailDTO dto,boolean isPc) {
        // Builds the detail view in one of two modes. With only an order id it pre-fills a new
        // return from the order and its address; with a return id it loads the stored return with
        // its goods, gifts, combination details, batch and expiry data, go-down entries and image
        // URLs. Both modes then add order-level available money when an order id was given,
        // unconfirmed warehouse receipt data and attachments.
        if (ObjectUtil.isNull(dto.getOrderInfoId()) && ObjectUtil.isNull(dto.getSalesReturnId())) {
            throw new IllegalArgumentException("订单id或退货单id不能为空");
        }
        SalesReturnDetailVO vo = new SalesReturnDetailVO();
        //订单详情
        if (ObjectUtil.isNotNull(dto.getOrderInfoId()) && ObjectUtil.isNull(dto.getSalesReturnId())) {
            //订单头数据
            OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
            //订单收货地址数据
            OrderInfoAddress orderInfoAddress = orderInfoAddressServiceImpl.selectOrderInfoAddressByOrderId(dto.getOrderInfoId());
            BeanUtil.copyProperties(orderInfo, vo);
            vo.setOrderInfoId(orderInfo.getId());
            vo.setMdmWarehouseId(orderInfo.getSgWarehouseId());
            vo.setMdmWarehouseName(orderInfo.getSgWarehouseName());
            vo.setCurrencyType(String.valueOf(orderInfo.getCurrencyType()));
            // The pre-filled view starts with status and check status 1, the same values
            // saveSalesReturn gives a new refund.
            vo.setStatus(1);
            vo.setCheckStatus(1);
            //收货人信息赋值
            vo.setCusReceiverProvinceId(orderInfoAddress.getCusReceiverProvinceId());
            vo.setCusReceiverCityId(orderInfoAddress.getCusReceiverCityId());
            vo.setCusReceiverAreaId(orderInfoAddress.getCusReceiverAreaId());
            vo.setReceiverProvince(orderInfoAddress.getReceiverProvince());
            vo.setReceiverCity(orderInfoAddress.getReceiverCity());
            vo.setReceiverArea(orderInfoAddress.getReceiverArea());
            vo.setReceiverAddress(orderInfoAddress.getReceiverAddress());
            vo.setReceiverName(orderInfoAddress.getReceiverName());
            vo.setReceiverZipCode(orderInfoAddress.getReceiverZipCode());
            // The displayed phone goes through phoneEncrypt while noEncryptPhone and the sender
            // phone go through phoneDecrypt.
            vo.setReceiverPhone(StringUtil.phoneEncrypt(orderInfoAddress.getReceiverPhone()));
            vo.setCusAddressInfoId(orderInfoAddress.getCusAddressInfoId());
            //未加密手机号
            vo.setNoEncryptPhone(StringUtil.phoneDecrypt(orderInfoAddress.getReceiverPhone()));
            vo.setSenderPhone(StringUtil.phoneDecrypt(orderInfo.getSenderPhone()));


            this.queryAfterSalesOrder(dto,vo);
        }

        //售后单详情
        else if (ObjectUtil.isNotNull(dto.getSalesReturnId())) {
            //退货单id
            Long salesReturnId = dto.getSalesReturnId();
            List<SalesReturnGoodsDTO> salesReturnGoodsDTOList = new ArrayList<>();
            List<SalesReturnGiftDTO> salesReturnGiftDTOList = new ArrayList<>();
            //退货单信息
            SalesReturnDetailDTO salesReturnDetailDTO = salesReturnService.selectSalesReturnDetail(salesReturnId);
            OrderInfoGoodsQueryDTO queryDTO = new OrderInfoGoodsQueryDTO();

            List<SalesReturnGoodsVO> goodsVOList = new ArrayList<>();

            queryDTO.setSalesReturnId(salesReturnId);
            //退货商品
            List<SalesReturnGoodsDTO> goodsList = salesReturnGoodsService.selectBySalesReturnId(salesReturnId);
            salesReturnGoodsDTOList.addAll(goodsList);
            List<Long> skuIdList = goodsList.stream().map(goodsDTO -> goodsDTO.getPsSkuId()).collect(Collectors.toList());

            //组合明细
            List<SalesReturnGoodsDTO> detailsList = salesReturnGoodsService.selectCompositionBySalesReturnId(salesReturnId);
            salesReturnGoodsDTOList.addAll(detailsList);
            skuIdList.addAll(detailsList.stream().map(detail -> detail.getPsSkuId()).collect(Collectors.toList()));

            // A return id alone is enough: the order id falls back to the one stored on the
            // return.
            Long orderInfoId = (dto.getOrderInfoId() == null) ? salesReturnDetailDTO.getOrderInfoId() : dto.getOrderInfoId();
            //获取当前orderInfoID可用退货金额
            Map<String, BigDecimal> skuAvailReturnMoney = calcCanRefundBiz.getSkuAvailReturnMoney(orderInfoId,salesReturnId);

            if (CollUtil.isNotEmpty(goodsList)) {
                //查询出本次退货可退商品数量
                List<Long> itemsIdList = goodsList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
                // 系统可退退货商品
                salesReturnGoodsBiz.selectByItemsIdList(queryDTO, itemsIdList, "0");
                goodsList.forEach(goods -> {
                    SalesReturnGoodsVO goodsVO = new SalesReturnGoodsVO();
                    BeanUtils.copyProperties(goods, goodsVO);
                    goodsVO.setPsCounterPrice(BigDecimalUtils.getValue(goodsVO.getPsCounterPrice()));
                    goodsVO.setPsSupplyPrice(BigDecimalUtils.getValue(goodsVO.getPsSupplyPrice()));
                    goodsVO.setReturnPrice(BigDecimalUtils.getValue(goodsVO.getReturnPrice()));
                    goodsVO.setReturnMoney(BigDecimalUtils.getValue(goodsVO.getReturnMoney()));
                    //为前台提供一个唯一的id标识G 代表商品,ZH 代表组合明细
                    goodsVO.setTid("G" + goodsVO.getOcOrderInfoItemsId());
                    // 0 商品  1 组合明细
                    goodsVO.setIsCompositionDetails("0");
                    goodsVO.setExternalOrderNum(goods.getExternalOrderNum());
                    // The SKU's available money is null when the calculation has no entry for that
                    // SKU code.
                    goodsVO.setSkuAvailReturnMoney(skuAvailReturnMoney.get(goods.getPsSkuCode()));
                    goodsVOList.add(goodsVO);
                });
            }


            if (CollUtil.isNotEmpty(detailsList)) {
                List<Long> itemsDetailsIdList = detailsList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
                //查询出本次退货可退商品数量
                List<SalesReturnGoodsDTO> goodsDetailsDTOList = salesReturnGoodsBiz.selectByItemsIdList(queryDTO, itemsDetailsIdList, "1");
                detailsList.forEach(goods -> {
                    SalesReturnGoodsVO goodsVO = new SalesReturnGoodsVO();
                    BeanUtils.copyProperties(goods, goodsVO);
                    // The available quantity starts at the shipped quantity and is reduced only
                    // when another return applied to the same detail row.
                    goodsVO.setAvailableReturnQty(goods.getShipSkuQty());
                    if (CollUtil.isNotEmpty(goodsDetailsDTOList)) {
                        goodsDetailsDTOList.forEach(detailDTO -> {
                            if (goodsVO.getOcOrderInfoItemsId().equals(detailDTO.getOcOrderInfoItemsId())) {
                                goodsVO.setAvailableReturnQty(goods.getShipSkuQty().intValue() - detailDTO.getApplyReturnQty().intValue());
                            }
                        });
                    }

                    goodsVO.setPsCounterPrice(BigDecimalUtils.getValue(goodsVO.getPsCounterPrice()));
                    goodsVO.setPsSupplyPrice(BigDecimalUtils.getValue(goodsVO.getPsSupplyPrice()));
                    goodsVO.setReturnPrice(BigDecimalUtils.getValue(goodsVO.getReturnPrice()));
                    goodsVO.setReturnMoney(BigDecimalUtils.getValue(goodsVO.getReturnMoney()));
                    //为前台提供一个唯一的id标识G 代表商品,ZH 代表组合明细
                    goodsVO.setTid("ZH" + goodsVO.getOcOrderInfoItemsId());
                    // 0 商品  1 组合明细
                    goodsVO.setIsCompositionDetails("1");
                    goodsVO.setExternalOrderNum(goods.getExternalOrderNum());
                    goodsVO.setSkuAvailReturnMoney(skuAvailReturnMoney.get(goods.getPsSkuCode()));
                    goodsVOList.add(goodsVO);
                });
            }

            //赠品
            List<SalesReturnGiftDTO> giftList = salesReturnGiftService.selectBySalesReturnId(salesReturnId);
            skuIdList.addAll(giftList.stream().map(giftDTO -> giftDTO.getPsSkuId()).collect(Collectors.toList()));
            salesReturnGiftDTOList.addAll(giftList);

            //赠品组合明细
            List<SalesReturnGiftDTO> giftDetailsList = salesReturnGiftService.selectCompositionBySalesReturnId(salesReturnId);
            salesReturnGiftDTOList.addAll(giftDetailsList);
            skuIdList.addAll(giftDetailsList.stream().map(giftDTO -> giftDTO.getPsSkuId()).collect(Collectors.toList()));

            List<SalesReturnGiftVO> salesReturnGiftVOList = new ArrayList<>();
            if (CollUtil.isNotEmpty(giftList)) {
                List<Long> itemsIdList = giftList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
                //查询出本次退货可退赠品数量
                List<SalesReturnGiftDTO> giftDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, itemsIdList, "0");
                giftList.forEach(gift -> {
                    SalesReturnGiftVO salesReturnGiftVO = new SalesReturnGiftVO();
                    BeanUtils.copyProperties(gift, salesReturnGiftVO);
                    salesReturnGiftVO.setAvailableReturnQty(gift.getShipSkuQty());
                    if (CollUtil.isNotEmpty(giftDTOList)) {
                        giftDTOList.forEach(giftDTO -> {
                            if (gift.getOcOrderInfoGiftId().equals(giftDTO.getOcOrderInfoGiftId())) {
                                salesReturnGiftVO.setAvailableReturnQty(gift.getShipSkuQty().intValue() - giftDTO.getApplyReturnQty().intValue());
                            }
                        });
                    }
                    salesReturnGiftVO.setPsCounterPrice(BigDecimalUtils.getValue(salesReturnGiftVO.getPsCounterPrice()));
                    salesReturnGiftVO.setPsSupplyPrice(BigDecimalUtils.getValue(salesReturnGiftVO.getPsSupplyPrice()));
                    salesReturnGiftVO.setTid("G" + salesReturnGiftVO.getOcOrderInfoGiftId());
                    // 0 商品  1 组合明细
                    salesReturnGiftVO.setIsCompositionDetails("0");
                    salesReturnGiftVO.setExternalOrderNum(gift.getExternalOrderNum());
                    salesReturnGiftVO.setSkuAvailReturnMoney(skuAvailReturnMoney.get(gift.getPsSkuCode()));
                    salesReturnGiftVOList.add(salesReturnGiftVO);
                });
            }

            if (CollUtil.isNotEmpty(giftDetailsList)) {
                List<Long> itemsDetailsIdList = giftDetailsList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
                //查询出本次退货可退赠品数量
                List<SalesReturnGiftDTO> giftDetailsDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, itemsDetailsIdList, "1");
                giftDetailsList.forEach(gift -> {
                    SalesReturnGiftVO salesReturnGiftVO = new SalesReturnGiftVO();
                    BeanUtils.copyProperties(gift, salesReturnGiftVO);
                    salesReturnGiftVO.setAvailableReturnQty(gift.getShipSkuQty());
                    if (CollUtil.isNotEmpty(giftDetailsDTOList)) {
                        giftDetailsDTOList.forEach(giftDetailDTO -> {
                            if (gift.getOcOrderInfoGiftId().equals(giftDetailDTO.getOcOrderInfoGiftId())) {
                                salesReturnGiftVO.setAvailableReturnQty(gift.getShipSkuQty().intValue() - giftDetailDTO.getApplyReturnQty().intValue());
                            }
                        });
                    }
                    // For combination gifts the prices are read from the source DTO rather than
                    // from the copied view, which holds the same values after the copy.
                    salesReturnGiftVO.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    salesReturnGiftVO.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    salesReturnGiftVO.setTid("ZH" + salesReturnGiftVO.getOcOrderInfoGiftId());
                    // 0 商品  1 组合明细
                    salesReturnGiftVO.setIsCompositionDetails("1");
                    salesReturnGiftVO.setExternalOrderNum(gift.getExternalOrderNum());
                    salesReturnGiftVO.setSkuAvailReturnMoney(skuAvailReturnMoney.get(gift.getPsSkuCode()));
                    salesReturnGiftVOList.add(salesReturnGiftVO);
                });
            }

            List<OrderInfoOutEffective> orderInfoOutEffectiveList = new ArrayList<>();
            if (CollUtil.isNotEmpty(skuIdList)) {
                // This query uses the resolved orderInfoId above, so it also works when only a
                // return id was given.
                orderInfoOutEffectiveList = orderInfoOutEffectiveService.queryBySkuIdListAndOrderId(skuIdList, orderInfoId);
                // Every goods and gift line gets a list, possibly empty, of batch and expiry
                // records with the same SKU id.
                setOutEffectiveVO(goodsVOList, salesReturnGiftVOList, orderInfoOutEffectiveList);
            }

            //退货入库单
            List<SalesReturnGoDownEntryDTO> entryList = salesReturnGoDownEntryService.selectListBySalesReturnId(salesReturnId);
            //金额处理
            if (CollUtil.isNotEmpty(entryList)) {
                entryList.forEach(entry -> {
                    entry.setPrice(entry.getPrice());
                    entry.setMoney(BigDecimalUtils.getValue(entry.getMoney()));
                });
            }

            //退货信息
            BeanUtil.copyProperties(salesReturnDetailDTO, vo);
            //获取未加密的手机号, 或者未脱敏的手机号
            String receiverPhone = vo.getReceiverPhone();
            vo.setReceiverPhone(receiverPhone);
            vo.setNoEncryptPhone(receiverPhone);
            if (StringUtils.isNotEmpty(vo.getSenderPhone())) {
                vo.setSenderPhone(vo.getSenderPhone());
                vo.setSenderMobile(vo.getSenderPhone());
            }
            if (CollUtil.isNotEmpty(goodsVOList)) {
                List<String> urlList = goodsVOList.stream().map(SalesReturnGoodsVO::getPsMainImgUrl).distinct().collect(Collectors.toList());
                // Image paths are turned into presigned URLs in one call; lines whose path is
                // missing from the map keep no full URL.
                Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
                goodsVOList.forEach(goodsItem -> {
                    if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(goodsItem.getPsMainImgUrl())) {
                        goodsItem.setUrlFull(urlMap.get(goodsItem.getPsMainImgUrl()));
                    }
                    if (isPc) {
                        // On PC the SPU alias, when present, replaces the SPU name.
                        goodsItem.setPsSpuName(StringUtils.isNotEmpty(goodsItem.getPsSpuAlias()) ? goodsItem.getPsSpuAlias() : goodsItem.getPsSpuName());
                    }
                });
            }

            if (CollUtil.isNotEmpty(salesReturnGiftVOList)) {
                List<String> urlList = salesReturnGiftVOList.stream().map(SalesReturnGiftVO::getPsMainImgUrl).distinct().collect(Collectors.toList());
                Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
                salesReturnGiftVOList.forEach(giftItem -> {
                    if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(giftItem.getPsMainImgUrl())) {
                        giftItem.setUrlFull(urlMap.get(giftItem.getPsMainImgUrl()));
                    }
                    if (isPc) {
                        giftItem.setPsSpuName(StringUtils.isNotEmpty(giftItem.getPsSpuAlias()) ? giftItem.getPsSpuAlias() : giftItem.getPsSpuName());
                    }
                });
            }

            //商品明细
            vo.setGoodsVOList(goodsVOList);
            //赠品明细
            vo.setGiftVOList(salesReturnGiftVOList);
            //入库明细
            vo.setWisVOList(BeanConvertUtil.convertList(entryList, SalesReturnGoDownEntryVO.class));

            this.queryAfterSalesOrder(dto,vo);
        }
        // Order-level available money is computed only when the request carries an order id; with
        // only a return id the map stays empty and both available fields are set to null.
        Map<String, BigDecimal> stringBigDecimalMap = new HashMap<>();
        if (ObjectUtil.isNotNull(dto.getOrderInfoId())) {
            //计算订单可退金额
            stringBigDecimalMap = calcCanRefundBiz.calculateOrderAvailableReturnMoney(dto.getOrderInfoId(), dto.getSalesReturnId());
        }
        if (ObjectUtil.isNotNull(stringBigDecimalMap)) {
            //可退商品金额
            BigDecimal availReturnMoney = stringBigDecimalMap.get("availReturnMoney");
            //可退运费
            BigDecimal availReturnCarriage = stringBigDecimalMap.get("availReturnCarriage");
            //总可退金额
            vo.setAvailReturnMoney(availReturnMoney);
            //总可退运费
            vo.setAvailReturnCarriage(availReturnCarriage);
        }

        SgInMainDto sgInMainDto = new SgInMainDto();
        //退货单id
        sgInMainDto.setSourceBillId(vo.getSalesReturnId());
        sgInMainDto.setSourceBillNo(vo.getSalesReturnCode());
        sgInMainDto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());

        // Looks up unconfirmed warehouse receipt data for this return as a sale-return source bill
        // and copies its confirm and in-result rows when present.
        SgUnqualifiedBillVO sgUnqualifiedBillVO = sgInAdapter.getCreditOrderUnconfirmedBySourceBill(sgInMainDto);
        if (ObjectUtil.isNotNull(sgUnqualifiedBillVO)) {
            List<SgPhyInConfirmDetailVo> confirmList = sgUnqualifiedBillVO.getConfirmList();
            if (CollUtil.isNotEmpty(confirmList)) {
                List<SgPhyInConfirmDetailVO> sgPhyInConfirmDetailVOS = BeanConvertUtil.convertList(confirmList, SgPhyInConfirmDetailVO.class);
                vo.setConfirmList(sgPhyInConfirmDetailVOS);
            }
            List<SgBStoInResultDetailVo> inResultList = sgUnqualifiedBillVO.getInResultList();
            if (CollUtil.isNotEmpty(inResultList)) {
                List<SgBStoInResultDetailVO> sgBStoInResultDetailVOS = BeanConvertUtil.convertList(inResultList, SgBStoInResultDetailVO.class);
                vo.setInResultList(sgBStoInResultDetailVOS);
            }
        }

        //售后详情增加附件
        this.querySaleReturnFile(vo, dto.getSalesReturnId());
        return vo;
    }


    /**
     * Lists attachments stored with refund type "2" for the return, the same type
     * saveSaleRefundOrderFile writes. Only files whose URL got a presigned address are returned,
     * so the raw and full URL lists stay index-aligned; files without one are left out of both.
     */
    private void querySaleReturnFile(SalesReturnDetailVO vo, Long saleReturnId) {
        LambdaQueryWrapper<OcRefundOrderInfoFile> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(OcRefundOrderInfoFile::getOcRefundOrderInfoId, saleReturnId);
        queryWrapper.eq(OcRefundOrderInfoFile::getRefundType, "2");
        List<OcRefundOrderInfoFile> list = ocRefundOrderInfoFileService.list(queryWrapper);
        if (CollectionUtils.isNotEmpty(list)) {
            List<String> fileList = Lists.newArrayList();
            List<String> fullUrlFileList = Lists.newArrayList();
            List<String> urlList = list.stream().map(OcRefundOrderInfoFile::getFileUrl).distinct().collect(Collectors.toList());
            Map<String, String> urlMap = this.scAdapter.generatePreassignedUrlMap(urlList, "PRIVATE");
            list.forEach((file) -> {
                if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(file.getFileUrl())) {
                    fileList.add(file.getFileUrl());
                    fullUrlFileList.add(urlMap.get(file.getFileUrl()));
                }
            });
            vo.setFileList(fileList);
            vo.setFullUrlfileList(fullUrlFileList);
        }
    }

    /**
     * For each goods and gift line, collects every batch and expiry record with the same SKU id
     * into a new list and sets it on the line. Each line scans the whole record list, so the cost
     * grows with lines × records.
     */
    private void setOutEffectiveVO(List<SalesReturnGoodsVO> salesReturnGoodsVOList, List<SalesReturnGiftVO> salesReturnGiftVOList, List<OrderInfoOutEffective> orderInfoOutEffectiveList) {

        for (SalesReturnGoodsVO goodsDTO : salesReturnGoodsVOList) {
            List<OrderInfoOutEffectiveVO> orderInfoOutEffectives = new ArrayList<>();
            for (OrderInfoOutEffective orderInfoOutEffective : orderInfoOutEffectiveList) {
                if (goodsDTO.getPsSkuId().equals(orderInfoOutEffective.getPsSkuId())) {
                    OrderInfoOutEffectiveVO orderOutEffective = new OrderInfoOutEffectiveVO();
                    orderOutEffective.setBatchCode(orderInfoOutEffective.getBatchCode());
                    orderOutEffective.setExpireDate(orderInfoOutEffective.getExpireDate());
                    orderOutEffective.setProductDate(orderInfoOutEffective.getProductDate());
                    orderOutEffective.setQty(orderInfoOutEffective.getQty());
                    orderInfoOutEffectives.add(orderOutEffective);
                }
            }
            goodsDTO.setOrderInfoOutEffectiveVOS(orderInfoOutEffectives);
        }

        for (SalesReturnGiftVO salesReturnGiftVO : salesReturnGiftVOList) {
            List<OrderInfoOutEffectiveVO> orderInfoOutEffectives = new ArrayList<>();
            for (OrderInfoOutEffective orderInfoOutEffective : orderInfoOutEffectiveList) {
                if (salesReturnGiftVO.getPsSkuId().equals(orderInfoOutEffective.getPsSkuId())) {
                    OrderInfoOutEffectiveVO orderOutEffective = new OrderInfoOutEffectiveVO();
                    orderOutEffective.setBatchCode(orderInfoOutEffective.getBatchCode());
                    orderOutEffective.setExpireDate(orderInfoOutEffective.getExpireDate());
                    orderOutEffective.setProductDate(orderInfoOutEffective.getProductDate());
                    orderOutEffective.setQty(orderInfoOutEffective.getQty());
                    orderInfoOutEffectives.add(orderOutEffective);
                }
            }
            salesReturnGiftVO.setOrderInfoOutEffectiveVOS(orderInfoOutEffectives);
        }

    }

    /**
     * Fills the linked after-sales order's id and number for a return; with several linked orders
     * the last one in the list wins, and nothing is set when no return id is given.
     */
    private void queryAfterSalesOrder(SalesReturnDetailDTO dto, SalesReturnDetailVO vo) {
        if (ObjectUtil.isNotNull(dto.getSalesReturnId())) {
            SalesReturn salesReturn = this.querySalesReturn(dto.getSalesReturnId());
            OrderInfoQueryDTO queryDTO = new OrderInfoQueryDTO();
            if (ObjectUtil.isNotNull(salesReturn)) {
                Long salesReturnId = salesReturn.getId();
                queryDTO.setAfterSalesOrderIdList(Arrays.asList(salesReturnId));
            }
            //通过售后单获取订单列表
            List<OrderInfo> orderInfoList = this.orderInfoService.getOrderInfoListByAfterSales(queryDTO);
            this.orderInfoService.list(new QueryWrapper<OrderInfo>().lambda().in(CollUtil.isNotEmpty(queryDTO.getAfterSalesOrderIdList()), OrderInfo::getAfterSalesOrderId, queryDTO.getAfterSalesOrderIdList()).eq(OrderInfo::getIsDelete, Integer.valueOf(0)).in(OrderInfo::getOrderType, new Object[]{OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue(), OrderEnum.OrderInfoType.REPLENISHMENT.getValue()}).notIn(OrderInfo::getStatus, new Object[]{OrderStatusEnum.CANCLE.getStatus(), OrderStatusEnum.INVALID.getStatus()}).groupBy(OrderInfo::getAfterSalesOrderId));
            if (CollUtil.isNotEmpty(orderInfoList)) {
                orderInfoList.forEach((orderInfo) -> {
                    vo.setAfterSalesOrderInfoId(orderInfo.getId());
                    vo.setAfterSalesOrderInfoNo(orderInfo.getTradeOrderNo());
                });
            }
        }
    }

    /**
     * Cancels a return, and for some states soft-deletes it. Refund-only returns are soft-deleted
     * only when their refund is unchecked or rejected. Other types move to cancelled when
     * unchecked or rejected, and a return in the not-warehoused status has its warehouse in-notice
     * voided and is soft-deleted. In every case the check status becomes CANCELED, the refund (if
     * any) is cancelled and the batch return quantities are restored.
     */
    @Transactional(
            rollbackFor = {Exception.class}
    )
    public void deleteSalesReturn(Long salesReturnId) {
        LoginUserInfo currentLoginUserInfo = this.gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
        SalesReturn salesReturn = this.salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "售后单数据不存在");
        if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())) {
            OcSalesReturnRefund salesReturnRefund = this.salesReturnRefundBiz.queryBySalesReturnId(salesReturnId);
            Assert.isTrue(ObjectUtil.isNotNull(salesReturnRefund), "退款单数据不存在");
            if (SalesReturnCheckStatusConstants.UNCHECK.equals(salesReturnRefund.getCheckStatus()) || SalesReturnCheckStatusConstants.REJECT.equals(salesReturnRefund.getCheckStatus())) {
                salesReturn.setIsDelete(FcCommonEnum.YesOrNoEnum.YES.getValue());
            }
        } else {
            if (SalesReturnCheckStatusConstants.UNCHECK.equals(salesReturn.getCheckStatus()) || SalesReturnCheckStatusConstants.REJECT.equals(salesReturn.getCheckStatus())) {
                salesReturn.setStatus(SalesReturnStatusConstants.RETURNED_CANCEL);
            }
            if (SalesReturnStatusConstants.RETURN_NOT_WAREHOUSED.equals(salesReturn.getStatus())) {
                // The warehouse void runs before the soft delete and fails the whole method if the
                // warehouse call does not succeed.
                this.sgCleanInBill(salesReturn);
                salesReturn.setIsDelete(FcCommonEnum.YesOrNoEnum.YES.getValue());
            }
        }
        salesReturn.setUpdateUserName(currentLoginUserInfo.getName());
        salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
        salesReturn.setUpdateTime(new Date());
        // CANCELED check status is set whichever branch ran, even when neither status nor delete
        // flag changed.
        salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.CANCELED);
        List<SalesReturn> list = this.salesReturnService.querySalesReturnBySalesReturn(salesReturn);
        OrderInfo orderInfo = new OrderInfo();
        if (CollUtil.isNotEmpty(list)) {
            // When other returns still exist for the order, the order's after-sales status is left
            // alone and no order update is sent.
            orderInfo = null;
        } else {
            orderInfo = this.orderInfoService.getById(salesReturn.getOcOrderInfoId());
        }

        OrderInfo updateOrderInfo = new OrderInfo();
        if (ObjectUtil.isNotNull(orderInfo)) {
            updateOrderInfo.setId(orderInfo.getId());
            updateOrderInfo.setAfterSalesStatus(null);
            updateOrderInfo.setTradeOrderNo(orderInfo.getTradeOrderNo());
        } else {
            updateOrderInfo = null;
        }
        if (ObjectUtil.isNotNull(updateOrderInfo)) {
            this.orderInfoSendMqBiz.updateAfterSalesToSendMq(Arrays.asList(updateOrderInfo));
        }
        OcSalesReturnRefund salesReturnRefund = this.salesReturnRefundBiz.queryBySalesReturnId(salesReturn.getId());
        if(ObjectUtil.isNotNull(salesReturnRefund)){
            salesReturnRefund.setStatus(SalesReturnRefundStatusConstants.CANCELED);
        }
        // Writes the header, refund and optional order update together; the batch quantities are
        // restored afterwards in a separate step.
        salesReturnService.cancelSalesReturn(updateOrderInfo,salesReturn,salesReturnRefund);
        this.updateEffectiveCanReturnQty(salesReturn.getId());
    }

    //将售后单申请的退货数量加回到出库批次的可退数量
    private void updateEffectiveCanReturnQty(Long id) {
        // Each goods line's applied quantity is added back to its batch record: can-return 2 plus
        // an applied 3 gives 5. Gift lines are not touched. When two lines point at the same
        // batch, the map holds one shared object, so both additions pile up on it: 2 + 1 + 3 = 6
        // is written.
        List<SalesReturnGoods> goodsList = this.salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(id);
        if (CollUtil.isNotEmpty(goodsList)) {
            List<OrderInfoOutEffective> orderInfoOutEffectives = this.orderInfoOutEffectiveService.listByIds(goodsList.stream().map(SalesReturnGoods::getOcOrderInfoOutEffectiveId).collect(Collectors.toList()));
            List<OrderInfoOutEffective> updateEffecktiveList = new ArrayList<>();
            if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
                Map<Long, OrderInfoOutEffective> effectiveMap = orderInfoOutEffectives.stream().collect(Collectors.toMap((k) -> {
                    return k.getId();
                }, (v) -> {
                    return v;
                }));
                for (SalesReturnGoods salesReturnGoods : goodsList) {
                    if (effectiveMap.containsKey(salesReturnGoods.getOcOrderInfoOutEffectiveId())) {
                        OrderInfoOutEffective orderInfoOutEffective = effectiveMap.get(salesReturnGoods.getOcOrderInfoOutEffectiveId());
                        int newCanReturnQty = orderInfoOutEffective.getCanReturnQty() + salesReturnGoods.getApplyReturnQty();
                        orderInfoOutEffective.setCanReturnQty(newCanReturnQty);
                        updateEffecktiveList.add(orderInfoOutEffective);
                    }
                }
            }

            if (CollUtil.isNotEmpty(updateEffecktiveList)) {
                this.orderInfoOutEffectiveService.updateBatchById(updateEffecktiveList);
            }
        }

    }

    /**
     * Voids the warehouse in-notice of this return as a sale-return source bill, with
     * clean-receive on and the REF_SALE_OUT_CANCEL service node; an unsuccessful response fails
     * with the warehouse's description.
     */
    private void sgCleanInBill(SalesReturn salesReturn) {
        SgBPhyInNoticesBillVoidDto sgBPhyInNoticesBillVoidDto = new SgBPhyInNoticesBillVoidDto();
        sgBPhyInNoticesBillVoidDto.setSourceBillId(salesReturn.getId());
        sgBPhyInNoticesBillVoidDto.setSourceBillNo(salesReturn.getCode());
        sgBPhyInNoticesBillVoidDto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        sgBPhyInNoticesBillVoidDto.setIsCleanReceive(true);
        sgBPhyInNoticesBillVoidDto.setServiceNode(ServiceNodeEnum.REF_SALE_OUT_CANCEL.getCode());
        ApiResponse<SgInBillVo> response = this.sgInAdapter.cleanInBill(sgBPhyInNoticesBillVoidDto);
        Assert.isTrue(response.isSuccess(), "取消入库通知失败，失败原因：" + response.getDesc());
    }


    /**
     * 分页查询
     */
    public PageResult selectPageSalesReturn(SalesReturnQueryDTO dto) {
        // Pages returns by the query, adds summary totals, and restricts results to the user's
        // store when one resolves. Each record then gets exchange and replenishment flags and the
        // distinct sale and supply company names of its goods and gifts, comma-joined. Goods and
        // gifts for the whole page are loaded in two queries and filtered per record.
        Page<SalesReturnDetailDTO> page = new Page<>(dto.getPageNum(), dto.getPageSize());
        // The return batch number from the request becomes the batch-number filter.
        dto.setBatchNo(dto.getSalesReturnBatchNo());
        // Normalises the yes/no list filters and converts the search columns before the query
        // runs.
        dealSearchParams(dto);
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
        // A user who resolves to a store sees only that store's returns; others are not restricted
        // here.
        Long psStoreId = orderUserInfoBiz.getPsStoreId(currentLoginUserInfo);
        if (ObjectUtil.isNotNull(psStoreId)) {
            dto.setPsStoreId(psStoreId);
        }
        IPage<SalesReturnDetailDTO> iPage = salesReturnService.selectPageSalesReturn(page, dto);
        // The totals are computed over the whole filtered set, not just this page.
        SalesReturnStatisticsDTO salesReturnStatisticsDTO = salesReturnService.selectSalesReturn(dto);
        List<SalesReturnDetailDTO> records = iPage.getRecords();
        List<SalesReturnGoods> salesReturnGoodsList = new ArrayList<>();
        List<SalesReturnGift> salesReturnGiftList = new ArrayList<>();
        if (CollUtil.isNotEmpty(records)) {
            List<Long> salesReturnIds = records.stream().map(SalesReturnDetailDTO::getSalesReturnId).collect(Collectors.toList());
            salesReturnGoodsList = salesReturnGoodsService.getBySalesReturnIds(salesReturnIds);
            salesReturnGiftList = salesReturnGiftService.getBySalesReturnIds(salesReturnIds);
        }
        for (SalesReturnDetailDTO salesReturnDetailDTO : records) {
            // Flags come from the type filter in the request, not from the record's own type: a
            // linked record is marked for each of replenishment or exchange present in the filter,
            // and unlinked records are marked no for both.
            if (ObjectUtil.isNotNull(salesReturnDetailDTO.getAfterSalesOrderInfoId())) {
                List<String> typeList = dto.getTypeList();
                if (CollUtil.isNotEmpty(typeList)) {
                    typeList.forEach(type -> {
                        if (SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(type)) {
                            salesReturnDetailDTO.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
                        } else if (SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(type)) {
                            salesReturnDetailDTO.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
                        }
                    });
                }
            } else {
                salesReturnDetailDTO.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
                salesReturnDetailDTO.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
            }
            //售后关联了订单时也要查询是否下补货单或换货单
            if (ObjectUtil.isNotNull(salesReturnDetailDTO.getAfterSalesOrderInfoId())) {
                List<String> typeList = dto.getTypeList();
                if (CollUtil.isNotEmpty(typeList)) {
                    typeList.forEach(type -> {
                        if (SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(type)) {
                            salesReturnDetailDTO.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
                        } else if (SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(type)) {
                            salesReturnDetailDTO.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
                        }
                    });
                }
            } else {
                salesReturnDetailDTO.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
                salesReturnDetailDTO.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
            }
            List<String> saleCompanyNameList = Lists.newArrayList();
            List<String> supplyCompanyNameList = Lists.newArrayList();
            if(CollUtil.isNotEmpty(salesReturnGoodsList)){
                // Goods and gifts loaded for the whole page are filtered here by return id for
                // each record.
                List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsList.stream().filter(a -> a.getOcSalesReturnId().equals(salesReturnDetailDTO.getSalesReturnId())).collect(Collectors.toList());
                if(CollUtil.isNotEmpty(salesReturnGoods)){
                    saleCompanyNameList.addAll(salesReturnGoods.stream().filter(a -> StringUtils.isNotBlank(a.getSaleCompanyName())).map(SalesReturnGoods::getSaleCompanyName).collect(Collectors.toList()));
                    supplyCompanyNameList.addAll(salesReturnGoods.stream().filter(a -> StringUtils.isNotBlank(a.getSupplyCompanyName())).map(SalesReturnGoods::getSupplyCompanyName).collect(Collectors.toList()));
                }
            }

            if(CollUtil.isNotEmpty(salesReturnGiftList)){
                List<SalesReturnGift> salesReturnGift = salesReturnGiftList.stream().filter(a -> a.getOcSalesReturnId().equals(salesReturnDetailDTO.getSalesReturnId())).collect(Collectors.toList());
                if(CollUtil.isNotEmpty(salesReturnGift)){
                    saleCompanyNameList.addAll(salesReturnGift.stream().filter(a -> StringUtils.isNotBlank(a.getSaleCompanyName())).map(SalesReturnGift::getSaleCompanyName).collect(Collectors.toList()));
                    supplyCompanyNameList.addAll(salesReturnGift.stream().filter(a -> StringUtils.isNotBlank(a.getSupplyCompanyName())).map(SalesReturnGift::getSupplyCompanyName).collect(Collectors.toList()));
                }
            }
            if(CollUtil.isNotEmpty(saleCompanyNameList)){
                // Duplicate company names are removed before joining with commas.
                salesReturnDetailDTO.setSaleCompanyName(StringUtils.join(saleCompanyNameList.stream().distinct().collect(Collectors.toList()),","));
            }
            if(CollUtil.isNotEmpty(supplyCompanyNameList)){
                salesReturnDetailDTO.setSupplyCompanyName(StringUtils.join(supplyCompanyNameList.stream().distinct().collect(Collectors.toList()),","));
            }
        }

        PageResult pageResult = new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(iPage.getRecords());
        HashMap map = new HashMap<>();
        if (ObjectUtil.isNotNull(salesReturnStatisticsDTO)) {
            map.put("salesReturnGoodsQty", salesReturnStatisticsDTO.getSalesReturnGoodsQty());
            map.put("salesReturnGiftQty", salesReturnStatisticsDTO.getSalesReturnGiftQty());
            map.put("applyRefundMoney", salesReturnStatisticsDTO.getApplyRefundMoney());
        } else {
            // Without statistics, zeros are returned so the three total keys are always present.
            map.put("salesReturnGoodsQty", 0);
            map.put("salesReturnGiftQty", 0);
            map.put("applyRefundMoney", 0);
        }
        pageResult.setMap(map);

        return pageResult;
    }

    /**
     * 退货入库中不予以操作-> 新 按钮 退货单完成
     */
    public void finishSalesReturn(Long salesReturnId, LoginUserInfo currentLoginUserInfo) {
        // Completes a return whose warehouse receipt is in progress. It requires the warehousing
        // status and at least one go-down entry, asks the warehouse to finish confirmation, marks
        // the return returned and saves it. It then runs the automatic refund under a Redis lock
        // and, for samples-support orders received into a configured warehouse, sends the return's
        // data through the compensate-task biz.
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnId), "退货单id不能为空");
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
        // 4: 退货入库中
        if (!SalesReturnStatusConstants.RETURN_WAREHOUSING.equals(salesReturn.getStatus())) {
            throw new IllegalArgumentException("退货单不是退货入库中状态，无法完成");
        }

        List<SalesReturnGoDownEntry> salesReturnGoDownEntryList = salesReturnGoDownEntryService.selectBySalesReturnId(salesReturnId);
        if (CollUtil.isEmpty(salesReturnGoDownEntryList)) {
            throw new IllegalArgumentException("入库单信息不存在，无法完成");
        }
        SgPhyInConfirmDto dto = new SgPhyInConfirmDto();
        dto.setSourceBillId(salesReturnId);
        dto.setSourceBillNo(salesReturn.getCode());
        dto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        // The warehouse must accept the finish before any local change; its description becomes
        // the error otherwise.
        ApiResponse<Void> res = sgInAdapter.finishConfirmBill(dto);
        if (!res.isSuccess()) {
            throw new IllegalArgumentException(res.getDesc());
        }
        salesReturn.setStatus(SalesReturnStatusConstants.RETURNED);
        salesReturn.setUpdateUserName(currentLoginUserInfo.getName());
        salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
        salesReturn.setUpdateTime(new Date());
        // The status update is saved before the automatic refund, and this method has no
        // transactional annotation, so a later failure leaves the return in the returned status.
        salesReturnService.updateById(salesReturn);

        // 完成之后 自动申请&审批
        OcSalesReturnRefund ocSalesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(salesReturnId);
        //加锁操作
        String lockKey = "oc:oc_sales_return" + salesReturn.getCode();
        // The lock key is the fixed prefix joined directly to the return code, so concurrent
        // refund operations on the same return wait or fail with the busy message.
        RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "当前退款正在操作中，请稍后重试...");
        try {
            salesReturnAutoOprBiz.autoOpr(salesReturn, ocSalesReturnRefund);

        } catch (Exception e) {
            log.error("自动申请异常", e);
            // Automatic refund errors are logged and rethrown as IllegalArgumentException with the
            // original message.
            throw new IllegalArgumentException(e.getMessage());
        } finally {
            // The lock is released in finally, whether or not the automatic refund succeeds.
            OcRedisLockUtil.unlock(lock, lockKey, log, this.getClass().getName());
        }
        //处理样品支持
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        if (orderInfo == null) {
            throw new RuntimeException("订单数据不存在。OcOrderInfoId:"+salesReturn.getOcOrderInfoId());
        }
        //系统配置的仓库编码中不包含该退货仓库时，不推送OMS
        String warehouseCodes = mdmAdapter.selectMdmSystemConfig("ELC_PHY_WAREHOUSE_CODES");
        // The status test holds after the update above, so the push depends on the warehouse code
        // appearing as a substring of the configured ELC_PHY_WAREHOUSE_CODES text and on the order
        // being of the samples-support type.
        if (ObjectUtil.equal(SalesReturnStatusConstants.RETURNED, salesReturn.getStatus()) && StringUtils.contains(warehouseCodes, salesReturn.getSgWarechouseCode()) && OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
            List<SalesReturnGoodsDTO> goodsList = salesReturnGoodsService.selectBySalesReturnId(salesReturnId);
            List<SalesReturnGiftDTO> giftList = salesReturnGiftService.selectBySalesReturnId(salesReturnId);
            List<OmsSalesReturnInResultReleationDTO> releationDTOS = alnsToOmsHandler.getReleationDto(new Date(), salesReturn, goodsList, giftList);
            ocAlnsToOmsCompensateTaskBiz.callOmsSalesReturn(salesReturn.getId(), salesReturn.getCode(), releationDTOS);
        }
    }

    /**
     * Convenience entry that takes the operator from the current login and runs the full finish,
     * including automatic refund.
     */
    public void finishSalesReturn(Long salesReturnId) {
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
        this.finishSalesReturn(salesReturnId, currentLoginUserInfo);

    }

    /**
     * Same checks, warehouse finish and status change as finishSalesReturn, but with no automatic
     * refund and no push for samples-support orders.
     */
    public void finishSalesReturnHandler(Long salesReturnId) {
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnId), "退货单id不能为空");
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
        if (!SalesReturnStatusConstants.RETURN_WAREHOUSING.equals(salesReturn.getStatus())) {
            throw new IllegalArgumentException("退货单不是退货入库中状态，无法完成");
        }

        List<SalesReturnGoDownEntry> salesReturnGoDownEntryList = salesReturnGoDownEntryService.selectBySalesReturnId(salesReturnId);
        if (CollUtil.isEmpty(salesReturnGoDownEntryList)) {
            throw new IllegalArgumentException("入库单信息不存在，无法完成");
        }
        SgPhyInConfirmDto dto = new SgPhyInConfirmDto();
        dto.setSourceBillId(salesReturnId);
        dto.setSourceBillNo(salesReturn.getCode());
        dto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        ApiResponse<Void> res = sgInAdapter.finishConfirmBill(dto);
        if (!res.isSuccess()) {
            throw new IllegalArgumentException(res.getDesc());
        }
        salesReturn.setStatus(SalesReturnStatusConstants.RETURNED);
        salesReturn.setUpdateUserName(currentLoginUserInfo.getName());
        salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
        salesReturn.setUpdateTime(new Date());
        salesReturnService.updateById(salesReturn);
    }


    /**
     * 取消退货完成 -> 取消
     */
    public void cancelFinishSalesReturn(Long salesReturnId) {
        // Moves a completed return back to the warehousing status unless the repository reports
        // other returns for it; the warehouse service is not called here.
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnId), "退货单id不能为空");
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
        List<SalesReturn> list = salesReturnService.selectSalesReturnBySalesReturn(salesReturn);
        if (CollUtil.isNotEmpty(list)) {
            throw new IllegalArgumentException("订单存在新的退货单,无法取消退货完成");
        }
        salesReturn.setStatus(SalesReturnStatusConstants.RETURN_WAREHOUSING);
        salesReturn.setUpdateUserName(currentLoginUserInfo.getName());
        salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
        salesReturn.setUpdateTime(new Date());
        salesReturnService.updateById(salesReturn);
    }


    /**
     * 取消收货订单
     *
     * @param salesReturn
     */
    public void cancelSalesReturn(SalesReturn salesReturn) {
        // Cancels a return after the warehouse cancels its receipt confirmation. Status and check
        // status move to cancelled, the refund to cancelled, and the order's after-sales status is
        // reset when no other return remains. For the two refund types, negative refund points on
        // an order with integral recorded are released. The repository writes header, refund and
        // order update in one call.
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");

        //SG取消确认收货
        SgPhyInConfirmDto dto = new SgPhyInConfirmDto();
        dto.setSourceBillId(salesReturn.getId());
        dto.setSourceBillNo(salesReturn.getCode());
        dto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        // The warehouse cancel comes first; its failure stops the method before any local change.
        ApiResponse<Void> response = sgInAdapter.cancelConfirmBill(dto);
        if (!response.isSuccess()) {
            throw new IllegalArgumentException(response.getDesc());
        }
        List<SalesReturn> list = salesReturnService.querySalesReturnBySalesReturn(salesReturn);
        OrderInfo orderInfo = new OrderInfo();
        if (CollUtil.isNotEmpty(list)) {
            orderInfo = null;
        } else {
            orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        }

        // Every change below is only held in memory until the final cancelSalesReturn call persists
        // them together.
        salesReturn.setStatus(SalesReturnStatusConstants.RETURNED_CANCEL);
        salesReturn.setUpdateUserName(currentLoginUserInfo.getName());
        salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
        salesReturn.setUpdateTime(new Date());
        salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.CANCELED);
        OcSalesReturnRefund salesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(salesReturn.getId());
        if (ObjectUtil.isNotNull(salesReturnRefund)) {
            salesReturnRefund.setStatus(SalesReturnRefundStatusConstants.CANCELED);
        }

        OrderInfo updateOrderInfo = new OrderInfo();
        if (ObjectUtil.isNotNull(orderInfo)) {
            updateOrderInfo.setId(orderInfo.getId());
            updateOrderInfo.setAfterSalesStatus(null);
            updateOrderInfo.setTradeOrderNo(orderInfo.getTradeOrderNo());
        } else {
            updateOrderInfo = null;
        }

        if (ObjectUtil.isNotNull(updateOrderInfo)) {
            orderInfoSendMqBiz.updateAfterSalesToSendMq(Arrays.asList(updateOrderInfo));
        }

        //根据售后单类型
        // 调用积分服务加回给用的积分
        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())||
                StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), salesReturn.getType())) {

            if (ObjectUtil.isNull(orderInfo)) {
                // The order is read again here because it was left null above when other returns
                // exist.
                orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
            }
            //如果使用过积分
            if (BigDecimalUtils.lessThan(salesReturnRefund.getPoints(), BigDecimal.ZERO)
                    && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
                salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo, salesReturnRefund.getPoints(), CreateFtpSceneEnum.SALES_RETURN_RELEASE_POINT_CANCEL_REFUND.getCode());
            }
        }
        salesReturnService.cancelSalesReturn(updateOrderInfo, salesReturn, salesReturnRefund);
    }

    /**
     * Plain lookup by id; returns null when the return does not exist.
     */
    public SalesReturn querySalesReturn(Long ocSalesReturnId) {

        return salesReturnService.getById(ocSalesReturnId);
    }

    /**
     * Updates by id through the repository's updateById, used by updateSalesman with a partly
     * filled entity.
     */
    public void updateSalesReturn(SalesReturn salesReturn) {
        salesReturnService.updateById(salesReturn);
    }

    /**
     * 查询财务费用流水
     *
     * @param fcArExpenseDTO 查询条件
     * @return
     */
    public List<FcArExpenseVO> queryArExpense(FcArExpenseDTO fcArExpenseDTO) {
        //调用财务获取费用流水
        List<FcArExpenseVO> fcArExpenseVOList = fcArAdapter.queryArExpense(fcArExpenseDTO);
        return fcArExpenseVOList;
    }

    /**
     * 根据订单id获取对应的售后单
     *
     * @param orderInfoId
     * @return
     */
    public List<SalesReturn> selectSalesReturnList(Long orderInfoId) {
        // Returns the order's returns as the repository finds them.
        return salesReturnService.queryByOrderInfoId(orderInfoId);
    }

    /**
     * Pass-through to the repository's customer-scoped list query.
     */
    public List<SalesReturnDetailDTO> selectSalesReturnListByCustomer(SalesReturnQueryDTO salesReturnQueryDTO) {
        return salesReturnService.selectSalesReturnListByCustomer(salesReturnQueryDTO);
    }

    /**
     * Revokes an approval: it terminates the workflow, then resets every return, or every refund,
     * bound to that process id. A non-null return selects the return path; otherwise the refund
     * must be given and its return is loaded for the salesman and order. The current user object
     * has its phone replaced by the salesman's before being sent, and termination happens before
     * the check-status test, so a return not under approval still has its workflow terminated.
     */
    public void revokeCheck(String oaId, SalesReturn salesReturn, OcSalesReturnRefund salesReturnRefund) {
        Assert.isTrue(!StringUtil.isEmpty(oaId), "审批单id不能为空");
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        //查询业务员详情
        Long orgSalesmanId = 0L;
        SalesReturn salesReturn1 = new SalesReturn();
        if (ObjectUtil.isNotNull(salesReturn)) {
            orgSalesmanId = salesReturn.getOrgSalesmanId();
        } else {
            salesReturn1 = salesReturnService.getById(salesReturnRefund.getOcSalesReturnId());
            orgSalesmanId = salesReturn1.getOrgSalesmanId();
        }
        SalesmanDTO dto = new SalesmanDTO();
        dto.setId(orgSalesmanId);
        SalesmanVO salesmanVO = mdmAdapter.querySalesmanDetail(dto);
        // This changes the phone on the current user object itself, not on a copy made here.
        user.setPhoneNumber(salesmanVO.getPhone());

        oaAdapter.terminateWorkFlow(oaId, JSON.toJSONString(user));
        if (ObjectUtil.isNotNull(salesReturn)) {//售后单提交
            if (!SalesReturnCheckStatusConstants.CHECKING.equals(salesReturn.getCheckStatus())) {
                return;// 只有审核中的单子需要撤销
            }
            List<SalesReturn> salesReturnList = salesReturnService.listByOaId(oaId);
            for (SalesReturn aReturn : salesReturnList) {
                SalesReturn updateSalesReturn = new SalesReturn();
                updateSalesReturn.setId(aReturn.getId());
                // The reset depends on the type and check status of the return passed in, not of
                // each row that shares the process id.
                if (SalesReturnTypeEnum.RETURN_GOODS.getType().equals(salesReturn.getType()) ||
                        SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(salesReturn.getType())) {//退货退款单提交
                    if (SalesReturnCheckStatusConstants.CHECKING.equals(salesReturn.getCheckStatus())) {
                        updateSalesReturn.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
                        updateSalesReturn.setStatus(SalesReturnStatusConstants.RETURN_UNCHECK);
                    }
                } else if (SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(salesReturn.getType())) {//补货单提交
                    updateSalesReturn.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
                    updateSalesReturn.setStatus(SalesReturnStatusConstants.RETURN_UNCHECK);
                }
                // An update wrapper with explicit set calls is used because MyBatis-Plus
                // updateById skips null fields by default, and oaCode and oaId must be cleared.
                salesReturnService.update(Wrappers.<SalesReturn>lambdaUpdate()
                        .set(SalesReturn::getStatus, updateSalesReturn.getStatus())
                        .set(SalesReturn::getCheckStatus, updateSalesReturn.getCheckStatus())
                        .set(SalesReturn::getOaCode, null)
                        .set(SalesReturn::getOaId, null)
                        .eq(SalesReturn::getId, updateSalesReturn.getId()));
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setIdName(String.valueOf(aReturn.getId()));
                logDTO.setBizType("2");
                logDTO.setValue("申请审批单撤销");
                orderLogApi.saveLog(logDTO);
            }
        } else {//退款单提交
            if (!SalesReturnCheckStatusConstants.CHECKING.equals(salesReturnRefund.getCheckStatus())) {
                return;// 只有审核中的单子需要撤销
            }
            List<OcSalesReturnRefund> salesReturnRefunds = ocSalesReturnRefundService.list(new QueryWrapper<OcSalesReturnRefund>().lambda().eq(OcSalesReturnRefund::getOaId, oaId));
            for (OcSalesReturnRefund returnRefund : salesReturnRefunds) {
                OcSalesReturnRefund updateSalesReturnRefund = new OcSalesReturnRefund();
                updateSalesReturnRefund.setId(returnRefund.getId());
                if (SalesReturnCheckStatusConstants.CHECKING.equals(returnRefund.getCheckStatus())) {
                    updateSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
                    updateSalesReturnRefund.setStatus(SalesReturnCheckStatusConstants.UNCHECK);
                    // The order comes from the return loaded at the top; only refunds still under
                    // approval are reset and can have points released.
                    OrderInfo orderInfo = orderInfoService.getById(salesReturn1.getOcOrderInfoId());
                    //如果使用过积分
                    if (BigDecimalUtils.lessThan(returnRefund.getPoints(), BigDecimal.ZERO)
                            && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
                        salesReturnPointOprBiz.oprPoint(salesReturn1, orderInfo, returnRefund.getPoints(), CreateFtpSceneEnum.SALES_RETURN_RELEASE_POINT_CANCEL_REFUND.getCode());
                        // After the points are released, the points value is set to zero on the
                        // update object, and the update wrapper below writes it to the stored
                        // value.
                        updateSalesReturnRefund.setPoints(BigDecimal.ZERO);
                    }
                    // Points are written only when they were released above; otherwise that column
                    // is left untouched.
                    ocSalesReturnRefundService.update(Wrappers.<OcSalesReturnRefund>lambdaUpdate()
                            .set(updateSalesReturnRefund.getPoints() != null, OcSalesReturnRefund::getPoints, updateSalesReturnRefund.getPoints())
                            .set(OcSalesReturnRefund::getStatus, updateSalesReturnRefund.getStatus())
                            .set(OcSalesReturnRefund::getCheckStatus, updateSalesReturnRefund.getCheckStatus())
                            .set(OcSalesReturnRefund::getOaCode, null)
                            .set(OcSalesReturnRefund::getOaId, null)
                            .eq(OcSalesReturnRefund::getId, updateSalesReturnRefund.getId()));
                }
                //日志记录在售后单的id上
                SaveLogDTO logDTO = new SaveLogDTO();
                // Revocation logs are written against the return id with business type "2", the
                // same id and type the return path uses.
                logDTO.setIdName(String.valueOf(returnRefund.getOcSalesReturnId()));
                logDTO.setBizType("2");
                logDTO.setValue("退款单审批单撤销");
                orderLogApi.saveLog(logDTO);
            }
        }
    }

    /**
     * Switches a return's type while its refund is still unrefunded and no exchange order is
     * linked. Exchange sets the refund type to ON_ACCOUNT; return-goods on an online-paid order
     * sets REFUND; other cases leave the refund untouched. The repository then writes the header
     * and optional refund update, and finance is told the return code and new type.
     */
    public void transformType(SalesReturnDetailDTO returnDetailDTO) {
        Long salesReturnId = returnDetailDTO.getSalesReturnId();
        OcSalesReturnRefund salesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(salesReturnId);
        Assert.isTrue(SalesReturnRefundStatusConstants.UNREFUND.equals(salesReturnRefund.getStatus()),
                "退款状态为未退款时，才允许切换");
        OrderInfoQueryDTO orderInfoQueryDTO = new OrderInfoQueryDTO();
        orderInfoQueryDTO.setAfterSalesOrderIdList(Arrays.asList(salesReturnId));
        List<OrderInfo> orderInfoListByAfterSales = orderInfoService.getOrderInfoListByAfterSales(orderInfoQueryDTO);
        // A return with a linked exchange or replenishment order cannot switch type.
        Assert.isTrue(CollUtil.isEmpty(orderInfoListByAfterSales), "已关联换货订单，不允许切为退货退款单！");

        SalesReturn salesReturn = new SalesReturn();
        salesReturn.setType(returnDetailDTO.getType());
        salesReturn.setId(salesReturnId);
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(salesReturn);
        OcSalesReturnRefund update = null;
        if (StringUtils.equals(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), salesReturn.getType())) {
            update = new OcSalesReturnRefund();
            update.setRefundType(RefundTypeEnum.ON_ACCOUNT.getCode());
            update.setId(salesReturnRefund.getId());
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
        }
        // The order is read through the refund's order id only to test its pay type.
        OrderInfo orderInfo = orderInfoService.getById(salesReturnRefund.getOcOrderInfoId());
        //如果是退货单并且是线上支付，退款类型切换为退款
        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturn.getType())
                && PaymentPayTypeEnum.ON_LINE.getCode().equals(orderInfo.getPayType())) {
            update = new OcSalesReturnRefund();
            update.setRefundType(RefundTypeEnum.REFUND.getCode());
            update.setId(salesReturnRefund.getId());
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
        }
        salesReturnService.transformType(salesReturn, update);

        FcArExpenseDTO fcArExpenseDTO = new FcArExpenseDTO();
        fcArExpenseDTO.setSourceBillNo(returnDetailDTO.getSalesReturnCode());
        fcArExpenseDTO.setSourceBillType(returnDetailDTO.getType());
        // Finance receives the type as passed in the request, not the adapted type used in
        // updateSalesman.
        fcArAdapter.transformType(fcArExpenseDTO);
    }


    //业务员变更
    public void updateSalesman(Long salesReturnId, Long orgSalesmanId) {

        //获取退货订单信息
        SalesReturn salesReturn = querySalesReturn(salesReturnId);

        // Changes a return's salesman after checking that the new salesman serves the customer and
        // the goods' brands. It then writes the salesman and department fields on the return, on
        // every receivable expense of the return through the finance handler, and on the warehouse
        // receipt confirmation lines by SKU.
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());

        List<SalesReturnGoods> salesReturnGoodsList = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturnId);
        List<SalesReturnGiftDTO> salesReturnGiftDTOList = salesReturnGiftService.selectBySalesReturnId(salesReturnId);
        //校验客户与新业务员的关系 以及  商品的品牌
        checkCustomerSalesmanRelation(orderInfo.getCusCustomerId(), orgSalesmanId, salesReturnGoodsList, salesReturnGiftDTOList);


        SalesmanDTO salesmanDTO = new SalesmanDTO();
        salesmanDTO.setId(orgSalesmanId);

        SalesmanVO salesmanVO = mdmAdapter.querySalesmanDetail(salesmanDTO);
        SalesReturn updateSalesReturn = new SalesReturn();
        // 1.更新售后单
        updateSalesReturn.setId(salesReturnId);
        // The code is carried on the update only for the change log; updateById writes only
        // non-null fields.
        updateSalesReturn.setCode(salesReturn.getCode()); //更新日志表所需参数

        updateSalesReturn.setOrgSalesmanId(orgSalesmanId);
        updateSalesReturn.setOrgSalesmanName(salesmanVO.getName());
        updateSalesReturn.setOrgSalesmanThirdCode(salesmanVO.getThirdPlatformCode());
        // The department id and name come from the salesman's mdmCauseDept fields and the cause
        // department from businessDept fields, as the salesman detail supplies them.
        updateSalesReturn.setOrgSalesmanDeptId(salesmanVO.getMdmCauseDeptId());
        updateSalesReturn.setOrgSalesmanDeptName(salesmanVO.getMdmCauseDeptName());
        updateSalesReturn.setOrgSalesmanDeptThirdCode(salesmanVO.getDeptThirdPlatformCode());
        updateSalesReturn.setOrgSalesmanCauseDeptId(salesmanVO.getBusinessDeptId());
        updateSalesReturn.setOrgSalesmanCauseDeptName(salesmanVO.getBusinessDeptName());

        // The return type is converted to the finance source-bill type before the expense query.
        String type = salesReturnRefundBiz.salesReturnTypeAdapt(salesReturn.getType());

        FcArExpenseDTO fcArExpenseDTO = new FcArExpenseDTO();
        fcArExpenseDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
        fcArExpenseDTO.setSourceBillType(type);
        fcArExpenseDTO.setSourceBillId(salesReturnId);
        //获取应收金额列表
        List<FcArExpenseVO> fcArExpenseVOList = fcArAdapter.queryArExpense(fcArExpenseDTO);
        List<FcArExpenseDTO> fcArExpenseDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(fcArExpenseVOList)) {
            fcArExpenseVOList.forEach(fcArExpenseVO -> {
                FcArExpenseDTO updateFcArExpenseDTO = new FcArExpenseDTO();
                updateFcArExpenseDTO.setId(fcArExpenseVO.getId());
                updateFcArExpenseDTO.setOrgSalesmanId(updateSalesReturn.getOrgSalesmanId());
                updateFcArExpenseDTO.setOrgSalesmanName(updateSalesReturn.getOrgSalesmanName());
                updateFcArExpenseDTO.setOrgSalesmanThirdCode(updateSalesReturn.getOrgSalesmanThirdCode());
                updateFcArExpenseDTO.setOrgSalesmanDeptId(updateSalesReturn.getOrgSalesmanDeptId());
                updateFcArExpenseDTO.setOrgSalesmanDeptName(updateSalesReturn.getOrgSalesmanDeptName());
                updateFcArExpenseDTO.setOrgSalesmanThirdCode(updateSalesReturn.getOrgSalesmanThirdCode());
                updateFcArExpenseDTO.setOrgSalesmanCauseDeptId(updateSalesReturn.getOrgSalesmanCauseDeptId());
                updateFcArExpenseDTO.setOrgSalesmanCauseDeptName(updateSalesReturn.getOrgSalesmanCauseDeptName());
                updateFcArExpenseDTO.setOrgSalesmanCauseDeptThirdCode(updateSalesReturn.getOrgSalesmanCauseDeptThirdCode());
                fcArExpenseDTOList.add(updateFcArExpenseDTO);
            });

            OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
            handlerDTO.setFcArExpenseDTOList(fcArExpenseDTOList);
            // The finance handler is called only when the return has receivable expenses.
            fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);

        }
        updateSalesReturn(updateSalesReturn);
        //批量修改业务员
        updateSgPhyInConfirmBill(salesReturnGoodsList, salesReturnGiftDTOList, updateSalesReturn);

    }

    /**
     * 业务员变动 更新退货入库确认单
     */
    private void updateSgPhyInConfirmBill(List<SalesReturnGoods> updateSalesReturnGoodsList, List<SalesReturnGiftDTO> salesReturnGiftDTOList, SalesReturn salesReturn) {
        // 参数
        List<SgPhyInConfirmBillUpdateDto> sgPhyInConfirmBillUpdateDtoList = new ArrayList<>();
        // Sends one warehouse update with a header keyed by the return code as a sale-return bill
        // and one item per goods line and per gift line, keyed by SKU code. Both the
        // return-salesman and the salesman fields of each item get the new salesman.
        SgPhyInConfirmBillUpdateDto sgPhyInConfirmBillUpdateDto = new SgPhyInConfirmBillUpdateDto();
        // 主表
        SgPhyInConfirmUpdateDto main = new SgPhyInConfirmUpdateDto();
        main.setSourceBillNo(salesReturn.getCode());
        main.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());


        List<SgPhyInConfirmItemUpdateDto> sgPhyInConfirmItemUpdateDtoList = new ArrayList<>();

        for (SalesReturnGoods salesReturnGoods : updateSalesReturnGoodsList) {
            SgPhyInConfirmItemUpdateDto item = new SgPhyInConfirmItemUpdateDto();
            item.setReturnOrgSalesmanId(salesReturn.getOrgSalesmanId());
            item.setReturnOrgSalesmanName(salesReturn.getOrgSalesmanName());
            item.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
            item.setOrgSalesmanName(salesReturn.getOrgSalesmanName());
            item.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
            item.setOrgSalesmanDeptName(salesReturn.getOrgSalesmanDeptName());
            item.setPsCSkuEcode(salesReturnGoods.getPsSkuCode());
            sgPhyInConfirmItemUpdateDtoList.add(item);
        }

        for (SalesReturnGiftDTO salesReturnGift : salesReturnGiftDTOList) {
            SgPhyInConfirmItemUpdateDto item = new SgPhyInConfirmItemUpdateDto();
            item.setReturnOrgSalesmanId(salesReturn.getOrgSalesmanId());
            item.setReturnOrgSalesmanName(salesReturn.getOrgSalesmanName());
            item.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
            item.setOrgSalesmanName(salesReturn.getOrgSalesmanName());
            item.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
            item.setOrgSalesmanDeptName(salesReturn.getOrgSalesmanDeptName());
            item.setPsCSkuEcode(salesReturnGift.getPsSkuCode());
            sgPhyInConfirmItemUpdateDtoList.add(item);
        }

        sgPhyInConfirmBillUpdateDto.setMain(main);
        sgPhyInConfirmBillUpdateDto.setItemList(sgPhyInConfirmItemUpdateDtoList);
        sgPhyInConfirmBillUpdateDtoList.add(sgPhyInConfirmBillUpdateDto);

        sgInAdapter.updateSalesman(sgPhyInConfirmBillUpdateDtoList);
    }


    /**
     * 校验客户与新业务员的关系 以及  商品的品牌
     */
    public void checkCustomerSalesmanRelation(Long customerId, Long salesmanId, List<SalesReturnGoods> salesReturnGoodsList
            , List<SalesReturnGiftDTO> salesReturnGiftDTOList) {

        // Requires customer and salesman ids and at least one customer-salesman relation, then
        // builds a map from brand id to relation. Collectors.toMap throws IllegalStateException
        // when two relations share a brand id. Combination lines are checked by their combination
        // brand, other lines by their own brand, and the assertion lists the uncovered goods brand
        // names joined with "、".
        AssertUtils.isFalse(customerId == null || salesmanId == null, "客户/业务员不能为空！");

        //通过客户id 查询关系
        CustomerQueryInfoDTO queryInfoDTO = new CustomerQueryInfoDTO();
        queryInfoDTO.setCusCustomerId(customerId);
        queryInfoDTO.setMdmSalesmanId(salesmanId);
        List<CustomerSalesmanVO> salesmanVOList = cusAdapter.selectCustomerManageInfoList(queryInfoDTO);

        // No relation rows for this customer and salesman means they are unrelated, which fails
        // before any brand check.
        AssertUtils.isFalse(CollectionUtils.isEmpty(salesmanVOList), "所选业务员与当前订单客户没有关联关系，请检查！");
        //校验客户与业务员的品牌是否与商品品牌一致
        Map<Long, CustomerSalesmanVO> voMap = salesmanVOList.stream().collect(Collectors.toMap(CustomerSalesmanVO::getPsBrandId, Function.identity()));


        Set<String> goodsSb = new HashSet<>();
        Set<String> giftSb = new HashSet<>();
        for (int i = 0; i < salesReturnGoodsList.size(); i++) {
            SalesReturnGoods goods = salesReturnGoodsList.get(i);
            if (StringUtils.equals(goods.getIsCompositionDetails(), FcCommonEnum.YesOrNoStrEnum.YES.getValue())) {
                if (ObjectUtil.isNull(voMap.get(goods.getCompositionBrandId()))) {
                    goodsSb.add(goods.getCompositionBrandName());
                }
            } else {
                if (ObjectUtil.isNull(voMap.get(goods.getPsBrandId()))) {
                    goodsSb.add(goods.getPsBrandName());
                }
            }
        }

        for (int i = 0; i < salesReturnGiftDTOList.size(); i++) {
            SalesReturnGiftDTO giftDTO = salesReturnGiftDTOList.get(i);
            if (StringUtils.equals(giftDTO.getIsCompositionDetails(), FcCommonEnum.YesOrNoStrEnum.YES.getValue())) {
                if (ObjectUtil.isNull(voMap.get(giftDTO.getCompositionBrandId()))) {
                    giftSb.add(giftDTO.getCompositionBrandName());
                }
            } else {
                if (ObjectUtil.isNull(voMap.get(giftDTO.getPsBrandId()))) {
                    giftSb.add(giftDTO.getPsBrandName());
                }
            }
        }

        String goodsStr = "";
        if (CollUtil.isNotEmpty(goodsSb)) {
            String string = StringUtils.join(goodsSb, "、");
            goodsStr = "商品的品牌【 " + string + "】不是该业务员负责的品牌，请检查！</br>";
        }
        // An empty message means every goods brand is covered; otherwise the message text becomes
        // the assertion error.
        Assert.isTrue(StringUtils.isEmpty(goodsStr), goodsStr);


    }


    /**
     * 根据批次号查询 不同状态的售后单数量
     */
    public Map selectTabCount(SalesReturnQueryDTO dto) {
        // Counts returns per tab for the same filters as the page query. When the type filter
        // includes replenishment it counts by check status (unchecked, checking, rejected);
        // otherwise it counts by status in six buckets. Each count sets status or check status on
        // the shared DTO, so the request object is left changed afterwards, and getTypeList must
        // not be null.
        dto.setBatchNo(dto.getSalesReturnBatchNo());
        Map map = new HashMap();
        //售后新增里面有 是否是换货、是否是补货,前台传过的是多个参数的集合，例如 同时勾选了除是和否, 6种状态同时勾选)，需要将条件置空
        dealSearchParams(dto);
        List<String> typeList = dto.getTypeList();
        //补货订单
        if (typeList.contains(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType())) {
            // In this branch status keeps whatever the request had, and only the check status
            // changes between counts.
            dto.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
            Long uncheck = salesReturnService.queryAllSalesReturn(dto);
            map.put("uncheck", uncheck);

            dto.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
            Long checking = salesReturnService.queryAllSalesReturn(dto);
            map.put("checking", checking);

            dto.setCheckStatus(SalesReturnCheckStatusConstants.REJECT);
            Long reject = salesReturnService.queryAllSalesReturn(dto);
            map.put("reject", reject);

        } else {
            //未审核
            dto.setStatus(SalesReturnStatusEnum.RETURN_NOT_REVIEWED.getCode());
            Long returnNotReviewed = salesReturnService.queryAllSalesReturn(dto);
            map.put("returnNotReviewed", returnNotReviewed);
            //待审核
            dto.setStatus(SalesReturnStatusEnum.RETURN_PENDING_REVIEWED.getCode());
            Long returnPendingReviewed = salesReturnService.queryAllSalesReturn(dto);
            map.put("returnPendingReviewed", returnPendingReviewed);
            //待入库
            dto.setStatus(SalesReturnStatusEnum.RETURN_PENDING_STORAGE.getCode());
            Long returnPendingStorage = salesReturnService.queryAllSalesReturn(dto);
            map.put("returnPendingStorage", returnPendingStorage);
            //仓库入库中
            dto.setStatus(SalesReturnStatusEnum.RETURN_FOR_STORAGE.getCode());
            Long returnForStorage = salesReturnService.queryAllSalesReturn(dto);
            map.put("returnForStorage", returnForStorage);
            //已完成
            dto.setStatus(SalesReturnStatusEnum.FINISHED.getCode());
            Long finished = salesReturnService.queryAllSalesReturn(dto);
            map.put("finished", finished);

            //已取消
            dto.setStatus(SalesReturnStatusEnum.CANCELLED.getCode());
            Long cancelled = salesReturnService.queryAllSalesReturn(dto);
            map.put("cancelled", cancelled);
        }
        return map;
    }


    /**
     * 是否是换货、是否是补货,前台传过的是多个参数的集合，例如 同时勾选了除是和否（2个参数),特殊处理 将条件置空
     * 例如 同时勾选了除是和否（2个参数), 6种状态同时勾选
     */
    public void dealSearchParams(SalesReturnQueryDTO dto) {
        //是否是换货
        List<String> isExchangeGoodsList = dto.getIsExchangeGoodsList();
        // Selecting several exchange flags clears the list so no exchange filter applies; exactly
        // one selection becomes the single-value filter.
        if (CollUtil.isNotEmpty(isExchangeGoodsList) && isExchangeGoodsList.size() > 1) {
            dto.setIsExchangeGoodsList(null);
        } else if (CollUtil.isNotEmpty(isExchangeGoodsList)) {
            dto.setIsExchangeGoods(isExchangeGoodsList.get(0));
        }
        //例如 同时勾选了除是和否（2个参数), 6种状态同时勾选  置空
        List<String> isReplenishGoodsList = dto.getIsReplenishGoodsList();
        // For replenishment, several selections clear the single-value filter while the list
        // itself is kept; one selection becomes the single-value filter.
        if (CollUtil.isNotEmpty(isReplenishGoodsList) && isReplenishGoodsList.size() > 1) {
            dto.setIsReplenishGoods(null);
        } else if (CollUtil.isNotEmpty(isReplenishGoodsList)) {
            dto.setIsReplenishGoods(isReplenishGoodsList.get(0));
        }

        // Converts the search fields named in COLUMN_LIST.
        ParameterColumnHandler.convertParameter(dto, COLUMN_LIST);
    }

    /**
     * 详情跳转
     */
    public SalesReturn querySalesReturnByCode(String salesReturnCode) {
        // When the code is empty the equality condition is dropped from the query instead of
        // matching an empty code.
        return salesReturnService.getOne(new QueryWrapper<SalesReturn>().lambda().eq(!StringUtil.isEmpty(salesReturnCode), SalesReturn::getCode, salesReturnCode));
    }


    /**
     * 售后订单反审核 操作
     */
    public void cancelCheck(Long id) {
        //更新售后单
        SalesReturn updateSalesReturn = new SalesReturn();
        //处理信息
        final UpdateWrapper<SalesReturn> updateWrapper = new UpdateWrapper<>();
        // Returns the return to unchecked and clears the check time with string column names; the
        // empty entity contributes nothing, so only these three columns change for the given id.
        updateWrapper.set("status", SalesReturnStatusConstants.RETURN_UNCHECK)
                .set("check_status", SalesReturnCheckStatusConstants.UNCHECK)
                .set("check_time", null).eq("id", id);
        salesReturnService.update(updateSalesReturn, updateWrapper);

        // Logs the change under business type "2" with the return id, like the revoke logs.
        SaveLogDTO saveLogDTO = new SaveLogDTO();
        saveLogDTO.setIdName(String.valueOf(id));
        saveLogDTO.setBizType("2");
        saveLogDTO.setValue("取消审核");
        //调用保存日志接口
        orderLogApi.saveLog(saveLogDTO);
    }

    /**
     * Builds a batch result listing the given returns as failures. Each row gets the per-id
     * message from the map when the map is non-empty, or else the shared message. The total counts
     * every requested id, so with 5 ids and 2 failures successes are 3. Failure ids are collected
     * in a set, so duplicates count once, and the custom title is used only when confirmation is
     * requested.
     */
    public OcBasicsBatchVO getBasicsBatchVO(List<Long> salesReturnIds, List<Long> ids, String msg, Map<Long, String> map, String title, Boolean isConfirm) {

        List<OcBasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        Set<Long> errorIdSet = new HashSet<>();

        if (CollUtil.isNotEmpty(salesReturnIds)) {
            List<SalesReturn> errorSalesReturnList = salesReturnService.listByIds(salesReturnIds);

            for (SalesReturn salesReturn : errorSalesReturnList) {
                OcBasicsBatchVO.ErrorMessage errorMessage = new OcBasicsBatchVO.ErrorMessage();

                errorIdSet.add(salesReturn.getId());
                if (CollUtil.isNotEmpty(map)) {
                    String message = map.get(salesReturn.getId());
                    errorMessage.setMessage(message);
                } else {
                    errorMessage.setMessage(msg);
                }
                errorMessage.setId(salesReturn.getId());
                errorMessage.setBillNo(salesReturn.getCode());
                errorMessageList.add(errorMessage);
            }
        }

        List<Long> errorIds = new ArrayList<>(errorIdSet);
        OcBasicsBatchVO basicsBatchVO = new OcBasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(ids.size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        List<OcBasicsBatchVO.Column> columnList = new ArrayList<>();
        OcBasicsBatchVO.Column column = new OcBasicsBatchVO.Column();
        column.setLabel("订单号");
        column.setProp("billNo");
        columnList.add(column);
        OcBasicsBatchVO.Column messageColumn = new OcBasicsBatchVO.Column();
        messageColumn.setLabel("执行结果");
        messageColumn.setProp("message");
        columnList.add(messageColumn);
        basicsBatchVO.setColumnList(columnList);
        if (isConfirm) {
            basicsBatchVO.setErrorMessageTitle(title);
        } else {
            basicsBatchVO.setErrorMessageTitle("以下订单执行失败");
        }
        basicsBatchVO.setIsConfirm(isConfirm);
        return basicsBatchVO;

    }


    /**
     * Plain bulk lookup by ids.
     */
    public List<SalesReturn> querySalesReturns(List<Long> ids) {
        return salesReturnService.listByIds(ids);
    }

    /**
     * Pass-through to the repository's DTO query for the given ids.
     */
    public List<SalesReturnDetailDTO> querySalesReturnDTOs(List<Long> ids) {
        return salesReturnService.querySalesReturnDTOs(ids);
    }


    /**
     * 查询已有oaId但未获取到oaCode的售后单列表，每次最多50条
     */
    public List<SalesReturn> getNotOaCodeList() {
        // Returns returns whose process was created but whose approval code is not yet known, at
        // most 50 per call by appending a limit clause to the SQL; the same rows come back until
        // updateBusinessIdByProcessInstanceId fills their code.
        LambdaQueryWrapper<SalesReturn> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper
                .isNotNull(SalesReturn::getOaId)
                .isNull(SalesReturn::getOaCode)
                .last(" limit 50");
        return salesReturnService.list(queryWrapper);
    }

    /**
     * 撤销校验
     */
    public Map<String, List<String>> checkRevokeSalesReturn(List<Long> ids) {
        // Maps approval code to the return codes a revoke would affect. Returns under approval use
        // their own process; refund-type returns and checked returns of other types use their
        // refund's process through getRevokeCodeMap. Returns whose process has no code yet are
        // listed under the empty-string key, and each put replaces any list already stored under
        // the same key.
        List<SalesReturn> salesReturns = querySalesReturns(ids);
        Assert.isTrue(CollUtil.isNotEmpty(salesReturns), "售后单不存在");
        Map<String, List<String>> map = new HashMap<>();
        for (SalesReturn salesReturn : salesReturns) {
            Long salesReturnId = salesReturn.getId();
            if (SalesReturnCheckStatusConstants.CHECKING.equals(salesReturn.getCheckStatus())) {
                List<SalesReturn> salesReturnList = salesReturnService.listByOaId(salesReturn.getOaId());
                // Returns sharing the process are split into those with an approval code and those
                // still waiting for one.
                List<SalesReturn> emptyOaCodeList = salesReturnList.stream().filter(salesReturnDTO -> StringUtils.isEmpty(salesReturnDTO.getOaCode())).collect(Collectors.toList());
                List<SalesReturn> oaCodeList = salesReturnList.stream().filter(salesReturnDTO -> StringUtils.isNotEmpty(salesReturnDTO.getOaCode())).collect(Collectors.toList());
                Map<String, List<SalesReturn>> oaCodeCollect = oaCodeList.stream().collect(Collectors.groupingBy(SalesReturn::getOaCode));
                Map<String, List<SalesReturn>> oaIdCollect = emptyOaCodeList.stream().collect(Collectors.groupingBy(SalesReturn::getOaId));

                for (Map.Entry<String, List<SalesReturn>> stringListEntry : oaCodeCollect.entrySet()) {
                    String oaCode = stringListEntry.getKey();
                    List<SalesReturn> oaCodeValue = stringListEntry.getValue();
                    // Converting to a set before mapping removes repeated entities ahead of taking
                    // the codes.
                    List<String> codeList = oaCodeValue.stream().collect(Collectors.toSet()).stream().map(SalesReturn::getCode).collect(Collectors.toList());
                    map.put(oaCode, codeList);
                }
                for (Map.Entry<String, List<SalesReturn>> stringListEntry : oaIdCollect.entrySet()) {
                    List<SalesReturn> oaIdValue = stringListEntry.getValue();
                    List<String> codeList = oaIdValue.stream().collect(Collectors.toSet()).stream().map(SalesReturn::getCode).collect(Collectors.toList());
                    map.put("", codeList);
                }

            } else {
                //针对仅退款
                if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType()) || SalesReturnTypeEnum.REFUND_MONEY.getType().equals(salesReturn.getType())) {
                    getRevokeCodeMap(map, salesReturnId);
                } else {
                    //针对已审核
                    if (SalesReturnCheckStatusConstants.CHECKED.equals(salesReturn.getCheckStatus())) {
                        getRevokeCodeMap(map, salesReturnId);
                    }
                }

            }

        }

        return map;
    }

    /**
     * Finds the refund approval process of the given return and groups every return bound to that
     * process by refund approval code, using the empty-string key for those without a code. Each
     * put replaces any list already stored under the same key.
     */
    public void getRevokeCodeMap(Map<String, List<String>> map, Long salesReturnId) {
        List<SalesReturnDetailDTO> salesReturnDetailDTOList = salesReturnService.querySalesReturnDTOs(Arrays.asList(salesReturnId));
        if (CollUtil.isNotEmpty(salesReturnDetailDTOList)) {
            SalesReturnDetailDTO salesReturnDetailDTO = salesReturnDetailDTOList.get(0);

            salesReturnDetailDTOList = salesReturnService.querySalesReturnDTOsByOaId(salesReturnDetailDTO.getRefundOaId());
        }
        if (CollUtil.isNotEmpty(salesReturnDetailDTOList)) {
            List<SalesReturnDetailDTO> emptyOaCodeList = salesReturnDetailDTOList.stream().filter(detail -> StringUtils.isEmpty(detail.getRefundOaCode())).collect(Collectors.toList());
            List<SalesReturnDetailDTO> oaCodeList = salesReturnDetailDTOList.stream().filter(detail -> StringUtils.isNotEmpty(detail.getRefundOaCode())).collect(Collectors.toList());
            Map<String, List<SalesReturnDetailDTO>> oaCodeCollect = oaCodeList.stream().collect(Collectors.groupingBy(SalesReturnDetailDTO::getRefundOaCode));
            Map<String, List<SalesReturnDetailDTO>> oaIdCollect = emptyOaCodeList.stream().collect(Collectors.groupingBy(SalesReturnDetailDTO::getRefundOaId));

            for (Map.Entry<String, List<SalesReturnDetailDTO>> stringListEntry : oaCodeCollect.entrySet()) {
                String oaCode = stringListEntry.getKey();
                List<SalesReturnDetailDTO> oaCodeValue = stringListEntry.getValue();
                List<String> codeList = oaCodeValue.stream().collect(Collectors.toSet()).stream().map(SalesReturnDetailDTO::getSalesReturnCode).collect(Collectors.toList());
                map.put(oaCode, codeList);
            }
            for (Map.Entry<String, List<SalesReturnDetailDTO>> stringListEntry : oaIdCollect.entrySet()) {
                List<SalesReturnDetailDTO> oaIdValue = stringListEntry.getValue();
                List<String> codeList = oaIdValue.stream().collect(Collectors.toSet()).stream().map(SalesReturnDetailDTO::getSalesReturnCode).collect(Collectors.toList());
                map.put("", codeList);
            }


        }

    }


    /**
     * 改变售后单oaCode的值
     *
     * @param processInstanceId 流程实例id
     * @param businessId        写入oaCode的业务id
     */
    public void updateBusinessIdByProcessInstanceId(String processInstanceId, String businessId) {
        // Writes the approval code into every return bound to the process instance and updates
        // them in one batch, filling only id, code and update columns.
        List<SalesReturn> salesReturns = salesReturnService.listByOaId(processInstanceId);
        List<SalesReturn> updateList = new ArrayList<>();
        for (SalesReturn salesReturn : salesReturns) {
            SalesReturn update = new SalesReturn();
            update.setId(salesReturn.getId());
            update.setOaCode(businessId);
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
            updateList.add(update);
        }
        salesReturnService.updateBatchById(updateList);
    }

    /**
     * 封装impl返回 Map<Long, OcSalesReturnRefund>
     */
    public Map<Long, OcSalesReturnRefund> getSalesReturnRefundMap(List<SalesReturnVO> salesReturnVOList) {
        //只查已完成的非补货售后单及仅退款售后单的退款信息
        List<Long> salesReturnIds = salesReturnVOList.stream().
                filter(o -> !SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(o.getType()) && SalesReturnStatusEnum.FINISHED.getCode().equals(o.getStatus()) || SalesReturnTypeEnum.REFUND_MONEY.getType().equals(o.getType()))
                .map(SalesReturnVO::getId).collect(Collectors.toList());
        // && binds tighter than ||, so a return qualifies when it is finished and not
        // replenishment, or when it is REFUND_MONEY in any status.
        if (CollUtil.isNotEmpty(salesReturnIds)) {
            List<OcSalesReturnRefund> refundList = ocSalesReturnRefundService.queryBySalesReturnIds(salesReturnIds);
            if (CollUtil.isNotEmpty(refundList)) {
                // The map is keyed by return id; Collectors.toMap throws IllegalStateException if
                // one return has two refund rows.
                return refundList.stream().collect(Collectors.toMap(OcSalesReturnRefund::getOcSalesReturnId, Function.identity()));
            }
        }
        return Maps.newHashMap();
    }

    /**
     * 修改售后单物流
     */
    public void updateSalesReturnLogistics(Long salesReturnId, Long logisticsCompanyId, String logisticsExpressNo) {
        // Reads the company details first so the stored name and third-party code match the new
        // id. It updates only the logistics fields of the return, then pushes the same company and
        // tracking number to the warehouse in-bill. The two writes are not in one transaction
        // here, so a failed warehouse call follows an update already made.
        LogisticsCompanyDTO logisticsCompanyDTO = new LogisticsCompanyDTO();
        logisticsCompanyDTO.setId(logisticsCompanyId);
        LogisticsCompanyVO logisticsCompanyVO = mdmAdapter.queryLogisticsCompanyDetail(logisticsCompanyDTO);
        SalesReturn salesReturn = this.salesReturnService.getById(salesReturnId);
        Assert.notNull(salesReturn, "当前售后单不存在");
        SalesReturn updateSalesReturn = new SalesReturn();
        updateSalesReturn.setId(salesReturnId);
        updateSalesReturn.setMdmLogisticsCompanyId(logisticsCompanyId);
        updateSalesReturn.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
        updateSalesReturn.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());
        updateSalesReturn.setLogisticsExpressNo(logisticsExpressNo);
        this.salesReturnService.updateById(updateSalesReturn);

        // 同步修改入库单物流单号
        SgBPhyUpdateLogisticDTO dto = new SgBPhyUpdateLogisticDTO();
        dto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        dto.setSourceBillId(salesReturnId);
        dto.setSourceBillNo(salesReturn.getCode());
        dto.setCpCLogisticsId(logisticsCompanyId);
        dto.setCpCLogisticsEcode(logisticsCompanyVO.getThirdCode());
        dto.setCpCLogisticsEname(logisticsCompanyVO.getLogisticsCompanyName());
        dto.setLogisticNumber(logisticsExpressNo);
        sgInAdapter.updateLogistic(dto);

    }


    /**
     * 处理用户信息权限
     */
    private void getQueryOrderInfoDTO(SalesPageQueryDTO dto, LoginUserInfo userInfo) {
        // 获取当前用户的店铺
        Long psStoreId = orderUserInfoBiz.getPsStoreId(userInfo);
        // Restricts queries to the user's store, which must exist. A store whose type is "1" also
        // restricts results to records the user created. The internal-staff flag widens visibility
        // as the existing comment describes.
        dto.setPsStoreId(psStoreId);
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        Assert.isTrue(null != storeVO, "店铺不存在！");
        boolean isIapStore = StringUtils.equalsIgnoreCase("1", storeVO.getStoreType());
        if (isIapStore) {
            // 店铺类型为1时只允许查看本人记录，其余都允许
            dto.setCreateUserId(userInfo.getUserId());
        }
        // 内部客户可以看到内部客户订单
        dto.setIsInternalStaff(orderUserInfoBiz.getIsInternalStaff(userInfo));

    }


    /**
     * 加权限处理
     */
    private void buildSubAccountPermission(SalesPageQueryDTO dto, LoginUserInfo userInfo) {
        // Only mini-app and PC mall logins are checked, each against its own action id; when the
        // user holds that sub-account permission, results are limited to records the user created.
        if (null != userInfo) {
            // mini，pc分开校验
            boolean isMiniVisit = false, isPcVisit = false;
            long actionId = 0;
            switch (userInfo.getLoginFrom()) {
                case xqy_mall_miniapp:
                    isMiniVisit = true;
                    actionId = OcConstants.PF_SALES_RETURN_mini_SUB_ACCOUNT_ACTION_ID;
                    break;
                case xqy_mall_pc:
                    isPcVisit = true;
                    actionId = OcConstants.PF_SALES_RETURN_SUB_ACCOUNT_ACTION_ID;
                    break;
                default:
                    break;
            }

            if (isMiniVisit || isPcVisit) {
                //查子账号权限信息
                boolean subPermission = permissionBiz.checkActionPermission(userInfo.getLoginFrom().name(), actionId);
                if (subPermission) {
                    dto.setSubCreateUserId(userInfo.getUserId());
                }
            }
        }
    }

    /**
     * Pages the customer's orders and returns for the mall front end. The query is scoped to the
     * user's customer, sub-account permission and store, with the search text split by covertCode.
     * Records of type "1" get their order's goods and gifts as SKU rows; others get their return's
     * goods and gifts. Each record also gets logistics, a countdown and SKU totals, with related
     * rows loaded in bulk before the loop.
     */
    public Page<SalesDTO> selectSalesPage(ApiRequest<SalesPageQueryDTO> salesPageQueryDTOApiRequest) {
        SalesPageQueryDTO queryDTO = salesPageQueryDTOApiRequest.getJsonData();
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        queryDTO.setCusCustomerId(userInfo.getCustomerId());
        buildSubAccountPermission(queryDTO, userInfo);
        if (CollUtil.isNotEmpty(queryDTO.getStatusList()) && StrUtil.isNotBlank(queryDTO.getStatus())) {
            // A single status outside the selected status list can match nothing, so an empty page
            // is returned; a status inside the list is dropped in favour of the list.
            if (!queryDTO.getStatusList().contains(queryDTO.getStatus())) {
                return new Page<>();
            }
            queryDTO.setStatus(null);
        }
        getQueryOrderInfoDTO(queryDTO, userInfo);
        covertCode(queryDTO);
        Page<SalesDTO> salesDTOPage = salesReturnService.selectSalesPage(queryDTO);
        if (CollUtil.isEmpty(salesDTOPage.getRecords())) {
            return new Page<>();
        }

        List<Long> ocOrderInfoIdList = salesDTOPage.getRecords().stream().filter(item -> StrUtil.equals("1", item.getOrderTye())).map(SalesDTO::getOcOrderInfoId).collect(Collectors.toList());
        List<OrderInfoItems> orderInfoItemList = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(ocOrderInfoIdList)) {
            orderInfoItemList = orderInfoItemsService.list(new QueryWrapper<OrderInfoItems>().lambda().in(OrderInfoItems::getOcOrderInfoId, ocOrderInfoIdList));
        }
        List<OrderInfoItemsGift> orderInfoItemsGifts = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(ocOrderInfoIdList)) {
            // Order gifts with zero quantity are left out of the SKU rows.
            orderInfoItemsGifts = orderInfoItemsGiftService.list(new QueryWrapper<OrderInfoItemsGift>().lambda().in(OrderInfoItemsGift::getOcOrderInfoId, ocOrderInfoIdList).ne(OrderInfoItemsGift::getSkuQty, 0));
        }
        List<Long> ocSalesReturnIdList = salesDTOPage.getRecords().stream().filter(item -> StrUtil.equals("2", item.getOrderTye())).map(SalesDTO::getId).collect(Collectors.toList());
        List<SalesReturnGoods> salesReturnGoodsList = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(ocSalesReturnIdList)) {
            salesReturnGoodsList = salesReturnGoodsService.list(new QueryWrapper<SalesReturnGoods>().lambda().in(SalesReturnGoods::getOcSalesReturnId, ocSalesReturnIdList));
        }
        List<SalesReturnGift> salesReturnGifts = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(ocSalesReturnIdList)) {
            // Return gifts with zero applied quantity are left out the same way.
            salesReturnGifts = salesReturnGiftService.list(new QueryWrapper<SalesReturnGift>().lambda().in(SalesReturnGift::getOcSalesReturnId, ocSalesReturnIdList).ne(SalesReturnGift::getApplyReturnQty, 0));
        }

        List<Long> orderIdList = salesDTOPage.getRecords().stream().filter(item -> item.getOrderInfoId() != null).map(SalesDTO::getOrderInfoId).collect(Collectors.toList());
        List<OrderInfoLogistics> orderInfoLogistics = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(orderIdList)) {
            orderInfoLogistics = orderInfoLogisticsService.list(new QueryWrapper<OrderInfoLogistics>().lambda().in(OrderInfoLogistics::getOcOrderInfoId, orderIdList));
        }


        for (SalesDTO record : salesDTOPage.getRecords()) {
            if (record.getRefundPayMoney() == null) {
                // A missing refund amount is shown as zero.
                record.setRefundPayMoney(new BigDecimal("0"));
            }
            if (StrUtil.equals("1", record.getOrderTye())) {
                // 商品 主商品
                List<SalesSkuDTO> allSkuList = CollUtil.newArrayList();

                List<OrderInfoItems> orderInfoItems = orderInfoItemList.stream().filter(item -> item.getOcOrderInfoId().equals(record.getOcOrderInfoId())).collect(Collectors.toList());
                if(CollUtil.isNotEmpty(orderInfoItems)){
                    List<SalesSkuDTO> salesSkuDTOS = BeanConvertUtil.convertList(orderInfoItems, SalesSkuDTO.class);
                    List<String> urlList = salesSkuDTOS.stream().map(SalesSkuDTO::getPsMainImgUrl).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
                    Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);

                    if (MapUtils.isNotEmpty(urlMap)) {
                        salesSkuDTOS.forEach(o -> {
                            String psMainImgUrl = o.getPsMainImgUrl();
                            // Image paths that already hold an http or https URL are used as is;
                            // others take their presigned URL.
                            if (StringUtils.isNotEmpty(psMainImgUrl) && (psMainImgUrl.contains("https:") || psMainImgUrl.contains("http:"))){
                                o.setUrlFull(o.getPsMainImgUrl());
                            } else {
                                o.setUrlFull(urlMap.get(o.getPsMainImgUrl()));
                            }

                            if (StringUtils.isNotBlank(o.getSpuAlias())) {
                                o.setPsSpuName(o.getSpuAlias());
                            } else {
                                o.setPsSpuName(o.getPsSpuName());
                            }
                        });
                    } else {
                        // When no presigned URLs come back, the raw path is used and the SPU alias
                        // is not applied.
                        salesSkuDTOS.forEach(o -> o.setUrlFull(o.getPsMainImgUrl()));
                    }
                    allSkuList.addAll(salesSkuDTOS);
                }

                // 商品 赠品
                List<OrderInfoItemsGift> infoItemsGifts = orderInfoItemsGifts.stream().filter(item -> item.getOcOrderInfoId().equals(record.getOcOrderInfoId())).collect(Collectors.toList());
                if(CollUtil.isNotEmpty(infoItemsGifts)){
                    List<SalesSkuDTO> salesSkuDTOS = BeanConvertUtil.convertList(infoItemsGifts, SalesSkuDTO.class);
                    List<String> urlList = salesSkuDTOS.stream().map(SalesSkuDTO::getPsMainImgUrl).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
                    Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);

                    if (MapUtils.isNotEmpty(urlMap)) {
                        salesSkuDTOS.forEach(o -> {
                            String psMainImgUrl = o.getPsMainImgUrl();
                            if (StringUtils.isNotEmpty(psMainImgUrl) && (psMainImgUrl.contains("https:") || psMainImgUrl.contains("http:"))){
                                o.setUrlFull(o.getPsMainImgUrl());
                            } else {
                                o.setUrlFull(urlMap.get(o.getPsMainImgUrl()));
                            }
                            if (StringUtils.isNotBlank(o.getSpuAlias())) {
                                o.setPsSpuName(o.getSpuAlias());
                            } else {
                                o.setPsSpuName(o.getPsSpuName());
                            }
                        });
                    } else {
                        salesSkuDTOS.forEach(o -> o.setUrlFull(o.getPsMainImgUrl()));
                    }
                    allSkuList.addAll(salesSkuDTOS);
                }
                record.setSkuList(allSkuList);

            } else {
                List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsList.stream().filter(item -> item.getOcSalesReturnId().equals(record.getId())).collect(Collectors.toList());
                List<String> urlList = salesReturnGoods.stream().map(SalesReturnGoods::getPsMainImgUrl).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
                Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
                List<SalesSkuDTO> salesSkuDTOS = CollUtil.newArrayList();
                for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                    SalesSkuDTO salesSkuDTO = new SalesSkuDTO();
                    salesSkuDTO.setSkuQty(salesReturnGood.getApplyReturnQty());
                    salesSkuDTO.setPsSkuName(salesReturnGood.getPsSkuName());
                    salesSkuDTO.setPsMainImgUrl(salesReturnGood.getPsMainImgUrl());
                    salesSkuDTO.setPsSkuSpecValue(salesReturnGood.getPsSkuSpecValue());
                    salesSkuDTO.setPsSpuName(salesReturnGood.getPsSpuName());
                    salesSkuDTO.setPsBarCode(salesReturnGood.getPsBarCode());
                    if (StringUtils.isNotBlank(salesReturnGood.getPsSpuAlias())) {
                        salesSkuDTO.setPsSpuName(salesReturnGood.getPsSpuAlias());
                    } else {
                        salesSkuDTO.setPsSpuName(salesReturnGood.getPsSpuName());
                    }
                    String psMainImgUrl = salesReturnGood.getPsMainImgUrl();
                    if (StringUtils.isNotEmpty(psMainImgUrl) && (psMainImgUrl.contains("https:") || psMainImgUrl.contains("http:"))){
                        salesSkuDTO.setUrlFull(salesSkuDTO.getPsMainImgUrl());
                    } else if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(psMainImgUrl)) {
                        salesSkuDTO.setUrlFull(urlMap.get(psMainImgUrl));
                    }
                    salesSkuDTOS.add(salesSkuDTO);
                }


                List<SalesReturnGift> returnGifts = salesReturnGifts.stream().filter(item -> item.getOcSalesReturnId().equals(record.getId())).collect(Collectors.toList());
                List<String> giftUrlList = returnGifts.stream().map(SalesReturnGift::getPsMainImgUrl).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
                Map<String, String> giftUrlMap = scAdapter.generatePreassignedUrlMap(giftUrlList);
                for (SalesReturnGift salesReturnGift : returnGifts) {
                    SalesSkuDTO salesSkuDTO = new SalesSkuDTO();
                    salesSkuDTO.setSkuQty(salesReturnGift.getApplyReturnQty());
                    salesSkuDTO.setPsSkuName(salesReturnGift.getPsSkuName());
                    salesSkuDTO.setPsMainImgUrl(salesReturnGift.getPsMainImgUrl());
                    salesSkuDTO.setPsSkuSpecValue(salesReturnGift.getPsSkuSpecValue());
                    salesSkuDTO.setPsSpuName(salesReturnGift.getPsSpuName());
                    salesSkuDTO.setPsBarCode(salesReturnGift.getPsBarCode());
                    String psMainImgUrl = salesReturnGift.getPsMainImgUrl();
                    if (StringUtils.isNotEmpty(psMainImgUrl) && (psMainImgUrl.contains("https:") || psMainImgUrl.contains("http:"))){
                        salesSkuDTO.setUrlFull(salesSkuDTO.getPsMainImgUrl());
                    } else if (MapUtils.isNotEmpty(giftUrlMap) && giftUrlMap.containsKey(psMainImgUrl)) {
                        salesSkuDTO.setUrlFull(giftUrlMap.get(psMainImgUrl));
                    }
                    //PsSpuName
                    if (StringUtils.isNotBlank(salesReturnGift.getPsSpuAlias())) {
                        salesSkuDTO.setPsSpuName(salesReturnGift.getPsSpuAlias());
                    } else {
                        salesSkuDTO.setPsSpuName(salesReturnGift.getPsSpuName());
                    }
                    salesSkuDTOS.add(salesSkuDTO);
                }
                record.setSkuList(salesSkuDTOS);
            }
            // 填充物流信息
            if (record.getOrderInfoId() != null) {
                List<OrderInfoLogistics> infoLogistics = orderInfoLogistics.stream().filter(item -> item.getOcOrderInfoId().equals(record.getOrderInfoId())).collect(Collectors.toList());
                if(CollUtil.isNotEmpty(infoLogistics)) {
                    List<LogisticsDTO> logisticsDTOS = BeanConvertUtil.convertList(infoLogistics, LogisticsDTO.class);
                    record.setLogisticsList(logisticsDTOS);
                }
            }
            // 倒计时
            if (SalesReturnStatusConstants.RETURN_NOT_WAREHOUSED.equals(record.getOrderStatus()) && record.getReturnValidTime() != null) {
                // Milliseconds left until the return expires, computed only for not-warehoused
                // records; the value goes negative once the time has passed.
                record.setCountDownMs(record.getReturnValidTime().getTime() - new Date().getTime());
            }
            // 计算SKU总数
            if (CollUtil.isNotEmpty(record.getSkuList())) {
                // Total quantity sums the SKU rows' quantities, while total size counts the rows.
                record.setTotalSkuQty(record.getSkuList().stream().mapToInt(SalesSkuDTO::getSkuQty).sum());
                record.setTotalSkuSize(record.getSkuList().size());
            }
        }

        return salesDTOPage;
    }

    /**
     * 参数清洗 去除空值,并去除前后空格
     */
    private void covertCode(SalesPageQueryDTO queryDTO) {
        // Turns each free-text search field into a list of terms. Text holding a newline is split
        // on newlines and marked with union 1; otherwise it is split on single spaces and marked
        // with union 0. Blank pieces are removed, each term is trimmed, and the single-value field
        // is cleared. For example, "A1 \n B2" becomes ["A1", "B2"] with union 1.
        if (StrUtil.isNotBlank(queryDTO.getRefundOrderNo())) {
            List<String> refundOrderNoList;
            if(queryDTO.getRefundOrderNo().contains("\n")){
                refundOrderNoList = Arrays.asList(queryDTO.getRefundOrderNo().split("\n"));
                queryDTO.setRefundOrderNoUnion(1);
            }else {
                refundOrderNoList = Arrays.asList(queryDTO.getRefundOrderNo().split(" "));
                queryDTO.setRefundOrderNoUnion(0);
            }
            List<String> refundOrderNos = refundOrderNoList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            refundOrderNos.replaceAll(this::trimAllSpace);
            queryDTO.setRefundOrderNoList(refundOrderNos);
            queryDTO.setRefundOrderNo(null);
        }
        if (StrUtil.isNotBlank(queryDTO.getTradeOrderNo())) {
            List<String> tradeOrderNoList;
            if(queryDTO.getTradeOrderNo().contains("\n")){
                tradeOrderNoList = Arrays.asList(queryDTO.getTradeOrderNo().split("\n"));
                queryDTO.setTradeOrderNoUnion(1);
            }else {
                tradeOrderNoList = Arrays.asList(queryDTO.getTradeOrderNo().split(" "));
                queryDTO.setTradeOrderNoUnion(0);
            }
            List<String> tradeOrderNos = tradeOrderNoList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            tradeOrderNos.replaceAll(this::trimAllSpace);
            queryDTO.setTradeOrderNoList(tradeOrderNos);
            queryDTO.setTradeOrderNo(null);
        }

        if (StrUtil.isNotBlank(queryDTO.getSkuOrSpuName())) {
            List<String> skuOrSpuNameList;
            if(queryDTO.getSkuOrSpuName().contains("\n")){
                skuOrSpuNameList = Arrays.asList(queryDTO.getSkuOrSpuName().split("\n"));
                queryDTO.setSkuOrSpuNameUnion(1);
            }else {
                skuOrSpuNameList = Arrays.asList(queryDTO.getSkuOrSpuName().split(" "));
                queryDTO.setSkuOrSpuNameUnion(0);
            }
            List<String> skuOrSpuNames = skuOrSpuNameList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            skuOrSpuNames.replaceAll(this::trimAllSpace);
            queryDTO.setSkuOrSpuNameList(skuOrSpuNames);
            queryDTO.setSkuOrSpuName(null);
        }
    }

    /**
     * 去除前后空格
     */
    private String trimAllSpace(String string) {
        // Strips leading and trailing whitespace, including the full-width space U+3000 that
        // String.trim does not remove; inner spaces are kept, and blank input is returned
        // unchanged.
        return StrUtil.isBlank(string) ? string : string.replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "");
    }

    /**
     * Returns the three tab counts for the mall list under the same scoping as selectSalesPage.
     * When the single status lies outside the status list, a leading 0 is added and counting still
     * goes on, so the list then has four entries.
     */
    public List<Long> selectSalesTableCount(ApiRequest<SalesPageQueryDTO> pageQueryDTOApiRequest) {
        SalesPageQueryDTO queryDTO = pageQueryDTOApiRequest.getJsonData();
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        queryDTO.setCusCustomerId(userInfo.getCustomerId());
        buildSubAccountPermission(queryDTO, userInfo);
        List<Long> tableCount = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(queryDTO.getStatusList()) && StrUtil.isNotBlank(queryDTO.getStatus())) {
            if (!queryDTO.getStatusList().contains(queryDTO.getStatus())) {
                tableCount.add(0L);
            }
        }
        getQueryOrderInfoDTO(queryDTO, userInfo);
        covertCode(queryDTO);

        TableCountDTO tableCountDTO = salesReturnService.selectSalesTableCount(queryDTO);
        tableCount.add(tableCountDTO.getTableCountOne());
        tableCount.add(tableCountDTO.getTableCountTwo());
        tableCount.add(tableCountDTO.getTableCountThree());

        return tableCount;
    }


    /**
     * 退货单退单时 赋值商品供货公司
     *
     * @param salesReturnGoods      退货单商品
     * @param salesReturnGifts      退货单赠品
     * @param salesReturnId         退货单id
     */
    public void suppSupplyCompany(Integer source, Long mdmBelongCompanyId, List<SalesReturnGoods> salesReturnGoods, List<SalesReturnGift> salesReturnGifts, Long salesReturnId) {
        // Sets a changed supply company on each goods and gift line from its go-down entries. When
        // the system config IS_USE_CUSTOMER_COMPANY is "1" the general biz does this instead.
        // Otherwise one request per entry (company, warehouse code, brand) is sent, and each line
        // whose SKU code matches an entry is looked up under "warehouseCode:companyId:brandId",
        // for example "WH01:7:15". For manually created returns a missing or failed company is
        // raised through AssertUtils.isFalse; for other sources that line is skipped.
        List<SalesReturnGoDownEntry> salesReturnGoDownEntryList = salesReturnGoDownEntryService.selectBySalesReturnId(salesReturnId);
        boolean isCheck = SalesReturnSourceEnum.HANDLER.getStatus().equals(source);
        String isUseCustomerCompany = mdmAdapter.selectMdmSystemConfig("IS_USE_CUSTOMER_COMPANY");
        if (StringUtils.isNotEmpty(isUseCustomerCompany) && StringUtils.equalsIgnoreCase("1", isUseCustomerCompany)){
            generalBiz.getSalesReturnSupplyCompany(isCheck,salesReturnId, salesReturnGoods, salesReturnGifts, salesReturnGoDownEntryList);
            return;
        }

        //构建查询供货公司参数
        SgGoodsOwnerBrandItemQueryDTO queryDTO = new SgGoodsOwnerBrandItemQueryDTO();
        List<SgGoodsOwnerBrandItemReqDTO> itemReqDTOList = new ArrayList<>();

        salesReturnGoDownEntryList.stream().forEach(o -> {
            SgGoodsOwnerBrandItemReqDTO itemReqDTO = new SgGoodsOwnerBrandItemReqDTO();
            itemReqDTO.setMdmCompanyId(mdmBelongCompanyId);
            itemReqDTO.setWarehouseCode(o.getCpCPhyWarehouseEcode());
            itemReqDTO.setPsBrandId(o.getPsBrandId());
            itemReqDTOList.add(itemReqDTO);
        });

        queryDTO.setReqParam(itemReqDTOList);

        //根据商品品牌，商品所在仓库获取供货公司
        Map<String, SgGoodsOwnerBrandItemRespVO> companyMap = sgGoodsOwnerBrandAdapter.getSupplyCompanyMap(queryDTO);

        if (CollUtil.isNotEmpty(salesReturnGoDownEntryList)){
            for (SalesReturnGoDownEntry salesReturnGoDownEntry : salesReturnGoDownEntryList) {
                if (CollUtil.isNotEmpty(salesReturnGoods)){
                    for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                        if(StringUtils.equals(salesReturnGood.getPsSkuCode(),salesReturnGoDownEntry.getSkuCode())){

                            // The key uses the line's brand, while the request above used the
                            // entry's brand; a line only gets a company when the two keys match.
                            String key = salesReturnGoDownEntry.getCpCPhyWarehouseEcode() + ":" + mdmBelongCompanyId + ":" + salesReturnGood.getPsBrandId();
                            if (companyMap.containsKey(key)){
                                SgGoodsOwnerBrandItemRespVO companyVO = companyMap.get(key);

                                if (null == companyVO || StringUtils.isNotEmpty(companyVO.getErrMsg())) {
                                    if (ObjectUtil.isNull(companyVO)) {
                                        AssertUtils.isFalse(isCheck,"商品供货公司获取失败！");
                                        continue;
                                    }
                                    AssertUtils.isFalse(isCheck,StringUtils.isNotEmpty(companyVO.getErrMsg())?companyVO.getErrMsg():"商品供货公司获取失败！");
                                    continue;
                                }

                                // The result goes to the changed-supply-company fields; the supply
                                // company copied at save time is left as it was.
                                salesReturnGood.setChangedSupplyCompanyId(companyVO.getCompanyVO().getId());
                                salesReturnGood.setChangedSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
                            }
                        }
                    }
                }

                if (CollUtil.isNotEmpty(salesReturnGifts)){
                    for (SalesReturnGift salesReturnGift : salesReturnGifts) {
                        if(StringUtils.equals(salesReturnGift.getPsSkuCode(),salesReturnGoDownEntry.getSkuCode())){
                            String key = salesReturnGoDownEntry.getCpCPhyWarehouseEcode() + ":" + mdmBelongCompanyId + ":" + salesReturnGift.getPsBrandId();
                            if (companyMap.containsKey(key)){
                                SgGoodsOwnerBrandItemRespVO companyVO = companyMap.get(key);

                                if (null == companyVO || StringUtils.isNotEmpty(companyVO.getErrMsg())) {
                                    if (ObjectUtil.isNull(companyVO)) {
                                        AssertUtils.isFalse(isCheck,"赠品供货公司获取失败！");
                                        continue;
                                    }
                                    AssertUtils.isFalse(isCheck,StringUtils.isNotEmpty(companyVO.getErrMsg())?companyVO.getErrMsg():"赠品供货公司获取失败！");
                                    continue;
                                }

                                salesReturnGift.setChangedSupplyCompanyId(companyVO.getCompanyVO().getId());
                                salesReturnGift.setChangedSupplyCompanyName(companyVO.getCompanyVO().getCompanyName());
                            }
                        }
                    }
                    log.debug("salesReturnGifts:{}", salesReturnGifts);
                }
            }
        }
    }

}
