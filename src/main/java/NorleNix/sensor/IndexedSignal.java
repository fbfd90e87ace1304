/*
 * Immutable triple pairing a record type with an index and an integer value.
 */
package NorleNix.sensor;

public class IndexedSignal {
	public final RecordType signal;
	public final int index;
	public final int value;

	public IndexedSignal(RecordType signal, int index, int value) {
		this.signal = signal;
		this.index = index;
		this.value = value;
	}
}
