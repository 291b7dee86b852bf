/*
 * ORMLite entity for the smb_video table, describing one video file on a network share: its path,
 * name, folder, size, timestamps, thumbnail and the address of its device. A row is tied to a
 * device only by an equal ip string, since no foreign key is declared.
 */
package com.obdevo.tv.bean.smb;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "smb_video")
public class SmbVideoBean {
    // 视频uri
    @DatabaseField(columnName = "file_path", id = true)
    private String filePath;
    // 文件名称
    @DatabaseField(columnName = "file_name", canBeNull = false)
    private String fileName;
    // 所在文件夹名称
    @DatabaseField(columnName = "bucket_name", index = true)
    private String bucketName;
    // 文件大小
    @DatabaseField(columnName = "file_size", canBeNull = false)
    private long fileSize;
    // 添加时间
    @DatabaseField(columnName = "date_add", canBeNull = false)
    private long dateAdd;
    // 修改时间
    @DatabaseField(columnName = "date_modify", canBeNull = false)
    private long dateModify;
    // 缩略图
    @DatabaseField(columnName = "thumbnail")
    private String thumbFile;
    // 所属设备地址
    @DatabaseField(columnName = "ip", index = true, canBeNull = false)
    private String ip;
    // 备用字段
    @DatabaseField(columnName = "i1")
    private int i1;
    @DatabaseField(columnName = "s1")
    private String s1;
    @DatabaseField(columnName = "s2")
    private String s2;

    public String getBucketName() {
        return bucketName;
    }

    public long getDateAdd() {
        return dateAdd;
    }

    public long getDateModify() {
        return dateModify;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getIp() {
        return ip;
    }

    public String getThumbFile() {
        return thumbFile;
    }

    /**
     * This column is indexed, so grouping or filtering videos by folder name can use the index;
     * the value may be null.
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDateAdd(long dateAdd) {
        this.dateAdd = dateAdd;
    }

    public void setDateModify(long dateModify) {
        this.dateModify = dateModify;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The file path is the primary key and is not generated, so set it before a row is created;
     * saving the same path again refers to the same row.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Indexed and non-null, so it must be set before insert; it is the value that links a video to
     * its device's address.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setThumbFile(String thumbFile) {
        this.thumbFile = thumbFile;
    }
}
