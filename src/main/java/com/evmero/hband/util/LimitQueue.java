package com.evmero.hband.util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A queue that keeps only the newest values: once full, each offer drops the oldest.
 */
public class LimitQueue implements Iterable<Object> {
    private final int limit;
    private final LinkedList<Object> queue = new LinkedList<>();

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    public void offer(Object value) {
        if (limit <= 0) {
            return;
        }
        if (queue.size() >= limit) {
            queue.poll();
        }
        queue.offer(value);
    }

    @Override
    public Iterator<Object> iterator() {
        return queue.iterator();
    }
}
