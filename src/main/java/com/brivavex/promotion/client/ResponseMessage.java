package com.brivavex.promotion.client;

/**
 * What a server answered to HttpUtil's request.
 */
public class ResponseMessage {

	/**
	 * The response body as a string, decoded with the response's charset.
	 */
	private String content;

	public ResponseMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
