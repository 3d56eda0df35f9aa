package net.sytador.common.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * Developer screen that overrides the site URL; the twin of TestApiChangeActivity (same layout),
 * for the site pages instead of the open API.
 */
public class TestUrlChangeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comm_activity_test_url_change);

        final EditText testUrlEdit = (EditText) findViewById(R.id.test_url_edit);
        // Shows the stored test site URL, or the default site URL when none is stored.
        String currentTestUrl = PreferenceManager.getInstance(getApplicationContext()).getCurrentTestUrl();
        testUrlEdit.setText(!TextUtils.isEmpty(currentTestUrl) ? currentTestUrl : CommApplication.sApplicationInfo.getSiteUrl());

        Button clearBtn = (Button) findViewById(R.id.test_clear_btn);
        Button changeBtn = (Button) findViewById(R.id.test_change_btn);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testUrlEdit.setText("");
            }
        });

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentText = testUrlEdit.getText().toString().trim();
                String toastMessage;

                // Empty input clears the override, and the toast shows the site URL that applies
                // again.
                if (TextUtils.isEmpty(currentText)) {
                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestUrl("");
                    toastMessage = CommApplication.sApplicationInfo.getSiteUrl();
                } else {
                    if (!currentText.contains("http://") && !currentText.contains("https://")) {
                        currentText = "http://" + currentText;
                    }
                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestUrl(currentText);
                    toastMessage = currentText;
                }

                Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
