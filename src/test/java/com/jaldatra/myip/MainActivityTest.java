package com.jaldatra.myip;

import static com.jaldatra.myip.StartApp.idleUntilAnswered;
import static com.jaldatra.myip.StartApp.launch;
import static com.jaldatra.myip.StartApp.pointAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import lookup.LookupServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    LookupServices services;

    @Before
    public void startServices() throws Exception {
        // Port 0 has the system pick a free port, which pointAt reads back into the lookup URLs.
        services = LookupServices.start(LookupServices.DATA_FILE, 0);
        pointAt(services, "127.0.0.1");
    }

    @After
    public void stopServices() {
        // Runs after every test, pass or fail, so no server outlives its test.
        services.stop();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int connectionIcon(MainActivity activity) {
        // Reads back the drawable resource id the image was set from, so tests compare it to
        // R.drawable values.
        return shadowOf(((ImageView) activity.findViewById(R.id.imageViewConnectionType)).getDrawable()).getCreatedFromResId();
    }

    static String history(MainActivity activity) {
        // Same preferences file and key that HistoryActivityTest writes; an empty string means
        // nothing was recorded.
        return activity.getSharedPreferences("MYAPPSPREFS", Context.MODE_PRIVATE).getString("HISTORY_OF_IP", "");
    }

    static String clipboard() {
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // Reads the first item of the primary clip, so call it only after a copy has happened.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static CharSequence latestDialogTitle() {
        // Only the newest AlertDialog is seen, so callers read the title right after the action
        // that shows it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
    }

    static String chosenText(Intent chooser) {
        // A share goes through a chooser intent that wraps the real send intent in EXTRA_INTENT;
        // the text sits on that inner intent.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    static MainActivity launchAndAnswer() throws Exception {
        // Passing true grants READ_PHONE_STATE, so the lookups start without the permission
        // dialog.
        MainActivity activity = launch(true);
        idleUntilAnswered(activity);
        return activity;
    }

    @Test
    public void startFillsTheDetailsRecordsTheIPAndTheLocalNetwork() throws Exception {
        MainActivity activity = launchAndAnswer();
        assertEquals("127.0.0.1", text(activity, R.id.textViewConnectionIP));
        assertEquals("Lakeside", text(activity, R.id.textViewCityIpInformation));
        assertEquals("North Province", text(activity, R.id.textViewRegionIpInformation));
        assertEquals("Exampleland", text(activity, R.id.textViewCountryIpInformation));
        assertEquals("12.5", text(activity, R.id.textViewLattitudeIpInformation));
        assertEquals("-45.25", text(activity, R.id.textViewLongitudeIpInformation));
        assertEquals("10101", text(activity, R.id.textViewZipcodeIpInformation));
        assertEquals("Etc/UTC", text(activity, R.id.textViewTimezoneIpInformation));
        assertEquals("Loopback Broadband", text(activity, R.id.textViewISPInformation));
        assertEquals("AS64500 Loopback Broadband", text(activity, R.id.textViewOrgInformation));
        // One history entry: the address, a dollar sign, a run of digits for the time and the *@#&
        // terminator.
        assertTrue(history(activity).matches("127\\.0\\.0\\.1\\$\\d+\\*@#&"));
        // Gateway and DNS come from the DHCP lease that launch sets, not from the lookup service.
        assertEquals("192.168.1.2", text(activity, R.id.textViewDNS));
        assertEquals("192.168.1.1", text(activity, R.id.textViewgateway));
        // Nothing here sets the network, so this relies on Robolectric's default active network
        // being a connected mobile one, hence Mobile Data and the mobile icon.
        assertEquals("Mobile Data", text(activity, R.id.textViewConnectionTypeIpInformation));
        assertEquals(R.drawable.mobile, connectionIcon(activity));
        // The first dialog shown is the progress dialog; once the answers are in it must no longer
        // be showing.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
    }

    @Test
    public void wifiShowsTheWifiIconAndTheWifiAddress() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Replaces the default network with a connected Wi-Fi one before launch, so the screen
        // reads Wi-Fi on start.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // The local address shown on Wi-Fi comes from the WifiManager's connection info set here.
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        MainActivity activity = launchAndAnswer();
        assertEquals("Wi-Fi", text(activity, R.id.textViewConnectionTypeIpInformation));
        assertEquals("192.168.1.20", text(activity, R.id.textViewLocalIP));
        assertEquals(R.drawable.wifi1, connectionIcon(activity));
    }

    @Test
    public void hostNameFillsHostAndTheAdIsAskedForOnce() throws Exception {
        MainActivity activity = launchAndAnswer();
        // Queues a second request on the same queue; idling again waits for its answer.
        activity.getJSONHostName();
        idleUntilAnswered(activity);
        // The host-name service resolves the caller's address, so the expected text is that same
        // lookup done here.
        assertEquals(InetAddress.getByName("127.0.0.1").getCanonicalHostName(), text(activity, R.id.textViewHost));
        // Exactly one logged ad failure means the ad load ran once across both lookups.
        assertEquals(1, ShadowLog.getLogsForTag("IPLOG").stream()
                .filter(log -> log.msg.startsWith("Facebook Interstitial ad failed to load")).count());
    }

    @Test
    public void failAnswerOrUnreachableServiceShowsServerNotRespondingAndOKCloses() throws Exception {
        File data = File.createTempFile("ip-data", ".tsv");
        Files.write(data.toPath(), Files.readAllLines(new File(LookupServices.DATA_FILE).toPath()).subList(0, 1));
        services.stop();
        services = LookupServices.start(data.getPath(), 0);
        pointAt(services, "127.0.0.1");
        MainActivity activity = launchAndAnswer();
        assertEquals("Server Not Responding", latestDialogTitle());
        // A fail answer fills no details: the IP field stays empty.
        assertEquals("", text(activity, R.id.textViewConnectionIP));
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // Second case: with no server listening, the request itself fails and brings up the same
        // dialog.
        services.stop();
        activity = launchAndAnswer();
        assertEquals("Server Not Responding", latestDialogTitle());
        // The gateway still shows, as it comes from the lease and not from the service.
        assertEquals("192.168.1.1", text(activity, R.id.textViewgateway));
    }

    @Test
    public void noConnectionShowsInternetNotConnectedAndOKCloses() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the app shows a toast and the not-connected dialog instead of the
        // details.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch(true);
        assertEquals("Internet Connection is not available.", ShadowToast.getTextOfLatestToast());
        assertEquals("Internet not Connected", latestDialogTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshRecordsAChangedIPOnly() throws Exception {
        MainActivity activity = launchAndAnswer();
        activity.findViewById(R.id.buttonRefresh).performClick();
        idleUntilAnswered(activity);
        // Same address again: split drops the trailing empty string, so one entry gives length 1,
        // proving nothing was added.
        assertEquals(1, history(activity).split("\\*@#&").length);

        // Points the URLs at ::1; the service matches the caller's address, so it now answers from
        // the ::1 row.
        pointAt(services, "::1");
        activity.findViewById(R.id.buttonRefresh).performClick();
        idleUntilAnswered(activity);
        assertEquals("::1", text(activity, R.id.textViewConnectionIP));
        assertEquals("SixLoop Org", text(activity, R.id.textViewOrgInformation));
        // The new address is placed in front of the old entry.
        assertTrue(history(activity).matches("::1\\$\\d+\\*@#&127\\.0\\.0\\.1\\$\\d+\\*@#&"));
    }

    @Test
    public void shareAndCopyIP() throws Exception {
        MainActivity activity = launchAndAnswer();
        activity.findViewById(R.id.buttonShareIP).performClick();
        // getNextStartedActivity takes the started intent off Robolectric's list, so each later
        // check sees the next one.
        assertEquals("127.0.0.1", chosenText(shadowOf(activity).getNextStartedActivity()));
        activity.findViewById(R.id.buttonCopyIP).performClick();
        assertEquals("127.0.0.1", clipboard());
        assertEquals("IP Address Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sectionCopyButtonsCopyTheirFields() throws Exception {
        MainActivity activity = launchAndAnswer();
        activity.findViewById(R.id.buttonCopyLocation).performClick();
        // Each copy button joins its labelled fields with newlines in this fixed layout.
        assertEquals("Location Details: \nCity : Lakeside\nRegion : North Province\nCountry : Exampleland\nZIP : 10101", clipboard());
        assertEquals("Location Details Copied.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.buttonCopyGPS).performClick();
        assertEquals("GPS Coordinates : \nLatitude : 12.5\nLongitude : -45.25", clipboard());
        activity.findViewById(R.id.buttonCopyCompany).performClick();
        assertEquals("\nISP : Loopback Broadband\nOrganization : AS64500 Loopback Broadband", clipboard());
        activity.findViewById(R.id.buttonCopyConnection).performClick();
        // Only the tail is fixed by the DHCP lease, so only the tail is checked.
        assertTrue(clipboard().endsWith("\nGateway : 192.168.1.1\nDNS : 192.168.1.2"));
        assertEquals("Connection Details Copied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuItems() throws Exception {
        MainActivity activity = launchAndAnswer();
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.buttonRefresh));
        // Inflates the options into the popup's menu; each item is then selected directly.
        activity.onCreateOptionsMenu(popup.getMenu());

        activity.onOptionsItemSelected(popup.getMenu().findItem(R.id.shareAllData));
        String shared = chosenText(shadowOf(activity).getNextStartedActivity());
        assertTrue(shared.contains("\nCountry : Exampleland\n"));
        activity.onOptionsItemSelected(popup.getMenu().findItem(R.id.copyAllData));
        // Copy all must put exactly the text that share all sent.
        assertEquals(shared, clipboard());

        activity.onOptionsItemSelected(popup.getMenu().findItem(R.id.history));
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(popup.getMenu().findItem(R.id.rateApp));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        activity.onOptionsItemSelected(popup.getMenu().findItem(R.id.trackOtherIPs));
        assertEquals("IP Address Tracker App", latestDialogTitle());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.jaldatra.iptracker", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onOptionsItemSelected(popup.getMenu().findItem(R.id.policy));
        assertEquals("Policy", latestDialogTitle());
    }

    @Test
    public void permissionGrantedGoesOnToTheLookup() throws Exception {
        MainActivity activity = launch(false);
        assertEquals("Need Permission", latestDialogTitle());
        // Until the permission is answered the request queue is not created, so no lookup has
        // started.
        assertNull(activity.queue);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 and the activity's own permission array are handed back, as after a
        // grant.
        activity.onRequestPermissionsResult(1, activity.permissionsRequired, new int[]{PackageManager.PERMISSION_GRANTED});
        idleUntilAnswered(activity);
        assertEquals("127.0.0.1", text(activity, R.id.textViewConnectionIP));
    }

    @Test
    public void permissionDeniedAsksAgainOrGoesOn() throws Exception {
        int[] denied = {PackageManager.PERMISSION_DENIED};
        MainActivity activity = launch(false);
        activity.onRequestPermissionsResult(1, activity.permissionsRequired, denied);
        // A first denial shows an explanation whose positive button asks again.
        assertEquals("You denied the required Permission", latestDialogTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A second denial goes on to the lookup anyway.
        activity.onRequestPermissionsResult(1, activity.permissionsRequired, denied);
        idleUntilAnswered(activity);
        assertEquals("127.0.0.1", text(activity, R.id.textViewConnectionIP));

        activity = launch(false);
        activity.onRequestPermissionsResult(1, activity.permissionsRequired, denied);
        // Negative on the explanation also ends with the lookup done.
        click(AlertDialog.BUTTON_NEGATIVE);
        idleUntilAnswered(activity);
        assertEquals("127.0.0.1", text(activity, R.id.textViewConnectionIP));
    }
}
