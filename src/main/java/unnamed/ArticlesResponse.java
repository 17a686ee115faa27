/*
 * Parses the feed's JSON reply into FeedItem objects kept in items.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed's answer: one FeedItem per entry of "articles".
 */
public class ArticlesResponse extends ApiResponse {
    public ArrayList<FeedItem> items = new ArrayList<>();

    @Override
    public void parseResponse(String responseText) throws JSONException {
        // A missing or non-array "articles" leaves items empty without error. An entry that is not
        // an object throws JSONException, which onResponse turns into error 1000. A second parse
        // adds to the first's items, since the list is never cleared.
        JSONArray articles = new JSONObject(responseText).optJSONArray("articles");
        if (articles != null) {
            for (int i = 0; i < articles.length(); i++) {
                items.add(new FeedItem(articles.getJSONObject(i)));
            }
        }
    }
}
