/*
 * Immutable carrier that pairs an Event with a key, a file path and a delete flag. All four values
 * are fixed in the constructor and are only read back through getters.
 */
package prinolix.security.app.locker.applock.fingerprint.utils.events;

public class LockFilesEvent {

    private final Event event;
    private final String key;
    private final String path;

    public boolean isDelete() {
        return isDelete;
    }

    private final boolean isDelete;

    public LockFilesEvent(Event event, String key, String path, boolean isDelete) {
        this.event = event;
        this.key = key;
        this.path = path;
        this.isDelete = isDelete;
    }

    public Event getEvent() {
        return event;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

}
