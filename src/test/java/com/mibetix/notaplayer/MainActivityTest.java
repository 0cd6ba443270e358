/*
 * Drives MainActivity under Robolectric through its bar windows, list screen and player, and
 * checks the playback state, icons, sizes, volume and recording that follow. Each test starts from
 * launch, which scans a temporary folder into the static video list before the activity is built,
 * so the list screen and the scan test see the same four videos. The helpers find views in the bar
 * windows, press them with raw touch events, hand a list screen's taps back to the activity, and
 * fake a prepared video through the listener that VideoView wraps. The asserted sizes assume a
 * screen 320 wide and 470 high.
 */
package com.mibetix.notaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Recreated for each test and deleted after it, so the scanned files never leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> activity;
    private MainActivity main;
    private VideoView videoview;
    private AudioManager audio;

    /**
     * Builds the folder, fills the list, sets the volume and launches the activity; the scan must
     * come first so the activity and its list screen find the videos.
     */
    @Before
    public void launch() throws Exception {
        // Both lists are static, so clearing them stops one test's scan or picks from adding to
        // the next test's.
        MainActivity.videolist.clear();
        MainActivity.videopathlist.clear();
        folder.newFile("a.mp4");
        folder.newFile("b.3gp");
        // Not a video, so the scan must skip it; the scan test expects four names, not five.
        folder.newFile("notes.txt");
        // Two folders deep, to show the scan recurses; d.wmv sits one level down in the same tree.
        new File(folder.newFolder("x", "y"), "c.m4v").createNewFile();
        new File(folder.getRoot(), "x/d.wmv").createNewFile();
        MainActivity.getVideoFile(MainActivity.videolist, folder.getRoot());
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Starts the music stream at 8, the level that the mute test expects to get back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        main = activity.get();
        videoview = (VideoView) main.findViewById(R.id.videoview);
        // Waits, then runs the queued main-looper work so the bar windows have their sizes before
        // any test reads them.
        Thread.sleep(300);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The root views of the windows on screen: the activity, then the bottom, volume and top bars. */
    private static View window(int index) {
        // Windows are looked up by the order of the root names, which the javadoc above lists.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        return windows.getRootView(windows.getViewRootNames()[index]);
    }

    private static WindowManager.LayoutParams size(int index) {
        return (WindowManager.LayoutParams) window(index).getLayoutParams();
    }

    /**
     * Searches only the three bar windows, not the activity's own window, and fails the test with
     * the id when no bar holds the view.
     */
    private static <T extends View> T find(int id) {
        for (int i = 1; i <= 3; i++) {
            View view = window(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        throw new AssertionError("no view " + id);
    }

    private static void touch(View view, int action, float y) {
        // Both times are 0 and the touch lands at the view's horizontal centre, at the given
        // height in the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2, y, 0));
    }

    private static void press(int id) {
        // Sends a raw down and up pair rather than a click, so whatever the button does on touch
        // runs as it would on a device.
        View button = find(id);
        touch(button, MotionEvent.ACTION_DOWN, 5);
        touch(button, MotionEvent.ACTION_UP, 5);
    }

    private static int image(int id) {
        // The resource id the button's drawable came from, which tells the tests which icon is
        // showing.
        return shadowOf(((ImageButton) find(id)).getDrawable()).getCreatedFromResId();
    }

    private static String path(int row) {
        return MainActivity.videolist.get(row).get("videopath").toString();
    }

    private ShadowVideoView player() {
        return shadowOf(videoview);
    }

    /** Opens the list screen with the file button, taps the given rows, closes it and hands its result back. */
    private ListView pick(int... rows) {
        press(R.id.filelist);
        assertTrue(MainActivity.dialog.isShowing());
        // The list screen is built from the very intent the activity started, so it gets the same
        // extras.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class, request).setup().get();
        // Once the list screen is up, the dialog the file button opened is gone.
        assertFalse(MainActivity.dialog.isShowing());
        ListView list = (ListView) screen.findViewById(R.id.videolist);
        for (int row : rows) {
            // The row number also serves as position and id; a second tap on a row takes it back
            // off the picks.
            list.performItemClick(list.getChildAt(row), row, row);
        }
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
        // Delivers the list screen's result code with no data, as the activity would get it on
        // return.
        shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), null);
        idle();
        return list;
    }

    private void prepare(int duration, int width, int height) {
        player().setDuration(duration);
        MediaPlayer mp = new MediaPlayer();
        // The shadow player has no setter for the size, so its fields are set by reflection for
        // VideoView to read.
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", width);
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", height);
        // Goes through VideoView's wrapper, which keeps width and height and then runs the
        // activity's own listener.
        player().getOnPreparedListener().onPrepared(mp);
    }

    @Test
    public void launchShowsTheThreeBarsInTheIdleState() {
        assertEquals(320, size(1).width);
        // Bottom bar is a quarter of 470 and the top bar an eighth; the volume bar is 44 by 163.
        assertEquals(470 / 4, size(1).height);
        assertEquals(44, size(2).width);
        assertEquals(163, size(2).height);
        assertEquals(470 / 8, size(3).height);
        assertTrue(((ViewGroup) window(2)).getChildAt(0) instanceof SoundView);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), ((TextView) find(R.id.date)).getText().toString());
        assertEquals(R.drawable.start, image(R.id.start));
        assertEquals("00:00:00", ((TextView) find(R.id.duration)).getText().toString());
        assertEquals(0, ((SeekBar) find(R.id.seekbar)).getMax());
    }

    @Test
    public void tappingTheVideoHidesAndShowsTheBars() {
        // A first touch on the video shrinks all three bars to zero; a second brings back their
        // sizes.
        touch(videoview, MotionEvent.ACTION_DOWN, 100);
        for (int i = 1; i <= 3; i++) {
            assertEquals(0, size(i).width);
            assertEquals(0, size(i).height);
        }
        touch(videoview, MotionEvent.ACTION_DOWN, 100);
        assertEquals(320, size(1).width);
        assertEquals(163, size(2).height);
        assertEquals(470 / 8, size(3).height);
    }

    @Test
    public void scanWalksNestedFoldersForVideoFiles() {
        Set<String> names = new HashSet<String>();
        for (Map video : MainActivity.videolist) {
            names.add(video.get("videoname").toString());
            assertTrue(video.get("videopath").toString().endsWith(video.get("videoname").toString()));
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("a.mp4", "b.3gp", "c.m4v", "d.wmv")), names);
    }

    @Test
    public void pickingFromTheListPlaysTheFirstPick() {
        // Taps rows 1, 0, 0 and 2: the second tap on row 0 removes it, leaving two picks, and row
        // 1 plays first.
        ListView list = pick(1, 0, 0, 2);
        assertEquals(4, list.getCount());
        assertEquals(MainActivity.videolist.get(3).get("videoname"),
                ((TextView) list.getChildAt(3).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(2, MainActivity.videopathlist.size());
        assertEquals(path(1), player().getVideoPath());
        assertEquals(ShadowVideoView.START, player().getCurrentVideoState());
        assertEquals(R.drawable.pause, image(R.id.start));

        // Closing with nothing tapped empties the picks and stops playback.
        pick();
        assertTrue(MainActivity.videopathlist.isEmpty());
        assertEquals(ShadowVideoView.STOP, player().getCurrentVideoState());
    }

    @Test
    public void playPausesAndResumesAndPlayAfterStopReloads() {
        pick(0, 1);
        press(R.id.next);
        press(R.id.start);
        assertEquals(ShadowVideoView.PAUSE, player().getCurrentVideoState());
        assertEquals(R.drawable.start, image(R.id.start));
        press(R.id.start);
        assertEquals(ShadowVideoView.START, player().getCurrentVideoState());
        assertEquals(R.drawable.pause, image(R.id.start));

        press(R.id.stop);
        assertEquals(ShadowVideoView.STOP, player().getCurrentVideoState());
        assertEquals(R.drawable.start, image(R.id.start));
        // With the path cleared, start must reload the current pick, path 1, and wait stopped
        // until it is prepared.
        videoview.setVideoPath(null);
        press(R.id.start);
        assertEquals(path(1), player().getVideoPath());
        assertEquals(ShadowVideoView.STOP, player().getCurrentVideoState());
        // Preparing starts playback and flips the icon back to pause.
        prepare(1000, 0, 0);
        assertEquals(ShadowVideoView.START, player().getCurrentVideoState());
        assertEquals(R.drawable.pause, image(R.id.start));
    }

    @Test
    public void previousAndNextStepThroughThePicksWithinTheirEnds() {
        pick(0, 1, 2);
        // Already on the first pick, so previous stays there; next likewise stops at the third.
        press(R.id.pre);
        assertEquals(path(0), player().getVideoPath());
        press(R.id.next);
        press(R.id.next);
        assertEquals(path(2), player().getVideoPath());
        press(R.id.next);
        assertEquals(path(2), player().getVideoPath());
        press(R.id.pre);
        press(R.id.pre);
        assertEquals(path(0), player().getVideoPath());
    }

    @Test
    public void theNextPickPlaysWhenAVideoEndsAndTheLastOneStops() {
        pick(0, 1);
        // The view gets a null player here, so the activity's completion handling must not rely on
        // it.
        player().getOnCompletionListener().onCompletion(null);
        assertEquals(path(1), player().getVideoPath());
        player().getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.STOP, player().getCurrentVideoState());
        assertEquals(R.drawable.start, image(R.id.start));
        // After the last pick ends, start plays again from the first pick.
        press(R.id.start);
        assertEquals(path(0), player().getVideoPath());
    }

    @Test
    public void preparingShowsTheDurationAndTheLoopShowsWhereTheUserSeeks() {
        pick(0);
        // 3725000 ms is 3600000 + 120000 + 5000, shown as 01:02:05, and becomes the seek bar's
        // maximum.
        prepare(3725000, 0, 0);
        assertEquals("01:02:05", ((TextView) find(R.id.duration)).getText().toString());
        SeekBar seekbar = find(R.id.seekbar);
        assertEquals(3725000, seekbar.getMax());

        // A tap at the bar's middle seeks the video to the bar's new progress, which must be past
        // zero.
        touch(seekbar, MotionEvent.ACTION_DOWN, 5);
        touch(seekbar, MotionEvent.ACTION_UP, 5);
        int position = videoview.getCurrentPosition();
        assertTrue(position > 0);
        assertEquals(seekbar.getProgress(), position);
        videoview.seekTo(3723000);
        // Advances the clock by 100 ms so the activity's update loop copies the position,
        // 01:02:03, into the text and the bar.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals("01:02:03", ((TextView) find(R.id.hasplayed)).getText().toString());
        assertEquals(3723000, seekbar.getProgress());
    }

    private void assertVideoSize(int width, int height) {
        assertEquals(width, videoview.getLayoutParams().width);
        assertEquals(height, videoview.getLayoutParams().height);
    }

    @Test
    public void fullSizeFitsTheVideoThenFillsTheDisplay() {
        press(R.id.fullsize);
        // With no video size known yet, the first press fits 320 by 445 and the second fills all
        // of 470 with the window made full screen.
        assertVideoSize(320, 470 - 25);
        press(R.id.fullsize);
        assertVideoSize(320, 470);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        prepare(1000, 1280, 720);
        press(R.id.fullsize);
        // A 1280 by 720 video fitted to width 320 gets height 320 * 720 / 1280 = 180.
        assertVideoSize(320, 180);
        press(R.id.fullsize);
        prepare(1000, 720, 1280);
        press(R.id.fullsize);
        // A 720 by 1280 video is limited by height 445, so its width is 445 * 720 / 1280 = 250.
        assertVideoSize(445 * 720 / 1280, 445);
    }

    @Test
    public void zoomGrowsAndShrinksWithinItsBounds() {
        press(R.id.add);
        // One zoom step grows both sides by a fifth: 320 to 384 and 470 to 564.
        assertVideoSize(384, 564);
        for (int i = 0; i < 20; i++) {
            press(R.id.add);
        }
        // Twenty more steps stop at this width, so zoom has an upper bound; sixty shrink steps
        // stop at 48.
        assertEquals(2839, videoview.getLayoutParams().width);
        for (int i = 0; i < 60; i++) {
            press(R.id.dec);
        }
        assertEquals(48, videoview.getLayoutParams().width);
    }

    @Test
    public void recordingNeedsACardThenStartsAndStops() {
        // External storage is not mounted yet, so recording refuses with a toast.
        press(R.id.record);
        assertEquals("请插入SD卡！", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        press(R.id.record);
        assertEquals("开始录音。", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.record2, image(R.id.record));
        // Recording writes one file into the storage root, named with the NotAPlayer prefix and
        // the amr extension.
        String[] files = Environment.getExternalStorageDirectory().list();
        assertEquals(1, files.length);
        assertTrue(files[0].startsWith("NotAPlayer") && files[0].endsWith(".amr"));
        press(R.id.record);
        assertEquals("录音文已经成功保存在SD卡根目录下。", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.record1, image(R.id.record));

        // Leaving the player while recording ends the recording and frees the microphone.
        press(R.id.record);
        // The recorder is read from the activity's private field to check its state after the
        // activity is destroyed.
        MediaRecorder recorder = ReflectionHelpers.getField(main, "mediarecord");
        activity.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void muteSilencesAndRestoresTheVolumeBarLevel() {
        press(R.id.sound);
        // Mute drops the stream to 0; the second press puts back the level of 8 set in launch.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.sound2, image(R.id.sound));
        press(R.id.sound);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.sound1, image(R.id.sound));
    }

    @Test
    public void touchingTheVolumeBarSetsTheVolume() {
        View bar = ((ViewGroup) window(2)).getChildAt(0);
        // Near the top of the 163-high bar the volume goes to 15; a touch at the bottom edge sets
        // it to 0.
        touch(bar, MotionEvent.ACTION_DOWN, 5);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.sound1, image(R.id.sound));
        touch(bar, MotionEvent.ACTION_DOWN, 163);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.sound2, image(R.id.sound));
    }

    @Test
    public void backAsksToQuitAndCancelKeepsTheAppRunning() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出程序", shadowOf(dialog).getTitle().toString());
        // The dialog's negative button must dismiss it and leave the activity running.
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void changeVolumeSetsTheVolumeAndItsImage() {
        // Volume 0 shows the muted icon; any level above it, such as 5, shows the sound icon.
        main.changeVolume(0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.sound2, image(R.id.sound));
        main.changeVolume(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.sound1, image(R.id.sound));
    }
}
