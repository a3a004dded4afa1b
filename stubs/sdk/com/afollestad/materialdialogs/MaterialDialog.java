/*
 * Stand-in for material-dialogs 0.9 (its served build needs the old Android support libraries,
 * which the registry does not serve). It keeps the builder calls the app makes and shows a plain
 * framework dialog: a title, a content text, an optional spinner or text input, and a positive and
 * a negative button that run the given callbacks and then dismiss the dialog.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Each button runs its callbacks and then always dismisses the dialog; the library instead keeps
 * the dialog open when autoDismiss(false) is set, and this stub offers no such setting.
 */
public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    private EditText inputEditText;

    MaterialDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        root.setBackgroundColor(0xFFFFFFFF);

        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(20);
            title.setTextColor(builder.titleColor);
            title.setGravity(builder.titleGravity.gravity);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(builder.content)) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextSize(16);
            content.setTextColor(builder.contentColor);
            content.setGravity(builder.contentGravity.gravity);
            content.setPadding(0, padding / 2, 0, 0);
            root.addView(content);
        }
        if (builder.progress) {
            ProgressBar progressBar = new ProgressBar(context);
            root.addView(progressBar);
        }
        if (builder.inputCallback != null) {
            inputEditText = new EditText(context);
            inputEditText.setHint(builder.inputHint);
            inputEditText.setText(builder.inputPrefill);
            if (builder.inputType != 0) {
                inputEditText.setInputType(builder.inputType);
            }
            root.addView(inputEditText);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addButton(buttons, builder.negativeText, builder.negativeColor, v -> {
            if (builder.onNegative != null) {
                builder.onNegative.onClick(this, DialogAction.NEGATIVE);
            }
            if (builder.buttonCallback != null) {
                builder.buttonCallback.onNegative(this);
            }
            dismiss();
        });
        Button positive = addButton(buttons, builder.positiveText, builder.positiveColor, v -> {
            if (builder.inputCallback != null) {
                builder.inputCallback.onInput(this, inputEditText.getText());
            }
            if (builder.onPositive != null) {
                builder.onPositive.onClick(this, DialogAction.POSITIVE);
            }
            if (builder.buttonCallback != null) {
                builder.buttonCallback.onPositive(this);
            }
            dismiss();
        });
        root.addView(buttons);
        if (inputEditText != null && positive != null && builder.inputMinLength >= 0) {
            android.text.TextWatcher watcher = new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    positive.setEnabled(s.length() >= builder.inputMinLength && (builder.inputMaxLength < 0 || s.length() <= builder.inputMaxLength));
                }
            };
            inputEditText.addTextChangedListener(watcher);
            watcher.afterTextChanged(inputEditText.getText());
        }

        setContentView(root);
        setCancelable(builder.cancelable);
    }

    private static Button addButton(LinearLayout parent, CharSequence text, int color, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(0x00000000);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int titleColor = 0xFF000000;
        private int contentColor = 0xFF000000;
        private int positiveColor = 0xFF000000;
        private int negativeColor = 0xFF000000;
        private GravityEnum titleGravity = GravityEnum.START;
        private GravityEnum contentGravity = GravityEnum.START;
        private boolean cancelable = true;
        private boolean progress;
        private int inputType;
        private int inputMinLength = -1;
        private int inputMaxLength = -1;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private ButtonCallback buttonCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            return titleColor(context.getResources().getColor(colorRes));
        }

        public Builder contentColorRes(int colorRes) {
            return contentColor(context.getResources().getColor(colorRes));
        }

        public Builder positiveColorRes(int colorRes) {
            return positiveColor(context.getResources().getColor(colorRes));
        }

        public Builder negativeColorRes(int colorRes) {
            return negativeColor(context.getResources().getColor(colorRes));
        }

        /**
         * The colour of the spinner and input line; the plain widgets here keep their own.
         */
        public Builder widgetColor(int color) {
            return this;
        }

        public Builder titleGravity(GravityEnum gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Both arguments are ignored, so an indeterminate spinner is always shown; in the library,
         * indeterminate false gives a horizontal bar that counts up to max.
         */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            return this;
        }

        public Builder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * The positive button is enabled only while the input's length is within the range.
         */
        public Builder inputRange(int minLength, int maxLength) {
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            return this;
        }

        /**
         * The error colour is dropped; the library uses it to colour its length counter when the
         * input is out of range, and this stub shows no counter.
         */
        public Builder inputRangeRes(int minLength, int maxLength, int errorColorRes) {
            return inputRange(minLength, maxLength);
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder input(int hintRes, int prefillRes, InputCallback callback) {
            return input(context.getText(hintRes), context.getText(prefillRes), callback);
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.buttonCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
