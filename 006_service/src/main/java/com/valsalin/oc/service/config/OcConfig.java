/*
 * Spring configuration that binds template paths, an upload directory, message-queue tags and
 * topic, an encryption key, an environment prefix, two switches and a phone pattern from
 * properties, and holds lazily injected message callbacks. The two bean methods read the bound
 * values through Lombok-generated getters, so the fields are filled before either bean is built.
 * callBackMap pairs each tag value with the callback that handles it, and getStorageCallbackTags
 * publishes a subset of those same tag values as a list. A new callback needs a tag property, a
 * field here and an entry in the map, plus an entry in the list when it belongs to that subset.
 */
package com.valsalin.oc.service.config;

import com.google.common.collect.Lists;
import com.valsalin.oc.service.callback.CustomerTagChangeCallBack;
import com.valsalin.oc.service.callback.OcPurchaseInCallBack;
import com.valsalin.oc.service.callback.OcRefPurchaseOutCallBack;
import com.valsalin.oc.service.callback.OmsSalesRefundCallBack;
import com.valsalin.oc.service.callback.OrderInfoCallBack;
import com.valsalin.oc.service.callback.OrderInfoLogisticsUpdateCallBack;
import com.valsalin.oc.service.callback.OrderInfoOutCallBack;
import com.valsalin.oc.service.callback.OrderInfoOutWmsCallBack;
import com.valsalin.oc.service.callback.PurchaseDemandCallBack;
import com.valsalin.oc.service.callback.RefundOrderInfoCallBack;
import com.valsalin.oc.service.callback.SalesReturnCallBack;
import com.valsalin.oc.service.callback.SalesReturnCheckCodeCallBack;
import com.valsalin.oc.service.callback.SalesReturnInCallback;
import com.valsalin.oc.service.callback.SalesReturnRefundCallBack;
import com.valsalin.oc.service.callback.SalesReturnRefundCheckCodeCallBack;
import com.valsalin.oc.service.callback.UpdateOrderInvoiceCallBack;
import com.valsalin.oc.service.callback.UpdatePromotionDescCallBack;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@SuppressWarnings({
        "JavadocVariable",
        "AlibabaLowerCamelCaseVariableNaming"
})
@Data
@Configuration
public class OcConfig {
    // With @Lazy on an autowired field Spring injects a proxy that looks up the real callback on
    // its first method call instead of when this class is built; the map values are these proxies.
    @Autowired
    @Lazy
    SalesReturnRefundCallBack salesReturnRefundCallBack;
    @Autowired
    @Lazy
    RefundOrderInfoCallBack refundOrderInfoCallBack;
    @Autowired
    @Lazy
    private SalesReturnCallBack salesReturnCallBack;
    @Autowired
    @Lazy
    OrderInfoCallBack orderInfoCallBack;
    @Autowired
    @Lazy
    private PurchaseDemandCallBack purchaseDemandCallBack;
    @Autowired
    @Lazy
    private OcPurchaseInCallBack ocPurchaseInCallBack;
    @Autowired
    @Lazy
    private OcRefPurchaseOutCallBack ocRefPurchaseOutCallBack;
    @Autowired
    @Lazy
    private SalesReturnInCallback salesReturnInCallback;
    @Autowired
    @Lazy
    private OrderInfoOutCallBack orderInfoOutCallBack;
    @Autowired
    @Lazy
    private OrderInfoOutWmsCallBack orderInfoOutWmsCallBack;
    @Autowired
    @Lazy
    private OrderInfoLogisticsUpdateCallBack orderInfoLogisticsUpdateCallBack;
    @Autowired
    @Lazy
    private OmsSalesRefundCallBack omsSalesRefundCallBack;
    @Autowired
    @Lazy
    private UpdateOrderInvoiceCallBack updateOrderInvoiceCallBack;
    @Autowired
    @Lazy
    private SalesReturnCheckCodeCallBack salesReturnCheckCodeCallBack;
    @Autowired
    @Lazy
    private SalesReturnRefundCheckCodeCallBack salesReturnRefundCheckCodeCallBack;
    @Autowired
    @Lazy
    private UpdatePromotionDescCallBack updatePromotionDescCallBack;
    @Autowired
    @Lazy
    private CustomerTagChangeCallBack customerTagChangeCallBack;

    // Placeholders without a colon default are required, so Spring refuses to start the context
    // when the property is missing.
    @Value("${valsalin.oc.resetCompanyTemplate}")
    private String resetCompanyTemplate;
    @Value("${valsalin.oc.uploadDir}")
    private String uploadDir;
    @Value("${valsalin.oc.downOrderTemplate}")
    private String downOrderTemplate;
    @Value("${valsalin.oc.orderTemplateFile}")
    private String orderTemplateFile;
    @Value("${valsalin.oc.orderSampleSupportTemplate}")
    private String orderSampleSupportTemplateFile;
    @Value("${valsalin.oc.orderMarketingTemplate}")
    private String orderMarketingTemplateFile;
    @Value("${valsalin.oc.orderSampleSupportSingleTemplate}")
    private String orderSampleSupportSingleTemplate;
    @Value("${valsalin.oc.resetSalesmanTemplate}")
    private String resetSalesmanTemplate;
    @Value("${valsalin.oc.mq.tags.oa-special-gift-tag}")
    private String oaSpecialGiftTag;
    @Value("${valsalin.oc.mq.tags.oa_only_return_tag}")
    private String oaOnlyReturnTag;
    @Value("${valsalin.oc.refundOrderAuditTemplateFile}")
    private String refundOrderAuditTemplateFile;
    @Value("${valsalin.oc.returnRefundCheckTemplateFile}")
    private String returnRefundCheckTemplateFile;
    @Value("${valsalin.oc.salesReturnTemplateFile}")
    private String salesReturnTemplateFile;
    @Value("${valsalin.oc.purchaseOrderTemplateFile}")
    private String purchaseOrderTemplateFile;
    // The text after the colon is used when the property is absent, so this and the next two
    // template settings never block startup.
    @Value("${valsalin.oc.purchaseReturnOrderTemplateFile:123}")
    private String purchaseOrderReturnTemplateFile;
    /**
     * 售后批导模板
     */
    @Value("${valsalin.oc.ocSalesReturnBatchTemplateFile:123}")
    private String ocSalesReturnBatchTemplateFile;
    /**
     * 批量退款模板
     */
    @Value("${valsalin.oc.ocBatchRefundTemplateFile:123}")
    private String batchRefundTemplateFile;

    @Value("${valsalin.oc.tongLianReturnWebUrl}")
    private String tongLianReturnWebUrl;

    @Value("${valsalin.oc.mq.tags.ocRefundReturnAllTag}")
    private String ocRefundReturnAllTag;
    @Value("${valsalin.oc.mq.tags.oa_sales_return_tag}")
    private String ocSalesReturnTag;
    @Value("${valsalin.oc.mq.tags.oa_purchase_demand_tag}")
    private String ocPurchaseDemandTag;

    @Value("${valsalin.security.encrypt.key}")
    private String encryptKey;
    @Value("${valsalin.env_prefix}")
    private String envPrefix;

    @Value("${valsalin.oc.mq.tags.oms_to_oc_refund_in_tag}")
    private String omsToOcRefundInTag;
    @Value("${valsalin.oc.mq.tags.sg_sale_out_result_tag}")
    private String ocSaleOutTag;
    @Value("${valsalin.oc.mq.tags.sg_ref_sale_in_result_tag}")
    private String ocRefSaleInTag;
    @Value("${valsalin.oc.mq.tags.sg_pur_in_result_tag}")
    private String ocPurchaseInTag;
    @Value("${valsalin.oc.mq.tags.sg_ref_pur_out_result_tag}")
    private String ocRefPurchaseOutTag;
    @Value("${valsalin.oc.mq.tags.sg_to_oc_wms_out_notice_tag}")
    private String orderInfoOutWmsTag;
    @Value("${valsalin.oc.mq.tags.sg_to_oc_update_logistics_tag}")
    private String updateLogisticsTag;
    @Value("${valsalin.oc.mq.tags.nc_message_record_tag}")
    private String mqMessageTag;
    @Value("${valsalin.oc.mq.tags.oc_edit_order_status_tag}")
    private String ocEditOrderStatusTag;
    @Value("${valsalin.oc.mq.tags.update_order_status_to_mc_tag}")
    private String updateOrderStatusToMcTag;
    @Value("${valsalin.oc.mq.tags.update_oc_invoice_tag}")
    private String updateOcInvoiceTag;
    @Value("${valsalin.oc.mq.topic}")
    private String ticIntegrationTopic;
    @Value("${valsalin.oc.mq.tags.sales_return_oa_code_tag}")
    private String ocSalesReturnOaCodeTag;
    @Value("${valsalin.oc.mq.tags.sales_return_refund_oa_code_tag}")
    private String ocSalesReturnRefundOaCodeTag;

    @Value("${valsalin.oc.mq.tags.update_promotion_desc_tag}")
    private String updatePromotionDescTag;

    // Falls back to the literal tag after the colon when the property is absent, so the map and
    // list below still get a non-empty key for the customer tag callback.
    @Value("${valsalin.oc.mq.tags.cus_customer_tag_change_tag:cus_customer_tag_change_dev}")
    private String cusCustomerTagChangeTag;

    // Both sales return switches default to false when unset, and as primitive booleans they can
    // never be null.
    @Value("${valsalin.oc.sales_return.recalc_fc_settlement_money:false}")
    private boolean isReCalcFcSettlementMoney;

    @Value("${valsalin.oc.sales_return.close_pre_confirm_bill:false}")
    private boolean isClosedPreConfirmBill;

    // The fallback pattern accepts only digits and hyphens from start to end, so "12-34" matches
    // while "+1234" and "12 34" do not; an empty string also fails because at least one character
    // is required.
    @Value("${valsalin.mall-oc.phone.regex:^[0-9-]+$}")
    private String checkPhoneRegex;

    // Builds a HashMap of 17 entries from tag value to callback. Keys come from separate
    // properties, so if two properties resolve to the same string the later put replaces the
    // earlier callback and one handler silently disappears. Lookups must use the exact resolved
    // tag string, because map keys are compared with equals.
    @Bean
    public Map<String, MqCallBack> callBackMap() {
        Map<String, MqCallBack> callBackMap = new HashMap<>();
        // The first five entries carry tags that are left out of the storage tag list below.
        callBackMap.put(getOcRefundReturnAllTag(), salesReturnRefundCallBack);
        callBackMap.put(getOaOnlyReturnTag(), refundOrderInfoCallBack);
        callBackMap.put(getOcSalesReturnTag(), salesReturnCallBack);
        callBackMap.put(getOaSpecialGiftTag(), orderInfoCallBack);
        callBackMap.put(getOcPurchaseDemandTag(), purchaseDemandCallBack);
        callBackMap.put(getOcPurchaseInTag(), ocPurchaseInCallBack);
        callBackMap.put(getOcRefPurchaseOutTag(), ocRefPurchaseOutCallBack);
        callBackMap.put(getOcSaleOutTag(), orderInfoOutCallBack);
        callBackMap.put(getOcRefSaleInTag(), salesReturnInCallback);
        callBackMap.put(getOrderInfoOutWmsTag(), orderInfoOutWmsCallBack);
        callBackMap.put(getUpdateLogisticsTag(), orderInfoLogisticsUpdateCallBack);
        callBackMap.put(getOmsToOcRefundInTag(), omsSalesRefundCallBack);
        callBackMap.put(getUpdateOcInvoiceTag(), updateOrderInvoiceCallBack);
        // The return check code tag is in the storage list, while the refund check code tag on the
        // next line is not.
        callBackMap.put(getOcSalesReturnOaCodeTag(), salesReturnCheckCodeCallBack);
        callBackMap.put(getOcSalesReturnRefundOaCodeTag(), salesReturnRefundCheckCodeCallBack);
        callBackMap.put(getUpdatePromotionDescTag(), updatePromotionDescCallBack);
        // The last put uses the only callback tag with a property default, so this entry is
        // present even when the environment does not configure that tag.
        callBackMap.put(getCusCustomerTagChangeTag(), customerTagChangeCallBack);
        return callBackMap;
    }

    // The bean is registered under the method name getStorageCallbackTags. It lists 11 of the 17
    // tags in callBackMap, leaving out the refund-return-all, only-return, sales return, special
    // gift, purchase demand and refund check code tags. The ArrayList is mutable and keeps the
    // order written here, and it can repeat a value when two properties resolve to the same tag.
    @Bean
    public List<String> getStorageCallbackTags() {
        // Every tag here must also be a key in callBackMap; otherwise a lookup in that map by this
        // tag finds no callback.
        return Lists.newArrayList(
                getOcSaleOutTag(),
                getOcRefSaleInTag(),
                getOcPurchaseInTag(),
                getOcRefPurchaseOutTag(),
                getUpdateLogisticsTag(),
                getOrderInfoOutWmsTag(),
                getOmsToOcRefundInTag(),
                getUpdateOcInvoiceTag(),
                getOcSalesReturnOaCodeTag(),
                getUpdatePromotionDescTag(),
                getCusCustomerTagChangeTag()
        );
    }
}
