// Stand-in for Google Play game services' saved-games list screen (a sign-in service: one local
// user, no network): it lists the local user's snapshots; back returns.
package com.google.android.gms.games;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class SelectSnapshotActivity extends Activity {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MAX_SNAPSHOTS = "max";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder list = new StringBuilder(String.valueOf(getIntent().getStringExtra(EXTRA_TITLE)));
        File[] files = new File(getFilesDir(), "stand-in-games/snapshots").listFiles((dir, name) -> name.endsWith(".json"));
        int max = getIntent().getIntExtra(EXTRA_MAX_SNAPSHOTS, Integer.MAX_VALUE);
        for (int i = 0; files != null && i < files.length && i < max; i++) {
            String name = files[i].getName();
            list.append('\n').append(Uri.decode(name.substring(0, name.length() - ".json".length())));
        }
        TextView view = new TextView(this);
        view.setText(list);
        setContentView(view);
    }
}
