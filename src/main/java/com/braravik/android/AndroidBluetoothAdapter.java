/*
 * Wraps the platform's default Bluetooth adapter in static methods so native code can switch the
 * radio, run discovery, list bonded devices, open RFCOMM server sockets and bond or unbond
 * devices. Devices are handed out as AndroidBluetoothDevice wrappers. init registers one broadcast
 * receiver on the app activity that turns device events into calls to native On* methods, and
 * uninit later unregisters that same receiver. Every method shares the single adapter fetched when
 * the class loads.
 */
package com.braravik.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class AndroidBluetoothAdapter {
	protected static final String LOG_TAG = "ege_" + AndroidBluetoothAdapter.class.getSimpleName();
	/**
	 * Fetched once at class load; getDefaultAdapter returns null on hardware without Bluetooth.
	 * Only enable checks for that, so the other methods assume an adapter is present.
	 */
	protected static BluetoothAdapter sBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	public interface Bluetoothprotocol{
	    /**
	     * Connection scheme names; in this class only the RFCOMM one is used, as the service
	     * record name for server sockets.
	     */
	    public static final String PROTOCOL_SCHEME_BT_OBEX = "btgoep";
	    public static final String PROTOCOL_SCHEME_RFCOMM = "btspp";
	    public static final String PROTOCOL_SCHEME_L2CAP = "btl2cap";
	    public static final String PROTOCOL_SCHEME_TCP_OBEX = "tcpobex";
	}
	public static boolean enable(boolean bEnable){
		if(null == sBluetoothAdapter){
			Log.w(LOG_TAG, "BT:NULL adapter");
			return false;
		}
		
		// enable and disable return before the radio changes state, so the state logged just after
		// enabling may still be a turning-on state. The method returns true whenever an adapter
		// exists, whatever enable or disable report.
		if(bEnable){
			sBluetoothAdapter.enable();
			printBTState(sBluetoothAdapter.getState());
			Log.w(LOG_TAG, " Name : " + sBluetoothAdapter.getName() 
	    			+ " Address : " + sBluetoothAdapter.getAddress()
	    			+ " Scan Mode: " + sBluetoothAdapter.getScanMode()
	    			);
		}else{
			sBluetoothAdapter.disable();
		}
		return true;
	}
	public static void uninit(){
		// Needs an earlier init; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		AndroidBaseActivity.getAppActivity().unregisterReceiver(sSearchReceiver);
	}
    
	/**
	 * Each action sSearchReceiver answers is registered here. State and scan-mode changes are
	 * received but produce no callback.
	 */
	public static void init(){
    	IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the activity returned by getAppActivity, the same lookup uninit uses, so
        // both calls must reach the same activity.
        AndroidBaseActivity.getAppActivity().registerReceiver(sSearchReceiver, filter);
    }
	
    /**
     * Logs only the four adapter power states; any other value logs nothing.
     */
    private static void printBTState(int newState) {
	      switch (newState) {
	          case BluetoothAdapter.STATE_OFF:
	              Log.v(LOG_TAG, "BT State: BluetoothAdapter.STATE_OFF");
	              break;
	          case BluetoothAdapter.STATE_ON:
	              Log.v(LOG_TAG, "BT State: BluetoothAdapter.STATE_ON");
	              break;
	          case BluetoothAdapter.STATE_TURNING_ON:
	              Log.v(LOG_TAG, "BT State: BluetoothAdapter.STATE_TURNING_ON");
	              break;
	          case BluetoothAdapter.STATE_TURNING_OFF:
	              Log.v(LOG_TAG, "BT State: BluetoothAdapter.STATE_TURNING_OFF");
	              break;
	      }
	}
    
    public static boolean isEnabled(){
    	return sBluetoothAdapter.isEnabled();
    }
    
    public static int getState(){
    	return sBluetoothAdapter.getState();
    }
    
    public static boolean isDiscovering(){
    	return sBluetoothAdapter.isDiscovering();
    }
    
    public static boolean startDiscovery(){
    	return sBluetoothAdapter.startDiscovery();
    }

    public static boolean cancelDiscovery(){
    	return sBluetoothAdapter.cancelDiscovery();
    }
    public static String getName(){
    	return sBluetoothAdapter.getName();
    }
    public static String getAddress(){
    	return sBluetoothAdapter.getAddress();
    }
    
    public static AndroidBluetoothServerSocket createServerSocket(String strUuid){
    	AndroidBluetoothServerSocket androidBluetoothServerSocket = null;
    	try {
    		// strUuid must be a well-formed UUID string: UUID.fromString throws
    		// IllegalArgumentException, which is not caught here, while an IOException from
    		// listening yields null.
    		BluetoothServerSocket bluetoothServerSocket = sBluetoothAdapter.listenUsingRfcommWithServiceRecord(
    				Bluetoothprotocol.PROTOCOL_SCHEME_RFCOMM, 
    				UUID.fromString(strUuid));
    		androidBluetoothServerSocket = new AndroidBluetoothServerSocket(bluetoothServerSocket);
		} catch (IOException e) {
			e.printStackTrace();
			androidBluetoothServerSocket = null;
		}
    	
		return androidBluetoothServerSocket;
    }
    
    public static int getBondedDevicesNumber(){
    	// Together with getBondedDeviceByIndex this lets callers walk bonded devices by index from
    	// 0 up to this count minus one.
    	Set<BluetoothDevice> bondedDevices = sBluetoothAdapter.getBondedDevices();
    	int nDevices = bondedDevices.size();
    	return nDevices;
    }
    
    public static AndroidBluetoothDevice getBondedDeviceByIndex(int nIndex){
    	Object[] listOfBlueToothDevice;
    	// The bonded set is fetched and turned into an array on every call, and Set promises no
    	// order, so an index names the same device only while the bonded set and its iteration
    	// stay unchanged. An index outside 0 to size minus 1 throws
    	// ArrayIndexOutOfBoundsException.
    	Set<BluetoothDevice> bondedDevices = sBluetoothAdapter.getBondedDevices();
    	listOfBlueToothDevice = bondedDevices.toArray();
    	AndroidBluetoothDevice androidBluetoothDevice = new AndroidBluetoothDevice( (BluetoothDevice) listOfBlueToothDevice[nIndex]);
    	return androidBluetoothDevice;
    }
    
    public static AndroidBluetoothDevice getRemoteDevice(String deviceAddr){
    	// getRemoteDevice throws IllegalArgumentException for an invalid address, so the null
    	// branch does not cover a malformed address.
    	BluetoothDevice aBluetoothDevice = sBluetoothAdapter.getRemoteDevice(deviceAddr);
    	if(aBluetoothDevice == null)
    		return null;
    	AndroidBluetoothDevice androidBluetoothDevice = new AndroidBluetoothDevice(aBluetoothDevice);
    	
    	return androidBluetoothDevice;
    }
    
    //Workaround to create Bond
    public static boolean createBond(AndroidBluetoothDevice androidBluetoothDevice){
    	boolean bSuccess = false;
    	Method method;
	    try {
			// The method is looked up by name on BluetoothDevice and invoked on the wrapped
			// device; a missing method, a failed invocation or a null result all end in the catch,
			// so the caller sees false.
			method = BluetoothDevice.class.getMethod("createBond");
			Boolean dCreateBond = (Boolean) method.invoke(androidBluetoothDevice.getBluetoothDevice());
    		bSuccess = dCreateBond.booleanValue();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bSuccess;
    }

    //Workaround to remove bond
    public static boolean removeBond(AndroidBluetoothDevice androidBluetoothDevice){
    	boolean bSuccess = false;
    	Method method;
	    try {
			// Same reflective path as createBond, with the same false result on any exception.
			method = BluetoothDevice.class.getMethod("removeBond");
			Boolean dRemoveBond = (Boolean) method.invoke(androidBluetoothDevice.getBluetoothDevice());
    		bSuccess = dRemoveBond.booleanValue();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bSuccess;
    }

	
	private static final BroadcastReceiver sSearchReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The six connection, bond, class and name actions share one else-if chain, and
            // ACTION_FOUND is tested by a separate if; an action can match only one of them. Each
            // branch wraps the EXTRA_DEVICE parcel in a new AndroidBluetoothDevice and passes it
            // to the matching native callback.
            String action = intent.getAction();
            if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
            	BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            	OnACLConnected(new AndroidBluetoothDevice(btDevice));
            }else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
            	BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            	OnACLDisconnected(new AndroidBluetoothDevice(btDevice));
            }else if(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)){
            	BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            	OnACLDisconnectRequested(new AndroidBluetoothDevice(btDevice));
        	}else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
            	BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            	OnBondStateChanged(new AndroidBluetoothDevice(btDevice));
            }else if(BluetoothDevice.ACTION_CLASS_CHANGED.equals(action)){
            	BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            	OnClassChanged(new AndroidBluetoothDevice(btDevice));
            }else if(BluetoothDevice.ACTION_NAME_CHANGED.equals(action)){
            	BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            	OnNameChanged(new AndroidBluetoothDevice(btDevice));
            }
            if (BluetoothDevice.ACTION_FOUND.equals(action)  ){
    	        BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
               	OnFoundDevice(new AndroidBluetoothDevice(btDevice));
            }
          }
        };
        
    /**
     * Implemented in native code; each receives a fresh wrapper per broadcast, so wrappers are not
     * shared across events.
     */
    protected static native void OnACLConnected(AndroidBluetoothDevice androidBluetoothDevice);
    protected static native void OnFoundDevice(AndroidBluetoothDevice androidBluetoothDevice);
    protected static native void OnACLDisconnected(AndroidBluetoothDevice androidBluetoothDevice);
    protected static native void OnACLDisconnectRequested(AndroidBluetoothDevice androidBluetoothDevice);
    protected static native void OnBondStateChanged(AndroidBluetoothDevice androidBluetoothDevice);
    protected static native void OnClassChanged(AndroidBluetoothDevice androidBluetoothDevice);
    protected static native void OnNameChanged(AndroidBluetoothDevice androidBluetoothDevice);
    protected static native void OnPairingRequest(AndroidBluetoothDevice androidBluetoothDevice);
    protected static native void OnUUID(AndroidBluetoothDevice androidBluetoothDevice);
  
}
