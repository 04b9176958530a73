/*
 * One proxy entry as the panel lists it: an address, a port, and an optional user, password and
 * secret.
 */
package org.telegram.messenger.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProxyServer {
    public String ip;
    public int port;
    public String user;
    public String pass;
    public String secret;

    public ProxyServer(String ip, int port, String user, String pass, String secret) {
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.pass = pass;
        this.secret = secret;
    }

    /** Reads the objects the panel lists, with the keys that RemoteApi.addServer sends. */
    public static List<ProxyServer> fromJson(JSONArray array) throws JSONException {
        List<ProxyServer> servers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // ip and prt are required, and if either is absent getString or getInt throws
            // JSONException and the whole list fails. user, pass and secret are read with
            // optString, so an entry without them still parses.
            servers.add(new ProxyServer(o.getString("ip"), o.getInt("prt"), o.optString("user"), o.optString("pass"), o.optString("secret")));
        }
        return servers;
    }
}
