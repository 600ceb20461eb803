/*
 * Keeps the app's state in three private SharedPreferences files: one holds the selected student's
 * profile fields, one holds the raw JSON student list, and one holds the device token. Callers get
 * the singleton through getInstance, which also sets the static context that every read and write
 * uses, including the static methods user_login_detail, studentList and logout. So getInstance, or
 * the constructor, must run once before any of them. Writers use apply, so later reads in the
 * process see new values at once while the disk write finishes in the background. Every getter
 * returns null when its key was never written or has been cleared.
 */
package com.raldelin.vv_parent;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    /**
     * This file holds the profile keys below. logout clears only this file, so the device token
     * and the JSON student list survive it.
     */
    private static final String SHARED_PREF_NAME="VVparent";
    /**
     * This is the key for the value passed as userName, which getStudent_ID returns. The display
     * name is stored under FIRST_NAME instead.
     */
    private static final String NAME = "name";
    private static final String STANDARD = "standard";
    private static final String SECTION = "section";
    private static final String FATHER = "father";
    private static final String MOTHER = "mother";
    private static final String FATHER_NO = "father_no";
    private static final String MOTHER_NO = "mother_no";
    private static final String FIRST_NAME = "first_name";
    private static final String SESSION = "session";
    private static final String STU_IMG = "stu_img";
    private static final String ROLL = "roll";
    private static final String AADHAR_NO = "aadhar_no";
    private static final String DOB = "dob";
    private static final String GENDER = "gender";
    private static final String RELIGION = "religion";
    private static final String ACCOUNT_NO = "account_no";
    private static final String ADDRESS = "address";

    /**
     * The whole student list is stored as one JSON string in its own file, so neither
     * user_login_detail nor logout touches it.
     */
    private static final String JSON_STUDENT_LIST = "vv_json_student_list";
    private static final String JSON_LIST ="vv_json_list";

    /**
     * The token also lives in its own file, outside logout's reach. getDeviceToken returns null
     * until saveDeviceToken has run.
     */
    private static final String SHARED_PREF_DEVICE_TOKEN="VV_PARENT_TOKEN";
    private static final String TAG_TOKEN = "VV_Token";

    /**
     * Both fields are static, and every constructor call overwrites mCtx. If only getInstance is
     * used, mCtx stays the context from the first call. Keeping it static lets the static methods
     * reach preferences without an instance.
     */
    private static SharedPrefManager mInstance;
    private static Context mCtx;

    public SharedPrefManager(Context context) {
        mCtx = context;
    }

    /**
     * It is synchronized so that two threads racing on the first call cannot build two instances.
     * Later calls ignore their context argument.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    //****** Device Token Starts ******
    //this method will save the device token to shared preferences
    void saveDeviceToken(String token) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_DEVICE_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TAG_TOKEN, token);
        editor.apply();
    }

    //this method will fetch the device token from shared preferences
    String getDeviceToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_DEVICE_TOKEN, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TAG_TOKEN, null);
    }

    //User details starts

    static void user_login_detail (String userName, String standard, String section, String father_name, String mother_name, String father_num, String mother_num, String first_name, String session, String stu_img, String roll, String aadhar_no, String dob, String gender, String religion, String account_no, String pre_address) {
        // All seventeen fields go through one editor and one apply, so readers never see fields
        // from two different students mixed. A null argument removes its key, because putString
        // with null acts as remove, and that field's getter then returns null.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NAME,userName);
        editor.putString(STANDARD,standard);
        editor.putString(SECTION, section);
        editor.putString(FATHER,father_name);
        editor.putString(MOTHER, mother_name);
        editor.putString(FATHER_NO, father_num);
        editor.putString(MOTHER_NO, mother_num);
        editor.putString(FIRST_NAME, first_name);
        editor.putString(SESSION, session);
        editor.putString(STU_IMG, stu_img);
        editor.putString(ROLL, roll);
        editor.putString(AADHAR_NO, aadhar_no);
        editor.putString(DOB, dob);
        editor.putString(GENDER, gender);
        editor.putString(RELIGION, religion);
        editor.putString(ACCOUNT_NO, account_no);
        editor.putString(ADDRESS, pre_address);
        editor.apply();
    }


    /**
     * It returns the value stored as userName, which comes from the list's user_name field, not
     * FIRST_NAME.
     */
    String getStudent_ID() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(NAME,null);
    }

    String getStudentName() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(FIRST_NAME,null);
    }

    String getStandard() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(STANDARD,null);
    }

    String getSection() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(SECTION,null);
    }

    String getFather() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(FATHER,null);
    }

    String getFather_no() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(FATHER_NO,null);
    }

    String getMother() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(MOTHER,null);
    }

    String getMother_no() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(MOTHER_NO,null);
    }
    String getSession (){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(SESSION,null);
    }
    String getStu_img() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(STU_IMG,null);
    }

    String getRoll () {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(ROLL,null);
    }

    String getAadhar_no () {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(AADHAR_NO,null);
    }

    String getDob() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(DOB,null);
    }

    String getGender() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(GENDER,null);
    }

    String getReligion () {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(RELIGION,null);
    }

    String getAccount_no () {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(ACCOUNT_NO,null);
    }
    String getAddress () {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(ADDRESS,null);
    }

    /**
     * The string is stored as given. my_profile later parses it as an object with a data array, so
     * it must have that shape for the switch spinner to be filled.
     */
    static void studentList (String studentList) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(JSON_STUDENT_LIST,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(JSON_LIST,studentList);
        editor.apply();
    }

    String getStudentList () {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(JSON_STUDENT_LIST,Context.MODE_PRIVATE);
        return sharedPreferences.getString(JSON_LIST,null);
    }

    //***** Logout *****
    public static void logout() {
        // Only the profile file is cleared, so getStudentList and getDeviceToken still return
        // their values after logout.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
