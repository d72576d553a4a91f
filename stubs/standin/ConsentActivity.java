// The screen the sign-in stand-ins (Facebook, OK, VK, game services) open for a result, as their
// SDKs open their own: it asks the local user (sign in, send a request, post). Its button
// (android.R.id.button1) answers RESULT_OK with the intent's extras, and keeps the agreement where
// EXTRA_KEEP names; back answers RESULT_CANCELED.
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConsentActivity extends Activity {

    private static final String EXTRA_PROMPT = "prompt";
    private static final String EXTRA_BUTTON = "button";
    /** The preferences in which agreeing sets AGREED. */
    public static final String EXTRA_KEEP = "keep";
    public static final String AGREED = "agreed";

    /** The screen asking the local user: the prompt, and the word on its button. */
    public static Intent ask(Context context, String prompt, String button) {
        return new Intent(context, ConsentActivity.class).putExtra(EXTRA_PROMPT, prompt).putExtra(EXTRA_BUTTON, button);
    }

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
            String keep = getIntent().getStringExtra(EXTRA_KEEP);
            if (keep != null) getSharedPreferences(keep, MODE_PRIVATE).edit().putBoolean(AGREED, true).commit();
            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
            finish();
        });
        layout.addView(button);
        setContentView(layout);
    }
}
