/*
 * Holds a component version as plain Java fields. The package-private constructor copies major,
 * minor, patch and revision from a native handle once, so later setters change only this object.
 * Details is not read from the handle and stays null until setDetails.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * The Version class.
 *
 * It represents the version of a component.
 */
public class Version {
    private long major;
    private long minor;
    private long patch;
    private long revision;
    private String details;

    Version(ByteBuffer pointer) {
        this.major = MLJNI.Version_major_get(pointer);
        this.minor = MLJNI.Version_minor_get(pointer);
        this.patch = MLJNI.Version_patch_get(pointer);
        this.revision = MLJNI.Version_revision_get(pointer);
    }

    /**
     * The class keeps no handle field, so there is nothing to release here.
     */
    public void delete() {
    }


    @Deprecated
    public Version() {
    }

    public void setMajor(long major) {
        this.major = major;
    }

    public long getMajor() {
        return major;
    }

    public void setMinor(long minor) {
        this.minor = minor;
    }

    public long getMinor() {
        return minor;
    }

    public void setPatch(long patch) {
        this.patch = patch;
    }

    public long getPatch() {
        return patch;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public long getRevision() {
        return revision;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
