/*
 * Drives ResultDataCallBack through real HTTP calls to a local server so that each outcome maps to
 * a known code and message. The server takes its status from the first path segment and echoes the
 * query's reply text as the body. Five requests go out together, and each callback records its
 * result under a key. The test then runs the main looper until all five have arrived.
 */
package com.brirolor.global.resultcallback;

import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.ProjectToken;
import com.brirolor.wirelesstalk.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

public class ResultDataCallBackTest extends AppTestBase {
    private final Map<String, String> results = new HashMap<>();
    private HttpServer server;
    private String base;

    /** Replies to /{status}/... with that HTTP status and the query parameter r as the body. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base reads the actual port back after
        // start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The query is "r=" followed by the reply, and substring(2) drops that prefix.
            // URI.getQuery returns it decoded, so the JSON arrives as sent.
            byte[] body = ex.getRequestURI().getQuery().substring(2).getBytes(UTF_8);
            // For /500/error, split("/") gives ["", "500", "error"], so index 1 is the status.
            ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().split("/")[1]), body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void get(String url, String reply, Callback<String> callback) {
        RestClient.builder().url(url).param("r", reply).callback(callback).build().get();
    }

    private ResultDataCallBack<ProjectToken> record(String key) {
        return new ResultDataCallBack<ProjectToken>(ProjectToken.class) {
            @Override
            public void onSuccess(ProjectToken token) {
                results.put(key, "success " + token.getAccess_token());
            }

            @Override
            public void onFail(int code, String msg) {
                results.put(key, code + " " + msg);
            }
        };
    }

    @Test
    public void codeZeroSucceedsOtherCodesAndFailuresFail() throws Exception {
        int closedPort;
        // Binding and then closing a free port leaves one that nothing listens on, which produces
        // the connection failure for "down".
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        get(base + "200/ok", "{\"code\":0,\"message\":\"success\",\"data\":{\"access_token\":\"t1\"}}", record("ok"));
        get(base + "200/refused", "{\"code\":1003,\"message\":\"no account\"}", record("refused"));
        get(base + "200/garbled", "<html>busy</html>", record("garbled"));
        get(base + "500/error", "{\"code\":0}", record("http"));
        get("http://127.0.0.1:" + closedPort + "/x", "", record("down"));
        waitFor(() -> results.size() == 5);
        assertEquals("success t1", results.get("ok"));
        assertEquals("1003 no account", results.get("refused"));
        // An unparsable body reports -4. A non-2xx status reports that status even when the body
        // says code 0. A refused connection reports -1. All three use the message "Request Fail".
        assertEquals("-4 Request Fail", results.get("garbled"));
        assertEquals("500 Request Fail", results.get("http"));
        assertEquals("-1 Request Fail", results.get("down"));
    }
}
