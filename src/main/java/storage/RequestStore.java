package storage;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers which downloads have written part of their file, so a stopped one goes on from there.
 */
public final class RequestStore {
    public final int kind;
    public final Set<Integer> startedIds = ConcurrentHashMap.newKeySet();

    public RequestStore(int kind) {
        this.kind = kind;
    }

    public boolean isStarted(int downloadId) {
        return startedIds.contains(downloadId);
    }

    public void started(int downloadId) {
        startedIds.add(downloadId);
    }

    public void remove(int downloadId) {
        startedIds.remove(downloadId);
    }
}
