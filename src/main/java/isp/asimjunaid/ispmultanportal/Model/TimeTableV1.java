/*
 * Holds one timetable entry: Days, SubjectName, TeacherName, Result, LResult and Times as strings,
 * and Unid, CurrentID, ClassInCampus and ExamStatus as ints. Every setter stores its argument
 * unchanged and every getter returns it, so no field is parsed, validated or derived from another.
 */
package isp.asimjunaid.ispmultanportal.Model;

public class TimeTableV1 {

    private String Days;
    private String SubjectName;
    private String TeacherName;
    private String Result;
    private String LResult;
    private String Times;
    /**
     * These four ints take whatever values the caller sets; nothing here limits their range or
     * reads them as flags.
     */
    private int Unid;
    private int CurrentID;
    private int ClassInCampus;
    private int ExamStatus;

    public String getDays() {
        return Days;
    }

    public void setDays(String days) {
        Days = days;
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

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getLResult() {
        return LResult;
    }

    /**
     * "this." is required because the parameter has the same name as the field; without it the
     * assignment would only reassign the parameter.
     */
    public void setLResult(String LResult) {
        this.LResult = LResult;
    }

    public String getTimes() {
        return Times;
    }

    public void setTimes(String times) {
        Times = times;
    }

    public int getUnid() {
        return Unid;
    }

    public void setUnid(int unid) {
        Unid = unid;
    }

    public int getCurrentID() {
        return CurrentID;
    }

    public void setCurrentID(int currentID) {
        CurrentID = currentID;
    }

    public int getClassInCampus() {
        return ClassInCampus;
    }

    public void setClassInCampus(int classInCampus) {
        ClassInCampus = classInCampus;
    }

    public int getExamStatus() {
        return ExamStatus;
    }

    public void setExamStatus(int examStatus) {
        ExamStatus = examStatus;
    }
}
