/*
 * Reads and writes sales-return refund records through MyBatis-Plus. Simple filters use the
 * inherited list, getOne, save and updateById with lambda wrappers, while custom queries and
 * statistics go through the injected mapper. The write methods also touch neighbouring tables
 * through sibling services: on-account attachment files are linked to a refund by its id, capital
 * rows are matched by the sales return id, and refund payment info and the sales return itself are
 * updated alongside the refund. saveRefund, saveSalesRefund, confirmOnAccount and autoCheck are
 * transactional and roll back on any exception. updateSalesReturnRefund and updateBatchOnAccount
 * declare no transaction of their own, so their steps commit together only inside a caller's
 * transaction.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.mapper.mysql.OcRefundOrderPaymentInfoMapper;
import com.valsalin.oc.dao.mapper.mysql.OcSalesReturnRefundMapper;
import com.valsalin.oc.dao.repository.OcRefundOnAccountFileInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.refund.OcRefundPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundQueryDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.QueryCheckReturnRefundDTO;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * (OcSalesReturnRefund)表服务实现类
 *
 */
@Service
public class OcSalesReturnRefundServiceImpl extends ServiceImpl<OcSalesReturnRefundMapper, OcSalesReturnRefund>
    implements OcSalesReturnRefundService {

    /**
     * Mapper for the custom SQL queries below; the inherited service methods reach the same table
     * through the base mapper.
     */
    @Autowired
    OcSalesReturnRefundMapper ocSalesReturnRefundMapper;
    @Autowired
    OcRefundOrderPaymentInfoMapper refundOrderPaymentInfoMapper;
    /**
     * Injected as the concrete implementation class; saveRefund batch-inserts the voucher files
     * through it.
     */
    @Autowired
    OcRefundOrderPaymentFileInfoServiceImpl orderPaymentFileInfoService;

    /**
     * Supplies the id given to each on-account attachment just before it is batch-inserted.
     */
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    /**
     * Stores the on-account attachment rows that are linked to a refund through
     * ocRefundOrderInfoId.
     */
    @Autowired
    private OcRefundOnAccountFileInfoService ocRefundOnAccountFileInfoService;
    /**
     * Stores capital rows, which are matched to a refund through the sales return id rather than
     * the refund id.
     */
    @Autowired
    private OcSalesReturnCapitalService salesReturnCapitalService;
    @Autowired
    private OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    /**
     * Lets confirmOnAccount and autoCheck update the sales return in the same transaction as the
     * refund.
     */
    @Autowired
    private SalesReturnService salesReturnService;
    /**
     * 根据条件查询
     *
     * @param ocOrderInfoId
     */
    @Override
    public List<PaymentAndReturnPaymentDTO> queryPaymentAndReturnPaymentList(Long ocOrderInfoId, Long returnRefundId){

        // Both ids go straight to the mapper, whose SQL does all the filtering and joining.
        return ocSalesReturnRefundMapper.queryPaymentAndReturnPaymentList(ocOrderInfoId, returnRefundId);
    }

    /**
     * 根据条件查询
     *
     * @param refundPaymentId
     * @param refundPaymentType
     */
    @Override
    public List<OcRefundPaymentDTO> queryPaymentAndReturnPayment(Long refundPaymentId,Integer refundPaymentType) {
        return ocSalesReturnRefundMapper.queryPaymentAndReturnPayment(refundPaymentId,refundPaymentType);
    }

    /**
     * 批量查询批量退款记录
     *
     * @param salesReturnIds
     */
    public List<OcSalesReturnRefund> queryBySalesReturnIds(List<Long> salesReturnIds) {
        // Matches every refund whose sales return id is in the list and adds no is_delete
        // condition, unlike findByOaId and the primitive-long queryBySalesReturnId.
        return this.list(
                new QueryWrapper<OcSalesReturnRefund>()
                        .lambda().in(OcSalesReturnRefund::getOcSalesReturnId, salesReturnIds)
        );
    }

    /**
     * 显示退款明细
     *
     * @param refundId
     * @param paymentId
     */
    @Override
    public PaymentAndReturnPaymentDTO queryRefundDetail(Long refundId, Long paymentId) {
        // Both ids go straight to the mapper statement, which returns a single detail row.
        return ocSalesReturnRefundMapper.queryRefundDetail(refundId, paymentId);
    }

    /**
     * 新增退款记录
     *
     * @param refundOrderPaymentInfo
     * @param refundOrderPaymentFileInfos
     * @param salesReturnRefund
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveRefund(OcRefundOrderPaymentInfo refundOrderPaymentInfo,
                           List<OcRefundOrderPaymentFileInfo> refundOrderPaymentFileInfos,
                           OcSalesReturnRefund salesReturnRefund) {
        //保存退款支付信息
        refundOrderPaymentInfoService.saveOrUpdate(refundOrderPaymentInfo);
        //保存凭证信息
        orderPaymentFileInfoService.saveBatch(refundOrderPaymentFileInfos);
        //更新退款单
        updateById(salesReturnRefund);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveSalesRefund(OcSalesReturnRefund salesReturnRefund, List<OcRefundOnAccountFileInfo> onAccountFileInfos, List<SalesReturnCapital> salesReturnCapitals) {
        // A null refund skips the insert and the attachment linking entirely, but the capital rows
        // below are still saved.
        if (ObjectUtil.isNotNull(salesReturnRefund)) {
            // Inserted first so that the refund's id is available to copy onto each attachment.
            // When a refund is given, onAccountFileInfos must be non-null, because forEach is
            // called on it directly.
            this.save(salesReturnRefund);
            onAccountFileInfos.forEach(ocRefundOnAccountFileInfo -> {
                // Each attachment gets a new sequence id even if it already carried one, and is
                // tied to the refund through ocRefundOrderInfoId.
                ocRefundOnAccountFileInfo.setId(idSequenceGenerator.generateId(OcRefundOnAccountFileInfo.class));
                ocRefundOnAccountFileInfo.setOcRefundOrderInfoId(salesReturnRefund.getId());
            });
            ocRefundOnAccountFileInfoService.saveBatch(onAccountFileInfos);
        }
        // Capital rows are inserted only when the list is non-empty. Because the method is
        // transactional, a failure here also undoes the refund and attachment inserts.
        if (CollUtil.isNotEmpty(salesReturnCapitals)) {
            salesReturnCapitalService.saveBatch(salesReturnCapitals);
        }
    }

    @Override
    public QueryCheckReturnRefundDTO queryReturnRefund(Long refundId) {
        // Delegates to the mapper, which builds the check view for one refund id.
        return ocSalesReturnRefundMapper.queryReturnRefund(refundId);
    }

    /**
     * 通过oaId查询退款单
     *
     * @param processInstanceId
     */
    @Override
    public OcSalesReturnRefund findByOaId(String processInstanceId) {
        // Passing false to getOne makes MyBatis-Plus return the first match instead of throwing
        // when several undeleted refunds share one OA process id; null means no match.
        return this.getOne(
                new QueryWrapper<OcSalesReturnRefund>()
                        .lambda().eq(OcSalesReturnRefund::getOaId, processInstanceId)
                        .eq(BaseDo::getIsDelete, 0), false
        );
    }

    /**
     * 根据条件查询
     *
     * @param ocSalesReturnRefundDTO
     */
    @Override
    public List<OcSalesReturnRefundDTO> queryByCondition(OcSalesReturnRefundDTO ocSalesReturnRefundDTO) {
        // Each clause applies only when its DTO field is non-null, so an all-null DTO adds no
        // filter from the DTO. checkStatus and status are exclusions: a DTO with status 8 returns
        // refunds whose status is anything but 8. notInSalesReturnId drops the refunds of those
        // sales returns.
        List<OcSalesReturnRefund> returnRefundList = this.list(
                new QueryWrapper<OcSalesReturnRefund>()
                        .lambda()
                        .eq(ObjectUtil.isNotNull(ocSalesReturnRefundDTO.getOcOrderInfoId()), OcSalesReturnRefund::getOcOrderInfoId, ocSalesReturnRefundDTO.getOcOrderInfoId())
                        .ne(ObjectUtil.isNotNull(ocSalesReturnRefundDTO.getCheckStatus()), OcSalesReturnRefund::getCheckStatus, ocSalesReturnRefundDTO.getCheckStatus())
                        .notIn(ObjectUtil.isNotNull(ocSalesReturnRefundDTO.getNotInSalesReturnId()), OcSalesReturnRefund::getOcSalesReturnId, ocSalesReturnRefundDTO.getNotInSalesReturnId())
                        .ne(ObjectUtil.isNotNull(ocSalesReturnRefundDTO.getStatus()), OcSalesReturnRefund::getStatus, ocSalesReturnRefundDTO.getStatus())
        );

        // Starts as an empty list so that callers receive an empty list, not null, when nothing
        // matches.
        List<OcSalesReturnRefundDTO> ocSalesReturnRefundDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(returnRefundList)) {
            // Copies same-named properties from each entity into a new DTO, keeping the list
            // order.
            ocSalesReturnRefundDTOList = BeanUtil.copyToList(returnRefundList, OcSalesReturnRefundDTO.class);
        }
        return ocSalesReturnRefundDTOList;
    }

    /**
     * 根据salesReturnId返回退款单
     *
     * @param salesReturnId
     */
    public OcSalesReturnRefund queryBySalesReturnId(long salesReturnId) {
        // Primitive long overload that keeps only rows with is_delete 0 and returns the first
        // match without throwing on duplicates. A call with a long literal such as
        // queryBySalesReturnId(5L) binds here, while a Long variable binds to the interface
        // overload further down, which has no is_delete filter.
        return this.getOne(
                new QueryWrapper<OcSalesReturnRefund>()
                        .lambda().eq(OcSalesReturnRefund::getOcSalesReturnId, salesReturnId)
                        .eq(BaseDo::getIsDelete, 0), false
        );
    }

    /**
     * 售后退款列表查询(分页)
     *
     * @param page Page对象
     * @param dto
     */
    @Override
    public IPage<OcSalesReturnRefundQueryDTO> queryPage(Page<OcSalesReturnRefund> page, OcSalesReturnRefundQueryDTO dto) {
        // The page object carries the requested index and size into the mapper query; the filters
        // in dto are applied by the mapper SQL.
        return ocSalesReturnRefundMapper.queryPage(page, dto);
    }

    /**
     * pc端
     *
     * @param page
     */
    @Override
    public IPage<OcSalesReturnRefundQueryDTO> selectRefundBillFromPc(Page<OcSalesReturnRefund> page) {
        // Same page-in, page-out shape as queryPage but with no filter argument.
        return ocSalesReturnRefundMapper.selectRefundBillFromPc(page);
    }

    /**
     * 查询退款单
     *
     * @param ocSalesReturnId
     * @param ocOrderInfoId
     */
    @Override
    public OcSalesReturnRefund querySalesReturnRefund(Long ocSalesReturnId, Long ocOrderInfoId) {
        // Both ids go to the mapper, which returns one refund row.
        return ocSalesReturnRefundMapper.querySalesReturnRefund(ocSalesReturnId, ocOrderInfoId);
    }

    /**
     * 查询全部数量
     *
     * @param dto
     */
    @Override
    public SalesReturnStatisticsDTO queryTotalCount(OcSalesReturnRefundQueryDTO dto) {
        // The mapper computes the counts using the same query DTO as queryPage.
        return ocSalesReturnRefundMapper.queryTotalCount(dto);
    }
    /**
     * 查询全部数量(分页)
     * @param pageIndex
     * @param pageSize
     * @param dto
     */
    @Override
    public SalesReturnStatisticsDTO   queryTotalCount(Integer pageIndex, Integer pageSize, OcSalesReturnRefundQueryDTO dto) {
        // This overload, with an explicit page index and size, delegates to a different mapper
        // statement, queryConfigTotalCount, not to queryTotalCount.
        return ocSalesReturnRefundMapper.queryConfigTotalCount(pageIndex, pageSize, dto);
    }
    /**
     * 更新退款单、附件和资金流水
     *
     * @param salesReturnRefund
     * @param onAccountFileInfos
     * @param salesReturnCapitals
     */
    @Override
    public void updateSalesReturnRefund(OcSalesReturnRefund salesReturnRefund, List<OcRefundOnAccountFileInfo> onAccountFileInfos, List<SalesReturnCapital> salesReturnCapitals) {
        // The refund is written first; its id then keys the attachment replacement below.
        this.updateById(salesReturnRefund);
        // Deletes every attachment currently linked to this refund before reinserting the given
        // list, so the list replaces the stored set rather than adding to it; an empty list leaves
        // the refund with no attachments.
        ocRefundOnAccountFileInfoService.remove(new QueryWrapper<OcRefundOnAccountFileInfo>().lambda().eq(OcRefundOnAccountFileInfo::getOcRefundOrderInfoId,salesReturnRefund.getId()));
        onAccountFileInfos.forEach(ocRefundOnAccountFileInfo -> {
            // Fresh ids are drawn for every row, so reinserted attachments do not keep their
            // earlier ids.
            ocRefundOnAccountFileInfo.setId(idSequenceGenerator.generateId(OcRefundOnAccountFileInfo.class));
            ocRefundOnAccountFileInfo.setOcRefundOrderInfoId(salesReturnRefund.getId());
        });
        ocRefundOnAccountFileInfoService.saveBatch(onAccountFileInfos);
        // Capital rows are replaced only when new ones are given; an empty or null list leaves the
        // existing rows untouched. Removal matches on the sales return id, so all capital rows of
        // that sales return are dropped before the insert.
        if (CollUtil.isNotEmpty(salesReturnCapitals)) {
            salesReturnCapitalService.remove(new QueryWrapper<SalesReturnCapital>().lambda().eq(SalesReturnCapital::getOcSalesReturnId,salesReturnRefund.getOcSalesReturnId()));
            salesReturnCapitalService.saveBatch(salesReturnCapitals);
        }
    }
    /**
     * 确认入账退款
     *
     * @param salesReturn
     * @param salesReturnRefund
     * @param refundOrderPaymentInfos
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void confirmOnAccount(SalesReturn salesReturn, OcSalesReturnRefund salesReturnRefund, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos) {
        // The sales return, refund and payment rows are updated by id in one transaction; an
        // exception in any step rolls back all three.
        salesReturnService.updateById(salesReturn);
        this.updateById(salesReturnRefund);
        refundOrderPaymentInfoService.updateBatchById(refundOrderPaymentInfos);
    }

    @Override
    public Long queryAllRefund(OcSalesReturnRefundQueryDTO dto) {
        // Delegates to the mapper, which returns a single Long aggregate for the given filters.
        return ocSalesReturnRefundMapper.queryAllRefund(dto);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void autoCheck(SalesReturn salesReturn, OcSalesReturnRefund updateSalesReturnRefund, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList, List<SalesReturnCapital> salesReturnCapitals) {
        // Updates the sales return and the refund by id, then inserts the payment records as new
        // rows while the capital rows are updated by id. Each list is skipped when null or empty.
        salesReturnService.updateById(salesReturn);
        this.updateById(updateSalesReturnRefund);
        if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
            refundOrderPaymentInfoService.saveBatch(refundOrderPaymentInfoList);
        }
        if (CollUtil.isNotEmpty(salesReturnCapitals)) {
            salesReturnCapitalService.updateBatchById(salesReturnCapitals);
        }
    }

    /**
     * 根据oaId查询
     *
     * @param processInstanceId
     */
    @Override
    public List<OcSalesReturnRefund> listByOaId(String processInstanceId) {
        // Returns every undeleted refund for the OA process id except those in status 8.
        // findByOaId, by contrast, returns one row and does not exclude status 8.
        return this.list(
                new QueryWrapper<OcSalesReturnRefund>()
                        .lambda().eq(OcSalesReturnRefund::getOaId, processInstanceId)
                        .ne(OcSalesReturnRefund::getStatus, 8)
                        .eq(BaseDo::getIsDelete, 0)
        );
    }

    @Override
    public OcSalesReturnRefund queryBySalesReturnId(Long ocSalesReturnId) {
        // Interface overload taking a boxed id: it has no is_delete condition, returns the first
        // match on duplicates and returns null if none matches.
        return this.getOne(
                new QueryWrapper<OcSalesReturnRefund>().lambda()
                        .eq(OcSalesReturnRefund::getOcSalesReturnId, ocSalesReturnId), false
        );
    }

    @Override
    public List<OcSalesReturnRefundDTO> queryByOrderInfoId(List<Long> orderIds) {
       // The whole id list goes to one mapper query, which returns DTOs rather than entities.
       return ocSalesReturnRefundMapper.queryByOrderInfoId(orderIds);
    }

    /**
     * 入账
     *
     * @param updateOcSalesReturnRefund 售后退款
     * @param updateCapitalList         资金流水
     * @param updateRefundOrderPaymentInfoList    支付
     */
    @Override
    public void updateBatchOnAccount(OcSalesReturnRefund updateOcSalesReturnRefund, List<SalesReturnCapital> updateCapitalList, List<OcRefundOrderPaymentInfo> updateRefundOrderPaymentInfoList) {
        // Only updates by id, so entries with no matching row are not inserted. The refund is
        // always written; capital and payment rows are written only when their lists are
        // non-empty.
        this.updateById(updateOcSalesReturnRefund);
        if (CollUtil.isNotEmpty(updateCapitalList)) {
            salesReturnCapitalService.updateBatchById(updateCapitalList);
        }
        if (CollUtil.isNotEmpty(updateRefundOrderPaymentInfoList)) {
            refundOrderPaymentInfoService.updateBatchById(updateRefundOrderPaymentInfoList);
        }
    }


    /**
     * 根据orderId查询
     *
     * @param orderId 订单id
     */
    public List<OcSalesReturnRefund> selectByOrderInfoId(Long orderId) {
        // Lists the undeleted refunds of one order, excluding status 8 just as listByOaId does.
        return this.list(
                new QueryWrapper<OcSalesReturnRefund>().lambda()
                        .eq(OcSalesReturnRefund::getOcOrderInfoId, orderId)
                        .ne(OcSalesReturnRefund::getStatus, 8)
                        .eq(BaseDo::getIsDelete,0)
        );
    }
}
