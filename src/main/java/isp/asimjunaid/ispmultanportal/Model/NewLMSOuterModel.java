/*
 * Holds one content item with its ids, published dates, video address and instruction text, plus
 * the files attached to it as a list of NewLMSInnerModel objects. All other values are Strings.
 * The getter returns the stored list itself and the setter keeps the caller's list, so changes
 * made through either one are seen by both.
 */
package isp.asimjunaid.ispmultanportal.Model;

import java.util.List;

/**
 * This class does not implement Serializable, unlike NewLMSInnerModel, so only the inner items can
 * be passed as Serializable extras.
 */
public class NewLMSOuterModel {
    private String contentId;
    private String classId;
    private String contentTypeId;
    private String contentTitle;
    private String contentPublishedAt;
    private String contentPublishedOn;
    private String contentPublishedDueDate;
    private String contentVideoUrl;
    private String contentInstruction;
    /**
     * Starts as null, and nothing in this class creates a list, so readers must allow for null
     * until the setter is called.
     */
    private List<NewLMSInnerModel> newLMSInnerModelList;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getContentTypeId() {
        return contentTypeId;
    }

    public void setContentTypeId(String contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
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

    public String getContentInstruction() {
        return contentInstruction;
    }

    public void setContentInstruction(String contentInstruction) {
        this.contentInstruction = contentInstruction;
    }

    public List<NewLMSInnerModel> getNewLMSInnerModelList() {
        return newLMSInnerModelList;
    }

    public void setNewLMSInnerModelList(List<NewLMSInnerModel> newLMSInnerModelList) {
        this.newLMSInnerModelList = newLMSInnerModelList;
    }
}
