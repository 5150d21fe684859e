// Stand-in for the maker's dynamicform service class (its client library can't be had): data only passed around by the order centre.
package com.valsalin.dynamicform.model.response;

import lombok.Data;

@Data
public class SaveDynamicFormDataResponse {
}
