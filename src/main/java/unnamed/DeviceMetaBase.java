/*
 * Base for backend device metadata. The constructor fills the product fields inherited from
 * DeviceInfo and builds the action list from a JSON object. The fields declared here are left
 * unset by that constructor.
 */
package unnamed;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import io.bravotia.philips.model.DeviceInfo;

/**
 * Appliance metadata from the backend: the product fields every device has, plus the model's
 * pages, filters and latest firmware, which DeviceMetaBean fills.
 */
public abstract class DeviceMetaBase extends DeviceInfo {
   public String modelFamily;
   public String autoMarket;
   public String sensitivity;
   public String imageAddress;
   public String manualUrl;
   public String controlsInfoUrl;
   public String readingsInfoUrl;
   public String petExplanationUrl;
   public String deviceReviewUrl;
   public boolean unifiedFilters;
   public ArrayMap filters;
   public ArrayMap operationModeImages;
   public ArrayList thirdPartyServices;

   public DeviceMetaBase(JSONObject json) {
      // optString without a fallback gives an empty string, not null, for a missing key.
      productCode = json.optString("product_code");
      productName = json.optString("product_name");
      productDescription = json.optString("product_description");
      productType = json.optString("product_type");
      imageUrl = json.optString("image_url");
      region = json.optString("region");
      JSONArray actions = json.optJSONArray("actions");
      // actionList stays unset when "actions" is absent or not an array. An empty array gives an
      // empty list.
      if (actions != null) {
         actionList = new ArrayList();
         for (int i = 0; i < actions.length(); i++) {
            actionList.add(new ActionInfo(actions.optJSONObject(i)));
         }
      }
   }
}
