/*
 * Keeps one configuration per channel that maps the channel to physical warehouses, stored as a
 * comma-joined id string plus a comma-joined code string. save checks that the channel is unique
 * among rows not flagged deleted and that every requested warehouse id resolves through
 * SgBasicAdapter. It then inserts or updates the row, writes an inner log, and records a
 * before/after business log when the stored id list changed. selectPage and getByChannel split
 * that stored id string back into Long ids, so the comma-joined format is the contract shared by
 * all three methods.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.bizlog.annotation.LogAnnotation;
import com.valsalin.framework.bizlog.dto.OperateLogDto;
import com.valsalin.framework.bizlog.entity.InnerLog;
import com.valsalin.framework.bizlog.service.BizLogWrapperService;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.repository.OcChannelWarehouseService;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseDTO;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseQueryDTO;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseSaveDTO;
import com.valsalin.oc.model.entity.OcChannelWarehouse;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.enums.InnerLogTypeEnum;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class ChannelWarehouseBiz {

    private static final Logger log = LoggerFactory.getLogger(ChannelWarehouseBiz.class);
    @Autowired
    private OcChannelWarehouseService ocChannelWarehouseService;
    @Autowired
    private IdSequenceGenerator idSequence;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private SgBasicAdapter sgBasicAdapter;
    @Autowired
    private BizLogWrapperService bizLogWrapperService;

    /**
     * Returns the row id, newly generated on insert. On update the uniqueness query excludes the
     * row's own id, so resaving a channel under its own id passes. getOne with false returns one
     * match instead of throwing when several rows match.
     */
    @LogAnnotation
    public Long save(ApiRequest<ChannelWarehouseSaveDTO> apiRequest) {
        ChannelWarehouseSaveDTO dto = apiRequest.getJsonData();
        //判断是否已经存在
        OcChannelWarehouse channelWarehouse = ocChannelWarehouseService.getOne(new QueryWrapper<OcChannelWarehouse>()
                .lambda().ne(dto.getId() != null, BaseDo::getId, dto.getId())
                .eq(OcChannelWarehouse::getChannel, dto.getChannel())
                .eq(BaseDo::getIsDelete, false), false);
        Assert.isNull(channelWarehouse, "渠道重复");

        // The size comparison catches ids that did not resolve: a request for [1,2,3] that returns
        // two warehouses fails with the same message as an empty result.
        List<SgWarehouseVo> sgWarehouseVos = sgBasicAdapter.batchQueryById(dto.getSgWarehouseIdList());
        Assert.isTrue(CollUtil.isNotEmpty(sgWarehouseVos), "实体仓信息不存在");
        Assert.isTrue(sgWarehouseVos.size() == dto.getSgWarehouseIdList().size(), "实体仓信息不存在");
        // Holds the previously stored id string; it stays empty on insert, and that empty value is
        // what keeps the change log from running for new rows.
        String sgWarehouseId = "";
        if (dto.getId() != null) {
            //修改
            channelWarehouse = ocChannelWarehouseService.getById(dto.getId());
            Assert.notNull(channelWarehouse, "渠道实体仓配置不存在");
            sgWarehouseId = channelWarehouse.getSgWarehouseId();
            // On update the stored channel is kept as is, so the dto's channel only takes part in
            // the uniqueness check.
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(channelWarehouse);
        } else {
            //新增
            channelWarehouse = new OcChannelWarehouse();
            channelWarehouse.setId(idSequence.generateId(OcChannelWarehouse.class));
            channelWarehouse.setChannel(dto.getChannel());
            baseDaoInitialService.initialInsertBaseDaoSystemValue(channelWarehouse);
        }
        // For ids [3, 7] the stored value is "3,7"; selectPage and getByChannel later split this
        // same string with Long::valueOf.
        channelWarehouse.setSgWarehouseId(dto.getSgWarehouseIdList().stream().map(String::valueOf).collect(Collectors.joining(",")));
        channelWarehouse.setSgWarehouseCode(sgWarehouseVos.stream().map(SgWarehouseVo::getCode).collect(Collectors.joining(",")));
        this.ocChannelWarehouseService.saveOrUpdate(channelWarehouse);

        // The inner log is written for inserts and updates alike.
        InnerLog.addLog(channelWarehouse.getId(), "渠道实体仓配置", InnerLogTypeEnum.OC_CHANNEL_WAREHOUSE.getCode(), null, "保存");
        // The business log is best effort: any failure in the lookup or the log save is only
        // logged and does not undo the save or change the returned id.
        try {
            // Strings are compared as text, so reordering "3,7" to "7,3" counts as a change.
            if (StrUtil.isNotBlank(sgWarehouseId) && !StrUtil.equals(sgWarehouseId, channelWarehouse.getSgWarehouseId())) {
                List<Long> sgWarehouseIdLongList = Arrays.stream(sgWarehouseId.split(",")).map(Long::valueOf).collect(Collectors.toList());
                List<SgWarehouseVo> vos = sgBasicAdapter.batchQueryById(sgWarehouseIdLongList);
                OperateLogDto operateLogDto = new OperateLogDto();
                operateLogDto.setTableName("oc_channel_warehouse");
                operateLogDto.setOperateTableDesc("渠道实体仓配置");
                operateLogDto.setOperateColumn("sg_warehouse_id");
                operateLogDto.setOperateColumnDesc("实体仓id");
                operateLogDto.setOperateId(channelWarehouse.getId());
                operateLogDto.setOperateTypeCode("UPDATE");
                operateLogDto.setOperateTypeDesc("主表更改");
                operateLogDto.setBeforeUpdateValue(sgWarehouseId);
                // Before-names come from a fresh lookup of the old ids, after-names from the
                // lookup already made for validation.
                operateLogDto.setBeforeUpdateValueDesc(vos.stream().map(SgWarehouseVo::getName).collect(Collectors.joining(",")));
                operateLogDto.setAfterUpdateValue(channelWarehouse.getSgWarehouseId());
                operateLogDto.setAfterUpdateValueDesc(sgWarehouseVos.stream().map(SgWarehouseVo::getName).collect(Collectors.joining(",")));
                this.bizLogWrapperService.saveBizLog(channelWarehouse.getClass(), operateLogDto);
            }
        } catch (Exception e) {
            log.error("saveBizLog error ocChannelWarehouseId =[{}], msg=[{}]", channelWarehouse.getSgWarehouseId(), e.getMessage());
        }
        return channelWarehouse.getId();
    }

    /**
     * An empty page is returned without any adapter call. Otherwise the ids of all records are
     * pooled so the adapter is called once per page; an id shared by several records is passed
     * once for each record.
     */
    public Page<ChannelWarehouseDTO> selectPage(ApiRequest<ChannelWarehouseQueryDTO> apiRequest) {
        Page<ChannelWarehouseDTO> page = this.ocChannelWarehouseService.selectPage(apiRequest.getJsonData());
        if (CollUtil.isNotEmpty(page.getRecords())) {
            List<String> sgWarehouseId = page.getRecords().stream().map(ChannelWarehouseDTO::getSgWarehouseId).collect(Collectors.toList());
            List<Long> sgWarehouseIdList = CollUtil.newArrayList();
            for (String s : sgWarehouseId) {
                sgWarehouseIdList.addAll(Arrays.stream(s.split(",")).map(Long::valueOf).collect(Collectors.toList()));
            }
            List<SgWarehouseVo> sgWarehouseVos = sgBasicAdapter.batchQueryById(sgWarehouseIdList);
            for (ChannelWarehouseDTO record : page.getRecords()) {
                List<Long> idList = Arrays.stream(record.getSgWarehouseId().split(",")).map(Long::valueOf).collect(Collectors.toList());
                // Each record gets the names of returned warehouses whose id is in its own list,
                // in the adapter's order; an id with no returned warehouse adds no name.
                record.setSgWarehouseNameList(sgWarehouseVos.stream().filter(item -> idList.contains(item.getId())).map(SgWarehouseVo::getName).collect(Collectors.toList()));
            }
        }
        return page;
    }

    /**
     * A blank channel fails the assertion, and a channel with no row yields an empty mutable list.
     * The lookup matches on channel alone.
     */
    public List<Long> getByChannel(String channel) {
        Assert.isTrue(StrUtil.isNotBlank(channel), "渠道不能为空");
        OcChannelWarehouse channelWarehouse = ocChannelWarehouseService.getOne(new QueryWrapper<OcChannelWarehouse>().lambda()
                .eq(OcChannelWarehouse::getChannel, channel));
        if (channelWarehouse == null) {
            return CollUtil.newArrayList();
        }
        return Arrays.stream(channelWarehouse.getSgWarehouseId().split(",")).map(Long::valueOf).collect(Collectors.toList());
    }
}
