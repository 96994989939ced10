/*
 * Starts a reader whose fetch blocks until the main thread passes the command-line arguments to
 * update, prints at most two of them, then fetches once more after clear and stop.
 */
package app.buffer;

import java.util.ArrayList;
import java.util.List;

// a reader waits in fetch() until update() hands in the words given
public class Example {
    public static void main(final String[] args) throws Exception {
        DataBuffer<String> buffer = new DataBuffer<>() {
            @Override
            protected ArrayList<String> loadBatch(final int size, final boolean track) {
                return new ArrayList<>(items.subList(0, Math.min(size, items.size())));
            }
        };
        Thread reader = new Thread(() -> System.out.println(buffer.fetch(2, false)));
        reader.start();
        while (!buffer.permits.hasQueuedThreads()) Thread.sleep(10);
        buffer.update(List.of(args), false);
        reader.join();
        buffer.clear();
        buffer.stop();
        System.out.println(buffer.fetch(2, false));
    }
}
