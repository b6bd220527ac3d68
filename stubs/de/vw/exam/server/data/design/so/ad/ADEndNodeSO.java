/* Stand-in for the EXAM server's ADEndNodeSO: ends the activity loop of its diagram or region. */
package de.vw.exam.server.data.design.so.ad;

public class ADEndNodeSO extends ADNodeSO {

	public ADEndNodeSO(String localId) {
		super(localId);
	}
}
