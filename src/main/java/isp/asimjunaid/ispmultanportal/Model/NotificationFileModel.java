/*
 * A plain holder with a getter and setter for each field; fileUrl is stored as given, and no full
 * address is built from it here.
 */
package isp.asimjunaid.ispmultanportal.Model;

/**
 * One attachment of a notice: its path under the notification folder and its file name.
 */
public class NotificationFileModel {
    private String fileUrl;
    private String fileName;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
