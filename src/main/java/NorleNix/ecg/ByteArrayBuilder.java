/*
 * Growable byte buffer: appends and setByte grow the backing array on demand, size tracks the used
 * prefix, and toByteArray copies that prefix out. reset only rewinds size, so the array and its
 * old contents stay for reuse.
 */
package NorleNix.ecg;

public final class ByteArrayBuilder {
    public static final int DEFAULT_CAPACITY = 256;
    public static final int MIN_CAPACITY = 16;
    public byte[] buffer;
    public int size = 0;

    public ByteArrayBuilder() {
        this(256);
    }

    private void ensureCapacity(int minCapacity) {
        int oldCapacity = this.buffer.length;
        if (oldCapacity < minCapacity) {
            // Grows to at least double the old capacity before roundUpCapacity is applied; for
            // example a full 256-byte buffer taking one more byte requests max(257, 512) = 512.
            int newCapacity = ByteUtils2.roundUpCapacity(java.lang.Math.max(minCapacity, oldCapacity * 2));
            this.buffer = java.util.Arrays.copyOf(this.buffer, newCapacity);
        }
    }

    public byte byteAt(int pos) {
        if (pos < 0 || pos >= this.size) {
            throw new java.lang.IndexOutOfBoundsException(java.lang.String.valueOf(pos));
        }
        return this.buffer[pos];
    }

    public int size() {
        return this.size;
    }

    public void reset() {
        this.size = 0;
    }

    public void append(byte b) {
        ensureCapacity(this.size + 1);
        byte[] bArr = this.buffer;
        int i = this.size;
        this.size = i + 1;
        bArr[i] = b;
    }

    /**
     * Writing past size extends size to pos + 1; bytes in the gap keep whatever the array already
     * held, which after reset can be earlier data.
     */
    public void setByte(int pos, byte b) {
        int newSize = pos + 1;
        ensureCapacity(newSize);
        this.buffer[pos] = b;
        this.size = java.lang.Math.max(this.size, newSize);
    }

    public void appendAll(byte[] bytes) {
        ensureCapacity(this.size + bytes.length);
        java.lang.System.arraycopy(bytes, 0, this.buffer, this.size, bytes.length);
        this.size += bytes.length;
    }

    public void appendRange(byte[] bytes, int offset, int length) {
        ensureCapacity(this.size + length);
        java.lang.System.arraycopy(bytes, offset, this.buffer, this.size, length);
        this.size += length;
    }

    public byte[] toByteArray() {
        int i = this.size;
        // An empty builder yields null rather than a zero-length array, so callers must check for
        // null.
        if (i == 0) {
            return null;
        }
        return java.util.Arrays.copyOf(this.buffer, i);
    }

    /**
     * Returns the live internal array, which can be longer than size and is replaced whenever the
     * builder grows.
     */
    public byte[] getBuffer() {
        return this.buffer;
    }

    public ByteArrayBuilder(int initialCapacity) {
        // Small requests are raised to the minimum so that doubling never starts from a
        // zero-length array.
        this.buffer = new byte[java.lang.Math.max(16, initialCapacity)];
    }
}
