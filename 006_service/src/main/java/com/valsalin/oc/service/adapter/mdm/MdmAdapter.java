/*
 * Wraps lookups against the master-data service clients and two repositories, so callers get plain
 * values or an exception instead of ApiResponse envelopes. Most remote methods do the same steps:
 * optionally wrap the DTO in an ApiRequest, call one injected client, log input and output behind
 * a level check so fastjson serialisation only runs when that level is on, then test isSuccess. An
 * unsuccessful call becomes an IllegalArgumentException, thrown directly or through Spring or
 * Hutool Assert. A successful call with null content is handled per method: some return null, some
 * return an empty list or map, some throw. queryShopInfoByName does no check and hands the raw
 * envelope back.
 */
package com.valsalin.oc.service.adapter.mdm;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.dynamicform.dao.repository.DictRedisRepository;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.dynamicform.model.dto.DictValue;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.BankApi;
import com.valsalin.mdm.api.CauseDeptApi;
import com.valsalin.mdm.api.CompanyAccountApi;
import com.valsalin.mdm.api.CompanyApi;
import com.valsalin.mdm.api.DistrictChnApi;
import com.valsalin.mdm.api.ExpenseNameApi;
import com.valsalin.mdm.api.LogisticsCompanyApi;
import com.valsalin.mdm.api.MdmPlatformApi;
import com.valsalin.mdm.api.PlatformShopApi;
import com.valsalin.mdm.api.SalesmanApi;
import com.valsalin.mdm.api.SenderApi;
import com.valsalin.mdm.api.SupplierAddressApi;
import com.valsalin.mdm.api.SupplierApi;
import com.valsalin.mdm.api.SupplierBrandApi;
import com.valsalin.mdm.api.UserApi;
import com.valsalin.mdm.api.model.vo.causedept.CauseDeptVO;
import com.valsalin.mdm.api.model.vo.company.CompanyAccountVO;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.api.model.vo.expensename.ExpenseNameVO;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyPlatformVO;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.api.model.vo.platform.MdmPlatformShopVO;
import com.valsalin.mdm.api.model.vo.platform.MdmPlatformVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.api.model.vo.sender.SenderVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierAddressVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierBrandVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierVO;
import com.valsalin.mdm.api.model.vo.user.UserVO;
import com.valsalin.mdm.model.dto.MdmPlatformDTO;
import com.valsalin.mdm.model.dto.bank.BankDTO;
import com.valsalin.mdm.model.dto.causedept.CauseDeptDTO;
import com.valsalin.mdm.model.dto.company.CompanyAccountDTO;
import com.valsalin.mdm.model.dto.company.CompanyDTO;
import com.valsalin.mdm.model.dto.company.CompanyQueryDTO;
import com.valsalin.mdm.model.dto.expensename.ExpenseNameDTO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyDTO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyQueryDTO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsQueryDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.mdm.model.dto.sender.SenderDTO;
import com.valsalin.mdm.model.dto.supplier.SupplierAddressDTO;
import com.valsalin.mdm.model.dto.supplier.SupplierBrandDTO;
import com.valsalin.mdm.model.dto.supplier.SupplierDTO;
import com.valsalin.mdm.model.dto.supplier.SupplierQueryDTO;
import com.valsalin.mdm.model.dto.user.UserDTO;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * mdm基础数据适配器
 */
@Component
public class MdmAdapter {
    private static final Logger log = LoggerFactory.getLogger(MdmAdapter.class);
    @Autowired
    private OcConfig oaConfig;
    @Autowired
    private HttpRequestUtil httpRequestUtil;
    String serverName = "基础数据服务";
    @Autowired
    private SupplierBrandApi supplierBrandApi;
    @Autowired
    private SupplierApi supplierApi;
    @Autowired
    private LogisticsCompanyApi logisticsCompanyApi;
    /**
     * Source for both dictionary lookups (selectDictByCode and selectDictValue); unlike the API
     * clients it returns values directly, so there is no envelope or isSuccess flag to check.
     */
    @Autowired
    private DictRedisRepository dictRedisRepository;
    @Autowired
    private CompanyAccountApi companyAccountApi;
    @Autowired
    private CompanyApi companyApi;

    @Autowired
    private MdmPlatformApi mdmPlatformApi;
    @Autowired
    private SupplierAddressApi supplierAddressApi;
    @Autowired
    private ExpenseNameApi expenseNameApi;
    @Autowired
    private SenderApi senderApi;
    @Autowired
    private DistrictChnApi districtChnApi;

    @Autowired
    private SalesmanApi salesmanApi;

    @Autowired
    private PlatformShopApi platformShopApi;
    @Autowired
    private UserApi userApi;
    /**
     * Only source for selectMdmSystemConfig, which selectMdmSystemConfigByKey in turn calls, so
     * both system-parameter methods read through this one repository.
     */
    @Autowired
    private SynTableRedisRepository synTableRedisRepository;
    @Autowired
    private CauseDeptApi causeDeptApi;
    @Autowired
    private BankApi bankApi;

    /**
     * 根据字段组编码获取字段组
     */
    public List<DictValue> selectDictByCode(String dictCode) {

        // A null list and an empty list are treated alike: both reach AssertUtils.throwMsg with
        // the failure message, so a dictionary group with no values is reported as a failed lookup
        // rather than returned as empty.
        List<DictValue> dictValues = dictRedisRepository.selectDictValueListByCode(dictCode);
        if (log.isDebugEnabled()) {
            // The ternary avoids serialising a null or empty list; in that case the log line shows
            // null.
            log.debug("字段组查询出参:{}", CollectionUtils.isNotEmpty(dictValues) ? JSON.toJSONString(dictValues) : null);
        }
        if (CollectionUtils.isEmpty(dictValues)) {
            AssertUtils.throwMsg("根据字典组编码获取字典失败！");
        }
        return dictValues;
    }

    /**
     * This overload shares its name with the supplier lookup below but takes a UserDTO and asks
     * userApi.queryDetail for an employee; Java picks the overload from the argument type. Content
     * is returned as-is, so a successful call with no match yields null.
     */
    public UserVO queryBySupplierName(UserDTO dto) {
        if (log.isInfoEnabled()) {
            log.info("查询员工入参：" + JSON.toJSONString(dto));
        }
        ApiRequest<UserDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        ApiResponse<UserVO> apiResponse = userApi.queryDetail(apiRequest);
        if (log.isInfoEnabled()) {
            log.info("查询员工出参：" + JSON.toJSONString(apiResponse));
        }
        // The message is concatenated before Assert.isTrue runs, so getDesc is read even on
        // success; a null apiResponse fails earlier with NullPointerException at isSuccess, and an
        // unsuccessful one throws IllegalArgumentException carrying the remote desc.
        Assert.isTrue(apiResponse.isSuccess(), "查询员工失败！" + apiResponse.getDesc());
        return apiResponse.getContent();
    }

    public List<SalesmanVO> queryMarketingList(SalesmanDTO salesmanDTO) {

        if (log.isDebugEnabled()) {
            log.debug("调用基础服务查询品牌行销人员入参：{}", JSON.toJSONString(salesmanDTO));
        }
        // queryByBrandIds takes the DTO itself, not wrapped in an ApiRequest as the detail queries
        // are.
        ApiResponse<List<SalesmanVO>> response = salesmanApi.queryByBrandIds(salesmanDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务查询品牌行销人员出参：{}", JSON.toJSONString(response));
        }
        Assert.isTrue(response.isSuccess(), "调用基础服务查询品牌行销人员失败！{}" + response.getDesc());
        // Success with null content still throws, so a non-null list (which may be empty) is the
        // only normal return value.
        if (ObjectUtil.isNotNull(response.getContent())) {
            return response.getContent();
        }
        throw new IllegalArgumentException("调用基础服务查询品牌行销人员失败");
    }

    /**
     * Two different failures are kept apart: a failed remote call throws from Assert with the
     * remote desc appended, while a successful call with null content throws "供应商不存在" (supplier
     * does not exist).
     */
    public SupplierVO queryBySupplierName(SupplierQueryDTO dto) {
        if (log.isInfoEnabled()) {
            log.info("根据供应商名称查询供应商入参：" + JSON.toJSONString(dto));
        }
        ApiResponse<SupplierVO> apiResponse = supplierApi.queryBySupplierName(dto);
        if (log.isInfoEnabled()) {
            log.info("根据供应商名称查询供应商出参：" + JSON.toJSONString(apiResponse));
        }
        Assert.isTrue(apiResponse.isSuccess(), "根据供应商名称查询供应商失败！" + apiResponse.getDesc());
        if (ObjectUtil.isNotNull(apiResponse.getContent())) {
            return apiResponse.getContent();
        }
        throw new IllegalArgumentException("供应商不存在");
    }

    /**
     * Unlike querySalesmanDetail, no null check follows the assertion, so a successful call with
     * no match returns null to the caller.
     */
    public SalesmanVO queryBySalesmanCodeAndDeptId(SalesmanDTO dto) {
        if (log.isInfoEnabled()) {
            log.info("查询业务员所属OA部门入参：" + JSON.toJSONString(dto));
        }
        ApiResponse<SalesmanVO> apiResponse = salesmanApi.queryBySalesmanCodeAndDeptId(dto);
        if (log.isInfoEnabled()) {
            log.info("查询业务员所属OA部门出参：" + JSON.toJSONString(apiResponse));
        }
        Assert.isTrue(apiResponse.isSuccess(), "查询业务员所属OA业务部门失败！" + apiResponse.getDesc());
        return apiResponse.getContent();
    }

    public SalesmanVO querySalesmanDetail(SalesmanDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务查询业务员");
        }
        // The DTO is wrapped through the ApiRequest constructor instead of setJsonData; only the
        // call, not the request, is logged here.
        ApiResponse<SalesmanVO> apiResponse = salesmanApi.querySalesmanDetail(new ApiRequest(dto));
        Assert.isTrue(apiResponse.isSuccess(), "调用基础服务查询业务员！{}" + apiResponse.getDesc());
        if (ObjectUtil.isNotNull(apiResponse.getContent())) {
            return apiResponse.getContent();
        }
        throw new IllegalArgumentException("调用基础服务查询业务员失败");
    }


    /**
     * The result is keyed first by a String, then by a Long id mapping to a name. A failed call
     * throws, while null content becomes a new empty HashMap, so callers can call get without a
     * null check on the outer map.
     */
    public Map<String, Map<Long, String>> getDistrictNameByLevel() {
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务获取省市区信息");
        }
        ApiResponse<Map<String, Map<Long, String>>> apiResponse = districtChnApi.selectDistrictNameByGrade();
        Assert.isTrue(apiResponse.isSuccess(), "调用基础服务获取省市区信息失败！");
        if (ObjectUtil.isNotNull(apiResponse.getContent())) {
            return apiResponse.getContent();
        }
        return Maps.newHashMap();
    }

    /**
     * Same shape as getDistrictNameByLevel, but the inner maps pair one Long id with another Long
     * id; null content again becomes an empty HashMap.
     */
    public Map<String, Map<Long, Long>> getDistrictIdByLevel() {
        if (log.isDebugEnabled()) {
            log.info("调用基础服务获取省市区ID关系");
        }
        ApiResponse<Map<String, Map<Long, Long>>> apiResponse = districtChnApi.selectDistrictIdByLevel();
        Assert.isTrue(apiResponse.isSuccess(), "调用基础服务获取省市区ID关系失败！");
        if (ObjectUtil.isNotNull(apiResponse.getContent())) {
            return apiResponse.getContent();
        }
        return Maps.newHashMap();
    }

    /**
     * 获取平台档案基础信息
     */
    public MdmPlatformVO selectMdmPlatformVO(MdmPlatformDTO dto) {
        // The remote call takes the DTO directly. A successful call with no content returns null,
        // so only an unsuccessful response throws.
        if (log.isDebugEnabled()) {
            log.debug("调用基础数据服务，查询平台参数,{}", JSON.toJSONString(dto));
        }
        ApiResponse<MdmPlatformVO> apiResponse = mdmPlatformApi.query(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用基础数据服务，查询平台返回,{}", JSON.toJSONString(apiResponse));
        }
        if (apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                return apiResponse.getContent();
            }
            return null;
        }
        throw new IllegalArgumentException("调用基础服务,查询平台档案信息失败");
    }

    /**
     * 获取公司基础信息
     */
    public CompanyVO selectMdmCompanyInfo(Long companyId) {

        // The null id is rejected here with Spring Assert before any request is built, so a
        // missing id never reaches the remote service.
        Assert.isTrue(null != companyId, "查询公司信息参数为空");
        ApiRequest<CompanyQueryDTO> apiRequest = new ApiRequest<>();
        CompanyQueryDTO companyQueryDTO = new CompanyQueryDTO();
        companyQueryDTO.setId(companyId);
        apiRequest.setJsonData(companyQueryDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用基础数据服务，查询公司信息参数,{}", JSON.toJSONString(companyQueryDTO));
        }
        ApiResponse<CompanyVO> apiResponse = companyApi.queryCompanyDetail(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用基础数据服务，查询公司信息返回,{}", JSON.toJSONString(apiResponse));
        }
        if (apiResponse.isSuccess()) {
            // Content is passed through Hutool BeanUtil.toBean into a CompanyVO rather than
            // returned directly; the remote desc is not included in the failure message.
            return BeanUtil.toBean(apiResponse.getContent(), CompanyVO.class);
        }
        throw new IllegalArgumentException("调用基础服务,获取公司信息失败");
    }

    /**
     * Looks a company up by name through queryByCompanyName, passing the DTO unwrapped; on success
     * the content goes through BeanUtil.toBean, on failure a fixed message is thrown.
     */
    public CompanyVO queryByCompanyName(CompanyDTO companyDTO) {
        if (log.isDebugEnabled()) {
            log.debug("调用mdm服务，根据公司名称查询公司入参,{}", JSON.toJSONString(companyDTO));
        }
        ApiResponse<CompanyVO> apiResponse = companyApi.queryByCompanyName(companyDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用mdm服务，根据公司名称查询公司出参,{}", JSON.toJSONString(apiResponse));
        }
        if (apiResponse.isSuccess()) {
            return BeanUtil.toBean(apiResponse.getContent(), CompanyVO.class);
        }
        throw new IllegalArgumentException("调用mdm服务,根据公司名称查询公司失败");
    }

    /**
     * 基础配置参数
     */
    public String selectMdmSystemConfig(String key) {
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务,查询基础配置参key,{}", key);
        }
        // A missing key is not treated as an error: a null value passes straight through, and
        // selectMdmSystemConfigByKey relies on that null to mean not configured.
        String value = synTableRedisRepository.getSystemParameter(key);
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务,查询基础配置出参,{}", value);
        }
        return value;
    }

    /**
     * 获取字典值的名称
     *
     * @param districtCountryId 字典值编码
     * @param dictCode          字典组编码
     * @return 字典值名称
     */
    public String selectDictValue(String districtCountryId, String dictCode) {
        // Despite its name, districtCountryId is the value code within the group. The parameter
        // order is reversed for the repository: a call selectDictValue("A", "G") looks up group
        // "G", value "A". An unknown pair throws rather than returning null.
        log.info("获取字典值名称districtCountryId={}，dictCode={}", districtCountryId, dictCode);
        DictValue dictValue = dictRedisRepository.selectByGroupCodeValueCode(dictCode, districtCountryId);
        if (null != dictValue) {
            return dictValue.getName();
        }
        throw new IllegalArgumentException("获取字典值名称失败");
    }

    /**
     * 查询基础配置key获取订单支付有效时间
     */
    public SystemConfigInfo selectMdmSystemConfigByKey(String key) {
        if (log.isDebugEnabled()) {
            log.debug("调用服务获取订单支付有效时间key,{}", key);
        }
        // A null value returns null; otherwise the key and value are wrapped, so key "K" with
        // stored value "30" yields a SystemConfigInfo named "K" with value "30". The value stays a
        // String and is not parsed here.
        String value = selectMdmSystemConfig(key);
        if (value == null) {
            return null;
        }
        SystemConfigInfo configInfo = new SystemConfigInfo();
        configInfo.setSystemConfigName(key);
        configInfo.setValue(value);
        return configInfo;
    }


    /**
     * 查询供应商信息
     */
    public SupplierVO selectSupplierVO(SupplierDTO dto) {
        ApiRequest<SupplierDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        if (log.isDebugEnabled()) {
            // The DTO is logged through its toString via the placeholder, not serialised to JSON
            // as the response is.
            log.debug("调用MDM服务，查询供应商信息参数为{}", dto);
        }
        ApiResponse<SupplierVO> res = supplierApi.querySupplierDetail(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询供应商信息返回,{}", JSON.toJSONString(res));
        }
        // A successful call with no supplier returns null, leaving the caller to decide whether
        // absence is an error; only an unsuccessful response throws.
        if (res.isSuccess()) {
            if (ObjectUtil.isNotNull(res.getContent())) {
                return BeanUtil.toBean(res.getContent(), SupplierVO.class);
            }
            return null;
        }
        throw new IllegalArgumentException("获取供应商的品牌信息失败");
    }

    /**
     * 根据供应商id获取品牌信息
     */
    public List<SupplierBrandVO> fetchSupplierBrand(Long supplierId) {
        ApiRequest<SupplierBrandDTO> apiRequest = new ApiRequest<>();
        SupplierBrandDTO dto = new SupplierBrandDTO();
        // The id is sent as mdmSupplierId without a null check, so a null supplierId reaches the
        // remote query unchanged.
        dto.setMdmSupplierId(supplierId);
        apiRequest.setJsonData(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，查询供应商的品牌信息参数为{}", supplierId);
        }
        ApiResponse<List<SupplierBrandVO>> apiResponse = supplierBrandApi.queryBySupplierId(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询供应商的品牌信息返回,{}", JSON.toJSONString(apiResponse));
        }
        // A successful call with null content returns a new empty ArrayList, so callers can
        // iterate without a null check; a failed call throws.
        if (apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                return apiResponse.getContent();
            }
            return new ArrayList<>();
        }
        throw new IllegalArgumentException("获取供应商的品牌信息失败");
    }

    /**
     * 根据供应商id获取地址信息
     */
    public List<SupplierAddressVO> querySupplierAddress(Long supplierId) {
        ApiRequest<SupplierAddressDTO> apiRequest = new ApiRequest<>();
        SupplierAddressDTO dto = new SupplierAddressDTO();
        // Same request shape as fetchSupplierBrand, with the id carried in mdmSupplierId of a
        // SupplierAddressDTO.
        dto.setMdmSupplierId(supplierId);
        apiRequest.setJsonData(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，查询供应商的地址信息参数为{}", supplierId);
        }
        ApiResponse<List<SupplierAddressVO>> apiResponse = supplierAddressApi.queryBySupplierId(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询供应商的地址信息参数为,{}", JSON.toJSONString(apiResponse));
        }
        // A successful call with null content returns a new empty ArrayList; a failed call throws
        // with a fixed message.
        if (apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                return apiResponse.getContent();
            }
            return new ArrayList<>();
        }
        throw new IllegalArgumentException("获取供应商的地址信息失败");
    }

    public LogisticsCompanyVO queryLogisticsCompanyByName(LogisticsCompanyQueryDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，查询物流公司参数为{}", JSON.toJSONString(dto));
        }
        // queryByName takes the query DTO directly, without an ApiRequest wrapper.
        ApiResponse<LogisticsCompanyVO> res = logisticsCompanyApi.queryByName(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，查询物流公司出参{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            // The remote desc is appended to the failure message below, so the caller sees the
            // service's own reason for the failure.
            return BeanUtil.toBean(res.getContent(), LogisticsCompanyVO.class);
        }
        throw new IllegalArgumentException("物流公司获取失败:" + res.getDesc());
    }

    public LogisticsCompanyPlatformVO queryLogisticsCompanyPlatformById(LogisticsQueryDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，根据物流平台id查询物流公司参数为{}", JSON.toJSONString(dto));
        }
        ApiRequest<LogisticsQueryDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        // Content is returned as received, without BeanUtil conversion, and may be null on
        // success.
        ApiResponse<LogisticsCompanyPlatformVO> res = logisticsCompanyApi.queryLogisticsCompanyPlatformById(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，根据物流平台id查询物流公司出参{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            return res.getContent();
        }
        throw new IllegalArgumentException("根据物流平台id查询物流公司失败:" + res.getDesc());
    }

    public LogisticsCompanyVO queryLogisticsByType(LogisticsQueryDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，根据物流id或平台id查询物流公司参数为{}", JSON.toJSONString(dto));
        }
        ApiRequest<LogisticsQueryDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        // On success the content is converted with BeanUtil.toBean; on failure the remote desc is
        // appended to the message.
        ApiResponse<LogisticsCompanyVO> res = logisticsCompanyApi.queryLogisticsByType(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，根据物流id或平台id查询物流公司出参{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            return BeanUtil.toBean(res.getContent(), LogisticsCompanyVO.class);
        }
        throw new IllegalArgumentException("根据物流id或平台id查询物流公司失败:" + res.getDesc());
    }

    public LogisticsCompanyVO queryLogisticsCompanyDetail(LogisticsCompanyDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，查询物流公司参数为{}", JSON.toJSONString(dto));
        }
        ApiRequest<LogisticsCompanyDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        ApiResponse<LogisticsCompanyVO> res = logisticsCompanyApi.queryLogisticsCompanyDetail(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，查询物流公司出参{}", JSON.toJSONString(res));
        }
        // Absence and failure get separate messages: null content on success throws "物流公司不存在！"
        // (does not exist), while an unsuccessful response throws the generic failure.
        if (res.isSuccess()) {
            if (ObjectUtil.isNotNull(res.getContent())) {
                return BeanUtil.toBean(res.getContent(), LogisticsCompanyVO.class);
            }
            throw new IllegalArgumentException("物流公司不存在！");
        }
        throw new IllegalArgumentException("物流公司获取失败");
    }
    public LogisticsCompanyVO queryLogisticsCompanyDetailByThirdCode(LogisticsCompanyDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，查询物流公司参数为{}", JSON.toJSONString(dto));
        }
        ApiRequest<LogisticsCompanyDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        // The client here is called with the DTO itself rather than an ApiRequest.
        ApiResponse<LogisticsCompanyVO> res = logisticsCompanyApi.queryLogisticsCompanyDetailByThirdCode(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用MDM服务，查询物流公司出参{}", JSON.toJSONString(res));
        }
        // Same outcome rules as queryLogisticsCompanyDetail: a missing company and a failed call
        // each throw, with different messages.
        if (res.isSuccess()) {
            if (ObjectUtil.isNotNull(res.getContent())) {
                return BeanUtil.toBean(res.getContent(), LogisticsCompanyVO.class);
            }
            throw new IllegalArgumentException("物流公司不存在！");
        }
        throw new IllegalArgumentException("物流公司获取失败");
    }

    public CompanyAccountVO getCompanyAccountVO(CompanyAccountDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("查询公司账号信息入参:{}", JSON.toJSONString(dto));
        }
        // queryByCompanyAccountId takes the DTO directly; on success the content is converted with
        // BeanUtil.toBean.
        ApiResponse<CompanyAccountVO> res = companyAccountApi.queryByCompanyAccountId(dto);
        if (log.isDebugEnabled()) {
            log.debug("查询公司账号信息出参:{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            return BeanUtil.toBean(res.getContent(), CompanyAccountVO.class);
        }
        throw new IllegalArgumentException("调用基础数据服务，查询公司账号信息失败");
    }

    public ExpenseNameVO getExpenseNameVO(ExpenseNameDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("查询费用名称入参:{}", JSON.toJSONString(dto));
        }
        ApiRequest<ExpenseNameDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        // The DTO is sent wrapped in an ApiRequest, and a successful response is converted to
        // ExpenseNameVO with BeanUtil.toBean.
        ApiResponse<ExpenseNameVO> res = expenseNameApi.queryExpenseNameDetail(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询费用名称出参:{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            return BeanUtil.toBean(res.getContent(), ExpenseNameVO.class);
        }
        throw new IllegalArgumentException("调用基础数据服务，查询费用名称失败");
    }


    public List<CompanyAccountVO> queryByCompanyAccountMethod(CompanyAccountDTO dto) {
        ApiRequest<CompanyAccountDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        if (log.isDebugEnabled()) {
            log.debug("查询公司账号信息入参:{}", JSON.toJSONString(dto));
        }
        ApiResponse<List<CompanyAccountVO>> res = companyAccountApi.queryByCompanyAccountMethod(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询公司账号信息出参:{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            // BeanUtil.copyToList converts the returned list element by element into
            // CompanyAccountVO instances.
            return BeanUtil.copyToList(res.getContent(), CompanyAccountVO.class);
        }
        throw new IllegalArgumentException("调用基础数据服务，查询公司账号信息失败");
    }

    public SenderVO querySenderInfoVO(SenderDTO dto) {
        ApiRequest<SenderDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        if (log.isDebugEnabled()) {
            log.debug("查询发货人信息入参:{}", JSON.toJSONString(dto));
        }
        // The sender detail query takes the wrapped request; on success the content goes through
        // BeanUtil.toBean into a SenderVO.
        ApiResponse<SenderVO> res = senderApi.querySenderDetail(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询发货人信息出参:{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            return BeanUtil.toBean(res.getContent(), SenderVO.class);
        }
        throw new IllegalArgumentException("调用基础数据服务,查询发货人信息失败");
    }

    /**
     * Queries the same companyApi.queryCompanyDetail endpoint as selectMdmCompanyInfo, but without
     * the null-id check or bean conversion, and its failure message is the remote desc alone.
     */
    public CompanyVO queryCompanyDetail(Long companyId) {
        CompanyQueryDTO companyQueryDTO = new CompanyQueryDTO();
        companyQueryDTO.setId(companyId);
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务，查询所属公司信息参数为{}", companyId);
        }
        ApiRequest<CompanyQueryDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(companyQueryDTO);
        ApiResponse<CompanyVO> apiResponse = companyApi.queryCompanyDetail(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("查询所属公司信息返回,{}", JSON.toJSONString(apiResponse));
        }
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    public ApiResponse<MdmPlatformShopVO> queryShopInfoByName(String name) {
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务,查询店铺信息入参:{}", name);
        }
        // The envelope is returned unchecked, so callers must test isSuccess themselves; the
        // response is logged through toString, not JSON.
        ApiResponse<MdmPlatformShopVO> response = platformShopApi.getByName(name);
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务,查询店铺信息出参:{}", response);
        }
        return response;
    }

    public MdmPlatformShopVO queryShopInfoById(Long shopId) {
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务,查询平台店铺档案入参:{}", shopId);
        }
        ApiResponse<MdmPlatformShopVO> response = platformShopApi.getById(shopId);
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务,查询平台店铺档案出参:{}", response);
        }
        // Only an unsuccessful response throws; a successful one with no shop returns null
        // content.
        if (!response.isSuccess()) {
            throw new IllegalArgumentException("调用基础服务获查询平台店铺档案失败");
        }
        return response.getContent();
    }

    public List<CauseDeptVO> queryCauseDeptList(CauseDeptDTO causeDeptDTO) {
        // Logs at info level on every call, unlike the guarded debug logging used elsewhere in
        // this class.
        log.info("调用基础服务获取事业部信息causeDeptDTO{}", causeDeptDTO);
        ApiRequest<CauseDeptDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(causeDeptDTO);
        ApiResponse<List<CauseDeptVO>> apiResponse = causeDeptApi.queryCauseDeptList(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务获取事业部信息,{}", JSON.toJSONString(apiResponse));
        }
        if (!apiResponse.isSuccess()) {
            throw new IllegalArgumentException("调用基础服务获取事业部信息失败");
        }
        // A successful call with null content falls through to a new empty Guava list.
        if (ObjectUtil.isNotNull(apiResponse.getContent())) {
            return apiResponse.getContent();
        }
        return Lists.newArrayList();
    }


    public BankDTO getBank(Long bankId) {
        // The bare id is passed to bankApi.getById with no ApiRequest wrapper; a successful call
        // with no bank returns null.
        ApiResponse<BankDTO> apiResponse = bankApi.getById(bankId);
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务获取银行卡信息,{}", JSON.toJSONString(apiResponse));
        }
        if (!apiResponse.isSuccess()) {
            throw new IllegalArgumentException("调用基础服务获取银行卡信息失败");
        }
        if (ObjectUtil.isNotNull(apiResponse.getContent())) {
            return apiResponse.getContent();
        }
        return null;
    }


    public List<SalesmanVO> querySalesmanBatch(List<Long> salesmanIdList) {
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务批量查询业务员,入参:{}", salesmanIdList);
        }
        SalesmanDTO salesmanDTO = new SalesmanDTO();
        // The whole id list goes in a single request through SalesmanDTO.ids, so one remote call
        // returns every matching salesman.
        salesmanDTO.setIds(salesmanIdList);

        ApiResponse<List<SalesmanVO>> listApiResponse = salesmanApi.querySalesmanBatch(new ApiRequest<>(salesmanDTO));
        if (log.isDebugEnabled()) {
            log.debug("调用基础服务批量查询业务员,出参:{}", listApiResponse);
        }
        // Hutool Assert is used here instead of Spring Assert; both throw IllegalArgumentException
        // when the condition is false.
        cn.hutool.core.lang.Assert.isTrue(listApiResponse.isSuccess(), "调用基础服务查询业务员信息失败！");
        if (ObjectUtil.isNotNull(listApiResponse.getContent())) {
            return listApiResponse.getContent();
        }
        // A successful call with null content yields a new empty ArrayList from the
        // commons-compress Lists helper.
        return org.apache.commons.compress.utils.Lists.newArrayList();
    }
}
