package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.model.dto.customer.FindByCustomerDTO;
import com.valsalin.cus.model.dto.customer.certification.CusCertificationInfoDetailsDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.cus.vo.certification.CusCertificationInfoResultVO;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.excel.AbstractExcelImportEngine;
import com.valsalin.framework.excel.model.ImportEntity;
import com.valsalin.framework.excel.model.ImportTableConfig;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.company.CompanyAccountVO;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.api.model.vo.platform.MdmPlatformShopVO;
import com.valsalin.mdm.api.model.vo.platform.MdmPlatformVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierBrandVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierVO;
import com.valsalin.mdm.model.dto.MdmPlatformDTO;
import com.valsalin.mdm.model.dto.company.CompanyAccountDTO;
import com.valsalin.mdm.model.dto.company.CompanyDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.mdm.model.dto.supplier.SupplierQueryDTO;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.order.ImportCompanyDTO;
import com.valsalin.oc.model.dto.order.ImportDTO;
import com.valsalin.oc.model.dto.order.ImportErrorMsgDTO;
import com.valsalin.oc.model.dto.order.ImportOrderDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoCapitalDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoGoodsDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoMarketingDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoPaymentInfoDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoStoreDTO;
import com.valsalin.oc.model.dto.order.ImportSkuDTO;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmCompanyAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgSupplyStrategyAdapter;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.SysConfigEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.BrandVO;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.api.model.vo.QueryStoreLogisticsCompanyDTO;
import com.valsalin.ps.api.model.vo.StoreLogisticsCompanyPlatformVO;
import com.valsalin.ps.model.dto.brand.BrandDTO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import com.valsalin.sg.basic.api.model.vo.supply.strategy.SgSupplyStrategyPriorityVO;
import com.valsalin.sg.basic.model.dto.SgStoreNameQueryDto;
import com.valsalin.sg.basic.model.dto.SgSupplyStrategyPriorityInfoDTO;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;
import com.valsalin.sg.itface.model.dto.SgWarehouseQueryDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

/**
 * Spring bean that checks and enriches imported order rows before they are saved. Each master row
 * is resolved against the customer, product, warehouse, finance and master-data services.
 */
@Service
@Configuration(value = "orderInfoImportBiz")
public class OrderInfoImportBiz extends AbstractExcelImportEngine {

    private final CusAdapter cusAdapter;
    private final PsAdapter psAdapter;
    private final MdmCompanyAdapter mdmCompanyAdapter;
    private final OrgAdapter orgAdapter;
    private final MdmAdapter mdmAdapter;
    private final PsStoreAdapter psStoreAdapter;
    private final SgBasicAdapter sgBasicAdapter;
    private final OrderInfoService orderInfoService;
    private final FcFrRegisterAdapter fcFrRegisterAdapter;

    private final SgSupplyStrategyAdapter sgSupplyStrategyAdapter;
    private final OrderInfoGeneralBiz generalBiz;
    private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;

    @Override
    public ImportDTO verifyParam(List<ImportEntity> entityList, ImportTableConfig masterTableConfig) {
        ImportDTO importDTO = new ImportDTO();
        List<ImportErrorMsgDTO> errorMsgDtoList = new ArrayList<>();
        List<ImportOrderDTO> orderDTOList = new ArrayList<>();
        String extendConfig = masterTableConfig.getExtendConfig();
        //获取数据
        entityList.stream().forEach((entry) -> {
            // Every check below appends to this string through getErrorMsg. A row counts as valid
            // only if it is still empty at the end.
            String errorMsg = "";
            ImportOrderInfoDTO orderInfo = JSON.parseObject(String.valueOf(entry.getMasterTable()), ImportOrderInfoDTO.class);
            //根据实际下单人，查询客户信息
            if (StringUtils.isNotEmpty(orderInfo.getActualSingle())) {
                FindByCustomerDTO findByCustomerDTO = new FindByCustomerDTO();
                findByCustomerDTO.setCustomerNameList(Lists.newArrayList(orderInfo.getActualSingle()));
                List<CusCertificationInfoResultVO> list = cusAdapter.CertificationFindByCustomer(findByCustomerDTO);
                if (CollUtil.isNotEmpty(list)) {
                    // Only the first certification match is used, even if the name matches
                    // several.
                    orderInfo.setActualSingleId(list.get(0).getId());
                    orderInfo.setActualSingleType(list.get(0).getSubjectType());
                    orderInfo.setCusCertificationCode(list.get(0).getCode());
                } else {
                    errorMsg = getErrorMsg(errorMsg, "实际下单人查询失败");
                }
            }

            //非历史订单且指定发货仓:实体仓和逻辑仓都必填
            if (StringUtils.isNotEmpty(extendConfig) && !"99".equals(extendConfig) &&
                    StringUtils.equalsIgnoreCase(OrderEnum.IsAppointWarehouse.YES.getValue(), orderInfo.getIsAppointWarehouse())) {
                if (StringUtils.isEmpty(orderInfo.getSgWarehouseName())) {
                    errorMsg = getErrorMsg(errorMsg, "实体仓必填");
                }
                if (StringUtils.isEmpty(orderInfo.getStoreName())) {
                    errorMsg = getErrorMsg(errorMsg, "逻辑仓必填");
                }
            }
            List<ImportOrderInfoStoreDTO> storeDTOList = new ArrayList<>();
            List<ImportOrderInfoMarketingDTO> marketingDTOList = new ArrayList<>();
            //来源平台
            if (StringUtils.isNotEmpty(orderInfo.getSourcePlatformName())) {
                MdmPlatformDTO mdmPlatformDTO = new MdmPlatformDTO();
                mdmPlatformDTO.setName(orderInfo.getSourcePlatformName());
                MdmPlatformVO mdmPlatformVO = mdmAdapter.selectMdmPlatformVO(mdmPlatformDTO);
                if (ObjectUtil.isNull(mdmPlatformVO)) {
                    errorMsg = getErrorMsg(errorMsg, "来源平台不存在");
                } else {
                    orderInfo.setSourcePlatformId(mdmPlatformVO.getId());
                    orderInfo.setSourcePlatformNo(mdmPlatformVO.getCode());
                }
            }

            //根据不同的sheetName设置不同的对象List
            Map<String, List<JSONObject>> childMap = entry.getSlaveTable().stream().collect(Collectors.toMap(ImportEntity.ImportChildEntity::getTableName, ImportEntity.ImportChildEntity::getData));
            List<ImportOrderInfoGoodsDTO> itemsList = JSON.parseArray(JSON.toJSONString(childMap.get("oc_order_info_items")), ImportOrderInfoGoodsDTO.class);
            List<ImportOrderInfoAddressDTO> addressList = JSON.parseArray(JSON.toJSONString(childMap.get("oc_order_info_address")), ImportOrderInfoAddressDTO.class);
            List<ImportOrderInfoPaymentInfoDTO> paymentInfoList = JSON.parseArray(JSON.toJSONString(childMap.get("oc_order_info_payment_info")), ImportOrderInfoPaymentInfoDTO.class);
            PsStoreVO psStoreVO = new PsStoreVO();
            //店铺是否填写
            if (StringUtils.isNotEmpty(orderInfo.getPsStoreName())) {
                try {
                    QueryStoreLogisticsCompanyDTO queryDTO = new QueryStoreLogisticsCompanyDTO();
                    queryDTO.setStoreName(orderInfo.getPsStoreName());
                    // The store is looked up with its default logistics company. The first linked
                    // logistics entry fills all logistics fields on the order.
                    queryDTO.setIsDefault(1);
                    queryDTO.setPurchaseMode(1);
                    queryDTO.setNoPlatform(1);
                    psStoreVO = psStoreAdapter.queryStoreAndLogisticsCompanyRelInternal(queryDTO);
                    if (ObjectUtil.isNull(psStoreVO)) {
                        errorMsg = getErrorMsg(errorMsg, "店铺不正确");
                    } else {
                        List<StoreLogisticsCompanyPlatformVO> storeLogisticsCompanyPlatformList = psStoreVO.getStoreLogisticsCompanyPlatformList();
                        if (CollUtil.isNotEmpty(storeLogisticsCompanyPlatformList)) {
                            StoreLogisticsCompanyPlatformVO logisticsCompanyPlatformVO = storeLogisticsCompanyPlatformList.get(0);
                            orderInfo.setPsStoreId(psStoreVO.getId());
                            orderInfo.setPsStoreCode(psStoreVO.getCode());
                            orderInfo.setPsStoreName(psStoreVO.getName());
                            orderInfo.setMdmLogisticsCompanyId(logisticsCompanyPlatformVO.getLogisticsCompanyId());
                            orderInfo.setMdmLogisticsCompanyName(logisticsCompanyPlatformVO.getLogisticsCompanyName());
                            orderInfo.setMdmLogisticsCompanyThirdCode(logisticsCompanyPlatformVO.getThirdCode());
                            orderInfo.setMdmLogisticsCompanyTypeId(logisticsCompanyPlatformVO.getMdmLogisticsCompanyTypeId());
                            orderInfo.setMdmLogisticsCompanyTypeName(logisticsCompanyPlatformVO.getMdmLogisticsCompanyTypeName());
                            orderInfo.setMdmLogisticsCompanyTypeCode(logisticsCompanyPlatformVO.getLogisticsCompanyTypeCode());
                            orderInfo.setMdmLogisticsPlatformId(logisticsCompanyPlatformVO.getMdmPlatformId());
                            orderInfo.setMdmLogisticsPlatformName(logisticsCompanyPlatformVO.getMdmPlatformName());
                        } else {
                            errorMsg = getErrorMsg(errorMsg, "店铺默认物流公司获取错误");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = getErrorMsg(errorMsg, "店铺信息查询失败,请联系管理员");
                }
            }

            List<ImportOrderInfoCapitalDTO> capitalDTOList = new ArrayList<>();
            List<ImportOrderInfoPaymentInfoDTO> newPaymentList = new ArrayList<>();
            //历史订单
            if (StringUtils.isNotEmpty(extendConfig) && "99".equals(extendConfig)) {
                if (StringUtils.isNotEmpty(orderInfo.getTradeOrderNo())) {
                    OrderInfo info = orderInfoService.getOrderNo(orderInfo.getTradeOrderNo());
                    if (null != info) {
                        errorMsg = getErrorMsg(errorMsg, "订单编号已存在");
                    }
                    // orderDTOList holds only rows that passed with no errors. A duplicate is
                    // caught against earlier valid rows, not against earlier rejected ones, and
                    // the first occurrence wins.
                    if (CollUtil.isNotEmpty(orderDTOList)) {
                        List<ImportOrderInfoDTO> importOrderInfoDTOS = new ArrayList<>();
                        orderDTOList.stream().forEach((a) -> {
                            importOrderInfoDTOS.add(a.getImportOrderInfoDTO());
                        });
                        if (CollUtil.isNotEmpty(importOrderInfoDTOS)) {
                            ImportOrderInfoDTO importOrderInfoDTO = importOrderInfoDTOS.stream().filter((a) -> {
                                return StringUtils.equalsIgnoreCase(a.getTradeOrderNo(), orderInfo.getTradeOrderNo());
                            }).findAny().orElse(null);
                            if (null != importOrderInfoDTO) {
                                errorMsg = getErrorMsg(errorMsg, "导入数据中订单编号重复");
                            }
                        }
                    }
                }
                // History orders keep the order type read from the sheet. Non-history orders take
                // it from extendConfig below.
                orderInfo.setIsHistoryOrder(OrderEnum.IsHistoryEnum.YES.getValue());
                // Cash history orders need at least one payment row. Monthly-settled history
                // orders must have none.
                if ((CollUtil.isEmpty(paymentInfoList) && OrderSettleTypeConstants.CASH.equals(orderInfo.getSettleType()))) {
                    errorMsg = getErrorMsg(errorMsg, "历史订单支付流水不能为空");
                }
                if ((CollUtil.isNotEmpty(paymentInfoList) && OrderSettleTypeConstants.MONTHLY.equals(orderInfo.getSettleType()))) {
                    errorMsg = getErrorMsg(errorMsg, "月结历史订单不能输入支付流水");
                }
            } else {
                // Skin shipping (YES or SKIN_SHIP) cannot use self pickup. Only YES also requires
                // the full sender block.
                if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) || OrderEnum.IsSKinShipping.SKIN_SHIP.getValue().equals(orderInfo.getIsSkinShipping())) {
                    //校验发货人
                    boolean isCheckAddress = true;
                    boolean isHandlerInfo = true;
                    if (OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfo.getShippingMethod())) {
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货/无痕发货+指定发货人，发货方式只能选择物流");
                    }
                    //发货人
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderName())) {
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货人不能为空");
                    }
                    //发货人手机
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderMobile())) {
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货人手机不能为空");
                    }
                    //发货人地址(省）
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderRegionProvinceName())) {
                        isCheckAddress = false;
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货地址（省）不能为空");
                    }
                    //发货人地址（市）
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderRegionCityName())) {
                        isCheckAddress = false;
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货地址（市）不能为空");
                    }
                    //发货人地址（区）
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderRegionAreaName())) {
                        isCheckAddress = false;
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货地址（区）不能为空");
                    }
                    //发货人详细地址
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderAddress())) {
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货地址（详细地址）不能为空");
                    }
                    //校验发货地址
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && isCheckAddress) {
                        errorMsg = checkSenderAddress(orderInfo, errorMsg);
                    }
                    // The hash is the hex of the phone's bytes in the platform default charset.
                    // The mobile and phone fields share the same hash and masked value.
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && isHandlerInfo) {
                        String phone = orderInfo.getSenderMobile();
                        orderInfo.setSenderMobile(phone);
                        orderInfo.setSenderPhone(phone);
                        orderInfo.setSenderHashPhone(StringUtil.bytesToHexString(phone.getBytes()));
                        orderInfo.setSenderTomiPhone(StringUtil.desensitization(phone));
                        orderInfo.setSenderHashMobile(orderInfo.getSenderHashPhone());
                        orderInfo.setSenderTomiMobile(orderInfo.getSenderTomiPhone());
                    } else {
                        orderInfo.setSenderName("");
                        orderInfo.setSenderPhone("");
                        orderInfo.setSenderMobile("");
                        orderInfo.setSenderRegionProvinceId(null);
                        orderInfo.setSenderRegionProvinceName("");
                        orderInfo.setSenderRegionCityId(null);
                        orderInfo.setSenderRegionCityName("");
                        orderInfo.setSenderRegionAreaId(null);
                        orderInfo.setSenderRegionAreaName("");
                        orderInfo.setSenderAddress("");
                    }
                } else if (OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfo.getShippingMethod())) {
                    // Self pickup requires an appointed warehouse ("1") and a physical warehouse
                    // name.
                    if (StringUtils.isEmpty(orderInfo.getIsAppointWarehouse()) || !StringUtils.equalsIgnoreCase("1", orderInfo.getIsAppointWarehouse())) {
                        errorMsg = getErrorMsg(errorMsg, "指定发货仓必须为是");
                    }
                    if (StringUtils.isEmpty(orderInfo.getSgWarehouseName())) {
                        errorMsg = getErrorMsg(errorMsg, "实体仓不能为空");
                    }
                    if (StringUtils.equalsIgnoreCase("zt", orderInfo.getMdmLogisticsCompanyTypeCode())) {
                        errorMsg = getErrorMsg(errorMsg, "发货方式为自提时，物流公司请选择自提");
                    }
                } else {
                    orderInfo.setSenderName("");
                    orderInfo.setSenderPhone("");
                    orderInfo.setSenderMobile("");
                    orderInfo.setSenderRegionProvinceId(null);
                    orderInfo.setSenderRegionProvinceName("");
                    orderInfo.setSenderRegionCityId(null);
                    orderInfo.setSenderRegionCityName("");
                    orderInfo.setSenderRegionAreaId(null);
                    orderInfo.setSenderRegionAreaName("");
                    orderInfo.setSenderAddress("");
                }
                // Integer.valueOf throws if extendConfig is empty or not numeric.
                orderInfo.setOrderType(Integer.valueOf(extendConfig));
                orderInfo.setIsHistoryOrder(OrderEnum.IsHistoryEnum.NO.getValue());
            }
            // Sample-support orders in one of the configured categories must ship from the single
            // configured sample warehouse. The config value is a comma-separated list of category
            // names, compared without case.
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), orderInfo.getOrderType().toString())) {
                String category = mdmAdapter.selectMdmSystemConfig("SAMPLES_SUPPORT_CATEGORY");
                String[] categorySplit = category.split(",");
                List<String> categoryList = new ArrayList<>(Arrays.asList(categorySplit));
                String orderCategory = categoryList.stream().filter((a) -> {
                    return StringUtils.equalsIgnoreCase(orderInfo.getSampleCategory(), a);
                }).findAny().orElse(null);
                if (StringUtils.isNotEmpty(orderCategory)) {
                    if (StringUtils.isEmpty(orderInfo.getIsAppointWarehouse())) {
                        errorMsg = getErrorMsg(errorMsg, "指定发货仓必须为是");
                    }
                    if (StringUtils.isEmpty(orderInfo.getSgWarehouseName())) {
                        errorMsg = getErrorMsg(errorMsg, "实体仓必填");
                    }
                    String sgWarehouseName = mdmAdapter.selectMdmSystemConfig("import_sample_order_warehouse_name");
                    if (!StringUtils.equalsIgnoreCase(sgWarehouseName, orderInfo.getSgWarehouseName())) {
                        errorMsg = getErrorMsg(errorMsg, "实体仓必须为系统配置的样品仓");
                    }
                }
            }

            /**
             * 校验是否允许未认证客户下单，0：不允许
             * 校验是否允许无合同下单，0：不允许
             */
            String certificationPlaceOrder = mdmAdapter.selectMdmSystemConfig("IS_ALLOW_NO_CUSTOMER_CERTIFICATION_PLACE_ORDER");
            String contractPlaceOrder = mdmAdapter.selectMdmSystemConfig("IS_ALLOW_NO_CONTRACT_PLACE_ORDER");
            // For normal sales, either config switch set to "0" can require an actual orderer. The
            // certification switch alone adds the error even when an orderer is filled in.
            if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.NORMAL_SALE.getValue())) {
                if (StringUtils.equalsIgnoreCase("0", certificationPlaceOrder)
                        || (StringUtils.equalsIgnoreCase("0", contractPlaceOrder) && StringUtils.isEmpty(orderInfo.getActualSingle()))) {
                    errorMsg = getErrorMsg(errorMsg, "实际下单人必填");
                }
            }

            //基础数据中台的客户信息
            CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
            customerQueryInfoDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
            CustomerVO customerVO = cusAdapter.selectCustomerByCustomerQueryInfoDTO(customerQueryInfoDTO);
            if (ObjectUtil.isNotNull(customerVO)) {
                //按客户角色校验订单类型
                if (StringUtils.equalsIgnoreCase("1", customerVO.getCustomerRole()) && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.NORMAL_SALE.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.MARKETING.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.WHOLESALE.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.REPLENISHMENT.getValue())
                        ) {
                    errorMsg = getErrorMsg(errorMsg, "客户角色不支持当前订单类型导入");
                }
                if (StringUtils.equalsIgnoreCase("3", customerVO.getCustomerRole()) && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.IAP.getValue())) {
                    errorMsg = getErrorMsg(errorMsg, "客户角色不支持当前订单类型导入");
                }
                if (StringUtils.equalsIgnoreCase("4", customerVO.getCustomerRole()) && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.MARKETING.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.REPLENISHMENT.getValue())) {
                    errorMsg = getErrorMsg(errorMsg, "客户角色不支持当前订单类型导入");
                }
                if (StringUtils.equalsIgnoreCase("5", customerVO.getCustomerRole()) && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.MARKETING.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.REPLENISHMENT.getValue())) {
                    errorMsg = getErrorMsg(errorMsg, "客户角色不支持当前订单类型导入");
                }
                if (StringUtils.equalsIgnoreCase("2", customerVO.getCustomerRole())) {
                    errorMsg = getErrorMsg(errorMsg, "客户角色不支持当前订单类型导入");
                }

                orderInfo.setCusCustomerId(customerVO.getId());
                orderInfo.setCusCustomerCategory(customerVO.getCustomerCategory());
                orderInfo.setCusCustomerName(customerVO.getCustomerName());
                orderInfo.setCusCustomerDeptId(customerVO.getMdmDepartmentId());
                orderInfo.setCusCustomerType(customerVO.getCustomerType());
                orderInfo.setCustomerRole(customerVO.getCustomerRole());
                orderInfo.setCusCustomerThirdCode(customerVO.getCusThirdCode());
                orderInfo.setCusMobile(customerVO.getCustomerAccountPhone());
                // The customer's default delivery remark is used only when the sheet leaves the
                // remark empty.
                if (StringUtils.isEmpty(orderInfo.getShippingRemark())) {
                    orderInfo.setShippingRemark(customerVO.getDefaultDeliverRemark());
                }

                //客户认证编码写入订单中
                if (CollUtil.isNotEmpty(customerVO.getCusCertificationInfoList())) {
                    // The certification code from the customer record overwrites the one found by
                    // the actual-orderer lookup above.
                    orderInfo.setCusCertificationCode(((CusCertificationInfoDetailsDTO) customerVO.getCusCertificationInfoList().get(0)).getCode());
                }

                //客户信息校验
                String res = generalBiz.isAllowPlaceByCustomer(customerVO);
                if (StringUtils.isNotEmpty(res)) {
                    errorMsg = getErrorMsg(errorMsg, res);
                }
                String verifyWholesaleOrderCauseDeptRes = verifyParamBiz.verifyWholesaleOrderCauseDept(customerVO, orderInfo.getOrderType());
                if (StringUtils.isNotEmpty(verifyWholesaleOrderCauseDeptRes)) {
                    errorMsg = getErrorMsg(errorMsg, verifyWholesaleOrderCauseDeptRes);
                }
            } else {
                // Without a customer, the later checks that need one are skipped. The rest of the
                // row is still checked.
                errorMsg = getErrorMsg(errorMsg, "客户编码：" + orderInfo.getCusCustomerCode() + "不存在");
            }

            //支付流水（多条）
            BigDecimal totalPayMoney = BigDecimal.ZERO;
            if (CollUtil.isNotEmpty(paymentInfoList)) {
                // Payment rows are deduplicated by pay code, keeping the first row per code. The
                // result follows map order, not sheet order.
                paymentInfoList = new ArrayList<>(paymentInfoList.stream().collect(Collectors.toMap(ImportOrderInfoPaymentInfoDTO::getPayCode, a -> a, (o1, o2) -> o1)).values());
                // History orders: each deduction column (CYF, JH, CJBT, GZ, JF, NF, XY) becomes a
                // capital entry. Its amount is added to totalPayMoney.
                if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.YES.getValue(), orderInfo.getIsHistoryOrder())) {
                    // payMoney is declared outside the loop. When a row fails the check at 495, it
                    // keeps the value from the previous row.
                    BigDecimal payMoney = BigDecimal.ZERO;
                    for (ImportOrderInfoPaymentInfoDTO paymentInfoDTO : paymentInfoList) {
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayCYFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayCYFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayCYFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.CYF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.CYF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayJHAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayJHAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayJHAmount());
                            capitalDTO.setPayWay(PayTypeEnum.JH.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.JH.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayCJBTAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayCJBTAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayCJBTAmount());
                            capitalDTO.setPayWay(PayTypeEnum.BT.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.BT.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayGZAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayGZAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayGZAmount());
                            capitalDTO.setPayWay(PayTypeEnum.GZ.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.GZ.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayJFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayJFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayJFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.JF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.JF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayNFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayNFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayNFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.NF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.NF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayXYAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayXYAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayXYAmount());
                            capitalDTO.setPayWay(PayTypeEnum.XY.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.XY.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        // totalPayMoney adds up across all payment rows so far. A zero total here
                        // means no deduction and no cash has been seen yet.
                        if (BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) && ObjectUtil.isNull(paymentInfoDTO.getPayMoney())) {
                            errorMsg = getErrorMsg(errorMsg, "抵扣总金额为0,现金支付金额不能为空");
                        } else {
                            payMoney = ObjectUtil.isNull(paymentInfoDTO.getPayMoney()) ? BigDecimal.ZERO : paymentInfoDTO.getPayMoney();
                        }
                        //支付方式为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && ObjectUtil.isNull(paymentInfoDTO.getOfflineType())) {
                            errorMsg = getErrorMsg(errorMsg, "支付方式不能为空");
                        }
                        //付款人姓名为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && StringUtils.isEmpty(paymentInfoDTO.getPayerName())) {
                            errorMsg = getErrorMsg(errorMsg, "付款人姓名/公司不能为空");
                        }
                        //支付时间为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && ObjectUtil.isNull(paymentInfoDTO.getPayTime())) {
                            errorMsg = getErrorMsg(errorMsg, "支付时间不能为空");
                        }
                        //付款账号为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && StringUtils.isEmpty(paymentInfoDTO.getPayAccount())) {
                            errorMsg = getErrorMsg(errorMsg, "付款账号不能为空");
                        }
                        //收款账号为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && StringUtils.isEmpty(paymentInfoDTO.getReceiveAccount())) {
                            errorMsg = getErrorMsg(errorMsg, "收款账号不能为空");
                        }
                        //客户付款账号为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && StringUtils.isEmpty(paymentInfoDTO.getPayAccount())) {
                            errorMsg = getErrorMsg(errorMsg, "客户付款账号不能为空");
                        }
                        //支付流水不为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && StringUtils.isEmpty(paymentInfoDTO.getPayCode())) {
                            errorMsg = getErrorMsg(errorMsg, "支付流水号不能为空");
                        }

                        // Offline type 3 needs a receiving bank.
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getOfflineType()) && Integer.valueOf(3).equals(paymentInfoDTO.getOfflineType()) && StringUtils.isEmpty(paymentInfoDTO.getReceiveBank())) {
                            errorMsg = getErrorMsg(errorMsg, "支付方式为银行时收款银行不能为空");
                        }

                        //填了现金支付金额
                        if (!BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) {
                            totalPayMoney = totalPayMoney.add(payMoney);
                            newPaymentList.add(paymentInfoDTO);
                        }
                        //若支付流水号已经在实收表存在，则不用保存新的实收
                        if (StringUtils.isNotEmpty(paymentInfoDTO.getPayCode())) {
                            FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
                            fcFrRegisterDTO.setSettlementType("1");
                            fcFrRegisterDTO.setPaySerialNo(paymentInfoDTO.getPayCode());
                            fcFrRegisterDTO.setSettlementId(orderInfo.getCusCustomerId());
                            fcFrRegisterDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                            fcFrRegisterDTO.setIsCheckAvailableAmount(true);
                            fcFrRegisterDTO.setIsQueryFtp(false);
                            try {
                                List<FcFrRegisterVO> registerVOList = fcFrRegisterAdapter.selectFcFrRegisterVOList(fcFrRegisterDTO);
                                if (CollUtil.isNotEmpty(registerVOList)) {
                                    paymentInfoDTO.setIsSaveFrRegister(false);//不用保存实收了
                                    FcFrRegisterVO registerVO = registerVOList.get(0);
                                    //验证金额是否充足
                                    if (BigDecimalUtil.isZero(registerVO.getShouldUnVerificationMoney()) || BigDecimalUtils.greaterThan(registerVO.getShouldUnVerificationMoney(), payMoney)) {
                                        errorMsg = getErrorMsg(errorMsg, "支付流水余额不足");
                                    }
                                    paymentInfoDTO.setFcFrRegisterId(registerVO.getId());
                                    paymentInfoDTO.setFcFrRegisterCode(registerVO.getBillNo());
                                }
                            } catch (Exception e) {
                                errorMsg = getErrorMsg(errorMsg, "查询实收异常" + e.getMessage());
                            }
                        }
                    }

                } else {
                    // Non-history orders: deduction columns are added the same way. A pay code
                    // must match an existing receipt. The receipt then overwrites the payment's
                    // time, accounts, bank, payer and type.
                    for (ImportOrderInfoPaymentInfoDTO paymentInfoDTO : paymentInfoList) {
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayCYFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayCYFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayCYFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.CYF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.CYF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayJHAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayJHAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayJHAmount());
                            capitalDTO.setPayWay(PayTypeEnum.JH.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.JH.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayCJBTAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayCJBTAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayCJBTAmount());
                            capitalDTO.setPayWay(PayTypeEnum.BT.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.BT.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayGZAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayGZAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayGZAmount());
                            capitalDTO.setPayWay(PayTypeEnum.GZ.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.GZ.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayJFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayJFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayJFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.JF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.JF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayNFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayNFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayNFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.NF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.NF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayXYAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayXYAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayXYAmount());
                            capitalDTO.setPayWay(PayTypeEnum.XY.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.XY.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (StringUtils.isNotEmpty(paymentInfoDTO.getPayCode())) {
                            if (ObjectUtil.isNull(paymentInfoDTO.getPayMoney())) {
                                errorMsg = getErrorMsg(errorMsg, "支付金额不能为空");
                                // With no amount, the receipt lookup is skipped for this payment
                                // row.
                                continue;
                            }
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayMoney());
                            FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
                            fcFrRegisterDTO.setSettlementType("1");
                            fcFrRegisterDTO.setPaySerialNo(paymentInfoDTO.getPayCode());
                            fcFrRegisterDTO.setSettlementId(orderInfo.getCusCustomerId());
                            fcFrRegisterDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                            try {
                                List<FcFrRegisterVO> registerVOList = fcFrRegisterAdapter.selectFcFrRegisterVOList(fcFrRegisterDTO);
                                if (CollUtil.isNotEmpty(registerVOList)) {
                                    FcFrRegisterVO registerVO = registerVOList.get(0);
                                    paymentInfoDTO.setFcFrRegisterId(registerVO.getId());
                                    paymentInfoDTO.setFcFrRegisterCode(registerVO.getBillNo());
                                    paymentInfoDTO.setPayTime(registerVO.getReceiptsTime());
                                    paymentInfoDTO.setReceiveAccount(registerVO.getAccount());
                                    paymentInfoDTO.setReceiveBank(registerVO.getBank());
                                    paymentInfoDTO.setPayerName(registerVO.getPayer());
                                    paymentInfoDTO.setPayNo(registerVO.getPaySerialNo());
                                    // Integer.valueOf throws on a non-numeric receipt type or way.
                                    // That falls into the catch below as a query error.
                                    paymentInfoDTO.setPayType(Integer.valueOf(registerVO.getReceiptsType()));
                                    paymentInfoDTO.setOfflineType(Integer.valueOf(registerVO.getReceiptsWay()));
                                    paymentInfoDTO.setCurrency(registerVO.getCurrency());
                                    paymentInfoDTO.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
                                    paymentInfoDTO.setPayAccount(registerVO.getCusAccount());
                                    paymentInfoDTO.setPayBank(registerVO.getCusBank());
                                    newPaymentList.add(paymentInfoDTO);
                                } else {
                                    errorMsg = getErrorMsg(errorMsg, "支付流水号" + paymentInfoDTO.getPayCode() + "不正确");
                                }
                            } catch (Exception e) {
                                errorMsg = getErrorMsg(errorMsg, "查询实收异常" + e.getMessage());
                            }
                        }
                    }
                }
            }

            BigDecimal totalMoney = BigDecimal.ZERO;
            List<String> skuWmsCodeList = new ArrayList<>();
            //商品信息验证
            for (ImportOrderInfoGoodsDTO items : itemsList) {
                if (StringUtils.isEmpty(items.getPsSkuCode()) && StringUtils.isEmpty(items.getPsWmsSkuThirdCode())) {
                    errorMsg = getErrorMsg(errorMsg, "商品规格编码或商品WMS编码为空");
                }
                if (ObjectUtil.isNull(items.getSkuQty())) {
                    errorMsg = getErrorMsg(errorMsg, "商品数量不能为空");
                }
                if (ObjectUtil.isNull(items.getUnitPrice())) {
                    errorMsg = getErrorMsg(errorMsg, "订单单价不能为空");
                }
                if (ObjectUtil.isNotEmpty(items.getPsSkuCode())) {
                    skuWmsCodeList.add(items.getPsSkuCode());
                }
                if (ObjectUtil.isNotEmpty(items.getPsWmsSkuThirdCode())) {
                    skuWmsCodeList.add(items.getPsWmsSkuThirdCode());
                }
            }
            //地址
            List<ImportOrderInfoAddressDTO> newAddressList = addressList.stream().distinct().collect(Collectors.toList());
            ImportOrderInfoAddressDTO orderInfoAddress = new ImportOrderInfoAddressDTO();
            if (newAddressList.size() > 1) {
                errorMsg = getErrorMsg(errorMsg, "同一订单地址信息必须唯一");
            } else {
                orderInfoAddress = newAddressList.get(0);
                errorMsg = checkAddress(orderInfoAddress, errorMsg);
                String phone = orderInfoAddress.getReceiverPhone();
                // The receiver phone is stored as the hex of its bytes and as a masked copy, next
                // to the plain value.
                orderInfoAddress.setReceiverHashPhone(StringUtil.bytesToHexString(phone.getBytes()));
                orderInfoAddress.setReceiverTomiPhone(StringUtil.desensitization(orderInfoAddress.getReceiverPhone()));
            }
            //业务员信息
            SalesmanDetailDTO orgUser = new SalesmanDetailDTO();
            orgUser.setCode(orderInfo.getOrgSalesmanCode());
            SalesmanDetailVO user = orgAdapter.selectOrgUser(orgUser);
            if (ObjectUtil.isNotNull(user)) {
                orderInfo.setOrgSalesmanId(user.getId());
                orderInfo.setOrgSalesmanName(user.getName());
                orderInfo.setOrgSalesmanThirdCode(user.getThirdPlatformCode());
                orderInfo.setOrgSalesmanDeptId(user.getDeptId());
                orderInfo.setOrgSalesmanDeptThirdCode(user.getThirdDeptCode());
                orderInfo.setOrgSalesmanDeptName(user.getDeptName());
                orderInfo.setOrgSalesmanCauseDeptId(user.getCauseDeptId());
                orderInfo.setOrgSalesmanCauseDeptThirdCode(user.getThirdCauseDeptCode());
                orderInfo.setOrgSalesmanCauseDeptName(user.getCauseDeptName());
                orderInfo.setMdmDeptId(user.getCauseDeptId());
                orderInfo.setMdmDeptName(user.getCauseDeptName());
            } else {
                errorMsg = getErrorMsg(errorMsg, "业务员编码：" + orderInfo.getOrgSalesmanCode() + "不存在");
            }
            // The customer must be managed by the given salesman. A lookup failure is reported as
            // a row error, not thrown.
            if (ObjectUtil.isNotNull(customerVO) && ObjectUtil.isNotNull(user)) {
                try {
                    CustomerSalesmanVO customerManageInfo = cusAdapter.selectCustomerManageInfo(customerVO.getId(), user.getId());
                    if (ObjectUtil.isNull(customerManageInfo)) {
                        errorMsg = getErrorMsg(errorMsg, "客户对应业务员数据信息不存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = getErrorMsg(errorMsg, "查询客户对应业务员数据异常：" + e.getMessage());
                }
            }

            List<ImportSkuDTO> skuVOList = new ArrayList<>();
            List<ImportSkuDTO> itemSkuVOList = new ArrayList<>();
            List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
            List<OrderInfoItemsGift> orderInfoItemsGiftList = new ArrayList<>();
            if (CollUtil.isNotEmpty(skuWmsCodeList)) {
                InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
                interiorSkuDTO.setCusCustomerId(orderInfo.getCusCustomerId());
                interiorSkuDTO.setMdmDeptId(orderInfo.getOrgSalesmanCauseDeptId());
                interiorSkuDTO.setSkuWmsCode(skuWmsCodeList);
                interiorSkuDTO.setIsCostPrice(true);
                // One batch lookup for all codes, scoped to the customer and the salesman's cause
                // department, with cost price included.
                skuVOList = BeanConvertUtil.convertList(psAdapter.selectSkuList(interiorSkuDTO), ImportSkuDTO.class);
                if (CollUtil.isNotEmpty(skuVOList)) {
                    //获取商品信息
                    for (ImportOrderInfoGoodsDTO items : itemsList) {
                        // A goods row matches a SKU by SKU code or by WMS third-party code,
                        // without case. Any match is taken.
                        ImportSkuDTO importSkuDTO = skuVOList.stream().filter((item) -> {
                            return StringUtils.equalsIgnoreCase(items.getPsSkuCode(), item.getSkuCode()) ||
                                    StringUtils.equalsIgnoreCase(items.getPsWmsSkuThirdCode(), item.getWmsThirdPlatformCode());
                        }).findAny().orElse(null);
                        if (ObjectUtil.isNotNull(importSkuDTO)) {
                            //商品停用
                            if (3 == importSkuDTO.getStatus()) {
                                errorMsg = getErrorMsg(errorMsg, "商品编码：" + items.getPsSkuCode() + "已停用");
                            }
                            items.setPsSkuId(importSkuDTO.getSkuId());
                            // isGift "0" is a paid line: its total is quantity × unit price, e.g.
                            // 3 × 12.50 = 37.50, and it adds to totalMoney. Any other value makes
                            // a zero-money gift line. A missing quantity counts as 0.
                            if (StringUtils.equalsIgnoreCase("0", items.getIsGift())) {
                                itemSkuVOList.add(importSkuDTO);
                                OrderInfoItems orderInfoItems = new OrderInfoItems();
                                orderInfoItems.setPsSkuId(importSkuDTO.getSkuId());
                                orderInfoItems.setPsBrandId(importSkuDTO.getPsBrandId());
                                int qty = ObjectUtil.isNull(items.getSkuQty()) ? 0 : items.getSkuQty();
                                orderInfoItems.setTotalMoney(BigDecimalUtil.multiply(BigDecimal.valueOf(qty), items.getUnitPrice()));
                                orderInfoItems.setSkuQty(qty);
                                orderInfoItems.setPsSpuClassify(importSkuDTO.getClassify());
                                orderInfoItems.setUnitPrice(items.getUnitPrice());
                                orderInfoItems.setPsSupplyPrice(importSkuDTO.getSupplyPrice());
                                orderInfoItems.setPsSkuType(importSkuDTO.getType());
                                orderInfoItems.setAllowBackgroundOrder(importSkuDTO.getAllowBackgroundOrder());
                                orderInfoItems.setGrossWeight(importSkuDTO.getGrossWeight());
                                orderInfoItems.setVolume(importSkuDTO.getVolume());
                                orderInfoItemsList.add(orderInfoItems);
                                totalMoney = totalMoney.add(BigDecimalUtil.multiply(BigDecimal.valueOf(qty), items.getUnitPrice()));
                            } else {
                                OrderInfoItemsGift orderInfoItemsGift = new OrderInfoItemsGift();
                                orderInfoItemsGift.setPsSkuId(importSkuDTO.getSkuId());
                                int qty = ObjectUtil.isNull(items.getSkuQty()) ? 0 : items.getSkuQty();
                                orderInfoItemsGift.setTotalMoney(BigDecimal.ZERO);
                                orderInfoItemsGift.setSkuQty(qty);
                                orderInfoItemsGift.setGrossWeight(importSkuDTO.getGrossWeight());
                                orderInfoItemsGift.setVolume(importSkuDTO.getVolume());
                                orderInfoItemsGiftList.add(orderInfoItemsGift);
                            }
                        } else {
                            if (StringUtils.isEmpty(items.getPsSkuCode()) && StringUtils.isNotEmpty(items.getPsWmsSkuThirdCode())) {
                                errorMsg = getErrorMsg(errorMsg, "商品WMS编码" + items.getPsWmsSkuThirdCode() + "不正确");
                            } else if (StringUtils.isNotEmpty(items.getPsSkuCode()) && StringUtils.isEmpty(items.getPsWmsSkuThirdCode())) {
                                errorMsg = getErrorMsg(errorMsg, "商品规格编码" + items.getPsSkuCode() + "不正确");
                            } else if (StringUtils.isNotEmpty(items.getPsSkuCode()) && StringUtils.isNotEmpty(items.getPsWmsSkuThirdCode())) {
                                errorMsg = getErrorMsg(errorMsg, "商品规格编码" + items.getPsSkuCode() + "或商品WMS编码:" + items.getPsWmsSkuThirdCode() + "不正确");
                            }
                        }
                    }
                    //验证业务员代销品牌
                    if (StringUtils.equalsIgnoreCase(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode(), orderInfo.getIsHistoryOrder()) &&
                            ObjectUtil.isNotNull(orderInfo.getCusCustomerId()) && ObjectUtil.isNotNull(orderInfo.getOrgSalesmanId()) &&
                            (!StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.WHOLESALE.getValue())) ||
                                    !StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())) ||
                                    !StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.MARKETING.getValue())))) {
                        CustomerQueryInfoDTO queryInfoDTO = new CustomerQueryInfoDTO();
                        queryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
                        queryInfoDTO.setMdmSalesmanId(orderInfo.getOrgSalesmanId());
                        List<CustomerSalesmanVO> customerManageInfoList = cusAdapter.selectCustomerManageInfoList(queryInfoDTO);
                        if (CollUtil.isEmpty(customerManageInfoList)) {
                            errorMsg = getErrorMsg(errorMsg, "业务员与客户没有关联关系");
                        } else {
                            for (ImportSkuDTO importSkuDTO : itemSkuVOList) {
                                CustomerSalesmanVO salesmanVO = customerManageInfoList.stream().filter((item) ->
                                        StringUtils.equalsIgnoreCase(item.getPsBrandId().toString(), importSkuDTO.getPsBrandId().toString())
                                ).findAny().orElse(null);
                                if (ObjectUtil.isNull(salesmanVO)) {
                                    errorMsg = getErrorMsg(errorMsg, "商品品牌不是该业务员负责的客户品牌");
                                }
                            }
                        }
                    }
                } else {
                    errorMsg = getErrorMsg(errorMsg, "商品规格编码或商品WMS编码不正确");
                }
            }
            // These checks use the manual-source channel and only paid lines.
            if (null != customerVO && CollUtil.isNotEmpty(orderInfoItemsList)) {
                //客户货款组织和订单下单渠道对应关系
                String verifyCustomerInfoOrderMethodRes = verifyParamBiz.verifyCustomerInfoOrderMethod(customerVO, OrderSourceEnum.MANUAL_SOURCE.getStatus(), orderInfo.getOrderType(), orderInfoItemsList);
                if (StringUtils.isNotEmpty(verifyCustomerInfoOrderMethodRes)) {
                    errorMsg = getErrorMsg(errorMsg, verifyCustomerInfoOrderMethodRes);
                }
                //货品品牌与订单品牌关系
                String verifyItemsBrandRes = verifyParamBiz.verifyItemsBrand(customerVO.getCustomerRole(), orderInfo.getOrderType(), orderInfoItemsList);
                if (StringUtils.isNotEmpty(verifyItemsBrandRes)) {
                    errorMsg = getErrorMsg(errorMsg, verifyItemsBrandRes);
                }
            }
            //客户逾期校验
            if (null != customerVO) {
                if (StringUtils.equalsIgnoreCase(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode(), orderInfo.getIsHistoryOrder())) {
                    //是否逾期不允许下单
                    String isAllowOverduePlaceOrderRes = verifyParamBiz.isAllowOverduePlaceOrder(customerVO.getId(), orderInfo.getOrderType(), customerVO.getCustomerRole(), "0");
                    if (StringUtils.isNotEmpty(isAllowOverduePlaceOrderRes)) {
                        errorMsg = getErrorMsg(errorMsg, isAllowOverduePlaceOrderRes);
                    }
                }
            }
            //一般销售单，事业部在系统配置中时，有金额的中小样不能与其它商品混合
            if (CollUtil.isNotEmpty(orderInfoItemsList) && OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType())) {
                String causeDeptIdStr = mdmAdapter.selectMdmSystemConfig("samples_goods_split_order_cause_dept_id");
                String[] causeDeptIdSplit = causeDeptIdStr.split(",");
                List<String> causeDeptIdList = new ArrayList<>(Arrays.asList(causeDeptIdSplit));
                String causeDeptId = causeDeptIdList.stream().filter((a) -> {
                    return StringUtils.equalsIgnoreCase(String.valueOf(orderInfo.getMdmDeptId()), a);
                }).findAny().orElse(null);
                if (null != causeDeptId) {
                    //存在两种以上商品类型时，有金额的中小样不能与其它类型混合
                    Map<Integer, List<OrderInfoItems>> listMap = orderInfoItemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getPsSpuClassify));
                    if (listMap.size() > 1) {
                        List<OrderInfoItems> infoItemsList = orderInfoItemsList.stream().filter((a) -> {
                            return StringUtils.equalsIgnoreCase("2", a.getPsSpuClassify().toString()) && BigDecimalUtils.greaterThan(a.getUnitPrice(), BigDecimal.ZERO);
                        }).collect(Collectors.toList());
                        if (CollUtil.isNotEmpty(infoItemsList) && orderInfoItemsList.size() != infoItemsList.size()) {
                            errorMsg = getErrorMsg(errorMsg, "有金额的中小样商品必须独立建在一张订单下，不允许与其它商品类型混合，请拆分订单！");
                        }
                    }
                }
            }
            //市场推广单：校验品牌、行销人员和供应商
            if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.MARKETING.getValue())) {
                if (StringUtils.isNotBlank(orderInfo.getBrandName())) {
                    BrandDTO brandDTO = new BrandDTO();
                    brandDTO.setName(orderInfo.getBrandName());
                    try {
                        BrandVO brandVO = psAdapter.queryByBrandName(brandDTO);
                        // Brand status 2 is required. Other statuses are reported as missing or
                        // not enabled.
                        if (ObjectUtil.isNotNull(brandVO) && Integer.valueOf(2).equals(brandVO.getStatus())) {
                            orderInfo.setMarketingBrandName(brandVO.getName());
                            orderInfo.setMarketingBrandId(brandVO.getId());
                            orderInfo.setMarketingBrandCode(brandVO.getCode());
                        } else {
                            errorMsg = getErrorMsg(errorMsg, "品牌不存在或未启用");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = getErrorMsg(errorMsg, "获取品牌错误:" + e.getMessage());
                    }
                }
                List<SalesmanVO> salesmanVOS = new ArrayList<>();
                if (ObjectUtil.isNotNull(orderInfo.getMarketingBrandId())) {
                    Set<Long> brandIdSet = new HashSet<>();
                    SalesmanDTO salesmanDTO = new SalesmanDTO();
                    brandIdSet.add(orderInfo.getMarketingBrandId());
                    salesmanDTO.setBrandIds(brandIdSet);
                    List<String> postList = new ArrayList<>();
                    // Posts "2" and "3" are the ones queried as marketing staff for the brand.
                    postList.add("2");
                    postList.add("3");
                    salesmanDTO.setPostList(postList);
                    try {
                        salesmanVOS = mdmAdapter.queryMarketingList(salesmanDTO);
                        if (CollUtil.isEmpty(salesmanVOS)) {
                            errorMsg = getErrorMsg(errorMsg, "订单品牌没有配置行销人员");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = getErrorMsg(errorMsg, "获取品牌行销人员失败:" + e.getMessage());
                    }
                }

                // Every SKU found, gifts included, must share one brand, and that brand must equal
                // the order's marketing brand.
                if (CollUtil.isNotEmpty(skuVOList)) {
                    List<Long> brandIds = skuVOList.stream().map(ImportSkuDTO::getPsBrandId).distinct().collect(Collectors.toList());
                    if (brandIds.size() > 1) {
                        errorMsg = getErrorMsg(errorMsg, "市场推广的赠品品牌必须为同一品牌");
                    }
                    if (ObjectUtil.isNotNull(orderInfo.getMarketingBrandId()) && CollUtil.isNotEmpty(brandIds) && brandIds.size() == 1) {
                        Long brandId = brandIds.get(0);
                        if (!StringUtils.equalsIgnoreCase(brandId.toString(), orderInfo.getMarketingBrandId().toString())) {
                            errorMsg = getErrorMsg(errorMsg, "商品品牌与订单品牌不一致");
                        }
                    }
                }


                // Marketing codes are comma-separated. Each must resolve to a user, and each user
                // must be among the brand's marketing staff. The staff check runs only when that
                // list was loaded.
                if (StringUtils.isNotBlank(orderInfo.getMarketingCodes())) {
                    String[] marketingCodes = orderInfo.getMarketingCodes().split(",");
                    List<String> marketingCodesList = new ArrayList<>(Arrays.asList(marketingCodes));
                    for (String code : marketingCodesList) {
                        try {
                            SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
                            salesmanDetailDTO.setCode(code);
                            SalesmanDetailVO user1 = orgAdapter.selectOrgUser(salesmanDetailDTO);
                            if (ObjectUtil.isNotNull(user1)) {
                                ImportOrderInfoMarketingDTO marketingDTO = new ImportOrderInfoMarketingDTO();
                                marketingDTO.setMarketingPersonnelId(user1.getId());
                                marketingDTO.setMarketingPersonnelCode(user1.getCode());
                                marketingDTO.setMarketingPersonnelName(user1.getName());
                                marketingDTOList.add(marketingDTO);
                            } else {
                                errorMsg = getErrorMsg(errorMsg, "行销人员不存在或未启用");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorMsg = getErrorMsg(errorMsg, "查询行销人员错误:" + e.getMessage());
                        }
                    }
                }
                if (CollUtil.isNotEmpty(marketingDTOList) && CollUtil.isNotEmpty(salesmanVOS)) {
                    for (ImportOrderInfoMarketingDTO marketingDTO : marketingDTOList) {
                        SalesmanVO salesmanVO = salesmanVOS.stream().filter((vo) -> {
                            return StringUtils.equalsIgnoreCase(vo.getCode(), marketingDTO.getMarketingPersonnelCode());
                        }).findAny().orElse(null);
                        if (ObjectUtil.isNull(salesmanVO)) {
                            errorMsg = getErrorMsg(errorMsg, "品牌行销人员错误:" + marketingDTO.getMarketingPersonnelName());
                        }
                    }
                }
                //品牌方支持
                if (YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode().equals(orderInfo.getIsBrandSupport()) && StringUtils.isBlank(orderInfo.getMdmSupplierName())) {
                    errorMsg = getErrorMsg(errorMsg, "是否品牌方支持为是时所属供应商必填");
                } else if (YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode().equals(orderInfo.getIsBrandSupport()) && StringUtils.isNotBlank(orderInfo.getMdmSupplierName())) {
                    SupplierQueryDTO supplierQueryDTO = new SupplierQueryDTO();
                    supplierQueryDTO.setSupplierName(orderInfo.getMdmSupplierName());
                    try {
                        SupplierVO supplierVO = mdmAdapter.queryBySupplierName(supplierQueryDTO);
                        if (ObjectUtil.isNotNull(supplierVO) && StringUtils.equalsIgnoreCase("2", supplierVO.getStatus())) {
                            List<SupplierBrandVO> supplierBrandVOList = mdmAdapter.fetchSupplierBrand(supplierVO.getId());
                            if (CollUtil.isNotEmpty(supplierBrandVOList)) {
                                SupplierBrandVO supplierBrandVO = supplierBrandVOList.stream().filter((vo) -> {
                                    return StringUtils.equalsIgnoreCase(vo.getPsBrandCode(), orderInfo.getMarketingBrandCode());
                                }).findAny().orElse(null);
                                if (ObjectUtil.isNull(supplierBrandVO)) {
                                    errorMsg = getErrorMsg(errorMsg, "供应没有关联赠品的品牌");
                                }
                            } else {
                                errorMsg = getErrorMsg(errorMsg, "供应没有关联赠品的品牌");
                            }
                            orderInfo.setMdmSupplierId(supplierVO.getId());
                            orderInfo.setMdmSupplierName(supplierVO.getSupplierName());
                            orderInfo.setMdmSupplierCode(supplierVO.getSupplierCode());
                        } else {
                            errorMsg = getErrorMsg(errorMsg, "获取供应商不存在或未启用");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = getErrorMsg(errorMsg, "获取供应商失败" + e.getMessage());
                    }
                }
            }

            // A shop name on a sample-support order must resolve. A failed or empty response is a
            // row error.
            if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue()) && StringUtils.isNotEmpty(orderInfo.getMdmPlatformShopName())) {
                ApiResponse<MdmPlatformShopVO> response = mdmAdapter.queryShopInfoByName(orderInfo.getMdmPlatformShopName());
                if (response.isSuccess() && response.getContent() != null) {
                    MdmPlatformShopVO mdmPlatformShopVO = response.getContent();
                    orderInfo.setMdmPlatformShopId(mdmPlatformShopVO.getId());
                    orderInfo.setMdmPlatformShopName(mdmPlatformShopVO.getShopName());
                    orderInfo.setMdmPlatformShopCode(mdmPlatformShopVO.getShopCode());
                } else {
                    errorMsg = getErrorMsg(errorMsg,"根据店铺名称【"+orderInfo.getMdmPlatformShopName()+"】查询店铺为空，请检查！");
                }
            }
            //所属主体
            ImportCompanyDTO importCompanyDTO = new ImportCompanyDTO();
            CompanyDTO companyDTO = new CompanyDTO();
            companyDTO.setCompanyName(orderInfo.getMdmBelongCompany());
            CompanyVO companyVO = mdmAdapter.queryByCompanyName(companyDTO);
            // The company fields are copied into the import DTO only when the company resolves
            // with an id.
            if (!ObjectUtil.isNull(companyVO) && !ObjectUtil.isNull(companyVO.getId())) {
                BeanUtil.copyProperties(companyVO, importCompanyDTO);
                orderInfo.setMdmBelongCompanyId(companyVO.getId());
                orderInfo.setMdmBelongCompany(companyVO.getCompanyName());
                // For history orders, all payers must match the first payment's payer, trimmed and
                // without case. Each receiving account must be among the company's accounts for
                // that offline type, when any exist.
                if (CollUtil.isNotEmpty(newPaymentList) && OrderEnum.IsHistoryEnum.YES.getValue().equalsIgnoreCase(orderInfo.getIsHistoryOrder())) {
                    String payer = newPaymentList.get(0).getPayerName();
                    for (ImportOrderInfoPaymentInfoDTO paymentInfoDTO : newPaymentList) {
                        if (StringUtils.isNotEmpty(paymentInfoDTO.getPayerName())) {
                            if (!payer.equalsIgnoreCase(paymentInfoDTO.getPayerName().trim())) {
                                errorMsg = getErrorMsg(errorMsg, "付款人不一致");
                            }
                            //查询收款账号和收款银行

                            CompanyAccountDTO companyAccountDTO = new CompanyAccountDTO();
                            companyAccountDTO.setAccountType("1");
                            companyAccountDTO.setReceiveType("2");
                            companyAccountDTO.setMdmCompanyId(companyVO.getId());
                            companyAccountDTO.setAccountMethod(String.valueOf(paymentInfoDTO.getOfflineType()));
                            List<CompanyAccountVO> companyAccountVOList = mdmCompanyAdapter.selectMdmCompanyInfo(companyAccountDTO);
                            if (CollUtil.isNotEmpty(companyAccountVOList)) {
                                if (null != paymentInfoDTO.getReceiveAccount()) {
                                    boolean flag = true;
                                    for (CompanyAccountVO vo : companyAccountVOList) {
                                        if (paymentInfoDTO.getReceiveAccount().equals(vo.getAccount())) {
                                            flag = false;
                                        }
                                    }
                                    if (flag) {
                                        errorMsg = getErrorMsg(errorMsg, "收款账号或收款银行与系统查询的不一致");
                                    }
                                }
                            }

                        }
                    }
                }
            } else {
                errorMsg = getErrorMsg(errorMsg, "公司不存在");
            }
            if (StringUtils.isNotEmpty(orderInfo.getSgWarehouseName())) {
                //实体仓
                SgWarehouseQueryDTO queryDTO = new SgWarehouseQueryDTO();
                queryDTO.setName(orderInfo.getSgWarehouseName());
                try {
                    SgWarehouseVo sgWarehouseVo = sgBasicAdapter.querySgWarehouseVoInfo(queryDTO);
                    if (ObjectUtil.isNotNull(sgWarehouseVo)) {
                        //自提的情况下，实体仓是否可自提
                        if (OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfo.getShippingMethod())
                                && !StringUtils.equalsIgnoreCase("1", sgWarehouseVo.getIsPermPickup())) {
                            errorMsg = getErrorMsg(errorMsg, "实体仓不支持自提");
                        }
                        orderInfo.setSgWarehouseId(sgWarehouseVo.getId());
                        orderInfo.setSgWarehouseCode(sgWarehouseVo.getCode());
                        orderInfo.setSgWarehouseName(sgWarehouseVo.getName());
                        //自提，发货地址以实体仓为准
                        if (OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfo.getShippingMethod())) {
                            orderInfo.setSenderName(sgWarehouseVo.getContactName());
                            if (StringUtils.isNotEmpty(sgWarehouseVo.getMobilePhoneNum())) {
                                String phone = sgWarehouseVo.getMobilePhoneNum();
                                orderInfo.setSenderPhone(phone);
                                orderInfo.setSenderHashPhone(StringUtil.bytesToHexString(phone.getBytes()));
                                orderInfo.setSenderTomiPhone(StringUtil.desensitization(orderInfo.getSenderPhone()));
                            }
                            orderInfo.setSenderMobile(orderInfo.getSenderPhone());
                            orderInfo.setSenderHashMobile(orderInfo.getSenderHashPhone());
                            orderInfo.setSenderTomiMobile(orderInfo.getSenderTomiPhone());
                            orderInfo.setSenderRegionProvinceId(sgWarehouseVo.getSellerProvinceId());
                            orderInfo.setSenderRegionProvinceName(sgWarehouseVo.getSellerProvinceName());
                            orderInfo.setSenderRegionCityId(sgWarehouseVo.getSellerCityId());
                            orderInfo.setSenderRegionCityName(sgWarehouseVo.getSellerCityName());
                            orderInfo.setSenderRegionAreaId(sgWarehouseVo.getSellerAreaId());
                            orderInfo.setSenderRegionAreaName(sgWarehouseVo.getSellerAreaName());
                            orderInfo.setSenderAddress(sgWarehouseVo.getSendAddress());

                        }
                        //判断逻辑仓是否在实体仓下
                        if (StringUtils.isNotEmpty(orderInfo.getStoreName())) {
                            SgStoreNameQueryDto storeNameQueryDto = new SgStoreNameQueryDto();
                            storeNameQueryDto.setWarehouseId(sgWarehouseVo.getId());
                            String[] storeList = orderInfo.getStoreName().split(",");
                            List<String> storeNameList = new ArrayList<>(Arrays.asList(storeList));
                            storeNameQueryDto.setStoreNameList(storeNameList);
                            try {
                                List<SgStoreVO> sgStoreVOList = sgBasicAdapter.querySgStoreList(storeNameQueryDto);
                                if (CollUtil.isNotEmpty(sgStoreVOList)) {
                                    sgStoreVOList.stream().forEach((v) -> {
                                        ImportOrderInfoStoreDTO storeDTO = new ImportOrderInfoStoreDTO();
                                        storeDTO.setSgStoreId(v.getId());
                                        storeDTO.setSgStoreCode(v.getCode());
                                        storeDTO.setSgStoreName(v.getName());
                                        storeDTOList.add(storeDTO);
                                    });

                                    //验证逻辑仓是否是系统供货策略设置的生效的逻辑仓
                                    if (ObjectUtil.isNotNull(orderInfo.getOrgSalesmanDeptId()) && ObjectUtil.isNotNull(orderInfo.getMdmBelongCompanyId())) {
                                        SgSupplyStrategyPriorityInfoDTO sgSupplyStrategyPriorityInfoDTO = new SgSupplyStrategyPriorityInfoDTO();
                                        sgSupplyStrategyPriorityInfoDTO.setBusinessType(1);
                                        sgSupplyStrategyPriorityInfoDTO.setMdmDepartmentId(orderInfo.getOrgSalesmanCauseDeptId());
                                        sgSupplyStrategyPriorityInfoDTO.setMdmChildDepartmentId(orderInfo.getOrgSalesmanDeptId());
                                        sgSupplyStrategyPriorityInfoDTO.setSgWarehouseId(sgWarehouseVo.getId());
                                        List<Long> mdmCompanyIds = new ArrayList<>();
                                        mdmCompanyIds.add(orderInfo.getMdmBelongCompanyId());
                                        sgSupplyStrategyPriorityInfoDTO.setMdmCompanyIds(mdmCompanyIds);
                                        List<SgSupplyStrategyPriorityVO> priorityVOList = sgSupplyStrategyAdapter.queryPrioritiyStoreByChildDepartment(sgSupplyStrategyPriorityInfoDTO);
                                        if (CollUtil.isEmpty(priorityVOList)) {
                                            errorMsg = getErrorMsg(errorMsg, "系统供货策略中没有配置业务员子部门逻辑仓");
                                        }
                                        SgSupplyStrategyPriorityVO priorityVO = priorityVOList.stream().filter((vo) ->
                                                StringUtils.equalsIgnoreCase(vo.getCpCStoreId().toString(), sgStoreVOList.get(0).getId().toString())
                                        ).findAny().orElse(null);
                                        if (null == priorityVO) {
                                            errorMsg = getErrorMsg(errorMsg, "系统供货策略中没有配置业务员子部门逻辑仓：" + orderInfo.getStoreName());
                                        }
                                    }
                                } else {
                                    errorMsg = getErrorMsg(errorMsg, "逻辑仓不存在");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorMsg = getErrorMsg(errorMsg, "查询逻辑仓失败:" + e.getMessage());
                            }
                        }
                    } else {
                        errorMsg = getErrorMsg(errorMsg, "实体仓不存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = getErrorMsg(errorMsg, "根据实体仓名称查询实体仓失败:" + e.getMessage());
                }
            } else {
                List<Long> ids = new ArrayList<>();
                ids.add(Long.valueOf(mdmAdapter.selectMdmSystemConfig(SysConfigEnum.ConfigEnum.HISTORY_ORDER_STORE_ID.getKey())));
                List<SgWarehouseVo> sgWarehouseVoList = sgBasicAdapter.batchQueryById(ids);
                if (CollUtil.isNotEmpty(sgWarehouseVoList)) {
                    SgWarehouseVo sgWarehouseVo = sgWarehouseVoList.get(0);
                    orderInfo.setSgWarehouseId(sgWarehouseVo.getId());
                    orderInfo.setSgWarehouseCode(sgWarehouseVo.getCode());
                    orderInfo.setSgWarehouseName(sgWarehouseVo.getName());
                } else {
                    errorMsg = getErrorMsg(errorMsg, "系统参数配置的实体仓不存在");
                }
            }

            //物流运费
            BigDecimal logisticsMoney = ObjectUtil.isNotNull(orderInfo.getLogisticsMoney()) ? orderInfo.getLogisticsMoney() : BigDecimal.ZERO;
            //是否计算运费系统配置为是且地址已填写
            //部门、店铺、物流公司、商品信息
            if (!StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue())) ||
                    !StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())) ||
                    !StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.MARKETING.getValue()))) {
                if (ObjectUtil.isNull(orderInfo.getLogisticsMoney()) && "1".equals(mdmAdapter.selectMdmSystemConfig("IS_CALC_TRANSFEE"))
                        && ObjectUtil.isNotNull(orderInfoAddress.getCusReceiverAreaId())
                        && (CollUtil.isNotEmpty(orderInfoItemsList) || CollUtil.isNotEmpty(orderInfoItemsGiftList))
                        && null != orderInfo.getMdmLogisticsCompanyTypeId() && null != orderInfo.getPsStoreId()) {
                    OrderInfoAddressDTO address = new OrderInfoAddressDTO();
                    address.setCusReceiverAreaId(orderInfoAddress.getCusReceiverAreaId());
                    // Store type "1" uses the store's fixed office transport fee. Other stores get
                    // a fee calculated from area, lines, logistics type and store.
                    if (StringUtils.equalsIgnoreCase("1", psStoreVO.getStoreType())) {
                        logisticsMoney = psStoreVO.getOfficeTransport();
                    } else {
                        logisticsMoney = generalBiz.calculateTransFee("", address.getCusReceiverAreaId(), orderInfoItemsList, orderInfoItemsGiftList, orderInfo.getMdmLogisticsCompanyTypeId(), orderInfo.getPsStoreId());
                    }
                }
            }

            // The order total is paid lines plus freight. Example: 2 × 50.00 + 10.00 freight =
            // 110.00. A history order then needs deductions plus cash of exactly 110.00.
            totalMoney = totalMoney.add(logisticsMoney);
            //支付总金额和订单总金额不一致
            if ((CollUtil.isNotEmpty(newPaymentList) || CollUtil.isNotEmpty(capitalDTOList))
                    && StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.YES.getValue(), orderInfo.getIsHistoryOrder())
                    && !BigDecimalUtils.equal(totalPayMoney, totalMoney)) {
                errorMsg = getErrorMsg(errorMsg, "支付总金额与订单总金额不一致");
            }
            //现金结算，订单金额不为0，支付金额不能为0
            if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.YES.getValue(), orderInfo.getIsHistoryOrder())
                    && OrderSettleTypeConstants.CASH.equals(orderInfo.getSettleType())
                    && !BigDecimalUtils.equal(totalMoney, BigDecimal.ZERO)
                    && BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO)) {
                errorMsg = getErrorMsg(errorMsg, "历史订单导入,支付金额不能为0");
            }
            //不是历史订单，进行校验
            if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.NO.getValue(), orderInfo.getIsHistoryOrder()) && null != customerVO) {
                String verifyCustomerOrderConfigRes = verifyParamBiz.verifyCustomerOrderConfig(customerVO.getId(), orderInfoItemsList, orderInfo.getOrderType(), null, null, false);
                if (StringUtils.isNotEmpty(verifyCustomerOrderConfigRes)) {
                    errorMsg = getErrorMsg(errorMsg, verifyCustomerOrderConfigRes);
                }
            }
            if (CollUtil.isNotEmpty(orderInfoItemsList)) {
                //校验商品混搭数量
                String verifyMixAndMatchQtyRes = verifyParamBiz.verifyMixAndMatchQty(orderInfo.getOrderType(), orderInfoItemsList, customerVO, false, null, orderInfo.getPsStoreId());
                if (StringUtils.isNotEmpty(verifyMixAndMatchQtyRes)) {
                    errorMsg = getErrorMsg(errorMsg, verifyMixAndMatchQtyRes);
                }
            }
            //非历史订单才验证客户订单号是否重复
            if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.NO.getValue(), orderInfo.getIsHistoryOrder()) && null != orderInfo.getCusCustomerId()) {
                QueryOrderInfoDTO queryOrderInfoDTO = new QueryOrderInfoDTO();
                queryOrderInfoDTO.setCustomerOrderCode(orderInfo.getCustomerOrderCode());
                queryOrderInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
                List<OrderInfo> orderInfoList = orderInfoService.selectByCustomerOrderCode(queryOrderInfoDTO, orderInfo.getOrderType());
                if (CollUtil.isNotEmpty(orderInfoList)) {
                    errorMsg = getErrorMsg(errorMsg, "客户订单号重复");
                }
            }
            //运费写入订单
            if (orderInfo.getLogisticsMoney() == null) {
                orderInfo.setLogisticsMoney(logisticsMoney);
            }
            // Rows with errors are reported with their sheet and row number. Valid rows carry
            // every resolved part needed for saving.
            if (StringUtils.isNotEmpty(errorMsg)) {
                ImportErrorMsgDTO dto = new ImportErrorMsgDTO();
                dto.setSheetNo(masterTableConfig.getSheetNo());
                dto.setRowNo(entry.getRowNo());
                dto.setErrorMsg(errorMsg);
                errorMsgDtoList.add(dto);
                importDTO.setErrorMsgDtoList(errorMsgDtoList);
            } else {
                ImportOrderDTO orderDTO = new ImportOrderDTO();
                orderDTO.setImportOrderInfoDTO(orderInfo);
                orderDTO.setGoodsDTOList(itemsList);
                orderDTO.setSkuDTOList(skuVOList);
                orderDTO.setPaymentInfoDTOList(newPaymentList);
                orderDTO.setImportOrderInfoAddressDTO(orderInfoAddress);
                orderDTO.setCompanyDTO(importCompanyDTO);
                orderDTO.setStoreDTOList(storeDTOList);
                orderDTO.setCapitalDTOList(capitalDTOList);
                orderDTO.setMarketingDTOList(marketingDTOList);
                // Accepted rows are appended here. The duplicate trade-number check at 220 reads
                // this list for the rows that follow.
                orderDTOList.add(orderDTO);
                importDTO.setImportOrderDTOList(orderDTOList);
            }
        });

        return importDTO;
    }

}
