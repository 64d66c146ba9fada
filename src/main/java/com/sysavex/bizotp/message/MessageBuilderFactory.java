/*
 * Picks the builder for a message code. Only "ClientHello", "ClientNonce" and
 * "ServiceListWithIcon" are recognised.
 */
package com.sysavex.bizotp.message;

import android.content.Context;

import com.sysavex.bizotp.message.request.ClientHelloMessage;
import com.sysavex.bizotp.message.request.ClientNonceMessage;
import com.sysavex.bizotp.message.request.ServiceListMessage;

/**
 * 메시지 생성 팩토리 Class
 *
 */
public class MessageBuilderFactory {
	public static MessageBuilder create(String messageCode, Context context) {
		
		if(messageCode.equals("ClientHello")) {
			return new ClientHelloMessage(context);
		} else if(messageCode.equals("ClientNonce")) {
			return new ClientNonceMessage(context);
		} else if(messageCode.equals("ServiceListWithIcon")){
			return new ServiceListMessage(context);
		}
		// Any other code returns null, so calling build on the result would throw a
		// NullPointerException.
		return null; 
	}
}
