/*
 * Message object pairing an Event, fixed at construction, with optional payload: a list of folder
 * paths and a MediaObj. The payload fields stay null until their setters are called, so readers
 * must handle null for events that carry no payload.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;

public class MessageEvent {
    private Event event;
    private List<String> folderPaths;
    private MediaObj mediaObj;

    public MessageEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public List<String> getFolderPaths() {
        return folderPaths;
    }

    public MediaObj getMediaObj() {
        return mediaObj;
    }

    public void setFolderPaths(List<String> folderPaths) {
        this.folderPaths = folderPaths;
    }

    public void setMediaObj(MediaObj mediaObj) {
        this.mediaObj = mediaObj;
    }
}
