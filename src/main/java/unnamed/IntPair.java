/*
 * Holds two changeable Integer values, either of which may be null; SettingsStore reads and writes
 * whole lists of them as its button map.
 */
package unnamed;

public class IntPair {
	private Integer first;
	private Integer second;

	public IntPair(Integer first, Integer second) {
		this.first = first;
		this.second = second;
	}

	public Integer getFirst() {
		return first;
	}

	public Integer getSecond() {
		return second;
	}

	public void setFirst(Integer first) {
		this.first = first;
	}

	public void setSecond(Integer second) {
		this.second = second;
	}
}
