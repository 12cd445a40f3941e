/*
 * Holds one content item and one of its files flattened into a single object. It carries the
 * content fields, including PortalId and contentToken, followed by the same six file fields that
 * NewLMSInnerModel has. Because there is only one set of file fields, a content item with several
 * files needs one instance per file, each repeating the content fields. Every value is a String
 * with a plain getter and setter.
 */
package isp.asimjunaid.ispmultanportal.Model;

/**
 * Not Serializable, unlike NewLMSInnerModel, so an instance can't be passed as a Serializable
 * extra.
 */
public class NewLmsModel  {
    private String contentId;
    /**
     * This class has PortalId and no classId, while NewLMSOuterModel has classId and no PortalId.
     */
    private String PortalId;
    private String contentTypeId;
    /**
     * Text here but an int in AttendanceSubjectModel, so matching the two needs a conversion such
     * as Integer.parseInt.
     */
    private String contentToken;
    private String contentPublishedAt;
    private String contentPublishedOn;
    private String contentPublishedDueDate;
    private String contentVideoUrl;
    private String contentTitle;
    private String contentInstruction;

    //Filter data(inner array)
    private String filDirectory;
    /**
     * Year, month and day are separate Strings stored as given, so any zero padding depends on
     * whoever sets them.
     */
    private String filYear;
    private String filMonth;
    private String filDay;
    private String filName;
    private String filTitle;

    public String getFilDirectory() {
        return filDirectory;
    }

    public void setFilDirectory(String filDirectory) {
        this.filDirectory = filDirectory;
    }

    public String getFilYear() {
        return filYear;
    }

    public void setFilYear(String filYear) {
        this.filYear = filYear;
    }

    public String getFilMonth() {
        return filMonth;
    }

    public void setFilMonth(String filMonth) {
        this.filMonth = filMonth;
    }

    public String getFilDay() {
        return filDay;
    }

    public void setFilDay(String filDay) {
        this.filDay = filDay;
    }

    public String getFilName() {
        return filName;
    }

    public void setFilName(String filName) {
        this.filName = filName;
    }

    public String getFilTitle() {
        return filTitle;
    }

    public void setFilTitle(String filTitle) {
        this.filTitle = filTitle;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getPortalId() {
        return PortalId;
    }

    public void setPortalId(String portalId) {
        PortalId = portalId;
    }

    public String getContentTypeId() {
        return contentTypeId;
    }

    public void setContentTypeId(String contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

    public String getContentToken() {
        return contentToken;
    }

    public void setContentToken(String contentToken) {
        this.contentToken = contentToken;
    }

    public String getContentPublishedAt() {
        return contentPublishedAt;
    }

    public void setContentPublishedAt(String contentPublishedAt) {
        this.contentPublishedAt = contentPublishedAt;
    }

    public String getContentPublishedOn() {
        return contentPublishedOn;
    }

    public void setContentPublishedOn(String contentPublishedOn) {
        this.contentPublishedOn = contentPublishedOn;
    }

    public String getContentPublishedDueDate() {
        return contentPublishedDueDate;
    }

    public void setContentPublishedDueDate(String contentPublishedDueDate) {
        this.contentPublishedDueDate = contentPublishedDueDate;
    }

    public String getContentVideoUrl() {
        return contentVideoUrl;
    }

    public void setContentVideoUrl(String contentVideoUrl) {
        this.contentVideoUrl = contentVideoUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentInstruction() {
        return contentInstruction;
    }

    public void setContentInstruction(String contentInstruction) {
        this.contentInstruction = contentInstruction;
    }
}
