/* Stand-in for the EXAM server's ImportInfo: one Python import that a generated module needs (equal by module and kind). */
package de.vw.exam.server.generator.subgenerator.api.util;

import java.util.Objects;

public class ImportInfo {

	private final String moduleName;
	private ImportKind kind;

	public ImportInfo(String moduleName) {
		this(moduleName, ImportKind.MAPPED);
	}

	public ImportInfo(String moduleName, ImportKind kind) {
		this.moduleName = moduleName;
		this.kind = kind;
	}

	public String getModuleName() {
		return moduleName;
	}

	public ImportKind getKind() {
		return kind;
	}

	public void setKind(ImportKind kind) {
		this.kind = kind;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ImportInfo && moduleName.equals(((ImportInfo)other).moduleName) && kind == ((ImportInfo)other).kind;
	}

	@Override
	public int hashCode() {
		return Objects.hash(moduleName, kind);
	}
}
