/*
 * Mutable message that carries an Event from construction onward. The folder path list and the
 * media object are optional: each getter returns null until its setter has run.
 */
package prinolix.security.app.locker.applock.fingerprint.utils.events;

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

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getFolderPaths.
     */
    public void setFolderPaths(List<String> folderPaths) {
        this.folderPaths = folderPaths;
    }

    public void setMediaObj(MediaObj mediaObj) {
        this.mediaObj = mediaObj;
    }
}
