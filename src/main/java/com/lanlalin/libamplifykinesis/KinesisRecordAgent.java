/*
 * A Kinesis recorder that, by default, caps its local record store at 10 MiB and runs saving and
 * submitting on MultiThreadHelper instead of the caller's thread. After each save it checks how
 * much room is left under the disk limit, and when under 2 MiB remains it queues a full submit.
 * Failures are printed, and a failed submit is also reported as an app event.
 */
package com.lanlalin.libamplifykinesis;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorderConfig;
import com.amazonaws.regions.Regions;
import com.lanlalin.center.provider.MultiThreadHelper;
import com.lanlalin.center.router.manager.KinesisManager;
import com.lanlalin.center.utils.SystemHelper;

import java.io.File;

public class KinesisRecordAgent extends KinesisRecorder {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; used only by the three-argument constructor.
     */
    private static final long DEFAUT_MAX_STORAGE_SIZE = 10 * 1024 * 1024;
    /**
     * 2,097,152 bytes of headroom; the check after each save uses it with whatever limit the
     * config set.
     */
    private static final long DEFAUT_MAX_LEFT_SIZE    =  2 * 1024 * 1024;


    public KinesisRecordAgent(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        super(directory, region, credentialsProvider, new KinesisRecorderConfig().withMaxStorageSize(DEFAUT_MAX_STORAGE_SIZE));
    }

    public KinesisRecordAgent(File directory, Regions region, AWSCredentialsProvider credentialsProvider, KinesisRecorderConfig config) {
        super(directory, region, credentialsProvider, config);
    }

    public void saveRecordAsync(Context context, byte[] data, String streamName) {
        MultiThreadHelper.post(() -> {
            try {
                saveRecord(data, streamName);
                // Submit once when the remaining storage falls below the threshold.
                if (getDiskByteLimit() - getDiskBytesUsed() < DEFAUT_MAX_LEFT_SIZE) {
                    // With the default 10 MiB limit, 8.5 MiB used leaves 1.5 MiB, which triggers
                    // this; the submit is posted as a separate task rather than run inline.
                    submitAllRecordsAsync(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    public void submitAllRecordsAsync(Context context) {
        MultiThreadHelper.post(() -> {
            try {
                submitAllRecords();
                SystemHelper.getDeviceInfo(context);
            } catch (Exception e) {
                e.printStackTrace();
                // Only a failed submit reports this event; a failed save is just printed.
                KinesisManager.onAppEvent(context, "on_Submit_All_Records_error");
            }
        });
    }



}
