/*
 * Holds each outgoing call and opens the confirm screen with the dialled number. A "no" flag,
 * which the confirm screen stores before it dials, lets exactly one call through and is reset to
 * "yes".
 */
package tps.callconfirm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutGoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Var.share = context.getSharedPreferences(Var.PREF, Context.MODE_PRIVATE);
        if ((Var.share).getString(Var.OUTGOING, "").equals("no")) {
            Var.editor = (Var.share).edit();
            Var.editor.putString(Var.OUTGOING, "yes");
            Var.editor.commit();
            return;
        }
        // Null result data cancels the call this ordered broadcast carries.
        setResultData(null);
        Intent confirm = new Intent(context, OutGoingActivity.class);
        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        confirm.putExtra("mobilenumber", intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        context.startActivity(confirm);
    }
}
