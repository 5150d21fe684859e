// Stand-in for the OA server (which can't be had), served at oa.url: the calls of OaApiServiceImpl. Each sign-in gets a new token, and
// each process started (a return's approval) gets a new process id, logged with its form.
package com.valsalin.stubs.http;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import lombok.extern.slf4j.Slf4j;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.Map;
import java.util.UUID;

@Slf4j
@RestController
@RequestMapping("/stub-oa/seeyon/rest")
public class OaStandIn {

    private final IdSequenceGenerator ids = new IdSequenceGenerator();

    @PostMapping("/token")
    public Map<String, Object> token(@RequestBody String body) {
        // No credential is checked: every sign-in gets a token, unlike the OA server.
        return Map.of("id", UUID.randomUUID().toString(), "userName", JSON.parseObject(body).getString("loginName"));
    }

    @PostMapping("/bpm/process/start")
    public Map<String, Object> startProcess(@RequestBody String body) {
        String processId = String.valueOf(ids.generateId("oaProcess"));
        log.info("stand-in OA process {} started: {}", processId, body);
        return Map.of("success", true, "code", "0", "message", "", "data", Map.of("processId", processId));
    }
}
