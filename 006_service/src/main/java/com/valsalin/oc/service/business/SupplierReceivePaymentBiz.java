/*
 * Converts a supplier's receive/payment method DTOs into SupplierReceivePayment entities. Each DTO
 * is validated first, then copied, given a generated id and base system values, has its account
 * number encrypted and is tied to the supplier id. No count of default entries is enforced here,
 * so several entries or none may be marked default.
 */
package com.valsalin.oc.service.business;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.dto.supplier.SupplierReceivePaymentDTO;
import com.valsalin.oc.model.entity.SupplierReceivePayment;
import com.valsalin.oc.service.enums.supplier.ReceivePaymentTypeEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 收付款方式
 */
@Slf4j
@Service
public class SupplierReceivePaymentBiz {
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    /**
     * 装配收付款方式
     *
     * @param id
     * @param supplierReceivePaymentList
     * @return
     */
    public List<SupplierReceivePayment> assembleSupplierReceivePayment(Long id, List<SupplierReceivePaymentDTO> supplierReceivePaymentList) {
        List<SupplierReceivePayment> supplierReceivePayments = new ArrayList<>();
        supplierReceivePaymentList.forEach(supplierReceivePaymentDTO -> {
            // These are null checks only, so empty strings pass. The type must be checked first
            // because the bank-card test below calls equals on it.
            Assert.notNull(supplierReceivePaymentDTO.getReceivePaymentType(), "请选择付款方式！");
            Assert.notNull(supplierReceivePaymentDTO.getAccountName(), "请输入账户名！");
            Assert.notNull(supplierReceivePaymentDTO.getIsDefault(), "请选择是否默认！");
            Assert.notNull(supplierReceivePaymentDTO.getAccount(), "请输入账号！");
            // Only bank-card entries require a bank; other types may leave it null.
            if (supplierReceivePaymentDTO.getReceivePaymentType().equals(ReceivePaymentTypeEnum.BANK_CARD.getCode())) {
                Assert.isTrue(supplierReceivePaymentDTO.getBank() != null, "请输入开户行！");
            }
            SupplierReceivePayment supplierReceivePayment = new SupplierReceivePayment();
            BeanConvertUtil.copyProperties(supplierReceivePaymentDTO, supplierReceivePayment);
            //生成主键ID
            supplierReceivePayment.setId(idSequenceGenerator.generateId(SupplierReceivePayment.class));
            baseDaoInitialService.initialInsertBaseDaoSystemValue(supplierReceivePayment);
            // The account copied in plain text just above is replaced by the encrypted DTO value;
            // the other copied fields stay as given.
            supplierReceivePayment.setAccount(StringUtil.encrypt(supplierReceivePaymentDTO.getAccount()));
            supplierReceivePayment.setOcSupplierId(id);
            supplierReceivePayments.add(supplierReceivePayment);
        });
        return supplierReceivePayments;
    }


}
