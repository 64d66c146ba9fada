package com.sysavex.bizotp.message.request;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import crypto.lib.algorithm.Digester;
import crypto.lib.algorithm.RsaEncryptor;
import crypto.lib.common.encoding.base64.Base64;
import crypto.lib.common.exception.CryptoException;

import com.sysavex.bizotp.message.MessageBuilder;
import com.sysavex.bizotp.data.repository.PreferenceStore;
import com.sysavex.bizotp.util.DeviceInfo;
import com.sysavex.bizotp.util.EncodingException;
import com.sysavex.bizotp.util.MacSigner;
import com.sysavex.bizotp.util.UrlCodec;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * ClientNonce Message 생성 
 *
 */
public class ClientNonceMessage extends MessageBuilder{
	
	/**
	 * Number of random bytes in the client nonce; the nonce buffer is this length plus 4.
	 */
	private int keySize = 16;
	private Context context;
	public ClientNonceMessage(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * SeedString 생성
	 * @param messageNumber
	 * @return	SeedString
	 */
	private String makeSeedString(byte[] messageNumber) {
		PreferenceStore preferenceStore = new PreferenceStore(context);		// SharedPreferences 
		String uniqueKey = "SEED_GENERATION_KEY_PLACEHOLDER";

		MacSigner macSigner = new MacSigner();
		
		// The key combines fixed bytes, device values and the stored UUID. The same digest
		// therefore gives a different seed on another device or after the UUID changes.
		byte[] messageKey = macSigner.hashConcat(uniqueKey.getBytes(), DeviceInfo.getPlaceholder(context).getBytes(),
				DeviceInfo.getPhoneNumber(context).getBytes(), preferenceStore.getUuid());

		// Signs the seed digest with the device-bound key; the result is Base64-encoded as the
		// stored seed.
		messageKey = macSigner.signRaw(messageKey, messageNumber);
		return new String(Base64.b64encode(messageKey));
	}
	
	/**
	 * 난수 생성 (20바이트 중 앞 16바이트가 난수)
	 * @return 생성 난수
	 */
	private byte[] generateNonce() {
		byte[] randSeq = SecureRandom.getSeed(keySize);
		// 16 random bytes followed by 4 zero bytes, 20 in total. Both the encrypted nonce and the
		// seed digest use all 20.
		byte[] result = new byte[randSeq.length+4];
		System.arraycopy(randSeq, 0, result, 0, randSeq.length);
		return result;
	}
	
	/**
	 * 난수 암호화
	 * @param nonce		난수
	 * @param nByte		SERVER Modulus
	 * @param eByte		E값
	 * @return			암호화 된 난수 (실패 시 null)
	 */
	private byte[] encryptNonce(byte[] nonce, byte[] nByte, byte[] eByte) {
		
		// Returns null when encryption throws; the failure is only logged, not rethrown.
		byte[] result = null;
		RsaEncryptor rsa = new RsaEncryptor(nByte, eByte);
		
		try {
			result = rsa.encrypt(nonce);
		} catch (CryptoException e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Seed 생성
	 * @param serverNonce		서버 난수
	 * @param clientNonce		클라이언트 난수
	 * @param nByte				SERVER Modulus
	 * @param eByte				E값	
	 * @return					digest 값				
	 */
	private byte[] computeSeedDigest(byte[] serverNonce, byte[] clientNonce,byte[] nByte, byte[] eByte) {
		
		// The digest covers the fixed key, server nonce, client nonce, N and E, in that order. Any
		// change to the order or the inputs changes the digest and the seed derived from it.
		Digester digester = new Digester();
		
		byte[] macKey = "SEED_DIGEST_KEY_PLACEHOLDER".getBytes();
		digester.update(macKey,0,macKey.length);
		digester.update(serverNonce, 0, serverNonce.length);
		digester.update(clientNonce, 0, clientNonce.length);
		digester.update(nByte,0, nByte.length);
		digester.update(eByte,0, eByte.length);
		
		return digester.doFinal();
	}
	
	/**
	 * MAC 값 생성
	 * @param seedDigest	생성된 Seed
	 * @return				MAC 값 
	 */
	private byte[] computeVerificationMac(byte[] seedDigest) {
		
		// Sent as OTPKeyVerificationMAC: the digest of a fixed key followed by the seed digest.
		Digester digester = new Digester();
		
		byte[] macKey = "VERIFICATION_MAC_KEY_PLACEHOLDER".getBytes();
		digester.update(macKey,0,macKey.length);
		digester.update(seedDigest, 0, seedDigest.length);
		
		return digester.doFinal();
	}
	
	/**
	 * 메시지 생성
	 * @param messageField
	 * @return	생성된 메시지
	 * @throws EncodingException
	 */
	@Override
	public HashMap<String, String> build(HashMap<String, String> messageField) throws EncodingException {
		HashMap<String,String> messageContent = new HashMap<String,String>();
		
		String OtpCaId = messageField.get("OtpCaId");
		String SessionID = messageField.get("SessionID");
		String nMod = messageField.get("ExchangeKey.N");
		String eMod = messageField.get("ExchangeKey.E");
		String serverNonce = messageField.get("ServerNonce");
		
		// Server fields arrive as URL-escaped Base64, so they are unescaped before decoding. A
		// missing field throws NullPointerException at getBytes.
		byte[] nByte = Base64.b64decode(UrlCodec.unescapeBytes(nMod.getBytes()));
		byte[] eByte = Base64.b64decode(UrlCodec.unescapeBytes(eMod.getBytes()));
		byte[] serverNonceByte = Base64.b64decode(UrlCodec.unescapeBytes(serverNonce.getBytes()));
		
		/*
		 * 1. Generate Client Nonce and encrypt the client nonce with
		 * provided N and E.
		 */
		byte[] clientNonce = generateNonce();
		byte[] encryptClientNonce = encryptNonce(clientNonce,nByte,eByte);
		
		/*
		 * 2. Compute SeedDigest.
		 */
		byte[] seedDigest = computeSeedDigest(serverNonceByte, clientNonce, nByte, eByte);
				
		/*
		 * 3. Compute Verification MAC
		 */
		byte[] macVerification = computeVerificationMac(seedDigest);
		
		/*
		 * 4. Calculate Seed
		 */
		String seed = makeSeedString(seedDigest);
		
		// The protocol, image and token values repeat the fixed values ClientHello sends.
		messageContent.put("ProtocolVersion", "2_0");
        messageContent.put("MessageCode", "ClientNonce");
        messageContent.put("OtpCaId", OtpCaId);
        messageContent.put("SessionID", SessionID);
        messageContent.put("EncryptedClientNonce", new String(Base64.b64encode(encryptClientNonce)));
        messageContent.put("OTPKeyVerificationMAC", new String(Base64.b64encode(macVerification)));
        messageContent.put("SupportImageFormat", "PNG");
        messageContent.put("SupportImageSize", "3");
        messageContent.put("TokenName", "ANDOTP2");
        messageContent.put("HwInfo", "");
        
        /*
         * 5. Add to message
         */
        messageContent.put("ENCSEED", seed);
        
		// ENCSEED is not a protocol field; the caller must remove it before the map is sent.
		return messageContent;
	}

}
