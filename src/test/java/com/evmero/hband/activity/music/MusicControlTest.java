/*
 * Tests the path from band key frames to phone audio. A 20-byte frame starting with 0x99, carrying
 * a group byte and an action byte, is sent as a local "music_oprate" broadcast. The demo screen
 * turns it into a down/up pair of media key events, which the shadow AudioManager records. A
 * second test goes through the simulated band link and the app's music service, checking both a
 * media key and a volume step. The last two tests open the weather demo and the music transfer
 * screen and check what they show.
 */
package com.evmero.hband.activity.music;

import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.MusicOpraterService;
import com.evmero.hband.phone.MessageNotifyCollectService;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A key pressed on the band (frame 0x99) becomes a media key event or a volume change on the phone. */
@RunWith(RobolectricTestRunner.class)
public class MusicControlTest {

    /**
     * Byte 0 is 0x99, byte 1 the key group and byte 2 the action; the other 17 bytes stay zero.
     * Group 0x02 with action 0x04 is expected to produce KEYCODE_MEDIA_NEXT.
     */
    private static byte[] musicFrame(int group, int action) {
        byte[] frame = new byte[20];
        frame[0] = (byte) 0x99;
        frame[1] = (byte) group;
        frame[2] = (byte) action;
        return frame;
    }

    @Test
    public void bandKeysBecomeMediaKeyEvents() {
        MusicActivityDemo demo = Robolectric.buildActivity(MusicActivityDemo.class).setup().get();
        idle();
        LocalBroadcastManager.getInstance(demo).sendBroadcast(
                new Intent("music_oprate").putExtra("ble_cmd", musicFrame(0x02, 0x04)));
        idle();
        AudioManager audio = (AudioManager) demo.getSystemService(Context.AUDIO_SERVICE);
        List<KeyEvent> events = shadowOf(audio).getDispatchedMediaKeyEvents();
        // One band key yields two events: ACTION_DOWN followed by ACTION_UP.
        assertEquals(2, events.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, events.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, events.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, events.get(1).getAction());

        // A short frame is ignored.
        LocalBroadcastManager.getInstance(demo).sendBroadcast(
                new Intent("music_oprate").putExtra("ble_cmd", new byte[]{(byte) 0x99, 0x02, 0x01}));
        // A three-byte frame dispatches nothing, so the count stays at 2.
        idle();
        assertEquals(2, shadowOf(audio).getDispatchedMediaKeyEvents().size());

        demo.findViewById(R.id.music_playstatus_pause).performClick();
        idle();
        // The demo's pause button adds the next event, at index 2, after the earlier pair.
        assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, shadowOf(audio).getDispatchedMediaKeyEvents().get(2).getKeyCode());
    }

    /** The band's music keys reach the phone through the app's music service: the media key sent, the music volume up. */
    @Test
    public void bandKeysReachThePhone() throws Exception {
        BandLink link = BandLink.start();
        link.connect();
        // Waits until the connection has set the "fuction_music" preference before any key is
        // pressed.
        link.await(() -> SpUtil.getBoolean(link.app, "fuction_music", false));
        Settings.Secure.putString(link.app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(link.app, MessageNotifyCollectService.class).flattenToString());
        // The notification listener is recorded as enabled just above, before the music service is
        // created.
        Robolectric.buildService(MusicOpraterService.class).create();
        AudioManager audio = (AudioManager) link.app.getSystemService(Context.AUDIO_SERVICE);
        // The music volume starts at 7, so one volume-up press should reach 8.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        link.band.press("music-next");
        link.band.press("volume-up");
        link.await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 8);
        // The await covered only the volume, but the next-track key was pressed first; the first
        // dispatched media event is expected to be next.
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());
        link.destroy();
    }

    @Test
    public void weatherDemoShowsTheFramesItWouldSend() {
        WeatherActivityDemo weather = Robolectric.buildActivity(WeatherActivityDemo.class).setup().get();
        idle();
        String shown = ((android.widget.TextView) weather.findViewById(R.id.weather_str)).getText().toString();
        org.junit.Assert.assertTrue(shown.contains("china"));
    }

    @Test
    public void musicTransferListsThePhonesTracks() throws Exception {
        com.evmero.hband.j_l.music.MusicTestActivity music =
                Robolectric.buildActivity(com.evmero.hband.j_l.music.MusicTestActivity.class).setup().get();
        com.evmero.hband.activity.ScreenTestSupport.await(() ->
                ((androidx.recyclerview.widget.RecyclerView) music.findViewById(R.id.rvMusic)).getAdapter() != null);
        // The adapter is set, but with no tracks on the test device it holds zero items.
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) music.findViewById(R.id.rvMusic)).getAdapter().getItemCount());
    }
}
