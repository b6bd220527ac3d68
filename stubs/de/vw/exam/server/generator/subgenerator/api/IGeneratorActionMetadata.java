/* Stand-in for the EXAM server's IGeneratorActionMetadata: metadata of one action of a sub-generator. */
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.shared.common.problem.IActionMetadata;

public interface IGeneratorActionMetadata extends IActionMetadata {

	XmActionScope getActionScope();

	boolean isToIncludeNonVersioned();
}
