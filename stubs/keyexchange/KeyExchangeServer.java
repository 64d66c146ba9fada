/*
 * Stand-in for the key-exchange server that the app registers with (none can be had here): a
 * plain JDK HTTP server on this machine's loopback address that answers the two messages of
 * KeyExchangeClient at /MOTP/KeyExchangeServletV2. ClientHello gets a session, a fresh RSA key
 * pair and a server nonce; ClientNonce is checked by recomputing the client's seed digest and
 * verification MAC, and a match is answered with this server's service name, logo, help-desk text
 * and a fresh 12-digit OTP serial number.
 *
 * Start: java -cp target/classes keyexchange.KeyExchangeServer PORT SERVICE_NAME HELPDESK LOGO_PNG
 */
package keyexchange;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class KeyExchangeServer {

    /** The charset that the client's HttpUrlConnection and UrlCodec read and write. */
    private static final String CHARSET = "EUC-KR";

    private final HttpServer http;
    private final String serviceName;
    private final String helpDesk;
    private final byte[] logo;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private static class Session {
        KeyPair keys;
        byte[] modulus;
        byte[] exponent;
        byte[] serverNonce;
    }

    public KeyExchangeServer(int port, String serviceName, String helpDesk, byte[] logo)
            throws IOException {
        this.serviceName = serviceName;
        this.helpDesk = helpDesk;
        this.logo = logo;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/MOTP/KeyExchangeServletV2", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), CHARSET);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            request.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], CHARSET) : "");
        }
        Map<String, String> answer;
        try {
            answer = "ClientHello".equals(request.get("MessageCode"))
                    ? serverHello(request) : serverFinish(request);
        } catch (GeneralSecurityException | RuntimeException e) {
            answer = Map.of("StatusCode", "1");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : answer.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), CHARSET));
        }
        byte[] out = text.toString().getBytes(CHARSET);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, String> serverHello(Map<String, String> request)
            throws GeneralSecurityException {
        Session session = new Session();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(Integer.parseInt(request.get("EncKeySize")), random);
        session.keys = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) session.keys.getPublic();
        session.modulus = publicKey.getModulus().toByteArray();
        session.exponent = publicKey.getPublicExponent().toByteArray();
        session.serverNonce = new byte[20];
        random.nextBytes(session.serverNonce);
        String sessionId = new BigInteger(128, random).toString(16);
        sessions.put(sessionId, session);

        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("StatusCode", "0");
        answer.put("SessionID", sessionId);
        answer.put("ExchangeKey.N", Base64.getEncoder().encodeToString(session.modulus));
        answer.put("ExchangeKey.E", Base64.getEncoder().encodeToString(session.exponent));
        answer.put("ServerNonce", Base64.getEncoder().encodeToString(session.serverNonce));
        return answer;
    }

    private Map<String, String> serverFinish(Map<String, String> request)
            throws GeneralSecurityException {
        Session session = sessions.remove(request.get("SessionID"));
        if (session == null) {
            return Map.of("StatusCode", "2");
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        rsa.init(Cipher.DECRYPT_MODE, session.keys.getPrivate());
        byte[] clientNonce = rsa.doFinal(
                Base64.getDecoder().decode(request.get("EncryptedClientNonce")));
        // Same labels and order of inputs as ClientNonceMessage.computeSeedDigest and
        // computeVerificationMac.
        byte[] seedDigest = sha256("SEED_DIGEST_KEY_PLACEHOLDER".getBytes(), session.serverNonce,
                clientNonce, session.modulus, session.exponent);
        byte[] mac = sha256("VERIFICATION_MAC_KEY_PLACEHOLDER".getBytes(), seedDigest);
        if (!MessageDigest.isEqual(mac,
                Base64.getDecoder().decode(request.get("OTPKeyVerificationMAC")))) {
            return Map.of("StatusCode", "3");
        }

        StringBuilder serial = new StringBuilder();
        while (serial.length() < 12) {
            serial.append(random.nextInt(10));
        }
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("StatusCode", "0");
        answer.put("ServiceName", serviceName);
        answer.put("ServiceLogo", Base64.getEncoder().encodeToString(logo));
        answer.put("HelpDeskInfo", helpDesk);
        answer.put("OtpSN", serial.toString());
        return answer;
    }

    private static byte[] sha256(byte[]... parts) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (byte[] part : parts) {
            digest.update(part);
        }
        return digest.digest();
    }

    public static void main(String[] args) throws IOException {
        KeyExchangeServer server = new KeyExchangeServer(Integer.parseInt(args[0]), args[1],
                args[2], Files.readAllBytes(Paths.get(args[3])));
        System.out.println("Key-exchange stand-in listening on "
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort());
    }
}
