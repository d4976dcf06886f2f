/*
 * Builds the main screen: a ViewPager holding three fragments, linked to a TabLayout whose tabs
 * get custom title-and-icon views from resource arrays, plus two header icons that open a how-to
 * dialog and a web page. onCreate creates the dialog, then sets up the pager, then the listeners.
 * That order matters because initListener uses viewPager, which initViewPager assigns. Tab
 * selections and icon taps are reported to the Firebase tracker.
 */
package com.taldatec.downloader.tiklot.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.business.tracker.FirebaseTracker;
import com.taldatec.downloader.tiklot.common.SystemUtils;
import com.taldatec.downloader.tiklot.ui.adapter.TabFragmentAdapter;
import com.taldatec.downloader.tiklot.ui.dialog.HowToDownloadDialog;
import com.taldatec.downloader.tiklot.ui.fragment.DownloadFragment;
import com.taldatec.downloader.tiklot.ui.fragment.HomeFragment;
import com.taldatec.downloader.tiklot.ui.fragment.SettingFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


  /**
   * Created once in onCreate and reused for every help tap.
   */
  private HowToDownloadDialog howToDownloadDialog;
  private ViewPager viewPager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    howToDownloadDialog = new HowToDownloadDialog(this);
    initViewPager();
    initListener();
  }

  private void initViewPager() {
    String[] titles = getResources().getStringArray(R.array.tab_main_titles);
    int[] iconIds = SystemUtils.getDrawableArray(this, R.array.tab_main_drawable);
    List<Fragment> fragments = new ArrayList<>();
    fragments.add(HomeFragment.newInstance());
    fragments.add(DownloadFragment.newInstance());
    fragments.add(SettingFragment.newInstance());
    TabLayout tabLayout = findViewById(R.id.tabLayout);
    viewPager = findViewById(R.id.viewPager);
    TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(adapter);
    // A limit equal to the page count (3) keeps every fragment alive off screen, so switching tabs
    // doesn't recreate them.
    viewPager.setOffscreenPageLimit(fragments.size());
    // setupWithViewPager creates one tab per adapter page, so the custom views can only be
    // attached after it.
    tabLayout.setupWithViewPager(viewPager);
    // The loop runs over titles, so iconIds needs at least as many entries; getTabAt returns null
    // for any title beyond the tab count, and that title is skipped.
    for (int i = 0; i < titles.length; i++) {
      TabLayout.Tab tab=tabLayout.getTabAt(i);
      if (tab!=null)
       tab.setCustomView(getTabView(i, titles, iconIds));
    }
  }

  /**
   * Lets other code switch tabs; does nothing if called before initViewPager has set viewPager.
   */
  public void setCurrentItem(int position) {
    if (viewPager != null){
      viewPager.setCurrentItem(position);
    }
  }

  /**
   * Inflates without a parent, since the tab puts the view into its own container.
   */
  private View getTabView(int position, String[] titles, int[] iconIds) {
    View view = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
    TextView title = view.findViewById(R.id.tv_title);
    title.setText(titles[position]);
    ImageView imageView = view.findViewById(R.id.iv_icon);
    imageView.setImageResource(iconIds[position]);
    return view;
  }

  private void initListener() {
    findViewById(R.id.iv_guide).setOnClickListener(this);
    findViewById(R.id.iv_game).setOnClickListener(this);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Index 2 is the Setting tab in the fragment order above.
        if (position == 2) {
          FirebaseTracker.getInstance().track ("setting_click");
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.iv_game:
        FirebaseTracker.getInstance().track ("game_click");
        SystemUtils.startWebView(this, getString(R.string.game_url));
        break;
      case R.id.iv_guide:
          FirebaseTracker.getInstance().track ("help_click");
          // Shows the dialog only when it isn't already on screen, so repeated taps don't stack
          // it.
          if (howToDownloadDialog != null && !howToDownloadDialog.isShowing()) {
            howToDownloadDialog.show();
          }
        break;
    }
  }


  /**
   * Launches the main screen with no extras.
   */
  public static void start(Context context) {
    Intent starter = new Intent(context, MainActivity.class);
    context.startActivity(starter);
  }
}
