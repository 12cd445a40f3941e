/*
 * Holds one assignment's details and the user's submission state as plain fields, each with its
 * own getter and setter and no checks. Every value is a String except AllowToSubmit, which is an
 * int. Points, dates and numbers therefore arrive as text, and whoever uses them must parse them.
 */
package isp.asimjunaid.ispmultanportal.Model;

public class AssignmentModel {
    /**
     * The only int field, so an instance that was never set reads as 0 here and null everywhere
     * else.
     */
    private int AllowToSubmit;
    private String ClassId;
    private String WeekNo;
    private String AssignmentTitle;
    /**
     * Spelt AssignentDetail here and in its getter and setter, so callers must use that spelling.
     */
    private String AssignentDetail;
    private String AssignmentAssignedDate;
    private String AssignmentDueDate;
    private String AssignmentSubmissionRecordNumber;
    /**
     * Kept as text like the got-points field, so "10" and "10.0" differ when compared as strings
     * and must be parsed before doing arithmetic.
     */
    private String AssignmentTotalPoints;
    private String AssignmentSubmissionStatus;
    private String AssignmentSubmissionGotPoints;
    private String AssignmentSubmissionStatusTitle;
    /**
     * Nothing here checks the format of this text; it holds whatever the setter was given.
     */
    private String AssignmentSubmissionStatusColor;
    /**
     * Unlike the other fields, its getter and setter come first in the class.
     */
    private String AssignmentUploadedFile;
    private String AssignmentNumber;

    public String getAssignmentUploadedFile() {
        return AssignmentUploadedFile;
    }

    public void setAssignmentUploadedFile(String assignmentUploadedFile) {
        AssignmentUploadedFile = assignmentUploadedFile;
    }

    public int getAllowToSubmit() {
        return AllowToSubmit;
    }

    public void setAllowToSubmit(int allowToSubmit) {
        AllowToSubmit = allowToSubmit;
    }

    public String getAssignmentNumber() {
        return AssignmentNumber;
    }

    public void setAssignmentNumber(String assignmentNumber) {
        AssignmentNumber = assignmentNumber;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getWeekNo() {
        return WeekNo;
    }

    public void setWeekNo(String weekNo) {
        WeekNo = weekNo;
    }

    public String getAssignmentTitle() {
        return AssignmentTitle;
    }

    public void setAssignmentTitle(String assignmentTitle) {
        AssignmentTitle = assignmentTitle;
    }

    public String getAssignentDetail() {
        return AssignentDetail;
    }

    public void setAssignentDetail(String assignentDetail) {
        AssignentDetail = assignentDetail;
    }

    public String getAssignmentAssignedDate() {
        return AssignmentAssignedDate;
    }

    public void setAssignmentAssignedDate(String assignmentAssignedDate) {
        AssignmentAssignedDate = assignmentAssignedDate;
    }

    public String getAssignmentDueDate() {
        return AssignmentDueDate;
    }

    public void setAssignmentDueDate(String assignmentDueDate) {
        AssignmentDueDate = assignmentDueDate;
    }

    public String getAssignmentSubmissionRecordNumber() {
        return AssignmentSubmissionRecordNumber;
    }

    public void setAssignmentSubmissionRecordNumber(String assignmentSubmissionRecordNumber) {
        AssignmentSubmissionRecordNumber = assignmentSubmissionRecordNumber;
    }

    public String getAssignmentTotalPoints() {
        return AssignmentTotalPoints;
    }

    public void setAssignmentTotalPoints(String assignmentTotalPoints) {
        AssignmentTotalPoints = assignmentTotalPoints;
    }

    public String getAssignmentSubmissionStatus() {
        return AssignmentSubmissionStatus;
    }

    public void setAssignmentSubmissionStatus(String assignmentSubmissionStatus) {
        AssignmentSubmissionStatus = assignmentSubmissionStatus;
    }

    public String getAssignmentSubmissionGotPoints() {
        return AssignmentSubmissionGotPoints;
    }

    public void setAssignmentSubmissionGotPoints(String assignmentSubmissionGotPoints) {
        AssignmentSubmissionGotPoints = assignmentSubmissionGotPoints;
    }

    public String getAssignmentSubmissionStatusTitle() {
        return AssignmentSubmissionStatusTitle;
    }

    public void setAssignmentSubmissionStatusTitle(String assignmentSubmissionStatusTitle) {
        AssignmentSubmissionStatusTitle = assignmentSubmissionStatusTitle;
    }

    public String getAssignmentSubmissionStatusColor() {
        return AssignmentSubmissionStatusColor;
    }

    public void setAssignmentSubmissionStatusColor(String assignmentSubmissionStatusColor) {
        AssignmentSubmissionStatusColor = assignmentSubmissionStatusColor;
    }
}
