/*
 * Saves a supplier together with its contacts, payment details, addresses, certificates, brands
 * and files, and reads one supplier not flagged as deleted. The save replaces each child set: it
 * deletes the stored rows by supplier id through the sibling services, then batch-inserts the
 * lists it is given. All of this runs inside one transaction that is rolled back on any exception.
 * Child entities must already carry the supplier id, since nothing here sets it.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.SupplierAddressMapper;
import com.valsalin.oc.dao.mapper.mysql.SupplierMapper;
import com.valsalin.oc.dao.repository.SupplierAddressService;
import com.valsalin.oc.dao.repository.SupplierBrandService;
import com.valsalin.oc.dao.repository.SupplierContactService;
import com.valsalin.oc.dao.repository.SupplierErtificateService;
import com.valsalin.oc.dao.repository.SupplierFileService;
import com.valsalin.oc.dao.repository.SupplierReceivePaymentService;
import com.valsalin.oc.dao.repository.SupplierService;
import com.valsalin.oc.model.entity.Supplier;
import com.valsalin.oc.model.entity.SupplierAddress;
import com.valsalin.oc.model.entity.SupplierBrand;
import com.valsalin.oc.model.entity.SupplierContact;
import com.valsalin.oc.model.entity.SupplierErtificate;
import com.valsalin.oc.model.entity.SupplierFile;
import com.valsalin.oc.model.entity.SupplierReceivePayment;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * OC供应商基础信息表 服务实现类
 * </p>
 *
 */
@Service
public class SupplierServiceImpl extends ServiceImpl<SupplierMapper, Supplier> implements SupplierService {

	@Autowired
	private SupplierAddressMapper supplierMapper;

	@Autowired
	private SupplierAddressService supplierAddressService;

	@Autowired
	private SupplierBrandService supplierBrandService;

	@Autowired
	private SupplierContactService supplierContactService;

	@Autowired
	private SupplierErtificateService supplierErtificateService;

	@Autowired
	private SupplierFileService supplierFileService;

	@Autowired
	private SupplierReceivePaymentService supplierReceivePaymentService;

	/**
	 * Any exception rolls back every delete and insert, so a failed save leaves the previous
	 * children in place. The license files are removed using supplier.getId() before saveOrUpdate
	 * runs, so only a supplier that already has an id loses its old license files here.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void saveSupplier(Supplier supplier, List<SupplierContact> supplierContacts, List<SupplierAddress> supplierAddresses,
							 List<SupplierErtificate> supplierErtificates, List<SupplierFile> supplierFiles, List<SupplierBrand> supplierBrands,
							 List<SupplierFile> supplierFilesBusinessLicense, List<SupplierReceivePayment> supplierReceivePayments) {
		supplierFileService.removeSupplierFile(supplier.getId(),"businessLicenseFile");
		// getSupplierType must be non-null here. For type "2" the ID card URLs are blanked and new
		// license files are inserted; for any other type the old license files are removed and
		// none are saved.
		if (supplier.getSupplierType().equals("2")) {
			supplier.setIdCardBackUrl("");
			supplier.setIdCardFrontUrl("");
			supplierFileService.saveBatch(supplierFilesBusinessLicense);
		}
		// Inserts or updates depending on whether the supplier has an id and whether that row
		// exists.
		this.saveOrUpdate(supplier);

		supplierContactService.removeSupplierContactIds(supplier.getId());
			supplierContactService.saveBatch(supplierContacts);

		supplierReceivePaymentService.removeSupplierReceivePayment(supplier.getId());
		supplierReceivePaymentService.saveBatch(supplierReceivePayments);

		supplierAddressService.removeSupplierAddress(supplier.getId());
		supplierAddressService.saveBatch(supplierAddresses);

		// Certificates get new ids on every save, so the files of the stored certificates are removed
		// by their old ids before the certificates themselves.
		for (SupplierErtificate supplierErtificate : supplierErtificateService.list(new QueryWrapper<SupplierErtificate>().lambda().eq(SupplierErtificate::getOcSupplierId, supplier.getId()))) {
			supplierFileService.removeSupplierFile(supplierErtificate.getId(),"ertificateFile");
		}
		supplierErtificateService.removeSupplierErtificate(supplier.getId());
		supplierErtificateService.saveBatch(supplierErtificates);


		supplierBrandService.removeSupplierBrand(supplier.getId());
		supplierBrandService.saveBatch(supplierBrands);

		// These are inserted without a matching delete; only files typed "businessLicenseFile" or
		// "ertificateFile" were cleared above.
		supplierFileService.saveBatch(supplierFiles);
	}

	/**
	 * Returns null when no undeleted row has this id. Passing false to getOne keeps MyBatis-Plus
	 * from throwing when several rows match, and it takes the first one instead.
	 */
	@Override
	public Supplier getSupplier(Long id) {
		return this.getOne(new QueryWrapper<Supplier>().lambda().eq(Supplier::getId, id).eq(Supplier :: getIsDelete, 0), false);
	}
}
