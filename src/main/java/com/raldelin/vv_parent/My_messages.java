/*
 * Posts the stored standard, section and student ID as a JSON body to message.php and fills the
 * list with the returned messages through My_message_adapter. The Volley callbacks run after
 * onCreate returns and share the my_messages list, the shimmer and the no-found view with it. The
 * request queue made in onCreate is stopped in onDestroy.
 */
package com.raldelin.vv_parent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the messages for the stored student and class and shows them in a list, with a loading
 * shimmer until the first result, a 404 or an answer that can't be read.
 */
public class My_messages extends AppCompatActivity
{
    /**
     * Built once per instance from api() when the field initialises, so the base address must end
     * with a slash, since message.php is appended directly.
     */
    String url = api() + "message.php";
    RequestQueue requestQueue;
    private ListView lv;
    private TextView No_found;
    private ShimmerFrameLayout mShimmerViewContainer;

    /** The portal's address: the system property vv_parent.api, else the school's own. */
    static String api()
    {
        return System.getProperty("vv_parent.api", "https://www.parent-portal.example/api/");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_messages);

        No_found = findViewById(R.id.no_found);

        ImageView back = findViewById(R.id.back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        // Keeps running until one of the response paths below stops it.
        mShimmerViewContainer.startShimmerAnimation();

        // Final so the response listener can fill it; every adapter set below reads this same
        // list.
        final ArrayList<HashMap<String,String>> my_messages = new ArrayList<HashMap<String, String>>();
        lv = findViewById(R.id.d_list);

        // Read once at start, and sent in the request body as standard, section and uname.
        final String standard = SharedPrefManager.getInstance(this).getStandard();
        final String section = SharedPrefManager.getInstance(this).getSection();
        final String student_ID = SharedPrefManager.getInstance(this).getStudent_ID();

        Map<String, String> JSONParams = new HashMap<String, String>();
        JSONParams.put("standard", standard);
        JSONParams.put("section", section);
        JSONParams.put("uname", student_ID);

        // Sends JSONParams as the body; Volley calls both listeners on the main thread, so they
        // can change views directly.
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(JSONParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {

                try
                {
                    // The response must hold a "data" array whose items each have adate, message
                    // and file. A missing key stops the loop: rows already added stay shown, and
                    // with none the shimmer gives way to the "no found" text.
                    JSONArray jsonArray = response.getJSONArray("data");

                    // An empty data array neither adds rows nor throws, so the shimmer keeps
                    // running and the no-found text stays hidden.
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String date = jsonObject.getString("adate");
                        String message = jsonObject.getString("message");
                        String file = jsonObject.getString("file");

                        HashMap<String,String> messages = new HashMap<String, String>();
                        messages.put("adate",date);
                        messages.put("message",message);
                        messages.put("file",file);

                        my_messages.add(messages);

                        // A new adapter is set on every pass over the same growing list, so after
                        // three items the last adapter shows all three; the shimmer is hidden on
                        // the first pass.
                        My_message_adapter adapter = new My_message_adapter(My_messages.this, my_messages);
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        lv.setAdapter(adapter);
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    if (my_messages.isEmpty())
                    {
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        No_found.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // networkResponse is null when no HTTP answer came, such as on a timeout or with
                // no connection, and then nothing here changes the screen.
                NetworkResponse networkResponse = error.networkResponse;

                if(networkResponse != null && networkResponse.data!=null)
                {

                    switch(networkResponse.statusCode)
                    {

                        // Only 404 is handled; any other status leaves the shimmer running and the
                        // list empty.
                        case 404:
                            mShimmerViewContainer.stopShimmerAnimation();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            No_found.setVisibility(View.VISIBLE);

                            break;

                    }

                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The agent string is taken from the http.agent system property.
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };
        //Instantiate the RequestQueue and add the request to the queue
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request_json);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the dispatcher threads of the queue created in onCreate.
        requestQueue.stop();
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
