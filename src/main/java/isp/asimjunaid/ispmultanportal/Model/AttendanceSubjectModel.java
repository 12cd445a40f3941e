/*
 * Holds one lecture's attendance entry: the class id and several int flags and counts, plus the
 * dates, subject and teacher as text, each with a plain getter and setter. The int fields, such as
 * Present and InCampusOnlineAttendance, read as 0 until set, while the String fields read as null.
 */
package isp.asimjunaid.ispmultanportal.Model;

public class AttendanceSubjectModel {
    /**
     * An int here, whereas ClassChatActivity turns the class id it receives into text such as
     * "45.0".
     */
    private int Unid;
    private String Lecture_Date;
    private String SubjectName;
    private String TeacherName;
    private String CreatedDate;
    private int InCampusOnlineAttendance;
    /**
     * An int here, while NewLmsModel keeps a field of the same name as a String, so comparing the
     * two needs a conversion.
     */
    private int contentToken;
    private String contentTitle;
    private int AttendanceDay;
    private int Present;

    public int getUnid() {
        return Unid;
    }

    public void setUnid(int unid) {
        Unid = unid;
    }

    public String getLecture_Date() {
        return Lecture_Date;
    }

    public void setLecture_Date(String lecture_Date) {
        Lecture_Date = lecture_Date;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public int getInCampusOnlineAttendance() {
        return InCampusOnlineAttendance;
    }

    public void setInCampusOnlineAttendance(int inCampusOnlineAttendance) {
        InCampusOnlineAttendance = inCampusOnlineAttendance;
    }

    public int getContentToken() {
        return contentToken;
    }

    public void setContentToken(int contentToken) {
        this.contentToken = contentToken;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public int getAttendanceDay() {
        return AttendanceDay;
    }

    public void setAttendanceDay(int attendanceDay) {
        AttendanceDay = attendanceDay;
    }

    public int getPresent() {
        return Present;
    }

    public void setPresent(int present) {
        Present = present;
    }
}
