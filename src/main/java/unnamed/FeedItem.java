/*
 * Builds a feed entry from one JSON object. The constructor reads the id and type, then takes one
 * of two paths: "article" fills title, subtitle, category, update time, detail URL and first image
 * with view type 30; any other type fills a label and takes its URL from "action_url" with view
 * type 31. The getters for id, type and detailUrl throw if the field was never set.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeedItem extends BaseItem {
   public String id;
   public String type;
   public String category;
   public String title;
   public String subtitle;
   public String updateTime;
   public String imageUrl;
   public String label;
   public String detailUrl;
   public int overrideIndex;

   public FeedItem(JSONObject json) {
      super(0, 1, null);
      // Items whose JSON has no "override_index" keep this maximum value.
      this.overrideIndex = Integer.MAX_VALUE;
      // optString returns an empty string instead of null when a key is missing, so the getClass()
      // null checks after these reads pass even for absent keys.
      String id = json.optString("");
      id.getClass();
      this.setId(id);
      String type = json.optString("type");
      type.getClass();
      this.setType(type);
      // Any type other than "article", including an empty one, falls through to parseAction.
      if (Intrinsics.areEqual("article", this.getType())) {
         this.parseArticle(json);
      } else {
         this.parseAction(json);
      }

   }

   public final String getCategory() {
      return this.category;
   }

   /**
    * Throws instead of returning null when neither parse method has set the URL.
    */
   public final String getDetailUrl() {
      String url = this.detailUrl;
      if (url != null) {
         return url;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("detailUrl");
         return null;
      }
   }

   public final String getLabel() {
      return this.label;
   }

   public final String getId() {
      String id = this.id;
      if (id != null) {
         return id;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final String getImageUrl() {
      return this.imageUrl;
   }

   public final String getSubtitle() {
      return this.subtitle;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getType() {
      String type = this.type;
      if (type != null) {
         return type;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("type");
         return null;
      }
   }

   public final void parseArticle(JSONObject json) {
      this.setViewType(30);
      this.title = json.optString("title");
      this.subtitle = json.optString("subtitle");
      this.category = json.optString("category");
      this.overrideIndex = json.optInt("override_index", Integer.MAX_VALUE);
      this.updateTime = json.optString("update_time");
      String url = json.optString("detail_url");
      url.getClass();
      this.setDetailUrl(url);
      JSONArray images = json.optJSONArray("images");
      // Only the first image is kept. A missing or empty array leaves imageUrl null.
      if (images != null && images.length() >= 1) {
         this.imageUrl = images.optString(0);
      }

   }

   public final void parseAction(JSONObject json) {
      this.setViewType(31);
      this.label = json.optString("");
      String url = json.optString("action_url");
      url.getClass();
      // Action items store their action URL in the same detailUrl field that articles use.
      this.setDetailUrl(url);
      this.overrideIndex = json.optInt("override_index", Integer.MAX_VALUE);
   }

   public final void setDetailUrl(String detailUrl) {
      // getClass() on a null argument throws NullPointerException, so these setters reject null.
      detailUrl.getClass();
      this.detailUrl = detailUrl;
   }

   public final void setId(String id) {
      id.getClass();
      this.id = id;
   }

   public final void setType(String type) {
      type.getClass();
      this.type = type;
   }
}
