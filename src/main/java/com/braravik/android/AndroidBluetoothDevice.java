/*
 * Holds one platform BluetoothDevice and exposes its name, address and bond state, with
 * placeholder strings in place of null, plus creation of an RFCOMM client socket.
 */
package com.braravik.android;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class AndroidBluetoothDevice {

	protected BluetoothDevice mBluetoothDevice;
	protected final static String LOG_TAG = "ege_" + AndroidBluetoothDevice.class.getSimpleName();
	
	public AndroidBluetoothDevice(BluetoothDevice bluetoothDevice){
		mBluetoothDevice = bluetoothDevice;
	}
	
	public String getName(){
		String name = mBluetoothDevice.getName();
		if(name == null)
			name = "NULL";
		return name;
	}
	public BluetoothDevice getBluetoothDevice(){
		return mBluetoothDevice;
	}
	public String getAddress(){
		String address = mBluetoothDevice.getAddress();
		if(address == null)
			address = "NA";
		return address;
	}
	public int getType() {
		return 0;
	}
	public int getBondState(){
		return mBluetoothDevice.getBondState();
	}
	public AndroidBluetoothSocket createClientSocket(String strUuid){
		BluetoothSocket bluetoothSocket;
		AndroidBluetoothSocket androidBluetoothSocket = null;
		try {
			// Discovery is cancelled first because an ongoing scan slows connections; the socket
			// comes back unconnected and still needs AndroidBluetoothSocket.connect. An
			// IOException returns null, while a malformed strUuid throws IllegalArgumentException.
			AndroidBluetoothAdapter.cancelDiscovery();
			bluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(strUuid));
			androidBluetoothSocket = new AndroidBluetoothSocket(bluetoothSocket);

		} catch (IOException e) {
			e.printStackTrace();
			androidBluetoothSocket = null;
		}
		
		return androidBluetoothSocket;
	}
}
