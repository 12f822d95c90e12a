/*
 * Looks up a value by int key in a chained table: the key with its sign bit cleared, modulo the
 * table length, picks the bucket; returns null if absent.
 */
package unnamed;

public final class IntHashMap
{
    private IntMapEntry[] buckets = new IntMapEntry[16];
    
    
    public final Object get(final int key)
    {
        final IntMapEntry bucket = this.buckets[((key & 0x7fffffff) % this.buckets.length)];
        for (IntMapEntry entry = bucket; entry != null; entry = entry.next)
        {
            if (entry.key == key)
            {
                return entry.value;
            }
        }
        return null;
    }
}
