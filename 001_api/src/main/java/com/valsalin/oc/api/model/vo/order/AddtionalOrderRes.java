/*
 * Pairs a list of order views with a separate list of Long ids.
 */
package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

import java.util.List;

@Data
public class AddtionalOrderRes {

    List<AdditionalOrderVO> additionalOrderVOList;

    List<Long> ids;

}
