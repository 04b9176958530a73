/*
 * Exercises RemoteApi end to end against the panel replacement that PanelTestBase starts. Each
 * callback appends its result to answers, and await waits until the expected count is reached.
 * Before each test, Settings.load runs and is awaited so the remote settings are stored, then the
 * list is cleared. Tests take expected values from panel.data and change it, or the app's storage,
 * partway through to force failures.
 */
package com.selvevik.helperlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.common.Category;
import org.telegram.messenger.common.ProxyServer;
import org.telegram.messenger.common.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteApiTest extends PanelTestBase {
    /** What the callbacks were given, in order: a value, or "failure". */
    private final List<Object> answers = new ArrayList<>();

    /**
     * The shared callbacks append a marker or the parsed value. Because each test awaits before
     * its next call, answer n belongs to the n-th call.
     */
    private final RemoteApi.SimpleCallback simple = new RemoteApi.SimpleCallback() {
        @Override
        public void onSuccess() {
            answers.add("done");
        }

        @Override
        public void onFailure() {
            answers.add("failure");
        }
    };

    private final RemoteApi.ListCallback list = new RemoteApi.ListCallback() {
        @Override
        public void onSuccess(List<ProxyServer> serverList) {
            List<String> ips = new ArrayList<>();
            // Each server is flattened to ip:port:secret text so whole lists compare with List.of.
            for (ProxyServer server : serverList) ips.add(server.ip + ":" + server.port + ":" + server.secret);
            answers.add(ips);
        }

        @Override
        public void onFailure() {
            answers.add("failure");
        }
    };

    private final RemoteApi.ConfigCallback config = new RemoteApi.ConfigCallback() {
        @Override
        public void onSuccess(Map<String, String> result) {
            answers.add(result);
        }

        @Override
        public void onFailure() {
            answers.add("failure");
        }
    };

    @Before
    public void loadSettings() throws Exception {
        Settings.load(() -> answers.add("loaded"));
        // Only the first answer is awaited, since the load listener runs once however many
        // settings answers come.
        await(1);
        // Emptied so that await(1) in a test refers to that test's first call.
        answers.clear();
    }

    /**
     * Runs the main looper until at least count answers exist, then returns the count-th, counting
     * from 1. PanelTestBase fails the test after ten seconds.
     */
    private Object await(int count) throws InterruptedException {
        idleUntil(() -> answers.size() >= count);
        return answers.get(count - 1);
    }

    @Test
    public void fetchesPictureCategoriesAndPackageJson() throws Exception {
        RemoteApi.fetchPic(answers::add);
        assertEquals(panel.data.getString("picture"), await(1));

        RemoteApi.fetchRandomCategory(new RemoteApi.CategoryCallback() {
            @Override
            public void onSuccess(List<Category> result) {
                answers.add(result);
            }

            @Override
            public void onFailure() {
                answers.add("failure");
            }
        });
        // the random action reaches the panel, which answers with one of its categories
        List<Category> picked = (List<Category>) await(2);
        assertEquals(1, picked.size());
        // Looking for the quoted name in the array's JSON text checks membership without knowing
        // which category the panel picked.
        assertTrue(panel.data.getJSONArray("categories").toString().contains("\"" + picked.get(0).name + "\""));

        RemoteApi.fetchPackageJson(new RemoteApi.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                answers.add(json.toString());
            }

            @Override
            public void onFailure() {
                answers.add("failure");
            }
        });
        assertEquals(panel.data.getJSONObject("package").toString(), await(3));
    }

    @Test
    public void fetchesConfigPlainAndEncryptedAndFailsWithAWrongKey() throws Exception {
        // Both the plain and the encrypted fetch must give this same map, so decryption must
        // restore the plain content exactly.
        Map<String, String> expected = Map.of("country", "NO", "refresh_minutes", "60");
        RemoteApi.fetchConfig(new JSONObject().put("device", "test"), config);
        assertEquals(expected, await(1));

        // Both sides switch: the panel's served settings and the app's stored CONFIG_ENCRYPTED.
        panel.data.getJSONObject("settings").put("CONFIG_ENCRYPTED", "true");
        AppHelper.storage.put(Settings.Key.CONFIG_ENCRYPTED.name(), "true");
        RemoteApi.fetchConfig(new JSONObject(), config);
        assertEquals(expected, await(2));

        // A different MEDICAL value makes the encrypted fetch fail, so this stored value takes
        // part in decryption.
        AppHelper.storage.put(Settings.Key.MEDICAL.name(), "another-key");
        RemoteApi.fetchConfig(new JSONObject(), config);
        assertEquals("failure", await(3));
    }

    @Test
    public void fetchSettingsAnswersOncePerUrlAndFailsAtOnceWhenEmpty() throws Exception {
        RemoteApi.MapCallback callback = new RemoteApi.MapCallback() {
            @Override
            public void onSuccess(Map<String, String> result) {
                answers.add(result.get("BATCH_CODE"));
            }

            @Override
            public void onFailure() {
                answers.add("failure");
            }
        };
        String url = Settings.getString(Settings.Key.SETTING_PATH);
        // Two copies of the URL joined by the separator that fetchSettings splits on, so two
        // answers are expected.
        AppHelper.storage.put(Settings.Key.SETTING_PATH.name(), url + "@@@!!" + url);
        RemoteApi.fetchSettings(callback);
        await(2);
        // One answer per URL, each with the panel's BATCH_CODE.
        assertEquals(List.of("example-batch-key", "example-batch-key"), answers);

        AppHelper.storage.put(Settings.Key.SETTING_PATH.name(), "");
        RemoteApi.fetchSettings(callback);
        // An empty SETTING_PATH fails at once: answers.get(2) is read with no looper run in
        // between.
        assertEquals("failure", answers.get(2));
    }

    @Test
    public void changesTheServerListWithTheEndpointPassword() throws Exception {
        RemoteApi.fetchServerList(list);
        assertEquals(List.of("192.0.2.10:443:ee00aa11"), await(1));

        // addServer sends the keys that ProxyServer.fromJson reads, so the next list shows the new
        // entry second.
        RemoteApi.addServer(new ProxyServer("192.0.2.20", 8443, "u", "p", "dd11"), simple);
        assertEquals("done", await(2));
        RemoteApi.fetchServerList(list);
        assertEquals(List.of("192.0.2.10:443:ee00aa11", "192.0.2.20:8443:dd11"), await(3));

        RemoteApi.sponsorIp("192.0.2.20", true, simple);
        assertEquals("done", await(4));
        // The panel keeps the flag as text under sponser in the second server object.
        assertEquals("true", panel.data.getJSONArray("servers").getJSONObject(1).getString("sponser"));
        RemoteApi.sponsorIp("192.0.2.99", false, simple);
        // Sponsoring an address the panel does not list is refused.
        assertEquals("failure", await(5));

        RemoteApi.removeServer("192.0.2.10", simple);
        assertEquals("done", await(6));
        RemoteApi.fetchServerList(list);
        assertEquals(List.of("192.0.2.20:8443:dd11"), await(7));

        RemoteApi.removeAllServers(simple);
        assertEquals("done", await(8));
        RemoteApi.fetchServerList(list);
        assertEquals(List.of(), await(9));

        // Changing the panel's password leaves the app's endpoint password stale, so even
        // removeAllServers is refused.
        panel.data.put("password", "changed-on-the-panel");
        RemoteApi.removeAllServers(simple);
        assertEquals("failure", await(10));
    }
}
