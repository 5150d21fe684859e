/*
 * Demand channel codes "1", "2" and "3", each with a Chinese description.
 */
package com.valsalin.oc.service.enums.purchase;

public enum DemandChannelEnums {

  JD("1", "京东"),

  OTHER("2", "非京东渠道"),

  DY("3", "抖音渠道"),

  ;

  private String desc;
  private String code;

  DemandChannelEnums(String code, String desc) {
    this.code = code;
    this.desc = desc;
  }

  /**
   * Takes a code and returns that constant's description, so "3" gives 抖音渠道. An unknown or null
   * code yields null.
   */
  public static String getCodeByDesc(String code) {
    for (DemandChannelEnums value : DemandChannelEnums.values()) {
      if (value.getCode().equals(code)) {
        return value.getDesc();
      }
    }
    return null;
  }

  public String getDesc() {
    return desc;
  }

  public String getCode() {
    return code;
  }
}
