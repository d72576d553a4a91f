// Stand-in for Google Play game services' saved-games list screen (a sign-in service: one local
// user, no network): it lists the local user's snapshots (not another device's conflicting
// versions); back returns.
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
        File[] files = LocalSnapshots.folder(this).listFiles((dir, name) ->
                name.endsWith(".json") && !name.endsWith(LocalSnapshots.OTHER + ".json"));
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
