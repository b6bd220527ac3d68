/* Stand-in for the EXAM shared Pair: two values. */
package de.vw.exam.shared.common.util.datatypes;

public class Pair<T1, T2> {

	public T1 t1;
	public T2 t2;

	public Pair(T1 t1, T2 t2) {
		this.t1 = t1;
		this.t2 = t2;
	}
}
