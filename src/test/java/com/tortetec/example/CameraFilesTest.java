/*
 * Drives the camera-file album screen against the camera that AppHost.camera() returns, whose card
 * is filled once for the whole class. The tests cover listing, sorting, downloading with cancel
 * and resume, deleting, playing with a GPS track, showing a photo, and the failure path when no
 * camera answers. The camera and its card are static and shared by every test, so a test that
 * removes a card file adds it back with its original modification time. Each test joins the
 * camera's Wi-Fi, opens a fresh ListActivity and waits for its grid adapter. A fixed pause after
 * each test lets background work end.
 */
package com.tortetec.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.widget.TextView;

import com.cpwb.qz.R;
import com.tortetec.AppHost;
import com.tortetec.activity.VideoLivePlay;
import com.tortetec.cpwb.DowProgressDialog;
import com.tortetec.cpwb.Video_Adpater;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest {
    private static final String NEW_VIDEO = "2024_0105_080000_010.MP4";
    private static final String OLD_VIDEO = "2024_0101_090000_011.MP4";
    private static final String BIG_VIDEO = "2024_0103_120000_012.MP4";
    private static final String LOCKED_VIDEO = "2024_0104_070000_013.MP4";
    private static final String PHOTO = "2024_0102_100000_014.JPG";
    /**
     * Shared by all tests in the class; fillTheCard fills it once and it is left in place between
     * tests.
     */
    private static CameraStandIn camera;
    /**
     * Kept so the downloaded file can be compared byte for byte with what the card holds.
     */
    private static byte[] bigVideo;
    private ListActivity list;

    @BeforeClass
    public static void fillTheCard() throws Exception {
        camera = AppHost.camera();
        camera.formatCard();
        // 8 MiB of bytes from a fixed seed, so the content is the same on every run. The download
        // test expects a cancel to land before the end of a file this large.
        bigVideo = new byte[8 * 1024 * 1024];
        new Random(1).nextBytes(bigVideo);
        // The modification times ascend OLD, PHOTO, BIG, LOCKED, NEW, so newest first puts
        // NEW_VIDEO at the top. The 20 is the point count that the GPS test later expects in
        // NEW_VIDEO's saved track.
        camera.addVideo("CARDV/MOVIE/" + NEW_VIDEO, 3000, 20, 22.54, 114.05).setLastModified(1704441600000L);
        camera.addFile("CARDV/MOVIE/" + OLD_VIDEO, new byte[1000]).setLastModified(1704099600000L);
        camera.addFile("CARDV/MOVIE/" + BIG_VIDEO, bigVideo).setLastModified(1704283200000L);
        // The EMR folder holds the file that the delete test expects the screen to refuse as
        // locked. It still counts among the four listed videos.
        camera.addFile("CARDV/EMR/" + LOCKED_VIDEO, new byte[2000]).setLastModified(1704351600000L);
        camera.addFile("CARDV/PHOTO/" + PHOTO, new byte[500]).setLastModified(1704189600000L);
    }

    @Before
    public void openCameraFiles() throws Exception {
        AppHost.joinWifi("DY16_CAM");
        // Thumbnails, downloads and GPS tracks are checked in these folders, so they are created
        // before the screen opens.
        for (String folder : new String[]{Util.local_photo_path, Util.local_movie_path, Util.gps_list_path, Util.local_thumbnail_path}) {
            new File(folder).mkdirs();
        }
        list = Robolectric.buildActivity(ListActivity.class).setup().get();
        // Waits up to 10 s for the grid to get its adapter; adapter() and names() assume it is
        // set.
        assertTrue(AppHost.waitUntil(() -> adapter() != null, 10000));
    }

    @After
    public void settle() throws InterruptedException {
        // The condition never holds, so this is a fixed 800 ms pause that lets the screen's
        // background work finish before the next test.
        AppHost.waitUntil(() -> false, 800);
    }

    /**
     * The grid's adapter cast to the album's adapter type; it is null while the grid has none.
     */
    private Video_Adpater adapter() {
        return (Video_Adpater) ((RecyclerView) list.findViewById(R.id.custom_list)).getAdapter();
    }

    private List<String> names() {
        return AppHost.names((RecyclerView) list.findViewById(R.id.custom_list));
    }

    /** Taps a file in the grid and then one of the buttons of the menu it opens. */
    private void tap(String name, int button) {
        // A name missing from the list gives index -1, and getChildAt(-1) returns null, so the
        // click below then fails. This assumes that the grid's child index matches the list
        // position.
        int position = names().indexOf(name);
        RecyclerView grid = list.findViewById(R.id.custom_list);
        grid.getChildAt(position).performClick();
        // The tap opens a menu dialog, and the button id picks the action: these tests use
        // msg_text to delete, msg_text1 to play and msg_text3 to download.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void albumOffersCameraFilesPhoneFilesAndWifiOff() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        album.findViewById(R.id.layout_remote).performClick();
        assertEquals(ListActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        album.findViewById(R.id.layout_local).performClick();
        assertEquals(LocalFileActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        album.findViewById(R.id.wifi_close).performClick();
        // Turning Wi-Fi off must show on the camera side: its setting 8013 must read off within 5
        // s.
        assertTrue(AppHost.waitUntil(() -> "off".equals(camera.setting("8013")), 5000));
    }

    @Test
    public void listsVideosWithThumbnailsAndPhotosOnTheirButton() throws Exception {
        // Four videos are listed: the three from MOVIE and the locked one from EMR. The photo
        // appears only under the photo button.
        assertEquals(4, adapter().getItemCount());
        assertTrue(names().contains(NEW_VIDEO));
        // OLD_VIDEO's thumbnail is fetched in the background and written under the video's own
        // name into the thumbnail folder.
        assertTrue(AppHost.waitUntil(() -> new File(Util.local_thumbnail_path, OLD_VIDEO).length() > 0, 5000));

        list.findViewById(R.id.ll_photo).performClick();
        assertTrue(AppHost.waitUntil(() -> adapter().getItemCount() == 1, 5000));
        assertEquals(PHOTO, names().get(0));
    }

    @Test
    public void sortsByTimeSizeAndName() throws Exception {
        // a sort tab tapped while a list is still loading waits for it
        ListActivity loading = Robolectric.buildActivity(ListActivity.class).setup().get();
        Thread.sleep(1000);
        ((TabLayout) loading.findViewById(R.id.tab_layout)).getTabAt(1).select();

        TabLayout tabs = list.findViewById(R.id.tab_layout);
        // Tab 0, newest first, starts with NEW_VIDEO.
        assertEquals(NEW_VIDEO, names().get(0));
        // Tab 1 sorts by size, smallest first: OLD_VIDEO at 1000 bytes leads and BIG_VIDEO at 8
        // MiB is last of the four.
        tabs.getTabAt(1).select();
        assertEquals(OLD_VIDEO, names().get(0));
        assertEquals(BIG_VIDEO, names().get(3));
        // Tab 2 sorts by name, so the digits 0101 put OLD_VIDEO first and 0105 put NEW_VIDEO last.
        tabs.getTabAt(2).select();
        assertEquals(OLD_VIDEO, names().get(0));
        assertEquals(NEW_VIDEO, names().get(3));
    }

    @Test
    public void downloadsACancelledVideoByResumingIt() throws Exception {
        File local = new File(Util.local_movie_path, BIG_VIDEO);
        // Removed first, so the wait below sees only bytes written by this download.
        local.delete();
        tap(BIG_VIDEO, R.id.msg_text3);
        // Waiting for the first bytes makes the cancel below land while the transfer is under way.
        assertTrue(AppHost.waitUntil(() -> local.length() > 0, 5000));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DowProgressDialog);
        progress.findViewById(R.id.cancel).performClick();
        // After the cancel the file must stop growing. Its length half a second later is taken as
        // the partial size, and half a second after that it must be unchanged.
        AppHost.waitUntil(() -> false, 500);
        long partial = local.length();
        assertTrue("cancelled at " + partial, partial < bigVideo.length);
        AppHost.waitUntil(() -> false, 500);
        assertEquals(partial, local.length());

        // Downloading again must finish into the same file. The wait ends when the file reaches
        // the card's size and the progress dialog is gone, and the content must then match the
        // card byte for byte.
        tap(BIG_VIDEO, R.id.msg_text3);
        assertTrue(AppHost.waitUntil(() -> local.length() == bigVideo.length && !progressShowing(), 60000));
        assertArrayEquals(bigVideo, Files.readAllBytes(local.toPath()));

        // a file gone from the card is not reported as downloaded
        File onCard = camera.addFile("CARDV/MOVIE/" + OLD_VIDEO, new byte[1000]);
        // addFile returns the file it wrote on the card. Deleting that file leaves OLD_VIDEO in
        // the screen's list but gone from the card.
        onCard.delete();
        try {
            tap(OLD_VIDEO, R.id.msg_text3);
            // A fixed toast text must appear, and no progress dialog may stay showing.
            assertTrue(AppHost.waitUntil(() -> "\u4e0b\u8f7d\u5931\u8d25".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertFalse(progressShowing());
        } finally {
            // Puts OLD_VIDEO back with its original time, even after a failed assertion, so later
            // tests find the card filled as before.
            camera.addFile("CARDV/MOVIE/" + OLD_VIDEO, new byte[1000]).setLastModified(1704099600000L);
        }
    }

    /**
     * True only when the newest dialog is the download progress dialog and it is still showing.
     * Any dialog opened after it hides it from this check.
     */
    private static boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof DowProgressDialog && dialog.isShowing();
    }

    @Test
    public void deletesAFileButNotALockedOne() throws Exception {
        // Counted first, so the test can show that the refused delete leaves the card alone.
        int files = camera.fileCount();
        tap(LOCKED_VIDEO, R.id.msg_text);
        // For LOCKED_VIDEO the confirm button shows the Lock_file message instead of deleting.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals(list.getString(R.string.Lock_file), ShadowToast.getTextOfLatestToast());
        // A 300 ms pause gives any request time to reach the camera before the count is checked
        // again.
        AppHost.waitUntil(() -> false, 300);
        assertEquals(files, camera.fileCount());

        tap(OLD_VIDEO, R.id.msg_text);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        // The wait needs both the card and the grid to lose the file.
        assertTrue(AppHost.waitUntil(() -> camera.fileCount() == files - 1 && !names().contains(OLD_VIDEO), 5000));
        // Puts OLD_VIDEO back with its original time for the tests that follow.
        camera.addFile("CARDV/MOVIE/" + OLD_VIDEO, new byte[1000]).setLastModified(1704099600000L);
    }

    @Test
    public void playsAVideoAfterSavingItsGpsTrack() throws Exception {
        File track = new File(Util.gps_list_path, NEW_VIDEO);
        // Deleted, so the track checked below must come from this tap.
        track.delete();
        tap(NEW_VIDEO, R.id.msg_text1);
        assertEquals(null, shadowOf(list).peekNextStartedActivity()); // the tap does not wait for the track
        assertTrue(AppHost.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 5000));
        // The saved track holds the 20 points that fillTheCard gave this video.
        assertEquals(20, NVTKitModel.loadGPSFile(track.getPath()).getGPSDataList().size());
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoLivePlay.class.getName(), play.getComponent().getClassName());

        // The player opens from the intent the list started, so it gets the same extras.
        ActivityController<VideoLivePlay> screen = Robolectric.buildActivity(VideoLivePlay.class, play).setup();
        VideoLivePlay player = screen.get();
        AppHost.showSurface((TextureView) player.findViewById(R.id.video_live));
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a half-hour offset leaves the time shown alone
        try {
            assertTrue(AppHost.waitUntil(() -> "00:01".equals(((TextView) player.findViewById(R.id.run_time)).getText().toString()), 5000));
        } finally {
            // Restored in finally, so a timeout does not leave the other tests in the Kolkata
            // zone.
            TimeZone.setDefault(zone);
        }
        // Tapping the video shows the plays button.
        player.findViewById(R.id.video_live).performClick();
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.plays).getVisibility());
        // back from the background it plays with the button still up: a tap there pauses and keeps it
        screen.pause().resume();
        // After a pause and a resume the player must be playing again while the button is still
        // shown.
        assertTrue(playing(player));
        player.findViewById(R.id.plays).performClick();
        assertFalse(playing(player));
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.plays).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the button takes the next tap
        player.findViewById(R.id.plays).performClick();
        assertTrue(playing(player));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        player.findViewById(R.id.video_size).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    private static boolean playing(VideoLivePlay player) throws ReflectiveOperationException {
        // Reads the screen's private mediaPlayer instance field. If the field is absent,
        // getDeclaredField throws and the test fails.
        java.lang.reflect.Field field = VideoLivePlay.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return ((org.videolan.libvlc.MediaPlayer) field.get(player)).isPlaying();
    }

    @Test
    public void galleryShowsACameraPhoto() throws Exception {
        // Deleting the cached copy makes the wait below depend on a new fetch.
        new File(Util.local_thumbnail_path, PHOTO).delete();
        Intent show = new Intent(list, GalleryActivity.class).putExtra("name", PHOTO)
                .putExtra("url", "http://" + Util.getDeciceIP() + "/CARDV/PHOTO/" + PHOTO).putExtra("position", 0);
        Robolectric.buildActivity(GalleryActivity.class, show).setup();
        // 500 bytes is the size written for PHOTO, so the cached file must be the full copy from
        // the card.
        assertTrue(AppHost.waitUntil(() -> new File(Util.local_thumbnail_path, PHOTO).length() == 500, 5000));
    }

    @Test
    public void withNoCameraTheInitFailureDialogLeadsHome() throws Exception {
        list.finish();
        AppHost.waitUntil(() -> false, 1000);
        // Pointing at port 1 on the loopback address makes the new screen's camera requests fail.
        Util.device_http = "http://127.0.0.1:1";
        ListActivity lost = Robolectric.buildActivity(ListActivity.class).setup().get();
        // The failure shows a SettingDialog, and its save button must start MainvActivity.
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.tortetec.cpwb.SettingDialog, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals(com.tortetec.activity.MainvActivity.class.getName(),
                shadowOf(lost).getNextStartedActivity().getComponent().getClassName());
    }
}
