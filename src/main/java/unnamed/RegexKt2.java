/*
 * Regex helpers over java.util.regex. The find and match helpers return a RegexMatchResult
 * wrapping the matcher and input on success, and null otherwise. The range helpers turn match
 * offsets into ranges.
 */
package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public abstract class RegexKt2 {

   public static final RegexMatch findAt(Matcher $this$findAt, int index, CharSequence input) {
      return RegexKt2.findFrom($this$findAt, index, input);
   }

   public static final RegexMatch matchEntire(Matcher $this$matchEntire, CharSequence input) {
      return matchWhole($this$matchEntire, input);
   }

   public static final IntRange rangeOf(MatchResult $this$rangeOf) {
      return fullRange($this$rangeOf);
   }

   public static final IntRange groupRange(MatchResult $this$groupRange, int groupIndex) {
      return groupRangeAt($this$groupRange, groupIndex);
   }

   public static final RegexMatch findFrom(Matcher $this$findFrom, int index, CharSequence input) {
      // find(index) resets the matcher and searches from that index. For the pattern "b" over
      // "abcb" starting at index 2, the match starts at 3.
      return $this$findFrom.find(index)?new RegexMatchResult($this$findFrom, input):null;
   }

   public static final RegexMatch matchWhole(Matcher $this$matchWhole, CharSequence input) {
      return $this$matchWhole.matches()?new RegexMatchResult($this$matchWhole, input):null;
   }

   public static final IntRange fullRange(MatchResult $this$fullRange) {
      // Passes start and end to RangeUtils.until. For "bc" in "abcd" these are 1 and 3, since end
      // is one past the last matched character.
      return RangeUtils.until($this$fullRange.start(), $this$fullRange.end());
   }

   public static final IntRange groupRangeAt(MatchResult $this$groupRangeAt, int index) {
      return RangeUtils.until($this$groupRangeAt.start(index), $this$groupRangeAt.end(index));
   }
}
