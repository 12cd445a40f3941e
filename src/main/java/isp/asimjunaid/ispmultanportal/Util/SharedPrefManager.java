/*
 * Stores and reads all of the app's small persistent values in SharedPreferences, behind one
 * process-wide instance. Values are split across five preference files: the student session, the
 * teacher session, theme and upload responses, and the "remember me" id and password for students
 * and for teachers. Every getter opens the file again by name and returns a fixed default when the
 * key is absent. Every setter stages its edits and calls apply(), which updates memory at once and
 * writes to disk in the background, so the returned true does not mean the value reached disk.
 * Logging out clears only the file for that role.
 */
package isp.asimjunaid.ispmultanportal.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPrefManager {

    /**
     * Holds the student session, plus the subjects list, message size, last notification and
     * notification id, so logOut() wipes all of these together.
     */
    private static final String PREFS_FILE_NAME = "myPrefsFile";
    private static final String KEY_NAME = "name";
    private static final String KEY_REGID = "regId";
    private static final String KEY_REGNO = "regNo";
    private static final String KEY_StRegID = "StRegID";
    private static final String KEY_STATUS = "status";
    private static final String KEY_STD_PASSWORD = "password";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PORTAL_ID = "PortalId";
    private static final String KEY_SUBJECTS_LIST = "iListSubjects";
    private static final String KEY_LOGIN_KEY = "loginKey";
    private static final String KEY_TEACHER_LOGIN_KEY = "teacherLoginKey";
    private static final String KEY_LOGIN_TIME = "loginTime";
    private static final String KEY_TEACHER_LOGIN_TIME = "teacherLoginTime";
    private static final String KEY_BALANCE = "balance";
    private static final String KEY_Profile_Pic = "Profile_Pic";
    private static final String TEACHER_FILE_NAME = "teacherPrefsFile";
    private static final String KEY_TEACHER_USERNAME = "teacherUsername";
    private static final String KEY_TEACHER_PASSWORD = "teacherPassword";
    private static final String KEY_TEACHER_NAME = "teacherName";
    private static final String KEY_TEACHER_PORTAL_ID = "teacherPortalId";
    private static final String PREFS_THEME_FILE = "myThemeFile";
    private static final String KEY_DASHBOARD_THEME = "dashboardTheme";
    private static final String KEY_NOTIFICATION_TITLE = "title";
    private static final String KEY_NOTIFICATION_BODY = "body";
    private static final String KEY_NOTIFICATION_My_FLAG = "notiFlag";
    private static final String KEY_MSG_SIZE = "msgSize";
    /**
     * This is the only public key; the value is written to the teacher file by teacherLogin.
     */
    public static final String KEY_TEACHER_LAST_LOGIN = "teacherLastLogin";
    private static final String KEY_UPLOAD_RESULT_RESPONSE = "uploadResultResponse";
    private static final String KEY_UPLOAD_RESULT_RESPONSE_ACADEMIC = "uploadResultResponseAcademic";
    private static final String KEY_CHECK_BOX_ID ="checkBoxId";
    private static final String KEY_CHECK_BOX_PASSWORD ="checkBoxPass";
    private static final String KEY_CHECK_BOX_TEACHER_ID ="checkBoxIdTeacher";
    private static final String KEY_CHECK_BOX_TEACHER_PASSWORD ="checkBoxPassTeacher";
    /**
     * Used as a preferences file name, not as a key; the student "remember me" values live in
     * their own file, apart from the session.
     */
    private static final String KEY_CHECK_BOX_FILE ="checkBoxFile";
    private static final String KEY_CHECK_BOX_TEACHER_FILE ="checkBoxFileTeacher";



    private static final String TAG = "filTag";
    /**
     * Set only when the first instance is created. Later getInstance calls with another Context do
     * not change it.
     */
    private static Context ctx;


    private static SharedPrefManager mInstance;


    private SharedPrefManager(Context context) {
        ctx = context;
    }


    /**
     * Synchronized so that calls arriving at the same time, for example from the messaging
     * service's worker thread and the UI thread, still create only one instance.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    /**
     * Saves the "remember me" id and password for a student, replacing any earlier pair.
     */
    public boolean checkBoxChecked(String id, String pass){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(KEY_CHECK_BOX_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY_CHECK_BOX_ID, id);
        editor.putString(KEY_CHECK_BOX_PASSWORD, pass);
        editor.apply();
        return true;
    }
    /**
     * Returns "0" when nothing is saved, so callers cannot tell an unset value from a stored "0".
     */
    public String getCheckBoxId(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(KEY_CHECK_BOX_FILE,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_CHECK_BOX_ID,"0");
    }
    public String getCheckBoxPass(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(KEY_CHECK_BOX_FILE,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_CHECK_BOX_PASSWORD,"0");
    }
    /**
     * clear() empties the whole checkbox file, so both values read back as "0" afterwards.
     */
    public boolean checkBoxNotChecked(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(KEY_CHECK_BOX_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(KEY_CHECK_BOX_ID);
        editor.remove(KEY_CHECK_BOX_PASSWORD);
        editor.clear();
        editor.apply();
        return true;
    }
    /**
     * Same as the student version but in its own file, so clearing one role's saved credentials
     * leaves the other's in place.
     */
    public boolean checkBoxCheckedTeacher(String id, String pass){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(KEY_CHECK_BOX_TEACHER_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY_CHECK_BOX_TEACHER_ID, id);
        editor.putString(KEY_CHECK_BOX_TEACHER_PASSWORD, pass);
        editor.apply();
        return true;
    }
    public String getCheckBoxIdTeacher(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(KEY_CHECK_BOX_TEACHER_FILE,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_CHECK_BOX_TEACHER_ID,"0");
    }
    public String getCheckBoxPassTeacher(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(KEY_CHECK_BOX_TEACHER_FILE,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_CHECK_BOX_TEACHER_PASSWORD,"0");
    }
    public boolean checkBoxNotCheckedTeacher(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(KEY_CHECK_BOX_TEACHER_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(KEY_CHECK_BOX_TEACHER_ID);
        editor.remove(KEY_CHECK_BOX_TEACHER_PASSWORD);
        editor.clear();
        editor.apply();
        return true;
    }
    /**
     * Writes the whole teacher session in one edit. isTeacherLoggedIn depends on name being
     * non-null.
     */
    public boolean teacherLogin(String lastLogin, String name, String loginKey, String loginTime, int portalId, String username, String password) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(TEACHER_FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY_TEACHER_LAST_LOGIN, lastLogin);
        editor.putString(KEY_TEACHER_NAME, name);
        editor.putString(KEY_TEACHER_LOGIN_KEY, loginKey);
        editor.putString(KEY_TEACHER_LOGIN_TIME, loginTime);
        editor.putInt(KEY_TEACHER_PORTAL_ID, portalId);
        editor.putString(KEY_TEACHER_USERNAME,username);
        editor.putString(KEY_TEACHER_PASSWORD,password);

        editor.apply();
        return true;
    }
    public String getTeacherName(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(TEACHER_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_TEACHER_NAME,null);
    }
    /**
     * Returns 0 when no teacher session is stored.
     */
    public int getTeacherPortalId(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(TEACHER_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_TEACHER_PORTAL_ID,0);
    }
    public String getTeacherLoginKey(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(TEACHER_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_TEACHER_LOGIN_KEY,null);
    }
    public String getTeacherUserName(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(TEACHER_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_TEACHER_USERNAME,null);
    }
    public String getTeacherPassword(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(TEACHER_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_TEACHER_PASSWORD,null);
    }
    /**
     * Only the name key decides this; a login saved with a null name reads as logged out.
     */
    public boolean isTeacherLoggedIn(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(TEACHER_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_TEACHER_NAME, null) != null;
    }
    /**
     * clear() removes every key in the teacher file, not just the name, so all teacher getters
     * fall back to their defaults afterwards.
     */
    public boolean teacherLogOut(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(TEACHER_FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_TEACHER_NAME);
        editor.clear();
        editor.apply();
        return true;
    }


    /**
     * Saves the student session in one edit. All values, including portalId, are strings here,
     * whereas the teacher portal id is stored as an int. For example, userLogin(null, ...) stores
     * the other fields, but isLoggedIn() still returns false.
     */
    public boolean userLogin(String name, String regId, String regNo, String stRegId, String status, String password, String token, String portalId, String loginTime, String loginKey, String balance, String profilePic) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY_NAME,name);
        editor.putString(KEY_REGID,regId);
        editor.putString(KEY_REGNO,regNo);
        editor.putString(KEY_StRegID,stRegId);
        editor.putString(KEY_STATUS,status);
        editor.putString(KEY_STD_PASSWORD,password);
        editor.putString(KEY_TOKEN,token);
        editor.putString(KEY_PORTAL_ID,portalId);
        editor.putString(KEY_LOGIN_TIME,loginTime);
        editor.putString(KEY_LOGIN_KEY,loginKey);
        editor.putString(KEY_BALANCE,balance);
        editor.putString(KEY_Profile_Pic,profilePic);


        editor.apply();
        return true;
    }
    /**
     * Stored as one opaque string; getSubjectsList returns null until it is set and again after
     * logOut.
     */
    public boolean setSubjectsList(String subjectsList){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY_SUBJECTS_LIST, subjectsList);
        editor.apply();
        return true;
    }
    public String getSubjectsList(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_SUBJECTS_LIST,null);
    }
    /**
     * Kept in the theme file, so it survives both logOut and teacherLogOut. The academic variant
     * below uses a separate key in the same file.
     */
    public boolean uploadResponseResult(String response){
        Log.d(TAG, "Shared pref uploadResponseResult: "+response);
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_THEME_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY_UPLOAD_RESULT_RESPONSE, response);
        editor.apply();
        return true;
    }
    public boolean uploadResponseResultAcademic(String response){
        Log.d(TAG, "Shared pref uploadResponseResult: "+response);
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_THEME_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY_UPLOAD_RESULT_RESPONSE_ACADEMIC, response);
        editor.apply();
        return true;
    }
    public String getUploadFileResponseResult(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_THEME_FILE,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_UPLOAD_RESULT_RESPONSE,null);
    }
    public String getUploadFileResponseResultAcademic(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_THEME_FILE,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_UPLOAD_RESULT_RESPONSE_ACADEMIC,null);
    }

    /**
     * Stored in the theme file, so the chosen theme outlives logout.
     */
    public boolean dashBoardTheme(String theme){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_THEME_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY_DASHBOARD_THEME, theme);
        editor.apply();
        return true;
    }
    public String getThemeValue(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_THEME_FILE,Context.MODE_PRIVATE);
        // Returns "2" when no theme has been saved.
        return sharedPreferences.getString(KEY_DASHBOARD_THEME,"2");
    }

    /**
     * Lives in the session file, so logOut resets it and getMessageSize then returns 0.
     */
    public boolean setMessageSize(int msgSize){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(KEY_MSG_SIZE, msgSize);
        editor.apply();
        return true;
    }
    public int getMessageSize(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_MSG_SIZE,0);
    }

    /**
     * True only while the name key holds a non-null value; after logOut() clears the file, this
     * returns false.
     */
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_NAME, null) != null;
    }
    /**
     * clear() wipes the entire session file, which also drops the subjects list, message size,
     * stored notification and notification id flag.
     */
    public boolean logOut(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_NAME);
        editor.clear();
        editor.apply();
        return true;
    }

    public String userName(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_NAME,null);
    }
    public String userProfilePic(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_Profile_Pic,null);
    }
    public String userLoginKey(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_LOGIN_KEY,null);
    }
    public String userLoginTime(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        // With no saved login time, returns a fixed timestamp string instead of null, so callers
        // that parse it always get a value.
        return sharedPreferences.getString(KEY_LOGIN_TIME,"Wed Jan 20 21:12:00 GMT+05:00 1980");
    }
    public String userRegId(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_REGID,null);
    }
    public String userRegNo(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_REGNO,null);
    }
    public String userStRegID(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_StRegID,null);
    }
    public String userStatus(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_STATUS,null);
    }
    public String userPassword(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_STD_PASSWORD,null);
    }
    public String userToken(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_TOKEN,null);
    }
    public String userPortalId(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_PORTAL_ID,null);
    }
    public String userBalance(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_BALANCE,null);
    }


    /**
     * Called by the messaging service after each posted notification; it overwrites the single
     * stored title and body pair.
     */
    public boolean userNotification(String title, String body){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_NOTIFICATION_TITLE,title);
        editor.putString(KEY_NOTIFICATION_BODY,body);
        editor.apply();
        return true;
    }
    /**
     * Checks only the title; a notification saved with a null title counts as none.
     */
    public boolean haveNotification(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_NOTIFICATION_TITLE,null) != null;
    }
    public String userNotificationTitle(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_NOTIFICATION_TITLE,null);
    }
    public String userNotificationBody(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_NOTIFICATION_BODY,null);
    }

    /**
     * Stored as a string in the session file; it reads back as "0" after logOut or before it is
     * first set.
     */
    public boolean setUserNotificationIdAtLogin(String notificationId){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_NOTIFICATION_My_FLAG,notificationId);
        editor.apply();
        return true;
    }
    public String getUserNotificationIdAtLogin(){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_NOTIFICATION_My_FLAG,"0");
    }

}
