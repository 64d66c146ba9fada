/*
 * Wraps java.net.HttpURLConnection for one form-style POST per open: call open, then writeBody,
 * then readResponse, then close. Each open replaces the shared connection field, so one instance
 * can serve successive requests in turn.
 */
package com.sysavex.bizotp.connection.http;

import com.sysavex.bizotp.connection.HttpConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpURLConnection 기반 HttpConnection 구현
 *
 */
public class HttpUrlConnection implements HttpConnection{

	/**
	 * Null until open is first called; every other method depends on it.
	 */
	HttpURLConnection connection;
	
	/**
	 * 응답 요청
	 * @return
	 * @throws IOException
	 */
	@Override
	public String readResponse() throws IOException {
		InputStream is = connection.getInputStream();
        String response = "";
        String temp;

        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "EUC-KR"));
            
            while((temp = bufferedReader.readLine()) != null){
            	// Lines are joined without separators, so a two-line reply "a=1" then "b=2"
            	// becomes "a=1b=2".
            	response+= temp;
            }
        } finally {
            is.close();
        }
        
		return response;
	}

	/**
	 * 메시지 전송
	 * @param message
	 * @throws IOException
	 */
	@Override
	public void writeBody(String message) throws IOException {
		
		OutputStream os = connection.getOutputStream();
        // Encodes with the platform default charset, while replies are decoded as EUC-KR.
        os.write(message.getBytes());
        os.flush();
        os.close();
	}

	/**
	 * 커넥션 오픈
	 * @param url
	 * @throws IOException
	 */
	@Override
	public void open(URL url) throws IOException {
		connection = (HttpURLConnection)url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Gives the connect step 10 seconds; no read timeout is set here.
		connection.setConnectTimeout(10*1000);
		connection.setRequestProperty("ContentType", "application/x-www-form-urlencoded");
		connection.connect();
		
	}

	/**
	 * 커넥션 닫기
	 */
	@Override
	public void close() {
		connection.disconnect();
	}
}
