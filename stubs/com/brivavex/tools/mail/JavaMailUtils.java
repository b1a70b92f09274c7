/*
 * Replacement for the maker's tool library (com.brivavex.tools), which cannot be had: a small
 * working stand-in written from its callers in this project.
 */
package com.brivavex.tools.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class JavaMailUtils {

	/**
	 * Sends a plain text mail through the SMTP server at host. The session takes the JVM's system
	 * properties, so -Dmail.smtp.port can name another port. header is the sender's display name;
	 * an empty username sends without authentication.
	 */
	public static void sendMail(String host, InternetAddress[] to, String title, String content,
			String header, String from, final String username, final String password) throws Exception {
		Properties props = new Properties(System.getProperties());
		props.put("mail.smtp.host", host);
		Authenticator auth = null;
		if (username != null && username.length() > 0) {
			props.put("mail.smtp.auth", "true");
			auth = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password);
				}
			};
		}
		MimeMessage msg = new MimeMessage(Session.getInstance(props, auth));
		msg.setFrom(new InternetAddress(from, header, "UTF-8"));
		msg.setRecipients(Message.RecipientType.TO, to);
		msg.setSubject(title, "UTF-8");
		msg.setText(content, "UTF-8");
		msg.setSentDate(new Date());
		Transport.send(msg);
	}
}
