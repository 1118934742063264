package com.fingerth.supdialogutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the dialog helper SupDialogUtils (com.fingerth.supdialogutils, unserved; its callers
 * know it as a_2): shows an AlertDialog with a title, a message and two buttons. The confirm (right)
 * button reports (false, true), the cancel (left) one (true, false).
 */
public class a_2 {

    /** Kind of dialog. */
    public enum b {
        Tip
    }

    /** Button callback: (cancel clicked, confirm clicked). */
    public interface a_3 {
        void a(boolean clickLeft, boolean clickRight);
    }

    /** Confirm "确定" and cancel "取消"; back cancels it, a touch outside doesn't. */
    public static void a(Activity activity, boolean flag, b type, String title, String message, a_3 callback) {
        a(activity, flag, type, title, message, "确定", "取消", false, true, callback);
    }

    /**
     * @param flag            false at every caller; kept for the callers' form
     * @param touchOutside    whether a touch outside the dialog closes it
     * @param cancelable      whether back closes it
     */
    public static void a(Activity activity, boolean flag, b type, String title, String message,
                                String confirm, String cancel, boolean touchOutside, boolean cancelable,
                                final a_3 callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.a(false, true);
                        }
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.a(true, false);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(touchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
