/*
 * Fluent builder interface whose setters for element type, name and value each return a builder
 * for chaining.
 */
package unnamed;

public interface RequestBuilder {
    public RequestBuilder withType(Element elementType);
    public RequestBuilder withName(String elementName);
    public RequestBuilder withValue(Object value);
}
