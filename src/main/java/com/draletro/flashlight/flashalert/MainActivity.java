/*
 * Lists launchable apps, each with a switch, so the user picks which apps get flash alerts. A
 * global notification switch sits in the action bar. onCreate opens the default shared preferences
 * and builds the action bar and progress dialog, then starts LoadDataTask. That task fills
 * installedApps off the UI thread through getInstalledApps and then attaches AppListAdater.
 * Per-app choices are stored in the default preferences keyed by package name: the value "Lock"
 * means enabled, anything else means disabled. The adapter reads and writes those entries through
 * sharedPreferences and the static editor, so both must be set before the task runs.
 */
package com.draletro.flashlight.flashalert;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends AppCompatActivity
{

    private ListView installedAppLv;
    /**
     * Filled by getInstalledApps on the background thread and read by the adapter on the UI thread
     * only after onPostExecute attaches it; null until the first load.
     */
    private List<AppInfo> installedApps=null;


    private ProgressDialog progressDialog=null;


    private SharedPreferences sharedPreferences;
    /**
     * Static editor shared by the row switches and the notification switch; every change is
     * committed at once, so a toggle is saved before any other row is drawn.
     */
    private static SharedPreferences.Editor editor;



    /**
     * Rebuilds installedApps from every activity that answers ACTION_MAIN with CATEGORY_LAUNCHER,
     * sorted by label, leaving out this app and the default home app. Each entry's lock flag
     * mirrors the stored preference at load time. Runs inside doInBackground, so it must not touch
     * views.
     */
    public  void getInstalledApps(){

        if(installedApps!=null){
            installedApps.clear();
        }else{
            installedApps=new ArrayList<>();
        }


        // Resolves the current default home app so its package can be excluded below; a home app
        // that also declares a launcher entry would otherwise appear as a row.
        final Intent launcherIntent=new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo=getPackageManager().resolveActivity(launcherIntent,PackageManager.MATCH_DEFAULT_ONLY);
        final String launcherPackageName=resolveInfo.activityInfo.packageName;


        final PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packages = getPackageManager().queryIntentActivities(mainIntent, 0);
        // Sorts by visible label with String.compareTo, which is case sensitive: "Zoom" sorts
        // before "alarm" because uppercase letters have lower char codes. Labels are reloaded on
        // every comparison.
        Collections.sort(packages, new Comparator<ResolveInfo>() {
            public int compare(ResolveInfo emp1, ResolveInfo emp2) {
                return emp1.loadLabel(pm).toString().compareTo(
                        emp2.loadLabel(pm).toString());
            }
        });

        // A missing preference entry defaults to the package name itself, which is never "Lock",
        // so an app never toggled comes out with setLock(false).
        for (ResolveInfo packageInfo : packages)
        {


            //Skips this app and the home launcher
            if(!packageInfo.activityInfo.applicationInfo.packageName.equals(this.getPackageName())  && !(packageInfo.activityInfo.applicationInfo.packageName.equals(launcherPackageName))){


                //Apps stored as "Lock" have flash alerts enabled

                if(sharedPreferences.getString(packageInfo.activityInfo.applicationInfo.packageName, packageInfo.activityInfo.applicationInfo.packageName).equals("Lock")){
                    AppInfo appInfo= new AppInfo();
                    appInfo.setAppName(packageInfo.activityInfo.loadLabel(getPackageManager()).toString());
                    appInfo.setPackageName(packageInfo.activityInfo.packageName);
                    appInfo.setAppIcon(packageInfo.activityInfo.applicationInfo.loadIcon(pm));
                    appInfo.setLock(true);
                    installedApps.add(appInfo);
                }
                else {
                    AppInfo appInfo= new AppInfo();
                    appInfo.setAppName(packageInfo.activityInfo.loadLabel(getPackageManager()).toString());
                    appInfo.setPackageName(packageInfo.activityInfo.packageName);
                    appInfo.setAppIcon(packageInfo.activityInfo.applicationInfo.loadIcon(pm));
                    appInfo.setLock(false);
                    installedApps.add(appInfo);
                }
            }

        }
    }

    /**
     * Caches the three child views of one list row so a recycled row skips repeated findViewById
     * lookups.
     */
    static class ViewHolderEdit {
        ImageView icon;
        TextView name;
        SwitchCompat checkBox;
    }

    /**
     * Feeds installedApps to the ListView; rows are built or recycled in getView, and each row's
     * switch writes straight to preferences.
     */
    public  class AppListAdater extends BaseAdapter{

        private LayoutInflater layoutInflater=null;
        public AppListAdater(){
            super();
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Every row reports itself disabled, so tapping a row does nothing and only the switch
         * inside it reacts.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return installedApps.size();
        }

        /**
         * Returns null for a position past the end instead of throwing.
         */
        @Override
        public Object getItem(int position) {

            Object retItem=null;
            if(position<installedApps.size()){
                retItem=installedApps.get(position);
            }
            return retItem;
        }

        /**
         * Every row reports id 0; nothing in this class relies on item ids.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            ViewHolderEdit holder;

            // A null convertView means no row is available for recycling, so a new one is inflated
            // and its holder stored as the tag; otherwise the holder is read back from the tag.
            if (convertView == null)
            {
                itemView = layoutInflater.inflate( R.layout.list_item, parent, false);
                holder    = new ViewHolderEdit();
                holder.icon = itemView.findViewById( R.id.app_icon_iv);
                holder.name    = itemView.findViewById(R.id.app_name_tv);
                holder.checkBox    = itemView.findViewById(R.id.checkBoxEdit);
                itemView.setTag(holder);
            }
            else
            {
                itemView = convertView;
                holder = (ViewHolderEdit) itemView.getTag();
            }

            AppInfo appInfo = installedApps.get(position);
            holder.icon.setImageDrawable(appInfo.getAppIcon());
            holder.name.setText(appInfo.getAppName());


            // The listener is swapped for one bound to this position before setChecked runs. On a
            // recycled row the old listener still points at the previous position, and setChecked
            // would fire it and write this row's state under the other app's package.
            holder.checkBox.setOnCheckedChangeListener(new MyCheckBoxChangedListener(position));


            // The switch state is read from preferences, not from the AppInfo lock flag, so it
            // reflects toggles made since the list was loaded.
            if(sharedPreferences.getString(installedApps.get(position).getPackageName(), installedApps.get(position).getPackageName()).equals("Lock")){
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }


            return itemView;
        }

        /**
         * Remembers the row position at bind time and maps it back to installedApps when the
         * switch changes.
         */
        class MyCheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener{

            int position;
            MyCheckBoxChangedListener(int position)
            {
                this.position=position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                AppInfo appInfo = installedApps.get(position);

                String App = appInfo.getPackageName();

                // Enabling stores "Lock"; disabling stores the package name itself, the same value
                // the reads use as their default, so a disabled app and an untouched one look the
                // same.
                if(isChecked){

                    editor.putString( App, "Lock");
                    editor.commit();

                }else {

                    editor.putString( App, App);
                    editor.commit();

                }
            }
        }

    }







    /**
     * Shows the progress dialog and loads the app list on a worker thread. Back on the UI thread,
     * it hides the dialog and attaches a new adapter.
     */
    class LoadDataTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params)
        {
            getInstalledApps();
            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // A failure while dismissing is only logged, so the list still gets its adapter.
            try {

                progressDialog.dismiss();

            }catch (Exception e){
                e.printStackTrace();

            }

            installedAppLv.setAdapter(new AppListAdater());

            installedAppLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {

                }
            });

            installedAppLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


        }
    }

    /**
     * Must run before LoadDataTask starts, because onPreExecute shows this dialog.
     */
    private void initProgressDialog()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading_));
        progressDialog.setIndeterminate(true);
    }

    /**
     * Opens Main before the default back handling finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent a = new Intent(getApplicationContext(),Main.class);
        startActivity(a);
        super.onBackPressed();
    }


    /**
     * Preferences and editor are set up before the list loads because getInstalledApps and the
     * adapter read them. The locale is applied before the layout is inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        SystemUtil.setLocale(this);
        super.onCreate(savedInstanceState);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();

        setContentView(R.layout.main);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.tittle2, null);
        TextView textView = v.findViewById(R.id.title);
        textView.setText(R.string.flash_notifications);
        getSupportActionBar().setCustomView(v);
        installedAppLv= findViewById(R.id.installed_app_list);

        SwitchCompat n = v.findViewById(R.id.n);

        // The global notification flag defaults to true when it was never saved.
        boolean sharedPrefNoti = sharedPreferences.getBoolean("noti",true);

        n.setChecked(sharedPrefNoti);

        n.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    editor.putBoolean( "noti", true);
                    editor.commit();

                } else {

                    editor.putBoolean( "noti", false);
                    editor.commit();

                }
            }
        });


        initProgressDialog();



        // Started last so that the dialog, list view and preferences it uses already exist.
        new LoadDataTask().execute();


    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        SystemUtil.setLocale(this);
    }

    @Override
    public void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The action bar home button goes to Main and finishes this screen; other items fall through
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home){
            Intent a = new Intent(getApplicationContext(),Main.class);
            startActivity(a);
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
