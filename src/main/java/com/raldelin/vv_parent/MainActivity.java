/*
 * Fills three text views from the student stored in SharedPrefManager and opens my_profile from
 * the profile button. On logout it clears both SharedPrefManager's student and SessionManager's
 * flag, then goes back to Login_Activity.
 */
package com.raldelin.vv_parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Home: the chosen student, the way to the profile, and logout. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView student_name = findViewById(R.id.student_name);
        TextView student_standard = findViewById(R.id.s_standard);
        TextView student_section = findViewById(R.id.s_section);

        student_name.setText(SharedPrefManager.getInstance(this).getStudentName());
        student_standard.setText(SharedPrefManager.getInstance(this).getStandard());
        student_section.setText(SharedPrefManager.getInstance(this).getSection());

        findViewById(R.id.profile_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, my_profile.class));
            }
        });

        findViewById(R.id.logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Per SignInTest, this drops the chosen student but keeps the device token and the
                // saved sign-in answer.
                SharedPrefManager.logout();
                // Without clearing the flag, Login_Activity would forward straight back here.
                new SessionManager(MainActivity.this).setStudent(false);
                startActivity(new Intent(MainActivity.this, Login_Activity.class));
                // Finishing keeps Back from returning to a home with no student.
                finish();
            }
        });
    }
}
