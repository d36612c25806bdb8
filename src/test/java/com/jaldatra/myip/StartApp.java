package com.jaldatra.myip;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import lookup.LookupServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The app's start under Robolectric, its host here: mvn -q test -Dtest=StartApp [-Dipdata=FILE].
 * It starts the lookup services' stand-in with the data file, opens the main screen pointed at it
 * on a device with a DHCP lease and the phone permission allowed, lets the lookups finish and
 * prints what the screen shows. The tests open the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LookupServices services = LookupServices.start(System.getProperty("ipdata", LookupServices.DATA_FILE), 0);
        try {
            pointAt(services, "127.0.0.1");
            MainActivity activity = launch(true);
            idleUntilAnswered(activity);
            int[] fields = {R.id.textViewConnectionIP, R.id.textViewCityIpInformation, R.id.textViewRegionIpInformation,
                    R.id.textViewCountryIpInformation, R.id.textViewLattitudeIpInformation, R.id.textViewLongitudeIpInformation,
                    R.id.textViewZipcodeIpInformation, R.id.textViewTimezoneIpInformation, R.id.textViewISPInformation,
                    R.id.textViewOrgInformation, R.id.textViewHost, R.id.textViewLocalIP, R.id.textViewgateway,
                    R.id.textViewDNS, R.id.textViewConnectionTypeIpInformation};
            for (int id : fields)
                System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                        + ((TextView) activity.findViewById(id)).getText());
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog.isShowing() && dialog instanceof AlertDialog)
                    System.out.println("Dialog up: " + shadowOf((AlertDialog) dialog).getTitle()
                            + ": " + shadowOf((AlertDialog) dialog).getMessage());
        } finally {
            services.stop();
        }
    }

    /** Points the app's two lookups at the stand-in on the given loopback address. */
    static void pointAt(LookupServices services, String host) {
        String address = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + services.getPort();
        System.setProperty("myip.details.url", address + "/json");
        System.setProperty("myip.hostname.url", address + "/ip.php");
    }

    /** Opens the main screen on a device whose DHCP lease gives gateway 192.168.1.1 and DNS 192.168.1.2. */
    static MainActivity launch(boolean phonePermissionAllowed) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = addressAsInt("192.168.1.1");
        dhcpInfo.dns1 = addressAsInt("192.168.1.2");
        shadowOf(application.getSystemService(WifiManager.class)).setDhcpInfo(dhcpInfo);
        if (phonePermissionAllowed)
            shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int addressAsInt(String address) throws Exception {
        return ByteBuffer.wrap(InetAddress.getByName(address).getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** Volley answers on the main looper: idles it until the app's request queue holds no request. */
    static void idleUntilAnswered(MainActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        int[] pending = new int[1];
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            pending[0] = 0;
            activity.queue.cancelAll(request -> ++pending[0] < 0);
        } while (pending[0] > 0 && System.currentTimeMillis() < end);
    }
}
