/*
 * Shows a non-cancelable dialog whose text holds two tappable links, which open PrivacyActivity
 * with type 0 or 1. The agreed flag lives in its own private preferences file and is read on every
 * call. A user who agreed never sees the dialog again, while one who declined sees it on the next
 * call.
 */
package com.brivanex.office.software.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.brivanex.office.software.R;
import com.brivanex.office.software.activity.PrivacyActivity;

/**
 * The privacy notice shown on start until the user agrees. Agreeing is remembered in the shared
 * preferences; disagreeing closes the calling activity, so the notice comes back on the next start.
 */
public class PrivacyDialog {

    private static final String PREFS_NAME = "privacy";
    private static final String KEY_AGREED = "agreed";

    public static void showPrivacy(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back and outside touches do not close the notice; only the two buttons do.
        dialog.setCancelable(false);

        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + activity.getString(R.string.app_name)
                + "！我们非常重视您的个人信息和隐私保护。在使用前，请仔细阅读");
        // Each link's label is appended together with its span, so the links sit inside the
        // running text.
        appendLink(text, "《隐私政策》", activity, 0);
        text.append("和");
        appendLink(text, "《用户协议》", activity, 1);
        text.append("。点击“同意”即表示您已阅读并同意上述内容。");
        TextView content = dialog.findViewById(R.id.tv_privacy_content);
        content.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            // Dismissed before finishing, so the dialog's window is not left on an activity that
            // is going away.
            dialog.dismiss();
            activity.finish();
        });
        dialog.show();
    }

    /**
     * Appends a link that opens PrivacyActivity with the given type (0 privacy policy, 1 user agreement).
     */
    private static void appendLink(SpannableStringBuilder text, String label, Activity activity, int type) {
        // start is taken before appending, so the span covers exactly the label.
        int start = text.length();
        text.append(label);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the text that follows this
        // label, out of the link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(activity, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
