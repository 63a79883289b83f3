/*
 * Shows a launch screen with an optional start-up advert and a countdown, then opens the main
 * navigation screen. During onCreate it reads a packaged base config and the version name. Once
 * the main thread goes idle it sets the server base URL and SSL settings, then loads the
 * start-screen config, the app config and the update info. Each config comes from a per-version
 * SharedPreferences cache or, failing that, from the server with up to three attempts, and the app
 * config can also fall back to the packaged copy. Applying the app config sets isLoaded and starts
 * the countdown. When the countdown ends or the user taps skip, the one-off domain override is
 * cleared and the navigation activity starts; tapping a linked advert opens SplashWebActivity
 * instead.
 */
package com.pelnelix.ventures.yszzsxobsq;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.TopNavigationActivity;
import com.pelnelix.ventures.navigation.bean.UpdateInformation;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.widget.CountDownProgressView;
import com.pelnelix.ventures.yszzsxobsq.app.GetConfigService;
import com.pelnelix.ventures.yszzsxobsq.app.SystemUtil;
import com.pelnelix.ventures.yszzsxobsq.server.OkHttpTest;
import com.pelnelix.ventures.yszzsxobsq.server.TMAppAjaxModel;
import com.pelnelix.ventures.yszzsxobsq.server.impl.TMAppAjaxModelImpl;
import com.pelnelix.ventures.yszzsxobsq.server.impl.TMAppAjaxModelImplMonitor;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;
import com.youzan.androidsdkx5.YouzanPreloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The fields below are shared by the onCreate idle task, the network callbacks and the Glide
 * targets. The countdown reads advDuration and isTop, and the advert click reads the launch link
 * and title.
 */
public class SplashActivity extends AppCompatActivity {
    private Context mContext;
    private ImageLoadTarget mImageLoadTarget;
    /**
     * Selects TopNavigationActivity when true and BottomNavigationActivity when false, in both the
     * countdown finish path and the skip path.
     */
    private boolean isTop = false;
    private CountDownProgressView mCountDownProgressView;
    private ImageView mSecondLauncherIv;
    /**
     * Set once the no-network dialog has been shown, so repeated calls to noNetWork do not stack a
     * second dialog.
     */
    private boolean isShowErrorDialog=false;
    private TextView tvSecond;

    /**
     * Absolute URL opened by a tap on the advert image; while it is empty the tap does nothing. It
     * is filled from app_start_url, and relative values are prefixed with BASE_URL.
     */
    private String launchAdvertisingLinksAndroid="";
    private String launchAdvertisingTitleAndroid="";
    private LinearLayout ll_count_down;
    /**
     * Set once the app config has been applied; checkLoaded starts the countdown only when it is
     * true.
     */
    private Boolean isLoaded = false;
    private Boolean isLoadedStartConfig = false;
    private Boolean isLoadedTitleImage = false;
    /**
     * Advert display time in seconds, replaced by show_duration from the start config; the
     * countdown runs for advDuration * 1000 + 300 ms.
     */
    private int advDuration = 3;
    /**
     * Download address filled by checkClientUpdate and read by the buttons of showUpdate's dialog.
     */
    private String update_url="";
    /**
     * True when the server marks the update as forced (is_force above 0); it decides the dialog
     * variant in showUpdate.
     */
    private boolean isForce = false;
    /**
     * Attempt counter for getConfigFromNet. Values 1 to 3 send a request, and a fourth call
     * switches to the packaged config.
     */
    private int getConfigTimes;
    /**
     * Attempt counter for getStartConfigFromNet; once it reaches 4, no further request is sent.
     */
    private int getStartConfigTimes;
    /**
     * Installed versionCode, compared with the server's version field in checkClientUpdate.
     */
    private int version = 0;
    private AlertDialog updateDialog;
    /**
     * Countdown started by showCountDownProgressView. It is cancelled on skip, on the advert click
     * and in onDestroy, so onFinish cannot start a second screen.
     */
    CountDownTimer timer;
    private String TAG="LauncherActivity";
    /**
     * Local file path of the start image saved by SaveMapTarget on an earlier launch. When it is
     * non-empty the image is shown at once, and a new download only updates the stored path.
     */
    private String launchUrl="";
    private String mVersionName="";
    /**
     * Names of the app-config and start-config cache files. Inside each file the cached JSON is
     * stored under the version name, so a new app version starts with an empty cache.
     */
    private final String CONFIG_CACHE = "CONFIG_CACHE";
    private final String START_CONFIG_CACHE = "START_CONFIG_CACHE";

    /**
     * Opened in initConfigCache, which must run before getConfig and getStartConfig read them.
     */
    SharedPreferences spConfigCache ;
    SharedPreferences spStartConfigCache ;
    /**
     * Text of the packaged TMBaseConfig.geojson asset. It stays empty when the asset cannot be
     * read, which turns off the packaged fallback in getConfigFromNet and goPacConfig.
     */
    private String baseConfig="";

    /**
     * Key in the tm_sp preferences for the start-config id. The id is sent with each start-config
     * request and updated from the id in the response.
     */
    private static final String SPF_START_ID = "start_id";

    /**
     * Key in tm_sp for the file path of the last downloaded start image.
     */
    private static final String SPF_LAUNCH_URL = "launch_url";
    /**
     * Set false when the domain override from the domain preferences is applied, and true when
     * leaving for the navigation screen.
     */
    private boolean hasUsed;


    /**
     * Returns true only when a non-null context has an active network that reports itself
     * available. A null context or no active network gives false.
     */
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Sets the layout, reads the packaged config and the version name, and on API 21 and up makes
     * the status bar transparent with content drawn under it. All network work is deferred to a
     * one-shot idle handler, and the advert click is wired here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext=this;
        // Must run before the idle task, because getConfig and getStartConfig read spConfigCache,
        // spStartConfigCache and mVersionName, which this call sets.
        initConfigCache();
        TMConstant.logo = R.mipmap.ic_logo;
        // Status bar handling runs only on API 21 and up, where Window.setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @TargetApi(20)
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Drop the top system window inset so content draws under the status bar
                    insets = v.onApplyWindowInsets(insets);
                    return insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(),
                            0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                }
            });
            // Asks the framework to dispatch insets again so the listener above runs for the
            // current window.
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this,android.R.color.transparent));
        }

        mCountDownProgressView = findViewById(R.id.countdownProgressView);
        mSecondLauncherIv = findViewById(R.id.second_launcher_iv);

        Log.i("xxx","0");
        // The handler runs when the main queue first has no pending messages after onCreate.
        // Returning false removes it, so the setup below runs once per activity instance.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public boolean queueIdle() {
                // The stored base config supplies the default domain, the SSL settings and the
                // config file name sent to the server.
                TMBaseConfig tmBaseConfig = TMSharedPUtil.getTMBaseConfig(SplashActivity.this);
                // Without a stored base config no server address is known. In that case nothing is
                // requested, and the countdown is not started from here.
                if (null == tmBaseConfig) {
                    return false;
                }
                try {
                    // The domain preference may hold a JSON object with url and hasUsed fields. An
                    // entry whose hasUsed is false overrides the base-config domain for this
                    // launch, and leaving the splash clears the whole file, so the override
                    // applies once.
                    SharedPreferences sp =SplashActivity.this.mContext.getSharedPreferences("domain", Context.MODE_PRIVATE);
                    // No stored override: the domain from the base config is used.
                    if (sp.getString("domain","").equals("")) {
                        TMServerConfig.BASE_URL = tmBaseConfig.getDomain();

                        Log.i("xxx","1");
                    } else {
                        Log.i("xxx","2");

                        Gson gson = new Gson();
                        String str = sp.getString("domain","");
                        Log.i("xxx",str);
                        JsonObject jsonObject = gson.fromJson(str, JsonObject.class);
                        // A missing hasUsed, or hasUsed true, also falls back to the base-config
                        // domain. For example, hasUsed false with url set selects that url.
                        if (jsonObject.get("hasUsed") !=null && !jsonObject.get("hasUsed").getAsBoolean()) {
                            TMServerConfig.BASE_URL = jsonObject.get("url").getAsString();
                            hasUsed = false;
                            Log.i("xxx","3");

                        } else {
                            TMServerConfig.BASE_URL = tmBaseConfig.getDomain();
                            Log.i("xxx","4");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unparseable JSON, or hasUsed false with no url, throws and lands here, which
                    // also selects the base-config domain.
                    TMServerConfig.BASE_URL = tmBaseConfig.getDomain();
                    Log.i("xxx","5");

                }

                // 配置SSL证书验证
                SSLHelper.needSSL = tmBaseConfig.isNeedSSL();
                SSLHelper.KEY_STORE_PASSWORD = tmBaseConfig.getSslPassword();

                // When SSL is required, Glide's URL loader is replaced in its shared registry with
                // one built on the OkHttp client from OkHttpTest. Every later Glide URL load in
                // this process then goes through that client.
                if (SSLHelper.needSSL) {
                    Glide.get(getApplicationContext())//使用修改后带对https支持的new OkHttpClient()
                            .getRegistry()
                            .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(
                                    OkHttpTest.getOkHttpClient(SplashActivity.this.getApplicationContext())));
                }
                // Order matters. BASE_URL and the SSL settings above must be in place before these
                // requests and the image loads they trigger. getStartConfig comes first so that a
                // cached show_duration is read before a cached config starts the countdown.
                getStartConfig();
                getConfig(tmBaseConfig.getConfigFile());
                checkClientUpdate();
                return false;
            }
        });

        // A tap on the advert opens SplashWebActivity with the link and title, but only when a
        // link was set. Otherwise the tap is ignored and the countdown keeps running.
        mSecondLauncherIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!launchAdvertisingLinksAndroid.isEmpty()) {
                    // Both the progress view and the timer are stopped, so the countdown's
                    // onFinish does not open the navigation screen on top of the web page.
                    mCountDownProgressView.stop();
                    if (timer != null) {
                        timer.cancel();
                    }

                    Intent intent = new Intent(SplashActivity.this, SplashWebActivity.class);
                    intent.putExtra("launchAdvertisingLinksAndroid", launchAdvertisingLinksAndroid);
                    intent.putExtra("launchAdvertisingTitleAndroid", launchAdvertisingTitleAndroid);
                    startActivity(intent);
                    finish();
                }
            }
        });
        ll_count_down = findViewById(R.id.ll_count_down);
        tvSecond = findViewById(R.id.tv_second);
        // Runs on every launch and writes the logo to external storage before any config arrives.
        saveLogo();
    }
    /**
     * Fills baseConfig from the packaged asset, then mVersionName, then opens the two cache files.
     * Read failures are swallowed: baseConfig and mVersionName then stay empty, and the caches are
     * keyed by the empty string.
     */
    private void initConfigCache() {
        //打包配置文件
        InputStream is = null;
        try {
            is = getAssets().open("TMBaseConfig.geojson");
            // available() is taken as the full asset length, a single read fills the buffer, and
            // the bytes are decoded as UTF-8.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            baseConfig = new String(buffer, "utf-8");
        } catch (Exception e) {
        }

        try {
            mVersionName = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("version",e.getMessage());
        }
        // Both caches are private preference files; getConfig and getStartConfig use mVersionName
        // as the key inside them.
        spConfigCache = getSharedPreferences(CONFIG_CACHE, MODE_PRIVATE);
        spStartConfigCache = getSharedPreferences(START_CONFIG_CACHE, MODE_PRIVATE);
    }

    /**
     * Dismisses an open update dialog so its window is not leaked with the activity, and cancels
     * the countdown so onFinish cannot start a navigation activity after this one is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if(timer!=null){
            timer.cancel();
        }

    }


    /**
     * Starts the visible countdown and wires the skip area. Both endings open the screen chosen by
     * isTop, set hasUsed, clear the domain preference file synchronously with commit, and finish
     * this activity.
     */
    private void showCountDownProgressView() {
        // The extra 300 ms keeps the first tick on the full second count. With advDuration 3 the
        // timer lasts 3300 ms: the first tick sees about 3299 ms and shows 3, then 2 and 1, and
        // the last 300 ms pass without a tick. Without the extra time, 2999 / 1000 would show 2
        // first.
        timer = new CountDownTimer(advDuration * 1000+300, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 1300 ms shows 1.
                long second = millisUntilFinished / 1000;
                tvSecond.setText(second==0?"0":second+"");
            }

            public void onFinish() {
                tvSecond.setText("0");
                if (isTop) {
                    startActivity(new Intent(SplashActivity.this, TopNavigationActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, BottomNavigationActivity.class));
                }
                hasUsed = true;
                SharedPreferences.Editor editor = mContext.getSharedPreferences("domain", Context.MODE_PRIVATE).edit();
                Log.i("xxx","6");

                // Clearing the whole domain file removes the one-off server override, so the next
                // launch uses the base-config domain again.
                editor.clear();
                editor.commit();
                finish();
            }
        }.start();
        // The skip area becomes visible only when the countdown starts, which is after the app
        // config has been applied.
        ll_count_down.setVisibility(View.VISIBLE);
        ll_count_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTop) {
                    startActivity(new Intent(SplashActivity.this, TopNavigationActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, BottomNavigationActivity.class));
                }
                hasUsed = true;
                SharedPreferences.Editor editor = mContext.getSharedPreferences("domain", Context.MODE_PRIVATE).edit();
                Log.i("xxx","6");

                editor.clear();
                editor.commit();
                // The timer is cancelled after the next screen starts, so its onFinish cannot
                // start that screen a second time.
                if(timer!=null){
                    timer.cancel();
                }
                finish();
            }
        });
    }

    /**
     * Applies the app config cached for this version name if there is one; with no cache entry it
     * goes to the server.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getConfig(final String file_name) {
        if(!TextUtils.isEmpty(spConfigCache.getString(mVersionName,""))){
            String configCache=spConfigCache.getString(mVersionName,"");
            Log.i("loginter","initConfig: config走缓存"+configCache);
            initConfig(configCache);
            // The cached config is applied first, and GetConfigService is started afterwards;
            // nothing here waits for the service.
            startService(new Intent(SplashActivity.this, GetConfigService.class));
        }else{
            getConfigFromNet(file_name);
        }
    }
    /**
     * Each call counts one attempt. Attempts 1 to 3 post the file name to getConfig, and an empty
     * or [] body or an error leads to another call. An error on the third attempt is reported
     * through uploadError, and the packaged config is then applied via goPacConfig. A fourth call,
     * reached after a third empty body, writes the packaged local_config to config.json and
     * applies it without caching it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getConfigFromNet(final String file_name) {
        getConfigTimes ++;
        if (getConfigTimes < 4) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("file_name", file_name);
            TMAppAjaxModelImpl.getInstance(this).getConfig(jsonObject.toString(), new RxStringCallback() {
                @Override
                public void onNext(Object tag, String s) {
                    // The retry runs before the counter check, and it increments getConfigTimes,
                    // so the uploadError check here sees the number of the attempt that was just
                    // started.
                    if (s.equals("[]") || s.equals("[ ]") || TextUtils.isEmpty(s)) {
                        getConfigFromNet(file_name);
                        if (getConfigTimes == 3) {
                            uploadError(gson.toJson(jsonObject), s);
                        }
                        return;
                    }

                    // config.json in the app files directory is overwritten with the raw body
                    // before the body is validated.
                    File file = new File(getFilesDir(), "config.json");
                    if (file.exists()) {
                        file.deleteOnExit();
                    }
                    try {
                        FileOutputStream fos = openFileOutput("config.json", MODE_PRIVATE);
                        fos.write(s.getBytes());
                        fos.close();
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                        JsonObject config = jsonObject.getAsJsonObject("config");
                        // A body without both config and content counts as a failure. onError then
                        // retries or, on the third attempt, falls back to the packaged config.
                        if (!jsonObject.has("config") || !jsonObject.has("content")) {
                            onError(null,null);
                            return;
                        }
                        // Only a body that passed the check above is cached under the version
                        // name, so the next launch of this version uses it without a request.
                        SharedPreferences.Editor editor = spConfigCache.edit();
                        editor.putString(mVersionName,s);
                        editor.commit();
                        Log.i("loginter","onNext: 保存了config1");
                        // The title bar image is requested at screen width by ceil(68 dp), for
                        // example 1080 by 204 px at density 3.0, and ImageLoadTarget stores it.
                        // Without nav_img, the stored title bar image is cleared with null.
                        if (jsonObject.has("nav_img")) {
                            String nav_img = jsonObject.get("nav_img").getAsString();

                            DisplayMetrics dm = getResources().getDisplayMetrics();

                            mImageLoadTarget = new ImageLoadTarget(dm.widthPixels,
                                    (int) Math.ceil(68 * (mContext.getResources().getDisplayMetrics().density)));
                            Glide.with(mContext)
                                    .load(nav_img)
                                    .into(mImageLoadTarget);
                        } else {
                            TMSharedPUtil.saveTMTitleBarColor(mContext, null);
                            isLoadedTitleImage = true;
                        }

                        // Colours arrive without the leading hash, so ff6600 is stored as #ff6600.
                        if (config.has("themeColor")) {
                            String themeColor = "#" + config.get("themeColor").getAsString();
                            TMSharedPUtil.saveTMThemeColor(SplashActivity.this, themeColor);
                            Log.i("colorconfig", "themeColor: " + themeColor);
                        }

                        if (config.has("navBarTextColor")) {
                            String navBarTextColor = "#" + config.get("navBarTextColor").getAsString();
                            TMSharedPUtil.saveTMTitleTextColor(SplashActivity.this, navBarTextColor);
                            Log.i("colorconfig", "navBarTextColor: " + navBarTextColor);
                        }
                        // topStateType 2 selects dark status bar text (#000000); any other value
                        // selects white.
                        if (config.has("topStateType")) {
                            int topStateType = config.get("topStateType").getAsInt();
                            TMSharedPUtil.saveTMStatusBarTextColor(SplashActivity.this, topStateType == 2 ? "#000000" : "#ffffff");
                            Log.i("topStateType", "topStateType: " + topStateType);
                        }
                        // Sets the encryption flag held in the static TMEncryptBean.encrypt field.
                        if (config.has("isSupportedEncryption")) {
                            TMEncryptBean.encrypt=config.get("isSupportedEncryption").getAsBoolean();
                        }

                        SharedPreferences appNameSp = getSharedPreferences("app_name", MODE_PRIVATE);
                        SharedPreferences.Editor edit = appNameSp.edit();

                        // An empty APP_NAME leaves the stored name unchanged, although the commit
                        // still runs.
                        if (jsonObject.has("APP_NAME")) {
                            String app_name=jsonObject.get("APP_NAME").getAsString();
                            if (!TextUtils.isEmpty(app_name)) {
                                edit.putString("app_name", app_name);
                                Log.i("appname读取", "onNext: "+app_name);
                            }
                            edit.commit();
                        }

                        // The Youzan settings are stored and YouzanSDK is initialised in every
                        // branch. A missing or empty client_id uses the literal YOUZAN_CLIENT_ID
                        // together with a fixed shop address, and a non-empty youzan_shop then
                        // replaces the stored shop and is preloaded.
                        if (jsonObject.has("youzan_info")) {
                            SharedPreferences youzanSp = getSharedPreferences("youzan", MODE_PRIVATE);
                            SharedPreferences.Editor youzanEdit = youzanSp.edit();
                            JsonObject youzanJsonObj = jsonObject.get("youzan_info").getAsJsonObject();
                            if (youzanJsonObj.get("client_id")!=null&& !TextUtils.isEmpty(youzanJsonObj.get("client_id").getAsString())) {
                                youzanEdit.putString("client_id", youzanJsonObj.get("client_id").getAsString());
                                YouzanSDK.init(SplashActivity.this,youzanJsonObj.get("client_id").getAsString(), new YouZanSDKX5Adapter());
                            }else{
                                youzanEdit.putString("client_id", "YOUZAN_CLIENT_ID");
                                YouzanSDK.init(SplashActivity.this,"YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
                                youzanEdit.putString("youzan_shop", "https://www.youzan.com/");

                            }
                            if (youzanJsonObj.get("youzan_shop")!=null && !TextUtils.isEmpty(youzanJsonObj.get("youzan_shop").getAsString())) {
                                YouzanPreloader.preloadHtml(SplashActivity.this, youzanJsonObj.get("youzan_shop").getAsString());
                                youzanEdit.putString("youzan_shop",youzanJsonObj.get("youzan_shop").getAsString());
                            }
                            youzanEdit.commit();
                        }else{
                            SharedPreferences youzanSp = getSharedPreferences("youzan", MODE_PRIVATE);
                            SharedPreferences.Editor youzanEdit = youzanSp.edit();
                            youzanEdit.putString("client_id", "YOUZAN_CLIENT_ID");
                            YouzanSDK.init(SplashActivity.this,"YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
                            youzanEdit.putString("youzan_shop", "https://www.youzan.com/");
                            youzanEdit.commit();

                        }

                        // Marks the config step as done and starts the countdown; nothing here
                        // waits for the title image or the start config.
                        isLoaded = true;
                        checkLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(null, null);
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    // e is null when onNext calls onError directly, so the message is taken only
                    // from a non-null throwable.
                    if (getConfigTimes == 3) {
                        String message = e != null ? e.getMessage() : null;
                        Log.i("loginter", "getConfigFromNet onError直接: "+message);
                        uploadError(gson.toJson(jsonObject), message);
                        // After three failed attempts, if the packaged config holds local_config,
                        // that config is cached and applied so the splash can still proceed.
                        goPacConfig();
                    } else {
                        // Earlier attempts retry at once, with no delay between requests.
                        getConfigFromNet(file_name);
                    }
                }
            });
        } else {
            // Packaged fallback: the base-config text is saved as the stored TMBaseConfig, and its
            // local_config field, passed through SystemUtil.decodeToString, becomes the app
            // config. With no asset text or no local_config, nothing is applied and isLoaded stays
            // false.
            if (!TextUtils.isEmpty(baseConfig)) {
                //存到本地
                JsonObject jsonObject = gson.fromJson(baseConfig, JsonObject.class);
                if (jsonObject.has("local_config")) {
                    TMSharedPUtil.saveTMBaseConfig(SplashActivity.this, baseConfig);
                    Log.i("loginter","initConfig: config走打包配置");
                    String local_config = SystemUtil.decodeToString(jsonObject.get("local_config").getAsString());
                    File file = new File(getFilesDir(), "config.json");
                    if (file.exists()) {
                        file.deleteOnExit();
                    }
                    try {
                        FileOutputStream fos = openFileOutput("config.json", MODE_PRIVATE);
                        fos.write(local_config.getBytes());
                        fos.close();

                    } catch (Exception e) {
                    }
                    initConfig(local_config);
                }
            }
        }
    }
    /**
     * Same packaged fallback as the fourth-attempt branch, except that it also caches the decoded
     * local_config under the version name, so later launches of this version skip the network.
     * initConfig writes config.json itself.
     */
    private void goPacConfig(){
        if (!TextUtils.isEmpty(baseConfig)) {
            //存到本地
            JsonObject jsonObject = gson.fromJson(baseConfig, JsonObject.class);
            if (jsonObject.has("local_config")) {
                TMSharedPUtil.saveTMBaseConfig(SplashActivity.this, baseConfig);
                Log.i("loginter","initConfig: config走打包配置");
                String local_config = SystemUtil.decodeToString(jsonObject.get("local_config").getAsString());

                SharedPreferences.Editor editor = spConfigCache.edit();
                editor.putString(mVersionName,local_config);
                editor.commit();
                Log.i("loginter","onNext: 保存了config2");

                initConfig(local_config);
            }
        }
    }
    /**
     * Posts a monitor log entry for a failed config request. The entry holds app and device
     * details, network type, the request URL built from the current BASE_URL, the request
     * parameters, and the response body or error message. The reply is only logged.
     */
    private void uploadError(String param, String body) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_name", getString(R.string.app_name));
        jsonObject.addProperty("app_apk_id", SystemUtil.getAppProcessName(getApplicationContext()));
        jsonObject.addProperty("app_version", TMAndroid.getVersionName(SplashActivity.this));
        jsonObject.addProperty("device_type", TMAndroid.getDeviceModel());
        jsonObject.addProperty("system_version", SystemUtil.getSystemVersion());
        jsonObject.addProperty("isp", SystemUtil.getOperator(SplashActivity.this));
        jsonObject.addProperty("network_type", SystemUtil.getNetworkType(SplashActivity.this));
        jsonObject.addProperty("url", TMServerConfig.BASE_URL + "/api/Appconf/getConfig");
        jsonObject.addProperty("param", param);
        jsonObject.addProperty("content", body);
        jsonObject.addProperty("error_time", SystemUtil.getNowTime());
        TMAppAjaxModelImplMonitor.getInstance(SplashActivity.this).addMonitorApplog(jsonObject, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String s) {
                if (TextUtils.isEmpty(s)) return;
                Log.i("loginter", "addMonitorApplog: "+s);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Log.i("loginter", "addMonitorApplog: onError"+e.getMessage());

            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    /**
     * Applies an app-config JSON string. It writes the string to config.json, then stores the
     * title bar image, colours, encryption flag, app name and Youzan settings in the same way as
     * the server path. Any exception is caught and printed, and isLoaded is set and the countdown
     * started regardless, so a malformed cached config still leads to the navigation screen.
     */
    private void initConfig(String s) {
        File file = new File(getFilesDir(), "config.json");
        if (file.exists()) {
            file.deleteOnExit();
        }
        try {
            FileOutputStream fos = openFileOutput("config.json", MODE_PRIVATE);
            fos.write(s.getBytes());
            fos.close();
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
            JsonObject config = jsonObject.getAsJsonObject("config");
            // A missing nav_img clears the stored title bar image; otherwise ImageLoadTarget
            // stores the loaded image after rescaling it to 64 dp high.
            if (jsonObject.has("nav_img")) {
                String nav_img = jsonObject.get("nav_img").getAsString();

                DisplayMetrics dm = getResources().getDisplayMetrics();

                mImageLoadTarget = new ImageLoadTarget(dm.widthPixels,
                        (int) Math.ceil(68 * (mContext.getResources().getDisplayMetrics().density)));
                Glide.with(mContext)
                        .load(nav_img)
                        .into(mImageLoadTarget);
            } else {
                TMSharedPUtil.saveTMTitleBarColor(mContext, null);
                isLoadedTitleImage = true;
            }

            if (config.has("themeColor")) {
                String themeColor = "#" + config.get("themeColor").getAsString();
                TMSharedPUtil.saveTMThemeColor(SplashActivity.this, themeColor);
                Log.i("colorconfig", "themeColor: " + themeColor);
            }

            if (config.has("navBarTextColor")) {
                String navBarTextColor = "#" + config.get("navBarTextColor").getAsString();
                TMSharedPUtil.saveTMTitleTextColor(SplashActivity.this, navBarTextColor);
                Log.i("colorconfig", "navBarTextColor: " + navBarTextColor);
            }
            // As in the server path, 2 gives black status bar text and any other value white.
            if (config.has("topStateType")) {
                int topStateType = config.get("topStateType").getAsInt();
                TMSharedPUtil.saveTMStatusBarTextColor(SplashActivity.this, topStateType == 2 ? "#000000" : "#ffffff");
                Log.i("topStateType", "topStateType: " + topStateType);
            }
            if (config.has("isSupportedEncryption")) {
                TMEncryptBean.encrypt=config.get("isSupportedEncryption").getAsBoolean();
            }

            SharedPreferences appNameSp = getSharedPreferences("app_name", MODE_PRIVATE);
            SharedPreferences.Editor edit = appNameSp.edit();

            if (jsonObject.has("APP_NAME")) {
                String app_name=jsonObject.get("APP_NAME").getAsString();
                if (!TextUtils.isEmpty(app_name)) {
                    edit.putString("app_name", app_name);
                    Log.i("appname读取", "onNext: "+app_name);
                }
                edit.commit();
            }

            if (jsonObject.has("youzan_info")) {
                SharedPreferences youzanSp = getSharedPreferences("youzan", MODE_PRIVATE);
                SharedPreferences.Editor youzanEdit = youzanSp.edit();
                JsonObject youzanJsonObj = jsonObject.get("youzan_info").getAsJsonObject();
                if (youzanJsonObj.get("client_id")!=null&& !TextUtils.isEmpty(youzanJsonObj.get("client_id").getAsString())) {
                    youzanEdit.putString("client_id", youzanJsonObj.get("client_id").getAsString());
                    YouzanSDK.init(SplashActivity.this,youzanJsonObj.get("client_id").getAsString(), new YouZanSDKX5Adapter());
                }else{
                    youzanEdit.putString("client_id", "YOUZAN_CLIENT_ID");
                    YouzanSDK.init(SplashActivity.this,"YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
                    youzanEdit.putString("youzan_shop", "https://www.youzan.com/");

                }
                if (youzanJsonObj.get("youzan_shop")!=null && !TextUtils.isEmpty(youzanJsonObj.get("youzan_shop").getAsString())) {
                    YouzanPreloader.preloadHtml(SplashActivity.this, youzanJsonObj.get("youzan_shop").getAsString());
                    youzanEdit.putString("youzan_shop",youzanJsonObj.get("youzan_shop").getAsString());
                }
                youzanEdit.commit();
            }else{
                SharedPreferences youzanSp = getSharedPreferences("youzan", MODE_PRIVATE);
                SharedPreferences.Editor youzanEdit = youzanSp.edit();
                youzanEdit.putString("client_id", "YOUZAN_CLIENT_ID");
                YouzanSDK.init(SplashActivity.this,"YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
                youzanEdit.putString("youzan_shop", "https://www.youzan.com/");
                youzanEdit.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the catch so it is reached on both success and failure.
        isLoaded = true;
        checkLoaded();
    }

    /**
     * Applies the start config cached under the version name synchronously; with no entry it asks
     * the server, whose values arrive later through the callback.
     */
    private void getStartConfig() {
        if(!TextUtils.isEmpty(spStartConfigCache.getString(mVersionName,""))){
            String startConfigCache=spStartConfigCache.getString(mVersionName,"");
            Log.i("loginter","initStartConfig: start走缓存"+startConfigCache);
            initStartConfig(startConfigCache);
        }else{
            getStartConfigFromNet();
        }

    }

    /**
     * Each call is one attempt, and errors call it again, so at most three requests are sent;
     * after that, start-config loading stops without a fallback. Every attempt also shows the
     * start image saved earlier, if there is one, in the advert view.
     */
    private void getStartConfigFromNet() {
        getStartConfigTimes ++;
        if (getStartConfigTimes < 4) {
            int id = TMSharedP.getInt(this, "tm_sp", SPF_START_ID);
            launchUrl = TMSharedP.getString(this, "tm_sp", SPF_LAUNCH_URL);
            if (!TextUtils.isEmpty(launchUrl)) {
                Glide.with(SplashActivity.this).load(launchUrl).into(mSecondLauncherIv);
            }

            TMAppAjaxModelImpl.getInstance(SplashActivity.this).getStartConfig(id, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String s) {
                    Log.d(TAG, "onNext: " + s);
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                    // An unparseable reply, or one without a code, shows a network error toast and
                    // returns without retrying.
                    if (jsonObject == null || !jsonObject.has("code")) {
                        Toast.makeText(SplashActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                        return;
                    }
                    int code = jsonObject.get("code").getAsInt();
                    //成功
                    if (200 == code) {
                        final JsonObject data = jsonObject.getAsJsonObject("data");
                        // The data object of a code 200 reply is cached under the version name
                        // before its fields are checked.
                        SharedPreferences.Editor editor = spStartConfigCache.edit();
                        editor.putString(mVersionName,gson.toJson(data));
                        editor.commit();
                        Log.i("loginter","onNext: 保存了startconfig1");
                        if (data != null && data.has("app_start_image")) {
                            // The image variant is picked by the width/height ratio. Above 0.58
                            // (for example 1200x1920 gives 0.625) app_start_image_s is preferred.
                            // Above 0.51 (for example 1080x1920 gives 0.5625) app_start_image_m is
                            // preferred. Anything lower, or a missing variant, uses
                            // app_start_image.
                            double ratio = getWHRatio();
                            String imageUrl = "";
                            if (ratio > 0.58 && data.has("app_start_image_s") && !data.get("app_start_image_s").isJsonNull()) {
                                imageUrl = data.get("app_start_image_s").getAsString();
                            } else if (ratio > 0.51 && data.has("app_start_image_m") && !data.get("app_start_image_m").isJsonNull()) {
                                imageUrl = data.get("app_start_image_m").getAsString();
                            } else {
                                if (!data.get("app_start_image").isJsonNull()) {
                                    imageUrl = data.get("app_start_image").getAsString();
                                }
                            }
                            // A relative path such as /img/a.png is prefixed with BASE_URL; an
                            // empty one stays empty, and no download starts.
                            if(!imageUrl.startsWith("http")){
                                if(!TextUtils.isEmpty(imageUrl)) {
                                    imageUrl = TMServerConfig.BASE_URL + imageUrl;
                                }else{
                                    imageUrl="";
                                }
                            }
                            if (data.has("app_start_title") && !data.get("app_start_title").isJsonNull()) {
                                launchAdvertisingTitleAndroid = data.get("app_start_title").getAsString();
                            }
                            if (data.has("app_start_url") && !data.get("app_start_url").isJsonNull() && !TextUtils.isEmpty(data.get("app_start_url").getAsString())) {
                                // A link that starts with "http" is used as-is; all others are
                                // prefixed with BASE_URL.
                                launchAdvertisingLinksAndroid =  data.get("app_start_url").getAsString().startsWith("http")?data.get("app_start_url").getAsString():TMServerConfig.BASE_URL+data.get("app_start_url").getAsString();
                            }
                            // show_duration in seconds replaces the default of 3; it only affects
                            // a countdown that has not yet started.
                            if (data.has("show_duration")) {
                                advDuration = data.get("show_duration").getAsInt();
                            }
                            // The returned id is stored and sent with the next start-config
                            // request.
                            if (data.has("id")) {
                                TMSharedP.putInt(SplashActivity.this, "tm_sp", SPF_START_ID, data.get("id").getAsInt());
                            }
                            Log.d(TAG, "onNext:1 " + imageUrl);
                            // The image is downloaded to a file through SaveMapTarget instead of
                            // being shown directly, so its path can be saved and shown at once on
                            // the next launch.
                            if (!TextUtils.isEmpty(imageUrl)) {
                                Log.d(TAG, "onNext:2 " + imageUrl);
                                Glide.with(SplashActivity.this).download(null)
                                        .load(imageUrl)
                                        .into(target);

                            }
                        }
                    } else if (501 == code) {
                        // Code 501 clears the stored user and opens UserCenterActivity without
                        // finishing this screen.
                        Toast.makeText(SplashActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                        TMSharedPUtil.clearTMUser(SplashActivity.this);
                        startActivity(new Intent(SplashActivity.this, UserCenterActivity.class));
                    } else {
                        // Other codes show the server msg, if there is one.
                        if (jsonObject.has("msg") && !jsonObject.get("msg").isJsonNull()) {
                            Toast.makeText(SplashActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    // Reached for every parsed reply that has a code, whatever that code is.
                    isLoadedStartConfig = true;
                }

                // Each error retries; getStartConfigFromNet itself stops after the third attempt.
                @Override
                public void onError(Object tag, Throwable e) {
                    //再次提交
                    getStartConfigFromNet();
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }
            });
        }
    }


    /**
     * Applies a cached start-config data object the same way as a successful server reply. It
     * shows the saved start image, picks the image variant by screen ratio, sets the advert title,
     * link and duration, stores the id, and downloads the image through SaveMapTarget, all
     * synchronously inside the idle task.
     */
    private void initStartConfig(String startConfig){
        int id = TMSharedP.getInt(this, "tm_sp", SPF_START_ID);
        launchUrl = TMSharedP.getString(this, "tm_sp", SPF_LAUNCH_URL);
        if (!TextUtils.isEmpty(launchUrl)) {
            Glide.with(SplashActivity.this).load(launchUrl).into(mSecondLauncherIv);
        }
                        // A cached value that parses to null skips everything except the flag at
                        // the end.
                        JsonObject data = new Gson().fromJson(startConfig, JsonObject.class);
                        if (data != null && data.has("app_start_image")) {
                            double ratio = getWHRatio();
                            String imageUrl = "";
                            if (ratio > 0.58 && data.has("app_start_image_s") && !data.get("app_start_image_s").isJsonNull()) {
                                imageUrl = data.get("app_start_image_s").getAsString();
                            } else if (ratio > 0.51 && data.has("app_start_image_m") && !data.get("app_start_image_m").isJsonNull()) {
                                imageUrl = data.get("app_start_image_m").getAsString();
                            } else {
                                if (!data.get("app_start_image").isJsonNull()) {
                                    imageUrl = data.get("app_start_image").getAsString();
                                }
                            }
                            if(!imageUrl.startsWith("http")){
                                if(!TextUtils.isEmpty(imageUrl)) {
                                    imageUrl = TMServerConfig.BASE_URL + imageUrl;
                                }else{
                                    imageUrl="";
                                }
                            }
                            if (data.has("app_start_title") && !data.get("app_start_title").isJsonNull()) {
                                launchAdvertisingTitleAndroid = data.get("app_start_title").getAsString();
                            }
                            if (data.has("app_start_url") && !data.get("app_start_url").isJsonNull() && !TextUtils.isEmpty(data.get("app_start_url").getAsString())) {
                                launchAdvertisingLinksAndroid =  data.get("app_start_url").getAsString().startsWith("http")?data.get("app_start_url").getAsString():TMServerConfig.BASE_URL+data.get("app_start_url").getAsString();
                            }
                            if (data.has("show_duration")) {
                                advDuration = data.get("show_duration").getAsInt();
                            }
                            if (data.has("id")) {
                                TMSharedP.putInt(SplashActivity.this, "tm_sp", SPF_START_ID, data.get("id").getAsInt());
                            }
                            Log.d(TAG, "onNext:1 " + imageUrl);
                            if (!TextUtils.isEmpty(imageUrl)) {
                                Log.d(TAG, "onNext:2 " + imageUrl);
                                Glide.with(SplashActivity.this).download(null)
                                        .load(imageUrl)
                                        .into(target);

                            }
                        }

                    isLoadedStartConfig = true;
    }
    /**
     * Called after the app config is applied; each call made while isLoaded is true creates and
     * starts a new countdown.
     */
    private void checkLoaded() {
        if (isLoaded) {
            showCountDownProgressView();
        }
    }

    /**
     * Asks the server whether a newer build exists and, if so, fills the UpdateInformation
     * singleton with status 2 for a forced update or 1 for an optional one, plus title, remarks
     * and URL. Errors, and replies without a code, are ignored.
     */
    private void checkClientUpdate() {
        TMAppAjaxModel tmAppAjaxModelImpl = TMAppAjaxModelImpl.getInstance(SplashActivity.this);
        version = TMAndroid.getVersionCode(SplashActivity.this);
        tmAppAjaxModelImpl.checkUpdateClient(version, "Android", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String s) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("code")) {
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                //成功
                if (200 == code && jsonObject.has("data")) {
                    String msg = "";
                    if(jsonObject.has("msg")&&!jsonObject.get("msg").isJsonNull()){
                        msg=jsonObject.get("msg").getAsString();
                    }
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    if (data.has("is_force")) {
                        // is_force is read as an int, and any value above 0 means the update is
                        // forced.
                        isForce = (data.get("is_force").getAsInt() > 0);
                    }
                    if (data.has("update_url") && !data.get("update_url").isJsonNull()) {
                        update_url = data.get("update_url").getAsString();
                    }
                    String remarks = "";
                    if (data.has("remarks") && !data.get("remarks").isJsonNull()) {
                        remarks = data.get("remarks").getAsString();
                    }
                    // The update is recorded only when the server version is higher than the
                    // installed versionCode and update_url is non-empty; for example, server 12
                    // against installed 11.
                    if (data.has("version") && data.get("version").getAsInt() > version && !TextUtils.isEmpty(update_url)) {
                        if (isForce) {
                            UpdateInformation.getInstance().setStatus(2);
                        } else {
                            UpdateInformation.getInstance().setStatus(1);
                        }
                        // The title is set only when msg is non-empty; otherwise any title already
                        // held by UpdateInformation is kept.
                        if(!TextUtils.isEmpty(msg)) {
                            UpdateInformation.getInstance().setTitle(msg);
                        }
                        UpdateInformation.getInstance().setContent(remarks);
                        UpdateInformation.getInstance().setUpdateUrl(update_url);
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
            }
            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    /**
     * Shows a non-cancelable dialog that offers the network settings. The positive button opens
     * the settings and finishes the activity; the negative button finishes it and exits the
     * process.
     */
    private void noNetWork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("无可用网络")
                .setMessage("网络好像有问题，现在去设置网络?");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // API 11 and up use the Wi-Fi settings action, and older releases open the
                    // wireless settings component directly. A missing settings screen is ignored,
                    // and the activity still finishes.
                    if (Build.VERSION.SDK_INT > 10) {
                        intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    startActivity(intent);
                } catch (Exception e) {

                }
                finish();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                // System.exit ends the whole process after finish.
                System.exit(0);
            }
        });
        builder.setCancelable(false);
        // The dialog is not shown while the activity is finishing, and isShowErrorDialog limits it
        // to one showing per instance.
        if (!isFinishing()){
            if(isShowErrorDialog){
                return;
            }
            builder.show();
            isShowErrorDialog=true;
        }
    }

    /**
     * Builds the update dialog from isForce and update_url. A forced update cannot be cancelled,
     * and both of its buttons finish this screen, with the negative one also exiting the process.
     * An optional update's negative button only dismisses the dialog. The dialog is kept in
     * updateDialog so onDestroy can dismiss it.
     */
    private void showUpdate() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        if (isForce) {
            builder.setCancelable(false);
            builder.setMessage("需要更新才能使用本软件");
            builder.setPositiveButton("前往更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(update_url));//Url 就是你要打开的网址
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent); //启动浏览器
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    System.exit(0);
                }
            });
        } else {
            builder.setMessage("新版本更新");
            builder.setPositiveButton("前往更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(update_url));//Url 就是你要打开的网址
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent); //启动浏览器
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        updateDialog = builder.create();
        updateDialog.show();
    }

    /**
     * Receives the title bar image and stores a copy, rescaled to 64 dp high, as the title bar
     * bitmap. A resource that is not a BitmapDrawable, or a failure while scaling, leaves
     * isLoadedTitleImage false.
     */
    public class ImageLoadTarget extends SimpleTarget {
        /**
         * @param width  target width in px
         * @param height target height in px
         */
        public ImageLoadTarget(int width, int height) {
            // The size is passed to Glide as the target size for the request.
            super(width, height);
        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
            if (resource instanceof BitmapDrawable) {
                Bitmap bitMap = ((BitmapDrawable) resource).getBitmap();
                try {
                    int targetWidth = bitMap.getWidth();
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // The stored title bar bitmap is 64 dp high, e.g. 192 px at density 3.0, and
                    // keeps the loaded width.
                    float targetHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, dm);
                    // Filtered scaling keeps the loaded width and changes only the height, so the
                    // aspect ratio changes whenever the loaded height differs from 64 dp.
                    bitMap = Bitmap.createScaledBitmap(bitMap, targetWidth, (int) targetHeight, true);
                    TMSharedPUtil.saveTMTitleBarColor(mContext, bitMap);
                    isLoadedTitleImage = true;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Width over height in pixels for the current orientation; for example, a 1080x2340 portrait
     * screen gives about 0.46.
     */
    private double getWHRatio() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (double) dm.widthPixels / dm.heightPixels;
    }

    //保存logo
    private void saveLogo(){
        // Decodes the launcher logo on every launch and writes it to external storage, recording
        // its path under local_logo.
        Bitmap bitmap= BitmapFactory.decodeResource(SplashActivity.this.getResources(), R.mipmap.ic_logo);
        saveImageToGallery(SplashActivity.this, bitmap);
    }
    //保存图片
    private void saveImageToGallery(Context context, Bitmap bmp) {
        // The folder local_logo at the external storage root is created if it is missing; mkdir
        // creates only that one level.
        File appDir = new File(Environment.getExternalStorageDirectory(), "local_logo");
           if (!appDir.exists()) {
               appDir.mkdir();
           }
        File file = new File(appDir, "ic_logo.jpg");
        try {
                FileOutputStream fos = new FileOutputStream(file);
                // JPEG at quality 100; the JPEG format keeps no transparency from the bitmap.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
           } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
                // The path is stored after the try block, so it is recorded whether or not the
                // write succeeded.
                SharedPreferences appNameSp = getSharedPreferences("local_logo", MODE_PRIVATE);
                SharedPreferences.Editor edit = appNameSp.edit();
                edit.putString("local_logo", file.getAbsolutePath());
                edit.commit();
    }

    /**
     * A single SaveMapTarget instance is shared by both start-config paths, and each download
     * passes it to Glide.
     */
    SaveMapTarget target = new SaveMapTarget();

    /**
     * Glide target that receives the downloaded start image as a File. Only onResourceReady and
     * getSize do any work; a failed load leaves the stored path unchanged.
     */
    class SaveMapTarget implements Target<File> {

        @Override
        public void onLoadStarted(Drawable placeholder) {

        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {

        }

        @Override
        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
            // On a launch with no earlier saved image, the fresh download is shown now. Otherwise
            // the earlier image stays on screen, and this file is shown on the next launch.
            if (TextUtils.isEmpty(launchUrl)) Glide.with(SplashActivity.this).load(resource.getPath()).into(mSecondLauncherIv);
            TMSharedP.putString(SplashActivity.this, "tm_sp", SPF_LAUNCH_URL, resource.getPath());
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }

        @Override
        public void getSize(SizeReadyCallback cb) {
            // SIZE_ORIGINAL in both dimensions lets Glide keep the downloaded file's full size.
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }

        @Override
        public void setRequest(Request request) {

        }

        @Override
        public Request getRequest() {
            return null;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {

        }
    }

    /**
     * Shared Gson used by getConfigFromNet's error reporting and by both packaged-config
     * fallbacks; as a field initializer it is ready before onCreate runs.
     */
    Gson gson=new Gson();
}
