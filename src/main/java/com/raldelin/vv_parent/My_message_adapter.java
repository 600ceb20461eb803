/*
 * Shows a list of message maps with keys adate, message and file as rows of the message_list
 * layout in a ListView. Each row shows the date and text, plus download and view buttons when a
 * file is present. Download queues the file with the system DownloadManager into public Downloads,
 * and view hands its URI to any app that can open it. Row views are reused through a ViewHolder
 * kept in each view's tag.
 */
package com.raldelin.vv_parent;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;

public class My_message_adapter extends BaseAdapter
{
    /**
     * Held by reference; the list given at construction is read on every getCount and getView.
     */
    ArrayList<HashMap<String,String>> list;
    Context context;
    LayoutInflater mInflater;

    public My_message_adapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return  list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A recycled row arrives as convertView with its ViewHolder in the tag, so findViewById
        // runs only for newly inflated rows.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.message_list, null);
            holder = new ViewHolder();

            holder.download_btn = convertView.findViewById(R.id.download_btn);
            holder.view_btn = convertView.findViewById(R.id.view_btn);

            holder.adate = convertView.findViewById(R.id.diary_date);
            holder.message = convertView.findViewById(R.id.diary);


            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final HashMap<String,String> item = list.get(position);

        holder.adate.setText(item.get("adate"));
        holder.message.setText(item.get("message"));

        // The file key must be in the map, or equals throws; a JSON null read through org.json
        // getString arrives as the string null, which hides both buttons.
        if(item.get("file").equals("null")){
            holder.download_btn.setVisibility(View.GONE);
            holder.view_btn.setVisibility(View.GONE);
        }else{
            holder.download_btn.setVisibility(View.VISIBLE);
            holder.view_btn.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind so a recycled row acts on its current item, not the one
        // it first showed.
        holder.download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                Uri uri = Uri.parse(item.get("file"));
                DownloadManager downloadManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);
                // Title and saved file name both come from the last path segment, e.g. a link
                // ending in /files/note.pdf is saved as note.pdf.
                request.setTitle(uri.getLastPathSegment());
                request.setDescription("VV-Diary_Note");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
                downloadManager.enqueue(request);

                TastyToast.makeText(view.getContext(), "Downloading...", TastyToast.LENGTH_LONG, TastyToast.INFO);

            }
        });

        holder.view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // No MIME type is set, so apps are matched on the URI alone; when none can
                    // handle it startActivity throws and the toast below is shown.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.get("file")));

                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    TastyToast.makeText(view.getContext(), "No application available to view this file", TastyToast.LENGTH_LONG, TastyToast.INFO);
                }
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    static class ViewHolder {
        Button download_btn,view_btn;
        TextView adate,message;
    }
}
