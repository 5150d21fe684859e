/*
 * An empty type with no fields, methods or annotations.
 */
package com.valsalin.oc.api.model.vo.purchase;

public class PurchaseDemandVO {
}
