/*
 * Builds a tab bar from the content array of config.json in the app's files directory, with one
 * equal-width TextView per entry, and swaps Fragments in one container as tabs are picked. The
 * content field is filled once in onCreate and then read by selectTab, which indexes both it and
 * the tab views by the same position. Fragments are tagged tab0, tab1 and so on, so a tab's
 * Fragment is created on its first selection and only shown or hidden after that. Once the tabs
 * exist, a pending update held in UpdateInformation is offered in a dialog.
 */
package com.pelnelix.ventures.navigation;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.bean.UpdateInformation;
import com.pelnelix.ventures.yszzsxobsq.R;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The main navigation: one tab per entry of the content array in files/config.json, which the
 * splash wrote. Each tab is the Fragment named by class_name, with the arguments title and
 * json_parameter.
 */
public class BottomNavigationActivity extends AppCompatActivity {
    /**
     * Starts as an empty array so that a missing or unreadable config.json leaves zero tabs.
     */
    private JsonArray content = new JsonArray();
    private LinearLayout tabs;

    /**
     * Subclasses override this to put the tab bar above the content; TopNavigationActivity returns
     * true.
     */
    protected boolean isTabsOnTop() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        tabs = findViewById(R.id.ll_navigation_tabs);
        if (isTabsOnTop()) {
            // Removing the bar and adding it back at index 0 moves it to the top of its parent,
            // which must be a LinearLayout for this cast to hold.
            LinearLayout root = (LinearLayout) tabs.getParent();
            root.removeView(tabs);
            root.addView(tabs, 0);
        }
        try (FileReader reader = new FileReader(new File(getFilesDir(), "config.json"))) {
            // Example: a content array of two objects with titles Home and Me yields two tabs,
            // whose Fragments later get the tags tab0 and tab1.
            content = new Gson().fromJson(reader, JsonObject.class).getAsJsonArray("content");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < content.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(content.get(i).getAsJsonObject().get("title").getAsString());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> selectTab(index));
            // Width 0 with weight 1 splits the bar equally, so with three entries each tab takes a
            // third.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // On recreation the FragmentManager restores the tagged Fragments itself, so the first tab
        // is selected only on a fresh start.
        if (savedInstanceState == null && content.size() > 0) {
            selectTab(0);
        }
        // Also skipped on recreation, so a rotation does not raise the dialog a second time.
        if (savedInstanceState == null && UpdateInformation.getInstance().getStatus() > 0) {
            showUpdate(UpdateInformation.getInstance());
        }
    }

    /**
     * The update that the splash recorded. A forced one (status 2) cannot be cancelled, and
     * declining it ends the process; an optional one just dismisses.
     */
    private void showUpdate(final UpdateInformation update) {
        final boolean isForce = update.getStatus() == 2;
        new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(update.getTitle()) ? "发现新版本" : update.getTitle())
                .setMessage(update.getContent())
                .setCancelable(!isForce)
                .setPositiveButton("前往更新", (dialog, which) -> {
                    try {
                        // Opening the URL can fail, for example when no app can view it; the
                        // dialog still closes and a forced update still finishes the screen.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUpdateUrl())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isForce) {
                        finish();
                    }
                })
                .setNegativeButton("暂不更新", (dialog, which) -> {
                    if (isForce) {
                        finish();
                        System.exit(0);
                    }
                })
                .show();
    }

    /**
     * Walks every tab in one transaction: it recolours each label, hides the other Fragments, and
     * shows or creates the chosen one. Example: selecting index 1 of three tabs greys labels 0 and
     * 2, hides tab0 and tab2 if they exist, and adds tab1 on its first visit.
     */
    private void selectTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < content.size(); i++) {
            // The tag is the only link between a position and its Fragment, so it must match the
            // tag given to add below.
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index
                    ? Color.parseColor(TMSharedPUtil.getTMThemeColor(this)) : Color.GRAY);
            if (i != index) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment != null) {
                transaction.show(fragment);
            } else {
                JsonObject item = content.get(i).getAsJsonObject();
                Bundle args = new Bundle();
                args.putString("title", item.get("title").getAsString());
                // json_parameter is optional; without it, the Fragment's arguments hold only
                // title.
                if (item.has("json_parameter")) {
                    args.putString("json_parameter", item.get("json_parameter").getAsString());
                }
                // class_name must name a Fragment class with a public no-argument constructor,
                // which Fragment.instantiate needs.
                fragment = Fragment.instantiate(this, item.get("class_name").getAsString(), args);
                transaction.add(R.id.fl_navigation_content, fragment, "tab" + i);
            }
        }
        // commit runs the transaction later on the main thread, so findFragmentByTag sees a newly
        // added Fragment only after that.
        transaction.commit();
    }
}
