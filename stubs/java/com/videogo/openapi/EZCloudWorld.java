// Stand-in for the EZVIZ cloud server: devices, accounts and alarms in memory, seeded from ezviz-world.json.
package com.videogo.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZUserInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端状态：世界文件中的设备与告警，每个账号自己的设备和已读/已删标记。进程内单例，测试可 reset()。
 */
public class EZCloudWorld {

    /** 错误码（与 app 的 ErrorsManager 一致） */
    private static final int ERROR_NO_NETWORK = 120006;
    private static final int ERROR_TOKEN_INVALID = 110002;
    private static final int ERROR_TOKEN_EXPIRED = 110003;
    private static final int ERROR_VERIFY_CODE = 120010;
    private static final int ERROR_DEVICE_NOT_EXIST = 120002;
    private static final int ERROR_DEVICE_OFFLINE = 120023;
    private static final int ERROR_ADDED_BY_ME = 120020;
    private static final int ERROR_ADDED_BY_ME_OFFLINE = 120029;
    private static final int ERROR_ADDED_BY_OTHER = 120022;
    private static final int ERROR_ADDED_BY_OTHER_OFFLINE = 120024;

    private static final String WORLD_FILE = "ezviz-world.json";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static EZCloudWorld sInstance;

    /** 世界中的一台设备 */
    public static class Device {
        public final String serial;
        public final String verifyCode;
        public final String model;
        public final String name;
        public final int channels;
        public final boolean encrypted;
        public final boolean talk;
        /** 摄像头支持的清晰度 "流畅-均衡-高清" */
        public final String capability;
        public volatile boolean online;
        /** 每个通道的录像时段，如 "08:00-12:00" */
        final List<List<String>> recording = new ArrayList<>();

        Device(JSONObject o) throws JSONException {
            serial = o.getString("serial");
            verifyCode = o.getString("verifyCode");
            model = o.getString("model");
            name = o.getString("name");
            channels = o.getInt("channels");
            online = o.getBoolean("online");
            encrypted = o.getBoolean("encrypted");
            talk = o.optBoolean("talk");
            capability = o.optString("capability");
            JSONArray rec = o.optJSONArray("recording");
            for (int i = 0; rec != null && i < rec.length(); i++) {
                List<String> ranges = new ArrayList<>();
                JSONArray r = rec.getJSONArray(i);
                for (int j = 0; j < r.length(); j++) {
                    ranges.add(r.getString(j));
                }
                recording.add(ranges);
            }
        }

        /** 通道号从 1 开始 */
        public String cameraId(int channelNo) {
            return serial + "-" + channelNo;
        }

        public String cameraName(int channelNo) {
            return channels > 1 ? name + " " + channelNo : name;
        }
    }

    private static class Alarm {
        String id;
        Device device;
        int type;
        int channel;
        int zone;
        long time;
    }

    private static class Account {
        final Set<String> devices = new LinkedHashSet<>();
        final Set<String> readAlarms = new HashSet<>();
        final Set<String> deletedAlarms = new HashSet<>();
    }

    private static class Session {
        String account;
        long expiresAt;
    }

    /**
     * All cloud state lives in these in-process maps, so it is lost after reset() or a process
     * restart. The real cloud keeps accounts, device bindings and alarm read or delete marks on
     * its servers and shares them across clients.
     */
    private final Map<String, Device> mDevices = new LinkedHashMap<>();
    private final List<Alarm> mAlarms = new ArrayList<>();
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, Session> mSessions = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    private EZCloudWorld() {
        try {
            JSONObject world = new JSONObject(readWorldFile());
            JSONArray devices = world.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                Device d = new Device(devices.getJSONObject(i));
                mDevices.put(d.serial, d);
            }
            long now = System.currentTimeMillis();
            JSONArray alarms = world.getJSONArray("alarms");
            for (int i = 0; i < alarms.length(); i++) {
                JSONObject o = alarms.getJSONObject(i);
                Alarm a = new Alarm();
                a.id = String.valueOf(1000001 + i);
                a.device = mDevices.get(o.getString("serial"));
                a.type = o.getInt("type");
                a.channel = o.optInt("channel");
                a.zone = o.optInt("zone", -1);
                a.time = (now - o.getLong("minutesAgo") * 60000L) / 1000 * 1000;
                mAlarms.add(a);
            }
            JSONObject accounts = world.optJSONObject("accounts");
            if (accounts != null) {
                JSONArray names = accounts.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    JSONArray owned = accounts.getJSONArray(names.getString(i));
                    Account account = account(names.getString(i));
                    for (int j = 0; j < owned.length(); j++) {
                        account.devices.add(owned.getString(j));
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(WORLD_FILE, e);
        }
    }

    public static synchronized EZCloudWorld getInstance() {
        if (sInstance == null) {
            sInstance = new EZCloudWorld();
        }
        return sInstance;
    }

    /** 丢弃全部状态，下次使用时重新读取世界文件 */
    public static synchronized void reset() {
        sInstance = null;
    }

    /** 世界文件的内容（类路径资源） */
    public static String readWorldFile() {
        try (InputStream in = EZCloudWorld.class.getClassLoader().getResourceAsStream(WORLD_FILE)) {
            if (in == null) {
                throw new IllegalStateException(WORLD_FILE + " not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(WORLD_FILE, e);
        }
    }

    public synchronized Device getDevice(String serial) {
        return mDevices.get(serial);
    }

    // ---------------------------------------------------------------- 账号

    /** 登录成功：为账号发一个新的随机 token，expireSeconds 后失效 */
    public synchronized String signIn(String accountName, int expireSeconds) {
        // Any account name is accepted and gets an empty account on first use. No password is
        // checked before the token is issued, unlike the real login, which authenticates the user
        // first.
        account(accountName);
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder token = new StringBuilder("at.");
        for (byte b : bytes) {
            token.append(String.format(Locale.US, "%02x", b));
        }
        Session session = new Session();
        session.account = accountName;
        session.expiresAt = System.currentTimeMillis() + expireSeconds * 1000L;
        mSessions.put(token.toString(), session);
        return token.toString();
    }

    public synchronized EZUserInfo getUserInfo() throws BaseException {
        String name = currentAccountName();
        EZUserInfo info = new EZUserInfo();
        info.setUsername(name);
        info.setNickname(name);
        String initial = name.substring(0, 1).toUpperCase(Locale.US);
        info.setAvatarUrl(writePicture("avatar-" + Integer.toHexString(name.hashCode()), initial, colorOf(name), null));
        return info;
    }

    // ---------------------------------------------------------------- 设备

    public synchronized List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        Account account = currentAccount();
        List<EZDeviceInfo> list = new ArrayList<>();
        for (String serial : page(new ArrayList<>(account.devices), pageIndex, pageSize)) {
            list.add(deviceInfo(mDevices.get(serial)));
        }
        return list;
    }

    public synchronized List<EZCameraInfo> getCameraList(int pageIndex, int pageSize) throws BaseException {
        Account account = currentAccount();
        List<EZCameraInfo> all = new ArrayList<>();
        for (String serial : account.devices) {
            Device d = mDevices.get(serial);
            for (int no = 1; no <= d.channels; no++) {
                EZCameraInfo camera = new EZCameraInfo();
                camera.setDeviceSerial(d.serial);
                camera.setDeviceId(d.serial);
                camera.setCameraId(d.cameraId(no));
                camera.setCameraName(d.cameraName(no));
                camera.setChannelNo(no);
                camera.setOnlineStatus(d.online ? 1 : 0);
                all.add(camera);
            }
        }
        return page(all, pageIndex, pageSize);
    }

    public synchronized EZDeviceInfo getDeviceInfoBySerial(String serial) throws BaseException {
        return deviceInfo(ownDevice(currentAccount(), serial));
    }

    public synchronized EZProbeDeviceInfo probeDeviceInfo(String serial) throws BaseException {
        Device d = addableDevice(serial);
        EZProbeDeviceInfo info = new EZProbeDeviceInfo();
        info.setFullSerial(d.model + d.serial);
        info.setDisplayName(d.model);
        return info;
    }

    public synchronized boolean addDevice(String serial, String verifyCode) throws BaseException {
        Device d = addableDevice(serial);
        if (!d.verifyCode.equals(verifyCode)) {
            throw error(ERROR_VERIFY_CODE);
        }
        currentAccount().devices.add(serial);
        return true;
    }

    public synchronized boolean deleteDevice(String serial) throws BaseException {
        Account account = currentAccount();
        ownDevice(account, serial);
        return account.devices.remove(serial);
    }

    /** 设备上线/离线（配网、断电） */
    public synchronized void setOnline(String serial, boolean online) {
        // Online state is only this flag, set from the world file or by this call. No device
        // connects, so the flag never changes on its own the way it would when a real camera goes
        // on or off line.
        mDevices.get(serial).online = online;
    }

    public synchronized List<EZDeviceRecordFile> searchRecordFile(String cameraId, Calendar begin, Calendar end)
            throws BaseException {
        Account account = currentAccount();
        int dash = cameraId == null ? -1 : cameraId.lastIndexOf('-');
        Device d = dash < 0 ? null : mDevices.get(cameraId.substring(0, dash));
        int no = dash < 0 ? 0 : Integer.parseInt(cameraId.substring(dash + 1));
        if (d == null || !account.devices.contains(d.serial) || no < 1 || no > d.channels) {
            throw error(ERROR_DEVICE_NOT_EXIST);
        }
        if (!d.online) {
            throw error(ERROR_DEVICE_OFFLINE);
        }
        long from = begin.getTimeInMillis();
        long to = Math.min(end.getTimeInMillis(), System.currentTimeMillis());
        List<EZDeviceRecordFile> files = new ArrayList<>();
        Calendar day = (Calendar) begin.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Recordings are built from each channel's daily ranges in the world file and clipped to
        // the query and to now. No device storage is searched, so the same ranges repeat every
        // day, and a channel beyond the recording list has none.
        List<String> ranges = d.recording.size() >= no ? d.recording.get(no - 1) : Collections.<String>emptyList();
        for (; day.getTimeInMillis() <= to; day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (String range : ranges) {
                String[] parts = range.split("-");
                long start = Math.max(from, atTime(day, parts[0]));
                long stop = Math.min(to, atTime(day, parts[1]));
                if (start < stop) {
                    EZDeviceRecordFile file = new EZDeviceRecordFile();
                    file.setStartTime(calendar(start));
                    file.setStopTime(calendar(stop));
                    files.add(file);
                }
            }
        }
        return files;
    }

    // ---------------------------------------------------------------- 告警

    /** 账号设备的告警，时间在 [begin, end] 内，新的在前，按页返回 */
    public synchronized List<EZAlarmInfo> getAlarmList(String serial, int pageIndex, int pageSize, Calendar begin,
                                                      Calendar end) throws BaseException {
        Account account = currentAccount();
        List<Alarm> found = new ArrayList<>();
        for (Alarm a : visibleAlarms(account, serial)) {
            if ((begin == null || a.time >= begin.getTimeInMillis()) && (end == null || a.time <= end.getTimeInMillis())) {
                found.add(a);
            }
        }
        Collections.sort(found, new Comparator<Alarm>() {
            @Override
            public int compare(Alarm a, Alarm b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<EZAlarmInfo> list = new ArrayList<>();
        for (Alarm a : page(found, pageIndex, pageSize)) {
            list.add(alarmInfo(account, a));
        }
        return list;
    }

    public synchronized void setAlarmRead(List<String> alarmIds, boolean read) throws BaseException {
        Account account = currentAccount();
        if (read) {
            account.readAlarms.addAll(alarmIds);
        } else {
            account.readAlarms.removeAll(alarmIds);
        }
    }

    public synchronized void deleteAlarms(List<String> alarmIds) throws BaseException {
        currentAccount().deletedAlarms.addAll(alarmIds);
    }

    public synchronized int getUnreadCount(String serial) throws BaseException {
        Account account = currentAccount();
        int count = 0;
        for (Alarm a : visibleAlarms(account, serial)) {
            if (!account.readAlarms.contains(a.id)) {
                count++;
            }
        }
        return count;
    }

    /** 设备报来一条新告警（minutesAgo 分钟前），同世界文件里的告警一样保存，返回告警 id */
    public synchronized String raiseAlarm(String serial, int type, int channel, long minutesAgo) {
        Alarm a = new Alarm();
        a.id = String.valueOf(1000001 + mAlarms.size());
        a.device = mDevices.get(serial);
        a.type = type;
        a.channel = channel;
        a.zone = -1;
        a.time = (System.currentTimeMillis() - minutesAgo * 60000L) / 1000 * 1000;
        mAlarms.add(a);
        return a.id;
    }

    // ---------------------------------------------------------------- 内部

    /** 网络检查：ConnectivityManager 没有已连接的网络时抛出无网络错误 */
    public static void checkNetwork() throws BaseException {
        Context context = LocalInfo.getInstance().getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network access is judged only from the phone's connectivity state. No server is
        // contacted, so a connected network that cannot reach the cloud still passes.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw error(ERROR_NO_NETWORK);
        }
    }

    static BaseException error(int code) {
        ErrorInfo info = new ErrorInfo();
        info.errorCode = code;
        return new BaseException("cloud error " + code, code, info);
    }

    private Account account(String name) {
        Account account = mAccounts.get(name);
        if (account == null) {
            account = new Account();
            mAccounts.put(name, account);
        }
        return account;
    }

    private String currentAccountName() throws BaseException {
        checkNetwork();
        String token = LocalInfo.getInstance().getAccessToken();
        Session session = TextUtils.isEmpty(token) ? null : mSessions.get(token);
        if (session == null) {
            throw error(ERROR_TOKEN_INVALID);
        }
        if (session.expiresAt < System.currentTimeMillis()) {
            throw error(ERROR_TOKEN_EXPIRED);
        }
        return session.account;
    }

    private Account currentAccount() throws BaseException {
        return account(currentAccountName());
    }

    private String ownerOf(String serial) {
        for (Map.Entry<String, Account> e : mAccounts.entrySet()) {
            if (e.getValue().devices.contains(serial)) {
                return e.getKey();
            }
        }
        return null;
    }

    private Device ownDevice(Account account, String serial) throws BaseException {
        if (!account.devices.contains(serial)) {
            throw error(ERROR_DEVICE_NOT_EXIST);
        }
        return mDevices.get(serial);
    }

    /** 可被当前账号添加的设备：存在、未被添加、在线 */
    private Device addableDevice(String serial) throws BaseException {
        String me = currentAccountName();
        Device d = mDevices.get(serial);
        if (d == null) {
            throw error(ERROR_DEVICE_NOT_EXIST);
        }
        String owner = ownerOf(serial);
        if (owner != null) {
            if (owner.equals(me)) {
                throw error(d.online ? ERROR_ADDED_BY_ME : ERROR_ADDED_BY_ME_OFFLINE);
            }
            throw error(d.online ? ERROR_ADDED_BY_OTHER : ERROR_ADDED_BY_OTHER_OFFLINE);
        }
        if (!d.online) {
            throw error(ERROR_DEVICE_OFFLINE);
        }
        return d;
    }

    private List<Alarm> visibleAlarms(Account account, String serial) {
        List<Alarm> list = new ArrayList<>();
        for (Alarm a : mAlarms) {
            if (account.devices.contains(a.device.serial) && !account.deletedAlarms.contains(a.id)
                    && (TextUtils.isEmpty(serial) || serial.equals(a.device.serial))) {
                list.add(a);
            }
        }
        return list;
    }

    private EZDeviceInfo deviceInfo(Device d) {
        EZDeviceInfo info = new EZDeviceInfo();
        info.setDeviceId(d.serial);
        info.setDeviceSerial(d.serial);
        info.setDeviceName(d.name);
        info.setFullSerial(d.model + d.serial);
        info.setIsOnline(d.online ? 1 : 0);
        info.setSupportTalk(d.talk);
        return info;
    }

    private EZAlarmInfo alarmInfo(Account account, Alarm a) {
        Device d = a.device;
        String code = d.encrypted ? d.verifyCode : null;
        EZAlarmInfo info = new EZAlarmInfo();
        info.setAlarmId(a.id);
        info.setAlarmName(d.name);
        info.setAlarmType(a.type);
        info.setAlarmStartTime(new SimpleDateFormat(TIME_FORMAT, Locale.US).format(a.time));
        info.setDeviceSerial(d.serial);
        info.setChannelNo(a.channel);
        info.setIsRead(account.readAlarms.contains(a.id) ? 1 : 0);
        info.setAlarmEncryption(d.encrypted);
        info.setCheckSum(d.encrypted ? MD5Util.getMD5String(MD5Util.getMD5String(code)) : "");
        if (a.zone >= 0) {
            info.setCustomerType("zoneNo=" + a.zone);
            info.setCustomerInfo("partitionNo=1 zoneNo=" + a.zone + " chanNo=" + a.channel + " devSerial=" + d.serial);
        }
        info.setAlarmPicUrl(writePicture("alarm-" + a.id, d.name, colorOf(d.serial), code));
        return info;
    }

    /** 纯色 JPEG，中间写上文字；给了验证码时按 EzvizAPI.decryptData 的格式加密。返回 file:// URI */
    private static String writePicture(String name, String text, int color, String code) {
        File dir = new File(LocalInfo.getInstance().getContext().getCacheDir(), "ezviz-cloud");
        File file = new File(dir, name + ".jpg");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(28);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, 160, 100, paint);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            bitmap.recycle();
            byte[] data = jpeg.toByteArray();
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(code == null ? data : encrypt(data, code));
            } catch (Exception e) {
                file.delete();
                throw new IllegalStateException("cannot write " + file, e);
            }
        }
        return Uri.fromFile(file).toString();
    }

    /** 字节 16..47 为 md5(md5(验证码))，48 起为 AES/CBC/PKCS5 密文 */
    static byte[] encrypt(byte[] data, String code) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(code.getBytes(), 16), "AES"),
                new IvParameterSpec("0123456700000000".getBytes()));
        byte[] body = cipher.doFinal(data);
        byte[] out = new byte[48 + body.length];
        byte[] md5 = MD5Util.getMD5String(MD5Util.getMD5String(code)).getBytes("US-ASCII");
        System.arraycopy(md5, 0, out, 16, 32);
        System.arraycopy(body, 0, out, 48, body.length);
        return out;
    }

    private static int colorOf(String key) {
        return Color.HSVToColor(new float[]{(key.hashCode() & 0x7fffffff) % 360, 0.6f, 0.6f});
    }

    private static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.min(all.size(), pageIndex * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return new ArrayList<>(all.subList(from, to));
    }

    private static long atTime(Calendar day, String hhmm) {
        String[] hm = hhmm.trim().split(":");
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        return c.getTimeInMillis();
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    // ---------------------------------------------------------------- 摄像头

    /** 摄像头 id（序列号-通道号）所属的设备，没有时为 null */
    public synchronized Device getCameraDevice(String cameraId) {
        int dash = cameraId == null ? -1 : cameraId.lastIndexOf('-');
        return dash < 0 ? null : mDevices.get(cameraId.substring(0, dash));
    }

    /** 摄像头所属的设备；没有网络、设备不存在或（要求在线时）离线时抛出错误 */
    public synchronized Device checkCamera(String cameraId, boolean online) throws BaseException {
        checkNetwork();
        Device d = getCameraDevice(cameraId);
        if (d == null) {
            throw error(ERROR_DEVICE_NOT_EXIST);
        }
        if (online && !d.online) {
            throw error(ERROR_DEVICE_OFFLINE);
        }
        return d;
    }

    // 云台位置（度）：水平 -170..170，垂直 -45..45，START 一次转 speed * 5 度
    private static final int PTZ_PAN_LIMIT = 170;
    private static final int PTZ_TILT_LIMIT = 45;
    private static final int PTZ_DEGREES_PER_SPEED = 5;
    private static final int ERROR_PTZ_TOP_LIMIT = 380515;
    private static final int ERROR_PTZ_BOTTOM_LIMIT = 380516;
    private static final int ERROR_PTZ_LEFT_LIMIT = 380517;
    private static final int ERROR_PTZ_RIGHT_LIMIT = 380518;

    /** 摄像头 id -> {水平, 垂直} */
    private final Map<String, int[]> mPtzPositions = new HashMap<>();

    /** 摄像头朝命令方向转一步；设备不存在、离线或已在该方向的极限时抛出错误 */
    public synchronized void movePtz(String cameraId, EZConstants.EZPTZCommand command, int speed)
            throws BaseException {
        checkCamera(cameraId, true);
        // Pan and tilt are only simulated, per camera id in memory, starting at 0 and 0 and lost
        // on reset. Nothing is sent to a camera.
        int[] position = mPtzPositions.get(cameraId);
        if (position == null) {
            position = new int[2];
            mPtzPositions.put(cameraId, position);
        }
        boolean pan = command == EZConstants.EZPTZCommand.EZPTZCommandLeft
                || command == EZConstants.EZPTZCommand.EZPTZCommandRight;
        int sign = (command == EZConstants.EZPTZCommand.EZPTZCommandUp
                || command == EZConstants.EZPTZCommand.EZPTZCommandRight) ? 1 : -1;
        int axis = pan ? 0 : 1;
        int limit = pan ? PTZ_PAN_LIMIT : PTZ_TILT_LIMIT;
        if (position[axis] * sign >= limit) {
            int[] limitErrors = {ERROR_PTZ_TOP_LIMIT, ERROR_PTZ_BOTTOM_LIMIT, ERROR_PTZ_LEFT_LIMIT, ERROR_PTZ_RIGHT_LIMIT};
            throw error(limitErrors[command.getCommand()]);
        }
        position[axis] = sign * Math.min(limit, position[axis] * sign + speed * PTZ_DEGREES_PER_SPEED);
    }
}
