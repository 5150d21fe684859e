/*
 * Relative paths for department and user detail queries. ORG_DEPT_DETAILS sits under /cause_dept,
 * not under the /mgt department path.
 */
package com.valsalin.oc.service.constant;

public interface OrgRemoteUrlConstants {

    /**
     * 查询部门
     */
    String QUERY_DEPT_INFO = "/mgt/department/query_details";

    /**
     * 查询用户信息
     */
    String QUERY_USER_INFO = "/user/query_details";

    /**
     * 查询部门信息
     */
    String ORG_DEPT_DETAILS = "/cause_dept/v1/query_dept_detail";
}
