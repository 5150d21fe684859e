/*
 * Holds the data for a customer return request as plain Lombok-generated beans: a header with
 * sales-area and party codes, and a nested item list in which each line carries its own list of
 * pricing conditions. Data runs header, then to_Item.results, then each item's
 * to_PricingElement.results.
 */
package com.valsalin.oc.model.dto.sap;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 退货单 请求参数
 * 客户退货
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SAPCustomerReturnReq implements Serializable {
    /**
     * Fixed ID so serialized header objects stay compatible across builds of this class.
     */
    private static final long serialVersionUID = -2530808038499178007L;

    private String CustomerReturnType; //退货单类型

    private String SalesOrganization; //销售组织

    private String DistributionChannel; //分销渠道

    private String OrganizationDivision; // 产品组

    private String SalesGroup; // 销售组

    private String SalesOffice; // 销售门店

    private String SoldToParty; // 售达方

    private String SDDocumentReason; // 拒收类型

    private String PurchaseOrderByCustomer; // 参考凭证

    private String CustomerPurchaseOrderDate; // 客户采购订单日期


    /**
     * Line items sit inside a wrapper object rather than directly in a list; leaving it null sends
     * a header with no items.
     */
    private SAPCustomerReturnItemReq to_Item;


    @Data
    public static class SAPCustomerReturnItemReq {

        private List<SAPCustomerReturnItemResult> results;

        @Data
        public static class SAPCustomerReturnItemResult{

            private String CustomerReturnItemCategory; //项目类型

            private String PurchaseOrderByCustomer; //客户采购订单编号

            private String Material; //物料

            private String RequestedQuantityUnit; //单位

            private String MaterialByCustomer; //客户物料号

            /**
             * Quantity is kept as text, so no numeric format is checked here.
             */
            private String RequestedQuantity; //数量

            private String TransactionCurrency; //交易货币

            private String Batch; //批量

            private String ProductionPlant; //工厂

            private String StorageLocation; //仓库地点

            /**
             * Same wrapper pattern as the item list: conditions are reached through its results
             * list.
             */
            private PricingElement to_PricingElement;

            @Data
            public static class PricingElement {
                private List<PricingElementResult> results;

                @Data
                public static class PricingElementResult{
                    private String ConditionType; //条件类型

                    /**
                     * Amounts are strings too, so the caller must format them.
                     */
                    private String ConditionRateValue; //条件金额

                    private String ConditionCurrency; //条件货币

                    private String ConditionQuantity; //条件数量

                    private String ConditionQuantityUnit; //条件数量单位
                }
            }

        }

    }

}
