/*
 * Builds a titled confirm/cancel dialog whose texts, button visibility, optional checkbox,
 * optional edit field and listeners are set through a chained Builder. Builder.create() hands the
 * settings to newInstance, which fills each empty text with a string resource and each missing
 * listener with one that only logs, then wraps the Builder in a new fragment. When the fragment is
 * shown, onCreateDialog calls createDialog, which inflates the layout, applies the settings and
 * wires the buttons so that they run their listeners and then dismiss. A fragment the system
 * re-creates without a Builder dismisses itself in onCreate, and both show overloads log
 * exceptions instead of throwing them.
 */
package com.ixsatro.gameshow.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;

/**
 * Lint check suppressed because this fragment is built through a private constructor that takes
 * a Builder, which is kept in a field.
 */
@SuppressLint("ValidFragment")
public class YSXDialogFragment extends DialogFragment {

    /**
     * Holds every setting the dialog reads; it is null when the fragment was made through the
     * public no-argument constructor.
     */
    private Builder builder;

    /**
     * Receives the edit field's current text when confirm is pressed; it is called before the
     * plain confirm listener, and only while the edit field is enabled.
     */
    public interface OnClickEditListener {
        public void onClick(View v, String text);
    }

    /**
     * Each setter returns the same Builder so calls can be chained. newInstance writes its
     * defaults back into this object, so after create() the Builder holds the resolved texts and
     * listeners.
     */
    public static class Builder {
        protected Context mContext;

        protected String title;
        protected String content;
        protected String cancelStr;
        protected String confirmStr;
        protected String checkBoxStr;
        protected String editText;

        /**
         * Unless changed, the dialog can be cancelled and shows its cancel button, while the
         * checkbox and edit field stay hidden.
         */
        protected boolean cancelable = true;
        protected boolean isShowCheckbox;
        protected boolean isShowCancel = true;
        protected boolean isShowEditText = false;

        protected View.OnClickListener confirmListener;
        protected View.OnClickListener cancelListener;
        protected CompoundButton.OnCheckedChangeListener checkboxListener;
        protected OnClickEditListener editListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;

        }

        public Builder setCheckboxListener(CompoundButton.OnCheckedChangeListener checkboxListener) {
            this.checkboxListener = checkboxListener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Every fragment made here goes through newInstance, so createDialog can rely on non-null
         * texts and listeners.
         */
        public YSXDialogFragment create() {
            YSXDialogFragment dialogFragment = newInstance(this);
            return dialogFragment;
        }

        public Builder setConfirmStr(String confirmStr) {
            this.confirmStr = confirmStr;
            return this;
        }

        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        public Builder setCheckBoxStr(String checkBoxStr) {
            this.checkBoxStr = checkBoxStr;
            return this;
        }

        public Builder setCheckboxVisible(boolean isShow) {
            isShowCheckbox = isShow;
            return this;
        }

        public Builder setCancelVisible(boolean isShow) {
            isShowCancel = isShow;
            return this;
        }

        public Builder setEditTextVisible(boolean isShow) {
            isShowEditText = isShow;
            return this;
        }

        public Builder setEditDefault(String editDefault) {
            editText = editDefault;
            return this;
        }

        public Builder setConfirmEditListener(OnClickEditListener listener) {
            editListener = listener;
            return this;
        }
    }

    /**
     * When false, the buttons run their listeners but leave the dialog open, for example so the
     * caller can validate the edit text first.
     */
    private boolean mDismissOnClick = true;

    private YSXDialogFragment(Builder builder) {
        this.builder = builder;
    }

    /** The form the system restores a shown dialog with, e.g. after a rotation. */
    public YSXDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog has no Builder, whose listeners can't be saved, so it closes.
        if (builder == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built with the Builder's context, and a null clickView means listeners
        // receive the button that was pressed.
        Context context = builder.mContext;
        return createDialog(context, null, true);
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        mDismissOnClick = dismissOnClick;
    }

    /**
     * Also usable on its own to get a plain Dialog: pass isDialogFragment false so the buttons
     * close that Dialog directly, and pass a clickView to have it handed to the listeners in place
     * of the button.
     */
    public Dialog createDialog(Context context, final View clickView, final boolean isDialogFragment) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(builder.cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.luyou_dialog, null, false);
        TextView titletTextView = (TextView) view.findViewById(R.id.title);
        final TextView contentTextView = (TextView) view.findViewById(R.id.content);
        final EditText editTextView = (EditText) view.findViewById(R.id.edit_text);
        final ImageButton clearEditBtn = (ImageButton) view.findViewById(R.id.edit_clear_input);
        final View editView = view.findViewById(R.id.edit_text_layout);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel);
        Button confirmBtn = (Button) view.findViewById(R.id.confirm);

        // In edit mode the edit field replaces the content text; any default text is filled in
        // with the cursor placed after its last character, and the clear button empties the field.
        if (builder.isShowEditText) {
            contentTextView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(builder.editText)) {
                editTextView.setText(builder.editText);
                editTextView.setSelection(editTextView.getText().length());
            }
            clearEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editTextView.setText("");
                }
            });
        }

        // Because newInstance substitutes a default title, the title row is hidden only if that
        // default string is empty too.
        if (!TextUtils.isEmpty(builder.title)) {
            titletTextView.setText(builder.title);
        } else {
            titletTextView.setVisibility(View.GONE);
        }
        contentTextView.setText(builder.content);
        checkBox.setText(builder.checkBoxStr);
        confirmBtn.setText(builder.confirmStr);
        // With the cancel button gone, the confirm button drops its weight and takes a fixed 120dp
        // width, centred, so it does not stretch across the whole row; the cast assumes its parent
        // is a LinearLayout.
        if (!builder.isShowCancel) {
            cancelBtn.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
            lp.weight = 0;
            lp.gravity = Gravity.CENTER;
            lp.width = AndroidUtils.dip2px(context, 120);
            confirmBtn.setLayoutParams(lp);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        cancelBtn.setText(builder.cancelStr);

        // The listener runs before the dialog closes. The fragment route calls dismiss() so the
        // FragmentManager also removes the fragment, while the plain-Dialog route only closes the
        // Dialog.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancelListener.onClick(v);
                if (mDismissOnClick) {
                    if (isDialogFragment) {
                        dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit listener runs first, then the confirm listener; both receive clickView
                // when one was given, otherwise the confirm button.
                if (builder.isShowEditText && builder.editListener != null) {
                    builder.editListener.onClick(clickView == null ? v : clickView, editTextView.getText().toString());
                }
                builder.confirmListener.onClick(clickView != null ? clickView : v);
                if (mDismissOnClick) {
                    if (isDialogFragment) {
                        dismiss();
                    } else {
                        dialog.dismiss();
                    }

                }
            }
        });

        // The checkbox listener is attached even while the checkbox is hidden.
        checkBox.setOnCheckedChangeListener(builder.checkboxListener);

        if (builder.isShowCheckbox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The content fills the window, and the window itself is fixed at 280dp wide and as tall
        // as its content, centred vertically on screen.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();

        window.setLayout(AndroidUtils.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A failing show, such as a commit made after the activity has saved its state, is logged
        // and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }
    @Override
    public int show(FragmentTransaction manager, String tag) {
        // Returns the back-stack id from the superclass, or 0 when showing threw.
        int show=0;
        try {
            show = super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return show;
    }

    /**
     * Mutates the given Builder: each empty title, content, confirm, cancel or checkbox text
     * becomes its string resource, and each missing listener becomes one that only logs.
     */
    public static YSXDialogFragment newInstance(Builder builder) {
        if (TextUtils.isEmpty(builder.title))
            builder.title = builder.mContext.getResources().getString(R.string.dialog_title);
        if (TextUtils.isEmpty(builder.content))
            builder.content = builder.mContext.getResources().getString(R.string.dialog_content);
        if (TextUtils.isEmpty(builder.confirmStr))
            builder.confirmStr = builder.mContext.getResources().getString(R.string.dialog_confirm);
        if (TextUtils.isEmpty(builder.cancelStr))
            builder.cancelStr = builder.mContext.getResources().getString(R.string.dialog_cancel);

        // These placeholders let the click handlers call the listeners without checking for null.
        if (builder.confirmListener == null)
            builder.confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("confirmListener is empty");
                }
            };
        if (builder.cancelListener == null)
            builder.cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("cancelListener is empty");
                }
            };

        if (TextUtils.isEmpty(builder.checkBoxStr))
            builder.checkBoxStr = builder.mContext.getResources().getString(R.string.dialog_checkbox_str);
        if (builder.checkboxListener == null)
            builder.checkboxListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.e("checkboxListener is empty");
                }
            };

        YSXDialogFragment dialogFragment = new YSXDialogFragment(builder);
        // The fragment's own cancelable flag is set to match the setting createDialog applies to
        // the Dialog.
        dialogFragment.setCancelable(builder.cancelable);
        return dialogFragment;
    }

}
