/* Stand-in for the EXAM server's ImplementationDiagramType: kinds of diagram a statement or call belongs to. */
package de.vw.exam.shared.ws1.basetypes;

public enum ImplementationDiagramType {
	AD, SD
}
