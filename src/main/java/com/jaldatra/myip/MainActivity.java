/*
 * Shows the device's public IP details and its local network values on one screen. Once the
 * phone-state permission flow settles, permissionOkCallMethods builds a Volley queue and
 * refreshTheDetails sends two requests at once. One fills the location, ISP and organization
 * views, records IP changes under the HISTORY_OF_IP preference, and then calls setData for the
 * DHCP and local address values. The other fills the host view, and its first callback starts the
 * one interstitial ad load. The share and copy actions read back whatever the text views currently
 * hold, so they reflect the last completed fetch.
 */
package com.jaldatra.myip;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.splunk.mint.Mint;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Display fields, filled by the details and host responses and by setData, and read back
     * verbatim by the share and copy actions.
     */
    TextView textViewConnectionIp,textViewcity,textViewregion,textViewcountry,textViewlatitude,textViewlongitude,textViewzip_code,textViewconnection_Type,textViewIpTitle,textViewISP,textViewOrg,textViewHost,textViewLocalIP,textViewgateway,textViewDNS,textViewtimezone;
    /**
     * The private MYAPPSPREFS store and its single editor are both created in onCreate; the
     * details response prepends IP changes to its HISTORY_OF_IP key.
     */
    SharedPreferences localSharedPreferences;
    SharedPreferences.Editor localSharedPrefEditor;
    Context context;
    ImageView imageViewConnectionType;

    /**
     * content and Error are written by GetHostLongOperation's background step and read in its
     * onPostExecute.
     */
    String content,Error,copiedText;

    /**
     * wifiManager and dhcp are reassigned by loadDhcpInfo on every setData call; wifiInfo is only
     * set on the Wi-Fi branch of setData.
     */
    WifiManager wifiManager;
    WifiInfo wifiInfo;
    DhcpInfo dhcp;
    /**
     * The last IP seen by this activity instance. Because it starts empty, the first successful
     * fetch after each launch adds a history entry even if the IP is unchanged since the previous
     * launch.
     */
    String previousIP="";



    private ProgressDialog pDialog;
    RequestQueue queue;
    String[] permissionsRequired;
    /**
     * Counts every permission result callback, granted or not. From the second callback on, the
     * result is ignored and loading proceeds.
     */
    int permissionDeniedCount=0;



    InterstitialAd facebookInterstitialAd;
    /**
     * Set to true before or as the interstitial loads and never cleared here, so the host
     * callbacks start at most one ad load per activity instance.
     */
    boolean isFacebookAdShowed=false;
    boolean jsonHostResolved=true;

    /**
     * Shows the interstitial on any incoming message, but only once it has finished loading; an ad
     * that is not yet loaded is skipped.
     */
    private final Handler handlerFacebookAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (facebookInterstitialAd.isAdLoaded()) {
                facebookInterstitialAd.show();
                Log.i("IPLOG3", "Facebook Ads Showed from My IP ");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        localSharedPreferences=getSharedPreferences("MYAPPSPREFS",Context.MODE_PRIVATE);
        localSharedPrefEditor=localSharedPreferences.edit();


        textViewConnectionIp=findViewById(R.id.textViewConnectionIP);

        textViewregion= findViewById(R.id.textViewRegionIpInformation);
        textViewcity= findViewById(R.id.textViewCityIpInformation);
        textViewcountry= findViewById(R.id.textViewCountryIpInformation);
        textViewlatitude= findViewById(R.id.textViewLattitudeIpInformation);
        textViewlongitude= findViewById(R.id.textViewLongitudeIpInformation);
        textViewzip_code= findViewById(R.id.textViewZipcodeIpInformation);
        textViewtimezone= findViewById(R.id.textViewTimezoneIpInformation);
        textViewconnection_Type= findViewById(R.id.textViewConnectionTypeIpInformation);
        textViewIpTitle= findViewById(R.id.textViewIPTitle);
        textViewISP= findViewById(R.id.textViewISPInformation);
        textViewOrg= findViewById(R.id.textViewOrgInformation);
        textViewHost= findViewById(R.id.textViewHost);
        textViewLocalIP= findViewById(R.id.textViewLocalIP);
        textViewgateway= findViewById(R.id.textViewgateway);
        textViewDNS= findViewById(R.id.textViewDNS);
        imageViewConnectionType= findViewById(R.id.imageViewConnectionType);

        context=this;


        // The progress dialog is not cancelable, so it stays up until hidepDialog dismisses it.
        // showpDialog and hidepDialog check isShowing first, so repeated calls do not show or
        // dismiss it twice.
        pDialog=new ProgressDialog(this);
        pDialog.setTitle(getResources().getString(R.string.Please_wait));
        pDialog.setMessage("Fetching your IP Details.");
        pDialog.setCancelable(false);

        // Both fonts load from the app's assets. createFromAsset throws if a file is absent, which
        // would stop onCreate at this point.
        Typeface TF = Typeface.createFromAsset(getAssets(),"fonts/font2.ttf");
        Typeface TF2 = Typeface.createFromAsset(getAssets(),"fonts/font2bold.ttf");
        textViewConnectionIp.setTypeface(TF2);
        textViewIpTitle.setTypeface(TF);
        textViewcity.setTypeface(TF);
        textViewregion.setTypeface(TF);
        textViewcountry.setTypeface(TF);
        textViewzip_code.setTypeface(TF);
        textViewlatitude.setTypeface(TF);
        textViewlongitude.setTypeface(TF);
        textViewconnection_Type.setTypeface(TF);

        // The Audience Network SDK is initialized before the InterstitialAd is built. The ad
        // itself is only loaded later, from the host-name callbacks.
        AudienceNetworkAds.initialize(this);
        facebookInterstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // READ_PHONE_STATE is the only permission requested. If it is already granted, the
        // explanation dialog is skipped and data loads at once.
        permissionsRequired = new String[]{Manifest.permission.READ_PHONE_STATE};
        if (ContextCompat.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED)
            showPermissionDialog();
        else
            permissionOkCallMethods();

    }


    void loadFacebookAd()
    {
        // The listener is registered before loadAd so that the loaded event cannot be missed. On
        // load, the ad is shown immediately instead of being kept for later.
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("IPLOG","Facebook ad displayed in My IP.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error is only logged. isFacebookAdShowed is already true by now, so no
                // retry happens in this activity.
                Log.e("IPLOG","Facebook Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                isFacebookAdShowed=true;
                facebookInterstitialAd.show();
                Log.d("IPLOG", "Facebook ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitialAd.loadAd();
    }


    void permissionOkCallMethods()
    {
        // The Volley queue is created here, so getJsonData and getJSONHostName can only run after
        // this method has been called. Each call builds a new queue.
        queue = Volley.newRequestQueue(this);
        refreshTheDetails();

    }








    /**
     * Explains the request before the system prompt appears. The OK button starts the request, and
     * its result arrives in onRequestPermissionsResult with request code 1.
     */
    void showPermissionDialog()
    {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("Need Permission");
        alertDialog.setMessage("This app needs Phone Permission to work properly without errors.\nPlease click on allow to give permissions.");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                requestForPermissions(permissionsRequired);

            }
        });
        alertDialog.show();
    }


    void requestForPermissions(String[] permissions)
    {
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Example: the user denies once, taps Give Permissions, then denies again. The count
        // reaches 2 and the early return below loads data anyway.
        ++permissionDeniedCount;

        if(permissionDeniedCount>1)
        {
            permissionOkCallMethods();
            return;
        }

        switch (requestCode) {

            case 1:
                // An empty grantResults, as when the request is interrupted, is handled as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){


                    Log.i("IPLOG", "Permission Granted");
                    permissionOkCallMethods();

                } else {

                    // Both buttons move on. Give Permissions asks again, and that second result
                    // passes the count check above; Cancel loads data without the permission.
                    AlertDialog.Builder alertDialog=new AlertDialog.Builder(MainActivity.this);
                    alertDialog.setTitle("You denied the required Permission");
                    alertDialog.setMessage("This app needs Phone Permission to work properly without errors.\nPlease click on allow to give permissions.");
                    alertDialog.setPositiveButton("Give Permissions", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestForPermissions(permissionsRequired);
                            dialog.cancel();
                        }
                    });

                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            permissionOkCallMethods();
                        }
                    });
                    alertDialog.show();
                }
                return;

        }
    }




    //Refresh the data
    public void refreshTheDetails()
    {
        // With no connection, nothing is fetched, and the dialog that follows closes the activity.
        if(UtilityClass.checkConnection(context,getResources().getString(R.string.Notice)))
        {
            try {
                // Both requests are queued together without waiting for each other. Volley
                // delivers their callbacks on the main thread in whatever order the responses
                // finish.
                jsonHostResolved=true;
                showpDialog();
                getJsonData();
                getJSONHostName();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        else
        {
            showInternetNotConnectedDialog();
        }
    }
    //Refresh Button
    public void refresh(View view)
    {
        // Handler for the refresh button. It repeats the connection check and both requests, so it
        // relies on the queue created in permissionOkCallMethods.
        refreshTheDetails();
    }



    public void shareIP(View view)
    {
        // Shares whatever text the IP view holds at this moment.
        String shareBody = textViewConnectionIp.getText().toString();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share IP Address"));
    }

    public void copyIP(View view)
    {
        String copy = textViewConnectionIp.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Message", copy);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this,"IP Address Copied",Toast.LENGTH_LONG).show();
    }


    /**
     * Walks every network interface and returns the first non-loopback address whose raw form is 4
     * bytes, i.e. IPv4; IPv6 addresses are 16 bytes and are skipped. The order follows
     * NetworkInterface's enumeration, so with several active interfaces the choice depends on that
     * order. A SocketException or no match gives Not Available.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {

                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {

                        byte[] ipByteArray = inetAddress.getAddress();
                        if (ipByteArray.length == 4) {
                            return inetAddress.getHostAddress();
                        }

                    }

                }
            }
        } catch (SocketException e) {
            System.out.println(e.toString());
        }
        return "Not Available";
    }
    /**
     * Runs the same scan as getLocalIpAddress but keeps overwriting ip. It therefore returns the
     * last non-loopback IPv4 match, an empty string when there is none, and null on
     * SocketException.
     */
    public String getHostName() {

        String ip = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress inetAddress = addresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {

                        byte[] ipByteArray = inetAddress.getAddress();
                        if (ipByteArray.length == 4) {
                            ip=inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("MultiPing", ex.toString());
            return null;
        }
        return ip;

    }

    private void setData() {


        loadDhcpInfo();

        // formatIpAddress reads the int low byte first, which is the order DhcpInfo and WifiInfo
        // use for their addresses.
        String dns= Formatter.formatIpAddress(dhcp.dns1);
        String gateway= Formatter.formatIpAddress(dhcp.gateway);

        if(dns.equals("0.0.0.0"))
            dns="Not Available";
        if(gateway.equals("0.0.0.0"))
            gateway="Not Available";

        textViewDNS.setText(dns);
        textViewgateway.setText(gateway);
        textViewconnection_Type.setText(UtilityClass.getConnectioType(context));
        // On Wi-Fi, the local IP comes from WifiInfo's int address. Otherwise it comes from the
        // interface scan in getLocalIpAddress.
        if (UtilityClass.isConnectedWifi(context)) {
            wifiInfo = wifiManager.getConnectionInfo();

            imageViewConnectionType.setImageResource(R.drawable.wifi1);
            textViewLocalIP.setText(Formatter.formatIpAddress(wifiInfo.getIpAddress()));
        } else {

            imageViewConnectionType.setImageResource(R.drawable.mobile);
            textViewLocalIP.setText(getLocalIpAddress());
        }
    }




    private InetAddress loadDhcpInfo() {

        // Must run before the Wi-Fi branch of setData, which reads the wifiManager assigned here.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        dhcp = wifiManager.getDhcpInfo();
        return null;
    }


    /**
     * Fills the IP, location, ISP and organization views from one JSON object, records IP changes,
     * then fills the local network values. All parsing happens inside the callbacks, so no
     * JSONException escapes from this method body itself.
     */
    public void getJsonData() throws JSONException {
        // A setting may point the request at another address of the details service.
        String url = System.getProperty("myip.details.url", ConstansClass.URL);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A fail status shows a dialog whose OK button finishes the activity.
                            // On this path the progress dialog is not dismissed here.
                            String status =response.getString("status");
                            if(status.equals("fail"))
                            {
                                Log.i("IPLOG","JSON request Failed");

                                showIPInformationNotResolvedDialog();
                                return;
                            }

                            // Each getString throws JSONException when its key is missing. The
                            // catch below then keeps the fields already set, and skips the later
                            // fields, the history entry and setData.
                            textViewConnectionIp.setText(response.getString(ConstansClass.TAG_IP_ADDRESS));
                            textViewcity.setText(response.getString(ConstansClass.TAG_CITY));
                            textViewregion.setText(response.getString(ConstansClass.TAG_REGION_NAME));
                            textViewcountry.setText(response.getString(ConstansClass.TAG_COUNTRY).trim());
                            textViewlatitude.setText(response.getString(ConstansClass.TAG_LATITUDE));
                            textViewlongitude.setText(response.getString(ConstansClass.TAG_LONGITUDE));
                            textViewzip_code.setText(response.getString(ConstansClass.ZIP));
                            textViewtimezone.setText(response.getString(ConstansClass.TIME_ZONE));
                            textViewISP.setText(response.getString(ConstansClass.TAG_ISPNAME));

                            // The IP also goes into the host view as a fallback. Because both
                            // requests run at the same time, the Host view ends up showing
                            // whichever response is handled last.
                            String ip=response.getString(ConstansClass.TAG_IP_ADDRESS);
                            textViewHost.setText(ip);

                            String org=response.getString(ConstansClass.TAG_ORGNAME);
                            String as=response.getString(ConstansClass.TAG_ASNAME);

                            // Only an IP that differs from the previous fetch in this instance is
                            // recorded. Each entry is ip, $, the time in milliseconds and the
                            // separator *@#&, placed in front of the old history. For IP x at time
                            // 1000 and stored history H, the new value is x$1000*@#&H, so the
                            // newest entry comes first.
                            if(!ip.equals(previousIP))
                            {
                                String LastHavingTime=ip+"$"+System.currentTimeMillis()+"*@#&";
                                String oldPreference = localSharedPreferences.getString("HISTORY_OF_IP", "");
                                String preferenceData =LastHavingTime+oldPreference;
                                localSharedPrefEditor.putString("HISTORY_OF_IP", preferenceData);
                                // commit writes synchronously, on the main thread, before the
                                // views below are updated.
                                localSharedPrefEditor.commit();
                            }

                            previousIP=ip;

                            // A non-empty AS name takes priority over the organization name; when
                            // it is empty, the org value is shown.
                            if(as.equals(""))
                            {
                                textViewOrg.setText(org);
                            }
                            else
                            {
                                textViewOrg.setText(as);
                            }

                            // setData runs only after a fully parsed response. On this path,
                            // dismissing the progress dialog is left to the host request.
                            setData();

                        } catch (Exception e) {
                            hidepDialog();
                            Log.i("IPLOG","Exception JSON DATA : "+e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {


                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a failed request, the local network values are still filled in before
                        // the dialog that finishes the activity.
                        setData();
                        hidepDialog();
                        showIPInformationNotResolvedDialog();
                        Log.i("IPLOG","Error JSON DATA: "+error.getMessage());
                    }
                });

        queue.add(jsonObjectRequest);
    }



    /**
     * Both of this request's callbacks dismiss the progress dialog. They are also the only places
     * that start the ad load. The system property myip.hostname.url can replace the default
     * address.
     */
    public void getJSONHostName() throws JSONException {
        String url = System.getProperty("myip.hostname.url", "https://api.webprovider.cz/ip.php");

        JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing hostname key throws JSONException, so the Host view keeps
                            // the IP set by the details response, if that response has arrived.
                            textViewHost.setText(response.getString("hostname"));
                            hidepDialog();
                        } catch (Exception e) {
                            hidepDialog();
                            Log.i("IPLOG","Exception JSON Host : "+e.getMessage());
                        }

                        // The flag check stops later refreshes from loading another ad.
                        if(!isFacebookAdShowed)
                        {
                            isFacebookAdShowed=true;
                            loadFacebookAd();
                        }

                    }
                }, new Response.ErrorListener() {


                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hidepDialog();
                        if(!isFacebookAdShowed)
                        {
                            isFacebookAdShowed=true;
                            loadFacebookAd();
                        }
                        Log.i("IPLOG","Error JSON Host : "+error.getMessage());
                    }
                });

        queue.add(jsonObjectRequest2);
    }



    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * The dialog cannot be dismissed with back or an outside touch. OK closes it and finishes the
     * activity, so the user must start the app again after connecting.
     */
    public void showInternetNotConnectedDialog()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("Internet not Connected");
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setMessage("Internet Connection is required to fetch IP details.\nPlease connect to Internet and launch/start the app again.\n");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Uses the same non-cancelable pattern. It is reached on a fail status or a Volley error, and
     * OK ends the activity.
     */
    public void showIPInformationNotResolvedDialog()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("Server Not Responding");
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setMessage("There is some problem with Server.\nIt could be because of high amount of incoming request to Server.\n\nPlease try later.\nWe apologize for this. Thanks.\n");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }



    public void copyLocationDetails(View view)
    {
        // Builds a labeled block from the location views, one line each for City, Region, Country
        // and ZIP, and puts it on the clipboard as plain text.
        String copy = "Location Details: \nCity : "+textViewcity.getText().toString()+"\nRegion : "+textViewregion.getText().toString()+"\nCountry : "+textViewcountry.getText().toString()+"\nZIP : "+textViewzip_code.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("IP Details", copy);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(),"Location Details Copied.",Toast.LENGTH_LONG).show();
    }


    public void copyGPSDetails(View view)
    {
        // Only the latitude and longitude views are copied, each on its own labeled line.
        String copy = "GPS Coordinates : \nLatitude : "+textViewlatitude.getText().toString()+"\nLongitude : "+textViewlongitude.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("IP Details", copy);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(),"GPS Coordinates Copied.",Toast.LENGTH_LONG).show();
    }


    public void copyCompnayDetails(View view)
    {
        // The text starts with a newline, so it opens with an empty line when pasted.
        String copy = "\nISP : "+textViewISP.getText().toString()+"\nOrganization : "+textViewOrg.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("IP Details", copy);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(),"Details Copied.",Toast.LENGTH_LONG).show();
    }

    public void copyConnectionDetails(View view)
    {
        // Collects the host, local IP, gateway and DNS views. These come from setData and the host
        // request, not from the location response.
        String copy = "Host : "+textViewHost.getText().toString()+"\nLocal IP : "+textViewLocalIP.getText().toString()+"\nGateway : "+textViewgateway.getText().toString()+"\nDNS : "+textViewDNS.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("IP Details", copy);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(),"Connection Details Copied.",Toast.LENGTH_LONG).show();
    }



    /**
     * The positive slot holds Cancel and the negative slot holds the download action. Download
     * tries the Play Store app's market scheme first; if starting that throws, it opens the
     * store's web page for the same package.
     */
    void showDialogForIPTrackerApp()
    {
        AlertDialog alertDialog2 = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog2.setTitle("IP Address Tracker App");
        alertDialog2.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog2.setMessage("To Track other IP Addresses, download our IP Address Tracker App form Google PlayStore.\nThe App tracks and shows Location Details of all IP Addresses Worldwide.\n");
        alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, "Download From Google Play",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        try
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jaldatra.iptracker")));

                        }
                        catch (Exception e)
                        {
                            Log.i("IPLOG","Exception : "+e.getMessage());
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.jaldatra.iptracker")));
                        }
                    }
                });

        alertDialog2.setCanceledOnTouchOutside(false);

        alertDialog2.show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // intent and packageName are prepared up front but are used only by the share-all and
        // rate-app branches.
        Intent intent = new Intent();
        String packageName = getPackageName();

        int id = item.getItemId();

        switch (id) {

            case R.id.shareAllData:
                // Share-all and copy-all build the same labeled text from every view, in the same
                // order.
                String shareBody = "IP : "+textViewConnectionIp.getText().toString()+
                        "\n\nLocation Details: \nCity : "+textViewcity.getText().toString()+
                        "\nRegion : "+textViewregion.getText().toString()+
                        "\nCountry : "+textViewcountry.getText().toString()+
                        "\nZIP : "+textViewzip_code.getText().toString()+
                        "\nTime Zone : "+textViewtimezone.getText().toString()+
                        "\n\nGPS Coordinates : \nLatitude : "+textViewlatitude.getText().toString()+
                        "\nLongitude : "+textViewlongitude.getText().toString()+
                        "\n\nConnection Details : \nISP : "+textViewISP.getText().toString()+
                        "\nOrganization : "+textViewOrg.getText().toString()+
                        "\nHost : "+textViewHost.getText().toString()+
                        "\nLocal IP : "+textViewLocalIP.getText().toString()+
                        "\nGateway : "+textViewgateway.getText().toString()+
                        "\nDNS : "+textViewDNS.getText().toString();

                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Share IP Details"));
                return true;
            case R.id.copyAllData:
                String copy = "IP : "+textViewConnectionIp.getText().toString()+
                        "\n\nLocation Details: \nCity : "+textViewcity.getText().toString()+
                        "\nRegion : "+textViewregion.getText().toString()+
                        "\nCountry : "+textViewcountry.getText().toString()+
                        "\nZIP : "+textViewzip_code.getText().toString()+
                        "\nTime Zone : "+textViewtimezone.getText().toString()+
                        "\n\nGPS Coordinates : \nLatitude : "+textViewlatitude.getText().toString()+
                        "\nLongitude : "+textViewlongitude.getText().toString()+
                        "\n\nConnection Details : \nISP : "+textViewISP.getText().toString()+
                        "\nOrganization : "+textViewOrg.getText().toString()+
                        "\nHost : "+textViewHost.getText().toString()+
                        "\nLocal IP : "+textViewLocalIP.getText().toString()+
                        "\nGateway : "+textViewgateway.getText().toString()+
                        "\nDNS : "+textViewDNS.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("IP Details", copy);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(),"All IP Details Copied.",Toast.LENGTH_LONG).show();
                return true;

            case R.id.history:
                startActivity(new Intent(this,HistoryActivity.class));
                return true;



            // Opens this app's own store listing by package name. If no activity handles the
            // market scheme, ActivityNotFoundException leads to the web listing instead.
            case R.id.rateApp:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + packageName)));
                }
                return true;
            case R.id.trackOtherIPs:
                showDialogForIPTrackerApp();

                return true;
            case R.id.policy:
                // An informational dialog; OK only dismisses it, and the activity stays open.
                AlertDialog alertDialog2 = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog2.setTitle("Policy");
                alertDialog2.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog2.setMessage("1: This app may need certain permissions.\n2: This app does not contain any virus script that can harm your device. The app is completely safe to use.\n3: The app does not collect or share your personal data.\n4: The app does not interfare with basic functionality of your phone.\n5:The app is for daily use only, there is no intention to harm anyone physically or mentally.\n");
                alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog2.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the body of the first URL argument off the main thread, joins its lines without
     * separators into content, and on any exception stores the message in Error. onPostExecute
     * then extracts the hostname from content and hides the progress dialog.
     */
    class GetHostLongOperation extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... urls) {

            try {
                URL url = new URL(urls[0]);
                URLConnection conn = url.openConnection();


                // Each timeout is 15000 ms, so a stalled connect or read gives up after 15 seconds
                // and ends in the catch.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                conn.connect();
                InputStream in = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line);
                }

                in.close();

                // Append Server Response To Content String
                content = sb.toString();
            }
            catch (Exception ex) {
                Error = ex.getMessage();
            }

            return null;
        }






        @Override
        protected void onPostExecute(Void unused) {

            // When Error is set, parsing is skipped; content is only read when the fetch raised
            // nothing.
            if (Error!=null)
            {
                Log.i("IPLOG3","Post Execute : Some Error Occurred My IP"+Error);
            }

            else
            {
                // The text is parsed by hand. The index of hostname plus 10 skips its 8 letters
                // and the quote and colon that follow, then characters are copied up to the next
                // closing brace. For the body {"hostname":"abc"}, hostname starts at 2, copying
                // starts at 12, and the text set is "abc" including its quotes.
                int HId = content.indexOf("hostname");
                if (HId != -1)
                {
                    String temp = "";
                    HId = HId + 10;
                    char t = content.charAt(HId);
                    while (t != '}')
                    {
                        temp = temp + content.charAt(HId);
                        HId = HId + 1;
                        t = content.charAt(HId);
                    }
                    textViewHost.setText(temp);
                }
            }
            // The progress dialog is hidden on both branches.
            hidepDialog();

        }
    }



}
