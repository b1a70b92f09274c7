/*
 * Tells a caller whether a promotion key belongs to a known promotion user: it prints "1" when no
 * user is found, including when no pkey is sent, and "0" when the user found has an id.
 */
package com.brivavex.promotion.transport;

import com.brivavex.promotion.authorize.PromotionUser;
import com.brivavex.promotion.authorize.PromotionUserManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 检测PKey是否存在
 */

public class PkeyIsExit extends HttpServlet {

	
	
protected void service(HttpServletRequest req, HttpServletResponse res)
throws ServletException, IOException {
		
		res.setContentType("text/html");
		String pkey = req.getParameter("pkey");
		
		PromotionUserManager pmanager = PromotionUserManager.getInstance();
		
		PromotionUser puser = null;
		
		if(pkey != null) {
			puser = pmanager.getPromotionUserByKey(pkey.trim());
		}
		
		if(puser == null) {
			res.getWriter().print("1");
		}else if(puser != null && puser.getId() != null) {
			res.getWriter().print("0");
		}
		
	}
	
	
	
}
