/*
 * Turns Firebase data messages into local notifications whose tap opens a screen chosen by the
 * payload's activity value. onMessageReceived parses the payload and passes it to
 * sendPushNotification. That method reads the title, message and class fields. For homework,
 * attendance, diary and my_message it first passes each stored student record with the same
 * standard and section to SharedPrefManager.user_login_detail. The notification is then posted
 * through MyNotificationManager: showSmallNotification below Android 8.0 and createNotifChannel
 * from 8.0 on; new device tokens are only stored through SharedPrefManager.
 */
package com.raldelin.vv_parent;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag for every log line in this service, all of which are written at error level.
     */
    private static final String TAG = "MyFirebaseMsgService";
    private static final String SHARED_PREF_NAME = "OCTALparent";
    private static final String NAME = "name";

    /**
     * Called by Firebase when the device gets a new registration token; nothing is sent from this
     * method, the token is only stored.
     */
    @Override
    public void onNewToken(String token) {
        // Sent with the next sign-in.
        SharedPrefManager.getInstance(this).saveDeviceToken(token);
    }

    /**
     * Runs for each incoming message; messages whose data map is empty, such as notification-only
     * ones, are ignored here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //handle when receive notification via data event
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            try {
                // The data map's toString form, such as {data={...}}, is what gets parsed;
                // org.json accepts = as a key separator, so sendPushNotification can then look up
                // a key named data. A parse failure is caught below and no notification is shown.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                sendPushNotification(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    //this method is only generating push notification
    private void sendPushNotification(JSONObject json) {
        Log.e(TAG, "Notification JSON " + json.toString());
        // Each getString below throws JSONException when its key is missing, so all six keys must
        // be present even where a branch does not use them, e.g. a notice payload without standard
        // is dropped.
        try {
            //getting the json data
            JSONObject data = json.getJSONObject("data");

            //parsing json data
            String title = data.getString("title");
            String message = data.getString("message");
            String imageUrl = data.getString("image");
            String activity = data.getString("activity");
            String standard = data.getString("standard");
            String section = data.getString("section");

            //creating MyNotificationManager object

            MyNotificationManager mNotificationManager = new MyNotificationManager(getApplicationContext());

            // The branch is chosen by an exact, case-sensitive match; any other activity value,
            // such as Homework, posts no notification.
            if (activity.equals("homework")) {

                // The stored list must be a JSON object with a data array of student records;
                // otherwise parsing throws, the exception is logged below and no notification
                // appears.
                String studentlist = SharedPrefManager.getInstance(this).getStudentList();

                JSONObject jsonObj = new JSONObject(studentlist);

                JSONArray jsonArray = jsonObj.getJSONArray("data");

                // Every record whose class matches is passed on, in list order, so with two
                // children in the same standard and section user_login_detail is called twice;
                // when none match it is not called and the notification still goes out.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject JO = jsonArray.getJSONObject(i);

                    String get_standard = JO.getString("standard");
                    String get_section = JO.getString("section");

                    // Both are compared as exact strings: a message for standard 5, section A
                    // matches a record holding 5 and A but not one holding 05 and A.
                    if (get_standard.equals(standard) && get_section.equals(section)) {
                        // A matching record must carry all fifteen fields read here; a missing one
                        // throws, which stops the loop and skips the notification.
                        String stu_id = JO.getString("user_name");
                        String fat_name = JO.getString("fat_name");
                        String mot_name = JO.getString("mot_name");
                        String fat_mob = JO.getString("fat_mob");
                        String mot_mob = JO.getString("mot_mob");
                        String name = JO.getString("first_name");
                        String session = JO.getString("session");
                        String stu_img = JO.getString("stu_img");
                        String roll = JO.getString("roll");
                        String aadhar = JO.getString("aadhar_no");
                        String dob = JO.getString("dob");
                        String gender = JO.getString("gender");
                        String religion = JO.getString("religion");
                        String account = JO.getString("account_no");
                        String address = JO.getString("pre_address");

                        // Static call; it receives the record's own standard and section, which
                        // equal the message's at this point.
                        SharedPrefManager.user_login_detail(stu_id, get_standard, get_section, fat_name, mot_name, fat_mob, mot_mob, name, session, stu_img, roll, aadhar, dob, gender, religion, account, address);

                    }
                }



                // CLEAR_TOP brings an existing Homework instance forward and closes screens above
                // it; only this branch also adds NEW_TASK.
                Intent intent_activity = new Intent(getApplicationContext(), Homework.class);
                intent_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Notification channels exist only from Android 8.0 (API 26), so older versions
                // take the channel-free path; both paths post under ID_SMALL_NOTIFICATION, so a
                // new message replaces one still shown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mNotificationManager.showSmallNotification(title, message, intent_activity);
                }else{
                    mNotificationManager.createNotifChannel(title, message, intent_activity);
                }
            } else if (activity.equals("attendance")) {

                // Same class match and hand-off as the homework branch, before opening
                // AttendanceList.
                String studentlist = SharedPrefManager.getInstance(this).getStudentList();

                JSONObject jsonObj = new JSONObject(studentlist);

                JSONArray jsonArray = jsonObj.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject JO = jsonArray.getJSONObject(i);

                    String get_standard = JO.getString("standard");
                    String get_section = JO.getString("section");

                    if (get_standard.equals(standard) && get_section.equals(section)) {
                        String stu_id = JO.getString("user_name");
                        String fat_name = JO.getString("fat_name");
                        String mot_name = JO.getString("mot_name");
                        String fat_mob = JO.getString("fat_mob");
                        String mot_mob = JO.getString("mot_mob");
                        String name = JO.getString("first_name");
                        String session = JO.getString("session");
                        String stu_img = JO.getString("stu_img");
                        String roll = JO.getString("roll");
                        String aadhar = JO.getString("aadhar_no");
                        String dob = JO.getString("dob");
                        String gender = JO.getString("gender");
                        String religion = JO.getString("religion");
                        String account = JO.getString("account_no");
                        String address = JO.getString("pre_address");

                        SharedPrefManager.user_login_detail(stu_id, get_standard, get_section, fat_name, mot_name, fat_mob, mot_mob, name, session, stu_img, roll, aadhar, dob, gender, religion, account, address);

                    }
                }

                Intent intent_activity = new Intent(getApplicationContext(),AttendanceList.class);
                intent_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mNotificationManager.showSmallNotification(title, message, intent_activity);
                } else {
                    mNotificationManager.createNotifChannel(title, message, intent_activity);
                }
            } else if (activity.equals("notice")) {

                // Notices need no student lookup, so this branch never reads the stored student
                // list and works even when it is absent.
                Intent intent_activity = new Intent(getApplicationContext(), Notice.class);
                intent_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mNotificationManager.showSmallNotification(title, message, intent_activity);
                } else {
                    mNotificationManager.createNotifChannel(title, message, intent_activity);
                }
            } else if (activity.equals("diary")) {

                // Same lookup as above; the tap then opens Diary_note.
                String studentlist = SharedPrefManager.getInstance(this).getStudentList();

                JSONObject jsonObj = new JSONObject(studentlist);

                JSONArray jsonArray = jsonObj.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject JO = jsonArray.getJSONObject(i);

                    String get_standard = JO.getString("standard");
                    String get_section = JO.getString("section");

                    if (get_standard.equals(standard) && get_section.equals(section)) {
                        String stu_id = JO.getString("user_name");
                        String fat_name = JO.getString("fat_name");
                        String mot_name = JO.getString("mot_name");
                        String fat_mob = JO.getString("fat_mob");
                        String mot_mob = JO.getString("mot_mob");
                        String name = JO.getString("first_name");
                        String session = JO.getString("session");
                        String stu_img = JO.getString("stu_img");
                        String roll = JO.getString("roll");
                        String aadhar = JO.getString("aadhar_no");
                        String dob = JO.getString("dob");
                        String gender = JO.getString("gender");
                        String religion = JO.getString("religion");
                        String account = JO.getString("account_no");
                        String address = JO.getString("pre_address");

                        SharedPrefManager.user_login_detail(stu_id, get_standard, get_section, fat_name, mot_name, fat_mob, mot_mob, name, session, stu_img, roll, aadhar, dob, gender, religion, account, address);

                    }
                }

                Intent intent_activity = new Intent(getApplicationContext(), Diary_note.class);
                intent_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mNotificationManager.showSmallNotification(title, message, intent_activity);
                } else {
                    mNotificationManager.createNotifChannel(title, message, intent_activity);
                }
            } else if (activity.equals("my_message"))
            {

                // Same lookup; the My_messages screen opened below reads standard, section and
                // student ID from SharedPrefManager when it starts.
                String studentlist = SharedPrefManager.getInstance(this).getStudentList();

                JSONObject jsonObj = new JSONObject(studentlist);

                JSONArray jsonArray = jsonObj.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject JO = jsonArray.getJSONObject(i);

                    String get_standard = JO.getString("standard");
                    String get_section = JO.getString("section");

                    if (get_standard.equals(standard) && get_section.equals(section)) {
                        String stu_id = JO.getString("user_name");
                        String fat_name = JO.getString("fat_name");
                        String mot_name = JO.getString("mot_name");
                        String fat_mob = JO.getString("fat_mob");
                        String mot_mob = JO.getString("mot_mob");
                        String name = JO.getString("first_name");
                        String session = JO.getString("session");
                        String stu_img = JO.getString("stu_img");
                        String roll = JO.getString("roll");
                        String aadhar = JO.getString("aadhar_no");
                        String dob = JO.getString("dob");
                        String gender = JO.getString("gender");
                        String religion = JO.getString("religion");
                        String account = JO.getString("account_no");
                        String address = JO.getString("pre_address");

                        SharedPrefManager.user_login_detail(stu_id, get_standard, get_section, fat_name, mot_name, fat_mob, mot_mob, name, session, stu_img, roll, aadhar, dob, gender, religion, account, address);

                    }
                }

                Intent intent_activity = new Intent(getApplicationContext(), My_messages.class);
                intent_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mNotificationManager.showSmallNotification(title, message, intent_activity);
                } else {
                    mNotificationManager.createNotifChannel(title, message, intent_activity);
                }
            }

        } catch (JSONException e) {
            // Missing keys and malformed stored data end here, and the message is only logged.
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            // Any other failure, including one raised inside MyNotificationManager, is logged the
            // same way.
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }
}
