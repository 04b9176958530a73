/*
 * Reads a JSON array of url and password objects from the endpoints.json asset into ServerEndpoint
 * values. It caches the list and reads the file again only when asked to.
 */
package org.telegram.messenger.common;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The panel endpoints the app ships in its asset endpoints.json. */
public class FileStore {
    private final Context context;
    private List<ServerEndpoint> entries = new ArrayList<>();

    public FileStore(Context context) {
        this.context = context;
    }

    /**
     * With reload false the cached list is returned without reading, so before the first reload
     * call it is empty.
     */
    public List<ServerEndpoint> getEntries(boolean reload) {
        if (reload) {
            List<ServerEndpoint> read = new ArrayList<>();
            try (InputStream in = context.getAssets().open("endpoints.json")) {
                // The \A delimiter makes next() return the whole stream as one token.
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    read.add(new ServerEndpoint(entry.getString("url"), entry.getString("password")));
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // After a read or parse error, the entries parsed before the failure still replace the
            // cache.
            entries = read;
        }
        return entries;
    }
}
