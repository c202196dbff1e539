/*
 * Shows an info dialog whose message, wrapped in HTML, is rendered in a WebView, with a checkbox
 * and a close button. Each tick or untick of the checkbox immediately writes the remind choice (1
 * or 0) and a timestamp string to the myPref preferences. The remind and savedDate fields are
 * static, so every ViewDialog instance shares them.
 */
package com.dorviria.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.dorviria.ajimumpung.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ViewDialog{
    static int remind = 0;
    static String savedDate;
    private Context mContext;

    public ViewDialog(Context context) {
        mContext = context;
    }

    public void showDialog(Activity activity, String msg){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so the back key and touches outside do nothing; only the
        // button below dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        String text = "<html> <body> <font color=#686C6E> <p align=\"justify\">"+msg+"</p></html></body></font> ";
        WebView text_dialog= (WebView)dialog.findViewById(R.id.text_dialog);
        text_dialog.loadData(text, "text/html", "utf-8");

        // store the remind choice and the date it was made
        final CheckBox remindChk = (CheckBox) dialog.findViewById(R.id.checkBox);
        remindChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticking writes 0 together with whatever savedDate already holds: the timestamp
                // of the last tick, or null if there has been no tick since the class was loaded.
                if (remindChk.isChecked()) {
                    remind = 1;
                    savedDate = initializeDate();
                } else {
                    remind = 0;
                }
                SharedPreferences pref = mContext.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("isRemind", remind);
                editor.putString("dateSaved", savedDate);
                // commit writes synchronously on the main thread before the listener returns.
                editor.commit();

            }
        });
        Button dialogButton = (Button)dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.show();

    }

    /**
     * Builds day/month/year followed by a kk:mm:ss time. Calendar.MONTH is zero-based, so the
     * third month is written as 2. The kk pattern counts hours 1 to 24, so the hour after midnight
     * shows as 24.
     */
    public String initializeDate()
    {
        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss");
        String hours_minute = sdf.format(c.getTime());
        return date+"/"+month+"/"+year+" "+hours_minute;
    }
 }
