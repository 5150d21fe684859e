/*
 * Declares supplier storage access over MyBatis-Plus IService. Its save receives a Supplier with
 * lists of contacts, addresses, qualifications, brands, receive-payment records and two separate
 * SupplierFile lists. A separate method looks up a single supplier. Each child type also has its
 * own service in this package with a remove method taking an id.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.Supplier;
import com.valsalin.oc.model.entity.SupplierAddress;
import com.valsalin.oc.model.entity.SupplierBrand;
import com.valsalin.oc.model.entity.SupplierContact;
import com.valsalin.oc.model.entity.SupplierErtificate;
import com.valsalin.oc.model.entity.SupplierFile;
import com.valsalin.oc.model.entity.SupplierReceivePayment;

import java.util.List;

/**
 * <p>
 * 供应商  服务类
 * </p>
 *
 */
public interface SupplierService extends IService<Supplier> {
    /**
     * 保存供应商信息
     * @param supplier 供应商
     * @param supplierContactList 供应商联系人
     * @param supplierAddressList 供应商地址
     * @param supplierErtificateList 供应商资质
     */
    void saveSupplier(Supplier supplier, List<SupplierContact> supplierContactList,
                             List<SupplierAddress> supplierAddressList, List<SupplierErtificate> supplierErtificateList,
                             List<SupplierFile> supplierFiles, List<SupplierBrand> supplierBrands,
                             List<SupplierFile> supplierOtherFiles,List<SupplierReceivePayment> supplierReceivePayments);

    /**
     * The parameter is named recManufacturerId, and the method returns a single Supplier rather
     * than a list.
     */
    Supplier getSupplier(Long recManufacturerId);
}
