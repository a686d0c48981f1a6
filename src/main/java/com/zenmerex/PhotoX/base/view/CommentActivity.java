package com.zenmerex.PhotoX.base.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.component.ui.activity.BaseActivity;

/**
 * Comment input over the image browser. Started for a result with the draft text; it returns the
 * text as "key_comment", and "key_status_send" true when the send button was tapped (false when
 * the screen was left, so the draft is kept).
 */
public class CommentActivity extends BaseActivity {
    private EditText editText;

    public static void start(Activity activity, String draft, int requestCode) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("key_comment", draft);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.BOTTOM);
        editText = new EditText(this);
        editText.setText(getIntent().getStringExtra("key_comment"));
        Button sendButton = new Button(this);
        sendButton.setText("发送");
        layout.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(sendButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        sendButton.setOnClickListener(v -> {
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                return;
            }
            finishWithComment(true);
        });
    }

    @Override
    public void onBackPressed() {
        finishWithComment(false);
    }

    private void finishWithComment(boolean send) {
        Intent data = new Intent();
        data.putExtra("key_comment", editText.getText().toString());
        data.putExtra("key_status_send", send);
        setResult(RESULT_OK, data);
        finish();
    }
}
