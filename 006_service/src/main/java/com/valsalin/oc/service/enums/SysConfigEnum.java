/*
 * A fixed set of system configuration entries, each pairing the key used to look the entry up with
 * a Chinese description. The entries live in the nested ConfigEnum, and getConfigEnum maps a key
 * back to its description by scanning every constant. A key need not equal its constant's name:
 * INVALID_CUSTOMER_SUPPLY_PRICE uses a key with a MALL_ prefix.
 */
package com.valsalin.oc.service.enums;

import jakarta.validation.constraints.NotNull;

public class SysConfigEnum {

  public enum ConfigEnum {

    /**
     * 默认物流公司id
     */
    ORDER_LOGISTICS_COMPANY_ID("ORDER_LOGISTICS_COMPANY_ID", "默认物流公司id"),

    /**
     * 历史订单默认实体仓id
     */
    HISTORY_ORDER_STORE_ID("HISTORY_ORDER_STORE_ID", "历史订单默认实体仓id"),

    /**
     * 默认店铺id
     */
    PS_STORE_ID("PS_STORE_ID", "默认店铺id"),

    /**
     * N天内已失效的客户供货价
     */
    INVALID_CUSTOMER_SUPPLY_PRICE("MALL_INVALID_CUSTOMER_SUPPLY_PRICE", "N天内已失效的客户供货价"),

    /**
     * 订单自动失效时间-实际下单人(个人)
     */
    ORDER_PAY_VALID_PERSON("ORDER_PAY_VALID_PERSON", "订单自动失效时间-实际下单人(个人)"),

    /**
     * 订单自动失效时间-实际下单人(企业)
     */
    ORDER_PAY_VALID_ENTERPRISE("ORDER_PAY_VALID_ENTERPRISE", "订单自动失效时间-实际下单人(企业)"),
    /**
     * 自主下单财审驳回自动失效时间
     */
    ORDER_ACTUAL_SINGLE_PAY_CHECK_REFUSE_INVALID_TIME("ORDER_ACTUAL_SINGLE_PAY_CHECK_REFUSE_INVALID_TIME", "自主下单财审驳回自动失效时间"),
    /**
     * 手工下单待支付自动失效时间
     */
    BA_ORDER_INFO_PAY_INVALID_TIME("BA_ORDER_INFO_PAY_INVALID_TIME", "手工下单待支付自动失效时间"),
    /**
     * 手工下单财审驳回自动失效时间
     */
    ORDER_PAY_CHECK_REFUSE_INVALID_TIME("ORDER_PAY_CHECK_REFUSE_INVALID_TIME", "手工下单财审驳回自动失效时间");

    /**
     * The key is the lookup value, so callers must pass this string and not the constant name.
     */
    private final String key;
    private final String desc;

    ConfigEnum(String key, String desc) {
      this.key = key;
      this.desc = desc;
    }

    /**
     * Compares the argument with each constant's key, exactly and case-sensitively, and returns
     * the first match's description. An unknown or null key matches nothing and yields null. For
     * example, "INVALID_CUSTOMER_SUPPLY_PRICE" returns null because only
     * "MALL_INVALID_CUSTOMER_SUPPLY_PRICE" matches.
     */
    public static String getConfigEnum(@NotNull String key) {
      for (ConfigEnum configEnum : values()) {
        if (configEnum.key.equals(key)) {
          return configEnum.desc;
        }
      }
      return null;
    }

    public String getKey() {
      return key;
    }

    public String getDesc() {
      return desc;
    }
  }
}
