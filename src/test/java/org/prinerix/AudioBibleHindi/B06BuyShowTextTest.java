package org.prinerix.AudioBibleHindi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.android.vending.BillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class B06BuyShowTextTest {
    /**
     * JUnit makes a new instance per test, so each test starts with nothing owned; own() must run
     * before open() for the activity to see it.
     */
    private final BillingStandIn store = new BillingStandIn();

    private B06BuyShowText open(boolean withStore) {
        // Runs AsyncTask work at once on the calling thread, so its effects are in place when
        // setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (withStore) shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "BillingStandIn"), store);
        return Robolectric.buildActivity(B06BuyShowText.class).setup().get();
    }

    /**
     * Opening with flags 0 is read-write without create, so the file must already exist; max()
     * over no matching rows gives NULL, which comes back as null.
     */
    private static String isBuyTEXT(B06BuyShowText activity) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getFilesDir() + "/purchase_info.sqlite", null, 0)) {
            return DatabaseUtils.stringForQuery(db, "SELECT max(FIELD_DATA) FROM FIELDS WHERE FIELD_NAME = ?", new String[] {"isBuyTEXT"});
        }
    }

    private static View back(B06BuyShowText activity) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the Back view by its text; get(0) throws if no view has it.
        activity.getWindow().getDecorView().findViewsWithText(found, "Back", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void openShowsTitleAndButtonAndMakesPurchaseTable() {
        B06BuyShowText activity = open(false);
        assertTrue(back(activity).isShown());
        assertTrue(activity.findViewById(R.id.BuyShowText).isShown());
        // Null here means the FIELDS table exists but holds no isBuyTEXT row, since a missing
        // table would make the query fail.
        assertNull(isBuyTEXT(activity));
    }

    @Test
    public void backClosesTheScreen() {
        B06BuyShowText activity = open(false);
        back(activity).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getMD5GivesLowerCaseHex() {
        // The MD5 of "abc" in 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", B06BuyShowText.getMD5("abc".getBytes()));
    }

    @Test
    public void buyWithNothingOwnedBuysNothing() {
        B06BuyShowText activity = open(true);
        Button buy = activity.findViewById(R.id.BuyShowText);
        buy.performClick();
        assertNull(isBuyTEXT(activity));
        assertEquals("Buy", buy.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resultRestoresAnOwnedPurchase() {
        store.own(DCSTools.SKU_PREMIUM);
        // A fixed ANDROID_ID lets the test work out the stored hash itself.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        B06BuyShowText activity = open(true);
        Button buy = activity.findViewById(R.id.BuyShowText);
        Intent request = new Intent();
        activity.startActivityForResult(request, B06BuyShowText.RC_REQUEST);
        // Hands RESULT_OK for RC_REQUEST to the activity as if the purchase flow had returned.
        shadowOf(activity).receiveResult(request, B06BuyShowText.RESULT_OK, null);
        assertTrue(buy.getText().toString().startsWith("Your purchase Restored"));
        // The stored value is the MD5 of ANDROID_ID followed by the product id, here of
        // "device-1buy_show_text".
        assertEquals(B06BuyShowText.getMD5(("device-1" + DCSTools.SKU_PREMIUM).getBytes()), isBuyTEXT(activity));
        buy.performClick();
        assertTrue(activity.isFinishing());
    }
}
