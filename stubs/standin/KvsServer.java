/*
 * Stands in for Amazon Kinesis Video Streams as MyService calls it: the kinesisvideo REST JSON
 * operations DescribeSignalingChannel and GetSignalingChannelEndpoint, and the signalling
 * channel's GetIceServerConfig. HTTPS on 127.0.0.1 with a self-signed certificate made at start.
 * It knows the channels of the door stations in seed.json, by the ARNs ApiServer hands out.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class KvsServer {
    private static final int ICE_TTL_SECONDS = 300;

    private final HttpsServer server;
    private final Path keystore;
    private final String password = UUID.randomUUID().toString();
    /** channel ARN -> channel name */
    private final Map<String, String> channels = new HashMap<>();
    private final List<String[]> requests = new CopyOnWriteArrayList<>();

    private KvsServer(int port) throws IOException, GeneralSecurityException, InterruptedException {
        // An offline door station has no active signalling channel.
        for (JsonElement e : ApiServer.seed().getAsJsonArray("machines")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("isOnline").getAsBoolean()) {
                channels.put(ApiServer.channelArn(m), ApiServer.str(m, "kvsTargetId"));
            }
        }
        keystore = Files.createTempDirectory("kvs-standin").resolve("server.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "kvs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the certificate");
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keystore, password), password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Builds the JDK's TLS tables now; a provider put first later (Robolectric's Conscrypt)
        // cannot build them, and the server would reset every connection.
        ssl.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static KvsServer start(int port) throws IOException, GeneralSecurityException, InterruptedException {
        return new KvsServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Every request received, as {method, path, query, body}. */
    public List<String[]> requests() {
        return requests;
    }

    /**
     * Writes, beside the key store, the AWS SDK regions override file naming 127.0.0.1:port as the
     * region's kinesisvideo endpoint and a PKCS12 trust store holding the server's certificate.
     * Returns the system properties that point the app at them; they must be set before the AWS
     * SDK's RegionUtils and the JVM's default SSL context are first used.
     */
    public Properties settings(String region) throws IOException, GeneralSecurityException {
        Path regions = keystore.resolveSibling("regions.xml");
        Files.writeString(regions, "<XmlResponse><Regions><Region><Name>" + region + "</Name><Domain>amazonaws.com</Domain>"
                + "<Endpoint><ServiceName>kinesisvideo</ServiceName><Http>false</Http><Https>true</Https>"
                + "<Hostname>127.0.0.1:" + port() + "</Hostname></Endpoint></Region></Regions></XmlResponse>\n");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("kvs", load(keystore, password).getCertificate("kvs"));
        Path trustStore = keystore.resolveSibling("truststore.p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, password.toCharArray());
        }
        Properties p = new Properties();
        p.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.toString());
        p.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        p.setProperty("javax.net.ssl.trustStorePassword", password);
        p.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return p;
    }

    private static KeyStore load(Path file, String password) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, password.toCharArray());
        }
        return ks;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        requests.add(new String[]{ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body});
        JsonObject in = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String arn = ApiServer.str(in, "ChannelARN");
        for (Map.Entry<String, String> c : channels.entrySet()) {
            if (arn == null && c.getValue().equals(ApiServer.str(in, "ChannelName"))) {
                arn = c.getKey();
            }
        }
        JsonObject out = new JsonObject();
        if (!path.matches("/describeSignalingChannel|/getSignalingChannelEndpoint|/v1/get-ice-server-config")) {
            error(ex, 404, "UnknownOperationException", "Unknown operation " + path);
            return;
        } else if (!channels.containsKey(arn)) {
            error(ex, 404, "ResourceNotFoundException", "The requested channel is not found or not active.");
            return;
        } else if (path.equals("/describeSignalingChannel")) {
            JsonObject info = new JsonObject();
            info.addProperty("ChannelARN", arn);
            out.add("ChannelInfo", info);
        } else if (path.equals("/getSignalingChannelEndpoint")) {
            // One endpoint per protocol asked for (both when none is named); HTTPS points back here.
            JsonObject config = in.getAsJsonObject("SingleMasterChannelEndpointConfiguration");
            JsonArray protocols = config != null && config.has("Protocols") ? config.getAsJsonArray("Protocols")
                    : JsonParser.parseString("[\"WSS\",\"HTTPS\"]").getAsJsonArray();
            JsonArray list = new JsonArray();
            for (JsonElement protocol : protocols) {
                JsonObject item = new JsonObject();
                item.add("Protocol", protocol);
                item.addProperty("ResourceEndpoint", protocol.getAsString().toLowerCase() + "://127.0.0.1:" + port());
                list.add(item);
            }
            out.add("ResourceEndpointList", list);
        } else {
            // Fresh TURN credentials for the channel, valid for ICE_TTL_SECONDS.
            JsonObject ice = new JsonObject();
            JsonArray uris = new JsonArray();
            uris.add("turn:127.0.0.1:3478?transport=udp");
            uris.add("turns:127.0.0.1:5349?transport=tcp");
            ice.add("Uris", uris);
            ice.addProperty("Username", (System.currentTimeMillis() / 1000 + ICE_TTL_SECONDS) + ":" + channels.get(arn));
            ice.addProperty("Password", UUID.randomUUID().toString());
            ice.addProperty("Ttl", ICE_TTL_SECONDS);
            JsonArray list = new JsonArray();
            list.add(ice);
            out.add("IceServerList", list);
        }
        send(ex, 200, out);
    }

    /** The AWS JSON error shape: the type in x-amzn-ErrorType and __type, and a message. */
    private static void error(HttpExchange ex, int status, String type, String message) throws IOException {
        ex.getResponseHeaders().set("x-amzn-ErrorType", type);
        JsonObject out = new JsonObject();
        out.addProperty("__type", type);
        out.addProperty("message", message);
        send(ex, status, out);
    }

    private static void send(HttpExchange ex, int status, JsonObject out) throws IOException {
        byte[] bytes = out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
