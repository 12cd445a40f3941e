/*
 * Stores one timetable entry for a teacher as plain fields, each with a getter and a setter: IDs,
 * course, room, subject, section and semester text, paper dates, times, days, the teacher's name
 * and integer flags. Nothing is parsed or validated here, so every value is whatever the caller
 * set.
 */
package isp.asimjunaid.ispmultanportal.Teacher.Model;

public class TeacherTimeTableModel {
    /**
     * These IDs are boxed Double, unlike the primitive doubles in the attendance row model, so an
     * unset ID reads back as null and unboxing it into a double throws NullPointerException.
     */
    private Double CurrentID;
    private String Unid;
    private Double ClassRoomID;
    private Double InstructorID;
    private String SemesterNo;
    private String CourseName;
    private String ClassRoomName;
    private String SubjectName;
    private String Sections;
    private String SemesterNo1;
    private String ClassPaperDate;
    private String ClassPaperDate2;
    /**
     * ClassInCampus, buttonFlag and AllowedForAttendance default to 0 until set, and nothing in
     * this class limits them to particular values.
     */
    private int ClassInCampus;
    /**
     * Times, Times2, Days and the paper dates are kept as text; no date or time type is parsed
     * from them here.
     */
    private String Times;
    private String Times2;
    private String Days;
    private String TeacherName;
    private int buttonFlag;
    private int AllowedForAttendance;

    public int getAllowedForAttendance() {
        return AllowedForAttendance;
    }

    public void setAllowedForAttendance(int allowedForAttendance) {
        AllowedForAttendance = allowedForAttendance;
    }

    public int getButtonFlag() {
        return buttonFlag;
    }

    public void setButtonFlag(int buttonFlag) {
        this.buttonFlag = buttonFlag;
    }

    public String getTimes2() {
        return Times2;
    }

    public void setTimes2(String times2) {
        Times2 = times2;
    }

    public String getDays() {
        return Days;
    }

    public void setDays(String days) {
        this.Days = days;
    }

    public String getTimes() {
        return Times;
    }

    public void setTimes(String times) {
        this.Times = times;
    }

    public int getClassInCampus() {
        return ClassInCampus;
    }

    public void setClassInCampus(int classInCampus) {
        ClassInCampus = classInCampus;
    }

    public String getSemesterNo() {
        return SemesterNo;
    }

    public void setSemesterNo(String semesterNo) {
        SemesterNo = semesterNo;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getClassRoomName() {
        return ClassRoomName;
    }

    public void setClassRoomName(String classRoomName) {
        ClassRoomName = classRoomName;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getSections() {
        return Sections;
    }

    public void setSections(String sections) {
        Sections = sections;
    }

    public String getSemesterNo1() {
        return SemesterNo1;
    }

    public void setSemesterNo1(String semesterNo1) {
        SemesterNo1 = semesterNo1;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getClassPaperDate() {
        return ClassPaperDate;
    }

    public void setClassPaperDate(String classPaperDate) {
        ClassPaperDate = classPaperDate;
    }

    public String getClassPaperDate2() {
        return ClassPaperDate2;
    }

    public void setClassPaperDate2(String classPaperDate2) {
        ClassPaperDate2 = classPaperDate2;
    }

    /**
     * Returns the field as stored, possibly null; check for null before unboxing, and compare with
     * equals, since == on two Double objects compares references.
     */
    public Double getCurrentID() {
        return CurrentID;
    }

    public void setCurrentID(Double currentID) {
        CurrentID = currentID;
    }

    public String getUnid() {
        return Unid;
    }

    public void setUnid(String unid) {
        Unid = unid;
    }

    public Double getClassRoomID() {
        return ClassRoomID;
    }

    public void setClassRoomID(Double classRoomID) {
        ClassRoomID = classRoomID;
    }

    public Double getInstructorID() {
        return InstructorID;
    }

    public void setInstructorID(Double instructorID) {
        InstructorID = instructorID;
    }
}
