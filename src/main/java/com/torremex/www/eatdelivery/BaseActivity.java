package com.torremex.www.eatdelivery;

import android.content.Context;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The base of the app's screens: the ViewPump context and the toolbar with its navigation icon.
 */
public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected MaterialMenuDrawable materialMenu;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so the ViewPump interceptors set up in the Application apply to every
        // view this screen inflates. Without the wrap, fontPath attributes in layouts are ignored.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Creates the navigation icon in white, mirrored for Arabic.
     */
    protected void initDrawableMenu() {
        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorWhite, MaterialMenuDrawable.Stroke.THIN);
        materialMenu.setRTLEnabled("ar".equals(GlobalConstants.UserLanguage));
    }

    /**
     * Makes the layout's toolbar the action bar with the navigation icon and a title: the given
     * title when there is one, else the string resource.
     */
    protected void initToolBar(Resources resources, int titleRes, String title) {
        // The lookup only runs when the subclass has not assigned the toolbar itself, so a toolbar
        // set earlier is kept.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
        }
        // The icon is created only if it is missing, so an icon state a subclass set beforehand,
        // such as ARROW, is not reset here.
        if (materialMenu == null) {
            initDrawableMenu();
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        if (getSupportActionBar() != null) {
            // A null title falls back to the string resource. An empty string is shown as it is.
            getSupportActionBar().setTitle(title != null ? title : resources.getString(titleRes));
        }
    }
}
