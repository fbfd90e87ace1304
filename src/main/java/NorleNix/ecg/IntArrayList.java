/*
 * Growable list of primitive ints, backed by an array that is always at least as long as size.
 * Appends and indexed sets grow the array through ensureCapacity, and clear only resets the size.
 * getArray exposes the backing array itself, while toArray returns a trimmed copy.
 */
package NorleNix.ecg;

import java.util.Arrays;

public final class IntArrayList
{
    public static final int MIN_CAPACITY = 16;
    public static final int DEFAULT_CAPACITY = 256;

    public int [] elements;
    public int size = 0;

    public IntArrayList ()
    {
        this (DEFAULT_CAPACITY);
    }


    public IntArrayList (final int initialCapacity)
    {
        // Capacity never starts below 16, so new IntArrayList(0) still allocates 16 slots.
        elements = new int [Math.max (MIN_CAPACITY, initialCapacity) ];
    }


    public int size ()
    {
        return size;
    }


    public int [] getArray ()
    {
        // Slots at or beyond size may still hold values written before clear, or zeros from
        // growth.
        return elements;
    }


    public int [] toArray ()
    {
        // An empty list yields null rather than a zero-length array.
        return size == 0 ? null : Arrays.copyOf (elements, size);
    }


    public int get (final int index)
    {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException (String.valueOf(index));
        return elements [index];
    }


    public void clear ()
    {
        size = 0;
    }


    public void add (final int element)
    {
        ensureCapacity (size + 1);
        elements [size++] = element;
    }


    public void set (final int index, final int element)
    {
        // Setting past the end extends size to index + 1; skipped slots keep whatever the array
        // already held.
        ensureCapacity (index + 1);
        elements [index] = element;
        size = Math.max (size, index + 1);
    }


    public void addAll (final int [] elements)
    {
        ensureCapacity (size + elements.length);
        System.arraycopy (elements, 0, this.elements, size, elements.length);
        size += elements.length;
    }


    public void addRange (final int [] elements, int start, int count)
    {
        ensureCapacity (size + count);
        System.arraycopy (elements, start, this.elements, size, count);
        size += count;
    }


    private void ensureCapacity (final int capacity)
    {
        if (elements.length >= capacity)
            return;

        // calculate new capacity
        int newCapactiy = Math.max (capacity, elements.length * 2);
        // round up the new capacity
        newCapactiy = ByteUtils2.roundUpCapacity (newCapactiy);

        elements = Arrays.copyOf (elements, newCapactiy);
    }
}
