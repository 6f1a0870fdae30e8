/*
 * Drives the lock-pattern screens of LockPatternActivity from one host activity kept in static
 * state, so setActivity must be called before any other method. createPattern and showLockPattern
 * start the library activity for a result, and the host has to pass its activity results to
 * processActivityResult. That method stores a newly created pattern in SecurityPrefs and clears
 * showPatternLogin_flag after a creation or a successful comparison. The flag makes
 * showLockPattern skip exactly one prompt after such a result, because every call sets it true
 * again.
 */
package com.dalvino.cfd.android2.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;
import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

public class PatternController {
	/**
	 * Request codes let processActivityResult tell a pattern creation apart from a pattern check.
	 */
	private static final int REQ_CREATE_PATTERN = 0;

    public static final int REQ_ENTER_PATTERN = 2;
    
    private static Activity _mActivity;
    
    private static char[] savedPattern;
	
	/**
	 * Starts false, so the first showLockPattern call after class load only arms the flag and
	 * shows nothing.
	 */
	private static boolean showPatternLogin_flag = false;
	
	public static void setActivity(Activity mAct){
		_mActivity = mAct;
	}
	
	public static void createPattern(){
		if(_mActivity != null){
			Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
					_mActivity.getApplicationContext(), LockPatternActivity.class);
			_mActivity.startActivityForResult(intent, REQ_CREATE_PATTERN);
		}
	}
	
	public static void setShowPatternLoginFlag(boolean val){
		showPatternLogin_flag = val;
	}
	
	/**
	 * Passing null to SecurityPrefs clears the stored pattern, after which showLockPattern finds
	 * nothing to compare and launches nothing.
	 */
	static public void resetPattern()
	{
		SecurityPrefs.setPattern(_mActivity.getApplicationContext(), null);
    }
	
	/**
	 * With the flag set and a stored pattern, this opens the compare screen with that pattern;
	 * with no stored pattern it does nothing. In every case the flag ends up true.
	 */
	public static void showLockPattern(){
		if(showPatternLogin_flag)
		{
			savedPattern = SecurityPrefs.getPattern(_mActivity.getApplicationContext());
	        if (savedPattern != null) 
	        {
	        	Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN,
                        null, _mActivity.getApplicationContext(),
                        LockPatternActivity.class);
	            intent.putExtra(LockPatternActivity.EXTRA_PATTERN, savedPattern);
	
	            _mActivity.startActivityForResult(intent, REQ_ENTER_PATTERN);
	        } 
		}
		// Setting the flag after the check means a skipped call arms the next one.
		showPatternLogin_flag = true;
	}
	
	public static void processActivityResult(int requestCode, int resultCode, Intent data){
		// CREATING password req
    	switch (requestCode) {
            case REQ_CREATE_PATTERN: {
                if (resultCode == Activity.RESULT_OK) {
                    // The created pattern is read from the result extras only on RESULT_OK, so a
                    // cancelled creation leaves the stored pattern unchanged.
                    char[] pattern = data.getCharArrayExtra(
                            LockPatternActivity.EXTRA_PATTERN);
                    SecurityPrefs.setPattern(_mActivity.getApplicationContext(), pattern);
                }
                // Cleared whatever the result, so the next showLockPattern does not prompt right
                // after creation.
                showPatternLogin_flag = false;
                break;
            }
            case REQ_ENTER_PATTERN: {
                /*
                 * NOTE that there are 4 possible result codes!!!
                 */
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i("REQ_ENTER_PATTERN", "OK");
                        // Only a successful check clears the flag; CANCELED, FAILED and FORGOT
                        // leave it set, so the next showLockPattern prompts again.
                        showPatternLogin_flag = false;
                        
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i("REQ_ENTER_PATTERN", "CANCELED");
                        break;
                    case LockPatternActivity.RESULT_FAILED:
                        Log.i("REQ_ENTER_PATTERN", "FAILED");
                        break;
                    case LockPatternActivity.RESULT_FORGOT_PATTERN:
                    	Log.i("REQ_ENTER_PATTERN", "FORGOT");
                        break;
                }

                break;
            }
        }
	}
}
