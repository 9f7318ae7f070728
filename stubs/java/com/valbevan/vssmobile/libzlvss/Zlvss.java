// Stand-in for the zlvss camera/DVR SDK (libzlvss, a native library and its binding) and the devices
// behind it. The devices are listed in stubs/resources/zlvss-devices.txt (address, user, password,
// channel count, zero channel). An open live channel, zero-channel view, playback, recording or download
// sends frames (codectype 2: start code, 'Z', width, height, RGB565 pixels) through the DevManagerListener
// from the stand-in's own thread; a search's file list arrives from that thread a tick later, as a device's
// reply does; settings answer through the listeners before returning.
package com.valbevan.vssmobile.libzlvss;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import com.valbevan.vssmobile.entity.DeviceAudioConfig;
import com.valbevan.vssmobile.entity.DeviceCloudStorageConfig;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.DevicePushConfig;
import com.valbevan.vssmobile.entity.DirInfo;

public class Zlvss {
    public static final int FRAME_WIDTH = 32;
    public static final int FRAME_HEIGHT = 24;
    /** Frames of one recorded file; of one download, sent as fast as five a tick. */
    public static final int FILE_FRAMES = 100;
    public static final int DOWN_FRAMES = 100;
    private static final int TICK_MS = 50;
    private static final int CODEC_H264 = 2;
    private static final int RATE = 25;

    private static Zlvss instance;

    /** A device of the table, with the settings it keeps. */
    private static class SimDevice {
        String user;
        String password;
        int channels;
        boolean zero;
        byte[] mainAudio = new byte[32];
        byte[] assiAudio = new byte[32];
        boolean pushEnable;
        byte[] motion = new byte[32];
        byte[] lost = new byte[32];
        byte[] occlusion = new byte[32];
        byte[] local = new byte[32];
        LocalDateTime clock;
    }

    /** A stream of frames: a recorded file, a download or a zero-channel view. */
    private static class Stream {
        int chn;
        int position;
        int total;
        int interval = 2;
        boolean paused;
    }

    /** A device created in the SDK. */
    private static class Dev {
        DeviceInfo info;
        SimDevice sim;
        boolean main;
        boolean sub;
        TreeSet<Integer> videos = new TreeSet<Integer>();
        Stream playback;
        Stream zero;
        Stream download;
        boolean record;
    }

    private final Map<String, SimDevice> table = new HashMap<String, SimDevice>();
    private final Map<Integer, Dev> devices = new HashMap<Integer, Dev>();
    private int nextID = 1;
    private long tick;
    /** Search replies, delivered on the next tick. */
    private final List<Runnable> replies = new ArrayList<Runnable>();
    private volatile DevManagerListener managerListener;
    private volatile DevConfigListener configListener;

    private Zlvss() {
        loadTable();
        Thread ticker = new Thread("zlvss") {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(TICK_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    for (Runnable r : tick()) {
                        try {
                            r.run();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        ticker.setDaemon(true);
        ticker.start();
    }

    public static synchronized Zlvss getInstance() {
        if (instance == null) {
            instance = new Zlvss();
        }
        return instance;
    }

    private void loadTable() {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(Zlvss.class.getResourceAsStream("/zlvss-devices.txt"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null;) {
                String[] f = line.split("\\|");
                if (line.trim().startsWith("#") || f.length < 5) {
                    continue;
                }
                SimDevice d = new SimDevice();
                d.user = f[1].trim();
                d.password = f[2].trim();
                d.channels = Integer.parseInt(f[3].trim());
                d.zero = f[4].trim().equals("yes");
                table.put(f[0].trim(), d);
            }
        } catch (IOException e) {
            throw new IllegalStateException("zlvss-devices.txt", e);
        }
    }

    private static String address(DeviceInfo info) {
        if ("1".equals(info.getIsP2P())) {
            return info.getUuid();
        }
        return ("2".equals(info.getIsP2P()) ? info.getDomain() : info.getIpaddr()) + ":" + info.getnPort();
    }

    /** Logs in with the device's address, user and password: the channel count, or an error code. */
    private int verify(DeviceInfo info) {
        // This stub settles a login from the row loaded from zlvss-devices.txt for the computed
        // address. No row gives -3; a user other than the row's gives -23, unless the row's user
        // is '*'; a wrong password gives -21. Otherwise the result is the row's channel count. The
        // SDK this imitates asks the device behind the address instead.
        SimDevice sim = table.get(address(info));
        if (sim == null) {
            return -3;
        }
        if (!sim.user.equals("*") && !sim.user.equals(info.getUserName())) {
            return -23;
        }
        if (!sim.password.equals(info.getPasswd())) {
            return -21;
        }
        return sim.channels;
    }

    public void setDevManagerListener(DevManagerListener listener) {
        managerListener = listener;
    }

    public void setDevConfigListener(DevConfigListener listener) {
        configListener = listener;
    }

    public int return_p2pserver_status() {
        return 1;
    }

    public int p2pserver_reconnect() {
        return 1;
    }

    // ---------------------------------------------------------------- device manager

    public int devmanager_addDevice_deviceInfo(DeviceInfo info, int flag) {
        return verify(info);
    }

    public synchronized int devmanager_get_devID_fromDeviceInfo(DeviceInfo info) {
        String address = address(info);
        for (Map.Entry<Integer, Dev> e : devices.entrySet()) {
            if (address(e.getValue().info).equals(address)) {
                return e.getKey();
            }
        }
        return 0;
    }

    public synchronized int devmanager_createDevice_deviceInfo(DeviceInfo info) {
        int devID = devmanager_get_devID_fromDeviceInfo(info);
        if (devID <= 0) {
            devID = nextID++;
            devices.put(devID, new Dev());
        }
        devices.get(devID).info = info;
        devices.get(devID).sim = table.get(address(info));
        return devID;
    }

    public synchronized int devmanager_deleteDevice_devID(int devID) {
        return devices.remove(devID) == null ? -1 : 0;
    }

    public synchronized int devmanager_loginToDevice_devID(int devID, int flag) {
        Dev dev = devices.get(devID);
        if (dev == null) {
            return -2;
        }
        int result = verify(dev.info);
        dev.main = result > 0;
        return result;
    }

    public synchronized int devmanager_logoutFromDevice_devID(int devID) {
        Dev dev = devices.get(devID);
        if (dev == null) {
            return -1;
        }
        dev.main = false;
        dev.sub = false;
        dev.videos.clear();
        dev.playback = null;
        dev.zero = null;
        dev.download = null;
        dev.record = false;
        return 0;
    }

    public synchronized int devmanager_isConnectMainToDevice(int devID) {
        Dev dev = devices.get(devID);
        return dev != null && dev.main ? 1 : 2;
    }

    public synchronized boolean devmanager_test_mainIsConnected(int devID) {
        Dev dev = devices.get(devID);
        return dev != null && dev.main;
    }

    public synchronized int devmanager_connectSubToDevice_devID(int devID) {
        Dev dev = devices.get(devID);
        if (dev == null || !dev.main) {
            return -11;
        }
        dev.sub = true;
        return 1;
    }

    public synchronized int devmanager_isConnectSubToDevice(int devID) {
        Dev dev = devices.get(devID);
        return dev != null && dev.sub ? 1 : 2;
    }

    public synchronized int devmanager_disconnectSubFromDevice_devID(int devID) {
        Dev dev = devices.get(devID);
        if (dev != null) {
            dev.sub = false;
        }
        return 0;
    }

    public synchronized int devmanager_isConnectVideoToDevice(int devID, int chn) {
        Dev dev = devices.get(devID);
        return dev != null && dev.videos.contains(chn) ? 0 : 1;
    }

    public synchronized int devmanager_connectVideoToDevice_devID(int devID, int chn) {
        Dev dev = devices.get(devID);
        if (dev == null || !dev.main || chn < 1 || chn > dev.sim.channels) {
            return -11;
        }
        dev.videos.add(chn);
        return 1;
    }

    public synchronized int devmanager_disconnectVideoFromDevice_devID(int devID, int chn) {
        Dev dev = devices.get(devID);
        if (dev != null) {
            dev.videos.remove(chn);
        }
        return 0;
    }

    // ---------------------------------------------------------------- device settings

    private synchronized SimDevice sim(int devID) {
        Dev dev = devices.get(devID);
        return dev == null ? null : dev.sim;
    }

    public int deviceSetting_searchDeviceVersionFromDevice_devID(int devID) {
        DevConfigListener l = configListener;
        if (sim(devID) == null) {
            return -1;
        }
        if (l != null) {
            l.devConfig_didReceivedDeviceVersion(devID, "4.0.0000.1".getBytes());
        }
        return 1;
    }

    public int deviceSetting_searchSystemAttributeFromDevice_devID(int devID) {
        DevConfigListener l = configListener;
        SimDevice s = sim(devID);
        if (s == null) {
            return -1;
        }
        if (l != null) {
            l.devConfig_didReceivedBuildDate(devID, "2015-1-1".getBytes());
            l.devConfig_didReceivedAudioInCaps(devID, s.channels);
        }
        return 1;
    }

    public int deviceSetting_searchDeviceAbilityFromDevice_devID(int devID) {
        DevConfigListener l = configListener;
        SimDevice s = sim(devID);
        if (s == null) {
            return -1;
        }
        if (l != null) {
            l.devConfig_didReceivedExternAlarmAbility(devID, true);
            l.devConfig_didReceivedSubAbility(devID, true);
            l.devConfig_didReceivedMobilePushAbility(devID, true);
            l.devConfig_didReceivedZeroAbility(devID, s.zero);
        }
        return 1;
    }

    public int deviceSetting_searchCaptureConfigFromDevice_devID(int devID) {
        DevConfigListener l = configListener;
        SimDevice s = sim(devID);
        if (s == null) {
            return -1;
        }
        if (l != null) {
            l.devConfig_didReceivedDeviceBaseConfig(devID, new DeviceAudioConfig(s.mainAudio.clone(), s.assiAudio.clone()));
        }
        return 1;
    }

    public int deviceSetting_searchMobilePushConfigFromDevice_devID(int devID) {
        DevConfigListener l = configListener;
        SimDevice s = sim(devID);
        if (s == null) {
            return -1;
        }
        if (l != null) {
            l.devConfig_didReceivedMobilePushEnable(devID, s.pushEnable);
            l.devConfig_didReceivedMotionEventPushEnable(devID, new DevicePushConfig(s.motion.clone()));
            l.devConfig_didReceivedLostEventPushEnable(devID, new DevicePushConfig(s.lost.clone()));
            l.devConfig_didReceivedOcclusionEventPushEnable(devID, new DevicePushConfig(s.occlusion.clone()));
            l.devConfig_didReceivedLocalEventPushEnable(devID, new DevicePushConfig(s.local.clone()));
        }
        return 1;
    }

    public int deviceSetting_searchCloudStorageConfigFromDevice_devID(int devID) {
        DevConfigListener l = configListener;
        SimDevice s = sim(devID);
        if (s == null) {
            return -1;
        }
        if (l != null) {
            l.devConfig_didReceivedCloudStorageConfig(devID, new DeviceCloudStorageConfig(s.motion.clone(),
                    s.lost.clone(), s.occlusion.clone(), s.local.clone()));
        }
        return 1;
    }

    public synchronized int deviceSetting_updateCaptureConfigFromDevice_devID(int devID, DeviceAudioConfig config) {
        SimDevice s = sim(devID);
        if (s == null || config.getMainAudioEnable() == null || config.getAssiAudioEnable() == null) {
            return -1;
        }
        s.mainAudio = config.getMainAudioEnable().clone();
        s.assiAudio = config.getAssiAudioEnable().clone();
        return 1;
    }

    public synchronized int deviceSetting_updateMobilePushConfigFromDevice_devID(int devID, boolean enable) {
        SimDevice s = sim(devID);
        if (s == null) {
            return -1;
        }
        s.pushEnable = enable;
        return 1;
    }

    public synchronized int deviceSetting_updateCloudStorageConfigFromDevice_devID(int devID,
            DeviceCloudStorageConfig config) {
        SimDevice s = sim(devID);
        if (s == null) {
            return -1;
        }
        s.motion = config.getMetionCloudStorage().clone();
        s.lost = config.getLostCloudStorage().clone();
        s.occlusion = config.getOcclusionCloudStorage().clone();
        s.local = config.getLocalCloudStorage().clone();
        return 1;
    }

    /** Sets the device clock; the year is given as year - 2000. */
    public synchronized int deviceSetting_updateDeviceDate(int devID, char year, char month, char day, char hour,
            char minute, char second) {
        SimDevice s = sim(devID);
        if (s == null || !devices.get(devID).main) {
            return -1;
        }
        s.clock = LocalDateTime.of(2000 + year, month, day, hour, minute, second);
        return 1;
    }

    // ---------------------------------------------------------------- zero channel

    public synchronized boolean zeroVideo_get_zeroVideo_devType(int devID) {
        SimDevice s = sim(devID);
        return s != null && s.zero;
    }

    public synchronized int zeroVideo_requestZeroVideo_devID(int devID, int views, int page) {
        Dev dev = devices.get(devID);
        if (dev == null) {
            return -2;
        }
        if (!dev.main) {
            return -11;
        }
        if (!dev.sim.zero) {
            return -31;
        }
        if (views != 1 && views != 4 && views != 9 && views != 16) {
            return -1;
        }
        dev.zero = new Stream();
        dev.zero.chn = page * views + 1;
        return 1;
    }

    public synchronized int zeroVideo_stopZeroVideo_devID(int devID) {
        Dev dev = devices.get(devID);
        if (dev != null) {
            dev.zero = null;
        }
        return 0;
    }

    // ---------------------------------------------------------------- recorded files

    /** Recorded files of a channel: one an even hour, an hour long, every day. */
    private List<DirInfo> files(int chn, int sY, int sMo, int sD, int sH, int sMi, int sS, int eY, int eMo, int eD,
            int eH, int eMi, int eS) {
        LocalDateTime from = LocalDateTime.of(sY, sMo, sD, sH, sMi, sS);
        LocalDateTime to = LocalDateTime.of(eY, eMo, eD, eH, eMi, eS);
        ArrayList<DirInfo> list = new ArrayList<DirInfo>();
        for (LocalDate day = from.toLocalDate(); !day.isAfter(to.toLocalDate()); day = day.plusDays(1)) {
            for (int hour = 0; hour < 24; hour += 2) {
                LocalDateTime start = day.atTime(hour, 0, 0);
                LocalDateTime end = day.atTime(hour, 59, 59);
                if (!end.isBefore(from) && !start.isAfter(to)) {
                    list.add(new DirInfo(chn, 1, 0, start.getYear() - 2000, start.getMonthValue(), start.getDayOfMonth(),
                            hour, 0, 0, end.getYear() - 2000, end.getMonthValue(), end.getDayOfMonth(), hour, 59, 59,
                            1 << 20, list.size(), (byte) 0, (byte) 0));
                }
            }
        }
        return list;
    }

    private int search(int devID, int chn, int sY, int sMo, int sD, int sH, int sMi, int sS, int eY, int eMo, int eD,
            int eH, int eMi, int eS) {
        SimDevice s = sim(devID);
        if (s == null || chn < 1 || chn > s.channels) {
            return -1;
        }
        final ArrayList<DirInfo> list = new ArrayList<DirInfo>(files(chn, sY, sMo, sD, sH, sMi, sS, eY, eMo, eD, eH, eMi, eS));
        final DevManagerListener l = managerListener;
        if (l != null) {
            synchronized (this) {
                replies.add(() -> l.devManager_didReceivedVideoFileResult(devID, list));
            }
        }
        return 1;
    }

    public int playback_searchVideoFile_devID(int devID, int chn, int sY, int sMo, int sD, int sH, int sMi, int sS,
            int eY, int eMo, int eD, int eH, int eMi, int eS, int sub) {
        return search(devID, chn, sY, sMo, sD, sH, sMi, sS, eY, eMo, eD, eH, eMi, eS);
    }

    public int playback_searchDownloadVideoFile_devID(int devID, int chn, int sY, int sMo, int sD, int sH, int sMi,
            int sS, int eY, int eMo, int eD, int eH, int eMi, int eS, int sub) {
        return search(devID, chn, sY, sMo, sD, sH, sMi, sS, eY, eMo, eD, eH, eMi, eS);
    }

    private Stream open(int chn, int total, double percent) {
        Stream stream = new Stream();
        stream.chn = chn;
        stream.total = total;
        stream.position = (int) Math.round(percent * total);
        return stream;
    }

    public synchronized int playback_requestVideoFile_devID(int devID, int chn, DirInfo dirInfo, int isSub) {
        Dev dev = devices.get(devID);
        if (dev == null || !dev.main || dirInfo == null) {
            return -1;
        }
        dev.playback = open(chn, FILE_FRAMES, 0);
        return 1;
    }

    public synchronized int playback_playVideoFile_devID(int devID, int chn, DirInfo dirInfo, double percent) {
        Dev dev = devices.get(devID);
        if (dev == null || !dev.main) {
            return -1;
        }
        if (dev.playback == null) {
            dev.playback = open(chn, FILE_FRAMES, percent);
        } else {
            dev.playback.position = (int) Math.round(percent * dev.playback.total);
        }
        return 1;
    }

    public synchronized int playback_stopVideoFile_devID(int devID, int chn) {
        Dev dev = devices.get(devID);
        if (dev != null) {
            dev.playback = null;
        }
        return 0;
    }

    private synchronized int control(int devID, int what) {
        Dev dev = devices.get(devID);
        if (dev == null || dev.playback == null) {
            return -1;
        }
        Stream p = dev.playback;
        switch (what) {
        case 0:
            p.paused = true;
            break;
        case 1:
            p.paused = false;
            break;
        case 2:
            p.interval = Math.min(p.interval * 2, 8);
            break;
        default:
            p.interval = Math.max(p.interval / 2, 1);
        }
        return 1;
    }

    public int playback_pauseVideoFile_devID(int devID) {
        return control(devID, 0);
    }

    public int playback_continueVideoFile_devID(int devID) {
        return control(devID, 1);
    }

    public int playback_slowPlayVideoFile_devID(int devID) {
        return control(devID, 2);
    }

    public int playback_quickPlayVideoFile_devID(int devID) {
        return control(devID, 3);
    }

    public synchronized int playback_startRecord_devID(int devID, String path) {
        Dev dev = devices.get(devID);
        if (dev == null || dev.playback == null) {
            return -1;
        }
        dev.record = true;
        return 1;
    }

    public synchronized int playback_stopRecord_devID(int devID) {
        Dev dev = devices.get(devID);
        if (dev != null) {
            dev.record = false;
        }
        return 0;
    }

    public synchronized int playback_requestDownloadVideoFile_devID(int devID, int chn, DirInfo dirInfo) {
        Dev dev = devices.get(devID);
        if (dev == null || !dev.main) {
            return -1;
        }
        dev.download = open(chn, DOWN_FRAMES, 0);
        return 1;
    }

    // ---------------------------------------------------------------- frames

    private static byte[] frame(int chn, long n) {
        byte[] f = new byte[9 + FRAME_WIDTH * FRAME_HEIGHT * 2];
        f[3] = 1;
        f[4] = 'Z';
        f[6] = (byte) FRAME_WIDTH;
        f[8] = (byte) FRAME_HEIGHT;
        int color = ((chn * 5) & 0x1f) << 11 | ((int) (n % 64)) << 5 | (chn * 3) & 0x1f;
        for (int i = 9; i < f.length; i += 2) {
            f[i] = (byte) color;
            f[i + 1] = (byte) (color >> 8);
        }
        return f;
    }

    private boolean due(Stream s) {
        return !s.paused && tick % s.interval == 0;
    }

    /** One tick: what to deliver now, run outside the lock. */
    private synchronized List<Runnable> tick() {
        tick++;
        List<Runnable> out = new ArrayList<Runnable>(replies);
        replies.clear();
        final DevManagerListener l = managerListener;
        if (l == null) {
            return out;
        }
        for (Map.Entry<Integer, Dev> e : devices.entrySet()) {
            final int devID = e.getKey();
            final Dev dev = e.getValue();
            if (tick % 2 == 0) {
                for (final int chn : dev.videos) {
                    final byte[] f = frame(chn, tick);
                    final long time = System.currentTimeMillis();
                    out.add(() -> l.devManager_didReceivedVideoData(devID, chn, f, f.length, FRAME_WIDTH,
                            FRAME_HEIGHT, RATE, 0, 0, time, CODEC_H264));
                }
                if (dev.zero != null) {
                    final byte[] f = frame(dev.zero.chn, tick);
                    out.add(() -> l.devManager_didReceivedVideoFileData(devID, f, f.length, FRAME_WIDTH, FRAME_HEIGHT,
                            0, CODEC_H264));
                }
            }
            final Stream p = dev.playback;
            if (p != null && due(p)) {
                p.position = Math.min(p.position + 1, p.total);
                final double percent = p.position == p.total ? 1 : (double) p.position / p.total;
                final byte[] f = frame(p.chn, p.position);
                final boolean record = dev.record;
                out.add(() -> {
                    l.devManager_didReceivedVideoFileData(devID, f, f.length, FRAME_WIDTH, FRAME_HEIGHT, percent,
                            CODEC_H264);
                    if (record) {
                        l.devManager_didReceivedRecordData(devID, p.chn, f, f.length, FRAME_WIDTH, FRAME_HEIGHT, RATE);
                    }
                });
                if (p.position == p.total) {
                    dev.playback = null;
                }
            }
            final Stream d = dev.download;
            for (int i = 0; d != null && i < 5 && dev.download != null; i++) {
                d.position++;
                final double percent = d.position >= d.total ? 1 : (double) d.position / d.total;
                final byte[] f = frame(d.chn, d.position);
                out.add(() -> l.devManager_didReceivedVideoDownData(devID, f, f.length, FRAME_WIDTH, FRAME_HEIGHT,
                        RATE, percent));
                if (d.position >= d.total) {
                    dev.download = null;
                }
            }
        }
        return out;
    }
}
