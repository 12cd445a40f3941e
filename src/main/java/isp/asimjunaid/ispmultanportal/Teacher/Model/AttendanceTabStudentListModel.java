/*
 * Holds one student row of a class's attendance list: numeric IDs, a registration number, names
 * and an attendance status code. It also keeps a background code and a status label, both derived
 * from that code, and the time text shown for the mark. TeacherAttendanceTabFragment fills one
 * instance per JSON object from the server and gives the list to its adapter. The class only
 * stores values and checks nothing.
 */
package isp.asimjunaid.ispmultanportal.Teacher.Model;

public class AttendanceTabStudentListModel {
    /**
     * The three IDs are doubles because the fragment reads them with getDouble, so a whole number
     * such as 12 is kept as 12.0.
     */
    private double StRegID;
    private double ClassId;
    private double StudentId;
    private int PortalId;
    private String StudentRegNO;
    private String StudentName;
    private String StudentFName;
    /**
     * The fragment sets bgColor and attendanceStatusString from this code only for 0, 2 and 3; any
     * other code leaves bgColor at 0 and the label null.
     */
    private int AttendanceStatus;
    /**
     * Holds display text, not the raw server value: a clock time such as 02:05 PM, or Unchecked,
     * or No Time.
     */
    private String AttendanceTime;
    private int bgColor;
    private String attendanceStatusString;

    public String getAttendanceStatusString() {
        return attendanceStatusString;
    }

    public void setAttendanceStatusString(String attendanceStatusString) {
        this.attendanceStatusString = attendanceStatusString;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getAttendanceTime() {
        return AttendanceTime;
    }

    public void setAttendanceTime(String attendanceTime) {
        AttendanceTime = attendanceTime;
    }

    public double getStRegID() {
        return StRegID;
    }

    public void setStRegID(double stRegID) {
        StRegID = stRegID;
    }

    public double getClassId() {
        return ClassId;
    }

    public void setClassId(double classId) {
        ClassId = classId;
    }

    public double getStudentId() {
        return StudentId;
    }

    public void setStudentId(double studentId) {
        StudentId = studentId;
    }

    public int getPortalId() {
        return PortalId;
    }

    public void setPortalId(int portalId) {
        PortalId = portalId;
    }

    public int getAttendanceStatus() {
        return AttendanceStatus;
    }

    public void setAttendanceStatus(int attendanceStatus) {
        AttendanceStatus = attendanceStatus;
    }

    public String getStudentRegNO() {
        return StudentRegNO;
    }

    public void setStudentRegNO(String studentRegNO) {
        StudentRegNO = studentRegNO;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getStudentFName() {
        return StudentFName;
    }

    public void setStudentFName(String studentFName) {
        StudentFName = studentFName;
    }
}
