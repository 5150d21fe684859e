/*
 * Reassigns the responsible salesman on sales-return orders in bulk, in two ways.
 * batchResetSalesReturnSalesman derives the salesman again from the customer's brand-to-salesman
 * links for each matched return's goods. It counts outcomes, records task progress and returns a
 * summary or result-file message. batchUpdateSalesReturnSalesman applies one caller-chosen
 * salesman to the matched returns after checking department and customer links, and holds a Redis
 * lock per return for the whole pass. Both paths build the same inbound-confirmation payload with
 * getSgPhyInConfirmBillUpdateDto and persist through transactionBiz.updateOrderInfoSalesman with
 * the old record, a partial update and that payload.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.dto.order.info.ResetSalesmanResultDTO;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.BatchErrorMsgBiz;
import com.valsalin.oc.service.business.RefundOrderInfoTransactionBiz;
import com.valsalin.oc.service.business.SalesReturnBiz;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmBillUpdateDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmItemUpdateDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmUpdateDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Lombok builds a constructor over every final field, so Spring injects all collaborators through
 * it; adding a final field adds a constructor parameter.
 */
@Slf4j
@Service
@AllArgsConstructor
public class SalesReturnResetSalesmanBiz {
    /**
     * Normalises the query DTO before the list query; both batch methods call it after copying the
     * batch number.
     */
    private final SalesReturnBiz salesReturnBiz;
    /**
     * Supplies the matched return list and the fresh entity that is read by id for each row.
     */
    private final SalesReturnServiceImpl salesReturnService;
    private final GateWayWebAuthService gateWayWebAuthService;
    /**
     * Collects per-return outcome rows for the reset path and error entries for the update path.
     */
    private final BatchErrorMsgBiz errorMsgBiz;
    /**
     * Saves per-return task details and builds the result-file message on the reset path.
     */
    private final ResetSalesManUploadFileBiz uploadFileBiz;
    /**
     * Called in this class only to set the expected row count on a caller-supplied task.
     */
    private final ScAdapter scAdapter;
    private final SalesReturnGoodsServiceImpl salesReturnGoodsService;
    private final SalesReturnGiftServiceImpl salesReturnGiftService;
    /**
     * Provides customer records and customer–salesman–brand links, both as a full list and as a
     * single lookup.
     */
    private final CusAdapter cusAdapter;
    /**
     * Resolves a salesman id to the details copied onto the return: department, cause department,
     * names and third-party codes.
     */
    private final OrgAdapter orgAdapter;

    /**
     * Persists the partial update and the stock payload; the last argument labels the operation.
     */
    private final RefundOrderInfoTransactionBiz transactionBiz;

    /**
     * Reports failures as a returned message rather than throwing. A missing user or invalid input
     * stops the run, and an exception on one return is caught so the loop moves on to the next.
     */
    public String batchResetSalesReturnSalesman(SalesReturnQueryDTO dto) {
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        if (null == userInfo) {
            return "当前登陆人获取失败";
        }
        // An empty string means the input is valid; otherwise nothing is queried and the message
        // is appended to an all-zero summary.
        String res = checkDTO(dto);
        if (StringUtils.isNotEmpty(res)) {
            return "成功修改0条，异常信息0条，未发生变化0条!" + res;
        }
        if (log.isDebugEnabled()) {
            log.debug("售后订单重置业务员入参:{}", JSON.toJSONString(dto));
        }
        // The return batch number is copied into batchNo before normalisation and the query; the
        // update path keeps the same order.
        dto.setBatchNo(dto.getSalesReturnBatchNo());
        salesReturnBiz.dealSearchParams(dto);
        List<SalesReturnDetailDTO> list = salesReturnService.selectSalesReturnList(dto);
        // The task total is set before processing: 0 for a null or empty list, otherwise the row
        // count.
        Long taskId = dto.getTaskId();
        if (taskId != null) {
            this.scAdapter.updateTask(taskId, CollUtil.isNotEmpty(list) ? (long) list.size() : 0L);
        }
        List<ResetSalesmanResultDTO> resultDetailsList = new ArrayList<>();
        // Counters for the three outcomes; total is compared with noUpdateIds after the loop to
        // choose the reply.
        int errorIds = 0;
        int successIds = 0;
        int noUpdateIds = 0;
        if (CollUtil.isNotEmpty(list)) {
            int total = list.size();
            for (SalesReturnDetailDTO detailDTO : list) {
                // The entity is read again by id so the status check sees its current state; the
                // list row only supplies the id.
                SalesReturn salesReturn = salesReturnService.getById(detailDTO.getSalesReturnId());
                // Returns under approval are counted as errors and skipped without any lookup or
                // update.
                if (SalesReturnCheckStatusConstants.CHECKING.equals(salesReturn.getCheckStatus())) {
                    errorIds++;
                    errorMsgBiz.resetOrderInfoSalesmanMsg(resultDetailsList, null, salesReturn, "审批中状态不允许重置业务员");
                    continue;
                }
                // Only goods lines carry the brands used to find the salesman, so a return with no
                // goods is counted as an error.
                List<SalesReturnGoods> goodsList = this.salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturn.getId());
                if (CollUtil.isEmpty(goodsList)) {
                    errorIds++;
                    errorMsgBiz.resetOrderInfoSalesmanMsg(resultDetailsList, null, salesReturn, "售后单内只有赠品明细，没有对应商品信息，无法重新获取业务员，请使用【修改业务员】进行修改");
                    continue;
                }
                // A null result means nothing differed; a non-null result is the partial update
                // written for that return.
                try {
                    SalesReturn update = resetSalesReturnSalesman(salesReturn, dto, userInfo, goodsList);
                    if (null == update) {
                        noUpdateIds++;
                    } else {
                        successIds++;
                        errorMsgBiz.resetOrderInfoSalesmanMsg(resultDetailsList, update, salesReturn, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorIds++;
                    errorMsgBiz.resetOrderInfoSalesmanMsg(resultDetailsList, null, salesReturn, e.getMessage());
                } finally {
                    if (taskId != null) {
                        this.uploadFileBiz.saveTaskDetail(taskId, 1, salesReturn.getId(), salesReturn.getCode(), "");
                    }
                }
            }
            try {
                // When every return was unchanged, no file is built. With 4 returns all unchanged,
                // the summary reports 4 fetched and 4 unchanged.
                if (total == noUpdateIds) {
                    res = "共获取售后订单记录" + total + "条，成功修改0条，异常信息0条，未发生变化" + noUpdateIds + "条!";
                } else {
                    // Otherwise the upload helper turns the counts and detail rows into the
                    // returned message.
                    res = this.uploadFileBiz.uploadFile("1", total, errorIds, successIds, noUpdateIds, resultDetailsList, userInfo);
                }
            } catch (Exception e) {
                // A failure here only replaces the returned message; this catch does not touch the
                // updates made in the loop.
                e.printStackTrace();
                res = "生成文件失败:" + e.getMessage();
            }
        } else {
            // Covers a null or empty match list; the task total was already set to 0 above.
            res = "共获取售后订单记录0条，成功修改0条，异常信息0条，未发生变化0条!";
        }
        return res;
    }

    /**
     * Maps each goods line to a customer link with the same brand id, using findAny. Brands
     * without a link are collected and reported together, and every matched link must share one
     * salesman id. Example: goods brands A, A, B with links A to s1 and B to s1 give the set {s1}
     * and pass; if B links to s2, the set {s1, s2} throws.
     */
    private SalesReturn resetSalesReturnSalesman(SalesReturn salesReturn, SalesReturnQueryDTO dto, LoginUserInfo userInfo, List<SalesReturnGoods> goodsList) {
        CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
        customerQueryInfoDTO.setCusCustomerId(salesReturn.getCusCustomerId());
        // Loads every salesman link of the customer, with no salesman filter.
        List<CustomerSalesmanVO> customerSalesmanVOList = this.cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);
        CustomerVO customerInfo = null;
        List<CustomerSalesmanVO> salesmanVOList = new ArrayList<>();
        Set<Long> salesmanIdSet = new HashSet<>();
        if (CollUtil.isNotEmpty(goodsList)) {
            Set<String> brandErr = Sets.newHashSet();
            for (SalesReturnGoods goods : goodsList) {
                CustomerSalesmanVO customerSalesmanVO = customerSalesmanVOList.stream().filter(salesmanVO -> salesmanVO.getPsBrandId().equals(goods.getPsBrandId())).findAny().orElse(null);
                if (null == customerSalesmanVO) {
                    brandErr.add(goods.getPsBrandName());
                    continue;
                }
                salesmanVOList.add(customerSalesmanVO);
                salesmanIdSet.add(customerSalesmanVO.getMdmSalesmanId());
            }
            // The set removes repeated brand names, so each missing brand appears once in the
            // message.
            if (CollUtil.isNotEmpty(brandErr)) {
                throw new IllegalArgumentException("根据订单商品品牌【" + String.join(",", brandErr) + "】，未找到客户关联品牌的业务员，请到【客户中心-负责业务员】中维护好对应品牌的负责业务员");
            }
            // Removes duplicates by the VO's equals; the single-salesman check uses the id set
            // instead.
            salesmanVOList = salesmanVOList.stream().distinct().collect(Collectors.toList());
            // Together the two conditions mean more than one distinct salesman id.
            if (CollUtil.isNotEmpty(salesmanIdSet) && salesmanIdSet.size() > 1) {
                throw new IllegalArgumentException("根据订单商品品牌，获取到多个业务员，无法重新获取业务员，请到【客户中心-负责业务员】中维护好对应品牌的负责业务员");
            }
        }

        // 取品牌对应的唯一负责业务员
        CustomerSalesmanVO salesmanVO = salesmanVOList.get(0);

        // Compared case-insensitively. With "1", the customer is loaded and its department may
        // replace the return's. With any other value, customerInfo stays null and the handler
        // requires the salesman's cause department to match the return's department.
        if (StringUtils.equalsIgnoreCase("1", dto.getEditSalesmanType())) {
            customerInfo = this.cusAdapter.selectCustomerInfo(salesReturn.getCusCustomerId());
            Assert.isTrue(null != customerInfo, "客户不存在");
        }

        // customerInfo is null unless the type is "1", and that null or non-null value decides
        // which department rule the handler applies.
        return handlerOrderInfoSalesman(salesReturn, salesmanVO, customerInfo, userInfo);
    }

    /**
     * Compares the department (only when customerInfo is given), the salesman id and the
     * salesman's department. It returns null when none differ; otherwise it writes a partial
     * entity holding the id, the code and only the changed groups.
     */
    private SalesReturn handlerOrderInfoSalesman(SalesReturn salesReturn, CustomerSalesmanVO salesmanVO, CustomerVO customerInfo, LoginUserInfo userInfo) {
        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(salesmanVO.getMdmSalesmanId());
        SalesmanDetailVO orgUser = this.orgAdapter.selectOrgUser(salesmanDetailDTO);
        // Spring Assert throws IllegalArgumentException, which the caller records as an error row.
        Assert.isTrue(null != orgUser, "查询基础服务业务员不存在！");
        // Without customer info the department cannot move, so the new salesman must belong to the
        // return's current cause department.
        if (null == customerInfo && !salesReturn.getMdmDeptId().equals(orgUser.getCauseDeptId())) {
            throw new IllegalArgumentException("当前订单事业部与重新获取业务员事业部不一致，无法更新业务员；请使用【获取规则 = 事业部+业务员】的规则，重新获取业务员！");
        }
        // Example: the return and the customer are in D1 and the salesman id is the same, but the
        // salesman's department moved from X to Y. The third clause makes this true, while the
        // department fields stay unset.
        boolean isUpdate = (null != customerInfo && !salesReturn.getMdmDeptId().equals(customerInfo.getMdmDepartmentId()))
                || !salesReturn.getOrgSalesmanId().equals(salesmanVO.getMdmSalesmanId())
                || !salesReturn.getOrgSalesmanDeptId().equals(orgUser.getDeptId());
        if (isUpdate) {
            SalesReturn update = new SalesReturn();
            update.setId(salesReturn.getId());
            update.setCode(salesReturn.getCode());

            // Department fields are written only under the same condition as the first clause
            // above.
            if (null != customerInfo && !salesReturn.getMdmDeptId().equals(customerInfo.getMdmDepartmentId())) {
                update.setMdmDeptId(customerInfo.getMdmDepartmentId());
                update.setMdmDeptName(customerInfo.getMdmDepartmentName());
            }

            // Stays empty when only the department changes, and that empty list is still passed to
            // the transaction call.
            List<SgPhyInConfirmBillUpdateDto> sgPhyInConfirmBillUpdateDtoList = new ArrayList<>();
            // Salesman fields are copied from orgUser, the record looked up by the linked salesman
            // id.
            if (!salesReturn.getOrgSalesmanId().equals(salesmanVO.getMdmSalesmanId()) || !salesReturn.getOrgSalesmanDeptId().equals(orgUser.getDeptId())) {
                update.setOrgSalesmanId(orgUser.getId());
                update.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
                update.setOrgSalesmanName(orgUser.getName());
                update.setOrgSalesmanDeptId(orgUser.getDeptId());
                update.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
                update.setOrgSalesmanDeptName(orgUser.getDeptName());
                update.setOrgSalesmanCauseDeptId(orgUser.getCauseDeptId());
                update.setOrgSalesmanCauseDeptName(orgUser.getCauseDeptName());
                update.setOrgSalesmanCauseDeptThirdCode(orgUser.getThirdCauseDeptCode());

                // The current SG notification status is carried into the update. The user and time
                // stamps are set only in this branch, so a department-only change carries none.
                update.setInformSgStatus(salesReturn.getInformSgStatus());
                update.setUpdateUserId(userInfo.getUserId());
                update.setUpdateUserName(userInfo.getName());
                update.setUpdateTime(new Date());
                // Goods and gifts are read again so the stock payload covers every SKU line, gifts
                // included.
                List<SalesReturnGoods> goodsList = this.salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturn.getId());
                List<SalesReturnGift> giftList = this.salesReturnGiftService.selectReturnGiftBySalesReturnId(salesReturn.getId());
                sgPhyInConfirmBillUpdateDtoList = getSgPhyInConfirmBillUpdateDto(goodsList, giftList, update);
            }
            this.transactionBiz.updateOrderInfoSalesman(update,salesReturn,sgPhyInConfirmBillUpdateDtoList,"重置业务员");
            return update;
        }
        return null;
    }

    /**
     * Builds one bill whose header is keyed by the return code and the sales-return source type,
     * with one item per goods line followed by one per gift line. Every item carries the new
     * salesman in both the return-salesman and salesman fields, plus its SKU code. Example: 2
     * goods and 1 gift give 3 items in a one-element list. The salesman values come from the
     * update argument, so callers set code and salesman fields first.
     */
    private List<SgPhyInConfirmBillUpdateDto> getSgPhyInConfirmBillUpdateDto(List<SalesReturnGoods> goodsList, List<SalesReturnGift> giftList, SalesReturn salesReturn) {
        List<SgPhyInConfirmBillUpdateDto> sgPhyInConfirmBillUpdateDtoList = new ArrayList<>();
        SgPhyInConfirmBillUpdateDto sgPhyInConfirmBillUpdateDto = new SgPhyInConfirmBillUpdateDto();
        SgPhyInConfirmUpdateDto main = new SgPhyInConfirmUpdateDto();
        main.setSourceBillNo(salesReturn.getCode());
        main.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        List<SgPhyInConfirmItemUpdateDto> sgPhyInConfirmItemUpdateDtoList = new ArrayList<>();

        // Repeated SKUs are not merged; each line produces its own item.
        for (SalesReturnGoods salesReturnGoods : goodsList) {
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
        for (SalesReturnGift salesReturnGift : giftList) {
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
        return sgPhyInConfirmBillUpdateDtoList;
    }

    /**
     * Returns a message for a null DTO or a missing rule type, and an empty string when the input
     * is valid.
     */
    private String checkDTO(SalesReturnQueryDTO dto) {
        if (null == dto) {
            return "入参不能为空！";
        }
        if (StringUtils.isEmpty(dto.getEditSalesmanType())) {
            return "请选择重置业务员规则类型！";
        }
        return "";
    }

    /**
     * Unlike the reset path, this method throws on bad input, on an empty match and on any
     * exception during processing. Per-return rule failures are collected as error entries
     * instead.
     */
    public BasicsBatchVO batchUpdateSalesReturnSalesman(SalesReturnQueryDTO dto) {
        LoginUserInfo userInfo = this.gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != userInfo, "当前登陆人获取失败");
        // The target department and salesman id are both required before any query runs.
        Assert.isTrue(ObjectUtil.isNotNull(dto.getUpdateMdmDeptId()), "客户事业ID不能为空");
        Assert.isTrue(ObjectUtil.isNotNull(dto.getUpdateOrgSalesmanId()), "业务员ID不能为空");
        dto.setBatchNo(dto.getSalesReturnBatchNo());
        salesReturnBiz.dealSearchParams(dto);
        List<SalesReturnDetailDTO> list = salesReturnService.selectSalesReturnList(dto);
        // An empty match throws here, while the reset path returns a zero summary.
        if (CollUtil.isEmpty(list)) {
            throw new IllegalArgumentException("售后单查询为空");
        }
        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(dto.getUpdateOrgSalesmanId());
        SalesmanDetailVO orgUser = this.orgAdapter.selectOrgUser(salesmanDetailDTO);
        Assert.isTrue(null != orgUser, "业务员不存在！");
        // Checked once for the whole batch: the chosen salesman's cause department must equal the
        // requested department.
        if (!orgUser.getCauseDeptId().equals(dto.getUpdateMdmDeptId())) {
            throw new IllegalArgumentException("业务员不属于该事业部");
        }
        // Parallel lists; index i of lockList pairs with index i of lockKeyList for unlocking.
        List<String> lockKeyList = new ArrayList<>();
        List<RedisReentrantLock> lockList = new ArrayList<>();
        //校验----------------------------------------
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        try {
            // All locks are taken before any return is processed. Each one is recorded only after
            // lock returns, so the finally releases exactly those already taken.
            for (SalesReturnDetailDTO salesReturnDetailDTO : list) {
                // The prefix and the id are joined with no separator.
                String lockKey = "oc:oc_sales_return" + salesReturnDetailDTO.getSalesReturnId();
                RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, OrderResultEnum.ORDER_INFO_IS_LOADING.getMsg());
                lockKeyList.add(lockKey);
                lockList.add(lock);
            }
            for (SalesReturnDetailDTO detailDTO : list) {
                // Checks run in this order: same salesman, customer missing, customer department,
                // direct link, link list, then brand goods. The first failure records an error and
                // skips the return.
                SalesReturn salesReturn = this.salesReturnService.getById(detailDTO.getSalesReturnId());
                // An unchanged salesman is recorded as an error, so it is left out of the success
                // count.
                if (salesReturn.getOrgSalesmanId().equals(dto.getUpdateOrgSalesmanId())) {
                    this.errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, salesReturn.getId(), salesReturn.getCode(), "业务员没有发生变化");
                    continue;
                }
                CustomerVO customerVO = this.cusAdapter.selectCustomerInfo(detailDTO.getCusCustomerId());
                if (ObjectUtil.isNull(customerVO)) {
                    this.errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, salesReturn.getId(), salesReturn.getCode(), "客户数据查询失败");
                    continue;
                }
                if (!dto.getUpdateMdmDeptId().equals(customerVO.getMdmDepartmentId())) {
                    this.errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, salesReturn.getId(), salesReturn.getCode(), "客户事业部不属于该事业部");
                    continue;
                }
                // Single lookup by customer and the requested salesman id; a null result rejects
                // the return.
                CustomerSalesmanVO customerManageInfo = this.cusAdapter.selectCustomerManageInfo(detailDTO.getCusCustomerId(), dto.getUpdateOrgSalesmanId());
                if (ObjectUtil.isNull(customerManageInfo)) {
                    this.errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, salesReturn.getId(), salesReturn.getCode(), "该业务员与订单客户无关联关系，请到【客户中心-负责业务员】中维护好关联关系，再进行修改");
                    continue;
                }
                CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
                customerQueryInfoDTO.setCusCustomerId(detailDTO.getCusCustomerId());
                customerQueryInfoDTO.setMdmSalesmanId(orgUser.getId());
                // A second, list lookup of the same customer's links, filtered by the resolved
                // salesman's id; it supplies the brand ids used next.
                List<CustomerSalesmanVO> customerManageInfoList = this.cusAdapter.selectCustomerManageInfoList(customerQueryInfoDTO);
                if (CollUtil.isEmpty(customerManageInfoList)) {
                    String errorMsg = "业务员与订单客户" + detailDTO.getCusCustomerName() + "没有关联关系," + "请到【客户中心-负责业务员】中维护好对应品牌负责的业务员," + "再进行修改。";
                    this.errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, detailDTO.getSalesReturnId(), detailDTO.getSalesReturnCode(), errorMsg);
                    continue;
                }
                // The brand ids of this salesman's links go to the goods query. Any goods it
                // returns reject the return, and their brand names are listed.
                List<Long> brandIdList = customerManageInfoList.stream().map(CustomerSalesmanVO::getPsBrandId).collect(Collectors.toList());
                List<SalesReturnGoods> goodsList = this.salesReturnGoodsService.selectGoodsByBrandIdList(salesReturn.getId(), brandIdList);
                if (CollUtil.isNotEmpty(goodsList)) {
                    Map<Long, List<SalesReturnGoods>> listMap = goodsList.stream().collect(Collectors.groupingBy(SalesReturnGoods::getPsBrandId));
                    // Collecting into a set removes repeated names; the order of the joined names
                    // is not fixed.
                    List<String> brandNames = goodsList.stream().map(SalesReturnGoods::getPsBrandName).collect(Collectors.toSet()).stream().collect(Collectors.toList());
                    String errorMsg = "选择修改的业务员不是订单品牌:" + StringUtils.join(brandNames, ",") + "负责的业务员,无法修改," + "请到【客户中心-负责业务员】中维护好对应品牌负责的业务员,再进行修改。";
                    this.errorMsgBiz.suppErrorMessage(errorIds, errorMessageList, detailDTO.getSalesReturnId(), detailDTO.getSalesReturnCode(), errorMsg);
                    continue;
                }
                // Only salesman fields are written on this path. The department is never changed,
                // and no update user or time is set here.
                SalesReturn update = new SalesReturn();

                update.setId(salesReturn.getId());
                update.setCode(salesReturn.getCode());
                update.setOrgSalesmanId(orgUser.getId());
                update.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
                update.setOrgSalesmanName(orgUser.getName());
                update.setOrgSalesmanDeptId(orgUser.getDeptId());
                update.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
                update.setOrgSalesmanDeptName(orgUser.getDeptName());
                update.setOrgSalesmanCauseDeptId(orgUser.getCauseDeptId());
                update.setOrgSalesmanCauseDeptName(orgUser.getCauseDeptName());
                update.setOrgSalesmanCauseDeptThirdCode(orgUser.getThirdCauseDeptCode());

                update.setInformSgStatus(salesReturn.getInformSgStatus());
                List<SalesReturnGoods> salesReturnGoodsList = this.salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturn.getId());
                List<SalesReturnGift> salesReturnGiftList = this.salesReturnGiftService.selectReturnGiftBySalesReturnId(salesReturn.getId());
                List<SgPhyInConfirmBillUpdateDto> sgPhyInConfirmBillUpdateDtoList = getSgPhyInConfirmBillUpdateDto(salesReturnGoodsList, salesReturnGiftList, update);
                // The label separates this manual change from the reset path's label.
                this.transactionBiz.updateOrderInfoSalesman(update,salesReturn,sgPhyInConfirmBillUpdateDtoList,"修改业务员");
            }
        } catch (Exception e) {
            // Any exception stops the remaining returns; it is logged and rethrown as
            // IllegalArgumentException with the original message appended.
            e.printStackTrace();
            log.error("修改业务员异常:{}", Throwables.getStackTraceAsString(e));
            throw new IllegalArgumentException("修改业务员异常" + e.getMessage());
        } finally {
            //解锁
            if (CollUtil.isNotEmpty(lockList)) {
                // Releases the locks in the order they were taken, pairing each lock with its key
                // by index.
                for (int i = 0; i < lockList.size(); i++) {
                    OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, this.getClass().getName());
                }
            }
        }
        // 批处理返回结果
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        // Total counts every matched return, and success is total minus the size of errorIds.
        // Example: 10 matched and 3 error entries give 7 successes.
        basicsBatchVO.setTotal(list.size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        // Defines the two columns of the error table, bound to the billNo and message properties.
        List<BasicsBatchVO.Column> columnList = new ArrayList<>();
        BasicsBatchVO.Column column = new BasicsBatchVO.Column();
        column.setLabel("单据编号");
        column.setProp("billNo");
        columnList.add(column);
        BasicsBatchVO.Column column2 = new BasicsBatchVO.Column();
        column2.setLabel("失败原因");
        column2.setProp("message");
        columnList.add(column2);
        basicsBatchVO.setColumnList(columnList);
        basicsBatchVO.setErrorMessageTitle("以下为执行失败的订单");
        return basicsBatchVO;
    }
}
