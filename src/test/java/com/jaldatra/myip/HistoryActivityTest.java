/*
 * Robolectric tests of the history screen: each test writes a history string into the shared
 * preferences, builds the activity, then checks the list rows, the empty message, the copy icon
 * and the delete confirmation. Rows are read straight from the list's adapter, and the options
 * menu is driven through a PopupMenu's Menu, so no real menu has to open.
 */
package com.jaldatra.myip;

import static com.jaldatra.myip.MainActivityTest.click;
import static com.jaldatra.myip.MainActivityTest.clipboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * The date check below accepts the 14th as well as the 15th because the formatted day follows
     * the default time zone.
     */
    static final long NOON_15_DECEMBER_2026 = 1797336000000L;

    /** Stores the history as MainActivity writes it, newest first, and opens the history screen. */
    static HistoryActivity open(String history) {
        // Each entry is written as address$millis*@#& and entries are concatenated; commit writes
        // at once, so the activity built next reads this value.
        RuntimeEnvironment.getApplication().getSharedPreferences("MYAPPSPREFS", Context.MODE_PRIVATE).edit()
                .putString("HISTORY_OF_IP", history).commit();
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    static View row(HistoryActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listViewIPHistory);
        // Passing no recycled view makes the adapter build a new row view on each call.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void delete(HistoryActivity activity) {
        // The popup only supplies a Menu to inflate the options into; it is never shown.
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.textViewHistoryEmpty));
        activity.onCreateOptionsMenu(popup.getMenu());
        activity.onOptionsItemSelected(popup.getMenu().findItem(R.id.deleteHistoryIP));
    }

    @Test
    public void listsStoredIPsNewestFirstWithDateAndTime() {
        // The second entry is one day (86400000 ms) older, and the list keeps the stored order, so
        // row 0 is ::1.
        HistoryActivity activity = open("::1$" + NOON_15_DECEMBER_2026 + "*@#&127.0.0.1$" + (NOON_15_DECEMBER_2026 - 86400000L) + "*@#&");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listViewIPHistory).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textViewHistoryEmpty).getVisibility());
        assertEquals(2, ((ListView) activity.findViewById(R.id.listViewIPHistory)).getAdapter().getCount());
        assertEquals("::1", text(row(activity, 0), R.id.textViewHistoryIP));
        assertTrue(text(row(activity, 0), R.id.textViewHistoryDateTime).matches("1[45] December 2026 \\d\\d:\\d\\d:\\d\\d [AP]M"));
        assertEquals("127.0.0.1", text(row(activity, 1), R.id.textViewHistoryIP));
    }

    @Test
    public void emptyHistoryShowsTheEmptyMessage() {
        HistoryActivity activity = open("");
        assertEquals(View.GONE, activity.findViewById(R.id.listViewIPHistory).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewHistoryEmpty).getVisibility());
    }

    @Test
    public void copyIconCopiesTheRowsIP() {
        HistoryActivity activity = open("::1$" + NOON_15_DECEMBER_2026 + "*@#&127.0.0.1$" + NOON_15_DECEMBER_2026 + "*@#&");
        // Both rows share one time, so the copied text can only come from row 1's address.
        row(activity, 1).findViewById(R.id.imageViewHistoryCopy).performClick();
        assertEquals("127.0.0.1", clipboard());
        assertEquals("IP Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksAndYesClearsNoKeeps() {
        String history = "127.0.0.1$" + NOON_15_DECEMBER_2026 + "*@#&";
        HistoryActivity activity = open(history);
        delete(activity);
        // No first: the stored string must come back unchanged and the list stays shown.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(history, activity.localSharedPreferences.getString("HISTORY_OF_IP", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listViewIPHistory).getVisibility());

        delete(activity);
        // Yes empties the stored history and swaps the list for the empty message.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", activity.localSharedPreferences.getString("HISTORY_OF_IP", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewHistoryEmpty).getVisibility());
    }

    @Test
    public void deleteWithEmptyHistoryOnlyToasts() {
        HistoryActivity activity = open("");
        delete(activity);
        assertEquals("History is Empty.", ShadowToast.getTextOfLatestToast());
        // With nothing stored, delete only toasts and no confirmation dialog is ever built.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
