/*
 * Reports a fixed model name through ProductInfo; the public field can be reassigned.
 */
package unnamed;

public class CondorProductInfo implements ProductInfo {
  public String modelName = "ACME-Condor";

  @Override
  public String getModelName() {
    return modelName;
  }
}
