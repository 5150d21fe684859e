/*
 * Company id and name pair used in order import. The class is serializable.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.io.Serializable;

@Data
public class ImportCompanyDTO implements Serializable {

    private Long id;
    private String companyName;
}
