/*
 * Represents a bond state as three singleton subclasses, each tied to one BondState value, so
 * callers can check the subclass or read state.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BondStatus {

    public final BondState state;

    public BondStatus(BondState state) {
        this.state = state;
    }

    /**
     * The marker argument is ignored. The subclasses pass null, and the call forwards to the
     * one-argument constructor.
     */
    public BondStatus(BondState state, DefaultConstructorMarker marker) {
        this(state);
    }

    public static final class BondedState extends BondStatus {

        public static final BondStatus.BondedState INSTANCE = new BondStatus.BondedState();

        public BondedState() {
            super(BondState.BONDED, null);
        }
    }

    public static final class BondingState extends BondStatus {

        public static final BondStatus.BondingState INSTANCE = new BondStatus.BondingState();

        public BondingState() {
            super(BondState.BONDING, null);
        }
    }

    public static final class NotBondedState extends BondStatus {

        public static final BondStatus.NotBondedState INSTANCE = new BondStatus.NotBondedState();

        public NotBondedState() {
            super(BondState.NOT_BONDED, null);
        }
    }

    /**
     * The order gives NOT_BONDED, BONDING and BONDED the ordinals 0, 1 and 2.
     */
    public static enum BondState {
        NOT_BONDED,
        BONDING,
        BONDED
    }
}
