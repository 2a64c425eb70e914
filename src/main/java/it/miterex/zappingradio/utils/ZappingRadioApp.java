/*
 * Application subclass that does one-time process setup and keeps shared lists reachable through a
 * static accessor. onCreate records the instance and installs MultiDex. It then sets the default
 * font and the image loader, resets and seeds SharedPreferences flags and counters, and finally
 * starts the Twitter, Facebook and AppsFlyer libraries in that order. All of this sits in one try
 * block, so an exception in any step skips every later step and is only printed. The list fields
 * are final references, but their contents can be changed by any caller.
 */
package it.miterex.zappingradio.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.util.ArrayList;
import java.util.Map;

import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.model.Category;
import it.miterex.zappingradio.model.Continente;
import it.miterex.zappingradio.model.Station;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ZappingRadioApp extends MultiDexApplication {

    /**
     * Set at the start of onCreate, so getInstance returns null if it is called before the
     * application object has been created.
     */
    private static ZappingRadioApp instance;

    /** The same list objects as Constants.listRadios and Constants.listContinente. */
    public final ArrayList<Station> listRadios = Constants.listRadios;
    public final ArrayList<Continente> listContinente = Constants.listContinente;
    /**
     * Created empty here.
     */
    public final ArrayList<Station> listSponsoredRadios = new ArrayList<>();
    public final ArrayList<Category> listCategories = new ArrayList<>();

    public static ZappingRadioApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            MultiDex.install(this);

            //init the custom TYPEFACE
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Roboto-Regular.ttf").build());

            // Create global configuration and initialize ImageLoader with this configuration
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPriority(Thread.MAX_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(false).build())
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO);

            // The image loader must be initialised before any view asks it to load an image. Its
            // options cache images in memory and on disk, name disk files by MD5 hash, and serve
            // the most recently queued request first.
            ImageLoader.getInstance().init(config.build());

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The network-change and phone-pause flags are reset to false on every process start,
            // so state left over from a previous run never carries over.
            SharedPreferences.Editor editor = pref.edit();

            //initialize the network/phone changed variable
            editor.putBoolean("NETWORK_STAT_CHANGED", false).apply();
            editor.putBoolean("PAUSED_RADIO_BY_PHONE", false).apply();

            //defaults on first launch
            if (pref.getBoolean("zappingradio_firstin",false) == false) {
                // This block runs only while zappingradio_firstin is false or absent, and then
                // sets it to true. The defaults are therefore written once per install and are not
                // reapplied after the user changes them.
                editor.putBoolean("registrationComplete", false).apply();
                editor.putBoolean("zappingradio_firstin", true).apply();
                editor.putInt("SAVED_COUNTRY",-1).apply();
                editor.putInt("SELECTED_STATE",-1).apply();
                editor.putInt("CONTINENTE_SELECTED",-1).apply();

                editor.putString("STATIONS_FILE","stations_italia").apply();
                editor.putString("COUNTRY_ICON", "/images/flags/ic_flag.png").apply();
                editor.putString("COUNTRY_CODE", " ").apply();

                editor.putBoolean("COUNTRY_CHANGED", false).apply();
                editor.putBoolean("PREMIUM", false).apply();
            }

            // The open counter starts at 6 rather than 1. On first launch it reads 0 and stores 6,
            // the next launch reads 6 and stores 7, and so on.
            if (pref.getInt("NBR_OPEN_APP",0) == 0) {
                editor.putInt("NBR_OPEN_APP", 6).apply();
            }else {
                editor.putInt("NBR_OPEN_APP", pref.getInt("NBR_OPEN_APP",6) + 1).apply();
            }

            // Each put already called apply; this final commit writes the same editor
            // synchronously before the libraries start.
            editor.commit();

            //twitter initialization
            TwitterConfig configTwitter = new TwitterConfig.Builder(this)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"))
                    .debug(true)
                    .build();
            Twitter.initialize(configTwitter);
            //fb initialization
            FacebookSdk.sdkInitialize(getApplicationContext());
            // activateApp is called after sdkInitialize so that the library is ready when the
            // launch event is logged.
            AppEventsLogger.activateApp(this);

            // All four conversion and attribution callbacks have empty bodies, so any install or
            // attribution data the library reports is dropped.
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(final Map<String, String> conversionData) {
                }

                @Override
                public void onInstallConversionFailure(final String errorMessage) {
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                }
            });
            // startTracking comes after init so that the key and listener are already set when
            // tracking begins.
            AppsFlyerLib.getInstance().startTracking(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * The memory and termination callbacks only delegate to the superclass and add no behaviour.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
