/*
 * Converts a supplier's certificate DTOs into SupplierErtificate entities and collects the file
 * records attached to each certificate. Each certificate gets a generated id and base system
 * values, is linked to the supplier id and has its code encrypted. Its file URLs go to
 * SupplierFileBiz, keyed by that new certificate id with business type "ertificateFile". Both
 * lists are returned together in one map, which callers read by its two string keys.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollectionUtil;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.dto.supplier.SupplierErtificateDTO;
import com.valsalin.oc.model.entity.SupplierErtificate;
import com.valsalin.oc.model.entity.SupplierFile;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
public class SupplierErtificateBiz {
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private SupplierFileBiz supplierFileBiz;

    /**
     * 装配证件
     *
     * @param id
     * @param supplierErtificateList
     * @return
     */
    public Map<String, Object> assembleSupplierErtificate(Long id, List<SupplierErtificateDTO> supplierErtificateList) {
        Map<String, Object> map = new HashMap<>();
        List<SupplierErtificate> supplierErtificates = new ArrayList<>();
        List<SupplierFile> supplierFileList = new ArrayList<>();
        supplierErtificateList.forEach(supplierErtificateDTO -> {
            // Type, code and effective time must be non-null; an empty string still passes these
            // checks.
            Assert.notNull(supplierErtificateDTO.getErtificateType(), "请选择证件名称类型！");
            Assert.notNull(supplierErtificateDTO.getErtificateCode(), "请输入证件编号！");
            Assert.notNull(supplierErtificateDTO.getErtificateEffectiveTime(), "请选择证件有效期！");
            SupplierErtificate supplierErtificate = new SupplierErtificate();
            BeanConvertUtil.copyProperties(supplierErtificateDTO, supplierErtificate);
            // The id must be set before the files are assembled, because it becomes each file's
            // business id.
            supplierErtificate.setId(idSequenceGenerator.generateId(SupplierErtificate.class));
            baseDaoInitialService.initialInsertBaseDaoSystemValue(supplierErtificate);
            supplierErtificate.setOcSupplierId(id);
            supplierErtificate.setErtificateCode(StringUtil.encrypt(supplierErtificateDTO.getErtificateCode()));
            //装配文件
            if (CollectionUtil.isNotEmpty(supplierErtificateDTO.getErtificateFileList())) {
                List<SupplierFile> supplierFiles = supplierFileBiz.assembleSupplierFile(supplierErtificate.getId(), supplierErtificateDTO.getErtificateFileList(), "ertificateFile");
                supplierFileList.addAll(supplierFiles);
            }
            supplierErtificates.add(supplierErtificate);
        });


        // "supplierErtificates" holds the entities. "supplierFileList" holds the files of all
        // certificates, merged in input order.
        map.put("supplierErtificates", supplierErtificates);
        map.put("supplierFileList", supplierFileList);
        return map;
    }


}
