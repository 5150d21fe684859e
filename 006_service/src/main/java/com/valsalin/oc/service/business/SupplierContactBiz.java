/*
 * Turns a supplier's contact DTOs into SupplierContact entities ready for insertion. Each entity
 * gets a generated id, base system values from BaseDaoInitialService and the given supplier id.
 * Each contact must have a mobile or a landline number, and any number present must match its
 * format. Each number is then stored encrypted, with a masked copy and a SHA-256 hash, and email
 * and WeChat values are encrypted. After the loop exactly one entry must be flagged default. A
 * failed check throws through Spring's Assert, and nothing is returned.
 */
package com.valsalin.oc.service.business;

import cn.hutool.crypto.digest.DigestUtil;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.dto.supplier.SupplierContactDTO;
import com.valsalin.oc.model.entity.SupplierContact;
import com.valsalin.oc.service.enums.supplier.IsDeleteEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
public class SupplierContactBiz {
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    /**
     * 装配联系人
     *
     * @param id
     * @param supplierContactList
     * @return
     */
    public List<SupplierContact> assembleSupplierContact(Long id, List<SupplierContactDTO> supplierContactList) {
        List<SupplierContact> supplierContacts = new ArrayList<>();
        // One element is added per contact whose isDefault equals IsDeleteEnum.ENABLE's code; only
        // the list's size is read afterwards.
        List<Integer> IsDeleteNumber = new ArrayList<>();
        supplierContactList.forEach(supplierContactDTO -> {
            if (supplierContactDTO.getIsDefault().equals(IsDeleteEnum.ENABLE.getCode())) {
                IsDeleteNumber.add(1);
            }
            SupplierContact supplierContact = new SupplierContact();
            // Copying fills every same-named field, so phone, telephone, email and WeChat start as
            // plain text. Below, each is overwritten with ciphertext only when its DTO value is
            // present.
            BeanConvertUtil.copyProperties(supplierContactDTO, supplierContact);
            //生成主键ID
            supplierContact.setId(idSequenceGenerator.generateId(SupplierContact.class));
            // Id and system values are set before the validation asserts, so a contact that then
            // fails has already drawn an id.
            baseDaoInitialService.initialInsertBaseDaoSystemValue(supplierContact);
            // Checked on the copied entity before encryption; an empty string counts as missing.
            Assert.isTrue((supplierContact.getContactPhone() != null && !supplierContact.getContactPhone().isEmpty()) || (supplierContact.getContactTelephone() != null && !supplierContact.getContactTelephone().isEmpty()), "手机号或者电话其一不能为空！");
            if (supplierContactDTO.getContactPhone() != null && !supplierContactDTO.getContactPhone().equals("")) {
                // Mobile: exactly 11 digits beginning with 1, so 13812345678 passes and 2381234567
                // fails.
                Pattern compile = Pattern.compile("^[1][0-9][0-9]{9}$");
                Assert.isTrue(compile.matcher(supplierContactDTO.getContactPhone()).matches(), "联系人手机号格式错误！");
                // Encryption, masking and hashing all read the raw DTO value, not the copied
                // field.
                supplierContact.setContactPhone(StringUtil.encrypt(supplierContactDTO.getContactPhone()));
                supplierContact.setContactTominPhone(StringUtil.desensitization(supplierContactDTO.getContactPhone()));
                // SHA-256 hex digest, kept beside the ciphertext so the number stays matchable.
                supplierContact.setContactHashPhone(DigestUtil.sha256Hex(supplierContactDTO.getContactPhone()));
            }
            if (supplierContactDTO.getContactTelephone() != null && !supplierContactDTO.getContactTelephone().equals("")) {
                // Landline: 0, a digit 1-9 and one or two more digits, a dash, then 5 to 10 digits, e.g.
                // 010-12345678.
                Pattern compile = Pattern.compile("^[0][1-9][0-9]{1,2}-[0-9]{5,10}$");
                Assert.isTrue(compile.matcher(supplierContactDTO.getContactTelephone()).matches(), "联系人电话格式错误！");
                supplierContact.setContactTelephone(StringUtil.encrypt(supplierContactDTO.getContactTelephone()));
                supplierContact.setContactTominTelephone(StringUtil.telephoneDesensitization(supplierContactDTO.getContactTelephone()));
                supplierContact.setContactHashTelephone(DigestUtil.sha256Hex(supplierContactDTO.getContactTelephone()));
            }
            // Unlike the phone fields, an empty string is still encrypted here; only null skips
            // encryption.
            if (supplierContactDTO.getEmail() != null) {
                supplierContact.setEmail(StringUtil.encrypt(supplierContactDTO.getEmail()));
            }
            if (supplierContactDTO.getWechatNo() != null) {
                supplierContact.setWechatNo(StringUtil.encrypt(supplierContactDTO.getWechatNo()));
            }
            supplierContact.setOcSupplierId(id);
            supplierContacts.add(supplierContact);
        });

        // With three contacts and none marked default, the first assert fails. With two marked
        // default, the second fails. Exactly one passes.
        Assert.notEmpty(IsDeleteNumber, "必须有一条默认联系人!");
        Assert.isTrue(IsDeleteNumber.size() <= 1, "默认联系人只需一条信息！");
        return supplierContacts;
    }
}
