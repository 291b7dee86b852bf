/*
 * Immutable pair of a numeric type id and a MIME type string. The constructor is package-private,
 * so only this package creates entries.
 */
package com.obdevo.tv.business.scan.mime;

/**
 * The type id and MIME type registered for one file extension.
 */
public class FileInfo {
    public final int typeId;
    public final String mimeType;

    FileInfo(int typeId, String mimeType) {
        this.typeId = typeId;
        this.mimeType = mimeType;
    }
}
