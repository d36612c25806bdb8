/*
 * Shows the saved IP history from private shared preferences as a list and lets the user wipe it
 * from the options menu. onCreate opens the preferences, fills arrayListIP through
 * getIPsFromHistory, then uses the isIPHistoryEmpty flag that call sets to show either the list
 * backed by a HistoryIPListAdapter or an empty-state text. The menu's delete item opens a
 * confirmation dialog that blanks the stored string and swaps the same two views.
 */
package com.jaldatra.myip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HistoryActivity extends AppCompatActivity
{
    ListView listViewHistoryIP;

    TextView textViewEmpty;

    SharedPreferences localSharedPreferences;
    SharedPreferences.Editor localSharedPrefEditor;

    ArrayList<String> arrayListIP;
    HistoryIPListAdapter historyAdapter;

    /**
     * Set by getIPsFromHistory and read only in onCreate to choose which view is visible.
     */
    boolean isIPHistoryEmpty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);

        listViewHistoryIP = findViewById(R.id.listViewIPHistory);
        textViewEmpty = findViewById(R.id.textViewHistoryEmpty);

        // Both the read below and the deletion dialog use this same preference file and the
        // HISTORY_OF_IP key.
        String prefName = "MYAPPSPREFS";
        localSharedPreferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        localSharedPrefEditor = localSharedPreferences.edit();

        arrayListIP = new ArrayList<String>();
        // arrayListIP must be created before this call, because getIPsFromHistory appends to it.
        getIPsFromHistory();

        if (isIPHistoryEmpty)
        {
            listViewHistoryIP.setVisibility(View.GONE);
            textViewEmpty.setVisibility(View.VISIBLE);
        }
        else
        {
            listViewHistoryIP.setVisibility(View.VISIBLE);
            textViewEmpty.setVisibility(View.GONE);
            historyAdapter = new HistoryIPListAdapter(HistoryActivity.this, arrayListIP);
            listViewHistoryIP.setAdapter(historyAdapter);
        }
    }

    void getIPsFromHistory()
    {
        String IPHistoryList = localSharedPreferences.getString("HISTORY_OF_IP", "");
        if (!IPHistoryList.equals(""))
        {
            // The second argument is a set of four delimiter characters, not one separator string,
            // and empty tokens are skipped: a*@#&b and a*b both give the tokens a and b.
            StringTokenizer st = new StringTokenizer(IPHistoryList, "*@#&");
            // countTokens is taken once, so the loop makes exactly that many nextToken calls.
            int size = st.countTokens();
            for (int i = 0; i < size; i++)
            {
                String token = st.nextToken();
                arrayListIP.add(token);
            }
            isIPHistoryEmpty = false;
        }
        else
            isIPHistoryEmpty = true;
    }

    void showDialogForIPHistoryDeletion()
    {
        // The preference is read fresh each time, so after a deletion on this screen a second
        // request gets the History is Empty toast instead of the dialog.
        String IPHistoryList = localSharedPreferences.getString("HISTORY_OF_IP", "");
        if (!IPHistoryList.equals(""))
        {
            AlertDialog alertDialog = new AlertDialog.Builder(HistoryActivity.this).create();
            alertDialog.setTitle("Delete all IP");
            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
            alertDialog.setMessage("All IP Addresses in history will be deleted.\n" + "Do you want to Delete all IPs in History.\n");

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    // commit writes synchronously and replaces the whole history with an empty
                    // string; arrayListIP and the adapter keep their old entries, but the list is
                    // hidden below.
                    localSharedPrefEditor.putString("HISTORY_OF_IP", "");
                    localSharedPrefEditor.commit();
                    listViewHistoryIP.setVisibility(View.GONE);
                    textViewEmpty.setVisibility(View.VISIBLE);

                    Toast.makeText(getApplicationContext(), "History Deleted.", Toast.LENGTH_SHORT).show();
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });

            // Taps outside the dialog do not close it; only Yes, No or the back key do.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
        else
            Toast.makeText(getApplicationContext(), "History is Empty.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.deleteHistoryIP:
                showDialogForIPHistoryDeletion();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
