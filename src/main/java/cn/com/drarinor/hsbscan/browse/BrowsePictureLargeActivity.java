/*
 * Screen for large picture viewing; onCreate only attaches a locale-wrapped context and inflates
 * its layout.
 */
package cn.com.drarinor.hsbscan.browse;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.com.drarinor.hsbscan.ActivityJump;
import cn.com.drarinor.hsbscan.BaseActivity;
import cn.com.drarinor.hsbscan.R;
import cn.com.drarinor.hsbscan.helper.ButtonText;
import cn.com.drarinor.hsbscan.helper.Utils;

public class BrowsePictureLargeActivity extends BaseActivity
{
    /**
     * Its type is the jump BrowsePictureActivity uses to open this screen with the file list and
     * the tapped index.
     */
    ActivityJump.BrowseToLarge browseToLarge;
    private ButtonText quitButton;
    private ButtonText selectButton;
    private ButtonText clearButton;

    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * As in the grid screen, wrapping the context first makes resources use the chosen language.
     */
    @Override protected void attachBaseContext(Context newBase) {super.attachBaseContext(Utils.Language.wrapContext(newBase)); Utils.Language.applyLocale(this);}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_picture_large);
    }
}
