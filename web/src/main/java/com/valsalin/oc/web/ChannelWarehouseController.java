/*
 * Saves, pages and looks up channel warehouse records through ChannelWarehouseBiz. Save and page
 * pass the framework's ApiRequest envelope whole, so the biz unwraps its data; every result is
 * wrapped in ApiResponse.success.
 */
package com.valsalin.oc.web;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseDTO;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseQueryDTO;
import com.valsalin.oc.model.dto.purchase.ChannelWarehouseSaveDTO;
import com.valsalin.oc.service.business.ChannelWarehouseBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 渠道实体仓
 */
@RestController
@RequestMapping("api/oc/channel_warehouse")
public class ChannelWarehouseController {

    @Autowired
    private ChannelWarehouseBiz channelWarehouseBiz;

    /**
     * The reply's data is the Long the biz returns from the save.
     */
    @PostMapping("/v1/save")
    public ApiResponse<Long> save(@RequestBody ApiRequest<ChannelWarehouseSaveDTO> apiRequest) {
        return ApiResponse.success(channelWarehouseBiz.save(apiRequest));
    }

    @PostMapping("/v1/select_page")
    public ApiResponse<Page<ChannelWarehouseDTO>> selectPage(@RequestBody ApiRequest<ChannelWarehouseQueryDTO> apiRequest) {
        return ApiResponse.success(channelWarehouseBiz.selectPage(apiRequest));
    }

    /**
     * channel is a required query parameter, so Spring refuses a request without it before the biz
     * runs; the answer is the list of Long values found for that channel.
     */
    @PostMapping("/v1/get_by_channel")
    public ApiResponse<List<Long>> getByChannel(@RequestParam String channel) {
        return ApiResponse.success(channelWarehouseBiz.getByChannel(channel));
    }
}
