// Stand-in for the Pushe push SDK (co.ronash.pushe), which no registry here serves. No push
// server is rebuilt: a message reaches the app as an intent to its PusheListenerService.
package co.ronash.pushe;

import android.content.Context;

public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
    }
}
