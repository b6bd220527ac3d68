/* Stand-in for the EXAM server's AbstractSubGenerator: base of the sub-generator beans; runs a rebuild-all as one
 * RebuildAllAction per action and version picker (or, for configuration-level actions, per configuration). */
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.data.design.po.types.IdSubGenerator;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.base.api.AbortException;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractSubGenerator implements ISubGenerator {

	protected abstract IVersionConfigAPI getVersionConfigAPI();

	protected abstract void rebuildAll(RebuildAllAction action) throws AbortException;

	protected void rebuildAllImpl(IdSubGenerator task) throws AbortException {
		String sessionId = CallerContext.getSessionIdWithModel();
		Collection<Long> callerPickerIds = CallerContext.getCurrentPickerIDs();
		Collection<XmVersionPickerPO> pickers = getVersionConfigAPI().findAllVersionPickers(sessionId);
		try {
			for (IGeneratorActionMetadata action : getAllActionMetadata()) {
				if (action.getActionScope() == XmActionScope.VERSION_CONFIG) {
					for (XmVersionConfigPO config : getVersionConfigAPI().findAllVersionConfigs(sessionId)) {
						if (config.getProperties().isAbstract()) {
							continue;
						}
						setCallerPickers(getVersionConfigAPI(), action, config.getId());
						rebuildAll(new RebuildAllAction(task, action, config.getId()));
					}
					continue;
				}
				for (XmVersionPickerPO picker : pickers) {
					boolean isNonVersioned = picker.getPickerKind() == VersionPickerKind.NON_VERSIONED;
					if (isNonVersioned && !action.isToIncludeNonVersioned()) {
						continue;
					}
					setCallerPickers(getVersionConfigAPI(), action, picker.getId());
					rebuildAll(new RebuildAllAction(task, action, picker.getId()));
				}
			}
		} finally {
			CallerContext.setCurrentPickerIDs(callerPickerIds.toArray(new Long[0]));
		}
	}

	/**
	 * Sets the caller's pickers to the context in which the action runs for that configuration or picker: the
	 * configuration's effective pickers, or the picker, with the non-versioned picker where the action includes it.
	 */
	public static void setCallerPickers(IVersionConfigAPI versionConfigAPI, IGeneratorActionMetadata action, long configOrPickerId) {
		String sessionId = CallerContext.getSessionIdWithModel();
		List<Long> pickerIds = new ArrayList<>();
		if (action.getActionScope() == XmActionScope.VERSION_CONFIG) {
			for (XmVersionPickerPO picker : versionConfigAPI.getEffectiveVersionPickersForConfig(sessionId, configOrPickerId)) {
				pickerIds.add(picker.getId());
			}
		} else {
			pickerIds.add(configOrPickerId);
			Long nonVersionedPickerId = action.isToIncludeNonVersioned() ? findNonVersionedPickerId(versionConfigAPI) : null;
			if (nonVersionedPickerId != null && nonVersionedPickerId != configOrPickerId) {
				pickerIds.add(nonVersionedPickerId);
			}
		}
		CallerContext.setCurrentPickerIDs(pickerIds.toArray(new Long[0]));
	}

	/** The id of the model's non-versioned picker, null if it has none. */
	private static Long findNonVersionedPickerId(IVersionConfigAPI versionConfigAPI) {
		for (XmVersionPickerPO picker : versionConfigAPI.findAllVersionPickers(CallerContext.getSessionIdWithModel())) {
			if (picker.getPickerKind() == VersionPickerKind.NON_VERSIONED) {
				return picker.getId();
			}
		}
		return null;
	}

	protected boolean isOwnerValid(IElement element, IGeneratorActionMetadata action) {
		return element != null && element.hasVersion();
	}

	/**
	 * One unit of a rebuild-all run: one action in one version picker or configuration.
	 */
	public static class RebuildAllAction {

		private final IdSubGenerator task;
		private final IGeneratorActionMetadata actionMetadata;
		private final long configOrPickerId;

		public RebuildAllAction(IdSubGenerator task, IGeneratorActionMetadata actionMetadata, long configOrPickerId) {
			this.task = task;
			this.actionMetadata = actionMetadata;
			this.configOrPickerId = configOrPickerId;
		}

		public IGeneratorActionMetadata getActionMetadata() {
			return actionMetadata;
		}

		public long getConfigOrPickerId() {
			return configOrPickerId;
		}

		public void checkAborted() throws AbortException {
			if (task.isAborted()) {
				throw new AbortException();
			}
		}

		public String getContextDescription(String modelName, String subGeneratorName) {
			return String.format("model %s, %s, action %s, %s %d", modelName, subGeneratorName, actionMetadata.getHeading(),
					actionMetadata.getActionScope() == XmActionScope.VERSION_CONFIG ? "configuration" : "version picker", configOrPickerId);
		}
	}
}
