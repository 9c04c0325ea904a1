package com.fentanex.shark.wallpapers;

import android.content.Context;
import android.widget.Toast;

public class Market44943 {
    public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Market44943_sublink);
        if (BuildFlags.isAmazonDevice()) {
            String stringExtra = sublink;
            String extraBit = BuildFlags.getAmazonId(stringExtra);
            if (extraBit.length() > 0) {
                BuildFlags.launchLink(context, "amzn://apps/" + extraBit, "http://www.amazon.com/gp/mas/dl/" + extraBit);
                return;
            }
            Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        } else if (BuildFlags.isMarketAvailable()) {
            String stringExtra2 = BuildFlags.resolveMarketId(context, sublink);
            // A null or empty resolved link launches nothing and shows no message.
            if (stringExtra2 != null && !stringExtra2.equals("")) {
                BuildFlags.launchLink(context, stringExtra2, stringExtra2);
            }
        } else {
            String stringExtra3 = sublink;
            String extraBit2 = stringExtra3;
            String prefix2 = "market://";
            BuildFlags.launchLink(context, prefix2 + extraBit2, (extraBit2.startsWith("details?") || extraBit2.startsWith("developer?") ? "http://play.google.com/store/apps/" : extraBit2.startsWith("dev?") ? "https://play.google.com/store/apps/" : "http://play.google.com/store/") + extraBit2);
        }
    }
}
