/*
 * Binds a list of student maps to rows that show each first name, and turns a tap on a row into
 * selecting that student. The tap copies the row's map into SharedPrefManager's profile file under
 * the keys its getters read, and calls setStudent(true) on a SessionManager. It then opens
 * MainActivity and finishes the hosting Activity. Each map must use the keys read here
 * (first_name, user_name, fat_name and so on); a missing key yields null, which removes that
 * stored field.
 */
package com.raldelin.vv_parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class StudentList_Adaptor extends BaseAdapter {

    Context context;
    LayoutInflater mInflater;
    /**
     * The list is held by reference, not copied. getCount and the click handler read it live, so
     * the caller's changes show after notifyDataSetChanged.
     */
    ArrayList<HashMap<String,String>> list;

    public StudentList_Adaptor(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        // It returns the position itself rather than the map, so getItem gives callers an Integer.
        // The row data is reachable only through list.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only new rows are inflated and get their TextView looked up. Recycled rows reuse the
        // holder stored in their tag, which avoids another findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_student, null);

            holder = new ViewHolder();

            holder.student_name = convertView.findViewById(R.id.student_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> student = list.get(position);

        holder.student_name.setText(student.get("first_name"));

        // A new listener is set on every bind and replaces the one a recycled view carried, so
        // position always refers to the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SessionManager sessionManager = new SessionManager(v.getContext());

                AlertDialog progressDialog = new SpotsDialog.Builder().setContext(v.getContext())
                        .setTheme(R.style.CustomLoading).setCancelable(true).build();
                progressDialog.show();

                String first_name = list.get(position).get("first_name");
                String username = list.get(position).get("user_name");
                String f_name = list.get(position).get("fat_name");
                String m_name = list.get(position).get("mot_name");
                String f_num = list.get(position).get("fat_mob");
                String m_num = list.get(position).get("mot_mob");
                String std = list.get(position).get("standard");
                String section = list.get(position).get("section");
                String session = list.get(position).get("session");
                String stu_img = list.get(position).get("stu_img");
                String roll = list.get(position).get("roll");
                String aadhar_no = list.get(position).get("aadhar_no");
                String dob = list.get(position).get("dob");
                String gender = list.get(position).get("gender");
                String religion = list.get(position).get("religion");
                String account_no = list.get(position).get("account_no");
                String preAddress = list.get(position).get("pre_address");

                sessionManager.setStudent(true);
                // The arguments are positional and must follow user_login_detail's order:
                // user_name comes first, and getStudent_ID reads it back, while first_name comes
                // eighth. This static call relies on SharedPrefManager.getInstance having run
                // earlier to set its context.
                SharedPrefManager.user_login_detail(username,std,section,f_name,m_name,f_num,m_num,first_name,
                        session, stu_img, roll, aadhar_no, dob, gender, religion, account_no, preAddress);

                progressDialog.dismiss();

                // The adapter's context must be an Activity, because it is cast to one to finish
                // it after MainActivity starts. Any other Context type throws ClassCastException.
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                ((Activity)context).finish();

            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView student_name;
    }
}
