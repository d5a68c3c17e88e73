/*
 * Shows and dismisses the app's dialogs through one shared instance: a one-button popup, a
 * two-button popup and a loading Dialog. Each popup method inflates a fresh layout and fixes the
 * message width from a drawable's width. It then shows the popup vertically centred on the
 * activity's content view and returns the buttons, so the caller attaches the click handling. The
 * fields hold only the most recent popup window and loading dialog. The dismiss methods therefore
 * act on whichever was shown last, and the show methods need an Activity as context.
 */
package com.velrotro.icontrol.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrotro.icontrol.view.view.MyTextView;
import com.velrotro.icontrol2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框辅助类
 */
public final class DialogHelper
{

    /**
     * Created lazily by getInstance; being public, it can also be read or replaced directly.
     */
    public static DialogHelper instance;
    /**
     * The loading dialog last created; a later show reuses it while it is visible, and the dismiss
     * methods close it.
     */
    private Dialog loadingDialog;
    /**
     * The popup window last created by either button dialog; both show methods and dismissPopup
     * share it.
     */
    private PopupWindow popupWindow;
    public final int FLAG_OFF = 0;
    public final int FLAG_ON = 1;
    /**
     * Set again by initBitmapWidth on every popup show.
     */
    private int bitmapWidth;
    private List<Button> buttons;
    private Bitmap bitmap;

    public DialogHelper()
    {

    }

    /**
     * 
     * @Title: getInstance
     * @Description: 获取单例
     * @return DialogHelper 返回类型
     */
    public static DialogHelper getInstance()
    {
        // The first call creates the instance; later calls return that same object.
        if (instance == null)
        {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * 
     * @Title: initBitmapWidth
     * @Description: 初始化位图宽度
     * @param context
     * @return int 返回类型
     */
    private int initBitmapWidth(Context context)
    {
        // Decodes the drawable on every call and derives the text width from it: a 300-pixel-wide
        // drawable gives a width of 310.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tj_dialog_small);
        bitmapWidth = bitmap.getWidth() + 10;
        return bitmapWidth;
    }

    /**
     * 
     * @Title: show1BtnDialog
     * @Description: 显示1按钮对话框
     * @param context 上下文
     * @param content 内容
     * @return Button 返回类型
     */
    public Button show1BtnDialog(Context context, int content)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout_ attributes are not applied; the popup's
        // WRAP_CONTENT sizing decides its size.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_1btn, null);
        TextView title = (TextView) layout.findViewById(R.id.normaldialog_1btn_title);
        title.setText(R.string.tips_tips);
        MyTextView text = (MyTextView) layout.findViewById(R.id.normaldialog_1btn_content);
        // The content is a string resource id given to the custom text view; its width is then
        // fixed to the drawable width plus 10 pixels.
        text.setContent(content);
        text.setDefaultLineHeight();
        text.setWidth(initBitmapWidth(context));
        Button button = (Button) layout.findViewById(R.id.normaldialog_1btn_btn);
        // The single button is labelled cancel; the caller adds its click listener to the returned
        // button.
        button.setText(R.string.all_cancel);

        // A new popup is built around this layout only when no popup is showing; while one is
        // showing, that window is kept.
        if (!(popupWindow != null && popupWindow.isShowing()))
        {
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable, so the popup takes input focus from the activity while it is shown.
        popupWindow.setFocusable(true);

        // The context must be an Activity; any other context fails this cast with a
        // ClassCastException.
        Activity activity = (Activity) context;
        View root = activity.getWindow().findViewById(android.R.id.content);
        // CENTER_VERTICAL with zero offsets places the popup at the vertical centre of the
        // activity's content view.
        popupWindow.showAtLocation(root, Gravity.CENTER_VERTICAL, 0, 0);

        return button;
    }

    /**
     * 
     * @Title: show2BtnDialog
     * @Description: 显示2按钮对话框
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param left 左按钮显示内容
     * @param right 右按钮显示内容
     * @return List<Button> 返回类型
     */
    public List<Button> show2BtnDialog(Context context, int title, int content, int left, int right)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_2btn, null);
        TextView titleText = (TextView) layout.findViewById(R.id.normaldialog_2btn_title);
        // A title id of 0 means no title is set, so the layout's own title text stays as inflated.
        if (title != 0)
        {
            titleText.setText(title);
        }
        MyTextView text = (MyTextView) layout.findViewById(R.id.normaldialog_2btn_content);
        text.setWidth(initBitmapWidth(context));
        text.setContent(content);
        text.setDefaultLineHeight();
        Button leftBtn = (Button) layout.findViewById(R.id.normaldialog_2btn_leftbtn);
        leftBtn.setText(left);
        Button rightBtn = (Button) layout.findViewById(R.id.normaldialog_2btn_rightbtn);
        rightBtn.setText(right);

        if (!(popupWindow != null && popupWindow.isShowing()))
        {
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        Activity activity = (Activity) context;
        View root = activity.getWindow().findViewById(android.R.id.content);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(root, Gravity.CENTER_VERTICAL, 0, 0);

        // A new list each call holds the left button then the right, so index 0 is left and index
        // 1 is right.
        buttons = new ArrayList<Button>();
        buttons.clear();
        buttons.add(leftBtn);
        buttons.add(rightBtn);

        return buttons;
    }

    public void showLoadingDialog(Context context)
    {
        // Uses the variant where a touch outside the dialog cancels it.
        this.showLoadingDialogWithCancel(context, true);
    }

    /**
     * 
     * @Title: showLoadingDialogWithCancel
     * @Description: 显示加载对话框
     * @param context 上下文
     * @param isCancel 点击外部是否取消
     * @return void 返回类型
     */
    public void showLoadingDialogWithCancel(Context context, boolean isCancel)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_loading, null);

        // A new Dialog with the app's dialog style is created only when none is showing; a dialog
        // that is showing gets the new layout as its content.
        if (!(loadingDialog != null && loadingDialog.isShowing()))
        {
            loadingDialog = new Dialog(context, R.style.testdialog);
        }
        loadingDialog.setContentView(layout);
        // isCancel controls only touches outside; setCancelable(true) always lets the back key
        // cancel the dialog.
        loadingDialog.setCanceledOnTouchOutside(isCancel);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * 
     * @Title: dismissAll
     * @Description: 取消所有对话框
     * @return void 返回类型
     */
    public void dismissAll()
    {
        // Closes whichever of the two is showing; any exception thrown while dismissing is caught
        // and ignored, so none reaches the caller.
        try
        {
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * 
     * @Title: dismissLoadingDialog
     * @Description: 取消加载对话框
     * @return void 返回类型
     */
    public void dismissLoadingDialog()
    {
        Log.i("搜索结束", "dimsiss loading对话框");
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * 
     * @Title: dismissPopup
     * @Description: 取消Popupwindow对话框
     * @return void 返回类型
     */
    public void dismissPopup()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Both getters return the held objects, which are null before the first show.
     */
    public Dialog getLoadingDialog()
    {
        return loadingDialog;
    }

    public PopupWindow getPopupWindow()
    {
        return popupWindow;
    }

}
