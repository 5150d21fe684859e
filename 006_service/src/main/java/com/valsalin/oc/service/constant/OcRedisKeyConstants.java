/*
 * Formats store-scoped spuAlias cache keys: store id 12 yields ps:store:spuAlias:12, and a null id
 * yields the text null in place of the id.
 */
package com.valsalin.oc.service.constant;

public class OcRedisKeyConstants {

    public static final String PREFIX_PS_STORE_SPU_ALIAS = "ps:store:spuAlias:%s";

    public static String getPrefixPsStoreSpuAlias(Long psStoreId) {
        return String.format(PREFIX_PS_STORE_SPU_ALIAS, psStoreId);
    }

}
