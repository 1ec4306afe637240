/*
 * Declares one callback for each activity lifecycle, configuration, new-intent, activity-result
 * and back-press event, each taking the same arguments as the matching activity method.
 */
package com.torrono.cyapp.utils.live;

import android.content.Intent;
import android.content.res.Configuration;

public interface LiveActivityLifeCallback {

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();
}
