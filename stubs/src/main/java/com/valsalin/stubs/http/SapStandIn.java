// Stand-in for the SAP server (which can't be had), served at sap.url: the calls of SapApiServiceImpl. A customer return is made from
// the request (its document number from the return's reference; one without lines is refused), an order sign is confirmed as sent, and
// the reads (goods movements, order statuses) answer the records of seed/SapStandIn.json under their entity set that match the $filter
// of the PATH header.
package com.valsalin.stubs.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.stubs.remote.RemoteStandIn;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RestController
@RequestMapping("/stub-sap")
public class SapStandIn {

    private static final Pattern CLAUSE = Pattern.compile("(\\w+) eq '((?:[^']|'')*)'");

    @PostMapping("${sap.SAP_API_CREATE_CUSTMER_RETURN}")
    public Map<String, Object> createCustomerReturn(@RequestBody String body) {
        JSONObject d = JSON.parseObject(body).getJSONObject("d");
        JSONObject items = d.getJSONObject("to_Item");
        if (items == null || items.getJSONArray("results") == null || items.getJSONArray("results").isEmpty()) {
            return Map.of("error", Map.of("message", "Customer return " + d.getString("PurchaseOrderByCustomer") + " has no items"));
        }
        d.remove("to_Item");
        d.put("CustomerReturn", "CR" + d.getString("PurchaseOrderByCustomer"));
        return Map.of("d", d);
    }

    @PostMapping("${sap.SAP_API_ORDER_SIGN}")
    public Map<String, Object> orderSign(@RequestBody String body) {
        return Map.of("d", JSON.parseObject(body).getJSONObject("d"));
    }

    @GetMapping({"${sap.SAP_API_GET_ORDER_LINE}", "${sap.SAP_API_SEARCH_ORDER}"})
    public Map<String, Object> read(@RequestHeader("PATH") String path) {
        List<JSONObject> records = RemoteStandIn.records("SapStandIn", path.substring(0, path.indexOf('?')));
        // Every field eq 'text' clause must hold, as if joined by and; or, other operators and
        // unquoted values are ignored, unlike OData.
        Matcher clause = CLAUSE.matcher(path);
        while (clause.find()) {
            String field = clause.group(1);
            String value = clause.group(2).replace("''", "'");
            records = records.stream().filter(r -> Objects.equals(r.getString(field), value)).toList();
        }
        return Map.of("d", Map.of("results", records));
    }
}
