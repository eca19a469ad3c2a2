// Stand-in for the Pushe push SDK: the service that receives a push message. The message comes
// by intent, its "content" and "metadata" as JSON text, and is handed to onMessageReceived.
package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PusheListenerService extends Service {

    public abstract void onMessageReceived(JSONObject content, JSONObject pusheMetaData);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            onMessageReceived(new JSONObject(intent.getStringExtra("content")),
                    new JSONObject(intent.getStringExtra("metadata")));
        } catch (JSONException e) {
            Log.e("Pushe", "message is not JSON", e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
