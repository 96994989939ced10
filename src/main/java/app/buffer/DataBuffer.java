package app.buffer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

class DataBuffer<T> {
    protected LinkedList<T> items = new LinkedList<>();
    /**
     * Starts with no permits, so fetch() blocks until update() or stop() releases one.
     */
    protected final Semaphore permits = new Semaphore(0, false);
    protected boolean enabled = true;

    // waits for a permit, then loads a batch while the buffer is still enabled
    public ArrayList<T> fetch(final int size, final boolean track) {
        if (items == null) return null;
        ArrayList<T> ret = null;

        try {
            permits.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }

        try {
            synchronized (this) { if (enabled) ret = loadBatch(size, track); }
        } catch (Throwable e) {
            // ignored
        }

        // The permit goes back, so one release lets each later fetch() through in turn.
        permits.release();

        return ret;
    }

    // stopping
    public void stop() {
        this.enabled = false;

        // hand out permits so that callers blocked in fetch() can return
        this.permits.release(100);
    }

    // replaces or extends the local items and signals one waiting fetch()
    public synchronized void update(List<T> items, boolean clear) {
        if (this.items == null) return;
        try {
            if (clear) this.items.clear();
            if (items != null) this.items.addAll(items);
            this.permits.release();
        } catch (Throwable e) {
            // ignored
        }
    }

    // supplied by subclasses
    protected ArrayList<T> loadBatch(final int size, final boolean track) {
        // Throwing null raises a NullPointerException unless a subclass overrides this.
        throw null;
    }

    public synchronized void clear() {
        if (items == null) return;
        items.clear();
    }
}
