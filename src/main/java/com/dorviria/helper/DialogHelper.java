/*
 * Shows SweetAlert dialogs of the success, progress, error and warning kinds while keeping at most
 * one on screen. All methods share one static dialog reference: each show method dismisses the
 * current dialog before building and showing a new one, and closeDialog dismisses it and clears
 * the reference. Callers open the progress dialog before a network call and then either close it
 * or let an error dialog replace it.
 */
package com.dorviria.helper;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DialogHelper {


    /**
     * The one dialog currently held, or null after closeDialog. It keeps the Context it was built
     * with until it is replaced or closed.
     */
    private static SweetAlertDialog alert;

    public static void showSuccessDialog(Context context, String title, String message){

        if(alert!=null)
            alert.dismiss();

        alert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        alert.setTitleText(title);
        alert.setContentText(message);
        alert.show();
    }

    public static void showSuccessDialog(Context context, String title, String message, SweetAlertDialog.OnSweetClickListener confirmListener){

        if(alert!=null)
            alert.dismiss();


        alert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        alert.setTitleText(title);
        alert.setContentText(message);
        alert.setConfirmClickListener(confirmListener);
        alert.show();
    }

    public static void showLoadingDialog(Context context, String title, String message){

        if(alert!= null){
            alert.dismiss();
        }

        alert = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        alert.setTitleText(title);
        alert.setContentText(message);
        alert.show();
    }

    public static void showErrorDialog(Context context, String title, String message){
        if(alert!=null){
            alert.dismiss();
        }
        alert= new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        alert.setTitleText(title);
        alert.setContentText(message);
        alert.show();
    }

    /**
     * The warning dialog can also be dismissed with back or an outside touch. The caller's
     * listeners decide what each button does, including whether it dismisses the dialog.
     */
    public static void showWarningDialog(Context context, String title, String message, SweetAlertDialog.OnSweetClickListener confirmClickListener, SweetAlertDialog.OnSweetClickListener cancelClickListener){

        if(alert!= null){
            alert.dismiss();
        }
        alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        alert.setTitleText(title);
        alert.setContentText(message);
        alert.setCancelable(true);
        alert.setCancelText("Tidak");
        alert.setConfirmText("Oke");
        alert.setCancelClickListener(cancelClickListener);
        alert.setConfirmClickListener(confirmClickListener);
        alert.show();
    }

    /**
     * Does nothing when no dialog is held. Clearing the reference lets the next show method skip
     * its dismiss step.
     */
    public static void closeDialog(){
        if(alert!=null){
            alert.dismiss();
            alert = null;
        }
    }
}
