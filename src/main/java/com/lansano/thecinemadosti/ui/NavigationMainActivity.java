/*
 * Main home screen with a side drawer. onCreate records the signed-in user with Firebase
 * Analytics, binds the views and routes every header and drawer tap to onClick. It then schedules
 * a genre request whose reply builds one ViewPager page per genre. Each onResume refreshes the
 * stored profile fields (email, subscription status, mobile) and runs the forced-update check,
 * which reports back through onUpdateNeeded. Both network requests share one progress dialog, the
 * app-wide Volley queue and this activity as their tag, and onDestroy cancels them along with the
 * delayed fetch.
 */
package com.lansano.thecinemadosti.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansano.thecinemadosti.Activity.SubscriptionDetailsActivity;
import com.lansano.thecinemadosti.Adapter.ViewPagerMainAdapter;
import com.lansano.thecinemadosti.Constant;
import com.lansano.thecinemadosti.ForceUpdate.ForceUpdateChecker;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.Model.GenreType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationMainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, ForceUpdateChecker.OnUpdateNeededListener {

    /**
     * Filled only by getGenreTypeList, which replaces it with a fresh list on each call before
     * handing it to the adapter.
     */
    List<GenreType> genreTypeModelList;
    private DrawerLayout drawer;
    ImageView menu, search;
    ViewPagerMainAdapter viewPagerAdapter;
    ImageView imgNotification;
    TextView txtNotification;
    LinearLayout ll_menu, ll_search;
    TabLayout tabLayout;
    ViewPager CatviewPager;
    ProgressDialog dialog;
    LinearLayout ll_Profile, ll_notification, ll_Subscription, ll_Settings, ll_FeedBack, ll_Invitefriends, ll_Logout, ll_Legal;
    LinearLayout LLNoArea;
    Switch Switch;
    RelativeLayout ll_drawer;
    private FirebaseAnalytics mfirebaseAnalytics;
    /**
     * Kept as a field so onDestroy can remove the delayed genre fetch that requestAction posts on
     * it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_main);

        PreferenceServices.init(this);

        PreferenceServices.init(this);
        mfirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        // The event carries the stored user id and email; both are read from PreferenceServices,
        // which must already be initialised by the call above.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceServices.getInstance().getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Log.e("bundle", bundle.toString());

        // setMinimumSessionDuration function takes milliseconds

        mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        mfirebaseAnalytics.setMinimumSessionDuration(20000);
        // Set the duration of inactivity that terminates the current session.
        // setSessionTimeoutDuration function takes milliseconds

        mfirebaseAnalytics.setSessionTimeoutDuration(500);
        {
            // current user id
            mfirebaseAnalytics.setUserId(String.valueOf(PreferenceServices.getInstance().getUserId()));

            // custom properties of app user
            // here user_email is a key and added user email value in firebase
            mfirebaseAnalytics.setUserProperty("user_email", PreferenceServices.getInstance().getUserEmail());

        }

        // Reports this screen by a fixed name; the null leaves the screen class as the activity's
        // own class.
        mfirebaseAnalytics.setCurrentScreen(NavigationMainActivity.this, "NavigationMainActivity", null /* class override */);


        // One dialog shared by the profile and genre requests, so whichever reply arrives first
        // dismisses it.
        dialog = new ProgressDialog(this);

        // Not cancelable, so back cannot close it; only hideDialog or onDestroy removes it.
        dialog.setCancelable(false);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        search = (ImageView) findViewById(R.id.search);
        menu = (ImageView) findViewById(R.id.menu);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        CatviewPager = (ViewPager) findViewById(R.id.CatviewPager);

        ll_Profile = (LinearLayout) findViewById(R.id.ll_Profile);
        ll_notification = (LinearLayout) findViewById(R.id.ll_notification);
        ll_Subscription = (LinearLayout) findViewById(R.id.ll_Subscription);
        ll_Settings = (LinearLayout) findViewById(R.id.ll_Settings);
        ll_FeedBack = (LinearLayout) findViewById(R.id.ll_FeedBack);
        ll_Legal = (LinearLayout) findViewById(R.id.ll_Legal);
        ll_Invitefriends = (LinearLayout) findViewById(R.id.ll_Invitefriends);
        ll_Logout = (LinearLayout) findViewById(R.id.ll_Logout);
        LLNoArea = (LinearLayout) findViewById(R.id.LLNoArea);
        ll_drawer = (RelativeLayout) findViewById(R.id.ll_drawer);
        Switch = (Switch) findViewById(R.id.Switch);
        imgNotification = (ImageView) findViewById(R.id.imgNotification);
        txtNotification = (TextView) findViewById(R.id.txtNotification);

        // All header icons, drawer rows and notification views use this activity as their
        // listener, so onClick dispatches them by view id.
        ll_menu.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        menu.setOnClickListener(this);
        search.setOnClickListener(this);

        ll_Profile.setOnClickListener(this);
        ll_notification.setOnClickListener(this);
        ll_Subscription.setOnClickListener(this);
        ll_Settings.setOnClickListener(this);
        ll_FeedBack.setOnClickListener(this);
        ll_Legal.setOnClickListener(this);
        ll_Invitefriends.setOnClickListener(this);
        ll_Logout.setOnClickListener(this);
        LLNoArea.setOnClickListener(this);
        txtNotification.setOnClickListener(this);
        imgNotification.setOnClickListener(this);

        // Keeps up to 20 pages on each side of the current one alive, so with 21 genres or fewer
        // no genre page is destroyed while swiping.
        CatviewPager.setOffscreenPageLimit(20);
        // Linked before any adapter exists; once displayApiResult sets the adapter, TabLayout
        // rebuilds its tabs from the adapter's pages.
        tabLayout.setupWithViewPager(CatviewPager);
        CatviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves to the selected page without the scroll animation; the pager already shows
                // that page, so the move ends at the same position.
                CatviewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        NotificationManagerCompat.from(this).areNotificationsEnabled();
        requestAction();

        // Only stores the user's choice; the switch's starting state is not read back from
        // preferences here.
        Switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                PreferenceServices.getInstance().setShowNotification(true);
            } else {
                PreferenceServices.getInstance().setShowNotification(false);

            }
        });
    }

    private void requestAction() {
        // The genre fetch runs after Constant.DELAY_TIME on the main thread's looper, so it starts
        // only after onCreate has returned; onDestroy drops it if it has not run by then.
        handler.postDelayed(() -> getGenreTypeList(), Constant.DELAY_TIME);
    }

    /**
     * Builds a new adapter every time, so a second genre reply replaces all pages and the tabs
     * rebuild from it.
     */
    private void displayApiResult(List<GenreType> genreTypeModelList) {
        viewPagerAdapter = new ViewPagerMainAdapter(getSupportFragmentManager(), genreTypeModelList);
        CatviewPager.setAdapter(viewPagerAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the profile or subscription screens pulls fresh
        // account data.
        ProfileGetData();

        // Passes this activity as the listener, so if the checker finds an update is needed it
        // calls onUpdateNeeded below.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
    }

    // Profile Details
    private void ProfileGetData() {
        showDialog();
        // Posts the stored user id as a form field; the success reply is parsed on the main
        // thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.movieapp.example/index.php/api/users/fetchuser",
                response -> {
                    hideDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("fetchuserResponse", response);
                        // The status is compared as a string, so a body with status "200" matches
                        // but any other value falls through with no action.
                        String status = jsonObject.getString("status");

                        switch (status) {
                            case "200":
                                // Read with getString and re-parsed, which works whether "data" is
                                // a nested object or a JSON-encoded string, since getString
                                // returns an object's JSON text.
                                JSONObject data = new JSONObject(jsonObject.getString("data"));

                                // Each key must be present; a missing one throws JSONException,
                                // and the fields set before it stay saved while the rest are
                                // skipped.
                                PreferenceServices.getInstance().setUserEmail(data.getString("email"));
                                PreferenceServices.getInstance().setIsSubscribed(data.getString("subscriptionstatus"));
                                PreferenceServices.getInstance().setUserNumber(data.getString("mobile"));
                                break;
                            case "404":
                                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                break;

                        }
                    } catch (JSONException e) {
                        // The dialog was already hidden at the start of the listener; hiding it
                        // again here has no effect because hideDialog checks isShowing.
                        hideDialog();

                        e.printStackTrace();
                        Toast.makeText(NavigationMainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }

                }, error -> {
            hideDialog();
            // Only the five listed Volley error types get a message; for any other type the
            // message stays null.
            String message = null;
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Authentication Failure Error.";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(NavigationMainActivity.this, message, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", PreferenceServices.getInstance().getUserId());
                return params;
            }
        };
        // Allows 30000 ms per attempt with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagging with the activity lets onDestroy cancel this request with cancelAll(this).
        stringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void getGenreTypeList() {
        showDialog();
        // Created before the request, so the reply always fills a list that starts empty.
        genreTypeModelList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.movieapp.example/index.php/api/users/genretype",
                response -> {
                    hideDialog();
                    try {
                        Log.e("getGenreTypeListResponse", response);
                        JSONObject jsonObject = new JSONObject(response);

                        String status = jsonObject.getString("status");
                        switch (status) {
                            case "200":
                                // Each element needs both genre_id and name; if one is missing the
                                // loop throws, the adapter is never set and the pager stays empty.
                                JSONArray data = jsonObject.getJSONArray("data");

                                for (int i = 0; i < data.length(); i++) {
                                    GenreType model = new GenreType();
                                    JSONObject jsonObject1 = data.getJSONObject(i);

                                    model.setGenre_id(jsonObject1.getString("genre_id"));
                                    model.setName(jsonObject1.getString("name"));

                                    genreTypeModelList.add(model);


                                }
                                // Called only when the status is "200" and every element parsed,
                                // so the pages appear in the order the server lists them.
                                displayApiResult(genreTypeModelList);
                                break;
                            case "404":
                                Toast.makeText(NavigationMainActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                break;

                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        hideDialog();

                        e.printStackTrace();
                        Toast.makeText(NavigationMainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }

                }, error -> {
            hideDialog();
            String message = null;
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Authintaction Failure Error.";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(NavigationMainActivity.this, message, Toast.LENGTH_SHORT).show();
        });

        // Same 30 s timeout and default retries as the profile request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Shares the activity tag with the profile request, so one cancelAll in onDestroy covers
        // both.
        stringRequest.setTag(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * True only during the 2000 ms after a first back press with the drawer closed.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it and leaves the exit flag untouched.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawers();
        } else {
            // For example, a press at 0 ms shows the toast and sets the flag; a second press at
            // 1500 ms finishes, but one at 2500 ms finds the flag reset and shows the toast again.
            if (doubleBackToExitPressedOnce) {
                finish();
                return;
            }
            Toast.makeText(this, R.string.back_double_press, Toast.LENGTH_SHORT).show();
            this.doubleBackToExitPressedOnce = true;
            // Uses a new Handler rather than the field, so onDestroy does not remove this reset;
            // it only clears a flag.
            new Handler().postDelayed(() -> {
                doubleBackToExitPressedOnce = false;
            }, 2000);
        }
    }

    private void showDialog() {
        // The isShowing check keeps two overlapping requests from showing the dialog twice.
        if (!dialog.isShowing()) {
            dialog.show();
            // The layout is set after show() so it replaces the content ProgressDialog installs
            // when first shown; the transparent background leaves only that layout visible.
            dialog.setContentView(R.layout.item_progress);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hideDialog() {
        // Guarded so the failure and success paths can both call it without dismissing a dialog
        // that is not showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away so the dialog's window is not leaked; the delayed
        // genre fetch and the pending replies no longer reach this screen.
        hideDialog();
        // Passing null removes every callback and message on this handler, including the genre
        // fetch if it has not run yet.
        handler.removeCallbacksAndMessages(null);
        MyApplication.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each icon and its surrounding layout share one case, so tapping either gives the same
        // result.
        switch (v.getId()) {
            case R.id.search:
            case R.id.ll_search:
                startActivity(new Intent(NavigationMainActivity.this, SearchActivity.class));
                break;
            case R.id.menu:
            case R.id.ll_menu:
                // Opens the drawer whose content view is ll_drawer.
                drawer.openDrawer(ll_drawer);
                break;
            case R.id.ll_Profile:
                startActivity(new Intent(NavigationMainActivity.this, ProfileActivity.class));
                // The drawer is closed after launching the new screen, so it is shut when the user
                // comes back here.
                drawer.closeDrawers();
                break;
            case R.id.imgNotification:
            case R.id.txtNotification:
                startActivity(new Intent(NavigationMainActivity.this, NotificationListingActivity.class));
                drawer.closeDrawers();
                break;
            case R.id.ll_Subscription:
                startActivity(new Intent(NavigationMainActivity.this, SubscriptionDetailsActivity.class));
                drawer.closeDrawers();
                break;
            case R.id.ll_Settings:
                startActivity(new Intent(NavigationMainActivity.this, NewSubscriptionActivity.class));
                drawer.closeDrawers();
                break;
            case R.id.ll_FeedBack:
                startActivity(new Intent(NavigationMainActivity.this, FeedBackActivity.class));
                drawer.closeDrawers();
                break;
            case R.id.ll_Legal:
                startActivity(new Intent(NavigationMainActivity.this, LegalActivity.class));
                drawer.closeDrawers();
                break;
            case R.id.ll_Invitefriends:
                drawer.closeDrawers();
                // Any failure while building or starting the share chooser is caught and ignored,
                // leaving the user on this screen.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "The Cinema Dosti");
                    String shareMessage = "\nLet me recommend you this application\n\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.lansano.thecinemadosti";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }

                break;
            case R.id.ll_Logout:
                drawer.closeDrawers();
                AlertDialog.Builder builder = new AlertDialog.Builder(NavigationMainActivity.this);
                builder.setTitle("Logout");
                builder.setMessage("Do you want to Logout!");
                // Clears the stored id, login flag, name and subscription status before leaving.
                builder.setPositiveButton("OK", (dialog, which) -> {
                    PreferenceServices.getInstance().setUserId("");
                    PreferenceServices.getInstance().setLoginStatus(false);
                    PreferenceServices.getInstance().setUserName("");
                    PreferenceServices.getInstance().setIsSubscribed("");
                    Toast.makeText(NavigationMainActivity.this, "Logout", Toast.LENGTH_SHORT).show();
                    // NEW_TASK with CLEAR_TASK empties the back stack, so back from the login
                    // screen cannot return to this one.
                    Intent intent = new Intent(NavigationMainActivity.this, LoginActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                });
                // The lambda's dialog parameter shadows the progress dialog field; this dismisses
                // only the alert.
                builder.setNegativeButton("CANCEL", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();

                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false means NavigationView does not show the tapped item as selected; drawer
        // actions go through onClick instead.
        return false;
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // Cancelable, so the user can dismiss it and keep using the app; since the check runs on
        // every onResume, it can appear again on return.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("New Version Available")
                .setCancelable(true)
                .setMessage("Please, Update app to new version to continue.")
                .setNegativeButton("CANCEL", (dialog1, which) -> dialog1.dismiss())
                .setPositiveButton("UPDATE", (dialog1, which) -> redirectStore(updateUrl)).create();

        dialog.show();
    }

    private void redirectStore(String updateUrl) {
        // NEW_TASK opens the store link in its own task, apart from this activity's stack.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
