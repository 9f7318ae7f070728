// Stand-in for the zbar camera QR scanner. There is no camera here: the screen has a field where the
// code's text is typed, and returns it as the scanner does (RESULT_OK, extra "result").
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        code = new EditText(this);
        code.setHint("QR code text");
        Button done = new Button(this);
        done.setText("OK");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", code.getText().toString()));
                finish();
            }
        });
        layout.addView(code);
        layout.addView(done);
        setContentView(layout);
    }
}
