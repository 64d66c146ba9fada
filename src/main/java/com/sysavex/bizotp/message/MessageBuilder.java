/*
 * Base for request builders that turn a map of input fields into the fields of one protocol
 * message.
 */
package com.sysavex.bizotp.message;

import android.content.Context;

import com.sysavex.bizotp.util.EncodingException;

import java.util.HashMap;

/**
 * 메시지 생성 기본 Class
 *
 */
public abstract class MessageBuilder {
	public MessageBuilder(Context context) {}
	public abstract HashMap<String,String> build(HashMap<String,String> messageField) throws EncodingException;
}
