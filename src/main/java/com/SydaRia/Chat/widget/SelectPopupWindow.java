/*
 * Fills the base popup with the Buttons that are children of the alert_dialog_pop_layout
 * container. init collects them, and add() writes text into the first button whose text is empty.
 * show() hides empty buttons, attaches one shared click listener to the rest and sizes the
 * outside-tap area before displaying.
 */
package com.SydaRia.Chat.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.SydaRia.Chat.R;
import com.SydaRia.Chat.util.StringUtils;

/**
 * 最多显示的菜单数
 * 每个菜单高20dp  弹框初始高15dp
 */
public class SelectPopupWindow extends BaseSelectPopupWindow {

    private int btnsMaxNum;
    private Button[] btns;
    LinearLayout pop_layout;


    public SelectPopupWindow(Activity activity) {
        super(activity);
    }


    public int animBottom_style_resource_id() {
        return R.style.PopupAnimation;
    }


    public int btn_cancel_resource_id() {
        return R.id.alert_dialog_btn_cancel;
    }


    public int main_resource_id() {
        return R.layout.alert_dialog;
    }

    /**
     * Runs from the base constructor; the fields it sets have no initializers, so they keep these
     * values.
     */
    public void init() {
        pop_layout = (LinearLayout) getmMenuView().findViewById(R.id.alert_dialog_pop_layout);
        btnsMaxNum = pop_layout.getChildCount();
        btns = new Button[btnsMaxNum];

        for (int i = 0; i < btnsMaxNum; i++) {
            btns[i] = (Button) pop_layout.getChildAt(i);
        }
    }

    /**
     * The text is dropped when every button already has text; returns this so calls can be
     * chained.
     */
    public SelectPopupWindow add(String str) {
        for (int i = 0; i < btns.length; i++) {
            if (StringUtils.isEmpty((String) btns[i].getText())) {
                btns[i].setText(str);
                break;
            }
        }
        return this;
    }

    public void show(View view, View.OnClickListener itemsOnClick) {
        parentView = view;
        for (int i = 0; i < btns.length; i++) {
            if (StringUtils.isEmpty((String) btns[i].getText())) {
                btns[i].setVisibility(View.GONE);
            } else {
                btns[i].setVisibility(View.VISIBLE);
                btns[i].setOnClickListener(itemsOnClick);
                // Ends as the value for the last filled index, e.g. three filled buttons give
                // 20*(2+2)+15 = 95 dp.
                mMenuViewHeight = 20*(i + 2)+15;
            }
        }
        super.show();
    }
}
