package com.pelnelix.ventures.navigation;

/**
 * The main navigation with its tabs on top.
 */
public class TopNavigationActivity extends BottomNavigationActivity {
    @Override
    protected boolean isTabsOnTop() {
        return true;
    }
}
