/*
 * Gives generic MyBatis-Plus CRUD for purchase-return order goods rows and adds no custom queries.
 */
package com.valsalin.oc.dao.mapper.mysql.purchase;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;

public interface PurchaseReturnOrderGoodsMapper extends BaseMapper<OcPurchaseReturnOrderGoods> {

}
