package com.fentanex.shark.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the entries of activity_000_classes and opens the one picked.
 */
public class Dashboard000 extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity_000_classes by the titles' order, so the two arrays must stay
        // parallel.
        open(this, getResources().getStringArray(R.array.activity_000_classes)[position]);
    }

    /**
     * Opens the entry named by a class of this package: an Activity is started, a store link
     * class is run.
     *
     * @return false when there is no such entry
     */
    static boolean open(Activity activity, String className) {
        try {
            // The class name is taken relative to the app's package name.
            Class<?> entry = Class.forName(activity.getPackageName() + "." + className);
            if (Activity.class.isAssignableFrom(entry)) {
                activity.startActivity(new Intent(activity, entry));
            } else {
                // Other entries need a public no-argument constructor and a public
                // runIntent(Context). Without them the lookup throws and open returns false.
                entry.getMethod("runIntent", Context.class).invoke(entry.newInstance(), activity);
            }
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
