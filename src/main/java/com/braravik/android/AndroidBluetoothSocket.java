/*
 * Wraps a BluetoothSocket with blocking connect, send and fixed-length receive, reporting stream
 * errors as -1, or 0 for getAvailableBytes, instead of throwing.
 */
package com.braravik.android;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;

public class AndroidBluetoothSocket {
	protected final static String LOG_TAG = "ege_" + AndroidBluetoothSocket.class.getSimpleName();
	protected BluetoothSocket mBluetoothSocket;
	public AndroidBluetoothSocket(BluetoothSocket btSocket) {
		mBluetoothSocket = btSocket;
	}
	public void connect(){
		try {
			mBluetoothSocket.connect();
		} catch (IOException e) {
		}
	}
	public int send(byte[] byteBuffer) {
		
		try {
			mBluetoothSocket.getOutputStream().write(byteBuffer);
		} catch (IOException e) {
			return -1;
		}

		// Success returns the full buffer length, since write either sends every byte or throws.
		return byteBuffer.length;
	}
	public int recv(byte byteBuffer[]){
		InputStream inputStream;
		int nRecvByte = 0;
		try {
			inputStream  = mBluetoothSocket.getInputStream();
			// Keep reading until the whole buffer is filled
			while( byteBuffer.length > nRecvByte ){
				// Example with an 8-byte buffer: reads of 3 then 5 bytes return 8; end of stream
				// returns -1 and drops any bytes already read; an empty buffer skips the loop and
				// returns 0.
				int nRead = inputStream.read(byteBuffer, nRecvByte, byteBuffer.length-nRecvByte);
				if(nRead < 0)
					return -1;
				nRecvByte += nRead;
			}
		} catch (IOException e) {
			return -1;
		}
		
		return nRecvByte;
	}
	public int getAvailableBytes(){
		int availableBytes = 0;
		try {
			availableBytes = mBluetoothSocket.getInputStream().available();
		} catch (IOException e) {
			availableBytes = 0;
			e.printStackTrace();
		}
		
		return availableBytes;
	}
	public String getRemoteDeviceAddress(){
		return mBluetoothSocket.getRemoteDevice().getAddress();
	}
		
}
