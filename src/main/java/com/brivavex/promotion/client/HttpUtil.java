package com.brivavex.promotion.client;

import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends form fields to a URL with commons-httpclient.
 */
public class HttpUtil {
	protected static final Log log = LogFactory.getLog(HttpUtil.class.getName());

	/**
	 * @param method "post": params are sent as a form
	 * @return the answer, or null when the request fails or is not answered with 200
	 */
	public ResponseMessage doRequest(HttpClient client, String url, String method,
			Map<String, String> params, String charset) {
		// Each map entry becomes one form field; an empty map posts an empty form.
		NameValuePair[] pairs = new NameValuePair[params.size()];
		int i = 0;
		for (Map.Entry<String, String> p : params.entrySet()) {
			pairs[i++] = new NameValuePair(p.getKey(), p.getValue());
		}
		PostMethod request = new PostMethod(url);
		request.addParameters(pairs);
		// charset sets the encoding of the posted form body.
		request.getParams().setContentCharset(charset);
		try {
			int status = client.executeMethod(request);
			if (status != HttpStatus.SC_OK) {
				log.info("[http request][fail][" + url + "][" + status + "]");
				return null;
			}
			return new ResponseMessage(request.getResponseBodyAsString());
		} catch (Exception e) {
			log.info("[http request][fail][" + url + "][" + e + "]");
			return null;
		} finally {
			// Runs on every path, including the early null returns, so the connection goes back to
			// the client for reuse.
			request.releaseConnection();
		}
	}
}
