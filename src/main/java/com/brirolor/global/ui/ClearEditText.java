/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the field when that icon is tapped. In init the view registers its own focus and text
 * listeners, and both of them drive setClearIconVisible. A touch-up inside the icon area calls
 * setText(""), which fires onTextChanged again and hides the icon. After each change the new
 * string is passed to the overridable getText(String) hook.
 */
package com.brirolor.global.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.brirolor.global.R;

/**
 * 增加了点击一键清除文本的输入组件
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable mClearDrawable;
    //控件是否有焦点
    private boolean hasFocus = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        //这里构造方法也很重要，不加这个很多属性不能再XML代码中定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //初始化,获取EditText的DrawableRight，如没设置就用默认的图片
    private void init() {
        // Index 2 is the right drawable, so an icon set in XML is reused; otherwise the default
        // resource is loaded.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.ic_del_or_close);
        }
        // The bounds must be set because setCompoundDrawables, unlike its intrinsic-bounds
        // variant, draws a drawable at its current bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }


    //输入的内容变化的监听
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // hasFocus starts true, so text changes before the first focus event still toggle the
        // icon; without focus the icon is left as it is.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The hook's return value is not used here, so subclasses override it only to react to
        // each change.
        getText(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 子类可以重写此方法，做一些额外的处理
     *
     * @param text text
     * @return 默认情况为text本身
     */
    public String getText(String text) {
        return text;
    }

    //设置删除图片
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // The left, top and bottom drawables are read back and passed unchanged, so only the right
        // slot is swapped.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    //因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
    //当我们按下的位置在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度  和
    //EditText的宽度 - 图标到控件右边的间距之间，且竖直方向落在图标的高度范围内，我们就算点击了图标
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Horizontal hit test covers the span between the padding that includes the icon
                // and the plain right padding. Example: width 400, total right padding 80 and
                // right padding 20 give 320 < x < 380.
                boolean touchable = x > (getWidth() - getTotalPaddingRight())
                        && (x < ((getWidth() - getPaddingRight())));

                // The icon is taken as vertically centred: a height of 100 with a 40-pixel icon
                // gives 30 < y < 70.
                int top = (getHeight() - getCompoundDrawables()[2].getBounds().height()) / 2;
                int bottom = top + getCompoundDrawables()[2].getBounds().height();

                touchable = touchable && (y > top && y < bottom);

                if (touchable) {
                    this.setText("");
                }
            }
        }

        // The event is always forwarded, so normal cursor and focus handling still run after a
        // clear.
        return super.onTouchEvent(event);
    }

    //当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // The cursor moves to the end after every setText, including the clear above; a null text
        // is shown as empty.
        setSelection(length());
    }

}
