/*
 * Prepares an audio-only WebRTC call as a Kinesis Video Streams signaling viewer and hands it to
 * WebRtcActivity. Each start command carrying a "targetId" either reuses the channel ARN,
 * endpoints and ICE servers cached under region plus target, or first posts to the backend for a
 * KvsConfig that supplies the channel ARN, temporary session credentials and region. startCall
 * then runs updateSignalingChannelInfo on a GlobalThreadManager worker, which fills mEndpointList
 * and mIceServerList through the AWS clients, and posts to mhandler on the main looper. The
 * handler either toasts the error text or packs the state into extras through setExtras and
 * launches the activity. Credentials live in the static kvsToken, which is shared by all
 * instances.
 */
package com.brirolor.wirelesstalk.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.kinesisvideo.AWSKinesisVideoClient;
import com.amazonaws.services.kinesisvideo.model.ChannelRole;
import com.amazonaws.services.kinesisvideo.model.CreateSignalingChannelRequest;
import com.amazonaws.services.kinesisvideo.model.CreateSignalingChannelResult;
import com.amazonaws.services.kinesisvideo.model.DescribeSignalingChannelRequest;
import com.amazonaws.services.kinesisvideo.model.DescribeSignalingChannelResult;
import com.amazonaws.services.kinesisvideo.model.GetSignalingChannelEndpointRequest;
import com.amazonaws.services.kinesisvideo.model.GetSignalingChannelEndpointResult;
import com.amazonaws.services.kinesisvideo.model.ResourceEndpointListItem;
import com.amazonaws.services.kinesisvideo.model.ResourceNotFoundException;
import com.amazonaws.services.kinesisvideo.model.SingleMasterChannelEndpointConfiguration;
import com.amazonaws.services.kinesisvideosignaling.AWSKinesisVideoSignalingClient;
import com.amazonaws.services.kinesisvideosignaling.model.GetIceServerConfigRequest;
import com.amazonaws.services.kinesisvideosignaling.model.GetIceServerConfigResult;
import com.amazonaws.services.kinesisvideosignaling.model.IceServer;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.thread.GlobalThreadManager;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.global.bean.KvsConfig;
import com.brirolor.global.bean.KvsToken;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.video.WebRtcActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MyService extends Service {
    private static final String TAG = "MyService";

    private static int count = 0;
    /**
     * Starts as a default region and is replaced by the region of each fetched KvsToken. It also
     * prefixes every cache key and selects the region of the AWS clients.
     */
    private String mRegion = "us-east-1";
    public String mChannelName = "test_wifi_intercom";
    /**
     * The initializer leaves this empty, so onCreate assigns a random UUID once per service
     * instance; setExtras passes it to the call page as the client id.
     */
    public String mClientId = "";
    /**
     * These are the working lists for the current call. Each updateSignalingChannelInfo run clears
     * and refills them on a worker thread, and setExtras reads them on the main thread. The cache
     * maps store copies of them, so later clears do not empty the cached entries.
     */
    public final List<ResourceEndpointListItem> mEndpointList = new ArrayList<>();
    public final List<IceServer> mIceServerList = new ArrayList<>();

    /**
     * Set from the backend reply, from DescribeSignalingChannel or from the cache. The handler
     * launches the call page only while this is non-null.
     */
    public String mChannelArn = null;

    public String targetId = null;
    public String userName = null;

    private boolean fromRecord = false;

    private long lastCallTime = 0;

    /**
     * Raised while signaling details are fetched and lowered afterwards. It is volatile because it
     * is written from both worker and main threads.
     */
    private volatile boolean isGettingArn = false;

    private static final String[] KEY_OF_OPTIONS = {
            "sendVideo",
            "sendAudio"
    };
    /**
     * These are the bundle keys setExtras writes for the call page; the public ones can be
     * referenced by other classes.
     */
    private static final String KEY_CHANNEL_NAME = "channelName";
    public static final String KEY_CLIENT_ID = "clientId";
    public static final String KEY_WSS_ENDPOINT = "wssEndpoint";

    public static final String KEY_ICE_SERVER_USER_NAME = "iceServerUserName";
    public static final String KEY_ICE_SERVER_PASSWORD = "iceServerPassword";
    public static final String KEY_ICE_SERVER_TTL = "iceServerTTL";
    public static final String KEY_ICE_SERVER_URI = "iceServerUri";

    public static final String KEY_CHANNEL_ARN = "channelArn";
    public static final String KEY_IS_MASTER = "isMaster";

    private static final String KEY_SEND_VIDEO = "sendVideo";
    public static final String KEY_SEND_AUDIO = "sendAudio";
    public static final String KEY_CAMERA_FRONT_FACING = "cameraFrontFacing";
    public static final String KEY_REGION = "region";

    private long startTime = 0;

    private List<Long> msList = new ArrayList<>();

    private Map<Long, String> msMap = new HashMap<>();

    /**
     * The three caches share one key: region concatenated with targetId, for example "us-east-1"
     * and "42" give "us-east-142". They are filled only after a successful lookup in startCall.
     */
    private Map<String, String> mChannelArnMap = new HashMap<>();

    private Map<String, ArrayList<ResourceEndpointListItem>> mEndpointListMap = new HashMap<>();

    private Map<String, List<IceServer>> mIceServerListMap = new HashMap<>();

    /**
     * The handler is bound to the main looper so toasts and startActivity run on the UI thread. A
     * what of -1 carries an error string in obj; any other what launches the call page if an ARN
     * is known.
     */
    private Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == -1) {
                    String errString = (String) msg.obj;
                    showToast(errString);
                } else if (mChannelArn != null) {
                    Intent intent = new Intent();
                    intent.setClass(MyService.this, WebRtcActivity.class);
                    intent.putExtras(setExtras());
                    // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK,
                    // since there is no existing task to join.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Log.d(TAG, "onStartCommand: 8");
                }
            } catch (Exception e) {
                // A failure while building extras or starting the activity becomes a toast instead
                // of an uncaught exception on the main thread.
                showToast("handleMessage:" + e.getMessage());
            }
        }
    };


    private boolean isCall = false;
    private String name = "wifi_intercom_test_1";
    /**
     * This is the channel name sent to DescribeSignalingChannel, and it is used only when no ARN
     * is known yet.
     */
    private String channelName = "wifi_intercom_test_1";

    public static boolean isCallPageAlive;
    public static boolean isInitSuccess;
    /**
     * Static so the static getCredentialsProvider can read it. It holds the session credentials
     * and region from the latest backend reply, and each fetch overwrites it, including with null
     * when the reply has no token.
     */
    private static KvsToken kvsToken;

    @Override
    public void onCreate() {
        super.onCreate();

        if (mClientId.isEmpty()) {
            // A new service instance always passes this check, because the field starts empty.
            mClientId = UUID.randomUUID().toString();
        }
    }

    private void showToast(String msg) {
        ToastUtil.show(getApplicationContext(), msg, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: 1");
        // The default sticky return value can restart the service with a null intent after the
        // process is killed; such a start is ignored here.
        if (intent != null) {
            targetId = intent.getStringExtra("targetId");

            call(intent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void call(Intent intent) {
        targetId = intent.getStringExtra("targetId");

        userName = intent.getStringExtra("name");

        fromRecord = intent.getBooleanExtra("fromRecord", false);

        // A target already looked up skips the backend and reuses its cached ARN; another target
        // gets its own token and ARN first.
        if (mChannelArnMap.get(mRegion + targetId) == null) {
            // On a miss, the backend reply sets mRegion before startCall. The key checked above
            // therefore uses the region left by the previous fetch, so a target cached under a
            // different region misses and is fetched again.
            getKVSToken(targetId);
        } else {
            startCall();
        }
    }

    private boolean isExpired(long timestamp) {
        //3小时后过期
        return (timestamp - System.currentTimeMillis()) < 3 * 60 * 60 * 1000;
    }

    /**
     * Measures wall-clock milliseconds for one instrumented GET, from building the URL to
     * receiving the status code. An IOException returns 0, so 0 means either a failure or an
     * instant reply.
     */
    public long getResponseTime(String urlString) {
        long startTime = System.currentTimeMillis();

        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setRequestMethod("GET");
            connection.connect();

            // The status code is read only to wait for the response; its value is discarded.
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            return 0;
        }

        return System.currentTimeMillis() - startTime;
    }


    private void startCall() {
        Log.d(TAG, "onStartCommand: 5");

        // The AWS SDK calls block on network I/O, which Android forbids on the main thread, so the
        // lookup runs on a worker.
        GlobalThreadManager.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                lastCallTime = System.currentTimeMillis();
                Log.d(TAG, "onStartCommand: 6");

                startTime = System.currentTimeMillis();
                // Returns null on success or a readable error message, which decides the handler
                // message sent below.
                String error = updateSignalingChannelInfo(mRegion);
                Log.d("SpendTime", "connect kvs SignalingChannel mChannelArn:" + mChannelArn);
                Log.d("SpendTime", "connect kvs SignalingChannel end:" + (System.currentTimeMillis() - startTime));

                if (error != null) {
                    Message message = Message.obtain();
                    message.what = -1;
                    message.obj = error;
                    mhandler.sendMessage(message);
                } else {
                    mChannelArnMap.put(mRegion + targetId, mChannelArn);
                    // Copies are cached so that the clear() at the start of the next lookup does
                    // not empty these entries.
                    mEndpointListMap.put(mRegion + targetId, new ArrayList<>(mEndpointList));
                    mIceServerListMap.put(mRegion + targetId, new ArrayList<>(mIceServerList));
                    // The region-only entry holds the working list itself rather than a copy, so
                    // it mirrors mIceServerList's current contents.
                    mIceServerListMap.put(mRegion, mIceServerList);
                    // A what of 0 tells mhandler to build extras and launch the call page.
                    mhandler.sendEmptyMessage(0);
                }

                // The flag is lowered on both the error and success paths.
                isGettingArn = false;
            }
        });
    }

    private void getKVSToken(String id) {

        // Posts to the backend path for this target with the user's bearer access token. On
        // failure only a warning is logged, so no call starts and no toast appears; a null result
        // also ends without a call.
        RestClient.builder().url("acs/mobileapi/amazonkvs/" + id).header("Authorization", "Bearer " + UserSessionCache.get().getUser().getAccess_token())
                .callback(new ResultDataCallBack<KvsConfig>(KvsConfig.class) {
                    @Override
                    public void onSuccess(KvsConfig result) {
                        Log.d(TAG, "getKVSToken onSuccess: " + result);
                        if (result != null) {
                            // An ARN taken from the reply lets updateSignalingChannelInfo skip the
                            // DescribeSignalingChannel call.
                            mChannelArn = result.getKvsChannelARN();

                            kvsToken = result.getKvsToken();
                            if (kvsToken == null) {
                                showToast("获取token失败");
                                return;
                            }
                            // mRegion has to be set before startCall, because it chooses the
                            // client region and forms the cache key.
                            mRegion = kvsToken.getRegionEndpointName();

                            startCall();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Log.w(TAG, "getKVSToken onFail: " + errorMsg);
                    }
                }).build().post();
    }

    /**
     * AsyncTask that performs the same describe, endpoint and ICE lookups as
     * updateSignalingChannelInfo, taking the region from params[0] and the channel name from
     * params[1]. On the main thread, onPostExecute either clears the ARN and toasts the error, or
     * sends the launch message to mhandler.
     */
    class UpdateSignalingChannelInfoTask extends AsyncTask<Object, String, String> {

        @Override
        protected String doInBackground(Object... params) {
            isGettingArn = true;
            final String region = (String) params[0];
            final String channelName = (String) params[1];

            final ChannelRole roleToUse = ChannelRole.VIEWER;

            AWSKinesisVideoClient client;
            try {
                client = getAwsKinesisVideoClient(region);
            } catch (Exception e) {
                return "Create client failed with " + e.getLocalizedMessage();
            }

            try {
                final DescribeSignalingChannelResult describeSignalingChannelResult = client.describeSignalingChannel(
                        new DescribeSignalingChannelRequest().withChannelName(channelName));

                Log.i(TAG, "Channel ARN is " + describeSignalingChannelResult.getChannelInfo().getChannelARN());
                mChannelArn = describeSignalingChannelResult.getChannelInfo().getChannelARN();
            } catch (final ResourceNotFoundException e) {
                // The role is fixed to VIEWER, so a missing channel is reported as an error and
                // the create branch is not reached.
                if (roleToUse.equals(ChannelRole.MASTER)) {
                    final CreateSignalingChannelResult createSignalingChannelResult;
                    try {
                        createSignalingChannelResult = client
                                .createSignalingChannel(new CreateSignalingChannelRequest().withChannelName(channelName));
                    } catch (final Exception e2) {
                        return "Create Signaling Channel failed with Exception " + e2.getLocalizedMessage();
                    }
                    mChannelArn = createSignalingChannelResult.getChannelARN();
                } else {
                    return "Signaling Channel " + channelName + " doesn't exist!";
                }
            } catch (Exception e) {
                return "Describe Signaling Channel failed with Exception " + e.getLocalizedMessage();
            }

            try {
                final GetSignalingChannelEndpointResult getSignalingChannelEndpointResult = client
                        .getSignalingChannelEndpoint(new GetSignalingChannelEndpointRequest().withChannelARN(mChannelArn)
                                .withSingleMasterChannelEndpointConfiguration(new SingleMasterChannelEndpointConfiguration()
                                        .withProtocols("WSS", "HTTPS").withRole(roleToUse)));

                Log.i(TAG, "Endpoints " + getSignalingChannelEndpointResult.toString());
                mEndpointList.addAll(getSignalingChannelEndpointResult.getResourceEndpointList());
            } catch (final Exception e) {
                return "Get Signaling Endpoint failed with Exception " + e.getLocalizedMessage();
            }

            String httpsEndpoint = null;
            // If several HTTPS entries exist, the last one wins; if there are none, null is passed
            // on as the signaling endpoint.
            for (ResourceEndpointListItem item : mEndpointList) {
                if (item.getProtocol().equals("HTTPS")) {
                    httpsEndpoint = item.getResourceEndpoint();
                }
            }

            try {
                // Get ICE server configuration
                final AWSKinesisVideoSignalingClient awsKinesisVideoSignalingClient = getAwsKinesisVideoSignalingClient(region,
                        httpsEndpoint);

                final GetIceServerConfigRequest getIceServerConfigRequest = new GetIceServerConfigRequest()
                        .withChannelARN(mChannelArn).withClientId(roleToUse.name());
                final GetIceServerConfigResult getIceServerConfigResult = awsKinesisVideoSignalingClient
                        .getIceServerConfig(getIceServerConfigRequest);

                mIceServerList.addAll(getIceServerConfigResult.getIceServerList());
            } catch (final Exception e) {
                return "Get Ice Server Config failed with Exception " + e.getLocalizedMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String errMsg) {
            isGettingArn = false;

            Log.d(TAG, "onStartCommand: 7");

            if (errMsg != null) {
                // Clearing the ARN stops a later handler message from launching the call page with
                // details from the failed lookup.
                mChannelArn = null;
                showToast(errMsg);
                Log.d(TAG, errMsg);
            } else {
                if (mhandler != null) {
                    mhandler.sendEmptyMessage(0);
                }

            }
        }
    }

    /**
     * Runs on the worker thread. It clears the working lists, then refills them either from the
     * cache for region plus targetId or from AWS. The AWS path describes the channel by name only
     * if no ARN is known, fetches WSS and HTTPS endpoints for the viewer role, then fetches ICE
     * servers through the HTTPS endpoint. It returns null on success or an error string; after an
     * error the lists may be partly filled.
     */
    private String updateSignalingChannelInfo(String region) {
        // Clearing first keeps an earlier target's endpoints and ICE servers out of this call's
        // extras.
        mEndpointList.clear();
        mIceServerList.clear();

        String channelARN = mChannelArnMap.get(region + targetId);
        if (channelARN == null) {
            Log.d(TAG, "updateSignalingChannelInfo: mChannelArnMap is null");
            try {
                isGettingArn = true;

                // As a VIEWER the service never creates a channel. A name that does not resolve
                // ends the lookup with the "doesn't exist" message.
                final ChannelRole roleToUse = ChannelRole.VIEWER;

                AWSKinesisVideoClient client;
                try {
                    client = getAwsKinesisVideoClient(region);
                } catch (Exception e) {
                    return "Create client failed with " + e.getLocalizedMessage();
                }

                // A backend-supplied ARN skips the describe call, so channelName matters only when
                // the reply had no ARN.
                if (mChannelArn == null) {
                    try {
                        final DescribeSignalingChannelResult describeSignalingChannelResult = client.describeSignalingChannel(
                                new DescribeSignalingChannelRequest().withChannelName(channelName));

                        Log.i(TAG, "Channel ARN is " + describeSignalingChannelResult.getChannelInfo().getChannelARN());
                        mChannelArn = describeSignalingChannelResult.getChannelInfo().getChannelARN();
                    } catch (final ResourceNotFoundException e) {
                        if (roleToUse.equals(ChannelRole.MASTER)) {
                            final CreateSignalingChannelResult createSignalingChannelResult;
                            try {
                                createSignalingChannelResult = client
                                        .createSignalingChannel(new CreateSignalingChannelRequest().withChannelName(channelName));
                            } catch (final Exception e2) {
                                return "Create Signaling Channel failed with Exception " + e2.getLocalizedMessage();
                            }
                            mChannelArn = createSignalingChannelResult.getChannelARN();
                        } else {
                            return "Signaling Channel " + channelName + " doesn't exist!";
                        }
                    } catch (Exception e) {
                        // When host lookup fails, the exception message contains this text; it is
                        // reduced to the short "Network Error " string that the handler toasts.
                        if (e.getLocalizedMessage().contains("Unable to resolve host ")) {
                            return "Network Error ";
                        }
                        return "Describe Signaling Channel failed with Exception " + e.getLocalizedMessage();
                    }
                }

                try {
                    final GetSignalingChannelEndpointResult getSignalingChannelEndpointResult = client
                            .getSignalingChannelEndpoint(new GetSignalingChannelEndpointRequest().withChannelARN(mChannelArn)
                                    .withSingleMasterChannelEndpointConfiguration(new SingleMasterChannelEndpointConfiguration()
                                            .withProtocols("WSS", "HTTPS").withRole(roleToUse)));

                    Log.i(TAG, "Endpoints " + getSignalingChannelEndpointResult.toString());
                    mEndpointList.addAll(getSignalingChannelEndpointResult.getResourceEndpointList());
                } catch (final Exception e) {
                    return "Get Signaling Endpoint failed with Exception " + e.getLocalizedMessage();
                }

                String httpsEndpoint = null;
                // As in the task, the last HTTPS entry is used for the ICE request.
                for (ResourceEndpointListItem item : mEndpointList) {
                    if (item.getProtocol().equals("HTTPS")) {
                        httpsEndpoint = item.getResourceEndpoint();
                    }
                }

                try {
                    // Get ICE server configuration
                    final AWSKinesisVideoSignalingClient awsKinesisVideoSignalingClient = getAwsKinesisVideoSignalingClient(region,
                            httpsEndpoint);

                    final GetIceServerConfigRequest getIceServerConfigRequest = new GetIceServerConfigRequest()
                            .withChannelARN(mChannelArn).withClientId(roleToUse.name());
                    final GetIceServerConfigResult getIceServerConfigResult = awsKinesisVideoSignalingClient
                            .getIceServerConfig(getIceServerConfigRequest);

                    mIceServerList.addAll(getIceServerConfigResult.getIceServerList());
                } catch (final Exception e) {
                    return "Get Ice Server Config failed with Exception " + e.getLocalizedMessage();
                }

                isGettingArn = false;

                Log.d(TAG, "onStartCommand: 7");

            } catch (Exception e) {
                Log.e(TAG, "Failed to wait for response of UpdateSignalingChannelInfoTask", e);
            }
            return null;
        } else {
            // Cache hit: the cached copies are added back into the cleared working lists, and the
            // cached ARN replaces whatever the last fetch had set.
            mEndpointList.addAll(mEndpointListMap.get(region + targetId));
            mIceServerList.addAll(mIceServerListMap.get(region + targetId));
            mChannelArn = channelARN;
        }
        return null;
    }

    /**
     * Builds a control-plane client from the static kvsToken credentials. The signer region and
     * service name are forced to the given region and "kinesisvideo". With no token,
     * getCredentialsProvider returns null and the chained getCredentials call throws, which
     * callers report as "Create client failed".
     */
    private static AWSKinesisVideoClient getAwsKinesisVideoClient(final String region) {
        AWSKinesisVideoClient client = new AWSKinesisVideoClient(MyService.getCredentialsProvider(region).getCredentials());
        client.setRegion(Region.getRegion(region));
        client.setSignerRegionOverride(region);
        client.setServiceNameIntern("kinesisvideo");

        return client;
    }

    private static AWSKinesisVideoSignalingClient getAwsKinesisVideoSignalingClient(final String region, String httpsEndpoint) {
        AWSKinesisVideoSignalingClient client = new AWSKinesisVideoSignalingClient(
                MyService.getCredentialsProvider(region).getCredentials());
        client.setRegion(Region.getRegion(region));
        client.setSignerRegionOverride(region);
        client.setServiceNameIntern("kinesisvideo");
        // Signaling requests go to the channel's own HTTPS endpoint from
        // GetSignalingChannelEndpoint rather than to a regional default.
        client.setEndpoint(httpsEndpoint);

        return client;
    }

    public static AWSCredentialsProvider getCredentialsProvider(String region) {
        if (kvsToken == null) {
            return null;
        }
        // A new provider is built on each call from the token's key id, secret and session token,
        // so a later token fetch takes effect for the next client.
        return new StaticCredentialsProvider(
                new BasicSessionCredentials(kvsToken.getAccessKeyId(), kvsToken.getSecretAccessKey(), kvsToken.getSessionToken()));
    }

    /**
     * Packs the call state into the activity bundle. ICE servers are split into parallel lists by
     * index, so element i of the user names, passwords, TTLs and URI lists describes the same
     * server; two servers give four lists of size two. With no ICE servers, all four keys are put
     * as null.
     */
    private Bundle setExtras() {
        Log.d(TAG, "setExtras: 9");
        Bundle extras = new Bundle();
        extras.putBoolean("fromRecord", fromRecord);
        extras.putString("targetId", targetId);
        extras.putBoolean("isCall", isCall);
        extras.putString("userName", userName);
        extras.putString(KEY_CHANNEL_NAME, mChannelName);
        extras.putString(KEY_CLIENT_ID, mClientId);
        extras.putString(KEY_REGION, mRegion);
        extras.putString(KEY_CHANNEL_ARN, mChannelArn);
        // Always false, which matches the VIEWER role used for the signaling lookups.
        extras.putBoolean(KEY_IS_MASTER, false);

        if (mIceServerList.size() > 0) {
            final ArrayList<String> userNames = new ArrayList<>(mIceServerList.size());
            final ArrayList<String> passwords = new ArrayList<>(mIceServerList.size());
            final ArrayList<Integer> ttls = new ArrayList<>(mIceServerList.size());
            final ArrayList<List<String>> uris = new ArrayList<>();

            for (IceServer iceServer : mIceServerList) {
                userNames.add(iceServer.getUsername());
                passwords.add(iceServer.getPassword());
                ttls.add(iceServer.getTtl());
                uris.add(iceServer.getUris());
            }

            extras.putStringArrayList(KEY_ICE_SERVER_USER_NAME, userNames);
            extras.putStringArrayList(KEY_ICE_SERVER_PASSWORD, passwords);
            extras.putIntegerArrayList(KEY_ICE_SERVER_TTL, ttls);
            // uris is a list of lists, which Bundle has no typed putter for, so it is stored as a
            // Serializable ArrayList.
            extras.putSerializable(KEY_ICE_SERVER_URI, uris);
        } else {
            extras.putStringArrayList(KEY_ICE_SERVER_USER_NAME, null);
            extras.putStringArrayList(KEY_ICE_SERVER_PASSWORD, null);
            extras.putIntegerArrayList(KEY_ICE_SERVER_TTL, null);
            extras.putSerializable(KEY_ICE_SERVER_URI, null);
        }

        for (ResourceEndpointListItem item : mEndpointList) {
            // The last WSS entry wins; if there is none, the key is never written to the bundle.
            if (item.getProtocol().equals("WSS")) {
                extras.putString(KEY_WSS_ENDPOINT, item.getResourceEndpoint());
            }
        }

        // The media options are fixed: audio is sent, video is not, and the front-facing camera
        // flag is off.
        extras.putBoolean(KEY_SEND_VIDEO, false);
        extras.putBoolean(KEY_SEND_AUDIO, true);
        extras.putBoolean(KEY_CAMERA_FRONT_FACING, false);

        Log.d(TAG, "setExtras: 10");

        return extras;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
