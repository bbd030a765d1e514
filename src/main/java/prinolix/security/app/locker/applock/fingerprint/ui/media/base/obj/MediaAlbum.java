package prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj;

import java.util.Vector;

/**
 * A folder of media; the cover is the first item added when the album was built.
 */
public class MediaAlbum {
    private int id;
    private String name;
    private String path;
    private String coverUri;
    /**
     * getMediaList returns this live list, so changing it changes the album; clone() gives a
     * separate list.
     */
    private Vector<MediaObj> mediaList = new Vector<>();

    public Vector<MediaObj> getMediaList() {
        return mediaList;
    }

    /**
     * No duplicate check: adding the same item twice lists it twice.
     */
    public void addToAlbum(MediaObj mediaObj) {
        mediaList.add(mediaObj);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    /**
     * Same album with its own list, so adding or removing items leaves this one untouched; the
     * items themselves are shared.
     */
    @Override
    public MediaAlbum clone() {
        MediaAlbum album = new MediaAlbum();
        album.id = id;
        album.name = name;
        album.path = path;
        album.coverUri = coverUri;
        // Shallow copy: the lists differ, but they hold the same MediaObj instances.
        album.mediaList = new Vector<>(mediaList);
        return album;
    }
}
