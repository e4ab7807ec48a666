/*
 * Bottom-anchored popup menu base. The constructor inflates the layout given by main_resource_id()
 * and wires the cancel button to dismiss. It makes the window full-width, wrap-height and
 * focusable, with a translucent black background and the subclass's animation, then calls init().
 * Callers set parentView and mMenuViewHeight, then call show(). A touch listener on the content
 * dismisses the window when a finger lifts above the menu area, whose size comes from
 * mMenuViewHeight in dp.
 */
package com.SydaRia.Chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

public abstract class BaseSelectPopupWindow extends PopupWindow {
    private Activity activity;
    private View mMenuView;
    private Button btn_cancel;
    /**
     * Menu height in dp used by the outside-tap test; MATCH_PARENT (-1) means the content view's
     * top edge is used instead.
     */
    public int mMenuViewHeight;
    public View parentView;


    public View getmMenuView() {
        return mMenuView;
    }

    public Activity getActivity() {
        return activity;
    }

    public void show(){
        this.showAtLocation(parentView, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    public abstract int main_resource_id();

    public abstract int btn_cancel_resource_id();

    public abstract int animBottom_style_resource_id();

    public abstract void init();

    /**
     * The abstract methods run inside this super constructor, before any subclass constructor body
     * or field initializer, so they may only return constants or set fields that have no
     * initializer.
     */
    public BaseSelectPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(main_resource_id(), null);
        btn_cancel = (Button) mMenuView
                .findViewById(btn_cancel_resource_id());
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        mMenuViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(animBottom_style_resource_id());
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height;
                if(mMenuViewHeight!=ViewGroup.LayoutParams.MATCH_PARENT){
                    // The threshold is the y where the menu area starts. For example, a 1920 px
                    // content height minus 95 dp at density 3 (285 px) gives 1635, so an up event
                    // at y=1000 dismisses.
                    height=v.getHeight()-dip2px(activity,mMenuViewHeight);
                }else{
                    height=mMenuView.getTop();
                }
                int y=(int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Always true, so the content view consumes every touch, including touches inside
                // the menu area.
                return true;
            }
        });
        init();
    }

    /**
     * Adds 0.5 before truncating so positive results round to nearest, e.g. 15 dp at density 1.5
     * gives 22.5 + 0.5 = 23.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
