/*
 * Binds the scanning services and relays commands and reflected method calls through Messengers.
 * On tablets init binds ClusterService, ClusterSlowService and ClusterGardenerServer and builds a
 * reply Messenger on a HandlerThread; elsewhere it only sets up LocalWork table naming. The
 * connections fill static Messenger and operator fields when connected and null most of them on
 * disconnect, so fetch methods can return null. sendEventMessageToClient stores a Bundle
 * describing a call in PreferenceHelper and sends only its key; performMessage loads and removes
 * it, rebuilds the arguments and invokes the method by reflection.
 */
package com.talvetra.www.cluster;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.business.router.protocol.Result;
import com.component.localwork.DbTable;
import com.component.localwork.LocalWork;
import com.component.localwork.TableNameCreatePolicy;
import com.component.util.AppUtils;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talvetra.www.cluster.binder.BinderFactory;
import com.talvetra.www.cluster.binder.ClusterOperator;
import com.talvetra.www.cluster.binder.FeatureOperator;
import com.talvetra.www.cluster.binder.ScanOperator;
import com.talvetra.www.cluster.monitor.ClusterMonitor;
import com.talvetra.www.cluster.service.ClusterGardenerServer;
import com.talvetra.www.cluster.service.ClusterService;
import com.talvetra.www.cluster.service.ClusterSlowService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiProgressScanTransfer {
	private static final String TAG = "MultiProgressScanTransf";
	/**
	 * Keys passed to BinderFactory.getService in the gardener connection to fetch the plain
	 * Messenger binder and the three operator binders.
	 */
	public static final int TAG_NORMAL_OPERATOR = 450;
	public static final int TAG_CLUSTER_OPERATOR = 404;
	public static final int TAG_FEATURE_OPERATOR = 409;
	public static final int TAG_SACN_OPERATOR = 195;
	
	/**
	 * The what used by sendEventMessageToClient and the only what that performMessage acts on;
	 * other messages reaching the app client get only the Handler's default dispatch.
	 */
	public static final int EVENT_DISPATCH = 588;
	private static Messenger quickServer;
	private static Messenger slowQuickServer;
	private static Messenger clusterGardenerServer;
	private static Messenger appClient;
	static ClusterOperator clusterOperator;
	static FeatureOperator featureOperator;
	static ScanOperator scanOperator;
	static int serverConnectionFlag;
	public static final String KEY_CLUSTER_ID = "cluster_id";
	public static final int WHAT_STOP = 859;
	public static final int WHAT_FETCH_RELATION = 894;
	public static final int WHAT_UPLOAD_CLUSTER = 859;
	public static final int WHAT_START = 34;
	public static final int WHAT_PAUSE = 632;
	/**
	 * Callbacks keyed by message what, so a later send with the same what replaces the earlier
	 * callback.
	 */
	private static Map<Integer, Result> clientCallBacks = new ConcurrentHashMap<Integer, Result>();
	static BinderFactory gardenerBainerFactory;
	/**
	 * Each bind method keeps its connection here so a repeated bind can unbind the previous one
	 * first.
	 */
	private static ServiceConnection quickConnection;
	private static ServiceConnection slowConnection;
	private static ServiceConnection gardenerConnection;
	private static HandlerThread replyThread;
	public static void init(){
		if (AppUtils.isTablet()) {
			bindQuickServer();
			bindSlowServer();
			bindGardenerServer();
			createAppClient();
		}else {
			scanEventTransferToMainProcess();
		}
	}

	private static void bindQuickServer() {
		
		ServiceConnection connection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				quickServer = null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				quickServer = new Messenger(service);
			}
		};
		Context context = ClusterMonitor.getAppContext();
		// Unbinding the earlier connection keeps a rebind after binder death from leaving two live
		// bindings to the same service.
		if (quickConnection != null) {
			context.unbindService(quickConnection);
		}
		quickConnection = connection;
		context.bindService(new Intent(context , ClusterService.class), connection , Context.BIND_AUTO_CREATE);
	}
	
	private static void bindSlowServer() {
		
		ServiceConnection connection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				slowQuickServer = null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				slowQuickServer = new Messenger(service);
			}
		};
		Context context = ClusterMonitor.getAppContext();
		if (slowConnection != null) {
			context.unbindService(slowConnection);
		}
		slowConnection = connection;
		context.bindService(new Intent(context , ClusterSlowService.class), connection , Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Runs when the gardener's binder dies: unlinks itself, drops the factory and reruns init,
	 * which rebinds all three services. If onServiceDisconnected already cleared the factory it
	 * returns without rebinding.
	 */
	private static IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
		
		@Override
		public void binderDied() {
			if (gardenerBainerFactory == null) {
				return;
			}else {
				gardenerBainerFactory.asBinder().unlinkToDeath(mDeathRecipient, 0);
				gardenerBainerFactory = null;
				Log.e(TAG, "binderDied: Binder死亡时,移除之前绑定的Binder代理并重新绑定远程服务");
				init();
			}
		}
	};
	
	private static void bindGardenerServer() {
		ServiceConnection connection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Clears the factory, the gardener Messenger and the cluster and feature
				// operators, so their fetch methods return null until the next connect.
				gardenerBainerFactory = null;
				clusterGardenerServer = null;
				clusterOperator = null;
				featureOperator = null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				gardenerBainerFactory = BinderFactory.BinderFactoryStub.asInterface(service);
				try {
					// linkToDeath comes first so binder death triggers mDeathRecipient; if a
					// getService call throws, the lookups after it are skipped and
					// serverConnectionFlag is not set.
					service.linkToDeath(mDeathRecipient, 0);
					clusterGardenerServer = new Messenger(gardenerBainerFactory.getService(TAG_NORMAL_OPERATOR));
					clusterOperator = ClusterOperator.ClusterOperatorStub.asInterface(gardenerBainerFactory.getService(TAG_CLUSTER_OPERATOR));
					featureOperator = FeatureOperator.FeatureOperatorStub.asInterface(gardenerBainerFactory.getService(TAG_FEATURE_OPERATOR));
					scanOperator = ScanOperator.ScanOperatorStub.asInterface(gardenerBainerFactory.getService(TAG_SACN_OPERATOR));
					serverConnectionFlag = 1;
				}catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		Context context = ClusterMonitor.getAppContext();
		if (gardenerConnection != null) {
			context.unbindService(gardenerConnection);
		}
		gardenerConnection = connection;
		context.bindService(new Intent(context , ClusterGardenerServer.class), connection , Context.BIND_AUTO_CREATE);
	}
	
	private static void createAppClient() {
		if (replyThread == null) {
			replyThread = new HandlerThread("scan_attach");
			replyThread.start();
		}
		// The Handler runs on replyThread's looper, so performMessage and any reflected call it
		// makes run off the main thread; normal dispatch happens first, then performMessage for
		// every message.
		final Messenger appClient = new Messenger(new Handler(replyThread.getLooper()){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				performMessage(msg);
			}
		});
		// fetchMainProcressMessenger returns null until this runs, and init calls it only on
		// tablets.
		setAppClient(appClient);
	}
	
	@SuppressWarnings("rawtypes")
	private static void performMessage(Message msg){
		if (msg.what == EVENT_DISPATCH) {
			String dynamicKey = msg.getData().getString("mesasage_dynamic");
			Bundle bundle = PreferenceHelper.getInstance().getObject(dynamicKey, Bundle.class);
			// The entry is removed before the null check, so each key is consumed at most once
			// whether or not it loaded.
			PreferenceHelper.getInstance().remove(dynamicKey);
			if (bundle == null) {
				return;
			}
			String className = bundle.getString("classname");
			String methodName = bundle.getString("Methodname");
			ArrayList<String> args = bundle.getStringArrayList("args");
			if (args == null) {
				return ;
			}
			try {
				Object targetObject = ObserverFacade.get(Class.forName(className));
				Method method = null;
				// The first public method with a matching name is taken; overloads are not told
				// apart, and getMethods gives no defined order.
				for (Method temp: targetObject.getClass().getMethods()) {
					if (temp.getName().equals(methodName)) {
						method = temp;
						break;
					}
				}
				if (method == null) {
					return;
				}
				Class[] paramsType = method.getParameterTypes();
				List<Object> parmsValue = new ArrayList<Object>();
				// args must hold at least one entry per parameter, or get throws
				// IndexOutOfBoundsException; extra entries are ignored.
				for (int i = 0; i < paramsType.length; i++) {
					parmsValue.add(stringToRealType(paramsType[i] , args.get(i)));
				}
				if (parmsValue.size() == 0) {
					method.invoke(targetObject);
				}else {
					method.invoke(targetObject, parmsValue.toArray(new Object[]{}));
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setAppClient(Messenger appClient) {
		MultiProgressScanTransfer.appClient = appClient;
	}
	
	/**
	 * Non-tablet path: no bindings, only a LocalWork naming policy of simple class name,
	 * underscore, stored USER_ID; a class Photo with USER_ID 42 maps to table Photo_42.
	 */
	private static void scanEventTransferToMainProcess() {
		LocalWork.init(new TableNameCreatePolicy() {
			
			@Override
			public String createTableName(Class<? extends DbTable> objClass) {
				String userId = PreferenceHelper.getInstance().getString("USER_ID");
				return objClass.getSimpleName() + "_" + userId;
			}
		});
	}
	
	public static Messenger fetchMainProcressMessenger(){
		return appClient;
	}
	
	/**
	 * Returns the quick scan server messenger, or the slow one.
	 */
	public static Messenger fetchScanMessenger(boolean quickChannel){
		return quickChannel ? quickServer : slowQuickServer;
	}
	
	public static Messenger fetchScanGardenerMessenger(){
		return clusterGardenerServer;
	}
	
	public static ClusterOperator fetchClusterOperator(){
		return clusterOperator;
	}
	
	public static FeatureOperator fetchFeatureOperator(){
		return featureOperator;
	}
	
	public static ScanOperator fetchScanOperator(){
		return scanOperator;
	}
	
	public static void sendMessageToScanServer(final Messenger scanServer , int what) throws RemoteException {
		 sendMessageToScanServer(scanServer, what, 0, new Bundle(), null);
	}
	
	public static void sendMessageToScanServer(final Messenger scanServer , int what , int arg1 , Bundle data , Result callBack) throws RemoteException {
		sendMessage(scanServer, fetchMainProcressMessenger(), what, arg1, data, callBack);
	}
	
	/**
	 * Sends the message to the scan server and keeps the callback keyed by the message what.
	 * @throws RemoteException thrown by Messenger.send
	 */
	public static void sendMessage(final Messenger scanServer , Messenger messeger,  int what , int arg1 , Bundle data , Result callBack) throws RemoteException {
		final Message msg = Message.obtain(null, what);
		msg.arg1 = arg1;
		msg.setData(data);
		msg.replyTo = messeger;
		// With no connected server the message is dropped without error and the callback is not
		// recorded.
		if (scanServer == null) {
			return;
		}
		scanServer.send(msg);
		if (callBack == null) {
			return;
		}
		clientCallBacks.put(msg.what, callBack);
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void sendEventMessageToClient(Class currentClass , Method currentMethod , Object[] args) throws RemoteException{
		Message msg = Message.obtain(null, EVENT_DISPATCH);
		Bundle sourceData = new Bundle();
		sourceData.putString("classname", currentClass.getName());
		sourceData.putString("Methodname", currentMethod.getName());
		ArrayList<String> parms = new ArrayList<String>();
		if (args != null) {
			Gson gson =  fetchGson();
			for (Object arg: args) {
				// Base types use String.valueOf so stringToRealType can parse them back; null is
				// not a base type and goes to Gson.
				if (isBaseType(arg)) {
					parms.add(String.valueOf(arg));
				}else if(arg instanceof List){
					List list = (List) arg;
					// Only non-empty lists get a ContainerType, since the element class is taken
					// from the first element; an empty list is sent as plain JSON.
					if (list.size() > 0) {
						Object obj = list.get(0);
						ContainerType containerType = new ContainerType(List.class.getName() , obj.getClass().getName() ,gson.toJson(arg));
						String body = gson.toJson(containerType);
						parms.add(body);
						continue;
					}
					parms.add(gson.toJson(arg));
				}else {
					parms.add(gson.toJson(arg));
				}
			}
		}
		sourceData.putStringArrayList("args", parms);
		// Thread name plus milliseconds; two events from one thread in the same millisecond share
		// a key and the second putObject replaces the first.
		String key = Thread.currentThread().getName() + "_" + System.currentTimeMillis();
		// Only this key travels in the Message; the Bundle itself is stored and read back by
		// performMessage.
		PreferenceHelper.getInstance().putObject(key, sourceData);
		Bundle target = new Bundle();
		target.putString("mesasage_dynamic", key);
		msg.setData(target);
		fetchMainProcressMessenger().send(msg);
	}
	
	/**
	 * Gson writes these fields under their names, and stringToRealType detects a container by the
	 * containerName key, so renaming fields changes the wire format.
	 */
	private static class ContainerType{
		
		
		String SubjectName;
		String body;
		String containerName;
		public ContainerType(String containerName,String SubjectName ,String body) {
			super();
			this.containerName = containerName;
			this.SubjectName = SubjectName;
			this.body = body;
		}
		
	}
	
	/**
	 * Builds a new Gson each call. The exclusion applies to serialization only and matches field
	 * names in any class, so those fields are left out of sent JSON and stay at defaults after
	 * decoding.
	 */
	public static Gson fetchGson() {
		return new GsonBuilder()
				.addSerializationExclusionStrategy(new ExclusionStrategy() {
					
					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						if (f.getName().equals("feature3K")) {
							return true;
						}else if(f.getName().equals("feaureStr")){
							return true;
						}else if (f.getName().equals("serverFeatureStr")) {
							return true;
						}else if (f.getName().equals("gson")) {
							return true;
						}else if (f.getName().equals("feature")) {
							return true;
						}
						return false;
					}
					
					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
					return false;
					}
				})
				.create();
			}
	@SuppressWarnings("unchecked")
	private static Object stringToRealType(@SuppressWarnings("rawtypes") Class paramClazz , String str){
		if (paramClazz.getName().equals(Integer.class.getName()) || paramClazz.getName().equals("int")) {
			return Integer.valueOf(str);
		}else if(paramClazz.getName().equals(Long.class.getName()) || paramClazz.getName().equals("long")){
			return Long.valueOf(str);
		}else if(paramClazz.getName().equals(Double.class.getName()) || paramClazz.getName().equals("double")){
			return Double.valueOf(str);
		}else if(paramClazz.getName().equals(Float.class.getName()) || paramClazz.getName().equals("float")){
			return Float.valueOf(str);
		}else if (paramClazz.getName().equals(Boolean.class.getName()) || paramClazz.getName().equals("boolean")) {
			return Boolean.valueOf(str);
		}else if(paramClazz.getName().equals(Character.class.getName())){
			return Character.valueOf(str.charAt(0));
		}else if(paramClazz.getName().equals(String.class.getName())){
			return str;
		}else if (paramClazz.getName().equals(List.class.getName())) {
			// Container case: each body element is decoded as SubjectName's class; an element
			// whose class cannot be loaded is skipped, so a missing class yields an empty list.
			if(str.contains("\"containerName\":")){
				ContainerType type = fetchGson().fromJson(str, ContainerType.class);
				JsonArray jsonArray = new JsonParser().parse(type.body).getAsJsonArray();
				List containerList = new ArrayList();
				for (JsonElement jsonElement : jsonArray) {
					try {
						containerList.add(fetchGson().fromJson(jsonElement, Class.forName(type.SubjectName)));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				return containerList;
			}
		}
		// Everything else, including a List without the container marker, is decoded by Gson into
		// the parameter type.
		return fetchGson().fromJson(str, paramClazz);
	}
	private static boolean isBaseType(Object value){
		if (value == null) {
			return false;
		}
		Class clazz = value.getClass();
		if(clazz.equals(java.lang.Integer.class) ||
				clazz.equals(java.lang.Byte.class) ||
				clazz.equals(java.lang.Long.class) ||
				clazz.equals(java.lang.Double.class) ||
				clazz.equals(java.lang.Float.class) ||
				clazz.equals(java.lang.Character.class) ||
				clazz.equals(java.lang.Short.class) ||
				clazz.equals(java.lang.Boolean.class) ||
				clazz.equals(java.lang.String.class)){
				return true;
			}
			return false;
		}
}
