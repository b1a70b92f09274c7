/*
 * Sends promotion events as HTTP POST form requests and asks a second endpoint about a pkey. The
 * four send methods each build a new map of string parameters, tagged with an "action" code from
 * "0" to "3", and pass it with a new HttpClient to HttpUtil.doRequest in UTF-8. Both target URLs
 * are read from fields at call time, so their setters must run before any request. A shared
 * instance is published through the static m_self only when init() is called.
 */
package com.brivavex.promotion.client;

import java.util.HashMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PromotionClient {
	/**
	 * Shared instance returned by getInstance; it stays null until init() runs, and a later init()
	 * on another object replaces it.
	 */
	protected static PromotionClient m_self = null;

	protected static final Log log = LogFactory
			.getLog(PromotionClient.class.getName());

	/**
	 * Endpoint for all four send methods.
	 */
	protected String promotionActionServletUrl;

	/**
	 * Endpoint used only by pkeyIsIn.
	 */
	protected String pkeyUrl;

	/**
	 * Publishes this object as the shared instance; URLs may be set before or after, since each
	 * request reads them when it is made.
	 */
	public void init() {
		m_self = this;
	}

	public String getPkeyUrl() {
		return pkeyUrl;
	}

	public void setPkeyUrl(String pkeyUrl) {
		this.pkeyUrl = pkeyUrl;
	}

	public static PromotionClient getInstance() {
		return m_self;
	}

	public String getPromotionActionServletUrl() {
		return promotionActionServletUrl;
	}

	public void setPromotionActionServletUrl(String promotionActionServletUrl) {
		this.promotionActionServletUrl = promotionActionServletUrl;
	}

	/**
	 * Posts action "0" with channel, user and registration time; whatever doRequest returns is
	 * ignored.
	 */
	public void sendUserRegisterAction(String channelkey, String channelname,
			String username, String userphone, String pkey, String regtime) {
		HttpUtil util = new HttpUtil();
		HttpClient client = new HttpClient();
		HashMap<String, String> rm = new HashMap<String, String>();
		rm.put("action", "0");
		rm.put("channelkey", channelkey);
		rm.put("channelname", channelname);
		rm.put("username", username);
		rm.put("userphone", userphone);
		rm.put("pkey", pkey);
		// Writes channel and user name to standard output, not to the class log.
		System.out.println("[" + channelname + "][" + username + "]");
		rm.put("regtime", regtime);
		util.doRequest(client, promotionActionServletUrl, "post", rm, "utf-8");

	}

	/**
	 * Posts action "1", adding game, player and server names and createtime to the user and
	 * channel fields.
	 */
	public void sendCreateAction(String channelkey, String channelname,
			String game, String playername, String servername,
			String username, String userphone, String pkey, String createtime) {
		HttpUtil util = new HttpUtil();
		HttpClient client = new HttpClient();
		HashMap<String, String> rm = new HashMap<String, String>();
		rm.put("action", "1");
		rm.put("channelkey", channelkey);
		rm.put("channelname", channelname);
		rm.put("username", username);
		rm.put("userphone", userphone);
		rm.put("pkey", pkey);
		rm.put("createtime", createtime);
		rm.put("game", game);
		rm.put("playername", playername);
		rm.put("servername", servername);
		util.doRequest(client, promotionActionServletUrl, "post", rm, "utf-8");

	}

	/**
	 * Posts action "2"; nowlevel is sent as the text given, with no numeric check.
	 */
	public void sendLevelUpAction(String channelkey, String channelname,
			String game, String playername, String nowlevel,
			String servername, String username, String userphone, String pkey,
			String uptime) {
		HttpUtil util = new HttpUtil();
		HttpClient client = new HttpClient();
		HashMap<String, String> rm = new HashMap<String, String>();
		rm.put("action", "2");
		rm.put("channelkey", channelkey);
		rm.put("channelname", channelname);
		rm.put("username", username);
		rm.put("userphone", userphone);
		rm.put("pkey", pkey);
		rm.put("uptime", uptime);
		rm.put("nowlevel", nowlevel);
		rm.put("game", game);
		rm.put("playername", playername);
		rm.put("servername", servername);
		util.doRequest(client, promotionActionServletUrl, "post", rm, "utf-8");

	}

	/**
	 * Posts action "3"; savingamount is sent as text, and the time travels under the key regtime,
	 * as in the register action.
	 */
	public void sendSavingAction(String channelkey, String channelname,
			String savingamount, String game, String playername,
			String servername, String username, String userphone, String pkey,
			String regtime) {
		HttpUtil util = new HttpUtil();
		HttpClient client = new HttpClient();
		HashMap<String, String> rm = new HashMap<String, String>();
		rm.put("action", "3");
		rm.put("channelkey", channelkey);
		rm.put("channelname", channelname);
		rm.put("username", username);
		rm.put("userphone", userphone);
		rm.put("savingamount", savingamount);
		rm.put("pkey", pkey);
		rm.put("regtime", regtime);
		rm.put("game", game);
		rm.put("playername", playername);
		rm.put("servername", servername);

		util.doRequest(client, promotionActionServletUrl, "post", rm, "utf-8");

	}

	/**
	 * Posts only username and pkey, with no action field, to pkeyUrl; returns the response body,
	 * or the string "-1" when doRequest returns null.
	 */
	public String pkeyIsIn(String username, String pkey) {
		HttpUtil util = new HttpUtil();
		HttpClient client = new HttpClient();
		HashMap<String, String> rm = new HashMap<String, String>();

		rm.put("username", username);
		rm.put("pkey", pkey);
		ResponseMessage mes = util.doRequest(client, pkeyUrl, "post", rm,
				"utf-8");
		if (mes != null) {
			return mes.getContent();
		} else {
			return "-1";
		}

	}

	public static void main(String[] args) {
	}

}
