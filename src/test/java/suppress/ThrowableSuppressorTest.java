/*
 * Checks that ThrowableSuppressor and SuppressorApi19 both add an exception to a cause's
 * suppressed list, and that SuppressorApi19 refuses a null cause. Also checks that SuppressMethods
 * finds Throwable.addSuppressed by reflection.
 */
package suppress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import compat.SuppressorApi19;

import org.junit.Test;

public class ThrowableSuppressorTest {
    @Test
    public void bothSuppressorsAddTheException() {
        Throwable cause = new Exception("cause");
        Throwable first = new Exception("first");
        Throwable second = new Exception("second");
        new ThrowableSuppressor().addSuppressed(cause, first);
        new SuppressorApi19().addSuppressed(cause, second);
        // getSuppressed returns entries in the order they were added, so first must come before
        // second.
        assertArrayEquals(new Throwable[]{first, second}, cause.getSuppressed());
    }

    @Test(expected = NullPointerException.class)
    public void nullCauseIsRefused() {
        new SuppressorApi19().addSuppressed(null, new Exception());
    }

    @Test
    public void findsAddSuppressedAndMakesTheDefaultRandom() throws Exception {
        assertEquals(Throwable.class.getMethod("addSuppressed", Throwable.class), SuppressMethods.addSuppressedMethod);
        // The default random from ThrowableSuppressor must be kotlin's FallbackThreadLocalRandom.
        assertTrue(new ThrowableSuppressor().defaultPlatformRandom() instanceof kotlin.random.FallbackThreadLocalRandom);
    }
}
