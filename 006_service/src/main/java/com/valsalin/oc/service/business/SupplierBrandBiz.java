/*
 * Builds SupplierBrand rows for a supplier from a list of brand ids. The full brand catalogue is
 * fetched once through PsAdapter, and each requested id is matched against it to copy the brand's
 * id, code and name. An id that is not in the catalogue fails with an IllegalArgumentException and
 * no list is returned.
 */
package com.valsalin.oc.service.business;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.entity.SupplierBrand;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.ps.api.model.vo.BrandVO;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SupplierBrandBiz {
    private static final Logger log = LoggerFactory.getLogger(SupplierBrandBiz.class);

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;

    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    @Autowired
    private PsAdapter psAdapter;

    /**
     * 组装供应商品牌
     *
     * @param id
     * @param brandIdList
     */
    public List<SupplierBrand> assembleSupplierBrand(Long id, List<Long> brandIdList) {
        List<SupplierBrand> supplierBrands = new ArrayList<>();
        // The catalogue is fetched once per call and scanned for every requested id, not queried
        // per id.
        List<BrandVO> brandVOS = psAdapter.queryBrandList();
        brandIdList.forEach(brandId -> {
            SupplierBrand supplierBrand = new SupplierBrand();
            brandVOS.forEach(brand -> {
                // If the catalogue holds the same id more than once, the last match's code and
                // name are kept.
                if (brand.getId().equals(brandId)) {
                    supplierBrand.setPsBrandId(brand.getId());
                    supplierBrand.setPsBrandCode(brand.getCode());
                    supplierBrand.setPsBrandName(brand.getName());
                }
            });
            // The brand id stays null unless a match was found, so an unknown id stops the whole
            // assembly.
            Assert.notNull(supplierBrand.getPsBrandId(), "该品牌不存在！");
            supplierBrand.setOcSupplierId(id);
            // Each brand row gets its own id, so an id repeated in brandIdList produces two
            // separate rows.
            supplierBrand.setId(idSequenceGenerator.generateId(SupplierBrand.class));
            baseDaoInitialService.initialInsertBaseDaoSystemValue(supplierBrand);
            supplierBrands.add(supplierBrand);
        });
        return supplierBrands;
    }
}
