/*
 * Mutable record of a device: device and end-user ids, model, name, product type, software
 * version, type, a bind token and a numeric option. It has plain accessors and a toString that
 * lists every field.
 */
package com.valtedor.sdk.bean.config_net;

public class SoftApLinkDeviceBean {

    private String bind_token;
    private String device_id;
    private String enduser_id;
    private String modelid;
    private String name;
    /**
     * Boxed, so it stays null until setOption is called.
     */
    private Integer option;
    private String product_type;
    private String swversion;
    private String type;

    public String getBind_token() {
        return bind_token;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getEnduser_id() {
        return enduser_id;
    }

    public String getModelid() {
        return modelid;
    }

    public String getName() {
        return name;
    }

    /**
     * Unboxes the Integer; if setOption was never called, this throws NullPointerException instead
     * of returning 0.
     */
    public int getOption() {
        return option;
    }

    public String getProduct_type() {
        return product_type;
    }

    public String getSwversion() {
        return swversion;
    }

    public String getType() {
        return type;
    }

    public void setBind_token(String bind_token) {
        this.bind_token = bind_token;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEnduser_id(String enduser_id) {
        this.enduser_id = enduser_id;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The int argument is autoboxed into the Integer field, so getOption can then return it
     * without failing.
     */
    public void setOption(int option) {
        this.option = option;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setSwversion(String swversion) {
        this.swversion = swversion;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Prints fields in a different order from their declaration, starting with device_id and
     * ending with bind_token; an unset option shows as null.
     */
    @Override
    public String toString() {
        return "SoftApLinkDeviceBean{" +
                "device_id='" + device_id + '\'' +
                ", enduser_id='" + enduser_id + '\'' +
                ", product_type='" + product_type + '\'' +
                ", option=" + option +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", modelid='" + modelid + '\'' +
                ", swversion='" + swversion + '\'' +
                ", bind_token='" + bind_token + '\'' +
                '}';
    }
}
