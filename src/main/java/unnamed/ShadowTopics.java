/*
 * Builds MQTT topic names for a thing: one custom ai-notice topic, plus the AWS IoT device shadow
 * get and update topics.
 */
package unnamed;

public abstract class ShadowTopics {
  public static String getAiNoticeTopic(String thingName) {
    return "Philips/" + thingName + "/ai-notice";
  }

  public static String getGetAcceptedTopic(String thingName) {
    return "$aws/things/" + thingName + "/shadow/get/accepted";
  }

  public static String getGetTopic(String thingName) {
    return "$aws/things/" + thingName + "/shadow/get";
  }

  /**
   * The trailing # is the MQTT multi-level wildcard, matching every topic under get/. For example,
   * thingName "t1" gives "$aws/things/t1/shadow/get/#".
   */
  public static String getGetWildcardTopic(String thingName) {
    return "$aws/things/" + thingName + "/shadow/get/#";
  }

  public static String getUpdateAcceptedTopic(String thingName) {
    return "$aws/things/" + thingName + "/shadow/update/accepted";
  }

  public static String getUpdateRejectedTopic(String thingName) {
    return "$aws/things/" + thingName + "/shadow/update/rejected";
  }

  public static String getUpdateTopic(String thingName) {
    return "$aws/things/" + thingName + "/shadow/update";
  }
}
