/* Stand-in for the EXAM server's PythonType: Python types of operation arguments. */
package de.vw.exam.shared.ws1.basetypes;

public enum PythonType {
	STRING, INT, FLOAT, BOOL, ENUM, OBJECT
}
