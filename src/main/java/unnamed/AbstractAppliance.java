/*
 * Abstract base implementing the raw protobuf Parser interface, adding no members.
 */
package unnamed;

import com.google.protobuf.Parser;

public abstract class AbstractAppliance implements Parser {
}
