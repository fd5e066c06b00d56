/*
 * Tests the phone-file album screen on a fixed set of downloaded files that fillThePhone writes
 * before each test: five videos, one video in another folder, two photos and two saved GPS tracks.
 * The tests cover listing, sorting by time, size and name, sharing, deleting, swiping through
 * photos in the grid's order, and opening either the plain player or the map player. fillThePhone,
 * write and the name constants are package-visible, and MapVideoTest uses the same files.
 */
package com.tortetec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpwb.qz.R;
import com.tortetec.AppHost;
import com.tortetec.activity.VideoLivePlay;
import com.tortetec.cpwb.Video_Adpater;
import com.tortetec.gps.NVTKitGPS;
import com.tortetec.gps.NVTKitGPSFile;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneFilesTest {
    /**
     * Name order matches time order, and sizes fall as the index rises, so each sort puts a
     * different file first.
     */
    static final String[] VIDEOS = {"2024_0101_080000_001.MP4", "2024_0102_080000_002.MP4", "2024_0103_080000_003.MP4",
            "2024_0104_080000_004.MP4", "2024_0105_080000_005.MP4"};
    /**
     * Written to Util.local_video_path rather than the movie folder. It is newer and smaller than
     * every video in VIDEOS.
     */
    static final String SUB_VIDEO = "2024_0106_080000_006.MP4";
    static final String[] PHOTOS = {"2024_0101_090000_007.JPG", "2024_0102_090000_008.JPG"};
    private LocalFileActivity files;

    /**
     * Creates the parent folders, writes size zero bytes, sets the modification time and returns
     * the file.
     */
    static File write(String folder, String name, int size, long time) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(time);
        return file;
    }

    /** Downloaded files as the album leaves them, the first video with its saved GPS track. */
    static void fillThePhone() throws IOException {
        // Empties the three folders first, so files left by an earlier test do not change the
        // counts. The SUB_VIDEO file is simply overwritten each time.
        for (String folder : new String[]{Util.local_movie_path, Util.local_photo_path, Util.gps_list_path}) {
            new File(folder).mkdirs();
            File[] old = new File(folder).listFiles();
            // listFiles returns null when the path is not a readable folder, and that case is
            // treated as an empty folder.
            for (File file : old == null ? new File[0] : old) {
                file.delete();
            }
        }
        for (int i = 0; i < VIDEOS.length; i++) {
            // Video i gets 1000 * (5 - i) bytes, so 5000 down to 1000, and a time i days after the
            // first video's, one day being 86400000 ms.
            write(Util.local_movie_path, VIDEOS[i], 1000 * (5 - i), 1704067200000L + i * 86400000L);
        }
        // Its time is one day after the last video in VIDEOS.
        write(Util.local_video_path, SUB_VIDEO, 100, 1704499200000L);
        for (int i = 0; i < PHOTOS.length; i++) {
            // Photos of 10 and 11 bytes, the second one a day newer, so newest first lists
            // PHOTOS[1] first.
            write(Util.local_photo_path, PHOTOS[i], 10 + i, 1704070800000L + i * 86400000L);
        }
        NVTKitGPSFile track = new NVTKitGPSFile();
        ArrayList<NVTKitGPS> points = new ArrayList<>();
        // 31 points for i from 0 to 30, each 0.0002 degrees further in both latitude and
        // longitude.
        for (int i = 0; i <= 30; i++) {
            points.add(new NVTKitGPS(true, 48.8566 + i * 0.0002, 2.3522 + i * 0.0002));
        }
        track.put("GPSFMT", "WGS84");
        track.put("gps_list", points);
        // Each track is saved under its video's name. Of these files only VIDEOS[0] and SUB_VIDEO
        // get a track.
        NVTKitModel.saveGPSFile(track, new File(Util.gps_list_path, VIDEOS[0]).getPath());
        NVTKitModel.saveGPSFile(track, new File(Util.gps_list_path, SUB_VIDEO).getPath());
    }

    @Before
    public void openPhoneFiles() throws Exception {
        AppHost.joinWifi("HomeNetwork");
        fillThePhone();
        files = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
    }

    private List<String> names() {
        return AppHost.names((RecyclerView) files.findViewById(R.id.custom_list));
    }

    private void tap(String name, int button) {
        RecyclerView grid = files.findViewById(R.id.custom_list);
        // Assumes the grid's child index matches the list position. A name missing from the list
        // gives getChildAt(-1), which is null.
        grid.getChildAt(names().indexOf(name)).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private Intent nextScreen() {
        return shadowOf(files).getNextStartedActivity();
    }

    @Test
    public void listsEveryVideoWithThoseInSubFoldersAndPhotosOnTheirButton() {
        List<String> videos = names();
        assertEquals(VIDEOS.length + 1, videos.size());
        assertTrue(videos.contains(SUB_VIDEO));
        // SUB_VIDEO is the newest file, so it heads the default newest-first order.
        assertEquals(SUB_VIDEO, videos.get(0));

        // The photo button switches the grid to the two photos, newest first.
        files.findViewById(R.id.ll_photo).performClick();
        assertEquals(2, ((RecyclerView) files.findViewById(R.id.custom_list)).getAdapter().getItemCount());
        assertEquals(PHOTOS[1], names().get(0));
    }

    @Test
    public void sortsByTimeSizeAndName() {
        TabLayout tabs = files.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // Size order puts SUB_VIDEO at 100 bytes first and VIDEOS[0] at 5000 bytes last of the
        // six.
        assertEquals(SUB_VIDEO, names().get(0));
        assertEquals(VIDEOS[0], names().get(5));
        tabs.getTabAt(2).select();
        // Name order puts VIDEOS[0] first.
        assertEquals(VIDEOS[0], names().get(0));
        tabs.getTabAt(0).select();
        // Back on the time tab, SUB_VIDEO leads again.
        assertEquals(SUB_VIDEO, names().get(0));
    }

    @Test
    public void sharesAPhotoAndAVideoThroughTheShareSheet() {
        // For these files msg_text shares: it starts a chooser that wraps the send intent.
        tap(VIDEOS[1], R.id.msg_text);
        Intent chooser = nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());

        files.findViewById(R.id.ll_photo).performClick();
        tap(PHOTOS[0], R.id.msg_text);
        send = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The stream is a file Uri to the photo in the local photo folder.
        assertEquals(Uri.fromFile(new File(Util.local_photo_path, PHOTOS[0])), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deletesAFile() {
        // Here msg_text3 asks to delete, and the dialog's save button confirms it.
        tap(VIDEOS[2], R.id.msg_text3);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertFalse(new File(Util.local_movie_path, VIDEOS[2]).exists());
        assertFalse(names().contains(VIDEOS[2]));
    }

    @Test
    public void viewsAPhotoAndSwipesInTheGridsOrder() {
        files.findViewById(R.id.ll_photo).performClick();
        for (int tab : new int[]{0, 2}) { // newest first, then by name: the swipe follows either order
            ((TabLayout) files.findViewById(R.id.tab_layout)).getTabAt(tab).select();
            List<String> grid = names();
            // Tapping the first photo in the current order and then msg_text1 opens the gallery at
            // that photo.
            tap(grid.get(0), R.id.msg_text1);
            Intent view = nextScreen();
            assertEquals(GalleryActivity.class.getName(), view.getComponent().getClassName());
            GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, view).setup().get();
            ImageView image = gallery.findViewById(R.id.imageView1);
            // A right-to-left fling from x 300 to 20 moves to the next photo in grid order. With
            // only two photos, a second fling hits the end and shows The_last.
            fling(image, 300, 20);
            assertEquals(grid.get(1), shown(image));
            fling(image, 300, 20);
            assertEquals(gallery.getString(R.string.The_last), ShadowToast.getTextOfLatestToast());
            // Flinging left to right goes back one photo, and flinging again past the first shows
            // The_first.
            fling(image, 20, 300);
            assertEquals(grid.get(0), shown(image));
            fling(image, 20, 300);
            assertEquals(gallery.getString(R.string.The_first), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The name of the photo file the image view shows. */
    private static String shown(ImageView image) {
        // Relies on the bitmap having been decoded from a file, since Robolectric's shadow bitmap
        // records that path.
        return new File(shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath()).getName();
    }

    private static void fling(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        // A down, one move halfway and an up over 40 ms, all at y = 100.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void playsAVideoWithoutATrackAndOpensTheMapForOneWithIt() {
        // VIDEOS[1] has no saved track, so playing it opens VideoLivePlay directly with its file
        // path as url.
        tap(VIDEOS[1], R.id.msg_text1);
        Intent play = nextScreen();
        assertEquals(VideoLivePlay.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(Util.local_movie_path, VIDEOS[1]).getPath(), play.getStringExtra("url"));

        tap(SUB_VIDEO, R.id.msg_text1);
        // SUB_VIDEO has a track, so a dialog comes first. Confirming it opens MapVideoActivity
        // with the path in Util.local_video_path.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        Intent map = nextScreen();
        assertEquals(MapVideoActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(new File(Util.local_video_path, SUB_VIDEO).getPath(), map.getStringExtra("url"));
    }
}
