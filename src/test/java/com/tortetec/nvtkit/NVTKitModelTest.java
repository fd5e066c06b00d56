package com.tortetec.nvtkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortetec.gps.NVTKitGPSFile;
import com.tortetec.util.FileItem;
import com.tortetec.util.ParseResult;
import com.tortetec.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class NVTKitModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn camera;

    @Before
    public void startCamera() throws Exception {
        camera = new CameraStandIn(folder.newFolder("card"));
        camera.start();
        Util.device_ip = camera.address();
        Util.device_http = "http://" + camera.address();
        new NVTKitModel(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
    }

    @After
    public void stopCamera() {
        NVTKitModel.removeWifiEventListener();
        NVTKitModel.releaseNVTKitModel();
        camera.stop();
    }

    @Test
    public void heartbeatAnswersOnlyWhenACameraDoes() {
        assertEquals("0", NVTKitModel.devHeartBeat());
        assertEquals(0, NVTKitModel.getInitState());
        camera.stop();
        assertNull(NVTKitModel.devHeartBeat());
    }

    @Test
    public void aSettingChangedOnTheCameraShowsInItsStatus() {
        assertEquals("success", NVTKitModel.setMovieGSensorSens("3"));
        assertEquals("3", NVTKitModel.qryDeviceStatus().get("2011"));
    }

    @Test
    public void fileListHoldsTheCardsFiles() throws Exception {
        camera.addVideo("CARDV/MOVIE/2024_0101_120000_001.MP4", 2048, 3, 22.5, 114.0);
        camera.addFile("CARDV/PHOTO/2024_0101_120100_002.JPG", new byte[100]);
        ParseResult result = NVTKitModel.getFileList();
        List<String> paths = new ArrayList<>();
        for (FileItem item : result.getFileItemList()) {
            paths.add(item.FPATH + " " + item.SIZE);
        }
        assertEquals(2, paths.size());
        assertTrue(paths.contains("A:\\CARDV\\MOVIE\\2024_0101_120000_001.MP4 2048"));
        assertTrue(paths.contains("A:\\CARDV\\PHOTO\\2024_0101_120100_002.JPG 100"));
    }

    @Test
    public void gpsTrackIsFetchedSavedAndLoaded() throws Exception {
        camera.addVideo("CARDV/MOVIE/A.MP4", 10, 4, 22.5, 114.0);
        camera.addFile("CARDV/MOVIE/B.MP4", new byte[10]);
        NVTKitModel.changeMode(2);
        NVTKitGPSFile track = NVTKitModel.GetGpsFile(Util.device_http + "/CARDV/MOVIE/A.MP4");
        assertEquals("0", track.getStatus());
        File saved = new File(folder.getRoot(), "A.MP4");
        NVTKitModel.saveGPSFile(track, saved.getPath());
        NVTKitGPSFile loaded = NVTKitModel.loadGPSFile(saved.getPath());
        assertEquals(4, loaded.getGPSDataList().size());
        // The track moves 0.0001 per point, so point 3 is 22.5 + 3 × 0.0001 = 22.5003 and 114.0 +
        // 3 × 0.0001 = 114.0003.
        assertEquals(22.5003, loaded.qryGPSFromGPSDataList(3).lat, 1e-9);
        assertEquals(114.0003, loaded.qryGPSFromGPSDataList(3).lng, 1e-9);

        assertEquals("-13", NVTKitModel.GetGpsFile(Util.device_http + "/CARDV/MOVIE/B.MP4").getStatus());
        NVTKitModel.changeMode(1);
        assertEquals("-3", NVTKitModel.GetGpsFile(Util.device_http + "/CARDV/MOVIE/A.MP4").getStatus());
    }

    @Test
    public void recordingStartedOnTheCameraReachesTheHandler() throws Exception {
        final List<String> events = new ArrayList<>();
        NVTKitModel.setWifiEventListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.obj.toString());
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (camera.eventListeners() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("success", NVTKitModel.recordStart());
        waitFor(events, 1);
        assertEquals("1", events.get(0));
    }

    /**
     * Polls every 50 ms for up to 5 s, idling the main looper each time so that messages posted to
     * the Handler are delivered. On timeout it returns quietly, and the caller's events.get(0)
     * then fails.
     */
    private void waitFor(List<String> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
