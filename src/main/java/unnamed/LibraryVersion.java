/*
 * Immutable value object pairing a library name with a version. Both are required to be non-null
 * at construction. Equality and hashing use both fields.
 */
package unnamed;

public final class LibraryVersion extends Component {
	public final String libraryName;
	public final String version;

	public LibraryVersion(String libraryName, String version) {
		// Both fields are checked in turn, so a null name is reported before the version is looked
		// at.
		if (libraryName == null) {
			Failures.nullArgument("Null libraryName");
			throw null;
		}
		this.libraryName = libraryName;
		if (version == null) {
			Failures.nullArgument("Null version");
			throw null;
		}
		this.version = version;
	}

	@Override
	public String getLibraryName() {
		return libraryName;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		// Matches any Component, not just LibraryVersion, by comparing name and version through
		// the getters.
		if (other instanceof Component) {
			Component comp = (Component) other;
			return libraryName.equals(comp.getLibraryName()) && version.equals(comp.getVersion());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Use XOR with a constant, multiply by constant, then XOR again
		int hash = 1;
		// Each step multiplies by 1000003 and then XORs in a field hash. Overflow wraps in int
		// arithmetic, and the two fields are mixed in a fixed order.
		hash *= 1000003;
		hash ^= libraryName.hashCode();
		hash *= 1000003;
		hash ^= version.hashCode();
		return hash;
	}

	@Override
	public String toString() {
		return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
	}
}
