package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.cus.model.dto.customer.certification.CusCustomerDTO;
import com.valsalin.cus.model.dto.customer.certification.SubjectCustomerDTO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.dto.order.OcCovertQueryParamDTO;
import com.valsalin.oc.model.dto.order.OrderOADTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.sms.SmsAdapter;
import com.valsalin.oc.service.enums.SmsCenterEnums;
import com.valsalin.oc.service.util.CovertQueryParamUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.UserVO;

import jakarta.annotation.Resource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class OrderInfoGeneralBiz {

	@Resource
	private MdmAdapter mdmAdapter;

	@Resource
	private BaseDaoInitialService baseDaoInitialService;

	@Resource
	private IdSequenceGenerator idSequenceGenerator;

	@Resource
	private CusAdapter cusAdapter;

	@Resource
	private SmsAdapter smsAdapter;

	@Resource
	private ScAdapter scAdapter;


	/**
	 * 根据输入字符进行过滤
	 * @param queryDTO
	 */
	public void covertQueryDTO(QueryOrderInfoDTO queryDTO){
        if (StringUtils.isNotBlank(queryDTO.getPayerName())) {
            OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPayerName());
            queryDTO.setPayerNameList(queryParamDTO.getSplitList());
            queryDTO.setPayerNameIsUnion(queryParamDTO.getIsUnion());
        }
		if (StringUtils.isNotBlank(queryDTO.getBatchNo())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getBatchNo());
			queryDTO.setBatchNoList(queryParamDTO.getSplitList());
			queryDTO.setBatchNoIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getPsSpuName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPsSpuName());
			queryDTO.setPsSpuNameList(queryParamDTO.getSplitList());
			queryDTO.setPsSpuNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getPsSpuCode())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPsSpuCode());
			queryDTO.setPsSpuCodeList(queryParamDTO.getSplitList());
			queryDTO.setPsSpuCodeIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getPsSkuCode())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPsSkuCode());
			queryDTO.setPsSkuCodeList(queryParamDTO.getSplitList());
			queryDTO.setPsSkuCodeIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getPsSkuName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPsSkuName());
			queryDTO.setPsSkuNameList(queryParamDTO.getSplitList());
			queryDTO.setPsSkuNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getPsBarCode())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getPsBarCode());
			queryDTO.setPsBarCodeList(queryParamDTO.getSplitList());
			queryDTO.setPsBarCodeIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getTradeOrderNo())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getTradeOrderNo());
			queryDTO.setTradeOrderNoList(queryParamDTO.getSplitList());
			queryDTO.setTradeOrderNoIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getSourceOrderNo())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getSourceOrderNo());
			queryDTO.setSourceOrderNoList(queryParamDTO.getSplitList());
			queryDTO.setSourceOrderNoIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getCusCustomerName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getCusCustomerName());
			queryDTO.setCusCustomerNameList(queryParamDTO.getSplitList());
			queryDTO.setCusCustomerNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getCusCustomerCode())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getCusCustomerCode());
			queryDTO.setCusCustomerCodeList(queryParamDTO.getSplitList());
			queryDTO.setCusCustomerCodeIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getCustomerOrderCode())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getCustomerOrderCode());
			queryDTO.setCustomerOrderCodeList(queryParamDTO.getSplitList());
			queryDTO.setCustomerOrderCodeIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getAfterSalesOrderNo())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getAfterSalesOrderNo());
			queryDTO.setAfterSalesOrderNoList(queryParamDTO.getSplitList());
			queryDTO.setAfterSalesOrderNoIsUnion(queryParamDTO.getIsUnion());
		}
		// Unlike the other fields this uses isNotEmpty, so a whitespace-only phone is still split
		// and hex-encoded.
		if (StringUtils.isNotEmpty(queryDTO.getReceiverPhone())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getReceiverPhone());
			// 手机号转为十六进制后查询，union固定为0
			queryDTO.setReceiverPhoneIsUnion(0);
			List<String> byteList = new ArrayList<>();
			// Each split value is encoded with the platform default charset before hex conversion,
			// so the stored phone encoding must use the same charset or matches will fail.
			queryParamDTO.getSplitList().stream().forEach(a -> byteList.add(StringUtil.bytesToHexString(a.getBytes())));
			queryDTO.setReceiverPhoneList(byteList);
		}
		if (StringUtils.isNotBlank(queryDTO.getReceiverName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getReceiverName());
			queryDTO.setReceiverNameList(queryParamDTO.getSplitList());
			queryDTO.setReceiverNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getSubmitUserName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getSubmitUserName());
			queryDTO.setSubmitUserNameList(queryParamDTO.getSplitList());
			queryDTO.setSubmitUserNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getOrgSalesmanName())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getOrgSalesmanName());
			queryDTO.setOrgSalesmanNameList(queryParamDTO.getSplitList());
			queryDTO.setOrgSalesmanNameIsUnion(queryParamDTO.getIsUnion());
		}
		if (StringUtils.isNotBlank(queryDTO.getExpressNo())) {
			OcCovertQueryParamDTO queryParamDTO = CovertQueryParamUtil.covertQueryParam(queryDTO.getExpressNo());
			queryDTO.setExpressNoList(queryParamDTO.getSplitList());
			queryDTO.setExpressNoIsUnion(queryParamDTO.getIsUnion());
		}
	}




    /**
     * Builds a status snapshot row with a fresh id and audit fields, copying the order's current
     * three status values; it is not saved here.
     */
    public OcOrderInfoStatus handlerOcOrderInfoStatus(OrderInfo orderInfo) {
		OcOrderInfoStatus ocOrderInfoStatus = new OcOrderInfoStatus();
		ocOrderInfoStatus.setId(idSequenceGenerator.generateId(OcOrderInfoStatus.class));
		ocOrderInfoStatus.setOcOrderInfoId(orderInfo.getId());
		ocOrderInfoStatus.setStatus(orderInfo.getStatus());
		ocOrderInfoStatus.setCheckStatus(orderInfo.getCheckStatus());
		ocOrderInfoStatus.setPayCheckStatus(orderInfo.getPayCheckStatus());
		baseDaoInitialService.initialInsertBaseDaoSystemValue(ocOrderInfoStatus);
		return ocOrderInfoStatus;
	}

	/**
	 * Creates one snapshot row per id, all with the same statuses; duplicate ids produce duplicate
	 * rows with distinct generated ids. A null or empty list yields an empty list.
	 */
	public List<OcOrderInfoStatus> getOcOrderInfoStatusList(List<Long> orderInfoIds,Integer status,Integer checkStatus, Integer payCheckStatus) {
		List<OcOrderInfoStatus> ocOrderInfoStatusList = new ArrayList<>();
		if (CollUtil.isNotEmpty(orderInfoIds)){
			orderInfoIds.stream().forEach(a -> {
				OcOrderInfoStatus ocOrderInfoStatus = new OcOrderInfoStatus();
				ocOrderInfoStatus.setId(idSequenceGenerator.generateId(OcOrderInfoStatus.class));
				ocOrderInfoStatus.setOcOrderInfoId(a);
				ocOrderInfoStatus.setStatus(status);
				ocOrderInfoStatus.setCheckStatus(checkStatus);
				ocOrderInfoStatus.setPayCheckStatus(payCheckStatus);
				baseDaoInitialService.initialInsertBaseDaoSystemValue(ocOrderInfoStatus);
				ocOrderInfoStatusList.add(ocOrderInfoStatus);
			});
		}
		return ocOrderInfoStatusList;
	}



	/**
	 * 发送订单支付提示短信
	 * @param orderInfo
	 */
	public void sendOrderPayMsg(OrderInfo orderInfo) {

		// 订单来源为1的订单不发送短信
		boolean isNotSendCus = (orderInfo.getOrderSource() == 1);
		if (!isNotSendCus) {
			log.info("订单确认后发送短信orderInfo={}", orderInfo);
			//支付有效期
			String payValidTime = DateUtil.format(orderInfo.getPayValidTime(), "yyyy-MM-dd HH:mm:ss");
			// 内部员工下单取创建人手机号，否则取客户对应用户的手机号
			String phone = "";
			// The internal-staff path is taken only when the flag equals "1", ignoring case, and a
			// creator id is present; otherwise the phone comes from the user bound to the
			// customer, even for internal orders missing a creator.
			if (StringUtils.equalsIgnoreCase("1", orderInfo.getIsInternalStaff()) && ObjectUtil.isNotNull(orderInfo.getCreateUserId())) {
				UserVO userVO = scAdapter.selectUser(orderInfo.getCreateUserId());
				if (ObjectUtil.isNotNull(userVO)) {
					phone = userVO.getPhone();
				}
			} else {
				UserVO userVO = scAdapter.selectUserByCustomerId(orderInfo.getCusCustomerId());

				if (ObjectUtil.isNotNull(userVO)) {
					phone = userVO.getPhone();
				}
			}

			// Nothing is sent without a recipient or a deadline. DateUtil.format yields an empty
			// or null result when getPayValidTime() is null, so an order without a pay deadline is
			// skipped silently.
			if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(payValidTime)){
				return;
			}

			Map<String, List<String>> stringListMap = new HashMap<>();
			List<String> phoneSms = new ArrayList<>();
			phoneSms.add(orderInfo.getTradeOrderNo());
			phoneSms.add(payValidTime);
			stringListMap.put(phone, phoneSms);
			smsAdapter.sendMsg(SmsCenterEnums.TEMPLATE_SMS.getServerName(), stringListMap);
		}
	}


    /**
     * Returns the order types allowed for the mini-program query, parsed from a comma-separated
     * system config value; null means no restriction was configured or it could not be parsed, so
     * callers must handle null.
     */
    public List<Integer> suppOrderType() {
        String orderType = mdmAdapter.selectMdmSystemConfig("QUERY_ORDER_TYPE_FOR_LITEAPP");
        if (StringUtils.isNotEmpty(orderType)){
            try {
                // Any non-numeric entry or stray whitespace, such as "1, 2", makes parseInt throw,
                // and the whole list is discarded rather than partially applied.
                return Arrays.stream(orderType.split(",")).map(Integer::parseInt).collect(Collectors.toList());
            } catch (Exception e){
               log.error( "小程序端过滤订单类型系统参数格式配置有误,请检查！");
               return null;
            }
        }
        return null;
    }

	/**
	 * 确认驳回后发送短信
	 * @param orderInfo
	 */
	public void sendOrderRefuseMsg(OrderInfo orderInfo) {

		 // Same rule as the pay message: source 1 never gets an SMS, and a null source throws.
		 boolean isNotSendCus  = (orderInfo.getOrderSource()==1) ;


		if (!isNotSendCus) {
			log.info("确认驳回后发送短信 orderInfo={}",orderInfo);
			// 内部员工下单取创建人手机号，否则取客户对应用户的手机号
			String phone = "";
			if (StringUtils.equalsIgnoreCase("1", orderInfo.getIsInternalStaff()) && ObjectUtil.isNotNull(orderInfo.getCreateUserId())) {
				UserVO userVO = scAdapter.selectUser(orderInfo.getCreateUserId());
				if (ObjectUtil.isNotNull(userVO)) {
					phone = userVO.getPhone();
				}
			} else {
				UserVO userVO = scAdapter.selectUserByCustomerId(orderInfo.getCusCustomerId());

				if (ObjectUtil.isNotNull(userVO)) {
					phone = userVO.getPhone();
				}
			}
			// The refusal template takes only the trade order number as its parameter.
			if (StringUtils.isNotEmpty(phone)) {
				Map<String, List<String>> stringListMap = new HashMap<>();
				List<String> phoneSms = new ArrayList<>();
				phoneSms.add(orderInfo.getTradeOrderNo());
				stringListMap.put(phone, phoneSms);
				smsAdapter.sendMsg(SmsCenterEnums.TEMPLATE_REFUSE_SMS.getServerName(), stringListMap);
			}
		}
	}


	/**
	 * 客户特殊字段校验
	 */
	public String isAllowPlaceByCustomer(CustomerVO customerVO){
		// A null customer is a caller error, not a "not allowed" result, so it throws instead of
		// returning a message.
		if (null == customerVO){
			throw new IllegalArgumentException("查询实名认证客户主体的客户信息入参错误");
		}
		String causeDeptId = mdmAdapter.selectMdmSystemConfig("ORDER_SPECIAL_CAUSE_DEPT_ID");
		// 判断当前客户所处事业部是否校验非实名主体客户
		if (StringUtils.containsIgnoreCase(causeDeptId , customerVO.getMdmDepartmentId().toString())){
			// 根据客户ID找实名主体
			List<Long> customerIds = new ArrayList<>();
			customerIds.add(customerVO.getId());
			// Only the customer's own entry is used, because the adapter may return entries for
			// other ids; a subject with a single customer is allowed to order.
			List<SubjectCustomerDTO> subjectCustomerDTOList = cusAdapter.findSubjectCustomerIdList(customerIds);
			if (CollUtil.isNotEmpty(subjectCustomerDTOList)){
				SubjectCustomerDTO subjectCustomerDTO = subjectCustomerDTOList.stream().filter(a -> a.getCustomerId().equals(customerVO.getId())).findAny().orElse(null);
				if (ObjectUtil.isNotNull(subjectCustomerDTO) && subjectCustomerDTO.getCustomerDTOList().size() > 1){
					// 同一实名主体下存在多个客户时，拼接各客户的名称与编码
					StringBuffer sb = new StringBuffer();
					for (CusCustomerDTO dto : subjectCustomerDTO.getCustomerDTOList()) {
						// The first entry is appended without a leading comma, giving
						// "nameA(codeA),nameB(codeB)".
						if (StringUtils.isEmpty(sb)){
							sb.append(dto.getCustomerName()  + "(" + dto.getCustomerCode() + ")");
							continue;
						}
						sb.append("," + dto.getCustomerName()  + "(" + dto.getCustomerCode() + ")");
					}
					return "该客户在事业部【" + customerVO.getMdmDepartmentName() + "】下存在下存在相同的实名客户，不允许下单： " +sb;
				}
			}
		}
		// An empty string means ordering is allowed; any non-empty result is the rejection message
		// to show.
		return "";
	}

	public OrderOADTO getOrderOADTO(LoginUserInfo user) {
		if (user == null){
			throw new IllegalArgumentException("获取用户信息失败");
		}
		OrderOADTO orderOADTO = new OrderOADTO();
		orderOADTO.setUserMobile(user.getPhoneNumber());
		// String.valueOf turns a null third-party department id into the text "null" rather than
		// leaving the field null.
		orderOADTO.setDeptId(String.valueOf(user.getThirdDepartId()));
		orderOADTO.setUserName(user.getUserName());
		orderOADTO.setName(user.getName());
		return orderOADTO;
	}

}
