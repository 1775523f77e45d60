/*
 * Checks that ResourcePool lends one TextToSpeech engine to a single holder at a time, blocking a
 * second caller until the first returns it and then handing over the same object. After shutdown,
 * getTextToSpeech throws IllegalStateException, yet a later pool from the same builder still
 * yields an engine that is not shut down.
 */
package de.solvavo.wettkampf_funk_trainer.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ResourcePoolTest {

    /**
     * JUnit creates a new test instance per test, so each test gets its own pool.
     */
    private final ResourcePool pool = new ResourcePool.Builder(RuntimeEnvironment.getApplication())
            .setTextToSpeechFactory(TextToSpeech::new)
            .build();

    @Test
    public void lendsTheEngineToOneHolderAtATime() throws Exception {
        TextToSpeech held = pool.getTextToSpeech();
        AtomicReference<TextToSpeech> other = new AtomicReference<>();
        CountDownLatch acquired = new CountDownLatch(1);
        Thread thread = new Thread(() -> {
            other.set(pool.getTextToSpeech());
            acquired.countDown();
            // Returning inside the thread leaves the engine free once the test ends.
            pool.returnTextToSpeech();
        });
        thread.start();

        // A 300 ms wait that times out shows the second thread is blocked while the engine is
        // held.
        assertFalse(acquired.await(300, TimeUnit.MILLISECONDS));
        pool.returnTextToSpeech();
        assertTrue(acquired.await(5, TimeUnit.SECONDS));
        // Both holders receive the same engine object.
        assertSame(held, other.get());
        thread.join();
    }

    @Test
    public void shutdownEndsTheLending() {
        pool.shutdown();
        IllegalStateException e = assertThrows(IllegalStateException.class, pool::getTextToSpeech);
        assertEquals("TextToSpeech is not initialized.", e.getMessage());

        ResourcePool.Builder shared = new ResourcePool.Builder(RuntimeEnvironment.getApplication());
        // A builder reused after one pool's shutdown must still build a pool with a live engine.
        shared.build().shutdown();
        ResourcePool next = shared.build();
        assertFalse(shadowOf(next.getTextToSpeech()).isShutdown());
        next.returnTextToSpeech();
    }
}
