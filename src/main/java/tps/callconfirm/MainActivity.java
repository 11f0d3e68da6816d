/*
 * Settings screen for the call lock: it ticks the PIN box when the stored lock type is "pin", and
 * save() stores "pin" with the entered PIN, or "slide", in the preferences behind Var.share.
 */
package tps.callconfirm;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    private CheckBox pin_cb;
    private EditText pin_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pin_cb = (CheckBox) findViewById(R.id.pin_cb);
        pin_et = (EditText) findViewById(R.id.pin_et);
        Var.share = getSharedPreferences(Var.PREF, Context.MODE_PRIVATE);
        pin_cb.setChecked((Var.share).getString(Var.LOCKTYPE, "").equals("pin"));
    }

    public void save(View view) {
        String pin = pin_et.getText().toString();
        // Only a checked box needs exactly four digits; "246" or "24a8" stop here before anything
        // is written.
        if (pin_cb.isChecked() && !pin.matches("[0-9]{4}")) {
            Toast.makeText(this, "Enter a 4-digit PIN", Toast.LENGTH_SHORT).show();
            return;
        }
        Var.editor = (Var.share).edit();
        Var.editor.putString(Var.LOCKTYPE, pin_cb.isChecked() ? "pin" : "slide");
        if (pin_cb.isChecked()) {
            // Choosing slide leaves any earlier PIN stored.
            Var.editor.putString(Var.PIN, pin);
        }
        Var.editor.commit();
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
    }
}
