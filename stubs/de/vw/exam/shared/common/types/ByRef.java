/* Stand-in for the EXAM shared ByRef: a mutable holder used as an out-parameter. */
package de.vw.exam.shared.common.types;

public class ByRef<T> {

	private T value;

	public ByRef(T initialValue) {
		this.value = initialValue;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}
}
