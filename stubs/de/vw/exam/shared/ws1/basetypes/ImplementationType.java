/* Stand-in for the EXAM server's ImplementationType: how an operation is implemented. */
package de.vw.exam.shared.ws1.basetypes;

public enum ImplementationType {
	PYTHON_BODY, SD, AD
}
