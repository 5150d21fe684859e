/*
 * Sends an order, given as a raw fastjson JSONObject, to the ECP order API and returns its
 * response unchanged, with no logging and no success check.
 */
package com.valsalin.oc.service.adapter.order;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.tic.api.ECPOrderApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName PushEcpAdapter
 */
@Component
public class PushEcpAdapter {

  private static final Logger log = LoggerFactory.getLogger(PushEcpAdapter.class);

  @Autowired
  private ECPOrderApi ecpOrderApi;

  public ApiResponse<String> pushToECP(JSONObject jsonObject) {
    return ecpOrderApi.pushecpOrder(jsonObject);
  }

}
