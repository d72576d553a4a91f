// Stand-in for the Facebook SDK's own screen (a sign-in service: one local user, no network): it
// asks the local user to sign in or to send a game request. Its button (android.R.id.button1)
// answers RESULT_OK; back answers RESULT_CANCELED.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FacebookActivity extends Activity {

    static final String EXTRA_PROMPT = "prompt";
    static final String EXTRA_BUTTON = "button";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView prompt = new TextView(this);
        prompt.setText(getIntent().getStringExtra(EXTRA_PROMPT));
        layout.addView(prompt);
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText(getIntent().getStringExtra(EXTRA_BUTTON));
        button.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
            finish();
        });
        layout.addView(button);
        setContentView(layout);
    }
}
