/*
 * Connects a game to a third-party super SDK (SuperHelper) and a gift-store helper (GMHelper), and
 * passes each result back through one shared static SdkCallback. init must run first to store the
 * Activity, the saved Bundle and the SuperHelper. initialize then creates the callback and, on the
 * UI thread, runs the SDK's create step, registers the logout listener and marks the manager
 * ready. Most entry points move to the UI thread with activity.runOnUiThread, turn the game's JSON
 * strings into SDK bean objects, and send the SDK listener outcomes to callback. Activity
 * lifecycle methods forward straight to SuperHelper.
 */
package com.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.WindowManager;

import com.qipa.gmsupersdk.base.GMHelper;
import com.qipa.gmsupersdk.base.IGmTopupListen;
import com.qipa.gmsupersdk.constant.FunctionType;
import com.sdk.callback.SdkCallback;
import com.sdk.storage.DataStore;
import com.sdk.storage.json.JsonSerializer;
import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;
import com.supersdk.presenter.SuperHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
	
	private static final String TAG = "SDKMgr";
	/**
	 * Single shared instance, created on the first getInstance call and reused after that.
	 */
	private static SDKManager instance = null;
	/**
	 * Static so that the static reportRoleInfo can post to the UI thread; it stays null until init
	 * runs, so any method that posts before then throws a NullPointerException.
	 */
	private static Activity activity = null;
	/**
	 * Null until initialize runs; every listener below reports through it.
	 */
	private static SdkCallback callback = null;
    /**
     * Kept across reportRoleInfo calls: a dataType 1 report reuses the last value, which starts as
     * "0".
     */
    private static String roleType = "0";

	/**
	 * The pay thread and its handler are created on the first pay call and reused by later calls.
	 */
	private HandlerThread payThread = null;
	private Handler payHandler = null;
	private Runnable pendingTask = null;
	private String sid = null;

	/**
	 * Set to true only inside initialize's UI-thread task.
	 */
	public boolean ready = false;
	
	private boolean accountSwitching = false;
	private boolean initFailed = false;//sysdk的初始化标记
	/**
	 * Starts true and is cleared by initialize's UI task; checkInitStatus keeps polling while it
	 * is true, and its failure branch sets it back to true.
	 */
	public static volatile boolean initializing = true;//渠道的初始化标志
	/**
	 * Defaults to false; only initialize sets it to true.
	 */
	private boolean initSuccess;
	private Bundle savedBundle;
	private SuperHelper superHelper;

	private SDKManager() {	
	}

	public static SDKManager getInstance() {
		if(instance == null)
			instance = new SDKManager();
		return instance;
	}

	/**
	 * Must be called before initialize and any other method; the stored bundle is passed to
	 * activity_creat later.
	 */
	public void init(Activity activity,Bundle instanceState) {
		SDKManager.activity = activity;
       savedBundle=instanceState;
       superHelper=SuperHelper.geApi();
	}
	/**
	 * Registers the SDK-wide logout handler; after a successful logout the game is notified and a
	 * fresh login starts at once, while both failure outcomes report onLogoutFailed.
	 */
	private void registerLogoutListener(){
		superHelper.register_logoutListen(new LogoutListen() {
			@Override
			public void logout_success(String result) {
				Log.w(TAG,"logout_success");
				callback.onLogoutSuccess();
				login();
			}
			@Override
			public void logout_defeat(String result) {
				Log.w(TAG,"logout_defeat");
				callback.onLogoutFailed();
			}
			@Override
			public void defeat(String result) {
				Log.w(TAG,"defeat");
				callback.onLogoutFailed();
			}
		});
	}
	/**
	 * Replaces callback on each call; the flags change only when the posted task runs, so a
	 * checkInitStatus that runs first still sees initializing as true and retries.
	 */
	public void initialize() {
		callback = new SdkCallback();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				superHelper.activity_creat(activity,savedBundle);
				GMHelper.init(activity);
				Log.w("SDKMgr", "设置监听器们");
				registerLogoutListener();
				initializing = false;
				initSuccess=true;
				ready = true;
			}
		});
	}
	/**
	 * Chooses one of three paths: if init has not failed and is still in progress, it re-checks
	 * after 5000 ms. If init finished with initSuccess, it reports onInitSuccess. If initFailed is
	 * already set, it runs the SDK's create step again and sends no notice.
	 */
	public void checkInitStatus() {
		Log.w("SDKMgr", "开始init通知");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(!initFailed) {
					if(!initializing) {
						if(initSuccess) {
							Log.w("SDKMgr", "初始化成功通知");
							callback.onInitSuccess();
						}else{
							Log.w("SDKMgr", "初始化失败通知");
							// Setting both flags makes any later call take the re-create branch,
							// not the polling branch.
							initFailed = true;
							initializing = true;
							callback.onInitFailed();
						}
					}else{
						// This Handler is built inside the UI-thread task, so the retry runs on
						// the main looper.
						new Handler().postDelayed(new Runnable(){
							public void run() {
								Log.w("SDKMgr", "渠道方还没初始化完成,大神稍等");
								checkInitStatus();
							}
						}, 5000);
					}
				}else{
					Log.w("SDKMgr", "sysdk-init初始化失败了,所以需要再次初始化");
					superHelper.activity_creat(activity, savedBundle);
				}
			}
		});
	}

	/**
	 * Runs the SDK login on the UI thread and reads super_user_id and token from the JSON result.
	 * A JSONException is only printed, so in that case the game gets neither onLoginSuccess nor
	 * onLoginFailed.
	 */
	public void login() {
		Log.w("SDKMgr", "login calling...");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				superHelper.login(new LoginListen() {
					@Override
					public void login_success(String result) {
						Log.e("zkf","login_success");
						try {
							JSONObject jsonObject=new JSONObject(result);
							String userId=jsonObject.getString("super_user_id");
							String token=jsonObject.getString("token");
						
				
							 
							// The token comes first and the user id second; the third argument is
							// always an empty string.
							callback.onLoginSuccess(token, userId, "");
							
							Log.e("zkf",userId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void defeat(String result) {
						Log.e("zkf",result);
						callback.onLoginFailed(result);
						
					}

					@Override
					public void login_defeat(String result) {
						Log.e("zkf",result);
						callback.onLoginFailed(result);
						
					}
				});
			}
		});
	}

	/**
	 * Clears the cached loginRet, so getLoginInfo returns code -2 from then on, and logs out
	 * through the SDK. Unlike the registered logout listener, a successful logout here does not
	 * start a new login.
	 */
	public void logout2() {
		accountSwitching = true;
		Log.w("SDKMgr", "自己游戏内切换账号... logout() calling...");
		DataStore.getInstance().remove("loginRet");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.w("SDKMgr", "doAccountSwitch() calling...");
				superHelper.logout(new LogoutListen() {
					@Override
					public void logout_success(String result) {
						Log.e("zkf",result);
					callback.onLogoutSuccess();
					}

					@Override
					public void logout_defeat(String result) {
						Log.e("zkf",result);
						callback.onLogoutFailed();
						
					}

					@Override
					public void defeat(String result) {
						Log.e("zkf",result);
					callback.onLogoutFailed();
						
					}
				});
			}
		});
	}
	/**
	 * Works the same as logout2 (it clears loginRet and logs out on the UI thread) but without
	 * logging the SDK's result strings.
	 */
	public void switchAccount2() {
		accountSwitching = true;
		Log.w("SDKMgr", "自己游戏内切换账号... switchAccount() calling...");
		DataStore.getInstance().remove("loginRet");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.w("SDKMgr", "doAccountSwitch() calling...");
				superHelper.logout(new LogoutListen() {
					@Override
					public void logout_success(String result) {
					callback.onLogoutSuccess();
					}

					@Override
					public void logout_defeat(String result) {
					callback.onLogoutFailed();
						
					}

					@Override
					public void defeat(String result) {
					callback.onLogoutFailed();
						
					}
				});
			}
		});
	}
	/**
	 * Opens the gift store; when the user taps top-up inside it, the game receives
	 * onStoreTopup("openGMStore") and is expected to start its own pay flow.
	 */
	public void openGMStore2() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				//调第三方礼包超市的方法，并将方法内容写在重写的方法中
				GMHelper.geApi().openGMStore(FunctionType.GMStore, activity, new IGmTopupListen() {
					// 礼包超市会调用此方法，需要在这个里面写调用支付的方法
					@Override
					public void onTopupClick() {
						callback.onStoreTopup("openGMStore");
					}
				});
			}
		});
	}

	public void openResourcesStore() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				//调第三方礼包超市的方法，并将方法内容写在重写的方法中
				GMHelper.geApi().openGMStore(FunctionType.ResourcesStore, activity, null);

			}
		});
	}

	public void onNotify(String orderInfo) {

	}

	/**
	 * Parses the game's order JSON and submits a SupersdkPay order; the SDK call runs on the
	 * calling thread, not on the UI thread and not on payHandler.
	 */
	public void pay(final String payParams) {
		Log.w("SDKMgr", "pay calling...");
		if(payHandler == null) {
			payThread = new HandlerThread("payHandlerLooper");
			payThread.start();
			payHandler = new Handler(payThread.getLooper());
		}
		// Drops any task still queued on the pay handler before the new order is handled.
		if(pendingTask != null) {
			payHandler.removeCallbacks(pendingTask);
			pendingTask = null;
		}

		// Every key read below is required; one missing or mistyped key ends in the catch, so
		// superHelper.pay is never called and the pay fails with the JSON error.
		try {

			JSONObject jsonObject=new JSONObject(payParams);

			String roleid=jsonObject.getString("roleID");
			String rolename=jsonObject.getString("roleName");
			int rolelevel=jsonObject.getInt("roleLevel");
			String serverid=jsonObject.getString("serverID");
			String servername = jsonObject.getString("serverName");
			String extension=jsonObject.getString("extension");
			String productid=jsonObject.getString("productId");
			String productname=jsonObject.getString("productName");
			String productdesc = jsonObject.getString("productDesc");
			int price=jsonObject.getInt("price");
			int ratio=jsonObject.getInt("ratio");
			String cpOrderId=jsonObject.getString("orderid");
			String cpNotifyUrl=jsonObject.getString("payNotifyUrl");
			int coinnum=jsonObject.getInt("coinNum");
			String vip = jsonObject.getString("vip");
			if(vip.equals("0"))
			{
				vip = "1";
			}
			String partyName= jsonObject.getString("PartyName");
			String money = ratio * price + "";
			
			SupersdkPay cpPayOrder = new SupersdkPay();
			cpPayOrder.setCount(1);//物品的数量         默认写1
			cpPayOrder.setGame_order_sn(cpOrderId);//游戏的订单号
			cpPayOrder.setGood_id(productid);//物品的id
			cpPayOrder.setGood_name(productname);//物品名称
			cpPayOrder.setMoney(price);//物品book别，这个参数是人民币价格
			// The pay time is the current epoch time in milliseconds, sent as a string.
			cpPayOrder.setPay_time(System.currentTimeMillis()+"");//支付的时间戳
			cpPayOrder.setRemark(extension);//游戏的渠道号，如果为安卓可以设置为android，IOS设置为ios
			cpPayOrder.setRole_id(roleid);//游戏的角色id
			cpPayOrder.setRole_name(rolename);//游戏的角色名
			// The role level is read as an int and sent as a string, for example 35 becomes "35".
			cpPayOrder.setRole_level(String.valueOf(rolelevel));
			cpPayOrder.setService_id(serverid);//游戏的区服id
			cpPayOrder.setService_name(servername);//游戏的区服名称
			// Both failure outcomes pass the same SDK text as both arguments of onPayFailed.
			superHelper.pay(cpPayOrder, new PayListen() {
				@Override
				public void defeat(String result) {
					Log.e("zkf", "支付上报失败" + result);
					callback.onPayFailed(result,result);
				}

				@Override
				public void pay_success(String result) {
					Log.e("zkf", "支付上报成功" + result);
					callback.onPaySuccess(result);
				}

				@Override
				public void pay_defeat(String result) {
					Log.e("zkf", "支付上报失败" + result);
					callback.onPayFailed(result,result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("SDKMgr", "err.........:json啊:..");
			// The exception message fills both failure arguments, the same pattern as an SDK
			// failure.
			callback.onPayFailed(e.getMessage(), e.getMessage());
			return;
		}}
	
	/**
	 * Returns the stored loginRet map as JSON, or {"code":-2,...} when nothing is stored, for
	 * example after logout2 or switchAccount2 removed it; the cast fails if some other type is
	 * stored under that key.
	 */
	public static String getLoginInfo() {
		Map<String, Object> retMap = new HashMap<String, Object>();
		String retStr;
		Map<String, Object> loginRet = (Map<String, Object>)DataStore.getInstance().get("loginRet");
		if(loginRet == null) {
			retMap.put("code", -2);
			retMap.put("msg", "获取数据失败");
			retStr = JsonSerializer.toJson(retMap);
		}else{
			retStr = JsonSerializer.toJson(loginRet);
		}
		return retStr;
	}
	
	/**
	 * Posts the role report to the UI thread and at once returns {"code":0,"msg":...}, so the
	 * return value never reflects whether parsing or the SDK report worked.
	 */
	public static String reportRoleInfo(final String roleInfo) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

		try {
			JSONObject jsonObject=new JSONObject(roleInfo);
			String roleid= jsonObject.getString("roleID");
			String rolename = jsonObject.getString("roleName");
			String rolelevel=jsonObject.getString("roleLevel");
			// serverID is read as an int and sent as a string, for example 12 becomes "12".
			int zoneid= jsonObject.getInt("serverID");
			String zonename=jsonObject.getString("serverName");
			long ctime = jsonObject.getLong("roleCreateTime");
			long rolelevelmtime=jsonObject.getLong("roleLevelUpTime");
			String vip = jsonObject.getString("vip");
			if(vip.equals("0"))
			{
				vip = "1";
			}
			String partyName= jsonObject.getString("PartyName");
			
			int dataType=jsonObject.getInt("dataType");
			int coins = jsonObject.getInt("moneyNum");
			
			long serverTime=System.currentTimeMillis();
			
			// Maps dataType to role type and timestamp: 2 gives createrole with roleCreateTime, 3
			// gives enterserver with the current time, 4 gives levelup with roleLevelUpTime, 1
			// keeps the previous roleType with the current time, and any other value gives levelup
			// with the current time.
			if(dataType==1){/* 保留上一次的角色类型 */}
			else if(dataType==2)
			{roleType="createrole";
			Log.w("SDKMgr", "创建角色");
			serverTime=ctime;
			}
			else if(dataType==3){roleType="enterserver";}
			else if(dataType==4){roleType="levelup";
			serverTime=rolelevelmtime;
			Log.w("SDKMgr", "角色升级,level=" + rolelevel);
			}
            else{roleType="levelup";}

			Log.w("SDKMgr", "进入游戏,isNewRole=" + roleType);

			GameInfor cpServerRole = new GameInfor();
			cpServerRole.setRole_type(roleType);//游戏相关的角色类型
			cpServerRole.setService_name(zonename);//游戏服务器的名称
			cpServerRole.setService_id(String.valueOf(zoneid));//游戏服务器的id，注意参数类型为字符串
			cpServerRole.setRole_id(roleid);//游戏中角色的id，角色的唯一标识
			cpServerRole.setRole_name(rolename);//游戏中角色的名称
			cpServerRole.setRole_level(rolelevel);//游戏中角色的等级
			cpServerRole.setDescribe("");//对于角色的描述或者游戏部落的名称，没有可以不填
			cpServerRole.setMoney(String.valueOf(coins));//游戏中角色剩余元宝，没有填0
			cpServerRole.setPower_value("1");//游戏中攻击力、战斗力、司令的值，没有填0
			cpServerRole.setExperience("1");//角色的经验值的等级信息，没有填0
			cpServerRole.setVip(vip);//游戏中Vip等级信息，没有填写0
			cpServerRole.setPartyName(partyName);
			cpServerRole.setRole_time(serverTime+"");
			// The SDK's answer is only logged; the game's callback gets no notice of role report
			// outcomes.
			SuperHelper.geApi().setData(cpServerRole, new GameInforListen() {
				@Override
				public void defeat(String result) {
					Log.e("zkf", "角色上报失败" + result);
				}

				@Override
				public void game_info_success(String result) {
					Log.e("zkf", "角色上报成功" + result);
				}

				@Override
				public void game_info_defeat(String result) {
					Log.e("zkf", "角色上报失败" + result);
				}
			});
		} catch (JSONException e) {
			// A missing or mistyped key skips the whole report, and only a stack trace is printed.
			e.printStackTrace();
		}}});
		retMap.put("code", 0);
		retMap.put("msg", "账号有效");
		return JsonSerializer.toJson(retMap);
	}
	
	public void onError(String errInfo) {
	}

	/**
	 * Each channel getter here returns an empty string.
	 */
	public String getChannelId() {
		return "";
	}
	public String getChannelKey(){
		return "";
	}
	
	public String getChannelSecret(){
		return "";
	}
	
	public String getChannelName(){
		return "";
	}
	
	public void onSwitchResult(String token) {
	}
	
	public void exitActivity() {
		Log.d("SDKMgr", "exitActivity calling...");
		if(activity != null) {
			activity.finish();
		}
	}
	
	/**
	 * Asks the SDK to show its exit prompt; confirm finishes the activity and ends the process
	 * with status 0, while cancel only prints a line.
	 */
	public void exitSdk() {
		Log.d("SDKMgr", "exitSDK calling...");
		activity.runOnUiThread(new Runnable() {
			public void run() {
					superHelper.EndGame( new LogoutGameListen() {
						@Override
						public void confirm() {
							System.out.println("我是游戏退出方法");
							activity.finish();
							System.exit(0);
						}
						@Override
						public void cancel() {
							System.out.println("我是游戏取消方法");
						}
					});
				}
		});
	}
	
	public String getSid() {
		Log.d("SDKMgr", "getSid calling...");
		return sid;
	}
	
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * Returns 0 when sid is non-null and non-empty, otherwise -1; sid changes only through setSid.
	 */
	public int getLoginStatus() {
		return getSid() != null && !"".equals(getSid()) ? 0 : -1;
	}

	public void parseAccountId(String jsonData) {
		String cAccountId = "";
		try {
			JSONObject jObj = new JSONObject(jsonData);
			cAccountId = jObj.getString("accountid");

		} catch (JSONException e) {}
	}

	public void onRoleUpdate(String roleInfo) {
	}

	/**
	 * The lifecycle forwarders below use superHelper, which init sets, so they must not run before
	 * init.
	 */
	public void onDestroyActivity() {
		superHelper.activity_destroy();
	}

	public void onStartActivity() {
		superHelper.activity_start();
	}

	public void onStopActivity() {
		superHelper.activity_stop();
	}

	public void onResumeActivity() {
		superHelper.activity_resume();
	}

	public void onPauseActivity() {
		superHelper.activity_pause();
	}

	public void onRestartActivity() {
		superHelper.activity_restart();
	}

	/**
	 * Unlike exitSdk, this calls EndGame on the current thread and does not end the process on
	 * confirm; it reports onExitConfirmed("0") and leaves closing to the game.
	 */
	public void onBackPressed() {

		Log.w("SDKMgr", "onBackPressed calling...");
		superHelper.EndGame(new LogoutGameListen() {
			@Override
			public void confirm() {
				System.out.println("我是游戏退出方法");
				callback.onExitConfirmed("0");
			}

			@Override
			public void cancel() {
				System.out.println("我是游戏取消方法");
			}
		});
	}

	/**
	 * Passes the outgoing state to the SDK so that a later restoreInstanceState can hand it back.
	 */
	public void saveInstanceState(Bundle outState) {

		superHelper.activity_save_instance_state(outState);
	}

	public void restoreInstanceState(Bundle savedInstanceState) {

		superHelper.activity_restore_instance_state(savedInstanceState);
	}

	public  void onWindowAttributesChanged(WindowManager.LayoutParams params) {

	}

	/**
	 * Only logs; the focus value is ignored.
	 */
	public void onFocusChanged(boolean hasFocus) {
		Log.w("SDKMgr", "onWindowFocusChanged calling...");
	}


}
