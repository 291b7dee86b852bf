/*
 * Groups of media files, with ALL standing for every group.
 */
package com.obdevo.tv.business.scan.mime;

public enum FileType {
    Video, Audio, Image, Apk, Gpk, ALL
}
