/*
 * Stand-in for the ad network's banner view: the network is not part of this build. It shows a
 * plain "Ad" placeholder for the placement it is asked to load and fetches nothing.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

    public BannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd(String placement) {
        setText("Ad: " + placement);
    }
}
