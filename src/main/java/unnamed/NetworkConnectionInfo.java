/*
 * Immutable value that holds a network type and a mobile subtype; either may be null. It equals
 * any ConnectionInfo whose getters return equal values, and the Builder collects both fields
 * before build creates the instance.
 */
package unnamed;

public final class NetworkConnectionInfo extends ConnectionInfo {
	public final ConnectionInfo.MobileSubtype mobileSubtype;
	public final ConnectionInfo.NetworkType networkType;

	public NetworkConnectionInfo(ConnectionInfo.NetworkType networkType, ConnectionInfo.MobileSubtype mobileSubtype) {
		this.networkType = networkType;
		this.mobileSubtype = mobileSubtype;
	}

	@Override
	public ConnectionInfo.MobileSubtype getMobileSubtype() {
		return this.mobileSubtype;
	}

	@Override
	public ConnectionInfo.NetworkType getNetworkType() {
		return this.networkType;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Compares through the ConnectionInfo getters, not the concrete class, so another
		// implementation with equal values counts as equal.
		if (!(obj instanceof ConnectionInfo)) {
			return false;
		}
		ConnectionInfo connectionInfo = (ConnectionInfo) obj;
		ConnectionInfo.NetworkType networkType = this.networkType;
		if (networkType == null ? connectionInfo.getNetworkType() == null : networkType.equals(connectionInfo.getNetworkType())) {
			ConnectionInfo.MobileSubtype mobileSubtype = this.mobileSubtype;
			ConnectionInfo.MobileSubtype otherMobileSubtype = connectionInfo.getMobileSubtype();
			if (mobileSubtype == null ? otherMobileSubtype == null : mobileSubtype.equals(otherMobileSubtype)) {
				return true;
			}
		}
		return false;
	}

	public int hashCode() {
		ConnectionInfo.NetworkType networkType = this.networkType;
		int subtypeHash = 0;
		// Computes ((typeHash ^ 1000003) * 1000003) ^ subtypeHash, where a null field counts as 0.
		// Example: with both fields null the result is 1000003 * 1000003 = 1000006000009, which
		// wraps in int arithmetic to -721379959.
		int typeHash = ((networkType == null ? 0 : networkType.hashCode()) ^ 1000003) * 1000003;
		ConnectionInfo.MobileSubtype mobileSubtype = this.mobileSubtype;
		if (mobileSubtype != null) {
			subtypeHash = mobileSubtype.hashCode();
		}
		return typeHash ^ subtypeHash;
	}

	public String toString() {
		return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
	}

	/**
	 * Mutable builder whose setters return this for chaining. Unset fields stay null, and build
	 * passes them through without checks.
	 */
	public static final class Builder extends ConnectionInfo.BuilderBase {
		public ConnectionInfo.MobileSubtype mobileSubtype;
		public ConnectionInfo.NetworkType networkType;

		@Override
		public ConnectionInfo build() {
			return new NetworkConnectionInfo(this.networkType, this.mobileSubtype);
		}

		@Override
		public ConnectionInfo.BuilderBase setMobileSubtype(ConnectionInfo.MobileSubtype mobileSubtype) {
			this.mobileSubtype = mobileSubtype;
			return this;
		}

		@Override
		public ConnectionInfo.BuilderBase setNetworkType(ConnectionInfo.NetworkType networkType) {
			this.networkType = networkType;
			return this;
		}
	}
}
