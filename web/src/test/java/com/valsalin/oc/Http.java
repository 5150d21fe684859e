package com.valsalin.oc;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Calls the started test service as a user does: {@code POST api/oc/<path>} on the test port, the body as JSON (a
 * {@code ?name=value} query for scalar parameters), signed in as the settings' user or as the one given to {@link #as}.
 */
public final class Http {
    /** Bodies sent and read with dates as the service takes them (spring.jackson.* of application.yml). */
    private static final ObjectMapper MAPPER = Jackson2ObjectMapperBuilder.json().simpleDateFormat("yyyy-MM-dd HH:mm:ss").timeZone("GMT+8").build();
    /**
     * The default error handler throws on a 4xx or 5xx status, so such an answer ends the test
     * with an exception instead of an ApiResponse.
     */
    private static final RestTemplate REST = new RestTemplate();
    /**
     * Static, so a user set by as() stays for every later call in the same JVM until as(null).
     */
    private static LoginUserInfo user;

    static {
        // Only the Jackson converter gets MAPPER; the String converter stays, so answer() reads
        // the body as raw text.
        REST.getMessageConverters().stream().filter(MappingJackson2HttpMessageConverter.class::isInstance)
                .forEach(c -> ((MappingJackson2HttpMessageConverter) c).setObjectMapper(MAPPER));
    }

    private Http() {
    }

    /** The user the gateway hands on with the following calls; null: the settings' user. */
    public static void as(LoginUserInfo loginUser) {
        user = loginUser;
    }

    public static ApiResponse<JsonNode> post(String path, Object body) {
        return post(path, body, JsonNode.class);
    }

    public static <T> ApiResponse<T> post(String path, Object body, Class<T> content) {
        return answer(path, body, MAPPER.constructType(content));
    }

    public static <T> ApiResponse<T> post(String path, Object body, TypeReference<T> content) {
        return answer(path, body, MAPPER.constructType(content));
    }

    /** The raw answer: a stream export's workbook. */
    public static byte[] bytes(String path, Object body) {
        return REST.exchange(url(path), HttpMethod.POST, entity(body), byte[].class).getBody();
    }

    /** A browser's form post; the raw answer, a redirect not followed. */
    public static ResponseEntity<String> form(String path, MultiValueMap<String, String> fields) {
        // form() does not go through entity(), so it sends no user header even after as().
        return REST.postForEntity(url(path), fields, String.class);
    }

    private static <T> ApiResponse<T> answer(String path, Object body, JavaType content) {
        JsonNode node;
        try {
            // Read as a tree first because ApiResponse<T> with a content type known only at run
            // time cannot be handed to exchange as a Class.
            node = MAPPER.readTree(REST.exchange(url(path), HttpMethod.POST, entity(body), String.class).getBody());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ApiResponse<T> response = new ApiResponse<>();
        // asText(null) leaves a missing or JSON-null code or desc as null.
        response.setCode(node.path("code").asText(null));
        response.setDesc(node.path("desc").asText(null));
        // Content that is missing or JSON null stays null and is not converted.
        response.setContent(node.hasNonNull("content") ? MAPPER.convertValue(node.get("content"), content) : null);
        return response;
    }

    private static String url(String path) {
        // Must match the server.port of OcTest; both read OC_TEST_PORT and fall back to 18089.
        return "http://localhost:" + System.getenv().getOrDefault("OC_TEST_PORT", "18089") + "/api/oc/" + path;
    }

    private static HttpEntity<Object> entity(Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (user != null) {
            // URL-encoded as UTF-8 so a user with non-ASCII names fits in a header.
            headers.set(GateWayWebAuthService.USER_HEADER, URLEncoder.encode(JSON.toJSONString(user), StandardCharsets.UTF_8));
        }
        return new HttpEntity<>(body, headers);
    }
}
