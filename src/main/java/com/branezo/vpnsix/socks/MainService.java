/*
 * Runs the device VPN. A start command posts a foreground notification, reads the proxy config and
 * a blocked-app list from preferences, and starts the libv2ray core on its own thread. It then
 * builds a tun interface that routes all IPv4 and IPv6 traffic and launches the tun2socks binary,
 * handing it the tun descriptor over a local socket. A network callback keeps the VPN's underlying
 * network current. A stop action, a revoke, a missing VPN permission or a failed tun setup all go
 * through stopV2ray(), which tears everything down.
 */
package com.branezo.vpnsix.socks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.branezo.vpnsix.Appdelegate;
import com.branezo.vpnsix.Optimize;
import com.branezo.vpnsix.PreferencesUtil;
import com.branezo.vpnsix.R;

import go.Seq;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import libv2ray.Libv2ray;
import libv2ray.V2RayPoint;
import libv2ray.V2RayVPNServiceSupportsSet;

import org.json.JSONArray;
import org.json.JSONException;

public class MainService extends VpnService {
    public static final String ACTION_START = "xray_simple_start";
    public static final String ACTION_STOP = "xray_simple_stop";

    /**
     * The native executable name, resolved under the app's native library directory in
     * runTun2socks().
     */
    private static final String TUN2SOCKS = "libtun2socks.so";
    /**
     * Shared by the tun interface and the --tunmtu flag, so both sides agree on packet size.
     */
    private static final int VPN_MTU = 1500;
    /**
     * Addresses come in client and router pairs: the tun takes the client address and tun2socks
     * uses the router address as its side of the link.
     */
    private static final String PRIVATE_VLAN4_CLIENT = "26.26.26.1";
    private static final String PRIVATE_VLAN4_ROUTER = "26.26.26.2";
    private static final String PRIVATE_VLAN6_CLIENT = "da26:2626::1";
    private static final String PRIVATE_VLAN6_ROUTER = "da26:2626::2";

    private static final String TAG = "vpn_service";

    private ParcelFileDescriptor mInterface;
    private Process process;
    /**
     * The core receives a V2RayCallback for socket protection and setup hooks, and is created
     * together with the service instance.
     */
    private final V2RayPoint v2RayPoint =
            Libv2ray.newV2RayPoint(new V2RayCallback(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1);
    private Notification notification;
    private ConnectivityManager connectivity;
    /**
     * Prevents registering the callback twice, and lets the stop path skip unregistering when
     * nothing was registered.
     */
    private boolean networkConnectivityMonitorStarted = false;
    private final NetworkRequest defaultNetworkRequest = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .build();
    /**
     * Each callback makes the reported network the VPN's underlying network. onLost passes null,
     * which lets the system fall back to its default network.
     */
    private final ConnectivityManager.NetworkCallback defaultNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            setUnderlyingNetworks(new Network[] { network });
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            setUnderlyingNetworks(new Network[] { network });
        }

        @Override
        public void onLost(Network network) {
            setUnderlyingNetworks(null);
        }
    };

    /**
     * Hooks that the libv2ray core calls back into. The status and prepare hooks do nothing and
     * return 0.
     */
    private class V2RayCallback implements V2RayVPNServiceSupportsSet {

        @Override
        public long onEmitStatus(long p0, String p1) {
            return 0;
        }

        @Override
        public long prepare() {
            return 0;
        }

        @Override
        public boolean protect(long l) {
            MainService service = MainService.this;
            // VpnService.protect keeps the core's outbound socket off the tun, so its own traffic
            // doesn't loop back into the VPN. The core passes the descriptor as a long, which is
            // cast to int here.
            return service.protect((int) l);
        }

        @Override
        public long setup(String s) {
            // Returns -1 to the core when MainUtils reports that this service isn't running, and 0
            // otherwise.
            if (!MainUtils.isServiceRunning(MainService.class)) {
                return -1;
            }
            return 0;
        }

        @Override
        public long shutdown() {
            if (!MainUtils.isServiceRunning(MainService.class)) {
                return -1;
            }
            return 0;
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private void startNetworkConnectivityMonitor() {
        // A second start command finds the callback registered already; registering it again throws.
        if (networkConnectivityMonitorStarted) {
            return;
        }
        NetworkRequest.Builder request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            request.removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            request.removeCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        }
        // A SecurityException leaves the flag false, so the next start tries again.
        try {
            // Above API 28 the callback only listens for network changes. On API 28 it requests
            // the network instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                connectivity.registerNetworkCallback(defaultNetworkRequest, defaultNetworkCallback);
            } else {
                connectivity.requestNetwork(defaultNetworkRequest, defaultNetworkCallback);
            }
            networkConnectivityMonitorStarted = true;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private void stopNetworkConnectivityMonitor() {
        try {
            // Unregisters only a callback that was registered. Any exception is swallowed so the
            // rest of the stop path continues.
            if (networkConnectivityMonitorStarted) {
                connectivity.unregisterNetworkCallback(defaultNetworkCallback);
                networkConnectivityMonitorStarted = false;
            }
        } catch (Exception e) {}
    }

    private void createNotification() {
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);
        int importance = NotificationManagerCompat.IMPORTANCE_DEFAULT;
        final String channelId = "vpn_service";
        NotificationChannelCompat mChannel =
                new NotificationChannelCompat.Builder(channelId, importance).setName("Vpn service").build();

        // Uses channel id "vpn_service" at default importance. Creating a channel that already
        // exists again is harmless.
        notificationManager.createNotificationChannel(mChannel);

        Intent stopIntent = new Intent(this, Optimize.class);
        // FLAG_IMMUTABLE exists from API 23. Below that the flag stays 0.
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent stopPendingIntent =
                    PendingIntent.getForegroundService(this, 1, stopIntent,
                            PendingIntent.FLAG_IMMUTABLE);
        } else {
            PendingIntent stopPendingIntent =
                    PendingIntent.getService(this, 1, stopIntent, flag);
        }

        final Intent tapIntent = new Intent(this, Optimize.class);
        // Tapping the notification opens Optimize, using request code 2.
        final PendingIntent tapPendingIntent =
                PendingIntent.getActivity(this, 2, tapIntent, flag);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, mChannel.getId())
                        .setContentTitle("VPNSix V2Ray").setContentText("VPNSix")
                        .setSmallIcon(R.drawable.ic_notification).setOngoing(true).setAutoCancel(true)
                        .setShowWhen(false).setSilent(true).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setOnlyAlertOnce(true).setContentIntent(tapPendingIntent);

        notification = notificationBuilder.build();
        // API 34 and up require a foreground service type, given here as system-exempted.
        // Notification id 1 is used in both branches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(1, notification);
        } else {
            startForeground(1, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
        }
    }

    private void startV2ray() {
        // The notification is created before anything else, so the service is already in the
        // foreground during the slower setup steps.
        createNotification();
        String json_data = PreferencesUtil.getInstance().getString("xray_simple_config");
        String domain = PreferencesUtil.getInstance().getString("xray_simple_domain");
        String isBlocking = PreferencesUtil.getInstance().getString("isBlocking");
        String pkg_name = PreferencesUtil.getInstance().getString("blockPackageNames");

        List<String> packageNames = new ArrayList<>();
        // Blocking applies only when isBlocking is exactly "YES" and the list is not empty. The
        // list is a JSON array string, so ["a.b","c.d"] gives two packages. On bad JSON, any
        // entries read before the error are kept.
        if(isBlocking.equals("YES") && !pkg_name.equals(""))
        {


            try {
                JSONArray jsonArray = new JSONArray(pkg_name);
                for (int index = 0; index < jsonArray.length(); index++) {
                    packageNames.add(jsonArray.getString(index));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // prepare() returns an Intent when the user hasn't granted VPN permission. The service
        // can't show that Intent, so it stops instead.
        if (prepare(this) != null) {
            stopV2ray();
            return;
        }

        v2RayPoint.setConfigureFileContent(json_data);
        v2RayPoint.setDomainName(domain);
        // runLoop is called on a new thread, off the thread handling the start command. A failure
        // there is only logged.
        new Thread(() -> {
            try {
                v2RayPoint.runLoop(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

        Builder builder = new Builder()
                .setSession("Xray Client");
        builder.setMtu(VPN_MTU);
        builder.addAddress(PRIVATE_VLAN4_CLIENT, 30);
        // The default route sends all IPv4 traffic into the tun.
        builder.addRoute("0.0.0.0", 0);

        if(packageNames.size() !=0 && isBlocking.equals("YES"))
        {
            for (int j = 0; j < packageNames.size(); j++) {
                // An unknown package throws here. Each package is tried on its own, so the rest of
                // the list still bypasses the VPN.
                try{ builder.addDisallowedApplication(packageNames.get(j)); } catch (Exception e) {}
            }
        }


        // A /126 subnet is the IPv6 counterpart of the /30, and the following :: /0 route captures
        // all IPv6 traffic.
        builder.addAddress(PRIVATE_VLAN6_CLIENT, 126);
        builder.addRoute("::", 0);


        // Adds one IPv4 and one IPv6 DNS server for apps inside the tunnel.
        builder.addDnsServer("1.1.1.1");
        builder.addDnsServer("2606:4700:4700::1111");




        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Marks the VPN as not metered, from API 29 on.
            builder.setMetered(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Sets the underlying network when the tun is built. The network monitor keeps it
            // current afterwards.
            Network activeNetwork = connectivity.getActiveNetwork();
            if (activeNetwork != null) {
                builder.setUnderlyingNetworks(new Network[] { activeNetwork });
            }
        }






        try {
            // Closes the tun left by an earlier start before a new one is established. On the
            // first start mInterface is null, and that exception is ignored.
            mInterface.close();
        } catch (Exception ignored) {
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            startNetworkConnectivityMonitor();
        }

        try {
            // establish gives null when the tun can't be had; the catch then stops the service.
            mInterface = Objects.requireNonNull(builder.establish());

            // Starts tun2socks with the IPv6 router address on and the DNS gateway off.
            runTun2socks(true, false);
        } catch (Exception e) {
            e.printStackTrace();
            stopV2ray();
        }
    }

    private void runTun2socks(boolean enableIpv6, boolean useDnsGateway) {
        // Builds the tun2socks command line: the executable path, the router side of the /30, the
        // SOCKS listener on loopback port 10808, the shared MTU, a socket path and UDP relay.
        ArrayList<String> cmd = new ArrayList<>(Arrays.asList(new File(Appdelegate.getContext().getApplicationInfo().nativeLibraryDir,
                TUN2SOCKS).getAbsolutePath(),
                "--netif-ipaddr", PRIVATE_VLAN4_ROUTER,
                "--netif-netmask", "255.255.255.252",
                "--socks-server-addr", "127.0.0.1:10808",
                "--tunmtu", String.valueOf(VPN_MTU),
                "--sock-path", "sock_path",
                "--enable-udprelay",
                "--loglevel", "notice"));

        if (enableIpv6) {
            cmd.add("--netif-ip6addr");
            cmd.add(PRIVATE_VLAN6_ROUTER);
        }
        // When enabled, DNS is sent to a gateway on loopback port 5353.
        if (useDnsGateway) {
            cmd.add("--dnsgw");
            cmd.add("127.0.0.1:5353");
        }
        Log.d(TAG, cmd.toString());

        try {
            ProcessBuilder processBuilder = new ProcessBuilder(cmd);

            // Merges stderr into stdout, so a single stream carries all of the process output.
            processBuilder.redirectErrorStream(true);

            // A second start replaces the tun2socks of the first, which is ended first.
            if (process != null) {
                process.destroy();
            }

            // The working directory is filesDir, so the relative sock_path resolves to the same
            // file that sendFd() connects to and stopV2ray() deletes.
            process = processBuilder.directory(Appdelegate.getContext().getFilesDir()).start();

            Log.d(TAG, process.toString());

            // Runs right after start() returns. The socket may not exist yet, and sendFd's retries
            // cover that.
            sendFd();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    // Hands the tun file descriptor to tun2socks over its local socket, retrying with growing delays.
    private void sendFd() {
        // The descriptor is read once per call. A restart that replaces mInterface sends its own
        // descriptor through a new call.
        FileDescriptor fd = mInterface.getFileDescriptor();
        String path = new File(Appdelegate.getContext().getFilesDir(), "sock_path").getAbsolutePath();
        Log.d(TAG, path);
        new Thread(() -> {
            int tries = 0;
            while (true) {
                try {
                    // The delay doubles from 50 ms: 50, 100, 200, 400, 800, 1600, then 3200 ms.
                    // After the seventh failed try (tries 6 > 5) it gives up, about 6.35 s after
                    // starting.
                    Thread.sleep(50L << tries);
                    Log.d(TAG, "sendFd tries: " + tries);
                    try (LocalSocket localSocket = new LocalSocket()) {
                        localSocket.connect(new LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM));
                        // The descriptor travels as ancillary data with the next write, so a
                        // single byte is written to carry it.
                        localSocket.setFileDescriptorsForSend(new FileDescriptor[]{fd});
                        localSocket.getOutputStream().write(42);
                    }
                    break;
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    if (tries > 5) break;
                    tries += 1;
                }
            }
        }).start();
    }

    private void stopV2ray() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            stopNetworkConnectivityMonitor();
        }

        try {
            Log.d(TAG, "tun2socks destroy");
            // When tun2socks never started, process is null, so the catch also skips deleting the
            // socket file.
            process.destroy();
            new File(Appdelegate.getContext().getFilesDir(), "sock_path").delete();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        // Stops the core only if its loop reports that it is running.
        if(v2RayPoint.getIsRunning()) {
            try {
                v2RayPoint.stopLoop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Leaves the foreground and removes the notification. cancelAll clears every notification
        // this app has posted.
        stopForeground(true);
        final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        stopSelf();
        try {
            // The tun is closed last. A null or already closed interface is ignored.
            mInterface.close();
        }
        catch (Exception ignored) {}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as on a sticky restart, falls through to the start path.
        if(intent != null && intent.getAction().equals(ACTION_STOP))
        {
            stopV2ray();
            return START_NOT_STICKY;

        }

        startV2ray();
        // START_STICKY lets the system restart the service after it is killed, and the restart
        // arrives here with a null intent.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seq and the V2Ray environment are set up once per service instance, before any start
        // command arrives.
        Seq.setContext(getApplicationContext());
        Libv2ray.initV2Env(MainUtils.getAssetsPath().getAbsolutePath());
        // Permits disk and network calls on the main thread, so the blocking calls made during
        // onStartCommand aren't flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onRevoke() {
        // Runs when the VPN permission is taken away, using the same teardown as the stop action.
        stopV2ray();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only leaves the foreground here. The full teardown happens in stopV2ray().
        stopForeground(true);
    }
}
