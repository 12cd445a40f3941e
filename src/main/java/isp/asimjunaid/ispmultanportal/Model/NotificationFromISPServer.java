/*
 * Holds one notification as six strings (filName, filYear, filMonth, filDay, notTitle, notId);
 * every setter except setNotTitle stores its value unchanged.
 */
package isp.asimjunaid.ispmultanportal.Model;

public class NotificationFromISPServer {
    private String filName;
    private String filYear;
    private String filMonth;
    private String filDay;
    private String notTitle;
    private String notId;


    public String getFilName() {
        return filName;
    }

    public void setFilName(String filName) {
        this.filName = filName;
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

    public String getNotTitle() {
        return notTitle;
    }


    public void setNotTitle(String notTitle) {
        // Every "<BR>" in the title becomes a space before it is stored, so "Exam<BR>schedule"
        // becomes "Exam schedule"; a null argument throws NullPointerException here.
        notTitle = notTitle.replace("<BR>", " ");
        this.notTitle = notTitle;
    }

    public String getNotId() {
        return notId;
    }

    public void setNotId(String notId) {
        this.notId = notId;
    }
}
