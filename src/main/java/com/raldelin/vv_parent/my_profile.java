/*
 * Shows the selected student's profile from SharedPrefManager and offers a spinner for switching
 * to another student from the stored JSON list. The spinner's first entry is a fixed placeholder,
 * followed by first names in the order of the list's data array. Choosing a name looks up that
 * student again by position, overwrites the stored profile with that student's fields and restarts
 * MainActivity. A profile must already be stored, because the image value is used directly as a
 * string.
 */
package com.raldelin.vv_parent;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class my_profile extends AppCompatActivity {

    AppCompatSpinner switch_spinner;
    AlertDialog progressDialog;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        ImageView student_img = findViewById(R.id.student_image);
        TextView student_name = findViewById(R.id.student_name);
        TextView student_id = findViewById(R.id.s_id);
        TextView student_standard = findViewById(R.id.s_standard);
        TextView student_section = findViewById(R.id.s_section);
        TextView father_name = findViewById(R.id.father_name);
        TextView father_number = findViewById(R.id.father_number);
        TextView mother_name = findViewById(R.id.mother_name);
        TextView mother_number = findViewById(R.id.mother_number);
        TextView address = findViewById(R.id.address);
        ImageView back_arrow = findViewById(R.id.back_arrow);

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String im = SharedPrefManager.getInstance(this).getStu_img();
        // Each whitespace character becomes %20, so "a b.jpg" turns into "a%20b.jpg". An empty
        // stored value stays empty and skips the load, which leaves the layout's own image in
        // place.
        String url = im.replaceAll("\\s", "%20");
        if (!url.equals("")) {
            // The userpic drawable is shown while Picasso fetches the image.
            Picasso.with(this).load(url).placeholder(R.drawable.userpic).into(student_img);
        }

        student_name.setText(SharedPrefManager.getInstance(this).getStudentName());
        student_id.setText(SharedPrefManager.getInstance(this).getStudent_ID());
        student_standard.setText(SharedPrefManager.getInstance(this).getStandard());
        student_section.setText(SharedPrefManager.getInstance(this).getSection());
        father_name.setText(SharedPrefManager.getInstance(this).getFather());
        father_number.setText(SharedPrefManager.getInstance(this).getFather_no());
        mother_name.setText(SharedPrefManager.getInstance(this).getMother());
        mother_number.setText(SharedPrefManager.getInstance(this).getMother_no());
        address.setText(SharedPrefManager.getInstance(this).getAddress());

        // Index 0 holds this placeholder, so student i of the data array appears at spinner
        // position i + 1. The selection handler relies on that offset.
        String switch_container [] = {"Switch Account"};
        List<String> stringList = new ArrayList<>(Arrays.asList(switch_container));

        String json_readData = SharedPrefManager.getInstance(this).getStudentList();

        // If the JSON is malformed, or data or a first_name is missing, the names added before the
        // failure stay. The spinner still shows, with at least the placeholder.
        try {
            JSONObject obj = new JSONObject(json_readData);
            JSONArray jsonArray = obj.getJSONArray("data");

            for (int i=0 ; i<jsonArray.length() ; i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                String firstName = data.getString("first_name");
                stringList.add(firstName);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch_spinner = findViewById(R.id.switch_account);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(my_profile.this, R.layout.switch_item, stringList);
        adapter.setDropDownViewResource(R.layout.switch_item);

        switch_spinner.setAdapter (adapter);

        switch_spinner.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Android reports an initial selection of position 0 when the spinner is first
                // laid out. The placeholder check makes that selection, and any later pick of the
                // placeholder, do nothing.
                String selectItem = switch_spinner.getSelectedItem().toString();

                if (!selectItem.equals("Switch Account")) {

                    progressDialog = new SpotsDialog.Builder().setContext(view.getContext())
                            .setTheme(R.style.CustomLoading).setCancelable(true).build();
                    progressDialog.show();

                    // The stored list is read and parsed again rather than reused from the first
                    // parse, so its order must match the order used to fill the spinner.
                    String json_readData_selectItem = SharedPrefManager.getInstance(getApplicationContext()).getStudentList();

                    try {
                        JSONObject obj = new JSONObject(json_readData_selectItem);
                        JSONArray jsonArray = obj.getJSONArray("data");

                        for (int i=0 ; i<jsonArray.length() ; i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            String firstName = data.getString("first_name");

                            // The spinner lists the students in this order after its placeholder,
                            // so the chosen row is matched by position, even where first names repeat.
                            if (i == position - 1) {
                                // For example, spinner position 2, the second name, matches i = 1.
                                // The loop still visits the remaining rows, but none of them
                                // match.
                                String username = data.getString("user_name");
                                String std = data.getString("standard");
                                String section = data.getString("section");
                                String f_name = data.getString("fat_name");
                                String m_name = data.getString("mot_name");
                                String f_num = data.getString("fat_mob");
                                String m_num = data.getString("mot_mob");
                                String session = data.getString("session");
                                String st_img = data.getString("stu_img");
                                String roll = data.getString("roll");
                                String aadhar_no = data.getString("aadhar_no");
                                String dob = data.getString("dob");
                                String gender = data.getString("gender");
                                String religion = data.getString("religion");
                                String account_no = data.getString("account_no");
                                String preAddress = data.getString("pre_address");

                                // firstName comes from the same JSON row as the other fields, so
                                // the stored display name and the rest of the profile describe one
                                // student. The call overwrites every profile key in a single
                                // apply.
                                SharedPrefManager.user_login_detail(username,std,section,f_name,m_name,f_num,m_num,firstName,
                                        session, st_img, roll, aadhar_no, dob, gender, religion, account_no, preAddress);

                                progressDialog.dismiss();
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                // With CLEAR_TOP and no single-top flag, an existing MainActivity
                                // and every activity above it are finished and a new instance is
                                // created, so it reads the newly stored profile.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                // finish is reached inside the loop, but i equals position - 1 for
                                // at most one row, so at most one MainActivity is started.
                                finish();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The back arrow also routes through here, so any behaviour added here applies to both the
     * arrow and the system Back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
