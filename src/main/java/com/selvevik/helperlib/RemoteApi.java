/*
 * Sends the app's HTTP requests through AppHelper's shared Volley queue, reads each URL from
 * Settings and reports back through small callback interfaces. Every request disables caching and
 * uses a 30 second timeout with one retry. Most requests append a random rnd query token so that
 * repeated calls use distinct URLs. Config, package, category and picture fetches each hit one
 * endpoint, settings can fan out over several URLs, and the proxy server operations post the same
 * action to every endpoint from fileStore.getEntries(true) with that entry's password. Volley
 * delivers one result per request, so fan-out calls can report success or failure several times.
 * AppHelper.init must have run first.
 */
package com.selvevik.helperlib;

import static com.selvevik.helperlib.AppHelper.fileStore;
import static com.selvevik.helperlib.AppHelper.getRequestQueue;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.messenger.common.Category;
import org.telegram.messenger.common.CryptoUtils;
import org.telegram.messenger.common.JsonUtils;
import org.telegram.messenger.common.ProxyServer;
import org.telegram.messenger.common.RandomUtils;
import org.telegram.messenger.common.ServerEndpoint;
import org.telegram.messenger.common.Settings;

public class RemoteApi {
    public interface StringCallback {
        void onSuccess(String response);
    }

    /**
     * Returns with no request and no callback when PIC_URL is null or empty; the null test comes
     * first, so length() is never called on null. The error listener is empty, so the callback
     * only ever sees successes and receives the raw response text.
     */
    public static void fetchPic(StringCallback callback) {
        if (Settings.getString(Settings.Key.PIC_URL) == null || Settings.getString(Settings.Key.PIC_URL).length() == 0) return;

        String url = Settings.getString(Settings.Key.PIC_URL);

        StringRequest stringRequest = new StringRequest(
                url + "?rnd=" + RandomUtils.token(),
                response -> {
                    callback.onSuccess(response);
                },
                error -> {
                });
        stringRequest.setShouldCache(false);
        // With Volley's DefaultRetryPolicy, a request that times out after 30000 ms is retried
        // once with a 60000 ms timeout (30000 plus 30000 times 1.0).
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

        getRequestQueue().add(stringRequest);
    }

    public interface ConfigCallback {
        void onSuccess(Map<String, String> result);
        void onFailure();
    }


    /**
     * POSTs to CONFIG_PATH without an rnd token and turns the reply into a flat string map. It
     * calls onSuccess with that map, or with an empty map for an empty object. It calls onFailure
     * when JsonUtils.toMap returns null, when parsing throws or when the request errors.
     */
    public static void fetchConfig(JSONObject additionalData, ConfigCallback callback) {
        String url = Settings.getString(Settings.Key.CONFIG_PATH);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                response -> {
                    // The decrypting path is used only when a non-empty MEDICAL value exists and
                    // CONFIG_ENCRYPTED is on. If the flag is set but MEDICAL is empty, the reply
                    // is parsed as plain JSON.
                    if (Settings.getString(Settings.Key.MEDICAL) != null && Settings.getString(Settings.Key.MEDICAL).length() > 0 && Settings.getBoolean(Settings.Key.CONFIG_ENCRYPTED)) {
                        try {
                            JSONObject initialObj = new JSONObject(response);

                            // The reply must be an object with an encrypted field holding Base64.
                            // The decoded bytes are read as UTF-8 text and decrypted with the
                            // MEDICAL value, and the result must itself be a JSON object.
                            byte[] base64decodedBytes = Base64.decode(initialObj.getString("encrypted"), Base64.DEFAULT);
                            String data = CryptoUtils.decrypt(new String(base64decodedBytes, "UTF-8"), Settings.getString(Settings.Key.MEDICAL), true);

                            JSONObject mainObject = new JSONObject(data);
                            if (mainObject.length() > 0) {
                                Map<String, String> result = JsonUtils.toMap(mainObject);
                                if (result != null) {
                                    callback.onSuccess(result);
                                } else {
                                    callback.onFailure();
                                }
                            } else {
                                callback.onSuccess(new HashMap<>());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    } else {
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            if (mainObject.length() > 0) {
                                Map<String, String> result = JsonUtils.toMap(mainObject);
                                if (result != null) {
                                    callback.onSuccess(result);
                                } else {
                                    callback.onFailure();
                                }
                            } else {
                                callback.onSuccess(new HashMap<>());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    }
                },
                error -> {
                    callback.onFailure();
                }) {
            @Override
            public byte[] getBody() {
                // Overriding getBody replaces Volley's form encoding, so the POST carries only the
                // encoded additionalData.
                return CryptoUtils.encodeBody(additionalData.toString());
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        getRequestQueue().add(stringRequest);
    }

    public interface CategoryCallback {
        void onSuccess(List<Category> result);
        void onFailure();
    }

    /**
     * GETs TV_PATH with action=random in the query string. The reply must be an object holding a
     * categories array, which Category.fromJson converts; a missing array or malformed JSON
     * reports failure.
     */
    public static void fetchRandomCategory(CategoryCallback callback) {
        String url = Settings.getString(Settings.Key.TV_PATH);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url + "?action=random&rnd=" + RandomUtils.token(),
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        List<Category> result = Category.fromJson(json.getJSONArray("categories"));
                        callback.onSuccess(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure();
                    }
                },
                error -> {
                    callback.onFailure();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action","random");
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        getRequestQueue().add(stringRequest);
    }

    public interface JsonCallback {
        void onSuccess(JSONObject json);

        void onFailure();
    }





    /**
     * Returns silently, with no callback, when PACKAGE_STORE_JSON_PATH is shorter than 2
     * characters, such as an empty string. Otherwise it POSTs with no body parameters and passes
     * the parsed object to the callback.
     */
    public static void fetchPackageJson( JsonCallback callback) {

        if (Settings.getString(Settings.Key.PACKAGE_STORE_JSON_PATH).length() < 2) return;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Settings.getString(Settings.Key.PACKAGE_STORE_JSON_PATH) + "?rnd=" + RandomUtils.token(), response -> {
                try {
                    JSONObject json = new JSONObject(response);
                    callback.onSuccess(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }, error -> {
                callback.onFailure();
            });
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            getRequestQueue().add(stringRequest);

    }



    public interface ListCallback {
        void onSuccess(List<ProxyServer> serverList);

        void onFailure();
    }

    /**
     * Sends one POST to each stored endpoint whose url has at least 2 characters; each reply must
     * be a JSON array parsed by ProxyServer.fromJson. The callback fires once per endpoint in
     * order of arrival, so three endpoints might give two onSuccess lists and one onFailure. With
     * no usable endpoints it is never called.
     */
    public static void fetchServerList( ListCallback callback) {

        for (ServerEndpoint entry : fileStore.getEntries(true)) {
            if (entry.url.length() < 2) continue;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, entry.url + "?rnd=" + RandomUtils.token(), response -> {
                try {
                    JSONArray json = new JSONArray(response);
                    List<ProxyServer> result = ProxyServer.fromJson(json);
                    callback.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }, error -> {
                callback.onFailure();
            });
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            getRequestQueue().add(stringRequest);
        }

    }
    public interface MapCallback {
        void onSuccess(Map<String,String> result);
        void onFailure();
    }

    /**
     * An empty SETTING_PATH fails at once. Otherwise each URL from the split gets its own GET and
     * its own callback: "a@@@!!b" gives two requests, and a value without the separator gives one.
     */
    public static void fetchSettings(MapCallback callback) {
        String url = Settings.getString(Settings.Key.SETTING_PATH);

        if (url.length() == 0) {
            callback.onFailure();
            return;
        }
        // several settings URLs are stored joined by "@@@!!"
        String[] urls = url.split("@@@!!");
        for (String settingsUrl : urls) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    settingsUrl + "?rnd=" + RandomUtils.token(),
                    response -> {
                        try {
                            JSONArray array = new JSONArray(response);
                            // Only the first element of the reply array is used; an empty array
                            // makes getJSONObject throw, which reports failure.
                            Map<String,String> result = JsonUtils.toMap(array.getJSONObject(0));
                            if (result != null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    },
                    error -> {
                        callback.onFailure();
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            getRequestQueue().add(stringRequest);
        }
    }

    public interface SimpleCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Posts action=add to every usable endpoint with that entry's password and the server's ip,
     * port (sent as prt), user, pass and secret. Each endpoint reports once, and success requires
     * done to be true.
     */
    public static void addServer(final ProxyServer server, SimpleCallback callback) {

        for (final ServerEndpoint entry : fileStore.getEntries(true)) {
            if (entry.url.length() < 2) continue;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, entry.url + "?rnd=" + RandomUtils.token(), response -> {
                try {
                    JSONObject json = new JSONObject(response);
                    // getBoolean accepts a boolean or the text true or false, ignoring case. A
                    // missing or other value throws JSONException and ends in onFailure, as does a
                    // done of false.
                    if (json.getBoolean("done")) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }, error -> {
                callback.onFailure();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "add");
                    params.put("password", entry.password);
                    params.put("ip", server.ip);//ip
                    params.put("prt", String.valueOf(server.port));//port
                    params.put("user", server.user);//user
                    params.put("pass", server.pass);//pass
                    params.put("secret", server.secret);//secret
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            getRequestQueue().add(stringRequest);
        }

    }
    /**
     * Uses the same per-endpoint fan-out and done check as addServer, but sends action=remove with
     * only the ip besides the password.
     */
    public static void removeServer(final String ip, SimpleCallback callback) {

        for (final ServerEndpoint entry : fileStore.getEntries(true)) {
            if (entry.url.length() < 2) continue;

            StringRequest stringRequest = new StringRequest(Request.Method.POST, entry.url + "?rnd=" + RandomUtils.token(), response -> {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("done")) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }, error -> {
                callback.onFailure();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "remove");
                    params.put("password", entry.password);
                    params.put("ip", ip);//ip

                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            getRequestQueue().add(stringRequest);
        }
    }
    /**
     * Sends action=removeall with just the endpoint password and no ip or server fields; the
     * result is read from done as in addServer.
     */
    public static void removeAllServers(SimpleCallback callback) {

        for (final ServerEndpoint entry : fileStore.getEntries(true)) {
            if (entry.url.length() < 2) continue;

            StringRequest stringRequest = new StringRequest(Request.Method.POST, entry.url + "?rnd=" + RandomUtils.token(), response -> {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("done")) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }, error -> {
                callback.onFailure();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "removeall");
                    params.put("password", entry.password);
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            getRequestQueue().add(stringRequest);
        }

    }

    /**
     * Sends the action sponser with the ip and the flag written as the text true or false, so
     * sponsor set to false posts sponser=false. Each endpoint's reply is judged by its done field,
     * as in addServer.
     */
    public static void sponsorIp(final String ip,final boolean sponsor ,SimpleCallback callback) {

        for (final ServerEndpoint entry : fileStore.getEntries(true)) {
            if (entry.url.length() < 2) continue;

            StringRequest stringRequest = new StringRequest(Request.Method.POST, entry.url + "?rnd=" + RandomUtils.token(), response -> {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("done")) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }, error -> {
                callback.onFailure();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "sponser");
                    params.put("password", entry.password);
                    params.put("ip", ip);//ip
                    params.put("sponser",sponsor?"true":"false");
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            getRequestQueue().add(stringRequest);
        }

    }

}
