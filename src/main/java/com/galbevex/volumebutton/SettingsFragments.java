/*
 * Defines the settings screen as a preference fragment nested in a holder class. onCreate inflates
 * the preference XML, looks up each preference by key and attaches a click listener to it. Two
 * checkboxes start or cancel the volume notification and start or stop the floating widget
 * service. The other entries launch store pages, an email chooser, a share chooser, the widget
 * size screen or a pinned home-screen shortcut. The widget size entry is enabled only while the
 * floating widget checkbox is checked; this is set once on creation and then kept in step by that
 * checkbox's listener.
 */
package com.galbevex.volumebutton;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.widget.Toast;

public class SettingsFragments  {

    /**
     * Must be a static nested class so the system can recreate it through its public no-argument
     * constructor, which a non-static inner class lacks.
     */
    public static class SettingsFragment extends PreferenceFragment {
        private NotificationHelper notificationHelper;
        private CheckBoxPreference floatingWidgetPref;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.setting_preferences);
            // The helper holds the application context, which outlives this fragment and its
            // activity.
            notificationHelper = new NotificationHelper(getActivity().getApplicationContext());
            Preference appVersionPref =  findPreference("pref_app_version");
            appVersionPref.setSummary("1.0.17");

            Preference notiPref =  findPreference("perform_notification");
            // The XML must declare this key as a checkbox or the cast fails, and every key looked
            // up here must exist, since each result is used without a null check.
            floatingWidgetPref =  (CheckBoxPreference) findPreference("perform_floatingWidget");
            Preference rateUsPref =  findPreference("rateUs");
            Preference emailPref =  findPreference("email");
            Preference tellFriendPref =  findPreference("tell_friend");
            Preference morePref =  findPreference("more_app");
            Preference shortcutPref =  findPreference("shortcut_app");
            final Preference widgetSizePref =  findPreference("perform_widget_size");
            // The initial enabled state mirrors the saved checkbox value; for example, if the box
            // is unchecked, the size entry stays greyed out until the box is ticked.
            if(floatingWidgetPref.isChecked()){
                widgetSizePref.setEnabled(true);
            }else {
                widgetSizePref.setEnabled(false);
            }



            notiPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The framework toggles the checkbox before calling this listener, so
                    // isChecked() is the state just chosen: ticked posts the ongoing notification
                    // and unticked cancels it. Returning true marks the click as handled.
                    CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                    if (checkBoxPreference.isChecked()) {
                        notificationHelper.showVolumeNotification();
                    } else {
                        notificationHelper.cancelVolumeNotification();
                    }
                    return true;
                }
            });
            floatingWidgetPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                    // The service and the size entry follow the new checkbox state together, so
                    // the size entry is usable only while the widget is running.
                    if (checkBoxPreference.isChecked()) {
                        startFloatingService();
                        widgetSizePref.setEnabled(true);
                    } else {
                        stopFloatingService();
                        widgetSizePref.setEnabled(false);
                    }
                    return true;
                }
            });
            rateUsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);

                    // Opening a market: URI throws ActivityNotFoundException when no store app is
                    // installed, and the catch shows a toast instead of crashing.
                    try {
                        startActivity(gotoMarket);
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(),
                                "Couldn't launch the market", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });

            emailPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String emailBody = "<Suggestion & Feedback> "+getActivity().getString(R.string.app_name)+" 1.0.17";
                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the
                    // subject carries the app name and version.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    String address = "feedback@mail.example";
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailBody);
                    startActivity(Intent.createChooser(emailIntent, "Send Email Using..."));
                    return true;
                }
            });
            tellFriendPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String share = "Volume Button not working? Easily Configurable Volume Button to control Volume. Try awesome app: https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
                    // A plain-text share of a store link built from the package name, offered
                    // through a chooser so the user picks the target app.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT,getActivity().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, share);
                    startActivity(Intent.createChooser(intent, "Share Using..."));
                    return true;
                }
            });
            morePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Tries the store app's publisher search first and falls back to the same
                    // search on the web when no app handles market: links.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Example+Publisher")));
                    }
                    return true;
                }
            });
            widgetSizePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), FloatingWidgetSizeActivity.class));
                    return true;
                }
            });

            Preference proPref =  findPreference("proApp");
            proPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(gotoMarket);
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(),
                                "Couldn't launch the market", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });
            shortcutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    createShortcut();
                    return true;
                }
            });
        }
        /**
         * If FloatingViewService is already running, startService delivers onStartCommand to it
         * again; if it is not running, stopService does nothing.
         */
        private void startFloatingService() {
            getActivity().startService(new Intent(getActivity(), FloatingViewService.class));
        }

        private void stopFloatingService() {
            getActivity().stopService(new Intent(getActivity(), FloatingViewService.class));
        }

        private void createShortcut(){
            Intent shortcutIntent = new Intent(getActivity(), DefaultVolumeAppActivity.class);
            // The shortcut opens DefaultVolumeAppActivity through an intent given ACTION_MAIN,
            // because shortcut intents must carry an action; the fixed id "Volume" means every
            // request refers to the same shortcut.
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(getActivity(), "Volume")
                    .setShortLabel("Volume").
                            setIntent(new Intent(getActivity(),DefaultVolumeAppActivity.class).setAction(Intent.ACTION_MAIN))
                    .setLongLabel("Volume")
                    .setIcon(IconCompat.createWithResource(getActivity(), R.mipmap.ic_launcher))
                    .build();
            // Passing null as the callback means no result is delivered after the launcher pins
            // the shortcut; the request only prompts, and the user may decline it.
            ShortcutManagerCompat.requestPinShortcut(getActivity(), shortcut, null);
        }
    }
}
