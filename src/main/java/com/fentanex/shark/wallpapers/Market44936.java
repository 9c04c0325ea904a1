package com.fentanex.shark.wallpapers;

import android.content.Context;
import android.widget.Toast;

public class Market44936 {
    public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Market44936_sublink);
        if (BuildFlags.isAmazonDevice()) {
            String amazonId = BuildFlags.getAmazonId(sublink);
            // An empty ID skips the launch and falls through to the toast, while a found ID
            // returns early so no toast appears.
            if (amazonId.length() > 0) {
                BuildFlags.launchLink(context, "amzn://apps/" + amazonId, "http://www.amazon.com/gp/mas/dl/" + amazonId);
                return;
            }
            Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        } else if (BuildFlags.isMarketAvailable()) {
            String marketLink = BuildFlags.resolveMarketId(context, sublink);
            // A null or empty resolved link does nothing and shows no toast.
            if (marketLink != null && !marketLink.equals("")) {
                BuildFlags.launchLink(context, marketLink, marketLink);
            }
        } else {
            BuildFlags.launchLink(context, "market://" + sublink, (sublink.startsWith("details?") || sublink.startsWith("developer?") ? "http://play.google.com/store/apps/" : sublink.startsWith("dev?") ? "https://play.google.com/store/apps/" : "http://play.google.com/store/") + sublink);
        }
    }
}
