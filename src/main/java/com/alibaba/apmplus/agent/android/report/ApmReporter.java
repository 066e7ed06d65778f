/*
 * Builds monitoring events and sends them through AppMonitor and UT analytics. registerMeasures
 * declares the dimension names for network success and failure events and for webview performance
 * and jsError events. reportTransaction sends a captured TransactionData down a failure or success
 * path; each path drops excluded hosts, turns the request data and headers into string dimensions,
 * and commits under "apm_network". reportWebviewPerformanceJson commits a page's flat JSON under
 * "apm_webview", taking the event name from the JSON itself. The only shared state is the fixed
 * excluded-host table, so all methods are static and hold no per-call state.
 */
package com.alibaba.apmplus.agent.android.report;

import android.text.TextUtils;

import com.alibaba.apmplus.agent.android.AgentInfo;
import com.alibaba.apmplus.agent.android.LogLevel;
import com.alibaba.apmplus.agent.android.exception.ExceptionHelper;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionData;
import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.Logs;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ApmReporter {
	private static final Logger logger = Logs.getLogger();
	/**
	 * Hosts whose traffic is never reported. Only the keys are looked up, so the values have no
	 * effect. Matching is exact and case-sensitive, with no subdomain matching: "a.stats.example"
	 * would still be reported.
	 */
	private static final Map<String,String> excludedHosts = new HashMap<String, String>() {
		{
			put("stats.example", "stats.example");
			put("stats-backup.example", "stats.example");
			put("metrics.example", "metrics.example");
			put("portal.example","portal.example");
		}
	};

	/**
	 * Every measure set is empty, so each event carries only string dimensions. The dimension
	 * names here must match the keys that the report methods set, because the commits below use
	 * these same module and point pairs.
	 */
	public static void registerMeasures() {
		MeasureSet measureSet = MeasureSet.create();

		DimensionSet successDimensionSet = DimensionSet.create();
		successDimensionSet.addDimension("data_version");
		successDimensionSet.addDimension("sent_bytes");
		successDimensionSet.addDimension("received_bytes");
		successDimensionSet.addDimension("local_timestamp");
		successDimensionSet.addDimension("total_time");
		successDimensionSet.addDimension("sdk_version");
		successDimensionSet.addDimension("protocol");
		successDimensionSet.addDimension("url");
		successDimensionSet.addDimension("http_method");
		successDimensionSet.addDimension("http_req_header");
		successDimensionSet.addDimension("http_status_code");
		successDimensionSet.addDimension("http_resp_header");
		successDimensionSet.addDimension("network_error_code");
		successDimensionSet.addDimension("network_error_desc");

		// This set matches the success set plus "http_resp_body", which only the failure path
		// fills.
		DimensionSet failureDimensionSet = DimensionSet.create();
		failureDimensionSet.addDimension("data_version");
		failureDimensionSet.addDimension("sent_bytes");
		failureDimensionSet.addDimension("received_bytes");
		failureDimensionSet.addDimension("local_timestamp");
		failureDimensionSet.addDimension("total_time");
		failureDimensionSet.addDimension("sdk_version");
		failureDimensionSet.addDimension("protocol");
		failureDimensionSet.addDimension("url");
		failureDimensionSet.addDimension("http_method");
		failureDimensionSet.addDimension("http_req_header");
		failureDimensionSet.addDimension("http_status_code");
		failureDimensionSet.addDimension("http_resp_header");
		failureDimensionSet.addDimension("http_resp_body");
		failureDimensionSet.addDimension("network_error_code");
		failureDimensionSet.addDimension("network_error_desc");

		DimensionSet webviewPerformanceDimensionSet = DimensionSet.create();
		webviewPerformanceDimensionSet.addDimension("sdk_version");
		webviewPerformanceDimensionSet.addDimension("page_url");
		webviewPerformanceDimensionSet.addDimension("dom_complete_time");
		webviewPerformanceDimensionSet.addDimension("load_time");
		webviewPerformanceDimensionSet.addDimension("white_screen_time");
		webviewPerformanceDimensionSet.addDimension("bytes");
		webviewPerformanceDimensionSet.addDimension("unload_time");
		webviewPerformanceDimensionSet.addDimension("redirect_time");
		webviewPerformanceDimensionSet.addDimension("cache_time");
		webviewPerformanceDimensionSet.addDimension("dns_time");
		webviewPerformanceDimensionSet.addDimension("tcp_time");
		webviewPerformanceDimensionSet.addDimension("request_time");
		webviewPerformanceDimensionSet.addDimension("response_time");
		webviewPerformanceDimensionSet.addDimension("dom_time");
		webviewPerformanceDimensionSet.addDimension("load_event_time");
		webviewPerformanceDimensionSet.addDimension("is_slow");
		webviewPerformanceDimensionSet.addDimension("local_timestamp");
		webviewPerformanceDimensionSet.addDimension("web_activities");

		// The keys come from the page's JSON rather than from Java code, so a new field sent by a
		// page needs a matching name here.
		DimensionSet JsErrorDimensionSet = DimensionSet.create();
		JsErrorDimensionSet.addDimension("sdk_version");
		JsErrorDimensionSet.addDimension("page_url");
		JsErrorDimensionSet.addDimension("js_url");
		JsErrorDimensionSet.addDimension("lineno");
		JsErrorDimensionSet.addDimension("colno");
		JsErrorDimensionSet.addDimension("error_type");
		JsErrorDimensionSet.addDimension("error_message");
		JsErrorDimensionSet.addDimension("error_time");
		JsErrorDimensionSet.addDimension("stack");
		JsErrorDimensionSet.addDimension("characteristic");

		AppMonitor.register("apm_network","success",measureSet,successDimensionSet,false);
		AppMonitor.register("apm_network","failure",measureSet,failureDimensionSet,false);
		AppMonitor.register("apm_webview","performance",measureSet,webviewPerformanceDimensionSet,false);
		AppMonitor.register("apm_webview","jsError",measureSet,JsErrorDimensionSet,false);
	}

	public static void reportTransaction(TransactionData transactionData) {
		if(transactionData == null) {
			return;
		}
		int statusCode = transactionData.getStatusCode();
		int errorCode = transactionData.getErrorCode();
		// When isValidStatus returns true for this pair of codes, the transaction is reported as a
		// failure; otherwise it is reported as a success.
		if(ExceptionHelper.isValidStatus(statusCode, errorCode)) {
			reportHttpError(transactionData);
		} else {
			reportHttpTransaction(transactionData);
		}
	}

	private static void reportHttpError(TransactionData transactionData) {
		if(transactionData == null) {
			return;
		}
		// The bodies are read before the try block so that the finally block can pass them on even
		// when URL parsing throws or the host is excluded.
		String requestBodyQuotaBackup = transactionData.getRequestBody();
		String responseBodyQuotaBackup = transactionData.getResponseBody();
		try {
			String url = transactionData.getUrl();
			// A null or malformed URL throws here. The outer catch logs it and nothing is
			// committed.
			URL urlObj = new URL(url);
			String host = urlObj.getHost();
			if(isExcludedHost(host)) {
				logger.debug("addHttpError host["+host+"]--->excluded [url:" + transactionData.getUrl() +
						"][httpMethod:" + transactionData.getHttpMethod() + "][statusCode:" + transactionData.getStatusCode() +
						"][header:" + transactionData.getRequestHeader() + "]");
				return;
			}
			logger.debug("addHttpError-->[url:" + transactionData.getUrl() +
					"][httpMethod:" + transactionData.getHttpMethod() + "][statusCode:" + transactionData.getStatusCode() +
					"][header:" + transactionData.getResponseHeader() + "]");
			long sended = transactionData.getBytesSent();
			long received = transactionData.getBytesReceived();
			long lts = transactionData.getTimestamp();
			long totaltime = transactionData.getTotalTime();
			String sdkVersion = AgentInfo.getVersion();
			String protocol = urlObj.getProtocol();
			String httpMethod = transactionData.getHttpMethod();
			int httpstatuscode = transactionData.getStatusCode();
			transactionData.getErrorCode();
			Throwable throwable = transactionData.getThrowable();
			// If the transaction has no throwable, both error fields keep this placeholder instead
			// of being left unset.
			String errorType = "UnknowException";
			String errorDesc = "UnknowException";
			if(throwable != null) {
				errorType = throwable.getClass().getName();
				errorDesc = ExceptionHelper.getErrorInfo(throwable);
			}

			MeasureValueSet measureValueSet = MeasureValueSet.create();
			DimensionValueSet dimensionValueSet = DimensionValueSet.create()
					.setValue("data_version", "1")
					.setValue("sent_bytes", "" + sended)
					.setValue("received_bytes", "" + received)
					.setValue("local_timestamp", "" + (lts / 1000))
					.setValue("total_time", "" + totaltime)
					.setValue("sdk_version", sdkVersion)
					.setValue("protocol", protocol)
					.setValue("url", url)
					.setValue("http_method", httpMethod)
					.setValue("network_error_code", "" + errorType)
					.setValue("network_error_desc", errorDesc);
			// Status codes of 100 or below, such as 0 for a request that got no response, leave
			// the dimension unset. A code like 404 is recorded as "404".
			if(httpstatuscode > 100) {
				dimensionValueSet.setValue("http_status_code", "" + httpstatuscode);
			}
			String requestHeaderString = serializeHeaders("request", transactionData.getRequestHeader());
			// serializeHeaders always returns at least "{}", so a request without headers still
			// records that string.
			if(requestHeaderString != null && !"".equals(requestHeaderString)) {
				dimensionValueSet.setValue("http_req_header", requestHeaderString);
			}
			String responseHeaderString = serializeHeaders("response", transactionData.getResponseHeader());
			if(responseHeaderString != null && !"".equals(responseHeaderString)) {
				dimensionValueSet.setValue("http_resp_header", responseHeaderString);
			}
			// This is the body captured before the try block, and it is sent only when it is
			// non-empty.
			if(responseBodyQuotaBackup != null && !"".equals(responseBodyQuotaBackup)) {
				dimensionValueSet.setValue("http_resp_body", responseBodyQuotaBackup);
			}

			AppMonitor.Stat.commit("apm_network","failure",dimensionValueSet,measureValueSet);

			if (AgentInfo.getLogLevel() == LogLevel.DEBUG){
				Map<String,String> props = new LinkedHashMap<String, String>();
				props.put("data_version", "1");
				props.put("sent_bytes", "" + sended);
				props.put("received_bytes", "" + received);
				props.put("local_timestamp", "" + (lts / 1000));
				props.put("total_time", "" + totaltime);
				props.put("sdk_version", sdkVersion);
				props.put("protocol", protocol);
				props.put("url", url);
				props.put("http_method", httpMethod);
				props.put("http_req_header", requestHeaderString);
				props.put("http_status_code", "" + httpstatuscode);
				props.put("http_resp_header", responseHeaderString);
				props.put("network_error_code", "" + errorType);
				props.put("network_error_desc", errorDesc);
				putRequestBody(httpMethod,transactionData.getRequestBodyFile(),props);
				putResponseBody(transactionData.getResponseBodyFile(),props);
				putContextInfo(transactionData.getContext(),httpstatuscode,props);
			}
		} catch (Throwable e) {
			logger.errorWithCause("addHttpError",e);
		} finally {
			// This runs on every exit path, including the excluded-host return and any caught
			// exception.
			reserveEvent(requestBodyQuotaBackup,responseBodyQuotaBackup);
		}
	}

	private static void reportHttpTransaction(TransactionData transactionData) {
		if(transactionData == null) {
			return;
		}
		String requestBodyQuotaBackup = transactionData.getRequestBody();
		String responseBodyQuotaBackup = transactionData.getResponseBody();
		try {
			// As on the failure path, a bad URL throws here and is logged by the catch below, so
			// no success event is sent.
			URL urlObj = new URL(transactionData.getUrl());
			String host = urlObj.getHost();
			if(isExcludedHost(host)) {
				logger.debug("addHttpTransaction host["+host+"]--->excluded [" + transactionData.toString() + "]");
				return;
			}
			logger.debug("addHttpTransaction---------->[" + transactionData.toString() + "]");
                        long sended = transactionData.getBytesSent();
                        long received = transactionData.getBytesReceived();
                        // The success path uses the start time, while the failure path uses
                        // getTimestamp, and both are truncated by dividing by 1000.
                        long startTime = transactionData.getStartTime();
                        long totaltime = transactionData.getTotalTime();
                        String sdkVersion = AgentInfo.getVersion();
                        String protocol = urlObj.getProtocol();
                        String url = transactionData.getUrl();
                        String httpMethod = transactionData.getHttpMethod();
                        int httpstatuscode = transactionData.getStatusCode();
						String requestHeaderString = serializeHeaders("request", transactionData.getRequestHeader());
						String responseHeaderString = serializeHeaders("response", transactionData.getResponseHeader());
						String params1 = requestHeaderString;
                        String params4 = responseHeaderString;

						MeasureValueSet measureValueSet = MeasureValueSet.create();
						// Unlike the failure path, both header strings are set without an
						// emptiness check, and no error or body fields are added.
						DimensionValueSet dimensionValueSet = DimensionValueSet.create()
								.setValue("data_version", "1")
								.setValue("sent_bytes", "" + sended)
								.setValue("received_bytes", "" + received)
								.setValue("local_timestamp", "" + (startTime / 1000))
								.setValue("total_time", "" + totaltime)
								.setValue("sdk_version", sdkVersion)
								.setValue("protocol", protocol)
								.setValue("url", url)
								.setValue("http_method", httpMethod)
								.setValue("http_req_header", params1)
								.setValue("http_resp_header", params4);
						// The same rule as the failure path applies: the status is recorded only
						// when it is above 100.
						if(httpstatuscode > 100) {
							dimensionValueSet.setValue("http_status_code", "" + httpstatuscode);
						}

						AppMonitor.Stat.commit("apm_network","success",dimensionValueSet,measureValueSet);

                        if (AgentInfo.getLogLevel() == LogLevel.DEBUG) {
							Map<String,String> props = new LinkedHashMap<String, String>();
                            props.put("data_version", "1");
                            props.put("sent_bytes", "" + sended);
                            props.put("received_bytes", "" + received);
                            props.put("local_timestamp", "" + (startTime / 1000));
                            props.put("total_time", "" + totaltime);
                            props.put("sdk_version", sdkVersion);
                            props.put("protocol", protocol);
                            props.put("url", url);
                            props.put("http_method", httpMethod);
                            props.put("http_req_header", params1);
                            props.put("http_status_code", "" + httpstatuscode);
                            props.put("http_resp_header", params4);
							putRequestBody(httpMethod,transactionData.getRequestBodyFile(),props);
							putResponseBody(transactionData.getResponseBodyFile(),props);
							putContextInfo(transactionData.getContext(),httpstatuscode,props);
                        }
		} catch (Throwable e) {
			logger.errorWithCause("addHttpTransaction",e);
		} finally {
			reserveEvent(requestBodyQuotaBackup,responseBodyQuotaBackup);
		}
	}

	private static void putRequestBody(String httpMethod,String requestBody,Map<String,String> props) {
		// httpMethod must not be null because toUpperCase is called on it. The method check
		// ignores case, so "post" counts, and only POST or PUT bodies that are non-empty are
		// added.
		if (("POST".equals(httpMethod.toUpperCase()) || "PUT".equals(httpMethod.toUpperCase()))
				&& requestBody != null && !"".equals(requestBody)) {
			props.put("http_req_body", requestBody);
		}
	}

	private static void putResponseBody(String responseBody,Map<String,String> props) {
		// A null or empty body leaves the map unchanged, so the key is absent rather than empty.
		if(responseBody != null && !"".equals(responseBody)) {
			props.put("http_resp_body", responseBody);
		}
	}

	private static void putContextInfo(String context,int httpstatuscode,Map<String,String> props) {
	}

	/**
	 * Flattens a multi-valued header map into a JSON object of strings, joining each header's
	 * values with ";". For example, Accept ["a","b"] becomes "Accept":"a;b", and an empty value
	 * list gives "". The HashMap does not preserve header order, and a null or empty input map
	 * serializes as "{}".
	 */
	private static String serializeHeaders(String headerType,Map<String, List<String>> headers) {
		Map<String,String> map = new HashMap<String, String>();
		if(headers != null && headers.size() > 0) {
			Set<Entry<String, List<String>>> entrys = headers.entrySet();
			for(Entry<String, List<String>> entry : entrys) {
				// Null entries and null value lists are skipped rather than written as empty
				// strings.
				if(entry == null) {
					continue;
				}
				String key = entry.getKey();
				List<String> value = entry.getValue();
				if(value == null) {
					continue;
				}
				StringBuffer sb = new StringBuffer();
				for(int i = 0; i < value.size(); i++) {
					sb.append(value.get(i));
					if(i < value.size() - 1) {
						sb.append(";");
					}
				}
				// The key is checked only after the values are joined. Null or empty keys, and
				// credential headers, are left out of both the JSON and the debug log below.
				if(key == null || "".equals(key) || isCredentialHeader(key)) {
					continue;
				}
				map.put(key, sb.toString());
				logger.debug(headerType + " header["+entry.getKey()+"]["+sb.toString()+"]");
			}
		}
		return JSON.toJSONString(map);
	}

	private static boolean isExcludedHost(String host) {
		return excludedHosts.containsKey(host);
	}

	private static boolean isCredentialHeader(String key) {
		// The names are compared ignoring case, so "cookie" and "COOKIE" are both filtered out.
		return "Authorization".equalsIgnoreCase(key)
				|| "Proxy-Authorization".equalsIgnoreCase(key)
				|| "Cookie".equalsIgnoreCase(key)
				|| "Set-Cookie".equalsIgnoreCase(key);
	}

	private static void  reserveEvent(String requestBodyQuotaBackup,String responseBodyQuotaBackup) {

	}

	public static void reportCrash() {
		// Sends a custom UT hit with fixed properties marking an APM crash event plus the agent
		// version. The event id and tracker name are passed exactly as written.
		UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("80001");
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("model", "apm");
		properties.put("sub_model", "crash");
		properties.put("version", AgentInfo.getVersion());
		builder.setProperties(properties);
		UTAnalytics.getInstance().getTracker("10").send(builder.build());
	}

	public static void reportAuth() {
		// This uses the same event id and tracker as reportCrash, with only the model and
		// sub_model properties telling the two apart.
		UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("80001");
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("model", "auth");
		properties.put("sub_model", "network");
		properties.put("version", AgentInfo.getVersion());
		builder.setProperties(properties);
		UTAnalytics.getInstance().getTracker("10").send(builder.build());
	}

	/**
	 * Report Webview json
	 */
	public static final void reportWebviewPerformanceJson(String json) {
		// A null or empty string returns without sending anything. JSON that is malformed, or that
		// is not an object of string values, throws, and the catch below logs it.
		try {
			if (TextUtils.isEmpty(json)) {
				return;
			}
			MeasureValueSet measureValueSet = MeasureValueSet.create();
			DimensionValueSet dimensionValueSet = DimensionValueSet.create();
			// The anonymous TypeReference subclass keeps the Map<String, String> type at run time,
			// so fastjson parses into a map of strings.
			Map<String, String> jsonMap = JSON.parseObject(json, new TypeReference<Map<String, String>>(){});
			// Slowness is worked out only when load_time is present and non-empty; otherwise
			// is_slow is never added. For a fast load the web_activities entry is dropped, so only
			// slow loads carry it.
			if (jsonMap.containsKey("load_time")) {
				String load_time = jsonMap.get("load_time");
				if (!TextUtils.isEmpty(load_time)) {
					boolean is_slow = isSlowLoad(load_time);
					if (is_slow) {
						jsonMap.put("is_slow", "true");
					} else {
						jsonMap.put("is_slow", "false");
						jsonMap.remove("web_activities");
					}
				}
			}
			// The JSON's "type" value becomes the AppMonitor point name, defaulting to "jsError".
			// For example, {"type":"performance","load_time":"4200"} commits as "performance" with
			// is_slow "true".
			String eventId = "jsError";
			if (jsonMap.containsKey("type")) {
				eventId = jsonMap.get("type");
				if (TextUtils.isEmpty(eventId)) {
					eventId = "jsError";
				}
				// "type" only selects the event, so it is removed before the map becomes
				// dimensions.
				jsonMap.remove("type");
			}
			logger.info("jsonMap[" + jsonMap + "]");
			// Every remaining JSON key becomes a dimension as it is, so page-sent keys must match
			// the names registered for that point.
			dimensionValueSet.setMap(jsonMap);
			// This is set after setMap, so the agent version replaces any sdk_version that the
			// page sent.
			dimensionValueSet.setValue("sdk_version",AgentInfo.getVersion());

			AppMonitor.Stat.commit("apm_webview",eventId,dimensionValueSet,measureValueSet);

		} catch (Throwable e) {
			logger.errorWithCause("addWebview",e);
		}
	}

	/**
	 * 是否是很慢的加载
	 */
	private static final boolean isSlowLoad(final String loadTime) {
		// Compares the load time with a threshold that defaults to 3000. A numeric
		// "webview_load_threshold" system property overrides it, and a non-numeric value leaves
		// 3000 in place.
		int threshold = 3000;
		try {
			threshold = Integer.parseInt(System.getProperty("webview_load_threshold","3000"));
		} catch (Exception e) {
		}
		int loadTimeL = 0;
		try {
			// A load time that is not an integer, such as "12.5", stays 0, which is slow only if
			// the threshold is 0 or below.
			loadTimeL = Integer.parseInt(loadTime);
		} catch (Exception e) {
		}
		// The comparison is inclusive: with the default threshold, "3000" is slow and "2999" is
		// not.
		if (loadTimeL >= threshold) {
			return true;
		}
		return false;
	}
}
