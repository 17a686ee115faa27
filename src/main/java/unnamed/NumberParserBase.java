package unnamed;

/**
 * Common supertype of the string-to-number helpers.
 */
public abstract class NumberParserBase {
}
