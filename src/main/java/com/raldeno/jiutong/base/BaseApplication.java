/*
 * Sets up process-wide services and state for the app: the image loader at startup, then crash
 * reporting, the map SDK, a text-to-speech engine and turn-by-turn navigation once initMapAndBugly
 * is called. A static registry of open activities is filled by addActivity and emptied by the
 * remove methods and the exit helpers. Login flags and user fields are written to the private
 * "user_pre" preferences file. Navigation voice prompts are routed to the platform speech engine,
 * which initNavi hooks up only after navigation reports success.
 */
package com.raldeno.jiutong.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.raldeno.jiutong.BaiduMainActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BaseApplication extends Application {

	private static final String TAG = "JPush";

	private static BaseApplication instance;
	/**
	 * Shared by every caller; entries stay until removeCurrentActivity removes them, because
	 * exitOther and exit only finish activities.
	 */
	public static List<Activity> mActivityList = new LinkedList<>();
	public static List<Activity> logActivityList = new ArrayList<>();
	public static boolean setAliasFlag = false;
	private Context context;
	private TextToSpeech mSpeech;
	private Handler mHandler = null;

	/**
	 * Returns the object stored by onCreate; if called before that, it builds a new
	 * BaseApplication itself and keeps that one.
	 */
	public static BaseApplication getInstance() {
		if (instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Replaces any object made earlier by getInstance with the instance the framework created.
		instance = this;
		// Only the image loader starts here, so the map, crash and navigation setup waits until
		// initMapAndBugly is called.
		initImageLoader(this);
	}

	public void initMapAndBugly(){
		try {
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.setAgreePrivacy(this,true);
		// Privacy consent is recorded just before this, and the map SDK is set up only after it;
		// coordinates use BD09LL.
		try {
			SDKInitializer.initialize(getApplicationContext());
			SDKInitializer.setCoordType(CoordType.BD09LL);
		} catch (BaiduMapSDKException e) {
			e.printStackTrace();
		}

		// mSpeech must exist before initNavi, because a successful navigation start registers a
		// callback that speaks through it.
		mSpeech = new TextToSpeech(this, mListener);

		initNavi();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public Handler getHandler() {
		return mHandler;
	}

	private void initNavi() {

		// A repeated call returns here, so navigation is set up only once; the crash, map and
		// speech setup above still run again.
		if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
			return;
		}
		BNaviInitConfig config = new BNaviInitConfig.Builder().naviInitListener(new IBaiduNaviManager.INaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				String result;
				// Here a status of 0 counts as a valid key, and any other value is logged together
				// with its message.
				if (0 == status) {
					result = "key校验成功!";
				} else {
					result = "key校验失败, " + msg;
				}
				Log.e(TAG,result);
			}

			public void initStart() {
				Log.e(TAG,"initStart");
				BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(true);
			}

			@Override
			public void initSuccess() {
				Log.e(TAG,"initSuccess cuid = "+BaiduNaviManagerFactory.getBaiduNaviManager().getCUID());

				// The voice hook is registered only on success, so a failed start leaves
				// navigation without spoken prompts.
				initTTS();
			}

			@Override
			public void initFailed(int errCode) {
				Log.e(TAG,"initFailed = "+errCode);
			}
		}).build();
		BaiduNaviManagerFactory.getBaiduNaviManager().init(this, config);
	}

	/**
	 * Runs asynchronously once the engine is ready. On a missing or unsupported Chinese voice it
	 * shows a toast but still sets pitch and rate to 1.0, the normal values.
	 */
	private TextToSpeech.OnInitListener mListener = new TextToSpeech.OnInitListener() {

		@Override
		public void onInit(int status) {
			if(status == TextToSpeech.SUCCESS){
				// 设置朗读语言
				int supported = mSpeech.setLanguage(Locale.CHINA);
				if((supported==TextToSpeech.LANG_MISSING_DATA)||(supported==TextToSpeech.LANG_NOT_SUPPORTED)){
					Toast.makeText(BaseApplication.this, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
				}
				mSpeech.setPitch(1.0f);
				mSpeech.setSpeechRate(1.0f);
			}
		}
	};

	private void initTTS() {

		BaiduNaviManagerFactory.getTTSManager().initTTS(new IBNTTSManager.IBNOuterTTSPlayerCallback() {
			@Override
			public int playTTSText(String speech, String s1, int i, String s2) {
				// QUEUE_FLUSH drops whatever is still playing, so each new prompt cuts off the
				// previous one. The method returns 0 regardless of the outcome.
				mSpeech.speak(speech, TextToSpeech.QUEUE_FLUSH, null, null);
				return 0;
			}

			@Override
			public String getCurTTSSpeech() {
				return null;
			}

			@Override
			public int getTTSState() {
				return 0;
			}
		});
	}



	public static void initImageLoader(Context context) {  
        // Thread priority is NORM_PRIORITY - 2, which is 5 - 2 = 3. Cached files are named by MD5
        // under packageName/image/cache, and 50 * 1024 * 1024 is 52,428,800 bytes. LIFO loads the
        // newest requests first, and each image is kept at only one size in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(  
                context)  
                .threadPriority(Thread.NORM_PRIORITY - 2)  
                .diskCache(  
                        new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(  
                                        context, context.getPackageName() + "/image/cache")))  
                .denyCacheImageMultipleSizesInMemory()  
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())  
                .diskCacheSize(50 * 1024 * 1024)  
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();  
        // The singleton must be set up like this before any image is shown through ImageLoader.
        ImageLoader.getInstance().init(config);  
	}  
	
	public void addActivity(Activity activity) {  
        mActivityList.add(activity);  
	} 
	
	/**
	 * A null argument is ignored. Otherwise the activity leaves the registry before it is
	 * finished.
	 */
	public void removeCurrentActivity(Activity mAty) {  
        if (mAty != null) {  
        	mActivityList.remove(mAty);  
        	mAty.finish();  
        }  
	}  
	
	/** 
	 * 根据activity集合做删除操作 
	 */  
	public void removeActivityList(List<Activity> list) {  
        if (list != null) {  
            // The loop runs backwards so that passing mActivityList itself still works. With
            // [A,B,C] it removes C at index 2, then B, then A, and no shift skips an entry.
            for (int i = list.size() - 1; i >= 0; i--) {  
            	removeCurrentActivity(list.get(i));  
            }  
        }  
	}  

	/**
	 * 除主窗口外关闭全部窗口
	 * 
	 */
	public void exitOther() {
		// The match is on the exact class, so a subclass of BaiduMainActivity would also be
		// finished.
		for (Activity activity : mActivityList) {
			if (activity != null
					&& !activity.getClass().equals(BaiduMainActivity.class)) {
				activity.finish();
			}
		}
	}

	public void saveSystemStatus(boolean p) {
		// commit writes synchronously, and the true/false result it returns is ignored.
		SharedPreferences preferences = getSharedPreferences("user_pre", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("twoSystemOk", p);
		editor.commit();
	}

	public void saveRemeberPasdStatus(String keepLog, boolean p) {
		SharedPreferences preferences = getSharedPreferences("user_pre", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(keepLog, p);
		editor.commit();
	}

	public void saveUserInfo(String userName, String userId, String password, String tel) {
		SharedPreferences preferences = getSharedPreferences("user_pre", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The first and third arguments are used as keys, not values. For example,
		// ("name","42","pwd","555") stores name→42 and pwd→555, and isLogin is set to true.
		editor.putString(userName, userId);
		editor.putString(password, tel);
		editor.putBoolean("isLogin", true);
		editor.commit();
	}

	public void setLoginStatus(boolean p) {
		SharedPreferences preferences = getSharedPreferences("user_pre", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isLogin", p);
		editor.commit();
	}

	/**
	 * 退出整个程序
	 * 
	 */
	public void exit() {
		// setAlias has an empty body, so this call does nothing before the alarm list is cleared
		// and every registered activity is finished.
		setAlias(new HashSet<String>());
		BaiduMainActivity.mBaojingList.clear();
		// An exception is printed, and any activities after the failing one are not finished.
		try {
			for (Activity activity : mActivityList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so classes from secondary dex files can be loaded by the time
		// onCreate starts.
		MultiDex.install(this);
	}


	private static final int MSG_SET_ALIAS = 1001;

	// 设置推送别名，当前为空实现
	public void setAlias(Set<String> tags){

	}

	/**
	 * Bound to the looper of the thread that creates the application. It logs MSG_SET_ALIAS and
	 * logs any other code as unhandled.
	 */
	private final Handler mJpushHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:

					Log.d(TAG, "Set alias in handler.");

					break;

				default:
					Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
}
