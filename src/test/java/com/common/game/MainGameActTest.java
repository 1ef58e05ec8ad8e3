/*
 * Drives MainGameAct through a GameAct subclass that records each callback type in calls and its
 * latest map in got, and turns startGame and stopGame into entries. Tests go from the launcher's
 * WelcomeAct through consent dialogs into the game, then exercise back and volume keys, the exit
 * dialog, album and camera picks with their permission results, keyboard height, background and
 * foreground, ad clicks, rating and feedback. game builds the activity and idles; idle runs
 * main-looper tasks already due without moving the clock.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;

import com.adv.core.AdsManager;
import com.common.ad.PayManagerTemplate;
import com.common.common.UserApp;
import com.common.common.act.WelcomeAct;
import com.common.common.act.v2.ActivityStack;
import com.common.common.helper.AdsManagerHelperTest;
import com.common.common.utils.ActivityStackHelper;
import com.wedobest.dl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** The game activity from the launcher, its keys, exit dialog, picking, and the app's results reaching the game. */
@RunWith(RobolectricTestRunner.class)
public class MainGameActTest {

    /** The game engine's activity: it hears the callbacks of MainGameAct. */
    public static class GameAct extends MainGameAct {
        /**
         * Keeps only the latest map per callback type, while calls keeps every type in order,
         * repeats included.
         */
        final Map<String, HashMap<String, Object>> got = new HashMap<>();
        final List<String> calls = new ArrayList<>();

        @Override
        public String commonCallbackByMap(String type, HashMap<String, Object> map) {
            got.put(type, map);
            calls.add(type);
            return "";
        }

        @Override
        public void startGame() {
            calls.add("startGame");
        }

        @Override
        public void stopGame() {
            calls.add("stopGame");
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<GameAct> game() {
        ActivityController<GameAct> controller = Robolectric.buildActivity(GameAct.class).setup();
        idle();
        return controller;
    }

    /**
     * True only for an exact message under the tag, anywhere in the test's log so far.
     */
    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launcherEntersTheGameWithAdsAndPayStartedAndTheWelcomeCoverGoes() {
        Activity welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        Intent next = null;
        // Advances the main looper 100 ms at a time for at most 60 s of looper time, pressing the
        // positive button of any showing AlertDialog, until the welcome starts another activity;
        // if none does, next stays null and the check below throws.
        for (int ms = 0; ms < 60_000 && next == null; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // the consent pages are agreed to
            Dialog page = ShadowDialog.getLatestDialog();
            if (page instanceof AlertDialog && page.isShowing()) {
                ((AlertDialog) page).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertEquals("com.common.game.MainGameAct", next.getComponent().getClassName());
        // an ad's eCPM while the welcome screen is on top does not reach (or break) anything
        AdsManager.getInstance().ecpmCallBack(1, 0.5);
        ActivityController<GameAct> controller = Robolectric.buildActivity(GameAct.class, next).setup();
        GameAct act = controller.get();
        // The game built from that intent is what ActivityStack reports, and initBanner logged
        // under DAU-Ads shows the ad start ran.
        assertTrue(ActivityStack.getInstance().getGameAct() == act);
        assertTrue(logged("DAU-Ads", "initBanner"));

        // the welcome image covers the game until its window first has focus
        ViewGroup content = act.findViewById(android.R.id.content);
        View cover = null;
        // Ends holding the last ImageView among the content children as the cover.
        for (int i = 0; i < content.getChildCount(); i++) {
            cover = content.getChildAt(i) instanceof ImageView ? content.getChildAt(i) : cover;
        }
        assertNotNull(cover);
        act.addWelcomeImageView(); // a cover added again replaces the first, and goes too
        // Counting after the second add and finding exactly one view fewer after focus shows only
        // one cover was in place; 200 ms of looper time lets the removal run.
        int views = content.getChildCount();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(cover.getParent());
        assertEquals(views - 1, content.getChildCount());

        // pay started: a purchase is answered by the store, unpaid
        PayManagerTemplate.newOrderInfoByGameStatic("o1", "{\"productId\":\"gold\"}");
        idle();
        HashMap<String, Object> pay = act.got.get("onPayResultCallback");
        assertEquals(-1, pay.get("code"));
        assertEquals("o1", pay.get("orderId"));
        assertEquals("unpaid: gold", pay.get("errorMsg"));
    }

    @Test
    public void backIsKeptByTheGameAndVolumeKeysChangeTheMusicVolume() {
        GameAct act = game().get();
        // A full back press leaves the game running; once back is forbidden, a back DOWN is
        // consumed.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(act.isFinishing());
        act.setForbiddenBackPress(true);
        assertTrue(act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        int volume = 5;
        // Each volume key press moves the music stream by one step, 5 to 4 on down and back to 5
        // on up, and the key is consumed.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        assertTrue(act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void exitDialogStaysOrExits() {
        GameAct act = game().get();
        // Showing the exit dialog stops the game; stay dismisses it and starts the game again,
        // while confirm finishes the activity.
        act.showExitGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("stopGame", act.calls.get(act.calls.size() - 1));
        dialog.findViewById(R.id.exit_stay).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("startGame", act.calls.get(act.calls.size() - 1));
        assertFalse(act.isFinishing());

        act.showExitGame();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_confirm).performClick();
        assertTrue(act.isFinishing());
        // pay is torn down: a later purchase fails at once
        PayManagerTemplate.newOrderInfoByGameStatic("o2", "{\"productId\":\"gold\"}");
        assertEquals("pay not started", act.got.get("onPayResultCallback").get("errorMsg"));
    }

    @Test
    public void albumPickAsksForThePermissionAndThePickedPathReachesTheGame() throws Exception {
        GameAct act = game().get();
        // A one-slot array lets the lambda hand its result out.
        boolean[] granted = new boolean[1];
        act.checkAlbumPermission(result -> granted[0] = result);
        // 9912 is the album request's code; the grant is fed back by calling
        // onRequestPermissionsResult with that code.
        assertEquals(9912, shadowOf(act).getLastRequestedPermission().requestCode);
        act.onRequestPermissionsResult(9912, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted[0]);

        act.getImgPathFromActionPick(UserGameHelper.getCallbackHooks());
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked content URI is given stub bytes, and the path the game gets names a file
        // holding those bytes, so the content was copied to a file.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(act.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("jpeg".getBytes()));
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        String path = (String) act.got.get("imagePickCallback").get("path");
        assertEquals("jpeg", new String(Files.readAllBytes(new File(path).toPath())));
    }

    @Test
    public void cameraPickChecksThePermissionAndThePhotoPathReachesTheGame() {
        GameAct act = game().get();
        // With CAMERA already granted, the callback gets true at once and no permission request is
        // made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        boolean[] granted = new boolean[1];
        act.checkCameraPermission(result -> granted[0] = result);
        assertTrue(granted[0]);
        assertNull(shadowOf(act).getLastRequestedPermission());

        String path = new File(act.getCacheDir(), "photo.jpg").getPath();
        act.requsetCameraAlbum(path, true, 2, 2, UserGameHelper.getCallbackHooks());
        Intent capture = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A cancelled capture gives the game nothing; RESULT_OK, even with no data, returns the
        // path passed in.
        shadowOf(act).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(act.got.get("imagePickCallback"));
        shadowOf(act).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(path, act.got.get("imagePickCallback").get("path"));
    }

    @Test
    public void deniedPermissionIsReportedAndOtherRequestsAreIgnored() {
        GameAct act = game().get();
        List<Boolean> results = new ArrayList<>();
        act.checkCameraPermission(results::add);
        assertEquals(9911, shadowOf(act).getLastRequestedPermission().requestCode);
        // A result under another request code is ignored; a denial under 9911 reports false
        // exactly once.
        act.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(results.isEmpty());
        act.onRequestPermissionsResult(9911, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(false), results);
    }

    @Test
    public void keyboardHeightAndForeBackgroundReachTheGame() throws Exception {
        // the app's started activities are counted in a singleton that outlives each test's app: start from none
        idle();
        AdsManagerHelperTest.reset(ActivityStackHelper.class, ActivityStackHelper.getInstance(RuntimeEnvironment.getApplication()), "startedCount", 0);
        ActivityController<GameAct> controller = game();
        GameAct act = controller.get();
        View decor = act.getWindow().getDecorView();
        // An IME inset with bottom 600 reports height 600; insets with no keyboard leave the last
        // report at 600, so no different height reaches the game.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 600)).build());
        assertEquals(600, act.got.get("setKeyBoardHeight").get("height"));
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals(600, act.got.get("setKeyBoardHeight").get("height"));

        // With the started count reset above, stopping this only activity counts as going to the
        // background and starting it again as coming to the foreground.
        controller.pause().stop();
        assertTrue(act.calls.contains("onAppEnterBackground"));
        controller.start().resume();
        assertTrue(act.calls.contains("onAppEnterForeground"));
    }

    @Test
    public void adClickReachesTheGame() {
        GameAct act = game().get();
        // as the ad SDK side reports a click (AdsManagerImp's listeners); AdsManagerHelperTest shows videos
        UserGameHelper.getCallbackHooks().onAdsClick(2);
        // The adzType of the click reaches the game unchanged.
        assertEquals(2, act.got.get("adsClickCallback").get("adzType"));
    }

    @Test
    public void ratingOpensTheStorePageAndMarksTheCommentDone() {
        GameAct act = game().get();
        // The store page is started from the activity and done_comment becomes "1"; feedback
        // starts a chooser through the application, wrapping a SENDTO mail intent.
        MainGameAct.showCommentForResult(act);
        assertEquals(Uri.parse("market://details?id=com.wedobest.dl"), shadowOf(act).getNextStartedActivity().getData());
        assertEquals("1", UserApp.curApp().getSharePrefParamValue("done_comment", "0"));

        MainGameAct.showFeedback(act);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }
}
