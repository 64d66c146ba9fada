/*
 * Builds the ServiceListWithIcon request from fixed values only: the protocol version, the token
 * name, and the supported image format and size.
 */
package com.sysavex.bizotp.message.request;

import android.content.Context;

import com.sysavex.bizotp.message.MessageBuilder;

import java.util.HashMap;

/**
 * ServiceList Message 생성
 *
 */
public class ServiceListMessage extends MessageBuilder {
	
	
	
	//Protocol Version 
	private String protocolVersion="2_0";
	//토큰명
	private String tokenName="ANDOTP2";
	//이미지 포맷
	private String imageFormat="PNG";
	//이미지 사이즈
	private String imageSize="3";
	
	public ServiceListMessage(Context context) {
		super(context);
	}

	/**
	 * 메시지 생성
	 * @param messageField
	 * @return	생성된 메시지
	 */
	@Override
	public HashMap<String, String> build(HashMap<String, String> messageField) {
		
		// The messageField argument is never read, so callers may pass any map, even an empty or
		// null one.
		HashMap<String,String> messageContent = new HashMap<String,String>();
        
        messageContent.put("ProtocolVersion", protocolVersion);
        messageContent.put("MessageCode", "ServiceListWithIcon");
        messageContent.put("TokenName", tokenName);
        messageContent.put("SupportImageFormat", imageFormat);
        messageContent.put("SupportImageSize", imageSize);

		return messageContent;
	}

}
