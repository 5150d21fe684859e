/*
 * Service bean for return stock-in orders that holds only a logger and an injected repository, and
 * declares no methods of its own.
 */
package com.valsalin.oc.service.business;

import com.valsalin.oc.dao.repository.SalesReturnGoDownEntryService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 退货入库单 业务类
 */
@Service
public class SalesReturnGoDownEntryServiceBiz {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnGoDownEntryServiceBiz.class);

    @Autowired
    SalesReturnGoDownEntryService salesReturnGoDownEntryService;

}
