/*
 * Builds a request signature. Parameters are sorted by key and concatenated as key-value text. The
 * text is then hashed either with plain MD5, with the secret at both ends, or with HmacMD5 keyed
 * by the secret, and the digest is returned as uppercase hex. Provider failures reach callers as
 * an IOException whose message is the stack trace text.
 */
package cn.valritra.dt.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class SignUtil {

    public static String sign(Map<String, String> paramsMap,
                              String appSecret, boolean isHMAC) throws IOException {
        // TreeMap orders keys by natural String order, so the signature does not depend on the
        // iteration order of the caller's map.
        Map<String, String> sortParam = new TreeMap<String, String>();
        sortParam.putAll(paramsMap);
        Set<Map.Entry<String, String>> entrys = sortParam.entrySet();
        StringBuilder basestring = new StringBuilder();
        if (!isHMAC) {
            basestring.append(appSecret);
        }
        for (Map.Entry<String, String> param : entrys) {
            // Only pairs passing StringUtils.noneBlank are appended, so any other pair leaves the
            // signature exactly as if it were absent.
            if (StringUtils.noneBlank(param.getKey(), param.getValue())) {
                basestring.append(param.getKey()).append(param.getValue());
            }
        }
        byte[] bytes;
        if (isHMAC) {
            bytes = hmacMd5(basestring.toString(), appSecret);
        } else {
            // In MD5 mode the secret wraps both ends: params {b=2, a=1} with secret k hash the
            // text ka1b2k.
            basestring.append(appSecret);
            bytes = md5(basestring.toString());
        }
        return byteToHexEx(bytes);
    }

    private static byte[] hmacMd5(String text, String key) throws IOException {
        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            return mac.doFinal(text.getBytes("UTF-8"));
        } catch (GeneralSecurityException e) {
            String exStackTrace = stackTraceToString(e);
            throw new IOException(exStackTrace);
        }
    }

    private static String stackTraceToString(Throwable throwable) {
        String exStackTrace = "";
        // If decoding the buffer as UTF-8 throws, the method returns an empty string instead of
        // the trace.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        throwable.printStackTrace(new PrintStream(baos));
        try {
            exStackTrace = baos.toString("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return exStackTrace;
    }

    private static byte[] md5 (String text) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] byteArray = text.getBytes("UTF-8");
            return md.digest(byteArray);
        } catch (GeneralSecurityException e) {
            String exStackTrace = stackTraceToString(e);
            throw new IOException(exStackTrace);
        }
    }

    private static String byteToHexEx(byte[] getbytes)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getbytes.length; i++) {
            // The mask lifts the signed byte into 0..255, and a single digit gets a leading zero,
            // so -1 becomes FF and 10 becomes 0A. A 16-byte MD5 digest therefore yields 32
            // characters.
            String s = Integer.toHexString(0xff & getbytes[i]);
            if (s.length() == 1)
            {
                sb.append("0");
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }
}
