/*
 * Handles a dialog button press according to the kind fixed at construction. Only kind 0 acts,
 * opening the system's details page for this app's package; every other kind does nothing, and the
 * which argument is ignored.
 */
package app.talkie3;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.game.window.TalkieService;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final TalkieService service;

    public SettingsClickListener(TalkieService service,int kind) {
        this.kind = kind;
        this.service = service ;

    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind){
            case 0:
                // open this app's system settings page
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + service.getPackageName()));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                service.startActivity(intent);
        }
    }
}
