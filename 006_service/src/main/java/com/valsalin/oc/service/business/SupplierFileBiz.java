/*
 * Builds SupplierFile records, one per URL, all sharing the given business id and business type.
 * Each record gets its own generated id and base system values, and lists longer than five are
 * rejected.
 */
package com.valsalin.oc.service.business;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.entity.SupplierFile;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 文件
 */
@Slf4j
@Service
public class SupplierFileBiz {
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    /**
     * 装配供应商文件
     *
     * @param id           对应业务id
     * @param fileList     文件地址列表
     * @param businessType 对应业务类型
     * @return
     */
    public List<SupplierFile> assembleSupplierFile(Long id, List<String> fileList, String businessType) {
        List<SupplierFile> supplierFiles = new ArrayList<>();
        // The result keeps the order of the input URLs, and a repeated URL yields a separate
        // record each time.
        fileList.forEach(file -> {
            SupplierFile supplierFile = new SupplierFile();
            supplierFile.setBusinessId(id);
            supplierFile.setBusinessType(businessType);
            supplierFile.setFileUrl(file);
            //生成主键ID
            supplierFile.setId(idSequenceGenerator.generateId(SupplierFile.class));
            baseDaoInitialService.initialInsertBaseDaoSystemValue(supplierFile);
            supplierFiles.add(supplierFile);
        });
        // The limit is checked on the finished list: five URLs pass, and six throw
        // IllegalArgumentException after six ids have been drawn. An empty list returns an empty
        // list.
        Assert.isTrue(supplierFiles.size() <= 5, "文件上传最多5张！");
        return supplierFiles;
    }

}
