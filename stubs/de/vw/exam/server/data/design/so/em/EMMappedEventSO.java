/* Stand-in for the EXAM server's EMMappedEventSO: one mapping of a model event class to an external event. */
package de.vw.exam.server.data.design.so.em;

public class EMMappedEventSO {

	private final String eventId;
	private final String externalEvent;
	private final String shortNameId;
	private final String shortNameString;

	/** eventId and shortNameId are XML ids; the short name is given by id or, if that is empty, as a string. */
	public EMMappedEventSO(String eventId, String externalEvent, String shortNameId, String shortNameString) {
		this.eventId = eventId;
		this.externalEvent = externalEvent;
		this.shortNameId = shortNameId;
		this.shortNameString = shortNameString;
	}

	public String getEventId() {
		return eventId;
	}

	public String getExternalEvent() {
		return externalEvent;
	}

	public String getShortNameId() {
		return shortNameId;
	}

	public String getShortNameString() {
		return shortNameString;
	}
}
