/*
 * Checks the engine's audio bridge under Robolectric's shadow audio classes. The tests cover sound
 * effects played through a SoundPool, streamed music in MediaPlayer instances with a helper voice
 * that interrupts it, WAV data turned into AudioTrack objects, and the music stream volume. Each
 * test starts a fresh game through TestApp, calls the engine methods directly, and reads the
 * outcome from the shadows or from private fields through reflection.
 */
package com.veldelia.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Test
	public void anEffectPlaysItsOwnSoundAtTheStreamVolumeOverFivePlusOne() throws Exception {
		GameActivity game = TestApp.game();
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// The effect volume comes from this level: 12 / 5 in integer arithmetic is 2, and adding 1
		// gives the 3.0 asserted as the left volume below.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
		game.mNativeInterface.playEff(40);
		ShadowSoundPool pool = shadowOf((SoundPool) TestApp.get(game.mNativeInterface, "mSoundPool"));
		// Effect 40 plays atongoneguan, and the other clip checked here is not played.
		assertTrue(pool.wasResourcePlayed(R.raw.atongoneguan));
		assertFalse(pool.wasResourcePlayed(R.raw.aballchange));
		assertEquals(3f, pool.getResourcePlaybacks(R.raw.atongoneguan).get(0).leftVolume, 0);
	}

	@Test
	public void musicPlaysPausesStopsAndGivesWayToTheHelperVoice() throws Exception {
		GameActivity game = TestApp.game();
		GTNativeInterface engine = game.mNativeInterface;
		File music = file(game, "music.mp3");
		File voice = file(game, "voice.mp3");

		// Creating a player opens the file and then deletes it, so each path serves once.
		MediaPlayer player = engine.GEAudioManagerMediaPlayerCreate(music.getPath());
		assertFalse("the file is deleted once opened", music.exists());
		engine.GEAudioManagerMediaPlayerPlay(player);
		assertTrue(engine.GEAudioManagerMediaPlayerIsPlaying(player));
		engine.GEAudioManagerMediaPlayerPause(player);
		assertFalse(engine.GEAudioManagerMediaPlayerIsPlaying(player));
		engine.GEAudioManagerMediaPlayerPlay(player);

		// PlayHelperByMediaPlayer is private, so it is reached through reflection. Starting the
		// helper voice pauses the music that is playing.
		Method helper = GTNativeInterface.class.getDeclaredMethod("PlayHelperByMediaPlayer", String.class);
		helper.setAccessible(true);
		helper.invoke(engine, voice.getPath());
		assertFalse(engine.GEAudioManagerMediaPlayerIsPlaying(player));
		// Releasing the helper resumes the music player it paused.
		engine.GEAudioManagerMediaPlayerReleasehelper();
		assertTrue(engine.GEAudioManagerMediaPlayerIsPlaying(player));

		engine.GEAudioManagerMediaPlayerStop(player);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
		engine.GEAudioManagerMediaPlayerRelease(player);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// After Release the player is in END, and a later Releasehelper leaves it there.
		engine.GEAudioManagerMediaPlayerReleasehelper();
		assertEquals("a released player is not restarted", ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void aWavClipBecomesAStaticTrackThatPlaysAndStops() throws Exception {
		GameActivity game = TestApp.game();
		InputStream in = game.getResources().openRawResource(R.raw.aballchange);
		byte[] wav = new byte[in.available()];
		in.read(wav);
		int[] frames = new int[1];
		AudioTrack track = game.mNativeInterface.GEAudioManagerAudioTrackCreate(wav, frames);
		// The header is taken as 44 bytes and each frame as 2 bytes, one 16-bit mono sample, so
		// frames[0] is the data size halved.
		assertEquals("data bytes over bytes per frame", (wav.length - 44) / 2, frames[0]);
		assertEquals(22050, track.getSampleRate());
		assertEquals(1, track.getChannelCount());
		game.mNativeInterface.GEAudioManagerAudioTrackPlay(track);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, game.mNativeInterface.GEAudioManagerAudioTrackGetPlayState(track));
		game.mNativeInterface.GEAudioManagerAudioTrackStop(track);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, game.mNativeInterface.GEAudioManagerAudioTrackGetPlayState(track));
		// After stop, the current frame reports the full frame count.
		assertEquals(frames[0], game.mNativeInterface.GEAudioManagerAudioTrackGetCurrentFrame(track));
		game.mNativeInterface.GEAudioManagerAudioTrackRelease(track);
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
	}

	@Test
	public void setVolumeTakesAShareOfTheMaximum() throws Exception {
		GameActivity game = TestApp.game();
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The fraction scales the stream maximum, and the expected max / 2 truncates, so with an
		// odd maximum such as 15 the level must be 7.
		game.mNativeInterface.GEAudioManagerSetVolume(0.5f);
		assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	private static File file(Context context, String name) throws Exception {
		File file = new File(context.getCacheDir(), name);
		file.createNewFile();
		// Robolectric's MediaPlayer needs media info registered for a data source before it
		// accepts it; here the file is given a 1000 ms clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		return file;
	}
}
