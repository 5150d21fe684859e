/*
 * Marketing person attached to an imported order, identified by id, code and name.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.io.Serializable;

@Data
public class ImportOrderInfoMarketingDTO implements Serializable {

    private Long marketingPersonnelId;
    private String marketingPersonnelCode;
    private String marketingPersonnelName;
}
