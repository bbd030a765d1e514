/*
 * Holds one media item's path, display name, album, original gallery folder, type suffix,
 * selection flag, rotation, modification time and size, each with plain accessors. The Parcel
 * constructor and writeToParcel move all ten fields in one fixed order, and CREATOR uses that
 * order to rebuild objects on the receiving side. getRealName and
 * getAlbumNameFromOrginalFolderInGallery derive names from paths when no explicit value is stored.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * One photo or video, in the gallery or in the vault. Parcelable for the vault services' intents
 * and Serializable for the DIY photo picker's extras.
 */
public class MediaObj implements Parcelable, Serializable {
    private String uri;
    private String name;
    private int id;
    private String albumName;
    private String originalFolderInGalleryPath;
    private String fileType;
    private boolean selected;
    private int rotation;
    private long lastModifyDated;
    private long size;

    public MediaObj() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later value and corrupts the object.
     */
    protected MediaObj(Parcel in) {
        uri = in.readString();
        name = in.readString();
        id = in.readInt();
        albumName = in.readString();
        originalFolderInGalleryPath = in.readString();
        fileType = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        selected = in.readByte() != 0;
        rotation = in.readInt();
        lastModifyDated = in.readLong();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeString(albumName);
        dest.writeString(originalFolderInGalleryPath);
        dest.writeString(fileType);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(rotation);
        dest.writeLong(lastModifyDated);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild MediaObj instances, and arrays of them, from a Parcel; it must
     * stay public static and be named CREATOR for the framework to find it.
     */
    public static final Creator<MediaObj> CREATOR = new Creator<MediaObj>() {
        @Override
        public MediaObj createFromParcel(Parcel in) {
            return new MediaObj(in);
        }

        @Override
        public MediaObj[] newArray(int size) {
            return new MediaObj[size];
        }
    };

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name to show and to restore under: the stored name, or the file name of the uri when
     * none was set.
     */
    public String getRealName() {
        // A null or empty name falls back to the uri's last path segment, e.g. a null name with
        // uri "/vault/a/123" gives "123". If uri is null too, the stored name itself, null or
        // empty, is returned.
        if (TextUtils.isEmpty(name) && uri != null) {
            return new File(uri).getName();
        }
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Last folder of the original gallery path, e.g. "Camera" for "/storage/emulated/0/DCIM/Camera".
     */
    public String getAlbumNameFromOrginalFolderInGallery() {
        // The check is needed because new File(null) throws NullPointerException, so an item with
        // no original folder yields null instead.
        if (originalFolderInGalleryPath == null) {
            return null;
        }
        return new File(originalFolderInGalleryPath).getName();
    }

    public String getOriginalFolderInGalleryPath() {
        return originalFolderInGalleryPath;
    }

    public void setOriginalFolderInGalleryPath(String originalFolderInGalleryPath) {
        this.originalFolderInGalleryPath = originalFolderInGalleryPath;
    }

    /**
     * ".photo" or ".video".
     */
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Compares against the exact suffix, so a null or differently cased type counts as neither
     * photo nor video.
     */
    public boolean isPhoto() {
        return ".photo".equals(fileType);
    }

    public boolean isVideo() {
        return ".video".equals(fileType);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getLastModifyDated() {
        return lastModifyDated;
    }

    public void setLastModifyDated(long lastModifyDated) {
        this.lastModifyDated = lastModifyDated;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
