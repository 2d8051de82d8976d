// Stand-in for the CPC ad SDK's browser entry (com.elvenor.advlib.ui.front.ADBrowser, served by no registry): turns
// the SDK's inner link (aiclkdp://...) into the intent that opens it in this app.
package com.elvenor.advlib.ui.front;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ADBrowser {
    public static Intent getAiclkDpIntent(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
