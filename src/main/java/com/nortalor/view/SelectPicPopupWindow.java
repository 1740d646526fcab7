/*
 * Builds a bottom popup with take-photo, pick-photo and cancel buttons and reports the user's
 * choice through ItemClickListener. The main constructor inflates the layout, shows buttons
 * according to sourceType, and routes all three buttons to onClick. It also adds a touch listener
 * that treats a release above the popLayout panel as a cancel. onClick calls the matching callback
 * and then dismisses the popup. The second constructor reuses the first, then hands both photo
 * buttons to a caller's OnClickListener.
 */
package com.nortalor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.eslink.NewOutworkCloud.R;

public class SelectPicPopupWindow extends PopupWindow implements OnClickListener {

    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    private View mMenuView;
    /**
     * May be null; every callback below is skipped when it is null.
     */
    private ItemClickListener itemClickListener;
    public SelectPicPopupWindow(final Activity context, int sourceType, ItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ppw_select_pic, null);
        btn_take_photo = (Button) mMenuView.findViewById(R.id.btnTakePhoto);
        btn_pick_photo = (Button) mMenuView.findViewById(R.id.btnPickPhoto);

        // sourceType 1 shows only the pick button, 2 shows only the take button, and 3 shows both.
        // For example, 2 hides btn_pick_photo and shows btn_take_photo.
        switch (sourceType) {
            case 1: {
                btn_pick_photo.setVisibility(View.VISIBLE);
                btn_take_photo.setVisibility(View.GONE);
                break;
            }
            case 2: {
                btn_pick_photo.setVisibility(View.GONE);
                btn_take_photo.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                btn_pick_photo.setVisibility(View.VISIBLE);
                btn_take_photo.setVisibility(View.VISIBLE);
                break;
            }
            // Any other sourceType leaves both buttons with whatever visibility the layout gives
            // them.
            default:
                break;
        }
        btn_cancel = (Button) mMenuView.findViewById(R.id.btnCancel);
        // 取消按钮
        btn_cancel.setOnClickListener(this);
        // 选择照片的按钮
        btn_pick_photo.setOnClickListener(this);
        // 拍照的按钮
        btn_take_photo.setOnClickListener(this);
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of the visible panel inside the full-width content view; a touch with a
                // smaller y lies in the dimmed area above it.
                int height = mMenuView.findViewById(R.id.popLayout).getTop();
                int y = (int) event.getY();
                // Only the release is checked, so a press that starts above the panel but is
                // lifted inside it does not cancel.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                        handleCancel();
                    }
                }
                // Every touch on the content view is consumed, whether or not it dismissed the
                // popup.
                return true;
            }
        });

    }

    /**
     * 拍照和相册按钮交给外部的点击监听
     */
    public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
        // Both photo buttons are shown and no listener is set, so cancel still dismisses but fires
        // no callback.
        this(context, 3, null);
        // Replaces this class as the click handler for the photo buttons, so onClick no longer
        // runs for them and the popup is not dismissed automatically; the caller's listener must
        // dismiss it.
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
    }

    /**
     * Shared by the cancel button and the outside-touch path, so both report cancellation the same
     * way.
     */
    private void handleCancel() {
        if (this.itemClickListener != null) {
            this.itemClickListener.cancelClick();
        }
    }

    // 实现onClick方法
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 拍照
            case R.id.btnTakePhoto: {
                if (this.itemClickListener != null) {
                    this.itemClickListener.takePhotoClick();
                }
                break;
            }
            case R.id.btnPickPhoto: {
                if (this.itemClickListener != null) {
                    this.itemClickListener.pickImageClick();
                }
                break;
            }
            //取消
            case R.id.btnCancel: {
                handleCancel();
                break;
            }
            default:
                break;
        }

        // Runs after whichever callback fired, including for unknown ids, so every click handled
        // here closes the popup.
        dismiss();
    }

    public interface ItemClickListener {

        void pickImageClick();

        void takePhotoClick();

        void cancelClick();
    }

}
