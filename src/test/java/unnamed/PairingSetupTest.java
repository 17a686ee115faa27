package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PairingSetupTest {
    @Test
    public void destroyAndReleaseReachAPresentersClear() {
        final int[] cleared = {0};
        PairingSetup presenter = new PairingSetup() {
            @Override
            public void clear() {
                cleared[0]++;
            }
        };
        presenter.destroy();
        presenter.release();
        assertEquals(2, cleared[0]);
    }
}
