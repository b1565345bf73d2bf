// Stand-in for the SDK's converters from its internal beans to the public EZ* beans.
package com.videogo.util;

import com.hik.CASClient.ST_FINDFILE_V17;
import com.videogo.device.DeviceInfoEx;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.EZFavoriteSquareVideo;
import com.videogo.openapi.EZSquareChannel;
import com.videogo.openapi.EZSquareVideo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;
import com.videogo.remoteplayback.CloudFileEx;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class EZOpenSDKConvertUtil {
    public static void convert_ST_FINDFILE_V17_to_EZDeviceFile(EZDeviceRecordFile to, ST_FINDFILE_V17 from) {
        to.setStartTime(Utils.convert16Calender(from.szStartTime));
        to.setStopTime(Utils.convert16Calender(from.szStopTime));
    }

    public static void convertCameraInfo2EZCameraInfo(EZCameraInfo to, CameraInfo from) {
        copySameNamedFields(from, to);
    }

    public static void convertCloudFileEx2EZCloudFile(EZCloudRecordFile to, CloudFileEx from) {
        copySameNamedFields(from, to);
    }

    public static void convertDeviceInfoEx2EZDeviceInfo(EZDeviceInfo to, DeviceInfoEx from) {
        copySameNamedFields(from, to);
    }

    public static void convertAlarmInfo2EZAlarmInfo(EZAlarmInfo to, AlarmInfo from) {
        copySameNamedFields(from, to);
    }

    public static void convertSquareColumnInfo2EZSquareChannel(EZSquareChannel to, SquareColumnInfo from) {
        copySameNamedFields(from, to);
    }

    public static void convertSquareVideoInfo2EZSquareVideo(EZSquareVideo to, SquareVideoInfo from) {
        copySameNamedFields(from, to);
    }

    public static void convertSquareVideoInfo2EZFavoriteSquareVideo(EZFavoriteSquareVideo to, SquareVideoInfo from) {
        copySameNamedFields(from, to);
    }

    // copies each field of from into the field of the same name and type of to
    private static void copySameNamedFields(Object from, Object to) {
        for (Field source : from.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(source.getModifiers())) {
                continue;
            }
            try {
                Field target = to.getClass().getDeclaredField(source.getName());
                if (target.getType() == source.getType() && !Modifier.isStatic(target.getModifiers())) {
                    source.setAccessible(true);
                    target.setAccessible(true);
                    target.set(to, source.get(from));
                }
            } catch (NoSuchFieldException e) {
                // the target bean does not hold this datum
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
