/*
 * Pairs a subject name with two counts, attended classes and total classes, for one line of an
 * attendance summary. Nothing here checks that attended stays within total, and a total of 0 has
 * to be handled before dividing to get a percentage.
 */
package isp.asimjunaid.ispmultanportal.Model;

public class AttendanceSummary {
    private String subjectName;
    private int attendClasses, totalClasses ;
    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getAttendClasses() {
        return attendClasses;
    }

    public void setAttendClasses(int attendClasses) {
        this.attendClasses = attendClasses;
    }

    public int getTotalClasses() {
        return totalClasses;
    }

    public void setTotalClasses(int totalClasses) {
        this.totalClasses = totalClasses;
    }
}
