/* Stand-in for the EXAM server's EMEventMappingSO: serialized content of an EVENT_MAPPING element. */
package de.vw.exam.server.data.design.so.em;

import java.util.ArrayList;
import java.util.List;

public class EMEventMappingSO {

	private final List<EMMappedEventSO> events = new ArrayList<>();

	public List<EMMappedEventSO> getEvents() {
		return events;
	}
}
