/*
 * A mutable holder for one timetable entry. Most fields have a getter and a setter, but semester,
 * result and dateSheet have only setters and cannot be read back through this class. classInCampus
 * is the only int field; day, start time and the rest are kept as unparsed strings.
 */
package isp.asimjunaid.ispmultanportal.Model;

/**
 * One class of the student's timetable, as built from the login's subject list.
 */
public class TimeTable {
    private String semester;
    private String unId;
    private String subject;
    private String teacher;
    private String day;
    private String starttime;
    /**
     * The only non-string field; this class attaches no meaning to its value.
     */
    private int classInCampus;
    private String lResult;
    private String result;
    private String dateSheet;

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getUnId() {
        return unId;
    }

    public void setUnId(String unId) {
        this.unId = unId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public int getClassInCampus() {
        return classInCampus;
    }

    public void setClassInCampus(int classInCampus) {
        this.classInCampus = classInCampus;
    }

    public String getLResult() {
        return lResult;
    }

    public void setLResult(String lResult) {
        this.lResult = lResult;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setDateSheet(String dateSheet) {
        this.dateSheet = dateSheet;
    }
}
