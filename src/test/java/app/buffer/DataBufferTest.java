/*
 * Exercises DataBuffer through a subclass whose loadBatch returns every item, so a null fetch
 * shows loadBatch was never reached. The cases cover appending and replacing updates, interrupted
 * and stopped fetches, and a plain DataBuffer that returns null on each fetch.
 */
package app.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import org.junit.Test;

public class DataBufferTest {
    // returns all items, so null means loadBatch was not called
    private final DataBuffer<String> buffer = new DataBuffer<>() {
        @Override
        protected ArrayList<String> loadBatch(final int size, final boolean track) {
            return new ArrayList<>(items);
        }
    };

    // a fetch() that blocks on a permit
    private FutureTask<ArrayList<String>> reader() {
        FutureTask<ArrayList<String>> task = new FutureTask<>(() -> buffer.fetch(2, true));
        new Thread(task).start();
        while (!buffer.permits.hasQueuedThreads()) Thread.onSpinWait();
        return task;
    }

    @Test
    public void updateFetchAndClear() {
        buffer.update(List.of("a"), false);
        buffer.update(List.of("b"), false);
        assertEquals(List.of("a", "b"), buffer.items);
        // True replaces a and b; the null update after it leaves d and e as they are, and fetch(3)
        // returns both because loadBatch ignores size.
        buffer.update(List.of("d", "e"), true);
        buffer.update(null, false);
        assertEquals(List.of("d", "e"), buffer.fetch(3, true));
        buffer.clear();
        assertEquals(List.of(), buffer.items);
    }

    @Test(timeout = 5000)
    public void fetchWaitsForUpdate() throws Exception {
        // With the interrupt flag set beforehand, fetch returns null at once and leaves the flag
        // set, which interrupted() then clears.
        Thread.currentThread().interrupt();
        assertNull(buffer.fetch(2, true));
        assertTrue(Thread.interrupted());
        var reader = reader();
        buffer.update(List.of("a"), false);
        assertEquals(List.of("a"), reader.get());
    }

    @Test(timeout = 5000)
    public void stopReleasesReaders() throws Exception {
        var reader = reader();
        buffer.stop();
        assertNull(reader.get());
        // After stop, even a fresh update does not let fetch return items.
        buffer.update(List.of("a"), false);
        assertNull(buffer.fetch(2, true));
    }

    @Test(timeout = 5000)
    public void failingLoadBatchGivesNull() {
        DataBuffer<String> failing = new DataBuffer<>();
        failing.update(List.of("a"), false);
        assertNull(failing.fetch(1, true));
        assertNull(failing.fetch(1, true));
    }
}
