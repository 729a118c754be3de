/*
 * Builds an AlertDialog in one of three forms (confirm, text input or list choice) from settings
 * gathered through chained setters that each return this. create(type) inflates the custom layout
 * for input or choice and builds the dialog with title, message, cancel rule and positive button.
 * Styling is deferred to a show listener, because the dialog's buttons, title and message views
 * exist only once it is shown. The inflated layout is kept in customView and the input field in
 * mEditText, which setButtonClick reads later. Button clicks reach the confirm or input listener
 * through setButtonClick, and list taps reach the choice listener.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.Space;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.logistics.R;

/**
 * 1.制作CONFIRM，INPUT，CHOICE三种弹窗
 * 2.每种弹窗CONFIRM，分别对应不同的click接口
 * 3.INPUT：弹出后自动弹出键盘，并且调整输入框光标位于最末尾
 */
public class MyDialog {
    /**
     * Used to inflate layouts, build the dialog, convert dip to pixels and get the input method
     * service.
     */
    private Context mContext;
    private String title;
    private String message;
    private String positiveButtonText = "确定";
    private int positiveTextColor = Color.parseColor("#333333");
    private int negativeTextColor = Color.parseColor("#333333");
    /**
     * Button, message and title sizes are applied as sp values through setTextSize with
     * COMPLEX_UNIT_SP.
     */
    private int buttonSize = 14;
    private int messageSize = 15;
    private int messageColor = Color.BLACK;
    private int titleSize = 16;
    private int titleColor = Color.BLACK;

    /**
     * These three flags are read only when the dialog is shown, so changing them after create
     * still affects a dialog not yet shown.
     */
    private boolean isTitleCenter; //标题是否居中
    private boolean isButtonCenter; //按钮是否居中
    private boolean isMessageCenter; //消息内容是否居中

    /**
     * Receives the positive click of a CONFIRM dialog; when null the click just closes the dialog.
     */
    private OnConfirmListener onConfirmListener;

    //输入框样式
    private String inputText; //输入框内容
    private String inputHintText; //输入框默认提示内容
    private int inputTextColor = Color.parseColor("#333333"); //输入框文字内容颜色
    private int inputHintTextColor = Color.parseColor("#c1c1c1"); //输入框文字提示内容颜色
    private int inputTextSize = 15; //输入框文字内容大小
    /**
     * Left at 0, the layout's own input type is kept; any other value replaces it in
     * setInputStyle.
     */
    private int inputType; //输入框类型
    private OnInputListener onInputListener;
    /**
     * Assigned only in setInputStyle when an INPUT dialog is shown; setButtonClick reads its text
     * at click time.
     */
    private EditText mEditText;
    private int inputLineColor = Color.parseColor("#003333");
    private View inputLine;

    //ListView样式
    private BaseAdapter adapter;
    /**
     * When false, the list's divider height is set to 0 instead of drawing a colored divider.
     */
    private boolean hasDivider = true; //是否有分割线
    /**
     * Passed straight to ListView.setDividerHeight, so it is in pixels, unlike itemHeigh.
     */
    private int dividerHeigh = 1; //分割线高度
    private int dividerColor = Color.parseColor("#c1c1c1");
    private int itemColor = Color.parseColor("#333333");
    private int itemSize = 14;
    /**
     * Combined with CENTER_VERTICAL in AAdapter, so the default LEFT puts text at the left and
     * middle of each row.
     */
    private int itemGravity = Gravity.LEFT;
    /**
     * Feeds the default adapter and also supplies the text handed to the choice listener, matched
     * by tapped position.
     */
    private String[] items;
    /**
     * In dip; AAdapter converts it with dip2px, so 50 on a density-2.0 screen gives a 100-pixel
     * row.
     */
    private int itemHeigh = 50; //单个item的高度
    private OnChoiceListener onChoiceListener;

    public MyDialog(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The only values create accepts; any other type makes create throw a RuntimeException.
     */
    public static final int CONFIRM = 100;
    public static final int INPUT = 200;
    public static final int CHOICE =300;
    /**
     * Passed to the builder's setCancelable, controlling whether back and outside touches close
     * the dialog.
     */
    public MyDialog setCancleable(boolean isCancleable) {
        this.cancleable = isCancleable;
        return this;
    }

    public MyDialog setButtonCenter(boolean buttonCenter) {
        isButtonCenter = buttonCenter;
        return this;
    }

    public MyDialog setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public MyDialog setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
        return this;
    }

    public MyDialog setOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.onChoiceListener = onChoiceListener;
        return this;
    }

    public MyDialog setInputLineColor(int inputLineColor) {
        this.inputLineColor = inputLineColor;
        return this;
    }

    public MyDialog setInputHintText(String inputHintText) {
        this.inputHintText = inputHintText;
        return this;
    }

    public MyDialog setInputHintTextColor(int inputHintTextColor) {
        this.inputHintTextColor = inputHintTextColor;
        return this;
    }

    public MyDialog setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public MyDialog setMessageCenter(boolean messageCenter) {
        isMessageCenter = messageCenter;
        return this;
    }

    public MyDialog setItems(String[] items) {
        this.items = items;
        return this;
    }

    public MyDialog setItemColor(int itemColor) {
        this.itemColor = itemColor;
        return this;
    }

    public MyDialog setItemSize(int itemSize) {
        this.itemSize = itemSize;
        return this;
    }

    public MyDialog setItemGravity(int itemGravity) {
        this.itemGravity = itemGravity;
        return this;
    }

    public MyDialog setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
        return this;
    }

    public MyDialog setPositiveTextColor(int positiveTextColor) {
        this.positiveTextColor = positiveTextColor;
        return this;
    }

    public MyDialog setNegativeButtonText(String negativeButtonText) {
        return this;
    }

    public MyDialog setNegativeTextColor(int negativeTextColor) {
        this.negativeTextColor = negativeTextColor;
        return this;
    }

    public MyDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MyDialog setMessageSize(int messageSize) {
        this.messageSize = messageSize;
        return this;
    }

    public MyDialog setMessageColor(int messageColor) {
        this.messageColor = messageColor;
        return this;
    }

    public MyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyDialog setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MyDialog setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public MyDialog setTitleCenter(boolean titleCenter) {
        isTitleCenter = titleCenter;
        return this;
    }

    public MyDialog setButtonSize(int buttonSize) {
        this.buttonSize = buttonSize;
        return this;
    }

    public MyDialog setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public MyDialog setInputTextColor(int inputTextColor) {
        this.inputTextColor = inputTextColor;
        return this;
    }

    public MyDialog setInputTextSize(int inputTextSize) {
        this.inputTextSize = inputTextSize;
        return this;
    }

    public MyDialog setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
        return this;
    }

    public MyDialog setDividerHeigh(int dividerHeigh) {
        this.dividerHeigh = dividerHeigh;
        return this;
    }

    public MyDialog setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public MyDialog setItemHeigh(int itemHeigh) {
        this.itemHeigh = itemHeigh;
        return this;
    }

    /**
     * A custom adapter replaces AAdapter, but the choice listener still gets its text from items
     * by position, or null when items is unset.
     */
    public MyDialog setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * Defaults to true, so dialogs can be dismissed by back or an outside touch unless turned off.
     */
    private boolean cancleable = true; //是否允许点外部以及返回键取消

    /**
     * 生成弹窗
     */
    public AlertDialog create(final int type) {
        // CONFIRM adds no custom view and relies on the builder's own message view; INPUT and
        // CHOICE inflate their layouts into customView.
        if (type == CONFIRM) {

        } else if (type == INPUT) {
            customView = LayoutInflater.from(mContext).inflate(R.layout.input_layout, null);
        } else if (type == CHOICE) {
            // Clears the positive text so the choice dialog is closed by tapping an item; the
            // field stays null for later create calls on this instance.
            positiveButtonText = null;
            customView = LayoutInflater.from(mContext).inflate(R.layout.choice_layout, null);
        } else {
            throw new RuntimeException("目前只支持CONFIRM，INPUT和CHOICE三种弹窗！");
        }

        // The same builder chain serves all three types; only customView and the positive text
        // differ per type.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setTitle(title)
                .setView(customView)
                .setCancelable(cancleable)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Reports the positive button as which = 1 to the listener for this
                        // dialog's type.
                        setButtonClick(type, 1);
                    }
                })
                .create();

        // Styling runs here rather than in create because getButton and the window's title and
        // message views are only available after the dialog is shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                setDetails(alertDialog, type);
            }
        });

        return alertDialog;
    }

    /**
     * CHOICE is not handled here; choice dialogs report through the list's item click listener
     * instead.
     */
    private void setButtonClick(int type, int which) {
        if (type == INPUT && onInputListener != null) {
            // Reads the field's text at the moment of the click, so edits made after the dialog
            // opened are included.
            String inputContent = mEditText.getText().toString();
            onInputListener.onClick(inputContent, which);
        }
        if (type == CONFIRM && onConfirmListener != null) {
            onConfirmListener.onClick(which);
        }
    }

    //针对每个弹窗执行相关样式修改的策略
    private void setDetails(AlertDialog alertDialog, int type) {
        // CHOICE gets only list styling; its title and buttons keep the default look.
        switch (type) {
            case INPUT:
                setButtonStyle(alertDialog);
                setTitleStyle(alertDialog);
                // Must run before popupSoftInput, which needs the mEditText that this call looks
                // up.
                setInputStyle();
                //自动弹出键盘
                popupSoftInput(mContext, mEditText);
                break;
            case CONFIRM:
                //针对UI,修改button的颜色以及是否居中
                setButtonStyle(alertDialog);
                //修改title样式
                setTitleStyle(alertDialog);
                //修改Message样式
                setMessageStyle(alertDialog);
                break;

            case CHOICE:
                setListViewStyle(alertDialog);
        }
    }

    //设置ListView的样式
    private void setListViewStyle(final AlertDialog alertDialog) {
        // customView holds the choice layout inflated in create, so the list is found there rather
        // than in the window.
        ListView listView = customView.findViewById(R.id.listview);
        // Falls back to AAdapter, which draws the strings from items.
        listView.setAdapter(adapter == null ? new AAdapter() : adapter);

        if (hasDivider) {
            listView.setDivider(new ColorDrawable(dividerColor));
            listView.setDividerHeight(dividerHeigh);
        } else {
            // A height of 0 hides the dividers without changing the divider drawable.
            listView.setDividerHeight(0);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog closes on a tap only when a listener is set; for a tap on position 2
                // with items set it receives items[2] and 2.
                if (onChoiceListener != null) {
                    onChoiceListener.onClick((items == null) ? null : items[i], i);
                    alertDialog.dismiss();
                }
            }
        });
    }

    private void setInputStyle() {
        // Fetched on each show from the inflated input layout and kept in the field for
        // setButtonClick.
        mEditText = (EditText) customView.findViewById(R.id.input);
        inputLine = customView.findViewById(R.id.input_line);

        mEditText.setText(inputText);
        mEditText.setTextColor(inputTextColor);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, inputTextSize);
        mEditText.setHint(inputHintText);
        mEditText.setHintTextColor(inputHintTextColor);

        // 0 means unset, so the layout's input type stays in effect.
        if (inputType != 0) {
            mEditText.setInputType(inputType);
        }
        // Puts the cursor after the preset text, for example at 3 for "abc", or at 0 when there is
        // none.
        mEditText.setSelection(inputText == null ? 0 : inputText.length());

        inputLine.setBackgroundColor(inputLineColor);
    }

    private void setButtonStyle(AlertDialog alertDialog) {
        //获取到生成的button
        Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Returns the dialog's positive button, which exists only after the dialog has been shown.
        Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        //更换颜色，字体大小
        buttonNegative.setTextColor(negativeTextColor);
        buttonPositive.setTextColor(positiveTextColor);
        buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);
        buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);

        //居中button
        if (isButtonCenter) {
            // To center the buttons, the neutral button and spacer are hidden so the negative and
            // positive buttons are the only items left in the row.
            Window window = alertDialog.getWindow();
            Button neutralButton = window.findViewById(android.R.id.button3);
            Space spacer = window.findViewById(R.id.spacer);
            neutralButton.setVisibility(View.GONE);
            spacer.setVisibility(View.GONE);

            // Width 0 with weight 1 makes the buttons split the row's width equally; one params
            // object is shared by both.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            buttonNegative.setLayoutParams(layoutParams);
            buttonPositive.setLayoutParams(layoutParams);
        }
    }

    private void setTitleStyle(AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        // The title view is looked up in the shown window by its id, then resized and recolored.
        TextView titleTextView = window.findViewById(R.id.alertTitle);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        titleTextView.setTextColor(titleColor);
        if (isTitleCenter) {
            // The icon is hidden so that it takes no space and the centered title sits in the
            // middle of the row.
            ImageView titleIcon = window.findViewById(android.R.id.icon);
            titleIcon.setVisibility(View.GONE);
            //居中Title
            if (Build.VERSION.SDK_INT >= 17) {
                titleTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        }
    }

    //Message样式的修改
    private void setMessageStyle(AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        // The builder's message lives in the android.R.id.message view, found in the shown window.
        TextView messageTextView = window.findViewById(android.R.id.message);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);
        messageTextView.setTextColor(messageColor);
        if (isMessageCenter) {
            messageTextView.setGravity(Gravity.CENTER);
        }
    }

    //自动弹出键盘
    private void popupSoftInput(final Context context, final EditText editText) {
        // The Handler binds to the calling thread's looper; here that is the thread running
        // onShow.
        Handler handler = new Handler();
        // The keyboard request is delayed 10 ms after the show callback instead of being made
        // within it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 0 asks for the keyboard to be shown for this field with no extra options.
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 10L);
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating to round: 50 at density 1.5
     * gives 75.5, returned as 75.
     */
    public int dip2px(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    /**
     * Shared between create and the show-time styling methods; holds the layout of the most recent
     * INPUT or CHOICE dialog.
     */
    private View customView;

    /**
     * Default list adapter that draws one styled row per entry in items.
     */
    class AAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An unset items array gives an empty list instead of an error.
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns no item and id 0 because the click listener works only from the position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row, then applies the row height, text and style from the
            // dialog's fields.
            View mView = LayoutInflater.from(mContext).inflate(R.layout.item_layout, null);
            LinearLayout ll = mView.findViewById(R.id.ll);
            // Row height comes from itemHeigh in dip, converted to pixels.
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(mContext, itemHeigh)));
            TextView textView = mView.findViewById(R.id.text1);
            textView.setText(items[i]);
            textView.setTextColor(itemColor);
            textView.setGravity(itemGravity | Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemSize);
            return mView;
        }
    }

    /**
     * which is 1 for the positive button, as passed from create.
     */
    public interface OnConfirmListener {
        void onClick(int which);
    }

    /**
     * Receives the field's text as read at click time and the button code.
     */
    public interface OnInputListener {
        void onClick(String inputContent, int which);
    }

    /**
     * Receives the tapped item's string, or null without items, and its position.
     */
    public interface OnChoiceListener {
        void onClick(String content, int which);
    }
}
