/*
 * Turns the address DTOs of a supplier form into SupplierAddress entities ready to insert. Each
 * entry is checked for required fields, then copied, given a fresh id and base system values, has
 * its phone stored in derived forms, and is linked to the given supplier id. The first entry that
 * fails a check stops the whole list with an IllegalArgumentException.
 */
package com.valsalin.oc.service.business;

import cn.hutool.crypto.digest.DigestUtil;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.dto.supplier.SupplierAddressDTO;
import com.valsalin.oc.model.entity.SupplierAddress;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SupplierAddressBiz {
    private static final Logger log = LoggerFactory.getLogger(SupplierAddressBiz.class);

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;

    @Autowired
    private BaseDaoInitialService baseDaoInitialService;


    /**
     * 组装供应商地址
     *
     * @param id
     * @param supplierAddressList
     */
    public List<SupplierAddress> assembleSupplierAddress(Long id, List<SupplierAddressDTO> supplierAddressList) {
        List<SupplierAddress> supplierAddresses = new ArrayList<>();
        supplierAddressList.forEach(supplierAddressDTO -> {
            // Assert.notNull only rejects null, so an empty name, phone or address passes;
            // province, city and area each need both the id and the name.
            Assert.notNull(supplierAddressDTO.getConsignerName(), "请输入发货人姓名！");
            Assert.notNull(supplierAddressDTO.getConsignerPhone(), "请输入发货人手机号！");
            Assert.isTrue(supplierAddressDTO.getProvinceId() != null&&supplierAddressDTO.getProvince()!=null, "请选择省！");
            Assert.isTrue(supplierAddressDTO.getCityId() != null&&supplierAddressDTO.getCity()!=null, "请选择市！");
            Assert.isTrue(supplierAddressDTO.getAreaId() != null&&supplierAddressDTO.getArea()!=null, "请选择区！");
            Assert.notNull(supplierAddressDTO.getAddress(), "请输入详细地址！");
            Assert.notNull(supplierAddressDTO.getIsDefault(), "请选择是否默认！");
            SupplierAddress supplierAddress = new SupplierAddress();
            // The copy comes first so the phone setters below overwrite the plain phone number
            // copied from the DTO.
            BeanConvertUtil.copyProperties(supplierAddressDTO, supplierAddress);
            // Each address gets its own generated id, whether the supplier is new or being edited.
            supplierAddress.setId(idSequenceGenerator.generateId(SupplierAddress.class));
            baseDaoInitialService.initialInsertBaseDaoSystemValue(supplierAddress);
            // Three forms of the same phone are stored: an encrypted value, a masked value, and a
            // SHA-256 hex digest of it, which supports exact-match lookups.
            supplierAddress.setConsignerPhone(StringUtil.encrypt(supplierAddressDTO.getConsignerPhone()));
            supplierAddress.setConsignerTominPhone(StringUtil.desensitization(supplierAddressDTO.getConsignerPhone()));
            supplierAddress.setConsignerHashPhone(DigestUtil.sha256Hex(supplierAddressDTO.getConsignerPhone()));
            // For a new supplier this id is still null; SupplierBiz sets the real supplier id
            // after it generates one.
            supplierAddress.setOcSupplierId(id);
            supplierAddresses.add(supplierAddress);
        });
        return supplierAddresses;
    }

}
