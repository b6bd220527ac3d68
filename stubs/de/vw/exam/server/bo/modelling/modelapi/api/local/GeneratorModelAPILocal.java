/* Stand-in for the EXAM server's GeneratorModelAPILocal: EJB local view of the generator model API
 * (java:global/exam/GeneratorModelAPILocal). */
package de.vw.exam.server.bo.modelling.modelapi.api.local;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorModelAPI;

public interface GeneratorModelAPILocal extends IGeneratorModelAPI {
}
