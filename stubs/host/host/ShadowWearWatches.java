/*
 * Stand-in for Play services' wear link and the watches paired with the phone, which are absent
 * here. The client connects at once, the connected nodes are the watches that the caller pairs
 * (none by default, as on a phone with no watch), and each message sent is kept with the id of the
 * watch that it went to. MobileForWearService.sendStateToWear runs as it is.
 */
package host;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The GoogleApiClient that GoogleApiClient.Builder builds. */
@Implements(className = "com.google.android.gms.common.api.internal.zaar", isInAndroidSdk = false)
public class ShadowWearWatches {

    private static final List<Node> watches = new CopyOnWriteArrayList<>();

    /** One entry a message: the watch's id, then the message's path. */
    public static final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();

    public static void pair(final String id, final boolean nearby) {
        watches.add(new Node() {
            public String getId() { return id; }
            public String getDisplayName() { return id; }
            public boolean isNearby() { return nearby; }
        });
    }

    @Implementation
    protected ConnectionResult blockingConnect(long time, TimeUnit unit) {
        return ConnectionResult.RESULT_SUCCESS;
    }

    /** Wearable.NodeApi. */
    @Implements(className = "com.google.android.gms.wearable.internal.zzfp", isInAndroidSdk = false)
    public static class Nodes {
        @Implementation
        protected PendingResult<NodeApi.GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            final List<Node> nodes = new ArrayList<>(watches);
            return PendingResults.immediatePendingResult(new NodeApi.GetConnectedNodesResult() {
                public List<Node> getNodes() { return nodes; }
                public Status getStatus() { return Status.RESULT_SUCCESS; }
            });
        }
    }

    /** Wearable.MessageApi. */
    @Implements(className = "com.google.android.gms.wearable.internal.zzfc", isInAndroidSdk = false)
    public static class Messages {
        @Implementation
        protected PendingResult<MessageApi.SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            received.add(new String[]{nodeId, path});
            final int requestId = received.size();
            return PendingResults.immediatePendingResult(new MessageApi.SendMessageResult() {
                public int getRequestId() { return requestId; }
                public Status getStatus() { return Status.RESULT_SUCCESS; }
            });
        }
    }

    @Resetter
    public static void reset() {
        watches.clear();
        received.clear();
    }
}
