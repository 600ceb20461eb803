/*
 * Posts the typed mobile number, the password and the device token as a JSON body to login.php
 * through Volley. Each object of the answer's data array becomes a key-to-string map, the whole
 * answer is saved with SharedPrefManager, and the maps are listed through StudentList_Adaptor.
 * When SessionManager's flag is already set, onCreate forwards to MainActivity and finishes before
 * any layout exists. Picking a row is what sets that flag and opens MainActivity, as SignInTest
 * checks; this class only fills the list.
 */
package com.raldelin.vv_parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the parent in with mobile number and password and lists the parent's students. Goes
 * straight to MainActivity when a student was chosen before.
 */
public class Login_Activity extends AppCompatActivity {

    /**
     * Made in onCreate only when the form is shown; signIn runs only from the sign-in button, so
     * the queue is always set by then.
     */
    RequestQueue requestQueue;
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the context that SharedPrefManager's static methods read.
        SharedPrefManager.getInstance(this);

        // The return skips the layout, so lv and requestQueue stay null in an activity that only
        // forwards.
        if (new SessionManager(this).isStudent()) {
            startActivity(new Intent(Login_Activity.this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);

        final EditText mobile = findViewById(R.id.mobile);
        final EditText password = findViewById(R.id.password);
        lv = findViewById(R.id.student_list);
        requestQueue = Volley.newRequestQueue(this);

        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the mobile number is trimmed; spaces in the password are sent as typed.
                signIn(mobile.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    private void signIn(String mobile, String password) {
        Map<String, String> JSONParams = new HashMap<String, String>();
        JSONParams.put("mobile", mobile);
        JSONParams.put("password", password);
        JSONParams.put("token", SharedPrefManager.getInstance(this).getDeviceToken());

        // Volley treats an HTTP status outside 200 to 299 as an error, so the portal's 401 for
        // wrong credentials reaches the error listener, not onResponse.
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, My_messages.api() + "login.php", new JSONObject(JSONParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A 200 answer without a data array throws here; the catch only prints it, so
                    // nothing is saved and the list stays empty.
                    JSONArray jsonArray = response.getJSONArray("data");
                    ArrayList<HashMap<String, String>> students = new ArrayList<HashMap<String, String>>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> student = new HashMap<String, String>();
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // getString turns any value into text, so a number 5 is stored as "5"
                            // in the map.
                            student.put(key, jsonObject.getString(key));
                        }
                        students.add(student);
                    }

                    // Stored whole: my_profile and the push handler read the "data" array back.
                    SharedPrefManager.studentList(response.toString());
                    lv.setAdapter(new StudentList_Adaptor(Login_Activity.this, students));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TastyToast.makeText(Login_Activity.this, "Sign in failed: check the mobile number and password", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        });
        requestQueue.add(request_json);
    }
}
