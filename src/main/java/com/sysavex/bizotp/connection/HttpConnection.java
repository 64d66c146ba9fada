package com.sysavex.bizotp.connection;

import java.io.IOException;
import java.net.URL;

/**
 * HTTP 연결 인터페이스
 *
 */
public interface HttpConnection {
	
	/**
	 * 응답 요청
	 * @return
	 * @throws IOException
	 */
	String readResponse() throws IOException;
	
	/**
	 * 메시지 전송
	 * @param message
	 * @throws IOException
	 */
	void writeBody(String message) throws IOException;
	
	/**
	 * 커넥션 오픈
	 * @param url
	 * @throws IOException
	 */
	void open(URL url) throws IOException;
	
	/**
	 * 커넥션 닫기
	 */
	void close();
}
