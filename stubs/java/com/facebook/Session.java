/*
 * Stand-in for the Facebook Android SDK 3.x com.facebook.Session (sign-in). There is no Facebook:
 * a local account file (stubs/facebook/account.json, or the file named by the system property
 * facebook.account) holds the player, the friends with their scores and pictures, the publish
 * permissions the player grants and the gift requests waiting for the player. Opening a session
 * logs that player in; the pictures (files beside the account file) are served over loopback
 * HTTP so that the game downloads them as it would from Facebook. Each account file is read once:
 * what the game changes (a posted score, a deleted request) stays for the life of the process.
 */
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static Session activeSession;
    private static HttpServer pictureServer;
    private static File servedFolder;
    private static final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();

    final JSONObject account;
    final File folder;
    private final StatusCallback callback;
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;

    private Session(File file, StatusCallback callback) throws Exception {
        this.folder = file.getAbsoluteFile().getParentFile();
        String path = file.getAbsolutePath();
        if (!accounts.containsKey(path)) {
            accounts.put(path, new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")));
        }
        this.account = accounts.get(path);
        this.callback = callback;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /** Logs the account's player in (basic permissions only) and reports OPENED. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        try {
            activeSession = new Session(new File(System.getProperty("facebook.account",
                    "stubs/facebook/account.json")), callback);
            Log.i("Facebook", "login " + activeSession.account.getJSONObject("me").getString("name"));
            activeSession.changeState(SessionState.OPENED, null);
        } catch (Exception e) {
            Log.e("Facebook", "no local account: " + e);
        }
        return activeSession;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public String getApplicationId() {
        return account.optString("appId");
    }

    /** Grants the asked permissions that the account's "grants" lists, then reports the change. */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        JSONArray grants = account.optJSONArray("grants");
        for (int i = 0; grants != null && i < grants.length(); i++) {
            if (request.permissions.contains(grants.optString(i))) {
                permissions.add(grants.optString(i));
            }
        }
        Log.i("Facebook", "permissions " + permissions);
        changeState(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    private void changeState(final SessionState newState, final Exception exception) {
        state = newState;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.call(Session.this, newState, exception);
            }
        });
    }

    /** The URL of a picture file beside the account file, served on loopback. */
    synchronized String pictureUrl(String name) throws IOException {
        servedFolder = folder;
        if (pictureServer == null) {
            pictureServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            pictureServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    File file = new File(servedFolder, new File(exchange.getRequestURI().getPath()).getName());
                    byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                    exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
            });
            pictureServer.start();
        }
        return "http://127.0.0.1:" + pictureServer.getAddress().getPort() + "/" + name;
    }
}
