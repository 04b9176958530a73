/*
 * A named URL from the panel's category list.
 */
package org.telegram.messenger.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Category {
    public String name;
    public String url;

    /**
     * Builds one Category per element, in order, and returns an empty list for an empty array. A
     * missing name or url throws JSONException, so one bad element fails the whole list.
     */
    public static List<Category> fromJson(JSONArray array) throws JSONException {
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Category category = new Category();
            category.name = o.getString("name");
            category.url = o.getString("url");
            categories.add(category);
        }
        return categories;
    }
}
