package com.valsalin.oc.service.adapter.ps;

import lombok.Data;

/**
 * 组合商品明细
 */
@Data
public class ProductComposeExt {
}
