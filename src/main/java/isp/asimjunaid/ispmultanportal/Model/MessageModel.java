/*
 * Has only a public no-argument constructor and getters, so its fields are filled from outside
 * this code. time has no getter and cannot be read back through this class.
 */
package isp.asimjunaid.ispmultanportal.Model;

/**
 * One chat message as stored under Message/classId-<unId>/<time key>/user-<regId>. The field names
 * match the stored keys so the database can fill it through the no-arg constructor.
 */
public class MessageModel {
    private String msg;
    private String senderName;
    private String time;
    private String senderId;

    public MessageModel() {
    }

    public String getMsg() {
        return msg;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderId() {
        return senderId;
    }
}
