/*
 * Persists and queries sales return orders through the MyBatis-Plus generic service over the
 * SalesReturn mapper, and delegates related rows to injected services: goods, gifts, go-down
 * entries, logistics, refunds, payment info and attachments. The create, edit and OMS save paths
 * write header rows (the return, and for two of them the order) before the dependent rows. Each of
 * these runs in one transaction that rolls back on any exception, checked ones included, so a
 * failure in a later child write undoes the header change. Read methods either pass straight to
 * custom mapper queries or build lambda wrappers, several of which keep only rows with isDelete 0
 * and exclude status 5 or 6. The paging and list queries first narrow by goods (SPU) data and
 * treat a null result as "nothing matches".
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.oc.dao.mapper.mysql.SalesReturnMapper;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoFileService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.AfterSalesOrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesPageQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnPageReq;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.TableCountDTO;
import com.valsalin.oc.model.dto.order.refund.CalculateSalesReturnDTO;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.model.entity.SalesReturnLogistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 *  销售退单获取 服务实现类
 * </pre>
 *
 */
@Service
public class SalesReturnServiceImpl extends ServiceImpl<SalesReturnMapper, SalesReturn> implements SalesReturnService {

    /**
     * Goods rows of a return; also supplies searchBySpuInfo, which the paging and list queries
     * call before building their own filters.
     */
    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;

    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;

    /**
     * Typed as the same mapper interface as the inherited baseMapper; the detail, statistics and
     * DTO queries go through this field, while selectSalesPage and selectSalesTableCount use
     * baseMapper.
     */
    @Autowired
    private SalesReturnMapper salesReturnMapper;

    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    @Autowired
    private SalesReturnLogisticsServiceImpl salesReturnLogisticsService;

    @Autowired
    private OrderInfoLogisticsService orderInfoLogisticsService;

    /**
     * Go-down entry rows, updated by updateSalesReturn, inserted by saveSalesRefundByOms and read
     * by querySalesReturnGoDownEntryList.
     */
    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryService;

    /**
     * Refund header written alongside the return by the save, update, cancel and transformType
     * paths.
     */
    @Autowired
    OcSalesReturnRefundService salesReturnRefundService;

    @Autowired
    private OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;


    /**
     * The create and both edit paths call removeAndSave on this service with the constant "2" and
     * the return's id.
     */
    @Autowired
    private OcRefundOrderInfoFileService ocRefundOrderInfoFileService;

    /**
     * Creates a return with its goods, gifts, payment info, refund and attachments in one
     * transaction. The header is inserted before its id is read for the goods delete and the
     * attachment call, so the insert must leave the id on the entity. Goods are cleared by return
     * id and reinserted, while gifts are only inserted. Each list step is skipped when its list is
     * null or empty. The refund save is called unconditionally.
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveSalesReturn(OrderInfo orderInfo, SalesReturn salesReturn, List<SalesReturnGoods> salesReturnGoodsList,
                                List<SalesReturnGift> salesReturnGiftList, OcSalesReturnRefund salesReturnRefund,
                                List<OcRefundOnAccountFileInfo> onAccountFileInfos, List<SalesReturnCapital> salesReturnCapitals,
                                List<OcRefundOrderInfoFile> fileList,List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList) {
        //保存销售退货单
        save(salesReturn);

        //更新订单中状态
        orderInfoService.updateById(orderInfo);


        //保存销售退货单商品
        if (CollUtil.isNotEmpty(salesReturnGoodsList)) {
            // Delete runs before the insert, so the given list replaces any goods already stored
            // under this return id instead of being added to them.
            salesReturnGoodsService.deleteBatchBySalesReturnId(salesReturn.getId());
            salesReturnGoodsService.saveBatch(salesReturnGoodsList);
        }

        //保存销售退货单赠品
        if (CollUtil.isNotEmpty(salesReturnGiftList)) {
            salesReturnGiftService.saveBatch(salesReturnGiftList);
        }

        if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
            // saveOrUpdateBatch inserts rows whose id is null or not found and updates the rest,
            // so the list may mix new and existing payment rows.
            refundOrderPaymentInfoService.saveOrUpdateBatch(refundOrderPaymentInfoList);
        }


        //保存退款单
        salesReturnRefundService.saveSalesRefund(salesReturnRefund, onAccountFileInfos, salesReturnCapitals);

        // 售后附件
        ocRefundOrderInfoFileService.removeAndSave(fileList, "2", salesReturn.getId());
    }


    /**
     * Serves both create and edit: saveOrUpdate inserts when the id is null or not found and
     * updates otherwise. Goods are replaced only when a non-empty list is passed; a null or empty
     * list leaves stored goods as they are. The attachment call runs even when fileList is null or
     * empty.
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveOrEditSalesReturn(SalesReturn salesReturn, List<SalesReturnGoods> salesReturnGoodsList, List<OcRefundOrderInfoFile> fileList) {
        //保存销售退货单
        saveOrUpdate(salesReturn);

        //保存销售退货单商品
        if (CollUtil.isNotEmpty(salesReturnGoodsList)) {
            salesReturnGoodsService.deleteBatchBySalesReturnId(salesReturn.getId());
            salesReturnGoodsService.saveBatch(salesReturnGoodsList);
        }

        // 售后附件
        ocRefundOrderInfoFileService.removeAndSave(fileList, "2", salesReturn.getId());
    }


    /**
     * Edits a return; which columns may change depends on the return's state. Worked case: status
     * 3, checkStatus 2, type "1", isTheHeadlessThing "0" passes all four tests, so only salesman
     * data is written. Status 1, or status 2 with checkStatus 1 or 3, or type "4", or headless "1"
     * falls to the full update, which also replaces goods and gifts. Go-down entries, payment
     * info, attachments and the refund are handled after either branch.
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateSalesReturn(SalesReturn salesReturn, List<SalesReturnGoods> salesReturnGoodsList,
                                  List<SalesReturnGift> salesReturnGiftList, OcSalesReturnRefund salesReturnRefund,
                                  List<OcRefundOnAccountFileInfo> onAccountFileInfos, List<SalesReturnGoDownEntry> salesReturnGoDownEntryList,
                                  List<SalesReturnCapital> salesReturnCapitals,  List<OcRefundOrderInfoFile> fileList,List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList
                                  ) {

        /** 非草稿单 and 非退款单重复申请 and 不是无头件 只更新销售员信息*/
        if (!Integer.valueOf(1).equals(salesReturn.getStatus())
            && !(Integer.valueOf(2).equals(salesReturn.getStatus()) && (Integer.valueOf(1).equals(salesReturn.getCheckStatus()) || Integer.valueOf(3).equals(salesReturn.getCheckStatus())))
            && !"4".equals(salesReturn.getType())
            && !StringUtils.equals("1", salesReturn.getIsTheHeadlessThing())) {

            // A fresh entity carrying only the id, update audit fields and salesman/department
            // fields. updateById skips null fields by default, so every other column, and any
            // salesman field left null here, keeps its stored value.
            SalesReturn updateSalesReturn = new SalesReturn();
            updateSalesReturn.setId(salesReturn.getId());
            updateSalesReturn.setUpdateTime(salesReturn.getUpdateTime());
            updateSalesReturn.setUpdateUserName(salesReturn.getUpdateUserName());
            updateSalesReturn.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
            updateSalesReturn.setOrgSalesmanName(salesReturn.getOrgSalesmanName());
            updateSalesReturn.setOrgSalesmanThirdCode(salesReturn.getOrgSalesmanThirdCode());
            updateSalesReturn.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
            updateSalesReturn.setOrgSalesmanDeptThirdCode(salesReturn.getOrgSalesmanDeptThirdCode());
            updateSalesReturn.setOrgSalesmanDeptName(salesReturn.getOrgSalesmanDeptName());

            updateSalesReturn.setOrgSalesmanCauseDeptId(salesReturn.getOrgSalesmanCauseDeptId());
            updateSalesReturn.setOrgSalesmanCauseDeptThirdCode(salesReturn.getOrgSalesmanCauseDeptThirdCode());
            updateSalesReturn.setOrgSalesmanCauseDeptName(salesReturn.getOrgSalesmanCauseDeptName());
            this.updateById(updateSalesReturn);

        } else {
            /** 整单更新，物流公司与销售员字段显式赋值（允许置空） */
            LambdaUpdateWrapper<SalesReturn> updateWrapper = new LambdaUpdateWrapper<>();
            // set() writes each listed column even when the value is null, which is how logistics
            // company and salesman fields can be cleared. The entity passed to update() supplies
            // the other non-null columns for the same row.
            updateWrapper
                .eq(BaseDo::getId, salesReturn.getId())
                .set(SalesReturn::getMdmLogisticsCompanyId, salesReturn.getMdmLogisticsCompanyId())
                .set(SalesReturn::getMdmLogisticsCompanyName, salesReturn.getMdmLogisticsCompanyName())
                .set(SalesReturn::getMdmLogisticsCompanyThirdCode, salesReturn.getMdmLogisticsCompanyThirdCode())
                .set(SalesReturn::getOrgSalesmanId, salesReturn.getOrgSalesmanId())
                .set(SalesReturn::getOrgSalesmanName, salesReturn.getOrgSalesmanName())
                .set(SalesReturn::getOrgSalesmanDeptId, salesReturn.getOrgSalesmanDeptId())
                .set(SalesReturn::getOrgSalesmanDeptName, salesReturn.getOrgSalesmanDeptName())
                .set(SalesReturn::getOrgSalesmanCauseDeptId, salesReturn.getOrgSalesmanCauseDeptId())
                .set(SalesReturn::getOrgSalesmanCauseDeptName, salesReturn.getOrgSalesmanCauseDeptName())
                .set(SalesReturn::getOrgSalesmanCauseDeptThirdCode, salesReturn.getOrgSalesmanCauseDeptThirdCode())
                .set(SalesReturn::getOrgSalesmanThirdCode, salesReturn.getOrgSalesmanThirdCode())
                .set(SalesReturn::getOrgSalesmanDeptThirdCode, salesReturn.getOrgSalesmanDeptThirdCode())
        ;
            this.update(salesReturn,updateWrapper);


            //移除销售退货单商品
            salesReturnGoodsService.deleteBatchBySalesReturnId(salesReturn.getId());
            //保存销售退货单商品
            if (CollUtil.isNotEmpty(salesReturnGoodsList)) {
                // Goods were deleted above whatever the list holds, so a null or empty list leaves
                // the return with no goods; gifts below follow the same pattern.
                salesReturnGoodsService.saveBatch(salesReturnGoodsList);
            }

            //移除销售退货单赠品
            salesReturnGiftService.deleteBatchBySalesReturnId(salesReturn.getId());
            //保存销售退货单赠品
            if (CollUtil.isNotEmpty(salesReturnGiftList)) {
                salesReturnGiftService.saveBatch(salesReturnGiftList);
            }
        }

        //更新出入库单
        if (CollUtil.isNotEmpty(salesReturnGoDownEntryList)) {
            // Entries are written when there is no refund, or when the refund's status is 1. With
            // refund status 2, for instance, the entries passed in are not saved.
            if (ObjectUtil.isNotNull(salesReturnRefund)) {
                /** 存在退款单时，仅退款单状态为1才更新出入库单*/
                if (1 == salesReturnRefund.getStatus()) {
                    salesReturnGoDownEntryService.updateBatchById(salesReturnGoDownEntryList);
                }
            } else {
                salesReturnGoDownEntryService.updateBatchById(salesReturnGoDownEntryList);
            }
        }

        // 付款信息
        if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
            // Upserts payment rows as in saveSalesReturn; skipped for a null or empty list.
            refundOrderPaymentInfoService.saveOrUpdateBatch(refundOrderPaymentInfoList);
        }

        // 附件
        ocRefundOrderInfoFileService.removeAndSave(fileList, "2", salesReturn.getId());

        //保存退款单
        if (ObjectUtil.isNotNull(salesReturnRefund)) {
            // The refund update runs last, after attachments, and only when a refund object was
            // passed; the on-account files and capital rows go only through this call.
            salesReturnRefundService.updateSalesReturnRefund(salesReturnRefund, onAccountFileInfos, salesReturnCapitals);
        }
    }

    /**
     * Returns every go-down entry whose OcSalesReturnId equals the argument; an empty list when
     * none match.
     */
    public List<SalesReturnGoDownEntry> querySalesReturnGoDownEntryList(Long ocSalesReturnId) {
        return salesReturnGoDownEntryService.list(new QueryWrapper<SalesReturnGoDownEntry>()
                .lambda().eq(SalesReturnGoDownEntry::getOcSalesReturnId, ocSalesReturnId));
    }

    /**
     * 查询销售退单详情
     *
     * @param salesReturnId 销售退单id
     * @return 销售退单详情
     */
    public SalesReturnDetailDTO selectSalesReturnDetail(Long salesReturnId) {
        return salesReturnMapper.selectSalesReturnDetail(salesReturnId);
    }

    /**
     * 销售退单分页列表
     *
     * @param dto 查询条件
     * @return 销售退单列表
     */
    public IPage<SalesReturnDetailDTO> selectPageSalesReturn(Page<SalesReturnDetailDTO> page, SalesReturnQueryDTO dto) {
        return salesReturnMapper.selectPageSalesReturn(page, dto);
    }


    /**
     * 销售退单列表
     *
     * @param dto 查询条件
     * @return 销售退单列表
     */
    public List<SalesReturnDetailDTO> selectSalesReturnList(SalesReturnQueryDTO dto) {
        return salesReturnMapper.selectSalesReturnList(dto);
    }

    /**
     * 取消销售退货单
     *
     * @param orderInfo 关联订单，可为空
     * @param salesReturn 销售退货单
     * @param salesReturnRefund 退款单，可为空
     */
    public void cancelSalesReturn(OrderInfo orderInfo, SalesReturn salesReturn,OcSalesReturnRefund salesReturnRefund) {
        // Writes the return's non-null fields first. When an order is given, only its id is passed
        // on to updateStatusByOrderInfo. The refund is written last and only if present.
        this.updateById(salesReturn);
        //存在关联订单时，更新订单状态
        if (null != orderInfo) {
            orderInfoService.updateStatusByOrderInfo(orderInfo.getId());
        }
        //取消退款
        if(ObjectUtil.isNotNull(salesReturnRefund)) {
            salesReturnRefundService.updateById(salesReturnRefund);
        }
    }


    /**
     * getOne returns null when no row has this code and throws when more than one does, so the
     * lookup relies on codes being unique.
     */
    public SalesReturn getSalesReturn(String salesReturnCode) {
        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();
        return this.getOne(wrapper
            .eq(SalesReturn::getCode, salesReturnCode)
        );
    }

    /**
     * Returns this order's returns that have isDelete 0 and a status other than 5 or 6.
     */
    public List<SalesReturn> selectSalesReturnByOrderId(Long orderInfoId) {
        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();
        List<Integer> statusList = new ArrayList<>();
        statusList.add(5);
        statusList.add(6);
        return this.list(wrapper.eq(SalesReturn::getOcOrderInfoId, orderInfoId).eq(BaseDo::getIsDelete,0).notIn(SalesReturn::getStatus,statusList));
    }

    /**
     * Same getOne behaviour as getSalesReturn: null for no match, an exception for several rows
     * with the same OA id; listByOaId is the list form.
     */
    public SalesReturn selectByOaId(String processInstanceId) {
        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();
        return this.getOne(wrapper
            .eq(SalesReturn::getOaId, processInstanceId)
        );
    }

    /**
     * Same filter as selectSalesReturnByOrderId but excludes the given return by id. Example:
     * order 10 has returns 1, 2 and 3, and the call is made with return 2; the result is 1 and 3,
     * minus any whose status is 5 or 6.
     */
    public List<SalesReturn> selectSalesReturnBySalesReturn(SalesReturn salesReturn) {
        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();
        List<Integer> statusList = new ArrayList<>();
        statusList.add(5);
        statusList.add(6);
        return this.list(wrapper.eq(SalesReturn::getOcOrderInfoId, salesReturn.getOcOrderInfoId()).ne(SalesReturn::getId,salesReturn.getId()).eq(BaseDo::getIsDelete,0).notIn(SalesReturn::getStatus,statusList));
    }

    /**
     * Like selectSalesReturnBySalesReturn except only status 6 is excluded, so returns with status
     * 5 are included here.
     */
    public List<SalesReturn> querySalesReturnBySalesReturn(SalesReturn salesReturn) {
        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();
        List<Integer> statusList = new ArrayList<>();
        statusList.add(6);
        return this.list(wrapper.eq(SalesReturn::getOcOrderInfoId, salesReturn.getOcOrderInfoId()).ne(SalesReturn::getId,salesReturn.getId()).eq(BaseDo::getIsDelete,0).notIn(SalesReturn::getStatus,statusList));
    }

    /**
     * Non-deleted returns of the order except status 6; unlike querySalesReturnBySalesReturn it
     * does not exclude any particular return.
     */
    @Override
    public List<SalesReturn> queryByOrderInfoId(Long orderInfoId) {
        return this.list(new QueryWrapper<SalesReturn>().lambda()
            .eq(SalesReturn::getOcOrderInfoId, orderInfoId)
            .ne(SalesReturn::getStatus, 6)
            .eq(BaseDo::getIsDelete, 0));
    }

    @Override
    public List<SalesReturnDetailDTO> selectSalesReturnListByCustomer(SalesReturnQueryDTO salesReturnQueryDTO) {
        return salesReturnMapper.selectSalesReturnListByCustomer(salesReturnQueryDTO);
    }

    @Override
    public SalesReturnStatisticsDTO selectSalesReturn(SalesReturnQueryDTO salesReturn) {

        return salesReturnMapper.selectSalesReturn(salesReturn);

    }

    @Override
    public List<AfterSalesOrderInfoItemsDTO> selectAfterSalesGoods(Long  salesReturnId) {
        return salesReturnMapper.selectAfterSalesGoods(salesReturnId);

    }

    @Override
    public List<CalculateSalesReturnDTO> querySalesReturnAndRefundByOrderInfoId(Long orderInfoId,Long salesReturnId) {
        return salesReturnMapper.querySalesReturnAndRefundByOrderInfoId(orderInfoId,salesReturnId);
    }

    @Override
    public Long queryAllSalesReturn(SalesReturnQueryDTO salesReturnQueryDTO) {
        return salesReturnMapper.queryAllSalesReturn(salesReturnQueryDTO);
    }

    /**
     * Inserts an order-driven return in one transaction. The order update comes first, then the
     * return, the optional refund, gifts and goods when non-empty, and finally go-down entries and
     * logistics. Nothing is deleted beforehand, so this path only adds rows.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveSalesRefundByOms(OrderInfo orderInfo, SalesReturn salesReturn,
                                     SalesReturnLogistics salesReturnLogistics,
                                     List<SalesReturnGift> giftList, List<SalesReturnGoods> goodsList,
                                     List<SalesReturnGoDownEntry> salesReturnGoDownEntryList,
                                     OcSalesReturnRefund salesReturnRefund) {

        orderInfoService.updateById(orderInfo);

        this.save(salesReturn);

        if (ObjectUtil.isNotNull(salesReturnRefund)) {
            salesReturnRefundService.save(salesReturnRefund);
        }

        if (CollUtil.isNotEmpty(giftList)) {
            salesReturnGiftService.saveBatch(giftList);
        }

        if (CollUtil.isNotEmpty(goodsList)) {
            salesReturnGoodsService.saveBatch(goodsList);
        }

        salesReturnGoDownEntryService.saveBatch(salesReturnGoDownEntryList);
        salesReturnLogisticsService.save(salesReturnLogistics);
    }

    @Override
    public List<SalesReturnDetailDTO> querySalesReturnDTOs(List<Long> ids) {
        return salesReturnMapper.querySalesReturnDTOs(ids);
    }

    @Override
    public List<SalesReturnDetailDTO> querySalesReturnAndOrderList(List<Long> ids) {
        return salesReturnMapper.querySalesReturnAndOrderList(ids);
    }

    /**
     * Returns all non-deleted rows sharing the OA id whose status is not 6, in contrast to
     * selectByOaId, which expects at most one row of any status.
     */
    @Override
    public List<SalesReturn> listByOaId(String processInstanceId) {
        return this.list(new QueryWrapper<SalesReturn>().lambda()
                .eq(SalesReturn::getOaId, processInstanceId)
                .ne(SalesReturn::getStatus, 6)
                .eq(BaseDo::getIsDelete, 0));
    }

    @Override
    public List<SalesReturnDetailDTO> querySalesReturnDTOsByOaId(String refundOaId) {
        return salesReturnMapper.querySalesReturnDTOsByOaId(refundOaId);
    }

    /**
     * Updates the return and, if given, the refund together, so a failed refund write also rolls
     * back the return change.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void transformType(SalesReturn salesReturn, OcSalesReturnRefund updateSalesRefund) {
        updateById(salesReturn);

        if (ObjectUtil.isNotNull(updateSalesRefund)) {
            salesReturnRefundService.updateById(updateSalesRefund);
        }
    }

    @Override
    public List<SalesReturn> getSalesReturnByCodeList(List<String> salesReturnCodeList) {
        return list(new QueryWrapper<SalesReturn>().lambda().in(SalesReturn::getCode, salesReturnCodeList));
    }

    @Override
    public List<SalesReturnDetailDTO> querySalesReturnDetailByCondition(SalesReturnDetailDTO queryDTO) {
        return salesReturnMapper.querySalesReturnDetailByCondition(queryDTO);
    }

    /**
     * Calls setNewCompany on every row before its batch update by id. A null or empty list is
     * skipped, and the two lists are handled independently.
     */
    @Override
    public void batchUpdateGoodsAndGifts(List<SalesReturnGoods> salesReturnGoods, List<SalesReturnGift> salesReturnGiftList) {
        if (CollectionUtils.isNotEmpty(salesReturnGoods)) {
            salesReturnGoods.forEach(SalesReturnGoods::setNewCompany);
            salesReturnGoodsService.updateBatchById(salesReturnGoods);
        }
        if (CollectionUtils.isNotEmpty(salesReturnGiftList)) {
            salesReturnGiftList.forEach(SalesReturnGift::setNewCompany);
            salesReturnGiftService.updateBatchById(salesReturnGiftList);
        }
    }

    /**
     * Returns all rows with status "3" and inform-SAP status "2", unpaged.
     */
    @Override
    public List<SalesReturn> selectListForSap() {
        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SalesReturn::getStatus, "3");
        wrapper.eq(SalesReturn::getInformSapStatus, "2");
        return this.list(wrapper);
    }

    /**
     * Returns all rows with status "2" and inform-ECP status "2", unpaged.
     */
    @Override
    public List<SalesReturn> selectListForOa() {
        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SalesReturn::getStatus, "2");
        wrapper.eq(SalesReturn::getInformEcpStatus, "2");
        return this.list(wrapper);
    }

    /**
     * Status "3" alone, so the result is a superset of selectListForSap's.
     */
    @Override
    public List<SalesReturn> selectListForDoDownEntry() {
        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SalesReturn::getStatus, "3");
        return this.list(wrapper);
    }

    /**
     * Rows whose status is "3" or "4", unpaged.
     */
    @Override
    public List<SalesReturn> selectListForCancelOrder() {
        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(SalesReturn::getStatus, Arrays.asList("3", "4"));
        return this.list(wrapper);
    }

    /**
     * Clears the after-sales link. The order number becomes an empty string and the id becomes
     * NULL; set() writes both, and no other column on the row changes.
     */
    public void updateForOrderCancel(Long salesId) {
        LambdaUpdateWrapper<SalesReturn> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseDo::getId, salesId);
        updateWrapper.set(SalesReturn::getAfterSalesOrderNo, "");
        updateWrapper.set(SalesReturn::getAfterSalesOrderId, null);
        this.update(updateWrapper);
    }

    /**
     * 售后列表单
     *
     * @param req 查询条件（含分页）
     * @return 售后单分页结果
     */
    public Page<SalesDTO> selectSalesPage(SalesPageQueryDTO req) {
        // Page number and size from the request go straight into the Page; the mapper's paged
        // query fills its records and total.
        Page<SalesDTO> page = new Page<>(req.getPageNum(), req.getPageSize());
        return baseMapper.selectSalesPage(page, req);
    }

    @Override
    public TableCountDTO selectSalesTableCount(SalesPageQueryDTO req) {
        return baseMapper.selectSalesTableCount(req);
    }

    /**
     * True when the customer has at least one return with status 1 and isDelete 0.
     */
    public boolean checkExsitByCustomerId(Long cusCustomerId) {
        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SalesReturn::getCusCustomerId, cusCustomerId);
        wrapper.eq(SalesReturn::getStatus, 1);
        wrapper.eq(BaseDo::getIsDelete, 0);
        return baseMapper.exists(wrapper);
    }

    public Page<SalesReturn> salesReturnPage(SalesReturnPageReq req) {

        // A null result from the SPU search short-circuits to an empty page. An empty list behaves
        // differently: the id filter below is then skipped and no goods restriction applies.
        List<Long> salesReturnIds = searchBySpuInfo(req);
        if (ObjectUtil.isNull(salesReturnIds)) {
            return new Page<>();
        }
        // The request object is mutated, so a caller reusing req afterwards sees the ids from this
        // search.
        req.setSalesReturnIds(salesReturnIds);
        Page<SalesReturn> page = new Page<>(req.getPageNum(), req.getPageSize());
        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();

        // Each filter is added only when its value is present, and all are ANDed. statusList and
        // status can both apply, e.g. statusList [1, 2] with status 3 matches nothing.
        if (CollUtil.isNotEmpty(req.getStatusList())) {
            wrapper.in(SalesReturn::getStatus, req.getStatusList());
        }
        if (CollUtil.isNotEmpty(req.getSalesReturnIds())) {
            wrapper.in(SalesReturn::getId, req.getSalesReturnIds());
        }
        if (StrUtil.isNotEmpty(req.getCode())) {
            wrapper.like(SalesReturn::getCode, req.getCode());
        }
        // The range applies only when both ends are non-empty; a lone start or end is ignored. SQL
        // BETWEEN includes both ends.
        if (StrUtil.isNotEmpty(req.getCreateTimeStart()) && StrUtil.isNotEmpty(req.getCreateTimeEnd())) {
            wrapper.between(SalesReturn::getCreateTime, req.getCreateTimeStart(), req.getCreateTimeEnd());
        }
        if (ObjectUtil.isNotNull(req.getPsStoreId())) {
            wrapper.eq(SalesReturn::getPsStoreId, req.getPsStoreId());
        }
        if (ObjectUtil.isNotNull(req.getStatus())) {
            wrapper.eq(SalesReturn::getStatus, req.getStatus());
        }
        if (StrUtil.isNotEmpty(req.getBatchNo())) {
            wrapper.eq(SalesReturn::getBatchNo, req.getBatchNo());
        }
        if (ObjectUtil.isNotNull(req.getCustomerId())) {
            wrapper.eq(SalesReturn::getCusCustomerId, req.getCustomerId());
        }
        // Newest first; page() runs a count query and a limited select for the requested page.
        wrapper.orderByDesc(BaseDo::getCreateTime);
        return this.page(page, wrapper);
    }

    /**
     * Same filters as salesReturnPage but with no paging or ordering, so the result is unbounded
     * and its order is not fixed. A null SPU search yields a new empty list.
     */
    public List<SalesReturn> salesReturnForList(SalesReturnPageReq req) {
        List<Long> salesReturnIds = searchBySpuInfo(req);
        if (ObjectUtil.isNull(salesReturnIds)) {
            return new ArrayList<>();
        }
        req.setSalesReturnIds(salesReturnIds);

        LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();

        if (CollUtil.isNotEmpty(req.getSalesReturnIds())) {
            wrapper.in(SalesReturn::getId, req.getSalesReturnIds());
        }

        if (CollUtil.isNotEmpty(req.getStatusList())) {
            wrapper.in(SalesReturn::getStatus, req.getStatusList());
        }

        if (StrUtil.isNotEmpty(req.getCode())) {
            wrapper.like(SalesReturn::getCode, req.getCode());
        }
        if (StrUtil.isNotEmpty(req.getCreateTimeStart()) && StrUtil.isNotEmpty(req.getCreateTimeEnd())) {
            wrapper.between(SalesReturn::getCreateTime, req.getCreateTimeStart(), req.getCreateTimeEnd());
        }
        if (ObjectUtil.isNotNull(req.getPsStoreId())) {
            wrapper.eq(SalesReturn::getPsStoreId, req.getPsStoreId());
        }
        if (ObjectUtil.isNotNull(req.getStatus())) {
            wrapper.eq(SalesReturn::getStatus, req.getStatus());
        }
        if (StrUtil.isNotEmpty(req.getBatchNo())) {
            wrapper.eq(SalesReturn::getBatchNo, req.getBatchNo());
        }
        if (ObjectUtil.isNotNull(req.getCustomerId())) {
            wrapper.eq(SalesReturn::getCusCustomerId, req.getCustomerId());
        }
        return this.list(wrapper);
    }

    /**
     * Whether the goods service returns null or an empty list decides whether the callers stop
     * early or simply skip the id filter.
     */
    private List<Long> searchBySpuInfo(SalesReturnPageReq req) {
        return salesReturnGoodsService.searchBySpuInfo(req);
    }

}
