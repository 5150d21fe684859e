/*
 * Relative endpoint paths for master-data lookups: warehouse, company, system config by id or by
 * keys, contract, dictionary, department, and district name or id by level.
 */
package com.valsalin.oc.service.constant;

/**
 * QUERY_DEPT_DETAIL shares its path with OrgRemoteUrlConstants.ORG_DEPT_DETAILS. The two district
 * paths differ only in their last segment, by_grade versus by_level.
 */
public interface MdmRemoteUrlConstants {

    /**
     * 查询仓库信息
     */
    String QUERY_WAREHOUSE_INFO = "/mgt/mdm_warehouse/query_details";

    /**
     * 查询公司信息
     */
    String QUERY_COMPANY_INFO = "/mgt/mdm_company/query_details";

    /**
     * 查询系统参数信息
     */
    String QUERY_SYSTEM_CONFIG_INFO = "/mgt/mdm_system_config/query_details";


    /**
     * 查询客户合同信息
     */
    String QUERY_CONTRACT_BY_ID = "/mgt/contract/query_contract_by_id";


    /**
     * 查询系统参数
     */
    String QUERY_SYSTEM_CONFIG_BY_KEYS = "/mgt/mdm_system_config/query_details_list";

    /**
     * 查询字典信息
     */
    String FIND_DICT_BY_VALUE = "/mgt/dict/find_dict_by_value";

    /**
     * 查询部门信息
     */
    String QUERY_DEPT_DETAIL = "/cause_dept/v1/query_dept_detail";

    /**
     * 根据等级查询区域名称
     */
    String SELECT_DISTRICT_NAME_BY_LEVEL = "/mgt/district/select_district_name_by_grade";

    /**
     * 根据等级查询区域ID
     */
    String SELECT_DISTRICT_ID_BY_LEVEL = "/mgt/district/select_district_id_by_level";
}
