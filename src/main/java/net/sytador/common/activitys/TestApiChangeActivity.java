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

public class TestApiChangeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comm_activity_test_url_change);

        final EditText testApiEdit = (EditText) findViewById(R.id.test_url_edit);
        testApiEdit.setText(!TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi()) ? PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi() : CommApplication.sApplicationInfo.getOpenApiUrl());

        Button clearBtn = (Button) findViewById(R.id.test_clear_btn);
        Button changeBtn = (Button) findViewById(R.id.test_change_btn);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field; nothing is saved until Change is pressed.
                testApiEdit.setText("");
            }
        });

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentText = testApiEdit.getText().toString().trim();
                String toastMessage;

                // Saving an empty string removes the override, so the toast reports the default
                // open API URL.
                if (TextUtils.isEmpty(currentText)) {
                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestApi("");
                    toastMessage = CommApplication.sApplicationInfo.getOpenApiUrl();

                } else {
                    if (!currentText.contains("http://") && !currentText.contains("https://")) {
                        currentText = "http://" + currentText;
                    }

                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestApi(currentText);
                    toastMessage = currentText;
                }

                Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
