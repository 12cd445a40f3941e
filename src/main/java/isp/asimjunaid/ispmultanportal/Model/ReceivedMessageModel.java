/*
 * Holds one message as two strings, blueSkyMsgBody and blueSkyMsgTime, which the setters store and
 * the getters return unchanged; the time stays plain text, so no format is checked.
 */
package isp.asimjunaid.ispmultanportal.Model;

public class ReceivedMessageModel {
    private String blueSkyMsgBody;
    private String blueSkyMsgTime;

    public String getBlueSkyMsgBody() {
        return blueSkyMsgBody;
    }

    public void setBlueSkyMsgBody(String blueSkyMsgBody) {
        this.blueSkyMsgBody = blueSkyMsgBody;
    }

    public String getBlueSkyMsgTime() {
        return blueSkyMsgTime;
    }

    public void setBlueSkyMsgTime(String blueSkyMsgTime) {
        this.blueSkyMsgTime = blueSkyMsgTime;
    }
}
