/*
 * Test screen for a content name and URL pair stored in PreferenceManager. The stored value is
 * read back as comma-separated text that fills both fields. Change saves the trimmed pair only
 * when both fields are filled; otherwise it clears the fields and stores an empty pair. A toast
 * says the path applies after an application restart, and the screen closes.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceManager;

public class TestContentsChangeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comm_activity_test_contents_change);

        final EditText testNameEdit = (EditText) findViewById(R.id.test_name_edit);
        final EditText testUrlEdit = (EditText) findViewById(R.id.test_url_edit);

        String testContentsData = PreferenceManager.getInstance(getApplicationContext()).getCurrentTestContents();
        if (!TextUtils.isEmpty(testContentsData)) {
            String[] data = testContentsData.split(",");
            testNameEdit.setText(data[0]);
            testUrlEdit.setText(data[1]);
        }

        Button clearBtn = (Button) findViewById(R.id.test_clear_btn);
        Button changeBtn = (Button) findViewById(R.id.test_change_btn);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testNameEdit.setText("");
                // Clears only the fields; the stored pair is unchanged until Change is pressed.
                testUrlEdit.setText("");
            }
        });

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = testNameEdit.getText().toString().trim();
                String url = testUrlEdit.getText().toString().trim();

                // Both values are required; a name without a URL, or the reverse, is discarded
                // below.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                    PreferenceManager.getInstance(getApplication()).setCurrentTestContents(name, url);
                } else {
                    testNameEdit.setText("");
                    testUrlEdit.setText("");
                    // Stores an empty pair, so the next launch finds nothing and leaves both
                    // fields blank.
                    PreferenceManager.getInstance(getApplication()).setCurrentTestContents("", "");
                }

                Toast.makeText(getApplicationContext(), "애플리케이션 재 시작 시 해당 경로가 적용 됩니다.", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
