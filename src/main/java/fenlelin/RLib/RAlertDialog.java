/*
 * Builds and shows platform AlertDialogs through static helpers: message boxes, list and
 * single-choice lists, and a dialog wrapping a caller's View. Each helper creates a new
 * AlertDialog.Builder, sets the parts asked for and shows the dialog at once, returning nothing.
 * Where a type code is passed, it picks which buttons appear and, for message boxes, whether the
 * dialog can be cancelled. Every button in one dialog reports to the same listener, which tells
 * them apart by the `which` argument.
 */
package fenlelin.RLib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

//AlertDialog関係
public class RAlertDialog extends AlertDialog {

    /**
     * These codes are compared with the type argument; a value matching none of the branches adds
     * no buttons.
     */
    public static int RALERT_MSG_SEL_TYPE_NONE = 0;
    public static int RALERT_MSG_SEL_TYPE_OK = 1;
    public static int RALERT_MSG_SEL_TYPE_CANCEL = 2;
    public static int RALERT_MSG_SEL_TYPE_OK_CANSEL = 3;
    public static int RALERT_MSG_SEL_TYPE_OK_CANSEL_RETRY = 4;

    protected RAlertDialog(Context context) {
        super(context);
    }

    /**
     * The dialog cannot be cancelled and has a single confirm button with no listener, so pressing
     * that button only dismisses it.
     */
    public static void RMessageBox(Context context, String strMessage, String strTitle) {
        (new AlertDialog.Builder(context))
                .setMessage(strMessage)
                .setTitle(strTitle)
                .setCancelable(false)
                .setPositiveButton("確認", null)
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }

                        }).show();
    }

    /**
     * Same as the title version but without a title, and the confirm press is passed to the
     * caller's listener.
     */
    public static void RMessageBox(Context context, String strMessage, DialogInterface.OnClickListener listener) {
        (new AlertDialog.Builder(context))
                .setMessage(strMessage)
                .setPositiveButton("確認", listener)
                .setCancelable(false)
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }

                        }).show();
    }

    /**
     * Shows only a message; the single confirm button closes the dialog.
     */
    public static void RMessageBox(Context context, String strMessage) {
        (new AlertDialog.Builder(context))
                .setMessage(strMessage)
                .setPositiveButton("確認", null)
                .setCancelable(false)
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }

                        }).show();
    }

    // タイトル	: ダイアログ表示
    // 引数 strMessage	:あらかじめおいておく文字列の宣言、
    //      strTitle	:タイトル
    //      type		:選択肢を隠したい時に使う
    //      iconID		:アイコン
    public static void RMessageBox(Context context, String strMessage, String strTitle,
                                   int type, int iconID, DialogInterface.OnClickListener listener) {

        //リスナーに何も指定されていなかったらnullを指定
        if (listener == null) listener = null;
        // A null message or title is left unset, so that part of the dialog is simply not shown.
        AlertDialog.Builder aldDialog = new AlertDialog.Builder(context);

        //メッセージ
        if (strMessage != null) {
            aldDialog.setMessage(strMessage);
        }

        //タイトルが指定されているならそれを使う
        if (strTitle != null) {
            aldDialog.setTitle(strTitle);
        }

        //OKだけ
        if (type == RALERT_MSG_SEL_TYPE_OK) {
            aldDialog.setPositiveButton("確認", listener);
        }

        //キャンセルだけ
        if (type == RALERT_MSG_SEL_TYPE_CANCEL) {
            // The cancel label is put on the positive button, so the listener receives
            // BUTTON_POSITIVE when it is pressed.
            aldDialog.setPositiveButton("キャンセル", listener);
        }

        //OK、キャンセル
        if (type == RALERT_MSG_SEL_TYPE_OK_CANSEL) {
            // Both buttons share the listener, which sees BUTTON_POSITIVE for confirm and
            // BUTTON_NEGATIVE for cancel.
            aldDialog.setPositiveButton("確認", listener);
            aldDialog.setNegativeButton("キャンセル", listener);
        }

        //アイコン、キャンセル性のセット、その他諸々
        aldDialog.setIcon(iconID);

        // Not cancellable when a button is shown, so only a button closes it.
        aldDialog.setCancelable(type != RALERT_MSG_SEL_TYPE_OK && type != RALERT_MSG_SEL_TYPE_CANCEL
                && type != RALERT_MSG_SEL_TYPE_OK_CANSEL);
        //表示
        aldDialog.show();
    }

    /**
     * リスト表示ダイアログ
     *
     * @param context
     * @param arrayListStrings
     * @param strDialogTitle
     * @param cancelable
     * @param cls
     */
    public static void DispListDialog(
            Context context,
            String[] arrayListStrings,
            String strDialogTitle,
            boolean cancelable,
            DialogInterface.OnClickListener cls) {
        (new AlertDialog.Builder(context))
                .setTitle(strDialogTitle)
                .setItems(arrayListStrings, cls)
                .setCancelable(cancelable)
                .show();
    }

    /**
     * リスト表示ダイアログ
     *
     * @param context
     * @param arrayListStrings
     * @param strDialogTitle
     * @param cls
     */
    public static void DispListDialog(Context context, String[] arrayListStrings, String strDialogTitle, DialogInterface.OnClickListener cls) {
        (new AlertDialog.Builder(context)).setTitle(strDialogTitle).setItems(arrayListStrings, cls).show();
    }

    /**
     * リスト表示ダイアログ
     *
     * @param context
     * @param arrayResourceId
     * @param strDialogTitle
     * @param cls
     */
    public static void DispListDialog(
            Context context,
            int arrayResourceId,
            String strDialogTitle,
            DialogInterface.OnClickListener cls) {
        // A resource id of zero or below shows no dialog.
        if (arrayResourceId > 0) {
            AlertDialog.Builder sbDialog = new AlertDialog.Builder(context);
            sbDialog.setTitle(strDialogTitle);
            sbDialog.setItems(arrayResourceId, cls);
            sbDialog.show();
        }
    }

    /**
     * リスト選択ダイアログ表示
     *
     * @param context          コンテキスト
     * @param arrayListStrings 選択する文字列
     * @param strDialogTitle   ダイアログタイトル
     * @param nSel             選択
     * @param cls              リスナー
     */
    public static void DispListChoiceDialog(
            Context context,
            String[] arrayListStrings,
            String strDialogTitle,
            int nSel,
            DialogInterface.OnClickListener cls) {
        // An empty array shows no dialog.
        if (arrayListStrings.length > 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(strDialogTitle);
            // nSel is the index checked at first, and each item tap calls cls with that item's
            // position.
            dialog.setSingleChoiceItems(arrayListStrings, nSel, cls);
            // The confirm and cancel buttons also call cls, with BUTTON_POSITIVE or
            // BUTTON_NEGATIVE instead of an item position, so the listener must keep the last
            // tapped position itself.
            dialog.setPositiveButton("確定", cls);
            dialog.setNegativeButton("キャンセル", cls);
            dialog.show();
        }
    }

    /**
     * 表示するViewを含むダイアログ
     *
     * @param context
     * @param strMessage  :タイトル
     * @param iconID      :アイコン
     * @param type        :ボタンタイプ
     * @param view        :表示するView
     * @param listener    :ボタンのリスナー
     */
    public static void RDispEditViewDialog(Context context, String strMessage, int iconID,
                                           int type, View view, DialogInterface.OnClickListener listener) {

        //リスナーに何も指定されていなかったらnullを指定
        if (listener == null) listener = null;
        AlertDialog.Builder aldDialog = new AlertDialog.Builder(context);

//		アイコン
        if (iconID != 0) {
            // An icon id of 0 leaves the icon unset.
            aldDialog.setIcon(iconID);
        }

//		メッセージ
        aldDialog.setTitle(strMessage);

        // The caller's view becomes the dialog body, so its contents can be read in the listener
        // when a button is pressed.
        aldDialog.setView(view);

        // Only this type makes the dialog non-cancellable; the others, including ones that add no
        // buttons, can be closed with back.
        if (type == RALERT_MSG_SEL_TYPE_OK) {
            aldDialog.setPositiveButton("確定", listener);
            aldDialog.setCancelable(false);
        } else if (type == RALERT_MSG_SEL_TYPE_CANCEL) {
            // As in RMessageBox, the cancel label sits on the positive button.
            aldDialog.setPositiveButton("キャンセル", listener);
        } else if (type == RALERT_MSG_SEL_TYPE_OK_CANSEL) {
            aldDialog.setPositiveButton("確定", listener);
            aldDialog.setNegativeButton("キャンセル", listener);
        } else if (type == RALERT_MSG_SEL_TYPE_OK_CANSEL_RETRY) {
            // This type adds a third, neutral retry button; the listener receives BUTTON_NEUTRAL
            // for it.
            aldDialog.setPositiveButton("確定", listener);
            aldDialog.setNegativeButton("キャンセル", listener);
            aldDialog.setNeutralButton("再試行", listener);
        }
//		表示
        aldDialog.show();
        return;
    }
}
