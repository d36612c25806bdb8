/*
 * Turns the activity's list of stored history entries into list rows: each row splits its entry
 * into an address and a time, formats the time through DateAndTimeClassForIP, and offers an image
 * that copies the address to the clipboard. The list is held by reference, and one typeface loaded
 * in the constructor is shared by every row.
 */
package com.jaldatra.myip;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HistoryIPListAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<String> IPArrayList;
    Typeface FontType;

    /**
     * The font asset is loaded once here rather than per row; createFromAsset fails if the asset
     * path does not exist.
     */
    public HistoryIPListAdapter(Context context, ArrayList<String> historyIPArrayList) {
        mContext = context;
        IPArrayList = historyIPArrayList;
        FontType = Typeface.createFromAsset(context.getAssets(), "fonts/font2.ttf");
    }

    @Override
    public int getCount() {
        return IPArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is ignored, so nothing carries
        // over between positions.
        LayoutInflater mainLayout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View eachRowView = mainLayout.inflate(R.layout.each_history_item, parent, false);

        TextView textViewIP = eachRowView.findViewById(R.id.textViewHistoryIP);
        TextView textViewDateTime = eachRowView.findViewById(R.id.textViewHistoryDateTime);
        ImageView imageViewCopy = eachRowView.findViewById(R.id.imageViewHistoryCopy);

        String IPTimeString = IPArrayList.get(position).trim();

        // Each entry is stored as "<ip>$<timestamp>"
        StringTokenizer st = new StringTokenizer(IPTimeString, "$");
        // For an entry like abc$42 the tokens are abc and 42; an entry without a dollar sign has
        // no second token, so the next line throws NoSuchElementException, and a non-numeric
        // second part throws NumberFormatException.
        final String requestIP = st.nextToken();
        long time = Long.parseLong(st.nextToken());

        String requestDateTime = DateAndTimeClassForIP.getDateWithMonthName(time) + " " + DateAndTimeClassForIP.getTimeString(time);

        textViewIP.setTypeface(FontType);
        textViewDateTime.setTypeface(FontType);

        textViewIP.setText(requestIP);
        textViewDateTime.setText(requestDateTime);

        imageViewCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // requestIP is final so this listener can capture it; the clip is labelled IP and
                // holds this row's address.
                ClipData clipData = ClipData.newPlainText("IP", requestIP);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(mContext, "IP Copied", Toast.LENGTH_LONG).show();
            }
        });

        return eachRowView;
    }
}
