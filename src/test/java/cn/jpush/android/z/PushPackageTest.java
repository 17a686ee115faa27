/*
 * Each test checks with assertArrayEquals that a call on b returns exactly the given byte array,
 * so any change in length, order or value fails.
 */
package cn.jpush.android.z;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The push registration packets built by b. */
public class PushPackageTest {

    @Test
    public void packageNamePacket() {
        assertArrayEquals(new byte[] {0, 7, 0, 1, 0, 3, 'a', '.', 'b'}, b.a("a.b"));
    }

    @Test
    public void commandPacket() {
        assertArrayEquals(new byte[] {0, 9, 0, 2, 'p', 'k'}, b.a(9, "pk"));
    }
}
