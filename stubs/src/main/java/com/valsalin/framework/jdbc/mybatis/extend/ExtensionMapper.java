// Stand-in for the maker's framework class (the framework can't be had): the base mapper of the parts.
package com.valsalin.framework.jdbc.mybatis.extend;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface ExtensionMapper<T> extends BaseMapper<T> {
}
