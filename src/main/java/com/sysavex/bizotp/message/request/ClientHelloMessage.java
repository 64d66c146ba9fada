/*
 * Builds the first key-exchange request. It announces the protocol version, the RSA-OAEP
 * encryption scheme and key size, the token name, the platform, and the supported logo format and
 * size. Only OtpCaId comes from the caller's map.
 */
package com.sysavex.bizotp.message.request;

import android.content.Context;

import com.sysavex.bizotp.message.MessageBuilder;

import java.util.HashMap;

/**
 * Client Hello 메시지 생성
 *
 */

public class ClientHelloMessage extends MessageBuilder {
	
	
	//Protocol Version 
	private String protocolVersion="2_0";
	//암호화 알고리즘
	private String encAlgorithm="RSA-OAEP";
	//암호화 키 사이즈
	private String encKeySize="1024";
	//토큰명
	private String tokenName="ANDOTP2";
	//OS type
	private String platform="Android";
	//이미지 포맷
	private String imageFormat="PNG";
	//이미지 크기
	private String imageSize="3";
	
	public ClientHelloMessage(Context context) {
		super(context);
	}

	/**
	 * 메시지 생성
	 * @param messageField
	 * @return	생성된 메시지
	 */
	@Override
	public HashMap<String, String> build(HashMap<String, String> messageField) {

		// A new map is returned on each call, so the caller's input map is left unchanged. A
		// missing OtpCaId is stored as a null value.
		HashMap<String,String> messageContent = new HashMap<String,String>();
        
        messageContent.put("ProtocolVersion", protocolVersion);
        messageContent.put("MessageCode", "ClientHello");
        messageContent.put("OtpCaId", messageField.get("OtpCaId"));
        messageContent.put("EncAlgorithm", encAlgorithm);
        messageContent.put("EncKeySize", encKeySize);
        messageContent.put("TokenName", tokenName);
        messageContent.put("Platform", platform);
        messageContent.put("SupportImageFormat", imageFormat);
        messageContent.put("SupportImageSize", imageSize);
        
        return messageContent;
	}

}
