/*
 * Shows a single-line text input dialog on request from native code and reports the outcome
 * through native callbacks keyed by a caller-supplied userData value. popupTextInput parses a
 * newline-separated option string into static fields, then posts the dialog construction to the
 * class's Handler; the dialog, its EditText and the options live in static fields, so one edit box
 * is tracked at a time. Typed characters are vetted one code point at a time by native
 * OnIsValidCharacter. Enter, Done, OK and commitTextInput report return; Back, Cancel and
 * cancelTextInput report cancel; each then reports hide.
 */
package com.braravik.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

public class AndroidEditBox {
	static AlertDialog inputDialog;
	static boolean sHaveOkButton;
	static boolean sHaveCancelButton;
	static int sKeyboardType;
	static String sText;
	static long sUserData = 0;
	static int sMaxLength = -1;
	static EditText sEditText=null;
	private static Toast sToast;
	private final static String TAG = "ege_" + AndroidEditBox.class.getSimpleName();
	static final int _KEYBOARD_DEFAULT = 0; 
	static final int _KEYBOARD_ASCIICAPABLE = 1 ;
	static final int _KEYBOARD_NUMBER_AND_PUNCTUATION = 2;     
	static final int _KEYBOARD_URL = 3;         
	static final int _KEYBOARD_NUMBERPAD = 4;   
	static final int _KEYBOARD_PHONEPAD = 5;    
	static final int _KEYBOARD_NAMEPHONEPAD = 6;
	static final int _KEYBOARD_EMAILADDRESS = 7;

	static final int _KEYBOARD_PASSWORD = 8;
	
	/**
	 * Created when the class is initialized, so it posts to the Looper of whichever thread first
	 * touched AndroidEditBox; popupTextInput builds its dialog there.
	 */
	static Handler handler = new Handler();
	
	protected static native boolean OnIsValidCharacter(int codePoint, long userData);
	protected static native void OnReturnEditBox(String  text, long userData);
	protected static native void OnCancelEditBox(String  text, long userData);
	protected static native void OnOpenEditBox(long userData);
	protected static native void OnHideEditBox(String  text, long userData);
	
	public static void popupTextInput(int nMaxLength, String strText, long userData)
	{
		Log.i("JniInput.popupTextInput", strText);
		sMaxLength = nMaxLength;
		sUserData = userData;
		// Each line is a key:value pair and the substring offsets equal the prefix lengths, e.g.
		// "haveOkButton:1" skips 13 characters and parses 1, setting sHaveOkButton to true.
		// Unknown keys are ignored, a non-numeric flag throws NumberFormatException, and a missing
		// key leaves the field at its value from the previous popup.
		String[] lines = strText.split("\n");
		for(String line : lines){
			if(line.startsWith("text:")){
				sText = line.substring(5);
			}else if(line.startsWith("haveOkButton:")){
				sHaveOkButton = Integer.parseInt(line.substring(13))==1;
			}else if(line.startsWith("haveCancelButton:")){
				sHaveCancelButton = Integer.parseInt(line.substring(17))==1;
			}else if(line.startsWith("keyboardType:")){
				sKeyboardType = Integer.parseInt(line.substring(13));
			}
					
		}

		// The callback runs later on the Handler thread and reads the static fields, so another
		// popupTextInput before it runs changes the options it sees.
		handler.post(new Runnable()
		{
            public void run()
            {
				OnOpenEditBox(sUserData);

    			final EditText input = new EditText(AndroidBaseActivity.getAppContext()){
    				@Override
    				public boolean onKeyUp(int keyCode, KeyEvent event){
    					Log.i("input.onKeyUp", "keyCode:"+keyCode);
    					// Enter reports return and hide before dismissing; Back reports cancel
    					// with an empty text. The key event still goes on to EditText's own
    					// handling.
    					if(keyCode == KeyEvent.KEYCODE_ENTER){
    							OnReturnEditBox(getText().toString(), sUserData);
    							OnHideEditBox("", sUserData);
    	            			inputDialog.dismiss();
    					}else if(keyCode == KeyEvent.KEYCODE_BACK){
    					    OnCancelEditBox("", sUserData);
    					    OnHideEditBox("", sUserData);
                	        inputDialog.dismiss();
    					}
    					return super.onKeyUp(keyCode, event);
    				};
    			};
    			
    			
    			Log.w("ccsk", "setOnEditorActionListener");
    			input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    			    @Override
    			    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    			        if (actionId == EditorInfo.IME_ACTION_DONE) {
    			            Log.w("ccsk", "IME_ACTION_DONE");
    			            // sEditText was set to this input below, so setText copies the view's
    			            // text onto itself before commitTextInput reads it; returning false
    			            // leaves the editor's default handling in place.
    			            sEditText.setText(v.getText());
    				        AndroidEditBox.commitTextInput();
    			        }
    			        return false;
    			    }
    			});
    			sEditText = input;
    			// Must run before the character filter is appended: setMaxLength replaces the
    			// filter array, so with sMaxLength 10 it becomes [LengthFilter(10)] and then grows
    			// to two entries; -1 leaves the existing filters untouched.
    			AndroidEditBox.setMaxLength(input, sMaxLength);
    			InputFilter inputfilter = new InputFilter(){
    			    @Override
    			    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    			        Log.w("ccsk", "filtering...");

    			        // Returning "" rejects the whole inserted span and null accepts it
    			        // unchanged. The loop steps by Character.charCount, so a character stored
    			        // as a surrogate pair is checked once as one code point.
    			        if(end-start != 0 ){
	                        CharSequence cs = source.subSequence(start, end);

	                        for(int i=0;  i<cs.length(); i+=Character.charCount(Character.codePointAt(cs, i)) ){
	                            int codepoint = Character.codePointAt(cs, i);
	                            Log.w("ccsk", "verifing codepoint: "+codepoint);
	                            if(!AndroidEditBox.OnIsValidCharacter(codepoint, sUserData)){
	                                // One Toast is made on the first rejection and reused, so
	                                // later rejections reshow it instead of stacking new ones.
	                                if(sToast==null)
	                                    sToast = Toast.makeText(AndroidBaseActivity.getAppContext(), "您输入的文本无法用于名称,请重新输入.", Toast.LENGTH_SHORT);
	                                sToast.show();
	                                return "";
	                            }
	                        }
	                    }
    			        return null;
    			    }};
    			InputFilter[] filters = input.getFilters();
    			filters = Arrays.copyOf(filters, filters.length+1);
    			filters[filters.length-1] = inputfilter;
    			input.setFilters(filters);
    			Log.w("ccsk", "filter length: "+filters.length);
    			input.setSingleLine();
    			input.setText(sText);
    			// IME_ACTION_DONE gives the soft keyboard a Done key that reaches onEditorAction
    			// above; NO_EXTRACT_UI keeps the keyboard from switching to full-screen extracted
    			// editing.
    			input.setImeOptions(input.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                // Types without a case (ASCII-capable, number and punctuation, phone pad) fall to
                // default and keep the EditText's existing input type; the name-phone-pad type
                // maps to the phone class.
                switch(sKeyboardType){
                case _KEYBOARD_DEFAULT:
                		input.setInputType(InputType.TYPE_CLASS_TEXT);
    		    	 	break;
    		    case _KEYBOARD_NUMBERPAD:
    		    		input.setInputType(InputType.TYPE_CLASS_NUMBER);
    		    		break;
    		    case  _KEYBOARD_URL:
    		    		input.setInputType(InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT);
    		    		break;
    		    case  _KEYBOARD_NAMEPHONEPAD:
    		    		input.setInputType(InputType.TYPE_CLASS_PHONE);
    		    		break;
    		    case  _KEYBOARD_EMAILADDRESS:
		    			input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
    		    		break; 
    		    case  _KEYBOARD_PASSWORD:
		    			input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    		    		break; 
    		    default:
    		    	 	break;
    		    }
    			
    			
    			// Use the Builder class for convenient dialog construction
    			AlertDialog.Builder builder = new AlertDialog.Builder(AndroidBaseActivity.getAppContext());
    			builder.setView(input);
    			
    			if(sHaveOkButton)
    			{
    				// Dialog buttons dismiss the dialog themselves, so these listeners only
    				// report; OK passes the typed text, and unlike Back, Cancel passes it too.
    				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    						Log.i("", "Dialog OK Clicked");
            				OnReturnEditBox(input.getText().toString(), sUserData);
            				OnHideEditBox("", sUserData);
    						// User clicked OK button
    					}	                   
    				});
    			}
    	   
    			if(sHaveCancelButton)
    			{
                	   builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                		   public void onClick(DialogInterface dialog, int id) {
                			   Log.i("", "Dialog Cancel Clicked");
                			   OnCancelEditBox(input.getText().toString(), sUserData);
                			   OnHideEditBox("", sUserData);
                			   // User cancelled the dialog
                		   }
                	   });
    			}
    			{
    			   inputDialog =builder.show();
    			   // The keyboard is requested 200 ms after show rather than at once, giving the
    			   // dialog's view time to attach before showSoftInput.
    			   new Handler().postDelayed(new Runnable() { //Show keyboard
    			     public void run() { 
    			        InputMethodManager imm = (InputMethodManager) AndroidBaseActivity.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    			        imm.showSoftInput(input, 0);
    			     } 
    			   }, 200);
    			}
            }
		});

	}
	
	public static void cancelTextInput() {
	    // Here and in commitTextInput the guards pass once any dialog has been shown, since
	    // neither field is cleared on dismissal.
	    if(null != sEditText){
	        if(null != inputDialog){
	            OnCancelEditBox("", sUserData);
                OnHideEditBox("", sUserData);
                inputDialog.dismiss();
	        }
	    }
	}

	public static void commitTextInput() {
	    if(null != sEditText){
            if(null != inputDialog){
                OnReturnEditBox(sEditText.getText().toString(), sUserData);
                OnHideEditBox("", sUserData);
                inputDialog.dismiss();
            }
        }
		
	}
	private static void setMaxLength(EditText editText, int maxLength) {
        if(-1 == maxLength){
            return;
        } else {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(filters);
        }
    }
	
	
}
