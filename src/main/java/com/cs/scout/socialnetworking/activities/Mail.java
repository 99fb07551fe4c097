package com.cs.scout.socialnetworking.activities;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text e-mail to the app's contact address over SMTP. Only the body is set by
 * the caller; the addresses, subject and server are fixed here. The host and port can be
 * changed with the system properties mail.smtp.host and mail.smtp.port.
 */
public class Mail {

	public static final String SMTP_HOST = "localhost";
	public static final String SMTP_PORT = "2525";
	public static final String RECIPIENT = "support@localhost";
	public static final String SENDER = "scout-app@localhost";
	public static final String SUBJECT = "Scout contact request";
	private static final String TIMEOUT_MS = "30000";

	private String body = "";

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Returns true once the server has accepted the message; any failure is thrown.
	 */
	public boolean send() throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", SMTP_HOST));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", SMTP_PORT));
		props.put("mail.smtp.connectiontimeout", TIMEOUT_MS);
		props.put("mail.smtp.timeout", TIMEOUT_MS);
		Session session = Session.getInstance(props);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(SENDER));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(RECIPIENT));
		message.setSubject(SUBJECT);
		message.setSentDate(new Date());
		message.setText(body);
		Transport.send(message);
		return true;
	}
}
