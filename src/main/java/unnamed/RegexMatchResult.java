/*
 * Adapts a java.util.regex Matcher holding one successful match to a match-result interface. It
 * exposes the range, a group collection and a lazily built list of group strings, all read from
 * the same matcher. next() runs a fresh matcher from the same pattern over the same input,
 * starting where this match ended, so this object's state is left unchanged.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public final class RegexMatchResult implements MatchResultBase {

    /**
     * Null until the first getGroupValues call creates it.
     */
    public List groupValues;

    /**
     * Holds the current match. getMatchResult returns it, and every group view reads from it.
     */
    public final Matcher matcher;

    public final CharSequence input;

    public final MatchGroupCollection groups;

    @Override
    public final MatchResultBase.Destructured getDestructured() {
        return MatchResultBase.DefaultImpls.getDestructured(this);
    }

    @Override
    public final IntRange getRange() {
        return RegexKt.rangeOf(getMatchResult());
    }

    @Override
    public final MatchGroupCollection getGroups() {
        return this.groups;
    }

    @Override
    public final List getGroupValues() {
        // Created on first use and then reused; it reads from the matcher on every access, not
        // from a copy.
        if (this.groupValues == null) {
            this.groupValues = new GroupValues();
        }
        List list = this.groupValues;
        return list;
    }

    @Override
    public final MatchResultBase next() {
        MatchResult result = getMatchResult();
        int end = result.end();
        // An empty match at, say, 3..3 would be found again from 3, so the search moves on to 4.
        if (result.end() == result.start()) {
            end++;
        }
        // Past the input end there is nothing left to search. Example: input length 5 and an empty
        // match at 5 give end 6, so the result is null.
        if (end > this.input.length()) {
            return null;
        }
        Matcher matcher = this.matcher.pattern().matcher(this.input);
        return RegexKt.findAt(matcher, end, this.input);
    }

    public RegexMatchResult(Matcher matcher, CharSequence charSequence) {
        this.matcher = matcher;
        this.input = charSequence;
        this.groups = new Groups();
    }

    public final MatchResult getMatchResult() {
        return this.matcher;
    }

    /**
     * Read-only view over every group, including group 0.
     */
    private final class Groups extends BaseCollection implements MatchGroupCollection {
        @Override
        public final boolean contains(Object o) {
            // A non-null object that is not a MatchGroup is rejected at once. null still goes to
            // the superclass check.
            if (o != null && !(o instanceof MatchGroup)) {
                return false;
            }
            return super.contains(o);
        }

        @Override
        public MatchGroup get(int i) {
            IntRange range = RegexKt.groupRangeOf(getMatchResult(), i);
            // A negative start means the group did not take part in the match, so null is returned
            // instead of a MatchGroup.
            if (range.getStart().intValue() >= 0) {
                return new MatchGroup(Objects.requireNonNull(getMatchResult().group(i)), range);
            }
            return null;
        }

        @Override
        public int getSize() {
            // groupCount() excludes group 0, hence the + 1.
            return getMatchResult().groupCount() + 1;
        }

        @Override
        public boolean isEmpty() {
            // Never empty, because group 0 always exists.
            return false;
        }

        @Override
        public Iterator iterator() {
            // Walks indices 0 to size - 1 through get, so unmatched groups show up as null
            // elements.
            return SequenceTransforms.map(IterableSequences.asSequence(CollectionRanges.indices(this)), index -> get((Integer) index)).iterator();
        }
    }

    private final class GroupValues extends BaseList {
        @Override
        public final boolean contains(Object o) {
            if (!(o instanceof String)) {
                return false;
            }
            return super.contains(o);
        }

        @Override
        public int getSize() {
            // Same size rule as Groups: the capturing groups plus group 0.
            return getMatchResult().groupCount() + 1;
        }

        // Unmatched groups are reported as empty strings.
        @Override
        public String get(int i) {
            String s = getMatchResult().group(i);
            return s == null ? "" : s;
        }

        @Override
        public final int indexOf(Object o) {
            // Only strings can occur in this list, so any other object gives -1 without a search.
            if (!(o instanceof String)) {
                return -1;
            }
            return super.indexOf(o);
        }

        @Override
        public final int lastIndexOf(Object o) {
            if (!(o instanceof String)) {
                return -1;
            }
            return super.lastIndexOf(o);
        }
    }
}
