/* Stand-in for the EXAM server's VersionConfigAPILocal: EJB local view of the version-config API
 * (java:global/exam/VersionConfigAPILocal). */
package de.vw.exam.server.bo.modelling.modelapi.api.local;

import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;

public interface VersionConfigAPILocal extends IVersionConfigAPI {
}
