/*
 * Serves as one process-wide entry point to a cloud video service: init builds a single instance
 * that sets up HTTP, local settings, the REST helper, the URL manager and the image loader, and
 * getInstance returns it from then on. Most public methods check their arguments locally, post a
 * request through the shared RestfulUtils to a relative API path, and turn the JSON reply into
 * beans with a parser whose paserCode or parserCode check picks a result or an error. Several
 * calls also write into the shared DeviceManager and CameraManager caches, while setAccessToken,
 * logout and clearCacheData empty those caches and the stored stream-token batch together. Other
 * paths drive native clients directly: record search over CASClient, Wi-Fi setup, PTZ control,
 * push start-up, and AES decryption of encrypted image files in the nested image downloader. Every
 * instance method needs init to have run first, because getInstance returns null until then.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ezviz.push.sdk.EzvizPushSDK;
import com.ezviz.push.sdk.utils.EzvizPushUtils;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_FINDFILE_V17;
import com.hik.CASClient.ST_SEARCH_RECORD_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.streamconvert.StreamConvert;
import com.hik.stunclient.StunClient;
import com.hikvision.wifi.UdpClient.UdpClient;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.constant.Config;
import com.videogo.constant.Constant;
import com.videogo.constant.UrlManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.main.EZBonjourController;
import com.videogo.main.EZLeaveMsgController;
import com.videogo.main.EZPTZController;
import com.videogo.main.EZPushController;
import com.videogo.main.EzvizWebViewActivity;
import com.videogo.main.ServerInfo;
import com.videogo.main.StreamServerData;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.annotation.Serializable;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZAddDeviceBySerialInfo;
import com.videogo.openapi.bean.EZAreaInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeleteDeviceBySerialReq;
import com.videogo.openapi.bean.EZDetectorInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZLeaveMessage;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZPushAlarmMessage;
import com.videogo.openapi.bean.EZPushBaseMessage;
import com.videogo.openapi.bean.EZPushTransferMessage;
import com.videogo.openapi.bean.EZSDKConfiguration;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.bean.EZStreamLimitInfo;
import com.videogo.openapi.bean.EZTransferMessageInfo;
import com.videogo.openapi.bean.EZUserInfo;
import com.videogo.openapi.bean.req.BaseAlarmInfo;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.bean.req.BaseDeviceInfo;
import com.videogo.openapi.bean.req.BatchGetTokens;
import com.videogo.openapi.bean.req.EZPrivateTicketRequest;
import com.videogo.openapi.bean.req.GetAlarmInfoList;
import com.videogo.openapi.bean.req.GetCameraInfo;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.bean.req.GetDeviceInfo;
import com.videogo.openapi.bean.req.GetSmsCodeInfo;
import com.videogo.openapi.bean.req.GetSquareVideoInfoList;
import com.videogo.openapi.bean.req.GetStreamServer;
import com.videogo.openapi.bean.req.RegistInfo;
import com.videogo.openapi.bean.req.ResetPassword;
import com.videogo.openapi.bean.req.SearchSquareVideoInfo;
import com.videogo.openapi.bean.req.SetVideoLevel;
import com.videogo.openapi.bean.req.UuidInfo;
import com.videogo.openapi.bean.req.VerifySmsCodeInfo;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.openapi.bean.resp.ConfigCity;
import com.videogo.openapi.bean.resp.DeviceInfo;
import com.videogo.openapi.bean.resp.EZDevicePlayInfo;
import com.videogo.openapi.bean.resp.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.resp.FavoriteInfo;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;
import com.videogo.openapi.bean.resp.VideoInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsInfo;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsReq;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsResp;
import com.videogo.openapi.model.EZDeviceAddDeviceInfo;
import com.videogo.openapi.model.EZDeviceAddDeviceReq;
import com.videogo.openapi.model.EZDeviceAddDeviceResp;
import com.videogo.openapi.model.req.BatchGetTokensReq;
import com.videogo.openapi.model.req.CheckFeatureCodeReq;
import com.videogo.openapi.model.req.DeleteDeviceReq;
import com.videogo.openapi.model.req.GetAlarmInfoListReq;
import com.videogo.openapi.model.req.GetCameraDetailReq;
import com.videogo.openapi.model.req.GetCameraInfoListReq;
import com.videogo.openapi.model.req.GetCameraInfoReq;
import com.videogo.openapi.model.req.GetCameraStatusReq;
import com.videogo.openapi.model.req.GetCloudFileListReq;
import com.videogo.openapi.model.req.GetCloudInfoReq;
import com.videogo.openapi.model.req.GetDevicePictureReq;
import com.videogo.openapi.model.req.GetDeviceVideoInfoReq;
import com.videogo.openapi.model.req.GetSecureSmcCodeReq;
import com.videogo.openapi.model.req.GetServersInfoReq;
import com.videogo.openapi.model.req.GetSmsCodeReq;
import com.videogo.openapi.model.req.GetSmsCodeResetReq;
import com.videogo.openapi.model.req.GetSquareColumnReq;
import com.videogo.openapi.model.req.GetSquareVideoListReq;
import com.videogo.openapi.model.req.GetUserNameReq;
import com.videogo.openapi.model.req.RegistReq;
import com.videogo.openapi.model.req.SecureValidateReq;
import com.videogo.openapi.model.req.SetVideoLevelReq;
import com.videogo.openapi.model.req.VerifySmsCodeReq;
import com.videogo.openapi.model.resp.BatchGetTokensResp;
import com.videogo.openapi.model.resp.CheckFeatureCodeResp;
import com.videogo.openapi.model.resp.DeleteDeviceResp;
import com.videogo.openapi.model.resp.EZGetAlarmInfoListResp;
import com.videogo.openapi.model.resp.GetAlarmInfoListResp;
import com.videogo.openapi.model.resp.GetCameraDetailResp;
import com.videogo.openapi.model.resp.GetCameraInfoListResp;
import com.videogo.openapi.model.resp.GetCameraInfoResp;
import com.videogo.openapi.model.resp.GetCameraStatusResp;
import com.videogo.openapi.model.resp.GetCloudFileListResp;
import com.videogo.openapi.model.resp.GetCloudInfoResp;
import com.videogo.openapi.model.resp.GetDeviceInfoResp;
import com.videogo.openapi.model.resp.GetDevicePictureResp;
import com.videogo.openapi.model.resp.GetDeviceVideoInfoResp;
import com.videogo.openapi.model.resp.GetServersInfoResp;
import com.videogo.openapi.model.resp.GetSmsCodeResetResp;
import com.videogo.openapi.model.resp.GetSmsCodeResp;
import com.videogo.openapi.model.resp.GetSquareColumnResp;
import com.videogo.openapi.model.resp.GetSquareVideoListResp;
import com.videogo.openapi.model.resp.GetUserNameResp;
import com.videogo.openapi.model.resp.LogoutResp;
import com.videogo.openapi.model.resp.RegistResp;
import com.videogo.openapi.model.resp.ResetPasswordResp;
import com.videogo.openapi.model.resp.SearchSquareVideoListResp;
import com.videogo.openapi.model.resp.SetAlarmReadResp;
import com.videogo.openapi.model.resp.SetVideoLevelResp;
import com.videogo.openapi.model.resp.VerifySmsCodeResp;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.stream.EZStreamParamHelp;
import com.videogo.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.videogo.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.videogo.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.universalimageloader.core.assist.ContentLengthInputStream;
import com.videogo.universalimageloader.core.download.BaseImageDownloader;
import com.videogo.universalimageloader.core.download.DecryptFileInfo;
import com.videogo.universalimageloader.core.download.ImageDownloader;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.EZOpenSDKConvertUtil;
import com.videogo.util.EZOpenSDKUtils;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the session state that its methods share: the token batch and its fetch time, the last
 * area id, the cached PTZ and Wi-Fi controllers, and the push controller. The instance itself
 * lives in the static mEzvizAPI, so all callers share one copy of this state.
 */
@SuppressWarnings("deprecation")
public class EzvizAPI {

    /**
     * Keys of the reply envelope read by parserCode and parserTransferApiCode. A reply is a JSON
     * object whose result member holds an integer code and a message string.
     */
    private static final String API_RESULT = "result";
    private static final String API_CODE = "code";
    private static final String API_MSG = "msg";
    private static final String API_DATA = "data";

    /**
     * Value of result.code that parserCode and parserTransferApiCode accept as success. getTicket
     * and clearPushBadge compare their own status fields against it as well.
     */
    private static final int API_SUSCCEED = 200;
    private static final int MAX_MESSAGE_BATCH_PROC_NUM = 10;

    /**
     * Message given to the BaseException thrown when a local argument check fails; the ErrorInfo
     * passed with it carries the numeric code from ErrorLayer.
     */
    public static final String STR_NATIVE_PARAM_ERROR = "参数错误!";

    /**
     * Shared managers and local settings are looked up once in the constructor and then reused by
     * every call on this instance.
     */
    private AppManager mAppManager = null;
    private AlarmLogInfoManager mAlarmLogInfoManager = null;
    private LocalInfo mLocalInfo = null;

    /**
     * The one instance, set by the first init call; every later init call leaves it as it is.
     */
    private static EzvizAPI mEzvizAPI = null;
    /**
     * Static so that the instance, the web-page launchers and the push thread can all reach the
     * Application context. Activities are started from it with FLAG_ACTIVITY_NEW_TASK.
     */
    private static Application mApplication = null;
    /**
     * Stream tokens filled by getBatchTokens and handed out one at a time by getVtduToken; null
     * until the first fetch, and replaced on each new fetch.
     */
    private List<String> mTokenList = null;
    /**
     * Wall-clock milliseconds of the last getBatchTokens call; 0 means no batch has been fetched,
     * and getVtduToken then skips its one-day age check.
     */
    private long mBatchTokensTime = 0;

    public final static String TAG = "EzvizAPI";
    /**
     * Web base URL kept only in memory: setServerUrl sets it and getOpenWebUrl returns it. The API
     * address goes to LocalInfo instead.
     */
    private String mWebUrl = "";
    private String mAppKey = "";
    private String mThridToken = "";
    private RestfulUtils mRestfulUtils = null;
    /**
     * Network type name taken at construction, with "UNKNOWN" when none is reported;
     * refreshNetwork and setNetType overwrite it later.
     */
    private String mNetType;

    /**
     * Area id passed to the login page; -1 until gotoLoginPage(boolean, int) stores one, and
     * gotoLoginPage() reuses the last stored value.
     */
    private int mAreaId = -1;
    private OneStepWifiConfigurationManager mOneStepWifiConfigurationManager = null;
    /**
     * Created lazily by startConfigWifi and set back to null by stopConfigWiFi, so a new SSID or
     * password only takes effect after a stop.
     */
    private EZBonjourController mEZBonjourController;
    /**
     * PTZ controller reused while calls target the same device id; mPtzControllerCameraId records
     * which device it was built for.
     */
    private EZPTZController mEZPTZController = null;
    private String mPtzControllerCameraId;
    private LocalValidate mLocalValidate = null;
    private static ReentrantLock mlock;
    private EZLeaveMsgController mEZLeaveMsgController;
    /**
     * Path appended to the configured push auth address in getTicket.
     */
    private String TICKET_URL = "/api/push/start";
    /**
     * Created on the first push start that gets past configuration, then reused; stopPushService
     * only logs when it is still null.
     */
    private EZPushController mEZPushController;
    /**
     * User type codes; getUserType returns USER_TYPE_HOME no matter what the account is.
     */
    public static final int USER_TYPE_HOME = 0;
    public static final int USER_TYPE_ENTERPRISE = 1;
    public static final int USER_TYPE_SUB = 2;
    public static EZConstants.EZPlatformType platformType = EZConstants.EZPlatformType.EZPlatformTypeNULL;

    // stub test state
    private int stub_storage_call_times = 0;
    /**
     * Together with Config.ENABLE_STUB, selects the branch of getStreamLimitInfo that reads its
     * values from a local config file rather than from the server.
     */
    private boolean streamStub = false;
    /**
     * State for the _stub upgrade methods: upgradeDevice_stub sets mStartUpgrade to 1, and
     * getDeviceUpgradeStatus_stub adds to mUpgradeProgress and resets both once progress reaches
     * 100.
     */
    private int mStartUpgrade = 0;
    private int mUpgradeProgress = 0;

    /**
     * Private, so only init builds it. The order matters: each helper's init runs before its
     * getInstance, and initImageLoader runs after LocalInfo is ready because it reads the file
     * path from it.
     */
    private EzvizAPI(Application application, String appKey) {

        mApplication = application;
        mAppKey = appKey;

        // HttpUtils, LocalInfo and RestfulUtils are static helpers bound to the application here;
        // the getInstance calls after them depend on these init calls.
        HttpUtils.init(application);
        LocalInfo.init(application);
        mLocalInfo = LocalInfo.getInstance();
        RestfulUtils.init(application);
        mRestfulUtils = RestfulUtils.getInstance();
        UrlManager.init(mApplication);
        mAppManager = AppManager.getInstance();
        mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();
        mNetType = Utils.getNetTypeName(application);
        // Utils.getNetTypeName can return null when no network is reported, so a fixed name keeps
        // getNetType from returning null right after construction.
        if (null == mNetType) {
            mNetType = "UNKNOWN";
        }
        mLocalValidate = new LocalValidate();
        initImageLoader(application);
        // The lock is created again with each construction; since init builds only one instance,
        // this runs once per process.
        mlock = new ReentrantLock();

    }

    /**
     * User code is kept in LocalInfo, not in this object, so it lives as long as LocalInfo does.
     */
    public void setUserCode(String code) {
        mLocalInfo.setUserCode(code);
    }

    public String getUserCode() {
        return mLocalInfo.getUserCode();
    }

    /**
     * Points the native libraries of the STUN, stream-convert and UDP clients at one absolute
     * directory; init calls this before the constructor runs.
     */
    private static void setLoadLibraryAbsPath(String libsPath) {
        StunClient.setLoadLibraryAbsPath(libsPath);
        StreamConvert.setLoadLibraryAbsPath(libsPath);
        UdpClient.setLoadLibraryAbsPath(libsPath);
    }

    /**
     * Sets up the shared ImageLoader with two disk caches under LocalInfo's file path: ImageCache
     * for plain images and Decrypt for decrypted ones. Both use MD5-hashed file names, and
     * downloads go through MyImageDownloader.
     */
    public void initImageLoader(final Context context) {
        final File cacheDir = new File(LocalInfo.getInstance().getFilePath(), "ImageCache");
        final File decryptCacheDir = new File(LocalInfo.getInstance().getFilePath(), "Decrypt");
        // Thread pool size is Constant.CPU_NUMS times Constant.POOL_SIZE. The memory cache holds 2
        // * 1024 * 1024 = 2,097,152 bytes and keeps one decoded size per image.
        final ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).threadPoolSize(Constant.CPU_NUMS * Constant.POOL_SIZE)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .diskCache(new UnlimitedDiscCache(cacheDir, null, new Md5FileNameGenerator())).decryptDiskCache(new UnlimitedDiscCache(decryptCacheDir, null, new Md5FileNameGenerator())).imageDownloader(new MyImageDownloader(context)).writeDebugLogs().build();

        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        // Both disk caches are emptied right after init, so images cached in an earlier run,
        // including decrypted copies, are not reused.
        if (imageLoader.getDiskCache() != null) {
            imageLoader.clearDiskCache();
        }
        if (imageLoader.getDecryptDiskCache() != null) {
            imageLoader.clearDecryptDiskCache();
        }
    }

    /**
     * Image downloader that turns POST-style URIs into a URL plus a body and opens DECRYPT-scheme
     * files as decrypted streams, using the passwords known for the device named in the request
     * options.
     */
    public final class MyImageDownloader extends BaseImageDownloader {

        /**
         * Both connect and read time out after 30 * 1000 = 30,000 ms.
         */
        public static final int HTTP_CONNECT_TIMEOUT = 30 * 1000; // milliseconds
        public static final int HTTP_READ_TIMEOUT = 30 * 1000; // milliseconds

        public MyImageDownloader(Context context) {
            super(context, HTTP_CONNECT_TIMEOUT, HTTP_READ_TIMEOUT);
        }

        /**
         * Returns {device password, cloud safe-mode password, stored encrypted-password hash} for
         * a serial. When DeviceManager has no entry, the password comes from DevPwdUtil for this
         * serial and user, or a fixed default if there is none, and the other two entries stay
         * null.
         */
        private String[] getSafePassword(String deviceSerial) {
            String safePassword = null;
            String cloudPassword = null;
            String encryptPassword = null;
            DeviceInfoEx deviceInfo = null;
            try {
                // An InnerException from the lookup is ignored, so a failed lookup takes the same
                // fallback path as an unknown device.
                deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
            } catch (InnerException e) {
            }
            if (deviceInfo != null) {
                safePassword = deviceInfo.getPassword();
                cloudPassword = deviceInfo.getCloudSafeModePasswd();
                encryptPassword = deviceInfo.getEncryptPwd();
            } else {
                LocalInfo localInfo = LocalInfo.getInstance();
                if (localInfo != null) {
                    safePassword = DevPwdUtil.getVerifyCodePwd(localInfo.getContext(), deviceSerial, localInfo.getUserName());
                }
                if (safePassword == null) {
                    safePassword = "ABCDEF";
                }
            }
            return new String[]{safePassword, cloudPassword, encryptPassword};
        }

        /**
         * Accepts pwd when its double MD5 equals the stored hash. When no hash is stored, any
         * non-empty pwd passes: ("", "x") gives true, while ("", "") falls through to the hash
         * comparison, which fails against an empty string.
         */
        private boolean compareSafePassword(String encryptPassword, String pwd) {
            String md5Safe = MD5Util.getMD5String(MD5Util.getMD5String(pwd));
            if (TextUtils.isEmpty(encryptPassword) && !TextUtils.isEmpty(pwd)) {
                return true;
            } else {
                if (TextUtils.equals(md5Safe, encryptPassword)) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        /**
         * Checks the checksum against the double MD5 of each candidate password in turn, device
         * password first, and reports whether either one matches.
         */
        private boolean compareCheckSum(String checkSum, String safePassword, String cloudPassword) {
            String md5Safe = MD5Util.getMD5String(MD5Util.getMD5String(safePassword));
            if (TextUtils.equals(md5Safe, checkSum)) {
                return true;
            }
            String md5Cloud = MD5Util.getMD5String(MD5Util.getMD5String(cloudPassword));
            if (TextUtils.equals(md5Cloud, checkSum)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected HttpURLConnection createConnection(String url, DisplayImageOptions options) {
            if (options.getMethod()) {
                int index = url.indexOf("&");
                String _url = url.substring(0, index);
                String postData = url.substring(index + 1, url.length());
                options.setPostData(postData);
                // The URL is swapped before super.createConnection, so the body never becomes part
                // of the request URL.
                url = _url;
            }
            return super.createConnection(url, options);
        }

        /**
         * Opens a local encrypted image as a decrypting stream, or returns null when the password
         * checks fail. The file starts with a 48-byte header whose bytes 16 to 47 hold a
         * 32-character double-MD5 password hash, followed by AES/CBC data.
         */
        @Override
        protected InputStream getStreamForDecryptFile(String imageUri, DisplayImageOptions options) {
            String filePath = ImageDownloader.Scheme.DECRYPT.crop(imageUri);
            File imgFile = new File(filePath);
            // Full file length, header included, is what the returned stream reports as its
            // content length.
            long size = imgFile.length();
            DecryptFileInfo d = null;
            ContentLengthInputStream is = null;
            try {
                // Only DecryptFileInfo extras carry the device serial and checksum; with any other
                // extra the method returns null without opening the file.
                if (options.getExtraForDownloader() != null && options.getExtraForDownloader() instanceof DecryptFileInfo) {
                    d = (DecryptFileInfo) options.getExtraForDownloader();
                    String strArrary[] = getSafePassword(d.getDeviceSerial());
                    String safePassword = strArrary[0];
                    String cloudPassword = strArrary[1];
                    String encryptPassword = strArrary[2];
                    String checkSum = d.getCheckSum();
                    // With no checksum, decryption needs the device password to pass
                    // compareSafePassword against the stored hash. With a checksum, the checksum
                    // test below decides instead.
                    if (!TextUtils.isEmpty(checkSum) || compareSafePassword(encryptPassword, safePassword)) {
                        if (!TextUtils.isEmpty(checkSum)) {
                            // The checksum must match one of the two password hashes before the
                            // file is opened at all.
                            if (compareCheckSum(checkSum, safePassword, cloudPassword)) {
                                String psw = null;
                                InputStream bis = new BufferedInputStream(new FileInputStream(filePath));
                                byte[] b = new byte[48];
                                int offset = 0;
                                int numRead = 0;
                                // Reads until 48 header bytes are in hand or the file ends. A file
                                // shorter than 48 bytes leaves zeros in the rest of the buffer, so
                                // neither hash matches and the method returns null.
                                while (offset < 48 && (numRead = bis.read(b, offset, b.length - offset)) != -1) {
                                    offset += numRead;
                                }
                                // Bytes 16 to 47 are read as a 32-character hash string; bytes 0
                                // to 15 are not examined.
                                String md5psw = new String(b, 16, 32);
                                if (md5psw.equals(MD5Util.getMD5String(MD5Util.getMD5String(safePassword)))) {
                                    psw = safePassword;
                                } else if (!TextUtils.isEmpty(checkSum) && md5psw.equals(MD5Util.getMD5String(MD5Util.getMD5String(cloudPassword)))) {
                                    psw = cloudPassword;
                                }
                                if (psw != null) {
                                    try {
                                        // The AES key is the password's bytes cut or zero-padded
                                        // to 16. "abc" gives 'a','b','c' followed by 13 zero
                                        // bytes, and a 20-byte password loses its last 4 bytes.
                                        byte[] keyValue = Arrays.copyOf(psw.getBytes(), 16);
                                        SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
                                        // Cipher settings must agree with decryptData, which reads
                                        // the same header layout and key rule.
                                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                                        // Fixed IV string, the same one decryptData uses; its 16
                                        // bytes of getBytes() form the IV.
                                        String strIv = "0123456700000000";
                                        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(strIv.getBytes()));
                                        // bis has already given up the 48 header bytes, so the
                                        // cipher sees only the payload that starts at offset 48.
                                        CipherInputStream cin = new CipherInputStream(bis, cipher);
                                        is = new ContentLengthInputStream(cin, (int) size);
                                    } catch (Exception e) {
                                        // Any cipher set-up failure closes the file and makes the
                                        // method return null, the same result as a password
                                        // mismatch.
                                        e.printStackTrace();
                                        is = null;
                                        bis.close();
                                    }
                                } else {
                                    // No password matched the header hash, so the file is closed
                                    // and null is returned.
                                    bis.close();
                                }
                            }
                        } else {
                            // Branch for requests without a checksum: the same header read and key
                            // derivation as above.
                            String psw = null;
                            InputStream bis = new BufferedInputStream(new FileInputStream(filePath));
                            byte[] b = new byte[48];
                            int offset = 0;
                            int numRead = 0;
                            while (offset < 48 && (numRead = bis.read(b, offset, b.length - offset)) != -1) {
                                offset += numRead;
                            }
                            String md5psw = new String(b, 16, 32);

                            if (md5psw.equals(MD5Util.getMD5String(MD5Util.getMD5String(safePassword)))) {
                                psw = safePassword;
                            } else if (!TextUtils.isEmpty(checkSum) && md5psw.equals(MD5Util.getMD5String(MD5Util.getMD5String(cloudPassword)))) {
                                psw = cloudPassword;
                            }
                            if (psw != null) {
                                try {
                                    byte[] keyValue = Arrays.copyOf(psw.getBytes(), 16);
                                    SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
                                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                                    String strIv = "0123456700000000";
                                    cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(strIv.getBytes()));
                                    CipherInputStream cin = new CipherInputStream(bis, cipher);
                                    is = new ContentLengthInputStream(cin, (int) size);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    is = null;
                                    bis.close();
                                }
                            } else {
                                // Closes the file when the header hash matches no password; the
                                // caller then gets null.
                                bis.close();
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                // IO errors such as a missing file leave this method as the exception that was
                // thrown, not wrapped. throwUnchecked throws before it returns, so this outer
                // throw only tells the compiler the branch ends here.
                throw this.<RuntimeException>throwUnchecked(ex);
            }
            return is;
        }

        // rethrows any exception, checked or not, without declaring it
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
            // The cast to T is erased at runtime, so the original Throwable object is thrown as it
            // is.
            throw (T) throwable;
        }

    }

    /**
     * Only the first call builds the instance; later calls, even with a different app key, change
     * nothing.
     */
    public static void init(Application application, String appKey) {
        if (mEzvizAPI == null) {
            mEzvizAPI = new EzvizAPI(application, appKey);
        }
    }

    /**
     * The library path is applied only on the call that builds the instance, before the
     * constructor runs.
     */
    public static void init(Application application, String appKey, String libsPath) {
        if (mEzvizAPI == null) {
            setLoadLibraryAbsPath(libsPath);
            mEzvizAPI = new EzvizAPI(application, appKey);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static EzvizAPI getInstance() {
        return mEzvizAPI;
    }

    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Returns USER_TYPE_HOME on every call.
     */
    public int getUserType() {
        return USER_TYPE_HOME;
    }

    public String getNetType() {
        return mNetType;
    }

    public void setNetType(String netType) {
        mNetType = netType;
    }

    public void setThridToken(String thridToken) {
        mThridToken = thridToken;
    }

    public String getThridToken() {
        return mThridToken;
    }

    /**
     * Does its work only when the token differs from the stored one: it stores the token, empties
     * all cached session data, then fetches server info and the user name in the background.
     * Setting the same token twice does this once.
     */
    public void setAccessToken(String accessToken) {
        if (!TextUtils.equals(mLocalInfo.getAccessToken(), accessToken)) {
            mLocalInfo.setAccessToken(accessToken);
            clearCacheData();
            getUserInfo();
        }
    }

    /**
     * Expiry in seconds, stored in LocalInfo and reported back by getEZAccessToken.
     */
    public void setTokenExpire(int second) {
        mLocalInfo.setTokenExpire(second);
    }

    public void setAreaDomain(String domain) {
        mLocalInfo.setAreaDomainUrl(domain);
    }

    /**
     * Runs two background threads, one for server info and one for the user name, and does not
     * wait for either. Checked exceptions are only printed; a RuntimeException ends its thread as
     * an uncaught exception.
     */
    private void getUserInfo() {
        Thread getServerThread = new Thread() {
            public void run() {
                // server failures are only logged; runtime errors propagate
                try {
                    mAppManager.getServerInfo();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        getServerThread.start();
        Thread getUserNameThread = new Thread() {
            public void run() {
                try {
                    getUserName();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        getUserNameThread.start();
    }

    public String getAccessToken() {
        return mLocalInfo.getAccessToken();
    }

    /**
     * Builds a new token object from LocalInfo on each call, so later token changes do not reach
     * objects returned earlier.
     */
    public EZAccessToken getEZAccessToken() {
        EZAccessToken token = new EZAccessToken();
        token.setAccessToken(mLocalInfo.getAccessToken());
        token.setExpire(mLocalInfo.getTokenExpire());
        return token;
    }

    /**
     * The API address is stored in LocalInfo and the web address only in this object.
     */
    public void setServerUrl(String apiUrl, String webUrl) {
        mLocalInfo.setServAddr(apiUrl);
        mWebUrl = webUrl;
    }

    public String getServerUrl() {
        return mLocalInfo.getServAddr();
    }

    public String getOriginalServAddr() {
        return mLocalInfo.getOriginalServAddr();
    }

    public String getOpenWebUrl() {
        return mWebUrl;
    }

    public void gotoAddDevicePage() {
        gotoAddDevicePage("", "");
    }

    /**
     * Opens the web view in add-device mode (action 1) with the serial and code as extras;
     * FLAG_ACTIVITY_NEW_TASK is needed because the Application context is not an Activity.
     */
    public void gotoAddDevicePage(String serial, String code) {
        Intent intent = new Intent(mApplication, EzvizWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 1);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", serial);
        intent.putExtra("com.videogo.EXTRA_DEVICE_CODE", code);
        mApplication.startActivity(intent);
    }

    /**
     * Opens the web view in device-settings mode (action 2) for one serial.
     */
    public void gotoSetDevicePage(String serial) {
        Intent intent = new Intent(mApplication, EzvizWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 2);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", serial);
        mApplication.startActivity(intent);
    }

    /**
     * Reuses the last stored area id (-1 if none was ever given) and treats the session as logged
     * in, so a server logout runs first.
     */
    public void gotoLoginPage() {
        gotoLoginPage(true, mAreaId);
    }

    /**
     * With hasAccessToken the token is blanked locally at once and the server logout runs on a
     * background thread; the login page (action 0, with the area id under "Param") opens without
     * waiting for it.
     */
    public void gotoLoginPage(boolean hasAccessToken, int areaId) {
        mAreaId = areaId;
        if (hasAccessToken) {
            mLocalInfo.setAccessToken("");
            Thread myThread = new Thread() {
                public void run() {
                    logout();
                }
            };
            myThread.start();
        }
        Intent intent = new Intent(mApplication, EzvizWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Param", areaId);
        intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 0);
        mApplication.startActivity(intent);

    }

    /**
     * A checked failure of the server logout is only printed, and the local token and caches are
     * cleared anyway. A RuntimeException propagates and skips the local clearing.
     */
    public void logout() {
        try {
            logoutAccount();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocalInfo.setAccessToken("");
        clearCacheData();
    }

    /**
     * Drops every piece of session data held on the client: stream tokens, notifications, device
     * and camera caches, alarm lists, stream and server info, and saved device passwords.
     * setAccessToken and logout call it whenever the user changes.
     */
    private void clearCacheData() {
        clearVtduTokens();
        Utils.clearAllNotification(mApplication);
        DeviceManager.getInstance().clearDevice();
        CameraManager.getInstance().clearCamera();
        mAlarmLogInfoManager.clearAlarmListFromNotifier();
        mAlarmLogInfoManager.clearDeviceOfflineAlarmList();
        mAlarmLogInfoManager.clearAllOutsideAlarmList();
        mAppManager.clearAllStreamServer();
        mAppManager.clearServerInfo();

        DevPwdUtil.clearDevPwd(mApplication);
    }

    /**
     * Each of these thin wrappers builds request parameters with buidParams and casts whatever the
     * matching response parser returns.
     */
    public List<CameraInfo> getCameraInfoList(GetCameraInfoList cameraInfo) {
        GetCameraInfoListReq req = new GetCameraInfoListReq();
        return (List<CameraInfo>) mRestfulUtils.postData(req.buidParams(cameraInfo), "/api/device/list", new GetCameraInfoListResp());
    }

    public int getCameraStatus(String cameraId) {
        BaseCameraInfo cameraInfo = new BaseCameraInfo();
        cameraInfo.setCameraId(cameraId);
        GetCameraStatusReq req = new GetCameraStatusReq();
        return (Integer) mRestfulUtils.postData(req.buidParams(cameraInfo), "/api/device/status", new GetCameraStatusResp());
    }

    /**
     * After the fetch, each alarm gets the device serial of the cached camera; when the camera is
     * not cached or nothing came back, the list is returned as the server sent it.
     */
    public List<AlarmInfo> getAlarmInfoList(GetAlarmInfoList alarmInfo) {
        GetAlarmInfoListReq req = new GetAlarmInfoListReq();
        List<AlarmInfo> list = (List<AlarmInfo>) mRestfulUtils.postData(req.buidParams(alarmInfo), "/api/alarm/list", new GetAlarmInfoListResp());
        String cameraId = Utils.getCameraId(alarmInfo.getCameraId());
        CameraInfoEx caram = CameraManager.getInstance().getAddedCameraById(cameraId);
        if (caram != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                AlarmInfo info = list.get(i);
                info.setDeviceSerial(caram.getDeviceID());
            }
        }
        return list;
    }

    public List<CloudFile> getCloudFileList(GetCloudFileList cloudFile) {
        GetCloudFileListReq req = new GetCloudFileListReq();
        return (List<CloudFile>) mRestfulUtils.postData(req.buidParams(cloudFile), "/api/cloud/list", new GetCloudFileListResp());
    }

    /**
     * A null parser result, as when no Boolean came back, is reported as false.
     */
    public boolean deleteDevice(String deviceId) {
        BaseDeviceInfo deviceInfo = new BaseDeviceInfo();
        deviceInfo.setDeviceId(deviceId);
        DeleteDeviceReq req = new DeleteDeviceReq();
        Boolean ret = (Boolean) mRestfulUtils.postData(req.buidParams(deviceInfo), "/api/device/delete", new DeleteDeviceResp());
        return (ret != null) ? ret : false;
    }

    /**
     * Reads result.code, with 400030 when it is missing. 200 gives true; 400030 throws "IO Error"
     * with layer-2 info; any other code throws with layer-1 info whose empty description is filled
     * from result.msg. Text that is not JSON, or has no result object, throws JSONException.
     */
    public static boolean parserCode(String str) throws BaseException, JSONException {
        JSONObject obj = new JSONObject(str);
        obj = obj.getJSONObject(API_RESULT);
        // The default makes a reply without a code take the same "IO Error" path as an explicit
        // 400030.
        int code = obj.optInt(API_CODE, 400030);
        String msg = obj.optString(API_MSG, "Resp Error:" + code);
        if (code == API_SUSCCEED) {
            return true;
        } else {
            if (code == 400030) {
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400030);
                throw new BaseException("IO Error", errorInfo.errorCode, errorInfo);
            }
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(1, code);
            // An empty mapped description is replaced with the server's message; for example
            // {"result":{"code":500,"msg":"busy"}} throws with message "busy".
            if (errorInfo.description.length() == 0) {
                errorInfo.description = msg;
            }
            throw new BaseException(msg, errorInfo.errorCode, errorInfo);
        }
    }

    /**
     * Goes through transferAPI: the request object is turned into JSON, wrapped as reqStr, and the
     * raw reply is checked here. A JSONException from that check gives false, while a
     * BaseException reaches the caller.
     */
    public boolean deleteDeviceBySerial(String deviceSerial) throws BaseException {
        boolean ret = false;
        EZDeleteDeviceBySerialReq request = new EZDeleteDeviceBySerialReq();
        request.params.deviceSerial = deviceSerial;
        request.params.accessToken = getAccessToken();
        // The hardware code of this client is sent as the feature code along with the token.
        request.params.featureCode = this.mLocalInfo.getHardwareCode();
        JSONObject jsonObj = ReflectionUtils.convObjectToJSON(request);
        String response = transferAPI(jsonObj.toString());
        try {
            ret = parserCode(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same transfer path as deleteDeviceBySerial; only the success flag is returned, and nothing
     * is added to the local device cache.
     */
    public boolean addDeviceBySerial(String deviceSerial, String verifyCode) throws BaseException {
        boolean ret = false;
        EZAddDeviceBySerialInfo deviceInfo = new EZAddDeviceBySerialInfo();
        deviceInfo.params.deviceSerial = deviceSerial;
        deviceInfo.params.validateCode = verifyCode;
        deviceInfo.params.accessToken = mLocalInfo.getAccessToken();
        JSONObject jsonObj = ReflectionUtils.convObjectToJSON(deviceInfo);
        String response = transferAPI(jsonObj.toString());
        try {
            ret = parserCode(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Asks the transfer endpoint for one device's info but returns only whether the call
     * succeeded; the reply body is logged and not parsed into a bean.
     */
    public boolean getSingleDeviceInfoByTransfer(String deviceSerial) throws BaseException {
        boolean ret = false;
        EZCameraInfo info = new EZCameraInfo();
        // Local request type in the same shape as the other transfer requests: a method name plus
        // a params object, with JSON names given through @Serializable.
        class EZGetCameraInfoBySerialReq {

            @Serializable(name = "method")
            public String method = "sdk/manage/getSingleDeviceInfo";

            @Serializable(name = "params")
            public Params params = new Params();

            @com.videogo.openapi.annotation.Serializable
            class Params {
                @com.videogo.openapi.annotation.Serializable(name = "accessToken")
                public String accessToken;
                @com.videogo.openapi.annotation.Serializable(name = "deviceSerial")
                public String deviceSerial;
            }
        }

        EZGetCameraInfoBySerialReq request = new EZGetCameraInfoBySerialReq();
        request.params.deviceSerial = deviceSerial;
        request.params.accessToken = mLocalInfo.getAccessToken();
        JSONObject jsonObj = ReflectionUtils.convObjectToJSON(request);
        String response = transferAPI(jsonObj.toString());
        LogUtil.infoLog(TAG, response);
        try {
            ret = parserCode(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public CameraInfo getCameraInfo(int cameraNo, String deviceSerial) {
        GetCameraInfo cameraInfo = new GetCameraInfo();
        cameraInfo.setCameraNo(cameraNo);
        cameraInfo.setDeviceSerial(deviceSerial);
        GetCameraInfoReq req = new GetCameraInfoReq();
        return (CameraInfo) mRestfulUtils.postData(req.buidParams(cameraInfo), "/api/device/camera", new GetCameraInfoResp());
    }

    /**
     * Asks for camera number 1 with the given id passed as the device serial; returns null when
     * nothing came back, otherwise the converted info with the serial set to the argument.
     */
    public EZCameraInfo getEZCameraInfo(String cameraID) {
        LogUtil.i(TAG, "Enter getEZCameraInfo: " + cameraID);
        EZCameraInfo ret = new EZCameraInfo();
        CameraInfo info = getCameraInfo(1, cameraID);
        if (info != null) {
            EZOpenSDKConvertUtil.convertCameraInfo2EZCameraInfo(ret, info);
            ret.setDeviceSerial(cameraID);
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * An empty uuid returns null without any request.
     */
    public VideoInfo getDeviceVideoInfo(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        UuidInfo info = new UuidInfo();
        info.setUuid(uuid);
        GetDeviceVideoInfoReq req = new GetDeviceVideoInfoReq();
        return (VideoInfo) mRestfulUtils.postData(req.buidParams(info), "/api/device/video/getTime", new GetDeviceVideoInfoResp());
    }

    /**
     * The current access token string is appended directly to the returned path; an empty uuid or
     * a null path gives null.
     */
    public String getDevicePicture(String uuid, int x) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        UuidInfo info = new UuidInfo();
        info.setUuid(uuid);
        info.setX(x);
        GetDevicePictureReq req = new GetDevicePictureReq();
        String filePath = (String) mRestfulUtils.postData(req.buidParams(info), "/api/device/getPicture", new GetDevicePictureResp());
        return (filePath != null) ? filePath + LocalInfo.getInstance().getAccessToken() : null;
    }

    public ServerInfo getServerInfo() {
        GetServersInfoReq req = new GetServersInfoReq();
        BaseInfo baseInfo = new BaseInfo();
        return (ServerInfo) mRestfulUtils.postData(req.buidParams(baseInfo), "/api/server/info", new GetServersInfoResp());
    }

    /**
     * -1 is treated as ISP type 0 before the request is sent.
     */
    public StreamServerData getStreamServer(int ispType) {
        GetStreamServer streamServer = new GetStreamServer();
        if (ispType == -1) {
            ispType = 0;
        }
        streamServer.setISPType(ispType);
        GetCloudInfoReq req = new GetCloudInfoReq();
        return (StreamServerData) mRestfulUtils.postData(req.buidParams(streamServer), "/api/cloud/get", new GetCloudInfoResp());
    }

    /**
     * Records the fetch time before the request, asks for 10 tokens and replaces the whole list,
     * which may become null if the request returns nothing.
     */
    public void getBatchTokens() {
        mBatchTokensTime = System.currentTimeMillis();
        BatchGetTokens tokens = new BatchGetTokens();
        tokens.setCount(10);
        BatchGetTokensReq req = new BatchGetTokensReq();
        mTokenList = (List<String>) mRestfulUtils.postData(req.buidParams(tokens), "/api/user/token", new BatchGetTokensResp());
    }

    /**
     * Pops tokens from the front of the current batch. Once the batch is more than 24 * 60 * 60 *
     * 1000 = 86,400,000 ms old in either direction, it is cleared and null is returned; for
     * example a call 25 h after the fetch gives null and the caller has to fetch again.
     */
    public String getVtduToken() {
        String token = null;
        final long aDayMilliseconds = 24 * 60 * 60 * 1000;
        long milliseconds = System.currentTimeMillis();
        if (mBatchTokensTime > 0 && Math.abs(mBatchTokensTime - milliseconds) > aDayMilliseconds) {
            clearVtduTokens();
        } else {
            // With no batch or an empty one, the result is null and nothing is fetched here.
            if (mTokenList != null && mTokenList.size() > 0) {
                token = mTokenList.remove(0);
            }
        }
        return token;
    }

    /**
     * Resetting the time to 0 turns off the age check until the next getBatchTokens call.
     */
    public void clearVtduTokens() {
        if (mTokenList != null) {
            mTokenList.clear();
        }
        mBatchTokensTime = 0;
    }

    /**
     * Sets the level on the server and, only if that reports success, copies it into the cached
     * camera so local state follows the server.
     */
    public boolean setDeviceVideoLevel(String cameraId, String serial, int videoLevel) {
        LogUtil.i(TAG, "Enter setDeviceVideoLevel,");
        SetVideoLevel setVideoLevel = new SetVideoLevel();
        setVideoLevel.setCameraId(cameraId);
        setVideoLevel.setDeviceSerial(serial);
        setVideoLevel.setVideoLevel(videoLevel);
        SetVideoLevelReq req = new SetVideoLevelReq();
        Boolean ret = (Boolean) mRestfulUtils.postData(req.buidParams(setVideoLevel), "/api/device/setVideoLevel", new SetVideoLevelResp());
        LogUtil.i(TAG, "Enter setDeviceVideoLevel, ret:" + ret);
        CameraInfoEx cameraInfoEx = null;
        if (ret != null && ret) {
            cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
            if (cameraInfoEx != null) {
                cameraInfoEx.setVideoLevel(videoLevel);
            }
        }
        return ret != null && ret;
    }

    /**
     * Stores the fetched name in LocalInfo even when it is null, so a failed fetch clears the
     * saved name.
     */
    public String getUserName() {
        GetUserNameReq req = new GetUserNameReq();
        BaseInfo baseInfo = new BaseInfo();
        String name = (String) mRestfulUtils.postData(req.buidParams(baseInfo), "/api/user/getUserName", new GetUserNameResp());
        mLocalInfo.setUserName(name);
        return name;
    }

    /**
     * Path under LocalInfo's file directory, built as <filePath>/CameraSnapshot/<cameraId>; the
     * file itself is not checked.
     */
    public String getSnapshotPath(String cameraId) {
        return LocalInfo.getInstance().getFilePath() + "/CameraSnapshot/" + cameraId;
    }

    public boolean regist(RegistInfo registInfo) {
        RegistReq req = new RegistReq();
        Boolean ret = (Boolean) mRestfulUtils.postData(req.buidParams(registInfo), "/api/specialUser/regist", new RegistResp());
        return (ret != null) ? ret : false;
    }

    /**
     * The phone number is sent in the sign field of the request bean.
     */
    public boolean getSmsCode(int type, String phone) {
        GetSmsCodeInfo codeInfo = new GetSmsCodeInfo();
        codeInfo.setType(type);
        codeInfo.setSign(phone);
        GetSmsCodeReq req = new GetSmsCodeReq();
        Boolean ret = (Boolean) mRestfulUtils.postData(req.buidParams(codeInfo), "/api/msg/get", new GetSmsCodeResp());
        return (ret != null) ? ret : false;
    }

    /**
     * The phone argument goes into the user-id field and the sign argument into the phone field of
     * the request bean.
     */
    public boolean verifySmsCode(int type, String phone, String sign, String smsCode) {
        VerifySmsCodeInfo codeInfo = new VerifySmsCodeInfo();
        codeInfo.setType(type);
        codeInfo.setUserId(phone);
        codeInfo.setPhone(sign);
        codeInfo.setSmsCode(smsCode);
        VerifySmsCodeReq req = new VerifySmsCodeReq();
        Boolean ret = (Boolean) mRestfulUtils.postData(req.buidParams(codeInfo), "/api/msg/check", new VerifySmsCodeResp());
        return (ret != null) ? ret : false;
    }

    public boolean checkFeatureCode() {
        CheckFeatureCodeReq req = new CheckFeatureCodeReq();
        BaseInfo info = new BaseInfo();
        Boolean ret = (Boolean) mRestfulUtils.postData(req.buidParams(info), "/api/camera/featureCode/check", new CheckFeatureCodeResp());
        return (ret != null) ? ret : false;
    }

    public List<SquareColumnInfo> getSquareColumn() {
        GetSquareColumnReq req = new GetSquareColumnReq();
        BaseInfo info = new BaseInfo();
        return (List<SquareColumnInfo>) mRestfulUtils.postData(req.buidParams(info), "/api/squareDemo/squareColumn", new GetSquareColumnResp());
    }

    public List<SquareVideoInfo> getSquareVideoList(GetSquareVideoInfoList videoInfoList) {
        GetSquareVideoListReq req = new GetSquareVideoListReq();
        return (List<SquareVideoInfo>) mRestfulUtils.postData(req.buidParams(videoInfoList), "/api/squareDemo/squareVideoList", new GetSquareVideoListResp());
    }

    /**
     * Posts the bean itself through post rather than through buidParams parameters.
     */
    public List<SquareVideoInfo> searchSquareVideo(SearchSquareVideoInfo videoInfoList) {
        return (List<SquareVideoInfo>) mRestfulUtils.post(videoInfoList, "/api/squareDemo/squareVideoList", new SearchSquareVideoListResp());
    }

    private List<FavoriteInfo> checkSquareVideoFavorite(final String _squareIds) {
        if (TextUtils.isEmpty(_squareIds)) {
            return new ArrayList<FavoriteInfo>();
        }
        List<FavoriteInfo> list = (List<FavoriteInfo>) mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "squareIds")
            private String squareIds = _squareIds;
        }, "/api/squareDemo/favorite/checkFavorite", new ApiResponse() {
            @Override
            public Object paser(String result) throws JSONException {
                List<FavoriteInfo> apiResult = null;
                if (paserCode(result)) {
                    apiResult = new ArrayList<FavoriteInfo>();
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("result");
                    JSONArray jArray = jobj.getJSONArray("data");
                    for (int i = 0; i < jArray.length(); i++) {
                        FavoriteInfo f = new FavoriteInfo();
                        // Each array element is copied onto a new FavoriteInfo by
                        // ReflectionUtils.convJSONToObject.
                        ReflectionUtils.convJSONToObject(jArray.getJSONObject(i), f);
                        apiResult.add(f);
                    }
                }
                return apiResult;
            }

        });
        return list;
    }

    /**
     * Returns one ConfigCity per data element, an empty list for an empty array, and null when
     * paserCode reports failure.
     */
    public List<ConfigCity> getConfigCityList(final int _pageStart, final int _pageSize) {

        List<ConfigCity> list = (List<ConfigCity>) mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "pageStart")
            private int pageStart = _pageStart;
            @HttpParam(name = "pageSize")
            private int pageSize = _pageSize;
        }, "/api/traffic/getConfigCityList", new ApiResponse() {
            @Override
            public Object paser(String result) throws JSONException {
                List<ConfigCity> cityList = new ArrayList<ConfigCity>();
                if (paserCode(result)) {
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("result");
                    JSONArray array = jobj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        ConfigCity city = new ConfigCity();
                        ReflectionUtils.convJSONToObject(item, city);
                        cityList.add(city);

                    }
                    return cityList;
                } else {
                    return null;
                }

            }
        });
        return list;
    }

    /**
     * Returns result.data as text; org.json's optString gives "" when data is absent.
     */
    public String getCityConfig(final String _cityKey) {
        String str = (String) mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "cityKey")
            private String cityKey = _cityKey;
        }, "/api/traffic/getCityConfig", new ApiResponse() {
            @Override
            public Object paser(String result) throws JSONException {
                if (paserCode(result)) {
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("result");
                    String data = jobj.optString("data");
                    return data;
                } else {
                    return null;
                }
            }
        });
        return str;
    }

    public boolean getSmsCodeReset(String phone) {
        GetSmsCodeInfo codeInfo = new GetSmsCodeInfo();
        codeInfo.setPhone(phone);
        GetSmsCodeResetReq req = new GetSmsCodeResetReq();
        Boolean ret = (Boolean) mRestfulUtils.postData(req.buidParams(codeInfo), "/api/msg/smsCode/reset", new GetSmsCodeResetResp());
        return (ret != null) ? ret : false;
    }

    /**
     * Sent as a bean through post; a null result is reported as false.
     */
    public boolean resetAccountPassword(String account, String smsCode, String newPassword) {
        ResetPassword req = new ResetPassword();
        req.setAccount(account);
        req.setSmsCode(smsCode);
        req.setNewPassword(newPassword);
        Boolean ret = (Boolean) mRestfulUtils.post(req, "/api/user/password/reset", new ResetPasswordResp());
        return (ret != null) ? ret : false;
    }

    /**
     * Server logout only; logout wraps it and clears the local state.
     */
    public boolean logoutAccount() {
        BaseInfo info = new BaseInfo();
        Boolean ret = (Boolean) mRestfulUtils.post(info, "/api/user/logout", new LogoutResp());
        return (ret != null) ? ret : false;
    }

    public boolean setAlarmRead(String alarmId) {
        BaseAlarmInfo alarmInfo = new BaseAlarmInfo();
        alarmInfo.setAlarmId(alarmId);
        Boolean ret = (Boolean) mRestfulUtils.post(alarmInfo, "/api/alarm/sdk/setRead", new SetAlarmReadResp());
        return (ret != null) ? ret : false;
    }

    /**
     * Rejects a null or empty list with a layer-2 400002 error, joins the ids with commas and
     * posts them. ["a","b","c"] is sent as "a,b,c". The method returns true once postData returns,
     * whatever the parser produced.
     */
    public boolean deleteAlarm(List<String> alarmIdList) throws BaseException {
        LogUtil.i(TAG, "Enter deleteAlarm, ");
        String alarmIdsStr = null;
        if (null == alarmIdList || alarmIdList.size() <= 0) {
            LogUtil.i(TAG, "deleteAlarm: alarmIdList is null or size is 0");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
        }
        LogUtil.i(TAG, "deleteAlarm, alarmIdList size:" + alarmIdList.size());

        EZAlarmDeleteMultipleAlarmsInfo info = new EZAlarmDeleteMultipleAlarmsInfo();
        StringBuilder sb = new StringBuilder();
        // A single id is sent without a comma; from the second id on, each one is preceded by ",".
        if (alarmIdList.size() == 1) {
            sb.append(alarmIdList.get(0));
        } else {
            sb.append(alarmIdList.get(0));
            for (int i = 1; i < alarmIdList.size(); i++) {
                sb.append(",").append(alarmIdList.get(i));
            }
        }
        alarmIdsStr = sb.toString();
        info.setDeleteString(alarmIdsStr);
        LogUtil.i(TAG, "deleteAlarm, IdList:" + alarmIdsStr);
        EZAlarmDeleteMultipleAlarmsReq req = new EZAlarmDeleteMultipleAlarmsReq();
        BaseResponse rsp = new EZAlarmDeleteMultipleAlarmsResp();

        mRestfulUtils.postData(req.buidParams(info), "/api/alarm/sdk/deleteAlarm", rsp);

        boolean ret = true;
        LogUtil.i(TAG, "deleteAlarm, returns " + ret);
        return ret;
    }

    /**
     * Joins ids with commas exactly as deleteAlarm does and sends them to the same setRead
     * endpoint as setAlarmRead; the result is the parser's Boolean, with null as false.
     */
    public boolean setAlarmStatus(List<String> alarmIdList, EZConstants.EZAlarmStatus value) throws BaseException {
        boolean ret = false;
        String alarmIdsStr = null;
        if (null == alarmIdList || alarmIdList.size() <= 0) {
            LogUtil.i(TAG, "setAlarmStatus, alarmIdList is null size:");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
        }

        LogUtil.i(TAG, "setAlarmStatus, alarmIdList size:" + alarmIdList.size());
        StringBuilder sb = new StringBuilder();
        if (alarmIdList.size() == 1) {
            sb.append(alarmIdList.get(0));
        } else {
            sb.append(alarmIdList.get(0));
            for (int i = 1; i < alarmIdList.size(); i++) {
                sb.append(",").append(alarmIdList.get(i));
            }
        }
        alarmIdsStr = sb.toString();
        LogUtil.i(TAG, "setAlarmStatus, alarmIds::" + alarmIdsStr);
        BaseAlarmInfo alarmInfo = new BaseAlarmInfo();
        alarmInfo.setAlarmId(alarmIdsStr);
        Boolean b = (Boolean) mRestfulUtils.post(alarmInfo, "/api/alarm/sdk/setRead", new SetAlarmReadResp());
        ret = ((b != null) ? b : false);
        return ret;
    }

    public int getUnreadMsgCount(int type) {

        return 0;
    }

    /**
     * Builds the controller only when none exists, so a second call before stopConfigWiFi runs
     * again with the first SSID, password and listener. Returns true once the controller's start
     * returns.
     */
    public boolean startConfigWifi(Context context, String wifiSSID, String wifiPass, DeviceDiscoveryListener listener) {
        if (mEZBonjourController == null) {
            mEZBonjourController = new EZBonjourController(context, wifiSSID, wifiPass, listener);
        }
        synchronized (mEZBonjourController) {
            mEZBonjourController.startConfigWifi();
            return true;
        }
    }

    /**
     * Stops and drops the controller so the next startConfigWifi builds a new one with fresh
     * arguments; returns true even when nothing was running.
     */
    public boolean stopConfigWiFi() {
        if (mEZBonjourController != null) {
            synchronized (mEZBonjourController) {
                mEZBonjourController.stopConfig();
                mEZBonjourController = null;
            }
        }
        return true;
    }

    /**
     * Searches a device's recordings through CASClient between two times, fetching pages of up to
     * 100 files and starting each page at the stop time of the last file kept. It returns null
     * when the device or camera is unknown or nothing was found, and throws CASClientSDKException
     * on operation-code or search failure.
     */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String cameraId, Calendar startTime, Calendar stopTime) throws CASClientSDKException, InnerException {
        List<ST_FINDFILE_V17> newFiles = new LinkedList<ST_FINDFILE_V17>();
        boolean isShareCamera = false;
        DeviceInfoEx deviceInfo = null;
        CameraInfoEx cameraInfo = null;
        deviceInfo = EZOpenSDKUtils.getDeviceInfoExFromCameraId(cameraId);
        cameraInfo = EZOpenSDKUtils.getCameraInfoExFromCameraId(cameraId);

        // Both the device and the camera must be in the local caches; nothing is fetched for them
        // here.
        if (deviceInfo == null || cameraInfo == null) {
            return null;
        }

        // the camera's own device; deviceInfo may switch to the device it belongs to
        DeviceInfoEx cameraDeviceInfo = deviceInfo;
        // When the device belongs to another one (belongState 1 with a non-blank belongSerial),
        // the search goes to the owner device and uses the belong number as the channel.
        if (deviceInfo.getBelongState() == 1 && !Utils.isBlankExt(deviceInfo.getBelongSerial())) {
            deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(deviceInfo.getBelongSerial());
            if (null == deviceInfo) {
                return null;
            }
            isShareCamera = true;
        }
        // query record file

        LogUtil.debugLog(TAG, "searchFileNew ");
        // Times go to the device as yyyyMMdd'T'HHmmss'Z' strings built by converTime.
        String startTimeNew = converTime(startTime);
        String stopTimeNew = converTime(stopTime);

        LogUtil.debugLog(TAG, "startTimeNew->" + startTimeNew);
        LogUtil.debugLog(TAG, "stopTimeNew->" + stopTimeNew);
        CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
        ST_SERVER_INFO servInfo = new ST_SERVER_INFO();
        LocalInfo localInfo = LocalInfo.getInstance();
        final String accessToken = localInfo.getAccessToken();

        // A device on the LAN is reached at its local IP and command port; otherwise the CAS
        // address is used. The last argument of serchRecordFileEx is true only in the non-LAN
        // case.
        int isLanServer = ((deviceInfo.getInLan() == 1) ? 1 : 0);

        if (isLanServer != 0) {
            servInfo.szServerIP = deviceInfo.getLocalDeviceIp();
            servInfo.nServerPort = deviceInfo.getLocalCmdPort();
        } else {
            servInfo.szServerIP = deviceInfo.getCasIp();
            servInfo.nServerPort = deviceInfo.getCasPort();
        }
        ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
        stDevInfo.szDevSerial = deviceInfo.getDeviceID();

        ST_SEARCH_RECORD_INFO stSearchRecord = new ST_SEARCH_RECORD_INFO();
        stSearchRecord.iChannelNo = isShareCamera ? cameraDeviceInfo.getBelongNo() : cameraInfo.getChannelNo();
        stSearchRecord.szDevSerial = deviceInfo.getDeviceID();
        // Record type 255 and search type 1 are fixed for every page.
        stSearchRecord.iRecordType = 255;
        stSearchRecord.szRes = "";
        stSearchRecord.iSearchType = 1;
        int retryCount = 0;

        while (true) {

            // The operation code and key are fetched only when one is missing. The check reads the
            // operation code from cameraDeviceInfo, while the fetch stores it on deviceInfo; for a
            // camera that is not shared, these are the same object.
            if (null == cameraDeviceInfo.getOperationCode() || null == deviceInfo.getEncryptKey()) {
                List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
                // Up to 3 attempts; the loop stops on the first call that succeeds with at least
                // one entry.
                for (int i = 0; i < 3; i++) {
                    if (casClient.getDevOperationCodeEx(servInfo, accessToken, LocalInfo.getInstance().getHardwareCode(), new String[]{deviceInfo.getDeviceID()}, 1, devInfoList)) {
                        if (devInfoList.size() > 0) {
                            deviceInfo.setOperationCode(devInfoList.get(0).szOperationCode);
                            deviceInfo.setEncryptKey(devInfoList.get(0).szKey);
                            deviceInfo.setEncryptType(devInfoList.get(0).enEncryptType);

                            break;
                        }
                    }
                }
                // Still no code or key after the attempts, so CASClient's last error is raised
                // through error layer 33.
                if (null == deviceInfo.getOperationCode() || null == deviceInfo.getEncryptKey()) {
                    ErrorInfo errorInfo = ErrorLayer.getErrorLayer(33, casClient.getLastError());
                    throw new CASClientSDKException("devInfoList size 0", errorInfo);
                }
            }

            stDevInfo.szOperationCode = deviceInfo.getOperationCode();
            stDevInfo.szKey = deviceInfo.getEncryptKey();
            stDevInfo.enEncryptType = deviceInfo.getEncryptType();
            // Page size for each serchRecordFileEx call.
            int total = 100;
            List<ST_FINDFILE_V17> srcFiles = new ArrayList<ST_FINDFILE_V17>();
            // First page starts at the requested start; each later page starts at the stop time of
            // the last file collected so far.
            stSearchRecord.szStartTime = newFiles.size() == 0 ? startTimeNew : newFiles.get(newFiles.size() - 1).szStopTime;
            stSearchRecord.szStopTime = stopTimeNew;

            int rt = casClient.serchRecordFileEx(servInfo, accessToken, stDevInfo, stSearchRecord, total, srcFiles, (isLanServer == 0));
            // -1 means the search call failed. The third failure in a row throws. Codes 380042 and
            // 380003 clear the operation code and key so the next pass fetches them again, and any
            // other code throws at once.
            if (-1 == rt) {
                retryCount++;
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(33, casClient.getLastError());
                LogUtil.debugLog(TAG, "retryCount:" + retryCount + "  error: " + errorInfo.toString());
                if (retryCount >= 3) {
                    // try 3 times
                    throw new CASClientSDKException("second serchRecordFileEx fail:", errorInfo);
                }
                // For example, a first failure with 380042 sets retryCount to 1, clears the
                // credentials and loops; two more failures without a successful page in between
                // end in an exception.
                if (errorInfo.errorCode == 380042 || errorInfo.errorCode == 380003) {
                    deviceInfo.setOperationCode(null);
                    deviceInfo.setEncryptKey(null);
                    continue;
                } else {
                    throw new CASClientSDKException("serchRecordFileEx fail:", errorInfo);
                }
            }
            // query record file max 2000
            if (newFiles.size() > 2000) {
                // Checked before the current page is added, so a page fetched after the total
                // passed 2000 is dropped; the kept total can exceed 2000 by up to one page, e.g.
                // 1950 + 100 = 2050.
                break;
            } else if (rt == 1) {
                // rt of 1 marks the last page: it is added and the loop ends.
                newFiles.addAll(srcFiles);
                LogUtil.debugLog(TAG, "newFiles size-> " + newFiles.size());
                break;
            } else {
                // Any other result is a partial page: the failure count resets and the next page
                // is requested.
                retryCount = 0;
                newFiles.addAll(srcFiles);
            }

        }
        if (null == newFiles || newFiles.size() <= 0) {
            return null;
        }

        List<EZDeviceRecordFile> modelList = new ArrayList<EZDeviceRecordFile>();
        for (ST_FINDFILE_V17 item : newFiles) {
            EZDeviceRecordFile model = new EZDeviceRecordFile();
            EZOpenSDKConvertUtil.convert_ST_FINDFILE_V17_to_EZDeviceFile(model, item);
            modelList.add(model);
        }
        return modelList;
    }

    /**
     * Asks the cloud list for up to 10,000 files from index 0, trying up to 3 times when a checked
     * exception occurs; a RuntimeException propagates. Returns an empty list, not null, when
     * nothing is found or every attempt fails.
     */
    public List<EZCloudRecordFile> searchRecordFileFromCloud(String cameraId, Calendar startTime, Calendar endTime) {

        LogUtil.i(TAG,
                "Enter searchRecordFileFromCloud, id:" + cameraId + " startTime:" + (startTime != null ? startTime.getTime() : "null") + " endT:" + (endTime != null ? endTime.getTime() : "null"));
        List<EZCloudRecordFile> list = new ArrayList<EZCloudRecordFile>();
        List<CloudFileEx> srcList = null;
        GetCloudFileList cloudFileListParam = new GetCloudFileList();
        cloudFileListParam.setStartTime(Utils.calendar2String(startTime));
        cloudFileListParam.setEndTime(Utils.calendar2String(endTime));
        cloudFileListParam.setPageSize(10000);
        cloudFileListParam.setPageStart(0);
        cloudFileListParam.setCameraId(cameraId);
        for (int i = 0; i < 3; i++) {
            try {
                srcList = CameraMgtCtrl.getCloudFileExList(cloudFileListParam);
                break;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != srcList && srcList.size() > 0) {
            for (CloudFileEx item : srcList) {
                EZCloudRecordFile model = new EZCloudRecordFile();
                EZOpenSDKConvertUtil.convertCloudFileEx2EZCloudFile(model, item);
                list.add(model);
            }
        }
        LogUtil.i(TAG, "searchRecordFileFromCloud, size:" + (list.size() > 0 ? list.size() : 0));
        return list;
    }

    /**
     * Builds a new SimpleDateFormat on each call because instances keep mutable state that callers
     * on different threads must not share.
     */
    private String calendar2String(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(calendar.getTime());
    }

    /**
     * ',' and '.' act as placeholders in the pattern and are swapped for 'T' and 'Z' afterwards,
     * so a time of 09:05:30 ends in "T090530Z" after the eight date digits.
     */
    private String converTime(Calendar timer) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd,HHmmss.");
        return format.format(timer.getTime()).replace(',', 'T').replace('.', 'Z');
    }

    private void convertCalendarFiles(List<ST_FINDFILE_V17> mFiles) {
        List<RemoteFileInfo> mCalendarFiles = null;
        mCalendarFiles.clear();
        Calendar mFindFileNowTime = null;
        for (int i = 0; i < mFiles.size(); i++) {
            ST_FINDFILE_V17 file = mFiles.get(i);
            Calendar startTime = Utils.convert16Calender(file.szStartTime);
            Calendar stopTime = Utils.convert16Calender(file.szStopTime);
            // filter the abnormal record.
            if (stopTime.getTimeInMillis() < mFindFileNowTime.getTimeInMillis()) {
                continue;
            }

            if (startTime.getTimeInMillis() < mFindFileNowTime.getTimeInMillis() && stopTime.getTimeInMillis() > mFindFileNowTime.getTimeInMillis()) {
                startTime = Calendar.getInstance();
                startTime.setTimeInMillis(mFindFileNowTime.getTimeInMillis() + 3000);
                if (startTime.getTimeInMillis() >= stopTime.getTimeInMillis()) {
                    continue;
                }

            }

            RemoteFileInfo item = new RemoteFileInfo();
            item.setFileSize(file.iFileSize);
            item.setFileType(file.iFileType);
            item.setFileName(file.szFileName);
            item.setStartTime(startTime);
            item.setStopTime(stopTime);

            mCalendarFiles.add(item);
        }

    }

    /**
     * Calls through the static instance, which is this same object once init has run; returns null
     * rather than an empty list when no cameras come back.
     */
    public List<EZCameraInfo> getCameraList(int start, int size) {
        List<EZCameraInfo> ret = null;
        GetCameraInfoList param = new GetCameraInfoList();
        param.setPageStart(start);
        param.setPageSize(size);
        List<CameraInfo> list = mEzvizAPI.getCameraInfoList(param);
        if (list != null && list.size() > 0) {
            ret = new ArrayList<EZCameraInfo>();
            for (int i = 0; i < list.size(); i++) {
                EZCameraInfo item = new EZCameraInfo();
                EZOpenSDKConvertUtil.convertCameraInfo2EZCameraInfo(item, list.get(i));
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * GetCameraDetailResp fills the three objects passed to it. The camera is cached, the device
     * is stored with user name "admin" and a password from DevPwdUtil, and a sub-device is cached
     * only when it came back with an id.
     */
    public EZDeviceInfo newSdkGetDeviceInfo(String cameraID) {
        EZDeviceInfo ret = new EZDeviceInfo();
        BaseCameraInfo info = new BaseCameraInfo();
        info.setCameraId(cameraID);
        DeviceInfoEx deviceinfo = new DeviceInfoEx();
        CameraInfoEx cameraInfoEx = new CameraInfoEx();
        DeviceInfoEx subDeviceInfo = new DeviceInfoEx();
        RestfulUtils.getInstance().postData(new GetCameraDetailReq().buidParams(info), "/api/device/detail", new GetCameraDetailResp(deviceinfo, cameraInfoEx, subDeviceInfo));
        // The camera and devices are cached even when the detail request returned nothing, in
        // which case they hold only default field values.
        CameraManager.getInstance().addAddedCamera(cameraInfoEx, true);
        deviceinfo.setUserName("admin");
        deviceinfo.setPassword(DevPwdUtil.getPwd(deviceinfo));
        DeviceManager.getInstance().addDevice(deviceinfo);
        if (!TextUtils.isEmpty(subDeviceInfo.getDeviceID())) {
            DeviceManager.getInstance().addDevice(subDeviceInfo);
        }

        EZOpenSDKConvertUtil.convertDeviceInfoEx2EZDeviceInfo(ret, deviceinfo);
        return ret;
    }

    /**
     * Same steps and endpoint as newSdkGetDeviceInfo: caches the camera, device and any
     * sub-device, then converts the device into the returned bean.
     */
    public EZDeviceInfo getEZDeviceInfo(String cameraID) {
        EZDeviceInfo ret = new EZDeviceInfo();
        BaseCameraInfo info = new BaseCameraInfo();
        info.setCameraId(cameraID);
        DeviceInfoEx deviceinfo = new DeviceInfoEx();
        CameraInfoEx cameraInfoEx = new CameraInfoEx();
        DeviceInfoEx subDeviceInfo = new DeviceInfoEx();
        RestfulUtils.getInstance().postData(new GetCameraDetailReq().buidParams(info), "/api/device/detail", new GetCameraDetailResp(deviceinfo, cameraInfoEx, subDeviceInfo));
        CameraManager.getInstance().addAddedCamera(cameraInfoEx, true);
        deviceinfo.setUserName("admin");
        deviceinfo.setPassword(DevPwdUtil.getPwd(deviceinfo));
        DeviceManager.getInstance().addDevice(deviceinfo);
        if (!TextUtils.isEmpty(subDeviceInfo.getDeviceID())) {
            DeviceManager.getInstance().addDevice(subDeviceInfo);
        }

        EZOpenSDKConvertUtil.convertDeviceInfoEx2EZDeviceInfo(ret, deviceinfo);
        return ret;
    }

    /**
     * Builds the query from the given filters, tags each alarm with the cached camera's device
     * serial, and returns converted alarms; the list is empty, never null, when nothing came back.
     */
    public List<EZAlarmInfo> getAlarmList(String cameraId, Calendar begin, Calendar end, EZConstants.EZAlarmType type, EZConstants.EZAlarmStatus status, int startIndex, int pageSize) {
        GetAlarmInfoList alarmInfoList = new GetAlarmInfoList();
        alarmInfoList.setCameraId(cameraId);
        alarmInfoList.setStartTime(Utils.calendar2String(begin));
        alarmInfoList.setEndTime(Utils.calendar2String(end));
        alarmInfoList.setStatus(status.getAlarmStatus());
        alarmInfoList.setAlarmType(type.getTypeId());
        alarmInfoList.setPageStart(startIndex);
        alarmInfoList.setPageSize(pageSize);
        GetAlarmInfoListReq req = new GetAlarmInfoListReq();
        List<AlarmInfo> list = (List<AlarmInfo>) mRestfulUtils.postData(req.buidParams(alarmInfoList), "/api/alarm/list", new GetAlarmInfoListResp());
        String cameraIdStr = Utils.getCameraId(alarmInfoList.getCameraId());
        CameraInfoEx caram = CameraManager.getInstance().getAddedCameraById(cameraIdStr);
        if (caram != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                AlarmInfo info = list.get(i);
                info.setDeviceSerial(caram.getDeviceID());
            }
        }
        List<EZAlarmInfo> ret = new ArrayList<EZAlarmInfo>();
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                EZAlarmInfo item = new EZAlarmInfo();
                EZOpenSDKConvertUtil.convertAlarmInfo2EZAlarmInfo(item, list.get(i));
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * Sends status 2 and alarm type -1 with the given paging, and returns the parser's list
     * directly, which may be null.
     */
    public List<EZAlarmInfo> getAlarmListNewApi(String deviceSerial, Calendar begin, Calendar end, int pageIndex, int pageSize) {
        LogUtil.i(TAG, "Enter getAlarmListNewApi");
        List<EZAlarmInfo> ret = null;
        GetAlarmInfoList alarmInfoList = new GetAlarmInfoList();
        alarmInfoList.setCameraId(deviceSerial);

        final String beginTimeStr = Utils.calendar2String(begin);
        final String endTimeStr = Utils.calendar2String(end);

        alarmInfoList.setStartTime(beginTimeStr);
        alarmInfoList.setEndTime(endTimeStr);

        alarmInfoList.setStatus(2);

        alarmInfoList.setAlarmType(-1);

        alarmInfoList.setPageStart(pageIndex);
        alarmInfoList.setPageSize(pageSize);
        GetAlarmInfoListReq req = new GetAlarmInfoListReq();
        List<EZAlarmInfo> list = (List<EZAlarmInfo>) mRestfulUtils.postData(req.buidParams(alarmInfoList), "/api/alarm/list", new EZGetAlarmInfoListResp());
        String cameraIdStr = Utils.getCameraId(alarmInfoList.getCameraId());
        CameraManager.getInstance().getAddedCameraById(cameraIdStr);
        ret = list;
        LogUtil.i(TAG, "getAlarmListNewApi, result:" + ret);
        return ret;
    }

    /**
     * Creates a player for a device serial; createPlayerWithUrl does the same for a URL.
     */
    public EZPlayer createPlayer(Context context, String serial) {

        return createPlayer(context, serial, false);
    }

    public EZPlayer createPlayerWithUrl(Context context, String url) {

        return createPlayer(context, url, true);
    }

    /**
     * Each player creation first reports usage type 1 on a background thread, without waiting. An
     * empty serial or URL gives null; otherwise the player is built from the URL or from stream
     * parameters derived from the serial.
     */
    private EZPlayer createPlayer(Context context, String serialOrUrl, boolean useUrl) {
        LogUtil.i(TAG, "Enter createPlayer, ");
        Thread reportThread = new Thread(new Runnable() {

            @Override
            public void run() {
                int type = 1;
                try {
                    EzvizAPI.getInstance().reportData(type);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        reportThread.start();
        EZPlayer player = null;
        if (TextUtils.isEmpty(serialOrUrl)) {
            player = null;
        } else if (useUrl) {
            player = new EZPlayer(context, serialOrUrl, mApplication);
        } else {
            EZStreamParamHelp helpInfo = new EZStreamParamHelp(serialOrUrl);
            player = new EZPlayer(context, helpInfo, mApplication);
        }
        return player;
    }

    /**
     * Null is ignored; otherwise the player's own release frees it.
     */
    public void releasePlayer(final EZPlayer player) {
        if (player != null) {
            player.release();
        }
    }

    /**
     * An empty serial returns false without a request; otherwise the method returns true once
     * postData returns.
     */
    public boolean addDevice(String deviceSN) {
        boolean ret = false;
        EZDeviceAddDeviceInfo devInfo = new EZDeviceAddDeviceInfo();

        if (TextUtils.isEmpty(deviceSN)) {
            ret = false;
        } else {
            devInfo.setDeviceSN(deviceSN);
            EZDeviceAddDeviceReq req = new EZDeviceAddDeviceReq();
            mRestfulUtils.postData(req.buidParams(devInfo), "device/sdk/addDevice", new EZDeviceAddDeviceResp());

            ret = true;
        }
        return ret;
    }

    public DeviceInfo getDeviceInfo(String cameraId) {
        GetDeviceInfo info = new GetDeviceInfo();
        info.setDeviceSerial(cameraId);
        return (DeviceInfo) mRestfulUtils.post(info, "/api/device/getDeviceInfo", new GetDeviceInfoResp());
    }

    /**
     * Same mapping as parserCode, except that text that is not JSON, or has no result object, is
     * logged and handled as code 400030, so callers get a BaseException and never a JSONException.
     */
    public static boolean parserTransferApiCode(String str) throws BaseException {
        JSONObject obj = null;
        int code = 0;
        String msg = "";
        try {
            obj = new JSONObject(str);
            obj = obj.getJSONObject(API_RESULT);
            code = obj.optInt(API_CODE, 400030);
            msg = obj.optString(API_MSG, "Resp Error:" + code);
        } catch (JSONException e) {
            LogUtil.errorLog(TAG, str);
            e.printStackTrace();
            code = 400030;
        }

        if (code == API_SUSCCEED) {
            return true;
        } else {
            if (code == 400030) {
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400030);
                throw new BaseException("IO Error", errorInfo.errorCode, errorInfo);
            }
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(1, code);
            if (errorInfo.description.length() == 0) {
                errorInfo.description = msg;
            }
            throw new BaseException(msg, errorInfo.errorCode, errorInfo);
        }
    }

    /**
     * Requests the SMS code through transferAPI with only the access token, and checks the reply
     * with parserTransferApiCode.
     */
    public boolean getSmsCode(EZConstants.EZSMSType smsType) throws BaseException {
        boolean ret = false;
        GetSecureSmcCodeReq request = new GetSecureSmcCodeReq();
        request.params.accessToken = EzvizAPI.getInstance().getAccessToken();
        JSONObject jsonObj = ReflectionUtils.convObjectToJSON(request);
        String response = EzvizAPI.getInstance().transferAPI(jsonObj.toString());
        ret = parserTransferApiCode(response);
        return ret;
    }

    /**
     * Sends the code with the token through transferAPI; a reply that cannot be parsed raises the
     * "IO Error" BaseException instead of returning false.
     */
    public boolean secureSmsValidate(String smsCode) throws BaseException {
        boolean ret = false;
        SecureValidateReq request = new SecureValidateReq();
        request.params.smsCode = smsCode;
        request.params.accessToken = EzvizAPI.getInstance().getAccessToken();
        JSONObject jsonObj = ReflectionUtils.convObjectToJSON(request);
        String response = EzvizAPI.getInstance().transferAPI(jsonObj.toString());
        ret = parserTransferApiCode(response);
        return ret;
    }

    /**
     * Reuses the cached controller while the device id is the same and builds a new one when it
     * changes. Returns the controller's own result code, with 0 as the last argument.
     */
    public int controlPTZ(String deviceId, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) {
        if (this.mEZPTZController == null || !TextUtils.equals(this.mPtzControllerCameraId, deviceId)) {
            mEZPTZController = new EZPTZController(deviceId);
            this.mPtzControllerCameraId = deviceId;
            if (this.mEZPTZController == null) {
                return 400029;
            }
        }
        return mEZPTZController.ptzControl(command.getCommand(), action.getAction(), speed, 0);
    }

    /**
     * Only display command 4 is sent, with "CENTER" and zero speed; any other command returns 0
     * without reaching the device.
     */
    public int controlDisplay(String deviceId, EZConstants.EZPTZDisplayCommand command) {
        if (this.mEZPTZController == null || !TextUtils.equals(this.mPtzControllerCameraId, deviceId)) {
            mEZPTZController = new EZPTZController(deviceId);
            this.mPtzControllerCameraId = deviceId;
            if (this.mEZPTZController == null) {
                return 400002;
            }
        }
        int resultCode = 0;
        if (command.getCommand() == 4) {
            resultCode = mEZPTZController.ptzControl(command.getCommand(), "CENTER", 0, 0);
        }
        return resultCode;
    }

    /**
     * Stores the code through DevPwdUtil for this serial and returns true without contacting the
     * server.
     */
    public boolean setValidateCode(final String deviceSerial, final String code) {
        LogUtil.i(TAG, "Enter setValidateCode: ");
        DevPwdUtil.saveSafeModePwd(mApplication, code, deviceSerial, "");
        return true;
    }

    public String getValidateCode(String deviceSerial) {
        LogUtil.i(TAG, "Enter getValidateCode: ");
        return DevPwdUtil.getSafeModePwd(mApplication, deviceSerial, "");
    }

    /**
     * Decrypts a buffer laid out like the encrypted image files: 16 bytes, a 32-character
     * double-MD5 hash of pwd, then AES/CBC data. Returns null when the buffer is 48 bytes or
     * shorter, when the hash does not match, or when decryption fails.
     */
    public byte[] decryptData(byte[] source, String pwd) {

        byte[] result = null;

        // do { } while (false) gives a block that the checks can leave with break, which falls
        // through to return null.
        do {
            // A 48-byte buffer has no payload and gives null; a 64-byte one leaves 16 bytes, a
            // single AES block, to decrypt.
            if (null == source || source.length <= 48) {
                break;
            }

            String md5Pwd = new String(source, 16, 32);
            String calculateMD5Pwd = MD5Util.getMD5String(MD5Util.getMD5String(pwd));

            if (!md5Pwd.equals(calculateMD5Pwd)) {
                break;
            }

            if (null == pwd) {
                break;
            }

            try {
                // Payload runs from offset 48 to the end of the buffer.
                byte[] fileData = Arrays.copyOfRange(source, 48, source.length);

                // Key rule matches the image downloader: pwd's bytes cut or zero-padded to 16.
                byte[] keyValue = Arrays.copyOf(pwd.getBytes(), 16);
                SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                String strIv = "0123456700000000";
                cipher.init(Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(strIv.getBytes()));

                // doFinal decrypts and strips the padding in one step; a wrong key usually shows
                // up here as BadPaddingException, which gives null.
                return cipher.doFinal(fileData);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }

        } while (false);

        return result;
    }

    /**
     * Converts each square column into a channel; returns null rather than an empty list when
     * there are no columns.
     */
    public List<EZSquareChannel> getSquareChannelList() {
        LogUtil.i(TAG, "Enter getSquareType");
        List<EZSquareChannel> list = null;
        List<SquareColumnInfo> columnList = this.getSquareColumn();
        if (columnList != null && columnList.size() > 0) {
            list = new ArrayList<EZSquareChannel>();
            int size = columnList.size();
            for (int i = 0; i < size; i++) {
                EZSquareChannel channel = new EZSquareChannel();
                EZOpenSDKConvertUtil.convertSquareColumnInfo2EZSquareChannel(channel, columnList.get(i));
                list.add(channel);
            }

        }
        LogUtil.i(TAG, "Exit getSquareType, list:" + list);
        return list;
    }

    /**
     * Fetches one page of videos for a channel type; null when the page is empty.
     */
    public List<EZSquareVideo> getSquareVideoList(int type, int start, int size) {
        LogUtil.i(TAG, "Enter getSquareVideoList, id:" + type + " start:" + start + " size:" + size);
        List<EZSquareVideo> list = null;
        GetSquareVideoInfoList param = new GetSquareVideoInfoList();
        param.setChannel(type);
        param.setPageStart(start);
        param.setPageSize(size);
        List<SquareVideoInfo> infoList = this.getSquareVideoList(param);
        if (infoList != null && infoList.size() > 0) {
            list = new ArrayList<EZSquareVideo>();
            int videoSize = infoList.size();
            LogUtil.i(TAG, "getSquareType, video list size:" + videoSize);
            for (int i = 0; i < videoSize; i++) {
                EZSquareVideo video = new EZSquareVideo();
                EZOpenSDKConvertUtil.convertSquareVideoInfo2EZSquareVideo(video, infoList.get(i));
                list.add(video);
            }
        }
        return list;
    }

    private List<SquareVideoInfo> getSquareVideoFavorite(final int _pageStart, final int _pageSize) {
        List<SquareVideoInfo> list = (List<SquareVideoInfo>) mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "pageStart")
            private int pageStart = _pageStart;
            @HttpParam(name = "pageSize")
            private int pageSize = _pageSize;
        }, "/api/squareDemo/favorite/list", new GetSquareVideoListResp());
        return list;
    }

    /**
     * Converts the favorites page into beans; null when the page is empty.
     */
    public List<EZFavoriteSquareVideo> getFavoriteSquareVideoList(int start, int size) {
        LogUtil.i(TAG, "Enter getFavoriteSquareVideoList, : start:" + start + " size:" + size);
        List<EZFavoriteSquareVideo> list = null;
        List<SquareVideoInfo> infoList = this.getSquareVideoFavorite(start, size);
        if (infoList != null && infoList.size() > 0) {
            list = new ArrayList<EZFavoriteSquareVideo>();
            int videoSize = infoList.size();
            LogUtil.i(TAG, "getSquareVideoList, video list size:" + videoSize);
            for (int i = 0; i < videoSize; i++) {
                EZFavoriteSquareVideo video = new EZFavoriteSquareVideo();
                EZOpenSDKConvertUtil.convertSquareVideoInfo2EZFavoriteSquareVideo(video, infoList.get(i));
                list.add(video);
            }
        }
        LogUtil.i(TAG, "Exit getFavoriteSquareVideoList, list:" + list);
        return list;
    }

    /**
     * Parser returns result.data as the new favorite id, or "" when paserCode reports failure; the
     * object from post is returned unchanged.
     */
    private Object favoriteSquareVideo(final String _squareId) {
        LogUtil.i(TAG, "Enter saveFavorite, squareId:" + _squareId);
        Object ret = (Object) mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "squareId")
            private String squareId = _squareId;
        }, "/api/squareDemo/favorite/save", new ApiResponse() {
            @Override
            public Object paser(String result) throws JSONException {
                String favoriteId = "";
                LogUtil.i(TAG, " saveFavorite, response:" + result);
                if (paserCode(result)) {
                    LogUtil.i(TAG, " saveFavorite, paserCode success:");
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("result");
                    favoriteId = jobj.optString("data");
                    LogUtil.i(TAG, " saveFavorite, favoriteId:" + favoriteId);
                } else {
                    LogUtil.i(TAG, " saveFavorite, paserCode failed");
                }
                return favoriteId;
            }
        });
        return ret;
    }

    /**
     * Anything other than a String from the save call, including null, becomes "".
     */
    public String saveFavorite(String squareId) {
        Object ret = this.favoriteSquareVideo(squareId);
        String favoriteId = "";
        if (ret instanceof String) {
            favoriteId = (String) ret;
        }
        return favoriteId;
    }

    /**
     * Returns paserCode's verdict; a null from post counts as false.
     */
    private boolean cancelSquareVideoFavorite(final String _favoriteId) {
        Boolean ret = (Boolean) mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "favoriteId")
            private String favoriteId = _favoriteId;
        }, "/api/squareDemo/favorite/del", new ApiResponse() {
            @Override
            public Object paser(String result) {
                if (paserCode(result)) {
                    return true;
                }
                return false;
            }
        });
        return (ret != null) ? ret : false;
    }

    public boolean cancelFavorite(String favoriteId) {
        return this.cancelSquareVideoFavorite(favoriteId);
    }

    /**
     * Returns null for a null or empty list. Otherwise ids are joined with commas, e.g. ["1","2"]
     * as "1,2", and each data element becomes one check result, with null when paserCode reports
     * failure.
     */
    public List<EZCheckFavoriteSquareVideo> checkFavorite(List<String> list) {
        List<EZCheckFavoriteSquareVideo> ret = null;
        LogUtil.i(TAG, "Enter checkFavorite,");
        if (list == null || list.size() <= 0) {
            LogUtil.i(TAG, "checkFavorite, list is null or 0 size");
            ret = null;
        } else {

            LogUtil.i(TAG, "Enter checkFavorite, list" + list);
            StringBuilder sb = new StringBuilder();

            sb.append(list.get(0));
            if (list.size() > 1) {
                for (int i = 1; i < list.size(); i++) {
                    sb.append(",").append(list.get(i));
                }
            }

            Object response = mRestfulUtils.post(new BaseInfo() {
                @HttpParam(name = "squareIds")
                private String squareIds = sb.toString();
            }, "/api/squareDemo/favorite/checkFavorite", new ApiResponse() {
                @Override
                public Object paser(String result) throws JSONException {
                    List<EZCheckFavoriteSquareVideo> list = null;

                    if (paserCode(result)) {
                        list = new ArrayList<EZCheckFavoriteSquareVideo>();
                        JSONObject jobj = new JSONObject(result);
                        jobj = jobj.getJSONObject("result");
                        JSONArray jArray = jobj.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            EZCheckFavoriteSquareVideo item = new EZCheckFavoriteSquareVideo();
                            ReflectionUtils.convJSONToObject(jArray.getJSONObject(i), item);
                            list.add(item);
                        }
                    }
                    return list;
                }
            });
            LogUtil.i(TAG, "checkFavorite, result:" + response);
            ret = (List<EZCheckFavoriteSquareVideo>) response;
        }

        return ret;
    }

    public EZUserInfo getUserInfoNewApi() {
        EZUserInfo ret = null;
        return ret;
    }

    /**
     * Phone and user name are sent as parameters; a null result is reported as false.
     */
    public boolean getRegistSmsCode(final String _phone, final String _userName) {
        Boolean ret = (Boolean) mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "phone")
            private String phone = _phone;
            @HttpParam(name = "userName")
            private String userName = _userName;
        }, "/api/msg/smsCode/regist", new ApiResponse() {
            @Override
            public Object paser(String result) {
                return paserCode(result);
            }
        });
        return (ret != null) ? ret : false;
    }

    public boolean addSquareDemoViewedCount(final String _squareId) {
        Boolean ret = (Boolean) mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "squareId")
            private String squareId = _squareId;
        }, "/api/squareDemo/addViewedCount", new ApiResponse() {
            @Override
            public Object paser(String result) {
                return paserCode(result);
            }
        });
        return (ret != null) ? ret : false;
    }

    /**
     * Sends the numeric SMS type; the Boolean from the parser is returned as a primitive.
     */
    public boolean getSmsCodeNonTransfer(final EZConstants.EZSMSType smsType) {
        LogUtil.i(TAG, "Enter getSmsCodeNotTransfer");
        Boolean ret = (Boolean) mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "type")
            private int mType = smsType.getSmsType();
        }, "/api/msg/smsCode/get", new ApiResponse() {
            @Override
            public Object paser(String result) {
                return paserCode(result);
            }
        });
        return ret;
    }

    /**
     * Checks the serial with LocalValidate first and throws with its code on failure, then maps
     * the first element of result.data onto a new EZCameraInfo; returns null when the array is
     * empty or the code check fails.
     */
    public EZCameraInfo getEZCameraInfoNoTransfer(final String deviceSerial) throws BaseException {
        LogUtil.i(TAG, "Enter getEZCameraInfoNoTransfer");
        EZCameraInfo ret = null;

        int validateCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (validateCode != 0) {
            LogUtil.i(TAG, "getEZCameraInfoNoTransfer, invalid parameters");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, validateCode);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
        }

        Object result = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;
        }, "/api/device/getDeviceInfo", new ApiResponse() {
            @Override
            public Object paser(String result) throws BaseException, JSONException {
                if (EzvizAPI.parserCode(result)) {
                    JSONObject obj = new JSONObject(result);
                    JSONArray array = obj.getJSONObject("result").getJSONArray("data");
                    if (array != null && array.length() > 0) {
                        JSONObject item = array.getJSONObject(0);
                        EZCameraInfo tempInfo = new EZCameraInfo();
                        ReflectionUtils.convJSONToObject(item, tempInfo);
                        return tempInfo;
                    }
                }
                return null;
            }
        });
        if (null != result) {
            ret = (EZCameraInfo) result;
            LogUtil.i(TAG, " getEZCameraInfoNoTransfer:" + ret);
        }
        return ret;
    }

    /**
     * Rejects a negative page index or a page size of 0 or less. This reply is read from a
     * top-level cameraList array rather than result.data, and an empty array gives null.
     */
    public List<EZCameraInfo> getCameraListNewApi(int pageIndex, int pageSize) throws BaseException {
        LogUtil.i(TAG, "Enter getCameraListNewApi");
        List<EZCameraInfo> ret = null;
        if (pageIndex < 0 || pageSize <= 0) {
            LogUtil.i(TAG, "getEZCameraInfoNoTransfer, invalid parameters");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
        }

        Object result = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "pageStart")
            private int mPageIndex = pageIndex;
            @HttpParam(name = "pageSize")
            private int mPageSize = pageSize;
        }, "/api/device/list", new BaseResponse() {
            @Override
            public Object paser(String result) throws BaseException, JSONException {
                if (paserCode(result)) {
                    JSONObject obj = new JSONObject(result);
                    JSONArray array = obj.getJSONArray("cameraList");
                    int size = array.length();
                    if (size > 0) {
                        List<EZCameraInfo> list = new ArrayList<EZCameraInfo>();
                        for (int i = 0; i < size; i++) {
                            JSONObject jo = array.getJSONObject(i);
                            EZCameraInfo item = new EZCameraInfo();
                            ReflectionUtils.convJSONToObject(jo, item);
                            list.add(item);
                        }
                        return list;
                    }
                }
                return null;
            }
        });
        ret = (List<EZCameraInfo>) result;
        if (ret != null) {
            for (int i = 0, s = ret.size(); i < s; i++) {
                LogUtil.i(TAG, "getCameraListNewApi returns:" + ret.get(i));
            }
        }
        return ret;
    }

    /**
     * An empty code is rejected with 400002 before any request; otherwise paserCode's result is
     * returned.
     */
    public boolean validateSecureSms(final String smsCode) throws BaseException {
        LogUtil.i(TAG, "Enter validateSecureSms: ");
        if (TextUtils.isEmpty(smsCode)) {
            LogUtil.i(TAG, "validateSecureSms: smsCode is null");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
        }
        Object result = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "smsCode")
            private String mSmsCode = smsCode;
        }, "/api/msg/secureValidate", new ApiResponse() {
            @Override
            public Object paser(String result) {
                return paserCode(result);
            }
        });

        return (Boolean) result;
    }

    /**
     * Requests a push ticket by posting name-value pairs to an absolute address, with the access
     * token as the session id. The reply counts as valid only when its status equals 200, and then
     * the ticket field is returned.
     */
    public String getTicket(final String clientId, final String userName) {
        String ticket = null;
        EZPrivateTicketRequest req = new EZPrivateTicketRequest();
        req.setAppKey(EzvizPushUtils.getAppKey(mApplication));
        req.setClientId(clientId);
        req.setClientType("1");
        req.setSessionId(mLocalInfo.getAccessToken());
        req.setUsername(userName);
        req.setToken("haha");

        String ticketUrl = "https://push.example/api/push/start";
        // getConfiguration makes a network request; when it returns a configuration, its push auth
        // address plus TICKET_URL replaces the default ticket address.
        EZSDKConfiguration configuration = EzvizAPI.getInstance().getConfiguration();
        if (configuration != null) {
            ticketUrl = configuration.getPushAuthAddr() + TICKET_URL;
        }

        Object apiResult = mRestfulUtils.postDataDirectUrl(req.getNVPairList(), ticketUrl, new ApiResponse() {
            @Override
            public Object paser(String result) throws BaseException {

                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    int status = obj.optInt("status");
                    // Any other status and any JSON error both raise a layer-2 400030
                    // BaseException from the parser.
                    if (status == API_SUSCCEED) {
                        return obj.optString("ticket");
                    } else {
                        ErrorInfo info = ErrorLayer.getErrorLayer(2, 400030);
                        throw new BaseException("JSON解析错误", info);
                    }
                } catch (JSONException e) {
                    ErrorInfo info = ErrorLayer.getErrorLayer(2, 400030);
                    throw new BaseException("JSON解析错误", info);
                }
            }
        });

        if (apiResult != null) {
            ticket = (String) apiResult;
        }
        return ticket;
    }

    /**
     * Validates the serial, sends the flag as 1 or 0, and returns paserCode's result.
     */
    public boolean setDefence(final boolean bDefence, final String serial) throws BaseException {
        LogUtil.i(TAG, "Enter updateDefence");
        int validateCode = mLocalValidate.localValidatDeviceSerial(serial);
        if (validateCode != 0) {
            LogUtil.i(TAG, "updateDefence, invalid parameters");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, validateCode);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
        }
        Object result = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String devSerial = serial;
            @HttpParam(name = "isDefence")
            private int bDefence1 = bDefence ? 1 : 0;
        }, "/api/device/updateDefence", new ApiResponse() {
            @Override
            public Object paser(String result) {
                return paserCode(result);
            }
        });
        LogUtil.i(TAG, "updateDefence return " + (Boolean) result);
        return (Boolean) result;
    }

        /**
         * Validates the number with LocalValidate and throws with its code on failure; otherwise
         * asks the server to send the service SMS code.
         */
        public boolean getOpenEzvizServiceSMSCode(final String mobileNumber) throws BaseException {
            LogUtil.i(TAG,"Enter getOpenEzvizServiceSMSCode");
            int validateCode = mLocalValidate.localValidateMobileNumber(mobileNumber);
            if (validateCode != 0) {
                LogUtil.i(TAG,"getOpenEzvizServiceSMSCode, invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, validateCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name="phone")
                	private String phoneNum = mobileNumber;
                },
                "/api/msg/openYSService/smsCode", new ApiResponse() {
                    @Override public Object paser(String result) {
                        return paserCode(result);
                    }
                });
            return (Boolean) result;
        }
        
        /**
         * Both the number and the SMS code are checked locally before the request; the first check
         * that fails decides the error code.
         */
        public boolean openEzvizService(final String mobileNumber, final String smsCode) throws BaseException {
            LogUtil.i(TAG,"Enter openEzvizService");
            int validateCode = mLocalValidate.localValidateMobileNumber(mobileNumber);
            if (validateCode != 0) {
                LogUtil.i(TAG,"openEzvizService, invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, validateCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            validateCode = mLocalValidate.localValidateSmsCode(smsCode);
            if (validateCode != 0) {
                LogUtil.i(TAG,"getOpenEzvizServiceSMSCode, invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, validateCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            Object result = mRestfulUtils.post(new BaseInfo() {
                    @HttpParam(name="phone")
                    private String mPhoneNumber = mobileNumber;
                    @HttpParam(name="smsCode")
                    private String mSmsCode = smsCode;
                },
                "/api/user/openYSService", new ApiResponse() {
                    @Override public Object paser(String result) {
                        return paserCode(result);
                    }
                });
            return (Boolean) result;
        }

        /**
         * Rejects an invalid serial or a negative channel, then returns result.data from the
         * reply, which is the picture URL, or null when the code check fails.
         */
        public String capturePicture(final String deviceSerial, final int channelNo) throws BaseException {
            LogUtil.i(TAG,"Enter capturePicture");
            int validateCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (validateCode != 0) {
                LogUtil.i(TAG,"capturePicture, invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, validateCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            if (channelNo < 0) {
                LogUtil.i(TAG,"capturePicture, invalid parameters channelNo");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            Object result = mRestfulUtils.post(new BaseInfo() {
                    @HttpParam(name="deviceSerial")
                    private String devSerial = deviceSerial;
                    @HttpParam(name="channelNo")
                    private int channelNumber = channelNo;
                },
                "/api/device/capturePicture", new ApiResponse() {
                    @Override public String paser(String result) throws JSONException {
                        // paserCode is called twice on the same reply; the second call's result
                        // decides the branch.
                        if (paserCode(result)) {
                            boolean ret = paserCode(result);
                            if (ret) {
                                String pictureURL = null;
                                JSONObject obj = new JSONObject(result);
                                JSONObject jobj= obj.getJSONObject("result");
                                if (jobj != null) {
                                    pictureURL = jobj.optString("data");
                                }
                                return pictureURL;
                            }

                        }
                        return null;
                    }
                });
            
            return (String) result;
        }
        
        /**
         * Validates the serial, then maps result.data onto EZDeviceVersion; anything that is not
         * that type comes back as null.
         */
        public EZDeviceVersion getDeviceVersion(final String deviceSerial) throws BaseException {
            LogUtil.i(TAG,"Enter getDeviceVersion");
            int validateCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (validateCode != 0) {
                LogUtil.i(TAG,"updateDefence, invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, validateCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String devSerial = deviceSerial;
                },
                "/api/device/getVersionInfo", new ApiResponse() {
                    @Override public Object paser(String result) throws JSONException {
                        if (paserCode(result)) {
                            EZDeviceVersion ret = null;
                            JSONObject obj = new JSONObject(result);
                            JSONObject jobj= obj.getJSONObject("result");
                            if (jobj != null) {
                                obj = jobj.getJSONObject("data");
                                if (obj != null) {
                                    ret = new EZDeviceVersion();
                                    ReflectionUtils.convJSONToObject(obj,ret);
                                }
                            }
                            return ret;
                        }
                        return null;
                    }
                });
            EZDeviceVersion ret = null;
            if (result != null) {
                if (result instanceof EZDeviceVersion) {
                    LogUtil.i(TAG, "getDeviceVersion: " + (EZDeviceVersion) result);
                    ret = (EZDeviceVersion) result;
                }
            }
            
            return ret;
        }

        /**
         * The validation code is checked only when encryption is being turned off. On server
         * success the cached device's encrypt flag is set to 1 or 0 so local state follows the
         * server.
         */
        public boolean setDeviceEnryptStatus(final boolean bEncrypt, final String deviceSerial, final String validateCode) throws BaseException {
            LogUtil.i(TAG,"Enter setDeviceEnryptStatus");
            int flag = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (flag != 0) {
                LogUtil.i(TAG,"setDeviceEnryptStatus, invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, flag);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            if (!bEncrypt) {
                flag = mLocalValidate.localValidateSmsCode(validateCode);
                if (flag != 0) {
                    LogUtil.i(TAG,"setDeviceEnryptStatus, invalid parameters");
                    ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, flag);
                    throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
                }
            }
            
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mDeviceSerial = deviceSerial;
                    @HttpParam(name = "isEncrypt")
                    private int mIsEncrypt = bEncrypt ? 1 : 0;
                    @HttpParam(name = "validateCode")
                    private String mValidateCode = validateCode;
                },
                "/api/device/encrypt", new ApiResponse() {
                    @Override public Object paser(String result) {
                        return paserCode(result);
                    }
                });
            boolean ret = (Boolean) result;
            if (ret) {
                DeviceInfoEx deviceInfoEx= DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
                if (deviceInfoEx != null) {
                    deviceInfoEx.setIsEncrypt(bEncrypt?1:0);
                }
            }
            return ret;
        }
    
    /**
     * @param bEncrypt true表示开启加密
     */
    public boolean setDeviceEnryptStatusEx(final boolean bEncrypt, final String deviceSerial, final String validateCode) throws BaseException {
        // Same flow as setDeviceEnryptStatus, but it checks the code with localValidateParam and
        // posts to the encrypt/set endpoint.
        LogUtil.i(TAG,"Enter setDeviceEnryptStatusEx");
        int flag = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (flag != 0) {
            LogUtil.i(TAG,"setDeviceEnryptStatusEx, invalid parameters");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, flag);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
        }

        if (!bEncrypt) {
            flag = mLocalValidate.localValidateParam(validateCode);
            if (flag != 0) {
                LogUtil.i(TAG,"setDeviceEnryptStatusEx, invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, flag);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
        }
        
            Object result = mRestfulUtils.post(new BaseInfo() {
                @HttpParam(name = "deviceSerial")
                private String mDeviceSerial = deviceSerial;
                @HttpParam(name = "isEncrypt")
                private int mIsEncrypt = bEncrypt ? 1 : 0;
                @HttpParam(name = "validateCode")
                private String mValidateCode = validateCode;
            },
                    "/api/device/encrypt/set", new ApiResponse() {
                @Override public Object paser(String result) {
                    return paserCode(result);
                 }
            });
          boolean ret = (Boolean) result;
          if (ret) {
                DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
                 if (deviceInfoEx != null) {
                    deviceInfoEx.setIsEncrypt(bEncrypt?1:0);
                 }
             }
            return ret;
    }
        
        /**
         * Any serial error or an empty name is reported as 400002, not as the validator's own
         * code.
         */
        public boolean updateDeviceName(final String deviceSerial, final String newName) throws BaseException {
            LogUtil.i(TAG,"Enter updateDeviceName");
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0 || TextUtils.isEmpty(newName)) {
                LogUtil.i(TAG,"updateDeviceName, invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String devSerial = deviceSerial;
                	@HttpParam(name = "deviceName")
                	private String devName = newName;
                },
                "/api/device/updateDeviceName", new ApiResponse() {
                    @Override public Object paser(String result) {
                        return paserCode(result);
                    }
                });
            return (Boolean) result;
        }
    
        /**
         * Builds a user info from result.data, with "" for each missing field; returns null when
         * the code check fails.
         */
        public EZUserInfo getEZUserInfo() {
            LogUtil.i(TAG, "Enter getEZUserInfo");
            EZUserInfo ret;
            Object result = mRestfulUtils.post(new BaseInfo() {
                }, "/api/user/getUserInfo", new ApiResponse() {
                    @Override public Object paser(String resp) throws JSONException {
                        EZUserInfo ret = null;
                        boolean isOK = paserCode(resp);
                        if (isOK) {
                            JSONObject obj = new JSONObject(resp);
                            JSONObject jobj= obj.getJSONObject("result");
                            if (jobj != null) {
                                obj = jobj.getJSONObject( "data" );
                                if (obj != null) {
                                    ret = new EZUserInfo();
                                    String name = obj.optString("userName", "");
                                    String nick = obj.optString("nickname", "");
                                    String avatarUrl = obj.optString("avatarUrl", "");
                                    String domain = obj.optString("areaDomain", "");
                                    ret.setUsername(name);
                                    ret.setNickname(nick);
                                    ret.setAvatarUrl(avatarUrl);
                                    ret.setAreaDomain(domain);
                                }
                            }
                             
                        }
                        return ret;
                    }
                });
            ret = (EZUserInfo) result;
            LogUtil.i(TAG, "getEZUserInfo:" +ret);
            return ret;
        }
        
        /**
         * A null serial is sent as "". Returns -1 when the request or code check fails, and 0 when
         * the reply has no unreadCount field.
         */
        public int getUnreadMessageCount(String deviceSerial, final EZConstants.EZMessageType messageType) {
            LogUtil.i(TAG, "Enter getUnreadMessageCount");
            int unreadCount = -1;
            final String temp = (null == deviceSerial) ? "" : deviceSerial;
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mSerial = temp;
                    @HttpParam(name = "type")
                    private int mType = messageType.getMessageType();
                },
                "/api/message/unreadCount", new ApiResponse() {
                    @Override public Object paser(String resp) throws JSONException {
                        int count = -1;
                        boolean isOK = paserCode(resp);
                        if (isOK) {
                            JSONObject obj = new JSONObject(resp);
                            JSONObject jobj= obj.getJSONObject("result");
                            if (jobj != null) {
                                obj = jobj.getJSONObject( "data" );
                                if (null != obj) {
                                    count = obj.optInt("unreadCount", 0);
                                }
                            }
                        }
                        return Integer.valueOf(count);
                    }
                });
            unreadCount = (result != null) ? (Integer) result : -1;
            LogUtil.i(TAG, "getUnreadMessageCount returns. count:" + unreadCount);
            return unreadCount;
        }
    
        /**
         * Validates paging, requires both times, and rejects a begin after the end before sending.
         * Times are formatted as yyyy-MM-dd HH:mm:ss, with status 0 and content type 1 fixed.
         */
        public List<EZLeaveMessage> getLeaveMessageList(String deviceSerial, final int pageIndex, final int pageSize, final Calendar beginTime, final Calendar endTime) throws BaseException {
            LogUtil.i(TAG,"Enter getLeaveMessageList");
            List<EZLeaveMessage> ret = null;
            String temp = (null == deviceSerial) ? "" : deviceSerial;
            final String devSerial = temp;
            
            if (pageIndex < 0 || pageSize <= 0) {
                LogUtil.i(TAG,"getLeaveMessageList, invalid parameters page");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            if (beginTime == null || endTime == null) {
                LogUtil.i(TAG,"getLeaveMessageList, invalid parameters, begin or end time is null");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            if (beginTime.after(endTime)) {
                LogUtil.i(TAG,"getLeaveMessageList, invalid parameters, begin after end time");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            // The formatter is built inside the method, so concurrent calls do not share its
            // state.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String strBeginTime = df.format(beginTime.getTime());
            final String strEndTime = df.format(endTime.getTime());
            
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mDeviceSerial = devSerial;
                    @HttpParam(name = "pageStart")
                    private int mPageIndex = pageIndex;
                    @HttpParam(name = "pageSize")
                    private int mPageSize = pageSize;
                    @HttpParam(name = "startTime")
                    private String mBeginTime = strBeginTime;
                    @HttpParam(name = "endTime")
                    private String mEndTime = strEndTime;
                    @HttpParam(name = "status")
                    private int mStatus = 0;
                    @HttpParam(name = "contentType")
                    private int mContentType = 1;
                },
                "/api/message/leaves/get", new ApiResponse() {
                    @Override public Object paser(String resp) throws JSONException {
                        List<EZLeaveMessage> ret = null;
                        int count = -1;
                        boolean isOK = paserCode(resp);
                        if (isOK) {
                            JSONObject obj = new JSONObject(resp);
                            JSONObject jobj= obj.getJSONObject("result");
                            if (jobj != null) {
                                JSONArray jsonArray = null;
                                jsonArray = jobj.getJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ret = new ArrayList<EZLeaveMessage>();
                                    count = jsonArray.length();
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    
                                    for (int i = 0;i < count ; i ++) {
                                       obj = jsonArray.getJSONObject(i);
                                        if (null != obj) {
                                            EZLeaveMessage item = new EZLeaveMessage();
                                            ReflectionUtils.convJSONToObject(obj,item);
                                            
                                            final String strCreateTime = item.getInternalCreateTime();
                                            final String strUpdateTime = item.getInternalUpdateTime();
                                            Date createTime = new Date();
                                            Date updateTime = new Date();
                                            // Both times share one try; if the create time fails
                                            // to parse, the update time is not parsed and both
                                            // stay at the current time.
                                            try {
                                                createTime = format.parse(strCreateTime);
                                                updateTime = format.parse(strUpdateTime);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            
                                            Calendar createCalendar = Calendar.getInstance();
                                            createCalendar.setTime(createTime);
                                            
                                            Calendar updateCalendar = Calendar.getInstance();
                                            updateCalendar.setTime(updateTime);

                                            item.setCreateTime(createCalendar);
                                            item.setUpdateTime(updateCalendar);
                                            
                                            LogUtil.verboseLog(TAG, item.toString());
                                            ret.add(item);
                                        }
                                    }
                                } 
                            }
                             
                        }
                        // Null when paserCode reports failure or the data array is empty, so
                        // callers must handle null as well as a list.
                        return ret;
                    }
                });
            if (result != null) {
                LogUtil.i(TAG,""+(List<EZLeaveMessage>)result);
                ret = (List<EZLeaveMessage>)result; 
            }
            
            return ret;
        }
    
        /**
         * Joins ids with commas and sends operation type "1" to the shared leave-message operate
         * endpoint; deleteLeaveMessages uses type "2" on the same endpoint.
         */
        public boolean setLeaveMessageStatus(List<String> msgIdList, EZConstants.EZMessageStatus value) throws BaseException {
            LogUtil.i(TAG,"Enter setLeaveMessageStatus");
            String temp = getCommaSeprateStrFromList(msgIdList);
            // A null or empty list yields a null string, which is rejected with 400001 before any
            // request.
            if (TextUtils.isEmpty(temp)) {
                LogUtil.i(TAG,"setLeaveMessageStatus, invalid parameters msgIdList");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            final String msgId = temp;
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "messageId")
                	private String mMsgIds = msgId;
                    @HttpParam(name = "type")
                    private String mType = "1";
                },
                "/api/message/leave/operate", new ApiResponse() {
                    @Override public Object paser(String resp) {
                        return paserCode(resp);
                    }
                });
            return (Boolean) result; 
        }
    
        /**
         * Delete variant of setLeaveMessageStatus: same id joining and rejection, with operation
         * type "2".
         */
        public boolean deleteLeaveMessages(List<String> msgIdList) throws BaseException {
            LogUtil.i(TAG,"Enter deleteLeaveMessages");
            String temp = getCommaSeprateStrFromList(msgIdList);
            if (TextUtils.isEmpty(temp)) {
                LogUtil.i(TAG,"deleteLeaveMessages, invalid parameters msgIdList");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            final String msgId = temp;
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "messageId")
                	private String mMsgIds = msgId;
                    @HttpParam(name = "type")
                    private String mType = "2";
                },
                "/api/message/leave/operate", new ApiResponse() {
                    @Override public Object paser(String resp) {
                        return paserCode(resp);
                    }
                });
            return (Boolean) result;  
        }
    
        /**
         * The partition index must be 0 or more and is sent as diskIndex; returns paserCode's
         * result.
         */
        public boolean formatStorage(final String deviceSerial, final int partIndex) throws BaseException {
            LogUtil.i(TAG,"Enter formatStorage");
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0) {
                LogUtil.i(TAG,"formatStorage, invalid parameters deviceSerial");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            if (partIndex < 0) {
                LogUtil.i(TAG,"formatStorage, invalid parameters partitionIndex");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
       
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mDeviceSerial = deviceSerial;
                    @HttpParam(name = "diskIndex")
                    private int mDiskIndex = partIndex;
                },
                "/api/device/format/disk", new ApiResponse() {
                    @Override public Object paser(String resp) {
                        return paserCode(resp);
                    }
                });
            return (Boolean) result; 
        }
        
        /**
         * Delegates to the leave-message controller singleton and keeps a reference to it in this
         * object.
         */
        public boolean getLeaveMessageData(Handler handler, EZLeaveMessage leaveMessage, EZLeaveMsgController.EZLeaveMsgGetDataCb callback) {
            mEZLeaveMsgController = EZLeaveMsgController.getInstance();
            return mEZLeaveMsgController.getLeaveMessageData(handler, leaveMessage, callback);
        }
    
        /**
         * Each call adds to a counter before validation. Reads result.data.storageStatus into
         * beans; the format rate is copied only when status equals 3 and otherwise keeps the
         * bean's default.
         */
        public List<EZStorageStatus> getStorageStatus(final String deviceSerial) throws BaseException {
            LogUtil.i(TAG,"Enter getStorageStatus");
            stub_storage_call_times ++;
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0) {
                LogUtil.i(TAG,"getStorageStatus, invalid parameters deviceSerial");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
       
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mDeviceSerial = deviceSerial;
                },
                "/api/device/format/status", new ApiResponse() {
                    @Override public Object paser(String resp) throws JSONException {
                        List<EZStorageStatus> ret = null;
                        if (paserCode(resp)) {
                            JSONObject obj = new JSONObject(resp);
                            obj = obj.getJSONObject("result");
                            JSONObject jobj = obj.getJSONObject("data");
                            if (jobj != null) {
                                JSONArray array = jobj.getJSONArray("storageStatus");
                                int count = array.length();
                                if (count > 0) {
                                    ret = new ArrayList<EZStorageStatus>();
                                    for (int i = 0;i < count;i++) {
                                        jobj = array.getJSONObject(i);
                                        EZStorageStatus item = new EZStorageStatus();
                                        item.setIndex(jobj.optInt("index"));
                                        item.setName(jobj.optString("name"));
                                        int status = jobj.optInt("status");
                                        int rate = jobj.optInt("formattingRate");
                                        item.setStatus(status);
                                        if (status == 3) {
                                            item.setFormatRate(rate);
                                        }
                                        ret.add(item);
                                    }
                                    
                                }
                            }
                            
                        }
                        return ret;  
                    }
                });
            List<EZStorageStatus> ret = null;
            if (result != null) {
                ret = (List<EZStorageStatus>)result;
                LogUtil.i(TAG,"getStorageStatus:"+ret);
            }
            return ret;
        }
    
        /**
         * Validates the serial and maps result.data onto a probe info bean; null when the code
         * check fails.
         */
        public EZProbeDeviceInfo probeDeviceInfo(final String deviceSerial) throws BaseException {
            LogUtil.i(TAG,"Enter probeDeviceInfo");
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0) {
                LogUtil.i(TAG,"probeDeviceInfo, invalid parameters deviceSerial");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
       
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mDeviceSerial = deviceSerial;
                },
                "/api/device/searchDeviceInfo", new ApiResponse() {
                    @Override public Object paser(String resp) throws JSONException {
                        EZProbeDeviceInfo ret = null;
                        if (paserCode(resp)) {
                            JSONObject obj = new JSONObject(resp);
                            obj = obj.getJSONObject("result");
                            JSONObject jobj = obj.getJSONObject("data");
                            if (jobj != null) {
                                ret = new EZProbeDeviceInfo();
                                ReflectionUtils.convJSONToObject(jobj, ret);
                            }
                        }
                        return ret;  
                    }
                });
            EZProbeDeviceInfo ret = null;
            if (result != null) {
                ret = (EZProbeDeviceInfo)result;
                LogUtil.i(TAG, ret.toString());
            }
            return ret;
        }
        
        /**
         * A null result from post is reported as false rather than unboxed.
         */
        public boolean deleteDeviceNonTransfer(final String deviceSerial) throws BaseException {
            LogUtil.i(TAG,"Enter deleteDeviceNonTransfer");
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0) {
                LogUtil.i(TAG,"deleteDeviceNonTransfer, invalid parameters deviceSerial");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
       
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mDeviceSerial = deviceSerial;
                },
                "/api/device/deleteDevice", new ApiResponse() {
                    @Override public Object paser(String resp) {
                        return paserCode(resp);
                    }
                });
            return result != null ? (Boolean)result : false;
        }
        
        /**
         * Reads upgradeStatus and upgradeProgress from result.data, with 0 for any missing field;
         * null when the code check fails.
         */
        public EZDeviceUpgradeStatus getDeviceUpgradeStatus(final String deviceSerial) throws BaseException {
            LogUtil.i(TAG,"Enter getDeviceUpgradeStatus");
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0) {
                LogUtil.i(TAG,"getUnreadMessageCount, invalid parameters deviceSerial");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
       
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mDeviceSerial = deviceSerial;
                },
                "/api/device/upgrade/status", new ApiResponse() {
                    @Override public Object paser(String resp) throws JSONException {
                        EZDeviceUpgradeStatus ret = null;
                        if (paserCode(resp)) {
                            JSONObject obj = new JSONObject(resp);
                            obj = obj.getJSONObject("result");
                            JSONObject jobj = obj.getJSONObject("data");
                            if (jobj != null) {
                                ret = new EZDeviceUpgradeStatus();
                                int upgradeStatus = jobj.optInt("upgradeStatus");
                                int progress = jobj.optInt("upgradeProgress");
                                ret.setUpgradeProgress(progress);
                                ret.setUpgradeStatus(upgradeStatus);
                            }
                            
                        }
                        return ret;  
                    }
                });
            EZDeviceUpgradeStatus ret = null;
            if (result != null) {
                ret = (EZDeviceUpgradeStatus)result;
                Log.d(TAG, "getDeviceUpgradeStatus: " + ret);
            }
            return ret;
        }
       
        /**
         * Starts a device upgrade and ignores the parser's result, so the caller learns nothing
         * about the outcome unless an exception is thrown.
         */
        public void upgradeDevice(final String deviceSerial) throws BaseException {
            LogUtil.i(TAG,"Enter upgradeDevice");
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0) {
                LogUtil.i(TAG,"getUnreadMessageCount, invalid parameters deviceSerial");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
       
            mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mDeviceSerial = deviceSerial;
                },
                "/api/device/upgrade", new ApiResponse() {
                    @Override public Object paser(String resp) {
                        return paserCode(resp);
                    }
                });
            
        }  
    
        /**
         * Runs on a new thread: fetch configuration, start the push SDK at the configured push
         * address, then build or reuse the push controller and start it. A checked exception
         * reports false to the listener, with ErrorInfo only for a BaseException, and stops there.
         */
        public void startPushService(final Context fContext, final String fPushSecret, final EZOpenSDKListener.EZPushServerListener
                fPushServerListener) {
            LogUtil.i(TAG,"Enter startPushService");
           Thread thread = new Thread(new Runnable() {
               @Override
               public void run() {
                   try {
                       EZSDKConfiguration configuration = EzvizAPI.mEzvizAPI.getConfiguration();
                       // With no configuration, SDK start-up is skipped, but the controller still
                       // starts and the listener is told true.
                       if (configuration != null) {
                           LogUtil.i(TAG, "initLibWithPush: get push addr " + configuration.getPushAddr());
                           EzvizPushSDK.setDeBug(Config.LOGGING);
                           EzvizPushSDK.initSDK(mApplication, mAppKey, fPushSecret, configuration.getPushAddr());
                       }
                   } catch (RuntimeException e) {
                       throw e;
                   } catch (Exception e) {
                       e.printStackTrace();
                       if (fPushServerListener != null) {
                           final ErrorInfo errInfo = e instanceof BaseException ? (ErrorInfo) ((BaseException) e).getObject() : null;
                           fPushServerListener.onStartPushServerSuccess(false,errInfo);
                       }
                       return;
                   }
                   
                   if(mEZPushController == null){
                       mEZPushController = new EZPushController(fContext, mEzvizAPI);
                   }
                   mEZPushController.startPushService();

                   if (fPushServerListener != null) {
                       fPushServerListener.onStartPushServerSuccess(true,null);
                   }
               }
           });
           
           thread.start();
        }
        
        /**
         * Posts the app key and client id to an absolute push address with its own parser. Returns
         * true only when the reply's status equals 200; checked exceptions are printed and give
         * false.
         */
        public boolean clearPushBadge(final String fPushSecret) {
            boolean b = false;
            
            
            try {
                Object result = RestfulUtils.getInstance().post(new BaseInfo() {
                	@HttpParam(name = "appKey")
                    private String appKey = mAppKey;
                	@HttpParam(name = "clientId")
                    private String clientId = fPushSecret;
                }, "https://push.example/v1/push/setBadge", new BaseResponse() {
                    @Override
                    public Object paser(String result) throws JSONException {
                        LogUtil.debugLog(TAG, "clearPushBadge: " + result);
                        JSONObject obj = new JSONObject(result);
                        int status = obj.getInt("status");
                        String message = obj.getString("message");
                        return Integer.valueOf(status);
                    }
                }, true, false, null);
                if (null != result) {
                    b = ((Integer)result).intValue()==API_SUSCCEED;
                }
                
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
            

            return b;
        }
        
        
        
        /**
         * Expects comma-separated fields with the type first; split with limit -1 keeps trailing
         * empty fields, so "1,a,b,c,d,e," counts 7 parts. Type 1 and type 99 each need at least 7
         * parts; anything else, including a type that is not a number, gives null.
         */
        public EZPushBaseMessage parsePushMessage(String msg) {
            String[] parts = msg.split(",", -1);
            if (parts.length <= 1) {
                Log.i(TAG, "parsePushMessage: invalid string format");
                return null;
            }
            
            EZPushBaseMessage message = null;
            String strType = parts[0];
            int type = -1;
            try {
                type = Integer.parseInt(strType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            
            switch (type) {
                case 1:
                {
                    if (parts.length >= 7) {
                        message = parsePushAlarmMessage(msg);
                    }
                }
                    break;
                case 99:
                {
                    if (parts.length >= 7) {
                        message = parsePushTransferMessage(msg);
                    }
                }
                    break;
                default:
                    break;
            }
            
            return message;
        }
        
        /**
         * Field order is type, time (yyyy-MM-dd HH:mm:ss), serial, channel, alarm type, picture
         * URL, video URL. A bad date or number gives null rather than a partial message.
         */
        private EZPushAlarmMessage parsePushAlarmMessage(String msg) {
            String[] parts = msg.split(",", -1);
            EZPushAlarmMessage message = null;
            try {
                int type = Integer.parseInt(parts[0]);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar alarmTime = Calendar.getInstance();
                Date date = format.parse(parts[1]);
                alarmTime.setTime(date);
                String deviceSerial = parts[2];
                int channelNo = Integer.parseInt(parts[3]);
                int alarmType = Integer.parseInt(parts[4]);
                String alarmPic = parts[5];
                String alarmVideo = parts[6];
                
                message = new EZPushAlarmMessage();
                message.setMessageType(type);
                message.setMessageTime(alarmTime);
                message.setDeviceSerial(deviceSerial);
                message.setAlarmType(alarmType);
                message.setPicUrl(alarmPic);
                message.setVideoUrl(alarmVideo);
                
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            
            return message;
        }
        
        /**
         * Reads type, serial and sub-type from the first three fields; a field that is not a
         * number gives null.
         */
        private EZPushTransferMessage parsePushTransferMessage(String msg) {
            String[] parts = msg.split(",", -1);
            EZPushTransferMessage message = null;
            try {
                int type = Integer.parseInt(parts[0]);
                String deviceSerial = parts[1];
                int subType = Integer.parseInt(parts[2]);
                message = new EZPushTransferMessage();
                message.setMessageType(type);
                message.setDeviceSerial(deviceSerial);
                message.setSubType(subType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            
            return message;
        }
        
        /**
         * Logs and returns when the push service was never started; otherwise stops the existing
         * controller, which is kept for reuse.
         */
        public void stopPushService() {
            LogUtil.i(TAG, "Enter stopPushService");
            if(mEZPushController == null){
                LogUtil.i(TAG, "call stopPushService without calling startPushService,return");
            } else {
                mEZPushController.stopPushService();
            }
        }
        
        /**
         * Validates the serial and maps result.data onto an EZDeviceInfo; null when the code check
         * fails.
         */
        public EZDeviceInfo getEZBasicDeviceInfo(final String deviceSerial) throws BaseException{
            LogUtil.i(TAG, "Enter getEZBasicDeviceInfo");
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0) {
                LogUtil.i(TAG, "getEZBasicDeviceInfo, invalid parameters deviceSerial");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
       
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mDeviceSerial = deviceSerial;
                },
                "/api/device/getBasicDeviceInfo", new ApiResponse() {
                    @Override public Object paser(String resp) throws JSONException {
                        EZDeviceInfo ret = null;
                        if (paserCode(resp)) {
                            JSONObject obj = new JSONObject(resp);
                            obj = obj.getJSONObject("result");
                            JSONObject jobj = obj.getJSONObject("data");
                            if (jobj != null) {
                                ret = new EZDeviceInfo();
                                ReflectionUtils.convJSONToObject(jobj, ret);
                                String supportExtends = ret.getSupportExtShort();
                                ret.setSupportExtShort(supportExtends);
                            }
                            
                        }
                        return ret;  
                    }
                });
            EZDeviceInfo ret = null;
            if (result != null) {
                ret = (EZDeviceInfo)result;
                Log.i(TAG, "getEZBasicDeviceInfo: info:" + ret);
            }
            return ret;
        }
        
        /**
         * Validates the serial locally, then opens the web view in cloud mode (action 3) with the
         * serial under the "serial" extra.
         */
        public void openCloudPage(String deviceSerial) throws BaseException {
            LogUtil.i(TAG,"Enter openCloudPage");
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0) {
                LogUtil.i(TAG,"openCloudPage, invalid parameters deviceSerial");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            LogUtil.i(TAG, "Enter openCloudPage: ");
            Intent intent = new Intent(mApplication, EzvizWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 3);
            intent.putExtra("serial", deviceSerial);
            mApplication.startActivity(intent);
        }
        
        /**
         * Validates the serial and maps result.data onto a play info bean; null results are logged
         * and returned.
         */
        public EZDevicePlayInfo getDevicePlayInfo(final String deviceSerial) throws BaseException {
            LogUtil.i(TAG, "Enter getDevicePlayInfo: ");
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0) {
                LogUtil.i(TAG, "getDevicePlayInfo, invalid parameters deviceSerial");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
       
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mDeviceSerial = deviceSerial;
                },
                "/api/device/sdk/detail", new ApiResponse() {
                    @Override public Object paser(String resp) throws JSONException {
                        EZDevicePlayInfo ret = null;
                        if (paserCode(resp)) {
                            JSONObject obj = new JSONObject(resp);
                            obj = obj.getJSONObject("result");
                            JSONObject jobj = obj.getJSONObject("data");
                            if (jobj != null) {
                                ret = new EZDevicePlayInfo();
                                ReflectionUtils.convJSONToObject(jobj, ret);
                            }
                        }
                        return ret;
                    }
                });
            EZDevicePlayInfo ret = null;
            if (result != null) {
                ret = (EZDevicePlayInfo)result;
                LogUtil.i(TAG, "getDevicePlayInfo: return:" + ret);
            } else {
                LogUtil.i(TAG, "getDevicePlayInfo: return: null");
            }
            return ret;
        }
        
        /**
         * Returns null and only logs when the serial, channel or context is invalid. Otherwise the
         * player is built from stream parameters for the serial and channel, with the VTM stream
         * forced on.
         */
        public EZPlayer createPlayerWithDeviceSerial(Context context, String deviceSerial, final int channelNo, int netType) {
            EZPlayer player = null;
            LogUtil.i(TAG, "Enter createPlayerWithDeviceSerial: ");
            int flag = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (flag != 0) {
                LogUtil.i(TAG, "createPlayerWithDeviceSerial, invalid parameters deviceSerial");
            } else if(channelNo < 0 || context == null) {
                LogUtil.i(TAG, "createPlayerWithDeviceSerial, invalid parameters channelNo");
            } else {
                EZStreamParamHelp helper = new EZStreamParamHelp(deviceSerial, channelNo);
                helper.setForceVtmStream(true);
                player = new EZPlayer(context, helper, mApplication);
            }
            return player;
        }

        /**
         * Builds a minimal camera record holding only the serial from the play info and the given
         * channel.
         */
        private CameraInfoEx getCameraInfoExFromEZPlayInfo(EZDevicePlayInfo info, int channelNo) {
            CameraInfoEx ret = new CameraInfoEx();
            ret.setDeviceSN(info.getDeviceSerial());
            ret.setChannelNo(channelNo);
            return ret;
        }
        
        /**
         * An empty id is rejected with 400001. The reply's bean comes from result.msgData, not
         * result.data.
         */
        public EZTransferMessageInfo getTransferMessageInfo(final String msgId) throws BaseException {
            LogUtil.i(TAG,"Enter getPushTransferMessage: ");
            if (TextUtils.isEmpty(msgId)) {
                LogUtil.i(TAG,"getPushTransferMessage: msgId is null");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "msgSeq")
                	private String msgSeq = msgId;
                },
                "/api/common/transparent/getMsgDetail", new ApiResponse() {
                    @Override public Object paser(String resp) throws JSONException {
                        EZTransferMessageInfo ret = null;
                        if (paserCode(resp)) {
                            JSONObject obj = new JSONObject(resp);
                            obj = obj.getJSONObject("result");
                            JSONObject jobj = obj.getJSONObject("msgData");
                            if (jobj != null) {
                                ret = new EZTransferMessageInfo();
                                ReflectionUtils.convJSONToObject(jobj, ret);
                            }
                        }
                        return ret;
                    }
                });
            EZTransferMessageInfo ret = null;
            if (result != null) {
                ret = (EZTransferMessageInfo)result;
                LogUtil.i(TAG, "getPushNoticeMessage: " + ret);
            }
            return ret;
        }
        
        /**
         * Both the serial and a non-empty code are checked locally; the Boolean from the parser is
         * returned as a primitive.
         */
        public boolean addDeviceBySerialNonTransfer(final String deviceSerial, final String deviceCode) throws BaseException {
            LogUtil.i(TAG,"Enter addDeviceBySerialNonTransfer: ");
            int flag = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (flag != 0) {
                LogUtil.i(TAG,"addDeviceBySerialNonTransfer, invalid parameters deviceSerial");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, flag);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            if (TextUtils.isEmpty(deviceCode)) {
                LogUtil.i(TAG,"addDeviceBySerialNonTransfer, invalid parameters deviceCode");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String mDeviceSerial = deviceSerial;
                    @HttpParam(name = "validateCode")
                    private String mVerifyCode = deviceCode;
                },
                "/api/device/addDevice", new BaseResponse() {
                    @Override public Object paser(String resp) throws BaseException, JSONException {
                        return paserCode(resp);
                    }
                });
            return (Boolean) result;
        }
        
        /**
         * When Config.ENABLE_STUB and streamStub are both set, values come from a local key-value
         * file; otherwise they come from the switch-info endpoint, with a nested streamLimitInfo
         * object. Null when the server reply fails its check.
         */
        private EZStreamLimitInfo getStreamLimitInfo() {
            LogUtil.i(TAG, "Enter getStreamLimitInfo: ");
            EZStreamLimitInfo ret = null;
            if (Config.ENABLE_STUB && streamStub) {
                LogUtil.i(TAG, "getStreamLimitInfo: Enable stub !!!");
                Map<String, String> stubMap = new HashMap<String, String>();
                Utils.parseTestConfigFile("/sdcard/videogo_test_cfg", stubMap );
                String streamType = stubMap.get("streamType");
                String limitTime = stubMap.get("limitTime");
                String mode = stubMap.get("streamTimeLimitSwitch");
                int type = 0, time = 0, timeLimitSwitch = 0;
                // Parsing stops at the first bad value, so every value from that point on stays 0;
                // for example a limitTime that is not a number leaves time and switch at 0.
                try {
                    type = Integer.parseInt(streamType);
                    time = Integer.parseInt(limitTime);
                    timeLimitSwitch = Integer.parseInt(mode);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ret = new EZStreamLimitInfo();
                EZStreamLimitInfo.StreamLimitInfoEntity streamLimitInfo = new EZStreamLimitInfo.StreamLimitInfoEntity();
                ret.setStreamType(type);
                streamLimitInfo.setLimitTime(time);
                streamLimitInfo.setStreamTimeLimitSwitch(timeLimitSwitch);
                ret.setStreamLimitInfo(streamLimitInfo);
                LogUtil.i(TAG, "getStreamLimitInfo: " +ret);
            } else {
                Object result = mRestfulUtils.post(new BaseInfo() {
                    },
                    "/api/stream/getSwitchInfo", new ApiResponse() {
                        @Override public Object paser(String resp) throws JSONException {
                            if (paserCode(resp)) {
                                JSONObject obj0 = new JSONObject(resp);
                                JSONObject jobj0 = obj0.getJSONObject("result");
                                JSONObject jobj = jobj0.getJSONObject("data");
                                if (jobj != null) {
                                    EZStreamLimitInfo ret = new EZStreamLimitInfo();
                                    EZStreamLimitInfo.StreamLimitInfoEntity entity = new EZStreamLimitInfo.StreamLimitInfoEntity();
                                    // Top-level fields of data fill the outer bean and the nested
                                    // streamLimitInfo object fills the entity, which is then
                                    // attached.
                                    ReflectionUtils.convJSONToObject(jobj, ret);
                                    jobj = jobj.getJSONObject("streamLimitInfo");
                                    if (jobj != null) {
                                        ReflectionUtils.convJSONToObject(jobj, entity);
                                        ret.setStreamLimitInfo(entity);
                                    }
                                    return ret;
                                }
                            }
                            return null;
                        }
                    });
                if (result != null) {
                    ret = (EZStreamLimitInfo)result;
                    LogUtil.i(TAG, "getStreamLimitInfo: " +ret);
                }
            }
            return ret;
        }
                
        /**
         * Wraps a JSON request string as the reqStr parameter of the transfer endpoint and returns
         * the raw reply text; callers run parserCode or parserTransferApiCode on it.
         */
        public String transferAPI(final String _reqStr) {
            return (String) mRestfulUtils.post(new BaseInfo() {
                @HttpParam(name = "reqStr")
                private String reqStr = _reqStr;
            }, "/api/transfer", new ApiResponse() {
                @Override
                public Object paser(String result) {
                    return result;
                }
            });

        }

        /**
         * With a network and a logged-in user, a change of Wi-Fi MAC stores the new MAC, clears
         * each device's play type and refreshes network info on a background thread. The net type
         * is updated whenever a network is present; without one only play types are cleared.
         */
        public void refreshNetwork() {
            if(ConnectionDetector.isNetworkAvailable(mApplication)) {
                LocalInfo localInfo = LocalInfo.getInstance();
                Context context = localInfo.getContext();
                 if(localInfo.getIsLogin()) {
                    LogUtil.errorLog(TAG, "网络状态改变");
                    String  newWifiMac = ConnectionDetector.getWifiMacAddress(context);
                    final String wifiMac = mAppManager.getWifiMacAddress();
                    if (!TextUtils.equals(newWifiMac, wifiMac) ) {
                        mAppManager.setWifiMacAddress(newWifiMac);
                        DeviceManager.getInstance().clearDevicePlayType();
                        Thread myThread = new Thread() {
                            public void run() {
                                LogUtil.errorLog(TAG, "onReceive start getServerInfo");
                                try {
                                    mAppManager.refreshNetInfo();
                                } catch (RuntimeException e) {
                                    throw e;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        myThread.start();
                    }
                }
                setNetType(Utils.getNetTypeName(mApplication));
            } else {
                DeviceManager.getInstance().clearDevicePlayType();
            }
        }
        
        /**
         * Builds a new BaseException carrying the given one's message and the exception itself.
         */
        private BaseException getOpenSdkBaseException(BaseException baseException) {
            final String osdMessage = baseException.getMessage();
            return new BaseException(osdMessage, baseException);
        }
    
        /**
         * Joins ids with commas, e.g. ["m1","m2"] gives "m1,m2"; a null or empty list gives null,
         * which callers reject.
         */
        private String getCommaSeprateStrFromList(List<String> msgIdList) {
            String ret = null;
            if (msgIdList != null && msgIdList.size() > 0) {
                if (msgIdList != null) {
                    LogUtil.i(TAG," msgIdList size:"+msgIdList.size());
                    if (msgIdList.size() == 0) {
                        return ret;
                    }
                }
                StringBuilder builder = new StringBuilder();
                if (msgIdList.size() == 1) {
                    builder.append(msgIdList.get(0));
                } else {
                    builder.append(msgIdList.get(0));
                    for (int i = 1,size = msgIdList.size();i < size;i++) {
                        builder.append(",");
                        builder.append(msgIdList.get(i));
                    }
                }
                ret = builder.toString();
            }
            return ret;
        }

        /**
         * Rejects a negative start or a page size of 0 or less with 400001. Maps six fields of
         * each data element by hand: status to online, defence to defence. An empty array gives an
         * empty list, while a failed code check gives null.
         */
        public List<EZDeviceInfo> getDeviceList(final int pageStart, final int pageSize) throws BaseException {
            List<EZDeviceInfo> ret = null;
            LogUtil.i(TAG,"Enter getDeviceList: ");
            if (pageStart < 0 || pageSize <= 0) {
                LogUtil.i(TAG,"getDeviceList: invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            Object result = mRestfulUtils.post(new BaseInfo() {
                    @HttpParam(name = "pageSize")
                    private int mPageSize = pageSize;
                    @HttpParam(name = "pageStart")
                    private int mPageStart = pageStart;
                },
                    "/api/device/sdk/list", new ApiResponse() {
                        @Override public Object paser(String resp) throws JSONException {
                            List<EZDeviceInfo> ret = null;
                            boolean isOK = paserCode(resp);
                            if (isOK) {
                                JSONObject obj0 = new JSONObject(resp);
                                JSONObject jobj0 = obj0.getJSONObject("result");
                                JSONArray jsonArray = jobj0.getJSONArray("data");
                                if (jsonArray != null) {
                                    ret = new ArrayList<EZDeviceInfo>();
                                    int count = jsonArray.length();
                                    for(int i = 0; i < count; i++) {
                                        EZDeviceInfo item = new EZDeviceInfo();
                                        JSONObject jobj = jsonArray.getJSONObject(i);
                                        String serial = jobj.optString( "deviceSerial");
                                        String name = jobj.optString( "deviceName");
                                        String category = jobj.optString( "deviceType");
                                        int isOnline = jobj.optInt( "status");
                                        int isDefence = jobj.optInt( "defence");
                                        String version = jobj.optString( "deviceVersion");
                                        item.setDeviceSerial(serial);
                                        item.setDeviceName(name);
                                        item.setCategory(category);
                                        item.setIsOnline(isOnline);
                                        item.setIsDefence(isDefence);
                                        item.setDeviceVersion(version);
                                        ret.add(item);
                                    }
                                }
                            }
                            
                            return ret;
                        }
                    });
            if (result != null) {
                ret = (List<EZDeviceInfo>)result;
                for (EZDeviceInfo item : ret) {
                    LogUtil.i(TAG, "getDeviceList: " + item);
                }
            }
            return ret;
        }
        
        /**
         * A success reply without a data array returns null, as does an empty array; otherwise
         * each element becomes a detector bean.
         */
        public List<EZDetectorInfo> getDetectorList(final String deviceSerial) throws BaseException {
            LogUtil.i(TAG,"Enter getDetectorList: ");
            int flag = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (flag != 0) {
                LogUtil.i(TAG,"getDetectorList, invalid parameters deviceSerial");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, flag);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
       
            Object result = mRestfulUtils.post(new BaseInfo() {
                	@HttpParam(name = "deviceSerial")
                	private String devSerial = deviceSerial;
                },
                "/api/detector/list", new ApiResponse() {
                    @Override public Object paser(String resp) throws JSONException {
                        List<EZDetectorInfo> list = null;
                       if (paserCode(resp)) {
                           JSONObject obj = new JSONObject(resp);
                           obj = obj.getJSONObject("result");
                           JSONArray jArray = null;
                           try {
                               jArray = obj.getJSONArray("data");
                           } catch(JSONException e){
                                //data节点为空，但result字段返回200
                                return list;
                            }             
                           if (jArray != null && jArray.length() > 0) {
                               list = new ArrayList<EZDetectorInfo>();
                               int count = jArray.length();
                               for (int i = 0;i < count;i ++) {
                                   EZDetectorInfo detectorInfo = new EZDetectorInfo();
                                   ReflectionUtils.convJSONToObject(jArray.getJSONObject(i),detectorInfo);
                                   list.add(detectorInfo);
                                   
                               }
                           }
                           
                       }
                        return list;
                    }
                });
            List<EZDetectorInfo> list = null;
            if (result != null) {
                list = (List<EZDetectorInfo>)result;
                if (list != null && list.size() > 0) {
                    for (EZDetectorInfo item : list) {
                        LogUtil.i(TAG, "getDetectorList: " + item);
                    }
                }
            }
            
            return list;
        }
       
        /**
         * Times are optional and sent as "" when null; begin after end is rejected only when both
         * are given. An empty serial is sent as "", and a non-empty one must pass validation.
         * Alarm type -1 and status 2 are fixed.
         */
        public List<EZAlarmInfo> getAlarmListBySerial(String deviceSerial, final int pageIndex, final int pageSize, Calendar beginTime, Calendar endTime) throws BaseException {
            LogUtil.i(TAG,"Enter getAlarmListBySerial: ");
            if (pageIndex < 0 || pageSize <= 0) {
                LogUtil.i(TAG,"getAlarmListBySerial, invalid parameters page");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            if (beginTime != null && endTime != null && beginTime.after(endTime)) {
                LogUtil.i(TAG,"getAlarmListBySerial, invalid parameters, begin after end time");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            if (!TextUtils.isEmpty(deviceSerial)) {
                if (mLocalValidate.localValidatDeviceSerial(deviceSerial) != 0) {
                    LogUtil.i(TAG,"getAlarmListBySerial, invalid parameters deviceSerial not null and illegal");
                    ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
                    throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
                }
            } else {
                deviceSerial = "";
            }
            String temp = (null == beginTime) ? "" : calendar2String(beginTime);
            final String beginTimeStr = temp;
            temp = (null == endTime) ? "" : calendar2String(endTime);
            final String endTimeStr = temp;
            
            final String devSerial = deviceSerial;
            Object result = mRestfulUtils.post(new BaseInfo() {
                @HttpParam(name = "deviceSerial")
                private String mDeviceSerial = devSerial;
                @HttpParam(name = "pageStart")
                private int mPageIndex = pageIndex;
                @HttpParam(name = "pageSize")
                private int mPageSize = pageSize;
                @HttpParam(name = "startTime")
                private String mBeginTime = beginTimeStr;
                @HttpParam(name = "endTime")
                private String mEndTime = endTimeStr;
                @HttpParam(name = "alarmType")
                private int mAlarmType = -1;
                @HttpParam(name = "status")
                private int mStatus = 2;

            }, "/api/alarm/getList", new ApiResponse() {
                @Override public Object paser(String resp) throws JSONException {
                    if (paserCode(resp)) {
                        JSONObject obj0 = new JSONObject(resp);
                        obj0 = obj0.getJSONObject("result");
                        JSONArray jArray = obj0.getJSONArray("data");
                        if (jArray != null && jArray.length() > 0) {
                            List<EZAlarmInfo> list = new ArrayList<EZAlarmInfo>();
                            int count = jArray.length();
                            for (int i = 0;i < count;i ++) {
                                EZAlarmInfo item = new EZAlarmInfo();
                                ReflectionUtils.convJSONToObject(jArray.getJSONObject(i), item);
                                list.add(item);
                            }
                            return list;
                        }
                        
                    }
                    return null;
                }
            });
            List<EZAlarmInfo> list = null;
            if (result != null) {
                list = (List<EZAlarmInfo>) result;
                if (list != null && list.size() > 0) {
                    for (EZAlarmInfo item : list) {
                        LogUtil.i(TAG, "getAlarmListBySerial returns: " + item);
                    }
                }
            }
            return list;
        }
    
        /**
         * Sends the defence value as given, without turning it into 0 or 1, and only logs the
         * result; the method returns nothing.
         */
        public void setDeviceDefence(final String deviceSerial, final int bDefence) throws BaseException {
            LogUtil.i(TAG,"Enter setDeviceDefence");
            int validateCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (validateCode != 0) {
                LogUtil.i(TAG,"setDeviceDefence, invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, validateCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }

            Object result = mRestfulUtils.post(new BaseInfo() {
                @HttpParam(name = "deviceSerial")
                private String devSerial = deviceSerial;
                @HttpParam(name = "isDefence")
                private int bDefence1 = bDefence;
            }, "/api/device/updateDefence", new ApiResponse() {
                @Override
                public Object paser(String result) {
                    return paserCode(result);
                }
            });
            LogUtil.i(TAG, "setDeviceDefence return " + (Boolean) result);
        }
    
        /**
         * Opens the web view in change-password mode (action 4).
         */
        public void openChangePasswordPage() {
            LogUtil.i(TAG,"Enter openChangePasswordPage");
            Intent intent = new Intent(mApplication, EzvizWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 4);
            mApplication.startActivity(intent);
        }
    
        /**
         * Makes a network request on each call; nothing is cached. Top-level data fields and the
         * nested streamLimitInfo object fill the configuration, and a failed check gives null.
         */
        public EZSDKConfiguration getConfiguration() {
            LogUtil.i(TAG, "Enter getConfiguration: ");
            EZSDKConfiguration ret = null;
            Object result = mRestfulUtils.post(new BaseInfo() {
                    },
                    "/api/config/info", new ApiResponse() {
                        @Override public Object paser(String resp) throws JSONException {
                            if (paserCode(resp)) {
                                JSONObject obj0 = new JSONObject(resp);
                                JSONObject jobj0 = obj0.getJSONObject("result");
                                JSONObject jobj = jobj0.getJSONObject("data");
                                if (jobj != null) {
                                    EZSDKConfiguration ret = new EZSDKConfiguration();
                                    EZSDKConfiguration.StreamLimitInfoEntity entity = new EZSDKConfiguration.StreamLimitInfoEntity();
                                    ReflectionUtils.convJSONToObject(jobj, ret);
                                    jobj = jobj.getJSONObject("streamLimitInfo");
                                    if (jobj != null) {
                                        ReflectionUtils.convJSONToObject(jobj, entity);
                                        ret.setStreamLimitInfo(entity);
                                    }
                                    return ret;
                                }
                            }
                            return null;
                        }
                    });
            if (result != null) {
                ret = (EZSDKConfiguration)result;
                LogUtil.i(TAG, "getConfiguration: ret "  + ret);
            }
    
            return ret;
        }
    
        /**
         * Posts a usage report of the given type; createPlayer calls it on a background thread.
         */
        public boolean reportData(final int type) {
            LogUtil.i(TAG, "Enter reportData: ");
            Object result = mRestfulUtils.post(new BaseInfo() {
                    @HttpParam(name = "type")
                    private int mType = type;
            },
            "/api/report/operateData", new ApiResponse() {
                @Override public Object paser(String resp) {
                    return paserCode(resp);
                }
            });
            return (Boolean) result;
        }
    
        /**
         * Returns null unless Config.ENABLE_STUB is set. Before upgradeDevice_stub it reports
         * status -1 and progress 0; afterwards each call adds a random 0 to 9. For example 95 + 7
         * = 102 reports 100 with status 2 and resets the counters.
         */
        public EZDeviceUpgradeStatus getDeviceUpgradeStatus_stub(final String deviceSerial) throws BaseException {
            LogUtil.i(TAG,"Enter getDeviceUpgradeStatus_stub");
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0) {
                LogUtil.i(TAG,"getUnreadMessageCount, invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            EZDeviceUpgradeStatus ret = null;
            if (!Config.ENABLE_STUB) {
                LogUtil.i(TAG,"getDeviceUpgradeStatus_stub: Config.ENABLE_STUB not open");
                ret = null;
            } else {
                ret = new EZDeviceUpgradeStatus();
                if (mStartUpgrade == 0) {
                    ret.setUpgradeStatus(-1);
                    ret.setUpgradeProgress(0);
                } else {
                    Random random = new Random();
                    int step = random.nextInt(10);
                    mUpgradeProgress += step;
                    if (mUpgradeProgress >= 100) {
                        ret.setUpgradeProgress(100);
                        ret.setUpgradeStatus(2);
                        mStartUpgrade = 0;
                        mUpgradeProgress = 0;
                    } else {
                        ret.setUpgradeStatus(0);
                        ret.setUpgradeProgress(mUpgradeProgress);
                    }
                }
            }  
            return ret;
        }
        
        /**
         * Only sets the start flag read by getDeviceUpgradeStatus_stub, and only when
         * Config.ENABLE_STUB is set; the serial is checked but never sent.
         */
        public void upgradeDevice_stub(final String deviceSerial) throws BaseException {
            LogUtil.i(TAG,"Enter upgradeDevice_stub");
            int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
            if (errorCode != 0) {
                LogUtil.i(TAG,"upgradeDevice_stub, invalid parameters");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo);
            }
            
            if (!Config.ENABLE_STUB) {
                LogUtil.i(TAG,"getDeviceUpgradeStatus_stub: Config.ENABLE_STUB not open");
            } else {
                mStartUpgrade = 1;
            } 
        }
        
        /**
         * Fetches 10 tokens like getBatchTokens but returns them directly without touching
         * mTokenList or its fetch time.
         */
        public List<String> getStreamTokenList() {
            
            BatchGetTokens tokens = new BatchGetTokens();
            tokens.setCount(10);
            
            BatchGetTokensReq req = new BatchGetTokensReq();
            Object o = mRestfulUtils.postData(req.buidParams(tokens), "/api/user/token", new BatchGetTokensResp());
            
            return (List<String>)o;
        }
    
        /**
         * Posts with BaseInfo(false) and maps each data element onto an area bean; null when the
         * array is empty or the code check fails.
         */
        public List<EZAreaInfo> getAreaList() {
            Object result = mRestfulUtils.post(new BaseInfo(false) {
            	},
                "/api/area/list", new ApiResponse() {
                    @Override public Object paser(String resp) throws JSONException {
                       if (paserCode(resp)) {
                            JSONObject obj = new JSONObject(resp);
                            obj = obj.getJSONObject("result");
                            JSONArray arrayJson = obj.getJSONArray("data");
                            if (arrayJson != null && arrayJson.length() > 0) {
                                List<EZAreaInfo> list = new ArrayList<EZAreaInfo>();
                                int size = arrayJson.length();
                                for (int i = 0;i < size;i++) {
                                    EZAreaInfo info = new EZAreaInfo();
                                    ReflectionUtils.convJSONToObject(arrayJson.getJSONObject(i), info);
                                    list.add(info);
                                }
                                return list;
                            }
                        }
                        return null;
                    }
                });
            return (List<EZAreaInfo>)result;
        }
}
