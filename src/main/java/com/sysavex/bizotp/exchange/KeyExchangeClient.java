/*
 * Registers an OTP token through a two-round key exchange with the server's KeyExchangeServletV2
 * endpoint. A ClientHello form is posted, and the fields of the reply feed the ClientNonce
 * builder, whose request goes out on a freshly opened connection. A StatusCode other than "0" in
 * either reply aborts with NETWORK_ERROR. On success, the locally made seed and the final reply's
 * service name, logo, help-desk text and serial are stored as a new row in the local OTP database.
 */
package com.sysavex.bizotp.exchange;

import android.content.Context;
import android.util.Log;

import crypto.lib.common.encoding.base64.Base64;

import com.sysavex.bizotp.model.TokenRecord;
import com.sysavex.bizotp.error.ErrorCode;
import com.sysavex.bizotp.connection.HttpConnection;
import com.sysavex.bizotp.connection.http.HttpUrlConnection;
import com.sysavex.bizotp.exception.ExchangeException;
import com.sysavex.bizotp.message.MessageBuilder;
import com.sysavex.bizotp.message.MessageBuilderFactory;
import com.sysavex.bizotp.data.local.OtpInfoTable;
import com.sysavex.bizotp.data.exception.StoreException;
import com.sysavex.bizotp.util.EncodingException;
import com.sysavex.bizotp.util.TimeUtils;
import com.sysavex.bizotp.util.UrlCodec;
import com.sysavex.bizotp.util.WebUtils;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

public class KeyExchangeClient {
	
	/**
	 * Expects at least 12 characters and groups the first 12 in fours, e.g. "123456789012" becomes
	 * "1234 - 5678 - 9012"; a shorter serial throws StringIndexOutOfBoundsException.
	 */
	private String formatSerial(String serial) {
		StringBuffer sb = new StringBuffer();
		sb.append(serial.substring(0, 4))
			.append(" - ")
			.append(serial.substring(4,8))
			.append(" - ")
			.append(serial.substring(8,12));
		
		return sb.toString();
	}
	
	/**
	 * Writes one request on the opened connection and reads its answer; the connection is closed
	 * even when either step fails.
	 */
	private HashMap<String, String> send(HttpConnection conn, String request) throws IOException {
		try {
			conn.writeBody(request);
			
			return WebUtils.queryToMap(conn.readResponse());
		} finally {
			conn.close();
		}
	}
	
	public void exchangeKeys(String serverInfo, String cpid, final Context context) throws StoreException, ExchangeException, EncodingException, IOException {
		
		final HttpConnection conn = new HttpUrlConnection();
		final String url = serverInfo.concat("/MOTP/KeyExchangeServletV2");
		conn.open(new URL(url));
		
		
		Log.e("test", "url = " + url);
		HashMap<String,String> bodyContent = new HashMap<String,String>();
		bodyContent.put("OtpCaId", cpid);
		
		MessageBuilder messageBuilder = MessageBuilderFactory.create("ClientHello", context);
		String reqClientHello = WebUtils.mapToQuery(messageBuilder.build(bodyContent));

		HashMap<String, String> serverHello = send(conn, reqClientHello);
		
		if(!"0".equals(serverHello.get("StatusCode"))){
			throw new ExchangeException(ErrorCode.NETWORK_ERROR);
		}
		
		// Reopening is needed because send closed the first connection.
		conn.open(new URL(url));
		
		messageBuilder = MessageBuilderFactory.create("ClientNonce", context);
		// The ClientNonce builder reads SessionID, the exchange key parts, ServerNonce and OtpCaId
		// from this map, so OtpCaId is added to the reply fields.
		serverHello.put("OtpCaId", cpid);
		
		HashMap<String,String> clientNonce = messageBuilder.build(serverHello);
		
		//생성된 시드
		String encSeed = clientNonce.get("ENCSEED");
		// The seed is removed before the map is turned into a query, so it stays on the device.
		clientNonce.remove("ENCSEED");
		
		String reqClientNonce = WebUtils.mapToQuery(clientNonce);

		HashMap<String, String> serverFinish = send(conn, reqClientNonce);
		
		if(!"0".equals(serverFinish.get("StatusCode"))){
			throw new ExchangeException(ErrorCode.NETWORK_ERROR);
		}
		
		final TokenRecord tokenInfo = new TokenRecord();
		tokenInfo.setCpid(cpid);
		tokenInfo.setLabel(UrlCodec.urlDecode(serverFinish.get("ServiceName")));
		tokenInfo.setSeed(encSeed);
		// The logo arrives as URL-encoded Base64 and is stored as decoded image bytes.
		tokenInfo.setIcon(Base64.decode(UrlCodec.urlDecode(serverFinish.get("ServiceLogo"))));
		tokenInfo.setHelpDeskInfo(UrlCodec.urlDecode(serverFinish.get("HelpDeskInfo")));
		tokenInfo.setCounter(0);
		tokenInfo.setLastTime(TimeUtils.currentGmtStamp());
		tokenInfo.touch(TimeUtils.currentGmtStamp());
		tokenInfo.setSerial(formatSerial(serverFinish.get("OtpSN")));

		//otp DB생성
		final OtpInfoTable otpTable  = new OtpInfoTable();
		otpTable.open("motp_info.db", context);
		
		otpTable.insert(tokenInfo);
		
	}
}
