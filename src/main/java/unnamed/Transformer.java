/*
 * Declares two conversions: ge0 to ge0, and an eg source to an fg.
 */
package unnamed;

public interface Transformer {

    ge0 transform(ge0 input);

    fg createFlow(eg source);

}
