/*
 * Wraps a listening BluetoothServerSocket and hands each accepted connection back as an
 * AndroidBluetoothSocket.
 */
package com.braravik.android;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

public class AndroidBluetoothServerSocket {
	protected final static String LOG_TAG = "ege_" + AndroidBluetoothServerSocket.class.getSimpleName();
	
	protected BluetoothServerSocket mBluetoothServerSocket;
	
	public AndroidBluetoothServerSocket(BluetoothServerSocket btServerSocket) {
		mBluetoothServerSocket = btServerSocket;
	}
	
    public AndroidBluetoothSocket accept(int nTimeout){
    	AndroidBluetoothSocket androidBluetoothSocket = null;
		BluetoothSocket btSocket;
		try {
			// Blocks for up to nTimeout milliseconds; a timeout, a closed socket or any other
			// IOException returns null, so null does not tell these cases apart.
			btSocket = mBluetoothServerSocket.accept(nTimeout);
			androidBluetoothSocket = new AndroidBluetoothSocket(btSocket);

		} catch (IOException e) {
			androidBluetoothSocket = null;
		}
        return androidBluetoothSocket;
        
    }
}
