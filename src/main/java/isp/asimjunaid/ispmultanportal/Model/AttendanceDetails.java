/*
 * A holder for one attendance row: four string fields, each with a getter and a setter. No parsing
 * or checks, so onDate and status keep whatever text they were given.
 */
package isp.asimjunaid.ispmultanportal.Model;

/**
 * One lecture's attendance record for a subject.
 */
public class AttendanceDetails {
    private String subject, lecture, onDate, status;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLecture() {
        return lecture;
    }

    public void setLecture(String lecture) {
        this.lecture = lecture;
    }

    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
