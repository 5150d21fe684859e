/*
 * Covers saving suppliers through supplier/v1/save_supplier and purchase periods through
 * purchase_periods/v1/save_purchase_periods. It checks what lands in the supplier, contact,
 * address, brand, certificate and file tables. Each test first deletes rows with the names or
 * channel it uses, so reruns start clean and single-row queries return one row. The supplier
 * builder makes a valid request whose contacts are shaped by its varargs, which lets a test break
 * the one-default-contact rule.
 */
package com.valsalin.oc.purchase;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.oc.Http;
import com.valsalin.oc.OcTest;
import com.valsalin.oc.Rows;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsDTO;
import com.valsalin.oc.model.dto.supplier.SupplierAddressDTO;
import com.valsalin.oc.model.dto.supplier.SupplierContactDTO;
import com.valsalin.oc.model.dto.supplier.SupplierDTO;
import com.valsalin.oc.model.dto.supplier.SupplierErtificateDTO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

@OcTest
class SupplierAndPeriodsTest {
    @Autowired
    private JdbcTemplate jdbc;

    private static SupplierDTO supplier(String name, Integer... defaults) {
        SupplierDTO dto = new SupplierDTO();
        dto.setSupplierName(name);
        dto.setSupplierType("1");
        dto.setPrincipalDocumentNumber("91330000TEST");
        dto.setBusinessLicenseEffectiveTime(new Date());
        dto.setBusinessLicenseFileList(List.of());
        dto.setBrandIdList(List.of(8001L));
        dto.setSupplierReceivePaymentList(List.of());
        dto.setSupplierAddressList(List.of());
        SupplierErtificateDTO cert = new SupplierErtificateDTO();
        cert.setErtificateType("1");
        cert.setErtificateCode("C960");
        cert.setErtificateEffectiveTime(new Date());
        cert.setErtificateFileList(List.of("http://f/960.png"));
        dto.setSupplierErtificateList(List.of(cert));
        dto.setSupplierContactList(java.util.Arrays.stream(defaults).map(d -> {
            SupplierContactDTO c = new SupplierContactDTO();
            c.setContactName("张三");
            c.setContactPhone("13800000000");
            c.setIsDefault(d);
            return c;
        }).toList());
        return dto;
    }

    @Test
    void saveSupplierWritesSupplierContactAndBrand() {
        // Deleting by name first keeps the queryForMap below at exactly one row, since it throws
        // on zero rows or several.
        jdbc.update("delete from oc_supplier where supplier_name = 'T960 供应商'");
        SupplierDTO dto = supplier("T960 供应商", 1);
        dto.getSupplierContactList().get(0).setContactTelephone("010-12345678");
        SupplierAddressDTO address = new SupplierAddressDTO();
        address.setConsignerName("李四");
        address.setConsignerPhone("13900000000");
        address.setProvinceId(1L);
        address.setProvince("浙江省");
        address.setCityId(2L);
        address.setCity("杭州市");
        address.setAreaId(3L);
        address.setArea("西湖区");
        address.setAddress("文三路1号");
        address.setIsDefault(1);
        dto.setSupplierAddressList(List.of(address));
        // This endpoint takes the supplier wrapped in an ApiRequest rather than as a plain body.
        assertThat(Http.post("supplier/v1/save_supplier", new ApiRequest<>(dto)).isSuccess()).isTrue();
        Map<String, Object> row = jdbc.queryForMap("select id, status, supplier_code from oc_supplier where supplier_name = 'T960 供应商'");
        // A new supplier starts with the string status "0" and a generated code beginning with SP.
        assertThat(row.get("status")).isEqualTo("0");
        assertThat((String) row.get("supplier_code")).startsWith("SP");
        // The contact phone is stored masked, with 13800000000 becoming 138****0000.
        assertThat(jdbc.queryForObject("select contact_tomin_phone from oc_supplier_contact where oc_supplier_id = ?", String.class, row.get("id")))
                .isEqualTo("138****0000");
        // The hash columns are pinned to exact values, so any change in how these phone and
        // telephone fields are hashed breaks the assertions.
        assertThat(jdbc.queryForMap("select contact_hash_phone, contact_hash_telephone from oc_supplier_contact where oc_supplier_id = ?", row.get("id")))
                .containsEntry("contact_hash_phone", "359ea74a80a57accd42a7311ed96eca04f3e631d0ab34ea76808c543240d8a68")
                .containsEntry("contact_hash_telephone", "f9e8d03b335be66604630d8cbd65df9ac2421c03490b3a436f2d154832a11fe5");
        assertThat(jdbc.queryForObject("select consigner_hash_phone from oc_supplier_address where oc_supplier_id = ?", String.class, row.get("id")))
                .isEqualTo("76b3bc961ab030f63500d07b0904b200b28c01e47bc8e59e979885634dfa0a4c");
        // Brand 8001 is resolved to its name when the supplier is saved.
        assertThat(jdbc.queryForObject("select ps_brand_name from oc_supplier_brand where oc_supplier_id = ?", String.class, row.get("id")))
                .isEqualTo("测试品牌");
        // Certificate files are linked through business_id to the certificate row, not to the
        // supplier row.
        assertThat(jdbc.queryForObject("select f.file_url from oc_supplier_file f join oc_supplier_ertificate e on f.business_id = e.id where e.oc_supplier_id = ?",
                String.class, row.get("id"))).isEqualTo("http://f/960.png");
    }

    @Test
    void editingSupplierSavesItsFieldsAndReplacesCertificateFiles() {
        jdbc.update("delete from oc_supplier where supplier_name in ('T960 改前', 'T960 改后')");
        assertThat(Http.post("supplier/v1/save_supplier", new ApiRequest<>(supplier("T960 改前", 1))).isSuccess()).isTrue();
        // The certificate id is captured before the edit because the edit sends an empty
        // certificate list. The check then looks for files still pointing at this old id.
        Long id = jdbc.queryForObject("select id from oc_supplier where supplier_name = 'T960 改前'", Long.class);
        Long certificate = jdbc.queryForObject("select id from oc_supplier_ertificate where oc_supplier_id = ?", Long.class, id);
        SupplierDTO edit = supplier("T960 改后", 1);
        edit.setId(id);
        edit.setSupplierErtificateList(List.of());
        assertThat(Http.post("supplier/v1/save_supplier", new ApiRequest<>(edit)).isSuccess()).isTrue();
        assertThat(jdbc.queryForObject("select supplier_name from oc_supplier where id = ?", String.class, id)).isEqualTo("T960 改后");
        // Saving with an id updates the same supplier, and the dropped certificate's files must be
        // gone; the certificate row itself is not checked.
        assertThat(jdbc.queryForObject("select count(*) from oc_supplier_file where business_id = ?", Integer.class, certificate)).isZero();
    }

    @Test
    void eachCertificateKeepsItsOwnFiles() {
        jdbc.update("delete from oc_supplier where supplier_name = 'T960 两证书'");
        SupplierDTO dto = supplier("T960 两证书", 1);
        SupplierErtificateDTO second = new SupplierErtificateDTO();
        second.setErtificateType("2");
        second.setErtificateCode("C961");
        second.setErtificateEffectiveTime(new Date());
        second.setErtificateFileList(List.of("http://f/961.png"));
        // Two certificates, of types 1 and 2, each carry their own file. The join, ordered by
        // type, must pair each file with its own certificate, so files swapped or duplicated
        // across certificates fail the check.
        dto.setSupplierErtificateList(List.of(dto.getSupplierErtificateList().get(0), second));
        assertThat(Http.post("supplier/v1/save_supplier", new ApiRequest<>(dto)).isSuccess()).isTrue();
        Long id = jdbc.queryForObject("select id from oc_supplier where supplier_name = 'T960 两证书'", Long.class);
        assertThat(jdbc.queryForList("select concat(e.ertificate_type, ' ', f.file_url) from oc_supplier_file f join oc_supplier_ertificate e on f.business_id = e.id"
                + " where e.oc_supplier_id = ? order by e.ertificate_type", String.class, id)).containsExactly("1 http://f/960.png", "2 http://f/961.png");
    }

    @Test
    void supplierNeedsExactlyOneDefaultContact() {
        // Zero default contacts and two default contacts are both refused, each with its own
        // message.
        assertThat(Http.post("supplier/v1/save_supplier", new ApiRequest<>(supplier("T960 无默认", 0))).getDesc()).contains("必须有一条默认联系人");
        assertThat(Http.post("supplier/v1/save_supplier", new ApiRequest<>(supplier("T960 两默认", 1, 1))).getDesc()).contains("默认联系人只需一条");
    }

    @Test
    void savePurchasePeriodsWritesPeriodAndRefusesDuplicate() {
        // Channel T960 marks this test's periods, so deleting it lets the first save succeed again
        // on rerun.
        jdbc.update("delete from oc_purchase_periods where channel = 'T960'");
        PurchasePeriodsDTO dto = new PurchasePeriodsDTO();
        dto.setPsBrandId(8001L);
        dto.setMdmBelongCompanyId(6001L);
        dto.setChannel("T960");
        dto.setClosingDate(new Date(1893456000000L));
        dto.setEnableStatus("1");
        // The save returns the new period id. Brand 8001 and company 6001 are stored together with
        // their names, and a period number is generated.
        Long id = Http.post("purchase_periods/v1/save_purchase_periods", dto, Long.class).getContent();
        Map<String, Object> row = jdbc.queryForMap("select ps_brand_name, mdm_belong_company, purchase_periods_no from oc_purchase_periods where id = ?", id);
        assertThat(row.get("ps_brand_name")).isEqualTo("测试品牌");
        assertThat(row.get("mdm_belong_company")).isEqualTo("测试公司");
        assertThat(row.get("purchase_periods_no")).isNotNull();
        // Seeds a demand with one goods row under the new period before the export is queried.
        Rows.put(jdbc, "oc_purchase_demand", 960000701L, "oc_purchase_periods_id", id, "is_delete", 0);
        Rows.put(jdbc, "oc_purchase_demand_goods", 960000701L, "oc_purchase_demand_id", 960000701L, "ps_sku_code", "T960-SKU", "is_delete", 0);
        // The export content is read as JSON, and the first record's closingDate must come back as
        // a formatted date string.
        assertThat(Http.post("purchase_periods/v1/export_page_purchase_periods", Map.of("ids", List.of(id))).getContent().at("/records/0/closingDate").asText())
                .isEqualTo("2030-01-01");
        // Sending the same brand, company, channel and closing date again, with no id and only
        // enableStatus changed, is refused as a duplicate period.
        dto.setEnableStatus("0");
        assertThat(Http.post("purchase_periods/v1/save_purchase_periods", dto).getDesc()).contains("采购期数不能重复");
    }
}
