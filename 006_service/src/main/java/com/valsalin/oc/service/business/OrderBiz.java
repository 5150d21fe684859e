/*
 * Reads and inserts brand order records, converting between OrderDTO and OrderInfo by property
 * copy. The DTO carries an Integer id and the entity a Long id, so each direction sets the id
 * explicitly after copying.
 */
package com.valsalin.oc.service.business;

import com.valsalin.oc.dao.repository.impl.OrderDbRepositoryImpl;
import com.valsalin.oc.model.dto.OrderDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.adapter.ps.PsAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 品牌订单信息表(OrderInfo)表业务类
 **/
@Service
public class OrderBiz {
    private static final Logger log = LoggerFactory.getLogger(OrderBiz.class);
    @Autowired
    private OrderDbRepositoryImpl orderInfoService;
    @Autowired
    private PsAdapter productAdapter;

    /**
     * 通过ID查询单条数据
     *
     * @param id 主键
     */
    public OrderDTO selectOrderById(Integer id) {
        // Both null and 0 are rejected before querying.
        if (id == null || id.equals(0)) {
            throw new RuntimeException("id 为空");
        }
        OrderInfo orderInfo = orderInfoService.selectOrderById(id);
        OrderDTO orderDTO = new OrderDTO();
        // Spring's copyProperties copies only same-named properties with assignable types. The
        // Long id is not copied into the Integer field, which is why it is set on the next line.
        BeanUtils.copyProperties(orderInfo, orderDTO);
        // intValue keeps only the low 32 bits, so an id beyond the Integer range comes back as a
        // different number.
        orderDTO.setId(orderInfo.getId().intValue());
        return orderDTO;
    }

    /**
     * 新增数据
     *
     * @param orderInfoDto 请求信息
     */
    public int insertOrder(OrderDTO orderInfoDto) {
        // 查询是否有相同订单信息
        OrderInfo orderInfo = orderInfoService.selectOrderById(orderInfoDto.getId());
        // An insert is rejected only when an order with the same id exists and has the same
        // platform order number. The same id with a different number goes on to insert.
        if (orderInfo != null) {
            if (orderInfoDto.getPlatOrderNo().equals(orderInfo.getPlatOrderNo())) {
                log.error("商品平台编号有冲突 dto platformNo={}", orderInfoDto.getPlatOrderNo());
                throw new RuntimeException("商品平台编号有冲突");
            }
        }
        OrderInfo createOrderInfo = new OrderInfo();
        BeanUtils.copyProperties(orderInfoDto, createOrderInfo);
        // The Integer id is widened to the entity's Long id.
        createOrderInfo.setId(orderInfoDto.getId().longValue());
        return orderInfoService.insertOrder(createOrderInfo);
    }


}
