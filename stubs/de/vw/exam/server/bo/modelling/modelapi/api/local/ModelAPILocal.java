/* Stand-in for the EXAM server's ModelAPILocal: EJB local view of the model API (java:global/exam/ModelAPILocal). */
package de.vw.exam.server.bo.modelling.modelapi.api.local;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;

public interface ModelAPILocal extends IModelAPI {
}
