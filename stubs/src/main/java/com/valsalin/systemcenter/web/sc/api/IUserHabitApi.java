// Stand-in for the maker's systemcenter service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.systemcenter.web.sc.model.dto.habit.SysTableConfigDto;
import java.util.List;

public interface IUserHabitApi {
    ApiResponse<List<SysTableConfigDto>> selectHabitConfig(String tableName, Long userId, String arg2, String arg3);
}
