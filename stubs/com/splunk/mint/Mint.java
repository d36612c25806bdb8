// Stand-in for the crash-report service's SDK, which no registry serves: starting a session does
// nothing here.
package com.splunk.mint;

import android.content.Context;

public class Mint {
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
