/*
 * String helpers for masking phone numbers, encrypting and decrypting with the configured key,
 * matching phone formats, joining and cleaning text, and converting field names. encrypt delegates
 * to AesUtil. decrypt reverses that format locally: it parses the hex, folds the key to 16 bytes
 * and runs AES/ECB/PKCS5Padding. phoneDecrypt only tries decryption on text shaped like ciphertext
 * and returns anything else unchanged. Other helpers include desensitization, full-width
 * conversion and camel-to-underscore naming.
 */
package com.valsalin.oc.service.util;

import com.valsalin.framework.security.encrypt.config.EncryptConfig;
import com.valsalin.framework.util.AesUtil;
import com.valsalin.framework.util.ApplicationContextHelper;
import org.apache.commons.lang3.StringUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 字符串工具：脱敏、加解密（与 AesUtil.encryptMysql 一致，即 MySQL HEX(AES_ENCRYPT(str, key))）、哈希等
 */
public final class StringUtil {

    /**
     * A mobile number is 1 followed by exactly ten digits, eleven characters in all.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * A landline is an optional area code of 0 plus two or three digits, with an optional hyphen,
     * then seven or eight digits and an optional hyphen and extension of up to six digits.
     */
    private static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
    /**
     * Ciphertext is hex whose length is a nonzero multiple of 32, that is, whole 16-byte AES
     * blocks.
     */
    private static final Pattern ENCRYPTED = Pattern.compile("^([0-9A-Fa-f]{32})+$");
    private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");
    private static final Pattern UPPER = Pattern.compile("[A-Z]");

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        // Unlike StringUtils.isBlank, a string of spaces counts as not empty.
        return str == null || str.isEmpty();
    }

    /**
     * 字节转十六进制（小写），用作手机号、地址的哈希匹配列
     */
    public static String bytesToHexString(byte[] bytes) {
        // Two lowercase hex characters per byte; null gives null.
        return bytes == null ? null : HexFormat.of().formatHex(bytes);
    }

    /**
     * 手机号脱敏：保留前3位和后4位，如 138****5678
     */
    public static String desensitization(String phone) {
        // Seven or fewer characters are returned unchanged, since masking would leave nothing
        // hidden; an 11-digit number gets 11-7=4 stars.
        if (StringUtils.isBlank(phone) || phone.length() <= 7) {
            return phone;
        }
        return phone.substring(0, 3) + "*".repeat(phone.length() - 7) + phone.substring(phone.length() - 4);
    }

    /**
     * 固定电话脱敏：保留前4位和后2位
     */
    public static String telephoneDesensitization(String telephone) {
        // Keeps the first 4 and last 2 characters, so "010-12345678" (12 chars) becomes "010-"
        // plus 6 stars plus "78".
        if (StringUtils.isBlank(telephone) || telephone.length() <= 6) {
            return telephone;
        }
        return telephone.substring(0, 4) + "*".repeat(telephone.length() - 6) + telephone.substring(telephone.length() - 2);
    }

    /**
     * 手机号或固定电话脱敏
     */
    public static String phoneAndTelEncrypt(String phone) {
        if (StringUtils.isBlank(phone)) {
            return phone;
        }
        // The input is trimmed; an eleven-digit mobile is masked as a mobile, and anything else is
        // masked as a landline.
        return MOBILE.matcher(phone.trim()).matches() ? desensitization(phone.trim()) : telephoneDesensitization(phone.trim());
    }

    /**
     * 已加密或明文的手机号转为脱敏手机号
     */
    public static String phoneEncrypt(String phone) {
        return desensitization(phoneDecrypt(phone));
    }

    /**
     * 已加密的手机号解密，明文原样返回
     */
    public static String phoneDecrypt(String phone) {
        // Short text or text that is not whole hex blocks is taken as plaintext; an 11-digit
        // mobile fails the block-length test.
        if (StringUtils.isBlank(phone) || phone.length() <= 12 || !ENCRYPTED.matcher(phone).matches()) {
            return phone;
        }
        try {
            return decrypt(phone);
        } catch (IllegalArgumentException e) {
            return phone;
        }
    }

    public static String encrypt(String str) {
        return str == null ? null : AesUtil.encryptMysql(str, encryptKey());
    }

    public static String decrypt(String str) {
        if (str == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key comes from foldKey, and the input must be hex that decodes to whole blocks
            // with valid padding.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(foldKey(encryptKey()), "AES"));
            return new String(cipher.doFinal(HexFormat.of().parseHex(str)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("解密失败", e);
        }
    }

    /**
     * 与 MySQL 一样把密钥按字节异或折叠为16字节
     */
    private static byte[] foldKey(String key) {
        byte[] folded = new byte[16];
        byte[] keyBytes = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        // Byte i is XORed into slot i mod 16, so a 20-byte key folds bytes 16 to 19 into slots 0
        // to 3.
        for (int i = 0; i < keyBytes.length; i++) {
            folded[i % 16] ^= keyBytes[i];
        }
        return folded;
    }

    private static String encryptKey() {
        // The key is read from the EncryptConfig bean on each call rather than kept in a field.
        return ApplicationContextHelper.getBean(EncryptConfig.class).getKey();
    }

    public static boolean isMobileOrPhoneNumber(String phone) {
        if (StringUtils.isBlank(phone)) {
            return false;
        }
        String value = phone.trim();
        return MOBILE.matcher(value).matches() || TELEPHONE.matcher(value).matches();
    }

    /**
     * 追加错误信息，多条以 <br> 分隔
     */
    public static String getErrorMsg(String errorMsg, String msg) {
        // For example, "a" and "b" give "a<br>b"; a null or empty first argument gives msg alone.
        return StringUtils.isNotEmpty(errorMsg) ? errorMsg + "<br>" + msg : msg;
    }

    /**
     * 非空值以逗号分隔追加
     */
    public static void appendStr(StringBuilder builder, String str) {
        // Blank values are skipped and a comma is added only between values, so appending "a", " "
        // and "b" gives "a,b".
        if (StringUtils.isNotBlank(str)) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(str);
        }
    }

    /**
     * 逗号分隔的值去重，保持原顺序
     */
    public static String removeDuplicates(String str) {
        if (StringUtils.isBlank(str)) {
            return str;
        }
        // Blank parts are dropped, but parts are not trimmed, so "a,,b,a" gives "a,b" while "a, a"
        // keeps both.
        return Arrays.stream(str.split(",")).filter(StringUtils::isNotBlank).distinct().collect(Collectors.joining(","));
    }

    /**
     * 千分位金额，如 1234.5 -> 1,234.50
     */
    public static String bigDecimalToThousandSeparator(BigDecimal value) {
        // Rounds to two places using DecimalFormat's default half-even rule, so 0.125 gives
        // "0.12"; null gives an empty string, not null.
        return value == null ? "" : new DecimalFormat("#,##0.00").format(value);
    }

    /**
     * 驼峰字段名转下划线列名，如 createTime -> create_time
     */
    public static String changeFieldToColumnName(String fieldName) {
        if (StringUtils.isBlank(fieldName)) {
            return fieldName;
        }
        // Each uppercase ASCII letter becomes an underscore plus its lowercase form, so "userID"
        // gives "user_i_d" and a leading capital gives a leading underscore.
        return UPPER.matcher(fieldName).replaceAll(m -> "_" + m.group().toLowerCase());
    }

    /**
     * 去掉所有空白（含全角空格）
     */
    public static String trimAllSpace(String str) {
        // Java's \s does not match the ideographic space U+3000, so it is listed separately.
        return str == null ? null : str.replaceAll("[\\s\\u3000]+", "");
    }

    /**
     * 去掉特殊字符
     */
    public static String strSpecialFilter(String str) {
        // Hyphens, underscores and inner spaces are not in the pattern and stay; only the ends are
        // trimmed.
        return str == null ? null : SPECIAL.matcher(str).replaceAll("").trim();
    }

    /**
     * 全角转半角
     */
    public static String toDbc(String str) {
        if (str == null) {
            return null;
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The ideographic space maps to an ASCII space.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                // Full-width forms U+FF01 to U+FF5E sit 65248 above ASCII, so 'Ａ' (U+FF21) becomes
                // 'A' (U+0041).
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }
}
