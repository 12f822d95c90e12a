/*
 * Substring search and replace on a StringBuffer, plus a bounded backward character search on a
 * String.
 */
package unnamed;

public final class StringUtil
{
    public static boolean enabled;

    private StringUtil() {
    }
    
    /**
     * An empty target returns at once, since it would match at every index. The search resumes
     * after the inserted text, so the replacement is not rescanned: replacing "a" with "aa" in "a"
     * gives "aa".
     */
    public static void replaceAll(final StringBuffer sb, final String s, final String newValue) {
        final int length;
        if ((length = s.length()) == 0) {
            return;
        }
        final int length2 = newValue.length();
        for (int replaceStart = indexOfIn(sb, s, 0); replaceStart != -1; replaceStart = indexOfIn(sb, s, replaceStart + length2)) {
            sb.delete(replaceStart, replaceStart + length);
            sb.insert(replaceStart, newValue);
        }
    }
    
    /**
     * Follows String.indexOf rules: a negative start counts as 0, and a start at or past the end
     * finds only an empty pattern, at the buffer length.
     */
    private static int indexOfIn(final StringBuffer sb, final String s, final int n) {
        final int length = sb.length();
        final int length2 = s.length();
        if (n >= length) {
            if (length2 == 0) {
                return length;
            }
            return -1;
        }
        else {
            int n2;
            if ((n2 = n) < 0) {
                n2 = 0;
            }
            if (length2 == 0) {
                return n2;
            }
            final char char1 = s.charAt(0);
            // Skips ahead to the next occurrence of the first character, then compares the rest;
            // n3 reaches n4 only when every remaining character matches.
            for (int i = n2; i <= length - length2; ++i) {
                if (sb.charAt(i) != char1) {
                    do {
                        ++i;
                        if (i > length - length2) {
                            break;
                        }
                    } while (sb.charAt(i) != char1);
                }
                if (i <= length - length2) {
                    int n3 = i + 1;
                    final int n4 = n3 + length2 - 1;
                    for (int n5 = 1; n3 < n4 && sb.charAt(n3) == s.charAt(n5); ++n3, ++n5) {}
                    if (n3 == n4) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }
    
    /**
     * Scans from end down to start, both inclusive, and returns the highest matching index or -1;
     * end must be below s.length().
     */
    public static int lastIndexOfChar(final String s, final char c, final int start, final int end) {
        int n = -1;
        for (int i = end; i >= start; --i) {
            if (s.charAt(i) == c) {
                n = i;
                break;
            }
        }
        return n;
    }
}
