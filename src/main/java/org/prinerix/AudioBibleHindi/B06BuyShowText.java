/*
 * Lets the user buy a premium product through Google Play billing and records a local purchase
 * marker once that product shows up as owned. onCreate sets the internal files path and starts the
 * BillingProcessor, which reports back to this activity's handler callbacks. Press_Buy starts the
 * purchase flow. onActivityResult passes the result to the processor, then scans owned products
 * and calls HasBuy for the premium SKU. HasBuy writes an MD5 marker into purchase_info.sqlite and
 * sets purchase_Restored, so the next Press_Buy closes the activity.
 */
package org.prinerix.AudioBibleHindi;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.List;

public class B06BuyShowText extends Activity implements BillingProcessor.IBillingHandler {
    private BillingProcessor bp;

    /**
     * 0 until HasBuy sets it to 1; Press_Buy reads it to decide whether to finish.
     */
    private int purchase_Restored = 0;
    static final String TAG = "BibleChn";

    static final int RC_REQUEST = 10001;

    int mTank;

    private  Button       btn_BuyShowText = null;
    /**
     * Directory holding purchase_info.sqlite; it stays empty until onCreate runs, so database
     * methods must not run before then.
     */
    private String store_extsd_path = "";

    // db
    private DBOpenHelper helper = null;
    private SQLiteDatabase db = null;
    private static final String dbDBNAME = "b02config.db";
    private static final int dbVERSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        store_extsd_path=getFilesDir().getPath();

    // The custom title must be requested before setContentView, and its layout set only
    // afterwards, or Android rejects the feature.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_buy_show_text);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_back);

        btn_BuyShowText = findViewById(R.id.BuyShowText);



        helper = new DBOpenHelper(this, dbDBNAME, null, dbVERSION);


        // This activity is the handler, so billing events arrive at onBillingInitialized,
        // onProductPurchased and onBillingError below.
        bp = BillingProcessor.newBillingProcessor(this, "YOUR_BASE64_LICENSE_KEY", this);
        bp.initialize();

        bp.listOwnedProducts();

    }




    /**
     * Lowercase hex MD5 of the bytes, always 32 characters: each of the 16 digest bytes becomes
     * two digits, high nibble first. Returns null if the digest throws.
     */
    public  static  String getMD5(byte[] source) {
        String s = null;
        char hexDigits[] = {         // 用来将字节转换成 16 进制表示的字符
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f'  };
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance( "MD5" );
            md.update( source );
            byte tmp[] = md.digest();          // MD5 的计算结果是一个 128 位的长整数，
            // 用字节表示就是 16 个字节
            char str[] = new char[16 * 2];   // 每个字节用 16 进制表示的话，使用两个字符，
            // 所以表示成 16 进制需要 32 个字符
            int k = 0;                                // 表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) {          // 从第一个字节开始，对 MD5 的每一个字节
                // 转换成 16 进制字符的转换
                byte byte0 = tmp[i];                 // 取第 i 个字节
                // The byte is sign-extended to int before the shift, so the mask keeps only bits
                // 4–7; for 0xA3 (-93) this yields 10, giving 'a', and the next line gives '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];   // 取字节中高 4 位的数字转换,
                // >>>
                // 为逻辑右移，将符号位一起右移
                str[k++] = hexDigits[byte0 & 0xf];            // 取字节中低 4 位的数字转换

            }
            s = new String( str );                                   // 换后的结果转换为字符串

        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return s;
    }


    protected String getLocalMacAddress() {
        String ANDROID_ID = android.provider.Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }

    public void Press_Buy(View view) {
        if (purchase_Restored==1 ){
            finish();
        }
        Log.d(TAG, "Press_Buy");
        System.out.println (DCSTools.SKU_PREMIUM);
        // The purchase is launched only when the processor reports subscription updates as
        // supported; otherwise the tap just logs.
        if (bp.isSubscriptionUpdateSupported()) {
            bp.purchase(this, DCSTools.SKU_PREMIUM);

        } else {
            Log.d("MainActivity", "onBillingInitialized: Subscription updated is not supported");
        }
    }


    /**
     * Stores MD5(ANDROID_ID + SKU) under the key isBuyTEXT. FIELD_NAME is the primary key and
     * INSERT OR REPLACE is used, so repeated calls keep a single row.
     */
    public  void HasBuy() {
        SQLiteDatabase db;

        db = SQLiteDatabase.openOrCreateDatabase(store_extsd_path + "/purchase_info.sqlite", null);
        db.execSQL("CREATE TABLE IF NOT EXISTS FIELDS (FIELD_NAME TEXT PRIMARY KEY, FIELD_DATA TEXT)");
        // purchase marker: MD5 of device id + SKU
        String strMD5 = getMD5(  (getLocalMacAddress()+DCSTools.SKU_PREMIUM).getBytes() );
        btn_BuyShowText.setText("Your purchase Restored \u5148\u524d\u5df3\u7d93\u8cfc\u8cb7\u4e86");


        // From now on the buy button closes the activity instead of buying again.
        purchase_Restored =1 ;

        db.execSQL("INSERT OR REPLACE INTO FIELDS (FIELD_NAME, FIELD_DATA) VALUES ( 'isBuyTEXT' ,  '" + strMD5 + "' )");

        db.close();



    }


    @Override
    protected void onActivityResult(  int requestCode, int resultCode, Intent data) {

        // The billing library consumes its own request codes; only results it does not handle
        // reach the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Runs after every activity result, whether or not it was a purchase, so an earlier
        // purchase is also restored here.
        List<String> list = bp.listOwnedProducts();
        for(String productId : list)
        {
            Log.d("LOG_TAG", "Owned Managed Product: " + productId);
            System.out.println (DCSTools.SKU_PREMIUM);

            if (productId.equals(DCSTools.SKU_PREMIUM)){
                Log.d("LOG_TAG", "\u5df3\u8cfc\u8cb7");
                HasBuy();
            }
        }
    }


    public void btn_back(View view) {
        finish();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        Log.d("productId",productId);

    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d("onPurchaseHistoryRestored","productId");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        Log.d("onBillingInitialized","productId");

        SQLiteDatabase db;

        db = SQLiteDatabase.openOrCreateDatabase(store_extsd_path + "/purchase_info.sqlite", null);
        // Creates the table on first run so later reads and HasBuy find it in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS FIELDS (FIELD_NAME TEXT PRIMARY KEY, FIELD_DATA TEXT)");

    }



}
