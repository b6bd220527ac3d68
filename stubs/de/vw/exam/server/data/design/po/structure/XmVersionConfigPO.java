/* Stand-in for the EXAM server's XmVersionConfigPO: a model configuration with its own pickers, an optional parent
 * configuration it inherits from, and its properties. */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.so.vc.VersionConfigPropertiesSO;
import de.vw.exam.shared.ws1.basetypes.Encoding;

import java.util.ArrayList;
import java.util.List;

public class XmVersionConfigPO {

	private final Long id;
	private final String uuid;
	private final String name;
	private final Long parentConfigId;
	private final List<Long> pickerIds = new ArrayList<>();
	private final VersionConfigPropertiesSO properties;
	private final Encoding defaultEncoding;

	public XmVersionConfigPO(Long id, String uuid, String name, Long parentConfigId, VersionConfigPropertiesSO properties,
			Encoding defaultEncoding) {
		this.id = id;
		this.uuid = uuid;
		this.name = name;
		this.parentConfigId = parentConfigId;
		this.properties = properties;
		this.defaultEncoding = defaultEncoding;
	}

	public Long getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public Long getParentConfigId() {
		return parentConfigId;
	}

	public List<Long> getPickerIds() {
		return pickerIds;
	}

	public VersionConfigPropertiesSO getProperties() {
		return properties;
	}

	/** The configuration's own default encoding, null if it inherits it. */
	public Encoding getDefaultEncoding() {
		return defaultEncoding;
	}
}
