/*
 * Builds device metadata from a JSON object: plain string fields, third-party services,
 * operation-mode images, firmware and filter entries, mostly stored in fields declared on
 * DeviceMetaBase. The string constructor throws JSONException for unparsable text. The JSONObject
 * constructor reads every key through opt* calls, so absent keys do not throw. The filter getters
 * look up fixed keys in the filters map and label the ProductInfo they return.
 */
package unnamed;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.bravotia.philips.model.DeviceInfo.ProductInfo;
import io.bravotia.philips.model.DeviceInfo.SupportInfo;

public class DeviceMetaBean extends DeviceMetaBase {

   public String brand;
   public String deviceId;
   public String rawJson;

   public DeviceMetaBean(String json) throws JSONException {
      this(new JSONObject(json));
   }

   public DeviceMetaBean(JSONObject json) {
      super(json);
      try {
         // Logs the JSON pretty-printed with an indent of 5; if that fails the trace is printed
         // and parsing continues.
         Logger.log("DeviceMetaBean", json.toString(5));
      } catch (JSONException e) {
         e.printStackTrace();
      }
      // Compact text of the whole input, kept alongside the parsed fields.
      rawJson = json.toString();
      brand = json.optString("brand");
      modelFamily = json.optString("model_family");
      autoMarket = json.optString("auto_market");
      sensitivity = json.optString("sensitivity");
      imageAddress = json.optString("image_address");
      manualUrl = json.optString("manual_url");
      controlsInfoUrl = json.optString("controls_info_url");
      readingsInfoUrl = json.optString("readings_info_url");
      petExplanationUrl = json.optString("pet_explanation_url");
      deviceReviewUrl = json.optString("device_review_url");
      deviceId = json.optString("device_id");
      parseThirdPartyServices(json);
      parseOperationImages(json);
      parseFirmware(json);
      parseFilters(json);
   }

   /**
    * unified_filters reads false when absent, and without a filters object the filters field is
    * not assigned here. Each key maps to a ProductInfo built from its value, which is null when
    * that value is not an object.
    */
   public final void parseFilters(JSONObject json) {
      unifiedFilters = json.optBoolean("unified_filters");
      json = json.optJSONObject("filters");
      if (json != null) {
         filters = new ArrayMap<>(json.length());
         for (Iterator<String> i = json.keys(); i.hasNext(); ) {
            String key = i.next();
            ProductInfo product = new ProductInfo(key, json.optJSONObject(key));
            filters.put(key, product);
         }
      }
   }

   /**
    * device_firmware fills secondaryBrand and wifi_firmware fills primaryBrand; either stays
    * unassigned when its key is absent.
    */
   public final void parseFirmware(JSONObject json) {
      JSONObject array = json.optJSONObject("device_firmware");
      if (array != null) {
         secondaryBrand = new FirmwareInfo(array);
      }
      array = json.optJSONObject("wifi_firmware");
      if (array != null) {
         primaryBrand = new FirmwareInfo(array);
      }
   }

   /**
    * Copies each key of operation_mode_image together with its value read as a string.
    */
   public final void parseOperationImages(JSONObject json) {
      json = json.optJSONObject("operation_mode_image");
      if (json != null) {
         operationModeImages = new ArrayMap<>(json.length());
         for (Iterator<String> i = json.keys(); i.hasNext(); ) {
            String key = i.next();
            String value = json.optString(key);
            operationModeImages.put(key, value);
         }
      }
   }

   public final void parseThirdPartyServices(JSONObject json) {
      JSONArray array = json.optJSONArray("third_party_services");
      // An absent or empty array leaves thirdPartyServices unassigned, so this method never sets
      // it to an empty list.
      if (array != null && array.length() >= 1) {
         thirdPartyServices = new ArrayList<>();
         for (int i = 0, size = array.length(); i < size; i++) {
            SupportInfo info = new SupportInfo(array.optJSONObject(i));
            thirdPartyServices.add(info);
         }
      }
   }

   @Override
   public ProductInfo getMainProduct() {
      if (filters == null) {
         return null;
      }
      ProductInfo product = (ProductInfo) filters.get("activated_carbon");
      if (product != null) {
         product.brand = "carbon";
      }
      return product;
   }

   @Override
   public ProductInfo getBackupProduct() {
      if (filters == null) {
         return null;
      }
      ProductInfo product = (ProductInfo) filters.get("easy_care");
      if (product != null) {
         product.brand = "easycare";
      }
      return product;
   }

   @Override
   public ProductInfo getAccessoryProduct() {
      if (filters == null) {
         return null;
      }
      ProductInfo product = (ProductInfo) filters.get("pre_filter");
      if (product != null) {
         product.brand = "prefilter";
      }
      return product;
   }

   @Override
   public ProductInfo getSubProduct() {
      if (filters == null) {
         return null;
      }
      ProductInfo product = (ProductInfo) filters.get("hepa");
      if (product != null) {
         product.brand = "nano";
      }
      return product;
   }

   @Override
   public ProductInfo getSensorProduct() {
      if (filters == null) {
         return null;
      }
      return (ProductInfo) filters.get("sensor");
   }

   @Override
   public ProductInfo getFilterProduct() {
      if (filters == null) {
         return null;
      }
      ProductInfo product = (ProductInfo) filters.get("wick");
      if (product != null) {
         product.brand = "wick";
      }
      return product;
   }

}
