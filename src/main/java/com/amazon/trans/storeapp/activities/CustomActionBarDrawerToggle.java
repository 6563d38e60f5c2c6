/*
 * Recolors the action bar when the navigation drawer opens or closes. Each drawer callback first
 * runs the standard toggle behaviour, then calls setColor to tint the hamburger and help icons and
 * to set the header text color. Opening clears the icon tint and uses the dark header text color.
 * Closing applies a -1 tint and white text.
 */
package com.amazon.trans.storeapp.activities;

import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * Drawer toggle to provide desired rendering of the action bar icon on open and close
 */
class CustomActionBarDrawerToggle extends ActionBarDrawerToggle {

    /**
     * Held as an AppCompatActivity so setColor can reach getSupportActionBar and look up views by
     * id.
     */
    AppCompatActivity activity;

    public CustomActionBarDrawerToggle(DrawerActionActivity activity, DrawerLayout drawerLayout,
            int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
                closeDrawerContentDescRes);
        this.activity = activity;

    }

    /**
     * Needs the hamburger view, the help view and the action bar's custom view to exist. A
     * PorterDuffcolor of 0 removes the filter, and any other value is applied as the tint.
     * textColorRes receives an already resolved color from ResUtils.getColor, not a resource id.
     */
    private void setColor(int PorterDuffcolor, int textColorRes) {
        ImageView menu = (ImageView) activity.findViewById(R.id.hamburger);
        ImageView help = (ImageView) activity.findViewById(R.id.help);
        ActionBar ab = activity.getSupportActionBar();
        if (PorterDuffcolor == 0) {
            menu.setColorFilter(null);
            help.setColorFilter(null);
        } else {
            menu.setColorFilter(PorterDuffcolor);
            help.setColorFilter(PorterDuffcolor);
        }
        TextView headerText = (TextView) ab.getCustomView().findViewById(
                R.id.header_text);
        if (headerText != null) {
            headerText.setTextColor(textColorRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        this.setColor(-1, ResUtils.getColor(R.color.white));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        this.setColor(0, ResUtils.getColor(R.color.header_text_dark));
    }

}
