/*
 * Shows the app name and version, then after 2000 ms opens the main screen with a zoom-out exit
 * animation and closes itself.
 */
package com.taldatec.downloader.tiklot.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.common.SystemUtils;

public class SplashActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    // The text is the app name, " V ", then the version name.
    String versionText = getString(R.string.app_name) + " V " + SystemUtils.getVersionName(this);
    TextView tvVersion = findViewById(R.id.tv_version);
    tvVersion.setText(versionText);
    getWindow().getDecorView().postDelayed(mStartMain, 2000);
  }

  /**
   * Kept in a field so onDestroy can remove this same Runnable from the decor view's queue.
   */
  private final Runnable mStartMain = () -> {
    MainActivity.start(this);
    overridePendingTransition(0, R.anim.zoomout);
    finish();
  };

  /**
   * A splash closed before the delay ends opens nothing.
   */
  @Override
  protected void onDestroy() {
    getWindow().getDecorView().removeCallbacks(mStartMain);
    super.onDestroy();
  }

}
