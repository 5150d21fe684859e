/*
 * Reads the order price decimal-place setting through MdmAdapter and rounds BigDecimals to a given
 * number of places.
 */
package com.valsalin.oc.service.business;

import com.valsalin.oc.service.adapter.mdm.MdmAdapter;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@AllArgsConstructor
public class SystemConfigBiz {

    private final MdmAdapter mdmAdapter;

    public String getSupplyPriceDigits() {
        String orderPricePlace = mdmAdapter.selectMdmSystemConfig("v_price_config_order_price_place");
        // A null or empty setting falls back to two places.
        return StringUtils.isEmpty(orderPricePlace) ? "2" : orderPricePlace;
    }

    public String getUnitPriceDigits() {
        return getSupplyPriceDigits();
    }

    public BigDecimal getDecimalDigits(BigDecimal param, String decimalDigits) {
        if (null != param) {
            // Formatting a BigDecimal with "%.2f" rounds half up, so 2.345 becomes 2.35. A null
            // param is returned unchanged.
            param = new BigDecimal(String.format("%." + decimalDigits + "f", param));
        }
        return param;
    }
}
