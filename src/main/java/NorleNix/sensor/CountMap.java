/*
 * Wraps a map from RecordType to count and answers presence and lookup queries. containsSignal and
 * hasCounts treat a null map as empty, while getCount and addCount read the map directly.
 */
package NorleNix.sensor;

import java.util.Map;

public class CountMap {
	public final Map<RecordType, Integer> counts;

	public CountMap(Map<RecordType, Integer> counts) {
		this.counts = counts;
	}

	public boolean hasCounts() {
		if (counts == null) {
			return false;
		}
		return counts.size() > 0;
	}

	public boolean containsSignal(RecordType type) {
		if (counts == null) {
			return false;
		}
		return counts.get(type) != null;
	}

	public Map<RecordType, Integer> getCounts() {
		return counts;
	}

	public int getCount(RecordType type) {
		Integer value = counts.get(type);
		if (value == null) {
			return 0;
		}
		return value.intValue();
	}

	/**
	 * Only increments types already present; an absent type stays absent rather than being
	 * inserted, so keys must be seeded first.
	 */
	public void addCount(RecordType type, int count) {
		Integer value = counts.get(type);
		if (value == null) {
			return;
		}
		counts.put(type, value + count);
	}
}
