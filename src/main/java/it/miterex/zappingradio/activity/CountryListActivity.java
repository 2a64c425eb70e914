/*
 * Shows a tabbed pager of continents and countries fetched over the network, and reports back to
 * the caller when a country is picked. onCreate binds views, reads the hasCountry extra, registers
 * on the default EventBus and starts loadCountries. A successful, non-empty response fills the
 * shared Constants.listContinente before the PagerAdapter is attached. A Notif event marks the
 * country as changed and leaves through onBackPressed, which returns RESULT_OK with a
 * COUNTRY_CHANGED flag. While hasCountry is false, back and home do nothing, so the screen stays
 * open until an event arrives.
 */
package it.miterex.zappingradio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.adapter.PagerAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.Continente;
import it.miterex.zappingradio.model.Notif;
import it.miterex.zappingradio.parser.MyRetrofitParser;
import it.miterex.zappingradio.ui.sweetalert.SweetAlertDialog;
import it.miterex.zappingradio.utils.CheckNetwork;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CountryListActivity extends AppCompatActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private PagerAdapter adapter;
    private Unbinder unbinder;
    /**
     * Stays true when the intent has no extras. With extras but no hasCountry key it becomes
     * false, which disables leaving by back or home.
     */
    private boolean hasCountry = true;
    /**
     * Sent back as COUNTRY_CHANGED; only a Notif event sets it.
     */
    private boolean countryChanged = false;
    /**
     * Kept so onDestroy can cancel the in-flight request; each retry replaces it.
     */
    private Call<List<Continente>> getMyCountryStationsCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries_list);
        unbinder = ButterKnife.bind(this);
        try {
            if (getIntent().getExtras() != null) {
                hasCountry = getIntent().getExtras().getBoolean("hasCountry",false);
            }
            // With a country already chosen the home icon acts as an up arrow. Otherwise it is
            // only enabled, and pressing it still reaches onBackPressed, which then does nothing.
            if (hasCountry && getSupportActionBar()!=null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }else if (getSupportActionBar()!=null) {
                getSupportActionBar().setHomeButtonEnabled(true);
            }
            // Registered before the request starts so a Notif posted during loading is received;
            // onDestroy unregisters.
            EventBus.getDefault().register(this);
            loadCountries();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMsgError(){
        try {
            // When offline, the shared no-connection alert is shown with no retry. Online failures
            // get a dialog whose confirm button dismisses it and calls loadCountries again.
            if (!CheckNetwork.isOnline(getApplicationContext())) {
                GlobalFunctions.showAlertNoConnection(getApplicationContext());
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(this, 1)
                        .setTitleText(getString(R.string.error))
                        .setContentText(getString(R.string.error_message))
                        .setConfirmText(getString(R.string.btn_try_again))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                loadCountries();
                            }
                        });
                pDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadCountries(){
        try {
            progressBar.setVisibility(View.VISIBLE);
            // Retrofit delivers both callbacks on the main thread, so they can touch views
            // directly. The requested file name comes from a string resource.
            MyRetrofitParser myRetrofitParser = Constants.getMyRetrofit().create(MyRetrofitParser.class);
            getMyCountryStationsCall = myRetrofitParser.getMyCountryStations(getString(R.string.file_countries));
            getMyCountryStationsCall.enqueue(new Callback<List<Continente>>() {
                @Override
                public void onResponse(Call<List<Continente>> call, Response<List<Continente>> response) {
                    try {
                        // Retrofit returns a null body for non-2xx responses, so those show the
                        // error dialog. The progress bar is hidden on every path.
                        if (response.body() != null) {
                            if (response.body().size() > 0) {
                                // This appends to a shared static list that onDestroy clears, after
                                // cancelling this call. An empty list leaves the tabs unset and
                                // shows no error.
                                Constants.listContinente.addAll(response.body());
                                adapter = new PagerAdapter(getSupportFragmentManager());
                                view_pager.setAdapter(adapter);
                                tabLayout.setupWithViewPager(view_pager);
                            }
                        } else {
                            showMsgError();
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.e("error", " " + e.getMessage());
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<List<Continente>> call, Throwable t) {
                    // A call cancelled by onDestroy finds its views already unbound.
                    if (call.isCanceled()) return;
                    progressBar.setVisibility(View.GONE);
                    showMsgError();
                }
            });
        }catch (Exception e){
            Log.e("error", " " + e.getMessage());
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountryChanged(Notif mynotif) {
        hasCountry = true;
        countryChanged = true;
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the activity finishes only here. The result is set before finish
        // so that it is delivered.
        try {
            if (hasCountry) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("COUNTRY_CHANGED", countryChanged);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Returning true shows the menu inflated from menu_void.
        inflater.inflate(R.menu.menu_void, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        try {
            // Clearing the static list afterwards keeps a later visit's addAll from appending to
            // old data. Exceptions are swallowed so super.onDestroy still runs.
            EventBus.getDefault().unregister(this);
            if (getMyCountryStationsCall != null) getMyCountryStationsCall.cancel();
            unbinder.unbind();
            Constants.listContinente.clear();
        }catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so views inflated by this activity get its configured
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
