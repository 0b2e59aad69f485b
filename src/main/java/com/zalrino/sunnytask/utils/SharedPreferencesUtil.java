/*
 * Stores and reads the user's profile, token and on-screen selections in the app's default
 * SharedPreferences through static setters and getters keyed by the string constants below.
 * initPreferences must run first, because every other method dereferences the static preferences
 * field. Each setter opens an editor, writes one or more keys and commits synchronously. Getters
 * fall back to null for most strings, to an empty string for the class, edition and book lists, to
 * false for flags, and to fixed numbers for role and launch count.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {
    /**
     * Set once by initPreferences; null until then, so any getter or setter called earlier throws
     * a NullPointerException.
     */
    public static SharedPreferences preferences;

    /**
     * The string values are the stored key names; changing one makes data saved under the old name
     * unreachable.
     */
    public static final String TelPhone = "TELPHONE";//手机号
    public static final String USER_ID = "USER_ID";//用户id
    public static final String USER_NAME = "USER_NAME";//用户名
    public static final String PASS_WORD = "PASS_WORD";//密码
    public static final String USER_ROLE = "USER_ROLES"; //角色
    public static final String TRUE_NAME = "TRUE_NAME"; //真实姓名
    public static final String SchoolID = "SCHOOL";//学校ID
    public static final String SchoolName = "SchoolName";//学校名称
    public static final String Stage = "STAGE";//阶段
    public static final String EDITION_ID = "EDITION_ID";//版本ID
    public static final String AvatarUrl = "AVATAR_URL";//头像Url
    public static final String Award = "AWARD";//奖励
    public static final String SecurityPhone = "SECURITYPHONE";//手机
    public static final String Source = "SOURCE";//来源
    public static final String LastLoginDate = "LASTLOGIN_DATE";//上次登录时间
    public static final String Token = "TOKEN"; //token
    public static final String SubjectAndClass = "SubjectAndClass"; //所有班级
    public static final String Editions = "Editions"; //版本
    public static final String ISRemoveRelation = "ISRemoveRelation";//是否移除班级
    public static final String AppID = "APPID"; //AppID
    public static final String VERSIONUPDATA_DOWNLOAD = "VERSIONUPDATA_DOWNLOAD";//保存从哪儿启动
    public static final String StuTaskID = "STUTASKID";//保存学生任务ID
    public static final String SelectGradeID = "SELECTGRADEID";//保存年级
    public static final String SelectLastClassId = "SELECTLASTCLASSID";//保存最后一次ClassId
    public static final String Login="LOGIN";//保存登录类型

    public static final String Subject="SUBJECT";//学科
    public static final String FristLaunch="FIRSTLAUNCH";//启动次数
    public static final String IsOutLogin="ISOUTLOGIN";//是否退出登录
    public static final String BookList="BookList"; //书本列表
    public static final String CurrentSubject="CURRENTSUBJECT"; //当前学科

    public static final String M1M2_ONE="M1M2_ONE"; //是否为M1、M2同步


    /**
     * Only the first call binds the field; later calls, even with another Context, keep the
     * existing instance, which is the same package-wide default file anyway.
     */
    public static void initPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Writes the full login profile in one commit. schoolID is stored as a string, e.g. 305
     * becomes "305", so getSchoolId reads it with getString, while role, award and source stay
     * ints.
     */
    public static void saveUserDataToPreferences(String mTelPhone, String userID, String userName, String password, int userRoles, String trueName,
                                                 String avatarUrl,int schoolID,String stage,String editionID,int award,String securityPhone,int source
    ,String lastLoginDate,String token){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TelPhone, mTelPhone);
        editor.putString(USER_ID, userID);
        editor.putString(USER_NAME, userName);
        editor.putString(PASS_WORD, password);
        editor.putInt(USER_ROLE, userRoles);
        editor.putString(TRUE_NAME, trueName);
        editor.putString(AvatarUrl, avatarUrl);
        editor.putString(SchoolID, String.valueOf(schoolID));
        editor.putString(Stage, stage);
        editor.putString(EDITION_ID, editionID);
        editor.putInt(Award, award);
        editor.putString(SecurityPhone, securityPhone);
        editor.putInt(Source, source);
        editor.putString(LastLoginDate, lastLoginDate);
        editor.putString(Token, token);
        // commit writes synchronously, blocking the calling thread until the file is saved.
        editor.commit();
    }


    /**
     * Shorter overload that writes only id, user name, password, true name, school id and role;
     * other keys such as the token keep whatever was stored before.
     */
    public static void saveUserDataToPreferences(String userId , String userName , String passWord ,String truename, int role, int schoolID, String schoolname) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SharedPreferencesUtil.USER_NAME, userName);
        editor.putString(SharedPreferencesUtil.PASS_WORD, passWord);
        editor.putString(USER_ID, userId);
        editor.putString(TRUE_NAME,truename);
        // Stored as a string, like the other overload, so the type matches what getSchoolId reads.
        editor.putString(SchoolID,schoolID+"");
        editor.putInt(USER_ROLE,role);
        editor.commit();
    }

    public static void savaPsd(String psd) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SharedPreferencesUtil.PASS_WORD, psd);
        editor.commit();
    }

    public static void savaEditionID(String editionID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(EDITION_ID, editionID);
        editor.commit();
    }

    public static void putUserInfo(String userName, String userPsd) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SharedPreferencesUtil.USER_NAME, userName);
        editor.putString(SharedPreferencesUtil.PASS_WORD, userPsd);
        editor.commit();
    }

    public static void saveAvatarUrl(String avatarUrl) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AvatarUrl, avatarUrl);
        editor.commit();
    }

    public static void saveSecurityPhone(String phone) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SecurityPhone, phone);
        editor.commit();
    }

    public static void saveTelPhone(String phone) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TelPhone, phone);
        editor.commit();
    }

    public static String getTelPhone() {
        // Returns null when no phone has been saved; the other string getters below behave the
        // same unless noted.
        String telPhone = preferences.getString(TelPhone, null);
        return telPhone;
    }

    public static String getUserID() {
        String userID = preferences.getString(USER_ID, null);
        return userID;
    }

    public static String getPassWord() {
        String userPassword = preferences.getString(PASS_WORD, null);
        return userPassword;
    }

    public static String getUserName() {
        String userName = preferences.getString(USER_NAME, null);
        return userName;
    }

    public static String getToken() {
        String token = preferences.getString(Token, null);
        return token;
    }

    public static void savaToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Token, token);
        editor.commit();
    }

    public static String getTrueName(){
        String trueName = preferences.getString(TRUE_NAME,null);
        return trueName;
    }

    public static String getAvatarUrl(){
        String avatarUrl = preferences.getString(AvatarUrl,null);
        return avatarUrl;
    }

    public static String getSchoolId(){
        String schoolId = preferences.getString(SchoolID,null);
        return schoolId;
    }

    public static String getUserStage(){
        String userStage = preferences.getString(Stage,null);
        return userStage;
    }

    /**
     * Reads the SecurityPhone key, not TelPhone, so it returns what saveSecurityPhone wrote.
     */
    public static String getUserPhone() {
        String userPhone = preferences.getString(SecurityPhone, null);
        return userPhone;
    }

    //班主任、老师、学生.....
    public static int getRole() {
        // Falls back to 12 when no role has been stored.
        int userRole = preferences.getInt(USER_ROLE, 12);
        return userRole;
    }

    public static String getEditionID() {
        String editionId = preferences.getString(EDITION_ID, null);
        return editionId;
    }

    /**
     * Stores the label from getMap rather than the raw id, so "8" is saved as its label, while an
     * id outside the table such as "14" is saved as "14".
     */
    public static void saveSelectgradeid(String selectGradeID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SelectGradeID, getMap(selectGradeID).toString());
        editor.commit();
    }

    public static void saveSelectClassId(String SelectClassId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SelectLastClassId, SelectClassId);
        editor.commit();
    }

    public static String getSelectClassId() {
        return  preferences.getString(SelectLastClassId, null);
    }

    /**
     * Translates a grade code to its display label: "-1" and "0" map to themselves, and "1"
     * through "13" map to labels. For a code not in the table, get returns null, toString throws,
     * the exception is caught and the argument is returned unchanged.
     */
    public static String getMap(String selectGradeID){
        try {
            Map m = new HashMap();
            m.put("-1", "-1");
            m.put("0", "0");
            m.put("1", "学前");
            m.put("2", "一");
            m.put("3", "二");
            m.put("4", "三");
            m.put("5", "四");
            m.put("6", "五");
            m.put("7", "六");
            m.put("8", "初一");
            m.put("9", "初二");
            m.put("10", "初三");
            m.put("11", "高一");
            m.put("12", "高二");
            m.put("13", "高三");
            selectGradeID = m.get(selectGradeID).toString() ;
        }catch (Exception e){
            e.printStackTrace();
        }
        return selectGradeID;
    }

    public static void saveStuTaskID(String stuTaskID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(StuTaskID, stuTaskID);
        editor.commit();
    }

    public static String getStuTaskID() {
        String stID = preferences.getString(StuTaskID, null);
        return stID;
    }

    /**
     * Returns the label written by saveSelectgradeid, not the original id.
     */
    public static String getSelectgradeid(){
        String selectGradeID = preferences.getString(SelectGradeID, null);
        return selectGradeID;
    }
    public static String getversiondata_isdownload(){
        String activityName = preferences.getString(VERSIONUPDATA_DOWNLOAD, null);
        return activityName;
    }

    public static void saveversiondata_isdownload(String activityname) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(VERSIONUPDATA_DOWNLOAD, activityname);
        editor.commit();
    }

    /**
     * False until saveM1M2 has stored a value.
     */
    public static boolean getM1M2() {
        boolean m1m2 = preferences.getBoolean(M1M2_ONE, false);
        return m1m2;
    }

    public static void saveM1M2(Boolean YesOrNo) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(M1M2_ONE, YesOrNo);
        editor.commit();
    }


    public static String getLoginType() {
        String loginType = preferences.getString(Login, null);
        return loginType;
    }
    public static void saveLoginType(String loginType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Login, loginType);
        editor.commit();
    }

    /**
     * Returns 0 when nothing has been saved; the FIRSTLAUNCH key holds the int count written by
     * saveLaunchTimes.
     */
    public static int getLaunchTimes() {
        int launchTimes = preferences.getInt(FristLaunch, 0);
        return launchTimes;
    }
    public static void saveLaunchTimes(int Times) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(FristLaunch, Times);
        editor.commit();
    }

    /**
     * False unless saveIsOutLogin has stored true.
     */
    public static boolean IsOutLogin() {
        boolean isOutLogin = preferences.getBoolean(IsOutLogin, false);
        return isOutLogin;
    }

    public static void saveIsOutLogin(Boolean isOutLogin) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IsOutLogin, isOutLogin);
        editor.commit();
    }

    /**
     * 保存学科Id集合
     * @param subject  学科Id集合
     */
    public static void saveSubjectList(String subject) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Subject, subject);
        editor.commit();
    }

    public static String getSubjectList( ) {
        String subjectList = preferences.getString(Subject, null);
        return subjectList;
    }

    public static void saveCurrentSubjectId(String currentSubject) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CurrentSubject, currentSubject);
        editor.commit();
    }

    public static String getCurrentSubjectId( ) {
        return preferences.getString(CurrentSubject, null);
    }



    public static void  saveSubjectAndClass(String subjectAndClass){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SubjectAndClass, subjectAndClass);
        editor.commit();
    }

    public static String getSubjectAndClass( ) {
        // Defaults to an empty string rather than null, unlike most getters here; getEditions and
        // getBookList do the same.
        return preferences.getString(SubjectAndClass, "");
    }

    public static void  saveEditions(String editions){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Editions, editions);
        editor.commit();
    }

    public static String getEditions( ) {
        return preferences.getString(Editions, "");
    }

    /**
     * The parameter shadows the BookList constant, so the key below is qualified with the class
     * name to write under "BookList" and not under the passed value.
     */
    public static void  saveBookList(String BookList){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SharedPreferencesUtil.BookList, BookList);
        editor.commit();
    }

    public static String getBookList( ) {
        return preferences.getString(BookList, "");
    }


}
