/*
 * Handles a change-password form with three fields. On submit, it checks that none are empty,
 * compares the old password with the "password" value stored in the "UserDetails" shared
 * preferences, and then checks that the new password and its confirmation match. Every outcome is
 * reported through one SweetAlertDialog field: each show method dismisses the current dialog
 * before creating a new one, so only one is ever open.
 */
package com.dorviria.ajimumpung;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import info.hoang8f.widget.FButton;

public class EditUserActivity extends AppCompatActivity{

	private static final String TAG = EditUserActivity.class.getSimpleName();
	private FButton btnSubmit;
	private EditText inputOldPassword, inputNewPassword, inputNewPasswordConfirm;
	/**
	 * The one dialog currently shown, or null before the first is created.
	 */
	private SweetAlertDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user);
		
		setCustomActionbar();
		
		inputOldPassword = (EditText) findViewById(R.id.a_edit_user_input_old_password);
		inputNewPassword = (EditText) findViewById(R.id.a_edit_user_input_new_password);
		inputNewPasswordConfirm = (EditText) findViewById(R.id.a_edit_user_input_new_password_confirm);
		
		btnSubmit = (FButton) findViewById(R.id.a_edit_user_button_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionChangePassword();
			}
		});
				
	}

	/**
	 * The checks run in order: blank fields first, then the old password, then whether the new
	 * password matches its confirmation. Only the first failing check is reported.
	 */
	private void actionChangePassword() {
		String oldPassword = inputOldPassword.getText().toString();
		String newPassword = inputNewPassword.getText().toString();
		String newPasswordConfirm = inputNewPasswordConfirm.getText().toString();
		
		boolean isThereBlankField;
		
		if(!TextUtils.isEmpty(oldPassword) 
				&& !TextUtils.isEmpty(newPassword) 
				&& !TextUtils.isEmpty(newPasswordConfirm)){
			
			isThereBlankField = false;
			
		}else {
			isThereBlankField = true;
		}
		
		
		if(isThereBlankField) {
			showErrorDialog("Semua field harus diisi dan tidak boleh kosong!");
			
		} else {
			
			SharedPreferences userInfo = this.getSharedPreferences("UserDetails", MODE_PRIVATE);
	        // A missing key yields an empty string, but blank input is rejected above, so that
	        // case can never match.
	        String realOldPassword = userInfo.getString("password", "");
	        
	        if(realOldPassword.equals(oldPassword)){ //password valid
	        	
	        	if(newPassword.equals(newPasswordConfirm)) { //password & password confirm is same
	        		
	        		showErrorDialog("Mohon maaf service edit kata sandi untuk saat ini masih dalam tahap perbaikan!");
	        		
	        	} else { //password & password confirm is not same
	        		
	        		showErrorDialog("Sandi baru dan konfirmasi tidak sesuai!");
	        	}
	        	
	        } else { //old password is not valid 
	        	showErrorDialog("Sandi lama yang kamu inputkan salah!");
	        }
		}
	}
	
	private void showSuccessDialog (String message){
	  	if(alert != null)
    		alert.dismiss();
    	
    	alert = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        alert.setTitleText("Loading..!");
        alert.setContentText(message);
        alert.show();
	}
	  private void showLoadingDialog (String message){
    	if(alert != null)
    			alert.dismiss();
    	
    	alert = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        alert.setTitleText("Loading..!");
        alert.setContentText(message);
        alert.show();
	}
	  
	 private void showErrorDialog (String message){
	  	if(alert != null)
    			alert.dismiss();
    	
    	alert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        alert.setTitleText("Oops..!");
        alert.setContentText(message);
        alert.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps an open dialog from outliving the activity's window.
		if(alert != null)
			alert.dismiss();
		super.onDestroy();
	}
	
	// actionbar
		private void setCustomActionbar() {
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			this.getSupportActionBar().setDisplayShowCustomEnabled(true);
			this.getSupportActionBar().setDisplayShowTitleEnabled(false); 

		    LayoutInflater inflator = (LayoutInflater) this   
		         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View v = inflator.inflate(R.layout.actionbar_custom, null); 
		        
		    this.getSupportActionBar().setCustomView(v); 
		}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true lets the options menu be displayed.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Activate The onBackPressed
        // Automatically goes to the previous activity
        if (id == android.R.id.home) {
            // The up button behaves exactly like the system back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
