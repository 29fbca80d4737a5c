/*
 * Startup screen that reads the stored device name and install id from the "TutorAssistant"
 * preferences, sizes the native image formats from the screen, and registers both ids with Native
 * before moving on. When no install id is stored, it asks Native for one and saves the value once
 * the notifiable fires. When no device name is stored, it reopens a naming dialog until one comes
 * back as RESULT_OK, saves it, and only then starts the delayed switch to the tutor list. When a
 * name is already stored, that switch starts at once.
 */
package com.zalmetix.assistant.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.cpp.Notifiable;
import com.zalmetix.assistant.cpp.objects.GenericBitmapImageFormat;
import com.zalmetix.assistant.fragment.TutorListFragment;
import com.zalmetix.assistant.fragment.dialog.SetDeviceNameDialogFragment;
import com.zalmetix.assistant.utils.BundleUtils;
import com.zalmetix.library.common.activity.DialogActivity;
import com.zalmetix.library.common.activity.LoggingActivity;
import com.zalmetix.library.common.activity.SinglePaneActivity;

public class SplashActivity extends LoggingActivity {

    public static final String PREFERENCES					 		= "TutorAssistant";
    public static final String PREFERENCES_UNIQUE_ID			 	= "uniqueId";
    public static final String PREFERENCES_USER_NAME			 	= "tutorAssistantName";

    private static final int REQUEST_CODE_SET_DEVICE_NAME 			= 1;

    private String mDeviceName, mUniqueId;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_splash);

        // An empty string stands for "not set yet", and both checks below rely on this default.
        mDeviceName = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(PREFERENCES_USER_NAME, "");
        mUniqueId = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(PREFERENCES_UNIQUE_ID, "");

        // The formats are built only on first creation, not after recreation, so the shared Native
        // objects keep their identity. IconContextList finds the selected size by reference, which
        // would fail against newly built objects.
        if (savedInstanceState == null) {
            // Using the smaller screen side keeps the sizes the same in both orientations.
            int minDim = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            // Example with minDim 1080: small is 180 by 136, standard 216 by 162, large 360 by 270
            // and fullscreen 1080 by 812.
            Native.smallImageFormat = new GenericBitmapImageFormat(getWidth(minDim, 6), getHeight(minDim, 6));
            Native.standardImageFormat = new GenericBitmapImageFormat(getWidth(minDim, 5), getHeight(minDim, 5));
            Native.largeImageFormat = new GenericBitmapImageFormat(getWidth(minDim, 3), getHeight(minDim, 3));
            Native.fullscreenImageFormat = new GenericBitmapImageFormat(getWidth(minDim, 1), getHeight(minDim, 1));
        }

        Native.startService(this);

        if (mUniqueId.equals("")) {
            Native.RequestInstallId(mRequestInstallIdNotifiable);
        } else {
            Native.SetInstallId(mUniqueId);
        }

        if(mDeviceName.equals("")){
            startDeviceNameActivity();
        } else {
            Native.SetDeviceId(mDeviceName);
            startActivity();
        }
    }

    /**
     * Ignores its arguments. On any notification it reads the id Native now holds and commits it,
     * so the next launch takes the SetInstallId branch in onCreate, then registers the id.
     */
    private Notifiable mRequestInstallIdNotifiable = new Notifiable() {
        @Override
        public void onNotification(int type, int param, int notificationEntityType, int changeStatus) {
            String uniqueId = Native.getUniqueID();
            getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString(PREFERENCES_UNIQUE_ID, uniqueId).commit();
            Native.SetInstallId(uniqueId);
        }
    };

    /**
     * Rounds the integer quotient up to an even number: 1000 / 3 = 333 becomes 334, while 1080 / 6
     * = 180 stays 180.
     */
    private int getWidth(int original, int divider) {
        return (original / divider) + (original / divider) % 2;
    }

    /**
     * Divides by the divider times 1.33, truncates, then makes the result even: 1080 / (6 * 1.33)
     * = 135.3 truncates to 135 and becomes 136.
     */
    private int getHeight(int original, int divider) {
        int height = (int) (original / (divider * 1.33F));
        return height + height % 2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Native.setRequestInstallIdNotifiable(null);
    }

    /**
     * The intent action, set to the dialog fragment's class name, picks what DialogActivity shows.
     * The result returns to onActivityResult under REQUEST_CODE_SET_DEVICE_NAME.
     */
    private void startDeviceNameActivity(){
        Intent newIntent = new Intent(this, DialogActivity.class);
        newIntent.setAction(SetDeviceNameDialogFragment.class.getCanonicalName());
        startActivityForResult(newIntent, REQUEST_CODE_SET_DEVICE_NAME);
    }

    /**
     * Waits one second on a background thread, then opens the tutor list in a SinglePaneActivity
     * and finishes the splash so it is not left on the back stack. Any exception, including an
     * interrupted sleep, is only logged, and the splash then stays open.
     */
    private void startActivity() {
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Intent activityToStart = new Intent(SplashActivity.this, SinglePaneActivity.class);
                    activityToStart.setAction(TutorListFragment.class.getCanonicalName());
                    startActivity(activityToStart);
                    finish();
                } catch (Exception e) {
                    Native.Log.w("SplashActivity", e.getMessage());
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == REQUEST_CODE_SET_DEVICE_NAME){
            if(resultCode == RESULT_OK){
                mDeviceName = BundleUtils.getDeviceNameFromIntent(data);
                getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString(PREFERENCES_USER_NAME, mDeviceName).commit();
                Native.SetDeviceId(mDeviceName);
                startActivity();
            } else {
                // Any result other than RESULT_OK, such as a cancelled dialog, reopens the dialog,
                // so the app never moves past this screen without a device name.
                startDeviceNameActivity();
            }
        }
    }
}
