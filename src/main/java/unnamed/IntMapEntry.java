/*
 * One link in a bucket chain: int key, value, next link.
 */
package unnamed;

public final class IntMapEntry
{
    public int         key;
    public Object      value;
    public IntMapEntry next;
}
