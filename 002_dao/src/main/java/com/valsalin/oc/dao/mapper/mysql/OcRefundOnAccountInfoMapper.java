package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;

/**
 * <p>
 * 对账文件表 Mapper 接口
 * </p>

 */
public interface OcRefundOnAccountInfoMapper extends BaseMapper<OcRefundOnAccountFileInfo> {

}
