/*
 * Saves a supplier from an API request together with all its child records. saveSupplier builds
 * the Supplier entity, checks enterprise-only and attachment rules, and asks the sibling Biz
 * classes to assemble contacts, payment details, addresses, certificates, brands and license
 * files. For a new supplier it then assigns status, id, system values and a generated code, and
 * relinks the children to the new id. Everything is passed to SupplierService.saveSupplier in one
 * call.
 */
package com.valsalin.oc.service.business;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.oc.dao.repository.SupplierService;
import com.valsalin.oc.model.dto.supplier.SupplierDTO;
import com.valsalin.oc.model.entity.Supplier;
import com.valsalin.oc.model.entity.SupplierAddress;
import com.valsalin.oc.model.entity.SupplierBrand;
import com.valsalin.oc.model.entity.SupplierContact;
import com.valsalin.oc.model.entity.SupplierErtificate;
import com.valsalin.oc.model.entity.SupplierFile;
import com.valsalin.oc.model.entity.SupplierReceivePayment;
import com.valsalin.oc.service.enums.supplier.SupplierStatusEnum;
import com.valsalin.oc.service.enums.supplier.SupplierTypeEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SupplierBiz {
    private static final Logger log = LoggerFactory.getLogger(SupplierBiz.class);

    @Autowired
    private SupplierService supplierService;

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;

    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    @Autowired
    private DistributedSequenceGenerator distributedSequenceGenerator;

    @Autowired
    private SupplierContactBiz supplierContactBiz;

    @Autowired
    private SupplierReceivePaymentBiz supplierReceivePaymentBiz;

    @Autowired
    private SupplierAddressBiz supplierAddressBiz;

    @Autowired
    private SupplierErtificateBiz supplierErtificateBiz;

    @Autowired
    private SupplierBrandBiz supplierBrandBiz;

    @Autowired
    private SupplierFileBiz supplierFileBiz;

    /**
     * 新增保存供应商信息
     *
     * @param dto
     */
    public void saveSupplier(ApiRequest<SupplierDTO> dto) {
        // Starts from an empty entity so that a new supplier takes its field values only from the
        // request.
        Supplier supplier = new Supplier();
        // For an edit, the stored supplier is the base and the request's own field values are
        // copied onto it here.
        if (dto.getJsonData().getId() != null) {
            Supplier supplierDTO = supplierService.getSupplier(dto.getJsonData().getId());
            Assert.notNull(supplierDTO, "改供应商不存在！");
            BeanUtils.copyProperties(supplierDTO, supplier);
            // Spring's copyProperties also copies null values, so a field left null in the request
            // clears the stored value.
            BeanUtils.copyProperties(dto.getJsonData(), supplier);
        } else {
            BeanUtils.copyProperties(dto.getJsonData(), supplier);
        }
        //企业
        if (dto.getJsonData().getSupplierType().equals(SupplierTypeEnum.ENTERPRISE.getCode())){
            Assert.isTrue(dto.getJsonData().getPrincipalDocumentNumber() != null, "请输入主体证明文件号！");
            Assert.isTrue(dto.getJsonData().getBusinessLicenseEffectiveTime() != null, "请选择营业执照有效期！");
        }
        //最多上传5张附件
        Assert.isTrue(dto.getJsonData().getBusinessLicenseFileList().size() <= 5, "最多上传5张附件！");
        //组装供应商联系人信息
        List<SupplierContact> supplierContactList = supplierContactBiz.assembleSupplierContact(supplier.getId(), dto.getJsonData().getSupplierContactList());
        //组装供应商收款信息
        List<SupplierReceivePayment> supplierReceivePayments = supplierReceivePaymentBiz.assembleSupplierReceivePayment(supplier.getId(), dto.getJsonData().getSupplierReceivePaymentList());
        //组装供应商地址信息
        List<SupplierAddress> supplierAddressesList = supplierAddressBiz.assembleSupplierAddress(supplier.getId(), dto.getJsonData().getSupplierAddressList());
        //组装供应商资质证书
        Map<String, Object> map = supplierErtificateBiz.assembleSupplierErtificate(supplier.getId(), dto.getJsonData().getSupplierErtificateList());
        // The unchecked casts rely on the certificate biz returning these two keys with lists of
        // the matching types.
        List<SupplierErtificate> supplierErtificates = (List<SupplierErtificate>) map.get("supplierErtificates");
        List<SupplierFile> supplierFileList = (List<SupplierFile>) map.get("supplierFileList");
        //组装品牌
        List<SupplierBrand> supplierBrands = supplierBrandBiz.assembleSupplierBrand(supplier.getId(), dto.getJsonData().getBrandIdList());
        //组装供应商文件
        List<SupplierFile> supplierFiles = supplierFileBiz.assembleSupplierFile(supplier.getId(), dto.getJsonData().getBusinessLicenseFileList(), "businessLicenseFile");

        //新增
        if (dto.getJsonData().getId() == null) {
            // A new supplier always starts in NOT_ENABLED status; for an edit the status comes
            // from the stored record or the request.
            supplier.setStatus(SupplierStatusEnum.NOT_ENABLED.getCode());
            supplier.setId(idSequenceGenerator.generateId(Supplier.class));
            baseDaoInitialService.initialInsertBaseDaoSystemValue(supplier);
            // The code is generated only on insert, so an edited supplier keeps the code it
            // already has.
            supplier.setSupplierCode(getSupplierCode());
            //添加关联关系
            supplierContactList.forEach(supplierContact -> supplierContact.setOcSupplierId(supplier.getId()));
            supplierReceivePayments.forEach(supplierReceivePayment -> supplierReceivePayment.setOcSupplierId(supplier.getId()));
            supplierAddressesList.forEach(supplierAddresses -> supplierAddresses.setOcSupplierId(supplier.getId()));
            supplierErtificates.forEach(supplierErtificate -> supplierErtificate.setOcSupplierId(supplier.getId()));
            supplierBrands.forEach(supplierBrand -> supplierBrand.setOcSupplierId(supplier.getId()));
            supplierFiles.forEach(supplierFile -> supplierFile.setBusinessId(supplier.getId()));
        }
        // One call persists the supplier and every assembled child list; on edit, the children
        // already carry the existing supplier id.
        supplierService.saveSupplier(supplier, supplierContactList, supplierAddressesList, supplierErtificates, supplierFileList, supplierBrands, supplierFiles, supplierReceivePayments);
    }

    /**
     * 供应商编码生成
     *
     * @return
     */
    private String getSupplierCode() {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd");
        String format = simpleDateFormat.format(date);
        SequenceInfo sequenceInfo = new SequenceInfo();
        // The code is "SP", then the date as yyMMdd, then the sequence zero-padded to 7 digits;
        // sequence number 42 gives SP followed by the date and 0000042.
        sequenceInfo.setSequenceRegex("SP" + format + "[[${#numbers.formatInteger(sn,7)}]]");
        sequenceInfo.setName("oc_supplier");
        sequenceInfo.setIncrementNumber(1L);
        // The sequence named oc_supplier starts at 1, rises by 1 and is capped at 9999999, the
        // largest number 7 digits can hold.
        sequenceInfo.setMaxNo(9999999L);
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setCycleType(CycleType.DEFAULT.toString());
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }
}
